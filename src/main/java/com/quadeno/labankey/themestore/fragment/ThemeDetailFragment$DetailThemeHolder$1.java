/*
 * Handles the choice made in the theme detail dialog: the value 104 starts the copy task and 103
 * starts the send task. Each branch first pushes a share record if the local database lacks one,
 * then starts its task on the thread pool, so several tasks may run at once.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.quadeno.labankey.themestore.database.DBHelper;
import com.quadeno.labankey.themestore.model.SharedThemeInfo;

class ThemeDetailFragment$DetailThemeHolder$1 implements DialogInterface.OnClickListener {

    final ThemeDetailFragment$DetailThemeHolder holder;

    ThemeDetailFragment$DetailThemeHolder$1(ThemeDetailFragment$DetailThemeHolder detailThemeHolder) {
        this.holder = detailThemeHolder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Assumes the fragment's theme is a SharedThemeInfo, since the cast throws otherwise. Its
        // id is passed to each task as both the lookup id and the share key.
        String themeKey = ((SharedThemeInfo) this.holder.fragment.theme).themeId;
        // Any value other than 103 or 104 does nothing.
        switch (which) {
            case 104:
                if (themeKey != null && !DBHelper.getInstance(this.holder.fragment.activity).isShared(themeKey)) {
                    new ThemeDetailFragment$PushShareTheme(this.holder.fragment, themeKey).execute();
                }
                new ThemeDetailFragment$DetailThemeHolder$1$2(this, themeKey, themeKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                return;
            case 103:
                if (themeKey != null && !DBHelper.getInstance(this.holder.fragment.activity).isShared(themeKey)) {
                    new ThemeDetailFragment$PushShareTheme(this.holder.fragment, themeKey).execute();
                }
                new ThemeDetailFragment$DetailThemeHolder$1$1(this, themeKey, themeKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                return;
        }
    }
}
