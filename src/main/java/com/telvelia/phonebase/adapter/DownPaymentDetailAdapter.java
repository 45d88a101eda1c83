/*
 * Lists Finance.ItemDetail entries in a RecyclerView, one list_dp_detail_req row each, showing
 * jurnal_keterangan and the nominal formatted by Helper.FormatCurrency. Rows are created in
 * onCreateViewHolder and filled by bind from onBindViewHolder, and a tap on a row hands the item
 * and its bound position to the listener given at construction.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Finance;

import java.util.List;

public class DownPaymentDetailAdapter extends RecyclerView.Adapter<DownPaymentDetailAdapter.MyViewHolder> {
    private List<Finance.ItemDetail> mList;
    private Context mContext;
    /**
     * Invoked on each row tap without a null check, so it must be non-null.
     */
    private onClickListener listener;

    public DownPaymentDetailAdapter(Context mContext, List<Finance.ItemDetail> mList, onClickListener listener) {
        this.mList   = mList;
        this.mContext= mContext;
        this.listener = listener;
    }



    public interface onClickListener {
        void onItemClicked(Finance.ItemDetail item, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mJurnal
                , mNominal;
        public MyViewHolder(View view) {
            super(view);
            mJurnal = (TextView) view.findViewById(R.id.jurnal);
            mNominal = (TextView) view.findViewById(R.id.nominal);
        }

        public void bind(final Finance.ItemDetail item, final int position) {
            mJurnal.setText(item.jurnal_keterangan);
            // Same currency formatting call as the amounts in DownPaymentAdapter.
            mNominal.setText(Helper.FormatCurrency("indonesia", item.nominal, 0));

            // Replaced on every bind, so a recycled row reports the item and position it was most
            // recently bound with.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item, position);
                }
            });

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_dp_detail_req, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
