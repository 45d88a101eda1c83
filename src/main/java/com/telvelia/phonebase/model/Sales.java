/*
 * Wraps the app's sales-related REST endpoints: schedules, customers, sales orders, order-obtain
 * reports, sales recaps, delivery history, and commission documents, slots and payments. Each
 * public static method builds a URL on Global.urlApi, starts a request through a new BaseModel,
 * and in the callback runs the same checks in order: the transport exception, then a status equal
 * to Const.STT_ERROR with its msg, then the presence of data, and finally row parsing into the
 * public-field holder classes nested below. Outcomes are reported through small listener
 * interfaces. Most callback paths pass either a result or an exception and leave the other null.
 * The only shared state is the TAG constant, and the only chained requests are requestKomisi
 * followed by updateDocNo.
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
 * A holder of static request methods plus the plain data classes and callback interfaces they use.
 * No instance state is kept, so each call is independent and several may be in flight at once. The
 * parsingKomisiSlot and parsingKomisiPayment helpers called further down are not declared in this
 * class, so they come from the BaseParsing parent or its own ancestors.
 */
public class Sales extends BaseParsing {

    /**
     * Log tag for server error messages and JSON parse failures in the schedule, category and
     * recap methods; the full-response dumps in those methods use the literal tag "Response"
     * instead.
     */
    private static final String TAG = "SalesOrderModel";

    /**
     * Fetches the item rows of a sales contract for one lot. no_sc and nolot are concatenated into
     * the path without encoding, so for no_sc "SC01" and nolot "L7" the URL is urlApi +
     * "fg/salesorder/SC01/L7". Results arrive as a list of ItemDetail through
     * OnGetSalesOrderListener, the same listener type getSODetail uses.
     */
    public static void getSCListDetailByLOT(String no_sc,String nolot, final Context mContext, final OnGetSalesOrderListener listener){
        String url = Global.urlApi + "fg/salesorder/"+no_sc+"/"+nolot;
        BaseModel model = new BaseModel(mContext);
        model.JsonRequestGET(mContext, url ,null,new BaseModel.onJsonGETResponseListener(){
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                // The transport error is checked first and returns at once, so result is only read
                // once the request itself has succeeded.
                if(ex!=null){
                    listener.OnGetSalesOrderDetail(null,ex);
                    return;
                }

                // Every JSON access that follows can throw JSONException, and all of them share
                // the single catch at the end, so any malformed part of the body fails the whole
                // call rather than yielding a partial list.
                try {

                    // Only an explicit status equal to STT_ERROR counts as a server-side failure;
                    // a missing, null or different status falls through to the data check. msg is
                    // read with getString, so an error body without msg becomes a JSONException
                    // and the listener gets that exception instead of the server's message.
                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.OnGetSalesOrderDetail(null, new Exception(result.getString("msg")));
                        return;
                    }

                    // A missing or JSON-null data key is reported as an error with a fixed English
                    // message, while a present but empty array is a success with an empty list, so
                    // callers can tell "could not load" apart from "nothing found".
                    if(result.has("data") && !result.isNull("data")) {
                        // getJSONArray throws JSONException if data holds an object or a scalar
                        // rather than an array, and that exception goes to the catch below.
                        JSONArray oArray = result.getJSONArray("data");
                        List<ItemDetail> itemDetailList = new ArrayList<>();

                        // Both branches pass the same list. For a zero-length array the loop body
                        // never runs, and the listener receives an empty, non-null list with no
                        // exception.
                        if(oArray.length() > 0) {
                            for (int i = 0; i < oArray.length(); i++) {
                                // A fresh ItemDetail per row keeps rows independent. Every field
                                // is guarded by has plus isNull, so absent or JSON-null keys leave
                                // the Java defaults: null for strings, 0.0 for doubles, 0 for
                                // ints.
                                ItemDetail iDetail = new ItemDetail();
                                JSONObject o = oArray.getJSONObject(i);

                                if (o.has("No_SC") && !o.isNull("No_SC")) {
                                    iDetail.No_SC = o.getString("No_SC");
                                }
                                if (o.has("SeqNo") && !o.isNull("SeqNo")) {
                                    iDetail.SeqNo = o.getString("SeqNo");
                                }
                                if (o.has("NoBar") && !o.isNull("NoBar")) {
                                    iDetail.NoBar = o.getString("NoBar");
                                }
                                if (o.has("Article") && !o.isNull("Article")) {
                                    iDetail.Article = o.getString("Article");
                                }
                                if (o.has("satuan") && !o.isNull("satuan")) {
                                    iDetail.satuan = o.getString("satuan");
                                }
                                if (o.has("satuan1") && !o.isNull("satuan1")) {
                                    iDetail.satuan1 = o.getString("satuan1");
                                }
                                if (o.has("Qty") && !o.isNull("Qty")) {
                                    // getDouble also accepts numeric strings, so "12.5" and 12.5
                                    // both give 12.5. A value that is not numeric throws
                                    // JSONException, which aborts the entire list, not only this
                                    // row.
                                    iDetail.Qty = o.getDouble("Qty");
                                }
                                if (o.has("QtyKg") && !o.isNull("QtyKg")) {
                                    iDetail.QtyKg = o.getDouble("QtyKg");
                                }
                                if (o.has("unit2kg") && !o.isNull("unit2kg")) {
                                    iDetail.unit2kg = o.getDouble("unit2kg");
                                }
                                if (o.has("UnitPrice") && !o.isNull("UnitPrice")) {
                                    iDetail.UnitPrice = o.getDouble("UnitPrice");
                                }
                                if (o.has("TglDeliver") && !o.isNull("TglDeliver")) {
                                    iDetail.TglDeliver = o.getString("TglDeliver");
                                }
                                if (o.has("status") && !o.isNull("status")) {
                                    // getInt truncates a fractional number, so 2.9 is stored as 2;
                                    // a non-numeric string throws and fails the whole response.
                                    iDetail.status = o.getInt("status");
                                }
                                if (o.has("CrtDt") && !o.isNull("CrtDt")) {
                                    iDetail.CrtDt = o.getString("CrtDt");
                                }
                                if (o.has("CrtBy") && !o.isNull("CrtBy")) {
                                    iDetail.CrtBy = o.getString("CrtBy");
                                }
                                if (o.has("UpdDt") && !o.isNull("UpdDt")) {
                                    iDetail.UpdDt = o.getString("UpdDt");
                                }
                                if (o.has("UpdBy") && !o.isNull("UpdBy")) {
                                    iDetail.UpdBy = o.getString("UpdBy");
                                }

                                // Rows are appended in array order, so index i of the list matches
                                // element i of data.
                                itemDetailList.add(iDetail);
                            }

                            listener.OnGetSalesOrderDetail(itemDetailList,null);


                        }else{
                            listener.OnGetSalesOrderDetail(itemDetailList,null);
                        }
                    }else{
                        listener.OnGetSalesOrderDetail(null, new Exception("Cannot get data. Please contact your administrator."));
                    }

                }catch (JSONException jex){
                    // Reached from the status read, the msg read, the data cast or any row field;
                    // the list built so far is discarded and only the exception is delivered.
                    listener.OnGetSalesOrderDetail(null,jex);
                }
            }
        });
    }

    /**
     * Loads the sales group hierarchy from a fixed path with no parameters. Each element becomes a
     * groupSales holding child, parent and user identifiers as strings.
     */
    public static void getGroupSales(final Context context, final onGetGroupSalesListener listener){
        String url = Global.urlApi + "sales/schedule/groups";
        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url ,null,new BaseModel.onJsonGETResponseListener(){
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onGetGroupSales(null,ex);
                    return;
                }

                // Writes the whole response body to the debug log under the "Response" tag before
                // any checks, so even error bodies appear in the log.
                Log.d("Response",result.toString());

                try {

                    // The server message is logged under TAG and then wrapped in an Exception for
                    // the listener. The two getString calls read the same key, so if msg is
                    // missing the first one already throws and control jumps to the catch.
                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        Log.d(TAG,result.getString("msg"));
                        listener.onGetGroupSales(null,new Exception(result.getString("msg")));
                        return;
                    }

                    if(result.has("data") && !result.isNull("data")) {
                        JSONArray oArray = result.getJSONArray("data");
                        List<groupSales> group = new ArrayList<>();

                        if(oArray.length() > 0) {
                            for (int i = 0; i < oArray.length(); i++) {
                                // Any of the four keys may be absent; the matching field then
                                // stays null, and the row is still added to the list.
                                groupSales gs = new groupSales();
                                JSONObject o = oArray.getJSONObject(i);

                                if (o.has("ChildId") && !o.isNull("ChildId")) {
                                    gs.ChildId = o.getString("ChildId");
                                }
                                if (o.has("ParentId") && !o.isNull("ParentId")) {
                                    gs.ParentId = o.getString("ParentId");
                                }

                                if (o.has("UserId") && !o.isNull("UserId")) {
                                    gs.UserId = o.getString("UserId");
                                }

                                if (o.has("UserName") && !o.isNull("UserName")) {
                                    gs.UserName = o.getString("UserName");
                                }

                                // The row is added unconditionally, so the list length always
                                // equals the array length, even for elements with none of the
                                // expected keys.
                                group.add(gs);
                            }

                            listener.onGetGroupSales(group,null);


                        }else{
                            listener.onGetGroupSales(group,null);
                        }
                    }else{
                        // Unlike getSCListDetailByLOT, missing data here reports the fixed message
                        // "Data tidak ditemukan", which most of the other methods below reuse.
                        listener.onGetGroupSales(null, new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException jex){
                    // The parse failure is logged with its text under TAG before being forwarded,
                    // so debug logs show which key or cast failed.
                    Log.d(TAG,jex.toString());
                    listener.onGetGroupSales(null,jex);
                }
            }
        });
    }

    /**
     * Loads the schedule list for the given id, which is concatenated into the path as is. The
     * listener also receives a parentId read from the top level of the response, next to data.
     */
    public static void getListSchedule(Context context,String id, final onGetListScheduleListener listener){
        String url = Global.urlApi + "sales/schedule/"+id;
        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url ,null,new BaseModel.onJsonGETResponseListener(){
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    // A transport failure reports parentId 0, as do the status-error and
                    // missing-data paths below; only the JSON-exception path can report a
                    // different value.
                    listener.onGetListSchedule(0,null,ex);
                    return;
                }

                Log.d("Response",result.toString());
                // Declared before the try so the catch can pass on whatever was read. For the body
                // {"parentId":7,"data":[{"status":"x"}]}, parentId becomes 7, getInt("x") then
                // throws, and the listener receives 7, null and the exception.
                int parentId = 0;

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        Log.d(TAG,result.getString("msg"));
                        // The status check runs before parentId is read, so a server error always
                        // reports 0 even when the body carries a parentId.
                        listener.onGetListSchedule(0,null,new Exception(result.getString("msg")));
                        return;
                    }

                    // An absent or null parentId leaves 0. getInt accepts a numeric string, so
                    // "12" gives 12.
                    if(result.has("parentId") && !result.isNull("parentId")){
                        parentId = result.getInt("parentId");
                    }

                    if(result.has("data") && !result.isNull("data")) {
                        JSONArray oArray = result.getJSONArray("data");
                        List<Schedule> schedules = new ArrayList<>();

                        if(oArray.length() > 0) {
                            for (int i = 0; i < oArray.length(); i++) {
                                // The Schedule layout here matches the one filled by saveSchedule
                                // and revisitSchedule, except that only this method also reads
                                // NmSales.
                                Schedule s = new Schedule();
                                JSONObject o = oArray.getJSONObject(i);

                                if (o.has("Coid") && !o.isNull("Coid")) {
                                    s.Coid = o.getString("Coid");
                                }
                                if (o.has("ScheduleID") && !o.isNull("ScheduleID")) {
                                    s.ScheduleID = o.getString("ScheduleID");
                                }
                                if (o.has("KdLang") && !o.isNull("KdLang")) {
                                    s.KdLang = o.getString("KdLang");
                                }
                                if (o.has("NmLang") && !o.isNull("NmLang")) {
                                    s.NmLang = o.getString("NmLang");
                                }
                                if (o.has("PIC") && !o.isNull("PIC")) {
                                    s.PIC = o.getString("PIC");
                                }
                                if (o.has("PhoneNumber") && !o.isNull("PhoneNumber")) {
                                    s.PhoneNumber = o.getString("PhoneNumber");
                                }
                                if (o.has("Agenda") && !o.isNull("Agenda")) {
                                    s.Agenda = o.getString("Agenda");
                                }
                                if (o.has("DatePlan") && !o.isNull("DatePlan")) {
                                    s.DatePlan = o.getString("DatePlan");
                                }
                                if (o.has("Result") && !o.isNull("Result")) {
                                    s.Result = o.getString("Result");
                                }
                                if (o.has("Category") && !o.isNull("Category")) {
                                    s.Category = o.getString("Category");
                                }
                                // status and state are two separate integer fields read from two
                                // different keys; both default to 0 when absent.
                                if (o.has("status") && !o.isNull("status")) {
                                    s.status = o.getInt("status");
                                }

                                if (o.has("state") && !o.isNull("state")) {
                                    s.state = o.getInt("state");
                                }

                                if (o.has("RefNumber") && !o.isNull("RefNumber")) {
                                    s.RefNumber = o.getString("RefNumber");
                                }
                                if (o.has("CrtDt") && !o.isNull("CrtDt")) {
                                    s.CrtDt = o.getString("CrtDt");
                                }
                                if (o.has("CrtBy") && !o.isNull("CrtBy")) {
                                    s.CrtBy = o.getString("CrtBy");
                                }
                                if (o.has("UpdDt") && !o.isNull("UpdDt")) {
                                    s.UpdDt = o.getString("UpdDt");
                                }
                                if (o.has("UpdBy") && !o.isNull("UpdBy")) {
                                    s.UpdBy = o.getString("UpdBy");
                                }
                                if (o.has("NmSales") && !o.isNull("NmSales")) {
                                    s.NmSales = o.getString("NmSales");
                                }

                                schedules.add(s);
                            }

                            // The parentId read earlier is passed with the list on both the
                            // non-empty and the empty branch.
                            listener.onGetListSchedule(parentId,schedules,null);


                        }else{
                            listener.onGetListSchedule(parentId,schedules,null);
                        }
                    }else{
                        // Missing data reports 0 even if a parentId was read above; for
                        // {"parentId":5} the listener receives 0, null and the exception.
                        listener.onGetListSchedule(0,null, new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException jex){
                    Log.d(TAG,jex.toString());
                    listener.onGetListSchedule(parentId,null,jex);
                }
            }
        });
    }

    /**
     * Loads the visit categories from a fixed path and reduces each element to its name string.
     */
    public static void getListCategory(Context context, final onGetCategoryVisitListener listener){
        String url = Global.urlApi + "sales/schedule/category/visit";
        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url ,null,new BaseModel.onJsonGETResponseListener(){
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onGetCategoryVisit(null,ex);
                    return;
                }

                Log.d("Response",result.toString());

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        Log.d(TAG,result.getString("msg"));
                        listener.onGetCategoryVisit(null,new Exception(result.getString("msg")));
                        return;
                    }

                    if(result.has("data") && !result.isNull("data")) {
                        JSONArray oArray = result.getJSONArray("data");
                        List<String> categories = new ArrayList<>();

                        if(oArray.length() > 0) {
                            for (int i = 0; i < oArray.length(); i++) {
                                JSONObject o = oArray.getJSONObject(i);

                                // The empty-string default keeps one entry per array element. For
                                // [{"name":"A"},{}] the list is ["A", ""], so positions stay
                                // aligned with the server order.
                                String category = "";
                                if (o.has("name") && !o.isNull("name")) {
                                    category = o.getString("name");
                                }

                                categories.add(category);
                            }

                            listener.onGetCategoryVisit(categories,null);


                        }else{
                            listener.onGetCategoryVisit(categories,null);
                        }
                    }else{
                        // Only a missing or null data key is an error; an empty array reaches the
                        // listener as an empty list.
                        listener.onGetCategoryVisit(null, new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException jex){
                    Log.d(TAG,jex.toString());
                    listener.onGetCategoryVisit(null,jex);
                }
            }
        });
    }

    /**
     * Posts params as the request body to create a schedule and reports a single Schedule back.
     * The contents of params are whatever the caller built, since nothing here inspects them.
     */
    public static void saveSchedule(Context context, JSONObject params, final onSaveScheduleListener listener){
        String url = Global.urlApi + "sales/schedule";
        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, url ,params,new BaseModel.onJsonPOSTResponseListener(){
            @Override
            public void onJsonPOSTResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onSavedSchedule(null,ex);
                    return;
                }

                Log.d("Response",result.toString());

                try {
                    // Created before the status check, so a blank Schedule exists even if data
                    // turns out to be an empty array. In that case the listener receives a
                    // Schedule whose fields are all null or 0, not an error.
                    Schedule s = new Schedule();
                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        Log.d(TAG,result.getString("msg"));
                        listener.onSavedSchedule(null,new Exception(result.getString("msg")));
                        return;
                    }

                    if(result.has("data") && !result.isNull("data")) {
                        // There is no length check before the loop; zero elements leave s as the
                        // blank instance made above.
                        JSONArray oArray = result.getJSONArray("data");

                            for (int i = 0; i < oArray.length(); i++) {
                                // Each element replaces s, so only the last element's values reach
                                // the listener. For data [{"ScheduleID":"A"},{"ScheduleID":"B"}],
                                // the listener receives ScheduleID "B".
                                s = new Schedule();
                                JSONObject o = oArray.getJSONObject(i);

                                if (o.has("Coid") && !o.isNull("Coid")) {
                                    s.Coid = o.getString("Coid");
                                }
                                if (o.has("ScheduleID") && !o.isNull("ScheduleID")) {
                                    s.ScheduleID = o.getString("ScheduleID");
                                }
                                if (o.has("KdLang") && !o.isNull("KdLang")) {
                                    s.KdLang = o.getString("KdLang");
                                }
                                if (o.has("NmLang") && !o.isNull("NmLang")) {
                                    s.NmLang = o.getString("NmLang");
                                }
                                if (o.has("PIC") && !o.isNull("PIC")) {
                                    s.PIC = o.getString("PIC");
                                }
                                if (o.has("PhoneNumber") && !o.isNull("PhoneNumber")) {
                                    s.PhoneNumber = o.getString("PhoneNumber");
                                }
                                if (o.has("Agenda") && !o.isNull("Agenda")) {
                                    s.Agenda = o.getString("Agenda");
                                }
                                if (o.has("DatePlan") && !o.isNull("DatePlan")) {
                                    s.DatePlan = o.getString("DatePlan");
                                }
                                if (o.has("Result") && !o.isNull("Result")) {
                                    s.Result = o.getString("Result");
                                }
                                if (o.has("Category") && !o.isNull("Category")) {
                                    s.Category = o.getString("Category");
                                }
                                if (o.has("status") && !o.isNull("status")) {
                                    s.status = o.getInt("status");
                                }

                                if (o.has("state") && !o.isNull("state")) {
                                    s.state = o.getInt("state");
                                }

                                if (o.has("RefNumber") && !o.isNull("RefNumber")) {
                                    s.RefNumber = o.getString("RefNumber");
                                }
                                if (o.has("CrtDt") && !o.isNull("CrtDt")) {
                                    s.CrtDt = o.getString("CrtDt");
                                }
                                if (o.has("CrtBy") && !o.isNull("CrtBy")) {
                                    s.CrtBy = o.getString("CrtBy");
                                }
                                if (o.has("UpdDt") && !o.isNull("UpdDt")) {
                                    s.UpdDt = o.getString("UpdDt");
                                }
                                if (o.has("UpdBy") && !o.isNull("UpdBy")) {
                                    s.UpdBy = o.getString("UpdBy");
                                }
                            }

                        // Called once after the loop whatever the array length, carrying the
                        // Schedule built from the last element or the blank one.
                        listener.onSavedSchedule(s,null);


                    }else{
                        // With no data key at all, the blank Schedule is dropped and an error is
                        // reported instead.
                        listener.onSavedSchedule(null, new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException jex){
                    Log.d(TAG,jex.toString());
                    listener.onSavedSchedule(null,jex);
                }
            }
        });
    }

    /**
     * Posts params to the revisit path for the given id, concatenated without encoding, and
     * reports a single Schedule. Parsing follows saveSchedule exactly, including the last-element
     * rule and the blank Schedule on an empty array.
     */
    public static void revisitSchedule(Context context,String id, JSONObject params, final onRevisitScheduleListener listener){
        String url = Global.urlApi + "sales/schedule/revisit/"+id;
        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, url ,params,new BaseModel.onJsonPOSTResponseListener(){
            @Override
            public void onJsonPOSTResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onRevisitSchedule(null,ex);
                    return;
                }

                Log.d("Response",result.toString());

                try {
                    // As in saveSchedule, this instance is what the listener gets if data is an
                    // empty array.
                    Schedule s = new Schedule();
                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        Log.d(TAG,result.getString("msg"));
                        listener.onRevisitSchedule(null,new Exception(result.getString("msg")));
                        return;
                    }

                    if(result.has("data") && !result.isNull("data")) {
                        JSONArray oArray = result.getJSONArray("data");

                        for (int i = 0; i < oArray.length(); i++) {
                            // Each element overwrites s, so of a multi-element array only the last
                            // one survives into the callback.
                            s = new Schedule();
                            JSONObject o = oArray.getJSONObject(i);

                            if (o.has("Coid") && !o.isNull("Coid")) {
                                s.Coid = o.getString("Coid");
                            }
                            if (o.has("ScheduleID") && !o.isNull("ScheduleID")) {
                                s.ScheduleID = o.getString("ScheduleID");
                            }
                            if (o.has("KdLang") && !o.isNull("KdLang")) {
                                s.KdLang = o.getString("KdLang");
                            }
                            if (o.has("NmLang") && !o.isNull("NmLang")) {
                                s.NmLang = o.getString("NmLang");
                            }
                            if (o.has("PIC") && !o.isNull("PIC")) {
                                s.PIC = o.getString("PIC");
                            }
                            if (o.has("PhoneNumber") && !o.isNull("PhoneNumber")) {
                                s.PhoneNumber = o.getString("PhoneNumber");
                            }
                            if (o.has("Agenda") && !o.isNull("Agenda")) {
                                s.Agenda = o.getString("Agenda");
                            }
                            if (o.has("DatePlan") && !o.isNull("DatePlan")) {
                                s.DatePlan = o.getString("DatePlan");
                            }
                            if (o.has("Result") && !o.isNull("Result")) {
                                s.Result = o.getString("Result");
                            }
                            if (o.has("Category") && !o.isNull("Category")) {
                                s.Category = o.getString("Category");
                            }
                            if (o.has("status") && !o.isNull("status")) {
                                s.status = o.getInt("status");
                            }

                            if (o.has("state") && !o.isNull("state")) {
                                s.state = o.getInt("state");
                            }

                            if (o.has("RefNumber") && !o.isNull("RefNumber")) {
                                s.RefNumber = o.getString("RefNumber");
                            }
                            if (o.has("CrtDt") && !o.isNull("CrtDt")) {
                                s.CrtDt = o.getString("CrtDt");
                            }
                            if (o.has("CrtBy") && !o.isNull("CrtBy")) {
                                s.CrtBy = o.getString("CrtBy");
                            }
                            if (o.has("UpdDt") && !o.isNull("UpdDt")) {
                                s.UpdDt = o.getString("UpdDt");
                            }
                            if (o.has("UpdBy") && !o.isNull("UpdBy")) {
                                s.UpdBy = o.getString("UpdBy");
                            }
                        }

                        // A single callback with whichever Schedule s refers to after the loop.
                        listener.onRevisitSchedule(s,null);


                    }else{
                        listener.onRevisitSchedule(null, new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException jex){
                    Log.d(TAG,jex.toString());
                    listener.onRevisitSchedule(null,jex);
                }
            }
        });
    }

    /**
     * Posts params to the edit path and reports only a message string, not a Schedule.
     */
    public static void updateSchedule(Context context, JSONObject params, final onUpdateScheduleListener listener){
        String url = Global.urlApi + "sales/schedule/edit";
        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, url ,params,new BaseModel.onJsonPOSTResponseListener(){
            @Override
            public void onJsonPOSTResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onUpdateSchedule(null,ex);
                    return;
                }

                Log.d("Response",result.toString());

                try {
                    Schedule s = new Schedule();
                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        Log.d(TAG,result.getString("msg"));
                        listener.onUpdateSchedule(null,new Exception(result.getString("msg")));
                        return;
                    }

                    // A success body must carry msg: without it getString throws, and the listener
                    // receives a JSONException even though the server did not report an error
                    // status.
                    listener.onUpdateSchedule(result.getString("msg"),null);



                }catch (JSONException jex){
                    Log.d(TAG,jex.toString());
                    listener.onUpdateSchedule(null,jex);
                }
            }
        });
    }

    /**
     * Loads one page of customers, with a fixed page size of 200 and a search term. isShowLoading
     * is forwarded to the GET overload that takes it, which the other methods here do not use. The
     * Uri builder percent-encodes query values, so a search of "a b" is sent as search=a%20b.
     */
    public static void getCustomers(Context mContext, int page, String search,boolean isShowLoading, final onGetCustomersListener listener){
        String url =Uri.parse(Global.urlApi + "customers")
                .buildUpon()
                .appendQueryParameter("page",""+page)
                .appendQueryParameter("size","200")
                .appendQueryParameter("search",search)
                .toString();
        BaseModel model = new BaseModel(mContext);
        model.JsonRequestGET(mContext, url ,null,isShowLoading,new BaseModel.onJsonGETResponseListener(){
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onGetCustomers(null,ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.onGetCustomers(null, new Exception(result.getString("msg")));
                        return;
                    }

                    // Only a missing or null data key is an error; an empty array gives an empty
                    // list.
                    if(result.has("data") && !result.isNull("data")) {
                        JSONArray oArray = result.getJSONArray("data");
                        List<Customers> customerses = new ArrayList<>();


                        // There is no separate empty-array branch; the loop simply runs zero
                        // times.
                        for (int i = 0; i < oArray.length(); i++) {
                            Customers s = new Customers();
                            JSONObject o = oArray.getJSONObject(i);

                            if (o.has("KdLang") && !o.isNull("KdLang")) {
                                s.KdLang = o.getString("KdLang");
                            }
                            if (o.has("NmLang") && !o.isNull("NmLang")) {
                                s.NmLang = o.getString("NmLang");
                            }
                            if (o.has("Alamat1") && !o.isNull("Alamat1")) {
                                // The address combines Alamat1 and Kota1 with one space between
                                // them, so "Street 1" and "Town" become "Street 1 Town". Only
                                // Alamat1 is checked with has and isNull before both values are
                                // read.
                                s.Alamat = o.getString("Alamat1")+" "+o.getString("Kota1");
                            }
                            if (o.has("Of_Phone1") && !o.isNull("Of_Phone1")) {
                                // Response keys are mapped to differently named fields: Of_Phone1
                                // goes to PhoneNumber and PIM goes to Pim.
                                s.PhoneNumber = o.getString("Of_Phone1");
                            }
                            if (o.has("PIM") && !o.isNull("PIM")) {
                                s.Pim = o.getString("PIM");
                            }

                            customerses.add(s);
                        }

                        listener.onGetCustomers(customerses,null);



                    }else{
                        listener.onGetCustomers(null, new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException jex){
                    listener.onGetCustomers(null,jex);
                }
            }
        });
    }

    /**
     * Loads one page of sales orders, with a fixed size of 50, filtered by search, status and
     * jenis. Parameters are appended in the order page, size, search, status, jenis, each encoded
     * by the builder. For page 2, status 1 and jenis "X", the query is
     * page=2&size=50&search=...&status=1&jenis=X.
     */
    public static void getSOList(Context context, int status,String jenis, int page, String search, final onGetListSOListener listener){
        String url =Uri.parse(Global.urlApi + "sales/SO")
                .buildUpon()
                .appendQueryParameter("page",""+page)
                .appendQueryParameter("size","50")
                .appendQueryParameter("search",search)
                .appendQueryParameter("status",""+status)
                .appendQueryParameter("jenis",jenis)
                .toString();
        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url ,null,new BaseModel.onJsonGETResponseListener(){
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onGetSOList(null,ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.onGetSOList(null, new Exception(result.getString("msg")));
                        return;
                    }

                    if(result.has("data") && !result.isNull("data")) {
                        JSONArray oArray = result.getJSONArray("data");
                        List<SOItem> items = new ArrayList<>();


                        for (int i = 0; i < oArray.length(); i++) {
                            SOItem soItem = new SOItem();
                            JSONObject o = oArray.getJSONObject(i);

                            if (o.has("UrlPO") && !o.isNull("UrlPO")) {
                                soItem.UrlPO = o.getString("UrlPO");
                            }
                            if (o.has("Jenis") && !o.isNull("Jenis")) {
                                soItem.Jenis = o.getString("Jenis");
                            }
                            if (o.has("JenisKet") && !o.isNull("JenisKet")) {
                                soItem.JenisKet = o.getString("JenisKet");
                            }
                            if (o.has("No_SC") && !o.isNull("No_SC")) {
                                soItem.No_SC = o.getString("No_SC");
                            }
                            if (o.has("NoRevisi") && !o.isNull("NoRevisi")) {
                                soItem.NoRevisi = o.getString("NoRevisi");
                            }
                            if (o.has("Tgl_SC") && !o.isNull("Tgl_SC")) {
                                soItem.Tgl_SC = o.getString("Tgl_SC");
                            }
                            if (o.has("KdLang") && !o.isNull("KdLang")) {
                                soItem.KdLang = o.getString("KdLang");
                            }
                            if (o.has("No_PO") && !o.isNull("No_PO")) {
                                soItem.No_PO = o.getString("No_PO");
                            }
                            // In this holder status is kept as a String, whereas ItemDetail and
                            // orderObtain store status as an int.
                            if (o.has("status") && !o.isNull("status")) {
                                soItem.status = o.getString("status");
                            }
                            if (o.has("NoBar") && !o.isNull("NoBar")) {
                                soItem.NoBar = o.getString("NoBar");
                            }
                            if (o.has("NmBar") && !o.isNull("NmBar")) {
                                soItem.NmBar = o.getString("NmBar");
                            }
                            if (o.has("NmLang") && !o.isNull("NmLang")) {
                                soItem.NmLang = o.getString("NmLang");
                            }
                            if (o.has("Ket") && !o.isNull("Ket")) {
                                soItem.Ket = o.getString("Ket");
                            }

                            items.add(soItem);
                        }

                        // All rows are delivered together; an empty array gives an empty list with
                        // no exception.
                        listener.onGetSOList(items,null);



                    }else{
                        listener.onGetSOList(null, new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException jex){
                    listener.onGetSOList(null,jex);
                }
            }
        });
    }

    /**
     * Loads the list of contract types as pairs of strings instead of a dedicated class. Index 0
     * holds JenisSC and index 1 holds Ket.
     */
    public static void getJenisSC(Context context, final onGetJenisSCListener listener){
        String url =Global.urlApi+"sales/SO/JenisSC";
        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url ,null,new BaseModel.onJsonGETResponseListener(){
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onGetJenisSC(null,ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.onGetJenisSC(null, new Exception(result.getString("msg")));
                        return;
                    }

                    if(result.has("data") && !result.isNull("data")) {
                        JSONArray oArray = result.getJSONArray("data");
                        List<String[]> items = new ArrayList<>();

                        String[] jenis;
                        for (int i = 0; i < oArray.length(); i++) {
                            // A new two-slot array for every row is needed because the list stores
                            // references; reusing one array would make every entry show the last
                            // row's values.
                            jenis = new String[2];
                            JSONObject o = oArray.getJSONObject(i);

                            // A missing key leaves its slot null. {"JenisSC":"A","Ket":"Alpha"}
                            // gives {"A","Alpha"}, while {"Ket":"Alpha"} gives {null,"Alpha"}.
                            if (o.has("JenisSC") && !o.isNull("JenisSC")) {
                                jenis[0] = o.getString("JenisSC");
                            }
                            if (o.has("Ket") && !o.isNull("Ket")) {
                                jenis[1] = o.getString("Ket");
                            }


                            items.add(jenis);
                        }

                        listener.onGetJenisSC(items,null);



                    }else{
                        listener.onGetJenisSC(null, new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException jex){
                    listener.onGetJenisSC(null,jex);
                }
            }
        });
    }

    /**
     * Loads the item rows of one sales order by number, concatenated into the path without
     * encoding. It uses the same listener and holder as getSCListDetailByLOT, but also fills Rate,
     * Total, No_MC and the three NoClass fields.
     */
    public static void getSODetail(String no_sc, final Context mContext, final OnGetSalesOrderListener listener){
        String url = Global.urlApi + "sales/SO/"+no_sc;
        BaseModel model = new BaseModel(mContext);
        model.JsonRequestGET(mContext, url ,null,new BaseModel.onJsonGETResponseListener(){
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.OnGetSalesOrderDetail(null,ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.OnGetSalesOrderDetail(null, new Exception(result.getString("msg")));
                        return;
                    }

                    if(result.has("data") && !result.isNull("data")) {
                        JSONArray oArray = result.getJSONArray("data");
                        List<ItemDetail> itemDetailList = new ArrayList<>();

                        if(oArray.length() > 0) {
                            for (int i = 0; i < oArray.length(); i++) {
                                ItemDetail iDetail = new ItemDetail();
                                JSONObject o = oArray.getJSONObject(i);

                                if (o.has("No_SC") && !o.isNull("No_SC")) {
                                    iDetail.No_SC = o.getString("No_SC");
                                }
                                if (o.has("SeqNo") && !o.isNull("SeqNo")) {
                                    iDetail.SeqNo = o.getString("SeqNo");
                                }
                                if (o.has("NoBar") && !o.isNull("NoBar")) {
                                    iDetail.NoBar = o.getString("NoBar");
                                }
                                if (o.has("Article") && !o.isNull("Article")) {
                                    iDetail.Article = o.getString("Article");
                                }
                                if (o.has("satuan") && !o.isNull("satuan")) {
                                    iDetail.satuan = o.getString("satuan");
                                }
                                if (o.has("satuan1") && !o.isNull("satuan1")) {
                                    iDetail.satuan1 = o.getString("satuan1");
                                }
                                if (o.has("Qty") && !o.isNull("Qty")) {
                                    iDetail.Qty = o.getDouble("Qty");
                                }
                                if (o.has("QtyKg") && !o.isNull("QtyKg")) {
                                    iDetail.QtyKg = o.getDouble("QtyKg");
                                }
                                if (o.has("unit2kg") && !o.isNull("unit2kg")) {
                                    iDetail.unit2kg = o.getDouble("unit2kg");
                                }
                                if (o.has("UnitPrice") && !o.isNull("UnitPrice")) {
                                    iDetail.UnitPrice = o.getDouble("UnitPrice");
                                }
                                if (o.has("TglDeliver") && !o.isNull("TglDeliver")) {
                                    iDetail.TglDeliver = o.getString("TglDeliver");
                                }
                                if (o.has("status") && !o.isNull("status")) {
                                    iDetail.status = o.getInt("status");
                                }
                                if (o.has("CrtDt") && !o.isNull("CrtDt")) {
                                    iDetail.CrtDt = o.getString("CrtDt");
                                }
                                if (o.has("CrtBy") && !o.isNull("CrtBy")) {
                                    iDetail.CrtBy = o.getString("CrtBy");
                                }
                                if (o.has("UpdDt") && !o.isNull("UpdDt")) {
                                    iDetail.UpdDt = o.getString("UpdDt");
                                }
                                if (o.has("UpdBy") && !o.isNull("UpdBy")) {
                                    iDetail.UpdBy = o.getString("UpdBy");
                                }
                                if (o.has("Rate") && !o.isNull("Rate")) {
                                    // Rate is read with getInt, so a fractional rate is truncated:
                                    // 14500.75 is stored as 14500, while Total keeps its decimals
                                    // as a double.
                                    iDetail.Rate = o.getInt("Rate");
                                }
                                if (o.has("Total") && !o.isNull("Total")) {
                                    iDetail.Total = o.getDouble("Total");
                                }
                                if (o.has("No_MC") && !o.isNull("No_MC")) {
                                    iDetail.No_MC = o.getString("No_MC");
                                }

                                // The three class codes go through Helper.jsonString instead of
                                // the has/isNull pattern, so their handling of absent or null keys
                                // is defined by that helper.
                                iDetail.NoClass = Helper.jsonString("NoClass",o);
                                iDetail.NoClass2 = Helper.jsonString("NoClass2",o);
                                iDetail.NoClass3 = Helper.jsonString("NoClass3",o);

                                itemDetailList.add(iDetail);
                            }

                            // The empty and non-empty branches both deliver the list itself, never
                            // null, once data is present.
                            listener.OnGetSalesOrderDetail(itemDetailList,null);


                        }else{
                            listener.OnGetSalesOrderDetail(itemDetailList,null);
                        }
                    }else{
                        // Missing data uses the same English message as getSCListDetailByLOT, not
                        // the "Data tidak ditemukan" text used by most other methods.
                        listener.OnGetSalesOrderDetail(null, new Exception("Cannot get data. Please contact your administrator."));
                    }

                }catch (JSONException jex){
                    listener.OnGetSalesOrderDetail(null,jex);
                }
            }
        });
    }

    /**
     * Posts params to the approval path for sales orders. Success is reported as the response's
     * msg string.
     */
    public static void confirm(JSONObject params, final Context context, final onSOConfirmedListener listener){
        String url = Global.urlApi + "sales/SO/approve";
        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, url ,params,new BaseModel.onJsonPOSTResponseListener(){
            @Override
            public void onJsonPOSTResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onSOConfirmed(null,ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.onSOConfirmed(null, new Exception(result.getString("msg")));
                        return;
                    }

                    // As in updateSchedule, a success body without msg reaches the listener as a
                    // JSONException.
                    listener.onSOConfirmed(result.getString("msg"),null);



                }catch (JSONException jex){
                    listener.onSOConfirmed(null,jex);
                }
            }
        });
    }

    /**
     * Loads one page of order-obtain rows for a date range, with a fixed size of 50. start and end
     * are sent as given in start_date and end_date, and the builder encodes them; this method
     * imposes no date format.
     */
    public static void getListSalesObtain(Context context, String start, String end, int page, String search, final onGetSalesObtainListener listener){

        String url =Uri.parse(Global.urlApi + "sales/order_obtain")
                .buildUpon()
                .appendQueryParameter("page",""+page)
                .appendQueryParameter("size","50")
                .appendQueryParameter("search",search)
                .appendQueryParameter("start_date",start)
                .appendQueryParameter("end_date",end)
                .toString();
        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url ,null,new BaseModel.onJsonGETResponseListener(){
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onGetListSalesObtain(null,ex);
                    return;
                }

                try {

                if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                    listener.onGetListSalesObtain(null, new Exception(result.getString("msg")));
                    return;
                }

                if(result.has("data") && !result.isNull("data")) {
                    JSONArray oArray = result.getJSONArray("data");
                    List<orderObtain> obtains = new ArrayList<>();


                    for (int i = 0; i < oArray.length(); i++) {
                        orderObtain oo = new orderObtain();
                        JSONObject o = oArray.getJSONObject(i);

                        // The row keys here are lower case, unlike the mixed case used in
                        // getSOList. Key lookups are case-sensitive, so a row carrying "No_SC"
                        // instead of "no_sc" would leave no_sc null.
                        if (o.has("no_sc") && !o.isNull("no_sc")) {
                            oo.no_sc = o.getString("no_sc");
                        }
                        if (o.has("norevisi") && !o.isNull("norevisi")) {
                            oo.norevisi = o.getString("norevisi");
                        }

                        if (o.has("tgl_sc") && !o.isNull("tgl_sc")) {
                            oo.tgl_sc = o.getString("tgl_sc");
                        }
                        if (o.has("kdlang") && !o.isNull("kdlang")) {
                            oo.kdlang = o.getString("kdlang");
                        }
                        if (o.has("nmlang") && !o.isNull("nmlang")) {
                            oo.nmlang = o.getString("nmlang");
                        }
                        if (o.has("no_po") && !o.isNull("no_po")) {
                            oo.no_po = o.getString("no_po");
                        }
                        if (o.has("kdsales") && !o.isNull("kdsales")) {
                            oo.kdsales = o.getString("kdsales");
                        }
                        if (o.has("nmsales") && !o.isNull("nmsales")) {
                            oo.nmsales = o.getString("nmsales");
                        }
                        if (o.has("kdgrpcs") && !o.isNull("kdgrpcs")) {
                            oo.kdgrpcs = o.getString("kdgrpcs");
                        }
                        if (o.has("nmgrpcs") && !o.isNull("nmgrpcs")) {
                            oo.nmgrpcs = o.getString("nmgrpcs");
                        }
                        if (o.has("currcd") && !o.isNull("currcd")) {
                            oo.currcd = o.getString("currcd");
                        }
                        // rate, qty, qtykg, qtymt, unitprice and total are doubles; getDouble
                        // accepts numeric strings and throws on anything else, failing the whole
                        // page.
                        if (o.has("rate") && !o.isNull("rate")) {
                            oo.rate = o.getDouble("rate");
                        }
                        if (o.has("ket") && !o.isNull("ket")) {
                            oo.ket = o.getString("ket");
                        }
                        if (o.has("seqno") && !o.isNull("seqno")) {
                            oo.seqno = o.getString("seqno");
                        }
                        if (o.has("nobar") && !o.isNull("nobar")) {
                            oo.nobar = o.getString("nobar");
                        }
                        if (o.has("nmbar") && !o.isNull("nmbar")) {
                            oo.nmbar = o.getString("nmbar");
                        }
                        if (o.has("nmbar1") && !o.isNull("nmbar1")) {
                            oo.nmbar1 = o.getString("nmbar1");
                        }
                        if (o.has("bahan") && !o.isNull("bahan")) {
                            oo.bahan = o.getString("bahan");
                        }
                        if (o.has("qty") && !o.isNull("qty")) {
                            oo.qty = o.getDouble("qty");
                        }
                        if (o.has("satuan") && !o.isNull("satuan")) {
                            oo.satuan = o.getString("satuan");
                        }
                        if (o.has("qtykg") && !o.isNull("qtykg")) {
                            oo.qtykg = o.getDouble("qtykg");
                        }
                        if (o.has("qtymt") && !o.isNull("qtymt")) {
                            oo.qtymt = o.getDouble("qtymt");
                        }
                        if (o.has("unitprice") && !o.isNull("unitprice")) {
                            oo.unitprice = o.getDouble("unitprice");
                        }
                        if (o.has("total") && !o.isNull("total")) {
                            oo.total = o.getDouble("total");
                        }
                        if (o.has("tgldeliver") && !o.isNull("tgldeliver")) {
                            oo.tgldeliver = o.getString("tgldeliver");
                        }
                        if (o.has("status") && !o.isNull("status")) {
                            oo.status = o.getInt("status");
                        }
                        if (o.has("prodgrp") && !o.isNull("prodgrp")) {
                            oo.prodgrp = o.getString("prodgrp");
                        }
                        if (o.has("nmprodgrp") && !o.isNull("nmprodgrp")) {
                            oo.nmprodgrp = o.getString("nmprodgrp");
                        }
                        // Only these last three keys use mixed case (UrlPO, Jenis, JenisKet), so
                        // they have to match the server's spelling exactly.
                        if (o.has("UrlPO") && !o.isNull("UrlPO")) {
                            oo.UrlPO = o.getString("UrlPO");
                        }
                        if (o.has("Jenis") && !o.isNull("Jenis")) {
                            oo.Jenis = o.getString("Jenis");
                        }
                        if (o.has("JenisKet") && !o.isNull("JenisKet")) {
                            oo.JenisKet = o.getString("JenisKet");
                        }

                        // Every element becomes one orderObtain, and the list keeps the server's
                        // order.
                        obtains.add(oo);
                    }

                    listener.onGetListSalesObtain(obtains,null);



                }else{
                    // Only a missing or null data key is an error; an empty page gives an empty
                    // list.
                    listener.onGetListSalesObtain(null, new Exception("Data tidak ditemukan"));
                }

            }catch (JSONException jex){
                listener.onGetListSalesObtain(null,jex);
            }
            }
        });

    }

    /**
     * Loads summary rows for the same date range without paging or search. The rows are parsed
     * into the same orderObtain layout as getListSalesObtain but reported through a separate
     * listener type.
     */
    public static void getListSalesObtainSummary(Context context, String start, String end, final onGetSalesObtainSummaryListener listener){

        String url =Uri.parse(Global.urlApi + "sales/order_obtain/summary")
                .buildUpon()
                .appendQueryParameter("start_date",start)
                .appendQueryParameter("end_date",end)
                .toString();
        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url ,null,new BaseModel.onJsonGETResponseListener(){
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onGetListSalesObtainSummary(null,ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.onGetListSalesObtainSummary(null, new Exception(result.getString("msg")));
                        return;
                    }

                    if(result.has("data") && !result.isNull("data")) {
                        JSONArray oArray = result.getJSONArray("data");
                        // The field mapping below matches getListSalesObtain key for key, so a
                        // change to one mapping usually needs the same change in the other.
                        List<orderObtain> obtains = new ArrayList<>();


                        for (int i = 0; i < oArray.length(); i++) {
                            orderObtain oo = new orderObtain();
                            JSONObject o = oArray.getJSONObject(i);

                            if (o.has("no_sc") && !o.isNull("no_sc")) {
                                oo.no_sc = o.getString("no_sc");
                            }
                            if (o.has("norevisi") && !o.isNull("norevisi")) {
                                oo.norevisi = o.getString("norevisi");
                            }

                            if (o.has("tgl_sc") && !o.isNull("tgl_sc")) {
                                oo.tgl_sc = o.getString("tgl_sc");
                            }
                            if (o.has("kdlang") && !o.isNull("kdlang")) {
                                oo.kdlang = o.getString("kdlang");
                            }
                            if (o.has("nmlang") && !o.isNull("nmlang")) {
                                oo.nmlang = o.getString("nmlang");
                            }
                            if (o.has("no_po") && !o.isNull("no_po")) {
                                oo.no_po = o.getString("no_po");
                            }
                            if (o.has("kdsales") && !o.isNull("kdsales")) {
                                oo.kdsales = o.getString("kdsales");
                            }
                            if (o.has("nmsales") && !o.isNull("nmsales")) {
                                oo.nmsales = o.getString("nmsales");
                            }
                            if (o.has("kdgrpcs") && !o.isNull("kdgrpcs")) {
                                oo.kdgrpcs = o.getString("kdgrpcs");
                            }
                            if (o.has("nmgrpcs") && !o.isNull("nmgrpcs")) {
                                oo.nmgrpcs = o.getString("nmgrpcs");
                            }
                            if (o.has("currcd") && !o.isNull("currcd")) {
                                oo.currcd = o.getString("currcd");
                            }
                            if (o.has("rate") && !o.isNull("rate")) {
                                oo.rate = o.getDouble("rate");
                            }
                            if (o.has("ket") && !o.isNull("ket")) {
                                oo.ket = o.getString("ket");
                            }
                            if (o.has("seqno") && !o.isNull("seqno")) {
                                oo.seqno = o.getString("seqno");
                            }
                            if (o.has("nobar") && !o.isNull("nobar")) {
                                oo.nobar = o.getString("nobar");
                            }
                            if (o.has("nmbar") && !o.isNull("nmbar")) {
                                oo.nmbar = o.getString("nmbar");
                            }
                            if (o.has("nmbar1") && !o.isNull("nmbar1")) {
                                oo.nmbar1 = o.getString("nmbar1");
                            }
                            if (o.has("bahan") && !o.isNull("bahan")) {
                                oo.bahan = o.getString("bahan");
                            }
                            if (o.has("qty") && !o.isNull("qty")) {
                                oo.qty = o.getDouble("qty");
                            }
                            if (o.has("satuan") && !o.isNull("satuan")) {
                                oo.satuan = o.getString("satuan");
                            }
                            if (o.has("qtykg") && !o.isNull("qtykg")) {
                                oo.qtykg = o.getDouble("qtykg");
                            }
                            if (o.has("qtymt") && !o.isNull("qtymt")) {
                                oo.qtymt = o.getDouble("qtymt");
                            }
                            if (o.has("unitprice") && !o.isNull("unitprice")) {
                                oo.unitprice = o.getDouble("unitprice");
                            }
                            if (o.has("total") && !o.isNull("total")) {
                                oo.total = o.getDouble("total");
                            }
                            if (o.has("tgldeliver") && !o.isNull("tgldeliver")) {
                                oo.tgldeliver = o.getString("tgldeliver");
                            }
                            if (o.has("status") && !o.isNull("status")) {
                                oo.status = o.getInt("status");
                            }
                            if (o.has("prodgrp") && !o.isNull("prodgrp")) {
                                oo.prodgrp = o.getString("prodgrp");
                            }
                            if (o.has("nmprodgrp") && !o.isNull("nmprodgrp")) {
                                oo.nmprodgrp = o.getString("nmprodgrp");
                            }
                            if (o.has("UrlPO") && !o.isNull("UrlPO")) {
                                oo.UrlPO = o.getString("UrlPO");
                            }
                            if (o.has("Jenis") && !o.isNull("Jenis")) {
                                oo.Jenis = o.getString("Jenis");
                            }
                            if (o.has("JenisKet") && !o.isNull("JenisKet")) {
                                oo.JenisKet = o.getString("JenisKet");
                            }

                            obtains.add(oo);
                        }

                        // Delivered through onGetListSalesObtainSummary, so a screen can handle
                        // list and summary results separately.
                        listener.onGetListSalesObtainSummary(obtains,null);



                    }else{
                        listener.onGetListSalesObtainSummary(null, new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException jex){
                    listener.onGetListSalesObtainSummary(null,jex);
                }
            }
        });

    }

    /**
     * Posts the recap filter in jobj and parses the result by report type. opt 5 yields rekapOpt5
     * rows, opt 3 yields rekapOpt3 rows, and any other value, including 4 or 0, yields rekapOpt4
     * rows. Every outcome, success or failure, is sent to exactly the one listener method that
     * matches opt.
     */
    public static void rekapSales(Context context, JSONObject jobj, final int opt, final onGetRekapSales5Listener listener){
        String url = Global.urlApi + "sales/rekap_sales";
        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, url ,jobj,new BaseModel.onJsonPOSTResponseListener(){
            @Override
            public void onJsonPOSTResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    // The same three-way choice on opt is repeated on each failure path, so the
                    // listener method that reports errors is always the one that would have
                    // received the rows.
                    if(opt==5) {
                        listener.onGetRekapSalesOPT5(null, ex);
                    }else if(opt==3){
                        listener.onGetRekapSalesOPT3(null, ex);
                    }else{
                        listener.onGetRekapSalesOPT4(null, ex);
                    }
                    return;
                }

                Log.d("Response",result.toString());

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        Log.d(TAG,result.getString("msg"));
                        if(opt==5) {
                            listener.onGetRekapSalesOPT5(null, new Exception(result.getString("msg")));
                        }else if(opt==3){
                            listener.onGetRekapSalesOPT3(null, new Exception(result.getString("msg")));
                        }else{
                            listener.onGetRekapSalesOPT4(null, new Exception(result.getString("msg")));
                        }
                        return;
                    }

                    if(result.has("data") && !result.isNull("data")) {
                        // data is expected to be an array of arrays, and only the first inner
                        // array is read. For data [[r1, r2], [r3]], only r1 and r2 are parsed. An
                        // empty outer array, or a first element that is not an array, makes
                        // getJSONArray(0) throw, and the catch reports that exception on the
                        // method chosen by opt.
                        JSONArray oOuterArray = result.getJSONArray("data");
                        JSONArray oArray = oOuterArray.getJSONArray(0);

                        if(opt==5) {

                            // The opt 5 rows are per-document lines: period, class, delivery note,
                            // contract, salesperson, item, customer and value columns.
                            List<rekapOpt5> items = new ArrayList<>();


                            for (int i = 0; i < oArray.length(); i++) {
                                rekapOpt5 r = new rekapOpt5();
                                JSONObject o = oArray.getJSONObject(i);

                                if (o.has("Period") && !o.isNull("Period")) {
                                    r.Period = o.getString("Period");
                                }
                                if (o.has("NoClass") && !o.isNull("NoClass")) {
                                    r.NoClass = o.getString("NoClass");
                                }
                                if (o.has("NoSJ") && !o.isNull("NoSJ")) {
                                    r.NoSJ = o.getString("NoSJ");
                                }
                                if (o.has("Tgl_SJ") && !o.isNull("Tgl_SJ")) {
                                    r.Tgl_SJ = o.getString("Tgl_SJ");
                                }
                                if (o.has("No_SC") && !o.isNull("No_SC")) {
                                    r.No_SC = o.getString("No_SC");
                                }
                                if (o.has("No_PO") && !o.isNull("No_PO")) {
                                    r.No_PO = o.getString("No_PO");
                                }
                                if (o.has("KdSales") && !o.isNull("KdSales")) {
                                    r.KdSales = o.getString("KdSales");
                                }
                                if (o.has("NmSales") && !o.isNull("NmSales")) {
                                    r.NmSales = o.getString("NmSales");
                                }
                                if (o.has("NmBar") && !o.isNull("NmBar")) {
                                    r.NmBar = o.getString("NmBar");
                                }
                                if (o.has("Size") && !o.isNull("Size")) {
                                    r.Size = o.getString("Size");
                                }
                                if (o.has("Thickness") && !o.isNull("Thickness")) {
                                    // Thickness is a double, unlike Size, which stays a string.
                                    r.Thickness = o.getDouble("Thickness");
                                }

                                if (o.has("BagType") && !o.isNull("BagType")) {
                                    r.BagType = o.getString("BagType");
                                }

                                if (o.has("Satuan") && !o.isNull("Satuan")) {
                                    r.Satuan = o.getString("Satuan");
                                }
                                if (o.has("KdLang") && !o.isNull("KdLang")) {
                                    r.KdLang = o.getString("KdLang");
                                }
                                if (o.has("NmLang") && !o.isNull("NmLang")) {
                                    r.NmLang = o.getString("NmLang");
                                }
                                if (o.has("TotalQty") && !o.isNull("TotalQty")) {
                                    r.TotalQty = o.getDouble("TotalQty");
                                }
                                if (o.has("QtyMeter") && !o.isNull("QtyMeter")) {
                                    r.QtyMeter = o.getDouble("QtyMeter");
                                }
                                if (o.has("UnitPrice") && !o.isNull("UnitPrice")) {
                                    r.UnitPrice = o.getDouble("UnitPrice");
                                }
                                if (o.has("CurrCd") && !o.isNull("CurrCd")) {
                                    r.CurrCd = o.getString("CurrCd");
                                }
                                if (o.has("TotalKg") && !o.isNull("TotalKg")) {
                                    r.TotalKg = o.getDouble("TotalKg");
                                }
                                if (o.has("TotalValue") && !o.isNull("TotalValue")) {
                                    r.TotalValue = o.getDouble("TotalValue");
                                }
                                if (o.has("TotalMMValue") && !o.isNull("TotalMMValue")) {
                                    r.TotalMMValue = o.getDouble("TotalMMValue");
                                }
                                if (o.has("MMPercent") && !o.isNull("MMPercent")) {
                                    r.MMPercent = o.getDouble("MMPercent");
                                }

                                // SCode is read through Helper.jsonString in all three report
                                // layouts, outside the has/isNull pattern used for the other keys.
                                r.SCode =Helper.jsonString("SCode",o);

                                items.add(r);
                            }

                            // Reached only when opt is 5; the OPT3 and OPT4 methods are not called
                            // for this request.
                            listener.onGetRekapSalesOPT5(items,null);

                        }else if(opt==3){
                            // The opt 3 rows carry per-salesperson totals split into PCS, ROLL and
                            // Raw quantities, kilograms and values, with no customer fields.
                            List<rekapOpt3> items = new ArrayList<>();


                            for (int i = 0; i < oArray.length(); i++) {
                                rekapOpt3 r = new rekapOpt3();
                                JSONObject o = oArray.getJSONObject(i);

                                if (o.has("Period") && !o.isNull("Period")) {
                                    r.Period = o.getString("Period");
                                }
                                if (o.has("KdSales") && !o.isNull("KdSales")) {
                                    r.KdSales = o.getString("KdSales");
                                }
                                if (o.has("NmSales") && !o.isNull("NmSales")) {
                                    r.NmSales = o.getString("NmSales");
                                }
                                if (o.has("TotalPCS") && !o.isNull("TotalPCS")) {
                                    r.TotalPCS = o.getDouble("TotalPCS");
                                }
                                if (o.has("TotalPCSKg") && !o.isNull("TotalPCSKg")) {
                                    r.TotalPCSKg = o.getDouble("TotalPCSKg");
                                }
                                if (o.has("TotalROLL") && !o.isNull("TotalROLL")) {
                                    r.TotalROLL = o.getDouble("TotalROLL");
                                }
                                if (o.has("TotalROLLKg") && !o.isNull("TotalROLLKg")) {
                                    r.TotalROLLKg = o.getDouble("TotalROLLKg");
                                }
                                if (o.has("TotalRaw") && !o.isNull("TotalRaw")) {
                                    r.TotalRaw = o.getDouble("TotalRaw");
                                }
                                if (o.has("TotalValueROLL") && !o.isNull("TotalValueROLL")) {
                                    r.TotalValueROLL = o.getDouble("TotalValueROLL");
                                }
                                if (o.has("TotalValuePCS") && !o.isNull("TotalValuePCS")) {
                                    r.TotalValuePCS = o.getDouble("TotalValuePCS");
                                }
                                if (o.has("TotalValueRaw") && !o.isNull("TotalValueRaw")) {
                                    r.TotalValueRaw = o.getDouble("TotalValueRaw");
                                }
                                if (o.has("TotalKg") && !o.isNull("TotalKg")) {
                                    r.TotalKg = o.getDouble("TotalKg");
                                }
                                if (o.has("TotalValue") && !o.isNull("TotalValue")) {
                                    r.TotalValue = o.getDouble("TotalValue");
                                }
                                if (o.has("TotalMMValuePCS") && !o.isNull("TotalMMValuePCS")) {
                                    r.TotalMMValuePCS = o.getDouble("TotalMMValuePCS");
                                }
                                if (o.has("TotalMMValueROLL") && !o.isNull("TotalMMValueROLL")) {
                                    r.TotalMMValueROLL = o.getDouble("TotalMMValueROLL");
                                }
                                if (o.has("TotalMMValueRaw") && !o.isNull("TotalMMValueRaw")) {
                                    r.TotalMMValueRaw = o.getDouble("TotalMMValueRaw");
                                }
                                if (o.has("TotalMMValue") && !o.isNull("TotalMMValue")) {
                                    r.TotalMMValue = o.getDouble("TotalMMValue");
                                }

                                r.SCode =Helper.jsonString("SCode",o);

                                items.add(r);
                            }

                            listener.onGetRekapSalesOPT3(items,null);

                        }else{
                            // The opt 4 rows use the opt 3 layout plus KdLang and NmLang, so
                            // totals are broken down per customer as well as per salesperson.
                            List<rekapOpt4> items = new ArrayList<>();


                            for (int i = 0; i < oArray.length(); i++) {
                                rekapOpt4 r = new rekapOpt4();
                                JSONObject o = oArray.getJSONObject(i);

                                if (o.has("Period") && !o.isNull("Period")) {
                                    r.Period = o.getString("Period");
                                }
                                if (o.has("KdSales") && !o.isNull("KdSales")) {
                                    r.KdSales = o.getString("KdSales");
                                }
                                if (o.has("NmSales") && !o.isNull("NmSales")) {
                                    r.NmSales = o.getString("NmSales");
                                }
                                if (o.has("KdLang") && !o.isNull("KdLang")) {
                                    r.KdLang = o.getString("KdLang");
                                }
                                if (o.has("NmLang") && !o.isNull("NmLang")) {
                                    r.NmLang = o.getString("NmLang");
                                }
                                if (o.has("TotalPCS") && !o.isNull("TotalPCS")) {
                                    r.TotalPCS = o.getDouble("TotalPCS");
                                }
                                if (o.has("TotalPCSKg") && !o.isNull("TotalPCSKg")) {
                                    r.TotalPCSKg = o.getDouble("TotalPCSKg");
                                }
                                if (o.has("TotalROLL") && !o.isNull("TotalROLL")) {
                                    r.TotalROLL = o.getDouble("TotalROLL");
                                }
                                if (o.has("TotalROLLKg") && !o.isNull("TotalROLLKg")) {
                                    r.TotalROLLKg = o.getDouble("TotalROLLKg");
                                }
                                if (o.has("TotalRaw") && !o.isNull("TotalRaw")) {
                                    r.TotalRaw = o.getDouble("TotalRaw");
                                }
                                if (o.has("TotalValueROLL") && !o.isNull("TotalValueROLL")) {
                                    r.TotalValueROLL = o.getDouble("TotalValueROLL");
                                }
                                if (o.has("TotalValuePCS") && !o.isNull("TotalValuePCS")) {
                                    r.TotalValuePCS = o.getDouble("TotalValuePCS");
                                }
                                if (o.has("TotalValueRaw") && !o.isNull("TotalValueRaw")) {
                                    r.TotalValueRaw = o.getDouble("TotalValueRaw");
                                }
                                if (o.has("TotalKg") && !o.isNull("TotalKg")) {
                                    r.TotalKg = o.getDouble("TotalKg");
                                }
                                if (o.has("TotalValue") && !o.isNull("TotalValue")) {
                                    r.TotalValue = o.getDouble("TotalValue");
                                }
                                if (o.has("TotalMMValuePCS") && !o.isNull("TotalMMValuePCS")) {
                                    r.TotalMMValuePCS = o.getDouble("TotalMMValuePCS");
                                }
                                if (o.has("TotalMMValueROLL") && !o.isNull("TotalMMValueROLL")) {
                                    r.TotalMMValueROLL = o.getDouble("TotalMMValueROLL");
                                }
                                if (o.has("TotalMMValueRaw") && !o.isNull("TotalMMValueRaw")) {
                                    r.TotalMMValueRaw = o.getDouble("TotalMMValueRaw");
                                }
                                if (o.has("TotalMMValue") && !o.isNull("TotalMMValue")) {
                                    r.TotalMMValue = o.getDouble("TotalMMValue");
                                }

                                r.SCode =Helper.jsonString("SCode",o);

                                items.add(r);
                            }

                            listener.onGetRekapSalesOPT4(items,null);

                        }
                    }else{
                        // A missing or null data key reports "Data tidak ditemukan" on the method
                        // chosen by opt; there is no separate empty-list case because an empty
                        // outer array already fails at getJSONArray(0).
                        if(opt==5) {
                            listener.onGetRekapSalesOPT5(null, new Exception("Data tidak ditemukan"));
                        }else if(opt==3){
                            listener.onGetRekapSalesOPT3(null, new Exception("Data tidak ditemukan"));
                        }else{
                            listener.onGetRekapSalesOPT4(null, new Exception("Data tidak ditemukan"));
                        }
                    }

                }catch (JSONException jex){
                    // The parse error is logged under TAG before the same three-way choice on opt
                    // picks the listener method.
                    Log.d(TAG,jex.toString());
                    if(opt==5) {
                        listener.onGetRekapSalesOPT5(null, jex);
                    }else if(opt==3){
                        listener.onGetRekapSalesOPT3(null, jex);
                    }else{
                        listener.onGetRekapSalesOPT4(null, jex);
                    }
                }
            }
        });
    }

    /**
     * Maps one commission header object onto a KomisiHeader, reading each key through the Helper
     * accessors, so their defaults govern absent keys. It is public and static, so other callers
     * can reuse it on a single JSON object.
     */
    public static KomisiHeader parsingKomisiHeader(JSONObject o) throws JSONException {
        KomisiHeader h = new KomisiHeader();

        h.DocNo =Helper.jsonString("DocNo",o);
        h.DocDate =Helper.jsonString("DocDate",o);
        h.CrtBy =Helper.jsonString("CrtBy",o);
        h.sumTot =Helper.jsonDouble("sumTot",o);
        h.sumKomisi =Helper.jsonDouble("sumKomisi",o);
        h.NmLang =Helper.jsonString("NmLang",o);
        h.slotAmount =Helper.jsonDouble("slotAmount",o);
        // slotJml is the only integer field; the sums and slotAmount are doubles.
        h.slotJml =Helper.jsonInt("slotJml",o);
        return h;
    }
    /**
     * Maps one commission detail object onto a Komisi through the Helper accessors. getKomisiList
     * uses it for every row when the request is not "header".
     */
    public static Komisi parsingKomisi(JSONObject o) throws JSONException {
        Komisi k = new Komisi();


        k.No_Faktur =Helper.jsonString("No_Faktur",o);
        k.DocNo =Helper.jsonString("DocNo",o);
        k.DocDate =Helper.jsonString("DocDate",o);
        k.CrtBy =Helper.jsonString("CrtBy",o);
        k.NoBMB =Helper.jsonString("NoBMB",o);
        k.Tgl_Faktur =Helper.jsonString("Tgl_Faktur",o);
        k.No_Dok =Helper.jsonString("No_Dok",o);
        k.NmLang =Helper.jsonString("NmLang",o);
        k.LTrxAmt =Helper.jsonDouble("LTrxAmt",o);
        k.KdSales =Helper.jsonString("KdSales",o);
        k.Userid =Helper.jsonString("Userid",o);
        k.tipe_komisi =Helper.jsonString("tipe_komisi",o);
        k.jenis_komisi =Helper.jsonString("jenis_komisi",o);
        k.jumlah =Helper.jsonDouble("jumlah",o);
        k.jumlah1 =Helper.jsonDouble("jumlah1",o);
        k.komisi =Helper.jsonDouble("komisi",o);
        k.No_SC =Helper.jsonString("No_SC",o);
        k.total_kirim =Helper.jsonDouble("total_kirim",o);
        k.status =Helper.jsonInt("status",o);
        // isChecked is local state that is never read from the response; every freshly parsed row
        // starts unchecked.
        k.isChecked=false;

        return k;
    }

    /**
     * Loads commission data. method is placed as a path segment, page and a fixed rows value of 50
     * are sent, and req and filterRules are passed through as the request and filterRules query
     * parameters. req is final because the callback sends it back on every path, letting one
     * listener tell header loads from detail loads.
     */
    public static void getKomisiList(Context mContext, int method,int page,final String req,String filterRules, final onGetListKomisiListener listener){

        String url =Uri.parse(Global.urlApi + "sales/komisi/" + method)
                .buildUpon()
                .appendQueryParameter("page",""+page)
                .appendQueryParameter("rows","50")
                .appendQueryParameter("request",req)
                .appendQueryParameter("filterRules",filterRules)
                .toString();
        BaseModel model = new BaseModel(mContext);
        model.JsonRequestGET(mContext, url ,null,new BaseModel.onJsonGETResponseListener(){
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    // The echoed req is included even on a transport failure, so the caller still
                    // knows which kind of load failed.
                    listener.onGetListKomisi(null, null, req, ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.onGetListKomisi(null,null,req, new Exception(result.getString("msg")));
                        return;
                    }

                    if(result.has("data") && !result.isNull("data")) {
                        JSONArray oArray = result.getJSONArray("data");

                        // The comparison is exact and case-sensitive: only "header" produces
                        // KomisiHeader rows, and any other value, including "Header", is parsed as
                        // Komisi detail rows.
                        if(req.equals("header")){
                            List<KomisiHeader> komisiHeaders = new ArrayList<>();
                            for (int i = 0; i < oArray.length(); i++) {
                                JSONObject object = oArray.getJSONObject(i);
                                komisiHeaders.add(parsingKomisiHeader(object));

                            }

                            // Header results go in the second argument, with null in the first.
                            listener.onGetListKomisi(null,komisiHeaders,req, null);
                        }else{
                            List<Komisi> komisiList = new ArrayList<>();
                            for (int i = 0; i < oArray.length(); i++) {
                                JSONObject o = oArray.getJSONObject(i);

                                komisiList.add(parsingKomisi(o));

                            }

                            // Detail results go in the first argument, with null in the second;
                            // the listener has to check which list is non-null, or look at req.
                            listener.onGetListKomisi(komisiList,null,req, null);

                        }

                    }else{
                        // Missing data is reported with both lists null and the original req.
                        listener.onGetListKomisi(null, null,req, new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException jex){
                    listener.onGetListKomisi(null,null,req,jex);
                }
            }
        });
    }

    /**
     * Posts a commission request to the sales/komisi path and, only if that succeeds, posts the
     * same params to updateDocNo. The caller's listener fires exactly once: on the first error, on
     * the second call's error, or with the first call's message once both succeed.
     */
    public static void requestKomisi(final JSONObject params, final Context mContext, final onKomisiRequestListener listener){

        final String url =Global.urlApi+"sales/komisi";
        BaseModel model = new BaseModel(mContext);
        model.JsonRequestPOST(mContext, url ,params,new BaseModel.onJsonPOSTResponseListener(){
            @Override
            public void onJsonPOSTResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onKomisiRequested(null,ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.onKomisiRequested(null, new Exception(result.getString("msg")));
                        return;
                    }
                    // The first response's msg is captured before the second request starts,
                    // because the final success callback runs later and reports this message, not
                    // the one from updateDocNo.
                    final String message = Helper.jsonString("msg",result);

                    // The request's own message is reported once the document number is saved
                    updateDocNo(params, mContext, new onDocnoUpdatedListener() {
                        @Override
                        public void onDocnoUpdated(String docnoMessage, Exception docnoError) {
                            if(docnoError==null){
                                listener.onKomisiRequested(message,null);
                            }else{
                                // A failure in the second step is reported as the failure of the
                                // whole request, and the message captured from the first step is
                                // dropped.
                                listener.onKomisiRequested(null,docnoError);
                            }
                        }
                    });



                }catch (JSONException jex){
                    // Only the status and msg reads of the first response can throw here; failures
                    // inside the nested request come back through its own listener.
                    listener.onKomisiRequested(null,jex);
                }
            }
        });

    }

    /**
     * Posts param to the save path and reports the response's msg. It is called by requestKomisi
     * with the same params object but can also be called on its own.
     */
    public static void updateDocNo(JSONObject param, Context mContext, final onDocnoUpdatedListener listener){
        final String url =Global.urlApi+"sales/komisi/save";
        BaseModel model = new BaseModel(mContext);
        model.JsonRequestPOST(mContext, url ,param,new BaseModel.onJsonPOSTResponseListener(){
            @Override
            public void onJsonPOSTResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onDocnoUpdated(null,ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.onDocnoUpdated(null, new Exception(result.getString("msg")));
                        return;
                    }

                    // A success body without msg is reported as a JSONException, as in the other
                    // message-only methods.
                    listener.onDocnoUpdated(result.getString("msg"),null);



                }catch (JSONException jex){
                    listener.onDocnoUpdated(null,jex);
                }
            }
        });

    }

    /**
     * Sends param with PUT to the same sales/komisi path that requestKomisi uses with POST, so
     * only the HTTP verb tells the two operations apart.
     */
    public static void confirmApproved(JSONObject param, Context mContext, final onKomisiApproveListener listener){
        String url = Global.urlApi+"sales/komisi";

        BaseModel model = new BaseModel(mContext);
        model.JsonRequestPUT(mContext, url ,param,new BaseModel.onJsonPUTResponseListener(){
            @Override
            public void onJsonPUTResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onKomisiConfirmApproved(null,ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.onKomisiConfirmApproved(null, new Exception(result.getString("msg")));
                        return;
                    }

                    // The approval result is only the server's msg string; no data is parsed.
                    listener.onKomisiConfirmApproved(result.getString("msg"),null);



                }catch (JSONException jex){
                    listener.onKomisiConfirmApproved(null,jex);
                }
            }
        });
    }

    public static class Item {
        public int headerStatus;
        public String No_SC;
        public String SC_Date;
    }

    /**
     * Item row of a sales order, filled by getSCListDetailByLOT and getSODetail. Rate, Total,
     * No_MC and the NoClass fields are only set by getSODetail and stay at their defaults
     * otherwise.
     */
    public static class ItemDetail{
        public String No_SC,SeqNo,NoBar,Article,satuan,NoClass,NoClass2,NoClass3,satuan1;
        public double Qty,QtyKg,Total,UnitPrice,unit2kg;
        public String TglDeliver,No_MC;
        public int status,Rate;
        public String CrtBy,CrtDt,UpdBy,UpdDt;
    }

    /**
     * Schedule entry shared by getListSchedule, saveSchedule and revisitSchedule. All values
     * arrive as strings except the integer status and state.
     */
    public static class Schedule{
        public String Coid,ScheduleID,KdLang,NmLang,PIC,PhoneNumber,Agenda,DatePlan,Result,Category,RefNumber,CrtDt,CrtBy,UpdDt,UpdBy,NmSales;
        public int status,state;
    }

    public static class groupSales{
        public String ChildId,ParentId,UserId,UserName;

    }

    /**
     * Customer row from getCustomers; Alamat is the combined value of two response keys, not a
     * single server field.
     */
    public static class Customers{
        public String KdLang,NmLang,PhoneNumber,Pim,Alamat;

    }

    /**
     * Sales order row from getSOList. Every field, status included, is kept as a String.
     */
    public static class SOItem{
        public String UrlPO,Jenis,JenisKet,No_SC,NoRevisi,Tgl_SC,KdLang,No_PO,status,NoBar,NmBar,NmLang,Ket;
    }

    /**
     * Order-obtain row shared by getListSalesObtain and getListSalesObtainSummary; the lower-case
     * field names mirror the lower-case response keys.
     */
    public static class orderObtain{
        public String no_sc,norevisi,tgl_sc,kdlang,nmlang,no_po,kdsales,nmsales,kdgrpcs,nmgrpcs,currcd,ket,seqno,nobar,nmbar,nmbar1,bahan,satuan,tgldeliver,prodgrp,nmprodgrp,UrlPO,Jenis,JenisKet;
        public double qty,qtykg,qtymt,unitprice,total,rate;
        public int status;
    }

    /**
     * Commission detail row built by parsingKomisi; the amount columns are doubles and status is
     * an int.
     */
    public static class Komisi {
        public String No_Faktur,DocNo,DocDate,CrtBy,NoBMB,Tgl_Faktur,No_Dok,NmLang,KdSales,Userid,tipe_komisi,jenis_komisi,No_SC;
        public double LTrxAmt,jumlah,jumlah1,komisi,total_kirim;
        public int status;

        //non object
        public boolean isChecked;
    }

    /**
     * Commission document header built by parsingKomisiHeader; it carries sums and slot totals
     * rather than line items.
     */
    public static class KomisiHeader {
        public String DocNo,DocDate,CrtBy,NmLang;
        public int slotJml;
        public double sumTot,sumKomisi,slotAmount;
    }

    /**
     * Row layout for recap option 5, filled only when rekapSales is called with opt 5.
     */
    public static class rekapOpt5 {
        public String Period,NoClass,NoSJ,Tgl_SJ,No_SC,No_PO,KdSales,NmSales,NmBar,Size,BagType,Satuan,KdLang,NmLang,CurrCd,SCode;
        public double Thickness,TotalQty,QtyMeter,UnitPrice,TotalKg,TotalValue,TotalMMValue,MMPercent;
    }

    /**
     * Row layout for recap option 3, the per-salesperson totals.
     */
    public static class rekapOpt3 {
        public String Period,KdSales,NmSales,SCode;
        public double TotalPCS,TotalPCSKg,TotalROLL,TotalROLLKg,TotalRaw,TotalValueROLL;
        public double TotalValuePCS,TotalValueRaw,TotalKg,TotalValue,TotalMMValuePCS;
        public double TotalMMValueROLL,TotalMMValueRaw,TotalMMValue;
    }

    /**
     * Row layout used by rekapSales for option 4 and for any opt other than 3 or 5.
     */
    public static class rekapOpt4 {
        public String Period,KdSales,NmSales,KdLang,NmLang,SCode;
        public double TotalPCS,TotalPCSKg,TotalROLL,TotalROLLKg,TotalRaw,TotalValueROLL;
        public double TotalValuePCS,TotalValueRaw,TotalKg,TotalValue,TotalMMValuePCS;
        public double TotalMMValueROLL,TotalMMValueRaw,TotalMMValue;
    }

    public interface onGetGroupSalesListener{
        void onGetGroupSales(List<groupSales> groupSalesList, Exception ex);
    }

    /**
     * Shared by getSCListDetailByLOT and getSODetail; on success the list is non-null and may be
     * empty.
     */
    public interface OnGetSalesOrderListener {
        void OnGetSalesOrderDetail(List<ItemDetail> listItems, Exception ex);
    }

    /**
     * parentId comes first; it is 0 on every failure path except a JSON parse failure, which
     * passes whatever value had been read.
     */
    public interface onGetListScheduleListener {
        void onGetListSchedule(int parentId, List<Schedule> scheduleList, Exception ex);
    }
    public interface onGetCategoryVisitListener {
        void onGetCategoryVisit(List<String> categories, Exception ex);
    }
    /**
     * Receives a single Schedule. With an empty data array it is a blank instance rather than
     * null.
     */
    public interface onSaveScheduleListener {
        void onSavedSchedule(Schedule s, Exception ex);
    }
    public interface onRevisitScheduleListener {
        void onRevisitSchedule(Schedule s, Exception ex);
    }
    public interface onUpdateScheduleListener {
        void onUpdateSchedule(String msg, Exception ex);
    }

    public interface onGetCustomersListener {
        void onGetCustomers(List<Customers> customerses, Exception ex);
    }

    public interface onGetListSOListener {
        void onGetSOList(List<SOItem> SOItems, Exception ex);
    }

    public interface onGetJenisSCListener {
        /**
         * Each element is a two-slot array holding the type code and its description, either of
         * which may be null.
         */
        void onGetJenisSC(List<String[]> jenisSCs, Exception ex);
    }

    public interface onSOConfirmedListener {
        void onSOConfirmed(String message, Exception ex);
    }

    public interface onGetSalesObtainListener{
        void onGetListSalesObtain(List<orderObtain> orderObtains, Exception ex);
    }

    public interface onGetSalesObtainSummaryListener{
        void onGetListSalesObtainSummary(List<orderObtain> orderObtains, Exception ex);
    }

    /**
     * Only one of the three methods is called per rekapSales request, and which one depends on the
     * opt passed in, so an implementation has to handle all three.
     */
    public interface onGetRekapSales5Listener{
        void onGetRekapSalesOPT5(List<rekapOpt5> orderObtains, Exception ex);
        void onGetRekapSalesOPT3(List<rekapOpt3> orderObtains, Exception ex);
        void onGetRekapSalesOPT4(List<rekapOpt4> orderObtains, Exception ex);
    }

    public interface onGetListKomisiListener{
        /**
         * Exactly one of the two lists is filled on success, and request repeats the value passed
         * to getKomisiList.
         */
        void onGetListKomisi(List<Komisi> komisiList, List<KomisiHeader> khList, String request, Exception ex);
    }

    public interface onKomisiRequestListener{
        void onKomisiRequested(String msg, Exception ex);
    }

    public interface onDocnoUpdatedListener{
        /**
         * Used by updateDocNo; requestKomisi supplies its own implementation of it to chain the
         * two requests.
         */
        void onDocnoUpdated(String msg, Exception ex);
    }

    public interface onKomisiApproveListener{
        void onKomisiConfirmApproved(String msg, Exception ex);
    }

    /**
     * Delivery history for one item line. details is not read from the header JSON;
     * getHistoryKirim assigns it after parsing the detail array.
     */
    public static class KirimHeader{
        public String No_SC,NoRevisi,NoBar,NmBar,Satuan,Satuan1,No_PO,NmLang,NmSales,Tgl_SC;
        public double qty,qtykg;
        public List<KirimDetail> details;
    }

    public static class KirimDetail{
        public String NoBMB,Tgl_BMB,NoSJ,Tgl_SJ,nobar,KdGudang,KdLokasi,Nolot,Ket;
        public double qty,qtyKg;
    }

    /**
     * Loads the delivery history for seqno, concatenated into the path without encoding. data must
     * be an object holding a header object and a detail array, for example
     * {"data":{"header":{...},"detail":[{...},{...}]}}, which yields one KirimHeader with two
     * KirimDetail entries.
     */
    public static void getHistoryKirim(Context context, String seqno, final onGetHistoryKirimListener listener){
        String url =Uri.parse(Global.urlApi + "sales/history/" + seqno)
                .buildUpon()
                .toString();
        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url ,null,new BaseModel.onJsonGETResponseListener(){
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onGetHistoryKirim(null, ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.onGetHistoryKirim(null,new Exception(result.getString("msg")));
                        return;
                    }

                    if(result.has("data") && !result.isNull("data")) {
                        // getJSONObject throws if data is an array or scalar, and a missing header
                        // or detail key also throws, so the listener never receives a header
                        // without its detail list.
                        JSONObject oData = result.getJSONObject("data");

                        KirimHeader kh = parsingKirimHeader(oData.getJSONObject("header"));
                        JSONArray oArray = oData.getJSONArray("detail");

                        List<KirimDetail> details = new ArrayList<>();
                        for (int i = 0; i < oArray.length(); i++) {
                            JSONObject o = oArray.getJSONObject(i);
                            details.add(parsingKirimDetail(o));

                        }

                        // Assigned only after every detail row has parsed; an empty detail array
                        // leaves an empty, non-null list.
                        kh.details = details;

                        listener.onGetHistoryKirim(kh,null);


                    }else{
                        listener.onGetHistoryKirim(null, new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException jex){
                    listener.onGetHistoryKirim(null,jex);
                }
            }
        });
    }

    public interface onGetHistoryKirimListener{
        void onGetHistoryKirim(KirimHeader details, Exception error);
    }

    /**
     * Maps the header object through the Helper accessors; qty and qtykg are doubles and the rest
     * are strings.
     */
    public static KirimHeader parsingKirimHeader(JSONObject o) throws JSONException {
        KirimHeader h = new KirimHeader();

        h.No_SC = Helper.jsonString("No_SC",o);
        h.NoRevisi = Helper.jsonString("NoRevisi",o);
        h.NoBar = Helper.jsonString("NoBar",o);
        h.NmBar = Helper.jsonString("NmBar",o);
        h.Satuan = Helper.jsonString("Satuan",o);
        h.Satuan1 = Helper.jsonString("Satuan1",o);
        h.qty = Helper.jsonDouble("qty",o);
        h.qtykg = Helper.jsonDouble("qtykg",o);
        h.No_PO = Helper.jsonString("No_PO",o);
        h.NmLang = Helper.jsonString("NmLang",o);
        h.NmSales = Helper.jsonString("NmSales",o);
        h.Tgl_SC = Helper.jsonString("Tgl_SC",o);

        return h;
    }

    /**
     * Maps one delivery row through the Helper accessors. The keys nobar and qtyKg differ in case
     * from the header's NoBar and qtykg, and that case must match the response.
     */
    public static KirimDetail parsingKirimDetail(JSONObject o) throws JSONException {
        KirimDetail d = new KirimDetail();

        d.NoBMB = Helper.jsonString("NoBMB", o);
        d.Tgl_BMB = Helper.jsonString("Tgl_BMB", o);
        d.NoSJ = Helper.jsonString("NoSJ", o);
        d.Tgl_SJ = Helper.jsonString("Tgl_SJ", o);
        d.nobar = Helper.jsonString("nobar", o);
        d.qty = Helper.jsonDouble("qty", o);
        d.qtyKg = Helper.jsonDouble("qtyKg", o);
        d.KdGudang = Helper.jsonString("KdGudang", o);
        d.KdLokasi = Helper.jsonString("KdLokasi", o);
        d.Nolot = Helper.jsonString("Nolot", o);
        d.Ket = Helper.jsonString("Ket", o);

        return d;
    }

    /**
     * Loads the commission slots of one document. Unlike the concatenated paths above, appendPath
     * encodes docno as a single segment, so a docno of "K/01" is sent as komisi_slot/K%2F01 rather
     * than as two segments.
     */
    public static void getListKomisiSlot(Context context, String docno, final onGetKomisiSLotListener listener){
        String url = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sales")
                .appendPath("komisi_slot")
                .appendPath(docno)
                .toString();

        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url ,null,new BaseModel.onJsonGETResponseListener(){
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onGetListKomisiSlot(null,ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        // The error message is read through Helper.jsonString instead of
                        // getString, so an error body without msg no longer takes the
                        // JSONException route used by the older methods.
                        listener.onGetListKomisiSlot(null,new Exception(Helper.jsonString("msg",result)));
                        return;
                    }

                    if(result.has("data") && !result.isNull("data")) {
                        JSONArray oArray = result.getJSONArray("data");

                        List<BaseEntity.KomisiSlot> items = new ArrayList<>();

                        for (int i=0;i<oArray.length();i++){
                            JSONObject o = oArray.getJSONObject(i);
                            // Each element is handed to parsingKomisiSlot; a JSONException there
                            // ends the loop and the listener receives that exception.
                            items.add(parsingKomisiSlot(o));
                        }

                        listener.onGetListKomisiSlot(items,null);


                    }else{
                        listener.onGetListKomisiSlot(null, new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException jex){
                    listener.onGetListKomisiSlot(null,jex);
                }
            }
        });
    }

    /**
     * Posts params to the slot path of the given document, with DocNo encoded as one segment. The
     * result is the server's msg.
     */
    public static void submitKomisiSlot(Context context, JSONObject params, String DocNo,final onKomisiSlotPOSTListener listener){
        String url = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sales")
                .appendPath("komisi_slot")
                .appendPath(DocNo)
                .toString();
        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, url ,params,new BaseModel.onJsonPOSTResponseListener(){
            @Override
            public void onJsonPOSTResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onKomisiSlotPosted(null,ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.onKomisiSlotPosted(null, new Exception(Helper.jsonString("msg",result)));
                        return;
                    }

                    listener.onKomisiSlotPosted(Helper.jsonString("msg",result),null);



                }catch (JSONException jex){
                    listener.onKomisiSlotPosted(null,jex);
                }
            }
        });
    }

    /**
     * Sends params with PUT to the same URL that submitKomisiSlot uses with POST, so the HTTP verb
     * decides between creating and editing a slot.
     */
    public static void editKomisiSlot(Context context, JSONObject params, String DocNo,final onKomisiSlotPUTListener listener){
        String url = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sales")
                .appendPath("komisi_slot")
                .appendPath(DocNo)
                .toString();
        BaseModel model = new BaseModel(context);
        model.JsonRequestPUT(context, url ,params,new BaseModel.onJsonPUTResponseListener(){
            @Override
            public void onJsonPUTResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onKomisiSlotEdited(null,ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.onKomisiSlotEdited(null, new Exception(Helper.jsonString("msg",result)));
                        return;
                    }

                    listener.onKomisiSlotEdited(Helper.jsonString("msg",result),null);



                }catch (JSONException jex){
                    listener.onKomisiSlotEdited(null,jex);
                }
            }
        });
    }

    /**
     * Deletes one slot, addressed by two encoded path segments, DocNo then seqNo. For DocNo "D1"
     * and seqNo "3" the path ends in komisi_slot/D1/3. No request body is sent.
     */
    public static void deleteKomisiSlot(Context context, String DocNo,String seqNo,final onKomisiSlotDELETEListener listener){
        String url = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sales")
                .appendPath("komisi_slot")
                .appendPath(DocNo)
                .appendPath(seqNo)
                .toString();
        BaseModel model = new BaseModel(context);
        model.JsonRequestDELETE(context, url ,null,new BaseModel.onJsonDELETEResponseListener(){
            @Override
            public void onJsonDELETEResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onKomisiSlotDeleted(null,ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.onKomisiSlotDeleted(null, new Exception(Helper.jsonString("msg",result)));
                        return;
                    }

                    // Success carries only the server's message; the deleted slot is not returned.
                    listener.onKomisiSlotDeleted(Helper.jsonString("msg",result),null);



                }catch (JSONException jex){
                    listener.onKomisiSlotDeleted(null,jex);
                }
            }
        });
    }

    public interface onGetKomisiSLotListener{
        void onGetListKomisiSlot(List<BaseEntity.KomisiSlot> kslots, Exception error);
    }

    public interface onKomisiSlotPOSTListener{
        void onKomisiSlotPosted(String msg, Exception error);
    }

    public interface onKomisiSlotPUTListener{
        void onKomisiSlotEdited(String msg, Exception error);
    }

    public interface onKomisiSlotDELETEListener{
        void onKomisiSlotDeleted(String msg, Exception error);
    }

    /**
     * Loads the payments of one slot. Unlike the slot methods, the document and slot numbers go
     * into the docno and seqno_slot query parameters, not into path segments.
     */
    public static void getListKomisiPayment(Context context, String DocNo, String SeqNoSlot, final onGetKomisiPaymentListener listener){
        String url = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sales")
                .appendPath("komisi_payment")
                .appendQueryParameter("docno",DocNo)
                .appendQueryParameter("seqno_slot",SeqNoSlot)
                .toString();

        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url ,null,new BaseModel.onJsonGETResponseListener(){
            @Override
            public void onJsonGETResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onGetListKomisiPayment(null,ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.onGetListKomisiPayment(null,new Exception(Helper.jsonString("msg",result)));
                        return;
                    }

                    if(result.has("data") && !result.isNull("data")) {
                        JSONArray oArray = result.getJSONArray("data");

                        List<BaseEntity.KomisiPayment> items = new ArrayList<>();

                        for (int i=0;i<oArray.length();i++){
                            JSONObject o = oArray.getJSONObject(i);
                            // Each element goes through parsingKomisiPayment; one malformed row
                            // fails the whole list.
                            items.add(parsingKomisiPayment(o));
                        }

                        listener.onGetListKomisiPayment(items,null);


                    }else{
                        listener.onGetListKomisiPayment(null, new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException jex){
                    listener.onGetListKomisiPayment(null,jex);
                }
            }
        });
    }

    public interface onGetKomisiPaymentListener{
        void onGetListKomisiPayment(List<BaseEntity.KomisiPayment> komisiPayments, Exception error);
    }

    /**
     * Posts a payment to the fixed komisi_payment path. Whatever identifies the document and slot
     * has to be inside params, since the URL carries neither.
     */
    public static void submitKomisiPayment(Context context, JSONObject params, final onKomisiPaymentPOSTListener listener){
        String url = Uri.parse(Global.urlApi)
                .buildUpon()
                .appendPath("sales")
                .appendPath("komisi_payment")
                .toString();
        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, url ,params,new BaseModel.onJsonPOSTResponseListener(){
            @Override
            public void onJsonPOSTResponsed(JSONObject result, Exception ex) {
                if(ex!=null){
                    listener.onKomisiPaymentPosted(null,ex);
                    return;
                }

                try {

                    if(result.has("status") && !result.isNull("status") && result.getInt("status") == Const.STT_ERROR){
                        listener.onKomisiPaymentPosted(null, new Exception(Helper.jsonString("msg",result)));
                        return;
                    }

                    // Success carries the msg read through Helper.jsonString; the created payment
                    // itself is not parsed.
                    listener.onKomisiPaymentPosted(Helper.jsonString("msg",result),null);



                }catch (JSONException jex){
                    listener.onKomisiPaymentPosted(null,jex);
                }
            }
        });
    }

    public interface onKomisiPaymentPOSTListener{
        void onKomisiPaymentPosted(String msg, Exception error);
    }


}
