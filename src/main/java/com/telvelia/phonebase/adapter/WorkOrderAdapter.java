/*
 * Lists work orders from list_wo, each showing the document number, a department label, the
 * complaint text, the creation time, the creator, machine details and a status label. A tapped
 * row's item and position go to the listener. Machine details are visible only for orders whose
 * dept_wo is "ENG". The caller owns the list, and items are read by index on each bind.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.WorkOrder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkOrderAdapter extends RecyclerView.Adapter<WorkOrderAdapter.MyViewHolder> {
    private List<WorkOrder.Item> mList;
    private Context mContext;
    private onClickListener listener;

    public interface onClickListener {
        void onItemClicked(WorkOrder.Item mWo, int pos);
    }

    public WorkOrderAdapter(Context mContext, List<WorkOrder.Item> mList, WorkOrderAdapter.onClickListener lst) {
        this.mList    = mList;
        this.mContext = mContext;
        this.listener = lst;
    }

    @Override
    public WorkOrderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_wo, parent, false);

        return new WorkOrderAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WorkOrderAdapter.MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mDocno,mJenis,mKeluhan,mTgl,mMesin,mStatus,mCrtby;
        public LinearLayout mLayerMesin;

        public MyViewHolder(View view) {
            super(view);
            mDocno       = (TextView) view.findViewById(R.id.docno);
            mJenis       = (TextView) view.findViewById(R.id.jenis_wo);
            mKeluhan     = (TextView) view.findViewById(R.id.keluhan);
            mTgl         = (TextView) view.findViewById(R.id.tanggal);
            mCrtby       = (TextView) view.findViewById(R.id.crtby);
            mStatus      = (TextView) view.findViewById(R.id.stt);
            mMesin       = (TextView) view.findViewById(R.id.mesin);
            mLayerMesin  = (LinearLayout) view.findViewById(R.id.layer_mesin);

        }

        /**
         * A status outside 0 to 5 matches no branch of the chain below, so no status text is set
         * for that bind.
         */
        public void bind(final WorkOrder.Item mMaster, final int pos) {
            mDocno.setText(mMaster.docno);
            // Maps ENG, IST and HRD to their labels. Any other code gives "Work Order -".
            mJenis.setText("Work Order "+(mMaster.dept_wo.equals("ENG")?"Engineering":mMaster.dept_wo.equals("IST")?"IT Support":mMaster.dept_wo.equals("HRD")?"General Affair":"-"));
            mKeluhan.setText(mMaster.keluhan);
            // GONE rather than INVISIBLE, so non-engineering rows leave no empty space where the
            // machine block would be.
            mLayerMesin.setVisibility((mMaster.dept_wo.equals("ENG") ? View.VISIBLE : View.GONE));
            mMesin.setText(
                    mMaster.kdmesin+" - "+mMaster.nmMesin+ "\n"+
                    mMaster.status_mesin
            );
            try {
                // crtdt is parsed with a literal 'T' between date and time and re-formatted with a
                // space instead. Both formats use the device's default time zone, so the clock
                // time is unchanged. On a ParseException the stack trace is printed and mTgl is
                // not set in this bind.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date newDate = sdf.parse(mMaster.crtdt);
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = sdf.format(newDate);
                mTgl.setText(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mCrtby.setText(mMaster.crtby);
            //0=menunggu approval,1=menunggu konfirmasi,2=belum diproses,3=pengerjaan,4=sudah selesai,5=closed
            if (mMaster.status == 0)
                mStatus.setText("Menunggu Approval");
            else if (mMaster.status == 1)
                mStatus.setText("Menunggu Konfirmasi");
            else if (mMaster.status == 2)
                mStatus.setText("Belum diproses");
            else if (mMaster.status == 3)
                mStatus.setText("Dalam Proses Pengerjaan");
            else if (mMaster.status == 4)
                mStatus.setText("Sudah dikerjakan, belum Closed");
            else if (mMaster.status == 5)
                mStatus.setText("Closed");

            // Replaced on every bind so that a reused row reports its current item and position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(mMaster,pos);
                }
            });
        }
    }
}
