/*
 * Shows SPK lots as read-only rows with item name, lot number, warehouse and location, and
 * quantities in two units; rows have no click handling.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.SPK;

import java.text.NumberFormat;
import java.util.List;

public class SplitPalletDetAdapter extends RecyclerView.Adapter<SplitPalletDetAdapter.MyViewHolder> {

    private List<SPK.Lots> mList;
    private Context mContext;

    public SplitPalletDetAdapter(Context context, List<SPK.Lots> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_split_pallet, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView mNomor, mLot, Qty, mLocation;
        private LinearLayout mLocView,splitToView;

        public MyViewHolder(View view) {
            super(view);
            mNomor = (TextView) view.findViewById(R.id.item);
            mLot = (TextView) view.findViewById(R.id.lot);
            Qty = (TextView) view.findViewById(R.id.qty);
            mLocation = (TextView) view.findViewById(R.id.lokasi);
            mLocView = view.findViewById(R.id.locationView);
            splitToView = (LinearLayout) view.findViewById(R.id.splitToView);
        }

        public void bind(final SPK.Lots item, int position){
            mNomor.setText(item.NmBar);
            mLot.setText(item.NoLOT);
            // Warehouse and location codes are joined with four spaces into a single line.
            mLocation.setText(item.KdGudang+"    "+item.KdLokasi);
            // A lot number of exactly "-" hides the location row; NoLOT must not be null, or
            // equals throws.
            if(item.NoLOT.equals("-")){
                mLocView.setVisibility(View.GONE);
            } else {
                mLocView.setVisibility(View.VISIBLE);
            }

            // Only the lot with sequence number "000" shows the split-to section and every other
            // sequence hides it; both branches are needed because holders are recycled.
            if(item.SeqNo.equals("000")){
                splitToView.setVisibility(View.VISIBLE);
            } else {
                splitToView.setVisibility(View.GONE);
            }

            // Formats with the default locale, so in an English locale a Qty of 1500 prints as
            // "1,500"; the line reads Qty and its unit, a gap of spaces, then QtyKg and its second
            // unit. mList.get(position) here is the same lot as item.
            NumberFormat formatter = NumberFormat.getInstance();
            Qty.setText(formatter.format(mList.get(position).Qty)+" "+mList.get(position).satuan+ "         " +formatter.format(mList.get(position).QtyKg)+" "+mList.get(position).satuan1);
        }
    }
}
