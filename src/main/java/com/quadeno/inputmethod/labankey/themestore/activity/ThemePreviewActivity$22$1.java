/*
 * Background fetch that loads a theme from the store by id and opens the system share sheet with
 * its share text. After the superclass handling, a null theme ends the flow, and a missing or
 * empty share text shows a toast instead. If the database does not mark the theme as shared, it
 * pushes a share record for the fetched theme's id and refreshes the share button. It then
 * launches a plain-text ACTION_SEND intent.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;

class ThemePreviewActivity$22$1 extends ThemePreviewActivity$GetThemeInfo {
    final ThemePreviewActivity$22 listener;
    final String themeId;

    ThemePreviewActivity$22$1(ThemePreviewActivity$22 listener, String requestThemeId, String themeId) {
        // requestThemeId goes to the superclass, while themeId is kept here for the fetch and the
        // shared check; the two can differ.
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

        if (themeId != null && !DBHelper.getInstance(listener.activity).isThemeShared(themeId)) {
            new ThemePreviewActivity$PushShareTheme(listener.activity, theme.id).execute();
            listener.activity.setupShareButton();
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, theme.shareText);
        shareIntent.setType("text/plain");
        listener.activity.startActivity(shareIntent);
    }
}
