/*
 * Runnable that changes the search addon's UI state when run: mode 0 shows search progress, 1
 * hides it, 2 shows keywords, and any other mode hides keywords.
 */
package com.quadeno.inputmethod.labankey.sticker;

public final class SearchAddonTask implements Runnable {
    public final int mode;
    public final StickerSearchAddon addon;

    public SearchAddonTask(StickerSearchAddon addon, int mode) {
        this.mode = mode;
        this.addon = addon;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                StickerSearchAddon.showSearchProgress(addon);
                break;
            case 1:
                StickerSearchAddon.hideSearchProgress(addon);
                break;
            case 2:
                StickerSearchAddon.showKeywords(addon);
                break;
            default:
                StickerSearchAddon.hideKeywords(addon);
                break;
        }
    }
}
