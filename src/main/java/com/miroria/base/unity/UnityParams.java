/*
 * Wraps the parsed JSON object of a Unity call. parse never throws on bad text; it logs through
 * UnityLogger and returns empty params, for which has is false and getBoolean is false for every
 * key.
 */
package com.miroria.base.unity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The arguments of a Unity call, given as one JSON object text.
 */
public final class UnityParams {

    @NonNull
    private final JSONObject mParams;

    private UnityParams(@NonNull JSONObject params) {
        mParams = params;
    }

    /**
     * Text that is not a JSON object is logged with the given message and gives empty params.
     */
    @NonNull
    public static UnityParams parse(@Nullable String json, @NonNull String errorMessage) {
        try {
            return new UnityParams(new JSONObject(json));
        } catch (JSONException e) {
            UnityLogger.logError(errorMessage, e);
            return new UnityParams(new JSONObject());
        }
    }

    public boolean has(@NonNull String key) {
        return mParams.has(key);
    }

    /**
     * Returns false when the key is missing or its value can't be read as a boolean.
     */
    public boolean getBoolean(@NonNull String key) {
        return mParams.optBoolean(key);
    }
}
