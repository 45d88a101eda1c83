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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.WIPStockAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.ReturnPakai;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the WIP stock rows found for a scanned LOT. The rows are fetched once, and the
 * search box then filters them locally. The host activity receives the chosen row through
 * onFnWipStocClickListener.
 */
public class FragmentSearchFnWIPStock extends DialogFragment implements WIPStockAdapter.onClickListener, ReturnPakai.onFindNoLOTListener {

    public interface onFnWipStocClickListener {
        void onDnWipStocClicked(BaseEntity.fn_WIPStock item);
    }

    /**
     * Rows the adapter shows, refilled in place from itemListFilter.
     */
    private List<BaseEntity.fn_WIPStock> itemList = new ArrayList<>();
    /**
     * Everything the fetch returned. Local searches select from this list and never modify it.
     */
    private List<BaseEntity.fn_WIPStock> itemListFilter = new ArrayList<>();
    private WIPStockAdapter mAdapter;
    private View root;
    private RecyclerView recyclerView;
    private ProgressBar pb;

    private onFnWipStocClickListener listener;

    private EditText searchText;
    private Button btnSearch;

    private String search = "";

    public static FragmentSearchFnWIPStock newInstance(String NoBar) {
        FragmentSearchFnWIPStock fragment = new FragmentSearchFnWIPStock();
        Bundle args = new Bundle();
        args.putString("NoBar", NoBar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement onFnWipStocClickListener.
        this.listener = (onFnWipStocClickListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_spk_dokumen, container);
        pb = (ProgressBar) root.findViewById(R.id.progress);
        pb.setVisibility(View.GONE);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        mAdapter = new WIPStockAdapter(getContext(), itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        ((TextView) root.findViewById(R.id.message)).setText("Select WIP Stock");

        searchText = (EditText) root.findViewById(R.id.docSearch);
        btnSearch = (Button) root.findViewById(R.id.btnSearch);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterData();
            }
        });

        pb.setVisibility(View.VISIBLE);
        ReturnPakai.finNoLOT(getArguments().getString("NoBar"), getContext(), this);
        return root;
    }

    /**
     * Case-insensitive substring match on the LOT, the order number or the item code.
     */
    private void filterData() {
        String key = search.toLowerCase();
        itemList.clear();
        for (BaseEntity.fn_WIPStock stock : itemListFilter) {
            if (String.valueOf(stock.NoLOT).toLowerCase().contains(key)
                    || String.valueOf(stock.No_SC).toLowerCase().contains(key)
                    || String.valueOf(stock.NoBar).toLowerCase().contains(key))
                itemList.add(stock);
        }
        mAdapter.notifyDataSetChanged();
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
        builder.setTitle("Select WIP Stock");
        builder.setContentView(view);
        builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        Helper.showInfoPage(getActivity(), getClass().getSimpleName());
        return builder;
    }

    @Override
    public void onFindNoLOT(List<BaseEntity.fn_WIPStock> items, Exception e) {
        pb.setVisibility(View.GONE);
        if (e == null) {
            itemListFilter.clear();
            itemListFilter.addAll(items);
            filterData();
        } else {
            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(BaseEntity.fn_WIPStock item) {
        listener.onDnWipStocClicked(item);
        dismiss();
    }
}
