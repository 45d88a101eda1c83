/*
 * Lets the user record material use by scanning lot barcodes against a chosen virtual warehouse
 * location. onCreate fills the spinner with the codes of the VIRTUAL locations fetched for
 * Global.whConfig. onResume and onPause register and unregister a receiver for scanner broadcasts.
 * Each scan shows the progress dialog and sends the lot number and the selected location code to
 * BPB.useMaterial. The reply arrives in onConfirm, which dismisses the dialog and either replaces
 * the listed items with the returned ones or shows the error message.
 */
package com.telvelia.phonebase;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.telvelia.phonebase.adapter.BPBAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPB;
import com.telvelia.phonebase.model.RakLocation;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenMaterialUse extends AppCompatActivity implements AdapterView.OnItemSelectedListener, BPB.OnRequestListener, BPBAdapter.onClickListener {

    private static final String TAG = "MaterialUse";
    /**
     * Action of the scanner broadcast; the scanned text travels in the "scannerdata" extra, and
     * onReceive checks the action again before reading it.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private BPBAdapter mAdapter;
    private RecyclerView recyclerView;
    ProgressDialog pd;
    public static void startActivity(Context _ctx) {
        Intent i = new Intent(_ctx, ScreenMaterialUse.class);
        _ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_use);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.material_using);
        ab.setElevation(0);// hilangkan shadow activity
        Helper.setStatusBar(this);

        recyclerView =  findViewById(R.id.recycler_view);
        // itemList is a field initializer, so it already exists here although it is declared
        // further down; the adapter and onConfirm share this one list, which is why onConfirm
        // mutates it rather than replacing it.
        mAdapter = new BPBAdapter(this, itemList, this, false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        spinner = findViewById(R.id.spinner);
        // Until this callback sets an adapter, the spinner has no items, its selected position is
        // INVALID_POSITION and incoming scans are ignored; if the lookup fails, no adapter is ever
        // set.
        RakLocation.getLocationByType(Global.whConfig, "VIRTUAL", this, new RakLocation.OnLokasiListener() {
            @Override
            public void onGetLokasiPO(List<RakLocation.Item> results, Exception ex) {
                if (ex == null) {
                    for (RakLocation.Item item : results) {
                        listLocation.add(item.KdLokasi);
                    }

                    ArrayAdapter<String> adp1=new ArrayAdapter<String>(ScreenMaterialUse.this, R.layout.list_spin, listLocation);
                    adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adp1);
                }
            }
        });
        spinner.setOnItemSelectedListener(this);
        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ScreenMaterialUse.SCANACTION);
        // Priority only orders ordered broadcasts; with the maximum value this receiver is placed
        // ahead of any lower-priority receiver for the same action.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so scans are handled only while the screen is
        // in the foreground; Android throws if a receiver that is not registered is unregistered.
        unregisterReceiver(scanReceiver);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");

        switch (item.getItemId()) {
            case android.R.id.home:
            {
                finish();
                return true;
            }
        }

        // Every menu item is reported as handled, but only Home has an effect.
        return true;
    }

    private List<BPB.Item> itemList = new ArrayList<>();
    private BroadcastReceiver scanReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ScreenMaterialUse.SCANACTION))
            {
                String scanData = intent.getStringExtra("scannerdata").trim();
                Log.d(TAG, "BroadcastBarCode" + scanData);
                int pos = spinner.getSelectedItemPosition();
                // With no location selected, no request is sent and the progress dialog is not
                // shown.
                if (pos == AdapterView.INVALID_POSITION) {
                    return;
                }
                pd.show();
                JSONObject jsonValue = new JSONObject();
                try {
                    // pos comes from the spinner, whose adapter is backed by listLocation, so it
                    // indexes the same entry. A JSONException is only printed, and the request
                    // still goes out with whatever fields were set.
                    String whBin = listLocation.get(pos);
                    jsonValue.put("NoLot", scanData);
                    jsonValue.put("KdLokasi", whBin);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This activity is both the context and the listener, so the reply comes back
                // through onConfirm.
                BPB.useMaterial(scanData, jsonValue, ScreenMaterialUse.this, ScreenMaterialUse.this);
            }
        }
    };

    Spinner spinner;
    List<String> listLocation = new ArrayList<>();

    @Override
    public void onConfirm(String doc, List<BPB.Item> results, Exception exc) {
        pd.dismiss();

        if (exc == null) {
            // The items are replaced, not appended: after each successful scan, the list shows
            // only the items returned for that request.
            itemList.clear();
            for (int i = 0 ; i < results.size(); i++) {
                BPB.Item item = results.get(i);

                itemList.add(item);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            Helper.alert(this, "", exc.getMessage());
        }
    }

    @Override
    public void onItemClicked(BPB.Item item) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
