/*
 * Shows one SPB's header and its detail rows, and lets the user request approval for a row or
 * unapprove it. A start helper stores the chosen item in a static field and tags the Intent with a
 * status. onCreate fills the header from that item, then asks SPB.findSPB for rows, which arrive
 * in OnGetSPBDetail. Rows go into itemList, the list the adapter shows, and into itemListFilter,
 * the full copy that search rebuilds itemList from. A long press opens dialogs that send an
 * approval request or an unapprove call, and a successful unapprove reloads the page.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.SPBDetailAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.SPB;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenSPBDetail extends AppCompatActivity implements
		SPBDetailAdapter.onClickListener,
		SPB.onGetSPBDetailListener {
	private final String TAG = "ScreenSPBDetail";
	/**
	 * Holds the item handed over by the start helpers instead of an Intent extra. Being static, it
	 * is overwritten by every start and outlives the Activity, and onCreate closes the screen when
	 * it is null.
	 */
	private static SPB.Item itemSingle;
	private SPBDetailAdapter mAdapter;
	private RecyclerView recyclerView;
	public TextView mNoSPB, mTglSPB, mSCNo, mQtyOK, mCustomer, mArticle;
	ProgressDialog pd;
	private LinearLayout NoDataAlert;
	/**
	 * itemList is the same instance the adapter displays; itemListFilter keeps every loaded row so
	 * a search can narrow itemList and later widen it again.
	 */
	private List<SPB.ItemDetail> itemList = new ArrayList<>();
	private List<SPB.ItemDetail> itemListFilter = new ArrayList<>();

	public static void startActivityOpen(Context context, SPB.Item item) {
		Intent intent = new Intent(context, ScreenSPBDetail.class);
		intent.putExtra("status", "open");
		itemSingle = item;
		context.startActivity(intent);
	}

	public static void startActivityClose(Context context, SPB.Item item) {
		Intent intent = new Intent(context, ScreenSPBDetail.class);
		intent.putExtra("status", "close");
		itemSingle = item;
		context.startActivity(intent);
	}

	/**
	 * Works like the other helpers but returns the Intent with FLAG_ACTIVITY_NEW_TASK set, which
	 * lets a context that is not an Activity start it. Any status other than "close" behaves as
	 * open, because onItemLongClicked only compares against "close".
	 */
	public static Intent startActivityNewTaskFlag(Context context, SPB.Item item, String status) {
		itemSingle = item;
		return new Intent(context, ScreenSPBDetail.class)
				.putExtra("status", status)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an item there is nothing to show, so the screen ends before any view is set up.
		if (itemSingle == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_screen_spbdetail);
		Helper.detectAndLockOrentation(this);
		pd = Helper.progressDialog(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.spb_list);
		actionBar.setElevation(0);
		Helper.setStatusBar(this);

		recyclerView = findViewById(R.id.recycler_view);
		// The adapter wraps itemList itself, so adding to or clearing that list and then calling
		// notifyDataSetChanged is enough to update the view.
		mAdapter = new SPBDetailAdapter(this, itemList, this);
		mNoSPB = findViewById(R.id.No_SPB);
		mTglSPB = findViewById(R.id.Tgl_SPB);
		mSCNo = findViewById(R.id.No_SC);
		mQtyOK = findViewById(R.id.AkQtyProd);
		mCustomer = findViewById(R.id.Customers);
		mArticle = findViewById(R.id.Article);
		NoDataAlert = findViewById(R.id.NoDataAlert);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		recyclerView.setAdapter(mAdapter);

		showHeader();
		mockData();
		Helper.showInfoPage(this, getClass().getSimpleName());
	}

	private void showHeader() {
		mNoSPB.setText(itemSingle.No_SPB);
		mTglSPB.setText(itemSingle.Tgl_SPB);
		mSCNo.setText(itemSingle.No_SC);
		mArticle.setText(itemSingle.Article);
		mCustomer.setText(itemSingle.NmLang);
		// The quantity uses the default locale's grouping, while the weight always shows two
		// decimals; for example, 1500 and 12.5 give "1,500 <Satuan>    12.50 <Satuan1>" in an
		// English locale.
		NumberFormat formatQty = NumberFormat.getInstance();

		NumberFormat formatWeight = NumberFormat.getInstance();
		formatWeight.setMaximumFractionDigits(2);
		formatWeight.setMinimumFractionDigits(2);

		mQtyOK.setText(formatQty.format(itemSingle.AkQtyProd) + " " + itemSingle.Satuan
				+ "    " +
				formatWeight.format(itemSingle.AkQtyKgProd) + " " + itemSingle.Satuan1);
	}

	/**
	 * Shows the spinner and requests the rows for this SPB number; OnGetSPBDetail hides the
	 * spinner again and appends the result.
	 */
	private void mockData() {
		findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
		SPB.findSPB(itemSingle.No_SPB, this, this);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
		Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
			@Override
			public void onSubmit(String query) {
				filterList(query);
			}

			@Override
			public void onKetik(String query) {
				filterList(query);
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Rebuilds itemList from the full list, keeping rows whose No_SPB or NoItem contains the
	 * query, ignoring case. An empty query matches every row.
	 */
	private void filterList(String query) {
		itemList.clear();
		mAdapter.notifyDataSetChanged();
		for (int i = 0; i < itemListFilter.size(); i++) {
			if (itemListFilter.get(i).No_SPB.toUpperCase().contains(query.toUpperCase()) || itemListFilter
					.get(i).NoItem.toUpperCase().contains(query.toUpperCase())) itemList.add(itemListFilter.get(i));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i(TAG, "onOptionsItemSelected");
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.spk_refresh:
				resetPage();
				break;
		}
		return true;
	}

	/**
	 * Both lists are cleared first because OnGetSPBDetail only appends, so reloading without this
	 * would duplicate rows.
	 */
	private void resetPage() {
		itemList.clear();
		itemListFilter.clear();
		mAdapter.notifyDataSetChanged();
		mockData();
	}

	@Override
	public void onItemClicked(SPB.ItemDetail obj, int position) {

	}

	@Override
	public void onItemLongClicked(final SPB.ItemDetail item, final int position) {
		// A screen opened with status "close" only shows a toast, so no change can be made from
		// it.
		String[] arrDialog = null;
		// A waiting row offers a change request; an approved one offers Unapprove.
		if (getIntent().getStringExtra("status").equals("close"))
			Toast.makeText(this, "Tidak bisa mengubah status", Toast.LENGTH_SHORT).show();
		else {
			if (item.Approve == 0) arrDialog = new String[]{"Request Approval"};
			else arrDialog = new String[]{"Unapprove"};
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.select_option));
			alert.setItems(arrDialog, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface de, int pilihan) {
					de.dismiss();
					// The dialog has a single entry, so which index was chosen is ignored; the
					// row's Approve value decides again between unapproving and asking for a
					// reason.
					if (item.Approve != 0) {
						approve(item, position, 0);
						return;
					}
					View popup = ViewGroup.inflate(ScreenSPBDetail.this, R.layout.pop_up_text, null);
					final EditText isi = popup.findViewById(R.id.field_message);
					TextView message = popup.findViewById(R.id.message);
					message.setText("Input Reason");
					isi.setText("");
					AlertDialog.Builder alert = new AlertDialog.Builder(ScreenSPBDetail.this);
					alert.setView(popup)
							.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									String msg_ = isi.getText().toString();
									// Only a fully empty reason is rejected; a reason made only of
									// spaces is still sent.
									if (msg_.equals("")) {
										Toast.makeText(ScreenSPBDetail.this, "Please Input Reason", Toast.LENGTH_SHORT).show();
										return;
									}
									JSONObject body = new JSONObject();
									try {
										body.put("title", "SPB Approval");
										body.put("DocNo", item.No_SPB);
										body.put("DocSeqNo", item.SeqNo);
										body.put("DocType", "SPB");
										body.put("Notif_Type", 4);
										body.put("Notif_To", "MKT");
										body.put("Notif_to_Type", 1);
										body.put("msg", msg_);
										// The result is reported only as a toast or an alert, and
										// the list is not reloaded after a request.
										SPB.requestApproval(body, ScreenSPBDetail.this, new SPB.onApprovalRequestListener() {
											@Override
											public void onApprovalRequest(Exception ex) {
												if (ex == null) {
													Toast.makeText(ScreenSPBDetail.this, "Approval request sent.", Toast.LENGTH_LONG).show();
												} else {
													Helper.alert(ScreenSPBDetail.this, "Approval", ex.getMessage());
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
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					alert.show();
					isi.requestFocus();
				}
			});
			alert.show();
		}
	}

	/**
	 * Sends the given status for one row. It is called only with 0, from the Unapprove choice. The
	 * progress dialog is shown after the body is built, so a JSONException leaves it hidden. On
	 * success, resetPage fetches the rows again so the new state appears.
	 */
	private void approve(SPB.ItemDetail item, int position, int status) {
		JSONObject body = new JSONObject();
		try {
			Log.d(TAG, item.SeqNo);
			body.put("DocNo", item.No_SPB);
			body.put("docSeqNo", item.SeqNo);
			body.put("status", status);
			pd.show();
			SPB.approveSPB(
					item.No_SPB,
					body,
					ScreenSPBDetail.this,
					new SPB.OnApproveSPBListener() {
						@Override
						public void OnApproveSPB(JSONObject response, Exception ex) {
							pd.dismiss();
							if (ex == null) {
								resetPage();
							} else {
								Helper.alert(ScreenSPBDetail.this, "SPB Approval", ex.getMessage(), Toast.LENGTH_LONG);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnGetSPBDetail(List<SPB.ItemDetail> data, Exception ex) {
		pd.dismiss();
		findViewById(R.id.progressBar2).setVisibility(View.GONE);
		if (ex == null) {
			// The no-data notice is shown first and hidden only if itemList ends up non-empty, so
			// a successful empty response leaves it visible.
			NoDataAlert.setVisibility(View.VISIBLE);
			if (data.size() > 0) {
				// Each row is compared only with the row just before it, so only adjacent rows
				// with the same NoItem collapse into the first one. For example, NoItem values A,
				// A, B, A give A, B, A.
				SPB.ItemDetail prev = new SPB.ItemDetail();
				for (SPB.ItemDetail item : data) {
					if (!item.NoItem.equals(prev.NoItem)) {
						itemList.add(item);
						itemListFilter.add(item);
					}
					prev = item;
				}
				mAdapter.notifyDataSetChanged();
			}
			if (itemList.size() > 0) NoDataAlert.setVisibility(View.GONE);
		}
		else Helper.alert(this, "SPB Detail", ex.getMessage());
	}
}
