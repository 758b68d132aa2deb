/*
 * Connects a Flutter event channel to the plugin by storing the listener's sink in the plugin's
 * shared eventSink field on listen, then clearing it to null on cancel.
 */
package upi;

import com.quasafen.flutter_upi.FlutterUpiPlugin;

import io.flutter.plugin.common.EventChannel;

public final class EventStreamHandler implements EventChannel.StreamHandler {

    public final FlutterUpiPlugin plugin;

    public EventStreamHandler(FlutterUpiPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink sink) {
        plugin.eventSink = sink;
    }

    @Override
    public final void onCancel(Object arguments) {
        plugin.eventSink = null;
    }
}
