// Stand-in for the SDK aggregator (the host that loads this plug-in): the game's ad callbacks.
package com.myapp.sdkproxy;

public interface OnAdListener {
    void onAdLoaded();

    void onAdFailed(String message);

    void onAdOpening();

    void onAdOpened();

    void onAdClosed();

    void onAdStarted();

    void onAdRewarded(String name, float amount);
}
