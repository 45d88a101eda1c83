/*
 * Shows one electronic document's header (number, type, date) with its list of photo items, and
 * lets the user add, annotate, view and delete photos. The static starters set the shared static
 * singleDocument and isAddNew just before launching, so onCreate reads them instead of Intent
 * extras; a null singleDocument means a new document whose number the user types in. Every
 * EDocument request is made with this activity as listener, and each insert, delete or note-update
 * callback reloads the list through getDetailDocument, which refills photoList and the header.
 * Camera and gallery images are scaled, turned into a string by Helper.getStringImage and sent by
 * updatePhoto together with the current header fields.
 */
package com.telvelia.phonebase;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvelia.phonebase.adapter.EDocumentDetailAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.HelperPermission;
import com.telvelia.phonebase.library.ImageUtil;
import com.telvelia.phonebase.model.EDocument;
import com.telvelia.phonebase.setting.Const;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for every EDocument request it makes and for the adapter's click and long-click
 * events, so all results come back to methods on this same instance.
 */
public class ScreenEDocumentDetail extends AppCompatActivity implements EDocument.onGetDetailDocumentListener, EDocument.onInsertListener,
        EDocumentDetailAdapter.onClickListener, EDocument.onDeleteListener, EDocument.onUpdateNoteListener {

    private static final String TAG = "ScreenEDocumentDetail";
    /**
     * Shared across launches: written by startActivity or startActivityNew right before the Intent
     * is sent and read in onCreate. Null selects new-document mode, the only mode in which the
     * document-number row opens an input dialog.
     */
    private static EDocument.Item singleDocument;
    /**
     * Set false when opening an existing document and true for a new one; updateDocument and
     * simpanDocument also clear it before rebuilding the menu.
     */
    private static boolean isAddNew = true;
    private TextView mDocNo;
    private TextView mType;
    private TextView mDate;
    FloatingActionButton mFab;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to mAdapter in onCreate; callbacks clear and refill this same object and
     * then notify, so it must never be replaced by a new list.
     */
    private List<EDocument.ItemDetail> photoList = new ArrayList<>();
    private EDocumentDetailAdapter mAdapter;
    ProgressDialog pd;
    private InputMethodManager imm;
    /**
     * Target file for the camera's full-size output. Its path is saved in onSaveInstanceState and
     * restored in onCreate so onCaptureImageResult can still find it if the activity is recreated
     * while the camera app is open.
     */
    File fileImages;

    /**
     * Opens an existing document; onCreate then shows its header and loads its photo items.
     */
    public static void startActivity(Context context, EDocument.Item currentSignature) {
        ScreenEDocumentDetail.singleDocument = currentSignature;
        isAddNew = false;
        context.startActivity(new Intent(context, ScreenEDocumentDetail.class));
    }

    /**
     * Opens an empty screen for a new document; the header starts with today's date and the number
     * is entered through the document-number row.
     */
    public static void startActivityNew(Context context) {
        ScreenEDocumentDetail.singleDocument = null;
        isAddNew = true;
        context.startActivity(new Intent(context, ScreenEDocumentDetail.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file before anything else, since a camera result may arrive
        // right after recreation.
        if(savedInstanceState != null && savedInstanceState.getString("fileImages") != null)
            fileImages = new File(savedInstanceState.getString("fileImages"));
        setContentView(R.layout.activity_screen_edocument_detail);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.edocument);
        actionBar.setElevation(0);

        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mDocNo = (TextView) findViewById(R.id.nomor);
        mType = (TextView) findViewById(R.id.tipe);
        mDate = (TextView) findViewById(R.id.date);
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mAdapter = new EDocumentDetailAdapter(this, photoList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // Existing documents show their stored header at once; the values are overwritten later
        // when the detail load returns.
        if (singleDocument != null) {
            mDocNo.setText(singleDocument.DocNo);
            mType.setText(singleDocument.DocType);
            mDate.setText(singleDocument.DocDate);
        } else {
            // New documents default to today's date as four-digit year, month and day joined by
            // dashes.
            mDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }

        // Only a new document lets the number be typed; confirming it looks the number up with
        // findDocument, whose result arrives in onFindDocument.
        findViewById(R.id.rowDocNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(singleDocument == null) popUpInput("Masukan nomor dokumen", "", mDocNo);
            }
        });

        // The progress dialog shown here is dismissed in onGetDetailDocument.
        if (singleDocument != null) {
            pd.show();
            EDocument.getDetailDocument(this, singleDocument.DocNo, this);
        }
        mFab.show();
        // Adding a photo needs a document number first, since updatePhoto sends the header fields
        // with the image.
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDocNo.getText().equals("")) {
                    Helper.alert(ScreenEDocumentDetail.this, "Warning", "Nomor Dokumen harus di input terlebih dahulu");
                } else {
                    selectImage();
                }
            }
        });

        Helper.showInfoPage(this, this.getClass().getSimpleName());

    }

    /**
     * Shows a one-field dialog. OK writes the typed text into target straight away, then asks the
     * server for that document number; the header is replaced again when onFindDocument returns.
     */
    private void popUpInput(String message, String text, final TextView target){
        View view = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = view.findViewById(R.id.field_message);
        TextView messageView = view.findViewById(R.id.message);
        messageView.setText(message);
        isi.setText(text);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ScreenEDocumentDetail.this.imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        target.setText(isi.getText().toString());
                        pd.show();
                        EDocument.findDocument(ScreenEDocumentDetail.this, isi.getText().toString(), ScreenEDocumentDetail.this);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ScreenEDocumentDetail.this.imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
        builder.show();
        isi.requestFocus();
        // Forces the soft keyboard open so the focused field can be typed into at once; each
        // button hides it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    /**
     * Edits one item's note. OK sends the item's DocNo and SeqNo with the new text through
     * updateNote, and onUpdatedNote then reloads the list.
     */
    private void popUpEditItem(final EDocument.ItemDetail item) {
        View view = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = view.findViewById(R.id.field_message);
        TextView messageView = view.findViewById(R.id.message);
        messageView.setText("Masukan Notes");
        isi.setText(item.Notes);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ScreenEDocumentDetail.this.imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        pd.show();
                        JSONObject jsItem = new JSONObject();
                        try {
                            jsItem.put("DocNo", item.DocNo);
                            jsItem.put("SeqNo", item.SeqNo);
                            jsItem.put("Notes", isi.getText());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EDocument.updateNote(ScreenEDocumentDetail.this, jsItem, ScreenEDocumentDetail.this);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ScreenEDocumentDetail.this.imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
        builder.show();
        isi.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home closes the screen; ids 99 and 999 go to simpanDocument and updateDocument. It always
     * returns true, so every item counts as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case 99:
                simpanDocument();
                break;
            case 999:
                updateDocument();
                break;
        }
        return true;
    }

    /**
     * Clears the new-document flag and calls invalidateOptionsMenu so the menu is rebuilt.
     */
    private void updateDocument() {

        isAddNew = false;
        invalidateOptionsMenu();

    }

    /**
     * Does the same as updateDocument: clears isAddNew and rebuilds the menu.
     */
    private void simpanDocument() {
        isAddNew = false;
        invalidateOptionsMenu();
    }

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;

    /**
     * Shows the camera/gallery menu anchored at the FAB. The permission check runs on each menu
     * tap before anything starts; if it returns false nothing is launched, and the user has to tap
     * again after granting.
     */
    private void selectImage() {

        PopupMenu popup = new PopupMenu(this, mFab);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_picture, popup.getMenu());
        popup.setGravity(Gravity.CENTER);

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                boolean isPermited = validatePermission();
                switch (item.getItemId()) {
                    case R.id.photo:
                        if (isPermited) {

                            // A millisecond timestamp names the file, so each capture gets a new
                            // file. The FileProvider authority must match a provider declared in
                            // the manifest, or getUriForFile throws.
                            fileImages = new File(Helper.getPathExternal() + "/" + System.currentTimeMillis() + ".jpg");
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ScreenEDocumentDetail.this, "com.telvelia.phonebase.provider", fileImages));
                            startActivityForResult(cameraIntent, REQUEST_CAMERA);
                        }
                        break;
                    case R.id.gallery:
                        if (isPermited) {

                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                        }
                        break;
                }
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });

        popup.show();
    }

    /**
     * Requests storage write and camera together under request code 1000 and returns what
     * HelperPermission.requests reports.
     */
    boolean validatePermission() {
        String[] rights = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        return HelperPermission.requests(ScreenEDocumentDetail.this, rights, 1000);
    }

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; fileImages keeps the path chosen for the
        // abandoned capture.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) onCaptureImageResult(data);
            else if (requestCode == SELECT_FILE) onSelectFromGalleryResult(data);
        }
    }

    /**
     * Reads the image from fileImages rather than from data, because EXTRA_OUTPUT told the camera
     * to write there. It decodes a reduced copy, passes it to ImageUtil for orientation and
     * resizing to Const.PP_WIDTH by Const.PP_HEIGHT, writes it back over the same file as a
     * quality-100 JPEG, and uploads it.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap bitmapImage = decodeImages(fileImages.getAbsolutePath(), 1000, 700);

        try {
            bitmapImage = ImageUtil.modifyOrientation(bitmapImage, fileImages.getAbsolutePath());
            bitmapImage = ImageUtil.resize(bitmapImage, Const.PP_WIDTH, Const.PP_HEIGHT);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        try {
            // The camera has already created the file, so createNewFile may return false; the
            // FileOutputStream truncates and overwrites it either way.
            fileImages.createNewFile();
            FileOutputStream fo = new FileOutputStream(fileImages);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String image = Helper.getStringImage(bitmapImage);

        updatePhoto(image);

    }

    /**
     * Loads the picked content URI as a full bitmap, then resizes it. When data is null or loading
     * fails, bitmapImage stays null and nothing is uploaded.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bitmapImage = null;

        if (data != null) {
            try {
                bitmapImage = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                bitmapImage = ImageUtil.resize(bitmapImage, Const.PP_WIDTH, Const.PP_HEIGHT);

            } catch (IOException e) {
                Log.d("CreateFromGallery", "ErrorBitmap : " + e.toString());
            }
        }

        String image = null;
        if (bitmapImage != null) {
            image = Helper.getStringImage(bitmapImage);
            updatePhoto(image);
        }

    }

    /**
     * Decodes a file in two passes: the first reads only the dimensions, the second decodes with a
     * sample size that brings the height near reqHeight and the width to at most about reqWidth.
     * Example with 1000x700: a 4000x3000 image gives round(3000/700)=4, and 4000/4=1000 is not
     * above 1000, so it stays 4 and decodes to 1000x750. A 3000x4000 image gives
     * round(4000/700)=6, and 3000/6=500 needs no change. Despite their names, heightRatio and
     * widthRatio hold pixel sizes.
     */
    private Bitmap decodeImages(String file, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);

        int heightRatio = options.outHeight;
        int widthRatio = options.outWidth;

        // RGB_565 uses two bytes per pixel and has no alpha, halving memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        int inSampleSize = 1;

        if (heightRatio > reqHeight)
            inSampleSize = Math.round((float) heightRatio / (float) reqHeight);

        if ((widthRatio / inSampleSize) > reqWidth)
            inSampleSize = Math.round((float) widthRatio / (float) reqWidth);

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(file, options);
    }

    /**
     * Builds the insert payload from the header TextViews, so they must already show the target
     * document; Notes starts empty. The progress dialog shown here stays up until the reload
     * triggered by onInserted finishes in onGetDetailDocument.
     */
    private void updatePhoto(String image) {
        pd.show();
        String docNo = mDocNo.getText().toString();
        String dateString = mDate.getText().toString();
        String type = mType.getText().toString();
        JSONObject jsItem = new JSONObject();
        try {
            jsItem.put("DocNo", docNo);
            jsItem.put("DocType", type);
            jsItem.put("DocDate", dateString);
            jsItem.put("file", image);
            jsItem.put("Notes", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EDocument.insertPhoto(this, jsItem, this);
    }

    /**
     * Dismisses progress, then on success replaces the list contents and copies the header from
     * the first returned item. On error it only logs, and the list stays as it was.
     */
    @Override
    public void onGetDetailDocument(List<EDocument.ItemDetail> itemDetail, Exception error) {
        pd.dismiss();
        if (error == null) {
            photoList.clear();
            photoList.addAll(itemDetail);
            mAdapter.notifyDataSetChanged();
            mDocNo.setText(itemDetail.get(0).DocNo);
            mType.setText(itemDetail.get(0).DocType);
            mDate.setText(itemDetail.get(0).DocDate);

        } else {
            Log.d("itemList", error.getMessage().toString());
        }
    }

    /**
     * Clears the list, takes the header from the first found item, then loads that document's
     * photos using the number now in mDocNo, showing progress again for that request.
     */
    @Override
    public void onFindDocument(List<EDocument.ItemDetail> itemDetail, Exception error) {
        Log.d("itemList", "Here");
        pd.dismiss();
        if (error == null) {
            photoList.clear();
            mAdapter.notifyDataSetChanged();
            Log.d("itemList", itemDetail.toString());
            mDocNo.setText(itemDetail.get(0).DocNo);
            mType.setText(itemDetail.get(0).DocType);
            mDate.setText(itemDetail.get(0).DocDate);

            pd.show();
            EDocument.getDetailDocument(ScreenEDocumentDetail.this, (String) mDocNo.getText(), ScreenEDocumentDetail.this);

        } else {
            Log.d("itemList", error.getMessage().toString());
        }
    }

    /**
     * Reloads whether or not the insert failed; the progress dialog from updatePhoto is still
     * showing and closes when the reload returns.
     */
    @Override
    public void onInserted(JSONObject document, Exception error) {
        EDocument.getDetailDocument(ScreenEDocumentDetail.this, (String) mDocNo.getText(), ScreenEDocumentDetail.this);
    }

    /**
     * Index 0 of the long-click menu deletes the item on the server; index 1 opens the note
     * editor.
     */
    @Override
    public void onItemLongClicked(final EDocument.ItemDetail item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = {"Delete Item", "Edit Note"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    pd.show();
                    EDocument.deleteItem(ScreenEDocumentDetail.this, item.DocNo, item.SeqNo, ScreenEDocumentDetail.this);
                } else {
                    popUpEditItem(item);
                }
            }
        });
        builder.show();
    }

    /**
     * Opens the full image view with the item's url, note, creator and image date.
     */
    @Override
    public void onItemClicked(EDocument.ItemDetail item) {
        ScreenShowImage.startActivity(this, item.url, item.Notes, item.CrtBy, item.ImageDate);
    }

    /**
     * Reloads using the document number returned with the delete result; the progress dialog from
     * the long-click handler closes when that reload returns.
     */
    @Override
    public void onDeleted(JSONObject jDetail, String docNo, Exception error) {
        EDocument.getDetailDocument(ScreenEDocumentDetail.this, docNo, ScreenEDocumentDetail.this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(fileImages != null)
            outState.putString("fileImages", fileImages.getAbsolutePath());
    }

    /**
     * Always reloads the list, and also warns when the note was not saved.
     */
    @Override
    public void onUpdatedNote(JSONObject jUpdate, Exception error) {
        pd.show();
        EDocument.getDetailDocument(ScreenEDocumentDetail.this, (String) mDocNo.getText(), ScreenEDocumentDetail.this);
        if (error != null) Helper.alert(ScreenEDocumentDetail.this, "Warning", "Notes gagal disimpan");
    }
}
