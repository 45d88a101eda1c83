/*
 * Shows purchase-order line items in a list where at most one row can be expanded to show a nested
 * price-history list. The string pos holds the index of the expanded row. Each bind compares its
 * own position with pos, and the matching row builds a POApprovalHistoryAdapter over the shared
 * head and child lists. The info button shows a progress bar and reports onShowHistory. The hide
 * button reports onHideHistory. updatePosition stores a new index and rebinds every row, so the
 * old row collapses and the new one expands.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.CustomLinearLayoutManager;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.ModelPO;

import java.util.List;

public class POApprovalDetAdapter extends RecyclerView.Adapter<POApprovalDetAdapter.MyViewHolder>{

        private List<ModelPO.Item> mList;
        private List<ModelPO.itemPO> head;
        private List<ModelPO.detPO> child;
        private Context mContext;
        private onClickedListener listener;
        /**
         * Decimal index of the expanded row, or "" for none. bind passes any other non-empty value
         * to Integer.parseInt, which throws NumberFormatException for text that is not a number.
         */
        private String pos;


        /**
         * head and child are not copied. They are handed unchanged to every nested history
         * adapter, which reads both by the same index.
         */
        public POApprovalDetAdapter(Context mContext, List<ModelPO.Item> mList, List<ModelPO.itemPO> head, List<ModelPO.detPO> item, onClickedListener listener, String pos) {
            this.mList = mList;
            this.child = item;
            this.head = head;
            this.mContext = mContext;
            this.listener=listener;
            this.pos = pos;
        }

    /**
     * Rebinds all rows because two rows change at once: the previously expanded one and the new
     * one. For example, updatePosition("2") expands row 2 and collapses the rest, and
     * updatePosition("") collapses every row.
     */
    public void updatePosition(String pos){
        this.pos=pos;
        notifyDataSetChanged();
    }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_po_approval_det, parent, false);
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
         * Each callback receives the item and the adapter position captured when the row was last
         * bound.
         */
        public interface onClickedListener {
            void onDetailClicked(ModelPO.Item pr, int position);
            void onShowHistory(ModelPO.Item pr, int position);
            void onHideHistory(ModelPO.Item pr, int position);

        }

        public  class MyViewHolder extends RecyclerView.ViewHolder {
            TextView no, nama, tgl, unit, total, qty;
            LinearLayout layInfo;
            RecyclerView recyclerView;
            ImageButton mInfo, mHide;
            ProgressBar progressBar;

            public MyViewHolder(View view) {
                super(view);
                no = (TextView) view.findViewById(R.id.no);
                nama = (TextView) view.findViewById(R.id.nama);
                tgl = (TextView) view.findViewById(R.id.tgl_kirim);
                unit = (TextView) view.findViewById(R.id.unit_price);
                total = (TextView) view.findViewById(R.id.total_price);
                qty = (TextView) view.findViewById(R.id.qty);
                layInfo = (LinearLayout) view.findViewById(R.id.layoutInfo);
                recyclerView = (RecyclerView) view.findViewById(R.id.list);
                mInfo = (ImageButton) view.findViewById(R.id.info);
                mHide = (ImageButton) view.findViewById(R.id.hide_info);
                progressBar = (ProgressBar) view.findViewById(R.id.progress);
            }

            /**
             * Listeners are set again on every bind so a recycled holder reports its current item
             * and position, not those of the row it showed before.
             */
            public void bind(final ModelPO.Item item, final int position) {
                no.setText(item.NoBar + "  ||  " + item.SeqNo);
                nama.setText(item.NmBar);
                tgl.setText(item.TglKirim);
                qty.setText(Helper.FormatDecimal(item.QtyKg, 2));
                unit.setText(Helper.FormatCurrency(item.CurrCd, item.FUnitPrice, 0));
                total.setText(Helper.FormatCurrency(item.CurrCd, item.Total, 0));

                mInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bar stays visible until this row is bound again; a later bind sets
                        // it back to GONE in every branch.
                        progressBar.setVisibility(View.VISIBLE);
                        listener.onShowHistory(item, position);
                    }
                });
                mHide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                       listener.onHideHistory(item,position);
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onDetailClicked(item, position);
                    }
                });

                Log.d("POApprovalDetAdapter", pos + "      " + position);

                // Worked cases: pos "3" with position 3 takes the expanded branch; pos "3" with
                // position 1, or pos "", takes a collapsed branch. Both collapsed branches reset
                // all four views, undoing visibility left over from an earlier bind of this
                // holder.
                if(!pos.equals("")){
                    if(position==Integer.parseInt(pos)){
                        mHide.setVisibility(View.VISIBLE);
                        mInfo.setVisibility(View.GONE);
                        layInfo.setVisibility(View.VISIBLE);
                        // A new history adapter and layout manager are created each time this row
                        // is bound in the expanded state. The nested list always shows the full
                        // head list.
                        final POApprovalHistoryAdapter adapter = new POApprovalHistoryAdapter(mContext ,head, child);
                        RecyclerView.LayoutManager mLayoutManager = new CustomLinearLayoutManager(mContext);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // Clears the progress bar that the info click showed, since the history is
                        // now on screen.
                        progressBar.setVisibility(View.GONE);
                    }
                    else {
                        mHide.setVisibility(View.GONE);
                        mInfo.setVisibility(View.VISIBLE);
                        layInfo.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
                else {
                    mHide.setVisibility(View.GONE);
                    mInfo.setVisibility(View.VISIBLE);
                    layInfo.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }


            }
        }

    }
