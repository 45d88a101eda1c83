/*
 * Binds BPB items into list_detail_confirmation rows for a RecyclerView, in an inbound or an
 * outbound mode fixed by the constructor flag. onCreateViewHolder inflates the row, and
 * MyViewHolder keeps its text, container and status views. onBindViewHolder then calls bind with
 * the element at that index. bind fills every text, hides document-level sections in inbound mode,
 * always hides the request-date section, and chooses by mode which status field drives the status
 * button. Clicks go to the single listener with the bound item.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.BPB;

import java.text.NumberFormat;
import java.util.List;

public class BPBAdapter extends RecyclerView.Adapter<BPBAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Set once in the constructor, so every row of one adapter is bound in the same mode and
     * hidden sections never need to be shown again.
     */
    private boolean isInbound = false;
    private List<BPB.Item> mList;
    private onClickListener listener;

    public interface onClickListener {
        void onItemClicked(BPB.Item item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView NoBar, NmBar, Qty, DocNo, DocType, DocDate, SrcLocation, ReqDate, Lot, NoSc, NmFg;
        public ImageButton status;
        public LinearLayout L_DocNo, L_DocType, L_NoSc, L_NmFg, L_DocDate, L_ReqDate, inboundDetail, inboundHeader;

        public MyViewHolder(View view) {
            super(view);

            NoBar = (TextView) view.findViewById(R.id.NoBar);
            NmBar = (TextView) view.findViewById(R.id.NmBar);
            Qty = (TextView) view.findViewById(R.id.qty_kg);
            DocNo = (TextView) view.findViewById(R.id.doc_no);
            DocType = (TextView) view.findViewById(R.id.doc_type);
            DocDate = (TextView) view.findViewById(R.id.doc_date);
            SrcLocation = (TextView) view.findViewById(R.id.src_location);
            ReqDate = (TextView) view.findViewById(R.id.req_date);
            Lot = (TextView) view.findViewById(R.id.lot);
            NoSc = (TextView) view.findViewById(R.id.ocNo);
            NmFg = (TextView) view.findViewById(R.id.namaFG);
            status = (ImageButton) view.findViewById(R.id.status);

            L_DocNo = (LinearLayout) view.findViewById(R.id.L_doc_no);
            L_DocType = (LinearLayout) view.findViewById(R.id.L_doc_type);
            L_NoSc = (LinearLayout) view.findViewById(R.id.L_ocNo);
            L_NmFg = (LinearLayout) view.findViewById(R.id.L_namaFG);
            L_DocDate = (LinearLayout) view.findViewById(R.id.L_doc_date);
            L_ReqDate = (LinearLayout) view.findViewById(R.id.L_req_date);
        }

        public void bind0(BPB.Item item, int position) {

        }

        public void bind(final BPB.Item item, int position) {
            NoBar.setText(item.NoBar);
            NmBar.setText(item.NmBar);
            DocNo.setText(item.DocNo);
            DocType.setText(item.KdTr);
            DocDate.setText(item.Tanggal);
            Lot.setText(item.NoLot);
            NoSc.setText(item.No_SC);
            NmFg.setText(item.NmFG);
            // Source and destination are shown as one route, so "WH1" and "WH2" give "WH1 -> WH2".
            SrcLocation.setText(item.SrcLocation +" -> "+ item.DstLocation);

            // Both numbers use the default locale format, with grouping and at most three fraction
            // digits. In an English locale, Qty 1500 and QtyKg 2.25 give "1,500 <satuan>   2.25
            // <satuan1>".
            NumberFormat nf = NumberFormat.getInstance();
            Qty.setText(nf.format(item.Qty) + " " + item.satuan+"   "+ nf.format(item.QtyKg) + " " + item.satuan1);
            ReqDate.setText(item.Tanggal);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });

            // Inbound rows drop the document number, type, date, SC number and FG name. Outbound
            // rows keep the layout's own visibility for these sections.
            if (isInbound) {
                L_DocNo.setVisibility(View.GONE);
                L_DocType.setVisibility(View.GONE);
                L_DocDate.setVisibility(View.GONE);
                L_NoSc.setVisibility(View.GONE);
                L_NmFg.setVisibility(View.GONE);
            }

            // The request-date section is hidden in both modes, although its text is still set
            // above.
            L_ReqDate.setVisibility(View.GONE);


            // Inbound rows show the status button only when receiveStatus is 1, outbound rows only
            // when detailStatus is 1; any other value hides it. Setting it both ways clears state
            // left over from a recycled row.
            if(isInbound) {
                if (item.receiveStatus == 1)
                    status.setVisibility(View.VISIBLE);
                else
                    status.setVisibility(View.GONE);
            } else {
                if (item.detailStatus == 1)
                    status.setVisibility(View.VISIBLE);
                else
                    status.setVisibility(View.GONE);
            }
        }


    }

    /**
     * isInbound also decides which status field bind reads.
     */
    public BPBAdapter(Context context, List<BPB.Item> mList, onClickListener listener, boolean isInbound) {
        this.mList = mList;
        this.mContext = context;
        this.listener = listener;
        this.isInbound = isInbound;
    }

    @Override
    public BPBAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both modes inflate the same layout; the mode only changes what bind hides.
        View mView;
        if (isInbound) mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_detail_confirmation, parent, false);
        else mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_detail_confirmation, parent, false);

        return new BPBAdapter.MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(BPBAdapter.MyViewHolder holder, int position) {
        if (isInbound) {
            for (int i = position; i >= 0; i--) {
                if (!mList.get(position).DocNo.equals(mList.get(i).DocNo) || position == 0) {
                    holder.bind0(mList.get(position), position);
                }
            }
        }

        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
