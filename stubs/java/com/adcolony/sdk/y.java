/* Stand-in, written for the build, for y of the AdColony ads SDK (com.adcolony): the project holds only
 * part of this library's sources and no registry here serves it. */
package com.adcolony.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers of the SDK: new objects and arrays, and reads and writes that never throw (a
 * missing key reads as "", 0 or false).
 */
final class y {
    private y() {
    }

    static JSONObject a() {
        return new JSONObject();
    }

    static JSONArray b() {
        return new JSONArray();
    }

    static boolean a(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    static boolean a(JSONObject json, String key, double value) {
        try {
            json.put(key, value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    static boolean a(JSONObject json, String key, boolean value) {
        try {
            json.put(key, value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    static boolean a(JSONObject json, String key, JSONObject value) {
        try {
            json.put(key, value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    static String a(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    static int b(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    static boolean c(JSONObject json, String key) {
        return json != null && json.optBoolean(key);
    }
}
