package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.setting.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import stubs.host.Phone;

/** Login, configuration and menu jobs, run through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    /** Empty fields and a wrong password are refused; the right one opens the menu, and the next start goes straight there. */
    @Test
    public void startAndLogIn() {
        standIn.storeAddress();
        Phone phone = new Phone().launch();
        phone.top(ScreenLogin.class);

        phone.tap("login");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.username_kosong), phone.text("android:message"));
        phone.back().type("username", "wati").tap("login");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_kosong), phone.text("android:message"));
        phone.back().type("password", "salah").tap("login");
        assertEquals("Wrong username or password", phone.text("android:message"));
        phone.back().type("password", "gudang1").tap("login");
        phone.top(ScreenMain2.class);
        assertEquals("U0007", Helper.readString("SHARED_USER_ID", ""));

        // a new process: AppMain restores the session and the launcher opens the menu
        Global.tokenApp = null;
        RuntimeEnvironment.getApplication().onCreate();
        Phone next = new Phone().launch();
        next.top(ScreenMain2.class);
        assertEquals(8, ((TabLayout) next.find("tabs")).getTabCount());
    }

    /** A typed address is kept and used, the warehouse comes from wh/gudang, the switches keep their state. */
    @Test
    public void chooseServerWarehouseAndOptions() {
        Phone phone = new Phone().launch().tap("configuration");
        phone.top(ScreenConfiguration.class);
        phone.tap("local").tap("manual").type("field_message", standIn.url()).tap("OK");
        assertEquals(standIn.url(), Helper.readString("URL_API_ADDRESS", ""));

        phone.back().type("username", "wati").type("password", "gudang1").tap("login");
        phone.top(ScreenMain2.class);
        phone.menu("Configuration").tap("row2").tap("GFG");
        assertEquals("GFG", Helper.readString("WH_POSITION", ""));
        assertEquals("GFG", Global.whConfig);
        phone.tap("toggle").tap("toggle_notif").menu("home").menu("Configuration");
        assertEquals("GFG", phone.text("twhconfig"));
        assertTrue(((CompoundButton) phone.find("toggle")).isChecked());
        assertTrue(((CompoundButton) phone.find("toggle_notif")).isChecked());

        phone.tap("setup").top(ScreenConfigurationNotif.class);
        assertEquals(23, ((ExpandableListView) phone.find("expandable")).getExpandableListAdapter().getGroupCount());
    }

    /** Tabs and items from the server, an item opens its screen, the options menu, the badge, status 15. */
    @Test
    public void mainMenu() throws Exception {
        Phone phone = standIn.logIn();
        phone.top(ScreenMain2.class);
        TabLayout tabs = (TabLayout) phone.find("tabs");
        assertEquals(8, tabs.getTabCount());
        assertEquals("Warehouse", tabs.getTabAt(0).getText());
        phone.tap("Production").find("BTB Produksi");
        phone.tap("Warehouse").tap("Inbound Material").top(InbondMaterial.class);

        phone.back().menu("Show Menu ID").find("MWH001");
        phone.menu("Refresh");
        assertEquals(8, ((TabLayout) phone.find("tabs")).getTabCount());
        File cached = new File(phone.top().getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        phone.menu("Clear Chache");
        assertTrue(!cached.exists());

        // two pushes stored as unread: the badge counts them when the menu shows again
        for (String doc : new String[]{"SMP2401001", "SMP2401002"}) {
            Map<String, String> push = new HashMap<>();
            push.put("group", "SMP");
            push.put("status", "New");
            push.put("docno", doc);
            push.put("message", "Sampel baru");
            phone.push(push);
        }
        phone.menu("Configuration").back();
        assertEquals("2", phone.text("notif_count"));

        phone.menu("Logout").top(ScreenLogin.class);
        assertNull(Global.tokenApp);
        assertEquals("", Helper.readString("TOKEN_APP", ""));

        // a discontinued version: the menu reply has status 15 and the app offers the update
        phone = standIn.logIn();
        standIn.seed("{\"GET users/menu/MOBILE/211\": {\"status\": 15, \"msg\": \"This version is discontinued\"}}");
        phone.menu("Refresh");
        assertEquals("This version is discontinued", phone.text("android:message"));
        phone.tap("Update");
        assertTrue(phone.events().toString().contains("market://details?id=com.telvelia.phonebase"));
        assertNull(phone.top());
    }
}
