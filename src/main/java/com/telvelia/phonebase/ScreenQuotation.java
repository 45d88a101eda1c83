/*
 * Lists quotations paged by a New/Approved/Closed spinner and a search text, and opens a detail
 * screen for a tapped row. Every onResume, spinner change, submitted search and refresh clears the
 * list, resets dropPage to 1 and calls mockData, while scrolling to the end requests the page in
 * dropPage. mockData captures status, page and search for each request, and its callback drops
 * responses whose captured values no longer match the screen. onGetQuotation then merges items by
 * No_SC, advances dropPage and toggles the no-data view.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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

import com.telvelia.phonebase.adapter.QuotationAdapter;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Quotation;

import java.util.ArrayList;
import java.util.List;

public class ScreenQuotation extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener, Quotation.onGetQuotationListener, QuotationAdapter.onClickListener {
    private static final  String TAG = ScreenQuotation.class.getSimpleName();
    private RecyclerView recyclerView;
    private List<Quotation.Item> itemList = new ArrayList<Quotation.Item>();
    private QuotationAdapter mAdapter;
    private InputMethodManager imm;
    private int dropPage;
    private EndlessRecyclerViewScrollListener endScrollListener;
    /**
     * Shown after a successful response that leaves the list empty.
     */
    private LinearLayout NoDataAlert;
    Spinner spinner;
    List<String> listSpinner = new ArrayList<String>();
    private FloatingActionButton mFab;
    private String searchString = "";

    public static void startActivity(Context ctx){
        ctx.startActivity(new Intent(ctx, ScreenQuotation.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_quotation);
        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Quotation");
        actionBar.setElevation(0);

        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        spinner = (Spinner)findViewById(R.id.spinner);
        listSpinner.add("New");
        listSpinner.add("Approved");
        listSpinner.add("Closed");
        ArrayAdapter<String> adapterSpn = new ArrayAdapter<String>(this, R.layout.list_spin, listSpinner);
        adapterSpn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapterSpn);
        spinner.setOnItemSelectedListener(this);

        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);
        mFab = (FloatingActionButton) findViewById(R.id.fab);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new QuotationAdapter(this, itemList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        dropPage = 1;
        endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * Runs on first display and whenever the screen returns to the foreground, such as coming back
     * from the detail screen, so the list is always re-fetched from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    private void mockData() {
        // the "Closed" entry (position 2) is requested as status 9
        final int status = (spinner.getSelectedItemPosition()==2)?9:spinner.getSelectedItemPosition();
        // The request's page and search are captured so the callback can compare them with the
        // screen's state when the response arrives.
        final int page = dropPage;
        final String search = searchString;
        Quotation.getQuotation(status, page, search, this, new Quotation.onGetQuotationListener() {
            @Override
            public void onGetQuotation(List<Quotation.Item> data, Exception ex) {
                int current = (spinner.getSelectedItemPosition()==2)?9:spinner.getSelectedItemPosition();
                // Example: page 2 of New (status 0) is pending when the user picks Approved;
                // dropPage becomes 1 and status 1, so the late response fails both checks and is
                // discarded.
                if (page != dropPage || status != current || !TextUtils.equals(search, searchString)) return;
                ScreenQuotation.this.onGetQuotation(data, ex);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);

        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String text) {
                filterList(text);
            }

            @Override
            public void onKetik(String text) {

            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void filterList(String text) {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        searchString = text;
        dropPage = 1;
        mockData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.spk_refresh:
                itemList.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onGetQuotation(List<Quotation.Item> data, Exception ex) {
        // The progress bar is hidden on both success and error.
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if(ex == null){
            // Made visible first and hidden again only if the list holds items after the merge, so
            // an empty first page shows it.
            NoDataAlert.setVisibility(View.VISIBLE);
            if (data.size() > 0) {
                for (Quotation.Item itm : data) {
                    boolean isExist = false;
                    // Items whose No_SC is already listed are skipped, so overlapping pages add no
                    // duplicate rows; listed items need a non-null No_SC.
                    for(int i=0; i<itemList.size(); i++){
                        if(itemList.get(i).No_SC.equals(itm.No_SC)) isExist=true;
                    }
                    if(!isExist) itemList.add(itm);
                }
                mAdapter.notifyDataSetChanged();
                // The page advances whenever the response is non-empty, even if every item was a
                // duplicate.
                dropPage++;
            }
            if(itemList.size()>0) NoDataAlert.setVisibility(View.GONE);
        } else {
            // On failure the list and dropPage are left unchanged.
            Helper.alert(ScreenQuotation.this, "Quotation", ex.getMessage(), 1);
        }
    }

    @Override
    public void onItemClicked(Quotation.Item itemHeader, int pos) {
        // The detail screen is opened with the quotation's No_SC.
        ScreenQuotationDetail.startActivity(this, itemHeader.No_SC);
    }
}
