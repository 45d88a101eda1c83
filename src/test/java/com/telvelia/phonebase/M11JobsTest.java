package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Map;

import stubs.host.Phone;

/** M11 jobs J11.1 to J11.5 (finance), run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class M11JobsTest {
    private StandIn standIn;
    private PrintStream out;
    private final ByteArrayOutputStream requests = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        // the stand-in prints one line a request to System.out: keep a copy to look at
        out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                requests.write(b);
                out.write(b);
            }
        }, true));
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        standIn = new StandIn();
        // FileProvider keeps its roots in a static cache: drop those of an earlier test's folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        standIn.close();
        System.clearProperty("robolectric.useRealSpinnerSelection");
        System.setOut(out);
    }

    private boolean sent(String line) {
        return requests.toString().contains(line);
    }

    private static int rows(Phone phone, String list) {
        return ((RecyclerView) phone.find(list)).getAdapter().getItemCount();
    }

    /** Logs in and taps a Finance menu item by its code (the menu shows the codes), as a user can. */
    private Phone open(String code) {
        return standIn.logIn().menu("Show Menu ID").tap("Production").tap("WIP").tap("Cylinder").tap("Purchasing")
                .tap("Finance").tap(code);
    }

    /** A receipt photo, as the camera app leaves it. */
    private static File photo() throws IOException {
        File f = File.createTempFile("nota", ".jpg");
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }

    /** J11.1 (FIN001): a new down payment with two journal lines is saved and sent for approval. */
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

    /** J11.1: another user's request is approved one step; the requester confirms receipt by the QR of his own down payment. */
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

    /** J11.2 (FIN002): a receipt with its photo under a journal line, a request for approval, a PO made from the PO realisation. */
    @Test
    public void reportDownPaymentUse() throws IOException {
        Phone phone = open("FIN002").tap("UM2612-0004").tap("Open Detail");
        phone.top(ScreenRealisasiGroup.class);
        assertEquals(2, rows(phone, "recycler_view"));
        phone.pick("recycler_view", 0).top(ScreenRealisasiDetail.class);
        assertEquals("REA2612-0007", phone.text("no_rea"));
        phone.tap("add").tap("Kamera").answer(photo()).tap("submit");
        assertEquals("Please input all fields", phone.toast());
        phone.type("fee", "125000").type("description", "Paku dan baut").tap("submit");
        assertTrue(sent("POST finance/realisasi/detail {\"id\":\"REA2612-0007\",\"UsageFee\":\"125000\",\"Description\":\"Paku dan baut\",\"NoPO\":\"\",\"tipe_jurnal\":4,\"down_payment_id\":\"UM2612-0004\",\"dpSeqNo\":\"001\",\"file\":"));

        phone.back().tap("request_approval").tap("Request");
        assertTrue(sent("PUT finance/realisasi/detail/REA2612-0007?opt=0"));
        phone.pick("recycler_view", 1).tap("generate").tap("Generate PO").tap("Create PO");
        phone.top(ScreenPettyCash.class);
    }

    /**
     * J11.4 (FIN004): the scanned QR is the tax server's address of the invoice; its XML header and items are shown
     * and saved under the logged-in user (slip c5: not "demo_user").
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

    /** J11.5 (FIN006): an e-toll top-up from the petty-cash account is saved. */
    @Test
    public void etollTopUp() {
        Phone phone = open("FIN006");
        phone.top(ScreenEtoll.class);
        assertEquals(2, rows(phone, "recycler_view"));
        phone.tap("fab_expand_menu_button").tap("top_up").menu("Save");
        assertEquals("Please input all fields", phone.toast());
        phone.tap("select_cbmaster").tap("Cash").tap("Kas Kecil Kantor").type("description", "Top up e-toll truk B 9127 KX").menu("Save");
        assertTrue(sent("POST finance/card {\"description\":\"Top up e-toll truk B 9127 KX\",\"docType\":\"I\",\"CBCode\":\"C01\",\"CBAcNo\":\"1101-001\"}"));
        assertEquals("ETI2612-0006", phone.text("nomor"));
    }
}
