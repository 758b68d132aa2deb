package io.flutter.plugins;

import com.quasafen.flutter_upi.FlutterUpiPlugin;

import io.flutter.embedding.engine.FlutterEngine;

/** Registers the app's plugins with the engine. */
public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new FlutterUpiPlugin());
    }
}
