/*
 * A singleton entry point for device and event tracking. Init stores the app and app ID, creates
 * storage, reads manifest meta-data, starts lifecycle and optional crash monitoring, and launches
 * TrackingStarter on a new thread. Until that thread sets bIsTrackingInitialized, calls still work
 * with reduced effect: getters return null, limit setters write EventTracker's static temp fields
 * for TrackingStarter to apply, and events wait in pendingEvents. Once tracking is ready, calls go
 * straight to deviceTracker or eventTracker. Methods that reach storage or the trackers first
 * check init and throw InitializedException if it has not run.
 */
package com.ralravel.zalo.devicetrackingsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralravel.zalo.devicetrackingsdk.abstracts.IDeviceTracking;
import com.ralravel.zalo.devicetrackingsdk.abstracts.IEventTracker;
import com.ralravel.zalo.devicetrackingsdk.event.Event;
import com.ralravel.zalo.devicetrackingsdk.model.EventStorage;
import com.ralravel.zalo.zalosdk.core.exception.InitializedException;
import com.ralravel.zalo.zalosdk.core.helper.DeviceHelper;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.core.type.EventType;
import com.ralravel.zalo.zalosdk.service.AppLifeCycleMonitorService;
import com.ralravel.zalo.zalosdk.service.CatchExceptionService;
import com.ralravel.zalo.zalosdk.service.Foreground;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZingAnalyticsManager implements IDeviceTracking {

    Application app;
    String appId;
    BaseAppInfo deviceTracker;
    IEventTracker eventTracker;
    private boolean bIsInitialized = false;
    /**
     * Volatile because the TrackingStarter thread writes it while other threads read it through
     * checkTrackingInitialize.
     */
    volatile boolean bIsTrackingInitialized = false;
    BaseAppInfoStorage mStorage = null;
    EventStorage eventStorage;
    /**
     * Guards startTracking so that only one TrackingStarter thread is launched.
     */
    boolean isStartTracking = false;
    public static final String UNKNOWN = "unknown";
    public static final int REQUEST_CODE_READ_PHONE_STATE = 101;
    boolean zaAutoActivityTracking = true;
    /**
     * Filled from meta-data by loadPreloadConfig during init. It stays unknown if the key is
     * absent or the read fails.
     */
    private String preloadChannel = UNKNOWN;

    // events added before tracking is initialized: {action, timestamp, params}
    private List<Object[]> pendingEvents = new ArrayList<>();

    /**
     * The body runs only once. Later calls return this unchanged, even with a different
     * application or ID. An ID that is null or empty, or a null application, throws before any
     * field is set.
     */
    public ZingAnalyticsManager init(Application application, String _appId) {
        if (!bIsInitialized) {
            if (TextUtils.isEmpty(_appId) || application == null) {
                throw new RuntimeException("Missing appID or Application");
            }
            Log.initLogger();

            this.appId = _appId;
            this.app = application;
            Context mContext = this.app.getApplicationContext();
            mStorage = new BaseAppInfoStorage(mContext);
            eventStorage = new EventStorage(mContext);
            // Marked initialized before startTracking launches the worker. Calls that arrive in
            // the meantime are then accepted and queued rather than rejected.
            bIsInitialized = true;
            // Crash tracking defaults to on. If the meta-data bundle is missing or unreadable, the
            // exception is printed and the default stays.
            boolean configCrashTracking = true;
            loadPreloadConfig(app);
            try {
                ApplicationInfo ai = this.app.getPackageManager().getApplicationInfo(this.app.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                if (bundle.containsKey("configCrashTracking")) {
                    configCrashTracking = bundle.getBoolean("configCrashTracking");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Lifecycle monitoring always starts here; CatchExceptionService starts only when the
            // flag is true.
            AppLifeCycleMonitorService.Instance.setApplication(app).start();
            if (configCrashTracking) {
                CatchExceptionService.Instance.start();
            }
            startTracking();
        }
        return this;
    }

    private void loadPreloadConfig(Application application) {
        try {
            ApplicationInfo ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // If the read throws, including a non-String value that fails the cast, the exception
            // is printed and preloadChannel keeps its earlier value.
            if (bundle.containsKey("com.zalo.sdk.preloadChannel")) {
                preloadChannel = (String) bundle.get("com.zalo.sdk.preloadChannel");
            } else {
                preloadChannel = UNKNOWN;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i("debuglog", "preload preloadChannel: " + preloadChannel);
    }

    /**
     * True when the app carries a preload channel in its meta-data
     * (com.zalo.sdk.preloadChannel), that is, it came preinstalled.
     */
    public boolean isPreload(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null && bundle.containsKey("com.zalo.sdk.preloadChannel")) {
                Object channel = bundle.get("com.zalo.sdk.preloadChannel");
                // For example, a value of "unknown" or "" gives false, while "abc" gives true.
                // Non-String values are compared through String.valueOf.
                return channel != null && !UNKNOWN.equals(String.valueOf(channel)) && String.valueOf(channel).length() > 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Tells the listener whether the app carries a preload channel (meta-data
     * com.zalo.sdk.preloadChannel) and its name, "unknown" when not.
     */
    public void isPreload(Context context, DeviceHelper.PreloadReadListener listener) {
        // The meta-data is read a second time to get the name. If that read throws, found becomes
        // false and channel stays unknown.
        boolean found = isPreload(context);
        String channel = UNKNOWN;
        if (found) {
            try {
                Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                channel = String.valueOf(bundle.get("com.zalo.sdk.preloadChannel"));
            } catch (Exception ex) {
                found = false;
            }
        }
        // With a null listener the result is computed and then discarded.
        if (listener != null) {
            listener.onResult(found, channel);
        }
    }

    public String getPreloadChannelFromConfig() {
        return preloadChannel;
    }

    @Override
    public void finalize() {
        // Clears the static singleton, so the next getInstance call builds a new, uninitialized
        // manager.
        manager = null;

    }

    public BaseAppInfo getDeviceTracker() {
        return deviceTracker;
    }

    private void startTracking() {
        if (!isStartTracking) {
            Context defaultContext = app.getApplicationContext();
            isStartTracking = true;
            // Nothing waits for this thread, so any call after init must allow for tracking not
            // being ready yet.
            new Thread(new TrackingStarter(this, defaultContext)).start();
        }
    }

    private void checkInitialize() {
        if (!bIsInitialized)
            throw new InitializedException("Missing call ZingAnalyticsManager.getInstance().init(application, appID) in Application ");
    }

    final boolean checkTrackingInitialize() {
        return bIsTrackingInitialized;
    }

    //region IDeviceTracking

    @Override
    public void submitAppUserData(String key, String value, String category, String userId, AppUserDataCallback callback) {
        checkInitialize();
        // Before tracking is ready the data is dropped, and the callback is not invoked here.
        if (checkTrackingInitialize()) {
            deviceTracker.submitAppUserData(key, value, category, userId, callback);
        }
    }

    @Override
    public String getVersion() {
        // Before init there is no storage, so a fixed version string is returned instead of the
        // stored one.
        if (mStorage == null) {
            return "2.3.01.8";
        }
        return mStorage.getSDKVersion();
    }

    @Override
    public String getDeviceId() {
        checkInitialize();
        // Returns null while TrackingStarter is still running.
        return checkTrackingInitialize() ? deviceTracker.getDeviceId() : null;
    }

    @Override
    public String getDeviceId(BaseAppInfo.GetInfoListener listener) {
        checkInitialize();
        return checkTrackingInitialize() ? deviceTracker.getDeviceId(listener) : null;
    }

    @Override
    public void sendOpenView(String viewName) {
        // The ts param records the time as text; addEvent separately stamps the event with its own
        // time.
        long ts = System.currentTimeMillis();
        Map<String, String> data = new HashMap<>();
        data.put("name", viewName);
        data.put("ts", String.valueOf(ts));
        addEvent("start_screen", data);
    }

    @Override
    public void addException(String exceptionName, String message,
                             String causeClass, String stackTraceString) {
        Map<String, String> data = new HashMap<>();
        data.put("name", exceptionName);
        data.put("message", message);
        data.put("reason", causeClass);
        data.put("stack_trace", stackTraceString);
        data.put("app_exception", "true");
        addEvent("crash_log", data);
    }

    @Override
    public void addEvent(String action, String category, String label,
                         long value) {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("label", label);
        // The value is sent as its decimal string, so 42 becomes "42".
        params.put("value", String.valueOf(value));
        addEvent(action, params);
    }

    @Override
    public void onResume(Activity activity) {
        // Forwards to Foreground only when belowSandwich is true; otherwise the call does nothing.
        if (com.ralravel.zalo.zalosdk.core.helper.Utils.belowSandwich()) {
            Foreground.get(app).onActivityResumed(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (com.ralravel.zalo.zalosdk.core.helper.Utils.belowSandwich()) {
            Foreground.get(app).onActivityPaused(activity);
        }
    }

    @Override
    public void addEvent(EventType eventType, Map<String, String> params) {
        addEvent(eventType.getAction(), params);
    }

    /**
     * Synchronized so that queuing into and flushing pendingEvents do not interleave between
     * callers.
     */
    @Override
    public synchronized void addEvent(String action, Map<String, String> params) {
        checkInitialize();
        if (checkTrackingInitialize()) {
            try {
                // Queued events are flushed in arrival order with their original timestamps, ahead
                // of the new event. For example, if A and B were queued and C arrives after
                // tracking is ready, the tracker receives A, B, then C. A queued event is
                // therefore sent only at the next addEvent after tracking becomes ready.
                if (pendingEvents.size() > 0) {
                    for (Object[] data : pendingEvents) {
                        if (data.length == 3) {
                            eventTracker.addEvent((String) data[0],
                                    (long) data[1], (Map<String, String>) data[2]);
                        }
                    }
                    // Calling removeAll with the list itself empties it.
                    pendingEvents.removeAll(pendingEvents);
                }
            } catch (Exception e) {

            }
            // If flushing throws, the error is ignored and the queue is left as it is. The new
            // event is still added.
            eventTracker.addEvent(action,
                    System.currentTimeMillis(), params);
        } else {
            // The timestamp is taken at queue time, so the event keeps the time it was added
            // rather than the time it is flushed.
            Object[] dataPending = new Object[3];
            dataPending[0] = action;
            dataPending[1] = System.currentTimeMillis();
            dataPending[2] = params;
            pendingEvents.add(dataPending);
        }
    }

    @Override
    public void setMaxEventsStored(int _maxEventsStored) {
        checkInitialize();
        if (checkTrackingInitialize()) {
            eventTracker.setMaxEventsStored(_maxEventsStored);
        } else {
            // The value goes into EventTracker's static temp field, which TrackingStarter applies
            // when it builds the tracker. The last value set before then wins.
            EventTracker.tempMaxEventStored = _maxEventsStored;
        }
    }

    @Override
    public void setDispatchEventsInterval(long _dispatchEventsInterval) {
        checkInitialize();
        if (checkTrackingInitialize()) {
            eventTracker.setDispatchEventsInterval(_dispatchEventsInterval);
        } else {
            EventTracker.tempDipatchEventsInterval = _dispatchEventsInterval;
        }

    }

    @Override
    public void setStoreEventsInterval(long _storeEventsInterval) {
        checkInitialize();
        if (checkTrackingInitialize()) {
            eventTracker.setStoreEventsInterval(_storeEventsInterval);
        } else {
            EventTracker.tempStoreEventsInterval = _storeEventsInterval;
        }
    }

    @Override
    public void dispatchEvents() {
        checkInitialize();
        // Before tracking is ready this call does nothing, and nothing is remembered for later.
        if (checkTrackingInitialize()) {
            eventTracker.dispatchEvents();
        }
    }

    public void requestPermission(Activity activity) {
    }

    @Override
    public void storeEvents() {
        checkInitialize();
        if (checkTrackingInitialize()) {
            eventTracker.storeEvents();
        }
    }

    public BaseAppInfoStorage getStorage() {
        checkInitialize();
        return mStorage;
    }

    public void setSdkVersion(String sdkVersion) {
        checkInitialize();
        // mStorage exists once checkInitialize passes, because init creates it before setting the
        // flag.
        mStorage.setSDKVersion(sdkVersion);
    }

    public void forceAddEvent(String name, Map<String, String> params) {
        checkInitialize();
        // Bypasses the pending queue, so the event is dropped if tracking is not ready. The cast
        // relies on eventTracker being the EventTracker that TrackingStarter assigns.
        if (checkTrackingInitialize()) {
            ((EventTracker) eventTracker).pushCrashAppLog(new Event(name, System.currentTimeMillis(), com.ralravel.zalo.zalosdk.core.helper.Utils.mapToJSONObject(params)));
        }
    }

    public void setAutoActivityTracking(boolean autoActivityTracking) {
        // The value is only stored here and read back through getAutoActivityTracking.
        zaAutoActivityTracking = autoActivityTracking;
    }

    public boolean getAutoActivityTracking() {
        return zaAutoActivityTracking;
    }

    /**
     * Does nothing until tracking is ready, because deviceTracker is null until then.
     */
    public void requestNewSDKID() {
        checkInitialize();
        if (checkTrackingInitialize()) {
            // Requesting a new ID before readiness is not queued, so the request must be repeated
            // later.
            deviceTracker.generateSDKID();
        }
    }

    public String getSDKId() {
        checkInitialize();
        return checkTrackingInitialize() ? deviceTracker.getSDKId() : null;
    }

    public String getPrivateKey() {
        checkInitialize();
        return checkTrackingInitialize() ? deviceTracker.getPrivateKey() : null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    //endregion

    @Override
    public String getDeviceId4Ads() {
        checkInitialize();
        return checkTrackingInitialize() ? deviceTracker.getDeviceId4Ads() : null;
    }

    @Override
    public String getDeviceId4Ads(BaseAppInfo.GetInfoListener listener) {
        checkInitialize();
        return checkTrackingInitialize() ? deviceTracker.getDeviceId4Ads(listener) : null;
    }

    //region singleton
    private static ZingAnalyticsManager manager;

    /**
     * Get Singleton instance of ZingAnalyticsManager
     */
    public static ZingAnalyticsManager getInstance() {
        // The manager is created lazily on the first call. Init must still be called on it before
        // the tracking methods work.
        if (manager == null) {
            manager = new ZingAnalyticsManager();
        }
        return manager;
    }
    //endregion
}
