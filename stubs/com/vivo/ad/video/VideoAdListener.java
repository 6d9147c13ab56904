// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
package com.vivo.ad.video;

public interface VideoAdListener {
    void onVideoStart();

    void onVideoError(String message);

    void onVideoCompletion();

    void onVideoClose(int retry);

    void onVideoCloseAfterComplete();

    void onNetError(String message);

    void onRequestLimit();

    void onFrequency();

    void onAdLoad();

    void onAdFailed(String message);
}
