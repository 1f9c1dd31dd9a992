/*
 * Stand-in for the GIF/sticker servers the keyboard's sticker panel calls: the Tenor API
 * (api.tenor.com/v1/search, trending, categories, registershare, as TenorUtils builds them), the GIF files
 * its answers link to (media.tenor.com/<file>.gif) and the Zavatar sticker-suggestion API
 * (sticker-api.example/emojisticker/sticker-suggestions). Answers come from the GIF files in
 * stubs/server/data/sticker: a file's name (words joined by '-') is its title; a search (q or tag) returns
 * the files whose title holds every word of the query (accents ignored), trending all of them, categories one
 * tag per first title word; limit and pos page the results. Shares are counted per id.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StickerStandIn {
    /** Registered shares (registershare), by GIF id. */
    public static final Map<String, Integer> shares = new ConcurrentHashMap<>();

    private StickerStandIn() {}

    public static void register() {
        StandInServer.handleJson("api.tenor.com", "/v1/search", ex -> results(ex, matching(query(ex))));
        StandInServer.handleJson("api.tenor.com", "/v1/trending", ex -> results(ex, gifs()));
        StandInServer.handleJson("api.tenor.com", "/v1/categories", StickerStandIn::categories);
        StandInServer.handleJson("api.tenor.com", "/v1/registershare", StickerStandIn::registerShare);
        StandInServer.handleJson("media.tenor.com", "/", StickerStandIn::media);
        StandInServer.handleJson("sticker-api.example", "/emojisticker/sticker-suggestions", StickerStandIn::suggestions);
    }

    private static File dataDir() {
        return new File(System.getProperty("standin.data", "stubs/server/data"), "sticker");
    }

    /** The GIF files, by name. */
    private static List<File> gifs() {
        File[] files = dataDir().listFiles((dir, name) -> name.endsWith(".gif"));
        if (files == null) return new ArrayList<>();
        Arrays.sort(files);
        return new ArrayList<>(Arrays.asList(files));
    }

    private static String title(File gif) {
        return gif.getName().substring(0, gif.getName().length() - 4).replace('-', ' ');
    }

    /** Lower case without Vietnamese accents: "Mèo vui" -> "meo vui". */
    private static String plain(String text) {
        String s = Normalizer.normalize(text.toLowerCase(Locale.ROOT).replace('đ', 'd'), Normalizer.Form.NFD);
        return s.replaceAll("\\p{M}+", "").trim();
    }

    private static String query(HttpExchange ex) {
        Map<String, String> p = StandInServer.params(ex.getRequestURI().getRawQuery());
        return p.containsKey("q") ? p.get("q") : p.getOrDefault("tag", "");
    }

    private static List<File> matching(String query) {
        List<File> found = new ArrayList<>();
        List<String> words = Arrays.asList(plain(query).split("\\s+"));
        for (File gif : gifs()) {
            List<String> titleWords = Arrays.asList(title(gif).split(" "));
            if (!plain(query).isEmpty() && titleWords.containsAll(words)) found.add(gif);
        }
        return found;
    }

    private static JSONObject media(File gif) throws IOException, JSONException {
        byte[] head = Files.readAllBytes(gif.toPath());
        int width = (head[6] & 0xff) | (head[7] & 0xff) << 8;
        int height = (head[8] & 0xff) | (head[9] & 0xff) << 8;
        String url = "https://media.tenor.com/" + gif.getName();
        JSONObject format = new JSONObject().put("url", url).put("dims", new JSONArray().put(width).put(height))
                .put("size", gif.length());
        return new JSONObject().put("gif", format).put("tinygif", format);
    }

    /** Tenor's result list: limit (default 20) results from pos (default 0), and next for the page after. */
    private static void results(HttpExchange ex, List<File> gifs) throws IOException, JSONException {
        Map<String, String> p = StandInServer.params(ex.getRequestURI().getRawQuery());
        int limit = Integer.parseInt(p.getOrDefault("limit", "20"));
        int pos = Integer.parseInt(p.getOrDefault("pos", "0"));
        JSONArray results = new JSONArray();
        for (int i = pos; i < gifs.size() && i < pos + limit; i++) {
            File gif = gifs.get(i);
            String id = gif.getName().substring(0, gif.getName().length() - 4);
            results.put(new JSONObject().put("id", id).put("title", title(gif))
                    .put("itemurl", "https://tenor.com/view/" + id + "-gif-" + (1000 + i))
                    .put("media", new JSONArray().put(media(gif))));
        }
        int next = Math.min(pos + limit, gifs.size());
        StandInServer.reply(ex, 200, "application/json",
                new JSONObject().put("results", results).put("next", String.valueOf(next)).toString());
    }

    /** One tag per first title word, its path a tag search with the caller's key and locale. */
    private static void categories(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> p = StandInServer.params(ex.getRequestURI().getRawQuery());
        Map<String, File> firstWords = new TreeMap<>();
        for (File gif : gifs()) firstWords.putIfAbsent(title(gif).split(" ")[0], gif);
        JSONArray tags = new JSONArray();
        for (Map.Entry<String, File> e : firstWords.entrySet()) {
            String path = "https://api.tenor.com/v1/search?tag=" + URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)
                    + "&locale=" + p.getOrDefault("locale", "vi") + "&key=" + p.getOrDefault("key", "");
            tags.put(new JSONObject().put("searchterm", e.getKey()).put("name", e.getKey()).put("path", path)
                    .put("image", "https://media.tenor.com/" + e.getValue().getName()));
        }
        StandInServer.reply(ex, 200, "application/json",
                new JSONObject().put("locale", p.getOrDefault("locale", "vi")).put("tags", tags).toString());
    }

    private static void registerShare(HttpExchange ex) throws IOException {
        String id = StandInServer.params(ex.getRequestURI().getRawQuery()).get("id");
        if (id == null) {
            StandInServer.reply(ex, 400, "application/json", "{\"error\":\"id missing\"}");
            return;
        }
        shares.merge(id, 1, Integer::sum);
        StandInServer.reply(ex, 200, "application/json", "{\"status\":\"ok\"}");
    }

    private static void media(HttpExchange ex) throws IOException {
        StandInServer.replyFile(ex, dataDir(), ".gif", "image/gif", "gif");
    }

    /**
     * Zavatar sticker suggestions for the posted avatar_id: each title word is a keyword whose stickers are the
     * files holding it (ids = their positions); no avatar, no suggestions.
     */
    private static void suggestions(HttpExchange ex) throws IOException, JSONException {
        String body = new String(StandInServer.body(ex), StandardCharsets.UTF_8);
        String avatar = StandInServer.params(body).getOrDefault("avatar_id", "");
        JSONArray data = new JSONArray();
        if (!avatar.isEmpty()) {
            List<File> gifs = gifs();
            Map<String, JSONArray> byWord = new TreeMap<>();
            for (int i = 0; i < gifs.size(); i++) {
                for (String word : title(gifs.get(i)).split(" ")) {
                    byWord.computeIfAbsent(word, w -> new JSONArray()).put(new JSONObject().put("id", i));
                }
            }
            for (Map.Entry<String, JSONArray> e : byWord.entrySet()) {
                data.put(new JSONObject().put("stickers", e.getValue()).put("keywords", new JSONArray()
                        .put(new JSONObject().put("keyword", e.getKey()).put("type", 0).put("base", true))));
            }
        }
        StandInServer.reply(ex, 200, "application/json", new JSONObject().put("data", data).toString());
    }
}
