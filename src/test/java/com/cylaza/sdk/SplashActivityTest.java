/*
 * Drives the launcher activity under Robolectric. setup() takes it to the resumed state. There it
 * either asks for the two permissions under request code 1024, or, when they are already held and
 * no slot id is configured, starts the game activity at once. The tests hand the permission result
 * back by calling onRequestPermissionsResult directly. They then move the paused main looper's
 * clock by hand to check when the splash gives way.
 */
package com.cylaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.myapp.sdkproxy.SdkProxy;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The launcher: permissions, the splash ad, then the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Order matters: each grant result in the tests pairs with the permission at the same index.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        // SdkProxy keeps its app info in static fields, so rereading the asset before every test
        // undoes the app info that the third test loads, whatever order JUnit runs them in.
        SdkProxy.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void grantedPermissionsShowTheSplashAdThenTheGameActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        assertEquals(1024, shadow.getLastRequestedPermission().requestCode);

        splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Robolectric's main looper is paused, so queued work runs only as the clock moves on: at
        // 2900 ms the splash is still up, and 100 ms later the game activity has started, so the
        // hand-over falls in that last 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getNextStartedActivity removes the intent it returns, so each start can be read only
        // once.
        assertEquals(UnityPlayerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDenialOpensTheAppSettingsAndCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One denial among the two results is enough to take the settings route.
        splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:com.cylaza.sdk", next.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withPermissionsAndNoSlotIdItGoesStraightOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        SdkProxy.loadAppInfo("{\"config\":{\"ability\":{\"fee\":{\"vivo\":{}}}}}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // No looper idling is needed here, because the game activity is started during setup
        // itself.
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
