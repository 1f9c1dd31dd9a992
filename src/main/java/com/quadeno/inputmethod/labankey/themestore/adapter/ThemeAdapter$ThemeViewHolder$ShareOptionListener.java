/*
 * Acts on the option picked in the share menu for one theme, using theme.summary as the text. Code
 * 104 copies it to the clipboard with a toast, 103 sends it through an ACTION_SEND intent, and 105
 * opens the mockup screen.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeMockupActivity;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class ThemeAdapter$ThemeViewHolder$ShareOptionListener implements DialogInterface.OnClickListener {
    final ThemeAdapter.ThemeViewHolder holder;
    final DownloadableTheme theme;

    ThemeAdapter$ThemeViewHolder$ShareOptionListener(ThemeAdapter.ThemeViewHolder holder, DownloadableTheme theme) {
        this.holder = holder;
        this.theme = theme;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Logged for every option, including codes that match no case.
        CounterLogger.logCount(holder.adapter.activity, "lbk_shd");

        switch (which) {
            case 104:
                ClipboardManager clipboard = (ClipboardManager) holder.adapter.activity.getSystemService(holder.adapter.activity.CLIPBOARD_SERVICE);
                // The theme's share link is what gets shared and copied (label and text).
                ClipData clip = ClipData.newPlainText(theme.summary, theme.summary);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(holder.adapter.activity, R.string.clipboard_copied, Toast.LENGTH_SHORT).show();
                break;
            case 103:
                // The send intent is started directly, without a chooser. If no app handles
                // plain-text sending, startActivity throws ActivityNotFoundException.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, theme.summary);
                i.setType("text/plain");
                holder.adapter.activity.startActivity(i);
                break;
            case 105:
                // The screenshot option hands the whole theme to the mockup screen instead of the
                // summary text.
                ThemeMockupActivity.startWithTheme(holder.adapter.activity, theme);
                break;
        }
    }
}
