/*
 * Holds a sound cell's label and icon views, kept as the cell's tag.
 */
package com.quadeno.labankey;

import android.widget.ImageView;
import android.widget.TextView;

class SoundSelectActivity$SoundViewHolder {
	TextView label;
	ImageView icon;
}
