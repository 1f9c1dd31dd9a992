package com.quadeno.labankey.toolbar.api;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.labankey.toolbar.model.ZingMp3TB;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Song search; the answer is {"data":[{"id","title","artist","thumbnail","link","mp3"}]}.
 */
public class ZingMp3Api extends BaseApi {
    static final String SEARCH_URL = "https://mp3-api.example/search?type=song&q=";

    public ZingMp3Api(Context context) {
        super(context);
    }

    @Override
    protected ArrayList search(String query) {
        String response = fetch(SEARCH_URL + encode(query));
        if (TextUtils.isEmpty(response)) return null;
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            ArrayList<ZingMp3TB> results = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                ZingMp3TB song = new ZingMp3TB();
                song.setId(item.optString("id"));
                song.setTitle(item.optString("title"));
                song.setArtist(item.optString("artist"));
                song.setThumbnail(item.optString("thumbnail"));
                song.setLink(item.optString("link"));
                song.setMp3Url(item.optString("mp3"));
                results.add(song);
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
