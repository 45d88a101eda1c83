/*
 * Screen for creating, filling and approving a material complaint document made of a header and a
 * list of LOT detail rows. The caller sets the shared static header, class code, state and role
 * through one of the start methods, and onCreate then draws the screen from them: with no header
 * it is in create mode, and with a header it shows the saved document and loads its rows. A LOT
 * barcode comes from a hardware scanner broadcast or from the camera dialog. It is looked up as an
 * "in" transaction, the quantity dialog is shown, and the entry is submitted, which returns the
 * saved header and rows and redraws the screen. A Submit button, shown only for certain role and
 * status pairs, moves the status from 0 to 1 and then to 2.
 */
package com.telvelia.phonebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.MatComplainDetailAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Production;
import com.telvelia.phonebase.model.TransDetail;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives row clicks from the detail adapter and the material type list fetched by
 * Production.getJenisBahan.
 */
public class ScreenMaterialComplainDetail extends AppCompatActivity implements MatComplainDetailAdapter.onClickListener, Production.onGetJenisBahanListener {

    private static final String TAG = "ScreenWIPDetail";
    private RecyclerView recyclerView;
    private MatComplainDetailAdapter mAdapter;

    TextView mDocNo, mDocDate, mSupplier, mProblem, mInfo, mOption, mJenis;

    /**
     * The adapter gets this same list in onCreate, so every refresh clears and refills it in place
     * and then notifies the adapter, rather than replacing the reference.
     */
    List<Production.MatComplainDetail> itemList = new ArrayList<>();

    /**
     * Keeps the material type entries in the same order as the labels in the picker dialog, so the
     * clicked index finds the matching KdBahan.
     */
    List<Production.jenisBahan> itemJenis = new ArrayList<>();

    /**
     * These four statics are written by the start methods before the activity exists and are read
     * in onCreate, so they outlive any single instance; each start method overwrites all four.
     * state 0 means create mode and 1 means view mode, and role chooses which status step may show
     * the Submit button.
     */
    private static Production.MatComplain itemHead;
    private static String NoClass;
    private static int state;

    private static int role;
    private InputMethodManager imm;
    /**
     * KdBahan of the picked material type; it stays empty until a type is picked and is sent with
     * every submitted LOT row.
     */
    String jenis = "";

    Button mSubmit;

    /**
     * Opens the screen in create mode and resets role to 0, so Submit stays hidden even after a
     * document is saved here. Passing a null bean starts a new document.
     */
    public static void startActivity(Activity a, Production.MatComplain bean, String noclass) {
        state = 0;
        role = 0;
        itemHead = bean;
        NoClass = noclass;
        Intent i = new Intent(a, ScreenMaterialComplainDetail.class);
        a.startActivity(i);
    }

    /**
     * Opens the screen in view mode, where inititeUI decides from the role and the header status
     * whether Submit is shown.
     */
    public static void startActivityView(Activity a, Production.MatComplain bean, String noclass, int role) {
        state = 1;
        ScreenMaterialComplainDetail.role = role;
        itemHead = bean;
        NoClass = noclass;
        Intent i = new Intent(a, ScreenMaterialComplainDetail.class);
        a.startActivity(i);
    }

    /**
     * Only builds the Intent and the caller has to start it. FLAG_ACTIVITY_NEW_TASK is what
     * Android needs to launch an activity from a Context that is not an Activity.
     */
    public static Intent startActivityNewTaskFlag(Context a, Production.MatComplain bean, String noclass, int role) {
        state = 1;
        ScreenMaterialComplainDetail.role = role;
        itemHead = bean;
        NoClass = noclass;
        Intent i = new Intent(a, ScreenMaterialComplainDetail.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }
    /**
     * Sends one LOT row. With a header present it adds the row to that DocNo; with no header it
     * sends the header fields as well, so the first scan creates the document. On success the
     * returned header becomes itemHead and inititeUI switches the screen to view layout and
     * reloads the rows.
     */
    private void inputField(String text, String qts, String qts2, String ket, String lotSupplier) {

        try {
            JSONObject args = new JSONObject();
            text = text.trim();
            if (itemHead != null) {
                args.put("DocNo", itemHead.DocNo);
                args.put("NoLOT", text);
                args.put("QtyKg", qts);
                // Only the meter quantity has a comma turned into a dot. For example "12,50" from
                // the quantity dialog is sent as "12.50", while QtyKg goes as typed.
                args.put("QtyMeter", qts2.replace(",", "."));
                args.put("Keterangan1", ket);
                args.put("KdBahan", jenis);
                args.put("LOTSupplier", lotSupplier);
            } else {
                args.put("NoLOT", text);
                args.put("QtyKg", qts);
                args.put("QtyMeter", qts2.replace(",", "."));
                args.put("Keterangan1", ket);
                args.put("NoClass", NoClass);
                args.put("DocDate", mDocDate.getText().toString());
                // The supplier code is the last four characters of the trimmed LOT number. A LOT
                // such as "L2301ABCD" gives "ABCD".
                args.put("KdSupplier", text.substring(text.length() - 4));
                args.put("Keterangan", mProblem.getText().toString());
                args.put("Info", mInfo.getText().toString());
                args.put("KdBahan", jenis);
                args.put("LOTSupplier", lotSupplier);
            }
            // On failure the whole exception text goes into an alert and the screen is left as it
            // was, so the user can submit again.
            Production.submitMaterialComplain(this, args, new Production.onSubmitMaterialComplainListener() {
                @Override
                public void onSubmitMatComplain(Production.MatComplain docNo, List<Production.MatComplainDetail> data, Exception e) {
                    if (e == null) {
                        itemHead = docNo;
                        itemList.clear();
                        itemList.addAll(data);
                        inititeUI();
                    } else {
                        Helper.alert(ScreenMaterialComplainDetail.this, "Submit Mat. Complaint", e.toString());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_material_complain_detail);

        // Orientation is locked before any views are bound.
        Helper.detectAndLockOrentation(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Material Complaint Detail");

        /**
         * force the status bar color
         */
        Helper.setStatusBar(this);

        mDocNo = (TextView) findViewById(R.id.nomor);
        mDocDate = (TextView) findViewById(R.id.date);
        mSupplier = (TextView) findViewById(R.id.KdSupplier);
        mProblem = (TextView) findViewById(R.id.problem);
        mInfo = (TextView) findViewById(R.id.info);
        mOption = (TextView) findViewById(R.id.option);
        mSubmit = (Button) findViewById(R.id.submit);
        mJenis = (TextView) findViewById(R.id.jenis);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The adapter gets this activity as its click listener and shares itemList by reference.
        mAdapter = new MatComplainDetailAdapter(this, itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        mOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOption();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog passes back the label of the button pressed, so only a "Yes"
                // press goes on to confirmStatus.
                Dialog.showMessage(ScreenMaterialComplainDetail.this, "Are you sure?", "Yes", "Cancel", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String string) {
                        dialog.dismiss();
                        if (string.equals("Yes")) {
                            confirmStatus();
                        }
                    }
                });
            }
        });

        // Draws the first state from the statics set by the start method. With a header this also
        // starts the detail fetch.
        inititeUI();
        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    private void getJenisBahan() {
        Production.getJenisBahan(this, this);
    }

    /**
     * Fills the screen from itemHead and is called again after every submit or approval to redraw.
     */
    private void inititeUI() {

        if (itemHead != null) {

            mDocNo.setText(itemHead.DocNo);
            mDocDate.setText(itemHead.DocDate);
            mSupplier.setText(itemHead.NmSupplier);
            mProblem.setText(itemHead.Keterangan);
            mInfo.setText(itemHead.Info);
            mJenis.setText(itemHead.NmBahan);

            // A saved document can no longer have its problem, info or type edited, so the option
            // picker is hidden and Submit starts hidden before the role check below.
            mOption.setVisibility(View.GONE);
            mSubmit.setVisibility(View.GONE);

            // Reloads the rows from the server. The callback replaces itemHead with the returned
            // header and refills the shared list in place.
            Production.getMaterialComplainDetail(this, itemHead.DocNo.trim(), new Production.onSubmitMaterialComplainListener() {
                @Override
                public void onSubmitMatComplain(Production.MatComplain docNo, List<Production.MatComplainDetail> data, Exception e) {
                    if (e==null){
                        itemHead = docNo;
                        itemList.clear();
                        itemList.addAll(data);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(ScreenMaterialComplainDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The button label names the next step: status 0 shows "Approved" and status 1 shows
            // "Checked". Any other status keeps the label it had.
            if (itemHead.status == 0) {
                mSubmit.setText("Approved");
            } else if (itemHead.status == 1) {
                mSubmit.setText("Checked");
            }

            Log.e(TAG, "state "+state);
            Log.e(TAG, "role "+role);
            Log.e(TAG, "status "+itemHead.status);

            // Submit appears only in view mode, for role 1 while status is 0 or role 2 while
            // status is 1. Any other role leaves it hidden from the earlier GONE. For example role
            // 2 with status 0 keeps it hidden.
            if (state==0){
                mSubmit.setVisibility(View.GONE);
            }else {
                if (role==0){
                    mSubmit.setVisibility(View.GONE);
                }else if (role==1){
                    if (itemHead.status==0 ){
                        mSubmit.setVisibility(View.VISIBLE);
                    }else {
                        mSubmit.setVisibility(View.GONE);
                    }
                }else if (role==2){
                    if (itemHead.status==1 ){
                        mSubmit.setVisibility(View.VISIBLE);
                    }else {
                        mSubmit.setVisibility(View.GONE);
                    }
                }
            }

        } else {
            // Create mode: the date is today in yyyy-MM-dd, the same text later sent as DocDate
            // for the new header.
            mDocDate.setText(DateTimeFormat.forPattern("yyyy-MM-dd").print(new DateTime()));
            mOption.setVisibility(View.VISIBLE);
            mSubmit.setVisibility(View.GONE);
        }
    }


    /**
     * Moves the document one step on: 0 goes to 1, and both 1 and any other value go to 2.
     */
    private void confirmStatus() {

        if (itemHead == null) {
            return;
        }

        // The new status is worked out before the request is sent, so the local update in the
        // callback has to follow the same 0→1, else→2 rule.
        final int status = itemHead.status == 0 ? 1 : 2;

        try {
            JSONObject args = new JSONObject();
            args.put("DocNo", itemHead.DocNo.trim());
            args.put("docSeqNo", "");
            args.put("NoClass", NoClass);
            args.put("status", status);

            Production.approveMatcomp(itemHead.DocNo, args, this, new Production.onMatCompApproveListener() {
                @Override
                public void onMatCompApproved(String docNo, Exception e) {
                    if (e == null) {
                        // The status is bumped locally rather than reloaded, and inititeUI then
                        // hides Submit for the role that just acted. Role 1 after status 0→1 no
                        // longer matches its status-0 check.
                        if (itemHead.status == 0) {
                            itemHead.status = 1;
                        } else {
                            itemHead.status = 2;
                        }

                        inititeUI();
                    }else {
                        Toast.makeText(ScreenMaterialComplainDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries 0 and 1 open a text dialog for problem or info, and entry 2 fetches the material
     * types, whose picker appears in onGetJenisBahan.
     */
    private void openOption() {
        final String[] options1 = new String[]{
                "Input Problem",
                "Input Keterangan",
                "Select Jenis Bahan"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(options1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The index is passed on as-is, so showInput treats 0 as the problem field and
                // anything else as the info field.
                if (which == 2) {
                    getJenisBahan();
                } else {
                    showInput(which);
                }
            }
        });

        builder.show();
    }

    /**
     * The text goes only into the on-screen field. inputField reads mProblem and mInfo when the
     * first LOT of a new document is sent.
     */
    private void showInput(final int from) {
        final View view1 = ViewGroup.inflate(ScreenMaterialComplainDetail.this, R.layout.pop_up_text, null);
        final EditText isi = (EditText) view1.findViewById(R.id.field_message);
        final TextView messageField = (TextView) view1.findViewById(R.id.message);

        // The dialog starts empty each time, so reopening it does not show the text already
        // entered.
        messageField.setText(from == 0 ? "Input Problem" : "Input Keterangan");

        isi.setText("");
        isi.setHint("Type here");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view1).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                String result = isi.getText().toString();

                if (from == 0) {
                    mProblem.setText(result);
                } else {
                    mInfo.setText(result);
                }

            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                dialog.dismiss();

            }
        });
        builder.show();
        // requestFocus on the edit text
        isi.requestFocus();
        // show the keyboard
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Quantity dialog for a scanned LOT. The first box is prefilled with the LOT's unit2kg, and
     * the second, labelled Qty meter, is recalculated from it on each edit. OK checks the inputs
     * and calls inputField with the LOT number.
     */
    private void inputQty(final BaseEntity.TransDetail beanDetail) {
        final View view1 = ViewGroup.inflate(ScreenMaterialComplainDetail.this, R.layout.pop_up_text, null);
        final EditText isi = (EditText) view1.findViewById(R.id.field_message);
        final TextView messageField = (TextView) view1.findViewById(R.id.message);
        isi.setText("");
        isi.setHint("Keterangan");
        view1.findViewById(R.id.inputqty).setVisibility(View.VISIBLE);
        view1.findViewById(R.id.lotWarpper).setVisibility(View.VISIBLE);
        messageField.setText("Input Qty");

        final EditText qty = (EditText) view1.findViewById(R.id.qty);
        final EditText qtyKg = (EditText) view1.findViewById(R.id.qtyKg);
        final EditText lot = (EditText) view1.findViewById(R.id.lot_supplier);

        final TextInputLayout qtyKgWrapper = (TextInputLayout) view1.findViewById(R.id.qtyKgWrapper);
        qtyKgWrapper.setHint("Qty meter");
        // Prefilling does not trigger the conversion, because the watcher is attached only after
        // this line.
        qty.setText("" + beanDetail.unit2kg);

        qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box or text that does not parse leaves the second box unchanged.
                if (s.toString().length() == 0) return;
                double qtyValue;
                try {
                    qtyValue = Double.parseDouble(s.toString().replace(",", "."));
                } catch (NumberFormatException ex) {
                    return;
                }
                // Scales the typed value by unit2kg and multiplies by pj_bhn. With unit2kg 25,
                // pj_bhn 100 and input 10 it gives 10 / 25 * 100 = 40.00.
                double kg = qtyValue / beanDetail.unit2kg * beanDetail.pj_bhn;
                // String.format uses the default locale, so the decimal separator may be a comma.
                // inputField turns that comma into a dot before sending.
                qtyKg.setText(String.format("%.2f", kg));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view1).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                String result1 = qty.getText().toString();
                String result2 = qtyKg.getText().toString();
                String ket = isi.getText().toString();
                String lotSupplier = lot.getText().toString();

                // Quantity, second quantity and the note are checked first and the supplier LOT
                // after, so each case gets its own toast.
                if (result1.equals("") || result2.equals("") || ket.equals("")) {
                    Toast.makeText(ScreenMaterialComplainDetail.this, "Please input Qty", Toast.LENGTH_SHORT).show();
                } else if (lotSupplier.equals("")) {
                    Toast.makeText(ScreenMaterialComplainDetail.this, "Please input LOT Supplier", Toast.LENGTH_SHORT).show();
                } else {
                    double qtyInput;
                    try {
                        qtyInput = Double.parseDouble(result1);
                    } catch (NumberFormatException ex) {
                        Toast.makeText(ScreenMaterialComplainDetail.this, "Qty tidak valid", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A quantity equal to the LOT's unit2kg is accepted and only a larger one is
                    // rejected. The first box is parsed without comma replacement, so "10,5"
                    // reaches the invalid-qty toast.
                    if (qtyInput > beanDetail.unit2kg) {
                        Toast.makeText(ScreenMaterialComplainDetail.this, "Qty Input melebihi Qty LOT", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        // The first box goes out as QtyKg and the converted second box as
                        // QtyMeter.
                        inputField(beanDetail.NoLot, result1, result2, ket, lotSupplier);
                    }
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                dialog.dismiss();

            }
        });
        builder.show();
        // requestFocus on the edit text
        isi.requestFocus();
        // show the keyboard
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onItemClicked(Production.MatComplainDetail complainDetail, int position) {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 103 is matched in onOptionsItemSelected to open the camera scanner.
        menu.add(0, 103, 1, "Scan").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case 103:
                scanLOT();
                break;
        }
        return true;
    }

    /**
     * Broadcast action of the hardware scanner. The code is read from the "scannerdata" extra.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    /**
     * Registered only between onResume and onPause, so scans reach this screen only while it is in
     * front.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Once the status is above 0 the document is approved and scans are ignored. A new
            // document, where itemHead is null, always accepts them.
            if (itemHead != null && itemHead.status > 0) {
                return;
            }

            if (intent.getAction().equals(SCANACTION)) {
                String barcode = intent.getStringExtra("scannerdata").trim();
                Log.d(TAG, "BroadcastBarCode" + barcode);

                String problem = mProblem.getText().toString();
                String info = mInfo.getText().toString();
                // A new document needs problem and info before its first LOT, because inputField
                // sends both as header fields. An existing document skips this check.
                if (itemHead==null && (problem.equals("") || info.equals("")) ) {
                    Toast.makeText(ScreenMaterialComplainDetail.this, "Problem dan Keterangan harus di input", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Looks up the LOT's last "in" transaction for this class. A missing LOT or an
                // error shows a toast, and a found one opens the quantity dialog.
                TransDetail.getLOTLastTransaction("in", barcode, NoClass, ScreenMaterialComplainDetail.this, new TransDetail.OnGetLotTransactionListener() {
                    @Override
                    public void OnGetLotTransaction(BaseEntity.TransDetail bean, Exception e) {
                        if (e != null || bean == null) {
                            Toast.makeText(ScreenMaterialComplainDetail.this, e != null ? e.getMessage() : "LOT not found", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        inputQty(bean);
                    }
                });
            }
        }
    };

    /**
     * Camera scanning in a dialog. The last decoded text is kept and used only when OK is pressed,
     * and then follows the same checks and lookup as the broadcast receiver.
     */
    private void scanLOT() {
        final DecoratedBarcodeView scannerView = new DecoratedBarcodeView(this);
        // A one-element array, because the decode callback must update a value captured by the
        // anonymous class.
        final String[] scanned = {""};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFragment);
        builder.setView(scannerView);

        scannerView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                String res = result.getText();
                Log.d(TAG, res);
                scannerView.setStatusText(result.getText());
                // Pausing after each decode holds a single code. Tapping the view resumes
                // scanning, and a newer code then overwrites scanned[0].
                scannerView.pause();
                Helper.writeString("barcodeView", res);
                scanned[0] = res;
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }

        });
        scannerView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scannerView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
                scannerView.resume();
            }
        });

        // OK is set on the negative button slot and Cancel on the positive one, so each button's
        // action is defined by its listener, not by its slot.
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                scannerView.pause();
                dialog.dismiss();

                // The status check runs after the dialog is closed, so an approved document drops
                // the scan without any message.
                if (itemHead != null && itemHead.status > 0) {
                    return;
                }

                String barcode = scanned[0];
                Log.d(TAG, "BroadcastBarCode" + barcode);
                if (barcode.equals("")) {
                    Toast.makeText(ScreenMaterialComplainDetail.this, "Please scan LOT", Toast.LENGTH_SHORT).show();
                    return;
                }

                String problem = mProblem.getText().toString();
                String info = mInfo.getText().toString();
                if (itemHead==null && (problem.equals("") || info.equals("")) ) {
                    Toast.makeText(ScreenMaterialComplainDetail.this, "Problem dan Keterangan harus di input", Toast.LENGTH_SHORT).show();
                    return;
                }

                TransDetail.getLOTLastTransaction("in", barcode, NoClass, ScreenMaterialComplainDetail.this, new TransDetail.OnGetLotTransactionListener() {
                    @Override
                    public void OnGetLotTransaction(BaseEntity.TransDetail bean, Exception e) {
                        if (e != null || bean == null) {
                            Toast.makeText(ScreenMaterialComplainDetail.this, e != null ? e.getMessage() : "LOT not found", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        inputQty(bean);
                    }
                });
            }
        });
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                scannerView.pause();
                dialog.dismiss();
            }
        });
        // Without outside or back-button dismissal, one of the two buttons is the only way out,
        // and both pause the camera.
        builder.setCancelable(false);
        builder.show();
        // The camera starts only after the dialog is shown and the view is attached.
        scannerView.resume();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Highest priority asks for this receiver to be called before lower-priority receivers of
        // the same ordered broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCANACTION);
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registration in onResume. Unregistering a receiver that is not registered
        // throws an IllegalArgumentException.
        unregisterReceiver(scanReceiver);
    }

    /**
     * Callback of getJenisBahan. It fills itemJenis and the label array in one pass, so both have
     * the same order and list index equals dialog index.
     */
    @Override
    public void onGetJenisBahan(List<Production.jenisBahan> data, Exception e) {
        if (e==null){

            if (data.size()>0){
                itemJenis.clear();
                String [] result = new String[data.size()];
                for (int i = 0 ; i<result.length ; i++){
                    result[i] = data.get(i).Ket;
                    itemJenis.add(data.get(i));
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(result, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mJenis.setText(itemJenis.get(which).Ket);
                        // The picked type's KdBahan is stored for later submits and its Ket is
                        // shown. For example, picking the second label stores
                        // itemJenis.get(1).KdBahan.
                        jenis = itemJenis.get(which).KdBahan;
                    }
                });
                builder.show();
            }else {
                // An empty list keeps the earlier selection and shows only a toast.
                Toast.makeText(this, "List Zero", Toast.LENGTH_SHORT).show();
            }
        }else {
            Helper.alert(ScreenMaterialComplainDetail.this, "Jenis Material", e.getMessage());
        }
    }
}
