/*
 * Shows one commission header's slots and lets the user add, edit and delete slots and record
 * payments against a slot, with a photo as proof. The header and its status arrive through static
 * fields set by startActivity, not through intent extras. The screen switches between three
 * panels: the slot list with its floating button, a bank form for slots, and a payment form.
 * loadDetail brings back the list and asks Sales for the slots asynchronously, and
 * onGetListKomisiSlot refills itemList from the reply. Slot and payment submits check running
 * totals before calling Sales. A payment needs bmpTemp, which is set by the camera or gallery flow
 * and confirmed in a rotate dialog.
 */
package com.telvelia.phonebase;

import android.Manifest;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.adapter.KomisiSlotAdapter;
import com.telvelia.phonebase.database.Bank;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.HelperPermission;
import com.telvelia.phonebase.library.ImageUtil;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Finance;
import com.telvelia.phonebase.model.Sales;
import com.telvelia.phonebase.setting.Const;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter, Sales and two search-fragment listener interfaces, so row actions, the
 * slot list reply and the account pickers all call back into this activity.
 */
public class ScreenSalesCommSlot extends AppCompatActivity implements
        KomisiSlotAdapter.onClickListener,
        Sales.onGetKomisiSLotListener,
        FragmentSearchCOA.onCOASelectedListener,
        FragmentSearchCBMaster.onCBMasterSelectedListener {
    /**
     * bmp is the picture being edited in the preview dialog; bmpTemp holds the confirmed proof
     * photo, which submitPayment requires and uploads.
     */
    Bitmap bmp, bmpTemp;

    private static final String TAG = "ScreenSalesCommDet";
    /**
     * Static so that startActivity can hand the header over before onCreate runs; loadDetail does
     * nothing while it is null.
     */
    private static Sales.KomisiHeader itemSingle;
    /**
     * Header status copied from startActivity. Payments are allowed only when it is 4, and slot
     * changes made at 4 first ask for confirmation, then lower it to 3 on success.
     */
    private static int stt;
    boolean loadDetail;
    /**
     * Row picked in the bank dialog, where row 0 is "Add New Bank" and row n stands for data entry
     * n-1. It is not reset when the dialog opens again, so it keeps the last tap until a new row
     * is tapped.
     */
    int localSelected;
    /**
     * Slot whose payment list must be refreshed once the next slot list reply arrives.
     * loadDetail(item, pos) sets it and onGetListKomisiSlot consumes and clears it.
     */
    private BaseEntity.KomisiSlot pendingItem;
    private int pendingPos;

    private RecyclerView recyclerView;
    private TextView mDocNo, mTglFaktur, mCust, mTotal, mKomisi, mSlotJml, mSlotAmt;
    private FloatingActionButton mFab;

    private KomisiSlotAdapter mAdapter;
    private List<BaseEntity.KomisiSlot> itemList = new ArrayList<>();

    /**
     * The bank form and payment form panels; loadDetail, inputBankSlot and inputPaymentSlot each
     * show exactly one of list, bank form or payment form.
     */
    private ScrollView mInputBank, mInputPayment;
    private EditText mBank, mBankName, mBankNumber, mAmount, mKeterangan, mJumlah;
    private TextView mBankInfo, mTotalInfo1, mTotalInfo2;
    private Button mCancel, mSubmit, mCancel2, mSubmit2, mSearchCredit, mSearchDebit;
    private EditText mCredit, mDebit;
    private ImageView mImagePayment;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult to route camera
     * and gallery results.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * File the camera app writes into. It is kept across recreation through onSaveInstanceState
     * and onCreate, so the capture can still be read after the activity was rebuilt while the
     * camera was open.
     */
    private File fileImages;

    /**
     * Stores the header and status in the statics before launching, so the new instance finds them
     * in onCreate; the intent itself carries no data.
     */
    public static void startActivity(Context context, Sales.KomisiHeader item, int status) {
        itemSingle = item;
        stt = status;
        context.startActivity(new Intent(context, ScreenSalesCommSlot.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path before anything else, so a camera result delivered to a
        // recreated activity can still be decoded from fileImages.
        if(savedInstanceState != null && savedInstanceState.getString("fileImages") != null)
            fileImages = new File(savedInstanceState.getString("fileImages"));
        setContentView(R.layout.activity_screen_sales_comm_slot);

        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Sales Commission Slot");

        Helper.setStatusBar(this);

        mDocNo = findViewById(R.id.docno);
        mTglFaktur = findViewById(R.id.tgl_faktur);
        mTotal = findViewById(R.id.total);
        mKomisi = findViewById(R.id.komisi);
        mCust = findViewById(R.id.customer);
        mSlotJml = findViewById(R.id.slot);
        mSlotAmt = findViewById(R.id.slot_amount);
        mFab = findViewById(R.id.fab);
        mInputBank = findViewById(R.id.input_bank);
        mInputPayment = findViewById(R.id.input_payment);
        mBank = findViewById(R.id.bank_name);
        mBankName = findViewById(R.id.bank_account_name);
        mBankNumber = findViewById(R.id.bank_account_number);
        mAmount = findViewById(R.id.amount);
        mSubmit = findViewById(R.id.submit);
        mCancel = findViewById(R.id.cancel);
        mBankInfo = findViewById(R.id.bank_info);
        mTotalInfo1 = findViewById(R.id.total_info1);
        mTotalInfo2 = findViewById(R.id.total_info2);
        mCredit = findViewById(R.id.credit);
        mDebit = findViewById(R.id.debit);
        mJumlah = findViewById(R.id.amount_payment);
        mKeterangan = findViewById(R.id.ket);
        mSubmit2 = findViewById(R.id.submit_payment);
        mCancel2 = findViewById(R.id.cancel_payment);
        mSearchCredit = findViewById(R.id.search_credit);
        mSearchDebit = findViewById(R.id.search_debit);

        mImagePayment = findViewById(R.id.take_gambar);
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter keeps this same itemList; onGetListKomisiSlot refills it in place and
        // notifies the adapter, so the field must not be reassigned to a new list.
        mAdapter = new KomisiSlotAdapter(this, itemList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds up all slot amounts and blocks a new slot only when they exactly equal
                // sumKomisi. Example: sumKomisi 1,000,000 with slots 600,000 and 400,000 gives
                // 1,000,000 and shows the toast; with only 600,000 it goes on to the department
                // check.
                double others = 0;
                for (BaseEntity.KomisiSlot item : itemList) {
                    others = others + item.amount;
                }
                if (itemSingle.sumKomisi == others) {
                    Toast.makeText(ScreenSalesCommSlot.this, "Slot komisi sudah sesuai dengan jumlah komisi, tidak bisa menambahkan lagi", Toast.LENGTH_LONG).show();
                } else {
                    // Adding is allowed when Helper.checkDept accepts "MKT" or "BOD" or
                    // Helper.checkSales passes; editing in onItemEditClicked checks only "MKT" and
                    // sales.
                    if (Helper.checkDept("MKT") || Helper.checkDept("BOD") || Helper.checkSales()) {
                        getLocalBank();
                    } else {
                        Toast.makeText(ScreenSalesCommSlot.this, "Slot komisi hanya bisa di input oleh dept : MKT", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Both cancel buttons simply return to the list; loadDetail hides the forms and fetches
        // the slots again.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetail();
            }
        });

        mCancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetail();
            }
        });

        // Debit is filled only through the COA picker and credit only through the cash bank
        // picker, since inputPaymentSlot disables typing in both fields.
        mSearchDebit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDebitAccount();
            }
        });

        mSearchCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCreditAccount();
            }
        });

        mImagePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });

        loadDetail();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Opens the cash bank search dialog with these arguments as they stand; the chosen row comes
     * back through onCBMasterSelected.
     */
    private void getCreditAccount() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentSearchCBMaster editNameDialogFragment = FragmentSearchCBMaster.newInstance("Select Cash Bank", "All", "1");
        editNameDialogFragment.show(fm, "");
    }

    /**
     * Opens the COA search dialog with the "6,7,8" argument; the chosen account comes back through
     * onCOASelected.
     */
    private void getDebitAccount() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentSearchCOA editNameDialogFragment = FragmentSearchCOA.newInstance("Select COA", "6,7,8");
        editNameDialogFragment.show(fm, "");
    }

    @Override
    public void onCBMasterSelected(Finance.CBMaster item) {
        // Builds the credit text as "number - account - code". submitPayment splits it on " - "
        // and sends the first piece as CAccNo and the last as DAcTyp, so this layout must stay in
        // step with that split. Example: "1101 - Kas - KB" gives CAccNo "1101" and DAcTyp "KB".
        mCredit.setText(item.CBAcNo + " - " + item.CBAcc + " - " + item.CBCode);
    }

    @Override
    public void onCOASelected(Finance.COA item) {
        // Builds the debit text as "number - name - type"; submitPayment sends only the first
        // piece, as DAccNo.
        mDebit.setText(item.AcNo + " - " + item.AcNm + " - " + item.AcTyp);
    }

    /**
     * Reads the stored bank accounts from Bank and shows them in a single-choice dialog with an
     * "Add New Bank" row on top. OK on the top row opens an empty editable form. OK on a stored
     * row opens that account with the bank fields locked. Edit on a stored row opens it editable,
     * so its submit also updates the stored record. A JSONException from the read is shown as a
     * toast.
     */
    private void getLocalBank() {
        try {
            new Bank(this).getBankList(new Bank.onGetBankListListener() {
                @Override
                public void onGetBankList(final JSONArray data) throws JSONException {
                    List<String> mList = new ArrayList<>();
                    mList.add("Add New Bank");
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject dt_header = data.getJSONObject(i);
                            // Each stored row is labelled as bank name, "A/n" and holder name,
                            // with the account number on a second line.
                            mList.add(Helper.jsonString("BankName", dt_header) + " A/n " + Helper.jsonString("BankAccountName", dt_header) + "\n" + Helper.jsonString("BankAccountNumber", dt_header));
                        }
                    }

                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(ScreenSalesCommSlot.this);
                    mBuilder.setTitle("Select Bank Account");
                    // -1 means no row is checked at first; localSelected changes only when the
                    // user taps a row.
                    mBuilder.setSingleChoiceItems(mList.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            localSelected = which;
                            Log.d(TAG, localSelected + " Selected");
                        }
                    });
                    mBuilder.setNegativeButton("Edit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Log.d(TAG, localSelected + " Selected : Edit");
                            // Row 0 has no stored record behind it, so Edit needs a stored row.
                            if (localSelected == 0) {
                                Toast.makeText(ScreenSalesCommSlot.this, "Please select bank account to edit", Toast.LENGTH_LONG).show();
                            } else {
                                dialogInterface.dismiss();
                                try {
                                    // Turns the dialog row into a data index: row 2 reads data
                                    // entry 1.
                                    inputBankSlot(data.getJSONObject(localSelected - 1), true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Log.d(TAG, localSelected + " Selected : OK");
                            dialogInterface.dismiss();
                            try {
                                if (localSelected == 0) {
                                    // A null record with local true gives a blank, editable form
                                    // whose submit saves a new bank through submitLocal with an
                                    // empty id.
                                    inputBankSlot(null, true);
                                } else {
                                    inputBankSlot(data.getJSONObject(localSelected - 1), false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    mBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Log.d(TAG, localSelected + " Selected : Cancel");
                            dialogInterface.dismiss();
                        }
                    });
                    // Not cancelable, so the dialog closes only through OK, Edit or Cancel.
                    mBuilder.setCancelable(false);
                    mBuilder.show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ScreenSalesCommSlot.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Switches to the bank form, fills it from jsonObject, and binds a new submit listener that
     * captures this call's jsonObject and local, replacing the previous one. On submit, local goes
     * to submitLocal. Otherwise, a record with non-empty Docno and SeqNo edits that existing slot,
     * and any other case creates a new slot.
     */
    private void inputBankSlot(final JSONObject jsonObject, final boolean local) throws JSONException {
        Log.d(TAG, "inputBankSlot");

        mFab.hide();
        recyclerView.setVisibility(View.GONE);
        mInputBank.setVisibility(View.VISIBLE);
        mInputPayment.setVisibility(View.GONE);

        // Clears every field first, so a null record shows a blank form instead of values left
        // from the last use.
        mBank.setText("");
        mBankName.setText("");
        mBankNumber.setText("");
        mAmount.setText("");
        if (jsonObject != null) {
            mBank.setText(Helper.jsonString("BankName", jsonObject));
            mBankName.setText(Helper.jsonString("BankAccountName", jsonObject));
            mBankNumber.setText(Helper.jsonString("BankAccountNumber", jsonObject));
            // Formats the amount with no decimals and strips dots and commas, leaving plain digits
            // that Double.parseDouble in submitSlot can read, whichever grouping separator
            // Helper.FormatDecimal uses. Example: 1500000 formatted as "1.500.000" becomes
            // "1500000".
            mAmount.setText(Helper.FormatDecimal(Helper.jsonDouble("Amount", jsonObject), 0).replace(".", "").replace(",", ""));
        }

        // Bank name, holder and number are editable only for a new or edited stored bank; for an
        // existing slot or a picked stored account only the amount can change.
        mBank.setEnabled(local);
        mBankName.setEnabled(local);
        mBankNumber.setEnabled(local);

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At status 4 the same routing as the else branch runs only after the confirmation
                // dialog reports the "Lanjutkan" button; any other answer just closes the dialog.
                if (stt == 4) {
                    Dialog.showMessage(ScreenSalesCommSlot.this, "Komisi sudah di approve oleh sales. Komisi akan membutuhkan approval lagi jika Anda add/edit slot komisi", "Lanjutkan", "Batal", new Dialog.IShowMessage() {
                        @Override
                        public void onShowMessage(DialogInterface dialog, String message) {
                            dialog.dismiss();
                            if (message.equals("Lanjutkan")) {
                                try {
                                    if (local) {
                                        String id = jsonObject != null ? Helper.jsonString("id", jsonObject) : "";
                                        submitLocal(id);
                                    } else {
                                        if (jsonObject != null) {
                                            if (!Helper.jsonString("Docno", jsonObject).equals("") && !Helper.jsonString("SeqNo", jsonObject).equals("")) {
                                                submitSlot(Helper.jsonString("Docno", jsonObject), Helper.jsonString("SeqNo", jsonObject), Helper.jsonDouble("Payment", jsonObject));
                                            } else {
                                                submitSlot();
                                            }
                                        } else {
                                            submitSlot();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    try {
                        if (local) {
                            String id = jsonObject != null ? Helper.jsonString("id", jsonObject) : "";
                            submitLocal(id);
                        } else {
                            if (jsonObject != null) {
                                if (!Helper.jsonString("Docno", jsonObject).equals("") && !Helper.jsonString("SeqNo", jsonObject).equals("")) {
                                    submitSlot(Helper.jsonString("Docno", jsonObject), Helper.jsonString("SeqNo", jsonObject), Helper.jsonDouble("Payment", jsonObject));
                                } else {
                                    submitSlot();
                                }
                            } else {
                                submitSlot();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Requires bank name, holder, number and amount to be filled. It saves the bank as a new
     * stored record when id is empty, or updates the record with that id, then posts a new slot
     * through submitSlot() in both cases.
     */
    private void submitLocal(String id) throws JSONException {
        if (mBank.getText().toString().equals("") || mBankName.getText().toString().equals("") || mBankNumber.getText().toString().equals("")) {
            Toast.makeText(ScreenSalesCommSlot.this, "Input informasi bank dengan lengkap!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mAmount.getText().toString().equals("")) {
            Toast.makeText(ScreenSalesCommSlot.this, "Nominal Komisi harus diisi!", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject params = new JSONObject();
        params.put("BankName", mBank.getText().toString());
        params.put("BankAccountName", mBankName.getText().toString());
        params.put("BankAccountNumber", mBankNumber.getText().toString());

        if (id.equals("")) {
            new Bank(ScreenSalesCommSlot.this).saveBank(params);
        } else {
            params.put("id", id);
            new Bank(ScreenSalesCommSlot.this).updateBank(params);
        }

        submitSlot();
    }

    /**
     * Edits the existing slot identified by docno id and seqno. The sum of other slots skips this
     * seqno so the old amount is not counted twice. Example: sumKomisi 1,000,000, slots 1 =
     * 600,000 and 2 = 400,000; changing slot 2 to 500,000 gives 600,000 + 500,000 = 1,100,000 and
     * is refused, while 400,000 passes. A slot that already has payments cannot be lowered below
     * them: paid 300,000 with a new amount of 250,000 is refused.
     */
    private void submitSlot(final String id, String seqno, double payment) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("seqno", seqno);
        params.put("bank_name", mBank.getText().toString());
        params.put("bank_account_name", mBankName.getText().toString());
        params.put("bank_account_number", mBankNumber.getText().toString());
        params.put("amount", mAmount.getText().toString());
        params.put("status_header", stt);

        double others = 0;
        for (BaseEntity.KomisiSlot item : itemList) {
            if (!item.seqno.equals(seqno)) others = others + item.amount;
        }

        if ((others + Double.parseDouble(mAmount.getText().toString())) > itemSingle.sumKomisi) {
            Toast.makeText(ScreenSalesCommSlot.this, "Jumlah slot komisi tidak boleh lebih besar dari total komisi!", Toast.LENGTH_LONG).show();
        } else if (payment > 0 && (payment > Double.parseDouble(mAmount.getText().toString()))) {
            Toast.makeText(ScreenSalesCommSlot.this, "Sudah ada pembayaran yang lebih besar dari yang anda edit untuk slot komisi ini", Toast.LENGTH_LONG).show();
        } else {
            Sales.editKomisiSlot(this, params, id, new Sales.onKomisiSlotPUTListener() {
                @Override
                public void onKomisiSlotEdited(String data, Exception e) {
                    if (e == null) {
                        // After a successful change at status 4 the local status drops to 3,
                        // matching the confirmation text, so inputPaymentSlot refuses payments for
                        // the rest of this screen's life.
                        if (stt == 4) stt = stt - 1;
                        loadDetail();
                    } else {
                        Toast.makeText(ScreenSalesCommSlot.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Creates a new slot under itemSingle.DocNo after checking that all existing slot amounts plus
     * the new one stay within sumKomisi. Example: sumKomisi 1,000,000 with 700,000 already in
     * slots allows up to 300,000; 300,001 is refused.
     */
    private void submitSlot() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("bank_name", mBank.getText().toString());
        params.put("bank_account_name", mBankName.getText().toString());
        params.put("bank_account_number", mBankNumber.getText().toString());
        params.put("amount", mAmount.getText().toString());
        params.put("status_header", stt);

        double others = 0;
        for (BaseEntity.KomisiSlot item : itemList) {
            others = others + item.amount;
        }

        if ((others + Double.parseDouble(mAmount.getText().toString())) > itemSingle.sumKomisi) {
            Toast.makeText(ScreenSalesCommSlot.this, "Jumlah slot komisi tidak boleh lebih besar dari total komisi!", Toast.LENGTH_LONG).show();
        } else {
            Sales.submitKomisiSlot(this, params, itemSingle.DocNo, new Sales.onKomisiSlotPOSTListener() {
                @Override
                public void onKomisiSlotPosted(String data, Exception e) {
                    if (e == null) {
                        if (stt == 4) stt = stt - 1;
                        loadDetail();
                    } else {
                        Toast.makeText(ScreenSalesCommSlot.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Opens the payment form only at status 4. It resets every field, puts the plus icon back and
     * clears bmpTemp so an earlier photo cannot be sent with this payment. It shows the slot
     * amount and the total already paid, and binds submit to this slot, position and payment list.
     */
    private void inputPaymentSlot(final BaseEntity.KomisiSlot item, final int pos, final List<BaseEntity.KomisiPayment> dataPayment) {
        if (stt != 4) {
            Toast.makeText(ScreenSalesCommSlot.this, "Pembayaran hanya bisa dilakukan jika sudah di approve sales", Toast.LENGTH_SHORT).show();
        } else {
            Log.d(TAG, "inputPaymentSlot");

            mFab.hide();
            recyclerView.setVisibility(View.GONE);
            mInputBank.setVisibility(View.GONE);
            mInputPayment.setVisibility(View.VISIBLE);

            mCredit.setText("");
            mDebit.setText("");
            mKeterangan.setText("");
            mJumlah.setText("");
            Picasso.with(this).load(R.drawable.ic_plus).into(mImagePayment);
            bmpTemp = null;

            mBankInfo.setText(item.bank_name + " A/n " + item.bank_account_name + "\n" + item.bank_account_number);
            mTotalInfo1.setText(Helper.FormatCurrency("indonesia", item.amount, 2));
            mTotalInfo2.setText(Helper.FormatCurrency("indonesia", item.total_payment, 2));

            mCredit.setEnabled(false);
            mDebit.setEnabled(false);

            mSubmit2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitPayment(item, pos, dataPayment);
                }
            });
        }
    }

    /**
     * Checks run in this order: credit, debit and description filled, amount filled, cumulative
     * total within the slot, then photo attached. Only then is the request built.
     */
    private void submitPayment(final BaseEntity.KomisiSlot item, final int pos, List<BaseEntity.KomisiPayment> dataPayment) {
        try {
            if (mCredit.getText().toString().equals("") || mDebit.getText().toString().equals("") || mKeterangan.getText().toString().equals("")) {
                Toast.makeText(ScreenSalesCommSlot.this, "Input informasi pembayaran dengan lengkap!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mJumlah.getText().toString().equals("")) {
                Toast.makeText(ScreenSalesCommSlot.this, "Nominal Pembayaran harus diisi!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Adds the new amount to every earlier payment of the slot; reaching the slot amount
            // exactly is allowed because the check uses less-than. Example: slot 500,000 with
            // payments 200,000 and 100,000 accepts 200,000 (total 500,000) but refuses 250,000
            // (total 550,000).
            double payment = Double.parseDouble(mJumlah.getText().toString());
            for (BaseEntity.KomisiPayment pay : dataPayment) {
                payment = payment + pay.amount_payment;
            }
            if (item.amount < payment) {
                Toast.makeText(ScreenSalesCommSlot.this, "Jumlah Pembayaran tidak boleh lebih dari Komisi Slot", Toast.LENGTH_SHORT).show();
                return;
            }
            if (bmpTemp == null) {
                Toast.makeText(ScreenSalesCommSlot.this, "Foto bukti transfer harus dilampirkan", Toast.LENGTH_SHORT).show();
                return;
            }

            // Splits the picker texts built in onCBMasterSelected and onCOASelected back into
            // their parts on " - ".
            String[] selectedBank = mCredit.getText().toString().split(" - ");
            String[] selectedAccount = mDebit.getText().toString().split(" - ");

            JSONObject params = new JSONObject();
            params.put("CAccNo", selectedBank[0]);
            params.put("DAccNo", selectedAccount[0]);
            params.put("DAcTyp", selectedBank[selectedBank.length - 1]);
            params.put("Ket", mKeterangan.getText().toString());
            params.put("Amount", mJumlah.getText().toString());
            // Sends the confirmed proof bitmap as a string produced by Helper.getStringImage.
            params.put("file", Helper.getStringImage(bmpTemp));
            params.put("docno", item.docno);
            params.put("seqno_slot", item.seqno);

            Sales.submitKomisiPayment(this, params, new Sales.onKomisiPaymentPOSTListener() {
                @Override
                public void onKomisiPaymentPosted(String data, Exception e) {
                    if (e == null) {
                        // On success it reloads through loadDetail(item, pos), so this slot's
                        // payment list is refreshed once the fresh slot list has arrived.
                        loadDetail(item, pos);
                    } else {
                        Toast.makeText(ScreenSalesCommSlot.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Reloads the slot list, then refreshes the payments of the given slot once the list has arrived
    private void loadDetail(BaseEntity.KomisiSlot item, int pos) {
        // The pending slot is stored before the reload starts, so onGetListKomisiSlot can find it
        // when the reply comes.
        loadDetail = false;
        pendingItem = item;
        pendingPos = pos;
        loadDetail();
    }

    /**
     * Returns to the list view, repaints the header from itemSingle and asks Sales for the slot
     * list. The reply arrives asynchronously in onGetListKomisiSlot.
     */
    private void loadDetail() {
        if (itemSingle == null) return;

        mFab.show();
        recyclerView.setVisibility(View.VISIBLE);
        mInputBank.setVisibility(View.GONE);
        mInputPayment.setVisibility(View.GONE);

        mDocNo.setText(itemSingle.DocNo);
        mTglFaktur.setText(itemSingle.DocDate);
        mCust.setText(itemSingle.NmLang);
        mTotal.setText(Helper.FormatCurrency("indonesia", itemSingle.sumTot, 2));
        mKomisi.setText(Helper.FormatCurrency("indonesia", itemSingle.sumKomisi, 2));
        // Shows the cached slot count and amount at once; onGetListKomisiSlot replaces both with
        // values computed from the fresh list.
        mSlotJml.setText(itemSingle.slotJml + " Rekening");
        mSlotAmt.setText(Helper.FormatCurrency("indonesia", itemSingle.slotAmount, 2));

        Sales.getListKomisiSlot(this, itemSingle.DocNo, this);
    }

    @Override
    public void onItemClicked(BaseEntity.KomisiSlot item, int pos) {

    }

    @Override
    public void onItemEditClicked(BaseEntity.KomisiSlot item, int pos) {
        // Builds a record with the same bank keys the stored-bank rows use, plus Payment, Docno
        // and SeqNo. inputBankSlot then locks the bank fields and routes submit to
        // submitSlot(docno, seqno, payment), which edits this slot instead of creating one.
        try {
            if (Helper.checkDept("MKT") || Helper.checkSales()) {
                JSONObject row = new JSONObject();
                row.put("BankName", item.bank_name);
                row.put("BankAccountName", item.bank_account_name);
                row.put("BankAccountNumber", item.bank_account_number);
                row.put("Amount", item.amount);
                row.put("Payment", item.total_payment);
                row.put("Docno", item.docno);
                row.put("SeqNo", item.seqno);

                inputBankSlot(row, false);
            } else {
                Toast.makeText(ScreenSalesCommSlot.this, "Slot komisi hanya bisa di input oleh dept : MKT", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemDelete(final BaseEntity.KomisiSlot item, int pos) {
        // A slot with any payment cannot be deleted. Otherwise, only the "Ya" answer deletes it by
        // docno and seqno, and a successful delete reloads the list.
        if (item.total_payment > 0) {
            Toast.makeText(ScreenSalesCommSlot.this, "Slot komisi tidak bisa dihapus, karna sudah ada pembayaran", Toast.LENGTH_LONG).show();
        } else {
            Dialog.showMessage(ScreenSalesCommSlot.this, "Anda yakin ingin hapus detail?", "Ya", "Tidak", new Dialog.IShowMessage() {
                @Override
                public void onShowMessage(DialogInterface dialog, String message) {
                    dialog.dismiss();
                    if (message.equals("Ya")) {
                        Sales.deleteKomisiSlot(ScreenSalesCommSlot.this, item.docno, item.seqno, new Sales.onKomisiSlotDELETEListener() {
                            @Override
                            public void onKomisiSlotDeleted(String data, Exception e) {
                                if (e == null) {
                                    loadDetail();
                                } else {
                                    Toast.makeText(ScreenSalesCommSlot.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onItemPayment(final BaseEntity.KomisiSlot item, int pos, List<BaseEntity.KomisiPayment> dataPayment) {
        // Check Department
        if (Helper.checkDept("FAC")) {
            // Only a user accepted by Helper.checkDept for "FAC" gets this far; inputPaymentSlot
            // then adds the status check.
            inputPaymentSlot(item, pos, dataPayment);
        } else {
            Toast.makeText(ScreenSalesCommSlot.this, "Slot komisi hanya bisa di input oleh dept : FAC", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Refills the shared itemList in place from the server list and recomputes the slot count and
     * sum, overwriting the cached header values. It then runs any pending payment refresh once and
     * clears it. On error the list is left untouched and an alert is shown.
     */
    @Override
    public void onGetListKomisiSlot(List<BaseEntity.KomisiSlot> list, Exception e) {
        if (e == null) {
            itemList.clear();
            double slotAmt = 0;
            for (BaseEntity.KomisiSlot item : list) {
                itemList.add(item);
                slotAmt += item.amount;
            }
            mAdapter.notifyDataSetChanged();

            itemSingle.slotJml = list.size();
            itemSingle.slotAmount = slotAmt;
            mSlotJml.setText(itemSingle.slotJml + " Rekening");
            mSlotAmt.setText(Helper.FormatCurrency("indonesia", itemSingle.slotAmount, 2));

            loadDetail = true;
            if (pendingItem != null) {
                mAdapter.getKomisiPayment(pendingItem, pendingPos);
                pendingItem = null;
            }
        } else {
            Helper.alert(this, "Komisi", e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // The floating button is visible only in list mode, so back inside a form returns to the
        // list instead of closing the screen.
        if (mFab.isShown()) super.onBackPressed();
        else loadDetail();
    }

    // Action Gambar
    private void selectImage() {
        // Item 0 opens the camera and item 1 the gallery, and both go ahead only if
        // validatePermission returns true at that moment. onRequestPermissionsResult only logs a
        // refusal and does not reopen this picker.
        final CharSequence[] items = {"Kamera", "Gallery"};
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ScreenSalesCommSlot.this);
        mBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                boolean result = false;
                switch (i) {
                    case 0:
                        result = validatePermission();
                        if (result) {
                            // Names the capture file by the current time under
                            // Helper.getPathExternal and passes it through the FileProvider
                            // authority. The camera writes the full image there, which is why
                            // onCaptureImageResult reads fileImages instead of the returned
                            // intent.
                            fileImages = new File(Helper.getPathExternal() + "/" + System.currentTimeMillis() + ".jpg");
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ScreenSalesCommSlot.this, "com.telvelia.phonebase.provider", fileImages));
                            startActivityForResult(cameraIntent, REQUEST_CAMERA);
                        }
                        break;
                    case 1:
                        result = validatePermission();
                        if (result) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                        }
                        break;
                }
            }
        });
        mBuilder.show();
    }

    boolean validatePermission() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
        };
        // Asks for storage and camera together under request code 1000; the returned boolean
        // decides whether selectImage goes on.
        return HelperPermission.requests(ScreenSalesCommSlot.this, permissions, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Stops at the first permission that was not granted and logs it.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, permission + " = REJECT");
                return;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(fileImages != null)
            outState.putString("fileImages", fileImages.getAbsolutePath());
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // Cancelled or failed picks are ignored, leaving any earlier bmpTemp unchanged.
        if (result == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            } else if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            }
        }
    }

    private void onCaptureImageResult(Intent data) {
        // Decodes a downsampled copy of the capture, fixes its orientation from the file and
        // resizes it to the Const limits. If either step throws IOException, the partly processed
        // bitmap is still shown.
        Bitmap bitmap = decodeImages(fileImages.getAbsolutePath(), 1000, 700);
        try {
            bitmap = ImageUtil.modifyOrientation(bitmap, fileImages.getAbsolutePath());
            bitmap = ImageUtil.resize(bitmap, Const.PP_WIDTH, Const.PP_HEIGHT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        updatePhoto(bitmap);
    }

    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bitmap = null;
        if (data != null) {
            try {
                //getting image from gallery
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());

                // Resizes the gallery picture to the same Const limits used for camera captures.
                bitmap = ImageUtil.resize(bitmap, Const.PP_WIDTH, Const.PP_HEIGHT);

            } catch (IOException e) {
                Log.d("CreateFromGallery", "ErrorBitmap : " + e.toString());
            }
        }
        // No data or a failed read leaves the bitmap null, so no preview dialog opens.
        if (bitmap == null) return;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
        bytes.toByteArray();

        updatePhoto(bitmap);
    }

    /**
     * Rotates around the origin with filtering; createBitmap sizes the result to the rotated
     * bounds, so a 90 degree turn of 800x600 gives 600x800.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix,
                true);
    }

    /**
     * Decodes in two passes: the first reads only the size, the second decodes with a sample size
     * taken from the height and overridden by the width if the width is still too large. Example:
     * 4000x3000 with limits 1000x700 gives round(3000/700) = 4, and 4000/4 = 1000 is not over
     * 1000, so 4 stays and the result is about 1000x750. RGB_565 uses two bytes per pixel, and
     * BitmapFactory rounds the sample size down to a power of two.
     */
    private Bitmap decodeImages(String filePath, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int h = options.outHeight;
        int w = options.outWidth;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        int inSampleSize = 1;
        if (h > height) {
            inSampleSize = Math.round((float) h / (float) height);
        }

        if (w / inSampleSize > width) {
            inSampleSize = Math.round((float) w / (float) width);
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Shows the picture in a full-width dialog where the user can rotate it. Submit turns bmp into
     * bmpTemp and shows it on the payment form. Dismissing or cancelling clears bmp, so only
     * submit changes bmpTemp; closing without submit keeps the previous proof, which is null right
     * after inputPaymentSlot.
     */
    private void updatePhoto(final Bitmap bmp) {
        ScreenSalesCommSlot.this.bmp = bmp;

        final android.app.Dialog dialog = new android.app.Dialog(ScreenSalesCommSlot.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Converts the theme's action bar height to pixels; it stays 0 if the theme does not
        // define it.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        int statusBarHeight = 0;
        // Looks up the platform status bar height by resource name; it stays 0 when the resource
        // is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = size.x;
        // The dialog fills the screen below the action bar and status bar and is anchored to the
        // bottom. Example: 1920 screen height, 168 action bar and 72 status bar give 1680.
        lp.height = size.y - actionBarHeight - statusBarHeight;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);

        LayoutInflater layoutInflater = getLayoutInflater();
        View v = layoutInflater.inflate(R.layout.pop_edit_image, null);

        final ImageView iv = v.findViewById(R.id.image);
        iv.setImageBitmap(this.bmp);

        v.findViewById(R.id.rotate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap replaces bmp with a new rotated bitmap, so turns add up: two left taps
                // give 180 degrees.
                ScreenSalesCommSlot.this.bmp = rotateImage(ScreenSalesCommSlot.this.bmp, -90);
                iv.setImageBitmap(ScreenSalesCommSlot.this.bmp);
            }
        });

        v.findViewById(R.id.rotate_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenSalesCommSlot.this.bmp = rotateImage(ScreenSalesCommSlot.this.bmp, 90);
                iv.setImageBitmap(ScreenSalesCommSlot.this.bmp);
            }
        });

        v.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenSalesCommSlot.this.bmpTemp = ScreenSalesCommSlot.this.bmp;
                // Clears bmp before dismissing; the dismiss listener clears it as well, so bmp is
                // null after the dialog closes whichever way it closes.
                ScreenSalesCommSlot.this.bmp = null;
                mImagePayment.setImageBitmap(bmpTemp);
                dialog.dismiss();
            }
        });

        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ScreenSalesCommSlot.this.bmp = null;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ScreenSalesCommSlot.this.bmp = null;
            }
        });

        dialog.show();
    }
}
