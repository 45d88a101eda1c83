/*
 * Full-screen dialog, anchored to the bottom, that shows the delivery history of one sales
 * contract number. onCreate reads No_SC from the arguments, and onCreateView binds the header
 * TextViews, attaches the adapter and requests the history from Sales.getHistoryKirim. The
 * callback fills the header fields, passes the fetched header to the adapter and appends its
 * detail rows to the list the adapter shows.
 */
package com.telvelia.phonebase;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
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
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.HistoryKirimAdapter;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Sales;

import java.util.ArrayList;
import java.util.List;

public class FragmentHistoryKirim extends DialogFragment implements Sales.onGetHistoryKirimListener {
    public final String TAG = "FragmentPDF";
    String No_SC;
    View root;
    TextView mNomor,mTanggal,mPO,mBarang,mCustomer,mOrder;
    HistoryKirimAdapter mAdapter;
    RecyclerView recyclerView;
    private List<Sales.KirimDetail> itemList = new ArrayList<>();
    /**
     * An empty header, so the adapter has a non-null header before the fetch completes.
     */
    private Sales.KirimHeader mHeader =new Sales.KirimHeader();
    public static FragmentHistoryKirim newInstance(String No_SC) {
        FragmentHistoryKirim fragment = new FragmentHistoryKirim();
        Bundle args = new Bundle();
        args.putString("No_SC",No_SC);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentHistoryKirim() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so No_SC is set by the time the request is made.
        this.No_SC = getArguments().getString("No_SC");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        root = inflater.inflate(R.layout.fragment_fragment_history_kirim, container, false);
        mNomor=(TextView)root.findViewById(R.id.nomor);
        mTanggal=(TextView)root.findViewById(R.id.tanggal);
        mPO=(TextView)root.findViewById(R.id.po);
        mBarang=(TextView)root.findViewById(R.id.barang);
        mCustomer=(TextView)root.findViewById(R.id.customer);
        mOrder=(TextView)root.findViewById(R.id.order);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView = (RecyclerView)root.findViewById(R.id.recycler_view);

        mAdapter=new HistoryKirimAdapter(getContext(),mHeader,itemList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        // A new request goes out each time the view is created.
        Sales.getHistoryKirim(getContext(),No_SC,this);

        return root;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog alertDialogBuilder = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Resolves the theme's action bar size to pixels; the value stays 0 when the attribute
        // does not resolve.
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // Copies the window's current attributes, then sets its size to the display size, anchors
        // it to the bottom and applies the dialog animation style.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(alertDialogBuilder.getWindow().getAttributes());
        layoutParams.width = size.x;
        layoutParams.height = size.y;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.DialogAnimation;
        alertDialogBuilder.getWindow().setAttributes(layoutParams);
        alertDialogBuilder.setCancelable(true);
        return alertDialogBuilder;
    }

    @Override
    public void onGetHistoryKirim(Sales.KirimHeader item, Exception ex) {
        if(getContext()==null)
            return;
        if(ex==null){
            // Contract number and revision are separated by four spaces; for example, "SC1" and
            // "2" show as "SC1    2".
            mNomor.setText(item.No_SC+"    "+item.NoRevisi);
            mTanggal.setText(item.Tgl_SC);
            mPO.setText(item.No_PO);
            mBarang.setText(item.NoBar+"\n"+item.NmBar);
            mCustomer.setText(item.NmLang);
            // The ordered quantity uses 2 decimals with its unit, and the kilogram quantity uses 0
            // decimals with the second unit.
            mOrder.setText(Helper.FormatDecimal(item.qty,2)+" "+item.Satuan
                    +"        "+Helper.FormatDecimal(item.qtykg,0)+" "+item.Satuan1);
            // Replaces the placeholder header and passes the new one to the adapter, which holds
            // its own reference.
            mHeader=item;
            mAdapter.updateHeader(mHeader);
            // Appends the detail rows to itemList, which is not cleared first.
            for (int i=0;i<mHeader.details.size();i++){
                itemList.add(mHeader.details.get(i));
            }
            mAdapter.notifyDataSetChanged();
        }
        else{
            // On error only the message is shown, and the header fields keep their layout text.
            Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
}
