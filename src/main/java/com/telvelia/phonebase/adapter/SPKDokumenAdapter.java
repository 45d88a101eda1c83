/*
 * Shows a list of Document records in a RecyclerView, one list_spk_dokumen row per record, and
 * passes a tapped record to the listener. The constructor stores the list and the listener.
 * RecyclerView then calls onCreateViewHolder to inflate a row and look up its four TextViews once,
 * and calls onBindViewHolder to copy the document number, KdTr, Doc_Ref and Article into them.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Document;

import java.util.List;

public class SPKDokumenAdapter extends RecyclerView.Adapter<SPKDokumenAdapter.MyViewHolder> {

    /**
     * The caller's list is stored by reference, not copied, so getItemCount and onBindViewHolder
     * always read its current contents. After the caller edits the list, the adapter must be
     * notified before the rows change.
     */
    private List<Document> mList;
    private Context mContext;
    /**
     * Must be non-null before a row is tapped, or the click handler throws a NullPointerException.
     */
    private onClickListener listener;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView no, kdtr, No_SC, mArticle;


        public MyViewHolder(View view) {
            super(view);
            no = (TextView) view.findViewById(R.id.dokno);
            kdtr = (TextView) view.findViewById(R.id.kode);
            No_SC = (TextView) view.findViewById(R.id.dokname);
            mArticle = (TextView) view.findViewById(R.id.spkArticle);
        }

        public void bind(final Document item, final int position) {

            no.setText(item.DocNo);
            kdtr.setText(item.KdTr);
            No_SC.setText(item.Doc_Ref);
            mArticle.setText(item.Article);

            // A new listener is set on every bind, so a recycled row reports the document it shows
            // now, not the one it first showed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item);
                }
            });

        }
    }

    public SPKDokumenAdapter(Context context, List<Document> List, SPKDokumenAdapter.onClickListener fragment) {
        this.mList = List;
        this.mContext = context;
        this.listener = fragment;
    }

    @Override
    public SPKDokumenAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_spk_dokumen, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SPKDokumenAdapter.MyViewHolder holder, int position) {
        Document item = mList.get(position);
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The host gets the tapped Document itself rather than its position, so a stale index cannot
     * send the wrong record.
     */
    public interface onClickListener {
        void onItemClicked(Document item);
    }
}
