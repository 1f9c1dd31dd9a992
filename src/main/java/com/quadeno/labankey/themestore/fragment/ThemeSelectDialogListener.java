/*
 * Routes dialog clicks for one theme in theme selection to static handlers on ThemeSelectFragment,
 * using an action set at construction.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.DialogInterface;

import com.quadeno.labankey.themestore.ThemeInfo;

public final class ThemeSelectDialogListener implements DialogInterface.OnClickListener {

    public final ThemeInfo info;
    public final ThemeSelectFragment fragment;
    public final int action;
    public ThemeSelectDialogListener(ThemeSelectFragment fragment, ThemeInfo info, int action) {
        this.action = action;
        this.fragment = fragment;
        this.info = info;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            // Only action 0 forwards the clicked index; 1 confirms removal and any other value
            // runs the popup delete action.
            case 0:ThemeSelectFragment.onItemDialogClick(fragment, info, which); break;
            case 1:ThemeSelectFragment.onRemoveConfirmed(fragment, info); break;
            default: ThemeSelectFragment.onItemPopupDeleteAction(fragment, info); break;
        }

    }
}
