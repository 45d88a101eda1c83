/*
 * Binds a list of Production.ItemDetail entries to RecyclerView rows inflated from
 * list_bpyb_detail, one row per entry. The adapter keeps the caller's list and listener. Each
 * MyViewHolder looks up its views once when created. On every bind it fills the text fields, loads
 * a status icon through Picasso and formats the confirmed quantities. It also attaches click and
 * long-click handlers that pass the item and its bound position back to the caller's
 * onClickListener.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Production;

import java.text.NumberFormat;
import java.util.List;

public class BPyBDetailAdapter
        extends RecyclerView.Adapter<BPyBDetailAdapter.MyViewHolder> {

    /**
     * Stored by reference, so getItemCount and each bind read the caller's list as it is at that
     * moment; after the caller changes it, the RecyclerView only redraws once it is notified.
     */
    private List<Production.ItemDetail> mList;

    private onClickListener listener;
    private Context mContext;

    public BPyBDetailAdapter(Context context, List<Production.ItemDetail> list, onClickListener listener) {
        mList = list;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public BPyBDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_bpyb_detail, parent, false);
        return new BPyBDetailAdapter.MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(BPyBDetailAdapter.MyViewHolder holder,
                                 int position) {

        Production.ItemDetail item = mList.get(position);

        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Implemented by the caller; both methods receive the item and the adapter position captured
     * when the row was last bound.
     */
    public interface onClickListener {
        void onItemClicked(Production.ItemDetail item, int position);

        void onItemLongClicked(Production.ItemDetail item, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mItem, mNmBar;
        public TextView mQty;
        public TextView mLot;
        public TextView mPackLOT2;
        public TextView mbpybSeqNo;
        public TextView mConfirmedTime, mConfirmedBy;
        public TextView mReceivedTime, mReceivedBy;

        public ImageView bpybDetailStatus;

        public MyViewHolder(View view) {
            super(view);
            mItem = view.findViewById(R.id.NoBar);
            mNmBar = view.findViewById(R.id.NmBar);
            mQty = view.findViewById(R.id.bpybQty);
            mLot = view.findViewById(R.id.bpybLOT);
            mPackLOT2 = view.findViewById(R.id.packingLOT2);
            mbpybSeqNo = view.findViewById(R.id.bpybSeqNo);
            mConfirmedTime = view.findViewById(R.id.confirmedTime);
            mConfirmedBy = view.findViewById(R.id.confirmedBy);
            mReceivedTime = view.findViewById(R.id.receivedTime);
            mReceivedBy = view.findViewById(R.id.receivedBy);
            bpybDetailStatus = view.findViewById(R.id.bpybDetailStatus);
        }

        /**
         * Called from onBindViewHolder with mList.get(position), so item and the
         * mList.get(position) reads below refer to the same entry.
         */
        public void bind(final Production.ItemDetail item, final int position) {
            mItem.setText(item.FGNoBar);
            mNmBar.setText(item.Article);
            mbpybSeqNo.setText(item.SeqNo);
            mConfirmedTime.setText(item.ConfirmedTime);
            mConfirmedBy.setText(item.ConfirmedBy);
            mReceivedTime.setText(item.ReceivedTime);
            mReceivedBy.setText(item.ReceivedBy);

            // Status 1 and 3 share the checked-box icon and 2 shows the truck; every other value,
            // 0 and negatives included, falls through to the warning icon.
            if(item.status == 1 || item.status == 3)
            {
                Picasso.with(mContext).load(R.drawable.ic_checklist_checked_box).into(bpybDetailStatus);
            }
            else if(item.status == 2)
            {
                Picasso.with(mContext).load(R.drawable.ic_truck).into(bpybDetailStatus);
            }
            else
            {
                Picasso.with(mContext).load(R.drawable.ic_warning).into(bpybDetailStatus);
            }

            // f1 forces exactly two fraction digits for the weight, while f2 keeps the default
            // locale format for the count; in an English locale ConfQty 1500 and ConfQtyKg 12.5
            // render as "1,500" and "12.50", each followed by its unit text.
            NumberFormat f1 = NumberFormat.getInstance();
            NumberFormat f2 = NumberFormat.getInstance();
            f1.setMaximumFractionDigits(2);
            f1.setMinimumFractionDigits(2);
            mQty.setText(f2.format(mList.get(position).ConfQty) + " " + mList.get(position).satuan +
                    "         " + f1.format(mList.get(position).ConfQtyKg) + " " + mList.get(position).satuan1);
            mLot.setText(item.NoLOT);
            mPackLOT2.setText(item.PackingLOT2);

            // Handlers are replaced on every bind, so a recycled row reports the item and position
            // of its latest bind rather than an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item, position);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClicked(item, position);
                    // Returning true consumes the long press. On release the click listener does
                    // not fire, so onItemClicked does not follow onItemLongClicked.
                    return true;
                }
            });

        }
    }
}
