package com.quadeno.inputmethod.labankey.sticker;

import android.view.View;

import com.quadeno.inputmethod.labankey.sticker.tenor.TenorProviderInfo;
import com.quadeno.inputmethod.labankey.sticker.tenor.TenorUtils;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;

public final class SearchResultClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object payload;

    public SearchResultClickListener(int i, Object target, Object payload) {
        this.mode = i;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            // Mode 0 sends a search result. The gamification and analytics counts are recorded
            // before the share call, whatever its outcome.
            case 0:
                StickerSearchAddon.SearchResultAdapter adapter = (StickerSearchAddon.SearchResultAdapter) target;
                ISticker sticker = (ISticker) payload;
                // Throws NullPointerException here if the adapter is null.
                adapter.getClass();
                Gamification.getInstance().onStickerSent();
                StickerSearchAddon addon = adapter.searchAddon;
                CounterLogger.count(addon.context, "stick_s_strk");
                FirebaseAnalytics.logEventWithParam(addon.context, "lbk_send_sticker_from_search", "provider", addon.stickerProvider.getClass().getSimpleName());
                StickerProviderInfo providerInfo = addon.providerInfo;
                // Throws if the provider info is null, before the Tenor check.
                providerInfo.getClass();
                if (providerInfo instanceof TenorProviderInfo) {
                    // Tenor share registration is best effort. Any exception is swallowed so the
                    // sticker is still shared.
                    try {
                        TenorUtils.registerShare(sticker.getId(), addon.searchInput.getText().toString());
                    } catch (Exception e) {
                    }
                }
                // This share runs for every provider, Tenor or not.
                StickerAppUtils.shareSticker(addon.context, sticker, addon.providerInfo.packageName, false, addon.editorInfo, new StickerSearchAddon.SearchResultAdapter.ShareCallback(adapter));
                break;
            default:
                StickerPagerView.openPromotion((StickerPagerView) target, (StickerAppPromotion) payload);
                break;
        }
    }
}
