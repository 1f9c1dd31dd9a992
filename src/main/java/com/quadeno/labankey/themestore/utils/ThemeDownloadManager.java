/*
 * Queues theme downloads and runs them one at a time through the system DownloadManager, saving
 * each into a temp folder under the app's external downloads directory. startDownload enqueues a
 * request only when downloadId is -1; otherwise it just adds the theme to the queue map, keyed by
 * display name. A timer polls the active download every five seconds. When the matching download
 * finishes, handleDownloadChanged moves a package theme into the themes folder or imports a shared
 * theme into the customization database, and cancelAndContinue then clears the current state and
 * starts the next queued theme. Registered OnDownloadThemeListener callbacks hear about starts,
 * cancellations and finished themes.
 */
package com.quadeno.labankey.themestore.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.DownloadUtils;
import com.quadeno.inputmethod.labankey.utils.LabanDownloadManager;
import com.quadeno.inputmethod.labankey.Utils;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;
import com.quadeno.labankey.themestore.customization.io.ThemeImporter;
import com.quadeno.labankey.themestore.customization.persistent.BackupInfo;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb$CustomThemes;
import com.quadeno.labankey.themestore.database.DBHelper;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.labankey.user.UserAPI;
import com.quadeno.labankey.user.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Download new custom theme
 */
public class ThemeDownloadManager extends LabanDownloadManager<DownloadableTheme> {
    /**
     * Held in listeners2. onDownloadStarted gets the theme id, onDownloadCancelled gets the
     * display name, and onThemeDownloaded gets whatever notifyThemeDownloaded is passed.
     */
    public interface OnDownloadThemeListener {
        void onDownloadStarted(String theme);

        void onDownloadCancelled(String theme);

        void onThemeDownloaded(String theme);
    }

    private static ThemeDownloadManager instance;

    /**
     * Creates the single manager lazily on the first call; later calls ignore their context
     * argument.
     */
    public static ThemeDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeDownloadManager(context);
        }
        return instance;
    }

    /**
     * Opened in initDirectories; holds one downloaded marker per package name.
     */
    private SharedPreferences prefs;
    /**
     * Polls the active download; it exists only while a download is in flight and is stopped in
     * cancelCurrent.
     */
    private Timer progressTimer;

    /**
     * themesPath and tempPath both end in a separator and sit under downloadRoot; a finished
     * download lands in temp first.
     */
    private String themesPath;
    private File themesFolder;

    private File tempFolder;
    private String tempPath;
    private String downloadRoot;

    /**
     * Set once storage is found mounted; while it is false, startDownload retries initDirectories.
     */
    private boolean externalStorageReady = false;
    /**
     * The callback list, kept apart from the inherited listeners map, which is the download queue.
     */
    private ArrayList<OnDownloadThemeListener> listeners2 = new ArrayList<OnDownloadThemeListener>();

    private ThemeDownloadManager(Context context) {
        super(context);
        initDirectories();
    }

    /**
     * Chooses the download root, builds and creates the temp and themes folders, and opens the
     * preferences. It returns false when the external downloads directory is unavailable or
     * storage is not mounted; in that case a fixed fallback path is used and externalStorageReady
     * is left unchanged.
     */
    private boolean initDirectories() {
        boolean diskReady = true;

        if (context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) == null
                || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // External storage is not currently mounted so we can't write yet
            downloadRoot = "/storage/emulated/0/Android/data/files/Download";
            diskReady = false;
        } else {
            downloadRoot = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            externalStorageReady = true;
        }

        themesPath = downloadRoot + File.separator + "themes" + File.separator;
        tempPath = downloadRoot + File.separator + "temp" + File.separator;
        tempFolder = new File(tempPath);
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }

        themesFolder = new File(themesPath);
        if (!themesFolder.exists()) {
            themesFolder.mkdirs();
        }

        prefs = context.getSharedPreferences("thememanager_file", Context.MODE_PRIVATE);

        return diskReady;
    }

    /**
     * Only the presence of the key is read back, by isPackageDownloaded. commit writes
     * synchronously, so the marker is on disk before startDownload goes on.
     */
    private void markPackageDownloaded(String packageName) {
        String key = "key_theme_package_downloaded_" + packageName;
        prefs.edit().putString(key, "").commit();
    }

    public final boolean isPackageDownloaded(String packageName) {
        String key = "key_theme_package_downloaded_" + packageName;
        return prefs.contains(key);
    }

    public final void addListener(OnDownloadThemeListener listener) {
        listeners2.add(listener);
    }

    public final void removeListener(OnDownloadThemeListener listener) {
        listeners2.remove(listener);
    }

    /** The themes queued or downloading, keyed by display name (the download queue itself). */
    public final Map<String, DownloadableTheme> getPendingThemes() {
        return listeners;
    }

    /**
     * Tells other screens that a theme was removed from the device (action
     * "com.quadeno.labankey.action.deleted", extra "extra_theme_id").
     */
    public final void sendDeletedBroadcast(String themeId) {
        Intent intent = new Intent("com.quadeno.labankey.action.deleted");
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_theme_id", themeId);
        context.sendBroadcast(intent);
    }

    public final void notifyThemeDownloaded(String theme) {
        for (OnDownloadThemeListener listener : listeners2) {
            listener.onThemeDownloaded(theme);
        }
    }

    public final File getThemesFolder() {
        return themesFolder;
    }

    public final String getThemesPath() {
        return themesPath;
    }

    /**
     * True while the display name is in the queue, whether that theme is the active download or
     * still waiting.
     */
    public final boolean isDownloading(String theme) {
        return listeners.containsKey(theme);
    }

    private void postToast(final String message) {
        // Toasts need the main thread, and callers may run off it, so the toast is posted to the
        // main looper.
        new Handler(Looper.getMainLooper()).post(() -> showToast(this, message));
    }

    /**
     * Ends the active download's bookkeeping, then starts whatever is first in the queue. With
     * queue {A, B} and A active, cancelCurrent drops A and sets downloadId to -1, so
     * startNextDownload's call to startDownload enqueues B.
     */
    public static void cancelAndContinue(ThemeDownloadManager themeManager) {
        themeManager.cancelCurrent();
        themeManager.startNextDownload();
    }

    public static void showToast(ThemeDownloadManager themeDownloadManager, String message) {
        Toast.makeText(themeDownloadManager.context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Turns a DownloadManager pause reason into its constant name and logs it as a debugging
     * event; any other reason code returns without logging.
     */
    static void logPauseReason(ThemeDownloadManager themeDownloadManager, int reason) {
        String title;
        switch (reason) {
            case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                title = "PAUSED_QUEUED_FOR_WIFI";
                break;
            case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                title = "PAUSED_WAITING_FOR_NETWORK";
                break;
            case DownloadManager.PAUSED_WAITING_TO_RETRY:
                title = "PAUSED_WAITING_TO_RETRY";
                break;
            case DownloadManager.PAUSED_UNKNOWN:
                title = "PAUSED_UNKNOWN";
                break;
            default:
                return;
        }
        FirebaseAnalytics.logEventWithParam(themeDownloadManager.context, "DEBUGGING", "error", "[Theme dl] " + title);
    }

    /**
     * Clears the active download: resets its progress, drops it from the queue, tells callbacks it
     * was cancelled, stops the poll timer and sets downloadId to -1, so the next startDownload
     * enqueues a fresh request. It does not remove the request from the system DownloadManager.
     */
    final void cancelCurrent() {
        if (theme != null) {
            theme.resetProgress();
            listeners.remove(theme.getDisplayName());

            String name = theme.getDisplayName();
            for (OnDownloadThemeListener listener : listeners2) {
                listener.onDownloadCancelled(name);
            }

            theme = null;
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        downloadId = -1;
    }

    /**
     * Starts the first theme in the queue's iteration order. When external storage lacks space, it
     * instead cancels the active theme and empties the whole queue; waiting themes are dropped
     * without a cancelled callback.
     */
    final void startNextDownload() {
        if (listeners.size() > 0) {
            if (!DownloadUtils.hasEnoughExternalStorage()) {
                postToast(context.getString(R.string.no_space_to_download));

                cancelCurrent();
                listeners.clear();
                return;
            }
            startDownload((DownloadableTheme) listeners.values().toArray()[0]);
        }
    }

    /**
     * For the active download, acts on success or shows an error toast, then in either case posts
     * cancelAndContinue to the main thread so the queue moves on. For any other id, it sweeps the
     * temp folder for finished package files.
     */
    public final void handleDownloadChanged(long id) {
        if (id == downloadId) {
            // Any status other than STATUS_SUCCESSFUL ends in the error toast.
            if (getDownloadStatus(id) == DownloadManager.STATUS_SUCCESSFUL) {

                if (theme instanceof SharedThemeInfo) {
                    FirebaseAnalytics.logEventWithParam(context,
                            "lbk_download_theme",
                            "theme",
                            "commnunity_theme");
                } else {
                    FirebaseAnalytics.logEventWithParam(context,
                            "lbk_download_theme",
                            "theme",
                            theme.getIconUrl());
                }

                // Package themes: the file moves from temp into the themes folder under its
                // display name, but only if the package manager can read it as an archive.
                if (theme instanceof LabanThemeInfo) {
                    if(theme != null) {
                        // Rebuilt here in case the folder was removed after initDirectories ran.
                        themesFolder = new File(themesPath);
                        if (!themesFolder.exists()) {
                            themesFolder.mkdirs();
                        }

                        // Any earlier copy in the themes folder is deleted before the archive
                        // check, so the moved file takes its place.
                        File fileNewForChecking = new File(themesFolder, theme.getDisplayName());
                        if (fileNewForChecking.exists()) {
                            fileNewForChecking.delete();
                        }

                        File newThemePath = new File(tempFolder, theme.getDisplayName());
                        PackageManager pm = context.getPackageManager();
                        PackageInfo info = pm.getPackageArchiveInfo(newThemePath.getAbsolutePath(), 0);

                        // getPackageArchiveInfo returns null for a file it cannot parse, and such
                        // a file stays in temp.
                        if (info != null) {
                            newThemePath.renameTo(fileNewForChecking);
                        }
                    }
                } else if (theme instanceof SharedThemeInfo) {
                    // Shared themes: the file is imported as a customization and stored with its
                    // store identity, so SharedThemeInfo.loadInstallStatus can later find it by
                    // sharedId and compare sharedVersion with the store versionCode.
                    SharedThemeInfo sharedTheme = (SharedThemeInfo) theme;
                    File fileNewForChecking = new File(tempFolder, theme.getDisplayName());
                    try {
                        CustomizationDb db = CustomizationDb.getInstance(context);
                        ThemeImporter importer = new ThemeImporter(context);
                        CustomizationDb$CustomThemes themes = db.customThemes;

                        CustomizationInfo customInfo = importer.importTheme(fileNewForChecking.getPath(), theme.getPlatform());
                        SharedCustomizationInfo sharedInfo = new SharedCustomizationInfo(customInfo);
                        sharedInfo.sharedId = sharedTheme.themeId;
                        sharedInfo.sharedName = sharedTheme.getIconUrl();
                        sharedInfo.sharingUser = sharedTheme.authorName;
                        sharedInfo.sharedVersion = sharedTheme.versionCode;
                        sharedInfo.sharedTags = sharedTheme.fileHash;

                        // An existing row with the same sharedId is updated in place by reusing
                        // its customizationId, so downloading an update keeps a single entry. A
                        // backup flagged as deleted is unflagged, since the theme is on the device
                        // again.
                        CustomizationInfo existingCustomInfo = themes.getSharedBySharedIdRaw(sharedInfo.sharedId);
                        if (existingCustomInfo != null) {
                            sharedInfo.customizationId = existingCustomInfo.customizationId;
                            themes.updateInfo(sharedInfo);

                            BackupInfo backupInfo = db.getBackupInfo(sharedInfo.customizationId);
                            if (backupInfo.deleted) {
                                backupInfo.deleted = false;
                                themes.updateBackup(sharedInfo, backupInfo);
                            }
                        } else {
                            themes.insert(sharedInfo);
                        }
                    } catch (ThemeImporter.ImportException e) {
                        // An import failure's message is shown to the user; other exceptions are
                        // only printed.
                        postToast(e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The temp file is removed whether or not the import worked.
                        fileNewForChecking.delete();
                    }
                }
            } else {
                postToast(context.getString(R.string.theme_download_error));
            }

            (new Handler(Looper.getMainLooper())).post(() -> cancelAndContinue(this));
        } else {
            // one of files is finished downloading
            if (tempFolder != null && tempFolder.listFiles() != null) {
                // Every temp file that parses as a package and whose name has a downloaded marker
                // is moved into the themes folder.
                File[] tempFiles = tempFolder.listFiles();
                for (File file : tempFiles) {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);

                    if (info != null) {
                        String packageName = file.getName();
                        if (isPackageDownloaded(packageName)) {
                            File themeFile = new File(themesFolder, packageName);

                            file.renameTo(themeFile);
                        }
                    }
                }
            }
        }
    }


    /**
     * Start download new theme
     *
     * @param theme the theme to download
     */
    public final synchronized void startDownload(DownloadableTheme theme) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            postToast(context.getString(R.string.offline_message));
            return;
        }

        // Storage was missing when the manager was built, so initDirectories is retried. This call
        // returns even when the retry succeeds, so the theme is queued only on a later
        // startDownload call. The offline message shows only when the retry fails.
        if (!externalStorageReady) {
            if (!initDirectories()) {
                postToast(context.getString(R.string.offline_message));
            }
            return;
        }

        try {
            if (downloadId == -1) {
                // there is no theme downloading. Start this one
                if (!DownloadUtils.hasEnoughExternalStorage()) {
                    postToast(context.getString(R.string.no_space_to_download));

                    return;
                }

                // The request URL comes from getPreviewUrl() and the title from getIconUrl(). A
                // leftover file with the same name is deleted, and the download goes to temp plus
                // the display name, the same path handleDownloadChanged reads.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(theme.getPreviewUrl()));
                request.setTitle(theme.getIconUrl());
                File newThemePath = new File(tempFolder, theme.getDisplayName());
                if (newThemePath.exists()) {
                    newThemePath.delete();
                }
                request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "temp" + File.separator + theme.getDisplayName());
                downloadId = downloadManager.enqueue(request);
                // The inherited downloads map links the system download id to the theme id.
                downloads.put(downloadId, theme.themeId);

                this.theme = theme;
                // Package themes get a marker under their display name, which the sweep in
                // handleDownloadChanged requires before it moves a temp file.
                if (theme instanceof LabanThemeInfo) {
                    markPackageDownloaded(theme.getDisplayName());
                }

                // With no signed-in user, the download is recorded in the local database. With
                // one, the server is told on a background thread, unless authorName starts with
                // the user id.
                if (TextUtils.isEmpty(UserInfo.getInstance(context).getUserId())) {
                    DBHelper.getInstance(context).addDownloadedTheme(theme);
                } else {
                    if (TextUtils.isEmpty(theme.authorName) || !theme.authorName.startsWith(UserInfo.getInstance(context).getUserId())) {
                        UserAPI api = UserAPI.getInstance(context);
                        String themeName = theme.getDisplayName();
                        new Thread(() -> api.downloadTheme(themeName)).start();
                    }
                }

                // The first poll comes after 5 seconds, then one every 5 seconds, all on the
                // timer's own thread.
                progressTimer = new Timer();
                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Read once, so the checks below and the posted lambda all compare against
                        // the same id.
                        final long polledId = downloadId;
                        if (polledId != -1) {
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(polledId);

                            Cursor cursor = downloadManager.query(query);
                            try {
                                // No row means the system manager no longer has this download, so
                                // the queue moves on.
                                if (cursor == null || cursor.getCount() == 0) {
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        // Re-checked on the main thread: if another download
                                        // became active in the meantime, this stale poll does
                                        // nothing.
                                        if (downloadId == polledId) {
                                            cancelAndContinue(ThemeDownloadManager.this);
                                        }
                                    });
                                    return;
                                }

                                if (cursor.moveToFirst()) {
                                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                    // A paused download is logged and removed from the system
                                    // manager; the next poll then finds no row and moves on to the
                                    // next theme.
                                    if (status == DownloadManager.STATUS_PAUSED) {
                                        logPauseReason(ThemeDownloadManager.this, getDownloadReason(polledId));
                                        downloadManager.remove(polledId);
                                    }
                                }
                            } finally {
                                Utils.closeQuietly(cursor);
                            }
                        }
                    }
                }, 5000, 5000);
            }

            // Runs whether or not a request was enqueued above, so a theme requested while another
            // downloads waits in the queue; a display name already queued is not added twice.
            if (!listeners.containsKey(theme.getDisplayName())) {
                listeners.put(theme.getDisplayName(), theme);
            }

            String name = theme.themeId;
            for (OnDownloadThemeListener listener : listeners2) {
                listener.onDownloadStarted(name);
            }

            // Gamification counts only downloads of themes the user did not author, using the same
            // authorName prefix test.
            String userId = UserInfo.getInstance(context).getUserId();
            if (TextUtils.isEmpty(theme.authorName) || !theme.authorName.startsWith(userId)) {
                Gamification.getInstance().recordThemeDownload(context);
            }
        } catch (Exception e) {
            // Any failure drops the active download and tries the next queued theme; a failure
            // during that recovery is only printed.
            try {
                cancelCurrent();
                startNextDownload();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            e.printStackTrace();
        }
    }
}
