package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvelia.phonebase.adapter.BPBListAdapter;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPB;

import java.util.List;

/**
 * Paged, searchable list of the BPBs of one class, filtered by status (spinner) and type
 * (dialog). whModule 1 is the warehouse's list, 0 production's; it is passed on to
 * ScreenBPBListDetail.
 */
public class ScreenBPBList extends BasePagedList<BPB.BpbHeader> implements
        BPBListAdapter.onClickListener, BPB.OnGetListBPBListener {

    public static void startActivity(Context context, String NoClass, int whModule) {
        context.startActivity(new Intent(context, ScreenBPBList.class).putExtra("NoClass", NoClass).putExtra("whModule", whModule));
    }

    private TextView bpbTipe;
    private String NoClass;
    private int whModule;
    String grpname[] = {"   All", "   Pemakaian", "   Return"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoClass = getIntent().hasExtra("NoClass") ? getIntent().getStringExtra("NoClass") : "A";
        whModule = getIntent().getIntExtra("whModule", 0);
        setUp(R.layout.activity_screen_bpb_list, "BPB List", new BPBListAdapter(this, itemList, NoClass, this), "New", "Confirmed", "Approved");

        bpbTipe = findViewById(R.id.tipe);
        bpbTipe.setText(grpname[Helper.readInt("BPBType", 0)]);
        bpbTipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTipe();
            }
        });
    }

    /**
     * Coming back from ScreenBPBListDetail reloads page 1, so an approved or closed BPB moves to
     * its new status.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        resetPage();
    }

    private void selectTipe() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select BPB Type");
        builder.setSingleChoiceItems(grpname, Helper.readInt("BPBType", 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bpbTipe.setText(grpname[which]);
                Helper.writeInt("BPBType", which);
                resetPage();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Spinner positions 0 (New) and 1 (Confirmed) are sent as they are, 2 (Approved) as status 8.
     * Type 0 is sent as "all", 1 (Pemakaian) as "0" and 2 (Return) as "1".
     */
    @Override
    protected void loadPage() {
        int status = spinner.getSelectedItemPosition();
        if (status == 2) status = 8;
        int selected = Helper.readInt("BPBType", 0);
        String tipe = selected == 0 ? "all" : (selected == 1 ? "0" : "1");
        BPB.getListBPB(this, "" + status, tipe, NoClass, dropPage, searchString, this);
    }

    @Override
    public void onItemClicked(BPB.BpbHeader item) {
        ScreenBPBListDetail.startActivity(this, item, whModule);
    }

    @Override
    public void onGetListBPB(List<BPB.BpbHeader> oData, Exception e) {
        if (!onPage(oData, e)) Helper.alert(this, "BPB List", e.getMessage(), 1);
    }
}
