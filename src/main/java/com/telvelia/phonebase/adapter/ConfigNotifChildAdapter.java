/*
 * Shows one row per string, each with a toggle whose state is stored through Helper under a key
 * made of the group head followed by the item string. bind reads the stored value, defaulting to
 * false, and writes back on every change. Because the state lives in that storage rather than in
 * the view, toggles keep their state when rows are recycled or the adapter is rebuilt.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;

import java.util.List;

public class ConfigNotifChildAdapter extends RecyclerView.Adapter<ConfigNotifChildAdapter.MyViewHolder> {
    private List<String> mList;
    private String mHead;
    private Context mContext;
    private onClickListener listener;

    public ConfigNotifChildAdapter(Context context, String head, List<String> list, onClickListener listener) {
        this.mList = list;
        // Only the spaces in the head are replaced; for example, head "Sales Order" and item
        // "Email" give the key "Sales_OrderEmail", and spaces in item strings are kept.
        this.mHead = head.replace(" ", "_");
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_notif_child, parent, false);
        return new MyViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface onClickListener {
        void onItemClicked(String data);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nama;
        private ToggleButton mCheck;

        public MyViewHolder(View view) {
            super(view);

            this.nama = view.findViewById(R.id.name);
            this.mCheck = view.findViewById(R.id.check);
        }

        public void bind(final String item, final int position) {
            this.nama.setText(item);

            // The old listener is cleared before setChecked. Otherwise, setting a recycled toggle
            // to this item's stored state would fire the previous item's listener and save that
            // value under the previous item's key.
            mCheck.setOnCheckedChangeListener(null);
            mCheck.setChecked(Helper.readBoolean(mHead + item, false));
            mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each change is written right away, so the stored value always follows the
                    // toggle's latest state.
                    Helper.writeBoolean(mHead + item, isChecked);
                }
            });
        }
    }
}
