/*
 * Answers a dialog button on the photo crop screen according to the type code. Type 0 opens the
 * system content picker for images, type 1 closes the crop activity, and any other value closes it
 * through the process-image listener. The held target must be of the listener class the type
 * expects, and its activity field supplies the activity to act on.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.DialogInterface;
import android.content.Intent;

import com.isseiaoki.simplecropview.callback.Callback;

public final class PhotoCropChoiceListener implements DialogInterface.OnClickListener {

    public final Callback target;

    public final int type;

    public PhotoCropChoiceListener(Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PhotoCropActivity activity;
        PhotoCropActivity.PickImageChoiceListener pickListener;
        switch (type) {
            case 0:
                pickListener = (PhotoCropActivity.PickImageChoiceListener)target;
                activity = pickListener.activity;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // The picked image is delivered to the activity's result handler with request code
                // 10011.
                activity.startActivityForResult(intent, 10011);
                break;
            case 1:
                pickListener = (PhotoCropActivity.PickImageChoiceListener)target;
                activity = pickListener.activity;
                activity.finish();
                break;
            default:
                PhotoCropActivity.ProcessImageListener processListener
                        = (PhotoCropActivity.ProcessImageListener)target;
                activity = processListener.activity;
                activity.finish();
                break;
        }
    }

}
