/*
 * Lists SPK items as clickable rows showing number, date, note and a status icon, and reports taps
 * and long presses on a row to the listener along with that row's item.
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
import com.telvelia.phonebase.model.SPK;

import java.util.List;

public class SplitPalletAdapter extends RecyclerView.Adapter<SplitPalletAdapter.MyViewHolder> {

    private List<SPK.Item> mList;
    private Context mContext;
    private onClickListener listener;

    public SplitPalletAdapter(Context context, List<SPK.Item> list, onClickListener listener) {
        mList = list;
        mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_putaway, parent, false);
        return new MyViewHolder(view);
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

        public TextView mNomor, mTanggal, mNote;
        public ImageView mImage;

        public MyViewHolder(View view) {
            super(view);
            mNomor = (TextView) view.findViewById(R.id.no_spk);
            mTanggal = (TextView) view.findViewById(R.id.date);
            mNote = (TextView) view.findViewById(R.id.keterangan);
            mImage = (ImageView) view.findViewById(R.id.imageStt);
        }

        public void bind(final SPK.Item item, int position){
            mNomor.setText(item.id);
            // Date and note are shown exactly as stored, with no formatting.
            mTanggal.setText(item.Tanggal);
            mNote.setText(item.Ket);
            // Status 1 shows the check icon; any other value, including 0, shows the warning icon.
            mImage.setImageDrawable(mContext.getResources().getDrawable(item.status == 1?R.drawable.ic_check:R.drawable.ic_warning));

            // Listeners are set again on each bind so that a recycled row reports the item it now
            // shows, captured through the final parameter.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so the constructor must receive
                    // one.
                    listener.onItemClicked(item);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClicked(item);
                    // Returning false leaves the long press unconsumed, so the ordinary click
                    // listener may also fire when the touch is released.
                    return false;
                }
            });
        }
    }

    public interface onClickListener {
        void onItemClicked(SPK.Item item);
        void onItemLongClicked(SPK.Item item);
    }
}
