/*
 * Shows a full-screen dialog listing documents, fetched by location when the docType argument is
 * "Putaway" or as picking documents when it is "Picking". Any document whose DocNo appears in the
 * static itemException list passed to newInstance is hidden. Each reply callback copies the
 * remaining documents into filterItemList, the full loaded set, and into itemList, the displayed
 * subset that the adapter shares by reference. Typing or pressing search rebuilds itemList from
 * filterItemList locally, with no new request. Tapping a row hands the document to the host
 * activity and dismisses the dialog.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.SPKDokumenAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.DocByLocation;
import com.telvelia.phonebase.model.DocByType;
import com.telvelia.phonebase.model.Document;
import com.telvelia.phonebase.model.SPK;

import java.util.ArrayList;
import java.util.List;

public class FragmentSPKDokumen extends DialogFragment implements SPK.OnGetSPKDocumentListener, DocByLocation.OnGteListListener, SPKDokumenAdapter.onClickListener, DocByType.OnGetDocByTyeListener {

    /**
     * Shared with mAdapter and only cleared and refilled, never reassigned, so the adapter keeps
     * seeing its current contents.
     */
    private List<Document>  itemList = new ArrayList<>();
    /**
     * Unfiltered copy of the last successful load and the source that filterList searches; it
     * changes only when a reply arrives.
     */
    private List<Document>  filterItemList = new ArrayList<>();
    private RecyclerView    recyclerView;
    private SPKDokumenAdapter     mAdapter;
    /**
     * Static, so it is shared by every instance and replaced wholesale on each newInstance call.
     */
    public static List<Document> itemException = new ArrayList<>();//dokumen yang tidak ditampilkan, diisi lewat newInstance
    public static String NoClass;  //diisi lewat newInstance
    private View            root;
    private EditText        searchText;
    private Button          btnSearch;
    private ProgressBar     pb;

    /**
     * docByLoc becomes the exclusion list, and strDocType chooses which request onCreateView
     * starts.
     */
    public static FragmentSPKDokumen newInstance(String strTitle, List<Document> docByLoc, String strDocType, String noClass){
        FragmentSPKDokumen.NoClass = noClass;
        FragmentSPKDokumen fragment = new FragmentSPKDokumen();
        Bundle args = new Bundle();
        args.putString("title", strTitle);
        args.putString("docType", strDocType);
        fragment.setArguments(args);

        // Cleared before copying so exclusions from an earlier dialog do not carry over. The
        // caller's list object itself is not kept, only its elements.
        FragmentSPKDokumen.itemException.clear();
        for(Document document : docByLoc){
            itemException.add(document);
        }

        return fragment;
    }

    private OnDocumentClickedListener listener;
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Casts the host activity; one that does not implement OnDocumentClickedListener fails
        // here with a ClassCastException.
        listener = (OnDocumentClickedListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.root = inflater.inflate(R.layout.fragment_spk_dokumen, container);

        pb = root.findViewById(R.id.progress);
        pb.setVisibility(View.GONE);

        recyclerView = root.findViewById(R.id.recycler_view);
        mAdapter = new SPKDokumenAdapter(getContext(), itemList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        pb.setVisibility(View.VISIBLE);

        // The docType string chooses the source, and the reply fills both lists through one of the
        // listener callbacks below.
        if(getArguments().get("docType").equals("Putaway"))
            DocByLocation.getList(getContext(), NoClass, this);
        else if(getArguments().get("docType").equals("Picking"))
            SPK.getPickingDocument("pick", NoClass, getContext(), this);

        searchText  = root.findViewById(R.id.docSearch);
        btnSearch   = root.findViewById(R.id.btnSearch);

        // Filters on every text change, so the search button only repeats what typing has already
        // done.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                filterList(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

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
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Helper.showInfoPage(getActivity(), this.getClass().getSimpleName());

        return dialog;
    }

    /**
     * Keeps a document when the query occurs, ignoring case, in DocNo or in a non-blank Doc_Ref,
     * KdTr or Article. For example, query "ab" keeps DocNo "XAB12" because "XAB12" contains "AB".
     * An empty query keeps everything. DocNo is read without a null check, so each loaded document
     * needs one.
     */
    private void filterList(String kdtr){
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        for (int i = 0; i < filterItemList.size(); i++){
            if (filterItemList.get(i).DocNo.toUpperCase().contains(kdtr.toUpperCase()) ||
                    (filterItemList.get(i).Doc_Ref != null && !filterItemList.get(i).Doc_Ref.trim().isEmpty() && filterItemList.get(i).Doc_Ref.toUpperCase().contains(kdtr.toUpperCase())) ||
                    (filterItemList.get(i).KdTr != null && !filterItemList.get(i).KdTr.trim().isEmpty() && filterItemList.get(i).KdTr.toUpperCase().contains(kdtr.toUpperCase())) ||
                    (filterItemList.get(i).Article != null && !filterItemList.get(i).Article.trim().isEmpty() && filterItemList.get(i).Article.toUpperCase().contains(kdtr.toUpperCase())) ||
                    kdtr.equals("")
                    )
                itemList.add(filterItemList.get(i));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetList(List<Document> documentList, Exception error) {
        // A reply that arrives after the fragment has detached is dropped, since the toast and
        // views need a live context.
        if (getContext() == null)
            return;
        pb.setVisibility(View.GONE);
        if (error == null) {
            // Both lists are cleared together so the display and the search source hold the same
            // set after a load. The current search text is not reapplied, so every remaining
            // document shows until the next keystroke.
            itemList.clear();
            filterItemList.clear();
            for (int i = 0; i < documentList.size(); i++) {

                boolean isException = false;
                Log.d("Looping", "Looping list 1");
                // A linear scan of itemException for each document, comparing DocNo with
                // case-sensitive equals. For example, exclusions {"D1"} with loaded "D1" and "D2"
                // leave only "D2" in both lists.
                for (Document document : itemException) {
                    Log.d("Looping", "Looping list 2");
                    if (documentList.get(i).DocNo.equals(document.DocNo)) {
                        isException = true;
                        break;
                    }
                }
                if (isException == false) {
                    itemList.add(documentList.get(i));
                    filterItemList.add(documentList.get(i));
                }
            }

            // Zero remaining documents, including the case where every loaded one was excluded,
            // only raise a toast.
            if (itemList.size() > 0)
                mAdapter.notifyDataSetChanged();
            else
                Toast.makeText(getContext(), "Tidak ada list dokumen", Toast.LENGTH_SHORT).show();
        } else {
            // The error is shown through its toString text.
            Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetListByType(List<Document> documentList, Exception error) {
        // Follows the same exclusion and refill steps as onGetList.
        pb.setVisibility(View.GONE);
        if (error == null) {
            itemList.clear();
            filterItemList.clear();
            for (int i = 0; i < documentList.size(); i++) {

                boolean isException = false;
                Log.d("Looping", "Looping list 1");
                for (Document document : itemException) {
                    Log.d("Looping", "Looping list 2");
                    if (documentList.get(i).DocNo.equals(document.DocNo)) {
                        isException = true;
                        break;
                    }
                }
                if (isException == false) {
                    itemList.add(documentList.get(i));
                    filterItemList.add(documentList.get(i));
                }
            }

            if (itemList.size() > 0)
                mAdapter.notifyDataSetChanged();
            else
                Toast.makeText(getContext(), "Tidak ada list dokumen", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnGetSPKDocument(List<Document> documentList, Exception error) {
        if (getContext() == null)
            return;
        pb.setVisibility(View.GONE);
        // Same rule as onGetList: a DocNo listed in itemException is left out of both lists.
        if (error == null) {
            itemList.clear();
            filterItemList.clear();
            for (int i = 0; i < documentList.size(); i++) {

                boolean isException = false;
                Log.d("Looping", "Looping list 1");
                for (Document document : itemException) {
                    Log.d("Looping", "Looping list 2");
                    if (documentList.get(i).DocNo.equals(document.DocNo)) {
                        isException = true;
                        break;
                    }
                }
                if (isException == false) {
                    itemList.add(documentList.get(i));
                    filterItemList.add(documentList.get(i));
                }
            }

            if (itemList.size() > 0)
                mAdapter.notifyDataSetChanged();
            else
                Toast.makeText(getContext(), "Tidak ada list dokumen", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(Document document) {
        // The listener runs before dismiss, so the host receives the document while the dialog is
        // still attached.
        listener.OnDocumentClicked(document);
        dismiss();
    }

    /**
     * Implemented by the host activity, which onAttach casts to this type.
     */
    public interface OnDocumentClickedListener{
        void OnDocumentClicked(Document document);
    }

}
