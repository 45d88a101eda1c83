package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.setting.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import stubs.host.Phone;

/** Picking, outbound and internal move jobs, run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OutboundJobsTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    private void assertSent(String... parts) {
        for (String p : parts) assertTrue("not sent: " + p, standIn.requests().contains(p));
    }

    private static int rows(Phone phone, String id) {
        View v = phone.top().findViewById(phone.top().getResources().getIdentifier(id, "id", phone.top().getPackageName()));
        return v instanceof RecyclerView ? ((RecyclerView) v).getAdapter().getItemCount() : ((AdapterView<?>) v).getCount();
    }

    /** The user's warehouse, as the configuration screen stores it. */
    private Phone logInAtWarehouse() {
        Phone phone = standIn.logIn();
        Helper.writeString("WH_POSITION", "GBB");
        Global.whConfig = "GBB";
        return phone;
    }

    /** A document's lines are added, saving without a destination is refused, a transit location and an operator are chosen, the SPK is saved. */
    @Test
    public void createSpkPicking() {
        Phone phone = logInAtWarehouse().tap("SPK Picking");
        phone.top(SPKPickingList.class);
        assertEquals(2, rows(phone, "recycler_view"));
        phone.tap("fab").top(SPKPicking.class);
        phone.tap("fab").pick("recycler_view", 0);
        assertSent("GET bpb/detail/BPB2612-0016RM?KdGudang=GBB&NoClass=A");
        assertTrue(phone.text("confirmedInfo").endsWith(" 2 LOT(s)"));

        phone.menu("Simpan");
        assertEquals("Please choose destination location!", phone.text("android:message"));
        phone.back().tap("BPB2612-0016RM").tap("checkAll").tap("rak").tap("AB").tap("Transit Location");
        phone.top(ScreenWhPutawayAddDetail.class);
        phone.pick("recycler_view", 1).tap("simpan").top(SPKPicking.class);
        phone.tap("row4").tap("Agus Forklift");
        phone.menu("Simpan");
        assertSent("\"Tipe\":1", "\"Notif_To\":\"U0031\"", "\"NoLot\":\"L2611-00135\"", "\"Dst_Lokasi\":\"TRANS02\"", "GET spk/PKA2612-0006?NoClass=A");
        assertEquals("PKA2612-0006", phone.text("tvSPK"));
        assertFalse(phone.screen().contains("Simpan"));
        assertTrue(phone.text("confirmedInfo").endsWith(" 2 LOT(s)"));
    }

    /** Rules: changing a LOT needs a supervisor's login, and a LOT holding less than the line asks for is refused. */
    @Test
    public void changeLotOfSpkPicking() {
        Phone phone = logInAtWarehouse().tap("SPK Picking").pick("recycler_view", 1);
        phone.top(SPKPicking.class);
        phone.longtap("L2611-00133").tap("Yes").tap("OK");
        assertEquals("Username/Password tidak boleh kosong!", phone.toast());
        phone.longtap("L2611-00133").tap("Yes").type("username", "spv").type("password", "rahasia").tap("OK");
        assertSent("POST spk/approve/lot", "username=spv", "DocNo=PKA2612-0005");

        phone.tap("AB").pick("android:select_dialog_listview", 1);
        assertEquals("Qty lebih besar dari Qty Request", phone.text("android:message"));
        // approved once: the next change goes straight to the warehouses
        phone.back().longtap("L2611-00133").tap("Yes").tap("AB").pick("android:select_dialog_listview", 0);
        phone.find("L2611-00117");
        phone.menu("Update");
        assertSent("\"id\":\"PKA2612-0005\"", "\"NoLot\":\"L2611-00117\"", "\"Src_Lokasi\":\"AB-R02-03\"");
        assertEquals("PKA2612-0005", phone.text("tvSPK"));
    }

    /** An open picking is carried out (rack, then LOTs confirmed one by one); a confirmed one opens read-only. */
    @Test
    public void executePicking() {
        Phone phone = standIn.logIn().tap("Picking").pick("recycler_view", 0);
        phone.top(PutawayPickingListDetail.class);
        assertEquals("1 / 2 LOT confirmed", phone.text("confirmedInfo"));
        phone.tap("fab").top(ScreenScanDokumen.class);
        phone.scan("TRANS02").tap("toggle").scan("L2611-00131");
        assertSent("POST spk/confirm", "Rack_No=TRANS02", "id=PKA2612-0004", "NoLot=L2611-00131");
        assertEquals("1 Item(s) Confirmed", phone.text("confirmedCount"));
        phone.tap("btnOK").top(PutawayPickingListDetail.class);

        phone.back().pick("spinner", 1).pick("recycler_view", 0);
        assertEquals(View.GONE, phone.top(PutawayPickingListDetail.class).findViewById(R.id.fab).getVisibility());
        assertEquals("1 / 1 LOT confirmed", phone.text("confirmedInfo"));
    }

    /** A raw-material LOT is confirmed out by its number, a cylinder by the barcode before "|"; a refusal shows the server's message. */
    @Test
    public void confirmOutbound() throws IOException {
        Phone phone = logInAtWarehouse().tap("Outbound Confirmation").scan("L2611-00131");
        assertSent("POST bpb/confirm {\"NoLot\":\"L2611-00131\"}");
        assertEquals(2, rows(phone, "recycler_view"));
        standIn.seed("{\"POST bpb/confirm\": {\"status\": 0, \"msg\": \"LOT belum di-picking\"}}");
        phone.scan("L2611-00140");
        assertEquals("LOT belum di-picking", phone.text("android:message"));

        phone.back().back().tap("Cylinder").tap("Outbound Cylinder").scan("CY2403-0153|CYL KOPI SUSU C");
        assertSent("POST wh/asset/out {\"NoBar\":\"CY2403-0153\",\"NoClass\":\"E\",\"KdGudang\":\"GBB\"}");
        assertEquals(2, rows(phone, "recycler_view"));
    }

    /** LOTs ticked at a source rack get a destination rack and are saved as a transfer; the transfer list opens its execution. */
    @Test
    public void transferBetweenLocations() {
        Phone phone = standIn.logIn().tap("Pemindahan Lokasi Baru").tap("fab");
        phone.top(ScreenTrfLocationDet.class);
        phone.tap("row4").tap("Dedi Forklift").tap("fab").tap("AB").tap("Rack 01").pick("recycler_view", 5).tap("simpan");
        assertSent("GET wh/rackitem/AB/R01-02-2");
        phone.tap("check").tap("OK");
        assertEquals(1, rows(phone, "lvExp"));
        phone.pick("lvExp", 0).tap("rak").tap("AB").tap("Rack 02").pick("recycler_view", 0).tap("simpan");
        phone.top(ScreenTrfLocationDet.class);
        phone.menu("Simpan");
        assertSent("\"Tipe\":2", "\"Notif_To\":\"U0032\"", "\"NoLot\":\"L2611-00135\"", "\"Src_Lokasi\":\"R01-02-2\",\"Dst_Lokasi\":\"R02-01-1\"");
        assertEquals("TLA2612-0003", phone.text("tvSPK"));

        phone.back().menu("home").tap("Daftar Transfer Lokasi").pick("recycler_view", 0);
        phone.top(PutawayPickingListDetail.class);
        assertEquals("0 / 1 LOT confirmed", phone.text("confirmedInfo"));
    }

    /** An unknown LOT and a child quantity over the LOT's are refused; the rest stays as a last child; saved, then confirmed at the LOT's rack. */
    @Test
    public void splitPallet() {
        Phone phone = standIn.logIn().tap("Split Pallet").tap("fab");
        phone.top(ScreenSplitPallet.class);
        phone.scan("L2611-99999");
        assertEquals("LOT tidak ditemukan", phone.text("android:message"));
        phone.back().scan("L2611-00140").type("qty_satuan", "5").tap("add");
        assertEquals("Jumlah yang anda masukan melebihi jumlah yang ada!", phone.text("android:message"));
        phone.back().type("qty_satuan", "1");
        assertEquals("245.5", phone.text("qty_kg"));
        phone.tap("add").tap("finish");
        assertEquals(3, rows(phone, "lvExp"));
        phone.find("736.5 KG");

        phone.menu("Save");
        assertSent("\"Tipe\":3", "\"NoLot\":\"L2611-00140\",\"SeqNo\":\"000\"", "GET spk/SPL2612-0003?NoClass=A");
        phone.menu("Confirm");
        assertSent("POST spk/confirm", "id=SPL2612-0003", "NoLot=L2611-00140", "Rack_No=R01-01-4");
    }

    /** A LOT scanned on an approved return is posted with its document and location; a confirmed return takes no more scans. */
    @Test
    public void returnMaterialToProduction() {
        Phone phone = standIn.logIn().tap("Return Material ke Produksi");
        assertEquals(2, rows(phone, "recycler_view"));
        phone.pick("recycler_view", 0).top(ScreenReturnMaterialDetail.class);
        phone.scan("L2611-00131");
        assertSent("POST bpb/confirm {\"NoLot\":\"L2611-00131\",\"DocNo\":\"BPB2612-0021RM\",\"No_SC\":\"SC2611-0031\",\"KdLokasi\":\"AP-TRANS-01\",\"KdTr\":\"RP\"}");

        phone.back().pick("spinner", 1).pick("recycler_view", 0).scan("L2611-00098");
        assertEquals("BPB Sudah dikonfirmasi", phone.toast());

        // opened by its number: that return, not the last one shown
        phone.top().startActivity(ScreenReturnMaterialDetail.startActivityNewTasFlag(phone.top(), "BPB2612-0021RM"));
        phone.settle();
        phone.top(ScreenReturnMaterialDetail.class);
        phone.scan("L2611-00209");
        assertSent("POST bpb/confirm {\"NoLot\":\"L2611-00209\",\"DocNo\":\"BPB2612-0021RM\"");
    }

    /** A LOT scanned at the chosen virtual location is recorded as used. */
    @Test
    public void recordMaterialUse() {
        Phone phone = logInAtWarehouse().tap("Production").tap("Material Use");
        phone.top(ScreenMaterialUse.class);
        phone.pick("spinner", 1).scan("L2611-00131");
        assertSent("POST production/usematerial {\"NoLot\":\"L2611-00131\",\"KdLokasi\":\"VR-LAM1\"}");
        assertEquals(1, rows(phone, "recycler_view"));
    }
}
