/*
 * Adds a new output row to the NoHasil document, or shows an existing detail row so its quantities
 * can be edited and its defects recorded. newInstance packs the header and detail values into the
 * arguments and decides once whether the dialog is editable. onCreateView reads those values back
 * and fills the fields; for an existing row it also requests the defects and, when editable, the
 * waste types for the spinner. submitWIP saves the quantities and closes the dialog on success,
 * while submitDefect saves one defect and redraws the defect list from the reply.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Wip;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Dialog that adds an output (WIP) row to NoHasil or, given a detail row, edits its quantities and
 * records its defects. The host refreshes its rows when the dialog closes.
 */
public class FragmentWIP1 extends FragmentWIPDialog implements Wip.onGetProWasteListener, Wip.onGetProblemProsesListener {
    View root;

    Spinner spinner;
    /**
     * Backs the spinner with the waste names only, kept in the same order as listSpin.
     */
    ArrayAdapter<String> adapter;
    List<String> listSpinner = new ArrayList<>();
    /**
     * The waste entries behind the spinner's names; a selected spinner position indexes both
     * lists.
     */
    List<Wip.Pro_Waste> listSpin = new ArrayList<>();

    EditText mQty, mQtyKg, mQtyMeter, mDefectMeter;
    TextView mDefectList;

    onDialogListener listener;

    /**
     * SeqNo stays null for a new output row, and that null decides both how the form is set up and
     * whether the save adds or updates a row.
     */
    String NoHasil, KdMesin, SeqNo;

    public interface onDialogListener {
        void onDialogDismiss();
    }

    /**
     * detail is null for a new output row. A saved header (status above 0) or a detail that is
     * not an open WIP row opens read-only.
     */
    public static FragmentWIP1 newInstance(Wip.ProHasil hasil, Wip.ProHasilDetail detail) {
        FragmentWIP1 fragment = new FragmentWIP1();
        Bundle args = new Bundle();
        args.putString("NoHasil", hasil.DocNo);
        args.putString("KdMesin", hasil.KdMesin);
        // Example: headerStatus 0 with a detail of status 0 and DetailType "WIP" gives true; a
        // headerStatus of 1, a detail status of 1 or a DetailType other than "WIP" each give
        // false. With no detail only the header status counts.
        boolean editable = hasil.headerStatus <= 0;
        if (detail != null) {
            args.putString("SeqNo", detail.SeqNo);
            args.putString("NoLOT", detail.NoLOT);
            args.putDouble("Qty", detail.Qty);
            args.putDouble("QtyKg", detail.QtyKg);
            args.putDouble("QtyMeter", detail.QtyMeter);
            editable = editable && detail.status == 0 && "WIP".equals(detail.DetailType);
        }
        args.putBoolean("editable", editable);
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

        // Inflated without attaching, because the returned view is placed into the dialog by
        // DialogFragment.
        root = inflater.inflate(R.layout.fragment_wip1, parent, false);

        Bundle args = getArguments();
        NoHasil = args.getString("NoHasil");
        KdMesin = args.getString("KdMesin");
        SeqNo = args.getString("SeqNo");
        // Read from the arguments rather than worked out again, so the state decided in
        // newInstance is the one applied here.
        boolean editable = args.getBoolean("editable");

        mQty = (EditText) root.findViewById(R.id.qty);
        mQtyKg = (EditText) root.findViewById(R.id.qtyKg);
        mQtyMeter = (EditText) root.findViewById(R.id.qtyMeter);
        mDefectMeter = (EditText) root.findViewById(R.id.defectMeter);
        mDefectList = (TextView) root.findViewById(R.id.defectList);

        spinner = (Spinner) root.findViewById(R.id.spinner);
        adapter = new ArrayAdapter<String>(getContext(), R.layout.list_spin_normal, listSpinner);
        spinner.setAdapter(adapter);

        if (SeqNo == null) {
            // One roll per output row unless the operator changes it.
            mQty.setText("1");
        } else {
            ((TextView) root.findViewById(R.id.title)).setText("Hasil Produksi " + args.getString("NoLOT"));
            // Plain digits, so that an unchanged value is sent back as it came.
            mQty.setText(BigDecimal.valueOf(args.getDouble("Qty")).stripTrailingZeros().toPlainString());
            // Example: a stored 12.50 shows as "12.5" and 100.0 as "100"; toPlainString keeps the
            // stripped value from appearing as "1E+2".
            mQtyKg.setText(BigDecimal.valueOf(args.getDouble("QtyKg")).stripTrailingZeros().toPlainString());
            mQtyMeter.setText(BigDecimal.valueOf(args.getDouble("QtyMeter")).stripTrailingZeros().toPlainString());

            // Defects belong to a saved row, so they are shown only when editing one.
            root.findViewById(R.id.defect).setVisibility(View.VISIBLE);
            // The defect list is fetched for read-only rows too; its reply arrives in
            // onGetProblemList.
            Wip.getWIPProblem(getContext(), NoHasil, SeqNo, this);
            // Waste types are only needed to add a defect, and those controls are hidden on a
            // read-only row; the reply fills the spinner in onGetProWaste.
            if (editable) Wip.getProWaste(getContext(), this);
        }

        // Read-only mode sets no click listeners and disables or hides every input, so nothing in
        // the dialog can send a save.
        if (editable) {
            root.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitWIP();
                }
            });
            root.findViewById(R.id.addDefect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitDefect();
                }
            });
        } else {
            mQty.setEnabled(false);
            mQtyKg.setEnabled(false);
            mQtyMeter.setEnabled(false);
            root.findViewById(R.id.submit).setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            mDefectMeter.setVisibility(View.GONE);
            root.findViewById(R.id.addDefect).setVisibility(View.GONE);
        }

        return root;
    }

    /**
     * Runs on every dismissal, after a save or a cancel, so the host reloads even when nothing
     * changed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onDialogDismiss();
    }

    /**
     * Sends the three quantities as the typed strings; they are not parsed or range-checked here.
     */
    private void submitWIP() {
        String qty = mQty.getText().toString();
        String qtyKg = mQtyKg.getText().toString();
        String qtyMeter = mQtyMeter.getText().toString();

        // Each of the three fields must be non-empty; any empty one stops the save with an alert.
        if (qty.equals("") || qtyKg.equals("") || qtyMeter.equals("")) {
            Helper.alert(getActivity(), "Save WIP", "Field harus diisi");
            return;
        }

        try {
            JSONObject param = new JSONObject();
            param.put("No_Hasil", NoHasil);
            // A SeqNo makes the save update that row instead of adding one.
            if (SeqNo != null) param.put("SeqNo", SeqNo);
            param.put("KdMesin", KdMesin);
            param.put("Qty", qty);
            param.put("QtyKg", qtyKg);
            param.put("QtyMeter", qtyMeter);
            // tipe 1 marks an output row; FragmentWIP2 sends tipe 2 for its downtime rows through
            // the same saveWIPDetail call.
            param.put("tipe", 1);

            // The reply's rows are not used here; on success the dialog only closes.
            Wip.saveWIPDetail(getContext(), param, new Wip.onGetWIPDetailListener() {
                @Override
                public void onGetWIPDetail(Map<String, List<Wip.ProHasilDetail>> list, Exception e) {
                    if (e == null) {
                        // Closing lets the host reload its rows.
                        if (isAdded()) dismiss();
                    } else {
                        Helper.alert(getActivity(), "Save WIP", e.toString());
                    }
                }
            });
        } catch (Exception ex) {
            // Reached when building the JSON request fails, before anything is sent.
            Helper.alert(getActivity(), "Save WIP", ex.getMessage());
        }
    }

    /**
     * Saves one defect, in meters, under the selected waste type for this row.
     */
    private void submitDefect() {
        String meter = mDefectMeter.getText().toString();
        // An empty listSpin means the waste types have not loaded or came back empty, so no type
        // can be chosen.
        if (listSpin.size() == 0 || meter.equals("")) {
            Helper.alert(getActivity(), "Save Defect", "Field harus diisi");
            return;
        }
        // listSpin and the spinner's listSpinner are filled in the same order.
        Wip.Pro_Waste waste = listSpin.get(spinner.getSelectedItemPosition());

        try {
            JSONObject param = new JSONObject();
            param.put("DocNo", NoHasil);
            param.put("SeqNo", SeqNo);
            param.put("KdWaste", waste.KdWaste);
            param.put("WasteMeter", meter);

            // The reply carries the row's defects after the save.
            Wip.saveWIPProblem(getContext(), param, new Wip.onProblemProsesListener() {
                @Override
                public void onProblemSaved(List<Wip.ProblemProses> list, Exception e) {
                    if (e == null) {
                        // The meters field is cleared only on success, so a failed save keeps the
                        // entry for a retry.
                        mDefectMeter.setText("");
                        showDefects(list);
                    } else {
                        Helper.alert(getActivity(), "Save Defect", e.getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            Helper.alert(getActivity(), "Save Defect", ex.getMessage());
        }
    }

    /**
     * Rebuilds the whole text from the given list and replaces what was shown, so an empty list
     * clears it. Each defect becomes one line of the form "<description> : <meters> Meter", and
     * trim drops the final newline.
     */
    private void showDefects(List<Wip.ProblemProses> list) {
        StringBuilder text = new StringBuilder();
        for (Wip.ProblemProses problem : list) {
            text.append(problem.wasteKet).append(" : ")
                    .append(Helper.FormatDecimal(problem.WasteMeter, 0)).append(" Meter\n");
        }
        mDefectList.setText(text.toString().trim());
    }

    /**
     * Both lists are cleared and refilled together, so a spinner position always points at the
     * matching Pro_Waste in listSpin; on error the spinner keeps its earlier entries.
     */
    @Override
    public void onGetProWaste(List<Wip.Pro_Waste> list, Exception e) {
        if (e == null) {
            listSpinner.clear();
            listSpin.clear();
            for (Wip.Pro_Waste waste : list) {
                listSpinner.add(waste.Waste);
                listSpin.add(waste);
            }
            adapter.notifyDataSetChanged();
        } else {
            Helper.alert(getActivity(), "Get Waste", e.getMessage());
        }
    }

    /**
     * Reply to the getWIPProblem request made in onCreateView.
     */
    @Override
    public void onGetProblemList(List<Wip.ProblemProses> list, Exception e) {
        if (e == null) {
            showDefects(list);
        } else {
            Helper.alert(getActivity(), "Get Defect", e.getMessage());
        }
    }
}
