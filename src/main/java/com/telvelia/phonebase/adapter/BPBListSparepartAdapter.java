/*
 * Lists BPB.BpbHeader records in rows inflated from list_bpb, using the caller's list directly for
 * the count and for each bind. For each row, bind fills the document number, type and date, labels
 * the process field "User" with No_OP as its value, and sends taps to the caller's
 * onClickListener. The OK number and article views and their containers are set to GONE on every
 * bind, so each row shows only the document fields even though their texts are filled.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.BPB;

import java.util.List;

public class BPBListSparepartAdapter extends RecyclerView.Adapter<BPBListSparepartAdapter.MyViewHolder> {
    private List<BPB.BpbHeader> mList;
    private Context mContext;
    private onClickListener listener;

    public BPBListSparepartAdapter(Context mContext, List<BPB.BpbHeader> mList, onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_bpb, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position is handed to bind but not read there; the list element must not be null.
        holder.bind(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView DocNo,DocType,ConfirmDate,ProcessType,processText,OK_No,Article;
        public LinearLayout ArticleLinear,OK_NoLinear;
        public MyViewHolder(View view) {
            super(view);

            DocNo = (TextView) view.findViewById(R.id.nomor);
            DocType = (TextView) view.findViewById(R.id.tipe);
            ConfirmDate = (TextView) view.findViewById(R.id.date);
            ProcessType = (TextView) view.findViewById(R.id.process);
            processText = (TextView) view.findViewById(R.id.prosesText);
            OK_No = (TextView) view.findViewById(R.id.OK_No);
            Article = (TextView) view.findViewById(R.id.bpbArticle);

            ArticleLinear = (LinearLayout) view.findViewById(R.id.articleLinear);
            OK_NoLinear = (LinearLayout) view.findViewById(R.id.OK_NoLinear);
        }

        public void bind(final BPB.BpbHeader item, int position) {
            DocNo.setText(item.DocNo);
            DocType.setText(item.DocType);
            // ConfirmDate displays DocDate, the document date.
            ConfirmDate.setText(item.DocDate);

            // Hiding before setting text has the same result as hiding after, because nothing in
            // bind makes this view visible again.
            OK_No.setVisibility(View.GONE);

            OK_No.setText(item.No_SC);
            // Two lines, barcode over article: FGNoBar "X" and Article "Y" become "X\nY".
            Article.setText(item.FGNoBar + "\n" + item.Article);

            Article.setVisibility(View.GONE);
            // Every row gets the same label, paired with the No_OP value in ProcessType.
            processText.setText("User");
            ProcessType.setText(item.No_OP);

            // The containers are hidden along with their text views, so the layout reserves no
            // space for them.
            ArticleLinear.setVisibility(View.GONE);
            OK_NoLinear.setVisibility(View.GONE);

            // Set again on every bind so that a recycled row reports the record now bound to it,
            // not an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });
        }
    }

    /**
     * Tap callback only; no long-press handler is registered by this adapter.
     */
    public interface onClickListener {
        void onItemClicked(BPB.BpbHeader item);
    }
}
