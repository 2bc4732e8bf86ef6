/*
 * Checks how MainActivity acts on launch data. The splash's dynamic shortcuts each carry an
 * "intent" tag that MainActivity routes to a screen. Push payloads arrive through a JMessageExtra
 * extra or the intent's data URI, with n_extras given either as an object or as a JSON string.
 * open() copies the intent because MainActivity clears the tag once handled, and the shortcut map
 * is reused later. started() waits for the next started activity and returns its class name, or
 * null if none came.
 */
package com.dalnotec.qr.scanning.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.dalnotec.qr.scanning.Wait;
import com.dalnotec.qr.scanning.ui.camera.ScanActivity;
import com.dalnotec.qr.scanning.ui.home.DeepClearActivitySI;
import com.dalnotec.qr.scanning.ui.home.HomeFragmentSI;
import com.dalnotec.qr.scanning.ui.splash.SplashActivity;
import com.dalnotec.qr.scanning.util.XIActivityUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.agreement.AgreementStore;
import app.settings2.AppSettings;
import host.HostRunner;

@RunWith(HostRunner.class)
public class LaunchActionsJobTest {

    private static String started(MainActivity main) throws InterruptedException {
        // The null check covers Wait.until giving up without a started activity.
        Intent next = Wait.until(() -> shadowOf(main).getNextStartedActivity());
        return next == null ? null : next.getComponent().getClassName();
    }

    private static MainActivity open(Intent intent) {
        // MainActivity removes the handled extra from its own intent, so the copy keeps the
        // shortcut intent usable for the offline case below.
        return Robolectric.buildActivity(MainActivity.class, new Intent(intent)).setup().get();
    }

    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        // The test starts from an empty tracked stack, so only this test's splash is in it.
        XIActivityUtil.getINSTANCE().getMActivityStack().clear();
        AgreementStore.instance.setAgreed(true);
        AppSettings.getInstance().setHasGotToken(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Map<String, Intent> shortcuts = new HashMap<>();
        // Shortcuts are keyed by their "intent" extra, e.g. "TextScan".
        for (ShortcutInfo s : splash.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            shortcuts.put(s.getIntent().getStringExtra("intent"), s.getIntent());
        }
        MainActivity main = open(shortcuts.get("TextScan"));
        assertTrue(splash.isFinishing());
        // With the token flag cleared, the camera only starts after the OCR token is fetched,
        // which is why this waits.
        Intent camera = Wait.until(() -> shadowOf(main).getNextStartedActivity()); // after the OCR token
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("general", camera.getStringExtra("contentType"));
        // Output goes to pic.jpg in the app's files directory.
        assertEquals(new java.io.File(main.getFilesDir(), "pic.jpg").getPath(), camera.getStringExtra("outputFilePath"));
        assertTrue(AppSettings.getInstance().getHasGotToken());
        assertNull(main.getIntent().getStringExtra("intent")); // handled once
        String[] tags = {"DocumentScan", "QrCodeScan", "CleanUp"};
        Class<?>[] screens = {CameraActivity.class, ScanActivity.class, DeepClearActivitySI.class};
        // Every other shortcut opens its screen; CleanUp goes to DeepClearActivitySI.
        for (int i = 0; i < tags.length; i++) assertEquals(screens[i].getName(), started(open(shortcuts.get(tags[i]))));
        // without network the OCR actions stop with a toast
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the OCR shortcuts stop at a toast and start nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = open(shortcuts.get("TextScan"));
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    /** A recreated home (rotation) keeps one home tab and does not route the push a second time. */
    @Test
    public void recreatedMainKeepsOneHomeAndRoutesOnce() throws Exception {
        // A JMessageExtra payload with an n_extras object routes to DeepClearActivitySI.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("JMessageExtra", "{\"n_extras\":{\"url\":\"CleanUp\"}}")).setup();
        assertEquals(DeepClearActivitySI.class.getName(), started(c.get()));
        // After recreation, the restored activity must not route the same payload again or add a
        // second home fragment.
        c.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        long homes = c.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragmentSI).count();
        assertEquals(1, homes);
    }

    @Test
    public void pushPayloadIsReadIntoExtras() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // The payload can also arrive as the intent's data URI.
        c.newIntent(new Intent().setData(Uri.parse("{\"msg_id\":\"7\",\"n_extras\":{\"url\":\"CleanUp\"}}")));
        assertEquals(DeepClearActivitySI.class.getName(), started(main));
        // Here n_extras is a JSON string rather than an object, and it still routes.
        c.newIntent(new Intent().putExtra("JMessageExtra", "{\"n_extras\":\"{\\\"url\\\":\\\"QrCodeScan\\\"}\"}"));
        assertEquals(ScanActivity.class.getName(), started(main));
        Intent both = new Intent().putExtra("JMessageExtra", "{\"n_extras\":{\"haotudata\":\"h1\",\"url\":\"CleanUp\"}}");
        c.newIntent(both);
        // haotudata from n_extras is copied into the incoming intent's extras.
        assertEquals("h1", both.getStringExtra("haotudata"));
        // An empty url, unparsable JSON and an n_extras string holding an array each start
        // nothing.
        for (String bad : new String[] {"{\"n_extras\":{\"url\":\"\"}}", "{bad json", "{\"n_extras\":\"[1]\"}"}) {
            c.newIntent(new Intent().putExtra("JMessageExtra", bad));
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
