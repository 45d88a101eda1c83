/*
 * Shows a list of Finance.Supplier items in a RecyclerView, one row per item, each inflated from
 * the list_customer layout with the supplier's NmSupplier shown in its R.id.sales text view.
 * onBindViewHolder passes the item at the position to the holder's bind, which sets the text and
 * attaches a click handler that hands that item to the listener given at construction.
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

public class SupplierAdapter extends RecyclerView.Adapter<SupplierAdapter.MyViewHolder>{
    /**
     * Holds the caller's list by reference, so the item count and binding always read its current
     * contents.
     */
    private List<Finance.Supplier> mList;
    private Context mContext;
    private onClickListener listener;

    public SupplierAdapter(Context context, List<Finance.Supplier> data, SupplierAdapter.onClickListener listener) {
        this.mList = data;
        this.mContext = context;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView customer;

        public MyViewHolder(View view) {
            super(view);
            customer = (TextView) view.findViewById(R.id.sales);
        }

        public void bind(final Finance.Supplier item, int position) {
            customer.setText(item.NmSupplier);

            // A recycled holder gets a new handler on each bind, so a click reports the item most
            // recently bound to that row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    listener.onItemClicked(item);
                }
            });
        }
    }

    @Override
    public SupplierAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_customer, parent, false);

        return new SupplierAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SupplierAdapter.MyViewHolder holder, final int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface onClickListener {
        void onItemClicked(Finance.Supplier data);
    }
}
