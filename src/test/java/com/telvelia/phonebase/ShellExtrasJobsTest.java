package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;

import com.telvelia.phonebase.database.NotifLocal;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Notif;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.host.Phone;

/** The shell's other jobs (the old menu, the profile card, IST tools, notifications, pushes, the crash and test screens), run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShellExtrasJobsTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    /** Two new BMBs (fg/bmb/0): the notifications name the second. */
    private static final String NEW_BMBS = "{\"GET fg/bmb/0\": {\"status\": 1, \"msg\": \"OK\", \"data\": [" + bmb("BMB2403-0007") + ", " + bmb("BMB2403-0010") + "]}}";

    private static String bmb(String docNo) {
        return "{\"DocNo\": \"" + docNo + "\", \"DocDate\": \"2024-03-18\", \"No_SC\": \"SC2403015\", \"SCSeqNo\": \"1\", \"KdLang\": \"C0031\", "
                + "\"NmLang\": \"PT Sinar Plastindo\", \"KdSJ\": \"\", \"JenisSJ\": \"\", \"KdEksp\": \"EXP02\", \"NmEksp\": \"JNE Trucking\", \"KdJnsTruk\": \"CDD\", "
                + "\"NoTruk\": \"B 9123 KXT\", \"Supir\": \"Slamet\", \"NoHPSupir\": \"081234567890\", \"NoSJ\": \"\", \"SJDate\": \"\", \"NoTrans\": \"\", \"Approved\": 0, \"headerStatus\": 0}";
    }

    private static Map<String, String> data(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put(kv[k], kv[k + 1]);
        return m;
    }

    /** Logs in as dimas, the seed user of department IST. */
    private Phone logInIst() {
        standIn.storeAddress();
        return new Phone().launch().type("username", "dimas").type("password", "ist1").tap("login");
    }

    private static List<Notif.Item> stored(Phone phone) {
        final List<Notif.Item> out = new ArrayList<>();
        new NotifLocal(phone.top()).getAllNotif(new NotifLocal.onGetAllNotifListener() {
            @Override
            public void onGetAllNotif(List<Notif.Item> list) {
                out.addAll(list);
            }
        });
        return out;
    }

    /** The old menu lists the server's groups, an item opens its screen, logout goes to the login. */
    @Test
    public void oldMainMenu() {
        Phone phone = standIn.logIn().open("ScreenMain", new HashMap<String, String>());
        assertEquals(8, ((ExpandableListView) phone.find("lvExp")).getExpandableListAdapter().getGroupCount());
        phone.tap("SPK Putaway").top(SPKPutawayList.class);
        phone.back().menu("Logout").top(ScreenLogin.class);
    }

    /** The card shows the stored user; the form's own check, a wrong current password, then a change. */
    @Test
    public void profileCardAndChangePassword() {
        Phone phone = standIn.logIn().open("DialogCard", new HashMap<String, String>());
        assertEquals("U0007", phone.text("userid"));
        assertEquals("Wati Susanti", phone.text("nama"));
        assertEquals("SUPERVISOR", phone.text("level"));

        phone.tap("changePassword").type("oldpassword", "salah").type("newPassword", "gudang2").type("confirmnewPassword", "gudang3").tap("btnconfirmPassword");
        assertEquals("Konfirmasi kata sandi tidak cocok!", phone.text("textinput_error"));
        phone.type("confirmnewPassword", "gudang2").tap("btnconfirmPassword");
        assertEquals("Kata sandi saat ini salah", phone.text("textinput_error"));
        phone.type("oldpassword", "gudang1").tap("btnconfirmPassword");
        assertEquals("Kata sandi berhasil diubah", phone.toast());
        assertEquals("U0007", phone.text("userid"));
    }

    /** An IST user gets the floating tools: the list from the server, a tool's form submitted; others don't. */
    @Test
    public void istFloatingTools() {
        Phone wati = standIn.logIn();
        assertFalse(wati.screen().contains("window over the screen"));
        wati.menu("Logout");

        Phone phone = logInIst();
        phone.top(ScreenMain2.class);
        phone.tap("IST").find("Kosongkan Antrian Printer");
        phone.tap("Buka Kunci Dokumen").type("Dokumen", "BPB2612-0014RM").type("Alasan", "salah qty").tap("Submit");
        assertEquals("Dokumen dibuka", phone.toast());
        phone.tap("Back").tap("Close");
        assertFalse(phone.screen().contains("Reset Password User"));
    }

    /** Rule: an empty tool list is the model's error, shown in the panel. */
    @Test
    public void istToolsEmptyList() throws Exception {
        standIn.seed("{\"GET tools\": {\"status\": 1, \"msg\": \"OK\", \"data\": []}}");
        Phone phone = logInIst();
        phone.tap("IST").find("Data Detail Kosong");
    }

    /** Stored notifications newest first; a tap marks one read and opens its document (a PO, a BMB); select all and Hapus empty it. */
    @Test
    public void notificationInbox() throws Exception {
        standIn.seed(NEW_BMBS);
        Phone phone = standIn.logIn();
        phone.push(data("group", "PO", "status", "New", "docno", "PO2401-0015", "message", "PO baru"));
        phone.push(data("group", "BMB", "status", "New", "docno", "BMB2403-0010", "message", "BMB baru"));
        phone.tap("img").top(ScreenNotification.class);
        RecyclerView rows = (RecyclerView) phone.find("recycler_view");
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(phone.screen().indexOf("BMB2403-0010") < phone.screen().indexOf("PO2401-0015"));

        phone.tap("PO2401-0015").top(ScreenPODetail.class);
        for (Notif.Item n : stored(phone)) assertEquals(n.docno.equals("PO2401-0015") ? "read" : "stt_new", n.status);
        while (!(phone.top() instanceof ScreenNotification)) phone.back();
        phone.tap("BMB2403-0010").top(ScreenBMBDetail.class);
        assertEquals("BMB2403-0010", phone.text("tvDocNo"));

        // select all, then Hapus: the list empties
        while (!(phone.top() instanceof ScreenNotification)) phone.back();
        phone.longtap("PO2401-0015").tap("checkAll").tap("Hapus");
        assertEquals("Tidak ada Notifikasi", phone.toast());
        assertEquals(0, ((RecyclerView) phone.find("recycler_view")).getAdapter().getItemCount());
    }

    /** A subscribed push is stored and opens its document (a new BMB is looked up as new); others are dropped. */
    @Test
    public void pushMessages() throws Exception {
        standIn.seed(NEW_BMBS);
        Phone phone = standIn.logIn();
        phone.push(data("group", "BMB", "status", "New", "docno", "BMB2403-0010", "message", "BMB baru"));
        phone.push(data("group", "SO", "status", "Approved", "docno", "SO2401-0002", "message", "SO disetujui"));
        String dp = "{\"id\": \"DP2401-0003\", \"total_request\": 1500000, \"description\": \"Perjalanan dinas\", \"dept\": \"WH\", \"crtby\": \"U0007\", \"status\": 0}";
        phone.push(data("Notif_Type", "4", "key", "U0012", "title", "Uang muka baru", "body", dp));
        phone.push(data("Notif_Type", "4", "key", "U0007", "title", "Uang muka baru", "body", dp));
        assertEquals(2, phone.notifications().length);
        assertEquals(2, stored(phone).size());

        phone.notif(0).top(ScreenBMBDetail.class);
        assertEquals("BMB2403-0010", phone.text("tvDocNo"));
        phone.notif(0).top(ScreenDownPaymentDetail.class);
    }

    /** Pushes in the older format: type 3 opens the first of PROC/BPB/ECOM the user follows; type 7 one per card group; type 8 by the shifted status. */
    @Test
    public void olderPushTypes() throws Exception {
        Phone phone = standIn.logIn();
        phone.push(data("Notif_Type", "3", "title", "ETA PO", "body", "PO2401-0015"));
        String card = "{\"docNo\": \"ETI2612-0003\", \"docType\": \"I\", \"totalAmount\": 500000, \"status\": 1}";
        phone.push(data("Notif_Type", "7", "title", "Etoll", "body", "[" + card + "]"));
        phone.push(data("Notif_Type", "8", "title", "Komisi", "body", "{\"status\": 1}"));
        phone.push(data("Notif_Type", "8", "title", "Komisi", "body", "{\"status\": 0}"));
        assertEquals(4, phone.notifications().length);
        List<String> groups = new ArrayList<>();
        for (Notif.Item n : stored(phone)) groups.add(n.group);
        assertTrue(groups.toString(), groups.containsAll(java.util.Arrays.asList("PROC", "CARD_IN", "CARD_OUT", "KOMISI_APP")) && groups.size() == 4);

        phone.tap("img").tap("ETI2612-0003").top(ScreenEtollDetail.class);
        for (StatusBarNotification n : phone.notifications()) {
            if ("ETA PO".equals(n.getNotification().extras.getString("android.title"))) n.getNotification().contentIntent.send();
        }
        phone.settle();
        phone.top(ETAApproval.class);

        Helper.writeStringArray("notif_group", java.util.Arrays.asList("ECOM"));
        phone.push(data("Notif_Type", "3", "title", "SO e-commerce", "body", "SO2401-0002"));
        assertEquals("ECOM", stored(phone).get(0).group);
    }

    /** An error nothing catches (a stored push without docno, tapped) shows the crash screen alone with its message and trace. */
    @Test
    public void crashScreen() {
        Phone phone = standIn.logIn();
        phone.push(data("group", "PR", "status", "New", "message", "PR tanpa nomor"));
        phone.tap("img").command("tap PR tanpa nomor");
        phone.top(ErrorActivity.class);
        String shown = phone.text("editText");
        assertTrue(shown, shown.contains("NullPointerException") && shown.contains("ScreenNotification.openPage"));
        assertNull(phone.back().top());
    }

    /** The test screen stores a sample notification and lists each stored one by group and type. */
    @Test
    public void localNotificationTestScreen() {
        Phone phone = standIn.logIn().open("Test", new HashMap<String, String>());
        phone.tap("tes");
        assertTrue(phone.text("text").trim().endsWith(" TEST NEW"));
        assertEquals("T19070001", stored(phone).get(0).docno);
    }
}
