/*
 * Shows one card per rekapOpt4 summary, splitting its totals into pcs, roll and raw (kilo) rows
 * plus an overall row, and lets the user expand a card to load its detail lines. The down arrow
 * calls getDetail2, which sends an option 5 rekapSales request for the card's sales code, customer
 * code and sCode over the range held in calendar and calendar2. The response fills the card's
 * detail LinearLayout with one row3 view per result. Because holders are recycled, bind stamps the
 * detail layout with its item as a tag, and the asynchronous callback drops any result whose tag
 * no longer matches.
 */
package com.telvelia.phonebase.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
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

public class SalesResumeRekapAdapter2 extends RecyclerView.Adapter<SalesResumeRekapAdapter2.MyViewHolder> {

    private List<Sales.rekapOpt4> mList;
    private Activity mContext;
    private onClickListener listener;
    /**
     * Start and end of the report range. Only references are stored and they are formatted at
     * click time, so the caller's later changes to these Calendar objects show up in the next
     * detail request.
     */
    private Calendar calendar, calendar2;

    public SalesResumeRekapAdapter2(Activity mContext, List<Sales.rekapOpt4> mList,
                                    Calendar calendar, Calendar calendar2,
                                    onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener = listener;
        this.calendar = calendar;
        this.calendar2 = calendar2;
    }

    /**
     * Requests the detail lines for one card and draws them into expand. The from and to bounds
     * for sales and for customer are both set to the item's own codes, so the query covers exactly
     * that sales code and customer.
     */
    private void getDetail2(final Sales.rekapOpt4 item, int position, final LinearLayout expand, final ImageButton mUp, final ImageButton mDown) {
        String strFormatDefault = "yyyy-MM-dd";
        // Each call formats both calendars with a new yyyy-MM-dd formatter in the default locale
        // and time zone, giving zero-padded year, month and day.
        String mFrom = new SimpleDateFormat(strFormatDefault).format(calendar.getTime());
        String mTo = new SimpleDateFormat(strFormatDefault).format(calendar2.getTime());
        try {
            JSONObject object = new JSONObject();
            object.put("fromDate", mFrom);
            object.put("toDate", mTo);
            // KdSales, KdLang and SCode must be non-null here: trim() on null throws
            // NullPointerException, which the JSONException catch does not handle.
            object.put("fromSales", item.KdSales.trim());
            object.put("toSales", item.KdSales.trim());
            object.put("fromCust", item.KdLang.trim());
            object.put("toCust", item.KdLang.trim());
            object.put("sCode", item.SCode.trim());
            // The option number goes both into the body and to rekapSales; only the OPT5 callback
            // below does any work, and the OPT3 and OPT4 ones are empty.
            object.put("option", 5);
            Sales.rekapSales(mContext, object, 5, new Sales.onGetRekapSales5Listener() {
                @Override
                public void onGetRekapSalesOPT5(List<Sales.rekapOpt5> items, Exception e) {
                    if (e == null) {
                        // If the holder was rebound to another item while the request was pending,
                        // bind has replaced the tag, so this reference comparison discards the
                        // result instead of drawing one customer's lines under another.
                        if (expand.getTag() != item) return;
                        // Clearing first means that if several taps sent several requests, each
                        // response replaces rather than appends, so the card ends with one set of
                        // lines. An empty result list still flips the arrows and leaves the panel
                        // empty.
                        expand.removeAllViews();
                        mUp.setVisibility(View.VISIBLE);
                        mDown.setVisibility(View.GONE);
                        for (int i = 0; i < items.size(); i++) {
                            // Inflated with a null parent, so the root's XML layout parameters are
                            // dropped; the next line sets full width and wrap height explicitly.
                            View mView = mContext.getLayoutInflater().inflate(R.layout.row3, null);
                            mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            Sales.rekapOpt5 xx = items.get(i);
                            TextView mArticle = mView.findViewById(R.id.article);
                            TextView mNoSJ = mView.findViewById(R.id.no_sj);
                            TextView mTglSJ = mView.findViewById(R.id.tgl_sj);
                            TextView mNoSC = mView.findViewById(R.id.no_sc);
                            TextView mNoPO = mView.findViewById(R.id.no_po);
                            TextView mQty = mView.findViewById(R.id.qty);
                            TextView mQtyKG = mView.findViewById(R.id.qty_kg);
                            TextView mQtyMeter = mView.findViewById(R.id.qty_meter);
                            TextView mUnitPrice = mView.findViewById(R.id.unit_price);
                            TextView mValue = mView.findViewById(R.id.value);
                            TextView mMM = mView.findViewById(R.id.mm);
                            TextView mPersen = mView.findViewById(R.id.mm1);
                            // NmBar must be non-null because of trim(); Size and Thickness are
                            // concatenated as they are, so a null shows as the text null.
                            mArticle.setText(xx.NmBar.trim() + "\nSize :" + xx.Size + "\nThickness :" + xx.Thickness);
                            mNoSJ.setText(xx.NoSJ);
                            mTglSJ.setText(xx.Tgl_SJ);
                            mNoSC.setText(xx.No_SC);
                            mNoPO.setText(xx.No_PO);
                            // Quantity is a whole number followed by its unit, weight has two
                            // decimals and meters none; money values use Helper's indonesia
                            // currency format without decimals.
                            mQty.setText(Helper.FormatDecimal(xx.TotalQty, 0) + " " + xx.Satuan);
                            mQtyKG.setText(Helper.FormatDecimal(xx.TotalKg, 2));
                            mQtyMeter.setText(Helper.FormatDecimal(xx.QtyMeter, 0));
                            mUnitPrice.setText(Helper.FormatCurrency("indonesia", xx.UnitPrice, 0));
                            mValue.setText(Helper.FormatCurrency("indonesia", xx.TotalValue, 0));
                            mMM.setText(Helper.FormatCurrency("indonesia", xx.TotalMMValue, 0));
                            // The margin percent goes through Java's default string conversion,
                            // not through Helper.FormatDecimal like the summary percentages.
                            mPersen.setText(xx.MMPercent + "");
                            expand.addView(mView);
                        }
                    } else {
                        // On failure the card's views stay as they were, collapsed if nothing was
                        // loaded, and only a short toast with the exception message appears.
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onGetRekapSalesOPT3(List<Sales.rekapOpt3> items, Exception e) {

                }

                @Override
                public void onGetRekapSalesOPT4(List<Sales.rekapOpt4> items, Exception e) {

                }
            });
        } catch (JSONException e) {
            // A JSONException means no request was sent; the card stays collapsed.
            e.printStackTrace();
        }


    }

    @NonNull
    @Override
    public SalesResumeRekapAdapter2.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_rekap, parent, false);
        return new SalesResumeRekapAdapter2.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SalesResumeRekapAdapter2.MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface onClickListener {
        void onItemClicked(Sales.rekapOpt4 item, int position);
    }

    /**
     * Holds the summary card's views, looked up once per inflated view and reused across rebinds.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Fields come in groups per row: pcs, roll, kilo (raw) and the overall totals, each with
         * quantity, kilogram, value, MM value and percent where that row has them.
         */
        public TextView mNama, mQty_pcs, mQtyKg_pcs, mVal_pcs, mMm_pcs, mPersen_pcs;
        public TextView mQty_roll, mQtyKg_roll, mVal_roll, mMm_roll, mPersen_roll;
        public TextView mQty_kilo, mQtyKg_kilo, mVal_kilo, mMm_kilo, mPersen_kilo;
        public TextView mVal_all, mMm_all, mPersen_all;
        public LinearLayout expand;
        public ImageButton mDown, mUp;

        public MyViewHolder(View view) {
            super(view);
            mNama = (TextView) view.findViewById(R.id.nama);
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
            expand = (LinearLayout) view.findViewById(R.id.detail);
            mDown = view.findViewById(R.id.down);
            mUp = view.findViewById(R.id.up);
        }


        /**
         * Fills every summary field and resets the card to collapsed, since a recycled holder may
         * still show another item's expanded details.
         */
        public void bind(final Sales.rekapOpt4 xx, final int position) {
            mNama.setText(xx.NmLang);
            mQty_pcs.setText(Helper.FormatDecimal(xx.TotalPCS, 0));
            mQtyKg_pcs.setText(Helper.FormatDecimal(xx.TotalPCSKg, 0));
            mVal_pcs.setText(Helper.FormatCurrency("indonesia", xx.TotalValuePCS, 0));
            mMm_pcs.setText(Helper.FormatCurrency("indonesia", xx.TotalMMValuePCS, 0));
            // Percent is MM value over value times 100 with two decimals; a value of zero or below
            // shows 0 instead of dividing by it. Roll, raw and overall use the same rule.
            mPersen_pcs.setText(Helper.FormatDecimal(xx.TotalValuePCS > 0 ? (xx.TotalMMValuePCS / xx.TotalValuePCS) * 100 : 0, 2));
            mQty_roll.setText(Helper.FormatDecimal(xx.TotalROLL, 0));
            mQtyKg_roll.setText(Helper.FormatDecimal(xx.TotalROLLKg, 0));
            mVal_roll.setText(Helper.FormatCurrency("indonesia", xx.TotalValueROLL, 0));
            mMm_roll.setText(Helper.FormatCurrency("indonesia", xx.TotalMMValueROLL, 0));
            mPersen_roll.setText(Helper.FormatDecimal(xx.TotalValueROLL > 0 ? (xx.TotalMMValueROLL / xx.TotalValueROLL) * 100 : 0, 2));
            // The raw row takes TotalRaw for both its quantity and its kilogram column.
            mQty_kilo.setText(Helper.FormatDecimal(xx.TotalRaw, 0));
            mQtyKg_kilo.setText(Helper.FormatDecimal(xx.TotalRaw, 0));
            mVal_kilo.setText(Helper.FormatCurrency("indonesia", xx.TotalValueRaw, 0));
            mMm_kilo.setText(Helper.FormatCurrency("indonesia", xx.TotalMMValueRaw, 0));
            mPersen_kilo.setText(Helper.FormatDecimal(xx.TotalValueRaw > 0 ? (xx.TotalMMValueRaw / xx.TotalValueRaw) * 100 : 0, 2));
            mVal_all.setText(Helper.FormatCurrency("indonesia", xx.TotalValue, 0));
            mMm_all.setText(Helper.FormatCurrency("indonesia", xx.TotalMMValue, 0));
            mPersen_all.setText(Helper.FormatDecimal(xx.TotalValue > 0 ? (xx.TotalMMValue / xx.TotalValue) * 100 : 0, 2));

            // The raw row is hidden when TotalRaw is zero or below; both branches set visibility
            // because a recycled card may carry the other state.
            if (xx.TotalRaw > 0) {
                itemView.findViewById(R.id.row_kilo).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.row_kilo).setVisibility(View.GONE);
            }

            // The tag is replaced on every bind, so a detail request still pending for the
            // previous item fails the tag check in getDetail2.
            expand.setTag(xx);
            expand.removeAllViews();
            mUp.setVisibility(View.GONE);
            mDown.setVisibility(View.VISIBLE);

            // Every expand tap sends a fresh request and nothing is cached; the down arrow stays
            // visible until a successful response, so repeated taps can start several requests.
            mDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDetail2(xx, position, expand, mUp, mDown);
                }
            });
            // Collapsing only discards the drawn lines and swaps the arrows; the tag stays, so
            // expanding again fetches the lines anew.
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
