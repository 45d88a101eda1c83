/*
 * Shows a paged list of sales commission records, filtered by a status spinner, and lets the user
 * request, confirm, approve or close commissions. The spinner position sets both the status sent
 * to the server (position + 1) and the kind of list shown. Position 0 uses the checkable detail
 * list (KomisiAdapter over itemList); every other position uses the document header list
 * (KomisiHeaderAdapter over itemListHeader). A full reload (spinner change, resume, refresh,
 * search, customer change or clear) empties both lists, resets dropPage to 1 and calls getData,
 * whose results come back through onGetListKomisi. Checked detail rows add up to a total shown in
 * a bottom panel, whose submit button sends their invoice numbers.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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
import android.widget.Toast;

import com.telvelia.phonebase.adapter.KomisiAdapter;
import com.telvelia.phonebase.adapter.KomisiHeaderAdapter;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Sales;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenSalesCommission extends AppCompatActivity implements AdapterView.OnItemSelectedListener, KomisiAdapter.onClickListener, Sales.onGetListKomisiListener, KomisiHeaderAdapter.onClickListener, FragmentSeacrhCustomer.onCustomerClickedListener {

    private static final String TAG = "ScreenSalesCommission";

    private KomisiAdapter mAdapter;
    private KomisiHeaderAdapter mAdapterHeader;
    private RecyclerView recyclerView;
    private RelativeLayout mLayar;
    private TextView mTotal;
    /**
     * Page number for the next getData call. It is reset to 1 on every reload and advanced only by
     * onGetListKomisi.
     */
    private int dropPage;
    private LinearLayout NoDataAlert;
    private EndlessRecyclerViewScrollListener endScrollListener;
    private List<Sales.KomisiHeader> itemListHeader = new ArrayList<Sales.KomisiHeader>();
    private List<Sales.Komisi> itemList = new ArrayList<Sales.Komisi>();

    /**
     * Free-text search from the menu's search box. When it is empty, no search condition is added
     * to the filter.
     */
    private String searchString = "";
    private TextView mCustomer;
    /**
     * NmLang of the customer whose rows are currently checked, or "" when none is checked. Only
     * rows of this customer may be checked.
     */
    String customer = "";
    /**
     * Either "detail" or "header". It picks the adapter and is sent with each list request.
     */
    private String req;
    Spinner spinner;
    List<String> listSpinner = new ArrayList<String>();
    private InputMethodManager imm;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ScreenSalesCommission.class));
    }

    /**
     * Builds an intent that opens a new task. The "status" extra is read in onCreate and used
     * directly as the initial spinner position.
     */
    public static Intent startActivityNewTasFlag(Context context, int DocType) {
        return new Intent(context, ScreenSalesCommission.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("status", DocType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_sales_commission);
        // Helper.detectAndLockOrentation is not shown, so its effect on orientation is left
        // undescribed.
        Helper.detectAndLockOrentation(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle("Sales Commission");
        bar.setElevation(0);
        Helper.setStatusBar(this);
        // Starts in detail mode so there is an adapter choice even when no "status" extra is
        // passed.
        req = "detail";

        spinner = (Spinner) findViewById(R.id.spinner);
        // Status filter options; position + 1 is the status sent to the server
        listSpinner.add("New Commission");
        listSpinner.add("Waiting Confirmation");
        listSpinner.add("Waiting Approval");
        listSpinner.add("Commission Approved - Waiting for Closing");
        listSpinner.add("Commission Closed");

        ArrayAdapter aa = new ArrayAdapter(this, R.layout.list_spin, listSpinner);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(aa);
        spinner.setOnItemSelectedListener(this);
        // 0x09 is only the default for a missing extra. Any other value switches the list mode and
        // preselects that spinner position.
        int Status = getIntent().getIntExtra("status", 0x09);

        if (Status != 0x09) {

            if (Status > 0) {
                req = "header";
            } else {
                req = "detail";
            }
            spinner.setSelection(Status);
        }

        NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);
        mTotal = (TextView)findViewById(R.id.total);
        mLayar = (RelativeLayout) findViewById(R.id.layarbawah);
        mCustomer = (TextView)findViewById(R.id.customer);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new KomisiAdapter(this, itemList, true, this);
        mAdapterHeader = new KomisiHeaderAdapter(this, itemListHeader, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Attaches the adapter for the mode chosen above. onItemSelected swaps it again whenever
        // the spinner changes.
        recyclerView.setAdapter(req.equals("detail") ? mAdapter : mAdapterHeader);
        dropPage = 1;
        // The page argument from the scroll listener is ignored. getData always sends dropPage,
        // which onGetListKomisi advances only when a page added new rows.
        endScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount, RecyclerView view) {

                getData(spinner.getSelectedItemPosition());
            }
        };
        // Add the scroll listener
        recyclerView.addOnScrollListener(endScrollListener);

        findViewById(R.id.search_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentSeacrhCustomer fragmentSearchProduct = FragmentSeacrhCustomer.newInstance("Select Customer", false);
                fragmentSearchProduct.show(fm, "");
            }
        });

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "- All -" is the exact text getData checks to leave out the customer filter, so
                // it must match that string.
                mCustomer.setText("- All -");
                itemList.clear();
                itemListHeader.clear();
                mAdapter.notifyDataSetChanged();
                mAdapterHeader.notifyDataSetChanged();
                dropPage = 1;
                int posisi = spinner.getSelectedItemPosition();
                getData(posisi);
            }
        });
        mLayar.setVisibility(View.GONE);

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRequest();
            }
        });
        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }


    @Override
    public void onCustomerClicked(final Sales.Customers customers) {
        // Writes "KdLang - NmLang". getData later splits on " - " and keeps the first part, so
        // "C01 - Shop" filters on KdLang "C01".
        mCustomer.setText(customers.KdLang + " - " + customers.NmLang);
        itemList.clear();
        itemListHeader.clear();
        mAdapter.notifyDataSetChanged();
        mAdapterHeader.notifyDataSetChanged();
        dropPage = 1;
        getData(spinner.getSelectedItemPosition());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the lists and reloads from page 1 on each resume. This way rows changed on the
        // detail or slot screens show up when the user returns.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(Integer.MAX_VALUE);
        itemList.clear();
        itemListHeader.clear();
        mAdapter.notifyDataSetChanged();
        mAdapterHeader.notifyDataSetChanged();
        searchString = "";
        dropPage = 1;
        getData(spinner.getSelectedItemPosition());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * posisi is a spinner position. The status sent is one more, so position 0 asks for status 1.
     */
    private void getData(int posisi) {
        int status = posisi + 1;
        // Recomputes the checked total before loading. When nothing checked adds to a positive
        // total, this also clears customer and hides the panel.
        showButtonRequest();
        try {

            String filter = "";

            // The search text is matched with "contains" against both the document number and the
            // customer name.
            if (!searchString.equals("")) {
                JSONArray dat = new JSONArray();
                JSONObject j = new JSONObject();
                j.put("field", "No_Dok");
                j.put("op", "contains");
                j.put("value", searchString);
                dat.put(j);
                j = new JSONObject();
                j.put("field", "NmLang");
                j.put("op", "contains");
                j.put("value", searchString);
                dat.put(j);
                filter = dat.toString();
            }
            // A chosen customer replaces the whole filter with one KdLang equality condition. The
            // search conditions built above are not kept in that case.
            if (!mCustomer.getText().equals("- All -")) {
                JSONArray dat = new JSONArray();
                JSONObject j = new JSONObject();
                j.put("field", "KdLang");
                j.put("op", "equal");
                j.put("value", mCustomer.getText().toString().split(" - ")[0]);
                dat.put(j);
                filter = dat.toString();
            }
            // Statuses above 1 are only shown as headers, so the submit panel is hidden there,
            // since it only applies to checked detail rows.
            if (status > 1) {
                req = "header";
                mLayar.setVisibility(View.GONE);
            } else {
                req = "detail";
            }
            Log.d(TAG, filter);
            // The result is delivered asynchronously to onGetListKomisi on this activity. The req
            // sent here comes back with it and decides which list the rows go into.
            Sales.getKomisiList(this, status, dropPage, req, filter, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_po_eta, menu);
        // Typing is ignored; only a submitted query triggers filterList.
        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onKetik(String s) {

            }

            @Override
            public void onSubmit(String s) {
                filterList(s);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starts a new search from page 1. Both lists are emptied first so the rows of the old search
     * do not stay mixed in.
     */
    private void filterList(String s) {

        itemList.clear();
        itemListHeader.clear();
        mAdapter.notifyDataSetChanged();
        mAdapterHeader.notifyDataSetChanged();
        searchString = s;
        dropPage = 1;
        getData(spinner.getSelectedItemPosition());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.i(TAG, "onOptionsItemSelected");

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.eta_refresh:

                itemList.clear();
                itemListHeader.clear();
                mAdapter.notifyDataSetChanged();
                mAdapterHeader.notifyDataSetChanged();
                dropPage = 1;

                getData(spinner.getSelectedItemPosition());

                break;

        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Changing status drops the search text and restarts paging. Without this, the old list's
        // rows and page number would carry over into the new status.
        searchString = "";
        dropPage = 1;
        itemList.clear();
        itemListHeader.clear();
        mAdapter.notifyDataSetChanged();
        mAdapterHeader.notifyDataSetChanged();

        if (position == 0) {
            req = "detail";
        } else {
            req = "header";
        }

        // The adapter must be switched before getData, so the rows that come back go into the list
        // that is on screen.
        recyclerView.setAdapter(req.equals("detail") ? mAdapter : mAdapterHeader);
        getData(position);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sends one request holding the trimmed No_Faktur of each checked detail row, shaped as
     * {"komisi":[{"No_Faktur":...}]}. If no row is checked, it only shows a toast.
     */
    private void submitRequest() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Sales.Komisi eta : itemList) {
                if (eta.isChecked) {
                    JSONObject object = new JSONObject();
                    object.put("No_Faktur", eta.No_Faktur.trim());
                    jsonArray.put(object);
                }
            }
            if (jsonArray.length() > 0) {
                JSONObject ds = new JSONObject();
                ds.put("komisi", jsonArray);

                Sales.requestKomisi(ds, ScreenSalesCommission.this, new Sales.onKomisiRequestListener() {
                    @Override
                    public void onKomisiRequested(String result, Exception exception) {
                        if (exception == null) {
                            Toast.makeText(ScreenSalesCommission.this, result, Toast.LENGTH_LONG).show();
                            // On success the detail list is reloaded at status 1 (position 0), so
                            // requested rows are no longer shown as new. The spinner itself is not
                            // changed.
                            searchString = "";
                            dropPage = 1;
                            itemList.clear();
                            mAdapter.notifyDataSetChanged();
                            getData(0);
                        } else {
                            Toast.makeText(ScreenSalesCommission.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                Toast.makeText(this, "Item belum di pilih", Toast.LENGTH_LONG).show();
            }

        } catch (JSONException o) {
            o.printStackTrace();
            Toast.makeText(this, o.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sums the komisi of checked rows. For example, two checked rows of 150000 and 50000 give
     * 200000, which is formatted and shown with the panel visible. A total of zero or less hides
     * the panel and releases the customer lock.
     */
    private void showButtonRequest() {
        double total = 0;
        for (Sales.Komisi eta : itemList) {
            if (eta.isChecked) {
                total += eta.komisi;
            }
        }
        mTotal.setText(Helper.FormatCurrency("indonesia", total , 2));
        if (total > 0) {
            mLayar.setVisibility(View.VISIBLE);
        } else {
            customer = "";
            mLayar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHeaderItemClicked(Sales.KomisiHeader item, int position) {
        // Passes the status of the current list (spinner position + 1) along with the header row.
        ScreenSalesCommDet.startActivity(this, item, spinner.getSelectedItemPosition() + 1);
    }

    @Override
    public void onManageSlotClicked(Sales.KomisiHeader item, int position) {
        ScreenSalesCommSlot.startActivity(this, item, spinner.getSelectedItemPosition() + 1);
    }

    /**
     * Enforces one customer per request. The first checked row sets customer, and a row from
     * another customer is forced back to unchecked and its change refused.
     */
    @Override
    public void onItemChecked(Sales.Komisi eta, int position, boolean isChecked) {
        if (customer.equals("")) {
            customer = eta.NmLang;
        }
        if (!eta.NmLang.equals(customer)) {
            Toast.makeText(ScreenSalesCommission.this, "Request Commision hanya boleh 1 customer!", Toast.LENGTH_SHORT).show();
            // The adapter is refreshed so the checkbox the user just ticked is drawn unchecked
            // again.
            itemList.get(position).isChecked = false;
            mAdapter.notifyDataSetChanged();
        } else {
            customer = eta.NmLang;
            itemList.get(position).isChecked = isChecked;
            // Unchecking the last checked row gives a total of 0 here, which clears customer so
            // rows of another customer can be picked next.
            showButtonRequest();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClicked(final Sales.Komisi eta, final int position) {
        // Rows with status 1 toggle their check state on click, under the same one-customer rule
        // as onItemChecked. Rows with any other status open a confirmation dialog.
        if (eta.status == 1) {
            if (customer.equals("")) {
                customer = eta.NmLang;
            }
            if (!eta.NmLang.equals(customer)) {
                Toast.makeText(ScreenSalesCommission.this, "Request Commision hanya boleh 1 customer!", Toast.LENGTH_SHORT).show();
                mAdapter.notifyDataSetChanged();
            } else {
                customer = eta.NmLang;
                if (itemList.get(position).isChecked) {
                    itemList.get(position).isChecked = false;
                } else {
                    itemList.get(position).isChecked = true;
                }
                showButtonRequest();
                mAdapter.notifyDataSetChanged();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ScreenSalesCommission.this);

            String message = "";
            // Statuses 2, 3 and 4 map to confirm, approve and close for every document with the
            // row's DocNo. Any other status leaves the message and button text empty.
            if (eta.status == 2) {
                message = "Konfirmasi semua dokumen dengan Nomor " + eta.DocNo + "?";
            } else if (eta.status == 3) {
                message = "Approve semua dokumen dengan Nomor " + eta.DocNo + "?";
            } else if (eta.status == 4) {
                message = "Close semua dokumen dengan Nomor " + eta.DocNo + "?";
            }
            String buttonMessage = "";
            if (eta.status == 2) {
                buttonMessage = "Konfirmasi";
            } else if (eta.status == 3) {
                buttonMessage = "Approve";
            } else if (eta.status == 4) {
                buttonMessage = "Close";
            }

            builder.setMessage(message);
            builder.setPositiveButton(buttonMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        JSONObject parent = new JSONObject();
                        parent.put("jenistr", "KMSI");
                        // The noclass value depends on status: "" for 2, 'A' for 3, 'F' for 4, and
                        // 'Z' otherwise.
                        parent.put("noclass", eta.status == 2 ? "" : eta.status == 3 ? 'A' : eta.status == 4 ? 'F' : 'Z');
                        // The status value is one less than the row's status for 1 to 4, and 4 for
                        // anything else. For example, a status 3 row sends noclass 'A' with status
                        // 2.
                        parent.put("status", eta.status == 1 ? 0 : eta.status == 2 ? 1 : eta.status == 3 ? 2 : eta.status == 4 ? 3 : 4);
                        JSONArray dataObjects = new JSONArray();
                        JSONObject data = new JSONObject();
                        data.put("DocNo", eta.DocNo);
                        dataObjects.put(data);


                        parent.put("komisi", dataObjects);
                        Sales.confirmApproved(parent, ScreenSalesCommission.this, new Sales.onKomisiApproveListener() {
                            @Override
                            public void onKomisiConfirmApproved(String result, Exception exception) {
                                if (exception == null) {
                                    Toast.makeText(ScreenSalesCommission.this, result, Toast.LENGTH_LONG).show();
                                    searchString = "";
                                    dropPage = 1;
                                    itemList.clear();
                                    mAdapter.notifyDataSetChanged();
                                    // Reloads with position eta.status - 1, which getData turns
                                    // back into eta.status. So the list of the row's own status is
                                    // fetched again.
                                    getData(eta.status - 1);
                                } else {
                                    Toast.makeText(ScreenSalesCommission.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ScreenSalesCommission.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();

        }
    }

    /**
     * Returns true when no loaded detail row has the same trimmed No_Faktur, meaning the row is
     * new and may be added.
     */
    public boolean cekExisting(Sales.Komisi eta) {
        for (Sales.Komisi item : itemList) {
            if (item.No_Faktur.trim().equals(eta.No_Faktur.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same check for header rows, comparing trimmed DocNo.
     */
    public boolean cekExisting(Sales.KomisiHeader eta) {
        for (Sales.KomisiHeader item : itemListHeader) {
            if (item.DocNo.trim().equals(eta.DocNo.trim())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onGetListKomisi(List<Sales.Komisi> result, List<Sales.KomisiHeader> resultHeader, String req, Exception error) {
        if (error == null) {
            NoDataAlert.setVisibility(View.VISIBLE);
            // The req passed back from the request is used here, not the field. This puts rows
            // into the list they were requested for, even if the mode changed while the request
            // was running.
            if (req.equals("header")) {
                if (resultHeader.size() > 0) {
                    int before = itemListHeader.size();
                    for (Sales.KomisiHeader eta : resultHeader) {
                        // Duplicates are skipped, so overlapping requests for the same page do not
                        // show a row twice.
                        if (cekExisting(eta)) {
                            itemListHeader.add(eta);
                        }
                    }
                    mAdapterHeader.notifyDataSetChanged();
                    // The page only advances when new rows were added. If a page returns only
                    // known rows, or nothing at all, the same page is asked for on the next
                    // scroll.
                    if (itemListHeader.size() > before) {
                        dropPage++;
                    }
                }
            } else {
                if (result.size() > 0) {
                    int before = itemList.size();

                    for (Sales.Komisi eta : result) {
                        if (cekExisting(eta)) {
                            itemList.add(eta);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    if (itemList.size() > before) {
                        dropPage++;
                    }
                }
            }
            // The empty-state view follows the list that matches req: it is shown only when that
            // list is still empty after the merge.
            NoDataAlert.setVisibility((req.equals("header") ? itemListHeader.isEmpty() : itemList.isEmpty()) ? View.VISIBLE : View.GONE);
        } else {
            // On error the lists and dropPage stay as they were, and only an alert with the error
            // message is shown.
            Helper.alert(this, "Komisi", error.getMessage());
        }

    }

}
