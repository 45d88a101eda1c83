/*
 * Shows a paged, searchable list of down-payment items filtered by a status spinner, and lets the
 * creator of a status-11 item show its id as a QR code. The spinner change, resume, search and
 * refresh paths each clear the list, reset dropPage to 1 and call mockData, while the scroll
 * listener calls mockData with the current dropPage to fetch the next page.
 * Finance.getDownPaymentList replies through onGetDPList, which merges new items by id, keeps only
 * status 11 or above, and advances dropPage on success. Showing the QR code saves the screen
 * brightness and raises it to 255, and dismissing the dialog writes the saved value back.
 */
package com.telvelia.phonebase;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.telvelia.phonebase.adapter.DownPaymentAdapter;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.HelperPermission;
import com.telvelia.phonebase.model.Finance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the adapter's click listener and the Finance list callback; mockData wraps that
 * callback so stale replies are dropped before they reach onGetDPList.
 */
public class ScreenRealisasiList extends AppCompatActivity implements DownPaymentAdapter.onClickListener, Finance.onGetDPListener {

    private static final String TAG = ScreenRealisasiList.class.getSimpleName();

    private InputMethodManager imm;

    // data
    private List<Finance.Item> itemList = new ArrayList<>();
    private List<Finance.Item> itemListFilter = new ArrayList<>();

    // page
    private int dropPage;
    /**
     * Current search text, sent with every page request; it starts empty and changes only in
     * filterList, so refresh, resume and spinner reloads keep the last search.
     */
    private String searchString = "";
    /**
     * Counts the requests made by mockData, and each callback compares its captured number against
     * it. With two quick reloads, requests 1 and 2 are made, and a late reply to 1 sees 1 != 2 and
     * is ignored.
     */
    private int requestGeneration;

    // views
    private static String titlePage;
    /**
     * Its selected position, 0 to 5 in listStatus order, is the status argument of each request.
     */
    Spinner spinnerStatus;
    List<String> listStatus = new ArrayList<>();
    /**
     * The adapter is built on itemList itself, so every change to itemList must be followed by
     * notifyDataSetChanged.
     */
    private DownPaymentAdapter mAdapter;
    private RecyclerView recyclerView;

    // scroll
    private EndlessRecyclerViewScrollListener endScrollListener;

    /**
     * Stores the title in the static field read by onCreate, then starts the screen; the title is
     * whatever the most recent call set, shared by all instances.
     */
    public static void startActivity(Context context, String titlePage) {
        ScreenRealisasiList.titlePage = titlePage;
        context.startActivity(new Intent(context, ScreenRealisasiList.class));
    }

    /**
     * Builds the action bar, the status spinner, the list and its endless-scroll loader, then asks
     * for permissions; the spinner's selection callback and onResume both reset to page 1 and
     * fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_realisasi_list);

        // lock orientation
        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(titlePage);

        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        spinnerStatus = (Spinner) findViewById(R.id.spinner_status);

        // Entries run from position 0 (All) to 5 (Rejected), and that position is what
        // Finance.getDownPaymentList receives.
        listStatus.add("All");
        listStatus.add("New");
        listStatus.add("Waiting Approval");
        listStatus.add("On Proccess");
        listStatus.add("Closed");
        listStatus.add("Rejected");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ScreenRealisasiList.this, R.layout.list_spin, listStatus);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerStatus.setAdapter(adapter);
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new status invalidates the loaded pages, so the list is emptied and paging
                // restarts at 1 before fetching.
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
        // Position 3 is On Proccess, so that status is the default filter.
        spinnerStatus.setSelection(3);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mAdapter = new DownPaymentAdapter(this, itemList, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Paging starts at 1; onGetDPList moves it forward after each successful reply.
        dropPage = 1;

        endScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };

        recyclerView.addOnScrollListener(endScrollListener);

        // The request code 1000 used inside validatePermission is the one matched in
        // onRequestPermissionsResult.
        validatePermission();
        Helper.showInfoPage(ScreenRealisasiList.this, this.getClass().getSimpleName());
    }

    /**
     * Reloads from page 1 each time the screen comes back, including its first start, so every
     * return refetches with the current status and search.
     */
    @Override
    protected void onResume() {
        super.onResume();
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    private void mockData() {
        // The spinner position is sent as the status filter, so the order of listStatus is part of
        // the request and must not be changed on its own.
        // Only the response to the latest request is used, so a reply for an earlier query or a
        // repeated page 1 is not added to the list.
        final int requestId = ++requestGeneration;
        // The listener is a fresh anonymous object, not this activity, so the request-number check
        // runs before the activity's own onGetDPList.
        Finance.getDownPaymentList(this, spinnerStatus.getSelectedItemPosition(), dropPage, searchString, new Finance.onGetDPListener() {
            @Override
            public void onGetDPList(List<Finance.Item> items, Exception err) {
                if (requestId == requestGeneration) {
                    ScreenRealisasiList.this.onGetDPList(items, err);
                }
            }
        });
    }

    /**
     * Asks for the whole list in one call under request code 1000; onCreate ignores the returned
     * value.
     */
    boolean validatePermission() {
        return HelperPermission.requests(this, new String[]{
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

                Manifest.permission.WRITE_SETTINGS,
        }, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only code 1000 is handled, with grantResults indexed in step with permissions; each
        // denied entry is logged and passed to shouldShowPermission, and granted ones are skipped.
        switch (requestCode) {
            case 1000: {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Log.i(TAG, permission + " = REJECT");
                        HelperPermission.shouldShowPermission(ScreenRealisasiList.this, permission);
                    }
                }
            }
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);

        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String query) {
                // Submitting always reloads, even when the text equals the current search.
                filterList(query);
            }

            @Override
            public void onKetik(String text) {
                // Typing a different text reloads from page 1, so scroll loads never mix the old
                // and new search.
                if (!searchString.equals(text)) {
                    filterList(text);
                }

            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stores the query and resets the page before fetching, so the request made by mockData
     * carries the new text and page 1.
     */
    private void filterList(String query) {
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();

        this.searchString = query;
        dropPage = 1;
        mockData();
    }

    /**
     * Home closes the screen; refresh reloads page 1 with the current status and search. Every
     * item, handled or not, returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.spk_refresh:
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
                break;
        }

        return true;
    }

    /**
     * Only a status-11 item whose crtby equals me gets the choice menu; any other status, or an
     * item created by someone else, opens ScreenRealisasiGroup directly. Example: status 11 with
     * crtby equal to me shows the dialog, while status 12 skips it.
     */
    @Override
    public void onItemClicked(Finance.Item item, int pos) {
        Log.d("Cek", item.status+"");
        Log.d("Cek", item.me+"");
        Log.d("Cek", item.crtby+"");

        if(item.status == 11) {
            if (item.crtby.equals(item.me)) {
                final String[] options = {"Open Detail", "Show QrCode"};
                AlertDialog.Builder dialog = new AlertDialog.Builder(ScreenRealisasiList.this);
                dialog.setTitle("Select Option");
                // which is the index into options: 0 opens the detail, 1 shows the QR code.
                dialog.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        switch (which) {
                            case 0:
                                ScreenRealisasiGroup.startActivity(ScreenRealisasiList.this, item);
                                break;
                            case 1:
                                showQrCode(item);
                                break;
                        }
                    }
                });
                dialog.show();
            } else {
                ScreenRealisasiGroup.startActivity(ScreenRealisasiList.this, item);
            }
        }else {
            ScreenRealisasiGroup.startActivity(ScreenRealisasiList.this, item);
        }
    }

    private void showQrCode(Finance.Item item) {
        // Uses a full-screen theme, then the window is set to full width, content height and
        // bottom gravity with the dialog animation.
        final Dialog dialog = new Dialog(ScreenRealisasiList.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
        wlmp.copyFrom(dialog.getWindow().getAttributes());
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlmp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlmp.gravity = Gravity.BOTTOM;
        wlmp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(wlmp);

        View view = getLayoutInflater().inflate(R.layout.pop_qrcode, null);

        // show info text
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("Tunjukan QRCode pada Finance Accounting, untuk mengkonfirmasi bahwa Uang Muka sudah dilaporkan.");

        dialog.setContentView(view);

        /* QRCode generate */
        try {
            // Hints ask for UTF-8 text, error correction level Q and a one-module quiet zone
            // around the code.
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>(1);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
            hints.put(EncodeHintType.MARGIN, 1);

            QRCodeWriter qrw = new QRCodeWriter();
            // Encodes the trimmed item id into a square of 300 dp converted to pixels, so the code
            // keeps the same physical size across screen densities.
            BitMatrix bitMatrix = qrw.encode(item.id.trim(), BarcodeFormat.QR_CODE, (int) Helper.dp2Px(300, ScreenRealisasiList.this), (int) Helper.dp2Px(300, ScreenRealisasiList.this), hints);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // Each matrix cell becomes one pixel, black when set and white otherwise; RGB_565 is
            // enough since only two colours are drawn.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);

                }
            }

            ImageView qrCode = (ImageView) view.findViewById(R.id.barcode);
            qrCode.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        // Since the dialog is cancelable, restoring here covers back press, outside touch and any
        // other dismissal.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setBrightnessNormal();
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Brightness is raised only after show, and setBrightnessMax saves the previous level
        // first, so the dismiss listener has a value to restore.
        setBrightnessMax();
    }

    /**
     * Writes back the level saved under current_brightness, or readInt's default of 0 if none was
     * saved. Runs only when WRITE_SETTINGS is granted or shouldShowPermission returns true;
     * otherwise brightness is left alone.
     */
    private void setBrightnessNormal() {
        if(HelperPermission.isGranted(ScreenRealisasiList.this, Manifest.permission.WRITE_SETTINGS) ||
                HelperPermission.shouldShowPermission(ScreenRealisasiList.this, Manifest.permission.WRITE_SETTINGS)) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Helper.readInt("current_brightness", 0));

        }
    }

    /**
     * Saves the current system brightness (0 if the setting is missing) before setting 255, the
     * top of the 0 to 255 range, under the same permission check as setBrightnessNormal.
     */
    private void setBrightnessMax() {
        if(HelperPermission.isGranted(ScreenRealisasiList.this, Manifest.permission.WRITE_SETTINGS) ||
                HelperPermission.shouldShowPermission(ScreenRealisasiList.this, Manifest.permission.WRITE_SETTINGS)) {
            Helper.writeInt("current_brightness", Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        }
    }

    /**
     * A long press always opens the detail, skipping both the status check and the menu.
     */
    @Override
    public void onItemLongClicked(Finance.Item item, int pos) {
        ScreenRealisasiGroup.startActivity(ScreenRealisasiList.this, item);
    }

    /**
     * Merges one page into itemList: an item is added only when no loaded item has the same id and
     * its status is 11 or above. Example: a page with A(11), B(5), C(12) where A is already shown
     * adds only C. dropPage then advances even if nothing was added, so the next scroll asks for
     * the following page.
     */
    @Override
    public void onGetDPList(List<Finance.Item> items, Exception err) {
        if (err == null) {
            for (int i = 0; i < items.size(); i++) {
                boolean isSame = false;

                // validate
                for (Finance.Item item : itemList) {
                    // Each incoming item is checked by a linear scan of everything already loaded,
                    // so duplicates across pages are caught by id.
                    if (item.id.equals(items.get(i).id)) {
                        isSame = true;
                        break;
                    }
                }

                if (!isSame) {
                    if (items.get(i).status >= 11) {
                        itemList.add(items.get(i));
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            dropPage = dropPage + 1;
        } else {
            // On error the page is not advanced and the list is unchanged, so the next load
            // requests the same page again.
            Helper.alert(ScreenRealisasiList.this, "Down Payment", err.getMessage());
        }

    }
}
