/*
 * Lists work orders page by page, filtered by a status spinner, a department spinner and a search
 * query, and opens the detail screen for a tapped row or for a new order. A filter change, a
 * refresh, a search keystroke or a return to the screen clears itemList, resets dropPage to 1 and
 * calls mockData, which sends the request. Scrolling near the end calls mockData again for the
 * next page. Replies arrive in onGetWorkOrder, which appends only rows whose docno is not yet
 * listed and then advances dropPage. requestSeq lets only the reply to the most recent request
 * reach the list.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.telvelia.phonebase.adapter.WorkOrderAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.WorkOrder;

import java.util.ArrayList;
import java.util.List;

public class ScreenWorkOrder extends AppCompatActivity implements AdapterView.OnItemSelectedListener, WorkOrderAdapter.onClickListener, WorkOrder.onGetWorkOrderListener {

    private static final String TAG = "ScreenWorkOrder";
    /**
     * Set by startActivity and again in onCreate from the intent, then read when opening the
     * detail screen from the button or from a row.
     */
    public static String NoClass;
    private static final String EXTRA_NO_CLASS = "NoClass";

    private RecyclerView recyclerView;
    private EndlessRecyclerViewScrollListener endScrollListener;
    private List<WorkOrder.Item> itemList = new ArrayList<>();
    private WorkOrderAdapter mAdapter;
    private InputMethodManager imm;
    private LinearLayout NoDataAlert;
    private FloatingActionButton mFab;
    Spinner spinner;
    Spinner spinnerWO;
    List<String> listSpinner = new ArrayList<String>();
    List<String> listSpinnerWO = new ArrayList<String>();
    /**
     * Next page to request, starting at 1; it only advances after a reply that carries at least
     * one row.
     */
    private int dropPage;
    private String searchString = "";
    /**
     * Counts requests sent by mockData; a reply is applied only if no later request has been sent
     * since.
     */
    private int requestSeq;

    /**
     * NoClass travels in the static field and in the intent, and onCreate restores the field from
     * the intent.
     */
    public static void startActivity(Context context, String NoClass) {
        ScreenWorkOrder.NoClass = NoClass;
        context.startActivity(new Intent(context, ScreenWorkOrder.class).putExtra(EXTRA_NO_CLASS, NoClass));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_work_order);
        // When the intent carries the extra, its value replaces whatever the static field held.
        if (getIntent().hasExtra(EXTRA_NO_CLASS))
            NoClass = getIntent().getStringExtra(EXTRA_NO_CLASS);

        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Work Order");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        //init object
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Spinner element
        spinner = (Spinner)findViewById(R.id.spinner);
        // mockData sends the selected position, not the label, so reordering these entries changes
        // which status is requested.
        listSpinner.add("All");
        listSpinner.add("New");
        listSpinner.add("Approved");
        listSpinner.add("On Proccess");
        listSpinner.add("Closed");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.list_spin, listSpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);
        // Starts on New rather than All.
        spinner.setSelection(1);

        spinnerWO = (Spinner)findViewById(R.id.spinner_wo);
        // mockData turns positions in this list into department codes, so the order of these
        // labels matters.
        listSpinnerWO.add("All");
        listSpinnerWO.add("Engineering");
        listSpinnerWO.add("IST");
        listSpinnerWO.add("HRD - GA");
        ArrayAdapter<String> dataAdapterWO = new ArrayAdapter<>(this, R.layout.list_spin, listSpinnerWO);
        dataAdapterWO.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerWO.setAdapter(dataAdapterWO);
        spinnerWO.setOnItemSelectedListener(this);
        spinnerWO.setSelection(1);

        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);
        mFab = (FloatingActionButton) findViewById(R.id.fab);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new WorkOrderAdapter(this, itemList,  this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        dropPage = 1;

        // The page argument is not used; the next page number comes from dropPage, which only
        // moves after a non-empty reply.
        endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen in new mode with the current NoClass; onResume reloads
                // the list when the user comes back.
                ScreenWorkOrderDetail.startActivityNew(ScreenWorkOrder.this, NoClass);
            }
        });

        Helper.showInfoPage(ScreenWorkOrder.this, ScreenWorkOrder.this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads from page 1 on every resume, so changes made on the detail screen show up on
        // return.
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    private void mockData(){
        String dept = "All";
        // Position 0 sends All, 1 sends ENG and 2 sends IST; position 3, HRD - GA, falls into the
        // else branch and sends HRD.
        int spnPos = spinnerWO.getSelectedItemPosition();
        if (spnPos == 0)
            dept = "All";
        else if (spnPos == 1)
            dept = "ENG";
        else if (spnPos == 2)
            dept = "IST";
        else
            dept = "HRD";
        // Example: typing "a" then "ab" sends requests 4 and 5; if the reply to 4 arrives last,
        // seq 4 no longer equals requestSeq 5, so it is dropped and the list shows only results
        // for "ab".
        final int seq = ++requestSeq;
        WorkOrder.getWorkOrder(
                spinner.getSelectedItemPosition(),
                dropPage,
                searchString,
                dept,
                this,
                new WorkOrder.onGetWorkOrderListener() {
                    @Override
                    public void onGetWorkOrder(List<WorkOrder.Item> orderList, Exception e) {
                        if (seq == requestSeq)
                            ScreenWorkOrder.this.onGetWorkOrder(orderList, e);
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);

        // A submitted query and every text change both restart the list from page 1 with the new
        // searchString.
        Helper.AddMenuSearch(ScreenWorkOrder.this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String query) {
                filterList(query);
            }
            @Override
            public void onKetik(String newText) {
                filterList(newText);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clears before storing the query so the list never mixes rows from two searches; later page
     * loads and spinner reloads reuse the stored searchString.
     */
    private void filterList(String query){
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        searchString = query;
        dropPage = 1;
        mockData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.spk_refresh: {
                itemList.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
                break;
            }
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemClicked(WorkOrder.Item order, int position) {
        // Passes the tapped item along with NoClass to the detail screen.
        ScreenWorkOrderDetail.startActivity(ScreenWorkOrder.this, NoClass, order);
    }

    @Override
    public void onGetWorkOrder(List<WorkOrder.Item> orderList, Exception e) {
        // The progress bar is hidden on both success and failure.
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if (e == null) {
            // Shown first and hidden below if the list ends up non-empty, so an empty first page
            // leaves the no-data message visible.
            NoDataAlert.setVisibility(View.VISIBLE);
            int fnd = 0;
            if (orderList.size() > 0){
                for (WorkOrder.Item pl : orderList){
                    fnd = 0;
                    // Linear scan by docno, so a row already in the list, for example one from an
                    // overlapping page, is not added twice.
                    for (int k = 0; k < itemList.size(); k++) {
                        if (itemList.get(k).docno.equals(pl.docno))
                            fnd = 1;
                    }
                    if (fnd == 0)
                        itemList.add(pl);
                }
                mAdapter.notifyDataSetChanged();
                // Advanced only when the reply had rows, so the next scroll load asks for the same
                // page again after an empty one.
                dropPage++;
            }
            if (itemList.size()>0)
                NoDataAlert.setVisibility(View.GONE);
        } else
            Helper.alert(ScreenWorkOrder.this, "Work Order", e.getMessage(), 1);
    }

}
