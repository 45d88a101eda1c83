/*
 * Shows faktur records in a RecyclerView. Each Finance.faktur row shows its number, seller name,
 * date, approval status, reference and creator. Taps and long presses report the item and its
 * adapter position to the listener given at construction.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Finance;

import java.util.List;

public class FakturAdapter extends RecyclerView.Adapter<FakturAdapter.MyViewHolder> {

    private List<Finance.faktur> mList;
    private Context mContext;
    private onClickListener listener;

    public FakturAdapter(Context mContext, List<Finance.faktur> mList, onClickListener listener){
        this.mContext = mContext;
        this.mList = mList;
        this.listener = listener;
    }

    @Override
    public FakturAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_faktur,parent,false);
        return new FakturAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Only nomorFaktur, supplier, NamaLawanTransaksi, tanggalFaktur, statusApproval, referensi
         * and createby are looked up in the constructor. Every other view field here stays null
         * and must be found before use.
         */
        public TextView nomorFaktur,supplier,tanggalFaktur,statusApproval,referensi,createby,NamaLawanTransaksi;

        public TextView id_headerFaktur, kdJenisTransaksi, fgPengganti, NpwpLawanTransaksi, alamatLawanTransaksi, statusFaktur,Seq;
        public TextView namaPenjual, npwpPenjual, alamatPenjual;
        public TextView jumlahDpp, jumlahPpn, jumlahPpnBm,Createdate;

        public ImageView mImage;

        public MyViewHolder(final View view) {
            super(view);
            nomorFaktur = (TextView) view.findViewById(R.id.noFa);
            // supplier and NamaLawanTransaksi both refer to the same namaPenjual view, so text set
            // through either one replaces the other. bind writes only through supplier.
            supplier = (TextView) view.findViewById(R.id.namaPenjual);
            NamaLawanTransaksi = (TextView) view.findViewById(R.id.namaPenjual);
            tanggalFaktur = (TextView) view.findViewById(R.id.tglFa);
            statusApproval = (TextView) view.findViewById(R.id.statusFa);
            referensi = (TextView) view.findViewById(R.id.referensi_fa);
            createby = (TextView) view.findViewById(R.id.crtBy);
        }

        public void bind(final Finance.faktur item, final int position){
            nomorFaktur.setText(item.nomorFaktur);
            supplier.setText(item.namaPenjual);
            tanggalFaktur.setText(item.tanggalFaktur);
            statusApproval.setText(item.statusApproval);
            referensi.setText(item.referensi);
            createby.setText(item.createby);

            // Listeners are replaced on every bind. The position they capture is the one at bind
            // time, so it stays accurate only if rows are rebound after the list changes.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onLongClick(item,position);
                    // Returning true consumes the long press, so onClick is not also called.
                    return true;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(item,position);
                }
            });
        }
    }

    /**
     * Both callbacks carry the item together with the position captured at bind.
     */
    public interface onClickListener {
        void onLongClick(Finance.faktur item, int position);
        void onClick(Finance.faktur item, int position);
    }
}
