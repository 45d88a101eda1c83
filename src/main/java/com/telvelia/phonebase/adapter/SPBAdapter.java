/*
 * Shows SPB.Item rows in one of two layouts, chosen once by the selection value given at
 * construction: zero uses list_spb_head and fills eight fields, and any positive value uses
 * list_spb_head_select and fills only an SC line and a bar code/article line. onCreateViewHolder,
 * the holder constructor and bind each test the same selection > 0 condition, so the views a
 * holder looks up always match the fields bind writes. Taps and long presses on a row go to an
 * onClickListener with the item and its position.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.SPB;

import java.text.NumberFormat;
import java.util.List;

public class SPBAdapter extends RecyclerView.Adapter<SPBAdapter.MyViewHolder> {

    private List<SPB.Item> mList;
    private onClickListener listener;
    private Context mContext;
    /**
     * Zero means the full layout and positive means the compact one; a negative value acts like
     * zero because every test is selection > 0.
     */
    private int selection;

    public SPBAdapter(Context context, List<SPB.Item> list, onClickListener listener){
        this.mList = list;
        this.mContext = context;
        this.listener = listener;
        selection = 0;
    }

    public SPBAdapter(Context context, List<SPB.Item> list, onClickListener listener, int select){
        this.mList = list;
        this.mContext = context;
        this.listener = listener;
        selection = select;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout chosen here has to carry the view ids the holder constructor looks up in the
        // same mode.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_spb_head, parent, false);
        if(selection > 0)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_spb_head_select, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final SPB.Item item = mList.get(position);
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView mNoSPB, mTglSPB, mTglKonfirmasi, mTglMulai, mSCNo, mCustomer, mArticle, mQtyOK;

        public MyViewHolder(View view){
            super(view);
            // The fields not looked up in the current mode stay null, so bind has to take the
            // matching branch or it would throw.
            if(selection > 0) {
                mSCNo = view.findViewById(R.id.sc_no);
                // In compact mode mCustomer is bound to R.id.article and shows the bar code and
                // article (see bind), not a customer name.
                mCustomer = view.findViewById(R.id.article);
            } else {
                mNoSPB = view.findViewById(R.id.No_SPB);
                mTglSPB = view.findViewById(R.id.Tgl_SPB);
                mTglKonfirmasi = view.findViewById(R.id.Tgl_Konfirmasi);
                mTglMulai = view.findViewById(R.id.Tgl_Mulai);
                mSCNo = view.findViewById(R.id.No_SC);
                mQtyOK = view.findViewById(R.id.AkQtyProd);
                mCustomer = view.findViewById(R.id.Customers);
                mArticle = view.findViewById(R.id.Article);
            }
        }

        public void bind(final SPB.Item item, final int position){

            if(selection > 0){
                // No_SC and SCSeqNo are joined with one space, and FGNoBar and Article below are
                // put on two lines.
                mSCNo.setText(item.No_SC + " " + item.SCSeqNo);
                mCustomer.setText(item.FGNoBar + "\n"
                        + item.Article);
            } else {
                mNoSPB.setText(item.No_SPB);
                mTglSPB.setText(item.Tgl_SPB);
                mTglKonfirmasi.setText(item.Tgl_Konfirmasi);
                mTglMulai.setText(item.Tgl_Mulai);
                mSCNo.setText(item.No_SC);
                mArticle.setText(item.Article);
                mCustomer.setText(item.NmLang);
                // Nformat keeps the default of up to three fraction digits, while Nformat1 always
                // shows exactly two, so an AkQtyProd of 1500 and an AkQtyKgProd of 12.5 show as
                // "1,500 <Satuan>    12.50 <Satuan1>" in a locale with comma grouping.
                NumberFormat Nformat = NumberFormat.getInstance();
                NumberFormat Nformat1 = NumberFormat.getInstance();
                Nformat1.setMaximumFractionDigits(2);
                Nformat1.setMinimumFractionDigits(2);
                mQtyOK.setText(Nformat.format(item.AkQtyProd) + " " + item.Satuan + "    "
                        + Nformat1.format(item.AkQtyKgProd) + " " + item.Satuan1);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    listener.onItemClicked(item, position);
                }
            });


            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClicked(item, position);
                    // Returning false leaves the long press unconsumed, so Android also runs the
                    // click listener when the finger lifts and onItemClicked follows
                    // onItemLongClicked.
                    return false;
                }
            });
        }
    }

    /**
     * Both callbacks receive the item bound to the row and the position it was bound at.
     */
    public interface onClickListener{
        void onItemClicked(SPB.Item item, int position);
        void onItemLongClicked(SPB.Item item, int position);

    }

}
