/*
 * Shows one return document (a header plus its detail lines) loaded by document number, and lets
 * the user build a new one. The user picks a reason, a process type and a source "OK Pakai"
 * document, then scans a lot. onCreate builds empty header and detail templates, then getHeader
 * requests the stored header and lines; their callbacks overwrite the header template and redraw
 * through initTemp. Scans come from a camera dialog or a scanner broadcast into findNoLOT, which
 * opens a stock search. Its selection callback checks the pick against the current header and
 * line, fills them, and submits through saveHeaderDerail. Submit, confirm and delete all end by
 * reloading through getHeader.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.ReturnPakaiDetail;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.BaseParsing;
import com.telvelia.phonebase.model.ReturnPakai;
import com.telvelia.phonebase.model.SPB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for the header, detail list, detail delete and process-type
 * requests, for both picker fragments and for the adapter's row clicks, so most results come back
 * into this one object.
 */
public class ScreenReturnPakaiDetail extends AppCompatActivity implements ReturnPakai.onGetReturnPakaiHeaderListener, FragmentSearchFnWIPStock.onFnWipStocClickListener, FragmentSPBDokumen.OnDocumentClickedListener, ReturnPakai.onGetReturnPakaiDetailListener, ReturnPakaiDetail.onClickListener, ReturnPakai.onDetailDeleteListener {

    /**
     * Read-only labels; initTemp fills all of them from itemTemp whenever the header changes.
     */
    private TextView mDocNo, mTgl, mOkPakai, mOkReturn, mTpProses, mReason;
    private Button mOption, mSubmit;
    private ReturnPakaiDetail mAdapter;
    private RecyclerView recyclerView;
    private InputMethodManager imm;

    /**
     * Header being edited or shown; replaced by the loaded header after each successful fetch, so
     * later edits go into that object.
     */
    private BaseEntity.ReturnPakai itemTemp;
    /**
     * The single detail line that a submit sends, filled by the lot scan and the stock pick; it is
     * never replaced by loaded data.
     */
    private BaseEntity.ReturnPakaiDetail itemDTemp;

    /**
     * Backing list given to the adapter; refreshes change its contents in place, so the adapter
     * keeps seeing the same list object.
     */
    private List<BaseEntity.ReturnPakaiDetail> itemList = new ArrayList<>();

    private static final String TAG = "ScreenReturnPakaiDetail";

    /**
     * docNo may be empty for a new document, in which case getHeader loads nothing; NoClass is
     * later passed to the OK Pakai document picker as a filter.
     */
    public static void startActivity(Context context, String docNo, String NoClass) {
        context.startActivity(new Intent(context, ScreenReturnPakaiDetail.class)
                .putExtra("docNo", docNo)
                .putExtra("NoClass", NoClass)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_return_pakai_detail);
        Helper.detectAndLockOrentation(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Return Pakai");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        mDocNo = (TextView) findViewById(R.id.docno);
        mTgl = (TextView) findViewById(R.id.tanggal);
        mOkReturn = (TextView) findViewById(R.id.ok_return);
        mOkPakai = (TextView) findViewById(R.id.ok_pakai);
        mTpProses = (TextView) findViewById(R.id.tp_proses);
        mOption = (Button) findViewById(R.id.opt);
        mReason = (TextView) findViewById(R.id.reason);
        imm = Helper.Imm(this);
        mSubmit = (Button) findViewById(R.id.submit);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Passing this as listener routes row clicks to onItemClicked, which offers to delete the
        // line.
        mAdapter = new ReturnPakaiDetail(this, itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        mOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOption();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHeaderDerail();
            }
        });

        // Builds blank templates from an empty JSON object so a new document starts with the
        // parser's default field values; if parsing throws, the templates stay null and a submit
        // shows "Gagal submit data".
        try {
            itemTemp = BaseParsing.parsingReturnPakai(new JSONObject());
            itemDTemp = BaseParsing.parsingReturnPakaiDetail(new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no docNo the screen stays on the blank templates and the user builds a new
        // document.
        getHeader(getIntent().getStringExtra("docNo"));
    }

    /**
     * Checks the required header fields in a fixed order and reports only the first one missing.
     * For example, with OK Pakai and a scanned lot but no process type, it shows "Please Select
     * Proses" even if the reason is also empty. No_SC_Return is only filled by a stock pick, hence
     * the "Please Scan LOT" message. The header and the one detail line go out as a single JSON
     * object. On success the screen reloads by the DocNo the server returns.
     */
    private void saveHeaderDerail() {
        if (itemTemp != null && itemDTemp != null) {
            if (itemTemp.No_SC_Pakai != null && !itemTemp.No_SC_Pakai.equals("")) {
                if (itemTemp.No_SC_Return != null && !itemTemp.No_SC_Return.equals("")) {
                    if (itemTemp.TpProses != null && !itemTemp.TpProses.equals("")) {
                        if (itemTemp.Reason != null && !itemTemp.Reason.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("DocNo", itemTemp.DocNo);
                                jsonObject.put("No_BPB_Return", itemTemp.No_BPB_Return);
                                jsonObject.put("No_BPB_Pakai", itemTemp.No_BPB_Pakai);
                                jsonObject.put("No_SC_Return", itemTemp.No_SC_Return);
                                jsonObject.put("No_SC_Pakai", itemTemp.No_SC_Pakai);
                                jsonObject.put("SCSeqNo_Return", itemTemp.SCSeqNo_Return);
                                jsonObject.put("SCSeqNo_Pakai", itemTemp.SCSeqNo_Pakai);
                                jsonObject.put("Reason", itemTemp.Reason);
                                jsonObject.put("TpProses", itemTemp.TpProses);
                                jsonObject.put("NoClass_Return", itemTemp.NoClass_Return);
                                jsonObject.put("NoClass_Pakai", itemTemp.NoClass_Pakai);
                                jsonObject.put("NoItem", itemDTemp.NoItem);
                                jsonObject.put("Qty", itemDTemp.Qty);
                                jsonObject.put("QtyKg", itemDTemp.QtyKg);
                                jsonObject.put("QtyMeter", itemDTemp.QtyMeter);
                                jsonObject.put("NoLOT", itemDTemp.NoLOT);
                                jsonObject.put("newLOT", itemDTemp.SrcLOT);
                                ReturnPakai.saveHeaderDetail(jsonObject, this, new ReturnPakai.onSaveHeaderDetailListener() {
                                    @Override
                                    public void onSavedReturnPakai(String DocNo, Exception e) {
                                        if (e == null) {
                                            // Reloading with the returned DocNo makes DocNo
                                            // non-empty, so initTemp then disables Submit and
                                            // Options.
                                            getHeader(DocNo);
                                        } else {
                                            Toast.makeText(ScreenReturnPakaiDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(this, "Please Input Reason", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Please Select Proses", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Please Scan LOT", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Please Input OK Pakai", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Gagal submit data", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redraws all header labels from itemTemp; each document label joins its number, sequence and
     * class with spaces.
     */
    private void initTemp() {
        mDocNo.setText(itemTemp.DocNo);
        mTgl.setText(itemTemp.CrtDt);
        mOkReturn.setText(itemTemp.No_SC_Return + "   " + itemTemp.SCSeqNo_Return + "  " + itemTemp.NoClass_Return);
        mOkPakai.setText(itemTemp.No_SC_Pakai + "   " + itemTemp.SCSeqNo_Pakai + "  " + itemTemp.NoClass_Pakai);
        mReason.setText(itemTemp.Reason);
        mTpProses.setText(itemTemp.TpProses);
        // Submit and Options are enabled only while DocNo is empty, meaning the document has not
        // been saved yet.
        mSubmit.setEnabled(itemTemp.DocNo.equals(""));
        mOption.setEnabled(itemTemp.DocNo.equals(""));
        // Rebuilds the menu so onCreateOptionsMenu re-reads Status and DocNo for the SCAN and
        // Confirm items.
        invalidateOptionsMenu();
    }

    /**
     * Choice 0 edits the reason, choice 1 loads process types from the server, and any other
     * choice opens the OK Pakai document picker, whose pick arrives in OnDocumentClicked.
     */
    private void showOption() {
        String options[] = {"Input Reason", "Select Proses", "Select OK Pakai"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Select Option");
        alertDialog.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    popUpInput("Reason", "");
                } else if (which == 1) {
                    selectTpProses();
                } else {
                    FragmentManager fm = getSupportFragmentManager();
                    // The picker is filtered by the NoClass extra given when the screen was
                    // started.
                    FragmentSPBDokumen fragment = FragmentSPBDokumen.newInstance("Select Document OK", getIntent().getStringExtra("NoClass"));
                    fragment.show(fm, "");
                }
            }
        });
        alertDialog.show();
    }

    private void selectTpProses() {
        // The list is fetched each time the option is chosen; on failure only the error message is
        // shown.
        ReturnPakai.getTpProses(this, new ReturnPakai.onGetTpProsesListListener() {
            @Override
            public void onGetTpProses(final List<BaseEntity.TPProses> itemList, Exception e) {
                if (e == null) {
                    // Labels are built at the same index as their entries, so the chosen position
                    // maps straight back into itemList.
                    String[] listItem = new String[itemList.size()];
                    for (int i = 0; i < itemList.size(); i++) {
                        listItem[i] = itemList.get(i).TpProses + " - " + itemList.get(i).Ket;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(ScreenReturnPakaiDetail.this);
                    builder.setTitle("Select Proses")
                            .setItems(listItem, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Only the process code is stored; the description shown in
                                    // the list is not kept.
                                    itemTemp.TpProses = itemList.get(which).TpProses;
                                    initTemp();
                                }
                            });
                    builder.show();
                } else {
                    Toast.makeText(ScreenReturnPakaiDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only the main text field is read on OK and stored as the reason; mText prefills it. An empty
     * entry is still stored and is then rejected by saveHeaderDerail.
     */
    private void popUpInput(String mMessage, String mText) {
        View v = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText field = (EditText) v.findViewById(R.id.field_message);
        final TextView message = (TextView) v.findViewById(R.id.message);
        final EditText qty = (EditText) v.findViewById(R.id.qty);
        final EditText qtyKg = (EditText) v.findViewById(R.id.qtyKg);
        final EditText qtyMeter = (EditText) v.findViewById(R.id.qtyMeter);
        message.setText(mMessage);
        field.setText(mText);
        AlertDialog.Builder inputTextMsgBox = new AlertDialog.Builder(this);
        inputTextMsgBox.setView(v)
                .setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The keyboard is forced open after the dialog is shown, so both buttons
                        // hide it again explicitly.
                        imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
                        itemTemp.Reason = field.getText().toString();
                        initTemp();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
        inputTextMsgBox.show();
        // Focus and the forced keyboard are requested after show() so they apply to the dialog's
        // field.
        field.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                0);

    }

    /**
     * The camera pauses after each decode and the last text is stored under "barcodeView". Tapping
     * the view resumes scanning. OK uses the text decoded in this dialog, and does nothing if
     * none was decoded.
     */
    private void scanLOT() {
        final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(ScreenReturnPakaiDetail.this);
        // One-element array so the anonymous callbacks can update the last scanned text from
        // inside them.
        final String[] scanned = {""};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ScreenReturnPakaiDetail.this, R.style.DialogFragment);
        alertDialog.setView(barcodeView);
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                String str = result.getText();
                Log.d(TAG, str);
                barcodeView.setStatusText(result.getText());
                // Pausing after a decode keeps later frames from replacing the result until the
                // user taps to scan again.
                barcodeView.pause();
                scanned[0] = str;
                Helper.writeString("barcodeView", str);
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });

        barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
                barcodeView.resume();
            }
        });

        // The button labelled OK is registered as the negative button and hands a non-empty result
        // to findNoLOT.
        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                barcodeView.pause();
                dialog.dismiss();
                String str = scanned[0];
                Log.d(TAG, "BroadcastBarCode" + str);
                if (!str.equals("")) {
                    findNoLOT(str);
                }
            }
        });
        // The button labelled Cancel is registered as the positive button and only closes the
        // camera.
        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                barcodeView.pause();
                dialog.dismiss();
            }
        });


        // Not cancelable, so the dialog closes only through its buttons, both of which pause the
        // camera first.
        alertDialog.setCancelable(false);
        alertDialog.show();
        // The camera is started after show() so it runs only while the dialog is visible.
        barcodeView.resume();
    }

    /**
     * A null or empty number means an unsaved document and loads nothing. Otherwise it sends
     * separate header and detail requests, and each result comes back through its own callback on
     * this activity.
     */
    private void getHeader(String DocNo) {
        if (DocNo == null) {
            return;
        }
        if (DocNo.equals("")) {
            return;
        }
        ReturnPakai.getHeaderById(this, DocNo, this);
        ReturnPakai.getReturnPakaiDetail(DocNo, this, this);
    }

    /**
     * A lot can only be scanned after OK Pakai is chosen. The scanned text becomes the detail
     * line's lot, and the stock search it opens reports the chosen row to onDnWipStocClicked.
     */
    private void findNoLOT(String NoBarF) {
        if (itemTemp == null) {
            Toast.makeText(this, "Input Option terlebih dahulu", Toast.LENGTH_SHORT).show();
            return;
        }
        if ((itemTemp.No_SC_Pakai) != null && !itemTemp.No_SC_Pakai.equals("")) {
            itemDTemp.NoLOT = NoBarF;
            FragmentManager fm = getSupportFragmentManager();
            FragmentSearchFnWIPStock fragment = FragmentSearchFnWIPStock.newInstance(NoBarF);
            fragment.show(fm, "");
        } else {
            Toast.makeText(this, "Select OK Pakai terlebih dahulu", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Broadcast action used by a device scanner service; the barcode comes in the "scannerdata"
     * extra and is trimmed before lookup.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SCANACTION)) {
                final String barcode = intent.getStringExtra(
                        "scannerdata").trim();
                findNoLOT(barcode);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCANACTION);
        // Highest priority so this receiver is offered ordered scanner broadcasts before
        // lower-priority receivers.
        filter.setPriority(Integer.MAX_VALUE);
        // Registered here and removed in onPause, so hardware scans are handled only while this
        // screen is in front.
        registerReceiver(scanReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver);
    }

    /**
     * Item 101 is SCAN and 102 is Confirm, matched in onOptionsItemSelected. Without a header only
     * SCAN appears. With Status 0, SCAN appears, and Confirm is added only once the document has a
     * DocNo. Any other status shows neither item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (itemTemp == null) {
            menu.add(0, 101, 1, "SCAN").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            if (itemTemp.Status == 0) {
                menu.add(0, 101, 1, "SCAN").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                if (!itemTemp.DocNo.equals("")) {
                    menu.add(0, 102, 1, "Confirm").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case 101:
                scanLOT();
                break;
            case 102:
                confirmDoc();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returns true for every item, including unknown ids, so no item selection is passed on
        // further.
        return true;
    }

    /**
     * Sends only the document number. On success it reloads, so a changed Status reaches the menu
     * through initTemp.
     */
    private void confirmDoc() {
        try {
            JSONObject item = new JSONObject();
            item.put("DocNo", itemTemp.DocNo);
            ReturnPakai.confirm(item, this, new ReturnPakai.onConfirmListener() {
                @Override
                public void onConfirmed(String docNo, Exception e) {
                    if (e == null) {
                        getHeader(itemTemp.DocNo);
                    } else {
                        Toast.makeText(ScreenReturnPakaiDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetHeaderReturnPakai(BaseEntity.ReturnPakai returnPakai, Exception e) {
        if (e == null) {
            this.itemTemp = returnPakai;
            initTemp();
        } else {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the chosen stock row against the document so far. If a return OK is already set, the
     * row's No_SC must match it after trimming. If an item is already set, the row's NoBar must
     * match it. A zero quantity is rejected. Only then are the return fields and quantities copied
     * in, and a submit is attempted at once.
     */
    @Override
    public void onDnWipStocClicked(final BaseEntity.fn_WIPStock item) {
        if (!itemTemp.No_SC_Return.equals("")) {
            if (!itemTemp.No_SC_Return.trim().equals(item.No_SC.trim())) {
                Toast.makeText(this, "No OK Tidak Sesuai", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (!itemDTemp.NoItem.equals("")) {
            if (!itemDTemp.NoItem.trim().equals(item.NoBar.trim())) {
                Toast.makeText(this, "Item Tidak Sesuai", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (item.Qty == 0) {
            Toast.makeText(this, "Qty Kosong", Toast.LENGTH_SHORT).show();
            return;
        }

        itemTemp.No_SC_Return = item.No_SC;
        itemTemp.SCSeqNo_Return = item.SCSeqNo;
        // The return class is the first character of the item barcode.
        itemTemp.NoClass_Return = item.NoBar.substring(0, 1);

        itemDTemp.NoItem = item.NoBar;
        itemDTemp.Qty = item.Qty;
        itemDTemp.QtyKg = item.QtyKg;
        itemDTemp.QtyMeter = item.QtyMeter;

        // The submit runs before the redraw; if a required field is still missing, its message
        // appears and the picked values remain in memory.
        saveHeaderDerail();
        initTemp();
    }

    @Override
    public void OnDocumentClicked(final SPB.Item item) {
        if (!itemDTemp.NoItem.equals("")) {
            if (!itemDTemp.NoItem.trim().equals(item.FGNoBar.trim())) {
                Toast.makeText(this, "Item Tidak Sesuai", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (item.QtyProd == 0) {
            Toast.makeText(this, "Qty Kosong", Toast.LENGTH_SHORT).show();
            return;
        }

        itemTemp.No_SC_Pakai = item.No_SC;
        itemTemp.SCSeqNo_Pakai = item.SCSeqNo;
        // The Pakai class is the first character of the finished-goods barcode.
        itemTemp.NoClass_Pakai = item.FGNoBar.substring(0, 1);

        initTemp();
    }

    @Override
    public void onGetReturnPakaiDetailList(List<BaseEntity.ReturnPakaiDetail> itemList, Exception e) {
        if (e == null) {
            // Clearing and refilling the same list keeps the adapter's reference valid before it
            // is notified.
            this.itemList.clear();
            this.itemList.addAll(itemList);
            mAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(final BaseEntity.ReturnPakaiDetail item, int type) {
        Dialog.showMessage(this, "Anda yakin akan menghapus?", "Ya", "Batal", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialog, String text) {
                dialog.dismiss();
                // The line is deleted only when the returned button text is "Ya".
                if (text.equals("Ya")) {
                    ReturnPakai.deleteDetail(item.DocNo, item.SeqNo, ScreenReturnPakaiDetail.this, ScreenReturnPakaiDetail.this);
                }
            }
        });
    }

    @Override
    public void onDetailDeleted(String DocNo, Exception e) {
        if (e == null) {
            getHeader(itemTemp.DocNo);
        } else {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
