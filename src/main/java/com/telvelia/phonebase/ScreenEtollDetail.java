/*
 * Shows one e-toll card transaction document, either a top-up (docType "I") or a realisation
 * ("O"), and lets its creator fill in the header, add or delete detail lines, and move it through
 * approval and confirmation. The document and its type arrive through two static fields set by the
 * starter methods. grabbingData paints the header from them and asks Finance for the detail lines,
 * and the callback onGetCardTransDetail fills the list and the total. Every change (save, detail
 * save or delete, approve) goes to Finance asynchronously. On success it calls grabbingData and
 * invalidateOptionsMenu, so the fields, the floating button and the menu follow the new status and
 * ownership. Realisation lines carry a photo, taken by camera or picked from the gallery, which is
 * downsampled, shown in a full-screen input dialog and uploaded with the line.
 */
package com.telvelia.phonebase;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.CardTransDetailAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.HelperPermission;
import com.telvelia.phonebase.library.ImageUtil;
import com.telvelia.phonebase.model.Finance;
import com.telvelia.phonebase.setting.Const;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for Finance's save and detail-load calls, the adapter's delete taps
 * and the COA search fragment's selection, so all these results arrive on this activity's methods.
 */
public class ScreenEtollDetail extends AppCompatActivity implements Finance.onCardTransSaveListener, CardTransDetailAdapter.onClickListener, Finance.onGetCardTransDetailListener, FragmentSearchCOA.onCOASelectedListener {
    private static final String TAG = "ScreenEtollDetail";
    /**
     * The document being shown, or null while a new one is being created. It is static so the
     * starter methods can hand it over, and onCardTransSaved replaces it after a first save.
     */
    private static Finance.Card itemSingle;
    /**
     * Transaction type. "I" selects the top-up behaviour, and most other branches are taken for
     * any other value.
     */
    private static String docType;

    private RecyclerView recyclerView;
    private TextView mDocNo, mDocDate, mAmount, mType, mSaldo;
    private TextInputEditText  mDesc;
    /**
     * Detail lines shown by mAdapter. onGetCardTransDetail fills them in place and onItemDeleted
     * shortens them.
     */
    private List<Finance.CardDetail> itemList = new ArrayList<>();
    private CardTransDetailAdapter mAdapter;
    private TextInputEditText mPayment;
    private FloatingActionButton mFab;
    private InputMethodManager imm;
    private ImageButton mSelectCBMaster;

    /**
     * Cash or bank account chosen for a top-up. grabbingData rebuilds it from the document, and
     * saveCardTrans requires it when docType is "I".
     */
    private Finance.CBMaster cbMasterSelected;
    /**
     * E-toll card for a realisation and for new detail lines. It is kept across dialogs, and the
     * detail submit requires it for both types.
     */
    Finance.CardMaster cardMasterSelected;
    /**
     * Expense category for the detail line being entered. It is cleared whenever the input dialog
     * closes.
     */
    private Finance.jurnalType jurnalSelected;
    private TextInputLayout layoutPayment;

    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Target file for the camera capture. Its path is saved in onSaveInstanceState so the result
     * can still be read if the activity is recreated while the camera is open.
     */
    File fileImages;
    /**
     * Image currently shown in the detail dialog. Rotations replace it, and its final state is the
     * one uploaded on submit.
     */
    Bitmap bmpTemp;

    /**
     * Screen input goes through the static fields, not Intent extras. Both must be set before the
     * activity starts, and docType must be non-null because every path calls docType.equals. A new
     * instance sees whatever the last starter call left behind; a restored one gets them back from
     * its saved state.
     */
    public static void startActivity(Context context, Finance.Card item, String docType){
        ScreenEtollDetail.itemSingle = item;
        ScreenEtollDetail.docType = docType;
        Intent i = new Intent(context, ScreenEtollDetail.class);
        context.startActivity(i);
    }

    /**
     * Does the same hand-over as startActivity but returns the intent instead of starting it.
     * FLAG_ACTIVITY_NEW_TASK lets a caller that is not an activity start it.
     */
    public static Intent startActivityNewTasFlag(Context context, Finance.Card item, String docType){
        ScreenEtollDetail.itemSingle = item;
        ScreenEtollDetail.docType = docType;
        return new Intent(context, ScreenEtollDetail.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path first, so onActivityResult can decode the capture even
        // if the activity was recreated while the camera was open.
        if(savedInstanceState != null && savedInstanceState.getString("fileImages") != null)
            fileImages = new File(savedInstanceState.getString("fileImages"));
        // restored after the process died: the static fields come back from the saved state
        if(savedInstanceState != null && docType == null){
            // Skipped when docType is still set, so in a live process the values from the last
            // starter call are kept rather than the saved ones.
            docType = savedInstanceState.getString("docType");
            itemSingle = (Finance.Card) savedInstanceState.getSerializable("itemSingle");
        }
        setContentView(R.layout.activity_screen_etoll_detail);
        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Card Transaction Detail");
        actionBar.setElevation(0);

        Helper.setStatusBar(this);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        mDocNo = (TextView) findViewById(R.id.nomor);
        mDocDate = (TextView) findViewById(R.id.tanggal);
        mAmount = (TextView) findViewById(R.id.total_amount);
        mDesc = (TextInputEditText) findViewById(R.id.description);
        mType = (TextView) findViewById(R.id.TransType);
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mPayment = (TextInputEditText) findViewById(R.id.payment_method);
        mSaldo = (TextView) findViewById(R.id.saldo);
        mSelectCBMaster = findViewById(R.id.select_cbmaster);
        layoutPayment = (TextInputLayout) findViewById(R.id.layout_payment_mehtod);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter gets this activity twice: as its context and as the onClickListener whose
        // onItemDeleted handles delete taps.
        mAdapter = new CardTransDetailAdapter(this, itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Paints the header and starts loading the detail lines. onResume calls it again, so the
        // lines are requested on every return to the foreground, including right after this first
        // call.
        grabbingData();

        // Add-line button, which grabbingData shows only for an open document owned by the current
        // user. A top-up goes straight to the input dialog without a photo. A realisation first
        // needs a card and a photo, so the card picker runs when no card is chosen yet and then
        // selectImage opens.
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(docType.equals("I")){
                    inputDetail(null);
                }else{
                    if(cardMasterSelected != null){
                        selectImage();
                    }else{
                        Finance.getCardMaster(ScreenEtollDetail.this, new Finance.onGetCardMasterListener() {
                            @Override
                            public void onGetCardMaster(final List<Finance.CardMaster> list, Exception e) {
                                if(e == null){
                                    String[] items = new String[list.size()];
                                    for(int i = 0; i < list.size(); i ++)
                                        items[i] = list.get(i).card_no + " - " + list.get(i).card_name;

                                    AlertDialog.Builder builder = new AlertDialog.Builder(ScreenEtollDetail.this);
                                    builder.setTitle("Select Card");
                                    builder.setItems(items, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            cardMasterSelected = new Finance.CardMaster();
                                            cardMasterSelected = list.get(which);
                                            mPayment.setText(cardMasterSelected.card_name);
                                            // The card's balance shown here is the same value the
                                            // submit check in inputDetail compares the amount
                                            // against.
                                            mSaldo.setText(Helper.FormatDecimal(cardMasterSelected.saldo, 2));
                                            mSaldo.setVisibility(View.VISIBLE);
                                            selectImage();
                                        }
                                    });
                                    builder.show();
                                }else{
                                    Toast.makeText(ScreenEtollDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        });

        // Lets the user pick a payment account (top-up) or a card (realisation) through
        // openOption.
        mSelectCBMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOption();
            }
        });

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * For an existing document the picker opens only for its creator while status is 0; otherwise
     * it returns without any message. A new document (itemSingle null) skips these checks. The
     * stored user id is lower-cased and compared with the trimmed, lower-cased creator.
     */
    private void openOption(){
        String userId = "";

        if(itemSingle != null){
            userId = Helper.readString("SHARED_USER_ID", "").toLowerCase();
            String crtBy = itemSingle.crtby.toLowerCase().trim();
            if(userId.equals("")) return;
            if(!userId.equals(crtBy))return;
            if(itemSingle.status > 0)return;
        }

        // Top-up: the user chooses cash or bank first, then getCBMaster lists the accounts of that
        // kind. Position 0 maps to "C" and position 1 to "B".
        if(docType.equals("I")){
            final String[] items = {"Cash", "Bank"};

            android.support.v7.app.AlertDialog.Builder builder;
            builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle("Select Option");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if(which == 0){
                        getCBMaster("C");
                    }else{
                        getCBMaster("B");
                    }
                }
            });
            builder.show();
        }else{
            // Realisation: the card list comes straight from Finance and the chosen card replaces
            // cardMasterSelected. Unlike the add-button path, no photo step follows.
            Finance.getCardMaster(this, new Finance.onGetCardMasterListener() {
                @Override
                public void onGetCardMaster(final List<Finance.CardMaster> list, Exception e) {
                    if(e == null){
                        String[] items = new String[list.size()];
                        for(int i = 0; i < list.size(); i ++)
                            items[i] = list.get(i).card_no + " - " + list.get(i).card_name;

                        AlertDialog.Builder builder = new AlertDialog.Builder(ScreenEtollDetail.this);
                        builder.setTitle("Select Card");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cardMasterSelected = new Finance.CardMaster();
                                cardMasterSelected = list.get(which);
                                mPayment.setText(cardMasterSelected.card_name);
                                mSaldo.setText(Helper.FormatDecimal(cardMasterSelected.saldo, 2));
                                mSaldo.setVisibility(View.VISIBLE);
                            }
                        });
                        builder.show();
                    }else{
                        Toast.makeText(ScreenEtollDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Fetches cash or bank accounts for the given code and lists them as "code - account no -
     * account name". An empty list or an error clears cbMasterSelected, so a later save stops at
     * the payment-method check until a new account is chosen.
     */
    private void getCBMaster(String CBCode){
        Finance.getCBMaster(this, CBCode, new Finance.onGetCBMasterListener() {
            @Override
            public void onGetCBMaster(final List<Finance.CBMaster> list, Exception e) {
                if(e == null){
                    if(list.size() > 0){
                        String[] items = new String[list.size()];
                        for(int i = 0; i < list.size(); i ++)
                            items[i] = list.get(i).CBCode + " - " + list.get(i).CBAcNo + " - " + list.get(i).CBAcc;

                        android.support.v7.app.AlertDialog.Builder builder;
                        builder = new android.support.v7.app.AlertDialog.Builder(ScreenEtollDetail.this);
                        builder.setTitle("Select Account");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cbMasterSelected = new Finance.CBMaster();
                                cbMasterSelected = list.get(which);
                                // Only the number and name are shown; the code travels with the
                                // object to saveCardTrans.
                                mPayment.setText(cbMasterSelected.CBAcNo + " - " + cbMasterSelected.CBAcc);

                            }
                        });
                        builder.show();
                    }else{
                        cbMasterSelected = null;
                        Toast.makeText(ScreenEtollDetail.this, "List is zero", Toast.LENGTH_LONG).show();
                    }

                }else{
                    cbMasterSelected = null;
                    Toast.makeText(ScreenEtollDetail.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Resets the header from docType and itemSingle, decides what the user may edit, and requests
     * the detail lines. The defaults come first (today's date, editable description, hidden
     * button) and hold for a new document. For an existing one the stored values overwrite them.
     * Editing stays on only when status is 0 and the creator equals the logged-in user, compared
     * trimmed and case-insensitive.
     */
    private void grabbingData(){
        mType.setText(docType.equals("I") ? "Topup Etoll" : "Realisasi Etoll");
        mType.setBackground(getResources().getDrawable(docType.equals("I") ? R.color.green : R.color.red));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        mDocDate.setText(sdf.format(new Date()));
        mDesc.setEnabled(true);
        layoutPayment.setHint(docType.equals("I") ? "Payment Method" : "Select Card");
        mFab.hide();

        if(itemSingle != null){
            mDocNo.setText(itemSingle.docNo);
            mDocDate.setText(itemSingle.docDate);
            // This total is provisional; onGetCardTransDetail replaces it with the sum of the
            // loaded lines.
            mAmount.setText(Helper.FormatCurrency("indonesia", itemSingle.totalAmount, 2));
            mDesc.setText(itemSingle.description);

            // The top-up account is rebuilt from the document's own fields. For a realisation the
            // card is known only once the detail lines load, so the field shows it here only if
            // one is already selected.
            if(docType.equals("I")){
                cbMasterSelected = new Finance.CBMaster();
                cbMasterSelected.CBCode = itemSingle.CBCode;
                cbMasterSelected.CBAcNo = itemSingle.CBAcNo;
                cbMasterSelected.CBAcc = itemSingle.CBAcc;
                mPayment.setText(cbMasterSelected.CBAcNo + " - " + cbMasterSelected.CBAcc);
            }else{
                if(cardMasterSelected != null){
                    mPayment.setText(cardMasterSelected.card_name);
                }
            }

            // A status above 0 means approved or later, and the document is then read-only for
            // everyone.
            if(itemSingle.status > 0){
                mDesc.setEnabled(false);
                mFab.hide();
                mSelectCBMaster.setEnabled(false);
            }else{
                String userId = Helper.readString("SHARED_USER_ID", "");
                String crtBy = itemSingle.crtby.trim().toLowerCase();

                if(crtBy.equals(userId.trim().toLowerCase())){
                    mDesc.setEnabled(true);
                    mFab.show();
                    mSelectCBMaster.setEnabled(true);
                }else{
                    mDesc.setEnabled(false);
                    mFab.hide();
                    mSelectCBMaster.setEnabled(false);
                }
            }
            // Asynchronous; the result arrives in onGetCardTransDetail. The document number is
            // trimmed before the lookup.
            Finance.getCardTransDetail(this, itemSingle.docNo.trim(), this);
        }
    }

    /**
     * Stores the two static inputs and the camera path so onCreate can rebuild the screen after
     * the process is killed. itemSingle is stored as a Serializable, so Finance.Card must stay
     * serializable.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(fileImages != null)
            outState.putString("fileImages", fileImages.getAbsolutePath());
        outState.putString("docType", docType);
        outState.putSerializable("itemSingle", itemSingle);
    }

    /**
     * Refreshes the header, the edit rights and the detail lines each time the screen comes back,
     * for example after returning from the camera or gallery.
     */
    @Override
    protected void onResume() {
        super.onResume();

        grabbingData();
    }

    /**
     * Builds the menu from itemSingle; invalidateOptionsMenu rebuilds it after every change. A new
     * document gets Save only. An open one (status 0) gets Approve for anyone, plus Update and
     * Delete for the creator. An approved one (status 1) gets Confirm for realisations only, and
     * any other status gets no items. Id 101 serves as both Save and Update because saveCardTrans
     * picks create or update itself.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(itemSingle != null){
            String userId = Helper.readString("SHARED_USER_ID", "");
            userId = userId.toLowerCase();
            //status 0 => open, 1 => approved
            if(itemSingle.status == 0){
                // A missing user id counts as not being the creator, so that user only sees
                // Approve.
                if(userId.equals("") || !userId.equals(itemSingle.crtby.toLowerCase().trim()))
                    menu.add(Menu.NONE, 103, 0, "Approve").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                else{
                    menu.add(Menu.NONE, 101, 0, "Update").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    menu.add(Menu.NONE, 102, 1, "Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    menu.add(Menu.NONE, 103, 0, "Approve").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }else if(itemSingle.status == 1){
                if(docType.equals("O")){
                    menu.add(Menu.NONE, 104, 0, "Confirm").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }
        }else{
            menu.add(Menu.NONE, 101, 0, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Dispatches by the numeric ids given in onCreateOptionsMenu. Every item returns true, so the
     * base class never handles them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;

            case 101:
                saveCardTrans();
                break;

            // Deletion runs only after the user answers "Yes"; the dialog text is compared
            // literally with the button label.
            case 102:
                Dialog.showMessage(ScreenEtollDetail.this, "Are you sure to delete?", "Yes", "No",
                        new Dialog.IShowMessage() {
                            @Override
                            public void onShowMessage(DialogInterface dialog, String text) {
                                dialog.dismiss();
                                if(text.equals("Yes")){
                                    deleteCardTrans();
                                }
                            }
                        });
                break;

            // Approving a realisation needs no account, so it goes straight to status 1. A top-up
            // first asks for a COA account through getCOA(1). The check uses the document's own
            // docType, not the static one.
            case 103:
                Dialog.showMessage(ScreenEtollDetail.this, "Are you sure to approve?", "Yes", "No",
                        new Dialog.IShowMessage() {
                            @Override
                            public void onShowMessage(DialogInterface dialog, String text) {
                                dialog.dismiss();
                                if(text.equals("Yes")){
                                    if(itemSingle != null && itemSingle.docType.equals("O")){
                                        approveCardTrans(1, null);
                                        return;
                                    }
                                    getCOA(1);
                                }
                            }
                        });
                break;

            // Only users whose stored department is "FAC" may confirm; others get a message and
            // nothing else happens. Confirmation then asks for a COA account and sets status 2.
            case 104:
                String dept = Helper.readString("SHARED_USER_DEPT", "");
                if(dept.equals("") || !dept.equals("FAC")){
                    Toast.makeText(this, "Anda tidak berhak mengkonfirmasi Realisasi Etoll", Toast.LENGTH_SHORT).show();
                    return true;
                }

                Dialog.showMessage(ScreenEtollDetail.this, "Are you sure to confirm?", "Yes", "No",
                        new Dialog.IShowMessage() {
                            @Override
                            public void onShowMessage(DialogInterface dialog, String text) {
                                dialog.dismiss();
                                if(text.equals("Yes")){
                                    getCOA(2);
                                }
                            }
                        });
                break;

        }

        return true;
    }

    /**
     * Status requested by the pending approval (1) or confirmation (2). It is kept here because
     * the COA picker answers later through onCOASelected.
     */
    private int tipe;
    /**
     * Opens the COA search fragment. Its choice comes back to onCOASelected, which passes
     * this.tipe on.
     */
    private void getCOA(int tipe){
        this.tipe = tipe;
        FragmentManager fm = getSupportFragmentManager();
        FragmentSearchCOA.newInstance("Select COA", "").show(fm, "");
    }

    @Override
    public void onCOASelected(final Finance.COA item) {
        Dialog.showMessage(this, "Anda yakin?\n" +
                item.AcNo + " - " + item.AcNm, "Ya", "Select Other", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialog, String text) {
                dialog.dismiss();
                if(text.equals("Ya")){
                    approveCardTrans(tipe, item);
                }

                if(text.equals("Select Other")){
                    getCOA(tipe);
                }
            }
        });
    }

    /**
     * Sends the new status for the document and refuses when no detail lines are loaded. The
     * request carries DocNo, status, NoClass ("" for a top-up, "F" otherwise) and, when an account
     * was chosen, its trimmed AcNo. For example, confirming a realisation with account 1101 sends
     * status 2, NoClass "F" and AcNo "1101". On success the local status is updated before
     * grabbingData and invalidateOptionsMenu, so the screen locks and the menu switches without
     * reloading the header.
     */
    private void approveCardTrans(final int status, Finance.COA item){

        if(itemList == null){
            Toast.makeText(this, "List item detail tidak ditemukan", Toast.LENGTH_SHORT).show();
            return;
        }

        if(itemList.size() == 0){
            Toast.makeText(this, "List item detail belum ditambahkan", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject params = new JSONObject();
        try{
            params.put("DocNo", itemSingle.docNo);
            params.put("status", status);
            params.put("NoClass", itemSingle.docType.equals("I") ? "" : "F");
            if(item != null)
                params.put("AcNo", item.AcNo.trim());

            Finance.approveTransCard(params, this, new Finance.OnCardTransApproveListener() {
                @Override
                public void onCardTransApprove(Exception e) {
                    if(e == null){
                        itemSingle.status = status;
                        grabbingData();
                        invalidateOptionsMenu();
                    }else{
                        Helper.alert(ScreenEtollDetail.this, "Approval", e.getMessage());
                    }
                }
            });


        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Creates the document when itemSingle is null and otherwise updates it by docNo; both calls
     * report to onCardTransSaved. A description is always required, plus the account for "I" or
     * the card for "O". The posted CBCode and CBAcNo come from the cash/bank account for a top-up,
     * and from the card's CBCode and AcNo otherwise.
     */
    private void saveCardTrans(){
        try{

            if(mDesc.getText().toString().equals("")){
                Toast.makeText(this, "Please input all fields", Toast.LENGTH_SHORT).show();
                return;
            }

            if(docType.equals("I")){
                if(cbMasterSelected == null){
                    Toast.makeText(this, "Please select payment Method", Toast.LENGTH_SHORT).show();
                    return;
                }
            }else if(docType.equals("O")){
                if(cardMasterSelected == null){
                    Toast.makeText(this, "Please select card e-toll", Toast.LENGTH_SHORT).show();
                    return;
                }
            }


            JSONObject params = new JSONObject();
            params.put("description", mDesc.getText().toString());
            params.put("docType", docType);
            params.put("CBCode", docType.equals("I") ? cbMasterSelected.CBCode : cardMasterSelected.CBCode);
            params.put("CBAcNo", docType.equals("I") ? cbMasterSelected.CBAcNo : cardMasterSelected.AcNo);

            if(itemSingle == null){
                Finance.saveCardTrans(params, this, this);
            }else{
                params.put("docNo", itemSingle.docNo);
                Finance.updateCardTrans(params, this, this);
            }

        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the whole document by docNo and closes the screen on success; a null itemSingle does
     * nothing. A failure is shown in an alert and the screen stays open.
     */
    public void deleteCardTrans(){
        if(itemSingle == null) return;
        Finance.deleteCardTrans(itemSingle.docNo, this, new Finance.onCardTransDeleteListener() {
            @Override
            public void onCardTransDeleted(String message, Exception e) {
                if(e == null){
                    Toast.makeText(ScreenEtollDetail.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Helper.alert(ScreenEtollDetail.this, "Etoll", e.getMessage());
                }
            }
        });
    }

    /**
     * Handles both create and update. The returned card becomes itemSingle, so after a first save
     * the screen turns into the edit view: grabbingData loads its lines and the menu swaps Save
     * for Update, Delete and Approve.
     */
    @Override
    public void onCardTransSaved(Finance.Card item, Exception e) {
        if(e == null){
            itemSingle = item;
            grabbingData();
            invalidateOptionsMenu();
        }else{
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers camera or gallery and requests permission on every choice. When
     * HelperPermission.requests reports false nothing starts, and the user has to choose again
     * after granting.
     */
    private void selectImage() {
        final String[] items = {"Kamera", "Gallery"};

        android.support.v7.app.AlertDialog.Builder builder;
        builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                boolean result = validatePermission();

                switch (item){
                    case 0:
                        if(result){
                            // Each capture goes to a new file named by the current time in
                            // milliseconds. The file is exposed to the camera app through
                            // FileProvider, whose authority string must match the provider
                            // declared for the app.
                            fileImages = new File(Helper.getPathExternal() + "/" + System.currentTimeMillis() + ".jpg");
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ScreenEtollDetail.this, "com.telvelia.phonebase.provider", fileImages));
                            startActivityForResult(intent, REQUEST_CAMERA);
                        }
                        break;
                    case 1:
                        if(result){
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                        }
                        break;
                    default:
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for storage write and camera access together with request code 1000. It returns
     * whatever HelperPermission.requests reports.
     */
    boolean validatePermission(){
        boolean result = HelperPermission.requests(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 1000);

        return result;
    }

    /**
     * Only logs the first denied permission and stops. Nothing is retried or resumed here; the
     * user starts the camera or gallery again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for(int i = 0; i < permissions.length; i++){
            String permission = permissions[i];
            if(!(grantResults[i] == PackageManager.PERMISSION_GRANTED)){
                Log.i(TAG, permission + " = REJECT");
                return;
            }
        }
    }

    /**
     * Results other than RESULT_OK are ignored. The request code chooses between the file-based
     * camera path and the URI-based gallery path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            } else if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            }
        }
    }

    /**
     * Reads the capture from fileImages, not from the intent, because EXTRA_OUTPUT sent the full
     * image to that file. The image is downsampled to about 1000 by 700 while decoding, turned
     * upright using the file, then resized to Const.PP_WIDTH by Const.PP_HEIGHT before the input
     * dialog opens. If the orientation or resize step throws IOException, the bitmap from the last
     * successful step is used.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = decodeImages(fileImages.getAbsolutePath(), 1000, 700);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            thumbnail = ImageUtil.modifyOrientation(thumbnail, fileImages.getAbsolutePath());
            thumbnail = ImageUtil.resize(thumbnail, Const.PP_WIDTH, Const.PP_HEIGHT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        updatePhoto(thumbnail);
    }

    /**
     * Loads the picked image from its content URI, resizes it to Const.PP_WIDTH by Const.PP_HEIGHT
     * and opens the input dialog. A null intent is ignored, and a read failure is only logged, so
     * no dialog appears.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                bm = ImageUtil.resize(bm, Const.PP_WIDTH, Const.PP_HEIGHT);

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                updatePhoto(bm);
            } catch (IOException e) {
                Log.d("CreateFromGallery", "ErrorBitmap : " + e.toString());
            }
        }
    }

    /**
     * Returns a new bitmap turned by angle degrees, with filtering on. Bitmap.createBitmap sizes
     * the output to fit, so a 90 degree turn of an 800 by 600 bitmap gives 600 by 800. Positive
     * angles turn clockwise as seen on screen.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    /**
     * Decodes the file twice. The first pass uses inJustDecodeBounds to read the size without
     * allocating pixels; the second decodes for real with a sample size that brings the result
     * near height by width. The height ratio is tried first, and the width ratio wins only if the
     * image is still too wide at that factor. For example, a 3000 high, 4000 wide photo against
     * 700 by 1000 gives round(3000/700)=4, and 4000/4=1000 is not over 1000, so inSampleSize is 4.
     * RGB_565 halves memory per pixel compared with ARGB_8888 and drops alpha.
     */
    private Bitmap decodeImages(String pathName, int width, int height) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        int scaleFactor = 1;
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, bmOptions);
        int reqHeight = bmOptions.outHeight;
        int reqWidth = bmOptions.outWidth;

        bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        if (reqHeight > height)
            scaleFactor = Math.round((float) reqHeight / (float) height);
        if (reqWidth / scaleFactor > width)
            scaleFactor = Math.round((float) reqWidth / (float) width);
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, bmOptions);
    }

    /**
     * Every photo path ends here and opens the detail input dialog with the bitmap.
     */
    private void updatePhoto(Bitmap thumbnail) {
        inputDetail(thumbnail);
    }

    /**
     * Builds the full-screen input dialog for one detail line. bitmap is null for a top-up and the
     * downsampled photo for a realisation. The mode follows itemSingle.docType, so itemSingle must
     * be set, which holds because the add button that leads here is shown only for an existing
     * document. Submitting posts the line through Finance.saveCardTransDetail and reloads the
     * screen on success.
     */
    private void inputDetail(Bitmap bitmap) {
        bmpTemp = bitmap;
        final android.app.Dialog dialog = new android.app.Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The dialog gets the screen height minus the action bar and status bar heights, and
        // gravity BOTTOM leaves that band free at the top. For example, a 1920 px screen with a
        // 168 px action bar and a 72 px status bar gives a 1680 px dialog.
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());

        // The status bar height comes from the platform's own dimension resource. If it is not
        // found (id 0), only the action bar height is subtracted.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            actionBarHeight += getResources().getDimensionPixelSize(resourceId);

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(dialog.getWindow().getAttributes());
        wlp.width = size.x;
        wlp.height = size.y - actionBarHeight;
        wlp.gravity = Gravity.BOTTOM;
        wlp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(wlp);

        LayoutInflater li = getLayoutInflater();
        View viewCard = li.inflate(R.layout.pop_input_card_detail, null);

        //initial View
        final ImageView mImage = (ImageView) viewCard.findViewById(R.id.image);
        final TextInputEditText mCategory = (TextInputEditText) viewCard.findViewById(R.id.category);
        // mSaldo and mAmount here are the dialog's own views and shadow the activity fields of the
        // same names; the submit handler reads the dialog's amount.
        final TextView mSaldo = (TextView) viewCard.findViewById(R.id.saldo);
        final TextInputEditText mAmount = (TextInputEditText) viewCard.findViewById(R.id.nominal);
        final TextInputEditText mCard = (TextInputEditText) viewCard.findViewById(R.id.card_master);
        ImageButton mRotateLeft = (ImageButton) viewCard.findViewById(R.id.rotate_left);
        ImageButton mRotateRight = (ImageButton) viewCard.findViewById(R.id.rotate_right);
        ImageButton mCardSelect = (ImageButton) viewCard.findViewById(R.id.select_card);
        ImageButton mSelectJurnal = (ImageButton) viewCard.findViewById(R.id.select_jurnal);

        // Category list for the line. Finance.getJurnalTipe is asked with 10 and the chosen type's
        // Ket text is shown. The choice lives in jurnalSelected until the dialog closes.
        mSelectJurnal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Finance.getJurnalTipe(ScreenEtollDetail.this, 10, new Finance.onGetJurnalTipeListener() {
                    @Override
                    public void onGetJurnalTipe(final List<Finance.jurnalType> list, Exception e) {
                        if(e == null){
                            String[] items = new String[list.size()];
                            for(int i = 0; i < list.size(); i ++)
                                items[i] = list.get(i).Ket;

                            AlertDialog.Builder builder = new AlertDialog.Builder(ScreenEtollDetail.this);
                            builder.setTitle("Select Tipe");
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    jurnalSelected = new Finance.jurnalType();
                                    jurnalSelected = list.get(which);
                                    mCategory.setText(jurnalSelected.Ket);
                                }
                            });
                            builder.show();
                        }else{
                            Toast.makeText(ScreenEtollDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // Lets the line use a different card. The choice replaces the activity-wide
        // cardMasterSelected, so it also becomes the card for later lines and for saveCardTrans.
        mCardSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Finance.getCardMaster(ScreenEtollDetail.this, new Finance.onGetCardMasterListener() {
                    @Override
                    public void onGetCardMaster(final List<Finance.CardMaster> list, Exception e) {
                        if(e == null){
                            String[] items = new String[list.size()];
                            for(int i = 0; i < list.size(); i ++)
                                items[i] = list.get(i).card_no + " - " + list.get(i).card_name;

                            AlertDialog.Builder builder = new AlertDialog.Builder(ScreenEtollDetail.this);
                            builder.setTitle("Select Card");
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    cardMasterSelected = new Finance.CardMaster();
                                    cardMasterSelected = list.get(which);
                                    mCard.setText(cardMasterSelected.card_name);
                                    mSaldo.setVisibility(View.VISIBLE);
                                    mSaldo.setText(Helper.FormatDecimal(cardMasterSelected.saldo, 2));
                                }
                            });
                            builder.show();
                        }else{
                            Toast.makeText(ScreenEtollDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // The photo, the rotate buttons and layout5 appear only for a realisation, and layout4
        // only for a top-up.
        mImage.setVisibility(itemSingle.docType.equals("O") ? View.VISIBLE : View.GONE);
        mRotateLeft.setVisibility(itemSingle.docType.equals("O") ? View.VISIBLE : View.GONE);
        mRotateRight.setVisibility(itemSingle.docType.equals("O") ? View.VISIBLE : View.GONE);
        mRotateRight.setVisibility(itemSingle.docType.equals("O") ? View.VISIBLE : View.GONE);
        viewCard.findViewById(R.id.layout4).setVisibility(itemSingle.docType.equals("O") ? View.GONE : View.VISIBLE);
        viewCard.findViewById(R.id.layout5).setVisibility(itemSingle.docType.equals("O") ? View.VISIBLE : View.GONE);

        // The photo turns in 90 degree steps. Each press replaces bmpTemp, so the uploaded image
        // matches what is shown.
        if(itemSingle.docType.equals("O")){
            mImage.setImageBitmap(bmpTemp);

            viewCard.findViewById(R.id.rotate_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bmpTemp = rotateImage(bmpTemp, -90);
                    mImage.setImageBitmap(bmpTemp);
                }
            });

            viewCard.findViewById(R.id.rotate_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bmpTemp = rotateImage(bmpTemp, 90);
                    mImage.setImageBitmap(bmpTemp);
                }
            });
        }else
            mCardSelect.setEnabled(true);

        // Validates and posts one detail line; the amount and the card are always required.
        viewCard.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String sAmount = mAmount.getText().toString();

                if(sAmount.equals("")){
                    Toast.makeText(ScreenEtollDetail.this, "Please input all fields", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(cardMasterSelected == null){
                    Toast.makeText(ScreenEtollDetail.this, "Please select card e-toll", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A realisation also needs a category, and the amount may not exceed the card's
                // current balance. For example, a balance of 100000 and an amount of 150000 stops
                // here with a message. The amount is parsed as a double for this check but sent as
                // the typed string.
                if(itemSingle.docType.equals("O")){
                    if(jurnalSelected == null){
                        Toast.makeText(ScreenEtollDetail.this, "Please select category", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(itemList != null && itemList.size() > 0){
                        if(Double.parseDouble(sAmount) > cardMasterSelected.saldo){
                            Toast.makeText(ScreenEtollDetail.this, "Realisasi melebihi saldo e-toll saat ini", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else{
                        //mengecek saldo pertama kali
                        if(Double.parseDouble(sAmount) > cardMasterSelected.saldo){
                            Toast.makeText(ScreenEtollDetail.this, "Realisasi melebihi saldo e-toll saat ini", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                try{
                    JSONObject params = new JSONObject();
                    params.put("docNo", itemSingle.docNo.trim());
                    params.put("amount", sAmount);
                    params.put("docType", itemSingle.docType);
                    params.put("card_master_id", cardMasterSelected.id);

                    // Only realisation lines carry the photo (encoded by Helper.getStringImage),
                    // an empty receipt number, the category id and today's date in yyyy-MM-dd.
                    if(itemSingle.docType.equals("O")){
                        params.put("file", Helper.getStringImage(bmpTemp));
                        params.put("struk_no", "");
                        params.put("jurnal_reimbursement_det_id", jurnalSelected.id);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        params.put("struk_tgl", sdf.format(new Date()));
                    }


                    Finance.saveCardTransDetail(params, ScreenEtollDetail.this, new Finance.onCardTransDetailSaveListener() {
                        @Override
                        public void onCardTransDetailSaved(String message, Exception e) {
                            if(e == null){
                                invalidateOptionsMenu();
                                grabbingData();
                            }else{
                                Helper.alert(ScreenEtollDetail.this, "", e.getMessage());
                            }
                        }
                    });
                    // The dialog closes as soon as the request is sent, before the result arrives.
                    // If the request fails, the alert is all that remains, and the entered values
                    // are gone.
                    dialog.dismiss();

                }catch (JSONException ex){
                    ex.printStackTrace();
                }

            }
        });

        dialog.setContentView(viewCard);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Both closing paths clear jurnalSelected, so each new line must choose its category
        // again, while cardMasterSelected stays chosen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                jurnalSelected = null;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                jurnalSelected = null;
            }
        });
        dialog.show();
    }

    /**
     * Called by the adapter for a delete tap on a line. Only the document's creator, with ids
     * compared trimmed and case-insensitive, may delete, and only while status is 0. An empty
     * stored user id asks for a new login instead.
     */
    @Override
    public void onItemDeleted(final Finance.CardDetail item, final int position) {
        String userId = Helper.readString("SHARED_USER_ID", "");
        if(userId.equals("")){
            Toast.makeText(ScreenEtollDetail.this, "Please re-login", Toast.LENGTH_LONG).show();
            return;
        }
        if(!(userId.equals("")) && !userId.toLowerCase().trim().equals(itemSingle.crtby.toLowerCase().trim())){
            Toast.makeText(ScreenEtollDetail.this, "Anda tidak memiliki hak meghapus", Toast.LENGTH_LONG).show();
            return;
        }

        if(itemSingle.status > 0){
            Toast.makeText(ScreenEtollDetail.this, "Sudah di approve tidak boleh di hapus", Toast.LENGTH_LONG).show();
            return;
        }

        Dialog.showMessage(ScreenEtollDetail.this, "Are you sure?", "Yes", "No", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialog, String text) {
                dialog.dismiss();
                if(text.equals("Yes")){
                    // Lines are addressed by document number and sequence number. On success the
                    // row at position is removed right away, and grabbingData then reloads the
                    // list and total from the server.
                    Finance.deleteCardTransDetail(item.docNo, item.seqNo, ScreenEtollDetail.this, new Finance.onCardTransDetailDeleteListener() {
                        @Override
                        public void onCardTransdetailDeleted(String message, Exception e) {
                            if(e == null){
                                itemList.remove(position);
                                mAdapter.notifyDataSetChanged();
                                grabbingData();
                                invalidateOptionsMenu();
                            }else{
                                Toast.makeText(ScreenEtollDetail.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Receives the lines requested by grabbingData, refills itemList in place and sets the total
     * to their sum. For example, lines of 50000 and 25000 show 75000 in the Indonesian currency
     * format. An error only shows a message and leaves the previous list as it was.
     */
    @Override
    public void onGetCardTransDetail(final List<Finance.CardDetail> list, Exception e) {
        if(e == null){
            // An empty result clears itemList and shows a total of zero.
            if(list.size() > 0){
                itemList.clear();
                double amount = 0;
                for(final Finance.CardDetail dt : list){
                    amount += dt.amount;
                    itemList.add(dt);
                }

                // For a realisation the card is taken from the lines rather than from itemSingle.
                // It is looked up in the card list by the first line's card_master_id, which also
                // restores cardMasterSelected and its balance after a restart.
                if(docType.equals("O")){
                    Finance.getCardMaster(this, new Finance.onGetCardMasterListener() {
                        @Override
                        public void onGetCardMaster(List<Finance.CardMaster> list1, Exception e) {
                            if(e == null){
                                for(Finance.CardMaster dt1 : list1){
                                    if(dt1.id == list.get(0).card_master_id){
                                        cardMasterSelected = dt1;
                                        mPayment.setText(cardMasterSelected.card_name);
                                        mSaldo.setText(Helper.FormatDecimal(cardMasterSelected.saldo, 2));
                                        mSaldo.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else{
                                Toast.makeText(ScreenEtollDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                mAdapter.notifyDataSetChanged();
                mAmount.setText(Helper.FormatCurrency("indonesia", amount, 2));
            }else{
                itemList.clear();
                mAdapter.notifyDataSetChanged();
                mAmount.setText(Helper.FormatCurrency("indonesia", 0d, 2));
            }
        }else{
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
