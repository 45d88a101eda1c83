/*
 * Lists faktur records page by page from Finance.getFAKTURList, with a search box and a refresh
 * action. onCreate loads page 1 directly, while the endless scroll listener, search submit and
 * refresh go through mockData. Each request is tagged by currentLoadListener with the current
 * loadGeneration. filterList and resetPage bump that value before reloading, so responses from
 * earlier loads are ignored. Tapping a row opens ScreenFakturDetail with the "key" extra this
 * screen was started with.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.FakturAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.fab.FloatingActionButton;
import com.telvelia.phonebase.model.Finance;

import java.util.ArrayList;
import java.util.List;

public class ScreenFaktur extends AppCompatActivity implements AdapterView.OnItemSelectedListener, Finance.onGetFAKTURListener, FakturAdapter.onClickListener {
    private static final String TAG = "ScreenFaktur";

    private List<Finance.faktur> itemFaktur = new ArrayList<>();
    private List<Finance.faktur> itemListFilter = new ArrayList<>();
    private FakturAdapter mAdapter;
    private RecyclerView recyclerView;
    FloatingActionButton add;
    private EndlessRecyclerViewScrollListener endScrolListener;
    /**
     * Page to request next; set back to 1 by filterList and resetPage and incremented after every
     * successful response.
     */
    private int dropPage = 1;
    private String searchString = "";
    /**
     * Compared against the value captured in currentLoadListener to reject responses from a
     * superseded load.
     */
    private int loadGeneration = 0;
    /**
     * The "key" intent extra; startActivity(Context) sets no extras, so a screen opened that way
     * holds null here.
     */
    private String NoClass;
    public static int isWHModule;
    ProgressDialog pd;

    public static void startActivity(Context context){
        Intent i = new Intent(context, ScreenFaktur.class);
        context.startActivity(i);
    }

    /**
     * Starts ScreenFakturDetail, not this screen.
     */
    public static void startActivity(Context context,Finance.faktur item){
        Intent i = new Intent(context, ScreenFakturDetail.class);
        context.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_faktur2);

        Helper.detectAndLockOrentation(this);

        pd = Helper.progressDialog(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("List Faktur");

        Helper.setStatusBar(this);

        NoClass = getIntent().getStringExtra("key");

        recyclerView = new RecyclerView(this);
        mAdapter = new FakturAdapter(this, itemFaktur,this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_faktur);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);

        Log.d(TAG, "listfaktur: ");

        add =(FloatingActionButton) findViewById(R.id.fab_faktur2);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenFakturDetail.startActivity(ScreenFaktur.this);
            }
        });

        endScrolListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }

        };

        recyclerView.addOnScrollListener(endScrolListener);

        getDataListFaktur();

        Helper.showInfoPage(this,getClass().getSimpleName());
    }

    public void getDataListFaktur(){
        // Uses the initial generation 0, so this first load is discarded if a search or refresh
        // happens before it returns.
        Finance.getFAKTURList(this,dropPage,searchString,currentLoadListener());
    }

    private Finance.onGetFAKTURListener currentLoadListener() {
        // Captured when the request is made, not when the response arrives; that is what makes the
        // later comparison meaningful.
        final int generation = loadGeneration;
        return new Finance.onGetFAKTURListener() {
            @Override
            public void onGetFAList(List<Finance.faktur> data, Exception ex) {
                if (generation == loadGeneration) {
                    ScreenFaktur.this.onGetFAList(data, ex);
                }
            }
        };
    }

    @Override
    public void onGetFAList(List<Finance.faktur> data, Exception ex) {
        if (ex == null) {
            // Rows are appended as returned, without checking for duplicates.
            itemFaktur.addAll(data);
            mAdapter.notifyDataSetChanged();
            // Advances even when data is empty, so the next scroll asks for the following page.
            dropPage++;
        } else {
            Toast.makeText(ScreenFaktur.this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void mockData() {
        // Does not bump loadGeneration, so scroll-triggered pages count as part of the current
        // load and their responses are applied.
        mAdapter.notifyDataSetChanged();
        Finance.getFAKTURList(this,dropPage,searchString,currentLoadListener());

        Log.d(TAG, "mockData: ");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.spk_refresh:
                resetPage();
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);

        Helper.AddMenuSearch(this,menu, new Helper.onQueryTextListener() {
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
     * Only submitted text triggers a search; onKetik above ignores keystrokes.
     */
    private void filterList(String text) {
        itemFaktur.clear();
        mAdapter.notifyDataSetChanged();
        searchString = text;
        dropPage = 1;
        // Bumped before the request so any in-flight page of the old search is discarded when it
        // returns.
        loadGeneration++;
        mockData();
    }

    private void resetPage() {
        itemFaktur.clear();
        itemFaktur.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        loadGeneration++;
        mockData();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Requests the next page without clearing the list.
        mockData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(Finance.faktur item, int position) {
        // Passes NoClass along with the tapped record to the detail screen.
        ScreenFakturDetail.startActivityNew(this,NoClass,item);
    }

    @Override
    public void onLongClick(Finance.faktur item, int position) {

    }
}
