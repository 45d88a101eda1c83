/*
 * Main menu screen. On creation it asks Users for the menu list and the notification groups,
 * requests a set of runtime permissions, empties both cache directories and, for one department,
 * starts a floating tools service. When onGetMenu delivers the menu, the header list and detail
 * map are replaced and setUpPager rebuilds one tab per header. Each tab is backed by a
 * FragmentMenu built from those shared collections and the showMenuId flag, and clicks inside
 * those fragments come back through onAdsClick, which maps a menu code to the screen it opens.
 * onResume counts unread local notifications to drive the badge, and the options menu offers
 * refresh, cache clearing, a menu ID toggle, configuration and logout.
 */
package com.telvelia.phonebase;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelia.phonebase.database.NotifLocal;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.HelperPermission;
import com.telvelia.phonebase.model.Notif;
import com.telvelia.phonebase.model.Users;
import com.telvelia.phonebase.services.FloatingTools;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The same instance listens for both Users callbacks and for its FragmentMenu children, so it
 * receives the menu data first and later the menu clicks built from that data.
 */
public class ScreenMain2 extends AppCompatActivity implements
        Users.OnGetMenuListener, Users.OnGetNotificationGroupListener, FragmentMenu.IFragmentAds {

    /**
     * Log tag used by the lifecycle logs, the permission rejection log, the click log and the
     * adapter's page log.
     */
    private static final String TAG = "ScreenMain2";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView mImgNotif;
    private TextView mCountNotif;
    /**
     * Replaced with a new adapter on every setUpPager call, so it always matches the tabs built in
     * that same call.
     */
    private PagerAdapter pagerAdapter;
    /**
     * Filled only by onGetMenu and read by position in PagerAdapter.getItem, so its size must
     * equal the adapter's tab count whenever a page is created.
     */
    private List<Users.ItemMenuHead> listHeader = new ArrayList<>();
    /**
     * Copied wholesale from onGetMenu and handed unchanged to every FragmentMenu instance together
     * with listHeader.
     */
    private HashMap<String, List<Users.ItemMenuDet>> listDetail = new HashMap<>();
    /**
     * Non-null only while aksesService has started FloatingTools; it is nulled after stopping so
     * the service is stopped once, whether by back press or by destroy.
     */
    private Intent mService = null;
    /**
     * Toggled by options 93 and 94; it decides which of those two items appears in the menu and is
     * passed to every FragmentMenu the adapter creates.
     */
    boolean showMenuId = false;

    /**
     * NEW_TASK combined with CLEAR_TASK finishes any activities already in the task, so this
     * screen becomes the task's only activity and back from here leaves the app.
     */
    public static final void startActivity(Context context) {
        context.startActivity(new Intent(context, ScreenMain2.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Only builds the intent, it does not launch it; with NEW_TASK alone, existing activities in
     * the task are kept, and the caller must start or wrap the intent itself.
     */
    public static Intent startActivityNewTasFlag(Context context) {
        return new Intent(context, ScreenMain2.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_main3);
        // Assumes the activity theme provides a support action bar; the calls that follow use it
        // without a null check.
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setIcon(R.drawable.ic_image);
        mActionBar.setTitle("");
        // Zero elevation removes the shadow line under the action bar.
        mActionBar.setElevation(0);//Menghilangkan bayangan di bawah action bar

        Helper.setStatusBar(this);

        // Request code 211 comes back in onGetMenu; the success path ignores it, while the failure
        // path treats code 15 specially.
        Users.getMenuList(this, 211, this);
        // The result lands in onGetNotificationGroup, which stores the group list in preferences.
        Users.getNotificationGroup(this, this);

        // Inisialisasi base url host
        Helper.writeString("URL_API_ADDRESS_DEV", "http://192.168.1.5:8090/api/");
        // Read back from preferences right after writing, so Global.urlApiDev holds the value just
        // stored.
        Global.urlApiDev = Helper.readString("URL_API_ADDRESS_DEV","");

        // The boolean result is ignored here; the per-permission outcome arrives later in
        // onRequestPermissionsResult under request code 1000.
        validatePermission();

        // Both cache directories are emptied on every create, the same work the Clear Cache option
        // does.
        Helper.deleteFile(this, getCacheDir());
        Helper.deleteFile(this, getExternalCacheDir());

        mImgNotif = (ImageView) findViewById(R.id.img);
        mCountNotif = (TextView) findViewById(R.id.notif_count);

        // Tapping the bell icon opens the notification list; on return, onResume recounts unread
        // items.
        mImgNotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenNotification.startActivity(ScreenMain2.this);
            }
        });

        // Called after the views are bound; it may start FloatingTools depending on the stored
        // department.
        aksesService();

        // Passes the simple class name, so renaming this class changes the key Helper uses for the
        // info page.
        Helper.showInfoPage(this, getClass().getSimpleName());

    }

    /**
     * Starts FloatingTools only when the stored department equals "IST"; the empty default means
     * no service, and equals is safe because readString falls back to a non-null default.
     */
    private void aksesService() {
        String flag = Helper.readString("SHARED_USER_DEPT", "");
        if (flag.equals("IST")) {
            mService = new Intent(this, FloatingTools.class);
            startService(mService);
        }
    }

    @Override
    public void onDestroy() {
        // Stops FloatingTools if it is still running, so the service does not outlive this screen.
        super.onDestroy();/** Jika Aplikasi di tutup atau di destroy maka service akan mati juga*/
        if (mService != null) {
            stopService(mService);
            mService = null;
        }

    }

    @Override
    public void onBackPressed() {
        try {
            // Stopping before super finishes the activity, and nulling the field keeps onDestroy
            // from stopping the service a second time.
            if (mService != null) {
                stopService(mService);
                mService = null;
            }
            super.onBackPressed();
        } catch (Exception e) {
            // Any exception from stopping or finishing is logged and swallowed, so a failed back
            // press leaves the screen open.
            Log.e("Tag", "Exe ", e);
        }
    }

    /*Memvalidasi permission*/
    boolean validatePermission() {
        // The two arrays are identical except that from API 24 (N) up the overlay settings entry
        // is included as well.
        String permissions[];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.INTERNET,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.BLUETOOTH_PRIVILEGED,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Manifest.permission.WRITE_SETTINGS,

            };
        } else {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.INTERNET,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.BLUETOOTH_PRIVILEGED,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_SETTINGS

            };
        }
        // Must equal the code checked in onRequestPermissionsResult, or the results will be
        // ignored there.
        final int PERMISSION_REQUEST_CODE = 1000;
        // Returns whatever HelperPermission.requests reports for this set of permissions.
        return HelperPermission.requests(this, permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // A fresh NotifLocal is queried on every resume, so the badge reflects notifications read
        // on other screens.
        NotifLocal notifLocal = new NotifLocal(this);
        notifLocal.getAllNotif(new NotifLocal.onGetAllNotifListener() {
            @Override
            public void onGetAllNotif(List<Notif.Item> items) {
                // A null list leaves the badge in its previous state; an empty list hides it.
                if (items != null) {
                    if (items.size() == 0) {
                        mCountNotif.setVisibility(View.GONE);
                    } else {
                        // Counts items whose status is "stt_new"; for example statuses new, read,
                        // new give 2, shown as "2". Each item's status must be non-null for the
                        // equals call.
                        int totalNotifBelumDibaca = 0;
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).status.equals("stt_new")) {
                                totalNotifBelumDibaca++;
                            }
                        }
                        mCountNotif.setText(totalNotifBelumDibaca + "");
                        // The text is set even when the count is zero, but the badge is hidden in
                        // that case.
                        if (totalNotifBelumDibaca == 0) {
                            mCountNotif.setVisibility(View.GONE);
                        } else {
                            mCountNotif.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Duplicates the constant from validatePermission; both must stay equal.
        final int PERMISSION_REQUEST_CODE = 1000;
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // permissions and grantResults are parallel arrays, so index i of one describes the
            // same permission as index i of the other.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //user reject
                    Log.i(TAG, permission + " = REJECT");
                    // Runs for each denied permission on its own, so one result can trigger
                    // several follow-ups.
                    HelperPermission.shouldShowPermission(this, permission);
                }
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Items 91 to 94 are added in code next to the inflated ones, all in order group 2; their
        // ids must not clash with resource ids handled in onOptionsItemSelected.
        menu.add(0, 91, 2, "Refresh");
        menu.add(0, 92, 2, "Clear Chache");
        // Only one of 93 and 94 is present at a time, and invalidateOptionsMenu after a toggle
        // rebuilds the menu so the label flips.
        if (showMenuId) {
            menu.add(0, 93, 2, "Hide Menu ID");
        } else {
            menu.add(0, 94, 2, "Show Menu ID");
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns true for every item, including ids no case handles, so none falls through to the
        // default handling.
        int id = item.getItemId();

        switch (id) {
            case 91:
                // Re-requests the menu with the same code 211; onGetMenu then replaces the lists
                // and rebuilds the pager.
                Users.getMenuList(this, 211, this);
                break;
            case R.id.configuration:
                ScreenConfiguration.startActivity(this);
                break;
            case R.id.mnLogout:
                // Logout clears the stored token and the global copy before opening the login
                // screen; this activity is not finished here.
                Helper.writeString("TOKEN_APP",null);
                Global.tokenApp = null;
                ScreenLogin.startActivity(this);
                break;
            case 92:
                // Same cache clearing as onCreate, on demand.
                Helper.deleteFile(this, this.getCacheDir());
                Helper.deleteFile(this, this.getExternalCacheDir());
                break;
            case 93:
                showMenuId = false;
                // The pager is rebuilt so that newly created fragments receive the changed
                // showMenuId value.
                setUpPager();
                invalidateOptionsMenu();
                break;
            case 94:
                showMenuId = true;
                setUpPager();
                invalidateOptionsMenu();
                break;

        }
        return true;
    }

    /**
     * Safe to call repeatedly: it removes old tabs, builds a new adapter and resets listeners, and
     * it runs after every menu load and every ID toggle.
     */
    private void setUpPager() {
        // Set the ViewPager dengan PagerAdapter.
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Give the TabLayout the ViewPager
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Without this, each refresh would append a second copy of every tab.
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }

        for (int i = 0; i < listHeader.size(); i++) {
            String groupName = listHeader.get(i).GroupName;
            tabLayout.addTab(tabLayout.newTab().setText(groupName));
        }

        // With four or more headers the tabs scroll; for example 3 headers stay fixed width, 5
        // become scrollable.
        if (listHeader.size() >= 4) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        // The tab count is read after the tabs are added, so it equals listHeader.size() and
        // getItem cannot index past the list.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(pagerAdapter);
        // Clears listeners left by earlier calls, so each rebuild leaves exactly the two page
        // listeners added here.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // The setter replaces any earlier tab listener rather than adding another, so repeated
        // calls do not stack.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page swipes are forwarded back to the pager, mirroring the tab listener above.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Every rebuild returns to the first tab, so refreshing or toggling IDs drops the user
        // back to tab 0.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onGetMenu(int requestCode,
                          List<Users.ItemMenuHead> headers,
                          HashMap<String, List<Users.ItemMenuDet>> menuDetails,
                          Exception ex) {
        // On success both collections are replaced rather than merged, so headers and menuDetails
        // must be non-null.
        if (ex == null) {
            listHeader.clear();
            listDetail.clear();
            listHeader.addAll(headers);
            listDetail.putAll(menuDetails);
            setUpPager();
        } else {
            // Cek kalau versi discontinued
            // karena akan diarahkan ke halaman toko playstore.
            if (requestCode == 15) {

                // The callback receives the label of the chosen button, so the check below must
                // match the "Update" label passed here.
                Dialog.showMessage(ScreenMain2.this, ex.getMessage(), "Update", "Close", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String which) {
                        dialog.dismiss();
                        if (which.equals("Update")) {

                            // Tries the store app first through a market URI, and falls back to
                            // the store web page when no activity handles that URI.
                            final String appPackageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }

                            // finishAffinity runs after either choice, so the app closes whether
                            // or not the user updates.
                            finishAffinity();

                        } else {
                            finishAffinity();
                        }
                    }
                });

            } else {
                // Any other failure only shows an alert; the existing tabs and lists stay
                // untouched.
                Helper.alert(this, "", ex.getMessage());
            }
        }
    }

    /*Akan dipanggil jika melakukan getNotificationGroup sukses atau gagal.*/
    @Override
    public void onGetNotificationGroup(List<String> notifGroups, Exception ex) {
        // The exception is not inspected; a null list is stored as an empty one, so readers of
        // "notif_group" always find a list.
        if (notifGroups == null) {
            Helper.writeStringArray("notif_group", new ArrayList<String>());
        } else {
            Helper.writeStringArray("notif_group", notifGroups);
        }
    }

    @Override
    public void onAdsClick(String menuCode) {

        // Every click is logged first, including codes that match no case below.
        Log.d(TAG, "onAdsClick " + menuCode);

        // A code with no matching case opens nothing. One screen often serves several sections
        // through its letter argument, for example PRC002 passes "A" and PRC003 passes "B" to
        // ScreenPRApproval.
        switch (menuCode) {

            case "PRC002"://Menu Approval PRC dibuat dari tab PRC
                ScreenPRApproval.startActivity(this, "A");
                break;
            case "MWH031"://Buat Persetujuan BPB Sparepart & Mesin dari GA dari tab WareHouse
                // MWH031 and MWH033 pass the same boolean and numbers but different letters, "A"
                // and "B".
                ScreenBPBTempList.startActivity(this, "A", false, 0, 1);
                break;
            case "MWH025"://BTB Sparepart & Mesin dari GA
                ScreenBPBList.startActivity(this, "A", 1);
                break;
            case "MWH014"://LOT Barcode
                ScreenLOTInfo2.startActivity(this, "", "");
                break;
            case "MWH009"://Pemindahan Lokasi Baru
                ScreenTrfLocation.startActivity(this, "A");
                break;
            case "MWH010"://Daftar Transfer Lokasi
                ScreenTrfLocation.startActivityList(this, "A");
                break;
            case "MWH011"://Split Pallet
                ScreenSplitPalletList.startActivity(this, "A");
                break;
            case "MWH012"://Return Material ke Produksi
                ScreenReturnMaterialList.startActivity(this);
                break;
            case "MWH013"://Stock Opname
                ScreenStockOpnameList.startActivity(this);
                break;
            case "MWH001":
                InbondMaterial.startActivity(this);
                break;
            case "MWH002"://SPK Putaway dari tab WareHouse
                SPKPutawayList.startActivity(this, "A");
                break;
            case "MWH003"://SPK Picking dari tab WareHouse
                SPKPickingList.startActivity(this, "A");
                break;
            case "MWH004"://Inbound Confirmation dari tab WareHouse
                InboundConfirmation.startActivity(this, "A");
                break;
            case "MWH005"://Outbound Confirmation dari tab WareHouse
                OutboundConfirmation.startActivity(this, "A");
                break;
            case "MWH006"://Putaway dari tab WareHouse
                PutawayList.startActivity(this, "A");
                break;
            case "MWH007"://Picking dari WareHouse
                PickingList.startActivity(this, "A");
                break;
            case "MGA001"://E-Document dari tab Document
                ScreenEDocument.startActivity(this);
                break;
            case "PRC003"://Approval PR PPC dari Tab PRC
                ScreenPRApproval.startActivity(this, "B");
                break;
            case "MWH032"://Buat Persetujuan BPB Sparepart & Mesin dari PPC dari tab WareHouse
                ScreenBPBTempList.startActivity(this, "B", true, 1, 0);
                break;
            case "MWH033"://Buat Persetujuan BPB Bahan Baku&Bahan Penolong dari PPC dari tab WareHouse
                ScreenBPBTempList.startActivity(this, "B", false, 0, 1);
                break;
            case "MWH027"://Persetujuan BTB Sparepart & Mesin dari WareHouse
                ScreenBPBConfSparepart.startActivity(this);
                break;
            case "MPD011":
                ScreenProjectApproval.startActivity(this, "B");
                break;
            case "MPD006"://Persetujuan SPB dari menu Produksi
                SPBApproval.startActivity(this);
                break;
            case "MPD009":
                ScreenSalesActivity.startActivity(this);
                break;
            case "MPD010":
                ScreenSO.startActivity(this, "");
                break;
            case "MPD012":
                ScreenSalesObtain.startActivity(this);
                break;
            case "MPD013":
                ScreenSalesRekap.startActivity(this);
                break;
            // MPD014 and FIN005 open the same screen with the same call.
            case "MPD014":
                ScreenSalesCommission.startActivity(this);
                break;
            case "MPD015":
                ScreenQuotation.startActivity(this);
                break;
            // MPD016 and MPD017 both open ScreenBPyBRekap with the same call.
            case "MPD017":                             //Rekap Biaya Bahan dan Biaya Kemasan dari menu Produksi
                ScreenBPyBRekap.startActivity(this);
                break;
            case "MWH030"://Buat Persetujuan BPB Bahan Baku & Bahan Penolong dari WareHouse
                ScreenBPBTempList.startActivity(this, "A", true, 0, 0);
                break;
            case "MWH026"://Persetujuan BTB Bahan Baku & Bahan Penolong dari WareHouse
                ScreenBPyBConfirmation.startActivity(this, "A");
                break;
            case "MPD005"://SPB dari Produksi
                ScreenSPB.startActivity(this);
                break;
            case "MPD001":
                ScreenBPBList.startActivity(this, "A", 0);
                break;
            case "MPD002":
                ScreenMaterialUse.startActivity(this);
                break;
            case "MPD003":
                ScreenPacking.startActivity(this);
                break;
            case "MPD004"://Biaya Bahan dan Biaya Kemasan
                ScreenBPyB.startActivity(this);
                break;
            case "MPD007":
                ScreenWIP.startActivity(this);
                break;
            case "MPD008":
                ScreenMaterialComplain.startActivity(this, "A", 0);
                break;
            // MPD008, MPD008A and MPD008B differ only in the last argument, 0, 1 and 2.
            case "MPD008A":
                ScreenMaterialComplain.startActivity(this, "A", 1);
                break;
            case "MPD008B":
                ScreenMaterialComplain.startActivity(this, "A", 2);
                break;
            case "MWIP005":
                ScreenWIPScanForLabel.startActivity(this, "E");
                break;
            case "MWIP006":
                ScreenWipCylOff.startActivity(this, "E");
                break;
            case "MPD016":
                ScreenBPyBRekap.startActivity(this);
                break;
            case "PRC001"://PO Approval dari tab PRC
                ScreenPOApproval.startActivity(this);
                break;
            case "MWH008":
                ETAApproval.startActivity(this);
                break;
            case "PRC005":
                ScreenPRApproval.startActivity(this, "F");
                break;
            case "MWH028"://Persetujuan BTB General Affair dari menu Warehouse
                ScreenBPBConfGeneral.startActivity(this);
                break;
            case "MUM002"://Buat Persetujuan BPB dari menu Umum
                ScreenBPBTempList.startActivity(this, "F", true, 1, 0);
                break;
            case "MUM003"://Buat Persetujuan BPB Bahan Baku & Bahan Penolong dari menu Umum
                ScreenBPBTempList.startActivity(this, "F", false, 0, 1);
                break;
            case "MUM004"://SPK Proyek dari menu Umum
                ScreenWorkOrder.startActivity(this, "B");
                break;
            case "MUM005"://SPK Putaway dari menu Umum
                SPKPutawayList.startActivity(this, "F");
                break;
            case "MUM007"://Putaway dari menu Umum
                PutawayList.startActivity(this, "F");
                break;
            case "MUM006"://SPK Picking dari menu Umum
                SPKPickingList.startActivity(this, "F");
                break;
            case "MUM008"://Picking dari menu Umum
                PickingList.startActivity(this, "F");
                break;
            case "MWH035":
                ScreenBPBList.startActivity(this, "D", 0);
                break;
            case "MWH029":
                ScreenCustomerReject.startActivity(this);
                break;
            // The warehouse code uses a separate starter on ScreenBPyB, while MPD004 uses the
            // plain one.
            case "MWH015":
                ScreenBPyB.startActivityWH(this);
                break;
            case "MWH016":
                ScreenBMB.startActivity(this);
                break;
            case "MWH017":
                ScreenSJConfirmation.startActivity(this);
                break;
            case "MWH018":
                SPKPutawayList.startActivity(this, "D");
                break;
            case "MWH019":
                PutawayList.startActivity(this, "D");
                break;
            case "MWH020":
                SPKPickingList.startActivity(this, "D");
                break;
            case "MWH021":
                PickingList.startActivity(this, "D");
                break;
            case "MWH022":
                ScreenTrfLocation.startActivity(this, "D");
                break;
            case "MWH023":
                ScreenTrfLocation.startActivityList(this, "D");
                break;
            case "MWH024":
                ScreenRetur.startActivity(this);
                break;
            case "MWH034":
                ScreenSplitPalletList.startActivity(this, "D");
                break;
            case "PRC004"://Approval PR - dari menu PRC
                ScreenPRApproval.startActivity(this, "E");
                break;
            case "CYL001"://SPK Put away dari menu cylinder
                SPKPutawayList.startActivity(this, "E");
                break;
            case "CYL002":
                PutawayList.startActivity(this, "E");
                break;
            case "CYL003":
                SPKPickingList.startActivity(this, "E");
                break;
            case "CYL004":
                PickingList.startActivity(this, "E");
                break;
            case "CYL005":
                OutboundConfirmation.startActivity(this, "E");
                break;
            case "CYL006":
                InboundConfirmation.startActivity(this, "E");
                break;
            case "CYL007"://SPK Mix gas dari menu cylinder
                ScreenSPKCylinder.startActivity(this);
                break;
            // FIN001 and FIN002 pass a title string rather than a letter.
            case "FIN001":
                ScreenDownPayment.startActivity(this, "Request Uang Muka");
                break;
            case "FIN002":
                ScreenRealisasiList.startActivity(this, "Realisasi Uang Muka");
                break;
            case "FIN003":
                ScreenReimbursement.startActivity(this);
                break;
            case "FIN004":
                ScreenFaktur.startActivity(this);
                break;
            case "FIN005":
                ScreenSalesCommission.startActivity(this);
                break;
            case "FIN006":
                ScreenEtoll.startActivity(this);
                break;
            case "MWIP001":
                ScreenWipPrepare.startActivity(this, "E");
                break;
            case "MWIP002":
                ScreenWipReceiveCyl.startActivity(this);
                break;
            case "MWIP003":
                ScreenWipTransaction.startActivity(this, "C");
                break;
            case "MWIP004":
                ScreenWipUse.startActivity(this, "C");
                break;
        }

    }

    /**
     * A non-static inner class, so getItem reads this activity's current listHeader, listDetail
     * and showMenuId whenever a page is created; FragmentStatePagerAdapter may destroy and
     * recreate pages as the user swipes.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fixed when the adapter is built; setUpPager builds a new adapter each time listHeader
         * changes, which keeps this count equal to the list size.
         */
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // The group name is only logged; the fragment works out its own group from the
            // position.
            String nm = listHeader.get(position).GroupName;
            Log.d(TAG, nm);
            // Each fragment gets the full collections plus its position and the current
            // showMenuId.
            return FragmentMenu.newInstance(listHeader, listDetail, position, showMenuId);
        }

        @Override
        public int getCount() {
            // Returns the count captured at construction rather than the live list size.
            return mNumOfTabs;
        }
    }
}
