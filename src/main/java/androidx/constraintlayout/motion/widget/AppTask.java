package androidx.constraintlayout.motion.widget;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;
import com.quadeno.labankey.report.actionloglib.stat.StatLogger;
import com.quadeno.labankey.report.adlog.AdLogUtils;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;

/**
 * The app's own tasks the compiler moved here, by kind:
 * 13 the strip shows the ad it scheduled (SuggestionStripView.scheduleAdShow),
 * 14 an ad click is logged (off the UI thread, SuggestionStripView),
 * 18 the service shows the ad after the delay when suggestions are hidden (LatinIME),
 * 20 a finished download (DownloadReceiver, off the main thread): a theme download of the store is
 *    installed (or reported failed), then a failed download is removed from the download manager,
 *    which also deletes its partial file,
 * 21 the daily open check of the stats logger (LatinIME's daily tasks).
 */
public final class AppTask implements Runnable {
    private final int kind;
    private final Object first;
    private final Object second;

    public AppTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 13:
                ((SuggestionStripView) first).showAd((Advertisement) second);
                break;
            case 14:
                AdLogUtils.logClick((Context) first, (Advertisement) second);
                break;
            case 18:
                LatinIME.showAdvertisement((LatinIME) first, (Advertisement) second);
                break;
            case 20:
                long id = ((Intent) first).getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                ThemeDownloadManager themes = ThemeDownloadManager.getInstance((Context) second);
                if (themes.containsDownload(id)) themes.handleDownloadChanged(id);
                removeIfFailed((Context) second, id);
                break;
            case 21:
                StatLogger.runDailyOpenCheck((SharedPreferences) first, (Context) second);
                break;
            default:
                throw new IllegalStateException("unknown task " + kind);
        }
    }

    private static void removeIfFailed(Context context, long downloadId) {
        if (downloadId == -1L) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_FAILED) {
                    manager.remove(downloadId);
                }
            }
        } finally {
            cursor.close();
        }
    }
}
