/*
 * Shows a list of lot number strings, one row each, with a delete control per row. The control
 * reports the lot text and its position to the caller's listener, and the adapter never changes
 * the list itself.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvelia.phonebase.R;

import java.util.List;

public class NoLotAdapter extends BaseAdapter {
    private List<String> mList;
    private Context mContext;
    private onClickListener listener;

    public interface onClickListener {
        void onItemClicked(String idLot, int position);
    }

    public NoLotAdapter(Context c, List<String> list, onClickListener listener) {
        this.mList = list;
        this.mContext = c;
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
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_no_lot, parent, false);
        }

        TextView lot = (TextView) convertView.findViewById(R.id.no_lot);
        lot.setText(mList.get(position));
        // A new listener is set on every bind, so a recycled row reports the lot at its current
        // position rather than the one it first showed.
        convertView.findViewById(R.id.delete_lot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(mList.get(position), position);
            }
        });

        return convertView;
}
}
