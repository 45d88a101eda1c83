/*
 * Shows one sales order: a header from the SOItem passed in by a static starter, a horizontal
 * strip of its detail lines loaded through Sales.getSODetail, and a card with the figures of
 * whichever line is selected. The starters put the order and a page tag ("SO" or "OBTAIN") into
 * static fields before the Intent is sent. onCreate copies them into instance fields, and onResume
 * writes them back, so later reads of the statics see the order of the resumed screen. The
 * parallel list checked marks the selected line, and the floating button's menu of MC, PO and
 * approval-log viewers reads that selection. When the order has status "1", is not of type WS and
 * was opened from the SO page, a Confirm action posts it to Sales.confirm, and the user can retry
 * with a typed note when the server reports that lower-level approval is missing.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.SalesOrderDAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Sales;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenSODetail extends AppCompatActivity implements Sales.OnGetSalesOrderListener,
        SalesOrderDAdapter.onItemClickListener {
    FloatingActionButton floatingActionButton;
    public TextView mNoSC, mDate, mCustomer, mRev, mPO, mNote;
    private CardView mDetail;
    private TextView mNoBar, mNmbar, mQty, mQtyKg, mUnitPrice, mRate, mTotal, mTanggal, mNoMC;
    private RecyclerView recyclerView;

    /**
     * itemList and checked are kept the same length: checked.get(i) says whether line i is the
     * selected one. Both lists are handed to SalesOrderDAdapter and only ever refilled in place,
     * so the adapter keeps seeing the same objects; assigning new lists here would detach them
     * from it.
     */
    private List<Sales.ItemDetail> itemList = new ArrayList<>();
    private List<Boolean> checked = new ArrayList<>();
    private SalesOrderDAdapter mAdapter;
    private static final String TAG = "ScreenSODetail";
    /**
     * itemSingle and page are set by the static starters before the Intent is sent, and onCreate
     * reads them. Each instance keeps its own copy and puts it back when it resumes.
     */
    private static Sales.SOItem itemSingle;
    private static String page;
    /**
     * This instance's own copy of the static pair, written in onCreate and put back into the
     * statics by onResume.
     */
    private Sales.SOItem ownItem;
    private String ownPage;

    /**
     * Sets the page tag to "SO", the only tag under which the Confirm action can appear.
     */
    public static void startActivity(Context context, Sales.SOItem item) {
        itemSingle = item;
        page = "SO";

        Intent intent = new Intent(context, ScreenSODetail.class);
        context.startActivity(intent);
    }

    /**
     * Builds a NEW_TASK Intent for callers that are not an activity. The statics are set when the
     * Intent is built, not when it is delivered, so the Intent should be started before any other
     * starter runs.
     */
    public static Intent startActivityNewTaskFlag(Context context, Sales.SOItem item) {
        itemSingle = item;
        page = "SO";

        Intent intent = new Intent(context, ScreenSODetail.class);
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Copies an orderObtain field by field into a fresh SOItem. status is turned into text by
     * concatenation, so a numeric 1 becomes "1". The "OBTAIN" tag keeps the Confirm action hidden.
     */
    public static void startActivity(Context context, Sales.orderObtain item) {
        itemSingle = new Sales.SOItem();
        itemSingle.UrlPO = item.UrlPO;
        itemSingle.No_SC = item.no_sc;
        itemSingle.NoRevisi = item.norevisi;
        itemSingle.Tgl_SC = item.tgl_sc;
        itemSingle.Jenis = item.Jenis;
        itemSingle.KdLang = item.kdlang;
        itemSingle.No_PO = item.no_po;
        itemSingle.status = "" + item.status;
        itemSingle.NoBar = item.nobar;
        itemSingle.NmBar = item.nmbar;
        itemSingle.JenisKet = item.JenisKet;
        itemSingle.NmLang = item.nmlang;

        page = "OBTAIN";

        Intent intent = new Intent(context, ScreenSODetail.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no starter having run, for example after the process was recreated and the statics
        // were reset, there is nothing to show, so the screen closes at once.
        if (itemSingle == null) {
            finish();
            return;
        }
        // The copies are taken before any other setup so that onResume can restore this order even
        // if another instance overwrites the statics later.
        ownItem = itemSingle;
        ownPage = page;
        setContentView(R.layout.activity_screen_sodetail);
        Helper.detectAndLockOrentation(this);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("SO Detail");
        Helper.setStatusBar(this);

        mNoSC = (TextView) findViewById(R.id.no_sc);
        mDate = (TextView) findViewById(R.id.tgl);
        mCustomer = (TextView) findViewById(R.id.customer);
        mRev = (TextView) findViewById(R.id.no_revisi);
        mPO = (TextView) findViewById(R.id.noPO);
        mNote = (TextView) findViewById(R.id.note);
        mDetail = (CardView) findViewById(R.id.detail);
        mNoBar = (TextView) findViewById(R.id.nomor);
        mNmbar = (TextView) findViewById(R.id.nama);
        mQty = (TextView) findViewById(R.id.qty);
        mQtyKg = (TextView) findViewById(R.id.qtyKg);
        mUnitPrice = (TextView) findViewById(R.id.price);
        mRate = (TextView) findViewById(R.id.rate);
        mTotal = (TextView) findViewById(R.id.total);
        mTanggal = (TextView) findViewById(R.id.tanggal);
        mNoMC = (TextView) findViewById(R.id.no_mc);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new SalesOrderDAdapter(this, itemList, checked, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        mNoSC.setText(itemSingle.No_SC);
        mRev.setText("Rev. " + itemSingle.NoRevisi);
        mDate.setText(itemSingle.Tgl_SC);
        mPO.setText(itemSingle.No_PO);
        mCustomer.setText(itemSingle.KdLang + " - " + itemSingle.NmLang);
        mNote.setText(itemSingle.Ket);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopMenu();
            }
        });

        // The button stays hidden until a line is selected and that line has an MC number or the
        // order has a PO file.
        floatingActionButton.hide();

        // The trimmed SC number is the lookup key. The reply arrives in OnGetSalesOrderDetail,
        // because this activity is passed as the listener.
        Sales.getSODetail(itemSingle.No_SC.trim(), this, this);
        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Builds the attachment menu from the selected line, found as the index of the single true in
     * checked. View MC (id 100) is added when that line's No_MC is non-blank, and View PO (id 101)
     * when UrlPO is non-empty. If both are absent, a toast is shown and no menu opens, so Log
     * Approval (id 102) is reachable only when at least one attachment exists. Example: No_MC
     * blank and UrlPO "a.pdf" gives View PO plus Log Approval.
     */
    private void showPopMenu() {
        if (itemList != null) {

            boolean exMC = false;
            boolean exPO = false;

            //MC
            exMC = itemList.get(checked.indexOf(true)).No_MC != null && !itemList.get(checked.indexOf(true)).No_MC.trim().equals("");

            //PO
            exPO = !itemSingle.UrlPO.equals("");

            PopupMenu popupMenu = new PopupMenu(this, floatingActionButton);
            if (exMC && exPO) {
                popupMenu.getMenu().add(Menu.NONE, 100, 1, "View MC");
                popupMenu.getMenu().add(Menu.NONE, 101, 2, "View PO");
            } else if (exMC && !exPO) {
                popupMenu.getMenu().add(Menu.NONE, 100, 1, "View MC");
            } else if (!exMC && exPO) {
                popupMenu.getMenu().add(Menu.NONE, 101, 1, "View PO");
            } else {
                Toast.makeText(this, "MC dan PO tidak terlampir", Toast.LENGTH_SHORT).show();
                return;
            }
            popupMenu.getMenu().add(Menu.NONE, 102, 1, "Log Approval");
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    popupMenu.dismiss();
                    switch (item.getItemId()) {
                        case 101:
                            if (!itemSingle.UrlPO.equals("")) {
                                // The PO file path is appended directly to the image base URL and
                                // opened in a FragmentPDF dialog.
                                String url = Global.urlImg + "/" + itemSingle.UrlPO;
                                Log.d(TAG, url);

                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentPDF dialog = FragmentPDF.newInstance(url);
                                dialog.show(fragmentManager, "");
                            } else {
                                Helper.alert(ScreenSODetail.this, "PO Info", "PO belum dilampirkan");
                            }
                            break;
                        case 100:
                            String mc = itemList.get(checked.indexOf(true)).No_MC;
                            Log.d(TAG, mc);
                            if (mc == null || mc.trim().equals(""))
                                Helper.alert(ScreenSODetail.this, "MC Info", "Tidak ada nomor MC");
                            else {
                                // The MC file name comes from the trimmed MC number: No_MC " 123 "
                                // gives urlImg + "/private/pdf/mc/123.pdf".
                                String url = Global.urlImg + "/private/pdf/mc/" + mc.trim() + ".pdf";
                                Log.d(TAG, url);

                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentPDF dialog = FragmentPDF.newInstance(url);
                                dialog.show(fragmentManager, "");
                            }
                            break;
                        case 102:
                            // Maps the order type to a document type: B2, C2 and C7 become SC_B2,
                            // SC_C2 and SC_C7, and any other value, such as C5, becomes SC_CO.
                            // This is the same mapping confirmSO uses.
                            String jenis = itemSingle.Jenis.trim().equals("B2") ?
                                    "SC_B2" : itemSingle.Jenis.trim().equals("C2") ?
                                    "SC_C2" : itemSingle.Jenis.trim().equals("C7") ?
                                    "SC_C7" : "SC_CO";
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentLogApproval dialog = FragmentLogApproval.newInstance("Approval Information", itemSingle.No_SC.trim(), jenis);
                            dialog.show(fragmentManager, "");
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });

            popupMenu.show();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reads the statics, which match this instance after onCreate and after onResume.
        if (itemSingle.status.equals("1") && !itemSingle.Jenis.equals("WS") && page.equals("SO")) {
            menu.add(Menu.NONE, 101, 0, "Confirm")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            // This 101 is the Confirm action added in onCreateOptionsMenu, not the popup's View PO
            // item with the same id.
            case 101:
                Dialog.showMessage(this, "Anda yakin ingin mengkonfirmasi SO ini?", "Ya", "Batal", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String which) {
                        dialog.dismiss();
                        if (which.equals("Ya")) {
                            confirmSO();
                        }
                    }
                });
                break;
        }

        // Reports every item as handled, including ids not listed above.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another ScreenSODetail, or another starter, may have replaced the statics while this
        // screen was in the background. Restoring them keeps the menu, the dialogs and confirmSO
        // working on this screen's order.
        itemSingle = ownItem;
        page = ownPage;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * tipe and msg are sent with the order: both are empty for a plain confirm, and tipe is "X"
     * with the typed note when bypassing approval. For types other than B2, C2 and C5, any line
     * whose NoBar starts with "DT" or whose No_MC starts with "MT" blocks the confirm. An empty
     * list passes the trial loop and is then stopped by the size check.
     */
    private void confirmSO(String tipe, String msg) {

        boolean isTrial = false;

        if (itemSingle.Jenis.trim().equals("B2") || itemSingle.Jenis.trim().equals("C2") || itemSingle.Jenis.trim().equals("C5")) {
            isTrial = false;
        } else {
            for (Sales.ItemDetail item : itemList) {
                if (item.NoBar.startsWith("DT") || (item.No_MC != null && item.No_MC.startsWith("MT"))) {
                    isTrial = true;
                    break;
                }
            }
        }

        if (isTrial) {
            Helper.alert(this, "Warning", "Tidak boleh ada barang Trial dan MC Trial pada detail SO");
            return;
        }

        if (itemList.size() == 0) {
            Toast.makeText(this, "Tidak ada detail SO", Toast.LENGTH_SHORT).show();
            return;
        }

        try {

            // B2 gives SC_B2, C2 gives SC_C2 and anything else gives SC_CO; the next line then
            // overrides the result to SC_C7 when the type is C7.
            String jenistr = itemSingle.Jenis.trim().equals("B2") ?
                    "SC_B2" : itemSingle.Jenis.trim().equals("C2") ? "SC_C2" : "SC_CO";
            jenistr = itemSingle.Jenis.trim().equals("C7") ?
                    "SC_C7" : jenistr;

            JSONObject data = new JSONObject();
            data.put("jenistr", jenistr);
            data.put("DocNo", itemSingle.No_SC.trim());
            data.put("NoRevisi", itemSingle.NoRevisi);
            // NoClass is read from the first line only, which depends on the non-empty check
            // above.
            data.put("NoClass", itemList.get(0).NoClass);
            // The confirm request always asks for status 2.
            data.put("status", 2);
            data.put("tipe", tipe);
            data.put("msg", msg);

            Sales.confirm(data, this, new Sales.onSOConfirmedListener() {
                @Override
                public void onSOConfirmed(String message, Exception e) {
                    if (e == null) {
                        Toast.makeText(ScreenSODetail.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        // The bypass offer depends on an exact match of the server's message text;
                        // any other error is shown in a plain alert.
                        if (e.getMessage().equals("User dibawah level anda belum memeriksa dokumen ini.")) {
                            Dialog.showMessage(ScreenSODetail.this, e.getMessage() + "\nApakah anda ingin bypass approval?", "Ya", "Tidak", new Dialog.IShowMessage() {
                                @Override
                                public void onShowMessage(DialogInterface dialog, String which) {
                                    dialog.dismiss();
                                    if (which.equals("Ya")) {
                                        inputKeterangan();
                                    }
                                }
                            });
                        } else {
                            Helper.alert(ScreenSODetail.this, "SO Approval", e.getMessage());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void confirmSO() {
        confirmSO("", "");
    }

    /**
     * Asks for a note and resends the confirm with tipe "X". An empty note is still sent. Cancel
     * only closes the dialog.
     */
    private void inputKeterangan() {
        View mView = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText input = (EditText) mView.findViewById(R.id.field_message);
        TextView message = (TextView) mView.findViewById(R.id.message);
        message.setText("Input Keterangan");
        input.setText("");
        input.setHint("Type here");
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(mView)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        dialogBox.dismiss();
                        String msg = input.getText().toString();
                        if (itemSingle == null) {
                            return;
                        }
                        confirmSO("X", msg);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        dialogBox.dismiss();
                    }
                });
        AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();

        input.requestFocus();

    }

    @Override
    public void OnGetSalesOrderDetail(List<Sales.ItemDetail> data, Exception e) {
        if (e == null) {
            if (data.size() > 0) {
                itemList.clear();
                checked.clear();
                for (Sales.ItemDetail item : data) {
                    checked.add(false);
                    itemList.add(item);
                }
                mAdapter.notifyDataSetChanged();
                onItemClicked(data.get(0), 0);
            } else {
                Toast.makeText(this, "Detail SO tidak ditemukan", Toast.LENGTH_SHORT).show();
            }

        } else {
            Helper.alert(this, "SO Detail List", e.getMessage());
        }
    }

    /**
     * Rebuilds checked so that only position is true: with three lines and position 1, it becomes
     * [false, true, false]. It then fills the card from item, slides the card in again and shows
     * the button only when the line has an MC number or the order has a PO file.
     */
    @Override
    public void onItemClicked(Sales.ItemDetail item, int position) {

        List<Boolean> temp = new ArrayList<Boolean>();
        for (int i = 0; i < checked.size(); i++) {
            if (i == position)
                temp.add(true);
            else
                temp.add(false);
        }
        checked.clear();
        checked.addAll(temp);
        mAdapter.notifyDataSetChanged();

        mNoBar.setText(item.NoBar);
        mNmbar.setText(item.Article);
        mQty.setText(item.Qty + " " + item.satuan);
        mQtyKg.setText(Helper.FormatDecimal(item.QtyKg, 2) + " " + item.satuan1);
        mUnitPrice.setText(Helper.FormatCurrency("indonesia", item.UnitPrice, 0));
        mRate.setText(Helper.FormatDecimal(item.Rate, 2));
        mTotal.setText(Helper.FormatCurrency("indonesia", item.Total, 0));
        mTanggal.setText(item.TglDeliver);
        mNoMC.setText(item.No_MC);

        if (mDetail.isShown())
            slideDown();
        if (floatingActionButton.isShown())
            floatingActionButton.hide();
        slideUp();

        //MC
        boolean exMC = item.No_MC != null && !item.No_MC.trim().equals("");

        //PO
        boolean exPO = !itemSingle.UrlPO.equals("");

        if (exMC || exPO)
            floatingActionButton.show();
        else
            floatingActionButton.hide();
    }

    /**
     * Makes the card visible and moves it from one card height below its place up to its place
     * over 500 ms. setFillAfter keeps it at the final position.
     */
    public void slideUp() {
        mDetail.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(
                0,
                0,
                mDetail.getHeight(),
                0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        mDetail.startAnimation(animation);
    }

    /**
     * Moves the card down by its own height without changing its visibility. setFillAfter leaves
     * it offset until the next slideUp.
     */
    public void slideDown() {
        TranslateAnimation animation = new TranslateAnimation(
                0,
                0,
                0,
                mDetail.getHeight());
        animation.setDuration(500);
        animation.setFillAfter(true);
        mDetail.startAnimation(animation);
    }
}
