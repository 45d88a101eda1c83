package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.setting.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import stubs.host.Phone;

/** BPB temp, BPB and BTB confirmation jobs, run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BPBJobsTest {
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
        return ((RecyclerView) phone.find(id)).getAdapter().getItemCount();
    }

    /** Logged in, the warehouse chosen as the configuration screen stores it, a menu item of a tab opened. */
    private Phone open(String tab, int item) {
        Phone phone = standIn.logIn();
        Helper.writeString("WH_POSITION", "GBB");
        Global.whConfig = "GBB";
        return phone.tap(tab).pick("gridview", item);
    }

    private static Map<String, String> push(String group, String status, String docno) {
        Map<String, String> m = new HashMap<>();
        m.put("group", group);
        m.put("status", status);
        m.put("docno", docno);
        m.put("message", group + " " + docno);
        return m;
    }

    /** MWH030: a header linked to an OK number and a process is saved, then LOTs are scanned into it once each. */
    @Test
    public void createRequestForApproval() throws Exception {
        // the one reply to "POST bpb/temp" lives in production.json (a work order's parts BPB Temp saves headers too); here it carries the saved OK number and process
        standIn.seed("{\"POST bpb/temp\": {\"status\": 1, \"msg\": \"Saved\", \"data\": [{\"DocNo\": \"BT26120024\", \"DocDate\": \"2026-12-17\","
                + " \"No_SC\": \"SC26120077\", \"Notes\": \"Bahan OK minggu 51\", \"status\": 0, \"KdProc\": \"PRT\", \"NmProc\": \"Printing\"}]}}");
        Phone phone = open("Warehouse", 29);
        assertEquals(2, rows(phone, "recycler_view"));
        phone.tap("fab").top(ScreenBPBTempListDetail.class);
        phone.menu("SIMPAN");
        assertEquals("Pilih Nomor OK", phone.text("android:message"));

        phone.back().tap("select_ok").tap("Select OK Number").pick("recycler_view", 0);
        String ok = phone.text("no_sc").split(" ")[0];
        phone.tap("select_ok").tap("Select Proccess").tap("Printing");
        assertEquals("PRT - Printing", phone.text("proccess"));
        phone.tap("select_ok").tap("Input Note").type("field_message", "Bahan OK minggu 51").tap("OK");
        phone.menu("SIMPAN");
        assertTrue(sent().contains("POST bpb/temp {\"NoClass\":\"A\",\"Tanggal\":"));
        assertTrue(sent().contains("\"No_SC\":\"" + ok + "\",\"SCSeqNo\":\"1\",\"Notes\":\"Bahan OK minggu 51\",\"KdProc\":\"PRT\"}"));
        assertEquals("BT26120024", phone.text("docno"));

        phone.scan("L2612-00042");
        assertTrue(sent().contains("POST bpb/temp/detail {\"DocNo\":\"BT26120024\",\"NoClass\":\"A\",\"NoLOT\":\"L2612-00042\",\"KdGudang\":\"GBB\",\"Qty\":\"1\",\"QtyKg\":\"1\"}"));
        assertEquals(1, rows(phone, "list"));
        phone.scan("L2612-00042");
        assertEquals("Item ini sudah di tambahkan sebelumnya", phone.text("android:message"));
    }

    /**
     * MWH031, MWH032: the flags of the menu code decide what the screen offers. Without
     * adding, no new record and no scan, but a line is confirmed into an approved BPB and a
     * request cancelled; class B asks the stock and a quantity, and needs a warehouse.
     */
    @Test
    public void menuFlagsConfirmAndCancel() {
        Phone phone = open("Warehouse", 30);
        assertFalse(phone.screen().contains("fab"));
        phone.pick("recycler_view", 0).top(ScreenBPBTempListDetail.class);
        assertFalse(phone.screen().contains("SCAN"));
        phone.longtap("RM-1001").tap("Confirm").tap("Ya");
        assertTrue(sent().contains("GET bpb/list/8/all?NoClass=A&page=1&search=BT2612-0007RM"));
        phone.pick("recycler_view", 0).pick("recycler_view", 1);
        assertTrue(sent().contains("POST bpb/temp/confirm {\"DocNo\":\"BT2612-0007RM\",\"SeqNo\":\"001\",\"NoClass\":\"A\","
                + "\"NoLOT\":\"L2611-00117\",\"No_BPB\":\"BPB2612-0012RM\",\"BPBSeqNo\":\"002\",\"Qty\":1,\"QtyKg\":245.5}"));
        assertEquals("BPB Temp dikonfirmasi", phone.toast());
        phone.back().longtap("BT2612-0006RM").tap("Ya");
        assertTrue(sent().contains("DELETE bpb/temp/BT2612-0006RM"));
        assertEquals("BPB Temp dibatalkan", phone.toast());
        assertEquals(1, rows(phone, "recycler_view"));

        phone.menu("home").menu("home").pick("gridview", 31).pick("recycler_view", 0);
        phone.longtap("SP-2210");
        assertNull(phone.topDialog());
        Global.whConfig = "";
        phone.scan("SP-3105");
        assertEquals("Gudang belum ditentukan", phone.toast());
        Global.whConfig = "GBB";
        phone.scan("XX-0001");
        assertEquals("Stock tidak ditemukan", phone.text("android:message"));
        phone.back().scan("SP-3105");
        assertTrue(phone.text("message").startsWith("V-Belt B-52"));
        phone.type("qty", "2").tap("OK");
        assertTrue(sent().contains("POST bpb/temp/detail {\"DocNo\":\"BT2612-0006SP\",\"NoClass\":\"B\",\"NoLOT\":\"SP-3105\",\"KdGudang\":\"GBB\",\"Qty\":\"2\",\"QtyKg\":\"2\"}"));
    }

    /** MPD001: a new BPB is approved with a notification; an approved one takes LOTs into a VIRTUAL location, has a LOT split and is closed. */
    @Test
    public void processBpb() {
        Phone phone = open("Production", 0);
        phone.top(ScreenBPBList.class);
        phone.pick("recycler_view", 0).menu("Approval").tap("Approve");
        assertTrue(sent().contains("POST bpb/approve {\"DocNo\":\"BPB2612-0014RM\",\"status\":8}"));
        assertTrue(sent().contains("POST notif {\"title\":\"New Material Request (BPB)\",\"body\":\"BPB2612-0014RM\""));

        phone.menu("home").pick("spinner", 2).pick("recycler_view", 0);
        assertTrue(phone.find("LpleaseScan").isShown());
        phone.scan("L2611-00117");
        assertTrue(sent().contains("POST bpb/confirmNoSPK {\"DocNo\":\"BPB2612-0012RM\",\"NoLOT\":\"L2611-00117\",\"KdLokasi\":\"VR-PRT1\"}"));

        // a tap on a line does nothing; it brings the second line into view
        phone.pick("recycler_view", 1).longtap("RM-1001").tap("Ya").tap("AB").pick("android:select_dialog_listview", 0);
        phone.type("qty_satuan", "5").tap("add");
        assertEquals("Jumlah yang anda masukan melebihi jumlah yang ada!", phone.text("android:message"));
        phone.back().type("qty_satuan", "1").tap("add").tap("finish");
        assertTrue(sent().contains("POST spk {\"Tanggal\":"));
        assertTrue(sent().contains("\"NoLot\":\"L2611-00117\",\"SeqNo\":\"000\""));
        assertEquals("Split berhasil", phone.toast());

        phone.menu("Close Document").tap("Close").type("field_message", "Sisa dikembalikan").tap("OK");
        assertTrue(sent().contains("POST bpb/close {\"DocNo\":\"BPB2612-0012RM\",\"Notes\":\"Sisa dikembalikan\"}"));
    }

    /**
     * A BPB notification opens its own BPB, also when none was viewed before
     * (approval needs its header) and when another one was.
     */
    @Test
    public void notificationOpensItsBpb() {
        Phone phone = standIn.logIn();
        phone.push(push("BPB", "New", "BPB2612-0012RM")).notif(0).top(ScreenBPBListDetail.class);
        assertTrue(sent().contains("GET bpb/list/detail/BPB2612-0012RM"));
        phone.menu("Approval").tap("Approve");
        assertTrue(sent().contains("POST bpb/approve {\"DocNo\":\"BPB2612-0012RM\",\"status\":8}"));

        phone.menu("home").tap("Production").pick("gridview", 0).pick("recycler_view", 0);
        assertTrue(phone.screen().contains("BPB2612-0014RM"));
        phone.menu("home").menu("home").push(push("BPB", "Approved", "BPB2612-0012RM")).notif(0);
        assertTrue(phone.screen().contains("BPB2612-0012RM"));
        assertFalse(phone.screen().contains("BPB2612-0014RM"));
        // opened as the warehouse's: scans are not taken
        int before = sent().split("confirmNoSPK").length;
        phone.scan("L2611-00117");
        assertEquals(before, sent().split("confirmNoSPK").length);
    }

    /**
     * MWH027: a new sparepart BPB is approved; an approved one issues a scanned item from
     * the chosen warehouse, refuses an item not asked for and a request over the stock, and its
     * header is confirmed once every line is issued.
     */
    @Test
    public void confirmBtbSparepart() {
        Phone phone = open("Warehouse", 26);
        phone.pick("recycler_view", 0).menu("Approval").tap("Approve");
        assertTrue(sent().contains("POST bpb/approve {\"DocNo\":\"BPB2612-0016SP\",\"status\":8}"));
        assertTrue(sent().contains("POST notif"));

        phone.menu("home").pick("spinner", 2).pick("recycler_view", 0).top(ScreenBPBConfSparepartDet.class);
        assertFalse(phone.screen().contains("Confirm"));
        phone.scan("SP-9999");
        assertEquals("Barang tidak ada dalam daftar BPB", phone.text("android:message"));
        phone.back().scan("SP-3105").tap("Konfirmasi");
        assertEquals("Qty BPB lebih besar dari stock gudang", phone.text("android:message"));
        phone.back().tap("Batal").scan("SP-2210");
        assertTrue(sent().contains("GET wh/stock/item?KdGudang=GSP&NoBar=SP-2210"));
        assertEquals("36.0 PCS", phone.text("stock1"));
        phone.tap("Konfirmasi");
        assertTrue(sent().contains("POST bpb/confirmNoSPK {\"NoClass\":\"B\",\"DocNo\":\"BPB2612-0015SP\",\"KdGudang\":\"GSP\",\"KdLokasi\":\"SP-R01-02\",\"NoBar\":\"SP-2210\"}"));
        assertFalse(sent().contains("NoBar\":\"SP-3105\"}"));

        phone.menu("home").pick("recycler_view", 1).menu("Confirm");
        assertTrue(sent().contains("POST bpb/confirmHeader {\"NoClass\":\"B\",\"DocNo\":\"BPB2612-0011SP\",\"BPBType\":\"0\"}"));
        assertEquals("Confirm data berhasil", phone.text("android:message"));
    }

    /** MWH028: as MWH027 for class F, with a disapproval that sends no notification; the list holds each BPB once on return. */
    @Test
    public void confirmBtbGeneral() {
        Phone phone = open("Warehouse", 27);
        phone.pick("recycler_view", 0).menu("Approval").tap("Disapprove");
        assertTrue(sent().contains("POST bpb/approve {\"DocNo\":\"BPB2612-0017UM\",\"status\":4}"));
        assertFalse(sent().contains("POST notif"));

        phone.menu("home").pick("spinner", 2);
        assertEquals(2, rows(phone, "recycler_view"));
        phone.pick("recycler_view", 0).scan("GA-0101").tap("Konfirmasi");
        assertTrue(sent().contains("POST bpb/confirmNoSPK {\"NoClass\":\"F\",\"DocNo\":\"BPB2612-0013UM\",\"KdGudang\":\"GGA\",\"KdLokasi\":\"GA-R01-01\",\"NoBar\":\"GA-0101\"}"));
        phone.menu("home");
        assertEquals(2, rows(phone, "recycler_view"));
        phone.pick("recycler_view", 1).menu("Confirm");
        assertTrue(sent().contains("POST bpb/confirmHeader {\"NoClass\":\"F\",\"DocNo\":\"BPB2612-0009UM\",\"BPBType\":\"0\"}"));
    }
}
