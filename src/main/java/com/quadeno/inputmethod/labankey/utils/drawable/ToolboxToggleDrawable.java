/*
 * Two-state toolbox icon that animates between an on and an off drawable through
 * ToolboxTransitionDrawable. The off drawable is forced into its unselected state, while the on
 * drawable keeps its default selected state. setChecked starts a transition only on a real change,
 * and bounds changes and applyStyle calls are forwarded to both drawables.
 */
package com.quadeno.inputmethod.labankey.utils.drawable;

import android.content.Context;
import android.graphics.Rect;

public class ToolboxToggleDrawable extends ToolboxTransitionDrawable {
    private final ToolboxStatedDrawable onDrawable;
    private final ToolboxStatedDrawable offDrawable;

    private boolean checked;

    public ToolboxToggleDrawable(final Context context, final int selected, final int unselected, int selectedColor, final boolean initialChecked) {
        // Both wrap the same resources and tint; only their selected state differs.
        this.onDrawable = new ToolboxStatedDrawable(context, selected, unselected, selectedColor);
        this.offDrawable = new ToolboxStatedDrawable(context, selected, unselected, selectedColor);
        this.offDrawable.setSelected(false);
        this.checked = initialChecked;
        if (checked) {
            drawables[0] = onDrawable;
        } else {
            drawables[0] = offDrawable;
        }
    }

    public ToolboxToggleDrawable(final AppSettingStatedRoundedDrawable onDrawable, final AppSettingStatedRoundedDrawable offDrawable, final boolean initialChecked) {
        this.onDrawable = onDrawable;
        this.offDrawable = offDrawable;
        // These drawables paint their disc and icon the same in either state, so on and off here
        // differ only by the instances passed in.
        this.offDrawable.setSelected(false);
        this.checked = initialChecked;
        if (checked) {
            drawables[0] = onDrawable;
        } else {
            drawables[0] = offDrawable;
        }
    }

    public final void applyStyle() {
          onDrawable.applyStyle();
          offDrawable.applyStyle();
    }

    public final void setChecked(final boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            if (checked) {
                transitionTo(onDrawable);
            } else {
                transitionTo(offDrawable);
            }
        }
    }

    @Override
    protected final void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        onDrawable.onBoundsChange(bounds);
        offDrawable.onBoundsChange(bounds);
    }
}
