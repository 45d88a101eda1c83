/*
 * Shows a full-screen picker dialog that loads suppliers through Finance.getSupplier and hands the
 * tapped one to the host activity. A load starts when the view is created, when the search button
 * is pressed, and two seconds after the last edit of the search box. Each of those paths empties
 * the list, sets the page to 1 and calls searchData, whose answer comes back in onGetSuppliers and
 * replaces the list. The host activity must implement onSupplierClickedListner because onAttach
 * casts it, and choosing a row reports the supplier and then dismisses the dialog.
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
import com.telvelia.phonebase.adapter.SupplierAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Finance;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentSeacrhSupplier extends DialogFragment implements SupplierAdapter.onClickListener, Finance.onGetSuppliersListener {

    /**
     * Contract the host activity must fulfil; onAttach casts the activity to it, so a host that
     * does not implement it fails with ClassCastException when the fragment attaches.
     */
    public interface onSupplierClickedListner {
        void onSupplierClicked(Finance.Supplier item);
    }

    //region Fields
    private SupplierAdapter mAdapter;
    /**
     * Shared by reference with SupplierAdapter, so it is only cleared and refilled in place, each
     * change followed by notifyDataSetChanged; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<Finance.Supplier> itemList = new ArrayList<>();
    private View root;
    private onSupplierClickedListner listener;
    private ProgressBar pb;
    private RecyclerView recyclerView;
    /**
     * Page number sent with each request; onGetSuppliers advances it after a success, and the
     * button and the debounced search set it back to 1 before they call searchData.
     */
    private int dropPage = 1;


    //search variable
    private EditText searchText;
    /**
     * Updated on every keystroke, so the search button uses the current text without waiting for
     * the debounce delay.
     */
    private String search = "";
    /**
     * Holds the timer of the most recent pending debounce so onDestroyView can cancel it.
     */
    private Timer searchTimer;

    private Button btnSearch;
    //endregion

    public static FragmentSeacrhSupplier newInstance(String title) {
        // The title travels in the arguments bundle that onCreateDialog reads; a fragment built
        // without newInstance has no arguments there.
        FragmentSeacrhSupplier frag = new FragmentSeacrhSupplier();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (onSupplierClickedListner) getActivity();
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
        mAdapter = new SupplierAdapter(getContext(), itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        ((TextView) root.findViewById(R.id.message)).setText("Select Supplier");


        searchText = root.findViewById(R.id.docSearch);
        btnSearch = root.findViewById(R.id.btnSearch);
        searchText.addTextChangedListener(new TextWatcher() {
            // Replaced on every edit, so only the last edit within DELAY leads to a search.
            private Timer timer = new Timer();
            private final long DELAY = 2000L;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search = s.toString();
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Cancelling the previous timer drops its pending task. Example: typing a at 0 ms
                // schedules a search for 2000 ms; typing b at 500 ms cancels it and schedules one
                // for 2500 ms, so a single search for ab runs.
                timer.cancel();
                timer = new Timer();
                searchTimer = timer;
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // execute code on main UI thread:
                                zzahn.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // List and adapter changes happen inside this
                                                // Runnable rather than directly in the TimerTask,
                                                // which runs on the Timer's own background thread.
                                                search = s.toString();
                                                // Emptying the list and notifying first clears the
                                                // visible rows while the new request is in flight.
                                                dropPage = 1;
                                                itemList.clear();
                                                mAdapter.notifyDataSetChanged();
                                                searchData();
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
                dropPage = 1;
                itemList.clear();
                mAdapter.notifyDataSetChanged();
                searchData();
            }
        });
        // Initial load, with page 1 and an empty search string.
        searchData();
        return root;
    }

    private void searchData() {
        // Stays visible until onGetSuppliers hides it, on success or on failure.
        pb.setVisibility(View.VISIBLE);
        // Passes this fragment as the callback, so the result arrives in onGetSuppliers.
        Finance.getSupplier(getContext(), dropPage, search, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Stops a pending debounce so its task cannot reach a destroyed view; searchTimer is still
        // null if the box was never edited.
        if (searchTimer != null) searchTimer.cancel();
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Placeholder content only; DialogFragment puts the view returned by onCreateView into
        // this dialog.
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog alertDialogBuilder = new Dialog(getActivity());

        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setTitle(getArguments().getString("title"));
        alertDialogBuilder.setContentView(relativeLayout);
        // MATCH_PARENT on the window makes the dialog fill the screen instead of wrapping its
        // content.
        alertDialogBuilder.getWindow().setLayout(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        Helper.showInfoPage(getActivity(), getClass().getSimpleName());

        return alertDialogBuilder;
    }

    @Override
    public void onItemClicked(Finance.Supplier item) {
        // The host is told first, then the dialog closes.
        listener.onSupplierClicked(item);
        dismiss();
    }

    @Override
    public void onGetSuppliers(List<Finance.Supplier> data, Exception e) {
        // Hidden before the error check so the spinner stops on failure too.
        pb.setVisibility(View.GONE);
        if (e == null) {
            // The answer replaces the list rather than appending to it.
            itemList.clear();
            mAdapter.notifyDataSetChanged();
            itemList.addAll(data);
            mAdapter.notifyDataSetChanged();
            dropPage++;
        } else
            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
    }
}
