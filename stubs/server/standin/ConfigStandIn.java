/*
 * Stand-in for the two requests APIDataUpdater (job 9007) makes first: the remote settings
 * (api.service.example/lbk/configs/get) and the promoted sticker apps (api.service.example/lbk/ads/promoted/get),
 * both POST forms of StickerAppPromotion.buildRequestParams (platform, device_id, device_model, version, package,
 * android_version). Answers come from stubs/server/data/config: configs.json (the settings, sent as the "data" object
 * RemoteSettings reads) and promoted.json (the promotions, each running from a day before the request to "days" after
 * it). A form without device_id or package gets {"error":1}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigStandIn {
    private static final long DAY = 24 * 3600 * 1000L;

    private ConfigStandIn() {}

    public static void register() {
        StandInServer.handleJson("api.service.example", "/lbk/configs/get", ConfigStandIn::configs);
        StandInServer.handleJson("api.service.example", "/lbk/ads/promoted/get", ConfigStandIn::promoted);
    }

    private static String data(String name) throws IOException {
        File dir = new File(System.getProperty("standin.data", "stubs/server/data"), "config");
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Whether the request's form names the device and the package; if not, it is answered {"error":1}. */
    private static boolean complete(HttpExchange ex) throws IOException {
        Map<String, String> form = StandInServer.params(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
        if (form.get("device_id") == null || form.get("package") == null) {
            StandInServer.reply(ex, 200, "application/json", "{\"error\":1,\"message\":\"device_id and package are required\"}");
            return false;
        }
        return true;
    }

    private static void configs(HttpExchange ex) throws IOException, JSONException {
        if (!complete(ex)) return;
        JSONObject reply = new JSONObject().put("error", 0).put("data", new JSONObject(data("configs.json")));
        StandInServer.reply(ex, 200, "application/json", reply.toString());
    }

    private static void promoted(HttpExchange ex) throws IOException, JSONException {
        if (!complete(ex)) return;
        long now = System.currentTimeMillis();
        JSONArray promotions = new JSONArray();
        JSONArray all = new JSONArray(data("promoted.json"));
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            promotions.put(new JSONObject(p.toString()).put("start_time", now - DAY).put("end_time", now + p.getLong("days") * DAY));
        }
        StandInServer.reply(ex, 200, "application/json", new JSONObject().put("error", 0).put("data", promotions).toString());
    }
}
