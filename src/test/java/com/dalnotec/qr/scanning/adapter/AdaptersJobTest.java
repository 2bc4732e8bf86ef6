/*
 * Runs one activity through its whole lifecycle with an ActivityLifecycleCallbacksAdapterSI
 * registered on the application, and records each event its handlers report in the shared seen
 * list. It also checks that the saved-state handler writes into the very Bundle the caller passed
 * in. A second adapter built with no handlers is registered beside the first and never removed.
 * Last, it checks that MineImageAdapterSI reports the size of its fragment list, returns items by
 * position and uses each fragment's hashCode as the item id.
 */
package com.dalnotec.qr.scanning.adapter;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalnotec.qr.scanning.ui.mine.UsageDialogActivitySI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.HostRunner;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@RunWith(HostRunner.class)
public class AdaptersJobTest {
    /**
     * Filled in call order by every handler below, so the assertion on it checks both which events
     * fired and their order.
     */
    final List<String> seen = new ArrayList<>();

    /**
     * The handler ignores the activity and returns Unit.INSTANCE, which a Kotlin function type
     * called from Java needs as its result.
     */
    Function1<Activity, Unit> log(String event) {
        return a -> { seen.add(event); return Unit.INSTANCE; };
    }

    @Test
    public void adaptersHandOnWhatTheyAreGiven() {
        Application app = RuntimeEnvironment.getApplication();
        // The created handler records whether a saved Bundle arrived; a fresh setup has none,
        // hence "false". The save handler writes into the Bundle before logging, so the caller's
        // own Bundle can be checked afterwards.
        ActivityLifecycleCallbacksAdapterSI cb = new ActivityLifecycleCallbacksAdapterSI(
                (a, b) -> { seen.add("created " + a.getClass().getSimpleName() + " " + (b != null)); return Unit.INSTANCE; },
                log("started"), log("resumed"), (a, b) -> { b.putString("k", "v"); return log("saved").invoke(a); },
                log("paused"), log("stopped"), log("destroyed"));
        app.registerActivityLifecycleCallbacks(cb);
        // This adapter has no handlers; the run must still pass through it without failing.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapterSI());
        Bundle state = new Bundle();
        // pause() comes before saveInstanceState(), so the expected list has "paused" ahead of
        // "saved".
        Robolectric.buildActivity(UsageDialogActivitySI.class).setup().pause().saveInstanceState(state).stop().destroy();
        app.unregisterActivityLifecycleCallbacks(cb);
        assertEquals(Arrays.asList("created UsageDialogActivitySI false", "started", "resumed", "paused", "saved", "stopped", "destroyed"), seen);
        assertEquals("v", state.getString("k"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment f0 = new Fragment(), f1 = new Fragment();
        MineImageAdapterSI pager = new MineImageAdapterSI(host.getSupportFragmentManager(), Arrays.asList(f0, f1));
        assertEquals(2, pager.getCount());
        assertSame(f1, pager.getItem(1));
        // Item ids come from the fragment's hashCode, not from its position.
        assertEquals(f0.hashCode(), pager.getItemId(0));
    }
}
