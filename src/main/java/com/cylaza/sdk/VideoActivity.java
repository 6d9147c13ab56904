/*
 * Tracks the open reward-video screen in the static me, which onCreate sets and onDestroy clears.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * The reward video's screen. {@link #me} is the open instance while it is open, so that Ads can
 * close it when the video ends.
 */
public class VideoActivity extends Activity {
    public static VideoActivity me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points at this instance, so a newer screen's reference
        // survives an older screen's destroy.
        if (me == this) {
            me = null;
        }
        super.onDestroy();
    }
}
