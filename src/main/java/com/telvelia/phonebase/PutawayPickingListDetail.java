package com.telvelia.phonebase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telvelia.phonebase.adapter.PutawayExpandable;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.SPK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Execution of one putaway, picking or transfer SPK by the forklift operator. Its lines are listed
 * by document, a check mark on each confirmed LOT. The fab opens ScreenScanDokumen, where the rack
 * and then the LOTs are scanned and each LOT is confirmed; coming back (result 113) reloads the
 * lines. A confirmed SPK, or one opened by startActivityView, is shown read-only.
 */
public class PutawayPickingListDetail extends AppCompatActivity implements SPK.OnGetDetailSPKListener,
        PutawayExpandable.OnCheckedChangeListener {
    private static final String TAG = "PutawayPickingListDetail";
    private String idSPK;
    private String NoClass;
    private boolean isViewed;
    private TextView mSpk, mTgl, mNote, confirmedInfo;
    private View mScan;
    PutawayExpandable listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader = new ArrayList<>();
    HashMap<String, List<BaseEntity.TransDetail>> listDataChild = new HashMap<>();
    HashMap<String, List<String[]>> localChild = new HashMap<>();
    /**
     * Every line of the SPK, handed to ScreenScanDokumen so it can skip LOTs already confirmed.
     */
    List<BaseEntity.TransDetail> allDetail = new ArrayList<>();

    public static void startActivity(Context context, SPK.Item item, String NoClass) {
        context.startActivity(newIntent(context, item, NoClass, false));
    }

    public static void startActivityView(Context context, SPK.Item item, String NoClass) {
        context.startActivity(newIntent(context, item, NoClass, true));
    }

    /**
     * For notifications: the caller starts or wraps the intent itself.
     */
    public static Intent startActivityNewTasFlag(Context context, SPK.Item item, String NoClass) {
        return newIntent(context, item, NoClass, item.status == 1).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static Intent newIntent(Context context, SPK.Item item, String NoClass, boolean isViewed) {
        return new Intent(context, PutawayPickingListDetail.class)
                .putExtra("id", item.id)
                .putExtra("Tipe", item.Tipe)
                .putExtra("Tanggal", item.Tanggal)
                .putExtra("Ket", item.Ket)
                .putExtra("NoClass", NoClass)
                .putExtra("isViewed", isViewed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_putaway_picking_list_detail);
        Helper.detectAndLockOrentation(this);

        idSPK = getIntent().getStringExtra("id");
        NoClass = getIntent().getStringExtra("NoClass");
        if (NoClass == null) NoClass = "A";
        isViewed = getIntent().getBooleanExtra("isViewed", false);
        int tipe = getIntent().getIntExtra("Tipe", 0);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Type 1 is picking and 2 a location transfer; any other is a putaway.
        actionBar.setTitle(tipe == 1 ? R.string.spk_picking : tipe == 2 ? R.string.transfer_location : R.string.spk_putaway);
        Helper.setStatusBar(this);

        mSpk = findViewById(R.id.tvSPK);
        mTgl = findViewById(R.id.tvTanggal);
        mNote = findViewById(R.id.tvNote);
        confirmedInfo = findViewById(R.id.confirmedInfo);
        mSpk.setText(idSPK);
        mTgl.setText(getIntent().getStringExtra("Tanggal"));
        mNote.setText(getIntent().getStringExtra("Ket"));

        expListView = findViewById(R.id.lvExp);
        listAdapter = new PutawayExpandable(this, listDataHeader, listDataChild, localChild, true, false, this);
        expListView.setAdapter(listAdapter);

        mScan = findViewById(R.id.fab);
        mScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenScanDokumen.startActivity(PutawayPickingListDetail.this, idSPK, allDetail, NoClass);
            }
        });
        mScan.setVisibility(isViewed ? View.GONE : View.VISIBLE);

        mockData();
        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    private void mockData() {
        SPK.getDetailSPK(idSPK, NoClass, this, true, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LOTs are confirmed one by one while scanning, so the lines are reloaded however the scan
        // screen was left.
        if (requestCode == 113) mockData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.spk_refresh:
                mockData();
                break;
        }
        return true;
    }

    @Override
    public void OnGetDetailSPKData(List<SPK.Item> datas, Exception ex) {
        if (ex != null) {
            Helper.alert(this, "SPK Detail", ex.getMessage());
            return;
        }
        listDataHeader.clear();
        listDataChild.clear();
        localChild.clear();
        allDetail.clear();
        int confirmed = 0;
        SPK.Item header = datas.get(0);
        mTgl.setText(header.Tanggal);
        mNote.setText(header.Ket);
        // Lines are grouped by source document in arrival order; a transfer has no document and
        // is grouped under the SPK number.
        for (SPK.Item item : datas) {
            String doc = item.No_Dok != null ? item.No_Dok : idSPK;
            if (!listDataChild.containsKey(doc)) {
                listDataHeader.add(doc);
                listDataChild.put(doc, new ArrayList<BaseEntity.TransDetail>());
                localChild.put(doc, new ArrayList<String[]>());
            }
            BaseEntity.TransDetail line = mixDataTranDetailItem(item);
            listDataChild.get(doc).add(line);
            localChild.get(doc).add(new String[]{item.Dst_Lokasi, item.Dst_Gudang, item.KetDetail});
            allDetail.add(line);
            if (item.detailStatus == 1) confirmed++;
        }
        listAdapter.notifyDataSetChanged();
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            expListView.expandGroup(i, true);
        }
        confirmedInfo.setText(confirmed + " / " + datas.size() + " LOT confirmed");

        // A confirmed SPK can no longer be scanned.
        if (header.status == 1) {
            isViewed = true;
            mScan.setVisibility(View.GONE);
        }
    }

    private BaseEntity.TransDetail mixDataTranDetailItem(SPK.Item item) {
        BaseEntity.TransDetail data = new BaseEntity.TransDetail();
        data.KdTr = item.Dok_Tipe;
        data.NoClass = NoClass;
        data.Nomor = item.No_Dok;
        data.SeqNo = item.SeqNo;
        data.Dok_SeqNo = item.Dok_SeqNo;
        // ScreenScanDokumen compares these with the scanned code, so they must not be null.
        data.NoBar = item.Nobar != null ? item.Nobar : "";
        data.NmBar = item.NmBar;
        data.NmBar1 = item.NmBar1;
        data.NoLot = item.Nolot != null ? item.Nolot : "";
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

    @Override
    public void onItemChecked(BaseEntity.TransDetail obj, int groupPosition, int childPosition, boolean isChecked) {
    }

    @Override
    public void onLongItemClicked(BaseEntity.TransDetail obj, int groupPosition, int childPosition) {
    }
}
