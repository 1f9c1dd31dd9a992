package com.quadeno.labankey.toolbar.api;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Query completions for the video search box; the answer is ["query", ["completion", ...]].
 */
public class YouTubeSuggestionApi extends BaseApi {
    static final String SUGGEST_URL = "https://suggest.example/complete/search?client=firefox&ds=yt&q=";

    private static YouTubeSuggestionApi instance;

    private YouTubeSuggestionApi(Context context) {
        super(context);
    }

    public static YouTubeSuggestionApi getInstance(Context context) {
        if (instance == null) {
            instance = new YouTubeSuggestionApi(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    protected ArrayList search(String query) {
        String response = fetch(SUGGEST_URL + encode(query));
        if (TextUtils.isEmpty(response)) return null;
        try {
            JSONArray completions = new JSONArray(response).getJSONArray(1);
            ArrayList<String> results = new ArrayList<>();
            for (int i = 0; i < completions.length(); i++) {
                results.add(completions.getString(i));
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
