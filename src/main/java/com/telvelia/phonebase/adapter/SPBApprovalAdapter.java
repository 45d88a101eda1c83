/*
 * Shows SPB.ApprovalItem rows in the list_spb_approval layout: document and SC numbers,
 * quantities, customer, item, approver, approval time, and a status icon that Picasso loads from a
 * drawable depending on Approve. Taps and long presses go to an onClickListener together with
 * today's date as a yyyy-MM-dd string instead of a position. That date is worked out when the row
 * is bound, not when it is touched.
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
import com.telvelia.phonebase.model.SPB;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SPBApprovalAdapter extends RecyclerView.Adapter<SPBApprovalAdapter.MyViewHolder> {

    private onClickListener listener;
    private List<SPB.ApprovalItem> mList;
    /**
     * Passed to Picasso.with for loading the status icons.
     */
    private Context mContext;

    public SPBApprovalAdapter(Context context, List<SPB.ApprovalItem> list, onClickListener listener){
        this.mList = list;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_spb_approval, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The holder takes both the item and its index; bind reads StdQtyKg back through mList at
        // that index, which is the same item.
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView No_SPB, No_SC, article, NmLang, spb_approvedby, ApprovalsendTime, NoBar, NmBar;
        public TextView std_qty;
        public ImageButton status;


        public MyViewHolder(View view){
            super(view);
            No_SPB = view.findViewById(R.id.no_spb);
            No_SC = view.findViewById(R.id.No_SC);
            article = view.findViewById(R.id.article);
            std_qty = view.findViewById(R.id.std_qty);
            NmLang = view.findViewById(R.id.NmLang);
            NoBar = view.findViewById(R.id.NoBar);
            NmBar = view.findViewById(R.id.NmBar);
            status = view.findViewById(R.id.status);
            spb_approvedby = view.findViewById(R.id.spb_approvedby);
            ApprovalsendTime = view.findViewById(R.id.ApprovalsendTime);
        }

        public void bind(final SPB.ApprovalItem item, final int position){
            No_SPB.setText(item.DocNo);
            No_SC.setText(item.No_SC + " " + item.SCSeqNo);
            // "\r\n" places the bar code and the item name on separate lines.
            article.setText(item.FGNoBar + "\r\n" + item.NmBar);
            NumberFormat nFormat = NumberFormat.getInstance();
            NumberFormat nFormat1 = NumberFormat.getInstance();
            nFormat1.setMaximumFractionDigits(2);
            nFormat1.setMinimumFractionDigits(2);
            // satuan is trimmed, so a null satuan throws here; StdQty keeps up to three fraction
            // digits while StdQtyKg always shows two, e.g. 250 and 3.1 give "250 <satuan>     3.10
            // <satuan1>" in a locale with comma grouping.
            std_qty.setText(nFormat.format(item.StdQty) + " " + item.satuan.trim() + "     "
                    + nFormat1.format(mList.get(position).StdQtyKg) + " " + item.satuan1);
            NmLang.setText(item.NmLang);

            NoBar.setText(item.NoBar);
            NmBar.setText(item.NmBar);
            spb_approvedby.setText(item.ApprovedBy);
            ApprovalsendTime.setText(item.ApproveTime);

            // Formatted in the device's default time zone at bind time, so a row bound before
            // midnight still reports the earlier day until it is bound again.
            String dt_now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

            // Approve 0 loads the warning drawable and any other value loads the check drawable;
            // one of the two is always loaded, so a reused row never keeps its earlier icon.
            if(item.Approve == 0)
                Picasso.with(mContext)
                        .load(R.drawable.ic_warning)
                        .into(status);
            else
                Picasso.with(mContext)
                        .load(R.drawable.ic_check)
                        .into(status);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener gets the bind-time date string rather than the row position.
                    listener.onItemClicked(item, dt_now);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClicked(item, dt_now);
                    // Returning false leaves the long press unconsumed, so onItemClicked also runs
                    // after onItemLongClicked when the finger lifts.
                    return false;
                }
            });

        }
    }

    /**
     * The String parameter carries the yyyy-MM-dd date computed in bind.
     */
    public interface onClickListener {
        void onItemClicked(SPB.ApprovalItem item, String param);
        void onItemLongClicked(SPB.ApprovalItem item, String param);
    }

}
