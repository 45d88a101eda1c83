/*
 * Shows one BPyB document as a header (order, customer, article, machine, shift, group) and a list
 * of lot details, and moves it through its status steps. Scans arrive as broadcasts at
 * scanReceiver. Outside the WH module, a scan either fills the header from label info when no
 * DocNo exists yet, or opens a label detail list whose returned lot is saved as a detail. Inside
 * the WH module, a scan posts a confirm, receive or FG-out for that lot, chosen by the active
 * start flag and the header status. Callers must set the static itemHead and isWHModule through
 * startActivityNew or startActivity before onCreate reads them. Detail-level successes reload the
 * list through getBPyBDetail, whose callback refreshes the totals and re-runs the start checks
 * that can add the Confirm, Receive or FG Out menu action.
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

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.adapter.BPyBDetailAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Packing;
import com.telvelia.phonebase.model.Production;
import com.telvelia.phonebase.model.RakLocation;
import com.telvelia.phonebase.setting.Global;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Production callbacks for detail lists, header saves and detail deletes directly on this
 * activity. It also receives row clicks from BPyBDetailAdapter.
 */
public class ScreenBPyBConfirmationDetail extends AppCompatActivity implements Production.OnGetBPyBListListener,
        Production.OnSaveBPyBHeaderListener,
        BPyBDetailAdapter.onClickListener,
        Production.OnDeleteBPyBDetListener {

    /**
     * Shows an icon for the header status, set by showConfirmedStatus.
     */
    private ImageView bpybStatus;
    private TextView mDocNo;
    /**
     * Second copy of the document number, made visible only while the header panel is collapsed.
     */
    private TextView mDocNo2;
    private TextView mDate;
    private TextView mOkNo;
    private TextView mCustomer;
    private TextView mArticle;
    private TextView mQtyOrder;
    private TextView mQtyBPyB;
    private TextView mKdMesin;
    private TextView mKdShift;
    private TextView mKdGroup;
    /**
     * Location picker row, made visible when any of the WH start modes begins.
     */
    private LinearLayout LoptLocation;
    private TextView mLpleaseScanText;
    private TextView mStatusBPyB;
    private Switch mSwitch;
    private InputMethodManager imm;
    private RecyclerView recyclerView;
    private BPyBDetailAdapter mAdapter;
    /**
     * One shared progress dialog. Each request path shows it before calling the server and
     * dismisses it in its callback.
     */
    ProgressDialog pd;

    /**
     * Broadcast action the scanner service sends; the barcode is read from the "scannerdata"
     * extra.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";

    private static final String TAG = "ScreenBPyBDetail";

    Spinner spinner;

    /**
     * Static so the launch helpers can pass the header without intent extras. Null means a new
     * document whose header is filled from the first scanned label.
     */
    public static Production.Item itemHead;
    /**
     * 1 selects the warehouse flow (confirm, FG out, receive); any other value selects the
     * production flow of creating the document and adding details.
     */
    public static int isWHModule = 0;
    /**
     * Written only through updateMenuOption and read by onCreateOptionsMenu whenever the menu is
     * rebuilt.
     */
    public static int menuOption = 0; //0=> Save New; 1 => save detail
    /**
     * A start flag set to 1 lets scans post that action. The matching end flag becomes 1 only when
     * every loaded detail already has the target status, and that end flag is what adds the
     * header-level menu action.
     */
    private int startConfirm = 0, startReceive=0, startFGOut =0,
            endFGOut,endReceive,endConfirm;

    /**
     * Registered in onResume and removed in onPause, so scans only reach the activity while it is
     * in the foreground.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Status 4 is what a disapproval stores, so scans are ignored for a disapproved
            // document.
            if(itemHead != null && itemHead.headerStatus == 4){
                return;
            }

           if (intent.getAction().equals(ScreenBPyBConfirmationDetail.SCANACTION)) {
            String barcode = intent.getStringExtra("scannerdata").trim();
               // listLocation is filled asynchronously in onCreate, so it stays empty until that
               // request succeeds or when the server returns no locations.
               if(listLocation.size()==0){
                   Helper.alert(ScreenBPyBConfirmationDetail.this,"BPyB","Lokasi belum dipilih.",1);
                   return;
               }
               // In the WH branch the three checks can't overlap, because each needs a different
               // headerStatus (8, 2, 1). At most one request is sent per scan, and none if no
               // start flag matches the current status.
               if (ScreenBPyBConfirmationDetail.isWHModule == 1) {
                   Log.d("status", Integer.toString(itemHead.headerStatus) + " start : " + Integer.toString(startConfirm));

                   if (startConfirm == 1 && itemHead.headerStatus == 8) {
                       confirmDetail(barcode);
                   }


                   if (startReceive == 1 && itemHead.headerStatus == 2) {
                       receiveDetail(barcode);
                   }

                   if (startFGOut == 1 && itemHead.headerStatus == 1) {
                       fgOutDetail(barcode);
                   }
               }else {
                   postNoLOT(barcode);
               }
           }
        }
    };

    /**
     * Fills the in-memory header and the header views from the label behind a scanned lot. Nothing
     * is sent to the server here; SaveHeader later posts these values.
     */
    private void getLabelInfo(String NoLOT) {
        pd.show();
        Packing.getLabelInfo(NoLOT, this, new Packing.OnGetLabelInfoListener() {
            @Override
            public void OnGetLabelInfo(String NoLOT, Packing.ItemDetail item, Exception e) {

                pd.dismiss();

                if (e == null) {
                    // A new document starts with itemHead null, so the first scanned label creates
                    // it.
                    if (itemHead == null) itemHead = new Production.Item();
                    // Blanks the previous label's values first, so fields from an earlier scan
                    // don't survive if the new label lacks them.
                    clearHeader();

                    itemHead.No_SC = item.No_SC;
                    itemHead.SCSeqNo = item.SCSeqNo;
                    itemHead.Article = item.Article;
                    itemHead.OrderQty = item.OrderQty;
                    itemHead.OrderQtyKg = item.OrderQtyKg;
                    itemHead.KdMesin = item.KdMesin;
                    itemHead.KdShift = item.KdShift;
                    itemHead.KdWkGroup = item.KdWkGroup;
                    itemHead.fromProcess = item.fromProcess;
                    itemHead.KdLang = item.KdLang;
                    itemHead.NmLang = item.NmLang;
                    itemHead.satuan = item.satuan;
                    itemHead.satuan1 = item.satuan1;
                    mOkNo.setText(item.No_SC);
                    mCustomer.setText(item.NmLang);
                    mArticle.setText(item.Article);
                    // df pins the kg figure to two decimals, while df2 keeps default formatting.
                    // For example, 1200 and 35.5 print as "1,200" and "35.50" in an English
                    // locale.
                    NumberFormat df = NumberFormat.getInstance();
                    NumberFormat df2 = NumberFormat.getInstance();
                    df.setMaximumFractionDigits(2);
                    df.setMinimumFractionDigits(2);
                    mQtyOrder.setText(df2.format(item.OrderQty) + " " + item.satuan + " " + df.format(item.OrderQtyKg) + " " + item.satuan1);
                    mQtyBPyB.setText(df2.format(item.Qty) + " " + item.satuan + " " + df.format(item.QtyKg) + " " + item.satuan1);
                    mKdMesin.setText(item.KdMesin);
                    mKdShift.setText(item.KdShift);
                    mKdGroup.setText(item.KdWkGroup);

                } else {
                    Helper.alert(ScreenBPyBConfirmationDetail.this, "BPyB", e.getMessage());
                }
            }
        });
    }

    /**
     * Opens the label detail list for the scanned lot; onActivityResult matches request code 77
     * and saves the lot the list returns.
     */
    private void getLabelDetail(String noLot) {
        Intent intent = new Intent(this, ScreenLabelDetailList.class);
        intent.putExtra("NoLOT", noLot);
        startActivityForResult(intent, 77);
    }

    /**
     * Requires itemHead to be non-null; the only caller creates it first when needed.
     */
    private void clearHeader() {
        mOkNo.setText("");
        mArticle.setText("");
        mQtyOrder.setText("");
        mKdMesin.setText("");
        mKdShift.setText("");
        mKdGroup.setText("");
        itemHead.No_SC = "";
        itemHead.SCSeqNo = "";
        itemHead.Article = "";
        itemHead.OrderQty = 0.0;
        itemHead.OrderQtyKg = 0.0;
        itemHead.KdMesin = "";
        itemHead.KdShift = "";
        itemHead.KdWkGroup = "";
    }



    /**
     * Launches with no header and forces isWHModule to 0, so the screen starts in the create-new
     * flow with only the Save action.
     */
    public static void startActivityNew(Context context) {
        ScreenBPyBConfirmationDetail.itemHead = null;
        ScreenBPyBConfirmationDetail.isWHModule = 0; //new BPyB only accessible in Production Module
        context.startActivity(new Intent(context, ScreenBPyBConfirmationDetail.class));

    }

    /**
     * Launches for an existing document; onCreate will show its header and load its details.
     */
    public static void startActivity(Context context, Production.Item itemHead, int isWHModule) {
        ScreenBPyBConfirmationDetail.itemHead = itemHead;
        ScreenBPyBConfirmationDetail.isWHModule = isWHModule;
        context.startActivity(new Intent(context, ScreenBPyBConfirmationDetail.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bpyb_detail);

        Helper.detectAndLockOrentation(this);

        pd = Helper.progressDialog(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.bpyb);

        Helper.setStatusBar(this);

        this.imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        // Each new screen instance starts with no scan mode active until the user picks one from
        // the menu.
        startConfirm = 0;
        startReceive = 0;
        startFGOut = 0;

        mDocNo = findViewById(R.id.tvDocNo);
        mDocNo2=findViewById(R.id.DocNo2);
        mDate = findViewById(R.id.tvDate);
        mOkNo = findViewById(R.id.tvOkNo);
        mCustomer = findViewById(R.id.mCustomer);
        mArticle = findViewById(R.id.tvArticle);
        mQtyOrder = findViewById(R.id.bpybQtyOrder);
        mQtyBPyB = findViewById(R.id.bpybQty);
        mKdMesin = findViewById(R.id.KdMesin);
        mKdShift = findViewById(R.id.KdShift);
        mKdGroup = findViewById(R.id.KdWkGroup);
        mStatusBPyB = findViewById(R.id.mStatusBPyB);
        mLpleaseScanText = findViewById(R.id.LpleaseScanText);
        bpybStatus = findViewById(R.id.bpybStatus);
        LoptLocation = findViewById(R.id.LoptLocation);

        spinner = (Spinner) findViewById(R.id.spinner);

        // Loads "AP" locations of type TRANS in the WH module and VIRTUAL otherwise. It appends
        // their codes to listLocation and binds that list to the spinner. The spinner position is
        // later used as an index into listLocation, so the two stay in the same order.
        RakLocation.getLocationByType("AP",isWHModule==1 ? "TRANS" : "VIRTUAL" , this, new RakLocation.OnLokasiListener() {
            @Override
            public void onGetLokasiPO(List<RakLocation.Item> list, Exception error) {
                if (error == null) {

                    for (RakLocation.Item item : list) {
                        listLocation.add(item.KdLokasi);
                    }
                    ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(ScreenBPyBConfirmationDetail.this, R.layout.list_spin, listLocation);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(spinnerArrayAdapter);
                } else {
                    Helper.alert(ScreenBPyBConfirmationDetail.this, "BPyB", error.getMessage());
                }
            }
        });
        // Selection changes need no handling, because every save or confirm reads
        // spinner.getSelectedItemPosition() at request time.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recyclerView = findViewById(R.id.lvExp);
        mAdapter = new BPyBDetailAdapter(this, itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // An existing document gets the detail menu and starts loading its details. pd is
        // dismissed in OnGetBPyBDetail.
        if (itemHead != null) {
            mDocNo.setText(itemHead.DocNo);
            mDocNo2.setText(itemHead.DocNo);
            mDate.setText(itemHead.DocDate);
            mOkNo.setText(itemHead.No_SC);
            mCustomer.setText(itemHead.NmLang);
            mArticle.setText(itemHead.Article);
            NumberFormat df = NumberFormat.getInstance();
            NumberFormat df2 = NumberFormat.getInstance();
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);
            mQtyOrder.setText(df2.format(itemHead.OrderQty) + " " + itemHead.satuan + " " + df.format(itemHead.OrderQtyKg) + " " + itemHead.satuan1);
            mKdMesin.setText(itemHead.KdMesin);
            mKdShift.setText(itemHead.KdShift);
            mKdGroup.setText(itemHead.KdWkGroup);

            mStatusBPyB.setText(getStatusText(itemHead.headerStatus));
            updateMenuOption(1); //add save detail

            pd.show();
            Production.getBPyBDetail(itemHead.DocNo, this, this);

        } else {
            // A new document shows today's date in yyyy-MM-dd form and offers only Save until a
            // DocNo comes back.
            mDate.setText(DateTimeFormat.forPattern("yyyy-MM-dd").print(new DateTime()));
            updateMenuOption(0); // only save
        }


        // Runs for both new and existing documents; with no header it shows the warning icon.
        showConfirmedStatus();


        // Collapses the header panel and shows the second DocNo view so the document number stays
        // visible.
        findViewById(R.id.hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.headerBPyB).setVisibility(View.GONE);
                findViewById(R.id.hide).setVisibility(View.GONE);
                findViewById(R.id.show).setVisibility(View.VISIBLE);
                findViewById(R.id.DocNo2).setVisibility(View.VISIBLE);
            }
        });

        // Reverses the collapse, hiding the second DocNo view again.
        findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.headerBPyB).setVisibility(View.VISIBLE);
                findViewById(R.id.hide).setVisibility(View.VISIBLE);
                findViewById(R.id.show).setVisibility(View.GONE);
                findViewById(R.id.DocNo2).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.show).setVisibility(View.GONE);

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Maps status to icon: 1 and 3 show a checked box, 2 a truck, 8 a check mark, and anything
     * else, including no header, shows a warning.
     */
    private void showConfirmedStatus() {
        this.bpybStatus.setVisibility(View.VISIBLE);
        if (itemHead != null && (itemHead.headerStatus == 1 || itemHead.headerStatus == 3)) {
            Picasso.with(ScreenBPyBConfirmationDetail.this).load(R.drawable.ic_checklist_checked_box).into(bpybStatus);
        } else if (itemHead != null && itemHead.headerStatus == 2) {
            Picasso.with(ScreenBPyBConfirmationDetail.this).load(R.drawable.ic_truck).into(bpybStatus);
        } else if (itemHead != null && itemHead.headerStatus == 8) {
            Picasso.with(ScreenBPyBConfirmationDetail.this).load(R.drawable.ic_check).into(bpybStatus);
        } else {
            Picasso.with(ScreenBPyBConfirmationDetail.this).load(R.drawable.ic_warning).into(bpybStatus);
        }
    }

    /**
     * An empty DocNo means the header hasn't been saved yet, so the scan defines the header. Once
     * a DocNo exists, the scan opens the lot list so a detail can be added.
     */
    private void postNoLOT(String noLOT) {
        if (!((String) mDocNo.getText()).equals("")) {
            getLabelDetail(noLOT);
        } else {
            getLabelInfo(noLOT);
        }
    }

    /**
     * Saves only when the list returned RESULT_OK together with a NoLOT extra; a cancel or missing
     * extra saves nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 77:
                if (resultCode == RESULT_OK) {
                    String noLot = data.getStringExtra("NoLOT");
                    if (noLot != null) {
                        SaveDetail(noLot);
                    }
                }
                break;
        }
    }

    /**
     * invalidateOptionsMenu makes the framework call onCreateOptionsMenu again, so the new option
     * takes effect straight away.
     */
    private void updateMenuOption(int option) {
        ScreenBPyBConfirmationDetail.menuOption = option;
        invalidateOptionsMenu();
    }

    /**
     * Option 0 shows only a Save item with id 99. Otherwise it inflates menu_bpyb_detail, whose
     * first four items are hidden by position in the WH module, so reordering that menu resource
     * changes what is hidden here.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        if (ScreenBPyBConfirmationDetail.menuOption == 0)
            menu.add(0, 99, 0, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        else {
            getMenuInflater().inflate(R.menu.menu_bpyb_detail, menu);

            if (ScreenBPyBConfirmationDetail.isWHModule == 1) {
                menu.getItem(0).setVisible(false);
                menu.getItem(1).setVisible(false);
                menu.getItem(2).setVisible(false);
                menu.getItem(3).setVisible(false);

                if (itemHead != null) {
                    // In the WH module the fourth inflated item is the only resource item shown
                    // again, and only for an approved (status 8) document.
                    if (itemHead.headerStatus == 8) {
                        menu.getItem(3).setVisible(true);
                    }

                    // Confirm, Receive and FG Out are added under ids 991 to 993 only after the
                    // matching start check found every detail done and the header sits at the
                    // status that step expects.
                    if (endConfirm == 1 && itemHead.headerStatus == 8) {
                        menu.add(0, 991, 0, "Confirm").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }

                    if (endReceive == 1 && itemHead.headerStatus == 2) {
                        menu.add(0, 992, 0, "Receive").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }

                    if (endFGOut == 1 && itemHead.headerStatus == 1) {
                        menu.add(0, 993, 0, "FG Out").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                }
            } else {
                menu.getItem(0).setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each action re-checks the header status before sending, so an item left visible by an older
     * menu can't post for a document in another state.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case 99: {
                SaveHeader(); //save new
                break;
            }
            case 991: {//confirmed
                if (itemHead != null && itemHead.headerStatus == 8)
                    confirmHeader();
                break;
            }
            case 992: {//receive
                if (itemHead != null && itemHead.headerStatus == 2)
                    receiveHeader();
                break;
            }
            case 993: {//FG Out
                if (itemHead != null && itemHead.headerStatus == 1)
                    fgOutHeader();
                break;
            }
            case android.R.id.home: {
                this.finish();
                break;
            }
            // Approval is offered only for a status-0 document.
            case R.id.doc_approval: {
                if (itemHead != null && itemHead.headerStatus == 0)
                    showApproval();
                break;
            }
            case R.id.doc_confirm: {
                setStartConfirm();
                break;
            }
            case R.id.doc_receive: {
                setStartReceive();
                break;
            }
            // Re-fetches the details, which also re-runs any active start check in
            // OnGetBPyBDetail.
            case R.id.doc_refresh: {


                if (itemHead != null) {
                    pd.show();
                }
                Production.getBPyBDetail(itemHead.DocNo, this, this);
                break;
            }
            case R.id.start_fg_out: {
                setStartFGOut();
                break;
            }
        }
        return true;
    }

    /**
     * A confirmed or loaded document (status 1 or 2) can't be approved again. Approve stores
     * status 8 and Disapprove stores status 4.
     */
    private void showApproval() {

        if(ScreenBPyBConfirmationDetail.itemHead.headerStatus == 1 ||
        ScreenBPyBConfirmationDetail.itemHead.headerStatus == 2 ) return;

        Global.getConfirmDialog(this, "BPyB Approval", "Approve BPyB?",
                "Approve",
                "Disapprove",
                true,
                new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        approveBPyB(8);
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                        approveBPyB(4);
                    }
                });
    }

    /**
     * Needs at least one detail, because NoClass is the first character of the first detail's
     * FGNoBar. For example, an FGNoBar of "A0012" gives "A". The local status and menu change only
     * after the server reports success.
     */
    private void approveBPyB(final int status) {

        if (itemList.size()==0) return;

        JSONObject object = new JSONObject();
        try {
            String NoClass = itemList.get(0).FGNoBar.substring(0,1);
            object.put("DocNo", itemHead.DocNo);
            object.put("NoClass", NoClass);
            object.put("status", status);

            pd.show();
            pd.setCancelable(false);
            Production.approveBPyB(itemHead.DocNo, object, this, new Production.OnApproveBPyBListener() {
                        @Override
                        public void OnBPyBApproved(String docNo, Exception e) {
                            pd.dismiss();
                            if (e == null) {
                                itemHead.headerStatus = status;
                                showConfirmedStatus();
                                updateMenuOption(1);
                                mStatusBPyB.setText(getStatusText(itemHead.headerStatus));
                            } else {
                                    Helper.alert(ScreenBPyBConfirmationDetail.this, "BPyB", e.getMessage(), 1);
                            }
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Confirms the whole approved document at the location chosen in the spinner. On success the
     * header moves to status 1, which enables the FG-out step.
     */
    private void confirmHeader() {
        JSONObject object = new JSONObject();
        try {

            String NmLokasi = listLocation.get(spinner.getSelectedItemPosition());

            // An empty warehouse setting stops the request before anything is sent.
            if(Global.whConfig.equals("") ) {
                Helper.alert(this,"BPyB","Konfigurasi WH belum ditentukan.", 1);
                return;
            }

            object.put("KdGudang", Global.whConfig);
            object.put("KdGudang", "AP" );
            object.put("KdLokasi", NmLokasi);
            pd.show();
            pd.setCancelable(false);
            Production.confirmBPyBHeader(itemHead.DocNo, object, this, new Production.OnConfirmBPyBHeaderListener() {
                        @Override
                        public void OnBPyBHeaderConfirmed(String docNo, Exception e) {
                            pd.dismiss();
                            if (e == null) {
                                itemHead.headerStatus = 1;
                                mStatusBPyB.setText(getStatusText(itemHead.headerStatus));
                                showConfirmedStatus();
                                updateMenuOption(1);
                            } else {
                                pd.dismiss();
                                Helper.alert(ScreenBPyBConfirmationDetail.this, "BPyB", e.getMessage());
                            }
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives a loaded (status 2) document at the chosen location. On success the header moves to
     * status 3.
     */
    private void receiveHeader() {
        JSONObject object = new JSONObject();
        try {

            String NmLokasi = listLocation.get(spinner.getSelectedItemPosition());

            if(Global.whConfig.equals("") ) {
                Helper.alert(this,"BPyB","Konfigurasi WH belum ditentukan.", 1);
                return;
            }

            object.put("KdGudang", Global.whConfig);
            object.put("KdLokasi", NmLokasi);

            pd.show();
            pd.setCancelable(false);
            Production.receiveBPyBHeader(itemHead.DocNo, object, this, new Production.OnReceivedBPyBHeaderListener() {
                        @Override
                        public void OnBPyBHeaderReceived(String docNo, Exception e) {
                            pd.dismiss();
                            if (e == null) {
                                itemHead.headerStatus = 3;
                                mStatusBPyB.setText(getStatusText(itemHead.headerStatus));
                                showConfirmedStatus();
                                updateMenuOption(1);
                            } else {
                                pd.dismiss();
                                Helper.alert(ScreenBPyBConfirmationDetail.this, "BPyB", e.getMessage());
                            }
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the FG-out for a confirmed (status 1) document. On success the header moves to status
     * 2, which is where receiving starts.
     */
    private void fgOutHeader() {
        JSONObject object = new JSONObject();
        try {
            String NmLokasi = listLocation.get(spinner.getSelectedItemPosition());
            object.put("KdGudang", Global.whConfig);

            object.put("KdLokasi", NmLokasi);
            pd.show();
            pd.setCancelable(false);
            Production.confirmOutBPyBHeader(itemHead.DocNo, object, this, new Production.OnConfirmOutBPyBHeaderListener() {
                        @Override
                        public void OnBPyBHeaderOutConfirmed(String docNo, Exception e) {
                            pd.dismiss();
                            if (e == null) {
                                itemHead.headerStatus = 2;
                                mStatusBPyB.setText(getStatusText(itemHead.headerStatus));
                                showConfirmedStatus();
                                updateMenuOption(1);
                            } else {
                                pd.dismiss();
                                Helper.alert(ScreenBPyBConfirmationDetail.this, "BPyB", e.getMessage());
                            }
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters confirm mode and clears the Confirm action, then checks whether every detail already
     * has status 1. For statuses [1, 1, 0] the loop breaks on the third item and isDone stays 0.
     * An empty list also leaves isDone 0, so Confirm is never offered with no details.
     */
    private void setStartConfirm() {
        this.startConfirm = 1;
        endConfirm = 0;
        findViewById(R.id.LpleaseScan).setVisibility(View.VISIBLE);
        mLpleaseScanText.setText("Please scan item to start confirm");
        LoptLocation.setVisibility(View.VISIBLE);
        int isDone = 0;

        // isDone is overwritten on each item and the loop stops at the first item that isn't done,
        // so a 1 at the end means every item matched.
        for (Production.ItemDetail item : itemList) {
            if (item.status == 1) isDone = 1;
            else {
                isDone = 0;
                break;
            }
        }
        if (isDone == 1) {
            endConfirm = 1;
            updateMenuOption(1);
        }
    }

    /**
     * Enters FG-out mode; the FG Out action is added only when every detail has status 2.
     */
    private void setStartFGOut() {
        this.startFGOut = 1;

        findViewById(R.id.LpleaseScan).setVisibility(View.VISIBLE);
        mLpleaseScanText.setText("Please scan item to start out FG");
        LoptLocation.setVisibility(View.VISIBLE);
        int isDone = 0;

        for (Production.ItemDetail item : itemList) {
            if (item.status == 2) isDone = 1;
            else {
                isDone = 0;
                break;
            }
        }
        if (isDone == 1) {
            endFGOut = 1;
            updateMenuOption(1);
        }
    }


    /**
     * Posts one scanned lot in "confirm" mode. On success the detail list is reloaded, and that
     * reload both dismisses pd and re-runs setStartConfirm, which may now add the Confirm action.
     */
    private void confirmDetail(String noLot) {
        JSONObject object = new JSONObject();
        try {
            object.put("NoLOT", noLot);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pd.show();
        pd.setCancelable(false);
        Production.confirmBPyBDetail(itemHead.DocNo, object, "confirm", this, new Production.OnConfirmBPyBDetListener() {
                    @Override
                    public void OnBPyBDetailConfirmed(String docNo, Exception e) {
                        if (e == null) {
                            Production.getBPyBDetail(itemHead.DocNo, ScreenBPyBConfirmationDetail.this, ScreenBPyBConfirmationDetail.this);
                        } else {
                            pd.dismiss();
                            Helper.alert(ScreenBPyBConfirmationDetail.this, "BPyB", e.getMessage());
                        }
                    }
                }
        );
    }


    /**
     * Enters receive mode; the Receive action is added only when every detail has status 3.
     */
    private void setStartReceive() {
        this.startReceive = 1;
        findViewById(R.id.LpleaseScan).setVisibility(View.VISIBLE);
        mLpleaseScanText.setText("Please scan item to start receive");
        LoptLocation.setVisibility(View.VISIBLE);
        int isDone = 0;

        for (Production.ItemDetail item : itemList) {
            if (item.status == 3) isDone = 1;
            else {
                isDone = 0;
                break;
            }
        }
        if (isDone == 1) {
            endReceive = 1;
            updateMenuOption(1);
        }
    }

    /**
     * Same request as confirmDetail but in "receive" mode, used while the header is loaded (status
     * 2).
     */
    private void receiveDetail(String noLot) {
        JSONObject object = new JSONObject();
        try {
            object.put("NoLOT", noLot);
            pd.show();
            pd.setCancelable(false);
            Production.confirmBPyBDetail(itemHead.DocNo, object, "receive", this, new Production.OnConfirmBPyBDetListener() {
                        @Override
                        public void OnBPyBDetailConfirmed(String docNo, Exception e) {
                            if (e == null) {
                                Production.getBPyBDetail(itemHead.DocNo, ScreenBPyBConfirmationDetail.this, ScreenBPyBConfirmationDetail.this);
                            } else {
                                pd.dismiss();
                                Helper.alert(ScreenBPyBConfirmationDetail.this, "BPyB", e.getMessage());
                            }
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request in "fgout" mode, used while the header is confirmed (status 1).
     */
    private void fgOutDetail(String noLot) {
        JSONObject object = new JSONObject();
        try {
            object.put("NoLOT", noLot);
            pd.show();
            pd.setCancelable(false);
            Production.confirmBPyBDetail(itemHead.DocNo, object, "fgout", this, new Production.OnConfirmBPyBDetListener() {
                        @Override
                        public void OnBPyBDetailConfirmed(String docNo, Exception e) {
                            if (e == null) {
                                Production.getBPyBDetail(itemHead.DocNo, ScreenBPyBConfirmationDetail.this, ScreenBPyBConfirmationDetail.this);
                            } else {
                                pd.dismiss();
                                Helper.alert(ScreenBPyBConfirmationDetail.this, "BPyB", e.getMessage());
                            }
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves a new header only when no DocNo exists yet and a label scan has created itemHead.
     * NoLot is sent empty because details are added after a DocNo exists. The reply arrives in
     * OnBPyBHeaderSaved.
     */
    private void SaveHeader() {
        if (!((String) mDocNo.getText()).equals("")) return;

        if (itemHead == null) return;
        JSONObject object = new JSONObject();
        try {

            object.put("No_SC", itemHead.No_SC);
            object.put("SCSeqNo", itemHead.SCSeqNo);
            object.put("NoLot", "");
            object.put("KdMesin", itemHead.KdMesin);
            object.put("KdShift", itemHead.KdShift);
            object.put("KdWkGroup", itemHead.KdWkGroup);
            object.put("fromProcess", itemHead.fromProcess);
            pd.show();
            pd.setCancelable(false);
            Production.saveBPyBHeader(object, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds one lot to an already saved document at the currently selected location. On success it
     * shows pd again for the reload, which OnGetBPyBDetail dismisses.
     */
    private void SaveDetail(String noLot) {
        Log.d("SAVE", "Save Detail" );
        if (((String) mDocNo.getText()).equals("")) return; //kl belum ada no dok tidak bisa save details

        if (itemHead == null) return;
        JSONObject object = new JSONObject();
        try {
            object.put("DocNo", itemHead.DocNo);
            object.put("No_SC", itemHead.No_SC);
            object.put("SCSeqNo", itemHead.SCSeqNo);
            object.put("NoLot", noLot);
            object.put("KdMesin", itemHead.KdMesin);
            object.put("KdShift", itemHead.KdShift);
            object.put("KdWkGroup", itemHead.KdWkGroup);
            object.put("fromProcess", itemHead.fromProcess);
            object.put("KdLokasi", listLocation.get(spinner.getSelectedItemPosition()));
            pd.show();
            pd.setCancelable(false);
            Production.saveBPyBDetail(object, this, new Production.OnSaveBPyBDetailListener() {
                @Override
                public void OnBPyBDetailSaved(JSONObject data, String response, Exception error) {
                    pd.dismiss();
                    if (error == null) {
                        pd.show();
                        Production.getBPyBDetail(itemHead.DocNo, ScreenBPyBConfirmationDetail.this, ScreenBPyBConfirmationDetail.this);

                    } else {
                        Helper.alert(ScreenBPyBConfirmationDetail.this, "BPyB", error.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SCANACTION);
        // 2147483647 is the largest int, the highest priority the filter can carry.
        intentFilter.setPriority(2147483647);
        registerReceiver(scanReceiver, intentFilter);
    }


    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver);
    }

    /**
     * Running totals rebuilt from scratch by calcDetailQty after each detail load.
     */
    private double totalDetail = 0;
    private double totalDetailKg = 0;
    List<String> listLocation = new ArrayList<String>();

    /**
     * Sums confirmed quantities over all loaded details. For example, details of 10 and 5.5 units
     * with 300 and 150.25 kg show "15.5" and "450.25". It needs itemHead for the unit labels; it
     * is only called after a successful load, which needs a DocNo.
     */
    private void calcDetailQty() {
        totalDetail = 0;
        totalDetailKg = 0;

        for (Production.ItemDetail item : itemList) {
            totalDetail += item.ConfQty;
            totalDetailKg += item.ConfQtyKg;
        }

        NumberFormat df = NumberFormat.getInstance();
        NumberFormat df2 = NumberFormat.getInstance();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        mQtyBPyB.setText(df2.format(totalDetail) + " " + itemHead.satuan + " " + df.format(totalDetailKg) + " " + itemHead.satuan1);
    }


    /**
     * Backing list shared with mAdapter. It is cleared and refilled in place rather than replaced,
     * so the adapter keeps the same list.
     */
    private List<Production.ItemDetail> itemList = new ArrayList<>();

    @Override
    public void OnGetBPyBList(List<Production.Item> itemList, Exception error) {
    }

    /**
     * Clears the list before checking the error, so a failed load shows an empty list. pd is
     * dismissed on both paths.
     */
    @Override
    public void OnGetBPyBDetail(List<Production.ItemDetail> itemList, Exception error) {
        this.itemList.clear();
        if (error == null) {
            this.itemList.addAll(itemList);
            mAdapter.notifyDataSetChanged();
            calcDetailQty();

            // Re-running the active start checks after each load lets the header action appear as
            // soon as the last detail reaches the target status.
            if (startConfirm==1){
                this.setStartConfirm();
            }

            if(startReceive==1){
                this.setStartReceive();
            }

            if(startFGOut==1){
                this.setStartFGOut();
            }

            // The scan prompt is hidden once at least one detail exists.
            if (this.itemList.size()>0)
                findViewById(R.id.LpleaseScan).setVisibility(View.GONE);
        } else {
            mAdapter.notifyDataSetChanged();
            Helper.alert(this, "BPyB", error.getMessage());
        }
        pd.dismiss();
    }

    @Override
    public void onItemClicked(Production.ItemDetail item, int position) {

    }

    /**
     * Deletion is refused for a detail with status 1, for any header at status 1, 2, 3 or 8, and
     * for every detail in the WH module. In practice it is allowed only for a production-flow
     * header at status 0 or 4.
     */
    @Override
    public void onItemLongClicked(final Production.ItemDetail item, int position) {
        if (ScreenBPyBConfirmationDetail.itemHead == null)
            return;

        if (item.status == 1) return;

        if (itemHead.headerStatus == 1 ||
                itemHead.headerStatus == 2 ||
                itemHead.headerStatus == 3 ||
                itemHead.headerStatus == 8) { //tidak boleh dihapus
            return;
        } else if (ScreenBPyBConfirmationDetail.isWHModule == 1) { //if WH pilihan confirmed, receive, fgout tidak bisa dihapus
            return;
        }

        // The server deletes by NoLOT together with both packing lots. The confirmation text says
        // every detail in the same packing is removed, and the reply arrives in
        // OnBPyBDetailDeleted.
        Dialog.showMessage(ScreenBPyBConfirmationDetail.this, "Menghapus detail akan menghapus semua detail dalam satu packing. Hapus detail?",
                "Yes", "No", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String button) {
                        dialog.dismiss();
                        if (button.equals("Yes")) {
                            pd.show();
                            JSONObject object = new JSONObject();
                            try {
                                object.put("cmd", "delete");
                                object.put("NoLOT", item.NoLOT);
                                object.put("PackingLOT1", item.PackingLOT1);
                                object.put("PackingLOT2", item.PackingLOT2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Production.deleteBPyBDetail(ScreenBPyBConfirmationDetail.itemHead.DocNo, object, ScreenBPyBConfirmationDetail.this, ScreenBPyBConfirmationDetail.this);
                        }
                    }
                });
    }

    /**
     * The returned DocNo is stored and shown. From then on postNoLOT routes scans to the label
     * list, and the menu switches to the detail options.
     */
    @Override
    public void OnBPyBHeaderSaved(JSONObject data, String docNo, Exception error) {
        pd.dismiss();
        if (error == null) {
            ScreenBPyBConfirmationDetail.itemHead.DocNo = docNo;
            mDocNo.setText(docNo);
            mDocNo2.setText(docNo);
            updateMenuOption(1);

        } else {
            Helper.alert(ScreenBPyBConfirmationDetail.this, "BPyB", error.getMessage());
        }
    }

    /**
     * After a delete the list is reloaded so the totals and start checks match the server.
     */
    @Override
    public void OnBPyBDetailDeleted(String response, Exception error) {
        pd.dismiss();
        if (error == null) {
            pd.show();
            Production.getBPyBDetail(ScreenBPyBConfirmationDetail.itemHead.DocNo, this, this);

        } else {
            Helper.alert(ScreenBPyBConfirmationDetail.this, "BPyB", error.getMessage());
        }
    }


    /**
     * 1, 2, 3 and 8 have their own labels. Every other value, including 0 and the disapproved 4,
     * reads "New".
     */
    private String getStatusText(int headerStatus) {
        String productionStatus;
        switch (headerStatus) {
            case 1:
                productionStatus = "Confirmed";
                break;
            case 2:
                productionStatus = "Loaded";
                break;
            case 3:
                productionStatus = "Received";
                break;
            case 8:
                productionStatus = "Approved";
                break;
            default:
                productionStatus = "New";
                break;
        }

        return productionStatus;
    }
}
