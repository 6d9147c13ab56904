/*
 * Static @UnityCallable entry points for store operations, each taking one string argument.
 * EasyStoreBuy parses its argument with UnityParams and fetches the engine activity through
 * UnityReflection; the other entry points have empty bodies.
 */
package com.miroria.base.billing.unity;

import android.support.annotation.NonNull;

import com.miroria.base.unity.UnityCallable;
import com.miroria.base.unity.UnityParams;
import com.miroria.base.unity.UnityReflection;

import java.util.HashMap;

@UnityCallable
public class BillingPlugin {

    private static String UNITY_OBJECT = "UnityBillingPlugin";

    public BillingPlugin() {
        // Do nothing
    }

    @UnityCallable
    public static void EasyStoreInit(String args) {

    }

    @NonNull
    private static HashMap<String, String> parseProducts(@NonNull UnityParams params) {
        // Returns a new empty map on each call without reading params.
        return new HashMap<>();
    }

    @UnityCallable
    public static void EasyStoreBuy(String args) {
        UnityParams.parse(args, "couldn't parse buy params");
        UnityReflection.getUnityActivity();

    }

    @UnityCallable
    public static void EasyStoreConsume(String args) {

    }

    @UnityCallable
    public static void EasyStoreAddProducts(String args) {

    }

    @UnityCallable
    public static void EasyStorePurchaseScreen(String args) {

    }

    @UnityCallable
    public static void EasyStoreLoad(String args) {

    }

}
