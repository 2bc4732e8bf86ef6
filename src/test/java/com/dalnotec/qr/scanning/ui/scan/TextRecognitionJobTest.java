/*
 * Runs text recognition from the home screen and provides until(), text() and resource(), which
 * other tests import. The main test sets the "ocr.camera.picture" system property to a test image
 * path, and noPicture clears it after each test. A home click first gets a token, then starts
 * CameraActivity. The camera result goes back to main, which starts RecognizeActivitySI; that
 * screen finishes into ScanResultActivitySI with the text. The second test checks the no-network
 * toast, then builds RecognizeActivitySI over the file FileUtilSI.getSaveFile names: a blank image
 * and non-image bytes each give their toast and no result screen.
 */
package com.dalnotec.qr.scanning.ui.scan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.dalnotec.qr.scanning.R;
import com.dalnotec.qr.scanning.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.settings2.AppSettings;
import host.HostRunner;

@RunWith(HostRunner.class)
public class TextRecognitionJobTest {

    /** Runs the main looper and its clock (under the screen's 50 s timeout) until c holds. */
    static boolean until(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 1500; i++, Thread.sleep(30)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            if (c.getAsBoolean()) return true;
        }
        return false;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String resource(String name) {
        // Gives the file path of a test resource on the classpath.
        return TextRecognitionJobTest.class.getResource(name).getPath();
    }

    @After
    public void noPicture() {
        System.clearProperty("ocr.camera.picture");
    }

    @Test
    public void homeButtonRecognizesThePictureAndShowsTheText() throws Exception {
        // The token is cleared so the click must obtain one before the camera starts, which
        // until() waits for.
        AppSettings.getInstance().setHasGotToken(false);
        System.setProperty("ocr.camera.picture", resource("/ocr-text.png"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_home1).performClick();
        Intent[] camera = new Intent[1];
        // The one-slot array lets the lambda hand the captured intent back.
        assertTrue(until(() -> (camera[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertTrue(AppSettings.getInstance().getHasGotToken());
        Activity cam = Robolectric.buildActivity(CameraActivity.class, camera[0]).setup().get();
        // Passes the camera screen's result code with no data intent.
        shadowOf(main).receiveResult(camera[0], shadowOf(cam).getResultCode(), null);
        RecognizeActivitySI rec = Robolectric.buildActivity(RecognizeActivitySI.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(until(rec::isFinishing));
        Activity result = Robolectric.buildActivity(ScanResultActivitySI.class, shadowOf(rec).getNextStartedActivity()).setup().get();
        assertEquals("Hello Scanner\nSecond line 42\n", text(result, R.id.tv_scan_content));
    }

    @Test
    public void noNetworkEmptyResultOrFailureGiveTheToastAndNoResultScreen() throws Exception {
        AppSettings.getInstance().setHasGotToken(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_home3).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        // With no active network, both a camera result for ll_home3 and a click on ll_home1 only
        // toast.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast());
        // Reset so the next toast is known to come from the ll_home1 click.
        ShadowToast.reset();
        main.findViewById(R.id.ll_home1).performClick();
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        File picture = FileUtilSI.getSaveFile(main);
        // Overwrites the saved picture with a blank image, then with bytes that are not an image.
        Files.copy(new File(resource("/ocr-blank.png")).toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        failsWith("识别结果为空，请重新扫描！");
        Files.write(picture.toPath(), "no picture".getBytes());
        failsWith("识别异常，请重新扫描！");
    }

    private static void failsWith(String toast) throws InterruptedException {
        // Built without an intent, so it works on the saved picture file.
        RecognizeActivitySI rec = Robolectric.buildActivity(RecognizeActivitySI.class).setup().get();
        assertTrue(until(rec::isFinishing));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(rec).getNextStartedActivity());
    }
}
