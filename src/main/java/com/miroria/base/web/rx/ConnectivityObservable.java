/*
 * Turns ConnectivityManager network callbacks into an RxJava stream of connection states.
 * Subscribing stores the emitter, registers for networks with internet capability, and makes this
 * object the emitter's disposable. Disposing the subscription therefore unregisters the callback.
 * The emitter field is the state shared between the callback and the subscribe/dispose pair.
 */
package com.miroria.base.web.rx;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ConnectivityObservable implements ObservableOnSubscribe<Integer>,
        Disposable {

    @Nullable
    public ObservableEmitter<Integer> mEmitter;

    @NonNull
    private final ConnectivityManager mConnectivityManager;

    @Nullable
    private NetworkRequest mNetworkRequest;

    @NonNull
    private final ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // The null check drops callbacks that arrive after dispose has cleared the emitter.
            if (mEmitter != null) {
                mEmitter.onNext(ConnectionState.CONNECTED);
            }
        }

        @Override
        public void onLost(Network network) {
            if (mEmitter != null) {
                mEmitter.onNext(ConnectionState.DISCONNECTED);
            }
        }
    };

    public ConnectivityObservable(@NonNull ConnectivityManager connectivityManager) {
        mConnectivityManager = connectivityManager;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) {
        mEmitter = emitter;
        mEmitter.setDisposable(this);

        mNetworkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        // Only networks that offer internet capability trigger onAvailable and onLost.
        mConnectivityManager.registerNetworkCallback(mNetworkRequest, mNetworkCallback);
    }

    @Override
    public void dispose() {
        mEmitter = null;
        mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
        mNetworkRequest = null;
    }

    @Override
    public boolean isDisposed() {
        // Reports disposed both before subscribe has run and after dispose, because the request is
        // only non-null between the two.
        return mNetworkRequest == null;
    }

    @IntDef({
            ConnectionState.CONNECTED,
            ConnectionState.DISCONNECTED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionState {

        // These are the values onNext emits. The IntDef with source retention lets lint check
        // callers and has no effect at runtime.
        int CONNECTED = 101;
        int DISCONNECTED = 102;

    }
}
