package com.quadeno.inputmethod.labankey.addon.bestwishes;

import android.content.Context;
import android.os.Build;

import com.isseiaoki.simplecropview.util.Utils;
import com.quadeno.inputmethod.labankey.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class API {
    static ArrayList loadWishes(Context context) throws IOException, JSONException {
        // The stream is closed in the finally block even when parsing throws.
        InputStream stream = context.getResources().openRawResource(2131820604);
        try {
            return parseWishes(stream);
        } finally {
            Utils.closeQuietly(stream);
        }
    }

    /**
     * Each entry in "data" is an array: [text, type codes, traditional flag, id, minimum SDK]. A
     * missing key or a wrong type throws JSONException.
     */
    private static ArrayList parseWishes(InputStream stream) throws IOException, JSONException {
        JSONObject object = new JSONObject(FileUtils.readStream(stream));
        ArrayList wishList = new ArrayList<>();
        JSONArray elements = object.getJSONArray("data");
        long timestamp = object.getLong("time");
        for (int i = 0; i < elements.length(); i++) {
            JSONArray array = elements.getJSONArray(i);
            int version = array.getInt(4);
            // Entries needing a newer SDK are skipped, e.g. minimum 30 on an SDK 29 device.
            if (version <= Build.VERSION.SDK_INT) {
                Wish wish = new Wish();
                wish.text = array.getString(0);
                JSONArray types = array.getJSONArray(1);
                wish.types = new Wish.TYPE[types.length()];
                for (int j = 0; j < types.length(); j++) {
                    int t = types.getInt(j);
                    // Code 1 maps to TRADITIONAL; any other code maps to FUNNY.
                    wish.types[j] = t == 1 ? Wish.TYPE.TRADITIONAL : Wish.TYPE.FUNNY;
                }
                // True only when the value is exactly 1.
                wish.traditional = array.getInt(2) == 1;
                int id = array.getInt(3);
                wishList.add(wish);
            }
        }
        return wishList;
    }
}
