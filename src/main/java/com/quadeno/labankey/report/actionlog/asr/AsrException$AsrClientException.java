package com.quadeno.labankey.report.actionlog.asr;

/**
 * An ASR exception raised from the client SDK
 */
public class AsrException$AsrClientException extends AsrException$ErrorCodedException {
    /**
     * errorCode is the SDK's code, returned by getErrorCode and shown in the message as "ERROR:
     * <code>".
     */
    public AsrException$AsrClientException(int errorCode) {
        super(errorCode);
    }

    @Override
    public final String getMessage() {
        return "ERROR: " + getErrorCode();
    }
}
