/*
 * Wraps the user-related server API calls: login, password change, the user list for a
 * notification group, the per-group mobile menu, notification groups and the full user list. Each
 * static method builds its URL from Global.urlApi, sends the request through a new BaseModel (a
 * form POST or a JSON GET), and passes the outcome to the listener interface declared just above
 * it. A callback gets either parsed data with a null error, or an Exception. That Exception comes
 * from a transport failure, a server status error carrying the server's msg, an empty or missing
 * data field, or a JSONException. Results are held in the plain classes Item, ItemMenuHead and
 * ItemMenuDet, and the methods share no state between calls.
 */
package com.telvelia.phonebase.model;

import android.content.Context;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Users {
    private static final String TAG = "Users";
    /**
     * Called once per login attempt, with a filled Item and a null error on success, or a null
     * Item and the failure otherwise.
     */
    public interface OnLoginListener{
        void onLogin(Item item, Exception error);
    }
    /**
     * Sends the credentials as an encoded form POST. Only a status equal to Const.STT_ERROR counts
     * as a failure, so a reply with any other status, or none, is parsed as a logged-in user.
     */
    public static void login(String username, String password,String log_token, Context context, OnLoginListener listener){
        String url = Global.urlApi+"users/login";
        Map<String, String> keys = new HashMap<>();
        keys.put("username",username);
        keys.put("password",password);
        // A null log_token is sent as an empty string, so the form map never holds a null value.
        keys.put("log_token",log_token==null?"":log_token);
        new BaseModel(context).StringRequestPOSTencoded(context, url, keys, new BaseModel.onStringPOSTResponseListener() {
            @Override
            public void onStringPOSTResponsed(String response, Exception error) {
                if (error!=null){
                    listener.onLogin(null,error);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    Item item = new Item();
                    // The status is checked only when present and non-null; a JSON reply without
                    // status goes straight to field parsing.
                    if (object.has("status") && !object.isNull("status")){
                        if (object.getInt("status")==Const.STT_ERROR){
                            listener.onLogin(null,new Exception(object.getString("msg")));
                            return;
                        }
                    }
                    item.token = Helper.jsonString("token",object);
                    item.userId = Helper.jsonString("userId",object);
                    item.dept = Helper.jsonString("dept",object);
                    item.fullname = Helper.jsonString("fullname",object);
                    // level is the only numeric field; the other five are read as strings through
                    // Helper.
                    item.level = Helper.jsonInt("level",object);
                    item.sales = Helper.jsonString("sales",object);

                    listener.onLogin(item,null);
                } catch (JSONException e) {
                    listener.onLogin(null,e);
                }
            }
        });
    }

    /**
     * status carries the server's status code, or 99 when the failure happened on the device side
     * (transport, missing status, bad JSON).
     */
    public interface updatePasswordListener{
        void onUpdatePassword(String msg,int status, Exception error);
    }

    /**
     * Uses StringRequestPOST rather than the encoded variant that login uses, and posts both
     * passwords under the keys the change_password endpoint reads.
     */
    public static void updatepassword(String current_password, String new_password,Context context, updatePasswordListener listener){
        String url = Global.urlApi+"users/change_password";
        Map<String, String> keys = new HashMap<>();
        keys.put("current_password",current_password);
        keys.put("new_password",new_password);
        new BaseModel(context).StringRequestPOST(context, url, keys, new BaseModel.onStringPOSTResponseListener() {
            @Override
            public void onStringPOSTResponsed(String response, Exception error) {
                if (error!=null){
                    // 99 is the local failure code here. The same value is reused below for a
                    // missing status and for parse errors, so callers cannot tell these three
                    // cases apart by status.
                    listener.onUpdatePassword(null,99,error);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("status") && !object.isNull("status")){
                        // Unlike the other calls in this class, success requires status to equal
                        // Const.STT_OK exactly. Any other value is returned with the server's msg
                        // as the error.
                        if (object.getInt("status") != Const.STT_OK){
                            listener.onUpdatePassword(null,object.getInt("status"),new Exception(object.getString("msg")));
                            return;
                        }
                        // On success msg is read with getString, so a reply lacking msg throws a
                        // JSONException and is reported through the catch with status 99.
                        listener.onUpdatePassword(object.getString("msg"),object.getInt("status"),null);
                    }else {
                        // A reply without a usable status is treated as a failure rather than a
                        // success.
                        listener.onUpdatePassword(null,99,new Exception("can't get status response"));
                    }
                } catch (JSONException e) {
                    listener.onUpdatePassword(null,99,e);
                }
            }
        });
    }

    /**
     * The map is keyed by the position of each user in the server's data array, and each value
     * maps the field names UserId and UserName to their strings.
     */
    public interface OnGetListNotifListener{
        void onGetListNotifTo(HashMap<Integer,Map<String,String>> hashMap,Exception error);
    }

    /**
     * groupName is appended to the path exactly as given, so it is the caller's job to pass a
     * value that is valid in a URL.
     */
    public static void getListNotifTo(String groupName,Context context, OnGetListNotifListener listener){
        String url = Global.urlApi+"users/list/"+groupName;
        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error != null){
                    listener.onGetListNotifTo(null,error);
                    return;
                }
                try {
                    if (response.has("status") && !response.isNull("status")){
                        if (response.getInt("status") == Const.STT_ERROR){
                            listener.onGetListNotifTo(null,new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray array = response.getJSONArray("data");
                        // An empty data array is reported as an error, so a successful callback
                        // always carries at least one entry.
                        if (array.length() == 0){
                            listener.onGetListNotifTo(null,new Exception("Arrays zero"));
                            return;
                        }
                        // Keys run 0..n-1 in array order. An entry missing UserId or UserName
                        // still gets a map, just without that key, so callers must check for each
                        // key.
                        HashMap<Integer, Map<String, String >> hashMap = new HashMap<>();
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, String> key = new HashMap<>();
                            JSONObject nak = array.getJSONObject(i);
                            if(nak.has("UserId") && !nak.isNull("UserId")) key.put("UserId",nak.getString("UserId"));
                            if(nak.has("UserName") && !nak.isNull("UserName")) key.put("UserName",nak.getString("UserName"));
                            hashMap.put(i,key);
                        }
                        listener.onGetListNotifTo(hashMap,null);
                    }else {
                        listener.onGetListNotifTo(null,new Exception("Data tidak ditemukan"));
                    }

                } catch (JSONException e) {
                    listener.onGetListNotifTo(null,e);
                }
            }
        });
    }


    /**
     * status is 1 on success, 15 when the server answers with status 15, and 0 for every other
     * failure.
     */
    public interface OnGetMenuListener{
        void onGetMenu(int status,List<ItemMenuHead> listPemenu, HashMap<String, List<ItemMenuDet>> hashMap, Exception error);
    }



    /**
     * Requests the menu for the MOBILE platform and the given group, e.g. id_group 3 gives the
     * path users/menu/MOBILE/3.
     */
    public static void getMenuList(Context context, int id_group, OnGetMenuListener listener){
        String url = Global.urlApi+"users/menu/" +
                "MOBILE" + "/" + id_group;
        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response,Exception error) {
                if (error!=null) {
                    listener.onGetMenu(0,null,null,error);
                    return;
                }

                try {
                    if (response.has("status") && !response.isNull("status")){
                        if (response.getInt("status") == Const.STT_ERROR){
                            listener.onGetMenu(0,null,null,new Exception(response.getString("msg")));
                            return;
                        }
                        // Only reached when status is not STT_ERROR. A status of 15 is passed
                        // through as its own code with the server's msg, so the caller can tell it
                        // apart from ordinary errors.
                        if (response.getInt("status")==15){
                            listener.onGetMenu(15,null,null,new Exception(response.getString("msg")));
                            return;
                        }
                    }

                    if (response.has("data") && !response.isNull("data")){
                        // data is an array of arrays: each inner array is one menu group, and its
                        // entries are the programs in that group.
                        JSONArray array = response.getJSONArray("data");
                        if(array.length() == 0){
                            listener.onGetMenu(0,null,null,new Exception("You don't have menu"));
                            return;
                        }
                        List<ItemMenuHead> listHead = new ArrayList<>();
                        HashMap<String, List<ItemMenuDet>> hashMap = new HashMap<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONArray childArray = array.getJSONArray(i);
                            List<ItemMenuDet> childList = new ArrayList<>();
                            ItemMenuHead head = new ItemMenuHead();
                            for (int j = 0; j < childArray.length(); j++) {
                                ItemMenuDet menuHead = new ItemMenuDet();
                                JSONObject jsonObject = childArray.getJSONObject(j);
                                // The first entry without a GroupName stops reading the current
                                // group, and entries after it in that group are dropped.
                                if (jsonObject.has("GroupName") && !jsonObject.isNull("GroupName")){

                                    jsonObject.getString("GroupName");

                                    // The group header (AppId, GroupName) is taken from the first
                                    // entry only. If that entry lacks GroupName, the loop breaks
                                    // at j=0, no header is added, and the map below gets the key
                                    // null with an empty list.
                                    if (j==0){
                                        if(jsonObject.has("AppId") && !jsonObject.isNull("AppId")) head.AppId = jsonObject.getString("AppId");
                                        if(jsonObject.has("GroupName") && !jsonObject.isNull("GroupName")) head.GroupName = jsonObject.getString("GroupName");
                                        listHead.add(head);
                                    }

                                    if(jsonObject.has("programId") && !jsonObject.isNull("programId")) menuHead.programId = jsonObject.getString("programId");
                                    if(jsonObject.has("programNm") && !jsonObject.isNull("programNm")) menuHead.programNm = jsonObject.getString("programNm");
                                    // The server sends a relative icon path, which is prefixed
                                    // with Global.urlImg to form the full image address.
                                    if(jsonObject.has("IconUrl") && !jsonObject.isNull("IconUrl")) menuHead.IconUrl = Global.urlImg+jsonObject.getString("IconUrl");
                                    if(jsonObject.has("programtype") && !jsonObject.isNull("programtype")) menuHead.programtype = jsonObject.getString("programtype");
                                    if(jsonObject.has("keterangan") && !jsonObject.isNull("keterangan")) menuHead.keterangan = jsonObject.getString("keterangan");
                                    if(jsonObject.has("sortorder") && !jsonObject.isNull("sortorder")) menuHead.sortorder = jsonObject.getString("sortorder");
                                    childList.add(menuHead);
                                }else {
                                    break;
                                }
                            }
                            // Details are filed under the header's GroupName. Two groups with the
                            // same name share one key, so the later group's list replaces the
                            // earlier one while both headers stay in listHead.
                            hashMap.put(head.GroupName,childList);
                        }
                        // listHead keeps the server's group order; the map is unordered, so
                        // callers should walk listHead and look each name up in the map.
                        listener.onGetMenu(1,listHead,hashMap,null);
                    }else {
                        listener.onGetMenu(0,null,null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetMenu(0,null,null,e);
                }
            }
        });
    }



    public interface OnGetNotificationGroupListener{
        void onGetNotificationGroup(List<String> listNotif,Exception error);
    }
    /**
     * Fetches the names of the notification groups. These look like the values getListNotifTo
     * takes as groupName, though nothing here links the two.
     */
    public static void getNotificationGroup(Context context, OnGetNotificationGroupListener listener){
        String url = Global.urlApi+"notif/notifgroup";
        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error!=null){
                    listener.onGetNotificationGroup(null,error);
                    return;
                }
                try {
                    if (response.has("status") && !response.isNull("status")){
                        if (response.getInt("status") == Const.STT_ERROR){
                            listener.onGetNotificationGroup(null,new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray array = response.getJSONArray("data");
                        // As in getListNotifTo, an empty array is an error rather than an empty
                        // result.
                        if (array.length() == 0){
                            listener.onGetNotificationGroup(null,new Exception("Arrays zero"));
                            return;
                        }
                        List<String> group = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject res = array.getJSONObject(i);
                            // Entries without Notif_Group are skipped, so the list can be shorter
                            // than the array and can even be empty despite the check above.
                            if (res.has("Notif_Group") && !res.isNull("Notif_Group"))group.add(res.getString("Notif_Group"));
                        }
                        listener.onGetNotificationGroup(group,null);
                    }else {
                        listener.onGetNotificationGroup(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetNotificationGroup(null,e);
                }
            }
        });
    }

    /**
     * One program entry in a menu group. All fields are strings, including sortorder, so any
     * numeric ordering must parse it first.
     */
    public static class ItemMenuDet{
        public String programId;
        public String programNm;
        public String programtype;
        public String keterangan;
        public String sortorder;
        public String IconUrl;
    }

    /**
     * Header of one menu group. getMenuList fills only AppId and GroupName, and status and msg
     * stay at their defaults.
     */
    public static class ItemMenuHead{
        public int status;
        public String msg;
        public String AppId;
        public String GroupName;

    }

    /**
     * Logged-in or listed user. login fills all six fields, while parsingItem leaves sales unset.
     */
    public static class Item{
        public String token,userId,dept,fullname,sales;
        public int level;

    }

    /**
     * Each field falls back to an alternative key when the primary key reads as an empty string.
     * For example, {"userId":"","UserId":"u7"} gives userId u7, and likewise dept falls back to
     * deptCode and fullname to UserName. token and level have no fallback.
     */
    public static Item parsingItem(JSONObject object) throws JSONException{
        Item item = new Item();
        item.token = Helper.jsonString("token",object);
        item.userId = Helper.jsonString("userId",object).equals("") ? Helper.jsonString("UserId",object) : Helper.jsonString("userId",object);
        item.dept = Helper.jsonString("dept",object).equals("") ? Helper.jsonString("deptCode",object): Helper.jsonString("dept",object);
        item.level = Helper.jsonInt("level",object);
        item.fullname = Helper.jsonString("fullname",object).equals("") ? Helper.jsonString("UserName",object): Helper.jsonString("fullname",object);
        return item;
    }


    /**
     * Receives the full user list, or null and the error.
     */
    public interface onGetUsersListener{
        void onGetUsers(List<Item> listItem, Exception error);
    }
    /**
     * Unlike the other list calls, an empty data array is not an error here and produces an empty
     * list.
     */
    public static void getUsers(Context context, onGetUsersListener listener){
        String url = Global.urlApi + "users";
        new BaseModel(context).JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if (error!=null){
                    listener.onGetUsers(null,error);
                    return;
                }
                try {
                    if (response.has("status") && !response.isNull("status")){
                        if (response.getInt("status") == Const.STT_ERROR){
                            listener.onGetUsers(null,new Exception(response.getString("msg")));
                            return;
                        }
                    }
                    if (response.has("data") && !response.isNull("data")){
                        JSONArray array = response.getJSONArray("data");
                        List<Item> items = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject res = array.getJSONObject(i);
                            // A JSONException from any single entry aborts the whole list, and the
                            // catch below reports only that error.
                            Item item = parsingItem(res);
                            items.add(item);
                        }
                        listener.onGetUsers(items,null);
                    }else {
                        listener.onGetUsers(null,new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetUsers(null,e);
                }
            }
        });
    }

}
