/*
 * Builds a fixed set of document types, each with the statuses listed under it, and shows them in
 * an ExpandableListView through ConfigNotifAdapter. onCreate sets up the layout, portrait lock and
 * toolbar, then calls mockData, which builds the data, binds the adapter and keeps every group
 * open.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;

import com.telvelia.phonebase.adapter.ConfigNotifAdapter;
import com.telvelia.phonebase.library.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenConfigurationNotif extends AppCompatActivity {

    private final String TAG = ScreenConfiguration.class.getSimpleName();

    /**
     * Launched from the setup button on the configuration screen, with no extras.
     */
    public static final void startActivity(Context context) {
        context.startActivity(new Intent(context, ScreenConfigurationNotif.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_configuration_notif);
        Helper.lockOrientation(this,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /* toolbar*/
        ActionBar mToolbar = getSupportActionBar();
        mToolbar.setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitle(getString(R.string.config));

        // Must run after setContentView, because mockData looks up the expandable view by id.
        mockData();

    }

    /**
     * Fills two structures in step. expandableListTitle fixes the group order, and
     * expandableListDetail maps each title to its statuses. A HashMap keeps no order, so only the
     * title list orders the groups. Each title string is also its own map key, so renaming one
     * side alone leaves that group with no status list in the map.
     */
    private void mockData(){

        final List<String> expandableListTitle = new ArrayList<>();
        final HashMap<String, List<String>> expandableListDetail = new HashMap<>();

        final List<String> apl = new ArrayList<>();

        expandableListTitle.add("BPB Temp");
        // A new list is created for each group because the map stores the list reference. Adding
        // to one shared list would give every group all the statuses.
        List<String> contentApl = new ArrayList<>();
        contentApl.add("New");
        expandableListDetail.put("BPB Temp",contentApl);

        expandableListTitle.add("Work Order");
        contentApl = new ArrayList<>();contentApl.add("New");contentApl.add("Approved");
        expandableListDetail.put("Work Order", contentApl);

        expandableListTitle.add("PR");
        contentApl = new ArrayList<>();contentApl.add("New");contentApl.add("Approved");
        expandableListDetail.put("PR",contentApl);

        expandableListTitle.add("LPB");
        contentApl = new ArrayList<>();contentApl.add("New");
        expandableListDetail.put("LPB",contentApl);

        expandableListTitle.add("BPB");
        contentApl = new ArrayList<>();contentApl.add("New");contentApl.add("Approved");
        expandableListDetail.put("BPB",contentApl);

        expandableListTitle.add("PO");
        contentApl = new ArrayList<>();contentApl.add("New");contentApl.add("Approved");
        expandableListDetail.put("PO",contentApl);

        expandableListTitle.add("SPK Putaway");
        contentApl = new ArrayList<>();contentApl.add("New");
        expandableListDetail.put("SPK Putaway",contentApl);

        expandableListTitle.add("SPK Picking");
        contentApl = new ArrayList<>();contentApl.add("New");
        expandableListDetail.put("SPK Picking",contentApl);

        expandableListTitle.add("Transfer Location");
        contentApl = new ArrayList<>();contentApl.add("New");
        expandableListDetail.put("Transfer Location",contentApl);

        expandableListTitle.add("Split Pallet");
        contentApl = new ArrayList<>();contentApl.add("New");
        expandableListDetail.put("Split Pallet",contentApl);

        expandableListTitle.add("SPB");
        contentApl = new ArrayList<>();contentApl.add("New");contentApl.add("Approved");
        expandableListDetail.put("SPB",contentApl);

        expandableListTitle.add("BPYB");
        // Groups carry between one and four statuses, kept in insertion order. BPYB, for example,
        // lists New, Approved, Received and Loaded.
        contentApl = new ArrayList<>();contentApl.add("New");contentApl.add("Approved");contentApl.add("Received");contentApl.add("Loaded");
        expandableListDetail.put("BPYB",contentApl);

        expandableListTitle.add("Material Complaint");
        contentApl = new ArrayList<>();contentApl.add("New");contentApl.add("Confirmed");contentApl.add("Checked");
        expandableListDetail.put("Material Complaint",contentApl);

        expandableListTitle.add("BMB");
        contentApl = new ArrayList<>();contentApl.add("New");
        expandableListDetail.put("BMB",contentApl);

        expandableListTitle.add("Retur Customer");
        contentApl = new ArrayList<>();contentApl.add("New");
        expandableListDetail.put("Retur Customer",contentApl);

        expandableListTitle.add("Customer Reject");
        contentApl = new ArrayList<>();contentApl.add("New");
        expandableListDetail.put("Customer Reject",contentApl);

        expandableListTitle.add("Sales Commission");
        contentApl = new ArrayList<>();contentApl.add("Requested");contentApl.add("Confirmed");
        expandableListDetail.put("Sales Commission",contentApl);

        expandableListTitle.add("SPK Cylinder");
        contentApl = new ArrayList<>();contentApl.add("New");
        expandableListDetail.put("SPK Cylinder",contentApl);

        expandableListTitle.add("Project");
        contentApl = new ArrayList<>();contentApl.add("New");
        expandableListDetail.put("Project",contentApl);

        expandableListTitle.add("Request Uang Muka");
        contentApl = new ArrayList<>();contentApl.add("New");contentApl.add("Approved");contentApl.add("Confirmed");contentApl.add("Received");
        expandableListDetail.put("Request Uang Muka",contentApl);

        expandableListTitle.add("Realisasi Uang Muka");
        contentApl = new ArrayList<>();contentApl.add("Requested");contentApl.add("Approved");contentApl.add("Confirmed");
        expandableListDetail.put("Realisasi Uang Muka",contentApl);


        expandableListTitle.add("Reimbursement");
        contentApl = new ArrayList<>();contentApl.add("New");contentApl.add("Approved");contentApl.add("Requested");contentApl.add("Confirmed");
        expandableListDetail.put("Reimbursement",contentApl);

        expandableListTitle.add("Etoll Management");
        contentApl = new ArrayList<>();contentApl.add("New");contentApl.add("Approved");
        expandableListDetail.put("Etoll Management",contentApl);

        ConfigNotifAdapter adapter = new ConfigNotifAdapter(this,expandableListTitle,expandableListDetail);
        final ExpandableListView exp = (ExpandableListView)findViewById(R.id.expandable);
        exp.setAdapter(adapter);
        // The expand arrow is removed because groups cannot stay collapsed.
        exp.setGroupIndicator(null);
        // Runs after setAdapter because group positions index the adapter's titles. With 23
        // titles, this expands positions 0 to 22.
        for(int i=0;i<expandableListTitle.size();i++){
            exp.expandGroup(i);
        }

        // keep every group expanded
        exp.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                exp.expandGroup(groupPosition);
            }
        });

    }
}
