/*
 * Shows a list of BaseEntity.JenisBahan entries in a RecyclerView, one list_barang row per entry,
 * and reports the entry of a tapped row to the onClickListener given to the constructor. The
 * adapter keeps the caller's list and reads its size on each layout pass, so the caller must call
 * a notify method after changing that list.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.BaseEntity;

import java.util.List;

public class JenisBahanAdapter extends RecyclerView.Adapter<JenisBahanAdapter.MyViewHolder> {
    private Context mContext;
    private List<BaseEntity.JenisBahan> mList;
    private onClickListener listener;

    public JenisBahanAdapter(Context mContext, List<BaseEntity.JenisBahan> mList, onClickListener listener) {
        this.mList     = mList;
        this.mContext  = mContext;
        this.listener  = listener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false so that the RecyclerView, not the inflater,
        // adds it to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_barang, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.bind(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView customer;

        public MyViewHolder(View view) {
            super(view);
            customer   = view.findViewById(R.id.nmbar);
        }

        public void bind(final BaseEntity.JenisBahan item, final int position) {
            // Each row shows the code and the description joined by " - ", so kdbahan "A" and ket
            // "B" read "A - B".
            customer.setText(item.kdbahan+" - "+item.ket);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });
        }
    }

    public interface onClickListener{
        void onItemClicked(BaseEntity.JenisBahan item);
    }


}
