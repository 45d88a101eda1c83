/*
 * Shows a list of WIP transaction rows, each with a label, lot number, total, used and remaining
 * quantity, and source and target location codes, and passes a tapped row's item to a listener.
 * The caller owns the list given to the constructor. getItemCount reads its size and
 * onBindViewHolder reads items by index, so a change to the list shows only once the caller tells
 * the adapter about it. Each row is inflated from list_wip_mu_detail and filled in by
 * MyViewHolder.bind.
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

public class WipTransactionDetAdapter extends RecyclerView.Adapter<WipTransactionDetAdapter.MyViewHolder> {

    private List<Wip.WIPTrans> mList;
    private Context mContext;
    private onClickListener listener;


    /**
     * Receives the item of the tapped row; no position is passed.
     */
    public interface onClickListener {
        void onItemClicked(Wip.WIPTrans mMaster);
    }

    public WipTransactionDetAdapter(Context mContext, List<Wip.WIPTrans> mList, onClickListener lst) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener = lst;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself. The parent is still
        // passed so the row's layout parameters are applied.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_wip_mu_detail, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView noBar, nolot, qty, flokasi, tlokasi, qtyremain, qtyused;

        public MyViewHolder(View view) {
            super(view);
            noBar = (TextView) view.findViewById(R.id.nobar);
            nolot = (TextView) view.findViewById(R.id.nolot);
            qty = (TextView) view.findViewById(R.id.qty);
            flokasi = (TextView) view.findViewById(R.id.FKdLokasi);
            tlokasi = (TextView) view.findViewById(R.id.TKdLokasi);
            qtyused = (TextView) view.findViewById(R.id.QtyUsed);
            qtyremain = (TextView) view.findViewById(R.id.QtyRemain);

        }

        /**
         * Fills every view of the row from one item. When QtyMeter is above zero the three
         * quantity views show meter figures only. Otherwise each shows a count in satuan followed
         * by a weight in satuan1, with 0 passed to FormatDecimal for counts and 2 for weights.
         */
        public void bind(final Wip.WIPTrans mMaster, int pos) {
            // A NoBar starting with "A" shows the code and the trimmed name on two lines. Any
            // other NoBar shows "WIP " plus the process name in FNmProc.
            if (mMaster.NoBar.startsWith("A")) {
                noBar.setText(mMaster.NoBar + "\r\n" + mMaster.NmBar.trim());
            } else {
                noBar.setText(new StringBuilder().append("WIP ")
                        .append(mMaster.FNmProc));
            }
            nolot.setText(mMaster.NoLOT);
            if (mMaster.QtyMeter > 0) {
                qty.setText(Helper.FormatDecimal(mMaster.QtyMeter, 0) + " Meter");
                qtyused.setText(Helper.FormatDecimal(mMaster.UsedQtyMeter, 0) + " Meter");
                // Remaining is QtyMeter minus UsedQtyMeter; for example, 120 and 45 give 75 before
                // formatting.
                qtyremain.setText(Helper.FormatDecimal(mMaster.QtyMeter - mMaster.UsedQtyMeter, 0) + " Meter");
            } else {
                qty.setText(new StringBuilder().append(Helper.FormatDecimal(mMaster.Qty, 0))
                        .append(" ")
                        .append(mMaster.satuan)
                        .append("   ")
                        .append(Helper.FormatDecimal(mMaster.QtyKg, 2))
                        .append(" ")
                        .append(mMaster.satuan1));
                qtyused.setText(new StringBuilder().append(Helper.FormatDecimal(mMaster.UsedQty, 0))
                        .append(" ")
                        .append(mMaster.satuan)
                        .append("   ")
                        .append(Helper.FormatDecimal(mMaster.UsedQtyKg, 2))
                        .append(" ")
                        .append(mMaster.satuan1));
                // Remaining count is Qty minus UsedQty and remaining weight is QtyKg minus
                // UsedQtyKg; for example, counts 10 and 4 give 6.
                qtyremain.setText(new StringBuilder().append(
                        Helper.FormatDecimal(mMaster.Qty - mMaster.UsedQty, 0))
                        .append(" ")
                        .append(mMaster.satuan)
                        .append("   ")
                        .append(Helper.FormatDecimal(mMaster.QtyKg - mMaster.UsedQtyKg, 2))
                        .append(" ")
                        .append(mMaster.satuan1));
            }

            flokasi.setText(mMaster.FKdLokasi);
            tlokasi.setText(mMaster.KdLokasi);

            // A new listener is set on every bind so that a reused row reports the item it now
            // shows, not the item it was first bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(mMaster);
                }
            });
        }
    }
}
