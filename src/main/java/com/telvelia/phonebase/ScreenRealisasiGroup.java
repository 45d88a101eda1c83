/*
 * Shows one down-payment record's realisation screen: a header with the record's figures and
 * status, a list of its realisation entries, and buttons whose visibility depends on the status of
 * every entry. A caller first puts the record or its id into the static fields through
 * startActivity or startActivityNewTasFlag. onCreate reads those fields, and when only an id was
 * given it fetches the record before loading the list. Each onResume, and each successful approval
 * call, runs mockData; its reply arrives in onGetListRealisasi, which refills itemList, recomputes
 * the used total and redraws the header and adapter. Approval runs either per entry, with a bypass
 * path for users at level 3 or lower, or as a chain over all entries driven by pos, started after
 * a confirm dialog or a matching QR scan.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.RealisasiAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Finance;
import com.telvelia.phonebase.setting.Const;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's click listener and as the receiver of list results, so mockData passes
 * this activity as the callback.
 */
public class ScreenRealisasiGroup extends AppCompatActivity implements
        RealisasiAdapter.onClickListener,
        Finance.onGetRealisasiListListener {
    private static final String TAG = "ScreenDownPaymentRea";
    private RealisasiAdapter mAdapter;
    /**
     * Cleared and refilled in place by onGetListRealisasi. The batch approve() and the visibility
     * checks in initiateHeader read it by index, in the order the list reply delivered.
     */
    List<Finance.Realisasi> itemList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Static so the launch helpers can hand the record to onCreate without Intent extras. Only one
     * record is held, so a later launch replaces it for any instance that reads it afterwards.
     */
    private static Finance.Item itemSingle;
    /**
     * Set only by startActivityNewTasFlag. When it is non-null, onCreate fetches the record by
     * this id instead of using a passed one.
     */
    private static String dpId;
    TextView mNomor,mDate,mReq,mUse,mReqBy,mDesc,mStatus;
    // index of the realisasi currently being approved in the batch approve()
    int pos = 0;

    FloatingActionButton mFab;
    /**
     * Both static fields must be set before the activity starts, because onCreate reads them.
     * Clearing dpId keeps an id from an earlier launch from triggering a fetch.
     */
    public static void startActivity(Context context, Finance.Item item){
        itemSingle = item;
        dpId = null;
        context.startActivity(new Intent(context, ScreenRealisasiGroup.class));
    }
    /**
     * Returns the Intent instead of starting it, so the caller decides how to launch it. The
     * new-task flag allows a launch from a context that is not an activity.
     */
    public static Intent startActivityNewTasFlag(Context context, String id){
        itemSingle = null;
        dpId = id;
        return new Intent(context, ScreenRealisasiGroup.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_down_payment_realisasi2);
        Helper.detectAndLockOrentation(this);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Realisasi Uang Muka");
        Helper.setStatusBar(this);
        mNomor = findViewById(R.id.nomor);
        mDate = findViewById(R.id.tgl);
        mReq = findViewById(R.id.request);
        mUse = findViewById(R.id.usage);
        mReqBy = findViewById(R.id.requestby);
        mDesc = findViewById(R.id.description);
        mFab = findViewById(R.id.fab);
        mStatus = findViewById(R.id.status);
        recyclerView = findViewById(R.id.recycler_view);
        mAdapter = new RealisasiAdapter( this, itemList, itemSingle, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // When a record was passed, this fills the header at once. With only an id it returns
        // early and runs again after getDPById answers. Because itemList is still empty here, the
        // three button checks are skipped and the buttons keep their layout visibility.
        initiateHeader();
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOption();
            }
        });
        // The add button appears only for the record's creator, and only while the status is not
        // 12, which the header labels as already realised.
        if (itemSingle != null && itemSingle.crtby.equals(itemSingle.me)) {
            if (itemSingle.status == 12)
                mFab.hide();
            else
                mFab.show();
        }else mFab.hide();
        findViewById(R.id.konfirmasi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanQrcCode();
            }
        });

        // Asks for confirmation, then runs the no-argument approve(), which works through every
        // loaded entry in turn.
        findViewById(R.id.lapor_finance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.showMessage(ScreenRealisasiGroup.this, "Anda Yakin?", "Ya", "Cancel", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String id) {
                        dialog.dismiss();
                        if (id.equals("Ya")) {
                            approve();
                        }

                    }
                });
            }
        });

        findViewById(R.id.lapor_finance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.showMessage(ScreenRealisasiGroup.this, "Anda Yakin?", "Ya", "Cancel", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String id) {
                        dialog.dismiss();
                        if (id.equals("Ya")) {
                            approve();
                        }

                    }
                });
            }
        });

        // Closing sends the same opt 0 request for every entry as the report-to-finance button
        // does.
        findViewById(R.id.close_realisasi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.showMessage(ScreenRealisasiGroup.this, "Anda Yakin?", "Ya", "Cancel", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String id) {
                        dialog.dismiss();
                        if (id.equals("Ya")) {
                            approve();
                        }

                    }
                });
            }
        });

        // On a launch by id the record arrives asynchronously. On success the header is filled,
        // the list is loaded and the FAB may appear. On an error the header stays empty and the
        // FAB stays hidden.
        if (dpId != null){
            Finance.getDPById(this, dpId, new Finance.onDPSaveListener() {
                @Override
                public void onSaved(Finance.Item item, Exception e) {
                    if (e == null) {
                        itemSingle = item;
                        initiateHeader();
                        mockData();
                        if (itemSingle.crtby.equals(itemSingle.me) && itemSingle.status != 12)
                            mFab.show();
                    }
                }
            });
        }

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Opens a dialog that cannot be cancelled, with a live camera scanner. The scanned text must
     * match the record number before the batch approval runs.
     */
    private void openScanQrcCode() {
        final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);
        Helper.writeString("barcodeView","");

        AlertDialog.Builder builder = new AlertDialog.Builder(ScreenRealisasiGroup.this, R.style.DialogFragment);
        builder.setView(barcodeView);
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                String mResult = result.getText();
                Log.d(TAG, mResult);
                barcodeView.setStatusText(result.getText());
                // Pausing after the first hit keeps later frames from overwriting the stored text;
                // tapping the view resumes scanning.
                barcodeView.pause();
                // The result is passed to the OK handler through Helper storage under
                // "barcodeView". If nothing is scanned in this dialog, OK reads the empty value
                // stored when the dialog opened.
                Helper.writeString("barcodeView",mResult);
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });
        barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
                barcodeView.resume();
            }
        });
        // OK is registered as the negative button. Both buttons pause the camera, because only
        // these buttons can close the dialog.
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                barcodeView.pause();
                String barcodeVieww = Helper.readString("barcodeView","");
                Log.d(TAG, "BroadcastBarCode" + barcodeVieww);
                // Both sides are trimmed, so surrounding spaces in the record id or the scan still
                // match. Any other text stops with a toast and sends no approval.
                if (!barcodeVieww.trim().equals(itemSingle.id.trim()))
                {
                    Toast.makeText(ScreenRealisasiGroup.this, "No Dokumen tidak sesuai", Toast.LENGTH_SHORT).show();
                    return;
                }
                approve();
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
        // The camera starts only after the dialog is on screen.
        barcodeView.resume();
    }

    /**
     * Chains one request per entry: each success moves pos forward and calls this method again, so
     * requests go out one at a time in list order. With three entries the calls use pos 0, 1 and
     * 2. After the third success, size 3 equals pos+1, so pos returns to 0 and the list is
     * reloaded once.
     */
    private void approve() {
        // With no entries loaded there is nothing to approve, and returning here also keeps
        // get(pos) in range.
        if (itemList.size()==0)
            return;

        try {
            JSONObject object = new JSONObject();
            object.put("DocNo", itemList.get(pos).id.trim());
            object.put("jenistr", "REA");
            // Sends opt 0 with an empty msg, unlike inputKeterangan, which sends opt 3 with the
            // typed note.
            object.put("opt",0);
            object.put("msg", "");
            Finance.approveRealisasai(object, this, new Finance.onRealisasiApprovedListener() {
                @Override
                public void onRealisasiApproved(String id, Exception error) {
                    if (error == null){
                        if (itemList.size()==pos+1){
                            pos=0;
                            mockData();
                        }else{
                            pos++;
                            approve();
                            }
                    }else{
                        // On failure the chain stops and pos stays at the failed entry. The next
                        // call starts again from that entry, unless the list was reloaded since,
                        // which starts it over at 0.
                        Toast.makeText(ScreenRealisasiGroup.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies the record into the header views, then sets the three action buttons from the
     * statuses of all loaded entries. It only sets text and visibility, so it can run again after
     * every reload.
     */
    private void initiateHeader(){
        if (itemSingle == null) return;
        mNomor.setText(itemSingle.id);
        mDate.setText(itemSingle.crtdt);
        // The total_use shown here is the sum over the entries, recomputed in onGetListRealisasi.
        mReq.setText(Helper.FormatCurrency("indonesia",itemSingle.total_request,0));
        mUse.setText(Helper.FormatCurrency("indonesia",itemSingle.total_use,0));
        mReqBy.setText(itemSingle.crtby);
        mDesc.setText(itemSingle.description);
        // The checks run in order, so a status found in Const.APPROVED[0] to [7] gets the approval
        // text even if a later branch tests the same number. A value that no branch matches clears
        // the label.
        if ( -1 == itemSingle.status)
            mStatus.setText("New");
        else if (Const.APPROVED[0] == itemSingle.status ||
                Const.APPROVED[1] == itemSingle.status ||
                Const.APPROVED[2] == itemSingle.status ||
                Const.APPROVED[3] == itemSingle.status ||
                Const.APPROVED[4] == itemSingle.status ||
                Const.APPROVED[5] == itemSingle.status ||
                Const.APPROVED[6] == itemSingle.status ||
                Const.APPROVED[7] == itemSingle.status)
            mStatus.setText("Proses Approval");
        else if (Const.APPROVED[8] == itemSingle.status )
                mStatus.setText("Menunggu Konfirmasi Finance");
        else if (10 == itemSingle.status)
            mStatus.setText("Sudah diterima Finance");
        else if (11 == itemSingle.status)
            mStatus.setText("Uang Muka sudah diterima");
        else if (12 == itemSingle.status)
            mStatus.setText("Uang Muka sudah direalisasikan");
        else if (13 == itemSingle.status)
            mStatus.setText("Close");
        else if (14 == itemSingle.status)
                mStatus.setText("Reject");
        else
            mStatus.setText("");

                //region Konfirmasi (Penerima)
        if (itemList != null && itemList.size() > 0) {
            // The confirm button shows only when every entry has status 10 and the record's dept2
            // is FAC; a single entry with another status hides it.
            boolean isAllConfirmed = true;
            for (int a = 0; a < itemList.size(); a++) {
                if (itemList.get(a).status != 10)
                    isAllConfirmed = false;
            }
            if (isAllConfirmed) {
                if (itemSingle.dept2.equals("FAC")) {
                    findViewById(R.id.konfirmasi).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.konfirmasi).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.konfirmasi).setVisibility(View.GONE);
            }
        }
        //endregion

        //region Konfirmasi (Peminjam)
        if (itemList != null && itemList.size() > 0) {
            // The report-to-finance button needs every entry at Const.REA_APPROVED[8] and the
            // current user as the record's creator.
            boolean isAllApproved = true;
            for (int a = 0; a < itemList.size(); a++) {
                if (itemList.get(a).status != Const.REA_APPROVED[8])
                    isAllApproved = false;
            }
            if (isAllApproved) {
                if (itemSingle.crtby.equals(itemSingle.me)) {
                    findViewById(R.id.lapor_finance).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.lapor_finance).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.lapor_finance).setVisibility(View.GONE);
            }
        }
        //endregion

        //region DONE Realisasi
        if (itemList != null && itemList.size() > 0) {
            // The close button needs every entry at status 11 and dept2 FAC. An empty list skips
            // all three checks and leaves each button as it was.
            boolean isAllClose = true;
            for (int a = 0; a < itemList.size(); a++) {
                if (itemList.get(a).status != 11)
                    isAllClose = false;
            }
            if (isAllClose) {
                if (itemSingle.dept2.equals("FAC")) {
                    findViewById(R.id.close_realisasi).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.close_realisasi).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.close_realisasi).setVisibility(View.GONE);
            }
        }
        //endregion
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, so the list reflects what
        // changed while another screen was on top.
        mockData();
    }


    /**
     * Sends the request only when a record is known, which is why onGetListRealisasi can use
     * itemSingle without a check. The reply comes back to this activity.
     */
    private void mockData(){
        if (itemSingle == null) return;
        Finance.getListRealisasi(itemSingle.id,this, this);
    }
    private void showOption(){
        // The chosen index doubles as the isPO value: 0 for non-PO and 1 for PO.
        String[] choice = {"Realisasi Non PO", "Realisasi PO"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (itemList.size() > 0){
                    Finance.Realisasi header = null;
                    // The loop has no break, so if several entries share the chosen isPO, the last
                    // one wins.
                    for (Finance.Realisasi x : itemList){
                        if (x.isPO == which)
                            header = x;
                    }

                    // If no entry of that kind exists, a new header is created on the server
                    // before the detail screen opens.
                    if (header == null)
                        createRealisasiHeader(which);
                    else {
                        Log.d("REALISASI", "showOption");
                        ScreenRealisasiDetail.startActivity(ScreenRealisasiGroup.this, itemSingle.id, which, header, itemSingle.status);
                    }
                }else{
                    createRealisasiHeader(which);
                }
            }
        });
        builder.show();
    }


    /**
     * Posts the record id and the kind. On success it opens the detail screen with a null entry;
     * on failure it shows the server message. No reload happens here; onResume reloads on return.
     */
    private void createRealisasiHeader(final int isPO){
        try {
            JSONObject object = new JSONObject();
            object.put("down_payment_id", itemSingle.id);
            object.put("isPO", isPO);
            Finance.saveRealisasi(object, this, new Finance.onRealisasiSavedListener() {
                @Override
                public void onRealisasiSaved(String id, Exception error) {
                    if (error == null){
                        Log.d("REALISASI", "createRealisasiHeader");
                        ScreenRealisasiDetail.startActivity(ScreenRealisasiGroup.this, itemSingle.id, isPO, null, itemSingle.status);
                    }else{
                        Toast.makeText(ScreenRealisasiGroup.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        // Every menu item is reported as handled, so none fall through to the default handling.
        return true;
    }

    @Override
    public void onItemClicked(Finance.Realisasi item, int pos) {
        Log.d("REALISASI", "onItemClicked");
        // Opens the entry with its own isPO instead of a choice from the option dialog.
        ScreenRealisasiDetail.startActivity(this, itemSingle.id, item.isPO, item, itemSingle.status);
    }

    @Override
    public void onRequestApproval(final Finance.Realisasi item, int pos) {
        // The callback compares the tapped button's label, so only the Request button sends the
        // approval request.
        Dialog.showMessage(this, "Anda yakin sudah menginput semua nota bon yang ada?, harap cek semua sebelum merequest approval", "Request", "Cancel", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialog, String id) {
                dialog.dismiss();
                if (id.equals("Request")) {
                    requestApproval(item);
                }

            }
        });
    }

    private void requestApproval(Finance.Realisasi item){
        // Sends the trimmed entry id; success reloads the list so the statuses and buttons update.
        Finance.requestApprovalrealisasi(item.id.trim(), this, new Finance.onRealisasiReqApprovalListener() {
            @Override
            public void onRequestedApproval(String id, Exception error) {
                if (error == null){
                    mockData();
                }else{
                    Toast.makeText(ScreenRealisasiGroup.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onApproveClicked(final Finance.Realisasi item, int pos) {
        // The dialog names the entry id. Only the "Ya, Approve" label proceeds to approve(item).
        Dialog.showMessage(this, "Anda yakin ingin menyetujui nomor realisasi "+ item.id +" ini?", "Ya, Approve", "Batal", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialog, String id) {
                dialog.dismiss();
                if (id.equals("Ya, Approve")) {
                    approve(item);
                }
            }
        });
    }


    /**
     * Approves one entry with opt 0. If the server replies that lower levels have not reviewed it,
     * users at level 3 or lower may bypass with a note, and other users only see the message.
     */
    private void approve(final Finance.Realisasi item){
        try {
            // Stops a user above level 3 from acting on an entry they updated last. For example,
            // with level2 4 and UpdBy equal to me, a toast shows and no request is sent; at level
            // 3 this check never blocks.
            if (item.UpdBy.trim().equals(item.me) && itemSingle.level2 > 3){
                Toast.makeText(this, "Anda tidak bisa mengubah status dokumen ini", Toast.LENGTH_SHORT).show();
                return;
            }

            JSONObject object = new JSONObject();
            object.put("DocNo", item.id.trim());
            object.put("jenistr", "REA");
            object.put("opt",0);
            object.put("msg", "");
            Finance.approveRealisasai(object, this, new Finance.onRealisasiApprovedListener() {
                @Override
                public void onRealisasiApproved(String id, Exception error) {
                    if (error == null){
                        mockData();
                    }else{
                        // The reply is matched by exact message text, so any other wording falls
                        // to the plain toast branch.
                        if (error.getMessage().equals("User dibawah level anda belum memeriksa dokumen ini.")){
                            if (itemSingle.level2 <= 3){
                                Dialog.showMessage(ScreenRealisasiGroup.this, error.getMessage() + "\nApakah anda ingin bypass approval?", "Ya", "Tidak", new Dialog.IShowMessage() {
                                    @Override
                                    public void onShowMessage(DialogInterface dialog, String id) {
                                        dialog.dismiss();
                                        if (id.equals("Ya")){
                                            inputKeterangan(item);
                                        }
                                    }
                                });
                            }else{
                                Helper.alert(ScreenRealisasiGroup.this, "Realisasi", error.getMessage());
                            }
                        }else{
                            Toast.makeText(ScreenRealisasiGroup.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Collects a free-text note and resends the approval with opt 3 and that note. An empty note
     * is sent as it is.
     */
    private void inputKeterangan(final Finance.Realisasi item){
        View viewInflated = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = viewInflated.findViewById(R.id.field_message);
        TextView mTitle = viewInflated.findViewById(R.id.message);
        mTitle.setText("Input Keterangan");
        isi.setText("");
        isi.setHint("Type here");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(viewInflated)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        String msg = isi.getText().toString();
                        try {
                            JSONObject object = new JSONObject();
                            object.put("DocNo", item.id.trim());
                            object.put("jenistr", "REA");
                            object.put("opt",3);
                            object.put("msg", msg);
                            Finance.approveRealisasai(object, ScreenRealisasiGroup.this, new Finance.onRealisasiApprovedListener() {
                                @Override
                                public void onRealisasiApproved(String id, Exception error) {
                                    if (error == null){
                                        mockData();
                                    }else{
                                        Toast.makeText(ScreenRealisasiGroup.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
        // Focuses the field so the note can be typed straight away.
        isi.requestFocus();
    }


    /**
     * Runs on each list reply. It replaces itemList's contents, restarts the batch index at 0 and
     * sums total_use into the record, so the header shows the entries' total instead of the
     * fetched value. For entries of 100000 and 50000, the usage field shows 150000, formatted as
     * Indonesian currency. On error the previous list stays as it was.
     */
    @Override
    public void onGetListRealisasi(List<Finance.Realisasi> items, Exception error) {
        if (error == null){
            itemList.clear();
            // Resetting here means a batch interrupted by an error restarts from the first entry
            // after any reload.
            pos = 0;
            double total_uang_digunakan = 0;
            for (Finance.Realisasi x : items){
                total_uang_digunakan +=x.total_use;
                itemList.add(x);
            }
            itemSingle.total_use = total_uang_digunakan;
            initiateHeader();
            mAdapter.notifyDataSetChanged();
        }else{
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
