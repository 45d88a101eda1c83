/*
 * Drives a grid of realization detail photos in which position 0 is always an add-photo tile.
 * Every later position shows the detail at that same index. getCount is detail.size() and index 0
 * is never read, so the first element of detail only counts toward the total and is never
 * displayed. For example, a list of 4 shows the add tile plus entries 1 to 3.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Finance;

import java.util.List;

public class GridAdapter2 extends BaseAdapter {

    Context mContext;
    List<Finance.RealisasiDetail> detail;

    public GridAdapter2(Context mContext, List<Finance.RealisasiDetail> detail) {
        this.mContext = mContext;
        this.detail = detail;
    }

    @Override
    public int getCount() {
        return this.detail.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new view on every call and ignores the recycled one passed in.
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View photo_item = layoutInflater.inflate(R.layout.list_dp_d,null);

        ImageView image = (ImageView) photo_item.findViewById(R.id.image);
        TextView amount = (TextView) photo_item.findViewById(R.id.amount);
        TextView descrip= (TextView) photo_item.findViewById(R.id.description);
        ImageButton delete = (ImageButton) photo_item.findViewById(R.id.delete);

        // The add tile hides the amount, description and delete button and shows only the
        // add-photo drawable.
        if(i == 0){
            amount.setVisibility(View.GONE);
            descrip.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            Picasso.with(mContext).load(R.drawable.ic_add_photo).into(image);
        }else{
            Finance.RealisasiDetail item = detail.get(i);
            amount.setText(Helper.FormatCurrency("indonesia",item.usage_fee,0));
            // A nonempty journal note goes on its own line above the description. When
            // jurnal_keterangan is empty, only the description shows.
            descrip.setText((item.jurnal_keterangan.equals("") ? "" :item.jurnal_keterangan+"\n")+item.description);
            Log.d("URL",item.attachment);
            // Shows no_image while the attachment loads and the app logo if the load fails.
            Picasso.with(mContext).load(item.attachment).placeholder(R.drawable.no_image).error(R.drawable.ic_e_mobile_logo).into(image);

            // The delete button is shown only when the entry's creator equals item.me and its
            // status is 0.
            if(item.crtby.equals(item.me) && item.status == 0){
                delete.setVisibility(View.VISIBLE);
            }else{
                delete.setVisibility(View.GONE);
            }

        }
        return photo_item;
    }
}
