/*
 * Toolbox icon that shows one of three stated drawables depending on a text id, and animates
 * between them through ToolboxTransitionDrawable when the id changes. Each variant is created on
 * first request and then cached, so repeated switches reuse the same instances. Bounds changes are
 * forwarded to every variant created so far, which keeps their centered bitmap offsets current.
 */
package com.quadeno.inputmethod.labankey.utils.drawable;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quadeno.inputmethod.labankey.R;

public class ToolboxNumberBarDrawable extends ToolboxTransitionDrawable {
    @NonNull
    private final Context context;

    private String text;

    private ToolboxStatedDrawable defaultDrawable;
    private ToolboxStatedDrawable primaryDrawable;
    private ToolboxStatedDrawable secondaryDrawable;

    public ToolboxNumberBarDrawable(@NonNull Context context, String text) {
        this.context = context;
        this.text = text;
        // The initial variant sits in the first slot, which is the only one drawn while progress
        // is 0.
        drawables[0] = getDrawableForText(text);
    }

    /**
     * Matches the text against two string resources. The primary id gets the selected icon in
     * selected state and the secondary id gets the unselected icon in selected state. Any other
     * value, including null, gets the selected icon in unselected state.
     */
    private ToolboxStatedDrawable getDrawableForText(String text) {
        Context context = this.context;
        if (context.getString(R.string.number_bar_id_primary).equals(text)) {
            if (null == primaryDrawable) {
                primaryDrawable = new ToolboxStatedDrawable(context, R.drawable.ic_toolbox_number_bar_selected, R.drawable.ic_toolbox_number_bar_selected, -14302826);
                primaryDrawable.setSelected(true);
            }
            return primaryDrawable;
        } else if (context.getString(R.string.number_bar_id_secondary).equals(text)) {
            if (null == secondaryDrawable) {
                secondaryDrawable = new ToolboxStatedDrawable(context, R.drawable.ic_toolbox_number_bar_unselected, R.drawable.ic_toolbox_number_bar_unselected, -14302826);
                secondaryDrawable.setSelected(true);
            }
            return secondaryDrawable;
        } else {
            if (null == defaultDrawable) {
                defaultDrawable = new ToolboxStatedDrawable(context, R.drawable.ic_toolbox_number_bar_selected, R.drawable.ic_toolbox_number_bar_selected, -14302826);
                defaultDrawable.setSelected(false);
            }
            return defaultDrawable;
        }
    }

    public final void setText(String text) {
        // TextUtils.equals treats two nulls as equal, so only a real change starts a transition.
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            transitionTo(getDrawableForText(text));
        }
    }

    @Override
    protected final void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        if (null != primaryDrawable)
            primaryDrawable.onBoundsChange(bounds);
        if (null != defaultDrawable)
            defaultDrawable.onBoundsChange(bounds);
        if (null != secondaryDrawable)
            secondaryDrawable.onBoundsChange(bounds);
    }
}
