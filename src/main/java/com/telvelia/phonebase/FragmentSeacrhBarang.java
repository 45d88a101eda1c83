/*
 * Shows a dialog that lists Barang items fetched through Sampel.getBarang, lets the user search
 * them, and hands the tapped item to the host activity. The host must implement
 * onBarangClickedListener, because onAttach casts the activity to it. onCreateView loads the first
 * results straight away. The search button resets the page and the list, then loads again with the
 * text typed so far, and onGetBarang replaces the list with each result.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.BarangAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Sampel;

import java.util.ArrayList;
import java.util.List;

public class FragmentSeacrhBarang extends DialogFragment implements BarangAdapter.onClickListener,Sampel.onGetBarangListListener {

    private List<BaseEntity.Barang> itemList = new ArrayList<>();
    private BarangAdapter mAdapter;
    private View root;
    private RecyclerView recyclerView;

    /**
     * Set in onAttach from the host activity; a host that does not implement the interface makes
     * the cast throw ClassCastException.
     */
    private onBarangClickedListener listener;

    private EditText searchText;
    private Button btnSearch;

    /**
     * Page sent with the next request; the search button resets it to 1 and each successful load
     * advances it.
     */
    private int dropPage = 1;
    /**
     * Holds the latest text of the search box; a request starts only when the search button is
     * pressed, not while typing.
     */
    private String search = "";

    public static FragmentSeacrhBarang newInstance(String title) {
        FragmentSeacrhBarang fragment = new FragmentSeacrhBarang();
        Bundle args = new Bundle();
        args.putString("title",title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity){
        super.onAttach(activity);
        this.listener = (onBarangClickedListener)getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_spk_dokumen, container);
        pb = (ProgressBar) root.findViewById(R.id.progress);
        pb.setVisibility(View.GONE);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        mAdapter = new BarangAdapter(getContext(), itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        TextView titletv = (TextView) root.findViewById(R.id.message);
        titletv.setText("Select Barang");

        searchText = (EditText) root.findViewById(R.id.docSearch);
        btnSearch = (Button)root.findViewById(R.id.btnSearch);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps search in step with every edit, so searchData sends the current text.
                search = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets paging and empties the list before the request, so earlier results
                // disappear while the progress bar shows.
                dropPage = 1;
                itemList.clear();
                mAdapter.notifyDataSetChanged();

                searchData();
            }
        });

        searchData();
        return root;
    }

    /**
     * The progress bar stays visible until onGetBarang hides it, on success or on failure.
     */
    private void searchData(){
        pb.setVisibility(View.VISIBLE);
        Sampel.getBarang(getContext(), dropPage,search,false, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * The returned dialog holds an empty placeholder layout stretched to fill the window; its
     * title comes from the argument stored by newInstance.
     */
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

    private ProgressBar pb;

    /**
     * On success the list is replaced rather than appended with the returned items, and the page
     * counter advances. An error is toasted only while the fragment still has a context.
     */
    @Override
    public void onGetBarang(List<BaseEntity.Barang> items, Exception e) {
        pb.setVisibility(View.GONE);
        if (e == null){
            itemList.clear();
            mAdapter.notifyDataSetChanged();
            itemList.addAll(items);
            mAdapter.notifyDataSetChanged();
            dropPage++;
        } else if (getContext() != null) {
            Toast.makeText(getContext(),e.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Implemented by the host activity to receive the selected item.
     */
    public interface onBarangClickedListener {
        void onBarangClicked(BaseEntity.Barang baseEntity);
    }

    /**
     * Forwards the tapped item to the host and then closes the dialog, so a single selection ends
     * the search.
     */
    @Override
    public void onItemClicked(BaseEntity.Barang baseEntity) {
        listener.onBarangClicked(baseEntity);
        dismiss();
    }
}
