/*
 * Lists Finance.COA records in a RecyclerView using the list_customer row layout, and reports a
 * tapped record through the onClickListener given to the constructor. onCreateViewHolder inflates
 * the row, onBindViewHolder passes the record at that position to MyViewHolder.bind, and
 * getItemCount reads the size of the list passed in. That list is kept by reference, so the caller
 * must notify the adapter after changing it.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Finance;

import java.util.List;

public class COAAdapter extends RecyclerView.Adapter<COAAdapter.MyViewHolder> {
    private List<Finance.COA> mList;
    private Context mContext;
    private onClickListener listener;

    public COAAdapter(Context context, List<Finance.COA> list, onClickListener listener) {
        this.mList = list;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_customer, parent, false);
        return new MyViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface onClickListener {
        void onItemClicked(Finance.COA data);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView customer;

        public MyViewHolder(View view) {
            super(view);

            // Reuses the sales text view of list_customer to show this row's single line.
            this.customer = view.findViewById(R.id.sales);
        }

        public void bind(final Finance.COA item, int position) {
            // AcNo and AcNm are joined by two spaces; for example, "1-100" and "Kas" display as
            // "1-100  Kas".
            this.customer.setText(item.AcNo + "  " + item.AcNm);

            // The listener is set anew on each bind so that a recycled row sends its current
            // record.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item);
                }
            });
        }
    }
}
