package com.google.android.gms.auth;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * The app's own helper the compiler moved here (AsrLogSession): the error code logged for a
 * speech recognition failure that carries no code of its own.
 */
public final class AsrErrorCodes {
    private AsrErrorCodes() {
    }

    /** 1 no connection to the server, 2 time out, 3 other input/output failure, 0 anything else. */
    public static int forError(Throwable error) {
        if (error instanceof UnknownHostException || error instanceof ConnectException) return 1;
        if (error instanceof SocketTimeoutException) return 2;
        if (error instanceof IOException) return 3;
        return 0;
    }
}
