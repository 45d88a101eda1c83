/*
 * Lists reimbursement requests in a RecyclerView. Each row shows the id, requester, type, date,
 * payment method, description and total, a status label, and for vehicle-type requests the vehicle
 * and its odometer range. bind maps item.status through Const.REIMBURSEMENT_APPROVED and literal
 * codes to a label, and it shows or hides the vehicle block by reimbursement_tipe. Row taps report
 * the item and its bound position to the caller's listener.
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
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Finance;
import com.telvelia.phonebase.setting.Const;

import java.util.List;

public class ReimbursementAdapter extends RecyclerView.Adapter<ReimbursementAdapter.MyViewHolder> {
    private List<Finance.Reimbursement> mList;
    private Context mContext;
    private onClickListener listener;
    public interface onClickListener
    {
        void onItemClicked(Finance.Reimbursement item, int position);
    }

    public ReimbursementAdapter(Context context, List<Finance.Reimbursement> albumList, onClickListener listener) {

        this.mList = albumList;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_reimbursement, parent, false);

        return new MyViewHolder(itemView);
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

        public TextView mId,
                        mCrtBy,
                        mTipe,
                        mTgl,
                        mPaymentMethod,
                        mVehicle,
                        mDesc,
                        mTotal,
                        mStatus;
        public LinearLayout lVehicle;

        public MyViewHolder(View view) {
            super(view);
            mId = (TextView) view.findViewById(R.id.nomor);
            mCrtBy = (TextView) view.findViewById(R.id.requestby);
            mTgl = (TextView) view.findViewById(R.id.tgl);
            mTipe = (TextView) view.findViewById(R.id.reimbursement_type);
            mPaymentMethod = (TextView) view.findViewById(R.id.payment);
            mVehicle = (TextView) view.findViewById(R.id.vehicle);
            mDesc = (TextView) view.findViewById(R.id.description);
            mTotal = (TextView) view.findViewById(R.id.total);
            lVehicle = (LinearLayout) view.findViewById(R.id.layout_vehicle);
            mStatus = (TextView) view.findViewById(R.id.status);
        }

        public void bind(final Finance.Reimbursement item, final int position) {

            mId.setText(item.id);
            mCrtBy.setText(item.crtby);
            mTipe.setText(item.reimbursement_ket);
            mTgl.setText(item.crtdt);
            mPaymentMethod.setText(item.payment_method);
            // The vehicle text is the name followed by the plate number in parentheses. On a new
            // line come distance_start and distance_end, each passed to Helper.FormatDecimal with
            // 0 and joined by "-". It is filled for every row, even when the vehicle block is
            // hidden.
            mVehicle.setText(item.vehicle_name + "("+item.vehicle_no+")\n" + Helper.FormatDecimal(item.distance_start,0) + "-"+Helper.FormatDecimal(item.distance_end,0));
            mTotal.setText(Helper.FormatCurrency("indonesia",item.total_reimbursement,0));

            mDesc.setText(item.description);

            // The checks run in a fixed order: 0 gives "New", array entries 0 to 7 give "Proses
            // Approval", entry 8 gives its own label, and then the literal codes 10 to 13 are
            // checked. The first match wins, and any other code sets an empty label so a reused
            // row loses its old text.
            if (item.status == 0)
            {
                mStatus.setText("New");
            }
            else if (Const.REIMBURSEMENT_APPROVED[0] == item.status || Const.REIMBURSEMENT_APPROVED[1] == item.status
                    || Const.REIMBURSEMENT_APPROVED[2] == item.status || Const.REIMBURSEMENT_APPROVED[3] == item.status
                    || Const.REIMBURSEMENT_APPROVED[4] == item.status || Const.REIMBURSEMENT_APPROVED[5] == item.status
                    || Const.REIMBURSEMENT_APPROVED[6] == item.status || Const.REIMBURSEMENT_APPROVED[7] == item.status)
            {
                mStatus.setText("Proses Approval");
            }
            else
            {
                if (Const.REIMBURSEMENT_APPROVED[8] == item.status)
                {
                    mStatus.setText("Dokumen sudah disetujui");
                }
                else if (10 == item.status)
                {
                    mStatus.setText("Sudah dilaporkan ke Finance");
                }
                else if (11 == item.status)
                {
                    mStatus.setText("Dokumen sudah diterima");
                }
                else if (12 == item.status)
                {
                    mStatus.setText("Close");
                }
                else if (13 == item.status)
                {
                    mStatus.setText("Reject");
                }
                else
                {
                    mStatus.setText("");
                }
            }

            // The vehicle block appears only for reimbursement_tipe 0. It is set both ways because
            // holders are recycled across rows of different types.
            if (item.reimbursement_tipe == 0)
            {
                lVehicle.setVisibility(View.VISIBLE);
            }
            else
            {
                lVehicle.setVisibility(View.GONE);
            }

            // The listener is rebound on each bind, so a tap reports the item now shown and the
            // position it was bound at.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item, position);
                }
            });

        }
    }
}
