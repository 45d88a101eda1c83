/*
 * Fetches and updates records over a JSON HTTP API rooted at Global.urlApi, turning each response
 * into plain holder objects or an Exception. Each public static method builds a URL, sends it
 * through a new BaseModel and hands the outcome to a caller-supplied listener inside the response
 * callback, so results arrive only through that listener. Every callback checks in the same order:
 * transport error first, then a "status" equal to Const.STT_ERROR, whose "msg" becomes the
 * Exception, then the "data" array, read field by field. The methods share no mutable state and
 * need no particular call order.
 */
package com.telvelia.phonebase.model;

import android.content.Context;
import android.net.Uri;

import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPB {
    private static final String TAG = "SPBModel";

    /**
     * Holder for one row of the list response. Each field is set only when its JSON key is present
     * and non-null, so a missing value leaves a String field null, a double 0.0 and statusSPB 0.
     */
    public static class Item {
        public String No_SPB;
        public String Tgl_SPB;
        public String Tgl_Konfirmasi;
        public String Tgl_Mulai;
        public String No_MC;
        public String No_SC;
        public String SCSeqNo;
        /**
         * The four quantity fields cannot tell a missing key from a real zero, because both leave
         * the value at 0.0.
         */
        public double QtyProd;
        public double QtyKgProd;
        public double AkQtyProd;
        public double AkQtyKgProd;
        public String FGNoBar;
        public String Article;
        public String Satuan;
        /**
         * Satuan and Satuan1 are read from the lowercase keys "satuan" and "satuan1", not from
         * keys matching the field names.
         */
        public String Satuan1;
        public String NmProd;
        /**
         * Filled through getInt, so a numeric string such as "3" is coerced to 3, while a
         * non-numeric value throws JSONException and fails the whole page.
         */
        public int statusSPB;
        public String KdLang;
        public String NmLang;
        public String Keterangan;
    }

    /**
     * Each path through getSPBList calls this once with either a list and a null exception, or a
     * null list and an exception.
     */
    public interface onGetSPBListListener {
        void OnGetSPBList(List<Item> items, Exception e);
    }

    /**
     * Requests one page of list rows. origin becomes a path segment, and page, a fixed size of 50
     * and query become query parameters. For origin 2, page 1 and query "abc", the URL is
     * Global.urlApi + "production/spb/2?page=1&size=50&search=abc".
     */
    public static void getSPBList(int origin, int page, final Context context, String query, final onGetSPBListListener listener) {
        Uri baseUri = Uri.parse(Global.urlApi + "production/spb/" + Integer.toString(origin));
        // appendQueryParameter percent-encodes the values, so a search of "a b" is sent as
        // "a%20b". The page number is added as given, with no adjustment to its base.
        String uri = baseUri.buildUpon().appendQueryParameter("page", page + "")
                .appendQueryParameter("size", "50").appendQueryParameter("search", query).toString();

        // A fresh BaseModel is made for each call, and nothing is kept between requests.
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, uri, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception e) {
                // A transport or request failure goes straight to the listener with a null list,
                // and no parsing is attempted.
                if (e != null) {
                    listener.OnGetSPBList(null, e);
                } else {
                    try {
                        // A missing or null "status" is not treated as an error, and only an exact
                        // match with Const.STT_ERROR stops here. If "msg" is absent, getString
                        // throws, and the catch below delivers that JSONException instead.
                        if (response.has("status") && !response.isNull("status")) {
                            if (response.getInt("status") == Const.STT_ERROR) {
                                listener.OnGetSPBList(null, new Exception(response.getString("msg")));
                                // Returning here keeps the listener from being called a second
                                // time by the data branch.
                                return;
                            }
                        }

                        // getJSONArray throws when "data" is present but is not an array, and the
                        // catch below reports that. When "data" is missing or null, the generic
                        // exception in the else branch is used.
                        if (response.has("data") && !response.isNull("data")) {
                            JSONArray jResult = response.getJSONArray("data");
                            List<Item> result = new ArrayList<>();
                            // Both branches deliver the same list, so an empty array gives the
                            // caller an empty list rather than null. This lets a caller tell "no
                            // rows on this page" from a failure.
                            if (jResult.length() > 0) {
                                for (int i = 0; i < jResult.length(); i++) {
                                    Item data = new Item();
                                    // An element that is not a JSON object makes getJSONObject
                                    // throw and aborts the whole page. No partial list is
                                    // delivered in that case.
                                    JSONObject item = jResult.getJSONObject(i);
                                    // Each key is checked for presence and non-null before
                                    // reading, because getString on a JSON null would return the
                                    // text "null" and getDouble on it would throw.
                                    if (item.has("No_SPB") && !item.isNull("No_SPB")) {
                                        data.No_SPB = item.getString("No_SPB");
                                    }
                                    if (item.has("Tgl_SPB") && !item.isNull("Tgl_SPB")) {
                                        data.Tgl_SPB = item.getString("Tgl_SPB");
                                    }
                                    if (item.has("Tgl_Konfirmasi") && !item.isNull("Tgl_Konfirmasi")) {
                                        data.Tgl_Konfirmasi = item.getString("Tgl_Konfirmasi");
                                    }
                                    if (item.has("Tgl_Mulai") && !item.isNull("Tgl_Mulai")) {
                                        data.Tgl_Mulai = item.getString("Tgl_Mulai");
                                    }
                                    if (item.has("No_MC") && !item.isNull("No_MC")) {
                                        data.No_MC = item.getString("No_MC");
                                    }
                                    if (item.has("No_SC") && !item.isNull("No_SC")) {
                                        data.No_SC = item.getString("No_SC");
                                    }
                                    if (item.has("SCSeqNo") && !item.isNull("SCSeqNo")) {
                                        data.SCSeqNo = item.getString("SCSeqNo");
                                    }
                                    if (item.has("QtyProd") && !item.isNull("QtyProd")) {
                                        data.QtyProd = item.getDouble("QtyProd");
                                    }
                                    if (item.has("QtyKgProd") && !item.isNull("QtyKgProd")) {
                                        data.QtyKgProd = item.getDouble("QtyKgProd");
                                    }
                                    if (item.has("AkQtyProd") && !item.isNull("AkQtyProd")) {
                                        data.AkQtyProd = item.getDouble("AkQtyProd");
                                    }
                                    if (item.has("AkQtyKgProd") && !item.isNull("AkQtyKgProd")) {
                                        data.AkQtyKgProd = item.getDouble("AkQtyKgProd");
                                    }
                                    if (item.has("FGNoBar") && !item.isNull("FGNoBar")) {
                                        data.FGNoBar = item.getString("FGNoBar");
                                    }
                                    if (item.has("Article") && !item.isNull("Article")) {
                                        data.Article = item.getString("Article");
                                    }
                                    if (item.has("satuan") && !item.isNull("satuan")) {
                                        data.Satuan = item.getString("satuan");
                                    }
                                    if (item.has("satuan1") && !item.isNull("satuan1")) {
                                        data.Satuan1 = item.getString("satuan1");
                                    }
                                    if (item.has("NmProd") && !item.isNull("NmProd")) {
                                        data.NmProd = item.getString("NmProd");
                                    }
                                    if (item.has("statusSPB") && !item.isNull("statusSPB")) {
                                        data.statusSPB = item.getInt("statusSPB");
                                    }
                                    if (item.has("KdLang") && !item.isNull("KdLang")) {
                                        data.KdLang = item.getString("KdLang");
                                    }
                                    if (item.has("NmLang") && !item.isNull("NmLang")) {
                                        data.NmLang = item.getString("NmLang");
                                    }
                                    if (item.has("Keterangan") && !item.isNull("Keterangan")) {
                                        data.Keterangan = item.getString("Keterangan");
                                    }

                                    // Rows keep the order of the server array.
                                    result.add(data);
                                }

                                listener.OnGetSPBList(result, null);
                            } else {
                                listener.OnGetSPBList(result, null);
                            }
                        } else {
                            // Used when the response has no usable "data", even if "status" was
                            // not an error.
                            listener.OnGetSPBList(null, new Exception("Cannot get data. Please contact your administrator."));
                        }
                    } catch (JSONException e1) {
                        listener.OnGetSPBList(null, e1);
                    }
                }
            }
        });
    }

    /**
     * Holder for one detail row, filled with the same rule: absent or null keys leave String
     * fields null, doubles 0.0 and Approve 0. Field names match the JSON keys exactly, including
     * the mixed case of stdQty and StdQtyKg.
     */
    public static class ItemDetail {
        public String No_SPB;
        public String SeqNo;
        public String ItemTp;
        public String NoItem;
        public String NmBar;
        public double stdQty;
        public double StdQtyKg;
        public String satuan;
        public String satuan1;
        public String TpProses;
        public String BahanUtama;
        public String tambahan;
        public int Approve;
        public String Tgl_Approve;
    }

    /**
     * Called once per findSPB call, with either a list and null, or null and an exception.
     */
    public interface onGetSPBDetailListener {
        void OnGetSPBDetail(List<ItemDetail> items, Exception e);
    }

    /**
     * Fetches every detail row for one record in a single response, with no paging parameters.
     * no_spb is appended to the path as given, with no trimming or encoding, so "X1" gives
     * Global.urlApi + "production/spb/detail/X1".
     */
    public static void findSPB(String no_spb, final Context context, final onGetSPBDetailListener listener) {
        String uri = Global.urlApi + "production/spb/detail/" + no_spb;

        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, uri, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception e) {
                if (e != null) {
                    listener.OnGetSPBDetail(null, e);
                } else {
                    try {

                        // This follows the same status rule as the list call: an absent status
                        // continues, and only Const.STT_ERROR stops with "msg" as the message.
                        if (response.has("status") && !response.isNull("status")) {
                            if (response.getInt("status") == Const.STT_ERROR) {
                                listener.OnGetSPBDetail(null, new Exception(response.getString("msg")));
                                return;
                            }
                        }

                        if (response.has("data") && !response.isNull("data")) {
                            JSONArray jData = response.getJSONArray("data");
                            List<ItemDetail> result = new ArrayList<>();

                            // An empty "data" array yields an empty list, not null.
                            if (jData.length() > 0) {
                                for (int i = 0; i < jData.length(); i++) {
                                    ItemDetail data = new ItemDetail();
                                    JSONObject item = jData.getJSONObject(i);
                                    if (item.has("No_SPB") && !item.isNull("No_SPB")) {
                                        data.No_SPB = item.getString("No_SPB");
                                    }
                                    if (item.has("SeqNo") && !item.isNull("SeqNo")) {
                                        data.SeqNo = item.getString("SeqNo");
                                    }
                                    if (item.has("ItemTp") && !item.isNull("ItemTp")) {
                                        data.ItemTp = item.getString("ItemTp");
                                    }
                                    if (item.has("NoItem") && !item.isNull("NoItem")) {
                                        data.NoItem = item.getString("NoItem");
                                    }
                                    if (item.has("NmBar") && !item.isNull("NmBar")) {
                                        data.NmBar = item.getString("NmBar");
                                    }
                                    if (item.has("stdQty") && !item.isNull("stdQty")) {
                                        data.stdQty = item.getDouble("stdQty");
                                    }
                                    if (item.has("StdQtyKg") && !item.isNull("StdQtyKg")) {
                                        data.StdQtyKg = item.getDouble("StdQtyKg");
                                    }
                                    if (item.has("satuan") && !item.isNull("satuan")) {
                                        data.satuan = item.getString("satuan");
                                    }
                                    if (item.has("satuan1") && !item.isNull("satuan1")) {
                                        data.satuan1 = item.getString("satuan1");
                                    }
                                    if (item.has("TpProses") && !item.isNull("TpProses")) {
                                        data.TpProses = item.getString("TpProses");
                                    }
                                    if (item.has("BahanUtama") && !item.isNull("BahanUtama")) {
                                        data.BahanUtama = item.getString("BahanUtama");
                                    }
                                    if (item.has("tambahan") && !item.isNull("tambahan")) {
                                        data.tambahan = item.getString("tambahan");
                                    }
                                    // Read with getInt, so a non-numeric value raises
                                    // JSONException and fails the whole response.
                                    if (item.has("Approve") && !item.isNull("Approve")) {
                                        data.Approve = item.getInt("Approve");
                                    }
                                    if (item.has("Tgl_Approve") && !item.isNull("Tgl_Approve")) {
                                        data.Tgl_Approve = item.getString("Tgl_Approve");
                                    }

                                    result.add(data);
                                }
                                listener.OnGetSPBDetail(result, null);
                            } else {
                                listener.OnGetSPBDetail(result, null);
                            }
                        } else {
                            // A missing or null "data" is reported with this fixed message instead
                            // of an empty list.
                            listener.OnGetSPBDetail(null, new Exception("Cannot get data. Please contact your administrator."));
                        }
                    } catch (JSONException e1) {
                        // Rows parsed before a JSON failure are dropped, and only the exception
                        // reaches the caller.
                        listener.OnGetSPBDetail(null, e1);
                    }
                }
            }
        });
    }

    /**
     * A null exception means success, and there is no payload to return.
     */
    public interface onApprovalRequestListener {
        void onApprovalRequest(Exception e);
    }

    /**
     * Posts the caller's JSONObject unchanged as the body to the "notif" endpoint. The reply is
     * only checked for an error status, and any other content in it is ignored.
     */
    public static void requestApproval(JSONObject data, final Context context, final onApprovalRequestListener listener) {
        String uri = Global.urlApi + "notif";

        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPOST(context, uri, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception e) {
                if (e != null) {
                    listener.onApprovalRequest(e);
                } else {
                    try {

                        // A response without a "status" key, or with a null one, counts as
                        // success.
                        if (response.has("status") && !response.isNull("status")) {
                            if (response.getInt("status") == Const.STT_ERROR) {
                                listener.onApprovalRequest(new Exception(response.getString("msg")));
                                return;
                            }
                        }

                        listener.onApprovalRequest(null);
                    } catch (JSONException e1) {
                        // This is reached when the error status has no readable "msg", or when
                        // "status" is not numeric.
                        listener.onApprovalRequest(e1);
                    }
                }
            }
        });
    }

    /**
     * Holder for one approval row. As with the other holders, only keys that are present and
     * non-null are copied, and the rest keep Java defaults.
     */
    public static class ApprovalItem {
        public String DocNo;
        public String DocSeqNo;
        public String DocType;
        public String NoBar;
        public String NmBar;
        public double StdQty;
        public double StdQtyKg;
        public String satuan;
        public String satuan1;
        public String TpProses;
        public String sendBy;
        public String sendTime;
        public String ApprovedBy;
        public String ApproveTime;
        public String No_SC;
        public String SCSeqNo;
        public String FGNoBar;
        public String Article;
        public String NmLang;
        public int Approve;
    }

    /**
     * Receives either a list and null, or null and an exception, once per GetApproval call.
     */
    public interface onGetApprovalListener {
        void onGetApproval(List<ApprovalItem> items, Exception e);
    }

    /**
     * action is joined into the path by string concatenation before parsing, so it is not encoded.
     * Paging matches getSPBList: page as given, size fixed at 50 and query as "search". For an
     * action "X" and page 3, the URL ends "production/spb/approval/X?page=3&size=50&search=...".
     */
    public static void GetApproval(String action, int page, String query, final Context context, final onGetApprovalListener listener) {
        Uri baseUri = Uri.parse(Global.urlApi + "production/spb/approval/" + action);
        String uri = baseUri.buildUpon().appendQueryParameter("page", page + "")
                .appendQueryParameter("size", "50").appendQueryParameter("search", query).toString();

        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, uri, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception e) {
                if (e != null) {
                    listener.onGetApproval(null, e);
                } else {
                    try {
                        // This uses the same error contract as the other GET calls: only a status
                        // equal to Const.STT_ERROR stops, and its "msg" is used.
                        if (response.has("status") && !response.isNull("status")) {
                            if (response.getInt("status") == Const.STT_ERROR) {
                                listener.onGetApproval(null, new Exception(response.getString("msg")));
                                return;
                            }
                        }
                        if (response.has("data") && !response.isNull("data")) {
                            JSONArray jData = response.getJSONArray("data");
                            List<ApprovalItem> data = new ArrayList<>();

                            // Both branches pass the list, so an empty "data" array produces an
                            // empty, non-null list.
                            if (jData.length() > 0) {
                                for (int i = 0; i < jData.length(); i++) {
                                    ApprovalItem item = new ApprovalItem();
                                    JSONObject object = jData.getJSONObject(i);
                                    if (object.has("DocNo") && !object.isNull("DocNo")) {
                                        item.DocNo = object.getString("DocNo");
                                    }
                                    if (object.has("DocSeqNo") && !object.isNull("DocSeqNo")) {
                                        item.DocSeqNo = object.getString("DocSeqNo");
                                    }
                                    if (object.has("DocType") && !object.isNull("DocType")) {
                                        item.DocType = object.getString("DocType");
                                    }
                                    if (object.has("NoBar") && !object.isNull("NoBar")) {
                                        item.NoBar = object.getString("NoBar");
                                    }
                                    if (object.has("NmBar") && !object.isNull("NmBar")) {
                                        item.NmBar = object.getString("NmBar");
                                    }
                                    if (object.has("StdQty") && !object.isNull("StdQty")) {
                                        item.StdQty = object.getDouble("StdQty");
                                    }
                                    if (object.has("StdQtyKg") && !object.isNull("StdQtyKg")) {
                                        item.StdQtyKg = object.getDouble("StdQtyKg");
                                    }
                                    if (object.has("satuan") && !object.isNull("satuan")) {
                                        item.satuan = object.getString("satuan");
                                    }
                                    if (object.has("satuan1") && !object.isNull("satuan1")) {
                                        item.satuan1 = object.getString("satuan1");
                                    }
                                    if (object.has("TpProses") && !object.isNull("TpProses")) {
                                        item.TpProses = object.getString("TpProses");
                                    }
                                    if (object.has("sendBy") && !object.isNull("sendBy")) {
                                        item.sendBy = object.getString("sendBy");
                                    }
                                    if (object.has("sendTime") && !object.isNull("sendTime")) {
                                        item.sendTime = object.getString("sendTime");
                                    }
                                    if (object.has("ApprovedBy") && !object.isNull("ApprovedBy")) {
                                        item.ApprovedBy = object.getString("ApprovedBy");
                                    }
                                    if (object.has("ApproveTime") && !object.isNull("ApproveTime")) {
                                        item.ApproveTime = object.getString("ApproveTime");
                                    }
                                    if (object.has("No_SC") && !object.isNull("No_SC")) {
                                        item.No_SC = object.getString("No_SC");
                                    }
                                    if (object.has("SCSeqNo") && !object.isNull("SCSeqNo")) {
                                        item.SCSeqNo = object.getString("SCSeqNo");
                                    }
                                    if (object.has("FGNoBar") && !object.isNull("FGNoBar")) {
                                        item.FGNoBar = object.getString("FGNoBar");
                                    }
                                    if (object.has("Article") && !object.isNull("Article")) {
                                        item.Article = object.getString("Article");
                                    }
                                    if (object.has("NmLang") && !object.isNull("NmLang")) {
                                        item.NmLang = object.getString("NmLang");
                                    }
                                    // Read with getInt, so a non-numeric value raises
                                    // JSONException and fails the whole response.
                                    if (object.has("Approve") && !object.isNull("Approve")) {
                                        item.Approve = object.getInt("Approve");
                                    }

                                    // Items are appended in server order.
                                    data.add(item);
                                }

                                listener.onGetApproval(data, null);
                            } else {
                                listener.onGetApproval(data, null);
                            }
                        } else {
                            // A missing or null "data" yields this fixed message with a null list.
                            listener.onGetApproval(null, new Exception("Cannot get data. Please contact your administrator."));
                        }
                    } catch (JSONException e1) {
                        // The partially built list is discarded on any JSON failure.
                        listener.onGetApproval(null, e1);
                    }
                }
            }
        });
    }

    /**
     * The request argument echoes the body that was sent, so a caller with several approvals in
     * flight can match replies. It is null only on a transport error.
     */
    public interface OnApproveSPBListener {
        void OnApproveSPB(JSONObject request, Exception e);
    }

    /**
     * nospb must be non-null, because trim runs before any request is made. Surrounding whitespace
     * is removed, so " A1 " gives Global.urlApi + "production/spb/A1/approve", sent as a PUT with
     * request as the body.
     */
    public static void approveSPB(String nospb, final JSONObject request, Context context, final OnApproveSPBListener listener) {
        String uri = Global.urlApi + "production/spb/" + nospb.trim() + "/approve";

        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPUT(context, uri, request, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception e) {
                // On a transport failure the listener gets null for request rather than the
                // original body, unlike the later branches.
                if (e != null) {
                    listener.OnApproveSPB(null, e);
                } else {
                    try {
                        // An absent status is success here too, and only Const.STT_ERROR is
                        // reported, with its "msg".
                        if (response.has("status") && !response.isNull("status")) {
                            if (response.getInt("status") == Const.STT_ERROR) {
                                listener.OnApproveSPB(request, new Exception(response.getString("msg")));
                                return;
                            }
                        }
                        // Success passes back the same request object that was sent, along with a
                        // null exception.
                        listener.OnApproveSPB(request, null);
                    } catch (JSONException e1) {
                        // A JSON failure while reading "status" or "msg" is reported with the
                        // original request attached.
                        listener.OnApproveSPB(request, e1);
                    }
                }
            }
        });
    }
}
