/*
 * Answers a dialog button for the photo crop screen. Type 0 opens the image picker through
 * PhotoCropActivity.openImagePicker, and any other type value finishes the activity. The index of
 * the pressed button is not read.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.DialogInterface;

public final class PhotoCropDialogListener
        implements DialogInterface.OnClickListener {

    public final PhotoCropActivity activity;

    public final int type;

    public PhotoCropDialogListener(PhotoCropActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                PhotoCropActivity.openImagePicker(activity);
                break;
            default:
                activity.finish();
                break;
        }
    }

}
