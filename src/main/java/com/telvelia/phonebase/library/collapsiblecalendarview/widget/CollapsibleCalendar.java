package com.telvelia.phonebase.library.collapsiblecalendarview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.collapsiblecalendarview.data.Day;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A calendar that shows a whole month or, collapsed, one week. Its header holds "Prev", the
 * month's name, "Next", and a button that switches between the month ("Week") and the week view
 * ("Month"). Each day is a cell with its number as text; a tap selects it. Today is selected at
 * the start.
 * <p>
 * In the month view only the month's own days are shown; in the week view all seven days,
 * those of a neighbouring month in grey. Prev and Next move by a month or by a week.
 */
public class CollapsibleCalendar extends LinearLayout {

    public interface CalendarListener {
        /**
         * The user picked a day; getSelectedDay() gives it.
         */
        void onDaySelect();

        /**
         * A day cell was tapped, before onDaySelect.
         */
        void onItemClick(View v);

        /**
         * The days shown were laid out again.
         */
        void onDataUpdate();

        /**
         * Another month is shown.
         */
        void onMonthChange();

        /**
         * In the week view another week is shown; position is its row in the shown month, from 0.
         */
        void onWeekChange(int position);
    }

    private static final int DAYS_IN_WEEK = 7;

    private CalendarListener mListener;
    private final TextView mTitle;
    private final Button mToggle;
    private final LinearLayout mGrid;
    private final int mAccent;

    private Day mSelected;
    private boolean mExpanded = true;
    // The shown month, on its first day (month view).
    private final Calendar mMonth = Calendar.getInstance();
    // The shown week, on its first day (week view).
    private final Calendar mWeekStart = Calendar.getInstance();

    public CollapsibleCalendar(Context context) {
        this(context, null);
    }

    public CollapsibleCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        TypedValue value = new TypedValue();
        mAccent = context.getTheme().resolveAttribute(R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? value.data : 0xFFFF4081;

        Calendar today = Calendar.getInstance();
        mSelected = new Day(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        setToFirstOfMonth(mMonth, mSelected.getYear(), mSelected.getMonth());

        // Header: Prev, month name, Next, view switch.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button prev = headerButton("Prev");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                move(-1);
            }
        });
        Button next = headerButton("Next");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                move(1);
            }
        });
        mToggle = headerButton("Week");
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(16);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(prev, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Week day names, from the first day of the week of the device's locale.
        LinearLayout names = new LinearLayout(context);
        names.setOrientation(HORIZONTAL);
        String[] shortNames = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        int dayOfWeek = mMonth.getFirstDayOfWeek();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            TextView name = new TextView(context);
            name.setText(shortNames[dayOfWeek]);
            name.setGravity(Gravity.CENTER);
            name.setTextSize(12);
            names.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            dayOfWeek = dayOfWeek % DAYS_IN_WEEK + 1;
        }
        addView(names, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mGrid = new LinearLayout(context);
        mGrid.setOrientation(VERTICAL);
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        render();
    }

    public void setCalendarListener(CalendarListener listener) {
        mListener = listener;
    }

    /**
     * The picked day; today until the user picks one.
     */
    public Day getSelectedDay() {
        return mSelected;
    }

    /**
     * Shows the week of the selected day when it is in the shown month, else the month's first
     * week.
     */
    private void collapse() {
        Calendar day = Calendar.getInstance();
        if (mSelected.getYear() == mMonth.get(Calendar.YEAR) && mSelected.getMonth() == mMonth.get(Calendar.MONTH)) {
            day.clear();
            day.set(mSelected.getYear(), mSelected.getMonth(), mSelected.getDay());
        } else {
            day = (Calendar) mMonth.clone();
        }
        mWeekStart.setTimeInMillis(startOfWeek(day).getTimeInMillis());
        boolean monthChanged = weekMonth().getTimeInMillis() != mMonth.getTimeInMillis();
        mExpanded = false;
        mToggle.setText("Month");
        render();
        if (mListener != null) {
            if (monthChanged) {
                mListener.onMonthChange();
            }
            mListener.onWeekChange(weekPosition());
        }
    }

    /**
     * Shows the whole month of the shown week.
     */
    private void expand() {
        Calendar weekMonth = weekMonth();
        setToFirstOfMonth(mMonth, weekMonth.get(Calendar.YEAR), weekMonth.get(Calendar.MONTH));
        mExpanded = true;
        mToggle.setText("Week");
        render();
    }

    /**
     * One month (month view) or one week (week view) back (-1) or forward (1).
     */
    private void move(int step) {
        if (mExpanded) {
            mMonth.add(Calendar.MONTH, step);
            render();
            if (mListener != null) {
                mListener.onMonthChange();
            }
        } else {
            int monthBefore = weekMonth().get(Calendar.MONTH);
            mWeekStart.add(Calendar.DATE, step * DAYS_IN_WEEK);
            render();
            if (mListener != null) {
                if (weekMonth().get(Calendar.MONTH) != monthBefore) {
                    mListener.onMonthChange();
                }
                mListener.onWeekChange(weekPosition());
            }
        }
    }

    private void render() {
        mGrid.removeAllViews();
        Calendar shown = mExpanded ? mMonth : weekMonth();
        mTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shown.getTime()));

        if (mExpanded) {
            int month = mMonth.get(Calendar.MONTH);
            Calendar cursor = startOfWeek(mMonth);
            do {
                LinearLayout row = newRow();
                for (int i = 0; i < DAYS_IN_WEEK; i++) {
                    row.addView(cursor.get(Calendar.MONTH) == month ? dayCell(cursor, true) : emptyCell(),
                            new LayoutParams(0, dp(40), 1));
                    cursor.add(Calendar.DATE, 1);
                }
                mGrid.addView(row);
            } while (cursor.get(Calendar.MONTH) == month);
        } else {
            int month = shown.get(Calendar.MONTH);
            Calendar cursor = (Calendar) mWeekStart.clone();
            LinearLayout row = newRow();
            for (int i = 0; i < DAYS_IN_WEEK; i++) {
                row.addView(dayCell(cursor, cursor.get(Calendar.MONTH) == month), new LayoutParams(0, dp(40), 1));
                cursor.add(Calendar.DATE, 1);
            }
            mGrid.addView(row);
        }

        if (mListener != null) {
            mListener.onDataUpdate();
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView dayCell(Calendar date, boolean inShownMonth) {
        final Day day = new Day(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        TextView cell = new TextView(getContext());
        cell.setText(String.valueOf(day.getDay()));
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(14);

        Calendar today = Calendar.getInstance();
        boolean isToday = day.getYear() == today.get(Calendar.YEAR) && day.getMonth() == today.get(Calendar.MONTH)
                && day.getDay() == today.get(Calendar.DAY_OF_MONTH);
        if (sameDay(day, mSelected)) {
            GradientDrawable mark = new GradientDrawable();
            mark.setShape(GradientDrawable.OVAL);
            mark.setColor(mAccent);
            cell.setBackground(mark);
            cell.setTextColor(Color.WHITE);
            cell.setSelected(true);
        } else if (isToday) {
            cell.setTextColor(mAccent);
        } else {
            cell.setTextColor(inShownMonth ? 0xFF212121 : 0xFF9E9E9E);
        }
        if (isToday) {
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        }

        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = day;
                if (mListener != null) {
                    mListener.onItemClick(v);
                }
                render();
                if (mListener != null) {
                    mListener.onDaySelect();
                }
            }
        });
        return cell;
    }

    private TextView emptyCell() {
        return new TextView(getContext());
    }

    /**
     * The month of the shown week: that of its last day, so a week holding the 1st belongs to the
     * new month.
     */
    private Calendar weekMonth() {
        Calendar last = (Calendar) mWeekStart.clone();
        last.add(Calendar.DATE, DAYS_IN_WEEK - 1);
        setToFirstOfMonth(last, last.get(Calendar.YEAR), last.get(Calendar.MONTH));
        return last;
    }

    /**
     * Row of the shown week in its month, from 0.
     */
    private int weekPosition() {
        Calendar firstWeek = startOfWeek(weekMonth());
        long days = Math.round((mWeekStart.getTimeInMillis() - firstWeek.getTimeInMillis()) / 86400000.0);
        return (int) (days / DAYS_IN_WEEK);
    }

    private static Calendar startOfWeek(Calendar date) {
        Calendar start = (Calendar) date.clone();
        int back = (start.get(Calendar.DAY_OF_WEEK) - start.getFirstDayOfWeek() + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        start.add(Calendar.DATE, -back);
        return start;
    }

    private static void setToFirstOfMonth(Calendar calendar, int year, int month) {
        calendar.clear();
        calendar.set(year, month, 1);
    }

    private static boolean sameDay(Day a, Day b) {
        return a.getYear() == b.getYear() && a.getMonth() == b.getMonth() && a.getDay() == b.getDay();
    }

    private Button headerButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        return button;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
