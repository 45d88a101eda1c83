/*
 * Builds, edits or shows a document of lot rows, where each row pairs a lot and its source gudang
 * and lokasi with a destination gudang, lokasi and note, and hands the result to SPK.saveSPK. One
 * of three static launchers stores the mode, NoClass and the document in static fields, and
 * onCreate reads them back, so a launcher must run before the activity starts. Rows live in two
 * index-aligned lists: itemList holds the lot and source data, and local holds the destination
 * triple for the same index. Rows arrive from the server detail in edit and view modes, or from
 * the picker screen through onActivityResult, where a second result code writes destinations onto
 * the rows checked in arrTemp. Once a save returns an id, the menu item switches from Simpan to
 * Update.
 */
package com.telvelia.phonebase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.SPKAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.SPK;
import com.telvelia.phonebase.model.Users;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenTrfLocationDet extends AppCompatActivity implements SPK.OnSaveSPKListener,
        SPKAdapter.onClickListener {

    /**
     * Mode names stored in tipeView. VIEW hides both floating buttons and the save menu item, and
     * any mode other than NEW loads the rows of dataItem.
     */
    public static final String NEW = "New";
    public static final String UPDATE = "Update";
    public static final String VIEW = "View";
    private static final String TAG = "ScreenTrfLocationDet";
    /**
     * Document for UPDATE and VIEW, set by the launchers. startActivity sets it to null, which is
     * why the notification callback checks it before reading Notif_To.
     */
    private static SPK.Item dataItem = new SPK.Item();
    /**
     * Set only by a launcher. It is null when no launcher has run in this process, and onCreate
     * then closes the screen because it has no mode.
     */
    private static String tipeView;
    /**
     * Picks the gudang codes offered by both floating buttons: "A" and "D" each give three codes,
     * and any other value gives an empty list.
     */
    public static String NoClass;

    /**
     * mSpk holds the document id. An empty id means the document is not yet saved, which decides
     * both the menu item and whether a save sends an id.
     */
    private TextView mSpk, mTgl, mNote, mNotif;
    /**
     * mDoc opens the "From" picker that adds rows, and mRaks opens the "To" picker for the checked
     * rows. Which of the two shows depends on whether arrTemp has entries.
     */
    private FloatingActionButton mDoc, mRaks;

    /**
     * itemList and local must stay aligned: every add to one is paired with an add to the other,
     * because saving reads local.get(i) for each index i of itemList.
     */
    List<SPK.Lots> itemList = new ArrayList<>();
    List<String[]> local = new ArrayList<>();
    /**
     * Keyed 0..n-1 in the order the server list gives. Each map carries "UserId" and "UserName".
     */
    HashMap<Integer, Map<String, String>> listNotif = new HashMap<>();
    /**
     * Rows the user has checked, each paired with its adapter position. This list is static, so a
     * selection survives into a recreated instance, which is why onCreate reads its size to choose
     * the visible button. Each startActivity method clears it for a new launch.
     */
    public static List<listCheck> arrTemp = new ArrayList<>();
    SPKAdapter mAdapter;
    RecyclerView recyclerView;
    /**
     * Shown while the notification user list loads and dismissed in its callback, whether the load
     * succeeds or fails.
     */
    ProgressDialog pd;

    private InputMethodManager imm;
    /**
     * User names in the same order as listNotif, used as the items of the row4 dialog. It stays
     * null until a non-empty list arrives.
     */
    String[] not = null;

    /**
     * Opens an empty new document. Clearing arrTemp matters because it is static and would
     * otherwise carry a selection over from an earlier launch.
     */
    public static void startActivity(Context c, String noClass) {
        NoClass = noClass;
        tipeView = NEW;
        dataItem = null;
        arrTemp.clear();
        c.startActivity(new Intent(c, ScreenTrfLocationDet.class));
    }

    /**
     * Opens data for editing, so its rows load and a save sends its id.
     */
    public static void startActivityUpdate(Context c, SPK.Item data, String noClass) {
        NoClass = noClass;
        tipeView = UPDATE;
        dataItem = data;
        arrTemp.clear();
        c.startActivity(new Intent(c, ScreenTrfLocationDet.class));
    }

    /**
     * Opens data read-only: both floating buttons are hidden and no menu item is added.
     */
    public static void startActivityView(Context c, SPK.Item data, String noClass) {
        NoClass = noClass;
        tipeView = VIEW;
        dataItem = data;
        arrTemp.clear();
        c.startActivity(new Intent(c, ScreenTrfLocationDet.class));
    }

    /**
     * Wires the views and adapter, then starts the notification user load and, outside NEW mode,
     * the document detail load. These loads are independent, and each callback fills only its own
     * part when it returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing mode means no launcher ran, for example after the process restarts, so the
        // screen closes instead of guessing.
        if (tipeView == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_screen_trf_location_det);
        Helper.detectAndLockOrentation(this);

        pd = Helper.progressDialog(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.trf_loc_det);
        Helper.setStatusBar(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mSpk = findViewById(R.id.tvSPK);
        mTgl = findViewById(R.id.tvTanggal);
        mNote = findViewById(R.id.tvNote);
        mNotif = findViewById(R.id.tvNotif);
        mRaks = findViewById(R.id.rak);
        mDoc = findViewById(R.id.fab);

        // Today's date as a default. Outside NEW mode it is replaced below by dataItem.Tanggal.
        mTgl.setText(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));

        recyclerView = findViewById(R.id.lvExp);
        // From here on these lists are only mutated and followed by notifyDataSetChanged, never
        // replaced, so the adapter works with the instances passed here.
        mAdapter = new SPKAdapter(this, itemList, local, tipeView, arrTemp, this);

        // vertical RecyclerView
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        pd.show();
        // The map is copied into listNotif by index, and its names go into not. An empty result
        // leaves not null and listNotif unchanged, while an error only shows a toast.
        Users.getListNotifTo("FKL", this, new Users.OnGetListNotifListener() {
            @Override
            public void onGetListNotifTo(HashMap<Integer, Map<String, String>> listNotifTo, Exception error) {
                pd.dismiss();
                if (error == null) {
                    Log.d(TAG, "onGetListNotifTo " + listNotifTo.size());
                    if (listNotifTo.size() > 0) {
                        listNotif.clear();
                        not = new String[listNotifTo.size()];
                        for (int i = 0; i < listNotifTo.size(); i++) {
                            listNotif.put(i, listNotifTo.get(i));
                            not[i] = listNotifTo.get(i).get("UserName");
                        }
                        // The stored Notif_To id is shown as a user name only after the list
                        // arrives, because getNotifName searches listNotif.
                        if (dataItem != null)
                            mNotif.setText(getNotifName(dataItem.Notif_To));
                    }
                } else {
                    Toast.makeText(ScreenTrfLocationDet.this, error.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Both buttons build the same options from NoClass. They differ only in the "From" or "To"
        // direction passed on to the picker screen.
        mDoc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] options = {};
                if (NoClass.equals("A"))
                    options = new String[]{"AB", "AT", "AP"};
                if (NoClass.equals("D"))
                    options = new String[]{"DB", "DT", "DP"};
                selectGudang("From", options);
            }
        });

        mRaks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] options = {};
                if (NoClass.equals("A"))
                    options = new String[]{"AB", "AT", "AP"};
                if (NoClass.equals("D"))
                    options = new String[]{"DB", "DT", "DP"};
                selectGudang("To", options);
            }
        });

        findViewById(R.id.row3).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Lets the user edit the note in a text pop-up, starting from the current text.
                popUpInput("Keterangan", mNote.getText().toString(), mNote);
            }
        });

        // Only the chosen name is kept on screen. getIdNotifUser turns it back into an id when the
        // document is saved.
        findViewById(R.id.row4).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ScreenTrfLocationDet.this);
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

        // Header fields are filled from dataItem at once, while the rows arrive later through
        // convertSPKItem.
        if (!tipeView.equals(NEW)) {
            Log.d("SPKTransfer", "No DOK" + dataItem.id);
            Log.d("SPKTransfer", "Ket DOK" + dataItem.Ket);
            Log.d("SPKTransfer", "TGL DOK" + dataItem.Tanggal);
            mNote.setText(dataItem.Ket);
            mSpk.setText(dataItem.id);
            mTgl.setText(dataItem.Tanggal);
            SPK.getDetailSPK(dataItem.id, NoClass, this, true, new SPK.OnGetDetailSPKListener() {
                @Override
                public void OnGetDetailSPKData(List<SPK.Item> listDetailSPK, Exception error) {
                    if (error == null) {
                        convertSPKItem(listDetailSPK);
                    } else {
                        Helper.alert(ScreenTrfLocationDet.this, "", error.getMessage());
                    }
                }
            });
        }

        if (tipeView.equals(VIEW)) {
            mRaks.setVisibility(View.GONE);
            mDoc.setVisibility(View.GONE);
        }


        // With rows checked, the To button shows so destinations can be set. Otherwise the From
        // button shows so rows can be added.
        if (arrTemp.size() > 0) {
            mDoc.hide();
            mRaks.show();
        } else {
            mDoc.show();
            mRaks.hide();
        }

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Appends one row per detail item to both lists in step. Destination lokasi, gudang and note
     * go into local, and lot and source data go into itemList. SJ_DOD and SJ_NOITM become empty
     * strings, so saving a loaded document sends them empty.
     */
    private void convertSPKItem(List<SPK.Item> listDetailSPK) {
        for (int i = 0; i < listDetailSPK.size(); i++) {
            local.add(new String[]{listDetailSPK.get(i).Dst_Lokasi, listDetailSPK.get(i).Dst_Gudang, listDetailSPK.get(i).KetDetail});
            SPK.Lots itemLokal = new SPK.Lots();
            itemLokal.Coid = listDetailSPK.get(i).coid;
            itemLokal.NoBar = listDetailSPK.get(i).Nobar;
            itemLokal.NmBar = listDetailSPK.get(i).NmBar;
            itemLokal.NoLOT = listDetailSPK.get(i).Nolot;
            itemLokal.TglLOT = listDetailSPK.get(i).TglLot;
            itemLokal.KdGudang = listDetailSPK.get(i).Src_Gudang;
            itemLokal.KdLokasi = listDetailSPK.get(i).Src_Lokasi;
            itemLokal.Qty = listDetailSPK.get(i).Qty;
            itemLokal.QtyKg = listDetailSPK.get(i).QtyKg;
            itemLokal.satuan = listDetailSPK.get(i).satuan;
            itemLokal.satuan1 = listDetailSPK.get(i).satuan1;
            itemLokal.SJ_DOD = "";
            itemLokal.SJ_NOITM = "";

            itemList.add(itemLokal);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Branches on resultCode alone and ignores requestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "uki1" + requestCode);
        Log.d(TAG, "uki2" + resultCode);
        // Result 106 adds picked lots as new rows.
        if (resultCode == 106) {
            Helper.dumpIntent(data);

            // Extras are keyed by a letter plus the row index. With total 2, the loop reads "a0",
            // "b0" and so on, then "a1", "b1". A missing total gives 0 and adds nothing.
            int total = data.getIntExtra("total", 0);
            for (int i = 0; i < total; i++) {
                // Each new row starts with an empty destination triple, which keeps local aligned
                // with itemList until result 107 fills it.
                local.add(new String[]{"", "", ""});

                SPK.Lots itemLokal = new SPK.Lots();
                itemLokal.Coid = data.getStringExtra("a" + i);
                itemLokal.NoBar = data.getStringExtra("b" + i);
                itemLokal.NmBar = data.getStringExtra("c" + i);
                itemLokal.NoLOT = data.getStringExtra("d" + i);
                itemLokal.TglLOT = data.getStringExtra("e" + i);
                itemLokal.KdGudang = data.getStringExtra("srcGudang" + i);
                itemLokal.KdLokasi = data.getStringExtra("srcLokasi" + i);
                itemLokal.Qty = data.getDoubleExtra("j" + i, 0.0);
                itemLokal.QtyKg = data.getDoubleExtra("k" + i, 0.0);
                itemLokal.satuan = data.getStringExtra("l" + i);
                itemLokal.satuan1 = data.getStringExtra("m" + i);
                itemLokal.SJ_DOD = data.getStringExtra("h" + i);
                itemLokal.SJ_NOITM = data.getStringExtra("i" + i);

                itemList.add(itemLokal);
            }
            mAdapter.notifyDataSetChanged();
        } else if (resultCode == 107) {
            // Result 107 writes the same dstLokasi, dstGudang and keterangan into every checked
            // row. It indexes local by the position stored in arrTemp, so checking rows 0 and 2
            // updates local[0] and local[2].
            for (int j = 0; j < arrTemp.size(); j++) {
                local.get(arrTemp.get(j).position)[0] = data.getStringExtra("dstLokasi");
                local.get(arrTemp.get(j).position)[1] = data.getStringExtra("dstGudang");
                local.get(arrTemp.get(j).position)[2] = data.getStringExtra("keterangan");
            }

            // Clearing the selection afterwards means the next To pick starts with nothing
            // checked, and the From button comes back.
            arrTemp.clear();
            mDoc.show();
            mRaks.hide();
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The chosen code and the direction go to ScreenWhPutawayAddDetail, which returns through
     * onActivityResult. options is final because the click handler indexes it with the chosen
     * position.
     */
    private void selectGudang(String destination, final String[] options) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Destination Gudang");
        final String finalDestination = destination;
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                String gudang = options[item];
                ScreenWhPutawayAddDetail.startActivityForResultTransfer(ScreenTrfLocationDet.this, gudang, finalDestination);
            }
        });
        builder.show();
    }

    /**
     * Edits target in a text pop-up. OK writes the field's text into target, and Cancel leaves
     * target unchanged; both buttons hide the keyboard first.
     */
    private void popUpInput(String title, final String oldval, final TextView target) {
        LayoutInflater li = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View postMsgView = li.inflate(R.layout.pop_up_text, null);

        final EditText input = postMsgView.findViewById(R.id.field_message);

        // set dialog message
        TextView physicalTitle = postMsgView.findViewById(R.id.message);
        physicalTitle.setText(title);
        input.setText(oldval);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder
                .setView(postMsgView)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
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
        input.requestFocus();
        // Shows the keyboard for the field that just took focus. Both dialog buttons hide it
        // again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Item 99 (Simpan) is added while there is no id, and item 999 (Update) once there is one.
     * OnSaved calls invalidateOptionsMenu, so this runs again after the first save.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!tipeView.equals(VIEW)) {
            if (mSpk.getText().toString().equals("")) {
                menu.add(Menu.NONE, 99, Menu.NONE, "Simpan").setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                menu.add(Menu.NONE, 999, Menu.NONE, "Update").setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        // Both save items lead to one payload, because simpanSPK and updateSPK each pass the work
        // to the other when the id state does not match. A JSONException while building is shown
        // in an alert.
        switch (item.getItemId()) {
            case 99:
                Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
                try {
                    simpanSPK();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper.alert(this, "", e.toString());
                }
                break;
            case 999:
                try {
                    updateSPK();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Helper.alert(this, "", e.toString());
                }
                break;
            case android.R.id.home:
                this.finish();
                break;
            default:
                break;
        }
        // Returns true for every item, including ones not handled here.
        return true;
    }

    /**
     * If an id already exists, the work passes to updateSPK. updateSPK passes back only on an
     * empty id, so the two calls never loop.
     */
    private void simpanSPK() throws JSONException {
        if (!mSpk.getText().toString().equals("")) {
            updateSPK();
            return;
        }

        JSONObject json = new JSONObject();

        json.put("Tanggal", mTgl.getText().toString());
        // Fixed value 2, identical in updateSPK.
        json.put("Tipe", 2);
        json.put("Ket", mNote.getText().toString());
        // An empty string is sent when the displayed name matches no user, or when the list never
        // loaded.
        json.put("Notif_To", getIdNotifUser());

        JSONArray detail = new JSONArray();
        for (int i = 0; i < itemList.size(); i++) {
            JSONObject item = new JSONObject();
            SPK.Lots lista = itemList.get(i);
            // Relies on the alignment with itemList. If local were shorter, this would throw
            // IndexOutOfBoundsException.
            String[] listb = local.get(i);

            item.put("Coid", lista.Coid);
            item.put("NoBar", lista.NoBar);
            item.put("NmBar", lista.NmBar);
            item.put("NoLot", lista.NoLOT);
            item.put("TglLot", lista.TglLOT);
            item.put("SJ_DOD", lista.SJ_DOD);
            item.put("SJ_NOITM", lista.SJ_NOITM);

            item.put("Qty", lista.Qty);
            item.put("QtyKg", lista.QtyKg);
            item.put("Src_Lokasi", lista.KdLokasi);
            item.put("Dst_Lokasi", listb[0]);
            item.put("Src_Gudang", lista.KdGudang);
            item.put("Dst_Gudang", listb[1]);
            item.put("KetDetail", listb[2]);
            detail.put(item);
        }
        json.put("detail", detail);
        Log.d(TAG, json.toString());

        // Passes this activity as the listener, so the result comes back through OnSaved.
        SPK.saveSPK(json, this, this);
    }

    /**
     * Scans every entry, and if several share the id, the last match wins. It returns "" when none
     * match or the list has not loaded. For example, an entry with UserId "7" and UserName "Ana"
     * turns "7" into "Ana".
     */
    private String getNotifName(String id) {
        String userName = "";
        for (int i = 0; i < listNotif.size(); i++) {
            if (listNotif.get(i).get("UserId").equals(id))
                userName = listNotif.get(i).get("UserName");
        }
        return userName;
    }

    /**
     * Reverse of getNotifName: it matches the displayed name and returns that entry's UserId, with
     * the last match winning and "" when there is no match.
     */
    private String getIdNotifUser() {
        String userId = "";
        for (int i = 0; i < listNotif.size(); i++) {
            if (listNotif.get(i).get("UserName").equals(mNotif.getText().toString()))
                userId = listNotif.get(i).get("UserId");
        }
        return userId;
    }

    /**
     * Same payload as simpanSPK plus the "id" key, which carries the existing document id.
     */
    private void updateSPK() throws JSONException {
        if (mSpk.getText().toString().equals("")) {
            simpanSPK();
            return;
        }

        JSONObject json = new JSONObject();

        json.put("id", mSpk.getText().toString());
        json.put("Tanggal", mTgl.getText().toString());
        json.put("Tipe", 2);
        json.put("Ket", mNote.getText().toString());
        json.put("Notif_To", getIdNotifUser());

        JSONArray detail = new JSONArray();

        for (int i = 0; i < itemList.size(); i++) {
            JSONObject item = new JSONObject();
            SPK.Lots lista = itemList.get(i);
            String[] listb = local.get(i);

            item.put("Coid", lista.Coid);
            item.put("NoBar", lista.NoBar);
            item.put("NmBar", lista.NmBar);
            item.put("NoLot", lista.NoLOT);
            item.put("TglLot", lista.TglLOT);
            item.put("SJ_DOD", lista.SJ_DOD);
            item.put("SJ_NOITM", lista.SJ_NOITM);

            item.put("Qty", lista.Qty);
            item.put("QtyKg", lista.QtyKg);
            item.put("Src_Lokasi", lista.KdLokasi);
            item.put("Dst_Lokasi", listb[0]);
            item.put("Src_Gudang", lista.KdGudang);
            item.put("Dst_Gudang", listb[1]);
            item.put("KetDetail", listb[2]);
            detail.put(item);
        }
        json.put("detail", detail);
        Log.d(TAG, json.toString());

        SPK.saveSPK(json, this, this);
    }

    @Override
    public void OnSaved(String id, Exception e) {
        if (e == null) {
            mSpk.setText(id);
            invalidateOptionsMenu();
        } else
            Helper.alert(this, "", e.toString());
    }

    @Override
    public void onItemChecked(SPK.Lots data, int position, boolean isChecked) {
        if (isChecked) {
            listCheck lc = new listCheck();
            lc.lots = data;
            lc.position = position;
            arrTemp.add(lc);
        } else {
            for (int i = 0; i < arrTemp.size(); i++) {
                if (arrTemp.get(i).position == position)
                    arrTemp.remove(i);
            }
        }

        mAdapter.notifyDataSetChanged();

        if (arrTemp.size() > 0) {
            mDoc.hide();
            mRaks.show();
        } else {
            mDoc.show();
            mRaks.hide();
        }
    }

    @Override
    public void onLongItemClicked(SPK.Lots data, int position) {

    }

    /**
     * Pairs a checked lot with its adapter position. Result 107 uses the position to find the
     * matching entry in local.
     */
    public static class listCheck {
        public SPK.Lots lots;
        public int position;
    }
}
