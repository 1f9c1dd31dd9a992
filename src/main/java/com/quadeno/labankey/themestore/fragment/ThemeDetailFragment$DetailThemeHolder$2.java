/*
 * Receives the outcome of an unshare request for a shared theme. On failure it shows an error
 * toast. On success it deletes the matching local custom theme, if any, and reports the unshare
 * through the download manager. In both cases the hosting activity is then closed.
 */
package com.quadeno.labankey.themestore.fragment;

import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;

import android.widget.Toast;

import com.quadeno.labankey.themestore.ResponseListener;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;

class ThemeDetailFragment$DetailThemeHolder$2 implements ResponseListener {

    final ThemeDetailFragment$DetailThemeHolder holder;
    /**
     * The theme whose id is matched against stored shared ids on success.
     */
    final SharedThemeInfo themeInfo;

    ThemeDetailFragment$DetailThemeHolder$2(ThemeDetailFragment$DetailThemeHolder detailThemeHolder, SharedThemeInfo sharedThemeInfo) {
        this.holder = detailThemeHolder;
        this.themeInfo = sharedThemeInfo;
    }

    @Override
    public final void onError(Exception exception) {
        exception.printStackTrace();
        Toast.makeText(this.holder.fragment.activity, this.holder.fragment.activity.getString(R.string.err_un_share_image_text), Toast.LENGTH_SHORT).show();
        this.holder.fragment.activity.finish();
    }

    @Override
    public final void onSuccess(Object result) {
        CustomizationDb db = CustomizationDb.getInstance(this.holder.fragment.activity);
        // Looks up the stored customization by shared id. A missing entry is not an error; only
        // the deletion is skipped.
        SharedCustomizationInfo local = db.customThemes.getSharedBySharedId(this.themeInfo.themeId);
        if (local != null) {
            db.customThemes.deleteById(local);
        }
        // Reports the change under the action name ACTION_UNSHARE_THEME before the activity
        // finishes.
        ThemeDownloadManager.getInstance(this.holder.fragment.activity).notifyThemeDownloaded("ACTION_UNSHARE_THEME");
        this.holder.fragment.activity.finish();
    }
}
