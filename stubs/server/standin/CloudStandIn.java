/*
 * Stand-in for the cloud servers of backup and restore: Google Drive REST v2 (www.googleapis.com: list, create,
 * metadata, download, delete, multipart upload and update) and the user-history backup server
 * (app.cloudkey.example and the older api.keyboard.example, /storage-android/{backup,restore,delete}-history).
 * Drive files are kept per bearer token (one store per signed-in account), history backups per login_id.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudStandIn {
    /** A Drive file or folder. */
    static final class DriveFile {
        String id, title, mimeType, parent, modifiedDate;
        byte[] content = new byte[0];

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("id", id).put("title", title).put("mimeType", mimeType)
                    .put("modifiedDate", modifiedDate).put("labels", new JSONObject().put("trashed", false))
                    .put("parents", new JSONArray().put(new JSONObject().put("id", parent)));
        }
    }

    /** bearer token -> file id -> file. */
    private static final Map<String, Map<String, DriveFile>> drives = new ConcurrentHashMap<>();
    /** login_id -> the uploaded user-history archive. */
    public static final Map<String, byte[]> histories = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();

    private CloudStandIn() {}

    public static void register() {
        StandInServer.handle("www.googleapis.com", "/drive/v2/files", CloudStandIn::drive);
        StandInServer.handle("www.googleapis.com", "/upload/drive/v2/files", CloudStandIn::upload);
        StandInServer.handle("app.cloudkey.example", "/storage-android/", CloudStandIn::history);
        StandInServer.handle("api.keyboard.example", "/storage-android/", CloudStandIn::history);
    }

    private static Map<String, DriveFile> driveOf(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) return null;
        return drives.computeIfAbsent(auth.substring(7), k -> new ConcurrentHashMap<>());
    }

    private static void unauthorized(HttpExchange ex) throws IOException {
        StandInServer.reply(ex, 401, "application/json", "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static DriveFile newFile(Map<String, DriveFile> drive, JSONObject meta) throws JSONException {
        DriveFile f = new DriveFile();
        f.id = "f" + ids.incrementAndGet();
        f.title = meta.optString("title", "Untitled");
        f.mimeType = meta.optString("mimeType", "application/octet-stream");
        JSONArray parents = meta.optJSONArray("parents");
        f.parent = parents != null && parents.length() > 0 ? parents.getJSONObject(0).optString("id", "root") : "root";
        f.modifiedDate = now();
        drive.put(f.id, f);
        return f;
    }

    /** /drive/v2/files: list (q), create from JSON metadata; /drive/v2/files/ID: metadata, ?alt=media content, DELETE. */
    private static void drive(HttpExchange ex) throws IOException {
        Map<String, DriveFile> drive = driveOf(ex);
        if (drive == null) { unauthorized(ex); return; }
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Map<String, String> query = StandInServer.params(ex.getRequestURI().getRawQuery());
        try {
            if (path.equals("/drive/v2/files") || path.equals("/drive/v2/files/")) {
                if ("POST".equals(method)) {
                    DriveFile f = newFile(drive, new JSONObject(new String(StandInServer.body(ex), StandardCharsets.UTF_8)));
                    StandInServer.reply(ex, 200, "application/json", f.toJson().toString());
                    return;
                }
                StandInServer.reply(ex, 200, "application/json", list(drive, query.get("q")).toString());
                return;
            }
            DriveFile f = drive.get(path.substring("/drive/v2/files/".length()));
            if (f == null) {
                StandInServer.reply(ex, 404, "application/json", "{\"error\":{\"code\":404,\"message\":\"File not found\"}}");
            } else if ("DELETE".equals(method)) {
                drive.remove(f.id);
                StandInServer.reply(ex, 204, "application/json", "");
            } else if ("media".equals(query.get("alt"))) {
                byte[] bytes = f.content;
                ex.getResponseHeaders().add("Content-Type", f.mimeType);
                ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
            } else {
                JSONObject json = f.toJson().put("downloadUrl",
                        "https://www.googleapis.com/drive/v2/files/" + f.id + "?alt=media");
                StandInServer.reply(ex, 200, "application/json", json.toString());
            }
        } catch (JSONException e) {
            StandInServer.reply(ex, 400, "application/json", "{\"error\":{\"code\":400,\"message\":\"Parse Error\"}}");
        }
    }

    /** Drive's query: "'PARENT' in parents [and title = 'X' | and title contains 'X']". */
    private static JSONObject list(Map<String, DriveFile> drive, String q) throws JSONException {
        Matcher parent = Pattern.compile("'([^']*)' in parents").matcher(q == null ? "" : q);
        Matcher equal = Pattern.compile("title\\s*=\\s*'([^']*)'").matcher(q == null ? "" : q);
        Matcher contains = Pattern.compile("title contains '([^']*)'").matcher(q == null ? "" : q);
        String parentId = parent.find() ? parent.group(1) : null;
        String title = equal.find() ? equal.group(1) : null;
        String part = contains.find() ? contains.group(1) : null;
        JSONArray items = new JSONArray();
        for (DriveFile f : drive.values()) {
            if (parentId != null && !parentId.equals(f.parent)) continue;
            if (title != null && !title.equals(f.title)) continue;
            if (part != null && !f.title.contains(part)) continue;
            items.put(f.toJson());
        }
        return new JSONObject().put("items", items);
    }

    /** Multipart upload: "File-info" holds the JSON metadata, "File-content" the content (POST new, PUT /ID replaces). */
    private static void upload(HttpExchange ex) throws IOException {
        Map<String, DriveFile> drive = driveOf(ex);
        if (drive == null) { unauthorized(ex); return; }
        try {
            Map<String, byte[]> parts = multipart(ex);
            String info = parts.containsKey("File-info") ? new String(parts.get("File-info"), StandardCharsets.UTF_8) : "{}";
            JSONObject meta = new JSONObject(info.isEmpty() ? "{}" : info);
            String path = ex.getRequestURI().getPath();
            DriveFile f;
            if ("PUT".equals(ex.getRequestMethod())) {
                f = drive.get(path.substring(path.lastIndexOf('/') + 1));
                if (f == null) {
                    StandInServer.reply(ex, 404, "application/json", "{\"error\":{\"code\":404,\"message\":\"File not found\"}}");
                    return;
                }
                if (meta.has("title")) f.title = meta.getString("title");
                f.modifiedDate = now();
            } else {
                f = newFile(drive, meta);
            }
            if (parts.containsKey("File-content")) f.content = parts.get("File-content");
            StandInServer.reply(ex, 200, "application/json", f.toJson().toString());
        } catch (JSONException e) {
            StandInServer.reply(ex, 400, "application/json", "{\"error\":{\"code\":400,\"message\":\"Parse Error\"}}");
        }
    }

    /** The backup server: backup-history (multipart, part "file"), restore-history and delete-history (form fields). */
    private static void history(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> parts = type.startsWith("multipart/") ? multipart(ex) : new HashMap<>();
        Map<String, String> form = new HashMap<>();
        if (!type.startsWith("multipart/")) form.putAll(StandInServer.params(new String(StandInServer.body(ex), StandardCharsets.UTF_8)));
        for (Map.Entry<String, byte[]> p : parts.entrySet()) form.put(p.getKey(), new String(p.getValue(), StandardCharsets.UTF_8));
        String login = form.get("login_id");
        if (login == null || login.isEmpty() || form.get("token") == null || form.get("token").isEmpty()) {
            StandInServer.reply(ex, 401, "application/json", "{\"error\":-1,\"message\":\"not signed in\"}");
            return;
        }
        if (path.endsWith("/backup-history")) {
            if (parts.get("file") == null) {
                StandInServer.reply(ex, 400, "application/json", "{\"error\":-2,\"message\":\"no file\"}");
                return;
            }
            histories.put(login, parts.get("file"));
            StandInServer.reply(ex, 200, "application/json", "{\"error\":0}");
        } else if (path.endsWith("/restore-history")) {
            byte[] zip = histories.get(login);
            if (zip == null) {   // -30: nothing stored here, the client looks on Drive
                StandInServer.reply(ex, 404, "application/json", "{\"error\":-30,\"message\":\"no backup\"}");
                return;
            }
            ex.getResponseHeaders().add("Content-Type", "application/zip");
            ex.sendResponseHeaders(200, zip.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(zip); }
        } else if (path.endsWith("/delete-history")) {
            histories.remove(login);
            StandInServer.reply(ex, 200, "application/json", "{\"error\":0}");
        } else {
            StandInServer.reply(ex, 404, "application/json", "{\"error\":-404}");
        }
    }

    /** multipart/form-data parts by name (the first of each name). */
    static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] data = StandInServer.body(ex);
        if (!b.find()) return parts;
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(data, delim, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            int end = next - 2;   // the CRLF before the delimiter
            if (name.find() && !parts.containsKey(name.group(1))) {
                byte[] content = new byte[Math.max(0, end - (headersEnd + 4))];
                System.arraycopy(data, headersEnd + 4, content, 0, content.length);
                parts.put(name.group(1), content);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
