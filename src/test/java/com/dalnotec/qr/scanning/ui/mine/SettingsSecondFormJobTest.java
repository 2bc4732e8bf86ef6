/*
 * Runs the same settings checks against MineActivitySI, reusing text, checkUpdate and UP_TO_DATE
 * from SettingsJobTest. The push control here is a CompoundButton whose checked state goes to
 * AppSettings and is read back by a newly built screen. The failed update check is read both from
 * the toast and from the status in the screen's view-model LiveData.
 */
package com.dalnotec.qr.scanning.ui.mine;

import static com.dalnotec.qr.scanning.ui.mine.SettingsJobTest.*;
import static org.junit.Assert.*;

import android.widget.CompoundButton;

import com.dalnotec.qr.scanning.R;
import com.dalnotec.qr.scanning.dialog.NewVersionDialogSI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.settings2.AppSettings;
import backend.BackendServer;
import host.HostRunner;

@RunWith(HostRunner.class)
public class SettingsSecondFormJobTest {

    /** MineActivitySI: version, push switch stored, update check through MainViewModelSI/MainRepository; a failure is status 0. */
    @Test
    public void settingsSecondForm() throws Exception {
        // The server data is changed below, so the server is stopped in finally.
        BackendServer server = BackendServer.start();
        try {
            MineActivitySI screen = Robolectric.buildActivity(MineActivitySI.class).setup().get();
            assertEquals("V 1.0.0", text(screen, R.id.tv_version));
            CompoundButton push = screen.findViewById(R.id.cb_switch);
            assertFalse(push.isChecked());
            push.performClick();
            assertTrue(AppSettings.getInstance().isPushEnabled());
            // A second screen built from scratch shows the switch checked, so the state came from
            // storage.
            assertTrue(((CompoundButton) Robolectric.buildActivity(MineActivitySI.class).setup().get().findViewById(R.id.cb_switch)).isChecked());

            NewVersionDialogSI dialog = (NewVersionDialogSI) checkUpdate(screen, R.id.rl_update);
            assertEquals("发现新版本 V9.0.0", text(dialog, R.id.tv_version_name));
            // Removing the config entry makes the next version lookup fail.
            server.data().getAsJsonObject("configs").remove("version_message_info");
            screen = Robolectric.buildActivity(MineActivitySI.class).setup().get();
            assertEquals(UP_TO_DATE, checkUpdate(screen, R.id.rl_update));
            // The failed lookup leaves a result with status 0 in the update LiveData.
            assertEquals(0, screen.mViewModel.getUpdateLiveData().getValue().getStatus());
        } finally {
            server.stop(); // the next start() answers from the data file again
        }
    }
}
