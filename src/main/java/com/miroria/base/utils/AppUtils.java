/*
 * Reads the app's package name, version and debug flag from the given Context. The version reads
 * go through getPackageInfo, which turns a lookup failure into null so that the public methods can
 * return "" instead.
 */
package com.miroria.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

/**
 * The app's own package facts.
 */
public final class AppUtils {

    private AppUtils() {
        // Do nothing
    }

    @NonNull
    public static String getPackageName(@NonNull Context context) {
        return context.getPackageName();
    }

    /**
     * The version code as a string, "" where the package can't be read.
     */
    @NonNull
    public static String getVersionCode(@NonNull Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is an int, e.g. 12 gives "12".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /**
     * The version name, "" where the package can't be read or has none.
     */
    @NonNull
    public static String getVersionName(@NonNull Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static boolean isDebug(@NonNull Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags, which is set for debuggable
        // builds.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static PackageInfo getPackageInfo(@NonNull Context context) {
        try {
            // Flags 0 asks for the basic package facts only, which include both version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
