/*
 * Runs one vivo payment at a time and recovers orders whose result was not confirmed. pay checks
 * the running flag and the provider, saves payId, then a worker thread builds the pay info while
 * the UI thread calls payV2, whose callback maps result codes onto the listener. For -100 the
 * trans number is written to the vivo_pay preferences and a missed-order query starts. SdkClient
 * routes the answer to checkOrder, which completes that order or keeps the others in missOrders
 * for check_pay. State lives in static fields, and checkOrder relies on the activity saved by
 * onCreate.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cylaza.sdk.bean.OrderBean;
import com.cylaza.sdk.bean.RoleInfoBean;
import com.cylaza.sdk.utils.VivoUnionHelper;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.SdkProxy;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Pay {
    private static String TAG = "Pay";

    //正在调用支付接口中
    private static boolean running = false;

    /**
     * Maps vivo result codes, as strings, to failure messages; a code without an entry makes the
     * message begin with null.
     */
    private static Map<String, String> vivoErrorMsg = new HashMap<String, String>();

    static {
        vivoErrorMsg.put("0", "支付成功");
        vivoErrorMsg.put("-1", "支付取消");
        vivoErrorMsg.put("-2", "其他错误");
        vivoErrorMsg.put("-3", "参数错误");
        vivoErrorMsg.put("-4", "支付结果请求超时");
        vivoErrorMsg.put("-6", "初始化失败");
    }

    private static Activity _activity;
    private static Handler _handler;
    /**
     * _listener and _transNo hold the order whose result came back as -100, so that checkOrder can
     * finish it once the missed-order query reports that trans number.
     */
    private static OnPayListener _listener;
    private static String _transNo;

    public static void init(Activity activity) {

    }

    public static void onCreate(Activity activity) {
        _activity = activity;
        _handler = new Handler(_activity.getMainLooper());
    }

    public static void onPause(Activity activity) {

    }

    public static void onResume(Activity activity) {


    }


    public static void onDestroy(Activity activity) {


    }


    public static void onDestroy() {
        onDestroy(_activity);
    }

    public static OnPayListener myListener;

    /**
     * @param activity
     * @param payId    xml:android:id
     * @param order    订单
     * @param listener 支付结果回调
     */
    public static void pay(Activity activity, String payId, final PayOrder order, final OnPayListener listener) {
        // 支付接口调用中时不再发起支付
        if (running)
            return;

        // The provider stored by App.init is the fallback; a non-empty ability field in the pay
        // policies overrides it, and a parse failure keeps the fallback.
        String provider = SdkProxy.getAppInfo(".", "provider");

        try {
            // 读取当前支付策略
            String policies = SdkProxy.getPayPolicies(activity);
            if (policies != null && policies.length() > 0) {
                JSONObject obj = new JSONObject(policies);
                provider = obj.optString("ability", provider);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("vivo".equals(provider)) {
            // From here running makes later pay calls return silently, without calling their
            // listener, until the vivo callback or the worker's catch clears it.
            running = true;
            // payId is committed to disk before the SDK is called.
            beforePay(activity, payId);
            vivoPay(activity, order, listener);
        } else {
            // Any other provider fails at once and leaves running unchanged.
            listener.onPayFailure(-1, "暂未开通");
        }
    }

    //vivo
    private static void vivoPay(final Activity activity, final PayOrder order, final OnPayListener listener) {
        showProgress(activity);
        // The pay info is built on a worker thread, and the SDK call itself is posted back to the
        // UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The parsed object is not kept; a missing or malformed fee config throws here
                    // and takes the failure path before any SDK call.
                    new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));

                    String productName = order.getName();
                    String productDesc = order.getDesc();
                    String price = String.valueOf(order.getAmount());
                    // Uses the openid from App's login callback; the role info gets only empty
                    // fields.
                    VivoPayInfo vivoPayInfo = VivoSign.createPayInfo(App.vivo_openid, new OrderBean(order.getId(), "", "", price, productName, productDesc, new RoleInfoBean("", "", "", "", "", "", "")));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VivoUnionSDK.payV2(activity, vivoPayInfo, new VivoPayCallback() {
                                @Override
                                public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                                    Log.i(TAG, "onVivoPayResult: " + orderResultInfo.getTransNo());
                                    // Every result first dismisses the dialog and clears running,
                                    // so another pay can start.
                                    dismissProgress();
                                    running = false;
                                    if (resultCode == 0) {
                                        afterPay(activity);

                                        // 上报订单
                                        VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo());
                                        listener.onPaySuccess();
                                    } else if (resultCode == -1) {  //用户取消支付
                                        afterPay(activity);
                                        listener.onPayCanceled();
                                    } else if (resultCode == -100) {
                                        // For -100 the payment went through but its result is not
                                        // confirmed. afterPay is skipped, so the transNo written
                                        // by startPay stays on disk. The listener is kept without
                                        // being called until checkOrder or check_pay sees the
                                        // order.
                                        _listener = listener;
                                        _transNo = orderResultInfo.getTransNo();
                                        try {
                                            // 记录状态到磁盘
                                            JSONObject param = new JSONObject();
                                            param.put("transNo", orderResultInfo.getTransNo());
                                            startPay(activity, param);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        //resultCode=-100 用户已支付成功,后台查询订单结果未出来,需查询漏单
                                        VivoUnionHelper.queryMissOrderResult(App.vivo_openid);
                                    } else {
                                        //resultCode=-2 其他错误,参考vivoErrorMsg
                                        //resultCode=-4 支付结果请求超时
                                        afterPay(activity);
                                        // The failure code is always -2 here; for example,
                                        // resultCode -4 gives the timeout message followed by
                                        // [-4].
                                        listener.onPayFailure(-2, vivoErrorMsg.get(String.valueOf(resultCode)) + "[" + resultCode + "]");
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception exception) {
                    // This runs on the worker thread, so the listener here is called off the UI
                    // thread.
                    Log.e("PAY_GET", "异常：" + exception.getMessage());
                    afterPay(activity);
                    running = false;
                    listener.onPayFailure(-1, "异常");
                    dismissProgress();
                }
            }
        }).start();
    }

    private static ProgressDialog dialog;

    public static void showProgress(Activity activity) {
        // Any earlier dialog is closed first, so only one is shown at a time; it cannot be
        // cancelled, so it stays until a result or failure dismisses it.
        dismissProgress();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("");
        dialog.show();
    }

    public static void dismissProgress() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    private static String formatPrice(int price) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Divides by 100 in float and formats with two decimals; for example, 199 gives 1.99 and 5
        // gives 0.05.
        return df.format((float) price / 100.0f);
    }

    private static void beforePay(Activity activity, String payId) {
        SharedPreferences sp = activity.getSharedPreferences("vivo_pay", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("payId", payId);
        // commit writes synchronously, so the value is on disk before payment continues.
        ed.commit();
    }

    private static void startPay(Activity activity, JSONObject params) {
        SharedPreferences sp = activity.getSharedPreferences("vivo_pay", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("params", params.toString());
        ed.commit();
        // isPaying stays true from here until afterPay removes params.
        isPaying = true;
    }

    /**
     * Clears both keys and isPaying; it is called on success, cancel, failure and once a pending
     * order is confirmed.
     */
    private static void afterPay(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("vivo_pay", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.remove("payId");
        ed.remove("params");
        ed.commit();
        isPaying = false;
    }

    public static void check_pay(Activity activity, String payId, PayOrder order, OnPayListener listener) {
        //检测是否有未支付成功的，而通知cp支付成功的，如有，需要再次调用listener.onPaySuccess()
        SharedPreferences sp = activity.getSharedPreferences("vivo_pay", Context.MODE_PRIVATE);
        // Only a stored params entry, written after a -100 result, means an order still awaits
        // confirmation.
        if (sp.contains("params")) {
            try {
                JSONObject params = new JSONObject(sp.getString("params", "{}"));
                String transNo = params.optString("transNo", "");
                // missOrders holds the orders checkOrder did not match to the current pay. For
                // example, with stored transNo T1 and missOrders [T0, T1], T1 is reported
                // successful and removed; with no match, params stays on disk for the next call.
                for (OrderResultInfo orderResultInfo : missOrders) {
                    if (orderResultInfo.getTransNo().equals(transNo)) {
                        if (listener != null) {
                            listener.onPaySuccess();
                        }
                        //校验完之后需要上报
                        VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo(), true);
                        afterPay(activity);
                        missOrders.remove(orderResultInfo);
                        // The break is required because removing from the list inside a for-each
                        // would throw ConcurrentModificationException on the next step.
                        break;
                    }
                }
            } catch (Exception e) {
                listener.onPayFailure(-1, "params error");
            }
        }
    }

    private static boolean isPaying = false;
    private static List<OrderResultInfo> missOrders = new ArrayList<>();

    public static void checkOrder(List<OrderResultInfo> orderResultInfos) {
        //cp调用查询方法后，sdk会回调该方法。当前支付的订单直接回调成功并上报，其余订单留待check_pay处理
        missOrders.clear();
        // missOrders is reset on every callback, so it only holds the latest batch, and a null or
        // empty batch leaves it empty.
        if (orderResultInfos == null || orderResultInfos.isEmpty()) {
            return;
        }

        for (OrderResultInfo orderResultInfo : orderResultInfos) {
            // Matches the order left by a -100 result; this is where that pay's listener finally
            // hears of success and the disk state is cleared.
            if (!TextUtils.isEmpty(_transNo) && orderResultInfo.getTransNo().equals(_transNo)) {
                if (_listener != null)
                    _listener.onPaySuccess();
                VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo(), true);
                afterPay(_activity);
            } else {
                // Other orders wait here until check_pay finds a matching stored transNo.
                missOrders.add(orderResultInfo);
            }
        }
    }

    /**
     * isSucc is fixed at true, so the order is always reported complete with the true flag.
     */
    private static void sendProp(OrderResultInfo orderResultInfo) {
        //调用cp的发货接口，返回发货成功与否
        boolean isSucc = true;

        //完成上报
        if (isSucc) {
            VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo(), true);
        }
    }

    /**
     * True while stored params await a missed-order confirmation.
     */
    public static boolean isIsPaying() {
        return isPaying;
    }

}
