/*
 * Lists WIP transactions in a RecyclerView, one list_wip_transaction row per Wip.WIPTrans, and
 * reports taps to the caller's onClickListener. The holder caches seven text views. bind writes
 * the document number, user and date as given. It trims the article, sales contract, customer and
 * process name, then joins some of them.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Wip;

import java.util.List;

public class WipTransactionAdapter extends RecyclerView.Adapter<WipTransactionAdapter.MyViewHolder> {

    private List<Wip.WIPTrans> mList;
    private Context mContext;
    private onClickListener listener;

    public interface onClickListener {
        void onItemClicked (Wip.WIPTrans item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView DocNo, DocDate, user;
        public TextView Article, noSC, Customer, Proses;
        public ImageView stt;

        public MyViewHolder(View view) {

            super(view);

            DocNo       = (TextView) view.findViewById(R.id.nomor);
            user        = (TextView) view.findViewById(R.id.user);
            DocDate     = (TextView) view.findViewById(R.id.date);

            Article     = (TextView) view.findViewById(R.id.article);
            noSC        = (TextView) view.findViewById(R.id.no_sc);
            Customer    = (TextView) view.findViewById(R.id.NmLang);
            Proses      = (TextView) view.findViewById(R.id.kdProses);
        }

        public void bind (final Wip.WIPTrans item, final int position) {

            DocNo.setText(item.DocNo);
            user.setText(item.CrtBy);
            DocDate.setText(item.DocDate);

            // trim is called on Article, No_SC, NmLang and TNmProc, so any of these being null
            // throws while binding.
            Article.setText(item.Article.trim());
            // No_SC is trimmed before the sequence is appended, e.g. "SC01  " with SCSeqNo 3 shows
            // "SC01-3".
            noSC.setText(item.No_SC.trim()+"-"+item.SCSeqNo);
            Customer.setText(item.NmLang.trim());
            // TProc is joined untrimmed; only the process name is trimmed.
            Proses.setText(item.TProc+"-"+item.TNmProc.trim());

            // Rebinding replaces the listener, so a tap reports the item this row now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });
        }
    }


    public WipTransactionAdapter(Context context, List<Wip.WIPTrans> moviesList, onClickListener listener) {

        this.mList = moviesList;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_wip_transaction, parent, false);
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
}
