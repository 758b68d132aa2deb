package androidx.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts a UPI payment app for a payment URI. Its answer comes back to the activity's
 * onActivityResult with request code 4120.
 */
public final class UpiPaymentLauncher {

    public final Activity activity;

    public UpiPaymentLauncher(Activity activity) {
        this.activity = activity;
    }

    /** Returns false when no installed app handles the URI (or the app appId names). */
    public final boolean launch(String uri, String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (appId != null) intent.setPackage(appId);
        if (intent.resolveActivity(activity.getPackageManager()) == null) return false;
        activity.startActivityForResult(intent, 4120);
        return true;
    }
}
