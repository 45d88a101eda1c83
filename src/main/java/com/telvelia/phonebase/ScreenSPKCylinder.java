/*
 * Lists SPK cylinder records page by page, filtered by a New/Approved spinner and a submitted
 * search string, and shows an item's approval log in a large dialog. A resume, a spinner change, a
 * refresh or a submitted search each clears itemList, resets dropPage to 1 and calls mockData.
 * Scrolling near the end calls mockData for the next page. mockData allows one request at a time.
 * onGetSPKCylList then either reissues the request, when another was asked for meanwhile, or
 * appends the rows not yet listed and advances dropPage. Tapping a row opens the detail screen,
 * and the info button fetches the log that onGetLogApproval renders.
 */
package com.telvelia.phonebase;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.POApprovalLogAdapter;
import com.telvelia.phonebase.adapter.SPKCylAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.ModelPO;
import com.telvelia.phonebase.model.SPK;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

public class ScreenSPKCylinder extends AppCompatActivity implements
		SPKCylAdapter.onClickListener,
		AdapterView.OnItemSelectedListener,
		SPK.onGetSPKCylinderListListener,
		ModelPO.onGetLogApprovalListener {
	private final static String TAG = "ScreenSPKCylinder";
	private SPKCylAdapter mAdapter;
	private RecyclerView recyclerView;
	private List<SPK.spkCylinder> itemList = new ArrayList<>();
	private EndlessRecyclerViewScrollListener endScrollListener;
	/**
	 * The next page to request. It starts at 1 and grows only after a successful non-empty page,
	 * so an empty page is requested again on the next scroll.
	 */
	private int dropPage;
	/**
	 * One list request is in flight at a time. A request made meanwhile marks the in-flight
	 * response as out of date; it is then dropped and the list is requested again.
	 */
	private boolean loading;
	/**
	 * Several requests made during one in-flight call collapse into a single reload.
	 */
	private boolean reloadPending;
	private LinearLayout NoDataAlert;
	Spinner spinner;
	List<String> listSpinner = new ArrayList<>(); // populate the spinner
	/**
	 * Kept across reloads, so a spinner change or a refresh reuses the last submitted query; it
	 * stays empty until the first submit.
	 */
	private String searchString="";

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, ScreenSPKCylinder.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_spkcylinder);
		Helper.detectAndLockOrentation(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("SPK Cylinder");
		actionBar.setElevation(0);
		Helper.setStatusBar(this);

		spinner = findViewById(R.id.spinner);

		listSpinner.add("New");
		listSpinner.add("Approved");

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_spin, listSpinner);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		spinner.setOnItemSelectedListener(this);


		NoDataAlert = findViewById(R.id.NoDataAlert);
		recyclerView = findViewById(R.id.recycler_view);
		mAdapter = new SPKCylAdapter(this, itemList, this);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(mAdapter);
		dropPage = 1;
		// The page number from the listener is ignored; dropPage alone decides which page is
		// fetched.
		endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				mockData();
			}
		};
		recyclerView.addOnScrollListener(endScrollListener);
		Helper.showInfoPage(this, getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, for example back from the detail screen, so the list
		// always restarts from page 1.
		itemList.clear();
		mAdapter.notifyDataSetChanged();
		dropPage = 1;
		mockData();
	}

	private void mockData() {
		if (loading) {
			reloadPending = true;
			return;
		}
		loading = true;
		// The spinner position goes to the server as the filter: 0 for New and 1 for Approved,
		// following the order of listSpinner.
		SPK.getSPKCylinderList(spinner.getSelectedItemPosition(), dropPage, searchString,this, this);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
		Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
			@Override
			public void onSubmit(String query) {
				filterList(query);
			}

			// Typing alone does nothing here; only a submitted query reaches the server.
			@Override
			public void onKetik(String query) {

			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	private void filterList(String query) {
		itemList.clear();
		mAdapter.notifyDataSetChanged();
		searchString = query;
		dropPage = 1;
		mockData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.spk_refresh:
				itemList.clear();
				mAdapter.notifyDataSetChanged();
				dropPage = 1;
				mockData();
				break;
		}
		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		itemList.clear();
		mAdapter.notifyDataSetChanged();
		dropPage = 1;
		mockData();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClicked(SPK.spkCylinder obj, int position) {
		ScreenSPKCylinderDetail.startActivity(this, obj);
	}

	@Override
	public void onInfoClicked(SPK.spkCylinder item, int position) {
		// No_SPK is trimmed before it is placed in the path.
		ModelPO.getLogApproval(Global.urlApi + "pr/logapproval/" + item.No_SPK.trim() + "?jenistr=SPKCY", this, this);
	}

	@Override
	public void onGetSPKCylList(List<SPK.spkCylinder> data, Exception ex) {
		loading = false;
		// This response belongs to a request that has since been superseded. Its data is
		// discarded, and a fresh request is made with the current spinner, page and search values.
		if (reloadPending) {
			reloadPending = false;
			mockData();
			return;
		}
		findViewById(R.id.progressBar2).setVisibility(View.GONE);
		if (ex == null) {
			NoDataAlert.setVisibility(View.VISIBLE);
			if (data.size() > 0) {
				// A row is added only if no listed row has the same No_SPK, checked against the
				// whole list. For example, with X and Y listed, a page of Y and Z adds only Z.
				for (SPK.spkCylinder item : data){
					boolean isContains = false;
					for (int i = 0; i < itemList.size(); i++){
						if (itemList.get(i).No_SPK.equals(item.No_SPK)) isContains = true;
					}
					if (!isContains) itemList.add(item);
				}
				mAdapter.notifyDataSetChanged();
				// The page advances even when every returned row was already listed.
				dropPage = dropPage + 1;
			}
			if (itemList.size() > 0) NoDataAlert.setVisibility(View.GONE);
		} else Helper.alert(ScreenSPKCylinder.this, "SPK Cylinder", ex.getMessage(), Toast.LENGTH_LONG);
	}

	@Override
	public void onGetLogApproval(List<BaseEntity.LogApproval> data, Exception ex) {
		if (ex == null) {
			final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			TypedValue tv = new TypedValue();
			int actionBarHeight = 0;
			if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			}

			int statusBarHeight = 0;
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			}

			// fill the screen below the status bar and action bar
			WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
			wmlp.copyFrom(dialog.getWindow().getAttributes());
			wmlp.width = size.x;
			// A failed lookup leaves a bar height at 0. For example, a 1920-pixel-high screen with
			// a 168-pixel action bar and a 72-pixel status bar gives a dialog 1680 pixels high,
			// anchored to the bottom.
			wmlp.height = size.y - actionBarHeight - statusBarHeight;
			wmlp.gravity = Gravity.BOTTOM;
			wmlp.windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setAttributes(wmlp);

			View v = getLayoutInflater().inflate(R.layout.pop_po_detail, null);
			TextView titlePopup = v.findViewById(R.id.title);
			titlePopup.setText("Approval Information");
			titlePopup.setTextSize(14);
			POApprovalLogAdapter prsAdapter = new POApprovalLogAdapter(this, data);
			RecyclerView mRecyclerPermohonanGudang = v.findViewById(R.id.list);
			mRecyclerPermohonanGudang.setLayoutManager(new LinearLayoutManager(this));
			mRecyclerPermohonanGudang.setItemAnimator(new DefaultItemAnimator());
			mRecyclerPermohonanGudang.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
			mRecyclerPermohonanGudang.setAdapter(prsAdapter);
			prsAdapter.notifyDataSetChanged();
			// Both action buttons in the shared layout are hidden, so the dialog only shows the
			// log.
			v.findViewById(R.id.disapprove).setVisibility(View.GONE);
			v.findViewById(R.id.approve).setVisibility(View.GONE);
			dialog.setContentView(v);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();
		} else {
			// ex.toString() includes the exception's class name along with its message.
			Helper.alert(ScreenSPKCylinder.this, "Log Approval", ex.toString());
		}
	}
}
