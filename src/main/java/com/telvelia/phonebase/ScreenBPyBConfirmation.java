/*
 * Shows a paged list of BPyB documents for one NoClass, filtered by a status chosen in a spinner
 * and by a search text, and lets an entry be opened or, while its headerStatus is 0, deleted.
 * Every reset path (spinner change, search submit, refresh, successful delete) does the same
 * things: it clears the list, sets dropPage back to 1, bumps listGeneration and calls mockData.
 * mockData requests one page through Production.getBPyBList. Responses come back to OnGetBPyBList,
 * which appends them and advances dropPage, and scrolling near the end requests the next page the
 * same way. NoClass and isWHModule are static, so they must be set through startActivity before
 * the screen opens.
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

public class ScreenBPyBConfirmation extends AppCompatActivity
                                    implements BPyBAdapter.onClickListener
                                    , AdapterView.OnItemSelectedListener
                                    , Production.OnGetBPyBListListener
                                    , Production.OnDeleteBPyBHeaderListener
                                    {
    private static final String TAG = "ScreenBPyB";
    // Bagian Parameter ----------------------------------------------------------------------------
    public static String NoClass;
    /**
     * Next page number sent to the server. It is reset to 1 on every reload and raised by one only
     * after a non-empty page arrives.
     */
    private int dropPage;
    public static int isWHModule = 0;
    // ---------------------------------------------------------------------------------------------
    private List<Production.Item> itemList = new ArrayList<>();
    private List<Production.Item> itemListFilter = new ArrayList<>();
    private RecyclerView recyclerView;
    private BPyBAdapter mAdapter;
    Spinner spinner;
    List<String> listSpinner = new ArrayList<String>();
    private String textSearch;
    private LinearLayout NoDataAlert;
    private EndlessRecyclerViewScrollListener endScrollListener;
    ProgressDialog pd;
    /**
     * Counts list resets. mockData records its value for each request, and a response is applied
     * only if the counter has not changed since. For example, a request sent at generation 2 that
     * returns after the spinner moved the counter to 3 is dropped, so it cannot land in the new
     * list.
     */
    private int listGeneration = 0;

    /**
     * Stores the class number in the static NoClass that every later request reads, sets
     * isWHModule to 1, then launches the screen.
     */
    public static void startActivity(Context context, String NClass) {
        NoClass = NClass;
        isWHModule = 1;
        context.startActivity(new Intent(context, ScreenBPyBConfirmation.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bpyb);

        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.bpyb_list);
        ab.setElevation(0);

        Helper.setStatusBar(this);

        // Inisialisasi Spinner ----------------------------------------------------------------------------------------
        spinner = (Spinner) findViewById(R.id.spinner);
        // The order of these labels matters, because mockData maps the selected position, not the
        // text, to the status code sent to the server.
        listSpinner.add("Open");
        listSpinner.add("Approved");
        listSpinner.add("Reveiced");
        listSpinner.add("Loaded");
        listSpinner.add("Confirmed");
        listSpinner.add("Canceled");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.list_spin, listSpinner);

// Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        // onCreate starts no load itself. The first page is requested from onItemSelected, which
        // the Spinner calls for its initial selection.
        spinner.setOnItemSelectedListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new BPyBAdapter(this, itemList, this);

        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        findViewById(R.id.fab).setVisibility(View.GONE);

        textSearch = "";
        dropPage = 1;

        // The page number passed in by the listener is ignored. mockData uses dropPage, which only
        // moves forward when a page actually arrives.
        endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Shows the progress bar and requests the page at dropPage for the selected status, the static
     * NoClass and textSearch.
     */
    private void mockData(){
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        int status = 0;
        // map spinner position to the server's status code
        switch (spinner.getSelectedItemPosition()){
            case 0:
                status = 0;
                break;
            // For example, position 1 (Approved) sends status 8 and position 3 (Loaded) sends 2. A
            // position outside 0 to 5 keeps status 0.
            case 1:
                status = 8;
                break;
            case 2:
                status = 3;
                break;
            case 3:
                status = 2;
                break;
            case 4:
                status = 1;
                break;
            case 5:
                status = 4;
                break;
        }
        // Captures the generation at request time. The callback compares it with the current value
        // before forwarding to OnGetBPyBList.
        final int generation = listGeneration;
        Production.getBPyBList(status, NoClass, dropPage, textSearch, this, new Production.OnGetBPyBListListener() {
            @Override
            public void OnGetBPyBList(List<Production.Item> items, Exception er) {
                if (generation == listGeneration) {
                    ScreenBPyBConfirmation.this.OnGetBPyBList(items, er);
                }
            }

            @Override
            public void OnGetBPyBDetail(List<Production.ItemDetail> itemDetList, Exception er) {
            }
        });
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
            public void onKetik(String query) {
            }
        });

        return super.onCreateOptionsMenu(menu);     }

    /**
     * Starts a fresh search: the new query replaces textSearch, and the list restarts from page 1
     * under a new generation.
     */
    private void filterList(String query){
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        listGeneration++;
        textSearch = query;
        mockData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.spk_refresh:
                // Refresh reloads from page 1 and keeps the current status and search text.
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
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClicked(Production.Item item, int position) {
        ScreenBPyBConfirmationDetail.startActivity(this, item, 1);
    }

    @Override
    public void onItemLongClicked(final Production.Item item, int position) {
        // Only entries whose headerStatus is 0 offer deletion. A long press on any other entry is
        // ignored.
        if (item.headerStatus == 0) {
            Dialog.showMessage(this, "Are you sure want to delete this BPyB : " + item.DocNo + "?",
                    "Yes", "No", new Dialog.IShowMessage() {
                @Override
                public void onShowMessage(DialogInterface dialog, String btnName) {
                    dialog.dismiss();
                    if (btnName.equals("Yes")) {
                        // The progress dialog stays up until OnBpyBHDeleted dismisses it, whether
                        // the delete succeeded or failed.
                        pd.show();
                        Production.deleteBPyBHeader(item.DocNo, ScreenBPyBConfirmation.this, ScreenBPyBConfirmation.this);
                    }
                }
            });
        } else {
            return;
        }

    }

    @Override
    public void OnGetBPyBList(List<Production.Item> itemList, Exception er) {
        if (er==null){
            // The no-data notice is shown first and hidden again below only if the list holds at
            // least one item after this page.
            NoDataAlert.setVisibility(View.VISIBLE);
            if (itemList.size() > 0){
                Production.Item itemTemp = new Production.Item();
                for (Production.Item item : itemList){
                    if (!item.DocNo.equals(itemTemp.DocNo)) {
                        this.itemList.add(item);
                        itemListFilter.add(item);
                    }
                    itemTemp = item;
                }
                mAdapter.notifyDataSetChanged();
                // The page counter advances only on a non-empty page, so an empty page leaves
                // dropPage unchanged and the next load asks for it again.
                dropPage = dropPage + 1;
            }
            if (this.itemList.size() > 0) {
                NoDataAlert.setVisibility(View.GONE);
            }
        } else {
            Helper.alert(this, "BPyB", er.getMessage());
        }
        // The progress bar is hidden on both success and error.
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
    }

    @Override
    public void OnGetBPyBDetail(List<Production.ItemDetail> itemDetList, Exception er) {

    }

    @Override
    public void OnBpyBHDeleted(String resultID, Exception er) {
        pd.dismiss();
        if (er == null){
            Toast.makeText(this, resultID, Toast.LENGTH_LONG).show();
            itemList.clear();
            itemListFilter.clear();
            mAdapter.notifyDataSetChanged();
            dropPage = 1;
            listGeneration++;
            mockData();
        } else {
            Helper.alert(this, "Error", er.toString());
        }
    }
}
