// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.util.Log;

public class VivoAdManager {
    private static final VivoAdManager instance = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Application application, String appId) {
        Log.i("VivoAdManager", "init " + appId);
    }
}
