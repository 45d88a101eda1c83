/*
 * Lists material-preparation documents in a RecyclerView and reports a tapped document to the
 * caller's onClickListener. Each holder caches the list_wip views once. bind fills the number,
 * user and date, shows a labeled flag for two transaction codes and loads a status icon with
 * Picasso. onBindViewHolder just hands the item at a position to bind.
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
import com.telvelia.phonebase.model.Wip;

import java.util.List;

public class WIPPrepareAdapter extends RecyclerView.Adapter<WIPPrepareAdapter.MyViewHolder> {

    private List<Wip.itemPrepare> mList;
    private Context mContext;
    private onClickListener listener;

    public interface onClickListener {
        void onItemClicked (Wip.itemPrepare item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView DocNo, ConfirmDate, user, mFlag;
        public ImageView stt;

        public MyViewHolder(View view) {

            super(view);
            DocNo = (TextView) view.findViewById(R.id.nomor);
            user = (TextView) view.findViewById(R.id.user);
            ConfirmDate = (TextView) view.findViewById(R.id.date);
            stt = (ImageView) view.findViewById(R.id.status);
            mFlag = (TextView) view.findViewById(R.id.flag);
        }

        public void bind (final Wip.itemPrepare item, final int position) {

            DocNo.setText(item.DocNo);
            user.setText(item.CrtBy);
            ConfirmDate.setText(item.DocDate);

            // The flag is hidden explicitly for any other KdTr because holders are reused; without
            // the else branch a row would keep the flag of the item it showed before. A null KdTr
            // throws here.
            if (item.KdTr.equals("RP")) {
                mFlag.setVisibility(View.VISIBLE);
                mFlag.setText("Pengembalian");
                mFlag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_change));
            } else if (item.KdTr.equals("PK")) {
                mFlag.setVisibility(View.VISIBLE);
                mFlag.setText("Pemakaian");
                mFlag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_change2));
            } else {
                mFlag.setVisibility(View.GONE);
            }

            // A status of 0 loads the warning icon and any other value, e.g. 1 or 2, loads the
            // checked box.
            Picasso.with(mContext)
                    .load(item.status == 0 ? R.drawable.ic_warning : R.drawable.ic_checklist_checked_box)
                    .into(stt);

            // A new listener is set on each bind and replaces the old one, so a tap always reports
            // the item this row currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });
        }
    }


    public WIPPrepareAdapter(Context context, List<Wip.itemPrepare> moviesList, onClickListener listener) {

        this.mList = moviesList;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_wip, parent, false);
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
