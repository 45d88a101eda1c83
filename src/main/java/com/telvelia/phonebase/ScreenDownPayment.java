/*
 * Lists down-payment records fetched page by page from Finance.getDownPaymentList, filtered by a
 * status spinner and a submitted search string, and lets the user open, create or show a QR code
 * for a record. Each reload path (spinner change, onResume, search submit, refresh menu) clears
 * itemList, resets dropPage to 1 and calls mockData. The scroll listener calls mockData again to
 * fetch the next page. Results arrive in onGetDPList, which appends only unseen ids to the list
 * shared with DownPaymentAdapter and advances dropPage. Showing a QR code raises screen brightness
 * to 255 and restores the saved value when the dialog is dismissed.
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
import android.view.ViewGroup;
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

public class ScreenDownPayment extends AppCompatActivity implements DownPaymentAdapter.onClickListener, Finance.onGetDPListener {

    private static final String TAG = "ScreenDownPayment";
    /**
     * Static so that startActivity can hand the title to onCreate without an intent extra; it must
     * be set through startActivity before the activity is created, and it keeps whichever title
     * was set last.
     */
    private static String titlePage;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to mAdapter; it is changed in place, so each change is followed by
     * notifyDataSetChanged.
     */
    private List<Finance.Item> itemList = new ArrayList<>();
    private List<Finance.Item> itemListFilter = new ArrayList<>();
    private DownPaymentAdapter mAdapter;
    /**
     * Next server page to request; reset to 1 on every reload and advanced only in onGetDPList.
     */
    private int dropPage;
    private EndlessRecyclerViewScrollListener endScrollListener;
    /**
     * Search text sent with every page request; onKetik updates it as the user types, but only a
     * submit starts a reload.
     */
    private String searchString = "";
    private InputMethodManager imm;
    Spinner spinnerStatus;
    List<String> listStatus = new ArrayList<>();

    public static void startActivity(Context ctx, String title) {
        titlePage = title;
        Intent intent = new Intent(ctx, ScreenDownPayment.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_down_payment);
        Helper.detectAndLockOrentation(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(titlePage);
        actionBar.setElevation(0);
        Helper.setStatusBar(this);
        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));

        spinnerStatus = (Spinner) findViewById(R.id.spinner_status);
        // The position in this list, not the label, is what mockData sends as the status, so
        // reordering these entries changes the filter requested.
        listStatus.add("All");
        listStatus.add("New");
        listStatus.add("Waiting Approval");
        listStatus.add("On Proccess");
        listStatus.add("Closed");
        listStatus.add("Rejected");

        ArrayAdapter<String> apprAdapter;
        apprAdapter = new ArrayAdapter<>(this, R.layout.list_spin, listStatus);
        apprAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(apprAdapter);
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Changing the status discards the loaded rows and restarts from page 1 with the
                // new filter.
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
        // Starts on position 2, Waiting Approval; the selection change runs onItemSelected, which
        // issues a page-1 request.
        spinnerStatus.setSelection(2);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new DownPaymentAdapter(this, itemList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        dropPage = 1;
        // The listener's page argument is ignored; mockData always asks for dropPage, which only
        // onGetDPList advances, so a load-more that returns nothing new asks for the same page
        // again.
        endScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };

        recyclerView.addOnScrollListener(endScrollListener);

        findViewById(R.id.fab).setVisibility(View.VISIBLE);
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenDownPaymentDetail.startActivity(ScreenDownPayment.this);
            }
        });
        // Request code 1000 ties this request to the handling in onRequestPermissionsResult.
        validatePermission();
        Helper.showInfoPage(ScreenDownPayment.this,this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and each time the screen comes back, for example from
        // ScreenDownPaymentDetail. Together with the spinner callback this can issue two page-1
        // requests; the id check in onGetDPList keeps their results from being listed twice.
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }


    private void mockData() {
        // Sends the current spinner position as the status, along with dropPage and searchString;
        // the result comes back asynchronously in onGetDPList.
        Finance.getDownPaymentList(ScreenDownPayment.this, spinnerStatus.getSelectedItemPosition(), dropPage, searchString, ScreenDownPayment.this);
    }

    boolean validatePermission() {
        if (HelperPermission.requests(this, new String[]{
                Manifest.permission.CAMERA
                , Manifest.permission.INTERNET
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_CONTACTS
                , Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.WAKE_LOCK
                , Manifest.permission.RECORD_AUDIO
                , Manifest.permission.MODIFY_AUDIO_SETTINGS
                , Manifest.permission.ACCESS_WIFI_STATE
                , Manifest.permission.ACCESS_NETWORK_STATE
                , Manifest.permission.SEND_SMS
                , Manifest.permission.BLUETOOTH
                , Manifest.permission.BLUETOOTH_ADMIN
                , Manifest.permission.BLUETOOTH_PRIVILEGED
                , Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.WRITE_SETTINGS}, 1000)) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 1000 from validatePermission is handled. The loop stops at the first denied
        // permission, logs it and passes only that permission to shouldShowPermission, so later
        // denials in the same result are not reported.
        switch (requestCode) {
            case 1000: {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Log.i(TAG, permission + " = REJECT");
                        HelperPermission.shouldShowPermission(ScreenDownPayment.this, permission);
                        return;
                    }
                }
                return;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String query) {
                filterList(query);
            }

            @Override
            public void onKetik(String t) {
                // Typing only records the text; it is sent on the next request, whichever path
                // starts it.
                searchString = t;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Server-side search: the query is stored in searchString and the list is reloaded from page 1
     * rather than filtered locally.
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

    @Override
    public void onItemClicked(final Finance.Item item, int pos) {
        // Status 10 records from dept2 FAC lead to a QR code. The creator (crtby equal to me)
        // picks between the detail view and the QR code, while anyone else goes straight to the QR
        // code. All other records open the detail view. dept2 and crtby must be non-null when
        // status is 10, since equals is called on them.
        if (item.status == 10) {
            if (item.dept2.equals("FAC")) {
                if (item.crtby.equals(item.me)) {
                    final String[] menu = {"Open Detail", "Show QrCode"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Select Option");
                    builder.setItems(menu, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int index) {
                            dialog.dismiss();
                            if (index == 0) {
                                ScreenDownPaymentDetail.startActivityView(ScreenDownPayment.this, item);
                            } else {
                                showQrCode(item);
                            }
                        }
                    });
                    builder.show();
                } else {
                    showQrCode(item);
                }
            } else {
                ScreenDownPaymentDetail.startActivityView(this, item);
            }
        } else {
            ScreenDownPaymentDetail.startActivityView(this, item);
        }
    }

    private void showQrCode(Finance.Item itemm) {
        // Full-screen themed dialog anchored to the bottom with DialogAnimation; the window
        // attributes are copied first so that only width, height, gravity and animation change.
        Dialog builder = new Dialog(ScreenDownPayment.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(builder.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.DialogAnimation;
        builder.getWindow().setAttributes(lp);

        View popupView = getLayoutInflater().inflate(R.layout.pop_qrcode, null);
        ((TextView) popupView.findViewById(R.id.message)).setText("Tunjukan QRCode pada pemohon, untuk mengkonfirmasi bahwa Uang Muka sudah diterima.");
        builder.setContentView(popupView);
        try {
            // Uses UTF-8 for the id, error correction level Q and a one-module quiet zone; the
            // requested size is 300dp converted to pixels for both sides.
            Map<EncodeHintType, Object> hintMap = new HashMap<EncodeHintType, Object>(1);
            hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
            hintMap.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = qrCodeWriter.encode(itemm.id.trim(), BarcodeFormat.QR_CODE,
                    (int) Helper.dp2Px(300, ScreenDownPayment.this),
                    (int) Helper.dp2Px(300, ScreenDownPayment.this),
                    hintMap);
            int matrixWidth = bitMatrix.getWidth();
            int matrixHeight = bitMatrix.getHeight();
            // Copies the BitMatrix pixel by pixel into an RGB_565 bitmap, black for set modules
            // and white otherwise.
            Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.RGB_565);
            for (int x = 0; x < matrixWidth; x++) {
                for (int y = 0; y < matrixHeight; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) popupView.findViewById(R.id.barcode)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // If encoding fails, the dialog is still shown, but without an image.
            e.printStackTrace();
        }

        // Restores brightness however the dialog closes, including back press or a touch outside.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setBrightnessNormal();
            }
        });
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.show();

        // Called after show, so brightness rises only once the dialog is up; setBrightnessMax
        // saves the previous level first for setBrightnessNormal.
        setBrightnessMax();
    }

    private void setBrightnessNormal() {
        if (HelperPermission.isGranted(this, Manifest.permission.WRITE_SETTINGS)
                || HelperPermission.shouldShowPermission(this, Manifest.permission.WRITE_SETTINGS)) {
            // Writes back the level saved by setBrightnessMax, or 0 if none was stored.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Helper.readInt("current_brightness", 0));
        }

    }

    private void setBrightnessMax() {
        if (HelperPermission.isGranted(this, Manifest.permission.WRITE_SETTINGS)
                || HelperPermission.shouldShowPermission(this, Manifest.permission.WRITE_SETTINGS)) {
            // Order matters: the current level, or 0 if it cannot be read, is saved before it is
            // overwritten with 255, the top of the system brightness range.
            Helper.writeInt("current_brightness", Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        }
    }

    @Override
    public void onItemLongClicked(Finance.Item item, int pos) {
        // A long press opens ScreenRealisasiGroup for the record instead of the detail view.
        ScreenRealisasiGroup.startActivity(this, item);
    }


    @Override
    public void onGetDPList(List<Finance.Item> items, Exception e) {
        // An error shows an alert and leaves the list and dropPage untouched; an empty page
        // changes nothing, so scrolling keeps requesting the same page.
        if (e == null) {
            if (items.size() > 0) {
                // Example: with dropPage 1, a response with ids A and B adds both and moves
                // dropPage to 2; a repeated response with A and B adds nothing, and dropPage stays
                // 2.
                boolean added = false;
                // append only items whose id is not already listed
                for (int a = 0; a < items.size(); a++) {
                    boolean exist = false;
                    // Linear scan of the loaded rows for each incoming item, so the cost grows
                    // with the loaded count times the page size.
                    for (Finance.Item ii : itemList) {
                        if (ii.id.equals(items.get(a).id)) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        itemList.add(items.get(a));
                        added = true;
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Advances only when the response added at least one new item.
                if (added) {
                    dropPage++;
                }
            }
        } else {
            Helper.alert(this, "Down Payment", e.getMessage());
        }
    }
}
