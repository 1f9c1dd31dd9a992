/*
 * Confirms the theme name dialog by passing the activity and the name field to
 * ThemePackActivity.savePack. The index of the pressed button is never read, so every button this
 * listener is attached to saves.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.DialogInterface;
import android.widget.EditText;

public final class ThemeNameConfirmListener
        implements DialogInterface.OnClickListener {

    public final ThemePackActivity activity;

    public final EditText input;

    public ThemeNameConfirmListener(ThemePackActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ThemePackActivity.savePack(activity, input);
    }

}
