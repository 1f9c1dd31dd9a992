/*
 * A layer drawable that tints all of its layers with one of two colors, depending on the view
 * state. If any state in the set is one of the four listed, activeColor is used; otherwise
 * normalColor is used. Both colors are 0 until they are assigned.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class CustomizationFactory$ColorStateDrawable extends LayerDrawable {
    int normalColor;
    int activeColor;

    public CustomizationFactory$ColorStateDrawable(Drawable[] layers) {
        super(layers);
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean active = false;
        // One matching state is enough to pick activeColor, whatever the other states are.
        for (int state : states) {
            switch (state) {
                // state_focused, state_selected, state_pressed, state_activated
                case 16842908:
                case 16842913:
                case 16842919:
                case 16843518:
                    active = true;
                    break;
                default:
                    break;
            }
        }
        // SRC_IN keeps each layer's alpha shape and replaces its color with the chosen one.
        super.setColorFilter(active ? this.activeColor : this.normalColor, PorterDuff.Mode.SRC_IN);
        return super.onStateChange(states);
    }

    @Override
    public boolean isStateful() {
        // Reporting true is what makes the framework deliver state changes to onStateChange.
        return true;
    }
}
