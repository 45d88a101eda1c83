/*
 * Lists purchase orders for approval, binding each itemPO's number, date, supplier and money
 * fields into a card and choosing a status icon loaded with Picasso. Amounts are formatted by
 * Helper.FormatCurrency in the order's currency code. Row taps, long presses and the info control
 * are reported to the caller's onClickListener with the item and its adapter position. The adapter
 * does not change the list.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.ModelPO;

import java.util.List;

public class POApprovalAdapter extends RecyclerView.Adapter<POApprovalAdapter.MyViewHolder> {

    private List<ModelPO.itemPO> mList;
    private Context mContext;
    private onClickListener listener;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView poNo, local, poDate, supp, subTotal, tax, pph, total, info, note, mDics;
        ImageButton status;

        public MyViewHolder(View view) {
            super(view);
            status = (ImageButton) view.findViewById(R.id.status);
            poNo = (TextView) view.findViewById(R.id.po_no);
            local = (TextView) view.findViewById(R.id.local);
            poDate = (TextView) view.findViewById(R.id.po_date);
            supp = (TextView) view.findViewById(R.id.supplier);
            subTotal = (TextView) view.findViewById(R.id.sub_total);
            tax = (TextView) view.findViewById(R.id.tax);
            pph = (TextView) view.findViewById(R.id.pph);
            total = (TextView) view.findViewById(R.id.total);
            info = (TextView) view.findViewById(R.id.info);
            note = (TextView) view.findViewById(R.id.note);
            mDics = (TextView) view.findViewById(R.id.discount);

        }

        public void bind(final ModelPO.itemPO item, final int position) {
            poNo.setText(item.NoPO);
            // Import and TotalItem share one line, separated by a fixed spacer string.
            local.setText(item.Import + "         ||        " + item.TotalItem + " item");
            poDate.setText(item.TglPO);
            supp.setText(item.NmSupplier);
            subTotal.setText(Helper.FormatCurrency(item.CurrCd,item.FTotalAmt,0));
            mDics.setText(Helper.FormatCurrency(item.CurrCd,item.FDiscAmt,0));
            tax.setText(Helper.FormatCurrency(item.CurrCd,item.FTotalTax,0));
            pph.setText(Helper.FormatCurrency(item.CurrCd,item.FPPHAmt,0));
            // The grand total is computed here from four fields: FTotalAmt minus FDiscAmt plus
            // FTotalTax plus FPPHAmt. For example, 1000 - 100 + 90 + 20 gives 1010.
            total.setText(Helper.FormatCurrency(item.CurrCd,item.FTotalAmt - item.FDiscAmt + item.FTotalTax + item.FPPHAmt,0));
            note.setText(item.Notes);
            // Status picks the icon: New shows a warning and hides info, Approved and Confirmed
            // show a check, Disapproved shows a warning, and any other value shows the checklist
            // icon. A null status clears the icon and keeps info visible.
            info.setVisibility(View.VISIBLE);
            // info was made visible just above because this row may be recycled from a New order
            // that hid it.
            if (item.POStatus != null){
                if (item.POStatus.equals("New")){
                    Picasso.with(mContext).load(R.drawable.ic_warning).into(status);
                    info.setVisibility(View.GONE);
                }else if (item.POStatus.equals("Approved")){
                    Picasso.with(mContext).load(R.drawable.ic_check).into(status);
                }else if (item.POStatus.equals("Confirmed")){
                    Picasso.with(mContext).load(R.drawable.ic_check).into(status);
                }else if (item.POStatus.equals("Disapproved")){
                    Picasso.with(mContext).load(R.drawable.ic_warning).into(status);
                }else {
                    Picasso.with(mContext).load(R.drawable.ic_checklist_checked_box).into(status);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClicked(item, position);
                    }
                });
            } else {
                // Cancelling first stops a pending Picasso load from a recycled row from filling
                // the icon after it is cleared.
                Picasso.with(mContext).cancelRequest(status);
                status.setImageDrawable(null);
            }

            // This listener replaces any set inside the status branch, so taps reach onItemClicked
            // whatever the status.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item, position);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClicked(item, position);
                    // Returning false leaves the press unconsumed, so a click can still follow the
                    // long press.
                    return false;
                }
            });

            // Reports through onInfoClicked. For New orders the control is hidden, so no tap can
            // reach it.
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoClicked(item, position);
                }
            });
        }
    }

    public POApprovalAdapter(Context c, List<ModelPO.itemPO> list, onClickListener listener) {
        this.mList = list;
        this.mContext = c;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_po_approval, parent, false);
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

    public interface onClickListener {
        void onItemClicked(ModelPO.itemPO item, int position);
        void onItemLongClicked(ModelPO.itemPO item, int position);
        void onInfoClicked(ModelPO.itemPO item, int position);
    }
}
