/*
 * Calls the static plugin entry points with JSON strings and watches what they write to the
 * java.util.logging logger named UnityPlugin. AnalyticsInit also sets that logger's level. A
 * capturing handler is attached for each test and removed afterwards, because a named logger is
 * shared by the whole JVM.
 */
package com.miroria.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miroria.base.analytics.unity.AnalyticsPlugin;
import com.miroria.base.billing.unity.BillingPlugin;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** The entry points that Unity calls with JSON strings. */
@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
    /**
     * The strong reference keeps this logger, and the level set on it, from being collected
     * between calls.
     */
    private final Logger logger = Logger.getLogger("UnityPlugin");
    private final List<String> logged = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            logged.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void setUp() {
        logger.addHandler(handler);
        // Keeps the messages off the console, so only this handler sees them.
        logger.setUseParentHandlers(false);
        // Resets any level that AnalyticsInit set in an earlier test.
        logger.setLevel(Level.INFO);
    }

    @After
    public void tearDown() {
        logger.removeHandler(handler);
        logger.setUseParentHandlers(true);
    }

    @Test
    public void analyticsInitSetsTheLogLevelFromLogs() {
        AnalyticsPlugin.AnalyticsInit("{\"logs\":false}");
        assertEquals(Level.OFF, logger.getLevel());
        AnalyticsPlugin.AnalyticsInit("{}");
        // A missing logs key turns logging off, just as false does.
        assertEquals(Level.OFF, logger.getLevel());
        AnalyticsPlugin.AnalyticsInit("{\"logs\":true}");
        assertEquals(Level.ALL, logger.getLevel());

        // Bad JSON leaves the level as it was. Because that level is ALL, the error message passes
        // the logger and is captured; at OFF it would have been dropped.
        AnalyticsPlugin.AnalyticsInit("not json");
        assertEquals(Level.ALL, logger.getLevel());
        assertEquals("couldn't parse init params", logged.get(0));
    }

    @Test
    public void easyStoreBuyParsesItsArgumentsWithUnityRunning() {
        // Creating the stub activity sets UnityPlayer.currentActivity.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        BillingPlugin.EasyStoreBuy("{\"sku\":\"coins\"}");
        assertTrue(logged.isEmpty());
        BillingPlugin.EasyStoreBuy("[");
        assertEquals("couldn't parse buy params", logged.get(0));
    }
}
