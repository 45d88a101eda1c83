/*
 * An Android screen where a warehouse user picks a rack location from a grid and sends the choice
 * back to the calling activity through setResult. Callers use one of the static starters, which
 * put the lot list, SPK type and transfer direction in static fields before the launch; onCreate
 * and the handlers read those statics, so they must be set first. With lot data present, the
 * picked cell fills the "to" field and the button returns result 990. Without it (transfer mode),
 * the cell fills the "from" field, and the button either returns result 107 directly or fetches
 * the lots at that location, shows a checklist and returns the checked lots with result 106. Rack
 * cells arrive asynchronously through the RakLocation callbacks, which append to itemList and
 * rebuild the grid.
 */
package com.telvelia.phonebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.LokasiAdapter;
import com.telvelia.phonebase.adapter.LotsAdapter;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.RakLocation;
import com.telvelia.phonebase.model.SPK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener for its own grid adapter and for the rack, location and lot lookups,
 * so every asynchronous result comes back to this activity's fields.
 */
public class ScreenWhPutawayAddDetail extends AppCompatActivity implements
        LokasiAdapter.onClickListener, RakLocation.OnListRakListener, RakLocation.OnLokasiListener, SPK.OnGetItemListener {
    private static final String TAG = "ScreenWhPutawayAddDet";
    private TextView mKode, mFrom1, mTo, mKeterangan;
    private RecyclerView recyclerView;
    private LokasiAdapter mAdapter;
    private Button mChange,mSimpan;
    /**
     * Shared by reference with mAdapter through its constructor; chooseRack clears it before each
     * lookup and onGetLokasiPO appends to it.
     */
    private List<RakLocation.Item> itemList = new ArrayList<>();
    /**
     * Number of rows in the horizontal grid; chooseRack sets it before starting a lookup and
     * updateRack reads it when the result arrives.
     */
    private int rackLevel = 5;
    private InputMethodManager imm;
    /**
     * Set by the starters before launch; null means transfer mode. Being static, it keeps the
     * caller's list reference across instances, which is why onBackPressed empties it.
     */
    public static List<SPKPutaway.arrayItem> itemData = new ArrayList<>();
    ProgressDialog pd;
    /**
     * Picks which racks chooseRack offers: 0 and 1 narrow the list, and the transfer starter sets
     * 2, which leaves the full list.
     */
    public static int TipeSPK;
    /**
     * Read only in transfer mode: "From" makes the button fetch lots at the chosen location, and
     * any other value returns the location at once.
     */
    public static String fromOrTo="";

    /**
     * Putaway/picking launch with an explicit SPK type; the result comes back with request code
     * 990.
     */
    public static void startActivityForResult(Activity ac,List<SPKPutaway.arrayItem> itemData,String code, int tipeSPK){
        Intent intent = new Intent(ac, ScreenWhPutawayAddDetail.class);
        intent.putExtra("dstGudang",code);
        ScreenWhPutawayAddDetail.itemData = itemData;
        TipeSPK = tipeSPK;
        ac.startActivityForResult(intent,990);
    }

    /**
     * Same launch as above, but TipeSPK keeps whatever value an earlier launch left (0 if none has
     * run).
     */
    public static void startActivityForResult(Activity ac,List<SPKPutaway.arrayItem> itemData,String code){
        Intent intent = new Intent(ac, ScreenWhPutawayAddDetail.class);
        intent.putExtra("dstGudang",code);
        ScreenWhPutawayAddDetail.itemData = itemData;
        ac.startActivityForResult(intent,990);
    }

    /**
     * Transfer launch: a null itemData switches onCreate and the button into transfer mode, and
     * the request code is 991.
     */
    public static void startActivityForResultTransfer(Activity ac, String wh, String fromOrTo){
        Intent intent = new Intent(ac, ScreenWhPutawayAddDetail.class);
        intent.putExtra("dstGudang",wh);
        ScreenWhPutawayAddDetail.itemData = null;
        ScreenWhPutawayAddDetail.fromOrTo = fromOrTo;
        ac.startActivityForResult(intent,991);
        TipeSPK = 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_wh_putaway_add_detail);
        Helper.detectAndLockOrentation(this);
        imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);

        pd = Helper.progressDialog(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.spk_putaway);
        actionBar.hide();
        Helper.setStatusBar(this);

        mKode = (TextView) findViewById(R.id.kode);
        mFrom1 = (TextView) findViewById(R.id.from);
        mTo = (TextView) findViewById(R.id.to);
        mKeterangan = (TextView) findViewById(R.id.keterangan);

        mChange = (Button) findViewById(R.id.ganti_rak);
        mSimpan = (Button) findViewById(R.id.simpan);
        // The label tells the two modes apart: "Simpan" saves a destination, "Proses" carries on a
        // transfer.
        if (itemData != null) {
            mSimpan.setText("Simpan");
        } else {
            mSimpan.setText("Proses");
        }

        // Joins the lots' NoLot and KdLokasi values one per line, with no trailing newline; for
        // example lots L1 and L2 give "L1\nL2". Both stay empty in transfer mode.
        String kode="",lokasi="";
        if (itemData != null) {
            for (int i = 0; i < itemData.size(); i++) {
                kode = kode + itemData.get(i).itemData.NoLot + (i == itemData.size() -1 ? "":"\n");
                lokasi = lokasi + itemData.get(i).itemData.KdLokasi + (i == itemData.size() -1 ? "":"\n");

            }
        }
        mKode.setText(kode);
        // In putaway mode this field shows where the lots are now; in transfer mode lokasi()
        // returns this same field, so the picked source location replaces it.
        mFrom1.setText(lokasi);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter gets the target field's current text as its first selection.
        mAdapter = new LokasiAdapter(this, itemList, lokasi().getText().toString(), this);
        // The rack picker opens at once, and the grid fills only after a RakLocation callback
        // arrives.
        chooseRack();

        mChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseRack();
            }
        });
        // The mode check here mirrors the one in lokasi(), so the value sent back is always the
        // field that received the picked cell.
        mSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemData != null) {
                    prosesPutawayPicking();
                } else {
                    prosesTransferLocation();
                }
            }
        });

        findViewById(R.id.lineKet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpInput("Keterangan", mKeterangan.getText().toString(), mKeterangan);
            }
        });

        // Transfer mode hides the line1 and line3 rows.
        if (itemData == null){
            findViewById(R.id.line1).setVisibility(View.GONE);
            findViewById(R.id.line3).setVisibility(View.GONE);
        }

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * isChecked runs parallel to listItems by index, and both are handed to the LotsAdapter.
     * listItemsFilter keeps the full lookup result so that searches can narrow listItems and widen
     * it again.
     */
    List<Boolean> isChecked = new ArrayList<>();
    List<SPK.Lots> listItems = new ArrayList<>();
    List<SPK.Lots> listItemsFilter = new ArrayList<>();
    LotsAdapter adapter;

    /**
     * On the "From" side the picked location becomes the source: the lots there are fetched and
     * the progress dialog stays up until OnGetItems dismisses it.
     */
    private void prosesTransferLocation(){
        if (fromOrTo.equals("From")){
            String code = getIntent().getStringExtra("dstGudang");
            String locSrc = lokasi().getText().toString();
            pd.show();
            SPK.getItemsLocation(this, code, locSrc, this);

        }else{
            Intent intent = new Intent();
            intent.putExtra("dstLokasi",lokasi().getText().toString());
            intent.putExtra("dstGudang",getIntent().getStringExtra("dstGudang"));
            intent.putExtra("keterangan",mKeterangan.getText().toString());
            // Result code 107 carries only the location, warehouse and note; no lots are picked on
            // this path.
            setResult(107,intent);
            finish();
        }
    }

    /**
     * Returns the destination under result code 990, the same number as the putaway request code.
     */
    private void prosesPutawayPicking(){
        Intent intent = new Intent();
        intent.putExtra("dstLokasi",lokasi().getText().toString());
        intent.putExtra("dstGudang",getIntent().getStringExtra("dstGudang"));
        intent.putExtra("keterangan",mKeterangan.getText().toString());
        setResult(990,intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (itemData != null) {
            itemData.clear();
        }
    }
    /**
     * OK copies the edited text into target and Cancel leaves it as it was. The keyboard is forced
     * open after the dialog shows, and each button hides it again.
     */
    private void popUpInput(String title, String message, final TextView target) {
        View subView = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = (EditText) subView.findViewById(R.id.field_message);
        android.widget.TextView messageTextView = (android.widget.TextView) subView.findViewById(R.id.message);

        messageTextView.setText(title);
        isi.setText(message);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(subView)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        target.setText(isi.getText().toString());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
        dialog.show();
        isi.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
    /**
     * The argument is only logged. A new layout manager is built on every call so that a changed
     * rackLevel takes effect, and in horizontal orientation the cells fill each column of
     * rackLevel rows before moving right.
     */
    private void updateRack(int i) {
        Log.d(TAG, "updateRack " + i);
        GridLayoutManager layoutManager;

        layoutManager = new GridLayoutManager(ScreenWhPutawayAddDetail.this, rackLevel, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        // The saved selection is applied again only when the field holds more than one character,
        // so an empty location highlights nothing.
        if (lokasi().getText().toString().length()>1) {
            String lok =  lokasi().getText().toString();
            Log.d(TAG, "Lokasi "+lok);
            mAdapter.updatePilihan(lok);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * The offered list narrows in steps: TipeSPK 1 gives only "Transit Location"; destination "AP"
     * with TipeSPK 0 gives only "Rack 01"; any other case keeps all seven entries.
     */
    private void chooseRack(){
        final CharSequence[] itemsRak = {"Rack 01", "Rack 02", "Rack 03", "Rack 04", "Rack 05", "Lorong", "Transit Location"};
        final CharSequence[] itemsRak2 = TipeSPK == 1 ? new CharSequence[]{"Transit Location"} : itemsRak;
        final String toGudang = getIntent().getStringExtra("dstGudang");
        final CharSequence[] itemsRak3 = toGudang.equals("AP") &&  TipeSPK == 0 ? new CharSequence[] {"Rack 01"} : itemsRak2;
        final CharSequence[] itemsRak4 = toGudang.equals("AP") &&  TipeSPK == 1 ? new CharSequence[] {"Transit Location"} : itemsRak3;

        AlertDialog chooseRackDialog = new AlertDialog.Builder(ScreenWhPutawayAddDetail.this)
                .setTitle("Pilih Lokasi Rak")
                .setItems(itemsRak4, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        itemList.clear();
                        // For "AP" or TipeSPK 1 the tapped index is ignored and the grid uses one
                        // row. "AP" with type 0 loads rack R01, and every other case here loads
                        // locations of type TRANS.
                        if (toGudang.equals("AP") || TipeSPK == 1) {
                            rackLevel = 1;
                            if(toGudang.equals("AP") &&  TipeSPK == 0) {
                                RakLocation.getLokasi(toGudang, "R01", ScreenWhPutawayAddDetail.this, ScreenWhPutawayAddDetail.this);
                            } else {
                                RakLocation.getLocationByType(toGudang, "TRANS", ScreenWhPutawayAddDetail.this, ScreenWhPutawayAddDetail.this);
                            }

                        } else {
                            // The index follows the order of itemsRak: Rack 01 uses four rows,
                            // Racks 02–05 use five, and "Lorong" (LR) keeps the previous
                            // rackLevel.
                            switch (i) {
                                case 0:
                                    rackLevel = 4;
                                    RakLocation.getLokasi(toGudang, "R01", ScreenWhPutawayAddDetail.this, ScreenWhPutawayAddDetail.this);
                                    break;
                                case 1:
                                    rackLevel = 5;
                                    RakLocation.getLokasi(toGudang, "R02", ScreenWhPutawayAddDetail.this, ScreenWhPutawayAddDetail.this);
                                    break;
                                case 2:
                                    rackLevel = 5;
                                    RakLocation.getLokasi(toGudang, "R03", ScreenWhPutawayAddDetail.this, ScreenWhPutawayAddDetail.this);
                                    break;
                                case 3:
                                    rackLevel = 5;
                                    RakLocation.getLokasi(toGudang, "R04", ScreenWhPutawayAddDetail.this, ScreenWhPutawayAddDetail.this);
                                    break;
                                case 4:
                                    rackLevel = 5;
                                    RakLocation.getLokasi(toGudang, "R05", ScreenWhPutawayAddDetail.this, ScreenWhPutawayAddDetail.this);
                                    break;
                                case 5:
                                    RakLocation.getLokasi(toGudang, "LR", ScreenWhPutawayAddDetail.this, ScreenWhPutawayAddDetail.this);
                                    break;
                                case 6:
                                    // TipeSPK 0 is putaway, where the transit area is refused with
                                    // a warning and no lookup starts.
                                    if (TipeSPK == 0) {
                                      Helper.alert(ScreenWhPutawayAddDetail.this, "Warning", "Transit area tidak diperbolehkan untuk putaway", 1);
                                    } else {
                                        rackLevel = 1;
                                        RakLocation.getLokasi(toGudang, "TRANS", ScreenWhPutawayAddDetail.this, ScreenWhPutawayAddDetail.this);
                                    }
                                    break;
                            }
                        }
                        dialogInterface.dismiss();
                    }
                })
                .create();

        chooseRackDialog.show();
    }

    /**
     * A cell with aktif "T" is refused. Otherwise its code goes into the mode's location field and
     * becomes the highlighted cell.
     */
    @Override
    public void onItemClicked(RakLocation.Item item) {
        if(item.aktif.equals("T")) {
            Toast.makeText(this, "Rak tidak aktif!", Toast.LENGTH_SHORT).show();
        } else {
            lokasi().setText(item.KdLokasi);
            mAdapter.updatePilihan(item.KdLokasi);
        }
    }

    /**
     * Putaway mode writes the destination into mTo; transfer mode writes the source into mFrom1.
     */
    private TextView lokasi() {
        if (itemData != null)
            return mTo;
        else
            return mFrom1;
    }

    @Override
    public void onGetLokasiPO(List<RakLocation.Item> list, Exception e) {
        Log.d(TAG, "Lokasi" +list.size());
        if (e == null) {
            for(RakLocation.Item item: list) {
                itemList.add(item);
            }
            Log.d(TAG, "Lokasi2" + itemList.size());
            updateRack(itemList.size());
            mAdapter.notifyDataSetChanged();
        } else Helper.alert(this, "SPK",  e.getMessage());
    }

    @Override
    public void onGetList(HashMap<String, JSONObject> rakList, Exception e) {
        if (e == null) {
            for(int i = 0; i < rakList.size(); i++) {
                try {
                    RakLocation.getLokasi("AB", rakList.get("rak"+i).getString("KdRak"), this, this);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            updateRack(rakList.size());
            mAdapter.notifyDataSetChanged();
        } else Helper.alert(this, "SPK",  e.getMessage());
    }

    @Override
    public void OnGetItems(List<SPK.Lots> items, Exception e) {
        pd.dismiss();
        if(e == null) {
            listItems.clear();
            listItemsFilter.clear();
            listItems.addAll(items);
            listItemsFilter.addAll(items);
            // Adds one unchecked flag for each fetched lot.
            for(int i=0;i<listItems.size();i++){
                isChecked.add(false);
            }

            // A row tap stores its checked state at the same index in isChecked.
            adapter=new LotsAdapter(ScreenWhPutawayAddDetail.this, listItems, isChecked, new LotsAdapter.onClickListener() {
                @Override
                public void onItemClicked(SPK.Lots item, int position, boolean isChecked) {
                    Log.d(TAG,"onItemClicked");
                    ScreenWhPutawayAddDetail.this.isChecked.set(position,isChecked);
                    adapter.notifyDataSetChanged();
                }
            });

            View view = ViewGroup.inflate(this, R.layout.listview, null);
            AlertDialog.Builder builder=new AlertDialog.Builder(ScreenWhPutawayAddDetail.this);
            builder.setView(view);
            final ListView listView = (ListView) view.findViewById(R.id.listview);
            listView.setAdapter(adapter);
            final EditText ed = (EditText)view.findViewById(R.id.edSearch);
            View search = view.findViewById(R.id.search);
            // Keeps the lots whose NmBar, NoBar or NoLOT contains the keyword (case-sensitive; an
            // empty keyword keeps all). Checked state carries over by matching NoLOT against the
            // current view, so a lot that was filtered out comes back unchecked.
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String keyword = ed.getText().toString();
                    List<SPK.Lots> itemsTemp=new ArrayList<>();
                    List<Boolean> isSelected=new ArrayList<>();
                    for(SPK.Lots item:listItemsFilter){
                        if(item.NmBar.contains(keyword) || item.NoBar.contains(keyword) || item.NoLOT.contains(keyword)){
                            itemsTemp.add(item);
                            boolean checked=false;
                            for(int g=0;g<listItems.size();g++){
                                if(listItems.get(g).NoLOT.equals(item.NoLOT)){
                                    checked=ScreenWhPutawayAddDetail.this.isChecked.get(g);
                                    break;
                                }
                            }
                            isSelected.add(checked);
                        }
                    }
                    // The same list objects are cleared and refilled rather than replaced, because
                    // the adapter holds references to listItems and isChecked.
                    listItems.clear();
                    ScreenWhPutawayAddDetail.this.isChecked.clear();
                    adapter.notifyDataSetChanged();
                    listItems.addAll(itemsTemp);
                    ScreenWhPutawayAddDetail.this.isChecked.addAll(isSelected);
                    adapter.notifyDataSetChanged();
                }
            });

            // With no cancel button and back disabled, OK is the only way out, and it always
            // finishes the activity.
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Each checked lot is packed under keys with a 0-based suffix counted among
                    // the checked rows, and "total" holds the count. For example, if rows 1 and 3
                    // are checked, the keys end in 0 and 1 and total is 2. Source location,
                    // warehouse and note are repeated for each lot.
                    Intent intent = new Intent();
                    int total=0;
                    for(int g=0;g<isChecked.size();g++){
                        if(isChecked.get(g).equals(true)){
                            intent.putExtra("srcLokasi"+total, lokasi().getText().toString());
                            intent.putExtra("srcGudang"+total, getIntent().getStringExtra("dstGudang"));
                            intent.putExtra("keterangan"+total, mKeterangan.getText().toString());
                            intent.putExtra("a"+total,listItems.get(g).Coid);
                            intent.putExtra("b"+total,listItems.get(g).NoBar);
                            intent.putExtra("c"+total,listItems.get(g).NmBar);
                            intent.putExtra("d"+total,listItems.get(g).NoLOT);
                            intent.putExtra("e"+total,listItems.get(g).TglLOT);
                            intent.putExtra("f"+total,listItems.get(g).KdGudang);
                            intent.putExtra("g"+total,listItems.get(g).KdLokasi);
                            intent.putExtra("h"+total,listItems.get(g).SJ_DOD);
                            intent.putExtra("i"+total,listItems.get(g).SJ_NOITM);
                            intent.putExtra("j"+total,listItems.get(g).Qty);
                            intent.putExtra("k"+total,listItems.get(g).QtyKg);
                            intent.putExtra("l"+total,listItems.get(g).satuan);
                            intent.putExtra("m"+total,listItems.get(g).satuan1);

                            total++;
                        }
                    }
                    intent.putExtra("total",total);
                    // Result code 106 carries the picked lots; result 107 carries only a
                    // destination.
                    setResult(106, intent);
                    finish();
                }
            });
            builder.show();
        } else Helper.alert(this, "SPK",  e.getMessage());
    }
}
