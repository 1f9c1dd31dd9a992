/*
 * Stand-in for the toolbar search and spelling servers: the search-types server (api.host.example/lbk/search-types/get,
 * the web-search tabs the toolbar offers: {"error":0,"types":[{"type","disable"}]}) and the spelling checker
 * (nlp.keyboard.example/wiki/spelling_checker_api/, form "text"): every word of each line that is not in
 * stubs/server/data/cloud/vi_words.txt is a mistake, suggested the known words one edit away (accents aside),
 * answered as SpellCheckTask reads it: {"result":[{"text","mistakes":[{"text","start_offset","suggest":[[word,score]]}]}]};
 * and the video search of the toolbar (www.googleapis.com/youtube/v3 search and videos, in the data API's JSON shape)
 * over stubs/server/data/cloud/videos.json: the videos whose title, channel or description holds every word of q
 * (accents and case aside).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchStandIn {
    /** The web-search types the server offers, and whether each is switched off. */
    static final String[][] TYPES = {{"youtube", "false"}, {"mp3", "false"}, {"places", "true"}};

    private SearchStandIn() {}

    public static void register() {
        StandInServer.handle("api.host.example", "/lbk/search-types/get", SearchStandIn::types);
        StandInServer.handle("nlp.keyboard.example", "/wiki/spelling_checker_api", SearchStandIn::spelling);
        StandInServer.handle("www.googleapis.com", "/youtube/v3/", SearchStandIn::videos);
    }

    private static void videos(HttpExchange ex) throws IOException {
        Map<String, String> query = StandInServer.params(ex.getRequestURI().getRawQuery());
        try {
            JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/cloud/videos.json")),
                    StandardCharsets.UTF_8));
            JSONArray items = new JSONArray();
            boolean search = ex.getRequestURI().getPath().endsWith("/search");
            String q = plain(query.getOrDefault("q", "").toLowerCase(Locale.ROOT));
            List<String> ids = Arrays.asList(query.getOrDefault("id", "").split(","));
            int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
            for (int i = 0; i < all.length() && items.length() < max; i++) {
                JSONObject v = all.getJSONObject(i);
                if (search) {
                    String text = plain((v.getString("title") + " " + v.getString("channel") + " " + v.getString("description"))
                            .toLowerCase(Locale.ROOT));
                    boolean match = !q.trim().isEmpty();
                    for (String word : q.trim().split("\\s+")) match &= text.contains(word);
                    if (!match) continue;
                    items.put(new JSONObject().put("id", new JSONObject().put("kind", "youtube#video").put("videoId", v.getString("id")))
                            .put("snippet", new JSONObject().put("title", v.getString("title")).put("channelTitle", v.getString("channel"))
                                    .put("description", v.getString("description")).put("thumbnails", new JSONObject().put("default",
                                            new JSONObject().put("url", "https://www.googleapis.com/youtube/v3/thumb/" + v.getString("id"))))));
                } else if (ids.contains(v.getString("id"))) {
                    items.put(new JSONObject().put("id", v.getString("id"))
                            .put("contentDetails", new JSONObject().put("duration", v.getString("duration")))
                            .put("statistics", new JSONObject().put("viewCount", v.getString("views"))));
                }
            }
            StandInServer.reply(ex, 200, "application/json", new JSONObject().put("items", items).toString());
        } catch (JSONException | NumberFormatException e) {
            StandInServer.reply(ex, 400, "application/json", "{\"error\":{\"code\":400,\"message\":\"bad request\"}}");
        }
    }

    private static void types(HttpExchange ex) throws IOException {
        try {
            JSONArray types = new JSONArray();
            for (String[] t : TYPES) types.put(new JSONObject().put("type", t[0]).put("disable", Boolean.parseBoolean(t[1])));
            StandInServer.reply(ex, 200, "application/json", new JSONObject().put("error", 0).put("types", types).toString());
        } catch (JSONException e) {
            StandInServer.reply(ex, 500, "application/json", "{\"error\":-1}");
        }
    }

    private static void spelling(HttpExchange ex) throws IOException {
        Map<String, String> form = StandInServer.params(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
        String text = form.get("text");
        if (text == null) {
            StandInServer.reply(ex, 400, "application/json", "{\"error\":1,\"message\":\"no text\"}");
            return;
        }
        List<String> words = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/server/data/cloud/vi_words.txt"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) words.add(line.trim());
        }
        try {
            JSONArray result = new JSONArray();
            for (String line : text.split("\n", -1)) {
                JSONArray mistakes = new JSONArray();
                Matcher m = Pattern.compile("\\p{L}+").matcher(line);
                while (m.find()) {
                    String word = m.group();
                    if (words.contains(word.toLowerCase(Locale.ROOT))) continue;
                    JSONArray suggest = new JSONArray();
                    for (String known : words) {
                        int d = distance(plain(word.toLowerCase(Locale.ROOT)), plain(known));
                        if (d <= 1) suggest.put(new JSONArray().put(known).put(1.0 - d * 0.5));
                    }
                    mistakes.put(new JSONObject().put("text", word).put("start_offset", m.start()).put("suggest", suggest));
                }
                JSONObject item = new JSONObject().put("text", line);
                if (mistakes.length() > 0) item.put("mistakes", mistakes);
                result.put(item);
            }
            StandInServer.reply(ex, 200, "application/json", new JSONObject().put("result", result).toString());
        } catch (JSONException e) {
            StandInServer.reply(ex, 500, "application/json", "{\"error\":-1}");
        }
    }

    /** The word without its accents (đ as d). */
    static String plain(String word) {
        return Normalizer.normalize(word, Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('đ', 'd');
    }

    static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) row[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            int prev = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cur = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), prev + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                prev = cur;
            }
        }
        return row[b.length()];
    }
}
