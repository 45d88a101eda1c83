/*
 * Binds a list of BPB.BpbDetail records into RecyclerView rows inflated from list_bpb_detail, one
 * row per list element. The adapter holds the caller's list itself and reads it on every count and
 * bind, so the caller must notify the adapter after changing that list. MyViewHolder looks up each
 * view once when a row is created, and bind refills those views for each position, loads status
 * icons through Picasso, and shows the shared header block on the first row only. Taps and long
 * presses go to the onClickListener that the caller supplies.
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

public class BPBListDetailAdapter extends RecyclerView.Adapter<BPBListDetailAdapter.MyViewHolder> {
    private List<BPB.BpbDetail> mList;
    private Context mContext;
    private onClickListener listener;

    /**
     * When true, the first row's header is hidden too, so no row shows it; only the four-argument
     * constructor can set it.
     */
    private boolean hideHeader = false;

    /**
     * Leaves hideHeader false, so the row at position 0 shows the header block.
     */
    public BPBListDetailAdapter(Context mContext, List<BPB.BpbDetail> mList, onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener = listener;
    }

    public BPBListDetailAdapter(Context mContext, List<BPB.BpbDetail> mList,boolean hideHeader,onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener = listener;
        this.hideHeader = hideHeader;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_bpb_detail, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position is passed on because bind uses it to decide header visibility; the element
        // at that index must not be null, since bind reads its fields directly.
        holder.bind(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView DocNo,DocType,DocDate,ProcessType,ConfirmDate,mConfirmBy,NoBar,NmBar,Qty,detailConfirmDate,ReceiveDate,mReceiveBy;
        public LinearLayout LotContainer,SrcLotContainer;
        public TextView no_lot,ocNo,namaFg,src_no_lot;
        public RelativeLayout header,detail;
        public ImageView sttHead,sttDet;
        /**
         * Every findViewById runs once per inflated row, so rebinding a recycled row needs no
         * searches through the view tree.
         */
        public MyViewHolder(View view) {
            super(view);

            DocNo = (TextView) view.findViewById(R.id.nomor);
            DocType = (TextView) view.findViewById(R.id.tipe);
            DocDate = (TextView) view.findViewById(R.id.date);
            ProcessType = (TextView) view.findViewById(R.id.process);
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
            no_lot = (TextView) view.findViewById(R.id.no_lot);
            src_no_lot = (TextView) view.findViewById(R.id.src_no_lot);

            ocNo = (TextView) view.findViewById(R.id.ocNo);
            namaFg = (TextView) view.findViewById(R.id.FgNmBar);

        }

        /**
         * Each visibility and icon below is set on every path because rows are recycled; a row
         * last bound at position 0 or to an RP document would otherwise keep its header or
         * source-lot block when it is reused for another record.
         */
        public void bind(final BPB.BpbDetail item, int position) {
            DocNo.setText(item.DocNo);
            DocType.setText(item.DocType);
            DocDate.setText(item.DocDate);
            ProcessType.setText(item.TpProses);
            no_lot.setText(item.NoLot);
            src_no_lot.setText(item.SrcNoLOT);
            ocNo.setText(item.No_SC);
            namaFg.setText(item.Article);

            mConfirmBy.setText(item.ConfirmedBy);
            mReceiveBy.setText(item.receiveBy);
            ConfirmDate.setText(item.ConfirmDate);

            // Only a DocType of exactly "RP" shows the source-lot block; a null DocType throws a
            // NullPointerException here.
            if (item.DocType.equals("RP")){
                SrcLotContainer.setVisibility(View.VISIBLE);
            }else{
                SrcLotContainer.setVisibility(View.GONE);
            }

            NoBar.setText(item.NoBar);
            NmBar.setText(item.NmBar);
            // Joins the two amounts with their units, one space between each amount and its unit
            // and four spaces between the pairs, so the values "10", "PCS", "2.5" and "KG" show as
            // "10 PCS    2.5 KG".
            Qty.setText(item.Qty+" "+ item.satuan +"    "+item.QtyKg+" "+ item.satuan1);
            detailConfirmDate.setText(item.detailConfirmDate);
            ReceiveDate.setText(item.receiveDate);

            // Header icon: status "8" loads ic_check, "1" loads the checked box, and any other
            // string loads the warning; a null status throws.
            if (item.status.equals("8")){
                Picasso.with(mContext).load(R.drawable.ic_check).into(sttHead);
            }else if (item.status.equals("1")){
                Picasso.with(mContext).load(R.drawable.ic_checklist_checked_box).into(sttHead);
            }else{
                Picasso.with(mContext).load(R.drawable.ic_warning).into(sttHead);
            }

            // Only detailStatus 0 gives the warning icon; every other value, negative ones
            // included, shows the checked box.
            if (item.detailStatus == 0){
                Picasso.with(mContext).load(R.drawable.ic_warning).into(sttDet);
            }else{
                Picasso.with(mContext).load(R.drawable.ic_checklist_checked_box).into(sttDet);
            }

            // The header acts as a title above the whole list: position 0 shows it unless
            // hideHeader is set, and every later row hides it.
            if (position == 0){
                if (hideHeader) {
                    header.setVisibility(View.GONE);
                }else{
                    header.setVisibility(View.VISIBLE);
                }
            }else {
                header.setVisibility(View.GONE);
            }

            // Both listeners are replaced on each bind and capture the bound item, so a recycled
            // row always reports the record it currently shows.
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
                    // Returning true marks the long press as handled, so no tap is delivered for
                    // it.
                    return true;
                }
            });
        }
    }

    /**
     * Implemented by the host screen; each method receives the BpbDetail of the row that was
     * touched.
     */
    public interface onClickListener {
        void onItemClicked(BPB.BpbDetail item);
        void onLongClicked(BPB.BpbDetail item);
    }
}
