/*
 * Loads each sound resource in the first 15 rows of DemoKeyboard.soundResIds into the shared
 * SoundPool. It maps every resource id to the sound id the pool returns, then marks loading as
 * done.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;

final class DemoKeyboard$2 implements Runnable {
    private Context context;

    DemoKeyboard$2(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        int[][] sIds = DemoKeyboard.soundResIds;
        // The row count is fixed at 15, so soundResIds needs at least 15 rows or the loop throws.
        int length = 15;
        for (int i = 0; i < length; i++) {
            for (int resId : sIds[i]) {
                DemoKeyboard.soundIds.put(resId, DemoKeyboard.soundPool.load(this.context, resId, 1));
            }
        }
        // The flags are set only after every load call has returned. If a load throws, neither
        // flag changes.
        DemoKeyboard.soundsLoaded = true;
        DemoKeyboard.soundsLoading = false;
    }
}
