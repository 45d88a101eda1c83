/*
 * Full-screen dialog that collects where a production result goes next: the result type, the next
 * process, a work group, and a rework number for rework. newInstance passes the current process
 * code and name plus the order number and sequence. onCreateView uses them to label the screen and
 * to request the next-process list from Wip. onGetProProses fills both process spinners from that
 * reply. Submit checks the fields, passes the values to the host activity through
 * onButtonClickedListener, and dismisses the dialog.
 */
package com.telvelia.phonebase;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Wip;

import java.util.ArrayList;
import java.util.List;

public class FragmentWIP4 extends DialogFragment implements Wip.onGetProProsesListener{

    private View root;

    private Button submit;
    private Spinner spinDari, spinKe, spinHasil;
    private TextView txtFproc;

    private LinearLayout mRwrk;
    private EditText mDod, work;

    ArrayAdapter<String> adapterDari, adapterKe;
    /**
     * Process records for the two spinners. The matching label lists are rebuilt from these in the
     * same order, so a spinner position indexes the record directly.
     */
    private List<Wip.Pro_Proses> listDari = new ArrayList<>(), listKe = new ArrayList<>();
    private List<String> listDariString = new ArrayList<>(), listKeString = new ArrayList<>();
    private List<String> listHasil = new ArrayList<>();

    private String No_SC, SCSeqNo, FProc;

    private onButtonClickedListener listener;

    public interface onButtonClickedListener {
        void onSubmitClicked(String type, String from, String to, String dod, String wrk);
    }

    /**
     * A null hasil gives an empty bundle. Every getString in onCreateView then returns null, and
     * the label reads "null-null".
     */
    public static FragmentWIP4 newInstance(Wip.ProHasil hasil) {
        FragmentWIP4 fragment = new FragmentWIP4();
        Bundle args = new Bundle();
        if(hasil!=null) {
            args.putString("No_Hasil", hasil.DocNo);
            args.putString("FProc",hasil.FProc);
            args.putString("FProcName", hasil.FProcName);
            args.putString("No_SC", hasil.No_SC);
            args.putString("SCSeqNo", hasil.SCSeqNo);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement onButtonClickedListener, or this cast throws
        // ClassCastException when the fragment attaches.
        listener = (onButtonClickedListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_wip4, parent, false);

        spinDari = (Spinner) root.findViewById(R.id.spinner1);
        spinKe = (Spinner) root.findViewById(R.id.spinner2);
        spinHasil = (Spinner) root.findViewById(R.id.spinner3);
        submit = (Button) root.findViewById(R.id.submit);
        mDod = (EditText) root.findViewById(R.id.dod);
        mRwrk = (LinearLayout) root.findViewById(R.id.rework);
        work = (EditText) root.findViewById(R.id.wrkGroup);
        txtFproc = (TextView) root.findViewById(R.id.txtFproc);

        String fprocName = getArguments().getString("FProcName");

        FProc = getArguments().getString("FProc");
        No_SC = getArguments().getString("No_SC");
        SCSeqNo = getArguments().getString("SCSeqNo");

        // For example, FProc "P01" and name "Cutting" display as "P01-Cutting".
        txtFproc.setText(FProc+"-"+fprocName);

        adapterDari = new ArrayAdapter<String>(getContext(), R.layout.list_spin_normal, listDariString);
        spinDari.setAdapter(adapterDari);
        adapterKe = new ArrayAdapter<String>(getContext(), R.layout.list_spin_normal, listKeString);
        spinKe.setAdapter(adapterKe);

        // listHasil is a field that survives view re-creation on the same instance. Clearing it
        // first keeps the three options from being added twice.
        listHasil.clear();
        listHasil.add("Finished Goods");
        listHasil.add("Rework");
        listHasil.add("WIP");

        ArrayAdapter<String> adapterHasil = new ArrayAdapter<String>(getContext(), R.layout.list_spin_normal, listHasil);
        adapterHasil.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinHasil.setAdapter(adapterHasil);

        // The rework fields are shown only when "Rework" is selected
        spinHasil.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 1 is "Rework" in listHasil's order. The submit check and the type mapping
                // below also depend on this order, so all three must change together.
                if(i==1) {
                    mRwrk.setVisibility(View.VISIBLE);
                }else {
                    mRwrk.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The reply goes to onGetProProses, which fills spinDari and spinKe.
        Wip.getNextProProses(getContext(), FProc, No_SC, SCSeqNo, this);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedItem is null while spinKe has no entries, for example before the
                // process list arrives or when the list is empty.
                if(spinKe.getSelectedItem()==null) {
                    Helper.alert(getActivity(), "Saving", "Please complete the fields");
                    return;
                }
                if(spinKe.getSelectedItem().toString().equals("") ||
                        work.getText().toString().equals("")) {
                    Helper.alert(getActivity(), "Saving", "Please complete the fields");
                    return;
                }if(spinHasil.getSelectedItemPosition() == 1 && mDod.getText().toString().equals("")) {
                    Helper.alert(getActivity(), "Saving", "Rework Ke harus di isi");
                    return;
                }

                // Position 0 sends "FG" and any other position sends "RW". The from value is
                // FProc, not a spinDari selection. The to value is the KdProc of the listKe record
                // at spinKe's position. An empty rework field is sent as "0".
                listener.onSubmitClicked(spinHasil.getSelectedItemPosition()==0 ? "FG" : "RW",
                        FProc,
                        listKe.get(spinKe.getSelectedItemPosition()).KdProc,
                        mDod.getText().toString().equals("") ? "0" : mDod.getText().toString(),
                        work.getText().toString());
                // The dialog closes right after the values are passed on; nothing here waits for
                // the host to save them.
                FragmentWIP4.this.dismiss();
            }
        });

        return root;
    }

    @Override
    public void onGetProProses(List<Wip.Pro_Proses> list, Exception e) {
        // Both lists receive the same entries. A failed load leaves everything as it was and shows
        // an alert.
        if(e==null ) {
            // Clearing before refilling makes a repeated reply replace the entries instead of
            // adding to them.
            listDari.clear();
            listKe.clear();
            listDari.addAll(list);
            listKe.addAll(list);

            Wip.Pro_Proses wp = new Wip.Pro_Proses();

            listDariString.clear();
            listKeString.clear();

            for(Wip.Pro_Proses pro : listDari) {
                listDariString.add(pro.Proses);
            }

            for(Wip.Pro_Proses pro : listKe) {
                listKeString.add(pro.Proses);
            }

            adapterDari.notifyDataSetChanged();
            adapterKe.notifyDataSetChanged();
        } else if(getActivity()!=null) {
            Helper.alert(getActivity(), "Loading", "Failed to load process list");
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

        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        // Fill the screen below the action bar and status bar
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = size.x;
        // This is the same calculation as the waste dialog: screen height minus the action bar and
        // status bar, so the dialog ends just under both bars when anchored to the bottom.
        lp.height = size.y-actionBarHeight-getStatusBarHeight();
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.DialogAnimation;

        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);

        return dialog;
    }

    /**
     * getIdentifier returns 0 when the platform has no such dimension, and the method then returns
     * 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
