/*
 * Shows selectable purchase-request lines as multi-line text with a checkbox that mirrors
 * item.selected. Toggling the checkbox and tapping the row both report the item and its position
 * to the listener. The adapter-wide onBind flag stays true only while bind restores the checkbox
 * state, so that programmatic change is not reported.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.ModelPR;

import java.util.List;

public class PRAdapter extends RecyclerView.Adapter<PRAdapter.MyViewHolder> {

    private List<ModelPR.pr> mList;
    private Context mContext;
    private onClickListener listener;
    /**
     * Shared by all holders. It is true only between the two assignments around setChecked in
     * bind.
     */
    private boolean onBind;

    public PRAdapter(Context mContext, List<ModelPR.pr> mList, onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pr_select, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.bind(mList.get(position), position);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView pr;
        public CheckBox check;

        public MyViewHolder(View view) {
            super(view);

            pr = view.findViewById(R.id.sales);
            check = view.findViewById(R.id.check);
        }

        public void bind(final ModelPR.pr item, final int position) {
            // Five lines: PR number, item code, item name, quantity with no decimals, and remark.
            pr.setText(item.nopr+"\n"+item.nobar+"\n"+item.nmbar+"\n"+Helper.FormatDecimal(item.qty,0)+"\n"+item.ket);

            // setChecked can fire the listener a recycled holder still has from its previous item.
            // Raising onBind makes that old listener skip, so restoring state is not reported as a
            // user choice.
            onBind = true;
            check.setChecked(item.selected);
            onBind = false;

            // Attached after setChecked, so the new listener never sees the bind-time change.
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                     if(!onBind){
                         // Reports only the item, not the new checked state. The adapter never
                         // writes item.selected itself.
                         listener.onItemClicked(item,position);
                     }
                }
            });

            // A row tap does not toggle the checkbox; it calls the same callback as a checkbox
            // change.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     if(!onBind){
                         listener.onItemClicked(item,position);
                     }

                }
            });

        }
    }
    public interface onClickListener{
        void onItemClicked(ModelPR.pr item, int position);
    }
}
