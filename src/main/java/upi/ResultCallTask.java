/*
 * Runnable that holds a reply handle and a result list, then sends the list back through a static
 * plugin reply method chosen by mode.
 */
package upi;

import com.quasafen.flutter_upi.FlutterUpiPlugin;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

public final class ResultCallTask implements Runnable {

    public final int mode;
    public final MethodChannel.Result result;
    public final ArrayList list;

    public ResultCallTask(MethodChannel.Result result, ArrayList list, int mode) {

        this.mode = mode;
        this.result = result;
        this.list = list;
    }

    @Override
    public final void run() {

        // Mode 0 replies with the app list; any other mode replies with availability.
        switch (mode){
            case 0 : FlutterUpiPlugin.replyWithAppList(result, list);
            break;
            default: FlutterUpiPlugin.replyIsAvailable(result, list);
        }
    }
}
