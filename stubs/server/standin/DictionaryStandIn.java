/*
 * Stand-in for the dictionary servers: the list of data dictionaries DictionaryDownloadManager checks
 * (dictionary-download.example/key_dictionary/dictProduct/data_file_new) and the dictionary files themselves
 * (dictionaries.example/key_dictionary/<file>, the suggestion dictionaries of the download screen and the files
 * the list links to). Everything is answered from the files in stubs/server/data/dictionary: the list names
 * each file whose name the program knows, with its MD5 computed from the file as served.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DictionaryStandIn {
    /** nameId and type of the data dictionaries DictionaryDownloadManager knows, by the file name it stores them under. */
    private static final Map<String, Object[]> DATA = new TreeMap<>();

    static {
        DATA.put("teencode_v2.dict", new Object[] {"teencode_data_v2", 11});
        DATA.put("blacklist.dict", new Object[] {"blacklistData", 5});
        DATA.put("stickers.dict", new Object[] {"stickerData", 7});
        DATA.put("white_list_correction.dict", new Object[] {"whitelistCorrectionData", 12});
    }

    private DictionaryStandIn() {}

    public static void register() {
        StandInServer.handle("dictionaries.example", "/key_dictionary/", DictionaryStandIn::file);
        StandInServer.handle("dictionary-download.example", "/key_dictionary/dictProduct/data_file_new", DictionaryStandIn::list);
    }

    private static File dataDir() {
        return new File(System.getProperty("standin.data", "stubs/server/data"), "dictionary");
    }

    /** The file named by the last path segment, or 404; every English locale (main_en_US.dict ...) gets main_en.dict. */
    private static void file(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().matches(".*/main_en_[^/]*\\.dict")) {
            StandInServer.reply(ex, 200, "application/octet-stream", Files.readAllBytes(new File(dataDir(), "main_en.dict").toPath()));
            return;
        }
        StandInServer.replyFile(ex, dataDir(), "", "application/octet-stream", "dictionary");
    }

    /** The JSON array DictionaryDownloadManager$Dictionary.fromJson reads, one entry per known data file present. */
    private static void list(HttpExchange ex) throws IOException {
        try {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Object[]> e : DATA.entrySet()) {
                File file = new File(dataDir(), e.getKey());
                if (!file.isFile()) continue;
                list.put(new JSONObject().put("nameId", e.getValue()[0]).put("type", e.getValue()[1])
                        .put("versionNumber", (int) (file.lastModified() / 1000 % 100000000) + 200000000)
                        .put("binaryVersion", 1).put("versionCode", 1).put("zipFile", false)
                        .put("zipMd5", md5(Files.readAllBytes(file.toPath())))
                        .put("fileLink", "https://dictionaries.example/key_dictionary/" + e.getKey()));
            }
            StandInServer.reply(ex, 200, "application/json", list.toString());
        } catch (Exception e) {
            StandInServer.reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
