package com.example.sattawale_flutter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric with one UPI app on the device and, as the Dart side, asks
 * the UPI plugin what it finds. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide.installUpiApp(activity, "in.example.upi", "Example UPI", true);
        System.out.println("isAvailable -> " + DartSide.await(activity, "isAvailable").value());
        System.out.println("getInstalledUpiApps -> " + DartSide.await(activity, "getInstalledUpiApps").value());
    }
}
