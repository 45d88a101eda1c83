/*
 * Lists the line items of a faktur in a RecyclerView, with no click handling. Each row shows the
 * name, quantity, unit and total price, discount, DPP, PPN, PPnBM rate and PPnBM amount. Money
 * values go through Helper.FormatCurrency with the Indonesian setting and zero decimals, and the
 * other numbers go through Helper.FormatDecimal.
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
import com.telvelia.phonebase.model.Finance;

import java.util.List;

public class FakturAdapter2 extends RecyclerView.Adapter<FakturAdapter2.MyViewHolder> {

    Context mContext;
    List<Finance.detailTransaksi> mList;

    public FakturAdapter2(Context context,List<Finance.detailTransaksi> list){
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public FakturAdapter2.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faktur,parent,false);
        return new FakturAdapter2.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FakturAdapter2.MyViewHolder holder, int position) {
        holder.bind(mList.get(position),position);
    }

    /**
     * Reads the size before clearing because notifyItemRangeRemoved needs the number of rows that
     * existed. For example, with 5 items it reports positions 0 to 4 as removed, and an empty list
     * reports a range of 0. The list is emptied in place, so the caller's list is emptied too.
     */
    public void clear(){
        int size = this.mList.size();
        this.mList.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public int getItemCount() {
        int total = this.mList.size();
        return this.mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView nama_item,jml_barang,hrg_satuan,hrg_total,diskon,dpp,ppn,tarifPnbn,ppnbm;

        public MyViewHolder(final View view) {
            super(view);
            nama_item       = (TextView) view.findViewById(R.id.nama);
            jml_barang      = (TextView) view.findViewById(R.id.jml_barang);
            hrg_satuan      = (TextView) view.findViewById(R.id.hrg_satuan);
            hrg_total       = (TextView) view.findViewById(R.id.hrg_total);
            diskon          = (TextView) view.findViewById(R.id.diskon);
            dpp             = (TextView) view.findViewById(R.id.dpp);
            ppn             = (TextView) view.findViewById(R.id.ppn);
            tarifPnbn       = (TextView) view.findViewById(R.id.tarif_pnbn);
            ppnbm           = (TextView) view.findViewById(R.id.ppnbm);
        }

        public void bind(final Finance.detailTransaksi item, final int position){
            nama_item.setText(item.nama);
            hrg_satuan.setText(Helper.FormatCurrency("indonesia",item.hargaSatuan,0));
            // The quantity is turned into text by string concatenation, so it appears without
            // grouping or locale formatting.
            jml_barang.setText(""+item.jumlahBarang);
            hrg_total.setText(Helper.FormatCurrency("indonesia",item.hargaTotal,0));
            // The discount keeps two decimals, while the PPnBM rate and amount below are shown
            // with none.
            diskon.setText(Helper.FormatDecimal(item.diskon,2));
            dpp.setText(Helper.FormatCurrency("indonesia",item.dpp,0));
            ppn.setText(Helper.FormatCurrency("indonesia",item.ppn,0));
            tarifPnbn.setText(Helper.FormatDecimal(item.tarifPpnbm,0));
            ppnbm.setText(Helper.FormatDecimal(item.ppnbm,0));
        }
    }
}
