package com.telvelia.phonebase;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * What the paged list screens share: a status spinner whose selection (the first one too) loads
 * page 1, a list that asks for the next page when scrolled to its end, a search box and the
 * refresh item. A screen sets its views up with setUp, asks for page dropPage in loadPage and
 * hands each page it gets to onPage.
 */
public abstract class BasePagedList<T> extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    protected List<T> itemList = new ArrayList<>();
    private RecyclerView.Adapter<?> mAdapter;
    private LinearLayout NoDataAlert;
    protected Spinner spinner;
    protected int dropPage;
    protected String searchString = "";
    /** Whether the menu has the refresh item (menu_spk_detail) beside the search box. */
    protected boolean refreshItem = true;

    /** Asks for page dropPage of the rows of the spinner's status and searchString. */
    protected abstract void loadPage();

    protected void setUp(int layout, String title, RecyclerView.Adapter<?> adapter, String... statuses) {
        setContentView(layout);
        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);

        spinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_spin, statuses);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = adapter;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        dropPage = 1;
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        });

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    protected void resetPage() {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    private void mockData() {
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        loadPage();
    }

    /**
     * Hides the progress bar; when the page came (e null) adds its rows and returns true.
     */
    protected boolean onPage(List<T> rows, Exception e) {
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if (e != null) return false;
        NoDataAlert.setVisibility(View.VISIBLE);
        if (rows.size() > 0) {
            itemList.addAll(rows);
            mAdapter.notifyDataSetChanged();
            dropPage++;
        }
        if (itemList.size() > 0) NoDataAlert.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (refreshItem) getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onKetik(String newText) {
            }

            @Override
            public void onSubmit(String query) {
                searchString = query;
                resetPage();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.spk_refresh:
                resetPage();
                break;
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        resetPage();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
