/*
 * Activity listing purchase-order items that await or have received ETA approval. The spinner
 * picks the list: position 0 for new requests, 1 for approved. Both that choice and the refresh
 * menu item go through getData, which shows progress, clears the shared list and asks ModelPO for
 * data, and the ModelPO callbacks refill the adapter. A tap reports the approval details or checks
 * the delivery date against today. A long press on an unapproved item opens a confirm dialog whose
 * two buttons send status 1 or status 2. A document number passed to startActivityNewTasFlag is
 * held statically, and the matching item is opened once it appears in a loaded list.
 */
package com.telvelia.phonebase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.ETAApprovalAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.ModelPO;
import com.telvelia.phonebase.setting.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ETAApproval extends AppCompatActivity implements ModelPO.OnPODetailListener, ETAApprovalAdapter.onClickListener, AdapterView.OnItemSelectedListener {
    private final static String TAG = "ETAApproval";
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ETAApproval.class));
    }

    /**
     * Stores docNo in the static field when the intent is built. The caller still has to start the
     * returned intent, and the value persists across instances until a matching item clears it.
     */
    public static Intent startActivityNewTasFlag(Context context,String docNo) {
        docno = docNo;
        return new Intent(context, ETAApproval.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private RecyclerView recyclerView;
    private ETAApprovalAdapter mAdapter;
    private List<ModelPO.Item> itemList = new ArrayList<>();
    private LinearLayout NoDataAlert;
    ProgressDialog pd;
    /**
     * An empty string means no item is waiting to be opened.
     */
    private static String docno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_etaapproval);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.eta_approval);
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        // The spinner's positions are passed straight to getData, so the order of these two
        // entries selects the list. Spinner reports its initial selection to the listener, which
        // is what first loads data.
        spinner = (Spinner) findViewById(R.id.spinner);
        listSpinner.add("New Request");
        listSpinner.add("Approved");
        ArrayAdapter<String> langAdapter = new ArrayAdapter<String>(this, R.layout.list_spin, listSpinner);
        langAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(langAdapter);
        spinner.setOnItemSelectedListener(this);


        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter holds this same itemList instance. Contents change by clear/add followed by
        // notifyDataSetChanged, so the list must not be reassigned.
        mAdapter = new ETAApprovalAdapter(this, itemList, ETAApproval.this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        Helper.showInfoPage(this, this.getClass().getSimpleName());

    }
    /**
     * Clears before requesting, so rows from the other list are not shown while the new one loads.
     */
    private void getData(int it) {
        pd.show();
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        ModelPO.getETAApprovalList(it, this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFiler = new IntentFilter();
        intentFiler.setPriority(Integer.MAX_VALUE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onGetDetailPO(List<ModelPO.Item> data, Exception exception) {
        pd.dismiss();
        if (exception == null) {
            itemList.clear();
            for (int i = 0; i < data.size(); i++) {
                if (i == 0) {
                    ModelPO.Item detail = data.get(i);
                }
                itemList.add(data.get(i));
            }
            mAdapter.notifyDataSetChanged();
        } else {
            Helper.alert(this, "PO", exception.getMessage());
        }
    }

    @Override
    public void onRequestETAApproval(Exception exception) {
        pd.dismiss();

    }

    @Override
    public void onETAApprovalList(List<ModelPO.Item> data, Exception exception) {
        pd.dismiss();
        if (exception == null) {
            itemList.clear();
            // The no-data view is shown by default and hidden only when the returned list has
            // items.
            NoDataAlert.setVisibility(View.VISIBLE);

            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    itemList.add(data.get(i));
                }
                NoDataAlert.setVisibility(View.GONE);

            }
            mAdapter.notifyDataSetChanged();
            // Compares against the trimmed NoPO. docno is cleared before opening, so the item
            // opens once and later items in the loop no longer match. today is formatted as
            // yyyy-MM-dd.
            if (!docno.equals("")) {
                for (ModelPO.Item i : itemList) {
                    if (i.NoPO.trim().equals(docno)) {
                        docno = "";
                        onItemClicked(i, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    }
                }
            }
        } else {
            Helper.alert(this, "PO", exception.getMessage());
        }
    }

    @Override
    public void onETAApprove(Exception exception) {
        pd.dismiss();
        if (exception != null) {
            Helper.alert(this, "PO", exception.getMessage());
        } else {
            // etaStatus was set just before the request, so the toast reflects the last choice: 1
            // shows approved, 2 shows rejected.
            Toast.makeText(this, etaStatus == 1 ? "ETA Approved" : "ETA Rejected", Toast.LENGTH_SHORT).show();
        }
    }


    Spinner spinner;
    List<String> listSpinner = new ArrayList<>();
    private int etaStatus;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_po_eta, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        // Returns true for every item, including ones not handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.eta_refresh:
                getData(spinner.getSelectedItemPosition());
                break;
        }
        return true;
    }


    @Override
    public void onItemClicked(ModelPO.Item item, String today) {
        // ETA_ApproveDate needs at least 19 chars. Chars 0 to 9 give the date and 11 to 18 the
        // time, and the separator at index 10 is skipped. A shorter string throws
        // StringIndexOutOfBoundsException.
        if (item.ETA_Approved==1) {
            Toast.makeText(this, "ETA Approved by \"" + item.ETA_ApproveBy.trim() + "\" at " +
                            item.ETA_ApproveDate.substring(0,10) + " " + item.ETA_ApproveDate.substring(11,19),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // An exact string comparison, so it matches only when TglKirim is in the same yyyy-MM-dd
        // form as today.
        if (today.equals(item.TglKirim)) {
            Toast.makeText(this, "Tanggal pengirimian sesuai", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Tanggal pengirimian tidak sesuai!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemLongClicked(ModelPO.Item item, String today) {
        // Items already approved ignore long presses.
        if (item.ETA_Approved != 1) {
            final String item_id = item.NoPO.trim();
            final String SeqNo = item.SeqNo;
            // Each button sends a request for the item's DocNo and SeqNo: Yes sends status 1 and
            // No sends status 2.
            Global.getConfirmDialog(this, "ETA Approve", "Approve ETA?", "Yes", "No", true, new AlertMagnatic() {
                @Override
                public void PositiveMethod(DialogInterface dialog, int id) {
                    pd.show();

                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("DocNo", item_id);
                        obj.put("SeqNo", SeqNo);
                        obj.put("status", 1);
                        // Recorded before the asynchronous call so onETAApprove can word its
                        // toast.
                        etaStatus = 1;

                        ModelPO.approvePOETA(obj, ETAApproval.this, ETAApproval.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void NegativeMethod(DialogInterface dialog, int id) {
                    pd.show();

                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("DocNo", item_id);
                        obj.put("SeqNo", SeqNo);
                        obj.put("status", 2);
                        etaStatus = 2;

                        ModelPO.approvePOETA(obj, ETAApproval.this, ETAApproval.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        getData(i);

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
