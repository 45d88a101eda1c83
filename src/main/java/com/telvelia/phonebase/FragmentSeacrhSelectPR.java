package com.telvelia.phonebase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.PRAdapter;
import com.telvelia.phonebase.model.ModelPO;
import com.telvelia.phonebase.model.ModelPR;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog for picking several PR lines through a server-side search. Lines already on the PO are
 * left out, ticks are kept across searches, and the host activity receives the ticked lines
 * through onPRSelectedListener.
 */
public class FragmentSeacrhSelectPR extends FragmentSearchDialog<ModelPR.pr> implements PRAdapter.onClickListener, ModelPR.onGetPRQueryListener {

    public interface onPRSelectedListener {
        void onPRSelected(List<ModelPR.pr> items);
    }

    /**
     * Ticked lines by key, in the order they were ticked.
     */
    private Map<String, ModelPR.pr> selected = new LinkedHashMap<>();

    private onPRSelectedListener listener;

    /**
     * items are the PO's current lines (null for none). Their PR number and item code are kept as
     * keys (lines read back from po/detail carry no PR line number), so the same PR line can't be
     * added twice.
     */
    public static FragmentSeacrhSelectPR newInstance(String title, List<ModelPO.Item> items) {
        FragmentSeacrhSelectPR fragment = new FragmentSeacrhSelectPR();
        Bundle args = new Bundle();
        args.putString("title", title);
        ArrayList<String> added = new ArrayList<>();
        if (items != null) {
            for (ModelPO.Item item : items) {
                if (item.NoPR != null) added.add(key(item.NoPR, item.NoBar));
            }
        }
        args.putStringArrayList("added", added);
        fragment.setArguments(args);
        return fragment;
    }

    private static String key(String noPR, String part) {
        return String.valueOf(noPR).trim() + "|" + String.valueOf(part).trim();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement onPRSelectedListener.
        this.listener = (onPRSelectedListener) getActivity();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_select_pr;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new PRAdapter(getContext(), itemList, this);
    }

    @Override
    protected void load() {
        ModelPR.getPRQuery(getContext(), 1, search, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        root.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selected.isEmpty()) {
                    Toast.makeText(getContext(), "Pilih PR terlebih dahulu", Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.onPRSelected(new ArrayList<>(selected.values()));
                dismiss();
            }
        });
        return root;
    }

    @Override
    public void onGetPRQuery(List<ModelPR.pr> items, Exception e) {
        show(items, e);
    }

    @Override
    protected void fill(List<ModelPR.pr> items) {
        List<String> added = getArguments().getStringArrayList("added");
        itemList.clear();
        for (ModelPR.pr item : items) {
            String key = key(item.nopr, item.seqno);
            if (added.contains(key(item.nopr, item.nobar))) continue;
            // A line ticked before this search stays ticked.
            if (selected.containsKey(key)) {
                item.selected = true;
                selected.put(key, item);
            }
            itemList.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called for a row tap and for a checkbox change alike; the rebind shows the new tick.
     */
    @Override
    public void onItemClicked(ModelPR.pr item, int position) {
        item.selected = !item.selected;
        if (item.selected) {
            selected.put(key(item.nopr, item.seqno), item);
        } else {
            selected.remove(key(item.nopr, item.seqno));
        }
        mAdapter.notifyItemChanged(position);
    }
}
