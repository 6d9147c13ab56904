/*
 * A base class for one named SharedPreferences file: the subclass gives the name, and the
 * constructor opens that file in private mode and wraps it in RxSharedPreferences. There are two
 * ways in. The get, save and remove methods map each key through getKeyName, while the getRx
 * methods observe the raw key. Writes use apply, so the in-memory value changes at once and the
 * disk write happens later.
 */
package com.miroria.base.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

import io.reactivex.Observable;

import java.util.Set;

public abstract class BaseSettings {

    protected final SharedPreferences mSharedPref;
    protected final RxSharedPreferences mRxPref;
    protected final Context mContext;

    protected BaseSettings(@NonNull Context context) {
        mContext = context;
        // getSettingsName is called here, during the superclass constructor and before the
        // subclass's fields are initialized, so an implementation must not depend on its own
        // instance fields.
        mSharedPref = context.getSharedPreferences(getSettingsName(), Context.MODE_PRIVATE);
        mRxPref = RxSharedPreferences.create(mSharedPref);
    }

    @NonNull
    public abstract String getSettingsName();

    /**
     * The observable emits the current value and then every change. It watches the raw key: if a
     * subclass makes getKeyName return "user_" + name, then save("a", ...) writes "user_a" while
     * getRx("a") keeps watching "a".
     */
    public Observable<String> getRx(@NonNull String keyId, @NonNull String defaultValue) {
        return mRxPref.getString(keyId, defaultValue).asObservable();
    }

    public Observable<String> getRx(@NonNull String keyId) {
        return mRxPref.getString(keyId, "").asObservable();
    }

    public Observable<Integer> getRx(@NonNull String keyId, int defaultValue) {
        return mRxPref.getInteger(keyId, defaultValue).asObservable();
    }

    public Observable<Long> getRx(@NonNull String keyId, long defaultValue) {
        return mRxPref.getLong(keyId, defaultValue).asObservable();
    }

    public Observable<Boolean> getRx(@NonNull String keyId, boolean defaultValue) {
        return mRxPref.getBoolean(keyId, defaultValue).asObservable();
    }

    public Observable<Set<String>> getRx(@NonNull String keyId, @NonNull Set<String> defaultValue) {
        return mRxPref.getStringSet(keyId, defaultValue).asObservable();
    }

    public void clearRx() {
        mRxPref.clear();
    }

    /**
     * apply returns before the disk write finishes, but a get right afterwards already sees the
     * new value.
     */
    public void save(String keyId, String text) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(getKeyName(keyId), text);
        editor.apply();
    }

    public void save(String keyId, int count) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(getKeyName(keyId), count);
        editor.apply();
    }

    public void save(String keyId, long count) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putLong(getKeyName(keyId), count);
        editor.apply();
    }

    public void save(String keyId, boolean bool) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean(getKeyName(keyId), bool);
        editor.apply();
    }

    public void save(String keyId, Set<String> values) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putStringSet(getKeyName(keyId), values);
        editor.apply();
    }

    public void remove(String keyId) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.remove(getKeyName(keyId));
        editor.apply();
    }

    /**
     * Reading a key that was saved with a different type, such as an int read as a String, makes
     * SharedPreferences throw a ClassCastException.
     */
    public String get(String keyId, String defValue) {
        return mSharedPref.getString(getKeyName(keyId), defValue);
    }

    public String get(String keyId) {
        return mSharedPref.getString(getKeyName(keyId), "");
    }

    public int get(String keyId, int defValue) {
        return mSharedPref.getInt(getKeyName(keyId), defValue);
    }

    public long get(String keyId, long defValue) {
        return mSharedPref.getLong(getKeyName(keyId), defValue);
    }

    public boolean get(String keyId, boolean defValue) {
        return mSharedPref.getBoolean(getKeyName(keyId), defValue);
    }

    /**
     * The returned set belongs to SharedPreferences and must not be modified.
     */
    public Set<String> get(String keyId, Set<String> defValue) {
        return mSharedPref.getStringSet(getKeyName(keyId), defValue);
    }

    /**
     * Removes every key in this file, including keys that were not written through getKeyName.
     */
    public void clear() {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Returns the name unchanged; a subclass can override it to put every plain get, save and
     * remove in its own key space.
     */
    public String getKeyName(String name) {
        return name;
    }
}
