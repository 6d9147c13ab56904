/*
 * Turns an order and the logged-in openid into a signed VivoPayInfo. createPayInfo gathers the app
 * settings and the order and role fields into one map, put drops the empty ones, and sign hashes
 * the sorted map together with the app key. All methods are static and keep no state.
 */
package com.cylaza.sdk;

import android.text.TextUtils;

import com.cylaza.sdk.bean.OrderBean;
import com.cylaza.sdk.bean.RoleInfoBean;
import com.cylaza.sdk.utils.VivoUnionHelper;
import com.vivo.unionsdk.open.VivoPayInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds vivo payment requests and signs them with the app key.
 */
public class VivoSign {

    public static VivoPayInfo createPayInfo(String openid, OrderBean order) {
        Map<String, String> params = new HashMap<>();
        put(params, VivoUnionHelper.APP_ID_PARAM, VivoUnionHelper.APP_ID);
        put(params, VivoUnionHelper.CP_ID_PARAM, VivoUnionHelper.CP_ID);
        put(params, VivoUnionHelper.CP_ORDER_NUMBER, order.getCpOrderNumber());
        put(params, VivoUnionHelper.EXT_INFO, order.getExtInfo());
        put(params, VivoUnionHelper.NOTIFY_URL, order.getNotifyUrl());
        put(params, VivoUnionHelper.ORDER_AMOUNT, order.getOrderAmount());
        put(params, VivoUnionHelper.PRODUCT_NAME, order.getProductName());
        put(params, VivoUnionHelper.PRODUCT_DESC, order.getProductDesc());
        // getRoleInfo must not be null, since its fields are read straight away.
        RoleInfoBean role = order.getRoleInfo();
        put(params, VivoUnionHelper.BALANCE, role.getBalance());
        put(params, VivoUnionHelper.VIP, role.getVip());
        put(params, VivoUnionHelper.LEVEL, role.getLevel());
        put(params, VivoUnionHelper.PARTY, role.getParty());
        put(params, VivoUnionHelper.ROLE_ID, role.getRoleId());
        put(params, VivoUnionHelper.ROLE_NAME, role.getRoleName());
        put(params, VivoUnionHelper.SERVER_NAME, role.getServerName());
        // The signature covers exactly the map that is passed on, so a field dropped by put
        // appears in neither.
        return new VivoPayInfo(openid, params, sign(params, VivoUnionHelper.APP_KEY));
    }

    // Empty values are left out of the request and of its signature.
    private static void put(Map<String, String> params, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(name, value);
        }
    }

    /**
     * MD5 of the parameters sorted by name and joined as name=value with '&', followed by '&' and
     * the MD5 of the app key.
     */
    private static String sign(Map<String, String> params, String appKey) {
        StringBuilder text = new StringBuilder();
        // A TreeMap sorts the entries by name, e.g. {b=2, a=1} gives "a=1&b=2&", and the trailing
        // '&' joins the key hash.
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            text.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        return md5(text.append(md5(appKey)).toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero digits, so %032x pads the result back to the full 32
            // hex digits of the 16-byte digest.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is one of the algorithms every Java platform must provide, so this branch is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }
}
