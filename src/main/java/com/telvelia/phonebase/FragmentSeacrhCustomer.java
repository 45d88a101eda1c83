package com.telvelia.phonebase;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.telvelia.phonebase.adapter.CustomerAdapter;
import com.telvelia.phonebase.model.Sales;

import java.util.List;

/**
 * Dialog for picking a customer through a server-side search. With allowNew, the searched name is
 * also offered as a new prospective customer, with an empty KdLang. The host activity receives
 * the chosen customer through onCustomerClickedListener.
 */
public class FragmentSeacrhCustomer extends FragmentSearchDialog<Sales.Customers> implements CustomerAdapter.onClickListener, Sales.onGetCustomersListener {

    public interface onCustomerClickedListener {
        void onCustomerClicked(Sales.Customers item);
    }

    private onCustomerClickedListener listener;

    public static FragmentSeacrhCustomer newInstance(String title, boolean allowNew) {
        FragmentSeacrhCustomer fragment = new FragmentSeacrhCustomer();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("allowNew", allowNew);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement onCustomerClickedListener.
        this.listener = (onCustomerClickedListener) getActivity();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new CustomerAdapter(getContext(), itemList, this);
    }

    @Override
    protected void load() {
        Sales.getCustomers(getContext(), 1, search, false, this);
    }

    @Override
    public void onGetCustomers(List<Sales.Customers> items, Exception e) {
        show(items, e);
    }

    @Override
    protected void fill(List<Sales.Customers> items) {
        itemList.clear();
        // The searched name comes first as a customer not yet registered.
        if (getArguments().getBoolean("allowNew") && !search.trim().equals("")) {
            Sales.Customers newCustomer = new Sales.Customers();
            newCustomer.KdLang = "";
            newCustomer.NmLang = search.trim();
            itemList.add(newCustomer);
        }
        itemList.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(Sales.Customers customers) {
        listener.onCustomerClicked(customers);
        dismiss();
    }
}
