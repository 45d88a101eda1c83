/*
 * Shows a lot's header (item, lot number, net quantities) above two tabs whose data comes from
 * TransDetail lookups. A lot code can arrive through the launching intent, a hardware scanner
 * broadcast or a camera scan dialog. The lot's WIP type decides what is requested: history and
 * label detail, or WIP transactions and sources. Results return to this activity's listener
 * callbacks, which fill the header through heaer and pass lists on to lotListener and
 * labelListener whenever those fields are non-null. The scanner receiver is registered in onResume
 * and unregistered in onPause, so broadcasts are handled only between them.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.TransDetail;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ScreenLOTInfo2 extends AppCompatActivity implements TransDetail.OnGetListListener, TransDetail.onGetLabelDetailListener, TransDetail.onGetTransactionstListener,TransDetail.onGetSourcesListener {

    private static final String TAG = "ScreenLOTInfo2";
private TextView tvItem,tvLOT,tvQty;
private ViewPagerAdapter adapterPage;
private ViewPager viewPager;
private TabLayout tabLayout;
    /**
     * An empty NoLot starts the screen with no extras, so it waits for a scan. Otherwise "NoLOT"
     * is added, and a non-empty actions is also added as "actions". onCreate uses "actions" as the
     * WIP type and skips the first history lookup.
     */
    public static void startActivity(Context context, String NoLot, String actions) {
        Log.d(TAG,"Cek Param");
        Log.d(TAG,"Cek Param : "+NoLot);
        Log.d(TAG,"Cek Param : "+actions);
        if (NoLot.equals("")){
            context.startActivity(new Intent(context, ScreenLOTInfo2.class));
        }else {
            if (actions.equals("")){
                context.startActivity(new Intent(context, ScreenLOTInfo2.class).putExtra("NoLOT", NoLot));
            }else {
                context.startActivity(new Intent(context, ScreenLOTInfo2.class).putExtra("NoLOT", NoLot)
                        .putExtra("actions", actions)
                );
            }
        }

    }


    // Receives barcodes from the device's hardware scanner service
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the scanner service action is acted on; onResume registers the receiver for
            // this action alone.
            if (action.equals(SCANACTION)) {

                String BarcodeData = intent.getStringExtra("scannerdata").trim();
                Log.d(TAG,"BroadcastBarCode"+BarcodeData);
                // A screen opened for a fixed lot ignores scans. Otherwise the code goes to both
                // lookups with this activity as listener, so results land in onGetList and
                // onGetLabelDetail and the tab titles and fab stay as they are.
                if (!getIntent().hasExtra("NoLOT")) {
                    final String code = BarcodeData;
                    TransDetail.getLOTHistory(code, ScreenLOTInfo2.this,ScreenLOTInfo2.this);
                    TransDetail.getLabelDetail(code, ScreenLOTInfo2.this, ScreenLOTInfo2.this);
                }
            }
        }
    };


    /**
     * Action string of the scanner broadcast, used both by the receiver check and by the
     * IntentFilter in onResume.
     */
    public static final String SCANACTION = "com.android.server.scannerservice.broadcast";


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_lot_info2);


        Helper.detectAndLockOrentation(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.lot_info);
        Helper.setStatusBar(this);
        tvItem = (TextView) findViewById(R.id.tvItem);
        tvLOT = (TextView) findViewById(R.id.tvLOT);
        tvQty = (TextView) findViewById(R.id.tvQty);


        // The floating button opens the camera scan dialog in scanLOT.
        View fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanLOT();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must exist before initateView renames tabs through adapterPage, and before
        // setupWithViewPager reads its page titles.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        Log.d(TAG,"Cek Extra");
        // If "actions" is present, that type drives initateView directly and the fab is hidden. If
        // it is absent, history is fetched first and the first record's WIPType picks the
        // follow-up lookups, with the fab shown.
        if (getIntent().hasExtra("NoLOT")) {
            Log.d(TAG,"Cek Extra  : Ada");
           final String code = getIntent().getStringExtra("NoLOT");
            if (getIntent().hasExtra("actions")){
               initateView(code, getIntent().getStringExtra("actions"),false);
            }else {
                TransDetail.getLOTHistory(code, this, new TransDetail.OnGetListListener() {


                    @Override
                    public void onGetList(List<BaseEntity.TransDetail> lots, String noLot, Exception error) {

                        if (error == null) {
                            heaer(noLot, lots);
                            // Only the first record's type is checked. When it is null, no
                            // follow-up lookup runs and the tabs keep History/Composition. For
                            // "RM" or "FG", initateView fetches history again with the activity as
                            // listener, so heaer runs a second time.
                            if (lots.get(0).WIPType!=null) {
                                Log.d(TAG, lots.get(0).WIPType);
                                initateView(code, lots.get(0).WIPType,true);
                            }

                            if (lotListener != null)
                                lotListener.onGetTranDetailItem(lots);


                        } else {

                            Toast.makeText(ScreenLOTInfo2.this, error.getMessage(), Toast.LENGTH_SHORT).show();

                            if (lotListener != null)
                                lotListener.onGetTranDetailItem(new ArrayList<BaseEntity.TransDetail>());

                        }
                    }
                });
            }
        }

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * Pages are added in a fixed order, History at position 0 and Composition at 1;
     * setTitleFragment in initateView relies on these two positions.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapterPage = new ViewPagerAdapter(getSupportFragmentManager());
        adapterPage.addFragment(FragmentLotInfoDetail.newInstance(""), "History");
        adapterPage.addFragment(FragmentLotInfoMenu.newInstance(""), "Composition");
        viewPager.setAdapter(adapterPage);
    }
    /**
     * "RM" and "FG" request history and label detail and title the tabs History/Composition. Any
     * other type, such as "WIP", requests WIP transactions and sources and titles the tabs
     * Process/Sources. Results return through onGetList/onGetLabelDetail or
     * onTransactions/onGetSources. isdelayed only decides whether the scan button stays visible.
     */
    private void initateView(String NoLot, String WipType,boolean isdelayed) {
        Log.d(TAG,NoLot);
        Log.d(TAG,WipType);
        if (WipType.equals("RM") || WipType.equals("FG")) {
            TransDetail.getLOTHistory(NoLot, this, this);
            TransDetail.getLabelDetail(NoLot, this, this);
            adapterPage.setTitleFragment(0, "History");
            adapterPage.setTitleFragment(1, "Composition");

        } else {
            TransDetail.getWIPTransaction(NoLot, this, this);
            TransDetail.getWIPSources(NoLot, this, this);


            adapterPage.setTitleFragment(0, "Process");
            adapterPage.setTitleFragment(1, "Sources");

        }

        View fab = findViewById(R.id.fab);
        fab.setVisibility(isdelayed ? View.VISIBLE : View.GONE);
    }

    /**
     * Fragments and titles are kept in two parallel lists indexed by page position; addFragment
     * appends to both so they stay the same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }


        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * The position must already have been added, since List.set only replaces an existing
         * entry. notifyDataSetChanged makes the TabLayout linked by setupWithViewPager re-read the
         * labels from getPageTitle.
         */
        public void setTitleFragment(int position, String title) {
            mFragmentTitleList.set(position, title);
            notifyDataSetChanged();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }



    /**
     * The decoded text is stored under "barcodeView" and read back when OK is pressed. The value is
     * cleared when the dialog opens, so pressing OK without a fresh decode does nothing.
     */
    private  void scanLOT() {

        final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFragment);
        // Clearing the stored value here is what lets OK tell a fresh decode from an earlier one.
        Helper.writeString("barcodeView", "");
        builder.setView(barcodeView);


        BarcodeCallback callback = new BarcodeCallback() {

            @Override
            public void barcodeResult(BarcodeResult result) {

                String s = result.getText();
                Log.d(TAG,s);
                barcodeView.setStatusText(result.getText());
                // Decoding stops after the first result, so the stored code stays fixed until the
                // user taps the preview to resume.
                barcodeView.pause();
                Helper.writeString("barcodeView", s);

            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        };
        barcodeView.decodeContinuous(callback);
        barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
        // Tapping the preview restarts decoding after a pause; the next decode overwrites the
        // stored code.
        barcodeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
                barcodeView.resume();
            }
        });

        // Set negative button click listener
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                barcodeView.pause();

                // An empty value means nothing was decoded since the dialog opened, so OK just
                // closes the dialog.
                final String code = Helper.readString("barcodeView","");
                if (code.isEmpty()) return;
                Log.d(TAG,"BroadcastBarCode"+code);
                // As with the hardware scanner, a scan is used only when no lot came with the
                // intent. This path repeats onCreate's history-first flow, so the first record's
                // type chooses the tabs and the fab stays visible.
                if (!getIntent().hasExtra("NoLOT")) {
                    TransDetail.getLOTHistory(code, ScreenLOTInfo2.this, new TransDetail.OnGetListListener() {

                        @Override
                        public void onGetList(List<BaseEntity.TransDetail> lots, String noLot, Exception error) {

                            if (error == null) {
                                heaer(noLot, lots);
                                if (lots.get(0).WIPType!=null) {
                                    Log.d(TAG, lots.get(0).WIPType);
                                    initateView(code, lots.get(0).WIPType,true);
                                }

                                if (lotListener != null)
                                    lotListener.onGetTranDetailItem(lots);


                            } else {

                                Toast.makeText(ScreenLOTInfo2.this, error.getMessage(), Toast.LENGTH_SHORT).show();

                                if (lotListener != null)
                                    lotListener.onGetTranDetailItem(new ArrayList<BaseEntity.TransDetail>());

                            }
                        }

                    });
                }
            }
        });

        // Set positive button click listener
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Both buttons pause the camera so it does not keep running after the dialog
                // closes.
                dialogInterface.dismiss();
                barcodeView.pause();
            }
        });


        // Set cancelable false for when the user clicks on the outside the Dialog Box
        builder.setCancelable(false);

        // show it
        builder.show();
        // The camera starts only after the dialog is shown; each exit button pauses it again.
        barcodeView.resume();
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(SCANACTION);
        // The highest priority puts this receiver first when the scanner's broadcast is delivered
        // in order.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(scanReceiver, filter);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Unregistering here pairs with onResume, so barcodes are handled only while the screen is
        // in the foreground.
        unregisterReceiver(scanReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            finish();
            return true;
        }

        // Every menu item counts as handled; only Up does anything, by closing the screen.
        return true;
    }




    /**
     * Callback that receives the transaction records shown in a tab; an empty list is sent when a
     * lookup fails.
     */
    public interface onTranDetailItemGetListener {
        void onGetTranDetailItem(List<BaseEntity.TransDetail> items);
    }

    public interface onTranDetailLabelGetListener {
        /**
         * isSource is true when the labels come from onGetSources and false when they come from
         * onGetLabelDetail.
         */
        void onGetTranDetailLabel( List<TransDetail.label> items, String mode,boolean isSource);
    }

    /**
     * Both listeners may be null; every forward checks first, so results arriving before one is
     * set are only shown in the header.
     */
    onTranDetailItemGetListener lotListener;
    onTranDetailLabelGetListener labelListener;

    /**
     * The first record supplies item number, name and both unit names. Qty, QtyKg and QtyMeter are
     * summed over all records, subtracting records with TipeTr "K" and adding all others. For
     * example, records of 100 and 30 Qty, the second of type "K", give 70. The second figure uses
     * the meter total when satuan1 trimmed is "Meter", otherwise the kg total.
     */
    public void heaer(String NoLot, List<BaseEntity.TransDetail> Headers) {

        BaseEntity.TransDetail header = Headers.get(0);
        tvItem.setText(header.NoBar + "\n" + header.NmBar);

        double TotalQty = 0;
        double TotalQtyKG = 0;
        double TotalQtyMeter = 0;


        // NumberFormat for the default locale, so totals get that locale's grouping and decimal
        // signs.
        NumberFormat df = NumberFormat.getInstance();

        StringBuilder kop = new StringBuilder();
        // Lot codes ending in "P1" or "P2" show the code that was passed in and use "  ||  "
        // between the two quantities. Other codes show the first record's NoLot and use spaces;
        // the sums are computed the same way in both branches.
        if (NoLot.trim().endsWith("P1")||NoLot.trim().endsWith("P2")) {
            tvLOT.setText(NoLot);
            for (int i = 0; i < Headers.size(); i++) {
                if (Headers.get(i).TipeTr.equals("K")) {
                    TotalQty -= Headers.get(i).Qty;
                    TotalQtyKG -= Headers.get(i).QtyKg;
                    TotalQtyMeter -= Headers.get(i).QtyMeter;
                } else {
                    TotalQty += Headers.get(i).Qty;
                    TotalQtyKG += Headers.get(i).QtyKg;
                    TotalQtyMeter += Headers.get(i).QtyMeter;
                }
            }
            kop.append(df.format(TotalQty)).append(" ").append(header.satuan).append("  ||  ").append(df.format(header.satuan1.trim().equals("Meter") ? TotalQtyMeter : TotalQtyKG)).append(" ").append(header.satuan1);

            tvQty.setText(kop);

        }else{

            tvLOT.setText(header.NoLot);


            for (int i = 0; i < Headers.size(); i++) {
                if (Headers.get(i).TipeTr.equals("K")) {
                    TotalQty -= Headers.get(i).Qty;
                    TotalQtyKG -= Headers.get(i).QtyKg;
                    TotalQtyMeter -= Headers.get(i).QtyMeter;
                } else {
                    TotalQty += Headers.get(i).Qty;
                    TotalQtyKG += Headers.get(i).QtyKg;
                    TotalQtyMeter += Headers.get(i).QtyMeter;
                }
            }

            kop.append(df.format(TotalQty)).append(" ").append(header.satuan).append("      ").append(df.format(header.satuan1.trim().equals("Meter") ? TotalQtyMeter : TotalQtyKG)).append(" ").append(header.satuan1);
            tvQty.setText(kop);
        }



    }

    /**
     * Receives WIP transaction results requested by initateView; they fill the header and go to
     * lotListener. On error a toast shows the message and an empty list is forwarded so the tab
     * can clear.
     */
    @Override
    public void onTransactions(List<BaseEntity.TransDetail> lots, String noLot, Exception error) {
        if (error == null) {
            heaer(noLot, lots);
            if (lotListener != null)
                lotListener.onGetTranDetailItem(lots);

        } else {

            Toast.makeText(ScreenLOTInfo2.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            if (lotListener != null)
                lotListener.onGetTranDetailItem(new ArrayList<BaseEntity.TransDetail>());
        }
    }

    /**
     * Sources of a WIP lot go to labelListener with isSource true; on error an empty list is sent.
     */
    @Override
    public void onGetSources(List<TransDetail.label> items, String nolot, Exception error) {
        if (error == null) {

            if (labelListener != null)
                labelListener.onGetTranDetailLabel(items, nolot,true);

        } else {
            Toast.makeText(ScreenLOTInfo2.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            if (labelListener != null)
                labelListener.onGetTranDetailLabel(new ArrayList<TransDetail.label>(), nolot,true);
        }
    }

    /**
     * Label details are forwarded with isSource false and mode passed through unchanged; on error
     * an empty list is sent.
     */
    @Override
    public void onGetLabelDetail(List<TransDetail.label> items, String mode, Exception error) {
        if (error == null) {

            if (labelListener != null)
                labelListener.onGetTranDetailLabel(items, mode,false);

        } else {
            Toast.makeText(ScreenLOTInfo2.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            if (labelListener != null)
                labelListener.onGetTranDetailLabel(new ArrayList<TransDetail.label>(), mode,false);
        }


    }

    /**
     * History callback used by the hardware scanner path and by initateView for "RM"/"FG". Unlike
     * the anonymous listeners in onCreate and scanLOT, it does not call initateView, so tab titles
     * and the fab stay unchanged.
     */
    @Override
    public void onGetList(List<BaseEntity.TransDetail> lots, String noLot, Exception error) {
        if (error == null) {
            heaer(noLot, lots);
            if (lotListener != null)
                lotListener.onGetTranDetailItem(lots);

        } else {

            Toast.makeText(ScreenLOTInfo2.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            if (lotListener != null)
                lotListener.onGetTranDetailItem(new ArrayList<BaseEntity.TransDetail>());


        }
    }
}
