/*
 * Host-side test of AnalyticsTracker. Before setUnitAndInit no SDK exists and
 * enableAutoTrackAppEnd does nothing. After it, the unit is stored in MMKV and the SDK is
 * configured. Each track call is then checked through the event list JuliangAnalytics.INSTANCE
 * records, reading the newest entry with last().
 */
package app.analytics;

import static org.junit.Assert.*;

import com.gzh.base.mode.UnitType;
import com.gzh.base.mode.YAdInfos;
import com.gzh.base.ybase.JuliangAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.analytics.config.ConfigValues;
import cn.juliangdata.android.ThinkingAnalyticsSDK;
import host.HostRunner;
import kotlin.Pair;

@RunWith(HostRunner.class)
public class AnalyticsJobTest {
    @Test
    public void initStoresTheUnitAndTracksThroughTheSdk() throws Exception {
        AnalyticsTracker t = AnalyticsTracker.instance;
        // Clearing the static sdk first makes the test start uninitialized, even if earlier code
        // in the process ran init.
        AnalyticsTracker.sdk = null;
        t.enableAutoTrackAppEnd();
        assertNull(AnalyticsTracker.sdk);

        t.setUnitAndInit(RuntimeEnvironment.getApplication(), new UnitType(3));
        assertEquals(3, com.tencent.mmkv.MMKV.defaultMMKV().decodeInt("analytice_unit"));
        // The SDK's server URL must be the value read from the config array.
        assertEquals(ConfigValues.instance.getValue(7), AnalyticsTracker.sdk.getConfig().getServerUrl());
        t.enableAutoTrackAppEnd();
        // Auto-tracking requested after init reaches the SDK.
        assertEquals(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END, AnalyticsTracker.sdk.autoTrack.get(0));

        t.trackPageViewClick("home", "btn", "sub");
        // A page click is recorded under its event name, with its three arguments in call order.
        assertEquals(new Pair<>("page_view_click", java.util.Arrays.asList("home", "btn", "sub")), last());
        t.trackAdShowFailed(new YAdInfos("csj", "p1", new YAdInfos.LuckType(2), "Main", "splash", "7", 1.5, true, 30L, "timeout"));
        JSONObject e = (JSONObject) last().getSecond();
        // LuckType 2 is sent as ad_type, and the last constructor string as ad_show_failed.
        assertEquals(2, e.getInt("ad_type"));
        assertEquals("timeout", e.getString("ad_show_failed"));
        t.trackAdFilled(new YAdInfos("csj", "p1", new YAdInfos.LuckType(2), "Main", "splash", "7", 1.5, null, null, null));
        e = (JSONObject) last().getSecond();
        // With the last three constructor values null, the event still carries ad_platform as ""
        // and ad_ecpm as 0.
        assertEquals("", e.getString("ad_platform"));
        assertEquals(0, e.getInt("ad_ecpm"));
        int n = JuliangAnalytics.INSTANCE.events.size();
        t.trackAdClick(null);
        // A null ad info adds no event, and the call must not throw.
        assertEquals(n, JuliangAnalytics.INSTANCE.events.size());
    }

    /**
     * Newest event as name and payload; throws IndexOutOfBoundsException when nothing has been
     * recorded.
     */
    static Pair<String, Object> last() {
        java.util.List<Pair<String, Object>> ev = JuliangAnalytics.INSTANCE.events;
        return ev.get(ev.size() - 1);
    }
}
