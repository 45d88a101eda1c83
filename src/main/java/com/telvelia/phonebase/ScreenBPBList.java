package com.telvelia.phonebase;

import android.app.AlertDialog;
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
import android.widget.TextView;

import com.telvelia.phonebase.adapter.BPBListAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPB;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged, searchable list of the BPBs of one class, filtered by status (spinner) and type
 * (dialog). whModule 1 is the warehouse's list, 0 production's; it is passed on to
 * ScreenBPBListDetail.
 */
public class ScreenBPBList extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        BPBListAdapter.onClickListener, BPB.OnGetListBPBListener {
    private static final String TAG = "ScreenBPBList";

    public static void startActivity(Context context, String NoClass, int whModule) {
        context.startActivity(new Intent(context, ScreenBPBList.class).putExtra("NoClass", NoClass).putExtra("whModule", whModule));
    }

    private BPBListAdapter mAdapter;
    private RecyclerView recyclerView;
    private List<BPB.BpbHeader> itemList = new ArrayList<>();
    private LinearLayout NoDataAlert;
    private TextView bpbTipe;
    private int dropPage;
    private EndlessRecyclerViewScrollListener endScrollListener;
    Spinner spinner;
    List<String> listSpinner = new ArrayList<>();
    private String searchString = "";
    private String NoClass;
    private int whModule;
    String grpname[] = {"   All", "   Pemakaian", "   Return"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bpb_list);
        Helper.detectAndLockOrentation(this);

        NoClass = getIntent().hasExtra("NoClass") ? getIntent().getStringExtra("NoClass") : "A";
        whModule = getIntent().getIntExtra("whModule", 0);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("BPB List");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        bpbTipe = findViewById(R.id.tipe);
        bpbTipe.setText(grpname[Helper.readInt("BPBType", 0)]);
        bpbTipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTipe();
            }
        });

        spinner = (Spinner) findViewById(R.id.spinner);
        listSpinner.add("New");
        listSpinner.add("Confirmed");
        listSpinner.add("Approved");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_spin, listSpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // The spinner's first selection also makes the first load.
        spinner.setOnItemSelectedListener(this);

        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new BPBListAdapter(this, itemList, NoClass, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        dropPage = 1;
        endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * Coming back from ScreenBPBListDetail reloads page 1, so an approved or closed BPB moves to
     * its new status.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        resetPage();
    }

    private void selectTipe() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select BPB Type");
        builder.setSingleChoiceItems(grpname, Helper.readInt("BPBType", 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bpbTipe.setText(grpname[which]);
                Helper.writeInt("BPBType", which);
                resetPage();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void resetPage() {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    /**
     * Spinner positions 0 (New) and 1 (Confirmed) are sent as they are, 2 (Approved) as status 8.
     * Type 0 is sent as "all", 1 (Pemakaian) as "0" and 2 (Return) as "1".
     */
    private void mockData() {
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        int status = spinner.getSelectedItemPosition();
        if (status == 2) status = 8;
        int selected = Helper.readInt("BPBType", 0);
        String tipe = selected == 0 ? "all" : (selected == 1 ? "0" : "1");
        BPB.getListBPB(this, "" + status, tipe, NoClass, dropPage, searchString, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String str) {
                searchString = str;
                resetPage();
            }

            @Override
            public void onKetik(String s) {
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

    @Override
    public void onItemClicked(BPB.BpbHeader item) {
        ScreenBPBListDetail.startActivity(this, item, whModule);
    }

    @Override
    public void onGetListBPB(List<BPB.BpbHeader> oData, Exception e) {
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if (e == null) {
            NoDataAlert.setVisibility(View.VISIBLE);
            if (oData.size() > 0) {
                itemList.addAll(oData);
                mAdapter.notifyDataSetChanged();
                dropPage++;
            }
            if (itemList.size() > 0)
                NoDataAlert.setVisibility(View.GONE);
        } else
            Helper.alert(this, "BPB List", e.getMessage(), 1);
    }
}
