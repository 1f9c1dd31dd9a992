/*
 * Public contract of the device tracking entry point: activity resume and pause hooks, view,
 * exception and custom event recording, timing of the store and dispatch cycles, a cap on stored
 * events, device id lookups, and submission of app user data with a callback.
 */
package com.ralravel.zalo.devicetrackingsdk.abstracts;

import android.app.Activity;

import com.ralravel.zalo.devicetrackingsdk.AppUserDataCallback;
import com.ralravel.zalo.devicetrackingsdk.BaseAppInfo.GetInfoListener;
import com.ralravel.zalo.zalosdk.core.type.EventType;

import java.util.Map;

public interface IDeviceTracking {

    void onResume(final Activity activity);

    void onPause(final Activity activity);

    void setDispatchEventsInterval(final long intervalInMillis);

    void setStoreEventsInterval(final long intervalInMillis);

    void sendOpenView(final String viewName);

    void addException(final String viewName, final String exceptionName, final String stacktrace, final String digest);

    /**
     * This overload also takes a timeout in milliseconds along with the view, tag and action.
     */
    void addEvent(final String viewName, final String tag, final String action, final long autoDetachTimeoutMillis);

    /**
     * The type can be given either as an EventType value or as a plain string, each with a map of
     * string parameters.
     */
    void addEvent(final EventType eventType, final Map<String, String> params);

    void addEvent(final String eventType, final Map<String, String> params);

    /**
     * Both device id getters come in pairs, and the variant with a listener also takes a
     * GetInfoListener, whose onGetDeviceIdComplete receives an id.
     */
    String getDeviceId(GetInfoListener listener);

    String getDeviceId();

    void setMaxEventsStored(final int maxEventsStored);

    void storeEvents();

    void dispatchEvents();

    void submitAppUserData(String key, String value, String category, String userId, AppUserDataCallback callback);

    String getVersion();

    String getDeviceId4Ads();

    String getDeviceId4Ads(GetInfoListener listener);
}
