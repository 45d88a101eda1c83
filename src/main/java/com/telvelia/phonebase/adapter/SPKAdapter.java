/*
 * Shows SPK.Lots rows in the list_detail_spk layout and pairs each lot with the String[] at the
 * same index in a second list, which supplies the destination location and warehouse. The mode
 * string decides whether a row shows a status image ("View") or a checkbox (any other value). A
 * checkbox starts ticked when arrTemp holds an entry with that row's position. A tap flips the
 * checkbox and reports its new state through onItemChecked, and a long press goes to
 * onLongItemClicked; the adapter only reads arrTemp, so the caller keeps it current.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.ScreenTrfLocationDet;
import com.telvelia.phonebase.model.SPK;

import java.text.NumberFormat;
import java.util.List;

public class SPKAdapter extends RecyclerView.Adapter<SPKAdapter.MyViewHolder> {

    private List<SPK.Lots> mList;
    /**
     * Read at the same index as mList: element 0 is the destination location and element 1 the
     * destination warehouse, so it needs at least as many entries as mList, each with two or more
     * elements, or bind throws.
     */
    private List<String[]> local;
    private onClickListener listener;
    /**
     * Only the position field of each entry is read, and only to decide which checkboxes start
     * ticked.
     */
    private List<ScreenTrfLocationDet.listCheck> arrTemp;
    private Context mContext;
    /**
     * Compared with equals against "View", so it must not be null.
     */
    private String tipe;

    public SPKAdapter(Context context, List<SPK.Lots> list, List<String[]> data, String mode, List<ScreenTrfLocationDet.listCheck> tmp, onClickListener listener){
        this.mList = list;
        this.local = data;
        this.mContext = context;
        this.tipe = mode;
        this.arrTemp = tmp;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_detail_spk, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView mNomor, mNama, mAsal, mTujuan, mAsalGdg, mTujuanGdg, mQty;
        public ImageView mStt;
        public CheckBox mCeklis;

        public MyViewHolder(View view){
            super(view);
            mNomor = view.findViewById(R.id.noBrg);
            mNama = view.findViewById(R.id.namaBrg);
            mAsal = view.findViewById(R.id.from);
            mTujuan = view.findViewById(R.id.to);
            mAsalGdg = view.findViewById(R.id.fromGdg);
            mTujuanGdg = view.findViewById(R.id.toGdg);
            mQty = view.findViewById(R.id.spk_qty);
            mCeklis = view.findViewById(R.id.checkbox);
            mStt = view.findViewById(R.id.check);
        }

        public void bind(final SPK.Lots item, final int position){

            mNomor.setText(item.NoBar);
            mNama.setText(item.NmBar + "\n" + item.NoLOT);
            mAsal.setText(item.KdLokasi);
            // Destination values come from the parallel local list, while the source location and
            // warehouse come from the lot itself.
            mTujuan.setText(local.get(position)[0]);
            mAsalGdg.setText(item.KdGudang);
            mTujuanGdg.setText(local.get(position)[1]);
            NumberFormat nFormat = NumberFormat.getInstance();
            // A single formatter with up to three fraction digits serves both quantities, so a
            // QtyKg of 12.3456 shows as "12.346".
            mQty.setText(nFormat.format(mList.get(position).Qty)
                            + " " + mList.get(position).satuan + "         "
                            + nFormat.format(mList.get(position).QtyKg)
                            + " " + mList.get(position).satuan1);


            // Exactly one of the image and the checkbox is visible, and both branches set
            // visibility so a reused holder does not keep the other mode's state.
            if(tipe.equals("View")){
                mStt.setVisibility(View.VISIBLE);
                mCeklis.setVisibility(View.GONE);
             } else {
                mStt.setVisibility(View.GONE);
                mCeklis.setVisibility(View.VISIBLE);
            }

            // The box is cleared first and then ticked if any arrTemp entry matches this position;
            // without the reset a reused row would keep the last tick, and duplicate matches
            // change nothing.
            mCeklis.setChecked(false);
            for(int i=0;i<arrTemp.size();i++){
                if(arrTemp.get(i).position == position){
                    mCeklis.setChecked(true);
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle runs whatever the mode, so in "View" mode the hidden checkbox
                    // still flips and the listener is still called.
                    if(mCeklis.isChecked()){
                        mCeklis.setChecked(false);
                        listener.onItemChecked(item, position, false);
                    } else {
                        mCeklis.setChecked(true);
                        listener.onItemChecked(item, position, true);
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onLongItemClicked(item, position);
                    // Returning false leaves the long press unconsumed, so the click handler also
                    // runs and flips the checkbox after onLongItemClicked.
                    return false;
                }
            });

        }
    }

    /**
     * stt is the checkbox state right after the tap toggled it.
     */
    public interface onClickListener{
        void onItemChecked(SPK.Lots item, int position, boolean stt);
        void onLongItemClicked(SPK.Lots item, int position);
    }
}
