/*
 * RecyclerView adapter for StockOpname.AssetOut rows, where the document header card shows only on
 * the first row and every row shows its own line detail. onBindViewHolder fills the header fields
 * through bind0 for position 0 only, then calls bind for every row. bind fills the detail fields
 * and shows or hides the header card by position, so the list reads as one document header
 * followed by its lines.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.StockOpname;

import java.util.List;

public class AssetOutAdapter extends RecyclerView.Adapter<AssetOutAdapter.MyViewHolder>{

    private List<StockOpname.AssetOut> mList;
    private Context mContext;

    public AssetOutAdapter(Context context, List<StockOpname.AssetOut> list){
        // Keeps the caller's list, not a copy; the header text comes from whichever item sits at
        // position 0.
        this.mList = list;
        this.mContext = context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_asset_out, viewGroup, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        // bind0 runs before bind so row 0 gets both header and detail text; other positions skip
        // the header fields, and bind hides their header card.
        if (i == 0)
            myViewHolder.bind0(mList.get(i), i);
        myViewHolder.bind(mList.get(i), i);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView lDocNo, lDocDate, lConfirmDate, lConfirmBy, lSeqNo, lNobar, lNolot, lQty, lGudang, lDetailConfirmBy, lDetailConfirmDate, lSupplier;
        public ImageView hStatus, dStatus;
        public CardView lHeader, lDetail;

        public MyViewHolder(View itemView) {
            super(itemView);

            lHeader = (CardView) itemView.findViewById(R.id.Lheader);
            lDetail = (CardView) itemView.findViewById(R.id.Ldetail);
            hStatus = (ImageView) itemView.findViewById(R.id.status);
            dStatus = (ImageView) itemView.findViewById(R.id.detailstatus);
            lDocNo = (TextView) itemView.findViewById(R.id.docno);
            lDocDate = (TextView) itemView.findViewById(R.id.docdate);
            lSupplier = (TextView) itemView.findViewById(R.id.supplier);
            lConfirmDate = (TextView) itemView.findViewById(R.id.confirmdate);
            lConfirmBy = (TextView) itemView.findViewById(R.id.confirmby);
            lSeqNo = (TextView) itemView.findViewById(R.id.seqno);
            lNobar = (TextView) itemView.findViewById(R.id.nobar);
            lNolot = (TextView) itemView.findViewById(R.id.nolot);
            lQty = (TextView) itemView.findViewById(R.id.qty);
            lGudang = (TextView) itemView.findViewById(R.id.gudang);
            lDetailConfirmDate = (TextView) itemView.findViewById(R.id.detailconfirmdate);
            lDetailConfirmBy = (TextView) itemView.findViewById(R.id.detailconfirmby);
        }

        /**
         * Sets the header visibility in both directions on every bind, because row views are
         * recycled: a view that last showed row 0 would otherwise keep its visible header and old
         * text.
         */
        public void bind(final StockOpname.AssetOut order, int pos) {
            // Only the first row shows the document header
            if (pos > 0)
                lHeader.setVisibility(View.GONE);
            else
                lHeader.setVisibility(View.VISIBLE);
            lSeqNo.setText(order.SeqNo);
            lNobar.setText(order.NoBar);
            lNolot.setText(order.NoLOT);
            // Qty and QtyKg are joined as raw values with two spaces, with no number formatting.
            lQty.setText(order.Qty + "  " + order.QtyKg);
            lGudang.setText(order.KdGudang + "  " + order.KdLokasi);
            lDetailConfirmDate.setText(order.detailConfirmedTime);
            lDetailConfirmBy.setText(order.detailConfirmedBy);
            // A detailStatus above 0 shows the status icon; 0 or below hides it, and the else
            // branch also resets a recycled view.
            if (order.detailStatus > 0){
                dStatus.setVisibility(View.VISIBLE);
            }else {
                dStatus.setVisibility(View.GONE);
            }
        }
        /**
         * Fills only the header card and is called just for position 0; a headerStatus above 0
         * shows the header status icon, otherwise it is hidden.
         */
        public void bind0(final StockOpname.AssetOut order, int pos) {
            lDocNo.setText(order.DocNo);
            lDocDate.setText(order.DocDate);
            lSupplier.setText(order.KdSupplier + "\n" + order.NmSupplier);
            lConfirmDate.setText(order.ConfirmedDate);
            lConfirmBy.setText(order.ConfirmedBy);
            if (order.headerStatus > 0){
                hStatus.setVisibility(View.VISIBLE);
            }else {
                hStatus.setVisibility(View.GONE);
            }
        }
    }
}
