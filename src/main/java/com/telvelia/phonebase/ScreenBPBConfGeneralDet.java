/*
 * Shows the detail lines of one BPB document and lets the user confirm each line by scanning its
 * barcode, either from a hardware scanner broadcast or from a camera dialog. A scanned code is
 * first matched against the loaded lines, then its stock is fetched for the warehouse chosen in
 * the spinner, shown in a quantity dialog, and posted with the location, after which the list
 * reloads. The header record and document number live in static fields that the static starters
 * fill before launch, so every instance reads the same values. The menu also offers header
 * approval, header confirmation, refresh and camera scan, each reloading the lines through
 * mockData on success.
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
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.BPBGeneralDetailAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPB;
import com.telvelia.phonebase.model.Notif;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenBPBConfGeneralDet extends AppCompatActivity
        implements BPBGeneralDetailAdapter.onClickListener,
        BPB.OnGetDetailBPBListener {
    private static final String TAG = "ScreenBPBConfGeneralDet";
    /**
     * Static so the starter can hand the header to the instance it launches without Intent extras;
     * a later start overwrites it for any open instance.
     */
    private static BPB.BpbHeader singleBPB;
    ProgressDialog pd;
    private BPBGeneralDetailAdapter mAdapter;
    private RecyclerView recyclerView;
    private List<BPB.BpbDetail> itemList = new ArrayList<>();
    private List<BPB.BpbDetail> itemListFilter = new ArrayList<>();
    /**
     * Document number used by mockData when no header is set, as after startActivityNewTasFlag.
     */
    private static String _DocNo;
    Spinner spinner;
    /**
     * Warehouse codes in the same order as the spinner's names, so the spinner position indexes
     * this list directly.
     */
    List<String> listLocation = new ArrayList<>();

    /**
     * Stores the header before starting the activity, because onCreate and mockData read it from
     * the static field rather than from the Intent.
     */
    public static void startActivity(Context ctx, BPB.BpbHeader bpbHeader) {
        singleBPB = bpbHeader;
        ctx.startActivity(new Intent(ctx, ScreenBPBConfGeneralDet.class));
    }

    /**
     * Clears the header so mockData falls back to DocNo; the caller must start the returned Intent
     * itself, and with no header the Confirm item stays hidden and the scan receiver skips its
     * status check.
     */
    public static Intent startActivityNewTasFlag(Context ctx, String DocNo) {
        singleBPB = null;
        _DocNo = DocNo;
        return new Intent(ctx, ScreenBPBConfGeneralDet.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Compares the trimmed NoBar of each loaded line with the code exactly as given, so matching
     * is case-sensitive and a code with untrimmed spaces is reported as not in the list.
     */
    private void cekNoBar(String noBar) {
        boolean isExist = false;
        for (BPB.BpbDetail bpbDetail : itemList) {
            if (bpbDetail.NoBar.trim().equals(noBar)) {
                isExist = true;
                break;
            }
        }

        if (isExist) cekStock(noBar);
        else Helper.alert(ScreenBPBConfGeneralDet.this, "BPB Detail", "Barang tidak ada dalam daftar BPB");
    }

    /**
     * A spinner with no adapter or no selection reports position -1, which happens until getGudang
     * has filled it in onCreate.
     */
    private void cekStock(String noBar) {
        if (spinner.getSelectedItemPosition() < 0) {
            Helper.alert(this, "Check Stock", "Please select location");
            return;
        }
        pd.show();
        BPB.checkStock(this, noBar, listLocation.get(spinner.getSelectedItemPosition()), new BPB.OnGetStockListener() {
            @Override
            public void onGetStock(List<BPB.stockItem> list, Exception e) {
                pd.dismiss();
                if (e == null) {
                    // prefer a stock row with quantity in the selected warehouse, otherwise the last row
                    BPB.stockItem item = new BPB.stockItem();
                    // Example: rows A (other warehouse, 5 kg), B (selected, 0 kg), C (selected, 3
                    // kg) give C and stop; if no row has kg in the selected warehouse, the last
                    // row is kept.
                    for (int i = 0; i < list.size(); i++) {
                        String departmen = listLocation.get(spinner.getSelectedItemPosition()).trim();
                        if (list.get(i).QtyAwal_kg > 0 && list.get(i).KdGudang.trim().equals(departmen)) {
                            item = list.get(i);
                            break;
                        } else {
                            item = list.get(i);
                        }
                    }
                    showInputStock(noBar, item);
                } else {
                    Helper.alert(ScreenBPBConfGeneralDet.this, "Check Stock", e.toString());
                }
            }
        });
    }

    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private boolean scanPosting = false;
    /**
     * Drops scans while a confirmation is being posted, and when a header is set but its status is
     * not "8"; with no header every scan is accepted.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (scanPosting) return;
            if (singleBPB != null)
                if (!singleBPB.status.equals("8")) return;
            String action = intent.getAction();
            if (action.equals(SCANACTION)) {
                // The scanner service puts the decoded text under "scannerdata"; it is trimmed so
                // it matches the trimmed NoBar values in cekNoBar.
                String barCode = intent.getStringExtra("scannerdata").trim();
                cekNoBar(barCode);
            }
        }
    };

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the
     * identifier is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Builds a full-width dialog anchored to the bottom whose height leaves room for the action
     * bar and status bar, then shows stock and BPB quantities for the scanned code.
     */
    private void showInputStock(String noBar, BPB.stockItem item) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(dialog.getWindow().getAttributes());
        wlp.width = size.x;
        // Example: a 1920 px tall display with a 168 px action bar and a 72 px status bar gives a
        // dialog 1680 px high.
        wlp.height = size.y - actionBarHeight - getStatusBarHeight();
        wlp.gravity = Gravity.BOTTOM;
        wlp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(wlp);
        Double BPBQty, BPBQty1;

        final Double Qty_kg = item.QtyAwal_kg;
        final Double Qty_roll = item.QtyAwal_roll;
        BPBQty = 0.0;
        BPBQty1 = 0.0;
        String satuan = "";
        String satuan1 = "";
        // Sums the kg and secondary quantities of every line with this barcode, e.g. two lines of
        // 2.5 and 1.5 kg give 4.0; units come from the last matching line, and a non-numeric
        // quantity throws NumberFormatException.
        for (BPB.BpbDetail i : itemList) {
            if (i.NoBar.trim().equals(noBar)) {
                BPBQty += Double.parseDouble(i.QtyKg);
                BPBQty1 += Double.parseDouble(i.Qty);
                satuan = i.satuan;
                satuan1 = i.satuan1;
            }
        }
        final Double finalBPB = BPBQty;
        View v = getLayoutInflater().inflate(R.layout.pop_input_qty, null);
        ((TextView) v.findViewById(R.id.stock1)).setText(Qty_kg + " " + item.satuan);
        ((TextView) v.findViewById(R.id.stock2)).setText(Qty_roll + " " + item.satuan1);
        ((TextView) v.findViewById(R.id.bpb1)).setText(BPBQty + " " + satuan);
        ((TextView) v.findViewById(R.id.bpb2)).setText(BPBQty1 + " " + satuan1);
        ((TextView) v.findViewById(R.id.text)).setText("Informasi Qty");
        v.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only PK documents are blocked when the summed BPB kg exceed the stock kg, e.g.
                // 4.0 against 3.0; other document types always post.
                if (finalBPB > Qty_kg && singleBPB.DocType.trim().equals("PK"))
                    Helper.alert(ScreenBPBConfGeneralDet.this, "Check Stock", "Qty BPB lebih besar dari stock gudang");
                else {
                    pd.show();
                    // The progress dialog shown here is dismissed by sendConfirm, either on a
                    // missing location or in the server callback.
                    sendConfirm(item);
                    dialog.dismiss();
                }
            }
        });
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends class, document, warehouse, location and barcode for one scanned line; RP documents
     * take the location from the spinner, other types from the stock row, and an empty location
     * aborts before anything is posted.
     */
    private void sendConfirm(BPB.stockItem item) {
        JSONObject params = new JSONObject();
        try {
            params.put("NoClass", item.NoClass.trim());
            params.put("DocNo", singleBPB.DocNo.trim());
            params.put("KdGudang", item.KdGudang.trim());
            if (singleBPB.DocType.equals("RP")) {
                String location = listLocation.get(spinner.getSelectedItemPosition());
                if (location.equals("")) {
                    pd.dismiss();
                    Helper.alert(this, "Location", "Please select location", 1);
                    return;
                }
                params.put("KdLokasi", location);
            } else {
                if (item.KdLokasi.trim().equals("")) {
                    pd.dismiss();
                    Helper.alert(this, "Location", "Please select location", 1);
                    return;
                }
                params.put("KdLokasi", item.KdLokasi.trim());
            }
            params.put("NoBar", item.NoBar.trim());
            // Set just before the request so the scan receiver ignores new scans until the
            // callback clears it, whether the post succeeded or failed.
            scanPosting = true;
            pd.setCancelable(false);
            pd.show();
            BPB.confirmBPBNoSPK(params, this, new BPB.OnConfirmBPBNoSPKListener() {
                @Override
                public void OnConfirmBPBNoSPK(Exception e) {
                    pd.dismiss();
                    if (e == null) {
                        // Reloads the lines so the updated line status and the Confirm menu
                        // visibility reflect the server.
                        mockData();
                    } else {
                        Helper.alert(ScreenBPBConfGeneralDet.this, "BPB Confirmation General", e.getMessage());
                    }
                    scanPosting = false;
                }
            });
        } catch (JSONException ex) {
            ex.printStackTrace();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SCANACTION);
        // 2147483647 is Integer.MAX_VALUE, the highest priority, so this receiver gets ordered
        // scanner broadcasts before lower-priority receivers.
        iFilter.setPriority(2147483647);
        // Registered in onResume and unregistered in onPause so only the foreground screen reacts
        // to scans; the two calls must stay paired or unregisterReceiver throws
        // IllegalArgumentException.
        registerReceiver(scanReceiver, iFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screen_bpbconf_general_det);
        Helper.detectAndLockOrentation(this);
        // The progress dialog and the adapter must exist before mockData runs, since it shows the
        // dialog and notifies the adapter.
        pd = Helper.progressDialog(this);
        pd.setCancelable(false);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.bpb_list_detail);
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new BPBGeneralDetailAdapter(this, itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(mAdapter);

        spinner = (Spinner) findViewById(R.id.spinner);
        // Warehouses load asynchronously; codes and names are appended in the same loop so their
        // indices line up, and on an error the spinner stays empty.
        BPB.getGudang(this, "F", new BPB.OnGetGudangBPBListener() {
            @Override
            public void onGetGudangBPB(List<BPB.gudangGeneral> gudang, Exception e) {
                if (e == null) {
                    List<String> spinnerArray = new ArrayList<String>();
                    for (int x = 0; x < gudang.size(); x++) {
                        listLocation.add(gudang.get(x).KdGudang);
                        spinnerArray.add(gudang.get(x).NmGudang);
                    }
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ScreenBPBConfGeneralDet.this,
                            R.layout.list_spin, spinnerArray);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(spinnerArrayAdapter);
                }
            }
        });
        // The scan hint appears only for status "8", the same status the scan receiver requires.
        if (singleBPB != null) {
            if (singleBPB.status.equals("8")) {
                findViewById(R.id.LpleaseScan).setVisibility(View.VISIBLE);
            }
        }
        mockData();
        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * Clears both lists and refreshes the adapter before fetching, so stale lines vanish while the
     * request runs; onGetDetailBPB appends the new lines and dismisses the progress dialog.
     */
    private void mockData() {
        pd.show();
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        // The header's number takes precedence, so a reload after startActivity always targets
        // that header's document.
        if (singleBPB != null) _DocNo = singleBPB.DocNo;
        BPB.getDetailBPB(this, _DocNo, this);
    }

    /**
     * Camera scanning in a dialog; the decoded text is passed to the OK button through Helper's
     * stored string under "barcodeView", which is cleared first so an earlier scan is not reused.
     */
    private void scanLOT() {
        final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);
        Helper.writeString("barcodeView", "");
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.DialogFragment);
        alert.setView(barcodeView);

        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                String barcodeResult = result.getText();
                Log.d(TAG, barcodeResult);
                barcodeView.setStatusText(result.getText());
                // Pausing after the first decode keeps the shown result in place; tapping the view
                // resumes decoding for another try.
                barcodeView.pause();
                Helper.writeString("barcodeView", barcodeResult);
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
        alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                barcodeView.pause();
                dialogInterface.dismiss();
                String noBar = "";
                noBar = Helper.readString("barcodeView", "");
                Log.d(TAG, "BroadcastBarCode" + noBar);
                // Barcode lookup is skipped when the launching Intent carries a "NoLOT" extra.
                if (!getIntent().hasExtra("NoLOT")) {
                    cekNoBar(noBar);
                }
            }

        });

        alert.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                barcodeView.pause();
                dialogInterface.dismiss();
            }
        });
        alert.setCancelable(false);
        alert.show();
        // Resumed after the dialog is shown so the camera preview starts once the view is
        // attached.
        barcodeView.resume();
    }

    /**
     * The Confirm item is added only once and hidden when any line has detailStatus 0, or when
     * there is no header or its status is "1" or "0".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bpb_detail, menu);
        if (menu.findItem(101) == null) {
            menu.add(0, 101, 1, "Confirm")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        for (BPB.BpbDetail bpbDetail : itemList) {
            if (bpbDetail.detailStatus == 0)
                menu.findItem(101).setVisible(false);
        }
        if (singleBPB == null || singleBPB.status.equals("1") || singleBPB.status.equals("0"))
            menu.findItem(101).setVisible(false);
        menu.add(0, 99, 0, "Scan");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, including ids not listed in the switch.
        switch (item.getItemId()) {
            case 101:
                confirmBPB();
                break;
            case 102:
                mockData();
                break;
            case android.R.id.home:
                finish();
                break;
            case 99:
                scanLOT();
                break;
            case R.id.doc_approval:
                showApproval();
                break;
            case R.id.doc_refresh:
                mockData();
                break;
            default:
                return true;
        }
        return true;
    }

    /**
     * Nothing happens for status "1"; Approve sends status 8 and Disapprove sends status 4.
     */
    private void showApproval() {
        if (singleBPB.status.equals("1")) return;
        Global.getConfirmDialog(ScreenBPBConfGeneralDet.this, "BPB Approval",
                "Approve BPB?", "Approve", "Disapprove", true, new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        approveBPB(8);
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                        approveBPB(4);
                    }
                });
    }

    /**
     * After a successful status change the lines reload; status 4 ends there, while status 8 also
     * sends a notification whose title depends on whether the document type is PK.
     */
    private void approveBPB(final int status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DocNo", singleBPB.DocNo);
            jsonObject.put("status", status);
            pd.show();
            pd.setCancelable(false);
            BPB.approve(jsonObject, this, new BPB.OnApproveListener() {
                @Override
                public void onApprove(Exception e) {
                    pd.dismiss();
                    if (e == null) {
                        mockData();
                        if (status == 4) return;

                        Notif.Field field = new Notif.Field();
                        if (singleBPB.DocType.equals("PK")) {
                            field.title = "New General Request (BPB)";
                            field.msg = "New General Request " + singleBPB.DocNo;
                        } else {
                            field.title = "New General Return (BPB Return)";
                            field.msg = "New General Return " + singleBPB.DocNo;
                        }
                        field.body = singleBPB.DocNo;
                        field.DocSeqNo = "";
                        field.DocType = "BPB";
                        field.Notif_To = "BPB";
                        field.Notif_Type = 3;
                        field.Notif_to_Type = 1;
                        // A failed notification only shows an alert; the approval already stored
                        // by the server stands.
                        Notif.send(field, ScreenBPBConfGeneralDet.this, new Notif.onRequestListener() {
                            @Override
                            public void onRequestComplete(Exception e) {
                                if (e != null) {
                                    Helper.alert(ScreenBPBConfGeneralDet.this, "Approval", e.getMessage());
                                }
                            }
                        });
                    } else {
                        Helper.alert(ScreenBPBConfGeneralDet.this, "Approval", e.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms the whole header with class "F", the same class used to load the warehouses, and
     * BPBType "0" for PK documents and "1" for all others.
     */
    private void confirmBPB() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("NoClass", "F");
            jsonObject.put("DocNo", singleBPB.DocNo);
            jsonObject.put("BPBType", singleBPB.DocType.trim().equals("PK") ? "0" : "1");
            pd.show();
            pd.setCancelable(false);
            BPB.confirmHeader(jsonObject, this, new BPB.onConfirmHeaderListener() {
                @Override
                public void OnConfirmedHeader(Exception e) {
                    pd.dismiss();
                    if (e == null) {
                        Helper.alert(ScreenBPBConfGeneralDet.this, "Confirmed", "Confirm data berhasil");
                        mockData();
                    } else {
                        Helper.alert(ScreenBPBConfGeneralDet.this, "Confirm BPB", e.toString());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are appended, relying on mockData having cleared both lists; the menu is rebuilt only
     * when at least one line arrives, so Confirm visibility is recalculated from the new detail
     * statuses.
     */
    @Override
    public void onGetDetailBPB(List<BPB.BpbDetail> detail, Exception e) {
        pd.dismiss();
        if (e == null) {
            if (detail.size() > 0) {
                for (BPB.BpbDetail i : detail) {
                    itemList.add(i);
                    itemListFilter.add(i);
                }
                mAdapter.notifyDataSetChanged();
                invalidateOptionsMenu();
            }
        } else {
            Helper.alert(this, "BPB Detail", e.getMessage());
        }
    }

    /**
     * Taps on a line have no effect on this screen.
     */
    @Override
    public void onItemClicked(BPB.BpbDetail item) {

    }

    /**
     * Long presses on a line have no effect on this screen.
     */
    @Override
    public void onLongClicked(BPB.BpbDetail item) {

    }
}
