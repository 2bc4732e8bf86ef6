/*
 * Puts a GuideViewSI overlay over three stacked target views and checks the order of steps as taps
 * move through them. show() builds the activity, queues the guide during creation and picks the
 * overlay from the decor view once layout has run. assertStep() redraws the overlay into a
 * recording Canvas and compares the first bitmap's destination with the target's window position.
 * Steps whose targets are GONE are skipped, and the tap after the last visible step removes the
 * overlay and calls the dismiss callback once.
 */
package com.dalnotec.qr.scanning.ui.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import host.HostRunner;

@RunWith(HostRunner.class)
public class GuideOverlayJobTest {
    final List<RectF> drawn = new ArrayList<>();
    /**
     * The canvas records the destination rectangle of each drawBitmap call; nothing is actually
     * drawn.
     */
    final Canvas recorder = new Canvas() {
        @Override public void drawBitmap(Bitmap b, Rect src, RectF dst, Paint p) { drawn.add(new RectF(dst)); }
    };
    /**
     * Counts dismiss callbacks across every show() in a test, since the field is not reset.
     */
    int dismissed;
    View[] targets = new View[3];
    GuideViewSI overlay;

    /** The caller shows the guide while the activity is created; it appears with the first layout. */
    void show(int... gone) {
        // Only create() runs here, so the guide is queued before the first layout, as a caller
        // would do.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        LinearLayout root = new LinearLayout(controller.get());
        root.setOrientation(LinearLayout.VERTICAL);
        // Three 200x100 views stacked vertically give each step a different top position.
        for (int i = 0; i < 3; i++) root.addView(targets[i] = new View(controller.get()), 200, 100);
        for (int i : gone) targets[i].setVisibility(View.GONE);
        controller.get().setContentView(root);
        GuideViewHelperSI helper = new GuideViewHelperSI(controller.get());
        // The second argument is the step index.
        for (int i = 0; i < 3; i++) helper.addView(targets[i], i);
        helper.listenter().dismiss(() -> dismissed++).show();
        // visible() attaches the window and lays it out, which is when the overlay appears.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
        // The overlay is the last child added to the decor view.
        overlay = (GuideViewSI) decor.getChildAt(decor.getChildCount() - 1);
    }

    /** The guide's first picture is drawn over the target of the step shown. */
    void assertStep(int i) {
        int[] at = new int[2];
        targets[i].getLocationInWindow(at);
        drawn.clear();
        overlay.onDraw(recorder);
        // Step 0's picture is inset by half of toPx(11) on each side, so it is toPx(11) wider than
        // its target; the other steps start exactly at their target.
        float inset = i == 0 ? overlay.toPx(11) / 2 : 0;
        // A tolerance of 0.5 px absorbs rounding from the px conversion.
        assertEquals(at[0] - inset, drawn.get(0).left, 0.5f);
        assertEquals(at[1] - inset, drawn.get(0).top, 0.5f);
        if (i == 0) assertEquals(targets[0].getMeasuredWidth() + overlay.toPx(11), drawn.get(0).width(), 0.5f);
    }

    @Test
    public void tapsWalkTheVisibleStepsThenDismiss() {
        show();
        assertStep(0);
        overlay.performClick();
        assertStep(1);
        overlay.performClick();
        assertStep(2);
        overlay.performClick();
        // After the last step the overlay is detached and the dismiss callback has run once.
        assertNull(overlay.getParent());
        assertEquals(1, dismissed);
    }

    @Test
    public void hiddenStepsAreSkipped() {
        // Step 1 is GONE, so a tap on step 0 goes straight to step 2.
        show(1);
        overlay.performClick();
        assertStep(2);
        // With steps 1 and 2 both GONE, the first tap dismisses at once.
        show(1, 2);
        overlay.performClick();
        assertNull(overlay.getParent());
        show(2);
        overlay.performClick();
        assertStep(1);
        overlay.performClick();
        assertNull(overlay.getParent());
        // Two dismissals: show(1) was left at step 2 and never dismissed.
        assertEquals(2, dismissed);
    }
}
