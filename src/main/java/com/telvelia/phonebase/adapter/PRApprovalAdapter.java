/*
 * Lists purchase requests for approval with number, date, notes, creator and a status icon chosen
 * from StatusPR. A row tap, a long press and a tap on the info view each report the item and its
 * bind-time position to the listener. Every bind resets the info visibility and the icon, so a
 * recycled holder never keeps another request's state.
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
import com.telvelia.phonebase.model.ModelPR;

import java.util.List;

public class PRApprovalAdapter extends RecyclerView.Adapter<PRApprovalAdapter.MyViewHolder>{

        private List<ModelPR.itemPR> mList;
        private Context mContext;
        private onClickListener listener;

        /**
         * The list is kept by reference; the adapter only reads it.
         */
        public PRApprovalAdapter(Context mContext, List<ModelPR.itemPR> mList, onClickListener listener) {
            this.mList = mList;
            this.mContext = mContext;
            this.listener = listener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pr_approval, parent, false);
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

        /**
         * Every callback receives the item and the position captured when its row was last bound.
         */
        public interface onClickListener {
          void onItemClicked(ModelPR.itemPR item, int position);
          void onInfoClicked(ModelPR.itemPR item, int position);
          void onItemLongClicked(ModelPR.itemPR item, int position);
        }

        public  class MyViewHolder extends RecyclerView.ViewHolder {
            ImageButton status;
            TextView poNo, mNote, poDate, info, crtby;

            public MyViewHolder(View view) {
                super(view);
                status = view.findViewById(R.id.status);
                poNo = view.findViewById(R.id.po_no);
                mNote = view.findViewById(R.id.note);
                poDate = view.findViewById(R.id.po_date);
                info = view.findViewById(R.id.info);
                crtby = view.findViewById(R.id.crtBy);

            }

            public void bind(final ModelPR.itemPR item, final int position) {
            poNo.setText(item.NoPR);
            poDate.setText(item.TglPR);
            mNote.setText(item.Notes);
            crtby.setText(item.crtby);

            // A null status clears the icon and keeps info visible. Matching is case-sensitive.
            // "New" hides info and shows a warning.
            // "Approved" and "Confirmed" show a check. "Disapproved" shows a warning but keeps
            // info visible. Any other value shows the checklist icon.
            info.setVisibility(View.VISIBLE);
            if(item.StatusPR!=null){
                if(item.StatusPR.equals("New"))
                {
                    info.setVisibility(View.GONE);
                    Picasso.with(mContext).load(R.drawable.ic_warning).into(status);
                }
                else if(item.StatusPR.equals("Approved"))
                {
                    Picasso.with(mContext).load(R.drawable.ic_check).into(status);
                }
                else if(item.StatusPR.equals("Confirmed")){
                    Picasso.with(mContext).load(R.drawable.ic_check).into(status);
                }
                else if(item.StatusPR.equals("Disapproved")){
                    Picasso.with(mContext).load(R.drawable.ic_warning).into(status);
                }
                else {
                    Picasso.with(mContext).load(R.drawable.ic_checklist_checked_box).into(status);
                }
            } else {
                // Cancels any Picasso load still pending from an earlier bind of this holder, so
                // it cannot set an image after the icon is cleared.
                Picasso.with(mContext).cancelRequest(status);
                status.setImageDrawable(null);
            }


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClicked(item,position);
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        listener.onItemLongClicked(item,position);
                        // Returning false leaves the long press unconsumed. Lifting the finger
                        // then also runs the tap listener, so onItemClicked follows
                        // onItemLongClicked.
                        return false;
                    }
                });

                // For "New" requests info is GONE, so this callback cannot fire from those rows.
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onInfoClicked(item,position);
                    }
                });
            }
        }
    }
