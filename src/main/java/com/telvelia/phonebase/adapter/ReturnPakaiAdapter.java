/*
 * Lists ReturnPakai header records in a RecyclerView using the list_return_pakai_header row. Taps
 * and long presses are forwarded, with the record and its position, to the caller's
 * onClickListener. The constructor stores the caller's list and listener, and that list drives
 * getItemCount and onBindViewHolder, which passes each record to MyViewHolder.bind. bind copies
 * the record's fields into five text views and attaches fresh listeners each time a row is bound
 * or recycled.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.BaseEntity;

import java.util.List;

public class ReturnPakaiAdapter extends RecyclerView.Adapter<ReturnPakaiAdapter.MyViewHolder> {

    private List<BaseEntity.ReturnPakai> mList;
    private Context mContext;
    private onClickListener listener;

    public ReturnPakaiAdapter(Context mContext, List<BaseEntity.ReturnPakai> list, ReturnPakaiAdapter.onClickListener listener) {
        this.mList = list;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public ReturnPakaiAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_return_pakai_header, parent, false);

        return new ReturnPakaiAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReturnPakaiAdapter.MyViewHolder holder, final int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, because its size is read here
        // whenever RecyclerView asks for the count.
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mNomor, mTgl, mNo_SC, mProses, mUser;

        public MyViewHolder(View view) {
            super(view);
            mNomor = view.findViewById(R.id.nomor);
            mTgl = view.findViewById(R.id.tanggal);
            mNo_SC = view.findViewById(R.id.no_sc);
            mProses = view.findViewById(R.id.proses);
            mUser = view.findViewById(R.id.username);
        }

        public void bind(final BaseEntity.ReturnPakai item, final int position) {
            mNomor.setText(item.DocNo);
            mTgl.setText(item.CrtDt);
            // The return and pakai references are stacked on two lines, each shown as SC number
            // then sequence number separated by two spaces, for example "SC1  2" above "SC5  1".
            mNo_SC.setText(item.No_SC_Return + "  " + item.SCSeqNo_Return + "\n" + item.No_SC_Pakai + "  " + item.SCSeqNo_Pakai);
            mProses.setText(item.TpProses);
            mUser.setText(item.Username);

            // click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed is the one captured when this row was last bound.
                    listener.onItemClicked(item, position);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClicked(item, position);
                    // Returning true consumes the long press, so onItemClicked does not also run
                    // when it is released.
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
         * Called on a short tap; a long press goes only to onItemLongClicked because that listener
         * consumes it.
         */
        void onItemClicked(BaseEntity.ReturnPakai item, int position);

        void onItemLongClicked(BaseEntity.ReturnPakai item, int position);
    }


}
