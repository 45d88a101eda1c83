/*
 * Lists purchase-order lines for ETA approval in a RecyclerView. Each bind writes the order
 * number, item code and name, three quantities, the delivery date, and the approval send time,
 * flag and approver. It then chooses a status icon by comparing the delivery date with today's
 * date. Taps and long presses pass the item and that same date string to the listener, so the
 * receiver works with the date the row was judged against.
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
import com.telvelia.phonebase.model.ModelPO;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ETAApprovalAdapter extends RecyclerView.Adapter<ETAApprovalAdapter.MyViewHolder> {

    private List<ModelPO.Item> mList;
    private Context mContext;
    private onClickListener listener;

    public ETAApprovalAdapter(Context mContext, List<ModelPO.Item> mList,onClickListener listener){
        this.mList = mList;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_detail_po_eta,parent,false);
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

        /**
         * All of these TextViews are looked up once in the constructor and rewritten on every
         * bind.
         */
        public TextView no_po,no,nama,qty_kg,qty_tr,qty_remain,tglKirim,ETA_Approve_sendTime,ETA_Approved,ETA_ApproveBy;
        public ImageButton status;

        public MyViewHolder(View view) {
            super(view);
            no_po       = (TextView) view.findViewById(R.id.no_po);
            no          = (TextView) view.findViewById(R.id.no);
            nama        = (TextView) view.findViewById(R.id.nama);
            qty_kg      = (TextView) view.findViewById(R.id.qty_kg);
            qty_tr      = (TextView) view.findViewById(R.id.qty_trima);
            qty_remain  = (TextView) view.findViewById(R.id.qty_remain);
            tglKirim    = (TextView) view.findViewById(R.id.tgl_kirim);
            status      = (ImageButton) view.findViewById(R.id.status);

            ETA_Approve_sendTime = (TextView) view.findViewById(R.id.ETA_Approve_sendTime);
            ETA_Approved         = (TextView) view.findViewById(R.id.ETA_Approved);
            ETA_ApproveBy        = (TextView) view.findViewById(R.id.ETA_ApproveBy);
        }

        public void bind(final ModelPO.Item item,final int position){
            no_po.setText(item.NoPO);
            no.setText(item.NoBar);
            nama.setText(item.NmBar);
            // NumberFormat.getInstance follows the device's default locale. For example, 1234.5
            // shows as 1,234.5 in English locales and 1.234,5 in Indonesian ones.
            NumberFormat number_format = NumberFormat.getInstance();
            qty_kg.setText(""+number_format.format(item.QtyKg));
            qty_tr.setText(""+number_format.format(item.QtyTerima));
            qty_remain.setText(""+number_format.format(item.QtyRemain));
            tglKirim.setText(item.TglKirim);

            // Keeps characters 0 to 9 and 11 to 18 of the send time and joins them with a space. A
            // value shaped like yyyy-MM-ddTHH:mm:ss.SSS becomes yyyy-MM-dd HH:mm:ss. The string
            // must have at least 19 characters or substring throws
            // StringIndexOutOfBoundsException.
            ETA_Approve_sendTime.setText(item.ETA_Approve_sendTime.substring(0,10)+" "+item.ETA_Approve_sendTime.substring(11,19));
            ETA_Approved.setText(""+item.ETA_Approved);
            ETA_ApproveBy.setText(item.ETA_ApproveBy);

            // Today's date as yyyy-MM-dd, taken from the device clock and default time zone. It is
            // computed once per bind and captured by both listeners below.
            final String dt_now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

            // The warning icon appears only when the trimmed delivery date is not today and the
            // approval flag is 0. A row due today, or one with any nonzero flag, gets the check
            // icon. The test is exact string equality, so TglKirim must use the same yyyy-MM-dd
            // form to ever match.
            if(!dt_now.equals(item.TglKirim.trim()) && item.ETA_Approved == 0){
                Picasso.with(mContext).load(R.drawable.ic_warning).into(status);
            }else{
                Picasso.with(mContext).load(R.drawable.ic_check).into(status);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item,dt_now);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClicked(item,dt_now);
                    // Returning true consumes the long press, so the click callback does not also
                    // run.
                    return true;
                }
            });
        }
    }

    /**
     * Both callbacks receive the date string the row's icon was chosen with.
     */
    public interface onClickListener {
        void onItemClicked(ModelPO.Item item,String dt_now);
        void onItemLongClicked(ModelPO.Item item,String dt_now);
    }
}
