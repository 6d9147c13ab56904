// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
// The splash is a full-screen placeholder with the app's title; it reports itself presented,
// and dismissed a few seconds later.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.manager.AdPlaceholder;

public class VivoSplashAd {
    private static final long SHOW_MILLIS = 3000;

    private final Activity activity;
    private final SplashAdListener listener;
    private final SplashAdParams params;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        TextView view = AdPlaceholder.view(activity, AdPlaceholder.SPLASH);
        view.setText("Ad\n" + params.appTitle + "\n" + params.appDesc);
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
            }
        }, 0);
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        }, SHOW_MILLIS);
    }
}
