/*
 * Shows down-time detail rows in a RecyclerView, one list_wip_detail_dt row per item.
 * onCreateViewHolder inflates the row and the holder caches its two TextViews. bind then writes
 * each item's downKet and JamLoss into those views. Rows get no click handling.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Wip;

import java.util.List;

public class WIPDowntimeAdapter extends RecyclerView.Adapter<WIPDowntimeAdapter.MyViewHolder> {

    private List<Wip.ProHasilDetail> mList;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView kdDown, time;

        public MyViewHolder(View view) {

            super(view);

            // These ids belong to the same down-time layout that WIPDetailAdapter fills for its
            // "DOWN TIME" rows.
            kdDown   = (TextView) view.findViewById(R.id.kddown);
            time     = (TextView) view.findViewById(R.id.time);
        }

        public void bind (final Wip.ProHasilDetail item, final int position) {

            kdDown.setText(item.downKet);
            // JamLoss becomes text through string concatenation, with no formatting or unit.
            time.setText(item.JamLoss+"");

        }
    }


    public WIPDowntimeAdapter(Context context, List<Wip.ProHasilDetail> moviesList) {

        this.mList = moviesList;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_wip_detail_dt, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {

        // The list is stored as given, so changes to it show only after the caller notifies the
        // adapter.
        return mList.size();
    }
}
