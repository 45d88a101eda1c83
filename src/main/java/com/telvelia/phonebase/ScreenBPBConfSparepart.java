/*
 * Lists spare-part BPB headers page by page in a RecyclerView, filtered by a status spinner, a
 * type choice stored under the "BPBSparepartType" preference, and a search string. Every filter
 * change, refresh and onResume clears the list, sets dropPage back to 1 and calls mockData.
 * mockData builds the query and passes it to BPB.getListBPBSparepart, and scrolling near the end
 * calls it again for the next page. Results arrive in onGetListBPBSparepart, which appends rows
 * and advances dropPage. A generation counter, shared by mockData and its callback, discards
 * responses from a superseded page-1 load.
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

import com.telvelia.phonebase.adapter.BPBListSparepartAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPB;

import java.util.ArrayList;
import java.util.List;

public class ScreenBPBConfSparepart extends AppCompatActivity implements BPBListSparepartAdapter.onClickListener, AdapterView.OnItemSelectedListener,
        BPB.OnGetListBPBSparepartListener {
    private static final String TAG = ScreenBPBConfSparepart.class.getSimpleName();
    private BPBListSparepartAdapter mAdapter;
    private List<BPB.BpbHeader> itemList = new ArrayList<>();
    private List<BPB.BpbHeader> itemListFilter = new ArrayList<>();
    private EndlessRecyclerViewScrollListener endScrollListener;
    private RecyclerView recyclerView;
    private InputMethodManager imm;
    private LinearLayout NoDataAlert;
    List<String> listSpinner = new ArrayList<>();
    private String searchString = "";
    Spinner spinner;
    /**
     * Labels for the type dialog and header. The chosen index is stored as "BPBSparepartType", and
     * mockData maps 0 to "all", 1 to "0" and 2 to "1".
     */
    String[] grpname = {"   All","   Pemakaian","   Return"};
    private TextView bpbTipe;
    ProgressDialog pd;
    /**
     * Next page to request. It is reset to 1 before each fresh load and incremented only after a
     * response with at least one row, so an empty page leaves it unchanged and a later scroll asks
     * for that page again.
     */
    private int dropPage;
    /**
     * Bumped on each page-1 request; callbacks compare the value they captured against it to
     * ignore stale results.
     */
    private int requestGen;

    public static void startActivity (Context ctx){
        ctx.startActivity(new Intent(ctx, ScreenBPBConfSparepart.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bpbconf_sparepart);

        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar ab =getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.bpb_list_part);
        ab.setElevation(0);
        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        bpbTipe = findViewById(R.id.tipe);
        // The stored type index picks the label; with no stored value the default 0 shows "All".
        bpbTipe.setText(grpname[Helper.readInt("BPBSparepartType", 0)]);
        spinner = findViewById(R.id.spinner);
        listSpinner.add("New");
        listSpinner.add("Confirmed");
        listSpinner.add("Approved");

        // Status choices for the list filter
        ArrayAdapter<String> statusadapter = new ArrayAdapter<String>(this, R.layout.list_spin,listSpinner);
        statusadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(statusadapter);
        spinner.setOnItemSelectedListener(this);



        NoDataAlert = findViewById(R.id.NoDataAlert);

        // recycler view
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter is given itemList itself, so rows change by mutating that list and calling
        // notifyDataSetChanged, not by assigning a new list.
        mAdapter = new BPBListSparepartAdapter(this, itemList, this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        recyclerView.setAdapter(mAdapter);

        bpbTipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTipe();
            }
        });


        dropPage = 1;

        // Watches the shared layout manager for the end of the list; onLoadMore ignores its page
        // argument and relies on dropPage instead.
        endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                mockData();
            }
        };
        // Adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(endScrollListener);

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing first keeps page 1 from being appended to old rows, so returning to the screen
        // always reloads from page 1 with the current filters.
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();

        dropPage = 1;
        mockData();

    }

    private void selectTipe(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select BPB Type");
        // The dialog preselects the stored type index.
        builder.setSingleChoiceItems(grpname, Helper.readInt("BPBSparepartType", 0), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                bpbTipe.setText(grpname[which]);
                // Stored before mockData runs, because mockData reads the type back from the
                // preference rather than from this dialog.
                Helper.writeInt("BPBSparepartType",which);

                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();

                dropPage = 1;
                mockData();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void mockData() {
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        // The spinner position is sent as the status, except position 2 ("Approved"), which is
        // sent as 8; "New" and "Confirmed" go as 0 and 1.
        int status = spinner.getSelectedItemPosition();
        if (status==2) status = 8;

        int tipe = Helper.readInt("BPBSparepartType", 0);
        String fplu = "all";
        if (tipe==0){
            fplu = "all";
        } else if (tipe==1) {
            fplu = "0";
        } else {
            fplu = "1";
        }

        // A request for page 1 starts a new load, so responses to earlier requests are dropped.
        if (dropPage == 1) requestGen++;
        final int gen = requestGen;
        BPB.getListBPBSparepart(this, ""+status, fplu, "B", dropPage, searchString, new BPB.OnGetListBPBSparepartListener() {
            @Override
            public void onGetListBPBSparepart(List<BPB.BpbHeader> list, Exception e) {
                if (gen != requestGen) return;
                // A current response goes to the activity's own handler, which appends the rows.
                ScreenBPBConfSparepart.this.onGetListBPBSparepart(list, e);
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);

        // Only a submitted query reloads the list; text typed without submitting has no effect.
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onKetik(String newText) {
            }

            @Override
            public void onSubmit(String string) {
                filterList(string);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void filterList(String s){
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();

        // The search string stays in effect for later pages, refreshes and filter changes until
        // another query is submitted.
        searchString = s;
        dropPage = 1;
        mockData();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.spk_refresh:

                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();

                dropPage = 1;
                mockData();
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // Returns true for every item, including ids not handled in the switch.
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item

        itemList.clear();
        // A status change restarts paging from page 1 with the newly selected status.
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();

        dropPage = 1;
        mockData();
    }

    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onItemClicked(BPB.BpbHeader data) {
        // called by adapter when item clicked
        ScreenBPBConfSparepartDet.startActivity(this, data);
    }

    @Override
    public void onGetListBPBSparepart(List<BPB.BpbHeader> list, Exception e) {
        // The progress bar is hidden on both success and error.
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        // On error the alert is shown, and neither the list nor dropPage changes, so the next
        // scroll or refresh retries the same page.
        if (e != null)  {
            Helper.alert(this, "BPB List", e.getMessage(), 1);
            return;
        }
        // The no-data view is shown first and hidden only if itemList holds rows after appending,
        // so an empty later page leaves earlier rows visible with no alert.
        NoDataAlert.setVisibility(View.VISIBLE);
        if (list.size() >0) {

            for (BPB.BpbHeader data:list) {
                itemList.add(data);
                itemListFilter.add(data);
            }
            mAdapter.notifyDataSetChanged();
            dropPage++;
        }
        if (itemList.size() >0) {
            NoDataAlert.setVisibility(View.GONE);
        }

    }
}
