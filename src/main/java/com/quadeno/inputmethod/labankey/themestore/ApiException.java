/*
 * Runtime exception that carries a numeric error code. getMessage turns the known codes into fixed
 * English text and gives a generic message with the code for any other value.
 */
package com.quadeno.inputmethod.labankey.themestore;

public class ApiException extends RuntimeException {
    private static final int INVALID_THEME_ID = -51;
    private static final int THEME_NOT_FOUND = -52;
    private static final int INCOMPATIBLE_VERSION = -53;
    private static final int SERVER_ERROR_9001 = 9001;
    private static final int EMPTY_RESULT_9001 = -9001;

    private int errorCode;

    public ApiException(int errorCode) {
        this(200, errorCode);
    }

    /**
     * Only errorCode is stored, and the server code has no effect on the message. The one-argument
     * constructor passes 200 here.
     */
    public ApiException(int serverCode, int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        String msg;
        switch (this.errorCode) {
            case SERVER_ERROR_9001:
                msg = "Internal server error.";
                break;
            case INVALID_THEME_ID:
                msg = "Invalid id.";
                break;
            case EMPTY_RESULT_9001:
                msg = "Empty response";
                break;
            case THEME_NOT_FOUND:
                msg = "Theme not found.";
                break;
            case INCOMPATIBLE_VERSION:
                msg = "Theme is not compatible with this app version.";
                break;
            // Any code without its own case lands here. For example, code 404 gives "Internal
            // server error. Error code: 404".
            default:
                msg = "Internal server error. Error code: " + this.errorCode;
        }
        return msg;
    }
}
