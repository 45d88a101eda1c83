/*
 * Lists sales-order detail lines for the lot number passed in the "NoLOT" extra and lets the user
 * pick one line to hand back to the caller. onCreate reads the extra and calls mockData, which
 * shows the progress dialog, clears the list and requests the lines; OnGetSalesOrderDetail
 * dismisses the dialog and refills the adapter's list. Confirming a tapped row finishes the
 * activity with RESULT_OK and extras NoLOT, No_SC and SCSeqNo, which only a caller that started it
 * for a result receives.
 */
package com.telvelia.phonebase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.telvelia.phonebase.adapter.SalesOrderDetailAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Sales;

import java.util.ArrayList;
import java.util.List;

public class ScreenSalesOrderDetailList extends AppCompatActivity implements Sales.OnGetSalesOrderListener, SalesOrderDetailAdapter.onClickListener {

    private RecyclerView recyclerView;
    private SalesOrderDetailAdapter mAdapter;
    private ArrayList<Sales.ItemDetail> itemList = new ArrayList<>();
    /**
     * Shown before each request and dismissed in the callback, on success and on error alike.
     */
    ProgressDialog pd;
    private String NoLOT;

    private static final String TAG = "ScreenSODetailList";

    public ScreenSalesOrderDetailList() {
    }

    public static void startActivity(Context context) {
        Intent i = new Intent(context, ScreenSalesOrderDetailList.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_sales_order_detail_list);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Sales Order Detail");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter holds this same list, so it is refilled in place and then notified.
        mAdapter = new SalesOrderDetailAdapter(this, itemList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // The launching intent's "NoLOT" extra keys the request and is echoed back in the result.
        NoLOT = getIntent().getStringExtra("NoLOT");

        mockData();

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Clears the list before the request so stale rows are not shown while loading.
     */
    private void mockData() {
        pd.show();
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        Sales.getSCListDetailByLOT(NoLOT, "CO", ScreenSalesOrderDetailList.this, this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    @Override
    public void onItemLongClicked(Sales.ItemDetail itemData, int position) {

    }

    @Override
    public void onItemClicked(final Sales.ItemDetail itemData, int position) {
        final String No_SC = itemData.No_SC;
        final String SeqNo = itemData.SeqNo;
        // The answer string is compared with the "Yes" button label, so the label and the check
        // must stay identical.
        Dialog.showMessage( this, "Add " + No_SC + "-" + SeqNo + " to BMB detail?", "Yes", "No", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialogInterface, String jawaban) {
                dialogInterface.dismiss();
                if (jawaban.equals("Yes")){

                    // The intent carries the lot number back together with the chosen line's No_SC
                    // and SeqNo, the latter under the key SCSeqNo.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("NoLOT", NoLOT);
                    returnIntent.putExtra("No_SC", No_SC);
                    returnIntent.putExtra("SCSeqNo", SeqNo);
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                }
            }
        });
    }

    @Override
    public void OnGetSalesOrderDetail(List<Sales.ItemDetail> itemList, Exception ex) {
        pd.dismiss();
        // Clearing first makes each result replace the list rather than append to it.
        this.itemList.clear();
        if (ex==null) {
            // An empty successful result adds nothing and skips the notify call.
            if (itemList.size() > 0) {
                for (Sales.ItemDetail item : itemList) {
                    this.itemList.add(item);
                }

                mAdapter.notifyDataSetChanged();
            }
        } else {
            // The dialog is already dismissed above, so an error only shows the alert.
            Helper.alert(this, "Sales Order", ex.getMessage());
        }
    }
}
