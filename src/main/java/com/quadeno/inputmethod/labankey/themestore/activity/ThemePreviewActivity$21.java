/*
 * Dialog click listener for the current theme. Id 103 applies it, 104 shares it and 105 downloads
 * it; any other id does nothing.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.DialogInterface;

class ThemePreviewActivity$21 implements DialogInterface.OnClickListener {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$21(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        switch (id) {
            case 103:
                activity.applyTheme(activity.themeInfo);
                break;
            case 104:
                activity.shareTheme(activity.themeInfo);
                break;
            case 105:
                // Before downloading, the first entry of downloadLinks becomes the active link. If
                // the array is empty, the existing downloadLink is kept.
                if (activity.themeInfo.downloadLinks.length > 0) {
                    activity.themeInfo.downloadLink = activity.themeInfo.downloadLinks[0];
                }

                activity.downloadTheme(activity.themeInfo);
                break;
        }

    }
}
