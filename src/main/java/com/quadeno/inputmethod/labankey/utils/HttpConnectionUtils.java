/*
 * Sends HTTP requests through OkHttp from one process-wide instance and returns response bodies as
 * strings or as raw responses. The constructor builds a shared client with a 10 MiB disk cache,
 * and the form and multipart methods use that client, while the two GET methods build a new client
 * on each call. The string-returning methods first ask NetworkUtils for connectivity and return
 * null when offline or when the status is not 2xx. Every request runs synchronously through
 * execute, so each call blocks the calling thread until the exchange ends or an IOException is
 * thrown.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.labankey.report.actionloglib.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnectionUtils {

  private Context context;
  private OkHttpClient client;
  private static HttpConnectionUtils instance = null;

  /**
   * Created lazily and kept statically with the application context, so the singleton does not
   * hold an Activity; the context passed to later calls is ignored.
   */
  public static HttpConnectionUtils getInstance(Context context) {
    if (instance == null) {
      instance = new HttpConnectionUtils(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Returns true only when the "error" field is present and reads as the int 0; a missing or
   * non-integer field is logged and gives false, as does any other number.
   */
  public static boolean isSuccessResponse(JSONObject jsonObject) {
    try {
      if (jsonObject.getInt("error") == 0) {
        return true;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return false;
  }

  private HttpConnectionUtils(Context context) {
    this.context = context;
    try {
      // 10 * 1024 * 1024 = 10485760 bytes, stored under the "cachedFile" directory inside the app
      // cache directory.
      int cacheSize = 10 * 1024 * 1024; // 10 MiB
      final File cacheDir = context.getCacheDir();
      if (cacheDir != null) {
        if (!cacheDir.exists()) {
          // The cache directory is created first if it is missing, before the OkHttp Cache is
          // pointed at its child directory.
          cacheDir.mkdirs();
        }
        Cache cache = new Cache(new File(cacheDir, "cachedFile"), cacheSize);
        client = new OkHttpClient.Builder()
            .cache(cache)
            .build();
      } else {
        client = new OkHttpClient.Builder()
            .build();
      }
    } catch (Exception e) {
      // Any failure while setting up the cache falls back to a client without a cache, so client
      // is never null once construction finishes.
      client = new OkHttpClient.Builder()
          .build();
    }
  }

  /**
   * A null or empty URL throws a RuntimeException before connectivity is checked; network
   * IOExceptions propagate to the caller.
   */
  public final String fetch(String requestUrl) throws IOException {
    if (TextUtils.isEmpty(requestUrl)) {
      throw new RuntimeException("requestUrl not NULL");
    }

    // This local client has no cache, so GET responses here never use the shared 10 MiB disk
    // cache.
    OkHttpClient client = new OkHttpClient.Builder()
        .build();

    boolean hasConnection = NetworkUtils.isNetworkAvailable(context);
    if (hasConnection) {
      Request request = new Request.Builder()
          .url(requestUrl)
          .build();

      Response response = client.newCall(request).execute();
      if (response.isSuccessful()) {
        // string() reads the whole body into memory and closes it, so the success path needs no
        // explicit close.
        return response.body().string();
      }
      // Releases the connection when the status is not 2xx, before null is returned.
      response.close();
    }
    return null;
  }

  public final String postForm(String requestUrl, HashMap<String, String> params) throws IOException {
    if (TextUtils.isEmpty(requestUrl)) {
      throw new RuntimeException("requestUrl not NULL");
    }

    boolean hasConnection = NetworkUtils.isNetworkAvailable(context);
    if (hasConnection) {

      // Recreate the shared client when its cache has been closed
      if (client.cache() != null && client.cache().isClosed()) {
        // The replacement client has no cache and becomes the shared client for every later form
        // and multipart call.
        client = new OkHttpClient.Builder()
            .build();
      }

      // params must not be null; each entry becomes one url-encoded form field, and a null value
      // is sent as an empty string rather than being dropped.
      FormBody.Builder builder = new FormBody.Builder();
      Set<java.util.Map.Entry<String, String>> rawParams = params.entrySet();
      Iterator<Map.Entry<String, String>> iter = rawParams.iterator();
      while (iter.hasNext()) {
        Map.Entry<String, String> entry = iter.next();

        String value;
        String name;
        if (entry.getValue() == null) {
          value = "";
        } else {
          value = entry.getValue();
        }

        name = entry.getKey();
        builder = builder.add(name, value);
      }

      FormBody body = builder.build();
      Request request = new Request.Builder()
          .url(requestUrl)
          .post(body)
          .build();

      Response response = client.newCall(request).execute();
      if (response.isSuccessful()) {
        return response.body().string();
      }
      response.close();
    }
    return null;
  }

  /**
   * Same flow as fetch, but the client waits at most 1000 ms between reads; other timeouts keep
   * OkHttp's defaults.
   */
  public final String fetchWithTimeout(String requestUrl) throws IOException {
    if (TextUtils.isEmpty(requestUrl)) {
      throw new RuntimeException("requestUrl not NULL");
    }

    OkHttpClient client = new OkHttpClient.Builder()
        .readTimeout(1000, TimeUnit.MILLISECONDS)
        .build();

    boolean hasConnection = NetworkUtils.isNetworkAvailable(context);
    if (hasConnection) {
      Request request = new Request.Builder()
          .url(requestUrl)
          .build();

      Response response = client.newCall(request).execute();
      if (response.isSuccessful()) {
        return response.body().string();
      }
      response.close();
    }
    return null;
  }

  /**
   * Sends the map as a form body with PUT to a fixed feedback URL; the response body is read and
   * discarded, so callers learn of failure only through a thrown IOException.
   */
  public final void sendFeedback(HashMap<String, String> params) throws IOException {
    String urlDomain = "https://api.example";
    String urlPath = "/client/http/speech/feedback";
    String requestUrl = urlDomain + urlPath;

    if (TextUtils.isEmpty(requestUrl)) {
      throw new RuntimeException("requestUrl not NULL");
    }

    boolean hasConnection = NetworkUtils.isNetworkAvailable(context);
    if (hasConnection) {

      // Recreate the shared client when its cache has been closed
      if (client.cache() != null && client.cache().isClosed()) {
        client = new OkHttpClient.Builder()
            .build();
      }

      FormBody.Builder builder = new FormBody.Builder();
      Set<Map.Entry<String, String>> rawParams = params.entrySet();
      Iterator<Map.Entry<String, String>> iter = rawParams.iterator();
      while (iter.hasNext()) {
        Map.Entry<String, String> entry = iter.next();

        String value;
        String name;
        if (entry.getValue() == null) {
          value = "";
        } else {
          value = entry.getValue();
        }

        name = entry.getKey();
        builder = builder.add(name, value);
      }

      FormBody body = builder.build();
      Request request = new Request.Builder()
          .url(requestUrl)
          .put(body)
          .build();

      Response response = client.newCall(request).execute();
      if (response.isSuccessful()) {
        response.body().string();
      }
      // Runs whether or not the status was 2xx, so the connection is released on both paths.
      response.close();
    }
  }

  /**
   * Returns the open Response, which the caller must close. Setting Accept-Encoding by hand stops
   * OkHttp from decompressing transparently, so a gzip reply reaches the caller still compressed.
   */
  public final Response putMultipart(String requestUrl, String token, MultipartBody multipartBody) throws IOException {
    Request request = new Request.Builder()
        .url(requestUrl)
        .put(multipartBody)
        .addHeader("Authorization", "Bearer " + token)
        .addHeader("User-Agent", "Laban Key (gzip)")
        .addHeader("Accept-Encoding", "gzip")
        .build();

    return client.newCall(request).execute();
  }

  /**
   * Unlike the form methods, no connectivity check or header is added here; the open Response is
   * returned for the caller to read and close.
   */
  public final Response postMultipart(String requestUrl, MultipartBody multipartBody) throws IOException {
    Request request = new Request.Builder()
        .url(requestUrl)
        .post(multipartBody)
        .build();

    return client.newCall(request).execute();
  }

  /**
   * Posts a multipart body to the Google Drive upload endpoint in multipart mode, with the same
   * bearer and gzip headers as putMultipart; the caller owns and closes the returned Response.
   */
  public final Response uploadToDrive(String token, MultipartBody multipartBody) throws IOException {
    String requestUrl = "https://www.googleapis.com/upload/drive/v2/files?uploadType=multipart";
    Request request = new Request.Builder()
        .url(requestUrl)
        .post(multipartBody)
        .addHeader("Authorization", "Bearer " + token)
        .addHeader("User-Agent", "Laban Key (gzip)")
        .addHeader("Accept-Encoding", "gzip")
        .build();

    return client.newCall(request).execute();
  }
}
