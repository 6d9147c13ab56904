/*
 * Persists config strings in its own SharedPreferences file through BaseSettings and exposes them
 * as observables. A config saved as first-session config is stamped with the app version code.
 * hasServerConfigForCurrentVersion later compares that stamp with the running version.
 */
package com.miroria.base.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.miroria.base.settings.BaseSettings;
import com.miroria.base.utils.AppUtils;

import io.reactivex.Observable;

/**
 * Manages config settings.
 */

public class ConfigSettings extends BaseSettings {

    private static final String SETTINGS_NAME = "com.easybrain.consent.CONFIG_SETTINGS";

    private static final String KEY_CONFIG = "config";
    private static final String KEY_CONFIG_APP_VERSION = "config_app_version";
    private static final String KEY_CONFIG_CROSSPROMO = "config_crosspromo";

    ConfigSettings(@NonNull Context context) {
        super(context);
    }

    public void saveConfig(@NonNull String config) {
        // Leaves any version stamp stored earlier unchanged.
        saveConfig(config, false);
    }

    public void saveConfig(@NonNull String config, boolean isFirstSessionConfig) {
        // Both keys go through one editor and one apply, so a config and its version stamp are
        // written together.
        SharedPreferences.Editor editor = mSharedPref.edit().putString(KEY_CONFIG, config);
        if (isFirstSessionConfig) {
            editor.putString(KEY_CONFIG_APP_VERSION, AppUtils.getVersionCode(mContext));
        }
        editor.apply();
    }

    public void saveCrossPromoConfig(@NonNull String config) {
        save(KEY_CONFIG_CROSSPROMO, config);
    }

    public boolean hasServerConfigForCurrentVersion() {
        String versionCode = AppUtils.getVersionCode(mContext);
        // True only when the stored stamp equals the current version code, so a config stamped by
        // an older build counts as stale after an update.
        return get(KEY_CONFIG_APP_VERSION, "").equals(versionCode);
    }

    @NonNull
    public Observable<String> asConfigObservable() {
        return getRx(KEY_CONFIG);
    }

    @NonNull
    public Observable<String> asCrossPromoConfigObservable() {
        return getRx(KEY_CONFIG_CROSSPROMO);
    }

    @Override
    @NonNull
    public String getSettingsName() {
        return SETTINGS_NAME;
    }

}
