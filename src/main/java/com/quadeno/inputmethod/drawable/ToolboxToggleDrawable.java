/*
 * Toggles between an on and an off icon drawable through the inherited transition. Both
 * constructors set the off drawable unselected so it draws its unselected bitmap. The checked flag
 * picks which drawable starts in the first slot, and setChecked shows the other one only when the
 * flag changes.
 */
package com.quadeno.inputmethod.drawable;

import android.content.Context;
import android.graphics.Rect;

public class ToolboxToggleDrawable extends ToolboxTransitionDrawable {
    private final ToolboxStatedDrawable onDrawable;
    private final ToolboxStatedDrawable offDrawable;
        private boolean checked;

    public ToolboxToggleDrawable(Context context, int selectedResId, int unselectedResId, int tintColor, boolean checked) {
        super(context);
        // Both drawables come from the same resources; only the off one is switched to unselected.
        this.onDrawable = new ToolboxStatedDrawable(context, selectedResId, unselectedResId, tintColor);
        this.offDrawable = new ToolboxStatedDrawable(context, selectedResId, unselectedResId, tintColor);
        this.offDrawable.setSelected(false);
        this.checked = checked;
        if (this.checked) {
            this.drawables[0] = this.onDrawable;
        } else {
            this.drawables[0] = this.offDrawable;
        }
    }

    public ToolboxToggleDrawable(Context context, ToolboxStatedDrawable onDrawable,
            ToolboxStatedDrawable offDrawable, boolean checked) {
        super(context);
        this.onDrawable = onDrawable;
        this.offDrawable = offDrawable;
        // The given on drawable keeps whatever state it has; only the off one is forced
        // unselected.
        this.offDrawable.setSelected(false);
        this.checked = checked;
        if (this.checked) {
            this.drawables[0] = this.onDrawable;
        } else {
            this.drawables[0] = this.offDrawable;
        }
    }

    public final ToolboxToggleDrawable asStatedToggle() {
        // Lets each drawable apply its own asStated setup, such as the rounded variant's fill
        // style.
        this.onDrawable.asStated();
        this.offDrawable.asStated();
        return this;
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // Both drawables get the bounds, so whichever is shown next is already laid out.
        this.onDrawable.onBoundsChange(rect);
        this.offDrawable.onBoundsChange(rect);
    }

    public final void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            if (this.checked) {
                showDrawable(this.onDrawable);
            } else {
                showDrawable(this.offDrawable);
            }
        }
    }
}
