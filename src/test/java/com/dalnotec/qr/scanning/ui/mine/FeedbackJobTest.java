/*
 * Exercises FeedbackActivitySI, reached from the settings screen ProtectActivitySI. It checks the
 * type radio buttons and their text colors, the commit validation read back through toasts, the
 * copy action in the contact dialog, and the length warning on the idea field. commit() is the
 * shared path: it fills both fields, clicks commit and returns the latest toast text.
 */
package com.dalnotec.qr.scanning.ui.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnotec.qr.scanning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.HostRunner;

@RunWith(HostRunner.class)
public class FeedbackJobTest {
    /**
     * Expected toasts for a rejected phone number and for empty content or contact.
     */
    private static final String BAD_PHONE = "请输入正确的手机号码", EMPTY = "反馈内容或者联系人不能为空";

    private static String commit(FeedbackActivitySI screen, String phone, String idea) {
        ((TextView) screen.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) screen.findViewById(R.id.et_idea)).setText(idea);
        screen.findViewById(R.id.tv_commit).performClick();
        // This is the last toast shown so far, so a click that shows none would return an earlier
        // toast.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Settings -> feedback: type choice, the three commit outcomes, the contact number copied, the length warning. */
    @Test
    public void feedback() {
        ProtectActivitySI settings = Robolectric.buildActivity(ProtectActivitySI.class).setup().get();
        settings.findViewById(R.id.rl_yjfk).performClick();
        FeedbackActivitySI screen = Robolectric.buildActivity(FeedbackActivitySI.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // buttons and types are parallel arrays; note that rb_qt maps to 99, not 4.
        int[] buttons = {R.id.rb_jy, R.id.rb_ts, R.id.rb_gz, R.id.rb_qt}, types = {1, 2, 3, 99};
        // Walking backward from rb_qt makes every click change the selection; each click must
        // leave only its own button in 0xFF383838 and the rest in 0xFF888888.
        for (int i = buttons.length - 1; i >= 0; i--) {
            screen.findViewById(buttons[i]).performClick();
            assertEquals(types[i], screen.getFeedbackType());
            for (int b : buttons)
                assertEquals(b == buttons[i] ? 0xFF383838 : 0xFF888888, ((RadioButton) screen.findViewById(b)).getCurrentTextColor());
        }

        // Ten digits fail the phone check even though the content is filled.
        assertEquals(BAD_PHONE, commit(screen, "1381234567", "很好用"));
        // A valid phone with empty content gets the empty toast, and the screen stays open.
        assertEquals(EMPTY, commit(screen, "13812345678", ""));
        assertFalse(screen.isFinishing());
        // Only a valid phone plus content commits, and the screen finishes.
        assertEquals("提交成功，感谢您的反馈", commit(screen, "13812345678", "很好用"));
        assertTrue(screen.isFinishing());

        // The contact dialog's copy button puts the number on the clipboard and toasts.
        screen.findViewById(R.id.tv_lxkf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ((TextView) screen.findViewById(R.id.et_idea)).setText(new String(new char[199]).replace('\0', '好'));
        // 199 characters stay under the limit, so no new toast appears and the latest is still the
        // copy toast.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.et_idea)).append("!");
        // The 200th character triggers the maximum-input toast.
        assertEquals("已达到最大输入限制", ShadowToast.getTextOfLatestToast());
    }

    /** The phone check comes first and needs an 11-digit mobile number; blank content is empty. */
    @Test
    public void commitChecks() {
        FeedbackActivitySI screen = Robolectric.buildActivity(FeedbackActivitySI.class).setup().get();
        // Empty phone and empty content give the phone toast, so the phone check runs before the
        // content check.
        assertEquals(BAD_PHONE, commit(screen, "", ""));
        // An 11-digit number starting 12 is still rejected.
        assertEquals(BAD_PHONE, commit(screen, "12812345678", "很好用"));
        // Whitespace-only content counts as empty.
        assertEquals(EMPTY, commit(screen, "19912345678", "  \n "));
        assertFalse(screen.isFinishing());
    }
}
