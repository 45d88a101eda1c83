/*
 * Fetches the documents filed under one class from the warehouse API and returns them as Document
 * objects through a single callback. getList builds the URL and BaseModel runs the GET. The
 * anonymous handler then turns the JSON envelope into either a list or an exception. In every
 * handled outcome one argument of onGetList is non-null and the other is null: the list on
 * success, the exception otherwise.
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

public class DocByLocation {
    public static final String TAG = "DocByLocation";
    /**
     * Returns at once, and the result arrives later through listener. listener must be non-null
     * because each handled outcome calls it.
     */
    public static void getList(Context context, String NoClass, OnGteListListener listener) {

        // NoClass is percent-encoded into the query, and the two path segments are fixed.
        String url = Global.urlApi+"wh/docbylocation/AB/AB?NoClass="+Uri.encode(NoClass);


        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject object, Exception e) {
                if(e != null){
                    listener.onGetList(null,e);
                    return;
                }
                try {
                    // A status equal to Const.STT_ERROR stops here, and its msg becomes the
                    // exception text. If msg is absent, getString throws and the catch below
                    // reports that JSONException instead. Any other status, or no status at all,
                    // falls through to the data check.
                    if(object.has("status") && !object.isNull("status"))
                        if(object.getInt("status") == Const.STT_ERROR){
                            listener.onGetList(null,new Exception(object.getString("msg")));
                            return;
                        }

                    // A missing or null data key is reported as an error, so only a present array
                    // leads to a list.
                    if(object.has("data") && !object.isNull("data")){
                        JSONArray Data = object.getJSONArray("data");
                        List<Document> DataList = new ArrayList<>();
                        // An empty data array still succeeds with an empty list. A DocNo or KdTr
                        // that is missing or null in an entry stays null on that Document.
                        for(int x = 0; x < Data.length(); x++){
                            Document model = new Document();
                            JSONObject data = Data.getJSONObject(x);

                            //DocNo
                            if(data.has("DocNo") && !data.isNull("DocNo"))
                                model.DocNo = data.getString("DocNo");
                            //KdTr
                            if(data.has("KdTr") && !data.isNull("KdTr"))
                                model.KdTr = data.getString("KdTr");

                            DataList.add(model);
                        }
                        listener.onGetList(DataList, null);
                    }else
                        listener.onGetList(null,new Exception("Data tidak ditemukan"));

                } catch (JSONException e1) {
                    listener.onGetList(null,e1);
                }
            }
        });
    }


    public interface OnGteListListener{
        void onGetList(List<Document> list, Exception e);
    }
}
