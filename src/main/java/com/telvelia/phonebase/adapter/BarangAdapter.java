/*
 * Shows BaseEntity.Barang records in a RecyclerView, one row per element of the list given to the
 * constructor, and passes a tapped record back to the caller's listener. onCreateViewHolder
 * inflates a list_barang row, onBindViewHolder takes the record at the position and hands it to
 * MyViewHolder.bind, and bind fills the text and sets the click handler. The adapter stores the
 * caller's list reference as is, so changes to that list appear only after the caller notifies the
 * adapter.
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

public class BarangAdapter extends RecyclerView.Adapter<BarangAdapter.MyViewHolder> {
    private List<BaseEntity.Barang> mList;
    private Context mContext;
    private onClickListener listener;

    public BarangAdapter(Context context, List<BaseEntity.Barang> list, onClickListener listener) {
        this.mList = list;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_barang, parent, false);
        return new MyViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // bind runs again whenever a recycled holder is reused, so the text and the click target
        // are replaced for the new record.
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface onClickListener {
        void onItemClicked(BaseEntity.Barang data);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView customer;

        public MyViewHolder(View view) {
            super(view);

            this.customer = view.findViewById(R.id.nmbar);
        }

        public void bind(final BaseEntity.Barang item, int position) {
            // Number and name go on two lines of one TextView; for example, NoBar "B01" and NmBar
            // "Pen" display as "B01" with "Pen" beneath it.
            this.customer.setText(item.NoBar + "\n" + item.NmBar);

            // A fresh listener is set on every bind, so a recycled row reports the record it now
            // shows and not an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item);
                }
            });
        }
    }
}
