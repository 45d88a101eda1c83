/*
 * Shows one tax invoice header and its line items, fed either by an invoice handed over before
 * launch or by a scanned code. startActivityNew stores the invoice in the static fakturSingle,
 * which onCreate reads. If it is set, the header is drawn and the lines are requested by header
 * id, arriving in onGetFakturDetail. If it is not set, the scan button is shown instead. A code
 * from the camera dialog or from the scanner broadcast goes to getDataXML, which fetches the
 * invoice and replaces fakturSingle, the header and the list. The Save item is added only when
 * fakturSingle is null as the menu is built, and it posts the current invoice as JSON.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.FakturAdapter2;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.fab.FloatingActionButton;
import com.telvelia.phonebase.model.Finance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenFakturDetail extends AppCompatActivity implements Finance.onGetFakturDetailListener {
    protected static final String TAG = "screendetail";
    /**
     * Static, so it outlives any one screen and carries the invoice from the launch helpers into
     * onCreate. getDataXML overwrites it, and saveData and initUI read from it.
     */
    private static Finance.faktur fakturSingle;
    /**
     * The last code handled, from either scan path. A new code that differs from it clears the
     * list before loading; the same code repeated leaves the old lines until the reply replaces
     * them.
     */
    private String lastText="";
    /**
     * Clearing the static invoice first makes onCreate start in scan mode instead of showing
     * whatever invoice an earlier screen left behind.
     */
    public static void startActivity(Context context) {
        fakturSingle = null;
        context.startActivity(new Intent(context, ScreenFakturDetail.class));
    }

    /**
     * The invoice goes into the static field, not the intent, because onCreate takes it from
     * fakturSingle; the code is put under the extra "key".
     */
    public static void startActivityNew(Context context,String QRCODE,Finance.faktur faktur) {
    Intent intent=new Intent(context, ScreenFakturDetail.class);
        intent.putExtra("key",QRCODE);
        fakturSingle=faktur;
    context.startActivity(intent);
}

    /**
     * Broadcast action of the device scanner service; scanReceiver listens for it between onResume
     * and onPause.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    FakturAdapter2 mAdapter;
    RecyclerView recyclerView;
    public static int isWHModule=0;


    TextView kodeFaktur;
    TextView nama_suplier;
    TextView tgl;
    TextView alamat;
    TextView npwp_penjual;

    TextView nama_LawanTransaksi;
    TextView alamat2;
    TextView npwp_LawanTransaksi;

    TextView jml_dpp;
    TextView jml_ppn;
    TextView jml_ppnb;

    TextView status_approve;
    TextView status_faktur;
    TextView referensi;
    TextView Createdate;
    TextView CreateBy;
    TextView kdJenisTransaksi;
    TextView fgPengganti;
    FloatingActionButton btnScann;

    /**
     * Handed to the adapter in onCreate and never reassigned; every change below clears or fills
     * this same list in place and then calls notifyDataSetChanged.
     */
    private List<Finance.detailTransaksi> itemList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_screen_faktur);
        Helper.detectAndLockOrentation(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Detail Faktur");
        Helper.setStatusBar(ScreenFakturDetail.this);

        Display d = getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);


        recyclerView = (RecyclerView) findViewById(R.id.rv_faktur);
        mAdapter = new FakturAdapter2(ScreenFakturDetail.this,itemList);
        btnScann=(FloatingActionButton)findViewById(R.id.scan_barcode);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);


         kodeFaktur=(TextView)findViewById(R.id.nomorFaktur);
         nama_suplier=(TextView)findViewById(R.id.namaSupplier);
         tgl=(TextView)findViewById(R.id.tanggalFaktur);
         alamat=(TextView)findViewById(R.id.alamat);
         npwp_penjual=(TextView)findViewById(R.id.npwp_Penjual);
        jml_ppnb=(TextView)findViewById(R.id.jml_ppnb);

         nama_LawanTransaksi=(TextView)findViewById(R.id.nama2);
         alamat2=(TextView)findViewById(R.id.alamat2);
         npwp_LawanTransaksi=(TextView)findViewById(R.id.npwp_lawanTransaksi);

         jml_dpp=(TextView)findViewById(R.id.jml_dpp);
         jml_ppn=(TextView)findViewById(R.id.jml_ppn);
         jml_ppnb=(TextView)findViewById(R.id.jml_ppnb);

         status_approve=(TextView)findViewById(R.id.status_approve);
         status_faktur=(TextView)findViewById(R.id.status_fakatur);
         referensi=(TextView)findViewById(R.id.referensi);
         Createdate=(TextView)findViewById(R.id.Createdate);
         CreateBy=(TextView)findViewById(R.id.createBy);

     // The floating button opens the camera scan dialog; it is visible only in scan mode.
     btnScann.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            loadData();
         }
     });

        // Hide collapses row2 and row3 and swaps itself for the show button; show reverses exactly
        // these four visibility changes.
        findViewById(R.id.hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.row2).setVisibility(View.GONE);
                findViewById(R.id.row3).setVisibility(View.GONE);
                findViewById(R.id.hide).setVisibility(View.GONE);
                findViewById(R.id.show).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.row2).setVisibility(View.VISIBLE);
                findViewById(R.id.row3).setVisibility(View.VISIBLE);
                findViewById(R.id.hide).setVisibility(View.VISIBLE);
                findViewById(R.id.show).setVisibility(View.GONE);
            }
        });

        // The screen starts expanded, with the hide button as the only toggle showing.
        findViewById(R.id.show).setVisibility(View.GONE);
        findViewById(R.id.hide).setVisibility(View.VISIBLE);

       // Mode choice: a handed-over invoice fills the header at once and its lines are requested
       // by id_headerFaktur, turned into a String by joining it with ""; otherwise the scan button
       // is shown for scanning.
       if(fakturSingle!=null){
           initUI();
           Finance.getFakturDetail(this,fakturSingle.id_headerFaktur+"",this);
       }else {
           btnScann.setVisibility(View.VISIBLE);
       }
        Helper.showInfoPage(this,getClass().getSimpleName());
    }

    /**
     * Copies the header of fakturSingle into the views; the invoice number shown is
     * kdJenisTransaksi, fgPengganti and nomorFaktur joined in that order.
     */
    private void initUI() {
        kodeFaktur.setText(fakturSingle.kdJenisTransaksi+fakturSingle.fgPengganti+fakturSingle.nomorFaktur);
        nama_suplier.setText(fakturSingle.namaPenjual);
        tgl.setText(fakturSingle.tanggalFaktur);
        npwp_penjual.setText(fakturSingle.npwpPenjual);
        npwp_penjual.setText(fakturSingle.namaPenjual);
        alamat.setText(fakturSingle.alamatPenjual);
        npwp_penjual.setText(fakturSingle.npwpPenjual);

        nama_LawanTransaksi.setText(fakturSingle.namaLawanTransaksi);
        alamat2.setText(fakturSingle.alamatLawanTransaksi);
        npwp_LawanTransaksi.setText(fakturSingle.npwpLawanTransaksi);

        // The three totals go through Helper.FormatCurrency rather than being shown raw.
        jml_dpp.setText(Helper.FormatCurrency("",fakturSingle.jumlahDpp,0));
        jml_ppn.setText(Helper.FormatCurrency("",fakturSingle.jumlahPpn,0));
        jml_ppnb.setText(Helper.FormatCurrency("",fakturSingle.jumlahPpnBm,0));

        status_approve.setText(fakturSingle.statusApproval);
        status_faktur.setText(fakturSingle.statusFaktur);
        referensi.setText(fakturSingle.referensi);
        Createdate.setText(fakturSingle.Createdate);
        CreateBy.setText(fakturSingle.createby);
        // Hiding the scan button here means a scanned invoice also ends camera scanning from this
        // button; later codes can still arrive through scanReceiver.
        btnScann.setVisibility(View.GONE);}
                              /**
                               * Opens a modal dialog with a live camera decoder. A decoded code is
                               * not returned; it is stored under the Helper string key
                               * "barcodeView", and the OK button reads it back from there.
                               */
                              public  void loadData(){


         final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFragment);
         // Emptying the stored code first means OK without a fresh decode does nothing, instead of
         // reusing the code from an earlier dialog.
         Helper.writeString("barcodeView","");
         builder.setView(barcodeView);
         // Decoding runs continuously, but each hit pauses the camera. The first result stays
         // shown and stored until the user taps the preview to scan again.
         barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                String data = result.getText();
                Log.d("screendetail", data);
                barcodeView.setStatusText(result.getText());
                barcodeView.pause();
                Helper.writeString("barcodeView",data);
                Log.d("screendetail","data ok: ");

            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });
        barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
        // Tapping the preview restores the prompt and resumes decoding; the next hit overwrites
        // the stored code.
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
                barcodeView.resume();
            }
        });

        // The OK button stops the camera and then acts on the stored code. An empty code ends
        // here. A code that differs from lastText clears the old lines at once, and getDataXML
        // then loads the invoice for it.
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                barcodeView.pause();
                dialog.dismiss();
                String data = Helper.readString("barcodeView","");
                if (data.isEmpty()) return;
                Log.d("screendetail","BroadcastBarCode" + data);
                if(!lastText.equals(data)) {
                    ScreenFakturDetail.this.itemList.clear();
                    ScreenFakturDetail.this.mAdapter.notifyDataSetChanged();
                }
                getDataXML(data);
                lastText = data;
            }
        });
                                  // Cancel stops the camera and closes the dialog; any stored code
                                  // is left unused.
                                  builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {
                                          barcodeView.pause();
                                          dialog.dismiss();
                                      }
                                  });
        // Not cancelable, so the dialog closes only through the two buttons, and both pause the
        // camera.
        builder.setCancelable(false);
        builder.show();
        // The camera starts only after the dialog is shown.
        barcodeView.resume();

    }


        /**
         * Requests the invoice for a scanned code. On success the result replaces fakturSingle,
         * the header is redrawn and the list is replaced by its detail lines. On error the
         * exception is logged and its message is shown in a toast.
         */
        private void getDataXML(String data){
        Finance.requestDataFaktur(this, data, new Finance.getDataListener() {
            @Override
            public void onGetData(Finance.faktur data, Exception err) {
                if(err==null){
                    fakturSingle = data;
                    initUI();
                   ScreenFakturDetail.this.itemList.clear();
                   ScreenFakturDetail.this.itemList.addAll(fakturSingle.detail);
                    ScreenFakturDetail.this.mAdapter.notifyDataSetChanged();
                } else {
                    Log.e("screendetail","error",err);
                    Toast.makeText(getApplicationContext(),err.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        }

        /**
         * Checks that four displayed fields are not empty, then builds the request body from
         * fakturSingle itself, not from the text views. The views serve only that check.
         */
        public void saveData(){
        String kdfkt=kodeFaktur.getText().toString();
        String nmsp=nama_suplier.getText().toString();
        String jmlppnb=""+jml_ppnb.getText().toString();
        String alm2=alamat2.getText().toString();

        if(kdfkt.equals("") || nmsp.equals("") || jmlppnb.equals("") || alm2.equals("")){
            Toast.makeText(this,"Please input all fields",Toast.LENGTH_SHORT).show();
            return;
         }
        try {
            JSONObject jDataInput0=new JSONObject();

            jDataInput0.put("kdJenisTransaksi",fakturSingle.kdJenisTransaksi);
            jDataInput0.put("fgPengganti",fakturSingle.fgPengganti);
            jDataInput0.put("nomorFaktur",fakturSingle.nomorFaktur);
            jDataInput0.put("tanggalFaktur",fakturSingle.tanggalFaktur);
            jDataInput0.put("npwpPenjual", fakturSingle.npwpPenjual);
            jDataInput0.put("namaPenjual", fakturSingle.namaPenjual);
            jDataInput0.put("alamatPenjual", fakturSingle.alamatPenjual);
            jDataInput0.put("npwpLawanTransaksi", fakturSingle.npwpLawanTransaksi);
            jDataInput0.put("namaLawanTransaksi", fakturSingle.namaLawanTransaksi);
            jDataInput0.put("alamatLawanTransaksi", fakturSingle.alamatLawanTransaksi);
            jDataInput0.put("jumlahDpp",fakturSingle.jumlahDpp);
            jDataInput0.put("jumlahPpn",fakturSingle.jumlahPpn);
            jDataInput0.put("jumlahPpnBm",fakturSingle.jumlahPpnBm);
            jDataInput0.put("statusApproval", fakturSingle.statusApproval);
            jDataInput0.put("statusFaktur",fakturSingle.statusFaktur);
            jDataInput0.put("referensi",fakturSingle.referensi);
            // The creation date sent is the current device date in yyyy-MM-dd form, and the
            // creator is the stored "SHARED_USER_ID", or "demo_user" when none is stored.
            jDataInput0.put("Createdate",new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            jDataInput0.put("createby",Helper.readString("SHARED_USER_ID", "demo_user"));
            jDataInput0.put("referensi",fakturSingle.referensi);

            JSONArray items = new JSONArray();
            // One JSON object per detail line; the tarifPpnbm field is sent under the key
            // "tarifPpnBm".
            for (int i=0;i<fakturSingle.detail.size();i++) {
                JSONObject jsonLotDetail = new JSONObject();

                jsonLotDetail.put("nama",fakturSingle.detail.get(i).nama);
                jsonLotDetail.put("hargaSatuan",fakturSingle.detail.get(i).hargaSatuan);
                jsonLotDetail.put("jumlahBarang",fakturSingle.detail.get(i).jumlahBarang);
                jsonLotDetail.put("hargaTotal",fakturSingle.detail.get(i).hargaTotal);
                jsonLotDetail.put("diskon",fakturSingle.detail.get(i).diskon);
                jsonLotDetail.put("dpp",fakturSingle.detail.get(i).dpp);
                jsonLotDetail.put("ppn",fakturSingle.detail.get(i).ppn);
                jsonLotDetail.put("tarifPpnBm",fakturSingle.detail.get(i).tarifPpnbm);
                jsonLotDetail.put("ppnBm",fakturSingle.detail.get(i).ppnbm);
                items.put(jsonLotDetail);
            }

            jDataInput0.put("detail", items);
            // The outcome is shown as a short toast: the response text on success, otherwise the
            // exception message.
            Finance.postFakturDetail(jDataInput0, ScreenFakturDetail.this, new Finance.onFakturDetSaveListener() {
                @Override
                public void onFakturSave(String response,Exception ex) {
                    if(ex==null){
                        Toast.makeText(ScreenFakturDetail.this, response, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ScreenFakturDetail.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (JSONException e) {
            // If building the JSON fails, nothing is posted and the user gets no toast.
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Save, with id 101, exists only for screens whose fakturSingle is null when the menu is
        // built, meaning screens opened in scan mode.
        if(fakturSingle==null) {
            MenuItem item = menu.add(Menu.NONE, 101, 0, "Save");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

        /**
         * Home closes the screen and 101 saves; true is returned for every item, including
         * unhandled ones.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                case 101:
                    saveData();
                    break;
            }
            return true;
        }

    /**
     * Registered on each resume and unregistered on each pause, so hardware scans reach this
     * screen only while it is in front; maximum priority places it first for ordered delivery.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCANACTION);
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver);
    }

    /**
     * Callback for the header-id request made in onCreate; the lines are appended to the list, not
     * swapped in.
     */
    @Override
    public void onGetFakturDetail(List<Finance.detailTransaksi> data, Exception ex) {
        if(ex==null){
            itemList.addAll(data);
            mAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this,ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles codes from the hardware scanner: the "scannerdata" extra, trimmed. The request is
     * issued before the lastText check, which clears old lines for a new code just as the dialog
     * path does.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(SCANACTION)) {
                String data = intent.getStringExtra("scannerdata").trim();
                Log.d(TAG,"BroadcastBarCode" + data);

                getDataXML(data);

                if(!lastText.equals(data)) {
                    ScreenFakturDetail.this.itemList.clear();
                    ScreenFakturDetail.this.mAdapter.notifyDataSetChanged();
                }

                lastText = data;

            }
        }

    };
}
