/*
 * Lazily builds one process-wide CrossPromo through init and hands it out through getInstance,
 * which throws until init has run. init uses double-checked locking on the class lock, so
 * concurrent first calls still construct a single instance. The instance receives session updates
 * through the SessionConsumer callback.
 */
package com.miroria.base.crosspromo;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.miroria.base.PublicApi;
import com.miroria.base.crosspromo.model.Campaign;
import com.miroria.base.crosspromo.model.CrossPromoConfig;
import com.miroria.base.lifecycle.session.Session;

public class CrossPromo implements SessionConsumer {
    /**
     * volatile makes the double-checked locking in init publish a fully constructed object to
     * threads that skip the synchronized block.
     */
    private static volatile CrossPromo sInstance;
    @NonNull
    private final Application mContext;
    @Nullable
    private Campaign mCampaign;

    @NonNull
    @PublicApi
    public static CrossPromo getInstance() {
        if (sInstance == null) {
            // init(...) must be called first
            throw new NullPointerException("CrossPromo is not initialized");
        }
        return sInstance;
    }

    /**
     * Only the first call builds the instance; later calls ignore their context and return the
     * existing one.
     */
    public static CrossPromo init(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (CrossPromo.class) {
                if (sInstance == null) {
                    sInstance = new CrossPromo(context);
                }
            }
        }
        return sInstance;
    }

    private CrossPromo(@NonNull Context context) {
        //noinspection ConstantConditions
        mContext = (Application) context.getApplicationContext();
    }

    public void updateConfig(@NonNull CrossPromoConfig appSearchConfig) {
    }

    private void moveForeground() {
    }

    public void onNewSession(@NonNull Session session) {
        // do nothing
    }

    @Override
    public void onSessionUpdate(@NonNull Session session) {

    }

    @PublicApi
    public boolean isEnabled() {
        return false;
    }

    @PublicApi
    public boolean show(@NonNull FragmentActivity activity) {
        return false;
    }

}
