/*
 * Runs a screen for creating or viewing a BMB document header and the detail lines scanned into
 * it. The static starters set the shared static itemHead before the activity opens: null gives a
 * new document with today's date and a single Save action, and an existing header fills the labels
 * and loads its details. Saving posts the header, and the returned DocNo makes the screen accept
 * scans. Each scan broadcast opens ScreenSalesOrderDetailList, and its result is saved as a detail
 * before details and header are reloaded. Server calls show the shared progress dialog, and their
 * callbacks dismiss it and refresh the views.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.BMBDetailAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BMB;
import com.telvelia.phonebase.setting.Global;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the detail-list callback, the adapter's click callbacks and the header-save callback,
 * so `this` is passed as the listener to BMB calls and to the adapter.
 */
public class ScreenBMBDetail extends AppCompatActivity implements BMB.OnGetBMBListListener,
        BMBDetailAdapter.onClickListener, BMB.OnSaveBMBHeaderListener {
    /**
     * Broadcast action that scanReceiver is registered for in onResume; the scanned text arrives
     * in the "scannerdata" extra.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private static final String TAG = "ScreenBMBDetail";
    /**
     * 0 makes onCreateOptionsMenu add only Save, and any other value inflates the detail menu; it
     * is static, so it is shared by every instance and is set through updateMenuOption.
     */
    public static int menuOption;
    /**
     * Header shared between the static starters and the created activity; null means an unsaved
     * new document, and each starter call overwrites it for every instance.
     */
    public static BMB.Item itemHead;
    private BMBDetailAdapter mAdapter;
    private InputMethodManager imm;
    /**
     * Shown before each server request and dismissed in that request's callback; it is made
     * non-cancelable in onCreate.
     */
    ProgressDialog pd;
    private TextView bmbStatus, pleaseScanText, mDocNo, mDocNo2, mDate, mSJNo, mSJDate, mNmLang,
            mJenisSJ, mCarNo, mDriver, mDriverPhone, mCreateBy;
    private Spinner spinCarType, spinExpedition;
    /**
     * listCarType and listExpedition hold ids at the same index as the display texts in
     * listSpinCarType and listSpinExpedition, so a spinner position maps straight to an id.
     */
    private List<String> listCarType, listExpedition, listSpinCarType, listSpinExpedition;
    private RecyclerView recyclerView;

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Scans are ignored once the header status is 1, the state shown as "SJ".
            if (itemHead != null && itemHead.headerStatus == 1) {
                return;
            }
            if (intent.getAction().equals(SCANACTION)) {
                String noLot;
                // Surrounding whitespace is removed from the scanned value before it is looked up.
                noLot = intent.getStringExtra("scannerdata").trim();
                getSCDetail(noLot);
            }
        }
    };

    /**
     * Backing list handed to the adapter; it is only cleared and refilled in place, so the adapter
     * keeps seeing the same list object.
     */
    private List<BMB.ItemDetail> itemList = new ArrayList<>();

    /**
     * Acts only when the document number label is non-empty, that is after the header has been
     * saved; request code 77 is the one onActivityResult matches to read the chosen detail.
     */
    private void getSCDetail(String No_SC) {
        if (!((String) mDocNo.getText()).equals("")) {
            Intent i = new Intent(this, ScreenSalesOrderDetailList.class);
            i.putExtra("NoLOT", No_SC);
            startActivityForResult(i, 77);

        }
    }


    /**
     * Resets the header labels and the shared header fields to empty strings with status 0 and
     * label "New"; itemHead must be non-null here.
     */
    private void clearHeader() {
        mDocNo.setText("");
        mSJNo.setText("");
        mSJDate.setText("");
        mNmLang.setText("");
        mJenisSJ.setText("");
        mCarNo.setText("");
        mDriver.setText("");
        mCreateBy.setText("");
        bmbStatus.setText("New");

        itemHead.DocDate = "";
        itemHead.No_SC = "";
        itemHead.SCSeqNo = "";
        itemHead.KdLang = "";
        itemHead.NmLang = "";
        itemHead.headerStatus = 0;
        itemHead.Approved = 0;
        itemHead.SJDate = "";
        itemHead.CrtBy = "";
        itemHead.CrtDt = "";
        itemHead.JenisSJ = "";
        itemHead.KdSJ = "";
        itemHead.NoSJ = "";
        itemHead.Supir = "";
        itemHead.KdJnsTruk = "";
        itemHead.KdEksp = "";
        itemHead.NmEksp = "";
    }

    /**
     * Clearing the shared header makes onCreate take the new-document branch.
     */
    public static void startActivityNew(Context context) {
        itemHead = null;
        Intent intent = new Intent(context, ScreenBMBDetail.class);
        context.startActivity(intent);
    }

    /**
     * With a header set, onCreate fills the labels from it and requests its details.
     */
    public static void startActivity(Context context, BMB.Item item) {
        itemHead = item;
        Intent intent = new Intent(context, ScreenBMBDetail.class);
        context.startActivity(intent);
    }

    /**
     * Only builds the Intent, with FLAG_ACTIVITY_NEW_TASK so it can be started from a non-activity
     * context; the caller starts it, but itemHead is replaced at once.
     */
    public static Intent startActivityNewTaskFlag(Context context, BMB.Item item) {
        itemHead = item;
        return new Intent(context, ScreenBMBDetail.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_bmb_detail);
        Helper.detectAndLockOrentation(this);

        pd = Helper.progressDialog(this);
        // The dialog cannot be dismissed by the user, so it stays up until a callback dismisses
        // it.
        pd.setCancelable(false);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.bmb);

        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mDocNo = (TextView) findViewById(R.id.tvDocNo);
        mDocNo2 = (TextView) findViewById(R.id.DocNo2);
        mDate = (TextView) findViewById(R.id.bmbDate);
        mSJNo = (TextView) findViewById(R.id.tvSJNo);
        mSJDate = (TextView) findViewById(R.id.SJDate);
        mNmLang = (TextView) findViewById(R.id.bmbNmLang);
        mJenisSJ = (TextView) findViewById(R.id.jenisSJ);
        mCarNo = (TextView) findViewById(R.id.carNo);
        mDriver = (TextView) findViewById(R.id.bmbDriver);
        mDriverPhone = (TextView) findViewById(R.id.bmbDriverPhone);
        mCreateBy = (TextView) findViewById(R.id.tvCreate);
        bmbStatus = (TextView) findViewById(R.id.bmbStatus);
        spinCarType = (Spinner) findViewById(R.id.spinCarType);
        spinExpedition = (Spinner) findViewById(R.id.spinExpedition);
        pleaseScanText = (TextView) findViewById(R.id.pleaseScanText);


        recyclerView = (RecyclerView) findViewById(R.id.lvExp);
        // The activity is passed as the click listener, but both click handlers below are empty.
        mAdapter = new BMBDetailAdapter(this, itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        recyclerView.setAdapter(mAdapter);

        listCarType = new ArrayList<>();
        listExpedition = new ArrayList<>();
        listSpinCarType = new ArrayList<>();
        listSpinExpedition = new ArrayList<>();


        if (itemHead != null) {
            mDocNo.setText(itemHead.DocNo);
            mDocNo2.setText(itemHead.DocNo + " / " + itemHead.NoSJ);
            mDate.setText(itemHead.DocDate);
            mSJNo.setText(itemHead.NoSJ);
            mSJDate.setText(itemHead.SJDate);
            mNmLang.setText(itemHead.NmLang);
            mJenisSJ.setText(itemHead.JenisSJ);
            mCarNo.setText(itemHead.NoTruk);
            mDriver.setText(itemHead.Supir);
            mDriverPhone.setText(itemHead.NoHPSupir);
            mCreateBy.setText(itemHead.CrtBy);
            // Menu option 1 shows the detail menu; the progress dialog is dismissed by
            // OnGetBMBDetail when the detail request answers.
            updateMenuOption(1);
            pd.show();
            BMB.getBMBDetail(itemHead.DocNo, this, this);
        } else {
            // A new document shows the current date as four-digit year, month and day joined by
            // hyphens.
            mDate.setText(DateTimeFormat.forPattern("yyyy-MM-dd").print(new DateTime()));
            updateMenuOption(0);
        }

        // Collapsing the header swaps in the compact DocNo2 line; the show handler below reverses
        // each visibility change.
        findViewById(R.id.hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.headerBMB).setVisibility(View.GONE);
                findViewById(R.id.hide).setVisibility(View.GONE);
                findViewById(R.id.show).setVisibility(View.VISIBLE);
                findViewById(R.id.DocNo2).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.headerBMB).setVisibility(View.VISIBLE);
                findViewById(R.id.hide).setVisibility(View.VISIBLE);
                findViewById(R.id.show).setVisibility(View.GONE);
                findViewById(R.id.DocNo2).setVisibility(View.GONE);
            }
        });
        // The three editable rows open a text dialog preloaded with the label's current text, and
        // OK writes the new text back to the label, where initItemHeader later reads it.
        findViewById(R.id.row2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpInput("Edit Car No", (String) mCarNo.getText(), mCarNo);
            }
        });
        findViewById(R.id.row3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpInput("Edit Driver", (String) mDriver.getText(), mDriver);
            }
        });
        findViewById(R.id.rowPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpInput("Edit Driver Phone", (String) mDriverPhone.getText(), mDriverPhone);
            }
        });
        // The header starts expanded, so only the hide toggle is visible at first.
        findViewById(R.id.show).setVisibility(View.GONE);

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * Sums Qty over all detail lines and takes the unit from the last line, falling back to
     * "item(s)" when the list is empty. For example, lines with Qty 3 and 1250 and unit "pcs" give
     * "Total: 1,253 pcs" under a locale that groups with commas.
     */
    private void refreshTotalText(){
        String satuan = "item(s)";
        int qty = 0;
        for (int i = 0; i < itemList.size(); i++) {
            qty += itemList.get(i).Qty;
            satuan = itemList.get(i).satuan;
        }
        NumberFormat numberFormat = NumberFormat.getInstance();
        pleaseScanText.setText("Please scan item\r\nTotal: " + numberFormat.format(qty) + ' ' + satuan);
    }

    /**
     * Builds a dialog from pop_up_text with the title in its message view and the old value
     * prefilled; only OK updates target, and both buttons hide the keyboard first.
     */
    private void popUpInput(String title, String oldVal, final TextView target) {
        final View popupView = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText input = (EditText) popupView.findViewById(R.id.field_message);
        ((TextView) popupView.findViewById(R.id.message)).setText(title);
        input.setText(oldVal);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(popupView)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        target.setText(input.getText().toString());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                                dialog.dismiss();

                            }
                        });
        alertDialogBuilder.show();
        // Focus and the forced keyboard are requested after the dialog is shown, so typing goes
        // straight into the field.
        input.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Maps headerStatus 1, 8, 9 and 4 to their labels; a null header or any other status,
     * including 0, shows "New".
     */
    private void showConfirmedStatus() {
        if (itemHead != null && itemHead.headerStatus == 1) { // if confirmed
            bmbStatus.setText("SJ");
        } else if (itemHead != null && itemHead.headerStatus == 8) { // if approved
            bmbStatus.setText("Approved");
        } else if (itemHead != null && itemHead.headerStatus == 9) { // if transferred
            bmbStatus.setText("Transfered");
        } else if (itemHead != null && itemHead.headerStatus == 4) { // if canceled
            bmbStatus.setText("Canceled");
        } else {
            bmbStatus.setText("New");
        }
    }

    /**
     * Loads car types asynchronously and rebuilds both parallel lists, preselecting the entry
     * whose id equals itemHead.KdJnsTruk and otherwise position 0. For example, ids A, B, C with
     * KdJnsTruk B select position 1. The lists are cleared first because this runs on every
     * onResume.
     */
    private void setSpinCarType() {
        BMB.getCarTypeList(this, new BMB.OnGetCarTypeListListener() {
            @Override
            public void OnGetCarTypeList(List<BMB.CarType> list, Exception e) {
                if (e == null) {
                    int spinCarTypePos = 0;
                    listCarType.clear();
                    listSpinCarType.clear();
                    for (int i = 0; i < list.size(); i++) {
                        listCarType.add(list.get(i).id);
                        listSpinCarType.add(list.get(i).text);

                        if (itemHead != null && itemHead.KdJnsTruk.equals(list.get(i).id)) {
                            spinCarTypePos = i;
                        }
                    }
                    ArrayAdapter<String> adapterPaket =
                            new ArrayAdapter<>(ScreenBMBDetail.this, R.layout.list_spin_normal,
                            listSpinCarType);
                    adapterPaket.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinCarType.setAdapter(adapterPaket);
                    spinCarType.setSelection(spinCarTypePos);
                } else {
                    // On failure the spinner keeps its previous adapter and the error text is
                    // shown.
                    Helper.alert(ScreenBMBDetail.this, "CarType List", e.getMessage(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Same pattern as setSpinCarType for expeditions, matching on itemHead.KdEksp.
     */
    private void setSpinExpedition() {
        BMB.getExpeditionList(this, new BMB.OnGetExpeditionListListener() {
            @Override
            public void OnGetExpeditionList(List<BMB.Expedition> list, Exception e) {
                if (e == null) {
                    int spinExpPos = 0;
                    listExpedition.clear();
                    listSpinExpedition.clear();

                    for (int i = 0; i < list.size(); i++) {

                        listExpedition.add(list.get(i).id);
                        listSpinExpedition.add(list.get(i).text);

                        if (itemHead != null && itemHead.KdEksp.equals(list.get(i).id)) {
                            spinExpPos = i;
                        }
                    }
                    ArrayAdapter<String> adapterPaket =
                            new ArrayAdapter<>(ScreenBMBDetail.this, R.layout.list_spin_normal,
                            listSpinExpedition);
                    adapterPaket.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinExpedition.setAdapter(adapterPaket);
                    spinExpedition.setSelection(spinExpPos);
                } else {
                    Helper.alert(ScreenBMBDetail.this, "Expedition List", e.getMessage(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * invalidateOptionsMenu makes the system call onCreateOptionsMenu again with the new option.
     */
    private void updateMenuOption(int option) {
        menuOption = option;
        invalidateOptionsMenu();
    }

    /**
     * In the detail menu, items are hidden by position: the first stays visible only for status 0
     * and the second only for status 8, so reordering menu_bmb_detail changes which actions are
     * gated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (menuOption == 0) {
            menu.add(0, 99, 0, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            getMenuInflater().inflate(R.menu.menu_bmb_detail, menu);
            if (itemHead != null) {
                if (itemHead.headerStatus != 0) {
                    menu.getItem(0).setVisible(false);
                }
                if (itemHead.headerStatus != 8) {
                   menu.getItem(1).setVisible(false);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every selection is reported as handled by returning true, including ids not listed in the
     * switch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        int id = item.getItemId();

        switch (id) {
            case R.id.bmb_createSJ:
                CreateSJ();
                break;
            case R.id.doc_refresh:
                // Refresh reloads only the detail lines, not the header fields.
                if (itemHead != null) {
                    pd.show();
                    BMB.getBMBDetail(itemHead.DocNo, this, this);
                }
                break;
            case R.id.bmb_approve:
                showApproval();
                break;
            // 99 is the id given to the Save item added in onCreateOptionsMenu.
            case 99:
                SaveHeader();
                break;
            case android.R.id.home:
                finish();
                break;
        }


        return true;
    }

    /**
     * Requires a header and at least one detail line, and does nothing once the status is 8.
     * Approve sends status 8 and Disapprove sends status 4 through ApproveBMB.
     */
    private void showApproval(){

        if (itemHead == null) {
            return;
        }

        if (itemList.size() == 0) {
            Toast.makeText(ScreenBMBDetail.this, "Please add detail.", Toast.LENGTH_LONG).show();
            return;
        }

        if (itemHead.headerStatus == 8){
            return; // sudah approved
        }

        AlertMagnatic dlg = new AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                pd.show();
                ApproveBMB(8); // Approve
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {
                pd.show();
                ApproveBMB(4); // Not Approve
            }
        };

        String caption = "BMB Approval";
        String Pesan = "Approve BMB?";
        String Positive = "Approve";
        String Negative = "Disapprove";
        boolean ButtonCancel = true;
        Global.getConfirmDialog(this, caption, Pesan, Positive, Negative, ButtonCancel, dlg);
    }

    /**
     * Posts the DocNo with the chosen status. On success the status is written locally first, then
     * refreshHeader reloads the header and overwrites it with the server's value; a JSON error is
     * only printed.
     */
    private void ApproveBMB(final int approvalStatus){

        JSONObject result = new JSONObject();
        try {
            result.put("DocNo", itemHead.DocNo);
            result.put("status", approvalStatus);

            pd.show();
            BMB.approveBMB(itemHead.DocNo, result, this, new BMB.OnApproveBMBListener() {
                @Override
                public void OnApproveBMB(JSONObject object, Exception e) {
                    pd.dismiss();
                    if (e == null) {
                        itemHead.headerStatus = approvalStatus;
                        refreshHeader();
                    } else {
                        Helper.alert(ScreenBMBDetail.this, "BMB Approval", e.getMessage(), Toast.LENGTH_LONG);
                    }
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same preconditions as showApproval. After confirmBMB succeeds, refreshHeader picks up the
     * new status and SJ fields from the server.
     */
    private void CreateSJ(){

        if (itemHead == null) {
            return;
        }

        if (itemList.size() == 0) {
            Toast.makeText(ScreenBMBDetail.this, "Please add detail.", Toast.LENGTH_LONG).show();
            return;
        }

        JSONObject result = new JSONObject();
        try {
            result.put("DocNo", itemHead.DocNo);

            pd.show();
            BMB.confirmBMB(itemHead.DocNo, result, this, new BMB.OnConfirmBMBListener() {
                @Override
                public void OnConfirmBMB(JSONObject object, Exception e) {
                    pd.dismiss();
                    if (e == null) {
                        refreshHeader();
                    } else {
                        Helper.alert(ScreenBMBDetail.this, "Create SJ", e.getMessage(), Toast.LENGTH_LONG);
                    }
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Creates the header when none exists and fills it from the labels and spinner selections,
     * with an empty DocNo until the server returns one. Spinner positions must be valid indexes
     * into the id lists, which SaveHeader checks before calling.
     */
    private void initItemHeader() {
        if (itemHead == null) {
            itemHead = new BMB.Item();
        }
        itemHead.DocNo = "";
        itemHead.DocDate = (String) mDate.getText();
        itemHead.SJDate = "";
        itemHead.NoSJ = "";
        itemHead.KdEksp = listExpedition.get(spinExpedition.getSelectedItemPosition());
        itemHead.KdJnsTruk = listCarType.get(spinCarType.getSelectedItemPosition());
        itemHead.NoTruk = (String) mCarNo.getText();
        itemHead.Supir = (String) mDriver.getText();
        itemHead.NoHPSupir = (String) mDriverPhone.getText();
        itemHead.headerStatus = 0;
    }

    // Save header BMB
    private void SaveHeader() {
        // A non-empty document number means the header is already saved, so a second save is
        // skipped.
        if (!((String) mDocNo.getText()).equals("")) {
            return;
        }
        // A spinner reports a negative position when nothing is selected, such as before its list
        // has loaded.
        if (spinExpedition.getSelectedItemPosition() < 0 || spinCarType.getSelectedItemPosition() < 0) {
            Toast.makeText(this, "Please select car type and expedition.", Toast.LENGTH_LONG).show();
            return;
        }
        initItemHeader();
        // Only these five fields are posted; the result arrives in OnBMBHeaderSaved through
        // `this`.
        JSONObject send = new JSONObject();
        try {
            send.put("KdEksp", itemHead.KdEksp);
            send.put("KdJnsTruk", itemHead.KdJnsTruk);
            send.put("NoTruk", itemHead.NoTruk);
            send.put("Supir", itemHead.Supir);
            send.put("NoHPSupir", itemHead.NoHPSupir);

            pd.show();
            BMB.saveBMBHeader(send, this, this);
        } catch (JSONException err) {
            err.printStackTrace();
        }
    }

    /**
     * Looks the document up by its DocNo under the "NoBMB" key and copies the status, the SJ
     * fields and the KdLang/NmLang pair from the first match into itemHead. It then refreshes the
     * status label, the menu and the labels. An empty result without an error changes nothing, and
     * itemHead must be non-null.
     */
    private void refreshHeader() {
        HashMap<String, String> param = new HashMap<>();
        param.put("NoBMB", itemHead.DocNo);
        BMB.findBMB(param, this, new BMB.OnGetBMBListListener() {
            @Override
            public void OnGetBMBList(List<BMB.Item> list, Exception e) {
                if (e == null && list.size() > 0) {
                    itemHead.KdLang = list.get(0).KdLang;
                    itemHead.NmLang = list.get(0).NmLang;
                    itemHead.KdSJ = list.get(0).KdSJ;
                    itemHead.NoSJ = list.get(0).NoSJ;
                    itemHead.SJDate = list.get(0).SJDate;
                    itemHead.JenisSJ = list.get(0).JenisSJ;
                    itemHead.headerStatus = list.get(0).headerStatus;
                    showConfirmedStatus();
                    invalidateOptionsMenu();
                    mNmLang.setText(itemHead.NmLang);
                    mJenisSJ.setText(itemHead.JenisSJ);
                    mDocNo.setText(itemHead.DocNo);
                    mSJNo.setText(itemHead.NoSJ);
                    mDocNo2.setText(itemHead.DocNo + "/" + itemHead.NoSJ);
                    mDate.setText(itemHead.DocDate);
                    mSJDate.setText(itemHead.SJDate);
                } else if (e != null) {
                    Helper.alert(ScreenBMBDetail.this, "BMB", e.getMessage());
                }
            }

            // Left empty; this lookup's results are handled in OnGetBMBList above.
            @Override
            public void OnGetBMBDetail(List<BMB.ItemDetail> list, Exception e) {

            }
        });
    }

    // Save Detail BMB
    private void SaveDetail(String No_LOT, String No_SC, String SCSeqNo) {
        if (((String) mDocNo.getText()).equals("")) {
            return;
        }

        if (itemHead == null) {
            return;
        }

        JSONObject send = new JSONObject();
        try {
            send.put("DocNo", itemHead.DocNo);
            send.put("No_SC", No_SC);
            send.put("SCSeqNo", SCSeqNo);
            send.put("NoLOT", No_LOT);

            pd.show();
            BMB.saveBMBDetail(send, this, new BMB.OnSaveBMBDetailListener() {
                @Override
                public void OnBMBDetailSaved(JSONObject result, Exception e) {
                    pd.dismiss();
                    if (e == null) {
                        // Shown again because the detail reload's callback, OnGetBMBDetail, is
                        // what dismisses it.
                        pd.show();
                        BMB.getBMBDetail(itemHead.DocNo, ScreenBMBDetail.this, ScreenBMBDetail.this);
                        refreshHeader();
                    } else {
                        Helper.alert(ScreenBMBDetail.this, "BMB", e.getMessage());
                    }
                }
            });

        } catch (JSONException err) {
            err.printStackTrace();
        }
    }

    /**
     * The scan receiver is registered here and unregistered in onPause, so scans are handled only
     * while the screen is in the foreground. The spinner lists and the status label are refreshed
     * on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Register Scanner Broadcast Receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SCANACTION);
        // Highest priority so this receiver is placed ahead of other receivers of the same action
        // when the broadcast is ordered.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, intentFilter);
        setSpinCarType();
        setSpinExpedition();
        showConfirmedStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver);
    }

    /**
     * Handles the request code 77 started by getSCDetail; the result is saved only when OK and all
     * three extras are present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 77) {
            if (resultCode == RESULT_OK) {

                String No_LOT = data.getStringExtra("NoLOT");
                String No_SC = data.getStringExtra("No_SC");
                String SC_Seq = data.getStringExtra("SCSeqNo");

                Log.d("NO_SC, SCSeqNo", No_SC + " " + SC_Seq);
                if (No_LOT != null && No_SC != null && SC_Seq != null) {
                    SaveDetail(No_LOT, No_SC, SC_Seq);
                }
            }
        }
    }

    /**
     * The list is cleared before the check, so a failed load leaves the screen showing no lines.
     * The total text is recomputed and the progress dialog dismissed in both cases.
     */
    @Override
    public void OnGetBMBDetail(List<BMB.ItemDetail> detail, Exception e) {
        itemList.clear();
        if (e == null) {
            itemList.addAll(detail);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
            Helper.alert(this, "BMB", e.getMessage());
        }
        refreshTotalText();
        pd.dismiss();
    }

    /**
     * The screen reads BMB lists only through the anonymous listener in refreshHeader.
     */
    @Override
    public void OnGetBMBList(List<BMB.Item> items, Exception e) {
        // No use here.
    }

    /**
     * Tapping a detail line does nothing on this screen.
     */
    @Override
    public void onItemClicked(BMB.ItemDetail item, int position) {

    }

    /**
     * Long-pressing a detail line does nothing on this screen.
     */
    @Override
    public void onItemLongClicked(BMB.ItemDetail item, int position) {

    }

    /**
     * On success the returned DocNo goes into itemHead, which initItemHeader created, and into
     * both number labels, and the detail menu is switched on. The non-empty label now lets scans
     * through and blocks another header save.
     */
    @Override
    public void OnBMBHeaderSaved(JSONObject jsonResponse, String DocNo, Exception e) {
        pd.dismiss();
        if (e == null) {
            itemHead.DocNo = DocNo;
            mDocNo.setText(DocNo);
            mDocNo2.setText(DocNo);
            updateMenuOption(1);
        } else {
            Helper.alert(this, "BMB", e.getMessage());
        }
    }
}
