/*
 * Drives the deep-clean flow. A click on ll_home5 opens DeepClearActivitySI, whose size text
 * counts up while the Choreographer is paused and the main-looper clock is stepped by hand. The
 * screen then finishes and starts FinishActivityScan. The second test writes the "deepscan_time"
 * preference directly to check that a stored run time under 300 s old makes the clean screen
 * finish at once.
 */
package com.dalnotec.qr.scanning.ui.home;

import static org.junit.Assert.*;
import static com.dalnotec.qr.scanning.ui.scan.TextRecognitionJobTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.blankj.utilcode.util.SPUtils;
import com.dalnotec.qr.scanning.R;
import com.dalnotec.qr.scanning.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import app.settings2.AppSettings;
import host.HostRunner;

@RunWith(HostRunner.class)
public class DeepCleanJobTest {
    /**
     * A single back-key press, reused to check that back is swallowed during the count and handled
     * on the finish screen.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * Steps the main-looper clock in 50 ms slices, so idle(1500) runs 30 slices; a remainder
     * rounds up, so idle(120) advances 150 ms. Stepping, not one jump, lets each frame callback
     * and posted message run at its own time.
     */
    private static void idle(long ms) {
        for (; ms > 0; ms -= 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** ll_home5 -> count up over 3 s (back swallowed) -> finish screen; a rerun within 5 minutes skips the count. */
    @Test
    public void deepClean() {
        // With frames paused, Choreographer callbacks run only as the looper clock advances, so
        // the count-up text depends only on idle().
        ShadowChoreographer.setPaused(true); // animation frames follow the clock
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_home5).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeepClearActivitySI.class.getName(), next.getComponent().getClassName());
        Activity clean = Robolectric.buildActivity(DeepClearActivitySI.class, next).setup().get();
        String size = String.valueOf(AppSettings.getInstance().getDeepSize());
        // At 1.5 s into a 3 s count the text already ends in GB but is not yet the final size.
        idle(1500);
        assertTrue(text(clean, R.id.natv).endsWith("GB"));
        assertNotEquals(size + "GB", text(clean, R.id.natv));
        // dispatchKeyEvent returns true, so back is consumed, yet the screen stays open and starts
        // nothing.
        assertTrue(clean.dispatchKeyEvent(BACK));
        assertFalse(clean.isFinishing());
        assertNull(shadowOf(clean).getNextStartedActivity());
        // 1500 + 1600 = 3100 ms, just past the 3 s count, so the final size shows and the screen
        // hands over to the finish screen.
        idle(1600);
        assertEquals(size + "GB", text(clean, R.id.natv));
        assertTrue(clean.isFinishing());
        next = shadowOf(clean).getNextStartedActivity();
        Activity finish = Robolectric.buildActivity(FinishActivityScan.class, next).setup().get();
        assertEquals("已为您清理" + size + "GB垃圾", text(finish, R.id.tv_content));
        finish.dispatchKeyEvent(BACK);
        assertTrue(finish.isFinishing());

        // Built with no intent right after a run: the stored run time makes it finish at once and
        // forward to FinishActivityScan.
        Activity again = Robolectric.buildActivity(DeepClearActivitySI.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(FinishActivityScan.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** The skip holds for less than 5 minutes after the last run only. */
    @Test
    public void fiveMinuteWindow() {
        // 301 000 ms is just over 5 minutes (300 000 ms), so the count runs; 299 000 ms just under
        // makes the screen finish.
        SPUtils.getInstance().put("deepscan_time", System.currentTimeMillis() - 301_000L);
        // Only create() is called, because the finish-or-count decision is already visible after
        // it.
        Activity clean = Robolectric.buildActivity(DeepClearActivitySI.class).create().get();
        assertFalse(clean.isFinishing());
        assertNull(shadowOf(clean).getNextStartedActivity());
        SPUtils.getInstance().put("deepscan_time", System.currentTimeMillis() - 299_000L);
        assertTrue(Robolectric.buildActivity(DeepClearActivitySI.class).create().get().isFinishing());
    }
}
