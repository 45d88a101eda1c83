/*
 * Wraps the app's work-in-progress REST calls behind static methods, each of which builds a URL
 * from Global.urlApi, sends one GET, POST, PUT or DELETE through a new BaseModel, and turns the
 * JSON reply into plain holder objects passed to a one-method listener. Every reply callback first
 * checks the transport error, then the envelope "status" against Const.STT_ERROR, then usually a
 * "data" array, so server errors, missing data and JSON faults all reach the caller as the
 * Exception argument. Row fields are copied key by key, and a key that is absent or JSON null is
 * skipped, leaving the Java default. The class keeps no state between calls, so requests may be
 * made in any order and results come back only through the listeners.
 */
package com.telvelia.phonebase.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state: every member is static, and each request method returns void and hands
 * its outcome only to the listener it was given. The listener is called without a null check, so
 * passing null fails with a NullPointerException as soon as the reply is handled.
 */
public class Wip {

    /**
     * Log tag for most debug output in this class. Several methods log under the literal tags
     * "URL" and "Response" instead, so filtering logcat on TAG alone does not show their request
     * URLs or reply bodies.
     */
    public static final String TAG = "WIP";

    /**
     * Result callback for getWIPHeader. On success data is a list, possibly empty, and error is
     * null. On any failure data is null and error carries the cause: the transport error, the
     * server's msg, the fixed "Data tidak ditemukan" message or a JSONException.
     */
    public interface onGetWIPHeaderListener {
        void onGetWIPHeader(List<ProHasil> data, Exception error);
    }

    /**
     * Requests one page of production headers for idUser from wip/<idUser>, with the page size
     * fixed at 20 and period sent as the search value; waitLoad is passed unchanged to BaseModel's
     * GET overload that takes the flag. For example, page 3 yields the query
     * page=3&size=20&search=<period>. idUser is concatenated into the path as is, so a value
     * containing a slash changes the path rather than being encoded.
     */
    public static void getWIPHeader(Context ct, String idUser, int page, String period, boolean waitLoad, final onGetWIPHeaderListener listener) {
        // appendQueryParameter encodes each value, unlike the hand-built query strings used by the
        // detail calls.
        String url = Uri.parse(Global.urlApi+"wip/"+idUser)
                .buildUpon()
                .appendQueryParameter("page",page+"")
                .appendQueryParameter("size","20")
                .appendQueryParameter("search",period)
                .toString();
        // A fresh BaseModel is made for each call, so nothing is shared with other requests issued
        // from this class.
        BaseModel model = new BaseModel(ct);
        // The null third argument goes straight to BaseModel. This is the GET overload with the
        // extra boolean; most other getters here call the overload without it.
        model.JsonRequestGET(ct, url, null, waitLoad, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception err) {
                // A transport or request failure ends the callback here. The response object is
                // not read on this path, and the listener gets a null list with that error.
                if (err != null){
                    listener.onGetWIPHeader(null,err);
                    return;
                }
                try {
                    // A missing or JSON-null status is not treated as an error, and parsing
                    // continues to the data check. Only a status equal to Const.STT_ERROR stops
                    // here, and then msg must be present: if it is missing, getString throws and
                    // the catch reports a JSONException instead of the server's message.
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetWIPHeader(null,new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    // An absent or null data key is reported as the fixed "Data tidak ditemukan"
                    // exception. This differs from an empty array: data [] yields an empty list
                    // with a null error.
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<ProHasil> proHasilList = new ArrayList<>();
                        // Both branches of this test hand the same list to the listener. For a
                        // length of 0 the loop would not run anyway, so the else branch sends the
                        // empty list unchanged.
                        if (data.length() > 0){
                            for (int i = 0; i < data.length(); i++) {
                                ProHasil proHasil = new ProHasil();
                                JSONObject object = data.getJSONObject(i);

                                // Each key is copied only when it is present and not JSON null, so
                                // an omitted field stays null for strings or 0 for numbers.
                                // getString also turns a numeric JSON value into text, so 1234
                                // becomes "1234".
                                if (object.has("DocNo") && !object.isNull("DocNo")){
                                    proHasil.DocNo = object.getString("DocNo");
                                }
                                if (object.has("DocDate") && !object.isNull("DocDate")){
                                    proHasil.DocDate = object.getString("DocDate");
                                }
                                if (object.has("Tipe_Hasil") && !object.isNull("Tipe_Hasil")){
                                    proHasil.Tipe_Hasil = object.getString("Tipe_Hasil");
                                }
                                if (object.has("FProc") && !object.isNull("FProc")){
                                    proHasil.FProc = object.getString("FProc");
                                }
                                if (object.has("FProcName") && !object.isNull("FProcName")){
                                    proHasil.FProcName = object.getString("FProcName");
                                }
                                if (object.has("TProc") && !object.isNull("TProc")){
                                    proHasil.TProc = object.getString("TProc");
                                }
                                if (object.has("FGNoBar") && !object.isNull("FGNoBar")){
                                    proHasil.FGNoBar = object.getString("FGNoBar");
                                }
                                if (object.has("Article") && !object.isNull("Article")){
                                    proHasil.Article = object.getString("Article");
                                }
                                if (object.has("NmLang") && !object.isNull("NmLang")){
                                    proHasil.NmLang = object.getString("NmLang");
                                }
                                if (object.has("KdMesin") && !object.isNull("KdMesin")){
                                    proHasil.KdMesin = object.getString("KdMesin");
                                }
                                if (object.has("No_SC") && !object.isNull("No_SC")){
                                    proHasil.No_SC = object.getString("No_SC");
                                }
                                if (object.has("SCSeqNo") && !object.isNull("SCSeqNo")){
                                    proHasil.SCSeqNo = object.getString("SCSeqNo");
                                }
                                if (object.has("KdShift") && !object.isNull("KdShift")){
                                    proHasil.KdShift = object.getString("KdShift");
                                }
                                if (object.has("KdWkGroup") && !object.isNull("KdWkGroup")){
                                    proHasil.KdWkGroup = object.getString("KdWkGroup");
                                }
                                if (object.has("CrtBy") && !object.isNull("CrtBy")){
                                    proHasil.CrtBy = object.getString("CrtBy");
                                }
                                if (object.has("CrtDt") && !object.isNull("CrtDt")){
                                    proHasil.CrtDt = object.getString("CrtDt");
                                }
                                // getDouble accepts either a JSON number or a numeric string. A
                                // non-numeric string throws a JSONException, which aborts the
                                // whole page: rows already parsed are dropped and only the
                                // exception reaches the listener.
                                if (object.has("OrderQty") && !object.isNull("OrderQty")){
                                    proHasil.OrderQty = object.getDouble("OrderQty");
                                }
                                if (object.has("OrderQtyKg") && !object.isNull("OrderQtyKg")){
                                    proHasil.OrderQtyKg = object.getDouble("OrderQtyKg");
                                }
                                if (object.has("satuan") && !object.isNull("satuan")){
                                    proHasil.satuan = object.getString("satuan");
                                }
                                if (object.has("satuan1") && !object.isNull("satuan1")){
                                    proHasil.satuan1 = object.getString("satuan1");
                                }
                                // The row's own status key fills headerStatus. It is kept apart
                                // from the envelope status checked above, which only decides
                                // between success and error.
                                if (object.has("status") && !object.isNull("status")){
                                    proHasil.headerStatus = object.getInt("status");
                                }

                                // Rows are appended in reply order, so list index i matches index
                                // i of the server's data array.
                                proHasilList.add(proHasil);
                            }
                            listener.onGetWIPHeader(proHasilList,null);
                        } else {
                            listener.onGetWIPHeader(proHasilList,null);
                        }
                    } else {
                        listener.onGetWIPHeader(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    // Any JSON fault, including one in the middle of the array, discards the rows
                    // already built and passes only the exception on.
                    listener.onGetWIPHeader(null,e);
                }
            }
        });
    }

    /**
     * Fetches header rows for one codeMesin and dateNow, both placed as path segments without
     * trimming or encoding, and delivers at most one ProHasil instead of a list. Uses the GET
     * overload without the extra boolean flag.
     */
    public static void getWIPHeaderByMesin(Context ct, String codeMesin, String dateNow, final onGetSingleWIPHeaderListener listener) {
        // buildUpon with no changes leaves the parsed path as it was; the two arguments are
        // already part of the string handed to Uri.parse.
        String url = Uri.parse(Global.urlApi+"wip/hasil/produksi/"+codeMesin+"/"+dateNow)
                .buildUpon()
                .toString();
        BaseModel model = new BaseModel(ct);
        model.JsonRequestGET(ct, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onGetSingleWIPHeader(null,err);
                    return;
                }

                // Logs the full reply body under TAG for every reply that arrives without a
                // transport error.
                Log.d(TAG, response.toString());

                try {
                    // Same envelope rule as getWIPHeader: a missing status falls through, and only
                    // Const.STT_ERROR with a readable msg is reported as the server's error.
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetSingleWIPHeader(null,new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        // Starts as null. That null is what the listener receives, together with a
                        // null error, when data is an empty array, so a caller has to treat (null,
                        // null) as "no row".
                        ProHasil proHasil = null;
                        if (data.length() > 0){
                            for (int i = 0; i < data.length(); i++) {
                                // A new object replaces the previous one on each pass, so after
                                // the loop only the last array element is delivered. With three
                                // rows, the row at index 2 is returned and rows 0 and 1 are parsed
                                // but dropped.
                                proHasil = new ProHasil();
                                JSONObject object = data.getJSONObject(i);

                                if (object.has("DocNo") && !object.isNull("DocNo")){
                                    proHasil.DocNo = object.getString("DocNo");
                                }
                                if (object.has("DocDate") && !object.isNull("DocDate")){
                                    proHasil.DocDate = object.getString("DocDate");
                                }
                                if (object.has("Tipe_Hasil") && !object.isNull("Tipe_Hasil")){
                                    proHasil.Tipe_Hasil = object.getString("Tipe_Hasil");
                                }
                                if (object.has("FProc") && !object.isNull("FProc")){
                                    proHasil.FProc = object.getString("FProc");
                                }
                                if (object.has("FProcName") && !object.isNull("FProcName")){
                                    proHasil.FProcName = object.getString("FProcName");
                                }
                                if (object.has("TProc") && !object.isNull("TProc")){
                                    proHasil.TProc = object.getString("TProc");
                                }
                                if (object.has("FGNoBar") && !object.isNull("FGNoBar")){
                                    proHasil.FGNoBar = object.getString("FGNoBar");
                                }
                                if (object.has("Article") && !object.isNull("Article")){
                                    proHasil.Article = object.getString("Article");
                                }
                                if (object.has("NmLang") && !object.isNull("NmLang")){
                                    proHasil.NmLang = object.getString("NmLang");
                                }
                                if (object.has("KdMesin") && !object.isNull("KdMesin")){
                                    proHasil.KdMesin = object.getString("KdMesin");
                                }
                                if (object.has("No_SC") && !object.isNull("No_SC")){
                                    proHasil.No_SC = object.getString("No_SC");
                                }
                                if (object.has("SCSeqNo") && !object.isNull("SCSeqNo")){
                                    proHasil.SCSeqNo = object.getString("SCSeqNo");
                                }
                                if (object.has("KdShift") && !object.isNull("KdShift")){
                                    proHasil.KdShift = object.getString("KdShift");
                                }
                                if (object.has("KdWkGroup") && !object.isNull("KdWkGroup")){
                                    proHasil.KdWkGroup = object.getString("KdWkGroup");
                                }
                                if (object.has("CrtBy") && !object.isNull("CrtBy")){
                                    proHasil.CrtBy = object.getString("CrtBy");
                                }
                                if (object.has("CrtDt") && !object.isNull("CrtDt")){
                                    proHasil.CrtDt = object.getString("CrtDt");
                                }
                                if (object.has("OrderQty") && !object.isNull("OrderQty")){
                                    proHasil.OrderQty = object.getDouble("OrderQty");
                                }
                                if (object.has("OrderQtyKg") && !object.isNull("OrderQtyKg")){
                                    proHasil.OrderQtyKg = object.getDouble("OrderQtyKg");
                                }
                                if (object.has("satuan") && !object.isNull("satuan")){
                                    proHasil.satuan = object.getString("satuan");
                                }
                                if (object.has("satuan1") && !object.isNull("satuan1")){
                                    proHasil.satuan1 = object.getString("satuan1");
                                }
                                if (object.has("status") && !object.isNull("status")){
                                    proHasil.headerStatus = object.getInt("status");
                                }

                            }
                            // Delivers whichever object the final pass built; its fields reflect
                            // only the last row of data.
                            listener.onGetSingleWIPHeader(proHasil,null);
                        } else {
                            listener.onGetSingleWIPHeader(proHasil,null);
                        }
                    } else {
                        // Reached when data is absent or JSON null. Unlike the empty-array case,
                        // this yields a real exception.
                        listener.onGetSingleWIPHeader(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    // A JSON fault in any row, even one that would later be overwritten, ends the
                    // call with the exception and no object.
                    listener.onGetSingleWIPHeader(null,e);
                }
            }
        });
    }

    /**
     * Plain mutable holder for one production header row, filled by getWIPHeader,
     * getWIPHeaderByMesin and saveWIPHeader from same-named JSON keys. Any field whose key is
     * absent or null keeps the Java default: null for strings and 0 or 0.0 for numbers.
     */
    public static class ProHasil {
        public String DocNo;
        public String DocDate;
        public String DOD;
        public String Tipe_Hasil;
        public String FProc;
        public String FProcName;
        public String TProc;
        public String FGNoBar;
        public String Article;
        public String NmLang;
        public String KdMesin;
        public String No_SC;
        public String SCSeqNo;
        public String KdShift;
        public String KdWkGroup;
        public String CrtBy;
        public String CrtDt;
        public String UpdBy;
        public String UpdDt;
        public int NOITM;
        public String No_OP;
        /**
         * Parsed with getDouble from OrderQty. It is 0 both when the server sends 0 and when the
         * key is missing, so the two cases cannot be told apart from this field alone.
         */
        public double OrderQty;
        /**
         * Read from OrderQtyKg, under the same rule as OrderQty: 0 when absent.
         */
        public double OrderQtyKg;
        public String satuan;
        public String satuan1;
        /**
         * Taken from each row's own status key, not from the envelope status. It defaults to 0
         * when the key is absent.
         */
        public int headerStatus;
    }

    /**
     * Result callback for saveWIPHeader: one ProHasil on success, or a null object with the
     * failure cause.
     */
    public interface onSavedWIPListener {
        void onWIPSaved(ProHasil data, Exception err);
    }

    /**
     * Result callback for getWIPHeaderByMesin. On success data is the last row parsed, or null
     * with a null err when the server sends an empty array.
     */
    public interface onGetSingleWIPHeaderListener {
        void onGetSingleWIPHeader(ProHasil data, Exception err);
    }

    /**
     * POSTs the header object as given to wip/hasil/InputHasilProduksi and reports one ProHasil
     * parsed from the reply's data array. No keys of header are checked or added here, so the
     * request body is exactly what the caller built.
     */
    public static void saveWIPHeader(Context ct, JSONObject header, final onSavedWIPListener listener) {
        String url = Global.urlApi+"wip/hasil/InputHasilProduksi";
        BaseModel model = new BaseModel(ct);

        // Uses the POST overload of BaseModel; the reply is handled with the same
        // envelope-then-data rule as the getters.
        model.JsonRequestPOST(ct, url, header, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onWIPSaved(null,err);
                    return;
                }
                try {
                    // A reply without status is not rejected here; only an explicit
                    // Const.STT_ERROR stops parsing.
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onWIPSaved(null,new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        // Unlike getWIPHeaderByMesin, this starts as an empty ProHasil. An empty
                        // data array therefore delivers an object with every field at its default
                        // and a null error, rather than null.
                        ProHasil proHasil = new ProHasil();
                        if (data.length() > 0){
                            for (int i = 0; i < data.length(); i++) {
                                // Overwritten on each pass, so when the reply holds several rows
                                // only the final one reaches the listener.
                                proHasil = new ProHasil();
                                JSONObject object = data.getJSONObject(i);

                                if (object.has("DocNo") && !object.isNull("DocNo")){
                                    proHasil.DocNo = object.getString("DocNo");
                                }
                                if (object.has("DocDate") && !object.isNull("DocDate")){
                                    proHasil.DocDate = object.getString("DocDate");
                                }
                                if (object.has("Tipe_Hasil") && !object.isNull("Tipe_Hasil")){
                                    proHasil.Tipe_Hasil = object.getString("Tipe_Hasil");
                                }
                                if (object.has("FProc") && !object.isNull("FProc")){
                                    proHasil.FProc = object.getString("FProc");
                                }
                                if (object.has("FProcName") && !object.isNull("FProcName")){
                                    proHasil.FProcName = object.getString("FProcName");
                                }
                                if (object.has("TProc") && !object.isNull("TProc")){
                                    proHasil.TProc = object.getString("TProc");
                                }
                                if (object.has("FGNoBar") && !object.isNull("FGNoBar")){
                                    proHasil.FGNoBar = object.getString("FGNoBar");
                                }
                                if (object.has("Article") && !object.isNull("Article")){
                                    proHasil.Article = object.getString("Article");
                                }
                                if (object.has("NmLang") && !object.isNull("NmLang")){
                                    proHasil.NmLang = object.getString("NmLang");
                                }
                                if (object.has("KdMesin") && !object.isNull("KdMesin")){
                                    proHasil.KdMesin = object.getString("KdMesin");
                                }
                                if (object.has("No_SC") && !object.isNull("No_SC")){
                                    proHasil.No_SC = object.getString("No_SC");
                                }
                                if (object.has("SCSeqNo") && !object.isNull("SCSeqNo")){
                                    proHasil.SCSeqNo = object.getString("SCSeqNo");
                                }
                                if (object.has("KdShift") && !object.isNull("KdShift")){
                                    proHasil.KdShift = object.getString("KdShift");
                                }
                                if (object.has("KdWkGroup") && !object.isNull("KdWkGroup")){
                                    proHasil.KdWkGroup = object.getString("KdWkGroup");
                                }
                                if (object.has("CrtBy") && !object.isNull("CrtBy")){
                                    proHasil.CrtBy = object.getString("CrtBy");
                                }
                                if (object.has("CrtDt") && !object.isNull("CrtDt")){
                                    proHasil.CrtDt = object.getString("CrtDt");
                                }
                                if (object.has("OrderQty") && !object.isNull("OrderQty")){
                                    proHasil.OrderQty = object.getDouble("OrderQty");
                                }
                                if (object.has("OrderQtyKg") && !object.isNull("OrderQtyKg")){
                                    proHasil.OrderQtyKg = object.getDouble("OrderQtyKg");
                                }
                                if (object.has("satuan") && !object.isNull("satuan")){
                                    proHasil.satuan = object.getString("satuan");
                                }
                                if (object.has("satuan1") && !object.isNull("satuan1")){
                                    proHasil.satuan1 = object.getString("satuan1");
                                }
                                if (object.has("status") && !object.isNull("status")){
                                    proHasil.headerStatus = object.getInt("status");
                                }

                            }
                            listener.onWIPSaved(proHasil,null);
                        } else {
                            listener.onWIPSaved(proHasil,null);
                        }
                    } else {
                        // A missing data key is an error even when the status showed success, so a
                        // save whose reply carries no data is reported as failed to the caller.
                        listener.onWIPSaved(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onWIPSaved(null,e);
                }
            }
        });
    }

    /**
     * Get Detail Data
     */
    public static class ProHasilDetail {
        /**
         * Grouping key: getWIPDetail and saveWIPDetail bucket rows by this value. A row without it
         * is grouped under the null key, which HashMap allows.
         */
        public String DetailType;
        public String DocNo;
        public String SeqNo;
        /**
         * Filled from the JSON key Nobar, with a lower-case b, not NoBar. A reply that uses NoBar
         * leaves this field null.
         */
        public String NoBar;
        /**
         * Qty, QtyKg and QtyMeter are read with getDouble. A missing key leaves 0.0, which cannot
         * be told apart from a real zero.
         */
        public double Qty;
        public double QtyKg;
        public double QtyMeter;
        public String NoLOT;
        public double JamPrd;
        public double WasteQty;
        public double WasteQtyKg;
        public double WasteMeter;
        public String KdWaste;
        public double PJ_FG;
        public double JamLoss;
        public String KdDown;
        public String Ket;
        public String No_BPyB;
        public String No_BPB;
        public String BPBSeqNo;
        /**
         * Per-row status from the row's own status key; 0 when absent.
         */
        public int status;
        public String SrcItem;
        public String SrcItemLOT;
        public String SrcWIPLOT;
        public String CrtBy;
        public String CrtDt;
        public String UpdBy;
        public String UpdDt;
        /**
         * wasteKet and downKet are read from keys of the same names in the detail reply.
         */
        public String wasteKet;
        public String downKet;
    }

    /**
     * Shared by getWIPDetail and saveWIPDetail. On success the map has one entry per distinct
     * DetailType in the reply, each list kept in reply order, and an empty data array gives an
     * empty map.
     */
    public interface onGetWIPDetailListener {
        void onGetWIPDetail(Map<String, List<ProHasilDetail>> data, Exception err);
    }

    /**
     * Turns every key of detail into a key=value pair for the wip/detail query and groups the
     * returned rows by DetailType; await is passed unchanged to BaseModel's GET. For example,
     * {"DocNo":"X1","SeqNo":"2"} produces wip/detail?DocNo=X1&SeqNo=2, with the pair order
     * following detail.keys().
     */
    public static void getWIPDetail(Context ct, JSONObject detail, boolean await, final onGetWIPDetailListener listener) {
        List<String> paramsList = new ArrayList<>();
        Iterator<String> iterator = detail.keys();
        while (iterator.hasNext()){
            String key = iterator.next();
            // A key whose value cannot be read as a string is printed and skipped, so the request
            // goes out without that pair instead of failing.
            try {
                paramsList.add(key+"="+detail.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // TextUtils.join puts & only between pairs. An empty detail yields an empty string and a
        // URL that ends in wip/detail?.
        String params = TextUtils.join("&", paramsList);
        String url =  Uri.parse(Global.urlApi+"wip/detail?"+params)
                .buildUpon()
                .toString();

        // Logs the final request URL under TAG, which shows the exact query that was built.
        Log.d(TAG, url);
        BaseModel model = new BaseModel(ct);
        model.JsonRequestGET(ct, url, null, await, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onGetWIPDetail(null,err);
                    return;
                }
                try {
                    // Same envelope check as the other readers: only Const.STT_ERROR with a
                    // readable msg is reported as the server's error.
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetWIPDetail(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<ProHasilDetail> list = new ArrayList<>();
                        // There is no length guard here. An empty array skips the loop and falls
                        // through to an empty map with a null error.
                        for (int i = 0; i < data.length(); i++) {
                            ProHasilDetail hasilDetail = new ProHasilDetail();
                            JSONObject object = data.getJSONObject(i);
                            if (object.has("DetailType") && !object.isNull("DetailType")){
                                hasilDetail.DetailType = object.getString("DetailType");
                            }
                            if (object.has("DocNo") && !object.isNull("DocNo")){
                                hasilDetail.DocNo = object.getString("DocNo");
                            }
                            if (object.has("SeqNo") && !object.isNull("SeqNo")){
                                hasilDetail.SeqNo = object.getString("SeqNo");
                            }
                            // Reads Nobar into NoBar; see the field comment for the key spelling.
                            if (object.has("Nobar") && !object.isNull("Nobar")){
                                hasilDetail.NoBar = object.getString("Nobar");
                            }
                            if (object.has("Qty") && !object.isNull("Qty")){
                                hasilDetail.Qty = object.getDouble("Qty");
                            }
                            if (object.has("QtyKg") && !object.isNull("QtyKg")){
                                hasilDetail.QtyKg = object.getDouble("QtyKg");
                            }
                            if (object.has("QtyMeter") && !object.isNull("QtyMeter")){
                                hasilDetail.QtyMeter = object.getDouble("QtyMeter");
                            }
                            if (object.has("NoLOT") && !object.isNull("NoLOT")){
                                hasilDetail.NoLOT = object.getString("NoLOT");
                            }
                            if (object.has("JamPrd") && !object.isNull("JamPrd")){
                                hasilDetail.JamPrd = object.getDouble("JamPrd");
                            }
                            if (object.has("WasteQty") && !object.isNull("WasteQty")){
                                hasilDetail.WasteQty = object.getDouble("WasteQty");
                            }
                            if (object.has("WasteQtyKg") && !object.isNull("WasteQtyKg")){
                                hasilDetail.WasteQtyKg = object.getDouble("WasteQtyKg");
                            }
                            if (object.has("WasteMeter") && !object.isNull("WasteMeter")){
                                hasilDetail.WasteMeter = object.getDouble("WasteMeter");
                            }
                            if (object.has("KdWaste") && !object.isNull("KdWaste")){
                                hasilDetail.KdWaste = object.getString("KdWaste");
                            }
                            if (object.has("PJ_FG") && !object.isNull("PJ_FG")){
                                hasilDetail.PJ_FG = object.getDouble("PJ_FG");
                            }
                            if (object.has("JamLoss") && !object.isNull("JamLoss")){
                                hasilDetail.JamLoss = object.getDouble("JamLoss");
                            }
                            if (object.has("KdDown") && !object.isNull("KdDown")){
                                hasilDetail.KdDown = object.getString("KdDown");
                            }
                            if (object.has("Ket") && !object.isNull("Ket")){
                                hasilDetail.Ket = object.getString("Ket");
                            }
                            if (object.has("No_BPyB") && !object.isNull("No_BPyB")){
                                hasilDetail.No_BPyB = object.getString("No_BPyB");
                            }
                            if (object.has("No_BPB") && !object.isNull("No_BPB")){
                                hasilDetail.No_BPB = object.getString("No_BPB");
                            }
                            if (object.has("BPBSeqNo") && !object.isNull("BPBSeqNo")){
                                hasilDetail.BPBSeqNo = object.getString("BPBSeqNo");
                            }
                            // The row status is coerced by getInt, so a numeric string such as "2"
                            // also parses, while a non-numeric value fails the whole call.
                            if (object.has("status") && !object.isNull("status")){
                                hasilDetail.status = object.getInt("status");
                            }
                            if (object.has("SrcItem") && !object.isNull("SrcItem")){
                                hasilDetail.SrcItem = object.getString("SrcItem");
                            }
                            if (object.has("SrcItemLOT") && !object.isNull("SrcItemLOT")){
                                hasilDetail.SrcItemLOT = object.getString("SrcItemLOT");
                            }
                            if (object.has("SrcWIPLOT") && !object.isNull("SrcWIPLOT")){
                                hasilDetail.SrcWIPLOT = object.getString("SrcWIPLOT");
                            }
                            if (object.has("CrtBy") && !object.isNull("CrtBy")){
                                hasilDetail.CrtBy = object.getString("CrtBy");
                            }
                            if (object.has("CrtDt") && !object.isNull("CrtDt")){
                                hasilDetail.CrtDt = object.getString("CrtDt");
                            }
                            if (object.has("wasteKet") && !object.isNull("wasteKet")){
                                hasilDetail.wasteKet = object.getString("wasteKet");
                            }
                            if (object.has("downKet") && !object.isNull("downKet")){
                                hasilDetail.downKet = object.getString("downKet");
                            }
                            // Rows are appended in reply order, and the grouping below keeps that
                            // order inside each bucket.
                            list.add(hasilDetail);
                        }

                        // Grouping runs in two passes: the first creates an empty list for each
                        // distinct DetailType, and the second appends the rows. For example, types
                        // A, B, A give {A=[row0,row2], B=[row1]}. HashMap does not keep key order,
                        // so callers should not rely on the order of the types.
                        Map<String, List<ProHasilDetail>> groupedData = new HashMap<>();

                        for (ProHasilDetail hasilDetail : list){
                            if (!groupedData.containsKey(hasilDetail.DetailType)){
                                groupedData.put(hasilDetail.DetailType, new ArrayList<ProHasilDetail>());
                            }
                        }

                        for (ProHasilDetail hasilDetail : list){
                            // get cannot return null here, because the first pass created a list
                            // for every DetailType that occurs in list, including null.
                            List<ProHasilDetail> thisList = groupedData.get(hasilDetail.DetailType);
                            thisList.add(hasilDetail);
                            groupedData.put(hasilDetail.DetailType, thisList);
                        }

                        // The map is handed over as built; each list holds the same objects that
                        // were parsed above.
                        listener.onGetWIPDetail(groupedData,null);
                    } else {
                        listener.onGetWIPDetail(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    // Any JSON fault while reading rows drops the whole result, including rows
                    // already parsed.
                    listener.onGetWIPDetail(null,e);
                }
            }
        });
    }

    /**
     * Delete Detail WIP
     */

    public interface onWipDetailDeleteListener {
        /**
         * On success msg carries the server's msg text and err is null. On failure msg is null.
         */
        void onWIPDetailDelete(String msg, Exception err);
    }

    /**
     * Sends a DELETE to wip/detail with the same unencoded key=value query that getWIPDetail
     * builds from detail, and reports only the server's message, not any row data.
     */
    public static void deleteWIPDetail(Context ct, JSONObject detail, final onWipDetailDeleteListener listener) {
        List<String> paramsList = new ArrayList<>();
        Iterator<String> iterator = detail.keys();
        while (iterator.hasNext()){
            String key = iterator.next();
            try {
                paramsList.add(key+"="+detail.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String params = TextUtils.join("&", paramsList);
        String url =  Uri.parse(Global.urlApi+"wip/detail?"+params)
                .buildUpon()
                .toString();

        Log.d(TAG, url);
        BaseModel model = new BaseModel(ct);
        // The DELETE overload is given a null body; the query string alone identifies what is
        // deleted.
        model.JsonRequestDELETE(ct, url, null, new BaseModel.onJsonDELETEResponseListener() {
            @Override
            public void onJsonDELETEResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onWIPDetailDelete(null,err);
                    return;
                }
                try {
                    // Here status is mandatory: without it the caller gets "Can't get status
                    // response". Any status other than Const.STT_ERROR counts as success and its
                    // msg is returned, and a missing msg ends in the JSONException branch.
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onWIPDetailDelete(null, new Exception(response.getString("msg")));
                        } else {
                            listener.onWIPDetailDelete(response.getString("msg"), null);
                        }
                    } else {
                        listener.onWIPDetailDelete(null, new Exception("Can't get status response"));
                    }
                } catch (JSONException e) {
                    listener.onWIPDetailDelete(null,e);
                }
            }
        });
    }

    /**
     * Save Detail WIP
     */

    public static void saveWIPDetail(Context ct,
                                     JSONObject detailData,
                                     final onGetWIPDetailListener listener) {
        // PUTs detailData to wip/hasil/produksi and parses the reply exactly like getWIPDetail,
        // returning the reply's detail rows grouped by DetailType.
        String url = Global.urlApi+"wip/hasil/produksi";
        Log.d(TAG, url);

        BaseModel model = new BaseModel(ct);
        // Uses PUT, not POST. The listener type is shared with getWIPDetail, so one handler can
        // serve both calls.
        model.JsonRequestPUT(ct, url, detailData, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onGetWIPDetail(null,err);
                    return;
                }
                try {
                    // A reply without status is accepted and goes on to the data check.
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetWIPDetail(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    // A missing data key is an error even after a successful status, so a PUT
                    // whose reply has no rows is reported to the caller as failed.
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<ProHasilDetail> list = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            ProHasilDetail hasilDetail = new ProHasilDetail();
                            JSONObject object = data.getJSONObject(i);
                            if (object.has("DetailType") && !object.isNull("DetailType")){
                                hasilDetail.DetailType = object.getString("DetailType");
                            }
                            if (object.has("DocNo") && !object.isNull("DocNo")){
                                hasilDetail.DocNo = object.getString("DocNo");
                            }
                            if (object.has("SeqNo") && !object.isNull("SeqNo")){
                                hasilDetail.SeqNo = object.getString("SeqNo");
                            }
                            // Same Nobar key spelling as in getWIPDetail; both parsers must change
                            // together if the server key changes.
                            if (object.has("Nobar") && !object.isNull("Nobar")){
                                hasilDetail.NoBar = object.getString("Nobar");
                            }
                            if (object.has("Qty") && !object.isNull("Qty")){
                                hasilDetail.Qty = object.getDouble("Qty");
                            }
                            if (object.has("QtyKg") && !object.isNull("QtyKg")){
                                hasilDetail.QtyKg = object.getDouble("QtyKg");
                            }
                            if (object.has("QtyMeter") && !object.isNull("QtyMeter")){
                                hasilDetail.QtyMeter = object.getDouble("QtyMeter");
                            }
                            if (object.has("NoLOT") && !object.isNull("NoLOT")){
                                hasilDetail.NoLOT = object.getString("NoLOT");
                            }
                            if (object.has("JamPrd") && !object.isNull("JamPrd")){
                                hasilDetail.JamPrd = object.getDouble("JamPrd");
                            }
                            if (object.has("WasteQty") && !object.isNull("WasteQty")){
                                hasilDetail.WasteQty = object.getDouble("WasteQty");
                            }
                            if (object.has("WasteQtyKg") && !object.isNull("WasteQtyKg")){
                                hasilDetail.WasteQtyKg = object.getDouble("WasteQtyKg");
                            }
                            if (object.has("WasteMeter") && !object.isNull("WasteMeter")){
                                hasilDetail.WasteMeter = object.getDouble("WasteMeter");
                            }
                            if (object.has("KdWaste") && !object.isNull("KdWaste")){
                                hasilDetail.KdWaste = object.getString("KdWaste");
                            }
                            if (object.has("PJ_FG") && !object.isNull("PJ_FG")){
                                hasilDetail.PJ_FG = object.getDouble("PJ_FG");
                            }
                            if (object.has("JamLoss") && !object.isNull("JamLoss")){
                                hasilDetail.JamLoss = object.getDouble("JamLoss");
                            }
                            if (object.has("KdDown") && !object.isNull("KdDown")){
                                hasilDetail.KdDown = object.getString("KdDown");
                            }
                            if (object.has("Ket") && !object.isNull("Ket")){
                                hasilDetail.Ket = object.getString("Ket");
                            }
                            if (object.has("No_BPyB") && !object.isNull("No_BPyB")){
                                hasilDetail.No_BPyB = object.getString("No_BPyB");
                            }
                            if (object.has("No_BPB") && !object.isNull("No_BPB")){
                                hasilDetail.No_BPB = object.getString("No_BPB");
                            }
                            if (object.has("BPBSeqNo") && !object.isNull("BPBSeqNo")){
                                hasilDetail.BPBSeqNo = object.getString("BPBSeqNo");
                            }
                            if (object.has("status") && !object.isNull("status")){
                                hasilDetail.status = object.getInt("status");
                            }
                            if (object.has("SrcItem") && !object.isNull("SrcItem")){
                                hasilDetail.SrcItem = object.getString("SrcItem");
                            }
                            if (object.has("SrcItemLOT") && !object.isNull("SrcItemLOT")){
                                hasilDetail.SrcItemLOT = object.getString("SrcItemLOT");
                            }
                            if (object.has("SrcWIPLOT") && !object.isNull("SrcWIPLOT")){
                                hasilDetail.SrcWIPLOT = object.getString("SrcWIPLOT");
                            }
                            if (object.has("CrtBy") && !object.isNull("CrtBy")){
                                hasilDetail.CrtBy = object.getString("CrtBy");
                            }
                            if (object.has("CrtDt") && !object.isNull("CrtDt")){
                                hasilDetail.CrtDt = object.getString("CrtDt");
                            }
                            if (object.has("wasteKet") && !object.isNull("wasteKet")){
                                hasilDetail.wasteKet = object.getString("wasteKet");
                            }
                            if (object.has("downKet") && !object.isNull("downKet")){
                                hasilDetail.downKet = object.getString("downKet");
                            }
                            list.add(hasilDetail);
                        }
                        // Same two-pass grouping by DetailType as getWIPDetail. The two copies
                        // must stay in step if the grouping key changes.
                        Map<String, List<ProHasilDetail>> groupedData = new HashMap<>();

                        for (ProHasilDetail hasilDetail : list){
                            if (!groupedData.containsKey(hasilDetail.DetailType)){
                                groupedData.put(hasilDetail.DetailType, new ArrayList<ProHasilDetail>());
                            }
                        }
                        for (ProHasilDetail hasilDetail : list){
                            List<ProHasilDetail> thisList = groupedData.get(hasilDetail.DetailType);
                            thisList.add(hasilDetail);
                            groupedData.put(hasilDetail.DetailType, thisList);
                        }
                        // An empty data array reaches here with an empty map and a null error.
                        listener.onGetWIPDetail(groupedData,null);
                    } else {
                        listener.onGetWIPDetail(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetWIPDetail(null,e);
                }
            }
        });
    }

    /**
     * Pro Proses
     */

    public static class Pro_Proses {
        /**
         * KdProc and Proses are filled from same-named keys by getProProses and getNextProProses;
         * either one stays null when its key is missing.
         */
        public String KdProc;
        public String Proses;
    }

    /**
     * Shared by getProProses and getNextProProses. An empty list with a null err is a success, and
     * a null list always comes with an err.
     */
    public interface onGetProProsesListener {
        void onGetProProses(List<Pro_Proses> data,Exception err);
    }

    /**
     * Builds an unencoded query from every key of tipeHasil and GETs wip/hasil/TipeProses with it,
     * returning the rows as Pro_Proses in reply order. A key whose value cannot be read is printed
     * and left out of the query.
     */
    public static void getProProses(Context ct, JSONObject tipeHasil, final onGetProProsesListener listener) {
        List<String> paramsList = new ArrayList<>();
        Iterator<String> iterator = tipeHasil.keys();
        while (iterator.hasNext()){
            String key = iterator.next();
            try {
                paramsList.add(key+"="+tipeHasil.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String params = TextUtils.join("&", paramsList);
        String url = Uri.parse(Global.urlApi+"wip/hasil/TipeProses?"+params)
                .buildUpon()
                .toString();

        // Logged under the literal tag "URL", not TAG, as are the other lookup lists below.
        Log.d("URL", url);
        BaseModel model = new BaseModel(ct);
        model.JsonRequestGET(ct, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onGetProProses(null,err);
                    return;
                }

                // The reply body is logged under the literal tag "Response" before any parsing.
                Log.d("Response", response.toString());

                try {
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            // The server's message is logged under TAG and then wrapped in the
                            // exception passed to the listener; msg is read twice, and a missing
                            // msg throws before either use.
                            Log.d(TAG, response.getString("msg"));
                            listener.onGetProProses(null,new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<Pro_Proses> list = new ArrayList<>();
                        // Both branches deliver the same list; for an empty array it is simply
                        // empty.
                        if (data.length() > 0){
                            for (int i = 0; i < data.length(); i++) {
                                Pro_Proses proses = new Pro_Proses();
                                JSONObject object = data.getJSONObject(i);
                                if (object.has("KdProc") && !object.isNull("KdProc")){
                                    proses.KdProc = object.getString("KdProc");
                                }
                                if (object.has("Proses") && !object.isNull("Proses")){
                                    proses.Proses = object.getString("Proses");
                                }
                                list.add(proses);
                            }
                            listener.onGetProProses(list,null);
                        } else {
                            listener.onGetProProses(list,null);
                        }
                    } else {
                        listener.onGetProProses(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    // The JSON fault is logged under TAG before being passed on, so it shows up in
                    // the log even if the caller ignores err.
                    Log.d(TAG, e.toString());
                    listener.onGetProProses(null,e);
                }
            }
        });

    }

    /**
     * Pro Waste
     */

    public static class Pro_Waste {
        /**
         * KdWaste and Waste come from same-named keys; each stays null when its key is absent.
         */
        public String KdWaste;
        public String Waste;
    }

    /**
     * Result callback for getProWaste, with the same null-list and empty-list rules as
     * onGetProProsesListener.
     */
    public interface onGetProWasteListener {
        void onGetProWaste(List<Pro_Waste> data,Exception err);
    }

    /**
     * Fetches the waste list from wip/hasil/Waste. It takes no filter parameters, so the URL is
     * the same on every call.
     */
    public static void getProWaste(Context ct, final onGetProWasteListener listener) {
        String url = Global.urlApi+"wip/hasil/Waste";
        Log.d("URL", url);
        BaseModel model = new BaseModel(ct);
        model.JsonRequestGET(ct, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onGetProWaste(null,err);
                    return;
                }

                Log.d("Response", response.toString());

                try {
                    // Only an explicit Const.STT_ERROR status is treated as a server error; an
                    // absent status goes on to the data check.
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            Log.d(TAG, response.getString("msg"));
                            listener.onGetProWaste(null,new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<Pro_Waste> list = new ArrayList<>();
                        // An empty array is still a success and yields an empty list.
                        if (data.length() > 0){
                            for (int i = 0; i < data.length(); i++) {
                                Pro_Waste proWaste = new Pro_Waste();
                                JSONObject object = data.getJSONObject(i);
                                if (object.has("KdWaste") && !object.isNull("KdWaste")){
                                    proWaste.KdWaste = object.getString("KdWaste");
                                }
                                if (object.has("Waste") && !object.isNull("Waste")){
                                    proWaste.Waste = object.getString("Waste");
                                }
                                list.add(proWaste);
                            }
                            listener.onGetProWaste(list,null);
                        } else {
                            listener.onGetProWaste(list,null);
                        }
                    } else {
                        listener.onGetProWaste(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.onGetProWaste(null,e);
                }
            }
        });
    }

    /**
     * Pro Downtime
     */

    public static class ProDownTime {
        /**
         * KdDown and downKet are strings, and Range is read with getDouble, so it is 0.0 when the
         * key is missing.
         */
        public String KdDown;
        public String downKet;
        public double Range;
    }

    /**
     * Result callback for getProDownTime; a null list always comes with a non-null err.
     */
    public interface onGetProDownTimeListener {
        void onGetProDownTime(List<ProDownTime> data, Exception err);
    }

    /**
     * Fetches the downtime list from wip/hasil/listDownTime with no parameters and returns the
     * rows as ProDownTime in reply order.
     */
    public static void getProDownTime(Context ct, final onGetProDownTimeListener listener) {
        String url = Global.urlApi+"wip/hasil/listDownTime";
        Log.d("URL", url);

        BaseModel model = new BaseModel(ct);
        model.JsonRequestGET(ct, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onGetProDownTime(null,err);
                    return;
                }
                Log.d("Response", response.toString());

                try {
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            Log.d(TAG, response.getString("msg"));
                            listener.onGetProDownTime(null,new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<ProDownTime> list = new ArrayList<>();
                        if (data.length() > 0){
                            for (int i = 0; i < data.length(); i++) {
                                ProDownTime downTime = new ProDownTime();
                                JSONObject object = data.getJSONObject(i);
                                if (object.has("KdDown") && !object.isNull("KdDown")){
                                    downTime.KdDown = object.getString("KdDown");
                                }
                                if (object.has("downKet") && !object.isNull("downKet")){
                                    downTime.downKet = object.getString("downKet");
                                }
                                if (object.has("Range") && !object.isNull("Range")){
                                    // A non-numeric Range value throws, and the whole list is then
                                    // reported as that JSONException.
                                    downTime.Range = object.getDouble("Range");
                                }
                                list.add(downTime);
                            }
                            listener.onGetProDownTime(list,null);
                        } else {
                            listener.onGetProDownTime(list,null);
                        }

                    } else {
                        // Reached only when data is absent or null; an empty array was handled
                        // above as a success.
                        listener.onGetProDownTime(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.onGetProDownTime(null,e);
                }
            }
        });
    }

    /**
     * Next Proses from Proses
     */

    public static void getNextProProses(Context ct, String proses, String noSc, String seqNo, final onGetProProsesListener listener) {
        // proses goes into the path, and noSc and seqNo become the No_SC and SCSeqNo query values,
        // each trimmed of surrounding whitespace, so " 12 " is sent as 12. A null argument throws
        // NullPointerException at trim before any request is made, and no listener call happens.
        String url = Uri.parse(Global.urlApi+"wip/hasil/TipeProses/Next/"+proses.trim()+"?No_SC="+noSc.trim()+"&SCSeqNo="+seqNo.trim())
                .buildUpon()
                .toString();
        Log.d("URL", url);
        BaseModel model = new BaseModel(ct);
        // Uses the GET overload without the extra boolean flag, like the other lookup lists.
        model.JsonRequestGET(ct, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onGetProProses(null,err);
                    return;
                }
                Log.d("Response", response.toString());

                try {
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            Log.d(TAG, response.getString("msg"));
                            listener.onGetProProses(null,new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // Same data handling as getProProses, so both calls can feed one
                    // onGetProProsesListener.
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<Pro_Proses> list = new ArrayList<>();
                        if (data.length() > 0){
                            for (int i = 0; i < data.length(); i++) {
                                Pro_Proses nextProses = new Pro_Proses();
                                JSONObject object = data.getJSONObject(i);
                                if (object.has("KdProc") && !object.isNull("KdProc")){
                                    nextProses.KdProc = object.getString("KdProc");
                                }
                                if (object.has("Proses") && !object.isNull("Proses")){
                                    nextProses.Proses = object.getString("Proses");
                                }
                                list.add(nextProses);
                            }
                            listener.onGetProProses(list, null);
                        } else {
                            listener.onGetProProses(list,null);
                        }
                    } else {
                        listener.onGetProProses(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.onGetProProses(null,e);
                }
            }
        });
    }

    /**
     * WIP Problem List
     */

    public static class ProblemProses {
        /**
         * Row type for production problems, filled by getWIPProblem and saveWIPProblem from
         * same-named keys. Status uses a capital S here, unlike the lower-case status key in the
         * other row types.
         */
        public String DocNo;
        public String SeqNo;
        public String UrutNo;
        public String KdWaste;
        /**
         * WasteMeter is read with getDouble and defaults to 0.0 when missing.
         */
        public double WasteMeter;
        public int Status;
        public String CrtBy;
        public String CrtDt;
        public String UpdBy;
        public String UpdDt;
        public String wasteKet;
    }

    /**
     * Result callback for saveWIPProblem. A successful save always brings a non-empty list,
     * because an empty reply is turned into an error.
     */
    public interface onProblemProsesListener {
        void onProblemSaved(List<ProblemProses> data, Exception err);
    }

    /**
     * Result callback for getWIPProblem. An empty list with a null err means the document has no
     * problem rows.
     */
    public interface onGetProblemProsesListener {
        void onGetProblemList(List<ProblemProses> data,Exception err);
    }

    /**
     * docNo and segNo are trimmed and joined as two path segments of wip/hasil/problem; a null
     * argument throws at trim before any request. The segNo argument fills the second segment,
     * which the reply matches against its SeqNo rows.
     */
    public static void getWIPProblem(Context ct, String docNo, String segNo, final onGetProblemProsesListener listener) {
        String url = Global.urlApi+"wip/hasil/problem/"+docNo.trim()+"/"+segNo.trim();
        Log.d(TAG, url);

        BaseModel model = new BaseModel(ct);
        model.JsonRequestGET(ct, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onGetProblemList(null,err);
                    return;
                }
                try {
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetProblemList(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<ProblemProses> list = new ArrayList<>();
                        // There is no empty-array branch: data [] gives an empty list and a null
                        // error.
                        for (int i = 0; i < data.length(); i++) {
                            ProblemProses problemProses = new ProblemProses();
                            JSONObject object = data.getJSONObject(i);
                            if (object.has("DocNo") && !object.isNull("DocNo")){
                                problemProses.DocNo = object.getString("DocNo");
                            }
                            if (object.has("SeqNo") && !object.isNull("SeqNo")){
                                problemProses.SeqNo = object.getString("SeqNo");
                            }
                            if (object.has("UrutNo") && !object.isNull("UrutNo")){
                                problemProses.UrutNo = object.getString("UrutNo");
                            }
                            if (object.has("KdWaste") && !object.isNull("KdWaste")){
                                problemProses.KdWaste = object.getString("KdWaste");
                            }
                            if (object.has("WasteMeter") && !object.isNull("WasteMeter")){
                                problemProses.WasteMeter = object.getDouble("WasteMeter");
                            }
                            // Reads the capital-S Status key with getInt; a lower-case status key
                            // in the row would be ignored.
                            if (object.has("Status") && !object.isNull("Status")){
                                problemProses.Status = object.getInt("Status");
                            }
                            if (object.has("CrtBy") && !object.isNull("CrtBy")){
                                problemProses.CrtBy = object.getString("CrtBy");
                            }
                            if (object.has("CrtDt") && !object.isNull("CrtDt")){
                                problemProses.CrtDt = object.getString("CrtDt");
                            }
                            if (object.has("wasteKet") && !object.isNull("wasteKet")){
                                problemProses.wasteKet = object.getString("wasteKet");
                            }
                            // UpdBy and UpdDt are read for problem rows, so these fields can be
                            // non-null here when the server sends them.
                            if (object.has("UpdBy") && !object.isNull("UpdBy")){
                                problemProses.UpdBy = object.getString("UpdBy");
                            }
                            if (object.has("UpdDt") && !object.isNull("UpdDt")){
                                problemProses.UpdDt = object.getString("UpdDt");
                            }
                            list.add(problemProses);
                        }
                        // Rows are delivered in reply order.
                        listener.onGetProblemList(list, null);
                    } else {
                        listener.onGetProblemList(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetProblemList(null,e);
                }
            }
        });
    }

    /**
     * PUTs problem to wip/hasil/problem and returns the stored problem rows from the reply's data
     * array.
     */
    public static void saveWIPProblem(Context ct, JSONObject problem, final onProblemProsesListener listener) {
        String url = Global.urlApi+"wip/hasil/problem";
        Log.d(TAG, url);

        BaseModel model = new BaseModel(ct);
        // The PUT reply is read with the same envelope rule as the getters: only Const.STT_ERROR
        // stops parsing.
        model.JsonRequestPUT(ct, url, problem, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onProblemSaved(null,err);
                    return;
                }
                try {
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onProblemSaved(null,new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<ProblemProses> list = new ArrayList<>();
                        if (data.length() > 0){
                            for (int i = 0; i < data.length(); i++) {
                                ProblemProses problemProses = new ProblemProses();
                                JSONObject object = data.getJSONObject(i);
                                if (object.has("DocNo") && !object.isNull("DocNo")){
                                    problemProses.DocNo = object.getString("DocNo");
                                }
                                if (object.has("SeqNo") && !object.isNull("SeqNo")){
                                    problemProses.SeqNo = object.getString("SeqNo");
                                }
                                if (object.has("UrutNo") && !object.isNull("UrutNo")){
                                    problemProses.UrutNo = object.getString("UrutNo");
                                }
                                if (object.has("KdWaste") && !object.isNull("KdWaste")){
                                    problemProses.KdWaste = object.getString("KdWaste");
                                }
                                if (object.has("WasteMeter") && !object.isNull("WasteMeter")){
                                    problemProses.WasteMeter = object.getDouble("WasteMeter");
                                }
                                if (object.has("Status") && !object.isNull("Status")){
                                    problemProses.Status = object.getInt("Status");
                                }
                                if (object.has("CrtBy") && !object.isNull("CrtBy")){
                                    problemProses.CrtBy = object.getString("CrtBy");
                                }
                                if (object.has("CrtDt") && !object.isNull("CrtDt")){
                                    problemProses.CrtDt = object.getString("CrtDt");
                                }
                                if (object.has("wasteKet") && !object.isNull("wasteKet")){
                                    problemProses.wasteKet = object.getString("wasteKet");
                                }
                                if (object.has("UpdBy") && !object.isNull("UpdBy")){
                                    problemProses.UpdBy = object.getString("UpdBy");
                                }
                                if (object.has("UpdDt") && !object.isNull("UpdDt")){
                                    problemProses.UpdDt = object.getString("UpdDt");
                                }
                                list.add(problemProses);
                            }
                            listener.onProblemSaved(list,null);
                        } else {
                            // Unlike getWIPProblem, an empty data array is an error here, reported
                            // as "Tidak ada data" and distinct from the missing-data message.
                            listener.onProblemSaved(null,new Exception("Tidak ada data"));
                        }
                    } else {
                        listener.onProblemSaved(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onProblemSaved(null,e);
                }
            }
        });
    }

    /**
     *  WIP Usage & Transaction
     */

    public static class WIPTrans {
        /**
         * Row type for usage and transaction lists; every field read from JSON is filled by
         * parseWIPTransResponse, and the numeric fields default to 0.0 when their keys are
         * missing.
         */
        public String DocNo;
        public String DocDate;
        public String NoClass;
        public String NoBar;
        public String NmBar;
        public String NoLOT;
        public double Qty;
        public double QtyKg;
        public double QtyMeter;
        /**
         * LValue and UsedLValue are read with getDouble from same-named keys.
         */
        public double LValue;
        public double UsedQty;
        public double UsedQtyKg;
        public double UsedQtyMeter;
        public double UsedLValue;
        public String satuan;
        public String satuan1;
        public String KdGudang;
        public String KdLokasi;
        public String NmLokasi;
        public String Period;
        public String WIPType;
        public String FProc;
        public String FNmProc;
        public String TProc;
        public String TNmProc;
        public String KdMesin;
        public String NmMesin;
        public String FKdLokasi;
        public String FNmLokasi;
        public String No_SC;
        public String SCSeqNo;
        public String No_MC;
        public String Article;
        public String KdLang;
        public String NmLang;
        public double QtyOrder;
        public double QtyOrderKg;
        public String FGsatuan;
        public String FGsatuan1;
        public String CrtBy;
        public String CrtDt;
        public String UpdBy;
        public String UpdDt;
        /**
         * Row status from the lower-case status key; 0 when absent.
         */
        public int status;
        public String KdProc;
        public String NmProses;
        /**
         * KdTr and isSelected are not set by parseWIPTransResponse, so after parsing they start as
         * null and false.
         */
        public String KdTr;
        public boolean isSelected;
    }

    /** WIP Usage **/

    public interface onGetWIPUseListener {
        /**
         * Result callback for getWIPUse. An empty list with a null err is a success; a null list
         * comes with the cause.
         */
        void onGetWIPUse(List<WIPTrans> data, Exception err);
    }

    /**
     * showSummary picks between the summary endpoint and the detail endpoint. Both take the same
     * hand-built query from header, with each value encoded.
     */
    public static void getWIPUse(Context ct, boolean showSummary, JSONObject header, boolean awaitFlag, final onGetWIPUseListener listener) {
        List<String> paramsList = new ArrayList<>();
        Iterator<String> iterator = header.keys();
        while (iterator.hasNext()){
            String key = iterator.next();
            try {
                // Uri.encode percent-escapes each value but not the key, so keys must already be
                // safe in a URL. For example, the value "A B" is sent as A%20B.
                paramsList.add(key+"="+Uri.encode(header.getString(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String params = TextUtils.join("&", paramsList);
        // The trailing ? is part of the path string so params can be appended directly. With an
        // empty header the URL ends in ?.
        String path = showSummary ? "wip/usage?" : "wip/usage/detail?";
        String url = Uri.parse(Global.urlApi+path+params)
                .buildUpon()
                .toString();

        // Logs the URL after encoding, so the logged query shows the escaped values.
        Log.d(TAG, url);

        BaseModel model = new BaseModel(ct);
        // awaitFlag is passed unchanged to BaseModel's GET overload that takes the flag.
        model.JsonRequestGET(ct, url, null,awaitFlag, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onGetWIPUse(null,err);
                    return;
                }
                // The whole reply is logged under TAG with a "Response : " prefix.
                Log.d(TAG, "Response : "+response.toString());
                try {
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetWIPUse(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<WIPTrans> wipTransList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            // Each row goes through parseWIPTransResponse, which handles its own
                            // JSON errors, so a bad field leaves the later fields of that row at
                            // their defaults instead of failing the call. getJSONObject can still
                            // throw here if an element is not an object.
                            WIPTrans wipTrans = parseWIPTransResponse(data.getJSONObject(i)); wipTransList.add(wipTrans);
                        }
                        // There is no empty-array branch: data [] yields an empty list and a null
                        // err.
                        listener.onGetWIPUse(wipTransList,null);
                    } else {
                        listener.onGetWIPUse(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetWIPUse(null,e);
                }
            }
        });

    }

    /**
     * key is passed back unchanged on every outcome, which lets a caller that starts several saves
     * tell their replies apart. status is the reply's numeric status as text and is set only on
     * the success path.
     */
    public interface onSaveWIPUseListener {
        void onWIPUseSaved(String status, String key, List<WIPTrans> data, Exception err);
    }

    /**
     * POSTs wipUse to wip/usage and returns the usage rows from the reply, parsed with
     * parseWIPTransResponse, along with the caller's key.
     */
    public static void saveWIPUse(Context ct, JSONObject wipUse, final String key, final onSaveWIPUseListener listener) {
        String url = Global.urlApi+"wip/usage";
        Log.d(TAG, url);

        BaseModel model = new BaseModel(ct);
        model.JsonRequestPOST(ct, url, wipUse, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception err) {
                if (err != null){
                    // Even on a transport failure the caller's key is returned, with the status
                    // and list left null.
                    listener.onWIPUseSaved(null,key,null, err);
                    return;
                }
                try {
                    // status is mandatory here: a reply without it ends in "Status response tidak
                    // ditemukan", and the data check is nested inside this branch.
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onWIPUseSaved(null,key, null, new Exception(response.getString("msg")));
                            return;
                        }
                        if (response.has("data") && !response.isNull("data")){
                            JSONArray data = response.getJSONArray("data");

                            List<WIPTrans> list = new ArrayList<>();
                            // An empty data array is treated as a failure with "Tidak ada data"
                            // and no list, and the callback returns at once.
                            if (data.length() == 0){
                                listener.onWIPUseSaved(null,key, null, new Exception("Tidak ada data"));
                                return;
                            }

                            for (int i = 0; i < data.length(); i++) {
                                list.add(parseWIPTransResponse(data.getJSONObject(i)));
                            }
                            // On this path all four arguments are set: status as text (1 becomes
                            // "1"), key, the list, and an Exception wrapping the reply's msg. A
                            // non-null status is what marks this path, and a missing msg sends
                            // control to the catch instead.
                            listener.onWIPUseSaved(status+"",key, list, new Exception(response.getString("msg")));
                        } else {
                            listener.onWIPUseSaved(null,key, null, new Exception("Data tidak ditemukan"));
                        }
                    } else {
                        listener.onWIPUseSaved(null,key, null, new Exception("Status response tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    // A JSON fault still returns the key, with the other values null.
                    listener.onWIPUseSaved(null,key, null, e);
                }
            }
        });
    }

    /**
     * Result callback for getWIPTransaction, with the same list and error rules as
     * onGetWIPUseListener.
     */
    public interface onGetWIPTranscationListener {
        void onGetWIPTransaction(List<WIPTrans> data,Exception err);
    }

    /**
     * Same encoded query building and parsing as getWIPUse, against wip/trans or wip/trans/detail
     * chosen by showSummary; awaitFlag goes unchanged to BaseModel.
     */
    public static void getWIPTransaction(Context ct, boolean showSummary, JSONObject header, boolean awaitFlag, final onGetWIPTranscationListener listener) {
        List<String> paramsList = new ArrayList<>();
        Iterator<String> iterator = header.keys();
        while (iterator.hasNext()){
            String key = iterator.next();
            try {
                // Values are encoded with Uri.encode and keys are not, as in getWIPUse.
                paramsList.add(key+"="+Uri.encode(header.getString(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String params = TextUtils.join("&", paramsList);
        String path = showSummary ? "wip/trans?" : "wip/trans/detail?";
        String url = Uri.parse(Global.urlApi+path+params)
                .buildUpon()
                .toString();

        Log.d(TAG, url);

        BaseModel model = new BaseModel(ct);
        model.JsonRequestGET(ct, url, null,awaitFlag, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onGetWIPTransaction(null,err);
                    return;
                }
                Log.d(TAG, "Response : "+response.toString());
                try {
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetWIPTransaction(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<WIPTrans> wipTransList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            // Rows are parsed with parseWIPTransResponse, so a field error only
                            // truncates that row.
                            WIPTrans wipTrans = parseWIPTransResponse(data.getJSONObject(i)); wipTransList.add(wipTrans);
                        }
                        listener.onGetWIPTransaction(wipTransList,null);
                    } else {
                        listener.onGetWIPTransaction(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetWIPTransaction(null,e);
                }
            }
        });

    }

    /**
     * On success newId holds the reply's new_id. Both arguments are null when the reply has no
     * new_id.
     */
    public interface onWIPTransInsertListener {
        public void onWIPTransInsert(String newId, Exception err);
    }

    /**
     * POSTs transDetail to wip/trans/detail and reports the reply's top-level new_id string rather
     * than any row data.
     */
    public static void saveWIPTransDetail(Context ct, JSONObject transDetail, final onWIPTransInsertListener listener) {
        String url = Global.urlApi+"wip/trans/detail";
        Log.d(TAG, url);

        BaseModel model = new BaseModel(ct);
        model.JsonRequestPOST(ct, url, transDetail, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onWIPTransInsert(null, err);
                    return;
                }
                try {
                    // An absent status is accepted; only Const.STT_ERROR with a readable msg is
                    // reported as the server's error.
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onWIPTransInsert(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    // getString turns a numeric new_id into text, so 42 arrives as "42".
                    if (response.has("new_id") && !response.isNull("new_id")){
                        String new_id = response.getString("new_id");
                        listener.onWIPTransInsert(new_id, null);
                    } else {
                        // A reply without new_id produces (null, null): neither an id nor an
                        // error, which callers must handle as a case of its own.
                        listener.onWIPTransInsert(null, null);
                    }
                } catch (JSONException e) {
                    listener.onWIPTransInsert(null, e);
                }
            }
        });
    }

    /**
     * Copies known keys from one JSON row into a new WIPTrans. It never throws: a JSONException is
     * printed and the partly filled object is still returned, with every field after the failing
     * key left at its default. For example, if Qty holds a non-numeric string, DocNo through NoLOT
     * are set and everything from Qty on keeps its default.
     */
    public static WIPTrans parseWIPTransResponse(JSONObject jsonTrans){
        WIPTrans wipTrans = new WIPTrans();

        // A single try covers every key, so the order of the checks below decides which fields
        // survive a fault in an earlier one.
        try {
            if (jsonTrans.has("DocNo") && !jsonTrans.isNull("DocNo")){
                wipTrans.DocNo = jsonTrans.getString("DocNo");
            }
            if (jsonTrans.has("DocDate") && !jsonTrans.isNull("DocDate")){
                wipTrans.DocDate = jsonTrans.getString("DocDate");
            }
            if (jsonTrans.has("NoClass") && !jsonTrans.isNull("NoClass")){
                wipTrans.NoClass = jsonTrans.getString("NoClass");
            }
            if (jsonTrans.has("NoBar") && !jsonTrans.isNull("NoBar")){
                wipTrans.NoBar = jsonTrans.getString("NoBar");
            }
            if (jsonTrans.has("NmBar") && !jsonTrans.isNull("NmBar")){
                wipTrans.NmBar = jsonTrans.getString("NmBar");
            }
            if (jsonTrans.has("NoLOT") && !jsonTrans.isNull("NoLOT")){
                wipTrans.NoLOT = jsonTrans.getString("NoLOT");
            }
            // The quantity fields are read with getDouble; a numeric string is accepted, and any
            // other string triggers the catch below.
            if (jsonTrans.has("Qty") && !jsonTrans.isNull("Qty")){
                wipTrans.Qty = jsonTrans.getDouble("Qty");
            }
            if (jsonTrans.has("QtyKg") && !jsonTrans.isNull("QtyKg")){
                wipTrans.QtyKg = jsonTrans.getDouble("QtyKg");
            }
            if (jsonTrans.has("QtyMeter") && !jsonTrans.isNull("QtyMeter")){
                wipTrans.QtyMeter = jsonTrans.getDouble("QtyMeter");
            }
            if (jsonTrans.has("LValue") && !jsonTrans.isNull("LValue")){
                wipTrans.LValue = jsonTrans.getDouble("LValue");
            }
            if (jsonTrans.has("UsedQty") && !jsonTrans.isNull("UsedQty")){
                wipTrans.UsedQty = jsonTrans.getDouble("UsedQty");
            }
            if (jsonTrans.has("UsedQtyKg") && !jsonTrans.isNull("UsedQtyKg")){
                wipTrans.UsedQtyKg = jsonTrans.getDouble("UsedQtyKg");
            }
            if (jsonTrans.has("UsedQtyMeter") && !jsonTrans.isNull("UsedQtyMeter")){
                wipTrans.UsedQtyMeter = jsonTrans.getDouble("UsedQtyMeter");
            }
            if (jsonTrans.has("UsedLValue") && !jsonTrans.isNull("UsedLValue")){
                wipTrans.UsedLValue = jsonTrans.getDouble("UsedLValue");
            }
            if (jsonTrans.has("satuan") && !jsonTrans.isNull("satuan")){
                wipTrans.satuan = jsonTrans.getString("satuan");
            }
            if (jsonTrans.has("satuan1") && !jsonTrans.isNull("satuan1")){
                wipTrans.satuan1 = jsonTrans.getString("satuan1");
            }
            if (jsonTrans.has("KdGudang") && !jsonTrans.isNull("KdGudang")){
                wipTrans.KdGudang = jsonTrans.getString("KdGudang");
            }
            if (jsonTrans.has("KdLokasi") && !jsonTrans.isNull("KdLokasi")){
                wipTrans.KdLokasi = jsonTrans.getString("KdLokasi");
            }
            if (jsonTrans.has("NmLokasi") && !jsonTrans.isNull("NmLokasi")){
                wipTrans.NmLokasi = jsonTrans.getString("NmLokasi");
            }
            if (jsonTrans.has("Period") && !jsonTrans.isNull("Period")){
                wipTrans.Period = jsonTrans.getString("Period");
            }
            if (jsonTrans.has("WIPType") && !jsonTrans.isNull("WIPType")){
                wipTrans.WIPType = jsonTrans.getString("WIPType");
            }
            if (jsonTrans.has("FProc") && !jsonTrans.isNull("FProc")){
                wipTrans.FProc = jsonTrans.getString("FProc");
            }
            if (jsonTrans.has("FNmProc") && !jsonTrans.isNull("FNmProc")){
                wipTrans.FNmProc = jsonTrans.getString("FNmProc");
            }
            if (jsonTrans.has("TProc") && !jsonTrans.isNull("TProc")){
                wipTrans.TProc = jsonTrans.getString("TProc");
            }
            if (jsonTrans.has("TNmProc") && !jsonTrans.isNull("TNmProc")){
                wipTrans.TNmProc = jsonTrans.getString("TNmProc");
            }
            if (jsonTrans.has("KdMesin") && !jsonTrans.isNull("KdMesin")){
                wipTrans.KdMesin = jsonTrans.getString("KdMesin");
            }
            if (jsonTrans.has("NmMesin") && !jsonTrans.isNull("NmMesin")){
                wipTrans.NmMesin = jsonTrans.getString("NmMesin");
            }
            if (jsonTrans.has("FKdLokasi") && !jsonTrans.isNull("FKdLokasi")){
                wipTrans.FKdLokasi = jsonTrans.getString("FKdLokasi");
            }
            if (jsonTrans.has("FNmLokasi") && !jsonTrans.isNull("FNmLokasi")){
                wipTrans.FNmLokasi = jsonTrans.getString("FNmLokasi");
            }
            if (jsonTrans.has("No_SC") && !jsonTrans.isNull("No_SC")){
                wipTrans.No_SC = jsonTrans.getString("No_SC");
            }
            if (jsonTrans.has("SCSeqNo") && !jsonTrans.isNull("SCSeqNo")){
                wipTrans.SCSeqNo = jsonTrans.getString("SCSeqNo");
            }
            if (jsonTrans.has("No_MC") && !jsonTrans.isNull("No_MC")){
                wipTrans.No_MC = jsonTrans.getString("No_MC");
            }
            if (jsonTrans.has("Article") && !jsonTrans.isNull("Article")){
                wipTrans.Article = jsonTrans.getString("Article");
            }
            if (jsonTrans.has("KdLang") && !jsonTrans.isNull("KdLang")){
                wipTrans.KdLang = jsonTrans.getString("KdLang");
            }
            if (jsonTrans.has("NmLang") && !jsonTrans.isNull("NmLang")){
                wipTrans.NmLang = jsonTrans.getString("NmLang");
            }
            if (jsonTrans.has("QtyOrder") && !jsonTrans.isNull("QtyOrder")){
                wipTrans.QtyOrder = jsonTrans.getDouble("QtyOrder");
            }
            if (jsonTrans.has("QtyOrderKg") && !jsonTrans.isNull("QtyOrderKg")){
                wipTrans.QtyOrderKg = jsonTrans.getDouble("QtyOrderKg");
            }
            if (jsonTrans.has("FGsatuan") && !jsonTrans.isNull("FGsatuan")){
                wipTrans.FGsatuan = jsonTrans.getString("FGsatuan");
            }
            if (jsonTrans.has("FGsatuan1") && !jsonTrans.isNull("FGsatuan1")){
                wipTrans.FGsatuan1 = jsonTrans.getString("FGsatuan1");
            }
            if (jsonTrans.has("CrtDt") && !jsonTrans.isNull("CrtDt")){
                wipTrans.CrtDt = jsonTrans.getString("CrtDt");
            }
            if (jsonTrans.has("CrtBy") && !jsonTrans.isNull("CrtBy")){
                wipTrans.CrtBy = jsonTrans.getString("CrtBy");
            }
            // status is read with getInt; a value that cannot be made into an int stops the copy
            // here, leaving UpdBy, UpdDt, KdProc and NmProses unset.
            if (jsonTrans.has("status") && !jsonTrans.isNull("status")){
                wipTrans.status = jsonTrans.getInt("status");
            }
            if (jsonTrans.has("UpdBy") && !jsonTrans.isNull("UpdBy")){
                wipTrans.UpdBy = jsonTrans.getString("UpdBy");
            }
            if (jsonTrans.has("UpdDt") && !jsonTrans.isNull("UpdDt")){
                wipTrans.UpdDt = jsonTrans.getString("UpdDt");
            }
            if (jsonTrans.has("KdProc") && !jsonTrans.isNull("KdProc")){
                wipTrans.KdProc = jsonTrans.getString("KdProc");
            }
            if (jsonTrans.has("NmProses") && !jsonTrans.isNull("NmProses")){
                wipTrans.NmProses = jsonTrans.getString("NmProses");
            }
        } catch (JSONException e) {
            // The error is only printed; the caller cannot tell a partly filled object from a
            // complete one.
            e.printStackTrace();
        }

        // Never returns null: at worst an object with every field at its default.
        return wipTrans;
    }

    /**
     *  Scanning WIP for creating new label
     * **/

    public interface onScanWIPListener {
        /**
         * On success data is the same JSONObject the caller sent, not anything read from the
         * reply.
         */
        void onScanWIP(JSONObject data, Exception err);
    }

    /**
     * POSTs scan to wip/scannedlot. The reply's data is not read, and on success the listener
     * receives the same scan object that was sent.
     */
    public static void WipScanForLabel(Context ct, JSONObject scan, final onScanWIPListener listener) {
        String url = Global.urlApi+"wip/scannedlot";
        Log.d(TAG, url);
        BaseModel model = new BaseModel(ct);
        model.JsonRequestPOST(ct, url, scan, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onScanWIP(null,err);
                    return;
                }
                try {
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onScanWIP(null,new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    // Reached whenever status is absent or is not Const.STT_ERROR, so a reply
                    // holding only a message still counts as success.
                    listener.onScanWIP(scan,null);
                } catch (JSONException e) {
                    listener.onScanWIP(null,e);
                }
            }
        });
    }

    /**
     *  New Prepare for Printing
     * **/

    public static class itemPrepare {
        /**
         * Header row for the prepare and cylinder-off lists, filled from same-named keys by
         * getListPrepare, saveHeader, saveCylOff, getListCylinderOff and receiveCylinder; strings
         * default to null and status to 0.
         */
        public String DocNo;
        public String DocDate;
        public String Notes;
        public String CrtBy;
        public String KdTr;
        /**
         * In receiveCylinder this status comes from the key statusHeader; everywhere else it comes
         * from status.
         */
        public int status;
        public String NoSC;
        public String SCSeqNo;
    }

    /**
     * Detail row for prepare and cylinder-off documents. The getters fill it from same-named keys,
     * and receiveCylinder reads status from statusDetail.
     */
    public static class detailPrepare {
        public String DocNo;
        public String NoBar;
        public String NmBar;
        public String NmBar1;
        public String NoLOT;
        public String KdGudang;
        public String KdLokasi;
        public String DstKdGudang;
        public String DstKdLokasi;
        public String DstKdMesin;
        public String NmMesin;
        /**
         * RunningMeter is read with getDouble and defaults to 0.0 when missing.
         */
        public double RunningMeter;
        public String PickBy;
        public String PickTime;
        public String ReceiveBy;
        public String ReceiveTime;
        public int status;
    }

    /* Get Prepare List */

    public interface onGetListPrepareListener{
        /**
         * Shared by getListPrepare and getListCylinderOff. An empty list with a null err is a
         * success.
         */
        void onGetListPrepare(List<itemPrepare> data, Exception err);
    }

    /**
     * GETs one page of wip/prepare/<id> with the page size fixed at 20 and periode as the search
     * value, each encoded by appendQueryParameter. For example, id 7 and page 1 give
     * wip/prepare/7?page=1&size=20&search=<periode>.
     */
    public static void getListPrepare(Context ct, int id, int page, String periode, final onGetListPrepareListener listener) {
        String url = Uri.parse(Global.urlApi+"wip/prepare/" + id)
                .buildUpon()
                .appendQueryParameter("page",page+"")
                .appendQueryParameter("size","20")
                .appendQueryParameter("search",periode)
                .toString();
        BaseModel model = new BaseModel(ct);
        // Uses the GET overload without the extra boolean flag, unlike getWIPHeader.
        model.JsonRequestGET(ct, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onGetListPrepare(null,err);
                    return;
                }
                try {
                    // An absent status falls through to the data check; only Const.STT_ERROR is
                    // reported as the server's error.
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetListPrepare(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<itemPrepare> itemPrepareList = new ArrayList<>();
                        // Both branches deliver the same list; it is simply empty when data is [].
                        if (data.length() > 0){
                            for (int i = 0; i < data.length(); i++) {
                                itemPrepare item = new itemPrepare();
                                JSONObject object = data.getJSONObject(i);
                                if (object.has("DocNo") && !object.isNull("DocNo")){
                                    item.DocNo = object.getString("DocNo");
                                }
                                if (object.has("DocDate") && !object.isNull("DocDate")){
                                    item.DocDate = object.getString("DocDate");
                                }
                                if (object.has("Notes") && !object.isNull("Notes")){
                                    item.Notes = object.getString("Notes");
                                }
                                if (object.has("CrtBy") && !object.isNull("CrtBy")){
                                    item.CrtBy = object.getString("CrtBy");
                                }
                                if (object.has("KdTr") && !object.isNull("KdTr")){
                                    item.KdTr = object.getString("KdTr");
                                }
                                if (object.has("status") && !object.isNull("status")){
                                    item.status = object.getInt("status");
                                }
                                if (object.has("NoSC") && !object.isNull("NoSC")){
                                    item.NoSC = object.getString("NoSC");
                                }
                                if (object.has("SCSeqNo") && !object.isNull("SCSeqNo")){
                                    item.SCSeqNo = object.getString("SCSeqNo");
                                }

                                itemPrepareList.add(item);
                            }
                            listener.onGetListPrepare(itemPrepareList,null);
                        } else {
                            listener.onGetListPrepare(itemPrepareList,null);
                        }
                    } else {
                        listener.onGetListPrepare(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetListPrepare(null,e);
                }
            }
        });
    }

    /* Get Prepare DETAIL List */

    public interface onGetPrepareDetailListener {
        /**
         * On success data holds one detailPrepare per reply row in order; a null list always comes
         * with an err.
         */
        void onGetDetailPrepare(List<detailPrepare> data, Exception err);
    }

    //DocNo params dari item yg dikirim d atas
    public static void getPrepareDetailList(Context ct,String docNo, final onGetPrepareDetailListener listener){
        // docNo is appended to the path as is, without trimming or encoding, so surrounding spaces
        // or a slash become part of the request path.
        String url = Global.urlApi + "wip/prepare/detail/" + docNo;
        Log.d("URL", url);

        BaseModel model = new BaseModel(ct);
        model.JsonRequestGET(ct, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception err) {
                if (err != null) {
                    listener.onGetDetailPrepare(null, err);
                    return;
                }
                // The reply body is logged under the literal tag "Response".
                Log.d("Response", response.toString());
                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.onGetDetailPrepare(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<detailPrepare> detailPrepareList = new ArrayList<>();
                        // An empty array is still a success and yields an empty list.
                        if (data.length() > 0){
                            for(int i = 0; i < data.length(); i++){
                                detailPrepare detailPrepares = new detailPrepare();
                                JSONObject object = data.getJSONObject(i);
                                if (object.has("DocNo") && !object.isNull("DocNo")){
                                    detailPrepares.DocNo = object.getString("DocNo");
                                }
                                if (object.has("NoBar") && !object.isNull("NoBar")){
                                    detailPrepares.NoBar = object.getString("NoBar");
                                }
                                if (object.has("NmBar") && !object.isNull("NmBar")){
                                    detailPrepares.NmBar = object.getString("NmBar");
                                }
                                if (object.has("NmBar1") && !object.isNull("NmBar1")){
                                    detailPrepares.NmBar1 = object.getString("NmBar1");
                                }
                                if (object.has("NoLOT") && !object.isNull("NoLOT")){
                                    detailPrepares.NoLOT = object.getString("NoLOT");
                                }
                                if (object.has("KdGudang") && !object.isNull("KdGudang")){
                                    detailPrepares.KdGudang = object.getString("KdGudang");
                                }
                                if (object.has("KdLokasi") && !object.isNull("KdLokasi")){
                                    detailPrepares.KdLokasi = object.getString("KdLokasi");
                                }
                                if (object.has("DstKdGudang") && !object.isNull("DstKdGudang")){
                                    detailPrepares.DstKdGudang = object.getString("DstKdGudang");
                                }
                                if (object.has("DstKdLokasi") && !object.isNull("DstKdLokasi")){
                                    detailPrepares.DstKdLokasi = object.getString("DstKdLokasi");
                                }
                                if (object.has("DstKdMesin") && !object.isNull("DstKdMesin")){
                                    detailPrepares.DstKdMesin = object.getString("DstKdMesin");
                                }
                                // NmMesin is copied on this path; receiveCylinder reads the same
                                // row shape but does not copy this field.
                                if (object.has("NmMesin") && !object.isNull("NmMesin")){
                                    detailPrepares.NmMesin = object.getString("NmMesin");
                                }
                                if (object.has("RunningMeter") && !object.isNull("RunningMeter")){
                                    detailPrepares.RunningMeter = object.getDouble("RunningMeter");
                                }
                                if (object.has("PickBy") && !object.isNull("PickBy")){
                                    detailPrepares.PickBy = object.getString("PickBy");
                                }
                                if (object.has("PickTime") && !object.isNull("PickTime")){
                                    detailPrepares.PickTime = object.getString("PickTime");
                                }
                                if (object.has("ReceiveBy") && !object.isNull("ReceiveBy")){
                                    detailPrepares.ReceiveBy = object.getString("ReceiveBy");
                                }
                                if (object.has("ReceiveTime") && !object.isNull("ReceiveTime")){
                                    detailPrepares.ReceiveTime = object.getString("ReceiveTime");
                                }
                                if (object.has("status") && !object.isNull("status")){
                                    detailPrepares.status = object.getInt("status");
                                }

                                detailPrepareList.add(detailPrepares);
                            }
                            listener.onGetDetailPrepare(detailPrepareList,null);
                        } else {
                            listener.onGetDetailPrepare(detailPrepareList,null);
                        }
                    } else {
                        listener.onGetDetailPrepare(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.onGetDetailPrepare(null,e);
                }
            }
        });
    }

    /* Save Header */

    public interface onSavedPrepareListener {
        /**
         * Shared by saveHeader and saveCylOff; on success data holds every row the reply returned,
         * possibly none.
         */
        void onPrepareSaved(List<itemPrepare> data, Exception err);
    }

    /**
     * POSTs jsonObject to wip/prepare and returns the saved header rows as itemPrepare objects, in
     * reply order.
     */
    public static void saveHeader(Context ct, JSONObject jsonObject, final onSavedPrepareListener listener) {
        String url = Global.urlApi + "wip/prepare";
        Log.d("URL", url);

        BaseModel model = new BaseModel(ct);
        model.JsonRequestPOST(ct, url, jsonObject, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception err) {
                if (err != null) {
                    listener.onPrepareSaved(null, err);
                    return;
                }

                Log.d("Response", response.toString());
                try {
                    // A reply without status still goes on to the data check.
                    if (response.has("status") && !response.isNull("status")) {
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.onPrepareSaved(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<itemPrepare> savedPrepare = new ArrayList<>();
                        // Both branches deliver the same list, empty when data is [], so an empty
                        // reply counts as a successful save.
                        if (data.length() > 0){
                            for (int i = 0; i < data.length(); i++) {
                                itemPrepare prepare = new itemPrepare();
                                JSONObject object = data.getJSONObject(i);
                                if (object.has("DocNo") && !object.isNull("DocNo")){
                                    prepare.DocNo = object.getString("DocNo");
                                }
                                if (object.has("DocDate") && !object.isNull("DocDate")){
                                    prepare.DocDate = object.getString("DocDate");
                                }
                                if (object.has("CrtBy") && !object.isNull("CrtBy")){
                                    prepare.CrtBy = object.getString("CrtBy");
                                }
                                if (object.has("Notes") && !object.isNull("Notes")){
                                    prepare.Notes = object.getString("Notes");
                                }
                                if (object.has("KdTr") && !object.isNull("KdTr")){
                                    prepare.KdTr = object.getString("KdTr");
                                }
                                if (object.has("status") && !object.isNull("status")){
                                    prepare.status = object.getInt("status");
                                }
                                if (object.has("NoSC") && !object.isNull("NoSC")){
                                    prepare.NoSC = object.getString("NoSC");
                                }
                                if (object.has("SCSeqNo") && !object.isNull("SCSeqNo")){
                                    prepare.SCSeqNo = object.getString("SCSeqNo");
                                }
                                savedPrepare.add(prepare);
                            }
                            listener.onPrepareSaved(savedPrepare, null);
                        } else {
                            listener.onPrepareSaved(savedPrepare,null);
                        }
                    } else {
                        // A successful status with no data key is still reported as "Data tidak
                        // ditemukan".
                        listener.onPrepareSaved(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.onPrepareSaved(null, e);
                }
            }
        });
    }

    /* Save Cylinder off */

    public static void saveCylOff(Context ct, JSONObject jsonObject, final onSavedPrepareListener listener) {
        // POSTs jsonObject to wip/cylinderoff and parses the reply exactly like saveHeader,
        // returning itemPrepare rows. The two parsers must change together if the header row shape
        // changes.
        String url = Global.urlApi + "wip/cylinderoff";
        Log.d("URL", url);

        BaseModel model = new BaseModel(ct);
        model.JsonRequestPOST(ct, url, jsonObject, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception err) {
                if (err != null) {
                    listener.onPrepareSaved(null, err);
                    return;
                }

                Log.d("Response", response.toString());
                try {
                    // Same envelope rule as saveHeader: only Const.STT_ERROR with a readable msg
                    // stops parsing.
                    if (response.has("status") && !response.isNull("status")) {
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.onPrepareSaved(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<itemPrepare> savedPrepare = new ArrayList<>();
                        if (data.length() > 0){
                            for (int i = 0; i < data.length(); i++) {
                                itemPrepare prepare = new itemPrepare();
                                JSONObject object = data.getJSONObject(i);
                                if (object.has("DocNo") && !object.isNull("DocNo")){
                                    prepare.DocNo = object.getString("DocNo");
                                }
                                if (object.has("DocDate") && !object.isNull("DocDate")){
                                    prepare.DocDate = object.getString("DocDate");
                                }
                                if (object.has("CrtBy") && !object.isNull("CrtBy")){
                                    prepare.CrtBy = object.getString("CrtBy");
                                }
                                if (object.has("Notes") && !object.isNull("Notes")){
                                    prepare.Notes = object.getString("Notes");
                                }
                                if (object.has("KdTr") && !object.isNull("KdTr")){
                                    prepare.KdTr = object.getString("KdTr");
                                }
                                if (object.has("status") && !object.isNull("status")){
                                    prepare.status = object.getInt("status");
                                }
                                if (object.has("NoSC") && !object.isNull("NoSC")){
                                    prepare.NoSC = object.getString("NoSC");
                                }
                                if (object.has("SCSeqNo") && !object.isNull("SCSeqNo")){
                                    prepare.SCSeqNo = object.getString("SCSeqNo");
                                }
                                savedPrepare.add(prepare);
                            }
                            listener.onPrepareSaved(savedPrepare, null);
                        } else {
                            listener.onPrepareSaved(savedPrepare,null);
                        }
                    } else {
                        listener.onPrepareSaved(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.onPrepareSaved(null, e);
                }
            }
        });
    }

    /** GET Cylinder off list */

    public static void getListCylinderOff(Context ct, int page , String periode, final onGetListPrepareListener listener){
        // Lists cylinder-off headers with no id segment; the path ends in a slash before the
        // query. Page size is fixed at 20 and periode is encoded as the search value.
        String url = Uri.parse(Global.urlApi+"wip/cylinderoff/" )
                .buildUpon()
                .appendQueryParameter("page",page + "")
                .appendQueryParameter("size","20")
                .appendQueryParameter("search", periode)
                .toString();
        BaseModel model = new BaseModel(ct);
        // Uses the GET overload without the extra boolean flag, like getListPrepare.
        model.JsonRequestGET(ct, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onGetListPrepare(null,err);
                    return;
                }
                try {
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetListPrepare(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<itemPrepare> itemPrepareList = new ArrayList<>();
                        // Parsed with the same keys as getListPrepare, in a different order; the
                        // order does not change the result.
                        if (data.length() > 0){
                            for (int i = 0; i < data.length(); i++) {
                                itemPrepare item = new itemPrepare();
                                JSONObject object = data.getJSONObject(i);
                                if (object.has("DocNo") && !object.isNull("DocNo")){
                                    item.DocNo = object.getString("DocNo");
                                }
                                if (object.has("DocDate") && !object.isNull("DocDate")){
                                    item.DocDate = object.getString("DocDate");
                                }
                                if (object.has("Notes") && !object.isNull("Notes")){
                                    item.Notes = object.getString("Notes");
                                }
                                if (object.has("CrtBy") && !object.isNull("CrtBy")){
                                    item.CrtBy = object.getString("CrtBy");
                                }
                                if (object.has("KdTr") && !object.isNull("KdTr")){
                                    item.KdTr = object.getString("KdTr");
                                }
                                if (object.has("NoSC") && !object.isNull("NoSC")){
                                    item.NoSC = object.getString("NoSC");
                                }
                                if (object.has("SCSeqNo") && !object.isNull("SCSeqNo")){
                                    item.SCSeqNo = object.getString("SCSeqNo");
                                }
                                if (object.has("status") && !object.isNull("status")){
                                    item.status = object.getInt("status");
                                }

                                itemPrepareList.add(item);
                            }
                            listener.onGetListPrepare(itemPrepareList,null);
                        } else {
                            listener.onGetListPrepare(itemPrepareList,null);
                        }
                    } else {
                        listener.onGetListPrepare(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetListPrepare(null,e);
                }
            }
        });
    }

    /** GET Cylinder off Detail list */

    public static void getDetailListCylOff(Context ct, String id, final onGetPrepareDetailListener listener){
        // id is appended to wip/cylinderoff/detail/ as is, and the rows are parsed like
        // getPrepareDetailList, NmMesin included.
        String url = Global.urlApi + "wip/cylinderoff/detail/" + id;
        Log.d("URL", url);

        BaseModel model = new BaseModel(ct);
        model.JsonRequestGET(ct, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception err) {
                if (err != null) {
                    listener.onGetDetailPrepare(null, err);
                    return;
                }
                // Logs the reply body under the literal tag "Response".
                Log.d("Response", response.toString());
                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.onGetDetailPrepare(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<detailPrepare> detailPrepareList = new ArrayList<>();
                        // An empty array yields an empty list and a null err.
                        if (data.length() > 0){
                            for(int i = 0; i < data.length(); i++){
                                detailPrepare detailPrepares = new detailPrepare();
                                JSONObject object = data.getJSONObject(i);
                                if (object.has("DocNo") && !object.isNull("DocNo")){
                                    detailPrepares.DocNo = object.getString("DocNo");
                                }
                                if (object.has("NoBar") && !object.isNull("NoBar")){
                                    detailPrepares.NoBar = object.getString("NoBar");
                                }
                                if (object.has("NmBar") && !object.isNull("NmBar")){
                                    detailPrepares.NmBar = object.getString("NmBar");
                                }
                                if (object.has("NmBar1") && !object.isNull("NmBar1")){
                                    detailPrepares.NmBar1 = object.getString("NmBar1");
                                }
                                if (object.has("NoLOT") && !object.isNull("NoLOT")){
                                    detailPrepares.NoLOT = object.getString("NoLOT");
                                }
                                if (object.has("KdGudang") && !object.isNull("KdGudang")){
                                    detailPrepares.KdGudang = object.getString("KdGudang");
                                }
                                if (object.has("KdLokasi") && !object.isNull("KdLokasi")){
                                    detailPrepares.KdLokasi = object.getString("KdLokasi");
                                }
                                if (object.has("DstKdGudang") && !object.isNull("DstKdGudang")){
                                    detailPrepares.DstKdGudang = object.getString("DstKdGudang");
                                }
                                if (object.has("DstKdLokasi") && !object.isNull("DstKdLokasi")){
                                    detailPrepares.DstKdLokasi = object.getString("DstKdLokasi");
                                }
                                if (object.has("DstKdMesin") && !object.isNull("DstKdMesin")){
                                    detailPrepares.DstKdMesin = object.getString("DstKdMesin");
                                }
                                if (object.has("NmMesin") && !object.isNull("NmMesin")){
                                    detailPrepares.NmMesin = object.getString("NmMesin");
                                }
                                if (object.has("RunningMeter") && !object.isNull("RunningMeter")){
                                    detailPrepares.RunningMeter = object.getDouble("RunningMeter");
                                }
                                if (object.has("PickBy") && !object.isNull("PickBy")){
                                    detailPrepares.PickBy = object.getString("PickBy");
                                }
                                if (object.has("PickTime") && !object.isNull("PickTime")){
                                    detailPrepares.PickTime = object.getString("PickTime");
                                }
                                if (object.has("ReceiveBy") && !object.isNull("ReceiveBy")){
                                    detailPrepares.ReceiveBy = object.getString("ReceiveBy");
                                }
                                if (object.has("ReceiveTime") && !object.isNull("ReceiveTime")){
                                    detailPrepares.ReceiveTime = object.getString("ReceiveTime");
                                }
                                if (object.has("status") && !object.isNull("status")){
                                    detailPrepares.status = object.getInt("status");
                                }

                                detailPrepareList.add(detailPrepares);
                            }
                            listener.onGetDetailPrepare(detailPrepareList,null);
                        } else {
                            listener.onGetDetailPrepare(detailPrepareList,null);
                        }
                    } else {
                        listener.onGetDetailPrepare(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.onGetDetailPrepare(null,e);
                }
            }
        });
    }

    /* Save Detail */
    public interface onSaveDetailListener {
        /**
         * On success msg is the server's msg text and err is null; on failure msg is null.
         */
        void onSaveDetail(String msg, Exception err);
    }

    /**
     * POSTs jsonObject to wip/prepare/detail and returns only the reply's msg, not any rows.
     */
    public static void saveDetail(Context ct, JSONObject jsonObject , final onSaveDetailListener listener) {
        String url = Global.urlApi + "wip/prepare/detail";

        BaseModel model = new BaseModel(ct);
        model.JsonRequestPOST(ct, url, jsonObject, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception err) {
                if (err != null) {
                    listener.onSaveDetail(null, err);
                    return;
                }

                Log.d("Response", response.toString());
                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.onSaveDetail(null,new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    // On success msg is read with getString, so a reply without msg is reported as
                    // a JSONException even though the status check passed.
                    String msg = response.getString("msg");
                    listener.onSaveDetail(msg,null);
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.onSaveDetail(null,e);
                }
            }
        });
    }

    /* Prepare (Receive button selected ) */

    public interface onPrintingReceiveCylinderListener {
        /**
         * On success data is one header built from the reply rows and detail holds one entry per
         * row. On failure both are null and err is set.
         */
        void onPrintingReceiveCylinder(itemPrepare data, List<detailPrepare> detail, Exception err);
    }

    /**
     * POSTs jsonObject to wip/printing/receive/, whose URL keeps a trailing slash, and splits each
     * returned row into one shared header and one detail entry.
     */
    public static void receiveCylinder(Context ct, JSONObject jsonObject,
                                       final onPrintingReceiveCylinderListener listener) {
        String url = Global.urlApi + "wip/printing/receive/";

        BaseModel model = new BaseModel(ct);
        model.JsonRequestPOST(ct, url, jsonObject, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception err) {
                if (err != null) {
                    listener.onPrintingReceiveCylinder(null, null, err);
                    return;
                }

                Log.d("Response", response.toString());
                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.onPrintingReceiveCylinder(null, null, new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<detailPrepare> detailPrepareList = new ArrayList<>();
                        itemPrepare itemPrepare = new itemPrepare();    //penampung sementara data itemPrepare(header)

                        //isi data item prepare (header)
                        if (data.length() > 0){
                            // Every row writes into the single itemPrepare header, so where rows
                            // disagree the last row's values win. The header status comes from
                            // statusHeader and each detail status from statusDetail.
                            for(int i = 0; i < data.length(); i++){
                                detailPrepare detailPrepares = new detailPrepare();
                                JSONObject object = data.getJSONObject(i);

                                //Item Prepare (header)
                                if (object.has("DocNo") && !object.isNull("DocNo")){
                                    itemPrepare.DocNo = object.getString("DocNo");
                                }
                                if (object.has("DocDate") && !object.isNull("DocDate")){
                                    itemPrepare.DocDate = object.getString("DocDate");
                                }
                                if (object.has("Notes") && !object.isNull("Notes")){
                                    itemPrepare.Notes = object.getString("Notes");
                                }
                                if (object.has("CrtBy") && !object.isNull("CrtBy")){
                                    itemPrepare.CrtBy = object.getString("CrtBy");
                                }
                                if (object.has("KdTr") && !object.isNull("KdTr")){
                                    itemPrepare.KdTr = object.getString("KdTr");
                                }
                                if (object.has("statusHeader") && !object.isNull("statusHeader")){
                                    itemPrepare.status = object.getInt("statusHeader");
                                }
                                if (object.has("NoSC") && !object.isNull("NoSC")){
                                    itemPrepare.NoSC = object.getString("NoSC");
                                }
                                if (object.has("SCSeqNo") && !object.isNull("SCSeqNo")){
                                    itemPrepare.SCSeqNo = object.getString("SCSeqNo");
                                }
                                //Item Prepare Detail
                                if (object.has("DocNo") && !object.isNull("DocNo")){
                                    detailPrepares.DocNo = object.getString("DocNo");
                                }
                                if (object.has("NoBar") && !object.isNull("NoBar")){
                                    detailPrepares.NoBar = object.getString("NoBar");
                                }
                                if (object.has("NmBar") && !object.isNull("NmBar")){
                                    detailPrepares.NmBar = object.getString("NmBar");
                                }
                                if (object.has("NmBar1") && !object.isNull("NmBar1")){
                                    detailPrepares.NmBar1 = object.getString("NmBar1");
                                }
                                if (object.has("NoLOT") && !object.isNull("NoLOT")){
                                    detailPrepares.NoLOT = object.getString("NoLOT");
                                }
                                if (object.has("KdGudang") && !object.isNull("KdGudang")){
                                    detailPrepares.KdGudang = object.getString("KdGudang");
                                }
                                if (object.has("KdLokasi") && !object.isNull("KdLokasi")){
                                    detailPrepares.KdLokasi = object.getString("KdLokasi");
                                }
                                if (object.has("DstKdGudang") && !object.isNull("DstKdGudang")){
                                    detailPrepares.DstKdGudang = object.getString("DstKdGudang");
                                }
                                if (object.has("DstKdLokasi") && !object.isNull("DstKdLokasi")){
                                    detailPrepares.DstKdLokasi = object.getString("DstKdLokasi");
                                }
                                if (object.has("DstKdMesin") && !object.isNull("DstKdMesin")){
                                    detailPrepares.DstKdMesin = object.getString("DstKdMesin");
                                }
                                // NmMesin is not copied on this path, unlike getPrepareDetailList,
                                // so it stays null in every detail row returned here.
                                if (object.has("RunningMeter") && !object.isNull("RunningMeter")){
                                    detailPrepares.RunningMeter = object.getDouble("RunningMeter");
                                }
                                if (object.has("PickBy") && !object.isNull("PickBy")){
                                    detailPrepares.PickBy = object.getString("PickBy");
                                }
                                if (object.has("PickTime") && !object.isNull("PickTime")){
                                    detailPrepares.PickTime = object.getString("PickTime");
                                }
                                if (object.has("ReceiveBy") && !object.isNull("ReceiveBy")){
                                    detailPrepares.ReceiveBy = object.getString("ReceiveBy");
                                }
                                if (object.has("ReceiveTime") && !object.isNull("ReceiveTime")){
                                    detailPrepares.ReceiveTime = object.getString("ReceiveTime");
                                }
                                if (object.has("statusDetail") && !object.isNull("statusDetail")){
                                    detailPrepares.status = object.getInt("statusDetail");
                                }

                                detailPrepareList.add(detailPrepares);
                            }
                            // The header and the detail list are delivered together in one
                            // callback.
                            listener.onPrintingReceiveCylinder(itemPrepare,detailPrepareList,null);
                        } else {
                            // For an empty array the listener still gets a non-null itemPrepare
                            // with all fields at their defaults and an empty list.
                            listener.onPrintingReceiveCylinder(itemPrepare,detailPrepareList,null);
                        }
                    } else {
                        // Only an absent or null data key yields nulls for both the header and the
                        // list.
                        listener.onPrintingReceiveCylinder(null, null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.onPrintingReceiveCylinder(null, null, e);
                }
            }
        });
    }

    /**
     *  Material use list
     * **/
    public static class itemMaterialUse {
        /**
         * Header row for material-use lists, filled by getListMaterialUse. Its sequence field is
         * ScSeqNo, read from the key ScSeqNo, with different casing from SCSeqNo in the other row
         * types.
         */
        public String DocNo;
        public String DocDate;
        public String CrtBy;
        public String KdMesin;
        public int status;
        public String No_SC;
        public String ScSeqNo;
    }

    public static class itemMaterialUseDet {
        public String DocNo;
        public String SeqNo;
        public String NoBar;
        public String NmBar;
        public String NoLOT;
        public String KdGudang;
        public String KdLokasi;
        public double Qty;
        public double QtyKg;
        public String satuan;
        public String satuan1;
        public String SJ_Dod;
        public String SJ_Noitm;
        public int status;
    }

    /**
     * Result callback for getListMaterialUse; an empty list with a null err is a success.
     */
    public interface onGetListMaterialUseListener{
        void onGetListMaterialUse(List<itemMaterialUse> data, Exception err);
    }

    /**
     * GETs one page of wip/material_use/<id> with the page size fixed at 20 and periode encoded as
     * the search value, returning itemMaterialUse rows in reply order.
     */
    public static void getListMaterialUse(Context ct, int id, int page , String periode, final onGetListMaterialUseListener listener){
        String url = Uri.parse(Global.urlApi + "wip/material_use/" + id )
                .buildUpon()
                .appendQueryParameter("page",page + "")
                .appendQueryParameter("size","20")
                .appendQueryParameter("search", periode)
                .toString();
        BaseModel model = new BaseModel(ct);
        model.JsonRequestGET(ct, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception err) {
                if (err != null){
                    listener.onGetListMaterialUse(null,err);
                    return;
                }
                try {
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetListMaterialUse(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<itemMaterialUse> itemMaterialUseList = new ArrayList<>();
                        // Both branches deliver the same list, empty when data is [].
                        if (data.length() > 0){
                            for (int i = 0; i < data.length(); i++) {
                                itemMaterialUse item = new itemMaterialUse();
                                JSONObject object = data.getJSONObject(i);
                                if (object.has("DocNo") && !object.isNull("DocNo")){
                                    item.DocNo = object.getString("DocNo");
                                }
                                if (object.has("DocDate") && !object.isNull("DocDate")){
                                    item.DocDate = object.getString("DocDate");
                                }
                                if (object.has("KdMesin") && !object.isNull("KdMesin")){
                                    item.KdMesin = object.getString("KdMesin");
                                }
                                if (object.has("No_SC") && !object.isNull("No_SC")){
                                    item.No_SC = object.getString("No_SC");
                                }
                                // Only the ScSeqNo spelling is read; a row that uses SCSeqNo
                                // leaves this field null.
                                if (object.has("ScSeqNo") && !object.isNull("ScSeqNo")){
                                    item.ScSeqNo = object.getString("ScSeqNo");
                                }
                                if (object.has("CrtBy") && !object.isNull("CrtBy")){
                                    item.CrtBy = object.getString("CrtBy");
                                }
                                if (object.has("status") && !object.isNull("status")){
                                    item.status = object.getInt("status");
                                }

                                itemMaterialUseList.add(item);
                            }
                            listener.onGetListMaterialUse(itemMaterialUseList,null);
                        } else {
                            listener.onGetListMaterialUse(itemMaterialUseList,null);
                        }
                    } else {
                        listener.onGetListMaterialUse(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetListMaterialUse(null,e);
                }
            }
        });
    }

    /**
     *  cancel proses
     * **/

    public interface onStopProcessListener {
        /**
         * On success message is the reply's msg; on failure it is null and err is set.
         */
        void onStoppedProcess(String message, Exception err);
    }

    /**
     * POSTs header to wip/usage/cancelation and reports only the reply's msg text.
     */
    public static void usageCancellation(Context ct, JSONObject header, final onStopProcessListener listener) {
        String url = Global.urlApi+"wip/usage/cancelation";
        BaseModel model = new BaseModel(ct);
        model.JsonRequestPOST(ct, url, header, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception err) {
                if (err != null) {
                    listener.onStoppedProcess(null, err);
                    return;
                }

                // Logs the reply body under the literal tag "Response" before the status check.
                Log.d("Response", response.toString());
                try {
                    if (response.has("status") && !response.isNull("status")) {
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.onStoppedProcess(null,new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    // On success msg must be present; a reply without it ends in the JSONException
                    // branch even though the status was not an error.
                    String msg = response.getString("msg");
                    listener.onStoppedProcess(msg, null);
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.onStoppedProcess(null,e);
                }
            }
        });
    }
}
