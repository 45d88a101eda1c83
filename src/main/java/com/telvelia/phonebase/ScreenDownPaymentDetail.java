/*
 * Android screen for creating, editing and moving one down payment ("Uang Muka") document through
 * its approval steps. The static itemSingle field carries the document from the launch helpers
 * into onCreate. When it is null, the screen is a blank create form; otherwise initiateUI shows
 * the document, picks the action button, and asks Finance for its detail lines. Journal types
 * picked in a multi-choice dialog rebuild the itemDetail rows shown by the adapter, and tapping a
 * row edits its nominal. Saving, updating and status changes go out as JSON through Finance, and
 * each result comes back through a listener method that replaces itemSingle, re-runs initiateUI
 * and rebuilds the options menu.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.DownPaymentDetailAdapter;
import com.telvelia.phonebase.adapter.POApprovalLogAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Finance;
import com.telvelia.phonebase.model.ModelPO;
import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the callback for every asynchronous Finance and ModelPO call it makes and
 * for row taps from DownPaymentDetailAdapter, so each result lands in one of the listener methods
 * below.
 */
public class ScreenDownPaymentDetail extends AppCompatActivity
        implements Finance.onDPSaveListener, Finance.onDPUpdateListener, Finance.onDPChangeStatus, ModelPO.onGetLogApprovalListener,DownPaymentDetailAdapter.onClickListener, Finance.onGetDPDetailListener {
    private static final String TAG = "ScreenDownPaymentDetail";
    /**
     * Built over the itemDetail list, so any change to that list must be followed by
     * notifyDataSetChanged to appear on screen.
     */
    private DownPaymentDetailAdapter mAdapter;
    /**
     * Journal types currently chosen; getJurnalTipe uses it to pre-tick the checkboxes. The
     * picker's Ok handler and onGetDPDetailList keep it in step with itemDetail.
     */
    private List<Finance.jurnalType> jurnalSelected = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter in onCreate, so it is cleared and refilled
     * in place and never reassigned.
     */
    private List<Finance.ItemDetail> itemDetail = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and outlives the activity; each launch helper sets
     * it before starting the screen, and null means a new document is being created.
     */
    private static Finance.Item itemSingle;
    TextInputEditText mDesc;
    TextInputEditText mJurnal;
    Button mSubmit;
    Button mApprove;
    TextView mId;
    Button mlog;
    /**
     * opt, isChecked and optJurnal are parallel and rebuilt on each journal type fetch; index i in
     * each refers to the same journal type.
     */
    String opt[];
    boolean isChecked[];
    List<Finance.jurnalType> optJurnal;
    private InputMethodManager imm;

    private RecyclerView recyclerView;

    @Override
    public void onItemClicked(final Finance.ItemDetail data, final int position) {
        if(itemSingle != null){
            if(itemSingle.status > -1)return;
        }

        View view = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = ((EditText) view.findViewById(R.id.field_message));
        final TextView messageView = ((TextView) view.findViewById(R.id.message));

        // The current amount is prefilled truncated to a whole number, e.g. 1500.75 shows as
        // "1500"; zero or less shows an empty field.
        if(data.nominal>0)
            isi.setText((int) data.nominal+"");
        else isi.setText("");
        isi.setHint("Jumlah Uang Muka");
        isi.setInputType(InputType.TYPE_CLASS_NUMBER);
        messageView.setText("Input Jumlah Uang Muka");

        // Set up the input
        AlertDialog.Builder builder = new AlertDialog.Builder(ScreenDownPaymentDetail.this);
        builder.setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.hideSoftInputFromWindow(isi.getWindowToken(),0);
                        String textIsi = isi.getText().toString();
                        // An empty entry keeps the previous nominal; otherwise the parsed value is
                        // written straight into the shared itemDetail row at the tapped position.
                        if(textIsi.isEmpty())return;
                        itemDetail.get(position).nominal = Double.parseDouble(textIsi);
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.hideSoftInputFromWindow(isi.getWindowToken(),0);
                        dialog.dismiss();
                    }
                });
        // The field is focused and the keyboard forced open after show, so typing can start at
        // once; both buttons hide it again.
        builder.show();
        isi.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Clearing the static document puts the new screen into create mode.
     */
    public static void startActivity(Context context){
        itemSingle=null;
        context.startActivity(new Intent(context, ScreenDownPaymentDetail.class));
    }
    /**
     * onCreate reads the static field set here, so it must be assigned before the activity starts.
     */
    public static void startActivityView(Context context, Finance.Item itemSingle){
        ScreenDownPaymentDetail.itemSingle=itemSingle;
        context.startActivity(new Intent(context, ScreenDownPaymentDetail.class));

    }
    /**
     * Only builds the Intent and does not start it; the caller must start it.
     * FLAG_ACTIVITY_NEW_TASK lets it be started from a context that is not an activity.
     */
    public static Intent startActivityNewTasFlag(Context context, Finance.Item itemSingle){
        ScreenDownPaymentDetail.itemSingle = itemSingle;
        Intent intent = new Intent(context, ScreenDownPaymentDetail.class);
        return intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    /**
     * Views and the adapter must be set up before initiateUI runs at the end, because initiateUI
     * reads all of them and may start the detail fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_down_payment_detail);
        Helper.detectAndLockOrentation(this);
        ActionBar actionBar= getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Uang Muka");
        Helper.setStatusBar(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mDesc = ((TextInputEditText) findViewById(R.id.description));
        mSubmit = ((Button) findViewById(R.id.submit));
        mApprove = ((Button) findViewById(R.id.approve));
        mlog = ((Button) findViewById(R.id.log));
        mId =  (TextView) findViewById(R.id.nomor);
        mJurnal=(TextInputEditText) findViewById(R.id.jurnal_tipe);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new DownPaymentDetailAdapter(this, itemDetail, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // The journal field works as a picker rather than a text box: the keyboard is hidden and
        // focus or a tap opens the journal type dialog.
        mJurnal.setTextIsSelectable(true);
        mJurnal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Hiding runs on both gaining and losing focus, but the dialog opens only on
                // gaining it; the click listener covers taps while the field already has focus.
                imm.hideSoftInputFromWindow(mJurnal.getWindowToken(),3);
                if(!hasFocus)return;
                getJurnalTipe();
            }
        });
        mJurnal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(mJurnal.getWindowToken(),3);
                getJurnalTipe();
            }
        });
        mApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                approveDP();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDP();
            }
        });

        mlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The log exists only for a saved document; the request targets its trimmed id
                // with jenistr=DP, and the list comes back in onGetLogApproval.
                if(itemSingle==null)return;
                String url = Global.urlApi + "pr/logapproval/" + itemSingle.id.trim() + "?jenistr=DP";
                ModelPO.getLogApproval(url, ScreenDownPaymentDetail.this, ScreenDownPaymentDetail.this);
            }
        });
        initiateUI();
        imm.hideSoftInputFromWindow(mJurnal.getWindowToken(),0);//without focus
        Helper.showInfoPage(this,this.getClass().getSimpleName());
    }
    /**
     * Fetches the journal types and builds the picker. Each type is ticked when its id matches an
     * entry in jurnalSelected, e.g. types with ids 4, 7, 9 and a selection holding 7 give
     * isChecked {false, true, false}.
     */
    private void getJurnalTipe(){
        Finance.getJurnalTipe(ScreenDownPaymentDetail.this,9, new Finance.onGetJurnalTipeListener() {
            @Override
            public void onGetJurnalTipe(List<Finance.jurnalType> list, Exception e) {
                if(e==null){
                    opt = new String[list.size()];
                    optJurnal= new ArrayList<>();
                    isChecked = new boolean[list.size()];
                    for (int i=0; i <  list.size(); i++) {
                        opt[i]=list.get(i).Ket;
                        optJurnal.add(list.get(i));
                        boolean isi =false;
                        Log.d(TAG, "prepare "+list.get(i).id);
                        if(jurnalSelected!=null&&jurnalSelected.size()>0) {
                            Log.d(TAG, "prepare masuk if lanjut looping "+list.get(i).id);
                            for (
                                    Finance.jurnalType item : jurnalSelected){
                                Log.d(TAG, "prepare cek"+list.get(i).id+" dengan "+item.id);
                                if(item.id==list.get(i).id){
                                    Log.d(TAG, "prepare data true "+list.get(i).id);
                                    isi = true;
                                    break;
                                }

                            }
                        }
                        Log.d(TAG, "prepare "+isi);
                        isChecked[i]=isi;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(ScreenDownPaymentDetail.this);
                    builder.setTitle("Select Tipe");
                    // Ticks are written straight into isChecked; closing the dialog without Ok
                    // leaves itemDetail untouched, and isChecked is rebuilt on the next fetch.
                    builder.setMultiChoiceItems(opt, isChecked, new DialogInterface.OnMultiChoiceClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                            isChecked[i] =  b;
                        }

                    });

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        // Rebuilds the rows from the ticked types in list order and carries over
                        // the amount of any old row with the same type id. Example: old rows type
                        // 7 = 500000 and type 4 = 200000, with 7 and 9 ticked, give rows 7
                        // (500000) and 9 (0); type 4 and its amount are dropped.
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.dismiss();
                            mJurnal.setText("");
                            List<Finance.ItemDetail> Item = new ArrayList<>();
                            // The snapshot is needed because itemDetail is cleared before the old
                            // amounts are looked up.
                            Item.addAll(itemDetail);
                            itemDetail.clear();
                            jurnalSelected.clear();
                            for (int i = 0; i < isChecked.length; i++) {
                                if(isChecked[i]){
                                    Finance.ItemDetail ItemD = new Finance.ItemDetail();
                                    ItemD.jurnal_reimbursement_det_id=optJurnal.get(i).id;
                                    ItemD.jurnal_keterangan=optJurnal.get(i).Ket;
                                    ItemD.nominal=0;
                                    for (Finance.ItemDetail item : Item){
                                        if(item.jurnal_reimbursement_det_id==optJurnal.get(i).id){
                                            ItemD.nominal=item.nominal;
                                        }
                                    }
                                    itemDetail.add(ItemD);
                                    jurnalSelected.add(optJurnal.get(i));
                                    // Builds the field text as the chosen type names joined by
                                    // line breaks, the first one without a leading break.
                                    mJurnal.setText(mJurnal.getText().toString().equals("")?optJurnal.get(i).Ket:mJurnal.getText().toString()+"\n"+optJurnal.get(i).Ket);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                    });
                    builder.show();
                }else Toast.makeText(ScreenDownPaymentDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });


    }
    /**
     * Starts by hiding both buttons and the log and disabling input, so it can be re-run after
     * every status change and only re-enable what the current state allows.
     */
    private void initiateUI(){
        mSubmit.setVisibility(View.GONE);
        mApprove.setVisibility(View.GONE);
        mlog.setVisibility(View.GONE);

        mJurnal.setEnabled(false);
        mDesc.setEnabled(false);

        if(itemSingle!=null){
            mlog.setVisibility(View.VISIBLE);

            mDesc.setText(itemSingle.description);
            mId.setText(itemSingle.id);
            // The label is cleared first, so a status with no matching label leaves empty text,
            // which matches none of the visibility checks below, and the button stays hidden.
            mApprove.setText("");
            // Label mapping: status 0 gives "Approve 1", Const.APPROVED[k] gives "Approve k+2" up
            // to APPROVED[7], APPROVED[8] gives "Konfirmasi", and statuses 10, 11 and 12 get fixed
            // labels.
            if(itemSingle.status==0) mApprove.setText("Approve 1");
            else if(itemSingle.status== Const.APPROVED[0]) mApprove.setText("Approve 2");
            else if(itemSingle.status== Const.APPROVED[1]) mApprove.setText("Approve 3");
            else if(itemSingle.status== Const.APPROVED[2]) mApprove.setText("Approve 4");
            else if(itemSingle.status== Const.APPROVED[3]) mApprove.setText("Approve 5");
            else if(itemSingle.status== Const.APPROVED[4]) mApprove.setText("Approve 6");
            else if(itemSingle.status== Const.APPROVED[5]) mApprove.setText("Approve 7");
            else if(itemSingle.status== Const.APPROVED[6]) mApprove.setText("Approve 8");
            else if(itemSingle.status== Const.APPROVED[7]) mApprove.setText("Approve 9");
            else if(itemSingle.status== Const.APPROVED[8]) mApprove.setText("Konfirmasi");
            else if(itemSingle.status== 10) mApprove.setText("Terima Uang Muka");
            else if(itemSingle.status== 11) mApprove.setText("Realisasi");
            else if(itemSingle.status== 12) mApprove.setText("Close Uang Muka");


            // Edit mode is only for the creator while status is -1: Update is shown, fields are
            // enabled and the approve button is hidden.
            if(itemSingle.status==-1 && itemSingle.crtby.equals(itemSingle.me)){
                mSubmit.setVisibility(View.VISIBLE);
                mApprove.setVisibility(View.GONE);
                mSubmit.setText("Update");
                mJurnal.setEnabled(true);
                mDesc.setEnabled(true);
            }
            // Visibility is decided from the label text, so these strings must stay identical to
            // the ones set above. Konfirmasi needs dept2 "FAC", the receive/realise/close steps
            // need the creator, and Approve steps need someone other than the creator.
            String textApprove = mApprove.getText().toString();
            if(textApprove.equals("Konfirmasi")){
                if(itemSingle.dept2.equals("FAC")){
                    mApprove.setVisibility(View.VISIBLE);
                }else{
                    mApprove.setVisibility(View.GONE);
                }
            }else if(textApprove.equals("Terima Uang Muka")||textApprove.equals("Realisasi")||textApprove.equals("Close Uang Muka")){

                if(itemSingle.crtby.equals(itemSingle.me)){
                    mApprove.setVisibility(View.VISIBLE);
                }else{
                    mApprove.setVisibility(View.GONE);
                }
            }else if(textApprove.startsWith("Approve")){
                if(itemSingle.crtby.equals(itemSingle.me)){
                    mApprove.setVisibility(View.GONE);
                }else
                    mApprove.setVisibility(View.VISIBLE);
            }
            // Statuses 13 and 14 hide the button whatever its label; 13 is also what cancel_DP
            // sets locally after a successful cancel.
            if(itemSingle.status==13||itemSingle.status==14){
                mApprove.setVisibility(View.GONE);
            }

            // The detail lines arrive asynchronously in onGetDPDetailList, which fills the rows
            // and the journal field.
            Finance.getDownPaymentDetail(ScreenDownPaymentDetail.this,itemSingle.id.trim(),ScreenDownPaymentDetail.this);

        }else{
            mSubmit.setVisibility(View.VISIBLE);
            mSubmit.setText("Save");
            mJurnal.setEnabled(true);
            mDesc.setEnabled(true);
        }

    }
    /**
     * Chooses the action from the status. 10 opens the QR check for the creator only, 12 and
     * APPROVED[8] approve without asking, 11 opens the realisation screen, and any other status
     * offers the next approval label or Reject.
     */
    private void approveDP() {
        if(itemSingle.status==10){
            if(itemSingle.crtby.equals(itemSingle.me)) {
                openScanQrcCode();
            }
            else Toast.makeText(ScreenDownPaymentDetail.this, "Hanya pemohon yang dapat mengkonfirmasi uang di terima", Toast.LENGTH_SHORT).show();

        }else if(itemSingle.status==12||itemSingle.status==Const.APPROVED[8]){          //close / konfirmasi
            approved();
        }else if(itemSingle.status==11){ //realisasi
            ScreenRealisasiGroup.startActivity(this, itemSingle);
        }else{
            String opt1="";
            // Example: status equal to Const.APPROVED[2] offers "Approve 4" and "Reject".
            if(itemSingle.status== Const.APPROVED[0]) opt1="Approve 2";
            else if(itemSingle.status== Const.APPROVED[1]) opt1="Approve 3";
            else if(itemSingle.status== Const.APPROVED[2]) opt1="Approve 4";
            else if(itemSingle.status== Const.APPROVED[3]) opt1="Approve 5";
            else if(itemSingle.status== Const.APPROVED[4]) opt1="Approve 6";
            else if(itemSingle.status== Const.APPROVED[5]) opt1="Approve 7";
            else if(itemSingle.status== Const.APPROVED[6]) opt1="Approve 8";
            else if(itemSingle.status== Const.APPROVED[7]) opt1="Approve 9";
            else if(itemSingle.status== Const.APPROVED[8]) opt1="Konfirmasi";
            // Status 0 is checked after the chain, so it wins even if it equals one of the
            // APPROVED values.
            if(itemSingle.status==0) opt1="Approve 1";
            final String[] opt = {opt1, "Reject"};
            AlertDialog.Builder builder = new AlertDialog.Builder(ScreenDownPaymentDetail.this);
            builder.setItems(opt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Only the text "Reject" rejects; choosing the other entry approves, even when
                    // its label is empty.
                    if (opt[which].equals("Reject")) {
                        reject();
                    } else  approved();
                }
            });
            builder.setTitle("Select Option");
            builder.show();
        }


    }

    /**
     * reject, approved and request_approval send the same JSON shape and differ only in opt (1, 0
     * and -1); each result is handled in onChangedStatus.
     */
    private void reject(){
        if(itemSingle==null)return;
        try
        {
            JSONObject obj = new JSONObject();
            obj.put("DocNo", itemSingle.id.trim());
            obj.put("jenistr", "DP");
            obj.put("opt", 1);//0=approved  , 1=reject
            obj.put("msg", "");
            Finance.changeStatus(obj,this,this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void approved(){
        if(itemSingle==null)return;
        try
        {
            JSONObject obj = new JSONObject();
            obj.put("DocNo", itemSingle.id.trim());
            obj.put("jenistr", "DP");
            obj.put("opt", 0);//0=approved  , 1=reject
            obj.put("msg", "");
            Finance.changeStatus(obj,this,this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from menu item 101, which is offered only to the creator while status is -1.
     */
    private void request_approval(){
        if(itemSingle==null)return;
        try
        {
            JSONObject obj = new JSONObject();
            obj.put("DocNo", itemSingle.id.trim());
            obj.put("jenistr", "DP");
            obj.put("opt", -1);//-1=request approval
            obj.put("msg", "");
            Finance.changeStatus(obj,this,this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Checks in order: a non-empty description, at least one row, and no row with a nominal of
     * exactly zero. The first failure shows a toast and sends nothing.
     */
    private void submitDP() {
        String desc = mDesc.getText().toString();
        if(desc.equals("")){
            Toast.makeText(ScreenDownPaymentDetail.this, "Please input deskripsi uang muka", Toast.LENGTH_SHORT).show();
            return;
        }
        if(itemDetail==null||itemDetail.size()==0){
            Toast.makeText(ScreenDownPaymentDetail.this, "Please input tipe uang muka", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean bolStop = false;
        for (Finance.ItemDetail data: itemDetail){
            if(data.nominal==0){
                bolStop = true;
                break;
            }
        }
        if(bolStop==true){
            Toast.makeText(ScreenDownPaymentDetail.this, "Please input nominal tiap tipe uang muka", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // TotalReq is the sum of all row amounts, e.g. rows 500000 and 250000 give 750000.0.
            Double a = 0.0;
            for (Finance.ItemDetail data : itemDetail) {
                a = a + data.nominal;
            }
            JSONObject obj = new JSONObject();
            obj.put("TotalReq", a);
            obj.put("Description", desc);
            JSONArray arrDet = new JSONArray();
            for (int i=0;i<itemDetail.size(); i++){
                JSONObject objdet = new JSONObject();
                // seqNo is the 1-based position padded to three digits: i = 0 gives "001" and i =
                // 11 gives "012".
                objdet.put("seqNo", String.format("%03d", i+1));
                objdet.put("nominal", itemDetail.get(i).nominal);
                objdet.put("tipe", itemDetail.get(i).jurnal_reimbursement_det_id);
                arrDet.put(objdet);
            }
            obj.put("detail", arrDet);
            // An existing document is updated under its DocNo and the result goes to onUpdated;
            // otherwise a new one is saved and onSaved receives it.
            if (itemSingle != null) {
                obj.put("DocNo", itemSingle.id);
                Finance.update(obj, this, this);
            } else Finance.save(obj, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms receipt by scanning a code that must equal the document id. Each decode is stored
     * under "barcodeView" in Helper storage and pauses the scanner; tapping the view resumes it.
     * The button labelled OK sits in the negative slot and compares the stored scan with the
     * trimmed id before approving.
     */
    private void openScanQrcCode() {
        final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(ScreenDownPaymentDetail.this);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(ScreenDownPaymentDetail.this, R.style.DialogFragment);
        // The stored scan is reset before the dialog opens, so a code read earlier cannot pass the
        // id check.
        Helper.writeString("barcodeView", "");
        builder.setView(barcodeView);
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult barcodeResult) {
                String message = barcodeResult.getText();
                Log.d(TAG, message);

                barcodeView.setStatusText(barcodeResult.getText());
                // Pausing after a decode keeps later frames from overwriting the stored text until
                // the user taps to scan again.
                barcodeView.pause();
                Helper.writeString("barcodeView", message);
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> list) {

            }
        });
        barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
                barcodeView.resume();
            }
        });
        builder.setNegativeButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                barcodeView.pause();
                String barcode = Helper.readString("barcodeView", "");
                Log.d(TAG, "BroadcastBarCode" + barcode);
                // Both sides are trimmed before comparing; a mismatch or no scan at all shows a
                // toast and sends no status change.
                if(!barcode.trim().equals( itemSingle.id.trim())){
                    Toast.makeText(ScreenDownPaymentDetail.this, "No Dokumen tidak sesuai", Toast.LENGTH_SHORT).show();
                    return;
                }
                approved();
            }
        });
        builder.setPositiveButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                barcodeView.pause();
            }
        });
        // The dialog can't be dismissed by back or outside touch, so it closes only through the
        // two buttons, and both pause the scanner.
        builder.setCancelable(false);
        builder.show();
        // Decoding starts only after the dialog is shown.
        barcodeView.resume();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ownership is checked against the stored SHARED_USER_ID here rather than itemSingle.me.
        // Item 101 is added for a status -1 document and 102 for status 11, both only for the
        // creator.
        if(itemSingle!=null) {

            String store = Helper.readString("SHARED_USER_ID", "");
            if (itemSingle.status == -1 && itemSingle.crtby.trim().equals(store)) {
                menu.add(0, 101, 0, "Req. Approval").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (itemSingle.status == 11 && itemSingle.crtby.trim().equals(store)) {
                menu.add(0, 102, 0, "Cancel UM").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Ids 101 and 102 must match the items added in onCreateOptionsMenu; every selection
        // returns true.
        switch (id) {
            case android.R.id.home:
                this.finish();
                return true;
            case 101:
                request_approval();
                break;
            case 102:
                cancel_DP();
                break;
        }
        return true;
    }
    private void cancel_DP(){
        // Asks for confirmation first. Only the "Ya" answer sends the trimmed DocNo to
        // Finance.cancelDP.
        Dialog.showMessage(ScreenDownPaymentDetail.this, "Anda yakin ingin membatalkan uang muka?. (Pengembalian muka ini terjadi jika Anda batal menggunakan Uang muka, sehingga tidak perlu melakukan realisasi uang muka).", "Ya", "Tidak", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialog, String result) {
                dialog.dismiss();
                if(result.equals("Ya")){
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("DocNo", itemSingle.id.trim());
                        Finance.cancelDP(obj, ScreenDownPaymentDetail.this, new Finance.onDPCancelListener() {
                            @Override
                            public void onCanceledDP(String DocNo, Exception e) {
                                if(e==null){
                                    // Status 13 is set locally: initiateUI then hides the approve
                                    // button, and rebuilding the menu drops "Cancel UM", which
                                    // needs status 11.
                                    itemSingle.status=13;
                                    initiateUI();
                                    invalidateOptionsMenu();
                                }else
                                    Toast.makeText(ScreenDownPaymentDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onSaved(Finance.Item item, Exception e) {
        if(e==null){
            // The returned item replaces the static document, so the screen moves from create mode
            // to view mode and the menu is rebuilt for the new status.
            itemSingle=item;
            initiateUI();
            invalidateOptionsMenu();
        }else Helper.alert(ScreenDownPaymentDetail.this,"Uang Muka",e.getMessage());
    }

    @Override
    public void onUpdated(Finance.Item item, Exception e) {
        if(e==null){
            itemSingle=item;
            initiateUI();
            invalidateOptionsMenu();
        }else Helper.alert(ScreenDownPaymentDetail.this,"Uang Muka",e.getMessage());
    }

    @Override
    public void onChangedStatus(Finance.Item item, Exception e) {
        if(e==null){
            itemSingle=item;
            initiateUI();
            invalidateOptionsMenu();
        }else{
            // Only this exact server message leads to a bypass offer, and only when level2 is 3 or
            // less; e.g. level2 2 gets the offer, level2 4 gets a plain alert, as does any other
            // error text.
            if(e.getMessage().equals("User dibawah level anda belum memeriksa dokumen ini.")){
                if(itemSingle.level2<=3) {
                    Dialog.showMessage(ScreenDownPaymentDetail.this, e.getMessage() + "\nApakah anda ingin bypass approval?", "Ya", "Tidak", new Dialog.IShowMessage() {
                        @Override
                        public void onShowMessage(DialogInterface dialog, String result) {
                            dialog.dismiss();
                            if (result.equals("Ya")) {
                                inputKeterangan();
                            }
                        }
                    });
                }else Helper.alert(ScreenDownPaymentDetail.this,"Uang Muka",e.getMessage());
            }else Helper.alert(ScreenDownPaymentDetail.this,"Uang Muka",e.getMessage());

        }
    }

    /**
     * Collects a remark and sends it with opt 3 and the trimmed DocNo; an empty remark is still
     * sent. The result returns to onChangedStatus, so the same error can offer the bypass again.
     */
    private void inputKeterangan(){

        View view = ViewGroup.inflate(ScreenDownPaymentDetail.this, R.layout.pop_up_text, null);
        final EditText isi = ((EditText) view.findViewById(R.id.field_message));
        final TextView messageView = ((TextView) view.findViewById(R.id.message));

        messageView.setText("Input Keterangan");
        isi.setText("");
        isi.setHint("Type here");
        // Set up the input
        AlertDialog.Builder builder = new AlertDialog.Builder(ScreenDownPaymentDetail.this);
        builder.setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        imm.hideSoftInputFromWindow(isi.getWindowToken(),0);
                        String textIsi = isi.getText().toString();
                        if(itemSingle==null)return;
                        try
                        {
                            JSONObject obj = new JSONObject();
                            obj.put("DocNo", itemSingle.id.trim());
                            obj.put("jenistr", "DP");
                            obj.put("opt", 3);//3=bypass approve
                            obj.put("msg", textIsi);
                            Finance.changeStatus(obj,ScreenDownPaymentDetail.this,ScreenDownPaymentDetail.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(isi.getWindowToken(),0);
                dialog.dismiss();
            }
        });
        builder.show();
        isi.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
    /**
     * Looks up the platform's status bar height dimension by name and returns 0 when the resource
     * is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onGetLogApproval(List<BaseEntity.LogApproval> itemResult, Exception e) {

        if(e==null){
            // Shows the approval log in a full-screen themed dialog whose window is resized and
            // anchored to the bottom.
            final android.app.Dialog dialog = new android.app.Dialog(ScreenDownPaymentDetail.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int actionBarHeight = 0;
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());


            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = size.x;
            // The height leaves room for the action bar and status bar, e.g. a 1920 px display
            // with a 168 px action bar and a 72 px status bar gives 1680.
            lp.height = size.y - actionBarHeight - getStatusBarHeight();
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setAttributes(lp);

            View view = getLayoutInflater().inflate(R.layout.pop_po_detail, null);
            TextView header = (TextView) view.findViewById(R.id.title);
            header.setText("Approval Information");
            header.setTextSize(14f);
            // A local adapter over the log entries, separate from the mAdapter field that holds
            // the detail rows.
            POApprovalLogAdapter mAdapter = new POApprovalLogAdapter(this, itemResult);
            RecyclerView mList = (RecyclerView)view.findViewById(R.id.list);
            mList.setLayoutManager(new LinearLayoutManager(this));
            mList.setItemAnimator(new DefaultItemAnimator());
            mList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            mList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            // Both approval buttons of the shared layout are hidden, so this dialog only displays
            // the log.
            view.findViewById(R.id.disapprove).setVisibility(View.GONE);

            view.findViewById(R.id.approve).setVisibility(View.GONE);


            dialog.setContentView(view);

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();

        }else Helper.alert(ScreenDownPaymentDetail.this,"Log Approval",e.toString());
    }

    @Override
    public void onGetDPDetailList(List<Finance.ItemDetail> itemResult, Exception e) {
        // Refills itemDetail in place, because the adapter holds that list, and rebuilds
        // jurnalSelected from the rows, so the picker later ticks the saved types and keeps their
        // amounts.
        if (e == null) {
            itemDetail.clear();
            jurnalSelected = new ArrayList<>();
            jurnalSelected.clear();
            mJurnal.setText("");
            for (int i=0; i< itemResult.size(); i++ ){
                mJurnal.setText(mJurnal.getText().toString().equals("")?itemResult.get(i).jurnal_keterangan:mJurnal.getText().toString()+"\n"+itemResult.get(i).jurnal_keterangan);
                itemDetail.add(itemResult.get(i));
                Finance.jurnalType jstipe = new Finance.jurnalType();
                jstipe.id = itemResult.get(i).jurnal_reimbursement_det_id;
                jstipe.Ket = itemResult.get(i).jurnal_keterangan;
                jurnalSelected.add(jstipe);
            }
            mAdapter.notifyDataSetChanged();
        } else Helper.alert(ScreenDownPaymentDetail.this, "Log Approval", e.toString());
    }
}
