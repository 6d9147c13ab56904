/*
 * Tests SdkClient the way the aggregator drives it. Each test starts from setUp's application and
 * activity calls and records listener callbacks as strings in events, so it can assert the exact
 * order of what was reported. The main looper runs posted tasks only when idle or idleFor is
 * called, and idleFor also moves its clock, which is how the login, exit and ad-reload delays are
 * timed. Payment answers can come from another thread, so pay polls with short sleeps. Some state,
 * such as the paying flag read through Pay's static getter, carries over between tests, so some
 * tests first finish a payment or destroy an ad.
 */
package com.cylaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;


import com.cylaza.sdk.utils.VivoUnionHelper;
import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.SdkProxy;
import com.unity3d.player.UnityPlayerActivity;
import com.vivo.mobilead.manager.AdPlaceholder;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The plug-in's jobs, called the way the SDK aggregator calls SdkClient. */
@RunWith(RobolectricTestRunner.class)
public class SdkClientTest {
    /**
     * A CopyOnWriteArrayList, because callbacks may be added from a payment thread while the test
     * thread reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;
    private SdkClient client;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkProxy.init(app);
        client = new SdkClient();
        client.onCreate(app);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        client.init(activity);
        client.onCreate(activity);
    }

    @Test
    public void applicationStartReadsSettingsAndActivityStartLogsInAfterThreeSeconds() {
        assertEquals("YOUR_VIVO_APPID", VivoUnionHelper.APP_ID);
        assertEquals("YOUR_VIVO_APPKEY", VivoUnionHelper.APP_KEY);
        assertEquals("YOUR_VIVO_CPID", VivoUnionHelper.CP_ID);
        assertEquals("vivo", SdkProxy.getAppInfo(".", "provider"));
        assertEquals("init YOUR_VIVO_AD_APP_ID", ShadowLog.getLogsForTag("VivoAdManager").get(0).msg);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));

        // Clearing openid and stepping 2900 ms and then 200 more pins the login to between 2.9 and
        // 3.1 s after setUp's onCreate.
        App.vivo_openid = "";
        idleFor(2900);
        assertEquals("", App.vivo_openid);
        idleFor(200);
        assertFalse(App.vivo_openid.isEmpty());
    }

    @Test
    public void payPoliciesChooseTheProvider() throws Exception {
        // With pay_policies' ability set to "other", init picks that provider, and pay fails at
        // once with code -1, so no polling is needed.
        SdkProxy.loadAppInfo("{\"pay_policies\":{\"ability\":\"other\"}}");
        client.init(activity);
        assertEquals("other", SdkProxy.getAppInfo(".", "provider"));
        client.pay(activity, "p1", order(), payListener());
        assertEquals(Collections.singletonList("failure:-1:暂未开通"), events);
    }

    @Test
    public void gameCenterStartOpensTheGameCenterAndFinishes() {
        // An intent whose fromPackage extra names the game center marks the start as coming from
        // there; startFromGameCenter then launches an intent with a privilege_start_uri extra and
        // finishes the activity.
        client.onNewIntent(new Intent().putExtra("fromPackage", "com.vivo.game"));
        assertTrue(client.isStartFromGameCenter());

        client.startFromGameCenter(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://gamecenter.example/detail", next.getDataString());
        assertEquals("game://com.cylaza.sdk", next.getStringExtra("privilege_start_uri"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitConfirmsHalfASecondAfterTheDialogAndCancelDoesNothing() {
        // Cancel runs nothing even after 1 s; confirm runs the callback only once 500 ms have
        // passed, and not after 400.
        client.onExit(activity, () -> events.add("exit"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(1000);
        assertTrue(events.isEmpty());

        client.onExit(activity, () -> events.add("exit"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        idleFor(400);
        assertTrue(events.isEmpty());
        idleFor(100);
        assertEquals(Collections.singletonList("exit"), events);
    }

    @Test
    public void payReportsEachResultOfTheUnionSdk() throws Exception {
        // Each setNextPayResult applies to one pay. A result of 0 reports success, the next pay
        // with no result set reports canceled, and -4 becomes failure -2 with the code in
        // brackets, leaving no payment in progress.
        VivoUnionSDK.setNextPayResult(0);
        assertEquals("success", pay());
        assertEquals("canceled", pay());
        VivoUnionSDK.setNextPayResult(-4);
        assertEquals("failure:-2:支付结果请求超时[-4]", pay());
        assertFalse(Pay.isIsPaying());

        // paid but unconfirmed: the order is kept, queried as missed at once and confirmed
        VivoUnionSDK.setNextPayResult(-100);
        assertEquals("success", pay());
        // reportOrderComplete must accept a null list and an empty string without throwing or
        // reporting anything.
        VivoUnionHelper.reportOrderComplete((List<String>) null);
        VivoUnionHelper.reportOrderComplete("");
        VivoUnionSDK.queryMissOrderResult(App.vivo_openid);
        idle();
        // Still only the success from the pay itself.
        assertEquals(1, events.size());
        VivoUnionSDK.queryMissOrderResult(App.vivo_openid); // reported when it was confirmed
        idle();
        assertEquals(1, events.size());
    }

    @Test
    public void payWithoutTheAppInfoFails() throws Exception {
        // With empty app info and only the provider set, pay fails with code -1.
        SdkProxy.loadAppInfo("{}");
        SdkProxy.setAppInfo("provider", "vivo");
        assertEquals("failure:-1:异常", pay());
    }

    @Test
    public void missedOrdersAreKeptUntilCheckPayFindsTheSavedOne() throws Exception {
        // payUnconfirmed leaves the order's transNo saved in the "vivo_pay" preferences.
        payUnconfirmed();
        String current = currentTransNo();
        events.clear();

        // checkOrder reports success only for the saved current transNo; "older" is not reported
        // here but stays kept as missed.
        Pay.checkOrder(Arrays.asList(new OrderResultInfo(current), new OrderResultInfo("older")));
        assertEquals(Collections.singletonList("success"), events);

        events.clear();
        activity.getSharedPreferences("vivo_pay", Context.MODE_PRIVATE).edit()
                .putString("params", "{\"transNo\":\"other\"}").commit();
        // check_pay reports an order only if it is among the kept missed orders and matches the
        // saved transNo, and only the first time.
        client.check_pay(activity, "p1", order(), payListener());
        assertTrue(events.isEmpty());
        activity.getSharedPreferences("vivo_pay", Context.MODE_PRIVATE).edit()
                .putString("params", "{\"transNo\":\"older\"}").commit();
        client.check_pay(activity, "p1", order(), payListener());
        assertEquals(Collections.singletonList("success"), events);
        client.check_pay(activity, "p1", order(), payListener()); // granted once only
        assertEquals(Collections.singletonList("success"), events);
    }

    @Test
    public void bannerLoadsShowsHidesAndIsDestroyed() {
        // A loaded banner sits in the invisible container; show makes the container visible with
        // the one ad view, hide hides it again, and destroy removes the view.
        client.loadBannerAd(activity, AdPosition.BOTTOM, adListener());
        idle();
        assertTrue(client.isBannerAdLoaded(activity));
        RelativeLayout container = activity.findViewById(R.id.banner_ad_container);
        assertEquals(View.INVISIBLE, container.getVisibility());

        client.showBannerAd(activity);
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("loaded", "opened"), events);

        client.hideBannerAd(activity);
        idle();
        assertEquals(View.INVISIBLE, container.getVisibility());
        client.destroyBannerAd(activity);
        idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShowsOnceLoadedNotWhilePayingAndReloadsAfterClose() throws Exception {
        // While an unconfirmed payment is in progress, the interstitial is loaded, but show opens
        // no dialog.
        payUnconfirmed();
        events.clear();
        client.loadInterstitialAd(activity, adListener());
        idle();
        assertTrue(client.isInterstitialAdLoaded(activity));
        client.showInterstitialAd(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A canceled pay ends the payment, after which show works.
        assertEquals("canceled", pay());
        events.clear();
        client.showInterstitialAd(activity);
        closeAd();
        assertEquals(Arrays.asList("opened", "closed"), events);
        // Closing unloads the ad and starts a reload that completes 3 s later, unless onDestroy
        // drops it first.
        assertFalse(client.isInterstitialAdLoaded(activity));
        idleFor(3000);
        assertTrue(client.isInterstitialAdLoaded(activity));

        client.destroyInterstitialAd(activity);
        idle();
        assertFalse(client.isInterstitialAdLoaded(activity));

        client.loadInterstitialAd(activity, adListener());
        idle();
        client.showInterstitialAd(activity);
        closeAd();
        client.onDestroy(); // the reload after close is dropped with the activity
        idleFor(3000);
        assertFalse(client.isInterstitialAdLoaded(activity));
    }

    @Test
    public void videoInterstitialIsChosenBySettingsAndBlockedWhileAnotherAdShows() throws Exception {
        assertEquals("canceled", pay()); // no payment is left running
        events.clear();
        // onCreate re-reads the position ids and video_interstitialad "true" from these settings,
        // so the interstitial becomes the video kind.
        SdkProxy.loadAppInfo("{\"config\":{\"ability\":{\"fee\":{\"vivo\":{\"interstitialad_posid\":\"i\","
                + "\"rewardvideoad_posid\":\"r\",\"video_interstitialad\":\"true\"}}}}}");
        client.onCreate(activity);
        client.loadInterstitialAd(activity, adListener());
        client.loadRewardVideoAd(activity, null);
        idle();
        client.showRewardVideoAd(activity);
        AlertDialog video = ShadowAlertDialog.getLatestAlertDialog();
        // While the reward video's dialog is open, showing the interstitial opens no new dialog.
        client.showInterstitialAd(activity);
        assertEquals(video, ShadowAlertDialog.getLatestAlertDialog());
        closeAd();

        client.showInterstitialAd(activity);
        View ad = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The background color of the placeholder ad view tells the video interstitial apart.
        assertEquals(AdPlaceholder.VIDEO_INTERSTITIAL, ((ColorDrawable) ad.getBackground()).getColor());
        closeAd();
        // The reward video was loaded with a null listener, so only the interstitial's callbacks
        // are recorded.
        assertEquals(Arrays.asList("loaded", "opened", "closed"), events);
    }

    @Test
    public void rewardVideoRewardsOnCompletionClosesItsScreenAndReloads() throws Exception {
        VideoActivity videoActivity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // Creating the screen sets VideoActivity.me, and closing the ad finishes that screen, as
        // asserted below.
        assertEquals(videoActivity, VideoActivity.me);
        client.destroyRewardVideoAd(activity); // the ad, kept in a static, may outlive another test's reload
        idle();
        client.loadRewardVideoAd(activity, adListener());
        idle();
        assertTrue(client.isRewardVideoAdLoaded(activity));
        Thread.sleep(10); // the reload after close waits as long as it has been since the load

        client.showRewardVideoAd(activity);
        closeAd();
        // Closing the reward video reports started, rewarded and closed, finishes the video
        // screen, and leaves the ad unloaded until the reload within 60 s.
        assertEquals(Arrays.asList("loaded", "started", "rewarded", "closed"), events);
        assertTrue(videoActivity.isFinishing());
        assertFalse(client.isRewardVideoAdLoaded(activity));
        idleFor(60000);
        assertTrue(client.isRewardVideoAdLoaded(activity));

        client.destroyRewardVideoAd(activity);
        idle();
        // After destroy, show opens no dialog.
        client.showRewardVideoAd(activity);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Asserts that an ad dialog is open, dismisses it, idles so the close callbacks run, and
     * resets the shadow so that the next lookup finds only newer dialogs.
     */
    private void closeAd() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.dismiss();
        idle();
        ShadowAlertDialog.reset();
    }

    /**
     * Pays, then waits up to 500 polls of 10 ms, about 5 s, for the first callback, idling the
     * main looper each time. Returns that callback, or null if none came, after resetting any
     * dialogs the payment opened.
     */
    private String pay() throws InterruptedException {
        events.clear();
        client.pay(activity, "p1", order(), payListener());
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        ShadowAlertDialog.reset();
        return events.isEmpty() ? null : events.get(0);
    }

    /** Pays with -100, the missed-order query right after it not yet finding the order. */
    private void payUnconfirmed() throws InterruptedException {
        // The handler records "queried", which arrives before any pay callback, and the order
        // stays in progress afterwards.
        VivoUnionSDK.registerMissOrderEventHandler(app, orders -> events.add("queried"));
        VivoUnionSDK.setNextPayResult(-100);
        assertEquals("queried", pay());
        assertTrue(Pay.isIsPaying());
    }

    /**
     * Reads transNo from the JSON saved under "params"; a missing key throws JSONException.
     */
    private String currentTransNo() throws Exception {
        return new org.json.JSONObject(activity.getSharedPreferences("vivo_pay", Context.MODE_PRIVATE)
                .getString("params", "{}")).getString("transNo");
    }

    /**
     * Every pay call uses the same order, so only the union SDK's set result changes the outcome.
     */
    private static PayOrder order() {
        return new PayOrder("order-1", "Coins", "100 coins", 600);
    }

    /**
     * Runs all tasks due now without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the clock forward, running each task as it falls due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Records each pay result as one string, with failures as failure:code:message, e.g.
     * failure:-1 followed by its message.
     */
    private OnPayListener payListener() {
        return new OnPayListener() {
            @Override
            public void onPaySuccess() {
                events.add("success");
            }

            @Override
            public void onPayCanceled() {
                events.add("canceled");
            }

            @Override
            public void onPayFailure(int code, String message) {
                events.add("failure:" + code + ":" + message);
            }
        };
    }

    /**
     * Records each ad callback by a short name; the reward's name and amount are not kept.
     */
    private OnAdListener adListener() {
        return new OnAdListener() {
            public void onAdLoaded() {
                events.add("loaded");
            }

            public void onAdFailed(String message) {
                events.add("failed");
            }

            public void onAdOpening() {
                events.add("opening");
            }

            public void onAdOpened() {
                events.add("opened");
            }

            public void onAdClosed() {
                events.add("closed");
            }

            public void onAdStarted() {
                events.add("started");
            }

            public void onAdRewarded(String name, float amount) {
                events.add("rewarded");
            }
        };
    }
}
