/*
 * Shows a paged, searchable list of BPB headers and opens the detail screen for a tapped row. The
 * type dialog, status spinner, search submit and refresh menu each reload the list: they clear the
 * shared lists, reset dropPage to 1 and call mockData. mockData requests page dropPage from
 * BPB.getListBPB, and endless scrolling calls it without clearing. Replies reach onGetListBPB,
 * which appends rows and advances dropPage, but only for the latest request, so a slow reply
 * cannot refill a list that has since been cleared.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvelia.phonebase.adapter.BPBListAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPB;

import java.util.ArrayList;
import java.util.List;

public class ScreenReturnMaterialList extends AppCompatActivity
    implements AdapterView.OnItemSelectedListener,
        BPBListAdapter.onClickListener, BPB.OnGetListBPBListener {
  private static final String TAG = "ReturnMaterialList";

  ProgressDialog pd;

  private BPBListAdapter mAdapter;
  private RecyclerView recyclerView;
  /**
   * Backs the adapter directly, so every clear or append must be followed by notifyDataSetChanged;
   * itemListFilter is cleared and filled in step with it.
   */
  private List<BPB.BpbHeader> itemList = new ArrayList<>();
  private List<BPB.BpbHeader> itemListFilter = new ArrayList<>();
  private LinearLayout NoDataAlert;
  private TextView bpbTipe;
  private RelativeLayout BPBTypeContainer;
  /**
   * Next page to request: reset to 1 before each fresh load and raised only after a non-empty page
   * is appended.
   */
  private int dropPage;
  private InputMethodManager imm;
  private EndlessRecyclerViewScrollListener endScrollListener;
  Spinner spinner;
  List<String> listSpinner;
  private String searchString = "";
  // Counts requests; only the reply to the latest one is applied.
  private int requestGen;
  public static void startActivity(Context context) {

    Intent intent = new Intent(context, ScreenReturnMaterialList.class);
    context.startActivity(intent);
  }
  /**
   * Labels for the BPB type dialog; the chosen index is persisted under "BPBType" and read back at
   * start, defaulting to 0.
   */
  String grpname[] = {"   All","   Pemakaian","   Return"};

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    listSpinner=new ArrayList<String>();
    setContentView(R.layout.activity_screen_bpblist);

    Helper.detectAndLockOrentation(this);
    pd = Helper.progressDialog(this);
    ActionBar mActionBar = getSupportActionBar();
    mActionBar.setDisplayHomeAsUpEnabled(true);
    mActionBar.setTitle(R.string.return_list);
    mActionBar.setElevation(0);
    Helper.setStatusBar(this);


    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

    bpbTipe = findViewById(R.id.tipe);
    bpbTipe.setText(grpname[Helper.readInt("BPBType", 0)]);
    spinner = (Spinner) findViewById(R.id.spinner);
    // Spinner Drop down elements

    listSpinner.add("Approved");
    listSpinner.add("Confirmed");

    // Creating adapter for spinner
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ScreenReturnMaterialList.this, R.layout.list_spin, listSpinner);
    // Drop down layout style - list view with radio button
    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(dataAdapter);
    // A Spinner reports its initial selection to onItemSelected once laid out, so this listener is
    // also what starts the first load.
    spinner.setOnItemSelectedListener(this);

    NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);

    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

    mAdapter = new BPBListAdapter(this, itemList, this);

    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    recyclerView.setAdapter(mAdapter);

    bpbTipe.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectTipe();
      }
    });
    BPBTypeContainer = findViewById(R.id.BPBTypeContainer);
    BPBTypeContainer.setVisibility(View.GONE);

    dropPage = 1;
    // The page argument is ignored; mockData asks for dropPage, which only moves once a reply has
    // been appended.
    endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
      @Override
      public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
          mockData();
      }
    };
    recyclerView.addOnScrollListener(endScrollListener);

    Helper.showInfoPage(this, this.getClass().getSimpleName());
  }
  private void selectTipe() {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

    String[] bpbType = grpname;

    alertDialogBuilder.setTitle("Select BPB Type");

    // Pre-checks the stored type so the dialog opens on the current choice.
    alertDialogBuilder.setSingleChoiceItems(bpbType, Helper.readInt("BPBType", 0),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                bpbTipe.setText(grpname[which]);
                Helper.writeInt("BPBType", which);
                // Clears and notifies before fetching, so the adapter never shows rows from the
                // previous type while the new page 1 loads.
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
                dialog.dismiss();
              }
            });

    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }

  private void mockData() {

    findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
    int typePinj = spinner.getSelectedItemPosition();
    // Spinner position 0 (Approved) is sent as "8" and position 1 (Confirmed) as "1"; the next two
    // arguments are fixed.
    if(typePinj == 0)typePinj=8;
    // Example: page 2 is pending with gen 4 and the user taps refresh, which issues gen 5; when
    // page 2 arrives, 4 != 5, so it is dropped and cannot land in the cleared list.
    final int gen = ++requestGen;
    BPB.getListBPB(this, ""+typePinj, "1","A", dropPage, searchString, new BPB.OnGetListBPBListener() {
      @Override
      public void onGetListBPB(List<BPB.BpbHeader> oData, Exception e) {
        if (gen == requestGen) ScreenReturnMaterialList.this.onGetListBPB(oData, e);
      }
    });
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
   * Runs only on submit, since onKetik does nothing; it replaces searchString, so later scroll
   * pages keep the same filter until a new search.
   */
  private void filterList(String str){
    itemList.clear();
    itemListFilter.clear();
    mAdapter.notifyDataSetChanged();
    searchString = str;
    dropPage = 1;
    mockData();
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Log.i(TAG, "onOptionsItemSelected");
    int id = item.getItemId();
    switch (id){
      case android.R.id.home:
        finish();
      break;
      // Refresh keeps searchString, so the reload still uses the last submitted search.
      case R.id.spk_refresh:
        itemList.clear();
        itemListFilter.clear();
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
    itemListFilter.clear();
    mAdapter.notifyDataSetChanged();
    dropPage = 1;
    mockData();
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {

  }

  @Override
  public void onItemClicked(BPB.BpbHeader item) {
    ScreenReturnMaterialDetail.startActivity(this, item);
  }

  @Override
  public void onGetListBPB(List<BPB.BpbHeader> oData, Exception e) {
    // Hidden on every handled reply, including empty and failed ones; replies dropped as stale
    // leave it visible until the latest one arrives.
    findViewById(R.id.progressBar2).setVisibility(View.GONE);
    if (e == null){
      NoDataAlert.setVisibility(View.VISIBLE);
      if (oData.size() > 0) {
        for(BPB.BpbHeader spk : oData){
          itemList.add(spk);
          itemListFilter.add(spk);
        }
        mAdapter.notifyDataSetChanged();
        // An empty page leaves dropPage as is, so the next scroll asks for the same page again.
        dropPage++;
      }
      // Keep the alert hidden while earlier pages are still listed
      if (itemList.size() > 0)
        NoDataAlert.setVisibility(View.GONE);
    } else
      Helper.alert(this, "Retur List", e.getMessage(), 1);
  }

}
