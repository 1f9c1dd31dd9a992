/*
 * Base record for an analytics event; the named constructor stamps the current time, marks it
 * valid and fills fixed schema and app version values, while the no-arg form leaves every field at
 * its default.
 */
package com.quadeno.labankey.report.actionloglib.stat;

public class StatLog {

    /** The row id in LogDb (0 until stored). */
    public long id;
    public long timestamp;
    public String eventName; //short name describing the event, like "action_change_setting".
    public long sequence;
    public String appVersion;
    public int schemaVersion;
    public boolean valid;

    public StatLog() {
    }

    public StatLog(String eventName) {
        timestamp = System.currentTimeMillis();
        this.eventName = eventName;
        valid = true;
        schemaVersion = 376;
        appVersion = "4.3.5-R2";
    }
}
