/*
 * Takes a lot number from either a hardware scanner broadcast or an in-app camera dialog and sends
 * it to Wip.WipScanForLabel as a JSON object with the single key NoLOT, showing the NoLOT from the
 * response. Both paths keep only the text before the first '|'. The broadcast receiver is
 * registered only between onResume and onPause. The camera path stores the last decoded text
 * through Helper.writeString under "barcodeView", clears it each time the dialog opens and reads
 * it back when OK is pressed.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Wip;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenWIPScanForLabel extends AppCompatActivity {

    /**
     * Action the receiver filter matches; the scanned text is read from the "scannerdata" extra.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";


    private TextView pleaseScan;
    /**
     * Read from the launch extra, or "A" when the extra is absent.
     */
    private String NoClass;
    private static final String TAG = "ScreenWIPScanForLabel";

    public static void startActivity(Context context, String NoClass) {
        context.startActivity(new Intent(context, ScreenWIPScanForLabel.class).putExtra("NoClass", NoClass));
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            if (i.getAction().equals(SCANACTION)) {
                String code = i.getStringExtra("scannerdata").trim();
                // Keeps the part before the first '|': "LOT123|5|X" becomes "LOT123", and text
                // without '|' passes whole.
                String codeSplit = code.split("\\|")[0];
                scannerCodeReceived(codeSplit);
            }
        }
    };

    private void scannerCodeReceived(String code) {
        JSONObject scanWip = new JSONObject();
        try {
            scanWip.put("NoLOT", code);
            Wip.WipScanForLabel(this, scanWip, new Wip.onScanWIPListener() {
                @Override
                public void onScanWIP(JSONObject object, Exception e) {
                        if(e == null){
                            try {
                                // On success the label shows the NoLOT returned by the server; a
                                // response without that key only prints a stack trace.
                                pleaseScan.setText(object.getString("NoLOT"));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }else{
                            Helper.alert(ScreenWIPScanForLabel.this, "Scan WIP", e.getMessage(), 1);
                        }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbound_confirmation);

        Helper.detectAndLockOrentation(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Scan WIP For Label");

        Helper.setStatusBar(this);
        NoClass = (getIntent().hasExtra("NoClass")) ?
                getIntent().getStringExtra("NoClass") : "A";

        pleaseScan = (TextView) findViewById(R.id.pleaseScanText);
        pleaseScan.setText("Please scan item");

        Helper.showInfoPage(this, getClass().getSimpleName());


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause so the two calls stay paired;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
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
        // Item id 103 is what onOptionsItemSelected matches to open the camera dialog.
        menu.add(Menu.NONE, 103, 1, "Scan")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 103:

                // A new camera view and dialog are built on each tap of the Scan item.
                final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);

                AlertDialog.Builder alert = new AlertDialog.Builder(
                        this, R.style.DialogFragment);

                alert.setView(barcodeView);

                barcodeView.decodeContinuous(new BarcodeCallback() {
                    @Override
                    public void barcodeResult(BarcodeResult result) {
                        // Each decode pauses the camera and overwrites the stored value, so after
                        // tapping the view to resume, a later scan replaces the earlier one.
                        String hasilSplit = result.getText();
                        Log.d(TAG, hasilSplit);
                        barcodeView.setStatusText(result.getText());
                        barcodeView.pause();
                        Helper.writeString("barcodeView", hasilSplit);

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

                // The "OK" label sits on the negative button slot and "Cancel" on the positive
                // one; only OK submits the stored code.
                alert.setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                barcodeView.pause();
                                dialog.dismiss();
                                String code = Helper.readString("barcodeView", "");
                                String codeSplit = code.split("\\|")[0];
                                // When nothing was scanned the stored value is still "", so
                                // nothing is sent.
                                if (!codeSplit.isEmpty()) {
                                    scannerCodeReceived(codeSplit);
                                }

                            }
                        });

                alert.setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                barcodeView.pause();
                                dialog.dismiss();
                            }
                        });

                // Cleared before showing so a code from an earlier dialog is never resubmitted.
                Helper.writeString("barcodeView", "");
                // Not cancelable, so the dialog closes only through its two buttons, each of which
                // pauses the camera first.
                alert.setCancelable(false);
                alert.show();
                // The camera starts only after the dialog is shown.
                barcodeView.resume();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
