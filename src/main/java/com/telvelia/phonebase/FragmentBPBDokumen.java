/*
 * Full-screen dialog for choosing one line of a document. It opens with the search box prefilled
 * from the passed item's DocNo and lists matching document headers, using the general query for
 * class "F" or "B" and the normal one otherwise. Tapping a header switches the same RecyclerView
 * to a detail adapter and loads that document's lines. Tapping a line hands it, together with the
 * original item, to the host activity and closes the dialog. itemSingle and NoClass are static, so
 * every instance shares them and the last one attached sets their values.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.BPBListAdapter;
import com.telvelia.phonebase.adapter.BPBListDetailAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPB;
import com.telvelia.phonebase.model.BPBTemp;

import java.util.ArrayList;
import java.util.List;

public class FragmentBPBDokumen extends DialogFragment
        implements BPB.OnGetListBPBListener, BPBListAdapter.onClickListener
        , BPBListDetailAdapter.onClickListener, BPB.OnGetDetailBPBListener,BPB.OnGetListBPBGeneralListener {
    /**
     * Set in onAttach by casting the activity, so a host that does not implement
     * OnDocumentClickedListener fails there with a ClassCastException.
     */
    private OnDocumentClickedListener listener;

    /**
     * The title, NoClass and item go into the arguments bundle, so a dialog that the system
     * restores gets them back. onAttach copies them into the static fields.
     */
    public static FragmentBPBDokumen newInstance(String title, String NoClass, BPBTemp.BPBTempDetail item){
        FragmentBPBDokumen dokumen=new FragmentBPBDokumen();
        Bundle args=new Bundle();
        args.putString("title",title);
        args.putString("NoClass",NoClass);
        args.putSerializable("item",item);
        dokumen.setArguments(args);
        itemSingle =item;
        FragmentBPBDokumen.NoClass =NoClass;
        return dokumen;
    }
    private static BPBTemp.BPBTempDetail itemSingle;
    private static String NoClass;
    private View root;
    private TextView title;
    private ProgressBar pb;
    private RecyclerView recyclerView;
    private BPBListAdapter mAdapter;
    private BPBListDetailAdapter mAdapter2;
    /**
     * itemList backs mAdapter and itemList2 backs mAdapter2; both adapters keep these list
     * objects, so the code clears and refills them in place and never replaces them.
     */
    private List<BPB.BpbHeader> itemList = new ArrayList<>();
    private List<BPB.BpbDetail> itemList2 = new ArrayList<>();
    private EditText searchText;
    private Button btnSearch;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener=(OnDocumentClickedListener)getActivity();
        // Reading from the arguments restores the statics when the system recreates the dialog
        // without going through newInstance.
        itemSingle=(BPBTemp.BPBTempDetail)getArguments().getSerializable("item");
        NoClass=getArguments().getString("NoClass");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root=inflater.inflate(R.layout.fragment_bpb_dokumen,container);
        title=(TextView)root.findViewById(R.id.title);
        title.setText(getArguments().getString("title"));
        pb=(ProgressBar)root.findViewById(R.id.progress);
        // The progress bar stays hidden until filterList starts a request.
        pb.setVisibility(View.GONE);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);

        mAdapter = new BPBListAdapter(getContext(), itemList,NoClass,this);
        mAdapter2 = new BPBListDetailAdapter(getContext(), itemList2,true,this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // The header adapter is shown first; mAdapter2 only takes over after a header is tapped.
        recyclerView.setAdapter(mAdapter);

        searchText=(EditText)root.findViewById(R.id.docSearch);
        btnSearch=(Button)root.findViewById(R.id.btnSearch);

        // Needs a non-null itemSingle with a non-null DocNo; the trimmed number becomes the first
        // search keyword.
        searchText.setText(itemSingle.DocNo.trim());

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterList(searchText.getText().toString());
            }
        });
        // Searches right away, so the dialog opens already filtered to the passed document.
        filterList(searchText.getText().toString());
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This empty layout is only placeholder content; DialogFragment puts the view from
        // onCreateView into the dialog afterwards.
        final RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final Dialog alertDialogBuilder = new Dialog(getActivity());
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setTitle(getArguments().getString("title"));
        alertDialogBuilder.setContentView(root);
        // The window is stretched to full width and height, which sizes the dialog.
        alertDialogBuilder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Helper.showInfoPage(getActivity(),getClass().getSimpleName());
        return alertDialogBuilder;
    }
    /**
     * Shows progress and chooses the query by class: NoClass "F" or "B" goes to getListBPBGeneral,
     * and any other value, such as "A", goes to getListBPB. NoClass must not be null.
     */
    private void filterList(String keyword) {
        pb.setVisibility(View.VISIBLE);
        if(NoClass.equals("F")||NoClass.equals("B")){
            BPB.getListBPBGeneral(getContext(), "8", "all", NoClass, 1, keyword, this);
        }
        else{
            BPB.getListBPB(getContext(), "8", "all",NoClass, 1, keyword, this);
        }

    }

    /**
     * Both queries return the same header type, so the general result reuses the normal handler.
     */
    @Override
    public void onGetListBPBGeneral(List<BPB.BpbHeader> list, Exception ex) {
        onGetListBPB(list,ex);
    }

    @Override
    public void onGetListBPB(List<BPB.BpbHeader> list, Exception ex) {
        // A reply that arrives after the dialog has detached is dropped before any view is
        // touched.
        if (getContext()==null)
            return;
        pb.setVisibility(View.GONE);
        if (ex==null){
            // On success the old rows are cleared even when the new list is empty, and a toast
            // reports no documents. On error the previous rows stay in place.
            itemList.clear();
            if (list.size()>0){
                itemList.addAll(list);
            }
            else{
                Toast.makeText(getContext(),"Tidak ada list dokumen",Toast.LENGTH_SHORT).show();
            }
            mAdapter.notifyDataSetChanged();
        }
        else{
            Toast.makeText(getContext(),ex.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(BPB.BpbHeader item) {
        // Switches to detail mode and hides the search controls; nothing in the dialog switches
        // back to the header list.
        recyclerView.removeAllViews();
        recyclerView.setAdapter(mAdapter2);
        searchText.setVisibility(View.GONE);
        btnSearch.setVisibility(View.GONE);
        BPB.getDetailBPB(getContext(),item.DocNo,this);

    }

    @Override
    public void onItemClicked(BPB.BpbDetail item) {
        // Gives the host the chosen line and the item the dialog was opened for, then closes the
        // dialog.
        listener.OnDocumentClicked(item,itemSingle);
        this.dismiss();
    }

    @Override
    public void onLongClicked(BPB.BpbDetail item) {

    }

    @Override
    public void onGetDetailBPB(List<BPB.BpbDetail> list, Exception ex) {
        if (getContext()==null)
            return;
        // Unlike the header handler, this one does not touch the progress bar and shows no toast
        // for an empty list.
        if (ex==null){
            itemList2.clear();
            itemList2.addAll(list);
            mAdapter2.notifyDataSetChanged();
        }
        else{
            Toast.makeText(getContext(),ex.toString(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The host activity must implement this to receive the selected line.
     */
    public interface OnDocumentClickedListener{
        void OnDocumentClicked(BPB.BpbDetail item,BPBTemp.BPBTempDetail item2);
    }
}
