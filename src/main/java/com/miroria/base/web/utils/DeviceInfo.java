/*
 * A snapshot of device, display, locale and app facts, gathered once in the constructor and then
 * read through getters, mostly by DeviceInfoSerializer. Most values are fixed at construction.
 * getLanguageCode instead reads the default locale on each call, so it can differ from getLocale
 * after a locale change. The ads module version is a static value found by reflection when the
 * class loads, and all instances share it. Reading the Android ID also initialises Identification
 * as a side effect.
 */
package com.miroria.base.web.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.miroria.base.utils.AppUtils;
import com.miroria.base.web.identification.Identification;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {

    private static String adsModuleVersion = getAdsModuleVersionInternal();

    private static final String PLATFORM_NAME = "android";

    @NonNull
    private String deviceBrand = Build.BRAND;

    @NonNull
    private String deviceCodename = Build.DEVICE;

    @NonNull
    private String deviceModel = Build.MODEL;

    @NonNull
    private String deviceOEM = Build.MANUFACTURER;

    @NonNull
    private String bundleId;

    @NonNull
    private String appVersionName;

    @NonNull
    private final String appVersionCode;

    @NonNull
    private String deviceType;

    @NonNull
    private String resolutionApp;

    @NonNull
    private String resolutionReal;

    @NonNull
    private String densityCode;

    @NonNull
    private String density;

    @NonNull
    private String platform;

    @NonNull
    private String osVersion;

    @NonNull
    private Locale locale;

    private float timeZoneOffset;

    @Nullable
    private String advertisingId;

    @Nullable
    private String androidId;

    @Nullable
    private String instanceId;

    @Nullable
    private String adjustId;

    @NonNull
    private String appId;

    private boolean limitedAdTracking;

    public DeviceInfo(@NonNull Context context) {
        this.bundleId = AppUtils.getPackageName(context);
        this.appVersionName = AppUtils.getVersionName(context);
        this.appVersionCode = AppUtils.getVersionCode(context);

        // The string resource is looked up by name. If no string named device_type exists,
        // getIdentifier returns 0 and getString then throws Resources.NotFoundException.
        int deviceTypeId = context.getResources().getIdentifier("device_type", "string", context.getPackageName());
        this.deviceType = context.getString(deviceTypeId);

        // Both resolutions come from the default display and are formatted as width x height, for
        // example "1080x2280".
        this.resolutionApp = getResolutionApp(context);
        this.resolutionReal = getResolutionReal(context);

        this.densityCode = DeviceInfo.getDeviceDensityCode(context);
        // density holds the numeric dpi and densityCode holds its bucket name; both come from the
        // same densityDpi reading.
        this.density = String.valueOf(DeviceInfo.getDeviceDensity(context));

        this.platform = PLATFORM_NAME;

        this.osVersion = Build.VERSION.RELEASE;

        this.locale = Locale.getDefault();

        // Takes the offset for the current instant, so daylight saving is included, and converts
        // it from milliseconds to hours. A zone at +5:30 gives 19,800,000 / 3,600,000 = 5.5.
        this.timeZoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000f * 60 * 60);

        // init is used rather than getInstance, so the singleton exists even if nothing created it
        // earlier.
        this.androidId = Identification.init(context).getAndroidId();

        this.appId = context.getPackageName();
    }

    @Nullable
    public String getAdvertisingId() {
        return advertisingId;
    }

    @Nullable
    public String getInstanceId() {
        return instanceId;
    }

    @Nullable
    public String getAdjustId() {
        return adjustId;
    }

    @Nullable
    public String getAndroidId() {
        return androidId;
    }

    @NonNull
    public String getBundleId() {
        return bundleId;
    }

    @NonNull
    public String getAppVersionName() {
        return appVersionName;
    }

    @NonNull
    public String getAppVersionCode() { return appVersionCode; }

    @NonNull
    public String getLanguageCode() {
        return Locale.getDefault().toString();
    }

    @NonNull
    public String getDeviceType() {
        return deviceType;
    }

    @NonNull
    public String getDeviceCodename() {
        return deviceCodename;
    }

    @NonNull
    public String getDeviceBrand() {
        return deviceBrand;
    }

    @NonNull
    public String getDeviceOEM() {
        return deviceOEM;
    }

    @NonNull
    public String getDeviceModel() {
        return deviceModel;
    }

    @NonNull
    public String getPlatform() {
        return platform;
    }

    @NonNull
    public String getOsVersion() {
        return osVersion;
    }

    @NonNull
    public Locale getLocale() {
        return locale;
    }

    public float getTimeZoneOffset() {
        return timeZoneOffset;
    }

    @NonNull
    public String getAppId() {
        return appId;
    }

    @NonNull
    public String getResolutionApp() {
        return resolutionApp;
    }

    @NonNull
    public String getResolutionReal() {
        return resolutionReal;
    }

    @NonNull
    public String getDensityCode() {
        return densityCode;
    }

    @NonNull
    public String getDensity() {
        return density;
    }

    public boolean isLimitedAdTracking() {
        return limitedAdTracking;
    }

    @NonNull
    public String getAdsModuleVersion() {
        return adsModuleVersion;
    }

    //region private static methods

    @NonNull
    private static String getResolutionApp(@NonNull Context context) {
        // Display.getSize reports the area available to the app, which excludes system
        // decorations, so it can be smaller than the real size.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            // Without a WindowManager, both resolution fields fall back to "unknown" instead of a
            // size.
            return "unknown";
        }
        Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);
        return outPoint.x + "x" + outPoint.y;
    }

    @NonNull
    private static String getResolutionReal(@NonNull Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return "unknown";
        }
        Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();
        // Below API 17 getRealSize is unavailable, so the point keeps its default and the result
        // is "0x0".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(outPoint);
        }
        return outPoint.x + "x" + outPoint.y;
    }

    private static int getDeviceDensity(Context ctx) {
        // Returns the raw dpi value, for example 480 on an XXHDPI screen; the constructor stores
        // it as a string.
        return ctx.getResources().getDisplayMetrics().densityDpi;
    }

    @NonNull
    private static String getDeviceDensityCode(Context ctx) {
        // Only the exact constants map to a code, so in-between densities such as 420 dpi fall
        // through to "Unknown".
        switch (getDeviceDensity(ctx)) {
            case DisplayMetrics.DENSITY_LOW:
                return "LDPI";
            case DisplayMetrics.DENSITY_MEDIUM:
                return "MDPI";
            // DENSITY_TV (213 dpi) sits between MDPI and HDPI and gets its own code.
            case DisplayMetrics.DENSITY_TV:
                return "TV";
            case DisplayMetrics.DENSITY_HIGH:
                return "HDPI";
            case DisplayMetrics.DENSITY_XHIGH:
                return "XHDPI";
            case DisplayMetrics.DENSITY_XXHIGH:
                return "XXHDPI";
            case DisplayMetrics.DENSITY_XXXHIGH:
                return "XXXHDPI";
            default:
                return "Unknown";
        }
    }

    @NonNull
    private static String getAdsModuleVersionInternal() {
        try {
            // The class is looked up by name, so this class works without the ads module on the
            // classpath. Any failure, including a missing class or field, yields an empty string.
            Class<?> clazz = Class.forName("com.miroria.base.ads.BuildConfig");
            Field field = clazz.getField("VERSION_NAME");
            // Field.get ignores the instance argument for a static field. If newInstance fails,
            // the catch below returns an empty string.
            return String.valueOf(field.get(clazz.newInstance()));
        } catch (Exception e) {
            return "";
        }
    }
    //endregion
}
