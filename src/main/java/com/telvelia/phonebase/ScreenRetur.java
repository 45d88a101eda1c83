/*
 * Shows a paged list of return documents of type "RC", filtered by a status spinner and searchable
 * over the rows already loaded. The static isWHModule, set by whichever start method ran last,
 * hides the add button in WH mode and is passed on to the detail screen. Pages arrive from
 * Transaction.getReturDocument in onGetList, which drops repeated document numbers and keeps every
 * kept row in itemListFilter. itemList holds what the adapter shows: either all kept rows, or only
 * those matching searchQuery. Only spinner selection, refresh and scrolling start a load, each
 * through mockData.
 */
package com.telvelia.phonebase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.telvelia.phonebase.adapter.ReturAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Transaction;

import java.util.ArrayList;
import java.util.List;

public class ScreenRetur extends AppCompatActivity implements
        Transaction.OnGetReturListener,
        ReturAdapter.onClickListener,
        AdapterView.OnItemSelectedListener{
    private static final String TAG = "ScreenBPyB";
    /**
     * Static, so it keeps the value from the last startActivity or startActivityWH call, and every
     * instance in the process sees that value.
     */
    public static int isWHModule = 0;

    private RecyclerView recyclerView;
    private ReturAdapter mAdapter;
    private List<Transaction.Item> itemList = new ArrayList<>();
    /**
     * Every row kept from the loaded pages. Search rebuilds itemList from this list without a
     * server call.
     */
    private List<Transaction.Item> itemListFilter = new ArrayList<>();
    /**
     * A non-empty value makes onGetList route new rows through filterList instead of showing them
     * directly.
     */
    private String searchQuery = "";
    private int dropPage;
    private EndlessRecyclerViewScrollListener endScrollListener;
    ProgressDialog pd;
    Spinner spinner;
    private LinearLayout NoDataAlert;
    List<String> listSpinner = new ArrayList<>();

    public static void startActivity(Context context) {
        isWHModule = 0;
        context.startActivity(new Intent(context, ScreenRetur.class));
    }
    public static void startActivityWH(Context context) {
        isWHModule = 1;
        context.startActivity(new Intent(context, ScreenRetur.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_retur);

        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.retur_list);
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        spinner = (Spinner)findViewById(R.id.spinner);
        listSpinner.add("Open");
        listSpinner.add("Approved");
        listSpinner.add("Canceled");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.list_spin, listSpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new ReturAdapter(this, itemList, this);
        NoDataAlert = (LinearLayout)findViewById(R.id.NoDataAlert);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenReturDetail.startActivityNew(ScreenRetur.this);
            }
        });

        if(isWHModule == 1){
            findViewById(R.id.fab).setVisibility(View.GONE);
        }else{
            findViewById(R.id.fab).setVisibility(View.VISIBLE);
        }

        dropPage = 1;
        // Loads page dropPage on scroll. The listener's page argument is not used.
        endScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);
        Helper.showInfoPage(this, getClass().getSimpleName());

    }

    private void mockData() {

        // The progress bar stays visible until onGetList hides it, whether the load succeeds or
        // fails.
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        // Status is the spinner position (0 Open, 1 Approved, 2 Canceled). The search argument is
        // always empty because searching is done locally.
        Transaction.getReturDocument(spinner.getSelectedItemPosition(),"RC",dropPage,"",ScreenRetur.this,this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);

        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String query) {
                filterList(query);
            }

            @Override
            public void onKetik(String query) {
                // Filters on every keystroke, because it works only on rows already loaded.
                filterList(query);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A row matches when Nomor or NmLang contains the query case-insensitively, or else when a
     * non-blank Tanggal contains the query case-sensitively. Example: the query "rc" keeps a row
     * whose Nomor is "RC-01".
     */
    private void filterList(String query) {
        searchQuery = query;
        itemList.clear();
        mAdapter.notifyDataSetChanged();

        for(int i = 0; i< itemListFilter.size(); i++){
            if(itemListFilter.get(i).Nomor.toUpperCase().contains(query.toUpperCase()) || itemListFilter.get(i).NmLang.toUpperCase().contains(query.toUpperCase())){
                itemList.add(itemListFilter.get(i));
            }else{
                if(itemListFilter.get(i).Tanggal!=null){
                    if(!itemListFilter.get(i).Tanggal.trim().isEmpty()){
                        if(itemListFilter.get(i).Tanggal.contains(query)){
                            itemList.add(itemListFilter.get(i));
                        }
                    }
                }
            }

        }
        mAdapter.notifyDataSetChanged();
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
                // Refresh clears both lists but keeps searchQuery, so onGetList filters the new
                // rows with it.
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
                break;
        }

        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // This also performs the first load, because onCreate never calls mockData itself and the
        // spinner reports its initial selection.
        dropPage = 1;
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        mockData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemClicked(Transaction.Item item, int position) {
        // Passes isWHModule to the detail screen along with the tapped item.
        ScreenReturDetail.startActivity(this,item,isWHModule);
    }

    @Override
    public void onItemLongClicked(final Transaction.Item item, int position) {
        Dialog.showMessage(ScreenRetur.this, "Are you sure want to delete this Retur : " + item.Nomor + "?", "Yes", "No", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface view, String value) {
                view.dismiss();
                if (value.equals("Yes")) {
                    pd.show();
                }
            }
        });
    }

    @Override
    public void onGetList(List<Transaction.Item> list, Exception e) {
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if(e == null){
            // Shown only while the list has no rows, and hidden when rows arrive.
            NoDataAlert.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
            if(list.size()>0) {
                // itemx holds the previous row. Starting from a new Item, a row is kept only when
                // its Nomor differs from the row before it, so a document spread over adjacent
                // rows appears once. The tracker restarts for each page.
                Transaction.Item itemx = new Transaction.Item();
                for (Transaction.Item item : list) {
                    // skip consecutive rows of the same document
                    if(!item.Nomor.equals(itemx.Nomor)) {
                        // While a search is active, new rows go only to itemListFilter, and
                        // filterList below decides which of them are shown.
                        if(searchQuery.isEmpty()) {
                            itemList.add(item);
                        }
                        itemListFilter.add(item);
                    }
                    itemx = item;
                }
                if(!searchQuery.isEmpty()) {
                    filterList(searchQuery);
                }
                NoDataAlert.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                // Advances only when the page had rows, so after an empty page the next scroll
                // asks for the same page again.
                dropPage++;
            }
        }else{
            Helper.alert(this,"Retur",e.getMessage());
        }
    }



}
