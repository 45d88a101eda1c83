/*
 * Wraps the work-order endpoints under Global.urlApi. Each static request method builds a URL,
 * sends a GET, POST or PUT through a new BaseModel, and answers through its own single-method
 * listener with either a result or an Exception, never both. Every response is read the same way:
 * a numeric "status" equal to Const.STT_ERROR turns "msg" into the error, and otherwise a "data"
 * array is mapped into Item, Tindakan, BaseEntity.LogApproval, plain strings or string pairs.
 * parsingItem and parsingTindakan do that field mapping and can also be called on their own. No
 * state is kept between requests.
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
 * Holds no instance state: apart from the log tag, all members are nested types or static methods,
 * so each request is independent and may be issued in any order.
 */
public class WorkOrder {

    /**
     * Used as the log tag only in getBPBByWOID; that method also logs under the literal tags "URL"
     * and "Response".
     */
    public static final String TAG = "WorkOrder";

    /**
     * Flat record of one work order. parsingItem fills every field from the JSON key of exactly
     * the same name, including the mixed-case nmMesin, so a new field needs both a declaration
     * here and a matching line there.
     */
    public static class Item {
        public String coid;
        public String noclass;
        public String docno;
        public String kdmesin;
        public String nmMesin;
        public String status_mesin;
        public String keluhan;
        public String tindakan;
        public String penanganan;
        public String start_time;
        public String end_time;
        /**
         * Read with Helper.jsonInt, unlike the start and end time fields around it, which stay as
         * strings.
         */
        public int down_time;
        public String use_material;
        public String crtby;
        public String crtdt;
        public String approvedby;
        public String approveddt;
        public String confirmedby;
        public String confirmeddt;
        public String dept_wo;
        /**
         * This is the work order's own status, read by parsingItem; it is separate from the
         * envelope-level "status" that each callback compares with Const.STT_ERROR.
         */
        public int status;
        public String wocat1;
        public String wocat2;
        public String wocat3;
        public String wocat4;
        public String wocat5;
    }

    /**
     * One entry returned by getTindakan, filled by parsingTindakan from the keys id, parent_id and
     * nama; id and parent_id are ints, nama a string.
     */
    public static class Tindakan {
        public int id;
        public int parent_id;
        public String nama;
    }

    /**
     * Maps keys to fields one by one through Helper.jsonString and Helper.jsonInt; the calls are
     * independent, so their order has no effect. How an absent or null key comes out depends on
     * those helpers. Any JSONException raised here reaches the caller, and in this class that
     * means the request's catch block, which reports it to the listener.
     */
    public static Item parsingItem(JSONObject item) throws JSONException {
        Item i = new Item();
        i.coid = Helper.jsonString("coid", item);
        i.noclass = Helper.jsonString("noclass", item);
        i.docno = Helper.jsonString("docno", item);
        i.kdmesin = Helper.jsonString("kdmesin", item);
        i.nmMesin = Helper.jsonString("nmMesin", item);
        i.status_mesin = Helper.jsonString("status_mesin", item);
        i.keluhan = Helper.jsonString("keluhan", item);
        i.tindakan = Helper.jsonString("tindakan", item);
        i.penanganan = Helper.jsonString("penanganan", item);
        i.start_time = Helper.jsonString("start_time", item);
        i.end_time = Helper.jsonString("end_time", item);
        i.down_time = Helper.jsonInt("down_time", item);
        i.use_material = Helper.jsonString("use_material", item);
        i.crtby = Helper.jsonString("crtby", item);
        i.crtdt = Helper.jsonString("crtdt", item);
        i.approvedby = Helper.jsonString("approvedby", item);
        i.approveddt = Helper.jsonString("approveddt", item);
        i.confirmedby = Helper.jsonString("confirmedby", item);
        i.confirmeddt = Helper.jsonString("confirmeddt", item);
        i.dept_wo = Helper.jsonString("dept_wo", item);
        i.status = Helper.jsonInt("status", item);
        i.wocat1 = Helper.jsonString("wocat1", item);
        i.wocat2 = Helper.jsonString("wocat2", item);
        i.wocat3 = Helper.jsonString("wocat3", item);
        i.wocat4 = Helper.jsonString("wocat4", item);
        i.wocat5 = Helper.jsonString("wocat5", item);
        return i;
    }

    /**
     * Same pattern as parsingItem for the three Tindakan keys; a JSONException is left to the
     * calling callback's catch block.
     */
    public static Tindakan parsingTindakan(JSONObject item) throws JSONException {
        Tindakan t = new Tindakan();
        t.id = Helper.jsonInt("id", item);
        t.parent_id = Helper.jsonInt("parent_id", item);
        t.nama = Helper.jsonString("nama", item);
        return t;
    }

    /**
     * On success, item holds the parsed page and error is null; on any failure, item is null and
     * error carries the cause.
     */
    public interface onGetWorkOrderListener {
        void onGetWorkOrder(List<Item> item, Exception error);
    }

    /**
     * Requests one page of work orders, with rows fixed at 50. cat becomes a path segment, and
     * dept, page and search become query parameters. For example, cat 2, page 1, dept "ENG" and
     * search "belt" give Global.urlApi + "workorder/2?wo_dept=ENG&page=1&rows=50&search=belt".
     */
    public static void getWorkOrder(int cat, int page, String search, String dept, Context context, onGetWorkOrderListener listener) {

        // Uri.Builder percent-encodes each query value, so search text containing spaces or '&'
        // stays one parameter; cat is an int and needs no encoding.
        String url = Uri.parse(Global.urlApi + "workorder/" + cat)
                .buildUpon()
                .appendQueryParameter("wo_dept", dept)
                .appendQueryParameter("page", "" + page)
                .appendQueryParameter("rows", "50")
                .appendQueryParameter("search", search)
                .toString();

        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                // Failures reported by BaseModel are passed on unchanged, and the response is not
                // read at all.
                if (error != null) {
                    listener.onGetWorkOrder(null, error);
                    return;
                }

                try {
                    // Only the Const.STT_ERROR value is rejected; a missing, null or any other
                    // status falls through to the data check. getInt throws JSONException when
                    // status cannot be read as a number, and getString throws when msg is absent,
                    // so both cases end in the catch block below.
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.onGetWorkOrder(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // An empty data array yields an empty list, not an error. Only a missing or
                    // null data field leads to the generic message below.
                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray data = response.getJSONArray("data");
                        List<Item> items = new ArrayList<>();
                        for (int j = 0; j < data.length(); j++) {
                            // A single malformed element aborts the whole page: the JSONException
                            // skips the call that would deliver the partial list and goes straight
                            // to the catch block.
                            items.add(parsingItem(data.getJSONObject(j)));
                        }
                        listener.onGetWorkOrder(items, null);
                        return;
                    }

                    listener.onGetWorkOrder(null, new Exception("Cannot get data. Please contact your administrator."));
                } catch (JSONException e) {
                    listener.onGetWorkOrder(null, e);
                }
            }
        });
    }

    /**
     * Receives one Item, or null plus the cause.
     */
    public interface onGetWorkOrderDetailListener {
        void onGetWorkOrderDetail(Item item, Exception error);
    }

    /**
     * Fetches one work order from workorder/detail/{id}. id is concatenated without encoding, so
     * it must already be a valid path segment. The response still carries an array, and the loop
     * below decides which element is returned.
     */
    public static void getWorkOrderDetai(String id, Context context, onGetWorkOrderDetailListener listener) {

        String url = Global.urlApi + "workorder/detail/" + id;
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onGetWorkOrderDetail(null, error);
                    return;
                }

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.onGetWorkOrderDetail(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray data = response.getJSONArray("data");
                        // Each pass overwrites item, so the last array element is the one
                        // reported. An empty array leaves this fresh Item, with null strings and
                        // zero ints, and it is still delivered as a success.
                        Item item = new Item();
                        for (int j = 0; j < data.length(); j++) {
                            item = parsingItem(data.getJSONObject(j));
                        }
                        listener.onGetWorkOrderDetail(item, null);
                        return;
                    }

                    listener.onGetWorkOrderDetail(null, new Exception("Cannot get data. Please contact your administrator."));
                } catch (JSONException e) {
                    listener.onGetWorkOrderDetail(null, e);
                }
            }
        });
    }

    /**
     * Each string pairs a machine code and name; see getMesin for the format.
     */
    public interface onGetMesinListener {
        void onGetMesin(List<String> mesins, Exception error);
    }

    /**
     * Loads the machine master list as strings of the form KdMesin + "~~" + NmMesin; for example,
     * code "M7" and name "Press" give "M7~~Press". A caller that needs the two parts must split on
     * "~~", so neither value may itself contain that separator.
     */
    public static void getMesin(Context context, onGetMesinListener listener) {

        String url = Global.urlApi + "workorder/master/mesin";
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onGetMesin(null, error);
                    return;
                }

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.onGetMesin(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray data = response.getJSONArray("data");
                        List<String> items = new ArrayList<>();
                        for (int j = 0; j < data.length(); j++) {
                            JSONObject jsonObject = data.getJSONObject(j);
                            // The keys read here are capitalised (KdMesin, NmMesin), unlike the
                            // kdmesin and nmMesin keys that parsingItem reads from work-order
                            // records.
                            items.add(Helper.jsonString("KdMesin", jsonObject) + "~~" + Helper.jsonString("NmMesin", jsonObject));
                        }
                        listener.onGetMesin(items, null);
                        return;
                    }

                    listener.onGetMesin(null, new Exception("Cannot get data. Please contact your administrator."));
                } catch (JSONException e) {
                    listener.onGetMesin(null, e);
                }
            }
        });
    }

    /**
     * Each string pairs dept and dept_name, joined with "~~".
     */
    public interface onGetDetpWOListener {
        void onGetDeptWO(List<String> depts, Exception error);
    }

    /**
     * Reads workorder/master/jenis_wo and builds strings of the same shape as getMesin: dept +
     * "~~" + dept_name, for example "D1~~Workshop" from dept "D1" and dept_name "Workshop".
     */
    public static void getDeptWO(Context context, onGetDetpWOListener listener) {

        String url = Global.urlApi + "workorder/master/jenis_wo";
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onGetDeptWO(null, error);
                    return;
                }

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.onGetDeptWO(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray data = response.getJSONArray("data");
                        List<String> items = new ArrayList<>();
                        for (int j = 0; j < data.length(); j++) {
                            JSONObject jsonObject = data.getJSONObject(j);
                            items.add(Helper.jsonString("dept", jsonObject) + "~~" + Helper.jsonString("dept_name", jsonObject));
                        }
                        listener.onGetDeptWO(items, null);
                        return;
                    }

                    listener.onGetDeptWO(null, new Exception("Cannot get data. Please contact your administrator."));
                } catch (JSONException e) {
                    listener.onGetDeptWO(null, e);
                }
            }
        });
    }

    /**
     * Each string is only the "tindakan" value of one element.
     */
    public interface onGetTindakanWOListener {
        void onGetTindakanWO(List<String> tindakan, Exception error);
    }

    /**
     * catid is appended to the path without encoding. Each element is reduced to its "tindakan"
     * string and all its other keys are dropped. getTindakan, by contrast, returns full Tindakan
     * objects from a different path.
     */
    public static void getTindakanWO(Context context, String catid, onGetTindakanWOListener listener) {

        String url = Global.urlApi + "workorder/master/tindakan/" + catid;
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onGetTindakanWO(null, error);
                    return;
                }

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.onGetTindakanWO(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray data = response.getJSONArray("data");
                        List<String> items = new ArrayList<>();
                        for (int j = 0; j < data.length(); j++) {
                            JSONObject jsonObject = data.getJSONObject(j);
                            items.add(Helper.jsonString("tindakan", jsonObject));
                        }
                        listener.onGetTindakanWO(items, null);
                        return;
                    }

                    listener.onGetTindakanWO(null, new Exception("Cannot get data. Please contact your administrator."));
                } catch (JSONException e) {
                    listener.onGetTindakanWO(null, e);
                }
            }
        });
    }

    /**
     * msg is the server's "msg" text on success; on failure it is null.
     */
    public interface onApproveListener {
        void onApproved(String msg, Exception error);
    }

    /**
     * POSTs postData as given to workorder/approve. Success reports the response's msg rather than
     * any data, so a response with no status field at all also counts as success.
     */
    public static void approve(JSONObject postData, Context context, onApproveListener listener) {

        String url = Global.urlApi + "workorder/approve";
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestPOST(context, url, postData, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onApproved(null, error);
                    return;
                }

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.onApproved(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // Any non-error status, or none, reaches this line. Helper.jsonString reads
                    // msg, so an absent msg does not throw here the way getString would.
                    listener.onApproved(Helper.jsonString("msg", response), null);

                } catch (JSONException e) {
                    listener.onApproved(null, e);
                }
            }
        });
    }

    /**
     * Same contract as onApproveListener.
     */
    public interface onConfirmListener {
        void onConfirmed(String msg, Exception error);
    }

    /**
     * Same flow as approve, posting to workorder/confirm; the error branch uses getString, so an
     * error response without msg is reported as a JSONException.
     */
    public static void confirm(JSONObject postData, Context context, onConfirmListener listener) {

        String url = Global.urlApi + "workorder/confirm";
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestPOST(context, url, postData, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onConfirmed(null, error);
                    return;
                }
                try {
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.onConfirmed(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    listener.onConfirmed(Helper.jsonString("msg", response), null);
                } catch (JSONException e) {
                    listener.onConfirmed(null, e);
                }
            }
        });
    }

    /**
     * Same contract as onApproveListener.
     */
    public interface onCLoseListener {
        void onClosed(String msg, Exception error);
    }

    /**
     * Posts to workorder/close. It differs from approve and confirm in one respect: the error text
     * is read with Helper.jsonString instead of getString, so a missing msg does not itself raise
     * a JSONException.
     */
    public static void close(JSONObject postData, Context context, onCLoseListener listener) {

        String url = Global.urlApi + "workorder/close";
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestPOST(context, url, postData, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onClosed(null, error);
                    return;
                }
                try {
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.onClosed(null, new Exception(Helper.jsonString("msg", response)));
                            return;
                        }
                    }
                    listener.onClosed(Helper.jsonString("msg", response), null);
                } catch (JSONException e) {
                    listener.onClosed(null, e);
                }
            }
        });
    }

    /**
     * Receives the Item that the server sends back after creation, or null plus the cause.
     */
    public interface onSaveListener {
        void onSaved(Item item, Exception error);
    }

    /**
     * POSTs postData to workorder, the same URL that update sends a PUT to. The reply's data array
     * is reduced, as in getWorkOrderDetai, to its last element.
     */
    public static void save(JSONObject postData, Context context, onSaveListener listener) {

        String url = Global.urlApi + "workorder";
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestPOST(context, url, postData, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onSaved(null, error);
                    return;
                }

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.onSaved(null, new Exception(Helper.jsonString("msg", response)));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray data = response.getJSONArray("data");
                        // An empty data array leaves this blank Item, and it is still reported as
                        // saved.
                        Item item = new Item();
                        for (int i = 0; i < data.length(); i++) {
                            item = parsingItem(data.getJSONObject(i));
                        }
                        listener.onSaved(item, null);
                        return;
                    }

                    listener.onSaved(null, new Exception("Cannot get data. Please contact your administrator."));
                } catch (JSONException e) {
                    listener.onSaved(null, e);
                }
            }
        });
    }

    /**
     * Receives the server's msg text on success.
     */
    public interface onUpdateListener {
        void onUpdated(String msg, Exception error);
    }

    /**
     * Sends postData with PUT to workorder. As with approve, only msg is returned, and any
     * response whose status is not Const.STT_ERROR counts as success.
     */
    public static void update(JSONObject postData, Context context, onUpdateListener listener) {

        String url = Global.urlApi + "workorder";
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestPUT(context, url, postData, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onUpdated(null, error);
                    return;
                }

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.onUpdated(null, new Exception(Helper.jsonString("msg", response)));
                            return;
                        }
                    }
                    listener.onUpdated(Helper.jsonString("msg", response), null);
                } catch (JSONException e) {
                    listener.onUpdated(null, e);
                }
            }
        });
    }

    /**
     * Each array has two elements: index 0 is docno and index 1 is doc.
     */
    public interface onGetBPBListener {
        void onGetBPBList(List<String[]> bpb, Exception error);
    }

    /**
     * Lists documents linked to work order woid from workorder/temp/{woid}, with woid concatenated
     * unencoded. The URL, the full response body and any error message are written to the debug
     * log.
     */
    public static void getBPBByWOID(Context context, String woid, onGetBPBListener listener) {

        String url = Global.urlApi + "workorder/temp/" + woid;
        Log.d("URL", url);
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onGetBPBList(null, error);
                    return;
                }
                Log.d("Response", response.toString());
                try {
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            Log.d(TAG, response.getString("msg"));
                            listener.onGetBPBList(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // Created before the data check but delivered only when data is present, so an
                    // empty array gives an empty list.
                    List<String[]> retVal = new ArrayList<>();

                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray data = response.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            retVal.add(new String[]{
                                    Helper.jsonString("docno", jsonObject),
                                    Helper.jsonString("doc", jsonObject)
                            });
                        }

                        listener.onGetBPBList(retVal, null);
                    } else {
                        // When data is missing or null, this method reports its own message
                        // instead of the generic one used by the other getters.
                        listener.onGetBPBList(null, new Exception("Data tidak ditemukan"));
                    }

                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.onGetBPBList(null, e);
                }
            }
        });
    }

    /**
     * Receives the parsed Tindakan entries, or null plus the cause.
     */
    public interface onGetTindakanCategoryListener {
        void onGetTindakan(List<Tindakan> tindakans, Exception error);
    }

    /**
     * id is an int, so the path needs no encoding and buildUpon adds no parameters. Each data
     * element becomes a Tindakan through parsingTindakan, keeping id, parent_id and nama.
     */
    public static void getTindakan(int id, Context context, onGetTindakanCategoryListener listener) {

        String url = Uri.parse(Global.urlApi + "workorder/tindakan/" + id)
                .buildUpon()
                .toString();

        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onGetTindakan(null, error);
                    return;
                }

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.onGetTindakan(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray data = response.getJSONArray("data");
                        List<Tindakan> items = new ArrayList<>();
                        for (int j = 0; j < data.length(); j++) {
                            items.add(parsingTindakan(data.getJSONObject(j)));
                        }
                        listener.onGetTindakan(items, null);
                        return;
                    }

                    listener.onGetTindakan(null, new Exception("Cannot get data. Please contact your administrator."));
                } catch (JSONException e) {
                    listener.onGetTindakan(null, e);
                }
            }
        });
    }


    /**
     * Receives the approval history entries in the order the server lists them.
     */
    public interface onGetLogsApprovalListener {
        void onGetLogsApprovalList(List<BaseEntity.LogApproval> logs, Exception error);
    }

    /**
     * Fetches the approval history of one work order. Each element maps user_id to ApproveBy,
     * username to UserName, tanggal to CrtDt and ket to keterangan.
     */
    public static void getLogs(String woid, Context context, onGetLogsApprovalListener listener) {

        // woid is encoded, so it stays a single path segment.
        String url = Uri.parse(Global.urlApi + "workorder/log/approval/" + Uri.encode(woid))
                .buildUpon()
                .toString();

        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.onGetLogsApprovalList(null, error);
                    return;
                }

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.onGetLogsApprovalList(null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    // The list is built before the data check but delivered only when data is
                    // present, so an empty array gives an empty list rather than an error.
                    List<BaseEntity.LogApproval> items = new ArrayList<>();
                    if (response.has("data") && !response.isNull("data")) {
                        JSONArray data = response.getJSONArray("data");
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int j = 0; j < data.length(); j++) {
                            JSONObject jsonObject = data.getJSONObject(j);
                            BaseEntity.LogApproval item = new BaseEntity.LogApproval(); // buat object sesuai kelas
                            item.ApproveBy = Helper.jsonString("user_id", jsonObject);
                            item.UserName = Helper.jsonString("username", jsonObject);
                            item.CrtDt = Helper.jsonString("tanggal", jsonObject);
                            item.keterangan = Helper.jsonString("ket", jsonObject);
                            items.add(item);
                            stringBuilder.append(Helper.jsonInt("nom", jsonObject)).append("\t");
                            stringBuilder.append(Helper.jsonString("user_id", jsonObject)).append("\t");
                            stringBuilder.append(Helper.jsonString("ket", jsonObject));
                            if (j != data.length() - 1) {
                                stringBuilder.append("\n");
                            }
                        }
                        listener.onGetLogsApprovalList(items, null);
                        return;
                    }

                    // Reached only when data is missing or null; the status check above has
                    // already passed.
                    listener.onGetLogsApprovalList(null, new Exception("Cannot get data. Please contact your administrator."));
                } catch (JSONException e) {
                    listener.onGetLogsApprovalList(null, e);
                }
            }
        });
    }

}
