package com.quadeno.labankey.report.actionlog.asr;

/**
 * An ASR exception raised while transferring data over network
 */
public class AsrException$AsrNetworkException extends AsrException$AsrWrappedException {
    /**
     * Wraps the transfer failure; getMessage returns the cause's message.
     */
    public AsrException$AsrNetworkException(Throwable cause) {
        super(cause);
    }
}
