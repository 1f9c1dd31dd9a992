/*
 * Downloads and reads the wish list JSON. fetchWishes fetches the list and saves it, with its
 * "time" in the "wishes_time" pref, only when it is newer than the stored time. loadWishes reads
 * the downloaded file if there is one, or else a bundled raw resource. parseWishes turns its
 * "data" rows into Wish objects, dropping rows that need a newer SDK level than the device has.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.quadeno.inputmethod.labankey.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class API {
    static final String WISHES_URL = "https://api.example/keyboard/wishes";
    static final String WISHES_FILE = "wishes.json";

    /**
     * Downloads the wish list and keeps it (files/wishes.json) when its "time" is newer than the
     * one stored in prefs. Returns true when a newer list was saved.
     */
    static boolean fetchWishes(Context context, SharedPreferences prefs) throws IOException {
        // Connect and read each time out after 15 seconds; network IOExceptions pass to the
        // caller.
        HttpURLConnection connection = (HttpURLConnection) new URL(WISHES_URL).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        String body;
        try {
            // Any status other than 200 returns false without reading the body, and the finally
            // block still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            InputStream in = connection.getInputStream();
            try {
                body = FileUtils.readStream(in);
            } finally {
                FileUtils.closeQuietly(in);
            }
        } finally {
            connection.disconnect();
        }
        long time;
        try {
            // A malformed body, or one without "time", counts as no update.
            time = new JSONObject(body).getLong("time");
        } catch (JSONException e) {
            return false;
        }
        // With 100 stored, a download with time 100 is dropped and one with 101 is saved. With
        // nothing stored the default is 0, so any positive time is saved.
        if (time <= prefs.getLong("wishes_time", 0)) return false;
        // The file is written before the pref. If the write throws, the old time stays and the
        // next fetch tries again.
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), WISHES_FILE));
        try {
            out.write(body.getBytes("UTF-8"));
        } finally {
            FileUtils.closeQuietly(out);
        }
        prefs.edit().putLong("wishes_time", time).apply();
        return true;
    }

    static ArrayList loadWishes(Context context) throws IOException, JSONException {
        // A downloaded list replaces the bundled one. The stream is closed in the finally block
        // even when parsing throws.
        File downloaded = new File(context.getFilesDir(), WISHES_FILE);
        InputStream stream = downloaded.exists() ? new FileInputStream(downloaded)
                : context.getResources().openRawResource(2131820604);
        try {
            return parseWishes(stream);
        } finally {
            FileUtils.closeQuietly(stream);
        }
    }

    private static ArrayList parseWishes(InputStream stream) throws IOException, JSONException {
        // Expects an object with "time" and a "data" array. Each row is [text, type codes,
        // traditional flag, id, minimum SDK].
        JSONObject object = new JSONObject(FileUtils.readStream(stream));
        ArrayList wishList = new ArrayList<>();
        JSONArray elements = object.getJSONArray("data");
        long timestamp = object.getLong("time");
        for (int i = 0; i < elements.length(); i++) {
            JSONArray array = elements.getJSONArray(i);
            // A row whose minimum is 21 is skipped on SDK 19 and kept on 21 or later.
            int version = array.getInt(4);
            if (version <= Build.VERSION.SDK_INT) {
                Wish wish = new Wish();
                wish.text = array.getString(0);
                JSONArray types = array.getJSONArray(1);
                wish.types = new Wish.TYPE[types.length()];
                for (int j = 0; j < types.length(); j++) {
                    int t = types.getInt(j);
                    // Code 1 maps to TRADITIONAL; every other value maps to FUNNY.
                    wish.types[j] = t == 1 ? Wish.TYPE.TRADITIONAL : Wish.TYPE.FUNNY;
                }
                // Only the value 1 means true.
                wish.traditional = array.getInt(2) == 1;
                int id = array.getInt(3);
                wishList.add(wish);
            }
        }
        return wishList;
    }
}
