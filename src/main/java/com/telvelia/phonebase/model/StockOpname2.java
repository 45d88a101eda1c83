/*
 * Wraps the warehouse web API for stock opname sessions, their scanned detail lines, product class
 * lookups and asset in/out documents. Each static method builds a URL from Global.urlApi, sends it
 * through a new BaseModel with GET, POST or PUT, and reads the JSON reply inside the callback.
 * Parsed rows become plain public-field holders (Item, ItemDetail, NoClass3, AssetIn, AssetOut),
 * and results go to the caller through the listener rather than as a return value. The handlers
 * share one pattern: a status equal to Const.STT_ERROR becomes an Exception carrying the reply's
 * "msg", and a missing payload key becomes an error. The class keeps no state between calls apart
 * from reading Global.urlApi.
 */
package com.telvelia.phonebase.model;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static methods, listener interfaces or nested holder classes, so callers use it
 * without an instance and each call stands alone.
 */
public class StockOpname2 {

    private static String TAG = "StockOpname";

    /**
     * Callback for assetIn. On success it receives the code the caller passed in, unchanged, with
     * a non-null list and a null exception. On every failure path in the handler the list is null
     * and the exception is set, so callers should test ex first.
     */
    public interface onAssetInListener {
        void onAssetIn(String code, List<AssetIn> assetIns, Exception ex);
    }

    /**
     * Callback for assetOut, with the same contract as onAssetInListener: the code is echoed back,
     * and exactly one of items or ex is non-null on each path the handler takes.
     */
    public interface onAssetOutListener {
        void onAssetOuted(String code, List<AssetOut> items, Exception ex);
    }

    /**
     * Posts data to the asset-in endpoint and turns the reply into AssetIn rows. The code argument
     * is not sent to the server; it only travels back through the listener so a caller with
     * several requests in flight can tell the replies apart.
     */
    public static void assetIn(final String code, Context c, JSONObject data, final onAssetInListener listener) {
        String url = Global.urlApi + "wh/asset/in";

        // Logs the full endpoint under the tag "URL", not under TAG.
        Log.d("URL", url);
        // Each request gets its own BaseModel built from the given Context. Nothing is cached or
        // reused between calls.
        BaseModel bm = new BaseModel(c);
        bm.JsonRequestPOST(c, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception ex) {
                // A failure reported by BaseModel is passed straight to the listener with the
                // caller's code. In that case the response is not touched.
                if (ex != null) {
                    listener.onAssetIn(code, null, ex);
                    return;
                }

                try {

                    // A reply with no status, or a null status, skips this check and goes on to
                    // the data check. If status equals Const.STT_ERROR but "msg" is missing,
                    // getString throws JSONException and the catch below reports that instead. A
                    // status that cannot be read as an int fails the same way.
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.onAssetIn(code, null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // Any reply that is not an error but has no usable "data" key is reported as a
                    // failure with a generic message, even when the request itself went through.
                    if (!response.has("data") || response.isNull("data")) {
                        Exception ex1 = new Exception("Cannot get data, please contact your administrator.");
                        listener.onAssetIn(code, null, ex1);
                        return;
                    }

                    // The payload is an array of arrays, and only the first inner array is read.
                    // For example, {"data":[[{..},{..}]]} yields two rows, while any later inner
                    // arrays are ignored. If "data" is an empty array, or its first element is not
                    // an array, getJSONArray throws JSONException and the listener gets null plus
                    // that exception.
                    JSONArray data = response.getJSONArray("data").getJSONArray(0);
                    List<AssetIn> items = new ArrayList<>();

                    // An empty inner array is a success with an empty, non-null list. Both
                    // branches call the listener in the same way.
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            AssetIn item = new AssetIn();
                            JSONObject aData = data.getJSONObject(i);

                            // Every field follows the same guard, so a key that is absent or JSON
                            // null leaves the field at its default: null for strings, 0.0 for
                            // doubles. A present but unexpected value, such as text in Qty, throws
                            // JSONException and fails the whole call rather than skipping the row.
                            if (aData.has("DocNo") && !aData.isNull("DocNo")) {
                                item.DocNo = aData.getString("DocNo");
                            }

                            if (aData.has("DocDate") && !aData.isNull("DocDate")) {
                                item.DocDate = aData.getString("DocDate");
                            }

                            if (aData.has("KdSupplier") && !aData.isNull("KdSupplier")) {
                                item.KdSupplier = aData.getString("KdSupplier");
                            }

                            if (aData.has("NmSupplier") && !aData.isNull("NmSupplier")) {
                                item.NmSupplier = aData.getString("NmSupplier");
                            }

                            if (aData.has("CrtBy") && !aData.isNull("CrtBy")) {
                                item.CrtBy = aData.getString("CrtBy");
                            }

                            if (aData.has("SeqNo") && !aData.isNull("SeqNo")) {
                                item.SeqNo = aData.getString("SeqNo");
                            }

                            if (aData.has("NoBar") && !aData.isNull("NoBar")) {
                                item.NoBar = aData.getString("NoBar");
                            }

                            if (aData.has("NmBar") && !aData.isNull("NmBar")) {
                                item.NmBar = aData.getString("NmBar");
                            }

                            if (aData.has("NmBar1") && !aData.isNull("NmBar1")) {
                                item.NmBar1 = aData.getString("NmBar1");
                            }

                            if (aData.has("satuan") && !aData.isNull("satuan")) {
                                item.satuan = aData.getString("satuan");
                            }

                            if (aData.has("satuan1") && !aData.isNull("satuan1")) {
                                item.satuan1 = aData.getString("satuan1");
                            }

                            if (aData.has("NoClass") && !aData.isNull("NoClass")) {
                                item.NoClass = aData.getString("NoClass");
                            }

                            // getDouble accepts a JSON number or a numeric string. For example,
                            // "12.5" becomes 12.5, while non-numeric text throws JSONException.
                            if (aData.has("Qty") && !aData.isNull("Qty")) {
                                item.Qty = aData.getDouble("Qty");
                            }

                            // This endpoint's key is spelled "QtyKG" with a capital G, while
                            // assetOut and getDetailSO read "QtyKg". The key must match each
                            // server reply exactly.
                            if (aData.has("QtyKG") && !aData.isNull("QtyKG")) {
                                item.QtyKG = aData.getDouble("QtyKG");
                            }

                            if (aData.has("CreateTime") && !aData.isNull("CreateTime")) {
                                item.CreateTime = aData.getString("CreateTime");
                            }

                            // Rows are added in server order, and the list index matches the
                            // position in the inner array.
                            items.add(item);
                        }

                        listener.onAssetIn(code, items, null);
                    } else {
                        listener.onAssetIn(code, items, null);
                    }

                } catch (JSONException ex1) {
                    // Any JSONException from the status, data or row parsing ends up here. Partly
                    // built rows are dropped and the listener gets null.
                    listener.onAssetIn(code, null, ex1);
                }
            }
        });


    }

    /**
     * Posts data to the asset-out endpoint and parses the reply into AssetOut rows. Apart from the
     * URL, the listener and the row fields, the handling matches assetIn, including echoing code
     * back unchanged.
     */
    public static void assetOut(final String code, Context c, JSONObject data, final onAssetOutListener listener) {
        String url = Global.urlApi + "wh/asset/out";

        Log.d("URL", url);
        BaseModel bm = new BaseModel(c);
        bm.JsonRequestPOST(c, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception ex) {
                if (ex != null) {
                    // A transport failure from BaseModel is forwarded with the caller's code, and
                    // no parsing is attempted.
                    listener.onAssetOuted(code, null, ex);
                    return;
                }

                try {

                    // A missing or null status falls through to the data check. A status equal to
                    // Const.STT_ERROR becomes an Exception with the reply's "msg".
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.onAssetOuted(code, null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (!response.has("data") || response.isNull("data")) {
                        Exception ex1 = new Exception("Cannot get data, please contact your administrator.");
                        listener.onAssetOuted(code, null, ex1);
                        return;
                    }

                    // As in assetIn, "data" must be an array whose first element is itself an
                    // array of rows. An empty outer array throws JSONException, which is caught
                    // below.
                    JSONArray data = response.getJSONArray("data").getJSONArray(0);
                    List<AssetOut> items = new ArrayList<>();

                    // An empty inner array still reports success, with an empty list rather than
                    // null.
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            AssetOut item = new AssetOut();
                            JSONObject aData = data.getJSONObject(i);

                            // Each field is copied only when its key is present and not JSON null,
                            // so absent strings stay null and absent numbers keep their primitive
                            // defaults.
                            if (aData.has("Coid") && !aData.isNull("Coid")) {
                                item.Coid = aData.getString("Coid");
                            }

                            if (aData.has("DocNo") && !aData.isNull("DocNo")) {
                                item.DocNo = aData.getString("DocNo");
                            }

                            if (aData.has("DocDate") && !aData.isNull("DocDate")) {
                                item.DocDate = aData.getString("DocDate");
                            }

                            if (aData.has("KdSupplier") && !aData.isNull("KdSupplier")) {
                                item.KdSupplier = aData.getString("KdSupplier");
                            }

                            if (aData.has("NmSupplier") && !aData.isNull("NmSupplier")) {
                                item.NmSupplier = aData.getString("NmSupplier");
                            }

                            // getInt needs a value that reads as an integer. When the key is
                            // absent the field stays 0, which callers cannot tell apart from a
                            // real status of 0.
                            if (aData.has("headerStatus") && !aData.isNull("headerStatus")) {
                                item.headerStatus = aData.getInt("headerStatus");
                            }

                            if (aData.has("ConfirmedDate") && !aData.isNull("ConfirmedDate")) {
                                item.ConfirmedDate = aData.getString("ConfirmedDate");
                            }

                            if (aData.has("ConfirmedBy") && !aData.isNull("ConfirmedBy")) {
                                item.ConfirmedBy = aData.getString("ConfirmedBy");
                            }

                            if (aData.has("SeqNo") && !aData.isNull("SeqNo")) {
                                item.SeqNo = aData.getString("SeqNo");
                            }

                            if (aData.has("NoBar") && !aData.isNull("NoBar")) {
                                item.NoBar = aData.getString("NoBar");
                            }

                            if (aData.has("NoLOT") && !aData.isNull("NoLOT")) {
                                item.NoLOT = aData.getString("NoLOT");
                            }

                            if (aData.has("Qty") && !aData.isNull("Qty")) {
                                item.Qty = aData.getDouble("Qty");
                            }

                            // This key is "QtyKg" with a lower-case g, unlike the "QtyKG" key read
                            // by assetIn.
                            if (aData.has("QtyKg") && !aData.isNull("QtyKg")) {
                                item.QtyKg = aData.getDouble("QtyKg");
                            }

                            if (aData.has("KdGudang") && !aData.isNull("KdGudang")) {
                                item.KdGudang = aData.getString("KdGudang");
                            }

                            if (aData.has("KdLokasi") && !aData.isNull("KdLokasi")) {
                                item.KdLokasi = aData.getString("KdLokasi");
                            }

                            // This is the per-line status, separate from headerStatus above. An
                            // absent value also leaves it at 0.
                            if (aData.has("detailStatus") && !aData.isNull("detailStatus")) {
                                item.detailStatus = aData.getInt("detailStatus");
                            }

                            if (aData.has("detailConfirmedBy") && !aData.isNull("detailConfirmedBy")) {
                                item.detailConfirmedBy = aData.getString("detailConfirmedBy");
                            }

                            if (aData.has("detailConfirmedTime") && !aData.isNull("detailConfirmedTime")) {
                                item.detailConfirmedTime = aData.getString("detailConfirmedTime");
                            }

                            items.add(item);
                        }

                        listener.onAssetOuted(code, items, null);
                    } else {
                        listener.onAssetOuted(code, items, null);
                    }

                } catch (JSONException ex1) {
                    // Reports any JSON parsing failure with the caller's code and a null list.
                    // Rows parsed before the failure are discarded.
                    listener.onAssetOuted(code, null, ex1);
                }
            }
        });


    }

    /**
     * Shared by findStockOpname and getStockOpnameList. On each handled path, either a non-null
     * list with a null exception or a null list with an exception is delivered.
     */
    public interface OnGetStockOpnameListener {
        void OnGetStockOpname(List<StockOpname2.Item> items, Exception ex);
    }

    /**
     * Searches stock opname sessions by appending searchString raw after "?". For example,
     * "a=1&b=2" gives Global.urlApi + "wh/stockopname?a=1&b=2". The caller must supply an already
     * encoded query, because nothing here escapes it.
     */
    public static void findStockOpname(String searchString, Context c, final OnGetStockOpnameListener listener) {
        String url = Global.urlApi + "wh/stockopname?" + searchString;

        BaseModel bm = new BaseModel(c);
        // GET requests pass a null body to BaseModel.
        bm.JsonRequestGET(c, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception ex) {
                if (ex != null) {
                    listener.OnGetStockOpname(null, ex);
                    return;
                }

                try {

                    // The same error rule applies as in the asset methods: only a status equal to
                    // Const.STT_ERROR is treated as a failure, and a missing status counts as not
                    // an error.
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.OnGetStockOpname(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (!response.has("data") || response.isNull("data")) {
                        Exception ex1 = new Exception("Cannot get data, please contact your administrator.");
                        listener.OnGetStockOpname(null, ex1);
                        return;
                    }

                    // Unlike the asset endpoints, "data" here is a flat array of row objects. For
                    // example, {"data":[{..},{..},{..}]} yields three Items, and {"data":[]}
                    // yields an empty list without error.
                    JSONArray data = response.getJSONArray("data");
                    List<StockOpname2.Item> items = new ArrayList<>();

                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            StockOpname2.Item item = new StockOpname2.Item();
                            JSONObject aData = data.getJSONObject(i);

                            if (aData.has("Coid") && !aData.isNull("Coid")) {
                                item.Coid = aData.getString("Coid");
                            }

                            // The id is kept as a string even if the server sends a number.
                            // getString returns its text form, such as "42".
                            if (aData.has("id") && !aData.isNull("id")) {
                                item.id = aData.getString("id");
                            }

                            if (aData.has("StartDate") && !aData.isNull("StartDate")) {
                                item.StartDate = aData.getString("StartDate");
                            }

                            if (aData.has("EndDate") && !aData.isNull("EndDate")) {
                                item.EndDate = aData.getString("EndDate");
                            }

                            if (aData.has("Notes") && !aData.isNull("Notes")) {
                                item.Notes = aData.getString("Notes");
                            }

                            if (aData.has("CrtBy") && !aData.isNull("CrtBy")) {
                                item.CrtBy = aData.getString("CrtBy");
                            }

                            if (aData.has("CrtDt") && !aData.isNull("CrtDt")) {
                                item.CrtDt = aData.getString("CrtDt");
                            }

                            // The session status is read as an int and stays 0 when absent.
                            if (aData.has("status") && !aData.isNull("status")) {
                                item.status = aData.getInt("status");
                            }

                            // The key "EndTIme", with a capital I, is read exactly as spelled and
                            // maps to the field of the same name.
                            if (aData.has("EndTIme") && !aData.isNull("EndTIme")) {
                                item.EndTIme = aData.getString("EndTIme");
                            }

                            if (aData.has("UpdBy") && !aData.isNull("UpdBy")) {
                                item.UpdBy = aData.getString("UpdBy");
                            }

                            if (aData.has("NoClass") && !aData.isNull("NoClass")) {
                                item.NoClass = aData.getString("NoClass");
                            }

                            if (aData.has("NoClass2") && !aData.isNull("NoClass2")) {
                                item.NoClass2 = aData.getString("NoClass2");
                            }

                            if (aData.has("NoClass3") && !aData.isNull("NoClass3")) {
                                item.NoClass3 = aData.getString("NoClass3");
                            }

                            if (aData.has("NmClass") && !aData.isNull("NmClass")) {
                                item.NmClass = aData.getString("NmClass");
                            }

                            if (aData.has("NmClass2") && !aData.isNull("NmClass2")) {
                                item.NmClass2 = aData.getString("NmClass2");
                            }

                            if (aData.has("NmClass3") && !aData.isNull("NmClass3")) {
                                item.NmClass3 = aData.getString("NmClass3");
                            }

                            items.add(item);
                        }

                        // Success delivers the list, which may be empty. Both branches of this if
                        // behave identically.
                        listener.OnGetStockOpname(items, null);
                    } else {
                        listener.OnGetStockOpname(items, null);
                    }

                } catch (JSONException ex1) {
                    // A JSON error anywhere in the loop drops all rows parsed so far.
                    listener.OnGetStockOpname(null, ex1);
                }
            }
        });
    }

    /**
     * Lists the stock opname sessions for one warehouse by putting warehouseId into the path, so 5
     * gives Global.urlApi + "wh/stockopname/5". The reply parsing repeats findStockOpname line for
     * line, so a change to Item's fields must be made in both loops.
     */
    public static void getStockOpnameList(int warehouseId, Context c, final OnGetStockOpnameListener listener) {
        String url = Global.urlApi + "wh/stockopname/" + warehouseId;

        BaseModel bm = new BaseModel(c);
        bm.JsonRequestGET(c, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception ex) {
                if (ex != null) {
                    listener.OnGetStockOpname(null, ex);
                    return;
                }

                try {

                    // A missing status is treated as success. An error status with no "msg"
                    // surfaces as a JSONException through the catch.
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.OnGetStockOpname(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (!response.has("data") || response.isNull("data")) {
                        Exception ex1 = new Exception("Cannot get data, please contact your administrator.");
                        listener.OnGetStockOpname(null, ex1);
                        return;
                    }

                    // "data" is expected as a flat array of session objects, and a non-array value
                    // throws JSONException.
                    JSONArray data = response.getJSONArray("data");
                    List<StockOpname2.Item> items = new ArrayList<>();

                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            StockOpname2.Item item = new StockOpname2.Item();
                            JSONObject aData = data.getJSONObject(i);

                            if (aData.has("Coid") && !aData.isNull("Coid")) {
                                item.Coid = aData.getString("Coid");
                            }

                            if (aData.has("id") && !aData.isNull("id")) {
                                item.id = aData.getString("id");
                            }

                            if (aData.has("StartDate") && !aData.isNull("StartDate")) {
                                item.StartDate = aData.getString("StartDate");
                            }

                            if (aData.has("EndDate") && !aData.isNull("EndDate")) {
                                item.EndDate = aData.getString("EndDate");
                            }

                            if (aData.has("Notes") && !aData.isNull("Notes")) {
                                item.Notes = aData.getString("Notes");
                            }

                            if (aData.has("CrtBy") && !aData.isNull("CrtBy")) {
                                item.CrtBy = aData.getString("CrtBy");
                            }

                            if (aData.has("CrtDt") && !aData.isNull("CrtDt")) {
                                item.CrtDt = aData.getString("CrtDt");
                            }

                            if (aData.has("status") && !aData.isNull("status")) {
                                item.status = aData.getInt("status");
                            }

                            if (aData.has("EndTIme") && !aData.isNull("EndTIme")) {
                                item.EndTIme = aData.getString("EndTIme");
                            }

                            if (aData.has("UpdBy") && !aData.isNull("UpdBy")) {
                                item.UpdBy = aData.getString("UpdBy");
                            }

                            if (aData.has("NoClass") && !aData.isNull("NoClass")) {
                                item.NoClass = aData.getString("NoClass");
                            }

                            if (aData.has("NoClass2") && !aData.isNull("NoClass2")) {
                                item.NoClass2 = aData.getString("NoClass2");
                            }

                            if (aData.has("NoClass3") && !aData.isNull("NoClass3")) {
                                item.NoClass3 = aData.getString("NoClass3");
                            }

                            if (aData.has("NmClass") && !aData.isNull("NmClass")) {
                                item.NmClass = aData.getString("NmClass");
                            }

                            if (aData.has("NmClass2") && !aData.isNull("NmClass2")) {
                                item.NmClass2 = aData.getString("NmClass2");
                            }

                            if (aData.has("NmClass3") && !aData.isNull("NmClass3")) {
                                item.NmClass3 = aData.getString("NmClass3");
                            }

                            items.add(item);
                        }

                        // An empty array is returned as an empty list, not as an error.
                        listener.OnGetStockOpname(items, null);
                    } else {
                        listener.OnGetStockOpname(items, null);
                    }

                } catch (JSONException ex1) {
                    listener.OnGetStockOpname(null, ex1);
                }
            }
        });
    }

    /**
     * Callback for getDetailSO. It receives either the parsed detail lines or an exception, never
     * both on the paths the handler takes.
     */
    public interface OnGetDetailSOListener {
        void OnGetDetailSO(List<StockOpname2.ItemDetail> items, Exception ex);
    }

    /**
     * Fetches the scanned lines of one stock opname session. stockOpname_id is joined into the
     * path as given without encoding, so "7" gives Global.urlApi + "wh/stockopname/detail/7".
     */
    public static void getDetailSO(String stockOpname_id, Context c, final OnGetDetailSOListener listener) {
        String url = Global.urlApi + "wh/stockopname/detail/" + stockOpname_id;

        BaseModel bm = new BaseModel(c);
        bm.JsonRequestGET(c, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception ex) {
                if (ex != null) {
                    listener.OnGetDetailSO(null, ex);
                    return;
                }

                try {

                    // An error status becomes an Exception with the server's "msg", and a missing
                    // status goes on to the data check.
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.OnGetDetailSO(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (!response.has("data") || response.isNull("data")) {
                        Exception ex1 = new Exception("Cannot get data, please contact your administrator.");
                        listener.OnGetDetailSO(null, ex1);
                        return;
                    }

                    // "data" is a flat array of line objects, as in the session list.
                    JSONArray data = response.getJSONArray("data");
                    List<StockOpname2.ItemDetail> items = new ArrayList<>();

                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            StockOpname2.ItemDetail item = new StockOpname2.ItemDetail();
                            JSONObject aData = data.getJSONObject(i);

                            if (aData.has("Coid") && !aData.isNull("Coid")) {
                                item.Coid = aData.getString("Coid");
                            }

                            if (aData.has("Prd") && !aData.isNull("Prd")) {
                                item.Prd = aData.getString("Prd");
                            }

                            if (aData.has("StockOpname_id") && !aData.isNull("StockOpname_id")) {
                                item.StockOpname_id = aData.getString("StockOpname_id");
                            }

                            if (aData.has("CrtBy") && !aData.isNull("CrtBy")) {
                                item.CrtBy = aData.getString("CrtBy");
                            }

                            if (aData.has("CrtDt") && !aData.isNull("CrtDt")) {
                                item.CrtDt = aData.getString("CrtDt");
                            }

                            // Qty and QtyKg are boxed Double fields, so an absent or null key
                            // leaves them null rather than 0.0. Code that unboxes them has to
                            // check for null first.
                            if (aData.has("Qty") && !aData.isNull("Qty")) {
                                item.Qty = aData.getDouble("Qty");
                            }

                            if (aData.has("QtyKg") && !aData.isNull("QtyKg")) {
                                item.QtyKg = aData.getDouble("QtyKg");
                            }

                            if (aData.has("satuan") && !aData.isNull("satuan")) {
                                item.satuan = aData.getString("satuan");
                            }

                            if (aData.has("satuan1") && !aData.isNull("satuan1")) {
                                item.satuan1 = aData.getString("satuan1");
                            }

                            if (aData.has("NmBar") && !aData.isNull("NmBar")) {
                                item.NmBar = aData.getString("NmBar");
                            }

                            if (aData.has("KdLokasi") && !aData.isNull("KdLokasi")) {
                                item.KdLokasi = aData.getString("KdLokasi");
                            }

                            if (aData.has("KdGudang") && !aData.isNull("KdGudang")) {
                                item.KdGudang = aData.getString("KdGudang");
                            }

                            if (aData.has("ScanTime") && !aData.isNull("ScanTime")) {
                                item.ScanTime = aData.getString("ScanTime");
                            }

                            if (aData.has("NoBar") && !aData.isNull("NoBar")) {
                                item.NoBar = aData.getString("NoBar");
                            }

                            if (aData.has("NoLOT") && !aData.isNull("NoLOT")) {
                                item.NoLOT = aData.getString("NoLOT");
                            }

                            // The server key is "postStatus" in lower camel case, but it fills the
                            // field PostStatus. An absent key leaves it at 0.
                            if (aData.has("postStatus") && !aData.isNull("postStatus")) {
                                item.PostStatus = aData.getInt("postStatus");
                            }

                            items.add(item);
                        }

                        // Success passes the list, which may be empty, with a null exception.
                        listener.OnGetDetailSO(items, null);
                    } else {
                        listener.OnGetDetailSO(items, null);
                    }

                } catch (JSONException ex1) {
                    listener.OnGetDetailSO(null, ex1);
                }
            }
        });
    }

    /**
     * Callback for getNoClass1. Its single method is named OnGetNoClass3 whatever level was
     * requested, because every level's rows are delivered as NoClass3 holders.
     */
    public interface OnGetNoClassListener {
        void OnGetNoClass3(List<StockOpname2.NoClass3> items, Exception ex);
    }

    /**
     * Looks up product class entries at the given level, filtered by the two parent class codes.
     * level is joined into the path unencoded, while the two codes go through the Uri builder as
     * query parameters.
     */
    public static void getNoClass1(String level, @Nullable String NoClass1, @Nullable String NoClass2, Context c, final OnGetNoClassListener listener) {
        String url = Global.urlApi + "wh/class/" + level;

        // Uri.Builder percent-encodes the appended query values, so codes containing spaces or "&"
        // do not break the query string.
        Uri.Builder builder = Uri.parse(url).buildUpon();

        // Null parents are sent as empty strings, so both parameters are always present. For
        // example, level "3" with NoClass1 "A" and a null NoClass2 gives Global.urlApi +
        // "wh/class/3?NoClass=A&NoClass2=".
        builder.appendQueryParameter("NoClass", (NoClass1 == null) ? "" : NoClass1)
                .appendQueryParameter("NoClass2", (NoClass2 == null) ? "" : NoClass2);

        url = builder.build().toString();

        BaseModel bm = new BaseModel(c);
        bm.JsonRequestGET(c, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception ex) {
                if (ex != null) {
                    listener.OnGetNoClass3(null, ex);
                    return;
                }

                try {

                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.OnGetNoClass3(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (!response.has("data") || response.isNull("data")) {
                        Exception ex1 = new Exception("Cannot get data, please contact your administrator.");
                        listener.OnGetNoClass3(null, ex1);
                        return;
                    }

                    // "data" is a flat array, and each element becomes one NoClass3 row.
                    JSONArray data = response.getJSONArray("data");
                    List<StockOpname2.NoClass3> items = new ArrayList<>();

                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject aData = data.getJSONObject(i);
                            // All six code/name pairs are optional per row. A level reply that
                            // carries only NoClass and NmClass leaves the level 2 and level 3
                            // fields null.
                            StockOpname2.NoClass3 item = new StockOpname2.NoClass3();

                            if (aData.has("NoClass") && !aData.isNull("NoClass")) {
                                item.NoClass = aData.getString("NoClass");
                            }

                            if (aData.has("NmClass") && !aData.isNull("NmClass")) {
                                item.NmClass = aData.getString("NmClass");
                            }

                            if (aData.has("NoClass2") && !aData.isNull("NoClass2")) {
                                item.NoClass2 = aData.getString("NoClass2");
                            }

                            if (aData.has("NmClass2") && !aData.isNull("NmClass2")) {
                                item.NmClass2 = aData.getString("NmClass2");
                            }

                            if (aData.has("NoClass3") && !aData.isNull("NoClass3")) {
                                item.NoClass3 = aData.getString("NoClass3");
                            }

                            if (aData.has("NmClass3") && !aData.isNull("NmClass3")) {
                                item.NmClass3 = aData.getString("NmClass3");
                            }

                            items.add(item);
                        }

                        // The list may be empty, and it is still reported as success.
                        listener.OnGetNoClass3(items, null);
                    } else {
                        listener.OnGetNoClass3(items, null);
                    }

                } catch (JSONException ex1) {
                    listener.OnGetNoClass3(null, ex1);
                }
            }
        });
    }

    /**
     * Callback for saveHeaderSO. It receives the server-assigned id on success, or null with an
     * exception on failure.
     */
    public interface SaveHeaderListener {
        void OnSaveHeader(String newId, Exception ex);
    }

    /**
     * Creates a stock opname header by posting data to the base stock opname endpoint. It returns
     * the new id instead of parsed rows.
     */
    public static void saveHeaderSO(JSONObject data, Context c, final SaveHeaderListener listener) {
        String url = Global.urlApi + "wh/stockopname";

        BaseModel bm = new BaseModel(c);
        bm.JsonRequestPOST(c, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception ex) {
                if (ex != null) {
                    listener.OnSaveHeader(null, ex);
                    return;
                }

                try {

                    // An error status becomes an Exception with "msg", and a missing status is not
                    // treated as an error.
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.OnSaveHeader(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // This reply is checked for "newId" instead of "data". A non-error reply
                    // without a usable newId is reported as a failure.
                    if (!response.has("newId") || response.isNull("newId")) {
                        Exception ex1 = new Exception("Data tidak ditemukan");
                        listener.OnSaveHeader(null, ex1);
                        return;
                    }

                    // getString returns the id as text even when the server sends it as a number.
                    String newId = response.getString("newId");
                    listener.OnSaveHeader(newId, null);

                } catch (JSONException ex1) {
                    listener.OnSaveHeader(null, ex1);
                }
            }
        });
    }

    /**
     * Callback for updateHeaderSO. result is the fixed string "Updated" on success and null on
     * failure.
     */
    public interface UpdateHeaderListener {
        void OnUpdateHeader(String result, Exception ex);
    }

    /**
     * Updates the header with the given id by PUTting data to "wh/stockopname/" + id. The id is
     * joined into the path without encoding.
     */
    public static void updateHeaderSO(String id, JSONObject data, Context c, final UpdateHeaderListener listener) {
        String url = Global.urlApi + "wh/stockopname/" + id;

        BaseModel bm = new BaseModel(c);
        bm.JsonRequestPUT(c, url, data, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception ex) {
                if (ex != null) {
                    listener.OnUpdateHeader(null, ex);
                    return;
                }

                try {

                    // The listener is called only when the reply carries a non-null status. A
                    // reply without one reaches neither branch, and no callback fires for it.
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.OnUpdateHeader(null, new Exception(response.getString("msg")));
                            return;
                        } else {
                            // Any status other than Const.STT_ERROR counts as success, and no
                            // other part of the reply is read.
                            listener.OnUpdateHeader("Updated", null);
                        }
                    }


                } catch (JSONException ex1) {
                    listener.OnUpdateHeader(null, ex1);
                }
            }
        });
    }

    /**
     * Callback pair shared by saveDetailSO and saveDetailSingleSO. Each save method calls only its
     * own callback, but implementers must provide both. Each callback gets back the exact
     * JSONObject that was sent, so the caller can match a result to its payload.
     */
    public interface SaveDetailListener {
        void OnSaveDetailSO(String result, JSONObject data, Exception ex);

        void OnSaveDetailSingleSO(String result, JSONObject data, Exception ex);
    }

    /**
     * Posts one batch of detail data for the session with the given id. The reply carries no rows:
     * the outcome is the "Saved" string or an exception.
     */
    public static void saveDetailSO(String id, JSONObject datas, Context c, final SaveDetailListener listener) {
        String url = Global.urlApi + "wh/stockopname/detail/" + id;

        BaseModel bm = new BaseModel(c);
        bm.JsonRequestPOST(c, url, datas, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception ex) {
                if (ex != null) {
                    // The sent payload is handed back on failure as well as on success, so a
                    // caller can keep or retry it.
                    listener.OnSaveDetailSO(null, datas, ex);
                    return;
                }

                try {

                    // As in updateHeaderSO, a reply with no status calls neither branch, so the
                    // listener hears nothing for it. Any status other than Const.STT_ERROR is
                    // reported as "Saved".
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.OnSaveDetailSO(null, datas, new Exception(response.getString("msg")));
                        } else {
                            listener.OnSaveDetailSO("Saved", datas, null);
                        }
                    }


                } catch (JSONException ex1) {
                    // A JSONException here can only come from reading status or msg, and it is
                    // reported with the original payload.
                    listener.OnSaveDetailSO(null, datas, ex1);
                }
            }
        });
    }

    /**
     * Sends to the same detail URL as saveDetailSO but with PUT instead of POST, and reports
     * through OnSaveDetailSingleSO. The HTTP verb is the only difference on the wire.
     */
    public static void saveDetailSingleSO(String id, JSONObject datas, Context c, final SaveDetailListener listener) {
        String url = Global.urlApi + "wh/stockopname/detail/" + id;

        BaseModel bm = new BaseModel(c);
        bm.JsonRequestPUT(c, url, datas, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception ex) {
                if (ex != null) {
                    listener.OnSaveDetailSingleSO(null, datas, ex);
                    return;
                }

                try {

                    // A non-null status is required for any callback. An error status carries the
                    // server's "msg", and anything else is reported as "Saved".
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.OnSaveDetailSingleSO(null, datas, new Exception(response.getString("msg")));
                        } else {
                            listener.OnSaveDetailSingleSO("Saved", datas, null);
                        }
                    }


                } catch (JSONException ex1) {
                    listener.OnSaveDetailSingleSO(null, datas, ex1);
                }
            }
        });
    }

    /**
     * Session header row filled by findStockOpname and getStockOpnameList. Each field stays at its
     * default when the reply omits it.
     */
    public static class Item {
        public String Coid;
        public String id;
        public String StartDate;
        public String EndDate;
        public String Notes;
        public String CrtBy;
        public String CrtDt;
        /**
         * Stays 0 when the reply has no status, so 0 may mean either a real value or a missing
         * one.
         */
        public int status;
        public String EndTIme;
        public String UpdBy;
        public String NoClass;
        public String NoClass2;
        public String NoClass3;
        public String NmClass;
        public String NmClass2;
        public String NmClass3;
    }

    /**
     * One scanned detail line filled by getDetailSO. Unlike the asset holders, its quantities are
     * boxed and can be null.
     */
    public static class ItemDetail {
        public String Coid;
        public String Prd;
        public String StockOpname_id;
        public String CrtBy;
        public String CrtDt;
        /**
         * Null when the reply omits the value, not 0.0.
         */
        public Double Qty;
        public Double QtyKg;
        public String satuan;
        public String satuan1;
        public String NmBar;
        public String KdLokasi;
        public String KdGudang;
        public String ScanTime;
        public String NoBar;
        public String NoLOT;
        /**
         * Filled from the reply key "postStatus", and 0 when absent.
         */
        public int PostStatus;
    }

    /**
     * Class lookup row filled by getNoClass1 for any level. Only the pairs present in a given
     * reply are set, and the others stay null.
     */
    public static class NoClass3 {
        public String NoClass;
        public String NmClass;
        public String NoClass2;
        public String NmClass2;
        public String NoClass3;
        public String NmClass3;
    }

    /**
     * Asset-in document line filled by assetIn from the first inner array of the reply's data.
     */
    public static class AssetIn {
        public String DocNo;
        public String DocDate;
        public String KdSupplier;
        public String NmSupplier;
        public String CrtBy;
        public String SeqNo;
        public String NoBar;
        public String NmBar;
        public String NmBar1;
        public String satuan;
        public String satuan1;
        public String NoClass;
        /**
         * Primitive doubles, so an absent quantity reads as 0.0 and cannot be told apart from a
         * real zero.
         */
        public double Qty;
        public double QtyKG;
        public String CreateTime;
    }

    /**
     * Asset-out document line filled by assetOut. It combines header fields (headerStatus,
     * ConfirmedDate, ConfirmedBy) with per-line fields in one row.
     */
    public static class AssetOut {
        public String Coid;
        public String DocNo;
        public String DocDate;
        public String KdSupplier;
        public String NmSupplier;
        /**
         * headerStatus and detailStatus are primitive ints and stay 0 when the reply omits them.
         */
        public int headerStatus;
        public String ConfirmedDate;
        public String ConfirmedBy;
        public String SeqNo;
        public String NoBar;
        public String NoLOT;
        public double Qty;
        public double QtyKg;
        public String KdGudang;
        public String KdLokasi;
        public int detailStatus;
        public String detailConfirmedBy;
        public String detailConfirmedTime;

    }
}
