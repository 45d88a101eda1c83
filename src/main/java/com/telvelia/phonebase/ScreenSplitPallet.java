/*
 * Drives a screen for splitting one scanned stock lot into several smaller lots and saving or
 * confirming the result as a document of Tipe 3. Callers pick the mode through the static start
 * methods, which set the static dataItem and NoClass before launching: a null item means a new
 * document, status 0 means confirm, any other status means view. A lot code comes from the camera
 * dialog or a scanner broadcast, goes to SPK.getDetailLot, and returns in OnGetLotDetail, which in
 * new mode opens a dialog for entering split quantities. storeDataSplit then rebuilds itemList,
 * the list the RecyclerView adapter shows, and Save or Confirm sends it; OnSaved and OnConfirmed
 * reload the stored document and refresh the menu.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.SplitPalletDetAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.SPK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenSplitPallet extends AppCompatActivity implements SPK.OnGetLotDetailListener, SPK.OnSaveSPKListener, SPK.OnConfirmListener {
    private static final String TAG = "ScreenSplitPallet";
    /**
     * Static, so it is shared by every instance and must be set before the activity starts. null
     * selects new mode. After any detail load it is replaced by the last returned row whose Nolot
     * is not "-", or by an empty item if there is none.
     */
    private static SPK.Item dataItem = new SPK.Item();
    /**
     * Set by every start method and passed unchanged to every SPK request; the value "A" also
     * selects the resource-based titles in onCreate.
     */
    private static String NoClass;

    /**
     * Clearing dataItem here puts the screen in new mode, with a Save action and an empty list.
     */
    public static void startActivity(Context context, String name) {
        dataItem = null;
        NoClass = name;
        context.startActivity(new Intent(context, ScreenSplitPallet.class));
    }

    /**
     * Any item given here selects confirm mode when its status is 0 and view mode otherwise; the
     * detail rows are loaded by id in onCreate.
     */
    public static void startActivityUpdate(Context context, SPK.Item item, String kdgudangAsal) {
        dataItem = item;
        NoClass = kdgudangAsal;
        context.startActivity(new Intent(context, ScreenSplitPallet.class));
    }

    public static void startActivityView(Context context, SPK.Item item, String kdgudangAsal) {
        dataItem = item;
        NoClass = kdgudangAsal;
        context.startActivity(new Intent(context, ScreenSplitPallet.class));
    }


    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private InputMethodManager imm;
    /**
     * Public and static, so it keeps the raw rows of the last loaded document beyond this
     * instance; convertSPKItem refills it in server order, which is not reversed like itemList.
     */
    public static List<SPK.Item> detailSPKItem = new ArrayList<>();
    private TextView mSpk;
    private TextView mTgl;
    private TextView mNote;
    RecyclerView recyclerView;
    SplitPalletDetAdapter mAdapter;
    ProgressDialog pd;
    private LinearLayout LpleaseScan;
    String[] listScan;
    ListView listViewScan;
    ArrayAdapter adapterScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NoClass == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_screen_split_pallet);

        Helper.detectAndLockOrentation(this);

        pd = Helper.progressDialog(this);
        pd.setCancelable(false);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        // NoClass is non-null here: without one of the static start methods (e.g. after the
        // process is restored) the screen has already closed.
        if (NoClass.equals("A")) {
            // The mode test here matches the one in onCreateOptionsMenu, so the title and the
            // offered action always agree.
            if (dataItem == null)
                ab.setTitle(R.string.split_pallet_new);
            else if (dataItem != null && dataItem.status == 0)
                ab.setTitle(R.string.split_pallet_confirm);
            else
                ab.setTitle(R.string.split_pallet_det);
        } else {
            if (dataItem == null)
                ab.setTitle("Split LOT New");
            else if (dataItem != null && dataItem.status == 0)
                ab.setTitle("Split LOT Confirm");
            else
                ab.setTitle("Split LOT Detail");
        }

        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mSpk = (TextView) findViewById(R.id.tvSPK);
        mTgl = (TextView) findViewById(R.id.tvTanggal);
        mNote = (TextView) findViewById(R.id.tvNote);

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        mTgl.setText(sdf.format(Calendar.getInstance().getTime()));

        recyclerView = (RecyclerView) findViewById(R.id.lvExp);

        // Logs the mode as New, Update (status 0) or View.
        Log.d(TAG, "onCreate " + (dataItem != null ? dataItem.status == 0 ? "Update" : "View" : "New"));

        // itemList is a field initializer, so it already exists when onCreate runs; the adapter
        // keeps this same list object, which later code clears and refills before notifying.
        // Assigning a new list to the field would leave the adapter showing the old one.
        mAdapter = new SplitPalletDetAdapter(ScreenSplitPallet.this, itemList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        LpleaseScan = (LinearLayout) findViewById(R.id.LpleaseScan);

        findViewById(R.id.row3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpInput("Keterangan", mNote.getText().toString(), mNote);
            }
        });

        // Only existing documents load rows here. The scan prompt is hidden once the reply
        // arrives, even if it is an error.
        if (dataItem != null) {
            mNote.setText(dataItem.Ket);
            mSpk.setText(dataItem.id);
            SPK.getDetailSPK(dataItem.id, NoClass, this, true, new SPK.OnGetDetailSPKListener() {
                @Override
                public void OnGetDetailSPKData(List<SPK.Item> data, Exception error) {
                    LpleaseScan.setVisibility(View.GONE);
                    if (error == null) {
                        convertSPKItem(data);

                        // Picks the row that carries a real lot number, because updateSPK later
                        // passes its id, Nolot and Src_Lokasi to SPK.confirm.
                        dataItem = new SPK.Item();
                        for (SPK.Item item : data)
                            if (!item.Nolot.equals("-"))
                                dataItem = item;
                    } else
                        Helper.alert(ScreenSplitPallet.this, "", error.getMessage());
                }
            });
        }

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * Shows a camera scanner in a dialog that cannot be cancelled by touch. The decode callback
     * only stores the text, and the lookup starts when the user presses the button labelled OK.
     */
    private void openCamera() {
        final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFragment);

        builder.setView(barcodeView);
        // Clears the stored value so that an earlier scan cannot be resubmitted when OK is pressed
        // without a new scan.
        Helper.writeString("barcodeView", "");

        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                String scannerData = result.getText();
                Log.d(TAG, scannerData);
                barcodeView.setStatusText(result.getText());
                // Pausing after the first result stops further decodes from overwriting the stored
                // value. Tapping the view resumes scanning, and the next result replaces it.
                barcodeView.pause();
                Helper.writeString("barcodeView", scannerData);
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
        // The negative button carries the OK label and the positive one carries Cancel, so OK is
        // the action that submits the scan.
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                barcodeView.pause();
                dialog.dismiss();
                // The value read here is whatever was scanned in this dialog, or "" if nothing
                // has been scanned.
                String scannerData = Helper.readString("barcodeView", "");
                Log.d(TAG, "BroadcastBarCode" + scannerData);
                if (scannerData.equals(""))
                    return;
                pd.show();
                SPK.getDetailLot(ScreenSplitPallet.this, scannerData, NoClass, ScreenSplitPallet.this);
            }
        });
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                barcodeView.pause();
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
        // Starts the camera preview only after the dialog is shown; both buttons pause it again
        // before dismissing.
        barcodeView.resume();
    }

    /**
     * Handles codes from a hardware scanner service. This takes the same path as the camera's OK
     * button: show progress, then look up the lot with the result returned to OnGetLotDetail.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SCANACTION)) {
                String scannerData = intent.getStringExtra("scannerdata").trim();
                Log.d(TAG, "BroadcastBarCode" + scannerData);
                pd.show();
                SPK.getDetailLot(ScreenSplitPallet.this, scannerData, NoClass, ScreenSplitPallet.this);
            }
        }
    };

    /**
     * Registering in onResume and unregistering in onPause ties scanner input to the time the
     * screen is in the foreground. The highest priority lets this receiver run before others on
     * ordered broadcasts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter adapter = new IntentFilter();
        adapter.addAction(SCANACTION);
        adapter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver);
    }

    /**
     * Rows shown by the adapter. convertSPKItem or storeDataSplit fill it, and simpanSPK and
     * updateSPK read it for the request.
     */
    List<SPK.Lots> itemList = new ArrayList<>();

    /**
     * Maps each server row to an SPK.Lots for display. The SJ_DOD and SJ_NOITM fields are blank
     * because the rows do not carry them.
     */
    private void convertSPKItem(List<SPK.Item> data) {
        detailSPKItem.clear();
        itemList.clear();

        for (int i = 0; i < data.size(); i++) {
            detailSPKItem.add(data.get(i));

            SPK.Lots model = new SPK.Lots();
            model.Coid = data.get(i).coid;
            model.NoBar = data.get(i).Nobar;
            model.NmBar = data.get(i).NmBar;
            model.NoLOT = data.get(i).Nolot;
            model.TglLOT = data.get(i).TglLot;
            model.KdGudang = data.get(i).Src_Gudang;
            model.KdLokasi = data.get(i).Src_Lokasi;
            model.Qty = data.get(i).Qty;
            model.QtyKg = data.get(i).QtyKg;
            model.satuan = data.get(i).satuan;
            model.satuan1 = data.get(i).satuan1;
            model.SJ_DOD = "";
            model.SJ_NOITM = "";
            model.SeqNo = data.get(i).SeqNo;

            itemList.add(model);
        }
        // Reverses the shown order. Three rows A, B, C from the server appear as C, B, A, while
        // detailSPKItem keeps A, B, C.
        Collections.reverse(itemList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a text prompt that starts with the given content. OK copies the edited text into the
     * given TextView; both buttons hide the keyboard first.
     */
    private void popUpInput(String title, String content, final TextView textView) {
        View vg = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = (EditText) vg.findViewById(R.id.field_message);
        TextView message = (TextView) vg.findViewById(R.id.message);

        message.setText(title);
        isi.setText(content);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(vg).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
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
        // Forces the keyboard open because requestFocus alone on a newly shown dialog may not
        // raise it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // New mode offers Save (id 99), status 0 offers Confirm (id 999), and view mode offers no
        // action. invalidateOptionsMenu after a save or confirm rebuilds this from the reloaded
        // dataItem.
        if (dataItem == null)
            menu.add(0, 99, 0, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        else if (dataItem != null && dataItem.status == 0)
            menu.add(0, 999, 0, "Confirm").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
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
                // The toast appears before the request is sent; the outcome is reported later in
                // OnSaved.
                Toast.makeText(ScreenSplitPallet.this, "Saved", Toast.LENGTH_SHORT).show();
                try {
                    simpanSPK();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper.alert(ScreenSplitPallet.this, "", e.toString());
                }
                break;
            case 999:
                try {
                    updateSPK();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper.alert(ScreenSplitPallet.this, "", e.toString());
                }
                break;
        }
        return true;
    }

    /**
     * The lot being split. OnGetLotDetail sets it, addSplit checks totals against it, and
     * storeDataSplit and getNewLot copy it.
     */
    private SPK.Lots singleLot = new SPK.Lots();

    /**
     * Receives the result of a lot lookup from either scan source. Only new mode acts on a
     * successful lookup; in confirm or view mode the reply just dismisses the progress dialog.
     */
    @Override
    public void OnGetLotDetail(final SPK.Lots data, Exception error) {
        pd.dismiss();
        // A new scan in new mode discards the rows of the previous split, so only one source lot
        // is split at a time.
        if (dataItem == null) {
            itemList.clear();
            mAdapter.notifyDataSetChanged();
        }

        if (error == null) {
            if (dataItem == null) {
                singleLot = data;
                // These calls clear the List fields declared further down, not the EditText locals
                // of the same names, which are declared only later. Each scanned lot therefore
                // starts with no splits.
                qty_satuan.clear();
                qty_kg.clear();
                // Reset to an empty array; the list view gets an adapter only when addSplit
                // accepts a first quantity.
                listScan = new String[qty_satuan.size()];
                View viewGroup = ViewGroup.inflate(this, R.layout.split_pallet, null);
                // A full-screen light-theme dialog without a title, so the split form covers the
                // whole screen.
                final Dialog imagesDialog = new Dialog(this, android.R.style.Theme_Light);

                ((TextView) viewGroup.findViewById(R.id.nabar)).setText(singleLot.NmBar);
                ((TextView) viewGroup.findViewById(R.id.location)).setText(singleLot.KdLokasi);
                ((TextView) viewGroup.findViewById(R.id.lot)).setText(singleLot.NoLOT);
                ((TextView) viewGroup.findViewById(R.id.qty)).setText(String.format("%s %s     %s %s", singleLot.Qty, singleLot.satuan, singleLot.QtyKg, singleLot.satuan1));
                ((TextView) viewGroup.findViewById(R.id.lot_date)).setText(singleLot.TglLOT);

                listViewScan = (ListView) viewGroup.findViewById(R.id.list);

                final EditText qty_satuan = (EditText) viewGroup.findViewById(R.id.qty_satuan);
                final EditText qty_kg = (EditText) viewGroup.findViewById(R.id.qty_kg);

                // The kg field is read-only and is filled only by the watcher below, so the kg
                // value passed to addSplit is always derived from the unit quantity.
                qty_kg.setEnabled(false);

                qty_satuan.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String v = qty_satuan.getText().toString();
                        double hasil = 0;
                        if (!v.equals(""))
                            hasil = Double.parseDouble(v);

                        // A factor of zero or less is treated as 1, so the kg field then mirrors
                        // the unit quantity.
                        double unit2kg = 1;
                        if (singleLot.unit2kg > 0)
                            unit2kg = singleLot.unit2kg;

                        // For example, typing 4 with unit2kg 25 gives "100.0"; an empty field
                        // gives "0.0".
                        qty_kg.setText(Double.toString(hasil * unit2kg));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                viewGroup.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "onClick");
                        addSplit(qty_satuan.getText().toString(), qty_kg.getText().toString());
                        // Clearing the unit field fires the watcher, which writes "0.0" into the
                        // kg field, so the kg field must be cleared after this line, not before.
                        qty_satuan.setText("");
                        qty_kg.setText("");
                        qty_satuan.requestFocus();
                    }
                });
                viewGroup.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes even with no splits entered, and storeDataSplit still
                        // builds rows from the scanned lot.
                        storeDataSplit();

                        imagesDialog.dismiss();
                    }
                });
                imagesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                imagesDialog.setContentView(viewGroup);
                imagesDialog.show();
            }
        } else
            Helper.alert(this, "Split Pallet", error.getMessage());
    }

    /**
     * Rebuilds itemList from singleLot and the accepted splits: the source lot first, with SeqNo
     * "000", then one new lot for each split, then a lot holding any remaining quantity. Example:
     * lot 10 units and 250 kg, with splits 3/75 and 2/50, gives rows 10/250, 3/75, 2/50 and 5/125.
     */
    private void storeDataSplit() {
        itemList.clear();

        double sisaSatuan = singleLot.Qty;
        double sisaKg = singleLot.QtyKg;

        for (int i = 0; i < qty_satuan.size(); i++) {
            // The source lot is added only when at least one split exists. With no splits the list
            // holds just a remainder lot that carries the full quantity.
            if (i == 0) {
                singleLot.SeqNo = "000";
                itemList.add(singleLot);
            }

            Double Size = Double.valueOf(qty_satuan.get(i));
            Double Kg = Double.valueOf(qty_kg.get(i));

            // Remainders cannot go below zero, because addSplit rejects totals above the lot's Qty
            // or QtyKg.
            sisaSatuan = sisaSatuan - Size;
            sisaKg = sisaKg - Kg;

            itemList.add(getNewLot(Size, Kg));
        }

        // A remainder row is added if either unit or kg is left over, so 0 units with 5 kg left
        // still produces a row.
        if (sisaSatuan > 0 || sisaKg > 0) {
            itemList.add(getNewLot(sisaSatuan, sisaKg));
        }

        mAdapter.notifyDataSetChanged();
        LpleaseScan.setVisibility(View.GONE);
    }

    /**
     * New lots copy every field of the source lot except the lot number and sequence. NoLOT "-"
     * marks them as new, which later sets SeqNo to "" in the request and excludes them when
     * dataItem is chosen.
     */
    private SPK.Lots getNewLot(double Size, double Kg) {
        SPK.Lots data = new SPK.Lots();
        data.SeqNo = "";
        data.Coid = singleLot.Coid;
        data.NoBar = singleLot.NoBar;
        data.NmBar = singleLot.NmBar;
        data.NoLOT = "-";
        data.TglLOT = singleLot.TglLOT;
        data.KdGudang = singleLot.KdGudang;
        data.KdLokasi = singleLot.KdLokasi;
        data.SJ_DOD = singleLot.SJ_DOD;
        data.SJ_NOITM = singleLot.SJ_NOITM;
        data.Qty = Size;
        data.QtyKg = Kg;
        data.satuan = singleLot.satuan;
        data.satuan1 = singleLot.satuan1;
        return data;
    }

    /**
     * Unit and kg quantities of the accepted splits, kept in matching order: index i of one list
     * pairs with index i of the other.
     */
    List<Double> qty_satuan = new ArrayList<>();
    List<Double> qty_kg = new ArrayList<>();

    /**
     * Accepts one split only while the running totals stay within the lot. Example: lot Qty 10
     * with splits 3 and 2 already accepted; a new 6 gives 11 and is rejected with a warning.
     */
    private void addSplit(String q1, String q2) {
        Log.d(TAG, "addSplit " + q1 + " " + q2);
        // Ignores a press with an empty field, such as Add pressed twice in a row after the fields
        // were cleared.
        if (q1.equals("") || q2.equals(""))
            return;

        double q = Double.parseDouble(q1);
        double k = Double.parseDouble(q2);

        double total_q = q;
        double total_k = k;

        for (int i = 0; i < qty_satuan.size(); i++) {
            total_q = total_q + qty_satuan.get(i);
            total_k = total_k + qty_kg.get(i);
        }

        // Both checks compare with the lot's full amounts, so splits may add up exactly to the lot
        // and leave no remainder row.
        if (total_q > singleLot.Qty) {
            Helper.alert(this, "Warning", "Jumlah yang anda masukan melebihi jumlah yang ada!");
            return;
        } else if (total_k > singleLot.QtyKg) {
            Helper.alert(this, "Warning", "Jumlah yang anda masukan melebihi jumlah yang ada!");
            return;
        }

        qty_satuan.add(q);
        qty_kg.add(k);

        // The whole display array is rebuilt after each accepted split, with one two-line entry
        // for each split showing the units and then the kg.
        listScan = new String[qty_satuan.size()];
        for (int i = 0; i < qty_satuan.size(); i++) {
            listScan[i] = String.valueOf(qty_satuan.get(i)) + " " + singleLot.satuan + "\n" + String.valueOf(qty_kg.get(i)) + " " + singleLot.satuan1;
        }
        adapterScan = new ArrayAdapter(this, android.R.layout.simple_list_item_1, listScan);
        listViewScan.setAdapter(adapterScan);
    }

    /**
     * Once a document number is shown, Save is routed to updateSPK, so a document is created only
     * once. SPK.saveSPK reports the result to OnSaved.
     */
    private void simpanSPK() throws JSONException {
        if (!mSpk.getText().toString().equals("")) {
            updateSPK();
            return;
        }

        JSONObject jObj = new JSONObject();
        jObj.put("Tanggal", mTgl.getText().toString());
        jObj.put("Tipe", 3);
        jObj.put("Ket", mNote.getText().toString());

        JSONArray details = new JSONArray();
        for (int i = 0; i < itemList.size(); i++) {
            JSONObject objItem = new JSONObject();

            SPK.Lots data = itemList.get(i);
            objItem.put("Coid", data.Coid);
            objItem.put("NoBar", data.NoBar);
            objItem.put("NmBar", data.NmBar);
            objItem.put("NoLot", data.NoLOT);
            objItem.put("SeqNo", data.SeqNo);
            objItem.put("TglLot", data.TglLOT);
            objItem.put("SJ_DOD", data.SJ_DOD);
            objItem.put("SJ_NOITM", data.SJ_NOITM);
            objItem.put("Qty", data.Qty);
            objItem.put("QtyKg", data.QtyKg);

            objItem.put("Src_Lokasi", data.KdLokasi);
            // The source and destination location and warehouse are the same, since a split
            // changes lots and not places.
            objItem.put("Dst_Lokasi", data.KdLokasi);
            objItem.put("Src_Gudang", data.KdGudang);
            objItem.put("Dst_Gudang", data.KdGudang);

            // JSONObject.put replaces the SeqNo written above, so the value sent depends only on
            // NoLOT: "" for new lots and "000" for the source lot.
            if (data.NoLOT.equals("-"))
                objItem.put("SeqNo", "");
            else
                objItem.put("SeqNo", "000");

            details.put(objItem);
        }

        jObj.put("detail", details);

        Log.d(TAG, jObj.toString());

        SPK.saveSPK(jObj, this, this);
    }

    /**
     * Routes to simpanSPK while no document number exists. The two methods test opposite
     * conditions, so at most one hand-off happens. The confirm call below reports to OnConfirmed.
     */
    private void updateSPK() throws JSONException {
        if (mSpk.getText().toString().equals("")) {
            simpanSPK();
            return;
        }

        JSONObject jObj = new JSONObject();
        jObj.put("id", mSpk.getText().toString());
        jObj.put("Tanggal", mTgl.getText().toString());
        jObj.put("Tipe", 3);
        jObj.put("Ket", mNote.getText().toString());

        JSONArray details = new JSONArray();
        for (int i = 0; i < itemList.size(); i++) {
            JSONObject objItem = new JSONObject();

            SPK.Lots data = itemList.get(i);
            objItem.put("Coid", data.Coid);
            objItem.put("NoBar", data.NoBar);
            objItem.put("NmBar", data.NmBar);
            objItem.put("NoLot", data.NoLOT);
            objItem.put("TglLot", data.TglLOT);
            objItem.put("SJ_DOD", data.SJ_DOD);
            objItem.put("SJ_NOITM", data.SJ_NOITM);
            objItem.put("Qty", data.Qty);
            objItem.put("QtyKg", data.QtyKg);

            objItem.put("Src_Lokasi", data.KdLokasi);
            objItem.put("Dst_Lokasi", data.KdLokasi);
            objItem.put("Src_Gudang", data.KdGudang);
            objItem.put("Dst_Gudang", data.KdGudang);

            if (data.NoLOT.equals("-"))
                objItem.put("SeqNo", "");
            else
                objItem.put("SeqNo", "000");

            details.put(objItem);
        }

        jObj.put("detail", details);

        Log.d(TAG, jObj.toString());
        Log.d(TAG, "data Item : " + dataItem.id + " " + dataItem.Nolot + " " + dataItem.Src_Lokasi);

        // Confirms using the row picked as dataItem after the last detail load, that is, its
        // document id, lot number and source location.
        SPK.confirm(dataItem.id, dataItem.Nolot, dataItem.Src_Lokasi, 0, this, this);
    }

    /**
     * On success, reloads the saved document by the id returned. Showing that id in mSpk sends
     * later saves to updateSPK, and refreshing the menu swaps Save for the action that fits the
     * reloaded dataItem.
     */
    @Override
    public void OnSaved(final String newId, Exception error) {
        if (error == null) {
            SPK.getDetailSPK(newId, NoClass, this, true, new SPK.OnGetDetailSPKListener() {
                @Override
                public void OnGetDetailSPKData(List<SPK.Item> data, Exception error) {
                    if (error == null) {
                        convertSPKItem(data);

                        dataItem = new SPK.Item();
                        for (SPK.Item item : data)
                            if (!item.Nolot.equals("-"))
                                dataItem = item;

                        mSpk.setText(newId);
                        invalidateOptionsMenu();
                    } else
                        Helper.alert(ScreenSplitPallet.this, "", error.getMessage());
                }
            });
        } else
            Helper.alert(this, "", error.toString());
    }

    /**
     * On success, reloads the document with the id from dataItem before it is replaced, then
     * rebuilds the menu from the reloaded state.
     */
    @Override
    public void OnConfirmed(JSONObject item, String kdgudangAsal, Exception error) {
        if (error == null) {
            SPK.getDetailSPK(dataItem.id, NoClass, this, true, new SPK.OnGetDetailSPKListener() {
                @Override
                public void OnGetDetailSPKData(List<SPK.Item> data, Exception error) {
                    if (error == null) {
                        convertSPKItem(data);

                        // Chosen the same way as in onCreate, so the next confirm uses the
                        // reloaded row with a real lot number.
                        dataItem = new SPK.Item();
                        for (SPK.Item item : data)
                            if (!item.Nolot.equals("-"))
                                dataItem = item;

                        invalidateOptionsMenu();
                    } else
                        Helper.alert(ScreenSplitPallet.this, "", error.getMessage());
                }
            });
        } else
            Helper.alert(this, "", error.toString());
    }
}
