/* Stand-in for Flutter's Android embedding, which no registry reachable here serves; no Dart code runs. */
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine outlives a configuration change; the new activity takes it over.
        Object kept = getLastNonConfigurationInstance();
        flutterEngine = kept instanceof FlutterEngine ? (FlutterEngine) kept : new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().attachToActivity(this, kept != null);
    }

    /** Registers the app's plugins through its generated registrant, where there is one. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (ReflectiveOperationException e) {
            Log.w("FlutterActivity", "Plugins were not registered", e);
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (flutterEngine.getPlugins().getActivityBinding() != null) {
            flutterEngine.getPlugins().getActivityBinding().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        boolean configChange = isChangingConfigurations();
        flutterEngine.getPlugins().detachFromActivity(configChange);
        if (!configChange) flutterEngine.getPlugins().detachFromEngine();
        super.onDestroy();
    }
}
