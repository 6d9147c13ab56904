/*
 * Checks two helpers. Config walks nested JSON objects by a separator the caller chooses. VivoSign
 * builds a pay info whose signature the private md5 helper recomputes from scratch.
 */
package com.cylaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.cylaza.sdk.bean.OrderBean;
import com.cylaza.sdk.bean.RoleInfoBean;
import com.cylaza.sdk.utils.Config;
import com.cylaza.sdk.utils.VivoUnionHelper;
import com.vivo.unionsdk.open.VivoPayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The settings reader and the payment signature. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void configWalksNestedObjectsByTheSeparator() throws Exception {
        Config config = new Config("{\"a\":{\"b\":{\"c\":1},\"d\":\"x\"}}");
        // A nested object comes back as its JSON text and a leaf number as its string, while a
        // missing key or a path that runs through a string gives null.
        assertEquals("{\"c\":1}", config.get(".", "a.b"));
        assertEquals("1", config.get("/", "a/b/c"));
        assertNull(config.get(".", "a.e"));
        assertNull(config.get(".", "a.d.f"));
    }

    @Test
    public void payInfoIsSignedOverTheSortedNonEmptyParameters() throws Exception {
        // These are static fields, so the values set here stay for any later test in the same run.
        VivoUnionHelper.APP_ID = "app";
        VivoUnionHelper.CP_ID = "";
        VivoUnionHelper.APP_KEY = "key";
        VivoPayInfo info = VivoSign.createPayInfo("open1", new OrderBean("o1", "", "", "600", "Coins", "金币",
                new RoleInfoBean("", "", "", "", "r1", "", "")));

        assertEquals("open1", info.getOpenId());
        assertFalse(info.getParams().containsKey(VivoUnionHelper.CP_ID_PARAM));
        // Keys ascend, so productDesc comes before productName. Empty values such as the CP id are
        // dropped, and the text ends with & and the hex MD5 of the app key.
        String text = "appId=app&cpOrderNumber=o1&orderAmount=600&productDesc=金币&productName=Coins&roleId=r1&" + md5("key");
        assertEquals(md5(text), info.getVivoSignature());
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Sign 1 keeps the number positive and %032x pads leading zeros, so the result is always
        // 32 lower-case hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
