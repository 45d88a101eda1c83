/*
 * Lists the items of one preparation document in a RecyclerView, one list_wip_mat_detail row per
 * entry. The holder caches nine text views and a status icon. bind copies the item's code, names,
 * running meter, pick and receive user and time, and target machine into those views. Picasso
 * loads the status icon, and taps go to the onClickListener passed in.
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

public class WIPPrepareDetailAdapter  extends RecyclerView.Adapter<WIPPrepareDetailAdapter.MyViewHolder> {

    private List<Wip.detailPrepare> mList;
    private Context mContext;
    private onClickListener listener;

    public interface onClickListener {
        void onItemClicked (Wip.detailPrepare item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView noBar, article, color, runMeter, pickBy, pickTime,
                receiveBy, receiveTime, mesin;
        public ImageView stt;


        public MyViewHolder(View view) {

            super(view);

            // Every id looked up here must exist in list_wip_mat_detail; otherwise the matching
            // setText in bind throws on a null view.
            noBar       = (TextView) view.findViewById(R.id.nobar);
            article     = (TextView) view.findViewById(R.id.article);
            color       = (TextView) view.findViewById(R.id.color);
            runMeter    = (TextView) view.findViewById(R.id.running_meter);
            pickBy      = (TextView) view.findViewById(R.id.pick_by);
            pickTime    = (TextView) view.findViewById(R.id.pick_time);
            receiveBy   = (TextView) view.findViewById(R.id.receive_by);
            receiveTime = (TextView) view.findViewById(R.id.receive_time);
            mesin       = (TextView) view.findViewById(R.id.mesin);
            stt         = (ImageView) view.findViewById(R.id.status);
        }

        public void bind (final Wip.detailPrepare item, final int position) {

            noBar.setText(item.NoBar);
            article.setText(item.NmBar);
            color.setText(item.NmBar1);
            // RunningMeter is turned into text by concatenation, without formatting or unit.
            runMeter.setText(item.RunningMeter+"");
            pickBy.setText(item.PickBy);
            pickTime.setText(item.PickTime);
            receiveBy.setText(item.ReceiveBy);
            receiveTime.setText(item.ReceiveTime);
            mesin.setText(item.DstKdMesin);

            // A status of 0 loads the warning icon and any other value loads the checked box. The
            // drawable goes into the reused ImageView and replaces whatever the previous item
            // showed.
            Picasso.with(mContext)
                    .load(item.status == 0 ? R.drawable.ic_warning : R.drawable.ic_checklist_checked_box)
                    .into(stt);

            // Rebinding replaces the listener, so the callback always gets the item now bound to
            // this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });
        }
    }


    public WIPPrepareDetailAdapter(Context context, List<Wip.detailPrepare> moviesList, onClickListener listener) {

        this.mList = moviesList;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_wip_mat_detail, parent, false);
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
