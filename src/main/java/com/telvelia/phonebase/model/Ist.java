/*
 * Runs two calls against URLs the caller supplies in full. getList fetches a data array and turns
 * each entry into a BaseEntity.ToolsMenu through the inherited parsingToolsMenu. submit posts a
 * JSON body and reports the server's msg. Both pass an extra false argument to BaseModel and check
 * the transport error before an error status. Results reach the caller only through the listener
 * passed in.
 */
package com.telvelia.phonebase.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.setting.Const;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ist extends BaseParsing {
    private static final String TAG = "SalesOrderModel";

    /**
     * url must already be a complete address, because it is only round-tripped through
     * Uri.buildUpon and nothing is appended.
     */
    public static void getList(String url, Context context, onGetMenuToolsListener listener){

        url = Uri.parse(url).buildUpon().toString();

        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url, null, false, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject object, Exception e) {
                if(e != null){
                    listener.onGetMenuToolsList(null,e);
                    return;
                }
                try {

                    // The error text comes from Helper.jsonString on msg rather than getString.
                    // Any other status, or none, falls through to the data check.
                    if(object.has("status") && !object.isNull("status"))
                        if(object.getInt("status") == Const.STT_ERROR){
                            listener.onGetMenuToolsList(null,new Exception(Helper.jsonString("msg",object)));
                            return;
                        }

                    if(object.has("data") && !object.isNull("data")){
                        JSONArray array = object.getJSONArray("data");
                        List<BaseEntity.ToolsMenu> list = new ArrayList<>();
                        // An empty array is an error, so onGetMenuToolsList never receives an
                        // empty list.
                        if(array.length() == 0){
                            listener.onGetMenuToolsList(null,new Exception("Data Detail Kosong"));
                            return;
                        }

                        for(int x = 0; x < array.length(); x++){
                            // Parsing each entry is left to parsingToolsMenu. A JSONException from
                            // any entry jumps to the catch, so no partial list is delivered.
                            list.add(parsingToolsMenu(array.getJSONObject(x)));
                        }
                        listener.onGetMenuToolsList(list, null);
                    }else
                        listener.onGetMenuToolsList(null,new Exception("Data tidak ditemukan"));
                } catch (JSONException exx) {
                    listener.onGetMenuToolsList(null, exx);
                }
            }
        });

    }



    public interface onGetMenuToolsListener {
        void onGetMenuToolsList(List<BaseEntity.ToolsMenu> list, Exception e);
    }



    /**
     * body is posted to the given URL as the payload, and the response's msg is the success
     * result.
     */
    public static void submit(String url, Context context, JSONObject body, onSubmitTaskListener listener){

        url = Uri.parse(url).buildUpon().toString();

        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, url, body, false, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject object, Exception e) {
                if(e != null){
                    listener.onTaskSubmitted(null,e);
                    return;
                }
                // The raw response is logged before any status check.
                Log.d("Response", object.toString());
                try {
                    // A response with no status never gets here: BaseModel reports it as an error.
                    if(object.has("status") && !object.isNull("status"))
                        if(object.getInt("status") == Const.STT_ERROR){
                            listener.onTaskSubmitted(null,new Exception(Helper.jsonString("msg",object)));
                            return;
                        }

                    // Any status other than Const.STT_ERROR counts as success. The listener gets
                    // only the msg value as a string, not the whole response.
                    listener.onTaskSubmitted(Helper.jsonString("msg",object), null);
                } catch (JSONException exx) {
                    listener.onTaskSubmitted(null, exx);
                }
            }
        });

    }

    public interface onSubmitTaskListener{
        void onTaskSubmitted(String msg, Exception e);
    }

}
