/*
 * Holds one Context in a static field; each setContext call replaces the earlier one.
 */
package com.cylaza.sdk.utils;

import android.content.Context;

/**
 * Keeps the application context of the plug-in.
 */
public class ResourceUtil {
    private static Context context;

    public static void setContext(Context context) {
        ResourceUtil.context = context;
    }
}
