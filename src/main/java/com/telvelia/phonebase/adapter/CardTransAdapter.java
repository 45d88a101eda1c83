/*
 * Lists Finance.Card documents as rows showing number, date, requester, amount, description and a
 * colored type label. Taps and long presses are forwarded to the listener together with the record
 * and its adapter position. bind decides the label text from docType, and getColor separately
 * picks the label background from the same trimmed field. The Context given to the constructor is
 * needed because getColor uses it to reach the app's resources.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Finance;

import java.util.List;

public class CardTransAdapter extends RecyclerView.Adapter<CardTransAdapter.MyViewHolder> {
    private List<Finance.Card> mList;
    private Context mContext;
    private onClickListener listener;

    public CardTransAdapter(Context context, List<Finance.Card> list, onClickListener listener) {
        this.mList = list;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_card_trans, parent, false);
        return new MyViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface onClickListener {
        void onItemClicked(Finance.Card data, int position);
        void onItemLongClicked(Finance.Card data, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mNomor, mReqBy, mDate, mAmount, mDesc, mType;

        public MyViewHolder(View view) {
            super(view);

            this.mNomor = view.findViewById(R.id.nomor);
            this.mReqBy = view.findViewById(R.id.requestby);
            this.mDate = view.findViewById(R.id.tgl);
            this.mAmount = view.findViewById(R.id.amount);
            this.mDesc = view.findViewById(R.id.description);
            // All six views are looked up once per holder and reused across every later bind.
            this.mType = view.findViewById(R.id.TransType);
        }

        public void bind(final Finance.Card item, final int position) {
            this.mNomor.setText(item.docNo);
            this.mDate.setText(item.docDate);
            this.mAmount.setText(Helper.FormatCurrency("indonesia", item.totalAmount, 2));
            this.mReqBy.setText(item.crtby);
            this.mDesc.setText(item.description);
            // docType is trimmed before comparing, so a padded value such as "I " still reads
            // "Topup Etoll"; every other value reads "Realisasi Etoll". A null docType throws
            // here.
            this.mType.setText(item.docType.trim().equals("I") ? "Topup Etoll" : "Realisasi Etoll");
            // Background and text come from separate checks on docType: "I" is green, "O" is red,
            // and any other value shows "Realisasi Etoll" on colorPrimary.
            this.mType.setBackground(getColor(item));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time, so it matches the list index
                    // only while the list has not changed since this row was bound.
                    listener.onItemClicked(item, position);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClicked(item, position);
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire for the same gesture.
                    return true;
                }
            });
        }
    }

    /**
     * Maps the trimmed docType to a background: "I" gives green, "O" gives red, anything else
     * gives colorPrimary. getDrawable on a color resource returns a ColorDrawable.
     */
    private Drawable getColor(Finance.Card data) {
        switch (data.docType.trim()) {
            case "I" :
                return mContext.getResources().getDrawable(R.color.green);
            case "O" :
                return mContext.getResources().getDrawable(R.color.red);
            default:
                return mContext.getResources().getDrawable(R.color.colorPrimary);
        }
    }
}
