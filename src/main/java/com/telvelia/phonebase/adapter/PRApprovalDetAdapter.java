/*
 * Shows purchase-request detail lines: the item code joined to its sequence number, the item name,
 * delivery date, requested quantity, on-hand quantity and remark. The adapter is read-only, holds
 * only the list and context, and sets no listeners.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.ModelPR;

import java.text.NumberFormat;
import java.util.List;

public class PRApprovalDetAdapter extends RecyclerView.Adapter<PRApprovalDetAdapter.MyViewHolder>{

        private List<ModelPR.detPR> mList;
        private Context mContext;



        /**
         * The list is kept by reference; the row count follows its size.
         */
        public PRApprovalDetAdapter(Context mContext, List<ModelPR.detPR> mList) {
            this.mList = mList;
            this.mContext = mContext;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pr_approval_det, parent, false);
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


        public  class MyViewHolder extends RecyclerView.ViewHolder {
            TextView no, nama, tgl, qtyoh, ket, qty;
            public MyViewHolder(View view) {
                super(view);
                no = (TextView) view.findViewById(R.id.no);
                nama = (TextView) view.findViewById(R.id.nama);
                tgl = (TextView) view.findViewById(R.id.tgl_kirim);
                qtyoh = (TextView) view.findViewById(R.id.qty_oh);
                ket = (TextView) view.findViewById(R.id.ket);
                qty = (TextView) view.findViewById(R.id.qty);
            }

            public void bind(final ModelPR.detPR item, final int position) {
                // The two values are joined with spaces around a double bar, for example NoBar
                // "A1" and SeqNo 2 show as "A1  ||  2".
                no.setText(item.NoBar + "  ||  " + item.SeqNo);
                nama.setText(item.NmBar);
                tgl.setText(item.TglKirim);

                // The formatter uses the device's default locale and is created on each bind. Both
                // quantities go through it, so 1500 shows as "1,500" in an English locale.
                NumberFormat formatter = NumberFormat.getInstance();
                qty.setText(""+formatter.format(item.Qty));

                qtyoh.setText(""+formatter.format(item.QtyKgOH));
                // The remark is shown as given, with no trimming or empty check.
                ket.setText(item.Ket);
            }
        }

    }
