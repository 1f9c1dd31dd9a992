/*
 * Holds a sound row's label and icon views for reuse across recycled rows.
 */
package com.quadeno.labankey.themestore.customization;

import android.widget.ImageView;
import android.widget.TextView;

class CustomizationActivity$SoundAdapter$SoundViewHolder {
    TextView label;
    ImageView icon;
}
