/*
 * The cross-promo settings that Gson reads from JSON: a list of campaigns, an enabled flag and a
 * cache value. getCrossPromoCampaigns never returns null, and getCampaign searches the list in
 * order for an id. equals compares the two ints and then the campaign lists element by element, in
 * order.
 */
package com.miroria.base.crosspromo.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CrossPromoConfig {
    @Nullable
    @SerializedName("campaigns")
    private ArrayList<Campaign> crossPromoCampaigns;

    /**
     * Only the value 1 counts as enabled; 0, 2 and -1 all turn the feature off.
     */
    @SerializedName("enabled")
    private int enabled;

    @SerializedName("cache")
    private int cache;

    @NonNull
    public ArrayList<Campaign> getCrossPromoCampaigns() {
        // When the field is null, this returns a new detached list, so anything added to it is
        // lost. When the field is set, the field itself is returned, so changes to the result
        // affect this config.
        if (crossPromoCampaigns == null) {
            return new ArrayList<>();
        }
        return crossPromoCampaigns;
    }

    /**
     * If several campaigns share an id, the first one in list order wins. Campaigns with a null id
     * never match, because id.equals(null) is false.
     */
    @Nullable
    public Campaign getCampaign(@NonNull String id) {
        if (crossPromoCampaigns == null || crossPromoCampaigns.isEmpty()) {
            return null;
        }
        for (Campaign campaign : crossPromoCampaigns) {
            if (id.equals(campaign.getId())) {
                return campaign;
            }
        }
        return null;
    }


    /**
     * Has a null campaign list and enabled set to 0, so both isEnabled and hasCrossPromoCampaigns
     * return false.
     */
    public static CrossPromoConfig empty() {
        return new CrossPromoConfig();
    }

    public boolean hasCrossPromoCampaigns() {
        return crossPromoCampaigns != null && !crossPromoCampaigns.isEmpty();
    }

    public void setCrossPromoCampaigns(@Nullable ArrayList<Campaign> crossPromoCampaigns) {
        this.crossPromoCampaigns = crossPromoCampaigns;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled == 1;
    }

    public int getCache() {
        return cache;
    }

    public void setCache(int cache) {
        this.cache = cache;
    }

    @Override
    public int hashCode() {
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CrossPromoConfig that = (CrossPromoConfig) o;
        // The int fields are boxed to Integer, which compares them by value.
        return ObjectsCompat.equals(enabled, that.enabled)
                && ObjectsCompat.equals(cache, that.cache) && equalsList(crossPromoCampaigns, that.crossPromoCampaigns);
    }

    /**
     * The comparison depends on order, so [A, B] does not equal [B, A]. A null list also does not
     * equal an empty list, even though getCrossPromoCampaigns returns an empty list in both cases.
     */
    private boolean equalsList(ArrayList<Campaign> campaigns, ArrayList<Campaign> otherCampaigns) {
        if (campaigns == otherCampaigns) {
            return true;
        }
        if (campaigns == null || otherCampaigns == null ||
                campaigns.size() != otherCampaigns.size()) {
            return false;
        }
        for (int i = 0; i < campaigns.size(); i++) {
            if (!ObjectsCompat.equals(campaigns.get(i), otherCampaigns.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    @NonNull
    public String toString() {
        return "CrossPromoConfig{" +
                "enabled='" + enabled + '\'' +
                ", cache=" + cache +
                ", crossPromoCampaigns=" + crossPromoCampaigns +
                '}';
    }
}
