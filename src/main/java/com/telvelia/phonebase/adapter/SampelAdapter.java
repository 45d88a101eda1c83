/*
 * Lists sample records with document number and date, customer, article code and name, creator and
 * a status label. bind maps the numeric status onto progress icons, where each step has a pair of
 * images and, outside status 8, exactly one of each pair is visible. Status 8 replaces them all
 * with a single cancel icon. Taps and long presses are forwarded to the onClickListener with the
 * record.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.BaseEntity;

import java.util.List;

public class SampelAdapter extends RecyclerView.Adapter<SampelAdapter.MyViewHolder> {

    private List<BaseEntity.Sampel> mList;
    private Context mContext;
    private onClickListener listener;

    public SampelAdapter(Context mContext, List<BaseEntity.Sampel> mList, onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SampelAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_sample, parent, false);
        return new SampelAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SampelAdapter.MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface onClickListener {
        void onItemClicked(BaseEntity.Sampel item);

        void onItemLongClicked(BaseEntity.Sampel item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mNomor, mCustomer, mArticle, mTanggal, mStatus, mCreate;

        public ImageView mN11, mN12, mC11, mC12, mC21, mC22, mC31, mC32, mCancel;

        public MyViewHolder(View view) {
            super(view);
            mNomor = (TextView) view.findViewById(R.id.docno);
            mTanggal = (TextView) view.findViewById(R.id.docdate);
            mArticle = (TextView) view.findViewById(R.id.nobar);
            mCreate = (TextView) view.findViewById(R.id.crtby);
            mCustomer = (TextView) view.findViewById(R.id.customer);
            mStatus = (TextView) view.findViewById(R.id.status);

            mN11 = (ImageView) view.findViewById(R.id.stt_n1);
            mN12 = (ImageView) view.findViewById(R.id.stt_n2);

            mC11 = (ImageView) view.findViewById(R.id.stt_c11);
            mC12 = (ImageView) view.findViewById(R.id.stt_c12);
            mC21 = (ImageView) view.findViewById(R.id.stt_c21);
            mC22 = (ImageView) view.findViewById(R.id.stt_c22);
            mC31 = (ImageView) view.findViewById(R.id.stt_c31);
            mC32 = (ImageView) view.findViewById(R.id.stt_c32);
            mCancel = (ImageView) view.findViewById(R.id.stt_close);
        }


        public void bind(final BaseEntity.Sampel item, int position) {
            mNomor.setText(item.docno);
            mTanggal.setText(item.docdate);
            mCustomer.setText(item.nmlang);
            mArticle.setText(item.nobar + "\n" + item.nmbar);
            mCreate.setText(item.username);
            int status = item.status;
            // Each pair's first image shows once the status has passed that step and the second
            // while it has not: N after 0, C1 after 1, C2 after 2, C3 after 3. For status 2, mN11
            // and mC11 show with mC22 and mC32. Only equality is tested, so a negative status
            // shows every first image like a completed record.
            mN11.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
            mN12.setVisibility(status == 0 ? View.VISIBLE : View.GONE);

            mC11.setVisibility((status == 0 || status == 1) ? View.GONE : View.VISIBLE);
            mC12.setVisibility((status == 0 || status == 1) ? View.VISIBLE : View.GONE);
            mC21.setVisibility((status == 0 || status == 1 || status == 2) ? View.GONE : View.VISIBLE);
            mC22.setVisibility((status == 0 || status == 1 || status == 2) ? View.VISIBLE : View.GONE);
            mC31.setVisibility((status == 0 || status == 1 || status == 2 || status == 3) ? View.GONE : View.VISIBLE);
            mC32.setVisibility((status == 0 || status == 1 || status == 2 || status == 3) ? View.VISIBLE : View.GONE);
            // Every icon is set on each bind, so a recycled row keeps nothing from its previous
            // record.
            mCancel.setVisibility(View.GONE);
            // Status 8 overrides the pairs set above and hides all of them.
            if (status == 8) {
                mN11.setVisibility(View.GONE);
                mN12.setVisibility(View.GONE);
                mC11.setVisibility(View.GONE);
                mC12.setVisibility(View.GONE);
                mC21.setVisibility(View.GONE);
                mC22.setVisibility(View.GONE);
                mC31.setVisibility(View.GONE);
                mC32.setVisibility(View.GONE);
                mCancel.setVisibility(View.VISIBLE);
            }

            // Statuses 5, 6, 7, 9 and above, and negative ones, read Unknown status while their
            // icons show every step as passed.
            mStatus.setText(status == 0 ? "New" : status == 1 ? "Waiting Approval" : status == 2 ? "Waiting for Checking" : status == 3 ? "Waiting for Confirmation" : status == 4 ? "Closed" : status == 8 ? "Cancel" : "Unknown status");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClicked(item);
                    // Returning false leaves the long press unconsumed, so when the finger lifts
                    // the view can still deliver a normal click, calling onItemClicked after
                    // onItemLongClicked.
                    return false;
                }
            });
        }
    }
}
