/*
 * Binds per-salesperson sales recap rows into a RecyclerView and lets each row expand into two
 * nested levels of detail fetched through Sales.rekapSales. MyViewHolder.bind fills the summary
 * row from a rekapOpt3 and wires its down button to getDetail. getDetail requests option 4 for
 * that salesperson over the adapter's date range and inflates one row2 view per returned
 * rekapOpt4. Each of those rows has its own down button calling getDetail2, which requests option
 * 5 for the salesperson, customer code and SCode and inflates one row3 per rekapOpt5. Both
 * requests read the two shared Calendar fields, and the tag on the holder's expand panel ties a
 * pending option-4 response to the item bound when it returns.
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
import com.telvelia.phonebase.model.Sales;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The summary row and each row2 detail row fill the same four blocks. PCS, ROLL and KILO each show
 * a quantity, a kg quantity, a value, an MM value and the MM value as a percentage of the value.
 * ALL shows only the value, the MM value and the percentage.
 */
public class SalesResumeRekapAdapter extends RecyclerView.Adapter<SalesResumeRekapAdapter.MyViewHolder> {

    /**
     * Read by position in onBindViewHolder and sized by getItemCount; the reference passed to the
     * constructor is kept as is.
     */
    private List<Sales.rekapOpt3> mList;
    private Activity mContext;
    private onClickListener listener;
    /**
     * Start and end of the report range. The caller's Calendar objects are held, not copied, and
     * formatted only when a detail is requested, so the dates they hold at click time are the ones
     * sent.
     */
    private Calendar calendar, calendar2;

    /**
     * Callback contract taking the clicked recap item and its adapter position; the constructor
     * stores the implementation in listener.
     */
    public interface onClickListener {
        void onItemClicked(Sales.rekapOpt3 data, int position);
    }

    /**
     * tgl1 and tgl2 become the from and to dates of every detail request made by this adapter.
     */
    public SalesResumeRekapAdapter(Activity mContext, List<Sales.rekapOpt3> mList, Calendar tgl1, Calendar tgl2, onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener = listener;
        this.calendar = tgl1;
        this.calendar2 = tgl2;
    }

    /**
     * Passing parent with attachToRoot false keeps the layout params declared in list_rekap while
     * leaving RecyclerView to attach the view itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_rekap, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Delegates all view filling to the holder so the same bind logic runs for new and
        // recycled holders.
        Sales.rekapOpt3 item = mList.get(position);
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Fetches the option-4 breakdown for one salesperson and renders it into expand. The buttons
     * switch to the expanded state only after a successful response; on error a toast appears and
     * the panel is left as it was. The position argument is not read here.
     */
    private void getDetail(final Sales.rekapOpt3 rekap, int position, final LinearLayout expand, final ImageButton mUp, final ImageButton mDown) {
        // The yyyy-MM-dd pattern gives a four-digit year, two-digit month and two-digit day joined
        // by hyphens, for both ends of the range.
        String mDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        String mDate2 = new SimpleDateFormat("yyyy-MM-dd").format(calendar2.getTime());
        try {
            JSONObject params = new JSONObject();
            params.put("fromDate", mDate);
            params.put("toDate", mDate2);
            // Setting from and to to the same trimmed code narrows the salesperson range to this
            // one row's salesperson.
            params.put("fromSales", rekap.KdSales.trim());
            params.put("toSales", rekap.KdSales.trim());
            params.put("option", 4);

            // The listener interface has three callbacks, but only onGetRekapSalesOPT4 does
            // anything for this request; the other two are empty.
            Sales.rekapSales(mContext, params, 4, new Sales.onGetRekapSales5Listener() {
                @Override
                public void onGetRekapSalesOPT3(List<Sales.rekapOpt3> data_rekap, Exception e) {

                }

                @Override
                public void onGetRekapSalesOPT4(List<Sales.rekapOpt4> data_rekap, Exception e) {
                    // Reference check against the tag set in bind. If the holder was rebound to
                    // another item while the request was pending, the response is dropped instead
                    // of being drawn under the wrong salesperson.
                    if (expand.getTag() != rekap) return;
                    if (e == null) {
                        // Clearing first means a second successful fetch replaces the rows instead
                        // of appending a duplicate set.
                        expand.removeAllViews();
                        mUp.setVisibility(View.VISIBLE);
                        mDown.setVisibility(View.GONE);
                        for (int i = 0; i < data_rekap.size(); i++) {
                            // Inflating with a null parent discards the root layout params from
                            // row2, so full-width, wrap-height params are set explicitly before
                            // the view is added to the LinearLayout.
                            final View rowView = mContext.getLayoutInflater().inflate(R.layout.row2, null);
                            final LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            rowView.setLayoutParams(ll);

                            final Sales.rekapOpt4 xx = data_rekap.get(i);
                            final TextView mNama = (TextView) rowView.findViewById(R.id.nmlang);
                            final TextView mQty_pcs = (TextView) rowView.findViewById(R.id.qty_pcs);
                            final TextView mQtyKg_pcs = (TextView) rowView.findViewById(R.id.qtykg_pcs);
                            final TextView mVal_pcs = (TextView) rowView.findViewById(R.id.value_pcs);
                            final TextView mMm_pcs = (TextView) rowView.findViewById(R.id.mm_pcs);
                            final TextView mPersen_pcs = (TextView) rowView.findViewById(R.id.persen_pcs);

                            final TextView mQty_roll = (TextView) rowView.findViewById(R.id.qty_roll);
                            final TextView mQtyKg_roll = (TextView) rowView.findViewById(R.id.qtykg_roll);
                            final TextView mVal_roll = (TextView) rowView.findViewById(R.id.value_roll);
                            final TextView mMm_roll = (TextView) rowView.findViewById(R.id.mm_roll);
                            final TextView mPersen_roll = (TextView) rowView.findViewById(R.id.persen_roll);

                            final TextView mQty_kilo = (TextView) rowView.findViewById(R.id.qty_kilo);
                            final TextView mQtyKg_kilo = (TextView) rowView.findViewById(R.id.qtykg_kilo);
                            final TextView mVal_kilo = (TextView) rowView.findViewById(R.id.value_kilo);
                            final TextView mMm_kilo = (TextView) rowView.findViewById(R.id.mm_kilo);
                            final TextView mPersen_kilo = (TextView) rowView.findViewById(R.id.persen_kilo);

                            final TextView mVal_all = (TextView) rowView.findViewById(R.id.value_all);
                            final TextView mMm_all = (TextView) rowView.findViewById(R.id.mm_all);
                            final TextView mPersen_all = (TextView) rowView.findViewById(R.id.persen_all);

                            mNama.setText(xx.NmLang);
                            // SECTION PCS
                            mQty_pcs.setText(Helper.FormatDecimal(xx.TotalPCS, 0));
                            mQtyKg_pcs.setText(Helper.FormatDecimal(xx.TotalPCSKg, 0));
                            mVal_pcs.setText(Helper.FormatCurrency("indonesia", xx.TotalValuePCS, 0));
                            mMm_pcs.setText(Helper.FormatCurrency("indonesia", xx.TotalMMValuePCS, 0));
                            // Percentage of MM value over value, guarded against a zero or
                            // negative value. For example, an MM value of 150000 on a value of
                            // 1000000 gives 15 before formatting to 2 decimals; a value of 0 shows
                            // 0.
                            mPersen_pcs.setText(Helper.FormatDecimal(xx.TotalValuePCS > 0 ? ((xx.TotalMMValuePCS / xx.TotalValuePCS) * 100) : 0, 2));

                            // SECTION ROLL
                            mQty_roll.setText(Helper.FormatDecimal(xx.TotalROLL, 0));
                            mQtyKg_roll.setText(Helper.FormatDecimal(xx.TotalROLLKg, 0));
                            mVal_roll.setText(Helper.FormatCurrency("indonesia", xx.TotalValueROLL, 0));
                            mMm_roll.setText(Helper.FormatCurrency("indonesia", xx.TotalMMValueROLL, 0));
                            mPersen_roll.setText(Helper.FormatDecimal(xx.TotalValueROLL > 0 ? ((xx.TotalMMValueROLL / xx.TotalValueROLL) * 100) : 0, 2));

                            // SECTION KILO
                            mQty_kilo.setText(Helper.FormatDecimal(xx.TotalRaw, 0));
                            // Both the kilo quantity and kilo kg cells are filled from TotalRaw.
                            mQtyKg_kilo.setText(Helper.FormatDecimal(xx.TotalRaw, 0));
                            mVal_kilo.setText(Helper.FormatCurrency("indonesia", xx.TotalValueRaw, 0));
                            mMm_kilo.setText(Helper.FormatCurrency("indonesia", xx.TotalMMValueRaw, 0));
                            mPersen_kilo.setText(Helper.FormatDecimal(xx.TotalValueRaw > 0 ? ((xx.TotalMMValueRaw / xx.TotalValueRaw) * 100) : 0, 2));

                            // SECTION ALL
                            mVal_all.setText(Helper.FormatCurrency("indonesia", xx.TotalValue, 0));
                            mMm_all.setText(Helper.FormatCurrency("indonesia", xx.TotalMMValue, 0));
                            mPersen_all.setText(Helper.FormatDecimal(xx.TotalValue > 0 ? ((xx.TotalMMValue / xx.TotalValue) * 100) : 0, 2));

                            // The kilo block is shown only when TotalRaw is positive, so rows with
                            // no raw quantity collapse that section.
                            if (xx.TotalRaw > 0) {
                                rowView.findViewById(R.id.row_kilo).setVisibility(View.VISIBLE);
                            } else {
                                rowView.findViewById(R.id.row_kilo).setVisibility(View.GONE);
                            }

                            // Each detail row has its own expand panel and buttons, so nested rows
                            // open and close independently of one another and of the summary row.
                            final LinearLayout expand2 = rowView.findViewById(R.id.detail);
                            final ImageButton mDown2 = rowView.findViewById(R.id.down);
                            final ImageButton mUp2 = rowView.findViewById(R.id.up);
                            // A copy of the loop index that the anonymous listener can capture,
                            // since Java only lets inner classes use effectively final locals.
                            final int finalI = i;
                            // Unlike the top level, the buttons flip as soon as the click happens,
                            // before the option-5 response arrives; getDetail2 sets the same state
                            // again on success.
                            mDown2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getDetail2(xx, finalI, expand2, mUp2, mDown2);
                                    mDown2.setVisibility(View.GONE);
                                    mUp2.setVisibility(View.VISIBLE);
                                }
                            });

                            // Collapsing only clears the panel; opening it again sends a new
                            // request.
                            mUp2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    expand2.removeAllViews();
                                    mDown2.setVisibility(View.VISIBLE);
                                    mUp2.setVisibility(View.GONE);
                                }
                            });

                            expand.addView(rowView);
                        }
                    } else {
                        // Only the exception message is shown; the panel and the button state stay
                        // as they were before the request.
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onGetRekapSalesOPT5(List<Sales.rekapOpt5> data_rekap, Exception e) {

                }
            });
        } catch (JSONException e) {
            // If building the parameters fails, no request is sent and the row's UI does not
            // change.
            e.printStackTrace();
        }
    }

    /**
     * Fetches option-5 line details for one salesperson, customer and SCode and renders them into
     * expand. Unlike getDetail, no tag check is made before drawing, so the response goes into
     * whichever panel was passed in.
     */
    private void getDetail2(Sales.rekapOpt4 rekap, int position, final LinearLayout expand, final ImageButton mUp, final ImageButton mDown) {
        String mDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        String mDate2 = new SimpleDateFormat("yyyy-MM-dd").format(calendar2.getTime());
        try {
            JSONObject params = new JSONObject();
            params.put("fromDate", mDate);
            params.put("toDate", mDate2);
            params.put("fromSales", rekap.KdSales.trim());
            params.put("toSales", rekap.KdSales.trim());
            // Customer range and SCode are both narrowed to the values carried by the clicked
            // rekapOpt4 row, on top of the salesperson range.
            params.put("fromCust", rekap.KdLang.trim());
            params.put("toCust", rekap.KdLang.trim());
            params.put("sCode", rekap.SCode.trim());
            params.put("option", 5);

            // Only onGetRekapSalesOPT5 is acted on for this option; the other two callbacks are
            // empty.
            Sales.rekapSales(mContext, params, 5, new Sales.onGetRekapSales5Listener() {
                @Override
                public void onGetRekapSalesOPT3(List<Sales.rekapOpt3> data_rekap, Exception e) {

                }

                @Override
                public void onGetRekapSalesOPT4(List<Sales.rekapOpt4> data_rekap, Exception e) {

                }

                @Override
                public void onGetRekapSalesOPT5(List<Sales.rekapOpt5> data_rekap, Exception e) {
                    if (e == null) {
                        expand.removeAllViews();
                        mUp.setVisibility(View.VISIBLE);
                        mDown.setVisibility(View.GONE);
                        for (int i = 0; i < data_rekap.size(); i++) {
                            // Same null-parent inflation as in getDetail, so the row3 view also
                            // needs explicit full-width, wrap-height layout params.
                            final View rowView = mContext.getLayoutInflater().inflate(R.layout.row3, null);
                            final LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            rowView.setLayoutParams(ll);

                            final Sales.rekapOpt5 xx = data_rekap.get(i);
                            final TextView mArticle = (TextView) rowView.findViewById(R.id.article);
                            final TextView mNoSJ = (TextView) rowView.findViewById(R.id.no_sj);
                            final TextView mTglSJ = (TextView) rowView.findViewById(R.id.tgl_sj);
                            final TextView mNo_SC = (TextView) rowView.findViewById(R.id.no_sc);
                            final TextView mNo_PO = (TextView) rowView.findViewById(R.id.no_po);
                            final TextView mQty = (TextView) rowView.findViewById(R.id.qty);
                            final TextView mQty_kg = (TextView) rowView.findViewById(R.id.qty_kg);
                            final TextView mMeter = (TextView) rowView.findViewById(R.id.qty_meter);
                            final TextView mUnitPrice = (TextView) rowView.findViewById(R.id.unit_price);
                            final TextView mVal = (TextView) rowView.findViewById(R.id.value);
                            final TextView mMm = (TextView) rowView.findViewById(R.id.mm);
                            final TextView mMm1 = (TextView) rowView.findViewById(R.id.mm1);

                            // Name, size and thickness go into one cell on three lines, with only
                            // the name trimmed.
                            mArticle.setText(xx.NmBar.trim() + "\nSize :" + xx.Size + "\nThickness :" + xx.Thickness);
                            mNoSJ.setText(xx.NoSJ);
                            mTglSJ.setText(xx.Tgl_SJ);
                            mNo_SC.setText(xx.No_SC);
                            mNo_PO.setText(xx.No_PO);
                            // Quantity is printed with no decimals followed by the unit from
                            // Satuan, while the kg figure keeps 2 decimals.
                            mQty.setText(Helper.FormatDecimal(xx.TotalQty,0) + " " + xx.Satuan);
                            mQty_kg.setText(Helper.FormatDecimal(xx.TotalKg,2));
                            mMeter.setText(Helper.FormatDecimal(xx.QtyMeter, 0));
                            mUnitPrice.setText(Helper.FormatCurrency("indonesia", xx.UnitPrice, 0));
                            mVal.setText(Helper.FormatCurrency("indonesia", xx.TotalValue, 0));
                            mMm.setText(Helper.FormatCurrency("indonesia", xx.TotalMMValue, 0));
                            // MMPercent is turned into text by string concatenation, without the
                            // Helper formatting used for the other figures.
                            mMm1.setText(xx.MMPercent + "");

                            expand.addView(rowView);
                        }
                    } else {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches every view lookup for one summary row so bind does not search the hierarchy again for
     * these views. The row_kilo container is not cached and is looked up on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mNama, mQty_pcs, mQtyKg_pcs, mVal_pcs, mMm_pcs, mPersen_pcs;
        public TextView mQty_roll, mQtyKg_roll, mVal_roll, mMm_roll, mPersen_roll;
        public TextView mQty_kilo, mQtyKg_kilo, mVal_kilo, mMm_kilo, mPersen_kilo;
        public TextView mVal_all, mMm_all, mPersen_all;
        public ImageButton mDown, mUp;
        public LinearLayout expand;

        /**
         * The find calls run once per holder, when onCreateViewHolder inflates list_rekap.
         */
        public MyViewHolder(View view) {
            super(view);
            mNama = (TextView) view.findViewById(R.id.nama);
            // SECTION PCS
            mQty_pcs = (TextView) view.findViewById(R.id.qty_pcs);
            mQtyKg_pcs = (TextView) view.findViewById(R.id.qtykg_pcs);
            mVal_pcs = (TextView) view.findViewById(R.id.value_pcs);
            mMm_pcs = (TextView) view.findViewById(R.id.mm_pcs);
            mPersen_pcs = (TextView) view.findViewById(R.id.persen_pcs);

            // SECTION ROLL
            mQty_roll = (TextView) view.findViewById(R.id.qty_roll);
            mQtyKg_roll = (TextView) view.findViewById(R.id.qtykg_roll);
            mVal_roll = (TextView) view.findViewById(R.id.value_roll);
            mMm_roll = (TextView) view.findViewById(R.id.mm_roll);
            mPersen_roll = (TextView) view.findViewById(R.id.persen_roll);

            // SECTION KILO
            mQty_kilo = (TextView) view.findViewById(R.id.qty_kilo);
            mQtyKg_kilo = (TextView) view.findViewById(R.id.qtykg_kilo);
            mVal_kilo = (TextView) view.findViewById(R.id.value_kilo);
            mMm_kilo = (TextView) view.findViewById(R.id.mm_kilo);
            mPersen_kilo = (TextView) view.findViewById(R.id.persen_kilo);

            // SECTION ALL
            mVal_all = (TextView) view.findViewById(R.id.value_all);
            mMm_all = (TextView) view.findViewById(R.id.mm_all);
            mPersen_all = (TextView) view.findViewById(R.id.persen_all);
            expand = (LinearLayout) view.findViewById(R.id.detail);
            mDown = (ImageButton) view.findViewById(R.id.down);
            mUp = (ImageButton) view.findViewById(R.id.up);
        }

        /**
         * Fills the summary row and resets its expand panel. Because holders are recycled, every
         * field and every listener is set on each bind, so nothing from the previously bound item
         * remains.
         */
        public void bind(final Sales.rekapOpt3 item, final int position) {
            mNama.setText(item.NmSales);

            // SECTION PCS
            mQty_pcs.setText(Helper.FormatDecimal(item.TotalPCS, 0));
            mQtyKg_pcs.setText(Helper.FormatDecimal(item.TotalPCSKg, 0));
            mVal_pcs.setText(Helper.FormatCurrency("indonesia", item.TotalValuePCS, 0));
            mMm_pcs.setText(Helper.FormatCurrency("indonesia", item.TotalMMValuePCS, 0));
            // When the PCS value is not positive, the literal text 0 is written. The other
            // sections pass 0 through FormatDecimal instead.
            if (item.TotalValuePCS > 0)
                mPersen_pcs.setText(Helper.FormatDecimal((item.TotalMMValuePCS / item.TotalValuePCS) * 100.0, 2));
            else mPersen_pcs.setText("0");

            // SECTION ROLL
            mQty_roll.setText(Helper.FormatDecimal(item.TotalROLL, 0));
            mQtyKg_roll.setText(Helper.FormatDecimal(item.TotalROLLKg, 0));
            mVal_roll.setText(Helper.FormatCurrency("indonesia", item.TotalValueROLL, 0));
            mMm_roll.setText(Helper.FormatCurrency("indonesia", item.TotalMMValueROLL, 0));
            mPersen_roll.setText(Helper.FormatDecimal(item.TotalValueROLL > 0 ? ((item.TotalMMValueROLL / item.TotalValueROLL) * 100) : 0, 2));

            // SECTION KILO
            mQty_kilo.setText(Helper.FormatDecimal(item.TotalRaw, 0));
            mQtyKg_kilo.setText(Helper.FormatDecimal(item.TotalRaw, 0));
            mVal_kilo.setText(Helper.FormatCurrency("indonesia", item.TotalValueRaw, 0));
            mMm_kilo.setText(Helper.FormatCurrency("indonesia", item.TotalMMValueRaw, 0));
            mPersen_kilo.setText(Helper.FormatDecimal(item.TotalValueRaw > 0 ? ((item.TotalMMValueRaw / item.TotalValueRaw) * 100) : 0, 2));

            // SECTION ALL
            mVal_all.setText(Helper.FormatCurrency("indonesia", item.TotalValue, 0));
            mMm_all.setText(Helper.FormatCurrency("indonesia", item.TotalMMValue, 0));
            mPersen_all.setText(Helper.FormatDecimal(item.TotalValue > 0 ? ((item.TotalMMValue / item.TotalValue) * 100) : 0, 2));

            // The kilo block follows the same rule as in the detail rows: it is visible only when
            // TotalRaw is positive.
            if (item.TotalRaw > 0) {
                itemView.findViewById(R.id.row_kilo).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.row_kilo).setVisibility(View.GONE);
            }

            // Any detail left from the previous item is cleared and the row starts collapsed. The
            // tag set here is what getDetail's response compares against, so expansion is not kept
            // when a row scrolls away and back.
            expand.removeAllViews();
            expand.setTag(item);
            mUp.setVisibility(View.GONE);
            mDown.setVisibility(View.VISIBLE);


            // The click only starts the request; the up and down buttons change once a successful,
            // still-matching response is drawn.
            mDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDetail(item, position, expand, mUp, mDown);
                }
            });

            // Collapses locally without a request; the next down click fetches the detail again.
            mUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expand.removeAllViews();
                    mUp.setVisibility(View.GONE);
                    mDown.setVisibility(View.VISIBLE);
                }
            });

        }
    }
}
