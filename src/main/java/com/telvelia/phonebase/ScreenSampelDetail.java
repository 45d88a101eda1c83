/*
 * Collects a sample request form and posts it as JSON. onCreate binds the views, and
 * initRadioCheck fills the choice groups and the unit spinner from Sampel lookups. The three
 * search dialogs report back through onCustomerClicked, onBarangClicked and onJenisBahanClicked to
 * fill the code and name fields, and the Save menu item runs saveSampel. A photo goes from
 * selectImage through onActivityResult to updatePhoto, whose Submit button stores it in bmpTemp;
 * that is the only field saveSampel reads for the photo. fileImages links the camera launch to its
 * result and survives recreation through the saved-instance bundle.
 */
package com.telvelia.phonebase;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.library.CheckBoxColumns;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.HelperPermission;
import com.telvelia.phonebase.library.ImageUtil;
import com.telvelia.phonebase.library.RadioGroupColumns;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Sales;
import com.telvelia.phonebase.model.Sampel;
import com.telvelia.phonebase.setting.Const;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the three search-dialog listeners so each dialog shown from this activity hands its
 * selected row straight back here.
 */
public class ScreenSampelDetail extends AppCompatActivity implements
        FragmentSeacrhCustomer.onCustomerClickedListener,
        FragmentSeacrhBarang.onBarangClickedListener,
        FragmentSeacrhJenisBahan.onJenisBahanClickedListener
{
    private static final String TAG = "ScreenSampelDetail";

    /**
     * Shared by the date listener and the picker launcher, so reopening the picker starts on the
     * last chosen date, or on today if none was chosen.
     */
    private Calendar calendar;
    private InputMethodManager imm;
    private RadioGroupColumns groupResistance;
    private RadioGroupColumns groupProduct;
    private RadioGroupColumns groupContent;
    private RadioGroupColumns groupTreatment;
    private RadioGroupColumns groupCylinder;
    private RadioGroupColumns groupPrinting;
    private RadioGroupColumns groupDesign;
    private CheckBoxColumns checkContent;
    private CheckBoxColumns checkProcess;

    private EditText mOtherDesign;
    private Spinner spinnerSatuan;
    private EditText mCondition;
    private Button mBtnSearchCustomer;
    private Button mBtnSearchBarang;
    private Button mBtnSearchBahan;
    private TextView mKdLang;
    private TextView mNmLang;
    private TextView mNoBar;
    private TextView mNmBar;
    private TextView mKdBahan;
    private TextView mNmbahan;
    private EditText mDelPlan;

    /**
     * Kept index-aligned with listStringSatuan, the list the spinner adapter shows, so the spinner
     * position picks the matching unit here.
     */
    private List<BaseEntity.Satuan> listSatuan = new ArrayList<>();
    private List<String> listStringSatuan = new ArrayList<>();
    private ArrayAdapter<String> adapterSatuan;

    private ImageView mImageAttch;

    private DatePickerDialog.OnDateSetListener dt;

    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;

    /**
     * Convenience launcher; the screen takes no extras and always opens with an empty form.
     */
    public static void startActivity (Context c) {
        Intent i = new Intent (c, ScreenSampelDetail.class);
        c.startActivity (i);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_screen_sampel_detail);

        imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
        calendar = Calendar.getInstance ();
        // The camera app may run long enough for this activity to be recreated, so the target file
        // path is restored here; onCaptureImageResult needs it to find the captured photo.
        if (savedInstanceState != null && savedInstanceState.getString ("fileImages") != null) {
            fileImages = new File (savedInstanceState.getString ("fileImages"));
        }

        // Copies the chosen date into calendar before formatting it, so the field text and the
        // picker's next starting date stay in step.
        dt = new DatePickerDialog.OnDateSetListener () {
            @Override
            public void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set (Calendar.YEAR, year);
                calendar.set (Calendar.MONTH, monthOfYear);
                calendar.set (Calendar.DAY_OF_MONTH, dayOfMonth);
                // Written as yyyy-MM-dd (a 5 March 2024 pick shows "2024-03-05"), and saveSampel
                // sends this text unchanged as tglkirim.
                mDelPlan.setText (new SimpleDateFormat ("yyyy-MM-dd").format (calendar.getTime ()));
            }
        };

        groupResistance = (RadioGroupColumns) findViewById (R.id.radioResitance);
        groupProduct    = (RadioGroupColumns) findViewById (R.id.radioProduct);
        groupContent    = (RadioGroupColumns) findViewById (R.id.radioContent);
        groupTreatment  = (RadioGroupColumns) findViewById (R.id.radioTreatment);
        groupCylinder   = (RadioGroupColumns) findViewById (R.id.radioCylinder);
        groupPrinting   = (RadioGroupColumns) findViewById (R.id.radioPrinting);
        groupDesign     = (RadioGroupColumns) findViewById (R.id.radioDesign);
        checkContent    = (CheckBoxColumns)   findViewById (R.id.checkContent);
        checkProcess    = (CheckBoxColumns)   findViewById (R.id.checkProcess);
        mOtherDesign    = (EditText)          findViewById (R.id.design);
        spinnerSatuan   = (Spinner)           findViewById (R.id.spinnerStatus);
        mCondition      = (EditText)          findViewById (R.id.condition);

        mBtnSearchCustomer = (Button)   findViewById (R.id.search_customer);
        mBtnSearchBarang   = (Button)   findViewById (R.id.search_barang);
        mBtnSearchBahan    = (Button)   findViewById (R.id.search_bahan);
        mKdLang            = (TextView) findViewById (R.id.kdlang);
        mNmLang            = (TextView) findViewById (R.id.nmlang);
        mNoBar             = (TextView) findViewById (R.id.nobar);
        mNmBar             = (TextView) findViewById (R.id.nmbar);
        mKdBahan           = (TextView) findViewById (R.id.kdbahan);
        mNmbahan           = (TextView) findViewById (R.id.nmbahan);
        mDelPlan           = (EditText) findViewById (R.id.delivery_date);
        mImageAttch        = (ImageView) findViewById (R.id.image_attch);

        // Must run after the views are bound, because every lookup callback writes into the groups
        // found above.
        initRadioCheck ();

        mBtnSearchCustomer.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                FragmentManager fm = getSupportFragmentManager ();
                // Each search dialog answers through the matching listener method at the end of
                // this class, not through a return value.
                FragmentSeacrhCustomer.newInstance ("Select Customer", false).show (fm, "");
            }
        });

        mBtnSearchBarang.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                FragmentManager fm = getSupportFragmentManager ();
                FragmentSeacrhBarang.newInstance ("Select Barang").show (fm, "");
            }
        });

        mBtnSearchBahan.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                FragmentManager fm = getSupportFragmentManager ();
                FragmentSeacrhJenisBahan.newInstance ("Select Jenis Bahan").show (fm, "");
            }
        });

        mDelPlan.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // The delivery date field is filled only through the picker, so the keyboard is
                // hidden before the dialog opens.
                imm.hideSoftInputFromWindow (v.getWindowToken (), 0);
                DatePickerDialog datePicker = new DatePickerDialog (ScreenSampelDetail.this, dt,
                        calendar.get (Calendar.YEAR),
                        calendar.get (Calendar.MONTH),
                        calendar.get (Calendar.DAY_OF_MONTH));

                datePicker.getDatePicker ().setLayoutMode (1);

                datePicker.show ();
            }
        });

        mImageAttch.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                openDialogImage ();
            }
        });

        // Keeps the keyboard from popping up on the first text field when the form opens.
        getWindow ().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Helper.showInfoPage (ScreenSampelDetail.this, getClass ().getSimpleName ());
    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState (outState);
        // Stores the path only while a capture target exists; onCreate reads the same "fileImages"
        // key back.
        if (fileImages != null) outState.putString ("fileImages", fileImages.getAbsolutePath ());
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Item id 99 is the value onOptionsItemSelected checks to start saving.
        menu.add (0, 99, Menu.NONE, "Save").setShowAsAction (MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu (menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        if (item.getItemId () == 99) {
            try {
                // A JSONException from building the body is shown as an alert instead of crashing,
                // and the form stays open.
                saveSampel ();
            } catch (JSONException e) {
                Helper.alert (this, "Sample", e.toString ());
            }
        }
        return true;
    }

    /**
     * Posts the form under the keys a sample is read with. The attached photo goes along as
     * "file", as the other forms send theirs.
     */
    private void saveSampel () throws JSONException {
        JSONObject body = new JSONObject ();
        // Only the codes go into the body; the name fields filled next to them are for display
        // only.
        body.put ("kdlang", mKdLang.getText ().toString ());
        body.put ("nobar", mNoBar.getText ().toString ());
        body.put ("kdbahan", mKdBahan.getText ().toString ());
        body.put ("jenisbarang", groupProduct.getCheckedRadioButtonText ());
        body.put ("isibarang", groupContent.getCheckedRadioButtonText ());
        // The checked labels of a checkbox group are comma-joined, so ticking "A" and "B" sends
        // "A,B", and ticking none sends an empty string.
        body.put ("isibarang2", TextUtils.join (",", checkContent.getCheckedRadioButtonText ()));
        body.put ("resistance", groupResistance.getCheckedRadioButtonText ());
        body.put ("treatment", groupTreatment.getCheckedRadioButtonText ());
        body.put ("treatmentcondition", mCondition.getText ().toString ());
        body.put ("tpprocess", TextUtils.join (",", checkProcess.getCheckedRadioButtonText ()));
        body.put ("colorprint", groupPrinting.getCheckedRadioButtonText ());
        // "Other" stands for the text typed in the design field, as the design list's listener
        // reads it
        CharSequence design = groupDesign.getCheckedRadioButtonText ();
        // String.valueOf turns a missing selection into "null" rather than throwing, so with
        // nothing checked the raw selection value is sent as it is.
        body.put ("design", "Other".equals (String.valueOf (design)) ? mOtherDesign.getText ().toString () : design);
        body.put ("usecylinder", groupCylinder.getCheckedRadioButtonText ());
        // Skipped while the unit list is empty (not loaded, or failed), since no spinner position
        // could index into it.
        if (!listSatuan.isEmpty ()) body.put ("satuan", listSatuan.get (spinnerSatuan.getSelectedItemPosition ()).UnitCd);
        body.put ("tglkirim", mDelPlan.getText ().toString ());
        // Only a photo confirmed with Submit in updatePhoto is sent; one that is still being
        // rotated, or a dialog closed without Submit, is not.
        if (bmpTemp != null) body.put ("file", Helper.getStringImage (bmpTemp));

        Sampel.postSampel (this, body, new Sampel.onPostSampelListener () {
            @Override
            public void onSampelPosted (String docno, Exception error) {
                // On success the returned document number is toasted and the screen closes; on
                // failure the form stays filled so the user can try again.
                if (error == null) {
                    Toast.makeText (ScreenSampelDetail.this, docno, Toast.LENGTH_SHORT).show ();
                    finish ();
                } else {
                    Helper.alert (ScreenSampelDetail.this, "Sample", error.getMessage ());
                }
            }
        });
    }

    private void openDialogImage() {
        // With no confirmed photo yet, the Change/View menu has nothing to view, so the source
        // chooser opens directly.
        if (bmpTemp == null) {
            selectImage();
            return;
        }

        String[] items = new String[] {"Change Image", "View Image"};

        AlertDialog.Builder builder = new AlertDialog.Builder (ScreenSampelDetail.this);
        builder.setItems (items, new DialogInterface.OnClickListener () {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                if (which == 0) {
                    selectImage ();
                } else {
                    // Opens the editor on the confirmed photo; rotations there replace bmpTemp
                    // only if Submit is pressed again.
                    updatePhoto (bmpTemp);
                }
            }
        });

        builder.show ();
    }

    private void initRadioCheck () {
        // Each lookup callback below clears any buttons already present before adding, so a
        // repeated delivery replaces the choices instead of duplicating them; on error only a
        // toast appears and that group stays as it was.
        Sampel.getProductType (ScreenSampelDetail.this, new Sampel.onGetProductTypeListener () {
            @Override
            public void onGetListProductType (List<String> list, Exception e) {
                if (e == null) {
                    groupProduct.setMaxInRow (2);
                    if (groupProduct.getRadioButtonCount() > 0) groupProduct.removeAllButtons ();
                    // Choices are added from index 0 in the order the list arrives, so the server
                    // order is the display order.
                    groupProduct.addButtons (0, list.toArray (new String[0]));
                } else {
                    Toast.makeText (ScreenSampelDetail.this, e.getMessage (), Toast.LENGTH_SHORT).show ();
                }
            }
        });

        Sampel.getproductContent (ScreenSampelDetail.this, new Sampel.onGetProductContentListener () {
            @Override
            public void onGetListProductContent (List<String> list, Exception e) {
                if (e == null) {
                    groupContent.setMaxInRow (2);
                    if (groupContent.getRadioButtonCount() > 0) groupContent.removeAllButtons ();
                    groupContent.addButtons(0, list.toArray (new String[0]));
                } else {
                    Toast.makeText (ScreenSampelDetail.this, e.getMessage (), Toast.LENGTH_SHORT).show ();
                }
            }
        });

        Sampel.getBarang2 (ScreenSampelDetail.this, new Sampel.onGetBarang2Listener () {

            @Override
            public void onGetListBarang2 (List<BaseEntity.Barang2> list, Exception e) {
                if (e == null) {
                    // Only the keterangan text of each row becomes a label, and saveSampel later
                    // sends that label text, not a row id.
                    String[] b2 = new String[list.size ()];
                    for (int i = 0; i < list.size (); i++) {
                        b2[i] = list.get (i).keterangan;
                    }

                    // Three per row for these checkboxes; the plain string lists use two per row.
                    checkContent.setMaxInRow (3);
                    if (checkContent.getRadioButtonCount() > 0) checkContent.removeAllButtons ();
                    checkContent.addButtons(0, b2);
                } else {
                    Toast.makeText (ScreenSampelDetail.this, e.getMessage (), Toast.LENGTH_SHORT).show ();
                }
            }
        });

        Sampel.getResistance (ScreenSampelDetail.this, new Sampel.onGetResistancesListener () {

            @Override
            public void onGetListResistance (List<BaseEntity.Resistance> list, Exception e) {
                if (e == null) {
                    String[] b2 = new String[list.size ()];
                    for (int i = 0; i < list.size (); i++) {
                        b2[i] = list.get (i).keterangan;
                    }

                    groupResistance.setMaxInRow (3);
                    if (groupResistance.getRadioButtonCount() > 0) groupResistance.removeAllButtons ();
                    groupResistance.addButtons(0, b2);
                } else {
                    Toast.makeText (ScreenSampelDetail.this, e.getMessage (), Toast.LENGTH_SHORT).show ();
                }
            }
        });

        Sampel.getTreatment (ScreenSampelDetail.this, new Sampel.onGetTreatmentListener () {
            @Override
            public void onGetListTreatment (List<BaseEntity.Treatment> list, Exception e) {
                if (e == null) {
                    String[] b2 = new String[list.size ()];
                    for (int i = 0; i < list.size (); i++) {
                        b2[i] = list.get (i).keterangan;
                    }

                    groupTreatment.setMaxInRow (3);
                    if (groupTreatment.getRadioButtonCount() > 0) groupTreatment.removeAllButtons ();
                    groupTreatment.addButtons(0, b2);
                } else {
                    Toast.makeText (ScreenSampelDetail.this, e.getMessage (), Toast.LENGTH_SHORT).show ();
                }
            }
        });

        Sampel.getProcess (ScreenSampelDetail.this, new Sampel.onGetProcessListener () {
            @Override
            public void onGetListProcess (List<BaseEntity.ProcessType> list, Exception e) {
                if (e == null) {
                    String[] b2 = new String[list.size ()];
                    for (int i = 0; i < list.size (); i++) {
                        b2[i] = list.get (i).ket;
                    }

                    checkProcess.setMaxInRow (2);
                    if (checkProcess.getRadioButtonCount() > 0) checkProcess.removeAllButtons ();
                    checkProcess.addButtons(0, b2);
                } else {
                    Toast.makeText (ScreenSampelDetail.this, e.getMessage (), Toast.LENGTH_SHORT).show ();
                }
            }
        });

        Sampel.getPrinting (ScreenSampelDetail.this, new Sampel.onGetPrintingListener () {
            @Override
            public void onGetListPrinting (List<String> list, Exception e) {
                if (e == null) {
                    groupPrinting.setMaxInRow (2);
                    if (groupPrinting.getRadioButtonCount() > 0) groupPrinting.removeAllButtons ();
                    groupPrinting.addButtons(0, list.toArray (new String[0]));
                } else {
                    Toast.makeText (ScreenSampelDetail.this, e.getMessage (), Toast.LENGTH_SHORT).show ();
                }
            }
        });

        Sampel.getDesign (ScreenSampelDetail.this, new Sampel.onGetDesignListener () {
            @Override
            public void onGetListDesign (List<BaseEntity.Design> list, Exception e) {
                if (e == null) {
                    String[] b2 = new String[list.size ()];
                    for (int i = 0; i < list.size (); i++) {
                        b2[i] = list.get (i).keterangan;
                    }

                    groupDesign.setMaxInRow (2);
                    if (groupDesign.getRadioButtonCount() > 0) groupDesign.removeAllButtons ();
                    groupDesign.addButtons(0, b2);
                } else {
                    Toast.makeText (ScreenSampelDetail.this, e.getMessage (), Toast.LENGTH_SHORT).show ();
                }
            }
        });

        // The cylinder choice is fixed locally rather than loaded, so it is ready before any
        // lookup returns.
        groupCylinder.setMaxInRow (2);
        groupCylinder.addButtons(0, new String[] {"Yes", "No"});

        groupDesign.setOnCheckedChangeListener (new RadioGroupColumns.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged (RadioGroupColumns group, RadioButton button) {
                // The free-text design field is enabled only while the "Other" label is checked,
                // and saveSampel reads it only in that case.
                mOtherDesign.setEnabled (button.getText ().equals ("Other"));
            }
        });

        Sampel.getSatuan (ScreenSampelDetail.this, new Sampel.onGetSatuanListener () {
            @Override
            public void ongetListSatuan (List<BaseEntity.Satuan> list, Exception e) {
                if (e == null) {
                    // Both lists are cleared and refilled in one pass, which keeps index i of
                    // listSatuan matching spinner row i.
                    listSatuan.clear ();
                    listStringSatuan.clear ();

                    for (BaseEntity.Satuan sat : list) {
                        listSatuan.add (sat);
                        // Row text is the unit code and its description, for example "PCS -
                        // Pieces"; saveSampel sends only the UnitCd part.
                        listStringSatuan.add (sat.UnitCd + " - " + sat.Ket);
                    }

                    // A new adapter is set on each delivery, so the spinner returns to its first
                    // row.
                    adapterSatuan = new ArrayAdapter<> (ScreenSampelDetail.this,
                            android.R.layout.simple_spinner_dropdown_item, listStringSatuan);
                    spinnerSatuan.setAdapter (adapterSatuan);
                } else {
                    Toast.makeText (ScreenSampelDetail.this, e.getMessage (), Toast.LENGTH_SHORT).show ();
                }
            }
        });
    }

    /**
     * Target file for the camera; it is written in selectImage and read in onCaptureImageResult,
     * and only the camera path uses it.
     */
    private File fileImages;

    private void selectImage () {
        AlertDialog.Builder builder = new AlertDialog.Builder (ScreenSampelDetail.this);
        String[] items = { "Kamera", "Gallery" };
        builder.setItems (items, new DialogInterface.OnClickListener () {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                // Permission is checked when a source is tapped; if it is not yet granted, nothing
                // is launched and the user has to pick the source again after answering the
                // prompt.
                boolean granted = validatePermission ();
                switch (which) {
                    case 0 : if (granted) {
                        // The millisecond timestamp gives each capture its own file name, so a new
                        // shot never overwrites an earlier file.
                        fileImages = new File (Helper.getPathExternal () + "/" + System.currentTimeMillis () + ".jpg");

                        Intent intent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera app writes the full image to this content URI; the provider
                        // authority has to match the provider declared for the app, or
                        // getUriForFile throws.
                        intent.putExtra (MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile (ScreenSampelDetail.this, "com.telvelia.phonebase.provider", fileImages));

                        startActivityForResult (intent, REQUEST_CAMERA);
                    } break;
                    case 1 : if (granted) {
                        Intent intent = new Intent ();
                        intent.setType ("image/*");
                        intent.setAction (Intent.ACTION_GET_CONTENT);
                        startActivityForResult (Intent.createChooser (intent, "Select File"), SELECT_FILE);
                    } break;
                }
            }
        });
        builder.show ();
    }

    boolean validatePermission () {
        String[] mUri = new String [] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
        };

        // Asks for storage and camera together under request code 1000, and the answer comes back
        // through onRequestPermissionsResult.
        return HelperPermission.requests (this, mUri, 1000);
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Stops at the first denied permission and only logs it; a grant triggers no action here,
        // so the photo source has to be chosen again.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            boolean gratn     = grantResults[i] != PackageManager.PERMISSION_GRANTED;

            if (gratn) {
                Log.i (TAG, permission + " = REJECT");
                return;
            }
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current photo and bmpTemp as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult (data);
            } else if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult (data);
            }
        }
    }

    private void onCaptureImageResult (Intent data) {
        // Reads the file the camera wrote through EXTRA_OUTPUT rather than the intent data,
        // downsampled to about 1000 wide by 700 high to limit memory.
        Bitmap thumbnail = decodeImages (fileImages.getAbsolutePath (), 1000, 700);

        try {
            // Orientation is fixed from the file, then the bitmap is scaled to the
            // PP_WIDTH/PP_HEIGHT bounds; if either step throws, the bitmap from the last step that
            // succeeded is kept.
            thumbnail = ImageUtil.modifyOrientation (thumbnail, fileImages.getAbsolutePath ());
            thumbnail = ImageUtil.resize (thumbnail, Const.PP_WIDTH, Const.PP_HEIGHT);
        } catch (IOException e) {
            e.printStackTrace ();
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // The result only goes into the editor; it becomes the saved photo once Submit is pressed
        // there.
        updatePhoto (thumbnail);
    }

    private void onSelectFromGalleryResult (Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                // Loads the picked image through the content resolver, so both a gallery item and
                // a file-manager pick work, then scales it to the same bounds as a camera shot.
                bm = MediaStore.Images.Media.getBitmap(getContentResolver (), data.getData ());
                bm = ImageUtil.resize (bm, Const.PP_WIDTH, Const.PP_HEIGHT);
            } catch (IOException e) {
                Log.d ("CreateFromGallery", "ErrorBitmap : " + e.toString ());
            }
        }

        // nothing could be loaded from the gallery
        if (bm == null) return;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
        bytes.toByteArray ();

        updatePhoto (bm);
    }

    /**
     * Returns a new bitmap rotated by angle degrees, with filtering on; ±90 swaps width and
     * height, so a 1000x700 image becomes 700x1000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    private Bitmap decodeImages (String path, int IMAGE_MAX_SIZE, int IMAGE_MAX_SIZE_HEIGTH) {
        int inSampleSize = 1;

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // The first decode reads only the dimensions, so the full image is never loaded just to
        // measure it.
        o2.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o2);

        int srcHeight = o2.outHeight;
        int srcWidth = o2.outWidth;
        o2.inPreferredConfig = Bitmap.Config.RGB_565;

        // Example: for a 1920 wide by 1080 high photo, 1080 > 700 gives round(1.54) = 2, and then
        // 1920/2 = 960 is within 1000, so the sample size stays 2.
        if (srcHeight > IMAGE_MAX_SIZE_HEIGTH) {
            inSampleSize = Math.round((float) srcHeight / (float) IMAGE_MAX_SIZE_HEIGTH);
        }

        // The width is checked after height sampling and may raise the factor, so whichever side
        // needs more shrinking sets the final sample size.
        if ((srcWidth / inSampleSize) > IMAGE_MAX_SIZE) {
            inSampleSize = Math.round((float) srcWidth / (float) IMAGE_MAX_SIZE);
        }

        o2.inJustDecodeBounds = false;
        o2.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, o2);
    }

    /**
     * bmp is the editor's working copy, changed by each rotate; bmpTemp holds the last submitted
     * photo.
     */
    Bitmap bmp;
    Bitmap bmpTemp;

    private void updatePhoto (Bitmap bitmap) {
        // Editing starts from the bitmap passed in, so a cancelled edit leaves bmpTemp untouched.
        bmp = bitmap;

        final Dialog dialog = new Dialog (ScreenSampelDetail.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point ();
        display.getSize(size);

        // action bar height plus status bar height
        int result = 0;
        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
        {
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            {
                // Converts the theme's action bar size from its complex dimension value into
                // pixels for this display.
                result = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
        }

        // Looks up the platform's status bar height resource by name; if it is not found (id 0),
        // only the action bar height is subtracted.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            result += getResources().getDimensionPixelSize(id);
        }

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams ();
        wmlp.copyFrom (dialog.getWindow ().getAttributes ());

        wmlp.width  = size.x;
        // Example: on a 1920-pixel-high screen with a 168 px action bar and a 72 px status bar,
        // the dialog is 1680 px high and sits at the bottom, leaving the top bars visible.
        wmlp.height = size.y - result;
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes (wmlp);

        View detail = getLayoutInflater().inflate(R.layout.pop_edit_image, null);
        final ImageView iv = (ImageView) detail.findViewById (R.id.image);

        iv.setImageBitmap (bmp);
        View viewLeft = detail.findViewById (R.id.rotate_left);
        View viewRight = detail.findViewById (R.id.rotate_right);
        View viewSubmit = detail.findViewById (R.id.submit);
        viewLeft.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // Each tap rotates the current working copy again, so two left taps turn the image
                // 180 degrees.
                bmp = rotateImage (bmp, (float) (-90));
                iv.setImageBitmap (bmp);
            }
        });

        viewRight.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                bmp = rotateImage (bmp, (float) 90);
                iv.setImageBitmap (bmp);
            }
        });

        viewSubmit.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // Submit is the only step that promotes the edited bitmap to bmpTemp, which
                // openDialogImage and saveSampel use.
                bmpTemp = bmp;
                bmp     = null;
                dialog.dismiss ();
            }
        });

        dialog.setContentView (detail);
        dialog.setCanceledOnTouchOutside (true);
        dialog.setCancelable (true);

        dialog.setOnDismissListener (new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss (DialogInterface dialogInterface) {
                // Closing by any route drops the working copy; after Submit it has already been
                // moved into bmpTemp.
                bmp = null;
            }
        });

        dialog.setOnCancelListener (new DialogInterface.OnCancelListener () {
            @Override
            public void onCancel (DialogInterface dialogInterface) {
                bmp = null;
            }
        });

        dialog.show ();
    }

    @Override
    public void onCustomerClicked (Sales.Customers customers) {
        // KdLang is what saveSampel sends as kdlang; NmLang is only shown beside it.
        mKdLang.setText (customers.KdLang);
        mNmLang.setText (customers.NmLang);
    }

    @Override
    public void onBarangClicked (BaseEntity.Barang barang) {
        // NoBar is what saveSampel sends as nobar; NmBar is for display.
        mNoBar.setText (barang.NoBar);
        mNmBar.setText (barang.NmBar);
    }

    @Override
    public void onJenisBahanClicked (BaseEntity.JenisBahan jenisBahan) {
        // kdbahan is what saveSampel sends; ket is the description shown next to it.
        mKdBahan.setText (jenisBahan.kdbahan);
        mNmbahan.setText (jenisBahan.ket);
    }
}
