/*
 * Stand-in for the action-log server (keyboard.example/log/key, where LBKeyLogPusher posts, and the older
 * logs.example/log/key): it records every pushed form, field -> value, and answers {"error":0}; a push
 * without its "data" JSON gets 400 and stays on the device.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogStandIn {
    /** The pushed forms in arrival order. */
    public static final List<Map<String, String>> pushed = new CopyOnWriteArrayList<>();

    private LogStandIn() {}

    public static void register() {
        StandInServer.handle("keyboard.example", "/log/key", LogStandIn::push);
        StandInServer.handle("logs.example", "/log/key", LogStandIn::push);
    }

    private static void push(HttpExchange ex) throws IOException {
        Map<String, String> form = StandInServer.params(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
        try {
            new JSONObject(String.valueOf(form.get("data")));
        } catch (JSONException e) {
            StandInServer.reply(ex, 400, "application/json", "{\"error\":1,\"message\":\"no data\"}");
            return;
        }
        pushed.add(form);
        StandInServer.reply(ex, 200, "application/json", "{\"error\":0}");
    }

    /** The value a pushed "counter" row holds for code (summed over every push), 0 if none. */
    public static int counter(String code) {
        int sum = 0;
        for (Map<String, String> form : pushed) {
            try {
                JSONArray rows = new JSONObject(form.get("data")).optJSONArray("counter");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    if (code.equals(row.optString("name"))) sum += row.optInt("value");
                }
            } catch (JSONException ignored) {
            }
        }
        return sum;
    }
}
