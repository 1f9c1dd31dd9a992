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
