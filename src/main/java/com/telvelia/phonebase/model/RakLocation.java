/*
 * Fetches warehouse rack and location records from the backend API and hands them to listeners
 * supplied by the caller. Each public method builds a URL by appending path segments to
 * Global.urlApi and issues a GET through a new BaseModel. The response callback then checks three
 * things in order: a transport error, a status field equal to Const.STT_ERROR, and the presence of
 * a data array. The callback finishes by calling the listener either with a result and a null
 * exception, or with null and an exception. getLokasi and getLocationByType share OnLokasiListener
 * and Item and parse rows the same way, while getListRak passes the raw JSON rows through.
 */
package com.telvelia.phonebase.model;

import android.content.Context;

import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static request methods and a TAG constant, with no instance state, so each call
 * stands alone and callers never need an instance.
 */
public class RakLocation {
    private static final String TAG = "RakLocation";
    /**
     * Receives the rack rows keyed by position; listModel is null whenever e is non-null.
     */
    public interface OnListRakListener {
        void onGetList(HashMap<String, JSONObject> listModel, Exception e);
    }

    /**
     * rak is concatenated into the URL path without encoding, so it must already be a valid path
     * segment; a value containing a slash would address a different endpoint.
     */
    public static void getListRak(String rak, final Context mContext,
                                  final OnListRakListener listener) {
        String url = Global.urlApi + "wh/rak/" + rak;

        // A new BaseModel is created for every request, built from the same Context that is also
        // passed to the request call.
        new BaseModel(mContext).JsonRequestGET(mContext, url, null,
                new BaseModel.onJsonGETResponseListener() {
                    @Override
                    public void onJsonGETResponsed(JSONObject jresponse, Exception err) {
                        if (err != null) {
                            listener.onGetList(null, err);
                            return;
                        }

                        try {
                            // The status field is optional: when it is absent, null or any value
                            // other than Const.STT_ERROR, processing falls through to the data
                            // check. A non-integer status makes getInt throw, and a missing msg
                            // makes getString throw; both end in the catch below and reach the
                            // listener as a JSONException instead of the server text.
                            if (jresponse.has("status") && !jresponse.isNull("status")
                                    && jresponse.getInt("status") == Const.STT_ERROR) {
                                listener.onGetList(null, new Exception(jresponse.getString("msg")));
                                return;
                            }

                            // An empty data array still counts as success and yields an empty map;
                            // only a missing or null data field is reported with the not-found
                            // message.
                            if (jresponse.has("data") && !jresponse.isNull("data")) {
                                JSONArray jarr = jresponse.getJSONArray("data");
                                HashMap<String, JSONObject> data = new HashMap<String, JSONObject>();

                                for (int i = 0; i < jarr.length(); i++) {
                                    JSONObject item = jarr.getJSONObject(i);
                                    // Keys are built from the array index, so three rows give
                                    // rak0, rak1 and rak2. HashMap keeps no order, so a caller
                                    // that needs server order must look the keys up by index
                                    // rather than iterate the map.
                                    data.put("rak"+i, item);
                                }

                                listener.onGetList(data, null);
                            } else {
                                listener.onGetList(null, new Exception("Data tidak ditemukan"));
                            }
                        } catch (JSONException e) {
                            // Also covers a data field that is not an array, or an element that is
                            // not an object; rows already collected are discarded and the listener
                            // gets only the exception.
                            listener.onGetList(null, e);
                        }
                    }
                });
    }
    /**
     * Shared by getLokasi and getLocationByType; the list is null whenever e is non-null.
     */
    public interface OnLokasiListener {
        void onGetLokasiPO(List<Item> listModel, Exception e);
    }
    /**
     * One parsed location row. Any field whose key is missing or null in the JSON stays null, so
     * readers must null-check each field.
     */
    public static class Item {
        public String KdLokasi;
        public String NmLokasi;
        public String KdGudang;
        public String aktif;
    }

    /**
     * kdGudang and kdLokasi become two unencoded path segments in that order, so both must be
     * valid path segments.
     */
    public static void getLokasi(String kdGudang, String kdLokasi, Context mContext, final  OnLokasiListener listener) {
        String url = Global.urlApi + "wh/location/" + kdGudang+"/"+kdLokasi;

        new BaseModel(mContext).JsonRequestGET(mContext, url, null,
                new BaseModel.onJsonGETResponseListener() {

                    @Override
                    public void onJsonGETResponsed(JSONObject jresponse, Exception err) {
                        if (err != null) {
                            listener.onGetLokasiPO(null, err);
                            return;
                        }

                        try {
                            if (jresponse.has("status") && !jresponse.isNull("status")
                                    && jresponse.getInt("status") == Const.STT_ERROR) {
                                listener.onGetLokasiPO(null, new Exception(jresponse.getString("msg")));
                                return;
                            }

                            if (jresponse.has("data") && !jresponse.isNull("data")) {
                                JSONArray jarr = jresponse.getJSONArray("data");
                                List<Item> data = new ArrayList<Item>();

                                // Rows are appended in index order, so list positions match the
                                // order of the server's array.
                                for (int i = 0; i < jarr.length(); i++) {
                                    Item item = new Item();
                                    JSONObject jitem = jarr.getJSONObject(i);
                                    // KdLokasi, NmLokasi and aktif are trimmed so that surrounding
                                    // spaces from the server never reach comparisons, but KdGudang
                                    // is stored exactly as returned.
                                    if (jitem.has("KdLokasi") && !jitem.isNull("KdLokasi")) {
                                        item.KdLokasi = jitem.getString("KdLokasi").trim();
                                    }
                                    if (jitem.has("NmLokasi") && !jitem.isNull("NmLokasi")) {
                                        item.NmLokasi = jitem.getString("NmLokasi").trim();
                                    }
                                    if (jitem.has("KdGudang") && !jitem.isNull("KdGudang")) {
                                        item.KdGudang = jitem.getString("KdGudang");
                                    }
                                    if (jitem.has("aktif") && !jitem.isNull("aktif")) {
                                        item.aktif = jitem.getString("aktif").trim();
                                    }

                                    data.add(item);
                                }

                                listener.onGetLokasiPO(data, null);
                            } else {
                                listener.onGetLokasiPO(null, new Exception("Data tidak ditemukan"));
                            }
                        } catch (JSONException e) {
                            listener.onGetLokasiPO(null, e);
                        }
                    }
                });
    }

    /**
     * Uses the same status check and row parsing as getLokasi, against the locationbytype endpoint
     * with type and tpgudang as unencoded path segments; only the not-found message differs.
     */
    public static void getLocationByType(String type, String tpgudang, Context mContext,
                                         final OnLokasiListener listener) {
        String url = Global.urlApi + "wh/locationbytype/" + type + "/" + tpgudang;

        new BaseModel(mContext).JsonRequestGET(mContext, url, null,
                new BaseModel.onJsonGETResponseListener() {

                    @Override
                    public void onJsonGETResponsed(JSONObject jresponse, Exception err) {
                        if (err != null) {
                            listener.onGetLokasiPO(null, err);
                            return;
                        }

                        try {
                            if (jresponse.has("status") && !jresponse.isNull("status")
                                    && jresponse.getInt("status") == Const.STT_ERROR) {
                                listener.onGetLokasiPO(null, new Exception(jresponse.getString("msg")));
                                return;
                            }

                            if (jresponse.has("data") && !jresponse.isNull("data")) {
                                JSONArray jarr = jresponse.getJSONArray("data");
                                List<Item> data = new ArrayList<Item>();

                                for (int i = 0; i < jarr.length(); i++) {
                                    Item item = new Item();
                                    JSONObject jitem = jarr.getJSONObject(i);
                                    if (jitem.has("KdLokasi") && !jitem.isNull("KdLokasi")) {
                                        item.KdLokasi = jitem.getString("KdLokasi").trim();
                                    }
                                    if (jitem.has("NmLokasi") && !jitem.isNull("NmLokasi")) {
                                        item.NmLokasi = jitem.getString("NmLokasi").trim();
                                    }
                                    if (jitem.has("KdGudang") && !jitem.isNull("KdGudang")) {
                                        item.KdGudang = jitem.getString("KdGudang");
                                    }
                                    if (jitem.has("aktif") && !jitem.isNull("aktif")) {
                                        item.aktif = jitem.getString("aktif").trim();
                                    }

                                    data.add(item);
                                }

                                listener.onGetLokasiPO(data, null);
                            } else {
                                // Sent only when data is absent or null; an empty array instead
                                // succeeds with an empty list.
                                listener.onGetLokasiPO(null, new Exception("Tidak ada transit area"));
                            }
                        } catch (JSONException e) {
                            listener.onGetLokasiPO(null, e);
                        }
                    }
                });
    }
}
