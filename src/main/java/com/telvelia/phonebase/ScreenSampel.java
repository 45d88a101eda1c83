/*
 * Shows a paged list of samples in a RecyclerView, filtered by a status spinner and a search box,
 * with a floating button that opens the detail screen. Each reset (status change, resume, search
 * submit, refresh menu) clears both lists, sets dropPage to 1 and calls mockData. mockData
 * requests that page and passes the result to onGetListSample. Scrolling near the end requests the
 * next page through the same method. onGetListSample appends the results and advances dropPage
 * only for a non-empty page, while requestGen stops an older reset's answers from being appended
 * after a newer one.
 */
package com.telvelia.phonebase;

import android.content.Context;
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

import com.telvelia.phonebase.adapter.SampelAdapter;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Sampel;

import java.util.ArrayList;
import java.util.List;

public class ScreenSampel extends AppCompatActivity  implements SampelAdapter.onClickListener, Sampel.onGetListSampleListener{
    private static final String TAG = "ScreenSampel";
    private List<BaseEntity.Sampel> itemList = new ArrayList<>();
    /**
     * Filled and cleared in step with itemList, but the adapter is built on itemList alone.
     */
    private List<BaseEntity.Sampel> itemListFilter = new ArrayList<>();
    private SampelAdapter mAdapter;
    private RecyclerView recyclerView;
    private String searchString ="";
    /**
     * Next page number to request; onGetListSample raises it only after a non-empty page arrives.
     */
    private int dropPage;
    /** Bumped on every page 1 request; responses from an older value are ignored. */
    private int requestGen;
    private EndlessRecyclerViewScrollListener endScrollListener;
    Spinner spinnerStatus;
    List<String> listStatus = new ArrayList<>();

    private InputMethodManager imm;

    public static void startActivity(Context context){
        context.startActivity(new Intent(context,ScreenSampel.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_sampel);
        Helper.detectAndLockOrentation(this);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Sample List");
        actionBar.setElevation(0.0f);
        Helper.setStatusBar(this);
        imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);





        spinnerStatus = (Spinner) findViewById(R.id.spinner_status);
        listStatus.add("All");
        listStatus.add("New");
        listStatus.add("Waiting Approval");
        listStatus.add("Approved");
        listStatus.add("Checked");
        listStatus.add("Confirmed");

        ArrayAdapter<String> dataAdapter;

        dataAdapter = new ArrayAdapter<>(this,R.layout.list_spin, listStatus);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(dataAdapter);
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Index 1 ("New") is the default filter, which mockData maps to status 0.
        spinnerStatus.setSelection(1);



        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new SampelAdapter(this, itemList,this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        dropPage = 1;
        // The page argument from the scroll listener is ignored; mockData requests dropPage
        // instead, so an empty response leads the next scroll to ask for the same page again.
        endScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);

        View fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSampelDetail.startActivity(ScreenSampel.this);
            }
        });


        Helper.showInfoPage(this,getClass().getSimpleName());

    }

    /**
     * Runs after onCreate as well as on each return from another screen, such as the detail
     * screen, so the list is reloaded from page 1 every time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    private void mockData(){
        int status;

        // position 0 ("All") is sent as 99, the others are shifted down by one
        if(spinnerStatus.getSelectedItemPosition() == 0){
            status = 99;
        }else{
            // For example, "Approved" at position 3 becomes status 2.
            status = (spinnerStatus.getSelectedItemPosition()-1);
        }

        // Only a page 1 request starts a new generation, so later pages share the generation of
        // the reset that began them. A pending page-3 answer is dropped once a reset has bumped
        // requestGen.
        if(dropPage == 1) requestGen++;
        // Captured in a final local so the callback can compare it with requestGen when the answer
        // arrives.
        final int gen = requestGen;
        Sampel.getListSample(this,dropPage,searchString,status,new Sampel.onGetListSampleListener() {
            @Override
            public void onGetListSample(List<BaseEntity.Sampel> data, Exception e) {
                if(gen == requestGen) ScreenSampel.this.onGetListSample(data, e);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        Helper.AddMenuSearch(ScreenSampel.this, menu, new Helper.onQueryTextListener() {
            @Override
            public void onSubmit(String search) {
                filterList(search);
            }

            @Override
            public void onKetik(String key) {
                // Each keystroke only stores the text without reloading, so a load-more request
                // made before submitting already searches with the typed text.
                searchString = key;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A submitted search restarts paging from page 1 with the new text.
     */
    private void filterList(String search){
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        searchString = search;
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
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
                break;
        }



        // Returns true for every item, including ones not matched by the switch.
        return true;
    }

    @Override
    public void onGetListSample(List<BaseEntity.Sampel> data, Exception e) {
        if(e == null){
            // An empty page adds nothing and leaves dropPage unchanged, which marks the end of the
            // results for now.
            if(data.size() > 0){
                for(BaseEntity.Sampel mData:data){
                    itemList.add(mData);
                    itemListFilter.add(mData);
                }
                mAdapter.notifyDataSetChanged();
                // Incremented only after a successful, non-empty page, so the next scroll asks for
                // the following page.
                dropPage++;
            }
        }else{
            // On failure the lists and page number stay as they were and only an alert is shown.
            Helper.alert(ScreenSampel.this,"Sample List",e.getMessage());
        }
    }

    /**
     * Taps and long presses arrive from the adapter through these callbacks but trigger nothing on
     * this screen.
     */
    @Override
    public void onItemClicked(BaseEntity.Sampel data) {

    }

    @Override
    public void onItemLongClicked(BaseEntity.Sampel data) {

    }
}
