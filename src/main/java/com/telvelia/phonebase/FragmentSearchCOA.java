/*
 * Shows a full-screen chart-of-accounts picker that loads COA entries once through Finance.getCOA
 * with the fixed argument S and then searches them on the device. onGetCOA keeps the accounts
 * whose AcNo starts with one of the comma-separated prefixes in the filter argument, storing them
 * in itemListFilter and copying them into itemList, which the adapter displays. The search box,
 * 1.5 seconds after its last edit, and the search button both rebuild itemList from itemListFilter
 * by a case-insensitive substring match on AcNo or AcNm. The host activity must implement
 * onCOASelectedListener, and tapping a row reports that account and dismisses the dialog.
 */
package com.telvelia.phonebase;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.zzahn;
import com.telvelia.phonebase.adapter.COAAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Finance;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentSearchCOA extends DialogFragment implements COAAdapter.onClickListener, Finance.onGetCOAListener {

    /**
     * Contract the host activity must fulfil; onAttach casts the activity to it, so a host that
     * lacks it fails with ClassCastException when the fragment attaches.
     */
    public interface onCOASelectedListener {
        public void onCOASelected(Finance.COA item);
    }

    //region Fields
    private COAAdapter mAdapter;
    /**
     * Rows on screen; it is shared by reference with COAAdapter, so it is only cleared and
     * refilled in place, with notifyDataSetChanged after each change.
     */
    private List<Finance.COA> itemList = new ArrayList<>();
    /**
     * Accounts that passed the prefix filter; searches only read it, so an empty search copies
     * every one back into itemList.
     */
    private List<Finance.COA> itemListFilter = new ArrayList<>();
    private View root;
    private onCOASelectedListener listener;
    private RecyclerView recyclerView;
    private EditText searchText;
    /**
     * Updated on every keystroke, so the button filters with the current text without waiting for
     * the delay.
     */
    private String search = "";
    private Button btnSearch;
    private ProgressBar pb;
    //endregion

    public static FragmentSearchCOA newInstance(String title, String filter) {
        // The bundle carries title for onCreateDialog and filter for onGetCOA.
        FragmentSearchCOA frag = new FragmentSearchCOA();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("filter", filter);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (onCOASelectedListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        root = inflater.inflate(R.layout.fragment_spk_dokumen, container);
        pb = root.findViewById(R.id.progress);
        pb.setVisibility(View.GONE);
        recyclerView = root.findViewById(R.id.recycler_view);
        mAdapter = new COAAdapter(getContext(), itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        ((TextView) root.findViewById(R.id.message)).setText("Select COA");


        searchText = root.findViewById(R.id.docSearch);
        btnSearch = root.findViewById(R.id.btnSearch);
        searchText.addTextChangedListener(new TextWatcher() {
            // Replaced on every edit, so only the last edit within DELAY runs the filter.
            private Timer timer = new Timer();
            private final long DELAY = 1500L;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search = s.toString();
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Debounce example: edits at 0 ms and 800 ms; the second cancels the first timer,
                // so one filter runs at 2300 ms with the final text.
                timer.cancel();
                timer = new Timer();
                final Timer current = timer;
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // Cancelling the Timer from within its own task makes this run the
                                // last one, letting the Timer's background thread finish.
                                current.cancel();
                                // execute code on main UI thread:
                                zzahn.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // The filter is done inside this Runnable rather
                                                // than directly in the TimerTask, which runs on the
                                                // Timer's own thread.
                                                search = s.toString();
                                                itemList.clear();
                                                // Matching keeps the loaded order; for example a
                                                // search for 1-1 matches AcNo 1-100 and 1-110, and a
                                                // search for cash matches an AcNm of Petty Cash
                                                // after both are lower-cased.
                                                for (int i = 0; i < itemListFilter.size(); i++)
                                                    if (itemListFilter.get(i).AcNo.toLowerCase().contains(search.toLowerCase()) || itemListFilter.get(i).AcNm.toLowerCase().contains(search.toLowerCase()))
                                                        itemList.add(itemListFilter.get(i));
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        });
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same filter as the debounced task, applied immediately with the current text.
                itemList.clear();
                for (int i = 0; i < itemListFilter.size(); i++)
                    if (itemListFilter.get(i).AcNo.toLowerCase().contains(search.toLowerCase()) || itemListFilter.get(i).AcNm.toLowerCase().contains(search.toLowerCase()))
                        itemList.add(itemListFilter.get(i));
                mAdapter.notifyDataSetChanged();
            }
        });
        // The only request; every later search filters the loaded accounts locally.
        searchData();
        return root;
    }

    private void searchData() {
        // Stays visible until onGetCOA hides it.
        pb.setVisibility(View.VISIBLE);
        // The category passed to the request is always the constant S, whatever arguments the
        // fragment was created with.
        Finance.getCOA(getContext(), "S", this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Placeholder content only; DialogFragment puts the view from onCreateView into this
        // dialog.
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog alertDialogBuilder = new Dialog(getActivity());

        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setTitle(getArguments().getString("title"));
        alertDialogBuilder.setContentView(relativeLayout);
        // MATCH_PARENT on the window makes the dialog fill the screen.
        alertDialogBuilder.getWindow().setLayout(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        Helper.showInfoPage(getActivity(), getClass().getSimpleName());

        return alertDialogBuilder;
    }

    @Override
    public void onItemClicked(Finance.COA item) {
        // The host receives the account before the dialog closes.
        listener.onCOASelected(item);
        dismiss();
    }

    @Override
    public void onGetCOA(List<Finance.COA> data, Exception e) {
        // Hidden before the error check so the spinner stops on failure too.
        pb.setVisibility(View.GONE);
        if (e == null) {
            // Both lists are emptied so a repeated load replaces the previous accounts instead of
            // adding to them.
            itemList.clear();
            itemListFilter.clear();
            mAdapter.notifyDataSetChanged();

            // Stays null when there is no filter argument, and then every account is kept.
            String[] filter = null;
            Bundle args = getArguments();
            if (args != null && args.containsKey("filter")) {
                // Example: 1,2 gives the prefixes 1 and 2, so AcNo 1-100 and 2-100 are kept and
                // 3-100 is dropped; tokens are not trimmed, so 1, 2 yields a second prefix with a
                // leading space.
                filter = args.getString("filter").split(",");
            }

            if (filter != null && filter.length > 0) {
                // Prefix matching is case-sensitive, unlike the search box. An entry whose AcNo
                // starts with more than one listed prefix is added only once.
                for (Finance.COA aData : data)
                    for (String aFilter : filter) {
                        if (aData.AcNo.startsWith(aFilter)) {
                            itemListFilter.add(aData);
                            itemList.add(aData);
                            break;
                        }
                    }
            } else {
                // Without prefixes, both lists receive every loaded account.
                itemListFilter.addAll(data);
                itemList.addAll(data);
            }

            // A single notify after the bulk add redraws the whole list.
            mAdapter.notifyDataSetChanged();
        } else
            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
    }
}
