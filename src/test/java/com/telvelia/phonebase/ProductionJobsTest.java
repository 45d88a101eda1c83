package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubs.host.Phone;

/** Production control and engineering jobs, run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductionJobsTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        // Built anew before each test. Tests that seed responses do so on this instance before
        // logging in.
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    /**
     * Returns the whole request log as one string. Checks use contains or indexOf, so they match a
     * request anywhere in the log, and an expected JSON body must match key order and spacing
     * exactly.
     */
    private String sent() {
        return standIn.requests();
    }

    private static int rows(Phone phone, String id) {
        // Counts the adapter's items rather than the views laid out, so rows scrolled past the
        // 640dp screen still count. The view must be a RecyclerView with an adapter set.
        return ((RecyclerView) phone.find(id)).getAdapter().getItemCount();
    }

    /** The engineering user (dept ENG), then the General tab, as a user scrolls the tabs to it. */
    private Phone logInEngineering() {
        // Called before a Phone is launched, since this path starts the app itself instead of
        // going through standIn.logIn().
        standIn.storeAddress();
        Phone phone = new Phone().launch().type("username", "eko").type("password", "teknik1").tap("login");
        // Returns the phone with the General tab in front. It is reached by tapping through each
        // tab before it.
        return phone.tap("Cylinder").tap("Purchasing").tap("Finance").tap("General");
    }

    /** A confirmed SPB's BOM lines; a change request needs a reason and is posted as a notification. */
    @Test
    public void productionOrderChangeRequest() {
        // Spinner index 1 chooses the second status filter before SPB26120027 is opened.
        Phone phone = standIn.logIn().tap("Production").tap("SPB").pick("spinner", 1).tap("SPB26120027");
        phone.top(ScreenSPBDetail.class);
        // Four BOM lines are expected, plus the produced quantity given in both PCS and KG.
        assertEquals(4, rows(phone, "recycler_view"));
        assertEquals("48,000 PCS    742.25 KG", phone.text("AkQtyProd"));

        phone.longtap("RM-VMPET12-1020").tap("Request Approval").tap("OK");
        assertEquals("Please Input Reason", phone.toast());
        // Checks that no notification request appears anywhere in the log, so the reasonless OK
        // sent nothing.
        assertFalse(sent().contains("POST notif"));

        phone.longtap("RM-VMPET12-1020").tap("Request Approval").type("field_message", "Ganti ke VMPET lokal").tap("OK");
        // DocSeqNo "2" is the long-tapped line, and msg carries the typed reason.
        assertTrue(sent().contains("POST notif {\"title\":\"SPB Approval\",\"DocNo\":\"SPB26120027\",\"DocSeqNo\":\"2\",\"DocType\":\"SPB\",\"Notif_Type\":4,\"Notif_To\":\"MKT\",\"Notif_to_Type\":1,\"msg\":\"Ganti ke VMPET lokal\"}"));
        assertEquals("Approval request sent.", phone.toast());
    }

    /** Rules: an approved line is unapproved with status 0; an SPB that is not confirmed opens closed and refuses a change. */
    @Test
    public void spbLineRules() throws Exception {
        // Seeds one unconfirmed SPB (statusSPB 0) under the status-0 list, with one line whose
        // Approve is 0.
        standIn.seed("{\"GET production/spb/0\": {\"status\": 1, \"data\": [{\"No_SPB\": \"SPB26120041\", \"No_SC\": \"SC26120077\", \"statusSPB\": 0, \"satuan\": \"PCS\", \"satuan1\": \"KG\"}]},"
                + "\"GET production/spb/detail/SPB26120041\": {\"status\": 1, \"data\": [{\"No_SPB\": \"SPB26120041\", \"SeqNo\": \"1\", \"NoItem\": \"RM-PET12-0800\", \"NmBar\": \"PET Film 12 mic 800 mm\", \"Approve\": 0}]}}");
        Phone phone = standIn.logIn().tap("Production").tap("SPB").pick("spinner", 1).tap("SPB26120027");
        phone.longtap("RM-PET12-1020").tap("Unapprove");
        assertTrue(sent().contains("PUT production/spb/SPB26120027/approve {\"DocNo\":\"SPB26120027\",\"docSeqNo\":\"1\",\"status\":0}"));
        String reload = "GET production/spb/detail/SPB26120027";
        // The first index is below the last only if the detail request was sent at least twice,
        // which shows that the lines were read again.
        assertTrue(sent().indexOf(reload) < sent().lastIndexOf(reload));

        // Spinner index 0 lists the seeded SPB, and the long tap targets its seeded line.
        phone.back().pick("spinner", 0).tap("SPB26120041").longtap("RM-PET12-0800");
        // No action dialog opens for an unconfirmed SPB; only the toast appears.
        assertNull(phone.topDialog());
        assertEquals("Tidak bisa mengubah status", phone.toast());
    }

    /** Waiting change requests are approved with the SPB's line and status 1; an approved one is only reported. */
    @Test
    public void approveSpbChangeRequests() {
        Phone phone = standIn.logIn().tap("Production").tap("Persetujuan SPB");
        phone.top(SPBApproval.class);
        // The approval list first asks for status 0, page 1.
        assertTrue(sent().contains("GET production/spb/approval/0?page=1"));
        assertEquals(2, rows(phone, "recycler_view"));

        phone.tap("SPB26120033");
        assertEquals("Approve SPB SPB26120033 line 1?", phone.text("android:message"));
        phone.tap("Approve");
        assertTrue(sent().contains("PUT production/spb/SPB26120033/approve {\"DocNo\":\"SPB26120033\",\"docSeqNo\":\"1\",\"status\":1}"));
        assertEquals("SPB approved", phone.toast());

        // Spinner index 1 switches the list to status 1 (approved requests), as the later GET
        // shows.
        phone.pick("spinner", 1).tap("SPB26120027");
        assertTrue(sent().contains("GET production/spb/approval/1?page=1"));
        // An approved request opens no dialog and only reports its state.
        assertNull(phone.topDialog());
        assertEquals("SPB SPB26120027 sudah di-approve", phone.toast());
    }

    /** A new complaint needs problem and note first, takes the scanned LOT's supplier and refuses more than the LOT holds. */
    @Test
    public void reportMaterialComplaint() {
        Phone phone = standIn.logIn().tap("Production").tap("Material Complaint").tap("fab");
        phone.top(ScreenMaterialComplainDetail.class);
        // A scan before problem and note are set is refused with a toast.
        phone.scan("L2612-0502S021");
        assertEquals("Problem dan Keterangan harus di input", phone.toast());

        phone.tap("option").tap("Input Problem").type("field_message", "Film VMPET delaminasi").tap("OK");
        phone.tap("option").tap("Input Keterangan").type("field_message", "Lot baru dari supplier").tap("OK");
        // The material type chosen here is sent later as KdBahan "FLM".
        phone.tap("option").tap("Select Jenis Bahan").tap("Film Plastik");
        phone.scan("L2612-0502S021");
        // The scan fills qty with the LOT's quantity, 92.4.
        assertEquals("92.4", phone.text("qty"));
        phone.type("qty", "95").type("field_message", "Lapisan metal mengelupas").type("lot_supplier", "PF-78211").tap("OK");
        // 95 is above the LOT's 92.4, so the save is refused.
        assertEquals("Qty Input melebihi Qty LOT", phone.toast());

        // Scans again to reload the LOT before typing the allowed quantity of 40.
        phone.scan("L2612-0502S021").type("qty", "40");
        // The value shown here is the one posted as QtyMeter, while the typed 40 goes out as
        // QtyKg.
        assertEquals("2294.37", phone.text("qtyKg"));
        phone.type("field_message", "Lapisan metal mengelupas").type("lot_supplier", "PF-78211").tap("OK");
        // The body is checked in two pieces, so the fields between NoClass and KdSupplier are not
        // compared.
        assertTrue(sent().contains("POST production/matcomp {\"NoLOT\":\"L2612-0502S021\",\"QtyKg\":\"40\",\"QtyMeter\":\"2294.37\",\"Keterangan1\":\"Lapisan metal mengelupas\",\"NoClass\":\"A\""));
        // KdSupplier "S021" is not typed anywhere in this test. Problem and note go out as
        // Keterangan and Info.
        assertTrue(sent().contains("\"KdSupplier\":\"S021\",\"Keterangan\":\"Film VMPET delaminasi\",\"Info\":\"Lot baru dari supplier\",\"KdBahan\":\"FLM\",\"LOTSupplier\":\"PF-78211\"}"));
        assertEquals("MC26120009", phone.text("nomor"));
        assertEquals(1, rows(phone, "recycler_view"));
    }

    /** Roles: the confirmer sees new complaints only and confirms (status 1), the checker checks confirmed ones (status 2). */
    @Test
    public void materialComplaintRoles() {
        Phone phone = standIn.logIn().tap("Production").tap("Material Complaint Confirm");
        // The confirmer's status filter is disabled, so only new complaints are listed.
        assertFalse(phone.find("spinner").isEnabled());
        phone.tap("MC26120006");
        assertEquals("Approved", phone.text("submit"));
        phone.tap("submit").tap("Yes");
        assertTrue(sent().contains("PUT production/matcomp/MC26120006 {\"DocNo\":\"MC26120006\",\"docSeqNo\":\"\",\"NoClass\":\"A\",\"status\":1}"));
        // After confirming, the submit button is hidden on the open screen.
        assertEquals(View.GONE, phone.top().findViewById(R.id.submit).getVisibility());

        // Two backs lead back to the menu. The checker's list then asks for status 1, the
        // confirmed complaints.
        phone.back().back().tap("Material Complaint Check");
        assertTrue(sent().contains("GET production/matcomp/1?page=1"));
        phone.tap("MC26120004");
        assertEquals("Checked", phone.text("submit"));
        phone.tap("submit").tap("Yes");
        assertTrue(sent().contains("PUT production/matcomp/MC26120004 {\"DocNo\":\"MC26120004\",\"docSeqNo\":\"\",\"NoClass\":\"A\",\"status\":2}"));
    }

    /** Report a machine problem, finish a job with its handling, open the parts BPB Temp and the approval log. */
    @Test
    public void workOrder() {
        Phone phone = logInEngineering().tap("SPK Proyek").tap("fab");
        phone.top(ScreenWorkOrderDetail.class);
        // Saves with a machine picked but no complaint typed, which is refused.
        phone.pick("mesin", 1).menu("Save");
        assertEquals("Input Keluhanmu", phone.toast());
        phone.type("keluhan", "Motor unwinder panas").menu("Save");
        // DeptWO "ENG" matches the engineering user's department. KdMesin is the machine picked at
        // index 1.
        assertTrue(sent().contains("POST workorder {\"NoClass\":\"B\",\"DeptWO\":\"ENG\",\"KdMesin\":\"PRT02\",\"StatusMesin\":\"Stop\",\"Keluhan\":\"Motor unwinder panas\"}"));
        assertEquals("WO26120017", phone.text("nomor_wo"));
        // the new order is updated at once, before any action list was loaded
        phone.type("keluhan", "Motor unwinder berbunyi").menu("Update");
        // The update sends a raw set clause whose text starts with a space.
        assertTrue(sent().contains("PUT workorder {\"NoClass\":\"B\",\"DocNo\":\"WO26120017\",\"set\":\" keluhan='Motor unwinder berbunyi'\"}"));

        // Spinner index 3 lists orders at the finishing stage.
        phone.back().pick("spinner", 3).tap("WO26120011");
        phone.menu("Finish");
        // Finish is refused until the handling text is filled in.
        assertEquals("Penanganan harus di isi!", phone.toast());
        phone.type("penanganan", "Doctor blade diganti").menu("Finish");
        // Finishing posts status 4 through the confirm route.
        assertTrue(sent().contains("POST workorder/confirm {\"NoClass\":\"B\",\"DocNo\":\"WO26120011\",\"Status\":4}"));

        phone.tap("logs");
        // The approval log lists three entries.
        assertEquals(3, rows(phone, "recycler_view"));
        phone.back().tap("sparepart").tap("Ya");
        // Answering Ya to the parts prompt marks the order as using material before the BPB Temp
        // list opens.
        assertTrue(sent().contains("PUT workorder {\"NoClass\":\"B\",\"DocNo\":\"WO26120011\",\"set\":\"use_material='Y'\"}"));
        phone.tap("BT26120021").top(ScreenBPBTempListDetail.class);
        assertEquals("BT26120021", phone.text("docno"));
    }

    /** Rules: each status offers its next step, and only the department's own staff may add parts. */
    @Test
    public void workOrderSteps() {
        // Approve posts status 1 with the user's crtby code. The next steps go through confirm as
        // 2 and 3, then close as 5, each reached from its own spinner filter.
        Phone phone = logInEngineering().tap("SPK Proyek").tap("WO26120015").menu("Approve");
        assertTrue(sent().contains("POST workorder/approve {\"NoClass\":\"B\",\"DocNo\":\"WO26120015\",\"crtby\":\"U0012\",\"status\":1}"));
        phone.back().pick("spinner", 2).tap("WO26120013").menu("Confirm");
        assertTrue(sent().contains("POST workorder/confirm {\"NoClass\":\"B\",\"DocNo\":\"WO26120013\",\"Status\":2}"));
        phone.back().tap("WO26120012").menu("Process");
        assertTrue(sent().contains("POST workorder/confirm {\"NoClass\":\"B\",\"DocNo\":\"WO26120012\",\"Status\":3}"));
        phone.back().pick("spinner", 3).tap("WO26120008").menu("Close");
        // The close body spells the key crtBy, unlike the approve body's crtby.
        assertTrue(sent().contains("POST workorder/close {\"NoClass\":\"B\",\"DocNo\":\"WO26120008\",\"crtBy\":\"U0012\",\"Status\":5}"));

        // the requester (production) may not add parts, but sees the finished job's BPB
        phone.back().back().menu("Logout").type("username", "wati").type("password", "gudang1").tap("login");
        // Repeats the tab walk from logInEngineering without launching again, then lists finishing
        // orders.
        phone.tap("Cylinder").tap("Purchasing").tap("Finance").tap("General").tap("SPK Proyek").pick("spinner", 3);
        phone.tap("WO26120011").tap("sparepart");
        // The production user is refused when adding parts to an engineering order.
        assertEquals("You not allowed create bpb temp", phone.toast());
        // A closed order's parts button still leads to its confirmed BPB, which has one line.
        phone.back().tap("WO26120008").tap("sparepart").tap("BPB26120071").top(ScreenBPBConfSparepartDet.class);
        assertEquals(1, rows(phone, "recycler_view"));
    }

    /** A project's lines and total, approved with status 1; the reloaded list shows no stale lines. */
    @Test
    public void approveProject() {
        Phone phone = standIn.logIn().tap("Production").tap("Approval Project").tap("PRJ26120003");
        // The project total is shown with thousands separators.
        assertEquals("41,700,000", phone.text("total_all"));
        // The approve button shows for a project that has not been approved yet.
        assertEquals(View.VISIBLE, approveButton(phone).getVisibility());
        phone.tap("approve").tap("Ya");
        assertTrue(sent().contains("PUT project/PRJ26120003/approve {\"ProjectNo\":\"PRJ26120003\",\"status\":1}"));

        phone.pick("spinner", 1);
        RecyclerView list = (RecyclerView) phone.find("recycler_view");
        // Right after the filter changes, the first row's panel has no child lines, so none are
        // left over from the previous list.
        assertEquals(0, ((LinearLayout) list.getChildAt(0).findViewById(R.id.layout)).getChildCount());
        phone.tap("PRJ26110007");
        assertEquals("57,000,000", phone.text("total_all"));
        // For an approved project, the approve button is hidden.
        assertEquals(View.GONE, approveButton(phone).getVisibility());
    }

    /** The approve button on the last line of the first project's panel. */
    private static View approveButton(Phone phone) {
        // Reads the first laid-out row's panel. It needs at least one child there, because the
        // last child holds the button.
        LinearLayout panel = (LinearLayout) ((RecyclerView) phone.find("recycler_view")).getChildAt(0).findViewById(R.id.layout);
        return panel.getChildAt(panel.getChildCount() - 1).findViewById(R.id.approve);
    }

    /** The stand-in renders the SPK's PDF, the app downloads and shows it, and approves while the SPK is new. */
    @Test
    public void approveSpkCylinder() {
        Phone phone = standIn.logIn().tap("Cylinder").tap("SPK Mix Gas").tap("SPKC26120012");
        assertTrue(sent().contains("POST spk/cylinder/render_pdf/SPKC26120012"));
        assertTrue(sent().contains("GET /private/pdf/spk_cyl/SPKC26120012.pdf -> file"));
        // The pattern allows any whitespace between the file name and the page count.
        assertTrue(phone.text("pdfView").matches("SPKC26120012\\.pdf\\s+1 page"));
        phone.menu("Approve");
        // SeqNo and NoRevisi are sent empty for this approval.
        assertTrue(sent().contains("POST spk/cylinder/approve {\"DocNo\":\"SPKC26120012\",\"TransType\":\"SPKCY\",\"NoClass\":\"E\",\"SeqNo\":\"\",\"NoRevisi\":\"\",\"status\":1}"));
        // Once approved, no Approve text remains anywhere on the screen.
        assertFalse(phone.screen().contains("Approve"));
    }

    /** A date range from the calendar; totals per unit and overall, then class -> customer -> BPyB lines. */
    @Test
    public void costRecap() {
        // Grid item 18 in the Production tab opens the cost recap.
        Phone phone = standIn.logIn().tap("Production").pick("gridview", 18);
        phone.top(ScreenBPyBRekap.class);
        assertEquals("547,650,000", phone.text("value_all"));
        // The overall percentage is checked separately from the overall value.
        assertEquals("18.17", phone.text("persen_all"));
        assertTrue(phone.screen().contains("| Total | 329,250,000 | 66,765,000 | 20.28"));

        // Picks days 1 and 15 of the calendar's current month as the range.
        phone.tap("start").tap("1").tap("15").tap("show");
        // The expected month is taken from the test machine's clock in yyyy-MM form, matching the
        // calendar's default month.
        String month = new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime());
        // At option 1, the class and customer parameters are empty, and the query keys appear in
        // alphabetical order.
        assertTrue(sent().contains("fdate=" + month + "-01&kdlang=&noclass=&option=1&tdate=" + month + "-15"));

        phone.tap("down");
        // The first drill-down moves to option 2 with class A chosen.
        assertTrue(sent().contains("kdlang=&noclass=A&option=2"));
        phone.tap("down");
        // The second drill-down moves to option 3 with customer C0101 added.
        assertTrue(sent().contains("kdlang=C0101&noclass=A&option=3"));
        phone.find("BPYB26120044");
    }

    /** A unit's percentage is its margin over its value, however many rows it has. */
    @Test
    public void costRecapPercentOfUnitWithSeveralRows() throws Exception {
        // Seeds two PCS rows of class A, with row percentages of 20 and 10.
        standIn.seed("{\"GET bpyb?option=1\": {\"status\": 1, \"msg\": \"OK\", \"data\": [["
                + "{\"NoClass\": \"A\", \"Satuan\": \"PCS\", \"Qty\": 10, \"QtyKg\": 1, \"total_value\": 100, \"mm_value\": 20, \"mm_persen\": 20},"
                + "{\"NoClass\": \"A\", \"Satuan\": \"PCS\", \"Qty\": 30, \"QtyKg\": 3, \"total_value\": 300, \"mm_value\": 30, \"mm_persen\": 10}]]}}");
        Phone phone = standIn.logIn().tap("Production").pick("gridview", 18);
        // Expects (20 + 30) / (100 + 300) = 50 / 400 = 12.50, not the average of 20 and 10, which
        // would be 15.
        assertEquals("12.50", phone.text("persen_pcs"));
    }

    /** Opened directly, as nothing starts it: pair an OK with a scanned return LOT, save, confirm, delete a line. */
    @Test
    public void returnUsedMaterial() throws Exception {
        // Seeds one confirmed SPB whose sales contract and line become the OK Pakai choice
        // "SC26120052 1".
        standIn.seed("{\"GET production/spb/0\": {\"status\": 1, \"data\": [{\"No_SPB\": \"SPB26120027\", \"No_SC\": \"SC26120052\", \"SCSeqNo\": \"1\", \"QtyProd\": 120000, \"FGNoBar\": \"A10-PCH-0451\", \"Article\": \"Standing Pouch Kopi Bubuk 250g\", \"statusSPB\": 1}]}}");
        // Opens the screen by name with empty extras.
        Phone phone = standIn.logIn().open("ScreenReturnPakai", new java.util.HashMap<String, String>()).tap("fab");
        phone.scan("W2612-1207");
        // A scan is refused until an OK Pakai is chosen.
        assertEquals("Select OK Pakai terlebih dahulu", phone.toast());

        phone.tap("opt").tap("Select OK Pakai").tap("SC26120052 1");
        phone.tap("opt").tap("Select Proses").tap("LAM - Laminating");
        phone.tap("opt").tap("Input Reason").type("field_message", "Sisa cetak dipakai order lain").tap("OK");
        phone.scan("W2612-1207").tap("W2612-1207");
        // DocNo and both BPB numbers are sent empty on the first save. The return contract number
        // is not typed in this test.
        assertTrue(sent().contains("POST return_pakai {\"DocNo\":\"\",\"No_BPB_Return\":\"\",\"No_BPB_Pakai\":\"\",\"No_SC_Return\":\"SC26110204\",\"No_SC_Pakai\":\"SC26120052\""));
        assertEquals("RP26120007", phone.text("docno"));

        phone.menu("Confirm");
        assertTrue(sent().contains("POST return_pakai/confirm {\"DocNo\":\"RP26120007\"}"));
        phone.tap("delete").tap("Ya");
        // A line is deleted by passing its SeqNo as a query parameter on the document's detail
        // route.
        assertTrue(sent().contains("DELETE return_pakai/detail/RP26120007?SeqNo=1"));
    }
}
