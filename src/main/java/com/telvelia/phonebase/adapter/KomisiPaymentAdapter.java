/*
 * Displays commission payments (BaseEntity.KomisiPayment) as read-only list_komisi_payment rows
 * with the GL number, date, note, formatted amount and an attachment image loaded by Picasso.
 * There is no click listener interface. Tapping the image opens ScreenShowImage with the
 * attachment and its note, creator and creation date. KomisiSlotAdapter builds one of these for
 * its expanded row and passes it a list that it shares and refills.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.R;
import com.telvelia.phonebase.ScreenShowImage;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;

import java.util.List;

public class KomisiPaymentAdapter extends RecyclerView.Adapter<KomisiPaymentAdapter.MyViewHolder> {
    private Context mContext;
    private List<BaseEntity.KomisiPayment> itemList;

    public KomisiPaymentAdapter(Context mContext, List<BaseEntity.KomisiPayment> itemList) {
        this.itemList     = itemList;
        this.mContext  = mContext;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_komisi_payment, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.bind(itemList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView docno, ket,amount, doc_date;
        ImageView mImage;

        public MyViewHolder(View view) {
            super(view);
            mImage     = view.findViewById(R.id.image);
            docno      = view.findViewById(R.id.no_gl);
            doc_date   = view.findViewById(R.id.doc_date);
            amount     = view.findViewById(R.id.amount);
            ket        = view.findViewById(R.id.keterangan);

        }

        public void bind(final BaseEntity.KomisiPayment item, int position ) {
            docno.setText(item.no_gl);
            doc_date.setText(item.doc_date);
            ket.setText(item.ket);
            // amount_payment is formatted like the other commission amounts, through
            // Helper.FormatCurrency with "indonesia" and 2.
            amount.setText(Helper.FormatCurrency("indonesia",item.amount_payment,2));

            // String.valueOf writes "null" to the log instead of failing when there is no
            // attachment.
            Log.d("Gambar",String.valueOf(item.attachment));

            // Picasso.with needs mContext to be set. The image is loaded asynchronously into
            // mImage each time a row is bound.
            Picasso.with(mContext).load(item.attachment).into(mImage);

            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenShowImage.startActivity(mContext, item.attachment, item.ket, item.crtby, item.crtdt);
                }
            });
        }
    }

}
