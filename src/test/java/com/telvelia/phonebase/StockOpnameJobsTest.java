package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.setting.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import stubs.host.Phone;

/** Stock opname and LOT information jobs, run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockOpnameJobsTest {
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

    /** Rows of a list of the screen in front, shown or scrolled below the header. */
    private static int rows(Phone phone, int id) {
        return ((RecyclerView) phone.top().findViewById(id)).getAdapter().getItemCount();
    }

    /** The user's warehouse, as the configuration screen stores it. */
    private Phone logInAtWarehouse() {
        Phone phone = standIn.logIn();
        Helper.writeString("WH_POSITION", "GBB");
        Global.whConfig = "GBB";
        return phone;
    }

    /** Cancel an open opname, create a header with its classes, scan the location and a LOT, save it. */
    @Test
    public void stockOpname() {
        Phone phone = logInAtWarehouse().tap("Stock Opname");
        phone.top(ScreenStockOpnameList.class);
        assertEquals(2, rows(phone, R.id.recycler_view));

        phone.longtap("SO2408002").tap("Cancel Opname").tap("OK");
        assertTrue(sent().contains("PUT wh/stockopname/SO2408002 {\"Notes\":\"Opname kemasan fleksibel\",\"status\":2}"));
        assertEquals("Updated", phone.text("android:message"));
        phone.tap("OK");
        phone.longtap("SO2408001").tap("OK");
        assertFalse(sent().contains("PUT wh/stockopname/SO2408001"));

        phone.tap("fab").top(ScreenStockOpnameDetail.class);
        assertEquals("A - Bahan Baku", ((Spinner) phone.find("spinner1")).getSelectedItem());
        phone.menu("Save");
        assertTrue(sent().contains("POST wh/stockopname {\"StartDate\":"));
        assertEquals("SO2408003", phone.text("tvDocNo"));

        phone.scan("R01-02").tap("confirm").scan("RM240801007");
        assertEquals("BOPP Film 20 mic 1020 mm", phone.text("opnNmBar"));
        phone.type("opnActQty", "2");
        assertEquals("498.0", phone.text("opnActQtyKg"));
        phone.tap("OK");
        assertTrue(sent().contains("PUT wh/stockopname/detail/SO2408003 {\"id\":\"SO2408003\",\"NoBar\":\"BB-BOPP20\",\"NoLOT\":\"RM240801007\",\"Qty\":2,\"QtyKg\":498,"));
        assertTrue(sent().contains("\"KdGudang\":\"GBB\",\"KdLokasi\":\"R01-02\""));
        assertEquals(1, rows(phone, R.id.lvExp));
        phone.find("Server");

        // a LOT the warehouse does not know
        phone.scan("RM999999999");
        assertEquals("Nomor LOT tidak ditemukan.", phone.text("android:message"));
    }

    /** Rules: a LOT already in the list is refused before any lookup; a zero count saves nothing. */
    @Test
    public void stockOpnameRefusesRepeatsAndZero() {
        Phone phone = logInAtWarehouse().tap("Stock Opname").tap("SO2408001");
        assertEquals(2, rows(phone, R.id.lvExp));
        phone.scan("R02-01").tap("confirm").scan("RM240722014");
        assertEquals("Item sudah di scan sebelumnya", phone.toast());
        assertFalse(sent().contains("lasttransaction/in/RM240722014"));

        phone.scan("RM240801007").type("opnActQty", "0").tap("OK");
        assertFalse(sent().contains("PUT wh/stockopname/detail/SO2408001"));
    }

    /** With no warehouse set: a LOT is kept locally, outlives a restart, and the batch upload posts it and drops it. */
    @Test
    public void stockOpnameKeepsScansLocally() {
        Phone phone = standIn.logIn().tap("Stock Opname").tap("SO2408001");
        phone.scan("R02-01").tap("confirm").scan("RM240801007");
        assertEquals("Konfigurasi WH belum ditentukan.", phone.toast());
        assertFalse(sent().contains("lasttransaction/in/RM240801007"));
        assertEquals(3, rows(phone, R.id.lvExp));
        phone.tap("hide").find("Lokal");

        phone = new Phone().launch().tap("Stock Opname").tap("SO2408001");
        assertEquals(3, rows(phone, R.id.lvExp));
        phone.menu("Upload");
        assertTrue(sent().contains("POST wh/stockopname/detail/SO2408001 {\"detail\":[{\"ScanTime\":"));
        assertTrue(sent().contains("\"NoLot\":\"RM240801007\",\"Qty\":1,\"QtyKg\":0,\"KdLokasi\":\"R02-01\",\"StockOpname_id\":\"SO2408001\"}]}"));
        phone.back().tap("SO2408001");
        assertEquals(2, rows(phone, R.id.lvExp));
    }

    /** The v2 list (nothing starts it), a new header, a LOT counted at the fixed location TRANS-01. */
    @Test
    public void stockOpnameV2() {
        Phone phone = logInAtWarehouse().open("ScreenStockOpnameList2", Collections.<String, String>emptyMap());
        assertEquals(2, rows(phone, R.id.recycler_view));
        phone.tap("SO2408001").top(ScreenStockOpnameDetail2.class);
        assertEquals(2, rows(phone, R.id.lvExp));

        phone.back().tap("fab").menu("Save");
        assertEquals("SO2408003", phone.text("tvDocNo"));
        phone.scan("RM240801007").tap("OK");
        assertTrue(sent().contains("\"NoLOT\":\"RM240801007\",\"Qty\":2,\"QtyKg\":0,\"QtyMeter\":0,\"KdGudang\":\"GBB\",\"KdLokasi\":\"TRANS-01\""));
        assertEquals(1, rows(phone, R.id.lvExp));

        // with the warehouse cleared, a LOT is kept locally and goes out in the batch upload
        Global.whConfig = "";
        phone.scan("RM240722014");
        assertEquals(2, rows(phone, R.id.lvExp));
        phone.menu("Upload");
        assertTrue(sent().contains("{\"detail\":[{\"ScanTime\":"));
        assertTrue(sent().contains("\"NoLot\":\"RM240722014\",\"Qty\":1,\"QtyKg\":0,\"KdLokasi\":\"TRANS-01\",\"StockOpname_id\":\"SO2408003\"}]}"));
    }

    /** A raw-material LOT shows its history and composition, a WIP LOT its process and sources. */
    @Test
    public void lotInformation() {
        Phone phone = standIn.logIn().tap("LOT Barcode");
        phone.top(ScreenLOTInfo2.class);

        phone.scan("RM240715001");
        assertEquals("RM240715001", phone.text("tvLOT"));
        // 4 rolls in, 1 roll out
        assertEquals("3 ROLL      612.5 KG", phone.text("tvQty"));
        assertEquals(2, rows(phone, R.id.lvExp));
        phone.tap("Composition");
        assertEquals(1, rows(phone, R.id.recycler_view));
        // the history row keeps the count beside the weight
        assertEquals("4 ROLL         816.4 KG", phone.text("qty"));

        phone.tap("fab").scan("WIP240803021").tap("OK");
        phone.find("Process");
        assertEquals(1, rows(phone, R.id.recycler_view));
        phone.find("Terpakai");
        phone.tap("Process");
        assertEquals(2, rows(phone, R.id.lvExp));
        assertEquals("1 ROLL      5,000 Meter", phone.text("tvQty"));
        assertFalse(phone.events().toString(), phone.events().toString().contains("CRASH"));
    }

    /** Rule: a packing label (P1) lists its LOTs, a tap opens one of them; an unknown LOT gets the code's message. */
    @Test
    public void packingLabelListsItsLots() {
        Phone phone = standIn.logIn().tap("LOT Barcode").tap("fab").scan("FG240802011P1").tap("OK");
        assertEquals("12,000 PCS  ||  96 KG", phone.text("tvQty"));
        phone.tap("Composition").tap("FG240802011");
        assertEquals("FG240802011", phone.text("tvLOT"));

        phone.back().tap("fab").scan("XX0001").tap("OK");
        assertEquals("Detail Dokumen tidak ditemukan", phone.toast());
    }

    /** The old LOT screen (nothing starts it) fills both parts for a scanned LOT. */
    @Test
    public void oldLotScreen() {
        Phone phone = standIn.logIn().open("ScreenLOTInfo", Collections.<String, String>emptyMap());
        phone.scan("FG240802011P1");
        assertEquals(2, rows(phone, R.id.recycler_view));
        assertEquals(1, rows(phone, R.id.lvExp));
        assertFalse(phone.events().toString(), phone.events().toString().contains("CRASH"));
    }
}
