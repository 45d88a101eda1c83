/*
 * Shows a paged, searchable list of cylinder-off documents and sends a tapped or new document to
 * ScreenWipCylOffDetail. Pages are fetched through Wip.getListCylinderOff by mockData. Four things
 * trigger mockData: resume, the endless scroll listener, search submit and the refresh menu item.
 * All of them except scrolling first clear itemList and reset dropPage to 1. Results arrive in
 * onGetListPrepare, which merges them into itemList by DocNo, advances dropPage and toggles the
 * empty-state view. A generation counter makes sure only the reply to the latest request is
 * applied.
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
import android.widget.LinearLayout;

import com.telvelia.phonebase.adapter.WIPPrepareAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Wip;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is both the adapter's click listener and the list-result callback, but the shown code
 * reaches onGetListPrepare only through the generation check in mockData.
 */
public class ScreenWipCylOff extends AppCompatActivity implements WIPPrepareAdapter.onClickListener,
        Wip.onGetListPrepareListener {
    private static final String TAG = "ScreenWipCylOff";

    /**
     * This is the same list instance the adapter renders, so it is changed in place and each
     * change is followed by notifyDataSetChanged.
     */
    private List<Wip.itemPrepare> itemList = new ArrayList<>();
    private WIPPrepareAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * The search filter is sent with every page request; onResume sets it back to an empty string.
     */
    private String searchString = "";
    /**
     * Holds the 1-based number of the next page to request; it advances only after a non-empty
     * page arrives.
     */
    private int dropPage;
    private EndlessRecyclerViewScrollListener endScrollListener;
    /**
     * The class number received from the launcher, passed unchanged to every detail screen opened
     * from here.
     */
    private String NoClass;
    private InputMethodManager imm;
    /**
     * The empty-state view, left visible when a successful reply still leaves itemList empty.
     */
    private LinearLayout NoDataAlert;


    /**
     * The ClassNo extra set here is read back in onCreate.
     */
    public static void startActivity(Context context,  String ClassNo) {
        Intent intent = new Intent(context, ScreenWipCylOff.class);
        intent.putExtra("ClassNo", ClassNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_wip_cyl_off);

        Helper.detectAndLockOrentation(ScreenWipCylOff.this);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle("WIP Cylinder Off");
        actionBar.setElevation(0);

        //Change Status Bar Color
        Helper.setStatusBar(ScreenWipCylOff.this);
        NoClass = getIntent().getStringExtra("ClassNo");
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        NoDataAlert = (LinearLayout)findViewById(R.id.NoDataAlert);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new WIPPrepareAdapter(ScreenWipCylOff.this, itemList, ScreenWipCylOff.this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ScreenWipCylOff.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(ScreenWipCylOff.this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // Starts at the first page; onResume resets it again before the initial load.
        dropPage = 1;
        endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page and count arguments are ignored; the request uses dropPage, which
                // onGetListPrepare advances.
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);

        findViewById(R.id.fab).setVisibility(View.VISIBLE);
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null as the document opens the detail screen for a new, unsaved
                // document.
                ScreenWipCylOffDetail.startActivityAdd(ScreenWipCylOff.this, NoClass, null);
            }
        });

        Helper.showInfoPage(ScreenWipCylOff.this, getClass().getSimpleName());
    }

    /**
     * Each request increments this; a reply is delivered only if the value it captured still
     * equals it.
     */
    private int requestGen;

    private void mockData() {
        // Example: page 2 is requested with gen 4, and the user submits a search (gen 5) before it
        // returns. The page-2 reply then sees 4 != 5 and is discarded, so it cannot mix into the
        // filtered list.
        final int gen = ++requestGen;
        Wip.getListCylinderOff(ScreenWipCylOff.this, dropPage, searchString, new Wip.onGetListPrepareListener() {
            @Override
            public void onGetListPrepare(List<Wip.itemPrepare> itemPrepareList, Exception error) {
                if (gen == requestGen)
                    ScreenWipCylOff.this.onGetListPrepare(itemPrepareList, error);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on first start and on every return from the detail screen, so the list always
        // reloads from page 1 with no search filter and picks up documents saved there.
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        searchString = "";
        dropPage = 1;
        mockData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        Helper.AddMenuSearch(ScreenWipCylOff.this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String searchString) {
                filterList(searchString);
            }

            @Override
            public void onKetik(String searchText) {
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Replaces the search text and restarts paging from page 1 with an empty list.
     */
    private void filterList(String searchText) {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        searchString = searchText;

        dropPage = 1;
        mockData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home :
                finish();
                break;
            // Refresh keeps the current search string, unlike onResume.
            case R.id.spk_refresh :
                itemList.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
                break;
            default: break;
        }
        // Returns true for every item, so even unknown ids count as handled.
        return true;
    }

    @Override
    public void onItemClicked(Wip.itemPrepare prepare) {
        // Status 0 opens the document for further scanning in add mode; any other status opens it
        // read-only.
        if(prepare.status == 0)
            ScreenWipCylOffDetail.startActivityAdd(ScreenWipCylOff.this, NoClass, prepare);
        else
            ScreenWipCylOffDetail.startActivityView(ScreenWipCylOff.this, NoClass, prepare);
    }

    @Override
    public void onGetListPrepare(List<Wip.itemPrepare> itemPrepareList, Exception error) {
        if(error == null) {
            // The alert is made visible first and hidden below only if itemList ends up non-empty,
            // so an empty first page shows it.
            NoDataAlert.setVisibility(View.VISIBLE);
            if (itemPrepareList.size() > 0) {
                for (Wip.itemPrepare prepare : itemPrepareList) {
                    // Any existing entry with the same DocNo is removed before appending, so a
                    // document that arrives again is not added a second time but moved to the end.
                    for(int i = 0; i < itemList.size(); i++)
                    {
                        if(itemList.get(i).DocNo.equals(prepare.DocNo))
                            itemList.remove(i);
                    }
                    itemList.add(prepare);
                }
                mAdapter.notifyDataSetChanged();
                // The page advances only on a non-empty reply, so an empty page does not skip
                // ahead on the next scroll.
                dropPage++;
            }

            if(itemList.size() > 0) {
                NoDataAlert.setVisibility(View.GONE);
            }
        }
        else
            Helper.alert(ScreenWipCylOff.this, "BPB List", error.getMessage(), 1);
    }
}
