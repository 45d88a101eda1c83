/*
 * Shows quotations in a RecyclerView, one list_quotation row per Quotation.Item, and reports row
 * taps to the caller. RecyclerView inflates rows in onCreateViewHolder, then onBindViewHolder
 * passes the item at that position to MyViewHolder.bind, which fills five text fields and attaches
 * the tap handler. The constructor keeps the caller's list object and reads it on every bind and
 * count, so the caller must notify the adapter after changing that list.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Quotation;

import java.util.List;

public class QuotationAdapter extends RecyclerView.Adapter<QuotationAdapter.MyViewHolder> {
    private List<Quotation.Item> mList;
    private Context mContext;
    private onClickListener listener;
    /**
     * The host implements this to learn which row was tapped; it receives the bound item together
     * with its position.
     */
    public interface onClickListener
    {
        void onItemClicked(Quotation.Item item, int position);
    }

    public QuotationAdapter(Context context, List<Quotation.Item> albumList, onClickListener listener) {

        this.mList = albumList;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_quotation, parent, false);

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

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView mNomor, mTgl,mCust, mSales,mVer;

        public MyViewHolder(View view) {
            super(view);
            mNomor = (TextView) view.findViewById(R.id.nomor);
            mTgl = (TextView) view.findViewById(R.id.tanggal);
            mCust = (TextView) view.findViewById(R.id.customer);
            mSales = (TextView) view.findViewById(R.id.sales);
            mVer = (TextView) view.findViewById(R.id.versi);
        }

        public void bind(final Quotation.Item item, final int position) {

            mNomor.setText(item.No_SC);
            mTgl.setText(item.Tgl_SC);
            mCust.setText(item.NmLang);
            mSales.setText(item.NmSales);
            // versi 1 shows "Indonesia" and 2 shows "English"; any other value sets an empty
            // string, which clears text left over from a recycled row.
            mVer.setText(item.versi == 1 ? "Indonesia" : item.versi == 2 ? "English" :"");

            // A new listener is set on each bind, so a reused row reports its current item; the
            // position is the one captured at bind time and is not looked up again on click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item, position);
                }
            });

        }
    }
}
