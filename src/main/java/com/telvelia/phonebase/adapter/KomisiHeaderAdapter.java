/*
 * Lists commission headers (Sales.KomisiHeader) in item_komisi_header rows that show the document,
 * the customer, the summed totals, and the count and amount of payment slots. Each row has two tap
 * targets routed to onClickListener. The manage_slot button calls onManageSlotClicked and the rest
 * of the row calls onHeaderItemClicked, both with the item and the position it was bound at. The
 * adapter holds the caller's list, so additions or removals need a notify call from the caller.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Sales;

import java.util.List;

public class KomisiHeaderAdapter extends RecyclerView.Adapter<KomisiHeaderAdapter.MyViewHolder> {
    private Context mContext;
    private List<Sales.KomisiHeader> mList;
    private onClickListener listener;


    public KomisiHeaderAdapter(Context mContext, List<Sales.KomisiHeader> mList, onClickListener listener) {
        this.mList     = mList;
        this.mContext  = mContext;
        this.listener  = listener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_komisi_header, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.bind(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mDocNo, mTglFaktur, mTotal, mKomisi, mCust;
        TextView mSlotJml, mSlotAmt;
        Button   mManage;
        public MyViewHolder(View view) {
            super(view);
            mDocNo     = view.findViewById(R.id.docno);
            mTglFaktur = view.findViewById(R.id.tgl_faktur);
            mTotal     = view.findViewById(R.id.total);
            mKomisi    = view.findViewById(R.id.komisi);
            mCust      = view.findViewById(R.id.customer);
            mManage    = view.findViewById(R.id.manage_slot);
            mSlotJml   = view.findViewById(R.id.slot);
            mSlotAmt   = view.findViewById(R.id.slot_amount);

        }

        public void bind(final Sales.KomisiHeader item, final int position) {
            mDocNo.setText(item.DocNo);
            mTglFaktur.setText(item.DocDate);
            mCust.setText(item.NmLang);

            // The sums are formatted through Helper.FormatCurrency with the "indonesia" argument
            // and 2, the same call the other commission adapters use.
            mTotal.setText(Helper.FormatCurrency("indonesia",item.sumTot,2));
            mKomisi.setText(Helper.FormatCurrency("indonesia",item.sumKomisi,2));
            // slotJml is followed by the word " Rekening", so a count of 3 reads "3 Rekening".
            mSlotJml.setText(item.slotJml+" Rekening");
            mSlotAmt.setText(Helper.FormatCurrency("indonesia",item.slotAmount,2));

            // The button has its own listener, so a tap on it goes to onManageSlotClicked and not
            // to the row's click handler.
            mManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onManageSlotClicked(item, position);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHeaderItemClicked(item,position);
                }
            });
        }
    }

    public interface onClickListener{
        void onManageSlotClicked(Sales.KomisiHeader item, int position);
        void onHeaderItemClicked(Sales.KomisiHeader item, int position);
    }


}
