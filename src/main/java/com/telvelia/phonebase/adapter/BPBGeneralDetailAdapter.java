/*
 * Shows BPB detail lines in a RecyclerView, each inflated from list_bpb_detail, with a document
 * header block that appears only above the first row. MyViewHolder keeps the header fields, line
 * fields, status images and section containers, and onBindViewHolder passes the element at each
 * index to bind. bind writes the document and line texts and fixes the row into a cost-code
 * layout: user label and cost block shown; SC, article, lot and receive sections hidden. It loads
 * the status icons through Picasso with the constructor's context and routes clicks and long
 * clicks to the listener.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.BPB;

import java.util.List;

public class BPBGeneralDetailAdapter extends RecyclerView.Adapter<BPBGeneralDetailAdapter.MyViewHolder> {
    /**
     * Context handed to Picasso to load the status drawables, so bind needs it to be non-null.
     */
    private Context mContext;
    private List<BPB.BpbDetail> mList;
    private onClickListener listener;

    public interface onClickListener {
        void onItemClicked(BPB.BpbDetail item);
        void onLongClicked(BPB.BpbDetail item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView NoBar, NmBar, Qty, DocNo, DocType, DocDate, ProcessType, detailConfirmDate, ConfirmDate, ReceiveDate, processText, mConfirmBy, mReceiveBy, no_lot, src_no_lot, ocNo, namaFg, KdBiaya, BC;
        public ImageView sttHead, sttDet;
        public RelativeLayout header, detail;
        public LinearLayout LotContainer, SrcLotContainer, articleLinear, OK_NoLinear, LKdBiaya, LBC;

        public MyViewHolder(View view) {
            super(view);
            DocNo = (TextView) view.findViewById(R.id.nomor);
            DocType = (TextView) view.findViewById(R.id.tipe);
            DocDate = (TextView) view.findViewById(R.id.date);
            ProcessType = (TextView) view.findViewById(R.id.process);
            processText = (TextView) view.findViewById(R.id.processText);
            ConfirmDate = (TextView) view.findViewById(R.id.confirm);
            mConfirmBy = (TextView) view.findViewById(R.id.confirm_by);
            mReceiveBy = (TextView) view.findViewById(R.id.receive_by);
            sttHead = (ImageView) view.findViewById(R.id.statusHead);
            sttDet = (ImageView) view.findViewById(R.id.statusDet);
            header = (RelativeLayout) view.findViewById(R.id.header);
            detail = (RelativeLayout) view.findViewById(R.id.detail);
            NoBar = (TextView) view.findViewById(R.id.nobar);
            NmBar = (TextView) view.findViewById(R.id.nabar);
            Qty = (TextView) view.findViewById(R.id.qty);
            detailConfirmDate = (TextView) view.findViewById(R.id.confirm_date);
            ReceiveDate = (TextView) view.findViewById(R.id.receive_date);
            LotContainer = (LinearLayout) view.findViewById(R.id.LotContainer);
            SrcLotContainer = (LinearLayout) view.findViewById(R.id.SrcLotContainer);
            articleLinear = (LinearLayout) view.findViewById(R.id.articleLinear);
            OK_NoLinear = (LinearLayout) view.findViewById(R.id.OK_NoLinear);
            no_lot = (TextView) view.findViewById(R.id.no_lot);
            src_no_lot = (TextView) view.findViewById(R.id.src_no_lot);
            ocNo = (TextView) view.findViewById(R.id.ocNo);
            namaFg = (TextView) view.findViewById(R.id.FgNmBar);
            KdBiaya = (TextView) view.findViewById(R.id.KdBiaya);
            BC = (TextView) view.findViewById(R.id.BC);
            LKdBiaya = (LinearLayout) view.findViewById(R.id.LKdBiaya);
            LBC = (LinearLayout) view.findViewById(R.id.LBC);
        }

        public void bind(final BPB.BpbDetail item, final int position) {

            DocNo.setText(item.DocNo);
            DocType.setText(item.DocType);
            DocDate.setText(item.DocDate);
            ProcessType.setText(item.No_OP);
            no_lot.setText(item.NoLot);
            src_no_lot.setText(item.SrcNoLOT);
            ocNo.setText(item.No_SC);
            namaFg.setText(item.Article);
            mConfirmBy.setText(item.ConfirmedBy);
            mReceiveBy.setText(item.receiveBy);
            ConfirmDate.setText(item.ConfirmDate);
            // Builds three lines: the department, then cost code and name joined by "-", then the
            // machine code. "D1", "K01", "Paint" and "M7" give the lines "D1", "K01-Paint" and
            // "M7".
            BC.setText(item.Dept+"\r\n"+item.KdBiaya+"-"+item.NmBiaya+"\r\n"+item.KdMesin);
            KdBiaya.setText(item.KdBiaya);


            // These fixed settings are applied on every bind, so every row shows the same label
            // and sections whatever a recycled holder held before.
            processText.setText("User");
            OK_NoLinear.setVisibility(View.GONE);
            articleLinear.setVisibility(View.GONE);
            LBC.setVisibility(View.VISIBLE);



            // Only DocType "RP" shows the source lot. DocType must be non-null, since equals is
            // called on it.
            if (item.DocType.equals("RP"))
                SrcLotContainer.setVisibility(View.VISIBLE);
            else
                SrcLotContainer.setVisibility(View.GONE);

            NoBar.setText(item.NoBar);
            NmBar.setText(item.NmBar);
            // Values are joined as they are, without NumberFormat, so no grouping or fixed
            // decimals are applied.
            Qty.setText(item.Qty+" "+item.satuan+"    "+item.QtyKg+" "+item.satuan1);

            detailConfirmDate.setText(item.detailConfirmDate);

            ReceiveDate.setText(item.receiveDate);


            // The header icon maps status "8" to the check drawable, "1" to the checked box and
            // any other string to the warning drawable. status must be non-null.
            if(item.status.equals("8")) Picasso.with(mContext).load(R.drawable.ic_check).into(sttHead);
            else if(item.status.equals("1")) Picasso.with(mContext).load(R.drawable.ic_checklist_checked_box).into(sttHead);
            else Picasso.with(mContext).load(R.drawable.ic_warning).into(sttHead);

            // Line icon: detailStatus 0 shows the warning, and any other value shows the checked
            // box.
            if (item.detailStatus == 0)
                Picasso.with(mContext).load(R.drawable.ic_warning).into(sttDet);
            else
                Picasso.with(mContext).load(R.drawable.ic_checklist_checked_box).into(sttDet);



            // Header fields are filled on every row, but the block is visible only at index 0, so
            // the document header appears once at the top of the list.
            if (position == 0)
                header.setVisibility(View.VISIBLE);
            else header.setVisibility(View.GONE);

            // Handlers are replaced on each bind, so each one reports the item this holder
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });

            // Returning true consumes the long press, so no ordinary click follows it.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onLongClicked(item);
                    return true;
                }
            });

            // These sections are looked up again and hidden after the texts are set. The lot,
            // receive date and receive-by stay out of view even though bind filled their text
            // views.
            itemView.findViewById(R.id.LotContainer).setVisibility(View.GONE);
            itemView.findViewById(R.id.receiveDateContainer).setVisibility(View.GONE);
            itemView.findViewById(R.id.receiveByContainer).setVisibility(View.GONE);
        }
    }

    public BPBGeneralDetailAdapter(Context context, List<BPB.BpbDetail> mList, onClickListener listener) {
        this.mList = mList;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public BPBGeneralDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView;

        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bpb_detail, parent, false);

        return new BPBGeneralDetailAdapter.MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(BPBGeneralDetailAdapter.MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
