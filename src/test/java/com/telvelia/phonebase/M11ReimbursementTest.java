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

/** M11 job J11.3 (FIN003, reimbursement), run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class M11ReimbursementTest {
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

    /** Logs in and taps FIN003 in the Finance menu (the menu shows the codes), as a user can. */
    private Phone open() {
        return standIn.logIn().menu("Show Menu ID").tap("Production").tap("WIP").tap("Cylinder").tap("Purchasing")
                .tap("Finance").tap("FIN003");
    }

    /** A receipt photo, as the camera app leaves it. */
    private static File photo() throws IOException {
        File f = File.createTempFile("struk", ".jpg");
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }

    /**
     * J11.3 (FIN003): a vehicle claim paid by transfer is saved (not before a type is picked), gets a receipt with
     * its photo; another user's claim is approved one step.
     */
    @Test
    public void claimAndApproveReimbursement() throws IOException {
        Phone phone = open();
        phone.top(ScreenReimbursement.class);
        assertEquals(3, ((RecyclerView) phone.find("recycler_view")).getAdapter().getItemCount());
        phone.tap("fab").top(ScreenReimbursementDetail.class);
        phone.menu("Save").tap("Ya");
        assertEquals("Pilih tipe reimbursement terlebih dahulu", phone.toast());
        phone.tap("reimbursement_type").tap("Kendaraan Pribadi").tap("payment_method").tap("Transfer")
                .type("vehicle_name", "Honda Vario").type("vehicle_no", "B 4471 KJT")
                .type("distance_start", "12250").type("distance_end", "12318")
                .type("bank_name", "BCA").type("bank_account", "Wati Susanti").type("bank_number", "5270112233")
                .type("keterangan", "Antar dokumen ke Bekasi").menu("Save").tap("Ya");
        assertTrue(sent("POST finance/reimbursement {\"reimbursement_tipe\":0,\"payment_method\":\"Transfer\",\"vehicle_name\":\"Honda Vario\",\"vehicle_no\":\"B 4471 KJT\",\"distance_start\":12250,\"distance_end\":12318,\"bank_name\":\"BCA\",\"bank_account\":\"Wati Susanti\",\"bank_number\":\"5270112233\",\"description\":\"Antar dokumen ke Bekasi\""));
        phone.menu("Update");

        phone.tap("up").tap("fab").tap("Kamera").answer(photo());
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

    /** J11.3: the receiver of a cash reimbursement confirms it only with the QR of that same document. */
    @Test
    public void receiverConfirmsByQr() {
        Phone phone = open().tap("RB2612-0003").tap("Konfirmasi Reimbursement");
        phone.scan("RB2612-0001").tap("OK");
        assertEquals("No Dokumen tidak sesuai", phone.toast());
        phone.tap("RB2612-0003").tap("Konfirmasi Reimbursement").scan("RB2612-0003").tap("OK");
        assertTrue(sent("POST finance/reimbursement/approve {\"DocNo\":\"RB2612-0003\",\"jenistr\":\"REIM\",\"opt\":0,\"msg\":\"\"}"));
    }
}
