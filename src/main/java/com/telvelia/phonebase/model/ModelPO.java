/*
 * Wraps the purchase-order REST endpoints in static calls that each build a URL from
 * Global.urlApi, send one GET, POST or PUT through a fresh BaseModel, and turn the JSON reply into
 * plain data objects passed to a listener callback. Every response handler follows the same order:
 * transport error first, then a "status" equal to Const.STT_ERROR, then a missing or null "data"
 * field, and only then parsing. Each branch ends in a single listener call with either a result or
 * an Exception, never both. The nested static classes itemPO, detPO, Item, top and paymentMethod
 * are the parsed shapes, and the nested interfaces are the callbacks the methods report to.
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

/**
 * Has no instance state; every member used from outside is static, and it extends BaseParsing so
 * the shared parsingLogApproval and parsingAttachment helpers can be called for log and attachment
 * rows.
 */
public class ModelPO extends BaseParsing{
    private static final String TAG = "ModelPO";

    /**
     * Fetches the line items of one PO and reports them through OnPODetailListener.onGetDetailPO.
     * Unlike the ETA list call, an empty "data" array is reported as an error rather than as an
     * empty list, so callers see either a non-empty list or an Exception.
     */
    public static void getPoDetail(String NoPO, String AuthID, Context context, final OnPODetailListener listener){
        // Uri.encode escapes both values before they are put into the query string, so a number
        // such as "PO/01" is sent as "PO%2F01" and cannot add extra path segments or parameters.
        String url = Global.urlApi + "po/detail?NoPO="+Uri.encode(NoPO)+"&AuthID="+Uri.encode(AuthID);

        // A new BaseModel is built for each request; the anonymous listener below is invoked with
        // either a parsed JSONObject or a non-null error.
        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                // A transport or HTTP failure short-circuits before the response object is
                // touched, so the code below assumes response came from a call without error.
                if (error != null){
                    listener.onGetDetailPO(null, error);
                    return;
                }

                try {

                    // Status is optional: a reply without "status", or with any value other than
                    // Const.STT_ERROR, is treated as success and parsing goes on.
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            // getString throws JSONException if the error reply has no "msg", in
                            // which case the catch block below reports that parsing exception
                            // instead of the server's message.
                            listener.onGetDetailPO(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // A missing key and an explicit JSON null are both treated as "not found" and
                    // reported with the same fixed message, so the getJSONArray call below only
                    // runs when the key holds a value.
                    if (!response.has("data") || response.isNull("data")){
                        listener.onGetDetailPO(null, new Exception("Data tidak ditemukan"));
                        return;
                    }

                    JSONArray data = response.getJSONArray("data");

                    List<Item> dataList = new ArrayList<>();

                    // An empty array is an error for this endpoint; the list is allocated above
                    // but is not handed to the listener in this case.
                    if (data.length() == 0){
                        listener.onGetDetailPO(null, new Exception("Data Detail Kosong"));
                        return;
                    }

                    // Each array element becomes one Item, in server order; getJSONObject throws
                    // JSONException if an element is not an object, which aborts the whole list
                    // through the catch below.
                    for (int i = 0; i < data.length(); i++){
                        Item item = new Item();
                        JSONObject rawItem = data.getJSONObject(i);

                        // All fields are read through Helper rather than guarded has/isNull
                        // checks, so what a missing key yields depends on Helper's defaults.
                        // PRSeqNo is not read here, while isTransfer is left at its default.
                        item.status = Helper.jsonInt("status", rawItem);
                        item.msg = Helper.jsonString("msg", rawItem);
                        item.NoPO = Helper.jsonString("NoPO", rawItem);
                        item.NoRevisi = Helper.jsonString("NoRevisi", rawItem);
                        item.TglPO = Helper.jsonString("TglPO", rawItem);
                        item.KdSupplier = Helper.jsonString("KdSupplier", rawItem);
                        item.NmSupplier = Helper.jsonString("NmSupplier", rawItem);
                        item.CurrCd = Helper.jsonString("CurrCd", rawItem);
                        item.Rate = Helper.jsonInt("Rate", rawItem);
                        item.TaxCd = Helper.jsonString("TaxCd", rawItem);
                        item.PPN = Helper.jsonInt("PPN", rawItem);
                        item.Pph = Helper.jsonInt("Pph", rawItem);
                        item.TermCd = Helper.jsonString("TermCd", rawItem);
                        item.TermDay = Helper.jsonInt("TermDay", rawItem);
                        item.TermPay = Helper.jsonString("TermPay", rawItem);
                        item.JenisPO = Helper.jsonString("JenisPO", rawItem);
                        item.SeqNo = Helper.jsonString("SeqNo", rawItem);
                        item.NoBar = Helper.jsonString("NoBar", rawItem);
                        item.NmBar = Helper.jsonString("NmBar", rawItem);
                        item.NoClass = Helper.jsonString("NoClass", rawItem);
                        item.NoClass2 = Helper.jsonString("NoClass2", rawItem);
                        item.NoClass3 = Helper.jsonString("NoClass3", rawItem);
                        item.QtyKg = Helper.jsonDouble("QtyKg", rawItem);
                        item.QtyTerima = Helper.jsonDouble("QtyTerima", rawItem);
                        item.NoPR = Helper.jsonString("NoPR", rawItem);
                        item.PRNoRevisi = Helper.jsonString("PRNoRevisi", rawItem);
                        item.TglKirim = Helper.jsonString("TglKirim", rawItem);
                        item.QtyRemain = Helper.jsonDouble("QtyRemain", rawItem);
                        item.ETA_Approved = Helper.jsonInt("ETA_Approved", rawItem);
                        item.ETA_ApproveDate = Helper.jsonString("ETA_ApproveDate", rawItem);
                        item.ETA_ApproveBy = Helper.jsonString("ETA_ApproveBy", rawItem);
                        item.ETA_Approve_sendTime = Helper.jsonString("ETA_Approve_sendTime", rawItem);
                        item.FUnitPrice = Helper.jsonDouble("FUnitPrice", rawItem);
                        item.Total = Helper.jsonDouble("Total", rawItem);
                        dataList.add(item);
                    }

                    // The list is delivered only after every row has parsed; a failure on any row
                    // means no partial list is sent.
                    listener.onGetDetailPO(dataList, null);

                } catch (JSONException e) {
                    // Any JSONException raised while reading status, msg, data or a row field
                    // lands here and is passed through as the error with a null list.
                    listener.onGetDetailPO(null, e);
                }
            }
        });

    }

    /**
     * Posts the caller-built JSON body to the "notif" endpoint and reports only success or failure
     * through onRequestETAApproval; the body is sent as given, without checks here.
     */
    public static void ReqETAApproval(JSONObject data, Context context, final OnPODetailListener listener){
        String url = Global.urlApi + "notif";
        new BaseModel(context).JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null){
                    listener.onRequestETAApproval(error);
                    return;
                }

                try {

                    // Same optional-status rule as the detail fetch: only an explicit
                    // Const.STT_ERROR counts as failure, and "data" in the reply is ignored.
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onRequestETAApproval(new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // A null error is the success signal, since this callback carries no result
                    // value.
                    listener.onRequestETAApproval(null);

                } catch (JSONException e) {
                    listener.onRequestETAApproval(e);
                }
            }
        });
    }

    /**
     * Loads the rows that await ETA approval for the given BayarMuka value and reports them
     * through onETAApprovalList.
     */
    public static void getETAApprovalList(int BayarMuka, Context context, final OnPODetailListener listener){
        // The int is placed in the path as its decimal text, so BayarMuka 1 gives Global.urlApi +
        // "po/etaapprovalreq/1".
        String url = Global.urlApi + "po/etaapprovalreq/"+Integer.toString(BayarMuka);
        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null){
                    listener.onETAApprovalList(null, error);
                    return;
                }

                try {
                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onETAApprovalList(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // A missing or null "data" is an error, but an empty array is not; see the
                    // check below.
                    if (!response.has("data") || response.isNull("data")){
                        listener.onETAApprovalList(null, new Exception("Data tidak ditemukan"));
                        return;
                    }

                    JSONArray data = response.getJSONArray("data");
                    List<Item> list = new ArrayList<>();

                    // Unlike getPoDetail, an empty array is a normal result here: the listener
                    // gets an empty, non-null list and a null error.
                    if (data.length() == 0){
                        listener.onETAApprovalList(list, null);
                        return;
                    }

                    // Only the ETA-related subset of Item fields is filled; every other Item field
                    // keeps its Java default, null for references and 0 for ints.
                    for (int i = 0; i < data.length(); i++){
                        JSONObject jItem = data.getJSONObject(i);

                        Item item = new Item();
                        // Each field is read only when present and non-null, so an absent key
                        // leaves the Item field unset instead of throwing JSONException from
                        // getString.
                        if (jItem.has("NoPO") && !jItem.isNull("NoPO")){
                            item.NoPO = jItem.getString("NoPO");
                        }

                        if (jItem.has("SeqNo") && !jItem.isNull("SeqNo")){
                            item.SeqNo = jItem.getString("SeqNo");
                        }

                        if (jItem.has("NoBar") && !jItem.isNull("NoBar")){
                            item.NoBar = jItem.getString("NoBar");
                        }

                        if (jItem.has("NmBar") && !jItem.isNull("NmBar")){
                            item.NmBar = jItem.getString("NmBar");
                        }

                        // The three quantity fields are boxed Double, so when the key is missing
                        // they remain null; code reading them from this list must handle null
                        // before unboxing.
                        if (jItem.has("QtyKg") && !jItem.isNull("QtyKg")){
                            item.QtyKg = jItem.getDouble("QtyKg");
                        }

                        if (jItem.has("QtyTerima") && !jItem.isNull("QtyTerima")){
                            item.QtyTerima = jItem.getDouble("QtyTerima");
                        }

                        if (jItem.has("QtyRemain") && !jItem.isNull("QtyRemain")){
                            item.QtyRemain = jItem.getDouble("QtyRemain");
                        }

                        if (jItem.has("TglKirim") && !jItem.isNull("TglKirim")){
                            item.TglKirim = jItem.getString("TglKirim");
                        }

                        if (jItem.has("ETA_Approve_sendTime") && !jItem.isNull("ETA_Approve_sendTime")){
                            item.ETA_Approve_sendTime = jItem.getString("ETA_Approve_sendTime");
                        }

                        // getInt throws JSONException if the value is neither a number nor numeric
                        // text, which would fail the whole list through the catch block.
                        if (jItem.has("ETA_Approved") && !jItem.isNull("ETA_Approved")){
                            item.ETA_Approved = jItem.getInt("ETA_Approved");
                        }

                        if (jItem.has("ETA_ApproveDate") && !jItem.isNull("ETA_ApproveDate")){
                            item.ETA_ApproveDate = jItem.getString("ETA_ApproveDate");
                        }

                        if (jItem.has("ETA_ApproveBy") && !jItem.isNull("ETA_ApproveBy")){
                            item.ETA_ApproveBy = jItem.getString("ETA_ApproveBy");
                        }

                        // Rows are appended in the order the server returned them; no sorting or
                        // de-duplication takes place.
                        list.add(item);
                    }

                    listener.onETAApprovalList(list, null);


                } catch (JSONException e) {
                    listener.onETAApprovalList(null, e);
                }
            }
        });
    }

    /**
     * Posts a caller-built approval body to "po/ETAapprove"; like ReqETAApproval, only success or
     * failure is reported, through onETAApprove.
     */
    public static void approvePOETA(JSONObject data, Context context, final OnPODetailListener listener){
        String url = Global.urlApi + "po/ETAapprove";
        new BaseModel(context).JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null){
                    listener.onETAApprove(error);
                    return;
                }

                try {

                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onETAApprove(new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // Reached when status is absent or not Const.STT_ERROR; any "data" in the
                    // reply is not read.
                    listener.onETAApprove(null);

                } catch (JSONException e) {
                    listener.onETAApprove(e);
                }
            }
        });
    }

    /**
     * Posts an approve or disapprove request for a PO; the body decides which action is taken, and
     * the server's message is passed back on success.
     */
    public static void approveDisapprovePO(JSONObject data, Context context, final onPOApprovedListener listener){
        String url = Global.urlApi + "po/approve";
        new BaseModel(context).JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null){
                    listener.onPOApproved(null, error);
                    return;
                }

                try {

                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onPOApproved(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // The success path also requires "msg": if the reply lacks it, getString
                    // throws and the listener receives a JSONException even though the status did
                    // not signal an error.
                    listener.onPOApproved(response.getString("msg"), null);

                } catch (JSONException e) {
                    listener.onPOApproved(null, e);
                }
            }
        });
    }

    /**
     * Same flow as approveDisapprovePO but for a PR, posting to "pr/approve" and reporting through
     * onPRApprovedListener.
     */
    public static void approveDisapprovePR(JSONObject data, Context context, final onPRApprovedListener listener){
        String url = Global.urlApi + "pr/approve";
        new BaseModel(context).JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null){
                    listener.onPRApproved(null, error);
                    return;
                }

                try {

                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onPRApproved(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // As with the PO variant, a successful reply without "msg" is reported as a
                    // JSONException rather than as success.
                    listener.onPRApproved(response.getString("msg"), null);

                } catch (JSONException e) {
                    listener.onPRApproved(null, e);
                }
            }
        });
    }

    /**
     * Fetches one page of POs for the given approval_status, with a server-side search filter, and
     * parses each PO together with its nested detail rows.
     */
    public static void getListPOApproval(int approval_status, int page, String search,  Context context, final onGetListPOApprovalListener listener){
        String url = Global.urlApi + "po/" + Integer.toString(approval_status) + "/paging";
        // Uri.Builder encodes each query value, so approval_status 2, page 1 and search "abc" give
        // Global.urlApi + "po/2/paging?page=1&size=40&search=abc"; page size is fixed at 40 here.
        Uri uri = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("page", page+"")
                .appendQueryParameter("size", "40")
                .appendQueryParameter("search", search)
                .build();

        // The built Uri replaces the plain string so the request uses the encoded form.
        url = uri.toString();
        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null){
                    listener.onGetPOListApproval(null, error);
                    return;
                }

                try {

                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetPOListApproval(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (!response.has("data") || response.isNull("data")){
                        listener.onGetPOListApproval(null, new Exception("Data tidak ditemukan"));
                        return;
                    }

                    JSONArray dataArray = response.getJSONArray("data");

                    List<itemPO> list = new ArrayList<>();

                    // An empty page is a normal result: the listener gets an empty list, which a
                    // caller can use to detect that no more pages exist.
                    if (dataArray.length() == 0){
                        listener.onGetPOListApproval(list,null);
                        return;
                    }

                    // Each row becomes one itemPO; fields are read with has/isNull guards, so
                    // absent values keep Java defaults, except TotalItem, which is set explicitly
                    // below.
                    for (int i = 0; i < dataArray.length(); i++){
                        itemPO item = new itemPO();
                        JSONObject row = dataArray.getJSONObject(i);

                        // recid is read with getString, so a numeric recid is delivered as its
                        // text form.
                        if (row.has("recid") && !row.isNull("recid")){
                            item.recid = row.getString("recid");
                        }

                        if (row.has("NoPO") && !row.isNull("NoPO")){
                            item.NoPO = row.getString("NoPO");
                        }

                        if (row.has("NoRevisi") && !row.isNull("NoRevisi")){
                            item.NoRevisi = row.getString("NoRevisi");
                        }

                        if (row.has("Import") && !row.isNull("Import")){
                            item.Import = row.getString("Import");
                        }

                        if (row.has("CurrCd") && !row.isNull("CurrCd")){
                            item.CurrCd = row.getString("CurrCd");
                        }

                        if (row.has("FTotalAmt") && !row.isNull("FTotalAmt")){
                            item.FTotalAmt = row.getDouble("FTotalAmt");
                        }

                        if (row.has("FDiscAmt") && !row.isNull("FDiscAmt")){
                            item.FDiscAmt = row.getDouble("FDiscAmt");
                        }

                        if (row.has("LDiscAmt") && !row.isNull("LDiscAmt")){
                            item.LDiscAmt = row.getDouble("LDiscAmt");
                        }

                        if (row.has("PPN") && !row.isNull("PPN")){
                            item.PPN = row.getDouble("PPN");
                        }

                        if (row.has("TaxCd") && !row.isNull("TaxCd")){
                            item.TaxCd = row.getString("TaxCd");
                        }

                        if (row.has("FTotalTax") && !row.isNull("FTotalTax")){
                            item.FTotalTax = row.getDouble("FTotalTax");
                        }

                        if (row.has("PPH") && !row.isNull("PPH")){
                            item.PPH = row.getDouble("PPH");
                        }

                        if (row.has("FPPHAmt") && !row.isNull("FPPHAmt")){
                            item.FPPHAmt = row.getDouble("FPPHAmt");
                        }

                        if (row.has("Rate") && !row.isNull("Rate")){
                            item.Rate = row.getDouble("Rate");
                        }

                        if (row.has("TglPO") && !row.isNull("TglPO")){
                            item.TglPO = row.getString("TglPO");
                        }

                        if (row.has("POStatus") && !row.isNull("POStatus")){
                            item.POStatus = row.getString("POStatus");
                        }

                        if (row.has("Notes") && !row.isNull("Notes")){
                            item.Notes = row.getString("Notes");
                        }

                        if (row.has("KdSupplier") && !row.isNull("KdSupplier")){
                            item.KdSupplier = row.getString("KdSupplier");
                        }

                        if (row.has("NmSupplier") && !row.isNull("NmSupplier")){
                            item.NmSupplier = row.getString("NmSupplier");
                        }

                        if (row.has("PrintCount") && !row.isNull("PrintCount")){
                            item.PrintCount = row.getInt("PrintCount");
                        }

                        if (row.has("EmailCount") && !row.isNull("EmailCount")){
                            item.EmailCount = row.getInt("EmailCount");
                        }

                        // The else branch sets TotalItem to 0 when the key is missing or null,
                        // which matches the int default but makes the fallback explicit.
                        if (row.has("TotalItem") && !row.isNull("TotalItem")){
                            item.TotalItem = row.getInt("TotalItem");
                        }else{
                            item.TotalItem = 0;
                        }

                        // These reads go through Helper instead of the guards above. LDiscAmt is
                        // assigned by its guarded block earlier and again here, so this Helper
                        // read decides its final value.
                        item.LDiscAmt = Helper.jsonDouble("LDiscAmt", row);
                        item.TermPay = Helper.jsonString("TermPay", row);
                        item.TermDay = Helper.jsonInt("TermDay", row);
                        item.TermPayKet = Helper.jsonString("TermPayKet", row);
                        item.TermCd = Helper.jsonString("TermCd", row);
                        item.TermInfoKet = Helper.jsonString("TermInfoKet", row);
                        item.CrtBy = Helper.jsonString("CrtBy", row);
                        item.next_status = Helper.jsonInt("next_status", row);
                        item.last_user_approve = Helper.jsonString("last_user_approve", row);

                        // For this method details is always a non-null list, empty when the row
                        // has no "detail" array; other methods in this class leave details null.
                        item.details = new ArrayList<>();
                        // Nested detail rows follow the same guarded reading, and getJSONArray
                        // throws JSONException if "detail" is present but is not an array.
                        if (row.has("detail") && !row.isNull("detail")){
                            JSONArray dArray = row.getJSONArray("detail");
                            // Uses u as the inner index so the outer row index i stays unchanged;
                            // detail order follows the server array.
                            for (int u = 0; u < dArray.length(); u++){
                                detPO it = new detPO();
                                JSONObject detailRow = dArray.getJSONObject(u);

                                if (detailRow.has("SeqNo") && !detailRow.isNull("SeqNo")){
                                    it.SeqNo = detailRow.getString("SeqNo");
                                }

                                if (detailRow.has("NoBar") && !detailRow.isNull("NoBar")){
                                    it.NoBar = detailRow.getString("NoBar");
                                }

                                if (detailRow.has("NmBar") && !detailRow.isNull("NmBar")){
                                    it.NmBar = detailRow.getString("NmBar");
                                }

                                if (detailRow.has("Qty") && !detailRow.isNull("Qty")){
                                    it.Qty = detailRow.getDouble("Qty");
                                }

                                if (detailRow.has("FUnitPrice") && !detailRow.isNull("FUnitPrice")){
                                    it.FUnitPrice = detailRow.getDouble("FUnitPrice");
                                }

                                if (detailRow.has("Total") && !detailRow.isNull("Total")){
                                    it.Total = detailRow.getDouble("Total");
                                }

                                if (detailRow.has("TglKirim") && !detailRow.isNull("TglKirim")){
                                    it.TglKirim = detailRow.getString("TglKirim");
                                }

                                if (detailRow.has("recid") && !detailRow.isNull("recid")){
                                    it.recid = detailRow.getString("recid");
                                }

                                // Every parsed detail row is appended, including rows whose fields
                                // were all absent.
                                item.details.add(it);

                            }
                        }

                        list.add(item);
                    }

                    // The page is delivered only after all rows and their details have parsed; one
                    // bad value anywhere fails the whole page.
                    listener.onGetPOListApproval(list, null);

                } catch (JSONException e) {
                    listener.onGetPOListApproval(null, e);
                }
            }
        });
    }

    /**
     * Looks up a single PO by its number and returns the header only; details is left null on the
     * returned item.
     */
    public static void getPOByNomor(String NoPo, Context context, final onGetPOByNomorListener listener){
        // appendPath encodes the number as one segment, so "PO/01" becomes ".../po/byNoPO/PO%2F01"
        // rather than two path segments.
        String url = Uri.parse(Global.urlApi).buildUpon()
                .appendPath("po")
                .appendPath("byNoPO")
                .appendPath(NoPo)
                .build().toString();

        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null){
                    listener.onGetPOByNomor(null, error);
                    return;
                }

                try {

                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetPOByNomor(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (!response.has("data") || response.isNull("data")){
                        listener.onGetPOByNomor(null, new Exception("Data tidak ditemukan"));
                        return;
                    }

                    JSONArray dataArray = response.getJSONArray("data");

                    // An empty array is treated like a missing "data" and gives the same fixed
                    // not-found message, so success always carries an item.
                    if (dataArray.length() == 0){
                        listener.onGetPOByNomor(null, new Exception("Data tidak ditemukan"));
                        return;
                    }

                    // Only the first element is used; any further rows in "data" are ignored.
                    itemPO item = new itemPO();
                    JSONObject row = dataArray.getJSONObject(0);

                    // All header fields are read through Helper, so missing keys get whatever
                    // default Helper returns instead of throwing. FDiscAmt is read but LDiscAmt is
                    // not, and PPN is read with jsonInt and widened to double.
                    item.recid = Helper.jsonString("recid", row);
                    item.NoPO = Helper.jsonString("NoPO", row);
                    item.NoRevisi = Helper.jsonString("NoRevisi", row);
                    item.Import = Helper.jsonString("Import", row);
                    item.CurrCd = Helper.jsonString("CurrCd", row);
                    item.FTotalAmt = Helper.jsonDouble("FTotalAmt", row);
                    item.FDiscAmt = Helper.jsonDouble("FDiscAmt", row);
                    item.PPN = Helper.jsonInt("PPN", row);
                    item.TaxCd = Helper.jsonString("TaxCd", row);
                    item.FTotalTax = Helper.jsonDouble("FTotalTax", row);
                    item.PPH = Helper.jsonDouble("PPH", row);
                    item.FPPHAmt = Helper.jsonDouble("FPPHAmt", row);
                    item.Rate = Helper.jsonDouble("Rate", row);
                    item.TglPO = Helper.jsonString("TglPO", row);
                    item.POStatus = Helper.jsonString("POStatus", row);
                    item.Notes = Helper.jsonString("Notes", row);
                    item.KdSupplier = Helper.jsonString("KdSupplier", row);
                    item.NmSupplier = Helper.jsonString("NmSupplier", row);
                    item.PrintCount = Helper.jsonInt("PrintCount", row);
                    item.EmailCount = Helper.jsonInt("EmailCount", row);
                    item.TotalItem = Helper.jsonInt("TotalItem", row);
                    item.TermPay = Helper.jsonString("TermPay", row);
                    item.TermDay = Helper.jsonInt("TermDay", row);
                    item.next_status = Helper.jsonInt("next_status", row);
                    item.TermPayKet = Helper.jsonString("TermPayKet", row);
                    item.TermCd = Helper.jsonString("TermCd", row);
                    item.TermInfoKet = Helper.jsonString("TermInfoKet", row);
                    item.CrtBy = Helper.jsonString("CrtBy", row);
                    item.last_user_approve = Helper.jsonString("last_user_approve", row);

                    // A non-null itemPO and a null error signal success.
                    listener.onGetPOByNomor(item, null);

                } catch (JSONException e) {
                    listener.onGetPOByNomor(null, e);
                }
            }
        });
    }

    /**
     * Loads approval log entries from a URL that the caller builds in full; no base URL or
     * parameters are added here, so the caller decides which document's log is fetched.
     */
    public static void getLogApproval(String url, Context context, final onGetLogApprovalListener listener){

        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null){
                    listener.onGetLogApproval(null, error);
                    return;
                }

                try {

                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetLogApproval(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (!response.has("data") || response.isNull("data")){
                        listener.onGetLogApproval(null, new Exception("Data tidak ditemukan"));
                        return;
                    }

                    JSONArray dataArray = response.getJSONArray("data");
                    List<BaseEntity.LogApproval> list = new ArrayList<>();

                    // No log entries is a normal result and yields an empty list with no error.
                    if (dataArray.length() == 0){
                        listener.onGetLogApproval(list, null);
                        return;
                    }

                    for (int i = 0; i < dataArray.length(); i++){
                        // Row parsing is delegated to BaseParsing.parsingLogApproval; any
                        // JSONException it throws for one row aborts the whole list.
                        BaseEntity.LogApproval logApproval = BaseParsing.parsingLogApproval(dataArray.getJSONObject(i));
                        list.add(logApproval);
                    }

                    listener.onGetLogApproval(list, null);


                } catch (JSONException e) {
                    listener.onGetLogApproval(null, e);
                }
            }
        });
    }

    /**
     * Posts a caller-built query to "po/pohistory" and splits each returned row into a header
     * (itemPO) and a price line (detPO) for price-history display.
     */
    public static void getPOPriceHistory(Context context, JSONObject data, final onGetPODetailPriceHistoryListener listener){
        String url = Global.urlApi + "po/pohistory";
        new BaseModel(context).JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null){
                    // The error case passes null for both lists; on success both lists are
                    // non-null.
                    listener.onGetPOHistory(null, null, error);
                    return;
                }

                try {

                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetPOHistory(null, null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (!response.has("data") || response.isNull("data")){
                        listener.onGetPOHistory(null, null, new Exception("Data tidak ditemukan"));
                        return;
                    }

                    JSONArray dataArray = response.getJSONArray("data");

                    // The two lists are kept in step: index i of polist and index i of detailList
                    // always come from the same response row, and both always have the same
                    // length.
                    List<itemPO> polist = new ArrayList<>();
                    List<detPO> detailList = new ArrayList<>();

                    if (dataArray.length() == 0){
                        listener.onGetPOHistory(polist, detailList, null);
                        return;
                    }

                    // A new itemPO and detPO are made for every row, even when none of the keys
                    // are present, so the pairing never shifts.
                    for (int i = 0; i < dataArray.length(); i++){
                        itemPO po = new itemPO();
                        detPO detPO = new detPO();

                        JSONObject row = dataArray.getJSONObject(i);
                        if (row.has("recid") && !row.isNull("recid")){
                            po.recid = row.getString("recid");
                        }

                        if (row.has("NoPO") && !row.isNull("NoPO")){
                            po.NoPO = row.getString("NoPO");
                        }

                        if (row.has("TglPO") && !row.isNull("TglPO")){
                            po.TglPO = row.getString("TglPO");
                        }

                        if (row.has("KdSupplier") && !row.isNull("KdSupplier")){
                            po.KdSupplier = row.getString("KdSupplier");
                        }

                        if (row.has("NmSupplier") && !row.isNull("NmSupplier")){
                            po.NmSupplier = row.getString("NmSupplier");
                        }

                        if (row.has("CurrCd") && !row.isNull("CurrCd")){
                            po.CurrCd = row.getString("CurrCd");
                        }

                        // NoBar and FUnitPrice are read from the same flat row as the header
                        // fields and stored on the detPO; the nested "detail" array form used by
                        // the paging call is not expected here.
                        if (row.has("NoBar") && !row.isNull("NoBar")){
                            detPO.NoBar = row.getString("NoBar");
                        }

                        if (row.has("FUnitPrice") && !row.isNull("FUnitPrice")){
                            detPO.FUnitPrice = row.getDouble("FUnitPrice");
                        }

                        // Both objects are appended together at the end of the iteration, which is
                        // what keeps the two lists aligned.
                        polist.add(po);
                        detailList.add(detPO);
                    }

                    listener.onGetPOHistory(polist, detailList, null);

                } catch (JSONException e) {
                    listener.onGetPOHistory(null, null, e);
                }
            }
        });
    }

    /**
     * Loads the list of payment methods (TermCd with its Ket text) for selection.
     */
    public static void getPaymentMethod( Context context, final onGetPaymentMethodListener listener){
        String url = Global.urlApi + "po/payment_method/list";

        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null){
                    listener.onGetPaymentMethod(null, error);
                    return;
                }

                try {

                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetPaymentMethod(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (!response.has("data") || response.isNull("data")){
                        listener.onGetPaymentMethod(null, new Exception("Data tidak ditemukan"));
                        return;
                    }

                    // There is no separate empty check: an empty array runs the loop zero times
                    // and yields an empty list with a null error.
                    JSONArray dataArray = response.getJSONArray("data");
                    List<paymentMethod> list = new ArrayList<>();

                    // Each row maps to one paymentMethod; absent keys leave the fields null.
                    for (int i = 0; i < dataArray.length(); i++){
                        paymentMethod m = new paymentMethod();
                        JSONObject row = dataArray.getJSONObject(i);
                        if (row.has("TermCd") && !row.isNull("TermCd")){
                            m.TermCd = row.getString("TermCd");
                        }

                        if (row.has("Ket") && !row.isNull("Ket")){
                            m.Ket = row.getString("Ket");
                        }

                        list.add(m);
                    }


                    listener.onGetPaymentMethod(list, null);

                } catch (JSONException e) {
                    listener.onGetPaymentMethod(null, e);
                }
            }
        });
    }

    /**
     * Loads the term-of-payment list, each entry with a code, a description and a Lama value.
     */
    public static void getTOP(Context context, final onGetTOPListener listener){
        String url = Global.urlApi + "po/top/list";

        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null){
                    listener.onGetTOP(null, error);
                    return;
                }

                try {

                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetTOP(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (!response.has("data") || response.isNull("data")){
                        listener.onGetTOP(null, new Exception("Data tidak ditemukan"));
                        return;
                    }

                    JSONArray dataArray = response.getJSONArray("data");
                    List<top> list = new ArrayList<>();

                    for (int i = 0; i < dataArray.length(); i++){
                        top m = new top();
                        JSONObject row = dataArray.getJSONObject(i);
                        if (row.has("TermCd") && !row.isNull("TermCd")){
                            m.TermCd = row.getString("TermCd");
                        }

                        if (row.has("Ket") && !row.isNull("Ket")){
                            m.Ket = row.getString("Ket");
                        }

                        // Lama stays 0 when missing or null; getInt throws JSONException for a
                        // non-numeric value, failing the whole list.
                        if (row.has("Lama") && !row.isNull("Lama")){
                            m.Lama = row.getInt("Lama");
                        }

                        list.add(m);
                    }


                    listener.onGetTOP(list, null);

                } catch (JSONException e) {
                    listener.onGetTOP(null, e);
                }
            }
        });
    }

    /**
     * Lists the attachments of one PO, passing the PO number as an encoded query parameter.
     */
    public static void getAttachmentPO(String NoPO, Context context, final onGetAttachmentListener listener){
        // The builder gives Global.urlApi + "po/attachment/list?NoPO=..." with the number escaped,
        // so characters such as "&" cannot break the query.
        String url = Uri.parse(Global.urlApi).buildUpon()
                .appendPath("po")
                .appendPath("attachment")
                .appendPath("list")
                .appendQueryParameter("NoPO", NoPO)
                .build().toString();

        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null){
                    listener.onGetAttachmentList(null, error);
                    return;
                }

                try {

                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onGetAttachmentList(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (!response.has("data") || response.isNull("data")){
                        listener.onGetAttachmentList(null, new Exception("Data tidak ditemukan"));
                        return;
                    }

                    JSONArray dataArray = response.getJSONArray("data");
                    List<BaseEntity.Attachment> list = new ArrayList<>();

                    for (int i = 0; i < dataArray.length(); i++){
                        // Attachment parsing is delegated to BaseParsing.parsingAttachment; an
                        // empty array gives an empty list and success.
                        BaseEntity.Attachment attachment = BaseParsing.parsingAttachment(dataArray.getJSONObject(i));
                        list.add(attachment);
                    }

                    listener.onGetAttachmentList(list, null);

                } catch (JSONException e) {
                    listener.onGetAttachmentList(null, e);
                }
            }
        });
    }

    /**
     * Creates a PO by posting the caller's body to "po" and returns the saved header when the
     * server echoes it back.
     */
    public static void savePO(JSONObject data, Context context, final onPOSaveListener listener){
        String url = Global.urlApi + "po";
        new BaseModel(context).JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null){
                    listener.onPOSaved(null, error);
                    return;
                }

                try {

                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onPOSaved(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // item stays null when the reply has no "data", so a successful save can reach
                    // the listener with a null item and a null error; callers must check item, not
                    // only error.
                    itemPO item = null;
                    if (response.has("data") && !response.isNull("data")){
                        item = new itemPO();
                        // "data" must be a non-empty array of objects; if it is an object or an
                        // empty array, getJSONArray or getJSONObject(0) throws and the save is
                        // reported as failed even though the server may have stored it.
                        JSONObject jItem = response.getJSONArray("data").getJSONObject(0);
                        item.recid = Helper.jsonString("recid", jItem);
                        item.NoPO = Helper.jsonString("NoPO", jItem);
                        item.NoRevisi = Helper.jsonString("NoRevisi", jItem);
                        item.Import = Helper.jsonString("Import", jItem);
                        item.CurrCd = Helper.jsonString("CurrCd", jItem);
                        item.FTotalAmt = Helper.jsonDouble("FTotalAmt",jItem);
                        item.PPN = Helper.jsonDouble("PPN", jItem);
                        item.TaxCd = Helper.jsonString("TaxCd", jItem);
                        item.FTotalTax = Helper.jsonDouble("FTotalTax", jItem);
                        item.PPH = Helper.jsonDouble("PPH", jItem);
                        item.FPPHAmt = Helper.jsonDouble("FPPHAmt", jItem);
                        item.Rate = Helper.jsonDouble("Rate", jItem);
                        item.TglPO = Helper.jsonString("TglPO", jItem);
                        item.POStatus = Helper.jsonString("POStatus", jItem);
                        item.Notes = Helper.jsonString("Notes", jItem);
                        item.KdSupplier = Helper.jsonString("KdSupplier", jItem);
                        item.NmSupplier = Helper.jsonString("NmSupplier", jItem);
                        item.PrintCount = Helper.jsonInt("PrintCount", jItem);
                        item.EmailCount = Helper.jsonInt("EmailCount", jItem);
                        item.TotalItem = Helper.jsonInt("TotalItem", jItem);
                        item.TermPay = Helper.jsonString("TermPay", jItem);
                        item.TermDay = Helper.jsonInt("TermDay", jItem);
                        item.TermPayKet = Helper.jsonString("TermPayKet", jItem);
                        item.TermCd = Helper.jsonString("TermCd", jItem);
                        item.TermInfoKet = Helper.jsonString("TermInfoKet", jItem);
                        item.next_status = Helper.jsonInt("next_status", jItem);
                        item.last_user_approve = Helper.jsonString("last_user_approve", jItem);
                    }

                    // Only header fields are filled; details stays null on the returned item.
                    listener.onPOSaved(item, null);

                } catch (JSONException e) {
                    listener.onPOSaved(null, e);
                }
            }
        });
    }

    /**
     * Updates a PO with a PUT to the same "po" path used by savePO, so the HTTP method alone tells
     * the server whether to create or update.
     */
    public static void updatePO(JSONObject data, Context context, final onPOUpdateListener listener){
        String url = Global.urlApi + "po";
        new BaseModel(context).JsonRequestPUT(context, url, data, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if (error != null){
                    listener.onPOUpdated(null, error);
                    return;
                }

                try {

                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onPOUpdated(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // As with the approve calls, a successful reply without "msg" reaches the
                    // listener as a JSONException.
                    listener.onPOUpdated(response.getString("msg"), null);

                } catch (JSONException e) {
                    listener.onPOUpdated(null, e);
                }
            }
        });
    }

    /**
     * Posts one detail row to "po/detail"; NoBar and SeqNo are not sent by this method but are
     * handed back in every callback.
     */
    public static void savePODetail(JSONObject data, String NoBar, String SeqNo, Context context, final onSavePoDetailListener listener){
        String url = Global.urlApi + "po/detail";
        new BaseModel(context).JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null){
                    // Echoing NoBar and SeqNo on every path lets the listener tell which row a
                    // result belongs to when several rows are saved at once.
                    listener.onPODetailSaved(NoBar, SeqNo, error);
                    return;
                }

                try {

                    if (response.has("status") && !response.isNull("status")){
                        int status = response.getInt("status");
                        if (status == Const.STT_ERROR){
                            listener.onPODetailSaved(NoBar, SeqNo, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // A null error with the echoed keys signals that this row was saved.
                    listener.onPODetailSaved(NoBar, SeqNo, null);

                } catch (JSONException e) {
                    listener.onPODetailSaved(NoBar, SeqNo, e);
                }
            }
        });
    }




    /**
     * Callback for savePODetail; NoBar and SeqNo are the values given to that call, on both
     * success and failure.
     */
    public interface onSavePoDetailListener{
        void onPODetailSaved(String NoBar, String SeqNo, Exception error);
    }

    /**
     * Callback for updatePO; msg is the server's text on success and null when error is set.
     */
    public interface onPOUpdateListener{
        void onPOUpdated(String msg, Exception error);
    }

    /**
     * Callback for savePO; on success item may still be null if the reply carried no "data".
     */
    public interface onPOSaveListener{
        void onPOSaved(itemPO item, Exception error);
    }

    /**
     * Callback for getAttachmentPO; the list is non-null whenever error is null.
     */
    public interface onGetAttachmentListener{
        void onGetAttachmentList(List<BaseEntity.Attachment> list, Exception error);
    }

    /**
     * Callback for getTOP; on failure the list is null.
     */
    public interface onGetTOPListener{
        void onGetTOP(List<top> list, Exception error);
    }

    /**
     * One term-of-payment entry as returned by getTOP; Lama is 0 when the server omits it.
     */
    public static class top{
        public String TermCd;
        public String Ket;
        public int Lama;
    }

    /**
     * Callback for getPaymentMethod; the list is non-null whenever error is null.
     */
    public interface onGetPaymentMethodListener{
        void onGetPaymentMethod(List<paymentMethod> list, Exception error);
    }

    /**
     * One payment-method entry as returned by getPaymentMethod; both fields may be null.
     */
    public static class paymentMethod{
        public String TermCd;
        public String Ket;
    }

    /**
     * Callback for getPOPriceHistory; on success list and detailList have equal length and are
     * matched by index.
     */
    public interface onGetPODetailPriceHistoryListener{
        void onGetPOHistory(List<itemPO> list, List<detPO> detailList, Exception error);
    }

    /**
     * Callback for getLogApproval; an empty list means the document has no log entries.
     */
    public interface onGetLogApprovalListener{
        void onGetLogApproval(List<BaseEntity.LogApproval> list, Exception error);
    }

    /**
     * Callback for getPOByNomor; on success item is never null.
     */
    public interface onGetPOByNomorListener{
        void onGetPOByNomor(itemPO item, Exception error);
    }

    /**
     * Callback for getListPOApproval; an empty list on success means the page had no rows.
     */
    public interface onGetListPOApprovalListener{
        void onGetPOListApproval(List<itemPO> list, Exception error);
    }

    /**
     * PO header shape shared by the paging, lookup, save and price-history calls; each call fills
     * a different subset of fields, and unset fields keep Java defaults.
     */
    public static class itemPO{
        public String recid;
        public String NoPO;
        public String NoRevisi;
        public String Import;
        public String CurrCd;
        public double FTotalAmt;
        public double FDiscAmt;
        public double LDiscAmt;
        public double PPN;
        public String TaxCd;
        public double FTotalTax;
        public double PPH;
        public double FPPHAmt;
        public double Rate;
        public String TglPO;
        public String POStatus;
        public String Notes;
        public String KdSupplier;
        public String NmSupplier;
        public int PrintCount;
        public int EmailCount;
        public int TotalItem;
        public String TermPay;
        public int TermDay;
        public int next_status;
        public String TermPayKet;
        public String TermCd;
        public String TermInfoKet;
        public String CrtBy;
        public String last_user_approve;
        /**
         * Filled only by getListPOApproval; every other method in this class leaves it null, so
         * code reading it must handle null.
         */
        public List<detPO> details;
    }

    /**
     * One PO line; filled from the nested "detail" array by getListPOApproval and, with only NoBar
     * and FUnitPrice, by getPOPriceHistory.
     */
    public static class detPO{
        public String recid;
        public String SeqNo;
        public String NoBar;
        public String NmBar;
        public double Qty;
        public double FUnitPrice;
        public double Total;
        public String TglKirim;

    }

    /**
     * Callback for approveDisapprovePR; msg is the server's text on success.
     */
    public interface onPRApprovedListener{
        void onPRApproved(String msg, Exception error);
    }

    /**
     * Callback for approveDisapprovePO; msg is the server's text on success.
     */
    public interface onPOApprovedListener{
        void onPOApproved(String msg, Exception error);
    }

    /**
     * Shared by getPoDetail, ReqETAApproval, getETAApprovalList and approvePOETA; each method
     * calls only its own callback, but implementers must provide all four.
     */
    public interface OnPODetailListener {
        void onGetDetailPO(List<Item> list, Exception error);
        void onRequestETAApproval(Exception error);
        void onETAApprovalList(List<Item> list, Exception error);
        void onETAApprove(Exception error);
    }

    /**
     * Line-level PO record used by getPoDetail, which fills most fields, and getETAApprovalList,
     * which fills only the ETA and quantity fields.
     */
    public static class Item {
        public String NoPO;
        public String NoRevisi;
        public String TglPO;
        public String KdSupplier;
        public String NmSupplier;
        public String CurrCd;
        public int Rate;
        public String TaxCd;
        public int PPN;
        public int Pph;
        public String TermCd;
        public int TermDay;
        public String TermPay;
        public String JenisPO;
        public String SeqNo;
        public String NoBar;
        public String NmBar;
        public String NoClass;
        public String NoClass2;
        public String NoClass3;
        /**
         * Boxed Double rather than double, so the quantities can stay null when getETAApprovalList
         * finds the key absent; reading them into a primitive without a null check throws
         * NullPointerException.
         */
        public Double QtyKg;
        public Double QtyRemain;
        public Double QtyTerima;
        public String NoPR;
        public String PRSeqNo;
        public String PRNoRevisi;
        public String TglKirim;
        public double FUnitPrice;
        public double Total;
        public String msg;
        public int status;
        public int ETA_Approved;
        public String ETA_ApproveDate;
        public String ETA_ApproveBy;
        public String ETA_Approve_sendTime;

        /**
         * No parser in this class sets it, so every Item built here starts with false.
         */
        public boolean isTransfer;
    }
}
