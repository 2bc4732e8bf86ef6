/*
 * Checks that the test runner starts the app through MyApplicationSI. The application registers
 * itself as the companion context, and Koin holds the app's modules. The launcher intent resolves
 * to SplashActivity, the resumed splash becomes the tracked current activity, and getProcessName
 * reports the runner's process name.
 */
package com.dalnotec.qr.scanning.app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dalnotec.qr.scanning.ui.splash.SplashActivity;
import com.dalnotec.qr.scanning.util.XIActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.HostRunner;
import kotlin.jvm.JvmClassMappingKt;
import remote.data.source.main.repository.MainRepository;

@RunWith(HostRunner.class)
public class StartJobTest {

    @Test
    public void hostStartsAppAndOpensSplash() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplicationSI);
        assertSame(app, MyApplicationSI.companion.getContext());
        // main-process branch: Koin holds the app's modules
        assertNotNull(GlobalContext.INSTANCE.get().get(JvmClassMappingKt.getKotlinClass(MainRepository.class), null, null));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        // The package's launcher entry must resolve to the splash screen, with the same intent
        // then used to start it.
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // activity tracking: the resumed screen is the current one
        assertSame(splash, XIActivityUtil.getINSTANCE().currentActivity());
        // The main-process branch above depends on this name matching the runner's process name.
        assertEquals(HostRunner.PROCESS_NAME, ((MyApplicationSI) app).getProcessName(app));
    }
}
