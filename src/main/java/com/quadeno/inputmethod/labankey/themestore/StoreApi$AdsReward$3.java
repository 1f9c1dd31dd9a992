/*
 * Fetches the remaining daily reward count on a background thread; an I/O or JSON failure is
 * passed to setException and the task returns null instead of a count.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

final class StoreApi$AdsReward$3 extends StoreApi$CallBackAsyncTask {
        /**
         * Never assigned in this class, so it must be set before the task runs.
         */
        Context context;

        @Override
        protected final Object doInBackground(Object[] params) {
            return loadRemainReward();
        }

        /**
         * Makes an HTTPS request to get remain reward for daily.
         *
         * @return remain reward for daily
         */
        private Integer loadRemainReward() {
            Integer result;
            try {
                result = StoreApi$AdsReward.fetchRemainReward(context);
            } catch (IOException | JSONException e) {
                setException(e);
                // Null marks failure, distinct from any fetched count.
                result = null;
            }
            return result;
        }

        protected StoreApi$AdsReward$3() {
            super((byte) 0);
        }
}
