/*
 * Shows a paged, searchable list of prepare documents for one class number and opens each one in
 * ScreenWipPrepareDetail. Every reload path clears itemList, resets dropPage to 1 and calls
 * mockData: a spinner change, a search submit, the refresh menu, or returning to the screen.
 * mockData asks Wip.getListPrepare for one page, using the spinner position and searchString.
 * Scrolling near the end calls mockData again for the next page. Results come back through
 * onGetListPrepare, which merges them into itemList, advances dropPage and shows or hides the
 * empty-state view.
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

import com.telvelia.phonebase.adapter.WIPPrepareAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Wip;

import java.util.ArrayList;
import java.util.List;

public class ScreenWipPrepare extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        Wip.onGetListPrepareListener, WIPPrepareAdapter.onClickListener {

    private final static String TAG = "ScreenWipPrepare";

    /**
     * Class number from the launching intent; it is passed unchanged to every detail screen this
     * list opens.
     */
    private String NoClass;
    private LinearLayout NoDataAlert;
    private RecyclerView recyclerView;
    private WIPPrepareAdapter mAdapter;
    private List<Wip.itemPrepare> itemList = new ArrayList<>();
    /**
     * Next page to request; it is set to 1 on every reload and advanced only by onGetListPrepare
     * after a non-empty page.
     */
    private int dropPage;
    private EndlessRecyclerViewScrollListener endScrollListener;
    private InputMethodManager imm;

    Spinner spinner;
    List<String> listSpinner = new ArrayList<>();

    private String searchString = "";
    /**
     * Lets onResume skip its reload on the first call, so the initial load comes only from the
     * spinner's first selection callback and is not sent twice.
     */
    private boolean firstResume = true;

    public static void startActivity(Context context, String prodTPK) {
        context.startActivity(new Intent(context, ScreenWipPrepare.class).putExtra("ClassNo", prodTPK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bpblist);
        Helper.detectAndLockOrentation(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.cylinder_use_list);
        actionBar.setElevation(0.0f);
        Helper.setStatusBar(this);
        NoClass = getIntent().getStringExtra("ClassNo");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        findViewById(R.id.BPBTypeContainer).setVisibility(LinearLayout.GONE);

        spinner = findViewById(R.id.spinner);
        // The spinner position, 0 or 1, is what mockData sends as the list filter, so the order of
        // these two entries matters.
        listSpinner.add("New");
        listSpinner.add("Received");

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(ScreenWipPrepare.this, R.layout.list_spin, listSpinner);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);

        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new WIPPrepareAdapter(this, itemList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        dropPage = 1;
        // The page number the listener supplies is ignored; mockData reads dropPage instead, so
        // paging follows only what onGetListPrepare has accepted.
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
                // A null item opens the detail screen with no header, so the user can create a new
                // document.
                ScreenWipPrepareDetail.startActivityAdd(ScreenWipPrepare.this, NoClass, null);
            }
        });

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * Shows the progress bar, which onGetListPrepare hides on both success and error.
     */
    private void mockData() {
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        int pos = spinner.getSelectedItemPosition();
        Wip.getListPrepare(this, pos, dropPage, searchString, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as coming back from the detail screen, drop the search text and
        // reload from page 1 so saved changes appear.
        if (firstResume) {
            firstResume = false;
            return;
        }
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
            public void onKetik(String newText) {
            }
            @Override
            public void onSubmit(String newText) {
                // Only submitted text filters the list; typing alone does nothing.
                filterList(newText);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void filterList(String newText) {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        searchString = newText;
        dropPage = 1;
        mockData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Refresh keeps the current searchString, unlike onResume, which clears it.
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
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    /**
     * Merges a page by DocNo: an existing entry with the same DocNo is removed and the new one is
     * appended. For itemList A,B and a page B,C the result is A,B,C, with B now the fresh copy.
     * The empty-state view is shown first and hidden only if the merged list is non-empty.
     */
    @Override
    public void onGetListPrepare(final List<Wip.itemPrepare> items, Exception error) {
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if (error == null) {
            NoDataAlert.setVisibility(View.VISIBLE);
            if (items.size() > 0) {
                for (Wip.itemPrepare item : items) {
                    for (int i = 0; i < itemList.size(); i++) {
                        if (itemList.get(i).DocNo.equals(item.DocNo)) {
                            itemList.remove(i);
                        }
                    }
                    itemList.add(item);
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
            Helper.alert(ScreenWipPrepare.this, "BPB List", error.getMessage(), 1);
        }
    }

    @Override
    public void onItemClicked(Wip.itemPrepare item) {
        // Status 0 opens the detail in add mode, where scanning is allowed; any other status opens
        // it read-only.
        if (item.status == 0) {
            ScreenWipPrepareDetail.startActivityAdd(ScreenWipPrepare.this, NoClass, item);
        } else {
            ScreenWipPrepareDetail.startActivityView(ScreenWipPrepare.this, NoClass, item);
        }
    }
}
