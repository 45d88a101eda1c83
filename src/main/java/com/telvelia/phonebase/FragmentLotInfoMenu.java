package com.telvelia.phonebase;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.LabelMenuAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.model.TransDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Composition / Sources page of the LOT screens: the LOTs of a packing label, the label detail of
 * a LOT, or the sources of a WIP LOT. ScreenLOTInfo2 pushes them through labelListener; in
 * ScreenLOTInfo the page loads the label detail of the LOT it was made for. A tap opens that LOT's
 * own information.
 */
public class FragmentLotInfoMenu extends Fragment implements LabelMenuAdapter.onClickListener {
    private static final String ARG_PARAM1 = "param1";

    RecyclerView recyclerView;

    LabelMenuAdapter mAdapter;

    List<TransDetail.label> itemList = new ArrayList<>();

    private String mParam1;

    /**
     * Mode and source flag of the shown data, applied again when the view is made anew (or made
     * after the data arrived).
     */
    private String lastMode;
    private boolean lastSource;

    View root;

    public FragmentLotInfoMenu() {
    }

    public static FragmentLotInfoMenu newInstance(String param1) {
        FragmentLotInfoMenu fragment = new FragmentLotInfoMenu();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ScreenLOTInfo2) {
            ((ScreenLOTInfo2) context).labelListener = new ScreenLOTInfo2.onTranDetailLabelGetListener() {
                @Override
                public void onGetTranDetailLabel(List<TransDetail.label> items, String mode, boolean isSource) {
                    showLabels(items, mode, isSource);
                }
            };
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_lot_info_menu, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        mAdapter = new LabelMenuAdapter(getContext(), itemList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        if (lastMode != null) {
            mAdapter.changeView(new ArrayList<>(itemList), lastMode, lastSource);
        }
        root.findViewById(R.id.blank).setVisibility(itemList.size() > 0 ? View.GONE : View.VISIBLE);

        // Outside ScreenLOTInfo2 nothing pushes data, so the page fetches the label detail itself.
        if (lastMode == null && !(getActivity() instanceof ScreenLOTInfo2) && mParam1 != null && !mParam1.equals("")) {
            TransDetail.getLabelDetail(mParam1, getContext(), new TransDetail.onGetLabelDetailListener() {
                @Override
                public void onGetLabelDetail(List<TransDetail.label> labels, String NoLOT, Exception ex) {
                    if (getContext() == null) return;
                    if (ex != null) {
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                        labels = new ArrayList<>();
                    }
                    showLabels(labels, NoLOT, false);
                }
            });
        }
        return root;
    }

    /**
     * The adapter picks its row layout from the LOT number (P1/P2 label) and isSource, and its
     * holders keep the views of the layout they were made for: setting it again drops them.
     */
    private void showLabels(List<TransDetail.label> items, String mode, boolean isSource) {
        lastMode = mode == null ? "" : mode;
        lastSource = isSource;
        if (mAdapter == null || root == null) {
            itemList.clear();
            itemList.addAll(items);
            return;
        }
        mAdapter.changeView(items, lastMode, isSource);
        recyclerView.setAdapter(mAdapter);
        root.findViewById(R.id.blank).setVisibility(itemList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClickWIP(TransDetail.label item, int position) {
        openLot(item);
    }

    @Override
    public void onItemClicked(TransDetail.label item, int position) {
        openLot(item);
    }

    private void openLot(TransDetail.label item) {
        if (item.NoLOT == null || item.NoLOT.trim().equals("")) return;
        ScreenLOTInfo2.startActivity(getContext(), item.NoLOT.trim(), item.WIPType == null ? "" : item.WIPType);
    }
}
