/*
 * Shows the notifications stored by NotifLocal and lets the user open, select, mark as read or
 * delete them. onCreate builds a RecyclerView over itemList, a list it shares with NotifAdapter,
 * and then mockData asks NotifLocal for every notification; the results come back in
 * onGetAllNotif. Tapping an item marks it read, reloads the list and routes it through openPage,
 * which builds a key from the item's group and type and opens the matching detail screen, in many
 * cases after fetching the record first. A swiped row disappears at once but is deleted from
 * NotifLocal only when its undo snackbar is dismissed without Undo. A long press enters a
 * selection mode that drives bulk mark-read and delete, each followed by a reload.
 */
package com.telvelia.phonebase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.NotifAdapter;
import com.telvelia.phonebase.database.NotifLocal;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BMB;
import com.telvelia.phonebase.model.BPBTemp;
import com.telvelia.phonebase.model.Finance;
import com.telvelia.phonebase.model.Notif;
import com.telvelia.phonebase.model.Production;
import com.telvelia.phonebase.model.SPB;
import com.telvelia.phonebase.model.SPK;
import com.telvelia.phonebase.model.Sales;
import com.telvelia.phonebase.model.Transaction;
import com.telvelia.phonebase.model.WorkOrder;

import java.util.ArrayList;
import java.util.List;

public class ScreenNotification extends AppCompatActivity  implements NotifLocal.onGetAllNotifListener, NotifAdapter.onClickListener{
    private static final String TAG = "ScreenNotification";
    /**
     * Filled in onCreate; the swipe helper and the adapter are both attached to it.
     */
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to NotifAdapter, so every change made here must be followed
     * by a notify call on mAdapter before the rows update.
     */
    private List<Notif.Item> itemList = new ArrayList<>();
    private NotifAdapter mAdapter;
    /**
     * The item removed by the last swipe, together with recentPosition, the index it had, so
     * undoDelete can put it back in the same place.
     */
    private Notif.Item recentDeleted;
    private int recentPosition;
    /**
     * Set while a swipe deletion is pending. It hides the pending item when the list reloads, and
     * it is checked when the snackbar is dismissed to decide whether NotifLocal really deletes it;
     * undoDelete clears it.
     */
    boolean execDelete;
    ProgressDialog pd;

    /**
     * Convenience launcher; any Context works, since it only builds an explicit Intent for this
     * activity.
     */
    public static void startActivity(Context context){
        context.startActivity(new Intent(context,ScreenNotification.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_notification);
        Helper.detectAndLockOrentation(this);
        pd= Helper.progressDialog(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notification");
        getSupportActionBar().setElevation(0);
        Helper.setStatusBar(this);
        // The adapter and swipe helper below need this view, so it must be looked up before them.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The activity is passed both as Context and as the click listener, so taps, swipes and
        // selection events all come back to the overrides below.
        mAdapter = new NotifAdapter(this, itemList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        // SwipeToDeleteCallback is an inner class of NotifAdapter, so it must be created from this
        // adapter instance; a swipe ends up in onItemDeleted.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mAdapter.new SwipeToDeleteCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Runs after the adapter is attached, so the notifyDataSetChanged in onGetAllNotif has a
        // view to refresh.
        mockData();

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * Despite its name, it loads the real stored notifications. This activity is the listener, so
     * the result arrives in onGetAllNotif, which replaces itemList. Every refresh in this class
     * goes through here.
     */
    private void mockData(){
        new NotifLocal(ScreenNotification.this).getAllNotif(ScreenNotification.this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        int id = item.getItemId();

        // Only the up arrow does anything, but true is returned for every item, so no menu
        // selection falls through to the superclass.
        if(id==android.R.id.home){
           finish();
        }
        return true;
    }

    @Override
    public void onGetAllNotif(List<Notif.Item> list) {
        // A null result is ignored; an empty one empties the list and shows a toast.
        if(list != null){
            // The whole list is replaced rather than merged, so local changes such as selection
            // flags last only if the loaded items carry them.
            itemList.clear();
            itemList.addAll(list);
            // While a swipe deletion is waiting for its snackbar, the item is still stored, so a
            // reload would bring it back; it is removed again here, matched by notif_id. The ids
            // are compared as strings, so this works whether notif_id is a number or an object.
            if(execDelete && recentDeleted != null){
                for(int i=0;i< itemList.size();i++){
                    if(String.valueOf(itemList.get(i).notif_id).equals(String.valueOf(recentDeleted.notif_id))){
                        itemList.remove(i);
                        break;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // This checks the loaded list, not itemList after the pending item was taken out, so
            // the toast shows only when storage itself returned nothing.
            if(list.size()==0){
                Toast.makeText(ScreenNotification.this,"Tidak ada Notifikasi",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openPage(final Notif.Item item){
        // key is group + type, lowercased without spaces
        String finalGrp = (item.group + item.tipe).toLowerCase().replaceAll(" ","").trim();
        Log.d("notif group",item.group);
        Log.d("notif group",item.tipe);
        switch (finalGrp){
            case "spkputawaynew":
                // The detail is fetched with "%" and the docno, and only the entry whose id equals
                // the docno opens. If the list has entries but none match, nothing happens and no
                // toast shows; the toast is only for an error or an empty list.
                SPK.getDetailSPK(item.docno, "%", this, false, new SPK.OnGetDetailSPKListener() {
                    @Override
                    public void OnGetDetailSPKData(List<SPK.Item> list, Exception error) {
                        if(error == null && list.size()>0){
                            for(SPK.Item spkItem : list){
                                if(spkItem.id.equals(item.docno)){
                                    startActivity(PutawayPickingListDetail.startActivityNewTasFlag(ScreenNotification.this, spkItem, "A"));
                                    return;
                                }
                            }
                            return;
                        }
                        Toast.makeText(ScreenNotification.this, error != null ? error.toString() : "Data tidak ditemukan", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case "procnew":
                // This key and poetanew/poetaapproved below open the same ETAApproval screen with
                // the docno.
                startActivity(ETAApproval.startActivityNewTasFlag(this, item.docno));
                break;
            case "ecomnew":
                startActivity(ScreenSO.startActivityNewTasFlag(this,"ZN"));
                break;
            case "uangmukanew":

                // Offset 0 and count 1 with the docno as the filter; the first record returned is
                // opened. The reimbursement and card cases below follow the same pattern: an error
                // or an empty list gives a toast.
                Finance.getDownPaymentList(this, 0, 1, item.docno, new Finance.onGetDPListener() {
                    @Override
                    public void onGetDPList(List<Finance.Item> downPaymentItems, Exception error) {
                        if(error == null){
                            if(downPaymentItems.size()>0){
                                startActivity(ScreenDownPaymentDetail.startActivityNewTasFlag(ScreenNotification.this,downPaymentItems.get(0)));
                            }else {
                                Toast.makeText(ScreenNotification.this, "Data tidak ditemukan", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(ScreenNotification.this, error.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case "realisasiuangmukanew":
                startActivity(ScreenRealisasiGroup.startActivityNewTasFlag(this,item.docno));
                break;
            case "reimbursmentnew":
                Finance.getListReimbursement(this, 0, 1, item.docno, "", new Finance.onGetListReimbursementListener() {
                    @Override
                    public void onGetListReimbursement(List<Finance.Reimbursement> reimbursementList, Exception error) {
                        if(error == null){
                            if(reimbursementList.size()>0){
                                startActivity(ScreenReimbursementDetail.startActivityNewTasFlag(ScreenNotification.this,reimbursementList.get(0)));
                            }else {
                                Toast.makeText(ScreenNotification.this, "Data tidak ditemukan", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(ScreenNotification.this, error.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;
            case "card_innew":
                // card_innew and card_outnew run the same query, and the detail screen is told the
                // document type of the first card.
                Finance.getListCardTrans(this, 99, "All", 1, item.docno, new Finance.onGetCardTransListListener() {
                    @Override
                    public void onGetListCardTrans(List<Finance.Card> cardList, Exception error) {
                        if(error == null){
                            if(cardList.size()>0){
                                startActivity(ScreenEtollDetail.startActivityNewTasFlag(ScreenNotification.this, cardList.get(0), cardList.get(0).docType));
                            }else {
                                Toast.makeText(ScreenNotification.this, "Data tidak ditemukan", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(ScreenNotification.this, error.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case "card_outnew":
                Finance.getListCardTrans(this, 99, "All", 1, item.docno, new Finance.onGetCardTransListListener() {
                    @Override
                    public void onGetListCardTrans(List<Finance.Card> cardList, Exception error) {
                        if(error == null){
                            if(cardList.size()>0){
                                startActivity(ScreenEtollDetail.startActivityNewTasFlag(ScreenNotification.this, cardList.get(0), cardList.get(0).docType));
                            }else {
                                Toast.makeText(ScreenNotification.this, "Data tidak ditemukan", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(ScreenNotification.this, error.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;
            case "komisi_appnew":
                // The three commission keys differ only in the number passed: 2 for app, 3 for cls
                // and 1 for cnf. None of them passes the docno.
                startActivity(ScreenSalesCommission.startActivityNewTasFlag(this,2));
                break;
            case "komisi_clsnew":
                startActivity(ScreenSalesCommission.startActivityNewTasFlag(this,3));
                break;
            case "komisi_cnfnew":
                startActivity(ScreenSalesCommission.startActivityNewTasFlag(this,1));
                break;
            case "bpbtempnew":
            case "bpbtempconfirmed":
                // The second argument is "0" for bpbtempnew and "1" for bpbtempconfirmed. The
                // third is "A" when the docno ends in "RM" and "B" otherwise. If nothing is found,
                // or on an error, nothing is shown.
                BPBTemp.getListBPBTemp(this,
                        finalGrp.equals("bpbtempnew") ? "0" : "1",
                        item.docno.endsWith("RM") ? "A" : "B",
                        0, item.docno, new BPBTemp.onGetListBPBTempListener() {
                            @Override
                            public void onGetListBPBTemp(List<BPBTemp.BPBTempHeader> bpbTempList, Exception error) {
                                if(error == null && bpbTempList.size()>0){
                                    // The fifth argument is 0 when the docno ends in "RM" or the
                                    // key is bpbtempconfirmed, and 1 otherwise; the last is 0 for
                                    // new and 1 for confirmed. For example, a non-"RM" docno with
                                    // bpbtempnew gives "B", 1, 0, and an "RM" docno with
                                    // bpbtempconfirmed gives "A", 0, 1.
                                    startActivity(ScreenBPBTempListDetail.startActivityNewTaskFlag(ScreenNotification.this,item.docno.endsWith("RM") ? "A" : "B" ,bpbTempList.get(0), false, item.docno.endsWith("RM") || !finalGrp.equals("bpbtempnew") ? 0 : 1, finalGrp.equals("bpbtempnew") ? 0 : 1));
                                }
                            }
                        });

                break;
            case "workordernew":
            case "workorderapproved":
                // New and approved work orders run the same query with the docno, and the first
                // result opens with "B".
                WorkOrder.getWorkOrder(0, 1,  item.docno, "All", this, new WorkOrder.onGetWorkOrderListener() {
                    @Override
                    public void onGetWorkOrder(List<WorkOrder.Item> list, Exception error) {
                        if(error == null)
                            if(list.size()>0){
                                startActivity(ScreenWorkOrderDetail.startActivityNewTaskFlag(ScreenNotification.this,"B",list.get(0)));
                            }
                    }
                });
                break;
            case "prnew":
            case "prapproved":
                // The type code comes from the docno suffix: "RM" gives "A", "SP" gives "B", "CY"
                // gives "E" and "UM" gives "F"; any other suffix passes an empty string. The docno
                // itself is not passed.
                startActivity(ScreenPRApproval.startActivityNewTaskFlag(this,
                        item.docno.endsWith("RM") ? "A" :
                        item.docno.endsWith("SP") ? "B" :
                        item.docno.endsWith("CY") ? "E" :
                        item.docno.endsWith("UM") ? "F" : ""));
                break;
            case "bpbnew":
            case "bpbapproved":
                startActivity(ScreenBPBListDetail.startActivityNewTasFlag(this, item.docno));
                break;
            // All these PO keys, and poapproved below, open the same PO detail screen with just
            // the docno.
            case "ponew":
            case "ponewa1":
            case "ponewa2":
            case "ponewa3":
            case "ponewa4":
            case "ponewb1":
            case "ponewb2":
            case "ponewb3":
            case "ponewb4":
            case "ponewc1":
            case "ponewc2":
            case "ponewc3":
            case "ponewc4":
            case "ponewd1":
            case "ponewd2":
            case "ponewd3":
            case "ponewd4":
            case "ponewe1":
            case "ponewe2":
            case "ponewe3":
            case "ponewe4":
            case "ponewf1":
            case "ponewf2":
            case "ponewf3":
            case "ponewf4":
                startActivity(ScreenPODetail.startActivityNewTaskFlag(this, item.docno));
                break;
            case "poapproved":
                startActivity(ScreenPODetail.startActivityNewTaskFlag(this,item.docno));
                break;
            case "poetanew":
            case "poetaapproved":
                startActivity(ETAApproval.startActivityNewTasFlag(this, item.docno));break;
            case "spbapproved":
                // The first SPB returned opens as "close" when its statusSPB is 0, and as "open"
                // for any other value.
                SPB.getSPBList(9, 0, this, item.docno,new SPB.onGetSPBListListener() {
                    @Override
                    public void OnGetSPBList(List<SPB.Item> list, Exception error) {
                        if(error == null){
                            if(list.size()>0){
                                startActivity(ScreenSPBDetail.startActivityNewTaskFlag(ScreenNotification.this,list.get(0),list.get(0).statusSPB == 0 ? "close" : "open"));
                            }
                        }
                    }
                });
                break;
            case "materialcomplaintnew":
            case "materialcomplaintconfirm":
            case "materialcomplaintchecked":
                Production.getListMatComplain(this, 0, 0, item.docno, new Production.onGetMatCompListListener() {
                    @Override
                    public void onGetListMatComplain(List<Production.MatComplain> matComplains, Exception error) {
                        if(error == null){
                            if(matComplains.size()>0){
                                // The last argument is 1 for materialcomplaintnew, 2 for
                                // materialcomplaintconfirm and 0 for materialcomplaintchecked.
                                startActivity(ScreenMaterialComplainDetail.startActivityNewTaskFlag(ScreenNotification.this, matComplains.get(0), "A",  finalGrp.equals("materialcomplaintnew") ? 1 : (finalGrp.equals("materialcomplaintconfirm") ? 2: 0)));
                            }
                        }
                    }
                });
                break;
            case "bmbnew":
            case "bmbapproved":
            case "bmbconfirmed":
                // Status is 0 for new, stays 8 for approved, and is 9 for confirmed. This query
                // takes no docno, so the item of that status whose DocNo is docno opens.
                int status = 8;
                if(finalGrp.equals("bmbnew")){
                    status = 0;
                }else if(!finalGrp.equals("bmbapproved")){
                    status = 9;
                }
                BMB.getBMBList(status, 0, this, new BMB.OnGetBMBListListener() {
                    @Override
                    public void OnGetBMBList(List<BMB.Item> list, Exception error) {
                        if(error == null){
                            for(BMB.Item bmb : list){
                                if(item.docno.equals(bmb.DocNo)){
                                    startActivity(ScreenBMBDetail.startActivityNewTaskFlag(ScreenNotification.this, bmb));
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void OnGetBMBDetail(List<BMB.ItemDetail> list, Exception error) {

                    }
                });
                break;

            case "returcustomernew":
            case "returcustomerapproved":
                // The status is 0 for new and 1 for approved, and "RC" selects the document kind;
                // customerreject below runs the same query with "RV" and opens a different screen.
                Transaction.getReturDocument( finalGrp.equals("returcustomernew") ? 0 : 1 , "RC", 0, item.docno,
                        ScreenNotification.this, new Transaction.OnGetReturListener() {
                            @Override
                            public void onGetList(List<Transaction.Item> list, Exception error) {
                                if(error == null){
                                    if(list.size()>0){
                                        startActivity(ScreenReturDetail.startActivityNewTaskFlag(ScreenNotification.this,list.get(0),0));
                                    }
                                }
                            }
                        });
                break;

            case "customerrejectnew":
            case "customerrejectapproved":
                Transaction.getReturDocument( finalGrp.equals("customerrejectnew") ? 0 : 1 , "RV", 0, item.docno,
                        ScreenNotification.this, new Transaction.OnGetReturListener() {
                            @Override
                            public void onGetList(List<Transaction.Item> list, Exception error) {
                                if(error == null){
                                    if(list.size()>0){
                                        startActivity(ScreenCustomerRejectDetail.startActivityNewTaskFlag(ScreenNotification.this,list.get(0),0));
                                    }
                                }
                            }
                        });
                break;

            case "spkcylindernew":
            case "spkcylinderapproved":
                // The status is 0 for new and 1 for approved; the first cylinder SPK matching the
                // docno opens.
                SPK.getSPKCylinderList( finalGrp.equals("spkcylindernew") ? 0 : 1,
                        0, item.docno, ScreenNotification.this, new SPK.onGetSPKCylinderListListener() {
                            @Override
                            public void onGetSPKCylList(List<SPK.spkCylinder> spkCylinders, Exception error) {
                                if(error == null){
                                    if(spkCylinders.size()>0){
                                        startActivity(ScreenSPKCylinderDetail.startActivityNewTaskFlag(ScreenNotification.this,spkCylinders.get(0)));
                                    }
                                }
                            }
                        });
                break;
            case "projectnew":
            case "projectapproved":
                // Both project keys open the approval screen with "B" and do not pass the docno.
                startActivity(ScreenProjectApproval.startActivityNewTaskFlag(this, "B"));
                break;

            case "sonew":
            case "soapproved":
                // The status is 0 for sonew and 1 for soapproved; the first SO matching the docno
                // opens. On an error or an empty result, nothing is shown.
                Sales.getSOList(ScreenNotification.this, finalGrp.equals("sonew") ? 0 : 1, "All", 0,
                        item.docno, new Sales.onGetListSOListener() {
                            @Override
                            public void onGetSOList(List<Sales.SOItem> soItemList, Exception error) {
                                if(error == null){
                                    if(soItemList.size()>0){
                                        startActivity(ScreenSODetail.startActivityNewTaskFlag(ScreenNotification.this,soItemList.get(0)));
                                    }
                                }
                            }
                        });
        }
    }
    @Override
    public void onItemClicked(Notif.Item notif, int pos) {
        // In selection mode a tap only toggles the row's flag and does not open anything.
        if(mAdapter.getCheckStatus()){
            itemList.get(pos).selected=!itemList.get(pos).selected;
            mAdapter.notifyDataSetChanged();
        }else{
            // The read status is saved before mockData reloads, so the reloaded list shows the
            // item as read. openPage works on the tapped item itself, so the reload does not
            // affect it.
            notif.status = "read";
            new NotifLocal(ScreenNotification.this).updateNotif(notif);
            mockData();
            openPage(notif);
        }
    }

    @Override
    public void onItemDeleted(Notif.Item notif, int pos) {
        // The item is taken from itemList at pos and kept for undoDelete, while the notif argument
        // goes to the snackbar, whose dismissal does the stored deletion. Removing it here changes
        // only the on-screen list.
        recentDeleted = itemList.get(pos);
        recentPosition = pos;
        execDelete = true;
        itemList.remove(pos);

        // A single notifyItemRemoved keeps the swipe animation; a full refresh would not.
        mAdapter.notifyItemRemoved(pos);

        showUndoSnackbar(notif);
    }

    @Override
    public void onItemChecked(Notif.Item notif, int pos, boolean checked) {
        // The flag is written to itemList by position, so pos must still refer to the same row.
        itemList.get(pos).selected=checked;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemCheckedAll(boolean checked) {
        for(int i=0;i< itemList.size();i++){
            itemList.get(i).selected = checked;
        }
        // The flags are set on every item before the adapter is told, so its check-all state
        // agrees with the data.
        mAdapter.setCheckAll(checked);
    }

    @Override
    public void onItemLongClicked(Notif.Item notif, int pos) {
        // A long press while already selecting is ignored; otherwise it selects the pressed row
        // and turns selection mode on.
        if(mAdapter.getCheckStatus()){

        }else{
            itemList.get(pos).selected = true;
            mAdapter.notifyDataSetChanged();
            mAdapter.openChecking(true);
        }
    }

    @Override
    public void onCancelSelected() {
        // Every flag is cleared before selection mode is closed, so no stale selection remains for
        // the next long press.
        for(int i=0;i< itemList.size();i++){
            itemList.get(i).selected = false;
        }
        mAdapter.setCheckAll(false);
        mAdapter.openChecking(false);
    }

    @Override
    public void onMarkSelected() {
        // Each selected item is marked read and saved one at a time, with a new NotifLocal for
        // each call. Its flag is cleared so it is not selected after the reload.
        for(int i=0;i< itemList.size();i++){
            if(itemList.get(i).selected) {
                Notif.Item item = itemList.get(i);
                item.status = "read";
                new NotifLocal(ScreenNotification.this).updateNotif(item);
                itemList.get(i).selected = false;
            }
        }
        mAdapter.setCheckAll(false);
        mAdapter.openChecking(false);
        // This reload runs after all updates are issued, so the list shows the new read states.
        mockData();
    }

    @Override
    public void onDeleteSeledted() {
        // Only the stored records are deleted here; the rows disappear when mockData reloads from
        // NotifLocal. The selection flags are not cleared first, unlike onMarkSelected.
        for(int i=0;i< itemList.size();i++){
            if(itemList.get(i).selected) {
                Notif.Item item = itemList.get(i);
                new NotifLocal(ScreenNotification.this).deleteNotif(item.notif_id);
            }
        }
        mAdapter.openChecking(false);
        mockData();
    }

    private void showUndoSnackbar(final Notif.Item item){
        // The snackbar is attached to the coordinator layout, which must exist in
        // activity_screen_notification.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinator_layout),"1 Task deleted",Snackbar.LENGTH_LONG);
        snackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                undoDelete();
            }
        });
        // The stored deletion happens when the snackbar is dismissed, whether it timed out, was
        // swiped away or was replaced. Undo clears execDelete first, so the dismissal that follows
        // it skips the delete.
        snackbar.addCallback(new Snackbar.Callback(){
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                if(execDelete){
                    new NotifLocal(ScreenNotification.this).deleteNotif(item.notif_id);
                }
            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
                // This sets the flag again when the snackbar appears, so a deletion pending from
                // an earlier swipe cannot be left cleared.
                execDelete = true;
            }
        });
        snackbar.show();
    }

    private void undoDelete(){
        // Cleared before the row is re-inserted, so the dismissal callback and any later reload
        // both treat the item as kept.
        execDelete = false;
        // The item goes back at its old index, and only that slot is notified. For example, a row
        // swiped from index 2 returns to index 2 and pushes the rows after it down by one.
        itemList.add(recentPosition,recentDeleted);
        mAdapter.notifyItemInserted(recentPosition);
    }
}
