/*
 * Lists the realisasi records of one finance item, each row showing its number, the linked down
 * payment number, the total, a PO-dependent label, a status text and an action button. bind
 * derives the status text from item.status checked against Const.REA_APPROVED and literal codes.
 * It chooses the button's label and visibility from whether the user who created the parent
 * Finance.Item is the current user. Button taps go to onRequestApproval when status is 0 and to
 * onApproveClicked otherwise; a row tap goes to onItemClicked.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Finance;
import com.telvelia.phonebase.setting.Const;

import java.util.List;

public class RealisasiAdapter extends RecyclerView.Adapter<RealisasiAdapter.MyViewHolder> {
    private List<Finance.Realisasi> mList;
    private Context mContext;
    private onClickListener listener;
    /**
     * This is the parent item, used only to compare its creator with the current user. When it is
     * null, every row is handled as seen by someone other than the creator.
     */
    private Finance.Item itemSingle;

    /**
     * These are the callbacks for a row tap and for the two button actions; which button callback
     * fires depends on the row's status.
     */
    public interface onClickListener
    {
        void onItemClicked(Finance.Realisasi item, int position);

        void onRequestApproval(Finance.Realisasi item, int position);

        void onApproveClicked(Finance.Realisasi item, int position);
    }

    public RealisasiAdapter(Context context, List<Finance.Realisasi> albumList, Finance.Item item, onClickListener listener) {

        this.mList = albumList;
        this.mContext = context;
        this.listener = listener;
        this.itemSingle = item;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_realisasi, parent, false);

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

        public TextView mRea,
                        mUm,
                        mStt1,
                        mStt2,
                        mTotal,
                        mStatus;
        public Button mRequest;

        public MyViewHolder(View view) {
            super(view);

            mRea = (TextView) view.findViewById(R.id.no_rea);
            mUm = (TextView) view.findViewById(R.id.no_um);
            mStt1 = (TextView) view.findViewById(R.id.status1);
            mStt2 = (TextView) view.findViewById(R.id.status2);
            mTotal = (TextView) view.findViewById(R.id.total);
            mRequest = (Button) view.findViewById(R.id.request_approval);
            mStatus = (TextView) view.findViewById(R.id.status);
        }

        public void bind(final Finance.Realisasi item, final int position) {

            mRea.setText(item.id);
            mUm.setText(item.down_payment_id);
            mTotal.setText(Helper.FormatCurrency("indonesia", item.total_use,0));

            // isPO 0 shows status2 and hides status1, and any other value does the reverse. Both
            // views are set on every bind because the holder is reused for other records.
            if (item.isPO == 0)
            {
                mStt2.setVisibility(View.VISIBLE);
                mStt1.setVisibility(View.GONE);
            }
            else
            {
                mStt2.setVisibility(View.GONE);
                mStt1.setVisibility(View.VISIBLE);
            }

            // The order of the checks matters. Status 0 is caught first, then entries 0 to 7 of
            // REA_APPROVED give "Proses Approval", then entry 8, then the literal codes 10 to 13.
            // The first match wins, and an unmatched status gets an empty label so recycled text
            // is cleared.
            if (item.status == 0)
            {
                mStatus.setText("New");
            }
            else if (Const.REA_APPROVED[0] == item.status || Const.REA_APPROVED[1] == item.status
                    || Const.REA_APPROVED[2] == item.status || Const.REA_APPROVED[3] == item.status
                    || Const.REA_APPROVED[4] == item.status || Const.REA_APPROVED[5] == item.status
                    || Const.REA_APPROVED[6] == item.status || Const.REA_APPROVED[7] == item.status)
            {
                mStatus.setText("Proses Approval");
            }
            else
            {
                if (Const.REA_APPROVED[8] == item.status)
                {
                    mStatus.setText("Sudah di setujui");
                }
                else if (10 == item.status)
                {
                    mStatus.setText("Dokumen sudah laporkan");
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

            // The creator sees "Req. Approval" only while status is 0. Anyone else sees "Approve
            // N" for statuses 1 to 8, for example "Approve 3" at status 3. In all other cases the
            // button is gone, so a creator at status 3, or another user at status 0, sees no
            // button.
            if (itemSingle != null && itemSingle.crtby.equals(itemSingle.me)) {
                mRequest.setText("Req. Approval");
                if (item.status == 0) {
                    mRequest.setVisibility(View.VISIBLE);
                } else {
                    mRequest.setVisibility(View.GONE);
                }
            } else {
                if (item.status > 0 && item.status < 9) {
                    mRequest.setText("Approve " + item.status);
                    mRequest.setVisibility(View.VISIBLE);
                } else {
                    mRequest.setVisibility(View.GONE);
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item, position);
                }
            });

            // The branch uses the status captured at bind time, matching the label chosen above:
            // status 0 asks for approval, and any other visible state approves.
            mRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.status == 0) {
                        listener.onRequestApproval(item, position);
                    } else {
                        listener.onApproveClicked(item, position);
                    }
                }
            });
        }
    }
}
