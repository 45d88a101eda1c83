/*
 * Backs an ExpandableListView of sales orders grouped under header labels. Each group row shows
 * its label and a total, and each child row shows a customer name and a subtotal; both amounts are
 * formatted by Helper as Indonesian currency with zero decimals. Groups are addressed by index
 * into listHeader and listTotal, and a group's children are found by using its header string as a
 * key into listDetail. The two lists must therefore have equal length, and the map must hold an
 * entry for every header.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Sales;

import java.util.HashMap;
import java.util.List;

public class ExpandableSalesObtain extends BaseExpandableListAdapter {
    private final static String TAG = "ExpandableListAdapter";
    private Context mContext;
    private List<String> listHeader;
    private List<Double> listTotal;
    private HashMap<String,List<Sales.orderObtain>> listDetail;

    public ExpandableSalesObtain(Context context, List<String> listDataHeader, List<Double> listTotal, HashMap<String, List<Sales.orderObtain>> listDataChild){
        this.mContext = context;
        this.listHeader = listDataHeader;
        this.listDetail = listDataChild;
        this.listTotal = listTotal;
    }

    @Override
    public Object getGroup(int i) {
        return this.listHeader.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // Children are looked up by the group's header text, so two groups with identical headers
        // share one child list.
        return this.listDetail.get(this.listHeader.get(i)).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Group and child ids are simply their positions.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        // Returns false because the ids are positions, which shift whenever the lists change.
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {

        // A recycled group view is reused, and only a missing one is inflated.
        if(view == null){
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.header_so_obtain,null);
        }

        TextView header = (TextView) view.findViewById(R.id.header);
        TextView total  = (TextView) view.findViewById(R.id.total);

        header.setText(listHeader.get(i));
        // listTotal is read at the same index as listHeader, so each total must sit at its
        // header's position.
        total.setText(Helper.FormatCurrency("indonesia",listTotal.get(i),0));
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        // Child rows always inflate a new view and ignore the recycled one passed in.
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.detail_so_obtain,null);

        Sales.orderObtain so_detail = (Sales.orderObtain) getChild(i,i1);

        TextView name = (TextView) view.findViewById(R.id.customer);
        TextView subtotal = (TextView) view.findViewById(R.id.subtotal);

        name.setText(so_detail.nmlang);
        subtotal.setText(Helper.FormatCurrency("indonesia",so_detail.total,0));
        return view;
    }

    @Override
    public int getGroupCount() {
        return this.listHeader.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Throws NullPointerException when a header has no entry in listDetail.
        return this.listDetail.get(this.listHeader.get(i)).size();
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
