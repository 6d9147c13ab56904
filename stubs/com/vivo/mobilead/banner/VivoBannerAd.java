// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
// The banner is a placeholder view; it reports itself ready and shown.
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.AdPlaceholder;

public class VivoBannerAd {
    private final View adView;

    public VivoBannerAd(Activity activity, BannerAdParams params, final IAdListener listener) {
        adView = AdPlaceholder.view(activity, AdPlaceholder.BANNER);
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdReady();
                listener.onAdShow();
            }
        }, 0);
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
