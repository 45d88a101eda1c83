/*
 * Shows the transaction history of a lot (BaseEntity.TransDetail) in list_lot_history rows. Each
 * row holds the document and date, the transaction name on a background coloured by TipeTr, the
 * counterparty, order number, article, item, lot, warehouse and location, quantities in two units,
 * and the creation stamp. Row taps go to onItemClicked with the item and its bind-time position.
 * getColor picks the background using the adapter's context.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.BaseEntity;

import java.text.NumberFormat;
import java.util.List;

public class LOTInfoAdapter extends RecyclerView.Adapter<LOTInfoAdapter.MyViewHolder> {
    private Context mContext;
    private List<BaseEntity.TransDetail> mList;
    private onClickListener listener;

    public LOTInfoAdapter(Context mContext, List<BaseEntity.TransDetail> mList, onClickListener listener) {
        this.mList     = mList;
        this.mContext  = mContext;
        this.listener  = listener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_lot_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.bind(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mNomor, TransType, CusSup, OcNo, Article, NmBar, mLot, Qty, mLocation, CrtDt;

        public MyViewHolder(View view) {
            super(view);
            mNomor      = view.findViewById(R.id.DocNo);
            TransType   = view.findViewById(R.id.TransType);
            CusSup      = view.findViewById(R.id.CusSup);
            OcNo        = view.findViewById(R.id.No_SC);
            Article     = view.findViewById(R.id.Article);
            NmBar       = view.findViewById(R.id.item);
            mLot        = view.findViewById(R.id.lot);
            Qty         = view.findViewById(R.id.qty);
            mLocation   = view.findViewById(R.id.lokasi);
            CrtDt       = view.findViewById(R.id.CrtDt);
        }

        public void bind(final BaseEntity.TransDetail item, final int position) {
            mNomor.setText(item.Nomor+"     "+item.Tanggal);
            TransType.setText(item.NmTr);
            TransType.setBackground(getColor(item));
            CusSup.setText(item.CusSup);
            OcNo.setText(item.No_OK);
            Article.setText(item.Article);
            mLot.setText(item.NoLot);
            NmBar.setText(item.NoBar+"\n"+item.NmBar);
            mLocation.setText(item.KdGudang+"    "+item.KdLokasi);

            // NumberFormat.getInstance follows the device's default locale, so the grouping and
            // decimal signs in the quantities change with it.
            NumberFormat formatter = NumberFormat.getInstance();

            // The second quantity depends on satuan1, which must not be null. "Meter" uses
            // QtyMeter and any other unit uses QtyKg.
            double QtyUnit= 0.0;
            if(mList.get(position).satuan1.equals("Meter")){
                QtyUnit= mList.get(position).QtyMeter;
            }else{
                QtyUnit= mList.get(position).QtyKg;
            }

            // mList.get(position) is the same object as item here. With Qty 3, satuan "Roll",
            // satuan1 "Meter" and QtyMeter 150, the text reads "3 Roll       150 Meter".
            String s = formatter.format(mList.get(position).Qty)+" "+mList.get(position).satuan+ "       " + formatter.format(QtyUnit) + " " + mList.get(position).satuan1;
            Qty.setText(s);

            // The creation date and the creator share one line, separated by spaces.
            CrtDt.setText(item.CrtDt+"      "+item.CrtBy);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item,position);
                }
            });
        }
    }

    // background for the transaction type: "M" green, "K" red
    private Drawable getColor(BaseEntity.TransDetail item){
        // TipeTr must not be null, since a switch on a null String throws NullPointerException.
        // The color resources are fetched as drawables so they can be set as the view background.
        switch (item.TipeTr){
            case "M":
                return mContext.getResources().getDrawable(R.color.green);
            case "K":
                return mContext.getResources().getDrawable(R.color.red);
            default:
                // Any code other than "M" or "K", including an empty one, falls back to
                // colorPrimary.
                return mContext.getResources().getDrawable(R.color.colorPrimary);
        }
    }

    public interface onClickListener{
        void onItemClicked(BaseEntity.TransDetail item, int position);
    }


}
