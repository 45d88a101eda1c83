/*
 * RecyclerView adapter for BMB.Item rows showing the document number and date, NoSJ with its date,
 * and NmLang. Taps and long presses on a row go to the onClickListener given at construction.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.BMB;

import java.util.List;

public class BMBAdapter extends RecyclerView.Adapter<BMBAdapter.MyViewHolder>{

    private List<BMB.Item> mList;
    private Context mContext;
    /**
     * Receives every row tap and long press; it is called without a null check, so it must be set.
     */
    private onClickListener listener;

    public BMBAdapter(Context context, List<BMB.Item> list, onClickListener mListener){
        this.mList = list;
        this.mContext = context;
        listener = mListener;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_bmb_head, viewGroup, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        myViewHolder.bind(mList.get(i), i);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView mDocNo, mDate, mNoSJ, mSJDate, mNmLang;

        public MyViewHolder(View itemView) {
            super(itemView);
            mDocNo = (TextView) itemView.findViewById(R.id.NoBMB);
            mDate = (TextView) itemView.findViewById(R.id.BMBdate);
            mNoSJ = (TextView) itemView.findViewById(R.id.NoSJ);
            mSJDate = (TextView) itemView.findViewById(R.id.SJDate);
            mNmLang = (TextView) itemView.findViewById(R.id.NmLang);
        }

        /**
         * Listeners are set again on each bind so they capture this row's item and the position it
         * was bound at; a recycled view therefore never reports the item it showed before.
         */
        public void bind(final BMB.Item order, final int pos) {
            mDocNo.setText(order.DocNo);
            mDate.setText(order.DocDate);
            mNoSJ.setText(order.NoSJ);
            mSJDate.setText(order.SJDate);
            mNmLang.setText(order.NmLang);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(order, pos);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClicked(order, pos);
                    // Returning true consumes the long press, so Android does not deliver the
                    // click on release. Only onItemLongClicked runs.
                    return true;
                }
            });
        }
    }

    /**
     * Callbacks for the owner of the adapter; each receives the item and the position it was bound
     * at.
     */
    public interface onClickListener{
        void onItemClicked(BMB.Item order, int position);
        void onItemLongClicked(BMB.Item order, int position);
    }
}
