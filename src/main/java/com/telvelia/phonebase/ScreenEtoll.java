/*
 * Shows a paged list of card transactions, filtered by a status spinner, a type spinner and a
 * search text, and loaded through Finance.getListCardTrans. Every reload (spinner change, resume,
 * refresh, search submit, successful delete) clears both lists, sets dropPage back to 1 and calls
 * mockData. A page-1 call bumps loadGeneration, so responses from earlier loads are dropped.
 * Scrolling to the end asks for dropPage, which only moves forward when a non-empty page arrives.
 * Tapping an item opens ScreenEtollDetail, and a long press lets the creator delete it after a
 * confirmation.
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

import com.telvelia.phonebase.adapter.CardTransAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.EndlessRecyclerViewScrollListener;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.fab.FloatingActionButton;
import com.telvelia.phonebase.library.fab.FloatingActionsMenu;
import com.telvelia.phonebase.model.Finance;

import java.util.ArrayList;
import java.util.List;

public class ScreenEtoll extends AppCompatActivity implements Finance.onGetCardTransListListener,
        CardTransAdapter.onClickListener {
    private static final String TAG = "ScreenEtoll";
    /**
     * Next page number to request; starts at 1 on every reload and is incremented in
     * onGetListCardTrans only after a successful, non-empty page.
     */
    private int dropPage;
    private List<Finance.Card> itemList = new ArrayList<>();
    /**
     * Gets the same cards as itemList, but the adapter is built on itemList.
     */
    private List<Finance.Card> itemListFilter = new ArrayList<>();
    private CardTransAdapter mAdapter;
    private RecyclerView recyclerView;
    FloatingActionsMenu mFab;
    FloatingActionButton mTopup,mRealize;
    private InputMethodManager imm;
    /**
     * This is updated on every keystroke through onKetik, so a reload from page 1, such as a
     * refresh, also uses text that was typed but not submitted. Later pages reuse the search text
     * of their page 1.
     */
    private String searchString = "";
    /**
     * Search text frozen when page 1 is requested, so pages 2, 3, ... of one load all use the same
     * text even if typing continues.
     */
    private String loadedSearch = "";
    /**
     * Counter bumped for each page-1 request; each callback captures its value and is ignored once
     * it no longer matches.
     */
    private int loadGeneration;
    Spinner spinnerStatus,spinnerJenis;
    List<String> listStatus = new ArrayList<>();
    List<String> listJenis = new ArrayList<>();

    private EndlessRecyclerViewScrollListener endScrollListener;

    public static void startActivity(Context context){
        Intent i = new Intent(context,ScreenEtoll.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_etoll);

        Helper.detectAndLockOrentation(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Card Transaction");
        ab.setElevation(0);

        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        spinnerStatus = (Spinner) findViewById(R.id.spinner_status);
        listStatus.add("All");
        listStatus.add("New");
        listStatus.add("Approved");
        listStatus.add("Confirmed");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.list_spin,listStatus);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(adapter);
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any status change restarts paging from page 1 with the new filter.
                itemList.clear();
                itemListFilter.clear();
                mAdapter.notifyDataSetChanged();
                dropPage = 1;
                mockData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Position 1 is "New", so the list opens on status 0 rather than on all statuses.
        spinnerStatus.setSelection(1);

        spinnerJenis = (Spinner) findViewById(R.id.spinner_jenis);
        listJenis.add("All");
        listJenis.add("Top Up");
        listJenis.add("Realisasi");
        ArrayAdapter<String> adapterJenis = new ArrayAdapter<>(this,R.layout.list_spin,listJenis);
        adapterJenis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerJenis.setAdapter(adapterJenis);
        spinnerJenis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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
        });
        // Position 1 is "Top Up", so the default type sent is "I".
        spinnerJenis.setSelection(1);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new CardTransAdapter(this,itemList,this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        dropPage = 1;

        // The listener's page argument is not used; mockData requests dropPage instead.
        endScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mockData();
            }
        };
        recyclerView.addOnScrollListener(endScrollListener);
        mFab = (FloatingActionsMenu)findViewById(R.id.fab);
        mTopup = (FloatingActionButton)findViewById(R.id.top_up);
        mRealize = (FloatingActionButton)findViewById(R.id.realisasi);

        mTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFab.collapse();
                // A null card opens the detail screen for a new entry of type "I"; the realisation
                // button below does the same with "O".
                ScreenEtollDetail.startActivity(ScreenEtoll.this,null,"I");
            }
        });

        mRealize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFab.collapse();
                ScreenEtollDetail.startActivity(ScreenEtoll.this,null,"O");
            }
        });

        Helper.showInfoPage(this,getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every return to the screen, so changes made in ScreenEtollDetail show up.
        itemList.clear();
        itemListFilter.clear();
        mAdapter.notifyDataSetChanged();
        dropPage = 1;
        mockData();
    }

    // Status 99 means all statuses; type "I" is top up, "O" is realisation
    private void mockData() {
        // A new page-1 load starts a new generation and snapshots the search text; later pages
        // keep both.
        if (dropPage == 1) {
            loadGeneration++;
            loadedSearch = searchString;
        }
        final int generation = loadGeneration;
        // Status position minus one is sent, e.g. "Approved" at position 2 sends 1 and "All" at
        // position 0 sends 99; type positions 0, 1, 2 map to "All", "I", "O".
        Finance.getListCardTrans(this,spinnerStatus.getSelectedItemPosition() > 0 ? spinnerStatus.getSelectedItemPosition() - 1 : 99,
                spinnerJenis.getSelectedItemPosition() == 0 ? "All" : spinnerJenis.getSelectedItemPosition() == 1 ? "I" : "O"
                ,dropPage,loadedSearch,new Finance.onGetCardTransListListener() {
                    @Override
                    public void onGetListCardTrans(List<Finance.Card> data, Exception ex) {
                        // Drops a response from an older load, e.g. a page-2 reply that arrives
                        // after the status was changed, so it is not merged into the new list.
                        if (generation == loadGeneration) {
                            ScreenEtoll.this.onGetListCardTrans(data, ex);
                        }
                    }
                });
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
                // Only stores the text; the list is reloaded only on submit or on the next page-1
                // load.
                searchString = text;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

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
        switch (item.getItemId()){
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
        return true;
    }

    @Override
    public void onGetListCardTrans(List<Finance.Card> data, Exception ex) {
        if(ex == null){
            // An empty page leaves dropPage unchanged, so the next scroll asks for the same page
            // again.
            if(data.size() > 0){
                boolean found = false;
                // Skip cards already in the list
                for(int a=0; a < data.size(); a++) {
                    found = false;
                    // Linear scan by docNo against every card already shown, so overlapping pages
                    // don't add duplicates.
                    for(Finance.Card spk : itemList){
                        if(spk.docNo.equals(data.get(a).docNo)){
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        itemList.add(data.get(a));
                        itemListFilter.add(data.get(a));
                    }
                }
                mAdapter.notifyDataSetChanged();
                dropPage++;
            }
        }else{
            // On failure the page is not advanced, so the next load retries the same page.
            Helper.alert(this,"Etoll",ex.getMessage());
        }
    }

    @Override
    public void onItemClicked(Finance.Card item, int position) {
        ScreenEtollDetail.startActivity(this,item,item.docType);
    }

    @Override
    public void onItemLongClicked(final Finance.Card item, final int position) {
        String crtby = Helper.readString("SHARED_USER_ID","");
        // Without a stored user id, no one can delete.
        if(crtby.equals(""))
            return;

        // Only the creator of the transaction may delete it
        if (crtby.equals("")
                || crtby.toLowerCase().trim().equals(item.crtby.toLowerCase().trim())) {

            Dialog.showMessage(this, "Are you sure to delete this transaction?", "Yes", "No", new Dialog.IShowMessage() {
                @Override
                public void onShowMessage(DialogInterface dialogInterface, String datashow) {
                    dialogInterface.dismiss();
                    // The dialog reports the label of the pressed button, so the delete runs only
                    // on "Yes".
                    if (datashow.equals("Yes")) {
                        deleteCardTrans(item,position);
                    }
                }
            });
        }else{
            return;
        }
    }

    private void deleteCardTrans(Finance.Card card, final int position) {
        Finance.deleteCardTrans(card.docNo, this, new Finance.onCardTransDeleteListener() {
            @Override
            public void onCardTransDeleted(String data, Exception ex) {

                if(ex == null){
                    Toast.makeText(ScreenEtoll.this,data,Toast.LENGTH_SHORT).show();
                    // After a delete, the whole list reloads from page 1 rather than removing a
                    // single row.
                    itemList.clear();
                    itemListFilter.clear();
                    mAdapter.notifyDataSetChanged();
                    dropPage = 1;
                    mockData();
                }else{
                    Helper.alert(ScreenEtoll.this,"Etoll",ex.getMessage());
                }
            }
        });
    }
}
