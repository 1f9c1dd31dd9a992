package com.quadeno.labankey.report.actionlog.stat;

/**
 * Base log record stamped with its creation time and a fixed app version code and name. It starts
 * enabled.
 */
public class StatLog {
    public long id;
    public long time;
    public String eventName;
    public boolean enabled;
    public int appVersionCode;
    public String appVersionName;

    /** For records read back from storage; the reader sets every field. */
    public StatLog() {
    }

    public StatLog(String event) {
        time = System.currentTimeMillis();
        eventName = event;
        enabled = true;
        appVersionCode = 24100151;
        appVersionName = "24.10.01";
    }
}
