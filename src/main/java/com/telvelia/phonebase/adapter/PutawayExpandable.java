/*
 * Supplies an ExpandableListView with putaway lines grouped under header strings. _listDataChild
 * and localChild are both keyed by the header and hold parallel lists: the child at index i in one
 * matches the String[] at index i in the other, and that array's first two entries fill the
 * destination location and destination warehouse. getChildView fills a list_detail_spk row,
 * chooses extra lines by the item's class code, and shows a done mark and a checkbox according to
 * canView and canCheck. Check changes and long presses go to the listener. The adapter reads
 * checkTemp but never writes it.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.BaseEntity;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

public class PutawayExpandable extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Sets the group order; each string is also the key into both child maps, so every header
     * needs an entry in each.
     */
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<BaseEntity.TransDetail>> _listDataChild;
    /**
     * Set only by the second constructor; the first leaves it null.
     */
    HashMap<String, List<Boolean>> localCheck;
    /**
     * For each child, index 0 is the target location and index 1 is the target warehouse, shown
     * next to KdLokasi and KdGudang.
     */
    HashMap<String, List<String[]>> localChild;

    /**
     * canView controls the detailStatus mark and canCheck controls whether the checkbox is
     * visible.
     */
    private boolean canView;
    private boolean canCheck;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onItemChecked(BaseEntity.TransDetail obj, int groupPosition, int childPosition, boolean isChecked);
        void onLongItemClicked(BaseEntity.TransDetail obj, int groupPosition, int childPosition);
    }

    public PutawayExpandable(Context context, List<String> listDataHeader,
                             HashMap<String, List<BaseEntity.TransDetail>> listChildData, HashMap<String, List<String[]>> localChild,
                             boolean canView, boolean canCheck, OnCheckedChangeListener listener) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.localChild = localChild;
        this.canView = canView;
        this.canCheck = canCheck;
        this.listener = listener;
    }

    public PutawayExpandable(Context context, List<String> listDataHeader,
                             HashMap<String, List<BaseEntity.TransDetail>> listChildData, HashMap<String, List<String[]>> localChild,
                             boolean canView, boolean canCheck, OnCheckedChangeListener listener, HashMap<String, List<Boolean>> checkList) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.localChild = localChild;
        this.localCheck = checkList;
        this.canView = canView;
        this.canCheck = canCheck;
        this.listener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // If the header has no entry in _listDataChild, the map returns null and the chained get
        // throws.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final BaseEntity.TransDetail childText = (BaseEntity.TransDetail) getChild(groupPosition, childPosition);
        // Needs an array at the same index as the child, with at least two entries, or this lookup
        // or local[1] fails.
        final String[] local = localChild.get(_listDataHeader.get(groupPosition)).get(childPosition);

        // Reuses the recycled row when one is given; every field below is written each time, so no
        // value carries over from the row's previous child.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_detail_spk, null);
        }

        ((TextView) convertView.findViewById(R.id.noBrg)).setText(childText.NoBar);

        TextView tv = (TextView) convertView.findViewById(R.id.namaBrg);

        // NoClass must be non-null and is trimmed, so " A" counts as A. Classes A, D and F add the
        // lot number, E adds NmBar1 on a second line, and any other class shows the name only.
        if (childText.NoClass.trim().equals("A") ||
                childText.NoClass.trim().equals("D") ||
                childText.NoClass.trim().equals("F")) {
            tv.setText(childText.NmBar + "\nNo.LOT : " + childText.NoLot);
        } else if (childText.NoClass.trim().equals("E")) {
            tv.setText(childText.NmBar + "\nWarna  : " + childText.NmBar1);
        } else {
            tv.setText(childText.NmBar);
        }

        ((TextView) convertView.findViewById(R.id.spk_packingLOT1)).setText(childText.Outer);
        ((TextView) convertView.findViewById(R.id.spk_packingLOT2)).setText(childText.Pallet);

        LinearLayout l1 = (LinearLayout) convertView.findViewById(R.id.outerContainer);
        LinearLayout l2 = (LinearLayout) convertView.findViewById(R.id.palletContainer);

        // The outer and pallet containers appear only for the classes that also show a lot number.
        if (childText.NoClass.trim().equals("A") ||
                childText.NoClass.trim().equals("D") ||
                childText.NoClass.trim().equals("F")) {
            l1.setVisibility(View.VISIBLE);
            l2.setVisibility(View.VISIBLE);
        } else {
            l1.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }

        tv = (TextView) convertView.findViewById(R.id.spk_qty);
        NumberFormat numberFormat = NumberFormat.getInstance();
        // Uses the default locale's number format, so grouping and decimal marks follow the
        // device.
        tv.setText(numberFormat.format(childText.Qty) + " " + childText.satuan);

        tv = (TextView) convertView.findViewById(R.id.spk_qtyKg);
        tv.setText(
                "    " +
                numberFormat.format(childText.QtyKg) + " " + childText.satuan1
        );

        ((TextView) convertView.findViewById(R.id.from)).setText(childText.KdLokasi);
        ((TextView) convertView.findViewById(R.id.to)).setText(local[0]);
        ((TextView) convertView.findViewById(R.id.fromGdg)).setText(childText.KdGudang);
        ((TextView) convertView.findViewById(R.id.toGdg)).setText(local[1]);

        final CheckBox mCheck = (CheckBox) convertView.findViewById(R.id.checkbox);

        ImageView imgCheck = (ImageView) convertView.findViewById(R.id.check);
        // The check image shows only when canView is set and detailStatus equals 1.
        if (canView) {
            Log.d("Check", "item.detailStatus : "+childText.NoLot+" "+Integer.toString(childText.detailStatus));
            if (childText.detailStatus == 1) {
                imgCheck.setVisibility(View.VISIBLE);
            } else {
                imgCheck.setVisibility(View.GONE);
            }
        } else {
            imgCheck.setVisibility(View.GONE);
        }

        if (canCheck) {
            mCheck.setVisibility(View.VISIBLE);
        } else {
            mCheck.setVisibility(View.GONE);
        }

        // The state comes from checkTemp on every bind, so a toggle survives scrolling only if the
        // listener stores it there.
        mCheck.setChecked(childText.checkTemp);

        // The box has already toggled by the time onClick runs, so isChecked gives the new state.
        mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChecked(childText, groupPosition, childPosition, mCheck.isChecked());
            }
        });

        // A tap elsewhere on the row flips the box in code and reports the new value, the same as
        // tapping the box itself; this runs whether or not canCheck shows the box.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheck.isChecked()) {
                    mCheck.setChecked(false);
                    listener.onItemChecked(childText, groupPosition, childPosition, false);
                } else {
                    mCheck.setChecked(true);
                    listener.onItemChecked(childText, groupPosition, childPosition, true);
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onLongItemClicked(childText, groupPosition, childPosition);
                // Returning true consumes the long press, so no click or toggle follows it.
                return true;
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same header lookup as getChild and has the same need for a map entry.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are their plain positions.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        // Reuses a recycled header view when one is given; the title and bold style are set again
        // each time.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_putaway_expandable_h, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
