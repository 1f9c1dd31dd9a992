package com.quadeno.labankey.toolbar;

import java.util.ArrayList;

/**
 * Receives the progress and results of a toolbar search. Results arrive on the main thread.
 */
public interface OnSearchWebContent {
    enum ResultCode {
        SUCCESS,
        FAILED,
        LIMIT_QUOTA
    }

    void onStart();

    void onResults(ArrayList result, ResultCode code);
}
