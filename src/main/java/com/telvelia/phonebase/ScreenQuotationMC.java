/*
 * Shows a quotation's MC document as a PDF and lets the user approve or reject it. startActivity
 * stores the chosen item in a static field. onCreate then asks Quotation.renderMC to prepare that
 * item's MC number and revision. Its callback, onMCRenderer, builds a PDF URL, downloads the file
 * and loads it into the PDF viewer. The options menu offers Approve or Reject depending on the
 * item's SOStatus, each confirmed through a dialog, and both paths end in approveMC, which sends
 * the decision and on success updates SOStatus and rebuilds the menu.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseModel;
import com.telvelia.phonebase.model.Quotation;
import com.telvelia.phonebase.setting.Global;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenQuotationMC extends AppCompatActivity implements Quotation.onRenderMCListener{

    private static final String TAG = "ScreenQuotationMC";
    /**
     * Shared by every instance and read by onCreate, the menu code and approveMC; it stays null
     * unless startActivity set it, and then no render is requested and no menu items appear.
     */
    private static Quotation.detail itemSingle;
    PDFView pdfView;

    /**
     * The item reaches the new screen through the static field rather than as an Intent extra, so
     * opening this screen with a plain Intent leaves it without data.
     */
    public static void startActivity(Context context, Quotation.detail item) {
        itemSingle = item;
        Intent i = new Intent(context, ScreenQuotationMC.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_quotation_mc);
        Helper.detectAndLockOrentation(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Quotation");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        pdfView = findViewById(R.id.pdfView);

        // With no item nothing is rendered and the PDF view stays empty.
        if (itemSingle != null) {
            try {
                JSONObject param = new JSONObject();
                param.put("NoMC", itemSingle.No_MC);
                param.put("NoRevisi", itemSingle.MC_NoRevisi);
                Quotation.renderMC(this, param, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Helper.showInfoPage(this, getClass().getSimpleName());

    }

    /**
     * Downloads the file at url and, on success, loads it into pdfView from page 0 with vertical
     * swiping and double-tap zoom. A download error, a load error or a page error is shown as a
     * long Toast with the exception message.
     */
    private void downloadAndOpen(String url) {
        BaseModel model = new BaseModel(this);
        model.downLoadFileGET(this, url, new BaseModel.onFileDowloadedListener() {
            @Override
            public void onFileDownloaded(File file, Exception e) {
                if(e == null) {
                    Log.d("BaseModel", file.getAbsolutePath());
                    Log.d("BaseModel", file.getName());
                    pdfView.fromFile(file)
                            .enableSwipe(true)
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .onError(new OnErrorListener() {
                                @Override
                                public void onError(Throwable t) {
                                    Toast.makeText(ScreenQuotationMC.this, t.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            })
                            .onPageError(new OnPageErrorListener() {
                                @Override
                                public void onPageError(int page, Throwable t) {
                                    Toast.makeText(ScreenQuotationMC.this, t.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            })
                            .enableAnnotationRendering(false)
                            .password(null)
                            .scrollHandle(null)
                            .enableAntialiasing(true)
                            .spacing(0)
                            .load();
                }else{
                    Toast.makeText(ScreenQuotationMC.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the pdf folder under the external path is cleared every
        // time this screen is torn down.
        Helper.deleteFile(this, new File(Helper.getPathExternal()+"/emobile/pdf/"));
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Approve is offered while SOStatus is 0 or 8, and Reject only while it is 0. After an
        // approval SOStatus becomes 1 and both disappear; after a rejection it becomes 8, so only
        // Approve comes back.
        if (itemSingle != null) {
            if (itemSingle.SOStatus == 0 || itemSingle.SOStatus == 8) {
                menu.add(0,101,0, "Approve").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        if (itemSingle != null) {
            if (itemSingle.SOStatus == 0 ) {
                menu.add(0,102,0, "Reject").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The ids 101 and 102 match the items added in onCreateOptionsMenu. Approval goes straight
        // to approveMC with status 1 and an empty message, while rejection first asks for text
        // through inputKeterangan. Returning true for every id marks any selection as handled.
        switch (item.getItemId()) {
            case 101:
                Dialog.showMessage(this, "Anda yakin ingin approve?", "Ya", "Batal", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String params) {
                        dialog.dismiss();
                        // Only the "Ya" button proceeds; "Batal" just closes the dialog.
                        if (params.equals("Ya")) {
                            approveMC(1, "");
                        }
                    }
                });
                break;
            case 102:
                Dialog.showMessage(this, "Anda yakin ingin reject?", "Ya", "Batal", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String params) {
                        dialog.dismiss();
                        if (params.equals("Ya")) {
                            inputKeterangan();
                        }
                    }
                });
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Collects free text for a rejection and sends it with status 8; empty text is sent as is.
     */
    private void inputKeterangan() {
        final InputMethodManager imm = Helper.Imm(this);
        final View view = ViewGroup.inflate(this, R.layout.pop_up_text, null);
        final EditText isi = view.findViewById(R.id.field_message);
        TextView message = view.findViewById(R.id.message);
        message.setText("Input Keterangan");
        isi.setText("");
        isi.setHint("Type here");
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The keyboard is hidden on both buttons because it is forced open when the dialog
                // appears.
                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                String message = isi.getText().toString();
                if (itemSingle == null) return;
                approveMC(8, message);
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        builder.show();
        isi.requestFocus();
        // Called after show and requestFocus so the field already has focus when the keyboard
        // opens.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Guards run first: a null item, or an approval (status 1) with an mm_persen of 0, stops with
     * a Toast. A rejection with a zero margin still goes through.
     */
    private void approveMC(final int status, String msg) {
        if (itemSingle == null) {
            Toast.makeText(this, "Data is null, please re-open app", Toast.LENGTH_SHORT).show();
            return;
        }

        if (itemSingle.mm_persen == 0 && status == 1) {
            Toast.makeText(this, "Persentage material margin is zero, can't approve", Toast.LENGTH_SHORT).show();
            return;
        }


        JSONObject items = new JSONObject();
        try {
            items.put("DocNo", itemSingle.No_SC);
            items.put("TransType", "QT");
            // Grades the margin: 20 or more gives an empty class, 15 up to below 20 gives "A", and
            // anything lower gives "D". For example, an mm_persen of 17 yields "A" and 12 yields
            // "D".
            items.put("NoClass", itemSingle.mm_persen >= 20 ? "" : ((itemSingle.mm_persen < 20 && itemSingle.mm_persen >= 15) ? "A" : "D"));
            items.put("SeqNo", itemSingle.SeqNo);
            items.put("NoRevisi", itemSingle.NoRevisi);
            items.put("status", status);
            items.put("msg", msg);

            Quotation.approveQuotation(this, items, new Quotation.onQuotationApproveListener() {
                @Override
                public void onQuotationApproved(String result, Exception e) {
                    if(e == null) {
                        // Storing the new status and calling invalidateOptionsMenu makes
                        // onCreateOptionsMenu run again, so the buttons follow the new SOStatus.
                        itemSingle.SOStatus = status;
                        invalidateOptionsMenu();
                    } else {
                        Helper.alert(ScreenQuotationMC.this, "Quotation Approval", e.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMCRenderer(int status, Exception e) {
        if (e == null) {
            if (status == 1) {
                downloadAndOpen(Global.urlImg + "/private/pdf/mc/" + itemSingle.No_MC.trim() + ".pdf");
            }
        } else {
            Helper.alert(this, "SPK Cylinder", e.getMessage());
        }
    }
}
