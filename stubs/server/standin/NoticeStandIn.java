/*
 * Stand-in for the notice and note-event servers APIDataUpdater calls: api.service.example/lbk/notices/get
 * (GET, android_version and version in the query) and api.service.example/lbk/note-events/get (POST form:
 * device, unique_id, time, hash, updateTime), plus the pictures their answers link to
 * (dl.keyboard.example/notice/<file>). Answers come from stubs/server/data/notice: notices.json (a notice is
 * sent when the caller's android_version/version reach its android_min/version_min; it expires "days" after
 * the request) and note_events.json (events updated after the caller's updateTime, running from a day before
 * the request to "days" after it; each picture with the MD5 of the file served).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NoticeStandIn {
    private static final String PICTURES = "https://dl.keyboard.example/notice/";
    private static final long DAY = 24 * 3600 * 1000L;

    private NoticeStandIn() {}

    public static void register() {
        StandInServer.handleJson("api.service.example", "/lbk/notices/get", NoticeStandIn::notices);
        StandInServer.handleJson("api.service.example", "/lbk/note-events/get", NoticeStandIn::noteEvents);
        StandInServer.handleJson("dl.keyboard.example", "/notice/", NoticeStandIn::picture);
    }

    private static File dataDir() {
        return new File(System.getProperty("standin.data", "stubs/server/data"), "notice");
    }

    private static JSONArray data(String name) throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(new File(dataDir(), name).toPath()), StandardCharsets.UTF_8));
    }

    private static long number(Map<String, String> params, String key) {
        try {
            return Long.parseLong(params.getOrDefault(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void notices(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> p = StandInServer.params(ex.getRequestURI().getRawQuery());
        StandInServer.reply(ex, 200, "application/json", notices(number(p, "android_version"), number(p, "version")).toString());
    }

    /** The notices for that Android and app version (ServicesStandIn's gzip endpoint answers the same). */
    static JSONObject notices(long android, long version) throws IOException, JSONException {
        long now = System.currentTimeMillis();
        JSONArray notices = new JSONArray();
        JSONArray all = data("notices.json");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (n.getLong("android_min") > android || n.getLong("version_min") > version) continue;
            notices.put(new JSONObject().put("id", n.getLong("id"))
                    .put("title", new JSONObject().put("title_vi", n.getString("title_vi")).put("title_en", n.getString("title_en")))
                    .put("content", new JSONObject().put("content_vi", n.getString("content_vi")).put("content_en", n.getString("content_en")))
                    .put("icon", PICTURES + n.getString("icon"))
                    .put("created_time", n.getLong("updated")).put("updated_time", n.getLong("updated"))
                    .put("expire_time", now + n.getLong("days") * DAY));
        }
        return new JSONObject().put("error", 0).put("notices", notices);
    }

    private static void noteEvents(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> form = StandInServer.params(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
        StandInServer.reply(ex, 200, "application/json", noteEvents(form).toString());
    }

    /** The note events updated after the form's updateTime (ServicesStandIn's gzip endpoint answers the same). */
    static JSONObject noteEvents(Map<String, String> form) throws IOException, JSONException {
        if (!form.containsKey("device") || !form.containsKey("time") || !form.containsKey("hash")) {
            return new JSONObject().put("error", -1).put("message", "device, time and hash are required");
        }
        long since = number(form, "updateTime");
        long now = System.currentTimeMillis();
        JSONArray events = new JSONArray();
        JSONArray all = data("note_events.json");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if (e.getLong("updated") <= since) continue;
            JSONObject event = new JSONObject().put("id", e.getLong("id")).put("type", e.getInt("type"))
                    .put("status", 1).put("font_type", 0).put("title", e.getString("title"))
                    .put("priority", e.getInt("priority")).put("updated_time", e.getLong("updated"))
                    .put("start_time", now - DAY).put("end_time", now + e.getLong("days") * DAY)
                    .put("content", e.getJSONArray("content"));
            for (String picture : new String[] {"banner", "icon", "settings_banner"}) {
                event.put(picture, PICTURES + e.getString(picture)).put(picture + "_md5", md5(e.getString(picture)));
            }
            events.put(event);
        }
        return new JSONObject().put("error", 0).put("events", events);
    }

    private static String md5(String file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(dataDir(), file).toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void picture(HttpExchange ex) throws IOException {
        StandInServer.replyFile(ex, dataDir(), ".png", "image/png", "picture");
    }
}
