/*
 * Confirms incoming goods by scanned code into a transit location chosen from a spinner, in one of
 * two modes picked by the NoClass extra. In mode "A" each code is sent with BPB.confirmInbound,
 * and the returned document lines replace the list. In mode "E" the code is cut at the first "|"
 * and sent with StockOpname.assetIn, and the returned assets build up across scans. Codes come
 * from the hardware scanner broadcast or from a camera dialog, and both paths need the location
 * list to be loaded first. Each code waits in listScanned until a successful reply removes it.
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

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.AssetInAdapter;
import com.telvelia.phonebase.adapter.BPBAdapter;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPB;
import com.telvelia.phonebase.model.RakLocation;
import com.telvelia.phonebase.model.StockOpname;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listeners for both modes; only the pair that matches NoClass is ever driven by
 * requests.
 */
public class InboundConfirmation extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        BPB.OnRequestListener,
        BPBAdapter.onClickListener,
        StockOpname.onAssetInListener{

    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private static final String TAG = "Inbound Confirmation";
    private RecyclerView recyclerView;
    /**
     * Mode "A" uses mAdapter over itemList and mode "E" uses mAdapter2 over itemList2; only one of
     * them is attached to the RecyclerView.
     */
    private BPBAdapter mAdapter;
    private AssetInAdapter mAdapter2;
    Spinner spinner;
    /**
     * Mode code from the launching intent. Any value other than "A" or "E" leaves the list without
     * an adapter, and scans then send nothing.
     */
    private String NoClass;
    private TextView tDocNo;
    private TextView tDocType;
    private TextView tDocDate;
    private TextView tNo_SC;
    private TextView tFgNm;
    /**
     * Lists the codes that are still waiting for a reply.
     */
    private TextView mWaiting;

    /**
     * Starts the screen in the given mode; a launch without the extra falls back to "A".
     */
    public static void startActivity(Context c, String NoClass) {
        c.startActivity(new Intent(c, InboundConfirmation.class)
                .putExtra("NoClass",NoClass));
    }

    private List<BPB.Item> itemList = new ArrayList<>();
    private List<StockOpname.AssetIn> itemList2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_confirmation);

        Helper.detectAndLockOrentation(this);
        mWaiting = (TextView) findViewById(R.id.onWaitingList);

        NoClass = (getIntent().hasExtra("NoClass"))? getIntent().getStringExtra("NoClass") : "A" ;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Any mode other than "E" gets the inbound confirmation title, unknown values included.
        actionBar.setTitle((NoClass.equals("E") ? R.string.cylinder_inbond : R.string.inbound_confirmation));
        actionBar.setElevation(0);

        Helper.setStatusBar(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mAdapter = new BPBAdapter(this, itemList, this, true);
        mAdapter2 = new AssetInAdapter(this, itemList2);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        if (NoClass.equals("A")) recyclerView.setAdapter(mAdapter);
        else if (NoClass.equals("E")) {
            // Mode "E" relabels two header captions and hides the document type row, since
            // onAssetIn never fills tDocType.
            recyclerView.setAdapter(mAdapter2);
            ((TextView)findViewById(R.id.locNo)).setText("Supplier");
            ((TextView)findViewById(R.id.lnamaFG)).setText("Created by");
            ((LinearLayout)findViewById(R.id.layoutdoc_type)).setVisibility(View.GONE);
        }

        tDocNo = (TextView) findViewById(R.id.doc_no);
        tDocType = (TextView) findViewById(R.id.doc_type);
        tDocDate = (TextView) findViewById(R.id.doc_date);
        tNo_SC = (TextView) findViewById(R.id.ocNo);
        tFgNm = (TextView) findViewById(R.id.namaFG);
        spinner = (Spinner) findViewById(R.id.spinner);

        // Loads the "TRANS" locations of the configured warehouse asynchronously. Until the
        // callback runs, listLocation is empty and scans only raise an alert. On error the spinner
        // stays empty and nothing is shown.
        RakLocation.getLocationByType(Global.whConfig, "TRANS", InboundConfirmation.this, new RakLocation.OnLokasiListener() {
            @Override
            public void onGetLokasiPO(List<RakLocation.Item> localList, Exception e) {
                if (e == null) {
                    for (RakLocation.Item item : localList) {
                        listLocation.add(item.KdLokasi);
                    }

                    // listLocation and the spinner adapter share one order, so the spinner
                    // position indexes listLocation directly.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(InboundConfirmation.this, R.layout.list_spin, listLocation);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                }
            }
        });

        spinner.setOnItemSelectedListener(this);

        Helper.showInfoPage(this, getClass().getSimpleName());

    }

    /**
     * Rebuilds the text from scratch on every call. A single pending code keeps the panel hidden,
     * so it appears only when two or more codes are waiting; for example, codes X and Y give
     * "X\nY\n".
     */
    private void showWaitingList() {
        String list = "";
        for (String item : listScanned) list = list + item + "\n";

        if (listScanned.size() <= 1) {
            mWaiting.setVisibility(View.GONE);
        }
        else
            mWaiting.setVisibility(View.VISIBLE);

        mWaiting.setText(list);
    }

    /**
     * Location codes in spinner order, filled once by the callback in onCreate.
     */
    List<String> listLocation = new ArrayList<>();
    /**
     * Codes sent but not yet answered. Duplicates are allowed, and each successful reply removes
     * one occurrence.
     */
    private List<String> listScanned = new ArrayList<>();

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // handle intent
            if (intent.getAction().equals(SCANACTION)) {
                String scannerdata = intent.getStringExtra("scannerdata").trim();
                // Only the part before the first "|" is sent; for example, "AB12|X|Y" becomes
                // "AB12".
                if(NoClass.equals("E")) scannerdata = scannerdata.split("\\|")[0];
                Log.d(TAG,"BroadcastBarCode" + scannerdata);

                JSONObject object = new JSONObject();

                try {
                    String lokasi ;
                    // The spinner position is used as an index into listLocation, which needs at
                    // least one location. Without any, the user gets the "Setting Gudang" alert
                    // and the scan is dropped.
                    if (listLocation.size() > 0) {
                        lokasi = listLocation.get(spinner.getSelectedItemPosition());
                        // This NoLot/KdLokasi object is used only by the mode "A" request.
                        object.put("NoLot",scannerdata);
                        object.put("KdLokasi",lokasi);
                    }
                    else {
                        Helper.alert(InboundConfirmation.this,"Confirmation","Setting Gudang");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (NoClass.equals("A")) {
                    // The code is queued and shown before the request, so the waiting panel lists
                    // it while the call runs. onConfirm gets the same code back to remove it.
                    listScanned.add(scannerdata);
                    showWaitingList();

                    BPB.confirmInbound(scannerdata,object,InboundConfirmation.this,InboundConfirmation.this);
                }

                else if (NoClass.equals("E")) {

                    // Mode "E" builds its own payload with the bar number, mode, warehouse and
                    // location, reading the spinner selection again.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("NoBar",scannerdata);
                        jsonObject.put("NoClass",NoClass);
                        jsonObject.put("KdGudang",Global.whConfig);
                        jsonObject.put("KdLokasi",listLocation.get(spinner.getSelectedItemPosition()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    listScanned.add(scannerdata);
                    showWaitingList();

                    StockOpname.assetIn(scannerdata,InboundConfirmation.this,jsonObject,InboundConfirmation.this);
                }

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(SCANACTION);
        filter.setPriority(Integer.MAX_VALUE);

        // Scans are received only while this screen is in front; onPause undoes this registration.
        registerReceiver(scanReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Must pair with onResume, since unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        unregisterReceiver(scanReceiver);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the camera scan action with id 103, which onOptionsItemSelected handles.
        menu.add(Menu.NONE, 103, 1, "Scan")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case 103:
                // Builds a camera scanner dialog. The decoded text goes from the scan callback to
                // the OK handler through Helper storage under the key "barcodeView".
                final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);
                final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFragment);
                // Cleared first so that an earlier scan is not reused if the user presses OK
                // before anything has been decoded.
                Helper.writeString("barcodeView","");
                builder.setView(barcodeView);
                barcodeView.decodeContinuous(new BarcodeCallback() {
                    @Override
                    public void barcodeResult(BarcodeResult result) {
                        String bcode = result.getText();
                        Log.d(TAG, bcode);
                        barcodeView.setStatusText(result.getText());
                        // Pauses after a decode so one code is held. Tapping the view resumes
                        // scanning, and a later decode overwrites the stored text.
                        barcodeView.pause();
                        Helper.writeString("barcodeView",bcode);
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

                // The negative button is labelled OK and submits the code. It follows the
                // broadcast path, but checks for an empty result and for missing locations before
                // doing any work.
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        barcodeView.pause();
                        String scannerdata = Helper.readString("barcodeView","");
                        if (scannerdata.isEmpty()) return;
                        if (listLocation.isEmpty()) {
                            Helper.alert(InboundConfirmation.this,"Confirmation","Setting Gudang");
                            return;
                        }
                        if(NoClass.equals("E")) scannerdata = scannerdata.split("\\|")[0];
                        Log.d(TAG,"BroadcastBarCode" + scannerdata);

                        JSONObject object = new JSONObject();

                        try {
                            String lokasi = listLocation.get(spinner.getSelectedItemPosition());
                            object.put("NoLot",scannerdata);
                            object.put("KdLokasi",lokasi);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (NoClass.equals("A")) {
                            listScanned.add(scannerdata);
                            showWaitingList();

                            BPB.confirmInbound(scannerdata,object,InboundConfirmation.this,InboundConfirmation.this);
                        }

                        else if (NoClass.equals("E")) {

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("NoBar",scannerdata);
                                jsonObject.put("NoClass",NoClass);
                                jsonObject.put("KdGudang",Global.whConfig);
                                jsonObject.put("KdLokasi",listLocation.get(spinner.getSelectedItemPosition()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            listScanned.add(scannerdata);
                            showWaitingList();

                            StockOpname.assetIn(scannerdata,InboundConfirmation.this,jsonObject,InboundConfirmation.this);
                        }
                    }
                });
                // The positive button is labelled Cancel and only closes the dialog and stops the
                // camera.
                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        barcodeView.pause();
                    }
                });
                // Not cancelable, so the dialog closes only through a button, and both buttons
                // pause the camera.
                builder.setCancelable(false);
                builder.show();
                // The camera starts only after the dialog is shown.
                barcodeView.resume();


                break;
            case android.R.id.home:
                finish();
                return true;
        }
        return true;
    }


    /**
     * Reply for mode "E". The header comes from the first asset, and itemList2 keeps entries from
     * earlier scans. On failure the header is blanked, and the code stays in listScanned because
     * only the success path removes it.
     */
    @Override
    public void onAssetIn(String barcode, List<StockOpname.AssetIn> item, Exception e) {
        itemList.clear();
        if (e == null) {
            listScanned.remove(barcode);
            showWaitingList();
            for (int i = 0; i < item.size(); i++) {
                if (i == 0) {
                    StockOpname.AssetIn bpb = item.get(i);
                    tDocNo.setText(bpb.DocNo);
                    tDocDate.setText(bpb.DocDate);
                    tNo_SC.setText(bpb.KdSupplier + "\n" + bpb.NmSupplier);
                    tFgNm.setText(bpb.CrtBy);
                }
                // Each returned asset replaces an earlier entry with the same NoBar and is added
                // at the end; for example, a list A,B,C that receives B again becomes A,C,B.
                for(int j=0; j< itemList2.size(); j++) if(itemList2.get(j).NoBar.equals(item.get(i).NoBar)) itemList2.remove(j);
                itemList2.add(item.get(i));
            }
            mAdapter2.notifyDataSetChanged();
        } else {
            e.printStackTrace();

            Helper.alert(InboundConfirmation.this, "", e.getMessage());
            tDocNo.setText("");
            tDocType.setText("");
            tDocDate.setText("");
            tNo_SC.setText("");
            tFgNm.setText("");
        }
    }

    @Override
    public void onConfirm(String scannedData, List<BPB.Item> items, Exception e) {
        // Cleared before the branch, so each reply replaces the whole list, and a failure leaves
        // it empty and redraws it that way.
        itemList.clear();
        if (e == null) {
            // remove(Object) drops only the first pending occurrence of the code.
            listScanned.remove(scannedData);
            showWaitingList();
            for (int i = 0; i < items.size(); i++) {
                if (i == 0) {
                    BPB.Item bpb = items.get(i);
                    tDocNo.setText(bpb.DocNo);
                    tDocType.setText(bpb.DocType);
                    tDocDate.setText(bpb.Tanggal);
                    tNo_SC.setText(bpb.No_SC);
                    tFgNm.setText(bpb.NmFG);
                }
                itemList.add(items.get(i));
            }
            mAdapter.notifyDataSetChanged();
        } else {
            e.printStackTrace();
            mAdapter.notifyDataSetChanged();

            Helper.alert(InboundConfirmation.this, "", e.getMessage());
            tDocNo.setText("");
            tDocType.setText("");
            tDocDate.setText("");
            tNo_SC.setText("");
            tFgNm.setText("");
        }
    }

    /**
     * Row clicks have no action on this screen.
     */
    @Override
    public void onItemClicked(BPB.Item bpb) {
        

    }

    /**
     * The selection is read on demand through getSelectedItemPosition when a scan arrives, so
     * nothing needs to be kept here.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


}
