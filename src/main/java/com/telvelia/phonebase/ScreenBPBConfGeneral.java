/*
 * Lists BPB headers from the server in pages, filtered by a status spinner, a type chosen in a
 * dialog and a search text sent to the server. The type is kept through Helper.readInt/writeInt
 * under "BPBGeneralType". Every change of status, type or search, a refresh and each onResume
 * clears the lists, resets dropPage to 1 and calls mockData. mockData numbers each request, and
 * only the reply to the newest request reaches onGetListBPBGeneral, so a late reply for an older
 * filter is not appended. Each non-empty reply appends its rows and advances dropPage for endless
 * scrolling.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvelia.phonebase.adapter.BPBListGeneralAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPB;

import java.util.ArrayList;
import java.util.List;

public class ScreenBPBConfGeneral extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener, BPBListGeneralAdapter.onClickListener, BPB.OnGetListBPBGeneralListener {

    private static final String TAG = "ScreenBPBConfGeneral";

    private LinearLayout NoDataAlert;
    private RecyclerView recyclerView;
    private EndlessRecyclerViewScrollListener endScrollListener;

    private List<BPB.BpbHeader> itemList = new ArrayList<>();
    private List<BPB.BpbHeader> itemListFilter = new ArrayList<>();

    private BPBListGeneralAdapter mAdapter;
    Spinner spinner;
    List<String> listSpinner = new ArrayList<>();
    ProgressDialog pd;
    private int dropPage;
    private TextView bpbTipe;
    /**
     * Sent to the server with every page request; it changes only when a search is submitted.
     */
    private String searchString = "";

    /** Identifies the latest page request; responses to earlier requests are ignored. */
    private int requestId;

    private InputMethodManager imm;

    /**
     * Indexes match the stored BPBGeneralType value, which mockData turns into the tipe argument.
     * The leading spaces are only for display.
     */
    String[] grpname = {"   All", "   Pemakaian", "   Return"};

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ScreenBPBConfGeneral.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bpbconf_general);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.bpb_list_general);
        ab.setElevation(0);

        Helper.setStatusBar(this);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        bpbTipe = (TextView) findViewById(R.id.tipe);
        // With nothing stored, readInt returns 0 and the label shows "   All".
        bpbTipe.setText(grpname[Helper.readInt("BPBGeneralType", 0)]);

        spinner = (Spinner) findViewById(R.id.spinner);
        // mockData sends position 2 ("Approved") as 8; positions 0 and 1 are sent unchanged.
        listSpinner.add("New");
        listSpinner.add("Confirmed");
        listSpinner.add("Approved");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_spin, listSpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);


        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mAdapter = new BPBListGeneralAdapter(this, itemList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        bpbTipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                selectTipe();
            }
        });

        // onCreate makes no request itself. The first load comes from onResume, and the spinner's
        // initial selection callback sends another, of which requestId lets only the later reply
        // through.
        dropPage = 1;
        endScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs every time the screen returns to the front, for example after the detail screen, so
        // the list always restarts from page 1.
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }
    private void selectTipe(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select BPB Type");
        // The preselected choice is the stored type. Picking one stores it before mockData runs,
        // because mockData reads the type back from storage.
        builder.setSingleChoiceItems(grpname, Helper.readInt("BPBGeneralType", 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                bpbTipe.setText(grpname[item]);
                Helper.writeInt("BPBGeneralType", item);

                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();

                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void mockData() {
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        int mSpinnerPos = spinner.getSelectedItemPosition();
        // Example: "Approved" at position 2 is sent as "8", while "New" at position 0 is sent as
        // "0".
        mSpinnerPos = mSpinnerPos == 2 ? 8 : mSpinnerPos;

        int selected = Helper.readInt("BPBGeneralType", 0);
        // Stored type 0 sends "all", 1 sends "0" and 2 sends "1".
        String tipe = selected == 0 ? "all" : (selected == 1 ? "0" : "1");

        // requestId is compared when the reply arrives, not when it was sent, so only the most
        // recent call's reply is handled.
        final int request = ++requestId;
        BPB.getListBPBGeneral(this, ""+mSpinnerPos, tipe, "F", dropPage, searchString, new BPB.OnGetListBPBGeneralListener() {
            @Override
            public void onGetListBPBGeneral(List<BPB.BpbHeader> items, Exception ex) {
                if (request == requestId) {
                    ScreenBPBConfGeneral.this.onGetListBPBGeneral(items, ex);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);

        // Search only runs on submit; typing alone does not reload, because onKetik is empty.
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String query) {
                filterList(query);
            }

            @Override
            public void onKetik(String query) {
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The search runs on the server, so the list restarts at page 1 with the query attached.
     */
    private void filterList(String query) {
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        searchString = query;
        dropPage = 1;
        mockData();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            // Keeps the current search text and type; only the pages are reloaded.
            case R.id.spk_refresh:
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
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every selection reloads from page 1, including the initial one the spinner fires after
        // setup.
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }



    @Override
    public void onItemClicked(BPB.BpbHeader item) {
        ScreenBPBConfGeneralDet.startActivity(ScreenBPBConfGeneral.this,item);
    }

    @Override
    public void onGetListBPBGeneral(List<BPB.BpbHeader> items, Exception ex) {
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if (ex == null) {
            // Shown first, then hidden once itemList holds any row, so an empty first page leaves
            // the no-data alert visible.
            NoDataAlert.setVisibility(View.VISIBLE);

            if (items.size() > 0) {
                for (BPB.BpbHeader item : items) {
                    itemList.add(item);
                    itemListFilter.add(item);
                }

                mAdapter.notifyDataSetChanged();
                // Advanced only after a non-empty reply, so an empty reply makes the next scroll
                // request the same page.
                dropPage++;
            }
            if (itemList.size() > 0) {
                NoDataAlert.setVisibility(View.GONE);
            }
        } else {
            Helper.alert(this, "BPB List", ex.getMessage(), 1);
        }
    }


}
