/*
 * A single-method callback that the suggestion task invokes after handling a non-null response.
 */
package com.quadeno.inputmethod.labankey.sticker.zavatar;

public interface ZavatarProviderHelper$OnStickerSuggestionLoaded {
    void onLoaded();
}
