/*
 * Request manager for config data, built on BaseRequestManager with its ConnectionManager. It
 * holds the config settings and a device-info serializer. It also declares action names for adid,
 * config, promo and firebase_config requests, and a firebase_config parameter name.
 */
package com.miroria.base.config.web;

import android.content.Context;
import android.support.annotation.NonNull;

import com.miroria.base.config.ConfigSettings;
import com.miroria.base.web.BaseRequestManager;
import com.miroria.base.web.ConnectionManager;
import com.miroria.base.web.utils.DeviceInfo;
import com.miroria.base.web.utils.DeviceInfoSerializer;

/**
 * Config request manager.
 */

public class ConfigRequestManager extends BaseRequestManager {

    private static final String ACTION_ADID = "adid";
    private static final String ACTION_CONFIG = "config";
    private static final String ACTION_CROSSPROMO_CONFIG = "promo";
    private static final String ACTION_FIREBASE_CONFIG = "firebase_config";

    private static final String PARAM_FIREBASE_CONFIG = "firebase_config";

    @NonNull
    private final DeviceInfoSerializer mDeviceInfoSerializer;
    @NonNull
    private final ConfigSettings mSettings;

    public ConfigRequestManager(@NonNull Context context, @NonNull ConnectionManager connectionManager, @NonNull ConfigSettings settings) {
        super(context, connectionManager);
        mSettings = settings;

        // The serializer wraps a DeviceInfo made from the same context and is created once per
        // manager.
        mDeviceInfoSerializer = new DeviceInfoSerializer(new DeviceInfo(context));
    }

}
