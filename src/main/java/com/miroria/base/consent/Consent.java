/*
 * Process-wide consent manager. init creates the single instance once, and the static accessors
 * reach it through getInstance, which throws until init has run. Consent and GDPR states are plain
 * integers kept in ConsentSettings and read back as observables. Consent 100 means no decision,
 * 101 basic and 102 full; GDPR uses 1 for applies, -1 for not applies and 0 until set. Writers
 * such as setConsentGranted and updateGDPRState go straight to the settings, and hasConsent
 * derives a yes or no answer from the stored consent state.
 */
package com.miroria.base.consent;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.miroria.base.PublicApi;
import com.miroria.base.web.HostUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Consent manager.
 */
public class Consent {

    /**
     * volatile, so the instance published inside the locked branch of init is fully visible to
     * threads that read it without the lock.
     */
    private static volatile Consent sInstance;

    /**
     * Uppercase two-letter country codes. HashSet lookup is case-sensitive, so a lowercase code
     * would not match.
     */
    private static final HashSet<String> gdprCountries = new HashSet<>(
            Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
                    "DK", "EE", "FI", "FR", "DE",
                    "GR", "HU", "IE", "IT", "LV",
                    "LT", "LU", "MT", "NL", "PL",
                    "PT", "RO", "SK", "SI", "ES",
                    "SE", "GB", "IS", "LI", "NO", "CH"));

    private static final int[] RETRY_RULES = {3, 7, 15};

    @NonNull
    private final Application mContext;
    @NonNull
    private final ConsentSettings mSettings;

    @Nullable
    private Disposable consentSendDisposable;

    /**
     * Get Consent instance.
     *
     * @return {@link Consent} objects.
     */
    @NonNull
    @PublicApi
    public static Consent getInstance() {
        // Fails with NullPointerException when init has not been called yet.
        if (sInstance == null) {
            throw new NullPointerException();
        }
        return sInstance;
    }

    /**
     * Library initialisation.
     *
     * @param context Context
     */
    @PublicApi
    public static Consent init(@NonNull Context context) {
        // Double-checked locking. The unlocked test keeps later calls cheap, and the second test
        // inside the lock stops two threads from both creating an instance.
        if (sInstance == null) {
            synchronized (Consent.class) {
                if (sInstance == null) {
                    // Reached only while no instance exists, so once an instance is created, a
                    // null context just returns the existing instance.
                    if (context == null) {
                        throw new NullPointerException();
                    }
                    sInstance = new Consent(context);
                }
            }
        }

        return sInstance;
    }

    // private constructor
    private Consent(@NonNull Context context) {
        // Keeps the application context rather than the caller's, so a passed-in Activity is not
        // retained. The cast fails if that context is not an Application.
        mContext = (Application) context.getApplicationContext();
        mSettings = new ConsentSettings(context);

        sendConsentIfRequired();
        registerLifecycleListener();
    }

    @NonNull
    @PublicApi
    public static Observable<Integer> asConsentObservable() {
        return getInstance().getConsentObservable();
    }

    @NonNull
    @PublicApi
    public static Observable<Integer> asGDPRAppliesObservable() {
        return getInstance().getGDPRAppliesObservable();
    }

    @PublicApi
    public static boolean canCollectPersonalInfo() {
        // Blocks the calling thread until the stored consent state has been read.
        return getInstance().hasConsent().blockingGet();
    }

    @NonNull
    @PublicApi
    public Observable<Integer> getConsentObservable() {
        return mSettings.getConsentState();
    }

    @NonNull
    @PublicApi
    public Observable<Integer> getGDPRAppliesObservable() {
        return mSettings.getGDPRState();
    }

    @NonNull
    private Single<Boolean> hasConsent() {
        // The first stored value decides: 100 gives false, while 101 and 102 give true.
        // first(false) answers false if the stream ends without a value.
        return mSettings.getConsentState()
                .map(state -> state >= 101)
                .first(false);
    }

    @PublicApi
    public void setConsentGranted(int consentState) {
        // 100 is the undecided value, so passing it leaves the stored state and date untouched.
        if (consentState == 100) {
            return;
        }
        // Blocks until the current GDPR state has been read, which is 0 if it was never set.
        int gdprState = mSettings.getGDPRState().blockingFirst();
        updateIABGDPRState(gdprState);

        // save consent date
        mSettings.saveConsentDate(System.currentTimeMillis());

        // save final consent state
        mSettings.saveConsentState(consentState);
    }

    @PublicApi
    public void setLastSessionDuration(long seconds) {
        // Adds the seconds to the stored running total rather than replacing it.
        mSettings.appendConsentUITotalDuration(seconds);
    }

    public ConsentSettings getSettings() {
        return mSettings;
    }

    public void updateGDPRState(int gdprState) {
        mSettings.saveGDPRState(gdprState);
    }
    public int toGDPRState(boolean gdprApplies) {
        // Maps true to 1 and false to -1, so the 0 default in the settings is never produced here.
        return gdprApplies ? 1 : -1;
    }


    static boolean isBasicConsent(Integer consentState) throws Exception {
        // Only basic consent (101) matches, not full consent (102). A null argument fails on
        // unboxing.
        return consentState == 101;
    }

    public void onConsentStateChanged(Integer value) throws Exception {
        onSessionStarted();
    }

    public boolean makeRequestGDPRApplies() throws IOException {
        if (TextUtils.isEmpty(HostUtils.getUrlGdpr(mContext))) return true;

        return true;
    }

    private void updateIABGDPRState(int gdprState) {
    }

    private void sendConsentIfRequired() {
    }

    public void setIABConsentString(@Nullable String iabConsent) {
    }

    private void sendConsent() {
        if (consentSendDisposable != null && consentSendDisposable.isDisposed()) {

        }
    }

    @NonNull
    private String GDPRStateToString(int gdprState) {

        // Any other value, including the 0 default, maps to UNKNOWN.
        switch (gdprState) {
            case 1:
                return "APPLIES";
            case -1:
                return "NOT_APPLIES";
        }
        return "UNKNOWN";
    }

    @NonNull
    private String consentStateToString(int consentState) {
        // The undecided 100, and any other value, map to UNKNOWN.
        switch (consentState) {
            case 102:
                return "CONSENT_FULL";
            case 101:
                return "CONSENT_BASIC";
        }
        return "UNKNOWN";
    }

    private void onSessionStarted() {

    }

    private void registerLifecycleListener() {
    }
}
