/*
 * Stand-in for the theme store server (https://api.themestore.example/lbk/themes/*): home sections, section and
 * category lists (sorted new / downloads / likes, 12 a page), search (grouped or one type) with its keywords and
 * suggestions, theme detail (store and social), likes, share tracking, reports, theme versions, toolbar events and
 * the theme files themselves (files/<name>), store notifications (get-notifications lists them and marks them read
 * for the device; check-notifications counts the device's unread ones), a sharer's profile (get-user-profile: totals of
 * the themes shared under that email), the themes one user shared (get-shared-themes, also at https://store.example/api/themes/), and an account's downloaded
 * themes (save-downloaded-theme / save-downloaded-themes record them for the email; get-downloaded-theme lists them). Store themes are theme packages (APKs); shared (community) themes are
 * custom themes as the app exports them. Everything is answered from stubs/server/data/store/catalog.json and
 * the theme packages beside it, plus what this run stored (likes per user, downloads, shares, reports).
 * Form requests carry the client's common parameters; their hash is checked the way the client makes it
 * (md5(md5(secret + device) + time)), with the secret the client and the server share (it is not sent).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoreStandIn {
    static final String HOST = "api.themestore.example";
    static final String BASE = "/lbk/themes/";
    static final String FILES = "https://" + HOST + BASE + "files/";
    static final int PAGE_SIZE = 12;

    /** theme id -> users (user_id) who like it in this run. */
    static final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    /** theme id -> downloads / shares counted in this run. */
    static final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    static final Map<String, Integer> shares = new ConcurrentHashMap<>();
    /** Reports received: {theme_id, reason, type, user_id}. */
    public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** device -> notification ids it has listed (read) in this run. */
    static final Map<String, Set<String>> readNotifications = new ConcurrentHashMap<>();
    /** account email -> ids of the themes it downloaded, in this run. */
    static final Map<String, Set<String>> downloadedBy = new ConcurrentHashMap<>();

    private static JSONObject catalog;

    private StoreStandIn() {}

    public static void register() {
        String[] form = {"get-store-v3", "get-section-detail", "get-category-themes", "get-categories", "search-v3",
                "get-detail-theme-v2", "get-theme", "get-social-theme", "like-theme", "track-shared-themes", "report",
                "get-themes-versions", "get-toolbox-banners-v3", "get-random-theme-list", "check-notifications", "get-shared-themes", "get-downloaded-theme"};
        for (String endpoint : form) {
            StandInServer.handle(HOST, BASE + endpoint, ex -> answerForm(ex, endpoint));
        }
        // a user's shared themes are also asked of the store's web host (the profile screen)
        StandInServer.handle("store.example", "/api/themes/get-shared-themes", ex -> answerForm(ex, "get-shared-themes"));
        StandInServer.handle(HOST, BASE + "get-search-keywords", StoreStandIn::keywords);
        StandInServer.handle(HOST, BASE + "get-search-suggestion", StoreStandIn::suggestions);
        StandInServer.handle(HOST, BASE + "files/", StoreStandIn::file);
        StandInServer.handle(HOST, BASE + "get-notifications", StoreStandIn::notifications);
        StandInServer.handle(HOST, BASE + "get-user-profile", StoreStandIn::userProfile);
        StandInServer.handle(HOST, BASE + "save-downloaded-theme", StoreStandIn::saveDownloaded);
    }

    static File dataDir() {
        return new File(System.getProperty("standin.data", "stubs/server/data"), "store");
    }

    static synchronized JSONObject catalog() throws IOException, JSONException {
        if (catalog == null) {
            catalog = new JSONObject(new String(Files.readAllBytes(new File(dataDir(), "catalog.json").toPath()),
                    StandardCharsets.UTF_8));
        }
        return catalog;
    }

    // ---- requests

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        StandInServer.params(map, ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            StandInServer.params(map, new String(StandInServer.body(ex), StandardCharsets.UTF_8));
        }
        return map;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The secret the client signs its common parameters with. */
    static final String SECRET = "YOUR_SECRET_KEY";

    /** The client's hash of its common parameters. */
    static boolean hashValid(Map<String, String> p) {
        String hash = p.get("hash");
        return hash != null && hash.equals(md5(md5(SECRET + p.getOrDefault("device", ""))
                + p.getOrDefault("time", "")));
    }

    static void answerForm(HttpExchange ex, String endpoint) throws IOException {
        Map<String, String> p = params(ex);
        try {
            JSONObject body = hashValid(p) ? answer(endpoint, p)
                    : new JSONObject().put("error", -2).put("message", "invalid hash");
            StandInServer.reply(ex, 200, "application/json; charset=utf-8", body.toString());
        } catch (JSONException e) {
            StandInServer.reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    static JSONObject answer(String endpoint, Map<String, String> p) throws IOException, JSONException {
        JSONObject ok = new JSONObject().put("error", 0);
        int page = Math.max(1, parseInt(p.get("page"), 1));
        switch (endpoint) {
            case "get-store-v3":
                return ok.put("total_page", 1).put("data", page == 1 ? homeSections() : new JSONArray());
            case "get-section-detail":
            case "get-category-themes":
            case "get-random-theme-list":
            {
                List<JSONObject> themes = sorted(listThemes(p.get("id"), p.get("data-section-id")), p.get("sort"));
                return ok.put("total_page", totalPages(themes)).put("data", page(themes, page));
            }
            case "get-categories": {
                JSONArray list = new JSONArray();
                JSONArray categories = catalog().getJSONArray("categories");
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject c = categories.getJSONObject(i);
                    list.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
                            .put("name_en", c.getString("name_en")).put("image", FILES + c.getString("image")));
                }
                return ok.put("data", list);
            }
            case "search-v3":
                return search(ok, p, page);
            case "get-detail-theme-v2":
            case "get-theme":
            case "get-social-theme": {
                JSONObject theme = findTheme(p.get("id"));
                if (theme == null) {
                    return new JSONObject().put("error", 1).put("message", "theme not found");
                }
                if (endpoint.equals("get-social-theme") && !isShared(theme)) {
                    return new JSONObject().put("error", 1).put("message", "theme not found");
                }
                ok.put("type", isShared(theme) ? 3 : 2).put("data", themeJson(theme));
                if (endpoint.equals("get-detail-theme-v2")) {
                    ok.put("sections", relatedSections(theme));
                }
                return ok;
            }
            case "like-theme": {
                JSONObject theme = findTheme(p.get("id"));
                if (theme == null) return new JSONObject().put("error", 1).put("message", "theme not found");
                Set<String> users = likes.computeIfAbsent(theme.getString("id"), k -> ConcurrentHashMap.newKeySet());
                if (Boolean.parseBoolean(p.get("like"))) {
                    users.add(p.getOrDefault("user_id", ""));
                } else {
                    users.remove(p.getOrDefault("user_id", ""));
                }
                return ok.put("like", likeCount(theme));
            }
            case "track-shared-themes": {
                for (String id : p.getOrDefault("ids", "").replaceAll("[\\[\\]\" ]", "").split(",")) {
                    if (findTheme(id) != null) shares.merge(id, 1, Integer::sum);
                }
                return ok;
            }
            case "report": {
                if (findTheme(p.get("theme_id")) == null) {
                    return new JSONObject().put("error", 1).put("message", "theme not found");
                }
                Map<String, String> report = new HashMap<>();
                for (String key : new String[]{"theme_id", "reason", "type", "user_id"}) {
                    report.put(key, p.getOrDefault(key, ""));
                }
                reports.add(report);
                return ok;
            }
            case "get-themes-versions": {
                JSONArray ids = new JSONArray(p.getOrDefault("ids", "[]"));
                JSONArray versions = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject theme = findByPackage(ids.getString(i));
                    versions.put(theme == null ? -1 : theme.getInt("version"));
                }
                return ok.put("data", versions);
            }
            case "check-notifications": {
                JSONArray all = catalog().getJSONArray("notifications");
                Set<String> read = readNotifications.getOrDefault(p.getOrDefault("device", ""), Set.of());
                int unread = 0;
                for (int i = 0; i < all.length(); i++) {
                    if (!read.contains(all.getJSONObject(i).getString("id"))) unread++;
                }
                return ok.put("count", unread);
            }
            case "get-shared-themes": {
                List<JSONObject> themes = sorted(sharedBy(p.getOrDefault("shared_user_email", "")), p.get("sort"));
                return ok.put("total_page", totalPages(themes)).put("data", page(themes, page));
            }
            case "get-downloaded-theme": {
                List<JSONObject> themes = new ArrayList<>();
                for (String id : downloadedBy.getOrDefault(p.getOrDefault("email", ""), Set.of())) {
                    JSONObject theme = findTheme(id);
                    if (theme != null) themes.add(theme);
                }
                return ok.put("total_page", totalPages(themes)).put("data", page(themes, page));
            }
            case "get-toolbox-banners-v3":
                return ok.put("data", catalog().getJSONArray("toolbox"));
            default:
                return new JSONObject().put("error", 404);
        }
    }

    // ---- the catalog

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    /** A store theme or a shared (community) theme by id. */
    static JSONObject findTheme(String id) throws IOException, JSONException {
        for (String list : new String[]{"themes", "shared_themes"}) {
            JSONArray themes = catalog().getJSONArray(list);
            for (int i = 0; i < themes.length(); i++) {
                if (themes.getJSONObject(i).getString("id").equals(id)) return themes.getJSONObject(i);
            }
        }
        return null;
    }

    static boolean isShared(JSONObject theme) {
        return theme.has("shared_user_name");
    }

    static JSONObject findByPackage(String packageName) throws IOException, JSONException {
        JSONArray themes = catalog().getJSONArray("themes");
        for (int i = 0; i < themes.length(); i++) {
            if (themes.getJSONObject(i).getString("package_name").equals(packageName)) return themes.getJSONObject(i);
        }
        return null;
    }

    static int likeCount(JSONObject theme) throws JSONException {
        Set<String> users = likes.get(theme.getString("id"));
        return theme.getInt("like") + (users == null ? 0 : users.size());
    }

    /** A theme as the client's parseLabanTheme (or parseSharedTheme) reads it, with this run's counts. */
    static JSONObject themeJson(JSONObject t) throws JSONException {
        String id = t.getString("id");
        String image = FILES + t.getString("image");
        if (isShared(t)) {
            return new JSONObject().put("id", id).put("type", 3).put("name", t.getString("name"))
                    .put("file", FILES + t.getString("file")).put("image", image)
                    .put("shared_user_name", t.getString("shared_user_name")).put("shared_user_email", t.getString("shared_user_email"))
                    .put("updated_time", t.getLong("updated_time")).put("size", t.getInt("size")).put("version", t.getInt("version"))
                    .put("download", t.getLong("download") + downloads.getOrDefault(id, 0)).put("like", likeCount(t))
                    .put("share", t.getInt("share") + shares.getOrDefault(id, 0)).put("platform", t.getInt("platform"))
                    .put("share_link", "https://links.example/themes/shared/" + id);
        }
        return new JSONObject().put("id", id).put("type", 2).put("package_name", t.getString("package_name"))
                .put("name", t.getString("name")).put("file", FILES + t.getString("file")).put("image", image)
                .put("version", t.getInt("version")).put("sku", t.getString("sku")).put("price", t.getString("price"))
                .put("theme_number", t.getInt("theme_number"))
                .put("download", t.getLong("download") + downloads.getOrDefault(id, 0))
                .put("like", likeCount(t)).put("share", t.getInt("share") + shares.getOrDefault(id, 0))
                .put("snapshots", new JSONArray().put(image)).put("tag", t.getJSONArray("tag"))
                .put("share_link", "https://links.example/themes/" + id);
    }

    static List<JSONObject> themesOf(JSONArray ids) throws IOException, JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject theme = findTheme(ids.getString(i));
            if (theme != null) list.add(theme);
        }
        return list;
    }

    /** The themes of a home section (by its id or data-section-id) or of a category. */
    static List<JSONObject> listThemes(String id, String dataSectionId) throws IOException, JSONException {
        for (String group : new String[]{"sections", "categories"}) {
            JSONArray all = catalog().getJSONArray(group);
            for (int i = 0; i < all.length(); i++) {
                JSONObject s = all.getJSONObject(i);
                boolean match = s.getString("id").equals(id)
                        || (id == null || id.isEmpty()) && dataSectionId != null && dataSectionId.equals(s.optString("data-section-id"));
                if (match && s.has("themes")) return themesOf(s.getJSONArray("themes"));
            }
        }
        return new ArrayList<>();
    }

    /** sort 1 newest, 2 most downloaded, 3 most liked; anything else keeps the catalog order. */
    static List<JSONObject> sorted(List<JSONObject> themes, String sort) {
        Comparator<JSONObject> order = null;
        switch (String.valueOf(sort)) {
            case "1": order = Comparator.comparingLong(t -> -t.optLong("updated")); break;
            case "2": order = Comparator.comparingLong(t -> -(t.optLong("download") + downloads.getOrDefault(t.optString("id"), 0))); break;
            case "3": order = Comparator.comparingLong(t -> { try { return -likeCount(t); } catch (JSONException e) { return 0; } }); break;
            default: break;
        }
        if (order != null) themes.sort(order);
        return themes;
    }

    static int totalPages(List<JSONObject> themes) {
        return Math.max(1, (themes.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    static JSONArray page(List<JSONObject> themes, int page) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < themes.size() && i < page * PAGE_SIZE; i++) {
            data.put(themeJson(themes.get(i)));
        }
        return data;
    }

    static JSONObject sectionJson(JSONObject s, List<JSONObject> themes) throws JSONException {
        JSONObject out = new JSONObject().put("id", s.getString("id")).put("type", s.getInt("type"))
                .put("name_vi", s.getString("name_vi")).put("name_en", s.getString("name_en")).put("background", "")
                .put("count_themes", themes.size());
        if (s.has("data-section-id")) out.put("data-section-id", s.getString("data-section-id"));
        JSONArray data = new JSONArray();
        for (JSONObject theme : themes) data.put(themeJson(theme));
        return out.put("data", data);
    }

    static JSONArray homeSections() throws IOException, JSONException {
        JSONArray out = new JSONArray();
        JSONArray sections = catalog().getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject s = sections.getJSONObject(i);
            if (s.getInt("type") == 1) {
                JSONArray banners = new JSONArray();
                JSONArray list = s.getJSONArray("banners");
                for (int j = 0; j < list.length(); j++) {
                    JSONObject b = new JSONObject(list.getJSONObject(j).toString());
                    banners.put(b.put("image", FILES + b.getString("image")));
                }
                out.put(new JSONObject().put("id", s.getString("id")).put("type", 1).put("name_vi", s.getString("name_vi"))
                        .put("name_en", s.getString("name_en")).put("background", "").put("data", banners));
            } else {
                out.put(sectionJson(s, themesOf(s.getJSONArray("themes"))));
            }
        }
        return out;
    }

    /** The home sections holding the theme, without the theme itself. */
    static JSONArray relatedSections(JSONObject theme) throws IOException, JSONException {
        JSONArray out = new JSONArray();
        JSONArray sections = catalog().getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject s = sections.getJSONObject(i);
            if (!s.has("themes") || !s.getJSONArray("themes").toString().contains("\"" + theme.getString("id") + "\"")) continue;
            List<JSONObject> others = themesOf(s.getJSONArray("themes"));
            others.removeIf(t -> t.optString("id").equals(theme.optString("id")));
            if (!others.isEmpty()) out.put(sectionJson(s, others));
        }
        return out;
    }

    // ---- search

    /** Lower case without Vietnamese accents, as the client compares. */
    static String plain(String s) {
        String n = Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.replace('đ', 'd');
    }

    static boolean matches(JSONObject theme, String keyword) throws JSONException {
        String k = plain(keyword.trim());
        if (k.isEmpty()) return false;
        if (plain(theme.getString("name")).contains(k)) return true;
        JSONArray tags = theme.getJSONArray("tag");
        for (int i = 0; i < tags.length(); i++) {
            if (plain(tags.getString(i)).contains(k)) return true;
        }
        return false;
    }

    /** type 0: themes (type 2) then the sections whose name matches (type 4); type 2: one page of themes. */
    static JSONObject search(JSONObject ok, Map<String, String> p, int page) throws IOException, JSONException {
        String keyword = p.getOrDefault("keyword", "");
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> foundShared = new ArrayList<>();
        for (String list : new String[]{"themes", "shared_themes"}) {
            JSONArray themes = catalog().getJSONArray(list);
            for (int i = 0; i < themes.length(); i++) {
                if (matches(themes.getJSONObject(i), keyword)) {
                    (list.equals("themes") ? found : foundShared).add(themes.getJSONObject(i));
                }
            }
        }
        sorted(found, p.get("sort"));
        sorted(foundShared, p.get("sort"));
        if (!"0".equals(p.getOrDefault("type", "0"))) {
            List<JSONObject> ofType = "3".equals(p.get("type")) ? foundShared : "2".equals(p.get("type")) ? found : new ArrayList<>();
            return ok.put("total_page", totalPages(ofType)).put("data", page(ofType, page));
        }
        JSONArray data = new JSONArray();
        if (page == 1) {
            if (!found.isEmpty()) {
                data.put(new JSONObject().put("type", 2).put("name_vi", "Giao diện").put("name_en", "Themes")
                        .put("data_type", 2).put("data", page(found, 1)));
            }
            if (!foundShared.isEmpty()) {
                data.put(new JSONObject().put("type", 3).put("name_vi", "Cộng đồng").put("name_en", "Community")
                        .put("data_type", 3).put("data", page(foundShared, 1)));
            }
            JSONArray sections = catalog().getJSONArray("sections");
            for (int i = 0; i < sections.length(); i++) {
                JSONObject s = sections.getJSONObject(i);
                if (s.getInt("type") != 1 && (plain(s.getString("name_vi")).contains(plain(keyword))
                        || plain(s.getString("name_en")).contains(plain(keyword)))) {
                    data.put(new JSONObject().put("type", 4).put("data", sectionJson(s, themesOf(s.getJSONArray("themes")))));
                }
            }
        }
        return ok.put("data", data);
    }

    /** GET get-search-keywords: every tag of the catalog (a JSON array of strings). */
    static void keywords(HttpExchange ex) throws IOException {
        try {
            JSONArray out = new JSONArray();
            JSONArray themes = catalog().getJSONArray("themes");
            for (int i = 0; i < themes.length(); i++) {
                JSONArray tags = themes.getJSONObject(i).getJSONArray("tag");
                for (int j = 0; j < tags.length(); j++) out.put(tags.getString(j));
            }
            StandInServer.reply(ex, 200, "application/json; charset=utf-8", out.toString());
        } catch (JSONException e) {
            StandInServer.reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    static List<JSONObject> sharedBy(String email) throws IOException, JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray shared = catalog().getJSONArray("shared_themes");
        for (int i = 0; i < shared.length(); i++) {
            if (shared.getJSONObject(i).getString("shared_user_email").equals(email)) list.add(shared.getJSONObject(i));
        }
        return list;
    }

    /** POST get-user-profile (email, version; no hash): the totals of the themes the user shared. */
    static void userProfile(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        try {
            List<JSONObject> themes = sharedBy(p.getOrDefault("email", ""));
            long downloaded = 0, liked = 0;
            for (JSONObject t : themes) {
                downloaded += t.getLong("download") + downloads.getOrDefault(t.getString("id"), 0);
                liked += likeCount(t);
            }
            JSONObject achievements = new JSONObject().put("level", 1 + themes.size()).put("achievements", new JSONArray());
            StandInServer.reply(ex, 200, "application/json; charset=utf-8", new JSONObject().put("error", 0)
                    .put("achievements", achievements).put("theme_approved_total", themes.size())
                    .put("theme_downloaded_total", downloaded).put("theme_liked_total", liked).toString());
        } catch (JSONException e) {
            StandInServer.reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** POST save-downloaded-theme (email, token, id: a theme's id or a store theme's package name, the app's download key) and save-downloaded-themes (email, token, ids: JSON array). */
    static void saveDownloaded(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        try {
            String email = p.getOrDefault("email", "");
            if (email.isEmpty() || p.getOrDefault("token", "").isEmpty()) {
                StandInServer.reply(ex, 200, "application/json; charset=utf-8",
                        new JSONObject().put("error", -1).put("message", "not signed in").toString());
                return;
            }
            JSONArray ids = p.containsKey("ids") ? new JSONArray(p.get("ids")) : new JSONArray().put(p.getOrDefault("id", ""));
            Set<String> saved = downloadedBy.computeIfAbsent(email, k -> ConcurrentHashMap.newKeySet());
            for (int i = 0; i < ids.length(); i++) {
                JSONObject theme = findTheme(ids.getString(i));
                if (theme == null) theme = findByPackage(ids.getString(i));
                if (theme != null) saved.add(theme.getString("id"));
            }
            StandInServer.reply(ex, 200, "application/json; charset=utf-8", new JSONObject().put("error", 0).toString());
        } catch (JSONException e) {
            StandInServer.reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** POST get-notifications (email, token, device...; no hash): the store's notifications, now read for the device. */
    static void notifications(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        try {
            JSONArray all = catalog().getJSONArray("notifications");
            Set<String> read = readNotifications.computeIfAbsent(p.getOrDefault("device", ""), k -> ConcurrentHashMap.newKeySet());
            for (int i = 0; i < all.length(); i++) read.add(all.getJSONObject(i).getString("id"));
            StandInServer.reply(ex, 200, "application/json; charset=utf-8",
                    new JSONObject().put("error", 0).put("data", all).toString());
        } catch (JSONException e) {
            StandInServer.reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** GET get-search-suggestion?keyword=: the names of the matching themes. */
    static void suggestions(HttpExchange ex) throws IOException {
        try {
            String keyword = params(ex).getOrDefault("keyword", "");
            JSONArray out = new JSONArray();
            JSONArray themes = catalog().getJSONArray("themes");
            for (int i = 0; i < themes.length(); i++) {
                if (matches(themes.getJSONObject(i), keyword)) out.put(themes.getJSONObject(i).getString("name"));
            }
            StandInServer.reply(ex, 200, "application/json; charset=utf-8", out.toString());
        } catch (JSONException e) {
            StandInServer.reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    // ---- files

    /** GET files/<name>: a theme package or picture of the data folder; a theme package counts a download. */
    static void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring((BASE + "files/").length());
        File file = new File(dataDir(), name);
        if (name.contains("/") || name.startsWith(".") || !file.isFile() || name.equals("catalog.json")) {
            StandInServer.reply(ex, 404, "text/plain", "no file " + name);
            return;
        }
        try {
            for (String list : new String[]{"themes", "shared_themes"}) {
                JSONArray themes = catalog().getJSONArray(list);
                for (int i = 0; i < themes.length(); i++) {
                    if (themes.getJSONObject(i).getString("file").equals(name)) {
                        downloads.merge(themes.getJSONObject(i).getString("id"), 1, Integer::sum);
                    }
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.reply(ex, 200, name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream",
                Files.readAllBytes(file.toPath()));
    }
}
