/*
 * Connects Dart code to UPI payment apps over the method channel "flutter_upi_gateway" and the
 * event channel "flutter_upi_gateway/status". Availability checks and app listing run on a
 * single-thread executor, and their replies are posted back through a main-thread handler. A
 * payment launch stores its Flutter Result in pendingResult until onActivityResult sees request
 * code 4120. That handler normalises the returned intent into a query-style string, completes the
 * stored Result and pushes the same string to the event sink. Only one payment is pending at a
 * time; starting another one answers the earlier one with SUPERSEDED.
 */
package com.quasafen.flutter_upi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.UpiPaymentLauncher;

import collections.CollectionExtensionsKt;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import upi.EventStreamHandler;
import upi.PluginCallTask;
import upi.ResultCallTask;
import upi.UpiAppFinder;

import strings.StringExtensionsKt;

public final class FlutterUpiPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
    PluginRegistry.ActivityResultListener {
  private MethodChannel channel;
  private EventChannel eventChannel;
  private FlutterPlugin.FlutterPluginBinding pluginBinding;
  private Activity activity;
  private ActivityPluginBinding activityBinding;
  /**
   * Holds the reply for the payment in flight, or null. It is set only after a successful launch
   * and cleared once answered, so each Result is replied to at most once.
   */
  private MethodChannel.Result pendingResult;
  /**
   * This is read only in onActivityResult; when it is null, a payment outcome reaches Dart only
   * through pendingResult.
   */
  public EventChannel.EventSink eventSink;
  /**
   * Running on a single thread makes the lookups execute one at a time and keeps them off the
   * platform thread; the executor is shut down when the engine detaches.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * Flutter channel replies must be sent on the platform (main) thread, so work done on the
   * executor reports back through this handler.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Returning false leaves results for other request codes to other registered listeners.
    if (requestCode != 4120) return false;

    String result;
    // A cancel with no payload gets a fixed CANCELLED string, while a cancel that carries extras
    // falls through so its payload is read.
    if (resultCode == Activity.RESULT_CANCELED && (data == null || data.getExtras() == null)) {
      result = "responseCode=99&Status=CANCELLED&message=User cancelled transaction.";
    } else if (data == null) {
      result = "responseCode=99&Status=FAILURE&message=No data returned from UPI application.";
    } else {
      // Try the 'response' String extra first
      result = data.getStringExtra("response");

      // If missing or blank, fall back to the result URI's query or the full URI
      if (result == null || StringExtensionsKt.isBlank(result)) {
        Uri uri = data.getData();
        if (uri != null) {
          String query = uri.getQuery();
          if (query == null || StringExtensionsKt.isBlank(query)) {
            result = uri.toString();
          } else {
            result = query;
          }
        } else {
          // Fall back to joining the bundle extras as key=value pairs
          BaseBundle extras = data.getExtras();
          if (extras != null && !extras.isEmpty()) {
            List<String> items = new ArrayList<>();
            // Null values are skipped. For example, extras {Status=SUCCESS, txnRef=7} become
            // "Status=SUCCESS&txnRef=7", though key order follows the bundle's key set.
            for (String key : extras.keySet()) {
              Object val = extras.get(key);
              if (val != null) {
                items.add(key + "=" + val);
              }
            }
            if (!items.isEmpty()) {
              result = CollectionExtensionsKt.joinToString(items, "&", null, null, null, 62);
            } else {
              result = "responseCode=99&Status=FAILURE&message=Empty result payload returned from UPI app.";
            }
          } else {
            result = "responseCode=99&Status=FAILURE&message=Empty result payload returned from UPI app.";
          }
        }
      }
    }

    // With no pending request, for example after a launch failed, the outcome goes only to the
    // event stream.
    if (pendingResult != null) {
      boolean resultStringIsCancelledOrUserCancel = StringExtensionsKt.contains(result, "CANCELLED") ||
              StringExtensionsKt.contains(result, "User cancel");

      // An error needs both conditions. A canceled result code whose payload reports FAILURE is
      // delivered as success with that string, while the fixed cancel text above always satisfies
      // the text check.
      if (resultCode == Activity.RESULT_CANCELED && resultStringIsCancelledOrUserCancel) {
        pendingResult.error("USER_CANCELLED", "User cancelled payment.", result);
      } else {
        pendingResult.success(result);
      }
      // Clearing here stops a later result for the same request code from replying twice.
      pendingResult = null;
    }

    // The event is emitted whether the method reply was a success or an error.
    EventChannel.EventSink sink = eventSink;
    if (sink != null) {
      sink.success(result);
    }

    return true;
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    pluginBinding = flutterPluginBinding;
    // These channel names must match the ones opened on the Dart side.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_upi_gateway");
    channel.setMethodCallHandler(this);
    eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_upi_gateway/status");
    eventChannel.setStreamHandler(new EventStreamHandler(this));
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    eventChannel.setStreamHandler(null);
    pluginBinding = null;
    // After shutdown, queued lookups still finish, but any further execute call would be rejected.
    executor.shutdown();
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result){
    if (call.method == null) {
      result.notImplemented();
      return;
    }
    switch (call.method) {
      case "isAvailable": {
        // This prefers the activity and falls back to the application context, so lookups still
        // work while no activity is attached.
        Context context = activity != null ? activity : (pluginBinding != null ? pluginBinding.getApplicationContext() : null);
        if (context == null) {
          // With no context, availability simply answers false, while listing answers NO_CONTEXT.
          result.success(false);
          return;
        }
        // The task runs on the executor thread and later replies through the Result it carries.
        executor.execute(new PluginCallTask(context, this, result, 0));
        break;
      }

      case "getInstalledUpiApps": {
        Context context = activity != null ? activity : (pluginBinding != null ? pluginBinding.getApplicationContext() : null);
        if (context == null) {
          result.error("NO_CONTEXT", "Android context is unavailable.", null);
          return;
        }
        executor.execute(new PluginCallTask(context, this, result, 1));
        break;
      }

      case "payWithApp": {
        // A payment needs an activity, because its outcome arrives through this activity's result
        // listener.
        if (activity == null) {
          result.error("NO_ACTIVITY", "Activity is not available to launch UPI payment.", null);
          return;
        }

        String uri = call.argument("uri");
        String appId = call.argument("appId");

        if (uri == null || StringExtensionsKt.isBlank(uri) || appId == null || StringExtensionsKt.isBlank(appId)) {
          result.error("INVALID_REQUEST", "Payment URI and target appId are required.", null);
          return;
        }

        if (pendingResult != null) {
          // The earlier caller is answered before being dropped. pendingResult is cleared even if
          // the new launch then fails.
          pendingResult.error("SUPERSEDED", "A new payment request was initiated.", null);
        }
        pendingResult = null;

        UpiPaymentLauncher intentHandler = new UpiPaymentLauncher(activity);
        boolean launched = intentHandler.launch(uri, appId);
        if (launched) {
          // The Result is kept only when an app was launched; otherwise it is answered at once
          // with an error.
          pendingResult = result;
        } else {
          result.error("SELECTED_APP_NOT_AVAILABLE", "Specified UPI app (" + appId + ") could not be launched.", null);
        }
        break;
      }

      case "pay": {
        if (activity == null) {
          result.error("NO_ACTIVITY", "Activity is not available to launch UPI payment.", null);
          return;
        }

        String uri = call.argument("uri");
        if (uri == null || StringExtensionsKt.isBlank(uri)) {
          result.error("INVALID_REQUEST", "Payment URI is required.", null);
          return;
        }

        if (pendingResult != null) {
          pendingResult.error("SUPERSEDED", "A new payment request was initiated.", null);
        }
        pendingResult = null;

        UpiPaymentLauncher intentHandler = new UpiPaymentLauncher(activity);
        // No target app id is passed here, and a failed launch is reported as no UPI app being
        // available.
        boolean launched = intentHandler.launch(uri, null);
        if (launched) {
          pendingResult = result;
        } else {
          result.error("NO_UPI_APP_AVAILABLE", "No UPI compatible app found on device.", null);
        }
        break;
      }

      default:
        result.notImplemented();
        break;
    }
  }

  // The lookups run on the executor; each reply is posted to the main thread.
  public static void checkUpiAvailability(Context context, FlutterUpiPlugin plugin, MethodChannel.Result result) {
    // UpiAppFinder.findUpiApps runs on the calling thread; only the reply is posted.
    plugin.mainHandler.post(new ResultCallTask(result, UpiAppFinder.findUpiApps(context), 1));
  }

  public static void listInstalledUpiApps(Context context, FlutterUpiPlugin plugin, MethodChannel.Result result) {
    plugin.mainHandler.post(new ResultCallTask(result, UpiAppFinder.findUpiApps(context), 0));
  }

  public static void replyWithAppList(MethodChannel.Result result, ArrayList list) {
    result.success(list);
  }

  public static void replyIsAvailable(MethodChannel.Result result, ArrayList list) {
    // An empty list answers false; one or more found apps answer true.
    result.success(!list.isEmpty());
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    activityBinding = binding;
    activity = binding.getActivity();
    // Registering the listener routes payment results into onActivityResult; each detach path
    // removes it so it is never registered twice.
    binding.addActivityResultListener(this);
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    if (activityBinding != null) {
      activityBinding.removeActivityResultListener(this);
    }
    activityBinding = null;
    // pendingResult is left intact, so a payment result that arrives after reattachment still
    // completes the waiting Dart call. Meanwhile, payment calls report NO_ACTIVITY.
    activity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    activityBinding = binding;
    activity = binding.getActivity();
    binding.addActivityResultListener(this);
  }

  @Override
  public void onDetachedFromActivity() {
    if (activityBinding != null) {
      activityBinding.removeActivityResultListener(this);
    }
    activityBinding = null;
    activity = null;
  }
}
