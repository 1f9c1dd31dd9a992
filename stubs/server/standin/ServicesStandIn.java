/*
 * Stand-in for the older notice and note-event endpoints the background services call (the newer ones,
 * which APIDataUpdater calls, are in NoticeStandIn): api.example/lbk/note-events (NoticeService: a POST with
 * no parameters, answered {"error":0,"notices":[...]}) and api.example/note-events/get (NoteEventService:
 * POST form device, unique_id, time, hash and, on a scheduled run, updateTime; answered {"error":0,
 * "events":[...]}). Both services read only gzip-encoded bodies, so these answers are gzip-encoded. Answers
 * come from the same data as NoticeStandIn (stubs/server/data/notice): every notice (the request names no
 * Android version to filter by), expiring "days" after the request; events updated after updateTime (all
 * without it), running from a day before the request to "days" after it, each picture with the MD5 of its file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServicesStandIn {
    private static final String PICTURES = "https://dl.keyboard.example/notice/";
    private static final long DAY = 24 * 3600 * 1000L;

    private ServicesStandIn() {}

    public static void register() {
        NoticeStandIn.register();   // the pictures (dl.keyboard.example/notice/<file>)
        StandInServer.handle("api.example", "/lbk/note-events", ex -> gzip(ex, ServicesStandIn::notices));
        StandInServer.handle("api.example", "/note-events/get", ex -> gzip(ex, ServicesStandIn::noteEvents));
    }

    private interface Answer {
        JSONObject answer(HttpExchange ex) throws IOException, JSONException;
    }

    private static void gzip(HttpExchange ex, Answer answer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(answer.answer(ex).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.getResponseHeaders().add("Content-Encoding", "gzip");
        ex.sendResponseHeaders(200, bytes.size());
        try (OutputStream os = ex.getResponseBody()) {
            bytes.writeTo(os);
        }
    }

    private static File dataDir() {
        return new File(System.getProperty("standin.data", "stubs/server/data"), "notice");
    }

    private static JSONArray data(String name) throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(new File(dataDir(), name).toPath()), StandardCharsets.UTF_8));
    }

    private static JSONObject notices(HttpExchange ex) throws IOException, JSONException {
        long now = System.currentTimeMillis();
        JSONArray notices = new JSONArray();
        JSONArray all = data("notices.json");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            notices.put(new JSONObject().put("id", n.getLong("id"))
                    .put("title", new JSONObject().put("title_vi", n.getString("title_vi")).put("title_en", n.getString("title_en")))
                    .put("content", new JSONObject().put("content_vi", n.getString("content_vi")).put("content_en", n.getString("content_en")))
                    .put("icon", PICTURES + n.getString("icon"))
                    .put("created_time", n.getLong("updated")).put("updated_time", n.getLong("updated"))
                    .put("expire_time", now + n.getLong("days") * DAY));
        }
        return new JSONObject().put("error", 0).put("notices", notices);
    }

    private static JSONObject noteEvents(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> form = StickerStandIn.params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!form.containsKey("device") || !form.containsKey("time") || !form.containsKey("hash")) {
            return new JSONObject().put("error", -1).put("message", "device, time and hash are required");
        }
        long since;
        try {
            since = Long.parseLong(form.getOrDefault("updateTime", "0"));
        } catch (NumberFormatException e) {
            since = 0;
        }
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
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
