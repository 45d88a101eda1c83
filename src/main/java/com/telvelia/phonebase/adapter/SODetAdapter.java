/*
 * Shows scanned stock-opname lines, one StockOpname.ItemDetail per list_opname row. Each row has
 * the item name, lot, quantities, location, post status and scan time. A tap or long press is
 * reported with the line and its position to an OnItemSOListener. The constructor keeps the
 * caller's list, which getItemCount and onBindViewHolder read, and bind fills the row and attaches
 * both listeners again each time.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.StockOpname;

import java.text.NumberFormat;
import java.util.List;

public class SODetAdapter extends RecyclerView.Adapter<SODetAdapter.MyViewHolder> {

    private List<StockOpname.ItemDetail> mList;
    private Context mContext;
    private OnItemSOListener listener;

    public SODetAdapter(Context mContext, List<StockOpname.ItemDetail> mList, OnItemSOListener listener){
        this.mList = mList;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_opname, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView mItem, mLot, mQty, mLoc, mStatus, mTIme;

        public MyViewHolder(View view){
            super(view);
            mItem = (TextView) view.findViewById(R.id.item);
            mLot = (TextView) view.findViewById(R.id.lot);
            mQty = (TextView) view.findViewById(R.id.qty);
            mLoc = (TextView) view.findViewById(R.id.lokasi);
            mStatus = (TextView) view.findViewById(R.id.post_status);
            mTIme = (TextView) view.findViewById(R.id.scan_time);
        }

        /**
         * bind receives the same element that mList.get(position) returns, because
         * onBindViewHolder fetches it that way.
         */
        public void bind(final StockOpname.ItemDetail item, final int position){
            mItem.setText(item.NmBar);
            mLot.setText(item.NoLOT);
            NumberFormat nums = NumberFormat.getInstance();
            // A single formatter uses the default locale and its default fraction limits for both
            // numbers, so a Qty of 2 shows "2" and a QtyKg of 1.25 shows "1.25", each followed by
            // its unit.
            mQty.setText(nums.format(mList.get(position).Qty) + " " + mList.get(position).satuan +"         "+(nums.format(mList.get(position).QtyKg) + " " +
                    mList.get(position).satuan1));
            mLoc.setText(item.KdLokasi);
            // A PostStatus of 0 shows "Lokal"; any other value shows "Server".
            mStatus.setText(item.PostStatus == 0? "Lokal":"Server");
            mTIme.setText(item.ScanTime);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onLongClick(item, position);
                    // Returning true consumes the long press, so onClick does not also run when
                    // the finger lifts.
                    return true;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time and stays so until the row is
                    // bound again.
                    listener.onClick(item, position);
                }
            });

        }
    }


    public interface OnItemSOListener{
        /**
         * Called on a long press with the line and its bind-time position.
         */
        void onLongClick(StockOpname.ItemDetail item, int position);
        void onClick(StockOpname.ItemDetail item, int position);
    }
}
