/*
 * Covers ProtectActivitySI, the settings screen, against a local BackendServer whose JSON data
 * drives the version check. It checks the push flag stored in AppSettings, the NewVersionDialogSI
 * text and download intent, and the link, about and feedback rows. It also checks the two-step
 * deregistration, which finishes this screen and MainActivity after 3 s. checkUpdate is shared
 * with SettingsSecondFormJobTest. The second test edits the server's "version_message_info" config
 * between checks and stops the server last.
 */
package com.dalnotec.qr.scanning.ui.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalnotec.qr.scanning.R;
import com.dalnotec.qr.scanning.Wait;
import com.dalnotec.qr.scanning.dialog.NewVersionDialogSI;
import com.dalnotec.qr.scanning.ui.MainActivity;
import com.dalnotec.qr.scanning.ui.web.WAActivitySI3;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.settings2.AppSettings;
import backend.BackendServer;
import host.HostRunner;

@RunWith(HostRunner.class)
public class SettingsJobTest {
    /**
     * Toast expected for every outcome that offers no update.
     */
    static final String UP_TO_DATE = "您已是最新版本";

    /**
     * Accepts a Dialog or an Activity, since both look views up by id; the found view must be a
     * TextView.
     */
    static String text(Object screen, int id) {
        View v = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Clicks the update row, then runs the main looper until a new dialog or toast shows: the dialog, or the toast's text. */
    static Object checkUpdate(Activity screen, int row) throws InterruptedException {
        // Snapshotting the latest dialog and the toast count before the click keeps leftovers from
        // earlier checks from counting as the answer.
        Dialog before = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(row).performClick();
        // 200 rounds with 25 ms sleeps give the request about 5 s of real time; each idle runs
        // replies posted to the main thread.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A dialog wins over a toast if both appear in the same round.
            if (ShadowDialog.getLatestDialog() != before) return ShadowDialog.getLatestDialog();
            if (ShadowToast.shownToastCount() > toasts) return ShadowToast.getTextOfLatestToast();
            Thread.sleep(25);
        }
        throw new AssertionError("no answer to the update check");
    }

    /**
     * Each call builds a fresh settings screen and clicks its rl_update1 row.
     */
    private static Object checkUpdate() throws InterruptedException {
        return checkUpdate(Robolectric.buildActivity(ProtectActivitySI.class).setup().get(), R.id.rl_update1);
    }

    /**
     * Returns null when the click started no activity.
     */
    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Home -> settings: version, push mark, update dialog, links, about, feedback, deregistration closing every screen after 3 s. */
    @Test
    public void settings() throws Exception {
        // Started before MainActivity so the home screen's own update check gets an answer.
        BackendServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(Wait.until(ShadowDialog::getLatestDialog)); // the home's own update check
        ProtectActivitySI screen = Robolectric.buildActivity(ProtectActivitySI.class, click(main, R.id.iv_setting)).setup().get();
        assertEquals("V 1.0.0", text(screen, R.id.tv_version));
        View check = screen.findViewById(R.id.iv_check);
        // The push mark starts unselected; one click stores the flag, and a newly built screen
        // reads it back as selected.
        assertFalse(check.isSelected());
        check.performClick();
        assertTrue(AppSettings.getInstance().isPushEnabled());
        assertTrue(Robolectric.buildActivity(ProtectActivitySI.class).setup().get().findViewById(R.id.iv_check).isSelected());

        // The server data as started offers V9.0.0 as an optional update, so the cancel button is
        // visible.
        NewVersionDialogSI dialog = (NewVersionDialogSI) checkUpdate(screen, R.id.rl_update1);
        assertEquals("发现新版本 V9.0.0", text(dialog, R.id.tv_version_name));
        assertEquals("1. 识别更准确\n2. 修复已知问题", text(dialog, R.id.tv_version_body));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_version_cancel).getVisibility());
        // The update button starts an activity on the download URL and dismisses the dialog.
        dialog.findViewById(R.id.tv_version_update).performClick();
        assertEquals("https://app-api.example/download/app-9.0.0.apk", shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        // The agreement row opens WAActivitySI3, whose title comes from the intent; the privacy
        // row passes its title as the "title" extra.
        Intent web = click(screen, R.id.rl_invite1);
        assertEquals("用户协议", text(Robolectric.buildActivity(WAActivitySI3.class, web).setup().get(), R.id.tv_title));
        assertEquals("隐私政策", click(screen, R.id.rl_ys).getStringExtra("title"));
        assertEquals("V 1.0.0", text(Robolectric.buildActivity(AboutUsActivitySI.class, click(screen, R.id.rl_gywm)).setup().get(), R.id.tv_version));
        assertEquals(FeedbackActivitySI.class.getName(), click(screen, R.id.rl_yjfk).getComponent().getClassName());

        // The first confirm opens a second confirm dialog that reuses the tv_delete_sure id.
        screen.findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_sure).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("再次确认：注销后数据无法恢复，是否继续注销？", text(second, R.id.tv_delete_content));
        second.findViewById(R.id.tv_delete_sure).performClick();
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast());
        // At 2900 ms both screens are still open; 100 ms more reaches the 3000 ms delay and both
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(screen.isFinishing() || main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.isFinishing() && main.isFinishing());
    }

    /** A mandatory update cannot be put off; same version, status not 1, an error code or a dead backend: up-to-date toast. */
    @Test
    public void updateCheckOutcomes() throws Exception {
        BackendServer server = BackendServer.start();
        // config is the live object the server answers from, so addProperty changes the next reply
        // without a restart.
        JsonObject config = server.data().getAsJsonObject("configs").getAsJsonObject("version_message_info");
        String newer = "{\"versionId\":\"9.0.0\",\"versionBody\":\"-\",\"downloadUrl\":\"-\",\"mustUpdate\":\"1\"}";
        try {
            config.addProperty("configValue", newer);
            Dialog dialog = (Dialog) checkUpdate();
            // With mustUpdate "1" the cancel button is hidden and the dialog cannot be cancelled.
            assertEquals(View.GONE, dialog.findViewById(R.id.tv_version_cancel).getVisibility());
            assertFalse(shadowOf(dialog).isCancelable());
            // A versionId equal to the installed 1.0.0 counts as up to date.
            config.addProperty("configValue", "{\"versionId\":\"1.0.0\"}");
            assertEquals(UP_TO_DATE, checkUpdate());
            config.addProperty("configValue", newer);
            // A newer version with status 0 is still reported as up to date.
            config.addProperty("status", 0);
            assertEquals(UP_TO_DATE, checkUpdate());
            // No config entry, and then no server at all, both fall back to the up-to-date toast.
            server.data().getAsJsonObject("configs").remove("version_message_info");
            assertEquals(UP_TO_DATE, checkUpdate());
            server.stop();
            assertEquals(UP_TO_DATE, checkUpdate());
        } finally {
            server.stop(); // the next start() answers from the data file again
        }
    }
}
