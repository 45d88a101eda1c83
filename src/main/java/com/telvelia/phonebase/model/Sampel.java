/*
 * Wraps the server's sampel endpoints as static calls: paged and unpaged list lookups, fetch by
 * id, create, update, delete and approve. Each method builds a URL under Global.urlApi, hands it
 * to a new BaseModel request, and turns the JSON reply into typed values through the parsing
 * helpers inherited from BaseParsing or through Helper.jsonString. Every reply handler checks in
 * the same order: a request failure is passed on first, then a body whose status equals
 * Const.STT_ERROR becomes an exception carrying its msg, and only after that is the reply read as
 * a result. Results reach the caller only through the listener interface declared next to each
 * method, since every method returns void.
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
 * Holds no instance state: every method is static and works only from its arguments and
 * Global.urlApi, and the class extends BaseParsing so the parsing helpers can be called without
 * qualification.
 */
public class Sampel extends BaseParsing {
    private static final String TAG = "SalesOrderModel";

    /**
     * In every branch of the handler below, exactly one of the two arguments is non-null, so a
     * caller can test e first and trust the list when e is null.
     */
    public interface onGetListSampleListener {
        void onGetListSample(List<BaseEntity.Sampel> sampels, Exception e);
    }

    /**
     * Asks for one page of sampel records, with search and status sent unchanged as query
     * parameters. The page size is fixed at 200 in the URL, so a caller that needs more records
     * must call again with a higher page number.
     */
    public static void getListSample(
            Context context,
            int pages,
            String search,
            int status,
            final onGetListSampleListener listener
    ) {
        // Example: pages 3, search "ab" and status 1 give the base URL followed by
        // /sampel?page=3&size=200&search=ab&status=1; the int values become text through string
        // concatenation.
        Uri uri = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sampel")
                .appendQueryParameter("page", pages+"")
                .appendQueryParameter("size", "200")
                .appendQueryParameter("search", search)
                .appendQueryParameter("status", status+"")
                .build();

        (new BaseModel(context)).JsonRequestGET(context, uri.toString(), null, new BaseModel.onJsonGETResponseListener() {
            // A new BaseModel is created for each call and not kept, and this handler is the only
            // place the reply for this request is read.
            @Override
            public void onJsonGETResponsed(JSONObject responses, Exception e) {
                // When the request itself failed, the body is never looked at and the listener
                // gets a null list together with that exception.
                if (e != null) {
                    listener.onGetListSample(null, e);
                    return;
                }

                try {
                    // All three conditions are needed for the error branch, so a reply with no
                    // status key or a null status falls through to the data check. If status is
                    // present but cannot be read as an int, getInt throws and the catch below
                    // reports that JSONException.
                    if (responses.has("status") && !responses.isNull("status") &&
                        responses.getInt("status") == Const.STT_ERROR) {
                        // If an error body has no msg field, getString throws, and the caller
                        // receives a JSONException from the catch instead of the server's message.
                        listener.onGetListSample(null, new Exception(responses.getString("msg")));
                    } else if (responses.has("data") && !responses.isNull("data")) {
                        // getJSONArray throws when data is an object or a plain value, so a data
                        // field of the wrong shape ends in the catch instead of producing an empty
                        // list.
                        JSONArray arrs = responses.getJSONArray("data");
                        List<BaseEntity.Sampel> sampels = new ArrayList<>();
                        // Items are parsed in array order by parsingSampel. If getJSONObject
                        // throws on an element that is not an object, the list built so far is
                        // dropped and only the exception reaches the listener, so no partial page
                        // is ever delivered.
                        for (int a=0; a<arrs.length(); a++) {
                            sampels.add(parsingSampel(arrs.getJSONObject(a)));
                        }
                        // An empty data array counts as success here: the listener receives an
                        // empty list and a null exception.
                        listener.onGetListSample(sampels, null);
                    } else {
                        // A reply that is not flagged as an error but has no data, or has a null
                        // data field, is reported with the fixed message "Data tidak ditemukan".
                        // The other lookups in this class use the same text for this case.
                        listener.onGetListSample(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e1) {
                    listener.onGetListSample(null, e1);
                }
            }
        });
    }

    public interface onGetProductTypeListener {
        void onGetListProductType(List<String> results, Exception e);
    }

    /**
     * Fetches the product type choices from sampel/product_type. The request has no page, size or
     * search parameters, so one call returns everything the server sends.
     */
    public static void getProductType(Context context, final onGetProductTypeListener listener) {
        Uri uri = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sampel")
                .appendPath("product_type")
                .build();

        (new BaseModel(context)).JsonRequestGET(context, uri.toString(), null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.onGetListProductType(null, e);
                    return;
                }

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                        responses.getInt("status") == Const.STT_ERROR) {
                        listener.onGetListProductType(null, new Exception(responses.getString("msg")));
                    } else if (responses.has("data") && !responses.isNull("data")) {
                        JSONArray arrs = responses.getJSONArray("data");
                        List<String> results = new ArrayList<>();
                        for (int a=0; a<arrs.length(); a++) {
                            // Only the name field of each element is kept and all other fields are
                            // dropped. The value comes through Helper.jsonString, so that helper
                            // decides what a missing name becomes, while an element that is not an
                            // object still throws here.
                            results.add(Helper.jsonString("name", arrs.getJSONObject(a)));
                        }
                        listener.onGetListProductType(results, null);
                    } else {
                        listener.onGetListProductType(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e1) {
                    listener.onGetListProductType(null, e1);
                }
            }
        });
    }

    public interface onGetProductContentListener {
        void onGetListProductContent(List<String> results, Exception e);
    }

    /**
     * Follows the same flow as getProductType but targets sampel/product_content, and the result
     * again holds only each element's name.
     */
    public static void getproductContent(Context context, final onGetProductContentListener listener) {
        Uri uri = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sampel")
                .appendPath("product_content")
                .build();

        (new BaseModel(context)).JsonRequestGET(context, uri.toString(), null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.onGetListProductContent(null, e);
                    return;
                }

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                        responses.getInt("status") == Const.STT_ERROR) {
                        listener.onGetListProductContent(null, new Exception(responses.getString("msg")));
                    } else if (responses.has("data") && !responses.isNull("data")) {
                        JSONArray arrs = responses.getJSONArray("data");
                        List<String> results = new ArrayList<>();
                        for (int a=0; a<arrs.length(); a++) {
                            results.add(Helper.jsonString("name", arrs.getJSONObject(a)));
                        }
                        listener.onGetListProductContent(results, null);
                    } else {
                        listener.onGetListProductContent(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e1) {
                    listener.onGetListProductContent(null, e1);
                }
            }
        });
    }

    public interface onGetPrintingListener {
        void onGetListPrinting(List<String> results, Exception error);
    }

    /**
     * Fetches the printing choices from sampel/printing and, like the two product lookups, reduces
     * each element to its name string instead of an entity.
     */
    public static void getPrinting(Context context, final onGetPrintingListener listener) {
        Uri uri = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sampel")
                .appendPath("printing")
                .build();

        (new BaseModel(context)).JsonRequestGET(context, uri.toString(), null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.onGetListPrinting(null, e);
                    return;
                }

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                        responses.getInt("status") == Const.STT_ERROR) {
                        listener.onGetListPrinting(null, new Exception(responses.getString("msg")));
                    } else if (responses.has("data") && !responses.isNull("data")) {
                        JSONArray arrs = responses.getJSONArray("data");
                        List<String> results = new ArrayList<>();
                        for (int a=0; a<arrs.length(); a++) {
                            results.add(Helper.jsonString("name", arrs.getJSONObject(a)));
                        }
                        listener.onGetListPrinting(results, null);
                    } else {
                        listener.onGetListPrinting(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e1) {
                    listener.onGetListPrinting(null, e1);
                }
            }
        });
    }

    public interface onGetBarangListListener {
        void onGetBarang(List<BaseEntity.Barang> results, Exception e);
    }

    /**
     * Paged lookup like getListSample, with the same fixed size of 200 but no status filter. Like
     * getJenisBahan, it hands canCache on to the GET request.
     */
    public static void getBarang(Context context, int page, String search, boolean canCache, final onGetBarangListListener listener) {
        // Built like getListSample's URL but under sampel/barang and without a status parameter.
        // For example, page 1 with search "x" gives /sampel/barang?page=1&size=200&search=x.
        Uri uri = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sampel")
                .appendPath("barang")
                .appendQueryParameter("page", page+"")
                .appendQueryParameter("size", "200")
                .appendQueryParameter("search", search)
                .build();

        (new BaseModel(context)).JsonRequestGET(context, uri.toString(), null, canCache, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.onGetBarang(null, e);
                    return;
                }

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                        responses.getInt("status") == Const.STT_ERROR) {
                        listener.onGetBarang(null, new Exception(responses.getString("msg")));
                    } else if (responses.has("data") && !responses.isNull("data")) {
                        JSONArray arrs = responses.getJSONArray("data");
                        List<BaseEntity.Barang> results = new ArrayList<>();
                        for (int a=0; a<arrs.length(); a++) {
                            // Each element becomes a BaseEntity.Barang through parsingBarang, and
                            // the list keeps the order of the data array.
                            results.add(parsingBarang(arrs.getJSONObject(a)));
                        }
                        listener.onGetBarang(results, null);
                    } else {
                        listener.onGetBarang(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e1) {
                    listener.onGetBarang(null, e1);
                }
            }
        });
    }

    public interface onGetBarang2Listener {
        void onGetListBarang2(List<BaseEntity.Barang2> results, Exception e);
    }

    /**
     * Loads the whole list from sampel/barang2 in a single request, without the page, search and
     * canCache arguments that getBarang takes, and parses each element with parsingBarang2.
     */
    public static void getBarang2(Context context, final onGetBarang2Listener listener) {
        Uri uri = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sampel")
                .appendPath("barang2")
                .build();

        (new BaseModel(context)).JsonRequestGET(context, uri.toString(), null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.onGetListBarang2(null, e);
                    return;
                }

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                        responses.getInt("status") == Const.STT_ERROR) {
                        listener.onGetListBarang2(null, new Exception(responses.getString("msg")));
                    } else if (responses.has("data") && !responses.isNull("data")) {
                        JSONArray arrs = responses.getJSONArray("data");
                        List<BaseEntity.Barang2> results = new ArrayList<>();
                        for (int a=0; a<arrs.length(); a++) {
                            results.add(parsingBarang2(arrs.getJSONObject(a)));
                        }
                        listener.onGetListBarang2(results, null);
                    } else {
                        listener.onGetListBarang2(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e1) {
                    listener.onGetListBarang2(null, e1);
                }
            }
        });
    }

    public interface onGetResistancesListener {
        void onGetListResistance(List<BaseEntity.Resistance> results, Exception e);
    }

    /**
     * Loads the resistance list from sampel/resistance. Apart from the path and the
     * parsingResistance step, its handler matches the other unpaged lookups, including its "Data
     * tidak ditemukan" message when data is missing.
     */
    public static void getResistance(Context context, final onGetResistancesListener listener) {
        Uri uri = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sampel")
                .appendPath("resistance")
                .build();

        (new BaseModel(context)).JsonRequestGET(context, uri.toString(), null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.onGetListResistance(null, e);
                    return;
                }

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                            responses.getInt("status") == Const.STT_ERROR) {
                        listener.onGetListResistance(null, new Exception(responses.getString("msg")));
                    } else if (responses.has("data") && !responses.isNull("data")) {
                        JSONArray arrs = responses.getJSONArray("data");
                        List<BaseEntity.Resistance> results = new ArrayList<>();
                        for (int a=0; a<arrs.length(); a++) {
                            results.add(parsingResistance(arrs.getJSONObject(a)));
                        }
                        listener.onGetListResistance(results, null);
                    } else {
                        listener.onGetListResistance(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e1) {
                    listener.onGetListResistance(null, e1);
                }
            }
        });
    }

    public interface onGetTreatmentListener {
        void onGetListTreatment(List<BaseEntity.Treatment> results, Exception e);
    }

    /**
     * Loads the treatment list from sampel/treatment and builds one BaseEntity.Treatment per array
     * element through parsingTreatment.
     */
    public static void getTreatment(Context context, final onGetTreatmentListener listener) {
        Uri uri = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sampel")
                .appendPath("treatment")
                .build();

        (new BaseModel(context)).JsonRequestGET(context, uri.toString(), null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.onGetListTreatment(null, e);
                    return;
                }

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                        responses.getInt("status") == Const.STT_ERROR) {
                        listener.onGetListTreatment(null, new Exception(responses.getString("msg")));
                    } else if (responses.has("data") && !responses.isNull("data")) {
                        JSONArray arrs = responses.getJSONArray("data");
                        List<BaseEntity.Treatment> results = new ArrayList<>();
                        for (int a=0; a<arrs.length(); a++) {
                            results.add(parsingTreatment(arrs.getJSONObject(a)));
                        }
                        listener.onGetListTreatment(results, null);
                    } else {
                        listener.onGetListTreatment(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e1) {
                    listener.onGetListTreatment(null, e1);
                }
            }
        });
    }

    public interface onGetProcessListener {
        void onGetListProcess(List<BaseEntity.ProcessType> results, Exception e);
    }

    /**
     * The request path segment is proses, while the callback and entity are named with process,
     * and each element becomes a BaseEntity.ProcessType through parsingProcessType.
     */
    public static void getProcess(Context context, final onGetProcessListener listener) {
        Uri uri = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sampel")
                .appendPath("proses")
                .build();

        (new BaseModel(context)).JsonRequestGET(context, uri.toString(), null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.onGetListProcess(null, e);
                    return;
                }

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                        responses.getInt("status") == Const.STT_ERROR) {
                        listener.onGetListProcess(null, new Exception(responses.getString("msg")));
                    } else if (responses.has("data") && !responses.isNull("data")) {
                        JSONArray arrs = responses.getJSONArray("data");
                        List<BaseEntity.ProcessType> results = new ArrayList<>();
                        for (int a=0; a<arrs.length(); a++) {
                            results.add(parsingProcessType(arrs.getJSONObject(a)));
                        }
                        listener.onGetListProcess(results, null);
                    } else {
                        listener.onGetListProcess(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e1) {
                    listener.onGetListProcess(null, e1);
                }
            }
        });
    }

    public interface onGetJenisBahanListener {
        void onGetListJenisBahan(List<BaseEntity.JenisBahan> results, Exception e);
    }

    /**
     * Pages like getBarang, with the fixed size of 200 and a search term, and passes canCache to
     * the five-argument JsonRequestGET. What that flag changes is decided inside BaseModel, not
     * here.
     */
    public static void getJenisBahan(Context context, int page, String search, boolean canCache, final onGetJenisBahanListener listener) {
        Uri uri = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sampel")
                .appendPath("jenisbahan")
                .appendQueryParameter("page", page+"")
                .appendQueryParameter("size", "200")
                .appendQueryParameter("search", search)
                .build();

        (new BaseModel(context)).JsonRequestGET(context, uri.toString(), null, canCache, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.onGetListJenisBahan(null, e);
                    return;
                }

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                            responses.getInt("status") == Const.STT_ERROR) {
                        listener.onGetListJenisBahan(null, new Exception(responses.getString("msg")));
                    } else if (responses.has("data") && !responses.isNull("data")) {
                        JSONArray arrs = responses.getJSONArray("data");
                        List<BaseEntity.JenisBahan> jenisBahans = new ArrayList<>();
                        for (int a=0; a<arrs.length(); a++) {
                            // Each element is parsed with parsingJenisBahan. As in the other list
                            // handlers, a single element that fails to read aborts the whole page
                            // with the JSONException.
                            jenisBahans.add(parsingJenisBahan(arrs.getJSONObject(a)));
                        }
                        listener.onGetListJenisBahan(jenisBahans, null);
                    } else {
                        listener.onGetListJenisBahan(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e1) {
                    listener.onGetListJenisBahan(null, e1);
                }
            }
        });
    }

    public interface onGetDesignListener {
        void onGetListDesign(List<BaseEntity.Design> results, Exception e);
    }

    /**
     * Loads the design list from sampel/design with no query parameters and maps each element
     * through parsingDesign.
     */
    public static void getDesign(Context context, final onGetDesignListener listener) {
        Uri uri = Uri.parse(Global.urlApi).buildUpon()
                .appendPath("sampel")
                .appendPath("design")
                .build();
        (new BaseModel(context)).JsonRequestGET(context, uri.toString(), null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.onGetListDesign(null, e);
                    return;
                }

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                            responses.getInt("status") == Const.STT_ERROR) {
                        listener.onGetListDesign(null, new Exception(responses.getString("msg")));
                    } else if (responses.has("data") && !responses.isNull("data")) {
                        JSONArray arrs = responses.getJSONArray("data");
                        List<BaseEntity.Design> results = new ArrayList<>();
                        for (int a=0; a<arrs.length(); a++) {
                            results.add(parsingDesign(arrs.getJSONObject(a)));
                        }
                        listener.onGetListDesign(results, null);
                    } else {
                        listener.onGetListDesign(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e1) {
                    listener.onGetListDesign(null, e1);
                }
            }
        });
    }

    /**
     * The callback method is ongetListSatuan, with a lower-case g, and implementations must match
     * that spelling exactly to override it.
     */
    public interface onGetSatuanListener {
        void ongetListSatuan(List<BaseEntity.Satuan> results, Exception e);
    }

    /**
     * Loads the unit list from sampel/satuan and maps each element through parsingSatuan. It does
     * not take paging or cache flags.
     */
    public static void getSatuan(Context context, final onGetSatuanListener listener) {
        Uri uri = Uri.parse(Global.urlApi).buildUpon()
                .appendPath("sampel")
                .appendPath("satuan")
                .build();
        (new BaseModel(context)).JsonRequestGET(context, uri.toString(), null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.ongetListSatuan(null, e);
                    return;
                }

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                            responses.getInt("status") == Const.STT_ERROR) {
                        listener.ongetListSatuan(null, new Exception(responses.getString("msg")));
                    } else if (responses.has("data") && !responses.isNull("data")) {
                        JSONArray arrs = responses.getJSONArray("data");
                        List<BaseEntity.Satuan> results = new ArrayList<>();
                        for (int a=0; a<arrs.length(); a++) {
                            results.add(parsingSatuan(arrs.getJSONObject(a)));
                        }
                        listener.ongetListSatuan(results, null);
                    } else {
                        listener.ongetListSatuan(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e1) {
                    listener.ongetListSatuan(null, e1);
                }
            }
        });
    }

    public interface onGetSampelByIdListener {
        void onGetSampelById(BaseEntity.Sampel sampel, Exception error);
    }

    /**
     * Fetches one record by appending id as a path segment, so an id of 42 requests /sampel/42.
     * appendPath encodes the segment, so a character such as a slash inside id stays within that
     * one segment.
     */
    public static void getSampelById(Context context, String id, final onGetSampelByIdListener listener) {
        Uri uri = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sampel")
                .appendPath(id)
                .build();

        (new BaseModel(context)).JsonRequestGET(context, uri.toString(), null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.onGetSampelById(null, e);
                    return;
                }

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                            responses.getInt("status") == Const.STT_ERROR) {
                        listener.onGetSampelById(null, new Exception(responses.getString("msg")));
                    } else if (responses.has("data") && !responses.isNull("data")) {
                        // Even for a single record the reply carries an array. Only its first
                        // element is parsed, and any further elements are ignored.
                        JSONArray arrs = responses.getJSONArray("data");
                        // An empty array produces the same "Data tidak ditemukan" error as a
                        // missing data field, so the caller cannot tell these two cases apart.
                        if (arrs.length() > 0)
                            listener.onGetSampelById(parsingSampel(arrs.getJSONObject(0)), null);
                        else
                            listener.onGetSampelById(null, new Exception("Data tidak ditemukan"));
                    } else {
                        listener.onGetSampelById(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e1) {
                    listener.onGetSampelById(null, e1);
                }
            }
        });
    }

    public interface onPostSampelListener {
        void onSampelPosted(String docno, Exception error);
    }

    /**
     * Creates a record by POSTing the caller's JSON body to sampel. On success, the listener gets
     * the docno read from the first element of the returned data array.
     */
    public static void postSampel(Context context, JSONObject jobs, final onPostSampelListener listener) {
        Uri uri = Uri.parse(Global.urlApi).buildUpon()
                .appendPath("sampel")
                .build();
        (new BaseModel(context)).JsonRequestPOST(context, uri.toString(), jobs, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.onSampelPosted(null, e);
                    return;
                }

                // Unlike the GET handlers, the write handlers log the full reply at debug level
                // under the tag Response before checking its status.
                Log.d("Response", responses.toString());

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                            responses.getInt("status") == Const.STT_ERROR) {
                        listener.onSampelPosted(null, new Exception(responses.getString("msg")));
                    } else if (responses.has("data") && !responses.isNull("data")) {
                        JSONArray arrs = responses.getJSONArray("data");
                        // An empty data array is reported as "Posting data failed", while a
                        // missing data field gives "Data tidak ditemukan", so the two messages
                        // keep those cases apart.
                        if (arrs.length() > 0) {
                            listener.onSampelPosted(Helper.jsonString("docno", arrs.getJSONObject(0)), null);
                        } else {
                            listener.onSampelPosted(null, new Exception("Posting data failed"));
                        }
                    } else {
                        listener.onSampelPosted(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e1) {
                    listener.onSampelPosted(null, e1);
                }
            }
        });
    }

    public interface onUpdateSampelListener {
        void onSampelUpdated(String msg, Exception error);
    }

    /**
     * Updates a record by PUTting the caller's body to sampel itself. Unlike getSampelById and
     * deleteSampel, no id is put in the path, so the URL does not identify the record.
     */
    public static void putSampel(Context context, JSONObject body, final onUpdateSampelListener listener) {
        Uri uri = Uri.parse(Global.urlApi).buildUpon()
                .appendPath("sampel")
                .build();
        (new BaseModel(context)).JsonRequestPUT(context, uri.toString(), body, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.onSampelUpdated(null, e);
                    return;
                }

                Log.d("Response", responses.toString());

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                            responses.getInt("status") == Const.STT_ERROR) {
                        listener.onSampelUpdated(null, new Exception(responses.getString("msg")));
                    } else {
                        listener.onSampelUpdated(Helper.jsonString("msg", responses), null);
                    }
                } catch (JSONException e1) {
                    listener.onSampelUpdated(null, e1);
                }
            }
        });
    }

    public interface onDeleteSampelListener {
        void onSampelDeleted(String msg, Exception error);
    }

    /**
     * Deletes by id with a DELETE to sampel/{id} and no body, encoding id as a single path segment
     * in the same way as getSampelById.
     */
    public static void deleteSampel(Context context, String id, final onDeleteSampelListener listener) {
        Uri uri = Uri.parse(Global.urlApi).buildUpon()
                .appendPath("sampel")
                .appendPath(id)
                .build();

        (new BaseModel(context)).JsonRequestDELETE(context, uri.toString(), null, new BaseModel.onJsonDELETEResponseListener() {
            @Override
            public void onJsonDELETEResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.onSampelDeleted(null, e);
                    return;
                }

                Log.d("Response", responses.toString());

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                            responses.getInt("status") == Const.STT_ERROR) {
                        listener.onSampelDeleted(null, new Exception(responses.getString("msg")));
                    } else {
                        // As in putSampel, the listener gets the top-level msg, and an absent data
                        // field is not treated as a failure.
                        listener.onSampelDeleted(Helper.jsonString("msg", responses), null);
                    }
                } catch (JSONException e1) {
                    listener.onSampelDeleted(null, e1);
                }
            }
        });
    }

    public interface onSampelApproveListener {
        void onSampelApproved(String rs, Exception error);
    }

    /**
     * Sends the caller's body with POST to the same sampel URL that postSampel uses, so the two
     * requests differ only in their bodies. Their replies are read differently: this one returns
     * the top-level msg instead of a docno and does not require a data array.
     */
    public static void approveSampel(Context context, JSONObject post, final onSampelApproveListener listener) {
        Uri uri = Uri.parse(Global.urlApi).buildUpon()
                .appendPath("sampel")
                .build();

        (new BaseModel(context)).JsonRequestPOST(context, uri.toString(), post, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject responses, Exception e) {
                if (e != null) {
                    listener.onSampelApproved(null, e);
                    return;
                }

                Log.d("Response", responses.toString());

                try {
                    if (responses.has("status") && !responses.isNull("status") &&
                            responses.getInt("status") == Const.STT_ERROR) {
                        listener.onSampelApproved(null, new Exception(responses.getString("msg")));
                    } else {
                        // Any reply without the error status, including one with no msg field, is
                        // passed to the listener as an approval, with whatever Helper.jsonString
                        // returns for msg.
                        listener.onSampelApproved(Helper.jsonString("msg", responses), null);
                    }
                } catch (JSONException e1) {
                    listener.onSampelApproved(null, e1);
                }
            }
        });
    }
}
