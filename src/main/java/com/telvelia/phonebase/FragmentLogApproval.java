/*
 * Full-screen dialog listing the approval log entries of a document. One factory stores a document
 * number and transaction type so the log can be fetched, and the other flattens a ready list into
 * indexed argument keys. searchData picks the mode from those arguments. It either rebuilds the
 * entries locally or requests them from the API, and both paths end in onGetLogApproval, which
 * refills the list the adapter shows.
 */
package com.telvelia.phonebase;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.POApprovalLogAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.ModelPO;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

public class FragmentLogApproval extends DialogFragment implements ModelPO.onGetLogApprovalListener {

    /**
     * A count of 0 under "list", with no passed list, selects fetch mode in searchData.
     */
    public static FragmentLogApproval newInstance(String title,String docNo,String jenistr) {
        FragmentLogApproval dokumen = new FragmentLogApproval();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("docno",docNo);
        args.putString("jenistr",jenistr);
        args.putInt("list",0);
        dokumen.setArguments(args);
        return dokumen;
    }
    /**
     * Flattens entries into indexed keys, with the count under "list". For example, three entries
     * give ApproveBy0..ApproveBy2, and likewise for the other fields. An empty list stores 0 and
     * is marked as passed, so searchData shows it empty instead of fetching.
     */
    public static FragmentLogApproval newInstance(String title,List<BaseEntity.LogApproval> list) {
        FragmentLogApproval dokumen = new FragmentLogApproval();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("docno","");
        args.putString("jenistr","");
        args.putInt("list",list.size());
        args.putBoolean("fromlist",true);
        int i=0;
        for (BaseEntity.LogApproval item:list){
            args.putString("ApproveBy"+i,item.ApproveBy);
            args.putString("UserName"+i,item.UserName);
            args.putString("CrtDt"+i,item.CrtDt);
            args.putString("keterangan"+i,item.keterangan);
            i++;
        }

        dokumen.setArguments(args);
        return dokumen;
    }
    private View root;
    private RecyclerView recyclerView;
    private POApprovalLogAdapter mAdapter;
    /**
     * Shared with mAdapter and refilled in place by onGetLogApproval.
     */
    private List<BaseEntity.LogApproval> itemList = new ArrayList<>();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_log_approval, container);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        mAdapter = new POApprovalLogAdapter(getContext(),itemList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        searchData();
        return root;
    }
    private void searchData(){
        // Bundle.getBoolean returns false when the key is missing, so only the list factory sets
        // list mode. For example, a fetch-built dialog has 0 and false and fetches, while a list
        // of 2 rebuilds entries 0 and 1.
        int i=getArguments().getInt("list");
        if (i>0 || getArguments().getBoolean("fromlist")){
            List<BaseEntity.LogApproval> item= new ArrayList<>();
            // Reads back the keys written by the list factory, using indexes 0 to count - 1.
            for (int j=0;j<i;j++){
                BaseEntity.LogApproval itm=new BaseEntity.LogApproval();
                itm.ApproveBy=getArguments().getString("ApproveBy"+j);
                itm.UserName=getArguments().getString("UserName"+j);
                itm.CrtDt=getArguments().getString("CrtDt"+j);
                itm.keterangan=getArguments().getString("keterangan"+j);
                item.add(itm);
            }
            // Calls the callback directly with no error, so both modes display through the same
            // path.
            onGetLogApproval(item,null);
        }
        else{
            // Builds the URL as urlApi + "pr/logapproval/" + encoded trimmed docno + "?jenistr=" + type.
            // For docno " A1 " and type "PO" the path ends "pr/logapproval/A1?jenistr=PO".
            String docNo=getArguments().getString("docno").trim();
            String jentr=getArguments().getString("jenistr");
            ModelPO.getLogApproval(Global.urlApi+"pr/logapproval/"+Uri.encode(docNo)+"?jenistr="+jentr,getContext(),this);
        }

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Placeholder content only; DialogFragment later puts the onCreateView layout into the
        // dialog.
        final RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final Dialog alertDialogBuilder = new Dialog(getActivity());
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setTitle(getArguments().getString("title"));
        alertDialogBuilder.setContentView(root);
        alertDialogBuilder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Helper.showInfoPage(getActivity(),getClass().getSimpleName());
        return alertDialogBuilder;
    }
    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels.
     * getIdentifier returns 0 when no such resource exists, and then the result stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onGetLogApproval(List<BaseEntity.LogApproval> list, Exception ex) {
        // On success the list is emptied and announced, then filled and announced again. On error
        // the rows stay unchanged, and the toast appears only while the fragment is attached.
        if (ex ==null){
            itemList.clear();
            mAdapter.notifyDataSetChanged();
            itemList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        else if (getContext()!=null){
            Toast.makeText(getContext(),ex.toString(),Toast.LENGTH_SHORT).show();
        }
    }
}
