/*
 * Runs one screen for creating, viewing and amending a putaway SPK. The user picks documents,
 * their rows arrive through onGetList and are grouped by document number, and checked rows get
 * Dst_Lokasi, Dst_Gudang and KetDetail values back from ScreenWhPutawayAddDetail through
 * onActivityResult. One of the three static starters must run first, because onCreate reads the
 * static NoClass, singleSPKPutaway, isViewed and canCheck that they set. Three collections stay
 * index-aligned: listDataHeader orders the document numbers, listDataChild holds each document's
 * rows and localChild holds one three-string array per row. Saving sends them as JSON, OnSaved
 * reloads the SPK from the server, and a long press on a saved row starts a credential-checked lot
 * change.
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

public class SPKPutaway extends AppCompatActivity implements FragmentSPKDokumen.OnDocumentClickedListener, TransDetail.OnGetListListener,
        SPK.OnSaveSPKListener, SPK.OnGetDetailSPKListener, PutawayExpandable.OnCheckedChangeListener, SPK.OnGetLotNumberListener,
        SPK.OnPrepareChangeLotListener {

    private static final String TAG = "SPKPutaway";
    /**
     * The two floating buttons swap visibility: mDoc is shown while no row is checked, and mRak is
     * shown while at least one row is checked.
     */
    private FloatingActionButton mDoc;
    private FloatingActionButton mRak;
    private TextView mSpk;
    private TextView mTgl;
    private TextView mNote;
    private TextView mNotif;
    private TextView confirmedInfo;
    private InputMethodManager imm;
    private CheckBox mCheckAll;
    /**
     * The server row chosen by a long press, found by SeqNo in detailSPKPutaway. It stays set
     * through the credential dialog, the gudang choice and the lot choice, which all read it.
     */
    private SPK.Item selectedSPK;
    PutawayExpandable listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader = new ArrayList<>();
    /**
     * Each document number maps to its rows in display order, and the adapter's child positions
     * index this list.
     */
    HashMap<String, List<BaseEntity.TransDetail>> listDataChild = new HashMap<>();
    /**
     * For each document number this holds one String[3] per row of listDataChild at the same
     * index: [0] is Dst_Lokasi, [1] is Dst_Gudang and [2] is KetDetail. A row starts as three
     * empty strings until a destination is chosen.
     */
    HashMap<String, List<String[]>> localChild = new HashMap<>();
    ProgressDialog pd;

    List<Document> itemDocument = new ArrayList<>();
    /**
     * Keyed by position 0 to n-1 as copied in the notification callback, so getNotifName and
     * getIdNotifUser can walk it with get(i).
     */
    HashMap<Integer, Map<String, String>> listNotif = new HashMap<>();
    /**
     * The server rows from the last OnGetDetailSPKData. onLongItemClicked searches them by SeqNo,
     * and OnGetLotNumber edits the matching object in place.
     */
    public static List<SPK.Item> detailSPKPutaway = new ArrayList<>();
    /**
     * A null value means a new SPK; otherwise this is the SPK whose header and rows onCreate
     * loads.
     */
    public static SPK.Item singleSPKPutaway = new SPK.Item();
    public static String NoClass = "";
    /**
     * isViewed hides the document and destination buttons and suppresses the menu items. canCheck
     * controls the check-all box and is passed to the adapter. Both are static, so they outlive
     * the instance.
     */
    public static boolean isViewed = true, canCheck = true;
    /**
     * Sums Qty per trimmed unit name. refreshTotalText prints it together with totalLOTS.
     */
    HashMap<String, Double> itemsTotal = new HashMap<>();
    private int totalLOTS = 0;

    /**
     * Opens an empty SPK in edit mode: there is no SPK to load and rows can be checked.
     */
    public static void startActivity(Context context, String NoClss) {
        NoClass = NoClss;
        singleSPKPutaway = null;
        isViewed = false;
        canCheck = true;
        context.startActivity(new Intent(context, SPKPutaway.class));
    }

    /**
     * Opens an existing SPK in edit mode. onCreate loads its rows through SPK.getDetailSPK.
     */
    public static void startActivityUpdate(Context context, SPK.Item item, String NoClss) {
        NoClass = NoClss;
        singleSPKPutaway = item;
        isViewed = false;
        canCheck = true;
        context.startActivity(new Intent(context, SPKPutaway.class));
    }

    /**
     * Opens an existing SPK read-only: no action buttons, no check-all box and no menu items.
     */
    public static void startActivityView(Context context, SPK.Item item, String NoClss) {
        NoClass = NoClss;
        singleSPKPutaway = item;
        isViewed = true;
        canCheck = false;
        context.startActivity(new Intent(context, SPKPutaway.class));
    }

    /**
     * User names in the same order as listNotif, used directly as the items of the notify-to
     * dialog. It stays null until the notification list arrives with at least one user.
     */
    String[] not = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_wh_putaway);
        Helper.detectAndLockOrentation(this);
        // The progress dialog is shown here for the notification request and shown again further
        // down while an existing SPK loads. When an SPK is loaded, the callback below leaves
        // dismissing it to OnGetDetailSPKData.
        pd = Helper.progressDialog(this);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle(R.string.spk_putaway);
        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mSpk = findViewById(R.id.tvSPK);
        mTgl = findViewById(R.id.tvTanggal);
        mNote = findViewById(R.id.tvNote);
        mNotif = findViewById(R.id.tvNotif);
        mDoc = findViewById(R.id.fab);
        mRak = findViewById(R.id.rak);
        confirmedInfo = findViewById(R.id.confirmedInfo);
        mCheckAll = findViewById(R.id.checkAll);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        mTgl.setText(sdf.format(Calendar.getInstance().getTime()));

        expListView = findViewById(R.id.lvExp);
        // The adapter receives the same collections that later methods change in place. Those
        // methods then call notifyDataSetChanged and never pass new collections.
        listAdapter = new PutawayExpandable(this, listDataHeader, listDataChild, localChild, isViewed, canCheck, this);
        expListView.setAdapter(listAdapter);
        pd.setCancelable(false);
        pd.show();
        Users.getListNotifTo("FKL", this, new Users.OnGetListNotifListener() {
            @Override
            public void onGetListNotifTo(HashMap<Integer, Map<String, String>> listNotify, Exception ex) {
                // For an existing SPK the dialog must stay up until its rows arrive, so only the
                // new-SPK case dismisses it here.
                if (singleSPKPutaway == null)
                    pd.dismiss();
                if (ex == null) {
                    Log.d(TAG, "onGetListNotifTo " + listNotify.size());
                    if (listNotify.size() > 0) {
                        listNotif.clear();
                        not = new String[listNotify.size()];
                        // This copies entries by integer key 0 to size-1, so listNotify is
                        // expected to use exactly those keys.
                        for (int i = 0; i < listNotify.size(); i++) {
                            listNotif.put(i, listNotify.get(i));
                            not[i] = listNotify.get(i).get("UserName");
                        }

                        // Set Detail Item
                        if (singleSPKPutaway != null) {
                            mNotif.setText(getNotifName(singleSPKPutaway.Notif_To));
                        }
                    }
                } else {
                    Toast.makeText(SPKPutaway.this, ex.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                // The fragment receives itemDocument, which holds the documents picked so far. Its
                // choice comes back through OnDocumentClicked.
                FragmentSPKDokumen fragmentDok = FragmentSPKDokumen.newInstance("Pilih Nomor Dokumen", itemDocument, "Putaway", NoClass);
                fragmentDok.show(fm, "");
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
                popUpInput("Keterangan", mNote.getText().toString(), mNote);
            }
        });

        findViewById(R.id.row4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.app.AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(SPKPutaway.this);
                // Picking a user only stores the displayed name. getIdNotifUser turns that name
                // back into a user id when the SPK is sent.
                dlg.setItems(not, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mNotif.setText(not[which]);
                        dialog.dismiss();
                    }
                });
                dlg.show();
            }
        });

        if (singleSPKPutaway != null) {
            Log.d(TAG, "SSII" + singleSPKPutaway.Notif_To);
            mSpk.setText(singleSPKPutaway.id);
            mTgl.setText(singleSPKPutaway.Tanggal);
            mNote.setText(singleSPKPutaway.Ket);
            mNotif.setText(getNotifName(singleSPKPutaway.Notif_To));
            pd.show();
            // The final true argument and this activity as listener mean the rows come back in
            // OnGetDetailSPKData. invalidateOptionsMenu then rebuilds the menu because mSpk is now
            // filled.
            SPK.getDetailSPK(singleSPKPutaway.id, NoClass, this, true, this);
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
        // A new activity starts with an empty itemArray, so this normally shows mDoc and hides
        // mRak. onItemChecked keeps the same rule afterwards.
        if (itemArray.size() > 0) {
            mDoc.hide();
            mRak.show();
        } else {
            mDoc.show();
            mRak.hide();
        }
        mCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAllData();
            }
        });

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * Applies the check-all box state to every row of every group through onItemChecked, so
     * itemArray, checkTemp and the button visibility follow the same path as a single tap.
     */
    private void checkAllData() {
        for (int i = 0; i < listDataHeader.size(); i++) {
            String key = listDataHeader.get(i);
            for (int j = 0; j < listDataChild.get(key).size(); j++) {
                onItemChecked(listDataChild.get(key).get(j), i, j, mCheckAll.isChecked());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "uki1" + requestCode);
        Log.d(TAG, "uki2" + resultCode);
        if (resultCode == 990) {
            for (int i = 0; i < itemArray.size(); i++) {
                int groupPosition = itemArray.get(i).groupPosition;
                int childPosition = itemArray.get(i).childPosition;
                // The positions come from the group and child indexes stored when the row was
                // checked. They stay valid only while the group and child order has not changed
                // since then.
                localChild.get(listDataHeader.get(groupPosition)).get(childPosition)[0] = data.getStringExtra("dstLokasi");
                localChild.get(listDataHeader.get(groupPosition)).get(childPosition)[1] = data.getStringExtra("dstGudang");
                localChild.get(listDataHeader.get(groupPosition)).get(childPosition)[2] = data.getStringExtra("keterangan");
                listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).checkTemp = false;
            }
            itemArray.clear();
            mDoc.show();
            mRak.hide();
            listAdapter.notifyDataSetChanged();
            mCheckAll.setChecked(false);
        }
    }

    /**
     * Returns the pair {"AB", "AT"} when the configured code is either of those two, and otherwise
     * a one-item list with the configured code. For example, a whConfig of "AT" offers both AB and
     * AT.
     */
    private String[] getGudangList() {
        String[] gudang;
        if (Global.whConfig.equals("AB") || Global.whConfig.equals("AT")) {
            gudang = new String[]{"AB", "AT"};
        } else {
            gudang = new String[]{Global.whConfig};
        }

        return gudang;
    }

    private void selectGudang() {
        android.app.AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(SPKPutaway.this);
        dlg.setTitle("Destination Gudang");
        dlg.setItems(getGudangList(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The list is rebuilt here, and the index matches the shown items as long as
                // Global.whConfig has not changed while the dialog was open.
                String gudangDest = getGudangList()[which];
                ArrayList<arrayItem> tempArray = new ArrayList<>();
                // The chosen destination gudang goes to the detail screen with request code 0. Its
                // answer is handled by onActivityResult.
                ScreenWhPutawayAddDetail.startActivityForResult(SPKPutaway.this, tempArray, gudangDest, 0);
            }
        });
        dlg.show();
    }

    private void popUpInput(String title, String inputText, final TextView tv) {
        View inputText_popUp = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText field_message = inputText_popUp.findViewById(R.id.field_message);
        TextView label_plant = inputText_popUp.findViewById(R.id.message);
        label_plant.setText(title);
        field_message.setText(inputText);

        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        alert.setView(inputText_popUp).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                imm.hideSoftInputFromWindow(field_message.getWindowToken(), 0);
                tv.setText(field_message.getText().toString());
                dialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(field_message.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        alert.show();
        field_message.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!isViewed) {
            if (mSpk.getText().toString().equals(""))
                menu.add(0, 99, 0, "Simpan").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            else {
                if (listDataHeader != null && listDataHeader.size() > 0) {
                    int mcek = 0;
                    for (int i = 0; i < listDataHeader.size(); i++) {
                        if (listDataChild.get(listDataHeader.get(i)) != null && listDataChild.get(listDataHeader.get(i)).size() > 0) {
                            for (int j = 0; j < listDataChild.get(listDataHeader.get(i)).size(); j++) {
                                if (listDataChild.get(listDataHeader.get(i)).get(j).detailStatus == 1)
                                    mcek++;
                            }
                        }
                    }
                    if (mcek == 0)
                        menu.add(0, 999, 0, "Update").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else
                    menu.add(0, 999, 0, "Update").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case 99:
                // cekSPK must pass before sending. The "Saved" or "Updated" toast appears as soon
                // as the request starts, before the server answers in OnSaved.
                boolean toast = cekSPK();
                if (toast) {
                    Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
                    try {
                        simpanSPK();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Helper.alert(SPKPutaway.this, "SPK Detail", e.getMessage());
                    }
                } else {
                    Helper.alert(SPKPutaway.this, "SPK Detail", "Please choose destination location!");
                }
                break;

            case 999:
                boolean iniToast = cekSPK();
                if (iniToast) {
                    Toast.makeText(this, "Updated", Toast.LENGTH_SHORT).show();
                    try {
                        updateSPK();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Helper.alert(SPKPutaway.this, "SPK Detail", e.getMessage());
                    }
                } else {
                    Helper.alert(SPKPutaway.this, "SPK Detail", "Please choose destination location!");
                }
                break;


            // Last case, so the missing break does not matter.
            case android.R.id.home:
                finish();
        }
        return true;
    }

    /**
     * Returns false as soon as any row in any group has an empty Dst_Lokasi, and returns true when
     * every row has one or when there are no groups. For example, two documents with 2 and 1 rows,
     * where one row was never given a destination, return false.
     */
    private boolean cekSPK() {
        List<String[]> angka = new ArrayList<>();
        for (int i = 0; i < listDataHeader.size(); i++) {
            for (String[] angkats : localChild.get(listDataHeader.get(i))) {
                angka.add(angkats);
            }
        }
        for (String[] s : angka) {
            if (s[0].equals(""))
                return false;
        }
        return true;
    }

    private void simpanSPK() throws JSONException {
        // Setting isViewed and rebuilding the menu removes the action items while the request
        // runs, so the user cannot send twice. OnSaved sets isViewed back to false.
        isViewed = true;
        invalidateOptionsMenu();
        // simpanSPK and updateSPK each hand over to the other when mSpk disagrees with them. Each
        // tests the opposite condition, so the handover happens at most once.
        if (!mSpk.getText().toString().equals("")) {
            updateSPK();
        } else {
            JSONObject jsonData1 = new JSONObject();
            jsonData1.put("Tanggal", mTgl.getText().toString());
            jsonData1.put("Tipe", 0);
            jsonData1.put("Ket", mNote.getText().toString());
            // Notif_To is looked up from the name shown in mNotif. If no name matches, an empty
            // string is sent.
            jsonData1.put("Notif_To", getIdNotifUser());

            JSONArray jsonArrayD = new JSONArray();
            // One detail object is built per row. Source values come from listDataChild and
            // destination values from the localChild triplet at the same index. Here Dok_SeqNo is
            // filled from the row's SeqNo.
            for (String listString : listDataHeader) {
                for (int i = 0; i < localChild.get(listString).size(); i++) {
                    JSONObject jsonData2 = new JSONObject();
                    BaseEntity.TransDetail dataAsli = listDataChild.get(listString).get(i);
                    String[] dataLocal = localChild.get(listString).get(i);
                    jsonData2.put("NoBar", dataAsli.NoBar);
                    jsonData2.put("NoLot", dataAsli.NoLot);
                    jsonData2.put("TglLot", dataAsli.TglLOT);
                    jsonData2.put("Qty", dataAsli.Qty);
                    jsonData2.put("QtyKg", dataAsli.QtyKg);
                    jsonData2.put("No_Dok", listString);
                    jsonData2.put("Dok_Tipe", dataAsli.KdTr);
                    jsonData2.put("Dok_SeqNo", dataAsli.SeqNo);
                    jsonData2.put("Src_Lokasi", dataAsli.KdLokasi);
                    jsonData2.put("Dst_Lokasi", dataLocal[0]);
                    jsonData2.put("Src_Gudang", dataAsli.KdGudang);
                    jsonData2.put("Dst_Gudang", dataLocal[1]);
                    jsonData2.put("KetDetail", dataLocal[2]);
                    jsonArrayD.put(jsonData2);
                }
            }

            jsonData1.put("detail", jsonArrayD);
            Log.d(TAG, jsonData1.toString());
            SPK.saveSPK(jsonData1, SPKPutaway.this, this);
        }
    }

    /**
     * Linear search by UserId, where the last match wins. It returns an empty string when the list
     * is empty or has no match.
     */
    private String getNotifName(String id) {
        String ava = "";
        for (int i = 0; i < listNotif.size(); i++) {
            if (listNotif.get(i).get("UserId").equals(id)) {
                ava = listNotif.get(i).get("UserName");
            }
        }

        return ava;
    }

    /**
     * The reverse of getNotifName: finds the id by displayed UserName. If two users share a name,
     * the later one's id is returned.
     */
    private String getIdNotifUser() {
        String ava = "";
        for (int i = 0; i < listNotif.size(); i++) {
            if (listNotif.get(i).get("UserName").equals(mNotif.getText().toString())) {
                ava = listNotif.get(i).get("UserId");
            }
        }
        return ava;
    }

    private void updateSPK() throws JSONException {
        if (mSpk.getText().toString().equals("")) {
            simpanSPK();
        } else {
            JSONObject jsonData1 = new JSONObject();
            // The update payload adds the SPK number as "id". Unlike simpanSPK, it fills Dok_SeqNo
            // from the row's own Dok_SeqNo, which mixDataTranDetailItem copies from the server
            // row.
            jsonData1.put("id", mSpk.getText().toString());
            jsonData1.put("Tanggal", mTgl.getText().toString());
            jsonData1.put("Tipe", 0);
            jsonData1.put("Ket", mNote.getText().toString());
            jsonData1.put("Notif_To", getIdNotifUser());

            JSONArray jsonArrayD = new JSONArray();
            for (String listString : listDataHeader) {
                for (int i = 0; i < localChild.get(listString).size(); i++) {
                    JSONObject jsonData2 = new JSONObject();
                    BaseEntity.TransDetail dataAsli = listDataChild.get(listString).get(i);
                    String[] dataLocal = localChild.get(listString).get(i);
                    jsonData2.put("NoBar", dataAsli.NoBar);
                    jsonData2.put("NoLot", dataAsli.NoLot);
                    jsonData2.put("TglLot", dataAsli.TglLOT);
                    jsonData2.put("Qty", dataAsli.Qty);
                    jsonData2.put("QtyKg", dataAsli.QtyKg);
                    jsonData2.put("No_Dok", listString);
                    jsonData2.put("Dok_Tipe", dataAsli.KdTr);
                    jsonData2.put("Dok_SeqNo", dataAsli.Dok_SeqNo);
                    jsonData2.put("Src_Lokasi", dataAsli.KdLokasi);
                    jsonData2.put("Dst_Lokasi", dataLocal[0]);
                    jsonData2.put("Src_Gudang", dataAsli.KdGudang);
                    jsonData2.put("Dst_Gudang", dataLocal[1]);
                    jsonData2.put("KetDetail", dataLocal[2]);
                    jsonArrayD.put(jsonData2);
                }
            }
            jsonData1.put("detail", jsonArrayD);
            Log.d(TAG, jsonData1.toString());
            SPK.saveSPK(jsonData1, SPKPutaway.this, this);
        }
    }

    @Override
    public void OnDocumentClicked(Document itemDoc) {
        Toast.makeText(this, itemDoc.DocNo, Toast.LENGTH_SHORT).show();
        itemDocument.add(itemDoc);
        TransDetail.getDetailDocument(itemDoc.DocNo, this, this);
        pd.show();
    }

    /**
     * Builds the footer from itemsTotal and totalLOTS. For example, {PCS: 12} with 5 lots gives
     * "Total: 12 PCS.  5 LOT(s)". The order of units follows HashMap iteration, and the number
     * format follows the default locale.
     */
    private void refreshTotalText() {
        String temp = "Total: ";
        NumberFormat nf = NumberFormat.getInstance();
        for (Map.Entry<String, Double> entry : itemsTotal.entrySet()) {
            temp += nf.format(entry.getValue()) + " " + entry.getKey() + ". ";
        }
        temp += " " + Integer.toString(totalLOTS) + " LOT(s)";
        confirmedInfo.setText(temp);
    }

    @Override
    public void onGetList(List<BaseEntity.TransDetail> transactionList, String docNo, Exception ex) {
        if (ex == null) {
            // The lot count grows even for an empty result. A document with no rows adds no group,
            // and the new group is appended after the existing ones.
            totalLOTS += transactionList.size();
            if (transactionList.size() > 0) {
                listDataHeader.add(docNo);
                listDataChild.put(docNo, transactionList);
                List<String[]> tempLocal = new ArrayList<>();
                for (int i = 0; i < transactionList.size(); i++) {
                    // Each new row gets an empty triplet, so cekSPK fails until a destination is
                    // set for it.
                    tempLocal.add(new String[]{"", "", ""});
                    String unit = transactionList.get(i).satuan.trim();
                    if (itemsTotal.containsKey(unit)) {
                        double total = itemsTotal.get(unit);
                        total += transactionList.get(i).Qty;
                        itemsTotal.put(unit, total);
                    } else {
                        itemsTotal.put(unit, transactionList.get(i).Qty);
                    }
                }
                localChild.put(docNo, tempLocal);
                listAdapter.notifyDataSetChanged();
            }
        } else {
            // On error, the document added in OnDocumentClicked is dropped again, so it is no
            // longer passed to the document picker. Either way the footer is refreshed and the
            // progress dialog closed.
            itemDocument.remove(itemDocument.size() - 1);
            Helper.alert(SPKPutaway.this, "SPK Detail", ex.getMessage());
        }
        refreshTotalText();
        pd.dismiss();
    }

    @Override
    public void OnSaved(String NoDok, Exception ex) {
        // Clearing isViewed lets onCreateOptionsMenu add items again. On success, the new number
        // fills mSpk and the SPK is reloaded, so the lists are replaced by the server's rows.
        isViewed = false;
        if (ex == null) {
            mSpk.setText(NoDok);
            invalidateOptionsMenu();
            SPK.getDetailSPK(NoDok, NoClass, this, true, SPKPutaway.this);
        } else {
            invalidateOptionsMenu();
            Helper.alert(SPKPutaway.this, "SPK Detail", ex.getMessage());
        }
    }

    @Override
    public void OnGetDetailSPKData(List<SPK.Item> datas, Exception ex) {
        // An empty successful result leaves the lists as they were but still refreshes the footer
        // and closes the progress dialog.
        if (ex == null && datas.size() > 0) {
            detailSPKPutaway = datas;
            List<BaseEntity.TransDetail> transactionList = new ArrayList<>();
            List<String[]> tempLocal = new ArrayList<>();
            listDataHeader.clear();
            listDataChild.clear();
            localChild.clear();
            // itemsTotal and totalLOTS are reset here, like the three lists, and rebuilt from the
            // server rows.
            itemsTotal.clear();
            // Every server row counts as one lot, so the total is the row count, not an increment.
            totalLOTS = datas.size();
            String lastDocNo = "";
            for (int i = 0; i < datas.size(); i++) {
                String unit = datas.get(i).satuan.trim();
                if (itemsTotal.containsKey(unit)) {
                    double total = itemsTotal.get(unit);
                    total += datas.get(i).Qty;
                    itemsTotal.put(unit, total);
                } else {
                    itemsTotal.put(unit, datas.get(i).Qty);
                }

                // Groups consecutive rows by No_Dok. For rows A, A, B: row 0 opens group A; row 2
                // differs, so A's lists are stored and group B opens; row 2 is also last, so B's
                // lists are stored. Rows of one document must be contiguous, because a document
                // that reappears later would be added as a header again.
                if (i == 0) {
                    listDataHeader.add(datas.get(i).No_Dok);
                    transactionList = new ArrayList<>();
                    tempLocal = new ArrayList<>();
                    lastDocNo = datas.get(i).No_Dok;
                }
                if (!lastDocNo.equals(datas.get(i).No_Dok)) {
                    listDataChild.put(lastDocNo, transactionList);
                    localChild.put(lastDocNo, tempLocal);
                    listDataHeader.add(datas.get(i).No_Dok);
                    transactionList = new ArrayList<>();
                    tempLocal = new ArrayList<>();
                }
                transactionList.add(mixDataTranDetailItem(datas.get(i)));
                tempLocal.add(mixDataLocalItem(datas.get(i)));
                lastDocNo = datas.get(i).No_Dok;

                // The last group is never closed by a change of No_Dok, so it is stored here. With
                // a single row, both the first-row and last-row branches run.
                if (i == datas.size() - 1) {
                    listDataChild.put(datas.get(i).No_Dok, transactionList);
                    localChild.put(datas.get(i).No_Dok, tempLocal);
                }
            }
            listAdapter.notifyDataSetChanged();

            // Listview Group expanded by default
            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                expListView.expandGroup(i, true);
            }
        } else if (ex != null) {
            Helper.alert(SPKPutaway.this, "SPK Detail", ex.getMessage());
        }

        refreshTotalText();
        pd.dismiss();
    }

    /**
     * Keeps the triplet order used throughout: [0] Dst_Lokasi, [1] Dst_Gudang, [2] KetDetail.
     */
    private String[] mixDataLocalItem(SPK.Item item) {
        String[] data = new String[3];
        data[0] = item.Dst_Lokasi;
        data[1] = item.Dst_Gudang;
        data[2] = item.KetDetail;
        return data;
    }

    /**
     * Turns a server row back into the row type the adapter and the save methods use. Source
     * gudang and lokasi become KdGudang and KdLokasi, both SeqNo and Dok_SeqNo are kept, and
     * checkTemp starts false so no reloaded row is selected.
     */
    private BaseEntity.TransDetail mixDataTranDetailItem(SPK.Item item) {
        BaseEntity.TransDetail data = new BaseEntity.TransDetail();
        data.KdTr = item.Dok_Tipe;
        data.NoClass = NoClass;
        data.Nomor = item.No_Dok;
        data.SeqNo = item.SeqNo;
        data.Dok_SeqNo = item.Dok_SeqNo;
        data.NoBar = item.Nobar;
        data.NmBar = item.NmBar;
        data.NoLot = item.Nolot;
        data.Outer = item.Outer;
        data.Pallet = item.Pallet;
        data.TglLOT = item.TglLot;
        data.KdGudang = item.Src_Gudang;
        data.KdLokasi = item.Src_Lokasi;
        data.Qty = item.Qty;
        data.QtyKg = item.QtyKg;
        data.satuan = item.satuan;
        data.satuan1 = item.satuan1;
        data.detailStatus = item.detailStatus;
        data.checkTemp = false;
        return data;
    }

    /**
     * Holds the checked rows by position. onActivityResult uses the positions to write the chosen
     * destination into localChild.
     */
    ArrayList<arrayItem> itemArray = new ArrayList<>();//Check isi list yang ke check;

    @Override
    public void onItemChecked(BaseEntity.TransDetail itemData, int groupPosition, int childPosition, boolean check) {
        // Checking always appends. Unchecking walks backwards so removing by index skips nothing,
        // and it removes every entry at that position.
        if (check) {
            arrayItem mitemArray = new arrayItem();
            mitemArray.itemData = itemData;
            mitemArray.groupPosition = groupPosition;
            mitemArray.childPosition = childPosition;
            itemArray.add(mitemArray);
        } else {
            for (int i = itemArray.size() - 1; i >= 0; i--) {
                if (itemArray.get(i).groupPosition == groupPosition && itemArray.get(i).childPosition == childPosition) {
                    itemArray.remove(i);
                }
            }
        }
        // The row's checkTemp mirrors the check so the adapter can draw it. The buttons then
        // switch between choosing a document and choosing a destination.
        listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).checkTemp = check;
        listAdapter.notifyDataSetChanged();
        if (itemArray.size() > 0) {
            mDoc.hide();
            mRak.show();
        } else {
            mDoc.show();
            mRak.hide();
        }
    }

    @Override
    public void onLongItemClicked(BaseEntity.TransDetail itemData, int groupPosition, int childPosition) {
        // A row of a saved SPK: its LOT is changed after a supervisor's login, as in SPKPicking.
        if (mSpk.getText().toString().equals("")) return;
        // Matches the pressed row to its server row by SeqNo, where the last match wins. Nothing
        // happens when there is no match.
        selectedSPK = null;
        for (SPK.Item item : detailSPKPutaway) {
            if (item.SeqNo.equals(itemData.SeqNo)) selectedSPK = item;
        }
        if (selectedSPK == null) return;
        // The positions are written through Helper so that OnGetLotNumber can read them after the
        // credential and gudang dialogs.
        Helper.writeInt("groupPosition", groupPosition);
        Helper.writeInt("childPosition", childPosition);
        popUpInputx("Masukan username dan password anda beserta alasan nya");
    }

    public static class arrayItem {
        BaseEntity.TransDetail itemData;
        int groupPosition, childPosition;
    }

    /**
     * Reuses the text pop-up layout but hides its single field and shows the username, password
     * and reason fields. OK sends the request only when both username and password are non-empty;
     * the reason may be empty.
     */
    private void popUpInputx(String title) {
        View inputText_popUp = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        inputText_popUp.findViewById(R.id.field_message).setVisibility(View.GONE);
        inputText_popUp.findViewById(R.id.inputnew).setVisibility(View.VISIBLE);
        TextView label_plant = inputText_popUp.findViewById(R.id.message);
        final EditText username = inputText_popUp.findViewById(R.id.username);
        final EditText password = inputText_popUp.findViewById(R.id.password);
        final EditText reason = inputText_popUp.findViewById(R.id.reason);
        label_plant.setText(title);

        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        alert.setView(inputText_popUp).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
                String user = username.getText().toString();
                String pass = password.getText().toString();
                String reas = reason.getText().toString();
                if (!user.equals("") && !pass.equals("")) {
                    dialog.dismiss();
                    pd.show();
                    // The answer arrives in OnPrepared, which decides whether the lot may be
                    // changed.
                    SPK.prepareChangeLot(user, pass, reas, selectedSPK.id, selectedSPK.SeqNo, SPKPutaway.this, SPKPutaway.this);
                } else {
                    Toast.makeText(SPKPutaway.this, "Username/Password tidak boleh kosong!", Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        alert.show();
        username.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Offers a fixed list of four gudang codes. The same list is rebuilt in the click handler in
     * the same order, so the index picks the shown code. The lots of the selected row's Nobar in
     * that gudang come back through OnGetLotNumber.
     */
    private void selectGudangx() {
        android.app.AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(SPKPutaway.this);
        dlg.setTitle("Destination Gudang");
        String[] gudang = new String[]{"AB", "AT", "DB", "FJ"};
        dlg.setItems(gudang, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String gudangDest = new String[]{"AB", "AT", "DB", "FJ"}[which];
                pd.show();
                SPK.getLots(SPKPutaway.this, gudangDest, selectedSPK.Nobar, SPKPutaway.this);
            }
        });
        dlg.show();
    }


    @Override
    public void OnPrepared(int prepared, Exception ex) {
        pd.dismiss();
        if (ex == null) {
            if (prepared == 1) {
                selectGudangx();
            } else {
                Toast.makeText(this, "Tidak diperbolehkan mengubah lot", Toast.LENGTH_SHORT).show();
            }
        } else {
            Helper.alert(SPKPutaway.this, "", ex.getMessage());
        }
    }

    @Override
    public void OnGetLotNumber(final List<SPK.Lots> lotsList, Exception ex) {
        pd.dismiss();
        if (ex == null) {
            LotsAdapter adapter = new LotsAdapter(this, lotsList, null);
            android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(this);
            b.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 1000 is the default passed to readInt, and the change goes ahead only when
                    // neither stored position equals it.
                    int groupPosition = Helper.readInt("groupPosition", 1000);
                    int childPosition = Helper.readInt("childPosition", 1000);
                    if (groupPosition != 1000 && childPosition != 1000) {
                        // A lot with less QtyKg than the row needs is refused. For example, a row
                        // of 25 against a lot of 20 is stopped, while a lot of 30 is accepted.
                        if (Double.valueOf(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).QtyKg) > lotsList.get(which).QtyKg) {
                            Helper.alert(SPKPutaway.this, "Change Lot", "Qty lebih besar dari Qty Request", 1);
                            return;
                        }
                        Log.d(TAG, lotsList.get(which).NoLOT + " " + lotsList.get(which).KdLokasi + " " + lotsList.get(which).KdGudang);
                        SPK.Lots data = lotsList.get(which);
                        // The change is made only in memory: on selectedSPK, the shared object in
                        // detailSPKPutaway, and on the row with the same SeqNo in its document
                        // group. updateSPK later reads NoLot, TglLOT, KdLokasi and KdGudang from
                        // those rows.
                        selectedSPK.Nolot = data.NoLOT;
                        selectedSPK.TglLot = data.TglLOT;
                        selectedSPK.Src_Lokasi = data.KdLokasi;
                        selectedSPK.Src_Gudang = data.KdGudang;
                        List<BaseEntity.TransDetail> itemDetail = listDataChild.get(selectedSPK.No_Dok);
                        for (int i = 0; i < itemDetail.size(); i++) {
                            if (itemDetail.get(i).SeqNo.equals(selectedSPK.SeqNo)) {
                                listDataChild.get(selectedSPK.No_Dok).get(i).NoLot = data.NoLOT;
                                listDataChild.get(selectedSPK.No_Dok).get(i).TglLOT = data.TglLOT;
                                listDataChild.get(selectedSPK.No_Dok).get(i).KdGudang = data.KdGudang;
                                listDataChild.get(selectedSPK.No_Dok).get(i).KdLokasi = data.KdLokasi;
                                break;
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }
            });
            b.show();
        } else {
            Helper.alert(SPKPutaway.this, "", ex.getMessage());
        }
    }


    /**
     * Builds the same payload as updateSPK but with Tipe 1, and puts the given lot's NoLOT,
     * TglLOT, KdLokasi and KdGudang on every row instead of each row's own values.
     */
    private void updateSPKPicking(SPK.Lots data) throws JSONException {
        JSONObject jsonData1 = new JSONObject();
        jsonData1.put("id", mSpk.getText().toString());
        jsonData1.put("Tanggal", mTgl.getText().toString());
        jsonData1.put("Tipe", 1);
        jsonData1.put("Ket", mNote.getText().toString());
        jsonData1.put("Notif_To", getIdNotifUser());

        JSONArray jsonArrayD = new JSONArray();
        for (String listString : listDataHeader) {
            for (int i = 0; i < localChild.get(listString).size(); i++) {
                JSONObject jsonData2 = new JSONObject();
                BaseEntity.TransDetail dataAsli = listDataChild.get(listString).get(i);
                String[] dataLocal = localChild.get(listString).get(i);
                jsonData2.put("NoBar", dataAsli.NoBar);
                jsonData2.put("NoLot", data.NoLOT);
                jsonData2.put("TglLot", data.TglLOT);
                jsonData2.put("Qty", dataAsli.Qty);
                jsonData2.put("QtyKg", dataAsli.QtyKg);
                jsonData2.put("No_Dok", listString);
                jsonData2.put("Dok_Tipe", dataAsli.KdTr);
                jsonData2.put("Dok_SeqNo", dataAsli.SeqNo);
                jsonData2.put("Src_Lokasi", data.KdLokasi);
                jsonData2.put("Dst_Lokasi", dataLocal[0]);
                jsonData2.put("Src_Gudang", data.KdGudang);
                jsonData2.put("Dst_Gudang", dataLocal[1]);
                jsonData2.put("KetDetail", dataLocal[2]);
                jsonArrayD.put(jsonData2);
            }
        }

        jsonData1.put("detail", jsonArrayD);
        Log.d(TAG, jsonData1.toString());
        SPK.saveSPK(jsonData1, SPKPutaway.this, this);
    }
}
