/*
 * Fetches notice data from a fixed endpoint and stores it in the local notice database.
 * scheduleWork sets an alarm that starts this service with SCHEDULE_WORK. onHandleIntent then
 * reads the gzip response, prunes expired notices, marks older ones as shown, saves the new batch
 * and downloads missing icons. After a run that gets that far, it sets the next alarm for one day
 * after the run began. Alarms set in scheduleWork and in onHandleIntent use the same request code
 * and intent, so each new one replaces the last.
 */
package com.quadeno.labankey.notice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.Md5Utils;
import com.quadeno.inputmethod.labankey.Utils;
import com.quadeno.inputmethod.labankeycloud.FileUtils;
import com.quadeno.labankey.notice.db.Notice;
import com.quadeno.labankey.notice.db.NoticeDb;
import com.quadeno.labankey.notice.event.NoticeEventConfig;
import com.quadeno.labankey.notice.event.NoticeEventHelper;
import com.quadeno.labankey.notice.event.NoticeEventImage;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.inputmethod.labankeycloud.RESTUtility;
import com.quadeno.labankey.service.ScheduleService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okio.BufferedSink;
import okio.Okio;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs notice sync work in the background; intents are handled by onHandleIntent, which
 * ScheduleService calls.
 */
public class NoticeService extends ScheduleService {
    private static final String URL_NOTICE = "https://api.example/lbk/note-events";

    private static final String SCHEDULE_WORK = "NoticeService.SCHEDULE_WORK";

    /**
     * Both constructors pass the class's simple name to the superclass; the name argument of the
     * second one is not used.
     */
    public NoticeService() {
        this(NoticeService.class.getSimpleName());
    }

    public NoticeService(String name) {
        super(NoticeService.class.getSimpleName());
    }

    /**
     * The superclass handles the intent, and START_STICKY asks the system to recreate the service
     * if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return Service.START_STICKY;
    }

    /**
     * Both alarm paths build the same explicit intent, so PendingIntent.getService with request
     * code 101 yields a matching PendingIntent each time.
     */
    private static Intent buildActionIntent(Context context, String action) {
        return new Intent(context, NoticeService.class).setAction(action);
    }

    /**
     * For example, interval 3600000 fires the service one hour from now; any alarm already pending
     * for this intent is cancelled first.
     */
    public static void scheduleWork(Context context, long interval) {
        PendingIntent pendingIntent = PendingIntent.getService(context, 101,
                buildActionIntent(context, SCHEDULE_WORK),
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);
        long triggerAt = System.currentTimeMillis() + interval;
        // RTC is wall-clock time and does not wake the device, so the alarm may fire late if the
        // device is asleep.
        manager.set(AlarmManager.RTC, triggerAt, pendingIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // With no network the intent is dropped and no new alarm is set here, so the next run
            // relies on an alarm already pending or a later scheduleWork call.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case SCHEDULE_WORK:
                    // Captured before the download so the saved update time and the next alarm are
                    // based on when the run began.
                    long time = System.currentTimeMillis();
                    // download info from server
                    try {
                        // The request uses a 30000 timeout; a response that is not gzip-encoded is
                        // skipped with no data saved and no new alarm.
                        HttpEntity entity = RESTUtility.execute(URL_NOTICE, null, 30000).getEntity();
                        if (NoticeUtils.isGzipEncoded(entity)) {
                            if (entity != null) {
                                InputStream instream = entity.getContent();
                                BufferedReader r = null;
                                StringBuilder total = new StringBuilder();
                                try {
                                    // The body is decompressed and read line by line into one
                                    // string, which saveNotices parses as a single JSON object.
                                    r = new BufferedReader(new InputStreamReader(new GZIPInputStream(instream)));
                                    String line;
                                    while ((line = r.readLine()) != null) {
                                        total.append(line).append("\n");
                                    }
                                } finally {
                                    // Closing the reader also closes the wrapped stream; if the
                                    // reader was never built, the raw stream is closed directly.
                                    if (r != null) {
                                        r.close();
                                    } else {
                                        instream.close();
                                    }
                                }
                                Log.d(NoticeService.class.getSimpleName(), total.toString());
                                // delete expired notices
                                removeExpiredNotices(this);
                                // update show state of local notices
                                clearNotices(this);
                                // save new notices
                                saveNotices(getApplicationContext(), total.toString());
                                // download missing notice images
                                downloadNoticeImages(this);
                                // reset last load time in NoticeEventHelper
                                NoticeEventHelper.resetLoadTime();

                                // The last run time is stored and the next alarm is set only after
                                // every earlier step succeeds. Any exception before this point
                                // ends the run without rescheduling.
                                NoticeUtils.saveLastRunTime(this);
                                LatinIME.setNoticeUpdateTime(time);
                                PendingIntent pendingIntent = PendingIntent.getService(this, 101,
                                        buildActionIntent(this, SCHEDULE_WORK),
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                                AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                manager.cancel(pendingIntent);
                                // For example, a run that starts at time T is next triggered at T
                                // + INTERVAL_DAY, that is 24 hours later.
                                long triggerAt = time + AlarmManager.INTERVAL_DAY;
                                manager.set(AlarmManager.RTC, triggerAt, pendingIntent);

                            }
                        }
                    } catch (Exception ioe) {
                        return;
                    }
                    break;
                // This action is accepted but does nothing.
                case "NoticeService.EXPIRE_CHECK":
                    break;
            }
        }
    }

    /**
     * Parses the response and inserts or updates one row per notice. Nothing is saved unless the
     * top-level "error" is 0.
     */
    private void saveNotices(Context context, String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            if (responseObj.getInt("error") == 0) {

                final JSONArray listsObj_item = responseObj.getJSONArray("notices");
                if (listsObj_item != null) {
                    final int N = listsObj_item.length();
                    for (int i = 0; i < N; i++) {
                        // Each notice is parsed in its own try, so a missing field or a database
                        // error is logged and only that notice is skipped.
                        try {
                            final JSONObject notice_item = listsObj_item.getJSONObject(i);
                            long noticeId = notice_item.getLong("id");
                            Notice oldNotice = NoticeDb.getInstance(this).getNotice(noticeId);
                            String content_en;
                            String content_vi;
                            JSONObject content_obj = notice_item.getJSONObject("content");
                            content_en = content_obj.getString("content_en");
                            content_vi = content_obj.getString("content_vi");
                            final String logoUrl = notice_item.getString("icon");
                            String title_en;
                            String title_vi;
                            JSONObject title_obj = notice_item.getJSONObject("title");
                            title_en = title_obj.getString("title_en");
                            title_vi = title_obj.getString("title_vi");
                            final long end_time = notice_item.getLong("expire_time");
                            final long update_time = notice_item.getLong("updated_time");
                            // A notice without "created_time" gets the current time as its
                            // creation time.
                            long create_time = System.currentTimeMillis();
                            if (notice_item.has("created_time")) {
                                create_time = notice_item.getLong("created_time");
                            }
                            // type 2; the constructor starts it with status 4 (scheduling)
                            Notice note = new Notice(noticeId, 2, title_en, title_vi, content_en, content_vi, create_time);
                            note.setIconUrl(logoUrl);
                            note.setEndTime(end_time);
                            note.setUpdateTime(update_time);
                            // Every saved notice is set back to show 0, including ones that
                            // already existed. clearNotices runs before this, so its pass does not
                            // touch this batch.
                            note.setShow(0);
                            // For an existing notice the stored clicked flag is carried over
                            // before the update, so re-syncing does not reset whether the user
                            // clicked it.
                            if (oldNotice != null) {
                                boolean isClicked = NoticeDb.getInstance(context).isClicked(note.getId());
                                note.setClicked(isClicked);
                                NoticeDb.getInstance(context).updateNotice(note);
                            } else {
                                NoticeDb.getInstance(context).insertNotice(note);
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues only icons that need fetching. A local file counts as present only if it exists and
     * matches the notice's MD5. Otherwise the icon is treated as present only when it has no URL,
     * because there is nothing to fetch.
     */
    private void downloadNoticeImages(Context context) {
        ArrayList<Notice> noticeArrayList = NoticeDb.getInstance(context).getAllNotices();
        ArrayList<NoticeEventImage> eventImages = new ArrayList<>();
        OkHttpClient client = createHttpClient();
        // If no client could be built, no icons are checked or downloaded in this run.
        if (client != null) {
            for (Notice notice : noticeArrayList) {
                NoticeEventImage image = notice.getIcon();
                String iconPath = NoticeUtils.getIconPath(image.getId());
                boolean iconExists;
                if(FileUtils.fileExists(iconPath) && Md5Utils.verifyFileChecksum(image.getMd5(), iconPath)) {
                    iconExists = true;
                }else {
                    iconExists = TextUtils.isEmpty(image.getUrl());
                }
                if (!iconExists) {
                    eventImages.add(image);
                }
            }
            if (!eventImages.isEmpty()) {
                downloadImages(eventImages, client);
            }
        }
    }

    /**
     * Downloads each image one at a time. An IOException on one image is ignored and the loop
     * moves to the next, so one failed URL does not stop the others.
     */
    private static void downloadImages(ArrayList<NoticeEventImage> images, OkHttpClient client) {
        for (NoticeEventImage image : images) {
            try {
                if (TextUtils.isEmpty(image.getUrl())) {
                    continue;
                }
                Request request = new Request.Builder().url(image.getUrl()).build();

                Response response = client.newCall(request).execute();

                try {
                if (response.isSuccessful()) {
                    // The old file is deleted before the new body is written, so a partial file
                    // from an earlier attempt is not left to append to.
                    File file = new File(NoticeEventConfig.getInstance().dirPath, NoticeUtils.getIconFileName(image.getId()));
                    if (file.exists()) {
                        file.delete();
                    }
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    try {
                        sink.writeAll(response.body().source());
                        sink.flush();
                    } finally {
                        sink.close();
                    }
                }
                } finally {
                    // The response body is closed whether or not the request succeeded, which
                    // releases the connection.
                    response.body().close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Builds a client with 10-second connect, read and write timeouts and retry on connection
     * failure. It returns null if building throws, and callers must check for that.
     */
    private static OkHttpClient createHttpClient() {
        OkHttpClient client = null;
        try {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        } catch (Exception e) {
            Crashlytics.logException(e);
            client = null;
        }
        return client;
    }

    /**
     * For each notice older than now, deletes both the database row and its icon file, so no icon
     * is left for a deleted notice.
     */
    private static void removeExpiredNotices(Context context) {
        long time = System.currentTimeMillis();
        ArrayList<Notice> expiredNotices = NoticeDb.getInstance(context).getExpiredNotices(time);
        for (Notice notice : expiredNotices) {
            NoticeDb.getInstance(context).deleteNotice(notice.getId());
            FileUtils.deleteFile(NoticeUtils.getIconPath(notice.getId()));
        }
    }

    /**
     * Calls markShown for each notice from getUnshownNotices. It runs before saveNotices, so after
     * a sync only the newly saved batch has show 0.
     */
    private static void clearNotices(Context context) {
        ArrayList<Notice> notices = NoticeDb.getInstance(context).getUnshownNotices();

        for (Notice notice : notices) {
            NoticeDb.getInstance(context).markShown(notice.getId());
        }
    }

    /**
     * Returns true only if the notice directory already existed. It returns false when the
     * directory was just created (the mkdirs result is not checked) or when the files directory
     * path is empty.
     */
    public static boolean ensureNoticeDirectory(Context context) {
        String filepath = context.getFilesDir().getAbsolutePath();
        boolean exists = false;
        if (TextUtils.isEmpty(filepath)) return false;
        File eventDir = new File(context.getFilesDir().getAbsolutePath(), "notice");
        if(!eventDir.exists()) {
            eventDir.mkdirs();
        } else {
            exists = true;
        }
        return exists;
    }
}
