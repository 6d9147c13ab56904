// Stand-in for the SDK aggregator (the host that loads this plug-in): the base of a channel
// client. The calls that a client passes on through super have plain default bodies.
package com.myapp.sdkproxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

public abstract class ISdkClient {

    public abstract void onCreate(Application app);

    public void attachBaseContext(Application app, Context base) {
    }

    public abstract void onCreate(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onDestroy();

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActive(Activity activity) {
    }

    public abstract void init(Activity activity);

    public abstract boolean isStartFromGameCenter();

    public abstract void startFromGameCenter(Activity activity);

    public boolean isMusicEnable(Activity activity) {
        return true;
    }

    public void onMoreGame(Activity activity) {
    }

    public abstract void onExit(Activity activity, OnExitListener listener);

    public abstract void pay(Activity activity, String payId, PayOrder order, OnPayListener listener);

    public abstract void check_pay(Activity activity, String payId, PayOrder order, OnPayListener listener);

    public abstract void loadBannerAd(Activity activity, AdPosition position, OnAdListener listener);

    public abstract boolean isBannerAdLoaded(Activity activity);

    public abstract void showBannerAd(Activity activity);

    public abstract void hideBannerAd(Activity activity);

    public abstract void destroyBannerAd(Activity activity);

    public abstract void loadInterstitialAd(Activity activity, OnAdListener listener);

    public abstract boolean isInterstitialAdLoaded(Activity activity);

    public abstract void showInterstitialAd(Activity activity);

    public abstract void destroyInterstitialAd(Activity activity);

    public abstract void loadRewardVideoAd(Activity activity, OnAdListener listener);

    public abstract boolean isRewardVideoAdLoaded(Activity activity);

    public abstract void showRewardVideoAd(Activity activity);

    public abstract void destroyRewardVideoAd(Activity activity);
}
