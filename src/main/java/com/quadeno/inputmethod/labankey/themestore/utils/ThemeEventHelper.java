/*
 * Keeps one shared, in-memory list of theme events and refreshes it from a server form post,
 * falling back to the last saved response in an internal file. Two timestamps in default shared
 * preferences throttle the work: a server pull happens at most once per six hours, and a reload of
 * the list happens at most once per fifteen minutes unless the list is still null.
 * reloadEventsIfNeeded and getEventReloadState only act when the remote "enable_theme_event"
 * setting is on, while reloadEvents always reloads. Per-event click flags are boolean preferences
 * keyed by event title, and the badge helpers wrap drawables in a BadgedDrawable carrying a 9 dp
 * badge.
 */
package com.quadeno.inputmethod.labankey.themestore.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.quadeno.inputmethod.drawable.BadgedDrawable;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.model.EventToolbox;
import com.quadeno.inputmethod.labankeycloud.FileUtils;
import com.quadeno.labankey.RemoteSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeEventHelper {

    /**
     * Created lazily by getInstance; markClickedOnThemeList also reaches the event list through
     * it.
     */
    private static ThemeEventHelper instance;
    /**
     * Null until the first load, which makes the first reload check pass regardless of elapsed
     * time; a load that throws leaves an empty list here instead of null.
     */
    private List<EventToolbox> events;

    /**
     * 15 × 60 × 1000 = 900,000 ms between list reloads.
     */
    private static final long RELOAD_EVENT_INTERVAL = 15 * 60 * 1000;

    private static final String LAST_EVENT_LOAD_TIME_PREFKEY = "EVENT_LAST_LOAD_TIME";
    private static final String LAST_EVENT_PULL_TIME_PREFKEY = "EVENT_LAST_PULL_TIME";
    /**
     * Internal file that holds the last non-empty server response, read back when no fresh
     * response is available.
     */
    private static final String LAST_FETCH_TIME_KEY = "labankey_themes_events_store.info";

    private ThemeEventHelper() {

    }

    public static ThemeEventHelper getInstance() {
        // Only creation is locked, so concurrent first calls still share one instance; the event
        // list itself is read and replaced without locking.
        synchronized (ThemeEventHelper.class) {
            if (instance == null) {
                instance = new ThemeEventHelper();
            }
        }
        return instance;
    }

    public final EventToolbox getFirstEvent() {
        if ((events != null) && !events.isEmpty()) {
            return events.get(0);
        }
        return null;
    }

    public final boolean hasEvents() {
        return (events != null) && !events.isEmpty();
    }

    /**
     * Reports whether reloadEventsIfNeeded would reload, without loading anything: 1 when the
     * remote flag is on and the list is null or stale, else 0. For example, a last load 20 minutes
     * ago gives 1,200,000 ≥ 900,000, so 1.
     */
    public final int getEventReloadState(Context context) {
        boolean shouldDoOnToolbox = RemoteSettings.getInstance(context).getBooleanSetting("enable_theme_event", false);
        if (shouldDoOnToolbox && (events == null || getTimeSinceLastLoad(context) >= RELOAD_EVENT_INTERVAL)) {
            return 1;
        } else {
            return 0;
        }
    }

    public final List<EventToolbox> getEvents() {
        // Returns the field itself, so callers see removals made by markClickedOnThemeList but
        // must call again to see a replaced list.
        return events;
    }

    private static String fetchEventsFromServer(Context context) {
        String msg = null;
        // Pulls only when more than 6 × 3600 × 1000 = 21,600,000 ms have passed since the last
        // successful pull; with no stored time the default 0 makes the gap the whole epoch time,
        // so the first call pulls. A null context or a throttled call returns null.
        if (context != null && System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_EVENT_PULL_TIME_PREFKEY, 0) > 6 * 3600 * 1000) {
            HashMap<String, String> params = StoreApi$ThemeStore.buildCommonParams(context);
            try {
                msg = HttpConnectionUtils.getInstance(context).postForm(StoreApi$ThemeStore.TOOLBOX_BANNERS_URL, params);
            } catch (IOException e) {
                e.printStackTrace();
                // An IO failure leaves msg null, so the pull time is not stamped and the next call
                // may retry.
                Crashlytics.logException(e);
            }
            // Stamping only non-empty responses keeps an empty reply from blocking pulls for six
            // hours.
            if (!TextUtils.isEmpty(msg)) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LAST_EVENT_PULL_TIME_PREFKEY, System.currentTimeMillis()).apply();
            }
        }
        return msg;
    }

    /**
     * Prefers a fresh server response and saves it to the cache file; otherwise parses the cached
     * file. Any exception, including a missing cache file or a parse failure, yields an empty
     * list.
     */
    private static ArrayList<EventToolbox> loadEvents(Context context) {
        ArrayList<EventToolbox> eventsInfo = null;
        try {
            String fetchData;
            String latestData = fetchEventsFromServer(context);

            if (TextUtils.isEmpty(latestData)) {
                fetchData = FileUtils.readInternalFile(context, LAST_FETCH_TIME_KEY);
            } else {
                // Saving before parsing means throttled calls during the next six hours parse this
                // same response.
                FileUtils.writeInternalFile(context, latestData, LAST_FETCH_TIME_KEY);
                fetchData = latestData;
            }

            eventsInfo = StoreApi$ThemeStore.fetchToolboxBanners(context, fetchData);

        } catch (Exception e) {
            e.printStackTrace();
            // An empty list rather than null keeps the null check in reloadEventsIfNeeded from
            // forcing a reload on every call; the next attempt waits for the interval.
            eventsInfo = new ArrayList<>();
        }

        return eventsInfo;
    }

    /**
     * Ignores the remote flag and the 15-minute interval, though the six-hour pull throttle inside
     * loadEvents still applies.
     */
    public final void reloadEvents(final Context context) {

        events = loadEvents(context);
        saveLastLoadTime(context);
    }

    /**
     * Reload events depending on whether we're pulling too frequent or not.
     * @return true if allow attempt to load events, even if events list is found to be already up-to-date.
     *         false if disable theme event feature.
     */
    public final boolean reloadEventsIfNeeded(final Context context) {
        boolean enableThemeEvent = RemoteSettings.getInstance(context).getBooleanSetting("enable_theme_event", false);
        if (!enableThemeEvent) {
            return false;
        }

        // Same test as getEventReloadState; the load time is saved even when the load fell back to
        // the cache or failed.
        if (events == null || getTimeSinceLastLoad(context) >= RELOAD_EVENT_INTERVAL) {
            events = loadEvents(context);
            saveLastLoadTime(context);
        }

        return true;
    }

    public static boolean isClickedOnToolbar(Context context, EventToolbox eventToolbox) {
        // Flags are keyed by title, so events that share a title share their click state.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("EVENT_CLICKED_ON_TOOLBAR_" + eventToolbox.getTitle(), false);
    }

    public static boolean isClickedOnThemeButton(Context context, EventToolbox eventToolbox) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("EVENT_CLICKED_ON_THEME_BTN_" + eventToolbox.getTitle(), false);
    }

    public static void markClickedOnToolbar(Context context, EventToolbox eventToolbox) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("EVENT_CLICKED_ON_TOOLBAR_" + eventToolbox.getTitle(), true).apply();
    }

    public static void markClickedOnThemeButton(Context context, EventToolbox eventToolbox) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("EVENT_CLICKED_ON_THEME_BTN_" + eventToolbox.getTitle(), true).apply();
    }

    public static void markClickedOnThemeList(Context context, EventToolbox eventToolbox) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("EVENT_CLICKED_ON_THEME_LIST_" + eventToolbox.getTitle(), true).apply();
        // Only enabled events leave the shared list, and removal matches by equals on
        // EventToolbox. The list must already be loaded, since a null list throws here.
        if (eventToolbox.enabled) {
            ThemeEventHelper.getInstance().events.remove(eventToolbox);
        }
    }

    private static long getTimeSinceLastLoad(Context context) {
        // With no stored time the default 0 makes the result the current epoch time, which always
        // exceeds the interval.
        return System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_EVENT_LOAD_TIME_PREFKEY, 0);
    }

    private static void saveLastLoadTime(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LAST_EVENT_LOAD_TIME_PREFKEY, System.currentTimeMillis()).apply();
    }

    /**
     * Wraps the view's drawable once; an already badged drawable returns early so badges never
     * nest. The badge is 9 dp square, for example 18 px at density 2.0, and the view is marked
     * selected.
     */
    public static void applyBadge(Context context, ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BadgedDrawable) {
            return;
        }

        BadgedDrawable wrapperDrawable = new BadgedDrawable(context, drawable);
        wrapperDrawable.setHorizontalInset(8);
        Drawable badge = context.getResources().getDrawable(R.drawable.ic_event_badge);
        int s = (int) (9 * context.getResources().getDisplayMetrics().density);
        badge.setBounds(0, 0, s, s);
        wrapperDrawable.setBadge(badge);
        wrapperDrawable.updateContentSize();
        imageView.setImageDrawable(wrapperDrawable);
        imageView.setSelected(true);
    }

    /**
     * Same wrapping as applyBadge but with no horizontal inset, returning the wrapper instead of
     * setting it; an already badged drawable comes back unchanged.
     */
    public static Drawable applyBadgeToDrawable(Context context, Drawable drawable) {
        if (drawable instanceof BadgedDrawable) {
            return drawable;
        }
        BadgedDrawable wrapperDrawable = new BadgedDrawable(context, drawable);
        wrapperDrawable.setHorizontalInset(0);
        Drawable badge = context.getResources().getDrawable(R.drawable.ic_event_badge);
        int s = (int) (9 * context.getResources().getDisplayMetrics().density);
        badge.setBounds(0, 0, s, s);
        wrapperDrawable.setBadge(badge);
        wrapperDrawable.updateContentSize();
        return wrapperDrawable;
    }
}
