/*
 * Turns the JSON array passed in the Intent into one printable label per element. onCreate parses
 * the array and builds each label's lines with labelLines. Each label is shown in an inflated row
 * with its own print button and is also kept in labels, which the Print All button walks in array
 * order. Both buttons hand a label's lines to LabelPrinter.print.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.library.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import printer.LabelPrinter;

/**
 * Shows the production labels handed over as a JSON array, each ready to print on its own, or all
 * at once.
 */
public class PrintModule extends AppCompatActivity {
    private static final String TAG = "PrintModule";
    /**
     * Filled in onCreate in array order; Print All prints exactly these, so labels parsed before a
     * JSON error can still be printed.
     */
    private List<List<String>> labels = new ArrayList<>();

    /**
     * jsonArray holds one object per label, as ScreenWIPDetail builds them. The caller starts the
     * returned Intent.
     */
    public static Intent startActivity(Context context, String jsonArray) {
        Intent intent = new Intent(context, PrintModule.class);
        intent.putExtra("labels", jsonArray);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_module);
        Helper.detectAndLockOrentation(this);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle("Print Label");
        Helper.setStatusBar(this);

        LinearLayout container = (LinearLayout) findViewById(R.id.labels);
        try {
            JSONArray array = new JSONArray(getIntent().getStringExtra("labels"));
            for (int i = 0; i < array.length(); i++) {
                // final so that each row's click listener prints its own label's lines.
                final List<String> lines = labelLines(array.getJSONObject(i));
                labels.add(lines);

                View row = LayoutInflater.from(this).inflate(R.layout.list_print_label, container, false);
                ((TextView) row.findViewById(R.id.label)).setText(TextUtils.join("\n", lines));
                row.findViewById(R.id.print).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LabelPrinter.print(lines);
                        Toast.makeText(PrintModule.this, "Label dicetak", Toast.LENGTH_SHORT).show();
                    }
                });
                container.addView(row);
            }
        } catch (JSONException e) {
            // Parsing stops at the first bad element; rows added before it stay on screen and in
            // labels.
            Log.d(TAG, e.toString());
            Helper.alert(this, "Print Label", e.getMessage());
        }

        findViewById(R.id.printAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (List<String> lines : labels) {
                    LabelPrinter.print(lines);
                }
                // Reports labels.size(), which is 0 when nothing was parsed.
                Toast.makeText(PrintModule.this, labels.size() + " label dicetak", Toast.LENGTH_SHORT).show();
            }
        });

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * The printed lines of one label. Each defect is a one-key object mapping its description to
     * its meters.
     */
    private List<String> labelLines(JSONObject json) throws JSONException {
        // A missing field prints as empty text, because optString returns "" for an absent key,
        // and a missing meter prints as 0.
        List<String> lines = new ArrayList<>();
        lines.add(json.optString("LabelType"));
        lines.add("No OK    : " + json.optString("No_SC") + " - " + json.optString("SCSeqNo"));
        lines.add("Customer : " + json.optString("Customer"));
        lines.add("Article  : " + json.optString("Article"));
        lines.add("No LOT   : " + json.optString("NoLOT"));
        lines.add("Tanggal  : " + json.optString("tglLOT"));
        lines.add("Meter    : " + Helper.FormatDecimal(json.optDouble("meter", 0), 0));
        JSONArray defects = json.optJSONArray("defect");
        // The Defect heading is added only when there is at least one defect.
        if (defects != null && defects.length() > 0) {
            lines.add("Defect   :");
            for (int i = 0; i < defects.length(); i++) {
                JSONObject defect = defects.getJSONObject(i);
                Iterator<String> keys = defect.keys();
                // Every key of a defect object becomes its own line; for example {"A": 2.5} yields
                // a line that starts with "  A : " and ends with " m".
                while (keys.hasNext()) {
                    String key = keys.next();
                    lines.add("  " + key + " : " + Helper.FormatDecimal(defect.optDouble(key, 0), 0) + " m");
                }
            }
        }
        return lines;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
