/*
 * Lays out sales order detail items as thumbnails that each take a third of the list width, and
 * highlights the selected ones. Two lists travel side by side: itemList supplies each row's order
 * number and sequence, and checked, at the same index, decides its colours. Both are public and
 * stored by reference, so the host can change a selection and then notify the adapter. A tap only
 * reports the item and position to the listener; the adapter changes no selection itself.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Sales;

import java.util.ArrayList;
import java.util.List;

public class SalesOrderDAdapter extends RecyclerView.Adapter<SalesOrderDAdapter.MyViewHolder> {

    public List<Sales.ItemDetail> itemList = new ArrayList<>();
    /**
     * Must hold at least as many entries as itemList, and none may be null. onBindViewHolder reads
     * checked.get(position) and unboxes it.
     */
    public List<Boolean> checked = new ArrayList<>();
    public Context mContext;
    private onItemClickListener listener;

    public SalesOrderDAdapter(Context context, List<Sales.ItemDetail> List, List<Boolean> stsPilih, onItemClickListener fragment) {
        this.mContext = context;
        this.itemList = List;
        this.checked = stsPilih;
        this.listener = fragment;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private RelativeLayout mLayar;


        public MyViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.title);
            mLayar = (RelativeLayout) view.findViewById(R.id.layar);
        }

        public void bind(final Sales.ItemDetail item, Boolean stsPilih, final int position) {

            // Selected rows use the primary colour as background with icon-coloured text. Other
            // rows swap to an icon-coloured background with primary text colour, so every rebind
            // resets a recycled row's colours.
            if (stsPilih){
                mLayar.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                mTitle.setTextColor(mContext.getResources().getColor(R.color.colorIcons));
            }else{
                mLayar.setBackgroundColor(mContext.getResources().getColor(R.color.colorIcons));
                mTitle.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryText));
            }

            // Order number on the first line, sequence number on the second.
            mTitle.setText(item.No_SC +"\n"+ item.SeqNo);

            // row click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item,position);
                }
            });
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_thumb, parent, false);

        // each item takes a third of the list width
        int width = parent.getMeasuredWidth() / 3;

        // Inflating with the parent and attachToRoot false gives the view layout params made by
        // the RecyclerView, which is why this cast holds.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // The width comes from integer division before rounding, so the remainder is dropped: a
        // parent measured at 1000 px gives 333 px per item, and 1080 px gives 360. A parent not
        // yet measured reports 0, which gives 0.
        lp.width = Math.round(width);

        itemView.setLayoutParams(lp);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Sales.ItemDetail item = itemList.get(position);

        // The selection flag comes from the same index as the item, so the two lists must stay
        // aligned when either is changed.
        holder.bind(item, checked.get(position), position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Listener interface to receive callbacks on item clicks.
     */
    public interface onItemClickListener {
        void onItemClicked(Sales.ItemDetail item, int position);
    }

}
