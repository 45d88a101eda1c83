/*
 * Shows one WIP transaction document's header and its scanned detail lines, and adds lines by
 * scanning. Scans come either as broadcast intents from a scanner service or from the camera
 * dialog opened by the SCAN menu item, and both are routed into scannerCodeReceived. While the
 * location field is empty, a scan is split on "|" into machine and location, which creates a new
 * in-memory header; after that, each scan is treated as a lot number and sent through saveDetail
 * to Wip.saveWIPTransDetail. When an insert succeeds, the returned document number is stored and
 * the detail list is reloaded by DocNo through Wip.getWIPTransaction, whose callback merges the
 * rows and fills gaps in the header. The header is held in a static field that the two start
 * methods set before launching, so every instance shares it.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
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
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.WipTransactionDetAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Wip;
import com.telvelia.phonebase.setting.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenWipTransactionDet extends AppCompatActivity implements Wip.onGetWIPTranscationListener, WipTransactionDetAdapter.onClickListener, Wip.onWIPTransInsertListener {
    private static final String TAG = "ScreenWipTransactionDet";
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    /**
     * Header shared by every instance of this screen. The start methods set it, and a machine scan
     * replaces it; null means no header exists yet, so saving is refused and no list is loaded.
     */
    private static Wip.WIPTrans itemSingle;
    private List<Wip.WIPTrans> itemList = new ArrayList<>();
    private WipTransactionDetAdapter mAdapter;
    private InputMethodManager imm;
    /**
     * Starts from the "stat" intent extra (0 from startActivityAdd, 1 from startActivityView) and
     * is set to 1 after a machine scan.
     */
    private int stat;
    TextView mDocNo, mDocDate, mCustomer, mArticle, mQtyOK, mNoSC, mUser, mLokasi;
    RecyclerView recyclerView;
    private String NoClass;
    TextView mInfo;

    /**
     * The header object is not put in the intent; it is handed over through the static field,
     * which must be set before startActivity. A null header opens an empty form dated today.
     */
    public static void startActivityAdd(Context context, String NoClass, Wip.WIPTrans _itemSingle) {
        Intent intent = new Intent(context, ScreenWipTransactionDet.class).putExtra("ClassNo", NoClass).putExtra("stat", 0);
        ScreenWipTransactionDet.itemSingle = _itemSingle;
        context.startActivity(intent);
    }

    /**
     * Same hand-off as startActivityAdd, but sends stat 1.
     */
    public static void startActivityView(Context context, String NoClass, Wip.WIPTrans _itemSingle) {
        Intent intent = new Intent(context, ScreenWipTransactionDet.class).putExtra("ClassNo", NoClass).putExtra("stat", 1);
        ScreenWipTransactionDet.itemSingle = _itemSingle;
        context.startActivity(intent);
    }

    /**
     * Chooses its branch by whether the location field is empty. For example, "M01|L05" with an
     * empty location gives KdMesin "M01", KdLokasi "L05", an empty DocNo and the date text already
     * shown. A code with no "|" splits into one element and raises an alert. Once a location is
     * shown, "LOT9|x" saves "LOT9", and a code with no "|" is saved whole.
     */
    private void scannerCodeReceived(String code) {
        if (mLokasi.getText().toString().equals("")) {
            String[] split = code.split("\\|");
            if (split.length>1) {
                mLokasi.setText(split[1]);
                stat = 1;
                itemSingle = new Wip.WIPTrans();
                // Empty until the first detail insert; onWIPTransInsert then stores the number the
                // server returns.
                itemSingle.DocNo = "";
                itemSingle.DocDate = mDocDate.getText().toString();
                itemSingle.KdLokasi = split[1];
                itemSingle.KdMesin = split[0];
                mInfo.setText("Please scan item to add detail");
            }else {
                Helper.alert(this,"WIP Transaction","Kode Mesin tidak valid",1);
            }
        }else {
            String[] split = code.split("\\|");
            saveDetail(split[0]);
        }
    }

    //receiver for scan
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions that reach this receiver are ignored.
            if (intent.getAction().equals(SCANACTION)) {
                String code = intent.getStringExtra("scannerdata");
                // Surrounding whitespace from the scanner is trimmed before the split, so it
                // cannot end up in the lot or location values.
                code = code.trim();
                Log.d(TAG, "BroadcastBarCode" + code);
                scannerCodeReceived(code);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_wip_transaction_det);
        Helper.detectAndLockOrentation(this);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("WIP Transaction Detail");
        actionbar.setElevation(0);
        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        NoClass = getIntent().getStringExtra("ClassNo");
        stat = getIntent().getIntExtra("stat", 0);
        mInfo = findViewById(R.id.info_scan);
        mDocDate = findViewById(R.id.doc_date);
        mDocNo = findViewById(R.id.doc_no);
        mUser = findViewById(R.id.user);
        mNoSC = findViewById(R.id.no_sc);
        mQtyOK = findViewById(R.id.qtyOK);
        mArticle = findViewById(R.id.article);
        mCustomer = findViewById(R.id.NmLang);
        mLokasi = findViewById(R.id.KdLokasi);
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter keeps this same list. Later code mutates it in place and calls
        // notifyDataSetChanged, so the field must not be reassigned.
        mAdapter = new WipTransactionDetAdapter(this, itemList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(mAdapter);
        intiateUI();
        Helper.showInfoPage(this, getClass().getSimpleName());

        // Details are requested only when a header was handed over, because the request needs its
        // DocNo.
        if (itemSingle != null) {
            mockData();
        }

    }

    /**
     * Requests the detail rows for the header's DocNo. The reply arrives in onGetWIPTransaction.
     */
    private void mockData() {
        JSONObject params = new JSONObject();
        try {
            params.put("DocNo", itemSingle.DocNo);
            Wip.getWIPTransaction(this, false, params, true, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the header into the text views. It runs again after every fetch, so header fields
     * filled in by the merge become visible. Article, NmLang and No_SC are trimmed, so they must
     * be non-null whenever a header is present.
     */
    private void intiateUI() {
        if (mLokasi.getText().toString().equals("")) {
            mInfo.setText("Please scan machine");
        } else {
            mInfo.setText("Please scan item to add detail");
        }
        if (itemSingle != null) {
            mDocNo.setText(itemSingle.DocNo);
            mDocDate.setText(itemSingle.DocDate);
            mArticle.setText(itemSingle.Article.trim());
            // The order quantity is formatted with 0 decimals and the weight with 2, each followed
            // by its unit. The weight unit falls back to "Kg" in onGetWIPTransaction when the
            // server sends none.
            mQtyOK.setText(Helper.FormatDecimal(itemSingle.QtyOrder,0)+" "+itemSingle.FGsatuan+"   "+Helper.FormatDecimal(itemSingle.QtyOrderKg,2)+" "+itemSingle.FGsatuan1);
            mCustomer.setText(itemSingle.NmLang.trim());
            mNoSC.setText(itemSingle.No_SC.trim()+"-"+itemSingle.SCSeqNo);
            mUser.setText(itemSingle.CrtBy);
            mLokasi.setText(itemSingle.KdLokasi);
        } else {
            // A new document shows today's date as yyyy-MM-dd. A later machine scan copies this
            // text into the header's DocDate.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            mDocDate.setText(df.format(new Date()));
        }
        invalidateOptionsMenu();
    }

    /**
     * A lot already in the list is rejected locally with an alert, and no server call is made. The
     * first insert sends an empty DocNo; the server's reply goes to onWIPTransInsert.
     */
    private void saveDetail(String _NoLot) {
        boolean cekdata = false;
        for (Wip.WIPTrans item : itemList) {
            // List values are trimmed before the comparison, and the comparison is exact and
            // case-sensitive.
            if (item.NoLOT.trim().equals(_NoLot)) {
                cekdata = true;
                break;
            }
        }

        if (cekdata) {
            Helper.alert(this, "Insert detail", "Item sudah di scan", 1);
            return;
        }

        if (itemSingle != null) {
            try {
                JSONObject params = new JSONObject();
                params.put("DocNo", itemSingle.DocNo);
                params.put("DocDate", itemSingle.DocDate);
                params.put("NoLOT", _NoLot);
                params.put("KdGudang", Global.whConfig);
                params.put("NoClass", NoClass);
                params.put("KdLokasi", itemSingle.KdLokasi);
                params.put("KdMesin", itemSingle.KdMesin);
                Wip.saveWIPTransDetail(this, params, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no header, no machine has been scanned, so there is nothing to attach the
            // detail to.
            Helper.alert(this, "Insert detail", "Scan mesin terlebih dahulu");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 103 is always shown in the action bar and is handled in onOptionsItemSelected.
        menu.add(0, 103, 0, "SCAN").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Ids 99 and 100 are accepted and do nothing.
            case 99:
            case 100:
                break;

            case 103:
                final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);
                // Clears the stored result, so pressing OK without a new decode does nothing. The
                // decoded text moves between the callbacks through Helper.writeString and
                // readString.
                Helper.writeString("barcodeView", "");

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFragment);
                builder.setView(barcodeView);
                barcodeView.decodeContinuous(new BarcodeCallback() {
                    @Override
                    public void barcodeResult(BarcodeResult result) {
                        String text = result.getText();
                        Log.d(TAG, text);
                        barcodeView.setStatusText(result.getText());
                        // Decoding stops after the first result, so only one code is kept. Tapping
                        // the view resumes decoding and overwrites the result on the next decode.
                        barcodeView.pause();
                        Helper.writeString("barcodeView", text);
                    }

                    @Override
                    public void possibleResultPoints(List<ResultPoint> resultPoints) {

                    }

                });
                barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
                barcodeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
                        barcodeView.resume();
                    }
                });
                // The button labelled OK hands the stored code to scannerCodeReceived, exactly as
                // a broadcast scan would be handled.
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        barcodeView.pause();
                        dialog.dismiss();
                        String message = Helper.readString("barcodeView", "");
                        if (message.equals("")) {
                            return;
                        }
                        Log.d(TAG, "BroadcastBarCode" + message);
                        scannerCodeReceived(message);
                    }
                });
                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        barcodeView.pause();
                        dialog.dismiss();
                    }
                });
                // The dialog cannot be dismissed by back or an outside tap, so it always closes
                // through a button that pauses the camera.
                builder.setCancelable(false);
                builder.show();
                // The camera is resumed after show, so decoding starts once the dialog is on
                // screen.
                barcodeView.resume();
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCANACTION);
        filter.setPriority(Integer.MAX_VALUE);
        // Registered here and unregistered in onPause, so scanner broadcasts reach the screen only
        // while it is in the foreground.
        registerReceiver(scanReceiver, filter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver);
    }

    @Override
    public void onItemClicked(Wip.WIPTrans item) {

    }

    /**
     * Each returned row first removes any listed row with the same NoLOT and is then appended, so
     * a reload ends with the rows in server order. Header fields that are null, or zero for the
     * quantities, take the first non-empty value among the rows. An empty result leaves both the
     * list and the header views untouched.
     */
    @Override
    public void onGetWIPTransaction(List<Wip.WIPTrans> WIPTrans, Exception e) {
        if (e == null) {
            if (WIPTrans.size() > 0) {
                for (Wip.WIPTrans item : WIPTrans) {
                    for (int i = 0; i < itemList.size(); i++) {
                        if (itemList.get(i).NoLOT.equals(item.NoLOT)) {
                            itemList.remove(i);
                        }
                    }
                    if (itemSingle.Article == null) {
                        itemSingle.Article = item.Article;
                    }
                    if (itemSingle.QtyOrder == 0) {
                        itemSingle.QtyOrder = item.QtyOrder;
                    }
                    if (itemSingle.QtyOrderKg == 0) {
                        itemSingle.QtyOrderKg = item.QtyOrderKg;
                    }
                    if (itemSingle.NmLang == null) {
                        itemSingle.NmLang = item.NmLang;
                    }
                    if (itemSingle.No_SC == null) {
                        itemSingle.No_SC = item.No_SC;
                    }
                    if (itemSingle.SCSeqNo == null) {
                        itemSingle.SCSeqNo = item.SCSeqNo;
                    }
                    if (itemSingle.CrtBy == null) {
                        itemSingle.CrtBy = item.CrtBy;
                    }
                    if(itemSingle.FGsatuan == null){
                        itemSingle.FGsatuan = item.FGsatuan;
                    }
                    if(itemSingle.FGsatuan1 == null){
                        // When no row carries a second unit, the weight unit defaults to "Kg".
                        itemSingle.FGsatuan1 = item.FGsatuan1 !=null?item.FGsatuan1:"Kg";
                    }
                    itemList.add(item);
                }
                mAdapter.notifyDataSetChanged();
                intiateUI();
            }
        } else {
            Helper.alert(this, "WIP Transaction Detail", e.getMessage(), 1);
        }
    }

    @Override
    public void onWIPTransInsert(String DocNo, Exception e) {
        if (e == null) {
            if (DocNo != null) {
                itemSingle.DocNo = DocNo;
            }
            mockData();
        } else {
            Helper.alert(this, "WIP Transaction Detail", e.getMessage(), 1);
        }
    }
}
