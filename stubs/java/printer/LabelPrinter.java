/*
 * Stands in for the handheld's label printer, which can't be had here: it takes each printed
 * label as its lines, keeps the labels in memory in print order and logs every line.
 */
package printer;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LabelPrinter {
    private static final String TAG = "LabelPrinter";
    private static final List<List<String>> printed = new ArrayList<>();

    public static void print(List<String> lines) {
        printed.add(new ArrayList<>(lines));
        for (String line : lines) {
            Log.i(TAG, line);
        }
    }

    public static List<List<String>> getPrinted() {
        return printed;
    }
}
