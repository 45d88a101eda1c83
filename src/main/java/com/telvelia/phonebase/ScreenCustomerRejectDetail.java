/*
 * Shows one customer reject document: its header, the lots scanned into it, and its approval
 * state. It can also create that document from scans. A scanner broadcast opens a lot-list screen.
 * The picked lot comes back through onActivityResult into Submit. Submit saves a header first when
 * none exists, then SaveDetail saves the lot. Each successful save reloads the detail list into
 * onGetDetailList. The static itemHead and menuOption hold the current document and menu state.
 * Callers set them through the static starters before the activity launches, and later steps read
 * and update them. The scan receiver listens only between onResume and onPause.
 */
package com.telvelia.phonebase;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.adapter.ReturDetailAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.RakLocation;
import com.telvelia.phonebase.model.Transaction;
import com.telvelia.phonebase.setting.Global;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the detail-list result from Transaction.getReturDetailDocument and item clicks from the
 * adapter, which it ignores.
 */
public class ScreenCustomerRejectDetail extends AppCompatActivity implements Transaction.OnGetReturDetailListener, ReturDetailAdapter.onClickListener {
    private static final String TAG = "ScreenTolakanDetail";
    /**
     * Broadcast action that scanReceiver is registered for in onResume.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private RecyclerView recyclerView;
    private TextView mDocNo, mDate, mCustomer, mLpleaseScanText;
    private LinearLayout LoptLocation;
    private ReturDetailAdapter mAdapter;
    private Switch mSwitch;
    ProgressDialog pd;
    private InputMethodManager imm;
    private String KdLang = "";
    private ImageView returStatus;
    Spinner spinnerDesc;

    /**
     * Backing list passed by reference to mAdapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<Transaction.ItemDetail> itemList = new ArrayList<>();

    /**
     * Null while a new document has not been saved yet. It is set by startActivity,
     * startActivityNewTaskFlag or a successful header save in Submit. Because it is static, it
     * outlives this activity instance.
     */
    public static Transaction.Item itemHead;
    /**
     * Zero hides the options menu and any other value inflates it, which lets new, unsaved
     * documents show no refresh or approval items.
     */
    public static int menuOption;
    public static int isWHModule;
    Spinner spinner;

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A non-zero headerStatus means the document has already been approved or disapproved,
            // so further scans are dropped.
            if (itemHead != null && itemHead.headerStatus != 0)
                return;

            if (intent.getAction().equals(SCANACTION)) {
                String scannerData = intent.getStringExtra("scannerdata").trim();

                // listLocation is filled asynchronously in onCreate, so it stays empty until the
                // location lookup succeeds.
                if (listLocation.size() == 0){
                    Helper.alert(ScreenCustomerRejectDetail.this, "Tolakan", "Lokasi belum dipilih.", 1);
                    return;
                }

                getLabelDetail(scannerData);
            }
        }
    };
    /**
     * The chosen lot returns through onActivityResult under request code 77. Both places must use
     * the same code.
     */
    private void getLabelDetail(String noLot){
        Intent intent = new Intent(this, ScreenBMBDetailLOTList.class);
        intent.putExtra("NoLOT", noLot);
        startActivityForResult(intent,77);
    }

    private void clearHeader() {
        itemHead.No_SC = "";
        itemHead.SCSeqNo = "";
        itemHead.Article = "";
    }
    /**
     * Clears the static header so onCreate takes the new-document branch with today's date and no
     * menu.
     */
    public static void startActivityNew(Context context) {
        itemHead = null;
        isWHModule = 0;
        context.startActivity(new Intent(context, ScreenCustomerRejectDetail.class));
    }
    /**
     * The header travels through a static field rather than intent extras, so it must be set
     * before the activity is created.
     */
    public static void startActivity(Context context, Transaction.Item itemHead, int isWHModule) {
        ScreenCustomerRejectDetail.itemHead = itemHead;
        ScreenCustomerRejectDetail.isWHModule = isWHModule;
        context.startActivity(new Intent(context, ScreenCustomerRejectDetail.class));
    }
    /**
     * Only builds the intent with FLAG_ACTIVITY_NEW_TASK for callers outside an activity. The
     * caller still has to start it.
     */
    public static Intent startActivityNewTaskFlag(Context context, Transaction.Item itemHead, int isWHModule) {
        ScreenCustomerRejectDetail.itemHead = itemHead;
        ScreenCustomerRejectDetail.isWHModule = isWHModule;
        return new Intent(context, ScreenCustomerRejectDetail.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_customer_reject_detail);

        Helper.detectAndLockOrentation(this);


        pd = Helper.progressDialog(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Customer Reject");

        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        mDocNo = (TextView) findViewById(R.id.tvDocNo);
        mDate = (TextView) findViewById(R.id.tvDate);
        mCustomer = (TextView) findViewById(R.id.mCustomer);
        mLpleaseScanText = (TextView) findViewById(R.id.LpleaseScanText);
        returStatus = (ImageView) findViewById(R.id.returStatus);
        LoptLocation = (LinearLayout) findViewById(R.id.LoptLocation);

        spinner = (Spinner) findViewById(R.id.spinner);
        spinnerDesc = (Spinner) findViewById(R.id.optKet);
        // An existing header's Ket is matched against these strings with indexOf to preselect the
        // description.
        listDescription.add("QUALITY ISSUE");
        listDescription.add("SCHEDULE ISSUE");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_spin_normal, listDescription);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDesc.setAdapter(adapter);
        // Loads locations of type TRANS for the configured warehouse. Their KdLokasi codes both
        // enable scanning and supply the KdLokasi sent by SaveDetail through the spinner position.
        RakLocation.getLocationByType(Global.whConfig, "TRANS", this, new RakLocation.OnLokasiListener() {
            @Override
            public void onGetLokasiPO(List<RakLocation.Item> items, Exception e) {
                if (e == null){
                    for (RakLocation.Item item : items){
                        listLocation.add(item.KdLokasi);
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(ScreenCustomerRejectDetail.this, R.layout.list_spin, listLocation);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                } else {
                    Helper.alert(ScreenCustomerRejectDetail.this, "Tolakan", e.getMessage());
                }
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.lvExp);
        mAdapter = new ReturDetailAdapter(this, itemList, this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);


        // For an existing document the header is shown, the menu is enabled and its "RV" details
        // are fetched behind the progress dialog, which onGetDetailList dismisses.
        if (itemHead != null) {
            mDocNo.setText(itemHead.Nomor);
            mDate.setText(itemHead.Tanggal);
            mCustomer.setText(itemHead.NmLang);
            KdLang = itemHead.KdLang;
            spinnerDesc.setSelection(listDescription.indexOf(itemHead.Ket));
            updateMenuOption(1);

            pd.show();
            Transaction.getReturDetailDocument(itemHead.Nomor, "RV", this, this);
        } else {
            // A new document shows today's date as yyyy-MM-dd. Submit later sends this text as the
            // header's Tanggal.
            mDate.setText(DateTimeFormat.forPattern("yyyy-MM-dd").print(new DateTime()));
            updateMenuOption(0);
        }
        showConfirmedStatus();


        // Collapses the header block and shows the compact document number. The show button below
        // reverses every visibility change.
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
     * Reloads the current document's details. It needs a non-null itemHead, and the dialog it
     * shows is dismissed in onGetDetailList.
     */
    private void mockData() {
        pd.show();
        Transaction.getReturDetailDocument(itemHead.Nomor, "RV", ScreenCustomerRejectDetail.this, ScreenCustomerRejectDetail.this);
    }

    /**
     * Status 0 or no header hides the icon, 1 shows a check and 2 or more shows an X. For example,
     * Approve(4) stores 4 and gets the X.
     */
    private void showConfirmedStatus() {
        if (itemHead == null || itemHead.headerStatus == 0) {
            returStatus.setVisibility(View.GONE);
        } else {
            returStatus.setVisibility(View.VISIBLE);

            if (itemHead.headerStatus == 1) {
                Picasso.with(this).load(R.drawable.ic_checklist_checked_box).into(returStatus);
            } else if (itemHead.headerStatus >= 2) {
                Picasso.with(this).load(R.drawable.ic_x_button).into(returStatus);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from getLabelDetail with RESULT_OK are used. A result without NoLOT is
        // ignored, so nothing is saved.
        if (requestCode == 77 && resultCode == RESULT_OK){
            String NoLOT = data.getStringExtra("NoLOT");
            String NoClass =  data.getStringExtra("NoClass");
            String kdLang = data.getStringExtra("KdLang");
            String NoSJ = data.getStringExtra("NoSJ");

            if (NoLOT != null) {
                Submit(NoClass,NoLOT,NoSJ, kdLang);
            }
        }
    }
    private void updateMenuOption(int id) {
        menuOption = id;
        invalidateOptionsMenu();
    }

    /**
     * Runs again after updateMenuOption calls invalidateOptionsMenu, so the menu appears once a
     * header exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuOption != 0)
            getMenuInflater().inflate(R.menu.menu_bpb_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            // Empties the visible list first so stale rows vanish while the reload runs.
            case R.id.doc_refresh:
                if (itemHead != null) {
                    itemList.clear();
                    mAdapter.notifyDataSetChanged();

                    mockData();
                }
                break;

            case R.id.doc_approval:
                // Approval is offered only for a pending document that has at least one detail.
                // Approve sends status 1 and Disapprove sends 4.
                if (itemHead != null && itemHead.headerStatus == 0 && itemList.size() > 0) {
                    Global.getConfirmDialog(this, "Approval", "Approve customer reject?", "Approve", "Disapprove", true, new AlertMagnatic() {
                        @Override
                        public void PositiveMethod(DialogInterface dialog, int id) {
                            Approve(1);
                        }

                        @Override
                        public void NegativeMethod(DialogInterface dialog, int id) {
                            Approve(4);
                        }
                    });

                }
                break;
        }
        return true;
    }

    /**
     * Posts DocNo, KdTr and the chosen status. On success the status is stored locally and the
     * icon redrawn, which also makes scanReceiver ignore later scans. The dialog is made
     * non-cancelable while the request runs.
     */
    private void Approve(final int status) {
        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("DocNo", itemHead.Nomor);
            requestJson.put("KdTr", itemHead.KdTr);
            requestJson.put("status", status);

            pd.show();
            pd.setCancelable(false);
            Transaction.approveRetur(requestJson, this, new Transaction.OnApproveReturListener() {
                @Override
                public void OnApproveRetur(JSONObject response, Exception e) {
                    pd.dismiss();
                    if (e == null) {
                        itemHead.headerStatus = status;
                        showConfirmedStatus();
                    } else {
                        Helper.alert(ScreenCustomerRejectDetail.this, "Reject", e.getMessage(), 1);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshHeader() {
        mDocNo.setText(itemHead.Nomor);

        updateMenuOption(1);
    }
    List<String> listLocation = new ArrayList<>();
    List<String> listDescription = new ArrayList<>();

    /**
     * Rejects a lot whose NoSJ differs from any detail already loaded. For example, with existing
     * details on NoSJ "A", a scanned lot on "B" raises the alert and nothing is sent. A lot
     * matching "A", or any lot on an empty list, goes on to be saved.
     */
    private void Submit(final String NoClass, final String NoLOT, final String NoSJ, final String kdLang) {
        JSONObject requestJson = new JSONObject();
        // All details of one document must share the same NoSJ
        boolean sjvalid =  true;
        if (itemList.size() > 0){
            for (int i = 0; i < itemList.size(); i++){
                if (!itemList.get(i).NoSJ.equals(NoSJ)){
                    sjvalid = false;
                    break;
                }
            }
        }
        if (!sjvalid) {
            Helper.alert(this, "Reject", "No SJ berbeda dengan item yang sudah ada.", 1);
            return;
        }
        if (listLocation.size() == 0){
            Helper.alert(this, "Tolakan", "Lokasi belum dipilih.", 1);
            return;
        }

        try {
            // With no header yet, the header is built from the displayed date, the selected
            // description and the scanned lot's kdLang and NoClass. The detail is saved only after
            // the server returns DocNo, and later scans go straight to SaveDetail.
            if (itemHead == null) {
                requestJson.put("Tanggal", mDate.getText());
                requestJson.put("NoClass", NoClass);
                requestJson.put("KdTr", "RV");
                requestJson.put("Notes", listDescription.get(spinnerDesc.getSelectedItemPosition()));
                requestJson.put("KdLang", kdLang);
                requestJson.put("NoClass", NoClass);

                Transaction.saveReturHeader(requestJson, this, new Transaction.OnSaveReturHeaderListener() {
                    @Override
                    public void OnSaveReturHeader(JSONObject response, String DocNo, Exception e) {
                        if (e == null) {
                            // Builds a local header from the returned DocNo so refreshHeader,
                            // SaveDetail and the reload all have a document number to use.
                            itemHead = new Transaction.Item();
                            itemHead.Nomor = DocNo;
                            itemHead.KdTr = "RV";
                            itemHead.NoClass = NoClass;
                            refreshHeader();
                            SaveDetail(NoLOT, NoSJ);
                        } else {
                            Helper.alert(ScreenCustomerRejectDetail.this, "Reject", e.getMessage());
                        }
                    }
                });
            } else {
                SaveDetail(NoLOT, NoSJ);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Saves one scanned lot under the current document and reloads all details on success, so
     * totals always come from the server list.
     */
    private void SaveDetail(String NoLOT, String NoSJ){
        // An empty document number on screen means no header has been saved, so there is nothing
        // to attach the lot to.
        if (((String) mDocNo.getText()).equals("")) {
            return;
        } else if (itemHead == null){
            return;
        }
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("DocNo", itemHead.Nomor);
            requestJson.put("Tanggal", mDate.getText());
            requestJson.put("KdTr", "RV");
            requestJson.put("NoClass", itemHead.NoClass);
            requestJson.put("KdGudang", Global.whConfig);
            // The location comes from the spinner position, which lines up with listLocation
            // because the spinner adapter was built from that list.
            requestJson.put("KdLokasi", listLocation.get(spinner.getSelectedItemPosition()));
            requestJson.put("NoLOT", NoLOT);
            requestJson.put("NoSJ", NoSJ);
            // On success the dialog stays up through the reload and onGetDetailList dismisses it.
            // On failure it is dismissed in the callback below.
            pd.show();

            Transaction.saveReturDetail(requestJson, this, new Transaction.OnSaveReturDetailListener() {
                @Override
                public void OnSaveReturDetail(JSONObject response, Exception e) {
                    if (e == null) {
                        mockData();
                    } else {
                        pd.dismiss();
                        Helper.alert(ScreenCustomerRejectDetail.this, "Reject", e.getMessage(), 1);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Registered with the highest priority. It is paired with the unregister in onPause so scans
     * reach this screen only while it is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SCANACTION);
        intentFilter.setPriority(Integer.MAX_VALUE);

        registerReceiver(scanReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(scanReceiver);
    }


    @Override
    public void onItemClicked(Transaction.ItemDetail item, int position) {

    }

    @Override
    public void onItemLongClicked(Transaction.ItemDetail item, int position) {

    }
    /**
     * Sums Qty over all details and takes the unit from the last detail. For example, quantities 3
     * and 5 with unit "pcs" give "Total: 8 pcs", and an empty list gives "Total: 0 item(s)".
     * Numbers are grouped using the default locale.
     */
    private void refreshTotalText() {
        int Qty = 0;
        String satuan = "item(s)";
        for (int i = 0; i < itemList.size(); i++){
            Qty += itemList.get(i).Qty;
            satuan = itemList.get(i).satuan;
        }
        NumberFormat formatter = NumberFormat.getInstance();
        mLpleaseScanText.setText("Please scan item\r\nTotal: " + formatter.format(Qty) + " " + satuan);
    }

    /**
     * Ends every detail fetch started by mockData or onCreate. It dismisses the dialog and clears
     * the list before deciding success, and on success refills the list and recomputes the total.
     */
    @Override
    public void onGetDetailList(List<Transaction.ItemDetail> items, Exception error) {
        pd.dismiss();

        itemList.clear();

        if (error == null) {
            itemList.addAll(items);
            mAdapter.notifyDataSetChanged();

            refreshTotalText();
        } else {
            Helper.alert(this, "Retur", error.getMessage());
        }
    }
}
