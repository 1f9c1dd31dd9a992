/*
 * Click handler for a promotion that opens the promotion's url when it has one. Otherwise it opens
 * the store page for its app package, counting a lbk_install_app event only for the
 * com.quadeno.laban.zavatar package. In both cases it hands the intent to the pager's callback to
 * launch.
 */
package com.quadeno.labankey.sticker;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class StickerPagerView$1 implements View.OnClickListener {
    final StickerPagerView pagerView;
    final StickerAppPromotion promotion;

    StickerPagerView$1(StickerPagerView stickerPagerView, StickerAppPromotion stickerAppPromotion) {
        this.pagerView = stickerPagerView;
        this.promotion = stickerAppPromotion;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (!TextUtils.isEmpty(this.promotion.url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.promotion.url));
        } else {
            if (this.promotion.appPackage.equals("com.quadeno.laban.zavatar")) {
                CounterLogger.increaseCount(pagerView.getContext(), "lbk_install_app");
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.promotion.appPackage));
        }
        // Needed for starting an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pagerView.callback.launchIntent(22, intent);
    }
}
