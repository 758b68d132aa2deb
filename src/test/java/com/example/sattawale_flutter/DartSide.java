/*
 * Sends MethodCalls to the activity's engine messenger as Dart would and returns a Reply recording
 * the handler's answer, whether given at once or later; await polls for late answers, and
 * installUpiApp registers a fake payment app with Robolectric's package manager.
 */
package com.example.sattawale_flutter;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/** Plays the Dart side: sends calls through the running app's messenger and keeps the replies. */
final class DartSide {
    static final String UPI = "flutter_upi_gateway";

    /**
     * Keeps every success in order so one Reply can record a stream's events; error keeps code and
     * details but not the message.
     */
    static final class Reply implements MethodChannel.Result {
        final List<Object> values = new ArrayList<>();
        String errorCode;
        Object errorDetails;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            values.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
            this.errorDetails = errorDetails;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }

        /**
         * Gives the first success or null, so a null success and no answer yet look the same.
         */
        Object value() {
            return values.isEmpty() ? null : values.get(0);
        }
    }

    static Reply call(MainActivity activity, String channel, String method, Object arguments) {
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .send(channel, new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Sends a call whose reply comes from the plugin's executor, and idles the main looper until it does. */
    static Reply await(MainActivity activity, String method) throws InterruptedException {
        Reply reply = call(activity, UPI, method, null);
        // Polls up to 1000 times 5 ms apart, about five seconds, idling the main looper each round
        // so posted answers arrive; notImplemented does not end the loop.
        for (int i = 0; i < 1000 && reply.values.isEmpty() && reply.errorCode == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply;
    }

    /** Puts on the device an app whose activity answers upi:// VIEW intents. */
    static ComponentName installUpiApp(Context context, String packageName, String label, boolean defaultCategory) {
        ComponentName component = new ComponentName(packageName, packageName + ".Pay");
        ActivityInfo info = shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("upi");
        // Without CATEGORY_DEFAULT the activity is missed by lookups that use MATCH_DEFAULT_ONLY.
        if (defaultCategory) filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }
}
