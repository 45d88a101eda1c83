/*
 * Feeds an ExpandableListView. Each group is a Finance.ItemDetail budget line, and its children
 * are the Finance.RealisasiDetail entries stored in the detail map under that line's
 * jurnal_keterangan. Group rows show the budgeted nominal, the sum of the children's usage_fee,
 * and the difference between them, plus an add button. Child rows show the amount, an optional PO
 * number, a description, an attachment image and a delete button. Whether add and delete appear
 * depends on the current user being the creator and on status 0; taps reach the three callbacks
 * with group and child positions.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Finance;

import java.util.HashMap;
import java.util.List;

public class RealisasiDetailAdapter extends BaseExpandableListAdapter {

    /**
     * These are the groups in display order; each one's jurnal_keterangan is the key into detail.
     */
    List<Finance.ItemDetail> header;
    /**
     * Child lists are keyed by jurnal_keterangan, so two headers with the same key show the same
     * children.
     */
    HashMap<String,List<Finance.RealisasiDetail>> detail;
    private Context mContext;

    /**
     * The parent realisasi; its creator, status and isPO control the add button and the PO column.
     */
    Finance.Realisasi realisasi;
    private onClickListener listener;
    public interface onClickListener
    {
        void onItemClicked(Finance.RealisasiDetail item, int groupPosition, int childPosition);

        void onItemDeleted(Finance.RealisasiDetail item, int groupPosition, int childPosition);

        void onItemAdd(Finance.ItemDetail item, int groupPosition);
    }

    public RealisasiDetailAdapter(Context context, List<Finance.ItemDetail> title,
                                  HashMap<String, List<Finance.RealisasiDetail>> album, Finance.Realisasi item, onClickListener listener) {
        this.listener = listener;
        this.header = title;
        this.detail = album;
        this.realisasi = item;
        this.mContext = context;
    }

    @Override
    public int getGroupCount() {
        return header.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The children are looked up by the group's key on every call, so the map needs a list for
        // each header key here, while getGroupView copes with a missing one.
        return detail.get(header.get(groupPosition).jurnal_keterangan).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return header.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return detail.get(header.get(groupPosition).jurnal_keterangan).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list treats them as
        // positional only.
        return  groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on each call and the passed-in view is not reused, so no
        // visibility or text carries over from another group.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_dp_detail, viewGroup, false);

        TextView mJurnal = (TextView) itemView.findViewById(R.id.jurnal);
        TextView mNominal = (TextView) itemView.findViewById(R.id.nominal);
        TextView mNominal_tot = (TextView) itemView.findViewById(R.id.nominal_tot);
        TextView mNominal_sel = (TextView) itemView.findViewById(R.id.selisih);
        ImageButton mAdd = (ImageButton) itemView.findViewById(R.id.add);

        mJurnal.setText(header.get(groupPosition).jurnal_keterangan);
        mNominal.setText(Helper.FormatCurrency("indonesia", header.get(groupPosition).nominal,0));

        final List<Finance.RealisasiDetail> ls = detail.get(header.get(groupPosition).jurnal_keterangan);

        // Tot is the sum of usage_fee over the group's children and stays 0 when the key has no
        // list. For example, nominal 500000 with children of 200000 and 350000 gives Tot 550000
        // and a difference of 50000; spending under budget gives a negative difference.
        double Tot = 0;
        if (ls != null) {
            for (int i = 0; i < detail.get(header.get(groupPosition).jurnal_keterangan).size(); i++) {
                Tot += detail.get(header.get(groupPosition).jurnal_keterangan).get(i).usage_fee;
            }
        }

        mNominal_tot.setText(Helper.FormatCurrency("indonesia",Tot,0));
        double selisih = Tot - header.get(groupPosition).nominal;

        mNominal_sel.setText(Helper.FormatCurrency("indonesia",selisih,0));

        // The status decides the add button only when the realisasi exists and the current user
        // created it: the button is shown at status 0 and gone otherwise. In every other case it
        // keeps the visibility from the layout.
        if (realisasi != null && realisasi.me.equals(realisasi.CrtBy)) {
            if (realisasi.status==0) {
                mAdd.setVisibility(View.VISIBLE);
            }
            else
            {
                mAdd.setVisibility(View.GONE);
            }
        }

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemAdd(header.get(groupPosition), groupPosition);
            }
        });

        return itemView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {


        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_dp_d, viewGroup, false);

        ImageView mImage = (ImageView) itemView.findViewById(R.id.image);
        TextView mPrice = (TextView) itemView.findViewById(R.id.amount);
        TextView mPO = (TextView) itemView.findViewById(R.id.no_po);
        TextView mJurnal = (TextView) itemView.findViewById(R.id.description);
        ImageButton mDelete = (ImageButton) itemView.findViewById(R.id.delete);

        final Finance.RealisasiDetail item = detail.get(header.get(groupPosition).jurnal_keterangan).get(childPosition);

        mPO.setText(item.no_po);
        mPrice.setText(Helper.FormatCurrency("indonesia",item.usage_fee,0));

        String jurnal = "";
        // The journal gets its own line only when it is non-empty. "Fuel" with the description
        // "Trip" shows "Fuel\nTrip", while an empty journal shows just "Trip".
        jurnal = item.jurnal_keterangan.equals("") ? "" : item.jurnal_keterangan + "\n";
        mJurnal.setText(jurnal + item.description);


        Log.d("URL", item.attachment);

        // Picasso shows no_image while the attachment loads and ic_e_mobile_logo if the load
        // fails.
        Picasso.with(mContext).load(item.attachment).placeholder(R.drawable.no_image).error(R.drawable.ic_e_mobile_logo).into(mImage);

        // The PO number is shown only when realisasi.isPO is exactly 1; any other value hides it.
        if (realisasi.isPO == 1)
        {
            mPO.setVisibility(View.VISIBLE);
        }
        else
        {
            mPO.setVisibility(View.GONE);
        }

        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClicked(item, groupPosition, childPosition);
            }
        });

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemDeleted(item, groupPosition, childPosition);
            }
        });

        // Delete is shown only to the entry's creator while its status is 0. The listener is
        // attached either way, but a gone view cannot be tapped.
        if (item.crtby.equals(item.me) && item.status==0) {
            mDelete.setVisibility(View.VISIBLE);
        }
        else
        {
            mDelete.setVisibility(View.GONE);
        }

        return itemView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

}
