/*
 * Shows and edits one customer return document, with barcode scans as input. Before the activity
 * starts, a static start method sets itemHead and isWHModule. In onCreate, a null itemHead starts
 * a new document with only a Save action; otherwise the existing detail rows are fetched and the
 * full detail menu is inflated. Scans arrive through scanReceiver, which is registered only
 * between onResume and onPause. Before a document number exists, a scan fills the header from
 * label info. Afterwards, a scan opens ScreenLabelDetailList under request code 77, and the lot it
 * returns is saved as a detail row and the list is reloaded.
 */
package com.telvelia.phonebase;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.telvelia.phonebase.adapter.ReturDetailAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Packing;
import com.telvelia.phonebase.model.RakLocation;
import com.telvelia.phonebase.model.Transaction;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenReturDetail extends AppCompatActivity
        implements Transaction.OnGetReturDetailListener, ReturDetailAdapter.onClickListener {

    private static final String TAG = "ScreenReturDetail";
    ProgressDialog pd;
    /**
     * Document header shared with the static start methods. Being static, it survives the instance
     * and is replaced whenever any caller starts this screen again.
     */
    public static Transaction.Item itemHead;
    /**
     * A value of 1 selects the "TRANS" location type and the warehouse menu variant. Any other
     * value selects "VIRTUAL" and shows menu item 0.
     */
    public static int isWHModule;
    //-----mockup scan--------------------------
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private TextView mDocNo,mDate, mCustomer, mLpleaseScanText;
    /**
     * When 0, the menu holds only the Save item (id 99). Any other value inflates
     * menu_bpyb_detail. It is read each time onCreateOptionsMenu runs.
     */
    public static int menuOption = 0;
    private InputMethodManager imm;
    private RecyclerView recyclerView;
    private ReturDetailAdapter mAdapter;
    /**
     * Rows shown by mAdapter. Each detail load replaces the whole list rather than appending to
     * it.
     */
    private List<Transaction.ItemDetail> itemList = new ArrayList<>();
    private LinearLayout LoptLocation;
    private Switch mSwitch;
    Spinner spinner;
    /**
     * Location codes behind the spinner. The list stays empty until the location request succeeds,
     * and both the scan handler and SaveDetail refuse to proceed while it is empty.
     */
    List<String> listLocation = new ArrayList<String>();
    private ImageView returStatus;
    private EndlessRecyclerViewScrollListener endScrollListener;
    /**
     * Starts at 1, goes up by one after each load that returns at least one row, and is reset to 1
     * on refresh.
     */
    private int dropPage;

    /**
     * Looks up a scanned lot and copies its sales contract fields into itemHead, so that
     * SaveHeader has No_SC and SCSeqNo to send. On a new document it first creates an empty
     * header.
     */
    private void getLabelInfo(String noLot) {
        pd.show();
        Packing.getLabelInfo(noLot, ScreenReturDetail.this, new Packing.OnGetLabelInfoListener() {
            @Override
            public void OnGetLabelInfo(String message, Packing.ItemDetail itemReceive, Exception error) {
                pd.dismiss();
                if (error==null){

                    // A new document has no header yet. Creating one here is required because
                    // clearHeader and the assignments below dereference itemHead.
                    if (itemHead==null){
                        itemHead = new Transaction.Item();
                    }
                    clearHeader();
                    itemHead.No_SC=itemReceive.No_SC;
                    itemHead.SCSeqNo=itemReceive.SCSeqNo;
                    itemHead.Article=itemReceive.Article;
                    itemHead.KdLang=itemReceive.KdLang;
                    itemHead.NmLang=itemReceive.NmLang;
                    mCustomer.setText(itemReceive.NmLang);
                }
                else{
                    Helper.alert(ScreenReturDetail.this, "Retur", error.getMessage());
                }
            }
        });
    }

    /**
     * The label list screen reports back through onActivityResult, which only accepts request code
     * 77, so the two codes must match.
     */
    private void getLabelDetail(String noLot) {
        //parsing nolot ke detail list
        //------------------------------------------------------
        Intent returnDetailService = new Intent(ScreenReturDetail.this, ScreenLabelDetailList.class);
        returnDetailService.putExtra("NoLOT", noLot);
        startActivityForResult(returnDetailService, 77); //activity untuk parsing detail

    }

    /**
     * Blanks only the three sales contract fields. Nomor, KdTr, NmLang and headerStatus keep their
     * values.
     */
    private void clearHeader() {
        itemHead.No_SC="";
        itemHead.SCSeqNo="";
        itemHead.Article="";
    }

    /**
     * Clearing both statics makes onCreate take the new-document path and load "VIRTUAL"
     * locations.
     */
    public static void startActivityNew(Context context) {
        itemHead = null;
        isWHModule = 0;
        context.startActivity(new Intent(context, ScreenReturDetail.class));
    }

    public static void startActivity(Context context, Transaction.Item item, int isWHModule) {
        itemHead = item;
        ScreenReturDetail.isWHModule = isWHModule;
        context.startActivity(new Intent(context, ScreenReturDetail.class));
    }

    /**
     * Sets the statics as soon as it is called, before the returned intent is ever launched. The
     * new-task flag lets the intent be started from a non-activity context.
     */
    public static Intent startActivityNewTaskFlag(Context context, Transaction.Item item, int isWHModule){
        itemHead = item;
        ScreenReturDetail.isWHModule = isWHModule;
        return new Intent(context, ScreenReturDetail.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_retur_detail);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(R.string.retur);
        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mDocNo = (TextView) findViewById(R.id.tvDocNo);
        mDate = (TextView) findViewById(R.id.tvDate);
        mCustomer = (TextView) findViewById(R.id.mCustomer);
        mLpleaseScanText = (TextView)findViewById(R.id.LpleaseScanText);
        returStatus = (ImageView) findViewById(R.id.returStatus);
        LoptLocation = (LinearLayout)findViewById(R.id.LoptLocation);
        //-------------load spinner, kode lokasi--------
        spinner = (Spinner) findViewById(R.id.spinner);
        // For example, isWHModule 1 requests "TRANS" locations, while 0 or 2 request "VIRTUAL".
        String tipeLokasi = isWHModule==1? "TRANS":"VIRTUAL";

        // Locations load asynchronously. Until this callback fills listLocation, the spinner has
        // no adapter and scans are rejected.
        RakLocation.getLocationByType(Global.whConfig,tipeLokasi,this, new RakLocation.OnLokasiListener() {
            @Override
            public void onGetLokasiPO(List<RakLocation.Item> list, Exception error) {
                if(error==null){
                    for (RakLocation.Item item : list) {
                        listLocation.add(item.KdLokasi);
                    }
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(ScreenReturDetail.this,
                            R.layout.list_spin, listLocation);
                    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter2);
                }
                else{
                    Helper.alert(ScreenReturDetail.this, "Retur", error.getMessage());
                }
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //-----------------------Set adapter---------------------
        recyclerView = (RecyclerView) findViewById(R.id.lvExp);
        mAdapter = new ReturDetailAdapter(this, itemList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        dropPage = 1;

        // For an existing document, the header fields come straight from itemHead. The rows arrive
        // later in onGetDetailList, which dismisses pd.
        if(itemHead!=null) {
            mDocNo.setText(itemHead.Nomor);
            mDate.setText(itemHead.Tanggal);
            mCustomer.setText(itemHead.NmLang);
            updateMenuOption(1);
            //-----------------------Load Detail------------------------
            pd.show();
            Transaction.getReturDetailDocument(itemHead.Nomor, "RC", ScreenReturDetail.this, this);
        }
        else{
            // A new document has no number yet, so only today's date is shown, formatted as
            // yyyy-MM-dd.
            mDate.setText(DateTimeFormat.forPattern("yyyy-MM-dd").print(new DateTime()));
            updateMenuOption(0); //new
        }

        showConfirmedStatus();

        // Collapses the header block and shows the compact DocNo2 line instead. The show button
        // below reverses every visibility change.
        findViewById(R.id.hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.headerBPyB).setVisibility(View.GONE);
                findViewById(R.id.hide).setVisibility(View.GONE);
                findViewById(R.id.show).setVisibility(View.VISIBLE);
                findViewById(R.id.DocNo2).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.headerBPyB).setVisibility(View.VISIBLE);
                findViewById(R.id.hide).setVisibility(View.VISIBLE);
                findViewById(R.id.show).setVisibility(View.GONE);
                findViewById(R.id.DocNo2).setVisibility(View.GONE);
            }
        });

        // The screen starts with the header expanded, so only the hide button is visible.
        findViewById(R.id.show).setVisibility(View.GONE);

        //endless scroll-----------
        endScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Fetches every detail row of itemHead.Nomor with transaction code "RC". It assumes itemHead
     * is set. The result arrives in onGetDetailList.
     */
    private void mockData() {
        pd.show();
        Transaction.getReturDetailDocument(itemHead.Nomor, "RC", ScreenReturDetail.this, this);
    }

    /**
     * The confirmed badge is visible only when headerStatus is 1. This runs once in onCreate and
     * again after each successful approval.
     */
    private void showConfirmedStatus(){
        if(itemHead!=null && itemHead.headerStatus==1){
            returStatus.setVisibility(View.VISIBLE);
        }
        else{
            returStatus.setVisibility(View.GONE);

        }
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // confirmed documents ignore scans
            if (itemHead!=null && itemHead.headerStatus==1){
                return;
            }

            if (intent.getAction().equals(SCANACTION)) {
                // The scanned code comes from the "scannerdata" extra, with surrounding whitespace
                // removed.
                String noLot = intent.getStringExtra("scannerdata").trim();

                // Scans are refused until at least one location code has loaded, because
                // SaveDetail needs a KdLokasi.
                if(listLocation.size()==0){
                    Helper.alert(ScreenReturDetail.this, "Retur", "Lokasi belum dipilih.",1);
                    return;
                }
                postNoLOT(noLot);
            }
        }
    };

    //--------------------------------------------------------------------------------------------

    private void postNoLOT(String noLot) {
        // The document number label chooses the step. While it is empty (no header saved), the
        // scan identifies the sales contract. Once SaveHeader has filled it, scans become detail
        // lines.
        if (!((String)mDocNo.getText()).equals("")) {
            getLabelDetail(noLot);
        }
        else{
            getLabelInfo(noLot);
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent message) {
        Log.d("SINI",Integer.toString(requestCode)+" "+Integer.toString(resultCode));

        // A detail row is saved only when the label list finishes with RESULT_OK and a NoLOT
        // extra. A cancelled result, or one with a different code, does nothing.
        if (requestCode == 77 && resultCode == RESULT_OK) {
            String noLot = message.getStringExtra("NoLOT");
            if (noLot!=null) {
                SaveDetail(noLot);
            }
        }

    }

    /**
     * Calling invalidateOptionsMenu makes onCreateOptionsMenu run again, so the new option takes
     * effect at once.
     */
    private void updateMenuOption(int option) {
        menuOption = option;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflate the menu
        if (menuOption == 0) {
            menu.add(0, 99, 0, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            getMenuInflater().inflate(R.menu.menu_bpyb_detail, menu);
            // In warehouse mode all four items are hidden first. Then at most one is revealed by
            // status: 8 shows index 3, 1 shows index 2, 2 shows index 1. Any other status, or a
            // null header, leaves all four hidden.
            if(isWHModule==1){
                menu.getItem(0).setVisible(false);
                menu.getItem(1).setVisible(false);
                menu.getItem(2).setVisible(false);
                menu.getItem(3).setVisible(false);
                if(itemHead!=null){
                    if (itemHead.headerStatus==8){
                        menu.getItem(3).setVisible(true);
                    }
                    else if(itemHead.headerStatus==1){
                        menu.getItem(2).setVisible(true);
                    }
                    else if (itemHead.headerStatus==2){
                        menu.getItem(1).setVisible(true);
                    }
                }
            }
            else{
                menu.getItem(0).setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            // The Save item added when menuOption is 0.
            case 99:
                SaveHeader();
                break;
            // Refresh empties the list on screen and resets dropPage before reloading from the
            // server.
            case R.id.doc_refresh:
                if (itemHead != null) {
                    itemList.clear();
                    mAdapter.notifyDataSetChanged();
                    dropPage=1;
                    mockData();
                }
                break;
            case R.id.doc_approval:
                if (itemHead != null) {
                    int state = itemHead.headerStatus;
                    // Approval is offered only for status 0 with at least one row. The positive
                    // button sends status 1 and the negative button sends status 4.
                    if (state == 0 && itemList.size() > 0) {
                        Global.getConfirmDialog(this, "Approval", "Approve customer return?", "Approve", "Disapprove", true, new AlertMagnatic() {
                            @Override
                            public void PositiveMethod(DialogInterface dialog, int id) {
                                Approve(1);
                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog, int id) {
                                Approve(4);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Sends DocNo, KdTr and the chosen status. On success the local headerStatus is updated, so
     * approving (status 1) makes the confirmed badge visible and blocks later scans.
     */
    private void Approve(final int status) {
        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("DocNo", itemHead.Nomor);
            requestJson.put("KdTr", itemHead.KdTr);
            requestJson.put("status", status);

            pd.show();
            Transaction.approveRetur(requestJson, this, new Transaction.OnApproveReturListener() {
                @Override
                public void OnApproveRetur(JSONObject response, Exception e) {
                    pd.dismiss();
                    if (e == null) {
                        itemHead.headerStatus = status;
                        showConfirmedStatus();
                    } else {
                        Helper.alert(ScreenReturDetail.this, "Retur", e.getMessage(), 1);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------------------------------------------
    private void SaveHeader() {
        // The header is saved only once. The method returns when a document number is already
        // shown, or when no lot has been scanned yet to create itemHead. The lot number is sent
        // empty.
        if (!((String)mDocNo.getText()).equals("")) return; //udah create document
        if (itemHead==null) return;

        JSONObject loot = new JSONObject();
        try{
            loot.put("No_SC",itemHead.No_SC);
            loot.put("SCSeqNo",itemHead.SCSeqNo);
            loot.put("NoLot","");
            pd.show();
            Transaction.saveReturHeader(loot, this, new Transaction.OnSaveReturHeaderListener() {
                @Override
                public void OnSaveReturHeader(JSONObject response, String DocNo, Exception e) {
                    pd.dismiss();
                    if (e == null) {
                        // Storing the server-assigned number and showing it in mDocNo routes later
                        // scans to getLabelDetail. The menu also switches from Save to the detail
                        // menu.
                        itemHead.Nomor = DocNo;
                        itemHead.KdTr = "RC";
                        mDocNo.setText(DocNo);
                        updateMenuOption(1);
                    } else {
                        Helper.alert(ScreenReturDetail.this, "Retur", e.getMessage());
                    }
                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds one lot to the saved document at the selected location. It returns without any request
     * if no document number is shown, no header exists or no locations have loaded.
     */
    private void SaveDetail(String noLot) {
        Log.d("SAVE","Save Detail");
        if (((String)mDocNo.getText()).equals("")) return;
        if (itemHead==null) return;
        if(listLocation.size()==0){
            Helper.alert(this, "Retur", "Lokasi belum dipilih.",1);
            return;
        }

        JSONObject loot = new JSONObject();
        try{
            loot.put("DocNo",itemHead.Nomor);
            // The location is looked up by the spinner's selected position, which indexes into
            // listLocation.
            loot.put("KdLokasi",listLocation.get(spinner.getSelectedItemPosition()));
            loot.put("NoLot",noLot);
            pd.show();
            Transaction.saveReturDetail(loot, this, new Transaction.OnSaveReturDetailListener() {
                @Override
                public void OnSaveReturDetail(JSONObject response, Exception e) {
                    // On success pd is left showing. mockData shows it again for the reload, and
                    // onGetDetailList dismisses it.
                    if (e == null) {
                        mockData();
                    } else {
                        pd.dismiss();
                        Helper.alert(ScreenReturDetail.this, "Retur", e.getMessage());
                    }
                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter defineIntentFilter = new IntentFilter();
        defineIntentFilter.addAction(SCANACTION);
        // The maximum priority places this receiver first when the scan is sent as an ordered
        // broadcast.
        defineIntentFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(scanReceiver, defineIntentFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so scans are handled only
        // while the screen is in the foreground.
        this.unregisterReceiver(scanReceiver);
    }

    /**
     * Replaces the list with the full server result. The scan prompt is hidden once rows exist. An
     * empty result leaves the list empty and the prompt as it was.
     */
    @Override
    public void onGetDetailList(List<Transaction.ItemDetail> items, Exception error) {
        pd.dismiss();


        if (error==null){
            itemList.clear();
            itemList.addAll(items);
            mAdapter.notifyDataSetChanged();
            if(itemList.size()>0){
                findViewById(R.id.LpleaseScan).setVisibility(View.GONE);
                dropPage = dropPage + 1;
            }
        }
        else{
            Helper.alert(ScreenReturDetail.this, "Retur", error.getMessage());
        }

    }

    @Override
    public void onItemClicked(Transaction.ItemDetail item, int position) {

    }

    @Override
    public void onItemLongClicked(Transaction.ItemDetail item, int position) {

    }

}
