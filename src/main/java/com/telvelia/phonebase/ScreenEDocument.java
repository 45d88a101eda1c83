/*
 * Shows LPB-type e-documents loaded page by page from EDocument.getListDocument and filters them
 * locally by document number. itemListFilter keeps every row received, while itemList, shared with
 * EDocumentAdapter, holds only the rows whose DocNo contains searchQuery. mockData resets both
 * lists and requests page 1 behind a progress dialog, and the scroll listener requests dropPage.
 * onGetDocuments appends the results and advances the page. Tapping a row or the add button opens
 * ScreenEDocumentDetail.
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
import android.widget.LinearLayout;

import com.telvelia.phonebase.adapter.EDocumentAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.EDocument;

import java.util.ArrayList;
import java.util.List;

public class ScreenEDocument extends AppCompatActivity implements EDocumentAdapter.onClickListener, EDocument.onGetDocumentsListener {
    private static final String TAG = "ScreenEDocument";
    private RecyclerView recyclerView;
    /**
     * Visible rows handed to mAdapter; rebuilt from itemListFilter on every search change.
     */
    private List<EDocument.Item> itemList = new ArrayList<>();
    /**
     * Every row loaded since the last reset, in arrival order; the source for local filtering.
     */
    private List<EDocument.Item> itemListFilter = new ArrayList<>();
    private String searchQuery = "";
    private EDocumentAdapter mAdapter;
    /**
     * Next page to request; set to 1 by mockData and advanced only by a non-empty response.
     */
    private int dropPage;
    /**
     * Document type sent with every list request; nothing in this class changes it.
     */
    private static String DocType = "LPB";
    private EndlessRecyclerViewScrollListener endScrollListener;
    ProgressDialog pd;
    private LinearLayout NoDataAlert;

    public static void startActivity(Context ctx) {
        Intent intent = new Intent(ctx, ScreenEDocument.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_edocument);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.edocument);
        Helper.setStatusBar(this);
        dropPage = 1;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new EDocumentAdapter(this, itemList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        endScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.d(TAG, "onLoadMore");
                findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
                // Requests dropPage rather than the listener's page argument; onGetDocuments hides
                // progressBar2 again.
                EDocument.getListDocument(ScreenEDocument.this, dropPage, DocType, ScreenEDocument.this);
            }
        };

        recyclerView.addOnScrollListener(endScrollListener);
        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenEDocumentDetail.startActivityNew(ScreenEDocument.this);
            }
        });
        mockData();
        Helper.showInfoPage(ScreenEDocument.this,this.getClass().getSimpleName());
    }

    private void mockData() {
        // onGetDocuments dismisses the progress dialog on both success and error.
        pd.show();
        // Also clears the full list, so a refresh discards the rows of all pages, not just the
        // visible ones; searchQuery is kept and applied to the new results.
        itemList.clear();
        itemListFilter.clear();
        dropPage = 1;
        mAdapter.notifyDataSetChanged();
        EDocument.getListDocument(this, dropPage, DocType, ScreenEDocument.this);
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
            public void onKetik(String t) {
                // Filters on every keystroke; since matching is local, no request is made.
                filterList(t);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void filterList(String query) {
        searchQuery = query;
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        for (int i = 0; i < itemListFilter.size(); i++) {
            // Case-sensitive substring match on DocNo, and an empty query matches every row. For
            // example, the query 12 keeps DocNo 0120 but drops 0210.
            if (itemListFilter.get(i).DocNo.contains(query)) {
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
                break;
            case R.id.spk_refresh:
                dropPage = 1;
                mockData();
                break;
        }
        return true;
    }

    @Override
    public void onItemClicked(EDocument.Item item) {
        ScreenEDocumentDetail.startActivity(this, item);
    }

    @Override
    public void onGetDocuments(List<EDocument.Item> items, Exception e) {
        // Both loading indicators are cleared first, so they close on success, on an empty page
        // and on error.
        pd.dismiss();
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if (e == null) {
            // Only a non-empty page advances dropPage and hides the no-data view; an empty page
            // shows the no-data view only when nothing has been loaded.
            if (items.size() > 0) {
                NoDataAlert.setVisibility(View.VISIBLE);
                dropPage++;
                for (EDocument.Item i : items) {
                    if (i.DocNo.contains(searchQuery)) {
                        itemList.add(i);
                    }
                    // New rows go to the full list, and only those matching the active search
                    // become visible.
                    itemListFilter.add(i);
                }
                NoDataAlert.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            } else if (itemListFilter.isEmpty()) {
                NoDataAlert.setVisibility(View.VISIBLE);
            }
        } else {
            // An error leaves the lists and dropPage unchanged, so the next load-more asks for the
            // same page again.
            Helper.alert(this, "E-Document", e.getMessage());
        }
    }
}
