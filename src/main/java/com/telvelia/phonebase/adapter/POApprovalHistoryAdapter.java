/*
 * Lists price-history rows by pairing each itemPO entry with the detPO entry at the same index.
 * The PO number, date, supplier and currency code come from the itemPO entry; only the unit price
 * comes from the detPO entry. The adapter keeps no state beyond the two lists and attaches no
 * listeners.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.ModelPO;

import java.text.NumberFormat;
import java.util.List;

public class POApprovalHistoryAdapter extends RecyclerView.Adapter<POApprovalHistoryAdapter.MyViewHolder>{

        private List<ModelPO.itemPO> itemPOS;
        private List<ModelPO.detPO> detPOS;
        private Context mContext;



        public POApprovalHistoryAdapter(Context mContext, List<ModelPO.itemPO> mList, List<ModelPO.detPO> child) {
            this.itemPOS = mList;
            this.detPOS = child;
            this.mContext = mContext;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_po_approval_history, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The row count comes from itemPOS alone but both lists are read at the same index.
            // detPOS therefore needs at least as many entries as itemPOS, or get throws
            // IndexOutOfBoundsException.
            holder.bind(itemPOS.get(position), detPOS.get(position), position);
        }


        @Override
        public int getItemCount() {
            return itemPOS.size();
        }


        public  class MyViewHolder extends RecyclerView.ViewHolder {
            TextView no, tgl, nama, price;


            public MyViewHolder(View view) {
                super(view);
                no = (TextView) view.findViewById(R.id.no);
                tgl = (TextView) view.findViewById(R.id.date);
                nama = (TextView) view.findViewById(R.id.supplier);
                price = (TextView) view.findViewById(R.id.price);
            }

            public void bind(final ModelPO.itemPO head, final ModelPO.detPO item, final int position) {
                // trim() needs NoPO and TglPO to be non-null, otherwise bind throws
                // NullPointerException.
                no.setText(head.NoPO.trim());
                tgl.setText(head.TglPO.trim());
                nama.setText(head.NmSupplier);

                // getInstance uses the device's default locale, so the separators follow the
                // device. For example, a price of 1250.5 in an English locale shows as the
                // currency code, a space, then "1,250.5".
                NumberFormat formatter = NumberFormat.getInstance();
                price.setText(head.CurrCd + " " + formatter.format(item.FUnitPrice));
            }
        }

    }
