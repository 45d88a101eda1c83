/*
 * Shows the detail lines of one BPB document and lets the user confirm each line by barcode, then
 * approve or confirm the whole document. The header comes in through the static fields set by the
 * two launch helpers: the full header from startActivity, or only a document number from
 * startActivityNewTasFlag. onCreate loads the warehouse spinner and calls mockData, whose detail
 * request ends in onGetDetailBPB filling itemList. A barcode from the scanner broadcast, the
 * camera dialog or typed input goes through cekNoBar, cekStock, showInputStock and sendConfirm,
 * and a successful confirm reloads the list through mockData. The scanPosting flag is shared
 * between sendConfirm and the broadcast receiver.
 */
package com.telvelia.phonebase;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telvelia.phonebase.adapter.BPBGeneralDetailAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPB;
import com.telvelia.phonebase.model.Notif;
import com.telvelia.phonebase.setting.Global;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenBPBConfSparepartDet extends AppCompatActivity implements BPBGeneralDetailAdapter.onClickListener, BPB.OnGetDetailBPBListener {
	private final static String TAG = "ScreenBPBConfSpar";
	/**
	 * Static, so the launch helpers can set them before the instance exists; singleBPB is null
	 * when the screen was opened with only a document number, and then only _DocNo identifies the
	 * document.
	 */
	private static String _DocNo;
	private static BPB.BpbHeader singleBPB;
	public final static String SCANACTION = "com.android.server.scannerservice.broadcast";
	private RecyclerView recyclerView;
	private BPBGeneralDetailAdapter mAdapter;
	private List<BPB.BpbDetail> itemList = new ArrayList<>();
	private List<BPB.BpbDetail> itemListFilter = new ArrayList<>();
	ProgressDialog pd;
	List<String> listLocation = new ArrayList<>();
	Spinner spinner;


	/**
	 * Set just before the line-confirm request and cleared in its callback on success or failure;
	 * the broadcast receiver drops scans while it is true.
	 */
	private boolean scanPosting = false;
	// Create a BroadcastReceiver to receive the ScanData
	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (scanPosting) return;
			// When the header is known, scans are accepted only while its status is "8"; with no
			// header this check is skipped and every scan goes through.
			if (singleBPB != null && !singleBPB.status.equals("8")) return;
			String action = intent.getAction();
			if (action.equals(ScreenBPBConfSparepartDet.SCANACTION)) {
				// Trimmed so it can match the trimmed NoBar values that cekNoBar compares against.
				String noBar = intent.getStringExtra("scannerdata").trim();
				cekNoBar(noBar);
			}
		}
	};


	public static void startActivity(Context context, BPB.BpbHeader bpb){
		singleBPB = bpb;
		context.startActivity(new Intent(context, ScreenBPBConfSparepartDet.class));
	}

	/**
	 * The new-task flag lets the returned intent be started from a context that is not an
	 * activity; clearing singleBPB makes mockData fall back to _DocNo.
	 */
	public static Intent startActivityNewTasFlag(Context context, String docno){
		_DocNo = docno;
		singleBPB = null;
		return new Intent(context, ScreenBPBConfSparepartDet.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Linear search of the loaded lines by trimmed NoBar against noBar as given; an unknown code
	 * only shows an alert and sends no request.
	 */
	private void cekNoBar(String noBar) {
		//Cek data exist
		boolean exist = false;
		for(BPB.BpbDetail bpbe : itemList){
			String nobarData  = bpbe.NoBar.trim();
			if(nobarData.equals(noBar)){
				exist = true;
				break;
			}
		}
		if(exist){
			cekStock(noBar);
		}else{
			Helper.alert(this,"BPB Detail","Barang tidak ada dalam daftar BPB");
		}
	}
	private void cekStock(final String noBar) {
		int pos = spinner.getSelectedItemPosition();
		// The position is -1 when nothing is selected, for example while the warehouse list has
		// not arrived yet, so the index is checked before listLocation is read.
		if (pos < 0 || pos >= listLocation.size()) {
			Helper.alert(this, "Location", "Please select location");
			return;
		}
		BPB.checkStock(this, noBar, listLocation.get(pos), new BPB.OnGetStockListener() {
			@Override
			public void onGetStock(List<BPB.stockItem> lists, Exception e) {
				if (e == null) {
					BPB.stockItem singleStock = new BPB.stockItem();
					// Picks the first entry with positive kg stock at the selected warehouse; if
					// none qualifies, the last entry is used, and an empty list leaves a new empty
					// stockItem. Example: entries [W1 with 0 kg, W2 with 5 kg] and W1 selected
					// gives the W2 entry.
					for(int x = 0; x < lists.size() ; x++){
						String lokasi = listLocation.get(spinner.getSelectedItemPosition()).trim();
						boolean checkStock = (lists.get(x).QtyAwal_kg > 0 && lists.get(x).KdGudang.trim().equals(lokasi));
						if(checkStock) {
							singleStock = lists.get(x);
							break;
						}else{
							singleStock = lists.get(x);
						}
					}
					showInputStock(noBar,singleStock);
				}else{
					Helper.alert(ScreenBPBConfSparepartDet.this,"Check Stock",e.getMessage().toString());
				}
				// Runs on success and on error alike.
				pd.dismiss();
			}
		});
	}
	/**
	 * Reads the platform status_bar_height dimension and returns 0 when the resource is not found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Full-screen dialog anchored at the bottom. Its height is the screen minus the action bar and
	 * the status bar, for example 1920 - 168 - 72 = 1680 px.
	 */
	private void showInputStock(final String noBar, BPB.stockItem stockItem) {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Display display = getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);
		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = size.x;
		lp.height = size.y - actionBarHeight - getStatusBarHeight();
		lp.gravity = Gravity.BOTTOM;
		lp.windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setAttributes(lp);

		final Double stockKg = stockItem.QtyAwal_kg;
		final Double stockRoll = stockItem.QtyAwal_roll;

		Double valDoubleStockKg  =  0.0;
		Double valDoubleStockRoll  =  0.0;
		String satuanKg = "";
		String satuanRoll = "";
		// Rounds to at most two decimals and always uses '.' as separator, so Double.valueOf can
		// parse the text back whatever the device locale is.
		DecimalFormat format = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));

		// Adds up kg and roll quantities over every line with this barcode, each rounded to two
		// decimals first; units come from the last matching line. Example: 1.234 kg and 2.5 kg
		// give 1.23 + 2.5 = 3.73. Non-numeric QtyKg or Qty makes parseDouble throw
		// NumberFormatException.
		for (BPB.BpbDetail bpbe:itemList) {
			String noBarItem = bpbe.NoBar.trim();
			if(noBarItem.equals(noBar)) {
				Log.d(TAG,"Ambil1 "+valDoubleStockKg+ "  + "+bpbe.QtyKg);
				Log.d(TAG,"Ambil2 "+valDoubleStockRoll + "  + "+bpbe.Qty);
				valDoubleStockKg += Double.valueOf(format.format(Double.parseDouble(bpbe.QtyKg)));
				valDoubleStockRoll += Double.valueOf(format.format( Double.parseDouble(bpbe.Qty)));
				satuanKg = bpbe.satuan;
				satuanRoll = bpbe.satuan1;
			}
		}
		// Rounds again because adding doubles can leave values such as 3.7300000000000004.
		final Double finalBPB = Double.valueOf(format.format(valDoubleStockKg)) ;
		final Double finalBPBRoll  =  Double.valueOf(format.format(valDoubleStockRoll)) ;

		View view = getLayoutInflater().inflate(R.layout.pop_input_qty,null);
		((TextView) view.findViewById(R.id.stock1)).setText(stockKg + " " + stockItem.satuan);
		((TextView) view.findViewById(R.id.stock2)).setText(stockRoll + " " + stockItem.satuan1);
		((TextView) view.findViewById(R.id.bpb1)).setText(finalBPB + " "+ satuanKg);
		((TextView) view.findViewById(R.id.bpb2)).setText(finalBPBRoll + " "+ satuanRoll);
		((TextView) view.findViewById(R.id.text)).setText("Informasi Qty");
		Log.d(TAG,"finalBPB " +finalBPB);
		Log.d(TAG,"finalStock "+stockKg);
		// Only document type "PK" is blocked when the requested kg is above the warehouse kg; for
		// example 12.5 against 10 shows an alert and the dialog stays open. Other types go on to
		// sendConfirm.
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//Jika PK tidak bisa mengeluarkan lebih besar dari stock
				if (
								finalBPB > stockKg
								&&
								singleBPB.DocType.trim().equals("PK")
								) {
					Helper.alert(ScreenBPBConfSparepartDet.this,"Check Stock","Qty BPB lebih besar dari stock gudang");
				} else {
					pd.show();
					sendConfirm(stockItem);
					dialog.dismiss();
				}
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Builds the confirm request for one line. For type "RP" the location is the warehouse code
	 * selected in the spinner, for every other type it is the stock item's KdLokasi. An empty
	 * location shows an alert, hides the progress dialog and sends nothing.
	 */
	private void sendConfirm(BPB.stockItem item) {
		JSONObject field = new JSONObject();
		try {
			field.put("NoClass",  item.NoClass.trim());
			field.put("DocNo",singleBPB.DocNo.trim());
			field.put("KdGudang", item.KdGudang.trim());
			if(singleBPB.DocType.equals("RP")) {
				String spinnerValue = listLocation.get(spinner.getSelectedItemPosition());
				if (spinnerValue.equals("")) {
					Helper.alert(this, "Location", "Please select location", Toast.LENGTH_LONG);
					pd.dismiss();
					return;
				}
				field.put("KdLokasi", spinnerValue);
			}else{
				if(item.KdLokasi.trim().equals("")){
					Helper.alert(this, "Location", "Please select location", Toast.LENGTH_LONG);
					pd.dismiss();
					return;
				}
				field.put("KdLokasi", item.KdLokasi.trim());
			}
			field.put("NoBar",item.NoBar.trim());
			scanPosting = true;

			pd.setCancelable(false);
			pd.show();
			BPB.confirmBPBNoSPK(field,this,new BPB.OnConfirmBPBNoSPKListener() {
				@Override
				public void OnConfirmBPBNoSPK(Exception e) {
					pd.dismiss();
					if(e == null){
						mockData();
					}else {
						Helper.alert(ScreenBPBConfSparepartDet.this,"BPB Confirmation General",e.getMessage());
					}
					scanPosting = false;
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered here and unregistered in onPause, so scans reach this screen only while it is in
	 * the foreground; the maximum priority lets it receive the broadcast before lower-priority
	 * receivers.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SCANACTION);
		intentFilter.setPriority(Integer.MAX_VALUE);
		// register
		registerReceiver(scanReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//disable receiver
		unregisterReceiver(scanReceiver);
	}



	/**
	 * The adapter holds the same itemList instance that mockData clears and onGetDetailBPB fills,
	 * so notifyDataSetChanged is enough to refresh the rows. The warehouse list loads
	 * asynchronously; if it fails, the spinner stays empty and cekStock asks for a location.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_bpbconf_sparepart_det);
		Helper.detectAndLockOrentation(this);
		pd = Helper.progressDialog(this);
		pd.setCancelable(false);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.bpb_list_detail);
		actionBar.setElevation(0);
		Helper.setStatusBar(this);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mAdapter = new BPBGeneralDetailAdapter(this,this.itemList,this);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		recyclerView.setAdapter(mAdapter);
		spinner= (Spinner)  findViewById(R.id.spinner);
		BPB.getGudang(this, "B", new BPB.OnGetGudangBPBListener() {
			@Override
			public void onGetGudangBPB(List<BPB.gudangGeneral> lists, Exception e) {
				if(e == null){
					List<String> dropdownItems = new ArrayList<>();
					for (BPB.gudangGeneral gudangItem : lists) {
						// listLocation and the spinner labels are filled at the same indexes, so
						// the spinner position indexes listLocation directly.
						listLocation.add(gudangItem.KdGudang);
						dropdownItems.add(gudangItem.NmGudang);
					}
					ArrayAdapter adapterDropdown = new ArrayAdapter<String>(ScreenBPBConfSparepartDet.this, R.layout.list_spin, dropdownItems);
					adapterDropdown.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(adapterDropdown);
				}
			}
		});
		if(singleBPB != null) {
			if (singleBPB.status.equals("8")) {
				findViewById(R.id.LpleaseScan).setVisibility(View.VISIBLE);
			}
		}
		mockData();
		Helper.showInfoPage(this,getClass().getSimpleName());

	}


	/**
	 * Manual entry path: the typed text goes to cekNoBar untrimmed.
	 */
	private void popUpInput(){
		final View viewDialog = ViewGroup.inflate(this,R.layout.pop_up_text,null);
		final EditText isi = (EditText) viewDialog.findViewById(R.id.field_message);
		TextView message   = (TextView) viewDialog.findViewById(R.id.message);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(viewDialog)
						.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								cekNoBar(isi.getText().toString());
							}
						}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.show();
		isi.requestFocus();
	}

	/**
	 * Clears both lists and refreshes the view before the request, so stale rows disappear while
	 * loading; onGetDetailBPB then appends the result. A known header's DocNo overrides _DocNo.
	 */
	private void mockData(){

		pd.show();
		itemList.clear();
		itemListFilter.clear();
		mAdapter.notifyDataSetChanged();
		if(singleBPB != null) {
			_DocNo = singleBPB.DocNo;
		}
		BPB.getDetailBPB(this,_DocNo,this);
	}
	/**
	 * Camera scan dialog that passes the last decoded code to Helper under the key "barcodeView".
	 * The key is cleared first so an earlier result is not reused. Each result pauses decoding, a
	 * tap on the view resumes it, and a later result overwrites the stored one.
	 */
	private void scanLOT(){
		final DecoratedBarcodeView barcodeView   = new DecoratedBarcodeView(this);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this,R.style.DialogFragment);
		Helper.writeString("barcodeView","");
		builder.setView(barcodeView);
		barcodeView.decodeContinuous(new BarcodeCallback() {
			@Override
			public void barcodeResult(BarcodeResult barcodeResult) {
				String bcode = barcodeResult.getText();
				Log.d(TAG,bcode);
				barcodeView.setStatusText(barcodeResult.getText());
				barcodeView.pause();
				Helper.writeString("barcodeView",bcode);
			}
			@Override
			public void possibleResultPoints(List<ResultPoint> list) {}
		});
		barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
		barcodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				barcodeView.setStatusText("Silahkan scan QRCode/Barcode di dalam Box Scanner!");
				barcodeView.resume();
			}
		});
		// The "OK" label sits on the negative button and is the one that looks up the code; the
		// "Cancel" label sits on the positive button and only closes the dialog.
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				barcodeView.pause();
				dialog.dismiss();
				String cekBarCode = Helper.readString("barcodeView","");
				if (cekBarCode.isEmpty()) return;
				Log.d(TAG,"BroadcastBarCode"+cekBarCode);
				// The lookup is skipped when the launching intent carries a "NoLOT" extra.
				if(!getIntent().hasExtra("NoLOT")) {
					cekNoBar(cekBarCode);
				}
			}
		}).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				barcodeView.pause();
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
		barcodeView.resume();
	}

	/**
	 * Confirm (id 101) is added only if absent. It is hidden when any line has detailStatus 0,
	 * when no header is known, or when the header status is "1" or "0". The close item is always
	 * hidden, and Scan gets id 99.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_bpb_detail, menu);
		if(menu.findItem(101) == null) {
			menu.add(Menu.NONE, 101, 1, "Confirm").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		for(BPB.BpbDetail bpbDetail : itemList){
			if(bpbDetail.detailStatus == 0){
				menu.findItem(101).setVisible(false);
			}
		}
		if(singleBPB == null || singleBPB.status.equals("1") || singleBPB.status.equals("0")){
			menu.findItem(101).setVisible(false);
		}
		menu.findItem(R.id.doc_close).setVisible(false);
		menu.add(Menu.NONE, 99, 0, "Scan");
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 102 and doc_refresh both reload the list; every id, including unknown ones, returns
		// true.
		switch(item.getItemId()){
			case 101: // Confirm
				confirmBPB();
				break;
			case R.id.doc_approval:
				showApproval();
				break;

			case 99:
				scanLOT();
				break;
			case 102:
				mockData();
				break;
			case R.id.doc_refresh: //Refresh
				mockData();
				break;

			case android.R.id.home: //Back
				finish();
				break;

			default:
				return true;
		}
		return true;
	}

	/**
	 * Nothing happens when the status is "1". Approve sends status 8 and Disapprove sends status
	 * 4.
	 */
	private void showApproval() {
		if(singleBPB.status.equals("1")) return;
		Global.getConfirmDialog(this, "BPB Approval", "Approve BPB?", "Approve", "Disapprove", true, new AlertMagnatic() {
			@Override
			public void PositiveMethod(DialogInterface dialog, int id) {
				pd.show();
				approveBPB(8);
			}

			@Override
			public void NegativeMethod(DialogInterface dialog, int id) {
				pd.show();
				approveBPB(4);
			}
		});
	}

	/**
	 * After a successful request the list is reloaded. Only status 8 also sends a notification,
	 * whose title and message depend on whether the type is "PK" or another type; a notification
	 * error is only shown as an alert.
	 */
	private void approveBPB(final int status) {
		JSONObject field = new JSONObject();
		try {
			field.put("DocNo",singleBPB.DocNo);
			field.put("status", status);

			BPB.approve(field, this, new BPB.OnApproveListener() {
				@Override
				public void onApprove(Exception e) {
					pd.hide();
					if(e == null){
						mockData();
						if(status == 4) return;
						Notif.Field field = new Notif.Field();
						if (singleBPB.DocType.equals("PK")){
							field.title = "New Material Request (BPB)";
							field.msg = "New Material Request " + singleBPB.DocNo;
						}else{
							field.title = "New Material Return (BPB Return)";
							field.msg = "New Material Return " + singleBPB.DocNo;
						}
						field.body = singleBPB.DocNo;
						field.DocSeqNo = "";
						field.DocType = "BPB";
						field.Notif_To = "BPB";
						field.Notif_Type = 3;
						field.Notif_to_Type = 1;
						Notif.send(field, ScreenBPBConfSparepartDet.this, new Notif.onRequestListener() {
							@Override
							public void onRequestComplete(Exception e) {
								if(e != null) {
									Helper.alert(ScreenBPBConfSparepartDet.this, "Approval", e.getMessage());
								}
							}
						});
					}else{
						Helper.alert(ScreenBPBConfSparepartDet.this, "Approval", e.getMessage());
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * BPBType is "0" for type "PK" and "1" for every other type; NoClass "B" is the same class
	 * used to load the warehouses.
	 */
	private void confirmBPB() {
		JSONObject field = new JSONObject();
		try {
			field.put("NoClass", "B");
			field.put("DocNo", singleBPB.DocNo);
			field.put("BPBType","1");
			if(singleBPB.DocType.trim().equals("PK")){
				field.put("BPBType","0");
			}
			BPB.confirmHeader(field, this, new BPB.onConfirmHeaderListener() {
				@Override
				public void OnConfirmedHeader(Exception e) {
					if(e == null) {
						Helper.alert(ScreenBPBConfSparepartDet.this, "Confirmed", "Confirm data berhasil");
						mockData();
					}else{
						Helper.alert(ScreenBPBConfSparepartDet.this,"Confirm BPB",e.toString());
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * No action on tap; the method only satisfies the adapter's listener interface.
	 */
	@Override
	public void onItemClicked(BPB.BpbDetail item) {

	}


	@Override
	public void onLongClicked(BPB.BpbDetail item){
	}

	/**
	 * Appends to the lists that mockData cleared, then rebuilds the menu so Confirm visibility
	 * follows the new detailStatus values. An empty result leaves the list empty and does not
	 * rebuild the menu.
	 */
	@Override
	public void onGetDetailBPB(List<BPB.BpbDetail> lists, Exception e) {
		pd.dismiss();
		if(e == null){
			if (lists.size() > 0){
				for(BPB.BpbDetail bpbe:lists) {
					itemList.add(bpbe);
					itemListFilter.add(bpbe);
				}
				mAdapter.notifyDataSetChanged();
				invalidateOptionsMenu();
			}
		}else{
			Helper.alert(this,"BPB Detail",e.getMessage());
		}
	}
}
