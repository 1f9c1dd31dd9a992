/*
 * Fetches a theme by id through the detail API on a worker thread and, back on the main thread,
 * copies its summary to the clipboard. After the base class has shown its toasts, a non-empty
 * summary is copied, using itself as the clip label, and confirmed by a toast. An empty summary
 * gets a different toast.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.model.DownloadableTheme;

class ThemeSelectFragment$9 extends ThemeSelectFragment$GetThemeInfo {
    final String detailId;
    final ThemeSelectFragment fragment;

    @Override
    protected final DownloadableTheme fetchTheme() {
        // Always uses the detail lookup, whatever the theme's sharing state.
        return StoreApi$ThemeStore.getThemeDetail(fragment.context, detailId);
    }

    @Override
    protected final void onPostExecute(DownloadableTheme theme) {
        // The base class reports a null result before this method returns.
        super.onPostExecute(theme);
        if (theme == null) {
            return;
        }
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

    ThemeSelectFragment$9(ThemeSelectFragment themeSelectFragment, String s, String sharedId) {
        super(themeSelectFragment, s);
        fragment = themeSelectFragment;
        // s goes to the base class as its themeId, and detailId is the id that fetchTheme actually
        // uses.
        this.detailId = sharedId;
    }
}
