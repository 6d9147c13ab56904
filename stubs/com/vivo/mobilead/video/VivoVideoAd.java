// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
// The reward video is a placeholder in a dialog; the video counts as watched to the end when
// the dialog is closed, which reports completion and then the close.
package com.vivo.mobilead.video;

import android.app.Activity;
import android.content.DialogInterface;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.manager.AdPlaceholder;

public class VivoVideoAd {
    private final VideoAdListener listener;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoad();
            }
        }, 0);
    }

    public void showAd(Activity activity) {
        listener.onVideoStart();
        AdPlaceholder.showDialog(activity, AdPlaceholder.REWARD_VIDEO, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onVideoCompletion();
                listener.onVideoCloseAfterComplete();
            }
        });
    }
}
