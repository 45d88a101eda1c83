/*
 * Lists WIP usage detail rows from list_wip_use_detail, each with a label, lot number, total, used
 * and remaining quantity, and creation info. A row is highlighted when its item's isSelected flag
 * is set. Taps and long presses both go to the listener with the item and the position it was
 * bound at. The adapter never changes isSelected itself, so the highlight follows whatever the
 * caller sets on the item before the row is rebound.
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
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Wip;

import java.util.List;

public class WipUseDetailAdapter extends RecyclerView.Adapter<WipUseDetailAdapter.MyViewHolder> {
    private List<Wip.WIPTrans> mList;
    private Context mContext;
    private onClickListener listener;

    /**
     * Both callbacks receive the item and the position given to the row's last bind.
     */
    public interface onClickListener {
        void onItemClicked(Wip.WIPTrans mMaster, int pos);
        void onItemLongClicked(Wip.WIPTrans mMaster, int pos);
    }

    public WipUseDetailAdapter(Context mContext, List<Wip.WIPTrans> mList, WipUseDetailAdapter.onClickListener lst ){
        this.mList    = mList;
        this.mContext = mContext;
        this.listener = lst;
    }

    @Override
    public WipUseDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_wip_use_detail, parent, false);

        return new WipUseDetailAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WipUseDetailAdapter.MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView noBar,nolot,qty,qtyused,mInfo,qtyremain;
        public ImageView stt;

        public MyViewHolder(View view) {
            super(view);
            noBar      = (TextView) view.findViewById(R.id.nobar);
            nolot      = (TextView) view.findViewById(R.id.nolot);
            qty        = (TextView) view.findViewById(R.id.qty);
            qtyused    = (TextView) view.findViewById(R.id.QtyUsed);
            qtyremain  = (TextView) view.findViewById(R.id.QtyRemain);
            mInfo      = (TextView) view.findViewById(R.id.info);

        }

        /**
         * Unlike the name in WipTransactionDetAdapter, NmBar is appended here without trimming.
         * The quantity rule is the same: meter figures when QtyMeter is above zero, otherwise a
         * count in satuan plus a weight in satuan1.
         */
        public void bind(final Wip.WIPTrans mMaster, final int pos) {
            if (mMaster.NoBar.startsWith("A")) {
                noBar.setText(new StringBuilder().append(mMaster.NoBar)
                        .append("\r\n")
                        .append(mMaster.NmBar)
                );
            } else {
                noBar.setText(new StringBuilder()
                        .append("WIP ")
                        .append(mMaster.FNmProc)
                );
            }

            nolot.setText(mMaster.NoLOT);
            // A zero or negative QtyMeter takes the count-and-weight branch. In the meter branch,
            // remaining is QtyMeter minus UsedQtyMeter; for example, 120 and 45 give 75.
            if (mMaster.QtyMeter > 0){
                qty.setText(Helper.FormatDecimal(mMaster.QtyMeter,0)+" Meter");
                qtyused.setText(Helper.FormatDecimal(mMaster.UsedQtyMeter,0)+" Meter");
                qtyremain.setText(Helper.FormatDecimal(mMaster.QtyMeter - mMaster.UsedQtyMeter,0)+" Meter");
            }
            else{
                qty.setText(new StringBuilder()
                        .append(Helper.FormatDecimal(mMaster.Qty, 0))
                        .append(" ")
                        .append(mMaster.satuan)
                        .append("   ")
                        .append(Helper.FormatDecimal(mMaster.QtyKg, 2))
                        .append(" ")
                        .append(mMaster.satuan1)
                );
                qtyused.setText(new StringBuilder()
                        .append(Helper.FormatDecimal(mMaster.UsedQty, 0))
                        .append(" ")
                        .append(mMaster.satuan)
                        .append("   ")
                        .append(Helper.FormatDecimal(mMaster.UsedQtyKg, 2))
                        .append(" ")
                        .append(mMaster.satuan1)
                );
                // Remaining count is Qty minus UsedQty and remaining weight is QtyKg minus
                // UsedQtyKg; for example, counts 10 and 4 give 6.
                qtyremain.setText(new StringBuilder()
                        .append(Helper.FormatDecimal(mMaster.Qty-mMaster.UsedQty, 0))
                        .append(" ")
                        .append(mMaster.satuan)
                        .append("   ")
                        .append(Helper.FormatDecimal(mMaster.QtyKg-mMaster.UsedQtyKg, 2))
                        .append(" ")
                        .append(mMaster.satuan1)
                );
            }
            // CrtDt is shown as stored, followed by CrtBy in parentheses; no date parsing is done
            // here.
            mInfo.setText(mMaster.CrtDt+"("+mMaster.CrtBy+")");

            // Both branches set a colour because holders are reused. Without the else, a row
            // highlighted once would stay highlighted after being rebound to an unselected item.
            if (mMaster.isSelected) {
                itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryLightTrans));
            } else {
                itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorIcons));
            }

            // pos is the position passed to this bind, captured together with the item for the
            // listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(mMaster,pos);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the view does not also
                    // deliver the regular click when the finger lifts.
                    listener.onItemLongClicked(mMaster,pos);
                    return true;
                }
            });
        }
    }
}
