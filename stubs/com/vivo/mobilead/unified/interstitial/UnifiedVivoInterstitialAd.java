// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
// The video interstitial is a placeholder in a dialog; the video counts as played through when
// the dialog is closed, which reports the ad closed.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.content.DialogInterface;

import com.vivo.mobilead.manager.AdPlaceholder;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoInterstitialAd(Activity activity, UnifiedVivoInterstitialAdListener listener, AdParams params) {
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadVideoAd() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdReady();
            }
        }, 0);
    }

    public void showVideoAd(Activity activity) {
        AdPlaceholder.showDialog(activity, AdPlaceholder.VIDEO_INTERSTITIAL, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mediaListener != null) {
                    mediaListener.onVideoCompletion();
                }
                listener.onAdClose();
            }
        });
        listener.onAdShow();
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
    }
}
