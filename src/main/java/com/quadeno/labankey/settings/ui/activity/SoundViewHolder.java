/*
 * Caches a grid cell's icon and label so SoundAdapter can reuse cells.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class SoundViewHolder {
    ImageView icon;
    TextView label;
}
