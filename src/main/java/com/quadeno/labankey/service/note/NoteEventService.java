/*
 * Syncs note events from a remote feed into the local NoteDb and keeps their images on disk.
 * onHandleIntent posts the device id, installation id, time and a hash to the events URL and
 * gzip-decodes the JSON reply. It passes the events array to handleEvents, which deletes, skips or
 * replaces each stored event together with its content rows. Expired events are then deleted, and
 * downloadEventImages fetches any icon, settings banner or banner file that is missing or fails
 * its MD5 check. A sync with events re-arms an alarm for one day later, using the same request
 * code and action as scheduleWorkDelayed, so either call replaces the other's alarm.
 */
package com.quadeno.labankey.service.note;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.quadeno.labankey.report.Crashlytics;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.quadeno.inputmethod.labankey.Installation;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.Md5Utils;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.Utils;
import com.quadeno.inputmethod.labankeycloud.FileUtils;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.note.db.NoteDb;
import com.quadeno.labankey.note.db.event.NoteEvent;
import com.quadeno.labankey.note.db.event.NoteEventContent;
import com.quadeno.inputmethod.labankey.addon.note.db.event.image.NoteEventImage;
import com.quadeno.labankey.note.event.NoteEventConfig;
import com.quadeno.labankey.note.event.NoteEventHelper;
import com.quadeno.labankey.note.list.helper.NoteUtils;
import com.quadeno.labankey.report.actionloglib.LoggerUtils;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.inputmethod.labankeycloud.RESTUtility;
import com.quadeno.labankey.report.adlog.AdUtils;
import com.quadeno.labankey.service.ScheduleService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okio.BufferedSink;
import okio.Okio;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NoteEventService extends ScheduleService {

    public NoteEventService() {
        this(NoteEventService.class.getSimpleName());
    }

    public NoteEventService(String name) {
        super(NoteEventService.class.getSimpleName());
    }

    /**
     * START_STICKY replaces whatever the superclass returned and asks the system to recreate the
     * service if its process is killed while started.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    /**
     * Cancels and re-arms the sync alarm. Request code 1991 with the SCHEDULE_WORK action gives
     * the same PendingIntent that onHandleIntent uses for its daily re-arm, so only one of these
     * alarms is pending at a time.
     */
    public static void scheduleWorkDelayed(Context context, long delayInMillis) {
        PendingIntent pendingIntent = PendingIntent.getService(context,
                1991, buildScheduleIntent(context,
                        "NoteEventService.SCHEDULE_WORK"), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // RTC, unlike RTC_WAKEUP, does not wake a sleeping device; the alarm is delivered when the
        // device next wakes.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 20000L, pendingIntent);
    }

    private static Intent buildScheduleIntent(Context context, String action) {
        return new Intent(context, NoteEventService.class).setAction(action);
    }

    /**
     * Starts a run at once with reload set, so onHandleIntent builds the request without the
     * updateTime parameter.
     */
    public static void startReload(Context context) {
        Intent intent = buildScheduleIntent(context, "NoteEventService.SCHEDULE_WORK");
        intent.putExtra("reload", true);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Without a network the run ends here, before any request, cleanup, download or alarm
        // change.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }

        try {
            boolean reload = intent.getBooleanExtra("reload", false);
            List<NameValuePair> params = new ArrayList<>(1);
            String device = LoggerUtils.getDeviceId();
            String secret = getResources().getString(R.string.gcm_secret_string);
            long now = System.currentTimeMillis();
            String time = now + "";

            // An unknown device id becomes the empty string, so neither the request parameter nor
            // the hash input is null.
            if (TextUtils.isEmpty(device)) {
                device = "";
            }

            params.add(new BasicNameValuePair("device", device));
            params.add(new BasicNameValuePair("unique_id", Installation.getInstallationId(this)));
            params.add(new BasicNameValuePair("time", time));
            // The hash is built from the resource secret, the device id and the same time string
            // sent as the time parameter, so all three must stay in step.
            params.add(new BasicNameValuePair("hash", LabanKeyUtils.computeHash(secret, device, time)));

            // An incremental run sends the stored last-update time as updateTime; a reload leaves
            // it out.
            if (!reload) {
                // Check for update
                long fromTimestamp = NoteUtils.getEventUpdateTime(this);
                params.add(new BasicNameValuePair("updateTime", fromTimestamp + ""));
            }

            HttpEntity entity = RESTUtility.executeRequest(NoteEventConfig.getNoteEventsUrl(),
                    params, null, 30000).getEntity();

            boolean result = AdUtils.isValidEntity(entity);

            // A reply that fails AdUtils.isValidEntity, or has no entity, ends the run before
            // expired-event cleanup and image downloads.
            if (!result || entity == null) {
                return;
            }

            InputStream is = entity.getContent();
            // The body is read as gzip. readLine drops line breaks, which does no harm to the
            // JSON, because raw line breaks can only sit between tokens.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(is)));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            JSONObject jsonObject = new JSONObject(sb.toString());
            // getInt throws when error is missing, and the catch below then skips cleanup and
            // downloads as well.
            int error = jsonObject.getInt("error");
            // A non-zero error skips the events but still runs cleanup and image downloads.
            if (error == 0) {

                // The stored update time, the daily alarm and LatinIME's timestamp move forward
                // only when the reply holds an events array. Because handleEvents logs per-event
                // failures and carries on, they also move forward when some events failed to
                // apply.
                if (jsonObject.has("events")) {
                    JSONArray events = jsonObject.getJSONArray("events");
                    handleEvents(events);
                    NoteUtils.markEventsUpdated(this);
                    NoteEventHelper.notifyEventsChanged();

                    // The next sync is set one day (DateUtils.DAY_IN_MILLIS) from now; cancel then
                    // set replaces any alarm pending under the same PendingIntent.
                    long nextAlarmTime = DateUtils.DAY_IN_MILLIS + System.currentTimeMillis();
                    PendingIntent pendingIntent = PendingIntent.getService(this, 1991,
                            buildScheduleIntent(this, "NoteEventService.SCHEDULE_WORK"),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                    alarmManager.set(AlarmManager.RTC, nextAlarmTime, pendingIntent);
                    // now was captured before the request was sent, not after the events were
                    // stored.
                    LatinIME.setNoteEventUpdateTime(now);
                }
            }

            // Remove expired events
            applyDueEvents(this);
            // Download missing event images
            downloadEventImages(this);
        } catch (Exception e) {
            // A failure in the request, the gzip stream or JSON parsing is only logged, and the
            // remaining steps of this run are skipped.
            Crashlytics.logException(e);
        }

    }

    /**
     * Applies the server events in array order. Status 0 deletes the stored event if there is one.
     * Any other status builds the event from JSON and replaces the stored copy and its content
     * rows, unless isDifferentFrom reports no change. The try around each item keeps one malformed
     * event from stopping the rest.
     */
    private void handleEvents(JSONArray jEvents) {
        if (jEvents == null) {
            return;
        }

        int count = jEvents.length();
        for (int i = 0; i < count; i++) {
            try {
                JSONObject jsonEvent = jEvents.getJSONObject(i);
                long id = jsonEvent.getLong("id");
                int status = jsonEvent.getInt("status");
                if (status == 0) {
                    // Delete event
                    NoteEvent event = NoteDb.getInstance(this).getNoteEvent(id);
                    if (event != null) {
                        event.delete(this);
                    }
                } else {
                    NoteEvent event = NoteEvent.fromJson(jsonEvent);
                    NoteDb noteDb = NoteDb.getInstance(this);
                    NoteEvent oldEvent = noteDb.getNoteEvent(event.getId());

                    // Check if we should save new content.
                    if (!event.isDifferentFrom(oldEvent)) {
                        continue;
                    }

                    ArrayList<NoteEventContent> eventContents = new ArrayList<>();

                    // content is read before the stored event is deleted, so a missing content
                    // array throws here and leaves the old event in place.
                    JSONArray jsonArray = jsonEvent.getJSONArray("content");
                    noteDb.deleteNoteEvent(event.getId());

                    int size = jsonArray.length();
                    for (int j = 0; j < size; j++) {
                        try {
                            JSONObject jsonContent = jsonArray.getJSONObject(j);
                            int minSdkVersion = jsonContent.getInt("android-min");
                            // Content items whose android-min is above this device's SDK level are
                            // dropped; for example, android-min 24 on an SDK 23 device is skipped,
                            // while 21 is kept.
                            if (minSdkVersion <= Build.VERSION.SDK_INT) {
                                eventContents.add(NoteEventContent.fromJson(event.getId(), jsonContent));
                            }
                        } catch (Exception e) {
                            // A bad content item is logged and skipped, and the event is still
                            // inserted with the items that parsed.
                            Crashlytics.logException(e);
                        }
                    }

                    // An event whose items were all filtered out is still inserted, with an empty
                    // content list.
                    noteDb.insertNoteEvent(event, eventContents);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Checks three image slots of every stored event and queues the ones whose file is missing or
     * whose MD5 does not match. Each slot is read and written at its own NoteUtils path: the
     * banner at the note path goes into drawable_1, the icon at the icon path into drawable_2, and
     * the settings banner at the sticker path into drawable_3. Downloads then run in that first,
     * second, third order.
     */
    private void downloadEventImages(Context context) {
        List<NoteEventImage> drawable_1;
        List<NoteEventImage> drawable_2;
        List<NoteEventImage> drawable_3;
        List<NoteEvent> events = NoteDb.getInstance(context).getAllNoteEvents();

        drawable_1 = new ArrayList<>();
        drawable_2 = new ArrayList<>();
        drawable_3 = new ArrayList<>();
        OkHttpClient okHttpClient = createHttpClient();

        // If client setup failed, no image is checked or fetched this run.
        if (okHttpClient == null) {
            return;
        }

        // Collect second images that are missing or corrupted
        for (NoteEvent event : events) {
            NoteEventImage image = event.getIcon();
            String name = NoteUtils.getIconFilePath(image.getEventId());
            String path = name;

            // A file that exists but fails verifyFileChecksum against the image's MD5 is treated
            // like a missing one and queued again.
            if (!FileUtils.fileExists(path)
                    || !Md5Utils.verifyFileChecksum(image.getMd5(), path)) {
                drawable_2.add(image);
            }
        }

        // Collect third images that are missing or corrupted
        for (NoteEvent event : events) {
            NoteEventImage image = event.getSettingsBanner();
            String name = NoteUtils.getStickerFilePath(image.getEventId());
            String path = name;

            if (!FileUtils.fileExists(path)
                    || !Md5Utils.verifyFileChecksum(image.getMd5(), path)) {
                drawable_3.add(image);
            }
        }

        // Collect first images that are missing or corrupted
        for (NoteEvent event : events) {
            NoteEventImage image = event.getBanner();
            String name = NoteUtils.getNoteFilePath(image.getEventId());
            String path = name;

            if (!FileUtils.fileExists(path)
                    || !Md5Utils.verifyFileChecksum(image.getMd5(), path)) {
                drawable_1.add(image);
            }
        }

        // Each download loop runs only when its list has entries.
        if (!drawable_1.isEmpty()) {
            downloadFirstImages(drawable_1, okHttpClient);
        }

        if (!drawable_2.isEmpty()) {
            downloadSecondImages(drawable_2, okHttpClient);
        }

        if (!drawable_3.isEmpty()) {
            downloadThirdImages(drawable_3, okHttpClient);
        }
    }

    // Download first drawable
    private static void downloadFirstImages(List<NoteEventImage> drawables, OkHttpClient okHttpClient) {
        // Each image is fetched on the calling thread with its own request; an IOException on one
        // image moves on to the next.
        for (NoteEventImage drawable : drawables) {
            try {
                Request request = new Request.Builder()
                        .url(drawable.getUrl())
                        .build();

                Response response = okHttpClient.newCall(request).execute();
                // A failed HTTP status closes the body to release the connection and leaves any
                // old file in place for the next run to check.
                if (!response.isSuccessful()) {
                    response.body().close();
                    continue;
                }

                // This must be the same file as the check above reads, or the check fails on every
                // run and the image is fetched again each time.
                File file = new File(NoteUtils.getNoteFilePath(drawable.getEventId()));
                // Removes the stale or corrupted copy that failed the check before the new bytes
                // are written.
                if (file.exists()) {
                    file.delete();
                }

                BufferedSink sink = Okio.buffer(Okio.sink(file));
                ResponseBody body = response.body();
                try {
                    sink.writeAll(body.source());

                    sink.flush();
                } catch (IOException e) {
                    // A write error deletes the partial file, so the next run sees it as missing,
                    // and then rethrows to the outer catch.
                    file.delete();
                    throw e;
                } finally {
                    // finally closes both the file sink and the response body, whether or not the
                    // copy succeeded.
                    sink.close();
                    body.close();
                }

            } catch (IOException e) {
                // Do nothing
            }
        }
    }

    // Download second drawable
    private static void downloadSecondImages(List<NoteEventImage> drawables, OkHttpClient okHttpClient) {

        // Follows the same flow as downloadFirstImages, but writes each icon to the icon path that
        // the icon check in downloadEventImages reads.
        for (NoteEventImage drawable : drawables) {
            try {
                Request request = new Request.Builder()
                        .url(drawable.getUrl())
                        .build();

                Response response = okHttpClient.newCall(request).execute();
                // A failed HTTP status skips the image and leaves the file untouched.
                if (!response.isSuccessful()) {
                    continue;
                }

                File file = new File(NoteUtils.getIconFilePath(drawable.getEventId()));
                if (file.exists()) {
                    file.delete();
                }

                BufferedSink sink = Okio.buffer(Okio.sink(file));
                ResponseBody body = response.body();
                // An IOException during the copy jumps to the catch and on to the next image; the
                // MD5 check on a later run decides whether the file is fetched again.
                sink.writeAll(body.source());

                sink.flush();
                sink.close();
                body.close();

            } catch (IOException e) {
                // Do nothing
            }
        }
    }

    // Download third drawable
    private static void downloadThirdImages(List<NoteEventImage> drawables, OkHttpClient okHttpClient) {
        // Follows the same flow for settings banners, written to the sticker path that the third
        // check reads.
        for (NoteEventImage drawable : drawables) {
            try {
                Request request = new Request.Builder()
                        .url(drawable.getUrl())
                        .build();

                Response response = okHttpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    continue;
                }

                File file = new File(NoteUtils.getStickerFilePath(drawable.getEventId()));
                if (file.exists()) {
                    file.delete();
                }

                BufferedSink sink = Okio.buffer(Okio.sink(file));
                ResponseBody body = response.body();
                sink.writeAll(body.source());

                sink.flush();
                sink.close();
                body.close();
            } catch (IOException e) {
                // Do nothing
            }
        }
    }

    /**
     * Deletes every event that NoteDb reports as expired at the current time, through
     * NoteEvent.delete, as the status 0 path in handleEvents does.
     */
    private static void applyDueEvents(Context context) {
        long now = System.currentTimeMillis();
        List<NoteEvent> events = NoteDb.getInstance(context).getExpiredNoteEvents(now);
        for (NoteEvent event : events) {
            event.delete(context);
        }
    }

    /**
     * Builds the client for image downloads with 10-second connect, read and write timeouts (10 *
     * 1000 ms) and retry on connection failure. It returns null if setup throws, which makes
     * downloadEventImages skip the run.
     */
    private static OkHttpClient createHttpClient() {
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setConnectTimeout(10 * DateUtils.SECOND_IN_MILLIS, TimeUnit.MILLISECONDS);
            okHttpClient.setReadTimeout(10 * DateUtils.SECOND_IN_MILLIS, TimeUnit.MILLISECONDS);
            okHttpClient.setWriteTimeout(10 * DateUtils.SECOND_IN_MILLIS, TimeUnit.MILLISECONDS);
            okHttpClient.setRetryOnConnectionFailure(true);
            return okHttpClient;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    // ensure have folder
    public static boolean ensureNoteDirectory(Context context) {
        // Returns true when a note folder under the data directory already exists or was just
        // created, and false when there is no data directory or mkdirs fails.
        boolean haveFolder = false;
        File baseDir = Utils.getDataDirectory(context);
        if (baseDir == null) {
            return haveFolder;
        }

        File file = new File(Utils.getDataDirectory(context), "note");
        // mkdirs also creates any missing parent folders.
        if (!file.exists()) {
            haveFolder = file.mkdirs();
        } else {
            haveFolder = true;
        }

        return haveFolder;
    }
}
