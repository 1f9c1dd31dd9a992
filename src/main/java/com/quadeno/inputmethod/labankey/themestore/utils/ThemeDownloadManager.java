/*
 * Downloads theme files through the system DownloadManager, one at a time, and installs each when
 * it finishes. startDownload enqueues a theme only while downloadId is -1; otherwise it just adds
 * the theme to pendingThemes. A Timer polls the running download every five seconds.
 * onDownloadComplete moves a finished LabanThemeInfo package into the themes folder, or imports a
 * SharedThemeInfo into CustomizationDb. In this class cancelCurrentDownload and resumePending
 * always run together, clearing the current state and starting the next queued theme. Listeners
 * follow progress through start, completed and deleted broadcasts with an extra_theme_id extra.
 */
package com.quadeno.inputmethod.labankey.themestore.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.Utils;
import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.inputmethod.labankey.customization.CustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.io.ThemeImporter;
import com.quadeno.inputmethod.labankey.customization.persistent.BackupInfo;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.inputmethod.labankey.user.UserAPI;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ThemeDownloadManager {
    private static ThemeDownloadManager instance;

    /**
     * Built from the external storage root, so tempDirPath is the same folder as the relative path
     * given to setDestinationInExternalPublicDir, and downloads land in tempFolder.
     */
    private static final String externalBaseDir = Environment.getExternalStorageDirectory()
        .getAbsolutePath() + "/Android/data/com.quadeno.inputmethod.labankey";
    public static final String themesDirPath = externalBaseDir + File.separator + "themes"
        + File.separator;
    public static final String tempDirPath = externalBaseDir + File.separator + "temp"
        + File.separator;

    Context context;
    private File themesFolder;
    private File tempFolder;
    /**
     * Queue keyed by theme id. The running theme stays in it until cancelCurrentDownload removes
     * it, and as a HashMap it keeps no insertion order.
     */
    private HashMap<String, DownloadableTheme> pendingThemes = new HashMap<>();
    /**
     * -1 means no download is running; any other value is the DownloadManager id of the one in
     * progress, read by both the Timer thread and the main thread.
     */
    long downloadId = -1;
    private DownloadableTheme currentTheme = null;
    private Timer pollTimer;
    DownloadManager downloadManager;

    private SharedPreferences prefs;

    /**
     * Creates the temp and themes folders if absent so later File paths inside them resolve.
     */
    private ThemeDownloadManager(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        tempFolder = new File(tempDirPath);
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }

        themesFolder = new File(themesDirPath);
        if (!themesFolder.exists()) {
            themesFolder.mkdirs();
        }

        prefs = this.context.getSharedPreferences("thememanager_file", Context.MODE_PRIVATE);
    }

    /**
     * Keeps getApplicationContext() rather than the caller's context; once created, later calls
     * ignore their context argument.
     */
    public static ThemeDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeDownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    public final File getThemesFolder() {
        return themesFolder;
    }

    public final File getTempFolder() {
        return tempFolder;
    }

    /**
     * Returns the live field, so callers that change it change the queue.
     */
    public final HashMap<String, DownloadableTheme> getPendingThemes() {
        return pendingThemes;
    }

    public final long getDownloadId() {
        return downloadId;
    }

    /**
     * Only one download runs at a time. When downloadId is already set, the theme is only queued
     * and a start broadcast names the running theme; resumePending starts it later.
     */
    public final void startDownload(DownloadableTheme theme) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            showToast(context.getString(2131820968));
            return;
        }
        try {
            if (downloadId == -1) {
                if (!DownloadUtils.isExternalStorageAvailable()) {
                    showToast(context.getString(2131820820));
                    return;
                }
                // The request URI comes from the theme's getAuthor(), and the file is named by
                // theme id, so onDownloadComplete can find it as tempFolder/themeId.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(theme.getAuthor()));

                request.setTitle(theme.getDisplayName());
                File tempFile = new File(tempFolder, theme.getThemeId());
                // Removes an older file of the same name so the new download is written under the
                // exact name onDownloadComplete reads.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                request.setDestinationInExternalPublicDir("/Android/data/com.quadeno.inputmethod.labankey"
                        + File.separator + "temp",
                    theme.getThemeId());
                downloadId = downloadManager.enqueue(request);
                currentTheme = theme;

                // Only the key's presence matters: isPackageDownloaded tests it with contains and
                // clearDownloadedFlag removes it, so the stored value is never read.
                if (currentTheme instanceof LabanThemeInfo) {
                    final String key = "key_theme_package_downloaded_"
                        + String.valueOf(currentTheme.getThemeId());
                    prefs.edit().putString(key, "").commit();
                }

                // Without a user id the download is recorded locally through DBHelper; with one,
                // it is reported by item id unless the theme title begins with that user id.
                if (TextUtils.isEmpty(UserInfo.getInstance(context).getUserId())) {
                    DBHelper.getInstance(context).addDownload(theme);
                } else if (TextUtils.isEmpty(theme.title) ||
                    (theme.title.startsWith(UserInfo.getInstance(context).getUserId()) == false)) {
                    UserAPI.getInstance(context).reportItemId(theme.getThemeId());
                }

                // Polls the running download; a paused download is logged and removed,
                // a vanished one moves the queue on.
                pollTimer = new Timer();
                pollTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's background thread 5 seconds after enqueue and then
                        // every 5 seconds; the -1 check skips ticks after the download has been
                        // cleared.
                        if (downloadId != -1) {
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(downloadId);
                            Cursor c = downloadManager.query(query);
                            try {
                                // A null cursor is handled like a cursor with no row for this id.
                                boolean isEmpty = (c == null ? true : (c.getCount() == 0));
                                if (!isEmpty) {
                                    if ((c != null) && c.moveToFirst()) {
                                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                        int status = c.getInt(columnIndex);
                                        // A paused download is not waited on: its reason is logged
                                        // and it is removed, so on the next tick the query finds
                                        // no row and the empty branch moves the queue on.
                                        if (status == DownloadManager.STATUS_PAUSED) {
                                            String reasonDebug = null;
                                            int pausedReason = queryReason(downloadId);
                                            switch (pausedReason) {
                                                case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                                                    reasonDebug = "PAUSED_QUEUED_FOR_WIFI";
                                                    break;

                                                case DownloadManager.PAUSED_UNKNOWN:
                                                    reasonDebug = "PAUSED_UNKNOWN";
                                                    break;

                                                case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                                                    reasonDebug = "PAUSED_WAITING_FOR_NETWORK";
                                                    break;

                                                case DownloadManager.PAUSED_WAITING_TO_RETRY:
                                                    reasonDebug = "PAUSED_WAITING_TO_RETRY";
                                                    break;
                                            }
                                            if (reasonDebug != null)
                                                FirebaseAnalytics.logEventWithContent(context, "DEBUGGING", "[Theme dl] " + reasonDebug);

                                            downloadManager.remove(downloadId);
                                        }
                                    }
                                } else {
                                    // Captures the id before posting to the main thread. If
                                    // staleId is 42 but another download, 43, has started by the
                                    // time the runnable runs, the ids differ and download 43 is
                                    // left alone.
                                    final long staleId = downloadId;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (downloadId == staleId) {
                                                cancelCurrentDownload();
                                                resumePending();
                                            }
                                        }
                                    });
                                }
                            } finally {
                                Utils.closeQuietly(c);
                            }
                        }
                    }
                }, 5000, 5000);
            }

            // Also queues a theme that was just started, which cancelCurrentDownload later removes
            // by id; if the id is already queued, the first object is kept.
            if (!pendingThemes.containsKey(theme.getThemeId())) {
                pendingThemes.put(theme.getThemeId(), theme);
            }

            // The extra names the running theme, which differs from the argument when this call
            // only queued it.
            Intent intent = new Intent();
            intent.setAction("com.quadeno.labankey.action.download.start");
            if (currentTheme != null) {
                intent.putExtra("extra_theme_id", currentTheme.getThemeId());
            }
            context.sendBroadcast(intent);

            // Gamification is credited on every call that gets here, including calls that only
            // queue a theme or restart one from resumePending, unless the title starts with the
            // current user id.
            final String userId = UserInfo.getInstance(context).getUserId();
            if (TextUtils.isEmpty(theme.title) || !theme.title.startsWith(userId)) {
                Gamification.getInstance().onThemeDownloaded(context);
            }
        } catch (Exception e) {
            try {
                cancelCurrentDownload();
                resumePending();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    public final boolean isPackageDownloaded(String themeId) {
        String key = "key_theme_package_downloaded_" + themeId;
        return prefs.contains(key);
    }

    public final void clearDownloadedFlag(String themeId) {
        String key = "key_theme_package_downloaded_" + themeId;
        prefs.edit().remove(key).commit();
    }

    final void resumePending() {
        // Does nothing when the queue is empty. Without storage the whole queue is dropped.
        // Otherwise the first value in HashMap iteration order is started, which needs downloadId
        // to be -1 already or startDownload will only re-queue it.
        if (pendingThemes.size() > 0) {
            if (!DownloadUtils.isExternalStorageAvailable()) {
                showToast(context.getString(2131820820));
                cancelCurrentDownload();
                pendingThemes.clear();
            } else {
                startDownload(pendingThemes.values().toArray(new DownloadableTheme[0])[0]);
            }
        }
    }

    /**
     * sendCompletedBroadcast runs before currentTheme is nulled because it adds the id extra only
     * while currentTheme is set. The DownloadManager entry itself is not removed; only local state
     * and the timer are cleared.
     */
    final void cancelCurrentDownload() {
        if (currentTheme != null) {
            currentTheme.resetProgress();
            pendingThemes.remove(currentTheme.getThemeId());
            sendCompletedBroadcast(currentTheme.getThemeId());
            currentTheme = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        downloadId = -1;
    }

    /**
     * Returns the STATUS column for the id, or -1 when there is no row or the query throws;
     * onDownloadComplete handles -1 like any unsuccessful status.
     */
    private int queryStatus(long downloadId) {
        int result = -1;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            try {
                if (c != null && c.moveToFirst()) {
                    int index = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    return c.getInt(index);
                }
            } finally {
                Utils.closeQuietly(c);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The id argument is used only for the status query; the file handled is the current theme's,
     * found as tempFolder/themeId.
     */
    public final void onDownloadComplete(long downloadId) {
        if (queryStatus(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
            if (currentTheme instanceof LabanThemeInfo) {
                if (currentTheme != null) {
                    themesFolder = new File(themesDirPath);
                    if (!themesFolder.exists()) {
                        themesFolder.mkdirs();
                    }
                    File outputFile = new File(themesFolder, currentTheme.getThemeId());
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    File inputFile = new File(tempFolder, currentTheme.getThemeId());
                    // The file is moved into the themes folder only when the package manager can
                    // parse it as an APK; otherwise it stays in tempFolder.
                    PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(inputFile.getAbsolutePath(), 0);
                    if (packageInfo != null) {
                        inputFile.renameTo(outputFile);
                    }
                }

                FirebaseAnalytics.logEventWithContent(context, "THEME", "GET_THEME");

            } else if (currentTheme instanceof SharedThemeInfo) {
                FirebaseAnalytics.logEventWithContent(context, "THEME", "GET_CUSTOM");

                DownloadableTheme theme = currentTheme;
                final SharedThemeInfo shareTheme = (SharedThemeInfo) theme;
                final File file = new File(tempFolder, theme.getThemeId());
                try {
                    Context appContext = context;
                    CustomizationDb db = CustomizationDb.getInstance(appContext);

                    ThemeImporter cxmTheme = new ThemeImporter(appContext);
                    // Imports the downloaded file for the theme's platform, then attaches the
                    // sharing fields so the row can be matched later by sharedId.
                    final CustomizationInfo info = cxmTheme.importTheme(file.getPath(),
                        currentTheme.getPlatform());
                    SharedCustomizationInfo importInfo = new SharedCustomizationInfo(info);

                    //set share info
                    importInfo.sharedId = shareTheme.shareId;
                    importInfo.sharedName = shareTheme.getDisplayName();
                    importInfo.sharingUser = shareTheme.title;
                    importInfo.sharedVersion = shareTheme.version;
                    importInfo.sharedTags = shareTheme.tags;

                    //get existing
                    SharedCustomizationInfo existing = db.customizations.getBySharedId(importInfo.sharedId);
                    // Looks up by sharedId so a re-download overwrites the existing row under its
                    // id instead of adding a duplicate, and a backup marked deleted is restored.
                    if (existing != null) {
                        importInfo.id = existing.id;
                        db.customizations.update(importInfo);

                        BackupInfo backupInfo = db.getBackupInfo(importInfo.id);
                        if (backupInfo.deleted) {
                            //restore
                            backupInfo.deleted = false;
                            db.customizations.updateBackup(importInfo, backupInfo);
                        }
                    } else {
                        db.customizations.insert(importInfo);
                    }

                } catch (ThemeImporter.ImportException e) {
                    showToast(e.getMessage());
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                } finally {
                    file.delete();
                }
            }
        } else {
            // Any status other than successful, including -1 when the row is gone, shows a failure
            // toast.
            showToast(context.getString(2131820800));

        }

        // Runs whether or not the download succeeded, posted to the main thread like the timer's
        // own post, to clear the current theme and start the next pending one.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cancelCurrentDownload();
                resumePending();
            }
        });

    }

    /**
     * Same lookup as queryStatus but reads COLUMN_REASON; the poll timer uses it to name why a
     * download paused, and -1 means no row or a failed query.
     */
    public final int queryReason(long downloadId) {
        int result = -1;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            try {
                if (c != null && c.moveToFirst()) {
                    int index = c.getColumnIndex(DownloadManager.COLUMN_REASON);
                    return c.getInt(index);
                }
            } finally {
                Utils.closeQuietly(c);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Posts to the main looper so the toast can be shown from the Timer thread or any other
     * thread.
     */
    private void showToast(final String message) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The extra depends on currentTheme being set even though the id comes from the argument,
     * which is why cancelCurrentDownload calls this before clearing currentTheme.
     */
    private void sendCompletedBroadcast(String themeId) {
        Intent intent = new Intent();
        intent.setAction("com.quadeno.labankey.action.download.completed");
        if (currentTheme != null) {
            intent.putExtra("extra_theme_id", themeId);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Unlike the start and completed broadcasts, this one always carries the theme id.
     */
    public final void sendDeletedBroadcast(String themeId) {
        Intent intent = new Intent();
        intent.setAction("com.quadeno.labankey.action.deleted");
        intent.putExtra("extra_theme_id", themeId);
        context.sendBroadcast(intent);
    }
}
