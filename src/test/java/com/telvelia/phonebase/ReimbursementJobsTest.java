package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import stubs.host.Phone;

/** The reimbursement job (FIN003), run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReimbursementJobsTest {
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

    /** Logs in and taps FIN003 in the Finance menu (the menu shows the codes), as a user can. */
    private Phone open() {
        return fin003(standIn.logIn());
    }

    /** As open(), as the finance user lestari (department FAC). */
    private Phone openAsFinance() {
        standIn.storeAddress();
        return fin003(new Phone().launch().type("username", "lestari").type("password", "keuangan1").tap("login"));
    }

    private static Phone fin003(Phone main) {
        return main.menu("Show Menu ID").tap("Production").tap("WIP").tap("Cylinder").tap("Purchasing")
                .tap("Finance").tap("FIN003");
    }

    /**
     * FIN003: a vehicle claim paid by transfer is saved (not before a type is picked), gets a receipt with
     * its photo; another user's claim is approved one step.
     */
    @Test
    public void claimAndApproveReimbursement() throws IOException {
        Phone phone = open();
        phone.top(ScreenReimbursement.class);
        assertEquals(5, ((RecyclerView) phone.find("recycler_view")).getAdapter().getItemCount());
        phone.tap("fab").top(ScreenReimbursementDetail.class);
        phone.menu("Save").tap("Ya");
        assertEquals("Pilih tipe reimbursement terlebih dahulu", phone.toast());
        phone.tap("reimbursement_type").tap("Kendaraan Pribadi").tap("payment_method").tap("Transfer").type("vehicle_no", "B 4471 KJT")
                .type("distance_start", "12250").type("distance_end", "12318").menu("Save").tap("Ya");
        assertEquals("Spesifikasi kendaraaan harus di isi", phone.toast());
        phone.tap("reimbursement_type").tap("Kendaraan Pribadi").tap("payment_method").tap("Transfer")
                .type("vehicle_name", "Honda Vario").type("vehicle_no", "B 4471 KJT")
                .type("distance_start", "12250").type("distance_end", "12318")
                .type("bank_name", "BCA").type("bank_account", "Wati Susanti").type("bank_number", "5270112233")
                .type("keterangan", "Antar dokumen ke Bekasi").menu("Save").tap("Ya");
        assertTrue(sent("POST finance/reimbursement {\"reimbursement_tipe\":0,\"payment_method\":\"Transfer\",\"vehicle_name\":\"Honda Vario\",\"vehicle_no\":\"B 4471 KJT\",\"distance_start\":12250,\"distance_end\":12318,\"bank_name\":\"BCA\",\"bank_account\":\"Wati Susanti\",\"bank_number\":\"5270112233\",\"description\":\"Antar dokumen ke Bekasi\""));
        phone.menu("Update");

        phone.tap("up");
        assertEquals("Nama Kendaraan : Honda Vario", phone.text("mini_name"));
        phone.tap("fab").tap("Kamera").answer(StandIn.photo());
        phone.type("nomor_struk", "TOL-7781").type("nominal", "35000").type("keterangan", "Tol Bekasi Barat")
                .tap("type_detail").tap("Tol dan parkir");
        phone.tap("submit");
        assertTrue(sent("POST finance/reimbursement/detail {\"id\":\"RB2612-0004\",\"struk_no\":\"TOL-7781\""));
        assertEquals(1, ((RecyclerView) phone.find("recycler_view")).getAdapter().getItemCount());

        phone.menu("home").tap("RB2612-0001").top(ScreenReimbursementDetail.class);
        phone.menu("Approve 1").tap("Ya");
        assertTrue(sent("POST finance/reimbursement/approve {\"DocNo\":\"RB2612-0001\",\"jenistr\":\"REIM\",\"opt\":0,\"msg\":\"\"}"));
        phone.menu("Approve 2");
    }

    /** The receiver of a cash reimbursement confirms it only with the QR of that same document. */
    @Test
    public void receiverConfirmsByQr() {
        Phone phone = open().tap("RB2612-0003").tap("Konfirmasi Reimbursement");
        phone.scan("RB2612-0001").tap("OK");
        assertEquals("No Dokumen tidak sesuai", phone.toast());
        phone.tap("RB2612-0003").tap("Konfirmasi Reimbursement").scan("RB2612-0003").tap("OK");
        assertTrue(sent("POST finance/reimbursement/approve {\"DocNo\":\"RB2612-0003\",\"jenistr\":\"REIM\",\"opt\":0,\"msg\":\"\"}"));
    }

    /**
     * The claimant sends her approved claim (status 9) to finance; at status 10 she has no
     * buttons left and may not change a line's amount, which only finance may.
     */
    @Test
    public void requestFinance() {
        Phone phone = open().pick("recycler_view", 1);
        phone.menu("Request Finance").tap("Ya");
        assertTrue(sent("POST finance/reimbursement/approve {\"DocNo\":\"RB2612-0002\",\"jenistr\":\"REIM\",\"opt\":0,\"msg\":\"\"}"));
        assertTrue(phone.screen().contains("menu: home\n"));
        phone.tap("up").tap("edit_nominal");
        assertEquals("Nominal hanya finance yang dapat mengubah", phone.toast());
    }

    /**
     * Finance corrects a line's amount, accepts the request from a bank account ("Select
     * Other" goes back to the cash-or-bank choice), attaches the transfer proof and views it.
     */
    @Test
    public void financeAcceptsAndAttachesTransferProof() throws IOException {
        Phone phone = openAsFinance().pick("recycler_view", 3);
        phone.tap("edit_nominal").type("field_message", "280000").tap("OK");
        assertTrue(sent("PUT finance/reimbursement/detail {\"DocNo\":\"RB2612-0005\",\"detail_id\":\"36\",\"amount\":\"280000\"}"));
        phone.menu("Terima Request Reimbursement").tap("Ya").tap("Cash").tap("C01 - 1101-001 - Kas Kecil Kantor")
                .tap("Select Other").tap("Bank").tap("B01 - 1102-001 - Bank BCA 527-0889900").tap("Ya");
        assertTrue(sent("POST finance/reimbursement/approve {\"DocNo\":\"RB2612-0005\",\"jenistr\":\"REIM\",\"opt\":0,\"msg\":\"\",\"JenisCB\":\"CB\",\"CbType\":\"B\",\"CbCode\":\"B01\",\"AcNo\":\"1102-001\"}"));

        phone.menu("Konfirmasi Pembayaran").tap("Kamera").answer(StandIn.photo()).tap("rotate_right").tap("submit");
        assertTrue(sent("PUT finance/reimbursement/attachment {\"id\":\"RB2612-0005\",\"file\":"));
        phone.menu("Upd. Konfirmasi Pembayaran");
        phone.tap("log").tap("Liaht Bukti Transfer").top(ScreenShowImage.class);
        assertTrue(sent("GET /reimbursement/bukti-RB2612-0005.jpg"));
    }

    /** Finance rejects a request; a rejected document offers no more steps. */
    @Test
    public void financeRejectsRequest() {
        Phone phone = openAsFinance().pick("recycler_view", 3).menu("Reject").tap("Ya");
        assertTrue(sent("POST finance/reimbursement/approve {\"DocNo\":\"RB2612-0005\",\"jenistr\":\"REIM\",\"opt\":1,\"msg\":\"\"}"));
        assertTrue(phone.screen().contains("menu: home\n"));
    }

    /** For a cash reimbursement finance shows the receiver a QR code of the document number. */
    @Test
    public void financeShowsQrOfCashReimbursement() throws Exception {
        Phone phone = openAsFinance().pick("recycler_view", 4).menu("Konfirmasi Pembayaran");
        Bitmap qr = ((BitmapDrawable) ((ImageView) phone.find("barcode")).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
        assertEquals("RB2612-0006", new QRCodeReader().decode(bits).getText());
    }
}
