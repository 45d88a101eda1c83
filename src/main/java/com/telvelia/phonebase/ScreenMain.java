/*
 * Main menu screen that shows server-provided menu groups in an ExpandableListView and opens the
 * matching feature screen when an item is tapped. onCreate binds MenuAdapter to the listHeader and
 * listDetail collections, then starts two Users requests whose results arrive in onGetMenu and
 * onGetNotificationGroup. onGetMenu refills those same collections in place, so the adapter keeps
 * its references and only needs notifyDataSetChanged. Groups are re-expanded whenever they
 * collapse, and the options menu offers logout and configuration.
 */
package com.telvelia.phonebase;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.telvelia.phonebase.adapter.MenuAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Users;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenMain extends AppCompatActivity implements AdapterView.OnItemClickListener, MenuAdapter.OnClickListener, Users.OnGetMenuListener, Users.OnGetNotificationGroupListener{
    private static final String TAG = "Screenmain";
    ProgressDialog pd;
    /**
     * Shared with mAdapter by reference; onGetMenu mutates this list and listDetail instead of
     * reassigning them, which keeps the adapter showing current data.
     */
    private List<Users.ItemMenuHead> listHeader = new ArrayList<Users.ItemMenuHead>();
    private HashMap<String, List<Users.ItemMenuDet>> listDetail = new HashMap<String, List<Users.ItemMenuDet>>();
    private ExpandableListView expListView;
    private MenuAdapter mAdapter;


    public static final void startActivity(Context context)
    {
        final Intent intent = new Intent(context,ScreenMain.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Unlike startActivity, only NEW_TASK is set, and the Intent is returned to the caller rather
     * than launched, so the existing task is left intact.
     */
    public static Intent startActivityNewTasFlag(Context context) {
        final Intent intent = new Intent(context, ScreenMain.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_main2);
        pd = Helper.progressDialog(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.drawable.ic_logo_new);
        actionBar.setTitle(getString(R.string.app_name));

        Helper.setStatusBar(ScreenMain.this);
        expListView = (ExpandableListView)findViewById(R.id.lvExp);
        mAdapter = new MenuAdapter(this,listHeader,listDetail,this);
        expListView.setAdapter(mAdapter);
        // Shown before the menu request and dismissed only in onGetMenu; the notification-group
        // callback does not touch it.
        pd.show();
        Users.getMenuList(this,211,this);
        Users.getNotificationGroup(this,this);
        // Re-expanding on collapse keeps every group open, so tapping a group header has no
        // lasting effect.
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                expListView.expandGroup(groupPosition);
            }
        });
        // The lists hold only what may already have been delivered at this point; onGetMenu
        // repeats this loop after filling them.
        for (int i=0; i < mAdapter.getGroupCount(); i++)
            expListView.expandGroup(i);

        expListView.setGroupIndicator(null);
        expListView.setChildIndicator(null);
        // Children get a transparent divider, while groups are separated by a 2-pixel line in
        // colorIcons.
        expListView.setChildDivider(getResources().getDrawable(R.color.colorTransparent));
        expListView.setDivider(getResources().getDrawable(R.color.colorIcons));
        expListView.setDividerHeight(2);

        mAdapter.notifyDataSetChanged();
        Helper.showInfoPage(this, ScreenMain.this.getClass().getSimpleName());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case (R.id.mnLogout):
                // Logout clears only the app token, both saved and in Global; user id, name and
                // the other saved fields stay. ScreenLogin's flags then clear this task.
                Helper.writeString("TOKEN_APP",null);
                Global.tokenApp = null;
                ScreenLogin.startActivity(ScreenMain.this);
                break;
            case (R.id.configuration):
                ScreenConfiguration.startActivity(ScreenMain.this);
                break;
        }
        // Returning true for every item, handled or not, reports each one as consumed.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onMenuClicked(String menuId) {
        // Maps the menu id from MenuAdapter to a screen; most list screens receive "A" as an extra
        // argument, and an id with no case does nothing.
        switch (menuId) {
            case "MWH001":
                InbondMaterial.startActivity(ScreenMain.this);
                break;
            case "MWH002":
                SPKPutawayList.startActivity(ScreenMain.this, "A");
                break;
            case "MWH003":
                SPKPickingList.startActivity(ScreenMain.this, "A");
                break;
            case "MWH004":
                InboundConfirmation.startActivity(ScreenMain.this, "A");
                break;
            case "MWH005":
                OutboundConfirmation.startActivity(ScreenMain.this, "A");
                break;
            case "MWH006":
                PutawayList.startActivity(ScreenMain.this, "A");
                break;
            case "MWH007":
                PickingList.startActivity(ScreenMain.this, "A");
                break;
            case "MWH008":
                ETAApproval.startActivity(ScreenMain.this);
                break;
            case "MWH009":
                ScreenTrfLocation.startActivity(ScreenMain.this, "A");
                break;
            case "MWH010":
                ScreenTrfLocation.startActivityList(ScreenMain.this, "A");
                break;
            case "MWH011":
                ScreenSplitPalletList.startActivity(ScreenMain.this, "A");
                break;
            case "MWH012":
                ScreenReturnMaterialList.startActivity(ScreenMain.this);
                break;
            case "MPD001":
                ScreenBPBList.startActivity(this,"A",0);
                break;
            case "MPD002":
                ScreenMaterialUse.startActivity(this);
                break;
            case "MGA001": // e - document
                ScreenEDocument.startActivity(this);
                break;
        }
    }

    @Override
    public void onGetMenu(int code, List<Users.ItemMenuHead> listHead, HashMap<String, List<Users.ItemMenuDet>> listDet, Exception e) {
        // Dismissed first so that both the success and the error path close the progress dialog.
        pd.dismiss();
        if (e == null)
        {
            // Clearing before adding makes a repeated fetch replace the menu rather than append
            // duplicate groups.
            listHeader.clear();
            listDetail.clear();

            listHeader.addAll(listHead);
            listDetail.putAll(listDet);
            mAdapter.notifyDataSetChanged();
            for (int i=0; i < mAdapter.getGroupCount(); i++)
                expListView.expandGroup(i);
        }
        else
        {
            // Error code 15 gets a dialog with Update and Close buttons; any other code only shows
            // the message.
            if(code == 15) {
                Dialog.showMessage(this, e.getMessage(), "Update", "Close", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String command) {
                        dialog.dismiss();
                        if (command.equals("Update")) {
                            String packageName = getPackageName();
                            // The market: scheme needs an installed store app; without one,
                            // ActivityNotFoundException falls back to the web listing for the same
                            // package.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            }
                            // Both buttons end in finishAffinity, which finishes this activity and
                            // those below it in the task, so the menu does not stay open after an
                            // error with code 15.
                            finishAffinity();
                        } else {
                            finishAffinity();
                        }
                    }
                });
            }
            else
            {
                Helper.alert(this,"",e.getMessage());
            }
        }
    }

    @Override
    public void onGetNotificationGroup(List<String> listGroup, Exception e) {
        // Saves the group list as the callback delivers it; a failed request (null list) saves nothing.
        if (listGroup != null) Helper.writeStringArray("notif_group",listGroup);
    }
}
