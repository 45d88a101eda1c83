/*
 * Runs one packing document screen: a header (document number, date, order number, article,
 * packing lot and level) and a list of scanned detail lots. Barcode scans arrive as broadcasts,
 * are resolved through Packing.getLabelInfo, and then either become detail lines (switch on) or
 * set the outer/pallet header label (switch off). Each asynchronous Packing call is paired with a
 * listener callback on this activity, and each callback dismisses the shared progress dialog.
 * Details can stay local until the Save menu posts header and lines together; after that, Update,
 * per-line insert and delete calls go to the stored document id.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.PackingDetailAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Packing;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity acts as the listener for every Packing request it starts, so results always come
 * back through the On... callbacks below.
 */
public class ScreenPackingDetail extends AppCompatActivity
        implements Packing.OnGetPackingDetailListener,
        Packing.OnGetLabelInfoListener,
        PackingDetailAdapter.onClickListener,
        Packing.OnGetLabelDetailListener,
        Packing.OnInsUpdPackDetListener,
        Packing.OnDeletePackDetListener,
        Packing.OnSavePackingListener,
        Packing.UpdatePackingListener{

    private static final String TAG = "ScreenStockOpnameDetail";
    private TextView mDocNo;
    private TextView mDate;
    private TextView mOkNo;
    private TextView mArticle;
    private TextView mPackNo;
    private TextView mPackLevel;
    private RecyclerView recyclerView;
    private PackingDetailAdapter mAdapter;
    private Switch mSwitch;
    /**
     * Static so the launching screen can hand over the header before the activity exists; it is
     * shared across instances and stays null for a new, unsaved document.
     */
    public static Packing.Item itemHead;
    /**
     * Shown before each remote request and dismissed at the start of the matching callback.
     */
    ProgressDialog pd;
    private InputMethodManager imm;
    /**
     * Handles scanner broadcasts; the scanned code is trimmed before use, and a duplicate lot is
     * rejected here only in item mode.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SCANACTION)) {
                String newStr = intent.getStringExtra("scannerdata").trim();
                if (mSwitch.isChecked()) {
                    // A lot already in the list is refused before any request is made, so the same
                    // label is not fetched twice.
                    if (isLotExists(newStr)) {
                        Toast.makeText(ScreenPackingDetail.this, "Nomor LOT sudah di scan", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                pd.setCancelable(false);
                pd.show();
                // The pending entry text must match exactly what OnGetLabelInfo removes, so both
                // sides build it as code plus " : getInfo".
                listScanned.add(newStr+" : getInfo");
                showWaitingList();
                Packing.getLabelInfo(newStr, ScreenPackingDetail.this, ScreenPackingDetail.this);
            }
        }
    };
    /**
     * Backs the adapter directly, so every change to it must be followed by notifyDataSetChanged.
     */
    private List<Packing.ItemDetail> itemList = new ArrayList<Packing.ItemDetail>();
    /**
     * Running totals over itemList, rebuilt by updateTotalQty; detailQty is compared with an outer
     * label's Qty.
     */
    private double detailQty = 0;
    private double detailQtyKg = 0;
    private String mNo_SC = "";
    private String mSCSeqNo = "";
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private TextView mWaiting;
    /**
     * Pending requests shown to the user; entries are added before a call and removed by exact
     * text in its callback.
     */
    private List<String> listScanned = new ArrayList<>();

    /**
     * Joins pending entries one per line; with zero or one entry the view is hidden, so it appears
     * only when two or more requests overlap, for example two quick scans.
     */
    private void showWaitingList(){
        String list = "";
        for(String item : listScanned){
            list += item+"\n";
        }
        if(listScanned.size()<=1){
            mWaiting.setVisibility(View.GONE);
        } else {
            mWaiting.setVisibility(View.VISIBLE);
        }
        mWaiting.setText(list);
    }

    /**
     * Compares trimmed lot numbers, so " L1" and "L1" count as the same lot.
     */
    private boolean isLotExists(String lotNo){
        if(itemList == null) return false;
        boolean isMatch = false;
        for(Packing.ItemDetail item : itemList){
            if(item.NoLOT.trim().equals(lotNo.trim())){
                isMatch = true;
                break;
            }
        }
        return isMatch;
    }

    /**
     * Clears the static header before launching, so onCreate opens an empty document dated today.
     */
    public static void startActivityNew(Context context){
        itemHead = null;
        context.startActivity(new Intent(context, ScreenPackingDetail.class));
    }
    /**
     * Stores the header statically before launching, so onCreate fills the header views and loads
     * its details.
     */
    public static void startActivity(Context context, Packing.Item item) {
        ScreenPackingDetail.itemHead = item;
        Intent intent = new Intent(context, ScreenPackingDetail.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_packing_detail);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.packing);
        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mSwitch = (Switch) findViewById(R.id.switchScan);
        mDocNo = (TextView) findViewById(R.id.tvDocNo);
        mDate = (TextView) findViewById(R.id.tvDate);
        mOkNo = (TextView) findViewById(R.id.tvOkNo);
        mArticle= (TextView) findViewById(R.id.tvArticle);
        mPackNo= (TextView) findViewById(R.id.tvPackNo);
        mPackLevel = (TextView) findViewById(R.id.tvPackLevel);

        mWaiting = (TextView) findViewById(R.id.onWaitingList);

        recyclerView =  (RecyclerView) findViewById(R.id.lvExp);
        mAdapter = new PackingDetailAdapter(this, itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // With a header the detail lines are fetched remotely; without one only today's date is
        // shown and lines are added by scanning.
        if(itemHead!=null){
            mDocNo.setText(itemHead.id);
            mDate.setText(itemHead.PackingDate);
            mOkNo.setText(itemHead.No_SC);
            mNo_SC = itemHead.No_SC;
            mSCSeqNo = itemHead.SCSeqNo;
            mArticle.setText(itemHead.NoBar + "\n" + itemHead.Article);
            mPackNo.setText(itemHead.PackingLOT);
            mPackLevel.setText(itemHead.PackingLevel+"");
            pd.show();
            Packing.getPackingDetail(itemHead.id, this, this);
        } else {
            mDate.setText(DateTimeFormat.forPattern("yyyy-MM-dd").print(new DateTime()));
        }

        // Switch on means item scans become detail lines; switch off means the scan sets the outer
        // or pallet packing label.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    mSwitch.setText("Scan item");
                } else {
                    mSwitch.setText("Scan Outer/Pallet");
                }
            }
        });
        
        findViewById(R.id.hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.headerSO).setVisibility(View.GONE);
                findViewById(R.id.hide).setVisibility(View.GONE);
                findViewById(R.id.show).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.headerSO).setVisibility(View.VISIBLE);
                findViewById(R.id.hide).setVisibility(View.VISIBLE);
                findViewById(R.id.show).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.show).setVisibility(View.GONE);

        // The listener is attached first, so a change here also updates the switch label; scans
        // start in item mode.
        mSwitch.setChecked(true);

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is built from itemHead once and rebuilt only when invalidateOptionsMenu runs,
        // which OnPackingSaved does so a saved document shows Update instead of Save.
        if(itemHead==null){
            MenuItem add = menu.add(0, 99, 0, "Save");
            add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            MenuItem add = menu.add(0, 999, 0, "Update");
            add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        // Handle item selection
        switch (item.getItemId()) {
            // Update sends only the header fields for the existing document id; detail lines are
            // handled one by one elsewhere.
            case 999:
                try {
                    updateHeader();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper.alert(this, "", e.toString());
                }
                break;
            // The toast appears before the request is sent; the server result arrives later in
            // OnPackingSaved.
            case 99:
                Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
                try {
                    insertHeader();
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

    @Override
    public void onItemClicked(Packing.ItemDetail item, int pos) {
        // do nothing
    }

    /**
     * Reads order number, sequence and status from itemHead, so it relies on a header being
     * present, which the Update menu entry implies.
     */
    private void updateHeader() throws JSONException {
        JSONObject jsonHeader = new JSONObject();
        jsonHeader.put("PackingDate", mDate.getText().toString());
        jsonHeader.put("No_SC", itemHead.No_SC);
        jsonHeader.put("SCSeqNo", itemHead.SCSeqNo);
        jsonHeader.put("PackingLOT", mPackNo.getText().toString());
        jsonHeader.put("PackingLevel", mPackLevel.getText().toString());
        jsonHeader.put("status", itemHead.status);
        pd.show();
        Packing.updatePacking(mDocNo.getText().toString(), jsonHeader, this, this);
    }

    /**
     * Sends the header and every local detail line in one request, with quantities converted to
     * strings.
     */
    private void insertHeader() throws JSONException {
        JSONObject jsonHeader = new JSONObject();
        jsonHeader.put("PackingDate", mDate.getText().toString());
        // Uses itemHead when present, otherwise the order values remembered from an outer label
        // scan.
        jsonHeader.put("No_SC", itemHead != null ? itemHead.No_SC : mNo_SC);
        jsonHeader.put("SCSeqNo", itemHead != null ? itemHead.SCSeqNo : mSCSeqNo);
        jsonHeader.put("PackingLOT", mPackNo.getText().toString());
        jsonHeader.put("PackingLevel", mPackLevel.getText().toString());
        //for detail
        JSONArray jsonArray = new JSONArray();
        for(Packing.ItemDetail item : itemList){
            JSONObject jsonTemp = new JSONObject();
            jsonTemp.put("NoBar", item.NoBar);
            jsonTemp.put("NoLOT", item.NoLOT);
            jsonTemp.put("Qty", item.Qty+"");
            jsonTemp.put("QtyKg", item.QtyKg+"");
            jsonArray.put(jsonTemp);
        }
        jsonHeader.put("Detail", jsonArray);
        pd.show();
        Packing.savePacking(jsonHeader, this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is active only while the screen is in the foreground; maximum priority asks
        // for ordered scanner broadcasts to reach it first.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCANACTION);
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror the registration in onResume, otherwise a paused activity would keep
        // receiving scans.
        unregisterReceiver(scanReceiver);
    }

    /**
     * Recomputes both sums from scratch; for lines with Qty 10 and 15, detailQty becomes 25.
     */
    private void updateTotalQty() {
        detailQty = 0;
        detailQtyKg = 0;
        for(Packing.ItemDetail detail : itemList){
            detailQty += detail.Qty;
            detailQtyKg += detail.QtyKg;
        }
    }

    @Override
    public void OnGetPackingDetail(List<Packing.ItemDetail> items, Exception e) {
        pd.dismiss();
        if(e==null){
            // Loaded lines are appended, not replacing the list.
            itemList.addAll(items);
            mAdapter.notifyDataSetChanged();
            updateTotalQty();
        } else {
            Helper.alert(this, "Packing", e.getMessage());
        }

        // The scan prompt is hidden whenever lines exist, even if this load failed.
        if(itemList.size()>0){
            findViewById(R.id.LpleaseScan).setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemLongClicked(final Packing.ItemDetail item, final int pos) {
        // After confirmation the line is removed locally first, then on the server only when the
        // document has an id.
        Dialog.showMessage(this, "Are you sure want to delete this item?", "Yes", "No", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialog, String action) {
                dialog.dismiss();
                if(action.equals("Yes")){
                    // Removal is by position, while the server delete uses the captured item's lot
                    // number.
                    itemList.remove(pos);
                    mAdapter.notifyDataSetChanged();
                    updateTotalQty();
                    // document not saved yet: the line only exists locally
                    if(itemHead==null || itemHead.id==null || itemHead.id.equals("")) return;
                    pd.show();
                    Packing.deletePackingDetail(itemHead.id, item.NoLOT, ScreenPackingDetail.this, ScreenPackingDetail.this);
                }
            }
        });
    }

    /**
     * Returns true for an empty list; otherwise every line's trimmed order number must equal the
     * argument, which callers trim.
     */
    private boolean isMatchSC_NO(String no_SC){
        if(itemList == null) return true;
        boolean isMatch = true;
        for(Packing.ItemDetail item : itemList){
            if(!item.No_SC.trim().equals(no_SC)){
                isMatch = false;
                break;
            }
        }
        return isMatch;
    }

    /**
     * A new label level must be strictly higher than all detail levels: with level 1 details a
     * level 1 label fails and a level 2 label passes.
     */
    private boolean isValidPackingLevel(int packingLevel) {
        if(itemHead==null) return true;
        boolean isValid = true;
        for (Packing.ItemDetail item : itemList){
            if(item.PackingLevel >= packingLevel){
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    /**
     * Checks order consistency, then either keeps the line locally or posts it against the saved
     * document id.
     */
    private void insertUpdateDetail(Packing.ItemDetail item) {
        if(!isMatchSC_NO(item.No_SC.trim())){
            Helper.alert(this, "Packing", "No OK tidak sesuai dengan yang lain.", Toast.LENGTH_LONG);
            return;
        }
        if(itemHead==null || mDocNo.getText().equals("")){
            // document not saved yet: keep the detail locally only
            pd.show();
            // The callback runs directly with a null error, so local and remote inserts share the
            // same list handling.
            OnPacDetailInsUpd(item, "Save Temporary", null);
            return;
        }
        JSONObject jsonHeader = new JSONObject();
        try {
            jsonHeader.put("id", itemHead.id);
            jsonHeader.put("NoBar", item.NoBar);
            jsonHeader.put("NoLOT", item.NoLOT);
            jsonHeader.put("Qty", item.Qty+"");
            jsonHeader.put("QtyKg", item.QtyKg+"");
            pd.show();
            // This text must match the removal in OnPacDetailInsUpd exactly.
            listScanned.add("proccess : "+item.NoBar.trim()+", "+item.NoLOT.trim());
            showWaitingList();
            Packing.InsUpdPackDetail(item, jsonHeader, this, this);
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
            Helper.alert(this, "Packing", e.toString());
        }
    }

    private void renderHeader(){
        mDocNo.setText(itemHead.id);
        mDate.setText(itemHead.PackingDate);
        mOkNo.setText(itemHead.No_SC.trim()+"-"+itemHead.SCSeqNo);
        mPackLevel.setText(Integer.toString(itemHead.PackingLevel));

        mArticle.setText(itemHead.NoBar + "\n" + itemHead.Article);
    }

    @Override
    public void OnPacDetailInsUpd(final Packing.ItemDetail item, String message, Exception e) {
        pd.dismiss();
        // Removing an entry that was never added, as on the local path, leaves the list unchanged.
        listScanned.remove("proccess : "+item.NoBar.trim()+", "+item.NoLOT.trim());
        showWaitingList();
        if(e==null){
            // Checked again on success because two scans of the same lot can both pass the
            // receiver check before either line is added.
            if(isLotExists(item.NoLOT)){
                Toast.makeText(this, "Nomor LOT sudah di scan", Toast.LENGTH_SHORT).show();
                return;
            }
            // Sequence numbers follow list order: with three lines the new one gets 4.
            item.SeqNo = itemList.size()+1;
            // The first detail line creates a header from its own order and article, with empty id
            // and lot and level 0.
            if(itemHead==null){
                itemHead = new Packing.Item();
                itemHead.id = "";
                itemHead.PackingDate = (String) mDate.getText();
                itemHead.No_SC = item.No_SC;
                itemHead.SCSeqNo = item.SCSeqNo;
                itemHead.Article = item.Article;
                itemHead.NoBar = item.NoBar;
                itemHead.PackingLOT = "";
                itemHead.PackingLevel = 0;
                itemHead.fromProcess = item.fromProcess;
                renderHeader();
            }
            itemList.add(item);
            mAdapter.notifyDataSetChanged();
            updateTotalQty();
        } else {
            Helper.alert(this, "Packing", e.getMessage());
        }
    }

    @Override
    public void OnPackDetailDeleted(String status, Exception e) {
        pd.dismiss();
        if(e==null){
            Toast.makeText(this, status, Toast.LENGTH_LONG).show();
            updateTotalQty();
        } else {
            Helper.alert(this, "Packing", e.getMessage());
        }
    }

    @Override
    public void OnPackingSaved(JSONObject jsonHeader, String status, Exception e) {
        pd.dismiss();
        if(e==null){
            // The returned status is used as the new document number and header id.
            mDocNo.setText(status);
            try {
                if(itemHead==null) itemHead = new Packing.Item();
                itemHead.id = status;
                itemHead.PackingDate = jsonHeader.getString("PackingDate");
                itemHead.No_SC = jsonHeader.getString("No_SC");
                itemHead.PackingLOT = jsonHeader.getString("PackingLOT");
                // Level is stored as text in the request and parsed back to an integer here.
                itemHead.PackingLevel = Integer.parseInt(jsonHeader.getString("PackingLevel"));
                // Rebuilds the menu so Save becomes Update.
                invalidateOptionsMenu();
            } catch (JSONException e1) {
                e1.printStackTrace();
                Helper.alert(this, "Packing", e1.getMessage());
            }
            Toast.makeText(this, status, Toast.LENGTH_LONG).show();
        } else {
            Helper.alert(this, "Packing", e.getMessage());
        }
    }

    @Override
    public void OnPackingUpdated(String status, Exception e) {
        pd.dismiss();
        if(e==null){
            Toast.makeText(this, status, Toast.LENGTH_LONG).show();
        } else {
            Helper.alert(this, "Pcking", e.getMessage());
        }
    }

    /**
     * Returns true without a header; otherwise every detail line must have exactly the given
     * level.
     */
    private boolean isValidDetailLevel(int packingLevel) {
        if(itemHead==null) return true;
        boolean isValid = true;
        for (Packing.ItemDetail item : itemList){
            Log.d("tes", item.PackingLevel+" Packing level");
            if(item.PackingLevel != packingLevel){
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    @Override
    public void OnGetLabelDetail(List<Packing.ItemDetail> items, Exception e) {

    }

    @Override
    public void OnGetLabelInfo(String newStr, Packing.ItemDetail item, Exception e) {
        pd.dismiss();
        listScanned.remove(newStr+" : getInfo");
        showWaitingList();
        if(e==null){
            if(mSwitch.isChecked()){
                // untuk insert detail
                if(item.PackingLevel==2) {
                    Helper.alert(this, "Packing", "Packing level 2 tidak diperbolehkan pada detail.", Toast.LENGTH_LONG);
                    return;
                }
                if(item.QtyInner==0) {
                    Helper.alert(this, "Packing", "Tidak ada label inner dalam label outer ini!\n(Belum dilakukan packing outer)", Toast.LENGTH_LONG);
                    return;
                }
                insertUpdateDetail(item);
            } else {
                // untuk text edit
                if(item.PackingLevel==0) {
                    Helper.alert(this, "Packing", "Hanya packing label yang diperbolehkan.", Toast.LENGTH_LONG);
                    return;
                }
                if(!isMatchSC_NO(item.No_SC.trim())){
                    Helper.alert(this, "Packing", "No OK tidak sesuai dengan yang lain.", Toast.LENGTH_LONG);
                    return;
                }
                if(itemHead==null) {
                    itemHead = new Packing.Item();
                }
                // Quantities are copied before the checks that follow, so they remain on the
                // header even when a later check rejects the label.
                itemHead.Qty = item.Qty;
                itemHead.QtyKg = item.QtyKg;
                // For level 1 or 2 labels the label quantity must equal the detail total: lines of
                // 10 and 15 need a label Qty of 25.
                if(item.PackingLevel==1 || item.PackingLevel==2){
                    if (item.Qty != detailQty) {
                        Helper.alert(this, "Packing", "Qty packing harus sama dengan total qty item detail.", Toast.LENGTH_LONG);
                        return;
                    }
                }
                if (!isValidPackingLevel(item.PackingLevel)) {
                    Helper.alert(this, "Packing", "Packing Label tidak boleh sama level dengan detail.", Toast.LENGTH_LONG);
                    return;
                }
                // Only after all checks pass do the label's level, lot and order fields become the
                // header values used by Save or Update.
                itemHead.PackingLevel = item.PackingLevel;
                itemHead.PackingLOT = item.NoLOT;
                mNo_SC = item.No_SC;
                itemHead.No_SC = item.No_SC;
                mSCSeqNo = item.SCSeqNo;
                itemHead.SCSeqNo = item.SCSeqNo;
                mOkNo.setText(item.No_SC.trim()+"-"+item.SCSeqNo);
                mArticle.setText(item.NoBar + "\n" + item.Article);
                itemHead.Article = item.Article;
                mPackNo.setText(item.NoLOT);
                mPackLevel.setText(""+item.PackingLevel);
            }
        } else {
            Helper.alert(this, "Packing", e.getMessage());
        }
    }
}
