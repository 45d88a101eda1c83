/*
 * Confirms items of one document, identified by the static idSPK, against a rack location scanned
 * into mLokasi. Codes arrive from a hardware scanner broadcast or from a camera scanner in a
 * dialog, and both feed the same logic. With the toggle off, a scan sets the rack. With it on, the
 * code is queued in ScannedlotList and waitingListProcess and sent through SPK.confirm, with
 * isProcessing keeping at most one request in flight. OnConfirmed drops the queue head and posts
 * the next one. Class "E" documents match on the part before '|' against NoBar, others match the
 * whole code against NoLot, and codes ending in P1 or P2 first fetch label detail.
 */
package com.telvelia.phonebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.NoLotAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Packing;
import com.telvelia.phonebase.model.SPK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ScreenScanDokumen extends AppCompatActivity implements NoLotAdapter.onClickListener, SPK.OnConfirmListener {

    private static final String TAG = "FragmentScanConfirm";
    /**
     * Set only by the static startActivity overloads and read by postItem and postItemClassE.
     * Being static, it is shared by every instance of this activity.
     */
    private static String idSPK;
    TextView mLokasi;
    private List<Packing.ItemDetail> lotList;
    private ListView recyclerView;
    private NoLotAdapter mAdapter;
    /**
     * Hardware scanner broadcasts carry this action and the "scannerdata" extra. The receiver is
     * registered only between onResume and onPause.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    ProgressDialog pd;
    /**
     * mList backs the adapter and holds confirmed codes. ScannedlotList is the queue of match keys
     * awaiting confirmation, and its head is treated as the item in flight.
     */
    private List<String> mList, ScannedlotList = new ArrayList<>();
    private TextView mWaiting;
    /**
     * Holds the full trimmed scanned strings for display. OnConfirmed removes an entry by the
     * trimmed NoLot it receives.
     */
    private List<String> waitingListProcess = new ArrayList<>();
    ToggleButton mTogle;

    /**
     * Read by isLOTConfirmed on every post. Only the four-argument overload sets listDetail and
     * NoClass; the two-argument one leaves whatever an earlier call stored, and the toggle-on path
     * dereferences both.
     */
    public static List<BaseEntity.TransDetail> listDetail;
    private TextView confirmedText;
    private int confirmedCount;
    private static String NoClass;

    /**
     * While this is true, new scans are still queued but not posted. They are sent later when a
     * reply or skip advances the queue.
     */
    private boolean isProcessing = false;

    /**
     * Request code 113 matches the result code the OK button sets.
     */
    public static void startActivity(Activity activity, String id) {
        idSPK = id;
        activity.startActivityForResult(new Intent(activity, ScreenScanDokumen.class), 113);
    }

    public static void startActivity(Activity activity, String id, List<BaseEntity.TransDetail> list, String NoClass) {
        idSPK = id;
        listDetail = list;
        ScreenScanDokumen.NoClass = NoClass;
        activity.startActivityForResult(new Intent(activity, ScreenScanDokumen.class), 113);
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SCANACTION)) {
                // The extra is trimmed before any use, so stray whitespace from the scanner does
                // not reach the rack or the queue.
                String scanData = intent.getStringExtra("scannerdata").trim();
                Log.d(TAG, "BroadcastBarCode " + scanData);
                // Toggle off is rack mode: the scan replaces the rack text and nothing is posted.
                if(!mTogle.isChecked()){
                    Log.d(TAG, "toggle uncheck");
                    mLokasi.setText(scanData);
                }
                else{
                    Log.d(TAG, "toggle check");
                    Log.d(TAG, NoClass);
                    Log.d(TAG, scanData);
                    // The pipe is escaped because split takes a regex. "ABC|7" gives spl[0] =
                    // "ABC", and a code without '|' gives the whole string.
                    String[] spl = scanData.split("\\|");
                    Log.d(TAG, spl[0]);
                    // For class E the key is the first segment, so "ABC|1" and "ABC|2" count as
                    // the same item. Other classes use the whole code. A duplicate is not queued
                    // again but still reaches the posting step below.
                    int check = ScannedlotList.indexOf(NoClass.equals("E") ? spl[0] : scanData);//cek
                    if(check < 0){
                        Log.d(TAG, "list add");
                        ScannedlotList.add(NoClass.equals("E") ? spl[0].trim() : scanData.trim());
                        waitingListProcess.add(scanData.trim());//add on waiting list
                        showWaitingList();//show waiting list
                    }

                    //kirim konfirm kalau tdk sedang proses
                    if(!isProcessing) {
                        Log.d(TAG, "posting code");
                        // Class E posts only the first segment, while other classes post the full
                        // code, whose last two characters choose the path in postItem.
                        if(NoClass.equals("E"))
                            postItemClassE(scanData.split("\\|")[0]);
                        else
                            postItem(scanData);
                    }
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_scan_dokumen);

        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.spk_confirm);

        Helper.setStatusBar(this);

        pd = Helper.progressDialog(this);
        mList = new ArrayList<>();
        mLokasi = (TextView) findViewById(R.id.tvRak);
        mTogle = (ToggleButton) findViewById(R.id.toggle);
        mWaiting = (TextView)findViewById(R.id.onWaitingList);
        recyclerView = (ListView) findViewById(R.id.list);
        confirmedText = (TextView) findViewById(R.id.confirmedCount);
        // Passing this as the listener routes row clicks to onItemClicked.
        mAdapter = new NoLotAdapter(this, mList, this);
        recyclerView.setAdapter(mAdapter);

        // Either toggle change clears the confirmed list. Switching off also clears the rack so it
        // must be rescanned. ScannedlotList and waitingListProcess are left as they are.
        mTogle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!b){
                    mLokasi.setText("");
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                else{
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing requires both a rack and at least one confirmed entry, and it returns
                // 113 with an empty intent.
                if(mLokasi.getText().toString().equals("")){
                    Toast.makeText(ScreenScanDokumen.this, "No Rak belum di scan!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mList.size() == 0){
                    Toast.makeText(ScreenScanDokumen.this, "No Lot belum di scan!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent();
                    setResult(113, i);
                    finish();
                }
            }
        });

        // Counts confirmations of codes not already in mList since this activity was created.
        // Removing a row does not lower it.
        confirmedCount = 0;

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * Joins the waiting entries with a newline after each one. The view is hidden for zero or one
     * entry, so it appears only when more than the item in flight is waiting. For example,
     * ["A","B"] gives "A\nB\n" and the view is shown.
     */
    private void showWaitingList(){
        String result = "";
        Iterator<String> iterator = waitingListProcess.iterator();
        while (iterator.hasNext()) {
            result += iterator.next() + "\n";
        }
        if(waitingListProcess.size() <= 1){
            mWaiting.setVisibility(View.GONE);
        }
        else{
            mWaiting.setVisibility(View.VISIBLE);
        }
        mWaiting.setText(result);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 103 is matched in onOptionsItemSelected.
        MenuItem item = menu.add(0, 103, 1, "Scan");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case 103:
                // A fresh scanner view is built for each tap and embedded in the dialog, so the
                // dialog's buttons own its pause and resume.
                final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFragment);
                // The "barcodeView" key is written empty before each dialog and read back in the
                // OK handler, which returns early when it is still empty.
                Helper.writeString("barcodeView", "");
                builder.setView(barcodeView);
                barcodeView.decodeContinuous(new BarcodeCallback() {
                    @Override
                    public void barcodeResult(BarcodeResult result) {
                        String barcode = result.getText().trim();
                        Log.d(TAG, barcode);

                        barcodeView.setStatusText(result.getText());
                        // Decoding pauses after the first code, so the stored value is the one
                        // shown as status text. A tap on the view resumes scanning.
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
                    public void onClick(View v) {
                        barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
                        barcodeView.resume();
                    }
                });
                // This handler applies the stored code by the same rules as the broadcast
                // receiver: set the rack when the toggle is off, otherwise queue the code and post
                // it if idle.
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        barcodeView.pause();
                        dialog.dismiss();
                        // From here on the name barcodeView refers to this local string, not the
                        // scanner view.
                        String barcodeView = Helper.readString("barcodeView", "").trim();
                        if(barcodeView.isEmpty()) return;
                        if(!mTogle.isChecked()){
                            Log.d(TAG, "toggle uncheck");
                            mLokasi.setText(barcodeView);
                        }
                        else{
                            Log.d(TAG, "toggle check");
                            String item = barcodeView;

                            int check = ScannedlotList.indexOf(NoClass.equals("E") ? item.split("\\|")[0] : item);//cek
                            if(check < 0){
                                //add to list
                                Log.d(TAG, "list add");
                                ScannedlotList.add(NoClass.equals("E") ? item.split("\\|")[0].trim() : item.trim());
                                waitingListProcess.add(item.trim());//add on waiting list
                                showWaitingList();//show waiting list
                            }

                            //kirim konfirm kalau tdk sedang proses
                            if(!isProcessing) {
                                Log.d(TAG, "posting code");
                                if(NoClass.equals("E"))
                                    postItemClassE(item.split("\\|")[0]);
                                else
                                    postItem(item);
                            }
                        }
                    }
                });
                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        barcodeView.pause();
                        dialog.dismiss();
                    }
                });
                // The dialog cannot be dismissed except by its buttons, and both of them pause the
                // camera.
                builder.setCancelable(false);
                builder.show();
                // The camera is started only after the dialog is shown.
                barcodeView.resume();
                break;
            default:
                return true;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SCANACTION);
        // A maximum priority lets this receiver get ordered scanner broadcasts before
        // lower-priority receivers.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, intentFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering here means hardware scans are ignored while the activity is not in the
        // foreground.
        unregisterReceiver(scanReceiver);
    }

    @Override
    public void onItemClicked(String msg, final int position) {
        // Agreeing removes the row from mList only. The queue, confirmedCount and the server-side
        // confirmation are untouched.
        Dialog.showMessage(this, "Anda yakin ingin menghapus Lot " + msg + " ini?", getString(R.string.ya), getString(R.string.tidak), new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialog, String msg) {
                if (msg.equals(getString(R.string.ya))){
                    mList.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
    }

    private void postItem(final String s){
        Log.d(TAG, "postItem - show progressbar");
        // The last two characters choose the path: "LOT9P1" gives "P1" and takes the label branch.
        // s must have at least two characters for substring to succeed.
        String sub = s.substring(s.length() - 2, s.length());
        // idSPK is captured here for use inside the label-detail callback.
        final String id = idSPK;
        findViewById(R.id.progressBarLOT).setVisibility(View.VISIBLE);
        // The flag is set before the asynchronous call so that scans arriving meanwhile only
        // queue.
        isProcessing = true;
        if(sub.equals("P1") || sub.equals("P2")){
            Log.d(TAG, "LOT = P1||P2");
            confirmedText.setTextColor(Color.parseColor("#242729"));
            confirmedText.setText("Get Label detail");
            // Label codes are confirmed as a whole label with flag 1, but only after label detail
            // reports at least one item.
            Packing.getLabelDetail(s, ScreenScanDokumen.this, new Packing.OnGetLabelDetailListener() {
                @Override
                public void OnGetLabelDetail(List<Packing.ItemDetail> list, Exception err) {
                    Log.d(TAG, "getLabelDetail response");
                    if(err == null){
                        if(list.size() > 0){
                            lotList = new ArrayList<>();
                            Toast.makeText(ScreenScanDokumen.this, "Please wait to confirm multiple LOTs. Total " + Integer.toString(list.size()) + " LOT(s)", Toast.LENGTH_LONG).show();
                            confirmedText.setText("Confirming LOT(s)");
                            Log.d(TAG, "send confirm");
                            // A trailing space is appended to the code. OnConfirmed trims NoLot
                            // before matching the waiting list.
                            SPK.confirm(id, s.trim() + " ", mLokasi.getText().toString().trim(), 1, ScreenScanDokumen.this, ScreenScanDokumen.this);
                        }
                        else{
                            Log.d(TAG, "progressbar gone");
                            findViewById(R.id.progressBarLOT).setVisibility(View.GONE);
                            isProcessing = false;
                            Toast.makeText(ScreenScanDokumen.this,"Tidak ada detail LOT dalam Packing.", Toast.LENGTH_SHORT).show();
                            // An empty label or a failed lookup drops the code from the queue and
                            // posts the new head right away without waiting for a scan.
                            ScannedlotList.remove(s.trim());
                            if(ScannedlotList.size() > 0){
                                postItem(ScannedlotList.get(0));
                            }
                        }
                    }
                    else{
                        Log.d(TAG, "progressbar gone");
                        findViewById(R.id.progressBarLOT).setVisibility(View.GONE);
                        isProcessing = false;
                        Toast.makeText(ScreenScanDokumen.this,err.getMessage(), Toast.LENGTH_SHORT).show();
                        ScannedlotList.remove(s.trim());
                        if(ScannedlotList.size() > 0){
                            postItem(ScannedlotList.get(0));
                        }
                    }
                }
            });
        } else {
            Log.d(TAG, "LOT != P1||P2");
            // Plain codes are skipped when listDetail already shows them with status 1. Otherwise
            // they are confirmed with flag 0.
            boolean isConfirmed = isLOTConfirmed(s);
            if(!isConfirmed){
                Log.d(TAG, "not confirm - send confirm");
                SPK.confirm(id, s.trim() + " ", mLokasi.getText().toString().trim(), 0, ScreenScanDokumen.this, ScreenScanDokumen.this);
            }
            else{
                Log.d(TAG, "confirm - if lotList!=null");
                findViewById(R.id.progressBarLOT).setVisibility(View.GONE);
                isProcessing = false;
                // An already confirmed code is removed from the queue and the next head is posted
                // immediately, so a run of confirmed codes is worked through recursively.
                ScannedlotList.remove(s.trim());
                if(ScannedlotList.size() > 0){
                    postItem(ScannedlotList.get(0));
                    return;
                }
                // lotList is only ever assigned an empty list in this class, so this block acts
                // only if that list holds entries.
                if(lotList != null){
                    Log.d(TAG, "if lotList > 0");
                    if(lotList.size() > 0){
                        findViewById(R.id.progressBarLOT).setVisibility(View.GONE);
                        Log.d(TAG, "remove list");
                        lotList.remove(0);
                        Log.d(TAG, "if lotList > 0");
                        if(lotList.size() > 0){
                            Log.d(TAG, "send confirm");
                            postItem(lotList.get(0).NoLOT);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as the non-label branch of postItem, but the key is the barcode segment and idSPK is
     * read directly. There is no P1/P2 check, so class E never fetches label detail.
     */
    private void postItemClassE(final String s){
        Log.d(TAG, "posting item class E - show progressbar");
        findViewById(R.id.progressBarLOT).setVisibility(View.VISIBLE);
        isProcessing = true;
        boolean isConfirmed = isLOTConfirmed(s);

        if(!isConfirmed){
            Log.d(TAG, "not confirm - send confirm");
            SPK.confirm(idSPK, s.trim() + " ", mLokasi.getText().toString().trim(), 0, ScreenScanDokumen.this, ScreenScanDokumen.this);
        }
        else{
            Log.d(TAG, "confirm - if lotList!=null");
            findViewById(R.id.progressBarLOT).setVisibility(View.GONE);
            isProcessing = false;
            ScannedlotList.remove(s.trim());
            if(ScannedlotList.size() > 0){
                // Queue entries for class E were already stored as first segments, so splitting
                // again returns them unchanged.
                postItemClassE(ScannedlotList.get(0).split("\\|")[0]);
                return;
            }
            if(lotList != null){
                Log.d(TAG, "if lotList > 0");
                if(lotList.size() > 0){
                    findViewById(R.id.progressBarLOT).setVisibility(View.GONE);
                    Log.d(TAG, "remove list");
                    lotList.remove(0);
                    Log.d(TAG, "if lotList > 0");
                    if(lotList.size() > 0){
                        Log.d(TAG, "send confirm");
                        postItemClassE(lotList.get(0).NoLOT);
                    }
                }
            }
        }
    }

    /**
     * Linear search that returns true at the first entry matching s with detailStatus 1. It
     * matches NoBar for class E and NoLot otherwise, and returns false when no entry matches,
     * including when listDetail is empty.
     */
    private boolean isLOTConfirmed(String s){
        Log.d(TAG, "isLotConfirm");
        boolean isConfirmed = false;

        for (BaseEntity.TransDetail o : listDetail) {
            if(NoClass.equals("E")){
                //confirm by barcode
                Log.d(TAG, "ClassNo = E " + Integer.toString(o.detailStatus));
                if (o.NoBar.equals(s) && o.detailStatus == 1) {
                    //return if found barcode with confirmed status
                    isConfirmed = true;
                    break;
                }
            }
            else{
                Log.d(TAG, "ClassNo != E " + Integer.toString(o.detailStatus));
                if(o.NoLot.equals(s) && o.detailStatus == 1){
                    //return if found lot with confirmed status
                    isConfirmed = true;
                    break;
                }
            }
        }
        return isConfirmed;
    }

    @Override
    public void OnConfirmed(JSONObject response, String NoLot, Exception err) {
        // Clearing the busy state first lets the posts below start a new request.
        findViewById(R.id.progressBarLOT).setVisibility(View.GONE);
        isProcessing = false;
        if(err == null){
            waitingListProcess.remove(NoLot.trim());//remove singel item
            showWaitingList();
            boolean aDouble = false;
            for (int u = 0; u < mList.size(); u++) {
                if (NoLot.equals(mList.get(u))) {
                    aDouble = true;
                    break;
                }
            }
            if (!aDouble) {
                // mList gains an entry only when empty and otherwise has slot 0 replaced, so it
                // never holds more than one code. confirmedCount still grows with each new code.
                if(mList.size() > 0){
                    mList.set(0, NoLot);
                }
                else{
                    mList.add(NoLot);
                }
                confirmedCount += 1;
                mAdapter.notifyDataSetChanged();

                // The suffix chooses the message: P1 shows an outer label, P2 shows a pallet, and
                // anything else shows the running count, for example "3 Item(s) Confirmed" after
                // three codes.
                if(NoLot.trim().endsWith("P1")){
                    confirmedText.setTextColor(Color.parseColor("#78B266"));
                    confirmedText.setText("Outer Label Confirmed");
                }
                else if(NoLot.trim().endsWith("P2")){
                    confirmedText.setTextColor(Color.parseColor("#78B266"));
                    confirmedText.setText("Pallet Confirmed");
                }
                else{
                    confirmedText.setText(Integer.toString(confirmedCount) + " Item(s) Confirmed");
                }

            }

            //remove the NoLot from list after POST
            if(ScannedlotList != null && ScannedlotList.size() > 0){
                // The head is treated as the code just confirmed. Removing it and posting the new
                // head drains the queue one reply at a time.
                ScannedlotList.remove(0);
                if(ScannedlotList.size() > 0){
                    if(NoClass.equals("E"))
                        postItemClassE(ScannedlotList.get(0).split("\\|")[0]);
                    else
                        postItem(ScannedlotList.get(0));
                }
            }
        }
        else{
            //clear the barcode list if error confirm
            if(ScannedlotList != null && ScannedlotList.size() > 0){
                // A failed confirmation drops the whole queue, so those codes must be scanned
                // again. waitingListProcess is not cleared and still shows them.
                ScannedlotList.clear();
            }
            Toast.makeText(ScreenScanDokumen.this, err.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
