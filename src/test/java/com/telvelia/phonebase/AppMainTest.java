/*
 * Checks that restarting the application loads the stored session, API address and warehouse back
 * into Global's static fields. The test writes each setting through Helper, clears the token,
 * reruns the Robolectric application's onCreate, then compares every field.
 */
package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.setting.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppMainTest {

    @Test
    public void restoresTheSavedSessionAddressAndWarehouse() {
        Helper.writeString("TOKEN_APP", "tok-1");
        Helper.writeString("SHARED_USER_ID", "u7");
        Helper.writeString("SHARED_USER_DEPT", "WH");
        Helper.writeString("SHARED_USER_FULLNAME", "Wati");
        Helper.writeInt("SHARED_USER_LEVEL", 4);
        Helper.writeString("URL_API_ADDRESS", "http://127.0.0.1:8090/api/");
        Helper.writeString("WH_POSITION", "G01");
        // Clearing the token first means the next assertion passes only if startup reloads it from
        // storage.
        Global.tokenApp = null;

        // a new process: the application starts again over the stored settings
        RuntimeEnvironment.getApplication().onCreate();

        assertEquals("tok-1", Global.tokenApp);
        assertEquals("u7", Global.UserId);
        assertEquals("WH", Global.Dept);
        assertEquals("Wati", Global.FullName);
        assertEquals(4, Global.Level);
        assertEquals("http://127.0.0.1:8090/api/", Global.urlApi);
        assertEquals("http://127.0.0.1:8090", Global.urlImg);
        assertEquals("G01", Global.whConfig);
    }
}
