/*
 * Lists SPB documents page by page for the status chosen in a spinner, with server-side search and
 * a refresh action. Each fetch goes through mockData, which turns the spinner position into a
 * status code and asks SPB.getSPBList for page dropPage; OnGetSPBList then appends the results and
 * advances the page. A spinner change, a refresh or a search clears the list, goes back to page 1
 * and increments requestGeneration, so replies to requests sent before that reset are dropped.
 * Tapping an item opens ScreenSPBDetail in open mode for status 1 and in closed mode otherwise.
 */
package com.telvelia.phonebase;

import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.telvelia.phonebase.adapter.SPBAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.SPB;

import java.util.ArrayList;
import java.util.List;

public class ScreenSPB extends AppCompatActivity implements AdapterView.OnItemSelectedListener, SPBAdapter.onClickListener, SPB.onGetSPBListListener {

    private static final String TAG = "ScreenBMB";
    Spinner spinner;
    private RecyclerView recyclerView;
    private SPBAdapter mAdapter;
    private List<SPB.Item> itemList = new ArrayList<>();
    /**
     * Receives the same items appended to itemList. resetPage clears it, but filterList does not.
     */
    private List<SPB.Item> itemListFilter = new ArrayList<>();
    List<String> listSpinner = new ArrayList<>();
    ProgressDialog pd;

    /**
     * The next page to request. It starts at 1 and grows only after a reply that has items.
     */
    private int dropPage;
    /**
     * Each request captures this counter, and every reset increments it, so only the newest
     * request's reply is used.
     */
    private int requestGeneration;
    private String searchString;
    private EndlessRecyclerViewScrollListener endScrollListener;
    private LinearLayout NoDataAlert;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ScreenSPB.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_spb);
        Helper.detectAndLockOrentation(this);

        pd = Helper.progressDialog(this);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.spb_list);
        ab.setElevation(0);
        Helper.setStatusBar(this);

        spinner = (Spinner) findViewById(R.id.spinner);

        listSpinner.add("New");
        listSpinner.add("Confirmed");
        listSpinner.add("Suspend 1");
        listSpinner.add("Suspend 2");
        listSpinner.add("Closed");
        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(this,
                R.layout.list_spin, listSpinner);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapterSpinner);
        // When the spinner reports a selection, including one made during initial layout,
        // resetPage runs and increments the generation, so the reply to the earlier mockData call
        // from onCreate is then ignored.
        spinner.setOnItemSelectedListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new SPBAdapter(this, itemList, this);
        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // Scrolling near the end fetches the next dropPage with the current status and search
        // text.
        endScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.d(TAG, "onLoadMore");
                findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);

        findViewById(R.id.fab).setVisibility(View.GONE);
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenBMBDetail.startActivityNew(ScreenSPB.this);
            }
        });

        searchString = "";
        dropPage = 1;

        mockData();

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    private void mockData() {
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);

        // Suspend 1, Suspend 2 and Closed map to status codes 7, 8 and 9
        int status = spinner.getSelectedItemPosition();
        // New and Confirmed keep their positions as codes, 0 and 1.
        status = (status == 2 ? 7 : (status == 3 ? 8 : (status == 4 ? 9 : status)));

        // The generation is captured at request time; the check inside the callback compares it
        // with the current value.
        final int generation = requestGeneration;
        SPB.getSPBList(status, dropPage, this, searchString, new SPB.onGetSPBListListener() {
            @Override
            public void OnGetSPBList(List<SPB.Item> items, Exception e) {
                if (generation == requestGeneration) {
                    ScreenSPB.this.OnGetSPBList(items, e);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);

        // Typing alone does nothing. Only a submitted query starts a new search.
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onKetik(String text) {

            }

            @Override
            public void onSubmit(String query) {
                filterList(query);
            }


        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The query becomes searchString, which is used for every later page until the next search.
     */
    private void filterList(String text) {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        searchString = text;
        dropPage = 1;
        requestGeneration++;
        mockData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.spk_refresh:
                resetPage();
                break;
        }

        return true;
    }

    private void resetPage() {

        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();

        dropPage = 1;
        requestGeneration++;
        mockData();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        resetPage();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClicked(SPB.Item item, int position) {
        // statusSPB 1 opens the detail screen in open mode; every other status opens it in closed
        // mode.
        if (item.statusSPB == 1) {
            ScreenSPBDetail.startActivityOpen(this, item);
        } else {
            ScreenSPBDetail.startActivityClose(this, item);
        }
    }

    @Override
    public void onItemLongClicked(SPB.Item item, int position) {

    }

    /**
     * The no-data notice is shown first and hidden again only if the list now holds items, so it
     * stays visible after an empty first page. Items whose No_SPB equals the previous item's
     * number in the same reply are skipped: A, A, B appends A and B. dropPage advances even when
     * every item in the reply was skipped.
     */
    @Override
    public void OnGetSPBList(List<SPB.Item> items, Exception e) {
        pd.dismiss();
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if (e == null) {

            NoDataAlert.setVisibility(View.VISIBLE);

            if (items.size() > 0) {
                SPB.Item last = new SPB.Item();

                for (SPB.Item spr : items) {
                    if (!spr.No_SPB.equals(last.No_SPB)) {
                        itemList.add(spr);
                        itemListFilter.add(spr);
                    }
                    last = spr;
                }
                mAdapter.notifyDataSetChanged();

                dropPage++;
            }

            if (itemList.size() > 0) {
                NoDataAlert.setVisibility(View.GONE);
            }
        } else {
            Helper.alert(this, "SPB", e.getMessage());
        }
    }
}
