/*
 * Builds the whole table once, in the constructor: a TableLayout inside a HorizontalScrollView
 * inside a ScrollView that fills this layout. The header row comes first, then one body row per
 * schedule, numbered from 1. Every cell is a TextView with the same margin params, and a null
 * field shows as an empty cell. The list itself is not kept, so a changed schedule list needs a
 * new layout.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Sales;

import java.util.List;

/**
 * The day's visit schedules as a table that scrolls both ways, one row per schedule under a
 * header row. A tap on a row reports its schedule.
 */
public class TableSalesScLayout extends RelativeLayout {
    public final String TAG = "TableSalesScLayout";
    /**
     * Row 0 is the header; the body rows follow in list order.
     */
    TableLayout table;
    Context context;
    /**
     * Called with the tapped row's schedule; there is no null check, so it must be set if rows can
     * be tapped.
     */
    onClickListener listener;

    /**
     * The order and count here must match the values array in bodyTableRow; both have eight
     * columns.
     */
    String[] headers = new String[]{"No", "Customer", "PIC", "Telepon", "Agenda", "Kategori", "Hasil", "Sales"};

    public TableSalesScLayout(Context context, List<Sales.Schedule> data, onClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        table = new TableLayout(context);
        // The 2px cell margins let this gray show through as grid lines.
        table.setBackgroundColor(Color.LTGRAY);

        // The horizontal scroller sits inside the vertical one, so a table wider and taller than
        // the screen can scroll both ways.
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
        ScrollView scrollView = new ScrollView(context);
        horizontalScrollView.addView(table);
        scrollView.addView(horizontalScrollView);
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TableRow headerRow = new TableRow(context);
        for (String header : headers) {
            headerRow.addView(headerTextView(header), cellParams());
        }
        table.addView(headerRow);

        for (int i = 0; i < data.size(); i++) {
            // i + 1 makes the first schedule show as number 1 in the No column.
            table.addView(bodyTableRow(data.get(i), i + 1));
        }
    }

    TableRow bodyTableRow(final Sales.Schedule item, int number) {
        TableRow tableRow = new TableRow(context);
        // Same order as headers; the row number goes first, then seven schedule fields.
        String[] values = new String[]{number + "", text(item.NmLang), text(item.PIC), text(item.PhoneNumber),
                text(item.Agenda), text(item.Category), text(item.Result), text(item.NmSales)};
        for (String value : values) {
            tableRow.addView(bodyTextView(value), cellParams());
        }
        tableRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked(item);
            }
        });
        return tableRow;
    }

    private String text(String value) {
        // Turns null into an empty string so each cell gets a string.
        return value == null ? "" : value;
    }

    private TableRow.LayoutParams cellParams() {
        // A fresh params object for each cell. Matching the row's height makes the cells of one
        // row equally tall, so the gray lines stay straight.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        // Margins are only left and top, so the table's right and bottom edges show no gray line.
        layoutParams.setMargins(2, 2, 0, 0);
        return layoutParams;
    }

    TextView bodyTextView(String text) {
        TextView textView = new TextView(context);
        textView.setBackground(context.getResources().getDrawable(R.drawable.cell_color));
        textView.setText(text);
        textView.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
        textView.setGravity(Gravity.LEFT);
        textView.setPadding(5, 5, 5, 5);
        return textView;
    }

    TextView headerTextView(String text) {
        TextView textView = new TextView(context);
        textView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        textView.setText(text);
        textView.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setPadding(10, 10, 10, 10);
        return textView;
    }

    public interface onClickListener {
        void onClicked(Sales.Schedule data);
    }
}
