/*
 * Wraps int flags in the objects that the API 33 PackageManager overloads take; those classes are
 * missing on older releases, so check the SDK level first.
 */
package compat;

import android.content.pm.PackageManager;

/** The flag objects that PackageManager takes from API 33 on. */
public final class PackageManagerFlags {

    /**
     * Keeps only activities that declare CATEGORY_DEFAULT.
     */
    public static PackageManager.ResolveInfoFlags resolveFlagsDefaultOnly() {
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static PackageManager.ResolveInfoFlags resolveFlagsNone() {
        return PackageManager.ResolveInfoFlags.of(0);
    }

    public static PackageManager.ApplicationInfoFlags applicationInfoFlagsNone() {
        return PackageManager.ApplicationInfoFlags.of(0);
    }
}
