/*
 * Wraps the production, fg/bpyb, production/matcomp and bpyb recap endpoints of the REST API in
 * static methods. Each method builds a URL from Global.urlApi, sends it through a new BaseModel,
 * and turns the JSON reply into plain field-holder objects or a message string. Every handler
 * follows the same order. A transport error from BaseModel goes straight to the listener. A reply
 * whose numeric status equals Const.STT_ERROR becomes an Exception carrying its msg. Otherwise the
 * data array or msg is read. Results reach the caller only through the listener interfaces
 * declared beside each method, and each branch of a handler calls its listener at most once; no
 * state is kept between calls besides the TAG constant.
 */
package com.telvelia.phonebase.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static request methods and nested types, so none of its methods need an instance; it
 * extends BaseParsing, whose static parsingRekapBPyB is used by the recap request at the end.
 */
public class Production extends BaseParsing {

    /**
     * Log tag for the Log.d calls in the response handlers; saveBPyBDetail also writes one entry
     * under a separate tag of its own.
     */
    private static final String TAG ="Production";

    /**
     * One row of the list built by getWorkShift; a field stays null when its key is missing from
     * the reply or holds JSON null.
     */
    public static class Shift {
        public String KdShift;          
        public String Ket;              
        /**
         * Filled from the reply key spelled StratTime, so renaming this field changes only Java
         * code; the key read in getWorkShift must stay as the server sends it.
         */
        public String StratTime;        
        public String EndTime;          
    }

    /**
     * Callback for getWorkShift: on success shifts is a list (possibly empty) and error is null;
     * on any failure shifts is null and error holds the cause.
     */
    public interface onGetShiftListener {
        void onGetShift(List<Shift> shifts, Exception error);
    }

    /**
     * Requests production/ref/shift with no query parameters and reports the parsed rows only
     * through listener, never as a return value, so callers must do their work inside onGetShift.
     */
    public static void getWorkShift(final Context context, final onGetShiftListener listener) {
        String url = Global.urlApi+"production/ref/shift";

        // No appendQueryParameter calls are made here, so the builder yields the URL as parsed;
        // the step has the same shape as the methods that do add parameters.
        String uri = Uri.parse(url).buildUpon()
                .toString();

        // A fresh BaseModel is created for this request from the given context, a null body is
        // passed for the GET, and every outcome is turned into a single onGetShift call by the
        // anonymous listener below.
        new BaseModel(context).JsonRequestGET(context, uri.toString(), null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                // A failure reported by BaseModel short-circuits parsing; response is not read at
                // all on this path.
                if(error != null) {
                    listener.onGetShift(null, error);
                }
                else {
                    try {
                        // The error branch needs status to be present, non-null and numerically
                        // equal to Const.STT_ERROR; any other status, or no status at all, falls
                        // through to the data check. A non-numeric status makes getInt throw,
                        // which ends in the catch below.
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR) {
                            // The server's msg becomes the exception text; if msg is missing,
                            // getString throws and the catch reports that JSONException instead.
                            listener.onGetShift(null, new Exception(response.getString("msg")));
                        }
                        else if(response.has("data")
                                && !response.isNull("data")) {

                            // getJSONArray throws JSONException when data is an object or a scalar
                            // rather than an array, which routes the reply to the catch.
                            JSONArray jsonData = response.getJSONArray("data");
                            List<Shift> shifts = new ArrayList<Shift>();

                            // Both branches report success with a real list, the empty branch
                            // passing an empty list rather than null, so on success callers can
                            // iterate without a null check.
                            if(jsonData.length() > 0){
                                for(int i=0; i < jsonData.length(); i++) {
                                    Shift rec = new Shift();
                                    // getJSONObject throws if an element is not an object, which
                                    // aborts the whole loop; no partial list is delivered in that
                                    // case.
                                    JSONObject jo = jsonData.getJSONObject(i);

                                    // Each field uses the same has-and-not-null guard, so an
                                    // absent key and an explicit JSON null both leave the field at
                                    // its Java default rather than at whatever getString returns
                                    // for JSON null.
                                    if(jo.has("KdShift")
                                            && !jo.isNull("KdShift")) {
                                        rec.KdShift = jo.getString("KdShift");
                                    }

                                    if(jo.has("Ket")
                                            && !jo.isNull("Ket")) {
                                        rec.Ket = jo.getString("Ket");
                                    }

                                    if(jo.has("StratTime")
                                            && !jo.isNull("StratTime")) {
                                        rec.StratTime = jo.getString("StratTime");
                                    }

                                    if(jo.has("EndTime")
                                            && !jo.isNull("EndTime")) {
                                        rec.EndTime = jo.getString("EndTime");
                                    }                                   

                                    // Rows are appended in reply order, so list index i matches
                                    // element i of data.
                                    shifts.add(rec);
                                }

                                listener.onGetShift(shifts, null);
                            }
                            else {
                                // 0 data
                                listener.onGetShift(shifts, null);
                            }
                        }
                        else {
                            // Reached when status is not the error code and data is absent or
                            // null; the message is a fixed string, not text from the server.
                            listener.onGetShift(null, new Exception("Data tidak ditemukan"));
                        }

                    } catch (JSONException e) {
                        // Any parse failure inside the try, including one midway through the loop,
                        // discards the rows already parsed and reports only the exception.
                        listener.onGetShift(null, e);
                    }

                }
            }
        });
    }

    /**
     * Callback for getProcessList with the same contract: a list (possibly empty) and null error,
     * or null list and the failure.
     */
    public interface OnGetProcessListener {
        void OnGetProcessList(List<ProcessType> processList, Exception error);
    }

    /**
     * Fetches production/process/ and maps each element of data into a ProcessType; only KdProc,
     * TpProses and NmProses are read, so Aktif stays null on every returned row.
     */
    public static void getProcessList (final Context context, final OnGetProcessListener listener) {
        String url = Global.urlApi+"production/process/";

        String uri = Uri.parse(url).buildUpon()
                .toString();

        new BaseModel(context).JsonRequestGET(context, uri.toString(), null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null) {
                    listener.OnGetProcessList(null, error);
                }
                else {
                    try {
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR) {
                            // The server message is logged before it is reported; an error reply
                            // without msg throws here and is reported through the catch instead.
                            Log.d(TAG, response.getString("msg"));
                            listener.OnGetProcessList(null, new Exception(response.getString("msg")));
                        }
                        else if(response.has("data")
                                && !response.isNull("data")) {

                            JSONArray jsonData = response.getJSONArray("data");
                            List<ProcessType> processes = new ArrayList<ProcessType>();

                            // As in getWorkShift, an empty data array still counts as success and
                            // delivers the empty list.
                            if(jsonData.length() > 0){
                                for(int i=0; i < jsonData.length(); i++) {
                                    ProcessType rec = new ProcessType();
                                    JSONObject jo = jsonData.getJSONObject(i);

                                    if(jo.has("KdProc")
                                            && !jo.isNull("KdProc")) {
                                        rec.KdProc = jo.getString("KdProc");
                                    }

                                    if(jo.has("TpProses")
                                            && !jo.isNull("TpProses")) {
                                        rec.TpProses = jo.getString("TpProses");
                                    }

                                    if(jo.has("NmProses")
                                            && !jo.isNull("NmProses")) {
                                        rec.NmProses = jo.getString("NmProses");
                                    }

                                    processes.add(rec);
                                }

                                listener.OnGetProcessList(processes, null);
                            }
                            else {
                                // 0 data
                                listener.OnGetProcessList(processes, null);
                            }



                        }
                        else {
                            // A reply with neither an error status nor data gets a fixed English
                            // message, unlike the fixed message used by getWorkShift.
                            listener.OnGetProcessList(null, new Exception("Cannot get data. Please contact your administrator."));
                        }

                    } catch (JSONException e) {
                        // The exception is logged under TAG and then passed on unchanged, so the
                        // caller sees the original JSONException.
                        Log.d(TAG, e.toString());
                        listener.OnGetProcessList(null, e);
                    }



                }
            }
        });

    }

    /**
     * Shared by getBPyBList and getBPyBDetail: the list request calls only OnGetBPyBList and the
     * detail request only OnGetBPyBDetail, so an implementer handed to either still has to provide
     * both methods.
     */
    public interface OnGetBPyBListListener {
        void OnGetBPyBList(List<Item> bpybList, Exception error);
        void OnGetBPyBDetail(List<ItemDetail> bpybDetList, Exception error);
    }

    /**
     * Requests one page of fg/bpyb rows with a fixed page size of 20. For received=1, noClass=A1,
     * page=2, search=x the URL is Global.urlApi followed by
     * fg/bpyb/1?NoClass=A1&page=2&size=20&search=x. appendQueryParameter percent-encodes each
     * value, so search text with spaces or ampersands is sent encoded.
     */
    public static void getBPyBList (int received,String noClass, int page,String search, final Context context, final OnGetBPyBListListener listener) {
        // received is placed in the path rather than the query, so it selects the resource path
        // itself; Integer.toString keeps negative values with their minus sign.
        String url = Global.urlApi+"fg/bpyb/"+Integer.toString(received);

        String uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("NoClass",noClass)
                .appendQueryParameter("page", ""+page)
                .appendQueryParameter("size", "20")
                .appendQueryParameter("search", search)
                .toString();

        new BaseModel(context).JsonRequestGET(context, uri.toString(), null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null) {
                    listener.OnGetBPyBList(null, error);
                }
                else {
                    try {
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.OnGetBPyBList(null, new Exception(response.getString("msg")));
                        }
                        else if(response.has("data")
                                && !response.isNull("data")) {

                            // A non-array data value throws here and is reported through the
                            // catch, with no rows delivered.
                            JSONArray jsonData = response.getJSONArray("data");
                            List<Item> bpybhList = new ArrayList<Item>();

                            // An empty page still succeeds with an empty list, which lets a paging
                            // caller detect the end of data by list size.
                            if(jsonData.length() > 0){
                                for(int i=0; i < jsonData.length(); i++) {
                                    Item rec = new Item();
                                    JSONObject jo = jsonData.getJSONObject(i);

                                    // DocNo is the value getBPyBDetail, deleteBPyBHeader and the
                                    // header actions below place in their URLs.
                                    if(jo.has("DocNo")
                                            && !jo.isNull("DocNo")) {
                                        rec.DocNo = jo.getString("DocNo");
                                    }

                                    if(jo.has("DocDate")
                                            && !jo.isNull("DocDate")) {
                                        rec.DocDate = jo.getString("DocDate");
                                    }

                                    if(jo.has("No_SC")
                                            && !jo.isNull("No_SC")) {
                                        rec.No_SC = jo.getString("No_SC");
                                    }

                                    if(jo.has("SCSeqNo")
                                            && !jo.isNull("SCSeqNo")) {
                                        rec.SCSeqNo = jo.getString("SCSeqNo");
                                    }

                                    if(jo.has("ConfirmDate")
                                            && !jo.isNull("ConfirmDate")) {
                                        rec.ConfirmDate = jo.getString("ConfirmDate");
                                    }


                                    if(jo.has("KdLang")
                                            && !jo.isNull("KdLang")) {
                                        rec.KdLang = jo.getString("KdLang");
                                    }

                                    if(jo.has("NmLang")
                                            && !jo.isNull("NmLang")) {
                                        rec.NmLang = jo.getString("NmLang");
                                    }

                                    if(jo.has("Article")
                                            && !jo.isNull("Article")) {
                                        rec.Article = jo.getString("Article");
                                    }

                                    if(jo.has("satuan")
                                            && !jo.isNull("satuan")) {
                                        rec.satuan = jo.getString("satuan");
                                    }

                                    if(jo.has("satuan1")
                                            && !jo.isNull("satuan1")) {
                                        rec.satuan1 = jo.getString("satuan1");
                                    }

                                    // OrderQty and OrderQtyKg are read with getDouble, which
                                    // accepts a JSON number or numeric text; an absent value
                                    // leaves 0.0, which callers cannot tell apart from a real
                                    // zero.
                                    if(jo.has("OrderQty")
                                            && !jo.isNull("OrderQty")) {
                                        rec.OrderQty = jo.getDouble("OrderQty");
                                    }

                                    if(jo.has("OrderQtyKg")
                                            && !jo.isNull("OrderQtyKg")) {
                                        rec.OrderQtyKg = jo.getDouble("OrderQtyKg");
                                    }

                                    if(jo.has("NoBar")
                                            && !jo.isNull("NoBar")) {
                                        rec.NoBar = jo.getString("NoBar");
                                    }

                                    if(jo.has("fromProcess")
                                            && !jo.isNull("fromProcess")) {
                                        rec.fromProcess = jo.getString("fromProcess");
                                    }

                                    if(jo.has("toProcess")
                                            && !jo.isNull("toProcess")) {
                                        rec.toProcess = jo.getString("toProcess");
                                    }

                                    if(jo.has("KdShift")
                                            && !jo.isNull("KdShift")) {
                                        rec.KdShift = jo.getString("KdShift");
                                    }

                                    if(jo.has("KdMesin")
                                            && !jo.isNull("KdMesin")) {
                                        rec.KdMesin = jo.getString("KdMesin");
                                    }

                                    if(jo.has("Tipe_Hasil")
                                            && !jo.isNull("Tipe_Hasil")) {
                                        rec.Tipe_Hasil = jo.getString("Tipe_Hasil");
                                    }

                                    if(jo.has("KdWkGroup")
                                            && !jo.isNull("KdWkGroup")) {
                                        rec.KdWkGroup = jo.getString("KdWkGroup");
                                    }

                                    if(jo.has("notrans")
                                            && !jo.isNull("notrans")) {
                                        rec.notrans = jo.getString("notrans");
                                    }

                                    // headerStatus and received are ints read with getInt; a
                                    // missing key leaves 0, so 0 means either the server sent 0 or
                                    // sent nothing.
                                    if(jo.has("headerStatus")
                                            && !jo.isNull("headerStatus")) {
                                        rec.headerStatus = jo.getInt("headerStatus");
                                    }

                                    if(jo.has("received")
                                            && !jo.isNull("received")) {
                                        rec.received = jo.getInt("received");
                                    }

                                    if(jo.has("CrtDt")
                                            && !jo.isNull("CrtDt")) {
                                        rec.CrtDt = jo.getString("CrtDt");
                                    }

                                    if(jo.has("CrtBy")
                                            && !jo.isNull("CrtBy")) {
                                        rec.CrtBy = jo.getString("CrtBy");
                                    }

                                    if(jo.has("UpdDt")
                                            && !jo.isNull("UpdDt")) {
                                        rec.UpdDt = jo.getString("UpdDt");
                                    }

                                    if(jo.has("UpdBy")
                                            && !jo.isNull("UpdBy")) {
                                        rec.UpdBy = jo.getString("UpdBy");
                                    }

                                    bpybhList.add(rec);
                                }

                                // The full list is delivered once after the loop; callers never
                                // see rows one at a time.
                                listener.OnGetBPyBList(bpybhList, null);
                            }
                            else {
                                // 0 data
                                listener.OnGetBPyBList(bpybhList, null);
                            }



                        }
                        else {
                            // Reached when status is not the error code but data is absent or
                            // null.
                            listener.OnGetBPyBList(null, new Exception("Cannot get data. Please contact your administrator."));
                        }

                    } catch (JSONException e) {
                        Log.d(TAG, e.toString());
                        listener.OnGetBPyBList(null, e);
                    }



                }
            }
        });

    }

    /**
     * Requests fg/bpyb/detail/{DocNo}, with DocNo concatenated into the path as given rather than
     * passed through Uri.Builder, and reports only through OnGetBPyBDetail.
     */
    public static void getBPyBDetail (String DocNo, final Context context, final OnGetBPyBListListener listener) {
        String url = Global.urlApi+"fg/bpyb/detail/"+DocNo;

        // url is passed directly; no query parameters are added, so there is no builder step.
        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null) {
                    listener.OnGetBPyBDetail(null, error);
                }
                else {
                    try {
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            // Error replies still arrive through the detail callback, never
                            // through OnGetBPyBList, so list and detail failures can be told apart
                            // by which method fires.
                            listener.OnGetBPyBDetail(null, new Exception(response.getString("msg")));
                        }
                        else if(response.has("data")
                                && !response.isNull("data")) {

                            JSONArray jsonData = response.getJSONArray("data");
                            List<ItemDetail> bpybdList = new ArrayList<ItemDetail>();

                            // An empty data array yields an empty detail list with a null error,
                            // the same as a document with no lines.
                            if(jsonData.length() > 0){
                                for(int i=0; i < jsonData.length(); i++) {
                                    ItemDetail rec = new ItemDetail();
                                    JSONObject jo = jsonData.getJSONObject(i);

                                    if(jo.has("DocNo")
                                            && !jo.isNull("DocNo")) {
                                        rec.DocNo = jo.getString("DocNo");
                                    }

                                    if(jo.has("SeqNo")
                                            && !jo.isNull("SeqNo")) {
                                        rec.SeqNo = jo.getString("SeqNo");
                                    }

                                    if(jo.has("FGNoBar")
                                            && !jo.isNull("FGNoBar")) {
                                        // FGNoBar is the value confirmBPyBDetail and
                                        // receiveBPyBDetail expect as their fgnobar argument.
                                        rec.FGNoBar = jo.getString("FGNoBar");
                                    }

                                    if(jo.has("satuan")
                                            && !jo.isNull("satuan")) {
                                        rec.satuan = jo.getString("satuan");
                                    }

                                    if(jo.has("satuan1")
                                            && !jo.isNull("satuan1")) {
                                        rec.satuan1 = jo.getString("satuan1");
                                    }

                                    if(jo.has("NoLOT")
                                            && !jo.isNull("NoLOT")) {
                                        rec.NoLOT = jo.getString("NoLOT");
                                    }

                                    if(jo.has("PackingLOT1")
                                            && !jo.isNull("PackingLOT1")) {
                                        rec.PackingLOT1 = jo.getString("PackingLOT1");
                                    }

                                    if(jo.has("PackingLOT2")
                                            && !jo.isNull("PackingLOT2")) {
                                        rec.PackingLOT2 = jo.getString("PackingLOT2");
                                    }

                                    if(jo.has("Article")
                                            && !jo.isNull("Article")) {
                                        rec.Article = jo.getString("Article");
                                    }

                                    // unit2kg, Qty, QtyKg and the ConfQty pair are doubles that
                                    // default to 0.0 when the key is absent or null.
                                    if(jo.has("unit2kg")
                                            && !jo.isNull("unit2kg")) {
                                        rec.unit2kg = jo.getDouble("unit2kg");
                                    }

                                    if(jo.has("Qty")
                                            && !jo.isNull("Qty")) {
                                        rec.Qty = jo.getDouble("Qty");
                                    }

                                    if(jo.has("QtyKg")
                                            && !jo.isNull("QtyKg")) {
                                        rec.QtyKg = jo.getDouble("QtyKg");
                                    }

                                    if(jo.has("KdMesin")
                                            && !jo.isNull("KdMesin")) {
                                        rec.KdMesin = jo.getString("KdMesin");
                                    }

                                    if(jo.has("Notes")
                                            && !jo.isNull("Notes")) {
                                        rec.Notes = jo.getString("Notes");
                                    }

                                    if(jo.has("ConfQty")
                                            && !jo.isNull("ConfQty")) {
                                        rec.ConfQty = jo.getDouble("ConfQty");
                                    }

                                    if(jo.has("ConfQtyKg")
                                            && !jo.isNull("ConfQtyKg")) {
                                        rec.ConfQtyKg = jo.getDouble("ConfQtyKg");
                                    }

                                    if(jo.has("NoClass")
                                            && !jo.isNull("NoClass")) {
                                        rec.NoClass = jo.getString("NoClass");
                                    }

                                    if(jo.has("KdGudang")
                                            && !jo.isNull("KdGudang")) {
                                        rec.KdGudang = jo.getString("KdGudang");
                                    }

                                    if(jo.has("KdLokasi")
                                            && !jo.isNull("KdLokasi")) {
                                        rec.KdLokasi = jo.getString("KdLokasi");
                                    }

                                    // This per-row status belongs to the detail record and is
                                    // separate from the top-level status checked before parsing.
                                    if(jo.has("status")
                                            && !jo.isNull("status")) {
                                        rec.status = jo.getInt("status");
                                    }

                                    if(jo.has("CrtDt")
                                            && !jo.isNull("CrtDt")) {
                                        rec.CrtDt = jo.getString("CrtDt");
                                    }

                                    if(jo.has("CrtBy")
                                            && !jo.isNull("CrtBy")) {
                                        rec.CrtBy = jo.getString("CrtBy");
                                    }

                                    if(jo.has("UpdDt")
                                            && !jo.isNull("UpdDt")) {
                                        rec.UpdDt = jo.getString("UpdDt");
                                    }

                                    if(jo.has("UpdBy")
                                            && !jo.isNull("UpdBy")) {
                                        rec.UpdBy = jo.getString("UpdBy");
                                    }

                                    // The confirmed, received and loading time and user fields are
                                    // kept as raw strings; no date parsing happens in this class.
                                    if(jo.has("ConfirmedTime")
                                            && !jo.isNull("ConfirmedTime")) {
                                        rec.ConfirmedTime = jo.getString("ConfirmedTime");
                                    }

                                    if(jo.has("ConfirmedBy")
                                            && !jo.isNull("ConfirmedBy")) {
                                        rec.ConfirmedBy = jo.getString("ConfirmedBy");
                                    }

                                    if(jo.has("ReceivedTime")
                                            && !jo.isNull("ReceivedTime")) {
                                        rec.ReceivedTime = jo.getString("ReceivedTime");
                                    }

                                    if(jo.has("ReceivedBy")
                                            && !jo.isNull("ReceivedBy")) {
                                        rec.ReceivedBy = jo.getString("ReceivedBy");
                                    }

                                    if(jo.has("LoadingTime")
                                            && !jo.isNull("LoadingTime")) {
                                        rec.LoadingTime = jo.getString("LoadingTime");
                                    }

                                    if(jo.has("LoadingBy")
                                            && !jo.isNull("LoadingBy")) {
                                        rec.LoadingBy = jo.getString("LoadingBy");
                                    }
                                    // Each detail row is appended in reply order before the list
                                    // is handed over.
                                    bpybdList.add(rec);
                                }

                                listener.OnGetBPyBDetail(bpybdList, null);
                            }
                            else {
                                // 0 data
                                listener.OnGetBPyBDetail(bpybdList, null);
                            }



                        }
                        else {
                            listener.OnGetBPyBDetail(null, new Exception("Cannot get data. Please contact your administrator."));
                        }

                    } catch (JSONException e) {
                        Log.d(TAG, e.toString());
                        // A JSONException from any row drops the whole detail list, and the caller
                        // gets only the exception.
                        listener.OnGetBPyBDetail(null, e);
                    }



                }
            }
        });

    }

    /**
     * Receives the raw response on every path, including failures, so callers can read extra
     * fields from it; DocNo carries the server's newId and is non-null only on success.
     */
    public interface OnSaveBPyBHeaderListener {
        void OnBPyBHeaderSaved(JSONObject response,String DocNo, Exception error);

    }

    /**
     * POSTs json to fg/bpyb. Success needs both a non-error status and a non-null newId; a reply
     * without newId is reported as a failure with a fixed message even when status shows no error.
     */
    public static void saveBPyBHeader (JSONObject json, final Context context, final OnSaveBPyBHeaderListener listener) {
        String url = Global.urlApi+"fg/bpyb";

        new BaseModel(context).JsonRequestPOST(context, url, json, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null) {
                    // response is forwarded as BaseModel delivered it alongside the error, so
                    // callers must allow for it being absent on transport failures.
                    listener.OnBPyBHeaderSaved(response,null, error);
                }
                else {
                    try {
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.OnBPyBHeaderSaved(response,null, new Exception(response.getString("msg")));
                            // The return keeps the newId check below from running, which would
                            // otherwise call the listener a second time for the same reply.
                            return;
                        }

                        if(response.has("newId") && !response.isNull("newId")) {
                            // On Android's org.json, getString returns the value as text even when
                            // newId is sent as a number.
                            String newId = response.getString("newId");
                            listener.OnBPyBHeaderSaved(response,newId, null);
                        }
                        else {
                            // Covers replies whose status is not the error code but which carry no
                            // usable newId.
                            listener.OnBPyBHeaderSaved(response,null, new Exception("Error occured, please contact your administrator."));
                        }


                    } catch (JSONException e) {
                        Log.d(TAG, e.toString());
                        listener.OnBPyBHeaderSaved(response,null, e);
                    }


                }
            }
        });
    }

    /**
     * newSeqNo is null on every path in saveBPyBDetail, so a caller that needs a new sequence
     * number has to read it from response.
     */
    public interface OnSaveBPyBDetailListener {
        void OnBPyBDetailSaved(JSONObject response,String newSeqNo, Exception error);
    }

    /**
     * POSTs json to fg/bpyb/detail. Any reply whose status is absent or not the error code counts
     * as success, with no check on data or ids.
     */
    public static void saveBPyBDetail (JSONObject json, final Context context, final OnSaveBPyBDetailListener listener) {

        // Writes one debug entry under its own tag on every call, before the request is sent.
        Log.d("SINI", "request lagi");

        String url = Global.urlApi+"fg/bpyb/detail";

        new BaseModel(context).JsonRequestPOST(context, url, json, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null) {
                    listener.OnBPyBDetailSaved(response,null, error);
                }
                else {
                    try {

                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.OnBPyBDetailSaved(response,null, new Exception(response.getString("msg")));
                            // Stops the handler so the success call below is not also made for an
                            // error reply.
                            return;
                        }

                        // Success passes the response as received, with null for both the sequence
                        // number and the error.
                        listener.OnBPyBDetailSaved(response,null, null);


                    } catch (JSONException e) {
                        Log.d(TAG, e.toString());
                        listener.OnBPyBDetailSaved(response,null, e);
                    }


                }
            }
        });
    }

    /**
     * Callback for deleteBPyBHeader: the server's msg on success, or null and the failure.
     */
    public interface  OnDeleteBPyBHeaderListener {
        void OnBpyBHDeleted(String msg, Exception error);
    }

    /**
     * Sends an HTTP DELETE with no body to fg/bpyb/{DocNo}, DocNo concatenated as given; on
     * success the server's msg text is handed to the listener.
     */
    public static void deleteBPyBHeader(String DocNo,final Context context,final OnDeleteBPyBHeaderListener listener) {

        String uri = Global.urlApi+"fg/bpyb/"+DocNo;

        new BaseModel(context).JsonRequestDELETE(context, uri, null, new BaseModel.onJsonDELETEResponseListener() {
            @Override
            public void onJsonDELETEResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.OnBpyBHDeleted(null, error);
                }else{
                    try {
                        // Only a present, non-null status leads to a callback; if status is
                        // missing or null neither branch runs and the listener is not called for
                        // this reply.
                        if(response.has("status")
                                && !response.isNull("status")){

                            // Any status other than the error code is treated as success, and both
                            // branches read msg, so a reply without msg ends in the catch.
                            if(response.getInt("status") == Const.STT_ERROR){
                                Log.d(TAG,response.getString("msg"));
                                listener.OnBpyBHDeleted(null, new Exception(response.getString("msg")));
                            }else{
                                Log.d(TAG, response.getString("msg"));
                                listener.OnBpyBHDeleted(response.getString("msg"), null);
                            }
                        }

                    } catch (JSONException e) {
                        Log.d(TAG, e.toString());
                        listener.OnBpyBHDeleted(null, e);
                    }
                }
            }
        });
    }

    /**
     * Callback for deleteBPyBDetail: the server's msg on success, or null and the failure.
     */
    public interface  OnDeleteBPyBDetListener {
        void OnBPyBDetailDeleted(String msg, Exception error);
    }

    /**
     * Reports to the detail-delete listener after a PUT, not a DELETE, to fg/bpyb/detail/{Seq}
     * with json as the body; the reply handling matches deleteBPyBHeader, including no callback
     * when status is absent.
     */
    public static void deleteBPyBDetail(String Seq,JSONObject json,final Context context,final OnDeleteBPyBDetListener listener) {

        String uri = Global.urlApi+"fg/bpyb/detail/"+Seq;

        new BaseModel(context).JsonRequestPUT(context, uri, json, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.OnBPyBDetailDeleted(null, error);
                }else{
                    try {
                        if(response.has("status")
                                && !response.isNull("status")){

                            // Unlike the header delete, neither branch logs; only the
                            // JSONException path writes to the log.
                            if(response.getInt("status") == Const.STT_ERROR){
                                listener.OnBPyBDetailDeleted(null, new Exception(response.getString("msg")));
                            }else{
                                listener.OnBPyBDetailDeleted(response.getString("msg"), null);
                            }
                        }

                    } catch (JSONException e) {
                        Log.d(TAG, e.toString());
                        listener.OnBPyBDetailDeleted(null, e);
                    }
                }
            }
        });
    }

    /**
     * Callback for confirmBPyBDetail: the server's msg on success, or null and the failure.
     */
    public interface OnConfirmBPyBDetListener {

        void OnBPyBDetailConfirmed(String message, Exception error);
    }

    /**
     * PUTs json to fg/bpyb/detail/{docNo}/{fgnobar}; for docNo D1 and fgnobar B7 the path ends in
     * fg/bpyb/detail/D1/B7. fgnobar comes after json in the argument list but last in the path.
     */
    public static void confirmBPyBDetail(String docNo, JSONObject json, String fgnobar, final Context context,final OnConfirmBPyBDetListener listener) {

        String url = Global.urlApi+"fg/bpyb/detail/"+docNo+"/"+fgnobar;

        new BaseModel(context).JsonRequestPUT(context, url, json, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.OnBPyBDetailConfirmed(null, error);
                }else{
                    try {
                        // Here a missing status counts as success, unlike the delete methods; the
                        // success branch still needs msg, so a reply with neither status nor msg
                        // ends in the catch.
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR){
                            listener.OnBPyBDetailConfirmed(null, new Exception(response.getString("msg")));
                        }else{
                            listener.OnBPyBDetailConfirmed(response.getString("msg"), null);

                        }
                    } catch (JSONException e) {
                        Log.d(TAG, e.toString());
                        listener.OnBPyBDetailConfirmed(null, e);
                    }
                }
            }
        });
    }

    /**
     * Callback for receiveBPyBDetail with the same message-or-error contract as the confirm
     * callback.
     */
    public interface OnReceivedBPyBDetListener {

        void OnBPyBDetailReceived(String message, Exception error);
    }

    /**
     * Uses the same URL and HTTP method as confirmBPyBDetail; on the client side only json and the
     * listener differ, so the body is the only thing that separates a receive request from a
     * confirm request.
     */
    public static void receiveBPyBDetail(String docNo, JSONObject json, String fgnobar, final Context context,final OnReceivedBPyBDetListener listener) {

        String url = Global.urlApi+"fg/bpyb/detail/"+docNo+"/"+fgnobar;

        new BaseModel(context).JsonRequestPUT(context, url, json, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.OnBPyBDetailReceived(null, error);
                }else{
                    try {
                        // Same status handling as confirmBPyBDetail: only an explicit error status
                        // is a failure.
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR){
                            listener.OnBPyBDetailReceived(null, new Exception(response.getString("msg")));
                        }else{
                            listener.OnBPyBDetailReceived(response.getString("msg"), null);

                        }
                    } catch (JSONException e) {
                        Log.d(TAG, e.toString());
                        listener.OnBPyBDetailReceived(null, e);
                    }
                }
            }
        });
    }

    /**
     * Callback for confirmBPyBHeader: the server's msg on success, or null and the failure.
     */
    public interface OnConfirmBPyBHeaderListener {

        void OnBPyBHeaderConfirmed(String msg, Exception error);
    }

    /**
     * PUTs json to fg/bpyb/{docNo}/confirm; the header actions here and below differ only in the
     * last path segment and the listener they report to.
     */
    public static void confirmBPyBHeader(String docNo, JSONObject json, final Context context,final OnConfirmBPyBHeaderListener listener) {

        String url = Global.urlApi+"fg/bpyb/"+docNo+"/confirm";

        new BaseModel(context).JsonRequestPUT(context, url, json, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.OnBPyBHeaderConfirmed(null, error);
                }else{
                    try {
                        // An error status becomes an Exception with the server's msg; any other
                        // outcome reports msg as success.
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR){
                            listener.OnBPyBHeaderConfirmed(null, new Exception(response.getString("msg")));
                        }else{
                            listener.OnBPyBHeaderConfirmed(response.getString("msg"), null);

                        }
                    } catch (JSONException e) {
                        Log.d(TAG, e.toString());
                        listener.OnBPyBHeaderConfirmed(null, e);
                    }
                }
            }
        });
    }

    /**
     * Callback for receiveBPyBHeader with the same message-or-error contract.
     */
    public interface OnReceivedBPyBHeaderListener {

        void OnBPyBHeaderReceived(String msg, Exception error);
    }

    /**
     * PUTs json to fg/bpyb/{docNo}/receive with the same reply handling as confirmBPyBHeader.
     */
    public static void receiveBPyBHeader(String docNo, JSONObject json, final Context context,final OnReceivedBPyBHeaderListener listener) {

        String url = Global.urlApi+"fg/bpyb/"+docNo+"/receive";

        new BaseModel(context).JsonRequestPUT(context, url, json, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.OnBPyBHeaderReceived(null, error);
                }else{
                    try {
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR){
                            listener.OnBPyBHeaderReceived(null, new Exception(response.getString("msg")));
                        }else{
                            listener.OnBPyBHeaderReceived(response.getString("msg"), null);

                        }
                    } catch (JSONException e) {
                        Log.d(TAG, e.toString());
                        listener.OnBPyBHeaderReceived(null, e);
                    }
                }
            }
        });
    }

    /**
     * Callback for confirmOutBPyBHeader with the same message-or-error contract.
     */
    public interface OnConfirmOutBPyBHeaderListener {
        void OnBPyBHeaderOutConfirmed(String msg, Exception error);
    }

    /**
     * PUTs json to fg/bpyb/{docNo}/fgout with the same reply handling as the other header actions.
     */
    public static void confirmOutBPyBHeader(String docNo, JSONObject json, final Context context,final OnConfirmOutBPyBHeaderListener listener) {

        String url = Global.urlApi+"fg/bpyb/"+docNo+"/fgout";

        new BaseModel(context).JsonRequestPUT(context, url, json, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.OnBPyBHeaderOutConfirmed(null, error);
                }else{
                    try {
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR){
                            listener.OnBPyBHeaderOutConfirmed(null, new Exception(response.getString("msg")));
                        }else{
                            listener.OnBPyBHeaderOutConfirmed(response.getString("msg"), null);

                        }
                    } catch (JSONException e) {
                        Log.d(TAG, e.toString());
                        listener.OnBPyBHeaderOutConfirmed(null, e);
                    }
                }
            }
        });
    }

    /**
     * Callback for approveBPyB with the same message-or-error contract.
     */
    public interface OnApproveBPyBListener {

        void OnBPyBApproved(String msg, Exception error);
    }

    /**
     * PUTs json to fg/bpyb/{docNo}/approve; docNo is concatenated as given, with no trimming,
     * unlike approveMatcomp.
     */
    public static void approveBPyB(String docNo, JSONObject json, final Context context,final OnApproveBPyBListener listener) {

        String url = Global.urlApi+"fg/bpyb/"+docNo+"/approve";

        new BaseModel(context).JsonRequestPUT(context, url, json, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.OnBPyBApproved(null, error);
                }else{
                    try {
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR){
                            listener.OnBPyBApproved(null, new Exception(response.getString("msg")));
                        }else{
                            listener.OnBPyBApproved(response.getString("msg"), null);

                        }
                    } catch (JSONException e) {
                        Log.d(TAG, e.toString());
                        listener.OnBPyBApproved(null, e);
                    }
                }
            }
        });
    }

    /**
     * Row type for getProcessList; Aktif exists on the type, but no parser in this class fills it.
     */
    public static class ProcessType {
        public String KdProc;
        public String TpProses;
        public String NmProses;
        public String Aktif;

    }

    /**
     * Header row of the fg/bpyb list built by getBPyBList; numeric fields default to 0 and strings
     * to null when the reply omits them.
     */
    public static class Item {
        public String DocNo;
        public String DocDate;
        public String No_SC;
        public String SCSeqNo;
        public String ConfirmDate;
        public String KdLang;
        public String NmLang;
        public String Article;
        public String satuan;
        public String satuan1;
        public double OrderQty;
        public double OrderQtyKg;
        public String NoBar;
        public String fromProcess;
        public String toProcess;
        public String KdShift;
        public String KdMesin;
        public String Tipe_Hasil;
        public String KdWkGroup;
        public String notrans;
        public int headerStatus;
        public int received;
        public String CrtDt;
        public String CrtBy;
        public String UpdDt;
        public String UpdBy;
    }

    /**
     * Line row parsed by getBPyBDetail; DocNo holds the same key that the detail URL is built
     * from.
     */
    public static class ItemDetail {
        public String DocNo;
        public String SeqNo;
        public String FGNoBar;
        public String satuan;
        public String satuan1;
        public String NoLOT;
        public String PackingLOT1;
        public String PackingLOT2;
        public String Article;
        public double unit2kg;
        public double Qty;
        public double QtyKg;
        public String KdMesin;
        public String Notes;
        public double ConfQty;
        public double ConfQtyKg;
        public String NoClass;
        public String KdGudang;
        public String KdLokasi;
        public int status;
        public String CrtDt;
        public String CrtBy;
        public String UpdDt;
        public String UpdBy;
        public String ConfirmedTime;
        public String ConfirmedBy;
        public String ReceivedTime;
        public String ReceivedBy;
        public String LoadingTime;
        public String LoadingBy;
    }

    /**
     * Two-string holder that no method in this class creates or fills.
     */
    public static class Machine {
        public String KdMesin;
        public String NmMesin;
    }

    /**
     * Two-string holder that no method in this class creates or fills.
     */
    public static class ProdProcess {
        public String TpProses;
        public String Ket;
    }

    /**
     * Used by both submitMaterialComplain and getMaterialComplainDetail. On success complain holds
     * header fields copied from the first returned row and the list holds every row; on failure
     * both are null.
     */
    public interface onSubmitMaterialComplainListener {
        void onSubmitMatComplain(MatComplain complain,List<MatComplainDetail> matComplainDetailList, Exception error);
    }

    /**
     * Complaint header, filled per row by getListMatComplain or from row 0 of a detail reply; the
     * detail parsers never set KdBahan or NmBahan, so those stay null there.
     */
    public static class MatComplain {
        public String Coid;
        public String DocNo;
        public String NoClass;
        public String DocDate;
        public String KdSupplier;
        public String NmSupplier;
        public String Keterangan;
        public String Info;
        public String CrtBy;
        public String KdBahan;
        public String NmBahan;
        /**
         * Defaults to 0 when the reply carries no status for the row.
         */
        public int status;

    }

    /**
     * One complaint line as returned by the submit and detail requests; QtyKg and QtyMeter default
     * to 0.0 when absent.
     */
    public static class MatComplainDetail {
        public String Coid;
        public String DocNo;
        public String SeqNo;
        public String NoLOT;
        public double QtyKg;
        public double QtyMeter;
        public String Keterangan1;
        public String NoBar;
        public String NmBar;
        public String satuan;
        public String satuan1;
        public String LOTSupplier;
    }

    /**
     * Callback for approveMatcomp: the server's msg on success, or null and the failure.
     */
    public interface onMatCompApproveListener {
        void onMatCompApproved(String message, Exception error);
    }
    
    /**
     * Callback for getListMatComplain: a list (possibly empty) and null error, or null list and
     * the failure.
     */
    public interface onGetMatCompListListener {
        void onGetListMatComplain(List<MatComplain> matComplains, Exception error);
    }

    /**
     * GETs production/matcomp/{status}, sending page, a fixed size of 20, and NoClass as the
     * search parameter. For status=0, page=1, NoClass=C3 the URL is Global.urlApi followed by
     * production/matcomp/0?page=1&size=20&search=C3.
     */
    public static void getListMatComplain(Context context,int status,int page,String NoClass, final onGetMatCompListListener listener) {
        String uri = Global.urlApi+"production/matcomp/"+status;

        String url = Uri.parse(uri).buildUpon()
                .appendQueryParameter("page", ""+page)
                .appendQueryParameter("size", "20")
                .appendQueryParameter("search", NoClass)
                .toString();


        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetListMatComplain(null, error);
                }else {
                    try {
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR) {
                            listener.onGetListMatComplain(null, new Exception(response.getString("msg")));
                        }else if(response.has("data")
                                && !response.isNull("data")) {

                            // A non-array data value throws here and is reported through the
                            // catch.
                            JSONArray jsonData = response.getJSONArray("data");
                            List<MatComplain> matComplainList = new ArrayList<MatComplain>();

                            // No separate empty branch here: an empty data array simply produces
                            // an empty list through the same success call.
                            for (int i = 0; i < jsonData.length(); i++) {
                                MatComplain matComplain = new MatComplain();

                                JSONObject jsonObject = jsonData.getJSONObject(i);
                                if(jsonObject.has("Coid")&& !jsonObject.isNull("Coid")){
                                    matComplain.Coid = jsonObject.getString("Coid");
                                }

                                if(jsonObject.has("DocNo")&& !jsonObject.isNull("DocNo")){
                                    matComplain.DocNo = jsonObject.getString("DocNo");
                                }

                                if(jsonObject.has("NoClass")&& !jsonObject.isNull("NoClass")){
                                    matComplain.NoClass = jsonObject.getString("NoClass");
                                }

                                if(jsonObject.has("DocDate")&& !jsonObject.isNull("DocDate")){
                                    matComplain.DocDate = jsonObject.getString("DocDate");
                                }

                                if(jsonObject.has("KdSupplier")&& !jsonObject.isNull("KdSupplier")){
                                    matComplain.KdSupplier = jsonObject.getString("KdSupplier");
                                }
                                if(jsonObject.has("NmSupplier")&& !jsonObject.isNull("NmSupplier")){
                                    matComplain.NmSupplier = jsonObject.getString("NmSupplier");
                                }

                                if(jsonObject.has("Keterangan")&& !jsonObject.isNull("Keterangan")){
                                    matComplain.Keterangan = jsonObject.getString("Keterangan");
                                }

                                if(jsonObject.has("Info")&& !jsonObject.isNull("Info")){
                                    matComplain.Info = jsonObject.getString("Info");
                                }

                                if(jsonObject.has("CrtBy")&& !jsonObject.isNull("CrtBy")){
                                    matComplain.CrtBy = jsonObject.getString("CrtBy");
                                }

                                if(jsonObject.has("KdBahan")&& !jsonObject.isNull("KdBahan")){
                                    matComplain.KdBahan = jsonObject.getString("KdBahan");
                                }

                                if(jsonObject.has("NmBahan")&& !jsonObject.isNull("NmBahan")){
                                    matComplain.NmBahan = jsonObject.getString("NmBahan");
                                }

                                // status is read with getInt here, while the detail parsers parse
                                // it from getString; both accept a JSON number.
                                if(jsonObject.has("status")&& !jsonObject.isNull("status")){
                                    matComplain.status = jsonObject.getInt("status");
                                }

                                matComplainList.add(matComplain);
                            }

                            listener.onGetListMatComplain(matComplainList, null);
                        } else {
                            // Fixed message for a reply with neither an error status nor data.
                            listener.onGetListMatComplain(null, new Exception("Data tidak ditemukan"));
                        }
                    } catch (JSONException e) {
                            listener.onGetListMatComplain(null, e);
                    }

                }
            }
        });

    }
    /**
     * POSTs jsonObject to production/matcomp and reads the reply's data array as the saved
     * complaint lines, building both the detail list and a header object from it.
     */
    public static void submitMaterialComplain(Context context,JSONObject jsonObject,final onSubmitMaterialComplainListener listener) {
        String uri = Global.urlApi+"production/matcomp";

        new BaseModel(context).JsonRequestPOST(context, uri, jsonObject, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null) {
                    listener.onSubmitMatComplain(null,null,error);
                }else {
                    // The header object is created before the try, so it also exists on error
                    // paths, where it is simply dropped.
                    MatComplain matComplain = new MatComplain();
                    try {
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR) {
                            listener.onSubmitMatComplain(null,null,new Exception(response.getString("msg")));
                        }else if(response.has("data")
                                && !response.isNull("data")) {

                            // Every element of data becomes one MatComplainDetail, in reply order.
                            JSONArray jsonData = response.getJSONArray("data");
                            List<MatComplainDetail> matComplainDetailList = new ArrayList<MatComplainDetail>();

                            for (int i = 0; i < jsonData.length(); i++) {
                                MatComplainDetail matComplainDetail = new MatComplainDetail();

                                // This local jsonObject shadows the method parameter of the same
                                // name inside the anonymous listener; here it always refers to the
                                // current reply row, not the request body.
                                JSONObject jsonObject = jsonData.getJSONObject(i);
                                if(jsonObject.has("Coid")&& !jsonObject.isNull("Coid")){
                                    matComplainDetail.Coid = jsonObject.getString("Coid");
                                }

                                if(jsonObject.has("DocNo")&& !jsonObject.isNull("DocNo")){
                                    matComplainDetail.DocNo = jsonObject.getString("DocNo");
                                }

                                if(jsonObject.has("SeqNo")&& !jsonObject.isNull("SeqNo")){
                                    matComplainDetail.SeqNo = jsonObject.getString("SeqNo");
                                }

                                if(jsonObject.has("NoLOT")&& !jsonObject.isNull("NoLOT")){
                                    matComplainDetail.NoLOT = jsonObject.getString("NoLOT");
                                }

                                if(jsonObject.has("QtyKg")&& !jsonObject.isNull("QtyKg")){
                                    matComplainDetail.QtyKg = jsonObject.getDouble("QtyKg");
                                }

                                if(jsonObject.has("QtyMeter")&& !jsonObject.isNull("QtyMeter")){
                                    matComplainDetail.QtyMeter = jsonObject.getDouble("QtyMeter");
                                }

                                if(jsonObject.has("Keterangan1")&& !jsonObject.isNull("Keterangan1")){
                                    matComplainDetail.Keterangan1 = jsonObject.getString("Keterangan1");
                                }

                                if(jsonObject.has("NoBar")&& !jsonObject.isNull("NoBar")){
                                    matComplainDetail.NoBar = jsonObject.getString("NoBar");
                                }

                                if(jsonObject.has("NmBar")&& !jsonObject.isNull("NmBar")){
                                    matComplainDetail.NmBar = jsonObject.getString("NmBar");
                                }

                                if(jsonObject.has("satuan")&& !jsonObject.isNull("satuan")){
                                    matComplainDetail.satuan = jsonObject.getString("satuan");
                                }

                                if(jsonObject.has("satuan1")&& !jsonObject.isNull("satuan1")){
                                    matComplainDetail.satuan1 = jsonObject.getString("satuan1");
                                }

                                // LOTSupplier is read through Helper.jsonString rather than the
                                // inline has/isNull guard used for the other fields.
                                matComplainDetail.LOTSupplier = Helper.jsonString("LOTSupplier",jsonObject);

                                matComplainDetailList.add(matComplainDetail);
                            }

                            // Header fields are copied only from row 0, and values on later rows
                            // are ignored; with an empty data array, getJSONObject(0) throws
                            // JSONException, so an empty reply ends in the error callback.
                            if(jsonData.getJSONObject(0).has("Coid")&& !jsonData.getJSONObject(0).isNull("Coid")){
                                matComplain.Coid = jsonData.getJSONObject(0).getString("Coid");
                            }

                            if(jsonData.getJSONObject(0).has("DocNo")&& !jsonData.getJSONObject(0).isNull("DocNo")){
                                matComplain.DocNo = jsonData.getJSONObject(0).getString("DocNo");
                            }

                            if(jsonData.getJSONObject(0).has("NoClass")&& !jsonData.getJSONObject(0).isNull("NoClass")){
                                matComplain.NoClass = jsonData.getJSONObject(0).getString("NoClass");
                            }

                            if(jsonData.getJSONObject(0).has("DocDate")&& !jsonData.getJSONObject(0).isNull("DocDate")){
                                matComplain.DocDate = jsonData.getJSONObject(0).getString("DocDate");
                            }

                            if(jsonData.getJSONObject(0).has("KdSupplier")&& !jsonData.getJSONObject(0).isNull("KdSupplier")){
                                matComplain.KdSupplier = jsonData.getJSONObject(0).getString("KdSupplier");
                            }

                            if(jsonData.getJSONObject(0).has("NmSupplier")&& !jsonData.getJSONObject(0).isNull("NmSupplier")){
                                matComplain.NmSupplier = jsonData.getJSONObject(0).getString("NmSupplier");
                            }

                            if(jsonData.getJSONObject(0).has("Keterangan")&& !jsonData.getJSONObject(0).isNull("Keterangan")){
                                matComplain.Keterangan = jsonData.getJSONObject(0).getString("Keterangan");
                            }

                            if(jsonData.getJSONObject(0).has("Info")&& !jsonData.getJSONObject(0).isNull("Info")){
                                matComplain.Info = jsonData.getJSONObject(0).getString("Info");
                            }

                            if(jsonData.getJSONObject(0).has("CrtBy")&& !jsonData.getJSONObject(0).isNull("CrtBy")){
                                matComplain.CrtBy = jsonData.getJSONObject(0).getString("CrtBy");
                            }

                            if(jsonData.getJSONObject(0).has("status")&& !jsonData.getJSONObject(0).isNull("status")){
                                // status is fetched as text and then parsed, so a JSON number or a
                                // digit string both give the int; on Android's org.json getString
                                // turns a number into its text.
                                matComplain.status = Integer.parseInt(jsonData.getJSONObject(0).getString("status"));
                            }

                            // Both the header and the full detail list go out in one call.
                            listener.onSubmitMatComplain(matComplain,matComplainDetailList, null);
                        } else {
                            listener.onSubmitMatComplain(null,null, new Exception("Data tidak ditemukan"));
                        }
                    } catch (JSONException e) {
                        listener.onSubmitMatComplain(null,null, e);
                    }
                }
            } 
        });
    }
    /**
     * Runs the same parsing as submitMaterialComplain on a GET of
     * production/matcomp/detail/{IdComplain}. IdComplain is trimmed first, so " MC1 " requests
     * detail/MC1, and a null IdComplain throws NullPointerException at trim before any request is
     * sent.
     */
    public static void getMaterialComplainDetail(Context context,String IdComplain, final onSubmitMaterialComplainListener listener) {
        String uri = Global.urlApi+"production/matcomp/detail/"+IdComplain.trim();

        new BaseModel(context).JsonRequestGET(context, uri, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null) {
                    listener.onSubmitMatComplain(null,null,error);
                }else {
                    // As in the submit handler, the header is built only when data is present and
                    // is otherwise discarded.
                    MatComplain matComplain = new MatComplain();
                    try {
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR) {
                            listener.onSubmitMatComplain(null,null,new Exception(response.getString("msg")));
                        }else if(response.has("data")
                                && !response.isNull("data")) {

                            JSONArray jsonData = response.getJSONArray("data");
                            List<MatComplainDetail> matComplainDetailList = new ArrayList<MatComplainDetail>();

                            // Detail rows are parsed exactly as in submitMaterialComplain; a field
                            // change there must be repeated here to keep both callers of the
                            // shared listener consistent.
                            for (int i = 0; i < jsonData.length(); i++) {
                                MatComplainDetail matComplainDetail = new MatComplainDetail();

                                JSONObject jsonObject = jsonData.getJSONObject(i);
                                if(jsonObject.has("Coid")&& !jsonObject.isNull("Coid")){
                                    matComplainDetail.Coid = jsonObject.getString("Coid");
                                }

                                if(jsonObject.has("DocNo")&& !jsonObject.isNull("DocNo")){
                                    matComplainDetail.DocNo = jsonObject.getString("DocNo");
                                }

                                if(jsonObject.has("SeqNo")&& !jsonObject.isNull("SeqNo")){
                                    matComplainDetail.SeqNo = jsonObject.getString("SeqNo");
                                }

                                if(jsonObject.has("NoLOT")&& !jsonObject.isNull("NoLOT")){
                                    matComplainDetail.NoLOT = jsonObject.getString("NoLOT");
                                }

                                if(jsonObject.has("QtyKg")&& !jsonObject.isNull("QtyKg")){
                                    matComplainDetail.QtyKg = jsonObject.getDouble("QtyKg");
                                }

                                if(jsonObject.has("QtyMeter")&& !jsonObject.isNull("QtyMeter")){
                                    matComplainDetail.QtyMeter = jsonObject.getDouble("QtyMeter");
                                }

                                if(jsonObject.has("Keterangan1")&& !jsonObject.isNull("Keterangan1")){
                                    matComplainDetail.Keterangan1 = jsonObject.getString("Keterangan1");
                                }

                                if(jsonObject.has("NoBar")&& !jsonObject.isNull("NoBar")){
                                    matComplainDetail.NoBar = jsonObject.getString("NoBar");
                                }

                                if(jsonObject.has("NmBar")&& !jsonObject.isNull("NmBar")){
                                    matComplainDetail.NmBar = jsonObject.getString("NmBar");
                                }

                                if(jsonObject.has("satuan")&& !jsonObject.isNull("satuan")){
                                    matComplainDetail.satuan = jsonObject.getString("satuan");
                                }

                                if(jsonObject.has("satuan1")&& !jsonObject.isNull("satuan1")){
                                    matComplainDetail.satuan1 = jsonObject.getString("satuan1");
                                }

                                matComplainDetail.LOTSupplier = Helper.jsonString("LOTSupplier",jsonObject);

                                matComplainDetailList.add(matComplainDetail);
                            }

                            // Header values again come from row 0 only, and an empty data array
                            // throws here and is reported through the catch.
                            if(jsonData.getJSONObject(0).has("Coid")&& !jsonData.getJSONObject(0).isNull("Coid")){
                                matComplain.Coid = jsonData.getJSONObject(0).getString("Coid");
                            }

                            if(jsonData.getJSONObject(0).has("DocNo")&& !jsonData.getJSONObject(0).isNull("DocNo")){
                                matComplain.DocNo = jsonData.getJSONObject(0).getString("DocNo");
                            }

                            if(jsonData.getJSONObject(0).has("NoClass")&& !jsonData.getJSONObject(0).isNull("NoClass")){
                                matComplain.NoClass = jsonData.getJSONObject(0).getString("NoClass");
                            }

                            if(jsonData.getJSONObject(0).has("DocDate")&& !jsonData.getJSONObject(0).isNull("DocDate")){
                                matComplain.DocDate = jsonData.getJSONObject(0).getString("DocDate");
                            }

                            if(jsonData.getJSONObject(0).has("KdSupplier")&& !jsonData.getJSONObject(0).isNull("KdSupplier")){
                                matComplain.KdSupplier = jsonData.getJSONObject(0).getString("KdSupplier");
                            }

                            if(jsonData.getJSONObject(0).has("NmSupplier")&& !jsonData.getJSONObject(0).isNull("NmSupplier")){
                                matComplain.NmSupplier = jsonData.getJSONObject(0).getString("NmSupplier");
                            }

                            if(jsonData.getJSONObject(0).has("Keterangan")&& !jsonData.getJSONObject(0).isNull("Keterangan")){
                                matComplain.Keterangan = jsonData.getJSONObject(0).getString("Keterangan");
                            }

                            if(jsonData.getJSONObject(0).has("Info")&& !jsonData.getJSONObject(0).isNull("Info")){
                                matComplain.Info = jsonData.getJSONObject(0).getString("Info");
                            }

                            if(jsonData.getJSONObject(0).has("CrtBy")&& !jsonData.getJSONObject(0).isNull("CrtBy")){
                                matComplain.CrtBy = jsonData.getJSONObject(0).getString("CrtBy");
                            }

                            if(jsonData.getJSONObject(0).has("status")&& !jsonData.getJSONObject(0).isNull("status")){
                                matComplain.status = Integer.parseInt(jsonData.getJSONObject(0).getString("status"));
                            }

                            // Delivers the same header-plus-lines pair as the submit request, so
                            // one listener implementation can serve both.
                            listener.onSubmitMatComplain(matComplain,matComplainDetailList, null);
                        } else {
                            listener.onSubmitMatComplain(null,null, new Exception("Data tidak ditemukan"));
                        }
                    } catch (JSONException e) {
                        listener.onSubmitMatComplain(null,null, e);
                    }
                }
            }
        });
    }

    /**
     * PUTs json to production/matcomp/{docNo}, with docNo trimmed first; " MC1 " targets
     * production/matcomp/MC1, and a null docNo throws NullPointerException before the request.
     */
    public static void approveMatcomp(String docNo, JSONObject json, final Context context,final onMatCompApproveListener listener) {

        String url = Global.urlApi+"production/matcomp/"+docNo.trim();

        new BaseModel(context).JsonRequestPUT(context, url, json, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onMatCompApproved(null, error);
                }else{
                    try {
                        // Only an explicit error status is a failure; otherwise msg is required,
                        // and a reply without msg ends in the catch.
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR){
                            listener.onMatCompApproved(null, new Exception(response.getString("msg")));
                        }else{
                            listener.onMatCompApproved(response.getString("msg"), null);

                        }
                    } catch (JSONException e) {
                        Log.d(TAG, e.toString());
                        listener.onMatCompApproved(null, e);
                    }
                }
            }
        });
    }




    /**
     * Row type for getJenisBahan, which fills only KdBahan and Ket; the remaining fields stay at
     * their defaults in this class.
     */
    public static class jenisBahan {
        public String KdBahan;
        public String Ket;
        public String SeqNo;
        public String NoBar;
        public String NmBar;
        public String NoLOT;
        public double QtyKg;
        public double QtyMeter;
        public String Keterangan1;
        public String satuan;
        public String satuan1;
    }
    /**
     * Callback for getJenisBahan: a list (possibly empty) and null error, or null list and the
     * failure.
     */
    public interface onGetJenisBahanListener {
        void onGetJenisBahan(List<jenisBahan> jenisBahanList, Exception error);
    }

    /**
     * GETs production/matcomp/jenis/list with no parameters and keeps only KdBahan and Ket from
     * each row.
     */
    public static void getJenisBahan(Context context,final onGetJenisBahanListener listener) {
        String uri = Global.urlApi+"production/matcomp/jenis/list";

        String url = Uri.parse(uri).buildUpon()
                .toString();


        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetJenisBahan(null, error);
                }else {
                    try {
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR) {
                            listener.onGetJenisBahan(null, new Exception(response.getString("msg")));
                        }else if(response.has("data")
                                && !response.isNull("data")) {

                            // A non-array data value throws here and reaches the catch, with no
                            // list delivered.
                            JSONArray jsonData = response.getJSONArray("data");
                            List<jenisBahan> jenisBahanList = new ArrayList<jenisBahan>();

                            for (int i = 0; i < jsonData.length(); i++) {
                                jenisBahan jenisBahan = new jenisBahan();

                                JSONObject jsonObject = jsonData.getJSONObject(i);

                                if(jsonObject.has("KdBahan")&& !jsonObject.isNull("KdBahan")){
                                    jenisBahan.KdBahan = jsonObject.getString("KdBahan");
                                }

                                if(jsonObject.has("Ket")&& !jsonObject.isNull("Ket")){
                                    jenisBahan.Ket = jsonObject.getString("Ket");
                                }

                                // Rows are added even when both keys are missing, giving an entry
                                // whose fields are all null.
                                jenisBahanList.add(jenisBahan);
                            }

                            listener.onGetJenisBahan(jenisBahanList, null);
                        } else {
                            listener.onGetJenisBahan(null, new Exception("Data tidak ditemukan"));
                        }
                    } catch (JSONException e) {
                        listener.onGetJenisBahan(null, e);
                    }
                }
            }
        });
    }

      /**
       * Callback for getRekapBPyB: parsed recap rows with a null error, or null and the failure.
       */
      public interface onGetRekapBPyBListener {
          void onGetRekapBPyB(List<BaseEntity.BPyBRekap> bPyBRekaps, Exception error);
    }

    /**
     * GETs bpyb with fdate, tdate, option, noclass and kdlang as query parameters; the key here is
     * the lowercase noclass, unlike NoClass in getBPyBList. For option=2 the query carries
     * option=2 as text.
     */
    public static void getRekapBPyB(Context context,String fdate, String tdate,String noClass, String kdlang,int option, final onGetRekapBPyBListener listener) {
        String uri = Global.urlApi+"bpyb";

        String url = Uri.parse(uri).buildUpon()
                .appendQueryParameter("fdate", fdate)
                .appendQueryParameter("tdate",tdate)
                .appendQueryParameter("option",""+option)
                .appendQueryParameter("noclass",noClass)
                .appendQueryParameter("kdlang",kdlang)
                .toString();

        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetRekapBPyB(null, error);
                }else{
                    try {
                        if(response.has("status")
                                && !response.isNull("status")
                                && response.getInt("status") == Const.STT_ERROR){
                            listener.onGetRekapBPyB(null, new Exception(response.getString("msg")));
                        }else if(response.has("data")
                                && !response.isNull("data")) {

                            // If data is empty or its first element is not an array, the
                            // getJSONArray(0) call below throws and the catch reports the error;
                            // elements after index 0 are never read.
                            JSONArray jsonData = response.getJSONArray("data");
                            // the rows are in the first element of "data"
                            JSONArray arr = jsonData.getJSONArray(0);
                            List<BaseEntity.BPyBRekap> bPyBRekaps = new ArrayList<BaseEntity.BPyBRekap>();

                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject jo = arr.getJSONObject(i);
                                // Field mapping for each row is done by
                                // BaseParsing.parsingRekapBPyB, so changes to the recap columns
                                // belong there rather than here.
                                BaseEntity.BPyBRekap bPyBRekap = BaseParsing.parsingRekapBPyB(jo);
                                bPyBRekaps.add(bPyBRekap);
                            }

                            // The list keeps the row order of the inner array.
                            listener.onGetRekapBPyB(bPyBRekaps, null);
                        }else {
                            listener.onGetRekapBPyB(null, new Exception("Data tidak ditemukan"));
                        }
                    } catch (JSONException e) {
                        // A parse failure in any row discards all recap rows already built.
                        listener.onGetRekapBPyB(null,e);
                    }
                }
            }
        });

    }
}
