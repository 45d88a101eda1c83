/*
 * Lists ReturnPakai headers by status, page by page, and lets the user open, create or delete
 * them. Loads restart from page 1 on resume, status change, search submit, refresh and after a
 * successful delete; endless scrolling fetches the next page. Results arrive in
 * onGetListReturnPakai, which appends only rows whose DocNo is not already listed. So when
 * onResume and the spinner's initial selection both request page 1 at start, the rows are not
 * listed twice. The class value passed to startActivity is kept for the create button.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.telvelia.phonebase.adapter.ReturnPakaiAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.ReturnPakai;

import java.util.ArrayList;
import java.util.List;

public class ScreenReturnPakai extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener,
        ReturnPakaiAdapter.onClickListener, ReturnPakai.onGetReturnPakaiListListener,
        ReturnPakai.onHeaderDeleteListener {
  private static final String TAG = "ScreenReturnPakai";

  private ReturnPakaiAdapter mAdapter;
  private RecyclerView recyclerView;
  private List<BaseEntity.ReturnPakai> itemList = new ArrayList<>();
  private LinearLayout NoDataAlert;
  private FloatingActionButton mFab;
  private int dropPage;
  private InputMethodManager imm;
  private EndlessRecyclerViewScrollListener endScrollListener;
  Spinner spinner;
  List<String> listSpinner;
  private String searchString = "";
  /**
   * Static, so it is shared by every instance and outlives the activity; both startActivity and
   * onCreate write it.
   */
  private static String NoClass;

  public static void startActivity(Context context, String CLass) {

    NoClass = CLass;
    Intent intent = new Intent(context, ScreenReturnPakai.class);
    intent.putExtra("NoClass", CLass);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Takes the class from the launching intent when present; otherwise the last value stored in
    // the static field stays in use.
    String extraClass = getIntent().getStringExtra("NoClass");
    if (extraClass != null)
      NoClass = extraClass;
    listSpinner = new ArrayList<String>();
    setContentView(R.layout.activity_screen_return_pakai);

    Helper.detectAndLockOrentation(this);
    ActionBar mActionBar = getSupportActionBar();
    mActionBar.setDisplayHomeAsUpEnabled(true);
    mActionBar.setTitle("Return Pakai");
    mActionBar.setElevation(0);
    Helper.setStatusBar(this);

    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

    spinner = findViewById(R.id.spinner);
    // Spinner Drop down elements

    listSpinner.add("New");
    listSpinner.add("Confirmed");

    // Creating adapter for spinner
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ScreenReturnPakai.this, R.layout.list_spin, listSpinner);
    // Drop down layout style - list view with radio button
    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(dataAdapter);
    spinner.setOnItemSelectedListener(this);

    NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);

    mFab = (FloatingActionButton) findViewById(R.id.fab);

    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

    mAdapter = new ReturnPakaiAdapter(this, itemList, this);

    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setAdapter(mAdapter);

    dropPage = 1;
    // Ignores page and requests dropPage, the same counter the list reloads reset.
    endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
      @Override
      public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        mockData();
      }
    };
    recyclerView.addOnScrollListener(endScrollListener);

    mFab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Passes an empty document number together with the stored class.
        ScreenReturnPakaiDetail.startActivity(ScreenReturnPakai.this, "", NoClass);
      }
    });

    Helper.showInfoPage(this, this.getClass().getSimpleName());
  }


  /**
   * Reloads from page 1 every time the screen comes to the foreground, so changes made in the
   * detail screen show on return; at start this is one of two page-1 requests.
   */
  @Override
  protected void onResume() {
    super.onResume();
    itemList.clear();
    mAdapter.notifyDataSetChanged();
    dropPage = 1;
    mockData();
  }

  private void mockData() {
    // The spinner position is sent as the status as is: 0 for New, 1 for Confirmed.
    int status = spinner.getSelectedItemPosition();
    ReturnPakai.getListReturnPakai(status, dropPage, searchString, this, this);
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
    Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
      @Override
      public void onSubmit(String str) {
              filterList(str);
      }

      @Override
      public void onKetik(String s) {
      }
    });

    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Submitting a search replaces searchString and restarts from page 1; later scroll pages and
   * resume reloads keep using it.
   */
  private void filterList(String str){
    itemList.clear();
    mAdapter.notifyDataSetChanged();
    searchString = str;
    dropPage = 1;
    mockData();
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id){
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
  public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    itemList.clear();
    mAdapter.notifyDataSetChanged();
    dropPage = 1;
    mockData();
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {

  }

  @Override
  public void onItemClicked(BaseEntity.ReturnPakai item, int position) {
    // Uses the row's own class, not the static NoClass the create button uses.
    ScreenReturnPakaiDetail.startActivity(this, item.DocNo, item.NoClass_Pakai);
  }

  @Override
  public void onItemLongClicked(final BaseEntity.ReturnPakai item, final int position) {
    // Asks for confirmation; the dialog is dismissed on any answer and only "Ya" sends the delete,
    // whose result arrives in onHeaderDeleted.
    Dialog.showMessage(this, "Anda yakin akan menghapus?", "Ya", "Batal", new Dialog.IShowMessage() {
      @Override
      public void onShowMessage(DialogInterface dialog, String value) {
        dialog.dismiss();
        if (value.equals("Ya"))
          ReturnPakai.deleteHeader(item.DocNo, ScreenReturnPakai.this, ScreenReturnPakai.this);
      }
    });
  }

  @Override
  public void onGetListReturnPakai(List<BaseEntity.ReturnPakai> oData, Exception e) {
    // Hidden on every reply, including empty and failed ones.
    findViewById(R.id.progressBar2).setVisibility(View.GONE);
    if (e == null) {
      // Shown first and hidden below once the list holds any row, so a later empty page does not
      // show it over listed rows.
      NoDataAlert.setVisibility(View.VISIBLE);
      if (oData.size() > 0) {
        boolean added = false;
        for (BaseEntity.ReturnPakai spk : oData) {
          // Skips any row whose DocNo is already listed, including a repeat within the same page.
          // dropPage advances only when at least one new row was added.
          boolean isExist = false;
          // Example: the list holds A and B and the page returns B, C, C; B is skipped, the first
          // C is added, the second C is skipped, and added becomes true.
          for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).DocNo.equals(spk.DocNo))
              isExist = true;
          }
          if (!isExist) {
            itemList.add(spk);
            added = true;
          }
        }
        mAdapter.notifyDataSetChanged();
        // If a page brings only known rows, dropPage stays put and the next scroll asks for it
        // again.
        if (added)
          dropPage++;
      }
      if (itemList.size() > 0)
        NoDataAlert.setVisibility(View.GONE);
    } else
      Helper.alert(this, "Return Pakai", e.getMessage(), 1);
  }

  /**
   * A successful delete reloads the whole list from page 1 rather than removing one row locally.
   */
  @Override
  public void onHeaderDeleted(String docNo, Exception e) {
    if (e == null){
      itemList.clear();
      mAdapter.notifyDataSetChanged();
      dropPage = 1;
      mockData();
    } else {
      // On failure the list is left as it was.
      Helper.alert(this, "Return Pakai", e.getMessage(), 1);
    }

  }
}
