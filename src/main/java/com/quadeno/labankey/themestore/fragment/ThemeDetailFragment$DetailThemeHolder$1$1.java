/*
 * Fetches a theme's details in the background through the inherited loader, then offers the
 * theme's image link to other apps with a plain-text send intent. The dialog listener creates it
 * for one of its choices, and it reaches the fragment and activity only through that listener's
 * holder. Before sending, it may also push a share record and reload the holder.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quadeno.labankey.themestore.database.DBHelper;
import com.quadeno.labankey.themestore.model.DownloadableTheme;

class ThemeDetailFragment$DetailThemeHolder$1$1 extends ThemeDetailFragment$GetThemeInfo {

    final ThemeDetailFragment$DetailThemeHolder$1 clickListener;
    final String themeKey;

    ThemeDetailFragment$DetailThemeHolder$1$1(ThemeDetailFragment$DetailThemeHolder$1 clickListener, String themeId, String themeKey) {
        super(clickListener.holder.fragment, themeId);
        this.clickListener = clickListener;
        this.themeKey = themeKey;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is cast to DownloadableTheme, so the loader must yield that type or null.
        onThemeLoaded((DownloadableTheme) result);
    }

    @Override
    protected final void onThemeLoaded(DownloadableTheme theme) {
        super.onThemeLoaded(theme);
        // A null theme means the lookup returned nothing, and this method then does nothing more.
        if (theme != null) {
            // TextUtils.isEmpty catches both a null and an empty link, so a send intent is never
            // started without a link.
            if (TextUtils.isEmpty(theme.imageUrl)) {
                Toast.makeText(this.clickListener.holder.fragment.activity, this.clickListener.holder.fragment.activity.getString(R.string.image_error), Toast.LENGTH_SHORT).show();
                return;
            }
            // A null key skips the share push; otherwise the local database decides whether this
            // theme already counts as shared.
            if (this.themeKey != null && !DBHelper.getInstance(this.clickListener.holder.fragment.activity).isShared(this.themeKey)) {
                new ThemeDetailFragment$PushShareTheme(this.clickListener.holder.fragment, theme.themeId).execute();
                this.clickListener.holder.reloadTheme(true);
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", theme.imageUrl);
            intent.setType("text/plain");
            this.clickListener.holder.fragment.startActivity(intent);
        }
    }
}
