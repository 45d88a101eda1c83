/*
 * Lists the detail lines of a material complaint, showing lot numbers, item, quantities and a
 * remark per row, and passes the tapped line with its position to the listener. Rows come straight
 * from the list given to the constructor, so the caller owns that list and must notify after
 * changing it.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Production;

import java.util.List;

public class MatComplainDetailAdapter extends RecyclerView.Adapter<MatComplainDetailAdapter.MyViewHolder> {
    private Context mContext;
    private List<Production.MatComplainDetail> mList;
    private onClickListener listener;

    public interface onClickListener{
        void onItemClicked(Production.MatComplainDetail item, int position);
    }

    public MatComplainDetailAdapter(Context context, List<Production.MatComplainDetail> items, onClickListener listener) {
        mList = items;
        mContext = context;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView noLot, mNoBar, mQty, mKet;

        public MyViewHolder(View view) {
            super(view);
            // The lot text goes to view id nomor and the item text to view id nobar.
            noLot = view.findViewById(R.id.nomor);
            mQty = view.findViewById(R.id.qty);
            mKet = view.findViewById(R.id.keterangan);
            mNoBar = view.findViewById(R.id.nobar);
        }

        public void bind(final Production.MatComplainDetail item, final int position) {
            // Puts NoLOT on the first line and LOTSupplier on the second.
            noLot.setText(item.NoLOT+"\n"+item.LOTSupplier);
            // Shows both amounts, each followed by its unit and separated by a run of spaces.
            // QtyKg passes 2 to FormatDecimal and QtyMeter passes 0.
            mQty.setText(Helper.FormatDecimal(item.QtyKg, 2)+" "+item.satuan + "       "+
                    Helper.FormatDecimal(item.QtyMeter, 0)+" "+item.satuan1);
            mKet.setText(item.Keterangan1);
            mNoBar.setText(item.NoBar+"\n"+item.NmBar);

            // The listener is called without a null check, so the constructor needs a non-null one
            // before any row is tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_material_complain_det, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        viewHolder.bind(mList.get(i), i);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
