/*
 * Lists sales order headers (Sales.SOItem) in list_sales_order rows and sends taps and long
 * presses to one listener. onCreateViewHolder inflates a row and looks up its seven TextViews.
 * onBindViewHolder takes the item at the given position from the caller's list, and bind fills the
 * views and sets fresh click and long-click handlers. The handlers capture that item and position,
 * so each callback reports what the row showed when it was last bound.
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

public class SalesOrderAdapter extends RecyclerView.Adapter<SalesOrderAdapter.MyViewHolder> {

    /**
     * Held by reference, so changes to the caller's list show only after the adapter is notified.
     */
    private List<Sales.SOItem> mList;
    private Context mContext;
    private onClickListener listener;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mNoSC, mDate, mCustomer, mProduct, mRev, mPO, mNote;


        public MyViewHolder(View view) {
            super(view);
            mNoSC = (TextView) view.findViewById(R.id.no_sc);
            mDate = (TextView) view.findViewById(R.id.tgl);
            mProduct = (TextView) view.findViewById(R.id.nobar);
            mCustomer = (TextView) view.findViewById(R.id.customer);
            mRev = (TextView) view.findViewById(R.id.no_revisi);
            mPO = (TextView) view.findViewById(R.id.noPO);
            mNote = (TextView) view.findViewById(R.id.note);
        }

        public void bind(final Sales.SOItem item, final int position) {

            mNoSC.setText(item.No_SC);
            // The revision number gets a "Rev. " prefix, so NoRevisi 2 reads "Rev. 2".
            mRev.setText("Rev. " + item.NoRevisi);
            mDate.setText(item.Tgl_SC);
            mPO.setText(item.No_PO);
            // Item code and item name go on two lines in the same view.
            mProduct.setText(item.NoBar + "\n" + item.NmBar);
            mCustomer.setText(item.KdLang + " - " + item.NmLang);
            mNote.setText(item.Ket);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item,position);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClicked(item,position);
                    // Returning false tells Android the long press was not consumed, so the view's
                    // default handling may still run after onItemLongClicked.
                    return false;
                }
            });

        }
    }

    public SalesOrderAdapter(Context context, List<Sales.SOItem> List, onClickListener fragment) {
        this.mList = List;
        this.mContext = context;
        this.listener = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_sales_order, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Sales.SOItem item = mList.get(position);
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * One host implements both callbacks. Each receives the bound item and its position.
     */
    public interface onClickListener {
        void onItemClicked(Sales.SOItem item, int position);

        void onItemLongClicked(Sales.SOItem item, int position);
    }
}
