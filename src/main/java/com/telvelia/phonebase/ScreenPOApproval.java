/*
 * Lists PO records for approval, filtered by a status picked in a spinner and optionally by a
 * search string, and loads them page by page from ModelPO.getListPOApproval. The fields dropPage,
 * searchString and loadedPos shape every request. onResume, a new spinner choice, a submitted
 * search and the refresh item each clear itemList, set dropPage to 1 and call getData. The endless
 * scroll listener calls getData with the current values to fetch the next page.
 * onGetPOListApproval appends the returned rows and advances dropPage only when rows came back.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.telvelia.phonebase.adapter.POApprovalAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.ModelPO;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

public class ScreenPOApproval extends AppCompatActivity implements ModelPO.onGetListPOApprovalListener, POApprovalAdapter.onClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "ScreenPOApproval";
    private POApprovalAdapter mAdapter;
    private RecyclerView recyclerView;

    private LinearLayout NoDataAlert;

    public static void startActivity(Context _ctx) {
        Intent i = new Intent(_ctx, ScreenPOApproval.class);
        _ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_poapproval);
        Helper.detectAndLockOrentation(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.po_approval);
        ab.setElevation(0);// hilangkan shadow activity
        Helper.setStatusBar(this);

        spinner = findViewById(R.id.spinner);
        // getData turns these positions 0 to 6 into server status codes, so this order must match
        // its branches.
        listSpinner.add("New");
        listSpinner.add("Request Approval");
        listSpinner.add("Approved");
        listSpinner.add("Confirmed");
        listSpinner.add("Disapproved");
        listSpinner.add("Closed");
        listSpinner.add("All");

        ArrayAdapter<String> adp1=new ArrayAdapter<String>(this, R.layout.list_spin, listSpinner);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adp1);
        spinner.setOnItemSelectedListener(this);

        NoDataAlert = (LinearLayout)findViewById(R.id.NoDataAlert);
        recyclerView =  findViewById(R.id.recycler_view);
        mAdapter = new POApprovalAdapter(this, itemList, this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        dropPage = 1;

        // The listener's own page argument is ignored; the page sent is dropPage, which moves on
        // only after a non-empty result.
        endScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                getData(spinner.getSelectedItemPosition());
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);

        View fab = findViewById(R.id.fab);
        // Opens the petty cash screen without a PO item.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenPettyCash.startActivity(ScreenPOApproval.this,"Petty Cash");

            }
        });

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(Integer.MAX_VALUE);

        // Each return to the screen starts again from page 1, with no search, for the status
        // currently selected. Storing loadedPos lets onItemSelected skip a selection event for
        // this same position, which would otherwise clear the list and request page 1 a second
        // time.
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        searchString = "";
        dropPage = 1;
        loadedPos = spinner.getSelectedItemPosition();
        getData(loadedPos);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // maps the spinner position to the PO status code sent to the server
    private void getData(int pos) {

        // Any position without a branch keeps 100, such as 6 ("All") or INVALID_POSITION (-1). For
        // example, position 0 ("New") sends 101 and position 3 ("Confirmed") sends 3.
        int status = 100;
        if (pos == 0)
            status = 101;
        else if (pos == 1)
            status = 0;
        else if (pos == 2)
            status = 1;
        else if (pos == 3)
            status = 3;
        else if (pos == 4)
            status = 5;
        else if (pos == 5)
            status = 9;
        // dropPage and searchString are read as they stand, so callers reset them before calling
        // when they want a fresh first page.
        ModelPO.getListPOApproval(status, dropPage, searchString, this, this);
    }

    private InputMethodManager imm;

    private List<ModelPO.itemPO> itemList = new ArrayList<>();
    List<String> listSpinner = new ArrayList<>();
    private EndlessRecyclerViewScrollListener endScrollListener;
    private int dropPage;
    private String searchString = "";
    private int loadedPos = -1;

    Spinner spinner;

    @Override
    public void onGetPOListApproval(List<ModelPO.itemPO> items, Exception exc) {

        if (exc == null) {

            // An empty result on a later page only marks the end of the data: dropPage stays put
            // and the alert is left unchanged.
            if (items.size() > 0) {

                NoDataAlert.setVisibility(View.VISIBLE);
                // Each row is compared only with the row just before it in this batch, so adjacent
                // rows with the same NoPO collapse to the first one. For example, NoPO values A,
                // A, B add A and B. Repeats that are not adjacent, or that are split across pages,
                // are kept.
                ModelPO.itemPO Oitem = new ModelPO.itemPO();
                for (ModelPO.itemPO item : items) {
                    if (!item.NoPO.equals(Oitem.NoPO)) {
                        itemList.add(item);
                    }
                    Oitem=item;
                }

                // Rows arrived, so the no-data alert ends hidden.
                NoDataAlert.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                // The next scroll-triggered load asks for the following page.
                dropPage = dropPage + 1;

            } else if (dropPage == 1) {
                NoDataAlert.setVisibility(View.VISIBLE);
            }

        } else {
            Helper.alert(this, "PO", exc.getMessage());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_po_eta, menu);
        // Only a submitted query reloads the list; the onKetik callback does nothing.
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String search) {
                filterList(search);
            }

            @Override
            public void onKetik(String search) {
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The query stays in searchString, so pages loaded later by scrolling keep the same filter
     * until a spinner change or onResume clears it.
     */
    private void filterList(String q) {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        searchString = q;
        dropPage = 1;
        getData(spinner.getSelectedItemPosition());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");

        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            // Unlike a spinner change, refresh keeps the current searchString.
            case R.id.eta_refresh: {
                itemList.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                getData(spinner.getSelectedItemPosition());
                break;

            }
        }

        return true;
    }

    @Override
    public void onInfoClicked(ModelPO.itemPO item, int position) {
            // Shows the approval log dialog for this PO, keyed by its trimmed NoPO and the "PO"
            // type.
            FragmentManager fm = getSupportFragmentManager();
            FragmentLogApproval fa = FragmentLogApproval.newInstance("Approval Information", item.NoPO.trim(), "PO");
            fa.show(fm, "");
    }


    @Override
    public void onItemClicked(ModelPO.itemPO item, int position) {

        // Only the creator, matched case-insensitively against Global.UserId, reopens a PO whose
        // status is exactly "New" in the petty cash editor. Everyone else, and every other status,
        // goes to the detail screen by trimmed NoPO.
        if (item.CrtBy.toUpperCase().equals(Global.UserId.toUpperCase()) && (item.POStatus.equals("New"))) {
            ScreenPettyCash.startActivity(this, item, "Petty Cash");

        } else ScreenPODetail.startActivity(this, item.NoPO.trim());

    }

    @Override
    public void onItemLongClicked(ModelPO.itemPO item, int position) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Reselecting the already-loaded position changes nothing. Any other position drops the
        // search and paging and loads page 1 for the new status.
        if (i == loadedPos) return;
        loadedPos = i;
        searchString = "";
        dropPage = 1;
        itemList.clear();
        mAdapter.notifyDataSetChanged();
       getData(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
