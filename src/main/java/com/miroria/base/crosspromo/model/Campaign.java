/*
 * A cross-promo campaign that Gson fills from JSON keys such as promo_type and s_start, and that
 * Android can pass between components as a Parcelable. canBeShown turns a running promo count into
 * a yes/no decision using start and interval. The parcel constructor must read fields in exactly
 * the order writeToParcel writes them. equals compares every field.
 */
package com.miroria.base.crosspromo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;
import com.miroria.base.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Campaign implements Parcelable {
    @Nullable
    @SerializedName("promo_type")
    String type = "unknown";
    @Nullable
    @SerializedName("promo_id")
    String id;
    @SerializedName("s_count")
    int count;
    @SerializedName("s_start")
    protected int start;
    @SerializedName("s_interval")
    int interval;
    @Nullable
    @SerializedName("app_package_name")
    String appPackageName;
    @Nullable
    @SerializedName("click_url")
    private String clickUrl;
    @Nullable
    @SerializedName("impression_url")
    private String impressionUrl;

    /**
     * Reads type, id, start, interval, count and then the three strings. This is not the
     * declaration order, so changing either this or writeToParcel alone would shift the ints into
     * the wrong fields.
     */
    protected Campaign(Parcel in) {
        type = in.readString();
        id = in.readString();
        start = in.readInt();
        interval = in.readInt();
        count = in.readInt();
        appPackageName = in.readString();
        clickUrl = in.readString();
        impressionUrl = in.readString();
    }

    public Campaign() {
        //by gson
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild Campaign objects from a
     * Parcel.
     */
    public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {
        @Override
        public Campaign createFromParcel(Parcel in) {
            return new Campaign(in);
        }

        @Override
        public Campaign[] newArray(int size) {
            return new Campaign[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id);
        dest.writeInt(start);
        dest.writeInt(interval);
        dest.writeInt(count);
        dest.writeString(appPackageName);
        dest.writeString(clickUrl);
        dest.writeString(impressionUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        return -1;
    }

    @NonNull
    public String getType() {
        // Returns "unknown" when TextUtils.isEmpty judges the stored type empty, so callers always
        // get a label even if the JSON or parcel carried none.
        if (TextUtils.isEmpty(type)) {
            return "unknown";
        }
        return type;
    }

    @Nullable
    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public int getStart() {
        return start;
    }

    public int getInterval() {
        return interval;
    }

    @Nullable
    public String getAppPackageName() {
        return appPackageName;
    }

    @Nullable
    public String getClickUrl() {
        return clickUrl;
    }

    @Nullable
    public String getImpressionUrl() {
        return impressionUrl;
    }

    /**
     * Shown first at count start and then every interval counts after it. For example, with start
     * 3 and interval 2, counts 3, 5 and 7 pass, while 4 fails on the modulo and 2 fails because it
     * is below start. A start or interval of zero or less never passes, and checking interval
     * first also prevents a modulo by zero. Because promoCount is at least start, the difference
     * is non-negative. The count field plays no part in this decision.
     */
    public boolean canBeShown(int promoCount) {
        return interval > 0 && start > 0
                && promoCount >= start
                && (promoCount - start) % interval == 0;
    }

    @VisibleForTesting
    public void setStart(int start) {
        this.start = start;
    }

    @VisibleForTesting
    public void setInterval(int interval) {
        this.interval = interval;
    }

    @VisibleForTesting
    public void setCount(int count) {
        this.count = count;
    }

    public void setClickUrl(@Nullable String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setImpressionUrl(@Nullable String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    /**
     * Builds a new list on every call, so changing the result does not affect this campaign.
     */
    public List<String> getData() {
        return new ArrayList<>();
    }

    public boolean isCacheable() {
        return false;
    }

    /**
     * The getClass check means an instance of a subclass never equals a plain Campaign, even when
     * all fields match. ObjectsCompat.equals treats two null strings as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Campaign campaign = (Campaign) o;
        return start == campaign.start
                && interval == campaign.interval
                && count == campaign.count
                && ObjectsCompat.equals(type, campaign.type)
                && ObjectsCompat.equals(id, campaign.id)
                && ObjectsCompat.equals(appPackageName, campaign.appPackageName)
                && ObjectsCompat.equals(clickUrl, campaign.clickUrl)
                && ObjectsCompat.equals(impressionUrl, campaign.impressionUrl);
    }
}
