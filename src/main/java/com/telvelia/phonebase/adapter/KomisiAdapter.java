/*
 * Shows commission lines (Sales.Komisi) in a RecyclerView, one item_komisi row each, with document
 * numbers, formatted totals and a commission description. A row tap goes to onItemClicked, and
 * rows with status 1 show a check box whose changes go to onItemChecked. The onBind field is
 * shared by all holders and is true only while bind sets the box from item.isChecked. The
 * showCustomer flag is fixed at construction and shows or hides the customer section on every row.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Sales;

import java.util.List;

public class KomisiAdapter extends RecyclerView.Adapter<KomisiAdapter.MyViewHolder> {
    private Context mContext;
    private List<Sales.Komisi> mList;
    private boolean showCustomer, onBind;
    private onClickListener listener;

    public KomisiAdapter(Context mContext, List<Sales.Komisi> mList, boolean showCustomer, onClickListener listener) {
        this.mList     = mList;
        this.mContext  = mContext;
        this.listener  = listener;
        this.showCustomer = showCustomer;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_komisi, parent, false);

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
        TextView mNoFaktur,mDocNo,mTglFaktur,mNoBMB, mNoSJ, mCustomer, mTotal, mKomisi, mNoSC, mJenis;
        CheckBox mCheck;
        LinearLayout mLayoutCust;

        public MyViewHolder(View view) {
            super(view);
            mCheck     = view.findViewById(R.id.check);
            mNoFaktur  = view.findViewById(R.id.no_faktur);
            mDocNo     = view.findViewById(R.id.docno);
            mTglFaktur = view.findViewById(R.id.tgl_faktur);
            mNoBMB     = view.findViewById(R.id.no_bmb);
            mNoSJ      = view.findViewById(R.id.no_sj);
            mCustomer  = view.findViewById(R.id.customer);
            mTotal     = view.findViewById(R.id.total);
            mKomisi    = view.findViewById(R.id.komisi);
            mNoSC      = view.findViewById(R.id.no_so);
            mJenis     = view.findViewById(R.id.jenis);
            mLayoutCust = view.findViewById(R.id.layout_customer);
        }

        public void bind(final Sales.Komisi item, final int position) {

            mNoFaktur.setText(item.No_Faktur);
            mDocNo.setText(item.DocNo);
            mNoSC.setText(item.No_SC);
            mTglFaktur.setText(item.Tgl_Faktur);
            mNoBMB.setText(item.NoBMB);
            mNoSJ.setText(item.No_Dok);
            mCustomer.setText(item.NmLang);

            // The same showCustomer value applies to all rows, and GONE also frees the space the
            // customer block would take.
            mLayoutCust.setVisibility(showCustomer ? View.VISIBLE : View.GONE);
            mTotal.setText(Helper.FormatCurrency("indonesia",item.LTrxAmt,2));
            mKomisi.setText(Helper.FormatCurrency("indonesia",item.komisi,2));

            // Builds the fee text from tipe_komisi, which must not be null. "Fee & Percentage"
            // gives the formatted jumlah, then " | ", then jumlah1 with " %", so jumlah1 5 ends in
            // "| 5 %". "Fee" gives only the formatted jumlah. Any other type prints jumlah
            // unformatted followed by " %".
            String komisiFee = "";
            if(item.tipe_komisi.equals("Fee & Percentage")){
                komisiFee = Helper.FormatCurrency("indonesia",item.jumlah,2) + " | "+item.jumlah1+" %";
            } else if(item.tipe_komisi.equals("Fee")) {
                komisiFee = Helper.FormatCurrency("indonesia",item.jumlah,2);
            }else{
                komisiFee = item.jumlah + " %";
            }

            mJenis.setText(item.jenis_komisi+" | "+item.tipe_komisi+"\n"+komisiFee);

            // Only status 1 shows the check box. Other statuses hide it, but its checked state and
            // listener are still set below.
            if(item.status ==1){
                mCheck.setVisibility(View.VISIBLE);
            }else{
                mCheck.setVisibility(View.GONE);
            }
            // keep the programmatic setChecked from reaching the listener
            onBind = true;
            // A recycled holder still carries the listener from the item it showed before, so
            // without the flag this setChecked would report that earlier item and position.
            mCheck.setChecked(item.isChecked);
            onBind = false;
            // The new listener is attached only after the checked state is set, and it captures
            // the item and position of this bind.
            mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(!onBind) listener.onItemChecked(item,position,b);
                }
            });

            // A tap on the row passes the item and the position captured at bind time to
            // onItemClicked.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item,position);
                }
            });
        }
    }

    public interface onClickListener{
        void onItemClicked(Sales.Komisi item, int position);
        void onItemChecked(Sales.Komisi item, int position, boolean isChecked);
    }


}
