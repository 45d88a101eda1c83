/*
 * Shows and edits one prepare document: a header (number, date, note, user) and its list of
 * scanned detail lines. A null static itemSingle means a new document; the Save menu item then
 * sends the header through Wip.saveHeader, and the returned document becomes itemSingle. Once a
 * header exists, barcodes arrive from a hardware scanner broadcast or from a camera dialog. Each
 * barcode is cut to its first "|" field and sent by saveDetail to Wip.saveDetail. Each successful
 * save reruns intiateUI, which reloads the lines with Wip.getPrepareDetailList. The stat flag
 * gates scanning: 0 allows it and 1 blocks it.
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
import com.telvelia.phonebase.model.Wip;
import com.telvelia.phonebase.setting.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenWipPrepareDetail extends AppCompatActivity
        implements Wip.onSaveDetailListener, Wip.onGetPrepareDetailListener, WIPPrepareDetailAdapter.onClickListener {

    private final static String TAG = "ScreenWipPrepare";
    /**
     * Action of the scanner broadcast. onResume registers scanReceiver for it and onPause
     * unregisters it, so hardware scans are taken only while this screen is in the foreground.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";

    private String NoClass;
    TextView mInfo, mDocDate, mDocNo, mNote, mUser;
    private ImageView statusHeader;
    RecyclerView recyclerView;
    private List<Wip.detailPrepare> itemList = new ArrayList<>();
    private WIPPrepareDetailAdapter mAdapter;
    private InputMethodManager imm;

    /**
     * 0 when scanning is allowed, 1 when the screen is read-only. It starts from the intent extra
     * and is switched to 1 by onGetDetailPrepare when any line has status 1.
     */
    private int stat;
    /**
     * Static so the launch helpers can hand the document to the new activity without putting it in
     * the intent. It outlives the activity and is overwritten by every launch and by a header
     * save.
     */
    private static Wip.itemPrepare itemSingle;

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent.getAction().equals(SCANACTION)) {
                String barcode = intent.getStringExtra("scannerdata");
                barcode = barcode.trim();
                Log.d(TAG, "BroadcastBarCode" + barcode);
                // Scans are dropped silently in read-only mode; an empty document number means the
                // header has not been saved yet.
                if(stat == 0){
                    if(mDocNo.getText().toString().equals("")){
                        Helper.alert(ScreenWipPrepareDetail.this, "Cylinder Use", "Simpan header telebih dahulu");
                    }else{
                        // Only the text before the first "|" is saved, so "ABC|123" becomes "ABC";
                        // text with no "|" is used whole.
                        String[] explode = barcode.split("\\|");
                        String code = explode[0];
                        saveDetail(code);
                    }
                }
            }
        }
    };

    /**
     * Sets itemSingle before starting the activity, because onCreate reads it; pass null to start
     * a new document.
     */
    public static void startActivityAdd(Context context, String prodTPK, Wip.itemPrepare item) {
        Intent intent = new Intent(context, ScreenWipPrepareDetail.class);
        intent.putExtra("ClassNo", prodTPK);
        intent.putExtra("stat",  0);
        itemSingle = item;
        context.startActivity(intent);
    }

    public static void startActivityView(Context context, String prodTPK, Wip.itemPrepare item) {
        Intent intent = new Intent(context, ScreenWipPrepareDetail.class);
        intent.putExtra("ClassNo", prodTPK);
        intent.putExtra("stat", 1);
        itemSingle = item;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_wip_prepare_detail);
        Helper.detectAndLockOrentation(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.cylinder_use_detail);
        actionBar.setElevation(0.0f);
        Helper.setStatusBar(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        NoClass = getIntent().getStringExtra("ClassNo");
        // Defaults to 0, the editable mode, when the extra is missing.
        stat    = getIntent().getIntExtra("stat", 0);

        mInfo = findViewById(R.id.info_scan);
        mDocDate = findViewById(R.id.doc_date);
        mDocNo = findViewById(R.id.doc_no);
        mNote = findViewById(R.id.note);
        mUser = findViewById(R.id.user);

        statusHeader = findViewById(R.id.status);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new WIPPrepareDetailAdapter(ScreenWipPrepareDetail.this, itemList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        intiateUI();

        mNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note can be edited only while the document is new; once saved, tapping it
                // does nothing.
                if(itemSingle == null) {
                    popUpInput("Note", mNote.getText().toString(), mNote);
                }
            }
        });

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * Opens a dialog prefilled with text. OK copies the edited text into textView, Cancel leaves
     * it unchanged, and both hide the keyboard first.
     */
    private void popUpInput(String Place ,String text, final TextView textView){
        View viewInflated = ViewGroup.inflate(ScreenWipPrepareDetail.this, R.layout.pop_up_text, null);
        final EditText isi = (EditText) viewInflated.findViewById(R.id.field_message);
        TextView lblPlace= (TextView) viewInflated.findViewById(R.id.message);
        lblPlace.setText(Place);
        isi.setText(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(ScreenWipPrepareDetail.this);
        builder.setView(viewInflated)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        textView.setText(isi.getText().toString());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
        builder.show();
        isi.requestFocus();
        // Forces the keyboard open for the focused field after the dialog is shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Runs on create, after a header save and after every detail save. With a document it fills
     * the header and starts an asynchronous reload of the lines. Without one it only sets today's
     * date, in the year-month-day form that the header save sends as Tanggal.
     */
    private void intiateUI() {
        if(stat == 0){
            mInfo.setVisibility(View.VISIBLE);
        }else{
            mInfo.setVisibility(View.GONE);
        }
        if (itemSingle != null) {
            mDocNo.setText(itemSingle.DocNo);
            mDocDate.setText(itemSingle.DocDate);
            mNote.setText(itemSingle.Notes);
            mUser.setText(itemSingle.CrtBy);

            // Warning icon for status 0, checked box for any other status.
            Picasso.with(this).load((itemSingle.status == 0) ? R.drawable.ic_warning : R.drawable.ic_checklist_checked_box)
                    .into(statusHeader);

            Wip.getPrepareDetailList(this, itemSingle.DocNo, this);
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            mDocDate.setText(format.format(new Date()));
        }
        // Rebuilds the menu so the Save item disappears once itemSingle is set.
        invalidateOptionsMenu();
    }

    /**
     * Needs a saved header, because the detail is tied to itemSingle.DocNo; the warehouse comes
     * from Global.whConfig and the class number from the intent.
     */
    private void saveDetail(String barcode){
        if(itemSingle != null){
            try {
                JSONObject json = new JSONObject();
                json.put("DocNo",itemSingle.DocNo);
                json.put("NoBar",barcode);
                json.put("KdGudang", Global.whConfig);
                json.put("NoClass",NoClass);

                Wip.saveDetail(ScreenWipPrepareDetail.this, json, ScreenWipPrepareDetail.this);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Helper.alert(ScreenWipPrepareDetail.this, "Insert detail", "No Dokumen tidak ada");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Save appears only for a new document. SCAN is always shown, but its result is still
        // checked against stat and the document number.
        if (itemSingle == null) {
            menu.add(Menu.NONE, 99, 0, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.add(Menu.NONE, 103, 0, "SCAN").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case 99:
                try {
                    // The note is required; with an empty note nothing is sent.
                    if(mNote.getText().toString().equals("")){
                        Toast.makeText(ScreenWipPrepareDetail.this, "Please input note", Toast.LENGTH_SHORT).
                                show();
                    }else{
                        JSONObject json = new JSONObject();
                        json.put("Tanggal", mDocDate.getText().toString());
                        json.put("NoClass", NoClass);
                        json.put("Notes", mNote.getText().toString());
                        Wip.saveHeader(this, json, new Wip.onSavedPrepareListener() {
                            @Override
                            public void onPrepareSaved(final List<Wip.itemPrepare> items, Exception error) {
                                if (error == null) {
                                    if (items.size() > 0) {
                                        // Only the first returned document is kept; an empty
                                        // result leaves itemSingle null, so the Save item stays.
                                        itemSingle = items.get(0);
                                    }
                                    intiateUI();
                                } else {
                                    Helper.alert(ScreenWipPrepareDetail.this, "Cylinder Use", error.getMessage());
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 103:
                // Camera scan: each decoded result pauses the view and is stored under the
                // "barcodeView" key. Tapping the view resumes scanning, and a later result
                // overwrites the stored one. Only the value stored when OK is pressed is saved.
                final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFragment);
                builder.setView(barcodeView);
                barcodeView.decodeContinuous(new BarcodeCallback() {
                    @Override
                    public void barcodeResult(BarcodeResult result) {
                        String bar = result.getText();
                        Log.d(TAG, bar);
                        barcodeView.setStatusText(result.getText());
                        barcodeView.pause();
                        Helper.writeString("barcodeView", bar);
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
                // OK is set as the negative button and Cancel as the positive one; the scan is
                // handled only under OK.
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        barcodeView.pause();
                        dialog.dismiss();
                        // Reads and then clears the stored result so the next dialog cannot reuse
                        // it.
                        String barcode = Helper.readString("barcodeView", "");
                        Helper.writeString("barcodeView", "");
                        Log.d(TAG, "BroadcastBarCode" + barcode);
                        if(stat == 0){
                            if(mDocNo.getText().toString().equals("")){
                                Helper.alert(ScreenWipPrepareDetail.this, "Cylinder Use", "Simpan header telebih dahulu");
                            }else if(!barcode.equals("")){
                                String[] explode = barcode.split("\\|");
                                String code = explode[0];
                                saveDetail(code);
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
                // The dialog can close only through its buttons, and both of them pause the camera
                // view.
                builder.setCancelable(false);
                // Clears any value left from an earlier dialog before scanning begins.
                Helper.writeString("barcodeView", "");
                builder.show();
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
        // Highest priority, so this receiver is among the first to get an ordered scanner
        // broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver);
    }

    @Override
    public void onSaveDetail(String code, Exception error) {
        if(error == null) {
            Toast.makeText(ScreenWipPrepareDetail.this, code, Toast.LENGTH_SHORT).show();
            // Reruns intiateUI to fetch the refreshed line list for the current document.
            intiateUI();
            invalidateOptionsMenu();
        }else{
            Helper.alert(ScreenWipPrepareDetail.this, "Cylinder Use", error.toString());
        }
    }

    /**
     * Replaces the whole line list with the server result. A line with status 1 switches the
     * screen to read-only by setting stat and hiding the scan hint, which blocks both scan paths.
     */
    @Override
    public void onGetDetailPrepare(final List<Wip.detailPrepare> items, Exception error) {
        if (error == null) {
            itemList.clear();
            if (items.size() > 0) {
                for (Wip.detailPrepare item : items) {
                    if(item.status == 1){
                        mInfo.setVisibility(View.GONE);
                        stat = 1;
                    }
                    itemList.add(item);
                }
                mAdapter.notifyDataSetChanged();
            }
        } else {
            Helper.alert(ScreenWipPrepareDetail.this, "Get Detail", error.getMessage());
        }
    }

    /**
     * Taps on detail lines do nothing.
     */
    @Override
    public void onItemClicked(Wip.detailPrepare item) {

    }
}
