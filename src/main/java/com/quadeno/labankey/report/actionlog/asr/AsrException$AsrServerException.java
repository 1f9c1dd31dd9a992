package com.quadeno.labankey.report.actionlog.asr;

/**
 * An ASR exception returned from the server
 */
public class AsrException$AsrServerException extends AsrException$ErrorCodedException {
    /**
     * The message reads "SERVER ERROR: <code>". AsrLogSession raises code 303 when the response id
     * changes within a session.
     */
    public AsrException$AsrServerException(int code) {
        super(code);
    }

    @Override
    public final String getMessage() {
        return "SERVER ERROR: " + getErrorCode();
    }
}
