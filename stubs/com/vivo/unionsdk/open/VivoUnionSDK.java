// Stand-in for the vivo union SDK (sign-in and billing service), which can't be had here.
// Login signs a local account in; payment answers unpaid unless a test has set the next result;
// paid orders are kept until they are reported complete. Callbacks arrive on the main looper.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";

    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderEventHandler;
    private static Integer nextPayResult;
    /** paid and unreported orders, by trans no, with the openid that paid them */
    private static final Map<String, String> paidOrders = new LinkedHashMap<>();

    public static void initSdk(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "initSdk " + appId);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /**
     * Signs in this device's local account, made once and kept in the app's preferences.
     */
    public static void login(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("vivo_union_account", Context.MODE_PRIVATE);
        if (!sp.contains("openid")) {
            sp.edit().putString("openid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        final String openid = sp.getString("openid", "");
        final String token = UUID.randomUUID().toString();
        post(new Runnable() {
            @Override
            public void run() {
                if (accountCallback != null) {
                    accountCallback.onVivoAccountLogin(openid, "player_" + openid.substring(0, 6), token);
                }
            }
        });
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    /**
     * For tests only: the result code of the next payment (0 paid, -100 paid but unconfirmed,
     * others failed). Without it a payment answers unpaid (-1).
     */
    public static void setNextPayResult(int resultCode) {
        nextPayResult = resultCode;
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, final VivoPayCallback callback) {
        final int resultCode = nextPayResult == null ? -1 : nextPayResult;
        nextPayResult = null;
        final OrderResultInfo result = new OrderResultInfo(UUID.randomUUID().toString().replace("-", ""));
        if (resultCode == 0 || resultCode == -100) {
            synchronized (paidOrders) {
                paidOrders.put(result.getTransNo(), payInfo.getOpenId());
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(resultCode, result);
            }
        });
    }

    public static void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int payWay) {
        payV2(activity, payInfo, callback);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    /**
     * Hands the account's paid and unreported orders to the missed-order handler.
     */
    public static void queryMissOrderResult(String openid) {
        final List<OrderResultInfo> orders = new ArrayList<>();
        synchronized (paidOrders) {
            for (Map.Entry<String, String> order : paidOrders.entrySet()) {
                if (order.getValue() != null && order.getValue().equals(openid)) {
                    orders.add(new OrderResultInfo(order.getKey()));
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (missOrderEventHandler != null) {
                    missOrderEventHandler.process(orders);
                }
            }
        });
    }

    public static void reportOrderComplete(List<String> transNos, boolean isOneOrderMaxReportNum) {
        synchronized (paidOrders) {
            paidOrders.keySet().removeAll(transNos);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i(TAG, "reportRoleInfo");
    }
}
