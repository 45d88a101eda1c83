/*
 * Shows putaway orders as SPK.Item rows with number, date, note and a status icon, and passes taps
 * and long presses to the caller's listener. Rows are inflated from list_putaway and filled by
 * MyViewHolder.bind. The callbacks get only the item and not its position.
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
import com.telvelia.phonebase.model.SPK;

import java.util.List;

public class PutawayListAdapter extends RecyclerView.Adapter<PutawayListAdapter.MyViewHolder> {

    private List<SPK.Item> mList;
    private onClickListener listener;
    private Context mContext;

    /**
     * Both callbacks receive only the item; the position given to bind is not passed on.
     */
    public interface onClickListener {
        void onItemClicked(SPK.Item list);
        void onItemLongClicked(SPK.Item list);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mNomor;
        public TextView mTanggal;
        public TextView mNote;
        public ImageView mImage;

        public MyViewHolder(View view) {
            super(view);
            mNomor = (TextView) view.findViewById(R.id.no_spk);
            mTanggal = (TextView) view.findViewById(R.id.date);
            mNote = (TextView) view.findViewById(R.id.keterangan);
            mImage = (ImageView) view.findViewById(R.id.imageStt);
        }

        /**
         * Handlers are replaced on each bind, so a recycled row reports the item it shows now.
         */
        public void bind(final SPK.Item item, int position) {
            mNomor.setText(item.id);
            mTanggal.setText(item.Tanggal);
            mNote.setText(item.Ket);
            // A status of 1 shows the check icon; any other value shows the warning icon. The
            // drawable is looked up through the adapter's context on every bind.
            mImage.setImageDrawable(mContext.getResources().getDrawable(item.status==1?R.drawable.ic_check:R.drawable.ic_warning));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Needs a non-null listener from the constructor.
                    listener.onItemClicked(item);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClicked(item);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }



    public PutawayListAdapter(Context mContext, List<SPK.Item> mList, onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener=listener;
    }

    @Override
    public PutawayListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_putaway, parent, false);

        return new PutawayListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PutawayListAdapter.MyViewHolder holder, int position) {
        holder.bind(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the list passed to the constructor.
        return mList.size();
    }
}
