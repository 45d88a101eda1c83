/*
 * Wraps the document photo API: paged list, detail, search, insert, note update and delete. Each
 * is a static method that builds one URL under Global.urlApi, runs one BaseModel request and
 * answers through its own listener interface. On success the write calls (insertPhoto, updateNote,
 * deleteItem) pass the raw JSON response on. The read calls parse the data array into Item or
 * ItemDetail objects, prefixing each url with Global.urlImg. Every handler checks the transport
 * error first, then an error status, then the payload. getDetailDocument and findDocument share
 * onGetDetailDocumentListener, but each reports through a different one of its two methods.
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

public class EDocument {

    public static String TAG = EDocument.class.getSimpleName();

    /**
     * DocNo is encoded before it goes into the path, and SeqNo goes in as given. DocNo is handed
     * back in every callback, so a caller running several deletes can tell which one finished.
     */
    public static void deleteItem(Context context, String DocNo, String SeqNo, onDeleteListener listener){
        // Uri.encode turns "/" into "%2F", so DocNo "A/1" with SeqNo "3" gives urlApi +
        // "document/A%2F1/3".
        String url = Global.urlApi+"document/"+Uri.encode(DocNo)+"/"+SeqNo;
        // A fresh BaseModel is created for each call, and no instance is kept between calls.
        new BaseModel(context).JsonRequestDELETE(context, url, null, new BaseModel.onJsonDELETEResponseListener() {
            @Override
            public void onJsonDELETEResponsed(JSONObject response, Exception e) {
                if(e != null){
                    listener.onDeleted(null,DocNo,e);
                    return;
                }
                try {
                    // A response with no status never gets here: BaseModel reports it as an error.
                    if(response.has("status") && !response.isNull("status")) {
                        // On an error status the exception text comes from msg. A missing msg
                        // makes getString throw, and the catch reports that JSONException with
                        // DocNo still attached.
                        if(response.getInt("status") == Const.STT_ERROR){
                            listener.onDeleted(null, DocNo,new Exception(response.getString("msg")));
                            return;
                        }
                        // Success hands back the raw response with no parsing, so a caller reads
                        // any returned fields itself.
                        listener.onDeleted(response,DocNo,null);
                    }
                } catch (JSONException ex) {
                    listener.onDeleted(null,DocNo,ex);
                }
            }
        });

    }

    public interface onDeleteListener{
        void onDeleted(JSONObject response, String DocNo, Exception e);
    }

    /**
     * body goes out as the PUT payload, and the method puts nothing into it. The URL is the same
     * one insertPhoto posts to.
     */
    public static void updateNote(Context context, JSONObject body, onUpdateNoteListener listener){

        String url = Global.urlApi+"document";
        // Only the HTTP method tells this call apart from insertPhoto, since both target urlApi +
        // "document".
        new BaseModel(context).JsonRequestPUT(context, url, body, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception e) {
                if(e != null){
                    listener.onUpdatedNote(null,e);
                    return;
                }
                try {
                    // A response with no status never gets here: BaseModel reports it as an error.
                    if(response.has("status") && !response.isNull("status")) {
                        // Handled like deleteItem: an error status gives an exception built from
                        // msg, and any other status passes the raw response on.
                        if(response.getInt("status") == Const.STT_ERROR){
                            listener.onUpdatedNote(null, new Exception(response.getString("msg")));
                            return;
                        }
                        listener.onUpdatedNote(response,null);
                    }
                } catch (JSONException ex) {
                    listener.onUpdatedNote(null,ex);
                }
            }
        });
    }

    public interface onUpdateNoteListener{
        void onUpdatedNote(JSONObject response, Exception e);
    }

    /**
     * body goes out unchanged as the POST payload. The server's reply is passed back whole, with
     * no fields extracted.
     */
    public static void insertPhoto(Context context, JSONObject body, onInsertListener listener){
        String url = Global.urlApi+"document";
        new BaseModel(context).JsonRequestPOST(context, url, body, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception e) {
                if(e != null){
                    listener.onInserted(null, e);
                    return;
                }
                try {
                    // A response with no status never gets here: BaseModel reports it as an error.
                    // Status 0 reports msg as the error.
                    if(response.has("status") && !response.isNull("status")) {
                        if(response.getInt("status") == Const.STT_ERROR){
                            listener.onInserted(null, new Exception(response.getString("msg")));
                            return;
                        }
                        // Any status other than Const.STT_ERROR counts as success here.
                        listener.onInserted(response,null);
                    }
                } catch (JSONException ex) {
                    listener.onInserted(null,ex);
                }
            }
        });
    }

    public interface onInsertListener{
        void onInserted(JSONObject response, Exception e);
    }

    /**
     * Get List All Dokumen Foto
     * @param context
     * @param page page dari api
     * @param DocType Tipe Dokument
     * @param listener Callback
     */
    public static void getListDocument(Context context, int page, String DocType, onGetDocumentsListener listener) {

        // Uri.Builder encodes each query value, so page 2 with DocType "X" gives urlApi +
        // "document?page=2&size=50&DocType=X". The page size is always 50, so the caller moves
        // through results by changing page.
        String url = Uri.parse(Global.urlApi+"document")
                .buildUpon()
                .appendQueryParameter("page", page+"")
                .appendQueryParameter("size", "50")
                .appendQueryParameter("DocType", DocType)
                .toString();

        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject object, Exception e) {

                if(e != null){
                    listener.onGetDocuments(null,e);
                    return;
                }

                try {
                    // An error status stops here with msg as the exception. A non-numeric status
                    // or a missing msg makes getInt or getString throw into the catch.
                    if(object.has("status") && !object.isNull("status"))
                        if(object.getInt("status") == Const.STT_ERROR){
                            listener.onGetDocuments(null, new Exception(object.getString("msg")));
                            return;
                        }
                    if(object.has("data") && !object.isNull("data")){
                        JSONArray data = object.getJSONArray("data");
                        List<EDocument.Item> listItem = new ArrayList<>();
                        // An empty array is a normal result here and arrives as an empty list, so
                        // an empty page is not an error. getDetailDocument treats the same case as
                        // not found.
                        if(data.length() == 0){
                            listener.onGetDocuments(listItem, null);
                            return;
                        }
                        for(int x = 0; x < data.length(); x++){

                            // Each entry becomes its own Item in response order. A key that is
                            // missing or null leaves that field null.
                            Item item = new Item();
                            JSONObject itemData = data.getJSONObject(x);

                            if(itemData.has("DocNo") && !itemData.isNull("DocNo"))
                                item.DocNo = itemData.getString("DocNo");
                            if(itemData.has("DocDate") && !itemData.isNull("DocDate"))
                                item.DocDate = itemData.getString("DocDate");
                            if(itemData.has("DocType") && !itemData.isNull("DocType"))
                                item.DocType = itemData.getString("DocType");
                            if(itemData.has("SeqNo") && !itemData.isNull("SeqNo"))
                                item.SeqNo = itemData.getString("SeqNo");
                            // Global.urlImg is prepended to the stored value, so "a.jpg" becomes
                            // Global.urlImg + "a.jpg".
                            if(itemData.has("url") && !itemData.isNull("url"))
                                item.url = Global.urlImg+itemData.getString("url");
                            if(itemData.has("Notes") && !itemData.isNull("Notes"))
                                item.Notes = itemData.getString("Notes");
                            if(itemData.has("ImageDate") && !itemData.isNull("ImageDate"))
                                item.ImageDate = itemData.getString("ImageDate");
                            if(itemData.has("CrtBy") && !itemData.isNull("CrtBy"))
                                item.CrtBy = itemData.getString("CrtBy");
                            if(itemData.has("NmCustomer") && !itemData.isNull("NmCustomer"))
                                item.NmCustomer = itemData.getString("NmCustomer");

                            listItem.add(item);
                        }
                        // Any JSONException while reading an entry skips this line and goes to the
                        // catch, so no partial list is delivered.
                        listener.onGetDocuments(listItem, null);
                    }else
                        listener.onGetDocuments(null, new Exception("Data tidak ditemukan"));
                } catch (JSONException exx) {
                    listener.onGetDocuments(null, exx);
                }
            }
        });

    }



    /**
     * Receives either the parsed page or an exception. On an empty page it receives an empty list
     * and a null exception.
     */
    public interface onGetDocumentsListener {
        void onGetDocuments(List<Item> list, Exception e);
    }

    /**
     * One row of the paged list. All values are kept as strings, because getString also turns
     * numeric JSON values into text.
     */
    public static class Item {
        public String DocNo, DocDate, DocType, SeqNo, url, Notes, ImageDate, CrtBy, NmCustomer;
    }

    /**
     * DocNo is encoded before it goes into the path. Results arrive through onGetDetailDocument
     * only.
     */
    public static void getDetailDocument(Context context, String DocNo, onGetDetailDocumentListener listener) {

        // DocNo "a b" gives urlApi + "document/a%20b".
        String url = Global.urlApi+"document/"+Uri.encode(DocNo);

        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject object, Exception e) {

                if(e != null){
                    listener.onGetDetailDocument(null,e);
                    return;
                }

                try {
                    // An error status becomes an exception carrying msg. A missing msg ends in the
                    // catch instead.
                    if(object.has("status") && !object.isNull("status"))
                        if(object.getInt("status") == Const.STT_ERROR){
                            listener.onGetDetailDocument(null, new Exception(object.getString("msg")));
                            return;
                        }
                    if(object.has("data") && !object.isNull("data")){
                        JSONArray data = object.getJSONArray("data");
                        List<EDocument.ItemDetail> listItem = new ArrayList<>();
                        // An empty array is reported as not found, so onGetDetailDocument only
                        // ever receives a non-empty list.
                        if(data.length() == 0){
                            listener.onGetDetailDocument(null,new Exception("Data tidak ditemukan"));
                            return;
                        }
                        for(int x = 0; x < data.length(); x++){

                            // Each row becomes its own ItemDetail in response order, and its url
                            // gets the Global.urlImg prefix like Item.url.
                            ItemDetail item = new ItemDetail();
                            JSONObject itemData = data.getJSONObject(x);
                            //id
                            if(itemData.has("id") && !itemData.isNull("id"))
                                item.id = itemData.getString("id");
                            //Coid
                            if(itemData.has("Coid") && !itemData.isNull("Coid"))
                                item.Coid = itemData.getString("Coid");
                            //DocNo
                            if(itemData.has("DocNo") && !itemData.isNull("DocNo"))
                                item.DocNo = itemData.getString("DocNo");
                            //DocType
                            if(itemData.has("DocType") && !itemData.isNull("DocType"))
                                item.DocType = itemData.getString("DocType");
                            //DocDate
                            if(itemData.has("DocDate") && !itemData.isNull("DocDate"))
                                item.DocDate = itemData.getString("DocDate");
                            //SeqNo
                            if(itemData.has("SeqNo") && !itemData.isNull("SeqNo"))
                                item.SeqNo = itemData.getString("SeqNo");
                            //url
                            if(itemData.has("url") && !itemData.isNull("url"))
                                item.url = Global.urlImg+itemData.getString("url");
                            //ImageDate
                            if(itemData.has("ImageDate") && !itemData.isNull("ImageDate"))
                                item.ImageDate = itemData.getString("ImageDate");
                            //Notes
                            if(itemData.has("Notes") && !itemData.isNull("Notes"))
                                item.Notes= itemData.getString("Notes");
                            //CrtBy
                            if(itemData.has("CrtBy") && !itemData.isNull("CrtBy"))
                                item.CrtBy = itemData.getString("CrtBy");
                            //NmCustomer
                            if(itemData.has("NmCustomer") && !itemData.isNull("NmCustomer"))
                                item.NmCustomer = itemData.getString("NmCustomer");
                            //UpdBy
                            if(itemData.has("UpdBy") && !itemData.isNull("UpdBy"))
                                item.UpdBy = itemData.getString("UpdBy");
                            //UpdDt
                            if(itemData.has("UpdDt") && !itemData.isNull("UpdDt"))
                                item.UpdDt = itemData.getString("UpdDt");



                            listItem.add(item);
                        }
                        // Reached only after every row parsed without a JSONException. A failure
                        // on any row goes to the catch instead.
                        listener.onGetDetailDocument(listItem, null);
                    }else
                        listener.onGetDetailDocument(null,new Exception("Data tidak ditemukan"));
                } catch (JSONException exx) {
                    listener.onGetDetailDocument(null, exx);
                }
            }
        });

    }

    /**
     * key is encoded before it goes into the path. Only id, Coid, DocNo, DocType, DocDate and NmCustomer are
     * filled, so SeqNo, url, Notes, ImageDate, CrtBy, UpdBy and UpdDt stay null.
     */
    public static void findDocument(Context context, String key, onGetDetailDocumentListener listener){
        // key is encoded as a single path segment, so "a/b" becomes "document/find/a%2Fb".
        String url = Global.urlApi+"document/find/"+Uri.encode(key);
        BaseModel model = new BaseModel(context);
        model.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject object, Exception e) {

                if(e != null){
                    // Both the results and the errors of this search go to onFindDocument and
                    // never to onGetDetailDocument.
                    listener.onFindDocument(null,e);
                    return;
                }

                try {
                    if(object.has("status") && !object.isNull("status"))
                        if(object.getInt("status") == Const.STT_ERROR){
                            listener.onFindDocument(null, new Exception(object.getString("msg")));
                            return;
                        }
                    if(object.has("data") && !object.isNull("data")){
                        JSONArray data = object.getJSONArray("data");
                        List<EDocument.ItemDetail> listItem = new ArrayList<>();
                        // As in getDetailDocument, an empty array is not found rather than an
                        // empty list.
                        if(data.length() == 0){
                            listener.onFindDocument(null,new Exception("Data tidak ditemukan"));
                            return;
                        }
                        for(int x = 0; x < data.length(); x++){

                            ItemDetail item = new ItemDetail();
                            JSONObject itemData = data.getJSONObject(x);

                            //id
                            if(itemData.has("id") && !itemData.isNull("id"))
                                item.id = itemData.getString("id");
                            //Coid
                            if(itemData.has("Coid") && !itemData.isNull("Coid"))
                                item.Coid = itemData.getString("Coid");
                            //DocNo
                            if(itemData.has("DocNo") && !itemData.isNull("DocNo"))
                                item.DocNo = itemData.getString("DocNo");
                            //DocType
                            if(itemData.has("DocType") && !itemData.isNull("DocType"))
                                item.DocType = itemData.getString("DocType");
                            //DocDate
                            if(itemData.has("DocDate") && !itemData.isNull("DocDate"))
                                item.DocDate = itemData.getString("DocDate");
                            //NmCustomer
                            if(itemData.has("NmCustomer") && !itemData.isNull("NmCustomer"))
                                item.NmCustomer = itemData.getString("NmCustomer");
                            listItem.add(item);
                        }
                        // The entries here carry only the six fields named above, so a caller
                        // needing url or Notes must fetch the detail separately.
                        listener.onFindDocument(listItem, null);
                    }else
                        listener.onFindDocument(null,new Exception("Data tidak ditemukan"));
                } catch (JSONException exx) {
                    listener.onFindDocument(null, exx);
                }
            }
        });
    }


    /**
     * An implementer must supply both methods even when only one of the two calls is used. Each
     * method receives either a non-empty list or an exception.
     */
    public interface onGetDetailDocumentListener{
        void onGetDetailDocument(List<ItemDetail> list, Exception e);
        void onFindDocument(List<ItemDetail> list, Exception e);
    }

    /**
     * A fuller record than Item that adds id, Coid, UpdBy and UpdDt. Which fields are filled
     * depends on the call that built it.
     */
    public static class ItemDetail {
        public String id, Coid, DocNo, DocType, DocDate, SeqNo, url, Notes, ImageDate, CrtBy, NmCustomer, UpdBy, UpdDt;
    }

}
