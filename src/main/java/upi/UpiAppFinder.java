package upi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import compat.PackageManagerFlags;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class UpiAppFinder {

    // Known UPI apps (fallback list)
    public static final LinkedHashMap<String, String> knownUpiApps;

    static {
        // Pairs of package name and display name. The display name is only used when the installed
        // app reports an empty label. Table order sets the order of the fallback entries in the
        // result.
        Pair<String, String>[] apps = new Pair[]{
                new Pair("com.google.android.apps.nfc.payment", "Google Pay"),
                new Pair("com.phonepe.app", "PhonePe"),
                new Pair("net.one97.paytm", "Paytm"),
                new Pair("in.org.npci.upiapp", "BHIM"),
                new Pair("com.amazon.mShop.android.shopping", "Amazon Pay"),
                new Pair("com.dreamplug.cred", "CRED"),
                new Pair("com.mobikwik", "MobiKwik"),
                new Pair("com.freecharge.android", "Freecharge"),
                new Pair("com.sbi.upi", "BHIM SBI Pay"),
                new Pair("com.csam.icici.bank", "iMobile"),
                new Pair("com.axis.mobile", "Axis Pay"),
                new Pair("com.hdfcbank.payzapp", "PayZapp"),
                new Pair("com.slice", "Slice"),
                new Pair("com.navi.app", "Navi"),
                new Pair("com.m2p.supermoney", "super.money"),
                new Pair("com.jupiter.app", "Jupiter"),
        };

        // package name -> display name
        LinkedHashMap<String, String> map = new LinkedHashMap<>(MapsKt.mapCapacity(16));
        // LinkedHashMap keeps the pairs in table order, and mapCapacity sizes it so the 16 entries
        // fit without resizing.
        for (int i = 0; i < apps.length; i++) {
            Pair<String, String> item = apps[i];
            map.put(item.getFirst(), item.getSecond());
        }

        knownUpiApps = map;
    }

    // Encodes a drawable as PNG bytes, at most 96x96 pixels
    public static byte[] toPngBytes(Drawable drawable) {
        // A BitmapDrawable whose bitmap is null falls through to the drawing path below.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // Scaling happens only when a side exceeds 96, and it always goes to exactly
                // 96x96, ignoring aspect ratio. A 192x144 icon is stretched to 96x96, while a
                // 48x96 icon is encoded unchanged.
                Bitmap scaledBitmap = bitmap.getWidth() > 96 || bitmap.getHeight() > 96
                        ? Bitmap.createScaledBitmap(bitmap, 96, 96, true)
                        : bitmap;

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality value of 80.
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                return stream.toByteArray();
            }
        }

        // Convert non-bitmap drawable to bitmap
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        // Other drawables have no fixed pixel size, so they are rendered into a fresh 96x96 ARGB
        // canvas by forcing their bounds to fill it.
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, 96, 96);
        drawable.draw(canvas);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        return stream.toByteArray();
    }

    /**
     * Returns one map per package. The keys id and packageName both hold the package name, name
     * holds the label, and iconBytes may be null.
     */
    public static ArrayList findUpiApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList installedUpiApps = new ArrayList();
        // A package already listed from the intent queries is not looked up again in the known-app
        // pass.
        Set processedPackages = new LinkedHashSet();
        // A bare pay link and one with payee, name, amount and currency parameters are both
        // queried, and their handlers are merged.
        List<Uri> upiUris = CollectionsKt.listOf(new Uri[]{Uri.parse("upi://pay"), Uri.parse("upi://pay?pa=merchant@upi&pn=Merchant&am=1.00&cu=INR")});

        for (Uri upiUri : upiUris) {
            Intent upiIntent = new Intent(Intent.ACTION_VIEW, upiUri);

            // Query default-only handlers first, then fall back to all handlers
            List<ResolveInfo> resolveInfos = new ArrayList<>();
            // An exception here leaves the list empty, which also triggers the broader query
            // below.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    resolveInfos.addAll(packageManager.queryIntentActivities(upiIntent, PackageManagerFlags.resolveFlagsDefaultOnly()));
                } else {
                    resolveInfos.addAll(packageManager.queryIntentActivities(upiIntent, PackageManager.MATCH_DEFAULT_ONLY));
                }
            } catch (Exception ignored) {
            }
            // Retries without the default-only restriction only when the first query found
            // nothing.
            if (resolveInfos.isEmpty()) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        resolveInfos.addAll(packageManager.queryIntentActivities(upiIntent, PackageManagerFlags.resolveFlagsNone()));
                    } else {
                        resolveInfos.addAll(packageManager.queryIntentActivities(upiIntent, 0));
                    }
                } catch (Exception ignored) {
                }
            }

            for (ResolveInfo resolveInfo : resolveInfos) {
                String packageName = resolveInfo.activityInfo.packageName;
                // The first resolve entry for a package wins. A package that handles both links,
                // or that has several matching activities, appears once.
                if (!processedPackages.contains(packageName)) {
                    processedPackages.add(packageName);
                    String appName = resolveInfo.loadLabel(packageManager).toString();
                    HashMap appMap = new HashMap();
                    appMap.put("id", packageName);
                    appMap.put("name", appName);
                    appMap.put("packageName", packageName);

                    // If loading or converting the icon fails, the app stays listed with null
                    // iconBytes.
                    byte[] iconBytes = null;
                    try {
                        Drawable iconDrawable = resolveInfo.loadIcon(packageManager);
                        //noinspection ConstantValue
                        if (iconDrawable != null) iconBytes = toPngBytes(iconDrawable);
                    } catch (Exception ignored) {
                    }

                    appMap.put("iconBytes", iconBytes);
                    installedUpiApps.add(appMap);
                }
            }
        }

        // Check known apps if not found already
        for (Map.Entry<String, String> entry : knownUpiApps.entrySet()) {
            String packageName = entry.getKey();
            String defaultName = entry.getValue();
            // Only packages the queries missed are looked up. For a package that is not installed,
            // getApplicationInfo throws, and the catch below turns that into a skip.
            if (!processedPackages.contains(packageName)) {
                try {
                    ApplicationInfo appInfo;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        appInfo = packageManager.getApplicationInfo(packageName, PackageManagerFlags.applicationInfoFlagsNone());
                    } else {
                        appInfo = packageManager.getApplicationInfo(packageName, 0);
                    }

                    // Disabled apps are left out and are not marked as processed.
                    if (appInfo.enabled) {
                        processedPackages.add(packageName);
                        String appName = packageManager.getApplicationLabel(appInfo).toString();
                        if (appName.length() == 0) appName = defaultName;
                        HashMap appMap = new HashMap();
                        appMap.put("id", packageName);
                        appMap.put("name", appName);
                        appMap.put("packageName", packageName);

                        byte[] iconBytes = null;
                        try {
                            Drawable iconDrawable = packageManager.getApplicationIcon(appInfo);
                            iconBytes = toPngBytes(iconDrawable);
                        } catch (Exception ignored) {
                        }

                        appMap.put("iconBytes", iconBytes);
                        installedUpiApps.add(appMap);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // Resolved handlers come first in query order, followed by enabled known apps in table
        // order. The list is empty when neither pass finds anything.
        return installedUpiApps;
    }
}
