/*
 * Shows a splash ad at launch and then hands off to the game's main activity, whose class name
 * comes from the g_class_name string resource. onCreate reads the splash position id, title and
 * description from a JSON config returned by SdkProxy. On API 23 and up it runs a runtime
 * permission check, then calls fetchSplashAD. The ad SDK reports back through the SplashAdListener
 * callbacks; the dismiss and no-ad callbacks lead to toNextActivity. The canJump flag is shared by
 * next, onPause and onResume, and it holds the hand-off until the activity is in the foreground.
 */
package com.cylaza.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.myapp.sdkproxy.SdkProxy;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends Activity implements SplashAdListener {

    private static final String TAG = "SplashActivity";
    private String CLAZZ;
    private VivoSplashAd splashAd;
    /**
     * Set by onResume and cleared by onPause. next() navigates at once when it is true; otherwise
     * it sets the flag, so the following onResume navigates.
     */
    public boolean canJump = false;

    // splash posid/title/desc
    private String SPLASH_ID;
    private String SPLASH_TITLE;
    private String SPLASH_DESC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringResId returns 0 for a missing resource name, so g_class_name must exist in the
        // app's strings for getString to succeed.
        CLAZZ = getString(getStringResId("g_class_name"));
        // 读取config.ability
        try {
            // Any failure here is caught and leaves all three splash fields null, which makes
            // fetchSplashAD skip the ad. That covers unparsable JSON and a missing nested object,
            // since getJSONObject throws rather than returning null.
            JSONObject configAbility = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
            if (null != configAbility && null != configAbility.getJSONObject("vivo")) {
                JSONObject config = configAbility.getJSONObject("vivo");
                SPLASH_ID = config.optString("splash_posid", "");
                // When the config omits them, the title falls back to the app_name string resource
                // and the description to a fixed text. The id defaults to empty, which also skips
                // the ad.
                SPLASH_TITLE = config.optString("splash_title", getString(getStringResId("app_name")));
                SPLASH_DESC = config.optString("splash_desc", "娱乐休闲首选游戏");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        App.checkStartFromGameCenter(getIntent());
        // Runtime permissions exist only from API 23 (M); older devices grant them at install, so
        // the ad is fetched directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            fetchSplashAD();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the same start-source check as onCreate for intents delivered to an already running
        // instance.
        App.checkStartFromGameCenter(intent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Collects only the permissions not yet granted. With none missing the ad loads at once;
        // otherwise the system dialog opens under request code 1024 and the flow continues in
        // onRequestPermissionsResult.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (lackedPermission.size() == 0) {
            fetchSplashAD();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    private boolean hasAllPermissionsGranted(
            int[] grantResults) {
        // An empty results array has no denial and so counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // A denial of either permission, or any other request code, opens this app's system
        // settings page and closes the splash. The game activity is not launched on this path.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD();
        } else {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    private void fetchSplashAD() {
        // A null or empty id means no ad is configured, so go straight to the game activity.
        if (TextUtils.isEmpty(SPLASH_ID)) {
            toNextActivity();
            return;
        }
        try {
            // 1: portrait, 2: landscape
            int orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
            SplashAdParams.Builder splashAdParamsBuilder = new SplashAdParams.Builder(SPLASH_ID);
            splashAdParamsBuilder.setFetchTimeout(3000);
            splashAdParamsBuilder.setAppTitle(SPLASH_TITLE);
            splashAdParamsBuilder.setAppDesc(SPLASH_DESC);
            splashAdParamsBuilder.setSplashOrientation(orientation);
            // The activity is both host and listener, so loadAd results arrive in the callbacks
            // below. Any exception while building or loading falls through to the game activity.
            splashAd = new VivoSplashAd(this, this,splashAdParamsBuilder.build());
            splashAd.loadAd();
        } catch (Exception e) {
            Log.e(TAG, "error", e);
            e.printStackTrace();
            toNextActivity();
        }
    }

    @Override
    public void onADDismissed() {
        Log.e(TAG, "onADDismissed");
        showTip("广告消失");
        // Goes through next() rather than toNextActivity, so a dismissal while paused waits for
        // onResume.
        next();
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.e(TAG, "onNoAD:" + adError.getErrorMsg());
        showTip("没有广告：" + adError.getErrorMsg());
        // No ad means no dismissal callback will come, so navigate directly without the canJump
        // check.
        toNextActivity();
    }

    @Override
    public void onADPresent() {
        Log.e(TAG, "onADPresent");
        showTip("广告展示成功");
    }

    @Override
    public void onADClicked() {
        Log.e(TAG, "onADClicked");
        showTip("广告被点击");
    }

    private void next() {
        // Example: the ad is dismissed while the app is paused, so canJump is false. It is set
        // true here, and the following onResume sees true, calls next() again and navigates.
        if (canJump) {
            toNextActivity();
        } else {
            canJump = true;
        }
    }

    private void toNextActivity() {
        try {
            // If the class cannot be found or started, the error is printed and the splash still
            // finishes.
            startActivity(new Intent(this, Class.forName(CLAZZ)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag makes a dismissal during the pause defer navigation to onResume.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the flag is still false, so nothing happens. Setting it true
        // afterwards lets a later dismissal navigate at once.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    private void showTip(final String tips) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back and home key events that reach this method, so they do
        // not close the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private int getStringResId(String name) {
        // Looks up a string resource by name in this package; getIdentifier yields 0 when the name
        // is absent.
        return getResources().getIdentifier(name, "string", getPackageName());
    }
}
