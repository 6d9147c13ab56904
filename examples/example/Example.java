/*
 * Plays each host of the plug-in in one Robolectric run and prints what each step leaves behind.
 * Android launches the splash screen and grants its permissions. The aggregator's SdkClient then
 * sets up, logs in, pays, and loads and shows each kind of ad. Unity calls the base library's JSON
 * entry points, and the game sets up consent and config. The main looper runs posted tasks only
 * when idle is called, so every step that posts work is followed by it; without that, each printed
 * state would be read before its callbacks ran.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cylaza.sdk.App;
import com.cylaza.sdk.SdkClient;
import com.cylaza.sdk.SplashActivity;
import com.cylaza.sdk.utils.VivoUnionHelper;
import com.miroria.base.analytics.unity.AnalyticsPlugin;
import com.miroria.base.billing.unity.BillingPlugin;
import com.miroria.base.config.Config;
import com.miroria.base.config.unity.ExternalConfigDeserializerV1;
import com.miroria.base.consent.Consent;
import com.miroria.base.unity.UnityReflection;
import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.SdkProxy;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.logging.Logger;

/**
 * Does the hosts' part, under Robolectric: Android, the SDK aggregator, Unity and the game.
 * Run: mvn -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // SdkProxy.init runs before any SdkClient call, and the client calls below keep the same
        // order as SdkClientTest's setUp.
        Application app = RuntimeEnvironment.getApplication();
        SdkProxy.init(app);

        // Android launches the splash screen and the user grants its permissions.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No permission dialog appears here, so the requested permissions are read from the
        // activity's shadow and answered by calling onRequestPermissionsResult directly.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        print("splash asks for " + Arrays.toString(asked));
        splash.onRequestPermissionsResult(1024, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(0);
        print("splash ad shown, splash finishing: " + splash.isFinishing());
        // Moving the clock 3000 ms lets the splash's delayed work run; the activity it started is
        // then taken from the shadow's queue of started intents.
        idle(3000);
        print("splash finishing: " + splash.isFinishing() + ", started " + shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The aggregator loads the plug-in and drives it from the game's activity.
        SdkClient client = new SdkClient();
        client.onCreate(app);
        print("union SDK set up with app id " + VivoUnionHelper.APP_ID + ", cp id " + VivoUnionHelper.CP_ID);
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        client.init(game);
        print("pay provider: " + SdkProxy.getAppInfo(".", "provider"));
        client.onCreate(game);
        // Login is timed from onCreate(game): SdkClientTest finds it done after 3.1 s but not
        // after 2.9 s.
        idle(3000);
        print("logged in after 3 s as openid " + App.vivo_openid);

        client.pay(game, "coins", new PayOrder("order-1", "Coins", "100 coins", 600), new OnPayListener() {
            public void onPaySuccess() {
                print("pay: onPaySuccess");
            }

            public void onPayCanceled() {
                print("pay: onPayCanceled");
            }

            public void onPayFailure(int code, String message) {
                print("pay: onPayFailure " + code + " " + message);
            }
        });
        // the plug-in signs the order on a thread of its own; the pay state is cleared on its answer
        for (int i = 0; i < 100 && game.getSharedPreferences("vivo_pay", 0).contains("payId"); i++) {
            Thread.sleep(20);
            idle(0);
        }

        client.loadBannerAd(game, AdPosition.BOTTOM, ads("banner"));
        idle(0);
        client.showBannerAd(game);
        idle(0);
        print("banner loaded: " + client.isBannerAdLoaded(game));
        client.loadInterstitialAd(game, ads("interstitial"));
        idle(0);
        client.showInterstitialAd(game);
        // The interstitial opens as an AlertDialog, which closeLatestDialog closes before the next
        // ad is loaded.
        closeLatestDialog();
        client.loadRewardVideoAd(game, ads("reward video"));
        idle(0);
        client.showRewardVideoAd(game);
        closeLatestDialog();

        // The confirm callback runs 500 ms after the positive click, so idle(0) runs the click's
        // posted work and idle(500) reaches the delay.
        client.onExit(game, () -> print("exit: onExitConfirm"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        idle(500);

        // Unity calls the base library's entry points with JSON strings.
        AnalyticsPlugin.AnalyticsInit("{\"logs\":false}");
        // The printed level is that of the shared "UnityPlugin" logger, which
        // UnityLogger.setLogLevel sets.
        print("AnalyticsInit: Unity log level " + Logger.getLogger("UnityPlugin").getLevel());
        BillingPlugin.EasyStoreBuy("{\"sku\":\"coins\"}");
        // Prints the class of the activity that UnityReflection finds through Unity's
        // currentActivity field.
        print("EasyStoreBuy: Unity activity " + UnityReflection.getUnityActivity().getClass().getName());

        // The game sets up consent and config.
        Consent consent = Consent.init(app);
        Config config = Config.init(app);
        print("consent before a choice: " + Consent.asConsentObservable().blockingFirst()
                + ", can collect personal info: " + Consent.canCollectPersonalInfo());
        consent.setConsentGranted(102);
        print("consent after the choice: " + Consent.asConsentObservable().blockingFirst()
                + ", can collect personal info: " + Consent.canCollectPersonalInfo());
        // The subscription is made before saveConfig, so a value emitted on the save reaches the
        // print; the deserializer reads "difficulty" under extended_params.
        config.asConfigObservable(String.class, new ExternalConfigDeserializerV1("difficulty"))
                .subscribe(value -> print("config extended_params.difficulty: \"" + value + "\""));
        config.saveConfig("{\"extended_params\":{\"difficulty\":\"easy\"}}");
    }

    /**
     * Returns a listener that prints each ad callback with the ad's name first, e.g. "banner:
     * onAdLoaded".
     */
    private static OnAdListener ads(final String name) {
        return new OnAdListener() {
            public void onAdLoaded() {
                print(name + ": onAdLoaded");
            }

            public void onAdFailed(String message) {
                print(name + ": onAdFailed " + message);
            }

            public void onAdOpening() {
                print(name + ": onAdOpening");
            }

            public void onAdOpened() {
                print(name + ": onAdOpened");
            }

            public void onAdClosed() {
                print(name + ": onAdClosed");
            }

            public void onAdStarted() {
                print(name + ": onAdStarted");
            }

            public void onAdRewarded(String reward, float amount) {
                print(name + ": onAdRewarded");
            }
        };
    }

    /**
     * Takes the newest AlertDialog, prints whether it is showing, clicks its positive button, and
     * idles so that the close callbacks posted to the main looper run.
     */
    private static void closeLatestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        print("ad dialog showing: " + dialog.isShowing() + ", closing it");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /**
     * Runs the tasks that fall due within the given time while moving the clock on; 0 runs only
     * the tasks due now.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void print(String line) {
        System.out.println(line);
    }
}
