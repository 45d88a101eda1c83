/*
 * Shows one sales commission header with its line items and moves it through an approval workflow
 * whose stage is held in the static stt. startActivity stores the header and stage in static
 * fields, and onCreate reads them. loadDetail fills the header views and requests the detail
 * lines, which come back in onGetListKomisi. The single menu action builds a request in
 * confirmKomisi; stage 4 first passes a slot payment check in openDialogInput. sendConfirmApprove
 * submits the request, and on success it advances the stage and reloads. Tapping a line offers the
 * MC PDF, the PO PDF or the shipping history for that line's No_SC.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.KomisiAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Sales;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenSalesCommDet extends AppCompatActivity implements KomisiAdapter.onClickListener, Sales.onGetListKomisiListener, Sales.OnGetSalesOrderListener, Sales.onGetListSOListener{
    private static final String TAG = "ScreenSalesCommDet";
    /**
     * Static, so startActivity can set it before the Intent is sent and onCreate can read it;
     * while it is null, loadDetail fills nothing and requests nothing.
     */
    private static Sales.KomisiHeader itemSingle;
    /**
     * Stored by onItemClicked so that onGetSOList can pick the matching row out of the returned
     * list.
     */
    private Sales.Komisi itemSelected;
    /**
     * Workflow stage, also static. It sets the menu label, the noclass and status fields of the
     * request and the stage passed to getKomisiList, and it goes up by one after each successful
     * submit.
     */
    private static int stt;
    private KomisiAdapter mAdapter;
    /**
     * The adapter is built on this list, so it is changed in place with clear and addAll rather
     * than replaced.
     */
    private List<Sales.Komisi> itemList = new ArrayList<>();
    private TextView mDocNo, mTglFaktur, mTotal, mKomisi, mCust,
            mSlotJml, mSlotAmt;
    private Button mManage;
    private RecyclerView recyclerView;

    /**
     * Writes the two static fields before starting the activity, because onCreate and loadDetail
     * read them instead of Intent extras.
     */
    public static void startActivity(Context context, Sales.KomisiHeader item, int jenis){
        itemSingle = item;
        stt = jenis;
        context.startActivity(new Intent(context, ScreenSalesCommDet.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_sales_comm_det);
        Helper.detectAndLockOrentation(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Sales Commission Detail");
        Helper.setStatusBar(this);
        mDocNo = (TextView)findViewById(R.id.docno);
        mTglFaktur = (TextView)findViewById(R.id.tgl_faktur);
        mTotal = (TextView)findViewById(R.id.total);
        mKomisi = (TextView)findViewById(R.id.komisi);
        mCust = (TextView)findViewById(R.id.customer);
        mSlotJml = (TextView)findViewById(R.id.slot);
        mSlotAmt = (TextView)findViewById(R.id.slot_amount);
        mManage = (Button)findViewById(R.id.manage_slot);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        // The activity is passed as the adapter's listener, so taps and checkbox changes on rows
        // reach onItemClicked and onItemChecked.
        mAdapter = new KomisiAdapter(this, itemList, false, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                // Shows the approval log for this DocNo under the type code "KMSI", the same code
                // confirmKomisi sends as jenistr.
                FragmentLogApproval dialog = FragmentLogApproval.newInstance("Approval Information",
                        itemSingle.DocNo, "KMSI");
                dialog.show(fm, "");
            }
        });
        loadDetail();
        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Called from onCreate and again after each successful submit, so the header and lines are
     * fetched again with the new stage value.
     */
    private void loadDetail(){
        if(itemSingle == null)
            return;
        mDocNo.setText(itemSingle.DocNo);
        mTglFaktur.setText(itemSingle.DocDate);
        mCust.setText(itemSingle.NmLang);
        mTotal.setText(Helper.FormatCurrency("indonesia", itemSingle.sumTot, 2));
        mKomisi.setText(Helper.FormatCurrency("indonesia", itemSingle.sumKomisi, 2));
        mSlotJml.setText(itemSingle.slotJml+" Rekening");
        mSlotAmt.setText(Helper.FormatCurrency("indonesia", itemSingle.slotAmount, 2));
        // The slot screen gets the current header and stage; the listener is set again on every
        // reload, replacing the previous one.
        mManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSalesCommSlot.startActivity(ScreenSalesCommDet.this, itemSingle, stt);
            }
        });
        try {
            // Builds a one-condition filter such as
            // [{"field":"DocNo","op":"equal","value":"<DocNo>"}] so that only this document's
            // lines come back.
            JSONArray filter = new JSONArray();
            JSONObject itemFilter = new JSONObject();
            itemFilter.put("field", "DocNo");
            itemFilter.put("op", "equal");
            itemFilter.put("value", itemSingle.DocNo);
            filter.put(itemFilter);
            String searchStr = filter.toString();
            // The answer arrives asynchronously in onGetListKomisi, which fills itemList.
            Sales.getKomisiList(this, stt,1, "detail", searchStr, this);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Adds one item with id 101, labelled by stage: 2 Konfirmasi, 3 Approve, 4 Close. Any other
     * stage gets no action. After a submit, invalidateOptionsMenu rebuilds the menu so the label
     * follows the new stage.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String status = "";
        if(stt  == 2)
            status = "Konfirmasi";
        else if(stt == 3)
            status = "Approve";
        else if(stt  == 4)
            status = "Close";
        if(!status.equals(""))
            menu.add(0, 101, 0, status);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            // Picks the confirmation text for the current stage. Stage 3 is checked first against
            // an empty list and returns early so nothing is sent.
            case 101:
                String message = "";
                if(stt  == 2)
                    message = "Anda yakin ingin mengkonfirmasi Komisi ini?";
                else if(stt == 3) {
                    if(itemList.size() <= 0){
                        Toast.makeText(this, "List item tidak ditemukan, silahkan refresh atau re-open aplikasi",
                                Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // Every line is marked checked here, so the stage 3 filter in confirmKomisi
                    // lets all lines through.
                    for (int i = 0; i < itemList.size(); i++){
                        itemList.get(i).isChecked = true;
                    }
                    int countItem = 0;
                    for (int i = 0; i < itemList.size(); i++){
                        if(itemList.get(i).isChecked)
                            countItem++;
                    }
                    if(countItem == 0){
                        Toast.makeText(this, "Centang item yang akan dibayarkan komisi", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    if(countItem < itemList.size())
                       message = "Anda yakin ingin approve Komisi dengan dibayar sebagian ini?";
                    else
                        message = "Anda yakin ingin approve Komisi ini?";
                }
                else if(stt  == 4)
                    message = "Anda yakin ingin close Komisi ini?";
                // Only the "Ya" answer goes on to confirmKomisi; any other answer just closes the
                // dialog.
                Dialog.showMessage(this, message, "Ya", "Batal", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String response) {
                        dialog.dismiss();
                        if(response.equals("Ya"))
                            confirmKomisi();
                    }
                });
                break;
        }
        return true;
    }

    /**
     * Builds the request body. Stage 2 maps to noclass "" and status 1, stage 3 to "A" and 2, and
     * stage 4 to "F" and 3. Stage 1 gets status 0, and anything else gets noclass "Z" and status
     * 4.
     */
    private void confirmKomisi(){
        try {
            JSONObject body = new JSONObject();
            body.put("jenistr", "KMSI");
            body.put("noclass", stt  == 2 ? "" : stt == 3 ? "A" : stt == 4 ? "F" : "Z");
            body.put("status", stt == 1 ? 0 : stt == 2 ? 1 : stt == 3 ? 2 : stt == 4 ? 3 : 4);
            // Each line adds its trimmed DocNo and No_Faktur and its komisi value as total.
            JSONArray komisi = new JSONArray();
            for (int i = 0; i < itemList.size(); i++){
                // on approval only checked items are sent
                if(stt == 3)
                    if(!itemList.get(i).isChecked)
                        continue;
                JSONObject detail = new JSONObject();
                detail.put("DocNo", itemList.get(i).DocNo.trim());
                detail.put("No_Faktur", itemList.get(i).No_Faktur.trim());
                detail.put("total", itemList.get(i).komisi);
                komisi.put(detail);
            }

            body.put("komisi", komisi);
            // Only closing (stage 4) goes through the slot payment check first; the other stages
            // submit at once.
            if(stt == 4)
                openDialogInput(body);
            else
                sendConfirmApprove(body);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sums total_payment over all slots of this DocNo, then warns if the commission exceeds the
     * slot amount or the payments fall short of either one. Example: sumKomisi 1000, slotAmount
     * 800 gives a warning; sumKomisi 500, slotAmount 800 with payments 800 meets no condition and
     * submits directly.
     */
    private void openDialogInput(final JSONObject body){
        Sales.getListKomisiSlot(this, itemSingle.DocNo, new Sales.onGetKomisiSLotListener() {
            @Override
            public void onGetListKomisiSlot(List<BaseEntity.KomisiSlot> itemSlots, Exception e) {
                if(e == null){
                    double TotalPayment = 0;
                    for (BaseEntity.KomisiSlot item: itemSlots) {
                        TotalPayment += item.total_payment;
                    }
                    if(itemSingle.sumKomisi > itemSingle.slotAmount
                            || TotalPayment < itemSingle.slotAmount
                            || TotalPayment < itemSingle.sumKomisi){
                        // The warning still lets the user close: choosing "Close Komisi" submits
                        // the same body.
                        Dialog.showMessage(ScreenSalesCommDet.this,
                                "Pembayaran komisi belum memenuhi total komisi",
                                "Close Komisi",
                                "Cancel",
                                new Dialog.IShowMessage() {
                                    @Override
                                    public void onShowMessage(DialogInterface dialog1, String res) {
                                        dialog1.dismiss();
                                        if(res.equals("Close Komisi")){
                                            sendConfirmApprove(body);
                                        }
                                    }
                                });
                    }else {
                        sendConfirmApprove(body);
                    }
                }else {
                    // If the slot lookup fails, the error is shown and the request is not sent.
                    Toast.makeText(ScreenSalesCommDet.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * On success the stage goes up by one. For example, 3 becomes 4, so the menu shows Close, and
     * loadDetail fetches again using stage 4. After stage 4 the new value 5 has no menu action.
     */
    private void sendConfirmApprove(JSONObject body){
        Sales.confirmApproved(body, this, new Sales.onKomisiApproveListener() {
            @Override
            public void onKomisiConfirmApproved(String response, Exception e) {
                if(e == null){
                    // This writes the static field, so the new stage is also what the next
                    // startActivity-free read sees.
                    stt = stt + 1;
                    invalidateOptionsMenu();
                    loadDetail();
                }else {
                    Toast.makeText(ScreenSalesCommDet.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onItemChecked(Sales.Komisi item, int position, boolean isChecked) {
        // Updates the row by position in itemList, not through the item argument, then redraws the
        // whole list.
        itemList.get(position).isChecked = isChecked;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(final Sales.Komisi item, int position) {

        itemSelected = item;
        String[] items = {"Lihat MC", "Lihat PO", "Lihat Histori Pengiriman"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which){
                    case 0:
                        // Option 0 asks for the sales order detail of the trimmed No_SC; the
                        // result arrives in OnGetSalesOrderDetail.
                        String noSO = item.No_SC.trim();
                        Sales.getSODetail(noSO, ScreenSalesCommDet.this,
                                ScreenSalesCommDet.this);
                        break;
                    case 1:
                        // Option 1 searches the SO list by this line's No_SC; the result arrives
                        // in onGetSOList, which matches it against itemSelected.
                        Sales.getSOList(ScreenSalesCommDet.this,
                                99, "All", 1, item.No_SC,
                                ScreenSalesCommDet.this);
                        break;
                    case 2:
                        FragmentManager fm = getSupportFragmentManager();
                        // Option 2 opens the shipping history for the trimmed No_SC in a dialog
                        // fragment.
                        FragmentHistoryKirim historyDialog = FragmentHistoryKirim.newInstance(item.No_SC.trim());
                        historyDialog.show(fm, "");
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    public void onGetListKomisi(List<Sales.Komisi> itemMen, List<Sales.KomisiHeader> itemHeads, String Total, Exception e) {
        Log.d(TAG, "onGetListKomisi");
        if(e == null){
            // An empty result leaves the lines already shown in place instead of clearing them.
            if(itemMen.size() > 0){
                itemList.clear();
                itemList.addAll(itemMen);
                mAdapter.notifyDataSetChanged();
            }
        }else {
            Helper.alert(this, "Komisi", e.getMessage());
        }
    }

    @Override
    public void OnGetSalesOrderDetail(final List<Sales.ItemDetail> list, Exception e) {
        if(e == null){
            if(list.size() > 0){
                // Each detail row's No_MC becomes one choice, in list order, so the chosen index
                // maps straight back to list.get(which).
                String[] items = new String[list.size()];
                for (int i = 0; i < list.size(); i++){
                    items[i] = list.get(i).No_MC;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select MC");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String noMC = list.get(which).No_MC;
                        Log.d(TAG, String.valueOf(noMC));
                        // A null or blank MC number shows an alert instead of opening a PDF.
                        if(noMC != null && !noMC.trim().equals("")) {
                            // For example, MC " 123 " gives Global.urlImg +
                            // "/private/pdf/mc/123.pdf".
                            String peth = Global.urlImg+"/private/pdf/mc/"+noMC.trim()+".pdf";
                            Log.d(TAG, peth);
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentPDF dialog3 = FragmentPDF.newInstance(peth);
                            dialog3.show(fm, "");
                        }else {
                            Helper.alert(ScreenSalesCommDet.this, "MC Info", "Tidak ada nomor MC");
                        }
                    }
                });
                builder.show();

            }else {
                Toast.makeText(this, "Detail SO tidak ditemukan", Toast.LENGTH_SHORT).show();
            }
        }else {
            Helper.alert(this, "SO Detail List", e.getMessage());
        }
    }

    @Override
    public void onGetSOList(List<Sales.SOItem> itemList, Exception e) {
        if(e == null){
            if(itemList.size() > 0){
                // Starts from a new SOItem; the loop replaces it with each row whose trimmed No_SC
                // equals the selected line's, so the last match wins.
                Sales.SOItem item = new Sales.SOItem();
                for (Sales.SOItem i: itemList) {
                    if(i.No_SC.trim().equals(itemSelected.No_SC.trim()))
                        item = i;
                }
                // A non-empty UrlPO is added to Global.urlImg after a slash and opened as a PDF;
                // an empty one shows that no PO is attached.
                if(!item.UrlPO.equals("")){
                    String peth = Global.urlImg +"/"+item.UrlPO;
                    Log.d(TAG, peth);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentPDF dialog3 = FragmentPDF.newInstance(peth);
                    dialog3.show(fm, "");
                }else {
                    Helper.alert(this, "PO Info", "PO belum dilampirkan");
                }
            }
        }else {
            Helper.alert(this, "SO List", e.getMessage());
        }
    }
}
