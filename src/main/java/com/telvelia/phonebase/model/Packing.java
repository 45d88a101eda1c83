/*
 * Wraps packing endpoints of the server API in static methods. Each method builds a URL under
 * Global.urlApi, sends one GET, POST, PUT or DELETE through a new BaseModel, and reports the
 * outcome to a caller-supplied listener. Every response handler runs in the same order: it
 * forwards a BaseModel error first, then turns a status equal to Const.STT_ERROR into an Exception
 * carrying the server's msg, and only then reads the payload. List and label responses are copied
 * key by key into the nested Item and ItemDetail holders, and any JSONException along the way
 * becomes the listener's error. Apart from reading Global.urlApi, the methods keep no state, so
 * calls are independent of each other.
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

/**
 * Groups the request methods, their one-method listener interfaces and the two data holders; every
 * member is static, so nothing here depends on an instance.
 */
public class Packing {
    private static final String TAG = "Packing";

    /**
     * Receives either the parsed list with a null error, or a null list with the error; an empty
     * data array arrives as an empty list, not null.
     */
    public interface OnGetPackingListListener{
        void OnGetPackingList(List<Item> items, Exception error);
    }

    /**
     * Fetches one page of packing headers, filtered by Status in the path and by PackingLevel,
     * page and search in the query, with the page size fixed at 50. Uri.Builder percent-encodes
     * query values, so a search of "A B" is sent as "A%20B".
     */
    public static void getPackingList(int Status, int PackingLevel, int page, String search, Context context, final OnGetPackingListListener listener) {
        String sUrl = Global.urlApi + "fg/packing/" + Integer.toString(Status);
        Uri.Builder builder = Uri.parse(sUrl).buildUpon();
        builder.appendQueryParameter("packingLevel", Integer.toString(PackingLevel));
        builder.appendQueryParameter("page", Integer.toString(page));
        builder.appendQueryParameter("size", "50");
        builder.appendQueryParameter("search", search);
        // Status stays in the path while the other filters become query parameters. For example,
        // status 1, level 2, page 0 and search "X" give
        // .../fg/packing/1?packingLevel=2&page=0&size=50&search=X.
        sUrl = builder.toString();

        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, sUrl, null, new BaseModel.onJsonGETResponseListener() {

            @Override
            public void onJsonGETResponsed(JSONObject jsonObject, Exception error) {
                // An error from BaseModel is forwarded unchanged, and the response body is never
                // read in that case.
                if (error != null) {
                    listener.OnGetPackingList(null, error);
                    return;
                }

                try {
                    // The status key is optional: when it is absent or null, or holds any value
                    // other than Const.STT_ERROR, parsing continues. If an error response lacks
                    // msg, getString throws, and the catch reports that JSONException instead of
                    // the server's message.
                    if (jsonObject.has("status") && !jsonObject.isNull("status")) {
                        if (jsonObject.getInt("status") == Const.STT_ERROR) {
                            listener.OnGetPackingList(null, new Exception(jsonObject.getString("msg")));
                            return;
                        }
                    }

                    JSONArray arrayData;
                    JSONObject objectDetail;

                    // A missing or null data key counts as a failure, unlike an empty array, which
                    // yields an empty list. If data is present but not an array, getJSONArray
                    // throws and the catch reports it.
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        arrayData = jsonObject.getJSONArray("data");
                    } else {
                        listener.OnGetPackingList(null, new Exception("Data tidak ditemukan"));
                        return;
                    }

                    List<Item> items = new ArrayList<>();

                    // Both branches deliver the same list, so an empty array reaches the listener
                    // as an empty list with a null error.
                    if (arrayData.length() > 0) {
                        Item item;

                        // Each element becomes a new Item. A key that is absent or null leaves its
                        // field at the Java default, null for strings and 0 for numbers, so a
                        // caller cannot tell a missing Qty from a zero one.
                        for (int i = 0; i < arrayData.length(); i++) {
                            item = new Item();
                            objectDetail = arrayData.getJSONObject(i);

                            // getString also accepts numbers, so an id sent as 42 is stored as
                            // "42".
                            if (objectDetail.has("id") && !objectDetail.isNull("id"))
                                item.id = objectDetail.getString("id");

                            if (objectDetail.has("PackingDate") && !objectDetail.isNull("PackingDate"))
                                item.PackingDate = objectDetail.getString("PackingDate");

                            if (objectDetail.has("fromProcess") && !objectDetail.isNull("fromProcess"))
                                item.fromProcess = objectDetail.getString("fromProcess");

                            if (objectDetail.has("No_SC") && !objectDetail.isNull("No_SC"))
                                item.No_SC = objectDetail.getString("No_SC");

                            if (objectDetail.has("SCSeqNo") && !objectDetail.isNull("SCSeqNo"))
                                item.SCSeqNo = objectDetail.getString("SCSeqNo");

                            if (objectDetail.has("PackingLOT") && !objectDetail.isNull("PackingLOT"))
                                item.PackingLOT = objectDetail.getString("PackingLOT");

                            // getInt coerces numeric strings and truncates decimals, so both "3"
                            // and 3.7 give 3. A non-numeric value throws, and then the whole list
                            // is reported as an error rather than that element being skipped.
                            if (objectDetail.has("PackingLevel") && !objectDetail.isNull("PackingLevel"))
                                item.PackingLevel = objectDetail.getInt("PackingLevel");

                            if (objectDetail.has("NoBar") && !objectDetail.isNull("NoBar"))
                                item.NoBar = objectDetail.getString("NoBar");

                            if (objectDetail.has("Article") && !objectDetail.isNull("Article"))
                                item.Article = objectDetail.getString("Article");

                            if (objectDetail.has("Qty") && !objectDetail.isNull("Qty"))
                                item.Qty = objectDetail.getDouble("Qty");

                            if (objectDetail.has("QtyKg") && !objectDetail.isNull("QtyKg"))
                                item.QtyKg = objectDetail.getDouble("QtyKg");

                            if (objectDetail.has("status") && !objectDetail.isNull("status"))
                                item.status = objectDetail.getInt("status");

                            items.add(item);
                        }

                        listener.OnGetPackingList(items, null);
                    } else {
                        listener.OnGetPackingList(items, null);
                    }
                } catch (JSONException e) {
                    // Any parsing failure drops the items read so far and reports only the
                    // exception.
                    listener.OnGetPackingList(null, e);
                }
            }
        });
    }

    public interface OnGetPackingDetailListener{
        void OnGetPackingDetail(List<ItemDetail> items, Exception error);
    }

    /**
     * Fetches the detail rows of one packing header by its id, with the same status and data
     * checks as getPackingList and the same empty-array behaviour.
     */
    public static void getPackingDetail(String id, Context context, final OnGetPackingDetailListener listener) {
        String sUrl = Global.urlApi + "fg/packing/detail/" + id;

        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, sUrl, null, new BaseModel.onJsonGETResponseListener() {

            @Override
            public void onJsonGETResponsed(JSONObject jsonObject, Exception error) {
                if (error != null) {
                    listener.OnGetPackingDetail(null, error);
                    return;
                }

                try {
                    if (jsonObject.has("status") && !jsonObject.isNull("status")) {
                        if (jsonObject.getInt("status") == Const.STT_ERROR) {
                            listener.OnGetPackingDetail(null, new Exception(jsonObject.getString("msg")));
                            return;
                        }
                    }

                    JSONArray arrayData;
                    JSONObject objectDetail;

                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        arrayData = jsonObject.getJSONArray("data");
                    } else {
                        listener.OnGetPackingDetail(null, new Exception("Data tidak ditemukan"));
                        return;
                    }

                    List<ItemDetail> items = new ArrayList<>();

                    if (arrayData.length() > 0) {
                        ItemDetail item;

                        for (int i = 0; i < arrayData.length(); i++) {
                            item = new ItemDetail();
                            objectDetail = arrayData.getJSONObject(i);

                            // SeqNo comes from the array position, not from the response, so it
                            // follows the server's ordering: the first element gets 1 and the
                            // third gets 3.
                            item.SeqNo = i + 1;

                            if (objectDetail.has("NoBar") && !objectDetail.isNull("NoBar"))
                                item.NoBar = objectDetail.getString("NoBar");

                            if (objectDetail.has("Article") && !objectDetail.isNull("Article"))
                                item.Article = objectDetail.getString("Article");

                            if (objectDetail.has("satuan") && !objectDetail.isNull("satuan"))
                                item.satuan = objectDetail.getString("satuan");

                            if (objectDetail.has("satuan1") && !objectDetail.isNull("satuan1"))
                                item.satuan1 = objectDetail.getString("satuan1");

                            if (objectDetail.has("NoLOT") && !objectDetail.isNull("NoLOT"))
                                item.NoLOT = objectDetail.getString("NoLOT");

                            if (objectDetail.has("Qty") && !objectDetail.isNull("Qty"))
                                item.Qty = objectDetail.getDouble("Qty");

                            if (objectDetail.has("QtyKg") && !objectDetail.isNull("QtyKg"))
                                item.QtyKg = objectDetail.getDouble("QtyKg");

                            if (objectDetail.has("No_SC") && !objectDetail.isNull("No_SC"))
                                item.No_SC = objectDetail.getString("No_SC");

                            if (objectDetail.has("SCSeqNo") && !objectDetail.isNull("SCSeqNo"))
                                item.SCSeqNo = objectDetail.getString("SCSeqNo");

                            if (objectDetail.has("PackingLevel") && !objectDetail.isNull("PackingLevel"))
                                item.PackingLevel = objectDetail.getInt("PackingLevel");

                            items.add(item);
                        }

                        listener.OnGetPackingDetail(items, null);
                    } else {
                        listener.OnGetPackingDetail(items, null);
                    }
                } catch (JSONException e) {
                    listener.OnGetPackingDetail(null, e);
                }
            }
        });
    }

    /**
     * noLabel is handed back in every callback, so a caller running several lookups at once can
     * tell which label a result belongs to.
     */
    public interface OnGetLabelInfoListener{
        void OnGetLabelInfo(String noLabel, ItemDetail itemDetail, Exception error);
    }

    /**
     * Looks up a single label and merges all of its data rows into one ItemDetail.
     */
    public static void getLabelInfo(String noLabel, Context context, final OnGetLabelInfoListener listener) {
        String sUrl = Global.urlApi + "fg/label/" + noLabel;

        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, sUrl, null, new BaseModel.onJsonGETResponseListener() {

            @Override
            public void onJsonGETResponsed(JSONObject jsonObject, Exception error) {
                if (error != null) {
                    listener.OnGetLabelInfo(noLabel, null, error);
                    return;
                }

                try {
                    if (jsonObject.has("status") && !jsonObject.isNull("status")) {
                        if (jsonObject.getInt("status") == Const.STT_ERROR) {
                            listener.OnGetLabelInfo(noLabel, null, new Exception(jsonObject.getString("msg")));
                            return;
                        }
                    }

                    JSONArray arrayData;
                    JSONObject objectDetail;

                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        arrayData = jsonObject.getJSONArray("data");
                    } else {
                        listener.OnGetLabelInfo(noLabel, null, new Exception("Data tidak ditemukan"));
                        return;
                    }

                    // One ItemDetail is reused for all elements, so each later element overwrites
                    // only the keys it carries. With two elements where only the first has
                    // KdShift, the result holds the second element's values plus the first's
                    // KdShift. SeqNo is never set here and stays 0.
                    ItemDetail item = new ItemDetail();

                    // Unlike the list methods, an empty array is an error here, with its own
                    // message, because there is no item to return.
                    if (arrayData.length() > 0) {
                        for (int i = 0; i < arrayData.length(); i++) {
                            objectDetail = arrayData.getJSONObject(i);

                            if (objectDetail.has("NoBar") && !objectDetail.isNull("NoBar"))
                                item.NoBar = objectDetail.getString("NoBar");

                            if (objectDetail.has("KdLang") && !objectDetail.isNull("KdLang"))
                                item.KdLang = objectDetail.getString("KdLang");

                            if (objectDetail.has("NmLang") && !objectDetail.isNull("NmLang"))
                                item.NmLang = objectDetail.getString("NmLang");

                            if (objectDetail.has("Article") && !objectDetail.isNull("Article"))
                                item.Article = objectDetail.getString("Article");

                            if (objectDetail.has("satuan") && !objectDetail.isNull("satuan"))
                                item.satuan = objectDetail.getString("satuan");

                            if (objectDetail.has("satuan1") && !objectDetail.isNull("satuan1"))
                                item.satuan1 = objectDetail.getString("satuan1");

                            if (objectDetail.has("NoLOT") && !objectDetail.isNull("NoLOT"))
                                item.NoLOT = objectDetail.getString("NoLOT");

                            if (objectDetail.has("QtyInner") && !objectDetail.isNull("QtyInner"))
                                item.QtyInner = objectDetail.getDouble("QtyInner");

                            if (objectDetail.has("Qty") && !objectDetail.isNull("Qty"))
                                item.Qty = objectDetail.getDouble("Qty");

                            if (objectDetail.has("QtyKg") && !objectDetail.isNull("QtyKg"))
                                item.QtyKg = objectDetail.getDouble("QtyKg");

                            if (objectDetail.has("No_SC") && !objectDetail.isNull("No_SC"))
                                item.No_SC = objectDetail.getString("No_SC");

                            if (objectDetail.has("SCSeqNo") && !objectDetail.isNull("SCSeqNo"))
                                item.SCSeqNo = objectDetail.getString("SCSeqNo");

                            if (objectDetail.has("OrderQty") && !objectDetail.isNull("OrderQty"))
                                item.OrderQty = objectDetail.getDouble("OrderQty");

                            if (objectDetail.has("OrderQtyKg") && !objectDetail.isNull("OrderQtyKg"))
                                item.OrderQtyKg = objectDetail.getDouble("OrderQtyKg");

                            if (objectDetail.has("KdShift") && !objectDetail.isNull("KdShift"))
                                item.KdShift = objectDetail.getString("KdShift");

                            if (objectDetail.has("KdMesin") && !objectDetail.isNull("KdMesin"))
                                item.KdMesin = objectDetail.getString("KdMesin");

                            if (objectDetail.has("KdWkGroup") && !objectDetail.isNull("KdWkGroup"))
                                item.KdWkGroup = objectDetail.getString("KdWkGroup");

                            if (objectDetail.has("fromProcess") && !objectDetail.isNull("fromProcess"))
                                item.fromProcess = objectDetail.getString("fromProcess");

                            if (objectDetail.has("PackingLevel") && !objectDetail.isNull("PackingLevel"))
                                item.PackingLevel = objectDetail.getInt("PackingLevel");
                        }

                        listener.OnGetLabelInfo(noLabel, item, null);
                    } else {
                        listener.OnGetLabelInfo(noLabel, null, new Exception("LOT tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.OnGetLabelInfo(noLabel, null, e);
                }
            }
        });
    }

    /**
     * Receives the label's rows as a list with a null error, or a null list with the error.
     */
    public interface OnGetLabelDetailListener{
        void OnGetLabelDetail(List<ItemDetail> items, Exception error);
    }

    /**
     * Returns every row of a label as a separate ItemDetail. It reads the same keys as
     * getLabelInfo except KdLang, NmLang and QtyInner, which stay at their defaults, and it leaves
     * SeqNo at 0. An empty array gives an empty list here, where getLabelInfo reports an error.
     */
    public static void getLabelDetail(String noLabel, Context context, final OnGetLabelDetailListener listener) {
        String sUrl = Global.urlApi + "fg/label/detail/" + noLabel;

        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, sUrl, null, new BaseModel.onJsonGETResponseListener() {

            @Override
            public void onJsonGETResponsed(JSONObject jsonObject, Exception error) {
                if (error != null) {
                    listener.OnGetLabelDetail(null, error);
                    return;
                }

                try {
                    if (jsonObject.has("status") && !jsonObject.isNull("status")) {
                        if (jsonObject.getInt("status") == Const.STT_ERROR) {
                            listener.OnGetLabelDetail(null, new Exception(jsonObject.getString("msg")));
                            return;
                        }
                    }

                    JSONArray arrayData;
                    JSONObject objectDetail;

                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        arrayData = jsonObject.getJSONArray("data");
                    } else {
                        listener.OnGetLabelDetail(null, new Exception("Data tidak ditemukan"));
                        return;
                    }

                    List<ItemDetail> items = new ArrayList<>();

                    if (arrayData.length() > 0) {
                        ItemDetail item;

                        for (int i = 0; i < arrayData.length(); i++) {
                            item = new ItemDetail();
                            objectDetail = arrayData.getJSONObject(i);

                            if (objectDetail.has("NoBar") && !objectDetail.isNull("NoBar"))
                                item.NoBar = objectDetail.getString("NoBar");

                            if (objectDetail.has("Article") && !objectDetail.isNull("Article"))
                                item.Article = objectDetail.getString("Article");

                            if (objectDetail.has("satuan") && !objectDetail.isNull("satuan"))
                                item.satuan = objectDetail.getString("satuan");

                            if (objectDetail.has("satuan1") && !objectDetail.isNull("satuan1"))
                                item.satuan1 = objectDetail.getString("satuan1");

                            if (objectDetail.has("NoLOT") && !objectDetail.isNull("NoLOT"))
                                item.NoLOT = objectDetail.getString("NoLOT");

                            if (objectDetail.has("Qty") && !objectDetail.isNull("Qty"))
                                item.Qty = objectDetail.getDouble("Qty");

                            if (objectDetail.has("QtyKg") && !objectDetail.isNull("QtyKg"))
                                item.QtyKg = objectDetail.getDouble("QtyKg");

                            if (objectDetail.has("No_SC") && !objectDetail.isNull("No_SC"))
                                item.No_SC = objectDetail.getString("No_SC");

                            if (objectDetail.has("SCSeqNo") && !objectDetail.isNull("SCSeqNo"))
                                item.SCSeqNo = objectDetail.getString("SCSeqNo");

                            if (objectDetail.has("OrderQty") && !objectDetail.isNull("OrderQty"))
                                item.OrderQty = objectDetail.getDouble("OrderQty");

                            if (objectDetail.has("OrderQtyKg") && !objectDetail.isNull("OrderQtyKg"))
                                item.OrderQtyKg = objectDetail.getDouble("OrderQtyKg");

                            if (objectDetail.has("KdShift") && !objectDetail.isNull("KdShift"))
                                item.KdShift = objectDetail.getString("KdShift");

                            if (objectDetail.has("KdMesin") && !objectDetail.isNull("KdMesin"))
                                item.KdMesin = objectDetail.getString("KdMesin");

                            if (objectDetail.has("KdWkGroup") && !objectDetail.isNull("KdWkGroup"))
                                item.KdWkGroup = objectDetail.getString("KdWkGroup");

                            if (objectDetail.has("fromProcess") && !objectDetail.isNull("fromProcess"))
                                item.fromProcess = objectDetail.getString("fromProcess");

                            if (objectDetail.has("PackingLevel") && !objectDetail.isNull("PackingLevel"))
                                item.PackingLevel = objectDetail.getInt("PackingLevel");

                            items.add(item);
                        }

                        listener.OnGetLabelDetail(items, null);
                    } else {
                        listener.OnGetLabelDetail(items, null);
                    }
                } catch (JSONException e) {
                    listener.OnGetLabelDetail(null, e);
                }
            }
        });
    }

    /**
     * objectData is the same object the caller submitted, handed back with every outcome so the
     * caller can tie the result to its request.
     */
    public interface OnSavePackingListener{
        void OnPackingSaved(JSONObject objectData, String newId, Exception error);
    }

    /**
     * Posts objectData as a new packing header; newId is the only value taken from the response.
     */
    public static void savePacking(final JSONObject objectData, Context context, final OnSavePackingListener listener) {
        String sUrl = Global.urlApi + "fg/packing";

        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestPOST(context, sUrl, objectData, new BaseModel.onJsonPOSTResponseListener() {

            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.OnPackingSaved(objectData, null, error);
                    return;
                }

                try {
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.OnPackingSaved(objectData, null, new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    String newId;

                    // A response that passes the status check but lacks newId is reported as a
                    // failure, so the listener never gets a null id together with a null error.
                    // getString also turns a numeric id into text.
                    if (response.has("newId") && !response.isNull("newId")) {
                        newId = response.getString("newId");
                    } else {
                        listener.OnPackingSaved(objectData, null, new Exception("Data tidak ditemukan"));
                        return;
                    }

                    listener.OnPackingSaved(objectData, newId, null);
                } catch (JSONException e) {
                    listener.OnPackingSaved(objectData, null, e);
                }
            }
        });
    }

    /**
     * On success the message is the fixed text "Updated", never the server's msg.
     */
    public interface UpdatePackingListener{
        void OnPackingUpdated(String message, Exception error);
    }

    /**
     * Sends objectData with PUT to the header addressed by id; only the response status is
     * examined, and no other response field is used.
     */
    public static void updatePacking(final String id, JSONObject objectData, Context context, final UpdatePackingListener listener) {
        String sUrl = Global.urlApi + "fg/packing/" + id;

        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestPUT(context, sUrl, objectData, new BaseModel.onJsonPUTResponseListener() {

            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.OnPackingUpdated(null, error);
                    return;
                }

                try {
                    // A response with no status never gets here: BaseModel reports it as an error.
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.OnPackingUpdated(null, new Exception(response.getString("msg")));
                            return;
                        }

                        listener.OnPackingUpdated("Updated", null);
                    }
                } catch (JSONException e) {
                    listener.OnPackingUpdated(null, e);
                }
            }
        });
    }

    public interface OnDeletePackingListener{
        void OnPackingDeleted(String message, Exception error);
    }

    /**
     * Deletes the header addressed by id; on success the listener receives the server's msg text.
     */
    public static void deletePacking(String id, Context context, final OnDeletePackingListener listener) {
        String sUrl = Global.urlApi + "fg/packing/" + id;

        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestDELETE(context, sUrl, null, new BaseModel.onJsonDELETEResponseListener() {

            @Override
            public void onJsonDELETEResponsed(JSONObject jsonObject, Exception error) {
                if (error != null) {
                    listener.OnPackingDeleted(null, error);
                    return;
                }

                try {
                    // A response with no status never gets here: BaseModel reports it as an error.
                    if (jsonObject.has("status") && !jsonObject.isNull("status")) {
                        if (jsonObject.getInt("status") == Const.STT_ERROR) {
                            listener.OnPackingDeleted(null, new Exception(jsonObject.getString("msg")));
                            return;
                        }

                        // The success message is read from msg, so a success response without msg
                        // throws here and reaches the listener as a JSONException.
                        listener.OnPackingDeleted(jsonObject.getString("msg"), null);
                    }
                } catch (JSONException e) {
                    listener.OnPackingDeleted(null, e);
                }
            }
        });
    }

    public interface OnInsUpdPackDetListener{
        void OnPacDetailInsUpd(ItemDetail itemDetail, String message, Exception error);
    }

    /**
     * Posts jBody to the detail endpoint. itemDetail is not sent; it is only handed back to the
     * listener with the outcome, so the caller decides how jBody relates to it.
     */
    public static void InsUpdPackDetail(final ItemDetail itemDetail, JSONObject jBody, Context context, final OnInsUpdPackDetListener listener) {
        String sUrl = Global.urlApi + "fg/packing/detail";

        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestPOST(context, sUrl, jBody, new BaseModel.onJsonPOSTResponseListener() {

            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if (error != null) {
                    listener.OnPacDetailInsUpd(itemDetail, null, error);
                    return;
                }

                try {
                    // A response with no status never gets here: BaseModel reports it as an error.
                    // Any non-zero status yields the fixed message "Updated".
                    if (response.has("status") && !response.isNull("status")) {
                        if (response.getInt("status") == Const.STT_ERROR) {
                            listener.OnPacDetailInsUpd(itemDetail, null, new Exception(response.getString("msg")));
                            return;
                        }

                        listener.OnPacDetailInsUpd(itemDetail, "Updated", null);
                    }
                } catch (JSONException e) {
                    listener.OnPacDetailInsUpd(itemDetail, null, e);
                }
            }
        });
    }

    public interface OnDeletePackDetListener{
        void OnPackDetailDeleted(String message, Exception error);
    }

    /**
     * Addresses one detail row by the header id and the row's seqNo as two path segments; for
     * example, id 10 and seqNo 3 give .../fg/packing/detail/10/3.
     */
    public static void deletePackingDetail(String id, String seqNo, Context context, final OnDeletePackDetListener listener) {
        String sUrl = Global.urlApi + "fg/packing/detail/" + id + "/" + seqNo;

        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestDELETE(context, sUrl, null, new BaseModel.onJsonDELETEResponseListener() {

            @Override
            public void onJsonDELETEResponsed(JSONObject jsonObject, Exception error) {
                if (error != null) {
                    listener.OnPackDetailDeleted(null, error);
                    return;
                }

                try {
                    // A response with no status never gets here: BaseModel reports it as an error.
                    if (jsonObject.has("status") && !jsonObject.isNull("status")) {
                        if (jsonObject.getInt("status") == Const.STT_ERROR) {
                            listener.OnPackDetailDeleted(null, new Exception(jsonObject.getString("msg")));
                            return;
                        }

                        // As in deletePacking, a success reply without msg ends in the catch as a
                        // JSONException.
                        listener.OnPackDetailDeleted(jsonObject.getString("msg"), null);
                    }
                } catch (JSONException e) {
                    listener.OnPackDetailDeleted(null, e);
                }
            }
        });
    }

    /**
     * Holds one packing header row built by getPackingList; fields whose keys were absent or null
     * keep their Java defaults.
     */
    public static class Item{
        public String id;
        public String PackingDate;
        public String fromProcess;
        public String No_SC;
        public String SCSeqNo;
        public String PackingLOT;
        /**
         * Read with getInt, so fractional values are truncated toward zero.
         */
        public int PackingLevel;
        public String NoBar;
        public String KdLang;
        public String NmLang;
        public String Article;
        /**
         * Qty and QtyKg are read with getDouble, which also parses numeric strings.
         */
        public double Qty;
        public double QtyKg;
        /**
         * Row status as sent in each data element, separate from the response-level status
         * compared with Const.STT_ERROR.
         */
        public int status;
    }

    /**
     * Shared holder for packing detail rows, label lookups and label rows. Each fetch method fills
     * a different subset of fields, and the ones it skips keep their Java defaults.
     */
    public static class ItemDetail{
        /**
         * Set only by getPackingDetail, as the 1-based array position, and 0 for items from every
         * other method.
         */
        public int SeqNo;
        public String NoBar;
        public String KdLang;
        public String NmLang;
        public String Article;
        public String satuan;
        public String satuan1;
        public String NoLOT;
        public double Qty;
        /**
         * Filled only by getLabelInfo.
         */
        public double QtyInner;
        public double QtyKg;
        public String No_SC;
        public String SCSeqNo;
        /**
         * OrderQty and OrderQtyKg, along with KdShift, KdMesin, KdWkGroup and fromProcess, are
         * filled by getLabelInfo and getLabelDetail, while getPackingDetail leaves them at their
         * defaults.
         */
        public double OrderQty;
        public double OrderQtyKg;
        public String KdShift;
        public String KdMesin;
        public String KdWkGroup;
        public String fromProcess;
        public int PackingLevel;
    }

}
