/*
 * Lists the detail rows of a return document and confirms scanned lots against it, one request at
 * a time. The header is either passed in whole through startActivity, or rebuilt in onGetDetailBPB
 * from the first row when only a document number was given. Scans go into ScannedlotList, and
 * isProcessing keeps a single BPB.confirm call in flight. onConfirm then posts the next queued
 * lot, or reloads the details when the queue is empty. The location spinner holds one fixed code.
 */
package com.telvelia.phonebase;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.BPBListDetailAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenReturnMaterialDetail extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener, BPB.OnGetDetailBPBListener, BPBListDetailAdapter.onClickListener, BPB.OnRequestListener{

    private static final String TAG = "ScreenReturnDetail";
    ProgressDialog pd;
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private RecyclerView recyclerView;
    private BPBListDetailAdapter mAdapter;
    private List<BPB.BpbDetail> itemList = new ArrayList<>();
    private List<BPB.BpbDetail> itemListFilter = new ArrayList<>();
    private LinearLayout LoptLocation;
    /**
     * Header shared with the static start methods. It is null after startActivityNewTasFlag until
     * the detail rows arrive.
     */
    static private BPB.BpbHeader singleBPB;
    /**
     * Document number used by mockData when no header object is available.
     */
    private static String _DocNo;
    Spinner spinner;
    List<String> listLocation = new ArrayList<>();
    /**
     * Queue of scanned lots. Its head is the lot being posted and is removed just before the
     * confirm request is sent.
     */
    private List<String> ScannedlotList = new ArrayList<>();
    private List<String> waitingListProcess = new ArrayList<>();
    /**
     * True from the start of postItem until the queue drains or a confirm fails. While it is true,
     * new scans are only queued.
     */
    private boolean isProcessing = false;


    /**
     * Builds the confirm body from the header, the selected location and the text of the ocNo view
     * (sent as No_SC). isProcessing is set first, so scans arriving during the request only join
     * the queue.
     */
    private void postItem(String lot) {
        pd.show();
        String NoLOT,DocNo,No_SC,KdLokasi,KdTr;
        JSONObject body = new JSONObject();
        isProcessing = true;

            NoLOT = lot;
            DocNo = singleBPB.DocNo;
            KdTr = singleBPB.DocType;
            TextView No_SCview = (TextView) findViewById(R.id.ocNo);
            KdLokasi = listLocation.get(spinner.getSelectedItemPosition());
            No_SC = No_SCview.getText().toString();

        try {
                body.put("NoLot", NoLOT);
                body.put("DocNo", DocNo);
                body.put("No_SC", No_SC);
                body.put("KdLokasi",KdLokasi );
                body.put("KdTr", KdTr);
            } catch (JSONException e) {
                isProcessing = false;
                e.printStackTrace();
            }

            Toast.makeText(ScreenReturnMaterialDetail.this ,NoLOT,Toast.LENGTH_SHORT).show();
            // Tracing the queue: a first scan A gives [A], and posting A removes it, leaving []. A
            // scan B during that request gives [B], and onConfirm then posts B.
            ScannedlotList.remove(0);
            BPB.confirm(NoLOT,body,ScreenReturnMaterialDetail.this, this);

        }

    public static void startActivity(Context context, BPB.BpbHeader item) {

        singleBPB = item;
        context.startActivity(new Intent(context, ScreenReturnMaterialDetail.class));
    }

    /**
     * Clearing singleBPB makes mockData fall back to _DocNo, and makes onGetDetailBPB build a
     * header from the returned rows.
     */
    public static Intent startActivityNewTasFlag(Context context,String item){
        _DocNo = item;
        singleBPB = null;
        return new Intent(context, ScreenReturnMaterialDetail.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bpblist_detail);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("Return Detail");
        actionbar.setElevation(0);
        Helper.setStatusBar(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new BPBListDetailAdapter(this, itemList,this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        LoptLocation = (LinearLayout)findViewById(R.id.LoptLocation);
        LoptLocation.setVisibility(View.VISIBLE);

        //-------------load spinner, kode lokasi--------
        spinner = (Spinner) findViewById(R.id.spinner);
        // Only one location is offered, so every confirm sends KdLokasi "AP-TRANS-01".
        listLocation.add("AP-TRANS-01");
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                R.layout.list_spin, listLocation);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter2);
        spinner.setOnItemSelectedListener(this);

        mockData();

        Helper.showInfoPage(this,getClass().getSimpleName()); //Info
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter defineIntentFilter = new IntentFilter();
        defineIntentFilter.addAction(SCANACTION);
        defineIntentFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(scanReceiver, defineIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        this.unregisterReceiver(scanReceiver);
    }


    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SCANACTION)) {

                String lot = intent.getStringExtra("scannerdata").trim();

                Log.d(TAG, "BroadcastBarCode" + lot);

                // The status is copied from the detail rows in onGetDetailBPB. A value of "1"
                // means the document is already confirmed, and the scan is dropped.
                String status = singleBPB.status;

                if (status.equals("1")) {
                    Toast.makeText(ScreenReturnMaterialDetail.this, "BPB Sudah dikonfirmasi", Toast.LENGTH_SHORT).show();
                    return;
                }
                // queue the lot; only start posting when nothing is in progress
                ScannedlotList.add(lot.trim());

                if (!isProcessing)
                    postItem(lot.trim());

            }
        }
    };

    /**
     * Empties both lists before the request so the reloaded rows do not duplicate old ones. When a
     * header exists, its DocNo is copied into _DocNo so later refreshes use the same number.
     */
    private void mockData() {
        pd.show();

        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();

        if (singleBPB!=null) {
            _DocNo = singleBPB.DocNo;
        }

        BPB.getDetailBPB(ScreenReturnMaterialDetail.this, _DocNo,this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflate the menu
        getMenuInflater().inflate(R.menu.menu_po_eta, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.eta_refresh:
                mockData();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onItemClicked(BPB.BpbDetail item) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onLongClicked(BPB.BpbDetail item) {

    }

    @Override
    public void onGetDetailBPB(List<BPB.BpbDetail> items, Exception error) {
        pd.dismiss();
        if (error==null){
            if(items.size()>0){
                // opened by document number: the header comes with the detail rows
                if (singleBPB == null) {
                    singleBPB = new BPB.BpbHeader();
                    singleBPB.DocNo = items.get(0).DocNo;
                    singleBPB.DocType = items.get(0).DocType;
                }
                for (BPB.BpbDetail item : items){
                    itemList.add(item);
                    itemListFilter.add(item);
                    // Each row overwrites the status, so the status of the last row is the one
                    // kept.
                    singleBPB.status = item.status; //get status
                }
                mAdapter.notifyDataSetChanged();
            }
        }
        else{
            Helper.alert(this,"",error.getMessage());
        }
    }

    /**
     * After a success, the next queued lot is posted. When the queue is empty, processing ends and
     * the details are reloaded. After a failure, every queued lot is discarded and isProcessing is
     * cleared, so the next scan starts a new sequence.
     */
    @Override
    public void onConfirm(String message, List<BPB.Item> items, Exception error) {
        pd.dismiss();
        if(error == null) {
            if (ScannedlotList != null && ScannedlotList.size() > 0) {
                postItem(ScannedlotList.get(0));
            } else {
                isProcessing = false;
                pd.hide();
                mockData();
            }
        }else{
            pd.hide();
            isProcessing = false;
            if(ScannedlotList != null && ScannedlotList.size() > 0)
                ScannedlotList.clear();

            Helper.alert(this, "Return Confirm", error.getMessage(),1);
        }
    }
}
