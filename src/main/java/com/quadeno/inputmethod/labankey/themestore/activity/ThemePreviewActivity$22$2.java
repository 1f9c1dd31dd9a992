/*
 * Background fetch that loads a theme by id and copies its share text to the clipboard. After the
 * superclass handling, a null theme ends the flow, and a missing or empty share text shows an
 * error toast. Otherwise the text becomes the primary clip and a confirmation toast appears. If
 * the database does not yet mark the theme as shared, it pushes a share record for the fetched
 * theme's id and refreshes the share button.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;

class ThemePreviewActivity$22$2 extends ThemePreviewActivity$GetThemeInfo {
    final ThemePreviewActivity$22 listener;
    final String themeId;

    ThemePreviewActivity$22$2(ThemePreviewActivity$22 listener, String requestThemeId, String themeId) {
        super(listener.activity, requestThemeId);
        this.listener = listener;
        this.themeId = themeId;
    }

    @Override
    protected final DownloadableTheme fetchTheme() {
        return StoreApi$ThemeStore.fetchTheme(listener.activity, themeId);
    }

    @Override
    protected final void applyTheme(final DownloadableTheme theme) {
        super.applyTheme(theme);
        if (theme == null) {
            return;
        }
        if (theme.shareText == null || (theme.shareText != null && TextUtils.isEmpty(theme.shareText))) {
            // Show error
            Toast.makeText(listener.activity, listener.activity.getString(R.string.missing_theme_text_share),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) listener.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The share text is used as both the clip's label and its content.
        ClipData clip = ClipData.newPlainText(theme.shareText, theme.shareText);
        clipboard.setPrimaryClip(clip);
        if (theme.shareText != null) {
            Toast.makeText(listener.activity, R.string.theme_shared, Toast.LENGTH_SHORT).show();
        }

        // The share record is pushed only after the copy, whereas ThemePreviewActivity$22$1 pushes
        // it before opening the share sheet.
        if (themeId != null && !DBHelper.getInstance(listener.activity).isThemeShared(themeId)) {
            new ThemePreviewActivity$PushShareTheme(listener.activity, theme.id).execute();
            listener.activity.setupShareButton();
        }
    }
}
