/*
 * Drives the device SDK's touch, keypad and status-bar services under Robolectric. It checks that
 * each setting is accepted and reads back unchanged, and that the broadcasts these calls send
 * reach the application in order.
 */
package com.telvelia.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brivavio.keypad.KeypadService;
import com.brivavio.misc.Misc;
import com.brivavio.touch.TouchService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceSdkTest {

    @Test
    public void settingsReachTheDeviceAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();

        TouchService touch = TouchService.getInstance();
        assertFalse(touch.getTouchVersion().isEmpty());
        assertTrue(touch.setGloveMode(TouchService.MODE_GLOVE_ON));
        assertEquals(TouchService.MODE_GLOVE_ON, touch.getGloveMode());
        assertTrue(touch.setVirKeyDisabled(TouchService.VKEY1_DISABLE_MASK | TouchService.VKEY3_DISABLE_MASK));
        // The bitwise OR of the two masks is expected to read back as 5.
        assertEquals(5, touch.getVirKeyDisabled());
        assertTrue(touch.setTouchEnabled(TouchService.TOUCH_ENABLED_OFF, app));
        assertEquals(TouchService.TOUCH_ENABLED_OFF, touch.getTouchEnabled());

        KeypadService keypad = KeypadService.getInstance();
        assertTrue(keypad.setMode(KeypadService.MODE_STICK_ONCE));
        // This mode is expected to be refused, and the stick-once mode set just before stays in
        // place.
        assertFalse(keypad.setMode(KeypadService.MODE_COUNT));
        assertEquals(KeypadService.MODE_STICK_ONCE, keypad.getMode());

        new Misc().setStatusBarEnabled(app, Misc.STATUSBAR_DISABLED);

        // The broadcasts are checked by position: first the touch-lock intent, then the status-bar
        // one. Moving the setTouchEnabled or setStatusBarEnabled calls would change which index
        // holds which intent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.android.touch.lock", sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("unlock", false));
        assertEquals("status_bar_invalid", sent.get(1).getStringExtra("operate"));
    }
}
