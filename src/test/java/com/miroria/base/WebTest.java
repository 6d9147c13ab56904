/*
 * Tests the networking helpers on Robolectric: the HTTP client's User-Agent and network check, and
 * the API hosts chosen by the debug flag. It also tests the base request parameters and the
 * multipart form of device fields. The client test sends no real traffic. The device test pins the
 * default time zone and restores it in finally.
 */
package com.miroria.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import com.miroria.base.config.web.ConfigRequestManager;
import com.miroria.base.web.ConnectionManager;
import com.miroria.base.web.HostUtils;
import com.miroria.base.web.identification.Identification;
import com.miroria.base.web.utils.DeviceInfo;
import com.miroria.base.web.utils.DeviceInfoSerializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/** The web helpers: client, hosts, request params and device info. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Identification is a singleton; clearing it keeps the android id read in one test from
        // reaching another.
        Singletons.reset(Identification.class);
        // Android's runtime always sets it; a plain JVM doesn't.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }

    @Test
    public void clientSendsTheWebViewUserAgentAndSeesTheNetwork() throws Exception {
        ConnectionManager connectionManager = new ConnectionManager(app, "test");
        assertTrue(connectionManager.isNetworkAvailable());
        AtomicReference<Request> sent = new AtomicReference<>();
        // newBuilder keeps the client's setup and appends this interceptor last. It therefore
        // records the request after the client's own interceptors have changed it, then answers
        // with a built 204 instead of going to the network.
        connectionManager.getClient().newBuilder()
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    // OkHttp's Response.Builder refuses to build without a request, protocol, code
                    // and message.
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(204).message("")
                            .body(ResponseBody.create(MediaType.parse("text/plain"), "")).build();
                })
                .build()
                .newCall(new Request.Builder().url(HostUtils.getUrlApi(app)).build())
                .execute();
        String userAgent = ConnectionManager.getWebViewUserAgent(app).blockingGet();
        assertFalse(userAgent.isEmpty());
        assertEquals(userAgent, sent.get().header("User-Agent"));
    }

    @Test
    public void hostsFollowThePartnerAndTheDebugFlag() {
        // Without the debuggable flag the production host is used.
        assertEquals("https://api-nonogram-android.backend.example/api.php/terms", HostUtils.getUrlConsent(app));
        // The flag is set on the live ApplicationInfo, and the very next calls switch to the test
        // host, so the host is worked out again on each call. Robolectric gives each test a new
        // application, so the flag does not carry over.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals("https://api-nonogram-test-android.backend.example/api.php/gdpr", HostUtils.getUrlGdpr(app));
        assertEquals("https://api-nonogram-test-android.backend.example", HostUtils.getHostUrl(app));
    }

    @Test
    public void requestParamsAndDeviceFormFields() throws Exception {
        ConfigRequestManager requestManager = new ConfigRequestManager(app, new ConnectionManager(app, "test"), null);
        HashMap<String, String> params = requestManager.prepareBaseRequestParams("config").blockingGet();
        assertEquals("config", params.get("action"));
        // A new manager reports 0 until setOldUser(true), then 1.
        assertEquals("0", params.get("is_old_user"));
        requestManager.setOldUser(true);
        assertEquals("1", requestManager.prepareBaseRequestParams("config").blockingGet().get("is_old_user"));

        // Robolectric keeps this setting, and the device fields below pick the android id up from
        // it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        TimeZone zone = TimeZone.getDefault();
        // an hour ahead, on summer time all year
        TimeZone.setDefault(new SimpleTimeZone(3600000, "summer", Calendar.JANUARY, 1, 0, 0, Calendar.DECEMBER, 31, 0, 86400000));
        MultipartBody.Builder form = new MultipartBody.Builder();
        try {
            // The raw offset of 3600000 ms is one hour. Summer time runs from 1 January to the end
            // of 31 December and adds SimpleTimeZone's default saving of one more hour. The offset
            // is therefore two hours, which the form gives as 2.0.
            new DeviceInfoSerializer(new DeviceInfo(app)).serialize(form);
        } finally {
            // The default zone is JVM-wide, so it is put back even if serialize throws.
            TimeZone.setDefault(zone);
        }
        Map<String, String> fields = new HashMap<>();
        for (MultipartBody.Part part : form.build().parts()) {
            Buffer value = new Buffer();
            part.body().writeTo(value);
            // Takes the field name from the quoted name in the Content-Disposition header and
            // reads the part's body as UTF-8 text.
            fields.put(part.headers().get("Content-Disposition").replaceAll(".*name=\"(.*)\"", "$1"), value.readUtf8());
        }
        // Counted by distinct name, since a repeated name would overwrite its entry in the map.
        assertEquals(23, fields.size());
        assertEquals("launch", fields.get("source"));
        assertEquals("phone", fields.get("devicetype"));
        assertEquals("android", fields.get("platform"));
        assertEquals("a1b2", fields.get("android_id"));
        // The field is sent even when it is empty.
        assertEquals("", fields.get("google_ad_id"));
        assertEquals("com.cylaza.sdk", fields.get("app_id"));
        // Robolectric's default screen is mdpi, which the form names MDPI.
        assertEquals("MDPI", fields.get("device_density_code"));
        assertEquals("2.0", fields.get("utc_offset"));
        // Identification, cleared in setUp, exists again by now and reports the same id.
        assertEquals("a1b2", Identification.getInstance().getAndroidId());
    }
}
