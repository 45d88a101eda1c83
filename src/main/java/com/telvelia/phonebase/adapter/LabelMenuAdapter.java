/*
 * Shows one list of transaction labels in one of three item layouts, chosen by the page field.
 * changeView picks the page from a transaction code and a flag, refills the list in place and asks
 * the RecyclerView to rebind. onCreateViewHolder inflates the layout for that page, the holder
 * looks up only that layout's views, and bind fills them. getItemViewType returns page, so holders
 * built for one layout are not reused for another after a switch. Taps go to onItemClicked on the
 * lot list and to onItemClickWIP on the other two layouts.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.TransDetail;

import java.text.NumberFormat;
import java.util.List;

public class LabelMenuAdapter extends RecyclerView.Adapter<LabelMenuAdapter.MyViewHolder> {
    private Context mContext;
    private List<TransDetail.label> mList;
    private onClickListener listener;
    /**
     * Read by onCreateViewHolder, the holder constructor, bind and getItemViewType, so all four
     * see the same layout choice. Only changeView writes it; until then the lot list layout is
     * used.
     */
    private int page = 0;
    /* selects the item layout:
    0 = lot list (transaction codes ending in P1 or P2)
    1 = lot history
    2 = source list
    * */

    public interface onClickListener {
        void onItemClickWIP(TransDetail.label item, int position);
        void onItemClicked(TransDetail.label item, int position);
    }

    public LabelMenuAdapter(Context context, List<TransDetail.label> items, onClickListener listener) {
        mList = items;
        mContext = context;
        this.listener = listener;
    }

    /**
     * Each holder looks up only the views of the layout its page chose, and fields for the other
     * layouts stay null, so bind must branch on the same page value as the constructor.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView mNoLOT;
        public TextView mNomor;
        public TextView TransType;
        public TextView CusSup;
        public TextView OcNo;
        public TextView Article;
        public TextView NmBar;
        public TextView mLot;
        public TextView Qty;
        public TextView mLocation;
        public TextView CrtDt;
        public TextView QtyKg;
        public TextView QtyMeter;
        public TextView LValue;
        public TextView UserdQty;
        public TextView UsedQtyKg;
        public TextView UsedQtyMeter;
        public TextView UserLValue;

        public MyViewHolder(View view) {
            super(view);
            // Page 0 inflates list_label, which needs only the lot number view.
            if (page == 0){
                mNoLOT = view.findViewById(R.id.lot);
            } else if (page == 1 ) {
                mNomor = view.findViewById(R.id.DocNo);
                TransType = view.findViewById(R.id.TransType);
                CusSup = view.findViewById(R.id.CusSup);
                OcNo = view.findViewById(R.id.No_SC);
                Article = view.findViewById(R.id.Article);
                NmBar = view.findViewById(R.id.item);
                mLot = view.findViewById(R.id.lot);
                Qty = view.findViewById(R.id.qty);
                mLocation = view.findViewById(R.id.lokasi);
                CrtDt = view.findViewById(R.id.CrtDt);
            } else {
                mNomor = view.findViewById(R.id.DocNo);
                OcNo = view.findViewById(R.id.No_SC);
                Article = view.findViewById(R.id.Article);

                QtyKg = view.findViewById(R.id.qtyKg);
                QtyMeter = view.findViewById(R.id.qtyMeter);
                LValue = view.findViewById(R.id.lValue);
                Qty = view.findViewById(R.id.qty);

                UserdQty = view.findViewById(R.id.usedQty);
                UsedQtyKg = view.findViewById(R.id.usedQtyKg);
                UsedQtyMeter = view.findViewById(R.id.usedQtyMeter);
                UserLValue = view.findViewById(R.id.usedLValue);

                mLocation = view.findViewById(R.id.lokasi);
                CrtDt = view.findViewById(R.id.CrtDt);
            }
        }

        /**
         * The position is captured in the click listener as it was at bind time.
         */
        public void bind(final TransDetail.label item, final int position) {
            if (page == 0){
                mNoLOT.setText(item.NoLOT);
                // The else branch resets the color, because a recycled row may still carry the
                // highlight of the item it showed before.
                if (item.isSelected) {
                    itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryLight));
                } else {
                    itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorIcons));
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClicked(item, position);
                    }
                });
            } else if (page == 1 ) {
                // Several fields are joined into one TextView with runs of spaces or newlines
                // rather than shown in separate views.
                mNomor.setText(item.Nomor + "     "+item.Tanggal);
                TransType.setText(item.NmTr);
                // The badge color comes from the transaction name; see getColor.
                TransType.setBackground(getColor(item));
                CusSup.setText(item.CusSup);
                OcNo.setText(item.No_OK+"\n"+item.NoLOT);
                Article.setText(item.FGNmBar);
                mLot.setText(item.NoLOT);
                NmBar.setText(item.NoBar+"\n"+item.NmBar);
                mLocation.setText(item.KdGudang+"    "+item.KdLokasi);
                // Formats in the device's default locale, so grouping and decimal marks vary.
                // mList.get(position) reads the same entry as item.
                NumberFormat format = NumberFormat.getInstance();
                String value = format.format(mList.get(position).Qty)+" "+ mList.get(position).satuan + "         ";
                // The second amount follows the second unit: "Meter" shows QtyMeter and any other
                // value shows QtyKg. For example, Qty 1200 in "PCS" with satuan1 "Meter" and
                // QtyMeter 350 gives "1,200 PCS         350 Meter" in an English locale. Putting
                // the literal first makes a null satuan1 fall to QtyKg without an exception.
                if ("Meter".equals(mList.get(position).satuan1))
                    value += format.format(mList.get(position).QtyMeter) +" "+ mList.get(position).satuan1;
                else
                    value += format.format(mList.get(position).QtyKg) +" "+ mList.get(position).satuan1;
                Qty.setText(value);
                CrtDt.setText(item.CrtDt +"      "+item.CrtBy);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClickWIP(item, position);
                    }
                });
            } else {
                mNomor.setText(item.Nomor + "     "+item.Tanggal);
                OcNo.setText(item.No_OK+"\n"+item.NoLOT);
                Article.setText(item.NoBar+"\n"+item.NmBar);
                mLocation.setText(item.KdGudang+"    "+item.KdLokasi);
                // Page 2 shows the full amounts and the used amounts side by side. The Kg values
                // pass 2 to FormatDecimal and the others pass 0.
                Qty.setText(Helper.FormatDecimal(item.Qty, 0));
                QtyKg.setText(Helper.FormatDecimal(item.QtyKg, 2));
                QtyMeter.setText(Helper.FormatDecimal(item.QtyMeter, 0));
                LValue.setText(Helper.FormatDecimal(item.lValue, 0));

                UserdQty.setText(Helper.FormatDecimal(item.usedQty, 0));
                UsedQtyKg.setText(Helper.FormatDecimal(item.usedQtyKg, 2));
                UsedQtyMeter.setText(Helper.FormatDecimal(item.usedQtyMeter, 0));
                UserLValue.setText(Helper.FormatDecimal(item.usedLValue, 0));

                CrtDt.setText(item.CrtDt +"      "+item.CrtBy);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClickWIP(item, position);
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView;
        if (page == 0)
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_label, viewGroup, false);
        else if (page == 1)
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_lot_history, viewGroup, false);
        else
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_source, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        viewHolder.bind(mList.get(i), i);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type. Changing page changes that type, so RecyclerView keeps
        // holders of different layouts apart.
        return page;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The parameter shadows the field. A code ending in P1 or P2 after trimming wins over
     * isNoSource: "TRP1 " trims to "TRP1" and gives page 0 even when isNoSource is true, while
     * "TRX" with isNoSource false gives page 1.
     */
    public void changeView(List<TransDetail.label> mList, String transCode, boolean isNoSource){
        if (transCode.trim().endsWith("P1") || transCode.trim().endsWith("P2"))
            page = 0;
        else if (isNoSource)
            page = 2;
        else
            page = 1;
        // The field list is cleared and refilled in place, so the list object passed to the
        // constructor is the one that changes. page is set before notifyDataSetChanged so the
        // rebind uses the new layout.
        this.mList.clear();
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    /**
     * Maps the transaction name to a solid color drawable by exact, case-sensitive match. The
     * first three pairs of names share green, teal and red, PRINTING is brown and DRY LAMINATION
     * is orange. Any other name falls back to colorPrimary.
     */
    private Drawable getColor(TransDetail.label list) {
        switch (list.NmTr) {
            case "TRANSFER MASUK":
            case "LOT IN":
                return mContext.getResources().getDrawable(R.color.green);
            case "PENERIMAAN HASIL PRODUKSI":
            case "SURAT JALAN":
                return mContext.getResources().getDrawable(R.color.teal);
            case "TRANSFER KELUAR":
            case "LOT OUT":
                return mContext.getResources().getDrawable(R.color.red);
            case "PRINTING":
                return mContext.getResources().getDrawable(R.color.brown);
            case "DRY LAMINATION":
                return mContext.getResources().getDrawable(R.color.orange);
            default:
                return mContext.getResources().getDrawable(R.color.colorPrimary);
        }
    }
}
