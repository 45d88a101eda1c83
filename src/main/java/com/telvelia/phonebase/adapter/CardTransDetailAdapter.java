/*
 * Lists Finance.CardDetail lines in list_card_trans_det_o rows. Card and amount are always shown;
 * the receipt image, receipt text and date are hidden when docType is "I". Tapping the image opens
 * ScreenShowImage with the line's attachment. The delete button hands the record and its bind-time
 * position to the listener. The adapter itself removes nothing, so a deleted row disappears only
 * after the caller updates the list and notifies the adapter.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.R;
import com.telvelia.phonebase.ScreenShowImage;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Finance;

import java.util.List;

public class CardTransDetailAdapter extends RecyclerView.Adapter<CardTransDetailAdapter.MyViewHolder> {
    private List<Finance.CardDetail> mList;
    private Context mContext;
    private onClickListener listener;

    public CardTransDetailAdapter(Context context, List<Finance.CardDetail> list, onClickListener listener) {
        this.mList = list;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_card_trans_det_o, parent, false);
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
        void onItemDeleted(Finance.CardDetail data, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mStruk, mDate, mCard, mAmount;
        public ImageView mImage;
        public ImageButton mDelete;

        public MyViewHolder(View view) {
            super(view);

            this.mImage = view.findViewById(R.id.image);
            this.mStruk = view.findViewById(R.id.struk);
            this.mDate = view.findViewById(R.id.tanggal);
            this.mCard = view.findViewById(R.id.card);
            this.mAmount = view.findViewById(R.id.amount);
            // mDelete has no visibility rule in bind, so it shows on every row whatever the
            // docType.
            this.mDelete = view.findViewById(R.id.delete);
        }

        public void bind(final Finance.CardDetail item, final int position) {
            // docType is compared here exactly, without trimming, so "I " counts as not "I" and
            // the receipt views stay visible. A null docType throws.
            this.mImage.setVisibility(item.docType.equals("I") ? View.GONE : View.VISIBLE);
            this.mStruk.setVisibility(item.docType.equals("I") ? View.GONE : View.VISIBLE);
            this.mDate.setVisibility(item.docType.equals("I") ? View.GONE : View.VISIBLE);
            this.mCard.setVisibility(item.docType.equals("I") ? View.VISIBLE : View.VISIBLE);
            this.mAmount.setVisibility(item.docType.equals("I") ? View.VISIBLE : View.VISIBLE);

            // Card number and name are joined with " - "; for example, "123" and "Toll" show as
            // "123 - Toll".
            this.mCard.setText(item.card_no + " - " + item.card_name);
            this.mAmount.setText(Helper.FormatCurrency("indonesia", item.amount, 2));

            // Receipt text, date and image are filled only when docType is exactly "O"; for "I"
            // these views were hidden just above.
            if (item.docType.equals("O")) {
                this.mStruk.setText(item.Ket);
                this.mDate.setText(item.struk_tgl);
                // Picasso loads the attachment into mImage asynchronously, using the Context given
                // to the adapter.
                Picasso.with(mContext).load(item.attachment).into(mImage);
            }

            // The image listener is attached on every row, but on "I" rows the image is GONE and
            // so cannot be tapped.
            this.mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenShowImage.startActivity(mContext, item.attachment, "", "", "");
                }
            });

            this.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index captured when this row was bound; it is passed through
                    // so the caller can remove that element.
                    listener.onItemDeleted(item, position);
                }
            });
        }
    }
}
