/*
 * Shows a summary of BPyB rows for a date range, grouped by NoClass in a list and totalled per
 * unit in a table. mockData requests the summary for the range held in calendar and calendar2.
 * onGetRekapBPyB replaces the rows and rebuilds the distinct NoClass list for the adapter. It then
 * recomputes quantity, value, mm and percentage totals for PCS, ROLL and KG, plus an overall line.
 * The range starts as today to today and is changed through a full-screen calendar dialog, which
 * reloads on confirm. The data also reloads on every onResume and from the refresh menu item.
 */
package com.telvelia.phonebase;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.telvelia.phonebase.adapter.BPyBRekapAdapter;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Production;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScreenBPyBRekap extends AppCompatActivity
implements Production.onGetRekapBPyBListener
{

    private static final String TAG = "ScreenBPyBRekap";
    private BPyBRekapAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Rows of the last successful response. This list, NomorClass and both Calendar objects are
     * handed to the adapter in onCreate, so they are changed in place (clear, addAll, set) rather
     * than replaced. Assigning new objects would leave the adapter holding the old ones.
     */
    private List<BaseEntity.BPyBRekap> itemList = new ArrayList<>();
    /**
     * Holds the distinct NoClass values in the order first seen. It is rebuilt on each
     * response.
     */
    private List<String> NomorClass = new ArrayList<>();
    public TextView mQty_pcs;
    public TextView mQtyKg_pcs;
    public TextView mVal_pcs;
    public TextView mMm_pcs;
    public TextView mPersen_pcs;
    public TextView mQty_roll;
    public TextView mQtyKg_roll;
    public TextView mVal_roll;
    public TextView mMm_roll;
    public TextView mPersen_roll;
    public TextView mQty_kilo;
    public TextView mQtyKg_kilo;
    public TextView mVal_kilo;
    public TextView mMm_kilo;
    public TextView mPersen_kilo;
    /**
     * The overall line holds value and mm totals across the three units and their percentage. It
     * has no quantity fields.
     */
    public TextView mVal_all;
    public TextView mMm_all;
    public TextView mPersen_all;
    /**
     * Row for the KG totals. It is shown only when the KG rows have a positive QtyKg sum.
     */
    public LinearLayout mRowKilo;
    /**
     * Start of the selected range. The dialog changes only its year, month and day, so its time of
     * day stays at the moment the screen was created. The request uses only the date part.
     */
    private Calendar calendar;
    /**
     * End of the selected range, kept the same way as calendar.
     */
    private Calendar calendar2;
    private TextView startDate;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ScreenBPyBRekap.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bpy_brekap);

        Helper.detectAndLockOrentation(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Rekap BPyB");
        ab.setElevation(0);

        Helper.setStatusBar(this);

        // Lakukan Identifikasi widget -----------------------------------------------------------
        mQty_pcs = findViewById(R.id.qty_pcs);
        mQtyKg_pcs = findViewById(R.id.qtykg_pcs);
        mVal_pcs = findViewById(R.id.value_pcs);
        mMm_pcs = findViewById(R.id.mm_pcs);
        mPersen_pcs = findViewById(R.id.persen_pcs);

        mQty_roll = findViewById(R.id.qty_roll);
        mQtyKg_roll = findViewById(R.id.qtykg_roll);
        mVal_roll = findViewById(R.id.value_roll);
        mMm_roll = findViewById(R.id.mm_roll);
        mPersen_roll = findViewById(R.id.persen_roll);

        mQty_kilo = findViewById(R.id.qty_kilo);
        mQtyKg_kilo = findViewById(R.id.qtykg_kilo);
        mVal_kilo = findViewById(R.id.value_kilo);
        mMm_kilo = findViewById(R.id.mm_kilo);
        mPersen_kilo = findViewById(R.id.persen_kilo);

        mVal_all = findViewById(R.id.value_all);
        mMm_all = findViewById(R.id.mm_all);
        mPersen_all = findViewById(R.id.persen_all);
        mRowKilo = findViewById(R.id.row_kilo);
        // GUI Awal
        mQty_pcs.setText(Helper.FormatDecimal(Double.parseDouble("0"), 0));
        // Every figure starts at zero so the table is filled before the first response. Quantities
        // use no decimals, values and mm go through FormatCurrency with "indonesia", and
        // percentages use two decimals.
        mQtyKg_pcs.setText(Helper.FormatDecimal(Double.parseDouble("0"), 0));
        mVal_pcs.setText(Helper.FormatCurrency("indonesia", Double.parseDouble("0"), 0));
        mMm_pcs.setText(Helper.FormatCurrency("indonesia", Double.parseDouble("0"), 0));
        mPersen_pcs.setText(Helper.FormatDecimal(Double.parseDouble("0"), 2));

        mQty_roll.setText(Helper.FormatDecimal(Double.parseDouble("0"), 0));
        mQtyKg_roll.setText(Helper.FormatDecimal(Double.parseDouble("0"), 0));
        mVal_roll.setText(Helper.FormatCurrency("indonesia", Double.parseDouble("0"), 0));
        mMm_roll.setText(Helper.FormatCurrency("indonesia", Double.parseDouble("0"), 0));
        mPersen_roll.setText(Helper.FormatDecimal(Double.parseDouble("0"), 2));

        mQty_kilo.setText(Helper.FormatDecimal(Double.parseDouble("0"), 0));
        mQtyKg_kilo.setText(Helper.FormatDecimal(Double.parseDouble("0"), 0));
        mVal_kilo.setText(Helper.FormatCurrency("indonesia", Double.parseDouble("0"), 0));
        mMm_kilo.setText(Helper.FormatCurrency("indonesia", Double.parseDouble("0"), 0));
        mPersen_kilo.setText(Helper.FormatDecimal(Double.parseDouble("0"), 2));

        mVal_all.setText(Helper.FormatCurrency("indonesia", Double.parseDouble("0"), 0));
        mMm_all.setText(Helper.FormatCurrency("indonesia", Double.parseDouble("0"), 0));
        mPersen_all.setText(Helper.FormatDecimal(Double.parseDouble("0"), 2));

        // Both ends start at the current date, so the first request covers a single day.
        calendar = Calendar.getInstance();
        calendar2 = Calendar.getInstance();
        startDate = findViewById(R.id.tv_start);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMonth2();
            }
        });
        // The label shows the range as two dd-MMM-yyyy dates joined by s/d. The dialog rewrites it
        // in the same form.
        startDate.setText(new SimpleDateFormat("dd-MMM-yyyy").format(calendar.getTime())
                + " s/d " + new SimpleDateFormat("dd-MMM-yyyy").format(calendar2.getTime()));
        // -------------------------------------------------------------------------------------------

        mAdapter = new BPyBRekapAdapter(this, NomorClass, calendar, calendar2, itemList);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Opens a full-screen calendar dialog for picking a date range. The window takes the full
     * display width and the display height minus the action bar and status bar, and is anchored at
     * the bottom, so the top bars stay visible. For example, a 1920-pixel-tall display with a
     * 168-pixel action bar and a 72-pixel status bar gives a 1680-pixel dialog.
     */
    private void selectMonth2() {
        final Dialog dialog = new Dialog(ScreenBPyBRekap.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        // calculate the actionBar height
        int statusBarHeight = 0;
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();

        // If the theme does not define actionBarSize, the action bar height counts as 0.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // The status bar height is read from the platform dimension resource when it exists.
        // Otherwise 0 is subtracted.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starts from the dialog's current window attributes, so only width, height, gravity and
        // animation are overridden.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = size.x;
        params.height = size.y - actionBarHeight - statusBarHeight;
        params.gravity = Gravity.BOTTOM;

        params.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(params);

        final View view = getLayoutInflater().inflate(R.layout.dialog_calendar_custom, null);
        final CalendarView calendarView = (CalendarView) view.findViewById(R.id.calendar_view);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm applies the picked range only when more than one date is selected. The first
        // selected date becomes the start and the last becomes the end, the label is updated and
        // the summary reloads. With zero or one date selected, the dialog just closes and the old
        // range stays.
        view.findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CalendarView calendarView = (CalendarView) view.findViewById(R.id.calendar_view);
                if (calendarView.getSelectedDates().size() > 1) {
                    String startDates = new SimpleDateFormat("dd-MMM-yyyy").format(calendarView.getSelectedDates().get(0).getTime());
                    String endDates = new SimpleDateFormat("dd-MMM-yyyy").format(calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1).getTime());
                    // Year, month and day are copied one field at a time, which leaves the time
                    // fields of calendar as they were.
                    calendar.set(Calendar.YEAR, calendarView.getSelectedDates().get(0).get(Calendar.YEAR));
                    calendar.set(Calendar.MONTH, calendarView.getSelectedDates().get(0).get(Calendar.MONTH));
                    calendar.set(Calendar.DAY_OF_MONTH, calendarView.getSelectedDates().get(0).get(Calendar.DAY_OF_MONTH));

                    calendar2.set(Calendar.YEAR, calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1).get(Calendar.YEAR));
                    calendar2.set(Calendar.MONTH, calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1).get(Calendar.MONTH));
                    calendar2.set(Calendar.DAY_OF_MONTH, calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1).get(Calendar.DAY_OF_MONTH));
                    startDate.setText(startDates + " s/d " + endDates);
                    mockData();
                }
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mockData();
    }

    /**
     * Hides the results area until a successful response shows it again. It then requests the
     * summary for the current range, with both dates formatted as yyyy-MM-dd.
     */
    private void mockData(){
        findViewById(R.id.linearLayout2).setVisibility(View.GONE);
        Production.getRekapBPyB(this
                , new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime())
                , new SimpleDateFormat("yyyy-MM-dd").format(calendar2.getTime())
                , ""
                , ""
                , 1
                , this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        return super.onCreateOptionsMenu(menu);     }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            // Refresh repeats the request with the current range.
            case R.id.spk_refresh:
                mockData();
                break;
        }
        return true;
    }

    @Override
    public void onGetRekapBPyB(List<BaseEntity.BPyBRekap> itemList, Exception er) {
        if (er == null){
            this.itemList.clear();
            this.itemList.addAll(itemList);
            NomorClass.clear();
            // Builds NomorClass as the distinct NoClass values, in order of first appearance, by
            // scanning the values already collected. isPresent stays true when the value was not
            // found. For example, rows with NoClass X, Y, X give [X, Y].
            for (int i = 0; i < this.itemList.size(); i++){
                boolean isPresent = true;
                for (String s : NomorClass){
                    if (s.equals(this.itemList.get(i).NoClass)){
                        isPresent = false;
                        break;
                    }
                }
                if (isPresent){
                    NomorClass.add(this.itemList.get(i).NoClass);
                }
            }
            mAdapter.notifyDataSetChanged();
            findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);

            double qty_pcs = 0;
            double qtykg_pcs = 0;
            double val_pcs = 0;
            double mm_pcs = 0;
            double qty_roll = 0;
            double qtykg_roll = 0;
            double val_roll = 0;
            double mm_roll = 0;
            double qty_kilo = 0;
            double qtykg_kilo = 0;
            double val_kilo = 0;
            double mm_kilo = 0;
            double all_val = 0;
            double all_mm = 0;
            // Each row's Qty, QtyKg, total_value and mm_value are added to the totals for its
            // Satuan. Rows whose Satuan is not exactly PCS, KG or ROLL are left out of every
            // total, including the overall line.
            for (BaseEntity.BPyBRekap item : this.itemList){
                if (item.Satuan.equals("PCS")){
                    qty_pcs += item.Qty;
                    qtykg_pcs += item.QtyKg;
                    val_pcs += item.total_value;
                    mm_pcs += item.mm_value;
                } else if (item.Satuan.equals("KG")) {
                    qty_kilo += item.Qty;
                    qtykg_kilo += item.QtyKg;
                    val_kilo += item.total_value;
                    mm_kilo += item.mm_value;
                } else if (item.Satuan.equals("ROLL")) {
                    qty_roll += item.Qty;
                    qtykg_roll += item.QtyKg;
                    val_roll += item.total_value;
                    mm_roll += item.mm_value;
                }
            }
            // GUI
            mQty_pcs.setText(Helper.FormatDecimal(Double.parseDouble(String.valueOf(qty_pcs)), 0));
            mQtyKg_pcs.setText(Helper.FormatDecimal(Double.parseDouble(String.valueOf(qtykg_pcs)), 0));
            mVal_pcs.setText(Helper.FormatCurrency("indonesia", Double.parseDouble(String.valueOf(val_pcs)), 0));
            mMm_pcs.setText(Helper.FormatCurrency("indonesia", Double.parseDouble(String.valueOf(mm_pcs)), 0));
            // Percentage of mm over value for PCS, computed the same way for ROLL and KG below.
            // For example, mm 50 and value 400 give 12.50.
            mPersen_pcs.setText(Helper.FormatDecimal(Double.parseDouble(String.valueOf(val_pcs == 0 ? 0 : mm_pcs / val_pcs * 100)), 2));

            mQty_roll.setText(Helper.FormatDecimal(Double.parseDouble(String.valueOf(qty_roll)), 0));
            mQtyKg_roll.setText(Helper.FormatDecimal(Double.parseDouble(String.valueOf(qtykg_roll)), 0));
            mVal_roll.setText(Helper.FormatCurrency("indonesia", Double.parseDouble(String.valueOf(val_roll)), 0));
            mMm_roll.setText(Helper.FormatCurrency("indonesia", Double.parseDouble(String.valueOf(mm_roll)), 0));
            mPersen_roll.setText(Helper.FormatDecimal(Double.parseDouble(String.valueOf(val_roll == 0 ? 0 : mm_roll / val_roll * 100)), 2));

            mQty_kilo.setText(Helper.FormatDecimal(Double.parseDouble(String.valueOf(qty_kilo)), 0));
            mQtyKg_kilo.setText(Helper.FormatDecimal(Double.parseDouble(String.valueOf(qtykg_kilo)), 0));
            mVal_kilo.setText(Helper.FormatCurrency("indonesia", Double.parseDouble(String.valueOf(val_kilo)), 0));
            mMm_kilo.setText(Helper.FormatCurrency("indonesia", Double.parseDouble(String.valueOf(mm_kilo)), 0));
            mPersen_kilo.setText(Helper.FormatDecimal(Double.parseDouble(String.valueOf(val_kilo == 0 ? 0 : mm_kilo / val_kilo * 100)), 2));

            // The overall totals are built from the three unit sums, not from the raw rows.
            all_val = val_pcs + val_roll + val_kilo;
            all_mm = mm_pcs + mm_roll + mm_kilo;
            mVal_all.setText(Helper.FormatCurrency("indonesia", Double.parseDouble(String.valueOf(all_val)), 0));
            mMm_all.setText(Helper.FormatCurrency("indonesia", Double.parseDouble(String.valueOf(all_mm)), 0));
            // Each percentage is recomputed from its totals, as is the overall one. For example, mm
            // 150 and value 1000 give 15.00. When the value is 0, the percentage shown is 0.
            mPersen_all.setText(Helper.FormatDecimal(Double.parseDouble(String.valueOf(all_val == 0 ? 0 : all_mm / all_val * 100)), 2));
            // The KG row is shown only when its QtyKg total is positive. KG rows whose QtyKg sums
            // to 0 or less stay hidden even if their Qty or value is non-zero.
            if (qtykg_kilo > 0){
                mRowKilo.setVisibility(View.VISIBLE);
            } else {
                mRowKilo.setVisibility(View.GONE);
            }
        } else {
            Helper.alert(this, "Rekap Sales", er.getMessage());
        }
    }
}
