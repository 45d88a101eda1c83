/*
 * Looks up a LOT by a scanned code, taken either from a camera dialog opened by the floating
 * button or from the device scanner broadcast. Both paths record the code as "current" in
 * mapNavigation, with empty "back" and "next". They then put FragmentLotInfoMenu in frame1 and
 * FragmentLotInfoDetail in frame2, each built for that code. The broadcast receiver is active only
 * between onResume and onPause.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.library.Helper;

import java.util.HashMap;
import java.util.List;

public class ScreenLOTInfo extends AppCompatActivity {
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
    private static final String TAG = "ScreenLOTInfo";
    /**
     * Holds the keys "back", "current" and "next"; each scan resets "back" and "next" to empty.
     */
    private HashMap<String,String> mapNavigation = new HashMap<>();
    private TextView tvItem;
    private TextView tvLOT;
    private TextView tvQty;


    /**
     * Plain launcher; the screen takes no extras.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ScreenLOTInfo.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_lot_info);
        Helper.detectAndLockOrentation(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.lot_info);
        Helper.setStatusBar(ScreenLOTInfo.this);


        tvItem = (TextView) findViewById(R.id.tvItem);
        tvLOT = (TextView) findViewById(R.id.tvLOT);
        tvQty = (TextView) findViewById(R.id.tvQty);



        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanLOT();
            }
        });

        Helper.showInfoPage(this,getClass().getSimpleName());
    }


    /**
     * Opens a modal camera dialog. A decoded code is stored under the Helper key "barcodeView",
     * which is emptied first so OK never reuses an older scan.
     */
    private void scanLOT() {

        Helper.writeString("barcodeView", "");
        final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFragment);
        builder.setView(barcodeView);
        // Each hit pauses decoding and keeps the first result until the preview is tapped.
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                String data = result.getText();
                Log.d(TAG,data);
                barcodeView.setStatusText(result.getText());
                barcodeView.pause();
                Helper.writeString("barcodeView",data);
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });
        barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
        // Tapping the preview restores the prompt and resumes decoding for another try.
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
                barcodeView.resume();
            }
        });

        // OK stops the camera and reads the stored code. An empty code ends here; otherwise the
        // code becomes the current entry and both frames are rebuilt for it.
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                barcodeView.pause();
                dialog.dismiss();
                String data = Helper.readString("barcodeView", "");
                Log.d(TAG, "BroadcastBarCode" + data);
                if (data.isEmpty()) {
                    return;
                }

                mapNavigation.put("back", "");
                mapNavigation.put("current", data);
                mapNavigation.put("next", "");
                // Two separate transactions. Each replace drops whatever fragment that frame held,
                // so a new scan fully swaps both panes.
                FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                ft1.replace(R.id.frame1, FragmentLotInfoMenu.newInstance(data));
                ft1.commit();

                FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                ft2.replace(R.id.frame2, FragmentLotInfoDetail.newInstance(data));
                ft2.commit();



            }
        });
        // Cancel stops the camera and discards any stored code.
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                barcodeView.pause();
                dialog.dismiss();
            }
        });
        // Not cancelable, so only the two buttons close it, and both pause the camera first.
        builder.setCancelable(false);
        builder.show();
        barcodeView.resume();
    }

    /**
     * Only result code 1001 is handled here, by logging the "text" extra; any other code goes to
     * the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==1001){
            Log.d(TAG,"onActivityResult " + data.getStringExtra("text"));
            data.getStringExtra("text").trim();

        } else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registered on each resume and removed on each pause, so scanner broadcasts reach this screen
     * only while it is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCANACTION);
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home finishes the screen; true is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Sets frame1's weight to 3, against 10 in slideClose. Within the parent LinearLayout, the
     * higher weight gives frame1 a larger share of the spare space relative to its siblings.
     */
    private void slideOpen() {

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 3f;
        frameLayout.setLayoutParams(params);
    }

    private void slideClose() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 10f;
        frameLayout.setLayoutParams(params);
    }



    /**
     * Same outcome as the dialog's OK: the trimmed "scannerdata" extra becomes the current code
     * and both frames are replaced, with no empty-code check.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SCANACTION)) {
                String data = intent.getStringExtra("scannerdata").trim();
                Log.d(TAG,"BroadcastBarCode" + data);

                mapNavigation.put("back", "");
                mapNavigation.put("current", data);
                mapNavigation.put("next", "");
                FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                ft1.replace(R.id.frame1, FragmentLotInfoMenu.newInstance(data));
                ft1.commit();

                FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                ft2.replace(R.id.frame2, FragmentLotInfoDetail.newInstance(data));
                ft2.commit();
            }
        }

    };
}
