/* Stand-in, written for the build, for HttpClientRequest of the Zalo SDK (com.ralravel.zalo: sign-in,
 * device tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.core.http;

import com.ralravel.zalo.zalosdk.core.log.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * One http request of the Zalo SDKs: GET with the parameters in the query, POST with them as a
 * form. getJSON() runs it and reads the answer as JSON (null when it fails or is not JSON);
 * getResponseCode() runs it and gives the status (-1 when it fails). Call them off the main
 * thread.
 */
public class HttpClientRequest {
    public enum Type { GET, POST }

    private static final int TIMEOUT_MS = 15000;
    private final Type type;
    private final String url;
    private final List<String[]> params = new ArrayList<>();
    private final List<String[]> headers = new ArrayList<>();

    public HttpClientRequest(Type type, String url) {
        this.type = type;
        this.url = url;
    }

    public void addParam(String key, String value) {
        params.add(new String[]{key, value == null ? "" : value});
    }

    public void addParams(String key, String value) {
        addParam(key, value);
    }

    public void addHeader(String key, String value) {
        headers.add(new String[]{key, value == null ? "" : value});
    }

    private String encodedParams() throws Exception {
        StringBuilder out = new StringBuilder();
        for (String[] p : params) {
            if (out.length() != 0) {
                out.append('&');
            }
            out.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
        }
        return out.toString();
    }

    private HttpURLConnection open() throws Exception {
        String query = encodedParams();
        String target = url;
        if (type == Type.GET && query.length() != 0) {
            target = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        for (String[] h : headers) {
            conn.setRequestProperty(h[0], h[1]);
        }
        if (type == Type.POST) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(query.getBytes("UTF-8"));
            os.close();
        }
        return conn;
    }

    public int getResponseCode() {
        HttpURLConnection conn = null;
        try {
            conn = open();
            return conn.getResponseCode();
        } catch (Exception e) {
            Log.e(e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public String getText() {
        HttpURLConnection conn = null;
        try {
            conn = open();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e(e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public JSONObject getJSON() {
        String text = getText();
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject getResponseJson() {
        return getJSON();
    }
}
