// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
// The interstitial is a placeholder in a dialog; closing the dialog reports the ad closed.
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.content.DialogInterface;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.AdPlaceholder;

public class VivoInterstitialAd {
    private final Activity activity;
    private final IAdListener listener;

    public VivoInterstitialAd(Activity activity, InterstitialAdParams params, IAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void load() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdReady();
            }
        }, 0);
    }

    public void showAd() {
        AdPlaceholder.showDialog(activity, AdPlaceholder.INTERSTITIAL, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onAdClosed();
            }
        });
        listener.onAdShow();
    }
}
