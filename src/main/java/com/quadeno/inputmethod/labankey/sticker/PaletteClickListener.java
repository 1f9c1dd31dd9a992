/*
 * Click listener that opens a sticker provider's app through the palette view: mode 0 calls
 * launchApp, and any other mode calls launchAppFromPalette, each with the provider info captured
 * at construction.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.view.View;

import com.quadeno.laban.sticker.provider.StickerProviderInfo;

public final class PaletteClickListener implements View.OnClickListener {
    public final int mode;
    public final StickerPaletteView paletteView;
    public final StickerProviderInfo providerInfo;

    public PaletteClickListener(StickerPaletteView paletteView, StickerProviderInfo stickerProviderInfo,
            int mode) {
        this.mode = mode;
        this.paletteView = paletteView;
        this.providerInfo = stickerProviderInfo;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                StickerPaletteView.launchApp(paletteView, providerInfo);
                break;
            // Any mode other than 0, not just 1, takes this path.
            default:
                StickerPaletteView.launchAppFromPalette(paletteView, providerInfo);
                break;
        }
    }
}
