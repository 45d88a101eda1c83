/*
 * Lists purchase-order line items with ordered and received quantities, delivery date and a status
 * icon. Each bind formats today's date as yyyy-MM-dd and compares it with the trimmed delivery
 * date. A match, or a nonzero ETA_Approved, loads a check icon; otherwise it loads a warning icon.
 * The same date string is passed to the listener on both tap and long press.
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

public class PODetailAdapter extends RecyclerView.Adapter<PODetailAdapter.MyViewHolder>{

        private List<ModelPO.Item> mList;
        private Context mContext;
        private onClickListener listener;

        /**
         * The list is kept by reference; the adapter only reads it.
         */
        public PODetailAdapter(Context mContext, List<ModelPO.Item> mList, onClickListener listener) {
            this.mList = mList;
            this.mContext = mContext;
            this.listener = listener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_detail_po, parent, false);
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

        public  class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView no, nama, qty_kg, qty_tr, tglKirim;
            public ImageButton status;

            public MyViewHolder(View view) {
                super(view);
                no = (TextView) view.findViewById(R.id.no);
                nama = (TextView) view.findViewById(R.id.nama);
                qty_kg = (TextView) view.findViewById(R.id.qty_kg);
                qty_tr = (TextView) view.findViewById(R.id.qty_trima);
                tglKirim=(TextView) view.findViewById(R.id.tgl_kirim);
                status = view.findViewById(R.id.status);

            }

            public void bind(final ModelPO.Item item, final int position) {
                no.setText(item.NoBar);
                nama.setText(item.NmBar);
                // Quantities use the default-locale number format, so grouping separators follow
                // the device, for example 1500 becomes "1,500" in an English locale.
                NumberFormat formatter = NumberFormat.getInstance();
                qty_kg.setText(""+formatter.format(item.QtyKg));
                qty_tr.setText(""+formatter.format(item.QtyTerima));
                tglKirim.setText(item.TglKirim);

                // The date is captured at bind time, not at click time. A row bound before
                // midnight and clicked after it still passes the earlier day.
                final String dt_now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

                // Only an exact yyyy-MM-dd match counts; a TglKirim that includes a time part
                // never equals dt_now. A null TglKirim throws on trim(). Picasso replaces whatever
                // icon a recycled holder showed before.
                if(dt_now.equals(item.TglKirim.trim())||item.ETA_Approved!=0){
                    Picasso.with(mContext).load(R.drawable.ic_check).into(status);
                }
                else {
                    Picasso.with(mContext).load(R.drawable.ic_warning).into(status);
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
                        // Returning true consumes the long press, so lifting the finger does not
                        // also fire the click listener.
                        return true;
                    }
                });
            }
        }

        /**
         * Both callbacks receive the item and the date string computed when its row was bound.
         */
        public interface onClickListener{
         void onItemClicked(ModelPO.Item item, String tgl);
         void onItemLongClicked(ModelPO.Item item, String tgl);
        }
    }
