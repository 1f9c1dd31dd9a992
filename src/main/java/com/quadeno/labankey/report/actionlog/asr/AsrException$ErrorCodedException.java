/*
 * Abstract ASR exception carrying an integer error code fixed at construction, which getErrorCode
 * exposes for building messages.
 */
package com.quadeno.labankey.report.actionlog.asr;

/**
 * An exception with an error code
 */
public abstract class AsrException$ErrorCodedException extends AsrException {
    private final int errorCode;

    AsrException$ErrorCodedException(int errorCode) {
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
