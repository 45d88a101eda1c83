/*
 * Sends requests to the server API and turns its JSON replies into plain holder objects. There are
 * three flows: approving or disapproving (`po/approve`), fetching the approval list (`pr/`), and a
 * paged search (`pr/search_pr`). Each method builds a URL from Global.urlApi and hands the request
 * to a new BaseModel. It then reports through a one-method listener, which gets either a result or
 * an Exception, never both. All three flows use the same status rule: a reply counts as success
 * unless it has a non-null "status" equal to Const.STT_ERROR, in which case the server's "msg"
 * becomes the error text.
 */
package com.telvelia.phonebase.model;

import android.content.Context;
import android.net.Uri;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelPR {

    private static final String TAG = "ModelPR";

    /**
     * Holds one element of an item's "detail" array. A string field stays null, and Qty or QtyKgOH
     * stays 0.0, when its key is missing or JSON null.
     */
    public static class detPR{
        public String SeqNo;
        public String NoBar;
        public String NmBar;
        public double Qty;
        public double QtyKgOH;
        public String TglKirim;
        public String Ket;
        public String recid;
    }
    /**
     * Holds one element of the approval list's "data" array. After parsing, details is always a
     * list, though it may be empty, and absent string keys leave their fields null.
     */
    public static class itemPR{
        public String recid;
        public String NoPR;
        public String NoRevisi;
        public String TglPR;
        public String StatusPR;
        public String Notes;
        public String crtby;
        public List<detPR> details;
    }

    /**
     * Posts param unchanged to the approve endpoint. On success it passes the server's "msg"
     * string to the listener, and on a transport error, a status error or a JSON problem it passes
     * an Exception.
     */
    public static void approveDisapprovePO(JSONObject param, final Context context, final onPOApprovedListener listener){
        String url = Global.urlApi+ "po/approve";
        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, url, param, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject data, Exception error) {
                if(error != null){
                    listener.onPOApproved(null, error);
                }else {
                    try{
                        // A missing or null status is treated as success, so only an explicit
                        // STT_ERROR value fails. A non-numeric status makes getInt throw, and the
                        // catch below reports that as the error.
                        if(!data.has("status") || data.isNull("status") || data.getInt("status")!=Const.STT_ERROR){
                            // If a successful reply has no "msg" key, getString throws, so the
                            // listener gets a JSONException instead of a message.
                            listener.onPOApproved(data.getString("msg"), null);
                        }else{
                            listener.onPOApproved(null, new Exception(data.getString("msg")));
                        }
                    }catch (JSONException e) {listener.onPOApproved(null, e);}
                }
            }
        });
    }

    /**
     * Every call made from this class passes either a list or an error, with the other argument
     * null.
     */
    public interface onGetListPRApprovalListener{
        void onGetPRListApproval(List<itemPR> items, Exception error);
    }
    public interface onPOApprovedListener{
        void onPOApproved(String msg, Exception error);
    }
    /**
     * Posts param to the list endpoint and builds itemPR objects, each with nested detPR rows,
     * from the reply's "data" array.
     */
    public static void getListPRApproval(JSONObject param, final Context context, final onGetListPRApprovalListener listener) {
        String url = Global.urlApi+"pr/";
        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, url, param, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject data, Exception error) {
                if (error != null) {
                    listener.onGetPRListApproval(null, error);
                } else{
                    try {
                        if(!data.has("status") || data.isNull("status") || data.getInt("status")!=Const.STT_ERROR) {
                            // A missing or null "data" key fails with a fixed message, whereas an
                            // empty array succeeds with an empty list.
                            if(data.has("data") && !data.isNull("data")){
                                JSONArray jsonArray = data.getJSONArray("data");
                                List<itemPR> items = new ArrayList<>();
                                // Returns the empty list right away. The loop below would give the
                                // same result, so this branch only skips the loop.
                                if(jsonArray.length()==0){
                                    listener.onGetPRListApproval(items, null);
                                }else{
                                    for(int i=0; i<jsonArray.length(); i++){
                                        itemPR item = new itemPR();
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        if(obj.has("recid") && !obj.isNull("recid")) item.recid =  obj.getString("recid");
                                        if(obj.has("NoPR") && !obj.isNull("NoPR")) item.NoPR =  obj.getString("NoPR");
                                        if(obj.has("NoRevisi") && !obj.isNull("NoRevisi")) item.NoRevisi =  obj.getString("NoRevisi");
                                        if(obj.has("TglPR") && !obj.isNull("TglPR")) item.TglPR =  obj.getString("TglPR");
                                        if(obj.has("StatusPR") && !obj.isNull("StatusPR")) item.StatusPR =  obj.getString("StatusPR");
                                        if(obj.has("Notes") && !obj.isNull("Notes")) item.Notes =  obj.getString("Notes");
                                        if(obj.has("crtby") && !obj.isNull("crtby")) item.crtby =  obj.getString("crtby");

                                        // The list is created before the "detail" check, so
                                        // callers can iterate details without a null check even
                                        // when the key is absent.
                                        item.details = new ArrayList<>();
                                        if(obj.has("detail") && !obj.isNull("detail")){
                                            JSONArray arr = obj.getJSONArray("detail");
                                            for(int d=0; d<arr.length(); d++){
                                                detPR p = new detPR();
                                                JSONObject o = arr.getJSONObject(d);
                                                if(o.has("SeqNo") &&!o.isNull("SeqNo")) p.SeqNo =  o.getString("SeqNo");
                                                if(o.has("NoBar") &&!o.isNull("NoBar")) p.NoBar =  o.getString("NoBar");
                                                if(o.has("NmBar") &&!o.isNull("NmBar")) p.NmBar =  o.getString("NmBar");
                                                // getDouble also accepts numeric strings such as
                                                // "12.5". A value that cannot be read as a number
                                                // throws, and that aborts the whole list rather than
                                                // just this row.
                                                if(o.has("Qty") && !o.isNull("Qty")) p.Qty = o.getDouble("Qty");
                                                if(o.has("QtyKgOH") && !o.isNull("QtyKgOH")) p.QtyKgOH = o.getDouble("QtyKgOH");
                                                if(o.has("TglKirim") &&!o.isNull("TglKirim")) p.TglKirim =  o.getString("TglKirim");
                                                if(o.has("Ket") &&!o.isNull("Ket")) p.Ket =  o.getString("Ket");
                                                if(o.has("recid") &&!o.isNull("recid")) p.recid =  o.getString("recid");
                                                item.details.add(p);
                                            }
                                        }
                                        items.add(item);
                                    }
                                    listener.onGetPRListApproval(items, null);
                                }
                            } else{
                                listener.onGetPRListApproval(null, new Exception("Data tidak ditemukan"));
                            }
                        }else{
                            // An explicit error status uses the server's "msg" as the exception
                            // text. If "msg" is missing, the catch passes the JSONException
                            // instead.
                            listener.onGetPRListApproval(null, new Exception(data.getString("msg")));
                        }
                    }catch (JSONException e) {listener.onGetPRListApproval(null, e);}
                }
            }
        });
    }

    /**
     * Holds one search result row. selected is set locally and starts false, so the screen that
     * uses it can track which rows are chosen.
     */
    public static class pr{
        public String nopr;
        public String norevisi;
        public String seqno;
        public String nobar;
        public String nmbar;
        public double qty;
        public String ket;
        public String TglKirim;
        public boolean selected;
        public double qty_ordered;
        public double unit_price;

        public String NoClass;
    }
    public interface onGetPRQueryListener{
        void onGetPRQuery(List<pr> data, Exception error);
    }
    /**
     * Fetches one page of search results with a fixed page size of 50, so page is passed through
     * exactly as the server expects it.
     */
    public static void getPRQuery(final Context context, int page, String param, final onGetPRQueryListener listener){
        // appendQueryParameter percent-encodes each value, so search text such as "a b&c" arrives
        // as a single parameter rather than splitting the query string.
        String url = Uri.parse(Global.urlApi+"pr/search_pr").buildUpon()
                .appendQueryParameter("page", page+"")
                .appendQueryParameter("size", "50")
                .appendQueryParameter("search", param)
                .toString();
        BaseModel model = new BaseModel(context);
        // A GET request carries no body, so null is passed for the payload.
        model.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject data, Exception error) {
                if(error != null){
                    listener.onGetPRQuery(null, error);
                }else{
                    try {
                        if(!data.has("status") || data.isNull("status") || data.getInt("status")!=Const.STT_ERROR){
                            if(data.has("data")&& !data.isNull("data")){
                                JSONArray jsonArray = data.getJSONArray("data");
                                List<pr> items = new ArrayList<>();
                                for(int i=0; i<jsonArray.length(); i++){
                                    pr item = new pr();
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // Missing or null keys are handled by Helper.jsonString and
                                    // Helper.jsonDouble rather than the explicit has/isNull checks
                                    // used in the approval list.
                                    item.nopr = Helper.jsonString("nopr", obj);
                                    item.norevisi = Helper.jsonString("norevisi", obj);
                                    item.seqno = Helper.jsonString("seqno", obj);
                                    item.nobar = Helper.jsonString("nobar", obj);
                                    item.nmbar = Helper.jsonString("nmbar", obj);
                                    item.qty = Helper.jsonDouble("qty", obj);
                                    item.ket = Helper.jsonString("ket", obj);
                                    item.TglKirim = Helper.jsonString("TglKirim", obj);
                                    item.qty_ordered = Helper.jsonDouble("qty_ordered", obj);
                                    item.unit_price = Helper.jsonDouble("unit_price", obj);
                                    item.NoClass = Helper.jsonString("NoClass", obj);
                                    // Every freshly parsed row starts unselected, even on a later
                                    // page.
                                    item.selected = false;
                                    items.add(item);
                                }
                                listener.onGetPRQuery(items, null);
                            }else listener.onGetPRQuery(null, new Exception("Cannot get data. Please contact your administrator."));
                        }else {
                            listener.onGetPRQuery(null, new Exception(data.getString("msg")));
                        }
                    }catch (JSONException e){listener.onGetPRQuery(null, e);}
                }
            }
        });
    }
}
