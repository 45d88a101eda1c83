package com.telvelia.phonebase;

import android.app.Dialog;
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog with a search box over a list, shared by the search dialogs. A subclass gives
 * the adapter and the request (load), and passes the reply to show.
 */
public abstract class FragmentSearchDialog<T> extends DialogFragment {

    protected List<T> itemList = new ArrayList<>();
    protected RecyclerView.Adapter<?> mAdapter;
    protected ProgressBar pb;

    protected String search = "";

    protected abstract RecyclerView.Adapter<?> createAdapter();

    /**
     * Sends the request for the current search. The reply comes back through show.
     */
    protected abstract void load();

    protected int layout() {
        return R.layout.fragment_spk_dokumen;
    }

    protected String title() {
        return getArguments().getString("title");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(layout(), container);
        pb = (ProgressBar) root.findViewById(R.id.progress);
        pb.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        mAdapter = createAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        ((TextView) root.findViewById(R.id.message)).setText(title());

        ((EditText) root.findViewById(R.id.docSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is only stored here. It is used only when Search is pressed.
                search = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        root.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearch();
            }
        });

        // First load, before any query is typed.
        pb.setVisibility(View.VISIBLE);
        load();
        return root;
    }

    /**
     * Search pressed: by default the list is emptied and requested again for the query.
     */
    protected void onSearch() {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        pb.setVisibility(View.VISIBLE);
        load();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout view = new RelativeLayout(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog builder = new Dialog(getActivity());
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setTitle(title());
        builder.setContentView(view);
        builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        Helper.showInfoPage(getActivity(), getClass().getSimpleName());
        return builder;
    }

    /**
     * A reply: its rows go to fill, an error is toasted.
     */
    protected void show(List<T> items, Exception e) {
        if (getContext() == null)
            return;
        pb.setVisibility(View.GONE);
        if (e == null) {
            fill(items);
        } else {
            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the listed rows with the reply's.
     */
    protected void fill(List<T> items) {
        itemList.clear();
        itemList.addAll(items);
        mAdapter.notifyDataSetChanged();
    }
}
