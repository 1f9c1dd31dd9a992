/*
 * Opens the activity's current banner click URL with an ACTION_VIEW intent when the banner is
 * tapped; LoadBannerAsync sets that URL when it picks an ad. Taps do nothing while the URL is
 * empty, and a device with no app to handle it simply ignores the tap.
 */
package com.quadeno.inputmethod.labankey;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

class AdClickListener implements View.OnClickListener {
    private ThemeSlideActivity activity;
    /* package */ AdClickListener(ThemeSlideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(!TextUtils.isEmpty(activity.bannerClickUrl)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity
                        .bannerClickUrl)));
            } catch (ActivityNotFoundException e) {
            }
        }

    }
}
