package com.quadeno.labankey.report.actionlog;


/**
 * The device ids the logs and the server APIs send.
 */
public class LoggerUtils {
    /** The id the Zalo SDK gives this device, or its fixed fallback. */
    public static String getZaloDeviceId() {
        return com.quadeno.labankey.report.actionloglib.LoggerUtils.getDeviceId();
    }

    public static String getZid() {
        return getZaloDeviceId();
    }
}
