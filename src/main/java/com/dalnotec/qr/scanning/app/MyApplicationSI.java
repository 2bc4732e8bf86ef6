/*
 * Sets up the app process. attachBaseContext installs MultiDex and initializes MMKV before
 * onCreate runs. onCreate then gives the application context to the Companion delegate, YBastApp
 * and XokUtils in every process. Only when /proc/self/cmdline names the expected process does it
 * go on: it starts Koin with the app modules, registers itself for activity lifecycle callbacks so
 * each resumed activity reaches XIActivityUtil, and applies the XokUtils config on a new thread.
 * initYSky builds a YConfigs for YSky.init, and on a successful callback it stores the
 * first-success time in MMKV once.
 */
package com.dalnotec.qr.scanning.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.gzh.base.YSky;
import com.gzh.base.ext.XCallback;
import com.gzh.base.mode.YConfigs;
import com.gzh.base.ybase.YBastApp;
import com.gzh.base.ybuts.AppUtils;
import com.gzh.base.ybuts.LogUtils;
import com.gzh.base.yuts.YMmkvUtils;
import com.jljz.ok.XokUtils;
import com.jljz.ok.yapi.BuConfig;
import com.dalnotec.qr.scanning.util.ChannelUtilSI;
import com.dalnotec.qr.scanning.util.XIActivityUtil;
import com.tencent.mmkv.MMKV;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONObject;

import kotlin.properties.ReadWriteProperty;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.Unit;
import kotlin.reflect.KProperty;

import org.koin.core.KoinApplication;

public final class MyApplicationSI extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * A single shared instance of Companion, through which the rest of the app reads and writes
     * CONTEXT.
     */
    public static final Companion companion = new Companion();

    /**
     * Delegates.notNull backing store for Companion's CONTEXT. Reading it before setContext has
     * run throws IllegalStateException, so getContext works only after onCreate.
     */
    public static final ReadWriteProperty<Object, Context> contextProvider = kotlin.properties.Delegates.INSTANCE.notNull();

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the application.
     */
    public Handler handler = new Handler();

    /**
     * Compared with the name read from /proc/self/cmdline. In any other process, onCreate returns
     * right after the shared context setup.
     */
    public final String expectedProcessName = "com.dalnotec.qr.code.scanning.expert";

    public static final class Companion {

        // property reference handed to the CONTEXT delegate
        public static final KProperty<?>[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(Companion.class, "CONTEXT",
                "getCONTEXT()Landroid/content/Context;", 0))};

        public final Context getContext() {
            return (Context)contextProvider.getValue(this, delegatedProperties[0]);
        }

        public final void setContext(Context context) {
            contextProvider.setValue(this, delegatedProperties[0], context);
        }

        public Companion() { }
    }

    /**
     * MultiDex.install runs before anything else touches app classes, so secondary dex files are
     * loadable by the time onCreate runs. MMKV is initialized here as well, which happens in every
     * process.
     */
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
        MMKV.initialize(this);
    }

    public void onCreate() {
        super.onCreate();
        // This runs before the process check, so every process, not only the main one, can read
        // Companion.getContext().
        companion.setContext(getApplicationContext());
        YBastApp.yApp= this;
        XokUtils.INSTANCE.setContext(this);

        //如果不是主进程
        if (!TextUtils.equals(this.expectedProcessName, this.getProcessName(this))) {
            // A null process name from a failed read also fails TextUtils.equals, so onCreate
            // returns here in that case too.
            return;
        }

        // Koin starts only in the expected process. StartKoinAction configures the KoinApplication
        // that startKoin passes to it.
        org.koin.core.context.GlobalContextExtKt.startKoin(org.koin.core.context.GlobalContext.INSTANCE, new StartKoinAction());
        registerActivityLifecycleCallbacks(this);
        // The XokUtils config is applied on a separate thread with no join, so code running right
        // after onCreate has no guarantee that it is set yet.
        new Thread(MyApplicationSI::initXokConfig).start();
    }

    /**
     * Function1 handed to startKoin. invoke forwards to startKoin and returns Unit, as a Kotlin
     * lambda must.
     */
    final class StartKoinAction extends Lambda implements kotlin.jvm.functions.Function1 {
        /**
         * The argument must be a KoinApplication, or the cast throws ClassCastException.
         */
        public Object invoke(Object app) {
            startKoin((KoinApplication)app);
            return Unit.INSTANCE;
        }

        /**
         * Adds the INFO-level Android logger, then the application as the Android context, then
         * the modules from AppModulesKt.
         */
        public final void startKoin(KoinApplication koinApplication) {
            org.koin.android.ext.koin.KoinExtKt.androidLogger(koinApplication, org.koin.core.logger.Level.INFO);
            org.koin.android.ext.koin.KoinExtKt.androidContext(koinApplication, MyApplicationSI.this);
            koinApplication.modules(AppModulesKt.getAppModules());
        }

        StartKoinAction() {
            // Arity 1 matches the single KoinApplication argument.
            super(1);
        }
    }

    /**
     * Fills a YConfigs with this app's package, version name and channel plus fixed keys and
     * flags, then calls YSky.init. A failure is only logged.
     */
    public final void initYSky() {
        YConfigs configs = new YConfigs(this, "gf_scan_ewmsmzj");
        configs.setAppPackage(this.getPackageName());
        configs.setAppVersion(AppUtils.getAppVersionName());
        configs.setAppChannel(ChannelUtilSI.getChannel(this));
        configs.setSmKey("YOUR_SM_KEY");
        configs.setTDappKey("");
        configs.setTDappName("");
        configs.setTDPartnerCode("YOUR_TD_PARTNER_CODE");
        configs.setEnv(1);
        configs.setLogDebug(true);
        configs.setClazzName("com.yixun.flash.wifi.rece.SJWFLReceiver");
        configs.setBuglyAppId("YOUR_BUGLY_APP_ID");
        YSky.init(configs, new XCallback() {
            public void error(String info) {
                LogUtils.e("启动失败" + info);
            }

            public void successful(JSONObject registerId) {
                LogUtils.e("successful1");
                LogUtils.e("successful2");
                // A stored value of zero or less counts as unset. The first successful init writes
                // the current time, and later ones leave it as is.
                if (YMmkvUtils.getLong("bt_rigst_pop_first_time") <= 0L) {
                    YMmkvUtils.set("bt_rigst_pop_first_time", System.currentTimeMillis());
                    Log.e("dst:", "存储时间");
                }
            }
        });
    }

    /**
     * Returns the process name from the first line of /proc/self/cmdline, or null if anything in
     * the read throws.
     */
    public final String getProcessName(Context context) {
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/proc/self/cmdline")))) {
            // readLine returns null on an empty file. The resulting NullPointerException is caught
            // below, so the method returns null.
            CharSequence line = reader.readLine();
            // trim leading and trailing control characters such as the NUL padding
            int start = 0;
            int end = line.length() - 1;
            boolean startFound = false;
            // Scans in two phases: start moves forward past chars <= ' ' until a visible one, then
            // end moves back the same way. For example, "com.x\0\0" has length 7, end starts at 6
            // and stops at 4, so the result is "com.x".
            while (start <= end) {
                boolean blank = line.charAt(!startFound ? start : end) <= ' ';
                if (!startFound) {
                    if (!blank) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else {
                    if (!blank) {
                        break;
                    }
                    end--;
                }
            }
            // If every char is <= ' ', start ends at end + 1, and subSequence returns an empty
            // string.
            return line.subSequence(start, end + 1).toString();
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Static so that onCreate can pass it to the Thread as a Runnable method reference.
     */
    public static void initXokConfig() {
        XokUtils.INSTANCE.setConfig(new BuConfig(true));
    }


    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    /**
     * Resume is the only lifecycle event passed on. Every other callback in this class is empty.
     */
    public void onActivityResumed(Activity activity) {
        XIActivityUtil.getINSTANCE().addActivity(activity);
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public static final ReadWriteProperty getContextProvider() {
        return contextProvider;
    }

}
