/*
 * Nulls each given class's own static sInstance field by reflection so the next init builds
 * afresh; a class lacking that field throws NoSuchFieldException.
 */
package com.miroria.base;

import java.lang.reflect.Field;

/** Clears the library's singletons, which outlive a test under Robolectric. */
public final class Singletons {
    private Singletons() {
    }

    public static void reset(Class<?>... classes) throws Exception {
        for (Class<?> type : classes) {
            Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
