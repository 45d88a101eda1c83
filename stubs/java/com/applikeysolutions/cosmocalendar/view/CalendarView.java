// Stand-in for cosmocalendar's com.applikeysolutions.cosmocalendar.view.CalendarView (not served
// here), in its range-selection use: a month grid ("<" and ">" change the month) where the first
// tapped day starts a range and the second ends it (a third starts a new one); the chosen days are
// checked and the line below the grid tells the range. getSelectedDates() gives each day from the
// first to the last.
package com.applikeysolutions.cosmocalendar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarView extends LinearLayout {

    private static final String[] WEEK_DAYS = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
    private static final int RANGE_END_COLOR = 0xFF3F51B5;
    private static final int IN_RANGE_COLOR = 0xFFC5CAE9;

    private final Calendar month = Calendar.getInstance();
    private final TextView title;
    private final CheckedTextView[] cells = new CheckedTextView[42];
    private final TextView status;
    private Calendar first, last;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * Only LinearLayout receives attrs here, and no calendar attribute is read, so selection is
     * always a range whatever the layout sets. The library's CalendarView reads its own layout
     * attributes, such as the selection type, and they change how it behaves.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);

        LinearLayout header = row();
        header.addView(navButton("<", -1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(navButton(">", 1));

        LinearLayout names = row();
        for (String name : WEEK_DAYS) names.addView(cell(name), cellParams());

        for (int r = 0; r < 6; r++) {
            LinearLayout week = row();
            for (int c = 0; c < 7; c++) {
                final CheckedTextView day = new CheckedTextView(context);
                day.setGravity(Gravity.CENTER);
                day.setPadding(0, 16, 0, 16);
                day.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayTapped(Integer.parseInt(day.getText().toString()));
                    }
                });
                cells[r * 7 + c] = day;
                week.addView(day, cellParams());
            }
        }

        status = new TextView(context);
        status.setGravity(Gravity.CENTER);
        addView(status);
        showMonth();
    }

    /** Each day from the first to the last chosen day; only the first while no last is chosen. */
    public List<Calendar> getSelectedDates() {
        List<Calendar> days = new ArrayList<>();
        if (first == null) return days;
        Calendar day = (Calendar) first.clone();
        Calendar end = last == null ? first : last;
        while (!day.after(end)) {
            days.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private void onDayTapped(int dayOfMonth) {
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // A new tap starts a fresh range when nothing is chosen yet or when both ends are already
        // set. A second tap that falls before the first tap swaps the two, so first never comes
        // after last.
        if (first == null || last != null) {
            first = day;
            last = null;
        } else if (day.before(first)) {
            last = first;
            first = day;
        } else {
            last = day;
        }
        showMonth();
    }

    private void showMonth() {
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar day = (Calendar) month.clone();
        for (int i = 0; i < cells.length; i++) {
            CheckedTextView cell = cells[i];
            int d = i - offset + 1;
            boolean shown = d >= 1 && d <= days;
            cell.setVisibility(shown ? VISIBLE : INVISIBLE);
            cell.setText(shown ? String.valueOf(d) : "");
            cell.setEnabled(shown);
            boolean end = false, inRange = false;
            if (shown) {
                day.set(Calendar.DAY_OF_MONTH, d);
                end = day.equals(first) || day.equals(last);
                inRange = first != null && last != null && day.after(first) && day.before(last);
            }
            cell.setChecked(end || inRange);
            cell.setBackgroundColor(end ? RANGE_END_COLOR : inRange ? IN_RANGE_COLOR : Color.TRANSPARENT);
            cell.setTextColor(end ? Color.WHITE : Color.BLACK);
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        status.setText(first == null ? "Tap the first day"
                : last == null ? "From " + fmt.format(first.getTime()) + ": tap the last day"
                : fmt.format(first.getTime()) + " to " + fmt.format(last.getTime()));
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        return cell;
    }

    private static LayoutParams cellParams() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }

    private Button navButton(String text, final int months) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, months);
                showMonth();
            }
        });
        return button;
    }
}
