/*
 * Lists the detail lines of a quotation in a RecyclerView, each Quotation.detail showing its
 * number with revision, an article code and name, and a status icon. bind fills the text, loads an
 * icon chosen from SOStatus through Picasso with the stored context, and wires a tap that returns
 * the item and its bound position to the caller's listener.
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
import com.telvelia.phonebase.model.Quotation;

import java.util.List;

public class QuotationDetailAdapter extends RecyclerView.Adapter<QuotationDetailAdapter.MyViewHolder> {
    private List<Quotation.detail> mList;
    private Context mContext;
    private onClickListener listener;
    public interface onClickListener
    {
        void onItemClicked(Quotation.detail item, int position);
    }

    public QuotationDetailAdapter(Context context, List<Quotation.detail> albumList, onClickListener listener) {

        this.mList = albumList;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_quotation_detail, parent, false);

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

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView mNoMC, mArticle;
        public ImageView status;

        public MyViewHolder(View view) {
            super(view);
            mNoMC = (TextView) view.findViewById(R.id.no_mc);
            mArticle = (TextView) view.findViewById(R.id.article);
            status = (ImageView) view.findViewById(R.id.status);
        }

        public void bind(final Quotation.detail item, final int position) {

            // The number and the revision are separated by two spaces, and the article code sits
            // above its name on a second line.
            mNoMC.setText(item.No_MC + "  "+item.MC_NoRevisi);
            mArticle.setText(item.NoBar + "\n" + item.NmBar);

            // SOStatus 0, 1 and 8 each load their own drawable; for example, 8 loads ic_close, and
            // 1 loads the checked box.
            if (item.SOStatus == 0)
            {
                Picasso.with(mContext).load(R.drawable.ic_warning).into(status);
            }
            else if (item.SOStatus == 1)
            {
                Picasso.with(mContext).load(R.drawable.ic_checklist_checked_box).into(status);
            }
            else if (item.SOStatus == 8)
            {
                Picasso.with(mContext).load(R.drawable.ic_close).into(status);
            }
            else
            {
                // For any other status, the pending Picasso load into this reused ImageView is
                // cancelled before the image is cleared. Without that, a load started for an
                // earlier item could finish later and put its icon back on this row.
                Picasso.with(mContext).cancelRequest(status);
                status.setImageDrawable(null);
            }

            // The tap handler is replaced on every bind, so the callback always gets the item now
            // shown in this row and the position it was bound at.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item, position);
                }
            });

        }
    }
}
