/*
 * Abstract ASR exception that holds another throwable, exposes it through getWrappedThrowable and
 * reports that throwable's message as its own.
 */
package com.quadeno.labankey.report.actionlog.asr;

/**
 * An exception wrapping another
 */
public abstract class AsrException$AsrWrappedException extends AsrException {
    private final Throwable cause;

    AsrException$AsrWrappedException(Throwable cause) {
        this.cause = cause;
    }

    public final Throwable getWrappedThrowable() {
        return cause;
    }

    @Override
    public final String getMessage() {
        return cause.getMessage();
    }
}
