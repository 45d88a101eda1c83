/*
 * Shows server-loaded BMB headers for the status chosen in the spinner, in pages, with a local
 * text search over the rows already loaded. mockData maps the spinner position to a status code
 * and asks BMB.getBMBList for page dropPage. OnGetBMBList appends new rows to itemListFilter,
 * which holds everything loaded, and to itemList, which the adapter displays, unless a search is
 * active, in which case filterList rebuilds itemList. Refresh, spinner changes and endless
 * scrolling all go through mockData, and resetPage clears both lists first so page 1 is not
 * appended to old rows.
 */
package com.telvelia.phonebase;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.telvelia.phonebase.adapter.BMBAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BMB;

import java.util.ArrayList;
import java.util.List;

public class ScreenBMB extends AppCompatActivity implements AdapterView.OnItemSelectedListener, BMB.OnGetBMBListListener, BMBAdapter.onClickListener {

    private static final String TAG = "ScreenBMB";

    private LinearLayout NoDataAlert;
    private RecyclerView recyclerView;
    private EndlessRecyclerViewScrollListener endScrollListener;
    /**
     * Page number sent with each request; starts at 1, rises only after a non-empty response, and
     * resetPage sets it back to 1.
     */
    private int dropPage;
    /**
     * Spinner position requested by onCreate, or -1 once the first selection callback has run.
     */
    private int firstLoadPos = -1;

    /**
     * Backing list of mAdapter; it holds either every loaded row or, while searchQuery is
     * non-empty, only the matching ones.
     */
    private List<BMB.Item> itemList = new ArrayList<>();
    /**
     * Every unique row loaded so far, whatever the search; filterList reads from it, and deletes
     * remove from it by object.
     */
    private List<BMB.Item> itemListFilter = new ArrayList<>();
    /**
     * Last search text; while non-empty, rows from new pages reach the screen only through
     * filterList.
     */
    private String searchQuery = "";

    private BMBAdapter mAdapter;
    Spinner spinner;
    List<String> listSpinner = new ArrayList<>();
    ProgressDialog pd;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ScreenBMB.class);
        context.startActivity(intent);
    }

    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bmb);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.bmb_list);
        ab.setElevation(0);

        Helper.setStatusBar(this);

        spinner = findViewById(R.id.spinner);
        // mockData maps these by index, so reordering or inserting entries changes the status code
        // sent to the server.
        listSpinner.add("New");
        listSpinner.add("Approved");
        listSpinner.add("SJ");
        listSpinner.add("Canceled");
        listSpinner.add("Transfered to invoice");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_spin, listSpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);


        recyclerView = findViewById(R.id.recycler_view);

        mAdapter = new BMBAdapter(this, itemList, this);
        NoDataAlert = findViewById(R.id.NoDataAlert);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // Scrolling near the end calls mockData, which requests the current dropPage; that value
        // was already advanced by the previous non-empty response.
        endScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.d("ScreenBMB", "onLoadMore");
                findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);

                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenBMBDetail.startActivityNew(ScreenBMB.this);
            }
        });

        dropPage = 1;
        // Recorded so that the spinner's first onItemSelected callback, fired for this same
        // position, does not start a second load on top of the one below.
        firstLoadPos = spinner.getSelectedItemPosition();
        mockData();
        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SCANACTION);

        iFilter.setPriority(Integer.MAX_VALUE);
        // Must stay paired with unregisterReceiver in onPause; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        registerReceiver(scanReceiver, iFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(scanReceiver);
    }

    private void mockData() {
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        // Map the spinner position to the status code expected by the server
        int mSpinnerPos = spinner.getSelectedItemPosition();
        // Position 0 ("New") is sent unchanged as 0; for example "Approved" at position 1 sends 8,
        // "SJ" sends 1, "Canceled" sends 4 and "Transfered to invoice" sends 9.
        if (mSpinnerPos == 1) {
            mSpinnerPos = 8;
        } else if (mSpinnerPos == 2) {
            mSpinnerPos = 1;
        } else if (mSpinnerPos == 3) {
            mSpinnerPos = 4;
        } else if (mSpinnerPos == 4) {
            mSpinnerPos = 9;
        }

        // This activity is passed as both context and listener, so the reply arrives in
        // OnGetBMBList.
        BMB.getBMBList(mSpinnerPos, dropPage, this, this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String query) {
                filterList(query);
            }

            @Override
            public void onKetik(String query) {
                filterList(query);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Rebuilds itemList from itemListFilter. DocNo, KdLang, No_SC and CrtBy match
     * case-insensitively, while DocDate and SJDate match exactly as typed. A null or blank SJDate
     * is skipped. An empty query keeps every row, because contains("") is true. For example, "ab"
     * matches DocNo "XAB1".
     */
    private void filterList(String query) {
        searchQuery = query;
        itemList.clear();
        mAdapter.notifyDataSetChanged();

        for (int i = 0; i < itemListFilter.size(); i++) {
            if (itemListFilter.get(i).DocNo.toUpperCase().contains(query.toUpperCase())
                    || itemListFilter.get(i).KdLang.toUpperCase().contains(query.toUpperCase())
                    || itemListFilter.get(i).No_SC.toUpperCase().contains(query.toUpperCase())
                    || itemListFilter.get(i).DocDate.contains(query)
                    || (itemListFilter.get(i).SJDate != null && !itemListFilter.get(i).SJDate.trim().isEmpty() && itemListFilter.get(i).SJDate.contains(query))
                    || itemListFilter.get(i).CrtBy.toUpperCase().contains(query.toUpperCase())) {
                itemList.add(itemListFilter.get(i));
            }
        }

        mAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.spk_refresh:
                // Keeps searchQuery, so the reloaded rows are still filtered by the current
                // search.
                resetPage();
                break;
        }
        // Returns true for any item, so menu items not handled above are still reported as
        // consumed.
        return true;
    }

    private void resetPage() {
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the first callback is compared with the recorded position, and it is skipped only
        // if it matches. Every later selection, even of the same status, reloads from page 1.
        int first = firstLoadPos;
        firstLoadPos = -1;
        if (position == first) return;
        resetPage();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void OnGetBMBList(List<BMB.Item> items, Exception ex) {
        pd.dismiss();
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if (ex == null) {
            // The no-data alert is shown first and hidden only when itemList ends up non-empty.
            // With a search active, a page of rows that all fail to match still leaves it showing.
            NoDataAlert.setVisibility(View.VISIBLE);

            if (items.size() > 0) {
                BMB.Item prevItem = new BMB.Item();
                for (BMB.Item item : items) {
                    // Only consecutive rows of one response are compared, so repeated DocNo values
                    // next to each other collapse to the first. Duplicates across pages or far
                    // apart are kept.
                    if (!item.DocNo.equals(prevItem.DocNo)) {
                        if (searchQuery.isEmpty()) {
                            itemList.add(item);
                        }
                        itemListFilter.add(item);
                    }

                    prevItem = item;
                }
                // filterList reruns over all loaded rows, including this page, so matching new
                // rows appear.
                if (!searchQuery.isEmpty()) {
                    filterList(searchQuery);
                }

                mAdapter.notifyDataSetChanged();

                // An empty page leaves dropPage unchanged, so the next scroll asks for the same
                // page again.
                dropPage++;
            }
            if (itemList.size() > 0) {
                NoDataAlert.setVisibility(View.GONE);
            }
        } else {
            Helper.alert(this, "BMB", ex.getMessage());
        }
    }

    @Override
    public void OnGetBMBDetail(List<BMB.ItemDetail> bmbs, Exception ex) {

    }

    @Override
    public void onItemClicked(BMB.Item bmb, int pos) {
        ScreenBMBDetail.startActivity(ScreenBMB.this, bmb);

    }

    @Override
    public void onItemLongClicked(final BMB.Item bmb, final int pos) {
        // Only rows with headerStatus 0 can be deleted; long presses on other rows do nothing.
        if (bmb.headerStatus != 0) return;

        final String no = bmb.DocNo;
        Dialog.showMessage(this, "Are you sure want to delete this BMB : " + bmb.DocNo + "?",
                "Yes", "No", new Dialog.IShowMessage() {

            @Override
            public void onShowMessage(DialogInterface dialog, String status) {
                if (status.equals("Yes")) {

                    pd.show();
                    BMB.deleteBMB(no, "", ScreenBMB.this,
                            new BMB.OnDeleteBMBListener() {
                                @Override
                                public void OnDeleteBMB(Exception ex) {
                                    pd.dismiss();
                                    if (ex == null) {
                                        // itemList is trimmed by the position given at long-press
                                        // time, while itemListFilter is trimmed by object
                                        // identity. On failure both lists stay unchanged, and only
                                        // the adapter is refreshed.
                                        itemList.remove(pos);
                                        itemListFilter.remove(bmb);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            });

                }

            }
        });
    }
}
