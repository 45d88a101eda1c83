/*
 * Runs one stock-opname (stock count) document as an Android screen: it creates or shows the
 * header, takes barcode scans from a scanner broadcast, and lists, edits and uploads the counted
 * lot rows. When a header is given, onCreate shows it and asks the server for its detail rows;
 * OnGetDetailSO then asks SOLocal for the locally stored rows, which onGetAllSOLocal appends. The
 * three class spinners load as a chain: level 1 loads in onCreate, a level-1 selection loads level
 * 2, a level-2 selection loads level 3, and setAwalSpinner then selects the saved header's classes
 * once. While the location is not yet confirmed, a scan sets the location; after that, each scan
 * goes through showLotDetail, which either keeps the row locally or looks the lot up and posts it
 * at once. The static itemHead and menuOption are shared with the start methods and OnSaveHeader,
 * and itemList is the same list object the adapter draws.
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

import com.telvelia.phonebase.adapter.SODetAdapter;
import com.telvelia.phonebase.database.SOLocal;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.StockOpname;
import com.telvelia.phonebase.model.StockOpname.Item;
import com.telvelia.phonebase.model.StockOpname.ItemDetail;
import com.telvelia.phonebase.model.StockOpname.NoClass3;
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
 * Receives every asynchronous reply itself: header update, header save, single and batch detail
 * save, server detail load and local row load, plus row taps from the adapter.
 */
public class ScreenStockOpnameDetail extends AppCompatActivity
        implements StockOpname.UpdateHeaderListener, SODetAdapter.OnItemSOListener
        , SOLocal.ISOLocalAll, StockOpname.OnGetDetailSOListener, StockOpname.SaveHeaderListener
        , StockOpname.SaveDetailListener {

    private RecyclerView recyclerView;

    private TextView mId;
    private TextView mStartDate;
    private TextView mEndDate;
    private TextView mCreated;
    private TextView mNotes;
    private TextView mLocation;

    /**
     * Header of the document on screen, or null for a new one; the start methods set it before
     * launch and OnSaveHeader replaces it once a new header is stored, so it outlives any one
     * instance.
     */
    public static StockOpname.Item itemHead = null;
    /**
     * Written only through updateMenuOption, which also rebuilds the options menu so the Save or
     * Upload action follows it.
     */
    public static int menuOption = 0;

    private SODetAdapter mAdapter;

    private Button mConfirm;
    private Button mReset;

    /**
     * Action of the scanner broadcast; the receiver is registered in onResume and removed in
     * onPause, so scans reach only a visible screen.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";

    private InputMethodManager imm;
    private static final String TAG = "ScreenStockOpnameDetail";

    /**
     * Routes each scan by location state: while the confirm button is enabled the scan becomes the
     * location, and once confirm has disabled it every scan is handled as a lot.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts with any other action are ignored.
            if (!intent.getAction().equals(SCANACTION))
                return;

            // The barcode arrives in the "scannerdata" extra and is trimmed before any comparison.
            String code = intent.getStringExtra("scannerdata").trim();
            Log.d(TAG, "BroadcastBarCode" + code);
            if (mConfirm.isEnabled()) {
                // For level-1 class C the location code holds pipe-separated fields and the
                // location is the second one, so a scan "A|B" sets the location to "B".
                if (itemList1.get(mSpinner1.getSelectedItemPosition()).NoClass.trim().equals("C")) {
                    String[] parts = code.split("\\|");
                    // A class-C scan without a pipe cannot be a location code, so the location
                    // stays unchanged and the user is asked to scan again.
                    if (parts.length < 2) {
                        Toast.makeText(ScreenStockOpnameDetail.this, "Please scan Location", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mLocation.setText(parts[1]);
                } else {
                    mLocation.setText(code);
                }

                mConfirm.setEnabled(true);
                // Hides the scan-location prompt once a location is filled in.
                findViewById(R.id.L_ScanLocation).setVisibility(View.GONE);
            } else {
                // With the location confirmed, the scan is treated as a lot number.
                showLotDetail(code);
            }

        }
    };
    /**
     * Rows shown in the list, both server rows and local rows; the adapter holds this same
     * instance, so it is changed in place and followed by notifyDataSetChanged.
     */
    private List<ItemDetail> itemList = new ArrayList<>();
    /**
     * Spinner label lists; entry i of each label list belongs to entry i of the matching
     * itemList1..3, which is how a spinner position maps back to its class record.
     */
    List<String> listSpinner1 = new ArrayList<String>();
    List<String> listSpinner2 = new ArrayList<String>();
    List<String> listSpinner3 = new ArrayList<String>();
    private Spinner mSpinner1, mSpinner2, mSpinner3;
    /**
     * Stays true until setAwalSpinner has applied the saved header's classes once; spinner1 and
     * spinner2 also read it to preselect only on the first load.
     */
    boolean first = true;
    /**
     * Class records behind each spinner level, in the same order as the labels.
     */
    List<NoClass3> itemList1 = new ArrayList<>();
    List<NoClass3> itemList2 = new ArrayList<>();
    List<NoClass3> itemList3 = new ArrayList<>();
    ProgressDialog pd;

    /**
     * Returns true when a scan must be rejected: there is no header yet, or an existing row
     * already holds it. For header class A or D the whole scan is compared with each row's NoLOT;
     * for other classes only the first pipe field is compared with NoBar, so "X12|R3" matches a
     * row whose NoBar is "X12".
     */
    private boolean isLOTScanned(String str){
        boolean ok = false;
        if(itemHead == null) {
            Toast.makeText(this, "Simpan Header Stock Opname terlebih dahulu!", Toast.LENGTH_SHORT).show();
            ok = true;
        }

        for (int i=0; i<itemList.size(); i++){
            if (itemHead.NoClass.equals("A") || itemHead.NoClass.equals("D") ){
                if (itemList.get(i).NoLOT.trim().equals(str)) {
                    Toast.makeText(this, "Item sudah di scan sebelumnya", Toast.LENGTH_SHORT).show();
                    ok = true;
                    break;
                }
            }else{
                String[] s = str.split("\\|");
                if (itemList.get(i).NoBar.trim().equals(s[0])) {
                    Toast.makeText(this, "Item sudah di scan sebelumnya", Toast.LENGTH_SHORT).show();
                    ok = true;
                    break;
                }
            }
        }

        return ok;
    }

    /**
     * The warehouse counts as configured when Global.whConfig is not an empty string.
     */
    private boolean isWHConfig(){
        return !Global.whConfig.equals("");
    }

    /**
     * Handles a scanned lot: rejects duplicates, stores the lot locally when no warehouse is set,
     * and otherwise fetches the lot's last transaction and opens a dialog to enter the counted
     * quantities before posting the row.
     */
    private void showLotDetail(final String barcode){

        // Duplicate scans and scans made before a header exists stop here; isLOTScanned has
        // already shown the toast.
        if (isLOTScanned(barcode)) return;

        // Show stock Opname detail
        if (!isWHConfig()){
            Toast.makeText(this, "Konfigurasi WH belum ditentukan.", Toast.LENGTH_SHORT).show();
            // Without a warehouse the LOT is kept locally, for the batch upload (menu 999).
            addLocalSO(barcode);
            return;
        }

        // The progress dialog stays up until the lookup callback dismisses it.
        pd.show();
        // Only the first pipe field of the scan is sent as the lot key, together with "in" and the
        // header's class.
        String [] s = barcode.split("\\|");
        TransDetail.getLOTLastTransaction("in", s[0], itemHead.NoClass, this, new TransDetail.OnGetLotTransactionListener() {
            @Override
            public void OnGetLotTransaction(BaseEntity.TransDetail Item, Exception e) {
                pd.dismiss();
                // A failed lookup ends in an alert and opens no dialog.
                if (e != null){
                    Helper.alert(ScreenStockOpnameDetail.this, "Stock Opname", e.getMessage());
                    return;
                }

                // An empty NoBar in the reply is taken to mean the lot was not found.
                if (Item.NoBar.equals("")){
                    Helper.alert(ScreenStockOpnameDetail.this, "Stock Opname", "Nomor LOT tidak ditemukan.");
                    return;
                }

                final View view = ViewGroup.inflate(ScreenStockOpnameDetail.this, R.layout.opname_pop_up, null);
                TextView NmBar = (TextView) view.findViewById(R.id.opnNmBar);
                TextView KdLokasi = (TextView) view.findViewById(R.id.opnKdLokasi);
                TextView NoLOT = (TextView) view.findViewById(R.id.opnNoLOT);
                TextView Qty = (TextView) view.findViewById(R.id.opnQty);
                final EditText ActQty = (EditText) view.findViewById(R.id.opnActQty);
                final EditText ActQtyKg = (EditText) view.findViewById(R.id.opnActQtyKg);
                final EditText ActQtyMeter = (EditText) view.findViewById(R.id.opnActQtyMeter);

                NmBar.setText(Item.NmBar.trim());
                KdLokasi.setText(Item.KdLokasi.trim());
                NoLOT.setText(Item.NoLot.trim());
                // Default-locale NumberFormat adds grouping, so a system quantity of 1200.5 shows
                // as "1,200.5" in an English locale.
                NumberFormat currencyFormat = NumberFormat.getInstance();
                // Shows the system quantities in all three units next to their unit names, as a
                // reference for the counted values below.
                Qty.setText(
                    currencyFormat.format(Item.Qty)+ " " +Item.satuan+ "   "+
                    currencyFormat.format(Item.QtyKg) + " "+ Item.satuan1 + "\n"+
                    currencyFormat.format(Item.QtyMeter) + " " + Item.satuan2
                );
                // The counted fields start with the system values, so pressing OK without edits
                // records the system quantities.
                ActQty.setText(Double.toString(Item.Qty));
                ActQtyKg.setText(Double.toString(Item.QtyKg));
                ActQtyMeter.setText(Double.toString(Item.QtyMeter));
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(ScreenStockOpnameDetail.this);

                // Editing the main quantity recomputes the kg field as quantity times unit2kg,
                // falling back to a rate of 1 when unit2kg is not positive; 4 with unit2kg 2.5
                // gives 10.0. Editing the kg or meter fields never changes the main quantity.
                ActQty.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String _es_ActQty = ActQty.getText().toString();
                        double _ActQty;
                        try {
                            // An empty field counts as 0; text that does not parse leaves the kg
                            // field as it was.
                            _ActQty = _es_ActQty.equals("") ? 0 : Double.parseDouble(_es_ActQty);
                        } catch (NumberFormatException ex) {
                            return;
                        }
                        double rate = Item.unit2kg > 0 ? Item.unit2kg : 1;
                        Double _ActQtyKg = _ActQty * rate;
                        ActQtyKg.setText(Double.toString(_ActQtyKg));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                builder.setTitle("Lot Information");
                builder.setView(view)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String es_ActQty = ActQty.getText().toString();
                            String es_ActQtyKg = ActQtyKg.getText().toString();
                            String es_ActQtyMeter = ActQtyMeter.getText().toString();

                            double _ActQty;
                            double _ActQtyKg;
                            double _ActQtyMeter;
                            try {
                                // Empty fields count as 0; if any field does not parse, a toast is
                                // shown and nothing is saved.
                                _ActQty = es_ActQty.equals("") ? 0 : Double.parseDouble(es_ActQty);
                                _ActQtyKg = es_ActQtyKg.equals("") ? 0 : Double.parseDouble(es_ActQtyKg);
                                _ActQtyMeter = es_ActQtyMeter.equals("") ? 0 : Double.parseDouble(es_ActQtyMeter);
                            } catch (NumberFormatException ex) {
                                Toast.makeText(ScreenStockOpnameDetail.this, "Qty tidak valid", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The class comes from the current level-1 spinner selection, not from
                            // itemHead.
                            String _AktCls = itemList1.get(mSpinner1.getSelectedItemPosition()).NoClass.trim();

                            // Outside class C, both the quantity and the kg value must be above
                            // zero, or the dialog closes without saving anything; class C accepts
                            // zero amounts.
                            if ((_ActQty <= 0 ||_ActQtyKg <= 0) && !_AktCls.equals("C")) return;

                            String KdLocation = mLocation.getText().toString();
                            // The looked-up record is overwritten with the counted values and the
                            // confirmed location, and that same record is then posted.
                            Item.Qty = _ActQty;
                            Item.QtyKg = _ActQtyKg;
                            Item.QtyMeter = _ActQtyMeter;
                            Item.KdLokasi = mLocation.getText().toString();
                            dialog.dismiss();
                            insertSingleDetail(Item);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing.
                            dialog.dismiss();
                        }
                    });
                builder.show();
            }
        });
    }

    /**
     * Posts one counted row right away: it builds a JSON object with the header id from mId, the
     * warehouse from Global.whConfig and the current time as scan time, and sends it through
     * saveDetailSingleSO; the reply arrives in OnSaveDetailSingleSO.
     */
    private void insertSingleDetail(@NonNull BaseEntity.TransDetail Item){
        String KdWH = Global.whConfig;
        String NoBar = Item.NoBar;
        String NoLOT = Item.NoLot;
        String KdLokasi = Item.KdLokasi;
        double Qty = Item.Qty;
        double QtyKg = Item.QtyKg;
        double QtyMeter = Item.QtyMeter;
        String NoClass = Item.NoClass;

        JSONObject data = new JSONObject();
        try {
            // The header id is the text that onCreate or OnSaveHeader put into mId.
            String hID = (String) mId.getText();

            data.put("id", hID);
            data.put("NoBar", NoBar);
            data.put("NoLOT", NoLOT);
            data.put("Qty", Qty);
            data.put("QtyKg", QtyKg);
            data.put("QtyMeter", QtyMeter);
            data.put("KdGudang", KdWH);
            data.put("KdLokasi", KdLokasi);
            data.put("NoClass", NoClass);
            // Scan time uses the device clock in "yyyy-MM-dd HH:mm:ss" format.
            data.put("ScanTime", DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(new DateTime()));

            StockOpname.saveDetailSingleSO(hID, data, this, this);
            // The progress dialog is shown after the request starts and is dismissed in
            // OnSaveDetailSingleSO.
            pd.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnSaveDetailSingleSO(String message, JSONObject data, Exception e) {
        pd.dismiss();
        if (e == null){
            StockOpname.getDetailSO(itemHead.id, this, this);
        }else{
            Helper.alert(this, "Stock Opname", e.getMessage());
        }
    }

    /**
     * Clears itemHead before launch so onCreate shows an empty form with today's start date and
     * the Save action.
     */
    public static void startActivityNew(Context context) {
        itemHead = null;
        Intent intent = new Intent(context, ScreenStockOpnameDetail.class);
        context.startActivity(intent);
    }

    /**
     * Stores the chosen header before launch; onCreate reads it to fill the header fields and load
     * its rows.
     */
    public static void startActivity(Context context, StockOpname.Item item) {
        itemHead = item;
        Intent intent = new Intent(context, ScreenStockOpnameDetail.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_stock_opname_detail);
        // Orientation is locked, so the activity is not recreated by rotation while requests are
        // pending.
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.stock_opname_add);
        ab.setElevation(0);

        Helper.setStatusBar(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mId = (TextView) findViewById(R.id.tvDocNo);
        mStartDate = (TextView) findViewById(R.id.tvTimeStart);
        mEndDate = (TextView) findViewById(R.id.tvTimeEnd);
        mCreated = (TextView) findViewById(R.id.tvCreate);
        mNotes = (TextView) findViewById(R.id.tvNote);
        mLocation = (TextView) findViewById(R.id.tvRak);
        mReset = (Button) findViewById(R.id.reset);
        mConfirm = (Button) findViewById(R.id.confirm);

        recyclerView = (RecyclerView) findViewById(R.id.lvExp);
        // The adapter gets itemList and this activity, which receives onClick and onLongClick for
        // each row.
        mAdapter = new SODetAdapter(this, itemList, this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // Reset stays hidden until a location has been confirmed.
        mReset.setEnabled(false);
        mReset.setVisibility(View.GONE);

        mSpinner1 = (Spinner) findViewById(R.id.spinner1);
        mSpinner2 = (Spinner) findViewById(R.id.spinner2);
        mSpinner3 = (Spinner) findViewById(R.id.spinner3);

        // Confirm needs a location. It hides itself and shows reset, and because it is now
        // disabled, scanReceiver treats every later scan as a lot.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocation.getText().toString().equals("")) {
                    Toast.makeText(ScreenStockOpnameDetail.this, "Please scan Location", Toast.LENGTH_SHORT).show();
                    return;
                }
                mConfirm.setEnabled(false);
                mConfirm.setVisibility(View.GONE);
                mReset.setEnabled(true);
                mReset.setVisibility(View.VISIBLE);
            }
        });

        mReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On "Yes", reset clears the location and enables confirm again, so the next scan
                // sets a new location.
                Dialog.showMessage(ScreenStockOpnameDetail.this, "Change Location?", "Yes", "No", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String choice) {
                        if (choice.equals("Yes")) {
                            mConfirm.setEnabled(true);
                            mLocation.setText("");
                            mReset.setEnabled(false);
                            mReset.setVisibility(View.GONE);
                            mConfirm.setVisibility(View.VISIBLE);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });

        // Existing header: its fields are shown, its rows are loaded, and the menu shows Upload.
        if (itemHead != null) {
            mId.setText(itemHead.id);
            mStartDate.setText(itemHead.StartDate);
            mEndDate.setText(itemHead.EndDate);
            mCreated.setText(itemHead.CrtBy);
            mNotes.setText(itemHead.Notes);
            StockOpname.getDetailSO(itemHead.id, this, this);
            updateMenuOption(1);
        } else {
            // New document: the start date is today as "yyyy-MM-dd", and the menu shows Save.
            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
            mStartDate.setText(fmt.print(new DateTime()));
            updateMenuOption(0);
        }

        // This progress dialog covers the level-1 class request and is dismissed in spinner1.
        pd.show();
        // Level "1" is requested with no parent codes; the reply fills the first spinner.
        StockOpname.getNoClass1("1", null, null, this, new StockOpname.OnGetNoClassListener() {
            @Override
            public void OnGetNoClass3(List<NoClass3> dataResponses, Exception e) {
                spinner1(dataResponses, e);
            }
        });

        // Tapping the notes row opens the text dialog, whose title later tells processEdit which
        // header field to save.
        findViewById(R.id.row5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpInput(getString(R.string.notes), "", mNotes);
            }
        });

        // Hide and show swap the header panel and the two toggle views; show starts hidden because
        // the panel starts visible.
        findViewById(R.id.hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.headerSO).setVisibility(View.GONE);
                findViewById(R.id.hide).setVisibility(View.GONE);
                findViewById(R.id.show).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.headerSO).setVisibility(View.VISIBLE);
                findViewById(R.id.hide).setVisibility(View.VISIBLE);
                findViewById(R.id.show).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.show).setVisibility(View.GONE);

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Runs only once, after level 3 has loaded, and selects the entry in each spinner whose code
     * equals the saved header's code; if several match, the last one wins. For a new document it
     * only clears first.
     */
    private void setAwalSpinner() {
        if (first) {
            if (itemHead != null) {
                for (int i = 0; i < itemList1.size(); i++) {
                    if (itemList1.get(i).NoClass.equals(itemHead.NoClass)) {
                        mSpinner1.setSelection(i);
                    }
                }

                for (int i = 0; i < itemList2.size(); i++) {
                    if (itemList2.get(i).NoClass2.equals(itemHead.NoClass2)) {
                        mSpinner2.setSelection(i);
                    }
                }

                for (int i = 0; i < itemList3.size(); i++) {
                    if (itemList3.get(i).NoClass3.equals(itemHead.NoClass3)) {
                        mSpinner3.setSelection(i);
                    }
                }
            }

            first = false;
        }
    }

    /**
     * Keeps a scanned lot only on the device, used when no warehouse is set. It rejects the scan
     * without a header or when any row has exactly the same NoLOT (no trimming here, unlike
     * isLOTScanned), then adds a row with default quantities to itemList and saves it through
     * SOLocal.
     */
    private void addLocalSO(String str) {
        if (itemHead == null) {
            Toast.makeText(this, "Simpan Header Stock Opname terlebih dahulu!", Toast.LENGTH_SHORT).show();
            return;
        }

        for (int i=0; i<itemList.size(); i++){
            if (itemList.get(i).NoLOT.equals(str)) {
                Toast.makeText(this, "Item sudah di scan sebelumnya", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
        ItemDetail item = new ItemDetail();
        item.Coid = itemHead.Coid;
        item.Prd = "";
        item.StockOpname_id = itemHead.id;
        item.NoBar = "";
        item.NoLOT = str;
        // Local rows start with quantity 1 and kg 0; the row dialog opened by onClick can change
        // both later.
        item.Qty = 1d;
        item.QtyKg = 0d;
        item.KdGudang = "";
        item.KdLokasi = mLocation.getText().toString();
        item.ScanTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(new DateTime());
        item.CrtDt = fmt.print(new DateTime());
        item.CrtBy = itemHead.CrtBy;
        item.NmBar = "";
        item.satuan = "";
        item.satuan1 = "";
        // PostStatus 0 marks a row not yet uploaded: insertDetail picks only these, and only these
        // can be edited or deleted.
        item.PostStatus = 0;

        itemList.add(item);
        mAdapter.notifyDataSetChanged();
        SOLocal detail = new SOLocal(this);
        detail.saveSOLocal(item);

        // A local row now exists, so the menu switches to Upload.
        updateMenuOption(1);

        if (itemList.size() > 0) {
            findViewById(R.id.LpleaseScan).setVisibility(View.GONE);
        }
    }

    /**
     * Shows progress and loads the header's rows again; the reply arrives in OnGetDetailSO.
     */
    private void loadData() {
        pd.show();
        StockOpname.getDetailSO(itemHead.id, this, this);
    }

    /**
     * Opens a one-field text dialog; OK copies the text into the given TextView and passes the
     * title and text to processEdit, which uses the title to pick the header field to update.
     */
    private void popUpInput(String title, String value, final TextView textView) {
        final View view = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = (EditText) view.findViewById(R.id.field_message);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(title);
        isi.setText(value);
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(ScreenStockOpnameDetail.this);
        builder.setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        textView.setText(isi.getText().toString());
                        processEdit(title, isi.getText().toString());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
        builder.show();

        isi.requestFocus();
        // Forces the soft keyboard open for the focused field; both buttons hide it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Saves an edited header field on the server. Without a header id it only warns, though the
     * TextView already shows the new text. Only the notes title is handled: it sends {"Notes":
     * value} through updateHeaderSO, and the reply comes to OnUpdateHeader.
     */
    private void processEdit(String title, String value) {
        if (mId.getText().toString().equals("")) {
            Toast.makeText(this, "Simpan header stock opname", Toast.LENGTH_SHORT).show();
            return;
        }

        if (title.equals(getString(R.string.notes))) {
            try {
                JSONObject jsonObject = new JSONObject();

                pd.show();
                jsonObject.put("Notes", value);
                StockOpname.updateHeaderSO(itemHead.id, jsonObject, this, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Save (id 99) is only shown while menuOption is 0, that is, before a header exists; after
     * that, Upload (id 999) posts the local rows.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuOption == 0) {
            menu.add(0, 99, Menu.NONE, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.add(0, 999, Menu.NONE, "Upload").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");

        // Home closes the screen, 99 saves the header and 999 uploads local rows; JSON errors from
        // either one are shown as an alert.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case 99:
                try {
                    insertHeader();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper.alert(this, "Stock Opname Detail",  e.toString());
                }
                break;

            case 999:
                try {
                    insertDetail();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper.alert(this, "",  e.toString());
                }
                break;
        }

        // Returns true for every item, so no other handler sees the menu selection.
        return true;
    }

    /**
     * Creates the header only while mId is empty, so a second Save does nothing. It sends the
     * start date, the notes and the codes of the three current spinner selections, where "%"
     * stands for the All entry of levels 2 and 3; the reply comes to OnSaveHeader.
     */
    private void insertHeader() throws JSONException {
        JSONObject data = new JSONObject();
        String str = (String) mId.getText();
        if (!str.equals(""))
            return;

        pd.show();
        data.put("StartDate", mStartDate.getText().toString());
        data.put("Notes", mNotes.getText().toString());
        data.put("NoClass", itemList1.get(mSpinner1.getSelectedItemPosition()).NoClass);
        data.put("NoClass2", itemList2.get(mSpinner2.getSelectedItemPosition()).NoClass2);
        data.put("NoClass3", itemList3.get(mSpinner3.getSelectedItemPosition()).NoClass3);
        StockOpname.saveHeaderSO(data, this, this);
    }
    /**
     * Number of unposted rows collected into the current batch.
     */
    public int rowCount = 0 ;
    /**
     * Rows marked as posted in the batch now being sent, kept so a failed upload can mark them
     * unposted again.
     */
    private List<ItemDetail> batchRows = new ArrayList<>();
    /**
     * Sends one batch of unposted rows: each one goes into the JSON array and is marked PostStatus
     * 1 at once, and the batch is sent when 50 rows are collected or the last index is reached;
     * OnSaveDetailSO then calls this again. With 120 unposted rows this makes three round trips of
     * 50, 50 and 20. With a non-empty list and no unposted rows, an empty "detail" array is still
     * sent at the last index.
     */
    private void insertDetail() throws JSONException {
        rowCount = 0;
        batchRows.clear();
        JSONArray someArray = new JSONArray();
        for (int i = 0; i < itemList.size(); i++){
            if (itemList.get(i).PostStatus == 0) {
                pd.show();
                rowCount++;
                Log.d("Item.NoLot", "|"+itemList.get(i).NoLOT+"|");

                JSONObject postOBJ = new JSONObject();
                postOBJ.put("ScanTime", itemList.get(i).ScanTime);
                postOBJ.put("NoLot", itemList.get(i).NoLOT);
                postOBJ.put("Qty", itemList.get(i).Qty);
                postOBJ.put("QtyKg",  itemList.get(i).QtyKg);
                postOBJ.put("KdLokasi", itemList.get(i).KdLokasi);
                postOBJ.put("StockOpname_id", itemList.get(i).StockOpname_id);

                someArray.put(postOBJ);
                itemList.get(i).PostStatus = 1;
                batchRows.add(itemList.get(i));
            }

            if (rowCount == 50 || i == itemList.size() - 1){
                rowCount = 0;
                JSONObject data = new JSONObject();
                data.put("detail", someArray);

                StockOpname.saveDetailSO(itemHead.id, data,this, this);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction(SCANACTION);
        // Maximum priority places this receiver first among ordered receivers of the scanner
        // broadcast.
        intFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, intFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; scans are not received while the screen is
        // paused.
        unregisterReceiver(scanReceiver);
    }

    @Override
    public void OnUpdateHeader(String message, Exception e) {
        pd.dismiss();

        if (e == null)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLongClick(final ItemDetail itemDetail, final int position) {
        if (itemDetail.PostStatus == 1) {
            Toast.makeText(this, "Data server tidak diperbolehkan untuk dihapus", Toast.LENGTH_SHORT).show();
            return;
        }

        Dialog.showMessage(this, "Anda yakin ingin menghapus data lokal ini?", "Ya",
                "Tidak", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String choice) {
                        if (choice.equals("Ya")) {
                            SOLocal detail = new SOLocal(ScreenStockOpnameDetail.this);
                            detail.deleteDetailSOLocal(itemDetail.StockOpname_id, itemDetail.NoLOT);
                            itemList.remove(position);
                            mAdapter.notifyDataSetChanged();
                        }

                        dialog.dismiss();
                    }
                });

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(final ItemDetail itemDetail, final int position) {
        Log.d(TAG, "PostSatus " + itemDetail.PostStatus);
        if (itemDetail.PostStatus == 1) {
            Toast.makeText(this, "Data server tidak diperbolehkan untuk diupdate", Toast.LENGTH_SHORT).show();
            return;
        }
        final String title = "Update Qty dan Qty Kg";
        popUpInputx(title, itemDetail, position);
    }

    /**
     * Reuses the text dialog layout with the text field hidden and the two quantity fields shown
     * and filled in. OK writes both values into the row at position and updates it in SOLocal; the
     * kg value is not recomputed from the quantity here.
     */
    private void popUpInputx(final String title, final ItemDetail itemDetail, final int position) {
        final View view = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = (EditText) view.findViewById(R.id.field_message);
        TextView message = (TextView) view.findViewById(R.id.message);
        final EditText qty = (EditText) view.findViewById(R.id.qty);
        final EditText qtyKg = (EditText) view.findViewById(R.id.qtyKg);
        view.findViewById(R.id.inputqty).setVisibility(View.VISIBLE);
        message.setText(title);
        isi.setVisibility(View.GONE);
        qty.setText("" + itemDetail.Qty);
        qtyKg.setText("" + itemDetail.QtyKg);

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(ScreenStockOpnameDetail.this);
        builder.setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        double cekqty;
                        double cekqtyKg;
                        try {
                            // Double.valueOf throws NumberFormatException on empty or bad text, so
                            // a blank field returns early and the row stays unchanged.
                            cekqty = Double.valueOf(qty.getText().toString());
                            cekqtyKg = Double.valueOf(qtyKg.getText().toString());
                        } catch (NumberFormatException ex) {
                            return;
                        }

                        itemList.get(position).Qty = cekqty;
                        itemList.get(position).QtyKg = cekqtyKg;

                        SOLocal localSO = new SOLocal(ScreenStockOpnameDetail.this);
                        localSO.updateSOLocal(itemList.get(position));

                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
        builder.show();
        isi.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onGetAllSOLocal(List<ItemDetail> details) {
        if (details.size() > 0) {
            itemList.addAll(details);
            updateMenuOption(1);
        }

        mAdapter.notifyDataSetChanged();

        // The please-scan prompt is hidden once the list has any row.
        if (itemList.size() > 0) {
            findViewById(R.id.LpleaseScan).setVisibility(View.GONE);
        }
    }

    /**
     * Invalidating the menu makes Android call onCreateOptionsMenu again, which reads the new
     * menuOption.
     */
    private void updateMenuOption(int option) {
        menuOption = option;
        invalidateOptionsMenu();
    }

    @Override
    public void OnGetDetailSO(List<ItemDetail> itemDetails, Exception e) {
        pd.dismiss();

        if (e == null) {
            itemList.clear();
            itemList.addAll(itemDetails);
            mReset.setEnabled(true);
            mAdapter.notifyDataSetChanged();
            new SOLocal(this).getSOLocalById(itemHead.id, this);
        } else {
            Helper.alert(this, "Stock Opname", e.getMessage());
        }

        if (itemList.size() > 0) {
            findViewById(R.id.LpleaseScan).setVisibility(View.GONE);
        }
    }

    @Override
    public void OnSaveHeader(final String newId, Exception e) {
        pd.dismiss();
        if (e == null) {
            mId.setText(newId);

            // Shown again for the follow-up header lookup, whose callback dismisses it.
            pd.show();
            updateMenuOption(1);
            StockOpname.findStockOpname("id=" + newId, this, new StockOpname.OnGetStockOpnameListener() {
                @Override
                public void OnGetStockOpname(List<Item> items, Exception e) {
                    pd.dismiss();
                    if (e != null) {
                        Helper.alert(ScreenStockOpnameDetail.this, "Stock Opname", e.getMessage());
                        return;
                    }
                    for (Item item : items) {
                        Log.d(TAG, "ID get " + item.id + " ID stt_new " + newId);
                        if (item.id.trim().equals(newId.trim())){
                            itemHead = item;
                        }
                    }
                }
            });
        } else {
            Helper.alert(this, "Stock Opname", e.getMessage());
        }
    }

    /**
     * Second half of the batch upload. The rows sent under "detail", handed back with the reply,
     * are deleted from local storage, then insertDetail runs again if any row is still unposted.
     */
    @Override
    public void OnSaveDetailSO(String message, JSONObject data, Exception e) {
        pd.dismiss();
        if (e == null) {
            // Remove the posted rows from local storage
            try {

                // The reply carries the rows that were sent back under "detail", with the same
                // StockOpname_id and NoLot keys that insertDetail wrote.
                JSONArray products = data.getJSONArray("detail");
                for (int i = 0; i < products.length(); i ++) {
                    JSONObject listData = products.getJSONObject(i);

                    SOLocal detail = new SOLocal(ScreenStockOpnameDetail.this);
                    detail.deleteDetailSOLocal(listData.getString("StockOpname_id"), listData.getString("NoLot"));
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // While any row is still unposted, one more insertDetail call sends the next batch;
            // break keeps it to a single call.
            for (int i=0; i<itemList.size(); i++){
                if (itemList.get(i).PostStatus == 0) {
                    try {
                        insertDetail();
                        break;
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Helper.alert(this, "Stock Opname", e1.getMessage());
                    }
                }
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            mAdapter.notifyDataSetChanged();

        } else {
            // On failure the rows of this batch go back to PostStatus 0, so they show as local
            // again and the next Upload resends them.
            for (ItemDetail row : batchRows) {
                row.PostStatus = 0;
            }
            mAdapter.notifyDataSetChanged();
            Helper.alert(this, "Stock Opname", e.getMessage());
        }
    }

    /**
     * Fills the level-1 spinner and attaches the listener that loads level 2 for the selected
     * class. Spinner reports its initial selection after layout, so level 2 also loads with no
     * user action, and each later selection loads it again.
     */
    private void spinner1(List<NoClass3> dataResponses, Exception e) {

        pd.dismiss();

        if (e == null) {
            listSpinner1.clear();
            itemList1.clear();

            for (NoClass3 nc : dataResponses) {
                listSpinner1.add(nc.NoClass + " - " + nc.NmClass);
                itemList1.add(nc);
            }

            // With no level-1 classes, the deeper lists are cleared because no selection will load
            // them.
            if (itemList1.size() == 0) {
                itemList2.clear();
                itemList3.clear();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_spin_normal, listSpinner1);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            mSpinner1.setAdapter(adapter);
            // On the first load for an existing header, its level-1 class is preselected before
            // the listener is set.
            if (first && itemHead != null) {
                for (int i = 0; i < itemList1.size(); i++) {
                    if (itemList1.get(i).NoClass.equals(itemHead.NoClass)) {
                        mSpinner1.setSelection(i);
                    }
                }
            }
            mSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    pd.show();
                    StockOpname.getNoClass1("2", itemList1.get(position).NoClass, null, ScreenStockOpnameDetail.this, new StockOpname.OnGetNoClassListener() {
                        @Override
                        public void OnGetNoClass3(List<NoClass3> dataResponses, Exception e) {
                            spinner2(dataResponses, e);
                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            Helper.alert(this, "Sock Opname", e.toString());
        }
    }

    /**
     * Fills level 2 with an "All" entry first, whose code "%" stands for every class, followed by
     * the server entries, so spinner position i is itemList2 entry i. Its listener loads level 3.
     */
    private void spinner2(List<NoClass3> dataResponses, Exception e) {
        pd.dismiss();

        if (e == null) {
            listSpinner2.clear();
            itemList2.clear();

            listSpinner2.add("All");
            NoClass3 nc = new NoClass3();
            nc.NoClass2 = "%";
            nc.NmClass2 = "ALL";
            itemList2.add(nc);

            for (NoClass3 aNc : dataResponses) {
                listSpinner2.add(aNc.NoClass2 + " - " + aNc.NmClass2);
                itemList2.add(aNc);
            }

            if (itemList2.size() == 0) {
                itemList3.clear();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_spin_normal, listSpinner2);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            mSpinner2.setAdapter(adapter);
            if (first && itemHead != null) {
                for (int i = 0; i < itemList2.size(); i++) {
                    if (itemList2.get(i).NoClass2.equals(itemHead.NoClass2)) {
                        mSpinner2.setSelection(i);
                    }
                }
            }
            mSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    pd.show();

                    // The level-3 request takes the current level-1 code and the chosen level-2
                    // code, which is "%" when All is chosen.
                    StockOpname.getNoClass1("3", itemList1.get(mSpinner1.getSelectedItemPosition()).NoClass, itemList2.get(position).NoClass2, ScreenStockOpnameDetail.this, new StockOpname.OnGetNoClassListener() {
                        @Override
                        public void OnGetNoClass3(List<NoClass3> dataResponses, Exception e) {
                            spinner3(dataResponses, e);
                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            Helper.alert(this, "Sock Opname", e.toString());
        }
    }

    /**
     * Fills the last level; it has no selection listener, so the chain ends here.
     */
    private void spinner3(List<NoClass3> dataResponses, Exception e) {
        pd.dismiss();

        if (e == null) {
            listSpinner3.clear();
            itemList3.clear();

            // Same "All"/"%" entry as level 2. The saved-header selection finishes only after this
            // last level has loaded, because all three lists are needed to select the header's
            // classes.
            listSpinner3.add("All");
            NoClass3 nc = new NoClass3();
            nc.NoClass3 = "%";
            nc.NmClass3 = "ALL";
            itemList3.add(nc);

            for (NoClass3 aNc : dataResponses) {
                listSpinner3.add(aNc.NoClass3 + " - " + aNc.NmClass3);
                itemList3.add(aNc);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_spin_normal, listSpinner3);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner3.setAdapter(adapter);
            // Runs after every level-3 load, but the first flag limits the header preselection to
            // once.
            setAwalSpinner();
        } else {
            Helper.alert(this, "Sock Opname", e.toString());
        }
    }
}
