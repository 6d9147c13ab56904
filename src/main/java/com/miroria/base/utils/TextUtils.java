/*
 * Passes straight to Android's TextUtils.isEmpty, which is true for null or a zero-length text.
 */
package com.miroria.base.utils;

import android.support.annotation.Nullable;

public final class TextUtils {

    private TextUtils() {
        // Do nothing
    }

    public static boolean isEmpty(@Nullable CharSequence text) {
        return android.text.TextUtils.isEmpty(text);
    }
}
