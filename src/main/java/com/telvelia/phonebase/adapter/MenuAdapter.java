/*
 * Feeds an expandable list in which each group header is a menu section and its single child row
 * is a grid of program tiles. Section names in header are the keys into detail, so getChildView
 * looks up a group's tiles by its GroupName. It then hands their names, icon URIs and program ids
 * to a new GridAdapter along with the shared click listener. The first constructor builds a fixed
 * Warehouse and Forklift Notification menu, while the second takes both collections from the
 * caller, who must keep each GroupName present as a key. The child grid's height is computed from
 * the parent's width so that every row of tiles gets room.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Group order on screen. Each GroupName must be a key in detail, or the lookup in getChildView
     * returns null and the size call on it throws.
     */
    private List<Users.ItemMenuHead> header = new ArrayList<Users.ItemMenuHead>();
    private HashMap<String, List<Users.ItemMenuDet>> detail = new HashMap<String, List<Users.ItemMenuDet>>();
    /**
     * Handed to each GridAdapter built in getChildView.
     */
    private OnClickListener listener;

    public interface OnClickListener {
        void onMenuClicked(String programId);
    }

    public MenuAdapter(Context context, OnClickListener listener) {

        mContext = context;
        this.listener = listener;
        // The order of the header.add calls sets the order of the groups on screen.
        Users.ItemMenuHead tmp = new Users.ItemMenuHead();
        tmp.GroupName = "Warehouse";
        header.add(tmp);
        tmp = new Users.ItemMenuHead();
        tmp.GroupName = "Forklift Notification";
        header.add(tmp);
        Users.ItemMenuHead item14 = new Users.ItemMenuHead();
        item14.GroupName = "PRODUCTION";

        List<Users.ItemMenuDet> detList = new ArrayList<Users.ItemMenuDet>();
        Users.ItemMenuDet item = new Users.ItemMenuDet();
        item.programNm = "Inbound Material";
        // Icons are android.resource URIs built from the package name and the drawable's integer
        // id, so they point at drawables bundled in this app.
        item.IconUrl = "android.resource://com.telvelia.phonebase/" + R.drawable.inbond_material;
        // programId is the string given to the grid's click handling. Warehouse ids are in the
        // 100s and Forklift Notification ids in the 200s, and tiles show in list order, not id
        // order, so 113 comes second.
        item.programId = "101";
        detList.add(item);
        item = new Users.ItemMenuDet();
        item.programNm = "Create SPK Putaway";
        item.IconUrl = "android.resource://com.telvelia.phonebase/" + R.drawable.ic_files;
        item.programId = "113";
        detList.add(item);
        item = new Users.ItemMenuDet();
        item.programNm = "Inbound Finished Good";
        item.IconUrl = "android.resource://com.telvelia.phonebase/" + R.drawable.inbond_fg;
        item.programId = "102";
        detList.add(item);
        item = new Users.ItemMenuDet();
        item.programNm = "Outbond Customer";
        item.IconUrl = "android.resource://com.telvelia.phonebase/" + R.drawable.outbond_customer;
        item.programId = "103";
        detList.add(item);

        item = new Users.ItemMenuDet();
        item.programNm = "Outbond Production";
        item.IconUrl = "android.resource://com.telvelia.phonebase/" + R.drawable.outbond_prod;
        item.programId = "104";
        detList.add(item);
        item = new Users.ItemMenuDet();
        item.programNm = "Transfer Location";
        item.IconUrl = "android.resource://com.telvelia.phonebase/" + R.drawable.transfer;
        item.programId = "105";
        detList.add(item);
        item = new Users.ItemMenuDet();
        item.programNm = "Split Pallete";
        item.IconUrl = "android.resource://com.telvelia.phonebase/" + R.drawable.split;
        item.programId = "106";
        detList.add(item);
        item = new Users.ItemMenuDet();
        item.programNm = "BPB List Detail";
        item.IconUrl = "android.resource://com.telvelia.phonebase/" + R.drawable.bpbdetail;
        item.programId = "107";
        detList.add(item);
        item = new Users.ItemMenuDet();
        item.programNm = "E-Document";
        item.IconUrl = "android.resource://com.telvelia.phonebase/" + R.drawable.inbox;
        item.programId = "108";
        detList.add(item);
        item = new Users.ItemMenuDet();
        item.programNm = "Receive Material";
        item.IconUrl = "android.resource://com.telvelia.phonebase/" + R.drawable.productionreceive;
        item.programId = "109";
        detList.add(item);
        item = new Users.ItemMenuDet();
        item.programNm = "Outbond Warehouse";
        item.IconUrl = "android.resource://com.telvelia.phonebase/" + R.drawable.outbond_adjusment;
        item.programId = "110";
        detList.add(item);
        item = new Users.ItemMenuDet();
        item.programNm = "Return Material";
        item.IconUrl = "android.resource://com.telvelia.phonebase/" + R.drawable.return_;
        item.programId = "111";
        detList.add(item);
        item = new Users.ItemMenuDet();
        item.programNm = "BPyB";
        item.IconUrl = "android.resource://com.telvelia.phonebase/" + R.drawable.bpb;
        item.programId = "112";
        detList.add(item);

        // The key must equal the GroupName string added to header above.
        detail.put("Warehouse", detList);

        // A fresh list is needed here, because adding to the old one would also put these tiles in
        // the Warehouse group.
        detList = new ArrayList<Users.ItemMenuDet>();
        item = new Users.ItemMenuDet();
        item.programNm = "Picking List";
        item.IconUrl = "android.resource://com.telvelia.phonebase/" + R.drawable.picking_list;
        item.programId = "201";
        detList.add(item);

        item = new Users.ItemMenuDet();
        item.programNm = "Putaway List";
        item.IconUrl = "android.resource://com.telvelia.phonebase/" + R.drawable.putaway_list;
        item.programId = "202";
        detList.add(item);
        detail.put("Forklift Notification", detList);
    }

    /**
     * Keeps the caller's list and map themselves rather than copies, so later changes to them are
     * seen by this adapter. No default menu is built.
     */
    public MenuAdapter(Context context, List<Users.ItemMenuHead> lstHead, HashMap<String, List<Users.ItemMenuDet>> lstDet, OnClickListener listener) {

        mContext = context;
        header = lstHead;
        detail = lstDet;
        this.listener = listener;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Users.ItemMenuDet tmp;
        List<String> nameMenu = new ArrayList<String>();
        List<String> imgMenu = new ArrayList<String>();
        List<String> idMenu = new ArrayList<String>();
        for (int i = 0; i < detail.get(header.get(groupPosition).GroupName).size(); i++) {
            tmp = detail.get(header.get(groupPosition).GroupName).get(i);
            nameMenu.add(tmp.programNm);
            imgMenu.add(tmp.IconUrl);
            idMenu.add(tmp.programId);
            Log.d("Menu", nameMenu.get(i));
        }


        // A recycled child view is reused as is, and only the grid's adapter and height are
        // replaced.
        ViewGroup viewGroup = getViewGroupChild(convertView, parent);
        GridView menuGridView = (GridView) viewGroup.findViewById(R.id.gridview);
        menuGridView.setAdapter(new GridAdapter(parent.getContext(), nameMenu, imgMenu, idMenu, listener));


        // The cell is 47 dp doubled, converted to pixels, and padding and spacing are 2 dp each.
        float density = mContext.getResources().getDisplayMetrics().density;
        float sizeCell = 47 * density * 2;
        float padding = 2 * density;
        float horizontalSpace = padding;

        // Columns are the cells that fit in the parent width after side padding, rows are enough
        // to hold all tiles, and height is rows times cell plus padding plus 4 px. For example, at
        // density 2 and width 1080 the cell is 188 and padding 4, so columns are floor(1072 / 192)
        // = 5. Then 13 tiles give ceil(13 / 5) = 3 rows and a height of round(3 * 196) = 588 px.
        int columns = (int) Math.floor((parent.getWidth() - padding * 2) / (sizeCell + horizontalSpace));
        int rows = (int) Math.ceil((0.0 + nameMenu.size()) / columns);
        int gridViewHeight = Math.round(rows * (sizeCell + padding + 2 + 2));
        menuGridView.getLayoutParams().height = gridViewHeight;




        return viewGroup;
    }

    /**
     * Reuses convertView when it is a ViewGroup, and otherwise inflates grid_menu without
     * attaching it to parent.
     */
    private ViewGroup getViewGroupChild(View convertView, ViewGroup parent) {
        if (convertView instanceof ViewGroup) {
            return (ViewGroup) convertView;
        }
        return (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(
                R.layout.grid_menu, null);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return header.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return header.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView = getViewGroupGroup(convertView, parent);
        TextView lblListHeader = (TextView) groupView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(header.get(groupPosition).GroupName);
        return groupView;
    }

    private View getViewGroupGroup(View convertView, ViewGroup parent) {
        // Any non-null convertView passes this test, so list_header is inflated only when
        // convertView is null.
        if (convertView instanceof View) {
            return convertView;
        }
        return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_header, null);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports one child, the grid row, however many tiles it holds, so getChildId
        // only ever sees position 0.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not follow a group if header changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
