/*
 * A preference that opens a fixed video when tapped. It first tries an app that handles the video
 * scheme, then the same video's web page. If neither intent finds an activity, it shows a short
 * toast asking for a data connection.
 */
package com.quadeno.labankey.settings.ui.custom;

import com.quadeno.inputmethod.labankey.R;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Toast;

import com.quadeno.customviews.CustomDialogPreference;

public class GestureTipYoutubeDialog extends CustomDialogPreference {
    public GestureTipYoutubeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this two-argument constructor sets the layout resource; the three-argument one
        // keeps the parent's layout.
        setLayoutResource(2131558529);
    }

    public GestureTipYoutubeDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onClick() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:P6Oem978Jyk"));
        final Intent intentWeb = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=P6Oem978Jyk"));
        try {
            getContext().startActivity(intent);
        }catch (ActivityNotFoundException anfe) {
            try {
                getContext().startActivity(intentWeb);
            } catch (ActivityNotFoundException anfe2) {
                Toast.makeText(getContext(), R.string.need_data_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
