/*
 * Caches the row's label view so recycled font rows skip findViewById.
 */
package com.quadeno.labankey.themestore.customization;

import android.widget.TextView;

class CustomizationActivity$FontAdapter$FontViewHolder {
    TextView label;
}
