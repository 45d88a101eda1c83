/*
 * Lists projects as cards and, when a card is tapped, loads that project's detail lines through
 * Project.getDetail and draws them as a table inside the card's own LinearLayout. bind fills the
 * card's texts, clears any table left from an earlier binding and tags the layout with the item.
 * getDetail's callback compares that tag with its item and drops any result that arrives after the
 * holder was rebound. The table has a bold header row and one row per detail line. The last row
 * adds the grand total, an image that collapses the table and, for projects with status 0, an
 * approve button that reports the project to the caller's listener.
 */
package com.telvelia.phonebase.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Project;

import java.util.List;

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.MyViewHolder> {

    private List<Project.Item> mList;
    private onClickListener listener;
    /**
     * Held as an Activity because getDetail calls getLayoutInflater, which Activity provides and
     * plain Context does not.
     */
    private Activity mContext;

    /**
     * Fired only from the approve button inside an expanded table, never from a plain tap on the
     * card.
     */
    public interface onClickListener {
        void onItemClicked(Project.Item list,int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mNomor;
        public TextView mName;
        public TextView mNote;
        public TextView mCreated;
        public TextView mPeriode;
        public ImageView mBtn;
        public LinearLayout mLayout;
        public CardView mCard;


        public MyViewHolder(View view) {
            super(view);
            mNomor = (TextView) view.findViewById(R.id.nomor);
            mName = (TextView) view.findViewById(R.id.name);
            mNote = (TextView) view.findViewById(R.id.note);
            mCreated = (TextView) view.findViewById(R.id.created);
            mPeriode = (TextView) view.findViewById(R.id.periode);
            mBtn = (ImageView) view.findViewById(R.id.down);
            mLayout = (LinearLayout) view.findViewById(R.id.layout);
            mCard = (CardView) view.findViewById(R.id.card);
        }

        public void bind(final Project.Item item, final int position) {
            mNomor.setText(item.ProjectNo);
            mName.setText(item.ProjectName);
            mNote.setText(item.Notes);
            mCreated.setText(item.CreatedBy);
            mPeriode.setText(item.StartDate+" s/d "+item.EndDate);
            // A recycled holder may still contain another project's table, so it is emptied here;
            // a table is built again only when the card is tapped.
            mLayout.removeAllViews();
            // The tag is the identity token that getDetail's callback checks before drawing.
            mLayout.setTag(item);

            // Each tap starts a fresh fetch, so repeated taps rebuild the table rather than toggle
            // it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDetail(item,position,mLayout,mCard);
                }
            });
        }
    }

    public ProjectAdapter(Activity mContext, List<Project.Item> mList, onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener=listener;
    }

    @Override
    public ProjectAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_project, parent, false);

        return new ProjectAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProjectAdapter.MyViewHolder holder, int position) {
        holder.bind(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Requests the lines for item.ProjectNo and rebuilds layout from them in the callback. When
     * error is non-null nothing changes; an empty list clears the layout and shows a short toast.
     * position is only passed on to the approve callback.
     */
    private void getDetail(final Project.Item item, final int position, final LinearLayout layout, CardView cardView){
        Project.getDetail(item.ProjectNo, mContext, new Project.onGetDetailProjectListener() {
            @Override
            public void onGetProjectDetail(List<Project.ItemDetail> list, Exception error) {
                // This is a reference comparison. If the holder was rebound to another project
                // while the request ran, the tag points to that project and this result is
                // dropped, so it is never drawn into the wrong card.
                if (layout.getTag() != item) return;
                if (error==null){

                    if (list.size()>0){
                        final LayoutInflater inflater= mContext.getLayoutInflater();
                        // Inflating without a parent drops the row's XML layout params, so they
                        // are set explicitly below, with side margins of 20 pixels.
                        final View row = inflater.inflate(R.layout.row, null);
                        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(20,0,20,0);
                        row.setLayoutParams(layoutParams);
                        // The header row uses the same row layout; its labels are not set here,
                        // only coloured and made bold.
                        TextView mNobar,mQty,mUnit,mTot;
                        mNobar=(TextView)row.findViewById(R.id.nobar);
                        mQty=(TextView)row.findViewById(R.id.qty);
                        mUnit=(TextView)row.findViewById(R.id.unit);
                        mTot=(TextView)row.findViewById(R.id.total);

                        mNobar.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryText));
                        mQty.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryText));
                        mUnit.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryText));
                        mTot.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryText));

                        mNobar.setTypeface(Typeface.DEFAULT_BOLD);
                        mQty.setTypeface(Typeface.DEFAULT_BOLD);
                        mUnit.setTypeface(Typeface.DEFAULT_BOLD);
                        mTot.setTypeface(Typeface.DEFAULT_BOLD);

                        // Clearing before adding stops a second tap from stacking a second table
                        // under the first.
                        layout.removeAllViews();
                        layout.addView(row);

                        // Running sum of TotalPrice over all lines; for example, lines of 1500 and
                        // 2500 leave 4000 for the last row's total.
                        double total=0.0;

                        Project.ItemDetail detail=null;
                        // Both are assigned from the last row, so once the loop ends they refer to
                        // that row's approve button and top image.
                        Button mBtn=null;
                        ImageView btnImg=null;
                        for (int j=0; j<list.size(); j++){
                            detail=list.get(j);

                            final LayoutInflater inflater1= mContext.getLayoutInflater();
                            final View row1 = inflater1.inflate(R.layout.row, null);
                            // Detail rows stretch to the full width, while the header row wraps
                            // its content.
                            LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams1.setMargins(20,0,20,0);
                            row1.setLayoutParams(layoutParams1);
                            TextView mNobar1,mQty1,mUnit1,mTot1;
                            View mBottom;
                            mNobar1=(TextView)row1.findViewById(R.id.nobar);
                            mQty1=(TextView)row1.findViewById(R.id.qty);
                            mUnit1=(TextView)row1.findViewById(R.id.unit);
                            mTot1=(TextView)row1.findViewById(R.id.total);
                            mBottom=row1.findViewById(R.id.bottom);

                            mNobar1.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryText));
                            mQty1.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryText));
                            mUnit1.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryText));
                            mTot1.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryText));
                            mNobar1.setTextSize(10);
                            mQty1.setTextSize(10);
                            mUnit1.setTextSize(10);
                            mTot1.setTextSize(10);

                            mQty1.setGravity(Gravity.RIGHT);
                            mUnit1.setGravity(Gravity.RIGHT);
                            mTot1.setGravity(Gravity.RIGHT);

                            mNobar1.setText(detail.NoBar+"\n"+detail.NmBar);
                            // Qty is shown with two decimals; the unit and total prices go through
                            // Helper.FormatCurrency with no decimals.
                            mQty1.setText(Helper.FormatDecimal(detail.Qty,2));
                            mUnit1.setText(Helper.FormatCurrency("indonesia", detail.UnitPrice,0));
                            mTot1.setText(Helper.FormatCurrency("indonesia", detail.TotalPrice,0));

                            total+=detail.TotalPrice;
                            // Only the last row shows the bottom part, the top image and the total
                            // block, plus the approve button when ProjectStatus is 0.
                            if (j== list.size()-1){
                                mBottom.setVisibility(View.VISIBLE);
                                // For any other status, the approve button keeps the visibility
                                // set in the row layout.
                                if (item.ProjectStatus==0){
                                    row1.findViewById(R.id.approve).setVisibility(View.VISIBLE);
                                }

                                row1.findViewById(R.id.top).setVisibility(View.VISIBLE);
                                row1.findViewById(R.id.lay_total).setVisibility(View.VISIBLE);

                                mBtn = (Button) row1.findViewById(R.id.approve);
                                btnImg = (ImageView) row1.findViewById(R.id.top);

                                TextView mTotAll=(TextView)row1.findViewById(R.id.total_all);
                                mTotAll.setTextSize(10);
                                mTotAll.setGravity(Gravity.RIGHT);
                                // total already includes this last line, because its price was
                                // added before this check.
                                mTotAll.setText(Helper.FormatCurrency("indonesia", total,0));
                            }else {
                                // Every row is a new inflation, so these are hidden on the other
                                // rows to keep the end-of-table controls from repeating.
                                row1.findViewById(R.id.approve).setVisibility(View.GONE);
                                row1.findViewById(R.id.top).setVisibility(View.GONE);
                                row1.findViewById(R.id.lay_total).setVisibility(View.GONE);
                            }
                            layout.addView(row1);
                        }

                        // Tapping the image collapses the table; the next tap on the card fetches
                        // the lines again.
                        if (btnImg!=null) {
                            btnImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    layout.removeAllViews();
                                }
                            });
                        }

                        // The listener is attached even when the button stays hidden; it reports
                        // the project with its bound position.
                        if (mBtn!=null) {
                            mBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    listener.onItemClicked(item, position);
                                }
                            });
                        }
                    }else {
                        // Removes any table left from an earlier tap before reporting that there
                        // are no lines.
                        layout.removeAllViews();
                        Toast.makeText(mContext, "Tidak ada detail", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
