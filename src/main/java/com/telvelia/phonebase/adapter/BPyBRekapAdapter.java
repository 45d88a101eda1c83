/*
 * Shows summed figures per class header, and each row can expand into customer rows and then item
 * rows. Top-level rows follow NomorClass and total the preloaded mList entries whose NoClass
 * matches, split into PCS, ROLL and KG buckets. The down button calls getDetail, which requests
 * data for that header with the argument 2, groups it by KdLang and adds one row2 view per
 * customer to the row's container. Each customer row's down button calls getDetail2, which
 * requests items for header and customer with the argument 3 and adds one row4 view each. Up
 * buttons collapse a level by clearing its container.
 */
package com.telvelia.phonebase.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Production;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BPyBRekapAdapter extends RecyclerView.Adapter<BPyBRekapAdapter.MyViewHolder> {

    /**
     * Drives row count and order; each entry is matched against BPyBRekap.NoClass in bind and sent
     * as the header of both requests. Duplicate entries give duplicate rows with the same totals.
     */
    public List<String> NomorClass;
    /**
     * Preloaded data used for the top-level totals only; the expanded levels are built from the
     * items each request returns, not from this list.
     */
    private List<BaseEntity.BPyBRekap> mList;
    private Activity mContext;
    /**
     * Start and end of the requested range. They are read when each request is made, not at
     * construction, so if the caller moves these Calendar objects the next expansion fetches the
     * new range.
     */
    private Calendar calendar, calendar2;

    public BPyBRekapAdapter(Activity context, List<String> nomorClass, Calendar cdr, Calendar cdr2, List<BaseEntity.BPyBRekap> list) {
        mList = list;
        this.mContext = context;
        this.NomorClass = nomorClass;
        this.calendar = cdr;
        this.calendar2 = cdr2;
    }

    @Override
    public BPyBRekapAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_rekap_bpyb, parent, false);
        return new BPyBRekapAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BPyBRekapAdapter.MyViewHolder holder,
                                 int position) {

        String class_no = NomorClass.get(position);

        holder.bind(class_no, position);
    }

    @Override
    public int getItemCount() {
        return NomorClass.size();
    }

    /**
     * Fills one class row's container with a summary row per customer. Nothing is drawn until the
     * listener is called; on success the buttons swap to the expanded state, and on error they
     * stay as they were.
     */
    private void getDetail(String header, final LinearLayout expand,final  ImageButton mUp,final  ImageButton mDown)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String start_date = sdf.format(calendar.getTime());
        String end_date = sdf.format(calendar2.getTime());

        Production.getRekapBPyB(mContext, start_date, end_date, header, "", 2, new Production.onGetRekapBPyBListener() {

            @Override
            public void onGetRekapBPyB(List<BaseEntity.BPyBRekap> items, Exception error) {
                if (error == null) {
                    // bind sets expand's tag to the row's header, and a recycled holder gets a new
                    // tag when it is rebound. If the tag no longer equals this request's header,
                    // the response belongs to a row that now shows another class, so it is dropped
                    // instead of being drawn there.
                    if (!header.equals(expand.getTag()))
                        return;
                    // Clearing before adding means a repeated press or a second response replaces
                    // the customer rows instead of appending duplicates.
                    expand.removeAllViews();
                    mUp.setVisibility(View.VISIBLE);
                    mDown.setVisibility(View.GONE);

                    // distinct customers (code, name) in order of appearance
                    List<String[]> Customers = new ArrayList<>();
                    // exist stays true only when no earlier entry in Customers has this KdLang, so
                    // each code is kept once with the NmLang of its first item. Items with codes
                    // A, B, A give [A, B], and customer rows appear in that order.
                    for (int i = 0; i < items.size(); i++)
                    {
                        boolean exist = true;
                        for (String[] s : Customers)
                        {
                            if (s[0].equals(items.get(i).KdLang)) {
                                exist = false;
                                break;
                            }
                        }

                        if(exist == true)
                        {
                            String[] data ={items.get(i).KdLang, items.get(i).NmLang};
                            Customers.add(data);
                        }
                    }

                    for (final String[] s : Customers)
                    {
                        // Collects this customer's items by rescanning all items, keeping their
                        // response order.
                        List<BaseEntity.BPyBRekap> listSub = new ArrayList<>();
                        for(int j = 0; j < items.size(); j++)
                        {
                            if(items.get(j).KdLang.equals(s[0]))
                            {
                                listSub.add(items.get(j));
                            }
                        }

                        // Twelve running totals: quantity, kg quantity, value and mm value for
                        // each of the PCS, ROLL and KG buckets, the same sums bind computes for
                        // the class row.
                        double pqty = 0, pqtykg = 0, pval = 0, pmmval = 0,
                                rqty = 0, rqtykg = 0, rval = 0, rmmval = 0,
                                kqty = 0, kqtykg = 0, kval = 0, kmmval = 0;

                        for (BaseEntity.BPyBRekap rekap : listSub)
                        {
                            // Units are matched exactly and case-sensitively. An item with any
                            // other Satuan, e.g. "Pcs" or "METER", adds to no bucket and so to
                            // none of the totals shown, including the all columns.
                            if(rekap.Satuan.equals("PCS"))
                            {
                                pqty += rekap.Qty;
                                pqtykg += rekap.QtyKg;
                                pval += rekap.total_value;
                                pmmval += rekap.mm_value;
                            }
                            else if(rekap.Satuan.equals("KG"))
                            {
                                kqty += rekap.Qty;
                                kqtykg += rekap.QtyKg;
                                kval += rekap.total_value;
                                kmmval += rekap.mm_value;
                            }
                            else if(rekap.Satuan.equals("ROLL"))
                            {
                                rqty += rekap.Qty;
                                rqtykg += rekap.QtyKg;
                                rval += rekap.total_value;
                                rmmval += rekap.mm_value;
                            }
                        }

                        // level kedua
                        LayoutInflater inflater = mContext.getLayoutInflater();
                        // Inflated with no parent, so the root's layout attributes from the XML
                        // are not applied; width and height are set here explicitly before the row
                        // goes into the LinearLayout.
                        View rowView = inflater.inflate(R.layout.row2, null);
                        rowView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT)
                        );

                        ((TextView)rowView.findViewById(R.id.nmlang)).setText(s[1]);
                        ((TextView)rowView.findViewById(R.id.qty_pcs)).setText(Helper.FormatDecimal(pqty, 0));
                        ((TextView)rowView.findViewById(R.id.qtykg_pcs)).setText(Helper.FormatDecimal(pqtykg, 0));
                        ((TextView)rowView.findViewById(R.id.value_pcs)).setText(Helper.FormatCurrency("indonesia", pval, 0));
                        ((TextView)rowView.findViewById(R.id.mm_pcs)).setText(Helper.FormatCurrency("indonesia", pmmval, 0));
                        ((TextView)rowView.findViewById(R.id.persen_pcs)).setText(Helper.FormatDecimal(pval == 0 ? 0 : pmmval / pval * 100, 2));

                        ((TextView)rowView.findViewById(R.id.qty_roll)).setText(Helper.FormatDecimal(rqty, 0));
                        ((TextView)rowView.findViewById(R.id.qtykg_roll)).setText(Helper.FormatDecimal(rqtykg, 0));
                        ((TextView)rowView.findViewById(R.id.value_roll)).setText(Helper.FormatCurrency("indonesia", rval, 0));
                        ((TextView)rowView.findViewById(R.id.mm_roll)).setText(Helper.FormatCurrency("indonesia", rmmval, 0));
                        ((TextView)rowView.findViewById(R.id.persen_roll)).setText(Helper.FormatDecimal(rval == 0 ? 0 : rmmval / rval * 100, 2));

                        ((TextView)rowView.findViewById(R.id.qty_kilo)).setText(Helper.FormatDecimal(kqty, 0));
                        ((TextView)rowView.findViewById(R.id.qtykg_kilo)).setText(Helper.FormatDecimal(kqtykg, 0));
                        ((TextView)rowView.findViewById(R.id.value_kilo)).setText(Helper.FormatCurrency("indonesia", kval, 0));
                        ((TextView)rowView.findViewById(R.id.mm_kilo)).setText(Helper.FormatCurrency("indonesia", kmmval, 0));
                        ((TextView)rowView.findViewById(R.id.persen_kilo)).setText(Helper.FormatDecimal(kval == 0 ? 0 : kmmval / kval * 100, 2));

                        ((TextView)rowView.findViewById(R.id.value_all)).setText(Helper.FormatCurrency("indonesia", kval+pval+rval, 0));
                        ((TextView)rowView.findViewById(R.id.mm_all)).setText(Helper.FormatCurrency("indonesia", pmmval+kmmval+rmmval, 0));
                        ((TextView)rowView.findViewById(R.id.persen_all)).setText(Helper.FormatDecimal(kval+pval+rval == 0 ? 0 : (pmmval+kmmval+rmmval) / (kval+pval+rval) * 100, 2));

                        // The KG line is shown only when the KG bucket's summed kg quantity is
                        // above zero; a zero total hides it even if the KG value or mm value is
                        // non-zero.
                        if(kqtykg > 0)
                            rowView.findViewById(R.id.row_kilo).setVisibility(View.VISIBLE);
                        else
                            rowView.findViewById(R.id.row_kilo).setVisibility(View.GONE);

                        // Looked up inside this customer row and captured as finals, so its
                        // buttons expand and collapse its own detail container, not the class
                        // row's expand.
                        final ImageButton down = rowView.findViewById(R.id.down);
                        final ImageButton up = rowView.findViewById(R.id.up);
                        final LinearLayout exp = rowView.findViewById(R.id.detail);

                        down.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The buttons are switched right away, and getDetail2 sets the
                                // same state again on success. If the request fails, up stays
                                // visible over an empty container, and pressing it restores down.
                                getDetail2(header, s[0], exp, up,down);
                                down.setVisibility(View.GONE);
                                up.setVisibility(View.VISIBLE);
                            }
                        });

                        up.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                exp.removeAllViews();
                                down.setVisibility(View.VISIBLE);
                                up.setVisibility(View.GONE);
                            }
                        });

                        // tambah view ke expand
                        expand.addView(rowView);

                    }
                }
                else
                {
                    // Failure only shows the exception message; the container and buttons are left
                    // as they were, so down stays available to try again.
                    Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills one customer row's container with one row per item for the given header and KdLang. No
     * grouping or summing is done at this level.
     */
    private void getDetail2(String header, String kd_lang, final LinearLayout expand,final ImageButton mUp,final ImageButton mDown)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String start_date = sdf.format(calendar.getTime());
        String end_date = sdf.format(calendar2.getTime());

        Production.getRekapBPyB(mContext, start_date, end_date, header, kd_lang, 3, new Production.onGetRekapBPyBListener() {

            @Override
            public void onGetRekapBPyB(final List<BaseEntity.BPyBRekap> items, Exception error) {
                if (error == null) {
                    // Cleared first, so a repeated request replaces earlier item rows rather than
                    // appending to them.
                    expand.removeAllViews();
                    mUp.setVisibility(View.VISIBLE);
                    mDown.setVisibility(View.GONE);

                    for (int i = 0; i < items.size(); i++)
                    {
                        LayoutInflater inflater = mContext.getLayoutInflater();
                        View rowView = inflater.inflate(R.layout.row4, null);
                        rowView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT)
                        );

                        // Article shows NoBar and NmBar on two lines, and SC shows No_SC and
                        // SCSeqNo separated by two spaces. The kg quantity keeps two decimals
                        // while quantity has none, and mm_persen is turned into text by
                        // concatenation without formatting.
                        BaseEntity.BPyBRekap item = items.get(i);

                        ((TextView)rowView.findViewById(R.id.article)).setText(item.NoBar + "\n" + item.NmBar);
                        ((TextView)rowView.findViewById(R.id.no_bpyb)).setText(item.No_BPyB);
                        ((TextView)rowView.findViewById(R.id.tgl_bpyb)).setText(item.Tgl_BPyB);
                        ((TextView)rowView.findViewById(R.id.no_sc)).setText(item.No_SC + "  " + item.SCSeqNo);
                        ((TextView)rowView.findViewById(R.id.no_mc)).setText(item.No_MC);
                        ((TextView)rowView.findViewById(R.id.qty)).setText(Helper.FormatDecimal(item.Qty, 0) + " " + item.Satuan);
                        ((TextView)rowView.findViewById(R.id.qty_kg)).setText(Helper.FormatDecimal(item.QtyKg, 2));
                        ((TextView)rowView.findViewById(R.id.unit_price)).setText(Helper.FormatCurrency("indonesia", item.UnitPrice, 0));
                        ((TextView)rowView.findViewById(R.id.net_price)).setText(Helper.FormatCurrency("indonesia", item.harga_jual, 0));
                        ((TextView)rowView.findViewById(R.id.value)).setText(Helper.FormatCurrency("indonesia", item.total_value, 0));
                        ((TextView)rowView.findViewById(R.id.mm)).setText(Helper.FormatCurrency("indonesia", item.mm_value, 0));
                        ((TextView)rowView.findViewById(R.id.mm1)).setText(item.mm_persen + "");

                        expand.addView(rowView);
                    }
                }
                else
                {
                    Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mNama;
        public TextView mQty_pcs, mQtyKg_pcs, mVal_pcs, mMm_pcs, mPersen_pcs,
                mQty_roll, mQtyKg_roll, mVal_roll, mMm_roll, mPersen_roll,
                mQty_kilo, mQtyKg_kilo, mVal_kilo, mMm_kilo, mPersen_kilo,
                mVal_all, mMm_all, mPersen_all;
        public ImageButton mUp, mDown;
        public LinearLayout expand;

        public MyViewHolder(View view) {
            super(view);

            mNama = view.findViewById(R.id.nama);

            mQty_pcs = view.findViewById(R.id.qty_pcs);
            mQtyKg_pcs = view.findViewById(R.id.qtykg_pcs);
            mVal_pcs = view.findViewById(R.id.value_pcs);
            mMm_pcs = view.findViewById(R.id.mm_pcs);
            mPersen_pcs = view.findViewById(R.id.persen_pcs);

            mQty_roll = view.findViewById(R.id.qty_roll);
            mQtyKg_roll = view.findViewById(R.id.qtykg_roll);
            mVal_roll = view.findViewById(R.id.value_roll);
            mMm_roll = view.findViewById(R.id.mm_roll);
            mPersen_roll = view.findViewById(R.id.persen_roll);

            mQty_kilo = view.findViewById(R.id.qty_kilo);
            mQtyKg_kilo = view.findViewById(R.id.qtykg_kilo);
            mVal_kilo = view.findViewById(R.id.value_kilo);
            mMm_kilo = view.findViewById(R.id.mm_kilo);
            mPersen_kilo = view.findViewById(R.id.persen_kilo);

            mVal_all = view.findViewById(R.id.value_all);
            mMm_all = view.findViewById(R.id.mm_all);
            mPersen_all = view.findViewById(R.id.persen_all);

            expand = view.findViewById(R.id.detail);
            mDown = view.findViewById(R.id.down);
            mUp = view.findViewById(R.id.up);
        }

        /**
         * Resets the holder before filling it: it clears expand, retags it with this header and
         * shows down again. A recycled holder then never keeps another class's expanded rows or
         * button state, and a pending getDetail for the old header sees the tag change and
         * discards its result.
         */
        public void bind(final String header, final int position) {
            mNama.setText(header);
            expand.removeAllViews();
            expand.setTag(header);
            mUp.setVisibility(View.GONE);
            mDown.setVisibility(View.VISIBLE);

            // Linear filter of mList by exact NoClass match; a header with no matching entries
            // shows zeros everywhere and hides the KG line.
            List<BaseEntity.BPyBRekap> listSub = new ArrayList<>();
            for(int i = 0; i < mList.size(); i++)
            {
                if(mList.get(i).NoClass.equals(header))
                    listSub.add(mList.get(i));
            }

            double pqty = 0, pqtykg = 0, pval = 0, pmmval = 0,
                    rqty = 0, rqtykg = 0, rval = 0, rmmval = 0,
                    kqty = 0, kqtykg = 0, kval = 0, kmmval = 0;

            for (BaseEntity.BPyBRekap rekap : listSub)
            {
                if(rekap.Satuan.equals("PCS"))
                {
                    pqty += rekap.Qty;
                    pqtykg += rekap.QtyKg;
                    pval += rekap.total_value;
                    pmmval += rekap.mm_value;
                }
                else if(rekap.Satuan.equals("KG"))
                {
                    kqty += rekap.Qty;
                    kqtykg += rekap.QtyKg;
                    kval += rekap.total_value;
                    kmmval += rekap.mm_value;
                }
                else if(rekap.Satuan.equals("ROLL"))
                {
                    rqty += rekap.Qty;
                    rqtykg += rekap.QtyKg;
                    rval += rekap.total_value;
                    rmmval += rekap.mm_value;
                }
            }

            mQty_pcs.setText(Helper.FormatDecimal(pqty, 0));
            mQtyKg_pcs.setText(Helper.FormatDecimal(pqtykg, 0));
            mVal_pcs.setText(Helper.FormatCurrency("indonesia", pval, 0));
            mMm_pcs.setText(Helper.FormatCurrency("indonesia", pmmval, 0));
            // mm value as a percentage of value, set to 0 when value is 0 so no division by zero
            // reaches the formatter. For example, pval 2,000,000 and pmmval 250,000 give 250,000 /
            // 2,000,000 * 100 = 12.5, formatted with 2 decimals.
            mPersen_pcs.setText(Helper.FormatDecimal(pval == 0 ? 0 : pmmval / pval * 100, 2));

            mQty_roll.setText(Helper.FormatDecimal(rqty, 0));
            mQtyKg_roll.setText(Helper.FormatDecimal(rqtykg, 0));
            mVal_roll.setText(Helper.FormatCurrency("indonesia", rval, 0));
            mMm_roll.setText(Helper.FormatCurrency("indonesia", rmmval, 0));
            mPersen_roll.setText(Helper.FormatDecimal(rval == 0 ? 0 : rmmval / rval * 100, 2));

            mQty_kilo.setText(Helper.FormatDecimal(kqty, 0));
            mQtyKg_kilo.setText(Helper.FormatDecimal(kqtykg, 0));
            mVal_kilo.setText(Helper.FormatCurrency("indonesia", kval, 0));
            mMm_kilo.setText(Helper.FormatCurrency("indonesia", kmmval, 0));
            mPersen_kilo.setText(Helper.FormatDecimal(kval == 0 ? 0 : kmmval / kval * 100, 2));

            // The all columns add only the three buckets, so the all percentage is total mm value
            // over total value, not an average of the three bucket percentages.
            mVal_all.setText(Helper.FormatCurrency("indonesia", pval+rval+kval, 0));
            mMm_all.setText(Helper.FormatCurrency("indonesia", pmmval+rmmval+kmmval, 0));
            mPersen_all.setText(Helper.FormatDecimal(pval+rval+kval == 0 ? 0 : (pmmval+rmmval+kmmval) / (pval+rval+kval) * 100, 2));

            if(kqtykg > 0)
                itemView.findViewById(R.id.row_kilo).setVisibility(View.VISIBLE);
            else
                itemView.findViewById(R.id.row_kilo).setVisibility(View.GONE);

            // Down only starts the request; the buttons swap to up inside getDetail's success
            // callback. Listeners are replaced on each bind, so they use this bind's header.
            mDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDetail(header, expand, mUp, mDown);
                }
            });

            // Collapsing just clears the container without a request; the next down fetches the
            // customer rows again from scratch.
            mUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    expand.removeAllViews();
                    mUp.setVisibility(View.GONE);
                    mDown.setVisibility(View.VISIBLE);
                }
            });

        }
    }
}
