/*
 * Runs the app's background maintenance when WorkerServiceScheduler starts it, directly or through
 * an alarm, with the action number in the "WorkerService.ACTION" extra. IntentService hands each
 * start intent in turn to onHandleIntent on a worker thread. A partial wake lock created in
 * onCreate is held for up to ten minutes per intent and released in onDestroy. The package-visible
 * static sync, reminder and log helpers are also called by WorkerJobService. Cloud sync helpers do
 * nothing unless the "gg_drive_connected_pref" flag in CloudConfig is set.
 */
package com.quadeno.labankey.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.db.backup.GgNoteDriveBackupHelper;
import com.quadeno.inputmethod.labankey.utils.DebugUtils;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationApi;
import com.quadeno.labankey.labankeycloud.CloudConfig;
import com.quadeno.labankey.labankeycloud.UserHistoryBackupHelper;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.report.actionlog.pusher.LBKeyLogPusher;
import com.quadeno.labankey.settings.ui.activity.DebuggingActivity$DebugFlags;
import com.quadeno.labankey.settings.ui.activity.LauncherActivity;
import com.quadeno.labankey.themestore.customization.persistent.ThemeBackupHelper;
import com.quadeno.labankey.user.model.UserInfo;

import java.io.IOException;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerService extends IntentService {
    public static final int defaultValue = 0;

    /**
     * Not reference-counted, so one release frees it however many acquires ran.
     */
    private PowerManager.WakeLock wakeLock;

    public WorkerService() {
        super(WorkerService.class.getName());
    }

    /**
     * Restores themes while the DONE_RESTORING flag is false, then backs up on every call, restore
     * first so the backup in the same run follows it. Failures are recorded and swallowed, so the
     * note and gamification sync that callers run next still happen.
     */
    static void syncThemeBackup(final Context context) {
        if (CloudConfig.getBooleanValue(context, "gg_drive_connected_pref")) {
            try {
                if (!CloudConfig.getBooleanValue(context, "ThemeBackupHelper.DONE_RESTORING")) {
                    ThemeBackupHelper.create(context).restoreThemes();
                    debugLog(context, "DONE RESTORING THEME");
                }
                ThemeBackupHelper.create(context).backupThemes();
                debugLog(context, "DONE BACKING UP THEME");
            } catch (Throwable e) {
                e.printStackTrace();
                Crashlytics.recordNonNetworkException(e);
            }
        }
    }

    /**
     * Same pattern as syncThemeBackup, with its own NoteBackupHelper.DONE_RESTORING flag and a new
     * helper for each step.
     */
    static void syncNoteBackup(Context context) {
        if (CloudConfig.getBooleanValue(context, "gg_drive_connected_pref")) {
            try {
                if (!CloudConfig.getBooleanValue(context, "NoteBackupHelper.DONE_RESTORING")) {
                    (new GgNoteDriveBackupHelper(context)).restoreNotes();
                    debugLog(context, "DONE RESTORING NOTE");
                }

                (new GgNoteDriveBackupHelper(context)).backupNotes();
                debugLog(context, "DONE BACKING UP NOTE");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Crashlytics.recordNonNetworkException(throwable);
            }
        }
    }

    private static void syncUserHistory(Context context) {
        if (CloudConfig.getBooleanValue(context, "gg_drive_connected_pref")) {
            try {
                String dictFileName = UserHistoryBackupHelper.dictFileName;
                // Runs one direction per call: restore while pref_restore_flag is false, backup
                // once it is true.
                if (!CloudConfig.getBooleanValue(context, "pref_restore_flag")) {
                    UserHistoryBackupHelper.getInstance(context).restore(false);
                } else {
                    UserHistoryBackupHelper.getInstance(context).backup(false);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Crashlytics.recordNonNetworkException(throwable);
            }

        }
    }

    /**
     * Debug messages appear as notifications only when the debug toast flag is on.
     */
    private static void debugLog(Context context, String msg) {
        if (DebuggingActivity$DebugFlags.getInstance(context).debugToastEnabled) {
            DebugUtils.showNotification(context, msg);
        }
    }

    /**
     * Resource strings and a one-day interval are the defaults; if the network is up and the
     * remote config fetches, a random entry of its JSON array overrides title, message, interval
     * and image before the due check runs.
     */
    static void showActivateNotification(Context context) {
        String message = context.getString(R.string.active_notify_content);
        String title = context.getString(R.string.active_notify_title);
        int day = 1;
        String imgUrl = "";
        if (NetworkUtils.isNetworkAvailable(context)) {
            String configUrl = null;
            try {
                configUrl = HttpConnectionUtils.getInstance(context).fetch("https://dl.keyboard.example/notify_user_active.txt");
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(configUrl)) {
                try {
                    JSONArray jsonArray = new JSONArray(configUrl);
                    int jSize = jsonArray.length();
                    if (jSize > 0) {
                        // Fields are read in order and a missing one throws JSONException, so
                        // earlier fields stay replaced and later ones keep defaults; an entry
                        // lacking repeat_day keeps day at 1 but uses its title and content.
                        JSONObject jsonObject = jsonArray.getJSONObject(new Random().nextInt(jSize));
                        title = jsonObject.getString("title_vi");
                        message = jsonObject.getString("content_vi");
                        day = jsonObject.getInt("repeat_day");
                        imgUrl = jsonObject.getString("img_url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(context);
        long l = defaultSP.getLong("notify_active_laban", -1L);

        boolean show;
        // The first call only stores the current time, so the reminder never shows before a full
        // interval has passed.
        if (l == -1L) {
            defaultSP.edit().putLong("notify_active_laban", System.currentTimeMillis()).apply();
            show = false;
        } else if (!ImfUtils.isDefaultInputMethod(context) && (System.currentTimeMillis() - l) > (day * 24L * 60 * 60 * 1000)) {
            defaultSP.edit().putLong("notify_active_laban", System.currentTimeMillis()).apply();
            show = true;
        } else {
            show = false;
        }

        if (show) {
            Bitmap largeIconB = null;
            if (!TextUtils.isEmpty(imgUrl)) {
                largeIconB = ImageUtils.downloadBitmap(imgUrl);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = ServiceUtils.createActivateChannel(context.getString(R.string.app_name));
                mChannel.setDescription(context.getString(R.string.app_name));
                final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mChannel);
            }
            Intent intent = new Intent(context, LauncherActivity.class);
            intent.putExtra("ACTIVE_NOTIFY", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tapping restarts LauncherActivity in a fresh task, with ACTIVE_NOTIFY marking the
            // launch as coming from this reminder.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            FirebaseAnalytics.logEvent(context, "lbk_show_activate_notif");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "active_laban_notif")
                    .setSmallIcon(R.drawable.ic_app_icon_24dp)
                    .setColor(-14575885)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (!TextUtils.isEmpty(imgUrl)) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(largeIconB)).setPriority(NotificationCompat.PRIORITY_MAX);
            }

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Id 4007 differs from the promote id 3006, so each kind of notification replaces only
            // its own kind.
            notificationManager.notify(4007, builder.build());
        }
    }

    static void pushActionLogs(Context context) {
        new LBKeyLogPusher().pushLogs(context);
    }

    /**
     * Syncs at most once per 8 hours (28,800,000 ms, which fits an int). The stored time defaults
     * to 0, so the first call always syncs; the new time is written only after syncStats returns.
     */
    static void syncGamification(Context context) {
        if (!CloudConfig.getBooleanValue(context, "gg_drive_connected_pref")) return;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        long currentTime = System.currentTimeMillis();
        long lastSyncTime = defaultSharedPreferences.getLong("gamification_last_auto_sync", 0L);
        int AUTO_SYNC_INTERVAL = 8 * 60 * 60 * 1000;
        if (currentTime - lastSyncTime > AUTO_SYNC_INTERVAL) {
            GamificationApi.syncStats(context);
            defaultSharedPreferences.edit().putLong("gamification_last_auto_sync", System.currentTimeMillis()).apply();
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Flag 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running while the screen
        // may turn off.
        wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(1, this.getClass().getSimpleName());
        wakeLock.setReferenceCounted(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        PowerManager.WakeLock wakel = wakeLock;
        if (wakel != null && wakel.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        // A null intent does nothing and takes no wake lock.
        if (intent == null) return;
        PowerManager.WakeLock wakeLock = this.wakeLock;
        if (wakeLock != null && !wakeLock.isHeld()) {
            // The 600000 ms (10 minute) timeout frees the lock even if onDestroy never runs.
            wakeLock.acquire(600000L);
        }
        // An absent extra reads as -1 and matches no case.
        switch (intent.getIntExtra("WorkerService.ACTION", -1)) {
            case 9001:
                // Syncing needs the sync network check, while the reminder, achievements and log
                // push run regardless; the action then reschedules itself 12 hours later.
                if (NetworkUtils.isSyncNetworkAvailable(this)) {
                    syncThemeBackup(this);
                    syncNoteBackup(this);
                    syncGamification(this);
                }
                showActivateNotification(this);
                if (!UserInfo.getInstance(this).isLoggedIn()) {
                    AchievementUtils.refreshAchievements(this);
                }
                pushActionLogs(this);
                WorkerServiceScheduler.scheduleDelayed(9001, 43200000L, this);
                debugLog(this, "DO BACKUP THEME & NOTE");
                break;
            case 9002:
                pushActionLogs(this);
                break;
            case 9003:
                if (NetworkUtils.isSyncNetworkAvailable(this)) {
                    syncThemeBackup(this);
                }
                break;
            case 9004:
                // Uses isNetworkAvailable rather than the sync network check, so this restore runs
                // on any connection.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    syncUserHistory(this);
                    syncThemeBackup(this);
                    syncNoteBackup(this);
                    syncGamification(this);
                    debugLog(this, "DONE RESTORE USER DATA");
                }
                break;
            case 9005:
                if (NetworkUtils.isSyncNetworkAvailable(this)) {
                    syncUserHistory(this);
                }
                // The debug message appears even when no sync ran.
                debugLog(this, "DO BACKUP USER HISTORY");
                break;
            case 9006:
                // The connected flag checked here is checked again inside syncUserHistory.
                if (CloudConfig.getBooleanValue(this, "gg_drive_connected_pref") && NetworkUtils.isNetworkAvailable(this)) {
                    syncUserHistory(this);
                }
                break;
            case 9007:
                new APIDataUpdater(this).runUpdate();
                debugLog(this, "DO UPDATE API DATA");
                break;
        }
    }
}
