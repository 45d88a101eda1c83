/*
 * Fills rows from list_bpb_temp_detail with BPBTemp.BPBTempDetail records, using the caller's list
 * directly for the count and for each bind. Each bind writes barcode, name, quantities, lot and
 * confirmation fields, picks a status icon through Picasso, and installs tap and long-press
 * listeners that pass the bound item to the caller's onClickListener. The holder looks up its
 * views once, so binding only sets text, icons and listeners.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPBTemp;

import java.util.List;

public class BPBTempListDetailAdapter extends RecyclerView.Adapter<BPBTempListDetailAdapter.MyViewHolder> {
    private List<BPBTemp.BPBTempDetail> mList;
    private Context mContext;
    private onClickListener listener;

    public BPBTempListDetailAdapter(Context mContext, List<BPBTemp.BPBTempDetail> mList, onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_bpb_temp_detail, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // bind does not use the position; the element must not be null.
        holder.bind(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mNobar,mNabar,mQty,mNoLOT,mConfirmDate,mConfirmBy;
        public ImageView sttDet;

        /**
         * View lookups happen once per inflated row and are reused each time the row is rebound.
         */
        public MyViewHolder(View view) {
            super(view);

            mNobar = (TextView) view.findViewById(R.id.nobar);
            mNabar = (TextView) view.findViewById(R.id.nabar);
            mQty = (TextView) view.findViewById(R.id.qty);
            mNoLOT = (TextView) view.findViewById(R.id.no_lot);
            mConfirmDate = (TextView) view.findViewById(R.id.confirm_date);
            mConfirmBy = (TextView) view.findViewById(R.id.confirm_by);
            sttDet = (ImageView) view.findViewById(R.id.statusDet);
        }

        public void bind(final BPBTemp.BPBTempDetail item, int position) {
            mNobar.setText(item.Nobar);
            mNabar.setText(item.NmBar);
            // Qty is formatted by Helper.FormatDecimal with 0 decimals and QtyKg with 2, each
            // followed by one space and its unit; two spaces separate the pairs.
            mQty.setText(Helper.FormatDecimal(item.Qty,0) + " "+ item.Satuan+"  " +Helper.FormatDecimal(item.QtyKg,2) + " "+ item.Satuan1);
            mNoLOT.setText(item.NoLOT);
            mConfirmBy.setText(item.ConfirmedBy);
            mConfirmDate.setText(item.ConfirmedTime);

            // Only status 0 shows the warning icon, and every other value shows the checked box;
            // both branches load an icon so a recycled row never keeps the previous record's icon.
            if (item.status == 0){
                Picasso.with(mContext).load(R.drawable.ic_warning).into(sttDet);
            }else{
                Picasso.with(mContext).load(R.drawable.ic_checklist_checked_box).into(sttDet);
            }

            // The listeners capture the bound item and are replaced on each bind, so a click
            // reports the record on screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onLongClicked(item);
                    // Marks the long press as handled, so no tap is delivered after it.
                    return true;
                }
            });
        }
    }

    /**
     * Implemented by the host; both methods receive the BPBTempDetail of the touched row.
     */
    public interface onClickListener {
        void onItemClicked(BPBTemp.BPBTempDetail item);
        void onLongClicked(BPBTemp.BPBTempDetail item);
    }
}
