/*
 * Lists BPyB production documents filtered by one of six statuses and by search text, loading more
 * pages from Production.getBPyBList as the user scrolls. The static isWHModule flag is set by
 * whichever starter method launched the screen; it hides the add button and is passed on to the
 * detail screen. Reloads clear the lists, reset dropPage to 1 and increase listGeneration before
 * calling mockData, so that replies to requests made before the reset are dropped. Long-pressing
 * an Open document confirms and deletes it, then reloads the list, and a result from the detail
 * screen can remove an approved row from the Open view.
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
import android.widget.Toast;

import com.telvelia.phonebase.adapter.BPyBAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Production;

import java.util.ArrayList;
import java.util.List;

public class ScreenBPyB extends AppCompatActivity implements BPyBAdapter.onClickListener, AdapterView.OnItemSelectedListener, Production.OnGetBPyBListListener, Production.OnDeleteBPyBHeaderListener{
    private static final String TAG = "ScreenBPyB";
    private RecyclerView recyclerView;
    private BPyBAdapter mAdapter;
    private List<Production.Item> itemList = new ArrayList<>();
    /**
     * Filled and cleared together with itemList, but only itemList is given to the adapter.
     */
    private List<Production.Item> itemListFilter = new ArrayList<>();
    Spinner spinner;
    List<String> listSpinner = new ArrayList<>();
    private LinearLayout NoDataAlert;
    /**
     * Static, so one value is shared by every instance of this screen and stays set until the next
     * starter call.
     */
    public static int isWHModule;
    /**
     * Next page to request; it is advanced in OnGetBPyBList only after a non-empty page.
     */
    private int dropPage;
    private String searchString;
    private EndlessRecyclerViewScrollListener endScrollListener;
    ProgressDialog pd;
    /**
     * Raised on every reset; mockData captures it, and a reply is applied only if the value has
     * not changed since.
     */
    private int listGeneration = 0;

    public static void startActivity(Context context){
        ScreenBPyB.isWHModule = 0;
        context.startActivity(new Intent(context, ScreenBPyB.class));
    }


    public static void startActivityWH(Context context) {
        ScreenBPyB.isWHModule = 1;
        context.startActivity(new Intent(context, ScreenBPyB.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bpyb);
        Helper.detectAndLockOrentation(this); // Lock Orentation
        pd = Helper.progressDialog(ScreenBPyB.this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.bpyb_list);
        actionBar.setElevation(0);
        Helper.setStatusBar(this);
        spinner = (Spinner)findViewById(R.id.spinner);
        listSpinner.add("Open");
        listSpinner.add("Approved");
        listSpinner.add("Reveiced");
        listSpinner.add("Loaded");
        listSpinner.add("Confirmed");
        listSpinner.add("Canceled");
        ArrayAdapter<String> dataAdapterStatus = new ArrayAdapter<>(this, R.layout.list_spin, listSpinner);
        dataAdapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapterStatus);
        spinner.setOnItemSelectedListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new BPyBAdapter(this, itemList, this);
        NoDataAlert= (LinearLayout)findViewById(R.id.NoDataAlert);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenBPyBDetail.startActivityNew(ScreenBPyB.this);
            }
        });
        // In the warehouse mode (isWHModule 1) new documents cannot be created from this screen.
        if(isWHModule == 1) findViewById(R.id.fab).setVisibility(View.GONE); else findViewById(R.id.fab).setVisibility(View.VISIBLE);
        searchString = "";
        dropPage = 1;
        // Scroll loads do not raise listGeneration, so later pages of the current list are still
        // accepted.
        endScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);
        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }
    /**
     * Shows the progress bar and requests page dropPage for the status chosen in the spinner; the
     * bar is hidden again in OnGetBPyBList.
     */
    private void mockData(){

        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        int Status = 0;
        // Turns the spinner position into the status code sent to the server; for example,
        // position 1 sends 8 and position 3 sends 2, while any other position keeps 0.
        switch (spinner.getSelectedItemPosition()){
            case 0:  // Open
                Status = 0;
                break;
            case 1: // Approved
                Status = 8;
                break;
            case 2: // Received
                Status = 3;
                break;
            case 3: // Loaded
                Status = 2;
                break;
            case 4: // Confirmed
                Status = 1;
                break;
            case 5: // Canceled
                Status = 4;
                break;
        }
        // For example, if the spinner changes while page 2 is loading, listGeneration moves from 3
        // to 4, and the page-2 reply, tagged 3, is dropped instead of being mixed into the new
        // list.
        final int generation = listGeneration;
        Production.getBPyBList(Status,"%",dropPage, searchString,this, new Production.OnGetBPyBListListener() {
            @Override
            public void OnGetBPyBList(List<Production.Item> items, Exception er) {
                // Matching replies are passed on to this activity's own OnGetBPyBList, which does
                // the actual list update.
                if (generation == listGeneration) {
                    ScreenBPyB.this.OnGetBPyBList(items, er);
                }
            }

            @Override
            public void OnGetBPyBDetail(List<Production.ItemDetail> itemDetList, Exception er) {
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String searchText) {
                // Only a submitted query reloads the list; onKetik does nothing.
                filterList(searchText);
            }

            @Override
            public void onKetik(String searchText) {

            }
        });
        return super.onCreateOptionsMenu(menu);
    }
    private void filterList(String searchText){
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        searchString = searchText;
        dropPage = 1;
        listGeneration++;
        mockData();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            // Refresh keeps the current search text and status.
            case R.id.spk_refresh:
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                listGeneration++;
                mockData();
                break;
        }
        return true;
    }

    /**
     * onCreate starts no load itself; the first page is requested here when the spinner reports
     * its selection, and every later change of status also reloads from page 1.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        listGeneration++;
        mockData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    @Override
    public void onItemClicked(Production.Item item, int position) {
        // The static mode flag travels with the item so the detail screen opens in the same mode.
        ScreenBPyBDetail.startActivity(this, item, isWHModule);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(ScreenBPyB.TAG, "uki1" + requestCode );
        Log.d(ScreenBPyB.TAG, "uki2" + resultCode );
        // Handles only result code 1001, read with a "docno" text extra and a "status" int extra
        // that defaults to 0.
        if (resultCode == 1001) {
            String docno = data.getStringExtra("docno");
            int status = data.getIntExtra("status", 0);
            for(int i = 0 ; i < itemList.size(); i++){
                // A row is dropped only when the returned document has status 8 and the spinner
                // shows Open (position 0); any other result leaves the list as it is.
                if(itemList.get(i).DocNo.equals(docno) && status == 8 && spinner.getSelectedItemPosition() == 0){
                    itemList.remove(i);
                    itemListFilter.remove(i);
                    mAdapter.notifyItemRemoved(i);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemLongClicked(final Production.Item item, int position) {
        // Only documents with header status 0 offer the delete dialog; a long press on any other
        // row does nothing.
        if(item.headerStatus != 0) return;

        Dialog.showMessage(this, "Are you sure want to delete this BPyB : " + item.DocNo + "?", "Yes", "No", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialogInterface, String identifier) {
                dialogInterface.dismiss();
                if (identifier.equals("Yes")) {
                    // The progress dialog stays up until OnBpyBHDeleted dismisses it, whether the
                    // delete succeeds or fails.
                    pd.show();
                    Production.deleteBPyBHeader(item.DocNo, ScreenBPyB.this, ScreenBPyB.this);
                }
            }
        });
    }

    @Override
    public void OnGetBPyBList(List<Production.Item> data, Exception error) {
        if(error == null) {
            // The no-data notice is shown first and hidden again once itemList holds any row.
            NoDataAlert.setVisibility(View.VISIBLE);
            if(data.size() > 0) {
                // Drops a row whose DocNo matches the row just before it in the same page, so A,
                // A, B adds A and B; lastItem is fresh for each call, so a repeat across a page
                // boundary is kept.
                Production.Item lastItem = new Production.Item();
                for(Production.Item item : data){
                    if(!item.DocNo.equals(lastItem.DocNo)) {
                        itemList.add(item);
                        itemListFilter.add(item);
                    }
                    lastItem = item;
                }
                mAdapter.notifyDataSetChanged();
                // For example, after a non-empty page 1, dropPage becomes 2; an empty page leaves
                // it unchanged.
                dropPage++;
            }
            if(itemList.size() > 0) NoDataAlert.setVisibility(View.GONE);
        } else {
            Helper.alert(ScreenBPyB.this, "BPyB", error.getMessage());
        }
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
    }

    /**
     * Required by the listener interface; this screen does not use document details.
     */
    @Override
    public void OnGetBPyBDetail(List<Production.ItemDetail> data, Exception error) {
    }

    /**
     * After a successful delete the list is reloaded from page 1, so the deleted row is gone.
     */
    @Override
    public void OnBpyBHDeleted(String Message, Exception error) {
        pd.dismiss();
        if(error == null){
            Toast.makeText(ScreenBPyB.this,  Message, Toast.LENGTH_LONG).show();
            itemList.clear();
            itemListFilter.clear();
            mAdapter.notifyDataSetChanged();
            dropPage = 1;
            listGeneration++;
            mockData();
        }
        else {
            Helper.alert(ScreenBPyB.this, "Error", error.toString());
        }
    }
}
