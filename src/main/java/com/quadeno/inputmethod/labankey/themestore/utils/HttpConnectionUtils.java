/*
 * Process-wide OkHttp helper. getInstance creates one instance around the application context,
 * with a shared client backed by a 10 MiB disk cache. The GET helpers build a new uncached client
 * for each call, while postForm, post, postWithAuth and putWithAuth use the shared client. The
 * fetch and form helpers return the body string, or null when there is no network or the status is
 * not successful. The raw post methods return the Response itself, which the caller must close,
 * and throwIfError turns a failed response into an exception.
 */
package com.quadeno.inputmethod.labankey.themestore.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankeycloud.FileUtils;
import com.quadeno.inputmethod.labankeycloud.RESTUtility;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnectionUtils {
    private Context context;
    private OkHttpClient client;
    private static HttpConnectionUtils instance;

    public static HttpConnectionUtils getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so the singleton does not hold on to an activity.
            instance = new HttpConnectionUtils(context.getApplicationContext());
        }

        return instance;
    }

    private HttpConnectionUtils(Context context) {
        this.context = context;
        try {
            File cacheDir = this.context.getCacheDir();
            if (cacheDir != null){
                if(!cacheDir.exists() ){
                    cacheDir.mkdirs();
                }
                // 10L * 1024 * 1024 = 10485760 bytes of cache under the app's cache directory.
                Cache cache = new Cache(new File(cacheDir, "cachedFile"), 10L * 1024 * 1024);

                client =
                        new OkHttpClient.Builder()
                                .cache(cache)
                                .build();
            }else {
                client = new OkHttpClient.Builder().build();
            }
        }catch (Exception e){
            client = new OkHttpClient.Builder().build();
        }
    }

    public final String fetchString(String requestUrl) throws IOException {
        String response = null;
        // A null or empty URL throws a RuntimeException rather than returning null.
        if (TextUtils.isEmpty(requestUrl) == true){
            throw new RuntimeException("requestUrl not NULL");
        }

        // A new client for each call, so this request uses neither the shared cache nor its
        // connection pool.
        final OkHttpClient client = new OkHttpClient.Builder().build();
        if (NetworkUtils.isNetworkAvailable(this.context)){
            Request request = new Request.Builder().url(requestUrl).build();
            Response resp = client.newCall(request).execute();
            if (resp.isSuccessful()){
                // string() reads the whole body and closes it.
                response = resp.body().string();
            } else {
                // Closing the failed response frees its connection.
                resp.close();
            }
        }

        return response;
    }

    public final String fetchStringWithTimeout(String requestUrl) throws IOException {
        String response = null;
        if (TextUtils.isEmpty(requestUrl) == true){
            throw new RuntimeException("requestUrl not NULL");
        }

        // Only the connect timeout is one second; read and write timeouts keep OkHttp's defaults.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1000, TimeUnit.MILLISECONDS)
                .build();
        if (NetworkUtils.isNetworkAvailable(this.context)){
            Request request = new Request.Builder().url(requestUrl).build();
            Response resp = client.newCall(request).execute();
            if (resp.isSuccessful()){
                response = resp.body().string();
            } else {
                resp.close();
            }
        }

        return response;
    }

    public final String postForm(String requestUrl, HashMap<String, String> params) throws IOException {
        String response = null;
        if (TextUtils.isEmpty(requestUrl) == true){
            throw new RuntimeException("requestUrl not NULL");
        }

        if (NetworkUtils.isNetworkAvailable(this.context)){
            // A client whose cache was closed is replaced by one without a cache.
            if (client.cache() != null && client.cache().isClosed()){
                client = new OkHttpClient.Builder().build();
            }

            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry entry : params.entrySet()){
                // Null values are sent as empty strings.
                String value = entry.getValue() == null ? "" : entry.getValue().toString();
                formBuilder.add(entry.getKey().toString(), value);
            }

            RequestBody formBody = formBuilder.build();
            Request request = new Request.Builder().url(requestUrl).post(formBody).build();
            Response respone = client.newCall(request).execute();
            if (respone.isSuccessful()){
                response = respone.body().string();
            } else {
                respone.close();
            }
        }

        return response;
    }

    /**
     * True only when the JSON has an integer "error" equal to 0; a missing or non-integer field
     * gives false.
     */
    public static boolean isSuccess(JSONObject json) {
        try {
            int errorCode = json.getInt("error");
            if (errorCode==0){
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Makes no network check, unlike the fetch helpers.
     */
    public final Response post(String url, RequestBody postData) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(postData)
                .build();
        return client.newCall(request).execute();
    }


    public final Response postWithAuth(String url,
                                 String token, RequestBody postData) throws IOException {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(postData);

        builder.addHeader("Authorization", "Bearer " + token);
        builder.addHeader("User-Agent", "Laban Key (gzip)");
        // Because the request sets Accept-Encoding itself, OkHttp does not decompress the body, so
        // callers get gzip bytes; throwIfError unzips them for that reason.
        builder.addHeader("Accept-Encoding", "gzip");

        Request request = builder.build();

        return client.newCall(request).execute();
    }


    public final Response putWithAuth(String url,
                                 String token, RequestBody postData) throws IOException {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .method("PUT", postData);

        builder.addHeader("Authorization", "Bearer " + token);
        builder.addHeader("User-Agent", "Laban Key (gzip)");
        builder.addHeader("Accept-Encoding", "gzip");

        Request request = builder.build();

        return client.newCall(request).execute();
    }

    /**
     * Always throws: NotFoundException for 404, otherwise an IOException whose message is the
     * status code, a colon, and the server's error message if one can be read.
     */
    public static void throwIfError(Response r) throws IOException {
        if (r.code() == 404) {
            throw new RESTUtility.NotFoundException();
        }

        // attempt to get error message from JSON response, else keep the raw body
        String extMessage = "";
        try {
            // If the body is not gzip, extMessage stays empty. If it unzips but is not the
            // expected JSON, the raw text is kept.
            extMessage = FileUtils.readStream(new GZIPInputStream(r.body().byteStream()));
            JSONObject json = new JSONObject(extMessage);
            JSONObject innerError = json.getJSONObject("error");
            extMessage = innerError.getString("message");
        } catch (Throwable ignore) {
        }

        // e.g. a 401 with body {"error":{"message":"bad token"}} gives "401:bad token".
        throw new IOException(r.code() + ":" + (!TextUtils.isEmpty(extMessage)?extMessage:""));
    }

}
