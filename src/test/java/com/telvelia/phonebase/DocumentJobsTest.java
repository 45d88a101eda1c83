package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.host.Phone;

/** Document jobs, run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentJobsTest {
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

    private static int rows(Phone phone) {
        return ((RecyclerView) phone.find("recycler_view")).getAdapter().getItemCount();
    }

    /** E-Document sits on the last menu tab: the tabs are tapped along, as a user scrolls the strip. */
    private Phone openEDocument() {
        return standIn.logIn().menu("Show Menu ID").tap("Production").tap("WIP").tap("Cylinder").tap("Purchasing")
                .tap("Finance").tap("General").tap("Document").tap("MGA001");
    }

    /** A photo as the camera or gallery app hands it back. */
    private static File photo() throws IOException {
        File f = File.createTempFile("photo", ".jpg");
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }

    /** MGA001: find a document, add photos from camera and gallery, edit a note, delete a photo, open one full size. */
    @Test
    public void eDocumentPhotos() throws IOException {
        Phone phone = openEDocument();
        phone.top(ScreenEDocument.class);
        assertEquals(3, rows(phone));
        phone.tap("fab").top(ScreenEDocumentDetail.class);
        phone.tap("rowDocNo").type("field_message", "LPB-2403-0015").tap("OK");
        assertTrue(sent("GET document/find/LPB-2403-0015 -> 1"));
        assertEquals("LPB", phone.text("tipe"));
        assertEquals("2024-03-12", phone.text("date"));
        assertEquals(1, rows(phone));

        phone.tap("fab").tap("Take Photo").answer(photo());
        assertTrue(sent("POST document {\"DocNo\":\"LPB-2403-0015\",\"DocType\":\"LPB\",\"DocDate\":\"2024-03-12\",\"file\":\"\\/9j\\/"));
        phone.tap("fab").tap("Choose from Gallery").answer(photo());
        assertEquals(2, standIn.requests().split("POST document ").length - 1);

        phone.longtap("2024-03-12 13:40").tap("Edit Note").type("field_message", "Nota timbang").tap("OK");
        assertTrue(sent("PUT document {\"DocNo\":\"LPB-2403-0015\",\"SeqNo\":\"1\",\"Notes\":\"Nota timbang\"} -> 1"));
        phone.longtap("2024-03-12 13:40").tap("Delete Item");
        assertTrue(sent("DELETE document/LPB-2403-0015/1 -> 1"));
        // each change reloads the detail: find, then photo, gallery, note, delete
        assertEquals(5, standIn.requests().split("GET document/LPB-2403-0015 ").length - 1);

        phone.back().pick("recycler_view", 0).top(ScreenEDocumentDetail.class);
        phone.tap("Packing list").top(ScreenShowImage.class);
        assertEquals("2024-03-11 09:16", phone.text("photo_date"));
        assertEquals("U0007", phone.text("photo_by"));
    }

    /** MWH017: the SJ number scanned and looked up, a drawn signature with the receiver's name and phone sent, then annotated. */
    @Test
    public void deliveryNoteSignature() {
        Phone phone = standIn.logIn().tap("Konfirmasi Surat Jalan");
        phone.top(ScreenSJConfirmation.class);
        assertTrue(sent("GET document?DocType=SJ&page=1&size=50 -> 1"));
        phone.tap("fab").top(ScreenSJConfirmationDetail.class);
        phone.menu("SCAN").top(ScreenScan.class);
        phone.scan("SJ-2403-0110").menu("OK").top(ScreenSJConfirmationDetail.class);
        assertEquals("SJ-2403-0110", phone.text("nomor"));
        assertTrue(sent("GET document/find/SJ-2403-0110 -> 1"));

        phone.tap("fab").tap("Add New Signature").top(ScreenESignature.class);
        phone.draw("signature_pad").tap("nama").type("field_message", "Andi Pratama").tap("OK");
        phone.tap("telepon").type("field_message", "081234567890").tap("OK").tap("save_button");
        phone.top(ScreenSJConfirmationDetail.class);
        assertTrue(sent("\"Name\":\"Andi Pratama\",\"Phone\":\"081234567890\",\"Notes\":\"\"} -> 1"));
        assertTrue(sent("POST document {\"DocNo\":\"SJ-2403-0110\",\"DocType\":\"SJ\",\"DocDate\":\"2024-03-14\""));
        assertEquals("SJ", phone.text("tipe"));
        assertEquals(1, rows(phone));

        phone.longtap("2024-03-14 11:05").tap("Edit Note").type("field_message", "Diterima 40 karton").tap("OK");
        assertTrue(sent("PUT document {\"DocNo\":\"SJ-2403-0110\",\"SeqNo\":\"1\",\"Notes\":\"Diterima 40 karton\"} -> 1"));
    }

    /** Nothing can be saved before a stroke is drawn; a stroke without name and phone gets the code's message. */
    @Test
    public void signatureNeedsStrokeNameAndPhone() {
        Phone phone = standIn.logIn().tap("Konfirmasi Surat Jalan").pick("recycler_view", 0);
        phone.tap("fab").tap("Add New Signature").top(ScreenESignature.class);
        assertFalse(phone.find("save_button").isEnabled());
        assertFalse(phone.find("nama").isEnabled());

        phone.draw("signature_pad");
        assertTrue(phone.find("save_button").isEnabled());
        phone.tap("telepon").type("field_message", "081234567890").tap("OK").tap("save_button");
        assertEquals("Anda harus membubuhi nama dan nomor telepon!", phone.text("android:message"));
        phone.back().tap("clear_button");
        assertFalse(phone.find("save_button").isEnabled());
        phone.top(ScreenESignature.class);
    }

    /** No photo before a document number; an unknown number finds nothing and loads no detail. */
    @Test
    public void eDocumentNeedsKnownNumber() {
        Phone phone = openEDocument().tap("fab");
        phone.tap("fab");
        assertEquals("Nomor Dokumen harus di input terlebih dahulu", phone.text("android:message"));
        phone.back().tap("rowDocNo").type("field_message", "LPB-9999").tap("OK");
        assertTrue(sent("GET document/find/LPB-9999 -> 1"));
        assertFalse(sent("GET document/LPB-9999"));
        assertEquals("LPB-9999", phone.text("nomor"));
        assertEquals(0, rows(phone));
    }
}
