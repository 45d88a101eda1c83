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

import com.telvelia.phonebase.adapter.JenisBahanAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Sampel;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for picking a material type (jenis bahan) through a server-side search. The host
 * activity receives the chosen entry through onJenisBahanClickedListener.
 */
public class FragmentSeacrhJenisBahan extends DialogFragment implements JenisBahanAdapter.onClickListener, Sampel.onGetJenisBahanListener {

    public interface onJenisBahanClickedListener {
        void onJenisBahanClicked(BaseEntity.JenisBahan item);
    }

    private List<BaseEntity.JenisBahan> itemList = new ArrayList<>();
    private JenisBahanAdapter mAdapter;
    private View root;
    private RecyclerView recyclerView;
    private ProgressBar pb;

    private onJenisBahanClickedListener listener;

    private EditText searchText;
    private Button btnSearch;

    private String search = "";

    public static FragmentSeacrhJenisBahan newInstance(String title) {
        FragmentSeacrhJenisBahan fragment = new FragmentSeacrhJenisBahan();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement onJenisBahanClickedListener.
        this.listener = (onJenisBahanClickedListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_spk_dokumen, container);
        pb = (ProgressBar) root.findViewById(R.id.progress);
        pb.setVisibility(View.GONE);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        mAdapter = new JenisBahanAdapter(getContext(), itemList, this);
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

        // First load: page 1 with an empty query.
        searchData();
        return root;
    }

    private void searchData() {
        pb.setVisibility(View.VISIBLE);
        Sampel.getJenisBahan(getContext(), 1, search, false, this);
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
    public void onGetListJenisBahan(List<BaseEntity.JenisBahan> items, Exception e) {
        pb.setVisibility(View.GONE);
        if (e == null) {
            itemList.clear();
            itemList.addAll(items);
            mAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(BaseEntity.JenisBahan item) {
        listener.onJenisBahanClicked(item);
        dismiss();
    }
}
