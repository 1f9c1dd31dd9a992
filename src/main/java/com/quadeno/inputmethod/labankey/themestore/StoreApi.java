/*
 * Shared helpers for the store API classes: theme-list parsing, response checks that turn HTTP and
 * server failures into ApiException, the app id, and the base URL that the other classes append
 * paths to.
 */
package com.quadeno.inputmethod.labankey.themestore;

import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;

import java.util.ArrayList;

import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoreApi {

    private StoreApi() {
    }

    /**
     * Chooses the parser by whether an entry has package_name; one bad entry makes the whole
     * result null.
     */
    public static ArrayList<DownloadableTheme> parseDownloadableThemes(JSONObject response) {
        try {
            JSONArray json = response.getJSONArray("data");
            final ArrayList<DownloadableTheme> themes = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                JSONObject object = json.getJSONObject(i);
                if (object.has("package_name")) {
                    themes.add(StoreApi$ThemeStore.parseLabanTheme(object));
                } else {
                    themes.add(StoreApi$CustomTheme.parseSharedTheme(object));
                }
            }
            return themes;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Throws ApiException with -9001 for a null response, and with the status code and 9001 for
     * any status other than 200.
     */
    public static void checkResponse(HttpResponse response) {
        if (response == null)
            throw new ApiException(-9001);
        StatusLine statusLine = response.getStatusLine();
        if (statusLine.getStatusCode() != 200)
            throw new ApiException(statusLine.getStatusCode(), 9001);
    }


    /**
     * Closes a rejected response before throwing so its connection is released; on 200 the
     * response stays open and the caller must read or close the body.
     */
    public static void checkResponse(Response response) {
        if (response == null)
            throw new ApiException(-9001);
        int statusCode = response.code();
        if (statusCode != 200) {
            response.close();
            throw new ApiException(statusCode, 9001);
        }
    }

    // Throws when the server reported a non-zero error code.
    static void checkErrorCode(int error) {
        if (error != 0)
            throw new ApiException(error);
    }

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    static String getBaseUrl() {
        return "https://store-api.example/lbk/themes/";
    }
}
