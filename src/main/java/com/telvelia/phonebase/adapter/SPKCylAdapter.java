/*
 * Shows SPK.spkCylinder rows in the list_spk_cyl layout with document number, date, customer, bar
 * code and name, creator, a label for the numeric status code, and an icon that Picasso loads
 * according to spk_status. A tap on the row goes to onItemClicked, and a tap on the separate info
 * view goes to onInfoClicked. The info view is shown only when spk_status is not 0.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.SPK;

import java.util.List;

public class SPKCylAdapter extends RecyclerView.Adapter<SPKCylAdapter.MyViewHolder> {

    private List<SPK.spkCylinder> mList;
    private onClickListener listener;
    /**
     * Passed to Picasso.with for loading the status icon.
     */
    private Context mContext;

    public SPKCylAdapter(Context context, List<SPK.spkCylinder> list, onClickListener listener){
        this.mList = list;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_spk_cyl, parent, false);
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

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mDocno, mTgl, mCustomer, mArticle, mCrtby, mStatus, info;
        private ImageButton status;

        public MyViewHolder(View view){
            super(view);
            mDocno = view.findViewById(R.id.docno);
            mTgl = view.findViewById(R.id.tanggal);
            mCustomer = view.findViewById(R.id.customer);
            mArticle = view.findViewById(R.id.article);
            mCrtby = view.findViewById(R.id.crtBy);
            mStatus = view.findViewById(R.id.status_cyl);
            info = view.findViewById(R.id.info);
            status = view.findViewById(R.id.status);
        }

        public void bind(final SPK.spkCylinder item, final int position){


            mDocno.setText(item.No_SPK);
            mTgl.setText(item.Tgl_SPK);
            mCustomer.setText(item.NmLang);
            mArticle.setText(item.FGNobar
                            + "\n" + item.NmBar);
            mCrtby.setText(item.CrtBy);
            // Codes 1 to 6 each map to a fixed label, e.g. 2 gives "Rechromed", and any other
            // value, including 0, gives "Unknown status".
            mStatus.setText(item.status==1?"New Design":item.status==2?"Rechromed":item.status==3?"Revisi Design":item.status==4?"Complaint":item.status==5?"Spare":item.status==6?"Repair/Repeat":"Unknown status");
            // Info is made visible first and hidden again only when spk_status is 0, so a reused
            // row always ends in the state its own item calls for.
            info.setVisibility(View.VISIBLE);
            // spk_status 0 loads the warning drawable and any other value loads the checked-box
            // drawable.
            if(item.spk_status == 0){
                info.setVisibility(View.GONE);
                Picasso.with(mContext).load(R.drawable.ic_warning).into(status);
            } else {
                Picasso.with(mContext).load(R.drawable.ic_checklist_checked_box).into(status);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item, position);
                }
            });

            // Info has its own click listener, so a tap on it reports onInfoClicked and is
            // consumed by that view rather than also reaching the row listener.
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onInfoClicked(item, position);
                }
            });
        }
    }

    /**
     * Both callbacks receive the item bound to the row and the position it was bound at.
     */
    public interface onClickListener{
        void onItemClicked(SPK.spkCylinder item, int position);
        void onInfoClicked(SPK.spkCylinder item, int position);
    }
}
