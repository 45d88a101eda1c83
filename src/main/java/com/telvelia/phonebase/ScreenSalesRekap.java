/*
 * Shows a sales recap for a chosen date range, grouped by sales or by customer according to a
 * spinner, with a summary panel of per-group and overall totals. onCreate wires the views, zeroes
 * the summary, and sets both range calendars to the current moment. mockData sends fromDate,
 * toDate and an option code (3 for spinner position 0, else 4) through Sales.rekapSales with this
 * activity as listener. The OPT3 or OPT4 callback refills its list, attaches its adapter, sums the
 * pcs, roll and raw columns plus overall totals, and shows the panel. The range dialog writes the
 * picked dates into the same two Calendar instances held since onCreate, then reloads.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.telvelia.phonebase.adapter.SalesResumeRekapAdapter;
import com.telvelia.phonebase.adapter.SalesResumeRekapAdapter2;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Sales;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenSalesRekap extends AppCompatActivity implements Sales.onGetRekapSales5Listener, SalesResumeRekapAdapter.onClickListener, SalesResumeRekapAdapter2.onClickListener {

    private static final String TAG = "ScreenSalesRekap";
    private RecyclerView recyclerView;
    private SalesResumeRekapAdapter mAdapter;
    private SalesResumeRekapAdapter2 mAdapter2;
    /**
     * Start and end of the requested range. selectMonth2 changes these instances in place instead
     * of replacing them, so the objects handed to both adapters in onCreate stay the same ones
     * mockData formats.
     */
    private Calendar calendar, calendar2;
    private TextView startDate;
    /**
     * itemList feeds mAdapter and is filled by the OPT3 callback, while itemList2 feeds mAdapter2
     * and is filled by OPT4. The adapter constructors receive these same list objects, so the
     * callbacks clear and refill them in place rather than assigning new lists.
     */
    private List<Sales.rekapOpt3> itemList = new ArrayList<>();
    private List<Sales.rekapOpt4> itemList2 = new ArrayList<>();

    // TextView -----------------------------------------------------------------------------------
    public TextView mQty_pcs, mQtyKg_pcs, mVal_pcs, mMm_pcs, mPersen_pcs;
    public TextView mQty_roll, mQtyKg_roll, mVal_roll, mMm_roll, mPersen_roll;
    public TextView mQty_kilo, mQtyKg_kilo, mVal_kilo, mMm_kilo, mPersen_kilo;
    public TextView mVal_all, mMm_all, mPersen_all;

    /**
     * Row for the raw/kilo group. The callbacks show it only when the summed raw quantity is above
     * zero.
     */
    public LinearLayout mRowKilo;

    /**
     * Starts the screen with no extras, so every launch begins with today as both start and end of
     * the range.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ScreenSalesRekap.class);
        context.startActivity(intent);
    }

    /**
     * The position of the selection picks the request option: position 0 maps to option 3, any
     * other position to option 4.
     */
    Spinner spinner;
    List<String> listSpinner = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_sales_rekap);
        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        // The up arrow is handled in onOptionsItemSelected, where android.R.id.home finishes the
        // activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Rekap Sales");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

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

        // Seeds the panel with formatted zeros until the first response. Quantities use 0
        // decimals, money goes through FormatCurrency with "indonesia", and percentages use 2
        // decimals, the same formats the callbacks use later.
        mQty_pcs.setText(Helper.FormatDecimal(0.00, 0));
        mQtyKg_pcs.setText(Helper.FormatDecimal(0.00, 0));
        mVal_pcs.setText(Helper.FormatCurrency("indonesia", 0.00, 0));
        mMm_pcs.setText(Helper.FormatCurrency("indonesia", 0.00, 0));
        mPersen_pcs.setText(Helper.FormatDecimal(0.00, 2));

        mQty_roll.setText(Helper.FormatDecimal(0.00, 0));
        mQtyKg_roll.setText(Helper.FormatDecimal(0.00, 0));
        mVal_roll.setText(Helper.FormatCurrency("indonesia", 0.00, 0));
        mMm_roll.setText(Helper.FormatCurrency("indonesia", 0.00, 0));
        mPersen_roll.setText(Helper.FormatDecimal(0.00, 2));

        mQty_kilo.setText(Helper.FormatDecimal(0.00, 0));
        mQtyKg_kilo.setText(Helper.FormatDecimal(0.00, 0));
        mVal_kilo.setText(Helper.FormatCurrency("indonesia", 0.00, 0));
        mMm_kilo.setText(Helper.FormatCurrency("indonesia", 0.00, 0));
        mPersen_kilo.setText(Helper.FormatDecimal(0.00, 2));

        mVal_all.setText(Helper.FormatCurrency("indonesia", 0.00, 0));
        mMm_all.setText(Helper.FormatCurrency("indonesia", 0.00, 0));
        mPersen_all.setText(Helper.FormatDecimal(0.00, 2));
        // --------------------------------------------------------------------------------------------

        calendar  = Calendar.getInstance();
        // Both calendars take the current moment, so the first request covers a single day: from
        // today to today.
        calendar2 = Calendar.getInstance();

        startDate = findViewById(R.id.tv_start);

        // Tapping the date area opens the full-screen range picker in selectMonth2.
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMonth2();

            }
        });

        // The label uses dd-MMM-yyyy for display, while mockData formats the same calendars as
        // yyyy-MM-dd for the request.
        String strStart  = new SimpleDateFormat("dd-MMM-yyyy").format(calendar.getTime());
        String strEnd    = new SimpleDateFormat("dd-MMM-yyyy").format(calendar2.getTime());
        startDate.setText(strStart + " s/d " + strEnd);

        // Both adapters are built once. Only one is attached to the RecyclerView at a time, and
        // the OPT3 and OPT4 callbacks swap between them.
        mAdapter = new SalesResumeRekapAdapter(this, itemList, calendar, calendar2, ScreenSalesRekap.this);
        mAdapter2 = new SalesResumeRekapAdapter2(this, itemList2, calendar, calendar2, ScreenSalesRekap.this);

        recyclerView = findViewById(R.id.list);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // mAdapter goes in first because the spinner starts on position 0, which requests option
        // 3.
        recyclerView.setAdapter(mAdapter);

        // spinner sales / customer
        spinner = findViewById(R.id.spinner);
        // Order matters here. mockData treats position 0 as option 3, so "Sales" must stay first
        // and "Customer" second.
        listSpinner.add("Sales");
        listSpinner.add("Customer");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.list_spin, listSpinner);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        // Any selection, including the one the Spinner reports when it first lays out, triggers a
        // reload with the option mapped from the new position.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                mockData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Helper.showInfoPage(ScreenSalesRekap.this, getClass().getSimpleName());
    }

    /**
     * Builds the range dialog. It spans the screen width and stops below the status bar and action
     * bar, using the sizes computed below.
     */
    private void selectMonth2() {
        // full-screen date range dialog, sized below the action bar and status bar
        final Dialog dialog = new Dialog(ScreenSalesRekap.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Resolves the theme's actionBarSize to pixels. actionBarHeight stays 0 if the attribute
        // does not resolve.
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        int statusBarHeight    = 0;
        // Looks up the platform status_bar_height dimen. statusBarHeight stays 0 if the identifier
        // is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the dialog window's current attributes first, so only width, height, gravity and
        // animation are overridden.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = size.x;
        // For example, a 1920 px display with a 168 px action bar and a 72 px status bar gives
        // 1920 - 168 - 72 = 1680 px. Bottom gravity keeps the top bars visible above the dialog.
        layoutParams.height =  size.y - actionBarHeight - statusBarHeight;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.DialogAnimation;

        dialog.getWindow().setAttributes(layoutParams);

        final View view = getLayoutInflater().inflate(R.layout.dialog_calendar_custom, null);
        final CalendarView calendarView = view.findViewById(R.id.calendar_view);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on "show" whether or not a usable range was picked.
                dialog.dismiss();
                view.findViewById(R.id.calendar_view);

                // Needs more than one selected date. With a single tapped day, the range, label
                // and list stay as they were. The first and last entries of the selection become
                // start and end.
                if (calendarView.getSelectedDates().size() > 1) {
                    String strStart  = new SimpleDateFormat("dd-MMM-yyyy").format(calendarView.getSelectedDates().get(0).getTime());
                    String strEnd    = new SimpleDateFormat("dd-MMM-yyyy").format(calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1).getTime());

                    // assign calendar
                    calendar.set(Calendar.YEAR, calendarView.getSelectedDates().get(0).get(Calendar.YEAR));
                    calendar.set(Calendar.MONTH, calendarView.getSelectedDates().get(0).get(Calendar.MONTH));
                    calendar.set(Calendar.DAY_OF_MONTH, calendarView.getSelectedDates().get(0).get(Calendar.DAY_OF_MONTH));

                    // Only year, month and day are copied, so the time of day from the earlier
                    // value remains. mockData formats only the date, so the time never reaches the
                    // request.
                    calendar2.set(Calendar.YEAR, calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1).get(Calendar.YEAR));
                    calendar2.set(Calendar.MONTH, calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1).get(Calendar.MONTH));
                    calendar2.set(Calendar.DAY_OF_MONTH, calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1).get(Calendar.DAY_OF_MONTH));

                    // The label is updated only inside this branch, so it always matches the
                    // calendars sent by the following mockData call.
                    startDate.setText(strStart + " s/d " + strEnd);

                    // reload data
                    mockData();
                }
            }
        });

        dialog.setContentView(view);

        // Touching outside or pressing back closes the dialog without touching the range.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first start, so returning from another screen
        // shows fresh totals for the current range and option.
        mockData();
    }

    private void mockData() {
        int option = spinner.getSelectedItemPosition() == 0 ? 3 : 4;

        // Hides the summary panel while a request is pending. Only the success branches of the
        // OPT3 and OPT4 callbacks show it again, so after an error it stays hidden.
        findViewById(R.id.linearLayout2).setVisibility(View.GONE);
        // The request dates use yyyy-MM-dd, independent of the dd-MMM-yyyy display label.
        String strStart  = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        String strEnd    = new SimpleDateFormat("yyyy-MM-dd").format(calendar2.getTime());

        try {
            // The request body carries fromDate, toDate and option. The same option value is also
            // passed separately to rekapSales.
            JSONObject jo = new JSONObject();
            jo.put("fromDate", strStart);
            jo.put("toDate", strEnd);
            jo.put("option", option);
            // This activity is the listener, and the listener interface declares one callback per
            // option: OPT3, OPT4 and OPT5. The screen's list and summary are filled from OPT3 and
            // OPT4.
            Sales.rekapSales(ScreenSalesRekap.this, jo, option, this);
        } catch (JSONException e) {e.printStackTrace();}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The inflated menu supplies the spk_refresh item handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_spk_detail, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item id, including ones not matched by the switch.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Refresh reissues the request with the current range and spinner option.
            case R.id.spk_refresh:
                mockData();
                break;
        }

        return true;
    }

    @Override
    public void onItemClicked(Sales.rekapOpt3 item, int position) {
    }

    @Override
    public void onItemClicked(Sales.rekapOpt4 item, int position) {
    }

    @Override
    public void onGetRekapSalesOPT5(List<Sales.rekapOpt5> list, Exception e) {

    }

    /**
     * Handles the Sales grouping (option 3). A null exception means success, and the list is then
     * read without a null check.
     */
    @Override
    public void onGetRekapSalesOPT3(List<Sales.rekapOpt3> list, Exception e) {
        if (e == null) {
            itemList.clear();
            itemList.addAll(list);
            // Reattaches mAdapter on each success because an earlier OPT4 response may have left
            // mAdapter2 on the RecyclerView.
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);

            double total_pcs = 0;
            double total_pcs_kg = 0;
            double total_value_pcs = 0;
            double total_mm_value_pcs = 0;

            double total_roll = 0;
            double total_roll_kg = 0;
            double total_value_roll = 0;
            double total_mm_value_roll = 0;

            double total_raw = 0;
            double total_raw_kg = 0;
            double total_value_raw = 0;
            double total_mm_value_raw = 0;

            double total_value = 0;
            double total_mm_value = 0;

            // Sums each numeric column over all rows into the pcs, roll and raw groups and the
            // overall totals. An empty list leaves every total at 0.
            for (Sales.rekapOpt3 data : itemList) {
                total_pcs += data.TotalPCS;
                total_pcs_kg += data.TotalPCSKg;
                total_value_pcs += data.TotalValuePCS;
                total_mm_value_pcs += data.TotalMMValuePCS;

                total_roll += data.TotalROLL;
                total_roll_kg += data.TotalROLLKg;
                total_value_roll += data.TotalValueROLL;
                total_mm_value_roll += data.TotalMMValueROLL;

                total_raw += data.TotalRaw;
                total_raw_kg += data.TotalROLLKg;
                total_value_raw += data.TotalValueRaw;
                total_mm_value_raw += data.TotalMMValueRaw;

                total_value += data.TotalValue;
                total_mm_value += data.TotalMMValue;
            }

            // Each percentage is the MM value as a share of value, for example 250000 / 1000000 *
            // 100 = 25.00. A group whose value total is 0 or less shows 0 instead of dividing.
            double persen_pcs = total_value_pcs > 0 ? total_mm_value_pcs / total_value_pcs * 100 : 0;
            double persen_roll = total_value_roll > 0 ? total_mm_value_roll / total_value_roll * 100 : 0;
            double persen_kilo = total_value_raw > 0 ? total_mm_value_raw / total_value_raw * 100 : 0;
            double persen_all = total_value > 0 ? total_mm_value / total_value * 100 : 0;

            mQty_pcs.setText(Helper.FormatDecimal(total_pcs, 0));
            mQtyKg_pcs.setText(Helper.FormatDecimal(total_pcs_kg, 0));
            mVal_pcs.setText(Helper.FormatCurrency("indonesia", total_value_pcs, 0));
            mMm_pcs.setText(Helper.FormatCurrency("indonesia", total_mm_value_pcs, 0));
            mPersen_pcs.setText(Helper.FormatDecimal(persen_pcs, 2));

            mQty_roll.setText(Helper.FormatDecimal(total_roll, 0));
            mQtyKg_roll.setText(Helper.FormatDecimal(total_roll_kg, 0));
            mVal_roll.setText(Helper.FormatCurrency("indonesia", total_value_roll, 0));
            mMm_roll.setText(Helper.FormatCurrency("indonesia", total_mm_value_roll, 0));
            mPersen_roll.setText(Helper.FormatDecimal(persen_roll, 2));

            mQty_kilo.setText(Helper.FormatDecimal(total_raw, 0));
            mQtyKg_kilo.setText(Helper.FormatDecimal(total_raw, 0));
            mVal_kilo.setText(Helper.FormatCurrency("indonesia", total_value_raw, 0));
            mMm_kilo.setText(Helper.FormatCurrency("indonesia", total_mm_value_raw, 0));
            mPersen_kilo.setText(Helper.FormatDecimal(persen_kilo, 2));

            mVal_all.setText(Helper.FormatCurrency("indonesia", total_value, 0));
            mMm_all.setText(Helper.FormatCurrency("indonesia", total_mm_value, 0));
            mPersen_all.setText(Helper.FormatDecimal(persen_all, 2));

            // The kilo row appears only when the raw quantity total is positive. Otherwise it is
            // hidden, even if other raw columns are nonzero.
            if (total_raw > 0) {
                mRowKilo.setVisibility(View.VISIBLE);
            } else {
                mRowKilo.setVisibility(View.GONE);
            }
        } else {
            // On error, an alert shows the exception message. The list keeps its previous rows and
            // the summary panel stays hidden from mockData.
            Helper.alert(ScreenSalesRekap.this, "Rekap Sales", e.getMessage());
        }
    }

    /**
     * Handles the Customer grouping (option 4). It works like the OPT3 callback but uses
     * itemList2, mAdapter2 and rekapOpt4 rows.
     */
    @Override
    public void onGetRekapSalesOPT4(List<Sales.rekapOpt4> list, Exception e) {
        if (e == null) {
            itemList2.clear();
            itemList2.addAll(list);
            // Reattaches mAdapter2 because an earlier OPT3 response may have left mAdapter on the
            // RecyclerView.
            recyclerView.setAdapter(mAdapter2);
            mAdapter2.notifyDataSetChanged();

            findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);

            double total_pcs = 0;
            double total_pcs_kg = 0;
            double total_value_pcs = 0;
            double total_mm_value_pcs = 0;

            double total_roll = 0;
            double total_roll_kg = 0;
            double total_value_roll = 0;
            double total_mm_value_roll = 0;

            double total_raw = 0;
            double total_raw_kg = 0;
            double total_value_raw = 0;
            double total_mm_value_raw = 0;

            double total_value = 0;
            double total_mm_value = 0;

            // Reads the same column names as the OPT3 loop, so both groupings fill the same
            // summary panel.
            for (Sales.rekapOpt4 data : itemList2) {
                total_pcs += data.TotalPCS;
                total_pcs_kg += data.TotalPCSKg;
                total_value_pcs += data.TotalValuePCS;
                total_mm_value_pcs += data.TotalMMValuePCS;

                total_roll += data.TotalROLL;
                total_roll_kg += data.TotalROLLKg;
                total_value_roll += data.TotalValueROLL;
                total_mm_value_roll += data.TotalMMValueROLL;

                total_raw += data.TotalRaw;
                total_raw_kg += data.TotalROLLKg;
                total_value_raw += data.TotalValueRaw;
                total_mm_value_raw += data.TotalMMValueRaw;

                total_value += data.TotalValue;
                total_mm_value += data.TotalMMValue;
            }

            // Same percentage rule as for option 3: when a group's value total is 0 or less, its
            // percentage is 0.
            double persen_pcs = total_value_pcs > 0 ? total_mm_value_pcs / total_value_pcs * 100 : 0;
            double persen_roll = total_value_roll > 0 ? total_mm_value_roll / total_value_roll * 100 : 0;
            double persen_kilo = total_value_raw > 0 ? total_mm_value_raw / total_value_raw * 100 : 0;
            double persen_all = total_value > 0 ? total_mm_value / total_value * 100 : 0;

            mQty_pcs.setText(Helper.FormatDecimal(total_pcs, 0));
            mQtyKg_pcs.setText(Helper.FormatDecimal(total_pcs_kg, 0));
            mVal_pcs.setText(Helper.FormatCurrency("indonesia", total_value_pcs, 0));
            mMm_pcs.setText(Helper.FormatCurrency("indonesia", total_mm_value_pcs, 0));
            mPersen_pcs.setText(Helper.FormatDecimal(persen_pcs, 2));

            mQty_roll.setText(Helper.FormatDecimal(total_roll, 0));
            mQtyKg_roll.setText(Helper.FormatDecimal(total_roll_kg, 0));
            mVal_roll.setText(Helper.FormatCurrency("indonesia", total_value_roll, 0));
            mMm_roll.setText(Helper.FormatCurrency("indonesia", total_mm_value_roll, 0));
            mPersen_roll.setText(Helper.FormatDecimal(persen_roll, 2));

            mQty_kilo.setText(Helper.FormatDecimal(total_raw, 0));
            mQtyKg_kilo.setText(Helper.FormatDecimal(total_raw, 0));
            mVal_kilo.setText(Helper.FormatCurrency("indonesia", total_value_raw, 0));
            mMm_kilo.setText(Helper.FormatCurrency("indonesia", total_mm_value_raw, 0));
            mPersen_kilo.setText(Helper.FormatDecimal(persen_kilo, 2));

            mVal_all.setText(Helper.FormatCurrency("indonesia", total_value, 0));
            mMm_all.setText(Helper.FormatCurrency("indonesia", total_mm_value, 0));
            mPersen_all.setText(Helper.FormatDecimal(persen_all, 2));

            // Same visibility rule as option 3, based only on the raw quantity total.
            if (total_raw > 0) {
                mRowKilo.setVisibility(View.VISIBLE);
            } else {
                mRowKilo.setVisibility(View.GONE);
            }
        } else {
            // On error, an alert shows the exception message and the panel stays hidden, as in the
            // OPT3 callback.
            Helper.alert(ScreenSalesRekap.this, "Rekap Sales", e.getMessage());
        }
    }
}
