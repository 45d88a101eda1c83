/*
 * Collects a handwritten signature plus a name and phone number and returns them to the caller.
 * startActivity launches it for result with request code 111; saving encodes the pad bitmap with
 * Helper.getStringImage and returns it in the extras "img", "name" and "phone" with result code
 * 111. The name and phone are typed into dialogs, passed to the pad through bubuhiNama and
 * bubuhiTelepon, and kept in fields. The pad's signed and cleared events enable or disable all
 * four buttons together.
 */
package com.telvelia.phonebase;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.signature_pad.views.SignaturePad;

public class ScreenESignature extends AppCompatActivity {
    protected static final String TAG = "ScreenESignature";
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private InputMethodManager imm;
    private SignaturePad mSignaturePad;
    private Button mClearButton;
    private Button mSaveButton;
    private Button mNameButton;
    private Button mTeleponButton;
    /**
     * Both stay null until their dialog is confirmed; the save button checks both before returning
     * anything.
     */
    private String nama;
    private String tlpn;

    /**
     * Takes an Activity because it needs startActivityForResult; the caller's onActivityResult
     * receives request code 111.
     */
    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, ScreenESignature.class);
        context.startActivityForResult(intent, 111);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_esignature);
        Helper.detectAndLockOrentation(this);
        getSupportActionBar().hide();

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        // onSigned enables all four buttons and onClear disables them, so name, phone, save and
        // clear are usable only while the pad holds a signature. The button fields are assigned
        // further down and read only when these callbacks run.
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
                mNameButton.setEnabled(true);
                mTeleponButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
                mNameButton.setEnabled(false);
                mTeleponButton.setEnabled(false);
            }
        });
        // Equal minimum and maximum stroke widths give a fixed pen width.
        mSignaturePad.setMaxWidth(2);
        mSignaturePad.setMinWidth(2);
        mSignaturePad.setPenColorRes(R.color.colorPrimaryText);

        mClearButton = (Button) findViewById(R.id.clear_button);
        mSaveButton = (Button) findViewById(R.id.save_button);
        mNameButton = (Button) findViewById(R.id.nama);
        mTeleponButton = (Button) findViewById(R.id.telepon);

        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
            }
        });
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs a non-empty name and phone; otherwise an alert is shown and the
                // screen stays open.
                if (nama != null && !nama.equals("") && tlpn != null && !tlpn.equals("")) {
                    String image = Helper.getStringImage(mSignaturePad.getSignatureBitmap());
                    Intent intieTent = new Intent();
                    intieTent.putExtra("img", image);
                    intieTent.putExtra("name", nama);
                    intieTent.putExtra("phone", tlpn);
                    // Uses 111 as the result code instead of RESULT_OK, so callers must compare
                    // resultCode with 111.
                    setResult(111, intieTent);
                    finish();
                } else {
                    Helper.alert(ScreenESignature.this, "Informasi", "Anda harus membubuhi nama dan nomor telepon!");
                }
            }
        });
        mNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog empty each time; a previously entered name is not prefilled.
                inputNama("Input Signature Name", "");
            }
        });
        mTeleponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputTelepon("Input Your Number phone", "");
            }
        });

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * OK passes the typed number to the pad and stores it in tlpn; Cancel keeps any earlier value.
     * An empty entry is accepted here but fails the save check.
     */
    private void inputTelepon(String message, String text) {
        View view = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = view.findViewById(R.id.field_message);
        TextView messageView = view.findViewById(R.id.message);
        messageView.setText(message);
        isi.setText(text);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ScreenESignature.this.imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        mSignaturePad.bubuhiTelepon(isi.getText().toString());
                        tlpn = isi.getText().toString();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ScreenESignature.this.imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
        builder.show();
        isi.requestFocus();
        // Forces the soft keyboard open so the field can be typed into at once; both buttons hide
        // it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Works like inputTelepon but stores the text in nama and passes it to the pad's bubuhiNama.
     */
    private void inputNama(String message, String text) {
        View view = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = view.findViewById(R.id.field_message);
        TextView messageView = view.findViewById(R.id.message);
        messageView.setText(message);
        isi.setText(text);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ScreenESignature.this.imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        mSignaturePad.bubuhiNama(isi.getText().toString());
                        nama = isi.getText().toString();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ScreenESignature.this.imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
        builder.show();
        isi.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

}
