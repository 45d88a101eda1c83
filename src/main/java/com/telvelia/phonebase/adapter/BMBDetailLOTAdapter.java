/*
 * Lists Transaction detail (lot) rows in a RecyclerView using the list_bmb_lot_detail row layout.
 * Each row is inflated once in onCreateViewHolder and its views are kept in MyViewHolder. bind
 * fills them from the element at the bound index and forwards clicks and long clicks to the
 * constructor's listener. The list is held by reference, so changes to it appear only after the
 * adapter is notified.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Transaction;

import java.text.NumberFormat;
import java.util.List;

public class BMBDetailLOTAdapter extends RecyclerView.Adapter<BMBDetailLOTAdapter.MyViewHolder> {
    private Context mContext;
    private List<Transaction.ItemDetail> mList;
    private onClickListener listener;

    public interface onClickListener {
        void onItemClicked(Transaction.ItemDetail item, int pos);

        void onItemLongClicked(Transaction.ItemDetail item, int pos);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mSeqNo, mItem, mQty, mLot, mNoSJ;

        public MyViewHolder(View view) {
            super(view);
            mSeqNo = (TextView) view.findViewById(R.id.packingSeqNo);
            mItem = (TextView) view.findViewById(R.id.nobar);
            mQty = (TextView) view.findViewById(R.id.qty);
            mLot = (TextView) view.findViewById(R.id.no_lot);
            mNoSJ = (TextView) view.findViewById(R.id.NoSJ);
        }

        public void bind(final Transaction.ItemDetail item, final int position) {
            mSeqNo.setText(item.SeqNo);
            // Barcode and article share one view, split across two lines by the newline.
            mItem.setText(item.NoBar +"\n"+item.Article);

            // Quantity uses the default locale format, while weight always gets two decimals. In
            // an English locale, Qty 20 and QtyKg 3 give "20 <satuan>         3.00 <satuan1>".
            NumberFormat nfN = NumberFormat.getInstance();
            NumberFormat nf = NumberFormat.getInstance();
            nfN.setMaximumFractionDigits(2);
            nfN.setMinimumFractionDigits(2);
            mQty.setText(nf.format(item.Qty) + " " + item.satuan+"         "+ nfN.format(item.QtyKg) + " " + item.satuan1);

            mNoSJ.setText(item.NoSJ);

            mLot.setText(item.NoLOT);

            // Handlers are set again on each bind, so the reported position is the one this holder
            // was last bound at.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item, position);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClicked(item, position);
                    // False leaves the long press unconsumed, so a normal click can still follow
                    // it when the finger lifts.
                    return false;
                }
            });
        }
    }

    public BMBDetailLOTAdapter(Context context, List<Transaction.ItemDetail> mList, onClickListener listener) {
        this.mList = mList;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public BMBDetailLOTAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_bmb_lot_detail, parent, false);


        return new BMBDetailLOTAdapter.MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(BMBDetailLOTAdapter.MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
