/*
 * Shows Production.Item records in rows inflated from list_bpyb_head, reading the caller's list
 * directly for the count and for each bind. bind writes the document number, date, combined OK
 * number, article and confirmation date, then installs tap and long-press listeners. Both
 * listeners pass the item and the position it was bound at to the caller's onClickListener.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Production;

import java.util.List;

public class BPyBAdapter extends RecyclerView.Adapter<BPyBAdapter.MyViewHolder> {
    private List<Production.Item> mList;
    private Context mContext;
    private onClickListener listener;

    public BPyBAdapter(Context mContext, List<Production.Item> mList, onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_bpyb_head, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position is forwarded so that both click callbacks can report it; the element at
        // that index must not be null.
        holder.bind(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mDocNo, mDate, mOkNo, mArticle,mconfirmDate;

        /**
         * The five view lookups run once per inflated row; after that, binding only sets text and
         * listeners.
         */
        public MyViewHolder(View view) {
            super(view);

            mDocNo = (TextView) view.findViewById(R.id.doc_no);
            mDate = (TextView) view.findViewById(R.id.date);
            mOkNo = (TextView) view.findViewById(R.id.ok_no);
            mArticle = (TextView) view.findViewById(R.id.article);
            mconfirmDate = (TextView) view.findViewById(R.id.confirmDate);
        }

        /**
         * position is final so the listeners can capture it; it is the index at bind time and does
         * not change until the row is bound again.
         */
        public void bind(final Production.Item item,final int position) {
            mDocNo.setText(item.DocNo);
            mDate.setText(item.DocDate);
            // Joins the two values with " - ", so No_SC "S1" and SCSeqNo "3" show as "S1 - 3".
            mOkNo.setText(item.No_SC + " - " + item.SCSeqNo);
            mArticle.setText(item.Article);
            mconfirmDate.setText(item.ConfirmDate);

            // Replaced on each bind so that a recycled row reports its current item and index.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item,position);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClicked(item,position);
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire when the press ends.
                    return true;
                }
            });
        }
    }

    /**
     * Both callbacks receive the bound item together with its bind-time position in the caller's
     * list.
     */
    public interface onClickListener {
        void onItemClicked(Production.Item item,int position);
        void onItemLongClicked(Production.Item item,int position);
    }
}
