package com.quadeno.labankey.toolbar.api;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.labankey.toolbar.model.YouTubeTB;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Searches videos (search endpoint) and then reads their duration and view count (videos
 * endpoint), in the YouTube data API's JSON shape.
 */
public class YouTubeApi extends BaseApi {
    static final String SEARCH_URL = "https://www.googleapis.com/youtube/v3/search?part=snippet&type=video&maxResults=20&q=";
    static final String VIDEOS_URL = "https://www.googleapis.com/youtube/v3/videos?part=contentDetails,statistics&id=";

    public YouTubeApi(Context context) {
        super(context);
    }

    static void checkQuota(JSONObject json) throws QuotaException {
        JSONObject error = json.optJSONObject("error");
        if (error != null && error.optInt("code") == 403) throw new QuotaException();
    }

    @Override
    protected ArrayList search(String query) throws QuotaException {
        String response = fetch(SEARCH_URL + encode(query));
        if (TextUtils.isEmpty(response)) return null;
        try {
            JSONObject json = new JSONObject(response);
            checkQuota(json);
            JSONArray items = json.getJSONArray("items");
            ArrayList<YouTubeTB> results = new ArrayList<>();
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject snippet = item.getJSONObject("snippet");
                YouTubeTB video = new YouTubeTB();
                String id = item.getJSONObject("id").optString("videoId");
                video.setId(id);
                video.setTitle(snippet.optString("title"));
                video.setTitle2(snippet.optString("channelTitle"));
                video.setDescription(snippet.optString("description"));
                video.setLink("http://www.youtube.com/watch?v=" + id);
                JSONObject thumbnails = snippet.optJSONObject("thumbnails");
                if (thumbnails != null && thumbnails.optJSONObject("default") != null) {
                    video.setThumbnail(thumbnails.getJSONObject("default").optString("url"));
                }
                results.add(video);
                if (ids.length() > 0) ids.append(',');
                ids.append(id);
            }
            if (ids.length() > 0) addDetails(results, ids.toString());
            return results;
        } catch (QuotaException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Details are optional: a failed request leaves duration and views empty. */
    private void addDetails(ArrayList<YouTubeTB> videos, String ids) {
        String response = fetch(VIDEOS_URL + ids);
        if (TextUtils.isEmpty(response)) return;
        try {
            JSONArray items = new JSONObject(response).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                for (YouTubeTB video : videos) {
                    if (TextUtils.equals(video.getId(), item.optString("id"))) {
                        JSONObject details = item.optJSONObject("contentDetails");
                        if (details != null) video.setDuration(details.optString("duration"));
                        JSONObject statistics = item.optJSONObject("statistics");
                        if (statistics != null && statistics.has("viewCount")) {
                            video.setViewCount(new BigInteger(statistics.getString("viewCount")));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
