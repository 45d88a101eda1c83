/*
 * Lists SJ-type e-documents page by page, filters them with a search box, and opens a detail
 * screen for a tapped row or for a new document from the button. Pages come from
 * EDocument.getListDocument: first from onCreate through mockData, then each time the endless
 * scroll listener fires. Every reply lands in onGetDocuments. Two lists are kept: itemListFilter
 * holds every row loaded so far, and itemList, which the adapter shows, holds only those whose
 * DocNo contains lastQuery. dropPage is the next page to ask for, and it grows only when a page
 * comes back non-empty.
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

public class ScreenSJConfirmation extends AppCompatActivity implements EDocumentAdapter.onClickListener
         , EDocument.onGetDocumentsListener
{
    private static final String TAG = "ScreenSJConfirmation";
    private static String DocType = "SJ";
    private EDocumentAdapter mAdapter;
    /**
     * Rows the adapter shows, always a subset of itemListFilter chosen by lastQuery.
     */
    private List<EDocument.Item> itemList = new ArrayList<>();
    private RecyclerView recyclerView;
    private EndlessRecyclerViewScrollListener endScrollListener;
    /**
     * Next page number to request; reset to 1 by mockData and advanced only in onGetDocuments.
     */
    private int dropPage;
    private List<EDocument.Item> itemListFilter = new ArrayList<>();
    /**
     * Kept so rows from later pages are filtered the same way as the search box; the empty
     * starting value lets every row through.
     */
    private String lastQuery = "";
    private LinearLayout NoDataAlert;
    ProgressDialog pd;

    public static void startActivity(Context context) {
        Intent intent=new Intent(context, ScreenSJConfirmation.class);

        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_sjconfirmation);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.sj_confirmation);

        Helper.setStatusBar(this);

        dropPage=1;

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new EDocumentAdapter(this, itemList,this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                Log.d(TAG, "onLoadMore");
                findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
                // Asks for dropPage rather than the listener's own page argument, so the request
                // sequence follows the pages that have actually arrived; the reply goes to
                // onGetDocuments.
                EDocument.getListDocument(ScreenSJConfirmation.this, dropPage, DocType, ScreenSJConfirmation.this);
            }
        };
        // Adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(endScrollListener);

        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);

        View fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenSJConfirmationDetail.startActivityNew(ScreenSJConfirmation.this);
            }
        });


        mockData();
        Helper.showInfoPage(this,getClass().getSimpleName());
    }

    private void mockData()
    {
        // Starts over from page 1. Both lists are emptied and the adapter is told before the
        // request, so old rows vanish while the dialog shows; onGetDocuments dismisses the dialog.
        pd.show();
        itemList.clear();
        itemListFilter.clear();
        dropPage=1;
        mAdapter.notifyDataSetChanged();

        EDocument.getListDocument(this, dropPage, DocType, this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        // Both submit and each keystroke refilter the rows already loaded; no new request is made.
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
     * Rebuilds itemList from every loaded row whose DocNo contains query, case-sensitive; for
     * example query "12" keeps "SJ-0012", and an empty query keeps all rows.
     */
    private void filterList(String query) {

        lastQuery = query;
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        for(int i=0;i< itemListFilter.size();i++)
        {
            if (itemListFilter.get(i).DocNo.contains(query)) {
                itemList.add(itemListFilter.get(i));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.i(TAG,"onOptionsItemSelected");
        int id = item.getItemId();

        switch(id)
        {
            case R.id.spk_refresh:
                // Refresh reloads from the first page, dropping any search results shown.
                mockData();
                break;

            case android.R.id.home:

                finish();
                break;


        }

        return true;
    }

    @Override
    public void onItemClicked(final EDocument.Item ItemDoc)
    {
        ScreenSJConfirmationDetail.startActivity(this, ItemDoc);
    }

    @Override
    public void onGetDocuments(List<EDocument.Item> itemList, Exception error) {
        pd.dismiss();
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        // On error the page counter is left as it was, so the next scroll asks again for the same
        // page.
        if (error == null)
        {
            // An empty page leaves dropPage unchanged; the no-data view appears only if nothing at
            // all has been loaded yet.
            if(itemList.size()>0)
            {
                NoDataAlert.setVisibility(View.VISIBLE);
                dropPage++;
                for (EDocument.Item r : itemList)
                {
                    // A new row goes into the shown list only if it matches the current search,
                    // but always into the full list so a later search can still find it.
                    if (r.DocNo.contains(lastQuery))
                        this.itemList.add(r);
                    this.itemListFilter.add(r);
                }
                NoDataAlert.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
            else if (this.itemListFilter.isEmpty())
                NoDataAlert.setVisibility(View.VISIBLE);
        }
        else
            Helper.alert(this, "E-Document", error.getMessage());
    }
}
