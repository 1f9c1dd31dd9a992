/* Stand-in, written for the build, for AvidJSONUtil of the AVID ad-viewability library (com.aldevio.avid):
 * the project holds only part of this library's sources and no registry here serves it. */
package com.aldevio.avid.library.adcolony.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON form of the library's view states: position and size on screen.
 */
public final class AvidJSONUtil {
    private AvidJSONUtil() {
    }

    public static JSONObject getViewState(int x, int y, int width, int height) {
        JSONObject state = new JSONObject();
        try {
            state.put("x", x);
            state.put("y", y);
            state.put("width", width);
            state.put("height", height);
        } catch (JSONException ignore) {
            // keys and numbers are always valid
        }
        return state;
    }
}
