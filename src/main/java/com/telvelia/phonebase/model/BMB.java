/*
 * Wraps the fg REST endpoints that list, search, read, save, confirm, approve and delete BMB
 * documents and fetch two lookup lists, turning JSON replies into plain field-holder objects or
 * passing them back raw. Each static method builds a URL from Global.urlApi, creates its own
 * BaseModel for the given Context, issues one GET, POST, PUT or DELETE, and reports only through
 * the listener it was given. Every reply handler keeps the same order: forward a transport
 * exception, then turn a "status" of 0 into an Exception carrying "msg", then read the payload. No
 * state is kept between calls besides the log tag.
 */
package com.telvelia.phonebase.model;

import android.content.Context;
import android.util.Log;

import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use the nested types and methods without creating a BMB.
 */
public class BMB {

    /**
     * Header row built by getBMBList and findBMB. Each field is copied from the JSON key of the
     * same name and keeps its Java default when the key is absent or JSON null: null for strings,
     * 0 for the two ints. Callers must null-check any string they use.
     */
    public static class Item {
        public String DocNo;
        public String DocDate;
        public String No_SC;
        public String SCSeqNo;
        public String KdLang;
        public String NmLang;
        public String KdSJ;
        public String JenisSJ;
        public String KdEksp;
        public String NmEksp;
        public String KdJnsTruk;
        public String NoTruk;
        public String Supir;
        public String NoHPSupir;
        public String NoSJ;
        public String SJDate;
        public String NoTrans;
        /**
         * Read with getInt, so 0 also stands for a missing or null value, and a reply cannot tell
         * those apart from a real 0.
         */
        public int Approved;
        /**
         * Header-level status taken from each row's "headerStatus" key, separate from the
         * reply-level "status" checked before parsing; a missing key leaves 0, as for Approved.
         */
        public int headerStatus;
        public String CrtDt;
        public String CrtBy;
        public String UpdDt;
        public String UpdBy;
    }

    /**
     * Detail row built only by getBMBDetail, with the same absent-or-null rule as Item: strings
     * stay null, NOITM and status stay 0, and the three doubles stay 0.0.
     */
    public static class ItemDetail {
        public String DocNo;
        public String SeqNo;
        public String No_OP;
        public String No_SC;
        public String SCSeqNo;
        public String DOD;
        /**
         * Parsed with getInt, so a numeric string such as "4" becomes 4, while non-numeric text
         * raises JSONException and fails the whole detail reply.
         */
        public int NOITM;
        public String Article;
        public String NoBar;
        public String satuan;
        public String satuan1;
        public String NoLOT;
        /**
         * unit2kg, Qty and QtyKg are each read on their own with getDouble from their own keys;
         * this class never computes one from the others.
         */
        public double unit2kg;
        public double Qty;
        public double QtyKg;
        public String Notes;
        public String KdGudang;
        public String KdLokasi;
        /**
         * Row-level status from the row's own "status" key, unrelated to the reply-level "status"
         * that getBMBDetail tests for 0 before reading rows.
         */
        public int status;
        public String CrtDt;
        public String CrtBy;
        public String UpdDt;
        public String UpdBy;
        public String ConfirmedTime;
        public String ConfirmedBy;
        public String ReceivedTime;
        public String ReceivedBy;
    }

    /**
     * Lookup entry from the fg/cartype reply; both fields are copied with getString, so a numeric
     * value such as 3 arrives as "3".
     */
    public static class CarType {
        public String id;
        public String text;
    }

    /**
     * Lookup entry from the fg/expedition reply, filled the same way as CarType.
     */
    public static class Expedition {
        public String id;
        public String text;
    }

    /**
     * Shared by getBMBList, findBMB and getBMBDetail. The two list methods call only OnGetBMBList
     * and the detail method calls only OnGetBMBDetail, so an implementer serving one of them must
     * still supply both. On every call exactly one argument is non-null, and an empty list means
     * success with no rows.
     */
    public interface OnGetBMBListListener {
        void OnGetBMBList(List<Item> items, Exception ex);
        void OnGetBMBDetail(List<ItemDetail> details, Exception ex);
    }

    /**
     * Called once per getCarTypeList request, with either a list (possibly empty) and null, or
     * null and the exception.
     */
    public interface OnGetCarTypeListListener {
        void OnGetCarTypeList(List<CarType> cartypes, Exception ex);
    }

    /**
     * Same contract as the car type listener, used by getExpeditionList.
     */
    public interface OnGetExpeditionListListener {
        void OnGetExpeditionList(List<Expedition> expeditions, Exception ex);
    }

    /**
     * A null exception is the only success signal; the reply body is not passed on.
     */
    public interface OnDeleteBMBListener {
        void OnDeleteBMB(Exception ex);
    }

    /**
     * data is the reply as received, handed back on success and failure alike; newId is non-null
     * only when ex is null.
     */
    public interface OnSaveBMBHeaderListener {
        void OnBMBHeaderSaved(JSONObject data, String newId, Exception ex);
    }

    /**
     * The reply is always passed through; success is marked only by a null ex, since no payload
     * key is checked.
     */
    public interface OnSaveBMBDetailListener {
        void OnBMBDetailSaved(JSONObject data, Exception ex);
    }

    /**
     * Raw reply plus an exception that is null only on success, the same contract as the detail
     * save listener.
     */
    public interface OnConfirmBMBListener {
        void OnConfirmBMB(JSONObject data, Exception ex);
    }

    /**
     * Same contract as OnConfirmBMBListener, used by approveBMB.
     */
    public interface OnApproveBMBListener {
        void OnApproveBMB(JSONObject data, Exception ex);
    }

    /**
     * Log tag for the server "msg" text and for JSON parse errors, both written at debug level
     * before the listener is told.
     */
    private static final String TAG = "BMBModel";

    /**
     * Loads one page of headers filtered by status. status goes into the path, while page and a
     * fixed size of 50 go into the query string; results reach only listener.OnGetBMBList.
     */
    public static void getBMBList(final int status, int page, Context context, final OnGetBMBListListener listener) {
        // Example: status 2 and page 3 give Global.urlApi + "fg/bmb/2?page=3&size=50"; page is
        // passed as given, with no range check.
        String url = Global.urlApi + "fg/bmb/" + status + "?page=" + Integer.toString(page) + "&size=50";
        // A new BaseModel is made per call and kept only as a local, so nothing in this class is
        // shared between requests.
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                // A transport failure is forwarded before result is touched, and the return keeps
                // the parsing below from running on it.
                if (ex != null) {
                    listener.OnGetBMBList(null, ex);
                    return;
                }
                try {
                    // Failure is declared only when "status" exists, is not JSON null and equals
                    // 0. A missing or null status, or any other number such as 1, falls through to
                    // the data check. Example: {"status":0,"msg":"No access"} gives an Exception
                    // with that text and no list.
                    if (result.has("status")) {
                        if (!result.isNull("status")) {
                            // getInt throws JSONException for a non-numeric status, which lands in
                            // the catch below rather than in the data check.
                            int cek = result.getInt("status");
                            if (cek == 0) {
                                // A status 0 reply without "msg" makes getString throw, so the
                                // listener then gets the JSONException instead of the server
                                // message.
                                String msg = result.getString("msg");
                                Log.d(TAG, msg);
                                listener.OnGetBMBList(null, new Exception(msg));
                                return;
                            }
                        }
                    }
                    // data must be present, non-null and an array; an object here makes
                    // getJSONArray throw into the catch.
                    if (result.has("data") && !result.isNull("data")) {
                        JSONArray payload = result.getJSONArray("data");
                        List<Item> items = new ArrayList<>();
                        // Both branches report success, so an empty array yields an empty list
                        // rather than null, letting callers tell "no rows" apart from an error.
                        if (payload.length() > 0) {
                            for(int i=0; i<payload.length(); i++) {
                                Item item = new Item();
                                // A non-object element throws, which abandons the whole page: rows
                                // already built are discarded and only the exception is reported.
                                JSONObject rObj = payload.getJSONObject(i);
                                // Every key below follows the same pattern: copy only when the key
                                // is present and non-null, otherwise leave the field at its
                                // default.
                                if(rObj.has("DocNo")) {
                                    if(!rObj.isNull("DocNo"))
                                        item.DocNo = rObj.getString("DocNo");
                                }
                                if(rObj.has("DocDate")) {
                                    if(!rObj.isNull("DocDate"))
                                        item.DocDate = rObj.getString("DocDate");
                                }
                                if(rObj.has("No_SC")) {
                                    if(!rObj.isNull("No_SC"))
                                        item.No_SC = rObj.getString("No_SC");
                                }
                                // getString converts a number to text, so "SCSeqNo": 7 in the
                                // reply becomes the string "7".
                                if(rObj.has("SCSeqNo")) {
                                    if(!rObj.isNull("SCSeqNo"))
                                        item.SCSeqNo = rObj.getString("SCSeqNo");
                                }
                                if(rObj.has("KdLang")) {
                                    if(!rObj.isNull("KdLang"))
                                        item.KdLang = rObj.getString("KdLang");
                                }
                                if(rObj.has("NmLang")) {
                                    if(!rObj.isNull("NmLang"))
                                        item.NmLang = rObj.getString("NmLang");
                                }
                                if(rObj.has("KdSJ")) {
                                    if(!rObj.isNull("KdSJ"))
                                        item.KdSJ = rObj.getString("KdSJ");
                                }
                                if(rObj.has("JenisSJ")) {
                                    if(!rObj.isNull("JenisSJ"))
                                        item.JenisSJ = rObj.getString("JenisSJ");
                                }
                                if(rObj.has("KdEksp")) {
                                    if(!rObj.isNull("KdEksp"))
                                        item.KdEksp = rObj.getString("KdEksp");
                                }
                                if(rObj.has("NmEksp")) {
                                    if(!rObj.isNull("NmEksp"))
                                        item.NmEksp = rObj.getString("NmEksp");
                                }
                                if(rObj.has("KdJnsTruk")) {
                                    if(!rObj.isNull("KdJnsTruk"))
                                        item.KdJnsTruk = rObj.getString("KdJnsTruk");
                                }
                                if(rObj.has("NoTruk")) {
                                    if(!rObj.isNull("NoTruk"))
                                        item.NoTruk = rObj.getString("NoTruk");
                                }
                                if(rObj.has("Supir")) {
                                    if(!rObj.isNull("Supir"))
                                        item.Supir = rObj.getString("Supir");
                                }
                                if(rObj.has("NoHPSupir")) {
                                    if(!rObj.isNull("NoHPSupir"))
                                        item.NoHPSupir = rObj.getString("NoHPSupir");
                                }
                                if(rObj.has("NoSJ")) {
                                    if(!rObj.isNull("NoSJ"))
                                        item.NoSJ = rObj.getString("NoSJ");
                                }
                                if(rObj.has("SJDate")) {
                                    if(!rObj.isNull("SJDate"))
                                        item.SJDate = rObj.getString("SJDate");
                                }
                                if(rObj.has("NoTrans")) {
                                    if(!rObj.isNull("NoTrans"))
                                        item.NoTrans = rObj.getString("NoTrans");
                                }
                                // getInt accepts a number or a numeric string, so "1" becomes 1; a
                                // missing or null key leaves the default 0.
                                if(rObj.has("Approved")) {
                                    if(!rObj.isNull("Approved"))
                                        item.Approved = rObj.getInt("Approved");
                                }
                                if(rObj.has("headerStatus")) {
                                    if(!rObj.isNull("headerStatus"))
                                        item.headerStatus = rObj.getInt("headerStatus");
                                }
                                if(rObj.has("CrtDt")) {
                                    if(!rObj.isNull("CrtDt"))
                                        item.CrtDt = rObj.getString("CrtDt");
                                }
                                if(rObj.has("CrtBy")) {
                                    if(!rObj.isNull("CrtBy"))
                                        item.CrtBy = rObj.getString("CrtBy");
                                }
                                if(rObj.has("UpdDt")) {
                                    if(!rObj.isNull("UpdDt"))
                                        item.UpdDt = rObj.getString("UpdDt");
                                }
                                if(rObj.has("UpdBy")) {
                                    if(!rObj.isNull("UpdBy"))
                                        item.UpdBy = rObj.getString("UpdBy");
                                }
                                items.add(item);
                            }
                            // The listener is called once per request, after the loop, with every
                            // parsed row in reply order.
                            listener.OnGetBMBList(items, null);
                        } else {
                            listener.OnGetBMBList(items, null);
                        }
                    } else {
                        // A reply with no usable data key and no failing status is still reported
                        // as an error, with a fixed message instead of server text.
                        listener.OnGetBMBList(null, new Exception("Cannot get data. Please contact your administrator."));
                    }
                } catch (JSONException e) {
                    // Any JSON error is logged and forwarded with a null list, so no partial list
                    // is ever delivered.
                    Log.d(TAG, e.toString());
                    listener.OnGetBMBList(null, e);
                }
            }
        });
    }

    /**
     * Searches headers with query parameters taken from params, then parses the reply exactly like
     * getBMBList. params must not be null, since entrySet is called on it before any request is
     * made.
     */
    public static void findBMB(HashMap<String, String> params, Context context, final OnGetBMBListListener listener) {
        // Example: {"DocNo":"A01"} gives Global.urlApi + "fg/bmb/find?DocNo=A01&", and an empty
        // map gives "fg/bmb/find?" with no parameters.
        String url = Global.urlApi + "fg/bmb/find?";
        Set set = params.entrySet();
        Iterator iterator = set.iterator();
        // HashMap iteration order is unspecified, so with two or more entries the parameter order
        // in the URL can differ between runs.
        while(iterator.hasNext()) {
            Map.Entry mentry = (Map.Entry)iterator.next();
            // Every entry, including the last, is followed by '&', and keys and values are
            // inserted exactly as the map holds them.
            String currParam = (String)mentry.getKey() + "=" + (String)mentry.getValue() + "&";
            url += currParam;
        }
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                // From here on the handling matches getBMBList, and it also reports through
                // OnGetBMBList.
                if (ex != null) {
                    listener.OnGetBMBList(null, ex);
                    return;
                }
                try {
                    if (result.has("status")) {
                        if (!result.isNull("status")) {
                            int cek = result.getInt("status");
                            if (cek == 0) {
                                String msg = result.getString("msg");
                                Log.d(TAG, msg);
                                listener.OnGetBMBList(null, new Exception(msg));
                                return;
                            }
                        }
                    }
                    if (result.has("data") && !result.isNull("data")) {
                        JSONArray payload = result.getJSONArray("data");
                        List<Item> items = new ArrayList<>();
                        if (payload.length() > 0) {
                            for(int i=0; i<payload.length(); i++) {
                                Item item = new Item();
                                JSONObject rObj = payload.getJSONObject(i);
                                if(rObj.has("DocNo")) {
                                    if(!rObj.isNull("DocNo"))
                                        item.DocNo = rObj.getString("DocNo");
                                }
                                if(rObj.has("DocDate")) {
                                    if(!rObj.isNull("DocDate"))
                                        item.DocDate = rObj.getString("DocDate");
                                }
                                if(rObj.has("No_SC")) {
                                    if(!rObj.isNull("No_SC"))
                                        item.No_SC = rObj.getString("No_SC");
                                }
                                if(rObj.has("SCSeqNo")) {
                                    if(!rObj.isNull("SCSeqNo"))
                                        item.SCSeqNo = rObj.getString("SCSeqNo");
                                }
                                if(rObj.has("KdLang")) {
                                    if(!rObj.isNull("KdLang"))
                                        item.KdLang = rObj.getString("KdLang");
                                }
                                if(rObj.has("NmLang")) {
                                    if(!rObj.isNull("NmLang"))
                                        item.NmLang = rObj.getString("NmLang");
                                }
                                if(rObj.has("KdSJ")) {
                                    if(!rObj.isNull("KdSJ"))
                                        item.KdSJ = rObj.getString("KdSJ");
                                }
                                if(rObj.has("JenisSJ")) {
                                    if(!rObj.isNull("JenisSJ"))
                                        item.JenisSJ = rObj.getString("JenisSJ");
                                }
                                if(rObj.has("KdEksp")) {
                                    if(!rObj.isNull("KdEksp"))
                                        item.KdEksp = rObj.getString("KdEksp");
                                }
                                if(rObj.has("NmEksp")) {
                                    if(!rObj.isNull("NmEksp"))
                                        item.NmEksp = rObj.getString("NmEksp");
                                }
                                if(rObj.has("KdJnsTruk")) {
                                    if(!rObj.isNull("KdJnsTruk"))
                                        item.KdJnsTruk = rObj.getString("KdJnsTruk");
                                }
                                if(rObj.has("NoTruk")) {
                                    if(!rObj.isNull("NoTruk"))
                                        item.NoTruk = rObj.getString("NoTruk");
                                }
                                if(rObj.has("Supir")) {
                                    if(!rObj.isNull("Supir"))
                                        item.Supir = rObj.getString("Supir");
                                }
                                if(rObj.has("NoHPSupir")) {
                                    if(!rObj.isNull("NoHPSupir"))
                                        item.NoHPSupir = rObj.getString("NoHPSupir");
                                }
                                if(rObj.has("NoSJ")) {
                                    if(!rObj.isNull("NoSJ"))
                                        item.NoSJ = rObj.getString("NoSJ");
                                }
                                if(rObj.has("SJDate")) {
                                    if(!rObj.isNull("SJDate"))
                                        item.SJDate = rObj.getString("SJDate");
                                }
                                if(rObj.has("NoTrans")) {
                                    if(!rObj.isNull("NoTrans"))
                                        item.NoTrans = rObj.getString("NoTrans");
                                }
                                if(rObj.has("Approved")) {
                                    if(!rObj.isNull("Approved"))
                                        item.Approved = rObj.getInt("Approved");
                                }
                                if(rObj.has("headerStatus")) {
                                    if(!rObj.isNull("headerStatus"))
                                        item.headerStatus = rObj.getInt("headerStatus");
                                }
                                if(rObj.has("CrtDt")) {
                                    if(!rObj.isNull("CrtDt"))
                                        item.CrtDt = rObj.getString("CrtDt");
                                }
                                if(rObj.has("CrtBy")) {
                                    if(!rObj.isNull("CrtBy"))
                                        item.CrtBy = rObj.getString("CrtBy");
                                }
                                if(rObj.has("UpdDt")) {
                                    if(!rObj.isNull("UpdDt"))
                                        item.UpdDt = rObj.getString("UpdDt");
                                }
                                if(rObj.has("UpdBy")) {
                                    if(!rObj.isNull("UpdBy"))
                                        item.UpdBy = rObj.getString("UpdBy");
                                }
                                items.add(item);
                            }
                            // One callback per search, carrying all matched rows in reply order.
                            listener.OnGetBMBList(items, null);
                        } else {
                            listener.OnGetBMBList(items, null);
                        }
                    } else {
                        listener.OnGetBMBList(null, new Exception("Cannot get data. Please contact your administrator."));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.OnGetBMBList(null, e);
                }
            }
        });
    }

    /**
     * Fetches the detail rows of one document. docNo is appended to the path unchanged, unlike the
     * trim in confirmBMB, so "BMB01" gives Global.urlApi + "fg/bmb/detail/BMB01".
     */
    public static void getBMBDetail(String docNo, Context context, final OnGetBMBListListener listener) {
        String url = Global.urlApi + "fg/bmb/detail/" + docNo;
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if (ex != null) {
                    // Every path in this handler uses OnGetBMBDetail and never OnGetBMBList.
                    listener.OnGetBMBDetail(null, ex);
                    return;
                }
                try {
                    if (result.has("status")) {
                        if (!result.isNull("status")) {
                            int cek = result.getInt("status");
                            // A status of 0 aborts before any row is read, so no partial details
                            // are delivered.
                            if (cek == 0) {
                                String msg = result.getString("msg");
                                Log.d(TAG, msg);
                                listener.OnGetBMBDetail(null, new Exception(msg));
                                return;
                            }
                        }
                    }
                    // Missing or null data is reported as an error, while an empty array is
                    // success with an empty list.
                    if (result.has("data") && !result.isNull("data")) {
                        JSONArray payload = result.getJSONArray("data");
                        List<ItemDetail> details = new ArrayList<>();
                        if (payload.length() > 0) {
                            for(int i=0; i<payload.length(); i++) {
                                ItemDetail detail = new ItemDetail();
                                JSONObject rObj = payload.getJSONObject(i);
                                if(rObj.has("DocNo")) {
                                    if(!rObj.isNull("DocNo"))
                                        detail.DocNo = rObj.getString("DocNo");
                                }
                                if(rObj.has("SeqNo")) {
                                    if(!rObj.isNull("SeqNo"))
                                        detail.SeqNo = rObj.getString("SeqNo");
                                }
                                if(rObj.has("No_OP")) {
                                    if(!rObj.isNull("No_OP"))
                                        detail.No_OP = rObj.getString("No_OP");
                                }
                                if(rObj.has("No_SC")) {
                                    if(!rObj.isNull("No_SC"))
                                        detail.No_SC = rObj.getString("No_SC");
                                }
                                if(rObj.has("SCSeqNo")) {
                                    if(!rObj.isNull("SCSeqNo"))
                                        detail.SCSeqNo = rObj.getString("SCSeqNo");
                                }
                                if(rObj.has("DOD")) {
                                    if(!rObj.isNull("DOD"))
                                        detail.DOD = rObj.getString("DOD");
                                }
                                // getInt accepts a numeric string such as "4"; non-numeric text
                                // raises JSONException and fails the whole detail list.
                                if(rObj.has("NOITM")) {
                                    if(!rObj.isNull("NOITM"))
                                        detail.NOITM = rObj.getInt("NOITM");
                                }
                                if(rObj.has("DOD")) {
                                    if(!rObj.isNull("DOD"))
                                        detail.DOD = rObj.getString("DOD");
                                }
                                if(rObj.has("Article")) {
                                    if(!rObj.isNull("Article"))
                                        detail.Article = rObj.getString("Article");
                                }
                                if(rObj.has("NoBar")) {
                                    if(!rObj.isNull("NoBar"))
                                        detail.NoBar = rObj.getString("NoBar");
                                }
                                if(rObj.has("satuan")) {
                                    if(!rObj.isNull("satuan"))
                                        detail.satuan = rObj.getString("satuan");
                                }
                                if(rObj.has("satuan1")) {
                                    if(!rObj.isNull("satuan1"))
                                        detail.satuan1 = rObj.getString("satuan1");
                                }
                                if(rObj.has("NoLOT")) {
                                    if(!rObj.isNull("NoLOT"))
                                        detail.NoLOT = rObj.getString("NoLOT");
                                }
                                // getDouble accepts a number or a numeric string, so "0.5" becomes
                                // 0.5; an absent key gives 0.0, which cannot be told apart from a
                                // real zero.
                                if(rObj.has("unit2kg")) {
                                    if(!rObj.isNull("unit2kg"))
                                        detail.unit2kg = rObj.getDouble("unit2kg");
                                }
                                if(rObj.has("Qty")) {
                                    if(!rObj.isNull("Qty"))
                                        detail.Qty = rObj.getDouble("Qty");
                                }
                                if(rObj.has("QtyKg")) {
                                    if(!rObj.isNull("QtyKg"))
                                        detail.QtyKg = rObj.getDouble("QtyKg");
                                }
                                if(rObj.has("Notes")) {
                                    if(!rObj.isNull("Notes"))
                                        detail.Notes = rObj.getString("Notes");
                                }
                                if(rObj.has("KdGudang")) {
                                    if(!rObj.isNull("KdGudang"))
                                        detail.KdGudang = rObj.getString("KdGudang");
                                }
                                if(rObj.has("KdLokasi")) {
                                    if(!rObj.isNull("KdLokasi"))
                                        detail.KdLokasi = rObj.getString("KdLokasi");
                                }
                                // This per-row status is copied into the detail and is never
                                // tested for 0 the way the reply-level status is.
                                if(rObj.has("status")) {
                                    if(!rObj.isNull("status"))
                                        detail.status = rObj.getInt("status");
                                }
                                if(rObj.has("CrtDt")) {
                                    if(!rObj.isNull("CrtDt"))
                                        detail.CrtDt = rObj.getString("CrtDt");
                                }
                                if(rObj.has("CrtBy")) {
                                    if(!rObj.isNull("CrtBy"))
                                        detail.CrtBy = rObj.getString("CrtBy");
                                }
                                if(rObj.has("UpdDt")) {
                                    if(!rObj.isNull("UpdDt"))
                                        detail.UpdDt = rObj.getString("UpdDt");
                                }
                                if(rObj.has("UpdBy")) {
                                    if(!rObj.isNull("UpdBy"))
                                        detail.UpdBy = rObj.getString("UpdBy");
                                }
                                // The four confirmation and receipt stamps stay null whenever the
                                // server omits them or sends JSON null.
                                if(rObj.has("ConfirmedTime")) {
                                    if(!rObj.isNull("ConfirmedTime"))
                                        detail.ConfirmedTime = rObj.getString("ConfirmedTime");
                                }
                                if(rObj.has("ConfirmedBy")) {
                                    if(!rObj.isNull("ConfirmedBy"))
                                        detail.ConfirmedBy = rObj.getString("ConfirmedBy");
                                }
                                if(rObj.has("ReceivedTime")) {
                                    if(!rObj.isNull("ReceivedTime"))
                                        detail.ReceivedTime = rObj.getString("ReceivedTime");
                                }
                                if(rObj.has("ReceivedBy")) {
                                    if(!rObj.isNull("ReceivedBy"))
                                        detail.ReceivedBy = rObj.getString("ReceivedBy");
                                }
                                details.add(detail);
                            }
                            // All rows are delivered in one callback after the loop.
                            listener.OnGetBMBDetail(details, null);
                        } else {
                            listener.OnGetBMBDetail(details, null);
                        }
                    } else {
                        listener.OnGetBMBDetail(null, new Exception("Cannot get data. Please contact your administrator."));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    // A parse error from any row discards all rows and reports only the exception.
                    listener.OnGetBMBDetail(null, e);
                }
            }
        });
    }

    /**
     * Fetches the car type lookup list from Global.urlApi + "fg/cartype"; no paging or filter is
     * sent.
     */
    public static void getCarTypeList(Context context, final OnGetCarTypeListListener listener) {
        String url = Global.urlApi + "fg/cartype";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if (ex != null) {
                    listener.OnGetCarTypeList(null, ex);
                    return;
                }
                try {
                    // Status and data checks follow the header list rule: only a status of 0
                    // fails, and a missing data key is an error.
                    if (result.has("status")) {
                        if (!result.isNull("status")) {
                            int cek = result.getInt("status");
                            if (cek == 0) {
                                String msg = result.getString("msg");
                                Log.d(TAG, msg);
                                listener.OnGetCarTypeList(null, new Exception(msg));
                                return;
                            }
                        }
                    }
                    if (result.has("data") && !result.isNull("data")) {
                        JSONArray payload = result.getJSONArray("data");
                        List<CarType> cartypes = new ArrayList<>();
                        if (payload.length() > 0) {
                            for(int i=0; i<payload.length(); i++) {
                                CarType cartype = new CarType();
                                JSONObject rObj = payload.getJSONObject(i);
                                // An absent or null key leaves that field null, so entries in the
                                // list can have null fields.
                                if(rObj.has("id")) {
                                    if(!rObj.isNull("id"))
                                        cartype.id = rObj.getString("id");
                                }
                                if(rObj.has("text")) {
                                    if(!rObj.isNull("text"))
                                        cartype.text = rObj.getString("text");
                                }
                                cartypes.add(cartype);
                            }
                            // The whole list is delivered in one callback, in reply order.
                            listener.OnGetCarTypeList(cartypes, null);
                        } else {
                            listener.OnGetCarTypeList(cartypes, null);
                        }
                    } else {
                        listener.OnGetCarTypeList(null, new Exception("Cannot get data. Please contact your administrator."));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.OnGetCarTypeList(null, e);
                }
            }
        });
    }

    /**
     * Same flow as getCarTypeList against Global.urlApi + "fg/expedition", reporting Expedition
     * entries instead.
     */
    public static void getExpeditionList(Context context, final OnGetExpeditionListListener listener) {
        String url = Global.urlApi + "fg/expedition";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if (ex != null) {
                    listener.OnGetExpeditionList(null, ex);
                    return;
                }
                try {
                    if (result.has("status")) {
                        if (!result.isNull("status")) {
                            int cek = result.getInt("status");
                            if (cek == 0) {
                                String msg = result.getString("msg");
                                Log.d(TAG, msg);
                                listener.OnGetExpeditionList(null, new Exception(msg));
                                return;
                            }
                        }
                    }
                    // An empty data array is success with an empty list; a missing one is an
                    // error.
                    if (result.has("data") && !result.isNull("data")) {
                        JSONArray payload = result.getJSONArray("data");
                        List<Expedition> expeditions = new ArrayList<>();
                        if (payload.length() > 0) {
                            for(int i=0; i<payload.length(); i++) {
                                Expedition expedition = new Expedition();
                                JSONObject rObj = payload.getJSONObject(i);
                                if(rObj.has("id")) {
                                    if(!rObj.isNull("id"))
                                        expedition.id = rObj.getString("id");
                                }
                                if(rObj.has("text")) {
                                    if(!rObj.isNull("text"))
                                        expedition.text = rObj.getString("text");
                                }
                                expeditions.add(expedition);
                            }
                            listener.OnGetExpeditionList(expeditions, null);
                        } else {
                            listener.OnGetExpeditionList(expeditions, null);
                        }
                    } else {
                        listener.OnGetExpeditionList(null, new Exception("Cannot get data. Please contact your administrator."));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.OnGetExpeditionList(null, e);
                }
            }
        });
    }

    /**
     * POSTs the caller's JSON to Global.urlApi + "fg/bmb" and counts it as saved only when the
     * reply is not status 0 and carries a non-null newId; the reply object itself is handed back
     * on every path. Example: {"status":1,"newId":"B0001"} gives newId "B0001" and no exception,
     * while {"status":1} gives the fixed error message.
     */
    public static void saveBMBHeader(final JSONObject data, Context context, final OnSaveBMBHeaderListener listener) {
        String url = Global.urlApi + "fg/bmb";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject result, Exception ex) {
                if (ex != null) {
                    // result is forwarded as BaseModel supplied it, alongside the transport
                    // exception, without being read.
                    listener.OnBMBHeaderSaved(result, null, ex);
                    return;
                }
                try {
                    if (result.has("status")) {
                        if (!result.isNull("status")) {
                            int cek = result.getInt("status");
                            if (cek == 0) {
                                String msg = result.getString("msg");
                                Log.d(TAG, msg);
                                listener.OnBMBHeaderSaved(result, null, new Exception(msg));
                                return;
                            }
                        }
                    }
                    // getString turns a numeric newId such as 15 into "15", so callers always
                    // receive text.
                    if (result.has("newId") && !result.isNull("newId")) {
                        String newId = result.getString("newId");
                        listener.OnBMBHeaderSaved(result, newId, null);
                    } else {
                        // A reply that passes the status check but lacks newId is still a failure,
                        // reported with a fixed message and the raw reply.
                        listener.OnBMBHeaderSaved(result, null,
                                new Exception("Error occured, please contact your administrator."));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    // The raw reply goes back with the parse error, so callers can still inspect
                    // it.
                    listener.OnBMBHeaderSaved(result, null, e);
                }
            }
        });
    }

    /**
     * POSTs one detail record to Global.urlApi + "fg/bmb/detail". Unlike the header save, no key
     * is required in the reply, so {} or {"status":1} both count as saved.
     */
    public static void saveBMBDetail(JSONObject data, Context context, final OnSaveBMBDetailListener listener) {
        String url = Global.urlApi + "fg/bmb/detail";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject result, Exception ex) {
                if (ex != null) {
                    // On transport failure the reply and the exception are forwarded together,
                    // without parsing.
                    listener.OnBMBDetailSaved(result, ex);
                    return;
                }
                try {
                    if (result.has("status")) {
                        if (!result.isNull("status")) {
                            int cek = result.getInt("status");
                            if (cek == 0) {
                                String msg = result.getString("msg");
                                Log.d(TAG, msg);
                                listener.OnBMBDetailSaved(result, new Exception(msg));
                                return;
                            }
                        }
                    }
                    // Reached whenever status is missing, null or non-zero; the reply is passed
                    // back untouched.
                    listener.OnBMBDetailSaved(result, null);
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.OnBMBDetailSaved(result, e);
                }
            }
        });
    }

    /**
     * PUTs payload to Global.urlApi + "fg/bmb/<BMBNo>/confirm". BMBNo is trimmed first, so " B01 "
     * becomes "B01", and a null BMBNo throws NullPointerException before any request is made.
     */
    public static void confirmBMB(String BMBNo, JSONObject payload, Context context, final OnConfirmBMBListener listener) {
        String url = Global.urlApi + "fg/bmb/" + BMBNo.trim() + "/confirm";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPUT(context, url, payload, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject result, Exception ex) {
                if (ex != null) {
                    // Transport failure: the reply goes back unread together with the exception.
                    listener.OnConfirmBMB(result, ex);
                    return;
                }
                try {
                    if (result.has("status")) {
                        if (!result.isNull("status")) {
                            int cek = result.getInt("status");
                            if (cek == 0) {
                                String msg = result.getString("msg");
                                Log.d(TAG, msg);
                                listener.OnConfirmBMB(result, new Exception(msg));
                                return;
                            }
                        }
                    }
                    // Success carries the raw reply; no field of it is checked besides status.
                    listener.OnConfirmBMB(result, null);
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.OnConfirmBMB(result, e);
                }
            }
        });
    }

    /**
     * Same as confirmBMB but against the approve path: BMBId "B01" gives Global.urlApi +
     * "fg/bmb/B01/approve". It trims the id too, and a null id throws before the request.
     */
    public static void approveBMB(String BMBId, JSONObject payload, Context context, final OnApproveBMBListener listener) {
        String url = Global.urlApi + "fg/bmb/" + BMBId.trim() + "/approve";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPUT(context, url, payload, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject result, Exception ex) {
                if (ex != null) {
                    // As in confirmBMB, the unread reply accompanies the transport exception.
                    listener.OnApproveBMB(result, ex);
                    return;
                }
                try {
                    if (result.has("status")) {
                        if (!result.isNull("status")) {
                            int cek = result.getInt("status");
                            if (cek == 0) {
                                String msg = result.getString("msg");
                                Log.d(TAG, msg);
                                listener.OnApproveBMB(result, new Exception(msg));
                                return;
                            }
                        }
                    }
                    // Any reply that is not status 0 counts as approved.
                    listener.OnApproveBMB(result, null);
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.OnApproveBMB(result, e);
                }
            }
        });
    }

    /**
     * Sends a DELETE with no body to Global.urlApi + "fg/bmb/<BMBId>/<detailId>". Neither part is
     * trimmed, so "B01" and "2" give "fg/bmb/B01/2". Only the outcome is reported, and the reply
     * body is discarded.
     */
    public static void deleteBMB(String BMBId, String detailId, Context context, final OnDeleteBMBListener listener) {
        String url = Global.urlApi + "fg/bmb/" + BMBId + "/" + detailId;
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestDELETE(context, url, null, new BaseModel.onJsonDELETEResponseListener() {
            @Override
            public void onJsonDELETEResponsed(JSONObject result, Exception ex) {
                // Only the exception can be passed on here, since the listener takes no reply.
                if (ex != null) {
                    listener.OnDeleteBMB(ex);
                    return;
                }
                try {
                    if (result.has("status")) {
                        if (!result.isNull("status")) {
                            int cek = result.getInt("status");
                            if (cek == 0) {
                                // As in the other handlers, a status of 0 turns the server msg
                                // into the reported exception.
                                String msg = result.getString("msg");
                                Log.d(TAG, msg);
                                listener.OnDeleteBMB(new Exception(msg));
                                return;
                            }
                        }
                    }
                    // Success is reported as a null exception; nothing from the reply is checked
                    // beyond status.
                    listener.OnDeleteBMB(null);
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.OnDeleteBMB(e);
                }
            }
        });
    }
}
