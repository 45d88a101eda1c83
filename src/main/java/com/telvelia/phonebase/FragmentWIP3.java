/*
 * Full-screen dialog that records waste entries against one production result. It loads the waste
 * types into a spinner and the result's existing waste rows into a list, then posts new entries.
 * onCreateView reads the result document number and machine code from the arguments, then starts
 * two callback-based requests whose replies fill the field lists and refresh their adapters.
 * Submitting checks the selection and both quantities, saves through Wip, and on success clears
 * the inputs and requests the rows again. Dismissing the dialog notifies the host activity, which
 * must implement onDialogListener.
 */
package com.telvelia.phonebase;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvelia.phonebase.adapter.WIPWasteAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Wip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWIP3 extends DialogFragment implements Wip.onGetProWasteListener, Wip.onGetWIPDetailListener {
    View root;

    RecyclerView recyclerView;
    WIPWasteAdapter mAdapter;

    Spinner spinner;
    ArrayAdapter<String> adapter;
    /**
     * Spinner labels shown through adapter. submitWIP reads the selected position from listSpin,
     * so both lists are read by the same index.
     */
    List<String> listSpinner = new ArrayList<>();
    List<Wip.Pro_Waste> listSpin = new ArrayList<>();
    /**
     * Rows for the waste list. onGetWIPDetail changes this list in place and then calls
     * notifyDataSetChanged on mAdapter.
     */
    List<Wip.ProHasilDetail> itemList = new ArrayList<>();

    InputMethodManager imm;

    EditText mQtyKg, mQtyMeter;

    onDialogListener listener;

    String NoHasil, KdMesin;

    public interface onDialogListener {
        void onDialogDismiss();
    }

    /**
     * The values travel in the arguments bundle, which the framework restores when it re-creates
     * the fragment; constructor parameters would be lost at that point.
     */
    public static FragmentWIP3 newInstance(Wip.ProHasil hasil) {
        FragmentWIP3 fragment = new FragmentWIP3();
        Bundle args = new Bundle();
        args.putString("NoHasil", hasil.DocNo);
        args.putString("KdMesin",hasil.KdMesin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement onDialogListener, or this cast throws
        // ClassCastException when the fragment attaches.
        listener = (onDialogListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_wip3, parent, false);

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        NoHasil = getArguments().getString("NoHasil");
        KdMesin = getArguments().getString("KdMesin");

        spinner = (Spinner)root.findViewById(R.id.spinner);
        adapter = new ArrayAdapter<String>(getContext(), R.layout.list_spin_normal, listSpinner);

        mQtyKg = (EditText) root.findViewById(R.id.qtyKg);
        mQtyMeter = (EditText) root.findViewById(R.id.qtyMeter);

        recyclerView = (RecyclerView)root.findViewById(R.id.list);
        mAdapter = new WIPWasteAdapter(getContext(), itemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        spinner.setAdapter(adapter);

        // The waste types arrive later through onGetProWaste, so the spinner starts empty.
        Wip.getProWaste(getContext(), this);

        // This must run after NoHasil is read above, because the request sends that value.
        initiateUI();

        root.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitWIP();
            }
        });

        imm.hideSoftInputFromWindow(root.getWindowToken(), 0);

        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        listener.onDialogDismiss();
    }

    /**
     * Requests the detail rows for NoHasil, and onGetWIPDetail receives the reply. It is also
     * called after each successful save to refresh the list. If building the JSON fails, the stack
     * trace is printed and no request is sent.
     */
    private void initiateUI() {
        JSONObject params = new JSONObject();
        try {
            params.put("No_Hasil", NoHasil);
            Wip.getWIPDetail(getContext(), params, false, this);
        }catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void submitWIP() {
        // The spinner returns -1 when nothing is selected, for example before the waste types
        // load. The range check also rejects any position that has no entry in listSpin.
        int position = spinner.getSelectedItemPosition();
        if(position < 0 || position >= listSpin.size()) {
            Helper.alert(getActivity(), "Save Waste", "Field harus diisi");
            return;
        }
        Wip.Pro_Waste waste = listSpin.get(position);
        String kdWaste = waste.KdWaste;
        String qtyKg = mQtyKg.getText().toString();
        String qtyMeter = mQtyMeter.getText().toString();

        // Only empty text is rejected. The quantities are sent as the raw strings, without numeric
        // parsing.
        if(qtyKg.equals("") || qtyMeter.equals("")) {
            Helper.alert(getActivity(), "Save Waste", "Field harus diisi");
            return;
        }

        try {
            JSONObject param = new JSONObject();
            param.put("No_Hasil", NoHasil);
            param.put("KdWaste", kdWaste);
            param.put("KdMesin", KdMesin);
            // Every entry from this dialog sends WasteQty 1 and tipe 3.
            param.put("WasteQty", 1);
            param.put("WasteQtyKg", qtyKg);
            param.put("WasteQtyMeter", qtyMeter);
            param.put("tipe", 3);

            // The save reply uses the detail listener type, but its map is ignored. On success the
            // list is reloaded with a new initiateUI request.
            Wip.saveWIPDetail(getContext(), param, new Wip.onGetWIPDetailListener() {
                @Override
                public void onGetWIPDetail(Map<String, List<Wip.ProHasilDetail>> list, Exception e) {
                    if (e == null) {
                        mQtyKg.setText("");
                        mQtyMeter.setText("");
                        initiateUI();
                    } else {
                        Helper.alert(getActivity(), "Save Waste", e.toString());
                    }
                }
            });
        }catch (Exception ex) {
            Helper.alert(getActivity(), "Save WIP", ex.getMessage());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // This stays 0 when the theme does not resolve actionBarSize.
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        // Fill the screen below the action bar and status bar
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = size.x;
        // For example, on a 1080x1920 screen with a 168 px action bar and a 72 px status bar, the
        // height is 1920-168-72 = 1680. With BOTTOM gravity the top edge then sits just under both
        // bars.
        lp.height = size.y-actionBarHeight-getStatusBarHeight();
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.DialogAnimation;

        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);

        return dialog;
    }

    /**
     * Looks up the platform dimension by name. getIdentifier returns 0 when the resource is not
     * found, and then the method returns 0.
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
    public void onGetProWaste(List<Wip.Pro_Waste> list, Exception e) {
        if(e==null) {
            // listSpin is emptied before the reply's entries are appended. Each waste adds its
            // label and its record in the same loop step.
            listSpin.clear();

            for(Wip.Pro_Waste waste : list) {
                listSpinner.add(waste.Waste);
                listSpin.add(waste);
            }

            adapter.notifyDataSetChanged();
            mAdapter.notifyDataSetChanged();
        }else {
            Helper.alert(getActivity(), "GetWaste", e.getMessage());
        }
    }

    @Override
    public void onGetWIPDetail(Map<String, List<Wip.ProHasilDetail>> list, Exception e) {
        if(e==null) {
            // Only the "WASTE" group of the map is shown. A null or empty group leaves the
            // previously shown rows in place.
            List<Wip.ProHasilDetail> detail = list.get("WASTE");
            if(detail!=null && detail.size()>0) {
                itemList.clear();
                itemList.addAll(detail);
                mAdapter.notifyDataSetChanged();
            }
        }else {
            Helper.alert(getActivity(), "Detail WIP", e.getMessage());
        }
    }
}
