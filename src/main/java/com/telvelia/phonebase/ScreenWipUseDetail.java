/*
 * Drives a screen that records which material lots are used on a machine, in one of two modes
 * chosen by the static starters. In add mode the first scanned code is taken as the machine and
 * each later code as a lot, which goes to Wip.saveWIPUse; onWIPUseSaved then merges the returned
 * rows into the list and fills the header. In view mode the header item is passed in and its lots
 * are loaded through Wip.getWIPUse into onGetWIPUse. Codes arrive from a scanner broadcast or from
 * a camera dialog, and both feed ScannerCodeReceived. A long press can stop a lot's usage and
 * report a remaining quantity, after which the list is reloaded.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.WipUseDetailAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Wip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenWipUseDetail extends AppCompatActivity implements Wip.onGetWIPUseListener, Wip.onSaveWIPUseListener, WipUseDetailAdapter.onClickListener {

  private static final String TAG = "ScreenWipUseDetail";
  private InputMethodManager imm;

  private List<Wip.WIPTrans> itemList = new ArrayList<>();
  /**
   * Static, so the starters can set it before the activity exists and onCreate can read it; every
   * instance of this screen shares it, and it is the machine and order header that saves and
   * reloads read from.
   */
  private static Wip.WIPTrans itemSingle;
  RecyclerView recyclerView;
  private WipUseDetailAdapter mAdapter;
  public static final String SCANACTION = "com.android.server.scannerservice.broadcast";
  private String NoClass;
  /**
   * Scan state: 0 means the next code is a machine code, 1 means the next code is a lot. It is
   * read from the intent and then moved from 0 to 1 by the first scan.
   */
  private int stat;

  TextView mInfo;
  TextView mKdMesin;
  TextView mNoSC;
  TextView mArticle;
  TextView mQtyOrder;
  TextView mCustomer;

  /**
   * Add mode: starts at stat 0 and clears the shared header, so onCreate loads nothing and waits
   * for a machine scan.
   */
  public static void startActivityAdd(Context context, String no){
    Intent i = new Intent(context,ScreenWipUseDetail.class);
    i.putExtra("ClassNo", no);
    i.putExtra("stat", 0);
    itemSingle = null;
    context.startActivity(i);
  }
  /**
   * View mode: starts at stat 1 with the given row as header, so onCreate fills the labels and
   * loads that header's lots.
   */
  public static void startActivityView(Context context, String no, Wip.WIPTrans item){
    Intent i = new Intent(context,ScreenWipUseDetail.class);
    i.putExtra("ClassNo", no);
    i.putExtra("stat", 1);
    itemSingle = item;
    context.startActivity(i);
  }
  /**
   * Registered only between onResume and onPause, so broadcast scans are handled only while this
   * screen is in front.
   */
  private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(SCANACTION)) {
        String s = intent.getStringExtra("scannerdata");
        s = s.trim();
        Log.d(TAG, "BroadcastBarCode" + s);

        ScannerCodeReceived(s);
      }
    }
  };
  /**
   * Single entry for both scan sources, and the place where stat decides how the code is read.
   */
  private void ScannerCodeReceived(String s) {
    if(stat == 1){
      // machine already scanned: the code is an item lot
      if( mKdMesin.getText().toString().equals("")){
        Helper.alert(this,"WIP Use", "Scan Mesin telebih dahulu");
      }else{
        // Only the text before the first pipe is used, so "LOT1|X|Y" saves lot "LOT1", and a code
        // with no pipe is used whole.
        String a[] = s.split("\\|");
        String NoLot = a[0];
        saveDetail(NoLot);
      }
    }else{
      // first scan is the machine code
      String a[] = s.split("\\|");
      String kdMesin = a[0];
      mKdMesin.setText(kdMesin);
      mInfo.setText("Please Scan Item");
      // A fresh header with status 0 marks a new machine, which lets onWIPUseSaved copy the order
      // details from the first saved row into it.
      itemSingle = new Wip.WIPTrans();
      itemSingle.KdMesin = kdMesin;
      itemSingle.status = 0;
      // Without this change every later scan would be taken as a new machine code again.
      stat = 1;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_screen_wip_use_det);
    Helper.detectAndLockOrentation(this);
    final ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle("WIP Use Detail");
    actionBar.setElevation(0f);
    Helper.setStatusBar(this);
    imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    NoClass = getIntent().getStringExtra("ClassNo");
    // Defaults to 0 (add mode) when the extra is missing.
    stat = getIntent().getIntExtra("stat",0);
    mInfo = (TextView)findViewById(R.id.info_scan);
    mArticle = (TextView)findViewById(R.id.article);
    mQtyOrder = (TextView)findViewById(R.id.qtyOK);
    mCustomer = (TextView)findViewById(R.id.NmLang);
    mKdMesin = (TextView)findViewById(R.id.kd_mesin);
    mNoSC = (TextView)findViewById(R.id.no_sc);
    recyclerView = (RecyclerView)findViewById(R.id.recycler_view);

    // The adapter is given itemList itself, so later adds and clears to this list only need
    // notifyDataSetChanged to show.
    mAdapter = new WipUseDetailAdapter(this, itemList,this);
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

    recyclerView.setAdapter(mAdapter);
    intiateUI();
    Helper.showInfoPage(this, getClass().getSimpleName());
    // Only view mode, or an add-mode session where a machine was already scanned, has a header to
    // load.
    if(itemSingle != null)
      mockData();
  }

  /**
   * Clears the list before the request because onGetWIPUse appends; without the clear, the reload
   * after stopping a lot would show every row twice.
   */
  private void mockData(){
    itemList.clear();
    mAdapter.notifyDataSetChanged();
    JSONObject plist = new JSONObject();
    try {
      plist.put("status",itemSingle.status);
      plist.put("KdMesin",itemSingle.KdMesin.trim());
      plist.put("No_SC",itemSingle.No_SC.trim());
      Wip.getWIPUse(this, false, plist,true, this);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Repaints the prompt and header labels from stat and itemSingle; it runs at start and again
   * after each successful save, once the header holds the order details.
   */
  private void intiateUI(){
    if(stat == 0)
      mInfo.setText("Please Scan Machine Code");
    else
      mInfo.setText("Please Scan Item");
    if(itemSingle != null) {
      mKdMesin.setText(itemSingle.KdMesin.trim()+"-"+itemSingle.NmMesin);
      mArticle.setText(itemSingle.Article);
      mNoSC.setText(itemSingle.No_SC.trim()+"-"+itemSingle.SCSeqNo);
      mQtyOrder.setText(Helper.FormatDecimal(itemSingle.QtyOrder,0)+" "+itemSingle.FGsatuan+
          "  " + Helper.FormatDecimal(itemSingle.QtyOrderKg, 2) + " " + itemSingle.FGsatuan1);
      mCustomer.setText(itemSingle.NmLang);
    }
    // Rebuilds the options menu so the SCAN action is present.
    invalidateOptionsMenu();
  }

  /**
   * Plain save of a scanned lot against the header machine, with no process override.
   */
  private void saveDetail(String noLot){
    if(itemSingle != null) {
      try {
        JSONObject plist = new JSONObject();
        plist.put("NoLOT", noLot);
        plist.put("KdMesin", itemSingle.KdMesin);
        // Zero and an empty target process mean no override; onWIPUseSaved may ask again with an
        // override through the three-argument overload.
        plist.put("isProcOverrided", 0);
        plist.put("overrideToProc", "");
        Wip.saveWIPUse(this, plist, noLot, this);

      } catch (JSONException e) {
        e.printStackTrace();
      }
    }else{
      Helper.alert(this,"Insert detail", "Mesin belum di scan");
    }
  }
  /**
   * Same request as the one-argument form, but with the override flag and target process code
   * chosen by the user after the server answered status "3".
   */
  private void saveDetail(String noLot, int over, String overrideProcess){
    if(itemSingle != null) {
      try {
        JSONObject plist = new JSONObject();
        plist.put("NoLOT", noLot);
        plist.put("KdMesin", itemSingle.KdMesin);
        plist.put("isProcOverrided",over);
        plist.put("overrideToProc",overrideProcess);

        Wip.saveWIPUse(this, plist, noLot, this);

      } catch (JSONException e) {
        e.printStackTrace();
      }
    }else{
      Helper.alert(this,"Insert detail", "Mesin belum di scan");
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Id 103 is the case in onOptionsItemSelected that opens the camera scanner.
    MenuItem item = menu.add(Menu.NONE, 103, Menu.NONE, "SCAN");
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(final MenuItem item) {
    Log.i(TAG, "onOptionsItemSelected");
    switch (item.getItemId()) {
      // Id 99 is matched but does nothing.
      case 99:
        break;
      case 103:
        final DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFragment);
        builder.setView(barcodeView);
        // Clears the stored result so that pressing OK without a new decode does not reuse an
        // earlier scan.
        Helper.writeString("barcodeView", "");
        barcodeView.decodeContinuous(new BarcodeCallback() {
          @Override public void barcodeResult(BarcodeResult result) {
            String s =result.getText();
            Log.d(TAG, s);
            barcodeView.setStatusText(result.getText());
            // Pausing after a decode keeps the first result shown and stored until the user taps
            // the view to scan again.
            barcodeView.pause();
            Helper.writeString("barcodeView", s);
          }
          @Override public void possibleResultPoints(List<ResultPoint> resultPoints) { }
        });
        barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
        barcodeView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
            barcodeView.resume();
          }
        });
        // The button labelled OK reads the stored result and passes it on like a broadcast scan;
        // an empty result does nothing.
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
            barcodeView.pause();
            String s = Helper.readString("barcodeView","");
            if (s.equals("")) return;
            Log.d(TAG, "BroadcastBarCode" + s);
            ScannerCodeReceived(s);
          }
        });
        // The button labelled Cancel only closes the dialog and stops the camera, and the stored
        // result is ignored.
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            barcodeView.pause();
          }
        });
        builder.setCancelable(false);
        builder.show();
        // Called after show so the camera starts decoding once the dialog is visible.
        barcodeView.resume();
        break;
      case android.R.id.home:
        finish();
        break;
    }
    // Returns true for every id, so every item counts as handled here.
    return true;
  }

  @Override protected void onResume() {
    super.onResume();
    final IntentFilter filter = new IntentFilter();
    filter.addAction(SCANACTION);
    // The highest priority lets this receiver come first among ordered receivers for the scanner
    // action.
    filter.setPriority(Integer.MAX_VALUE);
    registerReceiver(scanReceiver,filter);
  }

  @Override protected void onPause() {
    super.onPause();
    // Pairs with the registration in onResume; each pause undoes the one registration made on
    // resume.
    unregisterReceiver(scanReceiver);
  }

  /**
   * Appends the loaded rows, relying on mockData having cleared the list first; on failure the
   * list stays as it was and the error text is shown.
   */
  @Override public void onGetWIPUse(List<Wip.WIPTrans> list, Exception e) {
    if(e == null) {
      itemList.addAll(list);
      mAdapter.notifyDataSetChanged();

    }else{
      Helper.alert(this,"Get Detail",e.getMessage());
    }
  }

  @Override public void onItemClicked(Wip.WIPTrans item, int position) {
  }

  @Override public void onItemLongClicked(final Wip.WIPTrans item, int position) {
    // Stopping is offered only when the header status is 1; a header created by a machine scan has
    // status 0, so add mode gives no menu.
    if(itemSingle.status != 1) return;
    // One option, so index 0 in the click handler is the only choice that stops a lot.
    String[] arrMenu= {"Hentikan Pemakaian"};
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setItems(arrMenu, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if(which == 0){
          StopProccess(item);
        }
      }
    });
    builder.show();

  }

  private void CancelProccess(final Wip.WIPTrans item){
    Dialog.showMessage(this, "Anda yakin ingin membatalkan pemakaian?", "Ya", "Tidak", new Dialog.IShowMessage() {
      @Override public void onShowMessage(DialogInterface dialog, String ok) {
        dialog.dismiss();
        if (ok.equals("Ya")) {

        }
      }
    });
  }

  /**
   * Asks for confirmation, then asks for the remaining quantity, sends it with the lot number to
   * Wip.usageCancellation, and reloads on success.
   */
  private void StopProccess(final Wip.WIPTrans item){
    Dialog.showMessage(this, "Anda yakin ingin menghentikan pemakaian?", "Ya", "Batal", new Dialog.IShowMessage() {
      @Override public void onShowMessage(DialogInterface dialog, String ok) {
        dialog.dismiss();
        if (ok.equals("Ya")) {
          final View promptsView = ViewGroup.inflate(ScreenWipUseDetail.this, R.layout.pop_up_text, null);
          final EditText isi = (EditText) promptsView.findViewById(R.id.field_message);
          final TextView msg = (TextView) promptsView.findViewById(R.id.message);
          final EditText qty = (EditText) promptsView.findViewById(R.id.qty);
          final EditText qtyKg = (EditText) promptsView.findViewById(R.id.qtyKg);
          promptsView.findViewById(R.id.inputqty).setVisibility(View.VISIBLE);
          // A positive QtyMeter means the lot is counted in metres, otherwise in its own unit; the
          // same test picks the prefill below, for example QtyMeter 100 and UsedQtyMeter 40 give
          // 60.
          if (item.QtyMeter > 0) {
            msg.setText("Input Qty Sisa (dalam Meter)");
          } else {
            msg.setText("Input Qty Sisa (dalam " + item.satuan + ")");
          }
          isi.setVisibility(View.GONE);
          // prefill with the remaining quantity
          if(item.QtyMeter > 0)
            qty.setText(""+(item.QtyMeter - item.UsedQtyMeter));
          else
            qty.setText(""+(item.QtyKg - item.UsedQtyKg));
          // Only the one quantity field is used; the text field and the kilogram field stay
          // hidden.
          qtyKg.setVisibility(View.GONE);
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ScreenWipUseDetail.this);
          alertDialogBuilder.setView(promptsView)
              .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int id) {
                  dialog.dismiss();
                  imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                  double qtySisa;
                  try {
                    // Empty or non-numeric input shows an alert and returns before any request is
                    // made.
                    qtySisa = Double.valueOf(qty.getText().toString());
                  } catch (NumberFormatException ex) {
                    Helper.alert(ScreenWipUseDetail.this, "WIP Cancellation", ex.toString());
                    return;
                  }
                  try {
                    JSONObject plist = new JSONObject();
                    plist.put("NoLOT", item.NoLOT);
                    plist.put("QtyRemain", qtySisa);

                    // On success mockData reloads the whole list from the server, so the stopped
                    // lot shows its new state.
                    Wip.usageCancellation(ScreenWipUseDetail.this, plist, new Wip.onStopProcessListener() {
                      @Override public void onStoppedProcess(String nolot, Exception e) {
                        if (e == null) {
                          mockData();
                        } else {
                          Helper.alert(ScreenWipUseDetail.this, "WIP Cancellation", e.toString());
                        }
                      }
                    });
                  } catch (JSONException e) {
                    e.printStackTrace();
                    Helper.alert(ScreenWipUseDetail.this, "WIP Cancellation", e.toString());
                  }
                }
              })
              .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int whichButton) {
                  imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                  dialog.dismiss();
                }
              });
          alertDialogBuilder.show();
          isi.requestFocus();
          // Forces the soft keyboard open so the quantity can be edited at once.
          imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
      }
    });
  }

  /**
   * Handles a save in three ways by status: "3" offers other processes to save under, "1" merges
   * the saved rows, and anything else, null included, shows the error message.
   */
  @Override public void onWIPUseSaved(String status, final String NoLot, final List<Wip.WIPTrans> items, Exception e) {
    if(status != null && status.equals("3")){
      // the server offers other processes to override to
      Dialog.showMessage(this, e.getMessage(), "Batal", "OK", new Dialog.IShowMessage() {
        @Override public void onShowMessage(DialogInterface dialog, String ok) {
          dialog.dismiss();
          if (ok.equals("OK")) {
            // The menu order matches items, so the chosen index picks the process code from the
            // same row.
            String[] arrMenu= new String[items.size()];
            for(int i=0;i<items.size();i++) {
              arrMenu[i] = items.get(i).NmProses;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ScreenWipUseDetail.this);
            builder.setItems(arrMenu, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Saves the same lot again with the override flag set to 1 and the chosen process
                // code.
                saveDetail(NoLot, 1, items.get(which).KdProc);
              }
            });
            builder.show();
          }
        }
      });
    }else if(status != null && status.equals("1")){

      // Adds only rows whose NoLOT is not already listed; with A and B shown and A, B, C returned,
      // only C is added.
      for(Wip.WIPTrans item: items) {
        boolean found = false;
        for (Wip.WIPTrans dItem : itemList) {
          if(item.NoLOT.equals(dItem.NoLOT)){
            found = true;
            break;
          }
        }
        if(!found)
          itemList.add(item);
      }
      mAdapter.notifyDataSetChanged();

      // The header takes order details from the first returned row only while its status is 0,
      // which is true only for a machine scanned on this screen.
      if(items.size() > 0 && itemSingle.status == 0) {
        itemSingle.NmMesin = items.get(0).NmMesin;
        itemSingle.FNmProc = items.get(0).FNmProc;
        itemSingle.No_SC = items.get(0).No_SC;
        itemSingle.SCSeqNo = items.get(0).SCSeqNo;
        itemSingle.Article = items.get(0).Article;
        itemSingle.QtyOrder = items.get(0).QtyOrder;
        itemSingle.QtyOrderKg = items.get(0).QtyOrderKg;
        itemSingle.NmLang = items.get(0).NmLang;
        itemSingle.FGsatuan = items.get(0).FGsatuan;
        itemSingle.FGsatuan1 = items.get(0).FGsatuan1;
      }
      // Repaints the labels with the header details just copied in.
      intiateUI();

    }else{
      // The error's message is shown for any status other than "1" or "3".
      Helper.alert(this, "Save Detail", e.getMessage());
    }

  }
}
