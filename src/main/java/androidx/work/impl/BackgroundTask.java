package androidx.work.impl;

import android.content.Context;

import com.quadeno.labankey.report.KeyLogger;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;

import java.util.HashMap;

/**
 * The app's own background tasks the compiler moved here:
 * (keyLogger, syncEndPoint, context) flushes the key logger's counts (KeyLogger.flushInBackground);
 * (context, 2, themeId, like) sends a theme's new like state to the theme store.
 */
public final class BackgroundTask implements Runnable {
    private final int kind;
    private final Object first;
    private final Object second;
    private final Object third;

    public BackgroundTask(KeyLogger keyLogger, boolean syncEndPoint, Context context) {
        this.kind = 1;
        this.first = keyLogger;
        this.second = syncEndPoint;
        this.third = context;
    }

    public BackgroundTask(Context context, int kind, String themeId, boolean like) {
        this.kind = kind;
        this.first = context;
        this.second = themeId;
        this.third = like;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                KeyLogger.flush((KeyLogger) first, (Boolean) second, (Context) third);
                break;
            case 2:
                HashMap<String, String> params = new HashMap<>();
                params.put("id", (String) second);
                params.put("like", String.valueOf(third));
                StoreApi$ThemeStore.requestWithParams((Context) first, StoreApi$ThemeStore.URL_LIKE_THEME, params);
                break;
            default:
                throw new IllegalStateException("unknown task " + kind);
        }
    }
}
