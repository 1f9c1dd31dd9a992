/*
 * A settings entry that, when clicked, opens a fixed video in a YouTube-handling app, falls back
 * to the same video's web page, and shows a short toast if neither can be opened.
 */
package com.quadeno.labankey.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.customviews.CustomDialogPreference;

public class GestureTipYoutubeDialog extends CustomDialogPreference {

    public GestureTipYoutubeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
		// Shows the gesture typing guide layout as this preference's row.
		setLayoutResource(R.layout.preference_gesture_typing_guide);
    }

    public GestureTipYoutubeDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onClick() {
        // Only an app registered for the vnd.youtube scheme can handle this intent; otherwise
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + "P6Oem978Jyk"));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri
                .parse("http://www.youtube.com/watch?v=" + "P6Oem978Jyk"));
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // A browser can usually open the web URL instead.
            try {
                getContext().startActivity(webIntent);
            } catch (ActivityNotFoundException ex2) {
                // Reached only when no installed activity accepts either intent.
                Toast.makeText(getContext(), R.string.need_data_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
