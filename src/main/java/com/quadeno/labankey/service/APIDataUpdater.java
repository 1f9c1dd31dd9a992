/*
 * Runs one background refresh against the keyboard's remote service in a fixed order: remote
 * settings, promoted content, ads, note events, notices, then theme events. The ad step sends five
 * days of unreported ad logs and replaces the stored ad set. It also queues new icons in adIcons
 * and downloads them. The note and notice steps sync their databases and then fetch any image
 * whose file is missing or fails its checksum. An exception caught inside a step only leaves that
 * step's success flag false. Only when all five flags are true does runUpdate record the run time
 * and schedule the next run.
 */
package com.quadeno.labankey.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.NoteUtils;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEvent;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEventContent;
import com.quadeno.inputmethod.labankey.addon.note.db.event.image.NoteEventImage;
import com.quadeno.inputmethod.labankey.addon.note.event.NoteEventConfig;
import com.quadeno.inputmethod.labankey.addon.note.event.NoteEventHelper;
import com.quadeno.inputmethod.labankey.ads.AdConfig;
import com.quadeno.inputmethod.labankey.ads.content.data.AdFrequencyTracker;
import com.quadeno.inputmethod.labankey.ads.content.data.AdsData;
import com.quadeno.inputmethod.labankey.ads.content.data.AdsDb;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;
import com.quadeno.inputmethod.labankey.ads.controller.AdsController;
import com.quadeno.inputmethod.labankey.ads.controller.AdsWordBuffer;
import com.quadeno.inputmethod.labankey.notice.NoticeUtils;
import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.notice.db.NoticeDb;
import com.quadeno.inputmethod.labankey.notice.event.NoticeEventConfig;
import com.quadeno.inputmethod.labankey.notice.event.NoticeEventHelper;
import com.quadeno.labankey.notice.event.NoticeEventImage;
import com.quadeno.inputmethod.labankey.sticker.StickerAppPromotion;
import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.inputmethod.labankey.utils.Installation;
import com.quadeno.inputmethod.labankey.utils.MD5Calculator;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.actionloglib.LoggerUtils;
import com.quadeno.labankey.report.adlog.AdKeyPackageLog;
import com.quadeno.labankey.report.adlog.AdLog;
import com.quadeno.labankey.report.adlog.AdLogUtils;
import com.quadeno.labankey.report.adlog.AdUtils;
import com.quadeno.labankey.report.adlog.AdViewAndNetworkLog;
import com.quadeno.labankey.themestore.utils.ThemeEventHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the context used by every database and network call and the per-run ad icon queue.
 * runUpdate is the only public instance method, and each call performs one full pass.
 */
public class APIDataUpdater {

    private Context context;
    /**
     * Raw list of AdIconData. runUpdate replaces it with an empty list before each ads request and
     * fills it while parsing ads. downloadAdIcons then reads it, so only icons queued in the
     * current run are fetched.
     */
    private ArrayList adIcons;

    public APIDataUpdater(Context context) {
        this.context = context;
    }

    /**
     * Builds the client used by the note and notice image downloads, with 10-second connect, read
     * and write timeouts and retry on connection failure. It returns null if building throws, and
     * both callers then skip downloading altogether.
     */
    private static OkHttpClient createHttpClient() {
        try {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
            builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
            builder.retryOnConnectionFailure(true);
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the JSON sent as the "data" parameter of the ads request: app version fields, device
     * model, screen diagonal, zid and the unreported ad logs. A JSONException from any put goes to
     * the caller, where runUpdate's catch abandons the whole ads step.
     */
    private static JSONObject buildRequestData(Context context, String deviceId)
            throws JSONException {
        final JSONObject data = new JSONObject();
        data.put("device_id", deviceId + "");
        data.put("version_code", "24100151");
        data.put("version_name", "24.10.01");
        data.put("device_name", DeviceUtils.getDeviceModel());
        double screenSize = 0d;
        try {
            if (context != null) {
                // Screen diagonal in inches from the system display metrics: each axis is pixels
                // divided by physical dots per inch, then the two are combined with Pythagoras.
                // Example: 1080 px at 400 xdpi is 2.7 in and 2340 px at 400 ydpi is 5.85 in,
                // giving sqrt(2.7^2 + 5.85^2) ≈ 6.44. If context is null or this throws, 0 is
                // sent.
                final DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                final double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
                final double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
                screenSize = Math.sqrt(x + y);
            }
        } catch (Exception e) {
        }
        data.put("screen", screenSize);
        data.put("zid", LoggerUtils.getZid());

        // Ad logs of each of the last five days
        final JSONArray all = new JSONArray();
        final long timeNow = System.currentTimeMillis();
        final Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(timeNow);
        // day is now minus loop × 86,400,000 ms, so loop 1 is exactly 24 hours ago and loop 5 is
        // 120 hours ago; the current moment itself is not queried. A day whose unreported list is
        // empty adds no entry to "ads" at all.
        for (int loop = 1; loop <= 5; loop++) {
            final long day = cl.getTimeInMillis() - (loop * 24 * 3600 * 1000L);
            final JSONObject callPhoneJSON = new JSONObject();
            callPhoneJSON.put("date", day);
            final JSONArray arrayPhoneCall = new JSONArray();
            final ArrayList<AdLog> logArray = AdsDb.getInstance(context).getUnreportedLogs(
                    day);
            if (!logArray.isEmpty()) {
                for (final AdLog log : logArray) {
                    // Each ad becomes a positional array: id, dismiss count, click count and close
                    // count, then the package, keyword and viewability arrays appended below. The
                    // order is fixed by the sequence of puts.
                    final JSONArray adArr = new JSONArray();
                    adArr.put(log.getAdId());
                    adArr.put(log.getDismissCount());
                    adArr.put(log.getClickLogCount());
                    adArr.put(log.getCloseCount());

                    final ArrayList<AdKeyPackageLog> packageLogs = AdsDb
                            .getInstance(context).getPackageLogs(day, log.getAdId());
                    final JSONArray packageArr = new JSONArray();
                    if (!packageLogs.isEmpty()) {
                        for (final AdKeyPackageLog item : packageLogs) {
                            // One [name, impressions, clicks] triple per package log. An empty log
                            // list still sends an empty array, so the ad array keeps its slot.
                            final JSONArray entryArr = new JSONArray();
                            entryArr.put(item.getName());
                            entryArr.put(item.getImpressions());
                            entryArr.put(item.getClicks());
                            packageArr.put(entryArr);
                        }
                    }
                    final ArrayList<AdKeyPackageLog> keywordLogs = AdsDb
                            .getInstance(context).getKeywordLogs(day, log.getAdId());
                    final JSONArray keywordArr = new JSONArray();
                    if (!keywordLogs.isEmpty()) {
                        for (final AdKeyPackageLog item : keywordLogs) {
                            // Same triple layout as the package entries, one per keyword log.
                            final JSONArray entryArr = new JSONArray();
                            entryArr.put(item.getName());
                            entryArr.put(item.getImpressions());
                            entryArr.put(item.getClicks());
                            keywordArr.put(entryArr);
                        }
                    }
                    final ArrayList<AdViewAndNetworkLog> viewAbilityLogs = AdsDb
                            .getInstance(context)
                            .getViewAbilityLogs(day, log.getAdId());
                    final JSONArray viewAbilityArr = new JSONArray();
                    if (!viewAbilityLogs.isEmpty()) {
                        for (final AdViewAndNetworkLog item : viewAbilityLogs) {
                            // Unlike the package and keyword arrays, viewability values are flat:
                            // four values per log (view count, then clicks on wifi, on mobile
                            // data and with no network), not one sub-array per log.
                            viewAbilityArr.put(item.getViewAbility());
                            viewAbilityArr.put(item.getWifi());
                            viewAbilityArr.put(item.getMobile());
                            viewAbilityArr.put(item.getNoNetwork());
                        }
                    }
                    // Appended after the four counts, giving every ad a seven-element array.
                    adArr.put(packageArr);
                    adArr.put(keywordArr);
                    adArr.put(viewAbilityArr);
                    arrayPhoneCall.put(adArr);
                }
                callPhoneJSON.put("array", arrayPhoneCall);
                all.put(callPhoneJSON);
            }
        }
        data.put("ads", all);

        return data;
    }

    /**
     * Brings note images on disk in line with the stored events. Three passes collect banner, icon
     * and settings-banner images, and each list is then downloaded in turn. Each download is tried
     * once: an IOException skips that image and moves on, while any other exception leaves the
     * method.
     */
    private static void downloadNoteImages(Context mContext) {
        final ArrayList<NoteEvent> events = NoteDb.getInstance(mContext).getAllEvents();
        ArrayList<NoteEventImage> bannerImages = new ArrayList();
        ArrayList<NoteEventImage> iconImages = new ArrayList();
        ArrayList<NoteEventImage> bannerSettingImages = new ArrayList();
        OkHttpClient okHttpClient = createHttpClient();
        if (okHttpClient == null) {
            return;
        }
        NoteEventImage cur;
        String imagePath;
        for (final NoteEvent ev : events) {
            cur = ev.getBannerImage();
            imagePath = NoteUtils.getNoteFilePath(cur.getEventId());
            // An image is queued when its file is absent, or present but failing
            // verifyFileChecksumAt against the stored value, so a damaged file is fetched again.
            if (!FileUtils.fileExists(imagePath) || !MD5Calculator.verifyFileChecksumAt(cur.getMd5(),
                    imagePath)) {
                bannerImages.add(cur);
            }
        }

        for (final NoteEvent ev : events) {
            cur = ev.getIconImage();
            imagePath = NoteUtils.getIconFilePath(cur.getEventId());
            if (!FileUtils.fileExists(imagePath) || !MD5Calculator.verifyFileChecksumAt(cur.getMd5(),
                    imagePath)) {
                iconImages.add(cur);
            }
        }

        for (final NoteEvent ev : events) {
            cur = ev.getSettingsBannerImage();
            imagePath = NoteUtils.getStbFilePath(cur.getEventId());
            if (!FileUtils.fileExists(imagePath) || !MD5Calculator.verifyFileChecksumAt(cur.getMd5(),
                    imagePath)) {
                bannerSettingImages.add(cur);
            }
        }
        File f;
        if (!bannerImages.isEmpty()) {
            for (NoteEventImage image : bannerImages) {
                Response response = null;
                try {
                    final Request.Builder builder = new Request.Builder();
                    builder.url(image.getUrl());
                    // Executed synchronously on the calling thread. A non-2xx response writes
                    // nothing and leaves any old file where it is.
                    response = okHttpClient.newCall(builder.build()).execute();
                    if (response.isSuccessful()) {
                        // The target name is "bnn" + event id + ".bin" under the note event
                        // directory. Any old file is deleted before the sink opens.
                        f = new File(NoteEventConfig.getInstance().path, "bnn" + image.getEventId() + ".bin");
                        if (f.exists()) {
                            f.delete();
                        }
                        final BufferedSink sink = Okio.buffer(Okio.sink(f));
                        try {
                            ResponseBody body = response.body();
                            // Streams the whole body into the file. An IOException during the copy
                            // is swallowed and may leave a partial file, which the checksum pass
                            // of a later run would queue again.
                            sink.writeAll(body.source());
                            sink.flush();
                            body.close();
                        } catch (IOException ignore) {
                        } finally {
                            sink.close();
                        }
                    }
                } catch (IOException ignore) {
                } finally {
                    if (response != null) {
                        // Closing the response releases the connection whether or not the body was
                        // read. This runs for every image, successful or not.
                        response.close();
                    }
                }
            }
        }

        if (!iconImages.isEmpty()) {
            for (NoteEventImage image : iconImages) {
                Response response = null;
                try {
                    final Request.Builder builder = new Request.Builder();
                    builder.url(image.getUrl());
                    response = okHttpClient.newCall(builder.build()).execute();
                    if (response.isSuccessful()) {
                        // Same flow as the banners, with the "ic" prefix.
                        f = new File(NoteEventConfig.getInstance().path, "ic" + image.getEventId() + ".bin");
                        if (f.exists()) {
                            f.delete();
                        }
                        final BufferedSink sink = Okio.buffer(Okio.sink(f));
                        try {
                            ResponseBody body = response.body();
                            sink.writeAll(body.source());
                            sink.flush();
                            body.close();
                        } catch (IOException ignore) {
                        } finally {
                            sink.close();
                        }
                    }
                } catch (IOException ignore) {
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        }

        if (!bannerSettingImages.isEmpty()) {
            for (NoteEventImage image : bannerSettingImages) {
                Response response = null;
                try {
                    final Request.Builder builder = new Request.Builder();
                    builder.url(image.getUrl());
                    response = okHttpClient.newCall(builder.build()).execute();
                    if (response.isSuccessful()) {
                        // Same flow again, with the "stbnn" prefix.
                        f = new File(NoteEventConfig.getInstance().path, "stbnn" + image.getEventId() + ".bin");
                        if (f.exists()) {
                            f.delete();
                        }
                        final BufferedSink sink = Okio.buffer(Okio.sink(f));
                        try {
                            ResponseBody body = response.body();
                            sink.writeAll(body.source());
                            sink.flush();
                            body.close();
                        } catch (IOException ignore) {
                        } finally {
                            sink.close();
                        }
                    }
                } catch (IOException ignore) {
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        }
    }

    /**
     * Fetches each queued ad icon once: entries with an empty URL or a non-200 response are
     * skipped.
     */
    private void downloadAdIcons() {
        // Declared outside the loop so the outer finally can still close a stream left open if an
        // unexpected exception leaves the loop mid-download.
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            if (adIcons == null || adIcons.isEmpty()) {
                return;
            }

            for (final Object item : adIcons) {
                final AdIconData iconData = (AdIconData) item;
                File iconFile = null;
                HttpURLConnection con = null;
                try {
                    String imageUrl = iconData.imageUrl;
                    if (TextUtils.isEmpty(imageUrl)) {
                        continue;
                    }

                    // A non-numeric id throws NumberFormatException. The per-icon IOException
                    // catch does not handle it, so the outer catch ends the whole loop and later
                    // icons are not fetched.
                    long adIdL = Long.parseLong(iconData.adId);
                    String filePath = AdUtils.getAdFilePath(adIdL);
                    iconFile = new File(filePath);
                    // An icon file already on disk is replaced by the new download.
                    if (iconFile.exists()) {
                        // Deleted before the request is made, so a later skip or failure leaves
                        // this ad with no icon file.
                        iconFile.delete();
                    }

                    con = (HttpURLConnection) (new URL(imageUrl))
                            .openConnection();
                    // Sets Accept-Encoding to an empty value and turns off caching. Both timeouts
                    // are 10 seconds, and a timeout surfaces as an IOException handled below.
                    con.addRequestProperty("Accept-Encoding", "");
                    con.setDoInput(true);
                    con.setUseCaches(false);
                    con.setConnectTimeout(10000);
                    con.setReadTimeout(10000);
                    // getResponseCode sends the request. Any code other than 200, including other
                    // 2xx codes, skips the icon.
                    if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        continue;
                    }

                    is = con.getInputStream();
                    fos = new FileOutputStream(iconFile);
                    byte[] buffer = new byte[1024];

                    int read;
                    // Copies in 1 KB chunks until read returns -1; a zero-length read writes
                    // nothing.
                    while ((read = is.read(buffer)) != -1) {
                        if (read != 0) {
                            fos.write(buffer, 0, read);
                        }
                    }
                } catch (IOException ignore) {
                    // Only when the output file was already opened: close it and delete the partly
                    // written icon. fos is non-null only after iconFile was set, so the delete has
                    // a target.
                    if (fos != null) {
                        FileUtils.closeQuietly(fos);
                        fos = null;
                        iconFile.delete();
                    }
                } finally {
                    // Both streams are closed and nulled after every icon, so the outer finally
                    // only sees streams from an icon still in progress.
                    FileUtils.closeQuietly(is);
                    FileUtils.closeQuietly(fos);
                    is = null;
                    fos = null;
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        } catch (Exception ignore) {

        } finally {
            FileUtils.closeQuietly(is);
            FileUtils.closeQuietly(fos);
        }
    }

    /**
     * Notice counterpart of downloadNoteImages, with one icon per notice. Icons whose file exists
     * and passes the checksum are skipped, as are those with no URL. The rest are fetched into
     * "ic" + notice id + ".bin" under the notice directory.
     */
    private static void downloadNoticeImages(Context mContext) {
        ArrayList<Notice> notices = NoticeDb.getInstance(mContext).getAllNotices();
        ArrayList<NoticeEventImage> iconImages = new ArrayList<>();
        OkHttpClient okHttpClient = createHttpClient();
        if (okHttpClient == null) {
            return;
        }

        for (final Notice notice : notices) {
            NoticeEventImage cur = notice.getIcon();
            String imagePath = NoticeUtils.getIconPath(cur.getNoticeId());
            if (FileUtils.fileExists(imagePath) && MD5Calculator.verifyFileChecksumAt(
                    cur.getMd5(), imagePath)) {
                continue;
            }

            if (TextUtils.isEmpty(cur.getImageUrl())) {
                continue;
            }

            iconImages.add(cur);
        }

        if (iconImages.isEmpty()) {
            return;
        }

        // Each icon gets one attempt. An IOException skips it, and the response is closed in
        // finally either way.
        for (NoticeEventImage image : iconImages) {
            Response response = null;
            try {
                if (!TextUtils.isEmpty(image.getImageUrl())) {
                    final Request.Builder builder = new Request.Builder();
                    builder.url(image.getImageUrl());
                    response = okHttpClient.newCall(builder.build()).execute();
                    if (response.isSuccessful()) {
                        File f = new File(NoticeEventConfig.getInstance().noticeDirPath,
                                "ic" + image.getNoticeId() + ".bin");
                        if (f.exists()) {
                            f.delete();
                        }
                        final BufferedSink sink = Okio.buffer(Okio.sink(f));
                        try {
                            ResponseBody body = response.body();
                            sink.writeAll(body.source());
                            sink.flush();
                            body.close();
                        } catch (IOException ignore) {
                        } finally {
                            sink.close();
                        }
                    }
                }
            } catch (IOException ignore) {
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        }
    }

    /**
     * Request signature: digestString(digestString(key + device) + time). For key "k", device "d"
     * and time "1000", the inner digest is of "kd" and the outer digest is of that result followed
     * by "1000". An empty key or time yields "" instead of a signature, while an empty device is
     * allowed.
     */
    public static String computeHash(String key, String device, String time) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(time)) {
            return "";
        }
        return MD5Calculator.digestString(
                MD5Calculator.digestString(key + device) + time);
    }

    /**
     * Applies the note-event list from the server, where each entry's status decides the action.
     * Status 0 deletes the stored event; any other status replaces the stored event when the new
     * one differs. An exception for one entry is recorded and the next entry is processed. A null
     * array does nothing.
     */
    private void handleNoteEvents(JSONArray events) {
        if (events == null) {
            return;
        }

        final int count = events.length();
        for (int i = 0; i < count; i++) {
            try {
                JSONObject e = events.getJSONObject(i);
                long eventId = e.getLong("id");
                int status = e.getInt("status");
                if (status == 0) { // need to delete
                    NoteEvent event = NoteDb.getInstance(context).getEvent(eventId);
                    if (event != null) {
                        event.delete(context);
                    }
                } else {
                    NoteEvent newEvent = NoteEvent.fromJson(e);
                    NoteDb db = NoteDb.getInstance(context);
                    NoteEvent current = db.getEvent(newEvent.getId());
                    if (newEvent.isDifferentFrom(current)) {
                        ArrayList<NoteEventContent> contentList = new ArrayList<>();
                        // Read before the delete below, so an entry without a "content" array
                        // throws here and leaves the stored event untouched.
                        JSONArray contents = e.getJSONArray("content");
                        // The stored event is removed and then saved again with its filtered
                        // contents, so contents are replaced, not merged.
                        db.deleteEvent(newEvent.getId());
                        int cCount = contents.length();
                        for (int j = 0; j < cCount; j++) {
                            try {
                                JSONObject c = contents.getJSONObject(j);
                                // A content item is kept only if its android-min is at most the
                                // device SDK level. For example, android-min 26 is dropped on SDK
                                // 24 and kept on SDK 26. An item missing the key is recorded and
                                // skipped.
                                int minAndroid = c.getInt("android-min");
                                if (minAndroid <= android.os.Build.VERSION.SDK_INT) {
                                    contentList.add(NoteEventContent.fromJson(newEvent.getId(), c));
                                }
                            } catch (Exception ex) {
                                Crashlytics.recordNonNetworkException(ex);
                            }
                        }
                        db.saveEventWithContents(newEvent, contentList);
                    }
                }
            } catch (Exception e) {
                Crashlytics.recordNonNetworkException(e);
            }
        }
    }

    /**
     * Parses the notices response and inserts or updates every entry whose fields all parse; a
     * non-zero "error" saves nothing. The entry's "id" serves as the notice id. A missing required
     * field skips just that notice, and a top-level JSON error is only printed.
     */
    private void saveNotices(Context context, String responseString) {
        try {
            JSONObject responseJson = new JSONObject(responseString);
            int err = responseJson.getInt("error");
            if (err == 0) {
                JSONArray noticesJson = responseJson.getJSONArray("notices");
                if (noticesJson == null) {
                    return;
                }
                int count = noticesJson.length();
                for (int i = 0; i < count; i++) {
                    try {
                        JSONObject notice = noticesJson.getJSONObject(i);
                        long notifyTime = notice.getLong("id");

                        Notice currentNotice = NoticeDb.getInstance(this.context).getNoticeById(notifyTime);

                        JSONObject content = notice.getJSONObject("content");
                        String contentEn = content.getString("content_en");
                        String contentVi = content.getString("content_vi");
                        String imageUrl = notice.getString("icon");

                        //Title
                        JSONObject title = notice.getJSONObject("title");
                        String titleEn = title.getString("title_en");
                        String titleVi = title.getString("title_vi");

                        long expireTime = notice.getLong("expire_time");
                        long updatedTime = notice.getLong("updated_time");
                        long createdTime;
                        // created_time is optional; without it the notice is stamped with the
                        // current time.
                        if (notice.has("created_time")) {
                            createdTime = notice.getLong("created_time");
                        } else {
                            createdTime = System.currentTimeMillis();
                        }

                        // Every saved notice, new or updated, starts unshown with shown set to 0.
                        Notice noticeEvent = new Notice(notifyTime, 2, titleVi, titleEn, contentVi, contentEn, createdTime);
                        noticeEvent.setIconUrl(imageUrl);
                        noticeEvent.setEndTime(expireTime);
                        noticeEvent.setUpdateTime(updatedTime);
                        noticeEvent.setShown(0);

                        // An update copies the clicked flag already stored for this id onto the
                        // rebuilt notice before writing it. A notice not yet stored is inserted
                        // instead.
                        if (currentNotice != null) {
                            boolean wasClick = NoticeDb.getInstance(context).isClicked(noticeEvent.getNoticeId());
                            noticeEvent.setClicked(wasClick);
                            NoticeDb.getInstance(context).update(noticeEvent);
                        } else {
                            NoticeDb.getInstance(context).insert(noticeEvent);
                        }

                    } catch (Exception ex) {
                        Crashlytics.recordNonNetworkException(ex);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks on every network call in turn. now is captured before any work, so the last-run time
     * recorded at the end is the start of this pass.
     */
    public final void runUpdate() {
        final long now = System.currentTimeMillis();
        Context context = this.context;
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final RemoteSettings remoteSetting = RemoteSettings.getInstance(context);
        boolean enableAPIRemote = false;
        try {
            final HttpConnectionUtils connectionUtil = HttpConnectionUtils.getInstance(context);
            String remoteSettingsUrl = "https://api.service.example/lbk/configs/get?platform=1";
            final HashMap<String, String> params = StickerAppPromotion.buildRequestParams(context);
            String responseString = connectionUtil.postForm(remoteSettingsUrl, params);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject responseJson = new JSONObject(responseString);
                // On success the raw response is stored under "remote_settings" and the settings
                // are reloaded from it. Only this path sets enableAPIRemote. An empty or
                // unsuccessful response leaves the previously stored settings in place.
                if (HttpConnectionUtils.isSuccessResponse(responseJson)) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("remote_settings",
                            responseString).apply();
                    remoteSetting.loadSettings(context);
                    enableAPIRemote = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.recordNonNetworkException(e);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Promoted content is stored under KEY_STICKER_PROMOTION on success. This step has no
        // success flag, so its failure does not block the last-run update at the end.
        try {
            final HttpConnectionUtils connectionUtil = HttpConnectionUtils.getInstance(this.context);
            String tourUrl = "https://api.service.example/lbk/ads/promoted/get?platform=1";
            final HashMap<String, String> params = StickerAppPromotion.buildRequestParams(context);
            String content = connectionUtil.postForm(tourUrl, params);

            if (!TextUtils.isEmpty(content)) {
                JSONObject responseJson = new JSONObject(content);
                if (HttpConnectionUtils.isSuccessResponse(responseJson)) {
                    sharedPreferences.edit().putString("KEY_STICKER_PROMOTION", content).apply();
                    remoteSetting.loadSettings(this.context);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.recordNonNetworkException(e);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean updateAdsSuccess = false;
        boolean updateNotesSuccess = false;
        boolean updateNoticeSuccess = false;
        try {
            final String adRoot = File.separator;
            // Deletes every file in the ad icon folder, then the folder itself, before each ads
            // request. Any failure here is ignored.
            final String adPath = "/data/data/com.quadeno.inputmethod.labankey/files" + adRoot + "labankey" + adRoot + "aIcon";
            final File adIconFolder = new File(adPath);
            if (adIconFolder.exists() && adIconFolder.isDirectory()) {
                final String[] fileNames = adIconFolder.list();
                for (String fileName : fileNames) {
                    File file = new File(adIconFolder, fileName);
                    file.delete();
                }
                adIconFolder.delete();
            }
        } catch (Exception ignore) {
        }

        adIcons = new ArrayList();

        final HashMap<String, String> params = new HashMap(1);

        String deviceId = DeviceUtils.getDeviceId(this.context);
        String key = this.context.getResources().getString(R.string.app_key_ads);
        long requestTime = System.currentTimeMillis();

        String time = requestTime + "";
        // A missing device id is sent as an empty string and hashed as one.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }

        try {
            // hash: md5(md5(key + device) + time)
            params.put("device", deviceId);
            params.put("unique_id", Installation.getUniqueId(this.context));
            params.put("zid", LoggerUtils.getZid());
            params.put("time", time);
            params.put("hash", computeHash(key, deviceId, time));
            // Attaches five days of unreported ad logs. They are marked reported only after a
            // response containing "status" arrives.
            final JSONObject requestData = buildRequestData(this.context, deviceId);
            params.put("data", requestData.toString());
            params.put("premium", BillingHelper.isPremium(this.context) + "");

            final HttpConnectionUtils connectionUtil = HttpConnectionUtils.getInstance(this.context);
            String url = "https://api.service.example/lbk/ads/v2/get";
            final String response = connectionUtil.postForm(url, params);
            JSONObject jsonObject = new JSONObject(response);
            // Any response containing "status" is treated as accepted, whatever its value. Logs
            // are marked reported, and the keyword, package and view-log deletions are each
            // guarded so their failure does not stop the ad sync. A response without "status"
            // changes nothing and leaves updateAdsSuccess false.
            if (jsonObject.has("status")) {
                AdsDb.getInstance(this.context).deleteNonCtdayLogsBefore(
                        System.currentTimeMillis());
                AdsDb.getInstance(this.context).markLogsReported(
                        System.currentTimeMillis());
                try {
                    long currentTime = System.currentTimeMillis();
                    AdsDb.getInstance(this.context).deleteKeywordLogsBefore(
                            currentTime);
                    AdsDb.getInstance(this.context).deletePackageLogsBefore(
                            currentTime);
                } catch (Exception e) {
                }

                try {
                    long currentTime = System.currentTimeMillis();
                    AdsDb.getInstance(this.context).deleteViewLogsBefore(currentTime);
                } catch (Exception e) {
                }

                AdConfig.getInstance().updateFromJson(jsonObject);
                AdUtils.saveConfig(this.context);

                int androidVerion = Build.VERSION.SDK_INT;
                ArrayList<Long> allIds = new ArrayList();
                // Without an "ads" key the stored ads are left as they are. A null or empty array
                // clears ads, logs, the controller state and the files in the config folder.
                if (jsonObject.has("ads")) {
                    JSONArray ads = jsonObject.getJSONArray("ads");

                    if (ads == null || ads.length() == 0) {
                        AdsDb.getInstance(this.context).clearAds();
                        AdsDb.getInstance(this.context).deleteLogsBefore(
                                System.currentTimeMillis());
                        AdsController.getInstance().reset();
                        try {
                            String aConfigName = AdConfig.configName;
                            File adConfigFolder = new File(aConfigName);
                            if (adConfigFolder.exists() && adConfigFolder.isDirectory()) {
                                final File[] adFiles = adConfigFolder.listFiles();
                                for (File adFile : adFiles) {
                                    adFile.delete();
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        for (int i = 0; i < ads.length(); i++) {
                            JSONObject item = ads.getJSONObject(i);
                            Advertisement ad = Advertisement.fromJson(item);
                            if (ad != null) {

                                boolean properVersion = true;
                                // An ad with all four version bounds at 0 is accepted without
                                // checks. Otherwise androidMin must be at most the SDK level,
                                // androidMax must be 0 (no upper bound) or at least the SDK level,
                                // and isVersionCompatible must also pass. Example on SDK 30: min
                                // 21 with max 0 passes the Android test, while min 21 with max 28
                                // fails it.
                                if (ad.getMinLbkeyVersion() != 0 || ad.getMaxLbkeyVersion() != 0
                                        || ad.getAndroidMin() != 0 || ad.getAndroidMax() != 0) {

                                    properVersion = ad.getAndroidMin() <= androidVerion
                                            && (ad.getAndroidMax() == 0 || ad
                                            .getAndroidMax() >= androidVerion);

                                    if (properVersion) {
                                        properVersion = ad.isVersionCompatible();
                                    }
                                }

                                if (properVersion) {
                                    // A duration of 0 falls back to the configured display time,
                                    // narrowed to int.
                                    if (ad.getDuration() == 0) {
                                        ad.setDuration((int) AdConfig
                                                .getInstance().getDisplayTimeMillis());
                                    }

                                    Advertisement found = AdsDb.getInstance(this.context).getAdById(ad.getId());
                                    // Carries the stored last click time over, so reinserting the
                                    // ad does not reset it.
                                    if (found != null) {
                                        ad.setLastClickTime(found.getLastClickTime());
                                    }

                                    // Only a positive row id counts as kept. The collected ids
                                    // later decide which logs, ads, frequency records and files
                                    // survive.
                                    long rowId = AdsDb.getInstance(this.context).insertAd(ad);
                                    if (rowId > 0) {
                                        allIds.add(rowId);
                                        // getString throws if "image" is absent. That ends the
                                        // whole ads step through the outer catch and leaves
                                        // updateAdsSuccess false.
                                        String imageUrl = item.getString("image");
                                        if (!TextUtils.isEmpty(imageUrl)) {
                                            // An icon is queued only for a new ad, one whose
                                            // update time is newer than the stored copy, or one
                                            // whose icon file is missing.
                                            if (found == null
                                                    || found.getUpdateTime() < ad.getUpdateTime()
                                                    || !new File(AdUtils.getAdFilePath(ad.getId())).exists()) {
                                                adIcons.add(new AdIconData(ad.getId() + "", imageUrl));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Icons are fetched after all ads are stored; everything whose id is not
                        // in allIds is pruned afterwards.
                        downloadAdIcons();
                        AdsDb.getInstance(this.context).deleteLogsNotIn(allIds);
                        AdsDb.getInstance(this.context).deleteAdsNotIn(allIds);
                        AdsDb.getInstance(this.context).deleteFrequencyNotIn(allIds);
                        String aPrefixDir = AdConfig.configName;
                        AdUtils.deleteUnusedAdFiles(aPrefixDir, allIds);
                        // When ads are enabled, the frequency tracker, ad data and word-buffer
                        // listener are refreshed. A cached ad is built only if none exists yet.
                        if (AdConfig.getInstance().isEnabled()) {
                            AdFrequencyTracker.getInstance().refresh(this.context);
                            AdsData.getInstance().init(this.context);
                            AdsWordBuffer.getInstance().setListener(
                                    AdsController.getInstance().getUpdateHandler());
                            if (AdsController.getInstance().getCachedAd() == null) {
                                AdsController.getInstance().updateCachedAd(this.context);
                            }
                        }
                    }
                }

                // Runs whether or not an ads array was processed: each active ad gets a log row
                // dated at the start of the request's day.
                final ArrayList adLogs = AdsDb.getInstance(this.context).getActiveAds();
                if (!adLogs.isEmpty()) {
                    final long startTime = AdLogUtils.getStartOfDay(requestTime);
                    AdsDb.getInstance(this.context).insertAdLogs(adLogs, startTime);
                }

                updateAdsSuccess = true;
            }
        } catch (Exception e) {
            // Any exception ends the ads step, but only IOExceptions are recorded.
            if (e instanceof IOException) {
                Crashlytics.recordNonNetworkException(e);
            }
        }

        RemoteSettings remoteSettings = RemoteSettings.getInstance(this.context);
        // Off unless the remote settings enable it. When off, updateNotesSuccess stays false, so
        // the final last-run update and reschedule are skipped.
        boolean enableNote = remoteSettings.getBooleanSetting("enable_note_event", false);
        if (enableNote) {
            try {
                final HashMap<String, String> noteParams = new HashMap(1);
                deviceId = DeviceUtils.getDeviceId(this.context);
                key = this.context.getResources().getString(
                        R.string.app_key_note_event);
                requestTime = System.currentTimeMillis();

                time = requestTime + "";
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = "";
                }

                noteParams.put("device", deviceId);
                noteParams.put("unique_id", Installation.getUniqueId(this.context));
                noteParams.put("time", time);
                noteParams.put("hash", computeHash(key, deviceId, time));
                // Repeats the signed parameter scheme with the note key and a fresh time.
                // updateTime carries the last run time reported by AdUtils.
                noteParams.put("updateTime", AdUtils.getLastRunTime(this.context) + "");

                final HttpConnectionUtils connectionUtil = HttpConnectionUtils.getInstance(this.context);
                String url = "https://api.service.example/lbk/note-events/get";
                String response = connectionUtil.postForm(url, noteParams);
                JSONObject root = new JSONObject(response);

                int errorCode = root.getInt("error");
                // Only an error code of 0 is treated as success. "events" is optional, but
                // expired events are removed and images checked either way.
                if (errorCode == 0) {
                    if (root.has("events")) {
                        JSONArray items = root.getJSONArray("events");
                        handleNoteEvents(items);
                        NoteEventHelper.resetLastLoadTime();
                    }

                    long timeNow = System.currentTimeMillis();
                    Context c = this.context;
                    ArrayList<NoteEvent> expiredEvents = NoteDb.getInstance(c).getExpiredEvents(timeNow);
                    for (NoteEvent e : expiredEvents) {
                        e.delete(c);
                    }

                    downloadNoteImages(this.context);
                    updateNotesSuccess = true;
                }
            } catch (Exception e) {
                if (e instanceof IOException) {
                    Crashlytics.recordNonNetworkException(e);
                }
            }
        }

        // Gated the same way as notes: with notice events disabled, updateNoticeSuccess stays
        // false and the pass never counts as complete.
        boolean enableNotice = remoteSettings.getBooleanSetting("enable_notice_event", false);
        if (enableNotice) {
            try {
                final HttpConnectionUtils connectionUtil = HttpConnectionUtils.getInstance(this.context);
                String url = "https://api.service.example/lbk/notices/get?android_version=" + Build.VERSION.SDK_INT + "&version=24100151";
                String responseString = connectionUtil.fetch(url);
                // Parsed only to require a "notices" array. Without one this throws before any
                // stored notice is deleted or marked.
                new JSONObject(responseString).getJSONArray("notices");

                ArrayList<Notice> notices = NoticeDb.getInstance(this.context).getNoticesEndingBefore(System.currentTimeMillis());
                for (Notice notice : notices) {
                    notice.delete(this.context);
                }

                // Existing unshown notices are marked shown before saving. saveNotices then sets
                // shown to 0 on each notice it writes, so the notices saved from this response are
                // the unshown ones.
                notices = NoticeDb.getInstance(this.context).getUnshownNotices();
                for (Notice notice : notices) {
                    notice.markShown(this.context);
                }

                saveNotices(this.context, responseString);
                downloadNoticeImages(this.context);
                NoticeEventHelper.resetLastCheckTime();

                updateNoticeSuccess = true;
            } catch (Exception e) {
                Crashlytics.recordNonNetworkException(e);
            }
        }
        // Theme events refresh regardless of earlier outcomes and supply the fifth success flag.
        boolean updateThemeItemSuccess = ThemeEventHelper.getInstance().refreshEvents(this.context);

        if (enableAPIRemote && updateAdsSuccess && updateNotesSuccess && updateNoticeSuccess && updateThemeItemSuccess) {
            final Context context0 = this.context;
            if (context0 != null) {
                // commit writes synchronously, so the start time of this pass is persisted before
                // the next run is scheduled.
                PreferenceManager.getDefaultSharedPreferences(context0).edit().putLong("UpdateServices.STATUS_SERVICE_LAST_TIME_RUN",
                        now).commit();
            }

            WorkerServiceScheduler.scheduleDelayed(9007, 28800000L, this.context);
        }
    }
}
