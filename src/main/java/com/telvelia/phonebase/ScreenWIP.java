/*
 * Lists WIP headers for the process type chosen in a spinner, loading them page by page as the
 * user scrolls. Process types arrive asynchronously from Production.getProcessList and fill the
 * spinner. Choosing a type, resuming, refreshing or submitting a search each clears itemList,
 * resets dropPage to 1 and calls mockData. mockData asks Wip.getWIPHeader for page dropPage with
 * this activity as listener, and onGetWIPHeader appends the rows and advances the page. The static
 * isWHModule, set by the two launchers, decides whether the add button is shown.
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

import com.telvelia.phonebase.adapter.WIPAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Production;
import com.telvelia.phonebase.model.Wip;

import java.util.ArrayList;
import java.util.List;

public class ScreenWIP extends AppCompatActivity  implements   WIPAdapter.onClickListener
        , Spinner.OnItemSelectedListener, Wip.onGetWIPHeaderListener {

    private static final String TAG = "ScreenBPyB";
    /**
     * Static, so the value written by whichever launcher ran last holds for every instance;
     * onCreate hides the add button when it is 1.
     */
    public static int isWHModule = 0;
    private WIPAdapter mAdapter;
    /**
     * The same list object is handed to WIPAdapter, so every change here must be followed by a
     * notify call for the view to match.
     */
    private List<Wip.ProHasil> itemList = new ArrayList<>();
    /**
     * Receives every item appended to itemList in onGetWIPHeader.
     */
    private List<Wip.ProHasil> itemListFilter = new ArrayList<>();
    private LinearLayout NoDataAlert;
    /**
     * 1-based number of the next page to request; reset to 1 on every reload and incremented only
     * after a non-empty page.
     */
    private int dropPage;
    private EndlessRecyclerViewScrollListener endScrollListener;
    private RecyclerView recyclerView;
    /**
     * Query sent with every page request; empty at start and after the refresh menu item.
     */
    private String searchString;

    Spinner spinner;
    ProgressDialog pd;
    List<String> listSpinner = new ArrayList<String>();
    List<Production.ProcessType> listProcessType = new ArrayList<Production.ProcessType>();

    public static void startActivity(Context context) {
        isWHModule = 0;
        context.startActivity(new Intent(context, ScreenWIP.class));
    }

   public static void startActivityWH(Context context) {
        isWHModule = 1;
        context.startActivity(new Intent(context, ScreenWIP.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_wip);

        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("WIP");
        actionBar.setElevation(0.0f);
        Helper.setStatusBar(this);
        Log.d(TAG, "Disini");
        spinner = (Spinner) findViewById(R.id.spinner);

        pd.show();
        // The callback adds to listSpinner and listProcessType in the same order, so spinner
        // position i matches listProcessType.get(i), which mockData and onItemClicked rely on.
        Production.getProcessList(this, new Production.OnGetProcessListener() {
            @Override
            public void OnGetProcessList(List<Production.ProcessType> list, Exception e) {
                pd.dismiss();
                if(e == null){
                    for(Production.ProcessType s:list) {
                        listSpinner.add(s.NmProses);
                        listProcessType.add(s);
                    }
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(ScreenWIP.this,
                            R.layout.list_spin,listSpinner);

                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout
                            .simple_spinner_dropdown_item);
                    spinner.setAdapter(spinnerArrayAdapter);
                } else {
                    Helper.alert(ScreenWIP.this, "WIP", e.getMessage());
                }
            }
        });
        // An adapter over the still-empty listSpinner is attached right away so the spinner has
        // its listener before the process list arrives; the callback then installs a new adapter
        // over the filled list.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(ScreenWIP.this,
                R.layout.list_spin,listSpinner);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);

        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new WIPAdapter(this, itemList,this);
        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);



        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenWIPDetail.startActivityNew(ScreenWIP.this);
            }
        });

        if (isWHModule == 1) {
            findViewById(R.id.fab).setVisibility(View.GONE);
        } else {
            findViewById(R.id.fab).setVisibility(View.VISIBLE);
        }


        searchString = "";
        dropPage = 1;
        // The page argument is ignored; dropPage is used instead, and it only moves after a page
        // that returned rows.
        endScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    private void mockData(){
        // Until the process list has arrived this does nothing, so the onResume call that directly
        // follows onCreate requests no data.
        if(listProcessType != null && listProcessType.size()>0) {

            findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
            Wip.getWIPHeader(this, listProcessType.get(spinner.getSelectedItemPosition()).KdProc
                    , dropPage, searchString, false, this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onKetik(String query) {

            }

            @Override
            public void onSubmit(String query) {
                filterList(query);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs only on submit, because onKetik is empty; the list restarts at page 1 with the new
     * query.
     */
    private void filterList(String query) {
                itemList.clear();
                mAdapter.notifyDataSetChanged();
                searchString = query;
                dropPage = 1;
                mockData();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Each resume reloads from page 1 with the current searchString and spinner selection.
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        dropPage =1;
        mockData();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.spk_refresh:
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                // Refresh also drops any active search, unlike filterList and onItemSelected.
                searchString = "";
                mockData();
                break;
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemClicked(Wip.ProHasil item, int position) {
        Log.d("WIP", "KdProccess : " + listProcessType.get(spinner.getSelectedItemPosition()).KdProc);
        ScreenWIPDetail.startActivity(this, item);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "uki1" + requestCode);
        Log.d(TAG, "uki2" + resultCode);
        // Only result code 1001 is handled; rows whose DocNo matches the returned docno are
        // removed locally only when the returned status is 8 and the first spinner entry is
        // selected, otherwise the list is simply redrawn.
        if (resultCode == 1001) {
            // Get String data from Intent
            String docno = data.getStringExtra("docno");
            int docStatus = data.getIntExtra("status", 0);


            for(int i=0;i<itemList.size();i++) {
                if(itemList.get(i).DocNo.equals(docno) && docStatus == 8 && spinner.getSelectedItemPosition() == 0) {
                    itemList.remove(i);
                    itemListFilter.remove(i);
                    mAdapter.notifyItemRemoved(i);
                }
            }

            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onItemLongClicked(Wip.ProHasil item, int position) {
        // Long-press confirmation is offered only for headers whose headerStatus is 0.
        if(item.headerStatus != 0)  return;

        Dialog.showMessage(this, "Are you sure want to delete this WIP : " + item.DocNo + "?"
                ,"Yes", "No", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String status) {
                        dialog.dismiss();
                        if(status.equals("Yes")){
                            pd.show();
                        }
                    }
                });

    }

    @Override
    public void onGetWIPHeader(List<Wip.ProHasil> list, Exception e) {
        if(e == null) {
            // The no-data alert is shown first and hidden below whenever itemList holds anything,
            // so an empty later page still leaves earlier rows visible.
            NoDataAlert.setVisibility(View.VISIBLE);
            if(list.size() > 0) {
                // Skip consecutive entries with the same DocNo
                Wip.ProHasil old = new Wip.ProHasil();
                for(Wip.ProHasil item:list){
                    if (!item.DocNo.equals(old.DocNo)) {
                        itemList.add(item);
                        itemListFilter.add(item);
                    }
                    old = item;
                }
                mAdapter.notifyDataSetChanged();
                // Advancing only on a non-empty page means the next scroll request asks for the
                // same page again when this one was empty.
                dropPage++;

            }
            if(itemList.size() > 0) NoDataAlert.setVisibility(View.GONE);

        } else{
            Helper.alert(this, "WIP", e.getMessage());
        }
        // Hides the progress bar that mockData showed, on both success and error.
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
    }
}
