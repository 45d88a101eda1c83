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

import com.telvelia.phonebase.adapter.SPBApprovalAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.SPB;
import com.telvelia.phonebase.setting.Global;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the SPB line change requests sent for approval (ScreenSPBDetail's "Request
 * Approval"). The spinner picks waiting (0) or approved (1) requests; a tap on a waiting one
 * approves it after a confirmation.
 */
public class SPBApproval extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        SPBApprovalAdapter.onClickListener, SPB.onGetApprovalListener {
    private static final String TAG = "SPBApproval";
    private RecyclerView recyclerView;
    private SPBApprovalAdapter mAdapter;
    private List<SPB.ApprovalItem> itemList = new ArrayList<>();
    private LinearLayout NoDataAlert;
    private EndlessRecyclerViewScrollListener endScrollListener;
    private int dropPage;
    ProgressDialog pd;
    Spinner spinner;
    List<String> listSpinner = new ArrayList<>();
    private String searchString = "";

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SPBApproval.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spbapproval);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("SPB Approval");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);

        spinner = (Spinner) findViewById(R.id.spinner);
        listSpinner.add("Waiting Approval");
        listSpinner.add("Approved");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_spin, listSpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // The spinner's first selection also makes the first load.
        spinner.setOnItemSelectedListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new SPBApprovalAdapter(this, itemList, this);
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

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    private void resetPage() {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    private void mockData() {
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        SPB.GetApproval("" + spinner.getSelectedItemPosition(), dropPage, searchString, this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String query) {
                searchString = query;
                resetPage();
            }

            @Override
            public void onKetik(String query) {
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
    public void onItemClicked(final SPB.ApprovalItem item, String param) {
        if (item.Approve != 0) {
            Toast.makeText(this, "SPB " + item.DocNo + " sudah di-approve", Toast.LENGTH_SHORT).show();
            return;
        }
        Global.getConfirmDialog(this, "SPB Approval", "Approve SPB " + item.DocNo + " line " + item.DocSeqNo + "?", "Approve", getString(R.string.cancel), true, new AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                approve(item);
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {
            }
        });
    }

    @Override
    public void onItemLongClicked(SPB.ApprovalItem item, String param) {
    }

    /**
     * Same body as ScreenSPBDetail's approval: the SPB, its line and status 1.
     */
    private void approve(SPB.ApprovalItem item) {
        JSONObject body = new JSONObject();
        try {
            body.put("DocNo", item.DocNo);
            body.put("docSeqNo", item.DocSeqNo);
            body.put("status", 1);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        pd.show();
        SPB.approveSPB(item.DocNo, body, this, new SPB.OnApproveSPBListener() {
            @Override
            public void OnApproveSPB(JSONObject request, Exception e) {
                pd.dismiss();
                if (e == null) {
                    Toast.makeText(SPBApproval.this, "SPB approved", Toast.LENGTH_SHORT).show();
                    resetPage();
                } else {
                    Helper.alert(SPBApproval.this, "SPB Approval", e.getMessage());
                }
            }
        });
    }

    @Override
    public void onGetApproval(List<SPB.ApprovalItem> items, Exception e) {
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if (e == null) {
            NoDataAlert.setVisibility(View.VISIBLE);
            if (items.size() > 0) {
                itemList.addAll(items);
                mAdapter.notifyDataSetChanged();
                dropPage++;
            }
            if (itemList.size() > 0) NoDataAlert.setVisibility(View.GONE);
        } else {
            Helper.alert(this, "SPB Approval", e.getMessage());
        }
    }
}
