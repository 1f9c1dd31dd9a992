/*
 * Acts as the root of the selection keyboard, holding a left and a right container side by side.
 * The constructor applies the user's locale, picks a landscape or portrait strategy from the
 * current orientation and gives that one instance to both containers, so all three views share a
 * layout policy. Measuring and layout are handed to that strategy, and setInvoker passes the
 * invoker to both containers, which attach their listeners at that point.
 */
package com.quadeno.inputmethod.labankey.addon.selection.customviews.containers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.keyboardlayoutstrategies.SelectionViewOrientationLandscape;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.keyboardlayoutstrategies.SelectionViewOrientationPortrait;
import com.quadeno.inputmethod.labankey.addon.selection.customviews.containers.keyboardlayoutstrategies.SelectionViewOrientationStrategy;

import java.util.Locale;

public class KeyboardSelectionView extends FrameLayout {

    private KeyboardSelectionLeftContainer leftContainer;
    private KeyboardSelectionRightContainer rightContainer;
    private KeyboardSelectionInvoker invoker;
    private SelectionViewOrientationStrategy orientationStrategy;

    public KeyboardSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs, 2130969456);

        this.setBackgroundColor(-1973531);

        Resources res = this.getResources();
        Locale newLocale = SettingsValues.getUserLocale(context, PreferenceManager.getDefaultSharedPreferences(this.getContext()));
        res.getConfiguration().locale = newLocale;
        res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());

        // Orientation is read only here and the field is never reassigned, so a rotation shows up
        // only in a newly built view.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.orientationStrategy = new SelectionViewOrientationLandscape();
        } else {
            this.orientationStrategy = new SelectionViewOrientationPortrait();
        }

        this.leftContainer = new KeyboardSelectionLeftContainer(context, orientationStrategy);
        this.rightContainer = new KeyboardSelectionRightContainer(context, orientationStrategy);

        this.addView(leftContainer);
        this.addView(rightContainer);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The strategy reads the size super.onMeasure has just set, so this order must stay.
        this.orientationStrategy.measureSelectionView(this);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // right is passed as the display width; the landscape strategy uses it as the right
        // container's far edge.
        this.orientationStrategy.layoutSelectionView(this, right);
        // Text sizes are reapplied on every layout pass, after the children have their bounds.
        this.rightContainer.updateTextSize();
        this.leftContainer.updateTextSize();
    }

    public final void setInvoker(KeyboardSelectionInvoker invoker) {
        this.invoker = invoker;
        this.rightContainer.setInvoker(invoker);
        this.leftContainer.bindInvoker(this.invoker);
    }
}
