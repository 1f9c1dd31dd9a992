/*
 * Reads the sticker store's current event and its sticker lists. fetchEvent returns the raw event
 * reply, which parseEvent turns into an EventZavatar with its stickers and preview avatars.
 * fetchEventStickers posts an avatar id and builds ISticker objects from the reply. isSuccess is
 * the shared gate: a reply counts only when its error field is 0. Failures are printed or logged
 * and mapped to null or an empty string rather than thrown to the caller.
 */
package com.quadeno.labankey.themestore;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.quadeno.inputmethod.labankey.themestore.utils.HttpConnectionUtils;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.labankey.sticker.zavatar.EventZavatar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoreApi$Event {
    static final String EVENT_URL = "https://store-api.example/emojisticker/event";
    static final String EVENT_STICKERS_URL = "https://store-api.example/emojisticker/event/stickers";
    static final String SUGGESTIONS_URL = "https://store-api.example/emojisticker/sticker-suggestions";

    /**
     * Returns null for an empty reply, a non-zero or missing error code, a reply without data, or
     * any missing required key. The stickers and avatars arrays are both required, and every
     * sticker id is read as an int and turned into a string.
     */
    public static EventZavatar parseEvent(String response) {
        EventZavatar event = null;
        try {
            if (!TextUtils.isEmpty(response)) {
                final JSONObject object = new JSONObject(response);
                if (!isSuccess(object))
                    return null;
                // A successful reply that has no data key falls through and also returns null,
                // because event is only created inside this branch.
                if (object.has("data")) {
                    final JSONObject data = object.getJSONObject("data");
                    event = new EventZavatar();
                    event.setType(data.getInt("id"));
                    event.setUrl(data.getString("icon"));
                    event.setTitle(data.getString("title"));
                    event.setStartTime(data.getLong("start_time"));
                    event.setEndTime(data.getLong("end_time"));

                    final JSONArray stickerJson = data.getJSONArray("stickers");
                    ArrayList<ISticker> stickers = new ArrayList<>();
                    for (int i = 0; i < stickerJson.length(); i++) {
                        final JSONObject stickerObject = stickerJson.getJSONObject(i);
                        stickers.add(new ISticker(String.valueOf(stickerObject.getInt("id")), stickerObject.getString("url")));
                    }
                    event.setStickers(stickers);

                    final JSONArray avatarJson = data.getJSONArray("avatars");
                    ArrayList<ISticker> avatars = new ArrayList<>();
                    for (int i = 0; i < avatarJson.length(); i++) {
                        final JSONObject avatarObject = avatarJson.getJSONObject(i);
                        avatars.add(new ISticker(String.valueOf(avatarObject.getInt("id")), avatarObject.getString("url")));
                    }
                    event.setPreviewStickers(avatars);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
        return event;
    }

    /**
     * Returns an empty string, not null, when the request throws IOException. parseEvent then
     * treats that empty string as no event.
     */
    public static String fetchEvent(Context context) {
        try {
            return HttpConnectionUtils.getInstance(context).fetchString(EVENT_URL);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return "";
        }
    }

    /**
     * Returns the raw reply, or null when the request throws IOException. The reply is also
     * written to the error log in both cases.
     */
    public static String fetchSuggestions(Context context, String avatarId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("avatar_id", avatarId);
        String response = null;
        try {
            response = HttpConnectionUtils.getInstance(context).postForm(SUGGESTIONS_URL, params);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        Log.e("getSUGGEST", "response: " + response);
        return response;
    }

    /**
     * Returns the stickers for the given avatar id, or null for a failed request, an empty reply,
     * a non-zero error code, a missing data key or malformed JSON.
     */
    public static ArrayList<ISticker> fetchEventStickers(Context context, String avatarId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("avatar_id", avatarId);
        fetchSuggestions(context, avatarId);
        String response = null;
        try {
            response = HttpConnectionUtils.getInstance(context).postForm(EVENT_STICKERS_URL, params);
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        Log.e("getEventSticker", "response: " + response);
        try {
            if (!TextUtils.isEmpty(response)) {
                final JSONObject object = new JSONObject(response);
                if (isSuccess(object)) {
                    if (object.has("data")) {
                        final JSONArray json = object.getJSONArray("data");
                        final ArrayList<ISticker> stickers = new ArrayList<>();
                        for (int i = 0; i < json.length(); i++) {
                            final JSONObject data = json.getJSONObject(i);
                            stickers.add(new ISticker(String.valueOf(data.getInt("id")), data.getString("url")));
                        }
                        // An empty data array does not yield an empty list; it raises ApiException
                        // instead.
                        if (stickers.size() > 0) {
                            return stickers;
                        } else {
                            throw new ApiException(ApiException.ERROR_EMPTY_RESPONSE);
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false both for a non-zero code and for a reply whose error key is missing or not an
     * integer.
     */
    public static boolean isSuccess(JSONObject json) {
        try {
            if (json.getInt("error") == 0) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
