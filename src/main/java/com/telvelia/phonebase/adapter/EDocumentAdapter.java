/*
 * Lists EDocument.Item entries in a RecyclerView, one list_document row each, showing the number,
 * type, date and, when present, the customer name. onCreateViewHolder inflates the row,
 * MyViewHolder caches its views, and bind fills them for each position. A tap passes the bound
 * item, without its position, to the listener given at construction.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.EDocument;

import java.util.List;

public class EDocumentAdapter extends RecyclerView.Adapter<EDocumentAdapter.MyViewHolder> {
    private List<EDocument.Item> mList;
    private Context mContext;
    /**
     * Used on every row tap with no null check, so it must be non-null.
     */
    private onClickListener listener;

    public EDocumentAdapter(Context mContext, List<EDocument.Item> mList, onClickListener listener) {
        this.mList   = mList;
        this.mContext= mContext;
        this.listener = listener;
    }



    public interface onClickListener {
        void onItemClicked(EDocument.Item item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView DocNo
                ,DocType
                ,ConfirmDate
                ,mCustomer;
        public LinearLayout layoutCutomer;
        public MyViewHolder(View view) {
            super(view);
            DocNo = (TextView) view.findViewById(R.id.nomor);
            DocType= (TextView) view.findViewById(R.id.tipe);
            ConfirmDate = (TextView) view.findViewById(R.id.date);
            mCustomer = (TextView) view.findViewById(R.id.customer);
            layoutCutomer = (LinearLayout) view.findViewById(R.id.layCustomer);

        }

        public void bind(final EDocument.Item item, final int position) {
            DocNo.setText(item.DocNo);
            DocType.setText(item.DocType);

            // The DocDate text is shown in the view held as ConfirmDate.
            ConfirmDate.setText(item.DocDate);
            // Only null hides the customer row; an empty name still shows it with blank text. Both
            // branches set visibility so a recycled row does not keep the previous item's state.
            if (item.NmCustomer != null) {
                mCustomer.setText(item.NmCustomer);
                layoutCutomer.setVisibility(View.VISIBLE);
            } else {
                layoutCutomer.setVisibility(View.GONE);
            }

            // Reset on each bind so a tap reports the item the row currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item);
                }
            });

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_document, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
