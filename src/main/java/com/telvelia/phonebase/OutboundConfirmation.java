/*
 * Lets a user confirm outbound goods by scanning barcodes, either from a hardware scanner service
 * broadcast or from a camera scanner shown in a dialog. The mode string NoClass comes from the
 * launching intent and decides the path. In mode A each code goes to BPB.confirm and the reply
 * fills a BPB list. In mode E the code is cut at its first pipe and sent to StockOpname.assetOut,
 * and the reply fills an asset list. Every code is added to listScanned before its request and
 * removed when its reply arrives, on success or failure, and the pending codes are shown in a
 * waiting label; the broadcast receiver is registered only between onResume and onPause.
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
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.AssetOutAdapter;
import com.telvelia.phonebase.adapter.BPBAdapter;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPB;
import com.telvelia.phonebase.model.StockOpname;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own requests: onConfirm receives BPB replies, onAssetOuted receives
 * asset-out replies, and onItemClicked receives taps from the BPB list.
 */
public class OutboundConfirmation extends AppCompatActivity implements BPB.OnRequestListener, BPBAdapter.onClickListener, StockOpname.onAssetOutListener {
    private static final String TAG = "Outbound Confirmation";
    private BPBAdapter mAdapter;
    /**
     * Mode switch read in onCreate. A and E are the only values acted on; any other value leaves
     * the list without an adapter and makes scans do nothing.
     */
    private String NoClass;
    private AssetOutAdapter mAdapter2;
    private RecyclerView recyclerView;
    /**
     * Rows for mode A; each successful reply replaces the whole content rather than appending to
     * it.
     */
    private List<BPB.Item> itemList = new ArrayList<>();
    /**
     * Rows for mode E, replaced wholesale by each successful asset-out reply.
     */
    private List<StockOpname.AssetOut> itemList2 = new ArrayList<>();
    private TextView mWaiting;
    /**
     * Codes that were sent and are still awaiting a reply. The same code appears twice if it is
     * scanned twice, and each reply removes one occurrence, the first match.
     */
    private List<String> listScanned = new ArrayList<>();

    /**
     * Passes the mode as the NoClass extra; onCreate falls back to A when the extra is absent.
     */
    public static void startActivity(Context context, String NoClass) {
        context.startActivity(new Intent(context, OutboundConfirmation.class).putExtra("NoClass", NoClass));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbound_confirmation);
        Helper.detectAndLockOrentation(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.outbound_confirmation);
        Helper.setStatusBar(this);
        mWaiting = (TextView) findViewById(R.id.onWaitingList);

        // The default A means a plain launch without the extra behaves like the BPB confirmation
        // mode.
        NoClass = getIntent().hasExtra("NoClass") ? getIntent().getStringExtra("NoClass") : "A";

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new BPBAdapter(this, itemList, this, false);
        mAdapter2 = new AssetOutAdapter(this, itemList2);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only the adapter of the active mode is attached, so at most one of the two row lists is
        // ever visible.
        if (NoClass.equals("A")) {
            recyclerView.setAdapter(mAdapter);
        } else if (NoClass.equals("E")) {
            recyclerView.setAdapter(mAdapter2);
        }
        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Joins the pending codes one per line, each followed by a newline. The label stays hidden
     * while at most one code is pending and appears from two on; for example, after scanning X and
     * Y with no reply yet it shows both lines. The text is set even while the label is hidden.
     */
    private void showWaitingList() {
        String listText = "";
        for (String s : listScanned) {
            listText += s + "\n";
        }
        if (listScanned.size() <= 1) {
            mWaiting.setVisibility(View.GONE);
        } else {
            mWaiting.setVisibility(View.VISIBLE);
        }

        mWaiting.setText(listText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SCANACTION);
        // Maximum priority places this receiver first in the delivery order when the broadcast is
        // sent as an ordered broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registration made in onResume; scans that arrive while the activity is
        // paused are not received here.
        unregisterReceiver(scanReceiver);
    }


    @Override
    public void onItemClicked(BPB.Item item) {

    }

    /**
     * Action of the scanner service broadcast; the scanned text arrives in the scannerdata extra.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(SCANACTION)) {
                // Surrounding whitespace is trimmed before the code is split or sent.
                String barCode = intent.getStringExtra("scannerdata").trim();
                if(NoClass.equals("E")) {
                    // In mode E only the text before the first pipe is kept, e.g. ABC|12|X becomes
                    // ABC; a code without a pipe is kept whole.
                    barCode = barCode.split("\\|")[0];
                }
                Log.d(TAG, "BroadcastBarCode" + barCode);

                // Condition object carrying the code as NoLot; it is passed on only in mode A.
                JSONObject jCondition = new JSONObject();
                try {
                    jCondition.put("NoLot", barCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (NoClass.equals("A")) {
                    // The code is recorded as pending before the request, so the reply callback
                    // can remove it by the same string.
                    listScanned.add(barCode);
                    showWaitingList();
                    BPB.confirm(barCode, jCondition, OutboundConfirmation.this, OutboundConfirmation.this);
                }else if (NoClass.equals("E")) {
                    // Mode E request body: the code as NoBar, the mode itself, and the warehouse
                    // code from Global.whConfig.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("NoBar", barCode);
                        jsonObject.put("NoClass", NoClass);
                        jsonObject.put("KdGudang", Global.whConfig);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listScanned.add(barCode);
                    showWaitingList();
                    StockOpname.assetOut(barCode, OutboundConfirmation.this, jsonObject, OutboundConfirmation.this);
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds an always-visible Scan action with id 103, which onOptionsItemSelected maps to the
        // camera dialog.
        menu.add(Menu.NONE, 103, 1, "Scan").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case 103:
                // Camera scanner embedded in a dialog. Its decoded text reaches the OK handler
                // through a value stored with Helper under the key barcodeView.
                final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFragment);
                // Clears any earlier result, so pressing OK without a new scan finds an empty
                // value and sends nothing.
                Helper.writeString("barcodeView", "");
                builder.setView(barcodeView);
                barcodeView.decodeContinuous(new BarcodeCallback() {
                    @Override
                    public void barcodeResult(BarcodeResult result) {
                        String barcode = result.getText();
                        Log.d(TAG, barcode);
                        barcodeView.setStatusText(result.getText());
                        // Pausing after the first hit stops continuous decoding, so the stored
                        // value matches the code shown in the status text. Tapping the view
                        // resumes scanning, and a later hit overwrites the stored value.
                        barcodeView.pause();
                        Helper.writeString("barcodeView", barcode);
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

                // The button labelled OK submits: it reads and clears the stored code, then runs
                // the same mode A or mode E steps as the broadcast receiver.
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        barcodeView.pause();
                        String barCode = Helper.readString("barcodeView", "");
                        Helper.writeString("barcodeView", "");
                        // Nothing was decoded since the dialog opened, so no request is made.
                        if (barCode.isEmpty()) return;
                        if(NoClass.equals("E")) {
                            barCode = barCode.split("\\|")[0];
                        }
                        Log.d(TAG, "BroadcastBarCode" + barCode);

                        JSONObject jCondition = new JSONObject();
                        try {
                            jCondition.put("NoLot", barCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (NoClass.equals("A")) {
                            listScanned.add(barCode);
                            showWaitingList();
                            BPB.confirm(barCode, jCondition, OutboundConfirmation.this, OutboundConfirmation.this);
                        }else if (NoClass.equals("E")) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("NoBar", barCode);
                                jsonObject.put("NoClass", NoClass);
                                jsonObject.put("KdGudang", Global.whConfig);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            listScanned.add(barCode);
                            showWaitingList();
                            StockOpname.assetOut(barCode, OutboundConfirmation.this, jsonObject, OutboundConfirmation.this);
                        }
                    }
                });
                // The button labelled Cancel only stops the camera and closes the dialog. The
                // stored code is left as is and cleared when the dialog is next opened.
                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        barcodeView.pause();
                        dialogInterface.dismiss();
                    }
                });
                // Not cancelable, so the dialog closes only through one of its two buttons, and
                // both of them pause the camera.
                builder.setCancelable(false);
                builder.show();
                // The camera preview starts only after the dialog is shown.
                barcodeView.resume();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, including ids not handled in the switch.
        return true;
    }

    /**
     * Reply for one mode A code. Either way the code leaves the waiting list. On success the list
     * shows exactly the returned lot items; on failure the old rows stay and the exception message
     * is shown.
     */
    @Override
    public void onConfirm(String NOLOT, List<BPB.Item> lot, Exception exception) {
        if (exception == null) {
            listScanned.remove(NOLOT);
            showWaitingList();
            itemList.clear();
            itemList.addAll(lot);
            mAdapter.notifyDataSetChanged();
        } else {
            listScanned.remove(NOLOT);
            showWaitingList();
            Helper.alert(this, "", exception.getMessage());
        }
    }

    /**
     * Mode E counterpart of onConfirm: removes NoBar from the waiting list, then either replaces
     * itemList2 with the returned rows or shows the error message.
     */
    @Override
    public void onAssetOuted(String NoBar, List<StockOpname.AssetOut> assetOuts, Exception exception) {
        if (exception == null) {
            listScanned.remove(NoBar);
            showWaitingList();
            itemList2.clear();
            itemList2.addAll(assetOuts);
            mAdapter2.notifyDataSetChanged();
        } else {
            listScanned.remove(NoBar);
            showWaitingList();
            Helper.alert(this, "", exception.getMessage());
        }
    }
}
