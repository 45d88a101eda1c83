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

import com.telvelia.phonebase.adapter.PRAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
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
public class FragmentSeacrhSelectPR extends DialogFragment implements PRAdapter.onClickListener, ModelPR.onGetPRQueryListener {

    public interface onPRSelectedListener {
        void onPRSelected(List<ModelPR.pr> items);
    }

    private List<ModelPR.pr> itemList = new ArrayList<>();
    /**
     * Ticked lines by key, in the order they were ticked.
     */
    private Map<String, ModelPR.pr> selected = new LinkedHashMap<>();
    private PRAdapter mAdapter;
    private View root;
    private RecyclerView recyclerView;
    private ProgressBar pb;

    private onPRSelectedListener listener;

    private EditText searchText;
    private Button btnSearch;

    private String search = "";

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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_select_pr, container);
        pb = (ProgressBar) root.findViewById(R.id.progress);
        pb.setVisibility(View.GONE);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        mAdapter = new PRAdapter(getContext(), itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        ((TextView) root.findViewById(R.id.message)).setText(getArguments().getString("title"));

        searchText = (EditText) root.findViewById(R.id.docSearch);
        btnSearch = (Button) root.findViewById(R.id.btnSearch);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is only stored here. A request is sent only when Search is pressed.
                search = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemList.clear();
                mAdapter.notifyDataSetChanged();
                searchData();
            }
        });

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

        // First load: page 1 with an empty query.
        searchData();
        return root;
    }

    private void searchData() {
        pb.setVisibility(View.VISIBLE);
        ModelPR.getPRQuery(getContext(), 1, search, this);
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
        builder.setTitle(getArguments().getString("title"));
        builder.setContentView(view);
        builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        Helper.showInfoPage(getActivity(), getClass().getSimpleName());
        return builder;
    }

    @Override
    public void onGetPRQuery(List<ModelPR.pr> items, Exception e) {
        pb.setVisibility(View.GONE);
        if (e == null) {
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
        } else {
            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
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
