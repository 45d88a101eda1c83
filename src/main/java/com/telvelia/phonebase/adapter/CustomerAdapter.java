/*
 * Lists Sales.Customers records in a RecyclerView, each row showing only the NmLang field, and
 * reports a tapped record to the onClickListener given to the constructor. onCreateViewHolder
 * inflates a list_customer row, and onBindViewHolder hands the record at that position to
 * MyViewHolder.bind. The list is held by reference, so the caller must notify the adapter after
 * changing it.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Sales;

import java.util.List;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.MyViewHolder> {
    private List<Sales.Customers> mList;
    private Context mContext;
    private onClickListener listener;

    public CustomerAdapter(Context context, List<Sales.Customers> list, onClickListener listener) {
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
        void onItemClicked(Sales.Customers data);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView customer;

        public MyViewHolder(View view) {
            super(view);

            // The text goes into the sales view of the shared list_customer layout.
            this.customer = view.findViewById(R.id.sales);
        }

        public void bind(final Sales.Customers item, int position) {
            // Only NmLang is shown; any other fields of the record appear nowhere in the row.
            this.customer.setText(item.NmLang);

            // A fresh listener on each bind makes a recycled row report its current customer
            // instead of an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item);
                }
            });
        }
    }
}
