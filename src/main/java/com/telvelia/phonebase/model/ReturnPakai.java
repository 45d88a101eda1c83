/*
 * Wraps the return_pakai endpoints of the backend: paged listing, header and detail lookup, lot
 * lookup, saving, deleting headers and details, confirming, and a master list of process types.
 * Each method builds a URL from Global.urlApi and sends a GET, POST or DELETE through a new
 * BaseModel. The callback first checks for a transport error, then for a status equal to
 * Const.STT_ERROR, which it reports with the response's msg. Read methods turn each element of the
 * data array into an entity through inherited parsing helpers, while write methods pass back the
 * server's msg text. The listener gets either a result with a null exception, or null with an
 * exception.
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
 * Extends BaseParsing so that the unqualified parsingReturnPakai, parsingReturnPakaiDetail,
 * parsingFnWipStock and parsingTpProses calls inside the anonymous callbacks resolve to inherited
 * helpers. Because these calls come from static methods with no enclosing instance, those helpers
 * are static.
 */
public class ReturnPakai extends BaseParsing {
    public static final String TAG = "ReturnPakai";

    // Get list return pakai
    public interface onGetReturnPakaiListListener {
        /**
         * listModel is non-null on success, possibly empty, and null whenever e is set.
         */
        void onGetListReturnPakai(List<BaseEntity.ReturnPakai> listModel, Exception e);
    }
    /**
     * mode becomes a path segment, while page, a fixed size of 50 and search go in the query
     * string. For mode 1, page 2 and search abc, the URL ends in
     * return_pakai/1?page=2&size=50&search=abc. Uri.Builder percent-encodes the query values, so
     * search may contain spaces or symbols.
     */
    public static void getListReturnPakai(int mode, int page, String search, Context mContext,
                                          final onGetReturnPakaiListListener listener) {
        Uri.Builder mbuilder = Uri.parse(Global.urlApi + "return_pakai/" + mode)
                .buildUpon()
                .appendQueryParameter("page", page + "")
                .appendQueryParameter("size", "50")
                .appendQueryParameter("search", search);
        String url = mbuilder.toString();

        new BaseModel(mContext).JsonRequestGET(mContext, url, null,
                new BaseModel.onJsonGETResponseListener() {
                    @Override
                    public void onJsonGETResponsed(JSONObject jresponse, Exception err) {
                        if (err != null) {
                            listener.onGetListReturnPakai(null, err);
                            return;
                        }

                        try {
                            // Only an explicit STT_ERROR status stops processing early; a missing
                            // or different status continues. A missing msg makes getString throw,
                            // so the listener then receives a JSONException instead of the
                            // server's text.
                            if (jresponse.has("status") && !jresponse.isNull("status") && jresponse.getInt("status") == Const.STT_ERROR) {
                                listener.onGetListReturnPakai(null, new Exception(jresponse.getString("msg")));
                                return;
                            }

                            // An empty data array succeeds with an empty list; only a missing or
                            // null data field produces the generic administrator error.
                            if (jresponse.has("data") && !jresponse.isNull("data")) {
                                JSONArray jarr = jresponse.getJSONArray("data");

                                List<BaseEntity.ReturnPakai> data = new ArrayList<BaseEntity.ReturnPakai>();
                                for (int i = 0; i < jarr.length(); i++) {
                                    data.add(parsingReturnPakai(jarr.getJSONObject(i)));
                                }
                                listener.onGetListReturnPakai(data, null);
                            } else {
                                listener.onGetListReturnPakai(null, new Exception("Cannot get data. Please contact your administrator."));
                            }
                        } catch (JSONException e) {
                            // Also catches a data field that is not an array, or an element that
                            // is not an object; the partly built list is dropped and only the
                            // exception is reported.
                            listener.onGetListReturnPakai(null, e);
                        }
                    }
                });
    }

    // Get return pakai header
    public interface onGetReturnPakaiHeaderListener {
        /**
         * model is null whenever e is set.
         */
        void onGetHeaderReturnPakai(BaseEntity.ReturnPakai model, Exception e);
    }
    /**
     * Unlike the other methods in this class, this one takes Context before id. id is appended to
     * the path unencoded.
     */
    public static void getHeaderById(Context mContext, String id,
                                     final onGetReturnPakaiHeaderListener listener) {
        String url = Global.urlApi + "return_pakai/header/" + id;

        new BaseModel(mContext).JsonRequestGET(mContext, url, null,
                new BaseModel.onJsonGETResponseListener() {

                    @Override
                    public void onJsonGETResponsed(JSONObject jresponse, Exception err) {
                        if (err != null) {
                            listener.onGetHeaderReturnPakai(null, err);
                            return;
                        }

                        try {
                            if (jresponse.has("status") && !jresponse.isNull("status") && jresponse.getInt("status") == Const.STT_ERROR) {
                                listener.onGetHeaderReturnPakai(null, new Exception(jresponse.getString("msg")));
                                return;
                            }

                            if (jresponse.has("data") && !jresponse.isNull("data")) {
                                // The server returns the header inside an array; only element 0 is
                                // parsed and any further rows are ignored.
                                JSONArray jarr = jresponse.getJSONArray("data");

                                if (jarr.length() > 0) {
                                    listener.onGetHeaderReturnPakai(parsingReturnPakai(jarr.getJSONObject(0)), null);
                                } else {
                                    // An empty array gets the not-found message, which is distinct
                                    // from the administrator message used when data is missing
                                    // entirely.
                                    listener.onGetHeaderReturnPakai(null, new Exception("Data tidak ditemukan"));
                                }
                            } else {
                                listener.onGetHeaderReturnPakai(null, new Exception("Cannot get data. Please contact your administrator."));
                            }
                        } catch (JSONException e) {
                            listener.onGetHeaderReturnPakai(null, e);
                        }
                    }
                });
    }

    // Get return pakai detail
    public interface onGetReturnPakaiDetailListener {
        void onGetReturnPakaiDetailList(List<BaseEntity.ReturnPakaiDetail> listModel, Exception e);
    }
    /**
     * id is appended to the path unencoded, so it must be a valid path segment.
     */
    public static void getReturnPakaiDetail(String id, Context mContext,
                                            final onGetReturnPakaiDetailListener listener) {
        String url = Global.urlApi + "return_pakai/detail/" + id;

        new BaseModel(mContext).JsonRequestGET(mContext, url, null,
                new BaseModel.onJsonGETResponseListener() {
                    @Override
                    public void onJsonGETResponsed(JSONObject jresponse, Exception err) {
                        if (err != null) {
                            listener.onGetReturnPakaiDetailList(null, err);
                            return;
                        }

                        try {
                            if (jresponse.has("status") && !jresponse.isNull("status") && jresponse.getInt("status") == Const.STT_ERROR) {
                                listener.onGetReturnPakaiDetailList(null, new Exception(jresponse.getString("msg")));
                                return;
                            }

                            if (jresponse.has("data") && !jresponse.isNull("data")) {
                                JSONArray jarr = jresponse.getJSONArray("data");

                                List<BaseEntity.ReturnPakaiDetail> data = new ArrayList<BaseEntity.ReturnPakaiDetail>();
                                for (int i = 0; i < jarr.length(); i++) {
                                    // Each detail row goes through parsingReturnPakaiDetail in
                                    // index order, so the list keeps the server's order.
                                    data.add(parsingReturnPakaiDetail(jarr.getJSONObject(i)));
                                }
                                listener.onGetReturnPakaiDetailList(data, null);
                            } else {
                                listener.onGetReturnPakaiDetailList(null, new Exception("Cannot get data. Please contact your administrator."));
                            }
                        } catch (JSONException e) {
                            listener.onGetReturnPakaiDetailList(null, e);
                        }
                    }
                });
    }

    // Find No LOT
    public interface onFindNoLOTListener {
        void onFindNoLOT(List<BaseEntity.fn_WIPStock> listModel, Exception e);
    }
    /**
     * Looks up stock rows for the given id through return_pakai/find. The id is concatenated
     * unencoded, and an empty data array yields an empty list rather than an error.
     */
    public static void finNoLOT(String id, Context mContext, final onFindNoLOTListener listener) {
        String url = Global.urlApi + "return_pakai/find/"+id;

        new BaseModel(mContext).JsonRequestGET(mContext, url, null,
                new BaseModel.onJsonGETResponseListener() {
                    @Override
                    public void onJsonGETResponsed(JSONObject jresponse, Exception err) {
                        if (err != null) {
                            listener.onFindNoLOT(null, err);
                            return;
                        }

                        try {
                            if (jresponse.has("status") && !jresponse.isNull("status") && jresponse.getInt("status") == Const.STT_ERROR) {
                                listener.onFindNoLOT(null, new Exception(jresponse.getString("msg")));
                                return;
                            }

                            if (jresponse.has("data") && !jresponse.isNull("data")) {
                                JSONArray jarr = jresponse.getJSONArray("data");

                                List<BaseEntity.fn_WIPStock> data = new ArrayList<BaseEntity.fn_WIPStock>();
                                for (int i = 0; i < jarr.length(); i++) {
                                    data.add(parsingFnWipStock(jarr.getJSONObject(i)));
                                }
                                listener.onFindNoLOT(data, null);
                            } else {
                                listener.onFindNoLOT(null, new Exception("Cannot get data. Please contact your administrator."));
                            }
                        } catch (JSONException e) {
                            listener.onFindNoLOT(null, e);
                        }
                    }
                });
    }

    // Save header and detail
    public interface onSaveHeaderDetailListener {
        /**
         * msg carries the server's message text on success and is null whenever e is set.
         */
        void onSavedReturnPakai(String msg, Exception e);
    }
    /**
     * jobject is sent as the POST body as given, without any validation in this method; its
     * expected layout is defined by the server, not here.
     */
    public static void saveHeaderDetail(JSONObject jobject, Context mContext,
                                        final onSaveHeaderDetailListener listener) {
        String url = Global.urlApi + "return_pakai";

        new BaseModel(mContext).JsonRequestPOST(mContext, url, jobject,
                new BaseModel.onJsonPOSTResponseListener() {
                    @Override
                    public void onJsonPOSTResponsed(JSONObject jresponse, Exception err) {
                        if (err != null) {
                            listener.onSavedReturnPakai(null, err);
                            return;
                        }

                        try {
                            // Unlike the read methods, success does not require a data field: any
                            // response without an error status counts as saved.
                            if (jresponse.has("status") && !jresponse.isNull("status") && jresponse.getInt("status") == Const.STT_ERROR) {
                                listener.onSavedReturnPakai(null, new Exception(jresponse.getString("msg")));
                                return;
                            }

                            // The message is read with Helper.jsonString rather than getString, so
                            // a response that lacks msg still counts as success and passes on
                            // whatever that helper returns for the missing key.
                            listener.onSavedReturnPakai(Helper.jsonString("msg", jresponse), null);
                        } catch (JSONException e) {
                            listener.onSavedReturnPakai(null, e);
                        }
                    }
                });

    }

    // Delete header
    public interface onHeaderDeleteListener {
        void onHeaderDeleted(String message, Exception e);
    }
    /**
     * Sends a DELETE with no body to return_pakai followed by the unencoded id; the result is
     * reported the same way as for saveHeaderDetail.
     */
    public static void deleteHeader(String id, Context mContext, final onHeaderDeleteListener listener) {
        String url = Global.urlApi + "return_pakai/"+id;

        new BaseModel(mContext).JsonRequestDELETE(mContext, url, null,
                new BaseModel.onJsonDELETEResponseListener() {
                    @Override
                    public void onJsonDELETEResponsed(JSONObject jresponse, Exception err) {
                        if (err != null) {
                            listener.onHeaderDeleted(null, err);
                            return;
                        }

                        try {
                            if (jresponse.has("status") && !jresponse.isNull("status") && jresponse.getInt("status") == Const.STT_ERROR) {
                                listener.onHeaderDeleted(null, new Exception(jresponse.getString("msg")));
                                return;
                            }
                            listener.onHeaderDeleted(Helper.jsonString("msg", jresponse), null);
                        } catch (JSONException e) {
                            listener.onHeaderDeleted(null, e);
                        }
                    }
                });
    }

    // Delete detail
    public interface onDetailDeleteListener {
        void onDetailDeleted(String message, Exception e);
    }
    public static void deleteDetail(String id, String SeqNo, Context mContext, final onDetailDeleteListener listener) {
        // id goes into the path unencoded, while SeqNo is added as an encoded query parameter; for
        // example, id 7 and SeqNo 3 produce return_pakai/detail/7?SeqNo=3.
        Uri.Builder mbuilder = Uri.parse(Global.urlApi + "return_pakai/detail/"+id)
                .buildUpon()
                .appendQueryParameter("SeqNo", SeqNo);
        String url = mbuilder.toString();

        new BaseModel(mContext).JsonRequestDELETE(mContext, url, null,
                new BaseModel.onJsonDELETEResponseListener() {
                    @Override
                    public void onJsonDELETEResponsed(JSONObject jresponse, Exception err) {
                        if (err != null) {
                            listener.onDetailDeleted(null, err);
                            return;
                        }

                        try {
                            if (jresponse.has("status") && !jresponse.isNull("status") && jresponse.getInt("status") == Const.STT_ERROR) {
                                listener.onDetailDeleted(null, new Exception(jresponse.getString("msg")));
                                return;
                            }
                            // As with header deletion, success is any response without an error
                            // status, and the listener gets the msg read through
                            // Helper.jsonString.
                            listener.onDetailDeleted(Helper.jsonString("msg", jresponse), null);
                        } catch (JSONException e) {
                            listener.onDetailDeleted(null, e);
                        }
                    }
                });
    }

    // Confirm
    public interface onConfirmListener {
        void onConfirmed(String message, Exception e);
    }
    /**
     * Posts jobject to return_pakai/confirm and reports the outcome exactly like saveHeaderDetail:
     * an error status with msg fails, and anything else succeeds with the msg text.
     */
    public static void confirm(JSONObject jobject, Context mContext, final onConfirmListener listener) {
        String url = Global.urlApi + "return_pakai/confirm";

        new BaseModel(mContext).JsonRequestPOST(mContext, url, jobject,
                new BaseModel.onJsonPOSTResponseListener() {
                    @Override
                    public void onJsonPOSTResponsed(JSONObject jresponse, Exception err) {
                        if (err != null) {
                            listener.onConfirmed(null, err);
                            return;
                        }

                        try {
                            if (jresponse.has("status") && !jresponse.isNull("status") && jresponse.getInt("status") == Const.STT_ERROR) {
                                listener.onConfirmed(null, new Exception(jresponse.getString("msg")));
                                return;
                            }

                            listener.onConfirmed(Helper.jsonString("msg", jresponse), null);
                        } catch (JSONException e) {
                            listener.onConfirmed(null, e);
                        }
                    }
                });
    }

    // Get list tp proses
    public interface onGetTpProsesListListener {
        void onGetTpProses(List<BaseEntity.TPProses> listModel, Exception e);
    }
    /**
     * Takes no filter or paging arguments, so the whole master list is requested in one call.
     */
    public static void getTpProses(Context mContext, final onGetTpProsesListListener listener) {
        // No query parameters are added, so the resulting URL is the same as the concatenated
        // string.
        Uri.Builder mbuilder = Uri.parse(Global.urlApi + "return_pakai/master/tpproses")
                .buildUpon();
        String url = mbuilder.toString();

        new BaseModel(mContext).JsonRequestGET(mContext, url, null,
                new BaseModel.onJsonGETResponseListener() {
                    @Override
                    public void onJsonGETResponsed(JSONObject jresponse, Exception err) {
                        if (err != null) {
                            listener.onGetTpProses(null, err);
                            return;
                        }

                        try {
                            if (jresponse.has("status") && !jresponse.isNull("status") && jresponse.getInt("status") == Const.STT_ERROR) {
                                listener.onGetTpProses(null, new Exception(jresponse.getString("msg")));
                                return;
                            }

                            // A missing or null data field gives the generic administrator error,
                            // while an empty array succeeds with an empty list.
                            if (jresponse.has("data") && !jresponse.isNull("data")) {
                                JSONArray jarr = jresponse.getJSONArray("data");

                                List<BaseEntity.TPProses> data = new ArrayList<BaseEntity.TPProses>();
                                for (int i = 0; i < jarr.length(); i++) {
                                    data.add(parsingTpProses(jarr.getJSONObject(i)));
                                }
                                listener.onGetTpProses(data, null);
                            } else {
                                listener.onGetTpProses(null, new Exception("Cannot get data. Please contact your administrator."));
                            }
                        } catch (JSONException e) {
                            // A malformed status, a missing msg on error, or a non-object element
                            // all end here as a JSONException, and any entries already parsed are
                            // dropped.
                            listener.onGetTpProses(null, e);
                        }
                    }
                });
    }
}
