/*
 * Shows a paged packing list filtered by a status spinner, a level spinner and the last submitted
 * search text. Any change of filter, a refresh or a delete clears the list, resets dropPage to 1
 * and calls mockData, which requests that page from Packing. Replies are appended in
 * OnGetPackingList, which then advances dropPage. The endless scroll listener asks for the next
 * page as the user nears the end. A request counter drops replies to superseded requests, so a
 * slow old page cannot mix into a newly reset list.
 */
package com.telvelia.phonebase;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.PackingAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Packing;

import java.util.ArrayList;
import java.util.List;

public class ScreenPacking extends AppCompatActivity implements
		PackingAdapter.onClickListener, AdapterView.OnItemSelectedListener,
		Packing.OnGetPackingListListener,
		Packing.OnDeletePackingListener {

	private static final String TAG = "ScreenPacking";
	private RecyclerView recyclerView;
	private PackingAdapter mAdapter;
	private LinearLayout NoDataAlert;
	private EndlessRecyclerViewScrollListener endScrollListener;
	/**
	 * Next page to request: reset to 1 for a fresh list and advanced only after a reply that
	 * contains rows.
	 */
	private int dropPage;
	private String searchString = "";
	/** Search text of the last submitted search; page requests use this. */
	private String submittedSearch = "";
	/** Identifies the latest page request; replies to older requests are ignored. */
	private int pageRequest;
	/**
	 * Shown while a delete runs; OnPackingDeleted and OnGetPackingList dismiss it.
	 */
	ProgressDialog pd;

	private List<Packing.Item> itemList = new ArrayList<>();
	private List<Packing.Item> itemListFilter = new ArrayList<>();

	Spinner spinner, spinnerLevel;
	List<String> listSpinner = new ArrayList<>();
	List<String> listSpinnerLevel = new ArrayList<>();

	public static void startActivity(Context context) {
		context.startActivity(new Intent(context, ScreenPacking.class));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_packing);
		Helper.detectAndLockOrentation(this);
		pd = Helper.progressDialog(this);

		ActionBar a = getSupportActionBar();
		a.setDisplayHomeAsUpEnabled(true);
		a.setTitle(R.string.packing_list);
		a.setElevation(0.0f);
		Helper.setStatusBar(this);

		spinner = (Spinner) findViewById(R.id.spinner);
		spinnerLevel = (Spinner) findViewById(R.id.spinnerLevel);

		listSpinner.add("Open");
		listSpinner.add("Closed");
		listSpinner.add("Canceled");
		ArrayAdapter<String> adapter = new ArrayAdapter<>(
				this, R.layout.list_spin, listSpinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// Position 0 is a blank entry; the level position is passed to Packing.getPackingList as
		// is.
		listSpinnerLevel.add("");
		listSpinnerLevel.add("Outer");
		listSpinnerLevel.add("Pallet");
		ArrayAdapter<String> adapterLevel = new ArrayAdapter<>(
				this, R.layout.list_spin, listSpinnerLevel);
		adapterLevel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLevel.setAdapter(adapterLevel);

		spinner.setOnItemSelectedListener(this);
		// "Outer" (position 1) is the default level.
		spinnerLevel.setSelection(1);
		spinnerLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// A level change starts over from page 1; mockData notifies the adapter, so the
				// cleared list shows at once.
				itemList.clear();
				itemListFilter.clear();
				dropPage = 1;
				mockData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		// itemList is the adapter's backing list; it is appended to in place as pages arrive.
		mAdapter = new PackingAdapter(this, itemList, this);

		NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		recyclerView.setAdapter(mAdapter);

		findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ScreenPackingDetail.startActivityNew(ScreenPacking.this);
			}
		});

		dropPage = 1;
		// The page argument is ignored; dropPage decides which page is fetched, so a page that
		// came back empty is asked for again on the next load.
		endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				mockData();
			}
		};
		recyclerView.addOnScrollListener(endScrollListener);

		Helper.showInfoPage(this, this.getClass().getSimpleName());
	}

	/**
	 * Requests page dropPage with the current spinner positions and submitted search text. Rows
	 * are appended in OnGetPackingList.
	 */
	private void mockData() {
		findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();

		// Each call takes a new number. For example, if a scroll load takes 3 and a search then
		// takes 4, a late reply to 3 fails the check below and is dropped.
		final int request = ++pageRequest;
		Packing.getPackingList(
				spinner.getSelectedItemPosition(),
				spinnerLevel.getSelectedItemPosition(),
				dropPage, submittedSearch, this, new Packing.OnGetPackingListListener() {
					@Override
					public void OnGetPackingList(List<Packing.Item> mItem, Exception ex) {
						if (request == pageRequest) {
							ScreenPacking.this.OnGetPackingList(mItem, ex);
						}
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_spk_detail, menu);

		// Submitting a search reloads from page 1 with the new text; typing alone triggers no
		// request.
		Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
			@Override
			public void onSubmit(String value) {
				filterList(value);
			}

			@Override
			public void onKetik(String value) {
				// Typing only stores the text; page loads use the submitted search text.
				searchString = value;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Records the text as the submitted search and reloads from page 1 under it.
	 */
	private void filterList(final String s) {
		itemList.clear();
		searchString = s;
		submittedSearch = s;

		dropPage = 1;
		mockData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i(TAG, "onOptionsItemSelected");
		switch (item.getItemId()) {
			// Refresh clears the rows and starts over from page 1 with the current filters.
			case R.id.spk_refresh:
				itemList.clear();
				itemListFilter.clear();
				mAdapter.notifyDataSetChanged();

				dropPage = 1;
				mockData();
				break;
			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}

	@Override
	public void onItemClicked(Packing.Item item, int position) {
		ScreenPackingDetail.startActivity(this, item);
	}

	/**
	 * Asks for confirmation; only "Yes" shows the progress dialog and sends the delete, whose
	 * result arrives in OnPackingDeleted.
	 */
	@Override
	public void onItemLongClicked(final Packing.Item item, int position) {
		Dialog.showMessage(this, "Are you sure want to delete this Packing?", "Yes", "No", new Dialog.IShowMessage() {
			@Override
			public void onShowMessage(DialogInterface xdialog, String answer) {
				xdialog.dismiss();
				if (answer.equals("Yes")) {
					pd.show();
					Packing.deletePacking(item.id, ScreenPacking.this, ScreenPacking.this);
				}
			}
		});
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// A status change starts over from page 1 with the new status.
		itemList.clear();
		itemListFilter.clear();
		dropPage = 1;
		mockData();
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	@Override
	public void OnGetPackingList(List<Packing.Item> mItem, Exception ex) {
		pd.dismiss();
		findViewById(R.id.progressBar2).setVisibility(View.GONE);
		if (ex == null) {
			// The notice is shown only when no rows were loaded before; a later page that comes
			// back empty leaves the rows and notice as they were.
			if (itemList.isEmpty()) NoDataAlert.setVisibility(View.VISIBLE);
			if (mItem.size() > 0) {
				// skip consecutive rows with the same id
				Packing.Item lastItem = new Packing.Item();
				for (Packing.Item item : mItem) {
					if (!item.id.equals(lastItem.id)) {
						itemList.add(item);
						itemListFilter.add(item);
					}
					lastItem = item;
				}
				NoDataAlert.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				// The page advances only when this reply had rows.
				dropPage++;
			}
		} else {
			Helper.alert(this, "", ex.getMessage());
		}
	}

	@Override
	public void OnPackingDeleted(String message, Exception ex) {
		pd.dismiss();
		if (ex == null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			itemList.clear();
			itemListFilter.clear();
			// After a delete the list is rebuilt from page 1, so the removed row disappears.
			dropPage = 1;
			mockData();
		} else
			Helper.alert(this, "Error", ex.toString());
	}
}
