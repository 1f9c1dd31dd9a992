/*
 * Looks up a theme for a SharedCustomizationInfo on a worker thread and, when it succeeds, puts
 * the theme's summary on the clipboard. execute runs doInBackground, which calls fetchTheme.
 * onPostExecute then runs on the main thread: it lets GetThemeInfo show its failure toasts first,
 * then either copies the summary or reports that it is missing.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;
import com.quadeno.labankey.themestore.model.DownloadableTheme;

class ThemeSelectFragment$8 extends ThemeSelectFragment$GetThemeInfo {
    final SharedCustomizationInfo info;
    final ThemeSelectFragment fragment;

    @Override
    protected final DownloadableTheme fetchTheme() {
        // An empty sharedName selects the social-theme lookup, and any other name selects the
        // detail lookup. Both look up sharedId. sharedName must be non-null, or equals throws.
        if (info.sharedName.equals(""))
            return StoreApi$ThemeStore.getSocialTheme(fragment.context, info.sharedId);
        else
            return StoreApi$ThemeStore.getThemeDetail(fragment.context, info.sharedId);
    }

    @Override
    protected final void onPostExecute(DownloadableTheme theme) {
        // The base class shows its toasts first, so a null theme still gets the base failure toast
        // before the early return below.
        super.onPostExecute(theme);
        if (theme == null) {
            return;
        }
        // A null or empty summary skips the clipboard and shows the other toast instead. Otherwise
        // the summary is used as both the clip label and the clip text.
        if (null != theme.summary && !TextUtils.isEmpty(theme.summary)) {
            ClipboardManager clipboard = (ClipboardManager) fragment.context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(theme.summary, theme.summary));
            if (null != theme.summary) {
                Toast.makeText(fragment.context, 2131886289, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(fragment.context, fragment.context.getString(2131886628), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected final DownloadableTheme doInBackground(Object[] params) {
        return fetchTheme();
    }

    ThemeSelectFragment$8(ThemeSelectFragment themeSelectFragment, String s, SharedCustomizationInfo info) {
        // The base class stores s as its own id, but the fetchTheme override above never reads it.
        super(themeSelectFragment, s);
        fragment = themeSelectFragment;
        this.info = info;
    }
}
