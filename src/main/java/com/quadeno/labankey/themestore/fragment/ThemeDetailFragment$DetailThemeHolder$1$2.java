/*
 * Loads a theme's details in the background through the inherited loader, copies the theme's image
 * link to the system clipboard and confirms with a toast. It mirrors the send task but pushes the
 * share after copying rather than before sending. The dialog listener creates both tasks and
 * supplies the fragment through its holder.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quadeno.labankey.themestore.database.DBHelper;
import com.quadeno.labankey.themestore.model.DownloadableTheme;

class ThemeDetailFragment$DetailThemeHolder$1$2 extends ThemeDetailFragment$GetThemeInfo {

    final ThemeDetailFragment$DetailThemeHolder$1 clickListener;
    final String themeKey;

    ThemeDetailFragment$DetailThemeHolder$1$2(ThemeDetailFragment$DetailThemeHolder$1 clickListener, String themeId, String themeKey) {
        super(clickListener.holder.fragment, themeId);
        this.clickListener = clickListener;
        this.themeKey = themeKey;
    }

    @Override
    protected void onPostExecute(Object result) {
        onThemeLoaded((DownloadableTheme) result);
    }

    @Override
    protected final void onThemeLoaded(DownloadableTheme theme) {
        super.onThemeLoaded(theme);
        if (theme != null) {
            // Both a null and an empty link end in the error toast and an early return, so the
            // clipboard is never set without a link.
            if (theme.imageUrl == null || (theme.imageUrl != null && TextUtils.isEmpty(theme.imageUrl))) {
                Toast.makeText(this.clickListener.holder.fragment.activity, this.clickListener.holder.fragment.activity.getString(R.string.image_error), Toast.LENGTH_SHORT).show();
                return;
            }
            ((ClipboardManager) this.clickListener.holder.fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(theme.imageUrl, theme.imageUrl));
            if (theme.imageUrl != null) {
                Toast.makeText(this.clickListener.holder.fragment.activity, R.string.message_image_link_copied, Toast.LENGTH_SHORT).show();
            }
            // The share is recorded only after the copy, and only when a key exists and the local
            // database does not yet mark it as shared.
            if (this.themeKey != null && !DBHelper.getInstance(this.clickListener.holder.fragment.activity).isShared(this.themeKey)) {
                new ThemeDetailFragment$PushShareTheme(this.clickListener.holder.fragment, theme.themeId).execute();
                this.clickListener.holder.reloadTheme(true);
            }
        }
    }
}
