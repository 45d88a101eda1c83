/*
 * Loads a document list for a document type and a location, choosing between two API endpoints.
 * Each entry is parsed into a Document with DocNo, KdTr and Doc_Ref. getList builds the URL,
 * BaseModel performs the GET, and the response handler reports either the list or an exception
 * through OnGetDocByTyeListener. The checks run in a fixed order: the transport error first, then
 * an error status, then the data array.
 */
package com.telvelia.phonebase.model;

import android.content.Context;

import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocByType {
    public static final String TAG = "DocByType";

    /**
     * DocType must be non-null, since equals is called on it. noClass is used only by the BPB
     * endpoint. DocType and Location go into the path as given, without encoding.
     */
    public static void getList(String DocType, String Location, String noClass, Context context, OnGetDocByTyeListener listener){

        String url = Global.urlApi+"wh/documentlist/"+DocType+"/"+Location;

        // For DocType "BPB", Location "L1" and noClass "C2", the URL becomes urlApi +
        // "bpb/doclist/L1/C2", and DocType itself is left out of it. Any other type, such as "X",
        // keeps urlApi + "wh/documentlist/X/L1".
        if(DocType.equals("BPB"))
            url = Global.urlApi+"bpb/doclist/"+Location+"/"+noClass;

        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject object, Exception e) {
                if(e != null){
                    listener.onGetListByType(null, e);
                    return;
                }
                try {
                    // An error status turns msg into the exception. If msg is absent, the
                    // JSONException from getString goes to the listener through the catch.
                    if(object.has("status") && !object.isNull("status"))
                        if(object.getInt("status") == Const.STT_ERROR){
                            listener.onGetListByType(null,new Exception(object.getString("msg")));
                            return;
                        }

                    // A missing or null data key is an error, while an empty array gives an empty
                    // list.
                    if(object.has("data") && !object.isNull("data")){
                        JSONArray Data = object.getJSONArray("data");

                        List<Document> DataList = new ArrayList<>();
                        // Each entry becomes one Document in response order. Fields missing or
                        // null in the entry stay null on it.
                        for(int i = 0; i < Data.length(); i++){
                            Document byType = new Document();
                            JSONObject data = Data.getJSONObject(i);

                            //DocNo
                            if(data.has("DocNo") && !data.isNull("DocNo"))
                                byType.DocNo = data.getString("DocNo");
                            //KdTr
                            if(data.has("KdTr") && !data.isNull("KdTr"))
                                byType.KdTr = data.getString("KdTr");
                            //Doc_Ref
                            if(data.has("Doc_Ref") && !data.isNull("Doc_Ref"))
                                byType.Doc_Ref = data.getString("Doc_Ref");
                            DataList.add(byType);
                        }
                        listener.onGetListByType(DataList, null);
                    }else
                        listener.onGetListByType(null, new Exception("Data tidak ditemukan"));
                } catch (JSONException e1) {
                    listener.onGetListByType(null,e1);
                }
            }
        });
    }

    public interface OnGetDocByTyeListener{
        void onGetListByType(List<Document> list, Exception e);
    }
}
