package com.quadeno.inputmethod.labankey.sticker;

import android.view.inputmethod.EditorInfo;

/**
 * What the current editor accepts as committed content (PNG, GIF or no image at all), read from
 * the editor's content MIME types; the names the older sticker palette uses on top of
 * {@link com.quadeno.labankey.sticker.StickerSpec}.
 */
public class StickerSpec extends com.quadeno.labankey.sticker.StickerSpec {
    private EditorInfo editorInfo;

    public final void setEditorInfo(EditorInfo editorInfo) {
        this.editorInfo = editorInfo;
        if (editorInfo != null) {
            parseMimeTypes(editorInfo);
        }
    }

    public final void update(EditorInfo editorInfo) {
        setEditorInfo(editorInfo);
    }

    /** The editor takes image content, so a sticker can be committed instead of shared. */
    public final boolean canCommitContent() {
        return editorInfo != null && supportsImages();
    }

    /** The editor takes no image content: stickers can only be shared through another app. */
    public final boolean isRestricted() {
        return !canCommitContent();
    }

    /** GIF search results can be committed here. */
    public final boolean isSearchAllowed() {
        return canCommitContent();
    }

    /** The sticker can be committed straight into the editor instead of shared through an app. */
    public final boolean isShareSupported() {
        return canCommitContent();
    }

    public final boolean acceptsPng() {
        return supportsPng();
    }

    public final boolean isPngSupported() {
        return supportsPng();
    }
}
