/*
 * Shows one row per month label, each holding its own nested vertical list of sales schedules. The
 * outer adapter hands each label to MyViewHolder.bind, which formats the heading, picks from the
 * shared detail list the schedules whose DatePlan falls in that month, and builds a
 * SalesScheduleAdapter for them. Clicks from the inner list come back to the holder, which passes
 * them on to the single listener given to the constructor.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Sales;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.MyViewHolder> {

    /**
     * Month labels in yyyy-MM form, one per row; detail holds every schedule and is filtered
     * separately for each row.
     */
    private List<String> mList;
    private List<Sales.Schedule> detail;
    private Context mContext;
    private onClickListener listener;

    public SectionAdapter(Context context, List<String> list, List<Sales.Schedule> detail, onClickListener listener) {
        mList = list;
        mContext = context;
        this.detail = detail;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_section, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements SalesScheduleAdapter.onClickListener {

        public TextView mLabel;
        public RecyclerView recyclerView;

        public MyViewHolder(View view) {
            super(view);
            mLabel = (TextView) view.findViewById(R.id.label);
            recyclerView = (RecyclerView) view.findViewById(R.id.list);
        }

        public void bind(String label, int position){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM yyyy");
            String month_name;
            try {
                // Parses the label as yyyy-MM and reprints it as the full month name and year in
                // the default locale; if parsing fails the heading text is not set.
                month_name = month_date.format(sdf.parse(label));
                mLabel.setText(month_name);
            } catch (ParseException exception) {
                exception.printStackTrace();
            }

            // The inner list does not take part in nested scrolling, so scrolling is carried by
            // the outer list.
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);

            SalesScheduleAdapter adapter;
            // keep only the schedules planned in this section's month (yyyy-MM)
            List<Sales.Schedule> list = new ArrayList<>();
            for(Sales.Schedule sch:detail){
                // Compares the first seven characters of DatePlan with the label, so a DatePlan in
                // yyyy-MM-dd form matches its month; a DatePlan shorter than seven characters
                // makes substring throw.
                if(sch.DatePlan.substring(0,7).equals(label)){
                    list.add(sch);
                }
            }
            // A new inner adapter is created on every bind, with this holder as its click
            // listener.
            adapter = new SalesScheduleAdapter(mContext, list, this);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onItemClickResult(Sales.Schedule item) {
            listener.onResulted(item);
        }

        @Override
        public void onItemClickVisit(Sales.Schedule item) {
            listener.onVisited(item);
        }

        @Override
        public void onItemClickRevisit(Sales.Schedule item) {
            listener.onRevisit(item);
        }

        @Override
        public void onItemClickDetail(Sales.Schedule item) {
            listener.onDetail(item);
        }
    }

    public interface onClickListener {
        void onResulted(Sales.Schedule item);
        void onVisited(Sales.Schedule item);
        void onRevisit(Sales.Schedule item);
        void onDetail(Sales.Schedule item);
    }

}
