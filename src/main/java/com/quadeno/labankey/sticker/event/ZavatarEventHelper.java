package com.quadeno.labankey.sticker.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadeno.labankey.themestore.StoreApi$Event;
import com.quadeno.labankey.sticker.zavatar.EventZavatar;

/**
 * Keeps the current Zavatar event: the server's answer is stored in preferences and parsed on
 * demand; refresh fetches it again at most every six hours (call it off the main thread).
 */
public class ZavatarEventHelper {
    private static final String PREFS = "zavatar_event";
    private static final String KEY_DATA = "data";
    private static final String KEY_LAST_UPDATE = "last_update";
    static final long UPDATE_INTERVAL = 6 * 60 * 60 * 1000L;

    private static ZavatarEventHelper instance;

    private final Context appContext;
    private EventZavatar event;

    private ZavatarEventHelper(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ZavatarEventHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ZavatarEventHelper(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored event, or an empty one (no icon, no stickers) when the server sent none.
     */
    public final synchronized EventZavatar getZavatarEvent() {
        if (event == null) {
            String data = prefs().getString(KEY_DATA, null);
            event = TextUtils.isEmpty(data) ? null : StoreApi$Event.parseEvent(data);
            if (event == null) {
                event = new EventZavatar();
            }
        }
        return event;
    }

    /** Fetches the event when the stored one is older than the update interval. */
    public final void refresh() {
        long last = prefs().getLong(KEY_LAST_UPDATE, 0);
        if (System.currentTimeMillis() - last < UPDATE_INTERVAL) {
            return;
        }
        String data = StoreApi$Event.fetchEvent(appContext);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        prefs().edit().putString(KEY_DATA, data).putLong(KEY_LAST_UPDATE, System.currentTimeMillis()).apply();
        synchronized (this) {
            event = null;
        }
    }

    /** The next refresh fetches again, whatever the time of the last one. */
    public static void resetLastUpdateTime() {
        ZavatarEventHelper helper = instance;
        if (helper != null) {
            helper.prefs().edit().remove(KEY_LAST_UPDATE).apply();
        }
    }
}
