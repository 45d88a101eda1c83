/*
 * Lists WIP use documents 20 at a time, filtered by a status spinner and a submitted search text.
 * Each reload trigger (resume, spinner change, search submit, refresh menu) clears the list,
 * resets the page to 1 and calls mockData, which requests that page from Wip.getWIPUse; the
 * endless scroll listener asks for further pages. onGetWIPUse merges the results by DocNo and
 * advances the page only when a new document arrives. The floating button opens ScreenWipUseDetail
 * in add mode, and a row tap opens it in view mode.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.telvelia.phonebase.adapter.WipUseAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Wip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenWipUse extends AppCompatActivity implements AdapterView.OnItemSelectedListener, WipUseAdapter.onClickListener, Wip.onGetWIPUseListener {
    private static final String TAG = "ScreenWipUse";
    private String NoClass;
    private List<Wip.WIPTrans> itemList = new ArrayList<>();
    private WipUseAdapter mAdapter;
    private RecyclerView recyclerView;
    private InputMethodManager imm;
    /**
     * The next page to request, counting from 1. Only onGetWIPUse advances it.
     */
    private int dropPage;
    /**
     * Sent as the search filter. It is empty except after a search submit, and resume or refresh
     * clears it.
     */
    private String searchString;
    private EndlessRecyclerViewScrollListener endScrollListener;
    Spinner spinner;
    private LinearLayout NoDataAlert;
    /**
     * Order matters, because mockData turns the selected position into the status code.
     */
    List<String> listSpinner = new ArrayList<>();

    public ScreenWipUse() {
        this.searchString = "";
    }

    public static void startActivity(Context context, String NoClass) {
        context.startActivity(new Intent(context, ScreenWipUse.class).putExtra("ClassNo", NoClass));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bpblist);
        Helper.detectAndLockOrentation(this);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("WIP Use");
        actionbar.setElevation(0);
        Helper.setStatusBar(this);
        NoClass = getIntent().getStringExtra("ClassNo");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        findViewById(R.id.BPBTypeContainer).setVisibility(View.GONE);
        spinner = (Spinner) findViewById(R.id.spinner);
        listSpinner.add("In Use");
        listSpinner.add("Closed");
        listSpinner.add("Opened");
        ArrayAdapter<String> dataAdapterSpinnerBPBType = new ArrayAdapter<>(this, R.layout.list_spin, listSpinner);
        dataAdapterSpinnerBPBType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
        spinner.setAdapter(dataAdapterSpinnerBPBType);
        spinner.setOnItemSelectedListener(this);
        NoDataAlert = findViewById(R.id.NoDataAlert);
        recyclerView = findViewById(R.id.recycler_view);
        mAdapter = new WipUseAdapter(this, itemList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(mAdapter);
        searchString = "";
        dropPage = 1;
        // The page argument is ignored. dropPage is used instead, and it advances only when a page
        // returns rows not already shown.
        endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        // Adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(endScrollListener);

        findViewById(R.id.fab).setVisibility(View.VISIBLE);
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenWipUseDetail.startActivityAdd(ScreenWipUse.this, NoClass);

            }
        });

        Helper.showInfoPage(this, getClass().getSimpleName());
        mockData();

    }

    /**
     * Position maps to status as position+1, with 3 wrapping to 0: "In Use" sends 1, "Closed"
     * sends 2 and "Opened" sends 0. The page size is sent as the string "20". The reply goes to
     * onGetWIPUse, which hides the progress bar.
     */
    private void mockData() {
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        int status = spinner.getSelectedItemPosition();
        status++;
        if (status == 3) {
            status = 0;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("status", status);
            params.put("page", dropPage);
            params.put("size", "20");
            params.put("search", searchString);
            Wip.getWIPUse(this, true, params, false, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the detail screen reloads from page 1, so edits appear. On first start
        // this request follows the one in onCreate, and the DocNo merge keeps the two replies from
        // duplicating rows.
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        searchString = "";
        dropPage = 1;
        mockData();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_spk_detail, menu);
        // Only a submitted query filters; typing alone does nothing.
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onKetik(String query) {
            }

            @Override
            public void onSubmit(String query) {
                filterList(query);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void filterList(String Filter) {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        searchString = Filter;
        dropPage = 1;
        mockData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            // Refresh also drops the search text, unlike a spinner change, which keeps it.
            case R.id.spk_refresh:
                itemList.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                searchString = "";
                mockData();
                break;

        }
        return true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Each status change restarts from page 1 with the current search text.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }


    @Override
    public void onItemClicked(Wip.WIPTrans item) {
        ScreenWipUseDetail.startActivityView(this, NoClass, item);
    }


    /**
     * The "no data" view is shown first and hidden only if the merged list is non-empty. Example:
     * the list holds [A,B] and the page returns [B,C]; B is removed and re-appended, C is new, the
     * list becomes [A,B,C] and dropPage rises. If a page returns only known documents, dropPage
     * stays, so the next scroll asks for the same page. An error shows an alert and leaves the
     * page number unchanged.
     */
    @Override
    public void onGetWIPUse(List<Wip.WIPTrans> WIPTrans, Exception e) {
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if (e == null) {
            NoDataAlert.setVisibility(View.VISIBLE);
            if (WIPTrans.size() > 0) {
                List<String> existsID = new ArrayList<>();
                for (int i = 0; i < itemList.size(); i++) {
                    existsID.add(itemList.get(i).DocNo);
                }
                boolean hasNew = false;
                for (Wip.WIPTrans item : WIPTrans) {
                    if (existsID.contains(item.DocNo)) {
                        int index = existsID.indexOf(item.DocNo);
                        itemList.remove(index);
                        existsID.remove(index);
                    } else {
                        hasNew = true;
                    }
                    itemList.add(item);
                    existsID.add(item.DocNo);
                }
                if (hasNew) {
                    dropPage++;
                }
            }
            if (itemList.size() > 0) {
                NoDataAlert.setVisibility(View.GONE);
            }
        } else {
            Helper.alert(this, "WIP Use List", e.getMessage(), 1);
        }
        mAdapter.notifyDataSetChanged();
    }
}
