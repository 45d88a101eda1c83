/*
 * Shows waste detail rows in a RecyclerView using list_wip_detail_ws, the same layout
 * WIPDetailAdapter uses for its "WASTE" rows. Each holder caches three TextViews. bind writes the
 * waste description plus the kilogram and meter amounts with their units. No click handling is
 * attached.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Wip;

import java.util.List;

public class WIPWasteAdapter  extends RecyclerView.Adapter<WIPWasteAdapter.MyViewHolder> {

    private List<Wip.ProHasilDetail> mList;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView kdWaste, kg, meter;

        public MyViewHolder(View view) {

            super(view);

            kdWaste   = (TextView) view.findViewById(R.id.kdwaste);
            kg        = (TextView) view.findViewById(R.id.wastekg);
            meter     = (TextView) view.findViewById(R.id.waste);
        }

        public void bind (final Wip.ProHasilDetail item, final int position) {

            kdWaste.setText(item.wasteKet);
            // Both amounts go through Helper.FormatDecimal with 0 and get a unit suffix, the same
            // text WIPDetailAdapter writes into this layout.
            kg.setText(Helper.FormatDecimal(item.WasteQtyKg, 0)+" Kg");
            meter.setText(Helper.FormatDecimal(item.WasteMeter, 0)+" Meter");

        }
    }


    public WIPWasteAdapter(Context context, List<Wip.ProHasilDetail> moviesList) {

        this.mList = moviesList;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_wip_detail_ws, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Positions index straight into mList, which is stored as given, so callers must notify
        // the adapter after changing it.
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {

        return mList.size();
    }
}
