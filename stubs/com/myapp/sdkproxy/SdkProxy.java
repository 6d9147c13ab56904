// Stand-in for the SDK aggregator (the host that loads this plug-in). It keeps the app info
// that the host reads from the asset myapp/myapp_info, and the values that clients store in it.
package com.myapp.sdkproxy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SdkProxy {
    private static final String TAG = "SdkProxy";
    private static final String KEY_PAY_POLICIES = "pay_policies";

    private static JSONObject appInfo = new JSONObject();
    private static String packageName = "";

    /**
     * The host's own start: reads the app info from the asset myapp/myapp_info.
     */
    public static void init(Context context) throws Exception {
        packageName = context.getPackageName();
        try (InputStream in = context.getAssets().open("myapp/myapp_info")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            loadAppInfo(out.toString("UTF-8"));
        }
    }

    public static void loadAppInfo(String json) throws Exception {
        appInfo = new JSONObject(json);
    }

    /**
     * Walks the app info along the path, split at the separator. A nested object comes back as
     * its JSON text, a value as its string, and a missing one as null.
     */
    public static String getAppInfo(String separator, String path) {
        Object node = appInfo;
        for (String key : path.split(Pattern.quote(separator))) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        return node == null ? null : node.toString();
    }

    public static void setAppInfo(String key, String value) {
        try {
            appInfo.put(key, value);
        } catch (Exception e) {
            Log.e(TAG, "setAppInfo " + key, e);
        }
    }

    /**
     * The pay policies of the app info as JSON text ({"ability": provider}), or null where it has
     * none.
     */
    public static String getPayPolicies(Activity activity) {
        JSONObject policies = appInfo.optJSONObject(KEY_PAY_POLICIES);
        return policies == null ? null : policies.toString();
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
