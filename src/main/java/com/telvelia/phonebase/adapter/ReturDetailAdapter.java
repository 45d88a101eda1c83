/*
 * Shows the detail lines of a transaction, one Transaction.ItemDetail per list_retur_detail row,
 * and passes taps and long presses to the caller's onClickListener. The constructor keeps the
 * caller's list and listener, and getItemCount and onBindViewHolder read that list. MyViewHolder
 * looks up its views once, and bind fills them with text and attaches fresh listeners each time a
 * row is shown.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Transaction;

import java.text.NumberFormat;
import java.util.List;

public class ReturDetailAdapter extends RecyclerView.Adapter<ReturDetailAdapter.MyViewHolder> {

    private List<Transaction.ItemDetail> mList;
    private Context mContext;
    private onClickListener listener;

    public ReturDetailAdapter(Context mContext, List<Transaction.ItemDetail> list, ReturDetailAdapter.onClickListener listener) {
        this.mList = list;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_retur_detail, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are found once per holder so that bind only sets text; findViewById returns null
         * for an id absent from the inflated layout.
         */
        public TextView mItem, mNmBar, mQty, mLot, mPackLOT2, returSeqNo, mConfirmedTime, mConfirmedBy, mReceivedTime, mReceivedBy, SJ_No_SC, NoSJ, KdGudang,KdLokasi;
        public ImageView  bpybDetailStatus;

        public MyViewHolder(View view) {
            super(view);
            mItem               = view.findViewById(R.id.returItem);
            mNmBar              = view.findViewById(R.id.NmBar);
            mQty                = view.findViewById(R.id.returQty);
            mLot                = view.findViewById(R.id.bpybLOT);
            mPackLOT2           = view.findViewById(R.id.packingLOT2);
            returSeqNo          = view.findViewById(R.id.returSeqNo);
            mConfirmedTime      = view.findViewById(R.id.confirmedTime);
            mConfirmedBy        = view.findViewById(R.id.confirmedBy);
            mReceivedTime       = view.findViewById(R.id.receivedTime);
            mReceivedBy         = view.findViewById(R.id.receivedBy);

            SJ_No_SC            = view.findViewById(R.id.No_SC);
            NoSJ               = view.findViewById(R.id.NoSJ);
            KdGudang            = view.findViewById(R.id.KdGudang);
            KdLokasi            = view.findViewById(R.id.KdLokasi);

            bpybDetailStatus    = view.findViewById(R.id.bpybDetailStatus);
        }

        public void bind(final Transaction.ItemDetail item, final int position) {
            // The item code and article share one view, on two lines.
            mItem.setText(item.NoBar + "\n" + item.Article);
            returSeqNo.setText(item.SeqNo);
            mReceivedTime.setText(item.CrtDt);
            mReceivedBy.setText(item.CrtBy);

            // The SC number and its sequence number are joined by a hyphen, so SJ_No_SC "SC01"
            // with SJ_SCSeqNo 2 shows "SC01-2".
            SJ_No_SC.setText(item.SJ_No_SC + "-" + item.SJ_SCSeqNo);
            NoSJ.setText(item.NoSJ);

            // Both formatters follow the default locale for separators. numb keeps its default
            // fraction rules, so a Qty of 12.5 shows "12.5". numa is forced to exactly two
            // decimals, so in an English locale a QtyKg of 3 shows "3.00" and 3.456 shows "3.46".
            NumberFormat numa =  NumberFormat.getInstance();
            NumberFormat numb =  NumberFormat.getInstance();
            numa.setMaximumFractionDigits(2);
            numa.setMinimumFractionDigits(2);
            // Count and weight share one line, each followed by its own unit and separated by a
            // run of spaces.
            mQty.setText(numb.format(item.Qty) + " " + item.satuan +"         "+(numa.format(item.QtyKg) + " " +
                    item.satuan1));
            mLot.setText(item.NoLOT);

            KdGudang.setText(item.KdGudang);
            KdLokasi.setText(item.KdLokasi);

            // click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item, position);
                }
            });

            // The long-press listener is replaced on each bind, like the click listener, so it
            // reports the item now shown.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClicked(item, position);
                    // Returning false leaves the long press unconsumed, so when the finger lifts
                    // the row's click listener runs too, and onItemClicked follows
                    // onItemLongClicked for the same gesture.
                    return false;
                }
            });
        }
    }

    /**
     * interface for item click callbacks
     */
    public interface onClickListener {
        void onItemClicked(Transaction.ItemDetail item, int position);

        void onItemLongClicked(Transaction.ItemDetail item, int position);
    }

}
