/*
 * Drives an expandable list in which each string in mHeader is a group label and also the key into
 * mDetail. Each group has exactly one child row, which holds a horizontal RecyclerView listing the
 * strings mapped to that header. getGroupView reuses the convertView when one is passed.
 * getChildView inflates a fresh detail_notif layout and builds a new ConfigNotifChildAdapter on
 * every call. Header strings must match the mDetail keys exactly for a group to get its list.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telvelia.phonebase.R;

import java.util.HashMap;
import java.util.List;

public class ConfigNotifAdapter extends BaseExpandableListAdapter {
    private static final String TAG = ConfigNotifAdapter.class.getSimpleName();
    private Context mContext;
    private List<String> mHeader;
    private HashMap<String, List<String>> mDetail;

    public ConfigNotifAdapter (Context context, List<String> header, HashMap<String, List<String>> detail) {
        this.mContext = context;
        this.mHeader = header;
        this.mDetail = detail;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView,
                             ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        // The incoming convertView is not reused; a new view is inflated each time, so the nested
        // RecyclerView and its adapter are rebuilt whenever the child is shown.
        convertView = inflater.inflate(R.layout.detail_notif, null);

        RecyclerView recyclerView = (RecyclerView)convertView.findViewById(R.id.recycler_view);
        // The header is looked up in mDetail; if there is no entry, the child adapter gets a null
        // list and throws once the RecyclerView asks for its item count. The click listener passed
        // in does nothing, so child rows act only through their toggles.
        ConfigNotifChildAdapter adapter = new ConfigNotifChildAdapter(mContext, mHeader.get(groupPosition), mDetail.get(mHeader.get(groupPosition)), new ConfigNotifChildAdapter.onClickListener() {
            @Override
            public void onItemClicked(String data) {}
        });
        // The orientation is horizontal and not reversed, so the group's strings sit side by side
        // in one scrolling row.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,recyclerView.HORIZONTAL,false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Semua punya item hanya 1
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so root layout parameters in header_notif are not applied.
            convertView = inflater.inflate(R.layout.header_notif, null);
        }

        TextView header = (TextView) convertView.findViewById(R.id.header);
        header.setText(mHeader.get(groupPosition));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // false tells the list not to rely on ids across data changes; the ids here are only
        // positions.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition,
                                     int childPosition) {
        return true;
    }
}
