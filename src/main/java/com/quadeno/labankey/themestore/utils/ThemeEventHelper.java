/*
 * Keeps one process-wide cached list of theme-store toolbox events, used only while the remote
 * setting "enable_theme_event" is on. refreshEvents and shouldReloadEvents share one rule: reload
 * when there is no list yet or when the stored load time is 15 minutes or more old. loadEvents
 * asks the server at most once every 6 hours, saves any fresh JSON to a file and otherwise reads
 * that file back, then parses the result. Default shared preferences hold two timestamps: one for
 * parsing (load) and one for network pulls. They also hold per-event click flags keyed by event
 * title.
 */
package com.quadeno.labankey.themestore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.model.EventToolbox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeEventHelper {
    /**
     * Created lazily by getInstance; static methods such as markThemeListClicked reach the cached
     * list through it.
     */
    private static ThemeEventHelper instance;

    /**
     * 900000 ms is 15 minutes between in-memory reloads.
     */
    private static final long THEME_EVENT_RELOAD_TIME = 900000;
    /**
     * 21600000 ms is 6 hours between server pulls.
     */
    private static final long EVENT_PERIOD = 21600000;
    private static final String LOAD_TIME_KEY = "EVENT_LAST_LOAD_TIME";
    private static final String PULL_TIME_KEY = "EVENT_LAST_PULL_TIME";

    /**
     * Null until the first load; loadEvents never returns null, so after any load this is at least
     * an empty list.
     */
    private ArrayList events;

    /**
     * Returns false only when the remote switch is off. Otherwise it returns true whether or not a
     * reload happened. A reload runs on the calling thread and can include a network request.
     */
    public final boolean refreshEvents(Context context) {
        RemoteSettings remoteSettings = RemoteSettings.getInstance(context);
        boolean isEnable = remoteSettings.getBooleanSetting("enable_theme_event", false);
        if (!isEnable) return false;

        // A missing timestamp reads as 0, so the first call always loads. Example: loaded at
        // 10:00, a call at 10:10 keeps the list and a call at 10:16 reloads it.
        if (events == null || System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong(LOAD_TIME_KEY, 0) >= THEME_EVENT_RELOAD_TIME) {
            events = loadEvents(context);
            // The time is stored even when the load failed and returned an empty list, so the next
            // attempt still waits 15 minutes.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LOAD_TIME_KEY, System.currentTimeMillis()).apply();
        }

        return true;
    }

    /**
     * Skips both the remote switch and the 15-minute window, but the 6-hour pull gate inside
     * fetchEventsFromServer still applies.
     */
    public final void forceReloadEvents(LatinIME ims) {
        events  = loadEvents(ims);
        PreferenceManager.getDefaultSharedPreferences(ims).edit().putLong(LOAD_TIME_KEY, System.currentTimeMillis()).apply();
    }

    /**
     * Evaluates the same condition as refreshEvents without loading anything, and reports it as 1
     * (reload due) or 0.
     */
    public final int shouldReloadEvents(LatinIME ims) {
        RemoteSettings remoteSettings = RemoteSettings.getInstance(ims);
        boolean isEnable = remoteSettings.getBooleanSetting("enable_theme_event", false);
        return isEnable && (events == null || System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(ims).getLong(LOAD_TIME_KEY, 0) >= THEME_EVENT_RELOAD_TIME)
                ? 1
                : 0;
    }

    /**
     * The flag key is built from the event title, so two events with the same title share one
     * flag.
     */
    public static boolean isThemeButtonClicked(Context context, EventToolbox event) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("EVENT_CLICKED_ON_THEME_BTN_" + event.getTitle(), false);

    }

    /**
     * Highlighted events are also removed from the shared cached list, so hasEvents and
     * getFirstEvent stop returning them until the next reload.
     */
    public static void markThemeListClicked(Context context, EventToolbox event) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean("EVENT_CLICKED_ON_THEME_LIST_" + event.getTitle(), true).apply();

        if (event.highlighted) {
            getInstance().getEvents().remove(event);
        }
    }

    public final List getEvents() {
        return this.events;
    }

    public final boolean hasEvents() {
        return events != null && !events.isEmpty();
    }

    public final EventToolbox getFirstEvent() {
        return events == null || events.isEmpty() ? null : (EventToolbox) this.events.get(0);
    }

    /**
     * An empty server result covers three cases: the pull was gated, it failed, or it returned
     * nothing. In each case the cached file is used. A non-empty result overwrites the file. Any
     * exception from fetching, reading or parsing yields an empty list.
     */
    public static ArrayList loadEvents(Context context) {
        try {
            String json = fetchEventsFromServer(context);

            if (TextUtils.isEmpty(json)) {
                json = FileUtils.readFile(context, "labankey_themes_events_store.info");
            } else {
                FileUtils.writeFile(context, json, "labankey_themes_events_store.info");
            }

            return StoreApi$ThemeStore.parseToolboxEvents(context, json);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }

    /**
     * Returns null when context is null, when the last successful pull was under 6 hours ago, or
     * when the request threw.
     */
    private static String fetchEventsFromServer(Context context) {
        String json = null;
        if (context != null) {
            long lastPullTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(PULL_TIME_KEY, 0);
            if (System.currentTimeMillis() - lastPullTime > EVENT_PERIOD) {
                HashMap<String, String> params = StoreApi$ThemeStore.buildCommonParams(context);
                try {
                    json = HttpConnectionUtils.getInstance(context)
                            .postForm(StoreApi$ThemeStore.toolboxBannersUrl, params);
                } catch (IOException e) {
                    e.printStackTrace();
                    Crashlytics.recordNonNetworkException(e);
                }

                // The pull time advances only on a non-empty response, so a failed request is
                // retried on the next load instead of waiting 6 hours.
                if (!TextUtils.isEmpty(json)) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PULL_TIME_KEY, System.currentTimeMillis()).apply();
                }
            }
        }

        return json;
    }

    /**
     * The class lock ensures only one instance is ever created; the field is then read outside the
     * block.
     */
    public static ThemeEventHelper getInstance() {
        synchronized (ThemeEventHelper.class) {
            if (instance == null) {
                instance = new ThemeEventHelper();
            }
        }

        return instance;
    }

    /** The keyboard's names (toolbar badge and icon): the first event of the list. */
    public final boolean hasEvent() {
        return hasEvents();
    }

    /**
     * Delegates to getFirstEvent: null when there is no list or it is empty.
     */
    public final EventToolbox getEvent() {
        return getFirstEvent();
    }

    /**
     * Delegates to isThemeButtonClicked, which reads the flag for the event's title.
     */
    public static boolean isEventClicked(Context context, EventToolbox event) {
        return isThemeButtonClicked(context, event);
    }
}
