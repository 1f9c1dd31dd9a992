/*
 * Callback that RecentStickerProvider invokes when its recent list changes.
 */
package com.quadeno.laban.sticker.provider;

public interface RecentStickerProvider$OnRecentChangedListener {
    void onRecentChanged();
}
