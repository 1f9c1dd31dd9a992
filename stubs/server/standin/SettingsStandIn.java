/*
 * Stand-in for the feedback server of the settings screens (api.service.example/lbk/feedback/send, where
 * UserFeedbackActivity's SendUserFeedbackAsync posts its form): it keeps every form received and answers
 * {"error":0}, or {"error":1} when the message is missing, as the client reads it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SettingsStandIn {
    /** The feedback forms received, field -> value, in arrival order. */
    public static final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

    private SettingsStandIn() {}

    public static void register() {
        StandInServer.handle("api.service.example", "/lbk/feedback/send", SettingsStandIn::sendFeedback);
    }

    private static void sendFeedback(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (form.getOrDefault("message", "").trim().isEmpty()) {
            StandInServer.reply(ex, 200, "application/json", "{\"error\":1,\"message\":\"empty feedback\"}");
            return;
        }
        feedback.add(form);
        StandInServer.reply(ex, 200, "application/json", "{\"error\":0}");
    }
}
