/*
 * Hosts the Flutter UI in a window with the secure flag set, which blocks screenshots and screen
 * recording. It also registers a method channel whose calls go to a SecurityChannelHandler built
 * with this activity.
 */
package com.example.sattawale_flutter;

import handlers.SecurityChannelHandler;

import android.os.Bundle;
import android.view.WindowManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public final class MainActivity extends FlutterActivity {
    /**
     * The Dart side must open a channel under this exact name, or its calls never reach the
     * handler.
     */
    public final String channelName = "com.example.sattawale_flutter/security";

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The superclass call comes first so the engine's standard setup happens before this
        // activity adds its own channel.
        super.configureFlutterEngine(flutterEngine);
        // Prevent screenshots
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), channelName)
                .setMethodCallHandler(new SecurityChannelHandler(6, this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The same flag is set again here; setFlags with an identical mask and value leaves the
        // window unchanged, so repeating it is harmless.
        super.onCreate(savedInstanceState);
        // Prevent screenshots
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }
}
