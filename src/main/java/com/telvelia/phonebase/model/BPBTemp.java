/*
 * Wraps a REST API under Global.urlApi + "bpb/temp" for temporary BPB documents. It can list
 * headers for an article page by page, fetch the detail lines of one document, post a header, post
 * a detail, confirm, and delete by document number. Each static method builds a URL, sends it
 * through a new BaseModel using the matching GET, POST or DELETE call, and handles the JSON reply
 * in an anonymous callback. That callback turns the reply into either a result or an Exception and
 * passes it to a listener interface declared here. The methods share no fields; they depend only
 * on Global.urlApi and Const.STT_ERROR, so they can be called in any order.
 */
package com.telvelia.phonebase.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the request methods and nested types without creating a
 * BPBTemp instance.
 */
public class BPBTemp {
    /**
     * Log tag for error messages and for the request body dumped by saveDetail; response bodies
     * are logged under the separate tag "Response".
     */
    public static final String TAG = "BPBTemp";

    /**
     * Result callback shared by getListBPBTemp and saveHeader. On every path in this class exactly
     * one argument is non-null: the list, which may be empty, on success, or the exception on
     * failure.
     */
    public interface onGetListBPBTempListener{
        void onGetListBPBTemp(List<BPBTempHeader> listBPB, Exception e);
    }

    /**
     * Result callback for getBPBTempDetailList. It follows the same rule: a non-null list,
     * possibly empty, with a null exception, or a null list with a non-null exception.
     */
    public interface onGetBPBTempDetailListener{
        void onGetDetailBPBTemp(List<BPBTempDetail> detailBPBTemp, Exception e);
    }

    /**
     * On success the noBPB argument receives the reply's "msg" string as sent by the server; this
     * class does not extract a document number from it.
     */
    public interface onConfirmedListener{
        void onConfirmed(String noBPB, Exception e);
    }
    /**
     * On success terbuat receives the reply's "msg" string; on failure it is null and e explains
     * why.
     */
    public interface onSaveDetailListener{
        void onSaveDetail(String terbuat, Exception e);
    }
    /**
     * On success terbuat carries the DELETE reply's "msg" string; on failure it is null and e is
     * set.
     */
    public interface onCanceledListener{
        void onCanceled(String terbuat, Exception e);
    }

    /**
     * Sends a GET to bpb/temp/{article} for one page of headers. The page size is fixed at 20, so
     * page 2 sends page=2&size=20. The Uri builder percent-encodes the query values, but article
     * is concatenated into the path as given.
     */
    public static void getListBPBTemp(final Context context, final String article, final String noClass, int page, String search, final onGetListBPBTempListener listener){
        Uri uri = Uri.parse(Global.urlApi + "bpb/temp/" + article)
                .buildUpon()
                .appendQueryParameter("NoClass", noClass)
                .appendQueryParameter("page", page+"")
                .appendQueryParameter("size", "20")
                .appendQueryParameter("search", search)
                .build();

        // The built Uri is serialized back to a String because BaseModel's request methods take
        // the URL as text.
        String url = uri.toString();

        // A new BaseModel is created for every call, so no client state carries over between
        // requests. The result arrives only through the callback, never as a return value.
        BaseModel client = new BaseModel(context);
        client.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception e) {
                // The body is parsed only when the transport reported no exception; otherwise that
                // exception is forwarded unchanged in the else branch.
                if(e == null){
                    Log.d("Response", response.toString());
                    try {
                        // A reply counts as an error only if "status" is present, non-null and
                        // equal to Const.STT_ERROR. A missing status or any other value falls
                        // through to the success branch. A non-numeric status, or an error reply
                        // without "msg", throws JSONException and reaches the catch block instead.
                        if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                            Log.d(TAG, response.getString("msg"));
                            listener.onGetListBPBTemp(null, new Exception(response.getString("msg")));
                        }
                        else{
                            // A missing or null "data" key is reported as a "Data tidak ditemukan"
                            // exception. An empty array is not an error and yields an empty list.
                            if(response.has("data") && !response.isNull("data")){
                                JSONArray array = response.getJSONArray("data");
                                List<BPBTempHeader> list = new ArrayList<>();
                                // Both branches hand the same list to the listener, so an array of
                                // length zero produces an empty, non-null list rather than null.
                                if(array.length() > 0){
                                    for (int i = 0; i < array.length(); i++) {
                                        BPBTempHeader bpb = new BPBTempHeader();

                                        // If any element is not a JSON object, getJSONObject
                                        // throws. The whole page is then abandoned and only the
                                        // exception is delivered, never a partial list.
                                        JSONObject obj = array.getJSONObject(i);
                                        // Each field is copied only when its key exists and is not
                                        // JSON null. Otherwise String fields stay null and int
                                        // fields stay 0, so a status of 0 cannot be told apart
                                        // from a missing status.
                                        if(obj.has("DocNo") && !obj.isNull("DocNo"))
                                            bpb.DocNo = obj.getString("DocNo");
                                        if(obj.has("Period") && !obj.isNull("Period"))
                                            bpb.Period = obj.getString("Period");
                                        if(obj.has("DocDate") && !obj.isNull("DocDate"))
                                            bpb.DocDate = obj.getString("DocDate");
                                        if(obj.has("No_SC") && !obj.isNull("No_SC"))
                                            bpb.No_SC = obj.getString("No_SC");
                                        if(obj.has("SCSeqNo") && !obj.isNull("SCSeqNo"))
                                            bpb.SCSeqNo = obj.getString("SCSeqNo");
                                        if(obj.has("Notes") && !obj.isNull("Notes"))
                                            bpb.Notes = obj.getString("Notes");
                                        if(obj.has("status") && !obj.isNull("status"))
                                            bpb.status = obj.getInt("status");
                                        if(obj.has("ConfirmedTime") && !obj.isNull("ConfirmedTime"))
                                            bpb.ConfirmedTime = obj.getString("ConfirmedTime");
                                        if(obj.has("FGNoBar") && !obj.isNull("FGNoBar"))
                                            bpb.FGNoBar = obj.getString("FGNoBar");
                                        if(obj.has("Article") && !obj.isNull("Article"))
                                            bpb.Article = obj.getString("Article");

                                        // The keys from here on use the reply's own spelling and
                                        // case, such as "userName" with a lowercase u and "CrtDt".
                                        // org.json lookups are case-sensitive, so a renamed key
                                        // would silently leave the field at its default.
                                        if(obj.has("CrtBy") && !obj.isNull("CrtBy"))
                                            bpb.CrtBy = obj.getString("CrtBy");
                                        if(obj.has("userName") && !obj.isNull("userName"))
                                            bpb.userName= obj.getString("userName");
                                        if(obj.has("CrtDt") && !obj.isNull("CrtDt"))
                                            bpb.CrtDt= obj.getString("CrtDt");
                                        if(obj.has("KdProc") && !obj.isNull("KdProc"))
                                            bpb.KdProc= obj.getString("KdProc");
                                        if(obj.has("NmProc") && !obj.isNull("NmProc"))
                                            bpb.NmProc= obj.getString("NmProc");
                                        // Seq is read with getInt, so a value that cannot be read
                                        // as a number throws and fails the whole page.
                                        if(obj.has("Seq") && !obj.isNull("Seq"))
                                            bpb.Seq= obj.getInt("Seq");

                                        // Rows are appended in array order, so the list keeps the
                                        // server's ordering.
                                        list.add(bpb);
                                    }
                                    listener.onGetListBPBTemp(list, null);
                                }
                                else{
                                    listener.onGetListBPBTemp(list, null);
                                }
                            }
                            else{
                                listener.onGetListBPBTemp(null, new Exception("Data tidak ditemukan"));
                            }
                        }
                    } catch (JSONException je) {
                        // Any parse failure inside the try, from status checks to individual
                        // fields, ends here, and the caller receives the JSONException itself with
                        // a null list.
                        Log.d(TAG, je.toString());
                        listener.onGetListBPBTemp(null, je);
                    }
                    return;
                }
                else{
                    // Network or HTTP failures reported by BaseModel are passed through untouched,
                    // so the caller sees BaseModel's exception type.
                    listener.onGetListBPBTemp(null, e);
                    return;
                }
            }
        });
    }

    /**
     * Sends a GET to bpb/temp/detail/{doc} with no query string. doc is appended to the path
     * without encoding, and the reply is parsed with the same status and data rules as the header
     * list.
     */
    public static void getBPBTempDetailList(Context context, String doc, final onGetBPBTempDetailListener listener){
        String url = Global.urlApi + "bpb/temp/detail/" + doc;
        Log.d("URL", url);
        BaseModel client = new BaseModel(context);
        client.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception e) {
                if(e == null){
                    Log.d("Response", response.toString());
                    try {
                        // The error test is the same as in getListBPBTemp: only a numeric status
                        // equal to Const.STT_ERROR takes this branch, and its "msg" becomes the
                        // exception text.
                        if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                            Log.d(TAG, response.getString("msg"));
                            listener.onGetDetailBPBTemp(null, new Exception(response.getString("msg")));
                        }
                        else{
                            // Missing or null "data" becomes a "Data tidak ditemukan" exception,
                            // while an empty array becomes an empty list.
                            if(response.has("data") && !response.isNull("data")){
                                JSONArray array = response.getJSONArray("data");
                                List<BPBTempDetail> list = new ArrayList<>();
                                if(array.length() > 0){
                                    for (int i = 0; i < array.length(); i++) {
                                        BPBTempDetail bpb = new BPBTempDetail();

                                        JSONObject obj = array.getJSONObject(i);
                                        if(obj.has("DocNo") && !obj.isNull("DocNo"))
                                            bpb.DocNo = obj.getString("DocNo");
                                        // The key is "seqNo" with a lowercase s, unlike "BPBSeqNo"
                                        // further down. Both must match the server's spelling
                                        // exactly.
                                        if(obj.has("seqNo") && !obj.isNull("seqNo"))
                                            bpb.seqNo = obj.getString("seqNo");
                                        if(obj.has("Period") && !obj.isNull("Period"))
                                            bpb.Period = obj.getString("Period");
                                        if(obj.has("NoClass") && !obj.isNull("NoClass"))
                                            bpb.NoClass = obj.getString("NoClass");
                                        if(obj.has("Nobar") && !obj.isNull("Nobar"))
                                            bpb.Nobar = obj.getString("Nobar");
                                        if(obj.has("NmBar") && !obj.isNull("NmBar"))
                                            bpb.NmBar = obj.getString("NmBar");
                                        if(obj.has("NoLOT") && !obj.isNull("NoLOT"))
                                            bpb.NoLOT = obj.getString("NoLOT");
                                        if(obj.has("SJ_DOD") && !obj.isNull("SJ_DOD"))
                                            bpb.SJ_DOD = obj.getString("SJ_DOD");
                                        if(obj.has("SJ_NOITM") && !obj.isNull("SJ_NOITM"))
                                            bpb.SJ_NOITM = obj.getString("SJ_NOITM");
                                        if(obj.has("KdGudang") && !obj.isNull("KdGudang"))
                                            bpb.KdGudang = obj.getString("KdGudang");
                                        if(obj.has("KdLokasi") && !obj.isNull("KdLokasi"))
                                            bpb.KdLokasi = obj.getString("KdLokasi");
                                        // Qty and QtyKg are read with getDouble. When they are
                                        // absent they stay 0.0, which looks the same as a real
                                        // zero quantity.
                                        if(obj.has("Qty") && !obj.isNull("Qty"))
                                            bpb.Qty = obj.getDouble("Qty");
                                        if(obj.has("QtyKg") && !obj.isNull("QtyKg"))
                                            bpb.QtyKg = obj.getDouble("QtyKg");
                                        if(obj.has("No_BPB") && !obj.isNull("No_BPB"))
                                            bpb.No_BPB = obj.getString("No_BPB");
                                        if(obj.has("BPBSeqNo") && !obj.isNull("BPBSeqNo"))
                                            bpb.BPBSeqNo = obj.getString("BPBSeqNo");
                                        // status is an int that defaults to 0 when the key is
                                        // missing, as in the header class.
                                        if(obj.has("status") && !obj.isNull("status"))
                                            bpb.status = obj.getInt("status");
                                        if(obj.has("ConfirmedBy") && !obj.isNull("ConfirmedBy"))
                                            bpb.ConfirmedBy = obj.getString("ConfirmedBy");
                                        if(obj.has("ConfirmedTime") && !obj.isNull("ConfirmedTime"))
                                            bpb.ConfirmedTime = obj.getString("ConfirmedTime");
                                        if(obj.has("Satuan") && !obj.isNull("Satuan"))
                                            bpb.Satuan = obj.getString("Satuan");
                                        if(obj.has("Satuan1") && !obj.isNull("Satuan1"))
                                            bpb.Satuan1 = obj.getString("Satuan1");


                                        // Each detail row is added in server order after all of
                                        // its optional fields are filled.
                                        list.add(bpb);
                                    }
                                    listener.onGetDetailBPBTemp(list, null);
                                }
                                else{
                                    listener.onGetDetailBPBTemp(list, null);
                                }
                            }
                            else{
                                listener.onGetDetailBPBTemp(null, new Exception("Data tidak ditemukan"));
                            }
                        }
                    } catch (JSONException je) {
                        Log.d(TAG, je.toString());
                        // A JSONException from any row discards the rows parsed so far and reports
                        // only the error.
                        listener.onGetDetailBPBTemp(null, je);
                    }
                    return;
                }
                else{
                    listener.onGetDetailBPBTemp(null, e);
                    return;
                }
            }
        });
    }

    /**
     * POSTs the caller's JSON unchanged to bpb/temp. The reply must echo header rows in "data",
     * because it is parsed exactly like getListBPBTemp. A reply that succeeds but has no "data"
     * therefore reaches the listener as a "Data tidak ditemukan" error.
     */
    public static void saveHeader(Context context, JSONObject data, final onGetListBPBTempListener listener){
        String url = Global.urlApi + "bpb/temp";
        Log.d("URL", url);

        BaseModel client = new BaseModel(context);
        client.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception e) {
                if(e == null){
                    Log.d("Response", response.toString());
                    try {
                        // The failure is decided by the reply's status field, not by the HTTP call
                        // alone, so a transport-level success can still end in this error branch.
                        if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                            Log.d(TAG, response.getString("msg"));
                            listener.onGetListBPBTemp(null, new Exception(response.getString("msg")));
                        }
                        else{
                            // This mapping repeats the one in getListBPBTemp field for field. A
                            // field added to BPBTempHeader must be added in both places, or one
                            // path will leave it at its default.
                            if(response.has("data") && !response.isNull("data")){
                                JSONArray array = response.getJSONArray("data");
                                List<BPBTempHeader> list = new ArrayList<>();
                                if(array.length() > 0){
                                    for (int i = 0; i < array.length(); i++) {
                                        BPBTempHeader bpb = new BPBTempHeader();

                                        JSONObject obj = array.getJSONObject(i);
                                        if(obj.has("DocNo") && !obj.isNull("DocNo"))
                                            bpb.DocNo = obj.getString("DocNo");
                                        if(obj.has("Period") && !obj.isNull("Period"))
                                            bpb.Period = obj.getString("Period");
                                        if(obj.has("DocDate") && !obj.isNull("DocDate"))
                                            bpb.DocDate = obj.getString("DocDate");
                                        if(obj.has("No_SC") && !obj.isNull("No_SC"))
                                            bpb.No_SC = obj.getString("No_SC");
                                        if(obj.has("SCSeqNo") && !obj.isNull("SCSeqNo"))
                                            bpb.SCSeqNo = obj.getString("SCSeqNo");
                                        if(obj.has("Notes") && !obj.isNull("Notes"))
                                            bpb.Notes = obj.getString("Notes");
                                        if(obj.has("status") && !obj.isNull("status"))
                                            bpb.status = obj.getInt("status");
                                        if(obj.has("ConfirmedTime") && !obj.isNull("ConfirmedTime"))
                                            bpb.ConfirmedTime = obj.getString("ConfirmedTime");
                                        if(obj.has("FGNoBar") && !obj.isNull("FGNoBar"))
                                            bpb.FGNoBar = obj.getString("FGNoBar");
                                        if(obj.has("Article") && !obj.isNull("Article"))
                                            bpb.Article = obj.getString("Article");

                                        if(obj.has("CrtBy") && !obj.isNull("CrtBy"))
                                            bpb.CrtBy = obj.getString("CrtBy");
                                        if(obj.has("userName") && !obj.isNull("userName"))
                                            bpb.userName= obj.getString("userName");
                                        if(obj.has("CrtDt") && !obj.isNull("CrtDt"))
                                            bpb.CrtDt= obj.getString("CrtDt");
                                        if(obj.has("KdProc") && !obj.isNull("KdProc"))
                                            bpb.KdProc= obj.getString("KdProc");
                                        if(obj.has("NmProc") && !obj.isNull("NmProc"))
                                            bpb.NmProc= obj.getString("NmProc");
                                        if(obj.has("Seq") && !obj.isNull("Seq"))
                                            bpb.Seq= obj.getInt("Seq");

                                        list.add(bpb);
                                    }
                                    // The echoed rows are delivered as a list, even when only one
                                    // header was posted.
                                    listener.onGetListBPBTemp(list, null);
                                }
                                else{
                                    listener.onGetListBPBTemp(list, null);
                                }
                            }
                            else{
                                listener.onGetListBPBTemp(null, new Exception("Data tidak ditemukan"));
                            }
                        }
                    } catch (JSONException je) {
                        Log.d(TAG, je.toString());
                        listener.onGetListBPBTemp(null, je);
                    }
                    return;
                }
                else{
                    listener.onGetListBPBTemp(null, e);
                    return;
                }
            }
        });
    }

    /**
     * POSTs one detail payload to bpb/temp/detail and logs the full request body under TAG before
     * sending. On success only the reply's "msg" text is returned, not any parsed rows.
     */
    public static void saveDetail(Context context, JSONObject data, final onSaveDetailListener listener){
        String url = Global.urlApi + "bpb/temp/detail";
        Log.d("URL", url);
        Log.d(TAG, data.toString());

        BaseModel client = new BaseModel(context);
        client.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception e) {
                if(e == null){
                    Log.d("Response", response.toString());
                    try {
                        if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                            Log.d(TAG, response.getString("msg"));
                            listener.onSaveDetail(null, new Exception(response.getString("msg")));
                        }
                        else{
                            // A non-error reply must still contain "msg". If it is missing,
                            // getString throws and the caller receives a JSONException even though
                            // status did not signal an error.
                            listener.onSaveDetail(response.getString("msg"), null);
                        }
                    } catch (JSONException je) {
                        Log.d(TAG, je.toString());
                        listener.onSaveDetail(null, je);
                    }
                    return;
                }
                else{
                    listener.onSaveDetail(null, e);
                    return;
                }
            }
        });
    }

    /**
     * POSTs the caller's JSON to bpb/temp/confirm. Like saveDetail, it reduces the reply to either
     * its "msg" string or an exception.
     */
    public static void confirm(Context context, JSONObject data, final onConfirmedListener listener){
        String url = Global.urlApi + "bpb/temp/confirm";
        Log.d("URL", url);
        BaseModel client = new BaseModel(context);
        client.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception e) {
                if(e == null){
                    Log.d("Response", response.toString());
                    try {
                        if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                            Log.d(TAG, response.getString("msg"));
                            listener.onConfirmed(null, new Exception(response.getString("msg")));
                        }
                        else{
                            // The success value is the raw "msg" string, passed through the
                            // parameter named noBPB. A reply without "msg" ends in the catch
                            // block.
                            listener.onConfirmed(response.getString("msg"), null);
                        }
                    } catch (JSONException je) {
                        Log.d(TAG, je.toString());
                        listener.onConfirmed(null, je);
                    }
                    return;
                }
                else{
                    listener.onConfirmed(null, e);
                    return;
                }
            }
        });
    }

    /**
     * Sends an HTTP DELETE with no body to bpb/temp/{docNumber}, the same path shape
     * getListBPBTemp uses with an article. docNumber is concatenated without encoding.
     */
    public static void cancel(Context context, String docNumber, final onCanceledListener listener){
        String url = Global.urlApi + "bpb/temp/" + docNumber;
        Log.d("URL", url);

        BaseModel client = new BaseModel(context);
        client.JsonRequestDELETE(context, url, null, new BaseModel.onJsonDELETEResponseListener() {
            @Override
            public void onJsonDELETEResponsed(JSONObject response, Exception e) {
                if(e == null){
                    Log.d("Response", response.toString());
                    try {
                        if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                            Log.d(TAG, response.getString("msg"));
                            listener.onCanceled(null, new Exception(response.getString("msg")));
                        }
                        else{
                            // A non-error DELETE reply is reduced to its "msg" text. A missing
                            // "msg" turns even a successful delete into a JSONException for the
                            // caller.
                            listener.onCanceled(response.getString("msg"), null);
                        }
                    } catch (JSONException je) {
                        Log.d(TAG, je.toString());
                        listener.onCanceled(null, je);
                    }
                    return;
                }
                else{
                    listener.onCanceled(null, e);
                    return;
                }
            }
        });
    }

    /**
     * Plain holder for one header row, filled field by field by getListBPBTemp and saveHeader. It
     * has no constructor logic, so unset Strings are null and status and Seq are 0.
     */
    public static class BPBTempHeader{
        public String DocNo;
        public String Period;
        public String DocDate;
        public String No_SC;
        public String SCSeqNo;
        public String Notes;
        /**
         * Holds the row's numeric status as sent. 0 is both the default and a possible real value.
         */
        public int status;
        public String ConfirmedTime;
        public String FGNoBar;
        public String Article;

        public String CrtBy;
        public String CrtDt;
        public String KdProc;
        public String NmProc;
        public String userName;
        /**
         * Read with getInt from key "Seq". It stays 0 when the reply omits it.
         */
        public int Seq;

    }

    /**
     * Plain holder for one detail line, filled by getBPBTempDetailList. Unlike the header class it
     * is Serializable, and all its fields are Strings, doubles or an int, so instances can go
     * through standard Java serialization such as a Bundle's putSerializable.
     */
    public static class BPBTempDetail implements java.io.Serializable{
        public String DocNo;
        public String seqNo;
        public String Period;
        public String NoClass;
        public String Nobar;
        public String NmBar;
        public String NoLOT;
        public String SJ_DOD;
        public String SJ_NOITM;
        public String KdGudang;
        public String KdLokasi;
        /**
         * Quantity as a double from key "Qty". It is 0.0 when the key is absent or null.
         */
        public double Qty;
        /**
         * Weight quantity from key "QtyKg". Like Qty, it is 0.0 when the reply omits it.
         */
        public double QtyKg;
        public String No_BPB;
        public String BPBSeqNo;
        /**
         * Numeric line status, left at 0 when the reply lacks it.
         */
        public int status;
        public String ConfirmedBy;
        public String ConfirmedTime;
        /**
         * Unit strings from keys "Satuan" and "Satuan1", copied only when present and non-null.
         */
        public String Satuan;
        public String Satuan1;
    }
}
