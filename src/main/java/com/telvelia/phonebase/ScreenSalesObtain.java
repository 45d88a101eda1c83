/*
 * Shows a paged list of sales-obtain orders for a date range and search text, loading the next
 * page from Sales.getListSalesObtain each time the user scrolls near the end. Every reset path
 * (onResume, filterList and the refresh menu item) clears the lists in place, sets dropPage back
 * to 1, bumps requestGeneration and calls mockData. mockData's callback wrapper drops any response
 * whose captured generation is stale, so a late page from an earlier query is never appended to
 * the new list. calendar and calendar2 hold the range: the date dialog writes them, and the list
 * and summary requests read them. The summary button fetches the whole range and groups it by
 * salesperson name in an expandable full-screen dialog.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.telvelia.phonebase.adapter.ExpandableSalesObtain;
import com.telvelia.phonebase.adapter.SalesObtainAdapter;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Sales;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own item-click, page and summary listener; pages reach onGetListSalesObtain only
 * through the generation check in mockData.
 */
public class ScreenSalesObtain extends AppCompatActivity implements SalesObtainAdapter.onClickListener, Sales.onGetSalesObtainListener, Sales.onGetSalesObtainSummaryListener {

    private InputMethodManager imm;
    private RecyclerView recyclerView;
    private SalesObtainAdapter mAdapter;
    private EndlessRecyclerViewScrollListener endScrollListener;
    /**
     * Backing list of the adapter, which is given this same reference, so it must be changed in
     * place and followed by notifyDataSetChanged, never reassigned.
     */
    private ArrayList<Sales.orderObtain> itemList = new ArrayList<>();
    /**
     * Receives the same items in the same order as itemList and is cleared at the same points.
     */
    private ArrayList<Sales.orderObtain> itemListFilter = new ArrayList<>();
    /**
     * One-based number of the next page to request; it advances only after a non-empty page
     * arrives.
     */
    private int dropPage;
    /**
     * Bumped whenever the list is cleared, so pages requested for an earlier list are ignored.
     */
    private int requestGeneration;
    /**
     * Shows the chosen range as "start s/d end", each date formatted as dd-MMM-yyyy.
     */
    private TextView startDate;
    /**
     * Sent as the search parameter of every page request; onKetik updates it on each keystroke, so
     * a later scroll load already uses the typed text.
     */
    private String searchString = "";


    /**
     * Start and end of the date range; both begin at the current moment, so the initial range is a
     * single day.
     */
    private Calendar calendar, calendar2;

    private static final String TAG = "ScreenSalesObtain";

    public ScreenSalesObtain() {
    }

    /**
     * Plain launch with no extras; the screen needs no input to start.
     */
    public static void startActivity(Context context) {
        Intent i = new Intent(context, ScreenSalesObtain.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_sales_obtain);
        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Sales Obtain List");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        calendar = Calendar.getInstance();
        calendar2 = Calendar.getInstance();
        startDate = (TextView) findViewById(R.id.tv_start);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The adapter reads itemList directly, so the fields that later calls mutate must be set
        // up before any load runs.
        mAdapter = new SalesObtainAdapter(this, itemList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // onResume resets this again before the first load.
        dropPage = 1;

        // The page argument is ignored: mockData requests dropPage, so paging follows only the
        // successful, non-empty loads.
        endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };

        recyclerView.addOnScrollListener(endScrollListener);

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMonth2();
            }
        });

        // SimpleDateFormat without a locale uses the device default, so the month abbreviation
        // follows the device language.
        String defaultDate = new SimpleDateFormat("dd-MMM-yyyy").format(calendar.getTime()) + " s/d " + new SimpleDateFormat("dd-MMM-yyyy").format(calendar2.getTime());
        startDate.setText(defaultDate);

        findViewById(R.id.summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSummary();
            }
        });

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Requests the summary for the current range as yyyy-MM-dd strings, without page or search
     * text; the result arrives in onGetListSalesObtainSummary.
     */
    private void openSummary(){
        Sales.getListSalesObtainSummary(ScreenSalesObtain.this,
                new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()),
                new SimpleDateFormat("yyyy-MM-dd").format(calendar2.getTime()),
                ScreenSalesObtain.this );
    }

    /**
     * Opens a range picker in a dialog anchored to the bottom of the screen. Its height is the
     * screen height minus the action bar and status bar, e.g. 1920 - 168 - 72 = 1680 px.
     */
    private void selectMonth2() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        // The action bar height comes from the theme attribute and stays 0 if the theme does not
        // define it.
        if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        //for status bar height
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the system dimension is missing, which leaves the status
        // bar height at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = size.x;
        lp.height = size.y-actionBarHeight-statusBarHeight;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);

        final View v = getLayoutInflater().inflate(R.layout.dialog_calendar_custom, null);
        final CalendarView calendarView = (CalendarView) v.findViewById(R.id.calendar_view);

        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        v.findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CalendarView cv = (CalendarView) v.findViewById(R.id.calendar_view);
                // A range needs more than one selected date; with one or none, Show just closes
                // the dialog and leaves the range and list unchanged.
                if (calendarView.getSelectedDates().size()>1) {
                    String startDates = new SimpleDateFormat("dd-MMM-yyyy").format(calendarView.getSelectedDates().get(0).getTime());
                    String endDates = new SimpleDateFormat("dd-MMM-yyyy").format(calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1).getTime());

                    // Only year, month and day are copied. The time of day stays as before, which
                    // does not matter because every use formats dates without time.
                    calendar.set(Calendar.YEAR, calendarView.getSelectedDates().get(0).get(Calendar.YEAR));
                    calendar.set(Calendar.MONTH, calendarView.getSelectedDates().get(0).get(Calendar.MONTH));
                    calendar.set(Calendar.DAY_OF_MONTH, calendarView.getSelectedDates().get(0).get(Calendar.DAY_OF_MONTH));

                    calendar2.set(Calendar.YEAR, calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1).get(Calendar.YEAR));
                    calendar2.set(Calendar.MONTH, calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1).get(Calendar.MONTH));
                    calendar2.set(Calendar.DAY_OF_MONTH, calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1).get(Calendar.DAY_OF_MONTH));

                    startDate.setText(startDates + " s/d " + endDates);
                    // Reloads from page 1 with the new range and the current search text.
                    filterList(searchString);
                }
            }
        });

        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Runs on first start and on every return to the screen, so onCreate does not load data
     * itself. The generation bump discards pages still in flight from before.
     */
    @Override
    protected void onResume() {
        super.onResume();
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        requestGeneration++;
        mockData();
    }

    /**
     * Fetches page dropPage for the current range and search. The captured generation ties the
     * response to the list state at request time.
     */
    private void mockData() {
        final int generation = requestGeneration;
        Sales.getListSalesObtain( this, new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()), new SimpleDateFormat("yyyy-MM-dd").format(calendar2.getTime()), dropPage, searchString, new Sales.onGetSalesObtainListener() {
            @Override
            public void onGetListSalesObtain(List<Sales.orderObtain> itemList, Exception ex) {
                // For example, a request sent at generation 3 whose response arrives after a
                // search submit raised the generation to 4 is dropped, because 3 != 4.
                if (generation == requestGeneration) {
                    ScreenSalesObtain.this.onGetListSalesObtain(itemList, ex);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);

        // Submitting restarts the list with the query; typing only stores the text without
        // reloading.
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String query) {
                filterList(query);
            }

            @Override
            public void onKetik(String query) {
                searchString = query;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stores the query before calling mockData so that the first page request already carries it.
     */
    private void filterList(String query) {
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        searchString = query;
        dropPage = 1;
        requestGeneration++;
        mockData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id){
            // Same reset sequence as onResume.
            case R.id.spk_refresh:
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                requestGeneration++;
                mockData();
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // Consumes every menu item, including unhandled ones.
        return true;
    }

    @Override
    public void onItemClicked(Sales.orderObtain itemData, int position) {
        ScreenSODetail.startActivity(ScreenSalesObtain.this, itemData);
    }

    @Override
    public void onGetListSalesObtain(List<Sales.orderObtain> itemList, Exception ex) {
        if (ex==null) {
            // An empty page appends nothing and leaves dropPage unchanged, so the next scroll asks
            // for the same page again. An error also leaves dropPage unchanged.
            if (itemList.size() > 0) {
                for (Sales.orderObtain item : itemList) {
                    this.itemList.add(item);
                    this.itemListFilter.add(item);
                }

                mAdapter.notifyDataSetChanged();
                dropPage++;
            }
        } else {
            Helper.alert(this, "Sales Obtain", ex.getMessage());
        }
    }


    @Override
    public void onGetListSalesObtainSummary(List<Sales.orderObtain> itemList, Exception ex) {
        if(ex==null){

            // An empty result shows a toast and opens no dialog.
            if(itemList.size()==0){
                Toast.makeText(ScreenSalesObtain.this, "Data is zero", Toast.LENGTH_SHORT).show();
                return;
            }
            // Uses the same bottom-anchored sizing as selectMonth2.
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            //for status bar height
            int statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = size.x;
            lp.height = size.y-actionBarHeight-statusBarHeight;
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setAttributes(lp);

            // Reuses the pop_po_detail layout: its plain list and approve/disapprove buttons are
            // hidden, and its expandable list is shown.
            final View v = getLayoutInflater().inflate(R.layout.pop_po_detail, null);
            final TextView title = (TextView) v.findViewById(R.id.title);
            title.setText("Sales Obtain Summary");
            title.setTextSize(14);
            v.findViewById(R.id.list).setVisibility(View.GONE);

            final ExpandableListView expandableListView = (ExpandableListView) v.findViewById(R.id.expandable);
            expandableListView.setVisibility(View.VISIBLE);
            List<String> daftarSales = new ArrayList<>();
            HashMap<String, List<Sales.orderObtain>> daftarOrder = new HashMap<>();
            List<Double> totalSales = new ArrayList<>();

            // Collects each distinct salesperson name once, in order of first appearance. These
            // names become the groups.
            for (Sales.orderObtain obtain : itemList){
                if(!daftarSales.contains(obtain.nmsales)){
                    daftarSales.add(obtain.nmsales);
                }
            }

            // For each name, gathers its orders and sums their totals, keeping totalSales
            // index-aligned with daftarSales. For example, A 100, B 50, A 25 gives names [A, B],
            // totals [125.0, 50.0], and A mapped to two orders.
            for (int i=0; i<daftarSales.size(); i++){
                List<Sales.orderObtain> tempOrder = new ArrayList<>();
                double tempTotal = 0;
                for (Sales.orderObtain obtain : itemList) {
                    if (obtain.nmsales.equals(daftarSales.get(i))){
                        tempOrder.add(obtain);
                        tempTotal = tempTotal + obtain.total;
                    }

                }

                daftarOrder.put(daftarSales.get(i), tempOrder);
                totalSales.add(tempTotal);
            }



            ExpandableSalesObtain adapter = new ExpandableSalesObtain(this, daftarSales, totalSales, daftarOrder);
            expandableListView.setAdapter(adapter);
            // Removes the default expand/collapse arrow from group rows.
            expandableListView.setGroupIndicator(null);
            v.findViewById(R.id.disapprove).setVisibility(View.GONE);
            v.findViewById(R.id.approve).setVisibility(View.GONE);

            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();

        } else {
            Helper.alert(this, "Sales Obtain", ex.getMessage());
        }
    }
}
