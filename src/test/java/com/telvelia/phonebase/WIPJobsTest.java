/*
 * Drives the WIP shop floor screens through a simulated Phone against a StandIn server and checks
 * three things: what the screens show, the request lines the app sent, and the labels the printer
 * recorded. Each test builds its own StandIn in setUp and closes it in tearDown. Every test enters
 * through open, which logs in and picks a menu item by its code. Request checks are substring
 * searches over StandIn's log of answered requests, so they check content but not order. Seeds
 * written during a test replace the reply the server gives for one request.
 */
package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;

import com.journeyapps.barcodescanner.BarcodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

import printer.LabelPrinter;
import stubs.host.Phone;

/** WIP shop floor jobs, run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WIPJobsTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        // A fresh StandIn per test means a new port and a new temporary copy of the seed data, so
        // a seed added by one test, such as the one in useWipOverridesProcess, cannot reach
        // another test.
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        // Stops the server and clears the spinner property that the StandIn constructor set.
        standIn.close();
    }

    /**
     * Searches every line logged since this test's StandIn started, so a match can come from any
     * earlier request. Partial fragments such as the waste one below only need to match part of a
     * line.
     */
    private boolean sent(String line) {
        return standIn.requests().contains(line);
    }

    /**
     * Looks the view up by name and casts it, so a name that is not a RecyclerView fails with a
     * ClassCastException rather than a count.
     */
    private static int rows(Phone phone, String list) {
        return ((RecyclerView) phone.find(list)).getAdapter().getItemCount();
    }

    /** Logs in and taps a menu item by its code (the menu shows the codes), as a user can. */
    private Phone open(String tab, String code) {
        // Turning on "Show Menu ID" first makes the items show their codes, and only then can a
        // code such as MPD007 be tapped.
        return standIn.logIn().menu("Show Menu ID").tap(tab).tap(code);
    }

    /**
     * Counts the view as absent only when find throws Phone.NoSuchElementException. If find
     * returns the view, the test fails with the target's name.
     */
    private static void gone(Phone phone, String target) {
        try {
            phone.find(target);
            fail(target + " is shown");
        } catch (Phone.NoSuchElementException expected) {
        }
    }

    /** MPD007: the day's document of a machine: an output row reaches the server, labels of all rows print. */
    @Test
    public void productionResults() {
        Phone phone = open("Production", "MPD007");
        phone.top(ScreenWIP.class);
        assertEquals(2, rows(phone, "recycler_view"));
        phone.pick("recycler_view", 0).top(ScreenWIPDetail.class);
        assertEquals("WIP2612001", phone.text("tvDocNo"));
        assertEquals(3, ((ExpandableListView) phone.find("lvExp")).getExpandableListAdapter().getGroupCount());

        // With only kilograms filled in, submit is refused. Once meters are added, the posted body
        // also carries Qty "1" and tipe 1, which no field was typed for.
        phone.tap("fab_expand_menu_button").tap("wip").type("qtyKg", "150.5").tap("submit");
        assertEquals("Field harus diisi", phone.text("android:message"));
        phone.back().type("qtyMeter", "2980").tap("submit");
        assertTrue(sent("PUT wip/hasil/produksi {\"No_Hasil\":\"WIP2612001\",\"KdMesin\":\"PRT01\",\"Qty\":\"1\",\"QtyKg\":\"150.5\",\"QtyMeter\":\"2980\",\"tipe\":1}"));

        // The printer's record of labels outlives a single action, so the count is taken first and
        // only the labels added after it are examined.
        int printed = LabelPrinter.getPrinted().size();
        phone.pick("lvExp", 2).longtap("LOT2612150001").tap("Cetak semua").top(PrintModule.class);
        phone.tap("printAll");
        // For example, 5 labels before and 7 after gives subList(5, 7): the two labels printed by
        // printAll.
        List<List<String>> labels = LabelPrinter.getPrinted().subList(printed, LabelPrinter.getPrinted().size());
        assertEquals(2, labels.size());
        // Each label is a list of text lines, so get(4) is the fifth line of the first label.
        assertEquals("No LOT   : LOT2612150002", labels.get(0).get(4));
        assertEquals("No OK    : SC26120052 - 1 / A10-PCH-0451", labels.get(1).get(1));
        assertTrue(labels.get(1).contains("  Tinta blobor : 35 m"));
    }

    /** A machine without today's document: shift, machine scan, next process, then the header is saved. */
    @Test
    public void newProductionDocument() {
        Phone phone = open("Production", "MPD007").tap("fab");
        phone.top(ScreenWIPDetail.class);
        phone.tap("Shift 1 (07:00-15:00)");
        // A machine code with no "|name" part is refused. The retry uses the code|name form that
        // the scans in these tests use.
        phone.scan("PRT03");
        assertEquals("Kode Mesin tidak valid", phone.text("android:message"));
        phone.back().scan("PRT03|Rotogravure 3");
        assertEquals("PT Gurih Jaya", phone.text("mCustomer"));

        // The first submit is sent with nothing picked. The next two attempts add the spinner and
        // group, then the rework number, each time clearing the previous refusal.
        phone.menu("SIMPAN").tap("submit");
        assertEquals("Please complete the fields", phone.text("android:message"));
        phone.back().pick("spinner3", 1).type("wrkGroup", "A").tap("submit");
        assertEquals("Rework Ke harus di isi", phone.text("android:message"));
        phone.back().type("dod", "1").tap("submit");
        // DocNo is sent empty for a new header, and the number shown next comes from the reply.
        assertTrue(sent("POST wip/hasil/InputHasilProduksi {\"DocNo\":\"\",\"Tanggal\":\"2026-12-15\",\"Tipe_Hasil\":\"RW\",\"FProc\":\"PRT\",\"TProc\":\"LAM\",\"No_SC\":\"SC26120078\",\"SCSeqNo\":\"1\",\"DOD\":\"1\",\"NOITM\":0,\"KdMesin\":\"PRT03\",\"KdShift\":\"1\",\"KdWkGroup\":\"A\"}"));
        assertEquals("WIP2612005", phone.text("tvDocNo"));
        // find throws when the view is absent, so this line asserts that the add menu appears once
        // the header is saved.
        phone.find("fab_expand_menu_button");
    }

    /** Downtime and waste rows, and a defect on an output row. */
    @Test
    public void downtimeWasteAndDefects() {
        Phone phone = open("Production", "MPD007").pick("recycler_view", 0);
        phone.tap("fab_expand_menu_button").tap("downtime").pick("spinner", 1).type("jamLoss", "0.75").tap("submit");
        assertTrue(sent("PUT wip/hasil/produksi {\"No_Hasil\":\"WIP2612001\",\"KdDown\":\"D02\",\"KdMesin\":\"PRT01\",\"JamLoss\":\"0.75\",\"tipe\":2}"));
        assertEquals(1, rows(phone, "list"));
        phone.back().tap("fab_expand_menu_button").tap("waste").type("qtyKg", "8").type("qtyMeter", "150").tap("submit");
        assertTrue(sent("\"KdWaste\":\"W01\",\"KdMesin\":\"PRT01\",\"WasteQty\":1,\"WasteQtyKg\":\"8\",\"WasteQtyMeter\":\"150\",\"tipe\":3}"));

        phone.back().pick("lvExp", 2).tap("LOT2612150002");
        assertEquals("Tinta blobor : 35 Meter", phone.text("defectList"));
        phone.pick("spinner", 2).type("defectMeter", "20").tap("addDefect");
        assertTrue(sent("PUT wip/hasil/problem {\"DocNo\":\"WIP2612001\",\"SeqNo\":\"2\",\"KdWaste\":\"W03\",\"WasteMeter\":\"20\"}"));
        assertEquals("Tinta blobor : 35 Meter\nFilm kerut : 20 Meter", phone.text("defectList"));
    }

    /** A saved document (status 1) offers no adding, and its rows open read-only. */
    @Test
    public void savedDocumentIsReadOnly() {
        Phone phone = open("Production", "MPD007").pick("recycler_view", 1);
        assertEquals("WIP2612002", phone.text("tvDocNo"));
        // Row 1 is the document with status 1, so its detail screen has no add menu.
        gone(phone, "fab_expand_menu_button");
        phone.pick("lvExp", 0).tap("LOT2612140007");
        assertEquals("Hasil Produksi LOT2612140007", phone.text("title"));
        gone(phone, "submit");
        gone(phone, "addDefect");
    }

    /** MWIP001: a note is needed, then the header is saved and each scan adds a cylinder. */
    @Test
    public void prepareCylinders() {
        Phone phone = open("WIP", "MWIP001");
        phone.top(ScreenWipPrepare.class);
        assertEquals(1, rows(phone, "recycler_view"));
        phone.tap("fab").top(ScreenWipPrepareDetail.class);
        // Saving before a note is entered gives a toast. The note is then entered through the
        // dialog's field_message.
        phone.menu("Save");
        assertEquals("Please input note", phone.toast());
        phone.tap("note").type("field_message", "Silinder untuk PRT03").tap("OK").menu("Save");
        assertTrue(sent("POST wip/prepare {\"Tanggal\":"));
        assertTrue(sent("\"NoClass\":\"E\",\"Notes\":\"Silinder untuk PRT03\"}"));
        assertEquals("PRC2612004", phone.text("doc_no"));
        phone.scan("CY-0105|Silinder Kopi 250g");
        assertTrue(sent("POST wip/prepare/detail {\"DocNo\":\"PRC2612004\",\"NoBar\":\"CY-0105\""));
        assertEquals("Silinder ditambahkan", phone.toast());
    }

    /** MWIP002: the first scan is the machine, the next ones cylinders; the reply fills header and list. */
    @Test
    public void receiveCylinders() {
        Phone phone = open("WIP", "MWIP002");
        phone.top(ScreenWipReceiveCyl.class);
        // The first scan only sets the machine. The second scan posts the cylinder together with
        // that machine's code.
        phone.scan("PRT01|Rotogravure 1");
        assertEquals("PRT01", phone.text("mesin"));
        phone.scan("CY-0101|Silinder Kopi 250g");
        assertTrue(sent("POST wip/printing/receive {\"NoBar\":\"CY-0101\",\"KdMesin\":\"PRT01\"}"));
        assertEquals("PRC2612003", phone.text("doc_no"));
        assertEquals(2, rows(phone, "recycler_view"));
    }

    /** MWIP003: machine then LOTs; the header comes from the new document's lines; a LOT only once. */
    @Test
    public void moveWipToMachine() {
        Phone phone = open("WIP", "MWIP003");
        phone.top(ScreenWipTransaction.class);
        assertEquals(1, rows(phone, "recycler_view"));
        phone.tap("fab").top(ScreenWipTransactionDet.class);
        phone.scan("LAM02|LAM02");
        phone.scan("LOT2612150002|WIP Printing");
        assertTrue(sent("\"NoLOT\":\"LOT2612150002\",\"KdGudang\":\"\",\"NoClass\":\"C\",\"KdLokasi\":\"LAM02\",\"KdMesin\":\"LAM02\"}"));
        assertEquals("WTR2612002", phone.text("doc_no"));
        assertEquals("120,000 PCS   1,850.50 KG", phone.text("qtyOK"));
        // Scanning the same LOT again brings up a dialog message instead of another row.
        phone.scan("LOT2612150002|WIP Printing");
        assertEquals("Item sudah di scan", phone.text("android:message"));
    }

    /** MWIP004: machine then a LOT starts its use; a LOT in use is stopped with its remaining meters. */
    @Test
    public void useWipAndStop() {
        Phone phone = open("WIP", "MWIP004");
        phone.top(ScreenWipUse.class);
        phone.tap("fab").top(ScreenWipUseDetail.class);
        phone.scan("LAM02|Laminator 2").scan("LOT2612150002|WIP Printing");
        assertTrue(sent("POST wip/usage {\"NoLOT\":\"LOT2612150002\",\"KdMesin\":\"LAM02\",\"isProcOverrided\":0,\"overrideToProc\":\"\"}"));
        assertEquals("LAM02-Laminator 2", phone.text("kd_mesin"));
        assertEquals(1, rows(phone, "recycler_view"));

        // Stopping a LOT takes a long tap, the menu choice and a confirmation. The quantity dialog
        // is prefilled with 1800.0, and the typed 1500 is posted as a number, not a string.
        phone.back().pick("recycler_view", 0).longtap("LOT2612150001").tap("Hentikan Pemakaian").tap("Ya");
        assertEquals("1800.0", phone.text("qty"));
        phone.type("qty", "1500").tap("OK");
        assertTrue(sent("POST wip/usage/cancelation {\"NoLOT\":\"LOT2612150001\",\"QtyRemain\":1500}"));
    }

    /** Status 3 offers other processes; the one picked is sent as the override. */
    @Test
    public void useWipOverridesProcess() throws Exception {
        // The seed answers POST wip/usage with status 3 and a list of processes. Picking
        // "Slitting" posts its KdProc, SLT, with isProcOverrided set to 1.
        standIn.seed("{\"POST wip/usage\": {\"status\": 3, \"msg\": \"Proses LOT tidak sesuai mesin. Pindah proses?\", \"data\": ["
                + "{\"KdProc\": \"LAM\", \"NmProses\": \"Laminating\"}, {\"KdProc\": \"SLT\", \"NmProses\": \"Slitting\"}]}}");
        Phone phone = open("WIP", "MWIP004").tap("fab").scan("LAM02|Laminator 2").scan("LOT2612150002|WIP Printing");
        assertEquals("Proses LOT tidak sesuai mesin. Pindah proses?", phone.text("android:message"));
        phone.tap("OK").tap("Slitting");
        assertTrue(sent("POST wip/usage {\"NoLOT\":\"LOT2612150002\",\"KdMesin\":\"LAM02\",\"isProcOverrided\":1,\"overrideToProc\":\"SLT\"}"));
    }

    /** MWIP005: each scanned LOT is posted and shown; the server's refusal is shown as its message. */
    @Test
    public void scanWipForLabel() throws Exception {
        Phone phone = open("WIP", "MWIP005");
        phone.top(ScreenWIPScanForLabel.class);
        phone.scan("LOT2612150001|WIP Printing");
        assertTrue(sent("POST wip/scannedlot {\"NoLOT\":\"LOT2612150001\"}"));
        assertEquals("LOT2612150001", phone.text("pleaseScanText"));
        // Seeding in the middle of the test changes the reply for the next scan of the same LOT,
        // and the reply's msg is what the dialog shows.
        standIn.seed("{\"POST wip/scannedlot\": {\"status\": 0, \"msg\": \"LOT sudah pernah discan\"}}");
        phone.scan("LOT2612150001|WIP Printing");
        assertEquals("LOT sudah pernah discan", phone.text("android:message"));
    }

    /** The camera runs while a scan dialog is open, from its opening, and stops with either button. */
    @Test
    public void cameraRunsWhileScanDialogIsOpen() {
        // Registers camera 0 with Robolectric's camera shadow so that the scan dialog's
        // BarcodeView has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Phone phone = open("WIP", "MWIP005").menu("Scan");
        BarcodeView camera = (BarcodeView) phone.find("zxing_barcode_surface");
        assertNotNull(camera.getCameraInstance());
        phone.tap("Cancel");
        // Cancel releases the camera, so the view no longer holds an instance.
        assertNull(camera.getCameraInstance());

        // The same check runs on the production detail's SCAN dialog, this time closed with OK.
        phone.back().tap("Production").tap("MPD007").pick("recycler_view", 0).menu("SCAN");
        camera = (BarcodeView) phone.find("zxing_barcode_surface");
        assertNotNull(camera.getCameraInstance());
        phone.tap("OK");
        assertNull(camera.getCameraInstance());
    }

    /** MWIP006: the order is picked first, then each cylinder going off is posted with its running meters. */
    @Test
    public void cylindersOff() {
        Phone phone = open("WIP", "MWIP006");
        phone.top(ScreenWipCylOff.class);
        assertEquals(2, rows(phone, "recycler_view"));
        phone.tap("fab").top(ScreenWipCylOffDetail.class);
        phone.scan("CY-0210|Silinder Mie Goreng 85g");
        phone.type("field_message", "46800").tap("OK");
        // A cylinder scanned before an order is chosen is refused with a toast.
        assertEquals("OK belum dipilih", phone.toast());

        // Row 1 is the second order. no_sc shows its number and sequence, which are posted as NoSC
        // and SCSeqNo.
        phone.tap("select_ok").pick("recycler_view", 1);
        assertEquals("SC26120061    3", phone.text("no_sc"));
        phone.tap("note").type("field_message", "Ganti order").tap("OK");
        phone.scan("CY-0210|Silinder Mie Goreng 85g").type("field_message", "46800").tap("OK");
        // DocNo is empty for the first cylinder, and the reply supplies CYO2612003 together with
        // the single row.
        assertTrue(sent("POST wip/cylinderoff {\"DocNo\":\"\",\"NoBar\":\"CY-0210\",\"NoClass\":\"E\",\"RunningMeter\":\"46800\",\"Notes\":\"Ganti order\",\"NoSC\":\"SC26120061\",\"SCSeqNo\":\"3\"}"));
        assertEquals("CYO2612003", phone.text("doc_no"));
        assertEquals(1, rows(phone, "recycler_view"));
    }
}
