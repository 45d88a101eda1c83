/*
 * Shows down-payment records from a list of Finance.Item in a RecyclerView, one list_dp row per
 * item. onCreateViewHolder inflates the row and MyViewHolder looks up its views once.
 * onBindViewHolder then fills them through bind, which formats the two amounts, maps the numeric
 * status to a label and decides whether the show button appears. Taps on the row and on that
 * button both go to the onClickListener given at construction, with the item and the position it
 * was bound at.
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

public class DownPaymentAdapter extends RecyclerView.Adapter<DownPaymentAdapter.MyViewHolder> {
    /**
     * Held by reference, not copied; edits the caller makes show only after the adapter is
     * notified, and getItemCount reads its current size.
     */
    private List<Finance.Item> mList;
    private Context mContext;
    /**
     * Called on every row tap and show-button tap without a null check, so it must be non-null.
     */
    private onClickListener listener;

    public DownPaymentAdapter(Context mContext, List<Finance.Item> mList, onClickListener listener) {
        this.mList   = mList;
        this.mContext= mContext;
        this.listener = listener;
    }



    public interface onClickListener {
        void onItemClicked(Finance.Item item, int position);
        /**
         * Fired by an ordinary click on the show button, not by a long press on the row.
         */
        void onItemLongClicked(Finance.Item item, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mNomor
                ,mDate
                ,mReq
                ,mUse
                ,mReqBy
                ,mDesc
                ,mStatus;
        public Button mShow;
        public MyViewHolder(View view) {
            super(view);
            mNomor = (TextView) view.findViewById(R.id.nomor);
            mDate = (TextView) view.findViewById(R.id.tgl);
            mReq = (TextView) view.findViewById(R.id.request);
            mUse = (TextView) view.findViewById(R.id.usage);
            mReqBy = (TextView) view.findViewById(R.id.requestby);
            mDesc = (TextView) view.findViewById(R.id.description);
            mShow = (Button) view.findViewById(R.id.show);
            mStatus = (TextView) view.findViewById(R.id.status);

        }

        public void bind(final Finance.Item item, final int position) {
            mNomor.setText(item.id);
            mDate.setText(item.crtdt);
            // Both amounts go through Helper.FormatCurrency with the same locale name and 0 as the
            // last argument.
            mReq.setText(Helper.FormatCurrency("indonesia", item.total_request,0));
            mUse.setText(Helper.FormatCurrency("indonesia",item.total_use,0));
            mReqBy.setText(item.crtby);
            mDesc.setText(item.description);
            // Only statuses above 10 show the button, so 11 does and 10 does not; setting GONE
            // explicitly also clears the state a recycled row carried from its last item.
            if (item.status > 10) {
                mShow.setVisibility(View.VISIBLE);
            } else {
                mShow.setVisibility(View.GONE);
            }
            // The checks run in order, so a status equal to an APPROVED entry takes that label
            // even if a later literal also matches, and Const.APPROVED needs at least nine entries
            // once this branch is reached. A status matching nothing clears the text, so a
            // recycled row keeps no old label.
            if  (-1 == item.status) {
                mStatus.setText("New");
            } else if (0 == item.status) {
                mStatus.setText("Menunggu Approval");
            } else if (Const.APPROVED[0] == item.status ||
                    Const.APPROVED[1] == item.status ||
                    Const.APPROVED[2] == item.status ||
                    Const.APPROVED[3] == item.status ||
                    Const.APPROVED[4] == item.status ||
                    Const.APPROVED[5] == item.status ||
                    Const.APPROVED[6] == item.status ||
                    Const.APPROVED[7] == item.status) {
                mStatus.setText("Proses Approval");
            } else if (Const.APPROVED[8] == item.status) {
                mStatus.setText("Menunggu Konfirmasi Finance");
            } else if (10 == item.status) {
                mStatus.setText("Sudah diterima Finance");
            } else if (11 == item.status) {
                mStatus.setText("Uang Muka sudah diterima");
            } else if (12 == item.status) {
                mStatus.setText("Uang Muka sudah direalisasikan");
            } else if (13 == item.status) {
                mStatus.setText("Close");
            } else if (14 == item.status) {
                mStatus.setText("Reject");
            } else {
                mStatus.setText("");
            }

            // Listeners are replaced on each bind, so a recycled row reports the item and position
            // of its latest bind; position goes stale if items move without a rebind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item, position);
                }
            });

            mShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemLongClicked(item, position);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_dp, parent, false);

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
}
