/*
 * Process-wide holder of the remote config, created once by init and then read through
 * getInstance. The constructor builds the settings store, the connection and request managers and
 * the default-config helper. postInit then makes sure a default config is in place and waits on
 * the consent stream before starting update and monitoring hooks. Callers get typed config through
 * asConfigObservable or asCrossPromoConfigObservable, which register a Gson deserializer for the
 * type and decode each non-empty JSON string from the settings streams. All registered adapters
 * share one Gson instance, rebuilt on each registration.
 */
package com.miroria.base.config;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.miroria.base.PublicApi;
import com.miroria.base.config.web.ConfigRequestManager;
import com.miroria.base.consent.Consent;
import com.miroria.base.web.ConnectionManager;

import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Config {

    private static final int CONFIG_REQUEST_TIME_THRESHOLD = 10*1000; // 10 seconds
    /**
     * Volatile so the double-checked locking in init publishes a fully built instance to other
     * threads.
     */
    private static volatile Config sInstance;

    @NonNull
    private final ConfigSettings mSettings;

    @NonNull
    private final ConnectionManager mConnectionManager;

    @NonNull
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Nullable
    private Disposable mConfigRequestDisposable;

    @Nullable
    private Disposable mCrossPromoConfigDisposable;

    /**
     * Every registered type with its deserializer. A second registration for the same type
     * replaces the first, and mGson is rebuilt from this map each time.
     */
    @NonNull
    private final HashMap<Type, JsonDeserializer> mConfigAdapters = new HashMap<>();

    @NonNull
    private final ConfigRequestManager mRequestManager;

    @NonNull
    private final ConfigDefault mConfigDefault;

    private boolean mUpdatedOnSession;
    private long mLastConfigRequestTimestamp;

    @Nullable
    private Gson mGson;
    private long mLastCrossPromoConfigRequestTimestamp;
    private boolean mAdidSent;

    @PublicApi
    public static @NonNull
    Config getInstance() {
        // Returns null until init has run once, so init must be called first.
        return sInstance;
    }


    @PublicApi
    public static Config init(@NonNull Context context) {
        // The unsynchronized test avoids locking once the instance exists. The second test inside
        // the lock stops two threads that both saw null from creating two instances. Later calls
        // ignore their context argument.
        if (sInstance == null) {
            synchronized (Config.class) {
                if (sInstance == null) {
                    sInstance = new Config(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * Order matters: mSettings and mConnectionManager are passed to the objects built after them.
     * postInit runs last because it uses mSettings and mConfigDefault.
     */
    private Config(@NonNull Context context) {
        this.mSettings = new ConfigSettings(context);
        this.mConnectionManager = new ConnectionManager(context, "modules");
        this.mRequestManager = new ConfigRequestManager(context, mConnectionManager, mSettings);
        this.mConfigDefault = new ConfigDefault(context, mSettings);
        postInit(context);
    }


    private void postInit(@NonNull Context context) {
        ensureDefaultConfig();

        // Setup waits until consent reaches 101 or more, and take(1) ends the stream on the first
        // such value. ignoreElements completes whenever its source completes, so the block also
        // runs if the consent stream ends before any value qualifies.
        Consent.asConsentObservable()
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer integer) throws Exception {
                        return integer >= 101;
                    }
                })
                .take(1)
                .ignoreElements()
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        // A config request is made only when the settings hold no server config
                        // for the current app version.
                        if (!mSettings.hasServerConfigForCurrentVersion()) {
                            requestConfigUpdate();
                        }
                        subscribeOnConfigUpdate();
                        startLifecycleMonitoring();
                        startConnectivityMonitoring();
                    }
                })
                .subscribe();
    }


    private void ensureDefaultConfig() {
        // Waits for the first empty config string, then writes the default config through
        // ConfigDefault. If the stream ends without an empty value, singleOrError fails and
        // onErrorComplete swallows that, as it does any failure while writing the default.
        mSettings.asConfigObservable()
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return TextUtils.isEmpty(s);
                    }
                })
                .take(1)
                .singleOrError()
                .flatMapCompletable(new Function<String, CompletableSource>() {
                    @Override
                    public CompletableSource apply(String s) {
                        return mConfigDefault.ensureDefaultConfig();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                })
                .onErrorComplete()
                .subscribe();
    }


    private void startSessionMonitoring() {
    }

    private void startLifecycleMonitoring() {
        startSessionMonitoring();
    }

    private void startConnectivityMonitoring() {
    }

    private void requestConfigUpdate() {
        long elapsedTime = SystemClock.elapsedRealtime() - mLastConfigRequestTimestamp;
        // Acts only when no update has happened this session and at least 10 seconds have passed
        // since mLastConfigRequestTimestamp. With the timestamp at 5,000 ms of elapsed realtime, a
        // call at 12,000 ms does nothing, while one at 15,000 ms disposes any pending request.
        if (!mUpdatedOnSession && elapsedTime >= CONFIG_REQUEST_TIME_THRESHOLD) {
            if (mConfigRequestDisposable != null) {
                mConfigRequestDisposable.dispose();
                mConfigRequestDisposable = null;
            }
        }
    }

    private void subscribeOnConfigUpdate() {
        // ignoreElements drops every emitted config, so onConfigUpdate runs once when the settings
        // stream completes, not on each new value.
        mSettings.asConfigObservable()
                .ignoreElements()
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        onConfigUpdate();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                })
                .subscribe();
    }

    public void sendAdidRequest() {
    }

    public void onConfigUpdate() {
    }

    public void syncFirebaseRemoteConfig() {
    }

    @PublicApi
    @NonNull
    public <T> Observable<T> asConfigObservable(@NonNull final Type type, @NonNull final JsonDeserializer<T> adapter) {
        // Registration comes first, so mGson is already built with this adapter before any value
        // reaches the flatMap.
        updateConfigAdaptersList(type, adapter);

        return mSettings.asConfigObservable()
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String json) throws Exception {
                        return !TextUtils.isEmpty(json);
                    }
                })
                .flatMap(new Function<String, Observable<T>>() {
                    @Override
                    public Observable<T> apply(String json) {
                        // Reads mGson once into a local, so the null check and the fromJson call
                        // use the same instance even if another registration replaces the field
                        // meanwhile.
                        Gson gson = mGson;
                        if (gson == null) {
                            throw new IllegalStateException("No Gson instance");
                        }

                        // Each non-empty JSON string is decoded as the given type; an exception
                        // thrown by Gson here reaches subscribers as an error.
                        return Observable.just(gson.<T>fromJson(json, type));
                    }
                })
                .doOnNext(new Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Saves the config if it is valid JSON; invalid JSON is ignored
     */
    @Deprecated
    @PublicApi
    public void saveConfig(String json) {
        try {
            // Parsing into a JSONObject only checks that the text is a JSON object; the parsed
            // result is discarded and the original string is saved. Non-object text raises
            // JSONException and nothing is saved.
            new JSONObject(json);
            mSettings.saveConfig(json);
        } catch (JSONException e) {

        }
    }

    private void updateConfigAdaptersList(@NonNull Type type, @NonNull JsonDeserializer adapter) {
        // Locking the map keeps concurrent registrations from interleaving. Each registration
        // builds a fresh GsonBuilder holding every adapter, so types registered earlier stay
        // decodable.
        synchronized (mConfigAdapters) {
            mConfigAdapters.put(type, adapter);

            GsonBuilder builder = new GsonBuilder();
            for (Type configClass : mConfigAdapters.keySet()) {
                builder.registerTypeAdapter(configClass, mConfigAdapters.get(configClass));
            }
            mGson = builder.create();
        }
    }

    @PublicApi
    public void setOldUser(boolean isOldUser) {
    }

    /**
     * Provides asynchronous access for cross promo config when it's ready
     *
     * @param type - model class
     */
    @PublicApi
    @NonNull
    public <T> Observable<T> asCrossPromoConfigObservable(@NonNull final Type type, @NonNull final JsonDeserializer<T> adapter) {
        // Shares the adapter map and Gson with asConfigObservable, so registering a type here also
        // changes how that type is decoded from the main config.
        updateConfigAdaptersList(type, adapter);
        return mSettings.asCrossPromoConfigObservable()
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .flatMap(new Function<String, Observable<T>>() {
                    @Override
                    public Observable<T> apply(String json) {
                        Gson gson = mGson;
                        if (gson == null) {
                            throw new IllegalStateException("No Gson instance");
                        }

                        return Observable.just(gson.<T>fromJson(json, type));
                    }
                })
                .doOnNext(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

    }

    public void sendCrossPromoConfigRequest() {
        // Records the request time only when no cross-promo request is held or the held one is
        // already disposed.
        if (mCrossPromoConfigDisposable == null || mCrossPromoConfigDisposable.isDisposed()) {
            mLastCrossPromoConfigRequestTimestamp = SystemClock.elapsedRealtime();
        }
    }


}
