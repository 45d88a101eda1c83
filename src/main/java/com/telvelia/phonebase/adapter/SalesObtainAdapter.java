/*
 * Shows sales order lines as list_sales_obtain rows in a RecyclerView and passes a tapped line and
 * its position to the listener. The constructor takes the list by reference along with the
 * listener. onCreateViewHolder inflates a row and looks up eight TextViews once. bind then joins
 * several fields into each view: dates, customer code and name, item code and name, price and
 * total, and count and weight. Money and quantity values go through Helper's formatting methods.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Sales;

import java.util.List;

public class SalesObtainAdapter extends RecyclerView.Adapter<SalesObtainAdapter.MyViewHolder> {

    /**
     * Shared with the caller, not copied, so getItemCount and onBindViewHolder always read its
     * current contents.
     */
    private List<Sales.orderObtain> mList;
    private Context mContext;
    private onClickListener listener;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mNoSC, mCustomer, mArticle, mPo, mSales, mPrice, mQty, mDate;


        public MyViewHolder(View view) {
            super(view);
            mNoSC = (TextView) view.findViewById(R.id.no_sc);
            mDate = (TextView) view.findViewById(R.id.tanggal);
            mCustomer = (TextView) view.findViewById(R.id.customer);
            mArticle = (TextView) view.findViewById(R.id.article);
            mPo = (TextView) view.findViewById(R.id.no_po);
            mPrice = (TextView) view.findViewById(R.id.price);
            mSales = (TextView) view.findViewById(R.id.users);
            mQty = (TextView) view.findViewById(R.id.qty);
        }

        public void bind(final Sales.orderObtain item, final int position) {

            mNoSC.setText(item.no_sc);

            // Order date comes first and delivery date second, on one line with a spaced bar
            // between them.
            mDate.setText(item.tgl_sc + "   |   " + item.tgldeliver);
            mCustomer.setText(item.kdlang + " - " + item.nmlang);
            mArticle.setText(item.nobar + "\n" + item.nmbar);
            // The unit price gets an @ prefix and is followed by the line total. Both use
            // Helper.FormatCurrency with the "indonesia" setting and 0 as its last argument.
            mPrice.setText("@"+Helper.FormatCurrency("indonesia",item.unitprice,0) +"    "+
                    Helper.FormatCurrency("indonesia",item.total,0));
            mSales.setText(item.nmsales);
            mPo.setText(item.no_po);
            // The piece count uses precision argument 0 and is followed by its unit, then the
            // weight uses precision 2 and a fixed " Kg" suffix. For example, qty 12 in "Roll" with
            // qtykg 30.5 reads as count, Roll, then weight, Kg.
            mQty.setText(Helper.FormatDecimal(item.qty,0) +" "+ item.satuan
                    +"    "+ Helper.FormatDecimal(item.qtykg,2) + " Kg");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when the row was last bound. It matches the
                    // list index only until items move and the row is bound again.
                    listener.onItemClicked(item,position);
                }
            });

        }
    }

    public SalesObtainAdapter(Context context, List<Sales.orderObtain> List, onClickListener fragment) {
        this.mList = List;
        this.mContext = context;
        this.listener = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_sales_obtain, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Sales.orderObtain item = mList.get(position);
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Implemented by the host screen, which gets both the line and its adapter position.
     */
    public interface onClickListener {
        void onItemClicked(Sales.orderObtain item,int pos);
    }
}
