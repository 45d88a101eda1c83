/*
 * RecyclerView adapter over a list that the caller owns; the constructor keeps a reference, so the
 * caller must notify the adapter after changing that list. onCreateViewHolder inflates list_wip,
 * and each onBindViewHolder passes the item and its position to bind. bind sets the texts, the
 * process tag, the status icon and both click handlers every time a row is shown, because holders
 * are reused.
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

/**
 * List of production result documents with their process tag and a status icon. A tap or a long
 * press passes the item and its position to the listener.
 */
public class WIPAdapter extends RecyclerView.Adapter<WIPAdapter.MyViewHolder> {

    private List<Wip.ProHasil> mList;
    private Context mContext;
    private onClickListener listener;

    public interface onClickListener {
        void onItemClicked(Wip.ProHasil item, int position);
        void onItemLongClicked(Wip.ProHasil item, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * DocNo and DocDate show the document fields; user shows the machine, shift, order and
         * customer line.
         */
        public TextView DocNo, DocDate, user, mFlag;
        public ImageView stt;

        public MyViewHolder(View view) {

            super(view);
            DocNo = (TextView) view.findViewById(R.id.nomor);
            user = (TextView) view.findViewById(R.id.user);
            DocDate = (TextView) view.findViewById(R.id.date);
            stt = (ImageView) view.findViewById(R.id.status);
            mFlag = (TextView) view.findViewById(R.id.flag);
        }

        /**
         * The handlers set here capture item and position as they are at this bind.
         */
        public void bind(final Wip.ProHasil item, final int position) {

            DocNo.setText(item.DocNo);
            DocDate.setText(item.DocDate);
            // Machine and shift, then the order and customer the output is for.
            user.setText(item.KdMesin + " / " + item.KdShift + "\n" + item.No_SC + " " + item.NmLang);

            // The else branch is needed because a reused holder would otherwise keep the tag of an
            // earlier row; a null or empty name hides it.
            if (item.FProcName != null && !item.FProcName.equals("")) {
                mFlag.setVisibility(View.VISIBLE);
                mFlag.setText(item.FProcName);
                mFlag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_change));
            } else {
                mFlag.setVisibility(View.GONE);
            }

            // A status of 0 (still open) shows the warning icon. Any other value shows the checked
            // box.
            Picasso.with(mContext)
                    .load(item.headerStatus == 0 ? R.drawable.ic_warning : R.drawable.ic_checklist_checked_box)
                    .into(stt);

            // Setting the handlers on each bind replaces the ones a reused view held for another
            // row.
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
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }


    public WIPAdapter(Context context, List<Wip.ProHasil> moviesList, onClickListener listener) {

        // Stored as is, not copied; getItemCount and binding read it live.
        this.mList = moviesList;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent for its layout params but not attached; RecyclerView adds
        // the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_wip, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {

        // The count comes straight from the shared list, so it changes as soon as the caller edits
        // that list.
        return mList.size();
    }
}
