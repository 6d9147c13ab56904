/*
 * Package-private holder for the logs parameter key and the bit-flag-to-service-name map that
 * AnalyticsPlugin reads.
 */
package com.miroria.base.analytics.unity;

import android.support.v4.util.ArrayMap;

final class Constants {

    static final String LOGS = "logs";

    /**
     * Keys are matched as bit flags against a mask in AnalyticsPlugin.getServices.
     */
    static final ArrayMap<Integer, String> SERVICES = new ArrayMap<>();

    private Constants() {
        // Do nothing
    }

}
