/*
 * Fetches warehouse document details, lot labels, lot sources and lot history from the server's
 * JSON API and hands the results to callers through callback interfaces. Each static method builds
 * a URL from Global.urlApi plus an identifier, sends a GET through its own BaseModel, and in the
 * response callback first forwards any transport exception. It then treats a status equal to
 * Const.STT_ERROR as a failure carrying the server's msg, and otherwise parses the data array.
 * Transaction-style rows go through the inherited parsingTransDetail, while label rows are filled
 * field by field into the nested label class. The methods keep no state between calls; each
 * outcome goes back through the listener as either data or an exception, together with the
 * requested number where the callback has a slot for it.
 */
package com.telvelia.phonebase.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All entry points are static, so callers use the class directly and no instance state is
 * involved.
 */
public class TransDetail extends BaseParsing {
    /**
     * Log tag used for server error messages and JSON parse failures.
     */
    public static final String TAG = "TransDetail";
    /**
     * Loads the detail rows of one document from wh/transdetail/{docNo}, with docNo placed into
     * the path as given. The result reaches listener.onGetList together with docNo, so a caller
     * handling several documents can match each answer to its request.
     */
    public static void getDetailDocument(String docNo,Context context, OnGetListListener listener){
        String url = Global.urlApi+"wh/transdetail/"+docNo;

        // Request Data
        BaseModel baseModel = new BaseModel(context);
        // The callback below is the only place results are produced; the method itself returns
        // nothing and delivers its outcome solely through listener.
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject object, Exception ex) {
                // A transport failure from BaseModel is passed straight through, and object is not
                // inspected in that case.
                if(ex!=null){
                    listener.onGetList(null,docNo,ex);
                    return;
                }

                try {
                    // The status key is optional: when it is absent or JSON null, the response
                    // counts as success and parsing continues with data. Only a value equal to
                    // Const.STT_ERROR stops here. A non-numeric status or a missing msg makes
                    // getInt or getString throw JSONException, which the catch below reports
                    // instead.
                    if(object.has("status") && !object.isNull("status")){
                        if(object.getInt("status")==Const.STT_ERROR){
                            // The server's msg is logged and wrapped in a plain Exception, so
                            // callers read it through getMessage.
                            Log.d(TAG,object.getString("msg"));
                            listener.onGetList(null,docNo,new Exception(object.getString("msg")));
                            return;
                        }
                    }

                    // A missing or null data key and an empty array get different messages, so the
                    // caller can tell an absent payload from a document with no rows.
                    if(object.has("data") && !object.isNull("data")){
                        JSONArray jsonArray = object.getJSONArray("data");

                        List<BaseEntity.TransDetail> list = new ArrayList<>();
                        if(jsonArray.length()>0){
                            for (int i=0; i<jsonArray.length(); i++){
                                // Each element must be a JSON object. An element that is not an
                                // object throws JSONException, and the whole list is discarded
                                // rather than just that row.
                                list.add(parsingTransDetail(jsonArray.getJSONObject(i)));
                            }

                            listener.onGetList(list,docNo,null);
                        }else{
                            listener.onGetList(null,docNo,new Exception("Detail Dokumen tidak ditemukan"));
                        }
                    }else{
                        listener.onGetList(null,docNo,new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException e){
                    // Parse failures are logged and forwarded as the exception itself with a null
                    // list, matching the other failure branches.
                    Log.d(TAG,e.toString());
                    listener.onGetList(null,docNo,e);
                }

            }
        });
    }

    /**
     * Fetches label rows for a lot from wh/labeldetail/{NoLOT} and builds label objects key by key
     * instead of through parsingTransDetail, since the result type is label.
     */
    public static void getLabelDetail(String NoLOT, Context context, final onGetLabelDetailListener listener){
        String url = Global.urlApi+"wh/labeldetail/"+NoLOT;

        // Request Data
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject object, Exception ex) {
                if(ex!=null){
                    listener.onGetLabelDetail(null,NoLOT,ex);
                    return;
                }

                try {
                    if(object.has("status") && !object.isNull("status")){
                        if(object.getInt("status")==Const.STT_ERROR){
                            Log.d(TAG,object.getString("msg"));
                            listener.onGetLabelDetail(null,NoLOT,new Exception(object.getString("msg")));
                            return;
                        }
                    }

                    if(object.has("data") && !object.isNull("data")){
                        JSONArray jsonArray = object.getJSONArray("data");

                        // Here the list is created only when rows exist, whereas getDetailDocument
                        // allocates it first; the outcome for the caller is the same.
                        if(jsonArray.length()>0){
                            List<label> list = new ArrayList<>();
                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jo = jsonArray.getJSONObject(i);

                                // Each key is copied only when it is present and not JSON null.
                                // Otherwise the field keeps its Java default, null for strings and
                                // 0.0 for doubles, so callers must handle both.
                                label o = new label();


                                if(jo.has("Nomor") && !jo.isNull("Nomor"))o.Nomor=jo.getString("Nomor");
                                if(jo.has("Tanggal") && !jo.isNull("Tanggal"))o.Tanggal=jo.getString("Tanggal");
                                if(jo.has("KdTr") && !jo.isNull("KdTr"))o.KdTr=jo.getString("KdTr");
                                if(jo.has("TipeTr") && !jo.isNull("TipeTr"))o.TipeTr=jo.getString("TipeTr");
                                if(jo.has("NmTr") && !jo.isNull("NmTr"))o.NmTr=jo.getString("NmTr");
                                if(jo.has("CusSup") && !jo.isNull("CusSup"))o.CusSup=jo.getString("CusSup");
                                if(jo.has("No_OK") && !jo.isNull("No_OK"))o.No_OK=jo.getString("No_OK");

                                if(jo.has("FGNmBar") && !jo.isNull("FGNmBar"))o.FGNmBar=jo.getString("FGNmBar");
                                if(jo.has("NoBar") && !jo.isNull("NoBar"))o.NoBar=jo.getString("NoBar");
                                if(jo.has("NmBar") && !jo.isNull("NmBar"))o.NmBar=jo.getString("NmBar");
                                // NoClass arrives as a single value but is stored as a one-element
                                // array, so "A" becomes {"A"}. When the key is absent the array
                                // stays null rather than empty.
                                if(jo.has("NoClass") && !jo.isNull("NoClass"))o.NoClass=new String[]{jo.getString("NoClass")};
                                // getDouble accepts numbers or numeric strings. A value like "abc"
                                // throws JSONException and fails the whole request, not just this
                                // row.
                                if(jo.has("unit2kg") && !jo.isNull("unit2kg"))o.unit2kg=jo.getDouble("unit2kg");
                                if(jo.has("KdGudang") && !jo.isNull("KdGudang"))o.KdGudang=jo.getString("KdGudang");
                                if(jo.has("KdLokasi") && !jo.isNull("KdLokasi"))o.KdLokasi=jo.getString("KdLokasi");

                                if(jo.has("SJ_DOD") && !jo.isNull("SJ_DOD"))o.SJ_DOD=jo.getString("SJ_DOD");
                                if(jo.has("SJ_NOITM") && !jo.isNull("SJ_NOITM"))o.SJ_NOITM=jo.getString("SJ_NOITM");

                                // The lValue and used* fields are not read here, so label rows
                                // from this endpoint always carry 0.0 in them; getWIPSources is
                                // the method that fills them.
                                if(jo.has("Qty") && !jo.isNull("Qty"))o.Qty=jo.getDouble("Qty");
                                if(jo.has("QtyKg") && !jo.isNull("QtyKg"))o.QtyKg=jo.getDouble("QtyKg");
                                if(jo.has("QtyMeter") && !jo.isNull("QtyMeter"))o.QtyMeter=jo.getDouble("QtyMeter");
                                if(jo.has("satuan") && !jo.isNull("satuan"))o.satuan=jo.getString("satuan");
                                if(jo.has("satuan1") && !jo.isNull("satuan1"))o.satuan1=jo.getString("satuan1");

                                if(jo.has("CrtDt") && !jo.isNull("CrtDt"))o.CrtDt=jo.getString("CrtDt");
                                if(jo.has("UpdDt") && !jo.isNull("UpdDt"))o.UpdDt=jo.getString("UpdDt");

                                if(jo.has("CrtBy") && !jo.isNull("CrtBy"))o.CrtBy=jo.getString("CrtBy");

                                if(jo.has("NoLOT") && !jo.isNull("NoLOT"))o.NoLOT=jo.getString("NoLOT");
                                if(jo.has("WIPType") && !jo.isNull("WIPType"))o.WIPType=jo.getString("WIPType");

                                list.add(o);
                            }

                            // Rows keep the server's order, and isSelected is never set by
                            // parsing, so it starts false.
                            listener.onGetLabelDetail(list,NoLOT,null);
                        }else{
                            listener.onGetLabelDetail(null,NoLOT,new Exception("Detail tidak ditemukan"));
                        }
                    }else{
                        listener.onGetLabelDetail(null,NoLOT,new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException e){
                    Log.d(TAG,e.toString());
                    listener.onGetLabelDetail(null,NoLOT,e);
                }

            }
        });
    }

    /**
     * Uses the same request and parsing shape as getLabelDetail, but against the /source sub-path
     * of the lot, and it also reads the LValue and Used* keys.
     */
    public static void getWIPSources(String NoLOT, Context context, final onGetSourcesListener listener){
        String url = Global.urlApi+"wh/labeldetail/"+NoLOT+"/source";

        // Request Data
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject object, Exception ex) {
                if(ex!=null){
                    listener.onGetSources(null,NoLOT,ex);
                    return;
                }

                try {
                    if(object.has("status") && !object.isNull("status")){
                        if(object.getInt("status")==Const.STT_ERROR){
                            Log.d(TAG,object.getString("msg"));
                            listener.onGetSources(null,NoLOT,new Exception(object.getString("msg")));
                            return;
                        }
                    }

                    if(object.has("data") && !object.isNull("data")){
                        JSONArray jsonArray = object.getJSONArray("data");

                        if(jsonArray.length()>0){
                            List<label> list = new ArrayList<>();
                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jo = jsonArray.getJSONObject(i);

                                label o = new label();
                                if(jo.has("Nomor") && !jo.isNull("Nomor"))o.Nomor=jo.getString("Nomor");
                                if(jo.has("Tanggal") && !jo.isNull("Tanggal"))o.Tanggal=jo.getString("Tanggal");
                                if(jo.has("KdTr") && !jo.isNull("KdTr"))o.KdTr=jo.getString("KdTr");
                                if(jo.has("NmTr") && !jo.isNull("NmTr"))o.NmTr=jo.getString("NmTr");
                                if(jo.has("TipeTr") && !jo.isNull("TipeTr"))o.TipeTr=jo.getString("TipeTr");
                                if(jo.has("CusSup") && !jo.isNull("CusSup"))o.CusSup=jo.getString("CusSup");
                                if(jo.has("No_OK") && !jo.isNull("No_OK"))o.No_OK=jo.getString("No_OK");

                                if(jo.has("FGNmBar") && !jo.isNull("FGNmBar"))o.FGNmBar=jo.getString("FGNmBar");
                                if(jo.has("NoBar") && !jo.isNull("NoBar"))o.NoBar=jo.getString("NoBar");
                                if(jo.has("NmBar") && !jo.isNull("NmBar"))o.NmBar=jo.getString("NmBar");
                                if(jo.has("NoClass") && !jo.isNull("NoClass"))o.NoClass=new String[]{jo.getString("NoClass")};
                                if(jo.has("unit2kg") && !jo.isNull("unit2kg"))o.unit2kg=jo.getDouble("unit2kg");
                                if(jo.has("KdGudang") && !jo.isNull("KdGudang"))o.KdGudang=jo.getString("KdGudang");
                                if(jo.has("KdLokasi") && !jo.isNull("KdLokasi"))o.KdLokasi=jo.getString("KdLokasi");

                                if(jo.has("SJ_DOD") && !jo.isNull("SJ_DOD"))o.SJ_DOD=jo.getString("SJ_DOD");
                                if(jo.has("SJ_NOITM") && !jo.isNull("SJ_NOITM"))o.SJ_NOITM=jo.getString("SJ_NOITM");

                                if(jo.has("Qty") && !jo.isNull("Qty"))o.Qty=jo.getDouble("Qty");
                                if(jo.has("QtyKg") && !jo.isNull("QtyKg"))o.QtyKg=jo.getDouble("QtyKg");
                                if(jo.has("QtyMeter") && !jo.isNull("QtyMeter"))o.QtyMeter=jo.getDouble("QtyMeter");

                                // Server keys start with a capital while the target fields start
                                // lowercase, so UsedQtyKg fills usedQtyKg. Renaming either side
                                // leaves the field at 0.0 without any error, because absent keys
                                // are skipped.
                                if(jo.has("LValue") && !jo.isNull("LValue"))o.lValue=jo.getDouble("LValue");
                                if(jo.has("UsedQty") && !jo.isNull("UsedQty"))o.usedQty=jo.getDouble("UsedQty");
                                if(jo.has("UsedQtyKg") && !jo.isNull("UsedQtyKg"))o.usedQtyKg=jo.getDouble("UsedQtyKg");
                                if(jo.has("UsedQtyMeter") && !jo.isNull("UsedQtyMeter"))o.usedQtyMeter=jo.getDouble("UsedQtyMeter");
                                if(jo.has("UsedLValue") && !jo.isNull("UsedLValue"))o.usedLValue=jo.getDouble("UsedLValue");

                                if(jo.has("satuan") && !jo.isNull("satuan"))o.satuan=jo.getString("satuan");
                                if(jo.has("satuan1") && !jo.isNull("satuan1"))o.satuan1=jo.getString("satuan1");

                                if(jo.has("CrtDt") && !jo.isNull("CrtDt"))o.CrtDt=jo.getString("CrtDt");
                                if(jo.has("UpdDt") && !jo.isNull("UpdDt"))o.UpdDt=jo.getString("UpdDt");

                                if(jo.has("CrtBy") && !jo.isNull("CrtBy"))o.CrtBy=jo.getString("CrtBy");

                                if(jo.has("NoLOT") && !jo.isNull("NoLOT"))o.NoLOT=jo.getString("NoLOT");
                                if(jo.has("WIPType") && !jo.isNull("WIPType"))o.WIPType=jo.getString("WIPType");


                                list.add(o);
                            }
                            // Delivered through onGetSources with the lot number echoed back.
                            listener.onGetSources(list,NoLOT,null);
                        }else{
                            listener.onGetSources(null,NoLOT,new Exception("Detail tidak ditemukan"));
                        }
                    }else{
                        listener.onGetSources(null,NoLOT,new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException e){
                    Log.d(TAG,e.toString());
                    listener.onGetSources(null,NoLOT,e);
                }

            }
        });
    }

    /**
     * Loads the rows under the lot's /history sub-path and parses them like document details
     * through parsingTransDetail, returning BaseEntity.TransDetail items rather than labels.
     */
    public static void getWIPTransaction(String NoLOT, Context context, final onGetTransactionstListener listener){
        String url = Global.urlApi+"wh/labeldetail/"+NoLOT+"/history";

        // Request Data
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject object, Exception ex) {
                if(ex!=null){
                    listener.onTransactions(null,NoLOT,ex);
                    return;
                }

                try {
                    if(object.has("status") && !object.isNull("status")){
                        if(object.getInt("status")==Const.STT_ERROR){
                            Log.d(TAG,object.getString("msg"));
                            listener.onTransactions(null,NoLOT,new Exception(object.getString("msg")));
                            return;
                        }
                    }

                    if(object.has("data") && !object.isNull("data")){
                        JSONArray jsonArray = object.getJSONArray("data");

                        // The list is created before the length check but is only handed out when
                        // it is non-empty; an empty array yields a null list plus an exception.
                        List<BaseEntity.TransDetail> list = new ArrayList<>();
                        if(jsonArray.length()>0){
                            for (int i=0; i<jsonArray.length(); i++){
                                list.add(parsingTransDetail(jsonArray.getJSONObject(i)));
                            }

                            listener.onTransactions(list,NoLOT,null);
                        }else{
                            listener.onTransactions(null,NoLOT,new Exception("Detail Dokumen tidak ditemukan"));
                        }
                    }else{
                        listener.onTransactions(null,NoLOT,new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException e){
                    Log.d(TAG,e.toString());
                    listener.onTransactions(null,NoLOT,e);
                }

            }
        });
    }

    /**
     * Reads wh/lothistory/{NoLOT}, a different path from the /history sub-path used by
     * getWIPTransaction. It reports through OnGetListListener, the same callback type as
     * getDetailDocument, with the lot number in the docNo slot.
     */
    public static void getLOTHistory(String NoLOT,Context context, OnGetListListener listener){
        String url = Global.urlApi+"wh/lothistory/"+NoLOT;

        // Request Data
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject object, Exception ex) {
                if(ex!=null){
                    listener.onGetList(null,NoLOT,ex);
                    return;
                }

                try {
                    if(object.has("status") && !object.isNull("status")){
                        if(object.getInt("status")==Const.STT_ERROR){
                            Log.d(TAG,object.getString("msg"));
                            listener.onGetList(null,NoLOT,new Exception(object.getString("msg")));
                            return;
                        }
                    }

                    if(object.has("data") && !object.isNull("data")){
                        JSONArray jsonArray = object.getJSONArray("data");

                        List<BaseEntity.TransDetail> list = new ArrayList<>();
                        if(jsonArray.length()>0){
                            for (int i=0; i<jsonArray.length(); i++){
                                list.add(parsingTransDetail(jsonArray.getJSONObject(i)));
                            }

                            listener.onGetList(list,NoLOT,null);
                        }else{
                            listener.onGetList(null,NoLOT,new Exception("Detail Dokumen tidak ditemukan"));
                        }
                    }else{
                        listener.onGetList(null,NoLOT,new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException e){
                    Log.d(TAG,e.toString());
                    listener.onGetList(null,NoLOT,e);
                }

            }
        });
    }

    /**
     * Chooses the endpoint by docType. Only an exact, case-sensitive "SO" uses the spk picking
     * path, with a trimmed docNo, the doc type and Global.whConfig as whcode; any other type uses
     * bpb/detail/{docNo} untrimmed.
     */
    public static void getDetailDocumentPicking(String docNo,String docType, String noClass, String kdGudang,Context context, OnGetListPickingListener listener){
        String url = Global.urlApi+"bpb/detail/"+docNo;
        if(docType.equals("SO")){
            url = Global.urlApi+"spk/document/detail/pick/"+docNo.trim()+"/"+docType+"?whcode="+Global.whConfig;
        }

        // This is logged before the query parameters are added, so the log shows the URL without
        // NoClass and KdGudang.
        Log.d("URL",url);
        // Uri.Builder percent-encodes the added values and joins them with & when a query already
        // exists. For docNo "A1 " and type "SO", the final URL is urlApi +
        // spk/document/detail/pick/A1/SO?whcode=<whConfig>&NoClass=<noClass>&KdGudang=<kdGudang>.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("NoClass", noClass);
        builder.appendQueryParameter("KdGudang",kdGudang);

        // url is reassigned here, so the request below uses the built and encoded form rather than
        // the earlier string.
        url = builder.toString();

        // Request Data
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject object, Exception ex) {
                if(ex!=null){
                    listener.onGetListPicking(null,docNo,ex);
                    return;
                }

                try {
                    if(object.has("status") && !object.isNull("status")){
                        if(object.getInt("status")==Const.STT_ERROR){
                            Log.d(TAG,object.getString("msg"));
                            listener.onGetListPicking(null,docNo,new Exception(object.getString("msg")));
                            return;
                        }
                    }

                    if(object.has("data") && !object.isNull("data")){
                        JSONArray jsonArray = object.getJSONArray("data");

                        List<BaseEntity.TransDetail> list = new ArrayList<>();
                        if(jsonArray.length()>0){
                            for (int i=0; i<jsonArray.length(); i++){
                                list.add(parsingTransDetail(jsonArray.getJSONObject(i)));
                            }

                            listener.onGetListPicking(list,docNo,null);
                        }else{
                            listener.onGetListPicking(null,docNo,new Exception("Detail Dokumen tidak ditemukan"));
                        }
                    }else{
                        listener.onGetListPicking(null,docNo,new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException e){
                    Log.d(TAG,e.toString());
                    listener.onGetListPicking(null,docNo,e);
                }

            }
        });
    }

    /**
     * Asks wh/lot/lasttransaction/{lotNo}/{type} for a lot's last transaction of one type. noClass
     * is concatenated into the query as passed, without the encoding that the picking request
     * applies.
     */
    public static void getLOTLastTransaction(String lotNo,String type,String noClass, Context context, final OnGetLotTransactionListener listener){
        String url = Global.urlApi+"wh/lot/lasttransaction/"+lotNo+"/"+type+"?NoClass="+noClass;

        Log.d(TAG,url);
        // Request Data
        BaseModel baseModel = new BaseModel(context);
        baseModel.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject object, Exception ex) {
                if(ex!=null){
                    listener.OnGetLotTransaction(null,ex);
                    return;
                }
                // The raw response is logged in full before parsing.
                Log.d("Response",object.toString());
                // This pre-created object is delivered only when the data array has at least one
                // element, and by then it has been replaced by a parsed row, so the empty instance
                // itself never reaches the listener.
                BaseEntity.TransDetail transDetail = new BaseEntity.TransDetail();

                try {
                    if(object.has("status") && !object.isNull("status")){
                        if(object.getInt("status")==Const.STT_ERROR){
                            Log.d(TAG,object.getString("msg"));
                            listener.OnGetLotTransaction(null,new Exception(object.getString("msg")));
                            return;
                        }
                    }

                    if(object.has("data") && !object.isNull("data")){
                        JSONArray jsonArray = object.getJSONArray("data");

                        if(jsonArray.length()>0){
                            // Every element is parsed, but each result overwrites the previous
                            // one, so only the last element is reported; for three rows, the third
                            // is returned.
                            for (int i=0; i<jsonArray.length(); i++){
                                transDetail = parsingTransDetail(jsonArray.getJSONObject(i));
                            }
                            listener.OnGetLotTransaction(transDetail,null);
                        }else{
                            // An empty array gets a message distinct from that for a missing data
                            // key.
                            listener.OnGetLotTransaction(null,new Exception("Data tidak ditemukan []"));
                        }
                    }else{
                        listener.OnGetLotTransaction(null,new Exception("Data tidak ditemukan"));
                    }

                }catch (JSONException e){
                    // Unlike the other methods, a parse failure here is forwarded without being
                    // logged.
                    listener.OnGetLotTransaction(null,e);
                }

            }
        });
    }

    /**
     * Across these callbacks, every failure branch passes a null list or detail with a non-null
     * exception, and success passes the data with a null exception. The identifier argument is the
     * one given to the request.
     */
    public interface onGetLabelDetailListener{public void onGetLabelDetail(List<label> labels,String NoLOT,Exception ex);}
    public interface onGetSourcesListener{public void onGetSources(List<label> labels, String NoLOT, Exception ex);}
    public interface onGetTransactionstListener{public void onTransactions(List<BaseEntity.TransDetail> list,String NoLOT, Exception ex);}
    public interface OnGetListListener{public void onGetList(List<BaseEntity.TransDetail> list,String docNo, Exception ex);}
    public interface OnGetListPickingListener{public void onGetListPicking(List<BaseEntity.TransDetail> list,String docNo, Exception ex);}
    /**
     * This callback carries no identifier, so a caller with several lookups pending cannot tell
     * from the arguments which lot an answer belongs to.
     */
    public interface OnGetLotTransactionListener{public void OnGetLotTransaction(BaseEntity.TransDetail detail, Exception ex);}

    /**
     * Mutable holder for one label row. Parsing fills it through public fields and leaves any
     * field without a matching key at its default.
     */
    public static class label{
        public String Nomor,Tanggal,KdTr,TipeTr,CusSup,No_OK,FGNmBar,NoBar,NmBar,KdGudang,SJ_DOD,SJ_NOITM, satuan,NmTr, NoLOT, WIPType,CrtBy,CrtDt,UpdDt,satuan1;
        /**
         * Holds one element when filled by this class, or stays null when the server omitted
         * NoClass.
         */
        public String[] NoClass;
        /**
         * lValue and the used* fields are filled only by getWIPSources; label rows from
         * getLabelDetail leave them at 0.0.
         */
        public double unit2kg,Qty,QtyKg,QtyMeter, lValue,usedQty,usedQtyKg,usedQtyMeter,usedLValue;
        public String KdLokasi;
        /**
         * Never touched by parsing; it starts false and is left for callers to toggle.
         */
        public boolean isSelected;
    }
}
