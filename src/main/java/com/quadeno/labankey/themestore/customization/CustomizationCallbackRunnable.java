/*
 * Runs one of three deferred actions chosen by the type code. Types 0 and 1 start a snapshot
 * capture in the customization or photo theme activity, passing the held snapshot callback. Any
 * other value opens the crop screen from the photo theme activity. The activity and callback must
 * be of the classes the type expects, or the casts fail at run time.
 */
package com.quadeno.labankey.themestore.customization;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.DownloadUtils;

public final class CustomizationCallbackRunnable implements Runnable {

    public final Activity activity;

    public final Object callback;

    public final int type;

    public CustomizationCallbackRunnable(Object callback, int type, Activity activity) {
        this.type = type;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                CustomizationActivity.runCapture((CustomizationActivity)activity,
                        (CustomThemeUtils$SnapshotCallback)callback);
                break;
            case 1:
                PhotoThemeActivity.runCapture((PhotoThemeActivity)activity,
                        (CustomThemeUtils$SnapshotCallback)callback);
                break;
            default:
                PhotoThemeActivity pa = (PhotoThemeActivity)activity;
                // In this case the callback slot holds an Activity, which serves as the context
                // for the toast and the intent.
                Activity cb = (Activity)callback;
                if (!DownloadUtils.hasEnoughInternalStorage()) {
                    Toast.makeText(cb, pa.getString(R.string.cant_use_camera),
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Intent cropIntent = new Intent(cb, PhotoCropActivity.class);
                    // The crop result returns to the photo theme activity with request code 9001.
                    pa.startActivityForResult(cropIntent, 9001);
                }
                break;
        }
    }

}
