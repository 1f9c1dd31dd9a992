/*
 * Answers a dialog button for the photo theme screen by the type code. Type 0 passes the back
 * press to PhotoThemeActivity.backPressFromInner, and any other value finishes the activity
 * directly.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.DialogInterface;

public final class PhotoThemeDialogListener
        implements DialogInterface.OnClickListener {

    public final PhotoThemeActivity activity;

    public final int type;

    public PhotoThemeDialogListener(PhotoThemeActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                PhotoThemeActivity.backPressFromInner(activity);
                break;
            default:
                activity.finish();
                break;
        }
    }

}
