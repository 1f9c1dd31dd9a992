package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.quadeno.inputmethod.labankey.database.DBHelper;

class ThemePreviewActivity$22 implements DialogInterface.OnClickListener {
    final ThemePreviewActivity activity;

    ThemePreviewActivity$22(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // These actions apply to the shared theme, not the previewed one; a null id skips the
        // share push but still fetches.
        String themeId = activity.sharedThemeInfo.id;
        switch (id) {
            case 103:
                // Fetch theme info and share as text
                // Push to server only if theme is not in db
                if (themeId != null && !DBHelper.getInstance(activity).isThemeShared(themeId)) {
                    new ThemePreviewActivity$PushShareTheme(activity, themeId).execute();
                }
                // The fetch runs on the thread pool, so it does not wait behind other serial
                // tasks.
                new ThemePreviewActivity$22$1(this, themeId, themeId)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 104:
                // Fetch theme info and save to clipboard
                // Push to server only if theme is not in db
                if (themeId != null && !DBHelper.getInstance(activity).isThemeShared(themeId)) {
                    new ThemePreviewActivity$PushShareTheme(activity, themeId).execute();
                }
                new ThemePreviewActivity$22$2(this, themeId, themeId)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 105:
                // Downloads the shared theme without fetching it again.
                activity.downloadTheme(activity.sharedThemeInfo);
                break;
        }

    }
}
