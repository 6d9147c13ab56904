/*
 * Checks that CrossPromo.getInstance fails before init. It also checks that campaigns parsed by
 * Gson follow their start-and-interval rule, are looked up by id, compare by value and survive a
 * Parcel round trip.
 */
package com.miroria.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;
import com.miroria.base.crosspromo.CrossPromo;
import com.miroria.base.crosspromo.model.Campaign;
import com.miroria.base.crosspromo.model.CrossPromoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cross promo: the singleton and its campaign models. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {
    /**
     * Campaign a has an empty type, start 3 and interval 2; campaign b has only an id and a click
     * URL.
     */
    private static final String CONFIG = "{\"enabled\":1,\"campaigns\":[{\"promo_id\":\"a\",\"promo_type\":\"\",\"s_start\":3,\"s_interval\":2},"
            + "{\"promo_id\":\"b\",\"click_url\":\"https://promo.example/b\"}]}";

    @Test
    public void getInstanceNeedsInit() throws Exception {
        Singletons.reset(CrossPromo.class);
        try {
            CrossPromo.getInstance();
            // Reached only if getInstance returned normally; an AssertionError is not caught by
            // the NullPointerException clause below.
            throw new AssertionError("no NullPointerException");
        } catch (NullPointerException expected) {
            // init must come first
        }
        CrossPromo crossPromo = CrossPromo.init(RuntimeEnvironment.getApplication());
        assertSame(crossPromo, CrossPromo.getInstance());
        assertFalse(crossPromo.isEnabled());
    }

    @Test
    public void campaignsShowByTheirRuleAndAreFoundById() {
        CrossPromoConfig config = new Gson().fromJson(CONFIG, CrossPromoConfig.class);
        assertTrue(config.isEnabled());
        Campaign a = config.getCampaign("a");
        // An empty promo_type reads as unknown.
        assertEquals("unknown", a.getType());
        // With start 3 and interval 2 the campaign shows at 3, 5, 7 and so on: 2 is before the
        // start, and 4 falls between steps.
        assertFalse(a.canBeShown(2));
        assertTrue(a.canBeShown(3));
        assertFalse(a.canBeShown(4));
        assertTrue(a.canBeShown(5));
        // Campaign b has no start or interval and is not shown at 1.
        assertFalse(config.getCampaign("b").canBeShown(1));
        assertNull(config.getCampaign("c"));
        assertNull(CrossPromoConfig.empty().getCampaign("a"));
    }

    @Test
    public void equalityAndParcellingKeepEveryField() {
        CrossPromoConfig config = new Gson().fromJson(CONFIG, CrossPromoConfig.class);
        assertEquals(config, new Gson().fromJson(CONFIG, CrossPromoConfig.class));
        // Only the id of b changes: its URL ends in /b followed by a quote, which does not match a
        // quoted b.
        assertNotEquals(config, new Gson().fromJson(CONFIG.replace("\"b\"", "\"c\""), CrossPromoConfig.class));

        for (Campaign campaign : config.getCrossPromoCampaigns()) {
            // A count other than the default must survive the parcel too.
            campaign.setCount(7);
            Parcel parcel = Parcel.obtain();
            campaign.writeToParcel(parcel, 0);
            // Rewinds the parcel, because reading from the write position would find no data.
            parcel.setDataPosition(0);
            assertEquals(campaign, Campaign.CREATOR.createFromParcel(parcel));
            parcel.recycle();
        }
    }
}
