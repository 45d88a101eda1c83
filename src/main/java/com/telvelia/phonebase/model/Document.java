/*
 * Holds the plain document record that the list loaders in this package fill, together with the
 * call that loads the gudang list. getListGudang sends a GET to urlApi + "wh/gudang" through
 * BaseModel and writes the URL and the raw response to the debug log. It then parses each array
 * entry into a GudangItem. Results come back through onGetGudangListener as either a list or an
 * exception.
 */
package com.telvelia.phonebase.model;

import android.content.Context;
import android.util.Log;

import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Document {

    public static final String TAG = "Document";
    //Optional
    public String DocNo, KdTr, Doc_Ref;
    public String Article;

    public static void getListGudang(Context context, onGetGudangListener listener) {

        String url = Global.urlApi + "wh/gudang";
        Log.d(TAG, url);

        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject object, Exception e) {
                if(e != null){
                    listener.onGetGudang(null, e);
                    return;
                }
                // The whole response body goes to the debug log before its status is checked.
                Log.d("Response", object.toString());
                try {
                    // On an error status, msg is both logged and used as the exception text. A
                    // missing msg makes getString throw, and the catch reports that JSONException
                    // instead.
                    if(object.has("status") && !object.isNull("status"))
                        if(object.getInt("status") == Const.STT_ERROR){
                            Log.d(TAG, object.getString("msg"));
                            listener.onGetGudang(null, new Exception(object.getString("msg")));
                            return;
                        }
                    if(object.has("data") && !object.isNull("data")){
                        JSONArray data = object.getJSONArray("data");
                        // Unlike DocByLocation and DocByType, an empty data array is an error
                        // here, so onGetGudang never receives an empty list.
                        if(data.length() > 0){
                            List<GudangItem> list = new ArrayList<>();
                            for(int x = 0; x < data.length(); x++){
                                JSONObject item = data.getJSONObject(x);
                                GudangItem g = new GudangItem();
                                //kdGudang
                                if(item.has("kdGudang") && !item.isNull("kdGudang"))
                                    g.kdGudang =  item.getString("kdGudang");
                                //nmGudang
                                if(item.has("nmGudang") && !item.isNull("nmGudang"))
                                    g.nmGudang =  item.getString("nmGudang");
                                list.add(g);
                            }
                            listener.onGetGudang(list, null);
                        }else
                            listener.onGetGudang(null, new Exception("Tidak ada data gudang"));
                    }else
                        listener.onGetGudang(null, new Exception("Data tidak ditemukan"));

                } catch (JSONException exception) {
                    listener.onGetGudang(null, exception);
                }
            }
        });
    }

    /**
     * One gudang entry. kdGudang and nmGudang stay null when the response entry lacks them or
     * holds null.
     */
    public static class GudangItem{
        public String kdGudang, nmGudang;
    }

    public interface onGetGudangListener{
        void onGetGudang(List<GudangItem> list,Exception e);
    }

}
