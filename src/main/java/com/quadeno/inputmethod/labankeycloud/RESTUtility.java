package com.quadeno.inputmethod.labankeycloud;

import android.text.TextUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Small HTTP helper (Apache HttpClient's request and response types) for the backup servers and Google Drive's REST API:
 * requests carry an optional RequestSignaturer (the OAuth token) and a timeout, and error
 * responses become exceptions (404: NotFoundException, others: IOException "code:message").
 */
public class RESTUtility {
    /** Timeout used when the caller gives 0 or none. */
    static final int DEFAULT_TIMEOUT = 30000;

    /** Thrown for a 404 answer. */
    public static class NotFoundException extends IOException {
        public NotFoundException() {
            super("404:Not found");
        }
    }

    /** Adds what a server needs to accept a request (its authorization). */
    public interface RequestSignaturer {
        void sign(HttpRequestBase request);

        /** Sends the OAuth token as a bearer authorization. */
        class SimpleAuthenedSignaturer implements RequestSignaturer {
            protected final String token;

            public SimpleAuthenedSignaturer(String token) {
                this.token = token;
            }

            @Override
            public void sign(HttpRequestBase request) {
                if (!TextUtils.isEmpty(token)) {
                    request.setHeader("Authorization", "Bearer " + token);
                }
            }
        }

        /** Bearer authorization for a JSON API: also asks for and declares JSON. */
        class SimpleAuthenedJsonSignaturer extends SimpleAuthenedSignaturer {
            public SimpleAuthenedJsonSignaturer(String token) {
                super(token);
            }

            @Override
            public void sign(HttpRequestBase request) {
                super.sign(request);
                request.setHeader("Accept", "application/json");
                request.setHeader("Content-Type", "application/json; charset=UTF-8");
            }
        }
    }

    /**
     * Sends the request through HttpURLConnection (Apache's client classes clash with the framework's own
     * org.apache.http copies) and gives the answer back as an HttpResponse with the whole body.
     */
    private static HttpResponse run(HttpRequestBase request, RequestSignaturer signaturer, int timeout) throws IOException {
        int t = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
        if (signaturer != null) {
            signaturer.sign(request);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getURI().toString()).openConnection();
        connection.setConnectTimeout(t);
        connection.setReadTimeout(t);
        connection.setRequestMethod(request.getMethod());
        for (Header header : request.getAllHeaders()) {
            connection.setRequestProperty(header.getName(), header.getValue());
        }
        HttpEntity body = request instanceof HttpEntityEnclosingRequest ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
        if (body != null) {
            if (connection.getRequestProperty("Content-Type") == null && body.getContentType() != null) {
                connection.setRequestProperty("Content-Type", body.getContentType().getValue());
            }
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                body.writeTo(out);
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
        }
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, connection.getResponseMessage());
        ByteArrayEntity entity = new ByteArrayEntity(bytes.toByteArray());
        entity.setContentType(connection.getContentType());
        entity.setContentEncoding(connection.getContentEncoding());
        response.setEntity(entity);
        return response;
    }

    private static HttpPost formPost(String url, List<NameValuePair> params) throws IOException {
        HttpPost post = new HttpPost(url);
        if (params != null) {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        }
        return post;
    }

    public static HttpResponse get(String url, RequestSignaturer signaturer) throws IOException {
        return run(new HttpGet(url), signaturer, 0);
    }

    public static HttpResponse delete(String url, RequestSignaturer signaturer) throws IOException {
        return run(new HttpDelete(url), signaturer, 0);
    }

    /** Posts a JSON body. */
    public static HttpResponse post(String url, String json, RequestSignaturer signaturer) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(json, "UTF-8"));
        return run(post, signaturer, 0);
    }

    /** Creates a file on Google Drive from its JSON metadata. */
    public static HttpResponse postJson(String json, RequestSignaturer signaturer) throws IOException {
        return post("https://www.googleapis.com/drive/v2/files", json, signaturer);
    }

    /** Posts form fields. */
    public static HttpResponse post(String url, List<NameValuePair> params) throws IOException {
        return run(formPost(url, params), null, 0);
    }

    public static HttpResponse post(String url, List<NameValuePair> params, RequestSignaturer signaturer, int timeout) throws IOException {
        return run(formPost(url, params), signaturer, timeout);
    }

    public static HttpResponse executePost(String url, List<NameValuePair> params, RequestSignaturer signaturer, int timeout) throws IOException {
        return post(url, params, signaturer, timeout);
    }

    /**
     * Posts form fields and never throws: when the request fails the answer is an empty response
     * with status 0 (no entity).
     */
    public static HttpResponse execute(String url, List<NameValuePair> params, RequestSignaturer signaturer, int timeout) {
        try {
            return run(formPost(url, params), signaturer, timeout);
        } catch (IOException e) {
            e.printStackTrace();
            return new BasicHttpResponse(HttpVersion.HTTP_1_1, 0, e.getMessage());
        }
    }

    public static HttpResponse execute(String url, List<NameValuePair> params, int timeout) {
        return execute(url, params, null, timeout);
    }

    public static HttpResponse executeRequest(String url, List<NameValuePair> params, RequestSignaturer signaturer, int timeout) {
        return execute(url, params, signaturer, timeout);
    }

    /** The body, unzipped when the server sent it gzip-encoded. */
    public static InputStream getResponseStream(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return new ByteArrayInputStream(new byte[0]);
        }
        InputStream in = entity.getContent();
        if (entity.getContentEncoding() != null && "gzip".equalsIgnoreCase(entity.getContentEncoding().getValue())) {
            in = new GZIPInputStream(in);
        }
        return in;
    }

    public static byte[] readResponseBytes(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        return entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
    }

    public static String readResponseString(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
    }

    public static String readBody(HttpResponse response) throws IOException {
        return readResponseString(response);
    }

    /**
     * Throws for an error status: NotFoundException for 404, else IOException "code:message"
     * with Google's {"error":{"message":..}} text when the body has one. Returns for 2xx.
     */
    public static void throwIfError(HttpResponse response) throws IOException {
        int code = response.getStatusLine().getStatusCode();
        if (code >= 200 && code < 300) {
            return;
        }
        if (code == 404) {
            throw new NotFoundException();
        }
        String message = "";
        try {
            String body = readResponseString(response);
            message = body;
            message = new JSONObject(body).getJSONObject("error").getString("message");
        } catch (Exception ignored) {
        }
        throw new IOException(code + ":" + message);
    }

    public static void throwForResponse(HttpResponse response) throws IOException {
        throwIfError(response);
    }

    public static void throwResponseException(HttpResponse response) throws IOException {
        throwIfError(response);
    }
}
