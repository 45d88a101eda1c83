/*
 * Maps the finance back end's JSON and XML replies onto plain public-field holder classes, and
 * wraps the finance REST calls in static methods that answer through single-method listeners. A
 * typical call builds its URL by appending a path to Global.urlApi, sends it through a new
 * BaseModel, and checks three things in its callback, in this order: the transport error, a
 * "status" equal to Const.STT_ERROR (turned into an Exception carrying "msg"), and the "data" key.
 * The data is then handed to the matching static parser, such as getItem, ReimbursementItem or
 * parsingCard, or parsed inline. Nothing is shared between calls except the Global URL and token
 * values, which are only read. requestDataFaktur is the exception to this pattern: it takes a full
 * URL from the caller and parses XML instead of JSON.
 */
package com.telvelia.phonebase.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.telvelia.phonebase.library.XMLParser;
import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static com.telvelia.phonebase.library.Helper.jsonDouble;
import static com.telvelia.phonebase.library.Helper.jsonInt;
import static com.telvelia.phonebase.library.Helper.jsonString;

public class Finance {

    /**
     * Log tag for most Log.d and Log.e calls in this class; a few calls use their own literal tags
     * instead ("FAKTUR", "URL", "Response").
     */
    private static final String TAG = "FinanceModel";

    /**
     * Header record returned by the finance/dp endpoints and filled by getItem. Money values are
     * doubles, status and the two level fields are ints, and every other field, dates included,
     * stays a raw string exactly as the server sent it.
     */
    public static class Item{
        public String id, description, dept, crtby, crtdt, updby, upddt, dept1, dept2, me;
        public double total_request, total_use;
        public int status, level1, level2;
    }

    /**
     * One detail row of a finance/dp record, filled by getDetailDownPayment. seqNo is kept as a
     * string, and nominal as a double.
     */
    public static class ItemDetail{
        public String id, down_payment_id, seqNo, jurnal_keterangan;
        public int jurnal_reimbursement_det_id;
        public double nominal;
    }

    /**
     * Row type for getJurnalTipe, which fills it inline because it has no separate parser. Note
     * the capitalised JSON keys AcNo, Type and Ket.
     */
    public static class jurnalType{
        public int id, Type;
        public String AcNo, Ket;
    }

    /**
     * Record returned by finance/realisasi/{id}, filled by getRealisasiItem. isPO is an int read
     * straight from the JSON; no meaning is attached to its values here.
     */
    public static class Realisasi{
        public String id, down_payment_id, keterangan, no_po, CrtBy, UpdBy, CrtDt, UpdDt, me;
        public double total_use;
        public int status, isPO;
    }

    /**
     * Copies each JSON key into the field of the same name, one by one. The key strings must match
     * the server exactly, because lookup is by exact name. Missing or null keys are handled
     * entirely by jsonString, jsonDouble and jsonInt; this method adds no defaults or checks of
     * its own. A JSONException is not caught here: it propagates to the network callback, which
     * reports it to the listener.
     */
    public static Item getItem(JSONObject data) throws JSONException {
        Item model = new Finance.Item();
        model.id = jsonString("id", data);
        model.total_request = jsonDouble("total_request", data);
        model.total_use = jsonDouble("total_use", data);
        model.description = jsonString("description", data);
        model.dept = jsonString("dept", data);
        model.crtby = jsonString("crtby", data);
        model.crtdt = jsonString("crtdt", data);
        model.status = jsonInt("status", data);
        model.updby = jsonString("updby", data);
        model.upddt = jsonString("upddt", data);
        model.dept1 = jsonString("dept1", data);
        model.level1 = jsonInt("level1", data);
        model.dept2 = jsonString("dept2", data);
        model.level2 = jsonInt("level2", data);
        model.me = jsonString("me", data);
        return model;
    }

    /**
     * Parser for one finance/dp/detail row. jurnal_reimbursement_det_id is read as an int, while
     * id and down_payment_id stay strings.
     */
    public static ItemDetail getDetailDownPayment(JSONObject object) throws JSONException {
        ItemDetail model = new Finance.ItemDetail();
        model.id = jsonString("id", object);
        model.down_payment_id = jsonString("down_payment_id", object);
        model.seqNo = jsonString("seqNo", object);
        model.nominal = jsonDouble("nominal", object);
        model.jurnal_reimbursement_det_id = jsonInt("jurnal_reimbursement_det_id", object);
        model.jurnal_keterangan = jsonString("jurnal_keterangan", object);
        return model;
    }

    /**
     * Parser for a Realisasi row. The audit keys are mixed case here (CrtBy, CrtDt, UpdBy, UpdDt),
     * unlike the lowercase keys used by getItem.
     */
    public static Realisasi getRealisasiItem(JSONObject data) throws JSONException{
        Realisasi model = new Finance.Realisasi();
        model.id = jsonString("id", data);
        model.down_payment_id = jsonString("down_payment_id", data);
        model.keterangan = jsonString("keterangan", data);
        model.isPO = jsonInt("isPO", data);
        model.no_po = jsonString("no_po", data);
        model.status = jsonInt("status", data);
        // The creator may arrive under "CrtBy" or "crtby". If CrtBy reads as an empty string, the
        // lowercase key is used instead. For example, {"CrtBy":"","crtby":"u1"} gives "u1", and
        // {"CrtBy":"u2","crtby":"u1"} gives "u2". When CrtBy is not empty, it is simply read a
        // second time.
        model.CrtBy = jsonString("CrtBy", data).equals("") ? jsonString("crtby", data) : jsonString("CrtBy", data);
        model.CrtDt = jsonString("CrtDt", data);
        model.UpdBy = jsonString("UpdBy", data);
        model.UpdDt = jsonString("UpdDt", data);
        model.me = jsonString("me", data);
        model.total_use = jsonDouble("total_use", data);
        return model;
    }

    /**
     * Parser for one finance/realisasi/detail row. Besides copying keys, it builds the attachment
     * link from values read earlier in the same call, so the order of its assignments matters.
     */
    public static RealisasiDetail RealisasiDetailItem(JSONObject data) throws JSONException {
        RealisasiDetail model = new Finance.RealisasiDetail();
        model.id = jsonString("id", data);
        model.realisasi_id = jsonString("realisasi_id", data);
        model.usage_fee = jsonDouble("usage_fee", data);
        model.description = jsonString("description", data);
        model.attachment_id = jsonString("attachment_id", data);
        // The same fallback as in getRealisasiItem, with the preference reversed: lowercase
        // "crtby" is tried first, and "CrtBy" is read only when crtby is an empty string.
        model.crtby = jsonString("crtby", data).equals("") ? jsonString("CrtBy", data) : jsonString("crtby", data);
        model.crtdt = jsonString("crtdt", data);
        model.status = jsonInt("status", data);
        model.updby = jsonString("updby", data);
        model.upddt = jsonString("upddt", data);
        model.file_path = jsonString("file_path", data);
        model.file_name = jsonString("file_name", data);
        model.me = jsonString("me", data);
        model.jurnal_reimbursement_det_id = jsonInt("jurnal_reimbursement_det_id", data);
        model.jurnal_keterangan = jsonString("jurnal_keterangan", data);
        model.down_payment_id = jsonString("down_payment_id", data);
        model.down_payment_seqNo = jsonString("down_payment_seqNo", data);
        model.no_po = jsonString("no_po", data);
        // Builds the attachment link from the values just parsed: Global.urlImg + "/" + file_path
        // + "/" + file_name + "?etoken=" + Global.tokenApp. For example, file_path "a/b" and
        // file_name "x.jpg" give <urlImg>/a/b/x.jpg?etoken=<token>. This line must stay after the
        // file_path and file_name assignments; placed earlier, Java string concatenation would
        // insert the text "null". Nothing is URL-encoded, and the token is captured at parse time,
        // so the link does not follow later changes to Global.tokenApp.
        model.attachment = Global.urlImg+"/"+model.file_path+"/"+model.file_name+"?etoken="+Global.tokenApp;

        return model;
    }

    /**
     * Detail row of a realisation. attachment is the only field not copied from the JSON;
     * RealisasiDetailItem derives it.
     */
    public static class RealisasiDetail{
        public String id, realisasi_id, description, attachment_id, crtby, crtdt, updby, upddt, file_path,
                file_name, me, jurnal_keterangan, down_payment_id, down_payment_seqNo, no_po, attachment;
        public double usage_fee;
        public int status, jurnal_reimbursement_det_id;
    }

    /**
     * Parser for a reimbursement header. Unlike the detail parsers, it builds no attachment link,
     * even though file_path and file_name are read. attachment_id is read as an int here, but as a
     * string in ReimbursementDetailItem.
     */
    public static Reimbursement ReimbursementItem(JSONObject data) throws JSONException {
        Reimbursement model = new Finance.Reimbursement();
        model.coid = jsonString("coid", data);
        model.id = jsonString("id", data);
        model.tanggal = jsonString("tanggal", data);
        model.dept = jsonString("dept", data);
        model.reimbursement_tipe = jsonInt("reimbursement_tipe", data);
        model.reimbursement_ket = jsonString("reimbursement_ket", data);
        model.payment_method = jsonString("payment_method", data);
        model.vehicle_name = jsonString("vehicle_name", data);
        model.vehicle_no = jsonString("vehicle_no", data);
        model.distance_start = jsonDouble("distance_start", data);
        model.distance_end = jsonDouble("distance_end", data);
        model.description = jsonString("description", data);
        model.total_reimbursement = jsonDouble("total_reimbursement", data);
        model.total_paid = jsonDouble("total_paid", data);
        model.attachment_id = jsonInt("attachment_id", data);
        model.file_path = jsonString("file_path", data);
        model.file_name = jsonString("file_name", data);
        model.crtby = jsonString("crtby", data);
        model.crtdt = jsonString("crtdt", data);
        model.status = jsonInt("status",  data);
        model.updby = jsonString("updby", data);
        model.upddt = jsonString("upddt", data);
        model.dept1 = jsonString("dept1", data);
        model.level1 = jsonInt("level1", data);
        model.dept2 = jsonString("dept2", data);
        model.level2 = jsonInt("level2", data);
        model.me = jsonString("me", data);
        model.bank_name = jsonString("bank_name", data);
        model.bank_account = jsonString("bank_account", data);
        model.bank_number = jsonString("bank_number", data);
        model.reimbursment_for = jsonString("reimbursment_for", data);
        model.reimbursment_for_name = jsonString("reimbursment_for_name", data);

        return model;
    }

    /**
     * Parser for one reimbursement detail row. Its status comes from "status_det", not "status",
     * and its audit keys are lowercase.
     */
    public static ReimbursementDetail ReimbursementDetailItem(JSONObject data) throws JSONException {
        ReimbursementDetail model = new Finance.ReimbursementDetail();
        model.id = jsonString("id", data);
        model.reimbursement_id = jsonString("reimbursement_id", data);
        model.struk_no = jsonString("struk_no", data);
        model.struk_date = jsonString("struk_date", data);
        model.attachment_id = jsonString("attachment_id", data);
        model.struk_price = jsonDouble("struk_price", data);
        model.keterangan = jsonString("keterangan", data);
        model.type_detail = jsonString("type_detail", data);
        model.status_det = jsonInt("status_det", data);
        model.file_path = jsonString("file_path", data);
        model.file_name = jsonString("file_name", data);
        model.crtby = jsonString("crtby", data);
        model.crtdt = jsonString("crtdt", data);
        model.updby = jsonString("updby", data);
        model.upddt = jsonString("upddt", data);
        model.me = jsonString("me", data);
        model.jurnal_reimbursement_id = jsonInt("jurnal_reimbursement_id", data);
        model.jurnal_keterangan = jsonString("jurnal_keterangan", data);
        // Same link recipe as in RealisasiDetailItem, with the same rule: it must run after
        // file_path and file_name are set, and the token is frozen at parse time.
        model.attachment = Global.urlImg+"/"+model.file_path+"/"+model.file_name+"?etoken="+Global.tokenApp;
        return model;
    }

    /**
     * Parser for one row of the faktur list endpoint. It leaves detail and fakturs null; only
     * requestDataFaktur fills those two fields.
     */
    public static faktur getFaktur(JSONObject object) throws JSONException {
        faktur model = new Finance.faktur();
        model.id_headerFaktur = jsonInt("id_headerFaktur", object);
        model.kdJenisTransaksi = jsonString("kdJenisTransaksi", object);
        model.fgPengganti = jsonString("fgPengganti", object);
        model.nomorFaktur = jsonString("nomorFaktur", object);
        model.tanggalFaktur = jsonString("tanggalFaktur", object);
        model.npwpPenjual = jsonString("npwpPenjual", object);
        model.namaPenjual = jsonString("namaPenjual", object);
        model.namaLawanTransaksi = jsonString("namaLawanTransaksi", object);
        model.alamatPenjual = jsonString("alamatPenjual", object);
        model.npwpLawanTransaksi = jsonString("npwpLawanTransaksi", object);
        model.alamatLawanTransaksi = jsonString("alamatLawanTransaksi", object);
        model.jumlahDpp = jsonDouble("jumlahDpp", object);
        model.jumlahPpn = jsonDouble("jumlahPpn", object);
        model.jumlahPpnBm = jsonDouble("jumlahPpnBm", object);
        model.statusApproval = jsonString("statusApproval", object);
        model.statusFaktur = jsonString("statusFaktur", object);
        model.referensi = jsonString("referensi", object);
        model.Createdate = jsonString("Createdate", object);
        model.createby = jsonString("createby", object);

        return model;
    }

    /**
     * Parser for one faktur/detail row. It shares its name with the network method
     * getFakturDetail(Context, String, listener) and differs from it only by parameter list. Here
     * id_headerFaktur is a string, while faktur stores it as an int.
     */
    public static detailTransaksi getFakturDetail(JSONObject object) throws JSONException {
        detailTransaksi m = new Finance.detailTransaksi();
        m.id_detailTransaksi = jsonString("id_detailTransaksi", object);
        m.id_headerFaktur = jsonString("id_headerFaktur", object);
        m.nama = jsonString("nama", object);
        m.hargaSatuan = jsonDouble("hargaSatuan", object);
        m.jumlahBarang = jsonDouble("jumlahBarang", object);
        m.hargaTotal = jsonDouble("hargaTotal", object);
        m.diskon = jsonDouble("diskon", object);
        m.dpp = jsonDouble("dpp", object);
        m.ppn = jsonDouble("ppn", object);
        m.tarifPpnbm = jsonDouble("tarifPpnbm", object);
        m.ppnbm = jsonDouble("ppnbm", object);
        return m;
    }

    /**
     * Reimbursement header, filled by ReimbursementItem and returned by the save, update,
     * attachment and approve calls for reimbursements.
     */
    public static class Reimbursement{
        public int attachment_id, status, level1, level2, reimbursement_tipe;
        public String id, coid, tanggal, dept, reimbursement_ket, payment_method,  updby, upddt, dept1, dept2, me, vehicle_name,
                vehicle_no, description, file_path, file_name, crtby, crtdt, bank_name, bank_account, bank_number,
                reimbursment_for, reimbursment_for_name;
        public double distance_start, distance_end, total_reimbursement, total_paid;

    }

    /**
     * Reimbursement detail row. attachment is derived by ReimbursementDetailItem rather than read
     * from the JSON.
     */
    public static class ReimbursementDetail{
        public String id, reimbursement_id, struk_no, struk_date, attachment_id, keterangan, type_detail, file_path,
            file_name, crtby, crtdt, updby, upddt, me, jurnal_keterangan, attachment;
        public double struk_price;
        public int status_det, jurnal_reimbursement_id;
    }



    /**
     * Tax-invoice header. It is filled either from JSON by getFaktur or from the XML validation
     * reply by requestDataFaktur; each path sets a different subset of fields.
     */
    public static class faktur{
        public int id_headerFaktur;
        public String kdJenisTransaksi, fgPengganti, nomorFaktur, tanggalFaktur,npwpPenjual,namaPenjual, namaLawanTransaksi,
        alamatPenjual, npwpLawanTransaksi, alamatLawanTransaksi, statusApproval, statusFaktur, Createdate, createby, referensi;
        public double jumlahDpp, jumlahPpn, jumlahPpnBm;
        /**
         * Line items. Set only by requestDataFaktur; after getFaktur this is null.
         */
        public List<detailTransaksi> detail;
        /**
         * Set only by requestDataFaktur, to a one-element list that holds the same object. For a
         * result m, m.fakturs.get(0) == m.
         */
        public List<faktur> fakturs;
    }

    /**
     * Invoice line item. requestDataFaktur sets every field except the two ids;
     * getFakturDetail(JSONObject) sets them all.
     */
    public static class detailTransaksi {
        public String id_detailTransaksi, id_headerFaktur, nama;
        public double hargaSatuan, jumlahBarang, hargaTotal, diskon, dpp, ppn, tarifPpnbm, ppnbm;
    }


    /**
     * Parser for one account row from faktur/coa/{acno}; all four fields are strings.
     */
    public static COA parsingCOA(JSONObject object) throws JSONException {
        COA model = new Finance.COA();
        model.AcNo = jsonString("AcNo", object);
        model.AcNm = jsonString("AcNm", object);
        model.DbCr = jsonString("DbCr", object);
        model.AcTyp = jsonString("AcTyp", object);
        return model;
    }

    /**
     * Account row as returned by getCOA.
     */
    public static class COA {
        public String AcNo, AcNm, DbCr, AcTyp;
    }

    /**
     * Parser for one card-transaction header. totalAmount is read as a double and status as an
     * int.
     */
    public static Card parsingCard(JSONObject object) throws JSONException {
        Card model = new Finance.Card();
        model.docNo = jsonString("docNo", object);
        model.docDate = jsonString("docDate", object);
        model.description = jsonString("description", object);
        model.docType = jsonString("docType", object);
        model.crtby = jsonString("crtby", object);
        model.CBCode = jsonString("CBCode", object);
        model.CBAcNo = jsonString("CBAcNo", object);
        model.CBAcc = jsonString("CBAcc", object);
        model.status = jsonInt("status", object);
        model.totalAmount = jsonDouble("totalAmount", object);
        return model;
    }

    /**
     * Implements java.io.Serializable, so a Card can travel in an Intent or Bundle extra. All its
     * fields are Strings and primitives, so default serialization covers them.
     */
    public static class Card implements java.io.Serializable{
        public String docNo, docDate, description, docType, crtby, CBAcNo, CBAcc, CBCode;
        public int status;
        public double totalAmount;
    }

    /**
     * Parser for one card-transaction detail row. The attachment link at its end depends on
     * file_path and file_name having been read first.
     */
    public static CardDetail parsingCardDetail(JSONObject object) throws JSONException{
        CardDetail model = new Finance.CardDetail();
        model.id = jsonString("id", object);
        model.docNo = jsonString("docNo", object);
        model.seqNo = jsonString("seqNo", object);
        model.card_master_id = jsonInt("card_master_id", object);
        model.card_no = jsonString("card_no", object);
        model.card_name = jsonString("card_name", object);
        model.amount = jsonDouble("amount", object);
        model.struk_no = jsonString("struk_no", object);
        model.struk_tgl = jsonString("struk_tgl", object);
        model.docType = jsonString("docType", object);
        model.attachment_id = jsonInt("attachment_id", object);
        model.file_path = jsonString("file_path", object);
        model.file_name = jsonString("file_name", object);
        model.jurnal_reimbursement_det_id = jsonInt("jurnal_reimbursement_det_id", object);
        model.Ket = jsonString("Ket", object);
        // Same URL recipe as the other detail parsers: the image base, path and file name joined
        // with "/", then the current Global.tokenApp as etoken, with no encoding.
        model.attachment = Global.urlImg+"/"+model.file_path+"/"+model.file_name+"?etoken="+Global.tokenApp;
        return model;
    }

    /**
     * Detail row of a card transaction. Ket and attachment_id come from the JSON, and attachment
     * is derived.
     */
    public static class CardDetail{
        public String id, docNo, seqNo, card_no, card_name, struk_no, struk_tgl, docType, file_path, file_name,
            Ket, attachment;
        public int card_master_id, attachment_id, jurnal_reimbursement_det_id;
        public double amount;
    }

    /**
     * Parser for a card master row; id is read as an int and saldo as a double.
     */
    public static CardMaster parsingCardMaster(JSONObject object) throws JSONException{
        CardMaster model = new Finance.CardMaster();
        model.id = jsonInt("id", object);
        model.card_no = jsonString("card_no", object);
        model.card_name = jsonString("card_name", object);
        model.AcNo = jsonString("AcNo", object);
        model.CBCode = jsonString("CBCode", object);
        model.saldo = jsonDouble("saldo", object);

        return model;
    }

    /**
     * Card master record listed by getCardMaster.
     */
    public static class CardMaster {
        public String card_no, card_name, AcNo, CBCode;
        public double saldo;
        public int id;
    }

    /**
     * Parser for a cash/bank master row; every field is a string.
     */
    public static CBMaster parsingCBMaster(JSONObject object) throws JSONException {
        CBMaster model = new Finance.CBMaster();;
        model.Coid = jsonString("Coid", object);
        model.CBCode = jsonString("CBCode", object);
        model.CBType = jsonString("CBType", object);
        model.CBAcc = jsonString("CBAcc", object);
        model.CurrCd = jsonString("CurrCd", object);
        model.CBAcNo = jsonString("CBAcNo", object);
        model.ket = jsonString("ket", object);
        model.jenistr = jsonString("jenistr", object);
        return model;
    }

    /**
     * Master record listed by getCBMaster.
     */
    public static class CBMaster{
        public String Coid, CBCode, CBType, CBAcc, CurrCd, CBAcNo, ket, jenistr;
    }


    /**
     * Lists finance/dp headers. Global.urlApi is joined to the path by plain concatenation, so it
     * must end with "/". The query values are encoded by Uri.Builder, and the page size is fixed
     * at 200. For status 1, page 2 and search "a b", the request is
     * <urlApi>finance/dp?status=1&page=2&size=200&search=a%20b.
     */
    public static void getDownPaymentList(Context context, int status, int page, String search, onGetDPListener listener){
        String url = Uri.parse(Global.urlApi+"finance/dp").buildUpon()
                .appendQueryParameter("status", status+"")
                .appendQueryParameter("page", page+"")
                .appendQueryParameter("size", "200")
                .appendQueryParameter("search", search)
                .toString();
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                // A transport error short-circuits the callback: the response is never inspected,
                // and the listener gets a null list.
                if(error != null){
                    listener.onGetDPList(null, error);
                    return;
                }
                try {
                    // Only a present, non-null status equal to Const.STT_ERROR counts as a
                    // failure. A missing status falls through to the data check. If "msg" is
                    // missing on an error reply, getString throws, and the listener receives that
                    // JSONException instead of the server's message.
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetDPList(null, new Exception(response.getString("msg")));
                        return;
                    }
                    // A missing or JSON-null "data" becomes the "Data tidak ditemukan" exception.
                    // An empty array is not an error: it yields an empty list.
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<Item> list = new ArrayList<>();
                        for(int i=0;i<data.length();i++){
                            // One element that is not an object, or fails to parse, aborts the
                            // loop. The catch below then reports only the exception, so no partial
                            // list is delivered.
                            list.add(Finance.getItem(data.getJSONObject(i)));
                        }
                        listener.onGetDPList(list, null);
                    }else{
                        listener.onGetDPList(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetDPList(null, e);
                }
            }
        });
    }

    /**
     * Fetches one header by id. The id is appended to the path unencoded, and BaseModel receives
     * an extra false argument whose meaning is defined there. The result is delivered through
     * onDPSaveListener, the same interface save uses.
     */
    public static void getDPById(Context context, String id, onDPSaveListener listener){
        String url = Uri.parse(Global.urlApi+"finance/dp/by_id/"+id).buildUpon().toString();
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, false, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onSaved(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onSaved(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        // Only the first element of the data array is used, and any others are
                        // ignored. An empty array makes getJSONObject(0) throw, and the catch
                        // below reports that as the error.
                        JSONObject data = response.getJSONArray("data").getJSONObject(0);
                        listener.onSaved(Finance.getItem(data), null);
                    }else{
                        listener.onSaved(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onSaved(null, e);
                }
            }
        });
    }

    /**
     * Lists detail rows for one header. Unlike getDPById, the id travels as an encoded "id" query
     * parameter, not as a path segment.
     */
    public static void getDownPaymentDetail(Context context, String id, onGetDPDetailListener listener){
        String url = Uri.parse(Global.urlApi+"finance/dp/detail").buildUpon()
                .appendQueryParameter("id", id)
                .toString();
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetDPDetailList(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetDPDetailList(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<ItemDetail> list = new ArrayList<>();
                        for(int i=0;i<data.length();i++){
                            list.add(Finance.getDetailDownPayment(data.getJSONObject(i)));
                        }
                        listener.onGetDPDetailList(list, null);
                    }else{
                        listener.onGetDPDetailList(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetDPDetailList(null, e);
                }
            }
        });
    }

    /**
     * Creates a header by POSTing the caller's JSON to finance/dp. The server is expected to
     * return the stored record as the first element of a data array, and that record is parsed and
     * handed back.
     */
    public static void save(JSONObject data, Context context, onDPSaveListener listener){
        String url = Global.urlApi+"finance/dp";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onSaved(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onSaved(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        Item model = new Finance.Item();
                        JSONObject object = response.getJSONArray("data").getJSONObject(0);
                        listener.onSaved(Finance.getItem(object), null);
                    }else{
                        listener.onSaved(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onSaved(null, e);
                }
            }
        });
    }

    /**
     * Updates a header with a PUT to the same finance/dp URL that save POSTs to; only the HTTP
     * method tells the two apart. The reply is read the same way as in save.
     */
    public static void update(JSONObject data, Context context, onDPUpdateListener listener){
        String url = Global.urlApi+"finance/dp";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPUT(context, url, data, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onUpdated(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onUpdated(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        Item model = new Finance.Item();
                        JSONObject object = response.getJSONArray("data").getJSONObject(0);
                        listener.onUpdated(Finance.getItem(object), null);
                    }else{
                        listener.onUpdated(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onUpdated(null, e);
                }
            }
        });
    }

    /**
     * POSTs an approval change to finance/dp/approve. Unlike the other calls, it accepts "data"
     * either as a single object or as an array, and checks the runtime type with instanceof.
     */
    public static void changeStatus(JSONObject data, Context context, onDPChangeStatus listener){
        String url = Global.urlApi+"finance/dp/approve";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onChangedStatus(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onChangedStatus(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                       Object object = response.get("data");
                       // A plain object is parsed directly with getItem; the two Log.d lines only
                       // record which shape arrived.
                       if(object instanceof JSONObject){
                           Log.d(TAG, "JSONObject");
                           Log.d(TAG, object.toString());
                           listener.onChangedStatus(getItem(response.getJSONObject("data")), null);
                       }else if(object instanceof JSONArray){
                           Log.d(TAG, "JSONArray");
                           Log.d(TAG, object.toString());
                           // "data" may be wrapped in one or two array levels
                           String data = response.getJSONArray("data").toString();
                           // The array is turned back into text and its opening brackets are
                           // inspected. JSONArray.toString writes no whitespace, so the prefix
                           // test is reliable. For example, [[{"id":"5"}]] starts with "[[" and
                           // yields the inner object, while [{"id":"5"}] yields its first element.
                           // An empty inner array throws, and the catch below reports it.
                           JSONObject obj = data.startsWith("[") ? data.startsWith("[[") ?
                               new JSONArray(data).getJSONArray(0).getJSONObject(0) : new JSONArray(data).getJSONObject(0) : new JSONObject(data);
                           listener.onChangedStatus(getItem(obj), null);
                       }else{
                           listener.onChangedStatus(null, new Exception("Data tidak ditemukan"));
                       }
                    }else{
                        listener.onChangedStatus(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onChangedStatus(null, e);
                }
            }
        });
    }

    /**
     * POSTs a cancellation. On success the listener receives only the server's "msg" string, read
     * with jsonString so that a missing msg goes through that helper instead of throwing as
     * getString would.
     */
    public static void cancelDP(JSONObject data, Context context, onDPCancelListener listener){
        String url = Global.urlApi+"finance/dp/cancel";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onCanceledDP(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onCanceledDP(null, new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onCanceledDP(jsonString("msg", response), null);
                } catch (JSONException e) {
                    listener.onCanceledDP(null, e);
                }
            }
        });

    }

    /**
     * Lists journal types filtered by the "tipe" query value. Each row is built inline into a
     * jurnalType, because there is no separate parser for it.
     */
    public static void getJurnalTipe(Context context, int tipe, onGetJurnalTipeListener listener){
        String url = Uri.parse(Global.urlApi+"finance/jurnal_reimbursement").buildUpon()
                .appendQueryParameter("tipe", tipe+"")
                .toString();
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetJurnalTipe(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetJurnalTipe(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<jurnalType> list = new ArrayList<>();
                        for(int i=0;i<data.length();i++){
                            jurnalType m = new Finance.jurnalType();
                            JSONObject o = data.getJSONObject(i);
                            m.id = jsonInt("id", o);
                            m.AcNo = jsonString("AcNo", o);
                            m.Type = jsonInt("Type", o);
                            m.Ket = jsonString("Ket", o);
                            m.Ket = jsonString("Ket", o);
                            list.add(m);
                        }
                        listener.onGetJurnalTipe(list, null);
                    }else{
                        listener.onGetJurnalTipe(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetJurnalTipe(null, e);
                }
            }
        });
    }

    /**
     * Lists realisations for one header id, which is placed in the path without encoding. A
     * missing data key is reported with the "Cannot get data" message instead of "Data tidak
     * ditemukan".
     */
    public static void getListRealisasi(String id, Context context, onGetRealisasiListListener listener){
        String url = Global.urlApi+"finance/realisasi/"+id;
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetListRealisasi(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetListRealisasi(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<Realisasi> list = new ArrayList<>();
                        if(data.length() > 0){
                            for(int i=0;i<data.length();i++){
                                list.add(Finance.getRealisasiItem(data.getJSONObject(i)));
                            }
                            listener.onGetListRealisasi(list, null);
                        }else{
                            // An empty array still reaches the listener as an empty, non-null list
                            // with a null error. Callers can therefore tell "no rows" apart from a
                            // failure.
                            listener.onGetListRealisasi(list, null);
                        }
                    }else{
                        listener.onGetListRealisasi(null, new Exception("Cannot get data. Please contact your administrator."));
                    }
                } catch (JSONException e) {
                    listener.onGetListRealisasi(null, e);
                }
            }
        });
    }

    /**
     * Asks finance/realisasi/detail/po/{no_po} for rows and keeps only each row's no_po string.
     * no_po goes into the path unencoded, so characters such as "/" change the route.
     */
    public static void getListRealisasiPO(String no_po, Context context, onGetRealisasiPOListListener listener){
        String url = Global.urlApi+"finance/realisasi/detail/po/"+no_po;
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetListRealisasi(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetListRealisasi(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<String> list = new ArrayList<>();
                        if(data.length() > 0){
                            for(int i=0;i<data.length();i++){
                                // jsonString is used here rather than getString, so a row without
                                // no_po goes through the helper instead of aborting the whole
                                // list.
                                list.add(jsonString("no_po", data.getJSONObject(i)));
                            }
                            listener.onGetListRealisasi(list, null);
                        }else{
                            listener.onGetListRealisasi(list, null);
                        }
                    }else{
                        listener.onGetListRealisasi(null, new Exception("Cannot get data. Please contact your administrator."));
                    }
                } catch (JSONException e) {
                    listener.onGetListRealisasi(null, e);
                }
            }
        });
    }

    /**
     * POSTs a new realisation. Success carries only "msg", read with getString. If the server
     * omits it, the listener gets a JSONException even though the request itself succeeded.
     */
    public static void saveRealisasi(JSONObject data, Context context, onRealisasiSavedListener listener){
        String url = Global.urlApi+"finance/realisasi";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onRealisasiSaved(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onRealisasiSaved(null, new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onRealisasiSaved(response.getString("msg"), null);
                } catch (JSONException e) {
                    listener.onRealisasiSaved(null, e);
                }
            }
        });
    }

    /**
     * POSTs to finance/realisasi/detail/po; updatePORealisasai uses the same URL and method. This
     * method differs only in passing the server's msg back to its listener.
     */
    public static void saveRealisasiPo(JSONObject data, Context context, onRealisasiSavedPoListener listener){
        String url = Global.urlApi+"finance/realisasi/detail/po";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onRealisasiSaved(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onRealisasiSaved(null, new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onRealisasiSaved(response.getString("msg"), null);
                } catch (JSONException e) {
                    listener.onRealisasiSaved(null, e);
                }
            }
        });
    }

    /**
     * DELETEs one realisation detail, with no body. getRealisasiDetail uses the same URL with GET.
     */
    public static void deleteReaDetail(String id, Context context, onDeleteRDetailListener listener){
        String url = Global.urlApi+"finance/realisasi/detail/"+id;
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestDELETE(context, url, null, new BaseModel.onJsonDELETEResponseListener() {
            @Override
            public void onJsonDELETEResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onReaDetDeleted(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onReaDetDeleted(null, new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onReaDetDeleted(response.getString("msg"), null);
                } catch (JSONException e) {
                    listener.onReaDetDeleted(null, e);
                }
            }
        });
    }

    /**
     * Lists the detail rows of one realisation, each parsed with RealisasiDetailItem so that every
     * row gets its attachment link. An empty array gives an empty list, as in getListRealisasi.
     */
    public static void getRealisasiDetail(String id, Context context, onGetRealisasiDetailListener listener){
        String url = Global.urlApi+"finance/realisasi/detail/"+id;
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetDetailRealisasi(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetDetailRealisasi(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<RealisasiDetail> list = new ArrayList<>();
                        if(data.length() > 0){
                            for(int i=0;i<data.length();i++){
                                list.add(Finance.RealisasiDetailItem(data.getJSONObject(i)));
                            }
                            listener.onGetDetailRealisasi(list, null);
                        }else{
                            listener.onGetDetailRealisasi(list, null);
                        }
                    }else{
                        listener.onGetDetailRealisasi(null, new Exception("Cannot get data. Please contact your administrator."));
                    }
                } catch (JSONException e) {
                    listener.onGetDetailRealisasi(null, e);
                }
            }
        });
    }

    /**
     * POSTs a new realisation detail to finance/realisasi/detail. Success returns only "msg"; a
     * missing msg becomes a JSONException.
     */
    public static void saveDetail(JSONObject data, Context context, onDPDetailSaveListener listener){
        String url = Global.urlApi+"finance/realisasi/detail";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onSaved(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onSaved(null, new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onSaved(response.getString("msg"), null);
                } catch (JSONException e) {
                    listener.onSaved(null, e);
                }
            }
        });
    }

    /**
     * Sends a PUT with a null body to finance/realisasi/detail/{id}, with a fixed query value
     * opt=0; the server interprets that value. The id is not encoded, while the opt query is added
     * through Uri.Builder.
     */
    public static void requestApprovalrealisasi(String id, Context context, onRealisasiReqApprovalListener listener){
        String url = Uri.parse(Global.urlApi+"finance/realisasi/detail/"+id).buildUpon()
                .appendQueryParameter("opt", "0").toString();
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPUT(context, url, null, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onRequestedApproval(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onRequestedApproval(null, new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onRequestedApproval(response.getString("msg"), null);
                } catch (JSONException e) {
                    listener.onRequestedApproval(null, e);
                }
            }
        });
    }

    /**
     * Same request as saveRealisasiPo, but the listener is told only whether an error occurred:
     * null means success, and the server's msg is discarded.
     */
    public static void updatePORealisasai(JSONObject data, Context context, onRealisasiUpdatePOListener listener){
        String url = Global.urlApi+"finance/realisasi/detail/po";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onRealisasiUpdatePO(error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onRealisasiUpdatePO(new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onRealisasiUpdatePO(null);
                } catch (JSONException e) {
                    listener.onRealisasiUpdatePO(e);
                }
            }
        });
    }

    /**
     * POSTs a realisation approval. The listener gets the server's msg or an error.
     */
    public static void approveRealisasai(JSONObject data, Context context, onRealisasiApprovedListener listener){
        String url = Global.urlApi+"finance/realisasi/approve";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onRealisasiApproved(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onRealisasiApproved(null, new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onRealisasiApproved(response.getString("msg"), null);
                } catch (JSONException e) {
                    listener.onRealisasiApproved(null, e);
                }
            }
        });
    }

    /**
     * Lists suppliers from the "suppliers" endpoint, which sits outside the finance path, with the
     * page size fixed at 200. Rows are parsed inline into Supplier.
     */
    public static void getSupplier(Context context, int page, String search, onGetSuppliersListener listener){
        String url = Uri.parse(Global.urlApi+"suppliers").buildUpon()
                .appendQueryParameter("page", page+"")
                .appendQueryParameter("size", "200")
                .appendQueryParameter("search", search)
                .toString();
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetSuppliers(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetSuppliers(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<Supplier> list = new ArrayList<>();
                        for(int i=0;i<data.length();i++){
                            Supplier m = new Finance.Supplier();
                            JSONObject o = data.getJSONObject(i);
                            // Each key is checked with has and isNull before it is read. A missing
                            // or null value leaves the field at its Java default of null rather
                            // than throwing and dropping the whole list.
                            if(o.has("KdSupplier") && !o.isNull("KdSupplier")){
                                m.KdSupplier = o.getString("KdSupplier");
                            }
                            if(o.has("NmSupplier") && !o.isNull("NmSupplier")){
                                m.NmSupplier = o.getString("NmSupplier");
                            }
                            list.add(m);
                        }
                        listener.onGetSuppliers(list, null);
                    }else{
                        listener.onGetSuppliers(null, new Exception("Cannot get data. Please contact your administrator."));
                    }
                } catch (JSONException e) {
                    listener.onGetSuppliers(null, e);
                }
            }
        });
    }

    /**
     * Lists reimbursement headers, filtered by status, search and a "user" value, with the page
     * size fixed at 200. Every filter travels as an encoded query parameter.
     */
    public static void getListReimbursement(Context context, int status, int page, String search, String user,
                                            onGetListReimbursementListener listener){
        String url = Uri.parse(Global.urlApi+"finance/reimbursement").buildUpon()
                .appendQueryParameter("status", status+"")
                .appendQueryParameter("page", page+"")
                .appendQueryParameter("size", "200")
                .appendQueryParameter("search", search)
                .appendQueryParameter("user", user)
                .toString();

        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetListReimbursement(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetListReimbursement(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<Reimbursement> list = new ArrayList<>();
                        for(int i=0;i<data.length();i++){
                            list.add(Finance.ReimbursementItem(data.getJSONObject(i)));
                        }
                        listener.onGetListReimbursement(list, null);
                    }else{
                        listener.onGetListReimbursement(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetListReimbursement(null, e);
                }
            }
        });
    }

    /**
     * Fetches the users that reimbursements can be listed for, returning only each row's "userId"
     * as a string.
     */
    public static void getUserReimbursment(Context context, onGetUsersReimbursementListener listener){
        String url = Uri.parse(Global.urlApi+"finance/reimbursement/list_users").buildUpon().toString();
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetUsers(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetUsers(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<String> list = new ArrayList<>();
                        for(int i=0;i<data.length();i++){
                            list.add(jsonString("userId", data.getJSONObject(i)));
                        }
                        listener.onGetUsers(list, null);
                    }else{
                        listener.onGetUsers(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetUsers(null , e);
                }
            }
        });
    }

    /**
     * POSTs a new reimbursement header. The stored record comes back as the first element of the
     * data array, and an empty array is reported as a JSONException.
     */
    public static void saveReimbursement(JSONObject data, Context context, onReimbursementSaveListener listener){
        BaseModel bm = new BaseModel(context);
        String url = Global.urlApi+"finance/reimbursement";
        bm.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onReimbursementSaved(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onReimbursementSaved(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONObject object = response.getJSONArray("data").getJSONObject(0);
                        listener.onReimbursementSaved(Finance.ReimbursementItem(object), null);
                    }else{
                        listener.onReimbursementSaved(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onReimbursementSaved(null, e);
                }
            }
        });
    }

    /**
     * PUTs a header update to the same URL saveReimbursement POSTs to, and parses the reply the
     * same way.
     */
    public static void updateReimbursement(JSONObject data, Context context, onReimbursementUpdateListener listener){
        BaseModel bm = new BaseModel(context);
        String url = Global.urlApi+"finance/reimbursement";
        bm.JsonRequestPUT(context, url, data, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onReimbursementUpdated(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onReimbursementUpdated(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONObject object = response.getJSONArray("data").getJSONObject(0);
                        listener.onReimbursementUpdated(Finance.ReimbursementItem(object), null);
                    }else{
                        listener.onReimbursementUpdated(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onReimbursementUpdated(null, e);
                }
            }
        });
    }

    /**
     * PUTs an attachment reference to finance/reimbursement/attachment. It reuses
     * onReimbursementUpdateListener, so a shared listener cannot tell this reply from
     * updateReimbursement's unless the caller keeps track of which call it made.
     */
    public static void attachBuktiTransfer(JSONObject data, Context context, onReimbursementUpdateListener listener){
        BaseModel bm = new BaseModel(context);
        String url = Global.urlApi+"finance/reimbursement/attachment";
        bm.JsonRequestPUT(context, url, data, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onReimbursementUpdated(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onReimbursementUpdated(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONObject object = response.getJSONArray("data").getJSONObject(0);
                        listener.onReimbursementUpdated(Finance.ReimbursementItem(object), null);
                    }else{
                        listener.onReimbursementUpdated(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onReimbursementUpdated(null, e);
                }
            }
        });
    }

    /**
     * POSTs a reimbursement approval. Unlike changeStatus, it does not inspect the shape of
     * "data": it requires an array nested inside an array.
     */
    public static void changeStatusReimbursement(JSONObject data, Context context, onReimbursementChangeStatusListener listener){
        BaseModel bm = new BaseModel(context);
        String url = Global.urlApi+"finance/reimbursement/approve";
        bm.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onReimbursementChangedStatus(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onReimbursementChangedStatus(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        // For {"data":[[{"id":"9"}]]} this reaches the inner object. A
                        // single-level reply such as {"data":[{"id":"9"}]} makes getJSONArray(0)
                        // throw, and the catch below reports that as the error.
                        JSONObject object = response.getJSONArray("data").getJSONArray(0).getJSONObject(0);
                        listener.onReimbursementChangedStatus(Finance.ReimbursementItem(object), null);
                    }else{
                        listener.onReimbursementChangedStatus(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onReimbursementChangedStatus(null, e);
                }
            }
        });
    }

    /**
     * Lists the detail rows of one reimbursement, each parsed with ReimbursementDetailItem so that
     * the attachment link is included. The id is appended to the path unencoded.
     */
    public static void getReimbursmentDetail(String id, Context context, onGetDetailReimbursmentListener listener){
        String url = Global.urlApi+"finance/reimbursement/detail/"+id;
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetDetailReimbursement(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetDetailReimbursement(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray array = response.getJSONArray("data");
                        List<ReimbursementDetail> list = new ArrayList<>();
                        for(int i=0;i<array.length();i++){
                            list.add(ReimbursementDetailItem(array.getJSONObject(i)));
                        }
                        listener.onGetDetailReimbursement(list, null);
                    }else{
                        listener.onGetDetailReimbursement(null, new Exception("Cannot get data. Please contact your administrator."));
                    }
                } catch (JSONException e) {
                    listener.onGetDetailReimbursement(null, e);
                }
            }
        });
    }

    /**
     * POSTs a new reimbursement detail. The listener receives the server's msg; a reply without
     * msg ends as a JSONException.
     */
    public static void saveReimbursementDetail(JSONObject data, Context context, onReimbursementDetSaveListener listener){
        BaseModel bm = new BaseModel(context);
        String url = Global.urlApi+"finance/reimbursement/detail";
        bm.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onReimbursementDetSaved(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onReimbursementDetSaved(null, new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onReimbursementDetSaved(response.getString("msg"), null);
                } catch (JSONException e) {
                    listener.onReimbursementDetSaved(null, e);
                }
            }
        });
    }

    /**
     * PUTs a detail update to the same URL saveReimbursementDetail POSTs to. Only msg or an error
     * comes back.
     */
    public static void updateDetailReimbursement(JSONObject data, Context context, onReimbursmentUpdateDetailListener listener){
        BaseModel bm = new BaseModel(context);
        String url = Global.urlApi+"finance/reimbursement/detail";
        bm.JsonRequestPUT(context, url, data, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onReimbursmentUpdatedDetail(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onReimbursmentUpdatedDetail(null, new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onReimbursmentUpdatedDetail(response.getString("msg"), null);
                } catch (JSONException e) {
                    listener.onReimbursmentUpdatedDetail(null, e);
                }
            }
        });
    }

    /**
     * DELETEs one reimbursement detail by id, with no body; the result is the server's msg.
     */
    public static void deletereimbursementDetail(String id, Context context, onDeleteReimbursementDetailListener listener){
        String url = Global.urlApi+"finance/reimbursement/detail/"+id;
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestDELETE(context, url, null, new BaseModel.onJsonDELETEResponseListener() {
            @Override
            public void onJsonDELETEResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onReimbursementDetDeleted(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onReimbursementDetDeleted(null, new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onReimbursementDetDeleted(response.getString("msg"), null);
                } catch (JSONException e) {
                    listener.onReimbursementDetDeleted(null, e);
                }
            }
        });
    }

    /**
     * Lists reimbursement types as "id#name" strings rather than objects, so callers must split
     * each entry to recover the id.
     */
    public static void getReimbursementType(Context context, onGetReimbursementTypeListener listener){
        String url = Uri.parse(Global.urlApi+"finance/reimbursement/reimbursement_tipe").buildUpon().toString();
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetReimbursementType(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetReimbursementType(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<String> list = new ArrayList<>();
                        for(int i=0;i<data.length();i++){
                            JSONObject o = data.getJSONObject(i);
                            // The int id comes first and cannot contain "#", so the first "#"
                            // always separates the two parts. For example, id 3 with name "Fuel"
                            // becomes "3#Fuel", and a name that itself contains "#" stays whole
                            // after that first separator.
                            list.add(jsonInt("id", o)+"#"+jsonString("name", o));
                        }
                        listener.onGetReimbursementType(list, null);
                    }else{
                        listener.onGetReimbursementType(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetReimbursementType(null, e);
                }
            }
        });
    }

    /**
     * Lists the sub-entries of one reimbursement type; the int id is placed in the path. Only each
     * row's "name" is returned, with no id.
     */
    public static void getReimbursementTypeDetail(Context context, int reimbursement_type_id, onGetReimbursementTypeDetailListener listener){
        String url = Uri.parse(Global.urlApi+"finance/reimbursement/reimbursement_tipe/"+reimbursement_type_id).buildUpon().toString();
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetReimbursementTypeDetail(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetReimbursementTypeDetail(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<String> list = new ArrayList<>();
                        for(int i=0;i<data.length();i++){
                            JSONObject o = data.getJSONObject(i);
                            list.add(jsonString("name", o));
                        }
                        listener.onGetReimbursementTypeDetail(list, null);
                    }else{
                        listener.onGetReimbursementTypeDetail(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetReimbursementTypeDetail(null, e);
                }
            }
        });
    }

    /**
     * Receives the single faktur built by requestDataFaktur, with detail and fakturs filled, or
     * null and the error.
     */
    public interface getDataListener{
        void onGetData(faktur model, Exception error);
    }

    /**
     * Each listener in this class follows the same contract. On success the payload is non-null
     * and the error is null; on failure the payload is null and the error explains why. Callers
     * should therefore test the error first.
     */
    public interface onGetDPListener {
        void onGetDPList(List<Item> list, Exception error);
    }

    public interface onGetDPDetailListener{
        void onGetDPDetailList(List<ItemDetail> list, Exception error);
    }

    /**
     * Shared by save and getDPById, so one implementation can handle both the fetched record and
     * the saved record.
     */
    public interface onDPSaveListener{
        void onSaved(Item data, Exception error);
    }

    public interface onDPUpdateListener{
        void onUpdated(Item data, Exception error);
    }

    /**
     * Receives the record parsed by changeStatus from whichever shape the server used for "data".
     */
    public interface onDPChangeStatus{
        void onChangedStatus(Item data, Exception error);
    }

    /**
     * Carries only the server's message text, because cancelDP parses no record.
     */
    public interface onDPCancelListener{
        void onCanceledDP(String msg, Exception error);
    }

    public interface onGetJurnalTipeListener{
        void onGetJurnalTipe(List<jurnalType> list, Exception error);
    }

    /**
     * Carries Realisasi rows; the list may be empty but non-null on success.
     */
    public interface onGetRealisasiListListener{
        void onGetListRealisasi(List<Realisasi> list, Exception error);
    }

    /**
     * Shares its method name with onGetRealisasiListListener but carries plain no_po strings, so
     * the two cannot both be implemented by one class.
     */
    public interface onGetRealisasiPOListListener{
        void onGetListRealisasi(List<String> list, Exception error);
    }

    public interface onRealisasiSavedListener{
        void onRealisasiSaved(String msg, Exception error);
    }

    public interface onRealisasiSavedPoListener{
        void onRealisasiSaved(String msg, Exception error);
    }

    /**
     * Used by deleteReaDetail; message is the server's msg text.
     */
    public interface onDeleteRDetailListener{
        void onReaDetDeleted(String message, Exception error);
    }

    /**
     * Carries parsed RealisasiDetail rows; an empty list on success means the realisation has no
     * details.
     */
    public interface onGetRealisasiDetailListener{
        void onGetDetailRealisasi(List<RealisasiDetail> list, Exception error);
    }

    /**
     * Used by saveDetail, which posts to finance/realisasi/detail.
     */
    public interface onDPDetailSaveListener{
        void onSaved(String msg, Exception error);
    }

    public interface onRealisasiReqApprovalListener{
        void onRequestedApproval(String msg, Exception error);
    }

    /**
     * The only argument is the error; a null error means the PO update succeeded.
     */
    public interface onRealisasiUpdatePOListener{
        void onRealisasiUpdatePO(Exception error);
    }

    public interface onRealisasiApprovedListener{
        void onRealisasiApproved(String msg, Exception error);
    }

    public interface onGetSuppliersListener{
        void onGetSuppliers(List<Supplier> list, Exception error);
    }

    /**
     * Supplier entry filled inline by getSupplier. Either field is null when the server sent no
     * value for it.
     */
    public static class Supplier{
        public String KdSupplier, NmSupplier;
    }

    public interface onGetListReimbursementListener{
        void onGetListReimbursement(List<Reimbursement> list, Exception error);
    }

    public interface onGetUsersReimbursementListener {
        void onGetUsers(List<String> list, Exception error);
    }

    /**
     * Receives the reimbursement header that the server returned after a save.
     */
    public interface onReimbursementSaveListener{
        void onReimbursementSaved(Reimbursement data, Exception error);
    }

    /**
     * Shared by updateReimbursement and attachBuktiTransfer; both deliver the first record of the
     * reply.
     */
    public interface onReimbursementUpdateListener{
        void onReimbursementUpdated(Reimbursement data, Exception error);
    }

    /**
     * Receives the header read from the doubly nested data array in changeStatusReimbursement.
     */
    public interface onReimbursementChangeStatusListener{
        void onReimbursementChangedStatus(Reimbursement data, Exception error);
    }

    public interface onGetDetailReimbursmentListener{
        void onGetDetailReimbursement(List<ReimbursementDetail> list, Exception error);
    }

    public interface onReimbursementDetSaveListener{
        void onReimbursementDetSaved(String msg, Exception error);
    }

    public interface onReimbursmentUpdateDetailListener{
        void onReimbursmentUpdatedDetail(String msg, Exception error);
    }

    public interface onDeleteReimbursementDetailListener{
        void onReimbursementDetDeleted(String msg, Exception error);
    }

    /**
     * Entries have the form "id#name", as built in getReimbursementType.
     */
    public interface onGetReimbursementTypeListener{
        void onGetReimbursementType(List<String> list, Exception error);
    }

    /**
     * Entries are bare names, with no ids.
     */
    public interface onGetReimbursementTypeDetailListener{
        void onGetReimbursementTypeDetail(List<String> type, Exception error);
    }

    /**
     * Fetches invoice validation XML from a caller-supplied full URL, since Global.urlApi is not
     * used here, and builds one faktur with its line items. The true flag is passed to BaseModel's
     * XML request, and its meaning is defined there.
     */
    public static void requestDataFaktur(Context context, String url, getDataListener listener){
        BaseModel bm = new BaseModel(context);

        bm.StringRequestGETXML(context, url, true, new BaseModel.onStringGETResponseListener() {
            @Override
            public void onStringGETResponsed(String response, Exception error) {
                // Logs the requested URL on every reply, including failed ones, before the error
                // check.
                Log.d("FAKTUR", url);
                if(error != null){
                    listener.onGetData(null, error);
                    return;
                }
                try {
                    Log.d(TAG, response);
                    XMLParser pa = new XMLParser();
                    Document doc = pa.getDomElement(response);
                    NodeList nl = doc.getElementsByTagName("resValidateFakturPm");
                    // Only the first resValidateFakturPm element is read; any further matches are
                    // ignored.
                    Element e = (Element) nl.item(0);

                    List<faktur> fakturs = new ArrayList<>();
                    faktur m = new Finance.faktur();
                    m.kdJenisTransaksi = pa.getValue(e, "kdJenisTransaksi");
                    m.fgPengganti = pa.getValue(e, "fgPengganti");
                    m.nomorFaktur = pa.getValue(e, "nomorFaktur");
                    m.tanggalFaktur = pa.getValue(e, "tanggalFaktur");
                    m.npwpPenjual = pa.getValue(e, "npwpPenjual");
                    m.namaPenjual = pa.getValue(e, "namaPenjual");
                    m.namaLawanTransaksi = pa.getValue(e, "namaLawanTransaksi");
                    m.alamatPenjual = pa.getValue(e, "alamatPenjual");
                    m.npwpLawanTransaksi = pa.getValue(e, "npwpLawanTransaksi");
                    m.alamatLawanTransaksi = pa.getValue(e, "alamatLawanTransaksi");
                    // Double.parseDouble throws NumberFormatException on empty or non-numeric
                    // text, and NullPointerException on null. Both are caught by the catch
                    // (Exception) below and handed to the listener, so one bad amount fails the
                    // whole result.
                    m.jumlahDpp = Double.parseDouble(pa.getValue(e, "jumlahDpp"));
                    m.jumlahPpn = Double.parseDouble(pa.getValue(e, "jumlahPpn"));
                    m.jumlahPpnBm = Double.parseDouble(pa.getValue(e, "jumlahPpnBm"));
                    m.statusApproval = pa.getValue(e, "statusApproval");
                    m.statusFaktur = pa.getValue(e, "statusFaktur");

                    // m is added before its detail list is filled. The list holds the same object,
                    // so the later assignments to m are visible through it.
                    fakturs.add(m);

                    // getElementsByTagName on the Document searches the whole tree, not just
                    // inside the header element e. Every detailTransaksi element in the reply
                    // becomes a line item.
                    nl = doc.getElementsByTagName("detailTransaksi");

                    List<detailTransaksi> list = new ArrayList<>();

                    // Line items built from XML get no id_detailTransaksi or id_headerFaktur;
                    // those fields stay null.
                    for(int i=0;i<nl.getLength();i++){
                        Element ed = (Element) nl.item(i);
                        detailTransaksi dt = new Finance.detailTransaksi();
                        dt.nama = pa.getValue(ed, "nama");
                        dt.hargaSatuan = Double.parseDouble(pa.getValue(ed, "hargaSatuan"));
                        dt.jumlahBarang = Double.parseDouble(pa.getValue(ed, "jumlahBarang"));
                        dt.hargaTotal = Double.parseDouble(pa.getValue(ed, "hargaTotal"));
                        dt.diskon = Double.parseDouble(pa.getValue(ed, "diskon"));
                        dt.dpp = Double.parseDouble(pa.getValue(ed, "dpp"));
                        dt.ppn = Double.parseDouble(pa.getValue(ed, "ppn"));
                        dt.tarifPpnbm = Double.parseDouble(pa.getValue(ed, "tarifPpnbm"));
                        dt.ppnbm = Double.parseDouble(pa.getValue(ed, "ppnbm"));

                        list.add(dt);
                    }
                    m.detail = list;
                    m.fakturs = fakturs;
                    listener.onGetData(m, null);
                } catch (Exception e) {
                    // The catch is broad: it also covers DOM cast failures, a missing element and
                    // number parsing errors, besides JSON or XML problems. Each is logged and then
                    // reported to the listener.
                    Log.e(TAG, "Error", e);
                    listener.onGetData(null, e);
                }
            }
        });
    }

    /**
     * Carries the server's msg after postFakturDetail, or the error.
     */
    public interface onFakturDetSaveListener{
        void onFakturSave(String msg, Exception error);
    }

    /**
     * POSTs invoice data to faktur/inputFM. Success passes back "msg"; a reply without msg becomes
     * a JSONException.
     */
    public static void postFakturDetail(JSONObject data, Context context, onFakturDetSaveListener listener){
        String url = Global.urlApi+"faktur/inputFM";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPOST(context, url, data, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onFakturSave(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onFakturSave(null, new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onFakturSave(response.getString("msg"), null);
                } catch (JSONException e) {
                    listener.onFakturSave(null, e);
                }
            }
        });
    }

    /**
     * Carries line items parsed from faktur/detail/{id}.
     */
    public interface onGetFakturDetailListener{
        void onGetFakturDetail(List<detailTransaksi> list, Exception error);
    }

    /**
     * Lists the line items of one stored invoice, parsing each row with the JSON overload of
     * getFakturDetail. The id is appended to the path unencoded.
     */
    public static void getFakturDetail(Context context, String id, onGetFakturDetailListener listener){
        String url = Uri.parse(Global.urlApi+"faktur/detail/"+id).buildUpon().toString();
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetFakturDetail(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetFakturDetail(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<detailTransaksi> list = new ArrayList<>();
                        for(int i=0;i<data.length();i++){
                            list.add(Finance.getFakturDetail(data.getJSONObject(i)));
                        }
                        listener.onGetFakturDetail(list, null);
                    }else{
                        listener.onGetFakturDetail(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetFakturDetail(null, e);
                }
            }
        });
    }

    /**
     * Carries Card headers from getListCardTrans.
     */
    public interface onGetCardTransListListener{
        void onGetListCardTrans(List<Card> list, Exception error);
    }

    /**
     * Lists card-transaction headers filtered by status, docType and search, with the page size
     * fixed at 200. All filters are encoded query parameters.
     */
    public static void getListCardTrans(Context context, int status, String doc_type, int page, String search, onGetCardTransListListener listener){
        String url = Uri.parse(Global.urlApi+"finance/card").buildUpon()
                .appendQueryParameter("status", status+"")
                .appendQueryParameter("page", page+"")
                .appendQueryParameter("docType", doc_type)
                .appendQueryParameter("size", "200")
                .appendQueryParameter("search", search)
                .toString();
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetListCardTrans(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetListCardTrans(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<Card> list = new ArrayList<>();
                        for(int i=0;i<data.length();i++){
                            list.add(Finance.parsingCard(data.getJSONObject(i)));
                        }
                        listener.onGetListCardTrans(list, null);
                    }else{
                        listener.onGetListCardTrans(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetListCardTrans(null, e);
                }
            }
        });
    }

    /**
     * Shared by saveCardTrans and updateCardTrans; both deliver the first record of the reply's
     * data array.
     */
    public interface onCardTransSaveListener{
        void onCardTransSaved(Card data, Exception error);
    }

    /**
     * POSTs a new card transaction and parses the first element of the returned data array with
     * parsingCard. An empty array is reported as a JSONException.
     */
    public static void saveCardTrans(JSONObject body, Context context, onCardTransSaveListener listener){
        String url = Global.urlApi+"finance/card";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPOST(context, url, body, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onCardTransSaved(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onCardTransSaved(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONObject object = response.getJSONArray("data").getJSONObject(0);
                        listener.onCardTransSaved(Finance.parsingCard(object), null);
                    }else{
                        listener.onCardTransSaved(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onCardTransSaved(null, e);
                }
            }
        });
    }

    /**
     * PUTs an update to the same finance/card URL that saveCardTrans POSTs to, and reads the reply
     * the same way.
     */
    public static void updateCardTrans(JSONObject body, Context context, onCardTransSaveListener listener){
        BaseModel bm = new BaseModel(context);
        String url = Global.urlApi+"finance/card";
        bm.JsonRequestPUT(context, url, body, new BaseModel.onJsonPUTResponseListener() {
            @Override
            public void onJsonPUTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onCardTransSaved(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onCardTransSaved(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONObject object = response.getJSONArray("data").getJSONObject(0);
                        listener.onCardTransSaved(Finance.parsingCard(object), null);
                    }else{
                        listener.onCardTransSaved(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onCardTransSaved(null, e);
                }
            }
        });
    }

    /**
     * Carries the server's msg after deleteCardTrans.
     */
    public interface onCardTransDeleteListener {
        void onCardTransDeleted(String msg, Exception error);
    }

    /**
     * DELETEs a card transaction by document number. getCardTransDetail uses the same URL with
     * GET.
     */
    public static void deleteCardTrans(String docNo, Context context, onCardTransDeleteListener listener){
        BaseModel bm = new BaseModel(context);
        String url = Global.urlApi+"finance/card/"+docNo;
        bm.JsonRequestDELETE(context, url, null, new BaseModel.onJsonDELETEResponseListener() {
            @Override
            public void onJsonDELETEResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onCardTransDeleted(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onCardTransDeleted(null, new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onCardTransDeleted(response.getString("msg"), null);
                } catch (JSONException e) {
                    listener.onCardTransDeleted(null, e);
                }
            }
        });
    }

    /**
     * The only argument is the error; a null error means the approval went through.
     */
    public interface OnCardTransApproveListener{
        void onCardTransApprove(Exception error);
    }

    /**
     * POSTs a card-transaction approval to finance/card_approve, logging both the URL and the full
     * reply. Only an error, or null on success, is reported back.
     */
    public static void approveTransCard(JSONObject body, Context context, OnCardTransApproveListener listener){
        String url = Global.urlApi+"finance/card_approve";

        Log.d("URL", url);

        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPOST(context, url, body, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onCardTransApprove(error);
                    return;
                }
                // The full reply is logged before any status check, so server messages show up in
                // the log even on success.
                Log.d("Response", response.toString());
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        Log.d(TAG, response.getString("msg"));
                        listener.onCardTransApprove(new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onCardTransApprove(null);
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    listener.onCardTransApprove(e);
                }
            }
        });
    }

    /**
     * Carries the card master list.
     */
    public interface onGetCardMasterListener{
        void onGetCardMaster(List<CardMaster> list, Exception error);
    }

    /**
     * Lists every card master without filters or paging.
     */
    public static void getCardMaster(Context context, onGetCardMasterListener listener){
        String url = Global.urlApi+"finance/card_master";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetCardMaster(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetCardMaster(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<CardMaster> list = new ArrayList<>();
                        for(int i=0;i<data.length();i++){
                            list.add(Finance.parsingCardMaster(data.getJSONObject(i)));
                        }
                        listener.onGetCardMaster(list, null);
                    }else{
                        listener.onGetCardMaster(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetCardMaster(null, e);
                }
            }
        });
    }

    /**
     * Carries CardDetail rows, each with its derived attachment link.
     */
    public interface onGetCardTransDetailListener{
        void onGetCardTransDetail(List<CardDetail> list, Exception error);
    }

    /**
     * Lists the detail rows of one card transaction, found by docNo in the path; each row is
     * parsed with parsingCardDetail.
     */
    public static void getCardTransDetail(Context context, String docNo, onGetCardTransDetailListener listener){
        String url = Global.urlApi+"finance/card/"+docNo;
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetCardTransDetail(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetCardTransDetail(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray array = response.getJSONArray("data");
                        List<CardDetail> list = new ArrayList<>();
                        for(int i=0;i<array.length();i++){
                            list.add(Finance.parsingCardDetail(array.getJSONObject(i)));
                        }
                        listener.onGetCardTransDetail(list, null);
                    }else{
                        listener.onGetCardTransDetail(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetCardTransDetail(null, e);
                }
            }
        });
    }

    /**
     * Carries the server's msg after saveCardTransDetail.
     */
    public interface onCardTransDetailSaveListener{
        void onCardTransDetailSaved(String msg, Exception error);
    }

    /**
     * POSTs a new card-transaction detail. Success carries only "msg".
     */
    public static void saveCardTransDetail(JSONObject body, Context context, onCardTransDetailSaveListener listener){
        String url = Global.urlApi+"finance/card/detail";
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestPOST(context, url, body, new BaseModel.onJsonPOSTResponseListener() {
            @Override
            public void onJsonPOSTResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onCardTransDetailSaved(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onCardTransDetailSaved(null, new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onCardTransDetailSaved(response.getString("msg"), null);
                } catch (JSONException e) {
                    listener.onCardTransDetailSaved(null, e);
                }
            }
        });
    }

    /**
     * Carries the server's msg after deleteCardTransDetail.
     */
    public interface onCardTransDetailDeleteListener{
        void onCardTransdetailDeleted(String msg, Exception error);
    }

    /**
     * DELETEs one detail row, addressed by docNo and docSeq as two unencoded path segments.
     */
    public static void deleteCardTransDetail(String docNo, String docSeq, Context context, onCardTransDetailDeleteListener listener){
        String url = Global.urlApi+"finance/card/detail/"+docNo+"/"+docSeq;
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestDELETE(context, url, null, new BaseModel.onJsonDELETEResponseListener() {
            @Override
            public void onJsonDELETEResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onCardTransdetailDeleted(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onCardTransdetailDeleted(null, new Exception(response.getString("msg")));
                        return;
                    }
                    listener.onCardTransdetailDeleted(response.getString("msg"), null);
                } catch (JSONException e) {
                    listener.onCardTransdetailDeleted(null, e);
                }
            }
        });
    }

    /**
     * Carries the cash/bank master rows.
     */
    public interface onGetCBMasterListener{
        void onGetCBMaster(List<CBMaster> list, Exception error);
    }

    /**
     * Lists cash/bank master rows for one code, placed in the path unencoded.
     */
    public static void getCBMaster(Context context, String code, onGetCBMasterListener listener){
        String url = Global.urlApi+"finance/cb_master/"+code;
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetCBMaster(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetCBMaster(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<CBMaster> list = new ArrayList<>();
                        for(int i=0;i<data.length();i++){
                            list.add(Finance.parsingCBMaster(data.getJSONObject(i)));
                        }
                        listener.onGetCBMaster(list, null);
                    }else{
                        listener.onGetCBMaster(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetCBMaster(null, e);
                }
            }
        });
    }

    /**
     * Carries account rows from getCOA.
     */
    public interface onGetCOAListener{
        void onGetCOA(List<COA> list, Exception error);
    }

    /**
     * Looks up accounts under faktur/coa/{acno} rather than the finance path, and parses each row
     * with parsingCOA.
     */
    public static void getCOA(Context context, String acno, onGetCOAListener listener){
        String url = Global.urlApi+"faktur/coa/"+acno;
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception error) {
                if(error != null){
                    listener.onGetCOA(null, error);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetCOA(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<COA> list = new ArrayList<>();
                        for(int i=0;i<data.length();i++){
                            list.add(Finance.parsingCOA(data.getJSONObject(i)));
                        }
                        listener.onGetCOA(list, null);
                    }else{
                        listener.onGetCOA(null, new Exception("Data tidak ditemukan"));
                    }
                } catch (JSONException e) {
                    listener.onGetCOA(null, e);
                }
            }
        });
    }


    /*---------------------- FAKTUR LIST ----------------*/

    public interface onGetFAKTURListener{
        /**
         * Carries invoice headers from getFAKTURList; each has null detail and fakturs.
         */
        void onGetFAList(List<faktur> list, Exception e);
    }

    /**
     * Lists stored invoice headers with paging and search, with the page size fixed at 200. Each
     * row goes through getFaktur, so no line items are attached.
     */
    public static void getFAKTURList(Context context, int page, String search, onGetFAKTURListener listener){
        String url = Uri.parse(Global.urlApi+"faktur").buildUpon()
                .appendQueryParameter("page", page+"")
                .appendQueryParameter("size", "200")
                .appendQueryParameter("search", search)
                .toString();
        BaseModel bm = new BaseModel(context);
        bm.JsonRequestGET(context, url, null, new BaseModel.onJsonGETResponseListener() {
            @Override
            public void onJsonGETResponsed(JSONObject response, Exception e) {
                if(e != null){
                    listener.onGetFAList(null, e);
                    return;
                }
                try {
                    if(response.has("status") && !response.isNull("status") && response.getInt("status") == Const.STT_ERROR){
                        listener.onGetFAList(null, new Exception(response.getString("msg")));
                        return;
                    }
                    if(response.has("data") && !response.isNull("data")){
                        JSONArray data = response.getJSONArray("data");
                        List<faktur> fakturs = new ArrayList<>();
                        for(int i=0;i<data.length();i++){
                            fakturs.add(Finance.getFaktur(data.getJSONObject(i)));
                        }
                        listener.onGetFAList(fakturs, null);
                    }else{
                        listener.onGetFAList(null, new Exception("Data tidak ditemukan"));
                        // This log runs after the listener has been called, so the listener's work
                        // comes before the log entry.
                        Log.d(TAG, "DATA TIDAK ADA");
                    }

                } catch (JSONException e1) {
                    listener.onGetFAList(null, e1);
                }
            }
        });
    }


}
