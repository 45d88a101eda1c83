/*
 * Shows one down-payment realisation: a header with its numbers and total, and an expandable list
 * of detail rows grouped by journal entry, with actions to add a photo-backed row, delete a row,
 * view the approval log and generate or view purchase orders. The Realisasi object arrives through
 * a static field set by startActivity, while the ids come as Intent extras. onCreate starts three
 * asynchronous loads whose callbacks land back in this activity: the journal groups
 * (onGetDPDetailList), the matching realisation (onGetListRealisasi) and its detail rows
 * (onGetDetailRealisasi). Rows can only be grouped once both groups and rows are present, so each
 * group or realisation update requests the rows again. Adding a row runs onItemAdd, then
 * selectImage, then onActivityResult, then updatePhoto, and ends with Finance.saveDetail and a
 * full reload.
 */
package com.telvelia.phonebase;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.POApprovalLogAdapter;
import com.telvelia.phonebase.adapter.RealisasiDetailAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.HelperPermission;
import com.telvelia.phonebase.library.ImageUtil;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Finance;
import com.telvelia.phonebase.model.ModelPO;
import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for every Finance and ModelPO callback and for the adapter's
 * click, delete and add events, so all results return to this instance on the methods below.
 */
public class ScreenRealisasiDetail extends AppCompatActivity implements Finance.onGetRealisasiDetailListener,
        RealisasiDetailAdapter.onClickListener, Finance.onGetRealisasiListListener, Finance.onGetDPDetailListener,
        ModelPO.onGetLogApprovalListener {
    private static final String TAG = "ScreenDownPaymentRea";
    private String down_payment_id;
    /**
     * Compared with 1 to show the Generate button and the PO-number field and to require that
     * field. It must also equal a Realisasi's isPO for onGetListRealisasi to pick that record.
     */
    private int isPO;
    private int statusDP;
    private Button mInputPo;
    private Button mGenerate;
    public TextView mRea, mUm, mStt1, mStt2, mTotal;
    private ExpandableListView recyclerView;
    private RealisasiDetailAdapter mAdapter;
    /**
     * Set by onItemAdd to the group the user tapped "add" on; the submit button reads its journal
     * id, down payment id and sequence number into the saved JSON.
     */
    Finance.ItemDetail headerSelected;
    Finance.jurnalType jurnalSelected;
    private Finance.Realisasi realisasiGetPO;
    /**
     * Static, so the value written by startActivity is visible to the instance created from the
     * Intent and is shared by every instance of this screen. onGetListRealisasi replaces it with
     * the server's matching record.
     */
    private static Finance.Realisasi realisasi;
    /**
     * The group list and the row map are handed to the adapter in onCreate and afterwards are only
     * cleared, filled or put into, never reassigned, so the adapter keeps working on the same
     * objects.
     */
    private List<Finance.ItemDetail> header = new ArrayList<>();
    private HashMap<String, List<Finance.RealisasiDetail>> detail = new HashMap<>();

    /**
     * The Realisasi cannot travel as an extra here, so it is parked in the static field before
     * launching; r may be null, in which case the header stays hidden until the server lookup
     * finds a match. Unset int extras read back as 0.
     */
    public static void startActivity(Context ctx, String id, int isPo, Finance.Realisasi r, int status) {
        realisasi = r;
        ctx.startActivity(new Intent(ctx, ScreenRealisasiDetail.class)
                .putExtra("dp_id", id)
                .putExtra("isPO", isPo)
                .putExtra("status", status)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path saved by onSaveInstanceState, so a capture result that
        // arrives after the activity was recreated can still find its file.
        if (savedInstanceState != null && savedInstanceState.getString("fileImages") != null) {
            fileImages = new File(savedInstanceState.getString("fileImages"));
        }
        setContentView(R.layout.activity_screen_down_payment_realisasi);
        Helper.detectAndLockOrentation(ScreenRealisasiDetail.this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Realisasi Uang Muka");

        Helper.setStatusBar(ScreenRealisasiDetail.this);

        down_payment_id = getIntent().getStringExtra("dp_id");
        isPO = getIntent().getIntExtra("isPO", 0);
        statusDP = getIntent().getIntExtra("status", 0);

        Log.d(TAG, "" + down_payment_id);
        Log.d(TAG, "" + isPO);
        Log.d(TAG, "" + statusDP);

        mRea = (TextView) findViewById(R.id.no_rea);
        mUm = (TextView) findViewById(R.id.no_um);
        mStt1 = (TextView) findViewById(R.id.status1);
        mStt2 = (TextView) findViewById(R.id.status2);
        mTotal = (TextView) findViewById(R.id.total);
        mGenerate = (Button) findViewById(R.id.generate);
        // The adapter receives the realisation known at this moment, which is null when the caller
        // passed none.
        mAdapter = new RealisasiDetailAdapter(ScreenRealisasiDetail.this, header, detail, realisasi, this);

        recyclerView = (ExpandableListView) findViewById(R.id.lvExp);
        recyclerView.setAdapter(mAdapter);
        // Groups are kept expanded at all times
        recyclerView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                recyclerView.expandGroup(groupPosition);
            }
        });

        // The option list depends on the realisation. Example: status 0 and me equal to CrtBy
        // gives {"Generate PO", "Lihat PO"}; any other status, another user or no realisation
        // gives only {"Lihat PO"}.
        mGenerate.setOnClickListener(v -> {
            // [Lihat PO,Generate dan Lihat PO]
            final String[] items;
            if (realisasi != null) {
                if (realisasi.status == 0) {
                    if (realisasi.me.equals(realisasi.CrtBy)) {
                        items = new String[]{"Generate PO", "Lihat PO"};
                    } else {
                        items = new String[]{"Lihat PO"};
                    }
                } else {
                    items = new String[]{"Lihat PO"};
                }
            } else {
                items = new String[]{"Lihat PO"};
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ScreenRealisasiDetail.this);
            builder.setTitle("Select Option");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // The tapped index is mapped back by re-testing the same condition: index 0
                    // means Generate only when the two-item list was built and otherwise means
                    // "Lihat PO", and index 1 exists only in the two-item list.
                    if (i == 0) {
                        if (realisasi.status == 0) {
                            if (realisasi.me.equals(realisasi.CrtBy)) {
                                generatePO();
                            } else {
                                lihatPO();
                            }
                        } else {
                            lihatPO();
                        }

                    } else if (i == 1) {
                        lihatPO();
                    }
                }
            });
            builder.show();
        });
        // Rows are requested right away only if a realisation was passed in; the two header
        // requests then refresh the realisation and groups, and their callbacks request the rows
        // again.
        mockData();
        initiateUI();
        getRealisasiHeader();

        findViewById(R.id.log).setOnClickListener(v -> {
            if (realisasi == null) return;
            // The approval log is requested for the trimmed realisation id with the REA
            // transaction type; the result arrives in onGetLogApproval.
            String url = Global.urlApi + "pr/logapproval/" + realisasi.id.trim() + "?jenistr=REA";
            ModelPO.getLogApproval(url, ScreenRealisasiDetail.this, ScreenRealisasiDetail.this);
        });
        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    private void generatePO() {
        // The reply is matched by its button text, so only the "Create PO" button continues, using
        // the PO number already stored on the realisation.
        Dialog.showMessage(this
                , "Anda yakin ingin membuat PO Otomatis?. Harap crosscheck kembali bon bon yang sudah anda input. Detail tidak bisa di ubah setelah di buatkan PO",
                "Create PO", "Cancel", (dialog, text) -> {
                    dialog.dismiss();
                    if (text.equals("Create PO")) {
                        executeGeneratePO(realisasi.no_po);
                    }
                });
    }

    private void lihatPO() {
        // Fetches the PO numbers linked to this realisation and offers them as a pick list;
        // choosing one opens it through executeGeneratePO, and an empty list only shows a toast.
        Finance.getListRealisasiPO(realisasi.id, ScreenRealisasiDetail.this, (itemList, e) -> {
            Log.d(TAG, "getPO: ", e);
            if (itemList.size() > 0) {
                final String[] items = new String[itemList.size()];
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ScreenRealisasiDetail.this);
                for (int i = 0; i < itemList.size(); i++) {
                    items[i] = itemList.get(i);

                }
                builder.setTitle("List Data PO");
                builder.setItems(items, (dialog, which) -> {
                    dialog.dismiss();
                    String po = itemList.get(which);
                    executeGeneratePO(po);
                });
                builder.show();
            } else {
                Toast.makeText(getApplicationContext(), "Data PO tidak ditemukan Silahkan Input Nomer PO !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A non-blank number is trimmed and looked up on the first page of up to 100 PO approvals. The
     * first hit opens ScreenPettyCash for that PO, an empty result opens nothing, and an error
     * opens the PO approval list instead. A null or blank number opens ScreenPettyCash with the
     * realisation itself.
     */
    private void executeGeneratePO(String no_po) {
        Log.d(TAG, "" + no_po);
        if (no_po != null && !no_po.trim().equals("")) {
            ModelPO.getListPOApproval(100, 1, no_po.trim(), ScreenRealisasiDetail.this, new ModelPO.onGetListPOApprovalListener() {
                @Override
                public void onGetPOListApproval(List<ModelPO.itemPO> list, Exception e) {
                    if (e == null) {
                        if (list.size() > 0) {
                            ScreenPettyCash.startActivity(ScreenRealisasiDetail.this, list.get(0), "Petty Cash");
                        }
                    } else {
                        ScreenPOApproval.startActivity(ScreenRealisasiDetail.this);
                    }
                }
            });
        } else {
            ScreenPettyCash.startActivity(ScreenRealisasiDetail.this, realisasi, "Petty Cash");
        }
    }

    /**
     * The header shows only when a realisation is known. status2 shows for a non-PO realisation
     * (isPO 0) and status1 otherwise, while the Generate button follows the activity's own isPO
     * extra, not the realisation's.
     */
    private void initiateUI() {
        if (realisasi != null) {
            findViewById(R.id.header).setVisibility(View.VISIBLE);
            mRea.setText(realisasi.id);
            mUm.setText(realisasi.down_payment_id);
            mTotal.setText(Helper.FormatCurrency("indonesia", realisasi.total_use, 0));
            if (realisasi.isPO == 0) {
                mStt2.setVisibility(View.VISIBLE);
                mStt1.setVisibility(View.GONE);
            } else {
                mStt2.setVisibility(View.GONE);
                mStt1.setVisibility(View.VISIBLE);
            }
            mGenerate.setVisibility((isPO == 1) ? View.VISIBLE : View.GONE);
        } else {
            findViewById(R.id.header).setVisibility(View.GONE);
        }
    }

    /**
     * Two independent requests keyed by the trimmed down payment id; their replies can arrive in
     * either order, which is why both callbacks call mockData.
     */
    private void getRealisasiHeader() {
        Finance.getListRealisasi(down_payment_id.trim(), ScreenRealisasiDetail.this, ScreenRealisasiDetail.this);
        Finance.getDownPaymentDetail(ScreenRealisasiDetail.this, down_payment_id.trim(), ScreenRealisasiDetail.this);
    }

    /**
     * Requests the detail rows of the current realisation, delivered to onGetDetailRealisasi; it
     * does nothing until a realisation is known.
     */
    private void mockData() {
        if (realisasi == null) return;
        Finance.getRealisasiDetail(realisasi.id, ScreenRealisasiDetail.this, ScreenRealisasiDetail.this);
    }

    /**
     * The file the camera app writes into. It is set in selectImage, kept across recreation
     * through the saved state, and read back in onCaptureImageResult.
     */
    private File fileImages;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;

    /**
     * Saves only the path string; the File is rebuilt from it in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fileImages != null) {
            outState.putString("fileImages", fileImages.getAbsolutePath());
        }
    }

    /**
     * Each choice first calls validatePermission, and the camera or gallery is launched only when
     * it returns true; otherwise nothing opens and the user has to choose again.
     */
    private void selectImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ScreenRealisasiDetail.this);
        builder.setItems(new String[]{"Kamera", "Gallery"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                boolean valid = validatePermission();
                switch (i) {
                    case 0: {
                        if (valid) {
                            // Named after the current time in milliseconds under
                            // Helper.getPathExternal(), and shared with the camera app through the
                            // FileProvider authority so it can write the full-size photo there.
                            fileImages = new File(Helper.getPathExternal() + "/" + System.currentTimeMillis() + ".jpg");
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.
                                    getUriForFile(ScreenRealisasiDetail.this, "com.telvelia.phonebase.provider", fileImages));
                            startActivityForResult(intent, REQUEST_CAMERA);
                        }
                        break;
                    }
                    case 1: {
                        if (valid) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                        }
                        break;
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for storage and camera together under request code 1000, whose answer comes back in
     * onRequestPermissionsResult.
     */
    boolean validatePermission() {
        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        return HelperPermission.requests(this, PERMISSIONS, 1000);
    }

    /**
     * Logs the first denied permission and stops; a grant does not reopen the picker, so the user
     * retries from the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, permission + " = REJECT");
                return;
            }
        }
    }

    /**
     * Results other than RESULT_OK, such as a cancelled capture or pick, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            } else if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            }
        }
    }

    /**
     * The photo is read from fileImages rather than from the returned Intent, decoded to roughly
     * 1000x700, passed through ImageUtil.modifyOrientation with the file path and resized to
     * Const.PP_WIDTH by Const.PP_HEIGHT. On IOException the bitmap from the step before is kept.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = decodeImages(fileImages.getAbsolutePath(), 1000, 700);

        try {
            thumbnail = ImageUtil.modifyOrientation(thumbnail, fileImages.getAbsolutePath());
            thumbnail = ImageUtil.resize(thumbnail, Const.PP_WIDTH, Const.PP_HEIGHT);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        updatePhoto(thumbnail);
    }

    /**
     * Reads the picked image from the returned content URI and resizes it; with no data or an
     * IOException, bm stays null and the method returns without opening the popup.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                bm = ImageUtil.resize(bm, Const.PP_WIDTH, Const.PP_HEIGHT);

            } catch (IOException e) {
                Log.d("CreateFromGallery", "ErrorBitmap : " + e.toString());
            }
        }

        if (bm == null) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
        bytes.toByteArray();
        updatePhoto(bm);
    }

    /**
     * Builds a new bitmap turned by angle degrees with filtering; a turn of 90 or -90 swaps width
     * and height.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Decodes in two passes: the first reads only the source size, the second decodes with a
     * sample size and RGB_565, which uses 2 bytes per pixel and drops alpha. Example: a 3000x4000
     * source with limits 1000x700 gives round(4000/700)=6, width 3000/6=500 is within 1000, and
     * the decoder rounds 6 down to the power of two 4, giving 750x1000.
     */
    private Bitmap decodeImages(String path, int dstWidth, int dstHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int reqHeight = options.outHeight;
        int reqWidth = options.outWidth;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;

        if (reqHeight > dstHeight) {
            inSampleSize = Math.round((float) reqHeight / (float) dstHeight);
        }
        // Height is tested first; if the width is still too wide at that sample size, the sample
        // size is recomputed from the width alone.
        int expectedWidth = reqWidth / inSampleSize;
        if (expectedWidth > dstWidth) {
            inSampleSize = Math.round((float) reqWidth / (float) dstWidth);
        }
        options.inSampleSize = inSampleSize;

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The image currently shown in the popup; each rotation replaces it, and submit uploads
     * whatever it holds at that moment.
     */
    Bitmap bmpTemp;

    /**
     * Opens a full-width popup aligned to the bottom whose height is the screen minus the action
     * bar and status bar. Example: a 1920-pixel screen with a 168-pixel action bar and a 72-pixel
     * status bar gives 1680 pixels.
     */
    private void updatePhoto(Bitmap bitmap) {
        bmpTemp = bitmap;
        final android.app.Dialog dialog = new android.app.Dialog(ScreenRealisasiDetail.this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        // The action bar height stays 0 when the theme does not define actionBarSize.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    getResources().getDisplayMetrics());
        }

        // The status bar height is looked up from the platform resource by name and stays 0 if
        // that resource is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            // Get StatusBar Height
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = size.x;
        // Set Height
        lp.height = (size.y - actionBarHeight - statusBarHeight);
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);

        final View v = getLayoutInflater().inflate(R.layout.pop_image, null);

        final EditText fee = (EditText) v.findViewById(R.id.fee);
        final EditText desc = (EditText) v.findViewById(R.id.description);
        final ImageView iv = (ImageView) v.findViewById(R.id.image);
        final EditText mPo = (EditText) v.findViewById(R.id.no_po);
        LinearLayout mLayar = (LinearLayout) v.findViewById(R.id.layar_po);
        // The PO-number row shows under the same isPO == 1 rule that later makes it required.
        mLayar.setVisibility((isPO == 1) ? View.VISIBLE : View.GONE);
        iv.setImageBitmap(bmpTemp);

        v.findViewById(R.id.rotate_left).setOnClickListener(v1 -> {
            bmpTemp = rotateImage(bmpTemp, -90);
            iv.setImageBitmap(bmpTemp);
        });

        v.findViewById(R.id.rotate_right).setOnClickListener(v1 -> {
            bmpTemp = rotateImage(bmpTemp, 90);
            iv.setImageBitmap(bmpTemp);
        });

        // Fee and description are always required; the PO number is required only when isPO is 1.
        // On success the popup closes and rows and header are reloaded, while a server error shows
        // a toast and leaves the popup open for another try.
        v.findViewById(R.id.submit).setOnClickListener(v12 -> {
            String FeeX = fee.getText().toString();
            String DescriptionX = desc.getText().toString();
            String POx = mPo.getText().toString();

            if (FeeX.equals("") || DescriptionX.equals("")) {
                Toast.makeText(this, "Please input all fields", Toast.LENGTH_SHORT).show();
                return;
            }
            if ((isPO == 1) && POx.equals("")) {
                Toast.makeText(this, "Please input all fields", Toast.LENGTH_SHORT).show();
                return;
            }

            try {

                JSONObject jsonObj = new JSONObject();

                jsonObj.put("id", realisasi.id.trim());
                jsonObj.put("UsageFee", FeeX);
                jsonObj.put("Description", DescriptionX);
                // Sent as an empty string when the screen is not in PO mode.
                jsonObj.put("NoPO", POx);
                jsonObj.put("tipe_jurnal", headerSelected.jurnal_reimbursement_det_id);
                jsonObj.put("down_payment_id", headerSelected.down_payment_id);
                jsonObj.put("dpSeqNo", headerSelected.seqNo);

                jsonObj.put("file", Helper.getStringImage(bmpTemp));

                // The group fields come from headerSelected, so this relies on onItemAdd having
                // run before the popup was opened.
                Finance.saveDetail(jsonObj, ScreenRealisasiDetail.this, (id, e) -> {
                    if (e == null) {
                        dialog.dismiss();
                        mockData();
                        getRealisasiHeader();
                    } else {
                        Toast.makeText(ScreenRealisasiDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Dismissal and cancellation both clear jurnalSelected.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                jurnalSelected = null;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                jurnalSelected = null;
            }
        });
        dialog.show();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen, and every other item is reported as handled too.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return true;
        }

    }

    /**
     * Builds one row list per group by matching jurnal_reimbursement_det_id, stored under the
     * group's jurnal_keterangan. Example: groups A(5) and B(7) with rows 5, 7, 5 give A two rows
     * and B one. Groups sharing a keterangan overwrite each other's entry. With no groups yet it
     * returns, and onGetDPDetailList requests the rows again later.
     */
    @Override
    public void onGetDetailRealisasi(List<Finance.RealisasiDetail> realisasiList, Exception e) {
        if (e == null) {
            if (header == null || header.size() == 0)
                return;
            for (Finance.ItemDetail itemDetail : header) {
                List<Finance.RealisasiDetail> rdetail = new ArrayList<>();
                for (int i = 0; i < realisasiList.size(); i++) {
                    Finance.RealisasiDetail realisasiDetail = realisasiList.get(i);
                    if (realisasiDetail.jurnal_reimbursement_det_id == itemDetail.jurnal_reimbursement_det_id) {
                        rdetail.add(realisasiDetail);
                    }
                }
                detail.put(itemDetail.jurnal_keterangan, rdetail);
            }
            // Hides the expand arrow and opens every group, in keeping with the collapse listener
            // set up in onCreate.
            recyclerView.setGroupIndicator(null);
            for (int i = 0; i < header.size(); i++) {
                recyclerView.expandGroup(i);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(Finance.RealisasiDetail item, int position, int gPosition) {
        // Opens the row's attachment together with its description, creator and creation date.
        ScreenShowImage.startActivity(this, item.attachment, item.description, item.crtby, item.crtdt);
    }

    @Override
    public void onItemDeleted(Finance.RealisasiDetail item, int position, int gPosition) {
        Log.d(TAG, item.me + "xx");
        Log.d(TAG, item.crtby + "xx");
        if (item.me.equals(item.crtby)) {
            if (item.status == 1) {
                Toast.makeText(this, "Detail sudah di setujui, tidak bisa dihapus", Toast.LENGTH_SHORT).show();
                return;
            }
            Dialog.showMessage(this, "Yakin ingin menghapus?",
                    "Ya",
                    "Batal", (dialog, text) -> {
                        if (text.equals("Ya")) {
                            Finance.deleteReaDetail(item.id, ScreenRealisasiDetail.this, (id, ex) -> {
                                if (ex == null) {
                                    initiateUI();
                                    mockData();
                                    getRealisasiHeader();
                                } else {
                                    Toast.makeText(ScreenRealisasiDetail.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            });
                        }
                    });
        }
    }

    @Override
    public void onItemAdd(Finance.ItemDetail item, int position) {
        // Remembers the tapped group for the submit step before the image source is chosen.
        headerSelected = item;
        selectImage();
    }

    @Override
    public void onGetListRealisasi(List<Finance.Realisasi> data, Exception e) {
        if (e == null) {
            for (Finance.Realisasi dd : data) {
                if (dd.down_payment_id.trim().equals(down_payment_id.trim())) {
                    if (dd.isPO == isPO) {
                        realisasi = dd;
                        initiateUI();
                        mockData();
                        break;
                    }
                }
            }
        } else {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetDPDetailList(List<Finance.ItemDetail> list, Exception e) {
        if (e == null) {
            header.clear();
            header.addAll(list);
            mockData();
            mAdapter.notifyDataSetChanged();
        } else {
            Helper.alert(this, "Log Approval", e.toString());
        }
    }

    @Override
    public void onGetLogApproval(List<BaseEntity.LogApproval> list, Exception e) {
        if (e == null) {
            final android.app.Dialog dialog = new android.app.Dialog(ScreenRealisasiDetail.this,
                    android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                        getResources().getDisplayMetrics());
            }

            int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                // Get StatusBar Height
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = size.x;
            // Set Height
            lp.height = (size.y - actionBarHeight - statusBarHeight);
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setAttributes(lp);

            final View view = getLayoutInflater().inflate(R.layout.pop_po_detail, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("Approval Information");
            title.setTextSize(14);

            POApprovalLogAdapter adp = new POApprovalLogAdapter(ScreenRealisasiDetail.this, list);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ScreenRealisasiDetail.this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(ScreenRealisasiDetail.this, LinearLayoutManager.VERTICAL));
            recyclerView.setAdapter(adp);
            adp.notifyDataSetChanged();
            view.findViewById(R.id.disapprove).setVisibility(View.GONE);
            view.findViewById(R.id.approve).setVisibility(View.GONE);

            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        } else {
            Helper.alert(this, "Log Approval", e.toString());
        }
    }
}
