/*
 * Shows a continuous camera barcode scanner and hands the last decoded text back to the caller.
 * Each decode is checked against the previous text, shown as status text and as a preview with
 * yellow result points, and then scanning pauses. A tap on the scanner view resumes it, and the
 * static isResume flag tracks whether that tap is allowed. The OK menu item returns lastText in
 * the "text" extra with result code 1001.
 */
package com.telvelia.phonebase;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.library.Helper;

import java.util.List;

public class ScreenScan extends AppCompatActivity {
    private static final String TAG = "ScreenScan";
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    private String lastText;
    private ImageView imageView;
    /**
     * 0 means paused after a decode, 1 means resumed by a tap. It starts at 0, so a tap before any
     * scan also resumes and clears the preview.
     */
    public static int isResume;
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Text equal to lastText is only logged. For example, after scanning "A", tapping, and
            // scanning "A" again, the second "A" is ignored.
            if (result.getText() == null || result.getText().equals(lastText)) {
                // Prevent duplicate scans
                Log.d(TAG, getString(R.string.sudah_scan_barcode_sebelumnya));
                return;
            }

            lastText = result.getText();
            barcodeView.setStatusText(result.getText());

            // imageView is normally set in onCreate, so this lookup only runs if that assignment
            // has not happened.
            if(imageView == null)
                imageView = (ImageView) findViewById(R.id.barcodePreview);
            imageView.setImageBitmap(result.getBitmapWithResultPoints(Color.YELLOW));

            // Pausing stops further decodes until the click listener resumes the view, and
            // resetting isResume to 0 is what lets that tap through.
            barcodeView.pause();
            isResume = 0;
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_main);

        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.camera_scan);

        Helper.setStatusBar(this);

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
        barcodeView.decodeContinuous(callback);
        barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops repeated taps from resuming an already running scanner.
                if (isResume == 0){
                    barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
                    imageView.setImageBitmap(null);
                    barcodeView.resume();
                    isResume = 1;
                }
            }
        });

        beepManager = new BeepManager(this);
        imageView = (ImageView) findViewById(R.id.barcodePreview);

        Helper.showInfoPage(this, this.getClass().getSimpleName());

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Camera decoding follows the activity lifecycle and is resumed here and paused in
        // onPause.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        barcodeView.pause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 101 is the one matched in onOptionsItemSelected.
        MenuItem item = menu.add(0, 101, 0, "OK");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case 101:
                Intent intent = new Intent();
                // If nothing has been decoded, lastText is still null and the extra is null.
                intent.putExtra("text", lastText);
                // The caller must check for 1001, not RESULT_OK.
                setResult(1001, intent);
                finish();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first, and the activity's default handling runs only if
        // the view does not consume it.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
