/*
 * Shows SPB.ItemDetail rows in the list_spb_detail layout, with item number and name, standard
 * quantities, and an approval icon and date that appear only for approved items. Taps and long
 * presses go to an onClickListener with the item and its position. A long press is consumed, so it
 * is never followed by a tap callback.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.SPB;

import java.util.List;

public class SPBDetailAdapter extends RecyclerView.Adapter<SPBDetailAdapter.MyViewHolder> {

    private List<SPB.ItemDetail> mList;
    private onClickListener listener;
    private Context mContext;

    public SPBDetailAdapter(Context context, List<SPB.ItemDetail> list, onClickListener listener){
        this.mList = list;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_spb_detail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The item and its index go together to bind so the row handlers can report the position.
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView mNoItem, mStdQty, mTglApproved;
        public ImageView mApproved;

        public MyViewHolder(View view){
            super(view);
            mNoItem = view.findViewById(R.id.NoItem);
            mStdQty = view.findViewById(R.id.stdQty);
            mTglApproved = view.findViewById(R.id.Tgl_Approve);
            mApproved = view.findViewById(R.id.Approve);
        }

        public void bind(final SPB.ItemDetail item, final int position){
            // The item number and its name are put on two lines.
            mNoItem.setText(item.NoItem + "\n" +
                            item.NmBar);
            // The quantities are joined using Java's default string conversion, with none of the
            // grouping or fixed decimals the other adapters apply through NumberFormat.
            mStdQty.setText(item.stdQty + " " + item.satuan + "   "
                    + item.StdQtyKg + " " + item.satuan1);
            // The date text is set on every bind even when it is hidden, so it is already correct
            // if the row is later shown.
            mTglApproved.setText(item.Tgl_Approve);


            // Approve 0 hides both the icon and the date with GONE so they take no space, and any
            // other value shows them; both branches are needed because a reused holder keeps its
            // last visibility.
            if(item.Approve == 0) {
                mApproved.setVisibility(View.GONE);
                mTglApproved.setVisibility(View.GONE);
            }
            else {
                mApproved.setVisibility(View.VISIBLE);
                mTglApproved.setVisibility(View.VISIBLE);
            }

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
                    // Returning true consumes the long press, so no click callback follows it.
                    return true;
                }
            });
        }
    }

    /**
     * Both callbacks receive the item bound to the row and the position it was bound at.
     */
    public interface onClickListener {
        void onItemClicked(SPB.ItemDetail item, int position);
        void onItemLongClicked(SPB.ItemDetail item, int position);
    }
}
