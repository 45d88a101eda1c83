/*
 * Lists the label details of the lot passed in the "NoLOT" extra and hands that lot back to the
 * caller. onCreate wires up the list and buttons, reads the lot, then mockData shows a progress
 * dialog and requests the details from Packing.getLabelDetail. OnGetLabelDetail dismisses the
 * dialog, numbers the items and shows them. OK returns RESULT_OK with "NoLOT"; Cancel returns
 * RESULT_CANCELED.
 */
package com.telvelia.phonebase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telvelia.phonebase.adapter.PackingDetailAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Packing;

import java.util.ArrayList;
import java.util.List;

public class ScreenLabelDetailList extends AppCompatActivity implements Packing.OnGetLabelDetailListener,PackingDetailAdapter.onClickListener {
    private static final String TAG = "ScreenBPyB";
    ProgressDialog pd;

    /**
     * Launches without a "NoLOT" extra, so getStringExtra gives null for NoLOT.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ScreenLabelDetailList.class));
    }

    private LinearLayout NoDataAlert;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list, so rows are changed by clearing and refilling it in place
     * and then notifying the adapter.
     */
    private List<Packing.ItemDetail> itemList = new ArrayList<Packing.ItemDetail>();
    private PackingDetailAdapter mAdapter;
    private Button mOKbtn;
    private Button mCancelBtn;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_label_detail);


        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Label Detail");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new PackingDetailAdapter(this, itemList,this);


        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);


        mOKbtn = (Button) findViewById(R.id.btnOK);
        mCancelBtn = (Button) findViewById(R.id.btnCancel);


        mOKbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent resultData = new Intent();
                // The result carries the lot this screen was opened with, not a row chosen from
                // the list.
                resultData.putExtra("NoLOT", NoLOT);
                setResult(Activity.RESULT_OK,resultData);
                finish();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent resultData = new Intent();
                setResult(Activity.RESULT_CANCELED,resultData);
                finish();
            }
        });

        // NoLOT must be set before mockData, which passes it to the request; the OK handler reads
        // the field only when clicked.
        NoLOT = getIntent().getStringExtra("NoLOT");
        mockData();

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    private String NoLOT;

    /**
     * Empties the list so earlier rows disappear while loading, then requests the details; the
     * result arrives in OnGetLabelDetail, which dismisses the progress dialog.
     */
    private void mockData() {

        pd.show();
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        Packing.getLabelDetail(NoLOT, ScreenLabelDetailList.this,ScreenLabelDetailList.this);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.i(TAG, "onOptionsItemSelected");
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            finish();
            return true;
        }

        return true;
    }



    /**
     * Items are numbered in the order received, so three items get SeqNo 1, 2 and 3. The no-data
     * panel is shown first and hidden only when at least one item arrived. On error an alert shows
     * the message and the panel is left as it was.
     */
    @Override
    public void OnGetLabelDetail(List<Packing.ItemDetail> orders, Exception error) {
        pd.dismiss();

        itemList.clear();


        if (error == null) {
            NoDataAlert.setVisibility(View.VISIBLE);
            if (orders.size() > 0) {
                int SeqNo = 1;
                for (Packing.ItemDetail ord : orders) {
                    ord.SeqNo = SeqNo;
                    itemList.add(ord);
                    SeqNo++;
                }

                NoDataAlert.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            Helper.alert(this,"BPyB", error.getMessage());
        }

    }

    /**
     * Row clicks and long clicks are accepted but do nothing.
     */
    @Override
    public void onItemClicked(Packing.ItemDetail item, int position) {



    }

    @Override
    public void onItemLongClicked(Packing.ItemDetail item, int position) {

    }
}
