/*
 * Shows a paged list of transfer-location SPK records for the class in NoClass, split into
 * Unconfirmed and Confirmed by a spinner, and opens the matching detail screen on a tap. mockData
 * requests one page (dropPage) at a time, filtered by the spinner and searchString; the endless
 * scroll listener asks for the next page, and OnGetSPKData appends it. The loading flag allows one
 * request at a time. Changing the spinner, refreshing or searching clears the list, goes back to
 * page 1 and sets reloadPending if a request is still running, so that request's reply is thrown
 * away and page 1 is fetched again.
 */
package com.telvelia.phonebase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.TransLocAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.SPK;

import java.util.ArrayList;
import java.util.List;

public class ScreenTrfLocation extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
	TransLocAdapter.onClickListener, SPK.OnGetSPKListener{
	
	private static final String TAG = "ScreenTrfLocation";
	private TransLocAdapter mAdapter;
	private List<SPK.Item> itemList = new ArrayList<>();
	private List<SPK.Item> itemListFilter = new ArrayList<>();
	
	ProgressDialog pd;
	Spinner spinner;
	List<String> listSpinner = new ArrayList<>();
	private RecyclerView recyclerView;
	private EndlessRecyclerViewScrollListener endScrollListener;
	/**
	 * The next page to request, starting at 1; it moves forward only after a successful non-empty
	 * page, so a failed or empty page is requested again on the next scroll.
	 */
	private int dropPage;
	/**
	 * True from the moment a request goes out until OnGetSPKData runs; while it is true, mockData
	 * returns without sending anything.
	 */
	private boolean loading;
	/**
	 * Example: page 3 of Unconfirmed is loading when Confirmed is picked, so the lists are
	 * cleared, dropPage becomes 1, this flag becomes true and mockData returns early; when the
	 * page-3 reply arrives it is discarded and page 1 of Confirmed is requested.
	 */
	private boolean reloadPending;
	
	/**
	 * Both fields are static and set by the two starters. onCreate and onItemClicked read them, so
	 * the latest start call wins. The starters also put them in the intent, and onCreate takes
	 * them from there when the process was restored.
	 */
	public static String NoClass;
	public static boolean isTransferList = false;
	/**
	 * Sent with every request, so it stays in effect for paging and refresh until another query is
	 * submitted.
	 */
	private String searchString = "";
	private InputMethodManager imm;
	
	public static void startActivity(Context context, String NoClass) {
	
		ScreenTrfLocation.NoClass = NoClass;
		ScreenTrfLocation.isTransferList = false;
		
		context.startActivity(new Intent(context, ScreenTrfLocation.class).putExtra("noclass", NoClass));
	}
	
	public static void startActivityList(Context context, String NoClass) {
	
		ScreenTrfLocation.NoClass = NoClass;
		ScreenTrfLocation.isTransferList = true;
		
		context.startActivity(new Intent(context, ScreenTrfLocation.class).putExtra("noclass", NoClass).putExtra("transferlist", true));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_trf_location);
		// The extras are read only when the static is null; isTransferList falls back to false
		// because startActivity adds no "transferlist" extra.
		if (NoClass == null) {
			NoClass = getIntent().getStringExtra("noclass");
			isTransferList = getIntent().getBooleanExtra("transferlist", false);
		}
		
		Log.d("isTransferList", ScreenTrfLocation.isTransferList ? "true" : "false");
		
		Helper.detectAndLockOrentation(this);
		
		pd = Helper.progressDialog(this);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.transfer_location);
		actionBar.setElevation(0.0f);
		
		Helper.setStatusBar(this);
		
		imm = (InputMethodManager) getSystemService(
				        Context.INPUT_METHOD_SERVICE);
		
		spinner = (Spinner) findViewById(R.id.spinner);
		
		listSpinner.add("Unconfirmed");
		listSpinner.add("Confirmed");
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
			R.layout.list_spin, listSpinner);
		
		dataAdapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinner.setAdapter(dataAdapter);
		spinner.setOnItemSelectedListener(this);
		
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mAdapter = new TransLocAdapter(this, itemList, this);
		
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		recyclerView.setAdapter(mAdapter);
		
		findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenTrfLocationDet.startActivity(ScreenTrfLocation.this, NoClass);
			}
		});
		
		// The first real request comes from the spinner's initial selection through
		// onItemSelected, which also sets the page back to 1.
		dropPage = 1;
		endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				// The page and count from the listener are ignored; the page to load comes from
				// dropPage.
				mockData();
			}
		};
		recyclerView.addOnScrollListener(endScrollListener);
		
		Helper.showInfoPage(this, getClass().getSimpleName());
	}
	
	private void mockData() {
		if (loading) {
			return;
		}
		loading = true;
		findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
		// The first argument is always 2; spinner position 0 (Unconfirmed) sends 0 and any other
		// position sends 1.
		SPK.getSPKList(2,spinner.getSelectedItemPosition() == 0 ? 0 : 1,
			NoClass,dropPage, searchString, this, this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_spk_detail, menu);
		
		Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
			@Override
			public void onSubmit(String query) {
				filterList(query);
			}
			
			// Typing alone does not search; only a submitted query clears the list and asks the
			// server again from page 1.
			@Override
			public void onKetik(String query) {
			
			}
		});
		
		return super.onCreateOptionsMenu(menu);
	}
	
	private void filterList(String query) {
		itemList.clear();
		itemListFilter.clear();
		mAdapter.notifyDataSetChanged();
		
		this.dropPage = 1;
		this.searchString = query;
		// If a request is still running, the mockData call below returns early, and the reload
		// happens when that reply arrives.
		reloadPending = loading;
		mockData();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		Log.i(TAG, "onOptionsItemSelected");
		// Handle presses on the action bar items
		switch (menuItem.getItemId()) {
			
			case R.id.spk_refresh:
				itemList.clear();
				itemListFilter.clear();
				mAdapter.notifyDataSetChanged();
				
				this.dropPage = 1;
				reloadPending = loading;
				
				mockData();
				break;
			
			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		itemList.clear();
		itemListFilter.clear();
		mAdapter.notifyDataSetChanged();
		
		this.dropPage = 1;
		reloadPending = loading;
		
		mockData();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	
	}
	
	@Override
	public void onItemClicked(SPK.Item item) {
		
		// In transfer-list mode every row opens the picking detail; otherwise Unconfirmed rows
		// open for editing, and Confirmed rows show a toast and open read-only.
		if (ScreenTrfLocation.isTransferList) {
			PutawayPickingListDetail.startActivity(this, item, NoClass);
		}
		else {
			if (spinner.getSelectedItemPosition() == 0) {
				ScreenTrfLocationDet.startActivityUpdate(this, item, NoClass);
			} else {
				Toast.makeText(this, "Tidak bisa mengedit SPK " + item.id, Toast.LENGTH_SHORT).show();
				ScreenTrfLocationDet.startActivityView(this, item, NoClass);
			}
		}
	}
	
	@Override
	public void onItemLongClicked(SPK.Item item) {
	
	}
	
	@Override
	public void OnGetSPKData(List<SPK.Item> items, Exception ex) {
		findViewById(R.id.progressBar2).setVisibility(View.GONE);
		// Cleared before the reloadPending check so that the follow-up mockData call is not
		// blocked by its own flag.
		loading = false;
		
		if (reloadPending) {
			reloadPending = false;
			mockData();
			return;
		}
		
		if (ex == null) {
			
			if (items.size() > 0) {
				
				// skip consecutive entries with the same id
				SPK.Item old = new SPK.Item();
				// Duplicates are checked only within one reply, because old starts fresh on each
				// call, so a repeated id at the start of the next page is still added.
				for (SPK.Item s : items) {
					if (! s.id.equals(old.id)) {
						itemList.add(s);
						itemListFilter.add(s);
					}
					
					old = s;
				}
				
				mAdapter.notifyDataSetChanged();
				dropPage++;
			}
			
		} else {
			Helper.alert(this, "", ex.getMessage());
		}
	}
}
