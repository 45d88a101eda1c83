/*
 * Shows BMB detail rows in a RecyclerView, one inflated list_bmb_detail row per list element.
 * onCreateViewHolder inflates a row and MyViewHolder keeps its views. onBindViewHolder then passes
 * the element at the same index to bind, which fills the texts, sets the status icon and attaches
 * the click handlers. The constructor's list is kept by reference and read on every bind and item
 * count. All click callbacks go to the one listener given there.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.BMB;

import java.text.NumberFormat;
import java.util.List;

public class BMBDetailAdapter extends RecyclerView.Adapter<BMBDetailAdapter.MyViewHolder> {
    private Context mContext;
    private List<BMB.ItemDetail> mList;
    /**
     * Receives every click and long click. bind calls it with no null check, so the constructor
     * must be given a non-null listener.
     */
    private onClickListener listener;

    public interface onClickListener {
        void onItemClicked(BMB.ItemDetail item, int pos);

        void onItemLongClicked(BMB.ItemDetail item, int pos);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mItem, mNmBar, mQty, mLot, mbmbSeqNo, mCrtDt, mCrtBy, mNoSC;
        public ImageView bmbDetailStatus;

        public MyViewHolder(View view) {
            super(view);
            mItem = (TextView) view.findViewById(R.id.NoBar);
            mNmBar = (TextView) view.findViewById(R.id.NmBar);
            mQty = (TextView) view.findViewById(R.id.bmbQty);
            mLot = (TextView) view.findViewById(R.id.bmbLOT);
            mbmbSeqNo = (TextView) view.findViewById(R.id.bmbSeqNo);
            mCrtDt = (TextView) view.findViewById(R.id.CrtDt);
            mCrtBy = (TextView) view.findViewById(R.id.CrtBy);
            mNoSC = (TextView) view.findViewById(R.id.No_SC);
            bmbDetailStatus = (ImageView) view.findViewById(R.id.bmbDetailStatus);
        }

        public void bind(final BMB.ItemDetail item, final int position) {
            mItem.setText(item.NoBar);
            mNmBar.setText(item.Article);
            mbmbSeqNo.setText(item.SeqNo);
            mCrtDt.setText(item.CrtDt);
            mCrtBy.setText(item.CrtBy);
            // Joins the SC number and its sequence with " - ", so "SC01" and 3 give "SC01 - 3".
            mNoSC.setText(item.No_SC + " - " + item.SCSeqNo);
            // Status 1 or 2 shows the icon and any other value hides it. Both branches set
            // visibility because a recycled holder may still carry the previous row's state.
            if(item.status == 1 || item.status == 2)
                bmbDetailStatus.setVisibility(View.VISIBLE);
            else
                bmbDetailStatus.setVisibility(View.GONE);

            // nf keeps the locale defaults (grouping, at most three fraction digits), while nfN
            // always prints exactly two decimals. In an English locale, Qty 1500 and QtyKg 12.5
            // give "1,500 <satuan>         12.50 <satuan1>".
            NumberFormat nfN = NumberFormat.getInstance();
            NumberFormat nf = NumberFormat.getInstance();
            nfN.setMaximumFractionDigits(2);
            nfN.setMinimumFractionDigits(2);
            // mList.get(position) is the same element as item, because onBindViewHolder passes
            // mList.get(position) into bind.
            mQty.setText(nf.format(mList.get(position).Qty) + " " + mList.get(position).satuan + "         " + nfN.format(mList.get(position).QtyKg) + " " + mList.get(position).satuan1);

            mLot.setText(item.NoLOT);

            // Listeners are replaced on every bind, so the position they report is the index
            // captured when this row was last bound.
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
                    // Returning false leaves the long press unconsumed, so Android may also
                    // deliver the ordinary click when the finger lifts.
                    return false;
                }
            });
        }
    }

    public BMBDetailAdapter(Context context, List<BMB.ItemDetail> mList, onClickListener listener) {
        this.mList = mList;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public BMBDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_bmb_detail, parent, false);


        return new BMBDetailAdapter.MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(BMBDetailAdapter.MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
