/* Stand-in, written for the build, for AppLifeCycleMonitorService of the Zalo SDK (com.ralravel.zalo: sign-
 * in, device tracking): the project holds only part of this library's sources and no registry here serves
 * it. */
package com.ralravel.zalo.zalosdk.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches the app's activities: each activity shown is sent as a "start_screen" event when the
 * SDK's automatic activity tracking is on, and Foreground follows the app going to foreground
 * and background. paramsOpenPreload holds the preload parameters of the "open_app" event.
 */
public final class AppLifeCycleMonitorService implements Application.ActivityLifecycleCallbacks {
    public static final AppLifeCycleMonitorService Instance = new AppLifeCycleMonitorService();
    public static Map<String, String> paramsOpenPreload = new HashMap<>();

    private Application application;
    private boolean started;

    private AppLifeCycleMonitorService() {
    }

    public AppLifeCycleMonitorService setApplication(Application application) {
        this.application = application;
        return this;
    }

    public synchronized void start() {
        if (!started && application != null) {
            started = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Foreground.get(application).onActivityResumed(activity);
        if (ZingAnalyticsManager.getInstance().getAutoActivityTracking()) {
            ZingAnalyticsManager.getInstance().sendOpenView(activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Foreground.get(application).onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
