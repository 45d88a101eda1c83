/*
 * Shows one WIP production header and its detail rows, grouped by type in an expandable list. The
 * header comes from the static itemHead, which is set by the two static starters or by a
 * machine-code scan. A scan can arrive from the hardware scanner broadcast or from the camera
 * dialog, and it fetches the header for that machine and the chosen shift. Detail rows are fetched
 * by document number into itemList and header, which the adapter reads directly. Dialog fragments
 * opened from the floating buttons and the menu report back through onDialogDismiss and
 * onSubmitClicked, and both paths end in initiateUI. Long-pressing a row gathers label data with
 * defects and opens PrintModule.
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
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.WIPDetailAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.fab.FloatingActionButton;
import com.telvelia.phonebase.library.fab.FloatingActionsMenu;
import com.telvelia.phonebase.model.Production;
import com.telvelia.phonebase.model.Wip;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for the list adapter, the four WIP dialog fragments and the detail
 * fetch, so every one of those results is handled on this activity.
 */
public class ScreenWIPDetail extends AppCompatActivity
        implements
        WIPDetailAdapter.onClickListener,
        FragmentWIP4.onButtonClickedListener,
        FragmentWIP1.onDialogListener,
        FragmentWIP2.onDialogListener,
        FragmentWIP3.onDialogListener,
        Wip.onGetWIPDetailListener
{
    /**
     * Broadcast action sent by the device scanner service; the receiver reads the decoded text
     * from the "scannerdata" extra.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private TextView mDocNo, mDocNo2, mDate, mOkNo, mCustomer, mArticle, mQtyOrder, mKdMesin, mKdShift, mKdGroup, mFproc, mLpleaseScanText;
    private static final String TAG = "ScreenWIPDetail";
    private InputMethodManager imm;
    /**
     * Only receives while the activity is in the foreground, because it is registered in onResume
     * and unregistered in onPause.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A header with status 4 ignores hardware scans entirely.
            if (itemHead != null && itemHead.headerStatus == 4) return;

            if (intent.getAction().equals(SCANACTION)) {
                // Surrounding whitespace is trimmed before the "|" split in scannerCodeReceived.
                String barcode = intent.getStringExtra("scannerdata").trim();
                Log.d(TAG, "BroadcastBarCode" + barcode);
                scannerCodeReceived(barcode);
            }
        }
    };

    /**
     * Fills the grouped list from the map returned by Wip.getWIPDetail, keyed by group title such
     * as "WIP".
     */
    @Override
    public void onGetWIPDetail(Map<String, List<Wip.ProHasilDetail>> arrayData, Exception e)
    {
        // The list is emptied only after a successful fetch, so a failed fetch keeps the rows shown.
        if (e == null)
        {
            // These are the same list and map objects handed to the adapter in onCreate, so they
            // are refilled in place rather than replaced; a new object would not be seen by the
            // adapter.
            itemList.clear();
            header.clear();
            for (Map.Entry<String, List<Wip.ProHasilDetail>> entry : arrayData.entrySet()) {
                // Group titles are rebuilt from the fetched keys, in the order they are returned.
                if (!header.contains(entry.getKey()))
                    header.add(entry.getKey());
            }
            itemList.putAll(arrayData);
            mAdapter.notifyDataSetChanged();
            // The "please scan" hint is hidden once any group exists; nothing here shows it again.
            if (itemList.size() > 0)
            {
                findViewById(R.id.LpleaseScan).setVisibility(View.GONE);
            }
        }
        else
        {
            Helper.alert(this, "WIP", e.getMessage());
        }
    }

    @Override
    public void onDialogDismiss()
    {
        // Re-running initiateUI reloads the details from the server whenever the header already
        // has a document number, so the list reflects what the dialog changed.
        initiateUI();
    }

    FloatingActionsMenu menu;
    FloatingActionButton btnWip, btnDown, btnWaste;
    Spinner spinner;
    private ExpandableListView recyclerView;
    private WIPDetailAdapter mAdapter;
    /**
     * Group title to rows; rebuilt on each successful detail fetch.
     */
    private HashMap<String, List<Wip.ProHasilDetail>> itemList = new HashMap<>();
    /**
     * Group titles in display order, kept in step with the keys of itemList.
     */
    private List<String> header = new ArrayList<>();
    /**
     * Static so the starters can set it before the activity exists; every instance of this screen
     * shares it.
     */
    public static Wip.ProHasil itemHead;
    /**
     * Shift choices cached after the first successful fetch.
     */
    List<Production.Shift> listShift = new ArrayList<>();


    /**
     * Acts only while no machine code is shown, so once a machine is set, later scans are ignored.
     * The scan must hold at least two "|"-separated parts. "M01|X" gives machine "M01". "M01"
     * gives one part and is rejected. "M01|" is also rejected, because Java's split drops trailing
     * empty parts.
     */
    private void scannerCodeReceived(String barcode)
    {
        if (mKdMesin.getText().equals(""))
        {
            // The machine code is the first part of a "|"-separated scan
            String[] results = barcode.split("\\|");
            if (results.length > 1) {
                String code = results[0];
                mKdMesin.setText(code);
                // The lookup uses the shift currently shown, so the shift should be chosen before
                // scanning. On success the returned header replaces itemHead and the screen is
                // redrawn.
                Wip.getWIPHeaderByMesin(this, code, mKdShift.getText().toString(), new Wip.onGetSingleWIPHeaderListener() {
                    @Override
                    public void onGetSingleWIPHeader(Wip.ProHasil itemProHasil, Exception e) {
                        if (e == null) {
                            itemHead = itemProHasil;
                            initiateUI();
                        } else {
                            Helper.alert(ScreenWIPDetail.this, "WIP Detail", e.getMessage());
                        }
                    }
                });

            } else {
                Helper.alert(this, "WIP Detail", "Kode Mesin tidak valid", 1);
            }
        }

    }

    /**
     * Clears the shared header so the screen opens as a new, empty document.
     */
    public static void startActivityNew(Context context)
    {
        itemHead = null;
        context.startActivity(new Intent(context, ScreenWIPDetail.class));
    }

    /**
     * Request code 1001 matches the result code that onBackPressed sets when it returns the header
     * status and document number.
     */
    public static void startActivity(Activity activity, Wip.ProHasil item) {
        itemHead = item;
        activity.startActivityForResult(new Intent(activity, ScreenWIPDetail.class), 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screen_wip_detail);
        Helper.detectAndLockOrentation(this);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle("WIP");
        Helper.setStatusBar(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mDocNo = (TextView) findViewById(R.id.tvDocNo);
        mDocNo2 = (TextView) findViewById(R.id. DocNo2);
        mDate = (TextView) findViewById(R.id.tvDate);
        mOkNo = (TextView) findViewById(R.id.tvOkNo);
        mCustomer = (TextView) findViewById(R.id.mCustomer);
        mArticle = (TextView) findViewById(R.id.tvArticle);
        mQtyOrder = (TextView) findViewById(R.id.QtyOrder);
        mKdMesin = (TextView) findViewById(R.id.KdMesin);
        mKdShift = (TextView) findViewById(R.id.KdShift);
        mKdGroup = (TextView) findViewById(R.id.KdWkGroup);
        mFproc = (TextView) findViewById(R.id.Fproc);
        mLpleaseScanText = (TextView) findViewById(R.id.LpleaseScanText);

        recyclerView = (ExpandableListView) findViewById(R.id.lvExp);
        mAdapter = new WIPDetailAdapter(this, header, itemList, this);

        recyclerView.setAdapter(mAdapter);
        recyclerView.setGroupIndicator(null);

        menu = (FloatingActionsMenu) findViewById(R.id.menus);
        btnWip = (FloatingActionButton) findViewById(R.id.wip);
        btnDown = (FloatingActionButton) findViewById(R.id.downtime);
        btnWaste = (FloatingActionButton) findViewById(R.id.waste);

        // An existing header fills the fields and loads its details. initiateUI at the end of
        // onCreate fills them again from the same object.
        if (itemHead != null)
        {

            mDocNo.setText(itemHead.DocNo);
            mDocNo2.setText(itemHead.DocNo);
            mDate.setText(itemHead.DocDate);
            mOkNo.setText(itemHead.No_SC);
            mCustomer.setText(itemHead.NmLang);
            mArticle.setText(itemHead.Article);

            // formatter always shows exactly two decimals, while formatter2 keeps the locale
            // defaults. In an English locale, OrderQty 1500 prints as "1,500" and OrderQtyKg 12.5
            // prints as "12.50".
            NumberFormat formatter = NumberFormat.getInstance();
            NumberFormat formatter2 = NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(2);
            formatter.setMinimumFractionDigits(2);
            mQtyOrder.setText(formatter2.format(itemHead.OrderQty) + " " + itemHead.satuan + " " + formatter.format(itemHead.OrderQtyKg) + " " + itemHead.satuan1);
            mKdMesin.setText(itemHead.KdMesin);
            mKdShift.setText(itemHead.KdShift);
            mKdGroup.setText(itemHead.KdWkGroup);
            mFproc.setText(itemHead.FProcName);

            getDetail();
            menu.setVisibility(View.VISIBLE);

        }
        else
        {

            // A new document shows today's date as yyyy-MM-dd.
            DateTime dt = new DateTime();
            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
            mDate.setText(fmt.print(dt));
            // Only SCAN is offered, and the floating menu stays hidden until a header exists.
            updateMenuOption(0);
            menu.setVisibility(View.GONE);
        }

        // Collapses the header panel; the second document-number view stays visible so the
        // document can still be identified while collapsed.
        findViewById(R.id.hide).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                findViewById(R.id.headerBPyB).setVisibility(View.GONE);
                findViewById(R.id.hide).setVisibility(View.GONE);
                findViewById(R.id.show).setVisibility(View.VISIBLE);
                findViewById(R.id.DocNo2).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.show).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                findViewById(R.id.headerBPyB).setVisibility(View.VISIBLE);
                findViewById(R.id.hide).setVisibility(View.VISIBLE);
                findViewById(R.id.show).setVisibility(View.GONE);
                findViewById(R.id.DocNo2).setVisibility(View.GONE);
            }
        });

        // The panel starts expanded, so only the hide control is visible.
        findViewById(R.id.show).setVisibility(View.GONE);

        // Tapping the shift row opens the shift picker at any time.
        findViewById(R.id.row7).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                getShift();
            }
        });

        // A new document asks for the shift immediately, because the machine lookup sends it.
        if (itemHead == null)
        {
            getShift();
        }

        // A null detail opens FragmentWIP1 for a new entry; onItemClicked passes an existing row
        // instead.
        btnWip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.collapse();
                FragmentManager fm = getSupportFragmentManager();
                FragmentWIP1.newInstance(itemHead, null).show(fm, "");
            }
        });

        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.collapse();
                FragmentManager fm = getSupportFragmentManager();
                FragmentWIP2.newInstance(itemHead).show(fm, "");
            }
        });

        btnWaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.collapse();
                FragmentManager fm = getSupportFragmentManager();
                FragmentWIP3.newInstance(itemHead).show(fm, "");
            }
        });

        initiateUI();
        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Fetches the shifts once per activity instance. A failed fetch leaves the cache empty, so the
     * next tap tries again.
     */
    private void getShift()
    {
        if (listShift.size() > 0)
        {
            renderOption();
        }
        else
        {
            Production.getWorkShift(this, new Production.onGetShiftListener() {
                @Override
                public void onGetShift(List<Production.Shift> shiftList, Exception e)
                {
                    if(e == null)
                    {
                        listShift.clear();
                        listShift.addAll(shiftList);
                        renderOption();
                    }
                    else
                    {
                        Helper.alert(ScreenWIPDetail.this, "Get Shift", e.toString());
                    }
                }
            });
        }
    }

    /**
     * Labels come from Ket, and the chosen index selects the KdShift from the same position in
     * listShift, so both arrays must stay in the same order.
     */
    private void renderOption()
    {
        final String[] listItem = new String[listShift.size()];
        for(int i=0; i<listShift.size(); i++)
        {
            listItem[i] = listShift.get(i).Ket;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Shift");
        builder.setItems(listItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mKdShift.setText(listShift.get(which).KdShift);
            }
        });
        builder.show();
    }

    /**
     * Requests the rows for the current document under the key "No_Hasil"; the result arrives in
     * onGetWIPDetail.
     */
    private void getDetail()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("No_Hasil", itemHead.DocNo);
            Wip.getWIPDetail(this, json, true, this);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Redraws from itemHead when present; otherwise it shows today's date and picks the menu from
     * the entered fields.
     */
    private void initiateUI()
    {

        if (itemHead != null)
        {
            mDocNo.setText(itemHead.DocNo);
            mDocNo2.setText(itemHead.DocNo);
            mDate.setText(itemHead.DocDate);
            mOkNo.setText(itemHead.No_SC);
            mCustomer.setText(itemHead.NmLang);
            mArticle.setText(itemHead.Article);

            NumberFormat formatter = NumberFormat.getInstance();
            NumberFormat formatter2 = NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(2);
            formatter.setMinimumFractionDigits(2);
            mQtyOrder.setText(formatter2.format(itemHead.OrderQty) + " " + itemHead.satuan + " " + formatter.format(itemHead.OrderQtyKg) + " " + itemHead.satuan1);
            mKdMesin.setText(itemHead.KdMesin);
            mKdShift.setText(itemHead.KdShift);
            mKdGroup.setText(itemHead.KdWkGroup);
            mFproc.setText(itemHead.FProcName);

            // A non-empty document number means the header is already saved: only SCAN is offered
            // and the details are reloaded. An empty one means the header was found by machine but
            // not yet saved, so SIMPAN is offered.
            if (!itemHead.DocNo.trim().equals("")) {
                updateMenuOption(0);
                getDetail();
            } else {
                updateMenuOption(1);
            }

            // The floating menu is visible only when a machine code is shown and headerStatus is
            // zero or below; every other case hides it.
            if (mKdMesin.getText().toString().equals("")) {
                menu.setVisibility(View.GONE);
                if (itemHead != null)
                    if (itemHead.headerStatus > 0)
                    {
                        menu.setVisibility(View.GONE);
                    }
            } else {
                menu.setVisibility(View.VISIBLE);
                if (itemHead != null)
                    if (itemHead.headerStatus > 0)
                    {
                        menu.setVisibility(View.GONE);
                    }
            }
        }
        else
        {
            DateTime dt = new DateTime();
            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
            mDate.setText(fmt.print(dt));

            // With no header, SIMPAN appears only when both the process and the machine fields
            // hold text.
            if (!mFproc.getText().toString().equals("") && !mKdMesin.getText().toString().equals("")) {
                updateMenuOption(1);
            } else {
                updateMenuOption(0);
            }
        }

    }

    /**
     * Static mode read by onCreateOptionsMenu: 1 adds SIMPAN next to SCAN, and 0 shows SCAN alone.
     */
    public static int menuOption = 0;

    private void updateMenuOption(int option) {
        menuOption = option;
        // Forces onCreateOptionsMenu to run again, so the change in menuOption takes effect.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuOption == 1) {
            // Item ids 101 and 103 are matched in onOptionsItemSelected. The order values place
            // SCAN (0) before SIMPAN (1).
            menu.add(0, 101, 1, "SIMPAN").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.add(0, 103, 0, "SCAN").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case 103:
                // Opens a camera scanner inside a dialog. The stored "barcodeView" value is
                // cleared first, so OK can only hand over a code read while this dialog is open.
                final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(ScreenWIPDetail.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(ScreenWIPDetail.this, R.style.DialogFragment);
                builder.setView(barcodeView);
                Helper.writeString("barcodeView", "");
                barcodeView.decodeContinuous(new BarcodeCallback() {
                    @Override
                    public void barcodeResult(BarcodeResult result) {
                        String results = result.getText();
                        Log.d(TAG, results);
                        barcodeView.setStatusText(result.getText());
                        // The camera pauses after the first decode, so later frames cannot
                        // overwrite the stored code. Tapping the view resumes scanning.
                        barcodeView.pause();
                        Helper.writeString("barcodeView", results);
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
                // The button labelled OK is the negative button and passes the scan on; the
                // positive button, labelled Cancel, only closes the dialog.
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        barcodeView.pause();
                        dialog.dismiss();
                        // OK hands over the value stored during this dialog, or "" if none was
                        // stored. An empty value fails the "|" check above.
                        String results = Helper.readString("barcodeView", "");
                        scannerCodeReceived(results);
                    }
                });
                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        barcodeView.pause();
                        dialog.dismiss();
                    }
                });
                // Not cancelable, so the dialog can only close through a button, and each button
                // pauses the camera first.
                builder.setCancelable(false);
                builder.show();
                // The camera starts only after the dialog is shown.
                barcodeView.resume();
                break;

            // SIMPAN opens FragmentWIP4, whose submit returns through onSubmitClicked to save the
            // header.
            case 101:
                FragmentManager fm = getSupportFragmentManager();
                FragmentWIP4.newInstance(itemHead).show(fm, "");
                break;

            case android.R.id.home:
                finish();
                break;
        }

        // Every item is reported as handled, including unknown ids.
        return true;
    }

    @Override
    public void onSubmitClicked(String tipeHasil, String noSC, String TProc, String dod, String KdWkGroup)
    {
        // These four fields are copied onto the header before saving. itemHead must be
        // non-null here.
        itemHead.Tipe_Hasil = tipeHasil;
        itemHead.TProc = TProc;
        itemHead.DOD = dod;
        itemHead.KdWkGroup = KdWkGroup;
        // SaveHeader posts only when no document number is shown yet.
        SaveHeader();
    }

    @Override
    public void onBackPressed()
    {
        // The result is set only when a header exists; otherwise the caller gets no extras.
        if (itemHead != null) {
            Intent intent = new Intent();
            intent.putExtra("status", itemHead.headerStatus);
            intent.putExtra("docno", itemHead.DocNo);
            setResult(1001, intent);
        }
        finish();
    }

    /**
     * Sends the header fields as JSON when no document number is shown yet. The saved header
     * returned by the server replaces itemHead, and initiateUI then sees its document number,
     * switches the menu to SCAN and loads the details.
     */
    private void SaveHeader() {
        if (((String) mDocNo.getText()).trim().equals("")) {
            if (itemHead == null) return;

            JSONObject json = new JSONObject();
            try {
                json.put("DocNo", itemHead.DocNo);
                json.put("Tanggal", itemHead.DocDate);
                json.put("Tipe_Hasil", itemHead.Tipe_Hasil);
                json.put("FProc", itemHead.FProc);
                json.put("TProc", itemHead.TProc);
                json.put("No_SC", itemHead.No_SC);
                json.put("SCSeqNo", itemHead.SCSeqNo);
                json.put("No_OP", itemHead.No_OP);
                json.put("DOD", itemHead.DOD);
                json.put("NOITM", itemHead.NOITM);
                json.put("KdMesin", itemHead.KdMesin);
                json.put("KdShift", itemHead.KdShift);
                json.put("KdWkGroup", itemHead.KdWkGroup);
                Wip.saveWIPHeader(this, json, new Wip.onSavedWIPListener() {
                    @Override
                    public void onWIPSaved(Wip.ProHasil itemHasil, Exception e) {
                        if (e == null) {
                            itemHead = itemHasil;
                            initiateUI();
                        } else {
                            Helper.alert(ScreenWIPDetail.this, "Save WIP", e.getMessage());
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(SCANACTION);
        // The maximum priority asks to receive scanner broadcasts ahead of other receivers.
        intentfilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, intentfilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; each pause removes the receiver added by the
        // matching resume.
        unregisterReceiver(scanReceiver);
    }

    @Override
    public void onItemClicked(final Wip.ProHasilDetail item, int groupPosition, int childPosition) {
        Log.d(TAG, item.DocNo + "||" + item.SeqNo + "||" + item.Qty + "||" + item.QtyKg + "||" + item.QtyMeter);
        FragmentManager fm = getSupportFragmentManager();
        FragmentWIP1.newInstance(itemHead, item).show(fm, "");
    }

    @Override
    public void onItemDeleteClicked(final Wip.ProHasilDetail item, int groupPosition, int childPosition) {
        // No header, or a detail with status 1, means no delete is offered.
        if (itemHead == null) return;
        if (item.status == 1) return;

        // Headers with status 1 or 8 also do nothing; every other status asks for confirmation,
        // and only "Yes" deletes.
        if (itemHead.headerStatus == 1 || itemHead.headerStatus == 8) {
        } else {
            Dialog.showMessage(this, "Apakah anda yakin ingin mengahapus detail?", "Yes", "No", new Dialog.IShowMessage() {
                @Override
                public void onShowMessage(DialogInterface dialog, String selectedButton) {
                    dialog.dismiss();
                    if (selectedButton.equals("Yes")) {
                        hapusWIPDetail(item);
                    }
                }
            });
        }
    }

    @Override
    public void onItemLongClicked(final Wip.ProHasilDetail item, int groupPosition, int childPosition)
    {
        // "DOWN TIME" rows get no print prompt. Other rows offer printing all WIP labels, printing
        // only this row, or cancelling.
        if (!(item.DetailType.equals("DOWN TIME"))) {
            if (item.DetailType.equals("DOWN TIME")){}
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(ScreenWIPDetail.this);
                builder.setMessage("Apakah anda yakin ingin cetak label semua item?")
                        .setNegativeButton("Cetak semua", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                preGrabDefect(item, "all");

                            }
                        })
                        .setNeutralButton("Cetak item ini", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                preGrabDefect(item, "");
                            }
                        })
                        .setPositiveButton("Batal", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        }
    }

    /**
     * Collects label objects across the chained server callbacks until printing starts.
     */
    JSONArray jsonArray;
    /**
     * Countdown of WIP rows still to fetch while printing all.
     */
    int lengthWIP = 0;

    /**
     * Resets the collected labels before a new print run, so earlier labels are never sent again.
     */
    private void preGrabDefect(Wip.ProHasilDetail item, String all)
    {
        // The count of the "WIP" group is read only when all items are printed.
        if (all.equals("all"))
            lengthWIP = itemList.get("WIP").size();
        jsonArray = new JSONArray();
        grabDefect(item,all);
    }

    // With "all", walks the WIP items backwards, collecting one label each, then prints them together
    private void grabDefect(Wip.ProHasilDetail item, final String all) {
        // With "all", the passed row is replaced by the row at lengthWIP - 1.
        if (all.equals("all")){
            int position = lengthWIP - 1;
            item = itemList.get("WIP").get(position);
        }

        final Wip.ProHasilDetail finalItem = item;
        Wip.getWIPProblem(this, item.DocNo, item.SeqNo, new Wip.onGetProblemProsesListener(){
            @Override
            public void onGetProblemList(List<Wip.ProblemProses> problemList, Exception e) {
                if (e == null) {
                    try
                    {
                        // Rewrites the creation time from yyyy-MM-dd HH:mm:ss to dd/MM/yyyy HH:mm,
                        // dropping the seconds. A parse failure reaches the ParseException alert
                        // and ends the run.
                        String d = finalItem.CrtDt;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = sdf.parse(d);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                        String date1 = sdf1.format(date.getTime());

                        JSONObject json = new JSONObject();
                        json.put("LabelType", itemHead.FProcName);
                        json.put("No_SC", itemHead.No_SC);
                        // The label shows the sequence number and FGNoBar joined by " / ".
                        json.put("SCSeqNo", itemHead.SCSeqNo + " / " + itemHead.FGNoBar);
                        json.put("Customer", itemHead.NmLang);
                        json.put("Article", itemHead.Article);
                        json.put("meter", finalItem.QtyMeter);
                        json.put("NoLOT", finalItem.NoLOT);
                        json.put("tglLOT", date1);
                        JSONArray array = new JSONArray();
                        for (Wip.ProblemProses problemProses : problemList)
                        {
                            JSONObject json2 = new JSONObject();
                            // Each defect becomes a one-key object that maps the waste description
                            // to its meters.
                            json2.put(problemProses.wasteKet, problemProses.WasteMeter);
                            array.put(json2);
                        }
                        json.put("defect", array);
                        Log.d(TAG, "sample " + json.toString());
                        jsonArray.put(json);
                        // With three WIP rows, lengthWIP starts at 3 and rows 2, 1 and 0 are
                        // fetched in turn. When the count reaches 0, the three labels print
                        // together in that order.
                        if (all.equals("all")) {
                            lengthWIP--;
                            if (lengthWIP == 0) {
                                Intent intent = PrintModule.startActivity(ScreenWIPDetail.this, jsonArray.toString());
                                startActivity(intent);
                            } else {
                                grabDefect(itemList.get("WIP").get(lengthWIP - 1), all);
                            }
                        } else {
                            // Single mode prints an array holding only this row's label.
                            Intent intent = PrintModule.startActivity(ScreenWIPDetail.this, jsonArray.toString());
                            startActivity(intent);
                        }
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                        Helper.alert(ScreenWIPDetail.this, "Cetak Label", e1.toString());
                    } catch (ParseException e1)
                    {
                        e1.printStackTrace();
                        Helper.alert(ScreenWIPDetail.this, "Cetak Label", e1.toString());
                    }
                } else {
                    e.printStackTrace();
                    Helper.alert(ScreenWIPDetail.this, "Cetak Label", e.toString());
                }
            }
        });
    }

    /**
     * Deletes the row by trimmed document and sequence numbers. On success initiateUI reloads the
     * details, so the removed row disappears from the list.
     */
    private void hapusWIPDetail(Wip.ProHasilDetail item) {
        try {
            JSONObject json = new JSONObject();
            json.put("NoHasil", item.DocNo.trim());
            json.put("SeqNo", item.SeqNo.trim());
            Wip.deleteWIPDetail(this, json, new Wip.onWipDetailDeleteListener() {
                @Override
                public void onWIPDetailDelete(String status, Exception e) {
                    if (e == null) {
                        initiateUI();
                    } else {
                        Helper.alert(ScreenWIPDetail.this, "Delete", e.toString());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Helper.alert(this, "Delete", e.toString());
        }
    }

}
