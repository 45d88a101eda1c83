/*
 * Shows a paged list of SPK records for the mode held in the static NoClass, filtered by a status
 * spinner and an optional search query. mockData requests the page in dropPage, with IsFinish
 * taken from the spinner. OnGetSPKData appends the returned rows and advances dropPage. Changing
 * the spinner or submitting a search clears the list, resets dropPage to 1 and loads again, while
 * the endless scroll listener loads the next page as the user scrolls. Tapping a row opens the
 * detail screen, editable for unconfirmed records and read-only otherwise.
 */
package com.telvelia.phonebase;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.PutawayListAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.SPK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Listens to its own spinner, list taps, and SPK load and delete replies.
 */
public class PickingList extends AppCompatActivity implements AdapterView.OnItemSelectedListener, PutawayListAdapter.onClickListener, SPK.OnGetSPKListener, SPK.OnDeleteSPKListener {
    private static final String TAG = "ScreenForkliftPicking";
    private RecyclerView recyclerView;
    private PutawayListAdapter mAdapter;
    /**
     * itemList backs the adapter; itemListFilter receives the same rows and is cleared together
     * with it.
     */
    private List<SPK.Item> itemList = new ArrayList<>(), itemListFilter = new ArrayList<>();
    private InputMethodManager imm;
    Spinner spinner;
    TextView mFrom, mTo;
    private LinearLayout NoDataAlert;
    private EndlessRecyclerViewScrollListener endScrollListener;
    /**
     * Next page number to request. It starts at 1, grows by one only when a non-empty page
     * arrives, and is reset to 1 whenever the status or query changes.
     */
    private int dropPage;
    /**
     * Last date picked, formatted yyyy-MM-dd. Both date pickers share it, and it is copied to a
     * label when a picker is dismissed.
     */
    String tanggal;
    ProgressDialog pd;
    private Calendar calendar;
    List<String> listSpinner = new ArrayList<>();
    /**
     * Current search query, sent with every page request so later pages stay filtered; empty means
     * no query.
     */
    private String searchString = "";
    /**
     * Static, so startActivity sets it before the activity starts and every instance shares it;
     * mockData and the detail screens read it.
     */
    public static String NoClass;

    /**
     * Stores the mode in the static field instead of an intent extra, so the value is in place
     * before onCreate runs.
     */
    public static void startActivity(Context context, String NoClass) {
        PickingList.NoClass = NoClass;
        context.startActivity(new Intent(context, PickingList.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_forklift_picking_list);
        Helper.detectAndLockOrentation(this);

        calendar = Calendar.getInstance();
        // One listener serves both date rows. It writes the picked day into calendar, so the next
        // picker opens on that day, and stores the yyyy-MM-dd text in tanggal. The month arrives
        // zero-based, which matches Calendar.MONTH.
        dt = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                tanggal = sdf.format(calendar.getTime());
            }
        };

        pd = com.telvelia.phonebase.library.Helper.progressDialog(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.picking_list);
        actionBar.setElevation(0);
        Helper.setStatusBar(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        mFrom = (TextView) findViewById(R.id.tvFrom);
        mTo = (TextView) findViewById(R.id.tvTo);
        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);

        spinner = (Spinner) findViewById(R.id.spinner);
        // Position 0 is Unconfirmed and position 1 is Confirmed; mockData and onItemClicked rely
        // on this order.
        listSpinner.add("Unconfirmed");
        listSpinner.add("Confirmed");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_spin, listSpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new PutawayListAdapter(this, itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // Start-date row: opens a picker on the calendar's current day and, when the picker
        // closes, shows tanggal in the From label, so a cancelled picker shows whatever tanggal
        // held before.
        findViewById(R.id.row1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(PickingList.this, android.R.style.Theme_Holo_Light_Dialog, dt,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // Above API level 17 the calendar grid is hidden, leaving only the spinner-style
                // date fields.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    datePickerDialog.getDatePicker().setCalendarViewShown(false);
                }
                datePickerDialog.show();
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mFrom.setText(tanggal);
                    }
                });
            }
        });
        // End-date row: uses the same picker and listener as the start row, but the result goes to
        // the To label.
        findViewById(R.id.row2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(PickingList.this, android.R.style.Theme_Holo_Light_Dialog, dt,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    datePickerDialog.getDatePicker().setCalendarViewShown(false);
                }
                datePickerDialog.show();
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mTo.setText(tanggal);
                    }
                });
            }
        });

        dropPage = 1;

        // Requests another page when the user nears the end of the list. The page argument is
        // ignored; dropPage decides which page is fetched.
        endScrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager) mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);

        Helper.showInfoPage(this, getClass().getSimpleName());
    }


    /**
     * Requires both date labels to be filled, reporting the first empty one and loading nothing.
     * Otherwise it clears the list, requests a fresh page, then parses both labels with yyyy-MM-dd
     * and compares the values.
     */
    private void findData() {
        if (mFrom.getText().toString().equals("")) {
            Helper.showError(this, "Masukkan tangal Awal");
        } else if (mTo.getText().toString().equals("")) {
            Helper.showError(this, "Masukkan tangal Akhir");
        } else {
            itemList.clear();
            mAdapter.notifyDataSetChanged();
            mockData();

            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
            DateTime dateTime = formatter.parseDateTime(mFrom.getText().toString());
            long tanggalAwal = dateTime.getMillisOfSecond();

            DateTime dateTime1 = formatter.parseDateTime(mTo.getText().toString());
            long tanggalAkhir = dateTime1.getMillisOfSecond();

            // When the start value is larger, an error is shown and the rows are left unfiltered.
            if (tanggalAwal > tanggalAkhir) {
                Helper.showError(this, "Tanggal Awal tidak boleh melebihi Tanggal Akhir");
            } else {
                for (int i = 0; i < itemList.size(); i++) {
                    DateTime date = formatter.parseDateTime(itemList.get(i).Tanggal);
                    long tanggal = date.getMillisOfSecond();
                    if (tanggalAwal > tanggal || tanggal > tanggalAkhir) {
                        itemList.remove(i);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the progress bar, which OnGetSPKData hides. Spinner position 0 maps to IsFinish 0 and
     * any other position to 1, and the request carries the mode, the page in dropPage and the
     * search query.
     */
    private void mockData() {
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        int IsFinish = 0;
        if (spinner.getSelectedItemPosition() == 0) {
            IsFinish = 0;
        } else {
            IsFinish = 1;
        }
        SPK.getSPKList(1, IsFinish, NoClass, dropPage, searchString, this, this);
    }

    private DatePickerDialog.OnDateSetListener dt;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only submitting a query reloads the list; typing alone does nothing.
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onKetik(String newText) {

            }

            @Override
            public void onSubmit(String query) {
                filterList(query);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starts a new search: empties both lists, keeps the query for later pages, and reloads from
     * page 1.
     */
    private void filterList(String query) {
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        searchString = query;
        dropPage = 1;
        mockData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * A status change restarts paging from page 1 with an empty list. The spinner also reports its
     * first selection after setup, which triggers the first load.
     */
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

    /**
     * Unconfirmed rows open the detail screen for editing. Confirmed rows show a short notice
     * naming the SPK id and open the screen read-only.
     */
    @Override
    public void onItemClicked(SPK.Item item) {
        if (spinner.getSelectedItemPosition() == 0) {
            PutawayPickingListDetail.startActivity(this, item, NoClass);
        } else {
            Toast.makeText(this, "Tidak bisa mengedit SPK " + item.id, Toast.LENGTH_SHORT).show();
            PutawayPickingListDetail.startActivityView(this, item, NoClass);
        }
    }

    @Override
    public void onItemLongClicked(SPK.Item item) {
    }

    /**
     * Handles one page. The no-data notice is shown, then hidden again if any rows are held.
     * dropPage advances only for a non-empty page, so an empty page is requested again on the next
     * load.
     */
    @Override
    public void OnGetSPKData(List<SPK.Item> mData, Exception e) {
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if (e == null) {
            NoDataAlert.setVisibility(View.VISIBLE);
            if (mData.size() > 0) {
                // previous starts as a new, empty item. Only neighbours are compared, so for ids
                // P, P, Q, P the rows P, Q, P are added.
                SPK.Item previous = new SPK.Item();
                for (SPK.Item item : mData) {
                    // skip consecutive duplicates of the same SPK id
                    if (!item.id.equals(previous.id)) {
                        itemList.add(item);
                        itemListFilter.add(item);
                    }
                    previous = item;
                }
                mAdapter.notifyDataSetChanged();
                dropPage++;
            }

            if (itemList.size() > 0) {
                NoDataAlert.setVisibility(View.GONE);
            }
        } else {
            // On error the rows and dropPage stay unchanged and the message is shown.
            Helper.alert(this, "SPK", e.getMessage());
        }
    }


    /**
     * Delete reply: closes the progress dialog, then on success shows the server text and loads
     * the current dropPage again without clearing the list.
     */
    @Override
    public void OnDeletedSPK(String response, Exception e) {
        pd.dismiss();
        if (e == null) {
            Toast.makeText(PickingList.this, response, Toast.LENGTH_SHORT).show();
            mockData();
        } else {
            Helper.alert(PickingList.this, "SPK", e.getMessage());
        }
    }
}
