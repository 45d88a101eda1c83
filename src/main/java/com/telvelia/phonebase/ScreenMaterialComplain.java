/*
 * Activity that shows a paged, filterable list of material complaint records loaded through
 * Production.getListMatComplain. The request is built from three things: the status spinner
 * position, the search text from the action bar, and the dropPage counter. Resume, refresh, a
 * spinner change and a search submit each clear the list, set the page back to 1 and call
 * mockData, while endless scrolling requests the next page. Replies are applied only if page,
 * status and query still match, and are then merged into itemList with duplicate DocNo values
 * skipped. role and NoClass are static fields shared by all instances: role picks and locks the
 * spinner status and shows the add button only for 0.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.telvelia.phonebase.adapter.MatComplainAdapter;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Production;

import java.util.ArrayList;
import java.util.List;

public class ScreenMaterialComplain extends AppCompatActivity implements MatComplainAdapter.onClickListener, Production.onGetMatCompListListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = "ScreenMaterialComplain";
    //<editor-fold desc="Global Variable">
    private EndlessRecyclerViewScrollListener endScrollListener;
    private RecyclerView recyclerView;
    private MatComplainAdapter mAdapter;
    private List<Production.MatComplain> itemList = new ArrayList<>();
    LinearLayout NoDataAlert;
    /**
     * Next page to request. It starts at 1 and is incremented only after a successful, non-empty
     * reply, so an empty page leaves it unchanged and the next scroll asks for the same page
     * again.
     */
    private int dropPage;
    InputMethodManager imm;
    Spinner spinner;
    private String searchString = "";
    /**
     * Static, so a value set by startActivity is also seen by any other instance of this screen.
     */
    private static String NoClass;
    private static int role;
    List<String> listSpinner = new ArrayList<>();
    //</editor-fold>
    public static void startActivity(Context context, String NoClass, int role){
        // Stored statically as well as in the extras; onCreate overwrites both fields from the
        // extras whenever "role" is present.
        ScreenMaterialComplain.role = role;
        ScreenMaterialComplain.NoClass = NoClass;
        Intent intent = new Intent(context, ScreenMaterialComplain.class);
        intent.putExtra("NoClass", NoClass);
        intent.putExtra("role", role);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("role")) {
            // The current static value is the fallback when the extra cannot be read as an int.
            role = getIntent().getIntExtra("role", role);
            NoClass = getIntent().getStringExtra("NoClass");
        }

        setContentView(R.layout.activity_screen_material_complain);
        Helper.detectAndLockOrentation(this); // No Orentation

        //<editor-fold desc="Memberikan Judul Activity dan Elevation">
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.material_complain);
        actionBar.setElevation(0);// hapus bayangan
        //</editor-fold>

        Helper.setStatusBar(this); // tukar warna statusbar

        //<editor-fold desc="SPINNER">
        imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);

        spinner = (Spinner)findViewById(R.id.spinner);

        listSpinner.add("New");
        listSpinner.add("Confirmed");
        listSpinner.add("Checked");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.list_spin, listSpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // role 1 dan 2 langsung pilih status, spinner dikunci
        if (role == 1) {
            // Positions follow listSpinner order: role 1 selects "New" (0), role 2 selects
            // "Confirmed" (1), and any other role keeps the default selection.
            spinner.setSelection(0);
        } else if (role == 2){
            spinner.setSelection(1);
        }

        // Any positive role locks the spinner, so these users cannot change the status filter;
        // role 0 can.
        if (role > 0) {
            spinner.setEnabled(false);
        }
        spinner.setOnItemSelectedListener(this);
        //</editor-fold>

        //<editor-fold desc="Style Recyclerview">
        NoDataAlert = (LinearLayout)findViewById(R.id.NoDataAlert);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mAdapter = new MatComplainAdapter(this, itemList, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Set before the first mockData call so that the first request asks for page 1.
        dropPage = 1;

        endScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page argument is ignored; dropPage decides which page is fetched.
                mockData();
            }
        };

        recyclerView.addOnScrollListener(endScrollListener);
        //</editor-fold>

        mockData();

        // TOMBOL ADD, hanya untuk role 0
        if (role == 0) {
            findViewById(R.id.fab).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fab).setVisibility(View.GONE);
        }
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with no item and the current NoClass.
                ScreenMaterialComplainDetail.startActivity(ScreenMaterialComplain.this, null, NoClass);
            }
        });

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload lagi kalo halaman nya direfresh.
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        // onResume also runs right after onCreate, so page 1 is requested twice on start.
        // Whichever reply arrives first moves dropPage from 1 to 2, and the second page-1 reply is
        // then dropped by the staleness check.
        mockData();
    }

    private void mockData(){
        // Snapshots of the request parameters, compared in the callback to discard replies that
        // belong to a filter or page that has since changed.
        final int status = spinner.getSelectedItemPosition();
        final int page = dropPage;
        final String query = searchString;
        Production.getListMatComplain(this, status, page, query, new Production.onGetMatCompListListener() {
            @Override
            public void onGetListMatComplain(List<Production.MatComplain> items, Exception e) {
                // Only the response for the current page and filter is applied.
                if (page != dropPage || status != spinner.getSelectedItemPosition()
                        || !TextUtils.equals(query, searchString))
                    return;
                // Forwards only the reply that is still current to the class's own handler.
                ScreenMaterialComplain.this.onGetListMatComplain(items, e);
            }
        });
    }

    //<editor-fold desc="Search With Option Menu Action Bar">
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String submit) {
                // Only a submitted query reloads the list; onKetik ignores typing.
                filterList(submit);
            }

            @Override
            public void onKetik(String ketik) {
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Clears the visible rows before the new query is stored, so no rows from the old results stay
     * on screen while the new request runs.
     */
    private void filterList(String query) {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        this.searchString = query;
        dropPage = 1;
        mockData();
    }
    //</editor-fold>

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                finish();
                break;
            case R.id.spk_refresh:
                itemList.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
                break;
            default:
                break;

        }
        // Returns true for every item, including unhandled ids, so the menu event is always
        // treated as consumed.
        return true;
    }

    @Override
    public void onItemClicked(Production.MatComplain data, int position) {
        ScreenMaterialComplainDetail.startActivityView(this, data, NoClass, role);
    }

    @Override
    public void onGetListMatComplain(List<Production.MatComplain> items, Exception e) {
        if (e == null) {

            // The alert is shown first and hidden below only if itemList has rows. For example, an
            // empty first page leaves it visible, while an empty later page keeps it hidden.
            NoDataAlert.setVisibility(View.VISIBLE);

            if (items.size() > 0) {

                // Each incoming item is checked against every existing row, so the merge costs
                // items × itemList comparisons.
                for (Production.MatComplain data : items)
                {
                    boolean isExist = false;
                    for(Production.MatComplain c:itemList)
                    {
                        // Matching ignores surrounding spaces, so "A1 " and "A1" count as the same
                        // record and only the first one received is kept.
                        if (c.DocNo.trim().equals(data.DocNo.trim()))
                        {
                            isExist = true;
                            break;
                        }
                    }

                    if(!isExist)
                        itemList.add(data);

                }

                mAdapter.notifyDataSetChanged();
                // Advances only after a non-empty page, which keeps scroll loading on the next
                // unseen page.
                dropPage++;

            }

            if(itemList.size() > 0)
                NoDataAlert.setVisibility(View.GONE);
        } else
            Helper.alert(this, "MaterialComplain List", e.getMessage(), 1);
    }

    //<editor-fold desc="Fungsi onClick spinnder">
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Changing the status resets paging the same way a refresh does, so rows from different
        // statuses are never mixed.
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    //</editor-fold>
}
