/*
 * Fetches project lists and per-project detail lines from the REST API and submits project
 * approvals, turning each JSON reply into plain value objects handed to a caller-supplied
 * listener. Every public method builds a URL from Global.urlApi, issues one asynchronous request
 * through a new BaseModel, and reports through its listener with either a result or an exception.
 * Replies share one envelope: a status equal to Const.STT_ERROR means failure with the reason in
 * msg, while any other value, or no status at all, counts as success. The list and detail calls
 * then also require a non-null data array.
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

public class Project {

    private static final String TAG = "SPBModel";

    /**
     * Callback for getListProject: projects is null whenever e is set, and an empty list, not
     * null, when the server returns no rows.
     */
    public interface onGetListProjectListener {
        void onGetListProject(List<Item> projects, Exception e);
    }

    /**
     * Callback for getDetail with the same contract as the list callback: details is null on
     * failure and may be empty on success.
     */
    public interface onGetDetailProjectListener {
        void onGetProjectDetail(List<ItemDetail> details, Exception e);
    }

    /**
     * Callback for approveProject; result is the request body the caller sent, not the server
     * reply. It is passed even alongside an exception when the server rejects the approval or its
     * reply cannot be read.
     */
    public interface onApprovedListener {
        void onApprovedProject(JSONObject result, Exception e);
    }

    /**
     * Requests one page of projects filtered by status and search text, then maps each element of
     * data into an Item. The status becomes a path segment, while page, a fixed page size of 50
     * and search go in the query string, which Uri.Builder percent-encodes. For example, status 2,
     * page 1 and search "a b" yield ".../project/2?page=1&size=50&search=a%20b".
     */
    public static void getListProject(int status, int page,
                                      final Context context,
                                      String search,
                                      final onGetListProjectListener listener) {

        String url = Uri.parse(Global.urlApi + "project/" + Integer.toString(status)).buildUpon()
                .appendQueryParameter("page", page + "")
                .appendQueryParameter("size", "50")
                .appendQueryParameter("search", search)
                .toString();

        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject json, Exception error) {
                // Transport failures from BaseModel are forwarded unchanged and parsing is
                // skipped.
                if (error != null) {
                    listener.onGetListProject(null, error);
                    return;
                }

                try {
                    // A missing or null status is treated the same as any non-error code, so
                    // replies without the envelope field still go on to parsing; only an explicit
                    // STT_ERROR stops here.
                    if (!json.has("status") || json.isNull("status") || json.getInt("status") != Const.STT_ERROR) {
                        // continue to parsing
                    } else {
                        // If the error reply lacks msg, getString throws and the catch below
                        // reports that JSONException instead.
                        listener.onGetListProject(null, new Exception(json.getString("msg")));
                        return;
                    }

                    // A successful status is not enough: without a data value the caller gets a
                    // generic error rather than an empty list.
                    if (!json.has("data") || json.isNull("data")) {
                        listener.onGetListProject(null, new Exception("Cannot get data. Please contact your administrator."));
                        return;
                    }

                    // getJSONArray throws if data is present but is not an array, which ends in
                    // the catch with a null list.
                    JSONArray projects = json.getJSONArray("data");
                    List<Item> items = new ArrayList<Item>();
                    if (projects.length() > 0) {
                        for (int i = 0; i < projects.length(); ++i) {
                            Item item = new Item();
                            JSONObject projectObject = projects.getJSONObject(i);
                            // Each field is copied only when present and non-null; otherwise it
                            // keeps the Java default, null for strings and 0.0 for ProjectStatus,
                            // so callers must handle both.
                            if (!projectObject.has("ProjectNo") || projectObject.isNull("ProjectNo")) {
                            } else {
                                item.ProjectNo = projectObject.getString("ProjectNo");
                            }

                            if (!projectObject.has("ProjectName") || projectObject.isNull("ProjectName")) {
                            } else {
                                item.ProjectName = projectObject.getString("ProjectName");
                            }

                            if (!projectObject.has("StartDate") || projectObject.isNull("StartDate")) {
                            } else {
                                item.StartDate = projectObject.getString("StartDate");
                            }

                            if (!projectObject.has("EndDate") || projectObject.isNull("EndDate")) {
                            } else {
                                item.EndDate = projectObject.getString("EndDate");
                            }

                            if (!projectObject.has("CreatedBy") || projectObject.isNull("CreatedBy")) {
                            } else {
                                item.CreatedBy = projectObject.getString("CreatedBy");
                            }

                            if (!projectObject.has("ApprovedBy") || projectObject.isNull("ApprovedBy")) {
                            } else {
                                item.ApprovedBy = projectObject.getString("ApprovedBy");
                            }

                            if (!projectObject.has("ProjectStatus") || projectObject.isNull("ProjectStatus")) {
                            } else {
                                // The integer status is widened into the double field, so 3 is
                                // stored as 3.0.
                                item.ProjectStatus = projectObject.getInt("ProjectStatus");
                            }

                            if (!projectObject.has("Notes") || projectObject.isNull("Notes")) {
                            } else {
                                item.Notes = projectObject.getString("Notes");
                            }

                            items.add(item);
                        }

                        // Both branches deliver the same list; for an empty data array the caller
                        // receives an empty list with no error.
                        listener.onGetListProject(items, null);
                    } else {
                        listener.onGetListProject(items, null);
                    }
                } catch (JSONException e) {
                    // Any malformed element or wrongly typed field aborts the whole page, so no
                    // partial list is delivered.
                    listener.onGetListProject(null, e);
                }
            }
        });
    }

    /**
     * Fetches the line items of one project and maps each data element into an ItemDetail, using
     * the same envelope checks as getListProject. ProjectNo is trimmed and appended to the path
     * without encoding, so it must be non-null; " P01 " requests ".../project/detail/P01".
     */
    public static void getDetail(String ProjectNo,
                                 final Context context,
                                 final onGetDetailProjectListener listener) {
        String url = Global.urlApi + "project/detail/" + ProjectNo.trim();
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject json, Exception error) {
                if (error != null) {
                    listener.onGetProjectDetail(null, error);
                    return;
                }

                try {
                    // Same status rule as the list call: only an explicit STT_ERROR code is a
                    // failure.
                    if (!json.has("status") || json.isNull("status") || json.getInt("status") != Const.STT_ERROR) {
                        // continue to parsing
                    } else {
                        listener.onGetProjectDetail(null, new Exception(json.getString("msg")));
                        return;
                    }

                    if (!json.has("data") || json.isNull("data")) {
                        listener.onGetProjectDetail(null, new Exception("Cannot get data. Please contact your administrator."));
                        return;
                    }

                    JSONArray projects = json.getJSONArray("data");
                    List<ItemDetail> items = new ArrayList<ItemDetail>();
                    if (projects.length() > 0) {
                        for (int i = 0; i < projects.length(); ++i) {
                            ItemDetail item = new ItemDetail();
                            JSONObject projectObject = projects.getJSONObject(i);
                            if (!projectObject.has("ProjectNo") || projectObject.isNull("ProjectNo")) {
                            } else {
                                item.ProjectNo = projectObject.getString("ProjectNo");
                            }

                            if (!projectObject.has("SeqNo") || projectObject.isNull("SeqNo")) {
                            } else {
                                item.SeqNo = projectObject.getString("SeqNo");
                            }

                            if (!projectObject.has("NoBar") || projectObject.isNull("NoBar")) {
                            } else {
                                item.NoBar = projectObject.getString("NoBar");
                            }

                            if (!projectObject.has("NmBar") || projectObject.isNull("NmBar")) {
                            } else {
                                item.NmBar = projectObject.getString("NmBar");
                            }

                            // Qty, UnitPrice and TotalPrice are read with getDouble, which accepts
                            // numbers and numeric strings; any other value throws and fails the
                            // whole response.
                            if (!projectObject.has("Qty") || projectObject.isNull("Qty")) {
                            } else {
                                item.Qty = projectObject.getDouble("Qty");
                            }

                            if (!projectObject.has("UnitPrice") || projectObject.isNull("UnitPrice")) {
                            } else {
                                item.UnitPrice = projectObject.getDouble("UnitPrice");
                            }

                            if (!projectObject.has("TotalPrice") || projectObject.isNull("TotalPrice")) {
                            } else {
                                item.TotalPrice = projectObject.getDouble("TotalPrice");
                            }

                            if (!projectObject.has("Ket") || projectObject.isNull("Ket")) {
                            } else {
                                item.Ket = projectObject.getString("Ket");
                            }

                            if (!projectObject.has("RefDoc") || projectObject.isNull("RefDoc")) {
                            } else {
                                item.RefDoc = projectObject.getString("RefDoc");
                            }

                            items.add(item);
                        }

                        listener.onGetProjectDetail(items, null);
                    } else {
                        listener.onGetProjectDetail(items, null);
                    }
                } catch (JSONException e) {
                    listener.onGetProjectDetail(null, e);
                }
            }
        });
    }

    /**
     * Row of the project list; fields the parser leaves unset stay null or 0.0.
     */
    public static class Item {
        /*String*/
        public String ProjectNo, ProjectName, StartDate, EndDate, CreatedBy, ApprovedBy, Notes;

        /*double*/
        public double ProjectStatus;
    }

    /**
     * One line of a project's detail; TotalPrice is taken from the server as sent, not computed
     * here from Qty and UnitPrice.
     */
    public static class ItemDetail {
        /*String*/
        public String ProjectNo, SeqNo, NoBar, NmBar, Ket, RefDoc;

        /*double*/
        public double Qty, UnitPrice, TotalPrice;
    }

    /**
     * Sends data as the body of a PUT to the approve endpoint for project no, which is trimmed and
     * so must be non-null. Unlike the fetch methods, there is no data field to parse: success is
     * decided by the status code alone, and the listener always receives the original data object.
     */
    public static void approveProject(String no, final JSONObject data, final Context context, final onApprovedListener listener) {
        String url = Global.urlApi + "project/" + no.trim() + "/approve";
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestPUT(context, url, data, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject json, Exception error) {
                if (error != null) {
                    listener.onApprovedProject(null, error);
                    return;
                }

                try {
                    // A missing or null status counts as a successful approval.
                    if (!json.has("status") || json.isNull("status") || json.getInt("status") != Const.STT_ERROR) {
                        listener.onApprovedProject(data, null);
                    } else {
                        listener.onApprovedProject(data, new Exception(json.getString("msg")));
                    }
                } catch (JSONException e) {
                    listener.onApprovedProject(data, e);
                }
            }
        });
    }
}
