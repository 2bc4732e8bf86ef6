/*
 * Shows ProgressDialogFragmentSI twice on one FragmentManager. The first call uses a message
 * resource and cancelable set to false, and the dialog must show under the tag
 * "progressDialogFragment" with that text. The second call uses only a tag and falls back to the
 * loading string.
 */
package com.dalnotec.qr.scanning.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dalnotec.qr.code.scanning.expert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import host.HostRunner;

@RunWith(HostRunner.class)
public class ProgressDialogJobTest {
    @Test
    public void showsTheMessageCancelableAsAsked() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        ProgressDialogFragmentSI d = ProgressDialogFragmentSI.Companion.newInstance();
        // This overload takes the message resource and the cancelable flag and adds the fragment
        // under a fixed tag.
        d.show(fm, R.string.app_name, false);
        // Idling commits the fragment transaction so getDialog() is set.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = d.getDialog();
        assertTrue(dialog.isShowing());
        assertSame(d, fm.findFragmentByTag("progressDialogFragment"));
        assertEquals(d.getString(R.string.app_name), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        assertFalse(d.isCancelable());

        ProgressDialogFragmentSI plain = ProgressDialogFragmentSI.Companion.newInstance();
        // The tag-only overload leaves the default message, R.string.loading.
        plain.show(fm, "other");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(d.getString(R.string.loading), ((TextView) plain.getDialog().findViewById(R.id.tvMessage)).getText().toString());
    }
}
