/*
 * Shows a paged list of sales orders, filtered by a status spinner, a type spinner filled from the
 * server, and search text. onCreate builds the views and asks Sales.getJenisSC for the type list.
 * Any filter change clears the list, resets dropPage to 1 and calls mockData, which requests one
 * page from Sales.getSOList. onGetSOList appends each non-empty page and moves to the next page. A
 * type code passed to startActivity before launch locks both spinners once it matches a loaded
 * type.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.telvelia.phonebase.adapter.SalesOrderAdapter;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Sales;

import java.util.ArrayList;
import java.util.List;

public class ScreenSO extends AppCompatActivity implements Sales.onGetJenisSCListener, Sales.onGetListSOListener, SalesOrderAdapter.onClickListener {

    private static final String TAG = "ScreenSO";

    /**
     * Static, so it is set by the launch helpers before the activity exists and is read later in
     * onCreate and onGetJenisSC; every instance shares it.
     */
    private static String jenisSO;

    Spinner spinnerJenis, spinnerStatus;

    private RecyclerView recyclerView;
    private SalesOrderAdapter mAdapter;
    /**
     * itemList is the list handed to the adapter, so it must be changed in place and followed by
     * notifyDataSetChanged; both lists are always cleared and filled together.
     */
    private List<Sales.SOItem> itemList = new ArrayList<>(), itemListFilter = new ArrayList<>();
    private InputMethodManager imm;

    /**
     * Page number the next request asks for; reset to 1 on every filter change and advanced only
     * when a page returns rows.
     */
    private int dropPage;
    /**
     * Bumped on each page-1 request; a response whose captured generation differs is dropped.
     * Example: a page from generation 1 arriving after a filter change made it 2 is ignored rather
     * than appended to the new list.
     */
    private int requestGen;
    private EndlessRecyclerViewScrollListener endScrollListener;

    private String searchString = "";

    List<String> listStatus = new ArrayList<>();
    List<String> listJenis = new ArrayList<>();

    public static void startActivity(Context context, String jenis) {
        jenisSO = jenis;
        context.startActivity(new Intent(context, ScreenSO.class));
    }

    /**
     * Sets jenisSO right away but only returns the intent; the caller must start it. The new-task
     * flag lets it be started from a context that is not an activity.
     */
    public static Intent startActivityNewTasFlag(final Context context, String jenis) {
        jenisSO = jenis;
        return new Intent(context, ScreenSO.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_so);

        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("SO List");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        spinnerJenis = (Spinner) findViewById(R.id.spinner_jenis);

        spinnerStatus = (Spinner) findViewById(R.id.spinner_status);
        listStatus.add("All");
        listStatus.add("New");
        listStatus.add("Waiting Approval");
        listStatus.add("Approved");
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_spin, listStatus);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(adapter);
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A status change starts the list over from page 1 with the new filter.
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();

                dropPage = 1;
                mockData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Defaults the status filter to "New".
        spinnerStatus.setSelection(1);

        if(jenisSO != null && !jenisSO.equals("")) {
            // When a type is given at launch, the status filter is forced to "All" and cannot be
            // changed.
            spinnerStatus.setSelection(0);
            spinnerStatus.setEnabled(false);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new SalesOrderAdapter(this, itemList, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        dropPage = 1;
        // The page argument is ignored; dropPage decides which page is fetched.
        endScrollListener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);

        // Loads asynchronously; until it fills listJenis, mockData sends no order request.
        Sales.getJenisSC(this, this);

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void mockData() {
        // Without loaded types the type spinner has no selection to read, so nothing is requested.
        if(listJenis.size() > 0) {
            // Maps spinner position to the status code sent: "All" (0) becomes 99, "New" 0,
            // "Waiting Approval" 1, "Approved" 2.
            int status = (spinnerStatus.getSelectedItemPosition() == 0) ? 99 : spinnerStatus.getSelectedItemPosition() - 1;
            Log.d(TAG, spinnerJenis.getSelectedItem().toString());
            if(dropPage == 1)
                requestGen++;
            final int gen = requestGen;
            // The type code is the text before the first "-", trimmed; "All - Show All" gives
            // "All".
            Sales.getSOList(this, status, spinnerJenis.getSelectedItem().toString().split("-")[0].trim(), dropPage, searchString, new Sales.onGetListSOListener() {
                @Override
                public void onGetSOList(List<Sales.SOItem> results, Exception e) {
                    if(gen == requestGen)
                        ScreenSO.this.onGetSOList(results, e);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);

        // Typing only stores the text without reloading, so unsubmitted text still applies to the
        // next scroll or refresh; submitting reloads from page 1.
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String text) {
                filterList(text);
            }

            @Override
            public void onKetik(String text) {
                searchString = text;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Same reset as a spinner change, but with new search text.
     */
    private void filterList(String newText){
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        searchString = newText;
        dropPage = 1;
        mockData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Refresh reloads from page 1 with the current filters.
            case R.id.spk_refresh:
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
                break;
        }

        return true;
    }

    @Override
    public void onGetJenisSC(List<String[]> result, Exception e) {
        if(e == null) {
            if (result.size() > 0) {
                listJenis.clear();
                listJenis.add("All - Show All");

                // 1000000 marks that no loaded type matched jenisSO.
                int position = 1000000;
                for(int a = 0; a < result.size(); a++) {
                    // The offset of one skips the "All" entry at index 0; a match at result index
                    // 2 gives spinner position 3.
                    if(result.get(a)[0].trim().equals(jenisSO))
                        position = a + 1;

                    // Stored as "code-name" so mockData can split the code back out at the "-".
                    listJenis.add(result.get(a)[0].trim() + "-" + result.get(a)[1].trim());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_spin, listJenis);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerJenis.setAdapter(adapter);
                // Attached with the new adapter; a selection here triggers the first order request
                // now that listJenis is filled.
                spinnerJenis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        itemList.clear();
                        itemListFilter.clear();
                        mAdapter.notifyDataSetChanged();

                        dropPage = 1;
                        mockData();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // The type spinner is locked only when the launch type was found; otherwise the
                // user chooses freely.
                if(jenisSO != null && !jenisSO.equals("") && position != 1000000) {
                    spinnerJenis.setSelection(position);
                    spinnerJenis.setEnabled(false);
                }
            }
        } else {
            // On an error, or an empty result, listJenis stays empty and no orders are ever
            // requested.
            Helper.alert(this, "Jenis SC", e.toString());
        }
    }

    @Override
    public void onGetSOList(List<Sales.SOItem> results, Exception e) {
        if(e == null) {
            // An empty page leaves dropPage unchanged, so a later load asks for the same page
            // again.
            if(results.size() > 0) {
                for(Sales.SOItem item: results) {
                    itemList.add(item);
                    itemListFilter.add(item);
                }

                mAdapter.notifyDataSetChanged();
                dropPage++;
            }
        } else {
            Helper.alert(this, "SO List", e.getMessage());
        }
    }

    @Override
    public void onItemClicked(Sales.SOItem item, int pos) {
        // Opens the detail screen for the tapped order.
        ScreenSODetail.startActivity(this, item);
    }

    @Override
    public void onItemLongClicked(Sales.SOItem item, int pos) {

    }
}
