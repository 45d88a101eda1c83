/*
 * Lists work-in-progress stock entries in a RecyclerView, reusing the list_customer row and its
 * single sales TextView. bind builds one multi-line string per item and aligns its label and value
 * columns with a tab stop. A tap passes the item to the onClickListener.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TabStopSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;

import java.util.List;

public class WIPStockAdapter  extends RecyclerView.Adapter<WIPStockAdapter.MyViewHolder> {

    private List<BaseEntity.fn_WIPStock> mList;
    private Context mContext;
    private onClickListener listener;

    public interface onClickListener {
        void onItemClicked (BaseEntity.fn_WIPStock item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView customer;

        public MyViewHolder(View view) {

            super(view);

            customer = (TextView) view.findViewById(R.id.sales);
        }

        public void bind (final BaseEntity.fn_WIPStock item, final int position) {

            // The lines are NoLOT, then No_SC and SCSeqNo separated by three spaces, then Qty, Qty
            // Kg and Qty Meter, each written as label, tab, colon and value. Qty Kg passes 2 to
            // Helper.FormatDecimal where the others pass 0.
            String info = item.NoLOT+"\n"+item.No_SC+"   "+item.SCSeqNo+"\n"+
                    "Qty"+"\t"+":"+Helper.FormatDecimal(item.Qty, 0)+"\n"
                    +"Qty Kg"+"\t"+":"+Helper.FormatDecimal(item.QtyKg, 2)+"\n"+"Qty Meter"+"\t"+":"+Helper.FormatDecimal(item.QtyMeter, 0);

            // tab stop aligns the labels and values
            SpannableStringBuilder ssb = new SpannableStringBuilder(info);
            // The span covers the whole text, and the tab stop at 200 pixels moves every colon to
            // the same horizontal offset. "Qty" and "Qty Meter" therefore line up as long as no
            // label is wider than 200 pixels.
            ssb.setSpan(new TabStopSpan.Standard(200), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The SPANNABLE buffer type keeps the span attached to the text the view stores.
            customer.setText(ssb, TextView.BufferType.SPANNABLE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });
        }
    }


    public WIPStockAdapter(Context context, List<BaseEntity.fn_WIPStock> moviesList, onClickListener listener) {

        this.mList = moviesList;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_customer, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {

        return mList.size();
    }
}
