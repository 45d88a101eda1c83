/*
 * Static helpers that send JSON GET or POST requests to paths under Global.urlApi through a fresh
 * BaseModel and report the outcome only through a caller-supplied listener, never through a return
 * value. Every response handler checks in the same order: a transport error is passed on
 * unchanged, then a top-level "status" of 0 becomes an Exception carrying "msg", then any "data"
 * array is copied field by field into plain holder classes (BpbHeader, BpbDetail, Item, stockItem,
 * gudangGeneral). Each branch of a handler makes exactly one listener call, and a JSONException
 * thrown while reading the response is caught and handed to that same listener. The only shared
 * state is the TAG constant and the Global.urlApi prefix read when each request is built.
 */
package com.telvelia.phonebase.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every request method is static and builds its own BaseModel, so calls
 * can be issued independently and their callbacks may arrive in any order.
 */
public class BPB {

    /**
     * Log tag used for server messages and JSON parse failures; raw responses and URLs are logged
     * under the separate tags "Response" and "URL" instead.
     */
    public static final String TAG = "BPB";

    /**
     * POSTs params to "bpb/confirmHeader" and reports only success or failure: the listener gets
     * null on success or an Exception otherwise, and no response data is read beyond "status" and
     * "msg".
     */
    public static void confirmHeader(JSONObject params,
                                             final Context context, final onConfirmHeaderListener listener) {
        String url = Global.urlApi+"bpb/confirmHeader";
        Log.d(TAG,params.toString());
        BaseModel getModel = new BaseModel(context);
        getModel.JsonRequestPOST(context, url, params, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                // A transport-level failure from BaseModel is forwarded as-is and the response
                // body is not touched, since it cannot be relied on when an error is present.
                if (error != null) {
                    listener.OnConfirmedHeader(error);
                    return;
                }
                Log.d("Response",response.toString());

                try {
                    // Only an explicit status of 0 counts as failure; a missing or JSON-null
                    // "status", or any other number such as 1 or 2, falls through to success. A
                    // non-numeric status makes getInt throw, which lands in the catch below.
                    if (response.has("status") && !response.isNull("status")) {
                        int statusCode = response.getInt("status");
                        if (statusCode == 0) {
                            // If the server sends status 0 without a "msg" key, this getString
                            // throws JSONException, so the listener receives that parse exception
                            // instead of a server message.
                            Log.d(TAG,response.getString("msg"));
                            listener.OnConfirmedHeader(new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // Reached for any response that is not an explicit status 0, including one
                    // with no "status" field at all.
                    listener.OnConfirmedHeader(null);
                } catch (JSONException e) {
                    Log.d(TAG,e.toString());
                    listener.OnConfirmedHeader(e);
                }
            }
        });
    }

    /**
     * Callback for confirmHeader; a null argument means the server accepted the header.
     */
    public interface onConfirmHeaderListener {
        void OnConfirmedHeader(Exception error);
    }

    /**
     * GETs "wh/stock/item" for one item code in one warehouse and reports the matching stock rows
     * as a list, or null plus an Exception. Unlike the list endpoints, an empty result is reported
     * as an error rather than an empty list.
     */
    public static void checkStock(final Context context, String noBar, String kdGudang, final OnGetStockListener listener) {
        String url = Global.urlApi + "wh/stock/item";
        // appendQueryParameter percent-encodes each value, so codes containing spaces or '&'
        // arrive intact. Because of the string concatenation, a null kdGudang is sent as the
        // literal text null, e.g. "...wh/stock/item?NoBar=A1&KdGudang=null".
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("NoBar",noBar)
                .appendQueryParameter("KdGudang","" + kdGudang)
                .build();

        url = uri.toString();
        Log.d("URL",url);

        BaseModel getModel = new BaseModel(context);
        getModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onGetStock(null, error);
                    return;
                }
                Log.d("Response",response.toString());

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int statusCode = response.getInt("status");
                        if (statusCode == 0) {
                            Log.d(TAG,response.getString("msg"));
                            listener.onGetStock(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // The stock response nests its rows one level deeper than the other endpoints:
                    // "data" is expected to be an array whose first element is itself the array of
                    // row objects.
                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray arr = response.getJSONArray("data");
                        // Only the first inner array is read; further elements of "data" are
                        // ignored. If "data" is an empty array or its first element is not an
                        // array, getJSONArray throws and the listener gets that JSONException. For
                        // example, data [[{..},{..}],[{..}]] yields a list of two items.
                        JSONArray inArr = arr.getJSONArray(0);
                        List<stockItem> list = new ArrayList<>();
                        if (inArr.length() > 0) {
                            for (int i = 0; i < inArr.length(); i++) {
                                // Each row field is copied only when the key exists and is not
                                // JSON null, so absent values stay null in the holder rather than
                                // becoming empty strings; the same pattern is used by every parser
                                // in this class.
                                stockItem temp = new stockItem();
                                JSONObject obj = inArr.getJSONObject(i);
                                if (obj.has("Coid") && !obj.isNull("Coid")) {
                                    temp.Coid = obj.getString("Coid");
                                }

                                if (obj.has("NoClass") && !obj.isNull("NoClass")) {
                                    temp.NoClass = obj.getString("NoClass");
                                }

                                if (obj.has("KdGudang") && !obj.isNull("KdGudang")) {
                                    temp.KdGudang = obj.getString("KdGudang");
                                }

                                if (obj.has("KdLokasi") && !obj.isNull("KdLokasi")) {
                                    temp.KdLokasi = obj.getString("KdLokasi");
                                }

                                if (obj.has("NoBar") && !obj.isNull("NoBar")) {
                                    temp.NoBar = obj.getString("NoBar");
                                }

                                if (obj.has("NoLOT") && !obj.isNull("NoLOT")) {
                                    temp.NoLOT = obj.getString("NoLOT");
                                }

                                if (obj.has("SJ_DOD") && !obj.isNull("SJ_DOD")) {
                                    temp.SJ_DOD = obj.getString("SJ_DOD");
                                }

                                if (obj.has("SJ_NOITM") && !obj.isNull("SJ_NOITM")) {
                                    temp.SJ_NOITM = obj.getString("SJ_NOITM");
                                }

                                if (obj.has("NmBar") && !obj.isNull("NmBar")) {
                                    temp.NmBar = obj.getString("NmBar");
                                }

                                if (obj.has("NmBar1") && !obj.isNull("NmBar1")) {
                                    temp.NmBar1 = obj.getString("NmBar1");
                                }

                                if (obj.has("satuan") && !obj.isNull("satuan")) {
                                    temp.satuan = obj.getString("satuan");
                                }

                                if (obj.has("satuan1") && !obj.isNull("satuan1")) {
                                    temp.satuan1 = obj.getString("satuan1");
                                }

                                if (obj.has("NoClass2") && !obj.isNull("NoClass2")) {
                                    temp.NoClass2 = obj.getString("NoClass2");
                                }

                                if (obj.has("NoClass3") && !obj.isNull("NoClass3")) {
                                    temp.NoClass3 = obj.getString("NoClass3");
                                }

                                if (obj.has("NoClass4") && !obj.isNull("NoClass4")) {
                                    temp.NoClass4 = obj.getString("NoClass4");
                                }

                                // getDouble throws JSONException for a value that cannot be read
                                // as a number, and because the catch wraps the whole loop, one bad
                                // row discards the rows already parsed.
                                if (obj.has("QtyAwal_roll") && !obj.isNull("QtyAwal_roll")) {
                                    temp.QtyAwal_roll = obj.getDouble("QtyAwal_roll");
                                }

                                if (obj.has("QtyAwal_kg") && !obj.isNull("QtyAwal_kg")) {
                                    temp.QtyAwal_kg = obj.getDouble("QtyAwal_kg");
                                }
                                list.add(temp);
                            }
                            // Success path: the list holds one stockItem per inner row, in server
                            // order.
                            listener.onGetStock(list , null);
                        }
                        else {
                            // A present but empty inner array is treated as "no stock" and
                            // reported as an error, so callers never receive an empty stock list.
                            listener.onGetStock(null, new Exception("Stock tidak ada"));
                        }
                    } else {
                        // Missing or null "data" on a non-failure status is reported with a
                        // different fixed message than the empty-array case above, letting callers
                        // tell the two situations apart.
                        listener.onGetStock(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG,e.toString());
                    listener.onGetStock(null, e);
                }
            }

        });
    }

    /**
     * Callback for checkStock; exactly one of stock and error is non-null in every call the shown
     * code makes.
     */
    public interface OnGetStockListener {
        void onGetStock(List<stockItem> stock, Exception error);
    }

    /**
     * GETs "wh/list/{coid}" and reports the warehouses as gudangGeneral entries. coid is
     * concatenated into the path directly, and the parse and build round trip only normalises the
     * string, adding no query parameters.
     */
    public static void getGudang(final Context context, String coid, final OnGetGudangBPBListener listener) {
        String url = Global.urlApi + "wh/list/"+coid;
        Uri uri = Uri.parse(url).buildUpon().build();
        url = uri.toString();

        BaseModel getModel = new BaseModel(context);
        getModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onGetGudangBPB(null, error);
                    return;
                }
                Log.d("Response",response.toString());

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int statusCode = response.getInt("status");
                        if (statusCode == 0) {
                            Log.d(TAG,response.getString("msg"));
                            listener.onGetGudangBPB(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // Here "data" is read as a flat array of warehouse objects, unlike the nested
                    // layout checkStock expects.
                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray arr = response.getJSONArray("data");
                        List<gudangGeneral> list = new ArrayList<>();
                        // Both branches report success, so an empty "data" array yields an empty,
                        // non-null list with a null error.
                        if (arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                gudangGeneral temp = new gudangGeneral();
                                JSONObject obj = arr.getJSONObject(i);

                                if (obj.has("NoClass") && !obj.isNull("NoClass")) {
                                    temp.NoClass = obj.getString("NoClass");
                                }

                                if (obj.has("KdGudang") && !obj.isNull("KdGudang")) {
                                    temp.KdGudang = obj.getString("KdGudang");
                                }

                                if (obj.has("NmGudang") && !obj.isNull("NmGudang")) {
                                    temp.NmGudang = obj.getString("NmGudang");
                                }

                                if (obj.has("Ket") && !obj.isNull("Ket")) {
                                    temp.Ket = obj.getString("Ket");
                                }

                                list.add(temp);
                            }
                            listener.onGetGudangBPB(list, null);
                        }
                        else {
                            listener.onGetGudangBPB(list, null);
                        }
                    } else {
                        // Only a missing or JSON-null "data" is an error for this endpoint.
                        listener.onGetGudangBPB(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG,e.toString());
                    listener.onGetGudangBPB(null, e);
                }
            }

        });
    }

    /**
     * Callback for getGudang; gudang is null whenever error is non-null, and may be an empty list
     * on success.
     */
    public interface OnGetGudangBPBListener {
        void onGetGudangBPB(List<gudangGeneral> gudang, Exception error);
    }

    /**
     * Fetches one page of BPB headers from "bpb/list/{coid}/{searchCol}", with searchCol placed in
     * the path and NoClass, page and search sent as query parameters. The page size is fixed at 20
     * in the request, so paging callers should step page and stop when fewer than 20 headers come
     * back, depending on how the server numbers pages.
     */
    public static void getListBPBSparepart(final Context context, String coid, String searchCol, String NoClass, int page, String searchVal, final OnGetListBPBSparepartListener listener) {
        String url = Global.urlApi + "bpb/list/"+coid+"/"+searchCol;
        // Example: coid "C1", searchCol "S", NoClass "N", page 2, searchVal "ab c" builds
        // Global.urlApi + "bpb/list/C1/S?NoClass=N&page=2&size=20&search=ab%20c", with query
        // values encoded by the Uri builder.
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("NoClass",NoClass)
                .appendQueryParameter("page","" + page)
                .appendQueryParameter("size","20")
                .appendQueryParameter("search", searchVal)
                .build();

        url = uri.toString();

        BaseModel getModel = new BaseModel(context);
        getModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onGetListBPBSparepart(null, error);
                    return;
                }
                Log.d("Response",response.toString());

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int statusCode = response.getInt("status");
                        if (statusCode == 0) {
                            Log.d(TAG,response.getString("msg"));
                            listener.onGetListBPBSparepart(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // Rows are read from a flat "data" array; every header field is optional and
                    // stays null when absent.
                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray arr = response.getJSONArray("data");
                        List<BpbHeader> list = new ArrayList<>();
                        // Either branch returns the list, so an empty page arrives as an empty
                        // list with no error, which lets paging callers detect the end without
                        // handling an exception.
                        if (arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                BpbHeader temp = new BpbHeader();
                                JSONObject obj = arr.getJSONObject(i);
                                if (obj.has("DocNo") && !obj.isNull("DocNo")) {
                                    temp.DocNo = obj.getString("DocNo");
                                }

                                if (obj.has("DocDate") && !obj.isNull("DocDate")) {
                                    temp.DocDate = obj.getString("DocDate");
                                }

                                if (obj.has("ConfirmDate") && !obj.isNull("ConfirmDate")) {
                                    temp.ConfirmDate = obj.getString("ConfirmDate");
                                }

                                if (obj.has("DocType") && !obj.isNull("DocType")) {
                                    temp.DocType = obj.getString("DocType");
                                }

                                if (obj.has("No_SC") && !obj.isNull("No_SC")) {
                                    temp.No_SC = obj.getString("No_SC");
                                }

                                if (obj.has("ProcessType") && !obj.isNull("ProcessType")) {
                                    temp.ProcessType = obj.getString("ProcessType");
                                }

                                if (obj.has("FGNoBar") && !obj.isNull("FGNoBar")) {
                                    temp.FGNoBar = obj.getString("FGNoBar");
                                }

                                if (obj.has("Article") && !obj.isNull("Article")) {
                                    temp.Article = obj.getString("Article");
                                }

                                if (obj.has("status") && !obj.isNull("status")) {
                                    temp.status = obj.getString("status");
                                }

                                if (obj.has("Seq") && !obj.isNull("Seq")) {
                                    temp.Seq = obj.getString("Seq");
                                }

                                if (obj.has("No_OP") && !obj.isNull("No_OP")) {
                                    temp.No_OP = obj.getString("No_OP");
                                }

                                list.add(temp);
                            }
                            listener.onGetListBPBSparepart(list, null);
                        }
                        else {
                            listener.onGetListBPBSparepart(list, null);
                        }
                    } else {
                        listener.onGetListBPBSparepart(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG,e.toString());
                    listener.onGetListBPBSparepart(null, e);
                }
            }

        });
    }

    /**
     * Callback for getListBPBSparepart; the list is null only when error is set.
     */
    public interface OnGetListBPBSparepartListener {
        void onGetListBPBSparepart(List<BpbHeader> bpb, Exception error);
    }

    /**
     * One warehouse entry as returned by "wh/list"; all four fields are strings copied verbatim
     * and may be null when the server omits them.
     */
    public static class gudangGeneral {
        public String NoClass;
        public String KdGudang;
        public String NmGudang;
        public String Ket;
    }

    /**
     * One stock row from "wh/stock/item". Text fields are kept as strings exactly as sent; the two
     * quantities are boxed Doubles so that a missing value stays null and can be told apart from a
     * real 0.0.
     */
    public static class stockItem {
        public String Coid;
        public String NoClass;
        public String KdGudang;
        public String KdLokasi;
        public String NoBar;
        public String NoLOT;
        public String SJ_DOD;
        public String SJ_NOITM;
        public String NmBar;
        public String NmBar1;
        public String satuan;
        public String satuan1;
        public String NoClass2;
        public String NoClass3;
        public String NoClass4;
        public Double QtyAwal_roll;
        public Double QtyAwal_kg;
    }

    /**
     * Sends exactly the same request and parses exactly the same header fields as
     * getListBPBSparepart; only the listener interface differs, so the two screens can use
     * separate callbacks.
     */
    public static void getListBPBGeneral(final Context context, String coid, String searchCol, String NoClass, int page, String searchVal, final OnGetListBPBGeneralListener listener) {
        String url = Global.urlApi + "bpb/list/"+coid+"/"+searchCol;
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("NoClass",NoClass)
                .appendQueryParameter("page","" + page)
                .appendQueryParameter("size","20")
                .appendQueryParameter("search", searchVal)
                .build();

        url = uri.toString();

        BaseModel getModel = new BaseModel(context);
        getModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onGetListBPBGeneral(null, error);
                    return;
                }
                Log.d("Response",response.toString());

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int statusCode = response.getInt("status");
                        if (statusCode == 0) {
                            Log.d(TAG,response.getString("msg"));
                            listener.onGetListBPBGeneral(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray arr = response.getJSONArray("data");
                        List<BpbHeader> list = new ArrayList<>();
                        if (arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                BpbHeader temp = new BpbHeader();
                                JSONObject obj = arr.getJSONObject(i);
                                if (obj.has("DocNo") && !obj.isNull("DocNo")) {
                                    temp.DocNo = obj.getString("DocNo");
                                }

                                if (obj.has("DocDate") && !obj.isNull("DocDate")) {
                                    temp.DocDate = obj.getString("DocDate");
                                }

                                if (obj.has("ConfirmDate") && !obj.isNull("ConfirmDate")) {
                                    temp.ConfirmDate = obj.getString("ConfirmDate");
                                }

                                if (obj.has("DocType") && !obj.isNull("DocType")) {
                                    temp.DocType = obj.getString("DocType");
                                }

                                if (obj.has("No_SC") && !obj.isNull("No_SC")) {
                                    temp.No_SC = obj.getString("No_SC");
                                }

                                if (obj.has("ProcessType") && !obj.isNull("ProcessType")) {
                                    temp.ProcessType = obj.getString("ProcessType");
                                }

                                if (obj.has("FGNoBar") && !obj.isNull("FGNoBar")) {
                                    temp.FGNoBar = obj.getString("FGNoBar");
                                }

                                if (obj.has("Article") && !obj.isNull("Article")) {
                                    temp.Article = obj.getString("Article");
                                }

                                if (obj.has("status") && !obj.isNull("status")) {
                                    temp.status = obj.getString("status");
                                }

                                if (obj.has("Seq") && !obj.isNull("Seq")) {
                                    temp.Seq = obj.getString("Seq");
                                }

                                if (obj.has("No_OP") && !obj.isNull("No_OP")) {
                                    temp.No_OP = obj.getString("No_OP");
                                }

                                list.add(temp);
                            }
                            listener.onGetListBPBGeneral(list, null);
                        }
                        else {
                            listener.onGetListBPBGeneral(list, null);
                        }
                    } else {
                        listener.onGetListBPBGeneral(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG,e.toString());
                    listener.onGetListBPBGeneral(null, e);
                }
            }

        });
    }

    public interface OnGetListBPBGeneralListener {
        void onGetListBPBGeneral(List<BpbHeader> bpb, Exception error);
    }

    /**
     * Unlike the two list methods above, the second path segment here is trxType, and the
     * searchCol argument is sent as the NoClass query parameter. Example: trxType "T", searchCol
     * "N", page 1 and searchVal "x" give "bpb/list/{coid}/T?page=1&size=20&search=x&NoClass=N".
     */
    public static void getListBPB(final Context context, String coid, String trxType, String searchCol, int page, String searchVal, final OnGetListBPBListener listener) {
        String url = Global.urlApi + "bpb/list/"+coid+"/"+trxType;
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("page","" + page)
                .appendQueryParameter("size","20")
                .appendQueryParameter("search", searchVal)
                .appendQueryParameter("NoClass", searchCol)
                .build();

        url = uri.toString();

        BaseModel getModel = new BaseModel(context);
        getModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onGetListBPB(null, error);
                    return;
                }
                Log.d("Response",response.toString());

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int statusCode = response.getInt("status");
                        if (statusCode == 0) {
                            Log.d(TAG,response.getString("msg"));
                            listener.onGetListBPB(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray arr = response.getJSONArray("data");
                        List<BpbHeader> list = new ArrayList<>();
                        // This parser copies only nine header fields; Seq and No_OP are not read
                        // here, so they stay null in headers returned by this method even if the
                        // server sends them.
                        if (arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                BpbHeader temp = new BpbHeader();
                                JSONObject obj = arr.getJSONObject(i);
                                if (obj.has("DocNo") && !obj.isNull("DocNo")) {
                                    temp.DocNo = obj.getString("DocNo");
                                }

                                 if (obj.has("DocDate") && !obj.isNull("DocDate")) {
                                    temp.DocDate = obj.getString("DocDate");
                                }

                                if (obj.has("ConfirmDate") && !obj.isNull("ConfirmDate")) {
                                    temp.ConfirmDate = obj.getString("ConfirmDate");
                                }

                                if (obj.has("DocType") && !obj.isNull("DocType")) {
                                    temp.DocType = obj.getString("DocType");
                                }

                                if (obj.has("No_SC") && !obj.isNull("No_SC")) {
                                    temp.No_SC = obj.getString("No_SC");
                                }

                                if (obj.has("ProcessType") && !obj.isNull("ProcessType")) {
                                    temp.ProcessType = obj.getString("ProcessType");
                                }

                                if (obj.has("FGNoBar") && !obj.isNull("FGNoBar")) {
                                    temp.FGNoBar = obj.getString("FGNoBar");
                                }

                                if (obj.has("Article") && !obj.isNull("Article")) {
                                    temp.Article = obj.getString("Article");
                                }

                                if (obj.has("status") && !obj.isNull("status")) {
                                    temp.status = obj.getString("status");
                                }

                                list.add(temp);
                            }
                            listener.onGetListBPB(list, null);
                        }
                        else {
                            // As with the other list endpoints, an empty page is a successful
                            // empty list.
                            listener.onGetListBPB(list, null);
                        }
                    } else {
                        listener.onGetListBPB(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG,e.toString());
                    listener.onGetListBPB(null, e);
                }
            }

        });
    }

    /**
     * Callback for getListBPB; bpb is null only alongside a non-null error.
     */
    public interface OnGetListBPBListener {
        void onGetListBPB(List<BpbHeader> bpb, Exception error);
    }

    /**
     * GETs all detail lines of one BPB document from "bpb/list/detail/{DocNo}" and returns them as
     * BpbDetail rows, one per element of "data".
     */
    public static void getDetailBPB(final Context context, String DocNo, final OnGetDetailBPBListener listener) {
        // DocNo is appended to the path as given and is not passed through Uri encoding the way
        // the query values in the other GET methods are.
        String url = Global.urlApi + "bpb/list/detail/"+DocNo;
        Log.d("URL",url);

        BaseModel getModel = new BaseModel(context);
        getModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onGetDetailBPB(null, error);
                    return;
                }
                Log.d("Response",response.toString());

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int statusCode = response.getInt("status");
                        if (statusCode == 0) {
                            Log.d(TAG,response.getString("msg"));
                            listener.onGetDetailBPB(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray arr = response.getJSONArray("data");
                        List<BpbDetail> list = new ArrayList<>();
                        if (arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                BpbDetail temp = new BpbDetail();
                                JSONObject obj = arr.getJSONObject(i);
                                if (obj.has("DocNo") && !obj.isNull("DocNo")) {
                                    temp.DocNo = obj.getString("DocNo");
                                }

                                if (obj.has("DocDate") && !obj.isNull("DocDate")) {
                                    temp.DocDate = obj.getString("DocDate");
                                }

                                if (obj.has("ConfirmDate") && !obj.isNull("ConfirmDate")) {
                                    temp.ConfirmDate = obj.getString("ConfirmDate");
                                }

                                if (obj.has("DocType") && !obj.isNull("DocType")) {
                                    temp.DocType = obj.getString("DocType");
                                }

                                if (obj.has("No_SC") && !obj.isNull("No_SC")) {
                                    temp.No_SC = obj.getString("No_SC");
                                }

                                if (obj.has("TpProses") && !obj.isNull("TpProses")) {
                                    temp.TpProses = obj.getString("TpProses");
                                }

                                if (obj.has("FGNoBar") && !obj.isNull("FGNoBar")) {
                                    temp.FGNoBar = obj.getString("FGNoBar");
                                }

                                if (obj.has("Article") && !obj.isNull("Article")) {
                                    temp.Article = obj.getString("Article");
                                }

                                if (obj.has("status") && !obj.isNull("status")) {
                                    temp.status = obj.getString("status");
                                }

                                if (obj.has("SeqNo") && !obj.isNull("SeqNo")) {
                                    temp.SeqNo = obj.getString("SeqNo");
                                }

                                if (obj.has("NoBar") && !obj.isNull("NoBar")) {
                                    temp.NoBar = obj.getString("NoBar");
                                }

                                if (obj.has("NmBar") && !obj.isNull("NmBar")) {
                                    temp.NmBar = obj.getString("NmBar");
                                }

                                // Quantities are kept as strings in BpbDetail, so getString
                                // returns the server's number in text form (a JSON 12.5 becomes
                                // "12.5"); callers must parse them if they need arithmetic.
                                if (obj.has("Qty") && !obj.isNull("Qty")) {
                                    temp.Qty = obj.getString("Qty");
                                }

                                if (obj.has("QtyKg") && !obj.isNull("QtyKg")) {
                                    temp.QtyKg = obj.getString("QtyKg");
                                }

                                // The server key is upper-case "NoLOT" while the holder field is
                                // NoLot; both Item parsers below follow the same mapping, and
                                // SrcNoLOT keeps its original spelling.
                                if (obj.has("NoLOT") && !obj.isNull("NoLOT")) {
                                    temp.NoLot = obj.getString("NoLOT");
                                }

                                if (obj.has("SrcNoLOT") && !obj.isNull("SrcNoLOT")) {
                                    temp.SrcNoLOT = obj.getString("SrcNoLOT");
                                }

                                if (obj.has("satuan") && !obj.isNull("satuan")) {
                                    temp.satuan = obj.getString("satuan");
                                }

                                if (obj.has("satuan1") && !obj.isNull("satuan1")) {
                                    temp.satuan1 = obj.getString("satuan1");
                                }

                                // The two status fields are primitive ints, so when the key is
                                // missing or null the value stays 0, indistinguishable from a real
                                // status of 0. A non-numeric value makes getInt throw and fails
                                // the whole response.
                                if (obj.has("detailStatus") && !obj.isNull("detailStatus")) {
                                    temp.detailStatus = obj.getInt("detailStatus");
                                }

                                if (obj.has("detailConfirmDate") && !obj.isNull("detailConfirmDate")) {
                                    temp.detailConfirmDate = obj.getString("detailConfirmDate");
                                }

                                if (obj.has("ConfirmedBy") && !obj.isNull("ConfirmedBy")) {
                                    temp.ConfirmedBy = obj.getString("ConfirmedBy");
                                }

                                if (obj.has("UpdBy") && !obj.isNull("UpdBy")) {
                                    temp.UpdBy = obj.getString("UpdBy");
                                }

                                if (obj.has("receiveDate") && !obj.isNull("receiveDate")) {
                                    temp.receiveDate = obj.getString("receiveDate");
                                }

                                if (obj.has("receiveStatus") && !obj.isNull("receiveStatus")) {
                                    temp.receiveStatus = obj.getInt("receiveStatus");
                                }

                                if (obj.has("receiveBy") && !obj.isNull("receiveBy")) {
                                    temp.receiveBy = obj.getString("receiveBy");
                                }

                                if (obj.has("No_OP") && !obj.isNull("No_OP")) {
                                    temp.No_OP = obj.getString("No_OP");
                                }
                                if (obj.has("BC") && !obj.isNull("BC")) {
                                    temp.BC = obj.getString("BC");
                                }
                                if (obj.has("KdBiaya") && !obj.isNull("KdBiaya")) {
                                    temp.KdBiaya = obj.getString("KdBiaya");
                                }
                                if (obj.has("NmBiaya") && !obj.isNull("NmBiaya")) {
                                    temp.NmBiaya = obj.getString("NmBiaya");
                                }

                                if (obj.has("Dept") && !obj.isNull("Dept")) {
                                    temp.Dept = obj.getString("Dept");
                                }
                                if (obj.has("KdMesin") && !obj.isNull("KdMesin")) {
                                    temp.KdMesin = obj.getString("KdMesin");
                                }
                                list.add(temp);
                            }
                            listener.onGetDetailBPB(list, null);
                        }
                        else {
                            // An empty "data" array is reported as an empty list with no error.
                            listener.onGetDetailBPB(list, null);
                        }
                    } else {
                        listener.onGetDetailBPB(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG,e.toString());
                    listener.onGetDetailBPB(null, e);
                }
            }

        });
    }

    /**
     * Callback for getDetailBPB; list is null only when error is non-null.
     */
    public interface OnGetDetailBPBListener {
        void onGetDetailBPB(List<BpbDetail> list, Exception error);
    }

    /**
     * POSTs params to "bpb/confirm" and returns the affected lines as Item rows. The caller's code
     * is not sent to the server; it is echoed back unchanged in every listener call so one
     * OnRequestListener can tell which request a result belongs to.
     */
    public static void confirm(final String code, JSONObject params, final Context context, final OnRequestListener listener) {
        String url = Global.urlApi + "bpb/confirm";
        Log.d("URL",url);

        BaseModel getModel = new BaseModel(context);
        getModel.JsonRequestPOST(context, url, params, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    // code is passed even on failure, so the caller can match errors to the
                    // request that caused them.
                    listener.onConfirm(code, null, error);
                    return;
                }
                Log.d("Response",response.toString());

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int statusCode = response.getInt("status");
                        if (statusCode == 0) {
                            Log.d(TAG,response.getString("msg"));
                            listener.onConfirm(code, null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray arr = response.getJSONArray("data");
                        List<Item> list = new ArrayList<>();
                        if (arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                Item temp = new Item();
                                JSONObject obj = arr.getJSONObject(i);
                                if (obj.has("KdTr") && !obj.isNull("KdTr")) {
                                    temp.KdTr = obj.getString("KdTr");
                                }

                                if (obj.has("DocNo") && !obj.isNull("DocNo")) {
                                    temp.DocNo = obj.getString("DocNo");
                                }

                                if (obj.has("Tanggal") && !obj.isNull("Tanggal")) {
                                    temp.Tanggal = obj.getString("Tanggal");
                                }

                                if (obj.has("SeqNo") && !obj.isNull("SeqNo")) {
                                    temp.SeqNo = obj.getString("SeqNo");
                                }

                                if (obj.has("NoBar") && !obj.isNull("NoBar")) {
                                    temp.NoBar = obj.getString("NoBar");
                                }

                                if (obj.has("NmBar") && !obj.isNull("NmBar")) {
                                    temp.NmBar = obj.getString("NmBar");
                                }

                                // Unlike BpbDetail, Item stores quantities as Doubles, so a value
                                // that is not numeric text throws here and aborts the whole
                                // response.
                                if (obj.has("Qty") && !obj.isNull("Qty")) {
                                    temp.Qty = obj.getDouble("Qty");
                                }

                                if (obj.has("QtyKg") && !obj.isNull("QtyKg")) {
                                    temp.QtyKg = obj.getDouble("QtyKg");
                                }
                                if (obj.has("NoLOT") && !obj.isNull("NoLOT")) {
                                    temp.NoLot = obj.getString("NoLOT");
                                }

                                if (obj.has("SrcNoLOT") && !obj.isNull("SrcNoLOT")) {
                                    temp.SrcNoLOT = obj.getString("SrcNoLOT");
                                }

                                if (obj.has("satuan") && !obj.isNull("satuan")) {
                                    temp.satuan = obj.getString("satuan");
                                }

                                if (obj.has("satuan1") && !obj.isNull("satuan1")) {
                                    temp.satuan1 = obj.getString("satuan1");
                                }

                                if (obj.has("DstLocation") && !obj.isNull("DstLocation")) {
                                    temp.DstLocation = obj.getString("DstLocation");
                                }

                                if (obj.has("SrcLocation") && !obj.isNull("SrcLocation")) {
                                    temp.SrcLocation = obj.getString("SrcLocation");
                                }

                                // Item.status is an int, whereas BpbHeader and BpbDetail keep
                                // "status" as a string; a non-numeric status string fails this
                                // parse.
                                if (obj.has("status") && !obj.isNull("status")) {
                                    temp.status = obj.getInt("status");
                                }

                                if (obj.has("detailStatus") && !obj.isNull("detailStatus")) {
                                    temp.detailStatus = obj.getInt("detailStatus");
                                }

                                if (obj.has("receiveStatus") && !obj.isNull("receiveStatus")) {
                                    temp.receiveStatus = obj.getInt("receiveStatus");
                                }

                                if (obj.has("receiveDate") && !obj.isNull("receiveDate")) {
                                    temp.receiveDate = obj.getString("receiveDate");
                                }

                                if (obj.has("No_SC") && !obj.isNull("No_SC")) {
                                    temp.No_SC = obj.getString("No_SC");
                                }

                                if (obj.has("NmFG") && !obj.isNull("NmFG")) {
                                    temp.NmFG = obj.getString("NmFG");
                                }

                                if (obj.has("ConfirmedBy") && !obj.isNull("ConfirmedBy")) {
                                    temp.ConfirmedBy = obj.getString("ConfirmedBy");
                                }

                                list.add(temp);
                            }
                            listener.onConfirm(code, list, null);
                        }
                        else {
                            // For confirm calls an empty "data" array is an error, unlike the list
                            // endpoints, so a successful onConfirm always carries at least one
                            // Item.
                            listener.onConfirm(code, null, new Exception("Data tidak ditemukan"));
                        }
                    } else {
                        listener.onConfirm(code, null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG,e.toString());
                    listener.onConfirm(code, null, e);
                }
            }

        });
    }

    /**
     * Callback for confirmBPBNoSPK; null means the server did not report status 0.
     */
    public interface OnConfirmBPBNoSPKListener {
        void OnConfirmBPBNoSPK(Exception error);
    }

    /**
     * POSTs params to "bpb/confirmNoSPK" and, like confirmHeader, reports only success or failure;
     * any "data" in the response is ignored.
     */
    public static void confirmBPBNoSPK(JSONObject params,final Context context, final OnConfirmBPBNoSPKListener listener) {
        String url = Global.urlApi + "bpb/confirmNoSPK";
        BaseModel getModel = new BaseModel(context);
        getModel.JsonRequestPOST(context, url, params, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.OnConfirmBPBNoSPK(error);
                    return;
                }

                Log.d("Response",response.toString());
                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int statusCode = response.getInt("status");
                        if (statusCode == 0) {
                            Log.d(TAG,response.getString("msg"));
                            listener.OnConfirmBPBNoSPK(new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    listener.OnConfirmBPBNoSPK(null);
                } catch (JSONException e) {
                    Log.d(TAG,e.toString());
                    listener.OnConfirmBPBNoSPK(e);
                }
            }
        });
    }

    /**
     * POSTs params to "bpb/confirminbound" and reports results through the same OnRequestListener
     * as confirm, with the caller's code echoed back and an empty or missing "data" treated as an
     * error.
     */
    public static void confirmInbound(final String code, JSONObject params, final Context context, final OnRequestListener listener) {
        String url = Global.urlApi + "bpb/confirminbound";
        Log.d("URL",url);

        BaseModel getModel = new BaseModel(context);
        getModel.JsonRequestPOST(context, url, params, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onConfirm(code, null, error);
                    return;
                }
                Log.d("Response",response.toString());

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int statusCode = response.getInt("status");
                        if (statusCode == 0) {
                            Log.d(TAG,response.getString("msg"));
                            listener.onConfirm(code, null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray arr = response.getJSONArray("data");
                        List<Item> list = new ArrayList<>();
                        if (arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                Item temp = new Item();
                                JSONObject obj = arr.getJSONObject(i);
                                if (obj.has("KdTr") && !obj.isNull("KdTr")) {
                                    temp.KdTr = obj.getString("KdTr");
                                }

                                // Compared with the confirm parser, this one also copies DocType
                                // and UpdBy, so Items from this endpoint can carry those fields
                                // while Items from confirm leave them null.
                                if (obj.has("DocType") && !obj.isNull("DocType")) {
                                    temp.DocType = obj.getString("DocType");
                                }

                                if (obj.has("DocNo") && !obj.isNull("DocNo")) {
                                    temp.DocNo = obj.getString("DocNo");
                                }

                                if (obj.has("Tanggal") && !obj.isNull("Tanggal")) {
                                    temp.Tanggal = obj.getString("Tanggal");
                                }

                                if (obj.has("SeqNo") && !obj.isNull("SeqNo")) {
                                    temp.SeqNo = obj.getString("SeqNo");
                                }

                                if (obj.has("NoBar") && !obj.isNull("NoBar")) {
                                    temp.NoBar = obj.getString("NoBar");
                                }

                                if (obj.has("NoLOT") && !obj.isNull("NoLOT")) {
                                    temp.NoLot = obj.getString("NoLOT");
                                }

                                if (obj.has("NmBar") && !obj.isNull("NmBar")) {
                                    temp.NmBar = obj.getString("NmBar");
                                }

                                if (obj.has("Qty") && !obj.isNull("Qty")) {
                                    temp.Qty = obj.getDouble("Qty");
                                }

                                if (obj.has("QtyKg") && !obj.isNull("QtyKg")) {
                                    temp.QtyKg = obj.getDouble("QtyKg");
                                }

                                if (obj.has("SrcNoLOT") && !obj.isNull("SrcNoLOT")) {
                                    temp.SrcNoLOT = obj.getString("SrcNoLOT");
                                }

                                if (obj.has("satuan") && !obj.isNull("satuan")) {
                                    temp.satuan = obj.getString("satuan");
                                }

                                if (obj.has("satuan1") && !obj.isNull("satuan1")) {
                                    temp.satuan1 = obj.getString("satuan1");
                                }

                                if (obj.has("DstLocation") && !obj.isNull("DstLocation")) {
                                    temp.DstLocation = obj.getString("DstLocation");
                                }

                                if (obj.has("SrcLocation") && !obj.isNull("SrcLocation")) {
                                    temp.SrcLocation = obj.getString("SrcLocation");
                                }

                                if (obj.has("status") && !obj.isNull("status")) {
                                    temp.status = obj.getInt("status");
                                }

                                if (obj.has("detailStatus") && !obj.isNull("detailStatus")) {
                                    temp.detailStatus = obj.getInt("detailStatus");
                                }

                                if (obj.has("receiveStatus") && !obj.isNull("receiveStatus")) {
                                    temp.receiveStatus = obj.getInt("receiveStatus");
                                }

                                if (obj.has("receiveDate") && !obj.isNull("receiveDate")) {
                                    temp.receiveDate = obj.getString("receiveDate");
                                }

                                if (obj.has("No_SC") && !obj.isNull("No_SC")) {
                                    temp.No_SC = obj.getString("No_SC");
                                }

                                if (obj.has("NmFG") && !obj.isNull("NmFG")) {
                                    temp.NmFG = obj.getString("NmFG");
                                }

                                if (obj.has("ConfirmedBy") && !obj.isNull("ConfirmedBy")) {
                                    temp.ConfirmedBy = obj.getString("ConfirmedBy");
                                }

                                if (obj.has("UpdBy") && !obj.isNull("UpdBy")) {
                                    temp.UpdBy = obj.getString("UpdBy");
                                }

                                list.add(temp);
                            }
                            // Success is reported through onConfirm even though the request went
                            // to the inbound endpoint; callers distinguish the operation only by
                            // the code they passed in.
                            listener.onConfirm(code, list, null);
                        }
                        else {
                            listener.onConfirm(code, null, new Exception("Data tidak ditemukan"));
                        }
                    } else {
                        listener.onConfirm(code, null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG,e.toString());
                    listener.onConfirm(code, null, e);
                }
            }

        });
    }

    /**
     * POSTs params to "bpb/approve"; the listener receives null on success or the transport,
     * server or parse exception, and response data beyond "status" and "msg" is not read.
     */
    public static void approve(JSONObject params, final Context context, final OnApproveListener listener) {
        String url = Global.urlApi + "bpb/approve";
        Log.d("URL",url);

        BaseModel getModel = new BaseModel(context);
        getModel.JsonRequestPOST(context, url, params, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onApprove(error);
                    return;
                }
                Log.d("Response",response.toString());

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int statusCode = response.getInt("status");
                        if (statusCode == 0) {
                            Log.d(TAG,response.getString("msg"));
                            listener.onApprove(new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    listener.onApprove(null);
                } catch (JSONException e) {
                    Log.d(TAG,e.toString());
                    listener.onApprove(e);
                }
            }

        });
    }

    /**
     * POSTs params to "production/usematerial", outside the "bpb" path used by the other calls,
     * but parses the response into the same Item shape and reports it through
     * OnRequestListener.onConfirm with the caller's code echoed back.
     */
    public static void useMaterial(final String code, JSONObject params, final Context context, final OnRequestListener listener) {
        String url = Global.urlApi + "production/usematerial";
        Log.d("URL",url);

        BaseModel getModel = new BaseModel(context);
        getModel.JsonRequestPOST(context, url, params, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onConfirm(code, null, error);
                    return;
                }
                Log.d("Response",response.toString());

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int statusCode = response.getInt("status");
                        if (statusCode == 0) {
                            Log.d(TAG,response.getString("msg"));
                            listener.onConfirm(code, null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // Same rules as the other Item parsers: status 0 fails with "msg", missing or
                    // empty "data" fails with a fixed message, and any malformed field fails the
                    // whole response.
                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray arr = response.getJSONArray("data");
                        List<Item> list = new ArrayList<>();
                        if (arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                Item temp = new Item();
                                JSONObject obj = arr.getJSONObject(i);
                                if (obj.has("KdTr") && !obj.isNull("KdTr")) {
                                    temp.KdTr = obj.getString("KdTr");
                                }

                                if (obj.has("DocType") && !obj.isNull("DocType")) {
                                    temp.DocType = obj.getString("DocType");
                                }

                                if (obj.has("DocNo") && !obj.isNull("DocNo")) {
                                    temp.DocNo = obj.getString("DocNo");
                                }

                                if (obj.has("Tanggal") && !obj.isNull("Tanggal")) {
                                    temp.Tanggal = obj.getString("Tanggal");
                                }

                                if (obj.has("SeqNo") && !obj.isNull("SeqNo")) {
                                    temp.SeqNo = obj.getString("SeqNo");
                                }

                                if (obj.has("NoBar") && !obj.isNull("NoBar")) {
                                    temp.NoBar = obj.getString("NoBar");
                                }

                                if (obj.has("NmBar") && !obj.isNull("NmBar")) {
                                    temp.NmBar = obj.getString("NmBar");
                                }

                                if (obj.has("Qty") && !obj.isNull("Qty")) {
                                    temp.Qty = obj.getDouble("Qty");
                                }

                                if (obj.has("QtyKg") && !obj.isNull("QtyKg")) {
                                    temp.QtyKg = obj.getDouble("QtyKg");
                                }

                                if (obj.has("NoLOT") && !obj.isNull("NoLOT")) {
                                    temp.NoLot = obj.getString("NoLOT");
                                }

                                if (obj.has("SrcNoLOT") && !obj.isNull("SrcNoLOT")) {
                                    temp.SrcNoLOT = obj.getString("SrcNoLOT");
                                }

                                if (obj.has("satuan") && !obj.isNull("satuan")) {
                                    temp.satuan = obj.getString("satuan");
                                }

                                if (obj.has("satuan1") && !obj.isNull("satuan1")) {
                                    temp.satuan1 = obj.getString("satuan1");
                                }

                                if (obj.has("DstLocation") && !obj.isNull("DstLocation")) {
                                    temp.DstLocation = obj.getString("DstLocation");
                                }

                                if (obj.has("SrcLocation") && !obj.isNull("SrcLocation")) {
                                    temp.SrcLocation = obj.getString("SrcLocation");
                                }

                                if (obj.has("status") && !obj.isNull("status")) {
                                    temp.status = obj.getInt("status");
                                }

                                if (obj.has("detailStatus") && !obj.isNull("detailStatus")) {
                                    temp.detailStatus = obj.getInt("detailStatus");
                                }

                                if (obj.has("ConfirmedBy") && !obj.isNull("ConfirmedBy")) {
                                    temp.ConfirmedBy = obj.getString("ConfirmedBy");
                                }

                                if (obj.has("receiveStatus") && !obj.isNull("receiveStatus")) {
                                    temp.receiveStatus = obj.getInt("receiveStatus");
                                }

                                if (obj.has("receiveDate") && !obj.isNull("receiveDate")) {
                                    temp.receiveDate = obj.getString("receiveDate");
                                }

                                if (obj.has("No_SC") && !obj.isNull("No_SC")) {
                                    temp.No_SC = obj.getString("No_SC");
                                }

                                if (obj.has("NmFG") && !obj.isNull("NmFG")) {
                                    temp.NmFG = obj.getString("NmFG");
                                }

                                if (obj.has("UpdBy") && !obj.isNull("UpdBy")) {
                                    temp.UpdBy = obj.getString("UpdBy");
                                }

                                list.add(temp);
                            }
                            listener.onConfirm(code, list, null);
                        }
                        else {
                            listener.onConfirm(code, null, new Exception("Data tidak ditemukan"));
                        }
                    } else {
                        listener.onConfirm(code, null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG,e.toString());
                    listener.onConfirm(code, null, e);
                }
            }

        });
    }

    /**
     * Shared by confirm, confirmInbound and useMaterial. On success list is non-empty and error is
     * null; on any failure list is null and error holds the cause, while code always carries the
     * value the caller passed in.
     */
    public interface OnRequestListener {
        void onConfirm(String code, List<Item> list, Exception error);
    }

    /**
     * Callback for approve; a null error means the server did not report status 0.
     */
    public interface OnApproveListener {
        void onApprove(Exception error);
    }

    /**
     * POSTs params to "bpb/close" with the same status-only handling as approve. Unlike the other
     * methods it writes nothing to the log, so a JSONException here reaches the listener without a
     * log entry.
     */
    public static void close(JSONObject params, final Context context, final OnClosedListener listener) {
        String url = Global.urlApi + "bpb/close";
        BaseModel getModel = new BaseModel(context);
        getModel.JsonRequestPOST(context, url, params, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onClosed(error);
                    return;
                }
                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int statusCode = response.getInt("status");
                        if (statusCode == 0) {
                            Log.d(TAG,response.getString("msg"));
                            listener.onClosed(new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    listener.onClosed(null);
                } catch (JSONException e) {
                    listener.onClosed(e);
                }
            }
        });
    }

    /**
     * Callback for close; a null error means the close request was not rejected with status 0.
     */
    public interface OnClosedListener {
        void onClosed(Exception error);
    }

    /**
     * One BPB document header from the list endpoints; every field is a nullable string copied as
     * sent, and getListBPB fills only a subset of them.
     */
    public static class BpbHeader {
        public String DocNo;
        public String DocDate;
        public String ConfirmDate;
        public String DocType;
        public String No_SC;
        public String ProcessType;
        public String FGNoBar;
        public String Article;
        /**
         * Kept as text here, while the same server key is parsed as an int in Item.
         */
        public String status;
        public String Seq;
        public String No_OP;
    }

    /**
     * One line of a BPB document as parsed by getDetailBPB: header values repeated per line plus
     * item, quantity, lot and confirmation fields. Quantities are strings, and the two status
     * fields are ints that default to 0 when the server leaves them out.
     */
    public static class BpbDetail {
        public String DocNo;
        public String DocDate;
        public String ConfirmDate;
        public String DocType;
        public String No_SC;
        public String TpProses;
        public String FGNoBar;
        public String Article;
        public String status;
        public String SeqNo;
        public String NoBar;
        public String NmBar;
        public String Qty;
        public String QtyKg;
        public String NoLot;
        public String SrcNoLOT;
        public String satuan;
        public String satuan1;
        /**
         * Primitive int, so 0 means either a real status of 0 or a missing value.
         */
        public int detailStatus;
        public String detailConfirmDate;
        public String UpdBy;
        public String CrtBy;
        public String receiveDate;
        public int receiveStatus;
        public String receiveBy;
        public String KdBiaya;
        public String NmBiaya;
        public String BC;
        public String Dept;
        public String No_OP;
        public String KdMesin;
        public String ConfirmedBy;
    }

    /**
     * One line returned by confirm, confirmInbound and useMaterial. Each parser fills its own
     * subset of these fields, leaving the rest null, or 0 for the int status fields.
     */
    public static class Item {
        public String KdTr;
        public String DocNo;
        public String DocType;
        public String Tanggal;
        public String InOut;
        public String SeqNo;
        public String NoBar;
        public String NmBar;
        /**
         * Boxed Doubles, so an absent quantity stays null rather than reading as 0.0.
         */
        public Double Qty;
        public Double QtyKg;
        public String NoLot;
        public String SrcNoLOT;
        public String satuan;
        public String satuan1;
        public String KdGudang;
        public String KdLokasi;
        public String DstLocation;
        public String SrcLocation;
        public String SJ_DOD;
        public String SJ_NOITM;
        /**
         * The three status fields are primitive ints and read 0 when the server omits them, unlike
         * the nullable Double quantities above.
         */
        public int status;
        public int detailStatus;
        public int receiveStatus;
        public String receiveDate;
        public String receiveBy;
        public String No_SC;
        public String NmFG;
        public String KdBiaya;
        public String BC;
        public String ConfirmedBy;
        public String UpdBy;
        public String CrtBy;
        public String detailConfirmDate;
    }
}
