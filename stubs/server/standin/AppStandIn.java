/*
 * Stand-in for the app's download host dl.keyboard.example as WorkerService reads it: the activation reminder's list
 * (/notify_user_active.txt: a JSON array of {title_vi, content_vi, repeat_day, img_url}, one picked at random) and the
 * images that list names (/notify/<name>). Files come from stubs/server/data/app/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class AppStandIn {
    static final Path DATA = Paths.get("stubs/server/data/app");

    private AppStandIn() {}

    public static void register() {
        StandInServer.handle("dl.keyboard.example", "/notify_user_active.txt", ex -> file(ex, "notify_user_active.txt", "text/plain; charset=utf-8"));
        StandInServer.handle("dl.keyboard.example", "/notify/", ex -> file(ex, ex.getRequestURI().getPath().substring("/notify/".length()), "image/png"));
    }

    /** A data file by its name (no path parts), or 404. */
    static void file(HttpExchange ex, String name, String type) throws IOException {
        Path path = DATA.resolve(name).normalize();
        if (!path.startsWith(DATA) || !Files.isRegularFile(path)) {
            StandInServer.reply(ex, 404, "text/plain", "no file " + name);
            return;
        }
        StandInServer.reply(ex, 200, type, Files.readAllBytes(path));
    }
}
