/*
 * Tests the UPI plugin as MainActivity hosts it, calling it through DartSide after installing fake
 * apps with the shadow package manager. Calls answered from another thread go through
 * DartSide.await, and pay is answered by feeding the started intent's result back with
 * ShadowActivity.receiveResult, which reaches the plugin through onActivityResult. The tests fix
 * the error codes, the app list, the result-text fallbacks and the pending call's life across
 * recreation and detaching.
 */
package com.example.sattawale_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.quasafen.flutter_upi.FlutterUpiPlugin;

import io.flutter.plugin.common.MethodCall;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpiPluginTest {
    /**
     * A listen call on this channel stays open, each event arriving as another success value on
     * its Reply.
     */
    private static final String STATUS = "flutter_upi_gateway/status";
    /**
     * What the plugin reports for a cancelled payment returning no data, as error details and as a
     * stream event.
     */
    private static final String CANCEL_TEXT = "responseCode=99&Status=CANCELLED&message=User cancelled transaction.";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Reads alternating keys and values, so an odd count throws; with none it sends an empty map,
     * not null.
     */
    private DartSide.Reply upi(String method, String... keysAndValues) {
        Map<String, String> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) arguments.put(keysAndValues[i], keysAndValues[i + 1]);
        return DartSide.call(activity, DartSide.UPI, method, arguments);
    }

    private void installExampleApp() {
        DartSide.installUpiApp(activity, "in.example.upi", "Example UPI", true);
    }

    /**
     * A package with no intent filter, found only by package name; enabled decides whether the
     * list includes it.
     */
    private void installKnownApp(String packageName, String label, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.enabled = enabled;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private List<Map<String, Object>> installedApps() throws InterruptedException {
        return (List<Map<String, Object>>) DartSide.await(activity, "getInstalledUpiApps").value();
    }

    private static List<Object> names(List<Map<String, Object>> apps, String key) {
        return Arrays.asList(apps.stream().map(app -> app.get(key)).toArray());
    }

    /** Launches pay and answers it as the UPI app would; returns the waiting call's reply. */
    private DartSide.Reply payAndAnswer(int resultCode, Intent data) {
        DartSide.Reply reply = upi("pay", "uri", "upi://pay?pa=a@upi");
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivityForResult removes what it returns, and receiveResult calls
        // onActivityResult with that entry's request code.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
        return reply;
    }

    /**
     * A null value still adds its key, giving an extra that holds nothing.
     */
    private static Intent extras(String... keysAndValues) {
        Intent intent = new Intent();
        for (int i = 0; i < keysAndValues.length; i += 2) intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        return intent;
    }

    @Test
    public void isAvailableTellsWhetherAUpiAppIsFound() throws Exception {
        assertEquals(false, DartSide.await(activity, "isAvailable").value());
        installExampleApp();
        assertEquals(true, DartSide.await(activity, "isAvailable").value());
    }

    @Test
    public void withNoContextIsAvailableIsFalseAndTheListAnError() {
        // A plugin with no engine binding has no context: isAvailable answers false, the app list
        // NO_CONTEXT.
        FlutterUpiPlugin plugin = new FlutterUpiPlugin();
        DartSide.Reply available = new DartSide.Reply();
        plugin.onMethodCall(new MethodCall("isAvailable", null), available);
        assertEquals(false, available.value());
        DartSide.Reply list = new DartSide.Reply();
        plugin.onMethodCall(new MethodCall("getInstalledUpiApps", null), list);
        assertEquals("NO_CONTEXT", list.errorCode);
    }

    @Test
    public void getInstalledUpiAppsListsAnAppWithItsIcon() throws Exception {
        installExampleApp();
        Map<String, Object> app = installedApps().get(0);
        assertEquals("in.example.upi", app.get("id"));
        assertEquals("Example UPI", app.get("name"));
        assertEquals("in.example.upi", app.get("packageName"));
        // Decoding proves the bytes form a valid image, and the size check that it fits 96 by 96.
        Bitmap icon = BitmapFactory.decodeByteArray((byte[]) app.get("iconBytes"), 0, ((byte[]) app.get("iconBytes")).length);
        assertTrue(icon.getWidth() <= 96 && icon.getHeight() <= 96);
    }

    @Test
    public void appListPutsIntentMatchesFirstThenEnabledKnownAppsInOrder() throws Exception {
        // Its label is empty, yet the list below names it PhonePe, so that name does not come from
        // the label.
        installKnownApp("com.phonepe.app", "", true);
        installKnownApp("net.one97.paytm", "Paytm", false);
        installKnownApp("com.google.android.apps.nfc.payment", "GPay", true);
        // A handler outside the default category counts only while no default handler exists.
        DartSide.installUpiApp(activity, "in.example.other", "Other", false);
        // The intent match comes first, then enabled known apps in the plugin's order: GPay before
        // PhonePe though PhonePe was installed first, and disabled Paytm left out.
        assertEquals(Arrays.asList("in.example.other", "com.google.android.apps.nfc.payment", "com.phonepe.app"),
                names(installedApps(), "id"));
        // A known app that answers the intent is listed once, among the intent matches.
        DartSide.installUpiApp(activity, "in.org.npci.upiapp", "BHIM UPI", true);
        installExampleApp();
        List<Map<String, Object>> apps = installedApps();
        List<Object> listed = names(apps, "name");
        // A set, since the two intent matches may come in either order; with two known apps after
        // them that is four entries, none of them Other.
        assertEquals(Set.of("BHIM UPI", "Example UPI"), new HashSet<>(listed.subList(0, 2)));
        assertEquals(List.of("GPay", "PhonePe"), listed.subList(2, listed.size()));
        for (Map<String, Object> app : apps) {
            byte[] png = (byte[]) app.get("iconBytes");
            Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertTrue(icon.getWidth() <= 96 && icon.getHeight() <= 96);
        }
    }

    @Test
    public void payLaunchesTheUriForResultAndWaits() {
        installExampleApp();
        // pay gives no answer yet; the reply stays empty until the payment app returns a result.
        DartSide.Reply reply = upi("pay", "uri", "upi://pay?pa=a@upi");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 4120 marks the plugin's request; results with other codes leave the waiting call alone,
        // as cancelledPaymentsAndOtherRequestCodes shows.
        assertEquals(4120, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals(Uri.parse("upi://pay?pa=a@upi"), started.intent.getData());
        assertTrue(reply.values.isEmpty() && reply.errorCode == null);
    }

    @Test
    public void payRejectsBadRequestsAndSupersedesAWaitingCall() {
        // A missing and a blank uri are INVALID_REQUEST even with no app installed, so arguments
        // are checked before the app lookup.
        assertEquals("INVALID_REQUEST", upi("pay").errorCode);
        assertEquals("INVALID_REQUEST", upi("pay", "uri", "  ").errorCode);
        assertEquals("NO_UPI_APP_AVAILABLE", upi("pay", "uri", "upi://pay").errorCode);
        installExampleApp();
        // The second pay fails the first with SUPERSEDED and becomes the waiting call, so only the
        // newest pay awaits a result.
        DartSide.Reply first = upi("pay", "uri", "upi://pay");
        DartSide.Reply second = upi("pay", "uri", "upi://pay");
        assertEquals("SUPERSEDED", first.errorCode);
        assertNull(second.errorCode);
    }

    @Test
    public void payWithAppAimsTheIntentAtThatApp() {
        installExampleApp();
        DartSide.installUpiApp(activity, "in.example.other", "Other", true);
        upi("payWithApp", "uri", "upi://pay", "appId", "in.example.other");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("in.example.other", started.intent.getPackage());
        assertEquals(4120, started.requestCode);
    }

    @Test
    public void payWithAppRejectsMissingArgumentsAndAnAppThatCannotPay() {
        installExampleApp();
        // A missing appId, an empty uri and a blank appId are INVALID_REQUEST; a package with no
        // activity for the URI gives SELECTED_APP_NOT_AVAILABLE.
        assertEquals("INVALID_REQUEST", upi("payWithApp", "uri", "upi://pay").errorCode);
        assertEquals("INVALID_REQUEST", upi("payWithApp", "uri", "", "appId", "in.example.upi").errorCode);
        assertEquals("INVALID_REQUEST", upi("payWithApp", "uri", "upi://pay", "appId", " ").errorCode);
        assertEquals("SELECTED_APP_NOT_AVAILABLE",
                upi("payWithApp", "uri", "upi://pay", "appId", "com.phonepe.app").errorCode);
    }

    @Test
    public void paymentResultAnswersTheWaitingCallOnce() {
        installExampleApp();
        DartSide.Reply reply = payAndAnswer(Activity.RESULT_OK, extras("response", "txnId=1&Status=SUCCESS"));
        // The response extra is passed on unchanged, and the pay call gets exactly one value.
        assertEquals(List.of("txnId=1&Status=SUCCESS"), reply.values);
    }

    @Test
    public void paymentResultTextFollowsItsFallbacks() {
        installExampleApp();
        // Fallbacks traced below: with no response extra the result URI's query is used,
        // Status=SUCCESS&txnId=3 here; a blank response is skipped and a URI without a query goes
        // whole; else string extras join as key=value with &, nulls skipped; empty extras give the
        // empty-payload text, null data the no-data text.
        assertEquals("Status=SUCCESS&txnId=3", payAndAnswer(Activity.RESULT_OK,
                new Intent().setData(Uri.parse("upi://result?Status=SUCCESS&txnId=3"))).value());
        assertEquals("upi://result", payAndAnswer(Activity.RESULT_OK,
                extras("response", " ").setData(Uri.parse("upi://result"))).value());
        assertEquals("Status=SUCCESS&txnId=7",
                payAndAnswer(Activity.RESULT_OK, extras("Status", "SUCCESS", "txnId", "7", "note", null)).value());
        String empty = "responseCode=99&Status=FAILURE&message=Empty result payload returned from UPI app.";
        assertEquals(empty, payAndAnswer(Activity.RESULT_OK, extras("note", null)).value());
        assertEquals(empty, payAndAnswer(Activity.RESULT_OK, new Intent()).value());
        assertEquals("responseCode=99&Status=FAILURE&message=No data returned from UPI application.",
                payAndAnswer(Activity.RESULT_OK, null).value());
        // A non-cancel result code delivers even a cancel text as success.
        assertEquals("Status=CANCELLED", payAndAnswer(Activity.RESULT_OK, extras("response", "Status=CANCELLED")).value());
    }

    @Test
    public void cancelledPaymentsAndOtherRequestCodes() {
        installExampleApp();
        // RESULT_CANCELED with no data fails with USER_CANCELLED and the fixed cancel text as
        // details; with data the details are the text taken from it.
        DartSide.Reply cancelled = payAndAnswer(Activity.RESULT_CANCELED, null);
        assertEquals("USER_CANCELLED", cancelled.errorCode);
        assertEquals(CANCEL_TEXT, cancelled.errorDetails);
        DartSide.Reply withData = payAndAnswer(Activity.RESULT_CANCELED, extras("response", "Status=CANCELLED"));
        assertEquals("Status=CANCELLED", withData.errorDetails);
        // RESULT_CANCELED with a FAILURE text succeeds with that text, so the result code alone
        // does not make the cancel error.
        assertEquals("Status=FAILURE",
                payAndAnswer(Activity.RESULT_CANCELED, extras("response", "Status=FAILURE")).value());

        DartSide.Reply waiting = upi("pay", "uri", "upi://pay");
        // A launch with request code 7 is answered while pay waits; the waiting reply must stay
        // untouched.
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 7);
        ShadowActivity shadow = shadowOf(activity);
        // Drops the pay launch from the queue so the next entry is the request-code-7 intent.
        shadow.getNextStartedActivityForResult();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                extras("response", "Status=SUCCESS"));
        assertTrue(waiting.values.isEmpty() && waiting.errorCode == null);
    }

    @Test
    public void statusStreamGetsEachResultUntilCancelled() {
        installExampleApp();
        DartSide.Reply stream = DartSide.call(activity, STATUS, "listen", null);
        payAndAnswer(Activity.RESULT_OK, extras("response", "Status=SUCCESS"));
        payAndAnswer(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("Status=SUCCESS", CANCEL_TEXT), stream.values);
        DartSide.call(activity, STATUS, "cancel", null);
        payAndAnswer(Activity.RESULT_OK, extras("response", "Status=FAILURE"));
        // After cancel the stream gets no more events, so the count stays at two.
        assertEquals(2, stream.values.size());
    }

    @Test
    public void waitingPaymentOutlivesAConfigurationChangeAndDetachingEndsTheChannels() {
        installExampleApp();
        DartSide.Reply reply = upi("pay", "uri", "upi://pay");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // recreate destroys for a configuration change and the new activity takes over the same
        // engine, so the waiting call survives.
        activity = controller.recreate().get();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, extras("response", "Status=SUCCESS"));
        assertEquals(List.of("Status=SUCCESS"), reply.values);

        activity.getFlutterEngine().getPlugins().detachFromActivity(false);
        // Detaching only from the activity keeps the channel answering, so pay fails with
        // NO_ACTIVITY.
        assertEquals("NO_ACTIVITY", upi("pay", "uri", "upi://pay").errorCode);
        activity.getFlutterEngine().getPlugins().detachFromEngine();
        // Once detached from the engine, both channels answer notImplemented.
        assertTrue(upi("pay", "uri", "upi://pay").notImplemented);
        assertTrue(DartSide.call(activity, STATUS, "listen", null).notImplemented);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertTrue(upi("refund").notImplemented);
    }
}
