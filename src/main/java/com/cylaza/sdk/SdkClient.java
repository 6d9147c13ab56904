/*
 * Implements the SdkProxy client contract by forwarding each call to the static App, Pay and Ads
 * helpers. The Application onCreate runs first: it reads the vivo section of a bundled asset
 * config, fills the VivoUnionHelper credentials, starts the union SDK, and sends missed-order
 * callbacks to Pay.checkOrder. It also starts the ad manager when an ad id is configured. The
 * activity callbacks then hand the same activity to each helper so their static state is ready
 * before pay, exit or ad calls arrive.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cylaza.sdk.utils.Config;
import com.cylaza.sdk.utils.ResourceUtil;
import com.cylaza.sdk.utils.VivoUnionHelper;
import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;

public class SdkClient extends ISdkClient {
    /**
     * Set in the Application onCreate; readInfo and getApp depend on it, so both need that call to
     * have run first.
     */
    private static Application _app;

    public static Application getApp() {
        return _app;
    }

    @Override
    public void onCreate(final Application app) {
        _app = app;
        ResourceUtil.setContext(app);
        try {
            // readInfo yields the vivo object of the fee config; if the config has none,
            // optJSONObject gives null and the first optString throws, and the catch below skips
            // all SDK setup.
            JSONObject infoOBJ = readInfo();
            // The keys appid, appkey and cpid feed VivoUnionHelper, while the ad manager uses a
            // separate app_id key.
            VivoUnionHelper.APP_ID = infoOBJ.optString("appid", "");
            VivoUnionHelper.APP_KEY = infoOBJ.optString("appkey", "");
            VivoUnionHelper.CP_ID = infoOBJ.optString("cpid", "");
            VivoUnionSDK.initSdk(_app, infoOBJ.optString("appid", ""), false);
            //注册漏单监听
            VivoUnionHelper.registerMissOrderEventHandler(_app, new MissOrderEventHandler() {
                // Missed orders from the union SDK go to Pay.checkOrder, which completes the
                // current -100 order and keeps the rest for check_pay.
                @Override
                public void process(List list) {
                    //在Pay中处理兑换
                    Pay.checkOrder(list);
                }
            });
            String app_id = infoOBJ.optString("app_id", "");
            Log.e("App", "app_id: " + app_id);
            // Ad SDK init is skipped when app_id is absent or empty.
            if (!TextUtils.isEmpty(app_id)) {
                VivoAdManager.getInstance().init(_app, app_id);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Application app, Context base) {
        super.attachBaseContext(app, base);
    }

    @Override
    public void onCreate(Activity activity) {
        // Each helper stores this activity: App for its handler and delayed login, and Pay for the
        // afterPay call that checkOrder makes.
        App.onCreate(activity);
        Pay.onCreate(activity);
        Ads.onCreate(activity);
    }

    @Override
    public void onPause(Activity activity) {
        App.onPause(activity);
        Pay.onPause(activity);
        Ads.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        App.onResume(activity);
        Pay.onResume(activity);
        Ads.onResume(activity);
    }

    @Override
    public void onDestroy() {
        // The no-argument versions reuse the activities saved in each helper's onCreate.
        App.onDestroy();
        Pay.onDestroy();
        Ads.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets App see a game-center launch delivered to an already running activity.
        App.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActive(Activity activity) {
        super.onActive(activity);
    }

    @Override
    public void init(Activity activity) {
        //全局初始化
        App.init(activity);
        // App.init resolves the provider that Pay.pay falls back on; Pay.init does nothing.
        Pay.init(activity);
        Ads.init(activity);
    }

    @Override
    public boolean isStartFromGameCenter() {
        return App.isStartFromGameCenter();
    }

    @Override
    public void startFromGameCenter(Activity activity) {
        App.startFromGameCenter(activity);
    }

    @Override
    public boolean isMusicEnable(Activity activity) {
        // This and onMoreGame use the base class defaults rather than App's versions.
        return super.isMusicEnable(activity);
    }

    @Override
    public void onMoreGame(Activity activity) {
        super.onMoreGame(activity);
    }

    @Override
    public void onExit(Activity activity, OnExitListener listener) {
        App.onExit(activity, listener);
    }

    @Override
    public void pay(Activity activity, String payId, PayOrder order, OnPayListener listener) {
        Pay.pay(activity, payId, order, listener);
    }

    @Override
    public void check_pay(Activity activity, String payId, PayOrder order, OnPayListener listener) {
        //检测是否有未支付成功的，而通知cp支付成功的，如有，需要再次调用listener.onPaySuccess()
        Pay.check_pay(activity, payId, order, listener);
    }

    @Override
    public void loadBannerAd(Activity activity, AdPosition position, OnAdListener listener) {
        Ads.loadBannerAd(activity, position, listener);
    }

    @Override
    public boolean isBannerAdLoaded(Activity activity) {
        return Ads.isBannerAdLoaded(activity);
    }

    @Override
    public void showBannerAd(Activity activity) {
        Ads.showBannerAd(activity);
    }

    @Override
    public void hideBannerAd(Activity activity) {
        Ads.hideBannerAd(activity);
    }

    @Override
    public void destroyBannerAd(Activity activity) {
        Ads.destroyBannerAd(activity);
    }

    @Override
    public void loadInterstitialAd(Activity activity, OnAdListener listener) {
        Ads.loadInterstitialAd(activity, listener);
    }

    @Override
    public boolean isInterstitialAdLoaded(Activity activity) {
        return Ads.isInterstitialAdLoaded(activity);
    }

    @Override
    public void showInterstitialAd(Activity activity) {
        Ads.showInterstitialAd(activity);
    }

    @Override
    public void destroyInterstitialAd(Activity activity) {
        Ads.destroyInterstitialAd(activity);
    }

    @Override
    public void loadRewardVideoAd(Activity activity, OnAdListener listener) {
        Ads.loadRewardVideoAd(activity, listener);

    }

    @Override
    public boolean isRewardVideoAdLoaded(Activity activity) {
        return Ads.isRewardVideoAdLoaded(activity);
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        Ads.showRewardVideoAd(activity);
    }

    @Override
    public void destroyRewardVideoAd(Activity activity) {
        Ads.destroyRewardVideoAd(activity);
    }

    /**
     * 读取配置
     */
    private static JSONObject readInfo() {
        JSONObject obj = new JSONObject();

        try {
            // A missing asset throws and readInfo returns the empty object created above.
            InputStream inputStream = _app.getAssets().open("myapp/myapp_info");
            if (inputStream != null) {
                InputStreamReader fileReader = new InputStreamReader(inputStream);
                StringBuffer result = new StringBuffer();
                char[] buffer = new char[1024];
                int readByte = -1;
                // Reads in 1024-char chunks until read returns -1; for example, 2500 chars come in
                // reads of 1024, 1024 and 452.
                while ((readByte = fileReader.read(buffer)) > 0) {
                    result.append(buffer, 0, readByte);
                }
                fileReader.close();

                // The fee config is pulled from the file text through Config, then narrowed to its
                // vivo entry.
                Config cfg = new Config(result.toString());
                String abilityFee = cfg.get(".", "config.ability.fee");
                obj = new JSONObject(abilityFee).optJSONObject("vivo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
