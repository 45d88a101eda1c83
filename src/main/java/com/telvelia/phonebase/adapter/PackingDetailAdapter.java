/*
 * Lists the detail lines of one packing, one row per Packing.ItemDetail, and passes taps and long
 * presses on a row to the caller's listener. Rows are inflated from list_packing_detail, and bind
 * writes the sequence number, the barcode with the article, the quantities with their units and
 * the lot number, then sets both handlers. The adapter reads the list object it was given, so the
 * caller must call a notify method after changing it.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Packing;

import java.text.NumberFormat;
import java.util.List;

public class PackingDetailAdapter extends RecyclerView.Adapter<PackingDetailAdapter.MyViewHolder> {

    private List<Packing.ItemDetail> mList;
    private onClickListener listener;
    private Context mContext;

    public interface onClickListener {
        void onItemClicked(Packing.ItemDetail list,int position);
        void onItemLongClicked(Packing.ItemDetail list, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mSeqNo;
        public TextView mItem;
        public TextView mQty;
        public TextView mLot;

        public MyViewHolder(View view) {
            super(view);
            mSeqNo = (TextView) view.findViewById(R.id.packingSeqNo);
            mItem = (TextView) view.findViewById(R.id.nobar);
            mQty = (TextView) view.findViewById(R.id.qty);
            mLot = (TextView) view.findViewById(R.id.no_lot);
        }

        public void bind(final Packing.ItemDetail item, final int position) {
            // Pads to at least three digits, so a SeqNo of 7 shows as "007" and 1234 stays "1234";
            // the %d format needs an integral SeqNo.
            mSeqNo.setText(String.format("%03d",item.SeqNo));
            mItem.setText(item.NoBar + "\n" + item.Article);

            // Uses the default locale's number format; under a US locale 1234.5 becomes "1,234.5".
            NumberFormat numberFormat = NumberFormat.getInstance();
            // mList.get(position) is the same entry as item, because onBindViewHolder passes
            // mList.get(position). The text is Qty and satuan, a run of spaces, then QtyKg and
            // satuan1.
            mQty.setText(numberFormat.format(mList.get(position).Qty)+" "+mList.get(position).satuan+"         "+numberFormat.format(mList.get(position).QtyKg)+" "+mList.get(position).satuan1);

            mLot.setText(item.NoLOT);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Needs a non-null listener; the position passed on is the one captured at
                    // bind time.
                    listener.onItemClicked(item,position);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClicked(item, position);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }



    public PackingDetailAdapter(Context mContext, List<Packing.ItemDetail> mList, onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener=listener;
    }

    @Override
    public PackingDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_packing_detail, parent, false);

        return new PackingDetailAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PackingDetailAdapter.MyViewHolder holder, int position) {
        holder.bind(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the shared list.
        return mList.size();
    }
}
