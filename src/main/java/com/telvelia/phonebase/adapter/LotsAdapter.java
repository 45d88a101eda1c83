/*
 * Fills a ListView of lots, inflating a fresh row on every getView call to show item, rack, lot,
 * quantities and date. An optional list of Boolean flags, parallel to the lots, shows a checkbox
 * per row and sets its state; with a null list the checkboxes are hidden. Checkbox changes go to
 * the listener, when one was given, with the lot, its index and the new state.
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
import com.telvelia.phonebase.model.SPK;

import java.text.NumberFormat;
import java.util.List;

public class LotsAdapter extends BaseAdapter {
    private Context mContext;
    private List<SPK.Lots> mList;
    private onClickListener listener;
    /**
     * Indexed by the same position as mList, so when it is not null it needs at least as many
     * entries as mList has.
     */
    private List<Boolean> isChecked;

    public interface onClickListener{
        void onItemClicked(SPK.Lots item, int i, boolean isChecked);
    }

    /**
     * Leaves listener null, so checkbox changes reach no one.
     */
    public LotsAdapter(Context context, List<SPK.Lots> items, List<Boolean> isChecked) {
        mList = items;
        mContext = context;
        this.isChecked = isChecked;
    }

    public LotsAdapter(Context context, List<SPK.Lots> items, List<Boolean> isChecked, onClickListener listener) {
        mList = items;
        mContext = context;
        this.isChecked = isChecked;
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
    public View getView(final int i, View view, ViewGroup parent) {
        View itemView;

        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_lots, parent, false);
        TextView item = itemView.findViewById(R.id.nmBr);
        item.setText(mList.get(i).NmBar);
        TextView rak = itemView.findViewById(R.id.rak);
        rak.setText(mList.get(i).KdLokasi);
        TextView lot = itemView.findViewById(R.id.lot);
        lot.setText(mList.get(i).NoLOT);
        TextView qty = itemView.findViewById(R.id.qty);
        NumberFormat format = NumberFormat.getInstance();
        // Unlike the label list, the second amount here is always QtyKg, whatever satuan1 holds.
        qty.setText(format.format(mList.get(i).Qty)+" "+ mList.get(i).satuan + "         "
                + format.format(mList.get(i).QtyKg) +" "+ mList.get(i).satuan1 );
        TextView date = itemView.findViewById(R.id.date);
        date.setText(mList.get(i).TglLOT);

        CheckBox checkBox = itemView.findViewById(R.id.check);
        if (isChecked!=null){
            checkBox.setVisibility(View.VISIBLE);
            // The adapter never writes this list, so the listener's receiver must update it, or
            // the old state returns on the next getView.
            checkBox.setChecked(isChecked.get(i));
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // Attached after setChecked on a freshly inflated row, so setting the initial state does
        // not reach the callback; only later changes do.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null)
                    listener.onItemClicked(mList.get(i), i, isChecked);
            }
        });
        return itemView;
    }
}
