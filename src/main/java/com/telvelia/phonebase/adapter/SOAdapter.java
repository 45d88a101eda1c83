/*
 * Lists StockOpname.Item sessions in a RecyclerView with the list_stockopname row. Each row shows
 * the id, start and end dates, creator, notes and a status icon, and taps are reported to the
 * caller. The constructor keeps the caller's list, context and listener, and bind uses the context
 * to load the icon drawable. Callbacks pass only the item, not its position.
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
import com.telvelia.phonebase.model.StockOpname;

import java.util.List;

public class SOAdapter extends RecyclerView.Adapter<SOAdapter.MyViewHolder> {

    private List<StockOpname.Item> mList;
    private Context mContext;
    private onClickListener listener;


    public SOAdapter(Context mContext, List<StockOpname.Item> mList, onClickListener listener) {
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
        // Row count comes straight from the caller's list, so it must not be null.
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mNomor, mTanggal, mEndDate, mCreate, mNotes;
        public ImageView mImage;

        public MyViewHolder(View view) {
            super(view);
            mNomor = view.findViewById(R.id.idSO);
            mTanggal = view.findViewById(R.id.startDate);
            mEndDate = view.findViewById(R.id.endDate);
            mCreate = view.findViewById(R.id.crtBy);
            mNotes = view.findViewById(R.id.notes);
            mImage = view.findViewById(R.id.imageStt);
        }

        /**
         * Every view and both listeners are set on each bind, so a recycled row shows nothing left
         * from the item it held before.
         */
        public void bind(final StockOpname.Item item, final int position) {
            mNomor.setText(item.id);
            mTanggal.setText(item.StartDate);
            mEndDate.setText(item.EndDate);
            mNotes.setText(item.Notes);
            mCreate.setText(item.CrtBy);

            // A status of exactly 1 shows the check icon. Any other value, including 0 or a
            // negative number, shows the warning icon.
            mImage.setImageDrawable(mContext.getResources().getDrawable(item.status == 1? R.drawable.ic_check:R.drawable.ic_warning));

            // click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports only the item; a caller needing the row index must find it in its
                    // own list.
                    listener.onItemClicked(item);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClicked(item);
                    // Returning true consumes the long press, so onItemClicked does not also fire
                    // and only one handler runs for one gesture.
                    return true;
                }
            });
        }
    }

    /**
     * interface for item click callbacks
     */
    public interface onClickListener {
        /**
         * Called on a short tap; a long press never reaches this method because the long-press
         * listener returns true.
         */
        void onItemClicked(StockOpname.Item item);

        void onItemLongClicked(StockOpname.Item item);
    }

}
