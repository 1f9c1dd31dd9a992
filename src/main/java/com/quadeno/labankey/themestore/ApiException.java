/*
 * Unchecked exception that carries a theme store error code and an HTTP status; getMessage builds
 * its text from the error code alone.
 */
package com.quadeno.labankey.themestore;

/**
 * Exception for an error code returned by the theme store API.
 */
public class ApiException extends RuntimeException {
    // normal response
    public static final int ERROR_NONE = 200;
    public static final int ERROR_INVALID_ID = -51;
    public static final int ERROR_THEME_NOT_FOUND = -52;
    public static final int ERROR_API_NEED_UPDATE = -53;
    public static final int ERROR_NULL_RESULT = 9001;
    public static final int ERROR_EMPTY_RESPONSE = -9001;

    public final int errorCode;
    public final int httpStatus;

    /**
     * Uses ERROR_NONE (200) as the HTTP status, so only the error code tells what went wrong.
     */
    public ApiException(int errorCode) {
        this(ERROR_NONE, errorCode);
    }

    public ApiException(int httpStatus, int errorCode) {
        super();
        this.httpStatus = httpStatus;
        this.errorCode = errorCode;
    }

    @Override
    public final String getMessage() {
        String res;
        switch (errorCode) {
            case ERROR_EMPTY_RESPONSE:
                res = "Empty response";
                break;
            // ERROR_NULL_RESULT (9001) and ERROR_EMPTY_RESPONSE (-9001) differ only in sign, yet
            // each maps to its own message.
            case ERROR_NULL_RESULT:
                res = "Internal server error.";
                break;
            case ERROR_INVALID_ID:
                res = "Invalid id.";
                break;
            case ERROR_THEME_NOT_FOUND:
                res = "Theme not found.";
                break;
            case ERROR_API_NEED_UPDATE:
                res = "Theme is not compatible with this app version.";
                break;
            // Any other code, including 200 itself, gets a generic text with the number appended;
            // for example, code 500 gives "Internal server error. Error code: 500".
            default:
                res = "Internal server error. Error code: " + errorCode;
                break;
        }

        return res;
    }
}
