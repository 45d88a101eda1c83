/*
 * Stock opname list whose Open, Closed and Canceled spinner picks the status, loaded in a single
 * request with no paging through StockOpname.getStockOpnameList. Each spinner change, refresh and
 * successful status update runs mockData, which clears both lists and requests the full list for
 * the spinner position. itemListFilter keeps every row from the last load, and the search box
 * rebuilds itemList from it by id substring without calling the server. A long press opens a
 * choice dialog whose OK sends a header update with status 1 or 2; OnUpdateHeader then shows the
 * server message and reloads the list when that message is dismissed.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.SOAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.StockOpname;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenStockOpnameList extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener, SOAdapter.onClickListener, StockOpname.OnGetStockOpnameListener, StockOpname.UpdateHeaderListener {

    private static final String TAG = "ScreenStockOpnameList";

    private List<StockOpname.Item> itemList = new ArrayList<>();
    private List<StockOpname.Item> itemListFilter = new ArrayList<>();
    private SOAdapter mAdapter;
    public static String NoClass;

    private RecyclerView recyclerView;

    Spinner spinner;
    List<String> listSpinner = new ArrayList<>();

    /**
     * Leaves the static NoClass as set by any earlier call.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ScreenStockOpnameList.class);
        context.startActivity(intent);
    }

    /**
     * Stores noclass only in the static field; the intent carries no extra.
     */
    public static void startActivity(Context context, String noclass) {
        NoClass = noclass;
        Intent intent = new Intent(context, ScreenStockOpnameList.class);
        context.startActivity(intent);
    }

    private LinearLayout NoDataAlert;
    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_stock_opname);
        Helper.detectAndLockOrentation(this);
        pd = Helper.progressDialog(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.stock_opname);
        ab.setElevation(0);
        Helper.setStatusBar(this);

        spinner = (Spinner)findViewById(R.id.spinner);
        // The selected position, 0 to 2 in this order, is sent unchanged as the status number, so
        // reordering these entries changes what the server is asked for.
        listSpinner.add("Open");
        listSpinner.add("Closed");
        listSpinner.add("Canceled");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_spin, listSpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // The Spinner reports its initial selection here, which triggers the first load through
        // onItemSelected.
        spinner.setOnItemSelectedListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new SOAdapter(this, itemList, this);

        NoDataAlert = (LinearLayout)findViewById(R.id.NoDataAlert);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(mAdapter);

        View fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenStockOpnameDetail.startActivityNew(ScreenStockOpnameList.this);
            }
        });

        Helper.showInfoPage(this, getClass().getSimpleName());
    }


    /**
     * Both lists are emptied before the request, so a reload never mixes rows from another status;
     * the progress dialog stays up until OnGetStockOpname dismisses it.
     */
    private void mockData(){
        pd.show();
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();

        StockOpname.getStockOpnameList(spinner.getSelectedItemPosition(), this, this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        // Both typing and submit filter locally, so the list narrows with each keystroke.
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onKetik(String ketik) {
                filterList(ketik);
            }

            @Override
            public void onSubmit(String ketik) {
                filterList(ketik);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Rebuilds the visible list from itemListFilter, keeping rows whose id contains ketik
     * (case-sensitive). For ids SO01, SO12 and XA1, "SO1" keeps only SO12, and an empty string
     * matches every id and restores the full list.
     */
    private void filterList(String ketik) {
        itemList.clear();
        mAdapter.notifyDataSetChanged();

        for (int i=0; i < itemListFilter.size(); i++){
            if (itemListFilter.get(i).id.contains(ketik)){
                itemList.add(itemListFilter.get(i));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.spk_refresh:
                // Refresh reloads the full list for the current status, so any id filter shown
                // before is replaced by all rows.
                mockData();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onItemClicked(StockOpname.Item item) {
        ScreenStockOpnameDetail.startActivity(this, item);
    }

    @Override
    public void onItemLongClicked(final StockOpname.Item item) {
        // Reset before the dialog is built, so pressing OK without picking a row falls to the
        // default branch.
        optionChoose=100;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please choose action");
        final String[] items = new String[]{
                "Done Opname",
                "Cancel Opname"
        };
        // Passing -1 as the checked index starts the dialog with no row preselected.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.d(TAG, "pilihan "+i);
                // optionChoose is reset to 100 each time the dialog opens, so no earlier choice
                // carries over into the next dialog.
                optionChoose=i;
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "pilihan "+optionChoose);
                try {
                    // Choice 0 (Done) sends status 1 and choice 1 (Cancel) sends status 2, each
                    // with the row's Notes resent unchanged; the progress dialog stays up until
                    // OnUpdateHeader.
                    switch (optionChoose){
                        case 0:
                            pd.show();
                            JSONObject jP = new JSONObject();
                            jP.put("Notes", item.Notes);
                            jP.put("status", 1);
                            StockOpname.updateHeaderSO(item.id, jP, ScreenStockOpnameList.this, ScreenStockOpnameList.this);
                            dialog.dismiss();
                            break;
                        case 1:
                            pd.show();
                            JSONObject jP2 = new JSONObject();
                            jP2.put("Notes", item.Notes);
                            jP2.put("status", 2);
                            StockOpname.updateHeaderSO(item.id, jP2, ScreenStockOpnameList.this, ScreenStockOpnameList.this);
                            dialog.dismiss();
                            break;
                        // With no choice made only a toast appears; the dialog still closes
                        // because AlertDialog buttons dismiss it after their handler runs.
                        default:
                            Toast.makeText(ScreenStockOpnameList.this, "Please choose action", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.d(TAG, "pilihan "+optionChoose);
                // Resetting on Cancel clears the choice for the next dialog.
                optionChoose=100;
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }
    // 100 means no action chosen yet
    int optionChoose=100;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mockData();
    }

    @Override
    public void OnGetStockOpname(List<StockOpname.Item> items, Exception error) {
        pd.dismiss();
        if (error == null){
            // The empty-state view is shown first and hidden below only when the reply holds rows,
            // so an empty reply leaves it visible.
            NoDataAlert.setVisibility(View.VISIBLE);
            if (items.size() > 0){
                // skip entries whose id repeats the previous one
                StockOpname.Item itemLast = new StockOpname.Item();
                for (StockOpname.Item item : items) {
                    if (!item.id.equals(itemLast.id)){
                        itemList.add(item);
                        // Each row kept is added to both lists, so itemListFilter holds the full
                        // result that filterList narrows.
                        itemListFilter.add(item);
                    }
                    itemLast = item;
                }
                NoDataAlert.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        }else {
            // On error the lists stay empty from mockData, and only the error message is shown.
            Helper.alert(this, "", error.getMessage());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void OnUpdateHeader(String message, Exception error) {
        pd.dismiss();
        if (error == null){
            // On success the list is reloaded only after the user dismisses the message, so the
            // rows reflect the new status.
            Dialog.showMessage(this, message, "OK", null, new Dialog.IShowMessage() {
                @Override
                public void onShowMessage(DialogInterface dialog, String teks) {
                    dialog.dismiss();
                    mockData();
                }
            });
        }else {
            // On failure the list is not reloaded and keeps its current rows.
            Helper.alert(this, "Error", error.getMessage());
        }
    }
}
