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

    private static JSONObject notices(HttpExchange ex) throws IOException, JSONException {
        return NoticeStandIn.notices(Long.MAX_VALUE, Long.MAX_VALUE);
    }

    private static JSONObject noteEvents(HttpExchange ex) throws IOException, JSONException {
        return NoticeStandIn.noteEvents(StandInServer.params(new String(StandInServer.body(ex), StandardCharsets.UTF_8)));
    }
}
