/*
 * Tests ScanResultActivitySI, opened through Companion.actionStart from a MainActivity, for type 1
 * (OCR JSON with a word list and a picture path) and type 2 (QR text). Opening the screen stores a
 * history entry. The tests cover copying, sharing blocked until export, export after storage
 * permission, and editing in CheckResultActivitySI. The edit result is passed back by hand with
 * receiveResult. The second test checks increasing ids, the hidden edit button for QR, an
 * unchanged edit returning RESULT_CANCELED, and denied permission writing no file.
 */
package com.dalnotec.qr.scanning.ui.scan;

import static com.dalnotec.qr.scanning.ui.scan.TextRecognitionJobTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;

import com.baidu.ocr.ui.util.PermissionWarningDialog;
import com.dalnotec.qr.scanning.R;
import com.dalnotec.qr.scanning.bean.HistoryBeanSI;
import com.dalnotec.qr.scanning.bean.ScanBeanSI;
import com.dalnotec.qr.scanning.ui.MainActivity;
import com.dalnotec.qr.scanning.util.ScanResultUtilsSI;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import host.HostRunner;

@RunWith(HostRunner.class)
public class ScanResultJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Type 1 parses the JSON into a word list and passes "/pic.jpg"; any other type passes null
     * for both, with the JSON argument as raw text.
     */
    private ScanResultActivitySI open(int type, String json) {
        Activity caller = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<ScanBeanSI.WordsResultBean> words = type == 1 ? new Gson().fromJson(json, ScanBeanSI.class).getWords_result() : null;
        ScanResultActivitySI.Companion.actionStart(caller, type, type == 1 ? "/pic.jpg" : null, json, words);
        return Robolectric.buildActivity(ScanResultActivitySI.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * A null text leaves the field as loaded; the checker's result code and intent are handed back
     * to the screen with receiveResult.
     */
    private CheckResultActivitySI edit(ScanResultActivitySI screen, String text) {
        screen.findViewById(R.id.tv_jd).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        CheckResultActivitySI check = Robolectric.buildActivity(CheckResultActivitySI.class, intent).setup().get();
        if (text != null) ((EditText) check.findViewById(R.id.et_scan_content)).setText(text);
        check.findViewById(R.id.tv_complete).performClick();
        assertTrue(check.isFinishing());
        shadowOf(screen).receiveResult(intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        return check;
    }

    private static HistoryBeanSI stored(int index) {
        return ScanResultUtilsSI.INSTANCE.getHistoryList().get(index);
    }

    @Test
    public void showsStoresCopiesExportsSharesAndEdits() throws Exception {
        ScanResultActivitySI screen = open(1, "{\"words_result\":[{\"words\":\"ab\"},{\"words\":\"cd\"}]}");
        // Each words entry is shown followed by a newline.
        assertEquals("ab\ncd\n", text(screen, R.id.tv_scan_content));
        // The first stored entry has id 1, the joined text and the picture path.
        assertEquals("1 ab\ncd\n /pic.jpg", stored(0).getId() + " " + stored(0).getResult() + " " + stored(0).getImageUrl());
        // The stored time has the yyyy/MM/dd HH:mm shape.
        assertTrue(stored(0).getTime().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));

        // ll_scan_1 copies the shown text to the clipboard.
        screen.findViewById(R.id.ll_scan_1).performClick();
        assertEquals("ab\ncd\n", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        // Share before any export only toasts and starts nothing.
        screen.findViewById(R.id.iv_share).performClick();
        assertEquals("请先导出指定格式，再分享!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Both storage permissions are granted up front so export proceeds without a request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.ll_scan_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dc_sure).performClick();
        assertEquals("导出成功!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the share button takes one click in 2 s
        screen.findViewById(R.id.iv_share).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT; its stream URI names id 1's
        // export file, which holds the shown text.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath().endsWith("/1-" + app.getString(R.string.app_name) + ".txt"));
        assertEquals("ab\ncd\n", new String(app.getContentResolver().openInputStream(uri).readAllBytes(), "UTF-8"));

        // The edited text replaces both the shown and the stored result without adding an entry.
        edit(screen, "ab\ncx");
        assertEquals("ab\ncx", text(screen, R.id.tv_scan_content));
        assertEquals("ab\ncx", stored(0).getResult());
        assertEquals(1, ScanResultUtilsSI.INSTANCE.getHistoryList().size());
    }

    @Test
    public void idsAdvanceQrResultsCannotBeEditedUnchangedEditsAndRefusalsChangeNothing() {
        // Two opens store ids 1 and 2 in order.
        ScanResultActivitySI first = open(1, "{\"words_result\":[{\"words\":\"one\"}]}");
        ScanResultActivitySI qr = open(2, "https://example.org");
        assertEquals("2 https://example.org", stored(1).getId() + " " + stored(1).getResult());
        assertEquals(android.view.View.GONE, qr.findViewById(R.id.tv_jd).getVisibility());

        // Completing with no change returns RESULT_CANCELED, and the shown and stored text stay
        // "one\n".
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit(first, null)).getResultCode());
        assertEquals("one\n", text(first, R.id.tv_scan_content));
        assertEquals("one\n", stored(0).getResult());

        first.findViewById(R.id.ll_scan_2).performClick();
        shadowOf(first).getNextStartedActivity();
        // Answers the last permission request with both permissions denied.
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionWarningDialog);
        // No export file for id 1 was written.
        assertFalse(new File(app.getFilesDir(), "1-" + app.getString(R.string.app_name) + ".txt").exists());
    }
}
