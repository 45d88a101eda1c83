/*
 * Shows packing header records in a RecyclerView, one row per Packing.Item from the list passed to
 * the constructor, and forwards taps and long presses to the caller's listener. onCreateViewHolder
 * inflates a list_packing_head row, and onBindViewHolder hands the item at that position to
 * MyViewHolder.bind, which fills six text fields and installs both click handlers. The field holds
 * the caller's list object itself, so after the caller changes that list it must call the
 * adapter's notify methods for the rows to update.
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

import java.util.List;

public class PackingAdapter extends RecyclerView.Adapter<PackingAdapter.MyViewHolder> {

    private List<Packing.Item> mList;
    private PackingAdapter.onClickListener listener;
    private Context mContext;

    /**
     * Callback pair that receives the tapped item and the adapter position it had when its row was
     * last bound.
     */
    public interface onClickListener {
        void onItemClicked(Packing.Item list,int position);
        void onItemLongClicked(Packing.Item list, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mDocNo;
        public TextView mDate;
        public TextView mOkNo;
        public TextView mArticle;
        public TextView mPackNo;
        public TextView mPackLvl;


        /**
         * Looks up the six text views once per inflated row, so bind can reuse them each time the
         * holder is recycled.
         */
        public MyViewHolder(View view) {
            super(view);
            mDocNo = (TextView) view.findViewById(R.id.doc_no);
            mDate = (TextView) view.findViewById(R.id.date);
            mOkNo = (TextView) view.findViewById(R.id.ok_no);
            mArticle = (TextView) view.findViewById(R.id.article);
            mPackNo = (TextView) view.findViewById(R.id.pack_no);
            mPackLvl = (TextView) view.findViewById(R.id.pack_level);
        }

        /**
         * Both listeners are replaced on every bind, so a recycled holder reports the item it
         * shows now, not the one it showed before.
         */
        public void bind(final Packing.Item item, final int position) {
            mDocNo.setText(item.id);
            mDate.setText(item.PackingDate);
            mOkNo.setText(item.No_SC);
            mArticle.setText(item.Article);
            mPackNo.setText(item.PackingLOT);
            // Concatenating with an empty string turns the value into text, so the CharSequence
            // overload of setText runs rather than the int overload that reads a resource id.
            mPackLvl.setText(""+item.PackingLevel);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Needs a non-null listener from the constructor; the position passed on is
                    // the one captured when this row was bound.
                    listener.onItemClicked(item,position);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClicked(item, position);
                    // Returning true consumes the long press, so no click callback follows on
                    // release.
                    return true;
                }
            });
        }
    }



    public PackingAdapter(Context mContext, List<Packing.Item> mList, onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener=listener;
    }

    @Override
    public PackingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_packing_head, parent, false);

        return new PackingAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PackingAdapter.MyViewHolder holder, int position) {
        holder.bind(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the shared list.
        return mList.size();
    }
}
