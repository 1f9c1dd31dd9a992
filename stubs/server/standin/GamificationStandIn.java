/*
 * Stand-in for the gamification server (api.example/user-experience-v2: report and claim-reward). Per signed-in
 * email it adds up the reported counters, earns experience from them (1 point per character typed, 1 per
 * suggestion, emoji, emoji search, swiped word, sticker, spelling fix or voice input, 10 per theme downloaded,
 * 20 per theme created) and answers the counters, experience and achievements (stubs/server/data/cloud/
 * achievements.json: goal = a counter's total or a level) as GamificationUtils.applySyncResponse reads them.
 * claim-reward pays a completed, unclaimed achievement's reward into the user's money (-120: claimed before, -3: not done).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GamificationStandIn {
    static final String[] COUNTERS = {"character_typed", "suggestion_touched", "emoji_touched", "emoji_suggestion_touched",
            "emoji_search_touched", "word_swiped", "theme_created", "theme_downloaded", "fanpage_liked", "sticker_used",
            "spelling_checker_used", "voice_input_used"};

    /** A user's totals, claimed achievements and money. */
    static final class Account {
        final Map<String, Integer> totals = new HashMap<>();
        final Set<Integer> claimed = new HashSet<>();
        int money;
    }

    static final Map<String, Account> accounts = new ConcurrentHashMap<>();

    private GamificationStandIn() {}

    public static void register() {
        StandInServer.handle("api.example", "/user-experience-v2/report", GamificationStandIn::report);
        StandInServer.handle("api.example", "/user-experience-v2/claim-reward", GamificationStandIn::claim);
    }

    private static Account account(HttpExchange ex, Map<String, String> form) throws IOException {
        String email = form.get("email"), token = form.get("token");
        if (email == null || email.isEmpty() || token == null || token.isEmpty()) {
            StandInServer.reply(ex, 200, "application/json", "{\"error\":-1,\"message\":\"not signed in\"}");
            return null;
        }
        return accounts.computeIfAbsent(email, k -> new Account());
    }

    private static synchronized void report(HttpExchange ex) throws IOException {
        Map<String, String> form = StandInServer.params(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
        Account account = account(ex, form);
        if (account == null) return;
        try {
            JSONArray stats = new JSONArray(form.getOrDefault("stats", "[]"));
            for (int i = 0; i < stats.length(); i++) {
                JSONObject day = stats.getJSONObject(i);
                for (String name : COUNTERS) {
                    if (name.equals("fanpage_liked")) {
                        if (day.optInt(name) == 1) account.totals.put(name, 1);
                    } else {
                        account.totals.merge(name, day.optInt(name), Integer::sum);
                    }
                }
            }
            JSONObject counter = new JSONObject().put("exp", exp(account));
            for (String name : COUNTERS) counter.put(name, account.totals.getOrDefault(name, 0));
            JSONArray achievements = new JSONArray(), levels = new JSONArray();
            for (JSONObject a : achievements(account)) {
                (a.getJSONObject("goal").has("level") ? levels : achievements).put(a);
            }
            JSONObject reply = new JSONObject().put("error", 0).put("counter", counter)
                    .put("achievements", achievements).put("achievements_lvl", levels);
            StandInServer.reply(ex, 200, "application/json", reply.toString());
        } catch (JSONException e) {
            StandInServer.reply(ex, 200, "application/json", "{\"error\":-2,\"message\":\"bad stats\"}");
        }
    }

    private static synchronized void claim(HttpExchange ex) throws IOException {
        Map<String, String> form = StandInServer.params(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
        Account account = account(ex, form);
        if (account == null) return;
        try {
            int id = Integer.parseInt(form.getOrDefault("id", "-1"));
            for (JSONObject a : achievements(account)) {
                if (a.getInt("id") != id) continue;
                if (a.getInt("claimed") == 1) {   // -120: claimed before, as the client reads it
                    StandInServer.reply(ex, 200, "application/json", new JSONObject().put("error", -120)
                            .put("money", account.money).toString());
                    return;
                }
                if (a.getInt("percentage") < 100) break;
                account.claimed.add(id);
                account.money += a.getInt("reward");
                StandInServer.reply(ex, 200, "application/json", new JSONObject().put("error", 0)
                        .put("reward", a.getInt("reward")).put("money", account.money).toString());
                return;
            }
            StandInServer.reply(ex, 200, "application/json", new JSONObject().put("error", -3)
                    .put("money", account.money).toString());
        } catch (NumberFormatException | JSONException e) {
            StandInServer.reply(ex, 200, "application/json", "{\"error\":-2}");
        }
    }

    static int exp(Account account) {
        Map<String, Integer> t = account.totals;
        int exp = t.getOrDefault("character_typed", 0) + 10 * t.getOrDefault("theme_downloaded", 0)
                + 20 * t.getOrDefault("theme_created", 0);
        for (String name : new String[]{"suggestion_touched", "emoji_touched", "emoji_suggestion_touched", "emoji_search_touched",
                "word_swiped", "sticker_used", "spelling_checker_used", "voice_input_used"}) {
            exp += t.getOrDefault(name, 0);
        }
        return exp;
    }

    /** Levels as the client counts them: level n needs n * 100 more points. */
    static int level(int exp) {
        int level = 1;
        while (exp >= level * 100) {
            exp -= level * 100;
            level++;
        }
        return level;
    }

    static JSONObject[] achievements(Account account) throws JSONException {
        JSONArray list;
        try {
            list = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/cloud/achievements.json")),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new JSONException("no achievements file: " + e);
        }
        JSONObject[] out = new JSONObject[list.length()];
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            JSONObject goal = a.getJSONObject("goal");
            long done = goal.has("level") ? level(exp(account)) : account.totals.getOrDefault(goal.getString("counter"), 0);
            long target = goal.has("level") ? goal.getInt("level") : goal.getInt("value");
            a.put("percentage", (int) Math.min(100, done * 100 / Math.max(1, target)));
            a.put("claimed", account.claimed.contains(a.getInt("id")) ? 1 : 0);
            out[i] = a;
        }
        return out;
    }
}
