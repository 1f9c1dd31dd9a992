/*
 * Value object for one tracked event, holding an action name, a timestamp and JSON parameters. It
 * is built through setters, through a field constructor, or from a database cursor row.
 */
package com.ralravel.zalo.devicetrackingsdk.event;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    private String action;
    private long timestamp;
    private JSONObject params;

    /**
     * Leaves every field unset, so params stays null until setParams is called.
     */
    public Event() {

    }

    public String getAction() {
        return action;
    }

    public JSONObject getParams() {
        return params;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Event(final String action, final long timestamp, final JSONObject params) {
        this.action = action;
        this.timestamp = timestamp;
        this.params = params;
    }

    /**
     * Reads column 0 as the timestamp string, column 1 as the action and column 2 as the params
     * JSON. A non-numeric timestamp throws NumberFormatException, while unparsable JSON is printed
     * and leaves params null.
     */
    public Event(Cursor cursor) {
        this.timestamp = Long.parseLong(cursor.getString(0));
        this.action = cursor.getString(1);
        try {
            this.params = new JSONObject(cursor.getString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
