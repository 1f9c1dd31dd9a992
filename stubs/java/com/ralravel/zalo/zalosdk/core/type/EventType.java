/* Stand-in, written for the build, for EventType of the Zalo SDK (com.ralravel.zalo: sign-in, device
 * tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.core.type;

/**
 * Kinds of tracked events, by the action name they are sent with.
 */
public enum EventType {
    OPEN_APP("open_app"),
    START_SCREEN("start_screen"),
    CRASH_LOG("crash_log"),
    LOGIN("login");

    private final String action;

    EventType(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
