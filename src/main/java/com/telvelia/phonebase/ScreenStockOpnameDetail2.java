/*
 * Runs the screen for one stock count document: header fields, a three-level class filter, and the
 * list of scanned detail rows. Barcode scans arrive by broadcast; with a warehouse configured,
 * each LOT is looked up on the server, confirmed in a dialog and saved as a single detail,
 * otherwise it is kept in local storage and later uploaded in batches. The static itemHead, set by
 * the two start methods before the activity opens, decides whether onCreate loads an existing
 * header and its rows or starts a new document that must be saved first. The class spinners load
 * in a chain, level 1 then level 2 then level 3, after which a saved header's selections are
 * restored. Requests show the shared progress dialog, and the listener callbacks dismiss it.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.SODetAdapter2;
import com.telvelia.phonebase.database.SOLocal2;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.StockOpname2;
import com.telvelia.phonebase.model.TransDetail;
import com.telvelia.phonebase.setting.Global;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself as the callback to StockOpname2, SOLocal2 and the row adapter, so the
 * results of every request and every row tap come back through the interface methods below.
 */
public class ScreenStockOpnameDetail2 extends AppCompatActivity implements StockOpname2.UpdateHeaderListener, SODetAdapter2.OnItemSOListener, SOLocal2.ISOLocalAll, StockOpname2.OnGetDetailSOListener, StockOpname2.SaveHeaderListener, StockOpname2.SaveDetailListener {
    private static final String TAG = "ScreenStockOpnameDetail";
    private InputMethodManager mKeyboard;
    private TextView mId;
    private TextView mStartDate;
    private TextView mEndDate;
    private TextView mCreated;
    private TextView mNotes;
    private SODetAdapter2 mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mLocation;
    private Button mReset;
    private Button mConfirm;
    private Spinner mSpinner1;
    private Spinner mSpinner2;
    private Spinner mSpinner3;

    /**
     * Header of the document on screen; null means no header has been saved yet. It is static, so
     * the start methods set it before the activity exists, and OnSaveHeader fills it once a new
     * header is stored.
     */
    public static StockOpname2.Item itemHead;
    /**
     * 0 shows the Save header action (id 99) and 1 shows Upload (id 999) instead. This is static,
     * so it outlives the activity instance and is reset through updateMenuOption.
     */
    public static int menuOption;

    /**
     * This same list instance is handed to SODetAdapter2, so it is only changed in place and
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<StockOpname2.ItemDetail> itemList = new ArrayList<>();

    /**
     * Action registered in onResume; the receiver checks incoming intents against the same
     * literal.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";

    /**
     * Shared by every request: it is shown before a call and dismissed first thing in the matching
     * callback.
     */
    ProgressDialog pd;

    /**
     * Each label list runs index for index with its itemList1..3 partner, so a spinner position
     * picks the matching class entry. For levels 2 and 3, index 0 is the added "All" entry.
     */
    List<String> listSpinner1 = new ArrayList<>();
    List<String> listSpinner2 = new ArrayList<>();
    List<String> listSpinner3 = new ArrayList<>();
    /**
     * Stays true until setAwalSpinner has finished restoring the header's selections; later level
     * 3 reloads then leave the user's choices alone.
     */
    boolean first = true;

    List<StockOpname2.NoClass3> itemList1 = new ArrayList<>();
    List<StockOpname2.NoClass3> itemList2 = new ArrayList<>();
    List<StockOpname2.NoClass3> itemList3 = new ArrayList<>();

    /**
     * A non-empty Global.whConfig selects the server lookup path in showLotDetail; an empty one
     * sends scans to local storage.
     */
    private boolean isWHConfig() {
        if (Global.whConfig.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when a scan must be ignored: either no header is saved yet or the code matches
     * a row already listed. For classes other than A and D, only the part before the first '|' is
     * compared, with NoBar; for example "B123|R01" is checked as "B123". For A and D, the whole
     * code is compared with NoLOT. Stored values are trimmed before comparing.
     */
    private boolean isLOTScanned(String code) {
        boolean scanned = false;

        if (itemHead == null) {
            Toast.makeText(this, "Simpan Header Stock Opname terlebih dahulu!", Toast.LENGTH_SHORT).show();
            scanned = true;
        }

        for (int i = 0; i < itemList.size(); i++) {

            if (!itemHead.NoClass.equals("A") && !itemHead.NoClass.equals("D")) {
                String BarCode[] = code.split("\\|");
                if (itemList.get(i).NoBar.trim().equals(BarCode[0])) {
                    Toast.makeText(this, "Item sudah di scan sebelumnya", Toast.LENGTH_SHORT).show();
                    scanned = true;
                    break;
                }
            } else {

                if (itemList.get(i).NoLOT.trim().equals(code)) {
                    Toast.makeText(this, "Item sudah di scan sebelumnya", Toast.LENGTH_SHORT).show();
                    scanned = true;
                    break;
                }
            }
        }
        return scanned;
    }

    /**
     * Handles a scan once the location is settled. It checks for duplicates, then for a warehouse,
     * then asks the server for the last incoming transaction of the barcode, shows a quantity
     * dialog, and passes the confirmed record to insertSingleDetail.
     */
    private void showLotDetail(String lot) {

        if (isLOTScanned(lot)) {
            return;
        }

        if (!isWHConfig()) {
            Toast.makeText(this, "Konfigurasi WH belum ditentukan.", Toast.LENGTH_SHORT).show();
            // Without a warehouse the LOT is kept locally, for the batch upload (menu 999).
            addLocalSO(lot);
            return;
        }

        // The callback dismisses this dialog before anything else, so it closes on the error path
        // as well as on success.
        pd.show();

        // Only the text before the first '|' is sent as the barcode; a code with no '|' is sent
        // whole.
        String BarCode[] = lot.split("\\|");

        TransDetail.getLOTLastTransaction("in", BarCode[0], itemHead.NoClass, this, new TransDetail.OnGetLotTransactionListener() {
            @Override
            public void OnGetLotTransaction(BaseEntity.TransDetail Item, Exception e) {

                pd.dismiss();
                if (e != null) {
                    Helper.alert(ScreenStockOpnameDetail2.this, "Stock Opname", e.getMessage());
                    return;
                }

                // The server answers a missing LOT with a record whose NoBar is empty, rather than
                // with an error.
                if (Item.NoBar.equals("")) {
                    Helper.alert(ScreenStockOpnameDetail2.this, "Stock Opname", "Nomor LOT tidak ditemukan.");
                    return;
                }

                View formView = ViewGroup.inflate(ScreenStockOpnameDetail2.this, R.layout.opname_pop_up2, null);
                TextView mNmBar = (TextView) formView.findViewById(R.id.opnNmBar);
                TextView mKdLokasi = (TextView) formView.findViewById(R.id.opnKdLokasi);
                TextView mNoLOT = (TextView) formView.findViewById(R.id.opnNoLOT);
                TextView mQtyDefault = (TextView) formView.findViewById(R.id.opnQty);
                final EditText opnActQty = (EditText) formView.findViewById(R.id.opnActQty);

                mNmBar.setText(Item.NmBar.trim());
                mKdLokasi.setText(Item.KdLokasi.trim());
                mNoLOT.setText(Item.NoLot.trim());
                // The label shows the quantity formatted for the device locale plus its unit,
                // while the edit field is prefilled with Double.toString, so 12 appears as "12.0".
                mQtyDefault.setText(NumberFormat.getInstance().format(Item.Qty) + " " + Item.satuan);
                opnActQty.setText(Double.toString(Item.Qty));
                AlertDialog.Builder message = new AlertDialog.Builder(ScreenStockOpnameDetail2.this);

                opnActQty.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String strainvoiceqty = opnActQty.getText().toString();
                        double invoiceqty = 0;
                        if (!strainvoiceqty.equals("")) {
                            try {
                                invoiceqty = Double.parseDouble(strainvoiceqty);
                            } catch (NumberFormatException ex) {
                                invoiceqty = 0;
                            }
                        }

                        if (Item.unit2kg > 0) {
                            if (Item.unit2kg.doubleValue() > 0) {}
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                message.setTitle("Lot Information");
                message.setView(formView)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // An empty field is accepted as 0. Unparsable text shows a toast
                                // and returns before the record is touched, so nothing is saved.
                                String strainvoiceqty = opnActQty.getText().toString();
                                double invoiceqty = 0;
                                if (!strainvoiceqty.equals("")) {
                                    try {
                                        invoiceqty = Double.parseDouble(strainvoiceqty);
                                    } catch (NumberFormatException ex) {
                                        Toast.makeText(ScreenStockOpnameDetail2.this, "Qty tidak valid", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }

                                // The typed quantity replaces the server value, kg and meter
                                // quantities are cleared, and the location comes from the screen's
                                // current location rather than from the record.
                                Item.Qty = invoiceqty;
                                Item.QtyKg = 0;
                                Item.QtyMeter = 0;
                                Item.KdLokasi = mLocation.getText().toString();

                                dialog.dismiss();
                                insertSingleDetail(Item);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                message.show();
            }
        });
    }
    /**
     * Registered in onResume and removed in onPause, so scans are handled only while this screen
     * is in front. The text comes from the "scannerdata" extra. While mConfirm is enabled, a scan
     * sets the location; otherwise it is treated as a LOT.
     */
    private BroadcastReceiver scanReceiver1 = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.android.server.scannerservice.broadcast")) {
                String barcodeStr = intent.getStringExtra("scannerdata");
                if (barcodeStr == null) {
                    return;
                }
                barcodeStr = barcodeStr.trim();


                Log.d(TAG, "BroadcastBarCode" + barcodeStr);


                // An enabled confirm button means the location step is still open. For class C,
                // the location is the second '|' field, so "X|R-05" gives "R-05", and a code with
                // no '|' is dropped. Other classes use the whole trimmed text.
                if (mConfirm.isEnabled()) {
                    // Reads the level 1 class at the spinner's current position, so itemList1 must
                    // already be loaded.
                    String NoClass1 = itemList1.get(mSpinner1.getSelectedItemPosition()).NoClass;

                    if (NoClass1.trim().equals("C")) {
                        String BarCode[] = barcodeStr.split("\\|");
                        if (BarCode.length < 2) {
                            return;
                        }
                        mLocation.setText(BarCode[1]);
                    } else {
                        mLocation.setText(barcodeStr);
                    }

                    mConfirm.setEnabled(true);
                    findViewById(R.id.L_ScanLocation).setVisibility(View.GONE);

                } else {
                    showLotDetail(barcodeStr);
                }
            }
        }
    };

    /**
     * Builds one detail row as JSON, keyed to the document id shown on screen, with the warehouse
     * from Global.whConfig and the current time as "yyyy-MM-dd HH:mm:ss". It sends the row, and
     * OnSaveDetailSingleSO reloads the list on success.
     */
    private void insertSingleDetail(@NonNull BaseEntity.TransDetail Item){

        String kdgudangstr = Global.whConfig;
        JSONObject json = new JSONObject();

        try {
            // mId holds the document id, set either from itemHead in onCreate or from
            // OnSaveHeader.
            String stocKOpname_id = (String) mId.getText();

            json.put("id", stocKOpname_id);
            json.put("NoBar", Item.NoBar);
            json.put("NoLOT", Item.NoLot);
            json.put("Qty", Item.Qty);
            json.put("QtyKg", Item.QtyKg);
            json.put("QtyMeter", Item.QtyMeter);
            json.put("KdGudang", kdgudangstr);
            json.put("KdLokasi", Item.KdLokasi);
            json.put("NoClass", Item.NoClass);
            String ScanTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(new DateTime());
            json.put("ScanTime", ScanTime);

            StockOpname2.saveDetailSingleSO(stocKOpname_id, json, this,this);
            // OnSaveDetailSingleSO dismisses this dialog whether the save succeeds or fails.
            pd.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Clearing itemHead makes onCreate start a new, unsaved document with the Save action.
     */
    public static void startActivityNew(Context context) {
        itemHead = null;
        Intent intent = new Intent(context, ScreenStockOpnameDetail2.class);
        context.startActivity(intent);
    }

    /**
     * The given header is stored before the launch, so onCreate can show it and load its rows.
     */
    public static void startActivity(Context context, StockOpname2.Item switcheItem) {
        itemHead = switcheItem;
        Intent intent = new Intent(context, ScreenStockOpnameDetail2.class);
        context.startActivity(intent);
    }

    /**
     * Views are looked up first, then the adapter is bound to itemList, then the header is filled
     * in or today's date is set, then the menu option is chosen, and finally the class spinner
     * chain starts. The last block fixes the location to "TRANS-01" and hides the location
     * controls, so scans go straight to showLotDetail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_stock_opname_detail2);
        Helper.detectAndLockOrentation(this);

        pd = Helper.progressDialog(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.stock_opname_add);
        actionBar.setElevation(0f);
        // Handle status bar color
        Helper.setStatusBar(this);

        mKeyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mId = (TextView) findViewById(R.id.tvDocNo);
        mStartDate = (TextView) findViewById(R.id.tvTimeStart);
        mEndDate = (TextView) findViewById(R.id.tvTimeEnd);
        mCreated = (TextView) findViewById(R.id.tvCreate);
        mNotes = (TextView) findViewById(R.id.tvNote);
        mLocation = (TextView) findViewById(R.id.tvRak);
        mReset = (Button) findViewById(R.id.reset);
        mConfirm = (Button) findViewById(R.id.confirm);

        mRecyclerView = (RecyclerView) findViewById(R.id.lvExp);
        mAdapter = new SODetAdapter2(this, itemList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mRecyclerView.setAdapter(mAdapter);

        mReset.setEnabled(false);
        mReset.setVisibility(View.GONE);

        mSpinner1 = (Spinner) findViewById(R.id.spinner1);
        mSpinner2 = (Spinner) findViewById(R.id.spinner2);
        mSpinner3 = (Spinner) findViewById(R.id.spinner3);

        // A location is required. Once one is set, confirm is disabled and hidden and reset is
        // shown; the disabled confirm button is what switches the receiver to LOT mode.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocation.getText().toString().equals("")) {
                    Toast.makeText(ScreenStockOpnameDetail2.this, "Please scan Location", Toast.LENGTH_SHORT).show();
                } else {

                    mConfirm.setEnabled(false);
                    mConfirm.setVisibility(mConfirm.GONE);
                    mReset.setEnabled(true);
                    mReset.setVisibility(View.VISIBLE);
                }
            }
        });

        // After "Yes", the location is cleared and confirm is enabled again, so the next scan sets
        // a new location instead of being read as a LOT.
        mReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.showMessage(ScreenStockOpnameDetail2.this, "Change Location?", "Yes", "No", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String whichButton) {
                        if (whichButton.equals("Yes")) {
                            mConfirm.setEnabled(true);
                            mLocation.setText("");
                            mReset.setEnabled(false);
                            mReset.setVisibility(mReset.GONE);
                            mConfirm.setVisibility(View.VISIBLE);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });

        // An existing header fills the fields, requests its rows (OnGetDetailSO then merges the
        // local ones) and offers Upload. A new document gets today's date as yyyy-MM-dd and offers
        // Save.
        if (itemHead != null) {
            mId.setText(itemHead.id);
            mStartDate.setText(itemHead.StartDate);
            mEndDate.setText(itemHead.EndDate);
            mCreated.setText(itemHead.CrtBy);
            mNotes.setText(itemHead.Notes);

            StockOpname2.getDetailSO(itemHead.id, this, this);

            updateMenuOption(1); // Update menu
        } else {
            mStartDate.setText(DateTimeFormat.forPattern("yyyy-MM-dd").print(new DateTime()));
            updateMenuOption(0);
        }

        pd.show();
        // Level 1 takes no parent codes; its result goes to spinner1, which starts the next level
        // of the chain.
        StockOpname2.getNoClass1("1", null, null, this, new StockOpname2.OnGetNoClassListener() {
            @Override
            public void OnGetNoClass3(List<StockOpname2.NoClass3> itemList, Exception e) {
                spinner1(itemList, e);
            }
        });

        // The dialog title doubles as a key: processEdit compares it with the notes string to
        // decide which header field to update.
        findViewById(R.id.row5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpInput(getString(R.string.notes), "", mNotes);
            }
        });

        //Hide Layout
        findViewById(R.id.hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.headerSO).setVisibility(View.GONE);
                findViewById(R.id.hide).setVisibility(View.GONE);
                findViewById(R.id.show).setVisibility(View.VISIBLE);
            }
        });

        //Show Layout
        findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.headerSO).setVisibility(View.VISIBLE);
                findViewById(R.id.hide).setVisibility(View.VISIBLE);
                findViewById(R.id.show).setVisibility(View.GONE);
            }
        });

        // Starting state: the location is fixed, confirm is disabled and hidden, and reset is
        // enabled but hidden. With confirm disabled, every scan is handled as a LOT.
        findViewById(R.id.show).setVisibility(View.GONE);
        mLocation.setText("TRANS-01");
        findViewById(R.id.L_ScanLocation).setVisibility(View.GONE);

        mConfirm.setEnabled(false);
        mConfirm.setVisibility(View.GONE);
        mReset.setEnabled(true);
        mReset.setVisibility(View.GONE);

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * Restores the saved header's three class selections. It runs after each level 3 load until all
     * three are restored, and only when a header exists. A level whose selection changes reloads the
     * levels below it, so those are restored on a later call. If several entries match, the last
     * match stays selected.
     */
    private void setAwalSpinner() {

        // Comparing each spinner's position before and after the loop shows whether setSelection
        // changed it. If it did, that spinner's listener reloads the levels below, and spinner3
        // calls back here, so returning now avoids matching against lists that are about to be
        // replaced.
        if (first == true) {

            if (itemHead != null) {


                int sel1 = mSpinner1.getSelectedItemPosition();
                for (int j = 0; j < itemList1.size(); j++) {
                    if (itemList1.get(j).NoClass.equals(itemHead.NoClass)) {
                        mSpinner1.setSelection(j);
                    }
                }
                if (mSpinner1.getSelectedItemPosition() != sel1) {
                    return;
                }

                int sel2 = mSpinner2.getSelectedItemPosition();
                for (int j = 0; j < itemList2.size(); j++) {
                    if (itemList2.get(j).NoClass2.equals(itemHead.NoClass2)) {
                        mSpinner2.setSelection(j);
                    }
                }
                if (mSpinner2.getSelectedItemPosition() != sel2) {
                    return;
                }

                for (int j = 0; j < itemList3.size(); j++) {
                    if (itemList3.get(j).NoClass3.equals(itemHead.NoClass3)) {
                        mSpinner3.setSelection(j);
                    }
                }
            }
            // This is cleared even when there is no header, so a new document skips the restore.
            first = false;
        }

    }

    /**
     * Stores a LOT without a server lookup: the row has quantity 1, PostStatus 0, no barcode and
     * no warehouse, the screen's location, a date-only CrtDt and a full ScanTime. It is added to
     * the list, saved through SOLocal2 and switches the menu to Upload. Duplicates are checked
     * against NoLOT without trimming.
     */
    private void addLocalSO(String lotNoS) {
        if (itemHead == null) {
            Toast.makeText(this, "Simpan Header Stock Opname terlebih dahulu!", Toast.LENGTH_SHORT).show();
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).NoLOT.equals(lotNoS)) {
                Toast.makeText(this, "Item sudah di scan sebelumnya", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
        DateTime dt = new DateTime();
        StockOpname2.ItemDetail item = new StockOpname2.ItemDetail();
        item.Coid = itemHead.Coid;
        item.Prd = "";
        item.StockOpname_id = itemHead.id;
        item.NoBar = "";
        item.NoLOT = lotNoS;
        item.Qty = 1d;
        item.QtyKg = 0d;
        item.KdGudang = "";
        item.KdLokasi = mLocation.getText().toString();
        item.ScanTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(new DateTime());
        item.CrtDt = fmt.print(dt);
        item.CrtBy = itemHead.CrtBy;
        item.NmBar = "";
        item.satuan = "";
        item.satuan1 = "";
        item.PostStatus = 0;
        itemList.add(item);
        mAdapter.notifyDataSetChanged();
        new SOLocal2(this).saveSOLocal(item);
        updateMenuOption(1);

        if (itemList.size() > 0)
            findViewById(R.id.LpleaseScan).setVisibility(View.GONE);
    }

    /**
     * Reloads the current header's rows; OnGetDetailSO dismisses the dialog and merges the local
     * rows again.
     */
    private void loadData() {
        pd.show();
        StockOpname2.getDetailSO(itemHead.id, this, this);
    }

    /**
     * On OK, the text is written to the target view and then passed with the title to processEdit.
     * The keyboard is forced open after the dialog shows and hidden on either button.
     */
    private void popUpInput(final String mMessage, String textContent, final TextView textView) {
        View formView = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = (EditText) formView.findViewById(R.id.field_message);
        TextView message = (TextView) formView.findViewById(R.id.message);
        message.setText(mMessage);
        isi.setText(textContent);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(formView)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mKeyboard.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        textView.setText(isi.getText().toString());
                        processEdit(mMessage, isi.getText().toString());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mKeyboard.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
        builder.show();
        isi.requestFocus();
        mKeyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Without a document id, nothing is sent; the edited note stays in mNotes and is included when
     * insertHeader sends the new header. With an id, only the notes title is acted on, sending
     * {"Notes": text} to updateHeaderSO, whose result arrives in OnUpdateHeader.
     */
    private void processEdit(String c, String p) {
        final int STOCK_NOTES = R.string.notes;
        if(mId.getText().toString().equals("")){
            Toast.makeText(this, "Simpan header stock opname", Toast.LENGTH_SHORT).show();
            return;
        }
    if (c.equals(getString(STOCK_NOTES))) {
            try {
                JSONObject json = new JSONObject();
                pd.show();
                json.put("Notes", p);
                StockOpname2.updateHeaderSO(itemHead.id, json, this, this);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Runs again after each invalidateOptionsMenu call from updateMenuOption, so only one of the
     * two actions is present at a time.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuOption == 0) {
            // Save header
            menu.add(0, 99, 0, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.add(0, 999, 0, "Upload").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * JSON errors from either action are shown in an alert rather than thrown. Every item, known
     * or not, returns true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case 99: // Save header
                try {
                    insertHeader();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper.alert(this, "Stock Opname Detail", e.toString());
                }
                break;

            case 999: // Save detail
                try {
                    insertDetail();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper.alert(this, "", e.toString());
                }
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }


    /**
     * Returns at once if a document id is already shown, so a header is stored at most once from
     * this screen. It sends the date, the notes and the class codes at the three spinners' current
     * positions; an "All" entry sends "%". All three lists must be loaded. The result arrives in
     * OnSaveHeader.
     */
    private void insertHeader() throws JSONException {
        JSONObject json = new JSONObject();
        if(!((String) mId.getText()).equals("")){
            return;
        }
        pd.show();
        json.put("StartDate", mStartDate.getText().toString());
        json.put("Notes", mNotes.getText().toString());
        json.put("NoClass", itemList1.get(mSpinner1.getSelectedItemPosition()).NoClass);
        json.put("NoClass2", itemList2.get(mSpinner2.getSelectedItemPosition()).NoClass2);
        json.put("NoClass3", itemList3.get(mSpinner3.getSelectedItemPosition()).NoClass3);
        StockOpname2.saveHeaderSO(json,this,this);
    }

    /**
     * Counts the rows added to the batch being built; it returns to 0 when a batch is sent.
     */
    public int rowCount;

    /**
     * Rows queued in the batch currently being sent.
     */
    private List<StockOpname2.ItemDetail> sentRows = new ArrayList<>();

    // Sends unposted rows in batches of up to 50; the next batch is sent from OnSaveDetailSO
    private void insertDetail() throws JSONException {
    rowCount = 0;
    sentRows.clear();
    JSONArray dataArray = new JSONArray();
        // Each unposted row is marked PostStatus 1 as soon as it is added and is kept in sentRows,
        // so the next call skips it and a failed batch can be reset. For example, 120 unposted
        // rows go out as 50, then 50, then 20, each later batch started from OnSaveDetailSO. An
        // empty list sends nothing.
        for (int i = 0; i < itemList.size(); i++) {

            if(itemList.get(i).PostStatus == 0) {
                pd.show();
                rowCount++;

                Log.d("Item.NoLot", "|" + itemList.get(i).NoLOT + "|");

                JSONObject json = new JSONObject();
                json.put("ScanTime", itemList.get(i).ScanTime);
                json.put("NoLot", itemList.get(i).NoLOT);
                json.put("Qty", itemList.get(i).Qty);
                json.put("QtyKg", itemList.get(i).QtyKg);
                json.put("KdLokasi", itemList.get(i).KdLokasi);
                json.put("StockOpname_id", itemList.get(i).StockOpname_id);

                dataArray.put(json);

                itemList.get(i).PostStatus = 1;
                sentRows.add(itemList.get(i));
            }

            // The check runs for every index, including rows posted earlier, so the batch is sent
            // at the end of the list even when the last row was already posted.
            if (rowCount == 50 || i == itemList.size() - 1) {
                rowCount = 0;
                JSONObject obj = new JSONObject();
                obj.put("detail", dataArray);
                StockOpname2.saveDetailSO(itemHead.id, obj, this, this);
                break;
            }
        }
    }

    /**
     * The priority is Integer.MAX_VALUE, the highest an IntentFilter takes, so this receiver is
     * offered ordered scan broadcasts ahead of lower-priority ones.
     */
    protected void onResume() {
        super.onResume();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SCANACTION);
        iFilter.setPriority(2147483647);
        registerReceiver(scanReceiver1, iFilter);
    }

    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver1);
    }

    /**
     * Shows the server's message on success or the error text on failure; the notes already shown
     * on screen are left as they are either way.
     */
    @Override
    public void OnUpdateHeader(String message, Exception error) {
        pd.dismiss();
        if(error == null){
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only rows not yet posted can be deleted. A confirmed delete removes the row from SOLocal2 by
     * document id and LOT, then removes it from the list at the position captured when the row was
     * long-pressed.
     */
    @Override
    public void onLongClick(final StockOpname2.ItemDetail itemDetail, final int position) {

        if (itemDetail.PostStatus == 1) {
            Toast.makeText(this, "Data server tidak diperbolehkan untuk dihapus", Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog.showMessage(ScreenStockOpnameDetail2.this, "Anda yakin ingin menghapus data lokal ini?", "Ya", "Tidak", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialog, String whichButton) {
                if (whichButton.equals("Ya")) {
                    new SOLocal2(ScreenStockOpnameDetail2.this).deleteDetailSOLocal(itemDetail.StockOpname_id, itemDetail.NoLOT);
                    itemList.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Posted rows are read-only; unposted ones open the quantity dialog.
     */
    @Override
    public void onClick(final StockOpname2.ItemDetail switcheItem2, final int position) {
        final StockOpname2.ItemDetail switcheItem = switcheItem2;

        Log.d(TAG, "PostSatus " + switcheItem.PostStatus);

        if (switcheItem.PostStatus == 1) {
            Toast.makeText(this, "Data server tidak diperbolehkan untuk diupdate", Toast.LENGTH_SHORT).show();
            return;
        }else{
            popUpInputx("Update Qty dan Qty Kg", switcheItem, position);
        }
    }
    /**
     * Reuses the notes layout, hiding its text field and showing the quantity panel, prefilled by
     * string concatenation, so 2.5 shows as "2.5". Empty fields count as 0, and invalid input
     * closes the dialog without changes. Valid values update the listed row, are saved through
     * SOLocal2 and refresh the list.
     */
    private void popUpInputx(final String title, final StockOpname2.ItemDetail switcheItem, final int position){
        View formView = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = (EditText) formView.findViewById(R.id.field_message);
        final TextView message = (TextView) formView.findViewById(R.id.message);
        final EditText qty = (EditText) formView.findViewById(R.id.qty);
        final EditText qtyKg = (EditText) formView.findViewById(R.id.qtyKg);

        View inputqty = formView.findViewById(R.id.inputqty);

        inputqty.setVisibility(View.VISIBLE);

        message.setText(title);
        isi.setVisibility(View.GONE);
        qty.setText(""+switcheItem.Qty);
        qtyKg.setText(""+switcheItem.QtyKg);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(formView)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mKeyboard.hideSoftInputFromWindow(isi.getWindowToken(), 0);

                        String strQty = qty.getText().toString();
                        String strQtyKg = qtyKg.getText().toString();
                        double valueQty;
                        double valueQtyKg;
                        try {
                            valueQty = strQty.equals("") ? 0 : Double.valueOf(strQty);
                            valueQtyKg = strQtyKg.equals("") ? 0 : Double.valueOf(strQtyKg);
                        } catch (NumberFormatException ex) {
                            Toast.makeText(ScreenStockOpnameDetail2.this, "Qty tidak valid", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            return;
                        }
                        itemList.get(position).Qty = valueQty;
                        itemList.get(position).QtyKg = valueQtyKg;
                        new SOLocal2(ScreenStockOpnameDetail2.this).updateSOLocal(itemList.get(position));
                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mKeyboard.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
        builder.show();
        isi.requestFocus();
        mKeyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * SOLocal2 delivers the stored rows for this header here. They are appended after the server
     * rows that OnGetDetailSO just loaded, and any local row switches the menu to Upload.
     */
    @Override
    public void onGetAllSOLocal(List<StockOpname2.ItemDetail> items) {
        if (items.size() > 0) {
            itemList.addAll(items);
            updateMenuOption(1);
        }

        mAdapter.notifyDataSetChanged();

        if (itemList.size() > 0)
            findViewById(R.id.LpleaseScan).setVisibility(View.GONE);
    }

    /**
     * Keeps the choice in the static field that onCreateOptionsMenu reads, then asks the system to
     * rebuild the menu.
     */
    private void updateMenuOption(int option) {
        menuOption = option;
        invalidateOptionsMenu();
    }

    /**
     * On success, reset is also enabled and the local rows are requested; they arrive in
     * onGetAllSOLocal. The scan hint is hidden whenever the list has rows, including on the error
     * path when earlier rows remain.
     */
    @Override
    public void OnGetDetailSO(List<StockOpname2.ItemDetail> itemDetail, Exception error) {
        pd.dismiss();
        if (error == null) {
            // The server result replaces the whole list; the rows kept locally follow it.
            itemList.clear();
            itemList.addAll(itemDetail);
            mReset.setEnabled(true);
            mAdapter.notifyDataSetChanged();
            new SOLocal2(this).getSOLocalById(itemHead.id, this);
        } else {
            Helper.alert(ScreenStockOpnameDetail2.this, "Stock Opname", error.getMessage());
        }

        if(itemList.size() > 0)
            findViewById(R.id.LpleaseScan).setVisibility(View.GONE);

    }

    /**
     * On success, the new id is shown and Upload is offered, then the full header is fetched by
     * "id=<newId>" to fill itemHead. Until that call returns, itemHead is still null, so scans are
     * refused. Ids are compared trimmed, and the last match wins.
     */
    @Override
    public void OnSaveHeader(final String newId, Exception error) {
        pd.dismiss();
        if(error == null){
            mId.setText(newId);
            pd.show();
            updateMenuOption(1);
            StockOpname2.findStockOpname("id="+newId,ScreenStockOpnameDetail2.this,new StockOpname2.OnGetStockOpnameListener() {
                @Override
                public void OnGetStockOpname(List<StockOpname2.Item> items, Exception e) {
                    pd.dismiss();
                    if (e != null) {
                        Helper.alert(ScreenStockOpnameDetail2.this, "Stock Opname", e.getMessage());
                        return;
                    }
                    for (StockOpname2.Item item : items) {
                        Log.d(TAG,"ID get "+item.id+" ID stt_new "+newId);
                        if(item.id.trim().equals(newId.trim())){
                            itemHead = item;
                        }
                    }
                }
            });
        }else{
            Helper.alert(ScreenStockOpnameDetail2.this,"Stock Opname", error.getMessage());
        }
    }

    /**
     * On failure, the rows of the failed batch are set back to PostStatus 0, so the next upload
     * sends them again. On success, the toast follows the request for the next batch, if any.
     */
    @Override
    public void OnSaveDetailSO(String message, JSONObject details, Exception error) {
        pd.dismiss();
        if (error == null) {
            try {
                // Each row the server confirms is removed from local storage, found by the keys
                // insertDetail sent, "StockOpname_id" and "NoLot".
                JSONArray detail = details.getJSONArray("detail");

                for (int x = 0; x < detail.length(); x++) {
                    JSONObject item = detail.getJSONObject(x);
                    new SOLocal2(ScreenStockOpnameDetail2.this).deleteDetailSOLocal(item.getString("StockOpname_id"), item.getString("NoLot"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Send the next batch if unposted rows remain
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).PostStatus == 0) {
                    try {
                        insertDetail();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Helper.alert(ScreenStockOpnameDetail2.this, "Stock Opname", e.getMessage());
                    }
                }
            }

            Toast.makeText(ScreenStockOpnameDetail2.this, message, Toast.LENGTH_SHORT).show();
            mAdapter.notifyDataSetChanged();
        }else {
            Helper.alert(ScreenStockOpnameDetail2.this, "Stock Opname", error.getMessage());
            for (StockOpname2.ItemDetail row : sentRows) {
                row.PostStatus = 0;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A successful single save reloads the whole list from the server, which in turn appends the
     * local rows again.
     */
    @Override
    public void OnSaveDetailSingleSO(String message, JSONObject details, Exception error) {
        pd.dismiss();
        if (error == null) {
            StockOpname2.getDetailSO(itemHead.id, this, this);
        }else {
            Helper.alert(ScreenStockOpnameDetail2.this, "Stock Opname", error.getMessage());
        }
    }


    /**
     * Fills level 1 as "code - name" labels. Setting the adapter makes the spinner report its
     * first selection, which starts the level 2 load without user action.
     */
    private void spinner1(List<StockOpname2.NoClass3> item, Exception e) {
        pd.dismiss();
        if (e == null) {
            listSpinner1.clear();
            itemList1.clear();

            for (StockOpname2.NoClass3 stOpClass : item) {
                listSpinner1.add(stOpClass.NoClass + " - " + stOpClass.NmClass);
                itemList1.add(stOpClass);
            }

            // With no level 1 classes, the lower levels are emptied so they hold no entries from
            // an earlier load.
            if (itemList1.size() == 0) {
                itemList2.clear();
                itemList3.clear();
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_spin_normal, listSpinner1);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            mSpinner1.setAdapter(dataAdapter);

            mSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    pd.show();
                    // Level 2 is requested for the level 1 code at the chosen position.
                    StockOpname2.getNoClass1("2", itemList1.get(position).NoClass, null, ScreenStockOpnameDetail2.this, new StockOpname2.OnGetNoClassListener() {
                        @Override
                        public void OnGetNoClass3(List<StockOpname2.NoClass3> itemList, Exception e) {
                            spinner2(itemList, e);
                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });

        } else {
            Helper.alert(ScreenStockOpnameDetail2.this, "Sock Opname", e.toString());
        }

    }


    /**
     * Puts an "All" entry with code "%" at index 0 before the server entries, so choosing it sends
     * "%" in insertHeader and in the level 3 request.
     */
    private void spinner2(List<StockOpname2.NoClass3> item, Exception e) {
        pd.dismiss();
        if (e == null) {

            listSpinner2.clear();
            itemList2.clear();
            listSpinner2.add("All");
            StockOpname2.NoClass3 item4 = new StockOpname2.NoClass3();
            item4.NoClass2 = "%";
            item4.NmClass2 = "ALL";
            itemList2.add(item4);
            for (StockOpname2.NoClass3 stOpClass : item) {
                listSpinner2.add(stOpClass.NoClass2 + " - " + stOpClass.NmClass2);
                itemList2.add(stOpClass);
            }

            if (itemList2.size() == 0) {
                itemList3.clear();
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_spin_normal, listSpinner2);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            mSpinner2.setAdapter(dataAdapter);

            mSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    pd.show();
                    // Level 3 is requested with the current level 1 code and the chosen level 2
                    // code, "%" when "All" is chosen.
                    StockOpname2.getNoClass1("3", itemList1.get(mSpinner1.getSelectedItemPosition()).NoClass, itemList2.get(position).NoClass2, ScreenStockOpnameDetail2.this, new StockOpname2.OnGetNoClassListener() {
                        @Override
                        public void OnGetNoClass3(List<StockOpname2.NoClass3> itemList, Exception e) {
                            spinner3(itemList, e);
                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });

        } else {
            Helper.alert(ScreenStockOpnameDetail2.this, "Sock Opname", e.toString());
        }

    }

    /**
     * Builds level 3 with the same leading "All" entry. It has no selection listener, since it is
     * the last level; instead, setAwalSpinner runs after each load to restore a saved header's
     * selections.
     */
    private void spinner3(List<StockOpname2.NoClass3> item, Exception e) {
        pd.dismiss();
        if (e == null) {
            listSpinner3.clear();
            itemList3.clear();
            listSpinner3.add("All");
            StockOpname2.NoClass3 item4 = new StockOpname2.NoClass3();
            item4.NoClass3 = "%";
            item4.NmClass3 = "ALL";
            itemList3.add(item4);
            for (StockOpname2.NoClass3 stOpClass : item) {
                listSpinner3.add(stOpClass.NoClass3 + " - " + stOpClass.NmClass3);
                itemList3.add(stOpClass);
            }


            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_spin_normal, listSpinner3);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            mSpinner3.setAdapter(dataAdapter);
            setAwalSpinner();

        } else {
            Helper.alert(ScreenStockOpnameDetail2.this, "Sock Opname", e.toString());
        }

    }
}
