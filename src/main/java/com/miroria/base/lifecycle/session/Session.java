package com.miroria.base.lifecycle.session;

/**
 * One session of the app's use, handed to session consumers.
 */
public class Session {
}
