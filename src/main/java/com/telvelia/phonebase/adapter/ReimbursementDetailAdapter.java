/*
 * Lists the receipt lines of a reimbursement in a RecyclerView. Each line shows its amount, detail
 * type, journal and note, receipt number and date, and its attachment image loaded with Picasso
 * through the stored context. The image, delete and edit controls each forward the item and its
 * bound position to a separate callback on the caller's listener. The delete button is visible
 * only to the line's creator while status_det is 0.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Finance;

import java.util.List;

public class ReimbursementDetailAdapter extends RecyclerView.Adapter<ReimbursementDetailAdapter.MyViewHolder> {
    private List<Finance.ReimbursementDetail> mList;
    private Context mContext;
    private onClickListener listener;
    public interface onClickListener
    {
        void onItemClicked(Finance.ReimbursementDetail item, int position);

        void onItemDeleted(Finance.ReimbursementDetail item, int position);

        void onItemEditClicked(Finance.ReimbursementDetail item, int position);

    }

    public ReimbursementDetailAdapter(Context context, List<Finance.ReimbursementDetail> albumList, onClickListener listener) {

        this.mList = albumList;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_reimbursement_detail, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImage;
        public TextView mAmount,
                        mTipe,
                        mKet,
                        mStruk;
        public ImageButton mDel, mEdit;

        public MyViewHolder(View view) {
            super(view);
            mImage = (ImageView) view.findViewById(R.id.image);
            mAmount = (TextView) view.findViewById(R.id.amount);
            mDel = (ImageButton) view.findViewById(R.id.delete);
            mEdit = (ImageButton) view.findViewById(R.id.edit_nominal);
            mTipe = (TextView) view.findViewById(R.id.tipe_detail);
            mKet = (TextView) view.findViewById(R.id.keterangan);
            mStruk = (TextView) view.findViewById(R.id.struk);
        }

        public void bind(final Finance.ReimbursementDetail item, final int position) {

            mAmount.setText(Helper.FormatCurrency("indonesia",item.struk_price,0));
            mTipe.setText(item.type_detail);
            // The journal and the note are always separated by a newline, so an empty journal
            // leaves a blank first line.
            mKet.setText(item.jurnal_keterangan + "\n"+item.keterangan);
            // The receipt number and date are joined as "number - date".
            mStruk.setText(item.struk_no + " - "+item.struk_date);

            // Picasso shows no_image while the attachment loads and ic_e_mobile_logo if the load
            // fails.
            Picasso.with(mContext).load(item.attachment).placeholder(R.drawable.no_image)
                    .error(R.drawable.ic_e_mobile_logo).into(mImage);

            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item, position);
                }
            });

            mDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemDeleted(item, position);
                }
            });

            // Delete is shown only when the current user created the line and status_det is 0. It
            // is set both ways because the holder is reused for lines with other owners or states.
            if (item.crtby.equals(item.me) && item.status_det==0) {
                mDel.setVisibility(View.VISIBLE);
            }
            else
            {
                mDel.setVisibility(View.GONE);
            }

            // bind never changes the edit button's visibility, so it keeps whatever the layout
            // gives it, and a tap forwards the bound item and position.
            mEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemEditClicked(item, position);
                }
            });

        }
    }
}
