/*
 * Converts JSONObject records into the holder objects declared in BaseEntity, one static method
 * per type. Each method creates a new instance and copies values key by key through the Helper
 * readers for strings, ints, doubles, booleans and arrays. The methods share no state and can be
 * called in any order. The only outside values they read are Global.urlImg and Global.tokenApp,
 * used when an attachment address is built. Because the class extends BaseEntity, the nested types
 * can be named without the BaseEntity prefix.
 */
package com.telvelia.phonebase.model;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseParsing extends BaseEntity {

    /**
     * Every parser declares JSONException, so a caller looping over a response array must handle
     * it per record or lose the whole loop.
     */
    public static Satuan parsingSatuan(JSONObject job) throws JSONException {
        Satuan sat = new Satuan();
        sat.UnitCd = Helper.jsonString("UnitCd", job);
        sat.Ket = Helper.jsonString("Ket", job);
        return sat;
    }

    public static JenisBahan parsingJenisBahan(JSONObject job) throws JSONException {
        JenisBahan material = new JenisBahan();
        material.kdbahan = Helper.jsonString("kdbahan", job);
        material.ket = Helper.jsonString("ket", job);
        return material;
    }

    /**
     * Reads the key tpproses, while parsingSampel reads its own tpprocess field from the key
     * tpprocess, so a record for one parser does not fit the other.
     */
    public static ProcessType parsingProcessType(JSONObject job) throws JSONException {
        ProcessType pt = new ProcessType();
        pt.tpprocess = Helper.jsonString("tpproses", job);
        pt.ket = Helper.jsonString("ket", job);
        return pt;
    }

    /**
     * This method, parsingTreatment, parsingResistance and parsingBarang2 read the same two keys,
     * so one record with kode and keterangan can be passed to any of the four.
     */
    public static Design parsingDesign(JSONObject job) throws JSONException {
        Design design = new Design();
        design.kode = Helper.jsonString("kode", job);
        design.keterangan = Helper.jsonString("keterangan", job);
        return design;
    }

    public static Treatment parsingTreatment(JSONObject job) throws JSONException {
        Treatment data = new Treatment();
        data.kode = Helper.jsonString("kode", job);
        data.keterangan = Helper.jsonString("keterangan", job);
        return data;
    }

    public static Resistance parsingResistance(JSONObject job) throws JSONException {
        Resistance data = new Resistance();
        data.kode = Helper.jsonString("kode", job);
        data.keterangan = Helper.jsonString("keterangan", job);
        return data;
    }

    /**
     * Reads the capitalised keys NoBar and NmBar, unlike parsingSampel, which reads nobar and
     * nmbar.
     */
    public static Barang parsingBarang(JSONObject job) throws JSONException {
        Barang data = new Barang();
        data.NoBar = Helper.jsonString("NoBar", job);
        data.NmBar = Helper.jsonString("NmBar", job);
        return data;
    }

    public static Barang2 parsingBarang2(JSONObject job) throws JSONException {
        Barang2 data = new Barang2();
        data.kode = Helper.jsonString("kode", job);
        data.keterangan = Helper.jsonString("keterangan", job);
        return data;
    }

    /**
     * Copies each Sampel field from the lowercase key of the same name; nothing is derived or
     * checked, so an empty string from Helper stays empty on the object.
     */
    public static Sampel parsingSampel(JSONObject job) throws JSONException {
        Sampel data = new Sampel();
        data.coid = Helper.jsonString("coid", job);
        data.docno = Helper.jsonString("docno", job);
        data.docdate = Helper.jsonString("docdate", job);
        data.kdlang = Helper.jsonString("kdlang", job);
        data.nmlang = Helper.jsonString("nmlang", job);
        data.nobar = Helper.jsonString("nobar", job);
        data.nmbar = Helper.jsonString("nmbar", job);
        data.jenisbarang = Helper.jsonString("jenisbarang", job);
        data.isibarang = Helper.jsonString("isibarang", job);
        data.isibarang2 = Helper.jsonString("isibarang2", job);
        data.resistance = Helper.jsonString("resistance", job);
        data.treatment = Helper.jsonString("treatment", job);
        data.treatmentcondition = Helper.jsonString("treatmentcondition", job);
        data.tpprocess = Helper.jsonString("tpprocess", job);
        data.description = Helper.jsonString("description", job);
        data.size = Helper.jsonString("size", job);
        data.kdbahan = Helper.jsonString("kdbahan", job);
        data.colorprint = Helper.jsonString("colorprint", job);
        data.design = Helper.jsonString("design", job);
        data.cofno = Helper.jsonString("cofno", job);
        data.usecylinder = Helper.jsonString("usecylinder", job);
        // qty is read with jsonInt, so it lands as an int and not as a double like the quantities
        // in the other records.
        data.qty = Helper.jsonInt("qty", job);
        data.satuan = Helper.jsonString("satuan", job);
        data.tglkirim = Helper.jsonString("tglkirim", job);
        data.packing = Helper.jsonString("packing", job);
        data.remarks = Helper.jsonString("remarks", job);
        data.attachmentid = Helper.jsonInt("attachmentid", job);
        data.spesification = Helper.jsonString("spesification", job);
        data.crtby = Helper.jsonString("crtby", job);
        data.crtdt = Helper.jsonString("crtdt", job);
        data.updby = Helper.jsonString("updby", job);
        data.upddt = Helper.jsonString("upddt", job);
        data.username = Helper.jsonString("username", job);
        data.status = Helper.jsonInt("status", job);
        return data;
    }

    /**
     * The string keys are read first, then every amount with jsonDouble; total_value and mm_persen
     * are stored as received, not recomputed from Qty or UnitPrice.
     */
    public static BPyBRekap parsingRekapBPyB(JSONObject job) throws JSONException {
        BPyBRekap rekap = new BPyBRekap();
        rekap.NoClass = Helper.jsonString("NoClass", job);
        rekap.NoBar = Helper.jsonString("NoBar", job);
        rekap.NmBar = Helper.jsonString("NmBar", job);
        rekap.Satuan = Helper.jsonString("Satuan", job);
        rekap.Satuan1 = Helper.jsonString("Satuan1", job);
        rekap.KdLang = Helper.jsonString("KdLang", job);
        rekap.NmLang = Helper.jsonString("NmLang", job);
        rekap.No_BPyB = Helper.jsonString("No_BPyB", job);
        rekap.Tgl_BPyB = Helper.jsonString("Tgl_BPyB", job);
        rekap.No_SC = Helper.jsonString("No_SC", job);
        rekap.SCSeqNo = Helper.jsonString("SCSeqNo", job);
        rekap.No_MC = Helper.jsonString("No_MC", job);
        rekap.Qty = Helper.jsonDouble("Qty", job);
        rekap.QtyKg = Helper.jsonDouble("QtyKg", job);
        rekap.comm_f = Helper.jsonDouble("comm_f", job);
        rekap.UnitPrice = Helper.jsonDouble("UnitPrice", job);
        rekap.harga_jual = Helper.jsonDouble("harga_jual", job);
        rekap.total_value = Helper.jsonDouble("total_value", job);
        rekap.mm_value = Helper.jsonDouble("mm_value", job);
        rekap.mm_persen = Helper.jsonDouble("mm_persen", job);
        return rekap;
    }

    /**
     * Fills TransDetail key by key. Two fields have fallbacks for records that name the value
     * differently, and unit2kg is boxed into a Double.
     */
    public static TransDetail parsingTransDetail(JSONObject job) throws JSONException {
        TransDetail detail = new TransDetail();
        detail.KdTr = Helper.jsonString("KdTr", job);
        detail.NmTr = Helper.jsonString("NmTr", job);
        detail.TipeTr = Helper.jsonString("TipeTr", job);
        detail.NoClass = Helper.jsonString("NoClass", job);
        detail.Nomor = Helper.jsonString("Nomor", job);
        detail.Tanggal = Helper.jsonString("Tanggal", job);
        detail.SeqNo = Helper.jsonString("SeqNo", job);
        detail.Dok_SeqNo = Helper.jsonString("Dok_SeqNo", job);
        detail.NoBar = Helper.jsonString("NoBar", job);
        detail.NmBar = Helper.jsonString("NmBar", job);
        detail.NmBar1 = Helper.jsonString("NmBar1", job);
        detail.unit2kg = Helper.jsonDouble("unit2kg", job);
        // If the value under NoLot reads as an empty string, NoLOT is tried next. When NoLot is
        // non-empty, NoLOT is ignored even if it is present.
        detail.NoLot = Helper.jsonString("NoLot", job);
        if (detail.NoLot.equals("")) {
            detail.NoLot = Helper.jsonString("NoLOT", job);
        }
        detail.CusSup = Helper.jsonString("CusSup", job);
        detail.No_OK = Helper.jsonString("No_OK", job);
        detail.Article = Helper.jsonString("Article", job);
        // Same fallback pattern: for example, a record with an empty Article and FGNmBar X ends
        // with Article X.
        if (detail.Article.equals("")) {
            detail.Article = Helper.jsonString("FGNmBar", job);
        }
        detail.Outer = Helper.jsonString("Outer", job);
        detail.Pallet = Helper.jsonString("Pallet", job);
        detail.TglLOT = Helper.jsonString("TglLOT", job);
        detail.KdGudang = Helper.jsonString("KdGudang", job);
        detail.KdLokasi = Helper.jsonString("KdLokasi", job);
        detail.Qty = Helper.jsonDouble("Qty", job);
        detail.QtyKg = Helper.jsonDouble("QtyKg", job);
        detail.QtyMeter = Helper.jsonDouble("QtyMeter", job);
        detail.QtyInner = Helper.jsonDouble("QtyInner", job);
        detail.QtyInnerKg = Helper.jsonDouble("QtyInnerKg", job);
        detail.satuan = Helper.jsonString("satuan", job);
        detail.satuan1 = Helper.jsonString("satuan1", job);
        detail.satuan2 = Helper.jsonString("satuan2", job);
        detail.SJ_DOD = Helper.jsonString("SJ_DOD", job);
        detail.SJ_NOITM = Helper.jsonString("SJ_NOITM", job);
        detail.KdBiaya = Helper.jsonString("KdBiaya", job);
        detail.BC = Helper.jsonString("BC", job);
        detail.CrtBy = Helper.jsonString("CrtBy", job);
        detail.CrtDt = Helper.jsonString("CrtDt", job);
        detail.WIPType = Helper.jsonString("WIPType", job);
        detail.pj_bhn = Helper.jsonDouble("pj_bhn", job);

        // detailStatus and checkTemp are read last and do not depend on the fields above.
        detail.detailStatus = Helper.jsonInt("detailStatus", job);
        detail.checkTemp = Helper.jsonBoolean("checkTemp", job);
        return detail;
    }

    public static LogApproval parsingLogApproval(JSONObject job) throws JSONException {
        LogApproval data = new LogApproval();
        data.ApproveBy = Helper.jsonString("ApproveBy", job);
        data.CrtDt = Helper.jsonString("CrtDt", job);
        data.UserName = Helper.jsonString("UserName", job);
        data.keterangan = Helper.jsonString("keterangan", job);
        return data;
    }

    /**
     * Reads the key TpProses with that capitalisation, a different spelling from the tpproses key
     * read by parsingProcessType.
     */
    public static TPProses parsingTpProses(JSONObject job) throws JSONException {
        TPProses tpp = new TPProses();
        tpp.TpProses = Helper.jsonString("TpProses", job);
        tpp.Ket = Helper.jsonString("Ket", job);
        return tpp;
    }

    /**
     * Strings are read with jsonString, the four amounts with jsonDouble and status with jsonInt;
     * TglLOT is read last as a plain string.
     */
    public static fn_WIPStock parsingFnWipStock(JSONObject job) throws JSONException {
        fn_WIPStock wip = new fn_WIPStock();
        wip.Coid = Helper.jsonString("Coid", job);
        wip.NoLOT = Helper.jsonString("NoLOT", job);
        wip.KdGudang = Helper.jsonString("KdGudang", job);
        wip.KdLokasi = Helper.jsonString("KdLokasi", job);
        wip.NoClass = Helper.jsonString("NoClass", job);
        wip.NoBar = Helper.jsonString("NoBar", job);
        wip.WIPType = Helper.jsonString("WIPType", job);
        wip.FProc = Helper.jsonString("FProc", job);
        wip.No_SC = Helper.jsonString("No_SC", job);
        wip.SCSeqNo = Helper.jsonString("SCSeqNo", job);
        wip.No_MC = Helper.jsonString("No_MC", job);
        wip.Qty = Helper.jsonDouble("Qty", job);
        wip.QtyKg = Helper.jsonDouble("QtyKg", job);
        wip.QtyMeter = Helper.jsonDouble("QtyMeter", job);
        wip.LValue = Helper.jsonDouble("LValue", job);
        wip.status = Helper.jsonInt("status", job);
        wip.TglLOT = Helper.jsonString("TglLOT", job);
        return wip;
    }

    /**
     * NoLOT and SrcLOT are copied separately, and nothing here links the record to a ReturnPakai.
     */
    public static ReturnPakaiDetail parsingReturnPakaiDetail(JSONObject job) throws JSONException {
        ReturnPakaiDetail detail = new ReturnPakaiDetail();
        detail.Coid = Helper.jsonString("Coid", job);
        detail.DocNo = Helper.jsonString("DocNo", job);
        detail.SeqNo = Helper.jsonString("SeqNo", job);
        detail.NoItem = Helper.jsonString("NoItem", job);
        detail.Qty = Helper.jsonDouble("Qty", job);
        detail.QtyKg = Helper.jsonDouble("QtyKg", job);
        detail.QtyMeter = Helper.jsonDouble("QtyMeter", job);
        detail.NoLOT = Helper.jsonString("NoLOT", job);
        detail.SrcLOT = Helper.jsonString("SrcLOT", job);
        detail.Article = Helper.jsonString("Article", job);
        return detail;
    }

    /**
     * Copies each _Return and _Pakai pair as sent and Status as an int; no consistency between the
     * pairs is checked.
     */
    public static ReturnPakai parsingReturnPakai(JSONObject job) throws JSONException {
        ReturnPakai bpb = new ReturnPakai();
        bpb.Coid = Helper.jsonString("Coid", job);
        bpb.DocNo = Helper.jsonString("DocNo", job);
        bpb.No_BPB_Return = Helper.jsonString("No_BPB_Return", job);
        bpb.No_BPB_Pakai = Helper.jsonString("No_BPB_Pakai", job);
        bpb.No_SC_Return = Helper.jsonString("No_SC_Return", job);
        bpb.No_SC_Pakai = Helper.jsonString("No_SC_Pakai", job);
        bpb.SCSeqNo_Return = Helper.jsonString("SCSeqNo_Return", job);
        bpb.SCSeqNo_Pakai = Helper.jsonString("SCSeqNo_Pakai", job);
        bpb.NoClass_Return = Helper.jsonString("NoClass_Return", job);
        bpb.NoClass_Pakai = Helper.jsonString("NoClass_Pakai", job);
        bpb.Reason = Helper.jsonString("Reason", job);
        bpb.CrtDt = Helper.jsonString("CrtDt", job);
        bpb.CrtBy = Helper.jsonString("CrtBy", job);
        bpb.Username = Helper.jsonString("Username", job);
        bpb.TpProses = Helper.jsonString("TpProses", job);
        bpb.Status = Helper.jsonInt("Status", job);
        return bpb;
    }

    /**
     * Reads the stored fields first, because the derived address below needs file_path and
     * file_name already set.
     */
    public static Attachment parsingAttachment(JSONObject job) throws JSONException {
        Attachment attachment = new Attachment();
        attachment.id = Helper.jsonInt("id", job);
        attachment.DocNo = Helper.jsonString("DocNo", job);
        attachment.DocSeqNo = Helper.jsonString("DocSeqNo", job);
        attachment.Seq = Helper.jsonInt("Seq", job);
        attachment.file_path = Helper.jsonString("file_path", job);
        attachment.file_name = Helper.jsonString("file_name", job);
        attachment.tipe = Helper.jsonString("tipe", job);
        attachment.coid = Helper.jsonString("coid", job);

        // Joins Global.urlImg, file_path and file_name with slashes. For example, file_path docs
        // and file_name a.pdf give urlImg followed by /docs/a.pdf. When both parts are empty, the
        // slashes still remain, giving urlImg followed by two slashes.
        attachment.attachment = Global.urlImg + "/" + attachment.file_path + "/" + attachment.file_name;
        return attachment;
    }

    /**
     * Builds a KomisiPayment whose attachment address is derived, so file_path and file_name must
     * be read before that line.
     */
    public static KomisiPayment parsingKomisiPayment(JSONObject job) throws JSONException {
        KomisiPayment kp = new KomisiPayment();
        kp.docno = Helper.jsonString("docno", job);
        kp.seqno_slot = Helper.jsonString("seqno_slot", job);
        kp.seqno = Helper.jsonString("seqno", job);
        kp.doc_date = Helper.jsonString("doc_date", job);
        kp.ket = Helper.jsonString("ket", job);
        kp.amount_payment = Helper.jsonDouble("amount_payment", job);
        kp.no_gl = Helper.jsonString("no_gl", job);
        kp.file_name = Helper.jsonString("file_name", job);
        kp.file_path = Helper.jsonString("file_path", job);
        kp.attachment_id = Helper.jsonInt("attachment_id", job);
        // Same joining as parsingAttachment with ?etoken= and Global.tokenApp appended. The string
        // is fixed at parse time, so a later change to tokenApp does not update objects already
        // parsed.
        kp.attachment = Global.urlImg + "/" + kp.file_path + "/" + kp.file_name
                + "?etoken=" + Global.tokenApp;
        kp.crtby = Helper.jsonString("crtby", job);
        kp.crtdt = Helper.jsonString("crtdt", job);
        kp.updby = Helper.jsonString("updby", job);
        kp.upddt = Helper.jsonString("upddt", job);
        return kp;
    }

    /**
     * amount and total_payment are copied as sent; any remaining balance is left to the caller.
     */
    public static KomisiSlot parsingKomisiSlot(JSONObject job) throws JSONException {
        KomisiSlot ks = new KomisiSlot();
        ks.docno = Helper.jsonString("docno", job);
        ks.seqno = Helper.jsonString("seqno", job);
        ks.bank_name = Helper.jsonString("bank_name", job);
        ks.bank_account_name = Helper.jsonString("bank_account_name", job);
        ks.bank_account_number = Helper.jsonString("bank_account_number", job);
        ks.amount = Helper.jsonDouble("amount", job);
        ks.total_payment = Helper.jsonDouble("total_payment", job);
        return ks;
    }

    /**
     * Builds a ToolsMenu whose fields list holds the inner arrays of the JSON fields array, one
     * list entry per inner array.
     */
    public static ToolsMenu parsingToolsMenu(JSONObject job) throws JSONException {
        ToolsMenu tm = new ToolsMenu();
        tm.id = Helper.jsonInt("id", job);
        tm.name = Helper.jsonString("name", job);
        tm.msg = Helper.jsonString("msg", job);
        tm.params = Helper.jsonInt("params", job);
        // A new list is made on every call, so menus never share a fields list.
        tm.fields = new ArrayList<>();
        JSONArray fields = Helper.jsonArray("fields", job);
        // Each element must itself be an array: getJSONArray throws JSONException otherwise, which
        // aborts the whole parse. An empty fields array leaves an empty list.
        for (int i = 0; i < fields.length(); i++) {
            JSONArray row = fields.getJSONArray(i);
            tm.fields.add(row);
        }
        return tm;
    }
}
