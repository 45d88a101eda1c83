package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.host.Phone;

/** Purchasing approval jobs, run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchasingJobsTest {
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

    private static int shown(Phone phone, int id) {
        return phone.top().findViewById(id).getVisibility();
    }

    /** Logged in, the Purchasing tab in front (scrolled to as a user does). */
    private Phone purchasing() {
        return standIn.logIn().tap("Cylinder").tap("Purchasing");
    }

    /** A new PO's lines, price history, an attachment, its log; approved. */
    @Test
    public void reviewAndApprovePo() {
        Phone phone = purchasing().tap("Approval PO");
        phone.top(ScreenPOApproval.class);
        assertEquals(2, rows(phone, "recycler_view"));
        phone.tap("PO2401-0021").top(ScreenPODetail.class);
        assertEquals(2, rows(phone, "list"));
        // total = amount - discount + tax + PPh; the button names the next approval step
        assertEquals("IDR 78,366,000", phone.text("total"));
        assertEquals("Approval 2", phone.text("approve"));

        phone.tap("info");
        assertTrue(sent().contains("POST po/pohistory {\"NoBar\":\"RM-PET-12\"}"));
        assertEquals("PO2312-0044", phone.text("PO2312-0044"));

        phone.tap("attch").tap("PO2401-0021-spesifikasi.pdf");
        assertTrue(sent().contains("GET /private/po/PO2401-0021-spesifikasi.pdf -> file"));
        assertTrue(phone.text("pdfView").startsWith("PO2401-0021-spesifikasi.pdf"));
        phone.back().tap("log");
        assertEquals("Hendra Gunawan", phone.text("Hendra Gunawan"));

        phone.back().tap("approve").tap("Ya");
        assertTrue(sent().contains("POST po/approve {\"NoPO\":\"PO2401-0021\",\"NoClass\":\"A\",\"status\":1,\"msg\":\"\"}"));
        assertEquals("PO berhasil di-approve", phone.toast());
    }

    /** A disapproval without a note is refused; with one it is sent as status 5. */
    @Test
    public void disapprovePoNeedsNote() {
        Phone phone = purchasing().tap("Approval PO").tap("PO2401-0021");
        phone.tap("disapprove").tap("Ya").tap("OK");
        assertEquals("Masukkan keterangan disapprove", phone.text("android:message"));
        assertFalse(sent().contains("POST po/approve"));

        phone.tap("OK").tap("disapprove").tap("Ya").type("field_message", "Harga di atas penawaran").tap("OK");
        assertTrue(sent().contains("POST po/approve {\"NoPO\":\"PO2401-0021\",\"NoClass\":\"A\",\"status\":5,\"msg\":\"Harga di atas penawaran\"}"));
    }

    /** Branches: an approved PO offers no approval; my own new petty-cash PO opens for editing. */
    @Test
    public void poStatusDecidesScreen() {
        Phone phone = purchasing().tap("Approval PO").pick("spinner", 2);
        assertTrue(sent().contains("GET po/1/paging?page=1&search=&size=40"));
        phone.tap("PO2401-0015").top(ScreenPODetail.class);
        assertEquals(View.GONE, shown(phone, R.id.approve));
        assertEquals(View.GONE, shown(phone, R.id.disapprove));
        assertEquals(View.VISIBLE, shown(phone, R.id.log));

        phone.back().pick("spinner", 0).tap("PO2401-0024").top(ScreenPettyCash.class);
        assertEquals("Tunai (0 hari)", phone.text("top"));
        assertEquals(1, rows(phone, "list"));
    }

    /** A new petty-cash PO: supplier, payment, terms saved; PR lines added (not over the PR's quantity) and saved. */
    @Test
    public void createPettyCashPo() {
        Phone phone = purchasing().tap("Approval PO").tap("fab");
        phone.top(ScreenPettyCash.class);
        phone.menu("Save").tap("Ya");
        assertEquals("Pilih supplier terlebih dahulu", phone.toast());

        phone.tap("supplier").tap("Toko Teknik Makmur").tap("method").tap("Tunai").tap("top").tap("Tunai (0 hari)");
        phone.type("keterangan", "Sparepart slitter").menu("Save").tap("Ya");
        assertTrue(sent().contains("POST po {\"KdSupplier\":\"SUP051\",\"TermPay\":\"T00\",\"TermDay\":0,\"TermCd\":\"CASH\",\"Ket\":\"Sparepart slitter\"}"));
        // saved: the PO is now updated, not saved again, and takes PR lines
        phone.menu("Update").back();

        phone.tap("detail").tap("V-Belt A42").tap("Oil Seal").tap("select");
        assertEquals(2, rows(phone, "list"));
        phone.tap("Oil Seal").type("qty_po", "12").tap("OK");
        assertEquals("Qty tidak boleh melebihi Qty PR", phone.text("android:message"));
        phone.back().tap("V-Belt A42").type("qty_po", "5").type("unit_price", "37500").tap("OK");
        assertEquals("IDR 187,500", phone.text("total_price"));

        phone.tap("submit").tap("Ya");
        assertTrue(sent().contains("POST po/detail {\"NoPO\":\"PO2401-0031\",\"NoRevisi\":\"0\",\"SeqNo\":\"001\",\"NoClass\":\"F\",\"NoPR\":\"PR2401-0018\",\"PRNoRevisi\":\"0\",\"PRSeqNo\":\"2\",\"TglKirim\":\"2024-01-22\",\"NoBar\":\"SP-VB-A42\",\"Qty\":5,\"FUnitPrice\":37500,\"FTotal\":187500,\"QtyTerima\":0}"));
        assertTrue(sent().contains("\"SeqNo\":\"002\",\"NoClass\":\"F\",\"NoPR\":\"PR2401-0018\",\"PRNoRevisi\":\"0\",\"PRSeqNo\":\"3\""));
    }

    /** An existing PO's PR line is not offered again; the header update is a PUT with its number. */
    @Test
    public void editPettyCashPo() {
        Phone phone = purchasing().tap("Approval PO").tap("PO2401-0024");
        phone.tap("detail");
        assertEquals(3, rows(phone, "recycler_view"));
        phone.back().menu("Update").tap("Ya");
        assertTrue(sent().contains("PUT po {\"KdSupplier\":\"SUP051\",\"TermPay\":\"T00\",\"TermDay\":0,\"TermCd\":\"CASH\",\"Ket\":\"Bearing mesin slitter\",\"NoPO\":\"PO2401-0024\"}"));
    }

    /** Raw-material PRs: lines in a dialog, approved, disapproved with a reason; the list is read again. */
    @Test
    public void approvePurchaseRequests() {
        Phone phone = purchasing().tap("Approval PR Bahan Baku");
        assertTrue(sent().contains("POST pr {\"status\":0,\"NoClass\":\"A\"}"));
        phone.tap("PR2401-0025");
        assertEquals(2, rows(phone, "list"));
        phone.tap("approve").tap("Ya");
        assertTrue(sent().contains("POST pr/approve {\"NoPR\":\"PR2401-0025\",\"status\":1,\"msg\":\"\"}"));
        assertEquals("PR berhasil di-approve", phone.toast());
        assertEquals(3, sent().split("POST pr \\{\"status\":0,\"NoClass\":\"A\"\\}").length - 1);

        phone.tap("PR2401-0025").tap("disapprove").tap("Ya").type("field_message", "Stok masih cukup").tap("OK");
        assertTrue(sent().contains("POST pr/approve {\"NoPR\":\"PR2401-0025\",\"status\":2,\"msg\":\"Stok masih cukup\"}"));
    }

    /** Branches: each menu code asks for its PR class; an approved PR shows its log, its lines without actions. */
    @Test
    public void prClassAndStatus() {
        Phone phone = purchasing().tap("Approval PR Cylinder");
        assertTrue(sent().contains("POST pr {\"status\":0,\"NoClass\":\"E\"}"));
        phone.menu("home").tap("Approval PR Bahan Baku").pick("spinner", 1);
        assertTrue(sent().contains("POST pr {\"status\":1,\"NoClass\":\"A\"}"));
        phone.tap("Info");
        assertTrue(sent().contains("GET pr/logapproval/PR2401-0009 -> 1"));
        assertEquals("Approved", phone.text("keterangan"));
        phone.back().tap("PR2401-0009");
        assertEquals(3, rows(phone, "list"));
        assertEquals(View.GONE, phone.topDialog().findViewById(R.id.approve).getVisibility());
    }

    /** The PO lines whose ETA approval was asked for: approve one, reject another; an approved line is only shown. */
    @Test
    public void approveEtaDates() {
        Phone phone = standIn.logIn().tap("Approval ETA PO");
        phone.top(ETAApproval.class);
        assertEquals(2, rows(phone, "recycler_view"));
        phone.tap("CPP Film 25 mic 980 mm");
        assertEquals("Tanggal pengirimian tidak sesuai!", phone.toast());

        phone.longtap("CPP Film 25 mic 980 mm").tap("Yes");
        assertTrue(sent().contains("POST po/ETAapprove {\"DocNo\":\"PO2401-0015\",\"SeqNo\":\"2\",\"status\":1}"));
        phone.longtap("PET Film 12 mic 1020 mm").tap("No");
        assertTrue(sent().contains("POST po/ETAapprove {\"DocNo\":\"PO2401-0021\",\"SeqNo\":\"1\",\"status\":2}"));
        assertEquals("ETA Rejected", phone.toast());

        phone.pick("spinner", 1).longtap("BOPP Film 20 mic 1020 mm");
        assertNull(phone.topDialog());
        phone.tap("BOPP Film 20 mic 1020 mm");
        assertEquals("ETA Approved by \"HENDRA\" at 2024-01-16 09:30:12", phone.toast());
    }
}
