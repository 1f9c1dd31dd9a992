/*
 * A background task that fetches sticker suggestions for the helper's current avatar id and turns
 * them into a line-based text file. doInBackground posts the id as a form field and returns the
 * raw body, or null after an IOException. onPostExecute runs on the main thread: it caches the raw
 * body in the default shared preferences, then parses its data array. Each data entry's sticker
 * ids are joined once and appended to every keyword line of that entry. All lines are then written
 * to sticker_suggest.txt in the app files directory, replacing its previous contents.
 */
package com.quadeno.inputmethod.labankey.sticker.zavatar;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.labankey.report.Crashlytics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ZavatarProviderHelper$1 extends AsyncTask<Void, Void, String> {
    final Context appContext;
    final ZavatarProviderHelper helper;
    final ZavatarProviderHelper$OnStickerSuggestionLoaded listener = null;

    ZavatarProviderHelper$1(ZavatarProviderHelper this$0, Context context) {
        super();
        helper = this$0;
        appContext = context;
    }

    protected String doInBackground(Void... voids) {
        String response = null;
        try {
            HashMap<String, String> formParams = new HashMap<>();
            // The id is read from the helper when the task runs, not when it was created.
            formParams.put("avatar_id", helper.avatarId);
            response = HttpConnectionUtils.getInstance(appContext).postForm("https://sticker-api.example/emojisticker/sticker-suggestions", formParams);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.recordNonNetworkException(e);
        }
        Log.e("getSUGGEST", "response: " + response);
        return response;
    }

    protected void onPostExecute(String strResponse) {
        if (strResponse != null) {
            // The body is stored before parsing, so a body that fails to parse is still cached;
            // updateSuggestions treats any non-empty cached value as already fetched.
            PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString("ZAVATAR_SUGGESTION_JSON", strResponse).commit();
            try {
                if(!TextUtils.isEmpty(strResponse)) {
                    JSONObject jsonObject = new JSONObject(strResponse);
                    if(jsonObject.has("data")) {
                        int i;
                        JSONArray datas = jsonObject.getJSONArray("data");
                        if (datas != null) {
                            File file;
                            List<String> keywords = new ArrayList<>();
                            for (i = 0; i< datas.length(); i++) {
                                JSONObject data = datas.getJSONObject(i);
                                // This is built once per entry and shared by all its keywords. For
                                // example, stickers with ids 5 and 9 give "5 , 9", and an entry
                                // with no stickers gives an empty string.
                                StringBuilder attr_id = new StringBuilder();
                                JSONArray stickers = data.getJSONArray("stickers");
                                for(int j = 0; j < stickers.length();j++) {
                                    attr_id.append(stickers.getJSONObject(j).getInt("id"));
                                    if(j < stickers.length() - 1) {
                                        attr_id.append(" , ");
                                    }
                                }
                                JSONArray suggestions = data.getJSONArray("keywords");
                                for(int k = 0; k< suggestions.length(); k++) {
                                    StringBuilder line = new StringBuilder();
                                    JSONObject suggestion = suggestions.getJSONObject(k);
                                    // The line format is keyword : tag : base flag : ids. The tag
                                    // is [e] for type 0 and [r] for any other type, and the flag
                                    // is 1 when base is true. For example: "hi : [e] : 1 : 5 , 9".
                                    line.append(suggestion.getString("keyword")).append(" : ").append(suggestion.getInt("type") == 0 ? "[e]" : "[r]").append(" : ").append(suggestion.getBoolean("base") ? 1 : 0).append(" : ").append(attr_id.toString());
                                    keywords.add(line.toString());
                                }
                            }
                            // With no keywords, any earlier file is left as it was.
                            if (keywords.size() > 0) {
                                try {
                                    file = new File(appContext.getFilesDir(), "sticker_suggest.txt");
                                    if (!file.exists()) {
                                        file.createNewFile();
                                    }
                                    // FileWriter without append truncates the file, so it holds
                                    // only this response's lines, in response order.
                                    BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file.getAbsoluteFile()));
                                    try {
                                        for (String keywordLine : keywords) {
                                            bufferedWriter.write(keywordLine + System.getProperty("line.separator"));
                                        }
                                    } finally {
                                        bufferedWriter.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed entry or missing field stops parsing for the whole response, and
                // nothing is written, because writing comes after the loop.
                e.printStackTrace();
            }
            // This runs after parsing whether parsing succeeded or not, but never when the request
            // returned null.
            if (listener != null) {
                listener.onLoaded();
            }
        }
    }
}
