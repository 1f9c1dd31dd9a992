package com.quadeno.labankey.toolbar.util;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Util class for getting Http request content
 */
public class HttpConnectionUtils {
    private static HttpConnectionUtils instance;

    /**
     * One client shared by every fetch.
     */
    private OkHttpClient httpClient;

    private HttpConnectionUtils() {
        httpClient = new OkHttpClient();
    }

    public static HttpConnectionUtils getInstance() {
        if (instance == null) {
            instance = new HttpConnectionUtils();
        }
        return instance;
    }

    /**
     * Blocks until the whole body is read, so call it off the main thread. Returns null on any
     * exception; an HTTP error status still returns its body.
     */
    public final String fetch(String url) {
        String response = null;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            response = httpClient.newCall(request).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
