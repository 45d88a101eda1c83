/*
 * Lists the payment slots of a commission (BaseEntity.KomisiSlot), each a bank account with its
 * amount and amount paid, and lets one row at a time expand to show that slot's payments. The down
 * button fetches payments with Sales.getListKomisiPayment, copies them into the shared dataPayment
 * list, records the row in pos and redraws every row. bind then expands only the row whose
 * position equals pos and nests a KomisiPaymentAdapter over dataPayment. The up button clears pos
 * to collapse the row. Edit, tap, long-press and pay go to onClickListener, and pay goes only
 * after a fresh fetch of the slot's payments.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.CustomLinearLayoutManager;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Sales;

import java.util.ArrayList;
import java.util.List;

public class KomisiSlotAdapter extends RecyclerView.Adapter<KomisiSlotAdapter.MyViewHolder> {
    private Context mContext;
    private List<BaseEntity.KomisiSlot> mList;
    private onClickListener listener;
    /**
     * Holds the position of the expanded row as text, or "" when no row is expanded. bind parses
     * it back with Integer.parseInt, so it must only ever hold "" or a value written from an int.
     */
    private String pos = "";
    /**
     * One list shared by all rows, filled with the payments of the last row loaded. The nested
     * adapter receives this same instance.
     */
    private List<BaseEntity.KomisiPayment> dataPayment = new ArrayList<>();

    public KomisiSlotAdapter(Context mContext, List<BaseEntity.KomisiSlot> mList, onClickListener listener) {
        this.mList     = mList;
        this.mContext  = mContext;
        this.listener  = listener;
    }

    /**
     * Loads the payments of one slot by docno and seqno. On success it replaces the contents of
     * dataPayment and expands that row, so a tap on row 2 leaves pos "2" and only row 2 shows its
     * list. On error pos is cleared, which collapses every row, and the error is not shown.
     */
    public void getKomisiPayment(BaseEntity.KomisiSlot item, final int position){
        Sales.getListKomisiPayment(mContext, item.docno, item.seqno, new Sales.onGetKomisiPaymentListener() {
            @Override
            public void onGetListKomisiPayment(List<BaseEntity.KomisiPayment> datas, Exception error) {
                if(error == null ){
                    // The same list object is cleared and refilled, not replaced, so any nested
                    // adapter built over dataPayment keeps pointing at the current data.
                    dataPayment.clear();
                    dataPayment.addAll(datas);
                    pos = position+"";
                    // notifyDataSetChanged rebinds every row, so the row that was expanded
                    // collapses and the new one expands in the same pass.
                    notifyDataSetChanged();
                }else{
                    pos = "";
                    notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_komisi_slot, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.bind(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mBankName,mBankAccNumber, mTotal, mTotal2;
        LinearLayout layInfo;
        RecyclerView recyclerView;
        Button mBayar;
        ImageButton             mEdit;
        ImageButton             mInfo, mHide;

        public MyViewHolder(View view) {
            super(view);
            mBankName          = view.findViewById(R.id.bank_name);
            mBankAccNumber     = view.findViewById(R.id.bank_account_number);
            mTotal             = view.findViewById(R.id.total);
            mTotal2            = view.findViewById(R.id.total2);
            mEdit              = view.findViewById(R.id.edit);
            mInfo              = view.findViewById(R.id.down);
            mHide              = view.findViewById(R.id.up);
            layInfo            = view.findViewById(R.id.layoutInfo);
            recyclerView       = view.findViewById(R.id.list);
            mBayar             = view.findViewById(R.id.bayar);
        }

        public void bind(final BaseEntity.KomisiSlot item, final int position) {
            mBankName.setText(item.bank_name + " - A/n "+item.bank_account_name);
            mBankAccNumber.setText(item.bank_account_number);
            mTotal.setText(Helper.FormatCurrency("indonesia",item.amount,2));
            mTotal2.setText(Helper.FormatCurrency("indonesia",item.total_payment,2));

            mEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemEditClicked(item, position);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item,position);
                }
            });

            // Returning true consumes the long press, so the ordinary click listener does not also
            // fire after onItemDelete.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemDelete(item,position);
                    return true;
                }
            });

            mInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getKomisiPayment(item, position);
                }
            });

            mHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pos = "";
                    notifyDataSetChanged();
                }
            });

            // Pay fetches the slot's payments again on each tap and hands them to onItemPayment.
            // On error it shows the exception message in a Toast and does not call the listener.
            mBayar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Sales.getListKomisiPayment(mContext, item.docno, item.seqno, new Sales.onGetKomisiPaymentListener() {
                        @Override
                        public void onGetListKomisiPayment(List<BaseEntity.KomisiPayment> datas, Exception error) {
                            if(error == null){
                                listener.onItemPayment(item, position, datas);
                            }else{
                                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });

            // Pay is disabled when the slot's amount equals what has been paid, e.g. amount 500000
            // and total_payment 500000. Any difference, such as 200000 paid, leaves it enabled.
            mBayar.setEnabled(item.amount == item.total_payment ? false : true);

            Log.d("POApprovalDetAdapter",pos+"      "+position);
            // only the row whose payments were loaded shows the expanded payment list
            if(!pos.equals("")){

                if(position == Integer.parseInt(pos)){

                    mHide.setVisibility(View.VISIBLE);
                    mInfo.setVisibility(View.GONE);
                    layInfo.setVisibility(View.VISIBLE);

                    // A new nested adapter and layout manager are created on every bind of the
                    // expanded row, and each one wraps the shared dataPayment list.
                    KomisiPaymentAdapter mAdapter = new KomisiPaymentAdapter(mContext, dataPayment);
                    CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(mContext);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                }else{

                    // Rows other than the expanded one show the down button and hide the payment
                    // panel, which also resets recycled holders that were expanded before.
                    mHide.setVisibility(View.GONE);
                    mInfo.setVisibility(View.VISIBLE);
                    layInfo.setVisibility(View.GONE);

                }

            }else{

                mHide.setVisibility(View.GONE);
                mInfo.setVisibility(View.VISIBLE);
                layInfo.setVisibility(View.GONE);

            }
        }
    }

    public interface onClickListener{
        void onItemEditClicked(BaseEntity.KomisiSlot item, int position);
        void onItemDelete(BaseEntity.KomisiSlot item, int position);
        void onItemClicked(BaseEntity.KomisiSlot item, int position);
        void onItemPayment(BaseEntity.KomisiSlot item, int position, List<BaseEntity.KomisiPayment> datas);
    }


}
