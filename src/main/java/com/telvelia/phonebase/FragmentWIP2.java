/*
 * Lists the downtime rows of the NoHasil document and adds new ones under a chosen downtime type.
 * onCreateView starts two requests: the downtime types fill the spinner through onGetProDownTime,
 * and the document's detail rows fill the list through onGetWIPDetail. submitDownTime saves a row
 * with tipe 2 and, on success, requests the detail rows again so the saved row appears. Any
 * dismissal calls the host's onDialogDismiss.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvelia.phonebase.adapter.WIPDowntimeAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Wip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that lists the DOWN TIME detail rows for NoHasil and adds new ones. The rows are
 * reloaded after each successful save.
 */
public class FragmentWIP2 extends FragmentWIPDialog implements Wip.onGetProDownTimeListener, Wip.onGetWIPDetailListener {
    View root;

    RecyclerView recyclerView;
    WIPDowntimeAdapter mAdapter;

    Spinner spinner;
    ArrayAdapter<String> adapter;
    List<String> listSpinner = new ArrayList<>();
    /**
     * The downtime entries behind the spinner's descriptions, kept in the same order as
     * listSpinner.
     */
    List<Wip.ProDownTime> listSpin = new ArrayList<>();
    /**
     * The adapter is given this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    List<Wip.ProHasilDetail> itemList = new ArrayList<>();

    EditText mJamLoss;

    onDialogListener listener;

    String NoHasil, KdMesin;

    public interface onDialogListener {
        void onDialogDismiss();
    }

    public static FragmentWIP2 newInstance(Wip.ProHasil hasil) {
        FragmentWIP2 fragment = new FragmentWIP2();
        Bundle args = new Bundle();
        args.putString("NoHasil", hasil.DocNo);
        args.putString("KdMesin", hasil.KdMesin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement onDialogListener.
        listener = (onDialogListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_wip2, parent, false);

        NoHasil = getArguments().getString("NoHasil");
        KdMesin = getArguments().getString("KdMesin");

        spinner = (Spinner) root.findViewById(R.id.spinner);
        adapter = new ArrayAdapter<String>(getContext(), R.layout.list_spin_normal, listSpinner);
        spinner.setAdapter(adapter);

        mJamLoss = (EditText) root.findViewById(R.id.jamLoss);

        recyclerView = (RecyclerView) root.findViewById(R.id.list);
        mAdapter = new WIPDowntimeAdapter(getContext(), itemList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // Its reply fills the spinner; until then listSpin is empty and submitDownTime refuses to
        // save.
        Wip.getProDownTime(getContext(), this);

        // Loads the downtime list, separately from the spinner request above.
        initiateUI();

        root.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDownTime();
            }
        });

        return root;
    }

    /**
     * Runs on every dismissal so the host can reload its rows.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onDialogDismiss();
    }

    /**
     * Requests the detail rows for NoHasil. The reply goes to onGetWIPDetail.
     */
    private void initiateUI() {
        JSONObject params = new JSONObject();
        try {
            params.put("No_Hasil", NoHasil);
            // Passes this fragment as the listener, so the reply lands in onGetWIPDetail.
            Wip.getWIPDetail(getContext(), params, false, this);
        } catch (JSONException ex) {
            // A JSON failure is only logged and no request is sent, so the list stays as it was.
            ex.printStackTrace();
        }
    }

    private void submitDownTime() {
        String jamLoss = mJamLoss.getText().toString();
        // Nothing can be saved until the downtime list has loaded.
        if (listSpin.size() == 0 || jamLoss.equals("")) {
            Helper.alert(getActivity(), "Save Down Time", "Field harus diisi");
            return;
        }
        // listSpin and the spinner's listSpinner are filled in the same order.
        Wip.ProDownTime downTime = listSpin.get(spinner.getSelectedItemPosition());

        try {
            JSONObject param = new JSONObject();
            param.put("No_Hasil", NoHasil);
            param.put("KdDown", downTime.KdDown);
            param.put("KdMesin", KdMesin);
            param.put("JamLoss", jamLoss);
            // tipe 2 marks a downtime row; FragmentWIP1 sends tipe 1 for output rows.
            param.put("tipe", 2);

            // A separate listener is used so the save's reply is not treated as the list; the list
            // is fetched again through initiateUI instead.
            Wip.saveWIPDetail(getContext(), param, new Wip.onGetWIPDetailListener() {
                @Override
                public void onGetWIPDetail(Map<String, List<Wip.ProHasilDetail>> list, Exception e) {
                    if (e == null) {
                        // The hours field is cleared only on success, so a failed save keeps the
                        // entry for a retry.
                        mJamLoss.setText("");
                        initiateUI();
                    } else {
                        Helper.alert(getActivity(), "Save Down Time", e.toString());
                    }
                }
            });
        } catch (Exception ex) {
            Helper.alert(getActivity(), "Save Down Time", ex.getMessage());
        }
    }

    /**
     * Both lists are rebuilt together to keep their positions aligned; on error the earlier
     * entries remain.
     */
    @Override
    public void onGetProDownTime(List<Wip.ProDownTime> list, Exception e) {
        if (e == null) {
            listSpinner.clear();
            listSpin.clear();
            for (Wip.ProDownTime downTime : list) {
                listSpinner.add(downTime.downKet);
                listSpin.add(downTime);
            }
            adapter.notifyDataSetChanged();
        } else {
            Helper.alert(getActivity(), "Get Down Time", e.getMessage());
        }
    }

    @Override
    public void onGetWIPDetail(Map<String, List<Wip.ProHasilDetail>> list, Exception e) {
        if (e == null) {
            // The reply groups detail rows by type; only the "DOWN TIME" group is listed here.
            List<Wip.ProHasilDetail> detail = list.get("DOWN TIME");
            // A missing or empty group leaves the shown list unchanged.
            if (detail != null && detail.size() > 0) {
                itemList.clear();
                itemList.addAll(detail);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            Helper.alert(getActivity(), "Detail WIP", e.getMessage());
        }
    }
}
