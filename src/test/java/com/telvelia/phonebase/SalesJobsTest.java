package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import stubs.host.Phone;

/** Sales jobs, run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalesJobsTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    private String sent() {
        return standIn.requests();
    }

    private static int rows(Phone phone, String id) {
        View v = phone.find(id);
        return v instanceof RecyclerView ? ((RecyclerView) v).getAdapter().getItemCount() : ((AdapterView<?>) v).getCount();
    }

    /** The request bar's total (the rows hold views of the same id). */
    private static String requestTotal(Phone phone) {
        return ((TextView) phone.top().findViewById(R.id.layarbawah).findViewById(R.id.total)).getText().toString();
    }

    /** Logged in as a seed user, the Production tab in front. */
    private Phone logIn(String user, String password) {
        standIn.storeAddress();
        return new Phone().launch().type("username", user).type("password", password).tap("login").tap("Production");
    }

    /** The sales user rina (dept MKT). */
    private Phone sales() {
        return logIn("rina", "sales1");
    }

    /** A schedule row as the backend stamps one made an hour ago (so still editable). */
    private static String freshSchedule(String id, int status) {
        String crtDt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date(System.currentTimeMillis() - 3600000L));
        return "{\"Coid\":\"TLV\",\"ScheduleID\":\"" + id + "\",\"KdLang\":\"C0012\",\"NmLang\":\"PT Sinar Pangan Nusantara\",\"PIC\":\"Ibu Ratna\","
                + "\"PhoneNumber\":\"0215550123\",\"Agenda\":\"Demo mesin laminasi\",\"DatePlan\":\"2026-12-20\",\"Result\":\"\",\"Category\":\"Kunjungan Rutin\","
                + "\"status\":" + status + ",\"state\":1,\"RefNumber\":\"\",\"CrtDt\":\"" + crtDt + "\",\"CrtBy\":\"U0021\",\"UpdDt\":\"\",\"UpdBy\":\"\",\"NmSales\":\"Rina Wijaya\"}";
    }

    /** MPD009: a picked day lists its visits; one is reported visited, one gets its result, the PIC is called and a revisit planned. */
    @Test
    public void planAndReportVisits() {
        Phone phone = sales().tap("Sales Activity");
        phone.top(ScreenSalesActivity.class);
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        phone.tap("10");
        assertTrue(sent().contains("GET sales/schedule/" + month + "-10 ->"));
        assertEquals("Review Schedule Activity on " + month + "-10", phone.text("title"));

        // status 0, made days ago: only Visited
        phone.tap("PT Sinar Pangan Nusantara").tap("Visited");
        assertTrue(sent().contains("POST sales/schedule/edit {\"ScheduleID\":\"SCH2612-0031\",\"status\":1}"));
        assertEquals("Schedule diperbarui", phone.toast());

        phone.tap("CV Maju Snack Indonesia").tap("Input Result").type("result", "Order 20.000 pcs").tap("submit");
        assertTrue(sent().contains("{\"ScheduleID\":\"SCH2612-0027\",\"status\":2,\"state\":2,\"Result\":\"Order 20.000 pcs\"}"));

        phone.tap("PT Aneka Minuman Segar").tap("Hubungi kontak PIC");
        assertTrue(phone.events().toString(), phone.events().toString().contains("android.intent.action.CALL tel:0217788990"));

        phone.tap("PT Aneka Minuman Segar").tap("Visit Ulang").tap("OK");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(sent().contains("POST sales/schedule/revisit/SCH2612-0019 {\"ScheduleID\":\"SCH2612-0019\",\"DatePlan\":\"" + today + "\"}"));
        assertTrue(phone.text("android:message").contains("SCH2612-0033"));
    }

    /** A new schedule from the add button (customer picker, category list, date), and one made within the day edited. */
    @Test
    public void addAndEditSchedule() throws IOException {
        Phone phone = sales().tap("Sales Activity").tap("fab");
        phone.top(ScreenSalesActivityDetail.class);
        // no customer picked yet
        phone.tap("submit");
        assertEquals("Please Select customer", phone.toast());

        // as on a phone, the first touch on a field focuses it, the next one opens its picker
        phone.tap("customer").tap("customer").tap("PT Sinar Pangan Nusantara").tap("category").tap("category").tap("Kunjungan Rutin")
                .type("pic", "Ibu Ratna").type("number_phone", "0215550123").type("agenda", "Demo mesin laminasi");
        phone.tap("submit");
        assertEquals("Please input all fields", phone.toast());
        phone.tap("date_plan").tap("date_plan").tap("OK").tap("submit");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(sent().contains("POST sales/schedule {\"KdLang\":\"C0012\",\"NmLang\":\"PT Sinar Pangan Nusantara\",\"PIC\":\"Ibu Ratna\","
                + "\"PhoneNumber\":\"0215550123\",\"Agenda\":\"Demo mesin laminasi\",\"DatePlan\":\"" + today + "\",\"Result\":\"\",\"Category\":\"Kunjungan Rutin\",\"status\":0,\"state\":1,\"RefNumber\":\"\"}"));
        assertEquals("Doc. Number : SCH2612-0032", phone.text("nomor"));

        // a status 0 schedule made an hour ago offers Edit Activity; PIC, phone, date and agenda open
        standIn.seed("{\"GET sales/schedule/{id}\": {\"status\":1,\"msg\":\"OK\",\"parentId\":21,\"data\":[" + freshSchedule("SCH2612-0040", 0) + "]}}");
        phone.back().tap("10").tap("PT Sinar Pangan Nusantara").tap("Edit Activity");
        assertFalse(phone.find("customer").isEnabled());
        phone.type("agenda", "Demo mesin laminasi dan uji seal").tap("submit");
        assertTrue(sent().contains("\"Agenda\":\"Demo mesin laminasi dan uji seal\",\"DatePlan\":\"2026-12-20\",\"Result\":\"\",\"Category\":\"Kunjungan Rutin\",\"status\":0,\"state\":1,\"RefNumber\":\"\",\"ScheduleID\":\"SCH2612-0040\"}"));
    }

    /** Rule: a name the customer list lacks is offered as a new prospect, saved with an empty KdLang after "Lanjutkan". */
    @Test
    public void newProspectCustomer() {
        Phone phone = sales().tap("Sales Activity").tap("fab").tap("customer").tap("customer");
        phone.type("docSearch", "Toko Roti Makmur").tap("btnSearch");
        assertTrue(sent().contains("GET customers?page=1&search=Toko Roti Makmur&size=200"));
        // the typed name is offered first, as a customer not yet registered
        phone.pick("recycler_view", 0).tap("category").tap("category").tap("Prospek Baru").type("pic", "Pak Joko").type("number_phone", "0811223344")
                .tap("date_plan").tap("date_plan").tap("OK").tap("submit");
        assertTrue(phone.text("android:message").startsWith("Data customer tidak ditemukan"));
        phone.tap("Lanjutkan");
        assertTrue(sent().contains("POST sales/schedule {\"KdLang\":\"\",\"NmLang\":\"Toko Roti Makmur\",\"PIC\":\"Pak Joko\""));
    }

    /** The schedule dialog (nothing starts it: open) saves a known customer's schedule, then updates it. */
    @Test
    public void scheduleDialog() throws IOException {
        standIn.seed("{\"POST sales/schedule\": {\"status\":1,\"msg\":\"OK\",\"data\":[" + freshSchedule("SCH2612-0041", 0) + "]}}");
        Phone phone = sales().tap("Sales Activity").open("FragmentSalesSchedule", Collections.<String, String>emptyMap());
        assertTrue(sent().contains("GET customers?page=1&search=&size=200"));
        phone.type("customer", "PT Sinar Pangan Nusantara").type("pic", "Ibu Ratna").type("number_phone", "0215550123")
                .type("agenda", "Demo mesin laminasi").tap("date_plan").tap("OK").tap("submit");
        assertTrue(sent().contains("POST sales/schedule {\"KdLang\":\"C0012\",\"NmLang\":\"PT Sinar Pangan Nusantara\",\"PIC\":\"Ibu Ratna\""));
        assertEquals("Doc. Number : SCH2612-0041", phone.text("nomor"));

        // the saved schedule is now edited in place
        phone.type("agenda", "Demo mesin laminasi, bawa sampel").tap("submit");
        assertTrue(sent().contains("POST sales/schedule/edit {\"KdLang\":\"C0012\",\"NmLang\":\"PT Sinar Pangan Nusantara\",\"PIC\":\"Ibu Ratna\",\"PhoneNumber\":\"0215550123\",\"Agenda\":\"Demo mesin laminasi, bawa sampel\""));
        assertTrue(sent().contains("\"ScheduleID\":\"SCH2612-0041\"}"));
        assertEquals("Schedule diperbarui", phone.toast());
    }

    /** MPD010: a waiting SO's lines, its PO and MC PDFs and approval log, then confirmed. */
    @Test
    public void confirmSalesOrder() {
        Phone phone = sales().tap("Sales Order");
        phone.top(ScreenSO.class);
        phone.pick("spinner_status", 2);
        assertTrue(sent().contains("GET sales/SO?jenis=All&page=1&search=&size=50&status=1 ->"));
        assertEquals(3, rows(phone, "recycler_view"));
        // by SC type: the code before "-" is sent
        phone.pick("spinner_jenis", 2);
        assertTrue(sent().contains("GET sales/SO?jenis=B2&page=1&search=&size=50&status=1 ->"));
        assertEquals(1, rows(phone, "recycler_view"));
        phone.pick("spinner_jenis", 0);

        phone.tap("SC2612-0045").top(ScreenSODetail.class);
        assertEquals(2, rows(phone, "recycler_view"));
        assertEquals("72,500,000", phone.text("total"));
        phone.tap("fab").tap("View PO");
        assertTrue(sent().contains("GET /private/po/PO-SPN-2612-077.pdf"));
        phone.back().tap("fab").tap("View MC");
        assertTrue(sent().contains("GET /private/pdf/mc/MC2612-0033.pdf"));
        phone.back().tap("fab").tap("Log Approval");
        assertTrue(sent().contains("GET pr/logapproval/SC2612-0045?jenistr=SC_CO"));
        assertEquals(2, rows(phone, "recycler_view"));

        phone.back().menu("Confirm").tap("Ya");
        assertTrue(sent().contains("POST sales/SO/approve {\"jenistr\":\"SC_CO\",\"DocNo\":\"SC2612-0045\",\"NoRevisi\":\"1\",\"NoClass\":\"D\",\"status\":2,\"tipe\":\"\",\"msg\":\"\"}"));
        assertEquals("SO berhasil dikonfirmasi", phone.toast());
    }

    /** Rules: a trial line blocks the confirm; "lower level has not checked" offers a bypass with a note; a new SO offers no Confirm. */
    @Test
    public void salesOrderConfirmRules() {
        Phone phone = sales().tap("Sales Order").pick("spinner_status", 2);
        phone.tap("SC2612-0047").menu("Confirm").tap("Ya");
        assertEquals("Tidak boleh ada barang Trial dan MC Trial pada detail SO", phone.text("android:message"));
        assertFalse(sent().contains("\"DocNo\":\"SC2612-0047\""));

        phone.back().back().tap("SC2612-0048").menu("Confirm").tap("Ya");
        assertTrue(phone.text("android:message").endsWith("Apakah anda ingin bypass approval?"));
        phone.tap("Ya").type("field_message", "Sudah dicek lewat telepon").tap("OK");
        assertTrue(sent().contains("\"DocNo\":\"SC2612-0048\",\"NoRevisi\":\"0\",\"NoClass\":\"A\",\"status\":2,\"tipe\":\"X\",\"msg\":\"Sudah dicek lewat telepon\"}"));
        assertEquals("SO berhasil dikonfirmasi (bypass)", phone.toast());

        phone.back().pick("spinner_status", 1).tap("SC2612-0051");
        assertFalse(phone.screen().contains("Confirm"));
    }

    /** MPD012: a picked range reloads page 1, the summary totals each salesperson, a line opens its SO without Confirm. */
    @Test
    public void orderIntakeReport() {
        Phone phone = sales().tap("Sales Obtain");
        phone.top(ScreenSalesObtain.class);
        assertEquals(4, rows(phone, "recycler_view"));
        phone.tap("start").tap("1").tap("15").tap("show");
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // the new range starts again at page 1 with an empty list
        assertTrue(sent().contains("GET sales/order_obtain?end_date=" + month + "-15&page=1&search=&size=50&start_date=" + month + "-01 ->"));
        assertEquals(4, rows(phone, "recycler_view"));

        phone.tap("summary");
        assertTrue(sent().contains("GET sales/order_obtain/summary?end_date=" + month + "-15&start_date=" + month + "-01"));
        ExpandableListView sums = (ExpandableListView) phone.find("expandable");
        assertEquals(2, sums.getExpandableListAdapter().getGroupCount());
        assertTrue(phone.screen().contains("Rina Wijaya | 193,250,000"));
        assertTrue(phone.screen().contains("Agus Prasetyo | 28,800,000"));

        phone.back().tap("SC2612-0048").top(ScreenSODetail.class);
        assertEquals("RM-BOPP-20", phone.text("nomor"));
        assertFalse(phone.screen().contains("Confirm"));
    }

    /** MPD013: totals by salesperson, the drill-down to customers and delivery lines, then the customer view. */
    @Test
    public void salesRecap() {
        Phone phone = sales().tap("Sales Rekap");
        phone.top(ScreenSalesRekap.class);
        assertTrue(sent().contains("POST sales/rekap_sales {\"fromDate\":"));
        assertEquals("251,450,000", phone.text("value_all"));
        assertEquals("17.55", phone.text("persen_all"));
        assertEquals(2, rows(phone, "list"));

        phone.tap("down");
        assertTrue(sent().contains("\"fromSales\":\"S021\",\"toSales\":\"S021\",\"option\":4}"));
        phone.tap("down");
        assertTrue(sent().contains("\"fromCust\":\"C0012\",\"toCust\":\"C0012\",\"sCode\":\"FLX\",\"option\":5}"));
        assertEquals("SJ2612-0101", phone.text("no_sj"));

        phone.pick("spinner", 1);
        assertTrue(sent().contains("\"option\":4} -> 1"));
        assertEquals(3, rows(phone, "list"));
    }

    /** MPD014: invoices of one customer requested, then the document confirmed and approved on its detail screen. */
    @Test
    public void requestAndConfirmCommission() {
        Phone phone = sales().pick("gridview", 15);
        phone.top(ScreenSalesCommission.class);
        phone.tap("FK2612-0210").tap("FK2612-0224");
        assertEquals("2,290,000.00", requestTotal(phone));
        phone.tap("submit");
        assertTrue(sent().contains("POST sales/komisi {\"komisi\":[{\"No_Faktur\":\"FK2612-0210\"},{\"No_Faktur\":\"FK2612-0224\"}]}"));
        assertTrue(sent().contains("POST sales/komisi/save {\"komisi\":[{\"No_Faktur\":\"FK2612-0210\"},{\"No_Faktur\":\"FK2612-0224\"}]}"));
        assertEquals("Request komisi KMS2612-0008 terkirim", phone.toast());

        phone.pick("spinner", 1).tap("KMS2612-0007").top(ScreenSalesCommDet.class);
        assertEquals(2, rows(phone, "recycler_view"));
        phone.menu("Konfirmasi").tap("Ya");
        assertTrue(sent().contains("PUT sales/komisi {\"jenistr\":\"KMSI\",\"noclass\":\"\",\"status\":1,\"komisi\":[{\"DocNo\":\"KMS2612-0007\",\"No_Faktur\":\"FK2612-0210\",\"total\":1450000}"));
        phone.menu("Approve").tap("Ya");
        assertTrue(sent().contains("PUT sales/komisi {\"jenistr\":\"KMSI\",\"noclass\":\"A\",\"status\":2,"));

        // an invoice's delivery history and its SO's MC
        phone.tap("FK2612-0210").tap("Lihat Histori Pengiriman");
        assertTrue(sent().contains("GET sales/history/SC2612-0045"));
        assertEquals(2, rows(phone, "recycler_view"));
        phone.back().tap("FK2612-0210").tap("Lihat MC").tap("MC2612-0033");
        assertTrue(sent().contains("GET /private/pdf/mc/MC2612-0033.pdf"));
    }

    /** Rule: one request covers one customer only. */
    @Test
    public void commissionRequestOneCustomer() {
        Phone phone = sales().pick("gridview", 15).tap("FK2612-0210");
        phone.pick("recycler_view", 2);
        assertEquals("Request Commision hanya boleh 1 customer!", phone.toast());
        assertEquals("1,450,000.00", requestTotal(phone));
    }

    /** A slot added to a bank account kept on the phone; a finance user records a payment with the transfer photo. */
    @Test
    public void commissionSlotsAndPayment() throws IOException {
        Phone phone = sales().pick("gridview", 15).pick("spinner", 2).tap("Atur Slot");
        phone.top(ScreenSalesCommSlot.class);
        phone.tap("fab").tap("OK").type("bank_name", "BRI").type("bank_account_name", "Agus Prasetyo")
                .type("bank_account_number", "0341-01-000777-50-2").type("amount", "300000").tap("submit");
        assertEquals("Jumlah slot komisi tidak boleh lebih besar dari total komisi!", phone.toast());
        phone.type("amount", "276000").tap("submit");
        assertTrue(sent().contains("POST sales/komisi_slot/KMS2612-0005 {\"bank_name\":\"BRI\",\"bank_account_name\":\"Agus Prasetyo\",\"bank_account_number\":\"0341-01-000777-50-2\",\"amount\":\"276000\",\"status_header\":3}"));
        // the bank account is now offered from the phone's bank table
        phone.tap("fab");
        assertTrue(phone.screen().contains("BRI A/n Agus Prasetyo"));

        // payments belong to finance (dept FAC)
        phone.tap("Cancel").tap("Bayar");
        assertEquals("Slot komisi hanya bisa di input oleh dept : FAC", phone.toast());

        phone.back().back().menu("Logout").type("username", "lestari").type("password", "keuangan1").tap("login");
        phone.tap("Production").tap("WIP").tap("Cylinder").tap("Purchasing").tap("Finance").tap("Komisi Sales");
        phone.pick("spinner", 3).tap("Atur Slot").tap("down");
        assertTrue(sent().contains("GET sales/komisi_payment?docno=KMS2612-0003&seqno_slot=1"));
        phone.tap("Bayar").tap("search_credit").tap("Bank Mandiri 123-00-556677").tap("search_debit").tap("Biaya Komisi Penjualan")
                .type("ket", "Transfer komisi tahap 2").type("amount_payment", "600000").tap("submit_payment");
        assertEquals("Jumlah Pembayaran tidak boleh lebih dari Komisi Slot", phone.toast());
        phone.type("amount_payment", "500000").tap("take_gambar").tap("Kamera").answer(StandIn.photo()).tap("submit").tap("submit_payment");
        assertTrue(sent().contains("POST sales/komisi_payment {\"CAccNo\":\"1102-002\",\"DAccNo\":\"6110-010\",\"DAcTyp\":\"B02\",\"Ket\":\"Transfer komisi tahap 2\",\"Amount\":\"500000\",\"file\":\"\\/9j\\/"));
        assertTrue(sent().contains("\"docno\":\"KMS2612-0003\",\"seqno_slot\":\"1\"}"));
        // fetched on expand, on Bayar and again after the payment
        assertEquals(3, sent().split("GET sales/komisi_payment\\?docno=KMS2612-0003&seqno_slot=1").length - 1);
        // slot 2 is held to its own payments, not to slot 1's shown above
        ((RecyclerView) phone.find("recycler_view")).getChildAt(1).findViewById(R.id.bayar).performClick();
        phone.tap("search_credit").tap("Bank Mandiri 123-00-556677").tap("search_debit").tap("Biaya Komisi Penjualan")
                .type("ket", "Transfer komisi slot 2").type("amount_payment", "600000").tap("submit_payment");
        assertEquals("Foto bukti transfer harus dilampirkan", phone.toast());
    }

    /** Rule: a slot already partly paid cannot be cut below what was paid. */
    @Test
    public void paidSlotNotCutBelowPayment() {
        Phone phone = sales().pick("gridview", 15).pick("spinner", 3).tap("Atur Slot").tap("edit");
        phone.type("amount", "800000").tap("submit").tap("Lanjutkan");
        assertEquals("Sudah ada pembayaran yang lebih besar dari yang anda edit untuk slot komisi ini", phone.toast());
        assertFalse(sent().contains("PUT sales/komisi_slot"));
        phone.type("amount", "1200000").tap("submit").tap("Lanjutkan");
        assertTrue(sent().contains("PUT sales/komisi_slot/KMS2612-0003 {\"seqno\":\"1\",\"bank_name\":\"BCA\",\"bank_account_name\":\"Hendra Wijaya\",\"bank_account_number\":\"5270-123-456\",\"amount\":\"1200000\",\"status_header\":4}"));
    }

    /** MPD015: a quotation's PDF rendered and viewed, e-mailed with To and Cc from its customer's contacts, a line's MC approved. */
    @Test
    public void quotation() {
        Phone phone = sales().pick("gridview", 16);
        phone.top(ScreenQuotation.class);
        phone.pick("spinner", 1).tap("QT2612-0031").top(ScreenQuotationDetail.class);
        assertEquals(2, rows(phone, "recycler_view"));
        phone.tap("show");
        assertTrue(sent().contains("POST quotation/render_pdf/QT2612-0031"));
        assertTrue(sent().contains("GET /private/pdf/quotation/QT2612-0031.pdf"));

        phone.back().tap("email").tap("to").tap("Ratna Sari (Purchasing)").tap("OK").tap("send");
        assertEquals("Please select email Cc", phone.toast());
        phone.tap("cc").tap("Bambang Hartono (QC)").tap("Yuni Astuti (Finance)").tap("OK").tap("send");
        assertTrue(sent().contains("GET quotation/contact_customer/C0012"));
        assertTrue(sent().contains("POST quotation/email {\"DocNo\":\"QT2612-0031\",\"text_email\":\"<div>Yth PT Sinar Pangan Nusantara"));
        assertTrue(sent().contains("\"to\":[\"ratna.sari@sinarpangan.example\"],\"cc\":[\"bambang.h@sinarpangan.example\",\"finance@sinarpangan.example\"]}"));
        assertEquals("Email terkirim", phone.toast());

        phone.back().tap("FG-RT-0500").top(ScreenQuotationMC.class);
        assertTrue(sent().contains("POST sales/render_pdf {\"NoMC\":\"MC2612-0036\",\"NoRevisi\":\"0\"}"));
        assertTrue(sent().contains("GET /private/pdf/mc/MC2612-0036.pdf"));
        phone.menu("Approve").tap("Ya");
        // a 17.5 % margin is class A
        assertTrue(sent().contains("POST quotation/approve {\"DocNo\":\"QT2612-0031\",\"TransType\":\"QT\",\"NoClass\":\"A\",\"SeqNo\":\"2\",\"NoRevisi\":\"2\",\"status\":1,\"msg\":\"\"}"));
        assertFalse(phone.screen().contains("Approve"));
    }

    /** Rules: a new quotation offers no e-mail; a zero margin cannot be approved but can be rejected; a failed MC render is told. */
    @Test
    public void quotationRules() {
        Phone phone = sales().pick("gridview", 16).tap("QT2612-0034");
        assertFalse(phone.screen().contains("email FloatingActionButton"));
        phone.tap("FG-SP-0150").menu("Approve").tap("Ya");
        assertEquals("Persentage material margin is zero, can't approve", phone.toast());
        phone.menu("Reject").tap("Ya").type("field_message", "Harga di bawah HPP").tap("OK");
        assertTrue(sent().contains("POST quotation/approve {\"DocNo\":\"QT2612-0034\",\"TransType\":\"QT\",\"NoClass\":\"D\",\"SeqNo\":\"1\",\"NoRevisi\":\"0\",\"status\":8,\"msg\":\"Harga di bawah HPP\"}"));

        phone.back().back().tap("QT2612-0035").tap("FG-SP-0500");
        assertTrue(phone.text("android:message").contains("Inner Exception"));
    }

    /** Opened directly, as nothing starts it: the sample list, then the form filled from its lists, pickers and a photo, and saved. */
    @Test
    public void sampleRequestForm() throws IOException {
        Phone phone = sales().open("ScreenSampel", Collections.<String, String>emptyMap());
        assertTrue(sent().contains("GET sampel?page=1&search=&size=200&status=0"));
        assertEquals(2, rows(phone, "recycler_view"));

        // the server refuses a sample without a customer, and the form stays
        phone.tap("fab").top(ScreenSampelDetail.class);
        phone.menu("Save");
        assertEquals("Customer belum dipilih", phone.text("android:message"));
        phone.back().top(ScreenSampelDetail.class);
        assertTrue(sent().contains("GET sampel/satuan"));
        phone.tap("search_customer").tap("PT Sinar Pangan Nusantara").tap("search_barang").tap("Retort Pouch 3 Lapis 250 gr")
                .tap("search_bahan").tap("PET 12 / ALU 7 / CPP 70");
        assertEquals("C0012", phone.text("kdlang"));
        assertEquals("FG-RT-0250", phone.text("nobar"));
        assertEquals("PET 12 / ALU 7 / CPP 70", phone.text("nmbahan"));
        phone.tap("Retort 121 C").tap("Retort Pouch").tap("Corona").tap("Other").type("design", "Gambar dari customer")
                .tap("Laminasi").pick("spinnerStatus", 1).type("condition", "Tahan retort 45 menit");
        assertEquals("ROLL - Roll", String.valueOf(((AdapterView<?>) phone.find("spinnerStatus")).getSelectedItem()));

        phone.tap("image_attch").tap("Kamera").answer(StandIn.photo()).tap("submit").tap("image_attch");
        assertTrue(phone.screen().contains("View Image"));
        // a design from the list closes the free-text design field, "Other" opens it again
        phone.back().tap("Customer");
        assertFalse(phone.find("design").isEnabled());
        phone.tap("Other").menu("Save");
        assertTrue(sent().contains("POST sampel {\"kdlang\":\"C0012\",\"nobar\":\"FG-RT-0250\",\"kdbahan\":\"PET12-AL7-CPP70\",\"jenisbarang\":\"Retort Pouch\","));
        assertTrue(sent().contains("\"design\":\"Gambar dari customer\",\"satuan\":\"ROLL\",\"tglkirim\":\"\",\"file\":\""));
        assertEquals("SMP2612-0015", phone.toast());
        phone.top(ScreenSampel.class);
    }
}
