/*
 * Drives the QR screen from the home button and feeds it a synthetic camera preview frame. frame()
 * draws a QR code into the luma plane of an NV21 buffer and hands it to the shadow Camera's
 * preview callback. A decoded frame finishes ScanActivity, and its result makes MainActivity open
 * ScanResultActivitySI with the text. A denied camera permission shows a warning dialog, and a
 * blank frame leaves the scanner running.
 */
package com.dalnotec.qr.scanning.ui.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.TextView;

import com.baidu.ocr.ui.util.PermissionWarningDialog;
import com.dalnotec.qr.scanning.R;
import com.dalnotec.qr.scanning.ui.MainActivity;
import com.dalnotec.qr.scanning.ui.scan.ScanResultActivitySI;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import host.HostRunner;

@RunWith(HostRunner.class)
public class QrScanJobTest {

    /** Hands a 640x480 NV21 preview frame (the camera's preview size) to the scanner; text: a QR code in it. */
    static void frame(ScanActivity scan, String text) throws Exception {
        // With null text a placeholder is encoded, but the loop below ignores it, so the frame
        // stays all white.
        BitMatrix code = new QRCodeWriter().encode(text == null ? "-" : text, BarcodeFormat.QR_CODE, 400, 400);
        // NV21 holds a full luma plane plus chroma at half size: 640*480*3/2 = 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++)
            for (int x = 0; x < 640; x++)
                nv21[y * 640 + x] = (byte) (text != null && x < 400 && y < 400 && code.get(x, y) ? 0 : 255);
        // ScanActivity keeps its Camera in a private field, so reflection is the only way to reach
        // it.
        Field camera = ScanActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        shadowOf((Camera) camera.get(scan)).invokePreviewCallback(nv21);
    }

    @Test
    public void homeButtonDecodesAQrCodeFromTheCameraAndShowsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The camera permission was granted beforehand, so this starts ScanActivity without
        // asking.
        main.findViewById(R.id.ll_home2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        frame(scan, "https://example.org/qr?id=7");
        assertTrue(scan.isFinishing());
        // Returning the scan result to MainActivity is what makes it start ScanResultActivitySI.
        shadowOf(main).receiveResult(intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        ScanResultActivitySI result = Robolectric.buildActivity(ScanResultActivitySI.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("https://example.org/qr?id=7", ((TextView) result.findViewById(R.id.tv_scan_content)).getText().toString());
    }

    @Test
    public void refusalWarnsAndFramesWithoutACodeAreSkipped() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_home2).performClick();
        // This consumes the started activity that the permission request produced, so the null
        // check below sees only what follows the denial.
        shadowOf(main).getNextStartedActivity(); // the platform's permission request
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Denial shows PermissionWarningDialog and opens no screen.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionWarningDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Without a code in the frame, the scanner keeps running and does not finish.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        frame(scan, null);
        assertFalse(scan.isFinishing());
    }
}
