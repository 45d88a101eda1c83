package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import stubs.host.Phone;

/** Finance jobs, run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinanceJobsTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    private boolean sent(String line) {
        return standIn.requests().contains(line);
    }

    private static int rows(Phone phone, String list) {
        return ((RecyclerView) phone.find(list)).getAdapter().getItemCount();
    }

    /** Logs in and taps a Finance menu item by its code (the menu shows the codes), as a user can. */
    private Phone open(String code) {
        return finance(standIn.logIn(), code);
    }

    /** As open, logged in as the finance user lestari (dept FAC). */
    private Phone openAsFinance(String code) {
        standIn.storeAddress();
        return finance(new Phone().launch().type("username", "lestari").type("password", "keuangan1").tap("login"), code);
    }

    private static Phone finance(Phone main, String code) {
        return main.menu("Show Menu ID").tap("Production").tap("WIP").tap("Cylinder").tap("Purchasing").tap("Finance").tap(code);
    }

    /** FIN001: a new down payment with two journal lines is saved and sent for approval. */
    @Test
    public void requestDownPayment() {
        Phone phone = open("FIN001");
        phone.top(ScreenDownPayment.class);
        assertEquals(4, rows(phone, "recycler_view"));
        phone.tap("fab");
        phone.top(ScreenDownPaymentDetail.class);
        phone.type("description", "Kirim sampel ke Bekasi").tap("jurnal_tipe").tap("Transportasi").tap("Konsumsi").tap("Ok");
        phone.pick("recycler_view", 0).type("field_message", "400000").tap("OK").tap("submit");
        assertEquals("Please input nominal tiap tipe uang muka", phone.toast());
        phone.pick("recycler_view", 1).type("field_message", "250000").tap("OK").tap("submit");
        assertTrue(sent("POST finance/dp {\"TotalReq\":650000,\"Description\":\"Kirim sampel ke Bekasi\",\"detail\":[{\"seqNo\":\"001\",\"nominal\":400000,\"tipe\":1},{\"seqNo\":\"002\",\"nominal\":250000,\"tipe\":3}]}"));
        assertEquals("UM2612-0005", phone.text("nomor"));
        assertEquals("Update", phone.text("submit"));
        phone.menu("Req. Approval");
        assertTrue(sent("POST finance/dp/approve {\"DocNo\":\"UM2612-0005\",\"jenistr\":\"DP\",\"opt\":-1,\"msg\":\"\"}"));
    }

    /** Another user's request is approved one step; the requester confirms receipt by the QR of his own down payment. */
    @Test
    public void approveAndReceiveDownPayment() {
        Phone phone = open("FIN001").tap("UM2612-0001");
        assertEquals("Approve 1", phone.text("approve"));
        phone.tap("approve").tap("Approve 1");
        assertTrue(sent("POST finance/dp/approve {\"DocNo\":\"UM2612-0001\",\"jenistr\":\"DP\",\"opt\":0,\"msg\":\"\"}"));
        assertEquals("Approve 2", phone.text("approve"));

        phone.back().tap("UM2612-0002").tap("Open Detail");
        assertEquals("Terima Uang Muka", phone.text("approve"));
        phone.tap("approve").scan("UM2612-0001").tap("OK");
        assertEquals("No Dokumen tidak sesuai", phone.toast());
        phone.tap("approve").scan("UM2612-0002").tap("OK");
        assertTrue(sent("POST finance/dp/approve {\"DocNo\":\"UM2612-0002\",\"jenistr\":\"DP\",\"opt\":0,\"msg\":\"\"}"));
        assertEquals("Realisasi", phone.text("approve"));
    }

    /** FIN002: a receipt with its photo under a journal line, another deleted, a request for approval, a PO made from the PO realisation. */
    @Test
    public void reportDownPaymentUse() throws IOException {
        Phone phone = open("FIN002").tap("UM2612-0004").tap("Open Detail");
        phone.top(ScreenRealisasiGroup.class);
        assertEquals(2, rows(phone, "recycler_view"));
        phone.pick("recycler_view", 0).top(ScreenRealisasiDetail.class);
        assertEquals("REA2612-0007", phone.text("no_rea"));
        phone.tap("add").tap("Kamera").answer(StandIn.photo()).tap("submit");
        assertEquals("Please input all fields", phone.toast());
        phone.type("fee", "125000").type("description", "Paku dan baut").tap("submit");
        assertTrue(sent("POST finance/realisasi/detail {\"id\":\"REA2612-0007\",\"UsageFee\":\"125000\",\"Description\":\"Paku dan baut\",\"NoPO\":\"\",\"tipe_jurnal\":4,\"down_payment_id\":\"UM2612-0004\",\"dpSeqNo\":\"001\",\"file\":"));
        phone.tap("delete").tap("Ya");
        assertTrue(sent("DELETE finance/realisasi/detail/31"));

        phone.back().tap("request_approval").tap("Request");
        assertTrue(sent("PUT finance/realisasi/detail/REA2612-0007?opt=0"));
        phone.pick("recycler_view", 1).tap("generate").tap("Generate PO").tap("Create PO");
        phone.top(ScreenPettyCash.class);
    }

    /** A kind of realisation the down payment lacks is created first, then opened. */
    @Test
    public void newRealisasiHeader() throws IOException {
        standIn.seed("{\"GET finance/realisasi/UM2612-0004\": {\"status\": 1, \"msg\": \"OK\", \"data\": [{\"id\": \"REA2612-0007\", \"down_payment_id\": \"UM2612-0004\", \"keterangan\": \"Realisasi perbaikan atap gudang B\", \"isPO\": 0, \"no_po\": \"\", \"status\": 0, \"CrtBy\": \"U0007\", \"CrtDt\": \"2026-12-05 09:00\", \"UpdBy\": \"\", \"UpdDt\": \"\", \"me\": \"U0007\", \"total_use\": 1250000}]}}");
        open("FIN002").tap("UM2612-0004").tap("Open Detail").tap("fab").tap("Realisasi PO").top(ScreenRealisasiDetail.class);
        assertTrue(sent("POST finance/realisasi {\"down_payment_id\":\"UM2612-0004\",\"isPO\":1}"));
    }

    /** An approver approves a step of another user's realisation. */
    @Test
    public void approveRealisasi() {
        open("FIN002").tap("UM2612-0006").tap("Approve 1").tap("Ya, Approve");
        assertTrue(sent("POST finance/realisasi/approve {\"DocNo\":\"REA2612-0009\",\"jenistr\":\"REA\",\"opt\":0,\"msg\":\"\"}"));
    }

    /** Rule: refused while a lower level has not checked it, an approval on a route of level 3 or below may bypass that with a note. */
    @Test
    public void bypassApproval() {
        Phone phone = open("FIN002").tap("UM2612-0006").tap("Approve 2").tap("Ya, Approve");
        assertTrue(phone.text("android:message").endsWith("Apakah anda ingin bypass approval?"));
        phone.tap("Ya").type("field_message", "Sudah dicek di lapangan").tap("OK");
        assertTrue(sent("POST finance/realisasi/approve {\"DocNo\":\"REA2612-0010\",\"jenistr\":\"REA\",\"opt\":3,\"msg\":\"Sudah dicek di lapangan\"}"));
    }

    /** Once every realisation is approved, the requester reports them all to finance, one after another. */
    @Test
    public void reportRealisasiToFinance() {
        open("FIN002").tap("UM2612-0007").tap("Open Detail").tap("lapor_finance").tap("Ya");
        String log = standIn.requests();
        int first = log.indexOf("POST finance/realisasi/approve {\"DocNo\":\"REA2612-0011\"");
        assertTrue(first >= 0 && log.indexOf("POST finance/realisasi/approve {\"DocNo\":\"REA2612-0012\"") > first);
    }

    /** A report that failed part way is sent again for what the reloaded list still holds. */
    @Test
    public void reportRealisasiAgainAfterFailure() throws IOException {
        standIn.seed("{\"POST finance/realisasi/approve?DocNo=REA2612-0012\": {\"status\": 0, \"msg\": \"Gagal simpan\"}}");
        Phone phone = open("FIN002").tap("UM2612-0007").tap("Open Detail").tap("lapor_finance").tap("Ya");
        assertEquals("Gagal simpan", phone.toast());
        standIn.seed("{\"GET finance/realisasi/UM2612-0007\": {\"status\": 1, \"msg\": \"OK\", \"data\": [{\"id\": \"REA2612-0012\", \"down_payment_id\": \"UM2612-0007\","
                + " \"keterangan\": \"Realisasi pengiriman sampel\", \"isPO\": 1, \"no_po\": \"\", \"status\": 9, \"CrtBy\": \"U0007\", \"CrtDt\": \"2026-12-04 09:00\","
                + " \"UpdBy\": \"U0031\", \"UpdDt\": \"2026-12-05 13:00\", \"me\": \"U0007\", \"total_use\": 200000}]}}");
        phone.pick("recycler_view", 0).back().tap("lapor_finance").tap("Ya");
        String log = standIn.requests();
        assertTrue(log.indexOf("POST finance/realisasi/approve {\"DocNo\":\"REA2612-0012\"") < log.lastIndexOf("POST finance/realisasi/approve {\"DocNo\":\"REA2612-0012\""));
    }

    /** Finance confirms a reported realisation by the requester's QR (it must be this down payment's), then closes an accepted one. */
    @Test
    public void confirmAndCloseRealisasi() {
        Phone phone = openAsFinance("FIN002").pick("recycler_view", 3);
        phone.tap("konfirmasi").scan("UM2612-0009").tap("OK");
        assertEquals("No Dokumen tidak sesuai", phone.toast());
        phone.tap("konfirmasi").scan("UM2612-0008").tap("OK");
        assertTrue(sent("POST finance/realisasi/approve {\"DocNo\":\"REA2612-0013\",\"jenistr\":\"REA\",\"opt\":0,\"msg\":\"\"}"));
        phone.back().pick("recycler_view", 4).tap("close_realisasi").tap("Ya");
        assertTrue(sent("POST finance/realisasi/approve {\"DocNo\":\"REA2612-0014\",\"jenistr\":\"REA\",\"opt\":0,\"msg\":\"\"}"));
    }

    /**
     * FIN004: the scanned QR is the tax server's address of the invoice; its XML header and items are shown
     * and saved under the logged-in user (not "demo_user").
     */
    @Test
    public void incomingTaxInvoice() {
        Phone phone = open("FIN004");
        phone.top(ScreenFaktur.class);
        phone.pick("recycler_view_faktur", 0);
        assertEquals("PT MITRA FILM NUSANTARA", phone.text("namaSupplier"));
        assertEquals(1, rows(phone, "rv_faktur"));

        phone.back().tap("fab_faktur2").tap("scan_barcode").scan(standIn.url().replace("/api/", "/validasi/faktur/010026000012345.xml")).tap("OK");
        assertEquals("0100026000012345", phone.text("nomorFaktur"));
        assertEquals("12,500,000", phone.text("jml_dpp"));
        assertEquals(2, rows(phone, "rv_faktur"));
        phone.menu("Save");
        assertTrue(sent("POST faktur/inputFM {\"kdJenisTransaksi\":\"01\",\"fgPengganti\":\"0\",\"nomorFaktur\":\"0026000012345\""));
        assertEquals("Faktur 0026000012345 tersimpan, input oleh U0007", phone.toast());
    }

    /** FIN006: an e-toll top-up from the petty-cash account is saved. */
    @Test
    public void etollTopUp() {
        Phone phone = open("FIN006");
        phone.top(ScreenEtoll.class);
        assertEquals(1, rows(phone, "recycler_view"));
        phone.tap("fab_expand_menu_button").tap("top_up").menu("Save");
        assertEquals("Please input all fields", phone.toast());
        phone.tap("select_cbmaster").tap("Cash").tap("Kas Kecil Kantor").type("description", "Top up e-toll truk B 9127 KX").menu("Save");
        assertTrue(sent("POST finance/card {\"description\":\"Top up e-toll truk B 9127 KX\",\"docType\":\"I\",\"CBCode\":\"C01\",\"CBAcNo\":\"1101-001\"}"));
        assertEquals("ETI2612-0006", phone.text("nomor"));
    }

    /** A use of a card with its receipt photo and journal type; more than the card's balance is refused. */
    @Test
    public void recordEtollUse() throws IOException {
        Phone phone = open("FIN006").tap("fab_expand_menu_button").tap("realisasi");
        phone.tap("select_cbmaster").tap("6032-9845-1120-7781 - E-Toll Mandiri truk B 9127 KX")
                .type("description", "Tol Cikarang - Bandung kirim sampel").menu("Save");
        assertTrue(sent("POST finance/card {\"description\":\"Tol Cikarang - Bandung kirim sampel\",\"docType\":\"O\",\"CBCode\":\"C01\",\"CBAcNo\":\"1101-004\"}"));
        assertEquals("ETO2612-0007", phone.text("nomor"));
        phone.tap("fab").tap("Kamera").answer(StandIn.photo()).tap("select_jurnal").tap("Biaya tol").type("nominal", "500000").tap("submit");
        assertEquals("Realisasi melebihi saldo e-toll saat ini", phone.toast());
        phone.type("nominal", "87500").tap("submit");
        assertTrue(sent("POST finance/card/detail {\"docNo\":\"ETO2612-0007\",\"amount\":\"87500\",\"docType\":\"O\",\"card_master_id\":1,\"file\":"));
        assertTrue(sent("\"jurnal_reimbursement_det_id\":11,"));
    }

    /** Finance approves a card use, then confirms it against an account chosen from the COA list. */
    @Test
    public void approveAndConfirmEtollUse() {
        Phone phone = openAsFinance("FIN006").pick("spinner_jenis", 2).tap("ETO2612-0004").menu("Approve").tap("Yes");
        assertTrue(sent("POST finance/card_approve {\"DocNo\":\"ETO2612-0004\",\"status\":1,\"NoClass\":\"F\"}"));
        phone.menu("Confirm").tap("Yes").tap("1102-001").tap("Ya");
        assertTrue(sent("POST finance/card_approve {\"DocNo\":\"ETO2612-0004\",\"status\":2,\"NoClass\":\"F\",\"AcNo\":\"1102-001\"}"));
    }

    /** Rule: only a user of finance (dept FAC) may confirm an approved card use. */
    @Test
    public void onlyFinanceConfirmsEtollUse() {
        Phone phone = open("FIN006").pick("spinner_jenis", 2).pick("spinner_status", 2).tap("ETO2612-0005").menu("Confirm");
        assertEquals("Anda tidak berhak mengkonfirmasi Realisasi Etoll", phone.toast());
    }

    /** The creator deletes a row of a new card use, then the whole document. */
    @Test
    public void deleteEtollUse() {
        Phone phone = open("FIN006").pick("spinner_jenis", 2).tap("ETO2612-0004").tap("delete").tap("Yes");
        assertTrue(sent("DELETE finance/card/detail/ETO2612-0004/1"));
        phone.menu("Delete").tap("Yes");
        assertTrue(sent("DELETE finance/card/ETO2612-0004"));
        phone.top(ScreenEtoll.class);
    }
}
