/*
 * Shows a paged list of reimbursements that can be narrowed by status, by user and by a
 * server-side search. It also lets the creator of an item in status 11 confirm that item. Every
 * reload follows one pattern: clear the lists, notify the adapter, reset dropPage to 1 and call
 * mockData. mockData asks Finance for the page and passes the answer to onGetListReimbursement
 * only if no newer request has started in the meantime. A successful page is merged without
 * duplicate ids and advances dropPage, so the endless scroll listener fetches the next page.
 * Confirming goes through konfirmasiTerima, after a QR scan for cash items, and a successful
 * status change reloads the list from page 1.
 */
package com.telvelia.phonebase;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.ReimbursementAdapter;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.HelperPermission;
import com.telvelia.phonebase.model.Finance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for row clicks and for the Finance list, status-change and user-list
 * callbacks. The list callback is reached only through the stale-request check in mockData.
 */
public class ScreenReimbursement extends AppCompatActivity implements
        ReimbursementAdapter.onClickListener,
        Finance.onGetListReimbursementListener,
        Finance.onReimbursementChangeStatusListener,
        Finance.onGetUsersReimbursementListener {

    private static final String TAG = "ScreenReimbursement";

    private RecyclerView recyclerView;
    private ReimbursementAdapter mAdapter;
    /**
     * Next page number to request. It is reset to 1 on every reload and raised by one after each
     * successful page in onGetListReimbursement.
     */
    private int dropPage;
    private List<Finance.Reimbursement> itemList = new ArrayList<>();
    private List<Finance.Reimbursement> itemListFilter = new ArrayList<>();
    private EndlessRecyclerViewScrollListener endScrollListener;
    /**
     * Sent with every request for page 1; later pages reuse the search that page 1 was loaded
     * with. onKetik updates it on each keystroke, but the list reloads
     * only on submit or on another reload trigger.
     */
    private String searchString = "";
    private String pageSearch = "";
    /**
     * Counter of list requests. Each mockData call takes the next value, and a response is used
     * only if its value is still the latest, so an older and slower page cannot land after a newer
     * reload.
     */
    private int listRequest;
    Spinner spinnerStatus, spinnerUser;
    private InputMethodManager imm;
    List<String> listStatus = new ArrayList<>();
    /**
     * Filled by onGetUsers. Index 0 is the " - All" entry. Each later entry is split on " - ", and
     * the part before the separator is the user sent to the server.
     */
    List<String> listUser = new ArrayList<>();
    ArrayAdapter<String> adapters2;
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ScreenReimbursement.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_reimbursement);

        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Reimbursement List");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        spinnerStatus = (Spinner) findViewById(R.id.spinner_status);
        spinnerUser = (Spinner) findViewById(R.id.spinner_user);

        // mockData sends the selected position, not the label, so position 0 is "All" and position
        // 4 is "Rejected".
        listStatus.add("All");
        listStatus.add("New");
        listStatus.add("On Proccess");
        listStatus.add("Closed");
        listStatus.add("Rejected");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_spin, listStatus);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(dataAdapter);

        // Any status change discards the loaded rows and starts again at page 1 with the new
        // filter.
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        adapters2 = new ArrayAdapter<String>(this, R.layout.list_spin, listUser);
        adapters2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUser.setAdapter(adapters2);

        // Same reset as the status spinner, so changing the user also restarts from page 1.
        spinnerUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The screen starts on position 1, "New", rather than "All".
        spinnerStatus.setSelection(1);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mAdapter = new ReimbursementAdapter(this, itemList, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        dropPage = 1;

        // Scrolling near the end requests page dropPage. The page argument the listener passes is
        // ignored, so paging is driven only by dropPage.
        endScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };

        recyclerView.addOnScrollListener(endScrollListener);

        findViewById(R.id.fab).setVisibility(View.VISIBLE);
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen with no item, unlike a row click, which passes the
                // tapped item.
                ScreenReimbursementDetail.startActivity(ScreenReimbursement.this, null);
            }
        });

        // Loads the user filter asynchronously. Until onGetUsers fills listUser, mockData sends an
        // empty user.
        Finance.getUserReimbursment(this,this);
        validatePermission();
        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    @Override
    public void onGetUsers(List<String> list, Exception e) {
        // On success the list is rebuilt with " - All" first, so spinner position 0 means no user
        // filter. On error the old entries stay and an alert shows the message.
        if (e == null){
            listUser.clear();
            listUser.add(" - All");
            listUser.addAll(list);
            adapters2.notifyDataSetChanged();
        }else{
            Helper.alert(this,"Reimbursement",e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen returns to the foreground, so rows changed
        // elsewhere are fetched again.
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }


    private void mockData() {
        // The spinner position goes straight to the server as the status code.
        int status = spinnerStatus.getSelectedItemPosition();
        String user = "";
        // Example: with listUser [" - All", "A12 - X"] and position 1 selected, user becomes
        // "A12". Position 0, or an empty list, leaves user as "".
        if(listUser.size() > 0) {
            if (spinnerUser.getSelectedItemPosition() > 0) {
                user = listUser.get(spinnerUser.getSelectedItemPosition()).split(" - ")[0];
            }
        }
        if (dropPage == 1) {
            pageSearch = searchString;
        }
        // The request number is captured before the call so the callback can compare it with
        // listRequest. Example: a status change issues request 2 while request 1 is still loading;
        // when request 1 answers, 1 != 2 and its rows are discarded.
        final int request = ++listRequest;
        Finance.getListReimbursement(this,status,dropPage,pageSearch,user,new Finance.onGetListReimbursementListener() {
            @Override
            public void onGetListReimbursement(List<Finance.Reimbursement> list, Exception e) {
                if (request == listRequest) {
                    ScreenReimbursement.this.onGetListReimbursement(list, e);
                }
            }
        });
    }

    /**
     * Asks for every listed permission under request code 1000, the code that
     * onRequestPermissionsResult checks.
     */
    boolean validatePermission() {

        return HelperPermission.requests( this,
                new String[]{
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
                        android.Manifest.permission.BLUETOOTH,
                        android.Manifest.permission.BLUETOOTH_ADMIN,
                        android.Manifest.permission.BLUETOOTH_PRIVILEGED,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.WRITE_SETTINGS
                },
                1000
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1000:
                // Stops at the first denied permission and passes only that one to
                // HelperPermission.shouldShowPermission. Later denials in the same result are not
                // reported.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Log.i(TAG, permission + " = REJECT");
                        HelperPermission.shouldShowPermission(this, permission);
                        return;
                    }
                }
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);

        // Submitting a query reloads from page 1 through filterList, so the search is applied by
        // the server and not over rows already loaded.
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String query) {
                filterList(query);
            }

            @Override
            public void onKetik(String query) {
                searchString = query;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stores the query and restarts paging from page 1, so the query reaches the server as
     * pageSearch. No loaded rows are filtered here.
     */
    private void filterList(String query) {
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        searchString = query;
        dropPage = 1;
        mockData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            // Refresh clears the rows and fetches again from page 1 with the current spinners and
            // searchString.
            case R.id.spk_refresh:
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
                break;
        }

        // Returns true for every item, including items not handled here.
        return true;
    }


    @Override
    public void onItemClicked(final Finance.Reimbursement item, int position) {

        // Only items in status 11 whose crtby equals their me value get the option dialog. All
        // other items go straight to the detail screen.
        if (item.status == 11) {
            if (item.crtby.equals(item.me)) {
                // Index 0 opens the detail. Index 1 confirms the item: by QR scan when
                // payment_method is "Cash", and directly otherwise.
                final String[] items = new String[]{"Open Detail", "Konfirmasi Reimbursement"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Option");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (which == 0) {
                            ScreenReimbursementDetail.startActivity(ScreenReimbursement.this, item);

                        } else {
                            if (item.payment_method.equals("Cash")) {
                                scanQrCode(item);
                            } else {
                                konfirmasiTerima(item);
                            }
                        }
                    }
                });

                builder.show();
            }else{
                ScreenReimbursementDetail.startActivity(ScreenReimbursement.this, item);
            }

        } else {
            ScreenReimbursementDetail.startActivity(ScreenReimbursement.this, item);
        }
    }

    /**
     * Shows a non-cancelable dialog with a live scanner. The last decoded text is stored through
     * Helper under the key "barcodeView" and compared with the item id when OK is pressed.
     */
    private void scanQrCode(final Finance.Reimbursement item) {
        final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFragment);
        // Clears the stored scan first, so a code read in an earlier dialog cannot confirm this
        // item.
        Helper.writeString("barcodeView", "");
        builder.setView(barcodeView);

        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                String resultString = result.getText();
                Log.d(TAG, resultString);

                barcodeView.setStatusText(result.getText());
                // Pausing after each read keeps the first code until the user taps the view. The
                // tap resumes scanning and lets a new read overwrite the stored value.
                barcodeView.pause();
                Helper.writeString("barcodeView",resultString);
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
        barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
                barcodeView.resume();
            }
        });
        // The OK action is on the negative button and Cancel is on the positive button. Both pause
        // the camera, and since the dialog cannot be cancelled, these buttons are the only way to
        // close it.
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                barcodeView.pause();
                String Data = Helper.readString("barcodeView","");
                Log.d(TAG, "BroadcastBarCode"+Data);

                // Both sides are trimmed, so a scan of " R001 " matches an id of "R001". Any other
                // mismatch stops with a toast and nothing is sent.
                if(!Data.trim().equals(item.id.trim())){
                    Toast.makeText(ScreenReimbursement.this,"No Dokumen tidak sesuai",Toast.LENGTH_SHORT).show();
                }else {
                    konfirmasiTerima(item);
                }
            }
        });
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                barcodeView.pause();
            }
        });
        builder.setCancelable(false);
        builder.show();

        // The camera preview starts only after the dialog is shown.
        barcodeView.resume();
    }

    /**
     * Sends a status change for the reimbursement. The result arrives in
     * onReimbursementChangedStatus.
     */
    private void konfirmasiTerima(final Finance.Reimbursement item) {
        if (item == null) {
            return;
        }
        // Statuses below 11 are refused with a toast, and no request is sent.
        if (item.status < 11) {
            Toast.makeText(this, "Finance belum terima reimbursement", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject data = new JSONObject();
            // The trimmed id is sent as DocNo. The values jenistr "REIM", opt 0 and an empty msg
            // are fixed.
            data.put("DocNo", item.id.trim());
            data.put("jenistr", "REIM");
            data.put("opt", 0);
            data.put("msg", "");
            Finance.changeStatusReimbursement(data, this,this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetListReimbursement(List<Finance.Reimbursement> list, Exception e) {
        if(e == null){
            boolean isExist = false;
            // Each incoming row is added only if no loaded row has the same id, so overlapping
            // pages never show a row twice. The check scans the whole loaded list for each
            // incoming row.
            for (int i = 0; i < list.size(); i++) {
                isExist = false;
                for(Finance.Reimbursement r : itemList) {
                    if(r.id.equals(list.get(i).id)){
                        isExist = true;
                        break;
                    }
                }
                if(!isExist){
                    itemList.add(list.get(i));
                }

            }
            mAdapter.notifyDataSetChanged();
            // Advances even when the page was empty, so each later scroll asks for the next page
            // number.
            dropPage++;
        }else{
            Helper.alert(this,"Reimbursement",e.getMessage());
        }
    }


    @Override
    public void onReimbursementChangedStatus(Finance.Reimbursement item, Exception e) {
        // On success the list is rebuilt from page 1 so the new status shows. On failure the
        // loaded list is left as it is.
        if(e == null){
            itemList.clear();
            itemListFilter.clear();
            mAdapter.notifyDataSetChanged();
            dropPage = 1;
            mockData();
        }else{
            Helper.alert(this,"Reimbursement",e.getMessage());
        }
    }
}
