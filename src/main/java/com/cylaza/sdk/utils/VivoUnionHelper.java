/*
 * Static pass-through wrappers around the union SDK's login, payment, role-report and order-report
 * calls, plus key names for app, payment and role parameters. Each method forwards its arguments
 * unchanged, except the reportOrderComplete overloads. Those drop null or empty input before
 * calling the SDK, and the single-number forms build the list the SDK call takes.
 */
package com.cylaza.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

public class VivoUnionHelper {

    private static final String TAG = "VivoUnionHelper";
    /**
     * Parameter key names; this class never reads them, callers use them to look values up.
     */
    public static final String APP_ID_PARAM = "appId";
    public static final String CP_ID_PARAM = "cpId";

    public static final String PRODUCT_NAME = "productName";
    public static final String PRODUCT_DESC = "productDesc";
    public static final String VERSION = "version";
    public static final String NOTIFY_URL = "notifyUrl";
    public static final String ORDER_AMOUNT = "orderAmount";
    public static final String CP_ORDER_NUMBER = "cpOrderNumber";
    public static final String EXT_INFO = "extInfo";

    public static final String ROLE_NAME = "roleName";
    public static final String ROLE_ID = "roleId";
    public static final String LEVEL = "level";
    public static final String SERVER_NAME = "serverName";
    public static final String BALANCE = "balance";
    public static final String VIP = "vip";
    public static final String PARTY = "party";
    public static final String ORDER_NUMBER = "orderNumber";


    /**
     * Mutable static holders; nothing in this class assigns or reads them, so their values come
     * from callers.
     */
    public static String APP_ID;
    public static String CP_ID;
    public static String APP_KEY;

    public static void login(Activity activity) {
        VivoUnionSDK.login(activity);
    }

    public static void payV2(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback mVivoPayCallback) {
        VivoUnionSDK.payV2(activity, vivoPayInfo, mVivoPayCallback);
    }

    /**
     * Same as payV2 but with an extra payWay argument passed straight through to the SDK.
     */
    public static void payNowV2(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback mVivoPayCallback, int payWay) {
        VivoUnionSDK.payNowV2(activity, vivoPayInfo, mVivoPayCallback, payWay);
    }

    public static void registerMissOrderEventHandler(Context applicationContext, MissOrderEventHandler missOrderEventHandler) {
        VivoUnionSDK.registerMissOrderEventHandler(applicationContext, missOrderEventHandler);
    }

    public static void reportRoleInfo(VivoRoleInfo vivoRoleInfo) {
        VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
    }

    public static void queryMissOrderResult(String openid) {
        VivoUnionSDK.queryMissOrderResult(openid);
    }

    public static void reportOrderComplete(List<String> list) {
        // Null or empty lists are skipped without calling the SDK; a non-empty list is reported
        // with the flag true.
        if (null != list && !list.isEmpty()) {
            VivoUnionSDK.reportOrderComplete(list, true);
        }
    }

    public static void reportOrderComplete(String transNo) {
        // A single transaction number is wrapped in a new one-element list and reported with the
        // flag false; null or empty numbers are ignored.
        if (!TextUtils.isEmpty(transNo)) {
            List<String> list = new ArrayList<>();
            list.add(transNo);
            VivoUnionSDK.reportOrderComplete(list, false);
        }
    }

    public static void reportOrderComplete(String transNo, boolean isOneOrderMaxReportNum) {
        // Like the single-number overload, but the caller chooses the flag: ("T1", true) reports
        // the list ["T1"] with true.
        if (!TextUtils.isEmpty(transNo)) {
            List<String> list = new ArrayList<>();
            list.add(transNo);
            VivoUnionSDK.reportOrderComplete(list, isOneOrderMaxReportNum);
        }
    }
}
