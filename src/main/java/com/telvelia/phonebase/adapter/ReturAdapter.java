/*
 * Shows a list of Transaction.Item headers in a RecyclerView, one list_retur_head row per item,
 * and reports taps back to the caller. The caller passes the list and an onClickListener to the
 * constructor. getItemCount takes its count from that list, onCreateViewHolder inflates a row and
 * finds its three text views, and onBindViewHolder hands the item at each position to
 * MyViewHolder.bind. The adapter keeps the caller's list reference rather than a copy, so the
 * caller must call the usual notify methods after changing it.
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

import java.util.List;

public class ReturAdapter extends RecyclerView.Adapter<ReturAdapter.MyViewHolder> {

    private List<Transaction.Item> mList;
    private Context mContext;
    private onClickListener listener;

    public ReturAdapter(Context mContext, List<Transaction.Item> list, ReturAdapter.onClickListener listener) {
        this.mList = list;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_retur_head, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // bind receives the item and its position as they are now; the listeners capture both, so
        // the row keeps reporting these values until it is bound again.
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mDocNo, mDate, mCustomer;

        public MyViewHolder(View view) {
            super(view);
            mDocNo = view.findViewById(R.id.doc_no);
            mDate = view.findViewById(R.id.date);
            mCustomer = view.findViewById(R.id.returCustomer);
        }

        /**
         * Listeners are set again on every bind, replacing those left from the row's previous item
         * when RecyclerView recycles the view.
         */
        public void bind(final Transaction.Item item, final int position) {
            mDocNo.setText(item.Nomor);
            mDate.setText(item.Tanggal);
            mCustomer.setText(item.NmLang);

            // click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item, position);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClicked(item, position);
                    // Returning true consumes the long press, so onItemClicked does not
                    // fire when the finger lifts.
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
         * Called on a short tap with the bound item and the position captured at bind time.
         */
        void onItemClicked(Transaction.Item item, int position);

        void onItemLongClicked(Transaction.Item item, int position);
    }

}
