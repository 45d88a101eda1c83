/*
 * Shows approval-log entries, one row per LogApproval, with the user name, creation date and
 * remark copied straight from the entity. The adapter holds only the list and context and sets no
 * click listeners.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.BaseEntity;

import java.util.List;

public class POApprovalLogAdapter extends RecyclerView.Adapter<POApprovalLogAdapter.MyViewHolder>{

        private List<BaseEntity.LogApproval> mList;
        private Context mContext;



        /**
         * The list is kept by reference. Entries added to it later appear only after the adapter
         * is notified.
         */
        public POApprovalLogAdapter(Context mContext, List<BaseEntity.LogApproval> mList) {
            this.mList = mList;
            this.mContext = mContext;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_po_approval_log, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.bind(mList.get(position), position);
        }


        @Override
        public int getItemCount() {
            // The row count follows the list size, so an empty list shows no rows.
            return mList.size();
        }



        public  class MyViewHolder extends RecyclerView.ViewHolder {
            TextView nama, tgl, ket;


            public MyViewHolder(View view) {
                super(view);
                nama = (TextView) view.findViewById(R.id.nama);
                tgl = (TextView) view.findViewById(R.id.tgl_kirim);
                ket= (TextView) view.findViewById(R.id.keterangan);
            }

            public void bind(final BaseEntity.LogApproval item, final int position) {
                // The name and date are shown as given, with no formatting or trimming.
                nama.setText(item.UserName);
                tgl.setText(item.CrtDt);

                // A null or empty remark clears the text view, so no text from an
                // earlier bind of this holder remains.
                if(item.keterangan!=null&&!item.keterangan.equals(""))
                    ket.setText(item.keterangan);
                else
                    ket.setText("");


            }
        }

    }
