/*
 * Lists BPB document headers in a RecyclerView using the list_bpb row layout. Each holder keeps
 * the header fields. bind writes the document number, type, date, process, SC number and
 * finished-good article, and forwards clicks to the listener with the header. A class code
 * optionally chosen at construction hides the SC and article rows for classes "F" and "B".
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

public class BPBListAdapter extends RecyclerView.Adapter<BPBListAdapter.MyViewHolder> {
    private Context mContext;
    private List<BPB.BpbHeader> mList;
    private onClickListener listener;
    /**
     * Defaults to empty, so the three-argument constructor shows every row section; only "F" or
     * "B" hides anything.
     */
    private String NoClass = "";

    public interface onClickListener {
        void onItemClicked(BPB.BpbHeader item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView DocNo, DocType, ConfirmDate, ProcessType, OK_No, Article;
        public LinearLayout ArticleLinear, OK_NoLinear;

        public MyViewHolder(View view) {
            super(view);

            DocNo = (TextView) view.findViewById(R.id.nomor);
            DocType = (TextView) view.findViewById(R.id.tipe);
            ConfirmDate = (TextView) view.findViewById(R.id.date);
            ProcessType = (TextView) view.findViewById(R.id.process);
            OK_No = (TextView) view.findViewById(R.id.OK_No);
            Article = (TextView) view.findViewById(R.id.bpbArticle);
            ArticleLinear = (LinearLayout) view.findViewById(R.id.articleLinear);
            OK_NoLinear = (LinearLayout) view.findViewById(R.id.OK_NoLinear);
        }

        public void bind(final BPB.BpbHeader item, int position) {

            DocNo.setText(item.DocNo);
            DocType.setText(item.DocType);
            // The view held as ConfirmDate shows the document date.
            ConfirmDate.setText(item.DocDate);
            ProcessType.setText(item.ProcessType);
            OK_No.setText(item.No_SC);
            // Finished-good barcode and article name appear on two lines in one view.
            Article.setText(item.FGNoBar+"\n"+item.Article);
            // The handler is replaced on each bind, so a click always reports the header this
            // holder currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });

            // Sections are hidden here but never shown again. This works because NoClass is fixed
            // per adapter, so all rows take the same path.
            if (NoClass.equals("F") || NoClass.equals("B")) {
                OK_No.setVisibility(View.GONE);
                OK_NoLinear.setVisibility(View.GONE);
                Article.setVisibility(View.GONE);
                ArticleLinear.setVisibility(View.GONE);
            }
        }
    }

    public BPBListAdapter(Context context, List<BPB.BpbHeader> mList, onClickListener listener) {
        this.mList = mList;
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * NoClass must be non-null, since bind calls equals on it.
     */
    public BPBListAdapter(Context context, List<BPB.BpbHeader> mList, String NoClass, onClickListener listener) {
        this.mList = mList;
        this.mContext = context;
        this.listener = listener;
        this.NoClass = NoClass;
    }

    @Override
    public BPBListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView;

                // One layout serves every row, as there is a single view type.
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bpb, parent, false);

        return new BPBListAdapter.MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(BPBListAdapter.MyViewHolder holder, int position) {

        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
