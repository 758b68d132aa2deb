/*
 * Runnable that holds the context, plugin and reply handle for one plugin request until run, then
 * passes them to a static plugin method chosen by mode.
 */
package upi;

import android.content.Context;

import com.quasafen.flutter_upi.FlutterUpiPlugin;

import io.flutter.plugin.common.MethodChannel;

public final class PluginCallTask implements Runnable {

    public final int mode;
    public final Context context;
    public final FlutterUpiPlugin plugin;
    public final MethodChannel.Result result;

    public PluginCallTask(Context context, FlutterUpiPlugin plugin, MethodChannel.Result result, int mode) {
        this.mode = mode;
        this.context = context;
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public final void run() {
        // Mode 0 checks UPI availability; every other mode value, not just 1, lists the installed
        // UPI apps.
        switch (mode){
            case 0 :  FlutterUpiPlugin.checkUpiAvailability(context, plugin, result);
            break;
            default:  FlutterUpiPlugin.listInstalledUpiApps(context, plugin, result);
        }
    }
}
