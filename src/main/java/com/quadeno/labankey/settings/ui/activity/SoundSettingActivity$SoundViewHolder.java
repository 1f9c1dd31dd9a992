/*
 * Groups one sound item's icon image and label text views together.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class SoundSettingActivity$SoundViewHolder {
    ImageView icon;
    TextView label;
}
