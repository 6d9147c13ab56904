/*
 * Builds backend URLs from a partner name and the build type: each URL is the host for that
 * partner plus a fixed path under api.php. Debug builds get the host variant containing "-test",
 * and release builds get the plain one.
 */
package com.miroria.base.web;

import android.content.Context;
import android.support.annotation.NonNull;

import com.miroria.base.utils.AppUtils;

public class HostUtils {

    @NonNull
    public static String getUrlConsent(@NonNull Context context) {
        return getHostUrl(context, getPartnerName(context)) + "/api.php/terms";
    }

    @NonNull
    public static String getUrlGdpr(@NonNull Context context) {
        return getHostUrl(context, getPartnerName(context)) + "/api.php/gdpr";
    }

    @NonNull
    public static String getUrlApi(@NonNull Context context) {
        // The consent and GDPR URLs are this base with one more path segment added.
        return getHostUrl(context, getPartnerName(context)) + "/api.php";
    }

    @NonNull
    public static String getHostUrl(@NonNull Context context) {
        String partner = getPartnerName(context);

        if (AppUtils.isDebug(context)) {
            return "https://api-" + partner + "-test-android.backend.example";
        } else {
            return "https://api-" + partner + "-android.backend.example";
        }
    }

    @NonNull
    private static String getHostUrl(@NonNull Context context, @NonNull String partner) {
        if (AppUtils.isDebug(context)) {
            return "https://api-" + partner + "-test-android.backend.example";
        } else {
            return "https://api-" + partner + "-android.backend.example";
        }
    }

    /**
     * The context is not read, and the switch value is the constant 9. So this always returns
     * "nonogram", and the other cases and the default are never reached.
     */
    @NonNull
    public static String getPartnerName(@NonNull Context context) {
        // The partner index is fixed at build time
        switch (9) {
            case 0:
                return "colorbox";

            case 1:
                return "pixelartbuild";

            case 2:
                return "sudoku";

            case 3:
                return "dpm";

            case 4:
                return "polyart";

            case 5:
                return "chamy";

            case 6:
                return "puzzles";

            case 7:
                return "differences";

            case 8:
                return "groovepad";

            case 9:
                return "nonogram";

            default:
                return "sample";
        }
    }

}
