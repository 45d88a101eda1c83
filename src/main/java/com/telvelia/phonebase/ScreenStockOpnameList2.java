/*
 * Lists stock-opname records for the status picked in a spinner (Open, Closed, Canceled) and lets
 * the user close or cancel one with a long press. Each spinner change or refresh calls mockData,
 * which clears both lists and asks StockOpname2 for the records. The reply arrives in
 * OnGetStockOpname, which fills itemList (the rows the adapter shows) and itemListFilter (the full
 * copy of the last load). The search box narrows itemList from itemListFilter in memory, and the
 * reply to a status update comes back in OnUpdateHeader, which reloads the list.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.SOAdapter2;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.StockOpname2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenStockOpnameList2 extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
		SOAdapter2.onClickListener, StockOpname2.OnGetStockOpnameListener, StockOpname2.UpdateHeaderListener{
	
	public static String NoClass;

	private static final String TAG = "ScreenStockOpnameList";
	private SOAdapter2 mAdapter;
	/**
	 * The adapter is built on this same list instance, so it is changed in place and each change
	 * is followed by notifyDataSetChanged rather than a new list.
	 */
	private List<StockOpname2.Item> itemList = new ArrayList<>();
	/**
	 * Holds the full result of the last load; filterList rebuilds itemList from it, and it is
	 * cleared only when mockData starts a new load.
	 */
	private List<StockOpname2.Item> itemListFilter = new ArrayList<>();
	private LinearLayout NoDataAlert;
	ProgressDialog pd;
	Spinner spinner;
	List<String> listSpinner = new ArrayList<>();
	private RecyclerView recyclerView;
	
	/**
	 * 100 is the "nothing chosen" marker; 0 and 1 are the dialog choices. The Cancel button and
	 * each new long press set it back to 100.
	 */
	int optionChoose = 100;
	
	/**
	 * parameter : NoClass
	 * @param context
	 * @param NoClass
	 */
	public static void startActivity(Context context, String NoClass) {
		
		ScreenStockOpnameList2.NoClass = NoClass;
		
		context.startActivity(new Intent(context, ScreenStockOpnameList2.class));
	}
	
	public static void startActivity(Context context) {
		
		context.startActivity(new Intent(context, ScreenStockOpnameList2.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_stock_opname_list2);

		Helper.detectAndLockOrentation(this);

		pd = Helper.progressDialog(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Stockopname List");
		actionBar.setElevation(0.0f);

		Helper.setStatusBar(this);

		spinner = (Spinner) findViewById(R.id.spinner);
		listSpinner.add("Open");
		listSpinner.add("Closed");
		listSpinner.add("Canceled");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.list_spin, listSpinner);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(dataAdapter);
		// Setting the listener here also starts the first load, because the spinner reports its
		// initial selection to onItemSelected.
		spinner.setOnItemSelectedListener(this);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mAdapter = new SOAdapter2(this, itemList, this);
		NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		recyclerView.setAdapter(mAdapter);
		
		findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenStockOpnameDetail2.startActivityNew(ScreenStockOpnameList2.this);
			}
		});

		Helper.showInfoPage(this, getClass().getSimpleName());

	}
	
	/**
	 * The spinner position (0, 1 or 2) goes to the request unchanged, and the progress dialog
	 * stays up until OnGetStockOpname dismisses it; clearing first keeps the previous status's
	 * rows from showing while the new ones load.
	 */
	private void mockData() {
		pd.show();
		itemList.clear();
		itemListFilter.clear();
		mAdapter.notifyDataSetChanged();

		StockOpname2.getStockOpnameList(spinner.getSelectedItemPosition(), this, this);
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

			@Override
			public void onKetik(String query) {
				filterList(query);
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Runs in memory as a case-sensitive substring match on id: with ids "SO-123" and "SO-45", the
	 * query "12" keeps only "SO-123", and an empty query keeps every row because every string
	 * contains "".
	 */
	private void filterList(String query) {
		itemList.clear();
		mAdapter.notifyDataSetChanged();

		for (int i = 0; i < itemListFilter.size(); i++) {
			if (itemListFilter.get(i).id.contains(query)) {
				itemList.add(itemListFilter.get(i));
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		Log.i(TAG, "onOptionsItemSelected");
		// Handle presses on the action bar items
		switch (menuItem.getItemId()) {

			case R.id.spk_refresh:
				mockData();
				break;

			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}

	@Override
	public void onItemClicked(StockOpname2.Item item) {
		ScreenStockOpnameDetail2.startActivity(this, item);
	}
	
	@Override
	public void onItemLongClicked(final StockOpname2.Item item) {
		
		// Resetting here means a choice made in an earlier dialog is not applied if OK is pressed
		// without picking anything.
		optionChoose = 100;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Please choose action");

		final String[] animals = {"Done Opname", "Cancel Opname"};

		// -1 opens the list with no item checked; a tap only records the index, and nothing is
		// sent until OK.
		builder.setSingleChoiceItems(animals, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				Log.d(TAG, "pilihan "+item);
				optionChoose = item;
			}
		});

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				Log.d(TAG, "pilihan "+optionChoose);

				// JSONObject.put throws the checked JSONException, which is only printed here.
				try {
					JSONObject object = new JSONObject();

					// Index 0 (Done) sends status 1 and index 1 (Cancel) sends status 2, and the
					// existing Notes are sent back with it; the value 100 falls to default and
					// only shows a toast.
					switch (optionChoose) {
						case 0:
							pd.show();
							object.put("Notes",item.Notes);
							object.put("status",1);
							StockOpname2.updateHeaderSO(item.id, object, ScreenStockOpnameList2.this, ScreenStockOpnameList2.this);
							dialog.dismiss();
							break;
						case 1:
							pd.show();
							object.put("Notes",item.Notes);
							object.put("status",2);
							StockOpname2.updateHeaderSO(item.id, object, ScreenStockOpnameList2.this, ScreenStockOpnameList2.this);
							dialog.dismiss();
							break;
						default:
							Toast.makeText(ScreenStockOpnameList2.this, "Please choose action", Toast.LENGTH_SHORT).show();
							break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d(TAG, "pilihan "+optionChoose);
				optionChoose = 100;
				dialog.dismiss();
			}
		});

		builder.show();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		mockData();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	
	}
	
	@Override
	public void OnGetStockOpname(List<StockOpname2.Item> items, Exception ex) {
		pd.dismiss();

		if (ex == null) {
			// The no-data notice is shown first and hidden only when at least one row arrives, so
			// an empty result leaves it visible, while an error leaves it as it was.
			NoDataAlert.setVisibility(View.VISIBLE);

			if (items.size() > 0) {

				// skip consecutive entries with the same id
				StockOpname2.Item old = new StockOpname2.Item();
				// Only neighbouring duplicates are dropped, so ids A, A, B, A become A, B, A; rows
				// are appended, which relies on mockData having cleared both lists.
				for (StockOpname2.Item s : items) {
					if (! s.id.equals(old.id)) {
						itemList.add(s);
						itemListFilter.add(s);
					}

					old = s;
				}

				NoDataAlert.setVisibility(View.GONE);

				mAdapter.notifyDataSetChanged();
			}

		} else {
			Helper.alert(this, "", ex.getMessage());
		}
	}
	
	@Override
	public void OnUpdateHeader(String status, Exception ex) {
		pd.dismiss();

		if (ex == null) {
			Dialog.showMessage(this, status, "OK", null, new Dialog.IShowMessage(){

				@Override
				public void onShowMessage(DialogInterface dialog, String paramString) {
					dialog.dismiss();
					// The list is fetched again for the current spinner status only after the user
					// acknowledges the message, so it shows the records as they are after the
					// change.
					mockData();
				}

			});
		} else {
			Helper.alert(this,"Error", ex.getMessage());
		}
		
	}
	
	}
