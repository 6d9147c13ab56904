package com.miroria.base.crosspromo;

import android.support.annotation.NonNull;

import com.miroria.base.lifecycle.session.Session;

/**
 * Receives session updates. CrossPromo implements it.
 */
public interface SessionConsumer {
    /**
     * Called for each session update
     */
    void onSessionUpdate(@NonNull Session session);
}
