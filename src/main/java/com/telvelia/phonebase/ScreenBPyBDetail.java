/*
 * Shows and edits one BPyB document: a header built from a scanned label, a list of detail lines
 * loaded from the server through Production, and a status workflow driven by hardware scanner
 * broadcasts and menu actions. Callers hand over the header through the static itemHead and
 * isWHModule fields, so a launcher method must run before the activity starts. Outside warehouse
 * mode, the first scan fills the header, Save creates the document number, and later scans open
 * ScreenLabelDetailList, whose returned LOT is saved as a detail. In warehouse mode, a menu action
 * arms a confirm, FG out or receive phase and each scan updates one detail; once every detail
 * reaches that phase's status, a closing action moves the header to its next status. Each server
 * write reloads the detail list through OnGetBPyBDetail, which recalculates totals and re-checks
 * the armed phase.
 */
package com.telvelia.phonebase;

import android.app.Activity;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.adapter.BPyBDetailAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Packing;
import com.telvelia.phonebase.model.Production;
import com.telvelia.phonebase.model.RakLocation;
import com.telvelia.phonebase.setting.Global;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for detail loading, header saving, list clicks and detail deletion, so
 * those results arrive in the overriding methods below rather than in anonymous callbacks.
 */
public class ScreenBPyBDetail extends AppCompatActivity
        implements Production.OnGetBPyBListListener,
        Production.OnSaveBPyBHeaderListener,
        BPyBDetailAdapter.onClickListener,
        Production.OnDeleteBPyBDetListener{
    private static final String TAG = "ScreenBPyBDetail";
    /**
     * Broadcast action sent by the scanner service; the receiver reads the scanned text from the
     * "scannerdata" extra.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";

    /**
     * Header of the document on screen, held statically so the launchers can pass it in. Null
     * means a new document whose header is filled by the first scanned label. Its headerStatus
     * selects icons, menu entries and which scans are accepted.
     */
    public static Production.Item itemHead;
    private TextView mDocNo;
    private TextView mDocNo2;
    private TextView mDate;
    private TextView mKdGroup;
    private TextView mKdMesin;
    private TextView mKdShift;
    private TextView mCustomer;
    private TextView mOkNo;
    private TextView mArticle;
    private TextView mQtyOrder;
    private TextView mQtyBPyB;
    private TextView mStatusBPyB;
    private TextView mLpleaseScanText;
    private LinearLayout LoptLocation;
    private Switch mSwitch;

    private ImageView bpybStatus;
    private InputMethodManager imm;

    private BPyBDetailAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Detail lines backing the adapter; the list is cleared and refilled in place on each reload,
     * so the adapter keeps the same instance.
     */
    private List<Production.ItemDetail> itemList = new ArrayList<>();


    /**
     * Sums of ConfQty and ConfQtyKg over itemList, rebuilt by calcDetailQty after each successful
     * reload.
     */
    private double totalDetail = 0, totalDetailKg = 0;
    /**
     * Each is set to 1 when the user arms the matching warehouse phase from the menu; the scan
     * receiver routes scans only to an armed phase.
     */
    private int startConfirm, startReceive, startFGOut;
    /**
     * Each is set to 1 once every detail already has its phase's target status (1 for confirm, 3
     * for receive, 2 for FG out); onCreateOptionsMenu then adds the closing action.
     */
    private int endConfirm, endReceive, endFGOut;

    /**
     * One progress dialog shared by all server calls. It is shown before a request and dismissed
     * in its callback; for detail writes it is dismissed only after the follow-up reload finishes.
     */
    ProgressDialog pd;

    /**
     * 1 selects warehouse mode: TRANS locations, phase-based scanning and status-specific menu
     * items. 0 selects the label-entry flow with VIRTUAL locations.
     */
    public static int isWHModule = 0;

    /**
     * 0 shows only the Save action, used before a document number exists; any other value shows
     * the inflated detail menu.
     */
    public static int menuOption = 0;


    /**
     * Registered in onResume and unregistered in onPause, so scans are handled only while this
     * screen is in front.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {

            // A header with status 4, the value set by Disapprove, ignores every scan.
            if (itemHead != null)
                if (itemHead.headerStatus == 4)
                    return;
            if (arg1.getAction().equals(SCANACTION)) {
                String scan = arg1.getStringExtra("scannerdata").trim();

                // listLocation is filled asynchronously in onCreate. Scans are rejected here if
                // they arrive before it loads, or if the lookup failed or returned nothing.
                if (listLocation.size() == 0) {
                    Helper.alert(ScreenBPyBDetail.this, "BPyB", "Lokasi belum dipilih.", Toast.LENGTH_LONG);
                    return;
                }
                if (isWHModule == 1) {
                    Log.d("status", Integer.toString(itemHead.headerStatus) + " start : " + Integer.toString(startConfirm));
                    // The three phases require different header statuses (8, 2 and 1), so at most
                    // one of these calls runs per scan.
                    if (startConfirm == 1 && itemHead.headerStatus == 8)
                        confirmDetail(scan);
                    if (startReceive == 1 && itemHead.headerStatus == 2)
                        receiveDetail(scan);
                    if (startFGOut == 1 && itemHead.headerStatus == 1)
                        fgOutDetail(scan);
                } else {
                    // Non-warehouse scans go to postNoLOT, which chooses between label lookup and
                    // detail entry by whether a document number is shown.
                    postNoLOT(scan);
                }
            }
        }
    };

    /**
     * Looks up a scanned label and copies its order, machine, shift, group, process, customer and
     * unit data into the header, creating a header when none exists. The label's own quantity is
     * displayed but not stored in the header.
     */
    private void getLabelInfo(String NoLOT) {
        pd.show();
        Packing.getLabelInfo(NoLOT, this, new Packing.OnGetLabelInfoListener() {
            @Override
            public void OnGetLabelInfo(String docno, Packing.ItemDetail item, Exception ex) {
                pd.dismiss();
                if (ex == null) {
                    if (itemHead == null) {
                        itemHead = new Production.Item();
                        // clearHeader empties the header's order and machine fields before the
                        // copy, so values from an earlier label do not linger in the fields it
                        // resets.
                        clearHeader();
                    } else {
                        clearHeader();
                    }
                    itemHead.No_SC = item.No_SC;
                    itemHead.SCSeqNo = item.SCSeqNo;
                    itemHead.Article = item.Article;
                    itemHead.OrderQty = item.OrderQty;
                    itemHead.OrderQtyKg = item.OrderQtyKg;
                    itemHead.KdMesin = item.KdMesin;
                    itemHead.KdShift = item.KdShift;
                    itemHead.KdWkGroup = item.KdWkGroup;
                    itemHead.fromProcess = item.fromProcess;
                    itemHead.KdLang = item.KdLang;
                    itemHead.NmLang = item.NmLang;
                    itemHead.satuan = item.satuan;
                    itemHead.satuan1 = item.satuan1;
                    mOkNo.setText(item.No_SC);
                    mCustomer.setText(item.NmLang);
                    mArticle.setText(item.Article);

                    // nf uses the default locale's grouping for piece counts, while nf2 always
                    // shows two decimals for kilograms; in an English locale, 1234 and 56.5 print
                    // as "1,234" and "56.50".
                    NumberFormat nf = NumberFormat.getInstance();
                    NumberFormat nf2 = NumberFormat.getInstance();

                    nf2.setMaximumFractionDigits(2);
                    nf2.setMinimumFractionDigits(2);
                    mQtyOrder.setText(nf.format(item.OrderQty) + " " + item.satuan + " " + nf2.format(item.OrderQtyKg) + " " + item.satuan1);
                    mQtyBPyB.setText(nf.format(item.Qty) + " " + item.satuan + " " + nf2.format(item.QtyKg) + " " + item.satuan1);
                    mKdMesin.setText(item.KdMesin);
                    mKdShift.setText(item.KdShift);
                    mKdGroup.setText(item.KdWkGroup);
                } else {
                    Helper.alert(ScreenBPyBDetail.this, "BPyB", ex.getMessage());
                }
            }
        });
    }

    /**
     * Opens the label detail list for the scanned LOT. Its result returns to onActivityResult
     * under request code 77, which then saves the chosen LOT as a detail.
     */
    private void getLabelDetail(String NoLOT) {
        Intent intent = new Intent(ScreenBPyBDetail.this, ScreenLabelDetailList.class);
        intent.putExtra("NoLOT", NoLOT);
        startActivityForResult(intent, 77);
    }

    /**
     * Resets the order, article, machine, shift and group text and header fields to empty or zero.
     * Customer, unit, process and the scanned-quantity text are not touched here; getLabelInfo
     * overwrites them right after.
     */
    private void clearHeader() {
        mOkNo.setText("");
        mArticle.setText("");
        mQtyOrder.setText("");
        mKdMesin.setText("");
        mKdShift.setText("");
        mKdGroup.setText("");
        itemHead.No_SC = "";
        itemHead.SCSeqNo = "";
        itemHead.Article = "";
        itemHead.OrderQty = 0;
        itemHead.OrderQtyKg = 0;
        itemHead.KdMesin = "";
        itemHead.KdShift = "";
        itemHead.KdWkGroup = "";


    }

    /**
     * Starts a blank document outside warehouse mode; clearing the static header makes onCreate
     * show today's date and the Save action.
     */
    public static void startActivityNew(Context context) {
        itemHead = null;
        isWHModule = 0 ;
        Intent intent = new Intent(context, ScreenBPyBDetail.class);
        context.startActivity(intent);
    }

    /**
     * Opens an existing header and waits for result code 1001, which onBackPressed sets along with
     * the header's status and document number.
     */
    public static void startActivity(Activity acty, Production.Item item, int _isWHModule) {
        itemHead = item;
        isWHModule = _isWHModule;
        Intent intent = new Intent(acty, ScreenBPyBDetail.class);
        acty.startActivityForResult(intent, 1001);
    }

    /**
     * Returns the intent instead of starting it, flagged FLAG_ACTIVITY_NEW_TASK so a caller
     * without an activity can start it. The static fields are set immediately, before the intent
     * is used.
     */
    public static Intent startActivityNewTaskFlag(Context context, Production.Item item, int _isWHModule) {
        itemHead = item;
        isWHModule = _isWHModule;
        return new Intent(context, ScreenBPyBDetail.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bpyb_detail);
        Helper.detectAndLockOrentation(this);

        pd = Helper.progressDialog(this);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.bpyb);

        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Phases start unarmed on each creation; the end flags keep their field default of 0.
        startConfirm = 0;
        startReceive = 0;
        startFGOut = 0;

        mDocNo = (TextView) findViewById(R.id.tvDocNo);
        mDocNo2 = (TextView) findViewById(R.id.DocNo2);
        mDate = (TextView) findViewById(R.id.tvDate);
        mOkNo = (TextView) findViewById(R.id.tvOkNo);
        mCustomer = (TextView) findViewById(R.id.mCustomer);
        mArticle = (TextView) findViewById(R.id.tvArticle);
        mQtyOrder = (TextView) findViewById(R.id.bpybQtyOrder);
        mQtyBPyB = (TextView) findViewById(R.id.bpybQty);
        mKdMesin = (TextView) findViewById(R.id.KdMesin);
        mKdShift = (TextView) findViewById(R.id.KdShift);
        mKdGroup = (TextView) findViewById(R.id.KdWkGroup);
        mStatusBPyB = (TextView) findViewById(R.id.mStatusBPyB);
        mLpleaseScanText = (TextView) findViewById(R.id.LpleaseScanText);
        bpybStatus = (ImageView) findViewById(R.id.bpybStatus);
        LoptLocation = (LinearLayout) findViewById(R.id.LoptLocation);

        spinner = (Spinner) findViewById(R.id.spinner);


        // Warehouse mode offers TRANS locations and the label flow offers VIRTUAL ones, both for
        // the warehouse in Global.whConfig.
        final String lokType = (isWHModule == 1) ? "TRANS" : "VIRTUAL";

        RakLocation.getLocationByType(Global.whConfig, lokType, this, new RakLocation.OnLokasiListener() {
            @Override
            public void onGetLokasiPO(List<RakLocation.Item> listItem, Exception ex) {
                if (ex == null) {

                    // Codes are appended in server order, and the spinner position later indexes
                    // directly into listLocation, so the list and the adapter must stay aligned.
                    for (RakLocation.Item s : listItem) {
                        listLocation.add(s.KdLokasi);

                    }

                    final ArrayAdapter<String> adapter = new ArrayAdapter<>(ScreenBPyBDetail.this, R.layout.list_spin, listLocation);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                } else {
                    Helper.alert(ScreenBPyBDetail.this, "BPyB", ex.getMessage());
                }
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The location picker is hidden for headers with status 1 or 4; the phase methods make it
        // visible again when a phase is armed.
        if (itemHead != null)
            if (itemHead.headerStatus == 1 || itemHead.headerStatus == 4)
                findViewById(R.id.LoptLocation).setVisibility(View.GONE);
            else
                findViewById(R.id.LoptLocation).setVisibility(View.VISIBLE);


        recyclerView = (RecyclerView) findViewById(R.id.lvExp);
        mAdapter = new BPyBDetailAdapter(this, itemList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // With an existing header, the fields come from it and the detail list is fetched; the
        // progress dialog shown here is dismissed in OnGetBPyBDetail.
        if (itemHead != null) {
            mDocNo.setText(itemHead.DocNo);
            mDocNo2.setText(itemHead.DocNo);
            mDate.setText(itemHead.DocDate);
            mOkNo.setText(itemHead.No_SC);
            mCustomer.setText(itemHead.NmLang);
            mArticle.setText(itemHead.Article);

            NumberFormat nf = NumberFormat.getInstance();
            NumberFormat nf2 = NumberFormat.getInstance();

            nf2.setMaximumFractionDigits(2);
            nf2.setMinimumFractionDigits(2);
            mQtyOrder.setText(nf.format(itemHead.OrderQty) + " " + itemHead.satuan + " " + nf2.format(itemHead.OrderQtyKg) + " " + itemHead.satuan1);

            mKdMesin.setText(itemHead.KdMesin);
            mKdShift.setText(itemHead.KdShift);
            mKdGroup.setText(itemHead.KdWkGroup);
            mStatusBPyB.setText(getStatusText(itemHead.headerStatus));

            updateMenuOption(1);

            pd.show();
            Production.getBPyBDetail(itemHead.DocNo, this, this);



        } else {
            // A new document shows the current date formatted yyyy-MM-dd and offers only Save
            // until a document number exists.
            mDate.setText(DateTimeFormat.forPattern("yyyy-MM-dd").print(new DateTime()));
            updateMenuOption(0);
        }
        showConfirmedStatus();

        // Hide and show swap the full header panel for a compact document-number line; show starts
        // hidden because the panel starts expanded.
        findViewById(R.id.hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.headerBPyB).setVisibility(View.GONE);
                findViewById(R.id.hide).setVisibility(View.GONE);
                findViewById(R.id.show).setVisibility(View.VISIBLE);
                findViewById(R.id.DocNo2).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.headerBPyB).setVisibility(View.VISIBLE);
                findViewById(R.id.hide).setVisibility(View.VISIBLE);
                findViewById(R.id.show).setVisibility(View.GONE);
                findViewById(R.id.DocNo2).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.show).setVisibility(View.GONE);

        Helper.showInfoPage(this, getClass().getSimpleName());
    }


    /**
     * Picks the status icon: checklist for status 1 or 3, truck for 2, check mark for 8, and a
     * warning for any other status or when there is no header.
     */
    private void showConfirmedStatus() {
        bpybStatus.setVisibility(View.VISIBLE);
        if (itemHead != null && (itemHead.headerStatus == 1 || itemHead.headerStatus == 3)) {
            Picasso.with(ScreenBPyBDetail.this).load(R.drawable.ic_checklist_checked_box).into(bpybStatus);
        } else if (itemHead != null && itemHead.headerStatus == 2) {
            Picasso.with(ScreenBPyBDetail.this).load(R.drawable.ic_truck).into(bpybStatus);
        } else if (itemHead != null && itemHead.headerStatus == 8) {
            Picasso.with(ScreenBPyBDetail.this).load(R.drawable.ic_check).into(bpybStatus);
        } else {
            Picasso.with(ScreenBPyBDetail.this).load(R.drawable.ic_warning).into(bpybStatus);
        }
    }

    /**
     * The displayed document number decides the path: with one, the LOT is added as a detail
     * through the label list; without one, the label fills the header.
     */
    private void postNoLOT(String NoLOT) {
        if (!((String) mDocNo.getText()).equals("")) {
            getLabelDetail(NoLOT);
        } else {
            getLabelInfo(NoLOT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the label list (request 77) are handled; a cancelled result or a
        // missing LOT saves nothing.
        if (requestCode == 77) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("NoLOT");

                if (result != null) {
                    SaveDetail(result);
                }
            }
        }
    }

    /**
     * Stores the mode and invalidates the menu so that onCreateOptionsMenu rebuilds it.
     */
    private void updateMenuOption(int option) {
        menuOption = option;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuOption == 0) {
            menu.add(0, 99, 0, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            getMenuInflater().inflate(R.menu.menu_bpyb_detail, menu);
            // In warehouse mode, the first four inflated items are hidden and at most one is shown
            // again by status: item 3 for status 8, item 2 for 1, and item 1 for 2.
            if (isWHModule == 1) {
                menu.getItem(0).setVisible(false);
                menu.getItem(1).setVisible(false);
                menu.getItem(2).setVisible(false);
                menu.getItem(3).setVisible(false);

                if (itemHead != null) {
                    if (itemHead.headerStatus == 8) {
                        menu.getItem(3).setVisible(true);
                    } else if (itemHead.headerStatus == 1) {
                        menu.getItem(2).setVisible(true);
                    } else if (itemHead.headerStatus == 2) {
                        menu.getItem(1).setVisible(true);
                    }
                    // A closing action appears only after the matching phase found every detail
                    // done; for example, endConfirm 1 at status 8 adds Confirm with ID 991.
                    if (endConfirm == 1 && itemHead.headerStatus == 8) {
                        menu.add(0, 991, 0, "Confirm").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                    if (endReceive == 1 && itemHead.headerStatus == 2) {
                        menu.add(0, 992, 0, "Receive").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                    if (endFGOut == 1 && itemHead.headerStatus == 1) {
                        menu.add(0, 993, 0, "FG Out").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                }
            } else {
                // Outside warehouse mode, only the first inflated item is forced visible; the rest
                // keep their menu resource settings.
                menu.getItem(0).setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");

        // IDs 99 and 991 to 993 are the actions added in code; the handlers for 991 to 993
        // re-check the header status before calling the server.
        switch (item.getItemId()) {
            case 99:
                SaveHeader();
                break;
            case android.R.id.home:
                finish();
                break;
            case 991:
                if (itemHead != null) {
                    if (itemHead.headerStatus == 8)
                        confirmHeader();
                }
                break;
            case 992:
                if (itemHead != null) {
                    if (itemHead.headerStatus == 2)
                        receiveHeader();
                }
                break;
            case 993:
                if (itemHead != null) {
                    if (itemHead.headerStatus == 1)
                        fgOutHeader();
                }
                break;
            case R.id.start_fg_out:
                setStartFGOut();
                break;
            case R.id.doc_confirm:
                setStartConfirm();
                break;
            case R.id.doc_approval:
                // Approval is offered only for a header with status 0.
                if (itemHead != null) {
                    if (itemHead.headerStatus == 0)
                        showApproval();
                }
                break;
            case R.id.doc_receive:
                setStartReceive();
                break;
            case R.id.doc_refresh:
                // Refresh reloads the detail list for the current header's document number.
                if (itemHead != null)
                    pd.show();
                Production.getBPyBDetail(itemHead.DocNo, this, this);
                break;
            default:
        }

        return true;
    }


    /**
     * Asks the user to approve or disapprove; Approve sends status 8 and Disapprove sends status 4
     * through approveBPyB.
     */
    private void showApproval() {
        if (itemHead.headerStatus == 1 || itemHead.headerStatus == 2) return;
        Global.getConfirmDialog(this, "BPyB Approval", "Approve BPyB?", "Approve", "Disapprove", true, new AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                approveBPyB(8);
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {
                approveBPyB(4);
            }
        });

    }

    /**
     * Sends the chosen status together with NoClass, the first character of the first detail's
     * FGNoBar (for example "A" from "A123"). With no details, it shows only a toast. On success,
     * the new status is stored in the header and its text is refreshed.
     */
    private void approveBPyB(final int status) {
        if (itemList.size() == 0) {
            pd.dismiss();
            Toast.makeText(ScreenBPyBDetail.this, "Tidak ada detail", Toast.LENGTH_SHORT).show();
            return;
        }

        final JSONObject clsObj = new JSONObject();
        String noClass = "";
        try {
            noClass = itemList.get(0).FGNoBar.substring(0, 1);
            clsObj.put("DocNo", itemHead.DocNo);
            clsObj.put("NoClass", noClass);
            clsObj.put("status", status);
            pd.show();
            pd.setCancelable(false);
            Production.approveBPyB(itemHead.DocNo, clsObj, ScreenBPyBDetail.this, new Production.OnApproveBPyBListener() {
                @Override
                public void OnBPyBApproved(String docno, Exception ex) {
                    pd.dismiss();
                    if (ex == null) {
                        itemHead.headerStatus = status;
                        mStatusBPyB.setText(getStatusText(itemHead.headerStatus));
                    } else {
                        Helper.alert(ScreenBPyBDetail.this, "BPyB", ex.getMessage(), Toast.LENGTH_LONG);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the header's status and document number with result code 1001 so the caller can
     * update its view. Without a header, or when leaving through the home button, no result is
     * set.
     */
    @Override
    public void onBackPressed() {
        if (itemHead != null) {
            Intent intent = new Intent();
            intent.putExtra("status", itemHead.headerStatus);
            intent.putExtra("docno", itemHead.DocNo);
            setResult(1001, intent);
        }
        finish();
    }

    /**
     * Location codes in spinner order; empty until the location lookup returns.
     */
    List<String> listLocation = new ArrayList<>();
    Spinner spinner;

    /**
     * Closes the confirm phase by posting the warehouse and the selected location. On success, it
     * sets the header to status 1 and refreshes the status text, icon and menu.
     */
    private void confirmHeader() {
        JSONObject object = new JSONObject();
        try {
            String kdLokasi = listLocation.get(spinner.getSelectedItemPosition());
            // An empty warehouse configuration stops the request before the progress dialog
            // appears.
            if (Global.whConfig.equals("")) {
                Helper.alert(ScreenBPyBDetail.this, "BPyB", "Konfigurasi WH belum ditentukan.", Toast.LENGTH_LONG);
                return;
            }
            object.put("KdGudang", Global.whConfig);
            object.put("KdLokasi", kdLokasi);
            pd.show();
            pd.setCancelable(false);
            Production.confirmBPyBHeader(itemHead.DocNo, object, this, new Production.OnConfirmBPyBHeaderListener() {
                @Override
                public void OnBPyBHeaderConfirmed(String docno, Exception ex) {
                    pd.dismiss();
                    if (ex == null) {
                        itemHead.headerStatus = 1;

                        mStatusBPyB.setText(getStatusText(itemHead.headerStatus));
                        showConfirmedStatus();
                        updateMenuOption(1);

                    } else {
                        pd.dismiss();
                        Helper.alert(ScreenBPyBDetail.this, "BPyB", ex.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the receive phase with the same payload as confirmHeader, moving the header to status
     * 3 on success.
     */
    private void receiveHeader() {
        JSONObject object = new JSONObject();
        try {
            String kdLokasi = listLocation.get(spinner.getSelectedItemPosition());
            if (Global.whConfig.equals("")) {
                Helper.alert(ScreenBPyBDetail.this, "BPyB", "Konfigurasi WH belum ditentukan.", Toast.LENGTH_LONG);
                return;
            }
            object.put("KdGudang", Global.whConfig);
            object.put("KdLokasi", kdLokasi);
            pd.show();
            pd.setCancelable(false);
            Production.receiveBPyBHeader(itemHead.DocNo, object, this, new Production.OnReceivedBPyBHeaderListener() {
                @Override
                public void OnBPyBHeaderReceived(String docno, Exception ex) {
                    pd.dismiss();
                    if (ex == null) {
                        itemHead.headerStatus = 3;

                        mStatusBPyB.setText(getStatusText(itemHead.headerStatus));
                        showConfirmedStatus();
                        updateMenuOption(1);

                    } else {
                        pd.dismiss();
                        Helper.alert(ScreenBPyBDetail.this, "BPyB", ex.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the FG out phase with the warehouse and selected location, moving the header to
     * status 2 on success.
     */
    private void fgOutHeader() {
        JSONObject object = new JSONObject();
        try {
            String kdLokasi = listLocation.get(spinner.getSelectedItemPosition());
            object.put("KdGudang", Global.whConfig);
            object.put("KdLokasi", kdLokasi);
            pd.show();
            pd.setCancelable(false);
            Production.confirmOutBPyBHeader(itemHead.DocNo, object, this, new Production.OnConfirmOutBPyBHeaderListener() {
                @Override
                public void OnBPyBHeaderOutConfirmed(String docno, Exception ex) {
                    pd.dismiss();
                    if (ex == null) {
                        itemHead.headerStatus = 2;

                        mStatusBPyB.setText(getStatusText(itemHead.headerStatus));
                        showConfirmedStatus();
                        updateMenuOption(1);

                    } else {
                        pd.dismiss();
                        Helper.alert(ScreenBPyBDetail.this, "BPyB", ex.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Arms the confirm phase and shows the scan prompt and location picker. It enables the closing
     * Confirm action once every detail has status 1; OnGetBPyBDetail calls it again after each
     * reload, so the check follows the list.
     */
    private void setStartConfirm() {
        startConfirm = 1;
        endConfirm = 0;
        findViewById(R.id.LpleaseScan).setVisibility(View.VISIBLE);
        mLpleaseScanText.setText("Please scan item to start confirm");
        LoptLocation.setVisibility(View.VISIBLE);

        // true only when the list is non-empty and every item is already confirmed
        boolean confirmCheck = false;
        for (Production.ItemDetail item : itemList) {
            if (item.status != 1) {
                confirmCheck = false;
                break;
            }
            confirmCheck = true;
        }
        if (confirmCheck) {
            endConfirm = 1;
            updateMenuOption(1);
        }
    }

    /**
     * Arms the FG out phase the same way as setStartConfirm, but completion requires every detail
     * to have status 2; an empty list never completes.
     */
    private void setStartFGOut() {
        startFGOut = 1;
        findViewById(R.id.LpleaseScan).setVisibility(View.VISIBLE);
        mLpleaseScanText.setText("Please scan item to start out FG");
        LoptLocation.setVisibility(View.VISIBLE);

        boolean confirmCheck = false;
        for (Production.ItemDetail item : itemList) {
            if (item.status != 2) {
                confirmCheck = false;
                break;
            }
            confirmCheck = true;
        }
        if (confirmCheck) {
            endFGOut = 1;
            updateMenuOption(1);
        }
    }

    /**
     * Marks one scanned LOT on the server using mode "confirm", then reloads the list; the reload
     * keeps the progress dialog up and re-runs the phase check.
     */
    private void confirmDetail(String NoLOT) {
        JSONObject object = new JSONObject();
        try {
            object.put("NoLOT", NoLOT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pd.show();
        pd.setCancelable(false);
        Production.confirmBPyBDetail(itemHead.DocNo, object, "confirm", this, new Production.OnConfirmBPyBDetListener() {
            @Override
            public void OnBPyBDetailConfirmed(String docno, Exception ex) {
                if (ex == null) {
                    Production.getBPyBDetail(itemHead.DocNo, ScreenBPyBDetail.this, ScreenBPyBDetail.this);
                } else {
                    pd.dismiss();
                    Helper.alert(ScreenBPyBDetail.this, "BPyB", ex.getMessage());
                }
            }
        });
    }

    /**
     * Arms the receive phase; completion requires every detail to have status 3, and an empty list
     * never completes.
     */
    private void setStartReceive() {
        startReceive = 1;
        findViewById(R.id.LpleaseScan).setVisibility(View.VISIBLE);
        mLpleaseScanText.setText("Please scan item to start receive");
        LoptLocation.setVisibility(View.VISIBLE);

        boolean confirmCheck = false;
        for (Production.ItemDetail item : itemList) {
            if (item.status != 3) {
                confirmCheck = false;
                break;
            }
            confirmCheck = true;
        }
        if (confirmCheck) {
            endReceive = 1;
            updateMenuOption(1);
        }
    }

    /**
     * Sends the same request as confirmDetail with mode "receive"; after a successful write, the
     * list is reloaded before the dialog closes.
     */
    private void receiveDetail(String NoLOT) {
        JSONObject object = new JSONObject();
        try {
            object.put("NoLOT", NoLOT);
            pd.show();
            pd.setCancelable(false);
            Production.confirmBPyBDetail(itemHead.DocNo, object, "receive", this, new Production.OnConfirmBPyBDetListener() {
                @Override
                public void OnBPyBDetailConfirmed(String docno, Exception ex) {
                    if (ex == null) {
                        Production.getBPyBDetail(itemHead.DocNo, ScreenBPyBDetail.this, ScreenBPyBDetail.this);
                    } else {
                        pd.dismiss();
                        Helper.alert(ScreenBPyBDetail.this, "BPyB", ex.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same request as confirmDetail with mode "fgout", followed by the same reload.
     */
    private void fgOutDetail(String NoLOT) {
        JSONObject object = new JSONObject();
        try {
            object.put("NoLOT", NoLOT);
            pd.show();
            pd.setCancelable(false);
            Production.confirmBPyBDetail(itemHead.DocNo, object, "fgout", this, new Production.OnConfirmBPyBDetListener() {
                @Override
                public void OnBPyBDetailConfirmed(String docno, Exception ex) {
                    if (ex == null) {
                        Production.getBPyBDetail(itemHead.DocNo, ScreenBPyBDetail.this, ScreenBPyBDetail.this);
                    } else {
                        pd.dismiss();
                        Helper.alert(ScreenBPyBDetail.this, "BPyB", ex.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the document from the header. It runs only when no document number is shown and a
     * header exists, sends NoLot as empty, and delivers its result to OnBPyBHeaderSaved.
     */
    private void SaveHeader() {
        if (!((String) mDocNo.getText()).equals(""))
            return;

        if (itemHead == null) return;

        final JSONObject clsObj = new JSONObject();
        try {
            clsObj.put("No_SC", itemHead.No_SC);
            clsObj.put("SCSeqNo", itemHead.SCSeqNo);
            clsObj.put("NoLot", "");
            clsObj.put("KdMesin", itemHead.KdMesin);
            clsObj.put("KdShift", itemHead.KdShift);
            clsObj.put("KdWkGroup", itemHead.KdWkGroup);
            clsObj.put("fromProcess", itemHead.fromProcess);

            pd.show();
            pd.setCancelable(false);

            Production.saveBPyBHeader(clsObj, this, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one LOT as a detail of an existing document, using the selected location. It requires a
     * shown document number, the reverse of SaveHeader's guard.
     */
    private void SaveDetail(String NoLOT) {
        Log.d("SAVE", "Save Detail");
        if (((String) mDocNo.getText()).equals(""))
            return;

        if (itemHead == null) return;

        final JSONObject clsObj = new JSONObject();
        try {
            clsObj.put("DocNo", itemHead.DocNo);
            clsObj.put("No_SC", itemHead.No_SC);
            clsObj.put("SCSeqNo", itemHead.SCSeqNo);
            clsObj.put("NoLot", NoLOT);
            clsObj.put("KdMesin", itemHead.KdMesin);
            clsObj.put("KdShift", itemHead.KdShift);
            clsObj.put("KdWkGroup", itemHead.KdWkGroup);
            clsObj.put("fromProcess", itemHead.fromProcess);
            clsObj.put("KdLokasi", listLocation.get(spinner.getSelectedItemPosition()));

            pd.show();
            pd.setCancelable(false);

            Production.saveBPyBDetail(clsObj, this, new Production.OnSaveBPyBDetailListener() {
                @Override
                public void OnBPyBDetailSaved(JSONObject result, String DocNo, Exception ex) {
                    pd.dismiss();
                    if (ex == null) {
                        // The dialog is shown again so it covers the reload, which dismisses it in
                        // OnGetBPyBDetail.
                        pd.show();
                        Production.getBPyBDetail(itemHead.DocNo, ScreenBPyBDetail.this, ScreenBPyBDetail.this);
                    } else {
                        Helper.alert(ScreenBPyBDetail.this, "BPyB", ex.getMessage());
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter ift = new IntentFilter();
        ift.addAction(SCANACTION);
        // The highest priority makes this receiver come first when the action is delivered as an
        // ordered broadcast.
        ift.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, ift);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver);
    }

    /**
     * Recomputes the displayed total from ConfQty and ConfQtyKg. For example, details of 10 and 5
     * pieces with 1.5 and 2.25 kg give "15" and "3.75", each followed by the header's unit name.
     */
    private void calcDetailQty() {
        totalDetail = 0;
        totalDetailKg = 0;
        for (Production.ItemDetail item : itemList) {
            totalDetail += item.ConfQty;
            totalDetailKg += item.ConfQtyKg;
        }
        NumberFormat nf = NumberFormat.getInstance();
        NumberFormat nf2 = NumberFormat.getInstance();

        nf2.setMaximumFractionDigits(2);
        nf2.setMinimumFractionDigits(2);

        mQtyBPyB.setText(nf.format(totalDetail) + " " + itemHead.satuan + " " + nf2.format(totalDetailKg) + " " + itemHead.satuan1);

    }

    /**
     * Receives every detail reload. The list is cleared before the error check, so a failed reload
     * leaves it empty.
     */
    @Override
    public void OnGetBPyBDetail(List<Production.ItemDetail> listItem, Exception ex) {
        itemList.clear();
        if (ex == null) {
            itemList.addAll(listItem);
            mAdapter.notifyDataSetChanged();
            calcDetailQty();
            // Armed phases are re-evaluated against the fresh list, so a closing action appears as
            // soon as the last detail reaches the target status.
            if (startConfirm == 1) {
                setStartConfirm();
            }
            if (startReceive == 1) {
                setStartReceive();
            }
            if (startFGOut == 1) {
                setStartFGOut();
            }
            // The phase methods show the scan prompt; it is hidden again whenever the list has
            // entries, so it remains only while the list is empty.
            if (itemList.size() > 0)
                findViewById(R.id.LpleaseScan).setVisibility(View.GONE);
        } else {
            mAdapter.notifyDataSetChanged();
            Helper.alert(this, "BPyB", ex.getMessage());
        }
        pd.dismiss();
    }

    @Override
    public void OnGetBPyBList(List<Production.Item> listItem, Exception ex) {

    }

    @Override
    public void onItemClicked(Production.ItemDetail itemDetail, int position) {

    }

    /**
     * Deletion is refused when there is no header, for a detail with status 1, for a header with
     * status 1 or 8, and in warehouse mode. Otherwise, a Yes answer sends a delete command with
     * the detail's LOT and both packing LOTs.
     */
    @Override
    public void onItemLongClicked(final Production.ItemDetail itemDetail, int Position) {
        if (itemHead == null) return;
        if (itemDetail.status == 1) return;
        if (itemHead.headerStatus == 1 || itemHead.headerStatus == 8) return;
        if (isWHModule == 1) return;
        Dialog.showMessage(this, "Menghapus detail akan menghapus semua detail dalam satu packing. Hapus detail?", "Yes", "No", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialogs, String answer) {
                dialogs.dismiss();
                if (answer.equals("Yes")) {
                    pd.show();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("cmd", "delete");
                        object.put("NoLOT", itemDetail.NoLOT);
                        object.put("PackingLOT1", itemDetail.PackingLOT1);
                        object.put("PackingLOT2", itemDetail.PackingLOT2);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The result arrives in OnBPyBDetailDeleted, which reloads the list.
                    Production.deleteBPyBDetail(itemHead.DocNo, object, ScreenBPyBDetail.this, ScreenBPyBDetail.this);
                }
            }
        });


    }

    /**
     * Stores the new document number in the header and both labels, then switches to the detail
     * menu; from then on, scans take the detail path in postNoLOT.
     */
    @Override
    public void OnBPyBHeaderSaved(JSONObject result, String DocNo, Exception ex) {
        pd.dismiss();
        if (ex == null) {
            itemHead.DocNo = DocNo;
            mDocNo.setText(DocNo);
            mDocNo2.setText(DocNo);
            updateMenuOption(1);
        } else {
            Helper.alert(this, "BPyB", ex.getMessage());
        }
    }

    /**
     * A successful delete reloads the list with the dialog shown again until OnGetBPyBDetail
     * dismisses it.
     */
    @Override
    public void OnBPyBDetailDeleted(String errcode, Exception ex) {
        pd.dismiss();
        if (ex == null) {
            pd.show();
            Production.getBPyBDetail(itemHead.DocNo, this, this);
        } else {
            Helper.alert(this, "BPyB", ex.getMessage());
        }
    }

    /**
     * Maps statuses to display labels; 0, 4 and any unlisted value show "New".
     */
    private String getStatusText(int status) {
        switch (status) {
            case 1:
                return "Confirmed";
            case 2:
                return "Loaded";
            case 3:
                return "Received";
            case 8:
                return "Approved";

            default:
                return "New";
        }
    }

}
