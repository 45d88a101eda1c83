package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.Phone;

/** Finished goods, delivery and return jobs, run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FinishedGoodsJobsTest {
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

    /** The rows of a screen's list, shown or scrolled out of sight. */
    private static int rows(Phone phone, int list) {
        return ((RecyclerView) phone.top().findViewById(list)).getAdapter().getItemCount();
    }

    /** Logs in and chooses the finished-goods warehouse on the configuration screen. */
    private Phone logInAtGFG() {
        return standIn.logIn().menu("Configuration").tap("row2").tap("GFG").menu("home");
    }

    /** MPD004: a packing label makes the header, its LOTs the lines, then production approves. */
    @Test
    public void handOverFinishedGoods() {
        Phone phone = logInAtGFG().tap("Production").tap("Biaya Bahan & Kemasan").tap("fab");
        phone.scan("PK24030015");
        assertEquals("PT Sinar Plastindo", phone.text("mCustomer"));
        phone.menu("Save");
        assertEquals("BPY2403-0012", phone.text("tvDocNo"));

        phone.scan("PK24030015").top(ScreenLabelDetailList.class);
        assertEquals(4, rows(phone, R.id.recycler_view));
        phone.tap("btnOK").top(ScreenBPyBDetail.class);
        assertTrue(sent("POST fg/bpyb/detail {\"DocNo\":\"BPY2403-0012\",\"No_SC\":\"SC2403015\",\"SCSeqNo\":\"1\",\"NoLot\":\"PK24030015\""));
        assertEquals(4, rows(phone, R.id.lvExp));
        assertEquals("400 PCS 24.00 KG", phone.text("bpybQty"));

        phone.menu("Approval").tap("Approve");
        assertTrue(sent("PUT fg/bpyb/BPY2403-0012/approve {\"DocNo\":\"BPY2403-0012\",\"NoClass\":\"D\",\"status\":8}"));
        assertEquals("Approved", phone.text("mStatusBPyB"));
    }

    /** MWH015: the header status decides the warehouse step; each step ends when every line has reached it. */
    @Test
    public void warehouseStepsFollowTheStatus() throws Exception {
        Phone phone = logInAtGFG().tap("BPyB Gudang").pick("spinner", 1).tap("BPY2403-0010");
        phone.menu("Start Confirm");
        phone.scan("LT24030211");
        assertTrue(sent("PUT fg/bpyb/detail/BPY2403-0010/confirm {\"NoLOT\":\"LT24030211\"}"));
        phone.menu("Confirm");
        assertTrue(sent("PUT fg/bpyb/BPY2403-0010/confirm {\"KdGudang\":\"GFG\",\"KdLokasi\":\"TRS-FG01\"}"));
        assertEquals("Confirmed", phone.text("mStatusBPyB"));

        // lines not yet out: FG Out is offered only once the scans have moved them all
        phone.menu("Start FG Out");
        assertFalse(phone.screen().contains("| FG Out"));
        standIn.seed("{\"GET fg/bpyb/detail/BPY2403-0010\": {\"status\": 1, \"msg\": \"OK\", \"data\": [{\"DocNo\": \"BPY2403-0010\","
                + " \"SeqNo\": \"001\", \"FGNoBar\": \"D02-0107\", \"NoLOT\": \"LT24030211\", \"ConfQty\": 100, \"status\": 2}]}}");
        phone.scan("LT24030211");
        assertTrue(sent("PUT fg/bpyb/detail/BPY2403-0010/fgout {\"NoLOT\":\"LT24030211\"}"));
        phone.menu("FG Out");
        assertEquals("Loaded", phone.text("mStatusBPyB"));
        phone.menu("Start Receive");
    }

    /** MWH026: class A documents, confirmed into the transit location of warehouse AP. */
    @Test
    public void confirmByClass() {
        Phone phone = logInAtGFG().pick("gridview", 25);
        phone.top(ScreenBPyBConfirmation.class);
        assertTrue(sent("GET fg/bpyb/0?NoClass=A&"));
        phone.pick("spinner", 1).tap("BPY2403-A004").top(ScreenBPyBConfirmationDetail.class);
        phone.menu("Start Confirm").scan("LA24030051");
        phone.menu("Confirm");
        assertTrue(sent("PUT fg/bpyb/BPY2403-A004/confirm {\"KdGudang\":\"AP\",\"KdLokasi\":\"TRS-AP01\"}"));
        assertEquals("Confirmed", phone.text("mStatusBPyB"));
    }

    /** MPD003: inner labels, then the outer label whose quantity must equal theirs, saved with its lines. */
    @Test
    public void packIntoOuterLabel() {
        Phone phone = logInAtGFG().tap("Production").tap("Packing");
        assertEquals(2, rows(phone, R.id.recycler_view));
        phone.tap("fab").top(ScreenPackingDetail.class);
        phone.scan("LT24030101").scan("LT24030102").scan("LT24030103");
        phone.tap("switchScan").scan("PK24030015");
        assertEquals("Qty packing harus sama dengan total qty item detail.", phone.text("android:message"));
        phone.back().tap("switchScan").scan("LT24030104").tap("switchScan").scan("PK24030015");
        assertEquals("PK24030015", phone.text("tvPackNo"));

        phone.menu("Save");
        assertTrue(sent("POST fg/packing {\"PackingDate\""));
        assertTrue(sent("\"PackingLOT\":\"PK24030015\",\"PackingLevel\":\"1\",\"Detail\":[{\"NoBar\":\"D01-0042\",\"NoLOT\":\"LT24030101\""));
        assertEquals("1043", phone.text("tvDocNo"));
        phone.menu("Update");
        assertTrue(sent("PUT fg/packing/1043 "));
    }

    /** An inner label of another order is refused. */
    @Test
    public void packingRefusesAnotherOrder() {
        Phone phone = logInAtGFG().tap("Production").tap("Packing").tap("fab");
        phone.scan("LT24030101").scan("LT24030201");
        assertEquals("No OK tidak sesuai dengan yang lain.", phone.text("android:message"));
        assertEquals(1, rows(phone, R.id.lvExp));
    }

    /** MWH016: a loading document with truck and driver, a LOT put on the SC line chosen for it. */
    @Test
    public void loadingDocument() {
        Phone phone = logInAtGFG().pick("gridview", 15).tap("fab");
        phone.top(ScreenBMBDetail.class);
        phone.pick("spinCarType", 1).pick("spinExpedition", 1);
        phone.tap("row2").type("field_message", "B 9123 KXT").tap("OK");
        phone.tap("row3").type("field_message", "Slamet").tap("OK");
        phone.menu("Save");
        assertTrue(sent("POST fg/bmb {\"KdEksp\":\"EXP02\",\"KdJnsTruk\":\"CDD\",\"NoTruk\":\"B 9123 KXT\",\"Supir\":\"Slamet\""));
        assertEquals("BMB2403-0009", phone.text("tvDocNo"));
        phone.menu("Approval");
        assertEquals("Please add detail.", phone.toast());

        phone.scan("LT24030101").top(ScreenSalesOrderDetailList.class);
        phone.tap("SC2403015 - 1").tap("Yes").top(ScreenBMBDetail.class);
        assertTrue(sent("POST fg/bmb/detail {\"DocNo\":\"BMB2403-0009\",\"No_SC\":\"SC2403015\",\"SCSeqNo\":\"1\",\"NoLOT\":\"LT24030101\"}"));
        assertEquals(1, rows(phone, R.id.lvExp));
        assertEquals("PT Sinar Plastindo", phone.text("bmbNmLang"));
    }

    /** A new document offers approval, an approved one the delivery note, which the header then shows. */
    @Test
    public void approvalThenDeliveryNote() {
        Phone phone = logInAtGFG().pick("gridview", 15).tap("BMB2403-0007");
        assertFalse(phone.screen().contains("Create SJ"));
        phone.menu("Approval").tap("Approve");
        assertTrue(sent("PUT fg/bmb/BMB2403-0007/approve {\"DocNo\":\"BMB2403-0007\",\"status\":8}"));
        assertEquals("Approved", phone.text("bmbStatus"));
        assertTrue(phone.screen().contains("Create SJ"));

        phone.back().pick("spinner", 1).tap("BMB2403-0006");
        assertFalse(phone.screen().contains("Approval"));
        phone.menu("Create SJ");
        assertTrue(sent("PUT fg/bmb/BMB2403-0006/confirm"));
        assertEquals("SJ2403-0031", phone.text("tvSJNo"));
        assertEquals("SJ", phone.text("bmbStatus"));
    }

    /** Slip (c) 8: a loading document whose delete fails stays in the list. */
    @Test
    public void failedDeleteKeepsTheRow() throws Exception {
        standIn.seed("{\"DELETE fg/bmb/BMB2403-0007\": {\"status\": 0, \"msg\": \"BMB sudah dimuat\"}}");
        Phone phone = logInAtGFG().pick("gridview", 15);
        // the list may load its first page twice on opening (the screen's own behaviour)
        int before = rows(phone, R.id.recycler_view);
        phone.longtap("BMB2403-0007").tap("Yes");
        assertEquals(before, rows(phone, R.id.recycler_view));
    }

    /** MWH024: a scanned label starts the return, Save sends the header, a LOT becomes its line, then it is approved. */
    @Test
    public void customerReturn() {
        Phone phone = logInAtGFG().pick("gridview", 23);
        phone.top(ScreenRetur.class);
        phone.tap("fab").scan("XX999");
        assertEquals("Label tidak ditemukan", phone.text("android:message"));
        phone.back().scan("LT24030101");
        assertEquals("PT Sinar Plastindo", phone.text("mCustomer"));
        phone.menu("Save");
        assertTrue(sent("POST fg/retur {\"No_SC\":\"SC2403015\",\"SCSeqNo\":\"1\",\"NoLot\":\"\"}"));
        assertEquals("RT2403-0006", phone.text("tvDocNo"));

        phone.scan("LT24030101").top(ScreenLabelDetailList.class);
        phone.tap("btnOK").top(ScreenReturDetail.class);
        assertTrue(sent("POST fg/retur/detail {\"DocNo\":\"RT2403-0006\",\"KdLokasi\":\"VRT-PRD\",\"NoLot\":\"LT24030101\"}"));
        assertEquals(1, rows(phone, R.id.lvExp));
        phone.menu("Approval").tap("Approve");
        assertTrue(sent("POST fg/retur/approve {\"DocNo\":\"RT2403-0006\",\"KdTr\":\"RC\",\"status\":1}"));
    }

    /** A reload of the lines that fails leaves the lines already shown. */
    @Test
    public void customerReturnKeepsLinesWhenReloadFails() throws Exception {
        Phone phone = logInAtGFG().pick("gridview", 23).tap("RT2403-0003");
        phone.top(ScreenReturDetail.class);
        assertEquals(1, rows(phone, R.id.lvExp));
        standIn.seed("{\"GET fg/retur/detail/RT2403-0003?KdTr=RC\": {\"status\": 0, \"msg\": \"Koneksi terputus\"}}");
        phone.scan("LT24030101").top(ScreenLabelDetailList.class);
        phone.tap("btnOK").top(ScreenReturDetail.class);
        assertEquals("Koneksi terputus", phone.text("android:message"));
        assertEquals(1, rows(phone, R.id.lvExp));
    }

    /** MWH029: a delivered LOT and its loading line make the reject, saved into a transit location and approved. */
    @Test
    public void customerReject() {
        Phone phone = logInAtGFG().pick("gridview", 28);
        phone.top(ScreenCustomerReject.class);
        phone.tap("fab").pick("optKet", 1).scan("LT24030032").top(ScreenBMBDetailLOTList.class);
        phone.tap("btnOK").top(ScreenCustomerRejectDetail.class);
        assertTrue(sent("POST fg/retur {\"Tanggal\""));
        assertTrue(sent("\"KdTr\":\"RV\",\"Notes\":\"SCHEDULE ISSUE\",\"KdLang\":\"C0031\"}"));
        assertTrue(sent("\"KdGudang\":\"GFG\",\"KdLokasi\":\"TRS-FG01\",\"NoLOT\":\"LT24030032\",\"NoSJ\":\"SJ2403-0028\"}"));
        assertEquals("RT2403-0006", phone.text("tvDocNo"));
        assertEquals(1, rows(phone, R.id.lvExp));

        // one delivery note a document
        phone.scan("LT24030151").tap("btnOK");
        assertEquals("No SJ berbeda dengan item yang sudah ada.", phone.text("android:message"));
        phone.back().menu("Approval").tap("Approve");
        assertTrue(sent("POST fg/retur/approve {\"DocNo\":\"RT2403-0006\",\"KdTr\":\"RV\",\"status\":1}"));
    }
}
