package com.miroria.base.web;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends each request with the WebView's User-Agent.
 */
public class UserAgentInterceptor implements Interceptor {

    @NonNull
    private final Context mContext;

    public UserAgentInterceptor(@NonNull Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        String userAgent = ConnectionManager.getWebViewUserAgent(mContext).blockingGet();
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .build());
    }
}
