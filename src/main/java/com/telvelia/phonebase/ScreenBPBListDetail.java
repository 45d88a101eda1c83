/*
 * Shows the detail rows of one BPB document and lets the user act on it: approve or disapprove it,
 * close it with a typed reason, confirm lots by barcode scan into a chosen virtual location, and
 * split a lot into parts saved as an SPK. The header travels into the activity through static
 * fields set by the two start methods, and every successful action calls mockData, which clears
 * the rows and reloads them through BPB.getDetailBPB into onGetDetailBPB. A split runs as a chain
 * of callbacks: long press, confirm, selectGudangx, SPK.getLots, OnGetLotNumber, splitPallet,
 * addSplit for each part, storeDataSplit, simpanSPK, SPK.saveSPK and finally OnSaved. The spinner
 * of locations loads on its own in onCreate, and scan confirmation does nothing until it has
 * entries.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.BPBListDetailAdapter;
import com.telvelia.phonebase.adapter.LotsAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPB;
import com.telvelia.phonebase.model.Notif;
import com.telvelia.phonebase.model.RakLocation;
import com.telvelia.phonebase.model.SPK;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself as the callback for detail loading, row clicks, lot lookup and SPK
 * saving, so those results arrive in the override methods below.
 */
public class ScreenBPBListDetail extends AppCompatActivity implements
        BPB.OnGetDetailBPBListener,
        BPBListDetailAdapter.onClickListener,
        SPK.OnGetLotNumberListener, SPK.OnSaveSPKListener {

    private static final String TAG = "ScreenBPBListDetail";
    /**
     * Document number handed to BPB.getDetailBPB; startActivityNewTasFlag sets it, and mockData
     * overwrites it from singleBPB whenever a header exists.
     */
    private static String _DocNo;
    /**
     * Static, so it is shared by every instance; 1 turns off scan confirmation, and 0 together
     * with status "8" shows the scan prompt.
     */
    public static int isWHModule;
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    /**
     * Static header; startActivity sets it, startActivityNewTasFlag clears it, and onGetDetailBPB
     * rebuilds it from the first row when it is null and refreshes its status on every load.
     */
    private static BPB.BpbHeader singleBPB;
    private BPBListDetailAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list instance, so it must be changed in place (clear/add) rather
     * than reassigned, or the RecyclerView would stop seeing updates.
     */
    private List<BPB.BpbDetail> itemList = new ArrayList<>();
    private List<BPB.BpbDetail> itemListFilter = new ArrayList<>();
    Spinner spinner;
    ProgressDialog pd;
    private InputMethodManager imm;
    /**
     * KdLokasi codes in spinner order, so a spinner position indexes straight into this list.
     */
    List<String> listLocation = new ArrayList<>();
    /**
     * Display strings for the split parts, rebuilt in full by addSplit each time a part is
     * accepted.
     */
    String[] listScan;
    ListView listViewScan;
    ArrayAdapter adapterScan;

    /**
     * The header and module flag go into static fields before launch, so a later launch overwrites
     * them for any instance still alive.
     */
    public static void startActivity(Context context, BPB.BpbHeader data, int whModule) {
        singleBPB = data;
        isWHModule = whModule;
        context.startActivity(new Intent(context, ScreenBPBListDetail.class));
    }

    /**
     * Returns the intent instead of starting it, so the caller starts it; NEW_TASK lets a
     * non-activity context do that. The header is cleared and later rebuilt from the detail rows,
     * and the module flag is forced to 1, which disables scanning.
     */
    public static Intent startActivityNewTasFlag(Context context, String docNo) {
        _DocNo = docNo;
        singleBPB = null;
        isWHModule = 1;
        return new Intent(context, ScreenBPBListDetail.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * True while a scan confirmation request is pending; scans that arrive meanwhile are dropped
     * instead of queued.
     */
    private boolean scanPosting = false;

    /**
     * Scans are acted on only when no request is pending, the module flag is not 1, the header is
     * absent or has status "8", and the action matches SCANACTION.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (scanPosting) return;
            if (isWHModule == 1) return;
            //BUKAN WH
            if (singleBPB != null && !singleBPB.status.equals("8")) return;
            //just for confirm
            if(intent.getAction().equals(SCANACTION)){
                // The scanned text is trimmed before it is sent as the lot number.
                String msg = intent.getStringExtra("scannerdata").trim();
                sendConfirm(msg);
            }
        }
    };

    /**
     * Needs a spinner selection inside listLocation; while the location load has not returned or
     * has failed, the position is out of range and the scan is ignored without a message.
     */
    private void sendConfirm(String msg) {
        int pos = spinner.getSelectedItemPosition();
        if (pos < 0 || pos >= listLocation.size()) return;
        JSONObject param = new JSONObject();
        try {
            param.put("DocNo", singleBPB.DocNo);
            param.put("NoLOT", msg);
            param.put("KdLokasi", listLocation.get(pos));
            // The guard is raised before the request and lowered in the callback on both success
            // and failure, so one failed confirm does not block later scans.
            scanPosting = true;
            pd.setCancelable(false);
            pd.show();
            BPB.confirmBPBNoSPK(param, ScreenBPBListDetail.this, new BPB.OnConfirmBPBNoSPKListener() {
                @Override
                public void OnConfirmBPBNoSPK(Exception e) {
                    pd.dismiss();
                    if (e == null) {
                        // After a successful confirm the rows are reloaded so that statuses shown
                        // match the server.
                        mockData();
                    } else {
                        Helper.alert(ScreenBPBListDetail.this, "BPB Confirmation", e.getMessage());
                    }
                    scanPosting = false;
                }
            });
        } catch (JSONException e) {
            // Any error while building the parameters is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Reason text typed in popUpInput, read by closeBPB as the Notes parameter.
     */
    private String Alasan = "";

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter mDetailResquest = new IntentFilter();
        mDetailResquest.addAction(SCANACTION);
        // Highest priority so this receiver runs first when the scan broadcast is sent ordered.
        mDetailResquest.setPriority(0x7fffffff);
        registerReceiver(scanReceiver, mDetailResquest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must match the registration in onResume, or the next onResume would register the
        // receiver twice.
        unregisterReceiver(scanReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bpblist_detail);

        // Helper calls that set up orientation, progress dialog and status bar.
        Helper.detectAndLockOrentation(this);

        pd = Helper.progressDialog(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.bpb_list_detail);
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter gets itemList itself and this activity as the click listener.
        mAdapter = new BPBListDetailAdapter(this, itemList, this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(mAdapter);

        spinner = (Spinner) findViewById(R.id.spinner);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Loads the VIRTUAL locations asynchronously; entries are appended without clearing, which
        // is safe because this runs once per onCreate.
        RakLocation.getLocationByType(Global.whConfig, "VIRTUAL", this, new RakLocation.OnLokasiListener() {
            @Override
            public void onGetLokasiPO(List<RakLocation.Item> listLok, Exception e) {
                if (e == null) {
                    for (RakLocation.Item item : listLok) {
                        listLocation.add(item.KdLokasi);
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ScreenBPBListDetail.this, R.layout.list_spin, listLocation);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(dataAdapter);
                } else {
                    Helper.alert(ScreenBPBListDetail.this, "BPB Detail", e.getMessage());
                }
            }
        });

        // Decided once at creation from the passed header; when the header comes from a
        // notification (null here) the prompt stays hidden.
        if (isWHModule == 0 && singleBPB != null && singleBPB.status.equals("8"))
            findViewById(R.id.LpleaseScan).setVisibility(View.VISIBLE);

        // First load of the rows.
        mockData();
        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Shows progress, clears both lists and refreshes the adapter before the request so stale rows
     * disappear at once; onGetDetailBPB dismisses the dialog and refills.
     */
    private void mockData() {
        pd.show();
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        // Prefers the header's DocNo when one is present, falling back to _DocNo from the
        // notification start.
        if (singleBPB != null) _DocNo = singleBPB.DocNo;
        BPB.getDetailBPB(this, _DocNo, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_bpb_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is consumed by returning true, including ids that match no case.
        switch (item.getItemId()) {
            case R.id.doc_approval:
                showApproval();
                break;
            case R.id.doc_refresh:
                mockData();
                break;
            case R.id.doc_close:
                showDocClosing();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Ignored without a header or when its status is "1". Approve sends status 8 and Disapprove
     * sends status 4 through approveBPB.
     */
    private void showApproval() {
        if (singleBPB == null || singleBPB.status.equals("1")) return;
        Global.getConfirmDialog(this, "BPB Approval", "Approve BPB?", "Approve", "Disapprove", true, new AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                pd.show();
                approveBPB(8);
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {
                pd.show();
                approveBPB(4);
            }
        });
    }

    /**
     * Only a header with status "8" can be closed; Close asks for a reason and Cancel does
     * nothing.
     */
    private void showDocClosing() {
        if (singleBPB == null || !singleBPB.status.equals("8")) return;
        Global.getConfirmDialog(this, "BPB Closing", "Close BPB?", "Close", "Cancel", true, new AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                popUpInput("Input alasan tutup", "");
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {
            }
        });
    }

    /**
     * Sends DocNo and the chosen status; on success the rows are reloaded and, for any status but
     * 4, a notification is sent whose title depends on DocType. A failed notification only shows
     * an alert; the approval stays done.
     */
    private void approveBPB(int sts) {
        final int status = sts;
        JSONObject param = new JSONObject();
        try {
            param.put("DocNo", singleBPB.DocNo);
            param.put("status", status);
            BPB.approve(param, this, new BPB.OnApproveListener() {
                @Override
                public void onApprove(Exception e) {
                    pd.hide();
                    if (e == null) {
                        mockData();
                        // disapproval sends no notification
                        if (status == 4) return;
                        Notif.Field DataNotif = new Notif.Field();
                        // DocType "PK" gets the request wording, every other type the return
                        // wording.
                        if (singleBPB.DocType.equals("PK")) {
                            DataNotif.title = "New Material Request (BPB)";
                            DataNotif.msg = "New Material Request " + singleBPB.DocNo;
                        } else {
                            DataNotif.title = "New Material Return (BPB Return)";
                            DataNotif.msg = "New Material Return " + singleBPB.DocNo;
                        }
                        DataNotif.body = singleBPB.DocNo;
                        DataNotif.DocSeqNo = "";
                        DataNotif.DocType = "BPB";
                        DataNotif.Notif_To = "BPB";
                        DataNotif.Notif_Type = 3;
                        DataNotif.Notif_to_Type = 1;
                        Notif.send(DataNotif, ScreenBPBListDetail.this, new Notif.onRequestListener() {
                            @Override
                            public void onRequestComplete(Exception e) {
                                if (e != null)
                                    Helper.alert(ScreenBPBListDetail.this, "Approval", e.getMessage());
                            }
                        });

                    } else
                        Helper.alert(ScreenBPBListDetail.this, "Approval", e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * OK stores the field text in Alasan and calls closeBPB, so an empty reason is sent as is;
     * both buttons hide the keyboard that is forced open once the dialog shows.
     */
    private void popUpInput(String title, String value) {
        View view = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = (EditText) view.findViewById(R.id.field_message);
        TextView msg = (TextView) view.findViewById(R.id.message);
        msg.setText(title);
        isi.setText(value);
        AlertDialog.Builder editDialog = new AlertDialog.Builder(this);
        editDialog.setView(view).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                Alasan = isi.getText().toString();
                closeBPB();
                dialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        editDialog.show();
        isi.requestFocus();
        // Forces the keyboard up after the dialog is shown and the field has focus, so typing can
        // start at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Sends DocNo and the reason from Alasan; on success the rows are reloaded, on failure an
     * alert shows.
     */
    private void closeBPB() {
        JSONObject param = new JSONObject();
        try {
            param.put("DocNo", singleBPB.DocNo);
            param.put("Notes", Alasan);
            BPB.close(param, this, new BPB.OnClosedListener() {
                @Override
                public void onClosed(Exception e) {
                    pd.hide();
                    if (e == null) {
                        mockData();
                    } else
                        Helper.alert(ScreenBPBListDetail.this, "Close BPB", e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty list leaves the rows empty and the header untouched. The first row's status always
     * replaces the header status, which is what showApproval, showDocClosing and the scan receiver
     * then test.
     */
    @Override
    public void onGetDetailBPB(List<BPB.BpbDetail> list, Exception e) {
        pd.dismiss();
        if (e == null) {
            if (list.size() > 0) {
                // opened from a notification: the header comes with the detail rows
                if (singleBPB == null) {
                    singleBPB = new BPB.BpbHeader();
                    singleBPB.DocNo = list.get(0).DocNo;
                    singleBPB.DocType = list.get(0).DocType;
                }
                singleBPB.status = list.get(0).status;
                // Both lists were cleared in mockData, so each load fills them afresh.
                for (BPB.BpbDetail item : list) {
                    itemList.add(item);
                    itemListFilter.add(item);
                }
                mAdapter.notifyDataSetChanged();
            }
        } else {
            Helper.alert(this, "BPB Detail", e.getMessage());
        }
    }

    /**
     * A tap does nothing; only a long press acts on a row.
     */
    @Override
    public void onItemClicked(BPB.BpbDetail item) {
    }

    /**
     * Only rows with detailStatus 0 can be split; the dialog proceeds only when the chosen label
     * equals "Ya".
     */
    @Override
    public void onLongClicked(final BPB.BpbDetail itemHeader) {
        if (itemHeader.detailStatus != 0) return;
        Dialog.showMessage(this, "Anda yakin ingin melakukan split?", "Ya", "Tidak", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialog, String label) {
                if (label.equals("Ya")) {
                    selectGudangx(itemHeader);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Offers two fixed warehouse codes; the pick and the row's NoBar go to SPK.getLots, whose
     * answer arrives in OnGetLotNumber.
     */
    private void selectGudangx(final BPB.BpbDetail item) {
        final String items[] = {"AB", "AT"};
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle("Destination Gudang");
        ab.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                dialog.dismiss();
                String kdgudang = items[index];
                pd.show();
                SPK.getLots(ScreenBPBListDetail.this, kdgudang, item.NoBar, ScreenBPBListDetail.this);
            }
        });
        ab.show();
    }

    /**
     * The lot being split; splitPallet, addSplit, storeDataSplit and getNewLot all read it, and it
     * starts non-null so they never see null.
     */
    private SPK.Lots singleLot = new SPK.Lots();

    /**
     * Lists the lots in a dialog; picking one makes it singleLot and opens the split screen. A
     * failure shows an alert with an empty title.
     */
    @Override
    public void OnGetLotNumber(final List<SPK.Lots> listLot, Exception e) {
        pd.dismiss();
        if (e == null) {
            LotsAdapter listLotAdapter = new LotsAdapter(this, listLot, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(ScreenBPBListDetail.this);
            builder.setAdapter(listLotAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    singleLot = listLot.get(which);
                    splitPallet();
                }
            });
            builder.show();
        } else {
            Helper.alert(this, "", e.getMessage());
        }
    }

    /**
     * Parallel lists: index i of both is one split part, and addSplit always appends to both
     * together so their sizes match.
     */
    List<Double> qty_satuan = new ArrayList<>();
    List<Double> qty_kg = new ArrayList<>();

    /**
     * Resets the parts, then builds a full-screen dialog that shows the lot, records parts through
     * Add and saves them through Finish.
     */
    private void splitPallet() {
        Log.d("check", "unit2kg : " + Double.toString(singleLot.unit2kg));
        qty_satuan.clear();
        qty_kg.clear();
        // The parts were just cleared, so this starts as an empty array.
        listScan = new String[qty_satuan.size()];
        View view = ViewGroup.inflate(this, R.layout.split_pallet, null);
        final android.app.Dialog action = new android.app.Dialog(this, android.R.style.Theme_Light);

        TextView nabar = (TextView) view.findViewById(R.id.nabar);
        nabar.setText(singleLot.NmBar);
        TextView loc = (TextView) view.findViewById(R.id.location);
        loc.setText(singleLot.KdLokasi);
        TextView nolot = (TextView) view.findViewById(R.id.lot);
        nolot.setText(singleLot.NoLOT);
        TextView qtyMax = (TextView) view.findViewById(R.id.qty);
        // Two quantities side by side, each followed by its unit.
        String qty = singleLot.Qty + " " + singleLot.satuan + "     " + singleLot.QtyKg + " " + singleLot.satuan1;
        qtyMax.setText(qty);
        TextView lotdate = (TextView) view.findViewById(R.id.lot_date);
        lotdate.setText(singleLot.TglLOT);
        listViewScan = (ListView) view.findViewById(R.id.list);

        final EditText qty1 = (EditText) view.findViewById(R.id.qty_satuan);
        final EditText qty2 = (EditText) view.findViewById(R.id.qty_kg);

        // Only the first field is watched, so the second field shows the first times unit2kg, or
        // times 1 when unit2kg is not positive. Example: "2.5" with unit2kg 20 gives "50.0"; empty
        // or unparseable text gives "0.0".
        qty1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String valQty1 = qty1.getText().toString();
                double valQty2 = 0;
                if (!valQty1.equals("")) {
                    try {
                        valQty2 = Double.parseDouble(valQty1);
                    } catch (NumberFormatException ex) {
                        valQty2 = 0;
                    }
                }
                double hasil = 1;
                if (singleLot.unit2kg > 0) {
                    hasil = singleLot.unit2kg;
                }
                valQty2 *= hasil;
                qty2.setText(Double.toString(valQty2));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Button add = (Button) view.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("ScreenBPBListDetail", "onClick" + qty1.getText().toString() + " " + qty2.getText().toString());
                addSplit(qty1.getText().toString(), qty2.getText().toString());
                // Clearing the first field fires the watcher, which writes "0.0" into the second;
                // clearing the second afterwards is what leaves it empty.
                qty1.setText("");
                qty2.setText("");
                qty1.requestFocus();
            }
        });

        Button finish = (Button) view.findViewById(R.id.finish);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog closes at once while the save runs in the background; OnSaved reports
                // the result.
                storeDataSplit();
                action.dismiss();
            }
        });

        action.requestWindowFeature(Window.FEATURE_NO_TITLE);
        action.setContentView(view);
        action.show();
    }


    /**
     * Rows sent in the SPK detail, rebuilt on each save.
     */
    List<SPK.Lots> itemListSplit = new ArrayList<>();

    /**
     * When there is at least one part, the first row is the original lot marked "000", then one
     * new lot per part, then a remainder lot if quantity is left. Example: lot Qty 10, QtyKg 200,
     * parts (3,60) and (2,40) give the original, (3,60), (2,40) and remainder (5,100). With no
     * parts only the remainder row, equal to the whole lot, is sent.
     */
    private void storeDataSplit() {

        itemListSplit.clear();
        double maxQty1 = singleLot.Qty;
        double maxQty2 = singleLot.QtyKg;
        for (int i = 0; i < qty_satuan.size(); i++) {
            if (i == 0) {
                singleLot.SeqNo = "000";
                itemListSplit.add(singleLot);
            }

            // The stored values are Doubles, so this only unboxes them.
            double qty11 = Double.valueOf(qty_satuan.get(i));
            double qty22 = Double.valueOf(qty_kg.get(i));

            maxQty1 -= qty11;
            maxQty2 -= qty22;

            itemListSplit.add(getNewLot(qty11, qty22));

        }
        // addSplit keeps the totals within the lot, so the remainder is not negative; when the
        // parts use up both quantities no remainder row is added.
        if (maxQty1 > 0 || maxQty2 > 0) {
            itemListSplit.add(getNewLot(maxQty1, maxQty2));
        }
        try {
            // A JSON error while building the request is only logged and nothing is sent.
            simpanSPK();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The date comes from the device clock as yyyy-MM-dd. Each row uses its own location and
     * warehouse as both source and destination.
     */
    private void simpanSPK() throws JSONException {
        JSONObject param = new JSONObject();
        final DateTime today = new DateTime();
        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd");
        String _format = format.print(today);
        param.put("Tanggal", _format);
        param.put("Tipe", 3);
        param.put("Ket", "Split dari BPB");

        JSONArray details = new JSONArray();
        for (int i = 0; i < itemListSplit.size(); i++) {
            JSONObject det = new JSONObject();
            SPK.Lots data = itemListSplit.get(i);
            det.put("Coid", data.Coid);
            det.put("NoBar", data.NoBar);
            det.put("NmBar", data.NmBar);
            det.put("NoLot", data.NoLOT);
            det.put("SeqNo", data.SeqNo);
            det.put("TglLot", data.TglLOT);
            det.put("SJ_DOD", data.SJ_DOD);
            det.put("SJ_NOITM", data.SJ_NOITM);
            det.put("Qty", data.Qty);
            det.put("QtyKg", data.QtyKg);
            det.put("Src_Lokasi", data.KdLokasi);
            det.put("Dst_Lokasi", data.KdLokasi);
            det.put("Src_Gudang", data.KdGudang);
            det.put("Dst_Gudang", data.KdGudang);
            // JSONObject.put replaces the earlier SeqNo, so the sent value is "" for rows whose
            // NoLOT is "-" (rows made by getNewLot) and "000" for the others.
            if (data.NoLOT.equals("-")) {
                det.put("SeqNo", "");
            } else {
                det.put("SeqNo", "000");
            }
            details.put(det);
        }
        param.put("detail", details);

        Log.d("ScreenBPBListDetail", param.toString());
        pd.show();
        // The server answer comes back through OnSaved.
        SPK.saveSPK(param, this, this);
    }

    /**
     * Copies the lot's identity, location and units from singleLot and changes only the
     * quantities; NoLOT "-" marks it as a new part for simpanSPK.
     */
    private SPK.Lots getNewLot(double qty_satuan, double qty_kg) {
        SPK.Lots lots = new SPK.Lots();
        lots.SeqNo = "";
        lots.Coid = singleLot.Coid;
        lots.NoBar = singleLot.NoBar;
        lots.NmBar = singleLot.NmBar;
        lots.NoLOT = "-";
        lots.TglLOT = singleLot.TglLOT;
        lots.KdGudang = singleLot.KdGudang;
        lots.KdLokasi = singleLot.KdLokasi;
        lots.SJ_DOD = singleLot.SJ_DOD;
        lots.SJ_NOITM = singleLot.SJ_NOITM;
        lots.Qty = qty_satuan;
        lots.QtyKg = qty_kg;
        lots.satuan = singleLot.satuan;
        lots.satuan1 = singleLot.satuan1;
        return lots;
    }

    /**
     * Ignores input unless both fields are non-empty and parse as numbers. The new part plus all
     * earlier parts must not exceed the lot's Qty or its QtyKg. Example: Qty 10 with parts 3 and
     * 4, then 4 more gives 11, so an alert shows and nothing is added.
     */
    private void addSplit(String qty1, String qty2) {
        Log.d("ScreenBPBListDetail", "addSplit " + qty1 + " " + qty2);
        if (!qty1.equals("") && !qty2.equals("")) {

            double qtyNumber1;
            double qtyNumber2;
            try {
                qtyNumber1 = Double.parseDouble(qty1);
                qtyNumber2 = Double.parseDouble(qty2);
            } catch (NumberFormatException ex) {
                return;
            }

            double totallQty1 = qtyNumber1;
            double totallQty2 = qtyNumber2;

            for (int i = 0; i < qty_satuan.size(); i++) {
                totallQty1 = totallQty1 + qty_satuan.get(i);
                totallQty2 = totallQty2 + qty_kg.get(i);
            }

            if (totallQty1 > singleLot.Qty) {
                Helper.alert(this, "Warning", "Jumlah yang anda masukan melebihi jumlah yang ada!");
                return;
            } else if (totallQty2 > singleLot.QtyKg) {
                Helper.alert(this, "Warning", "Jumlah yang anda masukan melebihi jumlah yang ada!");
                return;
            } else {
                qty_satuan.add(qtyNumber1);
                qty_kg.add(qtyNumber2);

                listScan = new String[qty_satuan.size()];
                for (int i = 0; i < qty_satuan.size(); i++) {
                    // Each entry shows the unit quantity on one line and the kg quantity on the
                    // next.
                    listScan[i] = String.valueOf(qty_satuan.get(i)) + " " + singleLot.satuan + "\n" + String.valueOf(qty_kg.get(i)) + " " + singleLot.satuan1;
                }
                // A new adapter is built over the whole rebuilt array each time instead of
                // updating the old one.
                adapterScan = new ArrayAdapter(this, android.R.layout.simple_list_item_1, listScan);
                listViewScan.setAdapter(adapterScan);
            }
        }
    }

    /**
     * On success a toast shows and the rows reload; on failure the alert shows the exception's
     * toString, which includes its class name.
     */
    @Override
    public void OnSaved(String result, Exception e) {
        pd.dismiss();
        if (e == null) {
            Toast.makeText(this, "Split berhasil", Toast.LENGTH_SHORT).show();
            mockData();
        } else {
            Helper.alert(this, "", e.toString());
        }
    }
}
