/*
 * Wraps one server endpoint for discovery entries: fetching one entry, paging through all entries
 * or the caller's own, and adding, updating or deleting an entry. Each public method builds a
 * query URL on APIHOST, runs the work through PerformAsync and returns the AsyncTask it gives
 * back. The background step parses the JSON reply into an Item, a list of Items or an integer
 * count. It returns an Exception instead when the transport fails, the body is absent or the JSON
 * cannot be parsed. A reply carrying errCode goes through showError, which writes the static
 * exception field, so that step runs under a lock on the class. The result step hands the value
 * and any error to the caller's listener, skipping the call when the listener is null.
 */
package com.telvelia.phonebase.adapter;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.HttpRequest;
import com.telvelia.phonebase.library.PerformAsync;
import com.telvelia.phonebase.setting.Global;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discovery {

    private static final String TAG = "Discovery";
    /**
     * Every action shares this one URL; only the action query parameter and its companions differ
     * between the public methods.
     */
    private static final String APIHOST = Global.urlApi + "/v1/discovery.php";
    // Last error recorded by showError; each request copies it out under the class lock
    private static Exception exception = null;

    public interface IDiscoveryDetailListener {
        void IDiscoveryDetail(Item detail, Exception e);
    }

    /**
     * total is the server's output value, or 0 on failure; itemPosition echoes the position given
     * to deleteDiscovery, since that value is never sent to the server.
     */
    public interface DeleteDiscoveryListener {
        void onDeleted(int total, int itemPosition, Exception e);
    }

    public interface IDiscoveryListListener {
        void IDiscoveryList(List<Item> list, Exception e);
    }

    public interface IMyDiscoveryListListener {
        void IMyDiscoveryList(List<Item> list, Exception e);
    }

    /**
     * rowAffected is the server's output value, or 0 when the reply has no output key or the
     * request failed.
     */
    public interface IDiscoveryaddListener {
        void IDiscoveryAdd(int rowAffected, Exception e);
    }

    public interface IDiscoveryUpdListener {
        void IDiscoveryUpd(int rowAffected, Exception e);
    }

    /**
     * Plain holder filled from JSON keys of the same names; a key missing from a reply leaves its
     * field null, and createdDate holds reformatted text rather than the server's string.
     */
    public static class Item {
        public String discoveryId;
        public String title;
        public String createdDate;
        public String content;
        public String urlImage;
        public String status;
        public String userId;
    }

    /**
     * Fetches one entry by id. The listener gets the parsed Item, or null on failure, together
     * with the request's own exception.
     */
    public static AsyncTask getDiscoveryDetail(
            final String sessionId,
            final String newsId,
            final IDiscoveryDetailListener listener) {

        return PerformAsync.run(null, new PerformAsync.IPerformAsync() {
            // Per-request error: copied from the static exception when the reply has errCode, or
            // replaced in onPerformAsyncResult by a returned Exception; null means no error was
            // seen.
            private Exception error;
            @Override
            public Object onPerformAsyncBackground(Object input) {
                // appendQueryParameter encodes each key and value, so ids and session strings with
                // reserved characters reach the server as one parameter each.
                Uri uri = Uri.parse(APIHOST).buildUpon()
                        .appendQueryParameter("action", "content")
                        .appendQueryParameter("sessionId", sessionId)
                        .appendQueryParameter("discoveryId", newsId)
                        .build();
                HttpRequest.Result result = HttpRequest.get(uri.toString());
                // A transport failure ends the request before any parsing, and that Exception
                // itself becomes the result.
                if (result.e != null) {
                    return result.e;
                }
                Log.i(TAG, "contentType " + result.contentType);
                if (result.data != null) {
                    // new String(byte[]) decodes the body with the platform default charset.
                    String contentObject = new String(result.data);
                    Item item;
                    try {
                        JSONObject object = new JSONObject(contentObject);
                        // An errCode does not stop parsing: the Item is still built from whatever
                        // keys are present, so the listener can receive both a non-null Item and a
                        // non-null error.
                        if (object.has("errCode")) {
                            // Holding the class lock across showError and the copy keeps another
                            // request's showError from replacing the static field in between.
                            synchronized (Discovery.class) {
                                showError(object);
                                error = exception;
                            }
                        }
                        // Unlike makeList, this parse does not read status or userId, so both stay
                        // null on a detail result.
                        item = new Item();
                        if (object.has("discoveryId")) {
                            item.discoveryId = object.getString("discoveryId");
                        }
                        if (object.has("title")) {
                            item.title = object.getString("title");
                        }
                        if (object.has("createdDate")) {
                            // Helper.convertTime turns the server text into a Date, which is then
                            // written as four-digit year, month, day and 24-hour time in the
                            // default time zone.
                            Date date = Helper.convertTime(object.getString("createdDate"));
                            item.createdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                        }
                        if (object.has("content")) {
                            item.content = object.getString("content");
                        }
                        if (object.has("urlImage")) {
                            item.urlImage = object.getString("urlImage");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any JSONException, such as a body that is not a JSON object, becomes the
                        // result instead of a partly filled Item.
                        return e;
                    }
                    return item;
                } else {
                    Log.i(TAG, "nothing return");
                    // An empty body is reported as an Exception, so this path never yields a null
                    // Item alongside a null error.
                    return new Exception("nothing return");
                }
            }

            @Override
            public void onPerformAsyncResult(Object input, Object result) {
                Item item = null;
                // A success keeps this request's own error. An error recorded by showError during
                // this request still reaches the listener next to the parsed Item.
                if (result instanceof Exception) {
                    error = (Exception) result;
                    item = null;
                } else {
                    item = (Item) result;
                }
                if (listener != null) {
                    listener.IDiscoveryDetail(item, error);
                }
            }
        });
    }

    /**
     * Asks the server to delete one entry, sending sig with the session; position is only carried
     * through to the listener.
     */
    public static AsyncTask deleteDiscovery(final String sessionId,
                                             final String sig,
                                          final String discoveryId,
                                          final int position,
                                             final DeleteDiscoveryListener listener) {

        return PerformAsync.run(null, new PerformAsync.IPerformAsync() {
            // Same role as the error field in getDiscoveryDetail: filled from showError on
            // errCode, or replaced by a returned Exception.
            private Exception error;
            @Override
            public Object onPerformAsyncBackground(Object input) {
                Uri uri = Uri.parse(APIHOST).buildUpon()
                        .appendQueryParameter("action", "delete")
                        .appendQueryParameter("sessionId", sessionId)
                        .appendQueryParameter("sig", sig)
                        .appendQueryParameter("discoveryId", discoveryId)
                        .build();
                HttpRequest.Result result = HttpRequest.get(uri.toString());
                if (result.e != null) {
                    return result.e;
                }
                Log.i(TAG, "contentType " + result.contentType);
                if (result.data != null) {
                    String contentObject = new String(result.data);
                    // Stays 0 when the reply has no output key, so a reply with only errCode
                    // reaches the listener as 0 plus that error.
                    int output = 0;
                    try {
                        JSONObject object = new JSONObject(contentObject);
                        if (object.has("errCode")) {
                            synchronized (Discovery.class) {
                                showError(object);
                                error = exception;
                            }
                        }
                        if (object.has("output")) {
                            output = object.getInt("output");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return e;
                    }

                    // Autoboxed to Integer; with the Exception returns above, this step returns
                    // either an Integer or an Exception.
                    return output;
                } else {
                    Log.i(TAG, "nothing return");
                    return new Exception("nothing return");
                }
            }

            @Override
            public void onPerformAsyncResult(Object input, Object result) {
                int output = 0;
                if (result instanceof Exception) {
                    error = (Exception) result;
                    output = 0;
                } else {
                    // Unboxes the Integer that the background step returns whenever it returns no
                    // Exception.
                    output = (int) result;
                }
                if (listener != null) {
                    listener.onDeleted(output, position, error);
                }
            }
        });
    }

    /**
     * Requests one page of entries; offset and limit are sent as decimal text, so offset 20 and
     * limit 10 become "20" and "10".
     */
    public static AsyncTask getDiscoveryList(final String sessionId,
                                               int offset,
                                               int limit,
                                               final IDiscoveryListListener listener) {

        return PerformAsync.run(null, new PerformAsync.IPerformAsync() {
            private Exception error;
            @Override
            public Object onPerformAsyncBackground(Object input) {
                Uri uri = Uri.parse(APIHOST).buildUpon()
                        .appendQueryParameter("action", "list")
                        .appendQueryParameter("sessionId", sessionId)
                        .appendQueryParameter("offset", "" + offset)
                        .appendQueryParameter("limit", "" + limit)
                        .build();
                HttpRequest.Result result = HttpRequest.get(uri.toString());
                if (result.e != null) {
                    return result.e;
                }
                Log.i(TAG, "contentType " + result.contentType);
                if (result.data != null) {
                    String contentObject = new String(result.data);
                    // Stays null when the reply has no array key, so the listener then gets a null
                    // list, with a null error unless errCode was also present.
                    List<Item> items = null;
                    try {
                        JSONObject object = new JSONObject(contentObject);
                        if (object.has("errCode")) {
                            synchronized (Discovery.class) {
                                showError(object);
                                error = exception;
                            }
                        }
                        if (object.has("array")) {
                            // An empty JSON array yields an empty list, not null, which lets
                            // callers tell "no entries" from "no array in the reply".
                            items = makeList(object.getJSONArray("array"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return e;
                    }

                    return items;
                } else {
                    Log.i(TAG, "nothing return");
                    return new Exception("nothing return");
                }
            }

            @Override
            public void onPerformAsyncResult(Object input, Object result) {
                List<Item> items = null;
                if (result instanceof Exception) {
                    error = (Exception) result;
                    items = null;
                } else {
                    // Unchecked cast; a null result, from a reply without an array key, passes
                    // through as a null list.
                    items = (List<Item>) result;
                }
                if (listener != null) {
                    listener.IDiscoveryList(items, error);
                }
            }
        });
    }

    /**
     * Same flow and parsing as getDiscoveryList under the listByUserId action; no user id is sent,
     * only the session.
     */
    public static AsyncTask getMyDiscoveryList(final String sessionId,
                                             int offset,
                                             int limit,
                                             final IMyDiscoveryListListener listener) {

        return PerformAsync.run(null, new PerformAsync.IPerformAsync() {
            private Exception error;
            @Override
            public Object onPerformAsyncBackground(Object input) {
                Uri uri = Uri.parse(APIHOST).buildUpon()
                        .appendQueryParameter("action", "listByUserId")
                        .appendQueryParameter("sessionId", sessionId)
                        .appendQueryParameter("offset", "" + offset)
                        .appendQueryParameter("limit", "" + limit)
                        .build();
                HttpRequest.Result result = HttpRequest.get(uri.toString());
                if (result.e != null) {
                    return result.e;
                }
                Log.i(TAG, "contentType " + result.contentType);
                if (result.data != null) {
                    String contentObject = new String(result.data);
                    // Logs the whole reply body, unlike the other list request.
                    Log.i(TAG, "contentObject " + contentObject);
                    List<Item> items = null;
                    try {
                        JSONObject object = new JSONObject(contentObject);
                        if (object.has("errCode")) {
                            synchronized (Discovery.class) {
                                showError(object);
                                error = exception;
                            }
                        }
                        if (object.has("array")) {
                            items = makeList(object.getJSONArray("array"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return e;
                    }

                    return items;
                } else {
                    Log.i(TAG, "nothing return");
                    return new Exception("nothing return");
                }
            }

            @Override
            public void onPerformAsyncResult(Object input, Object result) {
                List<Item> items = null;
                if (result instanceof Exception) {
                    error = (Exception) result;
                    items = null;
                } else {
                    items = (List<Item>) result;
                }
                if (listener != null) {
                    listener.IMyDiscoveryList(items, error);
                }
            }
        });
    }

    /**
     * Creates an entry through HttpRequest.upload: the text fields travel in the query string and
     * filename is passed as the uploaded_file field.
     */
    public static AsyncTask addDiscovery(final String sessionId,
                                         final String sig,
                                         final String title,
                                         final String content,
                                         final File filename,
                                         final String status,
                                          final IDiscoveryaddListener listener) {

        return PerformAsync.run(null, new PerformAsync.IPerformAsync() {
            private Exception error;
            @Override
            public Object onPerformAsyncBackground(Object input) {
                // flagImage is 1 when no image file is attached
                int flagImage = 0;
                // A null filename sends flagImage=1; any non-null file sends flagImage=0.
                if (filename == null) {
                    flagImage = 1;
                }

                HttpRequest.Result result = HttpRequest.upload(
                        Uri.parse(APIHOST).buildUpon()
                                .appendQueryParameter("action", "save")
                                .appendQueryParameter("sessionId", sessionId)
                                .appendQueryParameter("sig", sig)
                                .appendQueryParameter("title", title)
                                .appendQueryParameter("content", content)
                                .appendQueryParameter("status", status)
                                .appendQueryParameter("flagImage", ""+flagImage)
                                .toString(),
                        "uploaded_file",
                        filename,
                        null);

                if (result.e != null) {
                    return result.e;
                }
                Log.i(TAG, "contentType " + result.contentType);

                // Declared ahead of the body check so that a parsed reply without an output key
                // still returns 0.
                int output = 0;

                if (result.data != null) {
                    String contentObject = new String(result.data);
                    Log.d(TAG,"Terima "+contentObject);
                    try {
                        JSONObject object = new JSONObject(contentObject);
                        if (object.has("errCode")) {
                            synchronized (Discovery.class) {
                                showError(object);
                                error = exception;
                            }
                        }
                        if (object.has("output")) {
                            output = object.getInt("output");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return e;
                    }

                } else {
                    Log.i(TAG, "nothing return");
                    return new Exception("nothing return");
                }

                // Reached only after a body was parsed; every failure path has already returned an
                // Exception.
                return  output;
            }

            @Override
            public void onPerformAsyncResult(Object input, Object result) {
                int output = 0;
                if (result instanceof Exception) {
                    error = (Exception) result;
                    output = 0;
                } else {
                    output = (int) result;
                }
                if (listener != null) {
                    listener.IDiscoveryAdd(output, error);
                }
            }
        });
    }

    /**
     * Edits one existing entry with the same upload flow as addDiscovery plus discoveryId;
     * filename may be null, which sends flagImage=1.
     */
    public static AsyncTask updateDiscovery(final String sessionId,
                                         final String sig,
                                         final String discoveryId,
                                         final String title,
                                         final String content,
                                         @Nullable final File filename,
                                         final String status,
                                         final IDiscoveryUpdListener listener) {

        return PerformAsync.run(null, new PerformAsync.IPerformAsync() {
            private Exception error;
            @Override
            public Object onPerformAsyncBackground(Object input) {
                // flagImage is 1 when no image file is attached
                int flagImage = 0;
                if (filename == null) {
                    flagImage = 1;
                }

                String url = Uri.parse(APIHOST).buildUpon()
                        .appendQueryParameter("action", "update")
                        .appendQueryParameter("sessionId", sessionId)
                        .appendQueryParameter("sig", sig)
                        .appendQueryParameter("discoveryId", discoveryId)
                        .appendQueryParameter("title", title)
                        .appendQueryParameter("content", content)
                        .appendQueryParameter("status", status)
                        .appendQueryParameter("flagImage", ""+flagImage)
                        .toString();
                // Logs only the action and id, not the full URL with session and sig.
                Log.d(TAG, APIHOST + " action=update discoveryId=" + discoveryId);
                HttpRequest.Result result = HttpRequest.upload(
                        url,
                        "uploaded_file",
                        filename,
                        null);

                if (result.e != null) {
                    return result.e;
                }
                Log.i(TAG, "contentType " + result.contentType);

                int output = 0;

                if (result.data != null) {
                    String contentObject = new String(result.data);
                    Log.d(TAG,"Terima Kasih "+contentObject);
                    try {
                        JSONObject object = new JSONObject(contentObject);
                        if (object.has("errCode")) {
                            synchronized (Discovery.class) {
                                showError(object);
                                error = exception;
                            }
                        }
                        if (object.has("output")) {
                            output = object.getInt("output");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return e;
                    }

                } else {
                    Log.i(TAG, "nothing return");
                    return new Exception("nothing return");
                }

                // Either the server's output or 0; failures returned an Exception above, so the
                // result step's unboxing gets an Integer.
                return  output;
            }

            @Override
            public void onPerformAsyncResult(Object input, Object result) {
                int output = 0;

                if (result instanceof Exception) {
                    error = (Exception) result;
                    output = 0;
                } else {
                    output = (int) result;
                }
                if (listener != null) {
                    listener.IDiscoveryUpd(output, error);
                }
            }
        });
    }

    /**
     * Builds one Item per array element, keeping array order, and unlike the detail parse also
     * reads status and userId. An element that is not a JSON object makes getJSONObject throw, and
     * that JSONException abandons the whole list, which the calling background step turns into an
     * Exception result.
     */
    private static List<Item> makeList(JSONArray array) throws JSONException {
        List<Item> items = new ArrayList<>();
        Log.i(TAG, "total=" + array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);


            Item item = new Item();
            if (object.has("discoveryId")) {
                item.discoveryId = object.getString("discoveryId");
            }
            if (object.has("title")) {
                item.title = object.getString("title");
            }
            if (object.has("createdDate")) {
                // Same conversion as the detail parse, giving year-month-day hour:minute:second
                // text in the default time zone.
                Date date = Helper.convertTime(object.getString("createdDate"));
                item.createdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            }
            if (object.has("content")) {
                item.content = object.getString("content");
            }
            if (object.has("urlImage")) {
                item.urlImage = object.getString("urlImage");
            }
            if (object.has("status")) {
                item.status = object.getString("status");
            }
            if (object.has("userId")) {
                item.userId = object.getString("userId");
            }

            items.add(item);
        }
        return items;
    }

    /**
     * Stores errMsg as a new Exception in the static field and logs it; when errMsg is absent, the
     * JSONException from getString is stored instead, so the field is non-null after each call and
     * callers copying it always get an error.
     */
    private static void showError(JSONObject object) {
        try {
            Log.d(TAG, object.getString("errMsg"));
            exception = new Exception(object.getString("errMsg"));
        } catch (JSONException e) {
            e.printStackTrace();
            exception = e;
        }
    }

}
