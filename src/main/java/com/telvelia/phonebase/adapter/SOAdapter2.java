/*
 * Lists StockOpname2.Item sessions in a RecyclerView, reusing the same list_stockopname row layout
 * as the StockOpname adapter. It fills the id, dates, creator and notes and picks a status icon.
 * The caller's list, context and listener are kept from the constructor. onBindViewHolder passes
 * each item to MyViewHolder.bind, which sets the row and reattaches a tap and a long-press
 * listener that report the item alone.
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
import com.telvelia.phonebase.model.StockOpname2;

import java.util.List;

public class SOAdapter2 extends RecyclerView.Adapter<SOAdapter2.MyViewHolder> {

    private List<StockOpname2.Item> mList;
    private Context mContext;
    private onClickListener listener;

    public SOAdapter2(Context mContext, List<StockOpname2.Item> mList,onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_stockopname, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // The count is read from the caller's list on demand, so changes to that list show only
        // after the caller notifies the adapter.
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView mNomor, mTanggal, mEndDate, mCreate, mNotes;
        public ImageView mImage;

        /**
         * The six views are looked up once per holder and reused on every bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            mNomor = (TextView) itemView.findViewById(R.id.idSO);
            mTanggal = (TextView) itemView.findViewById(R.id.startDate);
            mEndDate = (TextView) itemView.findViewById(R.id.endDate);
            mCreate = (TextView) itemView.findViewById(R.id.crtBy);
            mNotes = (TextView) itemView.findViewById(R.id.notes);
            mImage = (ImageView) itemView.findViewById(R.id.imageStt);
        }

        public void bind(final StockOpname2.Item item, final int position) {
            mNomor.setText(item.id);
            mTanggal.setText(item.StartDate);
            mEndDate.setText(item.EndDate);
            mNotes.setText(item.Notes);
            mCreate.setText(item.CrtBy);

            // Only a status of 1 gives the check icon; every other value, 0 included, gives the
            // warning icon. The context from the constructor loads the drawable.
            mImage.setImageDrawable(mContext.getResources().getDrawable(item.status == 1? R.drawable.ic_check:R.drawable.ic_warning));

            // click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item passed is the one from the latest bind, since the listener is
                    // replaced each time.
                    listener.onItemClicked(item);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClicked(item);
                    // Returning true consumes the long press, so onItemClicked does not also run
                    // on release.
                    return true;
                }
            });

        }
    }

    /**
     * Neither callback receives a position, so a caller needing the index must look the item up in
     * the list it supplied.
     */
    public interface onClickListener {
        void onItemClicked(StockOpname2.Item item);

        void onItemLongClicked(StockOpname2.Item item);
    }

}
