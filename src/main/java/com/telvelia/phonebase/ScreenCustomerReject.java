/*
 * Lists reject documents for the status chosen in the spinner, one page at a time, with local
 * search, open, create and delete actions. A spinner selection or the refresh action resets to
 * page 1, clears both lists and calls mockData, which requests the current page from
 * Transaction.getReturDocument. onGetList appends the rows and advances dropPage, and the endless
 * scroll listener requests the next page. itemListFilter holds every loaded row, while itemList,
 * shared with the adapter, holds what is shown: either all rows or the search matches.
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

public class ScreenCustomerReject extends AppCompatActivity implements
        Transaction.OnGetReturListener, ReturAdapter.onClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = ScreenCustomerReject.class.getSimpleName();

    private ReturAdapter mAdapter;
    /**
     * Passed to the adapter by reference, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<Transaction.Item> itemList = new ArrayList<>();
    private List<Transaction.Item> itemListFilter = new ArrayList<>();
    /**
     * The last search text. While it is non-empty, new pages go only into itemListFilter and are
     * then filtered into itemList.
     */
    private String searchQuery = "";
    ProgressDialog pd;
    Spinner spinner;
    List <String> listSpinner = new ArrayList<>();
    private EndlessRecyclerViewScrollListener endScrollListener;
    private RecyclerView recyclerView;
    private LinearLayout NoDataAlert;
    /**
     * Next page to request. It starts at 1 and rises only after a page with rows arrives.
     */
    private int dropPage;

    /**
     * Static, so the value set by the most recent startActivity call is shared by every instance.
     */
    public static String NoClass;

    /**
     * Clears NoClass before launching; the other overload sets it to the given document number
     * instead.
     */
    public static void startActivity(Context context) {
        NoClass = "";
        context.startActivity(new Intent(context, ScreenCustomerReject.class));
    }


    public static void startActivity(Context context,String NoDoc) {
        NoClass = NoDoc;
        context.startActivity(new Intent(context, ScreenCustomerReject.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_retur);
        Helper.detectAndLockOrentation(this);

        pd = Helper.progressDialog(this);

        ActionBar toolbar = getSupportActionBar();
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(R.string.reject_list);
        toolbar.setElevation(0);
        Helper.setStatusBar(this);

        spinner = (Spinner)findViewById(R.id.spinner);
        // The spinner positions 0, 1 and 2 of these labels are what mockData passes as the first
        // argument of getReturDocument.
        listSpinner.add("Open");
        listSpinner.add("Approved");
        listSpinner.add("Canceled");

        ArrayAdapter<String> adp = new ArrayAdapter<>(this,R.layout.list_spin,listSpinner);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adp);
        // onCreate makes no direct first load. The spinner reports its initial selection after
        // layout, and onItemSelected then fetches page 1.
        spinner.setOnItemSelectedListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new ReturAdapter(this, itemList, this);
        NoDataAlert = (LinearLayout)findViewById(R.id.NoDataAlert);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);


        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenCustomerRejectDetail.startActivityNew(ScreenCustomerReject.this);
            }
        });
        findViewById(R.id.fab).setVisibility(View.VISIBLE);
        dropPage = 1;
        // Each scroll to the end requests dropPage. Because dropPage rises only on a page with
        // rows, an empty or failed page is requested again on the next scroll.
        endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                mockData();

            }
        };

        recyclerView.addOnScrollListener(endScrollListener);

        Helper.showInfoPage(this,getClass().getSimpleName());
    }

    private void mockData(){
        // The bar is hidden again in onGetList, on success and on failure alike.
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        Transaction.getReturDocument(spinner.getSelectedItemPosition(),"RV",dropPage,"",this,this);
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
            public void onKetik(String newText) {
                filterList(newText);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Rebuilds itemList from itemListFilter. Nomor and NmLang match case-insensitively, and
     * Tanggal matches case-sensitively only when it is non-blank. An empty query matches every row
     * and restores the full list. For example, the query "ab" matches Nomor "XAB-01".
     */
    private void filterList(String text){
        searchQuery = text;
        itemList.clear();
        mAdapter.notifyDataSetChanged();

        for(int i=0;i<itemListFilter.size();i++){
            if(itemListFilter.get(i).Nomor.toUpperCase().contains(text.toUpperCase())||
                    itemListFilter.get(i).NmLang.toUpperCase().contains(text.toUpperCase())||
                    (itemListFilter.get(i).Tanggal != null && !itemListFilter.get(i).Tanggal.trim().isEmpty() && itemListFilter.get(i).Tanggal.contains(text))){
                itemList.add(itemListFilter.get(i));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.spk_refresh:
                // searchQuery is kept, so the reloaded rows are filtered by the current search.
                itemList.clear();itemListFilter.clear();mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
                break;
        }

        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // A new status starts over at page 1, with both lists cleared before the fetch.
        dropPage = 1;
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        mockData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClicked(Transaction.Item item, int position) {
        ScreenCustomerRejectDetail.startActivity(this,item,1);
    }

    @Override
    public void onItemLongClicked(final Transaction.Item item, final int position) {
        // only open documents can be deleted
        if(item.headerStatus != 0)
            return;

        // The delete runs only on the Yes action. The progress dialog is made non-cancelable so it
        // stays up until OnDeleteRetur arrives.
        Dialog.showMessage(this, "Are you sure want to delete this Retur : "+item.Nomor+"?", "Yes", "No", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialog, String action) {
                dialog.dismiss();
                if(action.equals("Yes")){
                    pd.show();
                    pd.setCancelable(false);
                    Transaction.deleteRetur(item.Nomor,item.KdTr,ScreenCustomerReject.this, new Transaction.OnDeleteReturListener() {
                        @Override
                        public void OnDeleteRetur(String result, Exception e) {
                            pd.dismiss();
                            if(e == null){
                                // The position is the adapter position in itemList. The row is
                                // also removed from itemListFilter.
                                itemList.remove(position);
                                itemListFilter.remove(item);
                                mAdapter.notifyDataSetChanged();
                            }else{
                                Helper.alert(ScreenCustomerReject.this,"Delete",e.getMessage());
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onGetList(List<Transaction.Item> list, Exception ex) {
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if(ex == null){
            // The alert is visible only when no rows are listed.
            NoDataAlert.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
            // A row is skipped only when its Nomor equals that of the row just before it in the
            // same page. For example, Nomor A, A, B, A keeps A, B, A, and a repeat split across
            // two pages is kept twice.
            if(list.size() > 0){
                Transaction.Item Temp = new Transaction.Item();

                for(Transaction.Item po : list){
                    if(!po.Nomor.equals(Temp.Nomor)){
                        if(searchQuery.isEmpty()) {
                            itemList.add(po);
                        }
                        itemListFilter.add(po);
                    }
                    Temp = po;
                }
                // With a search active, filterList rebuilds itemList from the enlarged
                // itemListFilter.
                if(!searchQuery.isEmpty()) {
                    filterList(searchQuery);
                }
                // A page with rows always hides the alert. An empty page keeps the decision made
                // above and leaves dropPage unchanged.
                NoDataAlert.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                dropPage ++;
            }
        }else{
            // On failure, the lists and dropPage are left unchanged.
            Helper.alert(this,"Retur",ex.getMessage());
        }
    }
}
