/*
 * Lazily created process-wide singleton holding no state.
 */
package com.quadeno.laban.sticker.provider;

class StickerImageLoader$DiskCache {
    private static StickerImageLoader$DiskCache instance;
    /**
     * Synchronized so that two threads making the first call together cannot create two instances.
     */
    static synchronized StickerImageLoader$DiskCache getInstance() {
        if (instance == null) {
            instance = new StickerImageLoader$DiskCache();
        }
        return instance;
    }
    private StickerImageLoader$DiskCache() {}
}
