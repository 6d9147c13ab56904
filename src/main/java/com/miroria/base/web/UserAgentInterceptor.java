/*
 * Adds the WebView's User-Agent to every OkHttp request. The value is fetched through
 * ConnectionManager on the first request and cached in a volatile field for later ones.
 */
package com.miroria.base.web;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends each request with the WebView's User-Agent, read once on the first request.
 */
public class UserAgentInterceptor implements Interceptor {

    @NonNull
    private final Context mContext;
    @Nullable
    private volatile String mUserAgent;

    public UserAgentInterceptor(@NonNull Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        String userAgent = mUserAgent;
        if (userAgent == null) {
            // blockingGet holds the request's thread until the value arrives, so only a request
            // that finds no cached value waits.
            userAgent = ConnectionManager.getWebViewUserAgent(mContext).blockingGet();
            mUserAgent = userAgent;
        }
        // header replaces any User-Agent the request already has.
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .build());
    }
}
