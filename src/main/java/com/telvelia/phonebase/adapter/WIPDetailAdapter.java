/*
 * Feeds an ExpandableListView with production-result detail rows grouped under header titles: each
 * header string in the list is the key into the map for its child rows. getChildView picks one of
 * three row layouts from the row's DetailType ("DOWN TIME", "WASTE" or anything else) and fills
 * it. getGroupView adds a column-label strip under the "DOWN TIME" and "WASTE" headers. Taps, long
 * presses and delete taps all go to the one onClickListener given at construction, together with
 * the group and child positions. The header list and map are stored as given, so every header must
 * have a map entry before the list view asks for counts or children.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Wip;

import java.util.HashMap;
import java.util.List;

public class WIPDetailAdapter extends BaseExpandableListAdapter{
    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data keyed by header title
    private HashMap<String, List<Wip.ProHasilDetail>> _listDataChild;

    private onClickListener listener;

    /**
     * Callbacks the hosting screen implements; each receives the row object together with its
     * group and child positions.
     */
    public interface onClickListener {
        void onItemClicked (Wip.ProHasilDetail item, int groupPosition, int childPosition);
        void onItemLongClicked (Wip.ProHasilDetail item, int groupPosition, int childPosition);
        void onItemDeleteClicked (Wip.ProHasilDetail item, int groupPosition, int childPosition);
    }

    public WIPDetailAdapter(Context context, List<String> listDataHeader,
                           HashMap<String, List<Wip.ProHasilDetail>> listDataChild, onClickListener listener) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listDataChild;
        this.listener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Looks up the child list by the header title at groupPosition; a header without a map
        // entry makes the map return null, and the chained get then throws.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they shift whenever rows are inserted or removed;
        // hasStableIds returns false to match.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final Wip.ProHasilDetail item = (Wip.ProHasilDetail) getChild(groupPosition, childPosition);

        // convertView is not reused: a new row is inflated on every call, so a row inflated from
        // another of the three layouts is never handed back with the wrong ids.
        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // pick the row layout by detail type
        if (item.DetailType.equals("DOWN TIME"))
            convertView = infalInflater.inflate(R.layout.list_wip_detail_dt, null);
        else if (item.DetailType.equals("WASTE"))
            convertView = infalInflater.inflate(R.layout.list_wip_detail_ws, null);
        else
            convertView = infalInflater.inflate(R.layout.list_wip_detail, null);

        // The same three-way test is repeated to fill the views and must stay in step with the
        // layout choice above, because each branch looks up ids that exist only in its own layout.
        // A null DetailType throws at the first equals.
        if (item.DetailType.equals("DOWN TIME")) {

            TextView ket = (TextView) convertView.findViewById(R.id.kddown);
            ket.setText(item.downKet);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            // JamLoss is turned into text by string concatenation, with no unit added.
            time.setText(item.JamLoss+"");

        } else if (item.DetailType.equals("WASTE")) {

            TextView ket = (TextView) convertView.findViewById(R.id.kdwaste);
            ket.setText(item.wasteKet);
            TextView wasteKg = (TextView) convertView.findViewById(R.id.wastekg);
            // Both waste amounts go through Helper.FormatDecimal with 0 and get a unit suffix
            // appended.
            wasteKg.setText(Helper.FormatDecimal(item.WasteQtyKg, 0)+" Kg");
            TextView wasteMeter = (TextView) convertView.findViewById(R.id.waste);
            wasteMeter.setText(Helper.FormatDecimal(item.WasteMeter, 0)+" Meter");

        } else {
            TextView lot = (TextView) convertView.findViewById(R.id.wipSeqNo);
            lot.setText(item.SeqNo);

            TextView qty = (TextView) convertView.findViewById(R.id.wipQty);
            // Meters are shown when Qty and QtyMeter are both positive, and kilograms only when
            // Qty is exactly 0 and QtyKg is positive. Any other combination, such as Qty 5 with
            // QtyMeter 0, leaves the text as the layout defines it.
            if (item.Qty > 0 && item.QtyMeter > 0)
                qty.setText(Helper.FormatDecimal(item.QtyMeter, 0) + " Meter");
            else if (item.Qty == 0 && item.QtyKg > 0)
                qty.setText(Helper.FormatDecimal(item.QtyKg, 2) + " Kg");

            TextView nolot = (TextView) convertView.findViewById(R.id.NoLOT);
            nolot.setText(item.NoLOT);
            TextView time = (TextView) convertView.findViewById(R.id.createTime);
            time.setText(item.CrtDt);
            TextView user = (TextView) convertView.findViewById(R.id.crtBy);
            user.setText(item.CrtBy);

            // Only rows of the default layout get a tap handler; down time and waste rows respond
            // to long presses only.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item, groupPosition, childPosition);
                }
            });
        }

        // Every one of the three layouts must contain a view with id delete, or findViewById
        // returns null and the next line throws. The icon is hidden on every row type.
        ImageView btnDelete = (ImageView) convertView.findViewById(R.id.delete);
        btnDelete.setVisibility(View.GONE);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemDeleteClicked(item, groupPosition, childPosition);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onItemLongClicked(item, groupPosition, childPosition);
                // Returning true consumes the long press, so the view does not also deliver its
                // normal click afterwards.
                return true;
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same lookup as getChild; this size is what the list view uses as the bound for
        // childPosition.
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
        // Same position-based ids as the children, so hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);

        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The header row is inflated fresh on each call, so the label strip below is added to a
        // new view and never stacks up on a recycled one.
        convertView = infalInflater.inflate(R.layout.list_putaway_expandable_h, null);

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setPadding(0, 0, 0, 0);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        // The label strip is one horizontal row holding two TextViews, with layout weights 1 and
        // 2.
        LinearLayout rl = new LinearLayout(_context);
        rl.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lparam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        LinearLayout.LayoutParams lparam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 2f);

        // The cast used below requires the root of list_putaway_expandable_h to be a LinearLayout;
        // the strip is appended after the header text.
        if (headerTitle.equals("DOWN TIME")) {   // column labels for down time rows
            TextView label = new TextView(_context);
            label.setLayoutParams(lparam1);
            label.setTextSize(12);
            label.setText("Problem");
            rl.addView(label);

            TextView col1 = new TextView(_context);
            col1.setLayoutParams(lparam2);
            col1.setTextSize(12);
            col1.setText("Time Loss");
            rl.addView(col1);

            ((LinearLayout) convertView).addView(rl);
        } else if (headerTitle.equals("WASTE")) {   // column labels for waste rows
            TextView label = new TextView(_context);
            label.setLayoutParams(lparam1);
            label.setTextSize(12);
            label.setText("Jenis Waste");
            rl.addView(label);

            TextView col1 = new TextView(_context);
            col1.setLayoutParams(lparam2);
            col1.setTextSize(12);
            col1.setText("Qty Meter");
            rl.addView(col1);

            ((LinearLayout) convertView).addView(rl);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list view that the position-based ids cannot be used to track rows
        // across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, whatever its detail type.
        return true;
    }
}
