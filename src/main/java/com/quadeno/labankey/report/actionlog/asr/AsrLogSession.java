/*
 * Builds a timeline of log entries for one speech-recognition session, along with counters and the
 * server session id seen in responses. onResponse counts responses, logs the first one, and
 * compares each response's session id with the first one stored. A mismatch becomes a server error
 * passed to logError, which sets hasError and appends an entry classified by the exception's type.
 * addLog and logError append to logs directly, so logs must be assigned before they are called;
 * only getLogs accepts a null list.
 */
package com.quadeno.labankey.report.actionlog.asr;

import com.google.android.gms.auth.AsrErrorCodes;
import com.quadeno.inputmethod.labankey.addon.voice.AsrResponse;

import java.util.ArrayList;

public class AsrLogSession {
    public String language;
    public ArrayList<AsrLog> logs;
    public String requestId;
    public String serverSessionId;
    public int responseCount;
    public int status;
    public boolean hasError;

    public final ArrayList<AsrLog> getLogs() {
        // When logs is null, the empty list returned is not stored, so adding to it leaves the
        // session unchanged.
        return logs == null ? new ArrayList<>() : logs;
    }

    public final void addLog(String message) {
        logs.add(new AsrLog(message));
    }

    public final void logError(AsrException error) {
        hasError = true;
        ArrayList<AsrLog> logs = this.logs;

        AsrLog log = new AsrLog();
        log.timestamp = System.currentTimeMillis();
        // Every branch below overwrites errorCode, while errorMessage stays null for coded
        // exceptions.
        log.errorCode = -1;
        log.errorMessage = null;
        // Server-coded errors are logged as "asr_ser_error" and other coded errors as "asr_error",
        // both with their own code. Wrapped errors take their code and message from the inner
        // throwable.
        if (error instanceof AsrException$ErrorCodedException) {
            if (error instanceof AsrException$AsrServerException) {
                log.event = "asr_ser_error";
            } else {
                log.event = "asr_error";
            }
            log.errorCode = ((AsrException$ErrorCodedException) error).getErrorCode();
        } else if (error instanceof AsrException$AsrWrappedException) {
            log.event = "asr_error";
            Throwable inner = ((AsrException$AsrWrappedException) error).getWrappedThrowable();
            log.errorCode = AsrErrorCodes.forError(inner);
            log.errorMessage = inner.getMessage();
        } else {
            log.event = "asr_error";
            log.errorCode = AsrErrorCodes.forError(error);
            log.errorMessage = error.getMessage();
        }


        logs.add(log);
    }

    public final void onResponse(AsrResponse response) {
        if (responseCount == 0) {
            addLog("asr_receive_first_response");
        }
        String sessionId = response.sessionId;
        // "-1" marks that no id is stored yet, so the first response's id is adopted and every
        // later one must match it.
        if ("-1".equals(serverSessionId)) {
            serverSessionId = sessionId;
        } else if (!serverSessionId.equals(sessionId)) {
            logError(new AsrException$AsrServerException(303));
        }
        responseCount++;
    }
}
