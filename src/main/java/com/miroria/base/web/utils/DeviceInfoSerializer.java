/*
 * Writes a DeviceInfo into a multipart form as one text part per field, under fixed form field
 * names. Nothing is cached: each serialize call reads the getters again and appends to the
 * caller's builder. Calling it twice on one builder therefore adds every part twice.
 */
package com.miroria.base.web.utils;

import android.support.annotation.NonNull;

import okhttp3.MultipartBody;

public class DeviceInfoSerializer {

    @NonNull
    private final DeviceInfo mDeviceInfo;

    public DeviceInfoSerializer(@NonNull DeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    public void serialize(@NonNull MultipartBody.Builder builder) {

        // Every payload is tagged with source "launch", which is a constant and not a DeviceInfo
        // value.
        builder.addFormDataPart("source", "launch");
        builder.addFormDataPart("devicetype", mDeviceInfo.getDeviceType());
        builder.addFormDataPart("device_codename", mDeviceInfo.getDeviceCodename());
        builder.addFormDataPart("device_brand", mDeviceInfo.getDeviceBrand());
        builder.addFormDataPart("device_manufacturer", mDeviceInfo.getDeviceOEM());
        builder.addFormDataPart("device_model", mDeviceInfo.getDeviceModel());
        builder.addFormDataPart("resolution_app", mDeviceInfo.getResolutionApp());
        builder.addFormDataPart("resolution_real", mDeviceInfo.getResolutionReal());
        builder.addFormDataPart("platform", mDeviceInfo.getPlatform());
        builder.addFormDataPart("os_version", mDeviceInfo.getOsVersion());
        builder.addFormDataPart("locale", mDeviceInfo.getLocale().toString());
        // The nullable identifiers are replaced by empty strings because a form part needs a
        // non-null value.
        builder.addFormDataPart("google_ad_id", mDeviceInfo.getAdvertisingId() == null ? "" : mDeviceInfo.getAdvertisingId());
        builder.addFormDataPart("instance_id", mDeviceInfo.getInstanceId() == null ? "" : mDeviceInfo.getInstanceId());
        builder.addFormDataPart("android_id", mDeviceInfo.getAndroidId() == null ? "" : mDeviceInfo.getAndroidId());
        builder.addFormDataPart("adid", mDeviceInfo.getAdjustId() == null ? "" : mDeviceInfo.getAdjustId());
        builder.addFormDataPart("app_id", mDeviceInfo.getAppId());
        builder.addFormDataPart("app_version", mDeviceInfo.getAppVersionName());
        // Boolean and float values are sent as their Java string forms, for example "false" and
        // "5.5".
        builder.addFormDataPart("limited_ad_tracking", String.valueOf(mDeviceInfo.isLimitedAdTracking()));
        builder.addFormDataPart("utc_offset", String.valueOf(mDeviceInfo.getTimeZoneOffset()));
        builder.addFormDataPart("app_version_code", mDeviceInfo.getAppVersionCode());
        builder.addFormDataPart("device_density_code", mDeviceInfo.getDensityCode());
        builder.addFormDataPart("device_density", mDeviceInfo.getDensity());
        // An empty string here means the ads module version could not be read by reflection.
        builder.addFormDataPart("ads_version", mDeviceInfo.getAdsModuleVersion());
    }
}
