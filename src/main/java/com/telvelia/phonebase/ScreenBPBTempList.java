/*
 * Shows a paged, searchable list of BPB Temp headers for one class code, filtered by a two-entry
 * status spinner and loaded more as the user scrolls. Every reload (resume, search submit, refresh
 * or spinner change) empties itemList, resets dropPage to 1 and calls mockData. mockData asks
 * BPBTemp.getListBPBTemp for that page, and the rows come back through onGetListBPBTemp, which
 * appends them and advances dropPage. Tapping a row opens its detail, the floating button opens a
 * new one, and a long press confirms and then cancels the document. The launch extras are passed
 * on unchanged to the detail screen.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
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
import android.widget.Toast;

import com.telvelia.phonebase.adapter.BPBTempListAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPBTemp;

import java.util.ArrayList;
import java.util.List;

public class ScreenBPBTempList extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener, BPBTemp.onGetListBPBTempListener, BPBTempListAdapter.onClickListener {
    private static final String TAG = "ScreenBPBList";
    private FloatingActionButton mFab;
    /**
     * Packs the four launch values into extras under the keys "canAdd", "NoClass", "isWhModule"
     * and "typeList", which onCreate reads back under the same names.
     */
    public static void startActivity(Context context, String noClass, boolean canAdd, int isWhModule, int typeList) {
        context.startActivity(new Intent(context, ScreenBPBTempList.class).putExtra("canAdd", canAdd).putExtra("NoClass",noClass).putExtra("isWhModule", isWhModule).putExtra("typeList", typeList));
    }
    private RecyclerView recyclerView;
    private BPBTempListAdapter mAdapter;
    /**
     * This list is handed to the adapter when it is built, and each change made to it here is
     * followed by a notify call on mAdapter.
     */
    private List<BPBTemp.BPBTempHeader> itemList = new ArrayList<>();
    Spinner spinner;
    List<String> listSpinner = new ArrayList<>();
    private LinearLayout NoDataAlert;
    public String NoClass;
    private int isWhModule;
    /**
     * Next page number to request; it starts at 1 and moves forward only after a page that
     * returned at least one row.
     */
    private int dropPage;
    /**
     * Spinner position used by the most recent request, compared in onItemSelected to skip
     * reloading the status already shown.
     */
    private int requestedStatus = -1;
    private String searchString = "";
    private EndlessRecyclerViewScrollListener endScrollListener;
    private boolean canAdd;
    private int typeList;
    private InputMethodManager imm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bpbtemp_list);
        Helper.detectAndLockOrentation(this); // Lock Orentation
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.bpb_temp_list);
        actionBar.setElevation(0);
        Helper.setStatusBar(this);
        // Defaults when an extra is absent: class "A", isWhModule 0, canAdd true, typeList 0.
        NoClass = getIntent().hasExtra("NoClass") ? getIntent().getStringExtra("NoClass") : "A";
        this.isWhModule = getIntent().getIntExtra("isWhModule", 0);
        this.canAdd = getIntent().getBooleanExtra("canAdd", true);
        this.typeList = getIntent().getIntExtra("typeList",0);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        spinner = (Spinner)findViewById(R.id.spinner);
        listSpinner.add("New");
        listSpinner.add("Confirmed");
        ArrayAdapter<String> dataAdapterStatus = new ArrayAdapter<String>(this, R.layout.list_spin, listSpinner);
        dataAdapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapterStatus);
        spinner.setOnItemSelectedListener(this);
        NoDataAlert= (LinearLayout)findViewById(R.id.NoDataAlert);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new BPBTempListAdapter(this, itemList, NoClass, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        dropPage = 1;
        // The page number from the scroll listener is ignored; mockData always requests dropPage,
        // which only this screen advances.
        endScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);
        Helper.showInfoPage(this, this.getClass().getSimpleName());
        // Without add permission the button is hidden, so the new-document path is unreachable.
        if(!canAdd) mFab.hide();
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenBPBTempListDetail.startActivityNew(ScreenBPBTempList.this, NoClass, canAdd, isWhModule, typeList);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made in the detail screen and also clears any
        // active search text.
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        searchString = "";
        dropPage = 1;
        mockData();

    }
    /**
     * Shows the progress bar and requests page dropPage for the current spinner position, class
     * and search text; the bar is hidden again in onGetListBPBTemp.
     */
    private void mockData(){
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        requestedStatus = spinner.getSelectedItemPosition();
        // The status goes out as the spinner position in text form, so "New" sends "0" and
        // "Confirmed" sends "1".
        BPBTemp.getListBPBTemp(ScreenBPBTempList.this, ""+spinner.getSelectedItemPosition(), NoClass, dropPage, searchString, this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String searchText) {
                // Only a submitted query reloads the list; onKetik is left empty, so typing alone
                // changes nothing.
                filterList(searchText);
            }

            @Override
            public void onKetik(String searchText) {
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Keeps the new search text for all later page requests until the next resume clears it.
     */
    private void filterList(String searchText){
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        searchString = searchText;
        dropPage = 1;
        mockData();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            // Refresh keeps the current search text and status and reloads from page 1.
            case R.id.spk_refresh:
                itemList.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
                break;
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // A selection event for the position that was just requested, such as the one a Spinner
        // reports when first laid out after onResume has already loaded, is ignored to avoid a
        // second load.
        if(i == requestedStatus) return;
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }



    @Override
    public void onGetListBPBTemp(List<BPBTemp.BPBTempHeader> data, Exception error) {
        // The bar is hidden on both success and failure.
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if(error == null) {
            // The no-data notice is shown first and hidden again below once any row is present, so
            // an empty first page leaves it visible.
            NoDataAlert.setVisibility(View.VISIBLE);
            if(data.size() > 0) {
                // On the first page, rows still in the list are replaced rather than added to.
                if(dropPage == 1) itemList.clear();
                itemList.addAll(data);
                mAdapter.notifyDataSetChanged();
                // For example, a first page with rows moves dropPage to 2; an empty page leaves it
                // unchanged, so the next scroll asks for the same page again.
                dropPage++;
            }
            if(itemList.size() > 0) NoDataAlert.setVisibility(View.GONE);
        } else Helper.alert(this, "BPB Temp List", error.getMessage(), 1);
    }
    @Override
    public void onItemClicked(BPBTemp.BPBTempHeader itemHeader) {
        ScreenBPBTempListDetail.startActivityView(this, NoClass, itemHeader, canAdd, isWhModule, typeList);
    }

    @Override
    public void onItemLongClicked(final BPBTemp.BPBTempHeader itemHeader, int position) {
        // The position is copied into a final local so the nested cancel callback can remove that
        // same row.
        final int Position = position;
        Dialog.showMessage(this, "Anda yakin ingin membatalkan BPB Temp?", "Ya", "Tidak", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialogInterface, String identifier) {
                dialogInterface.dismiss();
                // Only the "Ya" button leads to the cancel request; any other identifier just
                // closes the dialog.
                if(identifier.equals("Ya")){
                    BPBTemp.cancel(ScreenBPBTempList.this, itemHeader.DocNo, new BPBTemp.onCanceledListener() {
                        @Override
                        public void onCanceled(String Message, Exception error) {
                            if(error == null) {
                                Toast.makeText(ScreenBPBTempList.this, Message, Toast.LENGTH_SHORT).show();
                                // After a successful cancel the row is removed at the position
                                // captured on the long press, and mockData then asks for more
                                // rows.
                                itemList.remove(Position);
                                mAdapter.notifyItemRemoved(Position);
                                mockData();
                            } else Helper.alert(ScreenBPBTempList.this, "BPB Temp",error.toString());
                        }
                    });
                }
            }
        });
    }
}
