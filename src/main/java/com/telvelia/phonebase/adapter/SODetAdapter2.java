/*
 * Renders each StockOpname2.ItemDetail from a caller-supplied list as one row of the list_opname2
 * layout, and passes taps and long presses on a row to an OnItemSOListener along with the row's
 * item and position. The adapter keeps the list reference it was given and reads it on every count
 * and bind, so the caller's later edits appear only after the RecyclerView is notified of them.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.StockOpname2;

import java.text.NumberFormat;
import java.util.List;

public class SODetAdapter2 extends RecyclerView.Adapter<SODetAdapter2.MyViewHolder> {

    /**
     * Row source indexed by adapter position; a null list makes getItemCount throw.
     */
    private List<StockOpname2.ItemDetail> mList;
    private Context mContext;
    /**
     * Called without a null check from both row handlers, so it must be non-null before any row is
     * touched.
     */
    private OnItemSOListener listener;

    public SODetAdapter2(Context context, List<StockOpname2.ItemDetail> list, OnItemSOListener listener){
        this.mList = list;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_opname2, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The item and its position both go to bind so the handlers can report where the row sat
        // when it was bound.
        final StockOpname2.ItemDetail item = mList.get(position);
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView mItem, mLot, mQty, mLoc, mStatus, mTIme;

        public MyViewHolder(View view){
            super(view);
            mItem = view.findViewById(R.id.item);
            mLot = view.findViewById(R.id.lot);
            mQty = view.findViewById(R.id.qty);
            mLoc = view.findViewById(R.id.lokasi);
            mStatus = view.findViewById(R.id.post_status);
            mTIme = view.findViewById(R.id.scan_time);
        }

        /**
         * Every text view and both listeners are set again on each call, because RecyclerView
         * reuses holders and a reused row would otherwise keep the previous item's values and
         * handlers.
         */
        public void bind(final StockOpname2.ItemDetail item, final int position){
            mItem.setText(item.NmBar);
            mLot.setText(item.NoLOT);
            NumberFormat nFormat = NumberFormat.getInstance();
            // NumberFormat.getInstance uses the default locale with up to three fraction digits,
            // so a Qty of 1234.5 shows as "1,234.5" in a locale with comma grouping, followed by a
            // space and satuan.
            mQty.setText(nFormat.format(mList.get(position).Qty) + " " + mList.get(position).satuan);
            mLoc.setText(item.KdLokasi);
            // A PostStatus of 0 reads "Lokal"; any other value reads "Server".
            mStatus.setText((item.PostStatus == 0) ? "Lokal" : "Server");
            mTIme.setText(item.ScanTime);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onLongClick(item, position);
                    // Returning true consumes the long press, so no click callback follows it.
                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(item, position);
                }
            });
        }
    }

    /**
     * Both callbacks receive the bound item and the position it was bound at.
     */
    public interface OnItemSOListener{
        void onClick(StockOpname2.ItemDetail item, int position);
        void onLongClick(StockOpname2.ItemDetail item, int position);
    }
}
