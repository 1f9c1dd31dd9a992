/*
 * Holds the checks and the list parser shared by the StoreApi$ classes. checkResponse and
 * checkErrorCode turn a bad HTTP status or a non-zero error code into ApiException. parseThemeList
 * builds a mixed theme list from a reply's data array.
 */
package com.quadeno.labankey.themestore;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoreApi {
    static void checkErrorCode(int errorCode) throws ApiException {
        if (errorCode != 0) {
            throw new ApiException(errorCode);
        }
    }

    /**
     * An item with package_name is parsed with parseLabanTheme and any other item with
     * parseSharedTheme. A malformed item makes the whole result null rather than partial.
     */
    public static ArrayList parseThemeList(JSONObject jsonObj) {
        try {
            JSONArray jsonArray = jsonObj.getJSONArray("data");
            ArrayList themes = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonLabanTheme = jsonArray.getJSONObject(i);

                if (jsonLabanTheme.has("package_name")) {
                    themes.add(StoreApi$ThemeStore.parseLabanTheme(jsonLabanTheme));
                } else {
                    themes.add(StoreApi$CustomTheme.parseSharedTheme(jsonLabanTheme));
                }
            }
            return themes;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks the HttpResponse returned by the server.
     *
     * @param response HttpResponse
     * @throws ApiException throws if has error
     */
    public static void checkResponse(HttpResponse response) throws ApiException {
        if (response == null) {
            throw new ApiException(ApiException.ERROR_EMPTY_RESPONSE);
        }

        StatusLine statusLine = response.getStatusLine();
        // Any status other than 200, including other 2xx codes, fails with that code.
        if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
            throw new ApiException(statusLine.getStatusCode(), ApiException.ERROR_NULL_RESULT);
        }
    }
}
