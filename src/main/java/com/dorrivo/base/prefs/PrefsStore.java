/*
 * Base class for string storage in SharedPreferences with an optional expiry. init must be called
 * first to record the context and a preferences file named after the given class. Without it the
 * context is null, and each method fails inside its catch and returns false or null. Each value is
 * saved as a JSON string holding the data and an absolute expiry, where zero means none. read
 * deletes an expired entry when it is accessed.
 */
package com.dorrivo.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class PrefsStore {

    protected Context context = null;
    private String prefsName = null;
    private SharedPreferences prefs = null;

    protected final <T> void init(Context context, Class<T> clazz) {
        this.context = context;
        this.prefsName = clazz.getName();
    }

    protected final boolean save(String key, String val, long timeToLive) {
        boolean isSuccess = false;
        try {
            JSONObject vals = new JSONObject();
            vals.put("data", val);
            long expiry = 0;
            if (timeToLive != 0) {
                expiry = System.currentTimeMillis() + timeToLive;
            }
            vals.put("expire", expiry);
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // commit writes synchronously and reports whether it succeeded, which save returns.
            // Any exception leaves the result false.
            isSuccess = prefs.edit().putString(key, vals.toString()).commit();
        } catch (Exception e) {
        }
        return isSuccess;
    }
    
    protected final String read(String key) {
        String data = null;
        try {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            String vals = prefs.getString(key, null);
            if (vals != null) {
                JSONObject jVals = new JSONObject(vals);
                long timeNow = System.currentTimeMillis();
                // optLong gives 0 when "expire" is missing, so such entries never expire.
                long timeExpired = jVals.optLong("expire");
                if (timeExpired != 0 && timeNow > timeExpired) {
                    prefs.edit().remove(key).commit();                      // EXPIRED -> Delete
                } else {
                    data = jVals.optString("data");
                }
            }
        } catch (Exception e) {
        }
        return data;
    }
    
    public final boolean clearAll() {
        boolean isSuccess = false;
        try {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // Removes every key in this class's preferences file, whether expired or not.
            isSuccess = prefs.edit().clear().commit();
        } catch (Exception e) {
        }
        return isSuccess;
    }
}
