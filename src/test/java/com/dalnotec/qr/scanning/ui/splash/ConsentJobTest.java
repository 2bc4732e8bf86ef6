/*
 * Drives the splash screen's consent dialog under Robolectric through three paths: agreeing,
 * declining or pressing back, and tapping the two policy links. launch() builds a resumed
 * SplashActivity, and back() sends a back press to any window callback, so the same helper works
 * on the activity and on its dialog. Some state outlives one launch inside a test:
 * AgreementStore.instance, YSky.inits, the dynamic shortcuts and MmkvUtilSI values are read across
 * launches. The main looper is advanced by hand to time the delayed move to MainActivity.
 */
package com.dalnotec.qr.scanning.ui.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.dalnotec.qr.code.scanning.expert.R;
import com.dalnotec.qr.scanning.Wait;
import com.dalnotec.qr.scanning.ui.MainActivity;
import com.dalnotec.qr.scanning.ui.web.WAActivitySI3;
import com.dalnotec.qr.scanning.util.MmkvUtilSI;
import com.gzh.base.YSky;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.agreement.AgreementStore;
import backend.BackendServer;
import host.HostRunner;

@RunWith(HostRunner.class)
public class ConsentJobTest {
    public static final String PAGES = "https://h5.protocol-host.example/protocol-config/gf_scan_ewmsmzj/";
    public static final String PRIVACY = PAGES + "0493613b4b744ccead91528e80b01e1b.html", USER = PAGES + "dde54f2182a24c80b4d1e5aaa8d04342.html";

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Both halves are sent because activities and dialogs act on back only when a tracked key
     * comes up.
     */
    private static void back(Window.Callback target) {
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void agreeStoresConsentAndOpensHomeAfterFiveSeconds() {
        // Counted first because YSky.inits may already hold entries; agreeing must add exactly
        // one.
        int inits = YSky.inits.size();
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialogScan && dialog.isShowing());
        assertEquals("欢迎使用" + splash.getString(R.string.app_name),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AgreementStore.instance.isAgreed());
        assertEquals(inits + 1, YSky.inits.size());
        ShortcutManager shortcuts = splash.getSystemService(ShortcutManager.class);
        String[] tags = new String[shortcuts.getDynamicShortcuts().size()];
        // Each shortcut's extra is stored at its rank, so the array lists them in rank order: rank
        // 0 must be TextScan and rank 3 CleanUp.
        for (ShortcutInfo s : shortcuts.getDynamicShortcuts()) tags[s.getRank()] = s.getIntent().getStringExtra("intent");
        assertArrayEquals(new String[] {"TextScan", "DocumentScan", "QrCodeScan", "CleanUp"}, tags);
        back(splash); // swallowed during the wait
        // 4999 ms is one short of the five-second delay, so nothing has started and the swallowed
        // back press has not finished the splash; one more millisecond crosses the deadline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("splash", home.getStringExtra("tag"));
        assertTrue(splash.isFinishing());
        // a second launch skips the dialog and does not publish the shortcuts again
        shortcuts.removeAllDynamicShortcuts();
        // The shortcuts were cleared just above, so an empty list afterwards shows that this
        // launch published none.
        SplashActivity again = launch();
        // Consent is already stored, so no new dialog is created and the latest dialog is still
        // the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shortcuts.getDynamicShortcuts().isEmpty());
    }

    @Test
    public void declineOrBackOnDialogClosesSplash() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
        SplashActivity second = launch();
        back(ShadowDialog.getLatestDialog());
        assertTrue(second.isFinishing());
        // Six seconds passes the delay, showing that back on the dialog also stops the move to
        // MainActivity and leaves consent unset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(second).getNextStartedActivity());
        assertFalse(AgreementStore.instance.isAgreed());
    }

    @Test
    public void linksFetchProtocolsAndOpenPage() throws Exception {
        BackendServer.start();
        SplashActivity splash = launch();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement);
        // The loop takes the first span as the privacy link and the second as the user agreement,
        // matching expected row by row.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        String[][] expected = {{PRIVACY, "隐私政策"}, {USER, "用户协议"}};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            Intent page = Wait.until(() -> shadowOf(splash).getNextStartedActivity());
            assertEquals(WAActivitySI3.class.getName(), page.getComponent().getClassName());
            assertEquals(expected[i][0], page.getStringExtra("url"));
            assertEquals(expected[i][1], page.getStringExtra("title"));
            assertEquals(1, page.getIntExtra("type", 0));
        }
        String[][] cached = {{PRIVACY, "privacy-policy"}, {USER, "user-agreement"},
                {"sdk_list_agreement", "sdk-list"}, {"detailed_list_agreement", "detailed-list"}};
        // Tapping the links also caches all four protocol addresses: the two pages under their own
        // URLs and the two lists under named keys, each address built from the second column.
        for (String[] c : cached) assertEquals("https://app-api.example/protocol/" + c[1] + ".html", MmkvUtilSI.getString(c[0]));
    }
}
