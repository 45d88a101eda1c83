/*
 * Shows a paged list of WIP transactions filtered by a process type chosen in a spinner and by
 * optional search text. Process types load asynchronously into two lists in the same order, one of
 * names for the spinner and one of objects that supply the process code. mockData sends a page
 * request tagged with requestSeq, so only the newest reply reaches onGetWIPTransaction, which
 * merges rows by DocNo and advances dropPage. Resume, search, refresh and spinner changes each
 * clear the list, reset to page 1 and reload. Endless scrolling requests further pages, the button
 * opens the add screen, and tapping a row opens it for viewing.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.telvelia.phonebase.adapter.WipTransactionAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Production;
import com.telvelia.phonebase.model.Wip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenWipTransaction extends AppCompatActivity implements AdapterView.OnItemSelectedListener, WipTransactionAdapter.onClickListener, Wip.onGetWIPTranscationListener {
    private static final String TAG = "ScreenWipTransaction";
    private WipTransactionAdapter mAdapter;
    private RecyclerView recyclerView;
    private LinearLayout NoDataAlert;
    private List<Wip.WIPTrans> itemList = new ArrayList<>();
    private InputMethodManager imm;
    private EndlessRecyclerViewScrollListener endScrollListener;
    /**
     * Next page number to request. It starts at 1 and is raised only after a reply that contains
     * rows.
     */
    private int dropPage;
    /**
     * Number of the latest page request. Responses to earlier requests are ignored.
     */
    private int requestSeq;

    /**
     * Spinner labels; index i matches listProcessType index i, which mockData relies on to map a
     * position to KdProc.
     */
    List<String> listSpinner = new ArrayList<String>();
    List<Production.ProcessType> listProcessType = new ArrayList<Production.ProcessType>();
    Spinner spinner;

    /**
     * Class number from the "ClassNo" extra, passed on unchanged to the detail screen in both add
     * and view modes.
     */
    private String NoClass;
    private String searchString = "";

    public static void startActivity(Context context, String FProc) {
        context.startActivity((new Intent(context, ScreenWipTransaction.class)).putExtra("ClassNo", FProc));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bpblist);
        Helper.detectAndLockOrentation(this);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true); // show back button
        ab.setTitle("WIP Transaction");
        ab.setElevation(0);

        Helper.setStatusBar(this);
        NoClass = getIntent().getStringExtra("ClassNo");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        findViewById(R.id.BPBTypeContainer).setVisibility(View.GONE);
        spinner = (Spinner) findViewById(R.id.spinner);

        // On success this appends each process to both lists in the same order and gives the
        // spinner a new adapter. On error nothing changes, so the spinner stays empty and mockData
        // keeps returning early.
        Production.getProcessList(this, new Production.OnGetProcessListener() {
            @Override
            public void OnGetProcessList(List<Production.ProcessType> item, Exception e) {
                if (e == null) {
                    for (Production.ProcessType wim : item) {
                        listSpinner.add(wim.NmProses);
                        listProcessType.add(wim);
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ScreenWipTransaction.this, R.layout.list_spin, listSpinner);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(dataAdapter);
                }
            }
        });


        // Spinner Drop down elements

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.list_spin, listSpinner);
        // Empty placeholder adapter until the process list arrives and replaces it.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        // Every selection reloads from page 1 for the chosen process.
        spinner.setOnItemSelectedListener(this);



        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new WipTransactionAdapter(this, itemList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        dropPage = 1;
        // The page argument is ignored; mockData sends dropPage, so the next page is whatever the
        // last successful reply left there.
        endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);
        findViewById(R.id.fab).setVisibility(View.VISIBLE);
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenWipTransactionDet.startActivityAdd(ScreenWipTransaction.this, NoClass, null);
            }
        });
        Helper.showInfoPage(this, getClass().getSimpleName());

    }

    private void mockData() {
        // Without process types there is no FProc to send, so no request is made and the spinner
        // shows nothing.
        if (listProcessType == null || listProcessType.size() == 0) {
            return;
        }
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);

        // The spinner position indexes listProcessType directly, because both lists were filled in
        // the same order.
        int selected = spinner.getSelectedItemPosition();
        String FProc = listProcessType.get(selected).KdProc;
        JSONObject data = new JSONObject();
        try {
            data.put("page", dropPage);
            data.put("size", 20);
            data.put("search", searchString);
            data.put("FProc", FProc);
            // Example: a search sends request 3, then a refresh sends request 4. If reply 3
            // arrives afterwards, seq 3 no longer equals requestSeq 4, so it is dropped and cannot
            // mix old rows into the reset list.
            final int seq = ++requestSeq;
            Wip.getWIPTransaction(this, true, data, false, new Wip.onGetWIPTranscationListener() {
                @Override
                public void onGetWIPTransaction(List<Wip.WIPTrans> item, Exception e) {
                    if (seq == requestSeq) {
                        ScreenWipTransaction.this.onGetWIPTransaction(item, e);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen drops the search text and reloads from the first page, so new
        // or edited transactions show up.
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        searchString = "";
        dropPage = 1;
        mockData();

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
            public void onKetik(String newText) {

            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starts a new search from page 1 with the submitted text; typing alone triggers nothing.
     */
    private void filterList(String query) {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        searchString = query;
        dropPage = 1;
        mockData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.spk_refresh:
                itemList.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
                break;
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    @Override
    public void onItemClicked(Wip.WIPTrans item) {
        //klik tiap item
        ScreenWipTransactionDet.startActivityView(this, NoClass, item);
    }

    /**
     * Hides the progress bar for every reply. Earlier entries with the same DocNo are removed
     * before each incoming row is appended, so overlapping pages don't show duplicates.
     * NoDataAlert is shown first, then hidden once the list has any row.
     */
    @Override
    public void onGetWIPTransaction(List<Wip.WIPTrans> item, Exception e) {
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if (e == null) {
            NoDataAlert.setVisibility(View.VISIBLE);
            if (item.size() > 0) {
                for (Wip.WIPTrans wim : item) {
                    for (int i = 0; i < itemList.size(); i++) {
                        if (itemList.get(i).DocNo.equals(wim.DocNo)) {
                            itemList.remove(i);
                        }
                    }
                    itemList.add(wim);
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
            // Errors keep the current rows and page number and only show the message.
            Helper.alert(this, "WIP Transaction List", e.getMessage(), 1);
        }
    }

}
