/*
 * Starts MainActivity through Robolectric's full setup and checks, via DartSide, that the window
 * begins with FLAG_SECURE, that the security channel toggles it and rejects other names, and that
 * the UPI plugin answers from the attached activity.
 */
package com.example.sattawale_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String SECURITY = "com.example.sattawale_flutter/security";

    /**
     * Reads the bit from the live window attributes, so it reflects the latest setFlags or
     * clearFlags.
     */
    private static boolean secure(MainActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void startsSecureWithBothChannelsAndThePluginOnTheActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(secure(activity));
        // Enabling an already secure window still answers true.
        assertEquals(true, DartSide.call(activity, SECURITY, "enableSecure", null).value());
        // No UPI app here: the plugin answers from the activity it was attached to.
        assertEquals("NO_UPI_APP_AVAILABLE",
                DartSide.call(activity, DartSide.UPI, "pay", Map.of("uri", "upi://pay")).errorCode);
    }

    @Test
    public void securityChannelSetsAndClearsFlagSecure() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(true, DartSide.call(activity, SECURITY, "disableSecure", null).value());
        assertFalse(secure(activity));
        assertEquals(true, DartSide.call(activity, SECURITY, "enableSecure", null).value());
        assertTrue(secure(activity));
        // A method name the handler does not know answers notImplemented, not an error.
        assertTrue(DartSide.call(activity, SECURITY, "screenshot", null).notImplemented);
    }
}
