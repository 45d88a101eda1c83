/*
 * Builds, edits or shows a picking SPK whose rows are grouped by document number, and saves it as
 * JSON through SPK.saveSPK. Callers pick a mode with one of the static start methods, which set
 * static fields that onCreate then reads. Rows come either from documents picked in
 * FragmentSPKDokumen (onGetListPicking, with blank destinations) or from a saved SPK
 * (OnGetDetailSPKData, which rebuilds every group). Checked rows collect in itemArray, and the
 * destination returned to onActivityResult is written into their localChild slots. A long press on
 * a saved row runs a lot change through several callbacks: credentials, OnPrepared, the gudang
 * list, then OnGetLotNumber.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.LotsAdapter;
import com.telvelia.phonebase.adapter.PutawayExpandable;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Document;
import com.telvelia.phonebase.model.SPK;
import com.telvelia.phonebase.model.TransDetail;
import com.telvelia.phonebase.model.Users;
import com.telvelia.phonebase.setting.Global;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPKPicking extends AppCompatActivity implements FragmentSPKDokumen.OnDocumentClickedListener,
        SPK.OnSaveSPKListener, SPK.OnGetDetailSPKListener,
        TransDetail.OnGetListPickingListener, PutawayExpandable.OnCheckedChangeListener, SPK.OnPrepareChangeLotListener, SPK.OnGetLotNumberListener {

    private static final String TAG = "SPKPicking";
    private InputMethodManager imm;

    ProgressDialog pd;
    /**
     * Last detail list loaded from the server. onLongItemClicked looks rows up here by SeqNo, so
     * selectedSPK is one of these objects and changes to it stay until the next reload.
     */
    public static List<SPK.Item> detailSPKPicking = new ArrayList<>();
    /**
     * Null means a new SPK with no server id. Otherwise onCreate fills the header fields from it
     * and loads its detail rows.
     */
    public static SPK.Item singleSPKPicking = new SPK.Item();
    /**
     * Read-only mode. It is static and is also flipped by simpanSPK and OnSaved, and
     * onCreateOptionsMenu adds no save or update item while it is true.
     */
    public static boolean isViewed = true;
    public static boolean canCheck = true;
    private TextView mSpk, mTgl, confirmedInfo , mNote, mNotif;
    private FloatingActionButton mDoc, mRak;
    private CheckBox mCheckAll;

    /**
     * Passed on to every server call and to each rebuilt row. It is set by all three start methods
     * before the activity starts.
     */
    public static String NoClass;

    /**
     * New-SPK mode: there is no item to load, and the rows stay editable and checkable. The static
     * fields must be written before startActivity, because the new instance reads them in
     * onCreate.
     */
    public static void startActivity(Context context, String noclass) {
        NoClass = noclass;
        singleSPKPicking = null;
        isViewed = false;
        canCheck = true;
        context.startActivity(new Intent(context, SPKPicking.class));
    }

    /**
     * Edit mode for an existing SPK. onCreate loads its detail rows from the server using item.id.
     */
    public static void startActivityUpdate(Context context, SPK.Item item, String noclass) {
        NoClass = noclass;
        singleSPKPicking = item;
        isViewed = false;
        canCheck = true;
        context.startActivity(new Intent(context, SPKPicking.class));
    }

    /**
     * View mode: the document and rack buttons are hidden, row checking is turned off and no save
     * or update menu item is shown.
     */
    public static void startActivityView(Context context, SPK.Item item, String noclass) {
        NoClass = noclass;
        singleSPKPicking = item;
        isViewed = true;
        canCheck = false;
        context.startActivity(new Intent(context, SPKPicking.class));
    }

    ExpandableListView expListView;
    /**
     * Three index-aligned structures. Each header (a document number) keys a row list in
     * listDataChild and a same-length list of {Dst_Lokasi, Dst_Gudang, KetDetail} arrays in
     * localChild. Every method that adds a header also puts both entries.
     */
    List<String> listDataHeader = new ArrayList<>();
    HashMap<String, List<BaseEntity.TransDetail>> listDataChild = new HashMap<>();
    HashMap<String, List<String[]>> localChild = new HashMap<>();

    List<Document> itemDocument = new ArrayList<>();
    PutawayExpandable listAdapter;

    /**
     * Notification users keyed 0..n-1 in arrival order. getNotifName and getIdNotifUser map
     * between the displayed UserName and the UserId that is sent.
     */
    HashMap<Integer, Map<String, String>> listNotif = new HashMap<>();
    /**
     * Quantity sums keyed by the trimmed satuan, plus the row count. refreshTotalText prints both.
     */
    HashMap<String, Double> itemsTotal = new HashMap<>();
    private int totalLOTS = 0;

    /**
     * UserName labels for the notify-to chooser, in the same index order as listNotif. It stays
     * null until the notification list arrives.
     */
    String[] not = null;
    /**
     * Rows currently checked, stored with their group and child positions. It drives the switch
     * between the document button and the rack button.
     */
    List<SPKPutaway.arrayItem> itemArray = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spkpicking);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.spk_picking);
        Helper.setStatusBar(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mSpk = (TextView) findViewById(R.id.tvSPK);
        mTgl = (TextView) findViewById(R.id.tvTanggal);
        mNote = (TextView) findViewById(R.id.tvNote);
        mNotif = (TextView) findViewById(R.id.tvNotif);
        mDoc = (FloatingActionButton) findViewById(R.id.fab);
        mRak = (FloatingActionButton) findViewById(R.id.rak);
        confirmedInfo = (TextView) findViewById(R.id.confirmedInfo);
        mCheckAll = (CheckBox) findViewById(R.id.checkAll);

        // Today's date is the default. For an existing SPK it is replaced a few lines below by the
        // stored Tanggal.
        mTgl.setText(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));

        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        // The activity changes these collections in place and then calls notifyDataSetChanged.
        // isViewed and canCheck are read once, here.
        listAdapter = new PutawayExpandable(this, listDataHeader, listDataChild, localChild,
                isViewed, canCheck, this);

        expListView.setAdapter(listAdapter);

        pd.setCancelable(false);
        // For a new SPK the notification callback dismisses this dialog. For an existing SPK it
        // stays up until OnGetDetailSPKData dismisses it.
        pd.show();

        Users.getListNotifTo("FKL", SPKPicking.this, new Users.OnGetListNotifListener() {
            @Override
            public void onGetListNotifTo(HashMap<Integer, Map<String, String>> listMapNotif, Exception e) {
                if (singleSPKPicking == null)
                    pd.dismiss();
                if(e == null) {
                    Log.d(TAG,"onGetListNotifTo "+listMapNotif.size());
                    if (listMapNotif.size() > 0){
                        listNotif.clear();
                        // Builds the chooser labels and the lookup map together, so index i in the
                        // chooser always refers to listNotif entry i.
                        not = new String[listMapNotif.size()];
                        for (int i = 0; i < listMapNotif.size(); i++) {
                            listNotif.put(i, listMapNotif.get(i));
                            not[i] = listMapNotif.get(i).get("UserName");
                        }
                        // Bila perlu diinisialisasi
                        if (singleSPKPicking != null){
                            mNotif.setText(getNotifName(singleSPKPicking.Notif_To));
                        }
                    }
                } else {
                    Toast.makeText(SPKPicking.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                // The running itemDocument list is handed to the picker. OnDocumentClicked adds
                // each chosen document to it.
                FragmentSPKDokumen fragmentDoc = FragmentSPKDokumen.newInstance("Pilih Nomor Dokumen", itemDocument,
                        "Picking", NoClass);
                fragmentDoc.show(fm, "");
            }
        });

        mRak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGudang();
            }
        });

        findViewById(R.id.row3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a text dialog that writes the edited note straight back into mNote when OK
                // is pressed.
                popUpInput("Keterangan", mNote.getText().toString(), mNote);
            }
        });
        findViewById(R.id.row4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SPKPicking.this);
                // The chosen label is shown as the notify-to value. getIdNotifUser turns it back
                // into a UserId when saving.
                builder.setItems(not, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mNotif.setText(not[which]);
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });

        if (singleSPKPicking != null) {
            Log.d(TAG,"SSII"+singleSPKPicking.Notif_To);
            mSpk.setText(singleSPKPicking.id);
            mTgl.setText(singleSPKPicking.Tanggal);
            mNote.setText(singleSPKPicking.Ket);
            mNotif.setText(getNotifName(singleSPKPicking.Notif_To));

            pd.show();
            // Replaces all groups with the stored rows. The result arrives in OnGetDetailSPKData,
            // which also refreshes the menu again.
            SPK.getDetailSPK(singleSPKPicking.id, NoClass, this, true, this);

            invalidateOptionsMenu();
        }
        if (isViewed) {
            findViewById(R.id.fab).setVisibility(View.GONE);
            findViewById(R.id.rak).setVisibility(View.GONE);
        }

        if (canCheck)
            mCheckAll.setVisibility(View.VISIBLE);
        else
            mCheckAll.setVisibility(View.GONE);

        // itemArray is always empty when the activity is created, so it starts with the document
        // button shown and the rack button hidden. onItemChecked and onActivityResult apply the
        // same rule later.
        if (itemArray.size()>0){
            mDoc.hide();
            mRak.show();
        } else {
            mDoc.show();
            mRak.hide();
        }
        mCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAllData();
            }
        });

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Applies the check-all box state to every row through onItemChecked. isItemSelected stops a
     * row that is already selected from being added twice.
     */
    private void checkAllData(){
        for (int m=0; m < listDataHeader.size(); m++) {
            String myHeader = listDataHeader.get(m);
            for (int n = 0; n < listDataChild.get(myHeader).size(); n++) {
                onItemChecked(listDataChild.get(myHeader).get(n), m, n, mCheckAll.isChecked());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG,"uki1"+requestCode);
        Log.d(TAG,"uki2"+resultCode);
        // Only result code 990 is handled. Every checked row gets the returned location, gudang
        // and note in localChild slots 0, 1 and 2, the same order that cekSPK and the save methods
        // read. Then the selection is cleared and the buttons and the check-all box are reset.
        if (resultCode == 990) {
            for (int i=0;i<itemArray.size();i++){
                int setGPosition = itemArray.get(i).groupPosition;
                int setCPosition = itemArray.get(i).childPosition;
                localChild.get(listDataHeader.get(setGPosition)).get(setCPosition)[0] = data.getStringExtra("dstLokasi");
                localChild.get(listDataHeader.get(setGPosition)).get(setCPosition)[1] = data.getStringExtra("dstGudang");
                localChild.get(listDataHeader.get(setGPosition)).get(setCPosition)[2] = data.getStringExtra("keterangan");
                listDataChild.get(listDataHeader.get(setGPosition)).get(setCPosition).checkTemp = false;
            }
            itemArray.clear();
            mDoc.show();
            mRak.hide();
            listAdapter.notifyDataSetChanged();
            mCheckAll.setChecked(false);
        }
    }

    /**
     * Three cases. If every checked row shares one gudang, the only option is the first row's
     * trimmed KdGudang. Otherwise, if whConfig is one of the three listed codes, all three are
     * offered. Otherwise only whConfig is offered.
     */
    private String[] getGudangList(boolean sama) {
        if(sama && itemArray!=null && itemArray.size()>0){
            return new String[] {itemArray.get(0).itemData.KdGudang.trim()};
        } else if(Global.whConfig.equals("AB") || Global.whConfig.equals("AT") || Global.whConfig.equals("AQ")){
            return new String[] {"AB", "AT", "AQ"};
        } else {
            return new String[] {Global.whConfig};
        }
    }

    private void selectGudang() {
        if(Global.whConfig!=null && !Global.whConfig.equals("")) {
            final boolean sama = cekGudang();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Destination Gudang");
            builder.setItems(getGudangList(sama), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The list is rebuilt with the same sama value, so which indexes the same
                    // array that was shown, as long as itemArray and whConfig have not changed
                    // meanwhile.
                    String selectGudang = getGudangList(sama)[which];
                    ArrayList<SPKPutaway.arrayItem> item = new ArrayList<>();
                    ScreenWhPutawayAddDetail.startActivityForResult(SPKPicking.this, item, selectGudang, 1);
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "Gudang belum ditentukan", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns true only when itemArray is non-empty and every entry has the same KdGudang as the
     * one before it, which means all equal the first. For example X, X, Y breaks at Y and gives
     * false, and an empty list gives false.
     */
    private boolean cekGudang() {
        boolean gudang =false;
        if (itemArray!=null && itemArray.size() > 0) {
            String asal = itemArray.get(0).itemData.KdGudang;
            for (int i = 0; i < itemArray.size(); i++) {
                if (itemArray.get(i).itemData.KdGudang.equals(asal)) {
                    gudang = true;
                } else {
                    gudang = false;
                    break;
                }
                asal = itemArray.get(i).itemData.KdGudang;
            }
        }
        return gudang;
    }

    /**
     * Shared text-edit dialog. The soft keyboard is forced open after show and hidden again on
     * either button, using the EditText's window token.
     */
    private void popUpInput(String title, String strMessage, final TextView textView) {
        View layoutInflater = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText txt = (EditText) layoutInflater.findViewById(R.id.field_message);
        TextView msg = (TextView) layoutInflater.findViewById(R.id.message);
        txt.setText(strMessage);
        msg.setText(title);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(layoutInflater)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        imm.hideSoftInputFromWindow(txt.getWindowToken(), 0);
                        textView.setText(txt.getText().toString());
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(txt.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
        txt.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu id 99 saves a new SPK and id 999 updates one. Update appears only when no row has
        // detailStatus 1. For example, three rows with one at status 1 give a count of 1 and no
        // Update item.
        if (!isViewed) {
            if (mSpk.getText().toString().equals("")) {
                menu.add(Menu.NONE, 99, Menu.NONE, "Simpan").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                int count = 0;
                if (listDataHeader != null && listDataHeader.size() >0 ) {
                    for (int i = 0; i < listDataHeader.size(); i++) {
                        if (listDataChild.get(listDataHeader.get(i)) != null && listDataChild.get(listDataHeader.get(i)).size() > 0) {
                            for (int m = 0; m < listDataChild.get(listDataHeader.get(i)).size(); m++) {
                                if (listDataChild.get(listDataHeader.get(i)).get(m).detailStatus == 1)
                                    count += 1;
                            }
                        }
                    }
                    if (count == 0) {
                        menu.add(Menu.NONE, 999, Menu.NONE, "Update").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                } else {
                    menu.add(Menu.NONE, 999, Menu.NONE, "Update").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case 99:
                // Both actions need cekSPK, meaning every row has a destination location. The
                // toast appears before the server call returns, and failures come back later
                // through OnSaved.
                if (cekSPK()) {
                    Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
                    try {
                        simpanSPK();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Helper.alert(this, "SPK Detail", e.getMessage());
                    }
                } else {
                    Helper.alert(this, "SPK Detail", "Please choose destination location!", 1);
                }
                return true;
            case 999:
                if (cekSPK()) {
                    Toast.makeText(this, "Updated", Toast.LENGTH_SHORT).show();
                    try {
                        updateSPK();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Helper.alert(this, "SPK Detail", e.getMessage(), 1);
                    }
                } else {
                    Helper.alert(this, "SPK Detail", "Please choose destination location!", 1);
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return true;

        }
    }

    /**
     * Joins every localChild array across the headers and returns false if any slot 0 (the
     * destination location) is empty. With no rows at all it returns true.
     */
    private boolean cekSPK() {
        boolean loc = true;
        List<String[]> childArray = new ArrayList<>();

        for (int i = 0; i < listDataHeader.size(); i++) {
            for (String[] item : localChild.get(listDataHeader.get(i))) {
                childArray.add(item);
            }
        }
        for (String[] list : childArray) {
            if (list[0].equals("")) {
                loc = false;
            }
        }
        return loc;
    }

    private void simpanSPK() throws JSONException {
        // Setting isViewed and refreshing hides the save and update items while the request is in
        // flight. OnSaved sets isViewed back to false.
        isViewed = true;
        invalidateOptionsMenu();
        // simpanSPK and updateSPK send each other work on opposite conditions, whether the id is
        // empty or not, so at most one hand-off happens.
        if (! mSpk.getText().toString().equals("")) {
            updateSPK();
            return;
        }
        JSONObject jObj = new JSONObject();
        jObj.put("Tanggal", mTgl.getText().toString());
        jObj.put("Tipe", 1);
        jObj.put("Ket", mNote.getText().toString());
        jObj.put("Notif_To", getIdNotifUser());
        JSONArray detailJson = new JSONArray();

        for (String str : listDataHeader) {
            // The row object and its local destination array are paired by index under the same
            // header. This depends on both lists having the same length and order.
            for (int i = 0; i < localChild.get(str).size(); i++) {
                JSONObject dtl = new JSONObject();
                BaseEntity.TransDetail asisnin = listDataChild.get(str).get(i);
                String[] local = localChild.get(str).get(i);
                dtl.put("NoBar", asisnin.NoBar);
                dtl.put("NoLot", asisnin.NoLot);
                dtl.put("TglLot", asisnin.TglLOT);
                dtl.put("Qty", asisnin.Qty);
                dtl.put("QtyKg", asisnin.QtyKg);
                dtl.put("No_Dok", str);
                dtl.put("Dok_Tipe", asisnin.KdTr);
                dtl.put("Dok_SeqNo", asisnin.SeqNo);
                dtl.put("Src_Lokasi", asisnin.KdLokasi);
                dtl.put("Dst_Lokasi", local[0]);
                dtl.put("Src_Gudang", asisnin.KdGudang);
                dtl.put("Dst_Gudang", local[1]);
                dtl.put("KetDetail", local[2]);
                detailJson.put(dtl);
            }
        }
        jObj.put("detail", detailJson);
        Log.d(TAG, jObj.toString());
        SPK.saveSPK(jObj, this, this);
    }

    /**
     * Linear scan of listNotif. The last matching UserId wins, and the result is an empty string
     * when nothing matches or the list has not loaded yet.
     */
    private String getNotifName(String id) {
        String name ="";
        for (int i = 0; i<listNotif.size(); i++){
            if (listNotif.get(i).get("UserId").equals(id))
                name=listNotif.get(i).get("UserName");
        }
        return name;
    }

    /**
     * Reverse lookup from the displayed name. If two users share a UserName, the later index wins,
     * and an empty string is sent when no name matches.
     */
    private String getIdNotifUser(){
        String id="";
        for (int i = 0; i<listNotif.size(); i++){
            if (listNotif.get(i).get("UserName").equals(mNotif.getText().toString()))
                id=listNotif.get(i).get("UserId");
        }
        return id;
    }

    private void updateSPK() throws JSONException {
        if (mSpk.getText().toString().equals("")){
            simpanSPK();
            return;
        }
        JSONObject jObj = new JSONObject();
        jObj.put("id", mSpk.getText().toString());
        jObj.put("Tanggal", mTgl.getText().toString());
        jObj.put("Tipe", 1);
        jObj.put("Ket", mNote.getText().toString());
        jObj.put("Notif_To", getIdNotifUser());
        JSONArray detailJson = new JSONArray();

        for (String str : listDataHeader) {
            for (int i = 0; i < localChild.get(str).size(); i++) {
                JSONObject dtl = new JSONObject();
                BaseEntity.TransDetail asisnin =listDataChild.get(str).get(i);
                String[] local = localChild.get(str).get(i);
                dtl.put("NoBar",asisnin.NoBar );
                dtl.put("NoLot",asisnin.NoLot );
                dtl.put("TglLot",asisnin.TglLOT );
                dtl.put("Qty",asisnin.Qty );
                dtl.put("QtyKg",asisnin.QtyKg );
                dtl.put("No_Dok",str );
                dtl.put("Dok_Tipe",asisnin.KdTr );
                // Unlike simpanSPK, which sends the row's SeqNo under this key, this sends the
                // row's Dok_SeqNo.
                dtl.put("Dok_SeqNo",asisnin.Dok_SeqNo );
                dtl.put("Src_Lokasi", asisnin.KdLokasi);
                dtl.put("Dst_Lokasi", local[0]);
                dtl.put("Src_Gudang",asisnin.KdGudang );
                dtl.put("Dst_Gudang", local[1]);
                dtl.put("KetDetail", local[2]);
                detailJson.put(dtl);
            }
        }
        jObj.put("detail", detailJson);
        Log.d(TAG, jObj.toString());
        SPK.saveSPK(jObj, this, this);
    }

    @Override
    public void OnDocumentClicked(Document item) {

        Toast.makeText(this, item.DocNo, Toast.LENGTH_SHORT).show();
        // The document is recorded before its rows arrive. onGetListPicking removes the last entry
        // again if the fetch fails or returns no rows.
        itemDocument.add(item);
        String KdLokasi = Helper.readString("WH_POSITION", "");
        TransDetail.getDetailDocumentPicking(item.DocNo, item.KdTr, NoClass, KdLokasi, this, this);
        pd.show();
    }

    /**
     * Each unit's total is formatted with the default locale. For example, {PCS: 12.0, KG: 3.5}
     * with totalLOTS 5 gives "Total: 12 PCS. 3.5 KG.  5 LOT(s)", with the units in HashMap order.
     */
    private void refreshTotalText() {
        String t = "Total: ";
        NumberFormat formatNumber = NumberFormat.getInstance();
        for (Map.Entry<String, Double> entry : itemsTotal.entrySet()) {
            t += formatNumber.format(entry.getValue()) + " " + entry.getKey() + ". ";
        }
        t += " " + Integer.toString(totalLOTS) + " LOT(s)";
        confirmedInfo.setText(t);
    }

    @Override
    public void onGetListPicking(List<BaseEntity.TransDetail> result, String NoDok, Exception e) {
        if (e == null && result.size() > 0) {
            // Adds one group for this document. Totals are added to the existing ones rather than
            // rebuilt, and each row starts with blank destination slots, so cekSPK fails until a
            // destination is assigned.
            listDataHeader.add(NoDok);
            listDataChild.put(NoDok, result);

            List<String[]> localChildTemp = new ArrayList<>();
            this.totalLOTS += result.size();
            for (int i = 0; i < result.size(); i++) {
                localChildTemp.add(new String[]{"", "", ""});
                String key = result.get(i).satuan.trim();
                if (this.itemsTotal.containsKey(key)) {
                    this.itemsTotal.put(key, this.itemsTotal.get(key) + result.get(i).Qty);
                } else {
                    this.itemsTotal.put(key, result.get(i).Qty);
                }
            }
            localChild.put(NoDok, localChildTemp);

            listAdapter.notifyDataSetChanged();
        } else {
            // Assumes this result belongs to the most recently clicked document, the one
            // OnDocumentClicked appended last.
            itemDocument.remove(itemDocument.size() -1);
            if (e != null)
                Helper.alert(this, "SPK Detail", e.getMessage());
        }
        refreshTotalText();
        pd.dismiss();
    }

    @Override
    public void OnSaved(String spkid, Exception e) {
        // Makes the menu editable again whether the save worked or not. On success the server id
        // is shown and the rows are reloaded from the server.
        isViewed = false;
        if (e == null) {
            mSpk.setText(spkid);
            // reload option menu
            invalidateOptionsMenu();
            // perbarui data
            SPK.getDetailSPK(spkid, NoClass, this, true, this);
        } else {
            invalidateOptionsMenu();
            Helper.alert(this, "SPK Detail", e.getMessage());
        }
    }

    @Override
    public void OnGetDetailSPKData(List<SPK.Item> result, Exception e) {
        // Rows are grouped by No_Dok in arrival order, and a group is closed when No_Dok changes
        // and at the last row. For example A, A, B gives headers [A, B], with two rows under A and
        // one under B. The totals in itemsTotal and totalLOTS are rebuilt from this result.
        if (e == null && result.size() > 0) {
            // Kept so that onLongItemClicked can find the SPK.Item behind a displayed row by its
            // SeqNo.
            detailSPKPicking = result;
            List<String[]> localChildTemp = new ArrayList<>();
            List<BaseEntity.TransDetail> details = new ArrayList<>();

            listDataHeader.clear();
            listDataChild.clear();
            localChild.clear();

            String currDokno = "";
            // Unlike onGetListPicking, the totals are rebuilt from scratch here, since this result
            // replaces every group.
            totalLOTS = result.size();
            itemsTotal.clear();
            for (int i = 0; i < result.size(); i++) {
                String key = result.get(i).satuan.trim();
                if (this.itemsTotal.containsKey(key)) {
                    this.itemsTotal.put(key, this.itemsTotal.get(key) + result.get(i).Qty);
                } else {
                    this.itemsTotal.put(key, result.get(i).Qty);
                }

                if (i == 0 ){
                    listDataHeader.add(result.get(i).No_Dok);
                    details = new ArrayList<>();
                    localChildTemp = new ArrayList<>();
                    currDokno = result.get(i).No_Dok;
                }
                if(! currDokno.equals(result.get(i).No_Dok)){
                    listDataChild.put(currDokno, details);
                    localChild.put(currDokno, localChildTemp);
                    listDataHeader.add(result.get(i).No_Dok);
                    details = new ArrayList<>();
                    localChildTemp = new ArrayList<>();
                }
                details.add(mixDataTranDetailItem(result.get(i)));
                localChildTemp.add(mixDataLocalItem(result.get(i)));
                currDokno = result.get(i).No_Dok;

                if(i == result.size()-1){
                    listDataChild.put(result.get(i).No_Dok, details);
                    localChild.put(result.get(i).No_Dok, localChildTemp);
                }
            }

            listAdapter.notifyDataSetChanged();
            // Every rebuilt group is expanded so all rows are visible after a load.
            for (int i = 0; i < listAdapter.getGroupCount(); i++)
                expListView.expandGroup(i, true);

            invalidateOptionsMenu();
        } else if (e != null) {
            Helper.alert(this, "SPK Detail", e.getMessage());
        }
        refreshTotalText();
        pd.dismiss();
    }

    /**
     * Slot order 0 = Dst_Lokasi, 1 = Dst_Gudang, 2 = KetDetail. onActivityResult, cekSPK and the
     * save methods all use this order.
     */
    private String[] mixDataLocalItem(SPK.Item result) {
        return new String[]{result.Dst_Lokasi, result.Dst_Gudang, result.KetDetail};
    }

    /**
     * Maps a saved row back to a list row: the source gudang and location become KdGudang and
     * KdLokasi, SeqNo and Dok_SeqNo are both kept, and checkTemp starts false so reloaded rows are
     * unselected.
     */
    private BaseEntity.TransDetail mixDataTranDetailItem(SPK.Item result) {
        BaseEntity.TransDetail item = new BaseEntity.TransDetail();
        item.KdTr = result.Dok_Tipe;
        item.NoClass = NoClass;
        item.Nomor = result.No_Dok;
        item.SeqNo = result.SeqNo;
        item.Dok_SeqNo = result.Dok_SeqNo;
        item.NoBar = result.Nobar;
        item.NmBar = result.NmBar;
        item.NoLot = result.Nolot;
        item.Outer = result.Outer;
        item.Pallet = result.Pallet;
        item.TglLOT = result.TglLot;
        item.KdGudang = result.Src_Gudang;
        item.KdLokasi = result.Src_Lokasi;
        item.Qty = result.Qty;
        item.QtyKg = result.QtyKg;
        item.satuan = result.satuan;
        item.satuan1 = result.satuan1;
        item.detailStatus = result.detailStatus;
        item.checkTemp = false;

        return item;
    }

    @Override
    public void onItemChecked(BaseEntity.TransDetail data, int group, int child, boolean checked) {
        if(checked) {
            SPKPutaway.arrayItem getItem = new SPKPutaway.arrayItem();
            getItem.itemData = data;
            getItem.groupPosition = group;
            getItem.childPosition = child;
            if (!isItemSelected(group, child))
                itemArray.add(getItem);
        } else {
            // Walks backwards so that removing an entry does not shift the indexes still to be
            // checked. Every entry with this group and child position is removed.
            for (int i = itemArray.size() - 1; i >= 0; i--){
                if (itemArray.get(i).groupPosition == group && itemArray.get(i).childPosition == child){
                    itemArray.remove(i);
                }
            }
        }
        listDataChild.get(listDataHeader.get(group)).get(child).checkTemp = checked;
        listAdapter.notifyDataSetChanged();
        // The rack button is for assigning a destination to the checked rows. It replaces the
        // document button while at least one row is checked.
        if (itemArray.size()>0){
            mDoc.hide();
            mRak.show();
        } else {
            mDoc.show();
            mRak.hide();
        }
    }

    private boolean isItemSelected(int group, int child) {
        for (SPKPutaway.arrayItem it : itemArray) {
            if (it.groupPosition == group && it.childPosition == child)
                return true;
        }
        return false;
    }

    private SPK.Item selectedSPK;
    @Override
    public void onLongItemClicked(BaseEntity.TransDetail dataItem, final int groupPosition, final int childPosition) {
        // get data selected
        for (int i = 0; i < detailSPKPicking.size(); i++) {
            if (dataItem.SeqNo.equals(detailSPKPicking.get(i).SeqNo)) {
                selectedSPK = detailSPKPicking.get(i);
                break;
            }
        }
        // Lot changes are only offered once the SPK has a server id.
        if (!mSpk.getText().toString().equals(""))
            Dialog.showMessage(this, "Are you sure want to change Lot Number?", "Yes", "No", new Dialog.IShowMessage() {

                @Override
                public void onShowMessage(DialogInterface dialog, String option) {
                    if (option.equals("Yes")) {
                        // Positions are kept through Helper because OnGetLotNumber runs in a later
                        // callback. They are written before either path is taken.
                        Helper.writeInt("groupPosition", groupPosition);
                        Helper.writeInt("childPosition", childPosition);
                        // The loop body does not depend on i. So when detailSPKPicking is
                        // non-empty and selectedSPK.Approved is 1, the gudang list opens straight
                        // away; otherwise the user is asked for credentials.
                        for (int i = 0; i < detailSPKPicking.size(); i++) {
                            if (selectedSPK.Approved == 1) {
                                selectGudangx();
                                return;
                            }
                        }
                        popUpInputx("Masukan username dan password anda beserta alasan nya");
                    }
                    dialog.dismiss();
                }
            });
    }

    private void popUpInputx(String strMessage) {
        View layoutInflater = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        // Reuses the note layout, hiding its single field and showing the username, password and
        // reason group.
        layoutInflater.findViewById(R.id.field_message).setVisibility(View.GONE);
        layoutInflater.findViewById(R.id.inputnew).setVisibility(View.VISIBLE);
        TextView msg = (TextView) layoutInflater.findViewById(R.id.message);
        final EditText username = (EditText) layoutInflater.findViewById(R.id.username);
        final EditText password = (EditText) layoutInflater.findViewById(R.id.password);
        final EditText reason = (EditText) layoutInflater.findViewById(R.id.reason);
        msg.setText(strMessage);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(layoutInflater)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
                        String u = username.getText().toString();
                        String p = password.getText().toString();
                        String r = reason.getText().toString();
                        // Username and password must be non-empty, but the reason may be blank.
                        // The answer for selectedSPK's id and SeqNo comes back in OnPrepared.
                        if (!u.equals("") && !p.equals("")) {
                            dialog.dismiss();
                            pd.show();
                            SPK.prepareChangeLot(u, p, r, selectedSPK.id, selectedSPK.SeqNo,
                                    SPKPicking.this, SPKPicking.this);
                        } else {
                            Toast.makeText(SPKPicking.this, "Username/Password tidak boleh kosong!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
        username.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void selectGudangx() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Destination Gudang");
        // Fixed list of six gudang codes. The chosen code is sent to SPK.getLots with the selected
        // row's Nobar, and the lots arrive in OnGetLotNumber.
        final String[] gudang = new String[]{"AB", "AT", "AQ", "DB", "DC", "FJ"};
        builder.setItems(gudang, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String selectGudang = gudang[which];
                pd.show();
                SPK.getLots(SPKPicking.this, selectGudang, selectedSPK.Nobar, SPKPicking.this);

            }
        });
        builder.show();
    }

    @Override
    public void OnPrepared(int tempiId, Exception e) {
        pd.dismiss();
        if (e == null) {
            // A value of 1 allows the change. Approved is set on the shared selectedSPK object, so
            // later long presses on the same row skip the credential step until the detail is
            // reloaded.
            if (tempiId == 1) {
                selectedSPK.Approved = 1;
                selectGudangx();
            } else {
                Toast.makeText(this, "Tidak diperbolehkan mengubah lot", Toast.LENGTH_SHORT).show();
            }
        } else {
            Helper.alert(this, "", e.getMessage());
        }
    }

    @Override
    public void OnGetLotNumber(final List<SPK.Lots> result, Exception e) {
        pd.dismiss();
        if (e == null) {
            LotsAdapter adapter = new LotsAdapter(this, result, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 1000 means no position was stored. The row is found from the positions
                    // written in onLongItemClicked, while the update further down looks rows up by
                    // No_Dok and SeqNo.
                    int gpPosition = Helper.readInt("groupPosition", 1000);
                    int cPosition = Helper.readInt("childPosition", 1000);
                    if (gpPosition != 1000 && cPosition != 1000) {
                        Double dtl = Double.valueOf(listDataChild.get(listDataHeader.get(gpPosition)).get(cPosition).QtyKg);
                        // A lot is rejected when it holds less QtyKg than the row needs. For
                        // example, a row of 25 with a lot of 20 shows the alert, and a lot of 30
                        // is accepted.
                        if (dtl > result.get(which).QtyKg) {
                            Helper.alert(SPKPicking.this, "Change Lot", "Qty lebih besar dari Qty Request", 1);
                        } else {
                            Log.d(TAG, result.get(which).NoLOT + " " + result.get(which).KdLokasi + " " + result.get(which).KdGudang);
                            SPK.Lots item = result.get(which);
                            // The new lot, lot date, location and gudang go into selectedSPK and into the
                            // listDataChild row with the same SeqNo only. localChild is left as it
                            // was, and nothing is sent to the server here.
                            selectedSPK.Nolot = item.NoLOT;
                            selectedSPK.TglLot = item.TglLOT;
                            selectedSPK.Src_Lokasi = item.KdLokasi;
                            selectedSPK.Src_Gudang = item.KdGudang;

                            List<BaseEntity.TransDetail> data = listDataChild.get(selectedSPK.No_Dok);
                            // Only the first row with a matching SeqNo in that document group is
                            // changed.
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).SeqNo.equals(selectedSPK.SeqNo)) {
                                    listDataChild.get(selectedSPK.No_Dok).get(i).NoLot = item.NoLOT;
                                    listDataChild.get(selectedSPK.No_Dok).get(i).TglLOT = item.TglLOT;
                                    listDataChild.get(selectedSPK.No_Dok).get(i).KdGudang = item.KdGudang;
                                    listDataChild.get(selectedSPK.No_Dok).get(i).KdLokasi = item.KdLokasi;
                                    break;
                                }
                            }
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            builder.show();
        } else {
            Helper.alert(this, "", e.getMessage());
        }
    }

    private void updateSPKPicking(SPK.Lots result) throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put("id", mSpk.getText().toString());
        jObj.put("Tanggal", mTgl.getText().toString());
        jObj.put("Tipe", 1);
        jObj.put("Ket", mNote.getText().toString());
        jObj.put("Notif_To", getIdNotifUser());
        JSONArray detailJson = new JSONArray();

        for (String str : listDataHeader) {
            for (int i = 0; i < localChild.get(str).size(); i++) {
                JSONObject dtl = new JSONObject();
                BaseEntity.TransDetail asisnin =listDataChild.get(str).get(i);
                String[] local = localChild.get(str).get(i);
                dtl.put("NoBar",asisnin.NoBar );
                dtl.put("NoLot", result.NoLOT);
                dtl.put("TglLot", result.TglLOT);
                dtl.put("Qty",asisnin.Qty );
                dtl.put("QtyKg",asisnin.QtyKg );
                dtl.put("No_Dok",str );
                dtl.put("Dok_Tipe",asisnin.KdTr );
                dtl.put("Dok_SeqNo",asisnin.SeqNo );
                dtl.put("Src_Lokasi", result.KdLokasi);
                dtl.put("Dst_Lokasi", local[0]);
                dtl.put("Src_Gudang", result.KdGudang);
                dtl.put("Dst_Gudang", local[1]);
                dtl.put("KetDetail", local[2]);
                detailJson.put(dtl);
            }
        }
        jObj.put("detail", detailJson);
        Log.d(TAG, jObj.toString());
        SPK.saveSPK(jObj, this, this);
    }
}
