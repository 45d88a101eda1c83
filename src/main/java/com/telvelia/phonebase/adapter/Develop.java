/*
 * Fetches an XML document in the background through PerformAsync. On the result callback, it turns
 * each Horoscope element into an Item whose name joins the element's Name, Range and Text values.
 * The listener is always called once: with null when the fetch result is not a String, and
 * otherwise with a list, possibly empty, in document order. Callers receive the AsyncTask returned
 * by PerformAsync.run.
 */
package com.telvelia.phonebase.adapter;

import android.os.AsyncTask;
import android.util.Log;

import com.telvelia.phonebase.library.PerformAsync;
import com.telvelia.phonebase.library.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Develop {
    private static final String TAG = "Develop";
    private static final String APIHOST = "http://tutorial.example/horoscope.xml";

    public interface DevListener {
        void DevResponse(List<Item> lists);
    }

    public static AsyncTask getXMLList(final DevListener listener) {
        return PerformAsync.run(null, new PerformAsync.IPerformAsync() {
            // A single parser instance serves both the background fetch and the later parsing of
            // its result within one call.
            XMLParser parser = new XMLParser();

            @Override
            public Object onPerformAsyncBackground(Object parameter) {
                return parser.getXmlFromUrl(APIHOST);
            }

            @Override
            public void onPerformAsyncResult(Object parameter, Object result) {
                String res = null;
                // Any non-String result, including null, counts as no response and leaves res
                // null.
                if (result instanceof String) {
                    Log.d(TAG, "response nya dapet");
                    res = (String) result;
                    Log.d(TAG, "response " + res);
                } else Log.d(TAG, "response nya ga dapet");

                List<Item> list = null;
                if (res != null) {
                    Log.d(TAG, "response " + res);
                    NodeList nl = parser.getDomElement(res).getElementsByTagName("Horoscope");

                    // The list is created only after a response arrives, which is what lets the
                    // listener tell "no response" (null) apart from "no elements" (empty list).
                    list = new ArrayList<>();
                    Item item;
                    for (int i = 0; i < nl.getLength(); i++) {
                        item = new Item();
                        Element e = (Element) nl.item(i);
                        String name = parser.getValue(e, "Name");
                        String range = parser.getValue(e, "Range");
                        String text = parser.getValue(e, "Text");

                        // Values are joined with " / "; for example, Name "A", Range "1-2" and
                        // Text "t" give "A / 1-2 / t".
                        item.name = name + " / " + range + " / " + text;

                        list.add(item);
                        Log.d(TAG, item.name);
                    }
                }
                // Reached in every case, including when no response string arrived and list is
                // still null.
                listener.DevResponse(list);
            }
        });
    }

    public static class Item {
        public String name;
    }
}
