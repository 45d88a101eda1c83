/*
 * Shows the lines of one sales order in list_sales_order_detail rows and reports taps and long
 * presses to one listener. The constructor stores the caller's list. onCreateViewHolder inflates a
 * row and looks up five TextViews. bind writes the item code, article, order and sequence numbers,
 * quantity and unit price. Quantity and price use NumberFormat in the device's default locale, and
 * each callback gets the item and position captured at bind time.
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

import java.text.NumberFormat;
import java.util.List;

public class SalesOrderDetailAdapter extends RecyclerView.Adapter<SalesOrderDetailAdapter.MyViewHolder> {

    private List<Sales.ItemDetail> mList;
    private Context mContext;
    private onClickListener listener;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mItem, mNmBar, mQty, mPrice, mNoSC;


        public MyViewHolder(View view) {
            super(view);
            mItem = (TextView) view.findViewById(R.id.NoBar);
            mNmBar = (TextView) view.findViewById(R.id.NmBar);
            mQty = (TextView) view.findViewById(R.id.scQty);
            mPrice = (TextView) view.findViewById(R.id.scPrice);
            mNoSC = (TextView) view.findViewById(R.id.No_SC);
        }

        public void bind(final Sales.ItemDetail item, final int position) {

            mItem.setText(item.NoBar);
            mNmBar.setText(item.Article);
            mNoSC.setText(item.No_SC + " - " + item.SeqNo);

            // Both formatters are built on each bind from the default locale, so digit grouping
            // and the decimal mark follow device settings. Only decim is narrowed to exactly two
            // decimals. intgr keeps NumberFormat's default of up to three.
            NumberFormat decim = NumberFormat.getInstance();
            NumberFormat intgr = NumberFormat.getInstance();
            decim.setMaximumFractionDigits(2);
            decim.setMinimumFractionDigits(2);
            // In an English locale, Qty 1500 "pcs" with QtyKg 12.5 "kg" reads "1,500 pcs", a wide
            // gap, then "12.50 kg". This reads mList.get(position), which is the same object as
            // item because onBindViewHolder passes that element.
            mQty.setText(intgr.format(mList.get(position).Qty) + " " + mList.get(position).satuan + "         " + decim.format(mList.get(position).QtyKg) + " " + mList.get(position).satuan1);
            // The unit price always shows two decimals, so 7500 reads 7,500.00 in an English
            // locale.
            mPrice.setText(decim.format(item.UnitPrice));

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
                    // Returning false leaves the long press unconsumed, so the view's default
                    // handling may still follow onItemLongClicked.
                    return false;
                }
            });

        }
    }

    /**
     * The list is kept by reference and the listener must be non-null before any row is tapped or
     * long-pressed.
     */
    public SalesOrderDetailAdapter(Context context, List<Sales.ItemDetail> List, SalesOrderDetailAdapter.onClickListener fragment) {
        this.mList = List;
        this.mContext = context;
        this.listener = fragment;
    }

    @Override
    public SalesOrderDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_sales_order_detail, parent, false);

        return new SalesOrderDetailAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SalesOrderDetailAdapter.MyViewHolder holder, int position) {
        Sales.ItemDetail item = mList.get(position);
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface onClickListener {
        void onItemClicked(Sales.ItemDetail item, int position);

        void onItemLongClicked(Sales.ItemDetail item, int position);
    }
}
