/*
 * Stand-in for the in-house ads server (api.service.example/lbk/ads/v2/get, where APIDataUpdater posts device,
 * unique_id, time, hash, its unreported ad logs as "data" and "premium"): it keeps the logs each device sends and
 * answers the ad config and the ads of stubs/server/data/cloud/ads.json ({"status":..., config fields, "ads":[...]}
 * as AdConfig.updateFromJson and Advertisement.fromJson read them); a premium user gets no ads.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdsStandIn {
    /** The ad logs received ("data" of each request), in arrival order. */
    public static final List<JSONObject> logs = new CopyOnWriteArrayList<>();

    private AdsStandIn() {}

    public static void register() {
        StandInServer.handle("api.service.example", "/lbk/ads/v2/get", AdsStandIn::ads);
    }

    private static void ads(HttpExchange ex) throws IOException {
        Map<String, String> form = StandInServer.params(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
        if (form.get("device") == null || form.get("time") == null || form.get("hash") == null) {
            StandInServer.reply(ex, 400, "application/json", "{\"error\":1,\"message\":\"missing device, time or hash\"}");
            return;
        }
        try {
            if (form.get("data") != null) logs.add(new JSONObject(form.get("data")));
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/cloud/ads.json")),
                    StandardCharsets.UTF_8));
            JSONObject reply = data.getJSONObject("config");
            boolean premium = Boolean.parseBoolean(form.get("premium"));
            reply.put("ads", premium ? new JSONArray() : data.getJSONArray("ads"));
            StandInServer.reply(ex, 200, "application/json", reply.toString());
        } catch (JSONException e) {
            StandInServer.reply(ex, 400, "application/json", "{\"error\":2,\"message\":\"bad data\"}");
        }
    }
}
