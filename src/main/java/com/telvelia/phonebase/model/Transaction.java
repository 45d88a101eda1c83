/*
 * Wraps the fg/retur and fg/bmb endpoints of a JSON web API. Static methods build a URL from
 * Global.urlApi, send a GET, POST or DELETE through a new BaseModel, and hand the outcome to a
 * listener supplied by the caller. Every response goes through the same steps: a transport
 * exception is forwarded, a body whose status equals Const.STT_ERROR becomes an Exception carrying
 * its msg, and otherwise the body is read. The GET methods turn the data array into Item or
 * ItemDetail rows, copying only keys that are present and non-null. The save, approve and delete
 * methods report either success or the server's message.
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
 * Holds only static methods, nested data classes and listener interfaces, and keeps no state
 * between calls. Results come back only through the listener argument, never as a return value.
 */
public class Transaction {
    //region SubClass
    public static class Item {
        /**
         * Plain row of a return list. String fields stay null, and headerStatus stays 0, when the
         * server omits the key or sends JSON null, so callers must check for null before use.
         */
        public String KdTr;
        public String NoClass;
        public String Nomor;
        public String Tanggal;
        /**
         * Filled from the server key Prd, not from a key named Period.
         */
        public String Period;
        public String NoBar;
        public String Article;
        public String KdSupplier;
        public String NmSupplier;
        public String KdLang;
        public String NmLang;
        public String No_SC;
        public String SCSeqNo;
        /**
         * Read with getInt, so a non-numeric value fails the parse of the whole list rather than
         * skipping this field.
         */
        public int headerStatus;
        public String Ket;
    }

    /**
     * One line of a return document or of a lot lookup. The same class serves
     * getReturDetailDocument and getBMBDetailByLOT, which fill different subsets of fields, so any
     * field the chosen method does not read keeps null or 0.0.
     */
    public static class ItemDetail {
        public String NoClass;
        public String Nomor;
        public String SeqNo;
        /**
         * Filled from the server key Prd.
         */
        public String Period;
        public String NoBar;
        public String Article;
        public String satuan;
        public String satuan1;
        /**
         * Numeric fields default to 0.0 when absent or null, so a zero here cannot be told apart
         * from a missing value.
         */
        public double unit2kg;
        public double Qty;
        public double QtyKg;
        public String NoLOT;
        public String KdGudang;
        public String KdLokasi;
        public String SJ_DOD;
        public String SJ_NOITM;
        public double QtySJ;
        public double QtyKgSJ;
        public double QtyFisik;
        public double QtyKgFisik;
        public double BeratCore;
        public String Masalah;
        public String TindakLanjut;
        public String CrtBy;
        public String CrtDt;
        public String UpdBy;
        public String UpdDt;
        public String NoSJ;
        public String SJ_No_SC;
        public String SJ_SCSeqNo;
        /**
         * Set only by getBMBDetailByLOT; rows from getReturDetailDocument leave it null.
         */
        public String KdLang;
    }
    //endregion

    public static final String TAG = "Transaction";

    //GET
    public interface OnGetReturListener {
        /**
         * Gets either a list, possibly empty, with a null exception, or a null list with the
         * exception that stopped the request; the two are never both non-null.
         */
        void onGetList(List<Item> listReturs, Exception exception);
    }

    /**
     * Fetches one page of return headers for a period year, filtered by the KdTr value passed as
     * Status and by free search text.
     */
    public static void getReturDocument(int PeriodYear, String Status, int page, String search, Context context,
                                        final OnGetReturListener listener) {
        // Uri.Builder percent-encodes each query value, so search text containing spaces or &
        // arrives intact. Size is fixed at 50, so page chooses which block of up to 50 rows the
        // server returns.
        String strUrl = Uri.parse(Global.urlApi + "fg/retur/" + Integer.toString(PeriodYear)).buildUpon()
                .appendQueryParameter("KdTr",Status)
                .appendQueryParameter("page", page + "")
                .appendQueryParameter("size", "50")
                .appendQueryParameter("search",search).toString();
        // A new BaseModel is made for each call, so nothing carries over between requests.
        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, strUrl, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception exception) {
                // On a transport failure, parsing is skipped and only the exception reaches the
                // listener.
                if (exception != null) {
                    listener.onGetList(null, exception);
                    return;
                }

                try {
                    // A missing or null status counts as success. Only a numeric status equal to
                    // Const.STT_ERROR becomes an error, and a non-numeric status throws into the
                    // catch below.
                    if (response.has("status")) {
                        if (!response.isNull("status")) {
                            if (response.getInt("status") == Const.STT_ERROR) {
                                // getString throws if msg is absent. That throw also lands in the
                                // catch, so the listener still gets an exception, just a
                                // JSONException instead of the server text.
                                Log.d(TAG, response.getString("msg"));
                                listener.onGetList(null, new Exception(response.getString("msg")));
                                return;
                            }
                        }
                    }

                    // A missing or null data key is reported as an error. An empty array passes
                    // this check and yields an empty list with no exception.
                    if (!response.has("data") || response.isNull("data")) {
                        listener.onGetList(null, new Exception("No data."));
                        return;
                    }

                    // getJSONArray throws if data is an object or a string, and the catch turns
                    // that into a failed callback.
                    JSONArray jsonArray = response.getJSONArray("data");
                    List<Item> arraylist = new ArrayList<>();

                    // Each array element becomes one Item, kept in array order. An element that is
                    // not an object throws and discards every row parsed so far.
                    for (int i=0; i< jsonArray.length(); i++) {
                        Item object = new Item();
                        JSONObject o = jsonArray.getJSONObject(i);
                        // Each key is copied only when present and non-null, so an absent key
                        // leaves the field at its default instead of throwing.
                        if (o.has("KdTr")) {
                            if (!o.isNull("KdTr")) {
                                object.KdTr= o.getString("KdTr");
                            }
                        }

                        if (o.has("NoClass")) {
                            if (!o.isNull ("NoClass")) {
                                object.NoClass = o.getString("NoClass");
                            }
                        }

                        if (o.has("Nomor")) {
                            if (!o.isNull("Nomor")) {
                                object.Nomor = o.getString("Nomor");
                            }
                        }

                        if (o.has("Tanggal")) {
                            if (!o.isNull("Tanggal")) {
                                object.Tanggal = o.getString("Tanggal");
                            }
                        }

                        if (o.has("Prd")) {
                            if (!o.isNull("Prd")) {
                                object.Period = o.getString("Prd");
                            }
                        }

                        if (o.has("NoBar")) {
                            if (!o.isNull("NoBar")) {
                                object.NoBar = o.getString("NoBar");
                            }
                        }

                        if (o.has("Article")) {
                            if (!o.isNull("Article")) {
                                object.Article = o.getString("Article");
                            }
                        }

                        if (o.has("KdSupplier")) {
                            if (!o.isNull("KdSupplier")) {
                                object.KdSupplier = o.getString("KdSupplier");
                            }
                        }

                        if (o.has("NmSupplier")) {
                            if (!o.isNull("NmSupplier")) {
                                object.NmSupplier = o.getString("NmSupplier");
                            }
                        }

                        if (o.has("KdLang")) {
                            if (!o.isNull("KdLang")) {
                                object.KdLang = o.getString("KdLang");
                            }
                        }

                        if (o.has("NmLang")) {
                            if (!o.isNull("NmLang")) {
                                object.NmLang = o.getString("NmLang");
                            }
                        }

                        if (o.has("No_SC")) {
                            if (!o.isNull("No_SC")) {
                                object.No_SC = o.getString("No_SC");
                            }
                        }

                        if (o.has("SCSeqNo")) {
                            if (!o.isNull("SCSeqNo")) {
                                object.SCSeqNo = o.getString("SCSeqNo");
                            }
                        }

                        // getInt accepts a number or a numeric string; any other value throws and
                        // fails the whole list.
                        if (o.has("headerStatus")) {
                            if (!o.isNull("headerStatus")) {
                                object.headerStatus = o.getInt("headerStatus");
                            }
                        }
                        if (o.has("Ket")) {
                            if (!o.isNull("Ket")) {
                                object.Ket = o.getString("Ket");
                            }

                        }

                        arraylist.add(object);
                    }
                    // Reached only when every element parsed, so the listener gets the complete
                    // list in a single call.
                    listener.onGetList(arraylist,null);
                }  catch (JSONException e) {
                    // Parse errors are logged under TAG and then forwarded, so the listener fires
                    // once on this path too.
                    Log.d(TAG, e.toString());
                    listener.onGetList(null, e);
                }

            }
        });
    }

    public interface OnGetReturDetailListener {
        /**
         * Same contract as OnGetReturListener: a list with a null exception, or a null list with
         * an exception.
         */
        void onGetDetailList(List<ItemDetail> listDetail, Exception exception);
    }

    /**
     * Fetches the lines of one return document, picked by its Nomor, with KdTr sent as a filter.
     */
    public static void getReturDetailDocument(String Nomor,String Status, Context context,
                                        final OnGetReturDetailListener listener) {
        // Nomor is joined into the path as given, without encoding. KdTr goes through
        // appendQueryParameter and is encoded.
        String strUrl = Uri.parse(Global.urlApi + "fg/retur/detail/" + Nomor).buildUpon()
                .appendQueryParameter("KdTr",Status).toString();
        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, strUrl, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception exception) {
                if (exception != null) {
                    listener.onGetDetailList(null, exception);
                    return;
                }

                try {
                    if (response.has("status")) {
                        if (!response.isNull("status")) {
                            if (response.getInt("status") == Const.STT_ERROR) {
                                Log.d(TAG, response.getString("msg"));
                                listener.onGetDetailList(null, new Exception(response.getString("msg")));
                                return;
                            }
                        }
                    }

                    // Same rule as the header list: missing or null data is an error, while an
                    // empty array gives an empty list.
                    if (!response.has("data") || response.isNull("data")) {
                        listener.onGetDetailList(null, new Exception("No data."));
                        return;
                    }

                    JSONArray jsonArray = response.getJSONArray("data");
                    List<ItemDetail> arraylist = new ArrayList<>();

                    // Fills every ItemDetail field except KdLang. Each value is copied only when
                    // its key is present and non-null.
                    for (int i=0; i< jsonArray.length(); i++) {
                        ItemDetail object = new ItemDetail();
                        JSONObject o = jsonArray.getJSONObject(i);

                        if (o.has("NoClass")) {
                            if (!o.isNull ("NoClass")) {
                                object.NoClass = o.getString("NoClass");
                            }
                        }

                        if (o.has("Nomor")) {
                            if (!o.isNull("Nomor")) {
                                object.Nomor = o.getString("Nomor");
                            }
                        }

                        if (o.has("SeqNo")) {
                            if (!o.isNull("SeqNo")) {
                                object.SeqNo = o.getString("SeqNo");
                            }
                        }

                        if (o.has("Prd")) {
                            if (!o.isNull("Prd")) {
                                object.Period = o.getString("Prd");
                            }
                        }

                        if (o.has("NoBar")) {
                            if (!o.isNull("NoBar")) {
                                object.NoBar = o.getString("NoBar");
                            }
                        }

                        if (o.has("Article")) {
                            if (!o.isNull("Article")) {
                                object.Article = o.getString("Article");
                            }
                        }

                        if (o.has("satuan")) {
                            if (!o.isNull("satuan")) {
                                object.satuan = o.getString("satuan");
                            }
                        }

                        if (o.has("satuan1")) {
                            if (!o.isNull("satuan1")) {
                                object.satuan1 = o.getString("satuan1");
                            }
                        }

                        // getDouble accepts numbers and numeric strings; anything else throws and
                        // fails the whole list, not just this row.
                        if (o.has("unit2kg")) {
                            if (!o.isNull("unit2kg")) {
                                object.unit2kg = o.getDouble("unit2kg");
                            }
                        }
                        if (o.has("Qty")) {
                            if (!o.isNull("Qty")) {
                                object.Qty = o.getDouble("Qty");
                            }
                        }
                        if (o.has("QtyKg")) {
                            if (!o.isNull("QtyKg")) {
                                object.QtyKg = o.getDouble("QtyKg");
                            }
                        }

                        if (o.has("NoLOT")) {
                            if (!o.isNull("NoLOT")) {
                                object.NoLOT = o.getString("NoLOT");
                            }
                        }

                        if (o.has("KdGudang")) {
                            if (!o.isNull("KdGudang")) {
                                object.KdGudang = o.getString("KdGudang");
                            }
                        }

                        if (o.has("KdLokasi")) {
                            if (!o.isNull("KdLokasi")) {
                                object.KdLokasi = o.getString("KdLokasi");
                            }
                        }

                        if (o.has("SJ_DOD")) {
                            if (!o.isNull("SJ_DOD")) {
                                object.SJ_DOD = o.getString("SJ_DOD");
                            }
                        }

                        if (o.has("SJ_NOITM")) {
                            if (!o.isNull("SJ_NOITM")) {
                                object.SJ_NOITM = o.getString("SJ_NOITM");
                            }
                        }


                        if (o.has("Qty")) {
                            if (!o.isNull("Qty")) {
                                object.Qty = o.getDouble("Qty");
                            }
                        }
                        if (o.has("QtySJ")) {
                            if (!o.isNull("QtySJ")) {
                                object.QtySJ = o.getDouble("QtySJ");
                            }
                        }
                        if (o.has("QtyKgSJ")) {
                            if (!o.isNull("QtyKgSJ")) {
                                object.QtyKgSJ = o.getDouble("QtyKgSJ");
                            }
                        }
                        if (o.has("QtyFisik")) {
                            if (!o.isNull("QtyFisik")) {
                                object.QtyFisik = o.getDouble("QtyFisik");
                            }
                        }
                        if (o.has("QtyKgFisik")) {
                            if (!o.isNull("QtyKgFisik")) {
                                object.QtyKgFisik = o.getDouble("QtyKgFisik");
                            }
                        }
                        if (o.has("BeratCore")) {
                            if (!o.isNull("BeratCore")) {
                                object.BeratCore = o.getDouble("BeratCore");
                            }
                        }

                        if (o.has("Masalah")) {
                            if (!o.isNull("Masalah")) {
                                object.Masalah = o.getString("Masalah");
                            }
                        }

                        if (o.has("TindakLanjut")) {
                            if (!o.isNull("TindakLanjut")) {
                                object.TindakLanjut = o.getString("TindakLanjut");
                            }
                        }
                        if (o.has("CrtBy")) {
                            if (!o.isNull("CrtBy")) {
                                object.CrtBy = o.getString("CrtBy");
                            }
                        }
                        if (o.has("CrtDt")) {
                            if (!o.isNull("CrtDt")) {
                                object.CrtDt = o.getString("CrtDt");
                            }
                        }
                        if (o.has("UpdBy")) {
                            if (!o.isNull("UpdBy")) {
                                object.UpdBy = o.getString("UpdBy");
                            }
                        }
                        if (o.has("UpdDt")) {
                            if (!o.isNull("UpdDt")) {
                                object.UpdDt = o.getString("UpdDt");
                            }
                        }
                        if (o.has("NoSJ")) {
                            if (!o.isNull("NoSJ")) {
                                object.NoSJ = o.getString("NoSJ");
                            }
                        }
                        if (o.has("SJ_No_SC")) {
                            if (!o.isNull("SJ_No_SC")) {
                                object.SJ_No_SC = o.getString("SJ_No_SC");
                            }
                        }
                        if (o.has("SJ_SCSeqNo")) {
                            if (!o.isNull("SJ_SCSeqNo")) {
                                object.SJ_SCSeqNo = o.getString("SJ_SCSeqNo");
                            }
                        }


                        arraylist.add(object);
                    }
                    // Reached only after all rows parsed without error.
                    listener.onGetDetailList(arraylist,null);
                }  catch (JSONException e) {
                    // Logged under TAG and forwarded, so a malformed row still produces exactly
                    // one callback.
                    Log.d(TAG, e.toString());
                    listener.onGetDetailList(null, e);
                }

            }
        });
    }

    public interface OnGetBMBDetailByLOTListener {
        /**
         * Gets either the parsed rows with a null exception, or a null list with the exception
         * that stopped the request.
         */
        void onGetDetailBMBDetailByLOT(List<ItemDetail> listDetail, Exception exception);
    }

    /**
     * Fetches the rows recorded for one lot number from fg/bmb/detail/lot. Unlike the retur
     * methods, it sends no KdTr filter and no paging.
     */
    public static void getBMBDetailByLOT(String NoLOT, Context context,
                                        final OnGetBMBDetailByLOTListener listener) {
        // Uri.parse followed by toString gives back the string as built, so NoLOT sits in the path
        // without encoding.
        String strUrl = Uri.parse(Global.urlApi + "fg/bmb/detail/lot/" + NoLOT).toString();
        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, strUrl, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception exception) {
                if (exception != null) {
                    listener.onGetDetailBMBDetailByLOT(null, exception);
                    return;
                }

                try {
                    if (response.has("status")) {
                        if (!response.isNull("status")) {
                            if (response.getInt("status") == Const.STT_ERROR) {
                                Log.d(TAG, response.getString("msg"));
                                listener.onGetDetailBMBDetailByLOT(null, new Exception(response.getString("msg")));
                                return;
                            }
                        }
                    }

                    if (!response.has("data") || response.isNull("data")) {
                        // Missing or null data gets its own message here instead of No data., and
                        // that text reaches the listener as the exception message.
                        listener.onGetDetailBMBDetailByLOT(null, new Exception("Belum ada SJ untuk item ini."));
                        return;
                    }

                    JSONArray jsonArray = response.getJSONArray("data");
                    List<ItemDetail> arraylist = new ArrayList<>();

                    // Only the fields read below are filled. NoClass, Period, unit2kg, KdGudang,
                    // KdLokasi, the SJ and physical quantities, the problem and audit fields,
                    // SJ_No_SC and SJ_SCSeqNo all keep their defaults.
                    for (int i=0; i< jsonArray.length(); i++) {
                        ItemDetail object = new ItemDetail();
                        JSONObject o = jsonArray.getJSONObject(i);

                        if (o.has("Nomor")) {
                            if (!o.isNull("Nomor")){
                                object.Nomor = o.getString("Nomor");
                            }
                        }

                        if (o.has("SeqNo")) {
                            if (!o.isNull("SeqNo")){
                                object.SeqNo = o.getString("SeqNo");
                            }
                        }

                        if (o.has("NoBar")) {
                            if (!o.isNull("NoBar")){
                                object.NoBar = o.getString("NoBar");
                            }
                        }

                        if (o.has("Article")) {
                            if (!o.isNull("Article")){
                                object.Article = o.getString("Article");
                            }
                        }

                        if (o.has("satuan")) {
                            if (!o.isNull("satuan")){
                                object.satuan = o.getString("satuan");
                            }

                        }

                        if (o.has("satuan1")) {
                            if (!o.isNull("satuan1")){
                                object.satuan1 = o.getString("satuan1");
                            }
                        }

                        if (o.has("Qty")) {
                            if (!o.isNull("Qty")){
                                object.Qty = o.getDouble("Qty");
                            }
                        }

                        if (o.has("QtyKg")) {
                            if (!o.isNull("QtyKg")){
                                object.QtyKg = o.getDouble("QtyKg");
                            }

                        }

                        if (o.has("NoLOT")) {
                            if (!o.isNull("NoLOT")){
                                object.NoLOT = o.getString("NoLOT");
                            }
                        }

                        if (o.has("SJ_DOD")) {
                            if (!o.isNull("SJ_DOD")){
                                object.SJ_DOD = o.getString("SJ_DOD");
                            }
                        }

                        if (o.has("SJ_NOITM")) {
                            if (!o.isNull("SJ_NOITM")){
                                object.SJ_NOITM = o.getString("SJ_NOITM");
                            }
                        }

                        if (o.has("NoSJ")) {
                            if (!o.isNull("NoSJ")){
                                object.NoSJ = o.getString("NoSJ");
                            }
                        }

                        // The only method that fills ItemDetail.KdLang.
                        if (o.has("KdLang")) {
                            if (!o.isNull("KdLang")){
                                object.KdLang = o.getString("KdLang");
                            }
                        }
                        arraylist.add(object);
                    }
                    // Reached only when every element parsed; the listener gets the whole list at
                    // once.
                    listener.onGetDetailBMBDetailByLOT(arraylist,null);
                }  catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.onGetDetailBMBDetailByLOT(null, e);
                }

            }
        });
    }

    //SAVE
    public interface OnSaveReturHeaderListener {
        /**
         * newID is non-null only on success. json is whatever BaseModel returned, and it is passed
         * on every outcome, failures included.
         */
        void OnSaveReturHeader(JSONObject json,String newID, Exception exception);
    }

    /**
     * Posts a return header body as the caller built it; no fields are checked here. Success
     * requires the server to answer with a newId.
     */
    public static void saveReturHeader(JSONObject jsonObject,  Context context, final OnSaveReturHeaderListener listener) {
        String strUrl = Global.urlApi + "fg/retur";
        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, strUrl, jsonObject, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception exception) {
                if (exception != null) {
                    // The response is handed over even with an exception, so listeners must not
                    // assume it is non-null or well formed.
                    listener.OnSaveReturHeader(response,null, exception);
                    return;
                }

                try {
                    if (response.has("status")) {
                        if (!response.isNull("status")) {
                            if (response.getInt("status") == Const.STT_ERROR) {
                                Log.d(TAG, response.getString("msg"));
                                listener.OnSaveReturHeader(response,null, new Exception(response.getString("msg")));
                                return;
                            }
                        }
                    }

                    // A reply without a usable newId counts as failure even when status is not an
                    // error, and the listener gets a generic message instead of server text.
                    if (!response.has("newId") || response.isNull("newId")) {
                        listener.OnSaveReturHeader(response,null, new Exception("Error occured, please contact your administrator."));
                        return;
                    }

                    String newId = response.getString("newId");

                    // Success path: the raw response and the extracted id arrive together with a
                    // null exception.
                    listener.OnSaveReturHeader(response,newId, null);

                }  catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    // The raw response is still passed, so the listener can inspect what failed to
                    // parse.
                    listener.OnSaveReturHeader(response,null, e);
                }

            }
        });
    }

    public interface OnSaveReturDetailListener {
        /**
         * The exception is null on success; json is the raw response on every outcome.
         */
        void OnSaveReturDetail(JSONObject json, Exception exception);
    }

    /**
     * Posts a detail body to fg/retur/detail. Unlike the header save, any reply whose status is
     * not Const.STT_ERROR counts as success, and no id is needed.
     */
    public static void saveReturDetail(JSONObject jsonObject,  Context context, final OnSaveReturDetailListener listener) {
        String strUrl = Global.urlApi + "fg/retur/detail";
        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, strUrl, jsonObject, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception exception) {
                if (exception != null) {
                    listener.OnSaveReturDetail(response, exception);
                    return;
                }

                try {
                    if (response.has("status")) {
                        if (!response.isNull("status")) {
                            if (response.getInt("status") == Const.STT_ERROR) {
                                Log.d(TAG, response.getString("msg"));
                                listener.OnSaveReturDetail(response, new Exception(response.getString("msg")));
                                return;
                            }
                        }
                    }

                    // A reply with no status key at all also ends here as success.
                    listener.OnSaveReturDetail(response, null);

                }  catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.OnSaveReturDetail(response,  e);
                }

            }
        });
    }

    public interface OnApproveReturListener {
        /**
         * The exception is null on success; jsonObject is the raw response, passed on every
         * outcome so the listener can read any other fields itself.
         */
        void OnApproveRetur(JSONObject jsonObject, Exception exception);
    }

    /**
     * Posts an approval body to fg/retur/approve, using the same success rule as saveReturDetail:
     * only a status equal to Const.STT_ERROR is a server-side failure.
     */
    public static void approveRetur(JSONObject jsonObject, Context context,
                                    final OnApproveReturListener listener) {
        String strUrl = Global.urlApi + "fg/retur/approve";
        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, strUrl, jsonObject, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception exception) {
                if (exception != null) {
                    listener.OnApproveRetur(response, exception);
                    return;
                }

                try {
                    if (response.has("status")) {
                        if (!response.isNull("status")) {
                            if (response.getInt("status") == Const.STT_ERROR) {
                                Log.d(TAG, response.getString("msg"));
                                listener.OnApproveRetur(response, new Exception(response.getString("msg")));
                                return;
                            }
                        }
                    }

                    // A missing or null status also counts as approved.
                    listener.OnApproveRetur(response, null);
                }  catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.OnApproveRetur(response, e);
                }

            }
        });

    }

    //DELETE
    public interface OnDeleteReturListener {
        /**
         * Nomor is echoed back on every outcome, so one listener can tell which document a result
         * belongs to.
         */
        void OnDeleteRetur(String Nomor, Exception exception);
    }

    /**
     * Deletes one return document, named by Nomor and scoped by kdTr, and reports only success or
     * failure.
     */
    public static void deleteRetur(String Nomor, String kdTr, Context context, final OnDeleteReturListener listener) {
        // The URL is built by plain concatenation, so Nomor and kdTr are sent without encoding.
        // Callers must pass values that need none.
        String strUrl = Global.urlApi + "fg/retur/" + Nomor + "?KdTr="+kdTr ;
        BaseModel model = new BaseModel(context);
        // No request body is sent; the path and the KdTr parameter identify the document.
        model.JsonRequestDELETE(context, strUrl, null, new BaseModel.onJsonDELETEResponseListener() {
            @Override
            public void onJsonDELETEResponsed(JSONObject response, Exception exception) {
                if (exception != null) {
                    // Nomor is read inside this callback, which compiles because the parameter is
                    // never reassigned.
                    listener.OnDeleteRetur(Nomor, exception);
                    return;
                }

                try {
                    if (response.has("status")) {
                        if (!response.isNull("status")) {
                            if (response.getInt("status") == Const.STT_ERROR) {
                                Log.d(TAG, response.getString("msg"));
                                listener.OnDeleteRetur(Nomor, new Exception(response.getString("msg")));
                                return;
                            }
                        }
                    }

                    // Success: the listener gets the same Nomor back with a null exception.
                    listener.OnDeleteRetur(Nomor,null);

                }  catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.OnDeleteRetur(Nomor, e);
                }

            }
        });
    }
}
