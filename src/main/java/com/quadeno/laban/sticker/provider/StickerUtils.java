package com.quadeno.laban.sticker.provider;

import android.os.Bundle;

public class StickerUtils {
    public final static Bundle typeBundle = new Bundle();

    static {
        // One shared instance: every reader sees "type" as 3 unless someone overwrites it.
        typeBundle.putInt("type", 3);
    }

    /** The extras committed with a sticker image (the shared type bundle). */
    public final static Bundle STICKER_EXTRAS = typeBundle;
}
