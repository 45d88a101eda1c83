/*
 * Wraps REST endpoints under Global.urlApi for SPK records, warehouse lots and cylinder SPKs. Each
 * public static method builds one URL, sends one request through a new BaseModel, and turns the
 * JSON reply into the nested Item, Lots or spkCylinder records or into a plain value. Every public
 * method returns void and delivers its outcome through a one-method listener that pairs a result
 * with an exception. Each callback checks BaseModel's exception first, then a top-level status
 * equal to Const.STT_ERROR, whose msg becomes the exception text, and only then reads data, newId
 * or msg. Calls share no state apart from the log tag, so they may be issued in any order.
 */
package com.telvelia.phonebase.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPK {

    /**
     * Tag for server error messages and parse failures; raw responses and URLs are logged under
     * the separate "Response" and "URL" tags.
     */
    private static String TAG = "SPK";

    /**
     * Fetches one page of SPK rows filtered by type, status, NoClass and a search text; the page
     * size is fixed at 20 in the query and the page number is sent as given.
     */
    public static void getSPKList(int type, int status, String noClass, int page, String cari, Context context, OnGetSPKListener listener){

        // type and status go into the path as decimal text, while NoClass, page, size and search
        // go through Uri.Builder, which percent-encodes them, so a search text like "a b&c"
        // arrives as one search value instead of splitting the query.
        String url = Uri.parse(Global.urlApi + "spk/" + type + "/" + Integer.toString(status)).buildUpon()
                .appendQueryParameter("NoClass", noClass)
                .appendQueryParameter("page", page + "")
                .appendQueryParameter("size", "20")
                .appendQueryParameter("search", cari)
                .toString();

        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception e) {
                // An error reported by BaseModel is passed on unchanged, with no list.
                if (e != null) {
                    listener.OnGetSPKData(null, e);
                } else {
                    // When e is null the response is dereferenced straight away, so this path
                    // needs BaseModel to hand over a non-null object.
                    Log.d("Response", response.toString());

                    try {
                        // A missing or JSON-null status skips this check and parsing goes on; a
                        // status that is present but not numeric makes getInt throw, which lands
                        // in the catch below. The return keeps the data branch from calling the
                        // listener a second time.
                        if (response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            // msg is read twice here; if the error reply has no msg, getString
                            // throws and the caller gets a JSONException about msg instead of the
                            // server's error text.
                            listener.OnGetSPKData(null, new Exception(response.getString("msg")));
                            return;
                        }

                        if (response.has("data") && !response.isNull("data")) {

                            // data must be a JSON array; an object or a string under that key
                            // makes getJSONArray throw into the catch.
                            JSONArray Jdata = response.getJSONArray("data");

                            List<SPK.Item> Litems = new ArrayList<>();
                            if(Jdata.length() > 0){
                                for(int x = 0; x < Jdata.length(); x++){
                                    // Every key is optional: one that is absent or JSON null
                                    // leaves the field at its default, null for strings and 0 for
                                    // Tipe, status, Qty, QtyKg, Approved, ApprovalType and
                                    // detailStatus, so a 0 in those fields cannot be told apart
                                    // from a missing value.
                                    SPK.Item dt = new SPK.Item();

                                    // An element that is not an object throws here, which aborts
                                    // the whole list; rows already parsed are dropped and only the
                                    // exception reaches the listener.
                                    JSONObject Jdt = Jdata.getJSONObject(x);

                                    if (Jdt.has("coid") && !Jdt.isNull("coid")) dt.coid = Jdt.getString("coid");
                                    if (Jdt.has("id") && !Jdt.isNull("id")) dt.id = Jdt.getString("id");
                                    if (Jdt.has("Tanggal") && !Jdt.isNull("Tanggal")) dt.Tanggal = Jdt.getString("Tanggal");
                                    // getInt accepts numbers and numeric strings, truncating
                                    // toward zero, so 2.7 or "2.7" both give 2, while text such as
                                    // "abc" throws and ends the parse.
                                    if (Jdt.has("Tipe") && !Jdt.isNull("Tipe")) dt.Tipe = Jdt.getInt("Tipe");
                                    if (Jdt.has("Ket") && !Jdt.isNull("Ket")) dt.Ket = Jdt.getString("Ket");
                                    if (Jdt.has("Notif_To") && !Jdt.isNull("Notif_To")) dt.Notif_To = Jdt.getString("Notif_To");
                                    if (Jdt.has("status") && !Jdt.isNull("status")) dt.status = Jdt.getInt("status");
                                    if (Jdt.has("CrtBy") && !Jdt.isNull("CrtBy")) dt.CrtBy = Jdt.getString("CrtBy");
                                    if (Jdt.has("CrtDt") && !Jdt.isNull("CrtDt")) dt.CrtDt = Jdt.getString("CrtDt");
                                    if (Jdt.has("UpdBy") && !Jdt.isNull("UpdBy")) dt.UpdBy = Jdt.getString("UpdBy");
                                    if (Jdt.has("UpdDt") && !Jdt.isNull("UpdDt")) dt.UpdDt = Jdt.getString("UpdDt");
                                    if (Jdt.has("SeqNo") && !Jdt.isNull("SeqNo")) dt.SeqNo = Jdt.getString("SeqNo");
                                    if (Jdt.has("Nobar") && !Jdt.isNull("Nobar")) dt.Nobar = Jdt.getString("Nobar");
                                    if (Jdt.has("Nolot") && !Jdt.isNull("Nolot")) dt.Nolot = Jdt.getString("Nolot");
                                    if (Jdt.has("Outer") && !Jdt.isNull("Outer")) dt.Outer = Jdt.getString("Outer");
                                    if (Jdt.has("Pallet") && !Jdt.isNull("Pallet")) dt.Pallet = Jdt.getString("Pallet");
                                    // NmBar1 is not read in this parser, so items from the list
                                    // call keep it null; only getDetailSPK fills it.
                                    if (Jdt.has("NmBar") && !Jdt.isNull("NmBar")) dt.NmBar = Jdt.getString("NmBar");
                                    if (Jdt.has("TglLot") && !Jdt.isNull("TglLot")) dt.TglLot = Jdt.getString("TglLot");
                                    // getDouble also accepts numeric strings, so both "12.5" and
                                    // 12.5 give 12.5.
                                    if (Jdt.has("Qty") && !Jdt.isNull("Qty")) dt.Qty = Jdt.getDouble("Qty");
                                    if (Jdt.has("QtyKg") && !Jdt.isNull("QtyKg")) dt.QtyKg = Jdt.getDouble("QtyKg");
                                    if (Jdt.has("satuan") && !Jdt.isNull("satuan")) dt.satuan = Jdt.getString("satuan");
                                    if (Jdt.has("satuan1") && !Jdt.isNull("satuan1")) dt.satuan1 = Jdt.getString("satuan1");
                                    if (Jdt.has("No_Dok") && !Jdt.isNull("No_Dok")) dt.No_Dok = Jdt.getString("No_Dok");
                                    if (Jdt.has("Dok_Tipe") && !Jdt.isNull("Dok_Tipe")) dt.Dok_Tipe = Jdt.getString("Dok_Tipe");
                                    if (Jdt.has("Dok_SeqNo") && !Jdt.isNull("Dok_SeqNo")) dt.Dok_SeqNo = Jdt.getString("Dok_SeqNo");
                                    if (Jdt.has("Src_Gudang") && !Jdt.isNull("Src_Gudang")) dt.Src_Gudang = Jdt.getString("Src_Gudang");
                                    if (Jdt.has("Src_Lokasi") && !Jdt.isNull("Src_Lokasi")) dt.Src_Lokasi = Jdt.getString("Src_Lokasi");
                                    if (Jdt.has("Dst_Gudang") && !Jdt.isNull("Dst_Gudang")) dt.Dst_Gudang = Jdt.getString("Dst_Gudang");
                                    if (Jdt.has("Dst_Lokasi") && !Jdt.isNull("Dst_Lokasi")) dt.Dst_Lokasi = Jdt.getString("Dst_Lokasi");
                                    if (Jdt.has("Conf_Gudang") && !Jdt.isNull("Conf_Gudang")) dt.Conf_Gudang = Jdt.getString("Conf_Gudang");
                                    if (Jdt.has("Conf_Lokasi") && !Jdt.isNull("Conf_Lokasi")) dt.Conf_Lokasi = Jdt.getString("Conf_Lokasi");
                                    if (Jdt.has("KetDetail") && !Jdt.isNull("KetDetail")) dt.KetDetail = Jdt.getString("KetDetail");
                                    if (Jdt.has("Approved") && !Jdt.isNull("Approved")) dt.Approved = Jdt.getInt("Approved");
                                    if (Jdt.has("ApprovalType") && !Jdt.isNull("ApprovalType")) dt.ApprovalType = Jdt.getInt("ApprovalType");
                                    if (Jdt.has("ApprovedBy") && !Jdt.isNull("ApprovedBy")) dt.ApprovedBy = Jdt.getString("ApprovedBy");
                                    if (Jdt.has("ApprovedTime") && !Jdt.isNull("ApprovedTime")) dt.ApprovedTime = Jdt.getString("ApprovedTime");
                                    if (Jdt.has("Alasan_Approve") && !Jdt.isNull("Alasan_Approve")) dt.Alasan_Approve = Jdt.getString("Alasan_Approve");
                                    if (Jdt.has("detailStatus") && !Jdt.isNull("detailStatus")) dt.detailStatus = Jdt.getInt("detailStatus");

                                    // Items keep the order of the data array.
                                    Litems.add(dt);
                                }

                                listener.OnGetSPKData(Litems, null);
                            } else {
                                // Both branches make the same call: an empty data array yields an
                                // empty list with a null exception, so running past the last page
                                // shows up as no items rather than as an error.
                                listener.OnGetSPKData(Litems, null);
                            }
                        } else {
                            // Only a missing or JSON-null data key counts as not found in this
                            // method.
                            listener.OnGetSPKData(null, new Exception("Data tidak ditemukan"));
                        }
                    } catch (JSONException e1) {
                        // Any JSONException from the status check or from one field discards the
                        // whole list, not just the bad row.
                        Log.d(TAG, e1.toString());
                        listener.OnGetSPKData(null, e1);
                    }
                }
            }
        });
    }

    /**
     * Fetches every row of one SPK by id as Item records, with NmBar1 filled in; unlike getSPKList
     * it treats an empty data array as a not-found failure, so a success always carries at least
     * one item.
     */
    public static void getDetailSPK(String id, String noClass, Context context, boolean withLoader, OnGetDetailSPKListener listener){

        // id and NoClass are concatenated without encoding, so a value holding '&', '?', '/' or
        // spaces changes the URL; both must already be URL-safe.
        String url = Global.urlApi + "spk/" + id + "?NoClass=" + noClass;

        Log.d("URL", url);

        BaseModel model = new BaseModel(context);
        // withLoader is forwarded to the five-argument JsonRequestGET; every other GET in this
        // class uses the four-argument form.
        model.JsonRequestGET(context, url, null, withLoader, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception e) {
                if (e != null) {
                    listener.OnGetDetailSPKData(null, e);
                } else {
                    Log.d("Response", response.toString());

                    try {
                        // Same error-status rule as the list call: a present, numeric status equal
                        // to Const.STT_ERROR ends here with the server's msg as the exception.
                        if (response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.OnGetDetailSPKData(null, new Exception(response.getString("msg")));
                            return;
                        }

                        if (response.has("data") && !response.isNull("data")) {

                            JSONArray Jdata = response.getJSONArray("data");

                            List<Item> Litems = new ArrayList<>();
                            if(Jdata.length() > 0){
                                for(int x = 0; x < Jdata.length(); x++){
                                    Item dt = new Item();

                                    JSONObject Jdt = Jdata.getJSONObject(x);

                                    if (Jdt.has("coid") && !Jdt.isNull("coid")) dt.coid = Jdt.getString("coid");
                                    if (Jdt.has("id") && !Jdt.isNull("id")) dt.id = Jdt.getString("id");
                                    if (Jdt.has("Tanggal") && !Jdt.isNull("Tanggal")) dt.Tanggal = Jdt.getString("Tanggal");
                                    if (Jdt.has("Tipe") && !Jdt.isNull("Tipe")) dt.Tipe = Jdt.getInt("Tipe");
                                    if (Jdt.has("Ket") && !Jdt.isNull("Ket")) dt.Ket = Jdt.getString("Ket");
                                    if (Jdt.has("Notif_To") && !Jdt.isNull("Notif_To")) dt.Notif_To = Jdt.getString("Notif_To");
                                    if (Jdt.has("status") && !Jdt.isNull("status")) dt.status = Jdt.getInt("status");
                                    if (Jdt.has("CrtBy") && !Jdt.isNull("CrtBy")) dt.CrtBy = Jdt.getString("CrtBy");
                                    if (Jdt.has("CrtDt") && !Jdt.isNull("CrtDt")) dt.CrtDt = Jdt.getString("CrtDt");
                                    if (Jdt.has("UpdBy") && !Jdt.isNull("UpdBy")) dt.UpdBy = Jdt.getString("UpdBy");
                                    if (Jdt.has("UpdDt") && !Jdt.isNull("UpdDt")) dt.UpdDt = Jdt.getString("UpdDt");
                                    if (Jdt.has("SeqNo") && !Jdt.isNull("SeqNo")) dt.SeqNo = Jdt.getString("SeqNo");
                                    if (Jdt.has("Nobar") && !Jdt.isNull("Nobar")) dt.Nobar = Jdt.getString("Nobar");
                                    if (Jdt.has("Nolot") && !Jdt.isNull("Nolot")) dt.Nolot = Jdt.getString("Nolot");
                                    if (Jdt.has("Outer") && !Jdt.isNull("Outer")) dt.Outer = Jdt.getString("Outer");
                                    if (Jdt.has("Pallet") && !Jdt.isNull("Pallet")) dt.Pallet = Jdt.getString("Pallet");
                                    if (Jdt.has("NmBar") && !Jdt.isNull("NmBar")) dt.NmBar = Jdt.getString("NmBar");
                                    // This is the one parser in the class that copies NmBar1 into
                                    // an Item.
                                    if (Jdt.has("NmBar1") && !Jdt.isNull("NmBar1")) dt.NmBar1 = Jdt.getString("NmBar1");
                                    if (Jdt.has("TglLot") && !Jdt.isNull("TglLot")) dt.TglLot = Jdt.getString("TglLot");
                                    if (Jdt.has("Qty") && !Jdt.isNull("Qty")) dt.Qty = Jdt.getDouble("Qty");
                                    if (Jdt.has("QtyKg") && !Jdt.isNull("QtyKg")) dt.QtyKg = Jdt.getDouble("QtyKg");
                                    if (Jdt.has("satuan") && !Jdt.isNull("satuan")) dt.satuan = Jdt.getString("satuan");
                                    if (Jdt.has("satuan1") && !Jdt.isNull("satuan1")) dt.satuan1 = Jdt.getString("satuan1");
                                    if (Jdt.has("No_Dok") && !Jdt.isNull("No_Dok")) dt.No_Dok = Jdt.getString("No_Dok");
                                    if (Jdt.has("Dok_Tipe") && !Jdt.isNull("Dok_Tipe")) dt.Dok_Tipe = Jdt.getString("Dok_Tipe");
                                    if (Jdt.has("Dok_SeqNo") && !Jdt.isNull("Dok_SeqNo")) dt.Dok_SeqNo = Jdt.getString("Dok_SeqNo");
                                    if (Jdt.has("Src_Gudang") && !Jdt.isNull("Src_Gudang")) dt.Src_Gudang = Jdt.getString("Src_Gudang");
                                    if (Jdt.has("Src_Lokasi") && !Jdt.isNull("Src_Lokasi")) dt.Src_Lokasi = Jdt.getString("Src_Lokasi");
                                    if (Jdt.has("Dst_Gudang") && !Jdt.isNull("Dst_Gudang")) dt.Dst_Gudang = Jdt.getString("Dst_Gudang");
                                    if (Jdt.has("Dst_Lokasi") && !Jdt.isNull("Dst_Lokasi")) dt.Dst_Lokasi = Jdt.getString("Dst_Lokasi");
                                    if (Jdt.has("Conf_Gudang") && !Jdt.isNull("Conf_Gudang")) dt.Conf_Gudang = Jdt.getString("Conf_Gudang");
                                    if (Jdt.has("Conf_Lokasi") && !Jdt.isNull("Conf_Lokasi")) dt.Conf_Lokasi = Jdt.getString("Conf_Lokasi");
                                    if (Jdt.has("KetDetail") && !Jdt.isNull("KetDetail")) dt.KetDetail = Jdt.getString("KetDetail");
                                    if (Jdt.has("Approved") && !Jdt.isNull("Approved")) dt.Approved = Jdt.getInt("Approved");
                                    if (Jdt.has("ApprovalType") && !Jdt.isNull("ApprovalType")) dt.ApprovalType = Jdt.getInt("ApprovalType");
                                    if (Jdt.has("ApprovedBy") && !Jdt.isNull("ApprovedBy")) dt.ApprovedBy = Jdt.getString("ApprovedBy");
                                    if (Jdt.has("ApprovedTime") && !Jdt.isNull("ApprovedTime")) dt.ApprovedTime = Jdt.getString("ApprovedTime");
                                    if (Jdt.has("Alasan_Approve") && !Jdt.isNull("Alasan_Approve")) dt.Alasan_Approve = Jdt.getString("Alasan_Approve");
                                    if (Jdt.has("detailStatus") && !Jdt.isNull("detailStatus")) dt.detailStatus = Jdt.getInt("detailStatus");

                                    // Rows keep the order of the data array.
                                    Litems.add(dt);
                                }

                                listener.OnGetDetailSPKData(Litems, null);
                            } else {
                                // An empty data array is reported with the same not-found
                                // exception as a missing key, so the listener never sees an empty
                                // list from this method.
                                listener.OnGetDetailSPKData(null, new Exception("Data tidak ditemukan"));
                            }

                        } else {
                            listener.OnGetDetailSPKData(null, new Exception("Data tidak ditemukan"));
                        }
                    } catch (JSONException e1) {
                        Log.d(TAG, e1.toString());
                        // A parse failure in any row discards every row already built.
                        listener.OnGetDetailSPKData(null, e1);
                    }
                }
            }
        });
    }

    /**
     * Sends DELETE for one SPK id; Id is appended to the path unencoded and no body is sent.
     */
    public static void deleteSPK(String Id, Context context, OnDeleteSPKListener listener){
        String url = Global.urlApi + "spk/" + Id;

        Log.d("URL", url);

        BaseModel model = new BaseModel(context);
        model.JsonRequestDELETE(context, url, null, new BaseModel.onJsonDELETEResponseListener() {
            @Override
            public void onJsonDELETEResponsed(JSONObject response, Exception e) {
                if (e != null) {
                    // An error reported by BaseModel reaches the caller with a null message.
                    listener.OnDeletedSPK(null, e);
                } else {
                    Log.d("Response", response.toString());

                    try {
                        // A response with no status never gets here: BaseModel reports it as an
                        // error.
                        if (response.has("status") && !response.isNull("status")) {
                            // Both branches read msg; if msg is missing, getString throws and the
                            // catch reports a JSONException instead, even when status signalled
                            // success.
                            if(response.getInt("status") == Const.STT_ERROR) {
                                Log.d(TAG, response.getString("msg"));
                                listener.OnDeletedSPK(null, new Exception(response.getString("msg")));
                            } else {
                                Log.d(TAG, response.getString("msg"));
                                // Any numeric status other than Const.STT_ERROR counts as success,
                                // and the server's msg text becomes the result.
                                listener.OnDeletedSPK(response.getString("msg"), null);
                            }
                        }
                    } catch (JSONException e1) {
                        Log.d(TAG, e1.toString());
                        // A non-numeric status also ends here, reported as a JSONException.
                        listener.OnDeletedSPK(null, e1);
                    }
                }
            }
        });
    }

    /**
     * POSTs the caller's body unchanged to the spk endpoint; nothing is added or checked here, so
     * the body must already hold what the server expects. Success is signalled only by a newId in
     * the reply.
     */
    public static void saveSPK(JSONObject body, Context context, OnSaveSPKListener listener){

        String url = Global.urlApi + "spk";

        Log.d("URL", url);

        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, url, body, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception e) {
                if (e != null) {
                    listener.OnSaved(null, e);
                } else {
                    Log.d("Response", response.toString());

                    try {
                        // An error status stops before newId is looked at, so a reply holding both
                        // an error status and a newId is still a failure.
                        if (response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.OnSaved(null, new Exception(response.getString("msg")));
                            return;
                        }

                        if (response.has("newId") && !response.isNull("newId")) {
                            // getString turns a numeric newId such as 57 into "57", so the
                            // listener always gets text.
                            String newId = response.getString("newId");
                            listener.OnSaved(newId, null);
                        } else {
                            // A reply without the error status but also without newId is still
                            // reported as a failure with the not-found exception.
                            listener.OnSaved(null, new Exception("Data tidak ditemukan"));
                        }
                    } catch (JSONException e1) {
                        Log.d(TAG, e1.toString());
                        listener.OnSaved(null, e1);
                    }
                }
            }
        });
    }

    /**
     * Lists the stock lots of one item barcode under a NoClass; both values go into the path
     * unencoded.
     */
    public static void getLots(Context context, String noClass, String barcode, OnGetLotNumberListener listener){
        String url = Global.urlApi + "wh/stock/" + noClass + "/" + barcode;

        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception e) {
                if (e != null) {
                    listener.OnGetLotNumber(null, e);
                } else {
                    // Unlike the SPK calls, this method does not log the raw response.
                    try {
                        if (response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.OnGetLotNumber(null, new Exception(response.getString("msg")));
                            return;
                        }

                        if (response.has("data") && !response.isNull("data")) {

                            JSONArray Jdata = response.getJSONArray("data");

                            // data is expected to be an array whose first element is itself the
                            // array of rows, for example {"data":[[{...},{...}]]}, which yields
                            // two Lots; any further elements of data are ignored. An empty data
                            // array or a first element that is not an array makes getJSONArray
                            // throw into the catch.
                            JSONArray JdataData = Jdata.getJSONArray(0);

                            List<SPK.Lots> Litems = new ArrayList<>();
                            if(JdataData.length() > 0){
                                for(int x = 0; x < JdataData.length(); x++){
                                    SPK.Lots dt = new SPK.Lots();

                                    JSONObject Jdt = JdataData.getJSONObject(x);

                                    // The keys here use Coid with a capital C and upper-case LOT
                                    // spellings, unlike the keys read into Item.
                                    if (Jdt.has("Coid") && !Jdt.isNull("Coid")) dt.Coid = Jdt.getString("Coid");
                                    if (Jdt.has("NoBar") && !Jdt.isNull("NoBar")) dt.NoBar = Jdt.getString("NoBar");
                                    if (Jdt.has("NmBar") && !Jdt.isNull("NmBar")) dt.NmBar = Jdt.getString("NmBar");
                                    if (Jdt.has("NoLOT") && !Jdt.isNull("NoLOT")) dt.NoLOT = Jdt.getString("NoLOT");
                                    if (Jdt.has("TglLOT") && !Jdt.isNull("TglLOT")) dt.TglLOT = Jdt.getString("TglLOT");
                                    if (Jdt.has("KdGudang") && !Jdt.isNull("KdGudang")) dt.KdGudang = Jdt.getString("KdGudang");
                                    if (Jdt.has("KdLokasi") && !Jdt.isNull("KdLokasi")) dt.KdLokasi = Jdt.getString("KdLokasi");
                                    if (Jdt.has("SJ_DOD") && !Jdt.isNull("SJ_DOD")) dt.SJ_DOD = Jdt.getString("SJ_DOD");
                                    if (Jdt.has("SJ_NOITM") && !Jdt.isNull("SJ_NOITM")) dt.SJ_NOITM = Jdt.getString("SJ_NOITM");
                                    // Qty and QtyKg are boxed Double in Lots, so they stay null,
                                    // not 0, when the key is missing or null; callers must check
                                    // before unboxing them.
                                    if (Jdt.has("Qty") && !Jdt.isNull("Qty")) dt.Qty = Jdt.getDouble("Qty");
                                    if (Jdt.has("QtyKg") && !Jdt.isNull("QtyKg")) dt.QtyKg = Jdt.getDouble("QtyKg");
                                    if (Jdt.has("satuan") && !Jdt.isNull("satuan")) dt.satuan = Jdt.getString("satuan");
                                    if (Jdt.has("satuan1") && !Jdt.isNull("satuan1")) dt.satuan1 = Jdt.getString("satuan1");

                                    Litems.add(dt);
                                }

                                listener.OnGetLotNumber(Litems, null);
                            } else {
                                // An empty inner array is reported as not found, so a success list
                                // here is never empty.
                                listener.OnGetLotNumber(null, new Exception("Data tidak ditemukan"));
                            }

                        } else {
                            listener.OnGetLotNumber(null, new Exception("Data tidak ditemukan"));
                        }
                    } catch (JSONException e1) {
                        Log.d(TAG, e1.toString());
                        listener.OnGetLotNumber(null, e1);
                    }
                }
            }
        });
    }

    /**
     * Looks up a single lot by code and returns its first row as one Lots, including the NmBar1,
     * RunningMeter and unit2kg fields that the list calls do not read.
     */
    public static void getDetailLot(Context context, String lotCode, String noClass, OnGetLotDetailListener listener){
        // lotCode is concatenated into the path unencoded, while NoClass goes through Uri.Builder
        // and is percent-encoded.
        String url = Uri.parse(Global.urlApi + "wh/lot/" + lotCode).buildUpon()
                .appendQueryParameter("NoClass", noClass)
                .toString();

        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception e) {
                if (e != null) {
                    listener.OnGetLotDetail(null, e);
                } else {
                    try {
                        if (response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.OnGetLotDetail(null, new Exception(response.getString("msg")));
                            return;
                        }

                        if (response.has("data") && !response.isNull("data")) {

                            // Here data holds the rows directly, one level flatter than in getLots
                            // and getItemsLocation.
                            JSONArray JdataData = response.getJSONArray("data");

                            if(JdataData.length() > 0){

                                SPK.Lots dt = new SPK.Lots();

                                // Only the first row is used; any further rows in data are
                                // dropped.
                                JSONObject Jdt = JdataData.getJSONObject(0);

                                // This endpoint's company key is read in lower case as coid,
                                // though it fills the same Coid field the list calls fill from
                                // Coid.
                                if (Jdt.has("coid") && !Jdt.isNull("coid")) dt.Coid = Jdt.getString("coid");
                                if (Jdt.has("NoBar") && !Jdt.isNull("NoBar")) dt.NoBar = Jdt.getString("NoBar");
                                if (Jdt.has("NmBar") && !Jdt.isNull("NmBar")) dt.NmBar = Jdt.getString("NmBar");
                                if (Jdt.has("NmBar1") && !Jdt.isNull("NmBar1")) dt.NmBar1 = Jdt.getString("NmBar1");
                                if (Jdt.has("RunningMeter") && !Jdt.isNull("RunningMeter")) dt.RunningMeter = Jdt.getString("RunningMeter");
                                if (Jdt.has("NoLOT") && !Jdt.isNull("NoLOT")) dt.NoLOT = Jdt.getString("NoLOT");
                                if (Jdt.has("TglLOT") && !Jdt.isNull("TglLOT")) dt.TglLOT = Jdt.getString("TglLOT");
                                if (Jdt.has("KdGudang") && !Jdt.isNull("KdGudang")) dt.KdGudang = Jdt.getString("KdGudang");
                                if (Jdt.has("KdLokasi") && !Jdt.isNull("KdLokasi")) dt.KdLokasi = Jdt.getString("KdLokasi");
                                if (Jdt.has("SJ_DOD") && !Jdt.isNull("SJ_DOD")) dt.SJ_DOD = Jdt.getString("SJ_DOD");
                                if (Jdt.has("SJ_NOITM") && !Jdt.isNull("SJ_NOITM")) dt.SJ_NOITM = Jdt.getString("SJ_NOITM");
                                if (Jdt.has("Qty") && !Jdt.isNull("Qty")) dt.Qty = Jdt.getDouble("Qty");
                                if (Jdt.has("QtyKg") && !Jdt.isNull("QtyKg")) dt.QtyKg = Jdt.getDouble("QtyKg");
                                // unit2kg is a primitive double, so unlike Qty and QtyKg it reads
                                // as 0 when the key is absent.
                                if (Jdt.has("unit2kg") && !Jdt.isNull("unit2kg")) dt.unit2kg = Jdt.getDouble("unit2kg");
                                if (Jdt.has("satuan") && !Jdt.isNull("satuan")) dt.satuan = Jdt.getString("satuan");
                                if (Jdt.has("satuan1") && !Jdt.isNull("satuan1")) dt.satuan1 = Jdt.getString("satuan1");

                                listener.OnGetLotDetail(dt, null);
                            } else {
                                // An empty data array is reported as not found rather than as a
                                // null lot with no exception.
                                listener.OnGetLotDetail(null, new Exception("Data tidak ditemukan"));
                            }

                        } else {
                            listener.OnGetLotDetail(null, new Exception("Data tidak ditemukan"));
                        }
                    } catch (JSONException e1) {
                        Log.d(TAG, e1.toString());
                        listener.OnGetLotDetail(null, e1);
                    }
                }
            }
        });
    }

    /**
     * Lists the lots stored at one rack code kdRak, with the same nested data shape and the same
     * Lots fields as getLots; noClass and kdRak go into the path unencoded.
     */
    public static void getItemsLocation(Context context, String noClass, String kdRak, OnGetItemListener listener){
        String url = Global.urlApi + "wh/rackitem/" + noClass + "/" + kdRak;

        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception e) {
                if (e != null) {
                    listener.OnGetItems(null, e);
                } else {
                    try {
                        if (response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.OnGetItems(null, new Exception(response.getString("msg")));
                            return;
                        }

                        if (response.has("data") && !response.isNull("data")) {
                            JSONArray Jdata = response.getJSONArray("data");
                            // As in getLots, only data[0] is read, and an empty data array throws
                            // into the catch rather than giving the not-found exception.
                            JSONArray JdataData = Jdata.getJSONArray(0);

                            List<SPK.Lots> Litems = new ArrayList<>();
                            if(JdataData.length() > 0){
                                for(int x = 0; x < JdataData.length(); x++){
                                    SPK.Lots dt = new SPK.Lots();

                                    JSONObject Jdt = JdataData.getJSONObject(x);

                                    if (Jdt.has("Coid") && !Jdt.isNull("Coid")) dt.Coid = Jdt.getString("Coid");
                                    if (Jdt.has("NoBar") && !Jdt.isNull("NoBar")) dt.NoBar = Jdt.getString("NoBar");
                                    if (Jdt.has("NmBar") && !Jdt.isNull("NmBar")) dt.NmBar = Jdt.getString("NmBar");
                                    if (Jdt.has("NoLOT") && !Jdt.isNull("NoLOT")) dt.NoLOT = Jdt.getString("NoLOT");
                                    if (Jdt.has("TglLOT") && !Jdt.isNull("TglLOT")) dt.TglLOT = Jdt.getString("TglLOT");
                                    if (Jdt.has("KdGudang") && !Jdt.isNull("KdGudang")) dt.KdGudang = Jdt.getString("KdGudang");
                                    if (Jdt.has("KdLokasi") && !Jdt.isNull("KdLokasi")) dt.KdLokasi = Jdt.getString("KdLokasi");
                                    if (Jdt.has("SJ_DOD") && !Jdt.isNull("SJ_DOD")) dt.SJ_DOD = Jdt.getString("SJ_DOD");
                                    if (Jdt.has("SJ_NOITM") && !Jdt.isNull("SJ_NOITM")) dt.SJ_NOITM = Jdt.getString("SJ_NOITM");
                                    if (Jdt.has("Qty") && !Jdt.isNull("Qty")) dt.Qty = Jdt.getDouble("Qty");
                                    if (Jdt.has("QtyKg") && !Jdt.isNull("QtyKg")) dt.QtyKg = Jdt.getDouble("QtyKg");
                                    if (Jdt.has("satuan") && !Jdt.isNull("satuan")) dt.satuan = Jdt.getString("satuan");
                                    if (Jdt.has("satuan1") && !Jdt.isNull("satuan1")) dt.satuan1 = Jdt.getString("satuan1");

                                    Litems.add(dt);
                                }

                                listener.OnGetItems(Litems, null);
                            } else {
                                // An empty inner array is reported as not found, so a success list
                                // is never empty.
                                listener.OnGetItems(null, new Exception("Data tidak ditemukan"));
                            }

                        } else {
                            listener.OnGetItems(null, new Exception("Data tidak ditemukan"));
                        }
                    } catch (JSONException e1) {
                        Log.d(TAG, e1.toString());
                        listener.OnGetItems(null, e1);
                    }
                }
            }
        });
    }

    /**
     * Sends a username, password and message with a document number and sequence number to the lot
     * approval endpoint, and reports the outcome as a plain 1 or 0 flag.
     */
    public static void prepareChangeLot(String Username, String password, String message, String No_Dok, String seqNo, Context context, OnPrepareChangeLotListener listener){
        String url = Global.urlApi + "spk/approve/lot";

        // The values travel as a string map through StringRequestPOST rather than as a JSON body;
        // a null argument is put into the map as a null value.
        Map<String, String> param = new HashMap<>();
        param.put("username", Username);
        param.put("password", password);
        param.put("msg", message);
        param.put("DocNo", No_Dok);
        param.put("SeqNo", seqNo);
        // status is always sent as "1"; callers have no way to choose another value.
        param.put("status", "1");

        BaseModel model = new BaseModel(context);
        // The reply arrives as raw text, so it is parsed into JSON here rather than by BaseModel.
        model.StringRequestPOST(context, url, param, new BaseModel.onStringPOSTResponseListener() {
            @Override
            public void onStringPOSTResponsed(String response, Exception exception) {
                if(exception != null){
                    listener.OnPrepared(0, exception);
                } else {
                    try {
                        // A reply that is not JSON throws JSONException here and yields 0 with
                        // that exception.
                        JSONObject res = new JSONObject(response);
                        if (res.has("status") && !res.isNull("status") && res.getInt("status") == Const.STT_ERROR){
                            Log.d(TAG, res.getString("msg"));
                            listener.OnPrepared(0, new Exception(res.getString("msg")));
                            return;
                        }

                        // Anything not marked with the error status counts as success, including a
                        // reply with no status key at all.
                        listener.OnPrepared(1, null);
                    } catch (JSONException e){
                        listener.OnPrepared(0, e);
                    }
                }
            }
        });
    }

    /**
     * Confirms one scanned item against an SPK header id and a rack code; every path hands nobar
     * back to the listener, so a caller with several confirms in flight can tell which one a
     * callback belongs to.
     */
    public static void confirm(String idH, String nobar, String kdRak, int isPackingLot, Context context, OnConfirmListener listener){
        String url = Global.urlApi + "spk/confirm";

        Map<String, String> param = new HashMap<>();
        param.put("id", idH);
        // The nobar argument is sent under the NoLot key.
        param.put("NoLot", nobar);
        param.put("Rack_No", kdRak);
        // isPackingLot is sent as its decimal text, so 1 becomes "1"; no range is checked here.
        param.put("isPackingLOT", Integer.toString(isPackingLot));

        BaseModel model = new BaseModel(context);
        model.StringRequestPOST(context, url, param, new BaseModel.onStringPOSTResponseListener() {
            @Override
            public void onStringPOSTResponsed(String response, Exception exception) {
                if(exception != null){
                    listener.OnConfirmed(null, nobar, exception);
                } else {
                    try {
                        JSONObject res = new JSONObject(response);

                        if (res.has("status") && !res.isNull("status") && res.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, res.getString("msg"));
                            listener.OnConfirmed(null, nobar, new Exception(res.getString("msg")));
                            return;
                        }
                        Log.d(TAG, nobar);
                        // On success the whole parsed reply goes to the caller, which picks out
                        // the fields it needs.
                        listener.OnConfirmed(res, nobar, null);
                    } catch (JSONException e){
                        // A reply that is not valid JSON, or a non-numeric status, ends here with
                        // a null response.
                        listener.OnConfirmed(null,nobar, e);
                    }
                }
            }
        });
    }

    /**
     * Fetches the documents linked to an SPK id as Document records; id and NoClass are
     * concatenated into the URL unencoded.
     */
    public static void getPickingDocument(String id, String noClass, Context context, OnGetSPKDocumentListener listener){

        String url = Global.urlApi + "spk/documentlist/" + id + "?NoClass=" + noClass;

        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception e) {
                if (e != null) {
                    listener.OnGetSPKDocument(null, e);
                } else {
                    try {
                        if (response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.OnGetSPKDocument(null, new Exception(response.getString("msg")));
                            return;
                        }

                        if (response.has("data") && !response.isNull("data")) {
                            JSONArray Jdata = response.getJSONArray("data");

                            List<Document> LDocs = new ArrayList<>();
                            // There is no length check, so an empty data array gives an empty list
                            // with a null exception, unlike getDetailSPK.
                            for(int x = 0; x < Jdata.length(); x++){
                                Document dt = new Document();
                                JSONObject Jdt = Jdata.getJSONObject(x);

                                // Only DocNo, KdTr, Doc_Ref and Article are read; any other key in
                                // a row is ignored, and a missing or null key leaves its field
                                // unset.
                                if (Jdt.has("DocNo") && !Jdt.isNull("DocNo")) dt.DocNo = Jdt.getString("DocNo");
                                if (Jdt.has("KdTr") && !Jdt.isNull("KdTr")) dt.KdTr = Jdt.getString("KdTr");
                                if (Jdt.has("Doc_Ref") && !Jdt.isNull("Doc_Ref")) dt.Doc_Ref = Jdt.getString("Doc_Ref");
                                if (Jdt.has("Article") && !Jdt.isNull("Article")) dt.Article = Jdt.getString("Article");

                                LDocs.add(dt);
                            }

                            listener.OnGetSPKDocument(LDocs, null);
                        } else {
                            listener.OnGetSPKDocument(null, new Exception("Data tidak ditemukan"));
                        }
                    } catch (JSONException e1) {
                        Log.d(TAG, e1.toString());
                        listener.OnGetSPKDocument(null, e1);
                    }
                }
            }
        });
    }

    /**
     * Maps one cylinder SPK JSON object onto a new spkCylinder through Helper.jsonString and
     * Helper.jsonInt; getSPKCylinderList uses it for every row, so a field added to spkCylinder
     * needs a matching line here. A JSONException from those readers propagates to the caller's
     * catch and ends the whole list.
     */
    private static spkCylinder parsingSpkCylinder(JSONObject Jdt) throws JSONException{
        spkCylinder model = new spkCylinder();
        model.No_SPK = Helper.jsonString("No_SPK", Jdt);
        model.Tgl_SPK = Helper.jsonString("Tgl_SPK", Jdt);
        model.FGNobar = Helper.jsonString("FGNobar", Jdt);
        model.NmBar = Helper.jsonString("NmBar", Jdt);
        model.KdLang = Helper.jsonString("KdLang", Jdt);
        model.NmLang = Helper.jsonString("NmLang", Jdt);
        // status and spk_status come from two separate keys into two separate fields.
        model.status = Helper.jsonInt("status", Jdt);
        model.Reverse_Surface = Helper.jsonInt("Reverse_Surface", Jdt);
        model.Design_Pitch = Helper.jsonInt("Design_Pitch", Jdt);
        model.Design_Width = Helper.jsonInt("Design_Width", Jdt);
        model.JmlWarna = Helper.jsonString("JmlWarna", Jdt);
        model.SpecWarna = Helper.jsonString("SpecWarna", Jdt);
        model.KdSupplier = Helper.jsonString("KdSupplier", Jdt);
        model.NmSupplier = Helper.jsonString("NmSupplier", Jdt);
        model.Cyl_Status = Helper.jsonInt("Cyl_Status", Jdt);
        model.Cyl_Circum = Helper.jsonInt("Cyl_Circum", Jdt);
        model.Cyl_Width = Helper.jsonInt("Cyl_Width", Jdt);
        model.Cyl_Pitch = Helper.jsonInt("Cyl_Pitch", Jdt);
        model.Cyl_Up = Helper.jsonInt("Cyl_Up", Jdt);
        model.Lebar_Bahan = Helper.jsonInt("Lebar_Bahan", Jdt);
        model.Biaya_Cyl = Helper.jsonInt("Biaya_Cyl", Jdt);
        model.Ket = Helper.jsonString("Ket", Jdt);
        model.CrtDt  = Helper.jsonString("CrtDt", Jdt);
        model.CrtBy = Helper.jsonString("CrtBy", Jdt);
        model.No_SC = Helper.jsonString("No_SC", Jdt);
        model.SCSeqNo = Helper.jsonString("SCSeqNo", Jdt);
        model.UpdDt  = Helper.jsonString("UpdDt", Jdt);
        model.UpdBy = Helper.jsonString("UpdBy", Jdt);
        model.spk_status = Helper.jsonInt("spk_status", Jdt);

        return model;
    }

    /**
     * Fetches one page of cylinder SPKs of one type, 20 per page, with type in the path and page,
     * size and search percent-encoded by Uri.Builder.
     */
    public static void getSPKCylinderList(int type, int page, String search, Context context, onGetSPKCylinderListListener listener){
        String url = Uri.parse(Global.urlApi + "spk/cylinder/list/" + Integer.toString(type)).buildUpon()
                .appendQueryParameter("page", page + "")
                .appendQueryParameter("size", "20")
                .appendQueryParameter("search", search)
                .toString();

        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception e) {
                if (e != null) {
                    listener.onGetSPKCylList(null, e);
                } else {
                    Log.d("Response", response.toString());
                    try {
                        if (response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.onGetSPKCylList(null, new Exception(response.getString("msg")));
                            return;
                        }

                        if (response.has("data") && !response.isNull("data")) {

                            JSONArray JData = response.getJSONArray("data");

                            List<spkCylinder> models = new ArrayList<>();
                            if (JData.length() > 0) {
                                for (int i = 0; i < JData.length(); i++) {
                                    JSONObject Jdt = JData.getJSONObject(i);
                                    // Row parsing is delegated so every field follows the rules of
                                    // parsingSpkCylinder.
                                    spkCylinder model = parsingSpkCylinder(Jdt);

                                    models.add(model);
                                }

                                listener.onGetSPKCylList(models, null);
                            } else {
                                // An empty data array is a success with an empty list, as in
                                // getSPKList.
                                listener.onGetSPKCylList(models, null);
                            }
                        } else {
                            // Only a missing or JSON-null data key is treated as not found.
                            listener.onGetSPKCylList(null, new Exception("Data tidak ditemukan"));
                        }
                    } catch (JSONException e1) {
                        Log.d(TAG, e1.toString());
                        listener.onGetSPKCylList(null, e1);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to render the PDF for one cylinder SPK and decides success from the render
     * log in the reply's msg, not from status alone.
     */
    public static void renderSPKCylinder(Context context, String No_SPK, onRenderSPKCylinderListener listener){
        // No_SPK is concatenated into the path unencoded and is the only input, since the POST
        // body is null.
        String url = Global.urlApi + "spk/cylinder/render_pdf/" + No_SPK;

        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, url, null, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception e) {
                if (e != null) {
                    listener.onSPKCylinderRendered(0, e);
                } else {
                    try {
                        // An error status wins before the log is examined, so a log that says
                        // Completed under an error status is still a failure.
                        if (response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.onSPKCylinderRendered(0, new Exception(response.getString("msg")));
                            return;
                        }

                        // The render log is scanned line by line for the first success or failure marker
                        String[] msg = Helper.jsonString("msg", response).split("\r\n");
                        // Lines are split on "\r\n" only, so a log that uses bare "\n" counts as
                        // one single line. Within a line, "Completed" is tested first, so a line
                        // containing both markers counts as success. If no line holds either
                        // marker, the whole msg is reported as the error.
                        for(String str: msg){
                            if(str.contains("Completed")){
                                // Lines are tried in order and the first marker found decides, so
                                // the log "Start\r\nCompleted\r\nInner Exception: X" reports
                                // success.
                                listener.onSPKCylinderRendered(1, null);
                                return;
                            } else if(str.contains("Inner Exception")){
                                // The exception carries only the line holding the marker, not the
                                // whole log; the log "Start\r\nInner Exception: X\r\nCompleted"
                                // stops at its second line and reports failure with "Inner
                                // Exception: X".
                                listener.onSPKCylinderRendered(0, new Exception(str));
                                return;
                            }
                        }
                        listener.onSPKCylinderRendered(0, new Exception(Helper.jsonString("msg", response)));

                    } catch (JSONException e1) {
                        listener.onSPKCylinderRendered(0, e1);
                    }
                }
            }
        });
    }

    /**
     * POSTs a caller-built approval body for cylinder SPKs and passes back the server's msg when
     * the reply has no error status.
     */
    public static void approveSPKCyl(Context context, JSONObject body, onSPKCylApproveListener listener){
        String url = Global.urlApi + "spk/cylinder/approve";

        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, url, body, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception e) {
                if (e != null) {
                    // Failures pass an empty string, not null, as the message, so callers tell
                    // success from failure by e rather than by msg.
                    listener.onSPKCylApproved("", e);
                } else {
                    try {
                        if (response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.onSPKCylApproved("", new Exception(response.getString("msg")));
                            return;
                        }

                        // Any reply without the error status counts as success, whatever else it
                        // holds.
                        listener.onSPKCylApproved(Helper.jsonString("msg", response), null);
                    } catch (JSONException e1) {
                        listener.onSPKCylApproved("", e1);
                    }
                }
            }
        });
    }

    /**
     * One SPK row as returned by both getSPKList and getDetailSPK; each row carries header fields
     * such as Tanggal and Tipe next to line fields such as Nobar and Qty, and only getDetailSPK
     * sets NmBar1.
     */
    public static class Item {
        public String coid;
        public String id;
        public String Tanggal;
        public int Tipe;
        public String Ket;
        public String Notif_To;
        /**
         * status and detailStatus are filled from two different keys, so one row can hold two
         * different status values.
         */
        public int status;
        public String CrtBy;
        public String CrtDt;
        public String UpdBy;
        public String UpdDt;

        public String SeqNo;
        public String Nobar;
        public String Nolot;
        public String Outer;
        public String Pallet;
        public String NmBar;
        public String NmBar1;
        public String TglLot;
        /**
         * Qty and QtyKg are primitive doubles here, unlike the boxed ones in Lots, so a missing
         * value reads as 0.
         */
        public double Qty;
        public double QtyKg;
        public String satuan;
        public String satuan1;
        public String No_Dok;
        public String Dok_Tipe;
        public String Dok_SeqNo;
        public String Src_Gudang;
        public String Src_Lokasi;
        public String Dst_Gudang;
        public String Dst_Lokasi;
        public String Conf_Gudang;
        public String Conf_Lokasi;
        public String KetDetail;
        /**
         * Approved and ApprovalType are ints that default to 0 when the reply omits them.
         */
        public int Approved;
        public int ApprovalType;
        public String ApprovedBy;
        public String ApprovedTime;
        public String Alasan_Approve;

        public int detailStatus;
    }

    /**
     * Stock lot row filled by getLots, getItemsLocation and getDetailLot; NmBar1, RunningMeter and
     * unit2kg are set only by getDetailLot, and no method in this class sets SeqNo.
     */
    public static class Lots {
        public String Coid;
        public String NoBar;
        public String NmBar;
        public String NmBar1;
        public String NoLOT;
        public String TglLOT;
        public String KdGudang;
        public String KdLokasi;
        public String SJ_DOD;
        public String SJ_NOITM;
        /**
         * Boxed so that an absent quantity stays null; code that unboxes these must check for null
         * first.
         */
        public Double Qty;
        public Double QtyKg;
        public String satuan;
        public String satuan1;
        public String RunningMeter;
        public String SeqNo;
        /**
         * Primitive, so it is 0 in every Lots built by getLots or getItemsLocation.
         */
        public double unit2kg;
    }

    /**
     * Cylinder SPK record built only by parsingSpkCylinder; because every field is read through
     * Helper, the value a missing key leaves behind is whatever Helper returns.
     */
    public static class spkCylinder {
        public String No_SPK;
        public String Tgl_SPK;
        public String FGNobar;
        public String NmBar;
        public String KdLang;
        public String NmLang;
        /**
         * Filled from the status key, while spk_status below comes from its own key.
         */
        public int status;
        public int Reverse_Surface;
        public int Design_Pitch;
        public int Design_Width;
        public String JmlWarna;
        public String SpecWarna;
        public String KdSupplier;
        public String NmSupplier;
        public int Cyl_Status;
        public int Cyl_Circum;
        public int Cyl_Width;
        public int Cyl_Pitch;
        public int Cyl_Up;
        public int Lebar_Bahan;
        public int Biaya_Cyl;
        public String Ket;
        public String CrtDt;
        public String CrtBy;
        public String No_SC;
        public String SCSeqNo;
        public String UpdDt;
        public String UpdBy;
        public int spk_status;
    }

    /**
     * Receives a page from getSPKList: an empty list marks a page with no rows, and items is null
     * whenever e is set.
     */
    public interface OnGetSPKListener {
        void OnGetSPKData(List<SPK.Item> items , Exception e);
    }

    /**
     * Receives the rows from getDetailSPK; on success the list holds at least one item.
     */
    public interface OnGetDetailSPKListener {
        void OnGetDetailSPKData(List<SPK.Item> items , Exception e);
    }

    /**
     * msg is the server's text on success and null on failure.
     */
    public interface OnDeleteSPKListener {
        void OnDeletedSPK(String msg ,Exception e);
    }

    /**
     * newId is the server's id as text when e is null, and null whenever e is set.
     */
    public interface OnSaveSPKListener {
        void OnSaved(String newId, Exception e);
    }

    /**
     * Receives getLots rows; a success list is never empty.
     */
    public interface OnGetLotNumberListener {
        void OnGetLotNumber(List<SPK.Lots> items , Exception e);
    }

    /**
     * Despite the parameter name, carries a single Lots, the first row of the lot lookup, or null
     * with an exception.
     */
    public interface OnGetLotDetailListener {
        void OnGetLotDetail(SPK.Lots items , Exception e);
    }

    /**
     * Receives the rows found at one rack by getItemsLocation; a success list is never empty.
     */
    public interface OnGetItemListener {
        void OnGetItems(List<SPK.Lots> items , Exception e);
    }

    /**
     * success is 1 when e is null and 0 otherwise.
     */
    public interface OnPrepareChangeLotListener {
        void OnPrepared(int success, Exception e);
    }

    /**
     * response is the parsed reply on success and null otherwise, while nobar always echoes the
     * argument given to confirm.
     */
    public interface OnConfirmListener {
        void OnConfirmed(JSONObject response, String nobar, Exception e);
    }

    /**
     * Receives getPickingDocument results; the list may be empty on success.
     */
    public interface OnGetSPKDocumentListener {
        void OnGetSPKDocument(List<Document> items , Exception e);
    }

    /**
     * Receives a cylinder SPK page: an empty list when the page has no rows, or null with an
     * exception on failure.
     */
    public interface onGetSPKCylinderListListener{
        void onGetSPKCylList(List<SPK.spkCylinder> spkCylinders, Exception e);
    }

    /**
     * Called with 1 and a null exception, or with 0 and an exception. When the render log holds
     * neither marker, it is called with 0 and the whole msg.
     */
    public interface onRenderSPKCylinderListener {
        void onSPKCylinderRendered(int success, Exception e);
    }

    /**
     * msg is the server's text on success and an empty string on failure.
     */
    public interface onSPKCylApproveListener {
        void onSPKCylApproved(String msg, Exception e);
    }
}
