/*
 * Detail screen for one cylinder-off document: it shows the header, lists the scanned lines and,
 * in edit mode, records new lines from barcode scans. The document arrives through the static
 * itemSingle, set by startActivityAdd or startActivityView. The intent's stat value chooses edit
 * mode (0) or view mode (1). A barcode from the hardware scanner broadcast or from the camera
 * dialog is cut at its first '|' and passed to inputRunningMeter, which asks for a running meter
 * and calls saveDetail. Saving needs an order chosen first through FragmentSPBDokumen. The saved
 * document returned to onPrepareSaved becomes itemSingle, and intiateUI reloads its lines.
 */
package com.telvelia.phonebase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.telvelia.phonebase.model.SPB;
import com.telvelia.phonebase.model.Wip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is passed as the listener to the adapter, to Wip.getDetailListCylOff and to
 * Wip.saveCylOff, so their replies come back to the methods below.
 */
public class ScreenWipCylOffDetail extends AppCompatActivity implements Wip.onGetPrepareDetailListener,
        WIPPrepareDetailAdapter.onClickListener, Wip.onSavedPrepareListener, FragmentSPBDokumen.OnDocumentClickedListener {

    TextView mInfo, mDocNo, mDocDate, mNo_SC, mUser, mNote;
    RecyclerView recyclerView;

    /**
     * Broadcast action of the device scanner service; the decoded text arrives in the scannerdata
     * extra.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private static final String TAG = "ScreenWipPrepare";
    /**
     * Static, so the launch helpers set it directly rather than through the intent. It is shared
     * by all instances and keeps its value until the next launch helper call or onPrepareSaved
     * replaces it; null means a new document.
     */
    private static Wip.itemPrepare itemSingle;
    private ImageView statusHeader;
    private List<Wip.detailPrepare> itemList = new ArrayList<>();
    private WIPPrepareDetailAdapter mAdapter;
    private String NoClass;
    /**
     * 0 means editable with scanning allowed, 1 means view-only. It starts from the intent and can
     * switch to 1 when loaded detail lines have status 1.
     */
    private int stat;
    private InputMethodManager imm;
    /**
     * Holds the order chosen in FragmentSPBDokumen. Only OnDocumentClicked assigns it, so
     * saveDetail refuses to save until an order is picked, even for an existing document.
     */
    private SPB.Item spbSelected;
    /**
     * Receives hardware scanner results while the activity is resumed; it is registered in
     * onResume and removed in onPause.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SCANACTION)) {
                String barcode = intent.getStringExtra("scannerdata").trim();
                Log.d(TAG, "BroadcastBarCode" + barcode);

                // Scans are ignored in view mode.
                if(stat == 0) {
                    // Only the part before the first '|' is used, so "ABC|12" becomes "ABC"; a
                    // barcode without '|' is taken whole.
                    String NoBar = barcode.split("\\|")[0];
                    inputRunningMeter(NoBar);
                }
            }
        }
    };


    public static void startActivityAdd(Context context, String ClassNo, Wip.itemPrepare prepare) {
        Intent intent = new Intent(context, ScreenWipCylOffDetail.class);
        intent.putExtra("ClassNo", ClassNo);
        intent.putExtra("stat", 0);
        // Stored before startActivity so the new instance reads it in intiateUI during onCreate.
        itemSingle = prepare;
        context.startActivity(intent);
    }

    /**
     * Same as startActivityAdd, but opens the screen read-only with stat 1.
     */
    public static void startActivityView(Context context, String ClassNo, Wip.itemPrepare prepare) {
        Intent intent = new Intent(context, ScreenWipCylOffDetail.class);
        intent.putExtra("ClassNo", ClassNo);
        intent.putExtra("stat", 1);
        itemSingle = prepare;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_wip_cyl_off_detail);

        Helper.detectAndLockOrentation(ScreenWipCylOffDetail.this);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle("Cylinder Off Detail");
        actionBar.setElevation(0);

        //Change Status Bar Color
        Helper.setStatusBar(ScreenWipCylOffDetail.this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        NoClass = getIntent().getStringExtra("ClassNo");
        // Falls back to edit mode when the extra is absent.
        stat = getIntent().getIntExtra("stat", 0);

        mInfo = (TextView) findViewById(R.id.info_scan);
        mDocDate = (TextView) findViewById(R.id.doc_date);
        mDocNo = (TextView) findViewById(R.id.doc_no);
        mNote = (TextView) findViewById(R.id.note);
        mUser = (TextView) findViewById(R.id.user);
        statusHeader = (ImageView) findViewById(R.id.status);

        mNo_SC = (TextView)findViewById(R.id.no_sc);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new WIPPrepareDetailAdapter(ScreenWipCylOffDetail.this, itemList, ScreenWipCylOffDetail.this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ScreenWipCylOffDetail.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(ScreenWipCylOffDetail.this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // Must run after the views and adapter are bound, because it fills the header and may
        // start the detail request whose reply updates mAdapter.
        intiateUI();

        mNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note can be edited only for a new document; once a save sets itemSingle, the
                // note stays fixed.
                if(itemSingle == null) {
                    popUpInput("Note", mNote.getText().toString(), mNote);
                }
            }
        });

        findViewById(R.id.select_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                // The chosen order comes back through OnDocumentClicked.
                FragmentSPBDokumen fragment = FragmentSPBDokumen.newInstance("Select Document OK", NoClass);
                fragment.show(fm, "");
            }
        });

        // Choosing an order is offered only when the screen opens in edit mode.
        if(stat == 1)
            findViewById(R.id.select_ok).setVisibility(View.GONE);
        else
            findViewById(R.id.select_ok).setVisibility(View.VISIBLE);

        Helper.showInfoPage(ScreenWipCylOffDetail.this, getClass().getSimpleName());
    }

    @Override
    public void OnDocumentClicked(SPB.Item item) {
        spbSelected = item;
        // Shows the order number and sequence separated by four spaces, the same format intiateUI
        // uses for an existing document.
        mNo_SC.setText(spbSelected.No_SC + "    " + spbSelected.SCSeqNo);
    }

    /**
     * Edits text in a dialog and writes it back into textView only on OK; cancel leaves the view
     * unchanged.
     */
    private void popUpInput(String title, String content, final TextView textView){

        @SuppressLint("InflateParams") final View view = ViewGroup.inflate(ScreenWipCylOffDetail.this, R.layout.pop_up_text, null);
        final EditText isi = (EditText) view.findViewById(R.id.field_message);
        TextView message = (TextView) view.findViewById(R.id.message);

        message.setText(title);
        isi.setText(content);

        AlertDialog.Builder builder = new AlertDialog.Builder(ScreenWipCylOffDetail.this);
        builder.setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        textView.setText(isi.getText().toString());
                        dialog.dismiss();

                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                dialog.dismiss();

            }
        });
        builder.show();

        isi.requestFocus();
        // Forces the keyboard open for the focused field; both buttons hide it again before
        // dismissing.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Asks for the running meter of the scanned cylinder. The value is saved only on OK and is not
     * checked, so an empty entry is sent as an empty string.
     */
    private void inputRunningMeter(final String NoBar){
        @SuppressLint("InflateParams") final View view = ViewGroup.inflate(ScreenWipCylOffDetail.this, R.layout.pop_up_text, null);
        final EditText isi = (EditText) view.findViewById(R.id.field_message);
        TextView message = (TextView) view.findViewById(R.id.message);

        message.setText("Input Running Meter");
        isi.setText("");

        AlertDialog.Builder builder = new AlertDialog.Builder(ScreenWipCylOffDetail.this);
        builder.setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        String RunningMeter = isi.getText().toString();
                        // Saving happens before dismiss; if no order is selected, saveDetail shows
                        // a toast and the entered value is lost.
                        saveDetail(NoBar, RunningMeter);
                        dialog.dismiss();

                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                dialog.dismiss();

            }
        });
        builder.show();

        isi.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Refreshes the header from itemSingle. It runs at creation and again after each save, so the
     * returned document's data and lines replace the old ones.
     */
    private void intiateUI(){
        if(stat == 0)
            mInfo.setVisibility(View.VISIBLE);
        else
            mInfo.setVisibility(View.GONE);

        // An existing document shows its stored header and loads its lines; a new one shows only
        // the current date and an empty list.
        if(itemSingle != null)
        {
            mDocNo.setText(itemSingle.DocNo);
            mDocDate.setText(itemSingle.DocDate);
            mNote.setText(itemSingle.Notes);
            mUser.setText(itemSingle.CrtBy);

            mNo_SC.setText(itemSingle.NoSC + "    " + itemSingle.SCSeqNo);

            // Status 0 shows a warning icon and any other status a checked box, the same add/view
            // split the list screen uses.
            Picasso.with(ScreenWipCylOffDetail.this).
                    load(itemSingle.status == 0 ? R.drawable.ic_warning : R.drawable.ic_checklist_checked_box).
                    into(statusHeader);

            // The reply goes to onGetDetailPrepare, which may switch the screen to view mode.
            Wip.getDetailListCylOff(ScreenWipCylOffDetail.this, itemSingle.DocNo, this);
        }
        else
        {
            // The date is formatted as yyyy-MM-dd in the device's default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            mDocDate.setText(formatter.format(new Date()));
        }

        // Asks Android to rebuild the options menu, which recreates the SCAN item.
        invalidateOptionsMenu();
    }

    /**
     * Builds the save request for one scanned cylinder from the barcode, running meter, note,
     * class and selected order.
     */
    private void saveDetail(String NoBar, String RunningMeter)
    {
        try {
            if(spbSelected == null)
            {
                Toast.makeText(ScreenWipCylOffDetail.this, "OK belum dipilih", Toast.LENGTH_LONG).show();
                return;
            }

            JSONObject param = new JSONObject();
            // An empty DocNo is sent while no document exists yet; once onPrepareSaved stores the
            // returned document, later scans reuse its DocNo.
            param.put("DocNo", (itemSingle == null) || (itemSingle.DocNo == null) ? "" : itemSingle.DocNo);
            param.put("NoBar", NoBar);
            param.put("NoClass", NoClass);
            param.put("RunningMeter", RunningMeter);
            param.put("Notes", mNote.getText().toString());
            param.put("NoSC", spbSelected.No_SC);
            param.put("SCSeqNo", spbSelected.SCSeqNo);

            // The result is reported to onPrepareSaved.
            Wip.saveCylOff(ScreenWipCylOffDetail.this, param, this);

        } catch (JSONException e) {
            // A JSONException is only printed: nothing is sent and the user sees no message.
            e.printStackTrace();
        }
    }

    /*===========================================
      CAMERA MANAGEMENT
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 103 is matched in onOptionsItemSelected to open the camera scanner.
        menu.add(0, 103, 0, "SCAN")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        android.util.Log.i(TAG, "onOptionsItemSelected");
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                finish();
                break;
            case 103 :
                final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(ScreenWipCylOffDetail.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(ScreenWipCylOffDetail.this, R.style.DialogFragment);

                builder.setView(barcodeView);

                // Each decode stores its text under the barcodeView key and pauses the camera, so
                // only the latest scan is kept; tapping the view resumes scanning.
                barcodeView.decodeContinuous(new BarcodeCallback() {
                    public void barcodeResult(BarcodeResult result) {
                        String barcodeReaderOntheAir = result.getText();
                        Log.d(TAG, barcodeReaderOntheAir);
                        barcodeView.setStatusText(result.getText());
                        barcodeView.pause();

                        Helper.writeString("barcodeView", barcodeReaderOntheAir);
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

                // The button labelled OK is the negative button. It reads the last stored scan,
                // clears the key and handles the scan the same way as a broadcast scan.
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        barcodeView.pause();
                        String barcode = Helper.readString("barcodeView", "");
                        Helper.writeString("barcodeView", "");
                        Log.d(TAG, "BroadcastBarCode" + barcode);

                        // An empty stored value means nothing was decoded, so no running-meter
                        // prompt appears; view mode also skips it.
                        if(stat == 0 && !barcode.equals("")) {
                            String NoBar = barcode.split("\\|")[0];
                            inputRunningMeter(NoBar);
                        }

                    }
                });

                // The button labelled Cancel stops the camera and ignores any stored scan, which
                // the next opening clears.
                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        barcodeView.pause();
                        dialog.dismiss();
                    }
                });

                // The dialog cannot be cancelled, so it closes only through the two buttons, and
                // each of them pauses the camera.
                builder.setCancelable(false);
                // Clears any value left by an earlier dialog before scanning starts.
                Helper.writeString("barcodeView", "");
                builder.show();
                // The camera starts only after the dialog is shown.
                barcodeView.resume();
                break;
            default: break;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SCANACTION);
        // Gives this receiver the highest priority among receivers of the scanner action.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with onResume, so scanner broadcasts are handled only while the activity is in
        // the foreground.
        unregisterReceiver(scanReceiver);
    }

    /**
     * Tapping a detail line does nothing.
     */
    @Override
    public void onItemClicked(Wip.detailPrepare prepare) {

    }

    @Override
    public void onGetDetailPrepare(List<Wip.detailPrepare> detailPrepareList, Exception error) {
        if(error == null) {
            // The list is replaced as a whole, so reloading after a save does not duplicate lines.
            itemList.clear();
            if (detailPrepareList.size() > 0) {

                for(Wip.detailPrepare prepare : detailPrepareList)
                {
                    // A single line with status 1 is enough to hide the scan hint and switch to
                    // view mode, after which both scan paths ignore new barcodes.
                    if(prepare.status == 1){
                        mInfo.setVisibility(View.GONE);
                        stat = 1;
                    }

                    itemList.add(prepare);
                }

                mAdapter.notifyDataSetChanged();

            }
        }
        else
            Helper.alert(ScreenWipCylOffDetail.this, "Get Detail", error.getMessage());
    }

    @Override
    public void onPrepareSaved(List<Wip.itemPrepare> itemPrepareList, Exception error) {
        if(error == null) {
            // The first returned document becomes the current one; an empty reply keeps the
            // previous itemSingle.
            if (itemPrepareList.size() > 0)
                itemSingle = itemPrepareList.get(0);

            // Redraws the header and, when a document is set, reloads its lines from the server.
            intiateUI();
        }
        else
            Helper.alert(ScreenWipCylOffDetail.this, "Cylinder Off", error.getMessage());
    }
}
