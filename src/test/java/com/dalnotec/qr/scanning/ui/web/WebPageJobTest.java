/*
 * Checks the page that WebHelperSI.showWeb1 opens. open() has a plain activity call showWeb1 and
 * builds WAActivitySI3 from the intent it starts, so the page receives exactly what the helper
 * sends. With type 0 the load waits until the page's address has been refreshed from BackendServer
 * and cached in MmkvUtilSI, while with type 1 the given url loads at once.
 */
package com.dalnotec.qr.scanning.ui.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalnotec.qr.scanning.R;
import com.dalnotec.qr.scanning.Wait;
import com.dalnotec.qr.scanning.util.MmkvUtilSI;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;
import host.HostRunner;

@RunWith(HostRunner.class)
public class WebPageJobTest {
    static final String USER = com.dalnotec.qr.scanning.ui.splash.ConsentJobTest.USER;

    private static WAActivitySI3 open(String url, String title, int type) {
        Activity from = Robolectric.setupActivity(Activity.class);
        WebHelperSI.INSTANCE.showWeb1(from, url, title, type);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(WAActivitySI3.class, intent).setup().get();
    }

    @Test
    public void agreementPageRefreshesUrlsThenLoadsAndBackCloses() throws Exception {
        BackendServer.start();
        WAActivitySI3 page = open(USER, "用户协议", 0);
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertNull(web.getLastLoadedUrl());
        // Waits up to 200 rounds of 50 ms, ten seconds in all, for the refresh to cache the
        // address.
        for (int i = 0; i < 200 && MmkvUtilSI.getString(USER) == null; i++) Thread.sleep(50); // main looper not run
        Thread.sleep(300);
        assertNull(web.getLastLoadedUrl()); // WebView calls belong on the main thread
        assertEquals(USER, Wait.until(web::getLastLoadedUrl));
        assertEquals("https://app-api.example/protocol/user-agreement.html", MmkvUtilSI.getString(USER));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedRefreshStillLoads() throws Exception {
        JsonObject data = BackendServer.start().data();
        JsonElement protocols = data.get("protocols");
        // A string in place of the protocols list makes the refresh fail; the finally block puts
        // the list back because one server and its data serve every later test in this JVM.
        data.addProperty("protocols", "not a list");
        try {
            WebView web = open(USER, "用户协议", 0).findViewById(R.id.webView);
            assertEquals(USER, Wait.until(shadowOf(web)::getLastLoadedUrl));
            // The page falls back to the url it was given and caches nothing for it.
            assertNull(MmkvUtilSI.getString(USER));
        } finally {
            data.add("protocols", protocols);
        }
    }

    @Test
    public void otherTypesLoadAtOnceAndBackButtonCloses() {
        WAActivitySI3 page = open("https://app-api.example/about.html", "关于", 1);
        assertEquals("https://app-api.example/about.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }
}
