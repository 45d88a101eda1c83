/*
 * Loads every detail row of one LOT through Transaction.getBMBDetailByLOT and shows them with a
 * running quantity total. mockData clears the list, shows the progress dialog and sends the
 * request. onGetDetailBMBDetailByLOT numbers the rows, fills the list and updates the total line.
 * OK only acts once rows exist, because its returned values come from the first row.
 */
package com.telvelia.phonebase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvelia.phonebase.adapter.BMBDetailLOTAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Transaction;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity listing the BMB detail items of one LOT; OK returns the LOT,
 * its class, SJ number and KdLang to the caller.
 */

public class ScreenBMBDetailLOTList extends AppCompatActivity implements Transaction.OnGetBMBDetailByLOTListener,  BMBDetailLOTAdapter.onClickListener{
    private static final String TAG = "ScreenBMBLOT";

    private RecyclerView recyclerView;

    private List<Transaction.ItemDetail> itemList = new ArrayList<>();

    private TextView labelTitle;
    private Button mOKbtn, mCancelBtn;
    ProgressDialog pd;
    /**
     * LOT number read from the "NoLOT" launch extra, null when the launch gives none. OK returns
     * it unchanged.
     */
    private String NoLOT;
    private BMBDetailLOTAdapter mAdapter;

    /**
     * Puts no NoLOT extra on the intent. A caller that needs a LOT queried and the OK/Cancel
     * result must build its own intent with "NoLOT" and start it for a result.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ScreenBMBDetailLOTList.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_label_detail);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("BMB Detail LOT List");
        ab.setElevation(0);

        Helper.setStatusBar(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mAdapter = new BMBDetailLOTAdapter(this, itemList, this);
        labelTitle = (TextView) findViewById(R.id.labelTitle);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        mOKbtn = (Button) findViewById(R.id.btnOK);
        mCancelBtn = (Button) findViewById(R.id.btnCancel);

        mOKbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // With no rows loaded, OK does nothing and the screen stays open.
                if(itemList.size() > 0) {

                    // Class, SJ and KdLang are read from row 0 only. NoClass is the first
                    // character of NoBar, so "A123" gives "A". An empty NoBar makes substring
                    // throw.
                    String NoClass = itemList.get(0).NoBar.substring(0, 1);
                    String NoSJ = itemList.get(0).NoSJ;
                    String KdLang = itemList.get(0).KdLang;

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("NoLOT", NoLOT);
                    returnIntent.putExtra("NoClass", NoClass);
                    returnIntent.putExtra("NoSJ", NoSJ);
                    returnIntent.putExtra("KdLang", KdLang);

                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });

        // LOT number passed by the launching activity
        NoLOT = getIntent().getStringExtra("NoLOT");

        // Must run after NoLOT is read above, since mockData sends NoLOT as the query key.
        mockData();
        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    private void mockData() {
        // Dismissed in onGetDetailBMBDetailByLOT on both success and failure.
        pd.show();

        itemList.clear();
        mAdapter.notifyDataSetChanged();

        Transaction.getBMBDetailByLOT(NoLOT, this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        // Every menu item is reported as handled.
        return true;
    }


    /**
     * Adds Qty into an int, casting after each addition. If Qty holds fractions, each step
     * truncates: 1.5 and 1.5 give 1, then 2. The unit text is taken from the last row and stays
     * "item(s)" when the list is empty. NumberFormat groups digits by locale, so 12345 may show as
     * "12,345".
     */
    private void refreshTotalText() {
        String sat = "item(s)";
        int Total = 0;
        for(int i = 0; i < itemList.size(); i++) {
            Total = (int) (Total + itemList.get(i).Qty);
            sat = itemList.get(i).satuan;
        }

        NumberFormat format = NumberFormat.getInstance();
        labelTitle.setText("Total: " + format.format(Total) + " " + sat);
    }

    @Override
    public void onGetDetailBMBDetailByLOT(List<Transaction.ItemDetail> items, Exception ex) {
        pd.dismiss();

        // The list is cleared before the error check, so a failed load also leaves it empty.
        itemList.clear();
        if (ex == null) {
            if (items.size() > 0) {
                int count = 1;
                for (Transaction.ItemDetail b : items) {
                    // Zero-pads to three digits, so 1 becomes "001" and 12 becomes "012". From
                    // 1000 on the number is longer, for example "1000".
                    b.SeqNo = String.format("%03d", count);
                    itemList.add(b);
                    count++;
                }

                mAdapter.notifyDataSetChanged();
                refreshTotalText();
            }

        } else {
            Helper.alert(this, "BPyB", ex.getMessage());
        }

    }

    @Override
    public void onItemClicked(Transaction.ItemDetail dbyb, int pos){

    }

    @Override
    public void onItemLongClicked(Transaction.ItemDetail dbyb, int pos){

    }
}
