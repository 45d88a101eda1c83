/*
 * Shows one reimbursement claim and lets the user create it, edit it, attach receipts and move it
 * through approval, payment and confirmation. The claim to show comes from the static itemSingle,
 * which the static launchers set before starting the activity; when it is null the screen starts
 * as an empty new form. Every server reply that returns a claim (save, update, status change,
 * header refresh) replaces itemSingle, re-renders the form through initiateUI and rebuilds the
 * options menu, so which fields can be edited and which actions are offered always follow the
 * latest status, creator and department values. Receipt lines load into itemList, which the
 * RecyclerView adapter shares, and photos from the camera or gallery are sent to either the
 * receipt form or the transfer-proof form according to whichImage. For cash payments, one device
 * shows a QR code of the document id and the other device scans it and checks that it matches.
 */
package com.telvelia.phonebase;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.POApprovalLogAdapter;
import com.telvelia.phonebase.adapter.ReimbursementDetailAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.HelperPermission;
import com.telvelia.phonebase.library.ImageUtil;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Finance;
import com.telvelia.phonebase.model.ModelPO;
import com.telvelia.phonebase.model.Users;
import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own callback for the Finance and ModelPO request listeners and for the receipt
 * list adapter, so each asynchronous reply comes back into one of the on... methods below on this
 * instance.
 */
public class ScreenReimbursementDetail extends AppCompatActivity implements Finance.onReimbursementSaveListener, Finance.onReimbursementUpdateListener, Finance.onGetReimbursementTypeListener, ReimbursementDetailAdapter.onClickListener, Finance.onGetDetailReimbursmentListener, Finance.onReimbursementChangeStatusListener, ModelPO.onGetLogApprovalListener {
    private final static String TAG = "ScreenReimbursementDet";
    private TextInputEditText mTypeReimbursement;
    private TextInputEditText mPayment;
    private TextInputEditText mVehicleName;
    private TextInputEditText mVehicleNo;
    private TextInputEditText mDistanceStart;
    private TextInputEditText mDistanceEnd;
    private TextInputEditText mKeterangan;
    private TextInputEditText mBankName;
    private TextInputEditText mBankAccount;
    private TextInputEditText mBankNumber;
    private TextView mTotal;
    private TextInputEditText mUser;
    private FloatingActionButton mFab;
    private ImageButton mLog;
    private RecyclerView recyclerView;
    private ReimbursementDetailAdapter mAdapter;
    private InputMethodManager imm;
    /**
     * Holds exactly one of the labels offered by showDialogPayment ("Cash" or "Transfer") or the
     * claim's stored payment method; saveReimbursement refuses to send while it is null.
     */
    private String paymentSelected;
    /**
     * Kept in the server's "code#label" form, for example "0#label", so the code part can be split
     * off and checked against "0" or "1" and parsed into reimbursement_tipe.
     */
    private String typeSelected;
    /**
     * Static, so the launchers can pass the claim without an Intent extra; it is read in onCreate
     * and replaced after every successful server reply, and null means the screen is in new-claim
     * mode.
     */
    private static Finance.Reimbursement itemSingle;
    /**
     * The user the claim is made for; onCreate sets it to the signed-in user or to the claim's
     * recipient, and showUsers replaces it with the chosen list entry.
     */
    private Users.Item userSelected;
    /**
     * Filled lazily by the first successful Users.getUsers call and then reused, so the picker
     * fetches from the server only while this list is null or empty.
     */
    List<Users.Item> users;

    /**
     * The same list object is handed to ReimbursementDetailAdapter, so it is only ever cleared and
     * refilled, never reassigned; saveReimbursement also adds up its prices to get the total.
     */
    List<Finance.ReimbursementDetail> itemList = new ArrayList<>();
    /**
     * Request codes that onActivityResult uses to tell a camera capture apart from a gallery pick.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Set by selectImage before an image intent starts and read by updatePhoto when the image
     * comes back: 1 sends the image to the receipt form, any other value sends it to the
     * transfer-proof form.
     */
    int whichImage;

    /**
     * Stores the claim in the static field before building the Intent, because onCreate reads
     * itemSingle and not the Intent; passing null opens an empty new-claim form.
     */
    public static void startActivity(Context context, Finance.Reimbursement item) {
        itemSingle = item;
        Intent intent = new Intent(context, ScreenReimbursementDetail.class);
        context.startActivity(intent);
    }

    /**
     * Returns the Intent instead of starting it and adds FLAG_ACTIVITY_NEW_TASK, which Android
     * needs when the caller's context is not an Activity; it sets itemSingle in the same way as
     * startActivity.
     */
    public static Intent startActivityNewTasFlag(Context ctx, Finance.Reimbursement item) {
        itemSingle = item;
        return new Intent(ctx, ScreenReimbursementDetail.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brings back the camera output path saved in onSaveInstanceState, because the activity
        // can be recreated while the camera app is in front, and onCaptureImageResult reads the
        // photo from this file.
        if(savedInstanceState != null && savedInstanceState.getString("fileImages") != null)
            fileImages = new File(savedInstanceState.getString("fileImages"));
        setContentView(R.layout.activity_screen_reimbursement_detail);
        Helper.detectAndLockOrentation(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Reimbursement Detail");
        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mTypeReimbursement = findViewById(R.id.reimbursement_type);
        mPayment = findViewById(R.id.payment_method);
        mVehicleName = findViewById(R.id.vehicle_name);
        mVehicleNo = findViewById(R.id.vehicle_no);
        mDistanceStart = findViewById(R.id.distance_start);
        mDistanceEnd = findViewById(R.id.distance_end);
        mKeterangan = findViewById(R.id.keterangan);
        mTotal = findViewById(R.id.total);
        mFab = findViewById(R.id.fab);
        mLog = findViewById(R.id.log);
        mBankName = findViewById(R.id.bank_name);
        mBankAccount = findViewById(R.id.bank_account);
        mBankNumber = findViewById(R.id.bank_number);
        mUser = findViewById(R.id.user);

        // The type and payment fields work as pickers, not free text; each gets a focus listener
        // for the first tap, which only gives focus, and a click listener for later taps, so a
        // dialog opens either way.
        mTypeReimbursement.setTextIsSelectable(true);
        mPayment.setTextIsSelectable(true);

        mTypeReimbursement.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                imm.hideSoftInputFromWindow(mTypeReimbursement.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                if (b) {
                    // The type list comes back asynchronously in onGetReimbursementType, and that
                    // method builds the selection dialog.
                    Finance.getReimbursementType(ScreenReimbursementDetail.this, ScreenReimbursementDetail.this);
                }
            }
        });
        mTypeReimbursement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(mTypeReimbursement.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                Finance.getReimbursementType(ScreenReimbursementDetail.this, ScreenReimbursementDetail.this);
            }
        });

        mPayment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                imm.hideSoftInputFromWindow(mPayment.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                if (b) {
                    showDialogPayment();
                }
            }
        });
        mPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(mPayment.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                showDialogPayment();
            }
        });

        // The recipient field uses the same focus-plus-click pattern, opening the searchable user
        // list from showUsers.
        mUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                imm.hideSoftInputFromWindow(mPayment.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                if (b) {
                    showUsers();
                }
            }
        });
        mUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(mPayment.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                showUsers();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        // The adapter gets both the shared itemList and this activity, which receives its item,
        // edit and delete callbacks.
        mAdapter = new ReimbursementDetailAdapter(ScreenReimbursementDetail.this, itemList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Collapses the form into a read-only summary: it copies the current field values into the
        // mini_* text views and then swaps the R.id.mini and R.id.large containers.
        findViewById(R.id.up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.up).setVisibility(View.GONE);
                findViewById(R.id.down).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.mini_type)).setText("Reimbursement Type : " + mTypeReimbursement.getText().toString());
                ((TextView)findViewById(R.id.mini_payment)).setText("Payment Method : " + mPayment.getText().toString());
                // Vehicle rows appear in the summary only when the selected type code before "#"
                // is "0", which is the same test saveReimbursement uses to require vehicle
                // details; a null or empty typeSelected hides them.
                if(typeSelected != null && !typeSelected.equals("") && typeSelected.split("#")[0].equals("0")) {
                    findViewById(R.id.mini_name).setVisibility(View.VISIBLE);
                    findViewById(R.id.mini_no).setVisibility(View.VISIBLE);
                    findViewById(R.id.mini_start).setVisibility(View.VISIBLE);
                    findViewById(R.id.mini_end).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.mini_name)).setText("Nama Kendaraan : " + mVehicleName.getText().toString());
                    ((TextView)findViewById(R.id.mini_no)).setText("No Kendaraan : " + mVehicleNo.getText().toString());
                    ((TextView)findViewById(R.id.mini_start)).setText("Km Awal : " + mDistanceStart.getText().toString());
                    ((TextView)findViewById(R.id.mini_end)).setText("Km Akhir : " + mDistanceEnd.getText().toString());
                }else {
                    findViewById(R.id.mini_name).setVisibility(View.GONE);
                    findViewById(R.id.mini_no).setVisibility(View.GONE);
                    findViewById(R.id.mini_start).setVisibility(View.GONE);
                    findViewById(R.id.mini_end).setVisibility(View.GONE);
                }
                // Bank rows depend on the text in the payment field, not on paymentSelected; the
                // two match because both are set together wherever the payment changes.
                if(mPayment.getText().toString().equals("Transfer")) {
                    findViewById(R.id.mini_bank_name).setVisibility(View.VISIBLE);
                    findViewById(R.id.mini_bank_account).setVisibility(View.VISIBLE);
                    findViewById(R.id.mini_bank_number).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.mini_bank_name)).setText("Nama Bank : " + mBankName.getText().toString());
                    ((TextView)findViewById(R.id.mini_bank_account)).setText("Nama Akun Bank : " + mBankAccount.getText().toString());
                    ((TextView)findViewById(R.id.mini_bank_number)).setText("No Rekening : " + mBankNumber.getText().toString());
                }else {
                    findViewById(R.id.mini_bank_name).setVisibility(View.GONE);
                    findViewById(R.id.mini_bank_account).setVisibility(View.GONE);
                    findViewById(R.id.mini_bank_number).setVisibility(View.GONE);
                }
                ((TextView)findViewById(R.id.mini_desc)).setText("Keterangan : " + mKeterangan.getText().toString());
                ((TextView)findViewById(R.id.mini_total)).setText("Total : " + (itemSingle == null ? "0" : itemSingle.total_reimbursement));

                LinearLayout large = findViewById(R.id.mini);
                LinearLayout mini = findViewById(R.id.large);
                large.setVisibility(View.VISIBLE);
                mini.setVisibility(View.GONE);
            }
        });

        // Defaults the recipient to the signed-in user saved in preferences for a new claim, or to
        // the claim's own recipient, so saveReimbursement never finds userSelected null unless the
        // picker replaces it.
        userSelected = new Users.Item();
        userSelected.userId = itemSingle == null ? Helper.readString("SHARED_USER_ID", "") : itemSingle.reimbursment_for;
        userSelected.fullname = itemSingle == null ? Helper.readString("SHARED_USER_FULLNAME", "") : itemSingle.reimbursment_for_name;
        mUser.setText(userSelected.userId + " - " + userSelected.fullname);

        // Reverses the up button: shows R.id.large again, hides the summary and swaps which arrow
        // is visible.
        findViewById(R.id.down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.up).setVisibility(View.VISIBLE);
                findViewById(R.id.down).setVisibility(View.GONE);

                LinearLayout large = findViewById(R.id.mini);
                LinearLayout mini = findViewById(R.id.large);
                large.setVisibility(View.GONE);
                mini.setVisibility(View.VISIBLE);
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Argument 1 marks the image as a receipt line, so after capture it goes to
                // inputDetail.
                selectImage(1);
            }
        });

        mLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a claim that exists has an approval log.
                if(itemSingle == null) return;
                // Once a transfer-paid claim reaches status 11 or higher, the user can choose
                // between viewing the uploaded transfer proof and viewing the log; otherwise the
                // button opens the log directly.
                if(itemSingle.payment_method.equals("Transfer") && itemSingle.status >= 11) {
                    final String[] opt = {"Liaht Bukti Transfer", "Log History"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(ScreenReimbursementDetail.this);
                    builder.setTitle("Select Option");
                    builder.setItems(opt, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == 0) {
                                // Builds the image URL from the claim's stored file path and name
                                // and adds the app token as a query parameter.
                                String url = Global.urlImg + "/" + itemSingle.file_path + "/" + itemSingle.file_name + "?etoken=" + Global.tokenApp;
                                ScreenShowImage.startActivity(ScreenReimbursementDetail.this, url, "", "", "");
                            } else {
                                // Approval log URL for this document; the reply arrives in
                                // onGetLogApproval.
                                String url = Global.urlApi + "pr/logapproval/" + itemSingle.id.trim() + "?jenistr=REIM";
                                ModelPO.getLogApproval(url, ScreenReimbursementDetail.this, ScreenReimbursementDetail.this);
                            }
                        }
                    });
                    builder.show();
                }else {
                    String url = Global.urlApi + "pr/logapproval/" + itemSingle.id.trim() + "?jenistr=REIM";
                    ModelPO.getLogApproval(url, ScreenReimbursementDetail.this, ScreenReimbursementDetail.this);
                }
            }
        });

        // Starts an asynchronous refresh of the header and then draws immediately from the cached
        // itemSingle; when the fresh copy arrives, initiateUI runs again.
        getReimbursementHeader();

        initiateUI();
        // Clears any keyboard that focus on the first picker field may have raised while the form
        // was being set up.
        imm.hideSoftInputFromWindow(mTypeReimbursement.getWindowToken(), 0);
        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Lazy two-step picker: if the user list is not loaded yet, it fetches the list and calls
     * itself again; if the list is loaded, it shows a searchable dialog. An empty server result
     * does nothing, with no dialog and no message.
     */
    private void showUsers() {
        if(users != null && users.size() > 0) {
            final List<String> opt = new ArrayList<>();
            for (int i = 0; i < users.size(); i++) {
                opt.add(users.get(i).userId.trim() + " - " + users.get(i).fullname);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view   = getLayoutInflater().inflate(R.layout.dialog_search, null);
            builder.setView(view);
            builder.setTitle("Select Reimbursement For");

            EditText mSearch    = (EditText) view.findViewById(R.id.search);
            ListView mListview  = (ListView) view.findViewById(R.id.listview);
            final ArrayAdapter adapter = new ArrayAdapter<>(ScreenReimbursementDetail.this, android.R.layout.simple_list_item_1, opt);
            mListview.setAdapter(adapter);

            final AlertDialog mDialog = builder.create();

            mSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // ArrayAdapter filtering narrows the visible rows, so a row position no longer
                    // matches an index in users.
                    adapter.getFilter().filter(charSequence);
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    mDialog.dismiss();
                    // Maps the tapped filtered label back to its position in the unfiltered opt
                    // list, which runs parallel to users; if two users have the same "id - name"
                    // label, indexOf returns the first of them.
                    userSelected = users.get(opt.indexOf(adapter.getItem(i)));
                    mUser.setText(userSelected.userId + " - " + userSelected.fullname);
                }
            });

            mDialog.show();
        }else {
            Users.getUsers(ScreenReimbursementDetail.this, new Users.onGetUsersListener() {
                @Override
                public void onGetUsers(List<Users.Item> result, Exception error) {
                    if(error == null) {
                        if(result.size() > 0) {
                            users = result;
                            showUsers();
                        }
                    }else {
                        Toast.makeText(ScreenReimbursementDetail.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Asks for the list filtered by this claim's id and creator and scans the result for the same
     * id; when it finds a match it replaces itemSingle and re-renders, and when there is no match
     * or an error it leaves the screen as it is.
     */
    private void getReimbursementHeader() {
        if(itemSingle == null) return;
        Finance.getListReimbursement(this, 0, 1, itemSingle.id, itemSingle.crtby, new Finance.onGetListReimbursementListener() {
            @Override
            public void onGetListReimbursement(List<Finance.Reimbursement> result, Exception error) {
                if(error == null) {
                    for (Finance.Reimbursement item: result) {
                        if(item.id.equals(itemSingle.id)) {
                            itemSingle = item;
                            initiateUI();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Keeps paymentSelected, the field text and the bank-account section in step; choosing
     * "Transfer" shows the bank fields that saveReimbursement then requires.
     */
    private void showDialogPayment() {
        final String[] opt = {"Cash", "Transfer"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Payment Method");
        builder.setItems(opt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                paymentSelected = opt[which];
                mPayment.setText(opt[which]);

                if(opt[which].equals("Cash")) {
                    findViewById(R.id.layout_transfer).setVisibility(View.GONE);
                }else {
                    findViewById(R.id.layout_transfer).setVisibility(View.VISIBLE);
                }
            }
        });
        builder.show();
    }

    /**
     * Draws the form from itemSingle. With no claim it shows an editable blank form, pre-filling
     * vehicle and bank data saved from the last submission; with a claim it fills every field and
     * fetches the receipt lines.
     */
    private void initiateUI() {
        if (itemSingle == null) {
            mTypeReimbursement.setEnabled(true);
            mPayment.setEnabled(true);
            mVehicleName.setEnabled(true);
            mVehicleNo.setEnabled(true);
            mDistanceStart.setEnabled(true);
            mDistanceEnd.setEnabled(true);
            mKeterangan.setEnabled(true);
            mTotal.setText("0");
            mDistanceStart.setText("0");
            mDistanceEnd.setText("0");

            // These preference keys are written in saveReimbursement, so a new form starts with
            // the vehicle and bank values from the previous claim.
            mVehicleName.setText(Helper.readString("vehicle_name", ""));
            mVehicleNo.setText(Helper.readString("vehicle_no", ""));
            mBankName.setText(Helper.readString("bank_name", ""));
            mBankAccount.setText(Helper.readString("bank_account", ""));
            mBankNumber.setText(Helper.readString("bank_number", ""));

            findViewById(R.id.layout_transportasi).setVisibility(View.GONE);
            findViewById(R.id.layout_transfer).setVisibility(View.GONE);
            // The add-receipt button stays hidden until the claim exists, because a receipt line
            // is saved against itemSingle.id.
            mFab.hide();
        } else {
            // Only the creator can edit, and only while status is 0; every other viewer, and the
            // creator at any later status, gets a disabled form with the add-receipt button
            // hidden.
            if (itemSingle.status == 0 && itemSingle.crtby.equals(itemSingle.me)) {
                mTypeReimbursement.setEnabled(true);
                mPayment.setEnabled(true);
                mVehicleName.setEnabled(true);
                mVehicleNo.setEnabled(true);
                mDistanceStart.setEnabled(true);
                mDistanceEnd.setEnabled(true);
                mKeterangan.setEnabled(true);
                mBankName.setEnabled(true);
                mBankAccount.setEnabled(true);
                mBankNumber.setEnabled(true);
                mFab.show();
            }else {
                mTypeReimbursement.setEnabled(false);
                mPayment.setEnabled(false);
                mVehicleName.setEnabled(false);
                mVehicleNo.setEnabled(false);
                mDistanceStart.setEnabled(false);
                mDistanceEnd.setEnabled(false);
                mKeterangan.setEnabled(false);
                mBankName.setEnabled(false);
                mBankAccount.setEnabled(false);
                mBankNumber.setEnabled(false);
                mFab.hide();
            }

            mTypeReimbursement.setText(itemSingle.reimbursement_ket);
            // Rebuilds typeSelected in the same "code#label" form the type picker produces, so
            // save and the summary view can split it in the same way.
            typeSelected = itemSingle.reimbursement_tipe + "#" + itemSingle.reimbursement_ket;
            mPayment.setText(itemSingle.payment_method);
            paymentSelected = itemSingle.payment_method;
            mVehicleName.setText(itemSingle.vehicle_name);
            mVehicleNo.setText(itemSingle.vehicle_no);
            // The int cast drops any fraction, so a stored distance of 12.7 shows as "12"; saving
            // then sends whole numbers only.
            mDistanceStart.setText("" + ((int) itemSingle.distance_start));
            mDistanceEnd.setText("" + ((int) itemSingle.distance_end));
            mKeterangan.setText(itemSingle.description);
            mTotal.setText(Helper.FormatCurrency("indonesia", itemSingle.total_reimbursement, 0));

            mBankName.setText(itemSingle.bank_name);
            mBankAccount.setText(itemSingle.bank_account);
            mBankNumber.setText(itemSingle.bank_number);

            if (itemSingle.payment_method.equals("Cash")) {
                findViewById(R.id.layout_transfer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_transfer).setVisibility(View.VISIBLE);
            }

            // Code 1 hides the vehicle section and every other code shows it; the type picker uses
            // the same rule.
            if (itemSingle.reimbursement_tipe == 1) {
                findViewById(R.id.layout_transportasi).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_transportasi).setVisibility(View.VISIBLE);
            }

            // The receipt lines come back in onGetDetailReimbursement, which also rebuilds the
            // menu.
            Finance.getReimbursmentDetail(itemSingle.id, this, this);
        }
    }

    /**
     * Builds the action menu from status, creator and department. Item ids: 100 save, 101 update,
     * 102 request finance, 103 confirm reimbursement, 104 payment confirmation, 105 accept the
     * request, 106 approve, 107 reject.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(itemSingle == null) {
            menu.add(0, 100, 0, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }else {
            if (itemSingle.status == 0) {
                if(itemSingle.crtby.equals(itemSingle.me)) {
                    menu.add(0, 101, 0, "Update").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
                // At status 0, approve and reject are not offered until at least one receipt line
                // is loaded; onGetDetailReimbursement rebuilds the menu once the lines arrive.
                if(itemList == null || itemList.size() == 0) {return true;}
                if(!itemSingle.crtby.equals(itemSingle.me)) {
                    // The label shows the next approval step: a claim at status 2 offers "Approve
                    // 3".
                    menu.add(0, 106, 0, "Approve " + (itemSingle.status+1)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    menu.add(0, 107, 2, "Reject").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            } else {
                // During the approval stages listed in Const.REIMBURSEMENT_APPROVED, only users
                // other than the creator can approve or reject.
                if (itemSingle.status == Const.REIMBURSEMENT_APPROVED[0] ||
                    itemSingle.status == Const.REIMBURSEMENT_APPROVED[1] ||
                    itemSingle.status == Const.REIMBURSEMENT_APPROVED[2] ||
                    itemSingle.status == Const.REIMBURSEMENT_APPROVED[3] ||
                    itemSingle.status == Const.REIMBURSEMENT_APPROVED[4] ||
                    itemSingle.status == Const.REIMBURSEMENT_APPROVED[5] ||
                    itemSingle.status == Const.REIMBURSEMENT_APPROVED[6] ||
                    itemSingle.status == Const.REIMBURSEMENT_APPROVED[7]) {
                    if(!itemSingle.crtby.equals(itemSingle.me)) {
                        menu.add(0, 106, 0, "Approve " + (itemSingle.status+1)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        menu.add(0, 107, 1, "Reject").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                }else if(itemSingle.status == Const.REIMBURSEMENT_APPROVED[8]) {
                    if (itemSingle.crtby.equals(itemSingle.me)) {
                        menu.add(0, 102, 0, "Request Finance").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                }else if(itemSingle.status == 10) {
                    if(itemSingle.dept2.equals("FAC")) {
                        menu.add(0, 105, 0, "Terima Request Reimbursement").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        menu.add(0, 107, 1, "Reject").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                }else if(itemSingle.status == 11) {
                    if (itemSingle.crtby.equals(itemSingle.me)) {
                        if(itemSingle.dept2.equals("FAC")) {
                            menu.add(0, 103, 0, "Konfirmasi Reimbursment").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                            if(itemSingle.file_name != null && itemSingle.file_path != null && !itemSingle.file_name.equals("") && !itemSingle.file_path.equals(""))
                                menu.add(0, 104, 1, "Upd. Konfirmasi Pembayaran").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                            else
                                menu.add(0, 104, 1, "Konfirmasi Pembayaran").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }else {
                            menu.add(0, 103, 0, "Konfirmasi Reimbursment").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
                    }
                    if(itemSingle.dept2.equals("FAC")) {
                        if(itemSingle.file_name != null && itemSingle.file_path != null && !itemSingle.file_name.equals("") && !itemSingle.file_path.equals(""))
                            menu.add(0, 104, 2, "Upd. Konfirmasi Pembayaran").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        else
                            menu.add(0, 104, 2, "Konfirmasi Pembayaran").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Most actions ask for confirmation first through Dialog.showMessage and go ahead only when
     * the chosen option string equals "Ya"; the method returns true for every item id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Save and update share one path because saveReimbursement decides between create and
            // update by checking whether itemSingle is null.
            case 101:
            case 100:
                Dialog.showMessage(ScreenReimbursementDetail.this, "Anda yakin?", "Ya", "Cancel", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String option) {
                        dialog.dismiss();
                        if (option.equals("Ya")) {
                            saveReimbursement();
                        }
                    }
                });
                break;
            case 106:
                Dialog.showMessage(ScreenReimbursementDetail.this, "Anda yakin?", "Ya", "Cancel", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String option) {
                        dialog.dismiss();
                        if (option.equals("Ya")) {
                            // Refuses the approval when the last updater, with spaces trimmed, is
                            // the current user, so the same person cannot move the document twice
                            // in a row.
                            if(itemSingle.updby.trim().equals(itemSingle.me)) {
                                Toast.makeText(ScreenReimbursementDetail.this, "Anda tidak mengubah status dokumen ini", Toast.LENGTH_SHORT).show();
                            }else {
                                approve(0);
                            }
                        }
                    }
                });
                break;
            case 107:
                Dialog.showMessage(ScreenReimbursementDetail.this, "Anda yakin?", "Ya", "Cancel", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String option) {
                        dialog.dismiss();
                        if (option.equals("Ya")) {
                            // Option 1 is the reject code that the status-change endpoint receives
                            // as "opt".
                            approve(1);
                        }
                    }
                });
                break;
            case android.R.id.home: {
                finish();
            }
            break;
            case 102 : {
                Dialog.showMessage(ScreenReimbursementDetail.this, "Anda yakin?", "Ya", "Cancel", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String option) {
                        dialog.dismiss();
                        if (option.equals("Ya")) {
                            approve(0);
                        }
                    }
                });
            }
            break;
            case 103 : {
                // A cash claim is confirmed by scanning the QR code shown on the finance side, and
                // a transfer claim is confirmed in a dialog that also offers to view the uploaded
                // proof.
                if(itemSingle.payment_method.equals("Cash")) {
                    scanQrCode(); // scan qrcode
                }else {
                    Dialog.showMessage(ScreenReimbursementDetail.this, "Anda yakin sudah terima uang reimbursement?", "Ya", "Lihat Bukti Transfer", new Dialog.IShowMessage() {
                        @Override
                        public void onShowMessage(DialogInterface dialog, String option) {
                            dialog.dismiss();
                            if (option.equals("Ya")) {
                                approve(0);
                            }else if(option.equals("Lihat Bukti Transfer")) {
                                String url = Global.urlImg + "/" + itemSingle.file_path + "/" + itemSingle.file_name + "?etoken=" + Global.tokenApp;
                                ScreenShowImage.startActivity(ScreenReimbursementDetail.this, url, "", "", "");
                            }
                        }
                    });
                }
            }
            break;
            case 104 : {
                // For cash, finance shows the QR code for the creator to scan; for transfer,
                // finance picks an image, and the 2 routes it to the transfer-proof upload.
                if(itemSingle.payment_method.equals("Cash")) {
                    showQrCode(); // show qrcode sebagai bukti
                }else{
                    selectImage(2);
                }
            }
            break;
            case 105 : {
                Dialog.showMessage(ScreenReimbursementDetail.this, "Anda yakin sudah terima cek request reimbursement?", "Ya", "Cancel", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String option) {
                        dialog.dismiss();
                        if (option.equals("Ya")) {
                            // Accepting a request also needs a cash or bank account, chosen
                            // through getCOA and getCBMaster before approve is sent.
                            getCOA();
                        }
                    }
                });
            }
        }
        return true;
    }

    /**
     * First step of the account choice: "Cash" asks getCBMaster for type "C" and "Bank" for type
     * "B".
     */
    private void getCOA() {
        final String[] opt = {"Cash", "Bank"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Option");
        builder.setItems(opt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    getCBMaster("C");
                } else {
                    getCBMaster("B");
                }
            }
        });
        builder.show();
    }

    /**
     * Lists the accounts of the chosen type as "code - number - name"; after a row is picked it
     * asks for confirmation, and "Select Other" goes back to getCOA so the user can switch type
     * and try again.
     */
    private void getCBMaster(String type) {
        Finance.getCBMaster(ScreenReimbursementDetail.this, type, new Finance.onGetCBMasterListener() {
            @Override
            public void onGetCBMaster(final List<Finance.CBMaster> result, Exception error) {
                if(error == null) {
                    if(result.size() > 0) {
                        String[] opt = new String[result.size()];
                        for (int i = 0; i < result.size(); i++) {
                            opt[i] = result.get(i).CBCode + " - " + result.get(i).CBAcNo + " - " + result.get(i).CBAcc;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(ScreenReimbursementDetail.this);
                        builder.setTitle("Select Account");
                        builder.setItems(opt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                Dialog.showMessage(ScreenReimbursementDetail.this, "Anda yakin?\n" + result.get(which).CBAcNo + " - " + result.get(which).CBAcc, "Ya", "Select Other", new Dialog.IShowMessage() {
                                    @Override
                                    public void onShowMessage(DialogInterface dialog, String option) {
                                        dialog.dismiss();
                                        if (option.equals("Ya")) {
                                            // which and result are final captures, so the
                                            // confirmation sends the same account row that was
                                            // tapped.
                                            approve(0, result.get(which));
                                        }

                                        if(option.equals("Select Other")) {
                                            getCOA();
                                        }
                                    }
                                });

                            }
                        });
                        builder.show();
                    }else {
                        // An empty account list ends the flow with a message and no dialog.
                        Toast.makeText(ScreenReimbursementDetail.this, "List is zero", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(ScreenReimbursementDetail.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Shows a full-width bottom sheet with a QR code of the trimmed claim id, which the creator's
     * device compares with its own id in scanQrCode, and raises screen brightness while it is open
     * so the code scans more easily.
     */
    private void showQrCode() {
        final android.app.Dialog dialog = new android.app.Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(wmlp);

        View qr = getLayoutInflater().inflate(R.layout.pop_qrcode, null);
        TextView message = (TextView) qr.findViewById(R.id.message);
        message.setText("Tunjukan QRCode pada pemohon, untuk mengkonfirmasi bahwa Uang reimbursement sudah diberikan.");

        dialog.setContentView(qr);

        try {
            Map<EncodeHintType, Object> hints = new HashMap<>(1);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Error-correction level Q and a one-module margin keep the code readable from another
            // phone's camera with little quiet zone taken up.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
            hints.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(itemSingle.id.trim(), BarcodeFormat.QR_CODE, (int)Helper.dp2Px(300, this), (int)Helper.dp2Px(300, this), hints);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // Copies the bit matrix one pixel at a time, black for set modules and white
            // otherwise; a 600×600 matrix means 360,000 setPixel calls.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView)qr.findViewById(R.id.barcode)).setImageBitmap(bmp);
        } catch (WriterException e) {
            // If encoding fails the dialog still opens, without a QR image.
            e.printStackTrace();
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Puts back the brightness saved by setBrightnessMax whenever the dialog closes,
                // whether by tap outside, back press or dismiss.
                setBrightnessNormal();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Runs after show so the saved brightness is the value before the dialog was displayed.
        setBrightnessMax();
    }

    /**
     * Writes back the brightness stored under "current_brightness", or 0 if nothing was stored; it
     * returns early under the same permission test as setBrightnessMax.
     */
    private void setBrightnessNormal() {
        if(!HelperPermission.isGranted(this, Manifest.permission.WRITE_SETTINGS) && !HelperPermission.shouldShowPermission(this, Manifest.permission.WRITE_SETTINGS)) {
            return;
        }
        android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, Helper.readInt("current_brightness", 0));
    }

    private void setBrightnessMax() {
        // Returns only when WRITE_SETTINGS is not granted and no rationale is to be shown; in
        // every other case it goes on to write the setting.
        if(!HelperPermission.isGranted(this, Manifest.permission.WRITE_SETTINGS) && !HelperPermission.shouldShowPermission(this, Manifest.permission.WRITE_SETTINGS)) {
            return;
        }
        // Saves the current system brightness before forcing 255, the top of the setting's 0–255
        // range, so setBrightnessNormal can restore it.
        int cb = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);
        Helper.writeInt("current_brightness", cb);
        android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * Same payload as approve(option) plus the selected cash or bank account fields; only the
     * finance acceptance path calls it.
     */
    private void approve(int option, Finance.CBMaster item) {
        if(itemSingle == null) return;
        try {
            JSONObject json = new JSONObject();
            json.put("DocNo", itemSingle.id.trim());
            json.put("jenistr", "REIM");
            json.put("opt", option);
            json.put("msg", "");
            json.put("JenisCB", item.jenistr);
            json.put("CbType", item.CBType);
            json.put("CbCode", item.CBCode);
            json.put("AcNo", item.CBAcNo);

            Finance.changeStatusReimbursement(json, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a status change for this document, with jenistr "REIM", the given opt code and an
     * empty message; the reply goes to onReimbursementChangedStatus.
     */
    private void approve(int option) {
        if(itemSingle == null) return;
        try {
            JSONObject json = new JSONObject();
            json.put("DocNo", itemSingle.id.trim());
            json.put("jenistr", "REIM");
            json.put("opt", option);
            json.put("msg", "");

            Finance.changeStatusReimbursement(json, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the QR code shown by finance and approves only when the decoded text, trimmed, equals
     * this claim's id. The result passes through the "barcodeView" preference, which is cleared
     * first so an old scan cannot match.
     */
    private void scanQrCode()
    {
        final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.DialogFragment);
        Helper.writeString("barcodeView", "");
        builder.setView(barcodeView);
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                String text = result.getText();
                Log.d(TAG, text);
                barcodeView.setStatusText(result.getText());
                // Pauses after the first decode so the stored text stays fixed; tapping the view
                // starts scanning again.
                barcodeView.pause();
                Helper.writeString("barcodeView", text);
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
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
        // The button labelled "OK" checks and approves and the one labelled "Cancel" only closes;
        // both pause the camera first.
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                barcodeView.pause();
                dialog.dismiss();
                String barcodeviewSaved = Helper.readString("barcodeView", "");
                Log.d(TAG, "BroadcastBarCode" + barcodeviewSaved);
                if(!barcodeviewSaved.trim().equals(itemSingle.id.trim())) {
                    Toast.makeText(ScreenReimbursementDetail.this, "No Dokumen tidak sesuai" , Toast.LENGTH_SHORT).show();
                    return;
                }

                approve(0);
            }
        });
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                barcodeView.pause();
                dialog.dismiss();
            }
        });
        // Not cancelable, so the dialog can close only through one of the two buttons, and each of
        // them pauses the scanner.
        builder.setCancelable(false);
        builder.show();
        // The scanner starts capturing only after the dialog is on screen.
        barcodeView.resume();
    }

    /**
     * Checks the form in a fixed order (type, payment, vehicle details for type code "0", bank
     * details for "Transfer", recipient) and shows the first problem found; it then builds the
     * JSON and either creates the claim or updates it.
     */
    private void saveReimbursement() {
        if(typeSelected == null) {
            Toast.makeText(ScreenReimbursementDetail.this, "Pilih tipe reimbursement terlebih dahulu", Toast.LENGTH_SHORT).show();
            return;
        }
        if(paymentSelected == null) {
            Toast.makeText(ScreenReimbursementDetail.this, "Pilih metode pembayaran terlebih dahulu", Toast.LENGTH_SHORT).show();
            return;
        }
        if(typeSelected.split("#")[0].equals("0")) {
            if(mVehicleName.getText().toString().equals("") || mVehicleNo.getText().toString().equals("") ||
                    mDistanceStart.getText().toString().equals("") || mDistanceEnd.getText().toString().equals("")) {
                Toast.makeText(ScreenReimbursementDetail.this, "Spesifikasi kendaraaan harus di isi", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if(paymentSelected.equals("Transfer")) {
            if(mBankName.getText().toString().equals("") || mBankAccount.getText().toString().equals("") ||
                    mBankNumber.getText().toString().equals("")) {
                Toast.makeText(ScreenReimbursementDetail.this, "Rekening penerima harus di isi", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if(userSelected == null) {
            Toast.makeText(ScreenReimbursementDetail.this, "Pilih peruntukan reimbursement Anda", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Saves these values to preferences before the request, so a new form is pre-filled
            // even if the request later fails.
            Helper.writeString("vehicle_name", mVehicleName.getText().toString());
            Helper.writeString("vehicle_no", mVehicleNo.getText().toString());
            Helper.writeString("bank_name", mBankName.getText().toString());
            Helper.writeString("bank_account", mBankAccount.getText().toString());
            Helper.writeString("bank_number", mBankNumber.getText().toString());

            JSONObject json = new JSONObject();
            // Takes the numeric code before "#"; with typeSelected "1#label", reimbursement_tipe
            // becomes 1.
            json.put("reimbursement_tipe", Integer.parseInt(typeSelected.split("#")[0]));
            json.put("payment_method", paymentSelected);
            json.put("vehicle_name", mVehicleName.getText().toString());
            json.put("vehicle_no", mVehicleNo.getText().toString());
            // Kilometre values must be whole numbers; "12.5" or an empty field throws
            // NumberFormatException, which the second catch turns into a message.
            json.put("distance_start", Integer.parseInt(mDistanceStart.getText().toString()));
            json.put("distance_end", Integer.parseInt(mDistanceEnd.getText().toString()));
            json.put("bank_name", mBankName.getText().toString());
            json.put("bank_account", mBankAccount.getText().toString());
            json.put("bank_number", mBankNumber.getText().toString());
            json.put("description", mKeterangan.getText().toString());
            // The total is summed on the device from the loaded receipt prices, for example 25000
            // + 40000 = 65000; a new claim has no lines and sends 0.
            double total = 0;
            if(itemList != null && itemList.size() > 0) {
                for (int i = 0; i < itemList.size(); i++) {
                    total = total + itemList.get(i).struk_price;
                }
            }
            json.put("total_reimbursement", total);
            json.put("reimbursment_for", userSelected.userId);

            // With no claim it creates one with nothing paid; otherwise the id is added and the
            // existing claim is updated.
            if(itemSingle == null) {
                json.put("total_paid", 0);
                Finance.saveReimbursement(json, ScreenReimbursementDetail.this, ScreenReimbursementDetail.this);
            }else {
                json.put("id", itemSingle.id);
                Finance.updateReimbursement(json, ScreenReimbursementDetail.this, ScreenReimbursementDetail.this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            Toast.makeText(ScreenReimbursementDetail.this, "Km harus berupa angka bulat", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After a successful create, the returned claim becomes itemSingle, so the form changes to
     * existing-claim mode and the menu swaps Save for the status-based actions.
     */
    @Override
    public void onReimbursementSaved(Finance.Reimbursement item, Exception error) {
        if(error == null) {
            itemSingle = new Finance.Reimbursement();
            itemSingle = item;
            initiateUI();
            invalidateOptionsMenu();
        }else {
            Toast.makeText(ScreenReimbursementDetail.this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReimbursementUpdated(Finance.Reimbursement item, Exception error) {
        if(error == null) {
            itemSingle = new Finance.Reimbursement();
            itemSingle = item;
            initiateUI();
            invalidateOptionsMenu();
        }else {
            Toast.makeText(ScreenReimbursementDetail.this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Type entries arrive as "code#label"; the dialog shows only the labels, and picking one
     * stores the whole string in typeSelected.
     */
    @Override
    public void onGetReimbursementType(final List<String> items, Exception error) {
        if(error == null) {
            if(items.size() > 0) {
                String[] opt = new String[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    opt[i] = items.get(i).split("#")[1];
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Reimbursement Type");
                builder.setItems(opt, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        typeSelected = items.get(which);
                        mTypeReimbursement.setText(items.get(which).split("#")[1]);
                        // Code "1" hides the vehicle section, matching the rule initiateUI applies
                        // to saved claims.
                        if(items.get(which).split("#")[0].equals("1")) {
                            findViewById(R.id.layout_transportasi).setVisibility(View.GONE);
                        }else {
                            findViewById(R.id.layout_transportasi).setVisibility(View.VISIBLE);
                        }
                    }
                });
                builder.show();
            }else {
                Toast.makeText(ScreenReimbursementDetail.this, "List is zero", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(ScreenReimbursementDetail.this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * which (1 for a receipt, 2 for transfer proof) is stored only when an intent actually starts;
     * when validatePermission returns false, neither the camera nor the gallery starts.
     */
    private void selectImage(final int which) {
        final String[] items = {"Kamera", "Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ScreenReimbursementDetail.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                boolean result = validatePermission();
                switch (item) {
                    case 0:
                        if (result) {
                            whichImage = which;
                            // The camera writes the full-size photo into this millisecond-named
                            // file through the app's FileProvider authority, and
                            // onCaptureImageResult reads it back from this path.
                            fileImages = new File(Helper.getPathExternal() + "/" + System.currentTimeMillis() + ".jpg");
                            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ScreenReimbursementDetail.this, "com.telvelia.phonebase.provider", fileImages)); // set the image file name
                            startActivityForResult(intentCamera, REQUEST_CAMERA);
                        }
                        break;
                    case 1:
                        if (result) {
                            whichImage = which;
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                        }
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for storage and camera permissions together under request code 1000.
     */
    boolean validatePermission() {
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        return HelperPermission.requests(this, permission, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only logs the first permission that was refused and stops; nothing is retried here, so
        // the user picks the source again after granting.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, permission + " = REJECT");
                return;
            }
        }
    }

    File fileImages;

    /**
     * Keeps the camera output path across recreation; onCreate restores it from the "fileImages"
     * key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(fileImages != null)
            outState.putString("fileImages", fileImages.getAbsolutePath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent images) {
        super.onActivityResult(requestCode, resultCode, images);
        // A cancelled camera or gallery result is ignored, leaving no half-made dialog.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(images);
            } else if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(images);
            }
        }
    }

    /**
     * The camera result Intent carries no image because EXTRA_OUTPUT was set, so the photo is read
     * from fileImages, downsampled, turned upright and resized.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = decodeImages(fileImages.getAbsolutePath(), 1000, 700);
        try {
            thumbnail = ImageUtil.modifyOrientation(thumbnail, fileImages.getAbsolutePath());
            thumbnail = ImageUtil.resize(thumbnail, Const.PP_WIDTH, Const.PP_HEIGHT);
        } catch (IOException e) {
            // If orientation or resize fails, the bitmap from the step before is kept and still
            // used.
            e.printStackTrace();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        updatePhoto(thumbnail);
    }

    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        // Loads the picked image from its content URI and resizes it to the same dimensions as
        // camera photos.
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                bm = ImageUtil.resize(bm, Const.PP_WIDTH, Const.PP_HEIGHT);
            } catch (IOException e) {
                Log.d("CreateFromGallery", "ErrorBitmap : " + e.toString());
            }
        }
        // nothing to show when no image could be loaded
        if (bm == null) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
        bytes.toByteArray();
        updatePhoto(bm);
    }

    /**
     * Returns a new bitmap turned by angle degrees about its origin, with createBitmap resizing
     * the result so nothing is cropped; the original bitmap is left as it was.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Reads only the image size first, then picks a sample size so the decoded bitmap comes close
     * to imageWidth×imageHeight without loading the full image. A 4000×3000 photo with a 1000×700
     * target: 3000/700 rounds to 4, 4000/4 = 1000 is not above 1000, so it uses sample size 4.
     */
    private Bitmap decodeImages(String fileImages, int imageWidth, int imageHeight) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileImages, bmOptions);
        int photoHeight = bmOptions.outHeight;
        int photoWidth = bmOptions.outWidth;
        // RGB_565 uses two bytes per pixel instead of four, which halves memory for a photo that
        // has no alpha.
        bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        int scaleFactor = 1;
        if (photoHeight > imageHeight)
            scaleFactor = Math.round((float) photoHeight / (float) imageHeight);
        // The width is tested after the height scale is applied, and when it is still too wide the
        // width ratio replaces the height scale.
        if ((photoWidth / scaleFactor) > imageWidth)
            scaleFactor = Math.round((float) photoWidth / (float) imageWidth);
        bmOptions.inSampleSize = scaleFactor;

        // Turns bounds-only mode off so the second decode returns pixels.
        bmOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fileImages, bmOptions);
    }

    private void updatePhoto(Bitmap thumbnail) {
        if(whichImage == 1) {
            inputDetail(thumbnail);
        }else {
            inputBuktiTransfer(thumbnail);
        }
    }

    /**
     * The image currently being edited; each rotation replaces it, and submit uploads whatever it
     * holds at that moment.
     */
    Bitmap bmpTemp;
    /**
     * Opens a near-full-screen preview for the transfer-proof image with rotate buttons, then
     * uploads the rotated image against this claim.
     */
    private void inputBuktiTransfer(Bitmap thumbnail) {
        bmpTemp = thumbnail;
        final android.app.Dialog dialog = new android.app.Dialog(ScreenReimbursementDetail.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = size.x;
        // Fills the screen below the status bar and action bar; a 1920-pixel screen with a
        // 168-pixel action bar and a 72-pixel status bar gives a 1680-pixel dialog.
        wmlp.height = size.y - actionBarHeight - statusBarHeight;
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(wmlp);

        View qr = getLayoutInflater().inflate(R.layout.pop_image_reimbursement, null);
        final ImageView iv = (ImageView)qr.findViewById(R.id.image);
        // The shared layout also holds the receipt-form sections, which proof upload does not use.
        qr.findViewById(R.id.layout1).setVisibility(View.GONE);
        qr.findViewById(R.id.layout2).setVisibility(View.GONE);
        qr.findViewById(R.id.layout3).setVisibility(View.GONE);
        qr.findViewById(R.id.layout4).setVisibility(View.GONE);
        qr.findViewById(R.id.layout5).setVisibility(View.GONE);

        iv.setImageBitmap(bmpTemp);
        qr.findViewById(R.id.rotate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bmpTemp = rotateImage(bmpTemp, -90);
                iv.setImageBitmap(bmpTemp);
            }
        });
        qr.findViewById(R.id.rotate_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bmpTemp = rotateImage(bmpTemp, 90);
                iv.setImageBitmap(bmpTemp);
            }
        });
        qr.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("id", itemSingle.id.trim());
                    // Helper.getStringImage turns the current bitmap into a string field of the
                    // JSON payload.
                    json.put("file", Helper.getStringImage(bmpTemp));
                    Finance.attachBuktiTransfer(json, ScreenReimbursementDetail.this, ScreenReimbursementDetail.this);

                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.setContentView(qr);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    Finance.jurnalType jurnalSelected;
    /**
     * Opens the receipt-line form over the photo: number, date, amount, journal type and notes; on
     * success it refreshes the header, which reloads the lines and recalculates what the menu
     * offers.
     */
    private void inputDetail(Bitmap thumbnail) {
        bmpTemp = thumbnail;
        final android.app.Dialog dialog = new android.app.Dialog(ScreenReimbursementDetail.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = size.x;
        wmlp.height = size.y - actionBarHeight - statusBarHeight;
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(wmlp);

        View qr = getLayoutInflater().inflate(R.layout.pop_image_reimbursement, null);
        final ImageView iv = (ImageView)qr.findViewById(R.id.image);
        final TextInputEditText nomor = qr.findViewById(R.id.nomor_struk);
        final TextInputEditText tgl = qr.findViewById(R.id.tgl_struk);
        final TextInputEditText nominal = qr.findViewById(R.id.nominal);
        final TextInputEditText type = qr.findViewById(R.id.type_detail);
        final TextInputEditText keterangan = qr.findViewById(R.id.keterangan);

        // Starts at today and is shared by both date-picker handlers and by submit, so a date the
        // user never picks is sent as today.
        final Calendar calendar = Calendar.getInstance();

        tgl.setTextIsSelectable(true);
        type.setTextIsSelectable(true);

        tgl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Losing focus must not open a picker, so only gaining focus shows one.
                if(!b) return;
                DatePickerDialog datePicker = new DatePickerDialog(ScreenReimbursementDetail.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfWeek) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfWeek);
                        tgl.setText(new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    datePicker.getDatePicker().setLayoutMode(1);
                }

                datePicker.show();
            }
        });
        tgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                DatePickerDialog datePicker = new DatePickerDialog(ScreenReimbursementDetail.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfWeek) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfWeek);
                        tgl.setText(new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    datePicker.getDatePicker().setLayoutMode(1);
                }

                datePicker.show();
            }
        });
        type.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (!b) return;
                // Journal types are fetched for the claim's reimbursement type on every open, so
                // the list always matches itemSingle's current type.
                Finance.getJurnalTipe(ScreenReimbursementDetail.this, itemSingle.reimbursement_tipe, new Finance.onGetJurnalTipeListener() {
                    @Override
                    public void onGetJurnalTipe(final List<Finance.jurnalType> result, Exception error) {
                        if(error == null) {
                            String[] opt = new String[result.size()];
                            for (int i = 0; i < result.size(); i++) {
                                opt[i] = result.get(i).Ket;
                            }

                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ScreenReimbursementDetail.this);
                            builder.setTitle("Select Tipe");
                            builder.setItems(opt, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    jurnalSelected = new Finance.jurnalType();
                                    jurnalSelected = result.get(which);
                                    type.setText(jurnalSelected.Ket);
                                }
                            });
                            builder.show();
                        }else {
                            Toast.makeText(ScreenReimbursementDetail.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                Finance.getJurnalTipe(ScreenReimbursementDetail.this, itemSingle.reimbursement_tipe, new Finance.onGetJurnalTipeListener() {
                    @Override
                    public void onGetJurnalTipe(final List<Finance.jurnalType> result, Exception error) {
                        if(error == null) {
                            String[] opt = new String[result.size()];
                            for (int i = 0; i < result.size(); i++) {
                                opt[i] = result.get(i).Ket;
                            }

                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ScreenReimbursementDetail.this);
                            builder.setTitle("Select Tipe");
                            builder.setItems(opt, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    jurnalSelected = new Finance.jurnalType();
                                    jurnalSelected = result.get(which);
                                    type.setText(jurnalSelected.Ket);
                                }
                            });
                            builder.show();
                        }else {
                            Toast.makeText(ScreenReimbursementDetail.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        iv.setImageBitmap(bmpTemp);
        qr.findViewById(R.id.rotate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bmpTemp = rotateImage(bmpTemp, -90);
                iv.setImageBitmap(bmpTemp);
            }
        });
        qr.findViewById(R.id.rotate_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bmpTemp = rotateImage(bmpTemp, 90);
                iv.setImageBitmap(bmpTemp);
            }
        });
        qr.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four inputs are required; the date is not checked because it already
                // defaults to today.
                String nomorStruk = nomor.getText().toString();
                String nominalStruk = nominal.getText().toString();
                // jurnalSelected is reset to null whenever this dialog closes, so each new receipt
                // needs its own type choice.
                String jurnalTipe = jurnalSelected == null ? "" : jurnalSelected.id + "";
                String ketStruk = keterangan.getText().toString();

                if(nomorStruk.equals("") || nominalStruk.equals("") || jurnalTipe.equals("") || ketStruk.equals("")) {
                    Toast.makeText(ScreenReimbursementDetail.this, "Please input all fields", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    JSONObject json = new JSONObject();
                    json.put("id", itemSingle.id.trim());
                    json.put("struk_no", nomorStruk);
                    // The date sent comes from the shared calendar, not from the tgl field text.
                    json.put("struk_date", new SimpleDateFormat("yyy-MM-dd").format(calendar.getTime()));
                    json.put("struk_price", nominalStruk);
                    json.put("keterangan", ketStruk);
                    json.put("jurnal_tipe", jurnalTipe);
                    json.put("Seq", 1);
                    json.put("file", Helper.getStringImage(bmpTemp));
                    Finance.saveReimbursementDetail(json, ScreenReimbursementDetail.this, new Finance.onReimbursementDetSaveListener() {
                        @Override
                        public void onReimbursementDetSaved(String result, Exception error) {
                            if(error == null) {
                                // Refreshes through the header so the claim, its line list and the
                                // menu all reflect the new receipt.
                                getReimbursementHeader();
                                invalidateOptionsMenu();
                            }else {
                                Toast.makeText(ScreenReimbursementDetail.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // Closes right after the request is sent, without waiting for the reply.
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.setContentView(qr);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Both handlers clear jurnalSelected so a type chosen in an earlier dialog cannot carry
        // into the next one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                jurnalSelected = null;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                jurnalSelected = null;
            }
        });
        dialog.show();
    }

    /**
     * Opens the receipt's attachment with its notes, author and creation time.
     */
    @Override
    public void onItemClicked(Finance.ReimbursementDetail item, int position) {
        ScreenShowImage.startActivity(this, item.attachment, item.keterangan, item.crtby, item.crtdt);
    }

    @Override
    public void onItemDeleted(final Finance.ReimbursementDetail item, int position) {
        // Only the line's creator can delete it, and a line with status_det 1 is refused with a
        // message; any other line is deleted after confirmation and the header is refreshed.
        if(item.me.equals(item.crtby)) {
            if(item.status_det == 1) {
                Toast.makeText(this, "Detail sudah di setujui, tidak bisa dihapus", Toast.LENGTH_SHORT).show();
            }else {
                Dialog.showMessage(this, "Yakin ingin menghapus?", "Ya", "Batal", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String option) {
                        if (option.equals("Ya")) {
                            Finance.deletereimbursementDetail(item.id, ScreenReimbursementDetail.this, new Finance.onDeleteReimbursementDetailListener() {
                                @Override
                                public void onReimbursementDetDeleted(String result, Exception error) {
                                    if(error == null) {
                                        getReimbursementHeader();
                                        invalidateOptionsMenu();
                                    }else {
                                        Toast.makeText(ScreenReimbursementDetail.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Refills the shared list in place so the adapter sees the new rows, then rebuilds the menu
     * because approve and reject depend on the list not being empty.
     */
    @Override
    public void onGetDetailReimbursement(List<Finance.ReimbursementDetail> result, Exception error) {
        if(error == null) {
            itemList.clear();
            itemList.addAll(result);
            mAdapter.notifyDataSetChanged();
            invalidateOptionsMenu();
        }else {
            Toast.makeText(ScreenReimbursementDetail.this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Success replaces the claim and redraws everything; a failure with the exact
     * lower-level-not-checked message offers a bypass to users whose level2 is 3 or less, and any
     * other error is shown as an alert.
     */
    @Override
    public void onReimbursementChangedStatus(Finance.Reimbursement item, Exception error) {
        if(error == null) {
            itemSingle = new Finance.Reimbursement();
            itemSingle = item;
            initiateUI();
            invalidateOptionsMenu();
        }else {
            if(error.getMessage().equals("User dibawah level anda belum memeriksa dokumen ini.")) {
                if(itemSingle.level2 <= 3) {
                    Dialog.showMessage(this, error.getMessage() + "\nApakah anda ingin bypass approval?", "Ya", "Tidak", new Dialog.IShowMessage() {
                        @Override
                        public void onShowMessage(DialogInterface dialog, String option) {
                            dialog.dismiss();
                            if (option.equals("Ya")) {
                                inputKeterangan();
                            }
                        }
                    });
                }else {
                    Helper.alert(this, "Reimbursement", error.getMessage());
                }
            }else {
                Helper.alert(this, "Reimbursement", error.getMessage());
            }
        }
    }

    /**
     * Asks for a free-text note and sends it as a status change with opt 3; an empty note is still
     * sent.
     */
    private void inputKeterangan() {
        View view = View.inflate(ScreenReimbursementDetail.this, R.layout.pop_up_text, null);
        final EditText isi = (EditText) view.findViewById(R.id.field_message);
        TextView mTitle = ((TextView) view.findViewById(R.id.message));
        mTitle.setText("Input Keterangan");
        isi.setText("");
        isi.setHint("Type here");

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ScreenReimbursementDetail.this);
        builder.setView(view)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                                String msg = isi.getText().toString();

                                if (itemSingle == null) return;

                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("DocNo", itemSingle.id.trim());
                                    json.put("jenistr", "REIM");
                                    json.put("opt", 3);
                                    json.put("msg", msg);

                                    Finance.changeStatusReimbursement(json, ScreenReimbursementDetail.this, ScreenReimbursementDetail.this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                                dialog.dismiss();
                            }
                        }
                );
        builder.show();
        isi.requestFocus();
        // Forces the keyboard up so the note field can be typed in as soon as the dialog appears.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Lets finance change a line's amount; an existing price of 150000.0 is pre-filled as
     * "150000", and zero leaves the field empty.
     */
    private void inputNominal(final Finance.ReimbursementDetail item) {
        View view = View.inflate(ScreenReimbursementDetail.this, R.layout.pop_up_text, null);
        final EditText isi = (EditText) view.findViewById(R.id.field_message);
        TextView mTitle = ((TextView) view.findViewById(R.id.message));
        mTitle.setText("Input Nominal");
        if(item.struk_price > 0) {
            isi.setText("" + ((int)item.struk_price));
        }else {
            isi.setText("");
        }
        isi.setHint("Nominal");
        // Numeric input only, so no decimal point can be typed and the amount goes out as a
        // whole-number string.
        isi.setInputType(InputType.TYPE_CLASS_NUMBER);

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ScreenReimbursementDetail.this);
        builder.setView(view)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                                String amount = isi.getText().toString();

                                if (itemSingle == null) return;

                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("DocNo", itemSingle.id.trim());
                                    json.put("detail_id", item.id);
                                    json.put("amount", amount);

                                    Finance.updateDetailReimbursement(json, ScreenReimbursementDetail.this, new Finance.onReimbursmentUpdateDetailListener() {
                                        @Override
                                        public void onReimbursmentUpdatedDetail(String result, Exception error) {
                                            if(error == null) {
                                                // Refreshes through the header so the total and the
                                                // lines show the new amount.
                                                getReimbursementHeader();
                                            }else {
                                                Toast.makeText(ScreenReimbursementDetail.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                                dialog.dismiss();
                            }
                        }
                );
        builder.show();
        isi.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onItemEditClicked(Finance.ReimbursementDetail item, int position) {
        // Editing amounts is allowed only at status 10 and only for a viewer whose dept2 is "FAC";
        // everyone else gets the same refusal message.
        if(itemSingle.status == 10) {
            if(itemSingle.dept2.equals("FAC")) {
                inputNominal(item);
            }else {
                Toast.makeText(this, "Nominal hanya finance yang dapat mengubah", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this, "Nominal hanya finance yang dapat mengubah", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the approval history in a near-full-screen read-only list, sized the same way as the
     * image dialogs, and hides the layout's approve and disapprove buttons; errors are shown as an
     * alert.
     */
    @Override
    public void onGetLogApproval(List<BaseEntity.LogApproval> result, Exception error) {
        if(error == null) {
            final android.app.Dialog dialog = new android.app.Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }

            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = size.x;
            wmlp.height = size.y - actionBarHeight - statusBarHeight;
            wmlp.gravity = Gravity.BOTTOM;
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setAttributes(wmlp);

            View pop = getLayoutInflater().inflate(R.layout.pop_po_detail, null);
            TextView mTitle = (TextView) pop.findViewById(R.id.title);
            mTitle.setText("Approval Information");
            mTitle.setTextSize(14);

            POApprovalLogAdapter mAdapter = new POApprovalLogAdapter(this, result);
            RecyclerView mRecyclerView_PODetail = (RecyclerView) pop.findViewById(R.id.list);
            mRecyclerView_PODetail.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView_PODetail.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView_PODetail.addItemDecoration(new DividerItemDecoration(this, 1));
            mRecyclerView_PODetail.setAdapter(mAdapter);

            mAdapter.notifyDataSetChanged();
            pop.findViewById(R.id.disapprove).setVisibility(View.GONE);
            pop.findViewById(R.id.approve).setVisibility(View.GONE);

            dialog.setContentView(pop);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }else {
            Helper.alert(this, "Log Approval", error.toString());
        }
    }
}
