/*
 * Shows one BPB Temp header with its list of scanned details, either to create a new header or to
 * view an existing one. The static start methods set the shared static state (class code, page
 * mode, header, permissions), and onCreate and every handler read it. A new header is saved first;
 * codes then arrive from the hardware scanner broadcast or the camera dialog, pass the same
 * checks, and go to saveDetail directly or through a quantity dialog. In view mode, a long press
 * on a detail starts a confirm chain: pick a BPB document, which calls back into confirmDetail.
 * Each save or confirm reloads the details and rebuilds the menu.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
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
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.adapter.BPBTempListDetailAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPB;
import com.telvelia.phonebase.model.BPBTemp;
import com.telvelia.phonebase.model.Production;
import com.telvelia.phonebase.model.SPB;
import com.telvelia.phonebase.setting.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenBPBTempListDetail extends AppCompatActivity implements FragmentSPBDokumen.OnDocumentClickedListener,BPBTemp.onGetBPBTempDetailListener,BPBTempListDetailAdapter.onClickListener,FragmentBPBDokumen.OnDocumentClickedListener {

    private static final String TAG = "ScreenBPBTempListDetail";
    /**
     * Broadcast action the receiver registers for in onResume; the scanned text is read from the
     * "scannerdata" extra.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    /**
     * Only the hardware-scanner receiver reads this: 0 lets a scanned code be added, and any other
     * value shows an alert instead.
     */
    public static int typeList;
    /**
     * Header on screen. It is null for a new page until saveHeader succeeds, and it is static, so
     * it survives recreation of the activity but is replaced by each start method.
     */
    public static BPBTemp.BPBTempHeader itemSingle;
    /**
     * Class code. "A" and "D" show the SC, article and process fields, require an OK document on
     * save, and add scanned codes with quantity 1; other classes ask for a quantity after a stock
     * lookup.
     */
    public static String NoClass;
    /**
     * Any value above 0 turns off the long-press confirm action in onLongClicked.
     */
    private static int isWhModule;
    /**
     * Gates the SCAN menu entry and the info label; it is not checked again when a code arrives.
     */
    private static boolean canAdd;
    /**
     * 0 is the new-header page and 1 is the view page; onCreate, the menu, the select button and
     * the scan checks all branch on it.
     */
    public static int statePage;
    private TextView mDocNo, mDocDate, mNo_SC, mArticle, mNote, mSelect, mInfo, mProc;
    private InputMethodManager imm;
    private ImageView sttHead;
    private RecyclerView recyclerView;
    private BPBTempListDetailAdapter mAdapter;

    /**
     * Opens a blank page: statePage 0 and itemSingle null, so grabbingData fills in only today's
     * date. The statics must be set before startActivity, because onCreate reads them rather than
     * the intent extras.
     */
    public static void startActivityNew(Context context, String NoClass, boolean canAdd, int isWhModule, int typeList) {
        ScreenBPBTempListDetail.NoClass = NoClass;
        statePage = 0;
        itemSingle = null;
        ScreenBPBTempListDetail.typeList = typeList;
        ScreenBPBTempListDetail.isWhModule = isWhModule;
        ScreenBPBTempListDetail.canAdd = canAdd;
        context.startActivity(new Intent(context, ScreenBPBTempListDetail.class)
                .putExtra("title", "New BPB Temp"));
    }

    /**
     * Opens an existing header in view mode; onCreate will fill the fields from item and request
     * its details.
     */
    public static void startActivityView(Context context, String NoClass, BPBTemp.BPBTempHeader item, boolean canAdd, int isWhModule, int typeList) {
        ScreenBPBTempListDetail.NoClass = NoClass;
        statePage = 1;
        itemSingle = item;
        ScreenBPBTempListDetail.typeList = typeList;
        ScreenBPBTempListDetail.isWhModule = isWhModule;
        ScreenBPBTempListDetail.canAdd = canAdd;
        context.startActivity(new Intent(context, ScreenBPBTempListDetail.class)
                .putExtra("title", "Detail BPB Temp"));
    }

    /**
     * Sets the same state as startActivityView but only returns the intent, flagged NEW_TASK so a
     * caller without an activity context can start it; the statics are already set when it is
     * built.
     */
    public static Intent startActivityNewTaskFlag(Context context, String NoClass, BPBTemp.BPBTempHeader item, boolean canAdd, int isWhModule, int typeList) {
        ScreenBPBTempListDetail.NoClass = NoClass;
        statePage = 1;
        itemSingle = item;
        ScreenBPBTempListDetail.typeList = typeList;
        ScreenBPBTempListDetail.isWhModule = isWhModule;
        ScreenBPBTempListDetail.canAdd = canAdd;
        return new Intent(context, ScreenBPBTempListDetail.class)
                .putExtra("title", "Detail BPB Temp")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Binds views, attaches the adapter to itemList, then fills the screen. It needs NoClass to be
     * non-null, and in view mode it needs itemSingle, because grabbingData dereferences both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bpbtemp_detail);
        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra("title"));
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mDocNo = (TextView) findViewById(R.id.docno);
        mDocDate = (TextView) findViewById(R.id.docdate);
        mNo_SC = (TextView) findViewById(R.id.no_sc);
        mArticle = (TextView) findViewById(R.id.article);
        mNote = (TextView) findViewById(R.id.note);
        mSelect = (TextView) findViewById(R.id.select_ok);
        mInfo = (TextView) findViewById(R.id.infoLabel);
        sttHead = (ImageView) findViewById(R.id.statusHeader);
        mProc = (TextView) findViewById(R.id.proccess);
        recyclerView = (RecyclerView) findViewById(R.id.list);

        // The adapter keeps this same list instance, so onGetDetailBPBTemp refills it in place and
        // only needs notifyDataSetChanged.
        mAdapter = new BPBTempListDetailAdapter(this, itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // Runs after the adapter is attached because, in view mode, it starts the detail request
        // whose callback notifies that adapter.
        grabbingData();

        mSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The select popup (note, OK document, process) only edits a header that is not
                // yet saved; in view mode the button has the "off" background and does nothing.
                if (statePage == 0)
                    selectOpt();
            }
        });

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Registering here and unregistering in onPause keeps hardware scans from reaching a page that
     * is not in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCANACTION);
        // Highest priority so this receiver comes first if the scanner sends the broadcast
        // ordered.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver);
    }

    // Receives codes from the device's built-in hardware scanner
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        // Handles a hardware scan: it rejects the code when no header is saved or the header is
        // already processed, rejects duplicates, then adds the code according to class and
        // typeList.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SCANACTION)) {

                final String BarCode = intent.getStringExtra("scannerdata").trim();
                Log.d(TAG, "BroadcastBarCode" + BarCode);

                // New page: a header must be saved first. View page: a header with status above 0
                // no longer takes details.
                if (statePage == 0) {
                    if (itemSingle == null) {
                        Helper.alert(ScreenBPBTempListDetail.this, "BPB Temp", "Please save BPB Temp first");
                        return;
                    }
                } else {
                    if (itemSingle != null && itemSingle.status > 0) {
                        Helper.alert(ScreenBPBTempListDetail.this, "BPB Temp", "BPB Can't add detail");
                        return;
                    }
                }

                if (itemSingle == null)
                    return;

                // Counts existing details whose trimmed NoLOT equals the code. With details "L1"
                // and "L2" and a scan of " L2 ", the count is 1, so the code is refused.
                int stateSame = 0;
                if (itemList != null) {
                    for (BPBTemp.BPBTempDetail itemD : itemList) {
                        if (itemD.NoLOT.trim().equals(BarCode.trim())) {
                            stateSame += 1;
                        }
                    }
                }

                if (stateSame > 0) {
                    Helper.alert(ScreenBPBTempListDetail.this, "BPB Temp", "Item ini sudah di tambahkan sebelumnya");
                    return;
                } else {
                    // Classes A and D save at once with Qty and QtyKg "1"; other classes go
                    // through inputQty for a stock check and quantity entry.
                    if (typeList == 0) {
                        if (NoClass.equals("A") || NoClass.equals("D")) {
                            saveDetail(BarCode, "1", "1");
                        } else {
                            inputQty(BarCode);
                        }
                    } else {
                        Helper.alert(ScreenBPBTempListDetail.this, "BPB Temp", "BPB Temp Confirmation tidak bisa Add");
                    }
                }
            }
        }
    };

    /**
     * Requests the header's details; the result comes back in onGetDetailBPBTemp. Without a header
     * it does nothing.
     */
    private void mockDetail() {
        if (itemSingle != null)
            BPBTemp.getBPBTempDetailList(this, itemSingle.DocNo, this);
    }

    /**
     * Refreshes the header area from the static state. Called from onCreate and again after
     * saveHeader succeeds, so it has to handle both new and saved headers.
     */
    private void grabbingData() {
        if (NoClass.equals("A") || NoClass.equals("D")) {
            findViewById(R.id.layarSC).setVisibility(View.VISIBLE);
            findViewById(R.id.layarArticle).setVisibility(View.VISIBLE);
            findViewById(R.id.layarProccess).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layarSC).setVisibility(View.GONE);
            findViewById(R.id.layarArticle).setVisibility(View.GONE);
            findViewById(R.id.layarProccess).setVisibility(View.GONE);
        }
        // View mode assumes itemSingle is set. Detail loading starts only here, so a header saved
        // in new mode shows its details only after saveDetail reloads them.
        if (statePage > 0) {
            mDocNo.setText(itemSingle.DocNo);
            mDocDate.setText(itemSingle.DocDate);
            mNo_SC.setText(itemSingle.No_SC);
            mArticle.setText(itemSingle.FGNoBar + "\n" + itemSingle.Article);
            mProc.setText(itemSingle.KdProc + "\n" + itemSingle.NmProc);
            mNote.setText(itemSingle.Notes);
            mockDetail();
            mSelect.setBackground(getResources().getDrawable(R.drawable.shape_change_off));
        } else {
            // On a new page this branch runs again after a successful save, now with itemSingle
            // set, so the saved values replace the draft input.
            if (itemSingle != null) {
                mDocNo.setText(itemSingle.DocNo);
                mDocDate.setText(itemSingle.DocDate);
                mNo_SC.setText(itemSingle.No_SC);
                mArticle.setText(itemSingle.FGNoBar + "\n" + itemSingle.Article);
                mProc.setText(itemSingle.KdProc + "\n" + itemSingle.NmProc);
                mNote.setText(itemSingle.Notes);
                mInfo.setVisibility(View.VISIBLE);
            } else {
                // An unsaved header gets the current date in yyyy-MM-dd form; saveHeader sends
                // this text as "Tanggal".
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                mDocDate.setText(df.format(new Date()));
                mInfo.setVisibility(View.GONE);
            }
            mSelect.setBackground(getResources().getDrawable(R.drawable.shape_change));
        }

        // The info label shows only when adding is allowed and the header status is 0. The status
        // icon shows a warning for status 0 and a checked box for any other status.
        if (itemSingle != null) {
            if (canAdd)
                if (itemSingle.status == 0) {
                    mInfo.setVisibility(View.VISIBLE);
                } else
                    mInfo.setVisibility(View.GONE);
            else
                mInfo.setVisibility(View.GONE);

            if (itemSingle.status == 0)
                Picasso.with(this).load(R.drawable.ic_warning).into(sttHead);
            else
                Picasso.with(this).load(R.drawable.ic_checklist_checked_box).into(sttHead);
        }
    }

    /**
     * Builds the edit popup. Item ids 0, 1 and 2 match the switch cases, and ids 1 and 2 exist
     * only for classes A and D.
     */
    private void selectOpt() {
        PopupMenu popup;
        // The constructor with a gravity argument exists only from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popup = new PopupMenu(this, mSelect, 4);
        } else {
            popup = new PopupMenu(this, mSelect);
        }

        popup.getMenu().add(0, 0, 0, "Input Note");
        if (NoClass.equals("A") || NoClass.equals("D")) {
            popup.getMenu().add(0, 1, 1, "Select OK Number");
            popup.getMenu().add(0, 2, 2, "Select Proccess");
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case 0:
                        popUpInput("Note", mNote.getText().toString(), mNote);
                        return true;

                    case 1:
                        FragmentManager fmSel = getSupportFragmentManager();
                        // The chosen OK document returns through OnDocumentClicked(SPB.Item),
                        // which stores itemSPB for saveHeader.
                        FragmentSPBDokumen.newInstance("Select Document OK", NoClass).show(fmSel, "");
                        return true;

                    case 2:
                        // The process list is fetched again each time the entry is picked; on
                        // failure the exception text is shown.
                        Production.getProcessList(ScreenBPBTempListDetail.this, new Production.OnGetProcessListener() {
                            @Override
                            public void OnGetProcessList(final List<Production.ProcessType> itemList, Exception e) {
                                if (e == null) {
                                    // Names are built in list order, so the "which" index in the
                                    // click handler maps straight back to itemList.
                                    final String[] paramsKdProc = new String[itemList.size()];
                                    for (int i = 0; i < itemList.size(); i++) {
                                        paramsKdProc[i] = itemList.get(i).NmProses.trim();
                                    }

                                    AlertDialog.Builder builder = new AlertDialog.Builder(ScreenBPBTempListDetail.this);
                                    builder.setTitle("Select Proccess");
                                    builder.setItems(paramsKdProc, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String kdProc = itemList.get(which).KdProc.trim();
                                            String nmProc = itemList.get(which).NmProses.trim();
                                            // Writes "code - name", which saveHeader splits on '-'
                                            // to recover the code.
                                            mProc.setText(kdProc + " - " + nmProc);
                                        }
                                    });
                                    builder.show();
                                } else {
                                    Helper.alert(ScreenBPBTempListDetail.this, "Get Proccess List", e.toString());
                                }
                            }
                        });
                        return true;

                    default:
                        return true;
                }
            }
        });
        popup.show();
    }

    /**
     * Edits a text view through a dialog. OK copies the typed text into textView and Cancel leaves
     * it as it was; both hide the keyboard that is forced open below.
     */
    private void popUpInput(String title, String text, final TextView textView) {
        View view = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = view.findViewById(R.id.field_message);
        TextView message = view.findViewById(R.id.message);
        message.setText(title);
        isi.setText(text);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        String input = isi.getText().toString();
                        textView.setText(input);
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                dialogInterface.dismiss();
            }
        });
        alert.show();
        isi.requestFocus();
        // Forces the soft keyboard open; each button hides it again before dismissing.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Rebuilt through invalidateOptionsMenu after each save, confirm or detail load. SIMPAN (id
     * 101) appears only while the new page has no DocNo, and SCAN (id 103) only when a header
     * exists, canAdd is true, and in view mode the header status is 0.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (statePage == 0) {
            // An empty DocNo field means the header is not yet saved; after a save, grabbingData
            // fills it and SIMPAN disappears.
            if (mDocNo.getText().toString().equals("")) {
                menu.add(0, 101, 0, "SIMPAN").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            if (itemSingle != null && canAdd) {
                menu.add(0, 103, 0, "SCAN").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        } else {
            if (itemSingle != null) {
                if (itemSingle.status == 0 && canAdd) {
                    menu.add(0, 103, 0, "SCAN").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 101 saves the header, 103 opens the camera scanner dialog, home closes the page, and any
        // other id is consumed with no action.
        switch (item.getItemId()) {
            case 101:
                saveHeader();
                return true;

            case 103:
                // Clears the stored result so a value from an earlier scan is not reused if the
                // camera reads nothing this time.
                Helper.writeString("barcodeView", "");
                final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFragment);
                builder.setView(barcodeView);
                // The first decoded code is stored and the camera is paused, so the stored value
                // stays until the user taps the view to scan again, which replaces it.
                barcodeView.decodeContinuous(new BarcodeCallback() {
                    @Override
                    public void barcodeResult(BarcodeResult result) {
                        String resultString = result.getText();
                        Log.d(TAG, resultString);
                        barcodeView.setStatusText(result.getText());
                        barcodeView.pause();
                        Helper.writeString("barcodeView", resultString);
                    }

                    @Override
                    public void possibleResultPoints(List<ResultPoint> resultPoints) {

                    }
                });
                barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
                // Tapping the scanner view restarts decoding after a pause.
                barcodeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
                        barcodeView.resume();
                    }
                });
                // The button labelled "OK" reads the stored result and applies the same header,
                // status and duplicate checks as the hardware receiver; typeList is not checked
                // here.
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        barcodeView.pause();
                        dialogInterface.dismiss();
                        String resultString = Helper.readString("barcodeView", "");
                        Log.d(TAG, "BroadcastBarCode" + resultString);
                        if (resultString.equals(""))
                            return;

                        if (statePage == 0) {
                            if (itemSingle == null) {
                                Helper.alert(ScreenBPBTempListDetail.this, "BPB Temp", "Please save BPB Temp first");
                                return;
                            }
                        } else {
                            if (itemSingle != null && itemSingle.status > 0) {
                                Helper.alert(ScreenBPBTempListDetail.this, "BPB Temp", "BPB Can't add detail");
                                return;
                            }
                        }

                        if (itemSingle == null)
                            return;

                        int stateSame = 0;
                        if (itemList != null) {
                            for (BPBTemp.BPBTempDetail itemD : itemList) {
                                if (itemD.NoLOT.trim().equals(resultString.trim())) {
                                    stateSame += 1;
                                }
                            }
                        }

                        if (stateSame > 0) {
                            Helper.alert(ScreenBPBTempListDetail.this, "BPB Temp", "Item ini sudah di tambahkan sebelumnya");
                            return;
                        } else {
                            if (NoClass.equals("A") || NoClass.equals("D")) {
                                saveDetail(resultString, "1", "1");
                            } else {
                                inputQty(resultString);
                            }
                        }
                    }
                });
                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        barcodeView.pause();
                        dialogInterface.dismiss();
                    }
                });
                // Not cancelable, so the dialog closes only through a button, and each button
                // pauses the camera.
                builder.setCancelable(false);
                builder.show();
                // The camera starts only after the dialog is shown.
                barcodeView.resume();
                return true;

            case android.R.id.home:
                finish();
                return true;
        }

        return true;
    }

    /**
     * Checks the input before saving. Classes A and D need a chosen OK document, a note and a
     * process; other classes need only a note and send empty SC and process fields.
     */
    private void saveHeader() {
        String Note, No_SC, SCSeqNo, KdProc;
        if (NoClass.equals("A") || NoClass.equals("D")) {
            if (itemSPB != null) {
                Note = mNote.getText().toString();
                No_SC = itemSPB.No_SC;
                SCSeqNo = itemSPB.SCSeqNo;
                // "P01 - Cutting" gives KdProc "P01". An empty field splits to [""], so KdProc is
                // "" and the process toast is shown.
                String[] paramsPr = mProc.getText().toString().split("-");
                KdProc = paramsPr[0].trim();

                if (Note.equals("")) {
                    Toast.makeText(this, "Note wajib di input", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (KdProc.equals("")) {
                    Toast.makeText(this, "Proccess wajib di input", Toast.LENGTH_SHORT).show();
                    return;
                }

                saveHeader(Note, No_SC, SCSeqNo, KdProc);
            } else
                Helper.alert(this, "BPB Temp", "Pilih Nomor OK");
        } else {
            Note = mNote.getText().toString();

            if (Note.equals("")) {
                Toast.makeText(this, "Note wajib di input", Toast.LENGTH_SHORT).show();
                return;
            }

            saveHeader(Note, "", "", "");
        }
    }

    /**
     * Sends the header as JSON and takes the first header returned as the new itemSingle. A
     * JSONException is only printed, and nothing is sent.
     */
    private void saveHeader(String Note, String No_SC, String SCSeqNo, String KdProc) {
        try {
            JSONObject data = new JSONObject();
            data.put("NoClass", NoClass);
            data.put("Tanggal", mDocDate.getText().toString());
            data.put("No_SC", No_SC);
            data.put("SCSeqNo", SCSeqNo);
            data.put("Notes", Note);
            data.put("KdProc", KdProc);

            BPBTemp.saveHeader(this, data, new BPBTemp.onGetListBPBTempListener() {
                @Override
                public void onGetListBPBTemp(List<BPBTemp.BPBTempHeader> itemList, Exception e) {
                    if (e == null) {
                        itemSingle = itemList.get(0);
                        if (NoClass.equals("A") || NoClass.equals("D")) {
                            // The article fields come from the chosen OK document so grabbingData
                            // can show them; other classes get empty strings, so the "\n" join
                            // never prints "null".
                            itemSingle.FGNoBar = itemSPB.FGNoBar;
                            itemSingle.Article = itemSPB.Article;
                        } else {
                            itemSingle.FGNoBar = "";
                            itemSingle.Article = "";
                        }
                        // The screen is refreshed before the menu is rebuilt, so
                        // onCreateOptionsMenu sees the filled DocNo and shows SCAN in place of
                        // SIMPAN.
                        grabbingData();
                        invalidateOptionsMenu();
                    } else {
                        Helper.alert(ScreenBPBTempListDetail.this, "BPB Temp", e.toString());
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one scanned code to the current header with the configured warehouse. On success it
     * shows the returned message, reloads the details and rebuilds the menu. It needs itemSingle
     * set, which both scan paths check first.
     */
    private void saveDetail(String NoLOT, String Qty, String QtyKg) {
        try {
            JSONObject data = new JSONObject();
            data.put("DocNo", itemSingle.DocNo);
            data.put("NoClass", NoClass);
            data.put("NoLOT", NoLOT);
            data.put("KdGudang", Global.whConfig);
            data.put("Qty", Qty);
            data.put("QtyKg", QtyKg);

            BPBTemp.saveDetail(this, data, new BPBTemp.onSaveDetailListener() {
                @Override
                public void onSaveDetail(String message, Exception e) {
                    if (e == null) {
                        Toast.makeText(ScreenBPBTempListDetail.this, message, Toast.LENGTH_SHORT).show();
                        mockDetail();
                        invalidateOptionsMenu();
                    } else {
                        Helper.alert(ScreenBPBTempListDetail.this, "BPB Temp", e.toString());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Links a temp detail to a chosen BPB detail by sending both document and sequence numbers
     * with the temp quantities, then reloads the list so the confirmed status shows.
     */
    private void confirmDetail(BPB.BpbDetail bpb, BPBTemp.BPBTempDetail temp) {
        try {
            JSONObject data = new JSONObject();
            data.put("DocNo", temp.DocNo);
            data.put("SeqNo", temp.seqNo);
            data.put("NoClass", temp.NoClass);
            data.put("NoLOT", temp.NoLOT);
            data.put("No_BPB", bpb.DocNo);
            data.put("BPBSeqNo", bpb.SeqNo);
            data.put("Qty", temp.Qty);
            data.put("QtyKg", temp.QtyKg);

            BPBTemp.confirm(this, data, new BPBTemp.onConfirmedListener() {
                @Override
                public void onConfirmed(String message, Exception e) {
                    if (e == null) {
                        Toast.makeText(ScreenBPBTempListDetail.this, message, Toast.LENGTH_SHORT).show();
                        mockDetail();
                        invalidateOptionsMenu();
                    } else {
                        Helper.alert(ScreenBPBTempListDetail.this, "BPB Temp", e.toString());
                    }
                }
            });
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * For classes other than A and D: looks up stock for the code in the configured warehouse,
     * shows the item and its quantities, and asks for a quantity before saving. With no warehouse
     * set it only shows a toast.
     */
    private void inputQty(final String code) {
        if (Global.whConfig != null && !Global.whConfig.equals("")) {
            BPB.checkStock(ScreenBPBTempListDetail.this, code, Global.whConfig, new BPB.OnGetStockListener() {
                @Override
                public void onGetStock(List<BPB.stockItem> items, Exception e) {
                    if (e == null) {
                        // Prefer the first stock entry with a positive quantity, else the last one
                        BPB.stockItem item = new BPB.stockItem();
                        // Quantities [0, 5, 3] pick index 1; [0, 0] pick the last entry; an empty
                        // list keeps the fresh default object.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).QtyAwal_kg > 0) {
                                item = items.get(i);
                                break;
                            }
                            item = items.get(i);
                        }

                        // "Qty" shows QtyAwal_kg to 2 decimals and "QtyKg" shows QtyAwal_roll with
                        // none, each followed by its unit field.
                        String number = Helper.FormatDecimal(item.QtyAwal_kg, 2);
                        String numberKg = Helper.FormatDecimal(item.QtyAwal_roll, 0);
                        String infoItem = "" + item.NmBar + "\nQty   " + number + " " + item.satuan + "\nQtyKg " + numberKg + " " +
                                item.satuan1;

                        final View view = ViewGroup.inflate(ScreenBPBTempListDetail.this, R.layout.pop_up_text, null);
                        final EditText isi = view.findViewById(R.id.field_message);
                        TextView message = view.findViewById(R.id.message);
                        LinearLayout box = view.findViewById(R.id.inputqty);
                        // The layout's plain text field is hidden and the quantity box is shown,
                        // with its QtyKg wrapper also hidden, so only one number is entered.
                        box.setVisibility(View.VISIBLE);
                        isi.setVisibility(View.GONE);
                        TextInputLayout tilQtyKg = view.findViewById(R.id.qtyKgWrapper);
                        tilQtyKg.setVisibility(View.GONE);
                        message.setText(infoItem + "\n\nInput Qty");
                        AlertDialog.Builder alert = new AlertDialog.Builder(ScreenBPBTempListDetail.this);
                        alert.setView(view)
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                                        EditText qty = view.findViewById(R.id.qty);
                                        // An empty quantity shows a toast and saves nothing.
                                        if (qty.getText().toString().equals("")) {
                                            Toast.makeText(ScreenBPBTempListDetail.this, "Qty tidak boleh kosong", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        dialogInterface.dismiss();
                                        // The single entered value is sent as both Qty and QtyKg.
                                        saveDetail(code, qty.getText().toString(), qty.getText().toString());
                                    }
                                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                                dialogInterface.dismiss();
                            }
                        });
                        alert.show();
                        isi.requestFocus();
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    } else {
                        Helper.alert(ScreenBPBTempListDetail.this, "Info Stock", e.getMessage());
                    }
                }
            });
        } else {
            Toast.makeText(this, "Gudang belum ditentukan", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Result of the OK document picker. It stores the item for saveHeader and shows its SC number,
     * sequence and article.
     */
    @Override
    public void OnDocumentClicked(SPB.Item item) {
        this.itemSPB = item;
        mNo_SC.setText(item.No_SC + " " + item.SCSeqNo);
        mArticle.setText(item.FGNoBar + "\n" + item.Article);
    }

    /**
     * A short tap on a detail does nothing; actions are on long press.
     */
    @Override
    public void onItemClicked(BPBTemp.BPBTempDetail item) {

    }

    /**
     * Receives the list requested by mockDetail. A non-empty result replaces itemList in place and
     * is also appended to itemListFilter; an empty result leaves the shown list as it is.
     */
    @Override
    public void onGetDetailBPBTemp(List<BPBTemp.BPBTempDetail> items, Exception e) {
        if (e == null) {
            if (items.size() > 0) {
                itemList.clear();
                for (BPBTemp.BPBTempDetail item : items) {
                    itemList.add(item);
                    itemListFilter.add(item);
                }
                mAdapter.notifyDataSetChanged();
                invalidateOptionsMenu();
            }
        } else {
            Helper.alert(this, "BPB Detail", e.getMessage());
        }
    }

    /**
     * Confirm entry for a detail, available only in view mode, outside the warehouse module, and
     * for details whose status is not 1. Answering "Ya" opens the BPB picker.
     */
    @Override
    public void onLongClicked(final BPBTemp.BPBTempDetail item) {
        if (statePage > 0) {
            if (isWhModule > 0)
                return;

            if (item.status == 1) {
                Toast.makeText(this, "Detail sudah di konfirmasi", Toast.LENGTH_SHORT).show();
                return;
            }

            String[] paramsBatal = {"Confirm"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select Option");
            builder.setItems(paramsBatal, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == 0) {
                        Dialog.showMessage(ScreenBPBTempListDetail.this, "Yakin ingin mengkonfirmasi?", "Ya", "Tidak", new Dialog.IShowMessage() {
                            @Override
                            public void onShowMessage(DialogInterface dlgInput, String message) {
                                if (message.equals("Ya"))
                                    selectBPB(item);
                            }
                        });
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * The picker gets the temp detail and passes it back with the chosen BPB detail through
     * OnDocumentClicked(BpbDetail, BPBTempDetail).
     */
    private void selectBPB(BPBTemp.BPBTempDetail item) {
        FragmentManager fmSel = getSupportFragmentManager();
        FragmentBPBDokumen.newInstance("Select Document BPB", NoClass, item).show(fmSel, "");
    }

    /**
     * Backing list shared with the adapter; the duplicate checks for both scan paths also read it.
     */
    private List<BPBTemp.BPBTempDetail> itemList = new ArrayList<>();
    /**
     * Filled alongside itemList in onGetDetailBPBTemp; nothing here reads it.
     */
    private List<BPBTemp.BPBTempDetail> itemListFilter = new ArrayList<>();
    /**
     * OK document chosen in the picker; it stays null until one is picked, and saveHeader refuses
     * classes A and D while it is null.
     */
    SPB.Item itemSPB;


    /**
     * Second end of the confirm chain started in onLongClicked.
     */
    @Override
    public void OnDocumentClicked(BPB.BpbDetail detailBPB, BPBTemp.BPBTempDetail detailTemp) {
        confirmDetail(detailBPB, detailTemp);
    }
}
