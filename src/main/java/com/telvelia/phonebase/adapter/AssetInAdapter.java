/*
 * RecyclerView adapter that shows one row per StockOpname.AssetIn: sequence number, item code with
 * its two names on separate lines, both quantities with their units, and creation time.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.StockOpname;

import java.text.NumberFormat;
import java.util.List;

public class AssetInAdapter extends RecyclerView.Adapter<AssetInAdapter.MyViewHolder>{

    private List<StockOpname.AssetIn> mList;
    private Context mContext;

    public AssetInAdapter(Context context, List<StockOpname.AssetIn> list){
        // Keeps the caller's list itself, not a copy, so the caller must call a notify method
        // after changing it.
        this.mList = list;
        this.mContext = context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_asset_in, viewGroup, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        myViewHolder.bind(mList.get(i), i);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView lSeqNo, lNobar, lQty, lCreateTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            lSeqNo = (TextView) itemView.findViewById(R.id.seqno);
            lNobar = (TextView) itemView.findViewById(R.id.nobar);
            lQty = (TextView) itemView.findViewById(R.id.qty);
            lCreateTime = (TextView) itemView.findViewById(R.id.createtime);
        }

        public void bind(final StockOpname.AssetIn order, int pos) {
            lSeqNo.setText(order.SeqNo);
            lNobar.setText(order.NoBar + "\n" + order.NmBar + "\n" + order.NmBar1);
            // Qty uses the locale's default number format, while QtyKG is limited to two fraction
            // digits; in a US locale a QtyKG of 1234.567 shows as 1,234.57.
            NumberFormat formatter = NumberFormat.getInstance();
            NumberFormat formatterfull = NumberFormat.getInstance();
            formatterfull.setMaximumFractionDigits(2);
            lQty.setText(formatter.format(order.Qty) + " " + order.satuan + "         " + formatterfull.format(order.QtyKG) + " " + order.satuan1);
            lCreateTime.setText(order.CreateTime);
        }
    }
}
