/*
 * Checks that UsageDialogActivitySI lays its window out at the bottom, full width and content
 * height. It also checks that the frame animation in iv_usage_anim runs after setup and stops when
 * the activity is destroyed.
 */
package com.dalnotec.qr.scanning.ui.mine;

import static org.junit.Assert.*;

import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalnotec.qr.code.scanning.expert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import host.HostRunner;

@RunWith(HostRunner.class)
public class UsageDialogJobTest {
    @Test
    public void opensAtTheBottomAnimatingAndStopsOnDestroy() {
        // setup() runs the activity through resume, so the window attributes and the animation
        // state are in place.
        ActivityController<UsageDialogActivitySI> c = Robolectric.buildActivity(UsageDialogActivitySI.class).setup();
        WindowManager.LayoutParams lp = c.get().getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, lp.height);
        // The drawable is held before destroy so its running state can still be read afterwards.
        AnimationDrawable anim = (AnimationDrawable) ((ImageView) c.get().findViewById(R.id.iv_usage_anim)).getDrawable();
        assertTrue(anim.isRunning());
        c.destroy();
        assertFalse(anim.isRunning());
    }
}
