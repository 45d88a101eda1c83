/*
 * Lists material complaint headers, one row per item showing document number, date, supplier name,
 * problem text and info. Tapping a row passes the item and its position to the listener. Rows come
 * from the list given to the constructor, and there is no method here to replace it, so the caller
 * changes that list and then calls a notify method.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Production;

import java.util.List;

public class MatComplainAdapter extends RecyclerView.Adapter<MatComplainAdapter.MyViewHolder> {
    private Context mContext;
    private List<Production.MatComplain> mList;
    private onClickListener listener;
    private String NoClass = "";

    public interface onClickListener{
        void onItemClicked(Production.MatComplain item, int position);
    }

    public MatComplainAdapter(Context context, List<Production.MatComplain> items, onClickListener listener) {
        mList = items;
        mContext = context;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        /**
         * Supplier is filled from NmSupplier, although its view id is KdSupplier.
         */
        public TextView DocNo, DocDate, Supplier, Problem, Info;

        public MyViewHolder(View view) {
            super(view);
            DocNo = view.findViewById(R.id.nomor);
            DocDate = view.findViewById(R.id.date);
            Supplier = view.findViewById(R.id.KdSupplier);
            Problem = view.findViewById(R.id.problem);
            Info = view.findViewById(R.id.info);
        }

        public void bind(final Production.MatComplain item, final int position) {
            DocNo.setText(item.DocNo);
            DocDate.setText(item.DocDate);
            Supplier.setText(item.NmSupplier);
            // The problem text comes from the Keterangan field.
            Problem.setText(item.Keterangan);
            Info.setText(item.Info);

            // A new listener is set on every bind, so a recycled row reports the item it now
            // shows. The listener is called without a null check, so the constructor needs a
            // non-null one before any row is tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item, position);
                }
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_material_complain, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        // The position passed on is the adapter index at bind time.
        viewHolder.bind(mList.get(i), i);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
