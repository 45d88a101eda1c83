/*
 * Shows one e-document's header and its attached items, and lets the user add a photo or
 * signature, delete an item or edit an item's note. startActivity and startActivityNew set the
 * static singleDocument and isAddNew before sending the intent, and onCreate reads those statics
 * rather than intent extras. The document number comes from the launching row, from a typed-in
 * number, or from the scan screen. A typed or scanned number goes through findDocument and then
 * getDetailDocument. A successful upload, and every delete or note edit, reloads the items with
 * getDetailDocument, whose reply refreshes the header and list and dismisses the progress dialog.
 */
package com.telvelia.phonebase;

import android.Manifest;
import android.app.Activity;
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

public class ScreenSJConfirmationDetail extends AppCompatActivity implements EDocumentDetailAdapter.onClickListener
    , EDocument.onGetDetailDocumentListener
    , EDocument.onUpdateNoteListener
    , EDocument.onInsertListener, EDocument.onDeleteListener
{
    private static final String TAG = "ScreenSJConfD";
    /**
     * Shared by both launch methods and onCreate; null means a new document whose number must
     * still be typed or scanned.
     */
    private static EDocument.Item singleDocument;
    /**
     * True when the screen was opened for a new document; cleared when a document is opened and by
     * both save menu actions.
     */
    private static boolean isAddNew=true;
    FloatingActionButton mFab;

    /**
     * Used to force the keyboard open for the popup text fields and to hide it when they close.
     */
    private InputMethodManager imm;
    private EDocumentDetailAdapter mAdapter;
    /**
     * Items the adapter shows; each detail reply replaces the whole list.
     */
    private List<EDocument.ItemDetail> photoList = new ArrayList<>();
    private RecyclerView recyclerView;

    private TextView mDocNo;
    private TextView mCustomer;
    private TextView mType;
    private TextView mDate;

    ProgressDialog pd;
    /**
     * Request codes for the camera and the gallery picker, matched against requestCode in
     * onActivityResult.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Target file for the camera shot. It is saved in onSaveInstanceState and restored in
     * onCreate, so the path survives if the activity is recreated while the camera is open.
     */
    File fileImages;

    public static void startActivity(Context context, EDocument.Item item) {
        // The statics are set before the intent is sent, so the new activity already sees them in
        // onCreate.
        singleDocument=item;
        isAddNew=false;
        Intent intent=new Intent(context, ScreenSJConfirmationDetail.class);

        context.startActivity(intent);
    }

    public static void startActivityNew(Context context) {
        // With no document, onCreate starts with a blank header dated today and makes the number
        // row tappable.
        singleDocument=null;
        isAddNew=true;
        Intent intent=new Intent(context, ScreenSJConfirmationDetail.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restored before anything else, because a camera result may be delivered to a freshly
        // recreated activity.
        if(savedInstanceState != null && savedInstanceState.getString("fileImages") != null)
            fileImages = new File(savedInstanceState.getString("fileImages"));
        setContentView(R.layout.activity_screen_sjconfirmation_detail);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.sj_confirmation_det);
        actionBar.setElevation(0);

        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mDocNo = (TextView) findViewById(R.id.nomor);
        mCustomer = (TextView) findViewById(R.id.customer);
        mType = (TextView) findViewById(R.id.tipe);
        mDate = (TextView) findViewById(R.id.date);
        mFab = (FloatingActionButton) findViewById(R.id.fab);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new EDocumentDetailAdapter(this, photoList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // For an opened document the header is filled from the list row at once, then overwritten
        // by the server's copy when getDetailDocument replies.
        if(singleDocument!=null)
        {
            mDocNo.setText(singleDocument.DocNo);
            mType.setText(singleDocument.DocType);
            mDate.setText(singleDocument.DocDate);
            mCustomer.setText(singleDocument.NmCustomer);
        }
        else {
            // A new document gets today's date in yyyy-MM-dd form, which updatePhoto later sends
            // as DocDate.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String formattedDate = df.format(new Date());
            mDate.setText(formattedDate);
        }



        findViewById(R.id.rowDocNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a new document can have its number typed in; an opened document keeps its
                // own number.
                if(singleDocument==null)
                {
                    popUpInput("Masukan nomor dokumen",mDocNo.getText().toString(),mDocNo);
                }
            }
        });

        if(singleDocument!=null)
        {
            pd.show();
            EDocument.getDetailDocument(this, singleDocument.DocNo, this );
        }

        mFab.show();
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mDocNo.getText().equals("")) {
                    Helper.alert(ScreenSJConfirmationDetail.this, "Warning", "Nomor Dokumen harus di input terlebih dahulu");
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ScreenSJConfirmationDetail.this);
                builder.setTitle("Please choose one");

                // Index 0 opens the camera/gallery menu and index 1 the signature screen;
                // onActivityResult treats a result code of 111 as a signature reply.
                builder.setItems(new CharSequence[]
                                {"Add New Document Photo", "Add New Signature"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The 'which' argument contains the index position
                                // of the selected item
                                switch (which) {
                                    case 0:
                                        selectImage();
                                        break;
                                    case 1:
                                        ScreenESignature.startActivity(ScreenSJConfirmationDetail.this);
                                        break;
                                }

                            }
                        });

                builder.show();
            }
        });

        Helper.showInfoPage(this,getClass().getSimpleName());
    }

    /**
     * Asks for a text, writes the confirmed text into mText and looks it up as a document number,
     * with the reply arriving in onFindDocument. The keyboard is forced open after the dialog
     * shows and is hidden on either button.
     */
    private void popUpInput(String pesan, String ini, final TextView mText)
    {

        View promptsView = ViewGroup.inflate(this,R.layout.pop_up_text, null);
        final EditText isi=(EditText) promptsView.findViewById(R.id.field_message);
        final TextView msg=(TextView) promptsView.findViewById(R.id.message);

        msg.setText(pesan);

        isi.setText(ini);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set pop_up_text to alertdialog builder
        alertDialogBuilder.setView(promptsView)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                imm.hideSoftInputFromWindow(isi.getWindowToken(),0);
                                mText.setText(isi.getText().toString());
                                // This dialog is dismissed in onFindDocument.
                                pd.show();
                                EDocument.findDocument(ScreenSJConfirmationDetail.this, isi.getText().toString(), ScreenSJConfirmationDetail.this );
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                imm.hideSoftInputFromWindow(isi.getWindowToken(),0);
                                dialog.dismiss();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

        isi.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Edits one item's note. The item is identified to the server by DocNo and SeqNo, and the
     * reply goes to onUpdatedNote, which reloads the list.
     */
    private void popUpEditItem(final EDocument.ItemDetail pItem)
    {

        View promptsView = ViewGroup.inflate(this,R.layout.pop_up_text, null);
        final EditText isi=(EditText) promptsView.findViewById(R.id.field_message);
        final TextView msg=(TextView) promptsView.findViewById(R.id.message);

        msg.setText("Masukan Notes");

        isi.setText(pItem.Notes);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set pop_up_text to alertdialog builder
        alertDialogBuilder.setView(promptsView)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                imm.hideSoftInputFromWindow(isi.getWindowToken(),0);
                                pd.show();
                                JSONObject mOwnObject = new JSONObject();
                                try {
                                    mOwnObject.put("DocNo", pItem.DocNo);
                                    mOwnObject.put("SeqNo", pItem.SeqNo);
                                    mOwnObject.put("Notes", isi.getText());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                EDocument.updateNote(ScreenSJConfirmationDetail.this, mOwnObject, ScreenSJConfirmationDetail.this );

                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                imm.hideSoftInputFromWindow(isi.getWindowToken(),0);
                                dialog.dismiss();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

        isi.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {

        // Item id 100 opens the scan screen from onOptionsItemSelected.
        menu.add(0, 100, 0, "SCAN").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.i(TAG,"onOptionsItemSelected");
        int id = item.getItemId();

        switch(id)
        {
            // Ids 99 and 999 both only mark the screen as no longer new and rebuild the options
            // menu.
            case 99:
                simpanDocument();
                break;

            case 999:
                updateDocument();
                break;

            case 100:
                Intent mIntent = new Intent(this, ScreenScan.class);
                // The scan reply is recognized in onActivityResult by its result code 1001, not by
                // this request code.
                startActivityForResult(mIntent, 1001);
                break;

            case android.R.id.home:

                finish();
                break;


        }

        return true;
    }

    private void updateDocument()
    {
        isAddNew=false;
        invalidateOptionsMenu();
    }

    private void simpanDocument()
    {
        isAddNew=false;
        invalidateOptionsMenu();
    }

    @Override
    public void onItemClicked(final EDocument.ItemDetail detail)
    {
        // Opens the full image together with its note, creator and image date.
        ScreenShowImage.startActivity(this, detail.url, detail.Notes, detail.CrtBy, detail.ImageDate);
    }

    @Override
    public void onItemLongClicked(final EDocument.ItemDetail item) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(ScreenSJConfirmationDetail.this);

        builder.setItems(new CharSequence[]
                        {"Delete Item", "Edit Note"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The 'which' argument contains the index position
                        // of the selected item
                        if (which == 0) {
                            pd.show();
                            EDocument.deleteItem(ScreenSJConfirmationDetail.this, item.DocNo, item.SeqNo, ScreenSJConfirmationDetail.this);
                        } else {
                            popUpEditItem(item);
                        }

                    }
                });

        builder.show();
    }



    /**
     * Offers camera or gallery from a popup anchored on the button; either choice first needs
     * storage and camera permission.
     */
    private void selectImage()
    {
        PopupMenu popup = new PopupMenu(this, mFab);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.menu_picture, popup.getMenu());
        popup.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Checked on each menu click; when it returns false nothing launches, and the user
                // must pick again after granting.
                boolean ok = validatePermission();
                switch(item.getItemId())
                {
                    case R.id.photo:
                        if(ok)
                        {
                            // Named by the current time in milliseconds, so each shot gets its own
                            // file under the external path from Helper.
                            fileImages = new File( Helper.getPathExternal() + "/" + System.currentTimeMillis()+".jpg");
                            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            i.putExtra(MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(ScreenSJConfirmationDetail.this, "com.telvelia.phonebase.provider", fileImages));

                            startActivityForResult(i, REQUEST_CAMERA);

                        }
                        break;

                    case R.id.gallery:
                        if(ok)
                        {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                        }
                        break;
                }

                return false;
            }
        });

        popup.show();
    }


    boolean validatePermission() {
        // Both permissions are asked for together under request code 1000.
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        return(HelperPermission.requests(this, permissions, 1000));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Logs the first denied permission and stops; granting does not resume the pending camera
        // or gallery action, so the user opens the menu again.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];

            if (result != PackageManager.PERMISSION_GRANTED) {
                // user has not allowed this permission
                Log.i(TAG, permission + " = REJECT");
                return;
            }
        }

        // all permissions are allowed
    }

    /**
     * Reads the shot from fileImages, where EXTRA_OUTPUT told the camera to write it, then
     * processes it and uploads it as a new item.
     */
    private void onCaptureImageResult(Intent data)
    {

        Bitmap bmp;
        // Decoded scaled down to about 1000 by 700 first to keep memory low. It is then passed
        // with its path to ImageUtil.modifyOrientation and resized to Const.PP_WIDTH by
        // Const.PP_HEIGHT.
        bmp = decodeImages(fileImages.getAbsolutePath(),1000,700);
        try {
            bmp = ImageUtil.modifyOrientation(bmp, fileImages.getAbsolutePath());
            bmp = ImageUtil.resize(bmp, Const.PP_WIDTH, Const.PP_HEIGHT);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The processed bitmap overwrites the captured file as JPEG at quality 100, then is sent
        // as the string from Helper.getStringImage with an empty name and phone.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);



        try {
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

        String strImages = Helper.getStringImage(bmp);

        updatePhoto(strImages,"","");
    }

    /**
     * A null intent or a failed read leaves bitmap null, and then nothing is uploaded.
     */
    private void onSelectFromGalleryResult(Intent data)
    {
        Bitmap bitmap = null;
        if (data != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                bitmap = ImageUtil.resize(bitmap, Const.PP_WIDTH, Const.PP_HEIGHT);
            } catch (IOException e) {
                Log.d("CreateFromGallery", "ErrorBitmap : " + e.toString());
            }
        }

        if(bitmap!=null)
        {
            String strImages = Helper.getStringImage(bitmap);
            updatePhoto(strImages,"","");
        }
    }

    /**
     * Decodes the file with a whole-number sample factor, so it comes out at or near pLebar wide
     * and pTinggi high, never enlarged.
     */
    private Bitmap decodeImages(String pPath, int pLebar, int pTinggi)
    {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pPath, options);
        int height = options.outHeight;
        int width = options.outWidth;
        // RGB_565 uses two bytes per pixel, half of the default ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;

        // The factor is set from the height first, then replaced by the width ratio if the width
        // would still be too wide. For example, 4000x3000 with limits 1000x700 gives
        // round(3000/700)=4, and width 4000/4=1000 is not over 1000, so 4 stays. For 4000x2000:
        // round(2000/700)=3, then 4000/3=1333 exceeds 1000, so the factor becomes
        // round(4000/1000)=4.
        if (height > pTinggi) {
            inSampleSize = Math.round((float) height / (float) pTinggi);
        }
        int expectedWidth = width / inSampleSize;

        if (expectedWidth > pLebar) {
            inSampleSize = Math.round((float) width / (float) pLebar);
        }
        options.inSampleSize = inSampleSize;

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(pPath, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches first on the result code set by the returning screen: 111 carries a signature
        // image with name and phone, and 1001 carries scanned text. The request code is checked
        // only for other results.
        if (resultCode == 111)
        {
            updatePhoto(data.getStringExtra("img"),data.getStringExtra("name"),data.getStringExtra("phone"));
        }
        else if(resultCode==1001) // 1001 CODE SCAN
        {
            Log.d(TAG,"onActivityResult "+data.getStringExtra("text"));
            // The scanned text is trimmed and used as the document number, then looked up the same
            // way as a typed one.
            String text = data.getStringExtra("text").trim();
            mDocNo.setText(text);
            pd.show();
            EDocument.findDocument(this, text, this);
        }
        else
        {
            // Cancelled camera or gallery picks do nothing.
            if (resultCode == Activity.RESULT_OK)
            {
                if (requestCode == REQUEST_CAMERA) {
                    onCaptureImageResult(data);
                } else if (requestCode == SELECT_FILE) {
                    onSelectFromGalleryResult(data);
                }
            }
        }
    }

    /**
     * Builds the upload from the header TextViews, so the number, type and date on screen are what
     * the new item is filed under; Notes starts empty. The reply goes to onInserted.
     */
    private void updatePhoto(String pImg, String pName, String pNumber)
    {

        pd.show();

        String DocNo= mDocNo.getText().toString();
        String DocDate= mDate.getText().toString();
        String DocType= mType.getText().toString();

        JSONObject mOwnObject = new JSONObject();
        try {
            mOwnObject.put("DocNo", DocNo);
            mOwnObject.put("DocType", DocType);
            mOwnObject.put("DocDate", DocDate);
            mOwnObject.put("file", pImg);
            mOwnObject.put("Name", pName);
            mOwnObject.put("Phone", pNumber);
            mOwnObject.put("Notes", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        EDocument.insertPhoto(ScreenSJConfirmationDetail.this, mOwnObject, ScreenSJConfirmationDetail.this);
    }

    @Override
    public void onGetDetailDocument(List<EDocument.ItemDetail> itemList, Exception error) {
        pd.dismiss();
        if (error == null)
        {
            photoList.clear();
            photoList.addAll(itemList);
            mAdapter.notifyDataSetChanged();
            mDocNo.setText(itemList.get(0).DocNo);
            mType.setText(itemList.get(0).DocType);
            mDate.setText(itemList.get(0).DocDate);
        } else {
            Log.d("itemList", error.getMessage().toString());
        }
    }

    /**
     * Reply to a typed-in or scanned number. The header is taken from the first match, and then
     * the document's full item list is loaded.
     */
    @Override
    public void onFindDocument(List<EDocument.ItemDetail> itemList, Exception error) {
        pd.dismiss();
        if (error == null)
        {
            // Old items are cleared at once, so the previous document's items do not show while
            // the new list loads.
            photoList.clear();
            mAdapter.notifyDataSetChanged();
            Log.d("itemList", itemList.toString());
            mDocNo.setText(itemList.get(0).DocNo);
            mType.setText(itemList.get(0).DocType);
            mDate.setText(itemList.get(0).DocDate);
            // A second request runs under the dialog; getDetailDocument's reply dismisses it.
            pd.show();
            EDocument.getDetailDocument(this, (String) mDocNo.getText(), this);
        } else {
            Log.d("itemList", error.getMessage().toString());
        }
    }

    @Override
    public void onInserted(JSONObject pJson, Exception error)
    {
        // On failure the dialog is closed here because no reload follows.
        if (error != null) {
            pd.dismiss();
            Helper.alert(this, "Warning", "Upload gagal: " + error.getMessage());
            return;
        }
        // Every successful change (insert, delete, note) ends in a reload of the item list,
        // which also dismisses the progress dialog.
        EDocument.getDetailDocument(this, (String) mDocNo.getText(), this);
    }

    @Override
    public void onDeleted(JSONObject pJson, String pDocNo, Exception error)
    {
        // Reloads by the document number from the reply, not from the header view. The error is
        // not checked, so a failed delete still refreshes the list.
        EDocument.getDetailDocument(this, pDocNo, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the camera target path is saved; the rest of the screen is rebuilt in onCreate.
        super.onSaveInstanceState(outState);
        if(fileImages != null)
            outState.putString("fileImages", fileImages.getAbsolutePath());
    }

    @Override
    public void onUpdatedNote(JSONObject pJson, Exception error) {
        // The list reloads whether or not the note was saved; when error is set, the alert shows
        // on top of the reload.
        pd.show();
        EDocument.getDetailDocument(this, (String) mDocNo.getText(), this);
        if (error != null) Helper.alert(this, "Warning", "Notes gagal disimpan");
    }
}
