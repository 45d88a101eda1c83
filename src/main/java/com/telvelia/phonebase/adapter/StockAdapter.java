/*
 * Fills a ListView with stock lots, each row showing item name, rack location, lot number and two
 * quantities, with an optional checkbox. The checkbox states come from a caller-owned list that
 * runs parallel to the stock list, and each toggle is reported to the listener with the item, its
 * position and the new state.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.BPB;

import java.text.NumberFormat;
import java.util.List;

public class StockAdapter extends BaseAdapter {

    private List<BPB.stockItem> mList;
    private Context mContext;
    private onClickListener listener;
    /**
     * Parallel to mList by position; when null every checkbox is hidden. When non-null it needs an
     * entry for each row, or get throws.
     */
    private List<Boolean> isChecked;

    /**
     * Without a listener, checkbox changes are not reported.
     */
    public StockAdapter(Context context, List<BPB.stockItem> list, List<Boolean> checked) {
        mList = list;
        mContext = context;
        isChecked = checked;
    }

    public StockAdapter(Context context, List<BPB.stockItem> list, List<Boolean> checked, onClickListener listener) {
        mList = list;
        mContext = context;
        isChecked = checked;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A new row is inflated on every call; convertView is not used.
        View rowView = inflater.inflate(R.layout.list_lots, parent, false);

        TextView nmBarang = rowView.findViewById(R.id.nmBr);
        nmBarang.setText(mList.get(position).NmBar);

        TextView nmRak = rowView.findViewById(R.id.rak);
        nmRak.setText(mList.get(position).KdLokasi);

        TextView txtLot = rowView.findViewById(R.id.lot);
        txtLot.setText(mList.get(position).NoLOT);

        TextView txtQty = rowView.findViewById(R.id.qty);
        NumberFormat formatter = NumberFormat.getInstance();
        txtQty.setText(""+formatter.format(mList.get(position).QtyAwal_roll) +" "+mList.get(position).satuan+ "         " +formatter.format(mList.get(position).QtyAwal_kg)+" "+mList.get(position).satuan1);

        TextView txtDate = rowView.findViewById(R.id.date);
        // The date field of the shared row layout is always hidden here.
        txtDate.setVisibility(View.GONE);

        CheckBox check = rowView.findViewById(R.id.check);
        if(isChecked != null){
            check.setVisibility(View.VISIBLE);
            // The stored state is applied before the change listener is attached, so this initial
            // setChecked does not report a change.
            check.setChecked(isChecked.get(position));
        } else {
            check.setVisibility(View.GONE);
        }
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The adapter does not write the new state into isChecked; keeping that list in
                // step is left to the listener.
                if(listener != null){
                    listener.onItemClicked(mList.get(position),position,checked);
                }
            }
        });
        return rowView;
    }

    public interface onClickListener {
        void onItemClicked(BPB.stockItem item, int position, boolean isChecked);
    }
}
