/*
 * Shows the lines of a ReturnPakai document, one ReturnPakaiDetail per list_return_pakai_detail
 * row, each row with a delete button. Only that button has a listener. Tapping it calls
 * onItemClicked with the line and its position, and the caller decides what removal does; the row
 * itself reacts to no taps. getItemCount and onBindViewHolder read the caller's list directly.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;

import java.util.List;

public class ReturnPakaiDetail extends RecyclerView.Adapter<ReturnPakaiDetail.MyViewHolder> {

    private List<BaseEntity.ReturnPakaiDetail> mList;
    private Context mContext;
    private onClickListener listener;

    public ReturnPakaiDetail(Context mContext, List<BaseEntity.ReturnPakaiDetail> list, ReturnPakaiDetail.onClickListener listener) {
        this.mList = list;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public ReturnPakaiDetail.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_return_pakai_detail, parent, false);

        return new ReturnPakaiDetail.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReturnPakaiDetail.MyViewHolder holder, final int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mSeqNo, mArticle, mQty;
        public ImageButton mDelete;

        public MyViewHolder(View view) {
            super(view);
            mSeqNo = view.findViewById(R.id.seqno);
            mArticle = view.findViewById(R.id.article);
            mQty = view.findViewById(R.id.qty);
            mDelete = view.findViewById(R.id.delete);
        }

        public void bind(final BaseEntity.ReturnPakaiDetail item, final int position) {
            mSeqNo.setText(item.SeqNo);
            mArticle.setText(item.NoItem + "\n" + item.Article);
            // Quantity goes on the first line. Weight labelled Kg and length labelled Meter share
            // the second line, three spaces apart. Helper.FormatDecimal gets 2 as its second
            // argument for Qty and 0 for the other two.
            mQty.setText(Helper.FormatDecimal(item.Qty, 2) + "\n" + Helper.FormatDecimal(item.QtyKg, 0) + " Kg" + "   " + Helper.FormatDecimal(item.QtyMeter, 0) + " Meter");

            // delete button listener
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time. If the caller removes a line and notifies
                    // only that removal, the rows below keep their old positions until they are
                    // bound again.
                    listener.onItemClicked(item, position);
                }
            });
        }
    }

    /**
     * interface for item click callbacks
     */
    public interface onClickListener {
        /**
         * Called only from a row's delete button.
         */
        void onItemClicked(BaseEntity.ReturnPakaiDetail item, int position);
    }


}
