/*
 * Exercises the Consent and Config singletons on the Robolectric application. For Consent it
 * checks the granted value, the consent date, the GDPR flag and the summed UI time. For Config it
 * checks the default written into shared preferences and the typed observables. Each test starts
 * from fresh singletons, and the config tests initialise Consent before Config.
 */
package com.miroria.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.miroria.base.config.Config;
import com.miroria.base.config.unity.ExternalConfigDeserializerV1;
import com.miroria.base.consent.Consent;
import com.miroria.base.crosspromo.model.CrossPromoConfig;
import com.miroria.base.web.identification.Identification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.observers.TestObserver;

/** Consent and config, initialised the way a game does. */
@RunWith(RobolectricTestRunner.class)
public class ConsentConfigTest {
    /**
     * Name of the shared preferences file that Config reads and writes; the tests inspect and edit
     * it directly.
     */
    private static final String CONFIG_SETTINGS = "com.easybrain.consent.CONFIG_SETTINGS";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without clearing sInstance, an init from an earlier test would carry its state into this
        // one.
        Singletons.reset(Consent.class, Config.class, Identification.class);
    }

    @Test
    public void consentStateGdprAndSessionDuration() {
        Consent consent = Consent.init(app);
        // The value starts at 100, which does not allow personal data. Setting 100 again leaves
        // the consent date at -1, while 101 allows personal data and stamps a positive date.
        assertEquals(100, (int) Consent.asConsentObservable().blockingFirst());
        assertFalse(Consent.canCollectPersonalInfo());
        consent.setConsentGranted(100);
        assertEquals(-1L, (long) consent.getSettings().getConsentDate().blockingFirst());

        consent.setConsentGranted(101);
        assertTrue(Consent.canCollectPersonalInfo());
        assertTrue(consent.getSettings().getConsentDate().blockingFirst() > 0);

        assertEquals(0, (int) Consent.asGDPRAppliesObservable().blockingFirst());
        consent.updateGDPRState(consent.toGDPRState(false));
        assertEquals(-1, (int) Consent.asGDPRAppliesObservable().blockingFirst());

        // Durations add up: 30 + 15 gives 45.
        consent.setLastSessionDuration(30);
        consent.setLastSessionDuration(15);
        assertEquals(45L, (long) consent.getSettings().getConsentUITotalDuration().blockingFirst());
    }

    @Test
    public void configInstallsTheDefaultAndGivesTypedValues() {
        Consent.init(app);
        Config config = Config.init(app);
        assertEquals("{\"extended_params\":{}}",
                app.getSharedPreferences(CONFIG_SETTINGS, Context.MODE_PRIVATE).getString("config", null));

        // Subscribed before the saves so it sees every emission: first the empty default for the
        // missing name, then the saved name. The text that is not JSON adds no value.
        TestObserver<String> name = config.asConfigObservable(String.class, new ExternalConfigDeserializerV1("name")).test();
        config.saveConfig("{\"extended_params\":{\"name\":\"nonogram\"}}");
        config.saveConfig("not json");
        name.assertValues("", "nonogram");
        // Called directly with a null context, the deserializer gives an empty string for an
        // absent key.
        assertEquals("", new ExternalConfigDeserializerV1("name").deserialize(new JsonObject(), String.class, null));
    }

    @Test
    public void crossPromoConfigIsReadWhenStored() {
        Consent.init(app);
        Config config = Config.init(app);
        // Adapts plain Gson to the JsonDeserializer that the observable expects.
        JsonDeserializer<CrossPromoConfig> gson = (json, type, context) -> new Gson().fromJson(json, CrossPromoConfig.class);
        TestObserver<CrossPromoConfig> crossPromo = config.asCrossPromoConfigObservable(CrossPromoConfig.class, gson).test();
        // Nothing is emitted while no cross-promo entry is stored.
        crossPromo.assertNoValues();

        app.getSharedPreferences(CONFIG_SETTINGS, Context.MODE_PRIVATE).edit()
                .putString("config_crosspromo", "{\"enabled\":1,\"campaigns\":[{\"promo_id\":\"c1\"}]}").commit();
        // The value is read straight after commit, with no waiting, so the test expects it to
        // arrive during the preferences write.
        assertTrue(crossPromo.values().get(0).isEnabled());
        assertEquals("c1", crossPromo.values().get(0).getCampaign("c1").getId());
    }
}
