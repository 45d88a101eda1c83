/*
 * Sends a single notification by posting a JSON body built from a Field to the "notif" endpoint,
 * then reports the outcome through onRequestListener. A null error means success. A transport
 * failure, an explicit error status, or a JSON problem yields an Exception. Item is a separate
 * holder for notification entries and is not used by send.
 */
package com.telvelia.phonebase.model;

import android.content.Context;

import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class Notif {
    public static final String TAG = "NOTIF";

    /**
     * Each field maps to the request body key of the same name, including the mixed-case names
     * such as Notif_to_Type.
     */
    public static class Field{
        public String title;
        public String body;
        public String msg;
        public int Notif_Type;
        public String Notif_To;
        public int Notif_to_Type;
        public String DocNo;
        public String DocSeqNo;
        public String DocType;
        public String key;
    }
    public static class Item{
        public String docno;
        public String tipe;
        public String datetime;
        public String message;
        public String status;
        public String group;
        public String notif_id;
        public boolean selected;
    }

    /**
     * Gets a null error on success. No server message is passed back on that path.
     */
    public interface onRequestListener {
        void onRequestComplete(Exception error);
    }

    /**
     * Builds the request body from field, posts it, and calls the listener once with the outcome
     * of the request.
     */
    public static void send(Field field, final Context context, final onRequestListener listener){
        String url = Global.urlApi + "notif";
        JSONObject data = new JSONObject();
        try{
            // Android's JSONObject.put removes the key when the value is null, so any null string
            // field is left out of the body entirely.
            data.put("title", field.title);
            data.put("body", field.body);
            data.put("msg", field.msg);
            // The int fields are always written, and a field that was never set is sent as 0.
            data.put("Notif_Type", field.Notif_Type);
            data.put("Notif_To", field.Notif_To);
            data.put("Notif_to_Type", field.Notif_to_Type);
            data.put("DocNo", field.DocNo);
            data.put("DocSeqNo", field.DocSeqNo);
            data.put("DocType", field.DocType);
            data.put("key", field.key);
        } catch (JSONException e){
            listener.onRequestComplete(e);
            e.printStackTrace();
        }
        BaseModel model = new BaseModel(context);
        model.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject data, Exception error) {
                if (error != null){
                    listener.onRequestComplete(error);
                }else {
                    try{
                        // This uses the same status rule as ModelPR: absent or null status means
                        // success, and only an explicit STT_ERROR value turns the server's "msg"
                        // into the error.
                        if(!data.has("status") || data.isNull("status") || data.getInt("status")!=Const.STT_ERROR){
                            listener.onRequestComplete(null);
                        }else{
                            listener.onRequestComplete( new Exception(data.getString("msg")));
                        }
                    }catch (JSONException e){listener.onRequestComplete(e);}
                }
            }
        });
    }
}
