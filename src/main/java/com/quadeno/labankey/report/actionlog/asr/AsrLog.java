package com.quadeno.labankey.report.actionlog.asr;

/**
 * One event of a voice-input session, stored by LogDb and sent with the key logs.
 */
public class AsrLog {
    public String sessionId;
    public String responseId;
    public long timestamp;
    public String network;
    public String event;
    public int errorCode = -1;
    public String errorMessage;

    public AsrLog() {
    }

    public AsrLog(String event) {
        this.event = event;
        this.timestamp = System.currentTimeMillis();
    }
}
