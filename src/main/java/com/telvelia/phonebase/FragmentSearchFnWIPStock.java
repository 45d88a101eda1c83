package com.telvelia.phonebase;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.telvelia.phonebase.adapter.WIPStockAdapter;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.ReturnPakai;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the WIP stock rows found for a scanned LOT. The rows are fetched once, and the
 * search box then filters them locally. The host activity receives the chosen row through
 * onFnWipStocClickListener.
 */
public class FragmentSearchFnWIPStock extends FragmentSearchDialog<BaseEntity.fn_WIPStock> implements WIPStockAdapter.onClickListener, ReturnPakai.onFindNoLOTListener {

    public interface onFnWipStocClickListener {
        void onDnWipStocClicked(BaseEntity.fn_WIPStock item);
    }

    /**
     * Everything the fetch returned. Local searches select from this list into itemList and never
     * modify it.
     */
    private List<BaseEntity.fn_WIPStock> itemListFilter = new ArrayList<>();

    private onFnWipStocClickListener listener;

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

    @Override
    protected String title() {
        return "Select WIP Stock";
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new WIPStockAdapter(getContext(), itemList, this);
    }

    /**
     * Only the first load asks the server; Search filters locally.
     */
    @Override
    protected void load() {
        ReturnPakai.finNoLOT(getArguments().getString("NoBar"), getContext(), this);
    }

    @Override
    protected void onSearch() {
        filterData();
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

    @Override
    public void onFindNoLOT(List<BaseEntity.fn_WIPStock> items, Exception e) {
        show(items, e);
    }

    @Override
    protected void fill(List<BaseEntity.fn_WIPStock> items) {
        itemListFilter.clear();
        itemListFilter.addAll(items);
        filterData();
    }

    @Override
    public void onItemClicked(BaseEntity.fn_WIPStock item) {
        listener.onDnWipStocClicked(item);
        dismiss();
    }
}
