/*
 * Wraps the quotation endpoints of the REST API: listing and looking up quotations, their detail
 * lines and customer contacts, rendering PDFs, emailing and approving. Each call builds a URL from
 * Global.urlApi, sends one asynchronous GET or POST through a fresh BaseModel, and reports through
 * a dedicated listener interface. The static parsing methods turn single JSON objects into the
 * Item, detail and contact value types by field name through Helper's typed readers. The fetch
 * methods apply these to each element of the data array. All calls share one reply rule: only a
 * status equal to Const.STT_ERROR is a failure, with its reason in msg.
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

public class Quotation {
    public final String TAG = "Quotation";

    /**
     * Header row of a quotation; numeric codes such as Status and PPN are kept as ints exactly as
     * read.
     */
    public static class Item {
        public String No_SC, Tgl_SC, Jenis, KdLang, NmLang, KdSales, NmSales, CrtBy;
        public int TermDay, PPN, Status, kode_revisi, versi;
    }

    /**
     * One quotation line. Quantities and prices are kept as strings exactly as the server sends
     * them, while the cost and margin figures are read as doubles.
     */
    public static class detail {
        public String Coid, No_SC, NoRevisi, SeqNo, No_OP, NoBar, Up, Qty, QtyKg, UnitPrice, NetPrice,
                Total, TglDeliver, TglOP, No_MC, MC_NoRevisi, Tgl_Tutup, CrtDt, CrtBy, UpdDt, UpdBy,
                QTStatus, NmBar;
        public int SOStatus, MCStatus;
        public double HrgDO, other_cost, net_cost, mat_cost, mm_value, mm_persen;
    }

    /**
     * A customer contact person; PrimaryCP is an int flag read as sent.
     */
    public static class contact {
        public String KdLang, SeqNo, ContactName, Mobile_Phone, Email;
        public int PrimaryCP;
    }

    /**
     * Builds an Item from one quotation object, reading each field by its key through Helper. The
     * JSONException it declares propagates to the caller, which in the fetch methods fails the
     * whole list.
     */
    public static Item parsingQuotation(JSONObject object) throws JSONException {
        Item item = new Item();
        item.No_SC = Helper.jsonString("No_SC", object);
        item.Tgl_SC = Helper.jsonString("Tgl_SC", object);
        item.Jenis = Helper.jsonString("Jenis", object);
        item.KdLang = Helper.jsonString("KdLang", object);
        item.NmLang = Helper.jsonString("NmLang", object);
        item.KdSales = Helper.jsonString("KdSales", object);
        item.NmSales = Helper.jsonString("NmSales", object);
        item.TermDay = Helper.jsonInt("TermDay", object);
        item.PPN = Helper.jsonInt("PPN", object);
        item.Status = Helper.jsonInt("Status", object);
        item.kode_revisi = Helper.jsonInt("kode_revisi", object);
        item.versi = Helper.jsonInt("versi", object);
        item.CrtBy = Helper.jsonString("CrtBy", object);
        return item;
    }

    /**
     * Builds a detail line the same way. Statuses go through jsonInt, price and quantity text
     * through jsonString, and cost figures through jsonDouble, so changing a field's type means
     * changing both the field and its reader here.
     */
    public static detail parsingQuotationDetail(JSONObject object) throws JSONException {
        detail item = new detail();
        item.Coid = Helper.jsonString("Coid", object);
        item.No_SC = Helper.jsonString("No_SC", object);
        item.NoRevisi = Helper.jsonString("NoRevisi", object);
        item.SeqNo = Helper.jsonString("SeqNo", object);
        item.No_OP = Helper.jsonString("No_OP", object);
        item.NoBar = Helper.jsonString("NoBar", object);
        item.Up = Helper.jsonString("Up", object);
        item.Qty = Helper.jsonString("Qty", object);
        item.QtyKg = Helper.jsonString("QtyKg", object);
        item.UnitPrice = Helper.jsonString("UnitPrice", object);
        item.NetPrice = Helper.jsonString("NetPrice", object);
        item.Total = Helper.jsonString("Total", object);
        item.TglDeliver = Helper.jsonString("TglDeliver", object);
        item.TglOP = Helper.jsonString("TglOP", object);
        item.No_MC = Helper.jsonString("No_MC", object);
        item.MC_NoRevisi = Helper.jsonString("MC_NoRevisi", object);
        item.SOStatus = Helper.jsonInt("SOStatus", object);
        item.Tgl_Tutup = Helper.jsonString("Tgl_Tutup", object);
        item.CrtDt = Helper.jsonString("CrtDt", object);
        item.CrtBy = Helper.jsonString("CrtBy", object);
        item.UpdDt = Helper.jsonString("UpdDt", object);
        item.UpdBy = Helper.jsonString("UpdBy", object);
        item.QTStatus = Helper.jsonString("QTStatus", object);
        item.NmBar = Helper.jsonString("NmBar", object);
        item.MCStatus = Helper.jsonInt("MCStatus", object);
        item.HrgDO = Helper.jsonDouble("HrgDO", object);
        item.other_cost = Helper.jsonDouble("other_cost", object);
        item.net_cost = Helper.jsonDouble("net_cost", object);
        item.mat_cost = Helper.jsonDouble("mat_cost", object);
        item.mm_value = Helper.jsonDouble("mm_value", object);
        item.mm_persen = Helper.jsonDouble("mm_persen", object);
        return item;
    }

    /**
     * Builds a contact from one object; within this class it is used only by getContactCustomer.
     */
    public static contact parsingContact(JSONObject object) throws JSONException {
        contact item = new contact();
        item.KdLang = Helper.jsonString("KdLang", object);
        item.SeqNo = Helper.jsonString("SeqNo", object);
        item.ContactName = Helper.jsonString("ContactName", object);
        item.Mobile_Phone = Helper.jsonString("Mobile_Phone", object);
        item.Email = Helper.jsonString("Email", object);
        item.PrimaryCP = Helper.jsonInt("PrimaryCP", object);
        return item;
    }

    /**
     * Requests one page of quotations. Unlike the project list, status is sent as a query
     * parameter rather than a path segment, next to page, a fixed size of 50 and search, all
     * percent-encoded by Uri.Builder. For status 1, page 2 and search "x", the URL ends in
     * "quotation?page=2&size=50&search=x&status=1".
     */
    public static void getQuotation(int status, int page, String search, final Context context, final onGetQuotationListener listener) {
        String url = Uri.parse(Global.urlApi + "quotation").buildUpon()
                .appendQueryParameter("page", page + "")
                .appendQueryParameter("size", "50")
                .appendQueryParameter("search", search)
                .appendQueryParameter("status", status + "")
                .toString();
        BaseModel base = new BaseModel(context);
        base.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject json, Exception error) {
                if (error != null) {
                    listener.onGetQuotation(null, error);
                    return;
                }

                try {
                    // Only an explicit STT_ERROR stops the call; a missing or null status is
                    // treated as success.
                    if (!json.has("status") || json.isNull("status") || json.getInt("status") != Const.STT_ERROR) {
                        // continue to parsing
                    } else {
                        // If msg is missing, getString throws and the catch reports that exception
                        // with a null list.
                        listener.onGetQuotation(null, new Exception(json.getString("msg")));
                        return;
                    }

                    // A success reply without data is still reported as an error, so callers never
                    // get a null list without an exception.
                    if (!json.has("data") || json.isNull("data")) {
                        listener.onGetQuotation(null, new Exception("Cannot get data. Please contact your administrator."));
                        return;
                    }

                    JSONArray dataArray = json.getJSONArray("data");

                    List<Item> items = new ArrayList<Item>();
                    // An empty data array gives an empty list; one bad element aborts the loop,
                    // and the whole list is dropped in the catch.
                    for (int i = 0; i < dataArray.length(); ++i) {
                        JSONObject object = dataArray.getJSONObject(i);
                        items.add(parsingQuotation(object));
                    }

                    listener.onGetQuotation(items, null);
                } catch (JSONException e) {
                    listener.onGetQuotation(null, e);
                }
            }
        });
    }

    /**
     * Looks up quotations by ID through the list listener, so the result arrives as a list even
     * for a single quotation. ID is concatenated into the path as given, without percent-encoding.
     */
    public static void getQuotationById(String ID, final Context context, final onGetQuotationListener listener) {
        String url = Uri.parse(Global.urlApi + "quotation/" + ID).buildUpon().toString();
        BaseModel base = new BaseModel(context);
        base.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject json, Exception error) {
                if (error != null) {
                    listener.onGetQuotation(null, error);
                    return;
                }

                try {
                    if (!json.has("status") || json.isNull("status") || json.getInt("status") != Const.STT_ERROR) {
                        // continue to parsing
                    } else {
                        listener.onGetQuotation(null, new Exception(json.getString("msg")));
                        return;
                    }

                    if (!json.has("data") || json.isNull("data")) {
                        listener.onGetQuotation(null, new Exception("Cannot get data. Please contact your administrator."));
                        return;
                    }

                    // The reply's data must be an array here as well, even for a single ID; an
                    // object there throws and is reported through the catch.
                    JSONArray dataArray = json.getJSONArray("data");

                    List<Item> items = new ArrayList<Item>();
                    for (int i = 0; i < dataArray.length(); ++i) {
                        JSONObject object = dataArray.getJSONObject(i);
                        items.add(parsingQuotation(object));
                    }

                    listener.onGetQuotation(items, null);
                } catch (JSONException e) {
                    listener.onGetQuotation(null, e);
                }
            }
        });
    }

    /**
     * Fetches the detail lines for quotation no_sc, placed into the path as given, and maps each
     * data element with parsingQuotationDetail under the same envelope checks as getQuotation.
     */
    public static void getQuotationDetail(String no_sc, final Context context, final onGetQuotationDetailListener listener) {
        String url = Uri.parse(Global.urlApi + "quotation/detail/" + no_sc).buildUpon().toString();
        BaseModel base = new BaseModel(context);
        base.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject json, Exception error) {
                if (error != null) {
                    listener.onGetQuotationDetail(null, error);
                    return;
                }

                try {
                    if (!json.has("status") || json.isNull("status") || json.getInt("status") != Const.STT_ERROR) {
                        // continue to parsing
                    } else {
                        listener.onGetQuotationDetail(null, new Exception(json.getString("msg")));
                        return;
                    }

                    if (!json.has("data") || json.isNull("data")) {
                        listener.onGetQuotationDetail(null, new Exception("Cannot get data. Please contact your administrator."));
                        return;
                    }

                    JSONArray dataArray = json.getJSONArray("data");

                    List<detail> items = new ArrayList<detail>();
                    // An empty array yields an empty list with no error; a malformed element fails
                    // the whole call.
                    for (int i = 0; i < dataArray.length(); ++i) {
                        JSONObject object = dataArray.getJSONObject(i);
                        items.add(parsingQuotationDetail(object));
                    }

                    listener.onGetQuotationDetail(items, null);
                } catch (JSONException e) {
                    listener.onGetQuotationDetail(null, e);
                }
            }
        });
    }

    /**
     * Asks the server to render a PDF from data and reads the outcome from the text log returned
     * in msg. The listener receives status 1 with no exception on success, and 0 with an exception
     * otherwise. The path carries no identifier, so everything the render needs must be in data.
     */
    public static void renderMC(final Context context, JSONObject data, final onRenderMCListener listener) {
        String url = Global.urlApi + "sales/render_pdf/";
        BaseModel base = new BaseModel(context);
        base.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject json, Exception error) {
                if (error != null) {
                    listener.onMCRenderer(0, error);
                    return;
                }

                try {
                    // Only an explicit STT_ERROR code fails early; every other reply is judged by
                    // the log text below.
                    if (!json.has("status") || json.isNull("status") || json.getInt("status") != Const.STT_ERROR) {
                        // continue to parsing
                    } else {
                        listener.onMCRenderer(0, new Exception(json.getString("msg")));
                        return;
                    }

                    // scan the render log line by line for the outcome
                    String msg = Helper.jsonString("msg", json);
                    // Lines are split on CRLF and checked in order, and the first line matching
                    // either marker decides. For "Loading\r\nCompleted", the second line gives 1.
                    // For "Inner Exception: x\r\nCompleted", the result is 0 with "Inner
                    // Exception: x" as the message, because that line comes first. A line
                    // containing both markers counts as completed, since that test runs first.
                    for (String line : msg.split("\r\n")) {
                        if (line.contains("Completed")) {
                            listener.onMCRenderer(1, null);
                            return;
                        } else if (line.contains("Inner Exception")) {
                            listener.onMCRenderer(0, new Exception(line));
                            return;
                        }
                    }
                    // If no line holds a marker, the whole log becomes the error message, so a
                    // reply without "Completed" is still reported as a failure.
                    listener.onMCRenderer(0, new Exception(msg));
                } catch (JSONException e) {
                    listener.onMCRenderer(0, e);
                }
            }
        });
    }

    /**
     * Renders the PDF for quotation no_sc with an empty request body, the number being the only
     * input and placed in the path as given. The log handling matches renderMC.
     */
    public static void renderQuotation(final Context context, String no_sc, final onRenderQuotationListener listener) {
        String url = Global.urlApi + "quotation/render_pdf/" + no_sc;
        BaseModel base = new BaseModel(context);
        base.JsonRequestPOST(context, url, null, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject json, Exception error) {
                if (error != null) {
                    listener.onQuotationRendered(0, error);
                    return;
                }

                try {
                    if (!json.has("status") || json.isNull("status") || json.getInt("status") != Const.STT_ERROR) {
                        // continue to parsing
                    } else {
                        listener.onQuotationRendered(0, new Exception(json.getString("msg")));
                        return;
                    }

                    // scan the render log line by line for the outcome
                    String msg = Helper.jsonString("msg", json);
                    // Same first-match rule as in renderMC: the earlier line decides, and
                    // "Completed" wins over "Inner Exception" on the same line.
                    for (String line : msg.split("\r\n")) {
                        if (line.contains("Completed")) {
                            listener.onQuotationRendered(1, null);
                            return;
                        } else if (line.contains("Inner Exception")) {
                            listener.onQuotationRendered(0, new Exception(line));
                            return;
                        }
                    }
                    // Falls back to failure with the full log text when neither marker appears in
                    // any line.
                    listener.onQuotationRendered(0, new Exception(msg));
                } catch (JSONException e) {
                    listener.onQuotationRendered(0, e);
                }
            }
        });
    }

    /**
     * Posts data to the email endpoint. The reply carries no payload, so the listener gets only
     * null for success or the exception.
     */
    public static void sendEmail(final Context context, JSONObject data, final onEmailSendingListener listener) {
        String url = Global.urlApi + "quotation/email";
        BaseModel base = new BaseModel(context);
        base.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject json, Exception error) {
                if (error != null) {
                    listener.onEmailSend(error);
                    return;
                }

                try {
                    // Any status other than STT_ERROR, including none, counts as sent.
                    if (!json.has("status") || json.isNull("status") || json.getInt("status") != Const.STT_ERROR) {
                        // continue to parsing
                    } else {
                        listener.onEmailSend(new Exception(json.getString("msg")));
                        return;
                    }

                    listener.onEmailSend(null);
                } catch (JSONException e) {
                    listener.onEmailSend(e);
                }
            }
        });
    }

    /**
     * Posts an approval request. On success the listener gets the server's msg text; on every
     * failure it gets an empty string with the exception, so callers should check the exception
     * rather than the message.
     */
    public static void approveQuotation(final Context context, JSONObject data, final onQuotationApproveListener listener) {
        String url = Global.urlApi + "quotation/approve";
        BaseModel base = new BaseModel(context);
        base.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject json, Exception error) {
                if (error != null) {
                    listener.onQuotationApproved("", error);
                    return;
                }

                try {
                    if (!json.has("status") || json.isNull("status") || json.getInt("status") != Const.STT_ERROR) {
                        // continue to parsing
                    } else {
                        listener.onQuotationApproved("", new Exception(json.getString("msg")));
                        return;
                    }

                    // msg is read through Helper, so what arrives when the reply has no msg
                    // depends on that helper rather than on a JSONException here.
                    String msg = Helper.jsonString("msg", json);
                    listener.onQuotationApproved(msg, null);
                } catch (JSONException e) {
                    listener.onQuotationApproved("", e);
                }
            }
        });
    }

    /**
     * Lists the contacts of customer KdLang, placed in the path as given, and maps each data
     * element with parsingContact; the same envelope checks as getQuotation apply.
     */
    public static void getContactCustomer(String KdLang, final Context context, final onGetContactListener listener) {
        String url = Uri.parse(Global.urlApi + "quotation/contact_customer/" + KdLang).buildUpon().toString();
        BaseModel base = new BaseModel(context);
        base.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject json, Exception error) {
                if (error != null) {
                    listener.onGetContact(null, error);
                    return;
                }

                try {
                    if (!json.has("status") || json.isNull("status") || json.getInt("status") != Const.STT_ERROR) {
                        // continue to parsing
                    } else {
                        listener.onGetContact(null, new Exception(json.getString("msg")));
                        return;
                    }

                    if (!json.has("data") || json.isNull("data")) {
                        listener.onGetContact(null, new Exception("Cannot get data. Please contact your administrator."));
                        return;
                    }

                    JSONArray dataArray = json.getJSONArray("data");

                    List<contact> items = new ArrayList<contact>();
                    // An empty array gives an empty list; a bad element fails the whole call
                    // through the catch.
                    for (int i = 0; i < dataArray.length(); ++i) {
                        JSONObject object = dataArray.getJSONObject(i);
                        items.add(parsingContact(object));
                    }

                    listener.onGetContact(items, null);
                } catch (JSONException e) {
                    listener.onGetContact(null, e);
                }
            }
        });
    }

    /**
     * items is null whenever error is set, and may be an empty list on success.
     */
    public interface onGetQuotationListener{
        void onGetQuotation(List<Item> items, Exception error);
    }

    public interface onGetQuotationDetailListener{
        void onGetQuotationDetail(List<detail> items, Exception error);
    }

    /**
     * status is 1 when the render log reports completion, and 0 in every failure case, always
     * together with a non-null exception.
     */
    public interface onRenderMCListener{
        void onMCRenderer(int status, Exception error);
    }

    /**
     * Same contract as onRenderMCListener: 1 with no error, or 0 with an exception.
     */
    public interface onRenderQuotationListener{
        void onQuotationRendered(int status, Exception error);
    }

    public interface onEmailSendingListener{
        void onEmailSend(Exception error);
    }

    /**
     * msg is the server's message on success, and an empty string whenever error is set.
     */
    public interface onQuotationApproveListener{
        void onQuotationApproved(String msg, Exception error);
    }

    public interface onGetContactListener{
        void onGetContact(List<contact> contacts, Exception error);
    }
}
