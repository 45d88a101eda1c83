/*
 * Lets the user create, edit and fill in a purchase order (PO) on one screen. A static
 * startActivity overload stores the existing PO, a realisation record or neither before launching.
 * onCreate and initiateUI read that state to prefill and lock the form. The header (supplier,
 * payment method, TOP and notes) is picked through dialogs and sent by savePO as a create or an
 * update. PR lines picked through FragmentSeacrhSelectPR are numbered and edited locally, then
 * posted one by one by SavePODetil. Each server callback refreshes the header, the menu and the
 * detail list, which merges saved rows with unsaved ones.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.POApprovalDetAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Finance;
import com.telvelia.phonebase.model.ModelPO;
import com.telvelia.phonebase.model.ModelPR;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every picker, model and adapter callback itself, so each asynchronous result comes
 * back to this activity and updates its fields directly.
 */
public class ScreenPettyCash extends AppCompatActivity implements FragmentSeacrhSupplier.onSupplierClickedListner,
        ModelPO.onGetPaymentMethodListener,
        ModelPO.onGetTOPListener,
        FragmentSeacrhSelectPR.onPRSelectedListener,
        ModelPO.onPOSaveListener,
        ModelPO.onPOUpdateListener,
        POApprovalDetAdapter.onClickedListener,
        ModelPO.OnPODetailListener{

    /**
     * Set by a startActivity overload just before the Intent is sent and read in onCreate. Null
     * means a new PO is being created; otherwise it holds the PO being edited, and onPOSaved
     * replaces it once a new PO exists.
     */
    private static ModelPO.itemPO itemSingle;
    /**
     * Non-null only when launched from a realisation record; savePO then adds its id as
     * realisation_id.
     */
    private static Finance.Realisasi realisasi;
    private static String titlePage;

    /**
     * Each overload sets all three static fields, clearing the ones it does not use, so values
     * from an earlier launch never carry over.
     */
    public static void startActivity(Context c, ModelPO.itemPO item, String title){
        titlePage = title;
        itemSingle = item;
        realisasi = null;
        c.startActivity(new Intent(c, ScreenPettyCash.class));
    }

    public static void startActivity(Context c, Finance.Realisasi item, String title){
        titlePage = title;
        itemSingle = null;
        realisasi = item;
        c.startActivity(new Intent(c, ScreenPettyCash.class));
    }

    public static void startActivity(Context c, String title){
        titlePage = title;
        itemSingle = null;
        realisasi = null;
        c.startActivity(new Intent(c, ScreenPettyCash.class));
    }

    private static final String TAG = "ScreenPettyCash";
    private InputMethodManager imm;
    private TextInputEditText mSupplier;
    private TextInputEditText mPayment;
    private TextInputEditText mTop;
    private TextInputEditText mKeterangan;

    /**
     * PO detail rows shown in the list. Rows with isTransfer true are already stored on the
     * server; rows with false are local additions still waiting for SavePODetil.
     */
    List<ModelPO.Item> itemList = new ArrayList<>();
    RecyclerView recyclerView;
    POApprovalDetAdapter mAdapter;

    /**
     * Price history lists, cleared and refilled in place by onShowHistory so they stay the same
     * objects that were given to the adapter.
     */
    List<ModelPO.itemPO> itemPO = new ArrayList<>();
    List<ModelPO.detPO> detPO = new ArrayList<>();
    /**
     * Adapter row position whose price history is shown, as a string; an empty string means none
     * is shown.
     */
    String posisi = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_pretty_cash);
        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(titlePage);

        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mSupplier = (TextInputEditText) findViewById(R.id.supplier);
        mPayment = (TextInputEditText) findViewById(R.id.method);
        mTop = (TextInputEditText) findViewById(R.id.top);

        mKeterangan = (TextInputEditText) findViewById(R.id.keterangan);

        // Text stays selectable, but input comes from the pickers opened on focus, not from
        // typing.
        mSupplier.setTextIsSelectable(true);
        mPayment.setTextIsSelectable(true);
        mTop.setTextIsSelectable(true);

        mAdapter = new POApprovalDetAdapter(this, itemList, itemPO, detPO, this, posisi);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // Hides the keyboard on every focus change. Only on gaining focus does it open the
        // supplier search dialog, whose choice returns through onSupplierClicked.
        mSupplier.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                imm.hideSoftInputFromWindow(mSupplier.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                if (!hasFocus)
                    return;
                FragmentManager fm = getSupportFragmentManager();
                FragmentSeacrhSupplier sup = FragmentSeacrhSupplier.newInstance("Select Supplier");
                sup.show(fm, "");
            }
        });

        // Gaining focus starts an asynchronous fetch of payment methods; the list comes back in
        // onGetPaymentMethod.
        mPayment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                imm.hideSoftInputFromWindow(mSupplier.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                if (hasFocus)
                    ModelPO.getPaymentMethod(ScreenPettyCash.this, ScreenPettyCash.this);
            }
        });

        // Gaining focus fetches the TOP options; the result is handled in onGetTOP.
        mTop.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                imm.hideSoftInputFromWindow(mSupplier.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                if (hasFocus)
                    ModelPO.getTOP(ScreenPettyCash.this, ScreenPettyCash.this);
            }
        });

        // The current itemList goes to the PR search dialog, and the picked PR lines come back
        // through onPRSelected.
        findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentSeacrhSelectPR sup = FragmentSeacrhSelectPR.newInstance("Search Multiple PR & Items", ScreenPettyCash.this.itemList);
                sup.show(fm, "");
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Only the "Ya" answer starts the chain at index 0. SavePODetil skips rows
                 // already saved, so confirming again after a failure resumes with the unsaved
                 // rows.
                 Dialog.showMessage(ScreenPettyCash.this, "Anda yakin dengan detail yang anda input?", "Ya", "Batal", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialogInterface, String data) {
                        dialogInterface.dismiss();
                        if(data.equals("Ya")){
                            SavePODetil(0);
                        }
                    }
                });
            }
        });
        // Stays hidden until onPRSelected adds local rows that need submitting.
        findViewById(R.id.submit).setVisibility(View.GONE);

        initiateUI();

        imm.hideSoftInputFromWindow(mSupplier.getWindowToken(), 0);
        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * Draws the form from itemSingle and can run many times: after onCreate, after a save or
     * update, and after all detail rows are posted.
     */
    private void initiateUI(){
        // With no PO yet, detail lines can't be added, because SavePODetil and onPRSelected both
        // read itemSingle.
        if(itemSingle == null){
            findViewById(R.id.detail).setVisibility(View.GONE);
            return;
        }

        // PR lines can only be added while the PO status is exactly "New"; any other status also
        // disables the header fields below.
        findViewById(R.id.detail).setVisibility(itemSingle.POStatus.equals("New") ? View.VISIBLE : View.GONE);

        if(!itemSingle.POStatus.equals("New")){
            mSupplier.setEnabled(false);
            mPayment.setEnabled(false);
            mTop.setEnabled(false);
            mKeterangan.setEnabled(false);
        }

        mSupplier.setText(itemSingle.NmSupplier);
        // Seeds the three selection objects from the stored PO, so savePO's null checks pass when
        // updating without re-picking every field.
        supplierSelected = new Finance.Supplier();
        supplierSelected.KdSupplier = itemSingle.KdSupplier;
        supplierSelected.NmSupplier = itemSingle.NmSupplier;

        mPayment.setText(itemSingle.TermPayKet);
        pamentSelected = new ModelPO.paymentMethod();
        pamentSelected.TermCd = itemSingle.TermCd;
        pamentSelected.Ket = itemSingle.TermPayKet;

        mTop.setText(itemSingle.TermInfoKet);
        topSelected = new ModelPO.top();
        topSelected.TermCd = itemSingle.TermPay;
        topSelected.Lama = itemSingle.TermDay;
        topSelected.Ket = itemSingle.TermInfoKet;
        mKeterangan.setText(itemSingle.Notes);

        // Reloads the saved detail rows, which arrive in onGetDetailPO.
        ModelPO.getPoDetail(itemSingle.NoPO.trim(), "", this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shows "Save" (id 100) for a new PO and "Update" (id 101) for a PO with status "New". Any
        // other status gets no action item, which makes the screen read-only.
        // invalidateOptionsMenu calls elsewhere rebuild this menu after the state changes.
        if(itemSingle == null)
            menu.add(0, 100, 0, "Save")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        else if(itemSingle.POStatus.equals("New"))
            menu.add(0, 101, 0, "Update")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                finish();
                break;

            case 100:
                Dialog.showMessage(this, "Anda yakin?", "Ya", "Cancel", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialogInterface, String type) {
                        if(type.equals("Ya")){
                            savePO();
                        }
                    }
                });
                break;

            // Update runs the same savePO as Save; savePO chooses create or update from whether
            // itemSingle is null.
            case 101:
                Dialog.showMessage(this, "Anda yakin?", "Ya", "Cancel", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialogInterface, String type) {
                        if(type.equals("Ya")){
                            savePO();
                        }
                    }
                });
                break;
        }
        return true;
    }

    private Finance.Supplier supplierSelected;
    private ModelPO.paymentMethod pamentSelected;
    private ModelPO.top topSelected;

    /**
     * Checks the supplier, then the payment method, then TOP, and stops at the first one missing
     * with a toast. It then builds the header JSON. TermPay and TermDay come from the TOP choice,
     * while TermCd comes from the payment method. The result returns in onPOSaved or onPOUpdated.
     */
    private void savePO(){
        if(supplierSelected == null){
            Toast.makeText(this, "Pilih supplier terlebih dahulu", Toast.LENGTH_SHORT).show();
            return;
        }

        if(pamentSelected == null){
            Toast.makeText(this, "Pilih metode pembayaran terlebih dahulu", Toast.LENGTH_SHORT).show();
            return;
        }

        if(topSelected == null){
            Toast.makeText(this, "Pilih TOP terlebih dahulu", Toast.LENGTH_SHORT).show();
            return;
        }
        // A JSONException is only printed, so no request is sent and the user sees no message.
        try {
            JSONObject obj = new JSONObject();

            if(realisasi != null)
                obj.put("realisasi_id", realisasi.id);

            obj.put("KdSupplier", supplierSelected.KdSupplier);
            obj.put("TermPay", topSelected.TermCd);
            obj.put("TermDay", topSelected.Lama);
            obj.put("TermCd", pamentSelected.TermCd);
            obj.put("Ket", mKeterangan.getText().toString());

            if(itemSingle == null) {
                ModelPO.savePO(obj, this, this);
            }else{
                obj.put("NoPO", itemSingle.NoPO);
                ModelPO.updatePO(obj, this, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts local detail rows one request at a time. Each success marks the row isTransfer and
     * recurses with i+1, so order follows itemList. For three unsaved rows, calls run 0, 1, 2 and
     * then i == 3 ends the chain. On the first error the chain stops with a toast and the
     * remaining rows stay unsaved. Needs itemSingle to be non-null.
     */
    public void SavePODetil(final int i){
        try {
            // End of the list: redraws from itemSingle, which also re-fetches the details so the
            // rows come back from the server marked as saved.
            if (i == itemList.size()) {
                initiateUI();
                invalidateOptionsMenu();
                return;
            }

            final ModelPO.Item single = itemList.get(i);
            // Rows already on the server are skipped, which makes a repeated submit send only what
            // is still missing.
            if(single.isTransfer){
                SavePODetil(i+1);
                return;
            }

            JSONObject obj = new JSONObject();
            obj.put("NoPO", itemSingle.NoPO);
            obj.put("NoRevisi", itemSingle.NoRevisi);
            obj.put("SeqNo", single.SeqNo);
            obj.put("NoClass", single.NoClass);
            obj.put("NoPR", single.NoPR);
            obj.put("PRNoRevisi", single.PRNoRevisi);
            obj.put("PRSeqNo", single.PRSeqNo);
            obj.put("TglKirim", single.TglKirim);
            obj.put("NoBar", single.NoBar);
            obj.put("Qty", single.QtyKg);
            obj.put("FUnitPrice", single.FUnitPrice);
            obj.put("FTotal", single.Total);
            // New detail rows start with nothing received.
            obj.put("QtyTerima", 0);
            ModelPO.savePODetail(obj, single.NoBar.trim(), single.SeqNo, this, new ModelPO.onSavePoDetailListener() {
                @Override
                public void onPODetailSaved(String msg, String resultData, Exception e) {
                    if(e == null) {
                        single.isTransfer = true;
                        SavePODetil(i+1);
                    } else
                        Toast.makeText(ScreenPettyCash.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSupplierClicked(Finance.Supplier obj) {
        supplierSelected = new Finance.Supplier();
        supplierSelected = obj;
        mSupplier.setText(obj.NmSupplier.trim());
    }

    /**
     * The itemList parameter hides the field of the same name, so here it means the fetched
     * payment methods. The dialog shows each method's Ket in list order, so which indexes straight
     * back into that list. An empty result or an error shows a toast instead.
     */
    @Override
    public void onGetPaymentMethod(final List<ModelPO.paymentMethod> itemList, Exception e){
        if(e == null) {
            if (itemList.size() > 0) {
                String[] LIST = new String[itemList.size()];
                for (int i = 0; i < itemList.size(); i++)
                    LIST[i] = itemList.get(i).Ket;

                AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
                mDialog.setItems(LIST, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pamentSelected = new ModelPO.paymentMethod();
                        pamentSelected = itemList.get(which);
                        mPayment.setText(pamentSelected.Ket);
                    }
                });
                mDialog.show();
            } else {
                Toast.makeText(this, "List is zero", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works the same way as onGetPaymentMethod, for the TOP options; the chosen entry supplies
     * TermCd, Lama and Ket to savePO.
     */
    @Override
    public void onGetTOP(final List<ModelPO.top> itemList, Exception e){
        if(e == null) {
            if (itemList.size() > 0) {
                String[] LIST = new String[itemList.size()];
                for (int i = 0; i < itemList.size(); i++)
                    LIST[i] = itemList.get(i).Ket;

                AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
                mDialog.setItems(LIST, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        topSelected = new ModelPO.top();
                        topSelected = itemList.get(which);
                        mTop.setText(topSelected.Ket);
                    }
                });
                mDialog.show();
            } else {
                Toast.makeText(this, "List is zero", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends each chosen PR line as an unsaved row. Sequence numbers continue from the highest
     * existing SeqNo. It reads itemSingle.CurrCd, so it only works once a PO exists, which is the
     * only time the detail button is shown.
     */
    @Override
    public void onPRSelected(List<ModelPR.pr> itemsPRSelected) {
        if(itemList == null){
            itemList = new ArrayList<>();
        }

        List<String> sortSeqNo = new ArrayList<>();
        // Leading zeros are removed, but "(?!$)" keeps one digit, so "000" becomes "0" and not "".
        // Sorting by length and then by text gives numeric order: "001", "010" and "002" become
        // "1", "10" and "2", which sort as "1", "2", "10".
        if(itemList.size() > 0){
            for(int i=0; i<itemList.size(); i++)
                sortSeqNo.add(itemList.get(i).SeqNo.replaceFirst("^0+(?!$)", ""));
            // numeric order: shorter numbers first, then by digits
            Collections.sort(sortSeqNo, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    if (a.length() != b.length())
                        return a.length() - b.length();
                    return a.compareTo(b);
                }
            });
        }

        int i = 1;
        String lastNumber = null;
        if(sortSeqNo.size() > 0)
            lastNumber = sortSeqNo.get(sortSeqNo.size() - 1);
        if(lastNumber == null){
            i = 1;
        }else{
            // The largest number plus one; in the example above, the new rows become "011", "012"
            // and so on. Starts at 1 when there are no rows yet.
            i = Integer.parseInt(lastNumber)+ 1;
        }

        for (ModelPR.pr single: itemsPRSelected) {
            ModelPO.Item item = new ModelPO.Item();
            item.NoPR = single.nopr;
            item.PRNoRevisi = single.norevisi;
            item.NoBar = single.nobar;
            item.NmBar = single.nmbar;
            item.QtyKg = single.qty;
            // QtyRemain keeps the PR quantity as the upper limit checked later when the row is
            // edited in onDetailClicked.
            item.QtyRemain = single.qty;
            item.TglKirim = single.TglKirim;
            item.FUnitPrice = single.unit_price;
            item.CurrCd = itemSingle.CurrCd;
            item.Total = single.unit_price * single.qty;
            item.NoClass = single.NoClass;
            item.PRSeqNo = single.seqno;
            item.isTransfer = false;
            // Pads to three digits; from 1000 upward the string just grows ("1000"), and the
            // length-first sort still orders it correctly.
            item.SeqNo = String.format("%03d", i);
            this.itemList.add(item);
            i++;
        }
        findViewById(R.id.submit).setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPOSaved(ModelPO.itemPO item, Exception e) {
        if(e == null){
            itemSingle = item;
            initiateUI();
            invalidateOptionsMenu();
        }else{
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPOUpdated(String po_no, Exception e) {
        // The server returned no updated PO, so the header values just sent are copied into
        // itemSingle, letting initiateUI redraw from it.
        if(e == null){
            itemSingle.KdSupplier = supplierSelected.KdSupplier;
            itemSingle.NmSupplier = supplierSelected.NmSupplier;
            itemSingle.TermPay = topSelected.TermCd;
            itemSingle.TermDay = topSelected.Lama;
            itemSingle.TermInfoKet = topSelected.Ket;
            itemSingle.TermCd = pamentSelected.TermCd;
            itemSingle.TermPayKet = pamentSelected.Ket;

            itemSingle.Notes = mKeterangan.getText().toString();
            initiateUI();
            invalidateOptionsMenu();
        }else{
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestETAApproval(Exception e) {}

    @Override
    public void onETAApprovalList(List<ModelPO.Item> list, Exception e) {}

    @Override
    public void onETAApprove(Exception e) {}

    /**
     * Fetches past PO prices for the row's item code, then stores the row position so the adapter
     * can show the history at that row. On failure an alert shows the exception text.
     */
    @Override
    public void onShowHistory(ModelPO.Item item, final int positions) {

        try {
            JSONObject object = new JSONObject();
            object.put("NoBar", item.NoBar);
            ModelPO.getPOPriceHistory(this, object, new ModelPO.onGetPODetailPriceHistoryListener() {
                @Override
                public void onGetPOHistory(List<ModelPO.itemPO> polist, List<ModelPO.detPO> poDetlist, Exception e) {
                    if (e == null) {
                        itemPO.clear();
                        itemPO.addAll(polist);

                        detPO.clear();
                        detPO.addAll(poDetlist);

                        ScreenPettyCash.this.posisi = positions + "";
                        mAdapter.updatePosition(posisi);
                    } else {
                        Helper.alert(ScreenPettyCash.this, "History Price", e.toString());
                    }
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * An empty posisi tells the adapter no row has its history open.
     */
    @Override
    public void onHideHistory(ModelPO.Item item, int positions) {
        this.posisi = "";
        mAdapter.updatePosition(posisi);
    }

    /**
     * Only unsaved rows can be edited; rows already posted are ignored. The dialog prefills the
     * current quantity and unit price.
     */
    @Override
    public void onDetailClicked(final ModelPO.Item item, final int position) {
        if(item.isTransfer)
            return;

        Toast.makeText(this, item.NoBar, Toast.LENGTH_SHORT).show();
        View promptView = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        promptView.findViewById(R.id.field_message).setVisibility(View.GONE);
        ((TextView) promptView.findViewById(R.id.message)).setText("Update Detail");
        promptView.findViewById(R.id.input_po).setVisibility(View.VISIBLE);

        final TextInputEditText qty = (TextInputEditText) promptView.findViewById(R.id.qty_po);
        final TextInputEditText price = (TextInputEditText) promptView.findViewById(R.id.unit_price);

        qty.setText(item.QtyKg+"");
        price.setText(item.FUnitPrice+"");

        AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
        aDialog.setView(promptView)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        double valqty;
                        double valprice;
                        try {
                            // Empty or non-numeric input in either field throws
                            // NumberFormatException, which shows an alert and leaves the row
                            // unchanged.
                            valqty = Double.valueOf(qty.getText().toString());
                            valprice = Double.valueOf(price.getText().toString());
                        } catch (NumberFormatException ex) {
                            Helper.alert(ScreenPettyCash.this, "Update PO Detail", "Qty dan harga harus diisi angka");
                            return;
                        }

                        // The quantity can't exceed the PR quantity. With QtyRemain 10, entering
                        // 12 is rejected, while 8 at price 1500 sets Total to 12000.
                        if(valqty > itemList.get(position).QtyRemain){
                            Helper.alert(ScreenPettyCash.this, "Update PO Detail", "Qty tidak boleh melebihi Qty PR");
                        }else{
                            itemList.get(position).QtyKg = valqty;
                            itemList.get(position).FUnitPrice = valprice;
                            itemList.get(position).Total = (valqty * valprice);
                            mAdapter.notifyDataSetChanged();

                            imm.hideSoftInputFromWindow(price.getWindowToken(), 0);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.hideSoftInputFromWindow(price.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });

        aDialog.show();
        // Forces the keyboard open for the dialog fields; both buttons hide it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onGetDetailPO(List<ModelPO.Item> list, Exception e) {
        if(e == null){
            if(itemList == null){
                itemList = new ArrayList<>();
            }
            List<ModelPO.Item> unsaved = new ArrayList<>();
            for (ModelPO.Item single: itemList){
                if(!single.isTransfer)
                    unsaved.add(single);
            }
            itemList.clear();
            for (ModelPO.Item single: list){
                single.isTransfer = true;
                itemList.add(single);
            }
            itemList.addAll(unsaved);
            mAdapter.notifyDataSetChanged();
        }else{
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
