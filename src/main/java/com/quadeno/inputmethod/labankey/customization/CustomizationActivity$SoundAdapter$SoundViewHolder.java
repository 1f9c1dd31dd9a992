/*
 * Keeps a sound row's label and icon and is stored as the row's tag, so reused views skip
 * findViewById.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.widget.ImageView;
import android.widget.TextView;

class CustomizationActivity$SoundAdapter$SoundViewHolder {
    TextView label;
    ImageView icon;
}
