/*
 * Paged list of split pallet or split LOT records, loaded from the server through SPK.getSPKList
 * and filtered by the Unconfirmed/Confirmed spinner and a submitted search string. The static
 * NoClass picks the mode, sets the title, and is passed on to every request and to the detail
 * screen. Changing the spinner, submitting a search and pressing refresh each clear the list, set
 * dropPage back to 1, bump listGeneration and call mockData. Scrolling to the end calls mockData
 * with no reset, so the next page is appended. Replies go through a generation check into
 * OnGetSPKData, which appends the rows and advances dropPage.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.SplitPalletAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.SPK;

import java.util.ArrayList;
import java.util.List;

public class ScreenSplitPalletList extends AppCompatActivity implements
        SplitPalletAdapter.onClickListener,
        AdapterView.OnItemSelectedListener,
        SPK.OnGetSPKListener{

    private static final String TAG = "ScreenSplitPalletList";

    private List<SPK.Item> itemList = new ArrayList<>();
    private List<SPK.Item> itemListFilter = new ArrayList<>();
    private SplitPalletAdapter mAdapter;
    private EndlessRecyclerViewScrollListener endScrollListener;
    /**
     * Next page number to request: it starts at 1 and is raised only after a reply that holds
     * rows.
     */
    private int dropPage;
    /**
     * Counter of list resets that mockData snapshots; for example, a page-2 request made at
     * generation 3 whose reply arrives after a status change moved the counter to 4 fails the 3 ==
     * 4 check, so the stale rows are never appended to the new list.
     */
    private int listGeneration = 0;

    private RecyclerView recyclerView;
    /**
     * Static mode value, also copied into the intent extra "noclass"; onCreate reads the extra
     * only when this field is null.
     */
    public static String NoClass;

    Spinner spinner;
    List<String> listSpinner = new ArrayList<>();
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemLongClicked(SPK.Item item) {

    }

    public static void startActivity(Context context, String noclass) {
        NoClass = noclass;
        Intent intent = new Intent(context, ScreenSplitPalletList.class);
        intent.putExtra("noclass", noclass);
        context.startActivity(intent);
    }

    private LinearLayout NoDataAlert;
    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_split_pallet_list);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // The static value wins when present; the extra is the fallback when the field is null
        // while the intent still carries it.
        if (NoClass == null) {
            NoClass = getIntent().getStringExtra("noclass");
        }
        // NoClass must be non-null by this point; "A" selects the pallet list title and any other
        // value shows "Split LOT List".
        if (NoClass.equals("A")){
            ab.setTitle(R.string.pallet_list);
        }else {
            ab.setTitle("Split LOT List");
        }

        ab.setElevation(0);
        Helper.setStatusBar(this);

        spinner = (Spinner)findViewById(R.id.spinner);
        // Position order matters: 0 maps to status 0 (Unconfirmed) in mockData and opens the
        // editor in onItemClicked, 1 maps to status 1 and opens the read-only view.
        listSpinner.add("Unconfirmed");
        listSpinner.add("Confirmed");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_spin, listSpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // A Spinner reports its initial selection to this listener, so the first page load comes
        // from onItemSelected rather than from onCreate.
        spinner.setOnItemSelectedListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter gets itemList itself, so each change to that list followed by
        // notifyDataSetChanged redraws the rows.
        mAdapter = new SplitPalletAdapter(this, itemList, this);

        NoDataAlert = (LinearLayout)findViewById(R.id.NoDataAlert);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(mAdapter);

        View fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenSplitPallet.startActivity(ScreenSplitPalletList.this, NoClass);
            }
        });
        dropPage = 1;
        endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }


        };
        recyclerView.addOnScrollListener(endScrollListener);
        Helper.showInfoPage(this, getClass().getSimpleName());
    }


    private void mockData(){
        // The bar is hidden again in OnGetSPKData, which runs only for replies that pass the
        // generation check.
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        // Status is 0 for Unconfirmed and 1 for Confirmed. searchString narrows the server query,
        // and each call asks for page dropPage.
        // A reply is dropped when the list was reset (search, refresh, status) after it was asked.
        final int generation = listGeneration;
        SPK.getSPKList(3, spinner.getSelectedItemPosition() == 0 ? 0:1, NoClass, dropPage, searchString, this, new SPK.OnGetSPKListener() {
            @Override
            public void OnGetSPKData(List<SPK.Item> items, Exception e) {
                if (generation == listGeneration) {
                    ScreenSplitPalletList.this.OnGetSPKData(items, e);
                }
            }
        });
    }

    /**
     * Sent with every request, including scroll, refresh and status changes; only a new search
     * submit replaces it, and it starts as "".
     */
    private String searchString = "";
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        // Typing does nothing because onKetik is empty; the server is queried only when the search
        // is submitted.
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onKetik(String ketik) {
            }

            @Override
            public void onSubmit(String ketik) {
                filterList(ketik);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Server-side search: the list is reset and page 1 is requested with ketik as the new
     * searchString.
     */
    private void filterList(String ketik) {
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        searchString = ketik;
        dropPage = 1;
        listGeneration++;
        mockData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.spk_refresh:
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                listGeneration++;
                mockData();
                break;
            default:
                break;
        }
        // Returns true for every item id, including ones this switch does not handle.
        return true;
    }

    @Override
    public void onItemClicked(SPK.Item item) {
        // Unconfirmed rows open the editable form; confirmed rows show a toast and then open the
        // view-only form.
        if (spinner.getSelectedItemPosition() == 0){
            ScreenSplitPallet.startActivityUpdate(this, item, NoClass);
        }else {
            Toast.makeText(this, "Tidak bisa mengedit SPK "+item.id, Toast.LENGTH_SHORT).show();
            ScreenSplitPallet.startActivityView(this, item, NoClass);
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        listGeneration++;
        mockData();
    }


    @Override
    public void OnGetSPKData(List<SPK.Item> items, Exception error) {
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if (error == null){
            // The empty-state view is shown only while the list has no rows, and hidden when this
            // page has rows.
            NoDataAlert.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
            // Rows are appended, not swapped in, so successive pages add up to one long list until
            // the next reset.
            if (items.size() > 0){
                // skip entries whose id repeats the previous one
                SPK.Item itemLast = new SPK.Item();
                for (SPK.Item item : items) {
                    if (!item.id.equals(itemLast.id)){
                        itemList.add(item);
                        itemListFilter.add(item);
                    }
                    itemLast = item;
                }
                NoDataAlert.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                // An empty page leaves dropPage unchanged, so the next scroll asks for the same
                // page again.
                dropPage++;
            }
        }else {
            // On error the list and dropPage stay as they were, and only the error message is
            // shown.
            Helper.alert(this, "", error.getMessage());
        }

    }
}
