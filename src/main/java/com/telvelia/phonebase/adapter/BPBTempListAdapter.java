/*
 * Binds BPBTemp.BPBTempHeader records into rows inflated from list_bpb_temp, reading the caller's
 * list directly for count and binding. A class code passed at construction decides, for every row
 * alike, whether the OK number and article rows are shown. bind fills the document, confirmation,
 * creator and article fields, then forwards a tap with the item and a long press with the item and
 * its bind-time position to the caller's onClickListener.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.BPBTemp;

import java.util.List;

public class BPBTempListAdapter extends RecyclerView.Adapter<BPBTempListAdapter.MyViewHolder> {
    private List<BPBTemp.BPBTempHeader> mList;
    private Context mContext;
    private onClickListener listener;
    /**
     * Class code set once by the constructor and shared by all rows; it must not be null, because
     * bind calls equals on it.
     */
    private String NoClass = "";

    public BPBTempListAdapter(Context mContext, List<BPBTemp.BPBTempHeader> mList,String NoClass ,onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener = listener;
        this.NoClass = NoClass;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_bpb_temp, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position goes to bind so that the long-press callback can report it; the element at
        // that index must not be null.
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The view references are cached per inflated row, while the two container rows are looked
         * up again in each bind.
         */
        public TextView DocNo, ConfirmDate, OK_No, Article,mCrtBy,mCrtDt,DocDate;

        public MyViewHolder(View view) {
            super(view);

            DocNo = (TextView) view.findViewById(R.id.nomor);
            ConfirmDate = (TextView) view.findViewById(R.id.date);
            DocDate = (TextView) view.findViewById(R.id.doc_date);
            OK_No = (TextView) view.findViewById(R.id.OK_No);
            Article = (TextView) view.findViewById(R.id.bpbArticle);
            mCrtBy = (TextView) view.findViewById(R.id.crtby);
            mCrtDt = (TextView) view.findViewById(R.id.crtdt);
        }

        /**
         * position is final so the long-press listener can capture it; it is the index at bind
         * time and stays unchanged until the row is bound again.
         */
        public void bind(final BPBTemp.BPBTempHeader item, final int position) {
            DocNo.setText(item.DocNo);
            // The view named date shows ConfirmedTime, and doc_date shows DocDate.
            ConfirmDate.setText(item.ConfirmedTime);
            DocDate.setText(item.DocDate);
            OK_No.setText(item.No_SC);
            // Barcode and article on separate lines: FGNoBar "X" and Article "Y" give "X\nY".
            Article.setText(item.FGNoBar + "\n" + item.Article);
            mCrtBy.setText(item.userName);
            mCrtDt.setText(item.CrtDt);

            // Shown only when NoClass is "A" or "D"; any other value, such as "B" or an empty
            // string, hides both rows. Both branches set visibility so that a recycled row is
            // always reset.
            if (!NoClass.equals("A") && !NoClass.equals("D")) {
                itemView.findViewById(R.id.OK_NoLinear).setVisibility(View.GONE);
                itemView.findViewById(R.id.articleLinear).setVisibility(View.GONE);
            }else{
                itemView.findViewById(R.id.OK_NoLinear).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.articleLinear).setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });
            // Returns true so the long press counts as handled and no tap follows it.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClicked(item, position);

                    return true;
                }
            });
        }
    }

    /**
     * Long presses also receive the row position so the host can act on that index in its list.
     */
    public interface onClickListener {
        void onItemClicked(BPBTemp.BPBTempHeader item);
        void onItemLongClicked(BPBTemp.BPBTempHeader item,int position);
    }
}
