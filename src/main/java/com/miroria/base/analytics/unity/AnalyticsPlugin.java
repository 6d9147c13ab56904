/*
 * Static entry points marked @UnityCallable that take string-encoded parameters. AnalyticsInit
 * parses its string with UnityParams and toggles UnityLogger output. getServices turns a bit mask
 * into service names from Constants.SERVICES.
 */
package com.miroria.base.analytics.unity;

import android.support.annotation.NonNull;

import com.miroria.base.unity.UnityCallable;
import com.miroria.base.unity.UnityLogger;
import com.miroria.base.unity.UnityParams;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

@UnityCallable
public final class AnalyticsPlugin {

    private AnalyticsPlugin() {
        // Do nothing
    }

    @UnityCallable
    public static void AnalyticsInit(String data) {
        UnityParams params = UnityParams.parse(data, "couldn't parse init params");

        // The logs key is optional. When it is absent the current log level is left as is; when
        // present, true enables every level and false turns logging off.
        boolean logs = params.has(Constants.LOGS);

        if (logs) {
            UnityLogger.setLogLevel(params.getBoolean(Constants.LOGS) ? Level.ALL : Level.OFF);
        }
    }

    @UnityCallable
    public static void AnalyticsSendEvent(int services, String event, String options) {

    }

    @NonNull
    private static Set<String> getServices(int mask) {
        Set<String> enabledServices = new HashSet<>();

        // A service is included only when all bits of its key are set in the mask. With keys 1, 2
        // and 4 and mask 5, the result holds the names for 1 and 4; a mask of zero or below gives
        // an empty set.
        if (mask > 0) {
            for (Map.Entry<Integer, String> service : Constants.SERVICES.entrySet()) {
                if ((service.getKey() & mask) == service.getKey()) {
                    enabledServices.add(service.getValue());
                }
            }
        }

        return enabledServices;
    }

}
