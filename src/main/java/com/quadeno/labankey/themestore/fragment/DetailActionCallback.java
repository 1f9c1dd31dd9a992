package com.quadeno.labankey.themestore.fragment;

import android.content.DialogInterface;

import com.quadeno.labankey.themestore.model.DownloadableTheme;

/**
 * A dialog choice on the theme detail card, handled as DialogClickListener does: type 0 is the
 * share menu of a Laban theme (share or copy its link), type 1 the confirmation to delete one of
 * the user's shared themes.
 */
public final class DetailActionCallback implements DialogInterface.OnClickListener {
    public final int type;
    public final ThemeDetailFragment$DetailThemeHolder holder;
    public final DownloadableTheme theme;

    public DetailActionCallback(int type, ThemeDetailFragment$DetailThemeHolder holder, DownloadableTheme theme) {
        this.type = type;
        this.holder = holder;
        this.theme = theme;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DialogClickListener(type, holder, theme).onClick(dialog, which);
    }
}
