/* Stand-in for Flutter's Android embedding, which no registry reachable here serves; no Dart code runs. */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** The Dart side's call on a channel, handed to that channel's handler. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
