/*
 * Exercises the app's storage helpers and its activity tracking. ScanResultUtilsSI keeps scan
 * history in MMKV, where MmkvUtilSI reads it. The settings classes write through the same store,
 * and MD5UtilsSI's three entry points must agree. XIActivityUtil is fed by the application as each
 * activity resumes. The history and stack tests begin by emptying their state.
 */
package com.dalnotec.qr.scanning.util;

import static org.junit.Assert.*;

import android.app.Activity;

import com.dalnotec.qr.scanning.bean.HistoryBeanSI;
import com.dalnotec.qr.scanning.ui.mine.UsageDialogActivitySI;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.settings.ThemeSettings;
import app.settings2.AppSettings;
import host.HostRunner;

@RunWith(HostRunner.class)
public class StorageJobTest {
    static HistoryBeanSI bean(int id, String result) {
        HistoryBeanSI b = new HistoryBeanSI();
        b.setId(id);
        b.setResult(result);
        return b;
    }

    @Test
    public void historyLivesInMmkv() {
        ScanResultUtilsSI h = ScanResultUtilsSI.INSTANCE;
        h.clearHistory();
        assertTrue(h.getHistoryList().isEmpty());
        h.insertHistory(bean(1, "a"));
        h.insertHistory(bean(2, "b"));
        assertEquals("b", h.findHistoryById("2").getResult());
        assertNull(h.findHistoryById("3"));
        assertTrue(h.updateHistory(bean(1, "a2")));
        assertEquals("a2", h.findHistoryById("1").getResult());
        // An entry with only the id set still deletes the stored one, so matching is by id.
        assertTrue(h.deleteHistory(bean(1, null)));
        assertEquals(1, h.getHistoryList().size());
        assertTrue(h.deleteHistory(bean(2, null)));
        // Removing the last entry leaves history_manager holding an empty string rather than
        // absent.
        assertEquals("", MmkvUtilSI.getString("history_manager"));
        h.insertHistory(bean(5, "c"));
        h.clearHistory();
        assertNull(h.findHistoryById("5"));
    }

    @Test
    public void mmkvInstancesSettingsAndTheme() {
        MmkvUtilSI.setInt("k", 7);
        assertEquals(7, MmkvUtilSI.getInt("k", 0));
        // getInt(k) reads 0 after setInt although getInt(k, 0) reads 7; only a value written with
        // set is seen by the one-argument getter.
        assertEquals(0, MmkvUtilSI.getInt("k"));
        MmkvUtilSI.set("k", 3);
        assertEquals(3, MmkvUtilSI.getInt("k"));
        assertFalse(MmkvUtilSI.getBoolean("b"));
        // An unset key reads false through getBoolean and true through getBooleanNew.
        assertTrue(MmkvUtilSI.getBooleanNew("b"));
        MmkvUtilSI.set("b", false);
        assertFalse(MmkvUtilSI.getBooleanNew("b"));

        assertFalse(AppSettings.getInstance().isPushEnabled());
        AppSettings.getInstance().setPushEnabled(true);
        assertTrue(AppSettings.getInstance().isPushEnabled());
        // The push switch is kept under person_push in the same store.
        assertTrue(MmkvUtilSI.getBoolean("person_push"));

        // With nothing stored, getTheme gives that AppTheme; an int encoded under theme in the
        // default MMKV is returned as is.
        assertEquals(com.baidu.ocr.ui.R.style.AppTheme, ThemeSettings.getTheme());
        MMKV.defaultMMKV().encode("theme", 5);
        assertEquals(5, ThemeSettings.getTheme());
    }

    @Test
    public void md5Digests() {
        // a digest starting with a zero byte keeps its 32 digits
        assertEquals("006f52e9102a8d3be2fe5614f42ba989", MD5UtilsSI.stringToMD5("168"));
        assertEquals("006f52e9102a8d3be2fe5614f42ba989", MD5UtilsSI.Md5("168"));
        assertEquals("006f52e9102a8d3be2fe5614f42ba989", MD5UtilsSI.md5("168"));
    }

    /** The application pushes each resumed activity. */
    @Test
    public void activityStack() {
        XIActivityUtil u = XIActivityUtil.getINSTANCE();
        u.popAllActivity();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Activity b = Robolectric.buildActivity(UsageDialogActivitySI.class).setup().get();
        // Each resumed activity is pushed, so b, set up last, is on top.
        assertSame(b, u.currentActivity());
        assertSame(b, u.getActivity(UsageDialogActivitySI.class));
        u.finishActivity(b);
        assertTrue(b.isFinishing());
        assertSame(a, u.currentActivity());
        Activity kept = Robolectric.buildActivity(UsageDialogActivitySI.class).setup().get();
        Robolectric.buildActivity(Activity.class).setup();
        // a, kept and one more plain activity are tracked at this point; the call finishes a and
        // leaves kept current.
        u.popAllActivityExceptOne(UsageDialogActivitySI.class);
        assertTrue(a.isFinishing());
        assertFalse(kept.isFinishing());
        assertSame(kept, u.currentActivity());
        u.popAllActivity();
        assertTrue(kept.isFinishing());
        assertTrue(a.isFinishing());
        // Popping all empties the stack, so currentActivity gives null rather than throwing.
        assertNull(u.currentActivity());
    }
}
