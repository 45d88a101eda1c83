/*
 * Shows the PDF of one SPK cylinder record and lets the user approve it. A caller stores the
 * record in a static field through startActivity or startActivityNewTaskFlag, and onCreate reads
 * it back; without one the screen closes at once. onCreate asks SPK.renderSPKCylinder to prepare
 * the document. Its callback builds the PDF address from the record number, BaseModel downloads
 * the file, and the PDFView loads it. The Approve menu entry appears only while the record's
 * spk_status is 0; a successful approval sets it to 1 and rebuilds the menu.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseModel;
import com.telvelia.phonebase.model.SPK;
import com.telvelia.phonebase.setting.Global;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenSPKCylinderDetail extends AppCompatActivity implements SPK.onRenderSPKCylinderListener {
    private static final String TAG = "ScreenSalesCommDet";

    PDFView pdfView;

    /**
     * Holds the record between the launch call and onCreate, because the record is not put in the
     * Intent. It stays set after the screen closes, and the next launch overwrites it.
     */
    private static SPK.spkCylinder itemSingle;

    public static void startActivity(Context context, SPK.spkCylinder item){
        itemSingle  = item;

        context.startActivity(new Intent(context, ScreenSPKCylinderDetail.class));
    }

    /**
     * Only builds the Intent and leaves starting it to the caller; FLAG_ACTIVITY_NEW_TASK lets it
     * be started from a Context that is not an Activity.
     */
    public static android.content.Intent startActivityNewTaskFlag(Context context, SPK.spkCylinder item){
        itemSingle  = item;

        return new android.content.Intent(context, ScreenSPKCylinderDetail.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In a process where neither launcher ran, the static record is null, so the screen ends
        // before any layout is set or any request is made.
        if (itemSingle == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_screen_spkcylinder_detail);

        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("SPK Cylinder");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        pdfView     = findViewById(R.id.pdfView);

        // The result comes back through onSPKCylinderRendered on this same object, since it is
        // passed as the listener.
        SPK.renderSPKCylinder(this, itemSingle.No_SPK, this);

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    @Override
    public void onSPKCylinderRendered(int isError, final Exception error) {
        // The file is fetched only when the render reports no exception and a flag of exactly 1;
        // any other flag leaves the viewer empty without a message.
        if (error == null) {
            if (isError == 1) {
                // The address is Global.urlImg, then a fixed folder path, then the record number
                // with surrounding spaces trimmed, then the .pdf extension.
                String srcfile  = Global.urlImg+"/private/pdf/spk_cyl/"+itemSingle.No_SPK.trim()+".pdf";
                downloadAndOpen(srcfile);

            }
        }
        else Helper.alert(this, "SPK Cylinder", error.getMessage());
    }

    private void downloadAndOpen(String srcfile){
        BaseModel   baseModel   = new BaseModel(this);
        baseModel.downLoadFileGET(this, srcfile, new BaseModel.onFileDowloadedListener() {
            @Override
            public void onFileDownloaded(File file, Exception error) {
                if (error == null) {
                    Log.d("BaseModel", file.getAbsolutePath());
                    Log.d("BaseModel", file.getName());
                    // Loads the downloaded file from its first page with vertical scrolling; load
                    // errors and page errors are each shown as a long toast.
                    pdfView.fromFile(file)
                            .enableSwipe(true) // allows to block changing pages using swipe
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .onError(new OnErrorListener() {
                                @Override
                                public void onError(Throwable t) {
                                    Toast.makeText(ScreenSPKCylinderDetail.this, t.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            })
                            .onPageError(new OnPageErrorListener() {
                                @Override
                                public void onPageError(int page, Throwable t) {
                                    Toast.makeText(ScreenSPKCylinderDetail.this, t.getMessage(), Toast.LENGTH_LONG).show();

                                }
                            })
                            .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                            .password(null)
                            .scrollHandle(null)
                            .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                            .spacing(0)
                            .load();
                }
                else Toast.makeText(ScreenSPKCylinderDetail.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the emobile/pdf folder under Helper.getPathExternal before the superclass
        // teardown runs.
        Helper.deleteFile(this, new File(Helper.getPathExternal() + "/emobile/pdf/"));
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Item id 101 is the Approve action handled in onOptionsItemSelected; after approval the
        // status is 1, so the rebuilt menu leaves it out.
        if (itemSingle.spk_status == 0)
            menu.add(0, 101, 0, "Approve").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case 101:
                approveSPKCyl();
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // Returns true for every item, including ids not handled above.
        return true;
    }

    private void approveSPKCyl(){

        JSONObject jsonObject   = new JSONObject();
        // A JSONException while building the body is only printed, and no approval request is
        // sent.
        try {
            // The approval body names this record as DocNo, with fixed TransType, NoClass and
            // status values.
            jsonObject.put("DocNo", itemSingle.No_SPK);
            jsonObject.put("TransType", "SPKCY");
            jsonObject.put("NoClass", "E");
            jsonObject.put("SeqNo", "");
            jsonObject.put("NoRevisi", "");
            jsonObject.put("status", 1);
            SPK.approveSPKCyl(this, jsonObject, new SPK.onSPKCylApproveListener() {
                @Override
                public void onSPKCylApproved(String response, Exception error) {

                    if (error == null){
                        // This is the same object the launcher stored, so any list still holding
                        // it sees the new status; invalidateOptionsMenu then runs
                        // onCreateOptionsMenu again, which drops Approve.
                        itemSingle.spk_status   = 1;
                        invalidateOptionsMenu();
                    }
                    else Helper.alert(ScreenSPKCylinderDetail.this, "SPK Cyl Approval", error.getMessage(), Toast.LENGTH_LONG);
                }
            });

        }catch (JSONException e){e.printStackTrace();}
    }
}
