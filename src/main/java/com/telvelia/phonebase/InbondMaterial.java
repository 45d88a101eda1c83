/*
 * Shows one purchase order's header and detail lines, and lets the user ask for ETA approval on a
 * single line. A PO is looked up in one of three ways: a hardware scanner broadcast, the
 * ScreenScan activity, or a number typed into a dialog. Each path shows the shared progress dialog
 * and calls ModelPO.getPoDetail, whose answer comes back through onGetDetailPO. Tapping a line
 * compares its delivery date, and a long press sends an approval request whose reply arrives in
 * onRequestETAApproval. The scan receiver is only registered between onResume and onPause.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.PODetailAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.ModelPO;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for both ModelPO results and adapter row events, so every network reply
 * and every click returns to this activity.
 */
public class InbondMaterial extends AppCompatActivity implements
        ModelPO.OnPODetailListener,
        PODetailAdapter.onClickListener {

    private static final String TAG = "InbondMaterial";
    private RecyclerView recyclerView;
    private TextView mNoPo;
    private TextView mTglPo;
    private TextView mKdNmSupp;
    private TextView mCurr;
    private TextView mRate;
    private TextView mTax;
    private TextView mPpn;
    private TextView mPph;
    private TextView mTermCd;
    private TextView mTermDay;
    private TextView mTermPay;
    private TextView mJenPo;
    private TextView mSeqNo;
    /**
     * Shared progress dialog, shown before each ModelPO request and dismissed by onGetDetailPO,
     * onRequestETAApproval or onETAApprovalList.
     */
    ProgressDialog pd;
    /**
     * Launches the screen with no extras; all PO data arrives later through scans or manual entry.
     */
    public static void startActivity(Context c) {
        c.startActivity(new Intent(c, InbondMaterial.class));
    }

    /**
     * The same list object is given to mAdapter, so onGetDetailPO clears and refills it in place
     * rather than assigning a new list.
     */
    private List<ModelPO.Item> itemList = new ArrayList<>();
    private PODetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_wh_inbound_material);

        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(InbondMaterial.this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.inbound_material);

        Helper.setStatusBar(this);

        mNoPo = (TextView) findViewById(R.id.no_po);
        mTglPo = (TextView) findViewById(R.id.tgl_po);
        mKdNmSupp = (TextView) findViewById(R.id.kd_nm_supp);
        mCurr = (TextView) findViewById(R.id.curr);
        mRate = (TextView) findViewById(R.id.rate);
        mTax = (TextView) findViewById(R.id.tax);
        mPpn = (TextView) findViewById(R.id.ppn);
        mPph = (TextView) findViewById(R.id.pph);
        mTermCd = (TextView) findViewById(R.id.term_cd);
        mTermDay = (TextView) findViewById(R.id.term_day);
        mTermPay = (TextView) findViewById(R.id.term_pay);
        mJenPo = (TextView) findViewById(R.id.jen_po);
        mSeqNo = (TextView) findViewById(R.id.seq_no);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The activity is passed twice, as the context and as the row click listener that receives
        // onItemClicked and onItemLongClicked.
        mAdapter = new PODetailAdapter(this, itemList, this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(mAdapter);

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan screen's result comes back to onActivityResult, where 1001 is the value
                // it is compared against.
                startActivityForResult(new Intent(InbondMaterial.this,ScreenScan.class),1001);
            }
        });

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1001) {
            Log.d(TAG, "onActivityResult " + data.getStringExtra("text"));
            // The scanned text from the "text" extra is trimmed and passed as the second argument
            // of getPoDetail with an empty PO number, the reverse of the argument order used in
            // getdataPO.
            String bcode = data.getStringExtra("text").trim();
            pd.show();
            ModelPO.getPoDetail("",bcode,this,this);
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Action of the device scanner service broadcast; the receiver below reacts only to this
     * action.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";

    /**
     * Handles hardware scanner reads while the activity is resumed and looks up the PO by the
     * trimmed "scannerdata" extra, the same way a camera scan does.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // handle intent
            if (intent.getAction().equals(SCANACTION)) {
                String bcode = intent.getStringExtra("scannerdata").trim();
                Log.d(TAG, "BroadcastBarCode" + bcode);
                pd.show();
                ModelPO.getPoDetail("", bcode, InbondMaterial.this, InbondMaterial.this);
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(SCANACTION);
        // Highest priority, so for ordered broadcasts this receiver runs before others registered
        // for the same action.
        filter.setPriority(Integer.MAX_VALUE);

        // Registering here means scans are ignored whenever another screen is in front.
        registerReceiver(scanReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Must mirror onResume, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        unregisterReceiver(scanReceiver);
    }

    @Override
    public void onGetDetailPO(List<ModelPO.Item> po, Exception e) {
        // Dismissed first so the dialog closes on both success and failure.
        pd.dismiss();
        if (e == null) {
            // The header fields come only from the first item, while every item, including the
            // first, goes into itemList. An empty result clears the list but leaves the previous
            // header text in place.
            itemList.clear();
            ModelPO.Item po_ = null;
            for (int i = 0 ; i < po.size(); i++) {
                    if (i == 0) {
                        po_ = po.get(i);
                        mNoPo.setText(po_.NoPO.trim());
                        mTglPo.setText(po_.TglPO);
                        mKdNmSupp.setText(po_.KdSupplier + "\n" + po_.NmSupplier);
                        mCurr.setText(po_.CurrCd);
                        mRate.setText(""+po_.Rate);
                        mTax.setText(po_.TaxCd);
                        mPpn.setText(""+po_.PPN);
                        mPph.setText(""+po_.Pph);
                        mTermCd.setText(po_.TermCd);
                        mTermDay.setText(""+po_.TermDay);
                        mTermPay.setText(po_.TermPay);
                        mJenPo.setText(po_.JenisPO);
                        mSeqNo.setText(po_.SeqNo);
                    }

                    itemList.add(po.get(i));

            }
            mAdapter.notifyDataSetChanged();

        } else
            Helper.alert(InbondMaterial.this, "PO", e.getMessage());

    }

    /**
     * Reply to the ReqETAApproval call made in onItemLongClicked; nothing on screen changes on
     * success, and only a failure is shown.
     */
    @Override
    public void onRequestETAApproval(Exception e) {

        Log.d(TAG,"sampai sini");
        pd.dismiss();
        if (e != null)
            Helper.alert(InbondMaterial.this, "PO", e.getMessage());
    }

    /**
     * Only dismisses the progress dialog; the returned list is not used.
     */
    @Override
    public void onETAApprovalList(List<ModelPO.Item> po, Exception e) {
        pd.dismiss();
    }

    /**
     * Approve results are ignored on this screen.
     */
    @Override
    public void onETAApprove(Exception e) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_wh_inb, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        // Refresh leaves the switch and reloads the PO shown in the header, while every other item
        // returns inside the switch.
        switch (item.getItemId()) {
            case R.id.po_refresh:
                break;
            case R.id.input:
                popUpInput();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return true;
        }

        // The header text is the PO number from the last successful load. Before any load it is
        // empty, and no request is made.
        String nopo = (String) mNoPo.getText();


        if (!nopo.equals(""))
            getdataPO(nopo);

        return true;
    }

    /**
     * Asks for a PO number in a dialog. OK passes the raw text to getdataPO without trimming it or
     * checking for empty input.
     */
    private void popUpInput(){

        View popup = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = (EditText) popup.findViewById(R.id.field_message);
        TextView message = (TextView) popup.findViewById(R.id.message);

        message.setText("Please enter PO Number");
        isi.setText("");

        AlertDialog.Builder adb = new AlertDialog.Builder(InbondMaterial.this);
        adb.setView(popup).setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String a = isi.getText().toString();
                        getdataPO(a);
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        adb.show();
        isi.requestFocus();
    }

    /**
     * Looks up by PO number. The number goes in the first argument, the barcode argument is left
     * empty, and the result arrives in onGetDetailPO.
     */
    private void getdataPO (String nopo) {
        pd.show();
        ModelPO.getPoDetail(nopo,"", InbondMaterial.this, InbondMaterial.this);
    }

    @Override
    public void onItemClicked(ModelPO.Item po, String TglKirim) {
        // An approved line shows who approved it and when, instead of checking dates.
        // ETA_ApproveDate must be at least 19 characters long, because characters 0–9 and 11–18
        // are shown as date and time with one character skipped between them.
        if (po.ETA_Approved == 1) {
            Toast.makeText(InbondMaterial.this, "ETA Approved by \"" + po.ETA_ApproveBy.trim() + "\" at " + po.ETA_ApproveDate.substring(0, 10) + " " + po.ETA_ApproveDate.substring(11, 19), Toast.LENGTH_SHORT).show();
            return;
        }
        else if (!TglKirim.equals(po.TglKirim)) {
            // Reached when the date passed by the adapter differs from the line's TglKirim. They
            // are compared as exact strings, so any difference in format also counts as a
            // mismatch.
            Toast.makeText(this, "Tanggal pengirimian tidak sesuai!", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this, "Tanggal pengirimian sesuai", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemLongClicked(ModelPO.Item po, String TglKirim) {
        // Approved lines cannot be requested again, so a long press on them does nothing.
        if (po.ETA_Approved == 1)
            return;
        // Copied into finals so the dialog callback can use the PO number and sequence after this
        // method returns.
        final String item_id = po.NoPO ;
        final String SeqNo = po.SeqNo ;
        Global.getConfirmDialog(this, "Request Approval", "Request ETA Approval?", "Yes", "No", true,
                new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        pd.show();
                        // The payload names the document (PO number, sequence and type PODetil)
                        // and the notification target. ReqETAApproval replies through
                        // onRequestETAApproval, which dismisses the progress dialog shown just
                        // above.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("title","PO ETA Approval");
                            jsonObject.put("DocNo",item_id);
                            jsonObject.put("DocSeqNo",SeqNo);
                            jsonObject.put("DocType","PODetil");
                            jsonObject.put("Notif_Type",3);
                            jsonObject.put("Notif_To","PROC");
                            jsonObject.put("Notif_to_Type",1);
                            jsonObject.put("msg","PO ETA Approval Request " + item_id);

                            ModelPO.ReqETAApproval(jsonObject,InbondMaterial.this, InbondMaterial.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {

                    }
                });


    }
}
