/*
 * Lists sales visit schedules and lets the user act on one through an expandable panel. bind fills
 * the row, resets it to collapsed and wires each button to the matching onClickListener call. A
 * tap on the row toggles the panel and, when opening it, picks the action buttons from the item's
 * status, its state, whether UpdDt falls on today's calendar day, and whether Global.UserId
 * matches the item's creator. The adapter changes no schedule data itself; every action goes to
 * the listener.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Sales;
import com.telvelia.phonebase.setting.Global;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SalesScheduleAdapter extends RecyclerView.Adapter<SalesScheduleAdapter.MyViewHolder> {

    private List<Sales.Schedule> mList;
    private Context mContext;
    private onClickListener listener;

    public SalesScheduleAdapter(Context mContext, List<Sales.Schedule> mList, onClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.listener = listener;
    }

    /**
     * Returns date2 minus date1 in the given unit. TimeUnit.convert truncates toward zero, so 36
     * hours gives 1 day and minus 36 hours gives -1.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillis = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillis, TimeUnit.MILLISECONDS);
    }

    @NonNull
    @Override
    public SalesScheduleAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_schedule, parent, false);
        return new SalesScheduleAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SalesScheduleAdapter.MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface onClickListener {
        void onItemClickVisit(Sales.Schedule item);

        void onItemClickResult(Sales.Schedule item);

        void onItemClickRevisit(Sales.Schedule item);

        void onItemClickDetail(Sales.Schedule item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mNomor, mCustomer, mPic, mTgl, mResult, mUser, mAgenda;
        private ImageView mStatus;
        private RelativeLayout mExpand;
        private Button btnVisit, btnResult, btnEdit, btnReVisit;
        private ImageButton mDetail;

        public MyViewHolder(View view) {
            super(view);
            mTgl = (TextView) view.findViewById(R.id.tanggal);
            mNomor = (TextView) view.findViewById(R.id.nomor);
            mCustomer = (TextView) view.findViewById(R.id.customer);
            mPic = (TextView) view.findViewById(R.id.pic);
            mAgenda = (TextView) view.findViewById(R.id.agenda);
            mResult = (TextView) view.findViewById(R.id.result);
            mStatus = (ImageView) view.findViewById(R.id.status);
            mExpand = (RelativeLayout) view.findViewById(R.id.layoutExpand);
            btnVisit = view.findViewById(R.id.btn_visit);
            btnResult = view.findViewById(R.id.btn_result);
            btnEdit = view.findViewById(R.id.btn_edit);
            btnReVisit = view.findViewById(R.id.btn_revisit);
            mDetail = view.findViewById(R.id.detail);
            mUser = (TextView) view.findViewById(R.id.userId);
        }


        public void bind(final Sales.Schedule item, int position) {
            mNomor.setText(item.ScheduleID);
            mCustomer.setText(item.NmLang);
            mPic.setText(item.PIC + " - " + item.PhoneNumber);
            // Keeps the characters from index 8 on after trimming; a DatePlan shorter than 8
            // characters throws StringIndexOutOfBoundsException. For a value starting yyyy-MM-dd
            // this begins at the day of the month.
            mTgl.setText(item.DatePlan.trim().substring(8));
            mAgenda.setText(item.Agenda);
            mUser.setText(item.NmSales);
            // Status 0 gets the warning icon, 1 the check icon, and any other value, negative ones
            // included, the checked box.
            if (item.status == 0) {
                mStatus.setImageResource(R.drawable.ic_warning_red);
            } else if (item.status == 1) {
                mStatus.setImageResource(R.drawable.ic_check);
            } else {
                mStatus.setImageResource(R.drawable.ic_checklist_checked_box);
            }

            // An empty result clears the text. The label stays hidden until the row is expanded
            // with a status above 1.
            if (item.Result != null && !item.Result.equals("")) {
                mResult.setText("Result:\n" + item.Result);
            } else {
                mResult.setText("");
            }


            // Every bind collapses the row because expansion is not stored per item; without this
            // a recycled holder would show a previous item's panel and buttons.
            mExpand.setVisibility(View.GONE);
            btnVisit.setVisibility(View.GONE);
            btnResult.setVisibility(View.GONE);
            mResult.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
            btnReVisit.setVisibility(View.GONE);

            btnVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClickVisit(item);
                }
            });

            btnResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClickResult(item);
                }
            });

            // Edit calls onItemClickResult, the same callback as the Result button, so the
            // listener cannot tell the two apart from the call alone.
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClickResult(item);//edit
                }
            });
            btnReVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClickRevisit(item);
                }
            });
            mDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClickDetail(item);
                }
            });

            // Registered anew on each bind so the handler closes over the item now bound to this
            // holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown is true only when this layout and all its ancestors are visible and
                    // attached to a window, so it serves as the open or closed state.
                    if (mExpand.isShown()) {
                        mExpand.setVisibility(View.GONE);
                        btnVisit.setVisibility(View.GONE);
                        btnResult.setVisibility(View.GONE);
                        mResult.setVisibility(View.GONE);
                        btnEdit.setVisibility(View.GONE);
                        btnReVisit.setVisibility(View.GONE);
                    } else {
                        mExpand.setVisibility(View.VISIBLE);
                        // The status 0 and 1 branches never touch the Re-visit button; it stays
                        // hidden from the collapse step.
                        if (item.status == 0) {//new
                            btnVisit.setVisibility(View.VISIBLE);
                            btnResult.setVisibility(View.GONE);
                            mResult.setVisibility(View.GONE);
                            btnEdit.setVisibility(View.GONE);
                        } else if (item.status == 1) {//sudah visit
                            btnVisit.setVisibility(View.GONE);
                            btnResult.setVisibility(View.VISIBLE);
                            mResult.setVisibility(View.GONE);
                            btnEdit.setVisibility(View.GONE);
                        } else {
                            btnVisit.setVisibility(View.GONE);
                            btnResult.setVisibility(View.GONE);
                            mResult.setVisibility(View.VISIBLE);
                            // State 1 shows the result text with neither an edit nor a re-visit
                            // action.
                            if (item.state == 1) {
                                btnEdit.setVisibility(View.GONE);
                            } else {
                                try {
                                    //Jika hari ini update, edit, kalau hari sebelumnya, re visit
                                    Log.d("Difference", item.UpdDt);
                                    // The Z is quoted, so it is matched as a literal letter and
                                    // the time is read in the device's default time zone, not as
                                    // UTC. A value without the millisecond part fails to parse.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                    Date d1 = sdf.parse(item.UpdDt);
                                    Date d2 = new Date();
                                    // The argument order gives UpdDt minus now; it is only
                                    // logged. Edit is offered on the calendar day of the update.
                                    long difference = getDateDiff(d2, d1, TimeUnit.DAYS);
                                    Log.d("Difference", difference + "");
                                    // Calendar days are compared, not elapsed hours: an update at
                                    // 23:50 and now at 00:10 the next day give different days, so
                                    // Re-visit appears though only 20 minutes passed.
                                    SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
                                    if (day.format(d1).equals(day.format(d2))) {
                                        btnEdit.setVisibility(View.VISIBLE);
                                    } else {
                                        btnEdit.setVisibility(View.GONE);
                                        btnReVisit.setVisibility(View.VISIBLE);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    btnEdit.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Applied last so it overrides every status branch: when a user id is set
                        // and, once trimmed, differs from CrtBy, all four action buttons are
                        // hidden, leaving the panel and any result text. A null Global.UserId
                        // skips this check.
                        if (Global.UserId != null && !Global.UserId.trim().equals(item.CrtBy)) {
                            btnVisit.setVisibility(View.GONE);
                            btnResult.setVisibility(View.GONE);
                            btnEdit.setVisibility(View.GONE);
                            btnReVisit.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }
}
