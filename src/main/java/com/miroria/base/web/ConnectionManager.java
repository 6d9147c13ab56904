/*
 * Builds one shared OkHttpClient with fixed timeouts, a disk cache, a user-agent interceptor and,
 * in debug builds, body logging. It also reports network state, either as a one-off check or as a
 * stream of connectivity events. The client is created once in the constructor, and every
 * getClient call returns that same instance. getWebViewUserAgent is static and does not use any
 * instance state.
 */
package com.miroria.base.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.annotation.UiThread;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.miroria.base.utils.AppUtils;
import com.miroria.base.web.rx.ConnectivityObservable;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ConnectionManager {

    private static final int TIMEOUT_CONNECTION = 5 * 1000; //5 sec
    /**
     * 11 * 1000 / 2 is computed in int arithmetic and gives exactly 5500 ms.
     */
    private static final int TIMEOUT_READ = 11 * 1000 / 2; //5.5 sec
    private static final int CACHE_SIZE = 1024 * 1024; //1Mb

    @NonNull
    private final ConnectivityManager mConnectivityManager;
    @NonNull
    private final UserAgentInterceptor mUserAgentInterceptor;
    @NonNull
    private final Cache mCache;
    private final boolean mDebug;
    @NonNull
    private final OkHttpClient mBaseHttpClient;

    public ConnectionManager(@NonNull Context context,
                             @NonNull String cacheFolder) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mUserAgentInterceptor = new UserAgentInterceptor(context);
        mCache = new Cache(new File(context.getCacheDir(), cacheFolder), CACHE_SIZE);
        mDebug = AppUtils.isDebug(context);
        // Must stay last, because createClient reads the interceptor, cache and debug flag, and
        // these are only set on the lines above.
        mBaseHttpClient = createClient();
    }

    @NonNull
    public OkHttpClient getClient() {
        return mBaseHttpClient;
    }

    @NonNull
    private OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_CONNECTION, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.MILLISECONDS)
                .addInterceptor(mUserAgentInterceptor)
                .cache(mCache);

        if (mDebug) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            // Added after the user-agent interceptor, so it sees the request as that interceptor
            // leaves it.
            builder.addInterceptor(httpLoggingInterceptor);
        }

        return builder.build();
    }


    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Observable<Integer> asConnectivityObservable() {
        // Each call wraps a new ConnectivityObservable, which registers its network callback on
        // subscribe and unregisters it on dispose.
        return Observable.create(new ConnectivityObservable(mConnectivityManager));
    }

    @NonNull
    @UiThread
    public static Single<String> getWebViewUserAgent(@NonNull final Context context) {
        return Single.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return WebSettings.getDefaultUserAgent(context);
                } else {
                    return new WebView(context).getSettings().getUserAgentString();
                }
            }
        })
                .timeout(500, TimeUnit.MILLISECONDS)
                .onErrorReturnItem(System.getProperty("http.agent"))
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                    }
                })
                .onErrorReturnItem("");
    }
}
