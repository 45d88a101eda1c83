/*
 * Lists WIP usage entries from list_wip_use, each showing the machine, the sales contract with its
 * sequence number, the article and NmLang, and passes a tapped row's item to a listener. The
 * caller owns the list, and items are read by index on each bind.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Wip;

import java.util.List;

public class WipUseAdapter extends RecyclerView.Adapter<WipUseAdapter.MyViewHolder> {
    private List<Wip.WIPTrans> mList;
    private Context mContext;
    private onClickListener listener;

    /**
     * Receives the item of the tapped row; no position is passed.
     */
    public interface onClickListener {
        void onItemClicked(Wip.WIPTrans mMaster);
    }

    public WipUseAdapter(
            Context mContext,
            List<Wip.WIPTrans> mList,
            WipUseAdapter.onClickListener lst
    ) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener = lst;
    }

    @Override
    public WipUseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_wip_use, parent, false);

        return new WipUseAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WipUseAdapter.MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    public int getItemCount() {
        return mList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView KdMesin,No_SC,Article,NmLang;

        public MyViewHolder(View view) {
            super(view);
            KdMesin = (TextView) view.findViewById(R.id.kd_mesin);
            No_SC         = (TextView) view.findViewById(R.id.no_sc);
            Article           = (TextView) view.findViewById(R.id.article);
            NmLang           = (TextView) view.findViewById(R.id.NmLang);
        }

        public void bind(final Wip.WIPTrans mMaster, int pos) {
            // KdMesin is trimmed before " -" and the name are joined, so padding in the code does
            // not show. No_SC is handled the same way before SCSeqNo is appended.
            KdMesin.setText(mMaster.KdMesin.trim() + "-" + mMaster.NmMesin);
            No_SC.setText(mMaster.No_SC.trim() + "-" + mMaster.SCSeqNo);
            Article.setText(mMaster.Article);
            NmLang.setText(mMaster.NmLang);

            // Replaced on every bind so that a reused row reports its current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(mMaster);
                }
            });
        }
    }
}
