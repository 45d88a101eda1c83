/*
 * Lists the delivery history of one shipment header. Each row shows the BMB date and number, the
 * SJ date and number, and two quantities. The unit labels for those quantities come from the
 * shared header, not from the row. Because every row reads header.Satuan and header.Satuan1,
 * changing the header through updateHeader must rebind all rows.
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

public class HistoryKirimAdapter extends RecyclerView.Adapter<HistoryKirimAdapter.MyViewHolder> {

    private Sales.KirimHeader header;
    private List<Sales.KirimDetail> mList;
    private Context mContext;

    public HistoryKirimAdapter(Context mContext, Sales.KirimHeader header, List<Sales.KirimDetail> mList){
        this.header = header;
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public HistoryKirimAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_kirim,parent,false);
        return new HistoryKirimAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryKirimAdapter.MyViewHolder holder, final int position) {
        holder.bind(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mBMB,mSJ,mQty;
        public MyViewHolder(View v){
            super(v);
            mBMB = (TextView) v.findViewById(R.id.bmb);
            mSJ  = (TextView) v.findViewById(R.id.sj);
            mQty = (TextView) v.findViewById(R.id.qty);
        }

        public void bind(final Sales.KirimDetail item, final int position){
            // Date and number are joined with a padded slash.
            mBMB.setText(item.Tgl_BMB+"  /  "+item.NoBMB);
            mSJ.setText(item.Tgl_SJ+"  /  "+item.NoSJ);
            // Shows qty with two decimals followed by header.Satuan, then four spaces, then qtyKg
            // with no decimals followed by header.Satuan1.
            mQty.setText(Helper.FormatDecimal(item.qty,2)+" "+header.Satuan+"    "+Helper.FormatDecimal(item.qtyKg,0)+" "+header.Satuan1);
        }
    }

    /**
     * Uses notifyDataSetChanged rather than a range call because the unit labels change in every
     * visible row at once.
     */
    public void updateHeader(Sales.KirimHeader header){
        this.header = header;
        notifyDataSetChanged();
    }
}
