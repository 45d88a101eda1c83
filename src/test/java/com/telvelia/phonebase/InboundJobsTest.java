package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.setting.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.host.Phone;

/** Inbound, putaway order and putaway jobs, run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InboundJobsTest {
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

    /** The user's warehouse, as the configuration screen stores it. */
    private Phone logInAtWarehouse() {
        Phone phone = standIn.logIn();
        Helper.writeString("WH_POSITION", "GBB");
        Global.whConfig = "GBB";
        return phone;
    }

    /** An unknown PO is refused, a typed and a scanned PO list their lines, a long press asks for ETA approval. */
    @Test
    public void checkPoAndRequestEta() {
        Phone phone = standIn.logIn().tap("Inbound Material");
        phone.top(InbondMaterial.class);
        phone.menu("Input PO").type("field_message", "PO2401-0099").tap("OK");
        assertEquals("PO tidak ditemukan", phone.text("android:message"));

        phone.back().menu("Input PO").type("field_message", "PO2401-0015").tap("OK");
        assertEquals("PO2401-0015", phone.text("no_po"));
        assertEquals(3, rows(phone, "recycler_view"));

        phone.tap("fab").top(ScreenScan.class);
        phone.scan("AUTH2401-0015").menu("OK");
        assertTrue(sent().contains("GET po/detail?AuthID=AUTH2401-0015&NoPO= -> 1"));

        // an approved ETA only tells who approved it; another line asks PROC for approval
        phone.tap("BOPP Film 20 mic 1020 mm");
        assertEquals("ETA Approved by \"HENDRA\" at 2024-01-16 09:30:12", phone.toast());
        phone.longtap("BOPP Film 20 mic 1020 mm");
        assertNull(phone.topDialog());
        phone.longtap("CPP Film 25 mic 980 mm").tap("Yes");
        assertTrue(sent().contains("POST notif {\"title\":\"PO ETA Approval\",\"DocNo\":\"PO2401-0015\",\"DocSeqNo\":\"2\",\"DocType\":\"PODetil\",\"Notif_Type\":3,\"Notif_To\":\"PROC\""));
    }

    /** Without a warehouse there is no transit area; with one, a LOT (class A) and a cylinder (class E) are confirmed into it. */
    @Test
    public void confirmInboundLots() throws Exception {
        Phone phone = standIn.logIn().tap("Inbound Confirmation");
        phone.scan("L240117-0004");
        assertEquals("Setting Gudang", phone.text("android:message"));
        assertFalse(sent().contains("POST bpb/confirminbound"));

        phone.back().back();
        Helper.writeString("WH_POSITION", "GBB");
        Global.whConfig = "GBB";
        phone.tap("Inbound Confirmation").scan("L240117-0004");
        assertTrue(sent().contains("POST bpb/confirminbound {\"NoLot\":\"L240117-0004\",\"KdLokasi\":\"TRANS01\"}"));
        assertEquals("BPB2401-0032", phone.text("doc_no"));
        assertEquals(2, rows(phone, "recycler_view"));
        // a refused LOT clears the document shown, its lines too
        standIn.seed("{\"POST bpb/confirminbound\": {\"status\": 0, \"msg\": \"LOT sudah dikonfirmasi\"}}");
        phone.scan("L240117-0004").back();
        assertEquals(0, ((RecyclerView) phone.find("recycler_view")).getChildCount());

        phone.back().tap("Cylinder").tap("Inbound Cylinder").scan("CYL-0452|PouchKopi|C");
        assertTrue(sent().contains("POST wh/asset/in {\"NoBar\":\"CYL-0452\",\"NoClass\":\"E\",\"KdGudang\":\"GBB\",\"KdLokasi\":\"TRANS01\"}"));
        assertEquals("SUP045\nPT Graviner Silinder", phone.text("ocNo"));
        assertEquals(1, rows(phone, "recycler_view"));
    }

    /** A new SPK Putaway: operator, a document from AB, a destination rack for its rows, saved. */
    @Test
    public void createSpkPutaway() {
        Phone phone = logInAtWarehouse().tap("SPK Putaway");
        phone.top(SPKPutawayList.class);
        assertEquals(2, rows(phone, "recycler_view"));

        phone.tap("fab").top(SPKPutaway.class);
        phone.tap("row4").tap("Dedi Forklift").tap("fab").tap("BPB2401-0032");
        assertEquals("Total: 2 ROLL.  2 LOT(s)", phone.text("confirmedInfo"));
        phone.menu("Simpan");
        assertEquals("Please choose destination location!", phone.text("android:message"));

        phone.back().tap("checkAll").tap("rak").tap("GBB").top(ScreenWhPutawayAddDetail.class);
        phone.tap("Rack 01").pick("recycler_view", 5);
        assertEquals("R01-02-2", phone.text("to"));
        phone.tap("simpan").top(SPKPutaway.class);
        phone.menu("Simpan");
        assertTrue(sent().contains("POST spk {\"Tanggal\":"));
        assertTrue(sent().contains("\"Notif_To\":\"U0032\",\"detail\":[{\"NoBar\":\"RM-BOPP-20\",\"NoLot\":\"L240117-0004\""));
        assertTrue(sent().contains("\"Src_Lokasi\":\"TRANS01\",\"Dst_Lokasi\":\"R01-02-2\",\"Src_Gudang\":\"AB\",\"Dst_Gudang\":\"GBB\""));
        // the number handed back is shown and its detail read again
        String id = phone.text("tvSPK");
        assertFalse(id.isEmpty());
        assertTrue(sent().contains("GET spk/" + id + "?NoClass=A"));
        assertEquals("Total: 2 ROLL.  2 LOT(s)", phone.text("confirmedInfo"));
        assertTrue(phone.screen().contains("Update"));
    }

    /** A saved SPK's LOT is changed after a supervisor's login; the replacement must hold the row's quantity. */
    @Test
    public void changeLotAfterSupervisorLogin() {
        Phone phone = logInAtWarehouse().tap("SPK Putaway").tap("SPA2401-0007");
        phone.top(SPKPutaway.class);
        phone.longtap("L240115-0011").tap("OK");
        assertEquals("Username/Password tidak boleh kosong!", phone.toast());

        phone.longtap("L240115-0011").type("username", "hendra").type("password", "spv123").type("reason", "LOT rusak").tap("OK");
        assertTrue(sent().contains("POST spk/approve/lot msg=LOT rusak&SeqNo=1&password=spv123&DocNo=SPA2401-0007&username=hendra&status=1"));
        phone.tap("AB").tap("L240110-0022");
        assertEquals("Qty lebih besar dari Qty Request", phone.text("android:message"));

        // the row long-pressed gets the LOT (its position is kept across the login)
        phone.back().longtap("L240115-0011").type("username", "hendra").type("password", "spv123").tap("OK");
        phone.tap("AB").tap("L240110-0021");
        ExpandableListAdapter lines = ((ExpandableListView) phone.find("lvExp")).getExpandableListAdapter();
        assertEquals("L240110-0021", ((BaseEntity.TransDetail) lines.getChild(0, 0)).NoLot);
        assertEquals("L240115-0012", ((BaseEntity.TransDetail) lines.getChild(0, 1)).NoLot);
        phone.menu("Update");
        assertTrue(sent().contains("\"detail\":[{\"NoBar\":\"RM-BOPP-20\",\"NoLot\":\"L240110-0021\",\"TglLot\":\"2024-01-10\",\"Qty\":1,\"QtyKg\":501.5,\"No_Dok\":\"BPB2401-0029\",\"Dok_Tipe\":\"BPB\",\"Dok_SeqNo\":\"1\",\"Src_Lokasi\":\"R01-02-1\""));
    }

    /** The rack first, then each LOT confirmed there; back on the SPK its lines are read again. */
    @Test
    public void carryOutPutaway() {
        Phone phone = standIn.logIn().tap("Putaway").tap("SPA2401-0007");
        phone.top(PutawayPickingListDetail.class);
        assertEquals("0 / 3 LOT confirmed", phone.text("confirmedInfo"));

        phone.tap("fab").top(ScreenScanDokumen.class);
        phone.tap("btnOK");
        assertEquals("No Rak belum di scan!", phone.toast());
        phone.scan("R01-01-1");
        assertEquals("R01-01-1", phone.text("tvRak"));
        phone.tap("toggle").scan("L240115-0011");
        assertTrue(sent().contains("POST spk/confirm Rack_No=R01-01-1&isPackingLOT=0&id=SPA2401-0007&NoLot=L240115-0011 "));
        assertEquals("1 Item(s) Confirmed", phone.text("confirmedCount"));

        phone.tap("btnOK").top(PutawayPickingListDetail.class);
        assertEquals(2, sent().split("GET spk/SPA2401-0007\\?NoClass=A ").length - 1);
    }

    /** Branches: a packing label is confirmed as one with its LOTs, a cylinder by the barcode before "|"; a confirmed SPK is read-only. */
    @Test
    public void putawayScanBranches() {
        Phone phone = standIn.logIn().pick("gridview", 18);
        phone.top(PutawayList.class);
        phone.tap("SPD2401-0003").tap("fab").scan("R03-01-1").tap("toggle").scan("PK240115-0021P1");
        assertTrue(sent().contains("GET fg/label/detail/PK240115-0021P1 -> 1"));
        assertTrue(sent().contains("POST spk/confirm Rack_No=R03-01-1&isPackingLOT=1&id=SPD2401-0003&NoLot=PK240115-0021P1 "));
        assertEquals("Please wait to confirm multiple LOTs. Total 3 LOT(s)", phone.toast());
        assertEquals("Outer Label Confirmed", phone.text("confirmedCount"));

        phone.back().back().back().tap("Cylinder").tap("Putaway Cylinder").tap("SPC2401-0002");
        phone.tap("fab").scan("R04-01-1").tap("toggle").scan("CYL-0452|PouchKopi|C");
        assertTrue(sent().contains("POST spk/confirm Rack_No=R04-01-1&isPackingLOT=0&id=SPC2401-0002&NoLot=CYL-0452 "));

        phone.back().back().pick("spinner", 1).tap("SPA2401-0005");
        assertEquals("2 / 2 LOT confirmed", phone.text("confirmedInfo"));
        assertEquals(View.GONE, phone.top().findViewById(R.id.fab).getVisibility());
    }
}
