/*
 * Page listing transaction detail rows for a LOT, with a "blank" view that shows when the list is
 * empty. The list is filled in one of two ways. Inside ScreenLOTInfo2, onAttach installs a
 * listener on the activity's lotListener field, and the activity pushes each new list through it.
 * In any other host, onCreateView loads the history of the LOT number in the arguments itself. A
 * row click only writes that row's LOT number to the log.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.LOTInfoAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.TransDetail;

import java.util.ArrayList;
import java.util.List;

public class FragmentLotInfoDetail extends Fragment implements LOTInfoAdapter.onClickListener{
    private static final String ARG_PARAM1 = "param1";

    RecyclerView recyclerView;

    LOTInfoAdapter mAdapter;

    /**
     * Shared with mAdapter, so every update clears and refills this same list.
     */
    List<BaseEntity.TransDetail> itemList = new ArrayList<>();

    private String mParam1;

    View root;

    public FragmentLotInfoDetail() {
    }

    public static FragmentLotInfoDetail newInstance(String param1) {
        FragmentLotInfoDetail fragment = new FragmentLotInfoDetail();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam1 stays null, and no history is fetched.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getActivity();

        // onAttach runs before onCreateView, yet the listener uses mAdapter and root, so the
        // activity must push lists only after the view exists.
        if (getActivity() instanceof ScreenLOTInfo2)
        ((ScreenLOTInfo2)getActivity()).lotListener=new ScreenLOTInfo2.onTranDetailItemGetListener() {
            @Override
            public void onGetTranDetailItem(List<BaseEntity.TransDetail> list) {
                // Replaces the rows in place and shows the blank view exactly when the pushed list
                // is empty.
                itemList.clear();
                itemList.addAll(list);
                mAdapter.notifyDataSetChanged();
                if (list.size()>0){
                    root.findViewById(R.id.blank).setVisibility(View.GONE);
                }
                else{
                    root.findViewById(R.id.blank).setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_lot_info, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.lvExp);
        mAdapter = new LOTInfoAdapter(getContext(), itemList,this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // The field list survives view recreation, so the blank view is set to match any rows it
        // already holds.
        if(itemList.size()>0) {
            root.findViewById(R.id.blank).setVisibility(View.GONE);
        }
        else{
            root.findViewById(R.id.blank).setVisibility(View.VISIBLE);
        }
        // ScreenLOTInfo pushes nothing: there the page loads the history of the LOT it was made for.
        if (!(getActivity() instanceof ScreenLOTInfo2) && mParam1 != null && !mParam1.equals("")) {
            TransDetail.getLOTHistory(mParam1, getContext(), new TransDetail.OnGetListListener() {
                @Override
                public void onGetList(List<BaseEntity.TransDetail> list, String docNo, Exception ex) {
                    // A late reply after detach is ignored. Otherwise an error is toasted and the
                    // list is still cleared; for example, an error with a null list leaves it
                    // empty with the blank view showing.
                    if (getContext() == null) return;
                    if (ex != null) Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    itemList.clear();
                    if (list != null) itemList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    root.findViewById(R.id.blank).setVisibility(itemList.size() > 0 ? View.GONE : View.VISIBLE);
                }
            });
        }
        return root;
    }

    @Override
    public void onItemClicked(BaseEntity.TransDetail item, int requestCode) {
        // Only logs the clicked row's LOT number; the request code is not used.
        Log.d("onItemClicked",item.NoLot);
    }
}
