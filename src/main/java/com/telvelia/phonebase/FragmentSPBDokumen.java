/*
 * Shows a full-screen dialog that lists SPB items loaded asynchronously through SPB.getSPBList,
 * and reruns that request with the typed text when the search button is pressed. Each reply
 * arrives in OnGetSPBList, which refills itemList. The adapter holds that same list, so a notify
 * call is enough to redraw it. Tapping a row passes the item to the host activity through
 * OnDocumentClickedListener and closes the dialog, so the activity must implement that interface.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.SPBAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.SPB;

import java.util.ArrayList;
import java.util.List;

public class FragmentSPBDokumen extends DialogFragment implements SPB.onGetSPBListListener, SPBAdapter.onClickListener{

    /**
     * Shared by reference with mAdapter, so it is only cleared and refilled in place, never
     * reassigned.
     */
    private List<SPB.Item> itemList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SPBAdapter mAdapter;
    /**
     * Static, so every instance sees the value from the latest newInstance call.
     */
    public static String NoClass;
    private View root;
    private EditText searchText;
    private Button btnSearch;
    private ProgressBar pb;

    /**
     * The title travels in the arguments bundle and is read back in onCreateDialog when the dialog
     * is built.
     */
    public static FragmentSPBDokumen newInstance(String strTitle, String NoClass){
        FragmentSPBDokumen.NoClass = NoClass;
        FragmentSPBDokumen fragment = new FragmentSPBDokumen();
        Bundle args = new Bundle();
        args.putString("title", strTitle);
        fragment.setArguments(args);

        return fragment;
    }

    private OnDocumentClickedListener listener;
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Casts the host activity rather than the passed context; an activity that does not
        // implement OnDocumentClickedListener fails here with a ClassCastException.
        listener = (OnDocumentClickedListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.root = inflater.inflate(R.layout.fragment_spb_dokumen, container);

        pb = root.findViewById(R.id.progress);
        pb.setVisibility(View.GONE);

        recyclerView = root.findViewById(R.id.recycler_view);
        mAdapter = new SPBAdapter(getContext(), itemList, this, 1);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // The bar stays visible until OnGetSPBList hides it when the reply arrives.
        pb.setVisibility(View.VISIBLE);
        // The initial load sends an empty string in the text slot, the same slot that filterList
        // fills with the search text.
        SPB.getSPBList(0, 1, getContext(), "", this);

        searchText  = root.findViewById(R.id.docSearch);
        btnSearch   = root.findViewById(R.id.btnSearch);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterList(searchText.getText().toString());
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // the content
        final RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // creating the fullscreen dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle(getArguments().getString("title"));
        dialog.setContentView(root);
        // Matching the parent in both directions makes the dialog window fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Helper.showInfoPage(getActivity(), this.getClass().getSimpleName());

        return dialog;
    }

    /**
     * Filtering is done by a new request, not locally: the list is emptied and redrawn first, so
     * old rows disappear while the reply is pending.
     */
    private void filterList(String kdtr){
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        pb.setVisibility(View.VISIBLE);
        SPB.getSPBList(0, 1, getContext(), kdtr, this);
    }

    @Override
    public void OnGetSPBList(List<SPB.Item> SPBList, Exception error) {
        // A reply that arrives after the fragment has detached is dropped, since the toast and
        // views need a live context.
        if (getContext() == null)
            return;
        pb.setVisibility(View.GONE);
        if (error == null) {
            // Replaces rather than appends, so repeated searches never stack their results.
            itemList.clear();
            for (int i = 0; i < SPBList.size(); i++)
                itemList.add(SPBList.get(i));

            // An empty result skips the notify and only shows a toast. On a search the rows were
            // already cleared and redrawn by filterList.
            if (itemList.size() > 0)
                mAdapter.notifyDataSetChanged();
            else
                Toast.makeText(getContext(), "Tidak ada list dokumen", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(SPB.Item item, int i) {
        // The listener runs before dismiss, so the host receives the item while the dialog is
        // still attached.
        listener.OnDocumentClicked(item);
        dismiss();
    }

    @Override
    public void onItemLongClicked(SPB.Item item, int i) {

    }

    /**
     * Implemented by the host activity, which onAttach casts to this type.
     */
    public interface OnDocumentClickedListener{
        void OnDocumentClicked(SPB.Item item);
    }

}
