/*
 * Shows one of up to three cached icon drawables depending on a text label, switching through the
 * inherited transition when the label changes. The label is matched against two string resources.
 * The first match and any unmatched label use the same icon resource, in selected and unselected
 * state respectively, and the second match uses another icon.
 */
package com.quadeno.inputmethod.drawable;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class ToolboxNumberBarDrawable extends ToolboxTransitionDrawable {
    private final Context context;
    private ToolboxStatedDrawable secondaryDrawable;
    private ToolboxStatedDrawable primaryDrawable;
    private ToolboxStatedDrawable defaultDrawable;
    private String label;

    public ToolboxNumberBarDrawable(Context context, String label) {
        super(context);
        this.context = context;
        this.label = label;
        // Fills the first slot of the inherited drawables array as the initial picture.
        this.drawables[0] = getDrawableForLabel(label);
    }

    /**
     * Each drawable is created on first use and then reused. A null label matches neither resource
     * string and falls to the default.
     */
    private Drawable getDrawableForLabel(String label) {
        if (this.context.getString(2131821048).equals(label)) {
            if (this.primaryDrawable == null) {
                this.primaryDrawable = new ToolboxStatedDrawable(this.context, 2131231326);
                this.primaryDrawable.setSelected(true);
            }
            return this.primaryDrawable;
        } else if (this.context.getString(2131821047).equals(label)) {
            if (this.secondaryDrawable == null) {
                this.secondaryDrawable = new ToolboxStatedDrawable(this.context, 2131231328);
                this.secondaryDrawable.setSelected(true);
            }
            return this.secondaryDrawable;
        } else {
            if (this.defaultDrawable == null) {
                this.defaultDrawable = new ToolboxStatedDrawable(this.context, 2131231326);
                this.defaultDrawable.setSelected(false);
            }
            return this.defaultDrawable;
        }
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // Only drawables created so far receive the new bounds.
        if (this.primaryDrawable != null) {
            this.primaryDrawable.onBoundsChange(rect);
        }
        if (this.defaultDrawable != null) {
            this.defaultDrawable.onBoundsChange(rect);
        }
        if (this.secondaryDrawable != null) {
            this.secondaryDrawable.onBoundsChange(rect);
        }
    }

    public final void setLabel(String label) {
        // TextUtils.equals treats two nulls as equal, so the transition runs only when the label
        // really changes.
        if (!TextUtils.equals(this.label, label)) {
            this.label = label;
            this.showDrawable(getDrawableForLabel(label));
        }
    }
}
