/*
 * A process-wide singleton created once by init with double-checked locking; getInstance throws
 * until init has run.
 */
package com.miroria.base.lifecycle;

import android.content.Context;
import android.support.annotation.NonNull;

import com.miroria.base.PublicApi;

public class Lifecycle {
    private static volatile Lifecycle sInstance;
    @NonNull
    @PublicApi
    public static Lifecycle getInstance() {
        if (sInstance == null) {
            // Lifecycle.init must be called first
            throw new NullPointerException("Lifecycle is not initialized");
        }
        return sInstance;
    }

    /**
     * Unlike CrossPromo.init, this returns nothing, so callers get the instance through
     * getInstance.
     */
    public static void init(@NonNull final Context context) {
        if (sInstance == null) {
            synchronized (Lifecycle.class) {
                if (sInstance == null) {
                    sInstance = new Lifecycle(context);
                }
            }
        }
    }

    private Lifecycle(@NonNull Context context) {
    }

}
