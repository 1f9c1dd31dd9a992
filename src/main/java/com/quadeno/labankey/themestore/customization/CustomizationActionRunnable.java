/*
 * Runs one of three deferred actions on the held target, chosen by the type code. Type 0 hides a
 * view, type 1 opens the photo crop screen to pick a background, and any other value redraws a
 * keyboard view. The target must be of the class the type expects, or the cast fails when the
 * runnable runs.
 */
package com.quadeno.labankey.themestore.customization;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.DownloadUtils;

public final class CustomizationActionRunnable implements Runnable {

    public final KeyEvent.Callback target;

    public final int type;

    public CustomizationActionRunnable(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch(type) {
            case 0:
                View view = (View)target;
                view.setVisibility(View.GONE);
                break;
            case 1:
                CustomizationActivity activity = (CustomizationActivity)target;
                // With too little internal storage only a long toast is shown, and the crop screen
                // is not opened.
                if (!DownloadUtils.hasEnoughInternalStorage()) {
                    Toast.makeText(activity, activity.getString(R.string.cant_use_camera),
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Intent cropIntent = new Intent(activity, PhotoCropActivity.class);
                    // The crop result comes back to the customization activity under
                    // REQUEST_PICK_BACKGROUND.
                    activity.startActivityForResult(cropIntent, CustomizationActivity.REQUEST_PICK_BACKGROUND);
                }
                break;
            default:
                MainKeyboardView keyboardView = (MainKeyboardView)target;
                keyboardView.invalidate();
                break;
        }
    }

}
