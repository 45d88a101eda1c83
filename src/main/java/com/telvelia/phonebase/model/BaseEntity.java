/*
 * Plain holder types with public fields and no behavior, nested as static classes so they can be
 * created without an outer instance. BaseParsing extends this class and has one static method per
 * type that fills a fresh instance from a JSONObject. No type checks or limits its own contents. A
 * field that nothing assigns keeps Java's default of null, zero or false, which matters for
 * instances built outside those parsers.
 */
package com.telvelia.phonebase.model;

import java.util.List;

import org.json.JSONArray;

public class BaseEntity {

    /**
     * Filled by parsingSatuan from the keys UnitCd and Ket, which match the field names letter for
     * letter.
     */
    public static class Satuan {
        public String UnitCd;
        public String Ket;
    }

    public static class JenisBahan {
        public String kdbahan;
        public String ket;
    }

    /**
     * parsingProcessType fills tpprocess from the JSON key tpproses, so this field name and its
     * key are spelled differently.
     */
    public static class ProcessType {
        public String tpprocess;
        public String ket;
    }

    /**
     * Design, Treatment, Resistance and Barang2 share the kode and keterangan shape, but each has
     * its own parser and result type, so changing one does not change the others.
     */
    public static class Design {
        public String kode;
        public String keterangan;
    }

    public static class Treatment {
        public String kode;
        public String keterangan;
    }

    public static class Resistance {
        public String kode;
        public String keterangan;
    }

    public static class Barang {
        public String NoBar;
        public String NmBar;
    }

    public static class Barang2 {
        public String kode;
        public String keterangan;
    }

    /**
     * Filled by parsingSampel, which reads every field from a lowercase key of the same name; qty,
     * attachmentid and status are the int fields and are read as ints.
     */
    public static class Sampel {
        public String coid;
        public String docno;
        public String docdate;
        public String kdlang;
        public String nmlang;
        public String nobar;
        public String nmbar;
        public String jenisbarang;
        public String isibarang;
        public String isibarang2;
        public String resistance;
        public String treatment;
        public String treatmentcondition;
        public String tpprocess;
        public String description;
        public String size;
        public String kdbahan;
        public String colorprint;
        public String design;
        public String cofno;
        public String usecylinder;
        public int qty;
        public String satuan;
        public String tglkirim;
        public String packing;
        public String remarks;
        public int attachmentid;
        public String spesification;
        public String crtby;
        public String crtdt;
        public String updby;
        public String upddt;
        public String username;
        public int status;
    }

    /**
     * The double fields are copied as sent by parsingRekapBPyB; no total, price or percentage is
     * computed from the others.
     */
    public static class BPyBRekap {
        public String NoClass;
        public String NoBar;
        public String NmBar;
        public String Satuan;
        public String Satuan1;
        public String KdLang;
        public String NmLang;
        public String No_BPyB;
        public String Tgl_BPyB;
        public String No_SC;
        public String SCSeqNo;
        public String No_MC;
        public double Qty;
        public double QtyKg;
        public double comm_f;
        public double UnitPrice;
        public double harga_jual;
        public double total_value;
        public double mm_value;
        public double mm_persen;
    }

    /**
     * parsingTransDetail can fill NoLot and Article from fallback keys when their own keys give an
     * empty string.
     */
    public static class TransDetail {
        public String KdTr;
        public String NmTr;
        public String TipeTr;
        public String NoClass;
        public String Nomor;
        public String Tanggal;
        public String SeqNo;
        public String Dok_SeqNo;
        public String NoBar;
        public String NmBar;
        public String NmBar1;
        /**
         * Boxed Double, unlike the primitive quantities below, so an instance not built by
         * parsingTransDetail can hold null here.
         */
        public Double unit2kg;
        public String NoLot;
        public String CusSup;
        public String No_OK;
        public String Article;
        public String Outer;
        public String Pallet;
        public String TglLOT;
        public String KdGudang;
        public String KdLokasi;
        public double Qty;
        public double QtyKg;
        public double QtyMeter;
        public double QtyInner;
        public double QtyInnerKg;
        public String satuan;
        public String satuan1;
        public String satuan2;
        public String SJ_DOD;
        public String SJ_NOITM;
        public String KdBiaya;
        public String BC;
        public String CrtBy;
        public String CrtDt;
        public String WIPType;
        public double pj_bhn;

        /**
         * parsingTransDetail reads these two from JSON like the other fields, with jsonInt and
         * jsonBoolean.
         */
        public int detailStatus;
        public boolean checkTemp;
    }

    public static class LogApproval {
        public String ApproveBy;
        public String CrtDt;
        public String UserName;
        public String keterangan;
    }

    public static class TPProses {
        public String TpProses;
        public String Ket;
    }

    /**
     * Filled by parsingFnWipStock; Qty, QtyKg, QtyMeter and LValue are doubles and status is an
     * int.
     */
    public static class fn_WIPStock {
        public String Coid;
        public String NoLOT;
        public String KdGudang;
        public String KdLokasi;
        public String NoClass;
        public String NoBar;
        public String WIPType;
        public String FProc;
        public String No_SC;
        public String SCSeqNo;
        public String No_MC;
        public double Qty;
        public double QtyKg;
        public double QtyMeter;
        public double LValue;
        public int status;
        public String TglLOT;
    }

    public static class ReturnPakaiDetail {
        public String Coid;
        public String DocNo;
        public String SeqNo;
        public String NoItem;
        public double Qty;
        public double QtyKg;
        public double QtyMeter;
        public String NoLOT;
        public String SrcLOT;
        public String Article;
    }

    /**
     * Each _Return field has a matching _Pakai field, and parsingReturnPakai copies both sides
     * without relating them.
     */
    public static class ReturnPakai {
        public String Coid;
        public String DocNo;
        public String No_BPB_Return;
        public String No_BPB_Pakai;
        public String No_SC_Return;
        public String No_SC_Pakai;
        public String SCSeqNo_Return;
        public String SCSeqNo_Pakai;
        public String NoClass_Return;
        public String NoClass_Pakai;
        public String Reason;
        public String CrtDt;
        public String CrtBy;
        public String Username;
        public String TpProses;
        public int Status;
    }

    /**
     * attachment is not read from JSON; parsingAttachment builds it from Global.urlImg, file_path
     * and file_name.
     */
    public static class Attachment {
        public int id;
        public String DocNo;
        public String DocSeqNo;
        public int Seq;
        public String file_path;
        public String file_name;
        public String tipe;
        /**
         * Holds the joined address string, which is valid only after file_path and file_name are
         * set.
         */
        public String attachment;
        public String coid;
    }

    /**
     * Like Attachment, attachment here is derived by parsingKomisiPayment, and it also ends with
     * an etoken query parameter taken from Global.tokenApp.
     */
    public static class KomisiPayment {
        public String docno;
        public String seqno_slot;
        public String seqno;
        public String doc_date;
        public String ket;
        public double amount_payment;
        public String no_gl;
        public String file_name;
        public String file_path;
        public int attachment_id;
        public String attachment;
        public String crtby;
        public String crtdt;
        public String updby;
        public String upddt;

    }

    /**
     * amount and total_payment are stored side by side as sent; nothing in parsingKomisiSlot
     * compares them or derives a remainder.
     */
    public static class KomisiSlot {
        public String docno;
        public String seqno;
        public String bank_name;
        public String bank_account_name;
        public String bank_account_number;
        public double amount;
        public double total_payment;
    }

    /**
     * fields holds one JSONArray per element of the JSON fields array, in the order they arrive.
     */
    public static class ToolsMenu {
        public int id;
        public String name;
        public String msg;
        public int params;
        public List<JSONArray> fields;
    }
}
