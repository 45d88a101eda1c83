/*
 * Runs a two-step cylinder receiving screen. The first scan fills the machine field; each later
 * scan is sent with that machine code to Wip.receiveCylinder. Scans come from two places: a
 * hardware scanner broadcast, which is registered in onResume and unregistered in onPause, or a
 * camera dialog. The dialog keeps its last decoded text through Helper under the key "barcodeView"
 * until OK is pressed. Both sources keep only the text before the first "|". The server answer
 * comes back in onPrintingReceiveCylinder, which replaces the shared item list and refreshes the
 * header through intiateUI.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.adapter.WIPPrepareDetailAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Wip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own adapter click listener, which does nothing, and as the receive callback that
 * Wip.receiveCylinder reports to.
 */
public class ScreenWipReceiveCyl extends AppCompatActivity implements WIPPrepareDetailAdapter.onClickListener, Wip.onPrintingReceiveCylinderListener {
    /**
     * Broadcast action the scanner service sends; onResume registers scanReceiver for this action
     * only.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private WIPPrepareDetailAdapter mAdapter;
    private ImageView statusHeader;
    private static final String TAG = "ScreenWipReceiveCyl";

    TextView mDocDate;
    TextView mDocNo;
    TextView mUser;
    TextView mInfo;
    TextView mMesin;
    TextView mNote;
    RecyclerView recyclerView;
    /**
     * Header of the last successful receive response. It stays null until the first non-empty
     * answer, so until then intiateUI leaves the document fields untouched.
     */
    private Wip.itemPrepare itemSingle;

    public static void startActivity(Context context) {
        context.startActivity((new Intent(context, ScreenWipReceiveCyl.class)));
    }


    /**
     * Routes hardware scans by the state of the machine field. For example, "M01|ABC" gives "M01",
     * which becomes the machine if none is set yet, or the cylinder barcode otherwise.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SCANACTION)) {
                String barcodeStr = intent.getStringExtra("scannerdata");
                barcodeStr = barcodeStr.trim();
                Log.d(TAG, "BroadcastBarCode" + barcodeStr);
                // An empty machine field means this scan must be the machine or location code.
                if (mMesin.getText().toString().equals("")) {
                    //bila belum dapat mesin
                    String[] splt = barcodeStr.split("\\|");
                    String noMesin = splt[0];
                    mMesin.setText(noMesin);
                    // Switches the prompt now that a machine is set.
                    intiateUI();
                } else {
                    String[] splt = barcodeStr.split("\\|");
                    String noBar = splt[0];
                    receiveCylinder(noBar);
                }
            }
        }
    };
    /**
     * Shared by reference with mAdapter, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private List<Wip.detailPrepare> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_wip_printing);
        Helper.detectAndLockOrentation(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true); // show back button
        ab.setTitle(R.string.cylinder_receive);
        ab.setElevation(0);

        Helper.setStatusBar(this);

        mInfo = (TextView) findViewById(R.id.info_scan);
        mDocDate = (TextView) findViewById(R.id.doc_date);
        mDocNo = (TextView) findViewById(R.id.doc_no);
        mUser = (TextView) findViewById(R.id.user);
        mNote = (TextView) findViewById(R.id.note);
        mMesin = (TextView) findViewById(R.id.mesin);

        statusHeader = (ImageView) findViewById(R.id.status);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new WIPPrepareDetailAdapter(this, itemList, this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // Shows the first prompt; the header stays blank because itemSingle is still null.
        intiateUI();
        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Picks the prompt from whether a machine is set, then fills the header from itemSingle once
     * it exists. A status of 0 shows the warning icon; any other value shows the checked box.
     */
    private void intiateUI() {
        if (mMesin.getText().toString().equals("")) {
            mInfo.setText("Please scan mesin / location");
        } else {
            mInfo.setText("Please item to add detail");
        }
        if (itemSingle != null) {
            mDocNo.setText(itemSingle.DocNo);
            mDocDate.setText(itemSingle.DocDate);
            mUser.setText(itemSingle.CrtBy);
            mNote.setText(itemSingle.Notes);

            int statusImg = (itemSingle.status == 0) ? R.drawable.ic_warning :
                    R.drawable.ic_checklist_checked_box;
            Picasso.with(this).load(statusImg).into(statusHeader);
        }
    }

    /**
     * Builds the request body with NoBar and KdMesin. The answer arrives asynchronously in
     * onPrintingReceiveCylinder through the listener passed as this.
     */
    private void receiveCylinder(String noBar) {

        if (mMesin.getText().toString().equals("")) {
            Toast.makeText(this, "please scan mesin", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject data = new JSONObject();
                data.put("NoBar", noBar);
                data.put("KdMesin", mMesin.getText().toString());
                Wip.receiveCylinder(this, data, this);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 103 is the id that onOptionsItemSelected matches to open the camera dialog.
        menu.add(0, 103, 0, "SCAN").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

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
            case 103:
                final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);
                AlertDialog.Builder alert = new AlertDialog.Builder(ScreenWipReceiveCyl.this, R.style.DialogFragment);
                alert.setView(barcodeView);

                // Pauses after each result so one value is held, and stores it for the OK handler.
                // Tapping the view resumes scanning, and the next result overwrites the stored
                // value.
                barcodeView.decodeContinuous(new BarcodeCallback() {
                    @Override
                    public void barcodeResult(BarcodeResult result) {
                        String qrCode = result.getText();
                        Log.d(TAG, qrCode);
                        barcodeView.setStatusText(result.getText());
                        barcodeView.pause();
                        // keeps the last scan for the OK button
                        Helper.writeString("barcodeView",qrCode);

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
                // OK is registered as the negative button, yet it applies the scan. It uses the
                // same machine-then-cylinder routing as scanReceiver. An empty stored value means
                // nothing was decoded, so it returns without any action.
                alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        barcodeView.pause();
                        String barcodeStr = Helper.readString("barcodeView","");
                        if (barcodeStr.equals("")) {
                            return;
                        }
                        Log.d(TAG, "BroadcastBarCode" + barcodeStr);
                        if (mMesin.getText().toString().equals("")) {
                            //bila belum dapat mesin
                            String noMesin = barcodeStr.split("\\|")[0];
                            mMesin.setText(noMesin);
                            intiateUI();
                        } else {
                            String[] splt = barcodeStr.split("\\|");
                            String noBar = splt[0];
                            receiveCylinder(noBar);
                        }
                    }
                });

                // Cancel only closes the dialog and stops the camera; the stored text is never
                // read.
                alert.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        barcodeView.pause();
                    };
                });

                alert.setCancelable(false);
                // Clears any value left by an earlier dialog, so OK cannot resubmit an old scan.
                Helper.writeString("barcodeView","");
                barcodeView.resume();
                alert.show();

                break;
            default:
                break;

        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCANACTION);
        // Highest priority, so this receiver is placed first among ordered-broadcast receivers of
        // the same action.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registration in onResume; each resume and pause pair registers and
        // unregisters exactly once.
        unregisterReceiver(scanReceiver);
    }

    @Override
    public void onItemClicked(Wip.detailPrepare item) {

    }

    /**
     * On success with a non-empty list, this replaces the header and rows and redraws. An empty
     * list only shows a toast and keeps the earlier data on screen. An error shows the exception
     * message in an alert.
     */
    @Override
    public void onPrintingReceiveCylinder(Wip.itemPrepare itemPrepare, List<Wip.detailPrepare> item, Exception e) {
        if (e == null) {
            if (item.size() > 0) {
                itemSingle = itemPrepare;
                itemList.clear();
                itemList.addAll(item);
                mAdapter.notifyDataSetChanged();
                intiateUI();
            } else {
                Toast.makeText(this, "Data not found", Toast.LENGTH_SHORT).show();
            }
        } else {
            Helper.alert(this, "Receive Cylinder", e.getMessage());
        }
    }

}
