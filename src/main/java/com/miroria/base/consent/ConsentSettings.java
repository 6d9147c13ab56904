/*
 * Persists the consent record in its own SharedPreferences file through BaseSettings. The record
 * holds the consent state, the decision time, whether consent was sent, whether the UI was shown,
 * the GDPR state and the time spent on consent screens. Each getter returns an observable from
 * getRx, with a fallback for unset keys. Each saver writes a single key.
 * appendConsentUITotalDuration is the only read-modify-write: it reads the current total and saves
 * the sum.
 */
package com.miroria.base.consent;

import android.content.Context;
import android.support.annotation.NonNull;

import com.miroria.base.settings.BaseSettings;

import io.reactivex.Observable;

/**
 * Manages consent settings.
 */

public class ConsentSettings extends BaseSettings {

    private static final String SETTINGS_NAME = "com.easybrain.consent.CONSENT_SETTINGS";

    // Initial value: 100
    private static final String KEY_CONSENT_STATE = "consent_state";

    // Initial value: -1
    private static final String KEY_CONSENT_DATE = "consent_date";

    // Initial value: false
    private static final String KEY_CONSENT_SENT = "consent_sent";

    // Initial value: false
    private static final String KEY_CONSENT_UI_SHOWN = "consent_ui_shown";


    // GDPR
    private static final String KEY_GDPR_STATE = "gdpr_state";


    private static final String KEY_CONSENT_UI_TOTAL_DURATION = "consent_ui_total_duration";

    ConsentSettings(@NonNull Context context) {
        super(context);
    }

    @NonNull
    public Observable<Integer> getConsentState() {
        // Falls back to 100, the value Consent treats as no decision yet.
        return getRx(KEY_CONSENT_STATE, 100);
    }

    public void saveConsentState(int consentState) {
        save(KEY_CONSENT_STATE, consentState);
    }

    @NonNull
    public Observable<Long> getConsentDate() {
        // -1 marks that no decision time is recorded. Consent stores System.currentTimeMillis()
        // here when consent is granted.
        return getRx(KEY_CONSENT_DATE, -1L);
    }

    public void saveConsentDate(long timestamp) {
        save(KEY_CONSENT_DATE, timestamp);
    }

    @NonNull
    public Observable<Boolean> isConsentSent() {
        return getRx(KEY_CONSENT_SENT, false);
    }

    public void saveConsentSent(boolean isConsentSent) {
        save(KEY_CONSENT_SENT, isConsentSent);
    }

    @NonNull
    public Observable<Boolean> isConsentUIShown() {
        return getRx(KEY_CONSENT_UI_SHOWN, false);
    }

    public void saveConsentUIShown() {
        // Only ever writes true; no method here sets the flag back to false.
        save(KEY_CONSENT_UI_SHOWN, true);
    }

    @NonNull
    public Observable<Integer> getGDPRState() {
        // Stays 0 until set, distinct from the 1 and -1 that Consent.toGDPRState produces.
        return getRx(KEY_GDPR_STATE, 0);
    }

    public void saveGDPRState(int gdprState) {
        save(KEY_GDPR_STATE, gdprState);
    }

    /**
     * How much time user spent on any consent screen.
     * @return accumulated duration.
     */

    public Observable<Long> getConsentUITotalDuration() {
        return getRx(KEY_CONSENT_UI_TOTAL_DURATION, 0L);
    }

    public void appendConsentUITotalDuration(long additionalDuration) {
        // take(1) uses only the total stored now, so 30 stored plus 12 saves 42. The chain then
        // completes, so later changes to the key, including this save, are not added again.
        getConsentUITotalDuration()
                .take(1)
                .map(duration -> duration + additionalDuration)
                .doOnNext(duration -> save(KEY_CONSENT_UI_TOTAL_DURATION, duration.longValue()))
                .subscribe();
    }

    @Override
    @NonNull
    public String getSettingsName() {
        return SETTINGS_NAME;
    }
}
