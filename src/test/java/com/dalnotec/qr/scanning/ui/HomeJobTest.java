/*
 * Opens MainActivity the way the splash does once consent is stored, then checks the home
 * fragment's tab and stored sizes, its buttons and the double back-press exit. home() drives the
 * splash, advances the main looper past its delay and starts MainActivity from the intent the
 * splash issued. fragment() reads the HomeFragmentSI out of the container. The last test edits the
 * running BackendServer's data so a second home receives an older version, and stops the server so
 * later tests start from the data file.
 */
package com.dalnotec.qr.scanning.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.dalnotec.qr.scanning.Wait;
import com.dalnotec.qr.code.scanning.expert.R;
import com.dalnotec.qr.scanning.dialog.NewVersionDialogSI;
import com.dalnotec.qr.scanning.ui.camera.ScanActivity;
import com.dalnotec.qr.scanning.ui.home.DeepClearActivitySI;
import com.dalnotec.qr.scanning.ui.home.HomeFragmentSI;
import com.dalnotec.qr.scanning.ui.mine.ProtectActivitySI;
import com.dalnotec.qr.scanning.ui.scan.TxtHistoryActivitySI;
import com.dalnotec.qr.scanning.ui.splash.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.agreement.AgreementStore;
import app.settings2.AppSettings;
import backend.BackendServer;
import host.HostRunner;

@RunWith(HostRunner.class)
public class HomeJobTest {

    /** The home as the splash opens it once consent is given. */
    static ActivityController<MainActivity> home() {
        // Without stored consent the splash would not move on to MainActivity.
        AgreementStore.instance.setAgreed(true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the looper by 5 s lets the splash's delayed start fire, so
        // getNextStartedActivity() returns the main intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    static HomeFragmentSI fragment(MainActivity main) {
        // This returns null if the container holds another fragment, and the cast fails if it
        // holds some other type.
        return (HomeFragmentSI) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void homeShowsTabOneStoresSizesAndBackTwiceExits() throws Exception {
        ActivityController<MainActivity> c = home();
        MainActivity main = c.get();
        HomeFragmentSI home = fragment(main);
        assertTrue(home.isVisible());
        assertTrue(main.findViewById(R.id.ll_one).isSelected());
        AppSettings s = AppSettings.getInstance();
        // The fragment's sizes must equal the stored settings exactly, with a delta of 0.
        assertArrayEquals(new double[] {home.getClearSize(), home.getDeepSize(), home.getWxSize()},
                new double[] {s.clearSize, s.deepSize, s.wxSize}, 0);
        assertTrue(s.clearSize >= 1 && s.clearSize <= 3 && s.deepSize >= 1 && s.deepSize <= 3);
        assertTrue(s.wxSize >= 40 && s.wxSize <= 60);
        // Tabs two and three are hidden on first open; a new intent shows them.
        for (int id : new int[] {R.id.ll_two, R.id.ll_three}) assertEquals(View.GONE, main.findViewById(id).getVisibility());
        c.newIntent(new Intent(main, MainActivity.class));
        for (int id : new int[] {R.id.ll_two, R.id.ll_three}) assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        // The first press only shows the toast. After more than 2 s of wall-clock time, the next
        // press counts as a first press again, so only a third press within the window finishes
        // the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2001); // the app reads the wall clock
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // With the token flag set and camera permission granted, each button can start its screen
        // directly.
        AppSettings.getInstance().setHasGotToken(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = home().get();
        View root = fragment(main).requireView();
        // ids and screens are parallel arrays: the button at index i must start the screen at
        // index i.
        int[] ids = {R.id.ll_home1, R.id.ll_home2, R.id.ll_home5, R.id.ll_home4, R.id.iv_setting};
        Class<?>[] screens = {CameraActivity.class, ScanActivity.class, DeepClearActivitySI.class, TxtHistoryActivitySI.class, ProtectActivitySI.class};
        for (int i = 0; i < ids.length; i++) {
            root.findViewById(ids[i]).performClick();
            // Idling lets starts that were posted to the main looper take place before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Opening the home asks the backend for the latest version: a newer one shows the dialog, the app's own none. */
    @Test
    public void openingHomeAsksForUpdate() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            home();
            // Wait.until retries until the supplier returns non-null.
            NewVersionDialogSI dialog = Wait.until(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialogSI
                    ? (NewVersionDialogSI) ShadowDialog.getLatestDialog() : null);
            assertEquals("发现新版本 V9.0.0", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
            assertEquals("1. 识别更准确\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.tv_version_body)).getText().toString());
            // The server now reports version 1.0.0, which must not count as newer.
            server.data().getAsJsonObject("configs").getAsJsonObject("version_message_info")
                    .addProperty("configValue", "{\"versionId\":\"1.0.0\"}");
            HomeFragmentSI home = fragment(home().get());
            // Waiting for the update result first means the dialog check below runs after the
            // response has arrived; the latest dialog is still the first one.
            assertNotNull(Wait.until(() -> home.getMViewModel().getUpdateLiveData().getValue()));
            assertSame(dialog, ShadowDialog.getLatestDialog());
        } finally {
            server.stop(); // the next start() answers from the data file again
        }
    }
}
