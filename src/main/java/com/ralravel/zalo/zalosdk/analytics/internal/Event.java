/*
 * Holds one analytics record (an action name, a timestamp and a JSON payload), built either
 * directly or from a row of a database cursor.
 */
package com.ralravel.zalo.zalosdk.analytics.internal;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    private long time;
    private String action;
    private JSONObject data;

    public Event() {
    }

    public Event(String action, long time, JSONObject jsonData) {
        this.action = action;
        this.time = time;
        this.data = jsonData;
    }

    // Columns: 0 = time, 1 = action, 2 = data
    public Event(Cursor cur) {
        // Time is read as text and parsed, so a non-numeric value throws NumberFormatException out
        // of this constructor.
        this.time = Long.parseLong(cur.getString(0));
        this.action = cur.getString(1);
        try {
            // Invalid JSON leaves data null.
            this.data = new JSONObject(cur.getString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAction() {
        return action;
    }

    public long getTime() {
        return time;
    }

    public JSONObject getData() {
        return data;
    }
}
