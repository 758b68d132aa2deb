/*
 * Dispatches on the call's method name: enableSecure sets FLAG_SECURE on the activity's window and
 * disableSecure clears it, each answering true, while any other name answers notImplemented. Only
 * the window's flags change, so repeated calls leave the same state.
 */
package handlers;

import android.view.WindowManager;

import com.example.sattawale_flutter.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Answers the security channel: turns screenshot blocking on and off for the activity's window.
 */
public final class SecurityChannelHandler implements MethodChannel.MethodCallHandler {

    public final int mode;
    public final MainActivity activity;

    public SecurityChannelHandler(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "enableSecure":
                // Passing FLAG_SECURE as both value and mask changes that one bit and leaves the
                // window's other flags as they were.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
                result.success(true);
                break;
            case "disableSecure":
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                result.success(true);
                break;
            default:
                result.notImplemented();
        }
    }
}
