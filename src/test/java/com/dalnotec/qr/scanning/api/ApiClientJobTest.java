/*
 * Calls the Retrofit service against a local BackendServer and checks the common headers each
 * request carries, session-cookie storage that survives a new cookie jar, and how apiData()
 * unwraps results. It also checks the unknown-host retry onto another base URL. The helper data()
 * lets Java call the service's Kotlin suspend methods: it runs them inside runBlocking and unwraps
 * their ApiResultSI. The server's lastHeaders() reports only the most recent request, so each
 * header check follows directly after its call.
 */
package com.dalnotec.qr.scanning.api;

import static org.junit.Assert.*;

import com.dalnotec.qr.scanning.bean.AgreementConfigSI;
import com.dalnotec.qr.scanning.bean.FeedbackBeanSI;
import com.dalnotec.qr.scanning.bean.UpdateBeanSI;
import com.dalnotec.qr.scanning.bean.UpdateRequestSI;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.jljz.ok.XokUtils;
import com.sun.net.httpserver.Headers;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import app.settings.CookieConfig;
import backend.BackendServer;
import host.HostRunner;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import okhttp3.Cookie;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(HostRunner.class)
public class ApiClientJobTest {
    private static final String API = "https://app-api.example/";

    /** Runs a call of the service and returns apiData() of its result. */
    @SuppressWarnings("unchecked")
    static <T> T data(Function1<Continuation<Object>, Object> request) throws InterruptedException {
        // runBlocking hands its continuation to the suspend call, so the method reference can run
        // on this thread. apiData() then unwraps the result or throws ApiExceptionSI. Because the
        // cast to T is unchecked, a wrong target type only shows up as a ClassCastException where
        // the result is assigned.
        return (T) ((ApiResultSI<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> request.invoke((Continuation<Object>) c))).apiData();
    }

    /**
     * The app source matches the reqAppSource header value; the caller picks the config key the
     * server looks up.
     */
    private static UpdateRequestSI update(String key) {
        UpdateRequestSI r = new UpdateRequestSI();
        r.setAppSource("gf_scan_ewmsmzj");
        r.setConfigKey(key);
        return r;
    }

    /** The three endpoints with the common headers; a cookie the server sets comes back, also after a restart. */
    @Test
    public void apiClient() throws Exception {
        BackendServer server = BackendServer.start();
        ApiServiceSI service = new RetrofitClientSI(1).getService();
        List<AgreementConfigSI> protocols = data(service::getAgreementConfig);
        // The server's data holds four agreement entries.
        assertEquals(4, protocols.size());
        Headers h = server.lastHeaders();
        assertEquals("gf_scan_ewmsmzj", h.getFirst("reqAppSource"));
        assertEquals("100", h.getFirst("appver"));
        assertEquals(android.os.Build.MANUFACTURER.toLowerCase(), h.getFirst("brand"));
        // Both reqimei and channel go out as empty strings here, not as missing headers.
        assertEquals("", h.getFirst("reqimei"));
        assertEquals("", h.getFirst("channel"));
        assertTrue(Long.parseLong(h.getFirst("reqtime")) > 0);
        // The server set a SESSION cookie on this first response, and CookieConfig's jar stored it
        // for the API host.
        List<Cookie> cookies = CookieConfig.INSTANCE.getCookieJar().loadForRequest(HttpUrl.get(API));
        assertEquals("SESSION", cookies.get(0).name());

        UpdateBeanSI update = data(c -> service.getUpdate(update("version_message_info"), c));
        assertTrue(update.getConfigValue().contains("\"versionId\":\"9.0.0\""));
        // The second call sends the stored cookie back.
        assertEquals("SESSION=" + cookies.get(0).value(), server.lastHeaders().getFirst("Cookie"));
        FeedbackBeanSI feedback = new FeedbackBeanSI();
        feedback.setContent("很好用");
        // Counting first keeps the check independent of feedback stored by earlier runs. The
        // server answers with the new count as its data, e.g. 3 entries before gives "4".
        int before = server.feedback().size();
        assertEquals(String.valueOf(before + 1), data(c -> service.getFeedResult(feedback, c)));
        assertEquals("很好用", server.feedback().get(before).getAsJsonObject().get("content").getAsString());

        // The fresh SetCookieCache starts empty, so the cookie can only come from the shared
        // persistor, as it would after a process restart.
        PersistentCookieJar restarted = new PersistentCookieJar(new SetCookieCache(), CookieConfig.cookiePersistor);
        new OkHttpClient.Builder().cookieJar(restarted).build().newCall(post(API + "gj_app/v1/protocol/config/getConfig.json")).execute().close();
        assertEquals("SESSION=" + cookies.get(0).value(), server.lastHeaders().getFirst("Cookie"));
    }

    /** apiData: data for code 200 only, ApiExceptionSI with the server's code and message otherwise. */
    @Test
    public void apiDataErrors() throws Exception {
        BackendServer.start();
        try {
            // The key is unknown to the server, which answers code 404 with a message. apiData()
            // turns that into ApiExceptionSI, so fail() is never reached.
            data(c -> new RetrofitClientSI(1).getService().getUpdate(update("no_such_key"), c));
            fail();
        } catch (ApiExceptionSI e) {
            assertEquals(404, e.getCode());
            assertEquals("no config for key no_such_key", e.getMessage());
        }
        // Code 200 with null data yields null instead of an exception.
        assertNull(new ApiResultSI<String>(200, "success", null).apiData());
    }

    /** An unknown host: the retry goes to the other base URL; a name outside both bases is retried as it is, and fails. */
    @Test
    public void unknownHostFallback() throws Exception {
        BackendServer server = BackendServer.start();
        // The base URL is read only after one successful call through the service; that call's
        // result is discarded.
        data(c -> new RetrofitClientSI(1).getService().getAgreementConfig(c));
        // dead is the host of the current base URL; the custom DNS below refuses it.
        String base = XokUtils.INSTANCE.getBaseUrl(), dead = HttpUrl.get(base).host();
        List<String> lookups = new ArrayList<>();
        // The common-header interceptor is the only interceptor added, so any retry onto the other
        // base URL observed below comes from it.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpCommonInterceptorSI(new RetrofitClientSI(1).getCommonHeadParams()))
                .dns(host -> {
                    // Every name looked up is recorded, so the second half can count the lookups.
                    lookups.add(host);
                    if (host.equals(dead)) throw new UnknownHostException(host);
                    return Dns.SYSTEM.lookup(host);
                }).build();
        try (Response r = client.newCall(post(base + "gj_app/v1/protocol/config/getConfig.json")).execute()) {
            assertEquals(200, r.code());
            // The response's request URL uses the base URL XokUtils now reports, so the retry
            // rewrote the host and kept the path.
            assertEquals(XokUtils.INSTANCE.getBaseUrl() + "gj_app/v1/protocol/config/getConfig.json", r.request().url().toString());
        }
        // The fallback also replaces the stored base URL, so later calls go straight to the
        // working host.
        assertNotEquals(base, XokUtils.INSTANCE.getBaseUrl());
        assertEquals(HttpUrl.get(XokUtils.INSTANCE.getBaseUrl()).host(), server.lastHeaders().getFirst("Host"));
        assertEquals("gf_scan_ewmsmzj", server.lastHeaders().getFirst("reqAppSource"));

        lookups.clear();
        try {
            // The host belongs to neither base URL: it is looked up twice under the same name,
            // once for the call and once for the retry, and then the UnknownHostException escapes.
            client.newCall(post("https://nowhere.example/gj_app/v1/protocol/config/getConfig.json")).execute();
            fail();
        } catch (UnknownHostException e) {
            assertEquals(List.of("nowhere.example", "nowhere.example"), lookups);
        }
    }

    private static Request post(String url) {
        // Empty POST body; only the URL and headers matter to these checks.
        return new Request.Builder().url(url).post(RequestBody.create(new byte[0])).build();
    }
}
