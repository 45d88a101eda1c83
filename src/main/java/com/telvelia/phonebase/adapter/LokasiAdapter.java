/*
 * Shows rack locations as icons and marks one as chosen. The location code held in to picks the
 * highlighted entry, and updatePilihan replaces it and rebinds every row so the old highlight is
 * cleared. Tapping a row's icon passes that location to the listener.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.RakLocation;

import java.util.List;

public class LokasiAdapter extends RecyclerView.Adapter<LokasiAdapter.MyViewHolder> {
    private Context mContext;
    private List<RakLocation.Item> mList;
    private onClickListener listener;
    /**
     * Holds the KdLokasi of the highlighted location. It is compared with equals against each
     * item, so a null value matches no row.
     */
    private String to;
    private final String TAG = "LokasiAdapter";

    public interface onClickListener{
        void onItemClicked(RakLocation.Item item);
    }

    public LokasiAdapter(Context context, List<RakLocation.Item> items, String Kdlot,
                         onClickListener listener) {
        mList = items;
        mContext = context;
        this.listener = listener;
        to = Kdlot;
    }

    public void updatePilihan(String Kdlot){
        to = Kdlot;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView nmLokasi;
        public ImageView mImage1, mImage2;
        public RelativeLayout layar;

        public MyViewHolder(View view) {
            super(view);

            nmLokasi = view.findViewById(R.id.nmLokasi);
            mImage1 = view.findViewById(R.id.imageLokasi1);
            layar = view.findViewById(R.id.layar);
        }

        public void bind(final RakLocation.Item item, final int position) {
            nmLokasi.setText(item.NmLokasi);
            // An aktif value of exactly "Y" gives the active icon, and any other value gives the
            // inactive one.
            mImage1.setImageDrawable(mContext.getResources().
                    getDrawable( item.aktif.equals("Y")? R.drawable.ic_rak_active : R.drawable.ic_rak_notactive));
            // Runs after the active check, so the selected icon replaces whichever icon was just
            // set; the highlight wins over the active state.
            if (item.KdLokasi.equals(to) )
                mImage1.setImageDrawable(mContext.getResources().
                        getDrawable( R.drawable.ic_rak_selected));

            // Only the image is clickable, not the whole row. The listener gets the item but no
            // position.
            mImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item);
                }
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_lokasi, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        viewHolder.bind(mList.get(i), i);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
