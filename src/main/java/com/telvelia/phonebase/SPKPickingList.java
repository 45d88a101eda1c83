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
import android.widget.Toast;

import com.telvelia.phonebase.adapter.PutawayListAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.SPK;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the picking SPKs (type 1) of one class. The fab opens a new SPK Picking; a tap
 * opens an unconfirmed SPK for editing and a confirmed one read-only; a long press deletes an
 * unconfirmed one.
 */
public class SPKPickingList extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        PutawayListAdapter.onClickListener, SPK.OnGetSPKListener, SPK.OnDeleteSPKListener {
    private static final String TAG = "SPKPickingList";
    private RecyclerView recyclerView;
    private PutawayListAdapter mAdapter;
    private List<SPK.Item> itemList = new ArrayList<>(), itemListFilter = new ArrayList<>();
    Spinner spinner;
    private LinearLayout NoDataAlert;
    private EndlessRecyclerViewScrollListener endScrollListener;
    private int dropPage;
    ProgressDialog pd;
    List<String> listSpinner = new ArrayList<>();
    private String searchString = "";
    public static String NoClass;

    public static void startActivity(Context context, String NoClass) {
        SPKPickingList.NoClass = NoClass;
        context.startActivity(new Intent(context, SPKPickingList.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_spk_picking_list);
        Helper.detectAndLockOrentation(this);

        pd = Helper.progressDialog(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.spk_picking) + " List");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);

        spinner = (Spinner) findViewById(R.id.spinner);
        listSpinner.add("Unconfirmed");
        listSpinner.add("Confirmed");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_spin, listSpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // The spinner's first selection also makes the first load.
        spinner.setOnItemSelectedListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new PutawayListAdapter(this, itemList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPKPicking.startActivity(SPKPickingList.this, NoClass);
            }
        });

        dropPage = 1;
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
     * Coming back from SPKPicking reloads page 1, so a saved or changed SPK shows at once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        resetPage();
    }

    private void resetPage() {
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    private void mockData() {
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        SPK.getSPKList(1, spinner.getSelectedItemPosition() == 0 ? 0 : 1, NoClass, dropPage, searchString, this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onKetik(String newText) {
            }

            @Override
            public void onSubmit(String query) {
                searchString = query;
                resetPage();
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
    public void onItemClicked(SPK.Item item) {
        if (spinner.getSelectedItemPosition() == 0 && item.status != 1) {
            SPKPicking.startActivityUpdate(this, item, NoClass);
        } else {
            Toast.makeText(this, "Tidak bisa mengedit SPK " + item.id, Toast.LENGTH_SHORT).show();
            SPKPicking.startActivityView(this, item, NoClass);
        }
    }

    /**
     * Only an unconfirmed SPK can be deleted, after a confirmation.
     */
    @Override
    public void onItemLongClicked(final SPK.Item item) {
        if (spinner.getSelectedItemPosition() != 0 || item.status == 1) return;
        Dialog.showMessage(this, "Anda yakin ingin menghapus SPK " + item.id + "?", getString(R.string.ya), getString(R.string.tidak), new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialog, String label) {
                dialog.dismiss();
                if (label.equals(getString(R.string.ya))) {
                    pd.show();
                    SPK.deleteSPK(item.id, SPKPickingList.this, SPKPickingList.this);
                }
            }
        });
    }

    @Override
    public void OnGetSPKData(List<SPK.Item> mData, Exception e) {
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if (e == null) {
            NoDataAlert.setVisibility(View.VISIBLE);
            if (mData.size() > 0) {
                SPK.Item previous = new SPK.Item();
                for (SPK.Item item : mData) {
                    // skip consecutive duplicates of the same SPK id
                    if (!item.id.equals(previous.id)) {
                        itemList.add(item);
                        itemListFilter.add(item);
                    }
                    previous = item;
                }
                mAdapter.notifyDataSetChanged();
                dropPage++;
            }
            if (itemList.size() > 0) {
                NoDataAlert.setVisibility(View.GONE);
            }
        } else {
            Helper.alert(this, "SPK", e.getMessage());
        }
    }

    @Override
    public void OnDeletedSPK(String response, Exception e) {
        pd.dismiss();
        if (e == null) {
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
            resetPage();
        } else {
            Helper.alert(this, "SPK", e.getMessage());
        }
    }
}
