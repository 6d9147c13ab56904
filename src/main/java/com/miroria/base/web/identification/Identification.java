/*
 * A lazily created singleton that reads the device's Android ID from secure settings. init must
 * run before getInstance, which only returns what init stored.
 */
package com.miroria.base.web.identification;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.miroria.base.PublicApi;

public class Identification {

    private static volatile Identification sInstance;

    private static final int[] RETRY_RULES = {5, 15, 30, 300};
    private static final int[] RETRY_RULES_URGENT = {2, 1, 1, 1, 1, 1};

    @NonNull
    private final Application mContext;

    @PublicApi
    @NonNull
    public static Identification getInstance() {
        // Returns null if init has not been called yet.
        return sInstance;
    }

    public static Identification init(@NonNull Context context) {
        // Double-checked locking: the volatile field makes the instance written inside the lock
        // visible to threads that skip the lock.
        if (sInstance == null) {
            synchronized (Identification.class) {
                if (sInstance == null) {
                    sInstance = new Identification(context);
                }
            }
        }
        return sInstance;
    }

    @SuppressLint("CheckResult")
    private Identification(@NonNull Context context) {
        // The application context is kept so the singleton never holds on to an Activity passed in
        // as the context.
        mContext = (Application) context.getApplicationContext();
    }

    @SuppressLint("HardwareIds")
    @PublicApi
    @Nullable
    public String getAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
