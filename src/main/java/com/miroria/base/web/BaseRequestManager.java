/*
 * Base for request managers: it holds the context and a ConnectionManager for subclasses, and
 * builds the common parameter map that every request starts from. The old-user flag set through
 * setOldUser is shared state that prepareBaseRequestParams reads each time it runs, so it must be
 * set before the parameters are built.
 */
package com.miroria.base.web;

import android.content.Context;
import android.support.annotation.NonNull;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class BaseRequestManager {

    private static final String PARAM_ACTION = "action";
    private static final String PARAM_IS_OLD_USER = "is_old_user";

    protected static final int[] RETRY_RULES = new int[]{3, 7, 15};

    @NonNull
    protected final Context mContext;
    @NonNull
    protected final ConnectionManager mConnectionManager;

    private boolean mOldUser;

    protected BaseRequestManager(@NonNull Context context,
                                 @NonNull ConnectionManager connectionManager) {
        mContext = context;
        mConnectionManager = connectionManager;
    }

    public void setOldUser(boolean oldUser) {
        mOldUser = oldUser;
    }

    @NonNull
    public Single<Boolean> isConnected() {
        // Single.just takes its value when it is created, so availability is sampled when
        // isConnected() is called, not when the Single is subscribed.
        return Single.just(mConnectionManager.isNetworkAvailable())
                .doOnSuccess(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean available) throws Exception {
                    }
                });
    }

    @NonNull
    public Single<HashMap<String, String>> prepareBaseRequestParams(String action) {
        HashMap<String, String> fields = new HashMap<>();

        fields.put(PARAM_ACTION, action);
        fields.put(PARAM_IS_OLD_USER, mOldUser ? "1" : "0");

        return Single.just(fields);
    }

}
