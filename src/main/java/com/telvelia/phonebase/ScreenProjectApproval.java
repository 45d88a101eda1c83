/*
 * Shows a paged list of projects filtered by a New/Approved spinner and an optional search text,
 * and lets the user approve one after a confirmation dialog. A spinner change, a submitted search,
 * the refresh menu item and a successful approval each clear the lists, set dropPage back to 1 and
 * call mockData, while scrolling to the end calls mockData for the next page. mockData tags each
 * request with requestGeneration so that only responses belonging to the latest reload reach
 * onGetListProject, which appends the items and advances dropPage. Approval sends a JSON body
 * through Project.approveProject, and onApprovedProject either reloads or shows an alert.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.ProjectAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Project;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenProjectApproval extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener, Project.onGetListProjectListener, ProjectAdapter.onClickListener, Project.onApprovedListener {
    private static final  String TAG = ScreenProjectApproval.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Rows rendered by the adapter; itemListFilter is cleared and filled alongside it with the
     * same items.
     */
    private List<Project.Item> itemList = new ArrayList<>();
    private List<Project.Item> itemListFilter = new ArrayList<>();
    private ProjectAdapter mAdapter;
    private InputMethodManager imm;
    /**
     * Next page number to request; it starts at 1 and only grows after a successful, non-empty
     * page.
     */
    private int dropPage;
    private EndlessRecyclerViewScrollListener endScrollListener;
    // Bumped on every reload from page 1; responses of earlier loads are ignored.
    private int requestGeneration;
    Spinner spinner;
    List<String> listSpinner = new ArrayList<String>();
    private String searchString = "";

    /**
     * Set by both launch helpers before the activity starts; being static, its value is shared by
     * every instance.
     */
    public static String NoClass;

    public static void startActivity(Context ctx, String NoClass2){
        NoClass = NoClass2;
        ctx.startActivity(new Intent(ctx, ScreenProjectApproval.class));
    }

    /**
     * Returns the intent instead of starting it, with FLAG_ACTIVITY_NEW_TASK so a caller outside
     * an activity can launch it.
     */
    public static Intent startActivityNewTaskFlag(Context ctx, String NoClass2){
        NoClass = NoClass2;
        return new Intent(ctx, ScreenProjectApproval.class)
                .addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_project_approval);
        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Project Approval");
        actionBar.setElevation(0);

        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        spinner = (Spinner)findViewById(R.id.spinner);
        listSpinner.add("New");
        listSpinner.add("Approved");
        ArrayAdapter<String> adapterSpn = new ArrayAdapter<String>(this, R.layout.list_spin, listSpinner);
        adapterSpn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapterSpn);
        spinner.setOnItemSelectedListener(this);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mAdapter = new ProjectAdapter(this, itemList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        dropPage = 1;
        // The listener's page argument is ignored; the page sent always comes from dropPage.
        endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    private void mockData() {
        // The generation only changes when a reload starts at page 1, so next-page requests share
        // their reload's generation. Example: a reload sets it to 3 and page 2 is requested with
        // 3; a new search raises it to 4, so a late page-2 response tagged 3 is dropped.
        if (dropPage == 1) requestGeneration++;
        final int generation = requestGeneration;
        // The spinner position is passed as the status: 0 for New, 1 for Approved.
        Project.getListProject(spinner.getSelectedItemPosition(), dropPage, this, searchString, new Project.onGetListProjectListener() {
            @Override
            public void onGetListProject(List<Project.Item> data, Exception ex) {
                if (generation == requestGeneration) {
                    ScreenProjectApproval.this.onGetListProject(data, ex);
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);

        Helper.AddMenuSearch(this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String text) {
                filterList(text);
            }

            @Override
            public void onKetik(String text) {

            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The rows are cleared before the request so old results vanish at once; searchString persists
     * and is reused by every later page request.
     */
    private void filterList(String text) {
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        searchString = text;
        dropPage = 1;
        mockData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.spk_refresh:
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The spinner also reports its initial selection, and onCreate starts no load itself, so
        // this is what fetches the first page.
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
    public void onGetListProject(List<Project.Item> data, Exception ex) {
        // An empty page leaves dropPage unchanged, so a later scroll asks for the same page again.
        if(ex == null){
            if (data.size() > 0) {
                for (Project.Item itm : data) {
                    itemList.add(itm);
                    itemListFilter.add(itm);
                }
                mAdapter.notifyDataSetChanged();
                dropPage++;
            }
        } else {
            // On failure the rows and dropPage stay as they were.
            Helper.alert(ScreenProjectApproval.this, "Project List", ex.getMessage(), 1);
        }
    }

    @Override
    public void onItemClicked(final Project.Item itemHeader, int pos) {
        // The approval request is sent only when the dialog reports the "Ya" button value; any
        // other choice just closes it.
        Dialog.showMessage(this, "Anda yakin approve project?", "Ya", "Batal", new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialog, String value) {
                dialog.dismiss();
                if(value.equals("Ya")){
                    try {
                        JSONObject body = new JSONObject();
                        // The body carries the project number and status 1; the number is also
                        // passed separately to approveProject.
                        body.put("ProjectNo", itemHeader.ProjectNo);
                        body.put("status", 1);
                        Project.approveProject(itemHeader.ProjectNo, body, ScreenProjectApproval.this, ScreenProjectApproval.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ScreenProjectApproval.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onApprovedProject(JSONObject obj, Exception e) {
        if(e == null){
            // A successful approval reloads from page 1 under the current filter and search, so
            // the list shows the server state afterwards.
            itemList.clear();
            itemListFilter.clear();
            mAdapter.notifyDataSetChanged();
            dropPage = 1;
            mockData();
        } else {
            Helper.alert(this, "Approve Project", e.getMessage());
        }
    }
}
