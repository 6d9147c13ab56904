/*
 * Writes errors from the Unity entry points to one java.util.logging logger, whose level
 * setLogLevel changes.
 */
package com.miroria.base.unity;

import android.support.annotation.NonNull;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The log of the Unity entry points.
 */
public final class UnityLogger {

    /**
     * Logger.getLogger returns the same logger for a given name, so other code reading
     * "UnityPlugin" sees the level set here.
     */
    private static final Logger LOGGER = Logger.getLogger("UnityPlugin");

    private UnityLogger() {
        // Do nothing
    }

    public static void setLogLevel(@NonNull Level level) {
        LOGGER.setLevel(level);
    }

    public static void logError(@NonNull String message, @NonNull Throwable throwable) {
        LOGGER.log(Level.SEVERE, message, throwable);
    }
}
