/*
 * Client calls for a warehouse web API covering asset in and out listings, stock opname headers
 * and detail lines, and class lookups. Each static method builds a URL from Global.urlApi, hands
 * the request to a new BaseModel with an anonymous callback, and later reports back through the
 * listener interface declared next to it. Every callback keeps the same order: a transport error
 * is passed on as is, then a numeric status equal to Const.STT_ERROR turns the server's msg into
 * an Exception, and only then is the rest of the reply read. Parsed rows are copied into plain
 * public-field classes, and any JSONException raised while reading goes to the same listener
 * rather than being thrown.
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
 * Acts as a namespace: the request methods are static and each builds its own BaseModel, so
 * concurrent requests share no objects created here.
 */
public class StockOpname {
    private static String TAG = "StockOpname";
    /**
     * Posts param to wh/asset/in and reports the rows the server returns. The code argument is
     * never sent; it is only echoed back as the first listener argument, so a caller with several
     * requests in flight can tell which reply belongs to which.
     */
    public static void assetIn(final String code, Context context, final JSONObject param, final onAssetInListener listener){
        String urlApi = Global.urlApi + "wh/asset/in";
        Log.d("URL", urlApi);
        new BaseModel(context).JsonRequestPOST(context, urlApi, param, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject result, Exception error) {
                // A transport failure skips all parsing, and result is not touched on this path.
                if(error != null){
                    listener.onAssetIn(code, null, error);
                    return;
                }
                // The try covers every JSON read, so a malformed field anywhere ends in one error
                // callback instead of an exception escaping the network callback.
                try {
                    // A missing or null status counts as success and falls through to the data
                    // check; only a value equal to Const.STT_ERROR stops here. If status is not
                    // numeric or msg is absent, getInt or getString throws and the catch below
                    // reports that JSONException instead of the server message.
                    if(result.has("status") && !result.isNull("status")) {
                        if (result.getInt("status") == Const.STT_ERROR) {
                            listener.onAssetIn(code, null, new Exception(result.getString("msg")));
                            return;
                        }
                    }
                    // The payload must be present and non-null; otherwise the else branch gives
                    // the caller a generic exception and a null list.
                    if(result.has("data") && !result.isNull("data")){
                        JSONArray array = result.getJSONArray("data");
                        // The rows are nested one level deep: data is an array whose first element
                        // is the row array, for example {"data":[[{...},{...}]]}. If data is an
                        // empty array or its first element is not an array, getJSONArray(0) throws
                        // and the listener receives that JSONException.
                        array = array.getJSONArray(0);
                        List<AssetIn> datas = new ArrayList<>();
                        // Both branches hand over the same list, so an empty inner array yields an
                        // empty list with a null error rather than a null list.
                        if(array.length() > 0){
                            for(int idx=0; idx<array.length(); idx++){
                                AssetIn assetIn = new AssetIn();
                                JSONObject in = array.getJSONObject(idx);
                                // Each field is copied only when the key exists and is not JSON
                                // null; otherwise it keeps its default, null for the strings and
                                // 0.0 for Qty and QtyKG.
                                if(in.has("DocNo") && !in.isNull("DocNo")){
                                    assetIn.DocNo = in.getString("DocNo");
                                }
                                if(in.has("DocDate") && !in.isNull("DocDate")){
                                    assetIn.DocDate = in.getString("DocDate");
                                }
                                if(in.has("KdSupplier") && !in.isNull("KdSupplier")){
                                    assetIn.KdSupplier = in.getString("KdSupplier");
                                }
                                if(in.has("NmSupplier") && !in.isNull("NmSupplier")){
                                    assetIn.NmSupplier = in.getString("NmSupplier");
                                }
                                if(in.has("CrtBy") && !in.isNull("CrtBy")){
                                    assetIn.CrtBy = in.getString("CrtBy");
                                }
                                if(in.has("SeqNo") && !in.isNull("SeqNo")){
                                    assetIn.SeqNo = in.getString("SeqNo");
                                }
                                if(in.has("NoBar") && !in.isNull("NoBar")){
                                    assetIn.NoBar = in.getString("NoBar");
                                }
                                if(in.has("NmBar") && !in.isNull("NmBar")){
                                    assetIn.NmBar = in.getString("NmBar");
                                }
                                if(in.has("NmBar1") && !in.isNull("NmBar1")){
                                    assetIn.NmBar1 = in.getString("NmBar1");
                                }
                                if(in.has("satuan") && !in.isNull("satuan")){
                                    assetIn.satuan = in.getString("satuan");
                                }
                                if(in.has("satuan1") && !in.isNull("satuan1")){
                                    assetIn.satuan1 = in.getString("satuan1");
                                }
                                if(in.has("NoClass") && !in.isNull("NoClass")){
                                    assetIn.NoClass = in.getString("NoClass");
                                }
                                if(in.has("Qty") && !in.isNull("Qty")){
                                    // getDouble throws on a value it cannot read as a number,
                                    // which abandons the whole list, not just this row.
                                    assetIn.Qty = in.getDouble("Qty");
                                }
                                if(in.has("QtyKG") && !in.isNull("QtyKG")){
                                    assetIn.QtyKG = in.getDouble("QtyKG");
                                }
                                if(in.has("CreateTime") && !in.isNull("CreateTime")){
                                    assetIn.CreateTime = in.getString("CreateTime");
                                }
                                // Rows are appended in server order, so list index idx matches the
                                // position in the inner array.
                                datas.add(assetIn);
                            }
                            listener.onAssetIn(code, datas, null);
                        } else {
                            listener.onAssetIn(code, datas, null);
                        }
                    } else {
                        listener.onAssetIn(code, null, new Exception("Cannot get data, please contact your administrator."));
                    }
                } catch (JSONException e) {
                    // A JSONException at any step discards the rows already parsed; the listener
                    // gets a null list and the exception.
                    listener.onAssetIn(code, null, e);
                }
            }
        });
    }

    /**
     * Each reply handled by assetIn produces one call: either a list (possibly empty) with a null
     * error, or a null list with an error; code is the value given to assetIn.
     */
    public interface onAssetInListener{
        void onAssetIn(String code, List<AssetIn> result, Exception error);
    }

    /**
     * Same request and parsing flow as assetIn, posted to wh/asset/out and mapped into AssetOut
     * rows, with code again echoed back only to tag the reply.
     */
    public static void assetOut(final String code, Context context, final JSONObject param, final onAssetOutListener listener){
        String urlApi = Global.urlApi + "wh/asset/out";
        Log.d("URL", urlApi);
        new BaseModel(context).JsonRequestPOST(context, urlApi, param, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject result, Exception error) {
                // As in assetIn, a transport error ends the callback before any field of result is
                // read.
                if(error != null){
                    listener.onAssetOuted(code, null, error);
                    return;
                }
                try {
                    // Only a status equal to Const.STT_ERROR stops here; a reply with no status
                    // goes on to the data check.
                    if(result.has("status") && !result.isNull("status")) {
                        if (result.getInt("status") == Const.STT_ERROR) {
                            listener.onAssetOuted(code, null, new Exception(result.getString("msg")));
                            return;
                        }
                    }
                    if(result.has("data") && !result.isNull("data")){
                        JSONArray array = result.getJSONArray("data");
                        // This endpoint also wraps its rows in an outer array, so an empty data
                        // array throws here and is reported through the catch.
                        array = array.getJSONArray(0);
                        List<AssetOut> datas = new ArrayList<>();
                        if(array.length() > 0){
                            for(int idx=0; idx<array.length(); idx++){
                                AssetOut assetOut = new AssetOut();
                                JSONObject out = array.getJSONObject(idx);
                                if(out.has("Coid") && !out.isNull("Coid")){
                                    assetOut.Coid = out.getString("Coid");
                                }
                                if(out.has("DocNo") && !out.isNull("DocNo")){
                                    assetOut.DocNo = out.getString("DocNo");
                                }
                                if(out.has("DocDate") && !out.isNull("DocDate")){
                                    assetOut.DocDate = out.getString("DocDate");
                                }
                                if(out.has("KdSupplier") && !out.isNull("KdSupplier")){
                                    assetOut.KdSupplier = out.getString("KdSupplier");
                                }
                                if(out.has("NmSupplier") && !out.isNull("NmSupplier")){
                                    assetOut.NmSupplier = out.getString("NmSupplier");
                                }
                                // An absent headerStatus leaves the int at 0, which a caller
                                // cannot tell apart from a server value of 0.
                                if(out.has("headerStatus") && !out.isNull("headerStatus")){
                                    assetOut.headerStatus = out.getInt("headerStatus");
                                }
                                if(out.has("ConfirmedDate") && !out.isNull("ConfirmedDate")){
                                    assetOut.ConfirmedDate = out.getString("ConfirmedDate");
                                }
                                if(out.has("ConfirmedBy") && !out.isNull("ConfirmedBy")){
                                    assetOut.ConfirmedBy = out.getString("ConfirmedBy");
                                }
                                if(out.has("SeqNo") && !out.isNull("SeqNo")){
                                    assetOut.SeqNo = out.getString("SeqNo");
                                }
                                if(out.has("NoBar") && !out.isNull("NoBar")){
                                    assetOut.NoBar = out.getString("NoBar");
                                }
                                if(out.has("NoLOT") && !out.isNull("NoLOT")){
                                    assetOut.NoLOT = out.getString("NoLOT");
                                }
                                if(out.has("Qty") && !out.isNull("Qty")){
                                    assetOut.Qty = out.getDouble("Qty");
                                }
                                // This key is read as QtyKg with a lowercase g, while assetIn
                                // reads QtyKG; keys are matched exactly, so the two parsers are
                                // not interchangeable.
                                if(out.has("QtyKg") && !out.isNull("QtyKg")){
                                    assetOut.QtyKg = out.getDouble("QtyKg");
                                }
                                if(out.has("KdGudang") && !out.isNull("KdGudang")){
                                    assetOut.KdGudang = out.getString("KdGudang");
                                }
                                if(out.has("KdLokasi") && !out.isNull("KdLokasi")){
                                    assetOut.KdLokasi = out.getString("KdLokasi");
                                }
                                // detailStatus follows the same rule as headerStatus and stays 0
                                // when the key is missing or null.
                                if(out.has("detailStatus") && !out.isNull("detailStatus")){
                                    assetOut.detailStatus = out.getInt("detailStatus");
                                }
                                if(out.has("detailConfirmedBy") && !out.isNull("detailConfirmedBy")){
                                    assetOut.detailConfirmedBy = out.getString("detailConfirmedBy");
                                }
                                if(out.has("detailConfirmedTime") && !out.isNull("detailConfirmedTime")){
                                    assetOut.detailConfirmedTime = out.getString("detailConfirmedTime");
                                }
                                datas.add(assetOut);
                            }
                            // The empty and non-empty branches both pass the list, so the listener
                            // never sees null with a null error.
                            listener.onAssetOuted(code, datas, null);
                        } else {
                            listener.onAssetOuted(code, datas, null);
                        }
                    } else {
                        listener.onAssetOuted(code, null, new Exception("Cannot get data, please contact your administrator."));
                    }
                } catch (JSONException e) {
                    // Rows parsed before the failing one are dropped along with the list.
                    listener.onAssetOuted(code, null, e);
                }
            }
        });
    }

    /**
     * One call per reply handled by assetOut, with the same list-or-error contract as
     * onAssetInListener.
     */
    public interface onAssetOutListener{
        void onAssetOuted(String code, List<AssetOut> result, Exception error);
    }

    /**
     * Plain holder for one row from assetIn; fields are public and filled directly, and any key
     * missing from the reply leaves its field null or 0.0.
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
        public double Qty;
        public double QtyKG;
        public String CreateTime;
    }

    /**
     * Blank lines split the fields into groups in the same order assetOut reads them; when a key
     * is absent the ints default to 0, the doubles to 0.0 and the strings to null.
     */
    public static class AssetOut {
        public String Coid;

        public String DocNo;
        public String DocDate;
        public String KdSupplier;
        public String NmSupplier;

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

    /**
     * GETs wh/stockopname with query appended verbatim after the question mark, so the caller must
     * pass an already encoded string such as key=value pairs joined by &; nothing here escapes it.
     */
    public static void findStockOpname(final String query, Context context, final OnGetStockOpnameListener listener) {
        String urlApi = Global.urlApi + "wh/stockopname?" + query;
        new BaseModel(context).JsonRequestGET(context, urlApi, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception error) {
                if(error != null){
                    listener.OnGetStockOpname(null, error);
                    return;
                }
                try {
                    // A reply with no status is treated as success and moves on to data.
                    if(result.has("status") && !result.isNull("status")){
                        if(result.getInt("status") == Const.STT_ERROR){
                            listener.OnGetStockOpname(null, new Exception(result.getString("msg")));
                            return;
                        }
                    }
                    if(result.has("data") && !result.isNull("data")){
                        // Unlike the asset endpoints, data here is a flat array of row objects,
                        // read directly without the extra getJSONArray(0) step.
                        JSONArray arrData = result.getJSONArray("data");
                        List<Item> datas = new ArrayList<>();
                        // An empty data array gives an empty list with no error.
                        if(arrData.length() > 0){
                            for(int idx=0; idx<arrData.length(); idx++){
                                Item item = new Item();
                                JSONObject obj = arrData.getJSONObject(idx);
                                if(obj.has("Coid") && !obj.isNull("Coid")){
                                    item.Coid = obj.getString("Coid");
                                }
                                if(obj.has("id") && !obj.isNull("id")){
                                    item.id = obj.getString("id");
                                }
                                if(obj.has("StartDate") && !obj.isNull("StartDate")){
                                    item.StartDate = obj.getString("StartDate");
                                }
                                if(obj.has("EndDate") && !obj.isNull("EndDate")){
                                    item.EndDate = obj.getString("EndDate");
                                }
                                if(obj.has("Notes") && !obj.isNull("Notes")){
                                    item.Notes = obj.getString("Notes");
                                }
                                if(obj.has("CrtBy") && !obj.isNull("CrtBy")){
                                    item.CrtBy = obj.getString("CrtBy");
                                }
                                if(obj.has("CrtDt") && !obj.isNull("CrtDt")){
                                    item.CrtDt = obj.getString("CrtDt");
                                }
                                // This is the row's own status, separate from the top-level status
                                // checked above; it stays 0 when the key is absent.
                                if(obj.has("status") && !obj.isNull("status")){
                                    item.status = obj.getInt("status");
                                }
                                // The key is read with exactly this capitalisation; a reply
                                // spelling it differently leaves EndTIme null.
                                if(obj.has("EndTIme") && !obj.isNull("EndTIme")){
                                    item.EndTIme = obj.getString("EndTIme");
                                }
                                if(obj.has("UpdBy") && !obj.isNull("UpdBy")){
                                    item.UpdBy = obj.getString("UpdBy");
                                }
                                if(obj.has("NoClass") && !obj.isNull("NoClass")){
                                    item.NoClass = obj.getString("NoClass");
                                }
                                if(obj.has("NoClass2") && !obj.isNull("NoClass2")){
                                    item.NoClass2 = obj.getString("NoClass2");
                                }
                                if(obj.has("NoClass3") && !obj.isNull("NoClass3")){
                                    item.NoClass3 = obj.getString("NoClass3");
                                }
                                if(obj.has("NmClass") && !obj.isNull("NmClass")){
                                    item.NmClass = obj.getString("NmClass");
                                }
                                if(obj.has("NmClass2") && !obj.isNull("NmClass2")){
                                    item.NmClass2 = obj.getString("NmClass2");
                                }
                                if(obj.has("NmClass3") && !obj.isNull("NmClass3")){
                                    item.NmClass3 = obj.getString("NmClass3");
                                }
                                // Each row object becomes one Item in server order.
                                datas.add(item);
                            }
                            listener.OnGetStockOpname(datas, null);
                        } else{
                            listener.OnGetStockOpname(datas, null);
                        }
                    } else{
                        // A missing or null data key is reported as a generic error with a null
                        // list.
                        listener.OnGetStockOpname(null, new Exception("Cannot get data, please contact your administrator."));
                    }
                } catch (JSONException e) {
                    // Any malformed field aborts the whole list and reports the exception.
                    listener.OnGetStockOpname(null, e);
                }
            }
        });
    }

    /**
     * Shared by findStockOpname and getStockOpnameList; unlike the asset listeners it carries no
     * request tag, so a caller running both at once cannot tell the replies apart from the
     * arguments alone.
     */
    public interface OnGetStockOpnameListener{
        void OnGetStockOpname(List<Item>result, Exception error);
    }

    /**
     * One stock opname header row as returned by both list endpoints; NoClass/NmClass pairs come
     * at three numbered levels.
     */
    public static class Item{
        public String Coid;
        public String id;
        public String StartDate;
        public String EndDate;
        public String Notes;
        public String CrtBy;
        public String CrtDt;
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
     * Requests one page by appending the page number to the path, for example page 2 gives
     * wh/stockopname/2. Parsing repeats findStockOpname line for line, so a change to Item or its
     * keys needs both copies updated.
     */
    public static void getStockOpnameList(int page, Context context, final OnGetStockOpnameListener listener){
        String urlApi = Global.urlApi + "wh/stockopname/"+page;
        new BaseModel(context).JsonRequestGET(context, urlApi, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception error) {
                if(error != null){
                    listener.OnGetStockOpname(null, error);
                    return;
                }
                try {
                    // Only a status equal to Const.STT_ERROR stops here; any other value or no
                    // status goes on to data.
                    if(result.has("status") && !result.isNull("status")){
                        if(result.getInt("status") == Const.STT_ERROR){
                            listener.OnGetStockOpname(null, new Exception(result.getString("msg")));
                            return;
                        }
                    }
                    if(result.has("data") && !result.isNull("data")){
                        // Flat array of row objects, as in findStockOpname.
                        JSONArray arrData = result.getJSONArray("data");
                        List<Item> datas = new ArrayList<>();
                        if(arrData.length() > 0){
                            for(int idx=0; idx<arrData.length(); idx++){
                                Item item = new Item();
                                JSONObject obj = arrData.getJSONObject(idx);
                                if(obj.has("Coid") && !obj.isNull("Coid")){
                                    item.Coid = obj.getString("Coid");
                                }
                                if(obj.has("id") && !obj.isNull("id")){
                                    item.id = obj.getString("id");
                                }
                                if(obj.has("StartDate") && !obj.isNull("StartDate")){
                                    item.StartDate = obj.getString("StartDate");
                                }
                                if(obj.has("EndDate") && !obj.isNull("EndDate")){
                                    item.EndDate = obj.getString("EndDate");
                                }
                                if(obj.has("Notes") && !obj.isNull("Notes")){
                                    item.Notes = obj.getString("Notes");
                                }
                                if(obj.has("CrtBy") && !obj.isNull("CrtBy")){
                                    item.CrtBy = obj.getString("CrtBy");
                                }
                                if(obj.has("CrtDt") && !obj.isNull("CrtDt")){
                                    item.CrtDt = obj.getString("CrtDt");
                                }
                                if(obj.has("status") && !obj.isNull("status")){
                                    item.status = obj.getInt("status");
                                }
                                if(obj.has("EndTIme") && !obj.isNull("EndTIme")){
                                    item.EndTIme = obj.getString("EndTIme");
                                }
                                if(obj.has("UpdBy") && !obj.isNull("UpdBy")){
                                    item.UpdBy = obj.getString("UpdBy");
                                }
                                if(obj.has("NoClass") && !obj.isNull("NoClass")){
                                    item.NoClass = obj.getString("NoClass");
                                }
                                if(obj.has("NoClass2") && !obj.isNull("NoClass2")){
                                    item.NoClass2 = obj.getString("NoClass2");
                                }
                                if(obj.has("NoClass3") && !obj.isNull("NoClass3")){
                                    item.NoClass3 = obj.getString("NoClass3");
                                }
                                if(obj.has("NmClass") && !obj.isNull("NmClass")){
                                    item.NmClass = obj.getString("NmClass");
                                }
                                if(obj.has("NmClass2") && !obj.isNull("NmClass2")){
                                    item.NmClass2 = obj.getString("NmClass2");
                                }
                                if(obj.has("NmClass3") && !obj.isNull("NmClass3")){
                                    item.NmClass3 = obj.getString("NmClass3");
                                }
                                // Rows keep the order the server sent them.
                                datas.add(item);
                            }
                            listener.OnGetStockOpname(datas, null);
                        } else{
                            listener.OnGetStockOpname(datas, null);
                        }
                    } else{
                        // No data key means a generic error and a null list, not an empty one.
                        listener.OnGetStockOpname(null, new Exception("Cannot get data, please contact your administrator."));
                    }
                } catch (JSONException e) {
                    listener.OnGetStockOpname(null, e);
                }
            }
        });
    }

    /**
     * Qty and QtyKg are boxed Double, so unlike the asset rows they stay null rather than 0.0 when
     * the reply omits them; code that unboxes them must check for null first. PostStatus is a
     * plain int and stays 0.
     */
    public static class ItemDetail{
        public String Coid;
        public String Prd;
        public String StockOpname_id;
        public String CrtBy;
        public String CrtDt;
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
        public int PostStatus;
    }

    /**
     * GETs the detail lines of one stock opname, appending id unescaped to wh/stockopname/detail/;
     * the same path receives a POST in saveDetailSO and a PUT in saveDetailSingleSO.
     */
    public static void getDetailSO(String id, Context context, final OnGetDetailSOListener listener){
        String urlApi = Global.urlApi + "wh/stockopname/detail/"+id;
        new BaseModel(context).JsonRequestGET(context, urlApi, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception error) {
                if(error != null){
                    listener.OnGetDetailSO(null, error);
                    return;
                }
                try {
                    // A reply with no status is treated as success and moves on to data.
                    if(result.has("status") && !result.isNull("status")){
                        if(result.getInt("status") == Const.STT_ERROR){
                            listener.OnGetDetailSO(null, new Exception(result.getString("msg")));
                            return;
                        }
                    }
                    if(result.has("data") && !result.isNull("data")){
                        // Flat array of detail row objects, with no outer wrapping array.
                        JSONArray arrData = result.getJSONArray("data");
                        List<ItemDetail> datas = new ArrayList<>();
                        if(arrData.length() > 0){
                            for(int idx=0; idx<arrData.length(); idx++){
                                ItemDetail item = new ItemDetail();
                                JSONObject obj = arrData.getJSONObject(idx);
                                if(obj.has("Coid") && !obj.isNull("Coid")){
                                    item.Coid = obj.getString("Coid");
                                }
                                if(obj.has("Prd") && !obj.isNull("Prd")){
                                    item.Prd = obj.getString("Prd");
                                }
                                if(obj.has("StockOpname_id") && !obj.isNull("StockOpname_id")){
                                    item.StockOpname_id = obj.getString("StockOpname_id");
                                }
                                if(obj.has("CrtBy") && !obj.isNull("CrtBy")){
                                    item.CrtBy = obj.getString("CrtBy");
                                }
                                if(obj.has("CrtDt") && !obj.isNull("CrtDt")){
                                    item.CrtDt = obj.getString("CrtDt");
                                }
                                // A missing or null Qty leaves the field null; a non-numeric value
                                // throws and ends the whole parse.
                                if(obj.has("Qty") && !obj.isNull("Qty")){
                                    item.Qty = obj.getDouble("Qty");
                                }
                                if(obj.has("QtyKg") && !obj.isNull("QtyKg")){
                                    item.QtyKg = obj.getDouble("QtyKg");
                                }
                                if(obj.has("satuan") && !obj.isNull("satuan")){
                                    item.satuan = obj.getString("satuan");
                                }
                                if(obj.has("satuan1") && !obj.isNull("satuan1")){
                                    item.satuan1 = obj.getString("satuan1");
                                }
                                if(obj.has("NmBar") && !obj.isNull("NmBar")){
                                    item.NmBar = obj.getString("NmBar");
                                }
                                if(obj.has("KdLokasi") && !obj.isNull("KdLokasi")){
                                    item.KdLokasi = obj.getString("KdLokasi");
                                }
                                if(obj.has("KdGudang") && !obj.isNull("KdGudang")){
                                    item.KdGudang = obj.getString("KdGudang");
                                }
                                if(obj.has("ScanTime") && !obj.isNull("ScanTime")){
                                    item.ScanTime = obj.getString("ScanTime");
                                }
                                if(obj.has("NoBar") && !obj.isNull("NoBar")){
                                    item.NoBar = obj.getString("NoBar");
                                }
                                if(obj.has("NoLOT") && !obj.isNull("NoLOT")){
                                    item.NoLOT = obj.getString("NoLOT");
                                }
                                // The JSON key is postStatus with a lowercase p, stored in
                                // PostStatus.
                                if(obj.has("postStatus") && !obj.isNull("postStatus")){
                                    item.PostStatus = obj.getInt("postStatus");
                                }
                                datas.add(item);
                            }
                            listener.OnGetDetailSO(datas, null);
                        } else{
                            listener.OnGetDetailSO(datas, null);
                        }
                    } else{
                        // A missing data key yields a generic error rather than an empty list.
                        listener.OnGetDetailSO(null, new Exception("Cannot get data, please contact your administrator."));
                    }
                } catch (JSONException e) {
                    // Any JSONException discards every row parsed so far.
                    listener.OnGetDetailSO(null, e);
                }
            }
        });
    }

    /**
     * One call per reply handled by getDetailSO: a list (possibly empty) with a null error, or a
     * null list with an error.
     */
    public interface OnGetDetailSOListener{
        void OnGetDetailSO(List<ItemDetail> result, Exception error);
    }

    /**
     * One class lookup row holding three numbered levels, each a NoClass and an NmClass value; any
     * level the reply omits stays null.
     */
    public static class NoClass3{
        public String NoClass;
        public String NmClass;
        public String NoClass2;
        public String NmClass2;
        public String NoClass3;
        public String NmClass3;
    }

    /**
     * Fetches class entries from wh/class/ followed by type, which is concatenated unescaped.
     * Uri.Builder percent-encodes the two query values, and a null argument is sent as an empty
     * string so both parameters are always present: type "3", NoClass "A", NoClass2 null gives
     * .../wh/class/3?NoClass=A&NoClass2= .
     */
    public static void getNoClass1(String type, @Nullable String NoClass, @Nullable String NoClass2, Context context, final OnGetNoClassListener listener){
        Uri builUri = Uri.parse(Global.urlApi + "wh/class/"+type).buildUpon()
                .appendQueryParameter("NoClass", (NoClass==null?"":NoClass))
                .appendQueryParameter("NoClass2", (NoClass2==null?"":NoClass2)).build();
        final String urlApi = builUri.toString();
        new BaseModel(context).JsonRequestGET(context, urlApi, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception error) {
                if(error != null){
                    listener.OnGetNoClass3(null, error);
                    return;
                }
                try {
                    // Only a status equal to Const.STT_ERROR stops here; the server's msg becomes
                    // the exception text.
                    if(result.has("status") && !result.isNull("status")){
                        if (result.getInt("status") == Const.STT_ERROR) {
                            Exception err = new Exception(result.getString("msg"));
                            listener.OnGetNoClass3(null, err);
                            return;
                        }
                    }
                    if(result.has("data") && !result.isNull("data")){
                        // data is a flat array, with no outer wrapping array.
                        JSONArray arr = result.getJSONArray("data");
                        List<NoClass3> datas = new ArrayList<>();
                        if(arr.length() > 0){
                            for(int idx=0; idx<arr.length(); idx++){
                                JSONObject obj= arr.getJSONObject(idx);
                                NoClass3 item = new NoClass3();
                                // The if blocks share lines with the closing braces but are
                                // independent checks, not an else chain, so every present key is
                                // copied.
                                if(obj.has("NoClass") && !obj.isNull("NoClass")){
                                    item.NoClass = obj.getString("NoClass");
                                } if(obj.has("NmClass") && !obj.isNull("NmClass")){
                                    item.NmClass = obj.getString("NmClass");
                                } if(obj.has("NoClass2") && !obj.isNull("NoClass2")){
                                    item.NoClass2 = obj.getString("NoClass2");
                                } if(obj.has("NmClass2") && !obj.isNull("NmClass2")){
                                    item.NmClass2 = obj.getString("NmClass2");
                                } if(obj.has("NoClass3") && !obj.isNull("NoClass3")){
                                    item.NoClass3 = obj.getString("NoClass3");
                                } if(obj.has("NmClass3") && !obj.isNull("NmClass3")){
                                    item.NmClass3 = obj.getString("NmClass3");
                                }
                                datas.add(item);
                            }
                            // Both branches pass the list, so an empty result arrives as an empty
                            // list with no error.
                            listener.OnGetNoClass3(datas, null);
                        } else {
                            listener.OnGetNoClass3(datas, null);
                        }
                    } else {
                        // A reply with no data key is reported as an error and a null list.
                        Exception e = new Exception("Cannot get data, please contact your administrator.");
                        listener.OnGetNoClass3(null, e);
                    }
                } catch (JSONException e) {
                    // Any malformed field aborts the whole lookup.
                    listener.OnGetNoClass3(null, e);
                }
            }
        });
    }

    /**
     * The same callback serves every lookup, whatever type was requested.
     */
    public interface OnGetNoClassListener{
        void OnGetNoClass3(List< NoClass3 > result, Exception error);
    }

    /**
     * POSTs a new header to wh/stockopname and reports the id found under the newId key, read with
     * getString.
     */
    public static void saveHeaderSO(JSONObject param, Context context, final SaveHeaderListener listener){
        String urlApi = Global.urlApi + "wh/stockopname";
        new BaseModel(context).JsonRequestPOST(context, urlApi, param, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject result, Exception error) {
                if(error != null){
                    listener.OnSaveHeader(null, error);
                    return;
                }
                try {
                    // A reply with no status is treated as success and goes on to the newId check.
                    if(result.has("status") && !result.isNull("status")){
                        if(result.getInt("status") == Const.STT_ERROR){
                            Exception err = new Exception(result.getString("msg"));
                            listener.OnSaveHeader(null, err);
                            return;
                        }
                    }
                    // Success needs newId; a reply without an error status but with no newId still
                    // reaches the listener as an error.
                    if(result.has("newId") && !result.isNull("newId")){
                        String ret = result.getString("newId");
                        listener.OnSaveHeader(ret, null);
                    } else {
                        Exception err = new Exception("Data tidak ditemukan");
                        listener.OnSaveHeader(null, err);
                    }
                } catch (JSONException e) {
                    // A non-numeric status or missing msg ends here as a JSONException.
                    listener.OnSaveHeader(null, e);
                }
            }
        });
    }

    /**
     * newId is non-null only when error is null.
     */
    public interface SaveHeaderListener{
        void OnSaveHeader(String newId, Exception error);
    }

    /**
     * PUTs param to wh/stockopname/ followed by id. Nothing in the reply is read beyond status and
     * msg; on success the listener receives the fixed string Updated.
     */
    public static void updateHeaderSO(String id, JSONObject param, Context context, final UpdateHeaderListener listener) {
        String urlApi = Global.urlApi + "wh/stockopname/"+id;
        new BaseModel(context).JsonRequestPUT(context, urlApi, param, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject result, Exception error) {
                if(error != null){
                    listener.OnUpdateHeader(null, error);
                    return;
                }
                try {
                    // Success is reported only inside this block, that is when status is present,
                    // non-null and not equal to Const.STT_ERROR.
                    if(result.has("status") && !result.isNull("status")){
                        if(result.getInt("status") == Const.STT_ERROR){
                            listener.OnUpdateHeader(null, new Exception(result.getString("msg")));
                            return;
                        }
                        listener.OnUpdateHeader("Updated", null);
                    }
                } catch (JSONException e) {
                    listener.OnUpdateHeader(null, e);
                }
            }
        });
    }

    /**
     * result is the fixed text Updated on success and null when error is set.
     */
    public interface UpdateHeaderListener{
        void OnUpdateHeader(String result, Exception error);
    }

    /**
     * POSTs detail data to wh/stockopname/detail/ followed by headerId. param is handed back in
     * every callback, so a caller sending several rows can match each reply to the row it sent.
     */
    public static void saveDetailSO(String headerId, JSONObject param, Context context, final SaveDetailListener listener){
        String urlApi = Global.urlApi + "wh/stockopname/detail/"+headerId;
        new BaseModel(context).JsonRequestPOST(context, urlApi, param, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject result, Exception error) {
                if(error != null){
                    // The original param is returned even on a transport failure, so the caller
                    // can retry or mark that row.
                    listener.OnSaveDetailSO(null, param, error);
                    return;
                }
                try {
                    // Outcome depends only on status: an error status gives the server's msg as
                    // the exception, any other value gives Saved; the if/else makes exactly one
                    // callback from inside this block.
                    if(result.has("status") && !result.isNull("status")){
                        if(result.getInt("status") == Const.STT_ERROR){
                            listener.OnSaveDetailSO(null, param, new Exception(result.getString("msg")));
                        } else {
                            listener.OnSaveDetailSO("Saved", param, null);
                        }

                    }
                } catch (JSONException e) {
                    // A non-numeric status or missing msg is reported here, still with the
                    // original param.
                    listener.OnSaveDetailSO(null, param, e);
                }
            }
        });
    }

    /**
     * Same flow as saveDetailSO but sends a PUT to the same URL and answers through
     * OnSaveDetailSingleSO, so one SaveDetailListener can tell the two kinds of save apart by
     * which method fires.
     */
    public static void saveDetailSingleSO(String headerId, final JSONObject param, Context context, final SaveDetailListener listener){
        String urlApi = Global.urlApi + "wh/stockopname/detail/"+headerId;
        new BaseModel(context).JsonRequestPUT(context, urlApi, param, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject result, Exception error) {
                if(error != null){
                    // param is declared final here so the anonymous callback can return it to the
                    // caller.
                    listener.OnSaveDetailSingleSO(null, param, error);
                    return;
                }
                try {
                    if(result.has("status") && !result.isNull("status")){
                        if(result.getInt("status") == Const.STT_ERROR){
                            // An error status passes the server's msg, together with the param
                            // that was sent.
                            listener.OnSaveDetailSingleSO(null, param, new Exception(result.getString("msg")));
                        } else {
                            listener.OnSaveDetailSingleSO("Saved", param, null);
                        }

                    }
                } catch (JSONException e) {
                    // A malformed status or msg is reported as a JSONException, with param
                    // unchanged.
                    listener.OnSaveDetailSingleSO(null, param, e);
                }
            }
        });
    }

    /**
     * Implementers must supply both methods even if they use only one save method; saveDetailSO
     * calls only OnSaveDetailSO and saveDetailSingleSO calls only OnSaveDetailSingleSO.
     */
    public interface SaveDetailListener{
        void OnSaveDetailSO(String result, JSONObject param, Exception error);
        void OnSaveDetailSingleSO(String result, JSONObject param, Exception error);
    }
}
