/*
 * Application subclass that starts the process in a fixed order. It wraps the SDKs, sets up crash
 * reporting with a fallback when native reporting fails, and loads the native IME library and the
 * Vietnamese engine. It then points the loggers at one host, schedules workers, subscribes to
 * messaging topics after a delay and starts a user sync. It also keeps a process-wide target
 * package name and caches in default preferences whether the install is a preload.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.quadeno.inputmethod.labankey.user.UserAPI;
import com.quadeno.labankey.VietIme;
import com.quadeno.labankey.VietImeOptions;
import com.quadeno.labankey.report.actionloglib.app.AppCounterLogger;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.report.actionloglib.setting.SettingsLogger;
import com.quadeno.labankey.service.LbkFirebaseMessagingService;
import com.quadeno.labankey.service.WorkerServiceScheduler;
import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDKApplication;

import io.fabric.sdk.android.Fabric;

import me.zalo.startuphelper.StartupHelperUtil;

public class LabanKeyApp extends MultiDexApplication {

    /**
     * Empty means no target is set; isTargetPackageName never matches in that state because it
     * rejects empty input before comparing.
     */
    private static String targetPackageName = "";

    @Override
    public void onCreate() {
        super.onCreate();

        ZaloSDKApplication.wrap(this);

        StartupHelperUtil.a(getApplicationContext());

        // If the NDK crash reporter cannot link its native code, the UnsatisfiedLinkError is
        // caught and Fabric is set up again with Crashlytics alone. A failure there is only
        // printed, and start-up continues without crash reporting.
        try {
            Fabric.a(new Fabric.Builder(this).a(new Crashlytics(),new CrashlyticsNdk()).a().b());
        }catch (UnsatisfiedLinkError e){
            e.printStackTrace();
            try {
                Fabric.a(new Fabric.Builder(this).a(new Crashlytics()).a().b());
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (UnsatisfiedLinkError un) {
                un.printStackTrace();
            }
        }
        // The native library is loaded before VietImeOptions.classInit and VietIme.init run.
        JniUtils.loadLibrary(this, "jni_labanime_v4_10_1");
        VietImeOptions.classInit();
        VietIme.init();

        // One host string is handed to the counter, settings and app-counter loggers alike.
        String host = "https://logs.example/log/key";

        // CounterLog
        CounterLogger.setLogUrl(host);

        // Logsetting
        SettingsLogger.setPusherAppId(host);

        // AppCounter
        AppCounterLogger.setAppLogUrl(host);

        // init worker for services (background)
        WorkerServiceScheduler.scheduleWorkers(this);

        // Created on the thread running onCreate, so the topic subscription runs on that thread's
        // looper about 1000 ms after start-up.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LbkFirebaseMessagingService.subscribeTopics(LabanKeyApp.this);
            }
        },1000);

        UserAPI api = UserAPI.getInstance(getApplicationContext());
        api.syncUserInfoAsync();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        StartupHelperUtil.b(getApplicationContext());
    }

    public static void setTargetPackageName(String value) {
        targetPackageName = value;
    }

    public static void clearTargetPackageName() {
        targetPackageName = "";
    }

    /**
     * Null or empty input returns false; otherwise the comparison ignores case, so "Com.A" matches
     * a stored "com.a".
     */
    public static boolean isTargetPackageName(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        return value.equalsIgnoreCase(targetPackageName);
    }

    /**
     * The first call asks the analytics manager and stores the answer with a synchronous commit.
     * Later calls read only the stored flag, so the result stays fixed for as long as that
     * preference exists.
     */
    public static boolean isPreloadInstall(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isPreload;
        if (!sharedPrefs.contains("LBK_IS_PRELOAD")) {
            isPreload = ZingAnalyticsManager.getInstance().isPreload(context);
            sharedPrefs.edit().putBoolean("LBK_IS_PRELOAD", isPreload).commit();
        } else {
            isPreload = sharedPrefs.getBoolean("LBK_IS_PRELOAD", false);
        }
        return isPreload;
    }
}
