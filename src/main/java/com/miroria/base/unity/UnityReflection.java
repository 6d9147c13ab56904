/*
 * Looks up Unity's current activity by reflection, so the library compiles and runs without
 * Unity's classes.
 */
package com.miroria.base.unity;

import android.app.Activity;
import android.support.annotation.Nullable;

/**
 * Reaches Unity by reflection, so that nothing else of Unity is needed.
 */
public final class UnityReflection {

    private UnityReflection() {
        // Do nothing
    }

    /**
     * Unity's current activity, or null where Unity is absent.
     */
    @Nullable
    public static Activity getUnityActivity() {
        try {
            Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            return (Activity) unityPlayer.getField("currentActivity").get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
